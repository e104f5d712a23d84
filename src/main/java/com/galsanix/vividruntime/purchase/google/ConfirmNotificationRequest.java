/*
 * Confirms one notification ID with the billing service and, when the purchase is the one in
 * progress and has an item code, turns the service's reply into a Message for the caller.
 * ServiceCallback creates these requests and hands them to InAppBillingService.runRequest. Every
 * run registers itself with ResponseTracker under the reply's request ID, so the later answer can
 * be matched back to this request.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.android.vending.billing.IMarketBillingService;

public final class ConfirmNotificationRequest extends BillingRequest
{
    private String itemCode;
    private final String notificationId;
    private String coinBalance;
    private boolean currentBilling;

    public ConfirmNotificationRequest(Context context, String notifyId)
    {
        // This constructor leaves itemCode null and currentBilling false, so execute returns null
        // for requests built with it.
        super(context, -1);
        currentBilling = false;
        notificationId = notifyId;
    }

    public ConfirmNotificationRequest(Context context, String notifyId, String itemCode, String coinBalance, boolean isCurrentBilling)
    {
        super(context, -1);
        currentBilling = false;
        notificationId = notifyId;
        this.itemCode  = itemCode;
        this.coinBalance = coinBalance;
        currentBilling = isCurrentBilling;
    }

    @Override
    protected final Message execute(IMarketBillingService service)
        throws RemoteException
    {
        DebugLog.debug("run()");

        Bundle bundle = createRequestBundle("CONFIRM_NOTIFICATIONS");
        // The service accepts an array of IDs, but only this one is sent.
        bundle.putStringArray("NOTIFY_IDS", new String[] {
            notificationId
        });

        Bundle responseBundle = service.sendBillingRequest(bundle);

        ResponseCode responseCode       = parseResponseCode(responseBundle);
        Message      responseMessage    = null;

        // A non-current purchase and an empty or null item code both end with a null Message, so
        // the caller has nothing to forward.
        if (!currentBilling)
        {
            DebugLog.debug((new StringBuilder()).append("mIsCurrentBilling=").append(currentBilling).toString());
        }
        else
        {
            if (itemCode != null && itemCode.length() != 0)
            {
                DebugLog.debug("Send result of the Web API.");

                if (ResponseCode.RESULT_OK != responseCode)
                {
                    // On a failed confirm, the remembered last notification ID is cleared before
                    // the failure message is built.
                    InAppBillingService.clearLastNotificationId2();

                    responseMessage = Message.obtain(null, 8256);
                    responseMessage.setData(responseBundle);
                }
                else
                {
                    responseMessage = Message.obtain(null, 8196);
                    responseMessage.setData(responseBundle);

                    Bundle data = new Bundle();
                    data.putString("itemCode", itemCode);
                    data.putString("coinBalance", coinBalance);

                    responseMessage.setData(data);
                }
            }
            else
            {
                DebugLog.debug("Do not send result of the Web API.");
            }
        }

        // Registration happens after every branch, including those that return null.
        long requestId = parseRequestId(responseBundle);
        ResponseTracker.registerRequest(requestId, this);

        return responseMessage;
    }
}
