/*
 * Loads the checkout options and, for each option, its list of coin packs before
 * ChargeCoinActivity builds its views. doInBackground stores the options in optionList and appends
 * one coin list per option to a fresh coinOptionList, so both lists share the same index. The
 * first failing coin call stops the loop, and its response becomes the task's result.
 * onPostExecute, on the UI thread, checks the lists and then calls setupViews or shows the error
 * dialog that fits the state.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinListResponse;
import com.galsanix.vividruntime.api.ItemCodeQuantity;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.PurchaseOption;
import com.galsanix.vividruntime.api.PurchaseOptionsResponse;
import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * the asynchronous task getting the checkout options and their coin lists
 */
final class PurchaseTask extends AsyncTask<Object, Integer, Object> {

    /**
     * the parent activity
     */
    private ChargeCoinActivity activity;

    PurchaseTask(ChargeCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Get checkout option list
        ApiResponse result = ItemStoreApi.runPurchaseGetOptions2(
                activity.getApplicationContext(),
                PurchaseActivityBase.getAccessToken());
        // Coin lists are requested only after the option list has arrived; a failed option call is
        // returned as it is.
        if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
            // Get checkout options
            activity.optionList = ((PurchaseOptionsResponse) result
                    .getResponse()).getOptions();

            // Get coin options
            activity.coinOptionList = new ArrayList<ArrayList<ItemCodeQuantity>>();
            // Each option key gets its own coin request for this item code; with three options and
            // a failure on the second, coinOptionList holds one list and the second call's state
            // is returned.
            for (PurchaseOption option : (ArrayList<PurchaseOption>) activity.optionList) {
                result = ItemStoreApi.runCoinGetList2(activity
                        .getApplicationContext(), PurchaseActivityBase
                        .getAccessToken(), activity.itemCode,
                        option.getKey());

                if (ApiResultCode.RESULT_OK == result.getPurchaseState()) {
                    activity.coinOptionList.add(((CoinListResponse) result
                            .getResponse()).getCoins());
                } else {
                    break;
                }
            }
        }

        // On success this is the last coin-list response, and its OK state stands for the whole
        // run.
        return result;
    }

    @Override
    protected final void onPostExecute(final Object obj) {
        ApiResponse result = (ApiResponse) obj;
        if (activity.isFinishing()) {
            DebugLog.debug("GetPurchaseOptionsTask:isFinishing()==true");
            return;
        }

        DebugLog.debug("GetPurchaseOptionsTask: result=" + result);

        switch (result.getPurchaseState()) {
        // An OK run with no options never enters the loop and leaves coinOptionList empty, which
        // is reported as a generic JSON error through dialog 1205.
        case RESULT_OK: // run ok.
            // check whether each item isn't null
            if (activity.optionList == null || activity.optionList.isEmpty() ||
                    activity.coinOptionList == null ||
                    activity.coinOptionList.isEmpty()) {
                DebugLog.debug("GetPurchaseOptionsTask:Some element of " +
                        "JSON are empty.");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
                activity.showDialog(1205);
                break;
            }

            activity.setupViews();
            break;

        case HTTP_CLIENT_ERROR: // network error.
        case HTTP_SERVER_ERROR: // server error.
        case HTTP_OTHER_RESPONSE_CODE: // cannot run because of other reasons.
            // HTTP failures share the network dialog, with the code taken from the response
            // status.
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeForNetworkStatus(result.getStatus()));
            activity.showDialog(1000);
            break;

        case JSON_RESULT_ERROR: // JSON result error.
            // If the JSON code cannot be read, the generic JSON error code is logged instead.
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
