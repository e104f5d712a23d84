/*
 * Implements BillingCallback for InAppBillingService. A success or a no-reply outcome becomes a
 * ConfirmNotificationRequest that the service runs, and if runRequest returns false the service is
 * asked to bind to the market service. Each error path clears the remembered last notification ID.
 * Only when the purchase is the current one, it sends clients a Message whose arg1 is the
 * ApiResultCode ordinal and whose arg2 is the response code or 0.
 */
package com.galsanix.vividruntime.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.launcher.DebugLog;

final class ServiceCallback implements BillingCallback
{
    private InAppBillingService service;

    ServiceCallback(InAppBillingService service)
    {
        this.service = service;
    }

    @Override
    public final void didNotRun2(String notifyId)
    {
        DebugLog.debug("didNotRun():notificationId=" + notifyId);
        // Without an item code, this request's execute returns no Message, so the confirm stays
        // silent toward clients.
        ConfirmNotificationRequest request = new ConfirmNotificationRequest(service.getApplicationContext(), notifyId);
        // A false result leads to a bind request; this method does not rerun the request itself.
        if (!service.runRequest(request))
            service.bindToMarketService();
    }

    @Override
    public final void onErrorResponseReceived2(ApiResultCode resultCode, int httpResponseCode, boolean isCurrentBilling)
    {
        DebugLog.debug((new StringBuilder()).append("onErrorResponseReceived():resultCode=").append(resultCode).append(" httpResponseCode=").append(httpResponseCode).append(" isCurrentBilling=").append(isCurrentBilling).toString());

        InAppBillingService.clearLastNotificationId2();
        if (isCurrentBilling)
        {
            // For example, a result code with ordinal 2 and response code 500 gives what 16385,
            // arg1 2 and arg2 500. All three error methods share this what value.
            Message message = Message.obtain(null, 16385, resultCode.ordinal(), httpResponseCode);
            service.sendToClients(message);
        }
    }

    @Override
    public final void onErrorResponseReceived4(ApiResultCode resultCode, String jsonError, boolean isCurrentBilliing)
    {
        InAppBillingService.clearLastNotificationId2();
        DebugLog.debug((new StringBuilder()).append("onErrorResponseReceived():resultCode=").append(resultCode).append(" jsonError=").append(jsonError).append(" isCurrentBilling=").append(isCurrentBilliing).toString());

        if (isCurrentBilliing)
        {
            Message message = Message.obtain(null, 16385, resultCode.ordinal(), 0);
            Bundle bundle = new Bundle();
            // The raw WebAPI error JSON travels in the data bundle under this key, with arg2 fixed
            // at 0.
            bundle.putString("ggeeWebApiJsonError", jsonError);
            message.setData(bundle);
            service.sendToClients(message);
        }
    }

    @Override
    public final void onErrorResponseReceived3(ApiResultCode resultCode, boolean isCurrentBilling)
    {
        DebugLog.debug((new StringBuilder()).append("onErrorResponseReceived():resultCode=").append(resultCode).append("isCurrentBilling=").append(isCurrentBilling).toString());

        InAppBillingService.clearLastNotificationId2();
        if (isCurrentBilling)
        {
            Message message = Message.obtain(null, 16385, resultCode.ordinal(), 0);
            service.sendToClients(message);
        }
    }

    @Override
    public final void onOkResponseReceived2(String notifyId, String itemCode, String coinBalance, boolean isCurrentBilling)
    {
        DebugLog.debug((new StringBuilder()).append("onOkResponseReceived():notificationId=").append(notifyId).append(" itemCode=").append(itemCode).append(" coinBalance=").append(coinBalance).append(" isCurrentBilling=").append(isCurrentBilling).toString());
        // isCurrentBilling is passed on, so the confirm request only builds a reply for the
        // purchase in progress.
        ConfirmNotificationRequest request = new ConfirmNotificationRequest(service.getApplicationContext(), notifyId, itemCode, coinBalance, isCurrentBilling);
        if (!service.runRequest(request))
            service.bindToMarketService();
    }
}
