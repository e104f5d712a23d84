package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class PickerCameraClickListener implements View.OnClickListener {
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
    PickerCameraClickListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
	public final void onClick(View v) {
    	
        dialog.dismiss();
        // Open the camera.
        picker.handler.sendMessage(picker.handler.obtainMessage(1, null));
    }

 }
