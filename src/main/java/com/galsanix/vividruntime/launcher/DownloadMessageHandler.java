/*
 * Runs a queue of download and install jobs as a state machine that polls on this Handler's
 * thread. Each 4096 message looks only at the head of the service's appList. A head whose
 * getState() is 2 is handled as an RoDownloader, and any other head as an InstallTask; its status
 * then picks one step, such as start, pause, resume, finish or fail. A finished download is
 * replaced at the head by an InstallTask for the downloaded file, while taskList keeps the
 * downloader so the install step can still read its details. Every pass that handles 4096 sends
 * 4096 to itself again, after 500 ms normally or after 3000 or 4000 ms following a finished
 * install or a failed download; once appList is empty nothing is sent again.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

/** ダウンロードハンドラ **/
final class DownloadMessageHandler extends Handler {

    /** 親クラス **/
    final DownloadService service;

    /** コンストラクタ **/
    DownloadMessageHandler(DownloadService service) {
        // Keeps the service whose lists, flags and progress field every pass reads and writes; the
        // handler has no state of its own.
        this.service = service;
    }

    /**
     * Only index 0 of appList and taskList is ever read, removed or inserted here, so jobs behind
     * the head wait until the jobs before them have left it.
     */
    @Override
    public final void handleMessage(Message msg) {

        // ダウンロード状況のチェック（リストに内容がある場合）
        if (msg.what == 4096 && this.service.appList.size() != 0) {

            // 種類:ダウンロード
            int type = ((StateHolder) this.service.appList.get(0)).getState();
            // State 2 marks a download job. Any other value sends the head to the install branch,
            // where it is cast to InstallTask and the same value is used as the install type.
            if (type == 2) {

                // ダウンロード
                final RoDownloader http = ((RoDownloader) this.service.appList.get(0));

                // ネットワークの接続状況を取得
                this.service.ready = http.isNetworkAvailable();

                // ダウンロード状況
                boolean processing = false;

                // While the running flag is set, an active download (status 0) is paused, and only
                // the statuses 2, 3 and 4 go on to the switch below; any other status leaves the
                // job untouched for this pass.
                if (this.service.running) {

                    // ダウンロード中の場合は一時停止
                    if (http.getStatus() == 0) {

                        // ダウンロードを停止
                        http.pause();

                        // 通知
                        DownloadService.updateNotification(this.service, 
                                android.R.drawable.stat_sys_download_done,
                                this.service
                                        .getString(R.string.Download_Pause_Message),
                                http.getProductId());
                    }

                    // 完了、キャンセル、エラー以外の場合
                    int status = http.getStatus();
                    // The status is read again after pause(), so this check sees whatever status
                    // pause left. Example: running with status 1 sets processing and skips the
                    // switch, while running with status 4 reaches the error case.
                    if (status != 3 && status != 2 && status != 4) {

                        // 処理中状態に設定
                        processing = true;
                    }
                }

                // 処理がない場合
                if (!processing) {

                    // 次の状態を取得
                    switch (http.getStatus()) {
                        // -1: a job that has not started yet; progress is reset to 0 before
                        // start(), and a new notification is built from the job's app and product
                        // ids.
                        case -1: {
                            String tag = "Download.START:"
                                    + http.getFileName();

                            // プログレス更新
                            this.service.progress = 0;

                            // ダウンロード処理を開始
                            http.start();

                            // 通知
                            DownloadService.initNotification(this.service, 
                                            this.service
                                                    .getString(
                                                            R.string.Download_StartMessage,
                                                            http.getProductId()),
                                            this.service
                                                    .getString(R.string.Download_Message),
                                            http.getAppId(),
                                            http.getProductId());
                        }
                            break;
                        // 10: the job is marked waiting, then GameStartRunnable gets this handler
                        // and the job and runs on its own thread, so this handler's thread does
                        // not wait for it.
                        case 10: {
                            http.markWaiting();

                            // 別スレッドで処理を実行
                            Runnable r = new GameStartRunnable(this, http);
                            new Thread(r).start();
                        }
                            break;
                        // 2: download complete. Only appList's head is removed; taskList keeps the
                        // downloader so the install step can match it by app id and record a
                        // failure from it.
                        case 2: {
                            String tag = "Download.COMPLETE:"
                                    + http.getFileName();

                            // リストを削除
                            DownloadService.cancelNotification(this.service);
                            this.service.appList.remove(0);

                            // 完了を表示
                            Toast.makeText(
                                    this.service.getApplicationContext(),
                                    this.service
                                            .getString(R.string.download_complete),
                                    Toast.LENGTH_SHORT).show();

                            // インストールの追加
                            InstallTask he = new InstallTask(
                                    0);
                            // The InstallTask gets the full local path (downloadDir followed by
                            // the file name) and the downloader's ids, build number, body, mode
                            // and URL path.
                            he.init(
                                    this.service.getApplicationContext(),
                                    0,
                                    http.getProductId(),
                                    http.getStoreId(),
                                    this.service.runtimedirectory,
                                    this.service.apkPath,
                                    this.service.rootdirectory,
                                    http.getAppId(),
                                    http.getBuildNum(),
                                    RuntimeConstants.downloadDir
                                            + http.getFileName(),
                                    http.getRoBody(), http.getMode(),
                                    http.getUrlPath());
                            // Inserting at index 0 makes the install the next job handled, ahead
                            // of any queued downloads; the 500 ms poll at the end picks it up.
                            this.service.appList.add(0, he);
                        }
                            break;
                        // 4: download error. The error code goes into progress, and the heads of
                        // both lists are dropped because no install follows.
                        case 4: {
                            String tag = "Download.ERROR:"
                                    + http.getFileName();

                            // プログレス更新
                            this.service.progress = http.getErrorCode();

                            // リストを削除
                            DownloadService.cancelNotification(this.service);
                            this.service.appList.remove(0);
                            this.service.taskList.remove(0);

                            // エラーを記録してブロードキャスト
                            if (DownloadService.class.getName().startsWith(
                                    this.service.getApplicationContext()
                                            .getPackageName())) {
                                // Reached only when the app's package name is a prefix of
                                // DownloadService's fully qualified class name. The size is passed
                                // in KiB by integer division, e.g. 5000 bytes gives 4.
                                AppRegistry.insertFailedDownload(
                                        this.service
                                                .getApplicationContext(),
                                        http.getAppId(),
                                        http.getProductId(),
                                        http.getStoreId(),
                                        http.getBuildNum(),
                                        http.getSize() / 1024, http.getMode());
                                Toast.makeText(
                                        this.service
                                                .getApplicationContext(),
                                        this.service
                                                .getString(R.string.download_error),
                                        Toast.LENGTH_LONG).show();
                                this.service.sendBroadcast(new Intent(
                                        "android.intent.action.vividruntime.installerror"));

                                // ハンドラメッセージ
                                sendMessageDelayed(
                                        obtainMessage(4096),
                                        4000);
                                // Returning here replaces the usual 500 ms poll with a 4000 ms
                                // one; when the package check fails, the case breaks and the 500
                                // ms poll runs instead.
                                return;
                            }
                        }
                            break;
                        // 1: paused; pause() is called again and the notification is switched to
                        // the paused icon and text.
                        case 1: {

                            // 一時停止
                            http.pause();

                            // 通知
                            DownloadService.updateNotification(this.service, 
                                            android.R.drawable.stat_sys_download_done,
                                            this.service
                                                    .getString(R.string.Download_Pause_Message),
                                            http.getProductId());
                        }
                            break;
                        // 5: the job resumes only once isNetworkAvailable() returns true; until
                        // then nothing happens and the next 500 ms poll checks again.
                        case 5: {

                            // ネットワークが有効の場合
                            if (http.isNetworkAvailable()) {

                                // 通知
                                DownloadService.updateNotification(this.service, 
                                                android.R.drawable.stat_sys_download,
                                                this.service
                                                        .getString(R.string.Download_Message),
                                                http.getProductId());

                                // 処理を再開
                                http.start();
                            }
                        }
                            break;
                        // 3: cancelled. Both heads are removed as in the error case, but nothing
                        // is recorded, and installerror is broadcast without the package check.
                        case 3: {
                            String tag = "Download.CANCELLED:"
                                    + http.getFileName();

                            // リストを削除
                            DownloadService.cancelNotification(this.service);
                            this.service.appList.remove(0);
                            this.service.taskList.remove(0);
                            this.service
                                    .sendBroadcast(new Intent(
                                            "android.intent.action.vividruntime.installerror"));
                        }
                            break;
                        // 13: completes like case 2, but the queued InstallTask is built with 3
                        // instead of 0, in both the constructor and init.
                        case 13: {

                            // リストを削除
                            DownloadService.cancelNotification(this.service);
                            this.service.appList.remove(0);

                            // 完了を表示
                            Toast.makeText(
                                    this.service.getApplicationContext(),
                                    this.service
                                            .getString(R.string.download_complete),
                                    Toast.LENGTH_SHORT).show();

                            // インストールの追加
                            InstallTask he = new InstallTask(
                                    3);
                            he.init(
                                    this.service.getApplicationContext(),
                                    3,
                                    http.getProductId(),
                                    http.getStoreId(),
                                    this.service.runtimedirectory,
                                    this.service.apkPath,
                                    this.service.rootdirectory,
                                    http.getAppId(),
                                    http.getBuildNum(),
                                    RuntimeConstants.downloadDir
                                            + http.getFileName(),
                                    http.getRoBody(), http.getMode(),
                                    http.getUrlPath());
                            this.service.appList.add(0, he);
                        }
                            break;
                        default:
                            break;
                    }
                }
            } else {

                // インストール
                InstallTask he = (InstallTask) this.service.appList.get(0);

                // 状態を取得
                switch (he.getStatus()) {
                    // 0: install not started; start() runs, and a notification is built only when
                    // type is 0.
                    case 0: {
                        String tag = "RPKPackage.START type:"
                                + type;

                        // 処理を開始
                        he.start();

                        // 通知
                        if (type == 0) {
                            DownloadService.initNotification(this.service, 
                                            this.service
                                                    .getString(
                                                            R.string.install_StartMessage,
                                                            he.getProductId()),
                                            this.service
                                                    .getString(R.string.install_Message),
                                            he.getAppId(), he.getProductId());
                        }

                    }
                        break;
                    // Statuses 1 and 2 share the finishing steps; status 2 also copies the
                    // installer's error code into progress.
                    case 2:
                    case 1: {
                        if (he.getStatus() == 2) {

                            // エラーのプログレスを更新
                            this.service.progress = he.getErrorCode();
                        }

                        String tag = "RPKPackage.COMPLETE type:"
                                + type;

                        // インストールエラーの場合は記録
                        if (this.service.taskList.size() != 0
                                && type == 0) {
                            // The failure record is filled from the RoDownloader at taskList's
                            // head, not from the installer, and is written only for a type 0 job
                            // whose install status is 2.
                            if (he.getStatus() == 2) {
                                final RoDownloader si = (RoDownloader) this.service.taskList
                                        .get(0);

                                AppRegistry.insertFailedDownload(
                                        this.service
                                                .getApplicationContext(),
                                        si.getAppId(), si.getProductId(),
                                        si.getStoreId(), si.getBuildNum(),
                                        si.getSize() / 1024, si.getMode());
                            }
                        }

                        if (type == 0) {
                            DownloadService.cancelNotification(this.service);
                        }

                        // リストを削除
                        if (this.service.taskList.size() != 0
                                && ((RoDownloader) this.service.taskList.get(0)).getAppId()
                                        .equals(he.getAppId())) {
                            // taskList's head is dropped only when its app id equals the
                            // installer's, so an install with no matching download leaves taskList
                            // as it is.
                            this.service.taskList.remove(0);
                        }
                        this.service.appList.remove(0);

                        // 結果のブロードキャスト
                        String name = "DownloadService getName:"
                                + DownloadService.class.getName();
                        String packageName = "getPackageName  getName:"
                                + this.service.getApplicationContext()
                                        .getPackageName();
                        // The broadcast is installed for a type 0 install with status 1,
                        // installerror for a type 0 install with status 2, and uninstalled for any
                        // other type, whatever its status.
                        if (DownloadService.class.getName().startsWith(
                                this.service.getApplicationContext()
                                        .getPackageName())) {
                            if (type == 0
                                    && he.getStatus() == 1) {
                                this.service.sendBroadcast(new Intent(
                                        "android.intent.action.vividruntime.installed"));
                            } else if (type == 0
                                    && he.getStatus() == 2) {
                                this.service.sendBroadcast(new Intent(
                                        "android.intent.action.vividruntime.installerror"));
                            } else {
                                this.service.sendBroadcast(new Intent(
                                        "android.intent.action.vividruntime.uninstalled"));
                            }
                        }

                        // ハンドラメッセージ
                        if (DownloadService.class.getName().startsWith(
                                this.service.getApplicationContext()
                                        .getPackageName())) {
                            // As in the download error case, a finished install waits 3000 ms
                            // before the next poll instead of 500 ms.
                            sendMessageDelayed(
                                    obtainMessage(4096),
                                    3000);
                            return;
                        }
                    }
                        break;
                    default:
                        break;
                }
            }

            // ハンドラメッセージ
            sendMessageDelayed(
                    obtainMessage(4096),
                    500);
        } else if (this.service.stopped) {
            // Reached when the message is not 4096 or appList is empty. Without the stopped flag
            // nothing is sent again, so polling stays idle until 4096 is sent again. With the flag
            // set and the package-prefix check passing, the service stops itself and its process
            // is killed.
            if (DownloadService.class.getName().startsWith(
                    this.service.getApplicationContext().getPackageName())) {
                this.service.stopSelf();

                // 強制的にプロセスを終了
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}
