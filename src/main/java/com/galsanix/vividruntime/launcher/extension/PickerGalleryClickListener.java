package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

final class PickerGalleryClickListener implements View.OnClickListener {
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
    PickerGalleryClickListener(MyImagePicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
	public final void onClick(View v) {
    	
        dialog.dismiss();
        // Open the gallery.
        picker.handler.sendMessage(picker.handler.obtainMessage(2, null));
    }

 }
