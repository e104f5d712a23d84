/*
 * Callbacks for the result of handling a purchase notification, implemented in this document by
 * ServiceCallback. Every error and success variant carries a currentBilling flag, which tells the
 * implementation whether the purchase now in progress should hear of the outcome.
 */
package com.galsanix.vividruntime.purchase.google;

import com.galsanix.vividruntime.api.ApiResultCode;

public interface BillingCallback
{
    /**
     * 通知に対して応答を返さないという応答を受け取った
     */
    public abstract void didNotRun2(String notifyId);

    /**
     * 処理は失敗。
     */
    public abstract void onErrorResponseReceived2(ApiResultCode resultCode, int responseCode, boolean currentBilling);

    /**
     * 処理は失敗。
     * WebAPIのエラーJSONをそのまま送信する。
     */
    public void onErrorResponseReceived4(ApiResultCode rc, String jsonString, boolean currentBilling);

    /**
     * 処理は失敗。
     */
    public abstract void onErrorResponseReceived3(ApiResultCode rc, boolean currentBilling);

    /**
     * 通知に対して応答を返した
     */
    public abstract void onOkResponseReceived2(String notifyId, String itemCode, String coinBalance, boolean currentBilling);
}
