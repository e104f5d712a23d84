/*
 * Button listener that finishes the purchase activity with code 0 and then dismisses the dialog
 * whose id the activity keeps in dialogId.
 */
package com.galsanix.vividruntime.purchase;

import android.view.View;

final class CancelDismissClickListener implements View.OnClickListener {
    
    private PurchaseActivityBase activity;
    
    CancelDismissClickListener(PurchaseActivityBase target) {
        activity = target;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finishWithCode(0);
        activity.dismissDialog(activity.dialogId);
    }
    
}
