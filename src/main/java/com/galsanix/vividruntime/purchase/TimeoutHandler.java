/*
 * Main-thread handler that turns billing and web API messages into the purchase activity's next
 * step. handleMessage switches on msg.what. Success messages launch the purchase intent, continue
 * after the billing support check, or finish with the coin balance. Every error message first
 * records a code through ErrorLogger and then calls finishWithCode with a fixed result number.
 * Payloads arrive in arg1/arg2 or in the message's data bundle, depending on the message. The
 * billingResult field is overwritten by each message that carries a billing response and is only
 * read within the same call.
 */
package com.galsanix.vividruntime.purchase;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.purchase.google.ResponseCode;
import com.galsanix.vividruntime.purchase.google.VerifyResult;

/**
 * インアプリ決済の課金処理からの応答メッセージを処理するハンドラです。
 * 
 */
final class TimeoutHandler extends Handler {
    /**
     * 購入処理の中で使用されるBillingの処理結果コードです。
     */
    private ResponseCode billingResult;

    /**
     * インアプリ決済の購入の全体を管理するクラスです。
     */
    private InAppBillingActivity activity;

    /**
     * コンストラクタです。
     * 
     * @param activity
     *            インアプリ決済の購入の全体を管理するクラス
     */
    TimeoutHandler(InAppBillingActivity activity) {
        this.activity = activity;
    }

