/*
 * Opens a mail app with a prefilled support message to the runtime's default host. The subject is
 * the app id. The body starts with blank lines for the user, followed by a marked section holding
 * the payment result and the last error code. If no activity can handle the intent, the resulting
 * exception is swallowed and nothing happens.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.norratro.vividruntime.gg_1249.R;

final class SupportMailClickListener implements View.OnClickListener {
    
    private PurchaseActivityBase activity;
    
    SupportMailClickListener(PurchaseActivityBase target) {
        activity = target;
    }
    
    @Override
    public final void onClick(View v) {
        String message = "\n\n\n" + activity.getString(R.string.support_mail_do_not_delete_this_section) + "\n";
        message += activity.getString(R.string.support_mail_payment_id, PurchaseActivityBase.paymentResult) + "\n";
        // The error code is written in hexadecimal; for example, 513 appears as "201".
        message += activity.getString(R.string.support_mail_error_code, Integer.toHexString(ErrorLogger.getLastErrorCode()));
        Uri uri = Uri.parse("mailto:" + RuntimeConstants.defaultHost);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, PurchaseActivityBase.getAppId());
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // No Mail application might be available
        }
    }
    
}
