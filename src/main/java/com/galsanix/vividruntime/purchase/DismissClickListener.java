/*
 * Button listener that only dismisses the activity's current dialog, found through dialogId,
 * without finishing the activity or setting a code.
 */
package com.galsanix.vividruntime.purchase;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    
    private PurchaseActivityBase activity;
    
    DismissClickListener(PurchaseActivityBase target) {
        activity = target;
    }
    
    @Override
    public final void onClick(View v) {
        activity.dismissDialog(activity.dialogId);
    }
    
}
