/*
 * Runnable that shows a long toast made only of the system silent-mode icon at the top right,
 * built with the device owner's context. It has to run on a thread with a looper, such as the UI
 * thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

final class SilentModeToast implements Runnable {
    private MyDevice device = null;
    
    SilentModeToast(MyDevice device) {
        this.device = device;
    }

    @Override
	public final void run() {
        ImageView imageView = new ImageView(this.device.getContext());
        imageView.setImageResource(android.R.drawable.ic_lock_silent_mode);

        Toast toast = new Toast(this.device.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(imageView);
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        toast.show();
    }
}
