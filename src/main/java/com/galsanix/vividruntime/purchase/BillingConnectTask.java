/*
 * First in-app billing step: on a worker thread it requests a payment ID for the activity's item
 * code and stores it on the activity and through setPaymentId. Back on the main thread it either
 * moves on with bindBillingService or records an error code and then shows a dialog or finishes. The
 * activity.paymentId written here is what the success path of TimeoutHandler later reads.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.PaymentIdResponse;
import com.galsanix.vividruntime.launcher.DebugLog;

import org.json.JSONException;

/**
 * GGEE WEB APIでペイメントIDを取得し、取得できた場合に課金処理へ進むためのクラスです。
 * 
 */
final class BillingConnectTask extends AsyncTask {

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
    BillingConnectTask(InAppBillingActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the main thread; the response is returned whatever its result code, so
     * onPostExecute can branch on it.
     */
    @Override
    protected Object doInBackground(Object[] params) {

        InAppBillingActivity.startPurchase();
        final ApiResponse result = ItemStoreApi.runItemGetPaymentId2(activity.getApplicationContext(), PurchaseActivityBase.getAccessToken(),
                activity.itemCode);
        if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
            activity.paymentId = ((PaymentIdResponse) result.getResponse()).getPaymentId();
            InAppBillingActivity.setPaymentId(activity.paymentId);
        }

        return result;
    }

    /**
     * 処理結果に応じてエラー処理とダイアログ表示をするメソッドです。
     * 
     */
    @Override
    protected void onPostExecute(Object result) {
        final ApiResponse response = (ApiResponse) result;
        // Returns early if the activity is already finishing, so no dialog is shown and the next
        // step is not started.
        if (activity.isFinishing()) {
            DebugLog.debug("InAppBillingActivity:isFinishing()==true");
            return;
        }
        DebugLog.debug("GetPaymentIdTask: result.getResultCode()=" + response.getPurchaseState());
        switch (response.getPurchaseState()) {
        case HTTP_CLIENT_ERROR:
        case HTTP_SERVER_ERROR:
        case HTTP_OTHER_RESPONSE_CODE:
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForWebApiHttp(response.getStatus()));
            activity.showDialog(1000);
            break;
        case JSON_RESULT_ERROR:
            try {
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForWebApiJson(response.getResponse()
                        .getCode()));
            } catch (JSONException e) {
                // If the JSON error cannot be read, the generic web API code 0x7FC0000E is
                // recorded, and dialog 1205 is still shown.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(16385));
            }
            activity.showDialog(1205);
            break;
        case RESULT_OK:
            activity.bindBillingService();
            break;
        default:
            // Any other result, such as a network or parameter error, ends the activity with 110
            // instead of showing a dialog.
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForBillingResponse(16385));
            activity.finishWithCode(110);
        }
    }
}
