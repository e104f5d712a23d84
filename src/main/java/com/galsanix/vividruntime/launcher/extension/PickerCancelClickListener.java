/*
 * Click listener for the picker dialog's cancel button. It dismisses the dialog, then completes
 * the picker's pendingCallback with false if one is set, which releases a waiting caller.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class PickerCancelClickListener implements View.OnClickListener {
    /** The owner. */
    private MyImagePicker picker;

    //! AlertDialog
    private AlertDialog dialog;

    /**
     * Constructor.
     *
     * @param picker the owner.
     * @param dialog AlertDialog
     */
    PickerCancelClickListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
	public final void onClick(View v) {
    	
        dialog.dismiss();
        if (picker.pendingCallback != null) {
            picker.pendingCallback.setResult(false);
        }
    }

 }
