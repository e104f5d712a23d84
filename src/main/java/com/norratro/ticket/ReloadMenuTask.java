/*
 * Posted by WebLoadListener for result type 1, so that loadMenu, and through it
 * MenuCallback.showMenu, runs on the view handler's thread.
 */
package com.norratro.ticket;

/**
 * Shows the menu.
 *
 */
final class ReloadMenuTask implements Runnable {
    private WebLoadListener listener;

    ReloadMenuTask(WebLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.webView.loadMenu();
    }
}
