/*
 * Timer task that, when it fires, completes the picker's focusCallback with false if one is set;
 * the cancel button uses pendingCallback instead.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

final class PickerTimeoutTask extends TimerTask {
    /** The owner. */
    private MyImagePicker picker;

    /**
     * Constructor.
     *
     * @param picker the owner.
     */
    PickerTimeoutTask(MyImagePicker picker) {
        this.picker = picker;
    }

    @Override
	public final void run() {
        if (this.picker.focusCallback != null) {
            this.picker.focusCallback.setResult(false);
        }
    }
}