    /**
     * 受け取ったメッセージに応じてエラーコードを設定し、アクティビティを終了します。
     * 
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.what values not matched by any case below fall through the switch with no effect.
        DebugLog.debug("InAppBillingResponseHandler: message.what=" + msg.what);
        Bundle bundle;
        switch (msg.what) {

        // MSG_GGEE_WEB_API_ERROR
        case 16385:
            DebugLog.debug("MSG_GGEE_WEB_API_ERROR");
            // For this message arg1 carries an ApiResultCode code and arg2 the HTTP status; the
            // JSON error string, when present, comes in the data bundle.
            final ApiResultCode apiResultCode = ApiResultCode.fromCode(msg.arg1);
            DebugLog.debug("WebApiImplResultCode=" + apiResultCode);
            switch (apiResultCode) {
            case HTTP_CLIENT_ERROR:
            case HTTP_SERVER_ERROR:
            case HTTP_OTHER_RESPONSE_CODE:
                // The status fills the low bits, e.g. 503 gives 0x7FC10000 | 0x1F7 = 0x7FC101F7.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForWebApiHttp(msg.arg2));
                activity.finishWithCode(108);
                break;
            case JSON_RESULT_ERROR:
                final Bundle details = msg.getData();
                final String jsonError = details.getString("ggeeWebApiJsonError");
                // An error string such as "P70" becomes 0x7FC20000 | 0x46 = 0x7FC20046.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForWebApiJson(jsonError));
                activity.finishWithCode(109);
                break;
            default:
                ErrorLogger
                        .setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(16385));
                activity.finishWithCode(110);
                break;
            }
            break;
        // MSG_REQUEST_PURCHASE
        case 8194:

            DebugLog.debug("MSG_REQUEST_PURCHASE");

            bundle = msg.getData();
            // The response code is read from the bundle, and the purchase PendingIntent comes from
            // its "PURCHASE_INTENT" entry.
            billingResult = InAppBillingActivity.getResponseCode(bundle);
            switch (billingResult) {
            case RESULT_OK:
                DebugLog.debug("responseCode=RESULT_OK");
                PendingIntent pendingintent = (PendingIntent) bundle.getParcelable("PURCHASE_INTENT");
                // Nothing finishes here; the flow continues with the launched intent, and later
                // messages decide how the activity ends.
                activity.startPurchaseIntent(pendingintent);
                break;
            case RESULT_ERROR:
                DebugLog.debug("responseCode=RESULT_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_ERROR
                        .ordinal()));
                // The RESULT_ERROR and RESULT_DEVELOPER_ERROR mappings (104 and 105) recur in the
                // billing-response messages below, so a change to one should be made in all of
                // them.
                activity.finishWithCode(104);
                break;
            case RESULT_DEVELOPER_ERROR:
                DebugLog.debug("responseCode=RESULT_DEVELOPER_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_DEVELOPER_ERROR
                        .ordinal()));
                activity.finishWithCode(105);
                break;
            default:
                DebugLog.debug("responseCode=default");
                // -1 never equals an enum ordinal or a message number, so it always yields the
                // fallback code 0x7FC00001.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(-1));
                activity.finishWithCode(114);
            }
            break;

        // MSG_CHECK_BILLING_SUPPOTED
        case 8193:

            DebugLog.debug("MSG_CHECK_BILLING_SUPPOTED");

            Bundle data = msg.getData();
            billingResult = InAppBillingActivity.getResponseCode(data);

            // isSupported is only logged; the switch below decides what happens.
            final boolean isSupported = (ResponseCode.RESULT_OK == billingResult);
            DebugLog.debug("isSupported=" + isSupported);
            switch (billingResult) {
            case RESULT_OK:
                DebugLog.debug("responseCode=RESULT_OK");
                // Success hands control back to the activity to start the next billing step.
                activity.requestPurchase();
                break;
            case RESULT_BILLING_UNAVAILABLE:
                DebugLog.debug("responseCode=RESULT_BILLING_UNAVAILABLE");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeForBillingResponse(ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal()));
                activity.finishWithCode(102);
                break;
            case RESULT_ERROR:
                DebugLog.debug("responseCode=RESULT_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_ERROR
                        .ordinal()));
                activity.finishWithCode(104);
                break;
            case RESULT_DEVELOPER_ERROR:
                DebugLog.debug("responseCode=RESULT_DEVELOPER_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_DEVELOPER_ERROR
                        .ordinal()));
                activity.finishWithCode(105);
                break;
            default:
                DebugLog.debug("responseCode=default");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(-1));
                activity.finishWithCode(114);
            }
            break;

        // MSG_BILLING_REQUEST_ERROR
        case 8256:
            DebugLog.debug("MSG_BILLING_REQUEST_ERROR");
            ErrorLogger
                    .setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(8256));
            activity.finishWithCode(111);
            break;

        // MSG_BILLING_SUCCEED
        case 8196:
            DebugLog.debug("MSG_BILLING_SUCCEED");
            bundle = msg.getData();
            // The balance string moves from the bundle into an Intent extra under the same
            // "coinBalance" key that the web purchase path uses.
            String coinBalance = bundle.getString("coinBalance");
            Intent intent = new Intent();
            // データをbundleに追加
            intent.putExtra("coinBalance", coinBalance);
            // This success path is the only case in this handler that stops the activity's
            // scheduler before finishing.
            activity.shutdownScheduler();
            // paymentId is the value BillingConnectTask stored on the activity after the payment
            // ID request succeeded.
            activity.finishWithPurchase(intent, activity.paymentId);
            break;

        // MSG_RESPONSE_CODE_RECEIVED
        case 8200:
            DebugLog.debug("MSG_RESPONSE_CODE_RECEIVED");
            // Here the billing response arrives in arg1 instead of the bundle.
            billingResult = ResponseCode.fromCode(msg.arg1);
            DebugLog.debug("responseCode=" + billingResult);
            switch (billingResult) {
            case RESULT_OK:
                DebugLog.debug("responseCode=RESULT_OK");
                // RESULT_OK only logs and leaves the activity running.
                break;
            case RESULT_USER_CANCELED:
                DebugLog.debug("responseCode=RESULT_USER_CANCELED");
                // A user cancel finishes with result 0 and records no error code, so the last
                // error code keeps its previous value.
                activity.finishWithCode(0);
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                DebugLog.debug("responseCode=RESULT_SERVICE_UNAVAILABLE");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeForBillingResponse(ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal()));
                activity.finishWithCode(101);
                break;
            case RESULT_BILLING_UNAVAILABLE:
                DebugLog.debug("responseCode=RESULT_BILLING_UNAVAILABLE");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeForBillingResponse(ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal()));
                activity.finishWithCode(102);
                break;
            case RESULT_ITEM_UNAVAILABLE:
                DebugLog.debug("responseCode=RESULT_ITEM_UNAVAILABLE");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeForBillingResponse(ResponseCode.RESULT_ITEM_UNAVAILABLE.ordinal()));
                activity.finishWithCode(103);
                break;
            case RESULT_ERROR:
                DebugLog.debug("responseCode=RESULT_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_ERROR
                        .ordinal()));
                activity.finishWithCode(104);
                break;
            case RESULT_DEVELOPER_ERROR:
                DebugLog.debug("responseCode=RESULT_DEVELOPER_ERROR");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(ResponseCode.RESULT_DEVELOPER_ERROR
                        .ordinal()));
                activity.finishWithCode(105);
                break;
            default:
                DebugLog.debug("responseCode=default");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(-1));
                activity.finishWithCode(114);
                break;
            }
            break;

        // MSG_BILLING_VERIFY_ERROR
        case 8208:
            DebugLog.debug("MSG_BILLING_VERIFY_ERROR");
            // arg1 holds a VerifyResult code, mapped to one of the 0x7FC00008 to 0x7FC0000D codes.
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromVerifyResult(VerifyResult.fromCode(msg.arg1)));
            activity.finishWithCode(107);
            break;

        // MSG_REMOTE_EXCEPTION
        case 8224:
            DebugLog.debug("MSG_REMOTE_EXCEPTION");
            ErrorLogger
                    .setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(8224));
            activity.finishWithCode(111);
            break;

        // MSG_SERVICE_DISCONNECTED
        case 8320:
            DebugLog.debug("MSG_SERVICE_DISCONNECTED");
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeForBillingResponse(8320));
            // Service disconnection gets its own code 0x7FC00010 and result 113.
            activity.finishWithCode(113);
            break;
        }
    }

}
