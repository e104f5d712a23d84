/*
 * Runnable that hides the shared static progress bar with GONE when visible is 0 and shows it for
 * any other value. GONE also releases the bar's layout space.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

final class VisibilityUpdater
    implements Runnable {
    private MyGgee owner;
    private int visible;
    VisibilityUpdater(MyGgee owner, int visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (this.visible == 0) {
            MyGgee.progressBar.setVisibility(View.GONE);
        } else {
            MyGgee.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
