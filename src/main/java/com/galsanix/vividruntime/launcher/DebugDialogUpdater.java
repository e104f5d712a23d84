/*
 * Runnable that refreshes its resource-check dialog through ResourceCheckView.refreshDisplay each
 * time it is run.
 */
package com.galsanix.vividruntime.launcher;

final class DebugDialogUpdater implements Runnable {
    private ResourceCheckView dialog;

    DebugDialogUpdater(ResourceCheckView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ResourceCheckView.refreshDisplay(dialog);
    }
}
