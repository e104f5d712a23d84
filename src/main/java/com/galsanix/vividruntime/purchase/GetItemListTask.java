/*
 * Fetches the coin item list off the UI thread and passes the result to ItemListActivity.
 * doInBackground calls the item-store API with the application context and the shared access
 * token. onPostExecute runs on the UI thread and either stores the items and coin balance on the
 * activity and shows the list, or records an error code through ErrorLogger and opens a dialog.
 * Results that arrive after the activity has started finishing are dropped.
 */
package com.galsanix.vividruntime.purchase;

import android.os.AsyncTask;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinItemListResponse;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.launcher.DebugLog;

import org.json.JSONException;

final class GetItemListTask extends AsyncTask<Object, Object, Object> {

    private ItemListActivity activity;
    
    GetItemListTask(ItemListActivity target) {
        activity = target;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ItemStoreApi.runItemGetList2(activity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        
        ApiResponse apires = (ApiResponse)result;
        
        // No dialog or view work is done once the activity is finishing, because its window is
        // going away.
        if (activity.isFinishing()) {
            DebugLog.debug("GetItemListTask:isFinishing()==true");
            return;
        }

        DebugLog.debug("GetItemListTask: result=" + apires.getPurchaseState());
        // The payload is cast before the state is checked, so the same res supplies the OK data
        // and the server code in the JSON_RESULT_ERROR case.
        CoinItemListResponse res = (CoinItemListResponse) apires.getResponse();
        
        switch (apires.getPurchaseState()) {
        
        case RESULT_OK:
            activity.items = res.getItems();
            activity.balance = res.getCoinBalance();
            // An OK response still counts as a failure when the item list is null or empty, or the
            // balance string is null or empty. For example, zero items leads to dialog 1205
            // instead of an empty list view.
            if (null == activity.items || activity.items.isEmpty()
                    || null == activity.balance || activity.balance.length() == 0) {
                DebugLog.debug("GetItemListTask: Some JSON elements are empty. ");
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
                activity.showDialog(1205);
            } else {
                activity.showItemListView();
            }
            break;
            
        case HTTP_CLIENT_ERROR:
        case HTTP_SERVER_ERROR:
        case HTTP_OTHER_RESPONSE_CODE:
            // All three HTTP failure states share one path: the error code is derived from the
            // response status, then dialog 1000 is shown.
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeForNetworkStatus(apires.getStatus()));
            activity.showDialog(1000);
            break;
            
        case JSON_RESULT_ERROR:
            try {
                // The server's code string is mapped to an error code. If that throws
                // JSONException, the generic JSON error code is stored instead, and dialog 1205 is
                // shown in both cases.
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromJsonString(res.getCode()));
            } catch (JSONException e) {
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromApiResult(ApiResultCode.JSON_ERROR_OTHERS));
            }
            activity.showDialog(1205);
            break;
            
        default:
            activity.showErrorDialog(apires.getPurchaseState());
        }
    }
}
