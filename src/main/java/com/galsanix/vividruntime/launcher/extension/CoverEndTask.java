/*
 * Runnable that hides the ad cover on the Launcher reached by casting the owner's context, then
 * logs the end; that context must be a Launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.DebugLog;

final class CoverEndTask implements Runnable{
    private MyGgee ggee;

    CoverEndTask(MyGgee ggee) {
        this.ggee = ggee;
    }

    @Override
	public final void run() {
        Launcher view = (Launcher)this.ggee.getContext();
        view.setAdVisible(false);
        DebugLog.debug("***** Cover END! *****");
    }

}
