package com.norratro.ticket;

/**
 * Controller of one game's data (RPK): download, trial, update, uninstall and their results.
 */
public interface RpkDataInterface {
    void setLoadListener(LoadListener resultListener, ErrorCodeListener downloadResultListener);

    void setUpdateListener(UpdateCallback callback);

    void onPause();

    void onResume();

    void onDestroy();

    void downloadRpk();

    void playTrial();

    void updateRpk();

    void onUninstall();

    void onResetAccount();

    void checkVersion();

    /** Starts the automatic update check. */
    void start();

    boolean isInstalled();

    /** Whether the last failed or cancelled download was an update of an installed game. */
    boolean hasUpdateError();

    void pauseDownload();
}
