/*
 * Broadcast receiver that forwards connectivity changes to Runtime as 1 for connected or 0 for not
 * connected. It reads the NetworkInfo extra from the intent. Mobile and WiMAX changes go to
 * DeviceCellChange only while the device's cellEnabled flag is nonzero, and Wi-Fi changes go to
 * DeviceWifiChange only while wifiEnabled is nonzero. Other network types, a missing extra and any
 * exception produce no call.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsanix.vividruntime.launcher.Runtime;

final class NetworkChangeReceiver extends BroadcastReceiver {

    // ---------------------------------------------------------------------
    // Member Variables.
    // ---------------------------------------------------------------------
    /**
     * The device properties owner.
     */
    private MyDevice device;

    // ---------------------------------------------------------------------
    // Constructor.
    // ---------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param d the device.
     */
    NetworkChangeReceiver(MyDevice d) {
        super();
        this.device = d;
    }

    // ---------------------------------------------------------------------
    // BroadcastReceiver implementation.
    // ---------------------------------------------------------------------
    /**
     * @see android.content.BroadcastReceiver#onReceive(
     *     android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // This is null when the intent carries no network info, and the check below skips that
        // case.
        NetworkInfo info =
            (NetworkInfo) intent.getParcelableExtra(
            	ConnectivityManager.EXTRA_NETWORK_INFO);
        try {
            if (info != null) {
                // Each branch tests its enable flag as well as the type. A mobile change with
                // cellEnabled 0 falls through to tests whose type cannot match, so nothing is
                // sent.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE && this.device.cellEnabled != 0) {
                    Runtime.DeviceCellChange(info.isConnected() ? 1 : 0);
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIFI && this.device.wifiEnabled != 0) {
                    Runtime.DeviceWifiChange(info.isConnected() ? 1 : 0);
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIMAX && this.device.cellEnabled != 0) {
                    // WiMAX is reported through the cell channel and uses the same cellEnabled
                    // gate.
                    Runtime.DeviceCellChange(info.isConnected() ? 1 : 0);
                }
            }
        } catch (Exception e) {
            // Ignored.
        }
    }
}
