/*
 * Bridges the native runtime library and Java. The native methods are implemented in the library
 * that the static initializer loads, so that load must succeed before any of them is called. The
 * static Java methods are callbacks that forward to the one Launcher stored by set, and several
 * reach a Launcher method under a different name, as the bodies show. Every callback except
 * appFinish and stereoIsAvailability dereferences launcher directly, so set must run first.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.Surface;

public final class Runtime {
    /**
     * The only Launcher the callbacks reach; each call to set replaces it.
     */
    private static Launcher launcher;

    static native String AppManagerInstall(String appId, String path, String directory);

    static native void AppManagerRemove(String appId, String path, String directory);

    public static native int AvatarJavaScript(int id, String script, String argument, byte[] data);

    public static native void DeviceCellChange(int state);

    public static native void DeviceKeyboardHiddenChange(int state);

    public static native void DeviceMutedChange(int state);

    public static native void DeviceNavigationHiddenChange(int state);

    public static native void DeviceRoamingChange(int state);

    public static native void DeviceWifiChange(int state);

    public static native void ExtensionInit(Object extension);

    public static native void HttpResponse(int requestId, int status, int length, int received, int total);

    public static native void LocationChange(int status, double latitude, double longitude, double altitude, double accuracy, double speed, double bearing, double time);

    public static native void MediaManagerInit(Object manager);

    public static native void SensorChangeAccelerometer(float x, float y, float z);

    public static native void SensorChangeGyro(float x, float y, float z);

    public static native void SensorChangeMagnetic(float x, float y, float z);

    public static native void configurationChanged(int type, int value);

    static native void focusChanged(boolean hasFocus);

    static native String getVersion();

    static native String install(String appId, String path, String directory, String title, String type);

    static native void install_error();

    static native void installed();

    static native void keyDown(int keyCode, int scanCode, int metaState);

    static native void keyUp(int keyCode, int scanCode, int metaState);

    static native int launch(int type, Surface surface, String appPath, String dataPath, String appId, String locale, int flags, String[] arguments);

    static native int marketlaunch(int type, Surface surface, String appPath, String dataPath, String appId, String locale, String marketId, String userId, String session, String version, int flags, String[] arguments);

    static native int needInputs();

    static native void pause();

    static native void quit();

    static native int remove(String appId, String path, String directory, String title);

    static native void resume();

    static native int roinstall(String appId, String path, String directory, String title);

    static native String rorequest(String url, String appId, String path, String directory, String title, PackageInfo packageInfo);

    static native void setSurfaceSize(boolean fixed, int width, int height);

    static native void surfaceChanged(int width, int height);

    static native void surfaceDestroyed();

    static native void touchDown(int pointerId, int x, int y, boolean primary);

    static native void touchMove(int pointerId, int x, int y);

    static native void touchUp(int pointerId, int x, int y, boolean primary);

    static native void uninstalled();

    static native boolean waitFlip(int timeout);

    static native boolean waitScreenshot(int timeout, int[] pixels, int size);

    static {
        // API level 4 loads the donut build of the library; every other level loads the default
        // one.
        switch (Build.VERSION.SDK_INT) {
            case 4:
                System.loadLibrary("galsanix_runtime_donut");
                break;
            default:
                System.loadLibrary("galsanix_runtime");
                break;
        }
    }

    /**
     * Reports the launcher's ticket validity.
     */
    public static boolean isUseLocation() {
        return launcher.isTicketValid();
    }

    public static boolean isUseRecord() {
        return launcher.isPaidUser();
    }

    /**
     * Safe to call before set: a null launcher or a failing requestSuspend is ignored.
     */
    static void appFinish() {
        try {
            if (launcher != null) {
                launcher.requestSuspend();
            }
        } catch (Exception e) {
        }
    }

    public static void launchMarket(String url) {
        launcher.launchMarket(url);
    }

    public static void launchRuntime(String url) {
        launcher.launchRuntime(url);
    }

    static void set(Launcher launcher) {
        Runtime.launcher = launcher;
    }

    /**
     * Returns the application context, not the activity.
     */
    public static Context getContext() {
        return launcher.getApplicationContext();
    }

    static void updateResourceCheck(String dir, float[] points) {
        launcher.dispatchSensorData(dir, points);
    }

    static void stereoSetView(boolean enabled) {
        launcher.setUpdateFlag(enabled);
    }

    /**
     * Returns the launcher's brightness value as the depth.
     */
    static float stereoGetDepth() {
        return launcher.getBrightness();
    }

    /**
     * Returns 0 when launcher is unset or getPaymentState throws.
     */
    static int stereoIsAvailability() {
        int ret = 0;
        try {
            ret = launcher.getPaymentState();
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getLocale() {
        return launcher.getLocale();
    }

    public static void launchFinish() {
        launcher.requestFinishAll();
    }

    public static void vibrate(boolean mode) {
        launcher.setVibration(mode);
    }

    /**
     * Forwards the limit to startUpdate.
     */
    static void trialSetTime(int limit) {
        launcher.startUpdate(limit);
    }

    public static void invisibleRuntimeLogo() {
        launcher.postViewReady();
    }
}
