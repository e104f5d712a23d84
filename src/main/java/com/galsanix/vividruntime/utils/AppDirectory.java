package com.galsanix.vividruntime.utils;

import android.content.Context;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.AppRegistry;

import java.io.File;

public final class AppDirectory {
    
    private Context context;
    String rootDir;
    
    public AppDirectory(Context context, String path) {
        this.context = context;
        this.rootDir = path;
    }

    /**
     * Clears the data of every app directory whose name is a numeric id
     */
    static void scanAppDirectory(AppDirectory directory) {
        String logMsg = "mRootdir:" + directory.rootDir;
        File root = new File(directory.rootDir);
        if (root.isDirectory()) {
            String[] apps = root.list();
            for (int i = 0; i < apps.length; i++) {
                String appMsg = "apps[" + i + "]:" + apps[i];
                try {
                    Integer.parseInt(apps[i]);
                } catch (Exception e) {
                    // Not an app id
                    continue;
                }
                directory.clearAppData(apps[i]);
            }
        }
    }
    
    /**
     * Starts scanning the application directory
     */
    public final void startScan() {
        //start a new thread for asynchronous scanning
        Thread thread = new Thread(new ScanTask(this));
        thread.start();
    }
    
    /**
     * Clean out the application data of the location
     * @param gameId Game containing the application to be deleted
     */
    public final boolean clearAppData(String gameId) {
        final boolean CLEAR_FAILED = false;
        final boolean CLEAR_OK = true;

        String appTopDir;

        // Is the app in the AppRegistry? if yes return as failure.
        AppInfo appinfo = AppRegistry.getAppInfo(this.context, gameId);

        if (appinfo != null) {
            // If app is in registry, then we cant delete as failure.
            return CLEAR_FAILED;
        }

        try {
            // Get the apps top dir, and check it's not a terminator tag, if yes
            // then exit.
            appTopDir = this.rootDir + "/" + gameId;
            File terminator = new File(appTopDir + "/" + ".manager");
            if (terminator.isFile()) {
                // Terminator tag file exists. Don't delete.
                return CLEAR_FAILED;
            }

            RuntimeUtils.removeTreeStrict(new File(appTopDir + "/res/"));
            new File(appTopDir + "/res.pak").delete();
            new File(appTopDir + "/config.xml").delete();

        } catch (Exception e) {
            // Ignore any exception
        }
        String logMsgBuf = "clearAppData ok id:" + gameId;
        return CLEAR_OK;
    }
}
