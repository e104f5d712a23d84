package com.galsanix.vividruntime.utils;

final class ScanTask implements Runnable {
    private AppDirectory tracker;

    ScanTask(AppDirectory appDirectory) {
        this.tracker = appDirectory;
    }

    @Override
    public final void run() {
        AppDirectory.access$1000(this.tracker);
    }
}
