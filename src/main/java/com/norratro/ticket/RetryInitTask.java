/*
 * Posted by GameLoadListener for result type 1. It asks the menu to refresh its version info on
 * the handler's thread, passing the menu's host activity.
 */
package com.norratro.ticket;

/**
 * Refreshes the version information of the menu.
 *
 */
final class RetryInitTask implements Runnable {
    private GameLoadListener listener;

    RetryInitTask(GameLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.menu.refreshVersionInfo(this.listener.menu.activity);
    }
}
