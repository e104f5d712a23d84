/*
 * Broadcast receiver that sends runtime and system intents to the launcher according to their
 * action string. Install, uninstall and install-error broadcasts reach Runtime only while the
 * launcher is in game-center mode. Headset plugs update MyDevice, clock or time-zone changes
 * cancel the launcher's pending update task, and a finish broadcast clears debug mode and quits
 * the runtime. Any other action is ignored.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.extension.MyDevice;

final class AppEventReceiver extends BroadcastReceiver {
    private Launcher launcher;
    AppEventReceiver(Launcher owner) {
        launcher = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String debug = "ApplicationsIntentReceiver:" + intent;
        if (intent.getAction().equals("android.intent.action.vividruntime.installed")) {
            if (launcher.isGameCenterMode()) {
                Runtime.installed();
            }
        } else if (intent.getAction().equals("android.intent.action.vividruntime.uninstalled")) {
            if (launcher.isGameCenterMode()) {
                Runtime.uninstalled();
            }
        } else if (intent.getAction().equals("android.intent.action.vividruntime.installerror")) {
            if (launcher.isGameCenterMode()) {
                Runtime.install_error();
            }
        } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // The headset extra "state" is 1 when plugged in; any other value, including the
            // default 0 used when the extra is missing, counts as unplugged.
            int state = intent.getIntExtra("state", 0);
            boolean plugged = (state == 1);
            String log = "plugged:" + plugged;
            MyDevice.setHeadsetPluged(plugged, context);
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            String log = "action:" + intent.getAction();
            // The update task may not have been created, hence the null check before cancelling.
            if (launcher.updateTask != null) {
                launcher.updateTask.stopTimer();
            }
        } else if (intent.getAction().equals("android.intent.action.vividruntime.screenshot") ||
                   intent.getAction().equals("android.intent.action.vividruntime.delete_screenshot")) {
            // screenshot actions need no handling here
        } else if (intent.getAction().equals("android.intent.action.vividruntime.finish")) {
            // Debug mode is cleared before quitRuntime runs, so the quit path sees it off.
            launcher.debugMode = false;
            launcher.quitRuntime();
        }
    }
}
