/*
 * Runs an item checkout off the UI thread for ItemInfoActivity and shows the outcome when it
 * returns. doInBackground first checks the item's purchase limit against the user's payment
 * history. It then asks the server to start a coin purchase and reads a step number from the
 * reply; only step 1 goes on to fetch a payment id, complete the purchase and refresh the coin
 * balance. The limit flag and the step are kept in fields so that onPostExecute, on the UI thread,
 * can pick the dialog or view to show. onPreExecute puts up a busy dialog before any of this
 * starts.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinBalanceResponse;
import com.galsanix.vividruntime.api.CoinStatusResponse;
import com.galsanix.vividruntime.api.ItemOrdersResponse;
import com.galsanix.vividruntime.api.ItemPaymentHistory;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.PaymentIdResponse;
import com.galsanix.vividruntime.api.PurchaseResponse;
import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * the asynchronous task of item checkout
 */
final class PurchaseTask3 extends AsyncTask<Object, Integer, Object> {

    /**
     * the parent activity
     */
    private ItemInfoActivity activity;

    /**
     * the checkout step
     */
    private int purchaseStep;

    /**
     * {@code true} if the purchase limit of the item has been reached
     */
    private boolean exceededLimit = false;

    PurchaseTask3(ItemInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Check if the purchase limit of the item has been reached.
     */
    private PurchaseResponse checkPurchaseLimit() {
        // The response starts as OK so that an item without a limit passes the check in
        // doInBackground without any server call.
        PurchaseResponse result = new PurchaseResponse();
        result.setPurchaseState(ApiResultCode.RESULT_OK);

        // The check is executed only in case of a limited item.
        String purchaseLimitNum = activity.item.getPurchaseLimitNum();
        // A missing limit may arrive as null, as an empty string or as the literal text "null";
        // all three mean the item has no limit, and the OK response is returned unchanged.
        if (purchaseLimitNum == null || purchaseLimitNum.length() == 0 ||
                purchaseLimitNum.equals("null")) {
            return result;
        }
        try {
            // A non-numeric limit throws NumberFormatException here, which the catch below turns
            // into OTHER_ERROR, and that stops the checkout.
            int purchaseLimitNumInt = Integer.parseInt(purchaseLimitNum);
            // The payment history response replaces the OK response, so a failed history call
            // hands its own state back to doInBackground, which then skips the purchase and
            // reports that state.
            result = ItemStoreApi.runItemGetItemPaymentHistory2(
                    activity.getApplicationContext(), PurchaseActivityBase.
                    getAccessToken(), activity.itemCode, null, true);
            if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
                ArrayList<ItemPaymentHistory> itemHis = ((ItemOrdersResponse) result
                        .getResponse()).getOrders();
                // A null order list counts as no purchases, so the limit is not reached.
                if (itemHis != null) {
                    int purchasedNum = 0;
                    // Only entries marked purchased count, each adding its quantity: with a limit
                    // of "3" and purchased entries of quantity 2 and 1, purchasedNum reaches 3,
                    // which is not below 3, so exceededLimit is set.
                    for (ItemPaymentHistory intInt : itemHis) {
                        if (intInt.isPurchased()) {
                            purchasedNum += intInt.getQuantity();
                        }
                    }
                    DebugLog.debug("purchaseLimitNumInt: " +
                            purchaseLimitNumInt + " purchasedNum: " +
                            purchasedNum);

                    // Check if it exceeds the limit
                    if (purchasedNum >= purchaseLimitNumInt) {
                        // Display error(1004)
                        exceededLimit = true;
                        DebugLog.debug("isExceededPurchaseLimit: true");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed parse or an unexpected response type in the cast
            // above, ends the check as OTHER_ERROR.
            result.setPurchaseState(ApiResultCode.OTHER_ERROR);
        }

        // When the limit is reached the state stays OK, so the caller must read exceededLimit to
        // tell that case apart.
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // This placeholder is returned only through the else branch, where it takes the state of
        // the limit check.
        ApiResponse result = new ApiResponse();

        // check if the product doesn't excess it's limited
        PurchaseResponse limitCheckResult = checkPurchaseLimit();
        // The purchase starts only if the limit is not reached and the check itself succeeded; a
        // reached limit comes with an OK state, which is why the flag is tested separately.
        if (!exceededLimit && ApiResultCode.RESULT_OK ==
                limitCheckResult.getPurchaseState()) {

            // purchase start
            result = ItemStoreApi.runPurchaseCoinPurchaseStart2(
                    activity.getApplicationContext(), PurchaseActivityBase.
                    getAccessToken(), activity.itemCode);
            // purchaseStep keeps the coin status for onPostExecute; it stays 0 when the
            // purchase-start call fails, but onPostExecute reads it only on an OK result.
            if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {

                // coin status
                purchaseStep = ((CoinStatusResponse) result.getResponse())
                        .getCoinStatus();
                // Steps other than 1 end the background work here with the OK purchase-start
                // result, and onPostExecute then starts authentication for 2 or shows dialog 1205
                // for 3.
                if (1 == purchaseStep) {

                    ItemInfoActivity.startPurchase();

                    // get payment id
                    result = ItemStoreApi.runItemGetPaymentId2(
                            activity.getApplicationContext(),
                            PurchaseActivityBase.getAccessToken(),
                            activity.itemCode);
                    if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
                        // The payment id is saved before the completion call and passed to it, so
                        // the same id is the one setPurchaseResult receives later.
                        String paymentId = ((PaymentIdResponse) result
                                .getResponse()).getPaymentId();
                        // save payment_id
                        ItemInfoActivity.setPaymentId(paymentId);

                        // purchase the item
                        result = ItemStoreApi
                                .runPurchaseItemPurchaseComplete2(
                                        activity.getApplicationContext(),
                                        PurchaseActivityBase.getAccessToken(),
                                        activity.itemCode, paymentId);

                        if (ApiResultCode.RESULT_OK == result
                                .getPurchaseState()) {

                            // setPurchaseResult runs as soon as completion succeeds and before
                            // the balance refresh; from here on the task returns the balance
                            // call's state, not the purchase's.
                            ItemInfoActivity.setPurchaseResult(paymentId);

                            // Get coin balance
                            result = ItemStoreApi
                                    .runUserGetCoinBalance2(activity
                                            .getApplicationContext(),
                                            PurchaseActivityBase
                                                    .getAccessToken());
                            if (ApiResultCode.RESULT_OK == result
                                    .getPurchaseState()) {
                                activity.balance = ((CoinBalanceResponse) result
                                        .getResponse()).getCoinBalance();
                            } else {
                                // A failed refresh sets the balance to an empty string instead of
                                // keeping the previous value.
                                activity.balance = "";
                            }
                        }
                    }
                }
            }
        } else {
            // A reached limit copies OK here, and a failed check copies its error, so
            // onPostExecute shows the matching dialog.
            result.setPurchaseState(limitCheckResult.getPurchaseState());
        }

        return result;
    }

    @Override
    protected final void onPostExecute(final Object obj) {
        ApiResponse result = (ApiResponse) obj;
        // Once the activity is finishing, no dialog or view is shown, so the result of a task that
        // outlives its screen is dropped.
        if (activity.isFinishing()) {
            DebugLog.debug("GetPurchaseOptionsTask:isFinishing()==true");
            return;
        }

        DebugLog.debug("PurchaseTask: result=" + result);

        switch (result.getPurchaseState()) {
        case RESULT_OK: // run ok.

            // check if it exceeds limitation
            if (exceededLimit) {
                // The limit flag is checked before the step because a reached limit also arrives
                // with an OK state, and purchaseStep was never set in that case.
                ErrorLogger.setLastErrorCode(2145386504);
                activity.showDialog(1004);
                return;
            }

            switch (purchaseStep) {
            case 1:

                // display the resulting dialog
                activity.showSuccessView();
                break;
            case 2:
                activity.startChargeCoinActivity();
                break;
            case 3:
                ErrorLogger.setLastErrorCode(2145386502);
                activity.showDialog(1205);
                break;
            // Step values other than 1, 2 and 3 leave the screen as it is.
            default:
                break;
            }
            break;

        case HTTP_CLIENT_ERROR: // network error.
        case HTTP_SERVER_ERROR: // server error.
        case HTTP_OTHER_RESPONSE_CODE: // cannot run because of other reasons.
            // All three HTTP failures share one network dialog; the error code comes from the
            // status kept in the response.
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeForNetworkStatus(result.getStatus()));
            activity.showDialog(1000);
            break;

        case JSON_RESULT_ERROR: // JSON result error
            // The server's code in the JSON body sets the error code; if it cannot be read, the
            // generic JSON error code is used instead.
            try {
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromJsonString(result
                                .getResponse().getCode()));
            } catch (JSONException e) {
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
            }
            activity.showDialog(1205);
            break;

        default:
            // Any other result state goes to the activity's generic error dialog.
            activity.showErrorDialog(result.getPurchaseState());
            break;
        }
    }

    /**
     * This runs on the UI thread before doInBackground, so the busy dialog is up for the whole
     * checkout.
     */
    @Override
    protected final void onPreExecute() {

        // show the busy icon
        activity.showUnderProcessView();
    }
}
