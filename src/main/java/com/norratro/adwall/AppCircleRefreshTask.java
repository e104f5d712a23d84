/*
 * Runnable that reloads the source's list view; the source posts it on its handler after an ad
 * update event.
 */
package com.norratro.adwall;

final class AppCircleRefreshTask implements Runnable {
    private AppCircleAdSource obj;

    AppCircleRefreshTask(final AppCircleAdSource object) {
        this.obj = object;
    }

    @Override
    public final void run() {
        this.obj.listView.loadAdItems();
    }
}
