/*
 * Builds a long Toast that points the user to the location runtime setting, stores it in the
 * SessionManager's shared toast field and shows it. run() needs a Looper thread, such as the UI
 * thread.
 */
package com.galsanix.vividruntime.utils;

import android.widget.Toast;

final class HostToastRunnable implements Runnable{
    private SessionManager manager = null;

    HostToastRunnable(SessionManager manager){
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.toast = Toast.makeText(manager.context,
                                       "Please check 'Runtime' of 'Configuration Editor' of 'Location'",
                                       Toast.LENGTH_LONG);
        manager.toast.show();
    }
}
