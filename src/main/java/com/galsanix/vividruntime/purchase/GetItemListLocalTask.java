/*
 * Builds the item list from a JSON string passed to execute rather than from a server call, then
 * fetches the user's coin balance and shows the list or an error dialog. The JSON is parsed in the
 * background and the items are stored on ItemListActivity. An unparsable or empty list sets
 * argumentError and skips the balance call, which leaves the result null. onPostExecute checks
 * that flag before touching the result, then maps the balance reply's state to a view or a dialog.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinBalanceResponse;
import com.galsanix.vividruntime.api.ItemListResponse;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.JsonResponseBase;
import com.galsanix.vividruntime.launcher.DebugLog;

import org.json.JSONException;

/**
 * the asynchronous task of the item list in the local section.
 */
final class GetItemListLocalTask extends
        AsyncTask<String, Integer, ApiResponse> {

    /**
     * the parent activity
     */
    private ItemListActivity activity;

    /**
     * {@code true} if an argument error occured
     */
    private boolean argumentError = false;

    /**
     * the item list parsed from the argument
     */
    private JsonResponseBase request;

    GetItemListLocalTask(ItemListActivity activity) {
        this.activity = activity;
    }

    /**
     * Parse the item list and request the coin balance from the server.
     * <p>
     * This is executed in non-UI thread.
     * </p>
     *
     * @param params the item list JSON
     * @return the result, or {@code null} on an argument error
     */
    private ApiResponse loadItemInfo(String... params) {
        // Only the first parameter is read, so the task must be executed with at least one string.
        String queryString = params[0];
        try {
            request = new ItemListResponse(queryString);
            request.parse();
            activity.items = ((ItemListResponse) request).getItems();

            // A list that parses but holds no items is treated the same as bad JSON.
            if (activity.items == null || activity.items.isEmpty()) {
                argumentError = true;
            }
        } catch (JSONException e) {
            argumentError = true;
        }

        // No balance request is sent for a bad or empty list.
        return (argumentError) ?
                null :
                ItemStoreApi.runUserGetCoinBalance2(activity
                        .getApplicationContext(), PurchaseActivityBase
                        .getAccessToken());
    }

    @Override
    protected final ApiResponse doInBackground(String... params) {
        return loadItemInfo(params);
    }

    @Override
    protected final void onPostExecute(final ApiResponse result) {
        if (activity.isFinishing()) {
            DebugLog.debug("GetItemListLocalTask:isFinishing()==true");
            return;
        }

        // result is null on an argument error, so this check must come before anything reads it;
        // the argument-specific error code and dialog 1205 are used instead.
        if (argumentError) {
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeFromArgument(PurchaseArgumentError.
                    ARGUMENT_JSON_ERROR));
            activity.showDialog(1205);
            return;
        }

        DebugLog.debug("GetItemListLocalTask: result=" +
                result.getPurchaseState());

        switch (result.getPurchaseState()) {
        case RESULT_OK:
            activity.balance = ((CoinBalanceResponse) result
                    .getResponse()).getCoinBalance();
            // An OK balance reply with a missing or empty balance is reported as a generic JSON
            // error instead of showing the list.
            if (activity.balance == null || activity.balance.length() == 0) {
                DebugLog.debug("GetItemListLocalTask:The coin balance of " +
                        "JSON elements is empty.");
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
                activity.showDialog(1205);
            } else {
                activity.showItemListView();
            }
            break;

        case HTTP_CLIENT_ERROR: // network error.
        case HTTP_SERVER_ERROR: // server error.
        case HTTP_OTHER_RESPONSE_CODE: // unexpected error
            // The HTTP failures share the network dialog, with the error code taken from the
            // response status.
            ErrorLogger.setLastErrorCode(ErrorLogger
                    .errorCodeForNetworkStatus(result.getStatus()));
            activity.showDialog(1000);
            break;

        case JSON_RESULT_ERROR: // JSON result error
            try {
                ErrorLogger.setLastErrorCode(ErrorLogger
                        .errorCodeFromJsonString(result.getResponse().getCode()));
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
