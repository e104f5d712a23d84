/*
 * Loads an item's details and the user's coin balance in the background, then shows the item
 * screen or an error dialog on the UI thread. doInBackground stores the item on the activity as
 * soon as the info call succeeds, and only then asks for the balance. The returned response is
 * therefore the balance reply on success and the item-info reply when that call fails.
 * onPostExecute reads the balance from that response and checks both values before showing the
 * view.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinBalanceResponse;
import com.galsanix.vividruntime.api.ItemInfoResponse;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.launcher.DebugLog;

import org.json.JSONException;

/**
 * the asynchronous task of item information from server
 */
final class GetItemInfoTask extends AsyncTask<Object, Integer, Object> {

    /**
     * the parent activity
     */
    private ItemInfoActivity activity;

    GetItemInfoTask(ItemInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ApiResponse result = ItemStoreApi.runItemGetInfo2(
                activity.getApplicationContext(), PurchaseActivityBase.
                getAccessToken(), activity.itemCode);
        // The balance is requested only when the item lookup succeeded; otherwise the lookup's
        // failed state is what onPostExecute reports.
        if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
            activity.item = ((ItemInfoResponse) result.getResponse()).getItem();
            // Get coin balance.
            result = ItemStoreApi.runUserGetCoinBalance2(
                    activity.getApplicationContext(), PurchaseActivityBase.
                    getAccessToken());
        }

        return result;
    }

    @Override
    protected final void onPostExecute(final Object obj) {
        ApiResponse result = (ApiResponse) obj;

        // A result that arrives after the activity has started finishing is dropped without
        // showing anything.
        if (activity.isFinishing()) {
            DebugLog.debug("GetPurchaseOptionsTask:isFinishing()==true");
            return;
        }

        DebugLog.debug("GetItemInfoTask: result=" + result);
        switch (result.getPurchaseState()) {
        case RESULT_OK: // run ok.
            activity.balance = ((CoinBalanceResponse) result
                    .getResponse()).getCoinBalance();
            // An OK reply can still carry a null item or an empty balance; either case is reported
            // as a generic JSON error with dialog 1205 instead of showing the item screen.
            if (activity.item == null || activity.balance == null
                    || activity.balance.length() == 0) {
                DebugLog.debug("GetItemInfoTask: Some JSON elements are empty. ");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
                activity.showDialog(1205);
            } else {
                activity.showItemInfoView();
            }
            break;

        case HTTP_CLIENT_ERROR: // network error.
        case HTTP_SERVER_ERROR: // server error.
        case HTTP_OTHER_RESPONSE_CODE: // cannot run because of other reasons.
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeForNetworkStatus(result.getStatus()));
            activity.showDialog(1000);
            break;

        // A readable server code in the JSON body sets the error code; an unreadable one falls
        // back to the generic JSON error.
        case JSON_RESULT_ERROR: // JSON result error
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
            activity.showErrorDialog(result.getPurchaseState());
            break;
        }
    }
}
