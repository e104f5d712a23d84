/*
 * Runnable that AdWallListView posts five seconds after each load; it calls updateStatusMessage to
 * show or clear the not-found text.
 */
package com.norratro.adwall;

/**
 * ListViewの表示を更新するためのTaskクラス.
 */
final class ListRefreshTask implements Runnable {
    /** ListViewのインスタンス. */
    private AdWallListView listView;
    
    ListRefreshTask(final AdWallListView adWallListView) {
        this.listView = adWallListView;
    }
    
    @Override
    public final void run() {
        this.listView.updateStatusMessage();
    }
}
