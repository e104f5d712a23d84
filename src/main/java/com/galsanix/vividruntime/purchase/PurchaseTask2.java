/*
 * Runs the purchase for the web purchase screen: it fetches a payment ID, completes the purchase
 * with it, then reads the coin balance, and each call runs only after the previous one returned
 * RESULT_OK. onPreExecute swaps the web view for a progress bar. doInBackground runs the API chain
 * and hands back the last response. onPostExecute turns that response into a result intent or an
 * exit code plus a recorded error code. The paymentId and coinBalance fields carry values from the
 * worker thread to onPostExecute.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinBalanceResponse;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.PaymentIdResponse;
import com.norratro.vividruntime.gg_1249.R;

import org.json.JSONException;

/**
 * GGEE WEB APIの実行後、APIレスポンスから取得したPaymentIdを使用する購入完了API実行後、
 * 結果画面に遷移するためのクラスです。
 * 
 */
final class PurchaseTask2 extends AsyncTask {

    /**
     * 購入完了のために使用するペイメントIDです。
     */
    private String paymentId;

    /**
     * コインの残高です。
     */
    private String coinBalance;

    /**
     * 購入画面のアクティビティです。
     */
    private WebPurchaseActivity activity;

    /**
     * コンストラクタです。
     * 
     * @param activity
     *            購入画面のアクティビティ
     */
    PurchaseTask2(WebPurchaseActivity activity) {
        this.activity = activity;
    }

    /**
     * GGEE WEB APIを別スレッドを作成して実行します。
     * 
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread before any API call in the chain.
        WebPurchaseActivity.startPurchase();
        ApiResponse result = null;
        // ペイメントIDを取得し、購入完了後にコイン残高を取得する
        result = ItemStoreApi.runItemGetPaymentId2(activity.getApplicationContext(),
                PurchaseActivityBase.getAccessToken(), activity.itemCode);
        // The response variable is reused, so the value returned is the first failing call's
        // response or, if all succeed, the coin balance response; a failed balance read is
        // reported as an error even though the purchase already completed.
        if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
            paymentId = ((PaymentIdResponse) result.getResponse()).getPaymentId();
            // Saved as soon as it is obtained, before the completion call, so it is kept even if a
            // later step fails.
            WebPurchaseActivity.setPaymentId(paymentId);
            result = ItemStoreApi.runPurchaseItemPurchaseComplete2(activity.getApplicationContext(),
                    PurchaseActivityBase.getAccessToken(), activity.itemCode, paymentId);
            if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
                result = ItemStoreApi.runUserGetCoinBalance2(activity.getApplicationContext(),
                        PurchaseActivityBase.getAccessToken());
                if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
                    coinBalance = ((CoinBalanceResponse) result.getResponse()).getCoinBalance();
                }
            }
        }
        return result;
    }

    /**
     * GGEE WEB APIの処理結果に応じてアクティビティを終了します。
     * 
     */
    @Override
    protected void onPostExecute(Object result) {
        ApiResponse response = (ApiResponse) result;
        // RESULT_OK here means all three calls succeeded, so coinBalance and paymentId are both
        // set.
        switch (response.getPurchaseState()) {
        // 正常
        case RESULT_OK:
            Intent intent = new Intent();
            intent.putExtra("coinBalance", coinBalance);
            activity.finishWithPurchase(intent, paymentId);
            break;
        // HTTPエラー
        case HTTP_CLIENT_ERROR:
        case HTTP_SERVER_ERROR:
        case HTTP_OTHER_RESPONSE_CODE:
            // The HTTP status is OR-ed into the low bits, e.g. status 404 gives 0x7FD10000 | 0x194
            // = 0x7FD10194.
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForWebApiStatus(response.getStatus()));
            activity.finishWithCode(203);
            break;
        // jsonエラー
        case JSON_RESULT_ERROR:
            try {
                // If the JSON error string is "P64", the recorded code is 0x7FD20000 | 0x40 =
                // 0x7FD20040; an unrecognised string contributes 0 and leaves the base code.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForJsonError(response.getResponse()
                        .getCode()));
            } catch (JSONException e) {
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromPurchaseError(PurchaseErrorKind.GGEE_WEB_API_OTHER_ERROR));
                activity.finishWithCode(205);
                // Leaves the switch here, so the 204 finish below is reached only when the JSON
                // error string was read.
                break;
            }
            activity.finishWithCode(204);
            break;
        // 引数エラー
        case PARAMETER_ERROR:
        case ACCESS_TOKEN_ERROR:
        case JSON_ERROR_OTHERS:
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeFromPurchaseError(PurchaseErrorKind.GGEE_WEB_API_OTHER_ERROR));
            activity.finishWithCode(205);
            break;
        // 接続不可
        case NETWORK_NOT_CONNECTED:
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeFromPurchaseError(PurchaseErrorKind.NETWORK_CONNECTION));
            activity.finishWithCode(202);
            break;
        default:
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeFromPurchaseError(PurchaseErrorKind.UNKNOWN_ERROR));
            activity.finishWithCode(205);
        }
    }

    /**
     * 別スレッドで処理を開始するときのUI画面へのフィードバック処理です。
     * 
     */
    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.progressbar_area).setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }

}
