/*
 * Builds a long Toast that points the user to the audio recording runtime setting, stores it in
 * the SessionManager's shared toast field and shows it. run() needs a Looper thread, such as the
 * UI thread.
 */
package com.galsanix.vividruntime.utils;

import android.widget.Toast;

final class AudioToastRunnable implements Runnable{

    private SessionManager manager = null;

    AudioToastRunnable(SessionManager manager){
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.toast = Toast.makeText(manager.context,
                                       "Please check 'Runtime' of 'Configuration Editor' of 'Audio Recording'",
                                       Toast.LENGTH_LONG);
        manager.toast.show();
    }
}
