package com.norratro.ticket.rpkdata;

/** Shows the downloaded size (KB) on the progress dialog. */
final class ProgressRunnable implements Runnable {
    private final DownloadRunnable owner;
    private final int size;

    ProgressRunnable(DownloadRunnable owner, int size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public final void run() {
        this.owner.owner.progressDialog.setProgress(this.size);
    }
}
