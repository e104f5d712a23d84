package com.norratro.ticket;

/**
 * Callback of menu listener.
 */
public interface MenuCallback {
    /**
     * Show menu by activity.
     */
    void showMenu();

    /**
     * Load url by activity.
     * @param url url
     */
    void loadUrl(String url);

    /**
     * Launch game by activity.
     */
    void launchGame();

    /**
     * Launch other menu item.
     * @param url menu id
     */
    void launchMenuItem(String url);
}
