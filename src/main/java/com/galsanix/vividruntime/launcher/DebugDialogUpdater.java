/*
 * Runnable that refreshes its resource-check dialog through ResourceCheckView.refreshDialog each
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
        ResourceCheckView.refreshDialog(dialog);
    }
}
