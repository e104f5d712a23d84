/*
 * Runs AppDirectory.scanAppDirectory on the stored AppDirectory when executed as a Runnable.
 */
package com.galsanix.vividruntime.utils;

final class ScanTask implements Runnable {
    private AppDirectory tracker;

    ScanTask(AppDirectory appDirectory) {
        this.tracker = appDirectory;
    }

    @Override
    public final void run() {
        AppDirectory.scanAppDirectory(this.tracker);
    }
}
