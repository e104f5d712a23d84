/*
 * Button listener that finishes the purchase activity with code 1 and then dismisses the dialog
 * whose id the activity keeps in dialogId.
 */
package com.galsanix.vividruntime.purchase;

import android.view.View;

final class RetryDismissClickListener implements View.OnClickListener {
    
    private PurchaseActivityBase activity;
    
    RetryDismissClickListener(PurchaseActivityBase target) {
        activity = target;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finishWithCode(1);
        activity.dismissDialog(activity.dialogId);
    }
    
}
