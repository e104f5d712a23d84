package com.norratro.ticket.rpkdata;

/** The download is complete and the install runs: the progress dialog shows it full. */
final class DownloadDoneRunnable implements Runnable {
    private final DownloadRunnable owner;

    DownloadDoneRunnable(DownloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.progressDialog.setProgress(this.owner.owner.appSize);
    }
}
