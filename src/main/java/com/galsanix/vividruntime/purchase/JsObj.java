/*
 * A bridge that page JavaScript calls to close the purchase activity, get a PayPal device token,
 * and report the purchase outcome. It shares the activity's purchaseSucceeded flag. result() sets
 * the flag, and close() reads it, so a close request from the page is ignored once success has
 * been reported. The methods are invoked on the WebView's JavaScript bridge thread, not the UI
 * thread.
 */
package com.galsanix.vividruntime.purchase;

import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.DeviceTokenFetcher;
import com.galsanix.vividruntime.utils.noProguardInterface;
import com.norratro.vividruntime.gg_1249.R;

class JsObj implements noProguardInterface {
    
    final WebPurchaseActivity activity;
    
    JsObj(WebPurchaseActivity target) {
        activity = target;
    }
    
    @JavascriptInterface
    public void close() {
        DebugLog.debug("JsObj:close()");
        // Once success has been reported, the page cannot finish the activity.
        if (!activity.purchaseSucceeded) {
            activity.finish();
        }
    }
    
    @JavascriptInterface
    public String getDeviceTokenForPayPal() {
        DebugLog.debug("JsObj:getDeviceTokenForPayPal()");
        String deviceReferenceToken;
        try {
            // Any exception from the fetch turns into an empty string, so the page always gets a
            // String back and never sees the exception.
            deviceReferenceToken =
                    new DeviceTokenFetcher().fetchDeviceReferenceToken(activity.handler, activity,
                            activity.getString(R.string.main_wait_message));
        } catch (Exception e) {
            DebugLog.debug("getDeviceTokenForPayPal error:" + e.toString());
            deviceReferenceToken = "";
        }
        return deviceReferenceToken;
    }
    
    /**
     * @param callback "1"=OK, "2"=Cancel other=Error
     */
    @JavascriptInterface
    public void result(String callback) {
        DebugLog.debug("JsObj:result()=" + callback);
        
        // Because the literal is the receiver of equals, a null callback matches neither "1" nor
        // "2" and goes to the failure branch.
        if ("1".equals(callback)) {
            
            // Success
            activity.purchaseSucceeded = true;
            DebugLog.debug("mIsPurchaseSucceeded=" + activity.purchaseSucceeded);
            // The success follow-up runs on a new thread instead of the bridge thread that called
            // this method.
            new Thread(new PurchaseResultRunnable(this)).start();
        
        } else if ("2".equals(callback)) {
            
            // User cancel
            activity.purchaseSucceeded = false;
            DebugLog.debug("mIsPurchaseSucceeded=" + activity.purchaseSucceeded);
            activity.finish();
            
        } else {
            
            // Failed
            activity.purchaseSucceeded = false;
            DebugLog.debug("mIsPurchaseSucceeded=" + activity.purchaseSucceeded);
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromPurchaseError(PurchaseErrorKind.FAILED));
            // Any value other than "1" or "2", including null, records a FAILED purchase error and
            // finishes with code 201.
            activity.finishWithCode(201);
        }
    }

}
