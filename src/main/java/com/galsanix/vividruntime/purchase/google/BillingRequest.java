/*
 * Base for requests sent to the market billing service. A subclass builds its bundle with
 * createRequestBundle, passes it to the service in execute and reads the reply with the static
 * parse helpers. The request code fixed at construction is exposed through getRequestCode.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public abstract class BillingRequest
{
    private final Context context;
    private final int requestCode;

    public BillingRequest(Context context, int code)
    {
        this.context = context;
        this.requestCode = code;
    }

    protected abstract Message execute(IMarketBillingService billingService) throws RemoteException;

    /**
     * A missing RESPONSE_CODE yields -1, which fromCode maps to RESULT_ERROR, as it does any
     * number past the enum's range.
     */
    protected static ResponseCode parseResponseCode(Bundle in_response)
    {
        int intCode = (int) in_response.getInt("RESPONSE_CODE", -1);
        return ResponseCode.fromCode(intCode);
    }

    /**
     * @return  リクエストの固有ID
     */
    protected static long parseRequestId(Bundle in_response)
    {
        long requestID;
        requestID = in_response.getLong("REQUEST_ID", -1);
        return requestID;
    }

    public final int getRequestCode()
    {
        return requestCode;
    }

    protected final Bundle createRequestBundle(String billingRequest)
    {
        Bundle bundle = new Bundle();
        bundle.putString("BILLING_REQUEST", billingRequest);
        bundle.putInt("API_VERSION", 1);
        bundle.putString("PACKAGE_NAME", context.getPackageName());
        return bundle;
    }
}
