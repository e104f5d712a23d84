/*
 * Static helpers shared across the runtime, with process-wide cached state: the display size set
 * by updateDisplaySize, the device id and its source computed lazily by getDeviceId, and the
 * request query and hash parameters built by initQueryParams. Their getters return the initial
 * zero or empty values until those methods have run. Secure preferences are AES-encrypted,
 * Base64-encoded and written to two stores, the app's SharedPreferences and SharedPreferencesImpl.
 * loadSecurePref reads from the second store when the first has no entry or reading it throws.
 * Shortcut helpers act only in the launcher package; most other helpers swallow exceptions and
 * return a default.
 */
package com.galsanix.vividruntime.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.TicketLoaderConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

/**
 * Runtime共通拡張ライブラリ。
 * Runtime共通に使用する処理をグルーピングしたもの。
 */
public final class RuntimeUtils
{
    /** 画面の幅 */
    private static int displayWidth = 0;
    /** 画面の高さ */
    private static int displayHeight = 0;
    /** IMEI+Wifi MACアドレス によるアプリ個体識別 */
    private static String deviceId = null;
    /** deviceId の取得元 */
    private static DeviceIdType deviceIdSource = DeviceIdType.NONE;
    /** パラメータimsiのハッシュ(CRC32) */
    private static String imsiHashParam = "";
    /** パラメータimeiのハッシュ(CRC32) */
    private static String imeiHashParam = "";
    /** リクエスト用のクエリパラメータ */
    private static String query = "";

    /**
     * ショートカットを削除する。
     * @param context コンテクスト
     * @param id ショートカットに登録されたappid
     * @param label ショートカットのラベル
     * @return 成功時0 その他エラーコード
     */
    public static int removeShortcut(Context context, String id, String label)
    {
        try {
            // 自Activityがランチャーでなければ、ショートカットは削除しない。
            if(!RuntimeUtils.isNotLauncherPackage(context)) {
                // This inner intent is built the same way as the one in
                // createInstallShortcutIntent: same component, NEW_TASK flag and appid extra. With
                // the same label, the uninstall broadcast describes the shortcut that was
                // installed.
                Intent sIntent = new Intent(Intent.ACTION_MAIN);
                sIntent.setClassName(context.getPackageName(), IntentReceiverActivity.class.getName());
                sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sIntent.putExtra("appid", id);

                Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                intent.putExtra("duplicate", true);

                context.sendBroadcast(intent);

            }
        } catch(Exception e) {
            // なにをキャッチしても何もしない。
        }

        // Returns 0 in every case, including when no broadcast is sent or an exception is
        // swallowed.
        return 0;
    }

