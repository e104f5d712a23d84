/*
 * Routes broadcasts by their action string. A headset plug event passes its state extra to
 * MyDevice. A screenshot action copies the FrameBuffer registered under key 2 into a PNG under the
 * runtime apps directory, then posts a saved, failed or error task to the game manager's handler.
 * A delete action removes that screenshot directory, and a finish action resets RuntimeSettings
 * and calls the manager's listener. Both storage actions do nothing unless storage is ready.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galsanix.vividruntime.launcher.extension.MyDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通信用 {@link BroadcastReceiver}
 */
public class LaunchGameManager$GameIntentReceiver extends BroadcastReceiver {

    /**
     * {@link LaunchGameManager}
     */
    final LaunchGameManager gameManager;

    /**
     * コンストラクタ
     * @param val {@link LaunchGameManager}
     */
    protected LaunchGameManager$GameIntentReceiver(LaunchGameManager val) {
        // Android用の初期化
        super();

        // メンバ変数の設定
        this.gameManager = val;
    }

    /**
     * レシーブ時の処理
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // ヘットフォン検出の時
        if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

            // ヘットフォンの接続状態
            boolean isPlugged = (intent.getIntExtra("state", 0) == 1);

            // ヘットフォン接続状態の設定
            MyDevice.setHeadsetPluged(isPlugged,context);

        // スクリーンキャプチャリングの時
        } else if(intent.getAction().equals("android.intent.action.vividruntime.screenshot")) {

            // ストレージの状態チェックを行う
            if(RuntimeSettings.getInstance().isStorageReady()) {

                // 出力ストリーム
                FileOutputStream fos = null;

                // エラー処理を実装
                try {

                    // キャンバスのデータを取得
                    FrameBuffer fb = ((FrameBuffer)DisplayRegistry.getInstance().get(2));

                    // キャンバスのサイズを取得
                    int width = fb.getWidth();
                    // The array holds one int per pixel, so a 480 by 800 buffer needs 384000
                    // entries, and that same length is passed to Runtime.waitScreenshot with the
                    // array.
                    int height = fb.getHeight();

                    // キャンバスの情報を格納
                    int[] data = new int[width * height];

                    // キャンバスが利用できない（もしくはデータが間に合わない）
                    // 場合はエラーメッセージを表示
                    if(! Runtime.waitScreenshot(5000,data,data.length)) {

                        // スクリーンキャプチャージが終了
                        this.gameManager.handler.post(new ScreenshotFailedTask(this));

                    // データが用意されているとき
                    } else {

                        // 保存するディレクトリ
                        String dir = LaunchGameManager.getRuntimeAppsDirectory() + "/screenshot/";

                        // ディレクトリが存在しない場合ディレクトリを作成
                        if(! new File(dir).isDirectory()) {
                            // mkdirs also creates missing parent directories; its result is not
                            // checked, so if creation fails the FileOutputStream below throws and
                            // the catch posts the error task.
                            new File(dir).mkdirs();
                        }

                        // 出力先を指定
                        String filename = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date().getTime());
                        // The name is the capture time to the second, eight date digits, an
                        // underscore and six time digits, so captures within one second map to the
                        // same path.
                        fos = new FileOutputStream(dir + filename + ".png");

                        // PNG編集
                        Bitmap bmp = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
                        // ARGB_8888 matches the packed int pixels; PNG is lossless, so the quality
                        // value 100 does not change the output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        // Flushing before the saved task is posted hands all bytes to the file
                        // before the user is shown its path.
                        fos.flush();

                        // スクリーンキャプチャが完了したのでメッセージ表示
                        this.gameManager.handler.post(new ScreenshotSavedTask(this,dir + filename + ".png"));
                    }

                // スクリーンキャプチャージに失敗
                } catch (Exception e) {

                    // エラーのスタックトレース
                    e.printStackTrace();

                    // スクリーンキャプチャージに失敗メッセージ表示
                    this.gameManager.handler.post(new ScreenshotErrorTask(this));

                // 終了
                } finally {
                    // fos is still null when the wait failed or an exception came before the file
                    // was opened, so only an opened stream is closed.
                    if (fos != null) {
                        try {
                            // A failure while closing is ignored so it cannot replace the outcome
                            // already posted to the handler.
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        // スクリーンキャプチャの削除
        } else if(intent.getAction().equals("android.intent.action.vividruntime.delete_screenshot")) {

            // ストレージの状態チェックを行う
            if(RuntimeSettings.getInstance().isStorageReady()) {

                // 保存するディレクトリ
                String dir = LaunchGameManager.getRuntimeAppsDirectory() + "/screenshot/";

                // ディレクトリを削除
                com.norratro.utils.FileUtil.deleteDirectory(new File(dir));
            }

        // アプリケーションの終了
        } else if(intent.getAction().equals("android.intent.action.vividruntime.finish")) {

            // 設定をリセットする
            RuntimeSettings.getInstance().reset();

            // 終了
            this.gameManager.listener.finish();
        }
    }
}
