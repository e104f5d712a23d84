/*
 * Base class for the purchase screens. It keeps launch values (access token, icon directory,
 * service id, app id, orientation) and the last payment result in static fields, so every subclass
 * instance in the process sees whatever a screen stored most recently. It keeps the screen on and
 * sets the window background, swallows the camera and search keys, and provides fade, finish and
 * terms-opening helpers. Its error dialogs take their message and OK-button behaviour from the
 * dialog id. showErrorDialog turns an ApiResultCode into a recorded error code plus one of those
 * ids.
 */
package com.galsanix.vividruntime.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;

/**
 * 課金関連Activityの基底クラス
 */
public abstract class PurchaseActivityBase extends Activity {

    /**
     * 決済処理結果
     */
    static String paymentResult = "";

    /**
     * Stores the result in the shared static field and forwards the same string to MyGgee.
     */
    protected static void setPurchaseResult(String paymentResult) {
        PurchaseActivityBase.paymentResult = paymentResult;
        MyGgee.setPurchaseResultOk(paymentResult);
    }

    /**
     * Static, so one screen's setting carries over to every later purchase screen until it is
     * changed again.
     */
    protected static void setOrientationPortrait(boolean isPortrait) {
        PurchaseActivityBase.orientationPortrait = isPortrait;
    }

    protected static void setServiceId(int id) {
        PurchaseActivityBase.serviceId = id;
    }

    protected static void setAccessToken(String accessToken) {
        PurchaseActivityBase.accessToken = accessToken;
    }

    protected static String getAccessToken() {
        return PurchaseActivityBase.accessToken;
    }

    protected static void setIconDir(String iconDir) {
        PurchaseActivityBase.iconDir = iconDir;
    }

    protected static String getIconDir() {
        return PurchaseActivityBase.iconDir;
    }

    protected static void setAppId(String appId) {
        PurchaseActivityBase.appId = appId;
    }

    protected static int getServiceId() {
        return PurchaseActivityBase.serviceId;
    }

    /**
     * The item code is appended directly to iconDir, so iconDir must already end with a path
     * separator. Extensions are tried in the order png, PNG, jpg, JPG, jpeg, JPEG, and the first
     * existing file wins. Example: iconDir "/icons/" and code "A1", with only /icons/A1.jpg
     * present, returns "/icons/A1.jpg"; when no file exists, the result is an empty string.
     */
    protected static String findItemImagePath(String itemCode) {
        String imagePath = "";

        String target = PurchaseActivityBase.iconDir + itemCode;
        if (new File(target + ".png").exists()) {
            imagePath = target + ".png";
        } else if (new File(target + ".PNG").exists()) {
            imagePath = target + ".PNG";
        } else if (new File(target + ".jpg").exists()) {
            imagePath = target + ".jpg";
        } else if (new File(target + ".JPG").exists()) {
            imagePath = target + ".JPG";
        } else if (new File(target + ".jpeg").exists()) {
            imagePath = target + ".jpeg";
        } else if (new File(target + ".JPEG").exists()) {
            imagePath = target + ".JPEG";
        }
        return imagePath;
    }

    /**
     * Writes the same paymentResult field as setPurchaseResult, so whichever runs last decides its
     * value; MyGgee is told separately through setPaymentId.
     */
    protected static void setPaymentId(String paymentId) {
        PurchaseActivityBase.paymentResult = paymentId;
        MyGgee.setPaymentId(paymentId);
    }

    /**
     * 向き情報
     */
    private static boolean orientationPortrait = false;

    /**
     * Returns false until a launch extra sets it; the launching screens pass true when the extra
     * is absent.
     */
    protected static boolean isOrientationPortrait() {
        return PurchaseActivityBase.orientationPortrait;
    }

    /**
     * ServiceId
     */
    private static int serviceId = -1;

    /**
     * アクセストークン
     */
    private static String accessToken = "";

    /**
     * アイコンディレクトリ
     */
    private static String iconDir = "";