    /**
     * ショートカットを追加する。
     * @param context コンテクスト
     * @param id ショートカットに登録されたappid
     * @param label ショートカットのラベル
     * @param iconPath アイコンのパス
     * @return 成功時0 その他エラーコード
     */
    public static int addShortcut(Context context, String id, String label, String iconPath)
    {
        // 自Activityがランチャーでなければ、ショートカットは作成しない。
        if(!RuntimeUtils.isNotLauncherPackage(context)) {
            // アイコンのパスを外部ストレージ上のパスに置き換える。
            iconPath = iconPath.replace("/res", Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps");

            // アイコンを48dip四方に拡縮する。
            Bitmap bitmap;
            {
                // Density is clamped to at least 1.5, so the icon is never smaller than 72 px. For
                // example, density 1.0 gives 48*1.5 = 72 px and density 2.0 gives 96 px.
                float scale = context.getResources().getDisplayMetrics().density;
                if (scale < 1.5f) {
                    scale = 1.5f;
                }
                // loadScaledIcon returns null on any failure, and that null is passed on as the
                // icon extra.
                bitmap = loadScaledIcon(iconPath, (int) (48 * scale));
            }

            Intent shortcut = RuntimeUtils.createInstallShortcutIntent(context, id, label, bitmap);
            if (null != shortcut) {
                context.sendBroadcast(shortcut);
            }
        }

        // There is no try here, unlike removeShortcut, so an exception such as one from a null
        // iconPath reaches the caller.
        return 0;
    }

    /**
     * ショートカットをインストールするインテントを作成する。
     * 
     * @param context the application's context
     * @param shortcutIntentId appid指定用の意味あるID
     * @param label アイコン下の文字列
     * @param iconBitmap アイコンのBitmap
     * @return the newly created shortcut intent
     */
    public static Intent createInstallShortcutIntent(Context context, 
                                                     String shortcutIntentId, 
                                                     String label, 
                                                     Bitmap iconBitmap) 
    {
        // This is what the shortcut launches: IntentReceiverActivity of this package in a new
        // task, carrying shortcutIntentId as the appid extra.
        Intent shortcutIntent = 
            new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(context.getPackageName(),
                                    IntentReceiverActivity.class.getName());

        shortcutIntent.putExtra("appid" , shortcutIntentId);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // A launcher that handles INSTALL_SHORTCUT reads the inner intent, the icon bitmap and the
        // name from these extras.
        Intent result = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        return result;
    }

    /**
     * ファイルからスケーリングしたアイコンを読み込む。
     * @param fileName アイコンのファイルパス
     * @param size 出力時の1辺の長さ
     * @return bitmap
     */
    private static Bitmap loadScaledIcon(String fileName, int size) 
    {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(fileName));
            // bitmapで画像を取得
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            // リサイズ処理
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so non-square images are stretched. For example, a
            // 100x50 image with size 72 gets factors 0.72 and 1.44.
            matrix.postScale((float) size / width, (float) size / height);
            // Passing true applies filtering while scaling, which gives a smoother icon.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            // Any failure gives null. This includes an unreadable image: decodeStream returns null
            // and the call to getWidth then throws.
            return null;
        } finally {
            if (fis != null) {
                try {
                    // ファイルを閉じる
                    fis.close();
                } catch (Exception e) {
                    // なにもしない
                }
            }
        }
    }

    /**
     * IMEI+Wifi MACアドレス よるアプリ個体識別。
     * @param context コンテクスト
     * @return IMEI+Wifi MACアドレス
     */
    public static synchronized String getDeviceId(Context context)
    {
        // The id is cached in a static field. An empty cached value is computed again on each
        // call, so a MAC mismatch is checked again next time. This method and getDeviceIdPrefix
        // both lock the class, so the id and its source change together.
        if (null == deviceId || deviceId.equals("")) {
            // IMEI。
            String imei = getDeviceIdTruncated(
                               (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE) );
            // The id is empty when the telephony service returned no id or threw.
            if (imei.equals("")) {
                // IMEI取得失敗。Wifi MACにより取得してみる
                // Wifi MACアドレス。
                String wifiMac = getWifiMacAddress( context );

                // ランチャーに保存したWifi MACアドレス。
                String prefMacStr = loadSecurePref(context, "PREF_MAC_ADDR", "YOUR_AES_KEY_16B");

                // The source is set before branching; only the mismatch branch resets it to NONE.
                deviceIdSource = DeviceIdType.WIFIMAC;
                // There are four cases. A live MAC with none stored is saved and used. A missing
                // live MAC falls back to the stored one. Equal values are used, and when both are
                // empty this gives an empty id with source WIFIMAC. Two different non-empty values
                // give an empty id. Colons are removed, so 01:23:45:67:89:ab becomes 0123456789ab.
                if(!wifiMac.equals("") && prefMacStr.equals("")) {
                    // Wifi取得成功時は保存。
                    saveSecurePref(context, "PREF_MAC_ADDR", wifiMac, "YOUR_AES_KEY_16B");
                    deviceId = wifiMac.replaceAll(":", "");
                }else if(wifiMac.equals("") && !prefMacStr.equals("")) {
                    // 不備がある場合保存されたものを使う
                    deviceId = prefMacStr.replaceAll(":", "");
                }else if(wifiMac.equals(prefMacStr)) {
                    deviceId = wifiMac.replaceAll(":", "");
                }else {
                    // 取得したMACと保存したMACが一致しない
                    deviceId = "";
                    deviceIdSource = DeviceIdType.NONE;
                }
            } else {
                // The IMEI path keeps at most the first 14 characters (see getDeviceIdTruncated).
                deviceId = imei;
                deviceIdSource = DeviceIdType.IMEI;
            }
        }
        
        return deviceId;
    }
    
    /**
     * Returns the name of the Google account at position index in AccountManager's list. The
     * result is empty when index is out of range, including negative values, or when the lookup
     * throws.
     */
    public static String getGoogleAccountName(Context context, int index)
    {
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccountsByType("com.google");
            for (int i = 0; i < accounts.length; i++) {
                Account account = accounts[i];
                if( i == index) {                      
                    return account.name;
                }            
            }       
        } catch(Exception e) {
            // なにもしない
        }
        
        return "";
    }

    /**
     * deviceIdの取得元を示すプレフィックスを返す。
     * @param context コンテクスト
     * @return IMEI:/MACW:/空文字
     */
    public static synchronized String getDeviceIdPrefix(Context context)
    {
        String prefix = "";
        // 一応 getDeviceIdを呼び出す
        if( deviceId == null) {
            // This runs only when no id has ever been computed. An empty cached id is not computed
            // again here, so the prefix follows the last source recorded.
            getDeviceId(context);
        }
        // A MAC mismatch leaves the source at NONE, so the prefix is empty along with the id.
        switch (deviceIdSource) {
            case IMEI:
                prefix = "IMEI:";
                break;
            case WIFIMAC:
                prefix = "MACW:";
                break;
            case NONE:
                prefix = "";
                break;
        }
        return prefix;
    }
    
    /**
     * 指定の文字列で置換し返却する。
     * @param context コンテクスト
     * @param query クエリ文字列。replace対象文字列を含む
     * @return replace後のクエリ文字列
     */
    public static String replaceLocale(Context context, String query)
    {
        // A query without the %locale% placeholder is returned unchanged.
        String result = query;
        //ロケールの取得
        if(query.indexOf("%locale%") != -1) {
            String str = context.getResources().getConfiguration().locale.toString();

            // The locale string is matched by substring. For example, ja_JP gives ja, ko_KR gives
            // ko, and fr_FR gives en. Every occurrence of the placeholder is replaced.
            if(str.indexOf("ja") != -1) {
                result = query.replaceAll("%locale%", "ja");
            }else if(str.indexOf("ko") != -1) {
                result = query.replaceAll("%locale%", "ko");
            }else {
                result = query.replaceAll("%locale%", "en");
            }
        }
        return result;
    }

    /**
     * IMSIを取得する.
     * @param tm TelephonyMagagerインスタンス
     * @return IMSIまたはIMSIがエラー時dummy値 
     */
    public static String getImsi(TelephonyManager tm)
    {
        // The fifteen-zero dummy is returned both when getSubscriberId gives null and when it
        // throws. initQueryParams compares against the same literal to detect this.
        String data = "000000000000000";

        try {
            data = tm.getSubscriberId();
            if (data == null) {
                data = "000000000000000";
            }
        } catch (Exception e) {
            //  エラーの場合は、ダミーデータ（0埋め）
        }
        
        return data;
    }
    
    /**
     * URIエンコードを行う。
     * @param query エンコードを行う文字列
     * @return エンコード後の文字列
     */
    public static String encodeQuery(String query)
    {
        String encodeQuery = "";
        try {
            // &の数だけ分解して解析する。
            String[] params = query.split("&");
            for(int i=0;i<params.length;i++) {
                // A separator is written before every parameter except the first, so empty
                // segments such as in a&&b keep their place.
                if(i != 0) encodeQuery  = encodeQuery  + "&";
                String[] vals = params[i].split("=");

                if(vals.length > 1) {
                    // key=valueの場合エンコード
                    encodeQuery = encodeQuery + URLEncoder.encode(vals[0],"UTF-8");
                    encodeQuery = encodeQuery + "=";
                    // vals[0] is the key. Every later piece is a value fragment, and the = signs
                    // between fragments are encoded. For a=b=c this gives a=b, then %3D, then c.
                    for(int j=0;j<vals.length-1;j++) {
                        if(j != 0) encodeQuery = encodeQuery + URLEncoder.encode("=","UTF-8");
                        encodeQuery = encodeQuery + URLEncoder.encode(vals[j+1],"UTF-8");
                    }
                } else if(vals.length == 1) {
                    // 値なし・空値の場合はキーのみエンコード
                    encodeQuery = encodeQuery + URLEncoder.encode(vals[0],"UTF-8");
                    // split drops trailing empty strings, so d= becomes just [d]; the = is added
                    // back here.
                    if(params[i].endsWith("=")) encodeQuery = encodeQuery + "=";
                }
            }
        }catch(Exception e) {
            // エラー時はそのまま返す。
            encodeQuery = query;
        }
        // A null query makes split throw, and the catch returns that null.
        return encodeQuery;
    }
    
    /**
     * XMLからタグを元に指定の要素の文字列を取得する
     * @param path XML文書のファイルパス
     * @param tag XMLのタグ
     * @return 取得要素の文字列。エラー時null
     */
    public static String readXmlElementText(String path, String tag)
    {
        XmlPullParser parser = null;

        String data = "";

        FileInputStream fis = null;
        try {
            parser = Xml.newPullParser();
            fis = new FileInputStream(path);
            parser.setInput(fis, "UTF-8");

            // Scans events up to the first START_TAG whose name equals tag. The result stays an
            // empty string if that tag never appears.
            while (true) {
                try {
                    // A parse error ends the scan but keeps the empty string, not null.
                    parser.next();
                } catch (Exception e) {
                    // 読み込みに失敗した場合はそこで終了
                    break;
                }
                // ドキュメントの終端
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tagname = parser.getName();
                    if (tag.equals(tagname)) {
                        // nextText returns the element's text, or an empty string for an empty
                        // element. It throws if the element has child elements, and that exception
                        // goes to the outer catch, which gives null.
                        data = parser.nextText();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // null comes only from failures outside the event loop: opening the file, setting up
            // the parser, nextText, or a null tag.
            data = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // なにもしない
                }
            }
        }

        return data;
    }


    
    /**
     * XMLからタグを元に指定の属性の値を取得する
     * @param path XML文書のファイルパス
     * @param tag XMLのタグ
     * @param attr XMLの属性
     * @return 取得属性の値
     */
    public static String readXmlAttribute(String path, String tag, String attr)
    {

        String data = "";

        FileInputStream fis = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(path);
            parser.setInput(fis, "UTF-8");

            // Unlike readXmlElementText, a parse error here ends in the outer catch with data
            // still empty.
            while (true) {
                parser.next();
                // ドキュメントの終端
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tagname = parser.getName();
                    if (tag.equals(tagname)) {
                        // getAttributeValue returns null when the first matching tag lacks the
                        // attribute, so the result can be null.
                        data = parser.getAttributeValue(null, attr);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // なにもしない
                }
            }
        }

        return data;
    }

    /**
     * searchkeyの無効化
     * @param builder AlertDialog用ビルダー
     */
    public static void attachBackKeyListener(AlertDialog.Builder builder)
    {
        builder.setOnKeyListener( new SearchKeyListener());
    }

    /**
     * ディスプレーの解像度更新。
     * @param context コンテクスト
     * @param screenReduction 画面の高さから差し引く値
     * @param openingOrientation 画面方向指定(1または2)
     * @param switchSize 幅高さが画面方向指定と一致しない場合に、WxHのデータを入れ替えるかどうかを指定します。
     */
    public static void updateDisplaySize(Context context, int screenReduction, int openingOrientation, boolean switchSize)
    {
        try {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();

            // 横画面・縦画面の本来寸法。前準備
            displayWidth  = disp.getWidth();
            displayHeight = disp.getHeight();

            // 幅高さの変更要求があった場合、データの入れ替えを行う。
            if ( ( (openingOrientation == 1 && disp.getWidth() > disp.getHeight() )
                || (openingOrientation == 2 && disp.getWidth() < disp.getHeight() ) )
              && switchSize) {
                displayWidth  = disp.getHeight();
                displayHeight = disp.getWidth();
            }

            // 高さから指定の値を除く。
            displayWidth = displayWidth - 0;
            // screenReduction is subtracted after any swap, so it always comes off the stored
            // height.
            displayHeight = displayHeight - screenReduction;
        } catch (Exception ex) {
            // なにもしない
        }
    }

    /**
     * ストリームのコピー
     * @param input  入力ファイル
     * @param output 出力ファイル
     * @throws IOException 読み書きに失敗した場合
     */
    public static void  copyStream(InputStream input, OutputStream output) throws IOException
    {
        // Copies in 4 KiB chunks until read returns -1, flushes, then closes both streams in every
        // case. Callers must not use either stream afterwards.
        final int BUFFER_SIZE = 4 * 1024;
        byte[] buffer = new byte[ BUFFER_SIZE];
        try {
            for(;;) {
                int count = input.read(buffer, 0, buffer.length);
                if( -1 == count ) break;
                output.write(buffer, 0, count);
            }
            output.flush();
        } finally {
            if (null != input) {
                // Errors while closing are printed, not thrown, so only read, write and flush
                // errors reach the caller.
                try { input.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (null != output) {
                try { output.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * ネットワークに接続されているかチェック
     * @param connectedManager コネクシビティマネージャ
     * @return 接続されている場合true
     */
    public static boolean isNetworkConnected(ConnectivityManager connectedManager)
    {
        boolean result = false;
        try {
            NetworkInfo info = connectedManager.getActiveNetworkInfo();
            // With no active network the result is false; any exception also gives false.
            if(null == info) {
                result = false;
            }else {
                result = info.isConnected();
            }
        }catch(Exception e) {
            // なにもしない。エラーの場合にはfalseを返す。
        }

        return result;
    }

    /**
     * Deletes only the regular files directly inside dir. Subdirectories and their contents stay,
     * delete results are ignored, and it returns true when dir is not a directory as well.
     */
    public static boolean clearFiles(File dir)
    {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        return true;
    }

    /**
     * ファイルのコピー。
     * {@link FileChannel#transferTo}を使用。
     * @param fileFrom コピー元ファイル
     * @param fileTo コピー先ファイル
     * @return 処理成功:true
     * @throws IOException コピーに失敗した場合
     */
    public static boolean copyFile(File fileFrom, File fileTo) throws IOException
    {
        // The source channel is opened before the try, so a missing source throws before anything
        // needs closing.
        FileChannel in = new FileInputStream(fileFrom).getChannel();
        FileChannel out = null;
        try {
            out = new FileOutputStream(fileTo).getChannel();
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            throw e;
        } finally {
             // The nested finally closes out even when closing in throws.
             try {
                 if (in != null) in.close();
             } finally {
                 if (out != null) out.close();
             }
        }

        // The only way to fail is by throwing, so the result is always true.
        return true;
    }

    /**
     * AESで暗号化
     * @param data 暗号化するデータ
     * @param key 秘密鍵
     * @return 暗号化データ
     */
    public static byte[] encryptAes(byte[] data, byte[] key)
    {
        // ECB mode with PKCS5 padding and no IV, so the same key and plaintext always give the
        // same ciphertext. decryptAes reverses it with the same transformation string.
        SecretKeySpec secretKey = new SecretKeySpec( key, "AES" ); 
        byte encrypted[] = new byte[0];
        try {
	        Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
	        cipher.init( Cipher.ENCRYPT_MODE, secretKey);
	        encrypted = cipher.doFinal( data);
        } catch (NoSuchAlgorithmException e) {
            // なにもしない
        } catch (NoSuchPaddingException e) {
            // なにもしない
        } catch (InvalidKeyException e) {
            // なにもしない
        } catch (IllegalBlockSizeException e) {
            // なにもしない
        } catch (BadPaddingException e) {
            // なにもしない
        }
        // Crypto exceptions are swallowed and give an empty array, for example with a key whose
        // length AES does not accept.
        return encrypted;
    }
    
    /**
     * 指定のフォルダ配下のファイルを全て削除する。
     * @param dir 削除フォルダパス
     * @return true:成功。false失敗
     */
    public static boolean removeTree(File dir)
    {
        // Recursively deletes files below dir but never deletes directories, so the folder
        // structure remains. It returns false at the first file that cannot be deleted, and later
        // entries are left in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = removeTree(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        if (dir.isFile()) {
            return dir.delete();
        } else {
            return true;
        }
    }

    /**
     * Returns a new {width, height} array from the last updateDisplaySize, or {0, 0} before it has
     * run.
     */
    public static int[] getDisplaySize()
    {
        int[] result = { displayWidth, displayHeight };
        return result;
    }
    
    /**
     * Clears both stores that saveSecurePref writes: the private SharedPreferences named after the
     * package, then the SharedPreferencesImpl store. Returns -18 only when the second store cannot
     * be obtained; a swallowed exception in either step still gives 0.
     */
    public static int clearSavedPrefs(Context context)
    {
        try {
            SharedPreferences preferences = 
                context.getSharedPreferences( context.getPackageName(),
                                              Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }
        } catch (Exception e) {
            // なにもしない
        }
        
        try {
            SharedPreferences preferences = SharedPreferencesImpl.getSharedPreferences( context.getPackageName(), 
                                                                                        context);

            if (preferences == null) {
                return -18;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            // なにもしない
        }
        return 0;
    }

    /**
     * 指定のフォルダをツリーを全て削除する。
     * かつエラー発生時にも終了(厳しい削除)
     * @param dir 削除フォルダパス
     * @return true:成功。false失敗
     */
     public static boolean removeTreeStrict(File dir)
    {
        // Unlike removeTree, this deletes directories too: children first, then dir itself,
        // because File.delete removes only empty directories. Returns false as soon as any delete
        // fails, including when dir does not exist.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = removeTreeStrict(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }
     
     /**
      * Returns he= followed by the hex CRC32 of the device id once initQueryParams has succeeded.
      * If it failed, the result is 00000000 without the prefix, and before it runs the result is
      * empty.
      */
     public static String getImeiHashParam()
     {
         return imeiHashParam;
     }
     
     /**
      * Returns hs= followed by the hex CRC32 of the IMSI once initQueryParams has succeeded. If it
      * failed, the result is 00000000 without the prefix, and before it runs the result is empty.
      */
     public static String getImsiHashParam() 
     {
         return imsiHashParam;
     }

     /** リクエスト用のクエリパラメータとハッシュパラメータを初期化する。 */
     public static void initQueryParams(Context context)
     {
         // Builds a template with %NAME% placeholders, gathers each value with its own fallback,
         // then substitutes them all. Only a failure outside the inner try blocks resets the three
         // fields.
         try {
             TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
             String tempQuery = "";
             
             // ランチャーの場合はruntimeVersionやstoreVersionをリクエストに追加
             if( !isNotLauncherPackage(context) ) {
                 // The launcher template carries %RV% and %SV%; the other carries %TV%. All three
                 // receive the same versionCode below.
                 tempQuery = "lang=%LANG%&hni=%HNI%&serviceId=%SERVICEID%&zoneOffset=%ZONEOFFSET%" +
                             "&runtimeVersion=%RV%&storeVersion=%SV%";
             } else {
                 tempQuery = "lang=%LANG%&hni=%HNI%&serviceId=%SERVICEID%&zoneOffset=%ZONEOFFSET%" +
                             "&ticketAppVersion=%TV%";
             }

             // 追加クエリを付加
             if (TicketLoaderConfig.getInstance().getAddDefaultQuery().length() != 0) {
                 // The extra query is appended before substitution, so it can use the same
                 // placeholders.
                 tempQuery += "&" + TicketLoaderConfig.getInstance().getAddDefaultQuery();
             }

             // --- 以下、各パラメータ設定。エラー時は全て0埋め

             // IMSI 取得
             String hashImsi = "00000000";  // エラー時はすべて0

             // hashImsi stays eight zeros when getImsi returns its dummy value.
             try {
                 String imsiString = getImsi(manager);
                 if( !"000000000000000".equals( imsiString ) ) {
                     hashImsi = crc32Hex( imsiString );
                 }
             } catch (Exception e) {
                 // なにもしない。
             }

             // IMEIと無線LANのMACアドレス取得
             String hashImei = "00000000";

             try {
                 hashImei = crc32Hex( getDeviceId(context) );
             } catch (Exception e) {
                 //  なにもしない。
             }

             // ネットワークオペレータのMCCとMNC
             String imsi = "000000";
             // HNI is the first six characters of the IMSI, so 123456789012345 becomes 123456. An
             // IMSI shorter than six characters throws and keeps 000000.
             try {
                 // ImsiにはMCC+MNCが入っているはずなので、ここで使用
                 imsi = getImsi(manager).substring(0, 6);
             } catch (Exception e) {
                 // なにもしない。
             }

             PackageInfo pInfo;
             // A NameNotFoundException here goes to the outer catch, which resets all three
             // fields.
             pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
             imeiHashParam = "he=%HASH_IMEI%".replaceAll("%HASH_IMEI%", hashImei);
             imsiHashParam = "hs=%HASH_IMSI%".replaceAll("%HASH_IMSI%", hashImsi);

             String lang = "en";
             try {
                 // Takes the first two characters of the locale, so ja_JP becomes ja; a shorter
                 // string throws and keeps en.
                 lang = context.getResources().getConfiguration().locale.toString().substring(0, 2);
             } catch (Exception e) {
                 // なにもしない
             }

             Calendar cal = Calendar.getInstance(TimeZone.getDefault());                      
             // The zone name comes from DateFormat's z pattern and is URL-encoded when substituted
             // below.
             String timeZone = (String) DateFormat.format("z", cal);
             DebugLog.debug( "timeoffset:" + timeZone);
             
             // Placeholders missing from the template, such as %TV% for the launcher, just find
             // nothing to replace.
             query = tempQuery.replaceAll("%LANG%", lang)
                              .replaceAll("%RV%", Integer.toString(pInfo.versionCode))
                              .replaceAll("%SV%", Integer.toString(pInfo.versionCode))
                              .replaceAll("%TV%", Integer.toString(pInfo.versionCode))
                              .replaceAll("%HNI%", imsi)
                              .replaceAll("%SERVICEID%", TicketLoaderConfig.getInstance().getTicketType()+"")
                              .replaceAll("%ZONEOFFSET%", URLEncoder.encode(timeZone, "UTF-8"));

             DebugLog.debug( "query:" + query );
         } catch (Exception ex) {
             // エラー時はすべて0に
             imeiHashParam = "00000000";
             imsiHashParam = "00000000";
             query = "";
         }
     }
     
     /**
      * Counts the accounts of type com.google; the result is 0 if the lookup throws.
      */
     public static int getGoogleAccountCount(Context context)
     {
         int googleCount = 0;     
         try {
             AccountManager manager = AccountManager.get(context);
             Account[] account = manager.getAccountsByType("com.google");

             googleCount = account.length;
         } catch(Exception e) {
             // なにもしない
         }
         return googleCount;
     }
     
    /**
     * Returns the query built by initQueryParams. It is empty before that runs or after it fails.
     * Only the zone offset inside it is URL-encoded.
     */
    public static String getQuery() {
        return query;
    }
   
    /**
     * 文字列に対してCRC32を求めて、16進文字列で返却する
     * @param arg 求めるCRC32算出対象文字列
     * @return CRC32を16進数表示した文字列
     */
    private static String crc32Hex( String arg )
    {
        // Uses the platform default charset. Long.toHexString drops leading zeros, so the result
        // can be shorter than eight digits; a checksum of 0x0000abcd becomes abcd.
        byte[] data = arg.getBytes();
        CRC32 crc32 = new CRC32(); 
        crc32.reset(); 
        crc32.update( data ); 
        return Long.toHexString( crc32.getValue() );
    }
        
    /**
     * ウェブキャッシュ情報の管理
     * パッケージ更新でwebcache_versionが変化した場合にキャッシュ情報を破棄する。
     * @param context コンテクスト
     * @param key 暗号化のキー用
     */
    public static void clearWebCacheIfUpdated(Context context,String key){
        try {            
            // Compares the current versionCode with the value stored under webcache_version. A
            // missing or unreadable stored value also differs, so the first run clears the cache.
            String ver = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode);
            String id = "webcache_version";
            String value = loadSecurePref(context, id, key);
            
            if(!ver.equals(value))
            {
                // The new version is saved before clearing, so if creating the WebView throws, the
                // next call does not try again.
                saveSecurePref(context,id,ver,key);                                  
                // A WebView has to be created on the UI thread, so this method needs to be called
                // there.
                WebView view = new WebView(context);
                /* キャッシュを消す
                 * trueを指定するとディスク上のキャッシュも消去する*/
                view.clearCache( true );
            }
        } catch (Exception e) {
            // なにもしない
        }
    }
    
    /**
     * IMEIの先頭14桁を取得
     * @param telManager TelephonyManagerインスタンス
     * @return IMEIの先頭14桁。取得失敗時は空文字
     */
    private static String getDeviceIdTruncated(TelephonyManager telManager)
    {
        String data = "";

        try {
            // IMEIの頭14桁を取り出す。
            data = (telManager.getDeviceId().length() > 14) ? telManager.getDeviceId().substring(0, 14) : telManager.getDeviceId();

        } catch (Exception e) {
            // なにもしない
        }

        return data;
    }

    /**
     * Wifi MACアドレスを取得
     * @param context コンテクスト
     * @return Wifi MACアドレス
     */
    private static String getWifiMacAddress(Context context)
    {
        String data = "";

        try {
            // The result is empty when the Wi-Fi service, its connection info or the address is
            // unavailable.
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            data = wifiInfo.getMacAddress();
            if( null == data) data = "";
        } catch (Exception e) {
            // 取得失敗時は空文字を返す
            data = "";
        }

        return data;
    }
    
    /**
     * 指定の鍵でAES暗号化し、SharedPreferencesに保存する
     * @param context コンテクスト
     * @param id バインドキー
     * @param value 暗号化するデータ
     * @param key 秘密鍵
     * @return 成功時0 
     */
    public static int saveSecurePref(Context context, String id, String value, String key)
    {
        {
            // Writes the same encrypted Base64 value to two stores: first the private
            // SharedPreferences named after the package, then SharedPreferencesImpl. This lets
            // loadSecurePref recover the value from the second store.
            try {
                SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
                if( null != pref ) {
                    // 暗号化
                    byte[] cryptedData = encryptAes(value.getBytes(), key.getBytes());
                    Base64Encoder encoder = new Base64Encoder();
                    String strBase64 = encoder.encode(cryptedData);
                    
                    // 保存
                    SharedPreferences.Editor edit = pref.edit();
                    if( null != edit ) {
                        edit.putString(id, strBase64);
                        edit.commit();
                    }
                }
            } catch (Exception e) {
                // なにもしない
            }
        }
        
        try {
            // 保存先の取得
            SharedPreferences preferences = SharedPreferencesImpl.getSharedPreferences(context.getPackageName(),
                                                                                       context);

            // -18 is returned only when the second store is missing, even if the first write
            // succeeded; every exception gives 0.
            if (preferences == null) {
                return -18;
            }

            // 暗号化
            byte[] cryptedData = encryptAes(value.getBytes(), key.getBytes());
            Base64Encoder encoder = new Base64Encoder();
            String strBase64 = encoder.encode(cryptedData);

            // 保存
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(id, strBase64);
            editor.commit();
        } catch (Exception e) {
            // なにもしない
        }
        
        return 0;
    }
      
    /**
     * 指定の鍵で復号化したSharedPreferencesの値を読み出す
     * @param context コンテクスト
     * @param id バインドキー
     * @param key 秘密鍵
     * @return 復号化データ
     */
    public static String loadSecurePref(Context context, String id, String key)
    {
        String data = "";
        boolean isNeedRestore = false;

        try {
            SharedPreferences pref = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
            if( null != pref ) {
                // A missing entry defaults to an empty string, which marks the value for restoring
                // from the second store.
                String cryptBase64 = pref.getString(id, "" );
                isNeedRestore = cryptBase64.equals( "" );

                Base64Decoder decoder = new Base64Decoder();
                byte cryptedData[] = decoder.decode(cryptBase64);
                // decryptAes returns an empty array on crypto errors, so a value it cannot decrypt
                // gives an empty string without using the fallback.
                data = new String(decryptAes(cryptedData,key.getBytes()),"UTF-8");
            } else {
                data = "";
                isNeedRestore = true;
            }
        } catch (Exception e) {
            isNeedRestore = true;
            data = "";
        }
        
        // 読み出せなかった場合は別の保存先から読み出す
        if(isNeedRestore) {
            // data changes only if reading the second store succeeds; otherwise it stays empty.
            try {
                SharedPreferences pref = SharedPreferencesImpl.getSharedPreferences( context.getPackageName(), context);                            
                if( null != pref ) {
                    Base64Decoder decoder = new Base64Decoder();
                    // ここで暗号化したデータの復元
                    byte[] cryptedData = decoder.decode(pref.getString(id, "" ));
                    data = new String(decryptAes(cryptedData, key.getBytes()), "UTF-8");
                }
            } catch (Exception e) {
                // なにもしない
            }
        }
        return data;
    }

     /**
      * AESで複合化
      * @param data 復号化するデータ
      * @param key 秘密鍵
      * @return 復号化データ
      */
     public static byte[] decryptAes(byte[] data, byte[] key)
     {
         // Uses the same transformation as encryptAes; crypto exceptions give an empty array.
         SecretKeySpec secretKey = new SecretKeySpec( key, "AES" ); 
         byte[] decrypted = new byte[0];
         try {
             Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
             cipher.init( Cipher.DECRYPT_MODE, secretKey);
             decrypted = cipher.doFinal( data);
         } catch (NoSuchAlgorithmException e) {
             // なにもしない
        } catch (NoSuchPaddingException e) {
            // なにもしない
        } catch (InvalidKeyException e) {
            // なにもしない
        } catch (IllegalBlockSizeException e) {
            // なにもしない
        } catch (BadPaddingException e) {
            // なにもしない
        }
        return decrypted;
     }

      /**
       * このパッケージがLauncherを含むパッケージでないかのチェック
       * @param context コンテクスト
       * @return Launcherのクラス名がパッケージ名で始まる場合を除きtrue
       */
      public static boolean isNotLauncherPackage(Context context)
      {
          // Returns false only when Launcher's fully qualified class name starts with the package
          // name. For example, com.galsanix.vividruntime matches
          // com.galsanix.vividruntime.launcher.Launcher. Callers negate the result to mean that
          // this is the launcher package.
          boolean result = true;
          try {
          if( Launcher.class.getName().startsWith( context.getPackageName()))
            result = false;
          } catch (Exception e) {
              // なにもしない
          }
          
          return result;
      }
}
