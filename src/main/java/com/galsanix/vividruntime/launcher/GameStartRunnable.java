/*
 * Runnable that has the handler's service fetch a signature for the downloader, stores it with
 * setSignature and only then calls cancelWaiting, so the signature is already set when the wait is
 * cancelled.
 */
package com.galsanix.vividruntime.launcher;

final class GameStartRunnable implements Runnable {
    private DownloadMessageHandler source;
    private RoDownloader host;

    GameStartRunnable(DownloadMessageHandler source, RoDownloader host) {
        this.source = source;
        this.host = host;
    }

    @Override
    public final void run() {
        host.setSignature(source.service.sendRoRequest(host));
        host.cancelWaiting();
    }
}