    /**
     * AppId
     */
    private static String appId = "";

    protected static String getAppId() {
        return PurchaseActivityBase.appId;
    }

    /**
     * Only forwards the code to MyGgee; nothing is stored in this class.
     */
    protected static void setItemCode(String itemCode) {
        MyGgee.setItemCode(itemCode);
    }

    protected static void startPurchase() {
        MyGgee.setPurchaseStart();
    }

    /**
     * Created once per instance and attached to every dialog built in onCreateDialog; those
     * dialogs are non-cancelable, so Back reaches only this listener.
     */
    protected DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on holds for as long as any purchase screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(MyGgee.getPurchaseActivityBg());
    }

    /* (非 Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events for the camera and search keys are consumed here; their long presses
        // are blocked separately in onKeyLongPress.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @param resultCode 返すコード
     */
    protected void finishWithCode(int resultCode) {
        // Returns a bare result code with no intent data; callers read only the code.
        this.setResult(resultCode);
        this.finish();
    }

    protected void finishWithResult(int resultCode, Intent intent) {
        this.setResult(resultCode, intent);
        this.finish();
    }

    /**
     * @param intent このActivityを呼び出した次の処理へ橋渡しするデータ
     */
    protected final void finishWithPurchase(Intent intent, String paymentId) {
        // setPurchaseResult also stores paymentId and notifies MyGgee, and that happens before
        // RESULT_OK and the intent go back to the caller.
        PurchaseActivityBase.paymentResult = paymentId;
        setPurchaseResult(paymentId);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * フェードイン表示を行う<br>
     * @param view  フェードイン表示を行うView
     */
    protected final void fadeInView(View view) {
        if (view != null) {
            // A null view is ignored, so callers may pass findViewById results from layouts that
            // lack R.id.all.
            view.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in));
        }
    }

    /**
     * 通信系のエラーに応じたエラーダイアログを表示する<br/>
     */
    protected final void showErrorDialog(ApiResultCode resultCode) {
        // Each listed code records its error and picks a dialog: ACCESS_TOKEN_ERROR gives 1202
        // (login message), NETWORK_NOT_CONNECTED gives 1001 (connection message, retry handler),
        // and the rest give 1205. Enum values not listed record nothing and show no dialog.
        switch (resultCode) {
            case PARAMETER_ERROR:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.PARAMETER_ERROR));
                this.showDialog(1205);
                break;
            case ACCESS_TOKEN_ERROR:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.ACCESS_TOKEN_ERROR));
                this.showDialog(1202);
                break;
            case JSON_ERROR_OTHERS:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
                this.showDialog(1205);
                break;
            case NETWORK_NOT_CONNECTED:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.NETWORK_NOT_CONNECTED));
                this.showDialog(1001);
                break;
            case OTHER_ERROR:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.OTHER_ERROR));
                this.showDialog(1205);
                break;
            case XML_PARSE_ERROR:
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.XML_PARSE_ERROR));
                this.showDialog(1205);
                break;
        }

    }

    /**
     * 規約画面へ遷移する
     */
    protected final void openTerms() {
        // Uses request code 0 like the other launches, so callers tell the terms return apart only
        // by its result code.
        Intent intent = new Intent(this.getApplicationContext(), TermsActivity.class);
        this.startActivityForResult(intent, 0);
    }

    /**
     * フェードアウト表示を行う<br>
     * @param view  フェードアウト表示を行うView
     */
    protected final void fadeOutView(View view) {
        if (view != null) {
            // Subclasses fade R.id.all out before starting another activity and fade it back in
            // when the result arrives.
            view.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_out));
        }
    }

    /**
     * 最後に生成したダイアログのID
     */
    int dialogId;

    /**
     * ダイアログ表示
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog caches dialogs per id, so this runs only on the first request for an id. A
        // later error shown with the same id reuses the message and code text built here.
        Dialog dialog = null;

        // Returns null while finishing, so no dialog is attached to a closing activity.
        if (this.isFinishing()) {
            return dialog;
        }

        //ダイアログIDを覚えておく
        this.dialogId = id;

        //表示用テキスト用意
        String errorMessage = "";
        // The last recorded error code is checked before the id. Any of the eight listed values
        // replaces the id-based text with the Google message, while the OK button still follows
        // the id.
        int errorCode = ErrorLogger.getLastErrorCode();
        if (2143289345 == errorCode || 2143289346 == errorCode
                || 2143289347 == errorCode
                || 2143289349 == errorCode
                || 2143289351 == errorCode
                || 2143289352 == errorCode
                || 2143289353 == errorCode
                || 2143289360 == errorCode) {
            // Google関連エラーの場合
            errorMessage = this.getString(R.string.error_dialog_msg_google);
        } else {
            // それ以外はダイアログIDに応じたメッセージ
            switch (id) {
                // Ids come in three series (1000s, 1100s, 1200s); the last digit picks the
                // message: 0 communication, 1 connection, 2 login, 3 billing timeout, 4 purchase
                // limit, 5 other. For any other id the message text stays empty.
                case 1000:
                case 1100:
                case 1200:
                    errorMessage = this.getString(R.string.error_dialog_msg_comm_error);
                    break;
                case 1001:
                case 1101:
                case 1201:
                    errorMessage = this.getString(R.string.error_dialog_msg_conn_error);
                    break;
                case 1002:
                case 1102:
                case 1202:
                    errorMessage = this.getString(R.string.error_dialog_msg_login_error, getString(R.string.service_name));
                    break;
                case 1003:
                case 1103:
                case 1203:
                    errorMessage = this.getString(R.string.error_dialog_msg_in_app_billing_time_out);
                    break;
                case 1004:
                case 1104:
                case 1204:
                    errorMessage = this.getString(R.string.error_dialog_msg_purchase_limit_exceeded);
                    break;
                case 1005:
                case 1105:
                case 1205:
                    errorMessage = this.getString(R.string.error_dialog_msg_other_error, getString(R.string.service_name));
                    break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.purchase_error_dialog,
                (ViewGroup) this.findViewById(R.id.purchase_error_dialog_root));

        TextView dialogMessage = (TextView) layout.findViewById(R.id.error_message);
        dialogMessage.setText(errorMessage);

        TextView errorCodeText = (TextView) layout.findViewById(R.id.error_code);
        // The error code is shown in hexadecimal; for example, a recorded code of 255 is shown as
        // "ff".
        errorCodeText.setText(String.format(getString(R.string.error_code), Integer.toHexString(ErrorLogger.getLastErrorCode())));

        Button okButton = (Button) layout.findViewById(R.id.ok_button);

        // The id's series picks the OK handler: 1000s retry, 1100s dismiss, 1200s cancel. An id
        // outside these ranges leaves the OK button without a listener.
        switch (id) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                okButton.setOnClickListener(new RetryDismissClickListener(this));
                break;
            case 1100:
            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
                okButton.setOnClickListener(new DismissClickListener(this));
                break;
            case 1200:
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
                okButton.setOnClickListener(new CancelDismissClickListener(this));
                break;
        }

        // お問い合わせボタン
        Button contactButton = (Button) layout.findViewById(R.id.contact_button);
        contactButton.setOnClickListener(new SupportMailClickListener(this));

        builder.setView(layout);
        // Non-cancelable, so only the buttons or keyListener can close the dialog.
        builder.setCancelable(false);
        builder.setOnKeyListener(this.keyListener);
        dialog = builder.create();

        return dialog;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean handled;

        // event.getKeyCode() matches keyCode here, so long presses on the camera and search keys
        // are swallowed, mirroring dispatchKeyEvent.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_SEARCH:
                handled = true;
                break;
            default:
                handled = super.onKeyLongPress(keyCode, event);
        }
        return handled;
    }

}
