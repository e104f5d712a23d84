package com.galsanix.vividruntime.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Locale;

/**
 *
 * This class handles getting the device reference token
 *
 */
public final class DeviceTokenFetcher {
    public String deviceReferenceToken;
    ProgressDialog progressDialog = null;


    public DeviceTokenFetcher() {
    }

    /**
     * Fetches the devices reference token
     * @param handler the handler to run the dialog on
     * @param context activity that launched the fetch
     * @param dialog_message The text displayed in the alert box
     * @return the reference token
     */
    public final String fetchDeviceReferenceToken(Handler handler,
                                                  Context context, String dialog_message) {

        if (progressDialog != null) {
            // A dialog is already running.
            return "";
        }

        Locale locale = null;
        // The dialog is built on the handler's (UI) thread, so that its dismiss runs there too.
        handler.post(new ShowDialogTask(this, context, dialog_message));

        try {
            com.b.a.a.b.a(context, "APP-PLACEHOLDER", new TokenCallback(this));

            //Local language
            locale = context.getResources().getConfiguration().locale;
            com.b.a.a.b.a().b(locale.toString());

        } catch (Exception ex) {

            String logMsg = null;
            logMsg = "fetchDeviceReferenceTokenWithAppID error:" + ex.toString();
        }


        handler.post(new DismissDialogTask(this));

        String logMsg = "mDeviceReferenceToken:" + deviceReferenceToken;
        return deviceReferenceToken;
    }
}
