/*
 * Runnable that paints the Launcher background with the owner's surfaceShadowColor, shows the ad
 * cover and logs it; casting the owner's context requires it to be a Launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.DebugLog;

final class CoverStartTask implements Runnable{
    private MyGgee ggee;

    CoverStartTask(MyGgee ggee) {
        this.ggee = ggee;
    }

    @Override
	public final void run() {
        Launcher view = (Launcher)this.ggee.getContext();
        view.setBackgroundColor(this.ggee.surfaceShadowColor);
        view.setAdVisible(true);
        DebugLog.debug("***** Cover START! *****");
    }

}
