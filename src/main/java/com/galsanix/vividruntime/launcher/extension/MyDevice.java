/*
 * Bridges device state to the runtime. It reads ringer mode, network, roaming, telephony and
 * configuration values on request, and fires muted and hidden-state change events through static
 * Runtime calls only when the matching enable flag is non-zero. The constructor registers a
 * connectivity receiver and a service-state listener, and stop() removes both. Muted state is
 * static, so the static headset and volume-button setters share it with resume(). Configuration
 * and focus-gain callbacks compare the hidden states against the stored ones.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.RoamingStateListener;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MyDevice extends AbstractMyExtension {
	/**
	 * Static so that every instance and the static setters share one last-reported value; true
	 * whenever the ringer mode is anything but normal.
	 */
	private static boolean muted;//最後に取得したミュート状態
	/**
	 * Non-zero lets muted events fire; static for the same reason as muted.
	 */
	private static int mutedEnabled = 0;//mutedイベントの発生許可

	/**
	 * While true, getMutedState reports 0 and resume ignores ringer changes.
	 */
	private static boolean volumeButtonPushed = false;
	/**
	 * Like volumeButtonPushed: while true, muted is reported as 0 and resume leaves the stored
	 * state alone.
	 */
	private static boolean headsetPlugged = false;
	int cellEnabled = 0;//cellイベント発生の許可
	int wifiEnabled = 0;//wifiイベント発生の許可
	private AudioManager audioManager;

	/**
	 * Set the first time getMutedState sees a non-normal ringer mode and posts the toast, so later
	 * calls do not post again.
	 */
	private boolean mutedChangePending = false;
	//hidden関係
	private int keyboardHiddenEnabled = 0;
	/**
	 * Last seen hidden states; addEventConfigChanged compares new values against these so events
	 * fire only on a change.
	 */
	private int keyboardHiddenStatus = 0;
	private int navigationHiddenEnabled = 0;
	private int navigationHiddenStatus = 0;
	private RoamingStateListener phoneStateListener;
	private BroadcastReceiver connectivityReceiver;
	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	private Handler handler;

	public MyDevice(ExtensionManager em) {
		super(em);
		telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// Bound to the constructing thread's looper, so the posted toast runs on that thread.
		handler = new Handler();
		try{
			connectivityReceiver = new NetworkChangeReceiver(this);
			phoneStateListener = new RoamingStateListener();
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
			IntentFilter intent = new IntentFilter();
			intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getContext().registerReceiver(connectivityReceiver,intent);
			// Silent and vibrate both count as muted.
			muted = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) ? false : true;
		}catch(Exception e){
			DebugLog.error(e.getMessage());
			// Returning here skips the configuration read, so both hidden statuses keep their
			// initial 0.
			return;
		}
		try{
			//debug
			Configuration conf = getContext().getResources().getConfiguration();
			DebugLog.info("Configuration: "+conf);
			DebugLog.info("hardKeyboardHidden:"+conf.hardKeyboardHidden);
			DebugLog.info("keyboard:"+conf.keyboard);
			DebugLog.info("keyboardHidden:"+conf.keyboardHidden);
			DebugLog.info("navigation:"+conf.navigation);
			DebugLog.info("navigationHidden:"+conf.navigationHidden);
			//debugend
			keyboardHiddenStatus = isKeyboardHidden(conf);
			navigationHiddenStatus = isNavigationHidden(conf);
			DebugLog.info("mKeyboardHiddenStatus:"+keyboardHiddenStatus);
			DebugLog.info("mNavigationHiddenStatus:"+navigationHiddenStatus);
		}catch(Exception e){
		}
	}
	/**
	 * Fires each event only when it is enabled and the new state differs from the stored one, then
	 * stores both states even when disabled. Enabling an event later therefore does not replay a
	 * change made while it was off. Example: stored navigation 1, new 0, enabled gives
	 * DeviceNavigationHiddenChange(0); a repeat call with 0 fires nothing.
	 */
	private void addEventConfigChanged(Configuration conf){
		final int newKeyboardHidden = isKeyboardHidden(conf);
		final int newNavigationHidden = isNavigationHidden(conf);
		if(keyboardHiddenEnabled!=0){
			DebugLog.debug("keyhidden:"+newKeyboardHidden);
			DebugLog.debug("mKeyboardHiddenStatus:"+keyboardHiddenStatus);
			if(keyboardHiddenStatus != newKeyboardHidden){
				//モード変更があった時だけ
				DebugLog.info("keyboard hidden addEvent:"+newKeyboardHidden);
				Runtime.DeviceKeyboardHiddenChange(newKeyboardHidden);
			}
		}
		if(navigationHiddenEnabled!=0){
			DebugLog.debug("newNavigationHidden:"+newNavigationHidden);
			DebugLog.debug("mNavigationHiddenStatus:"+navigationHiddenStatus);
			if(navigationHiddenStatus!=newNavigationHidden){
				//モード変更があった時だけ
				DebugLog.debug("navigation hidden addEvent:"+newNavigationHidden);
				Runtime.DeviceNavigationHiddenChange(newNavigationHidden);
			}
		}
		keyboardHiddenStatus = newKeyboardHidden;
		navigationHiddenStatus = newNavigationHidden;
	}

	@Override
	public void configurationChanged(){
		Configuration conf = getContext().getResources().getConfiguration();
		DebugLog.debug("configurationChanged:" + conf);
		addEventConfigChanged(conf);
	}

	@Override
	public void focusChange(boolean gainFocus){
		// Re-checks the ringer mode through resume() whether focus was gained or lost.
		resume();
	}

	@Override
	public void focusChanged(boolean hasFocus){
		// Only gaining focus rereads the configuration; losing focus does nothing.
		if (hasFocus) {
			Configuration conf = getContext().getResources().getConfiguration();
			DebugLog.info("focusChanged:" + conf);
			addEventConfigChanged(conf);
		}
	}

	public String getCarrierName(){
		String ret = null;
		try {
			// A throwing call leaves null as the result.
			ret = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
			DebugLog.error("getLine1Number error [" + e.toString() + "]");
		}

		return ret;
	}

	public int getCellState() {
		int ret = 0;
		try {
			DebugLog.info("getCellState");
			// Connected WiMAX counts as cellular and wins. Otherwise the mobile network decides,
			// and null info there throws inside the try, which yields 0.
			final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if (info != null) {
				if (info.isConnected()) {
					ret =  1;
					return ret;
				}
			}
			final NetworkInfo info2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			DebugLog.info("info.isConnected():" + info2.isConnected());
			ret =  info2.isConnected() ? 1 : 0;
		} catch (Exception e) {
			DebugLog.error("getCellState error [" + e.toString() + "]");
			ret = 0;
		}
		return ret;
	}
	public String getImei() {
		return RuntimeUtils.getDeviceIdPrefix(getContext()) + RuntimeUtils.getDeviceId(getContext());
	}

	public String getImsi() {
		return RuntimeUtils.getImsi(telephonyManager);
	}

	public int getKeyboardHiddenState() {
		return keyboardHiddenStatus;
	}

	public int getMutedState() {
		int ret = 0;
		try{
			// A pushed volume button or a plugged headset forces 0 regardless of ringer mode.
			if (volumeButtonPushed) {
				ret = 0;
			} else if(headsetPlugged) {
				ret = 0;
			}else {
				int ringerMode = audioManager.getRingerMode();
				// Nothing in this class clears the flag, so the toast is posted at most once per
				// instance.
				if (!mutedChangePending && AudioManager.RINGER_MODE_NORMAL != ringerMode) {
					mutedChangePending = true;
					//マナーモード時のみ
					handler.post(new SilentModeToast(this));
				}
				// Normal maps to 0, silent or vibrate to 1; an exception leaves 0.
				ret = (AudioManager.RINGER_MODE_NORMAL == ringerMode) ? 0 : 1;
			}
		}catch(Exception e){
			DebugLog.error("getMutedState error [" + e.toString() + "]");
		}
		return ret;
	}

	public int getNavigationHiddenState() {
		return navigationHiddenStatus;
	}

	public String getPhoneNumber() {
		String ret = null;
		try {
			ret = telephonyManager.getLine1Number();
		} catch (Exception e) {
			DebugLog.error("getLine1Number error [" + e.toString() + "]");
		}

		return ret;
	}

	public String getPlatformInfo() {
		String ret  = null;
		try {
			// Yields eight semicolon-separated fields with an empty third one, shaped like
			// maker;model;;Android;release;ARM;abi;features. The last field may be empty.
			ret = android.os.Build.MANUFACTURER + ";" + android.os.Build.MODEL + ";;Android;" + android.os.Build.VERSION.RELEASE + ";ARM;" + android.os.Build.CPU_ABI + ";" + getCPUFeatures();
		} catch (Exception e) {
			DebugLog.error("getPlatformInfo error [" + e.toString() + "]");
		}
		return ret;
	}


	public int getRoamingState() {
		boolean ret = false;
		try {
			ret = telephonyManager.isNetworkRoaming();
		} catch (Exception e) {
			//そんときはfalse
			ret = false;
		}
		// Roaming gives 1; not roaming or a failed query gives 0.
		return ret ? 1 : 0;
	}


	public int getWifiState() {
		int ret = 0;
		try {
			DebugLog.info("getWifiState");
			// Null info makes isConnected throw, and the catch turns that into 0.
			final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			DebugLog.info("info.isConnected():" + info.isConnected());
			ret = info.isConnected() ? 1 : 0;
		} catch (Exception e) {
			DebugLog.error("getWifiState error [" + e.toString() + "]");
			ret = 0;
		}
		return ret;
	}
	private int isKeyboardHidden(Configuration conf) {
		return 1;
	}
	private int isNavigationHidden(Configuration conf) {
		int ret = 1;
		try{
			ret = Launcher.eventDispatcher.getConfigFlag(conf);
		}catch(Exception e){
			//エラーが起こったらnavigation無しとする
			DebugLog.debug("isNavigationHidden not xperia play");
			ret = 1;
		}
		return ret;
	}
	/**
	 * Recomputes muted from the ringer mode. If no override is active and the value differs, it
	 * fires DeviceMutedChange when enabled. The stored value is updated even when events are
	 * disabled. Example: stored false, ringer now silent, enabled gives event 1 and stores true.
	 */
	@Override
	public void resume() {
		DebugLog.debug("resume mMuted:" + muted);
		DebugLog.debug("mAudio.getRingerMode:"+audioManager.getRingerMode());

		boolean b = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) ? false : true;
		DebugLog.debug("b:" + b + "isVolumeButtonPushed:" + volumeButtonPushed + " isHeadsetPluged:" + headsetPlugged);
		if (!volumeButtonPushed && !headsetPlugged) {
			if (b != muted) {
				DebugLog.debug("muted change volume:" + b);
				if (mutedEnabled != 0) {
						Runtime.DeviceMutedChange(b ? 1 : 0);
				}
				muted = b;
			}
		}
	}

	public int setCellEnable(int enabled) {
		this.cellEnabled = enabled;
		return 0;

	}

	public int setKeyboardHiddenEnable(int enabled) {

		this.keyboardHiddenEnabled = enabled;
		return 0;

	}

	public int setMutedEnable(int enabled) {
		MyDevice.mutedEnabled = enabled;
		return 0;

	}

	public int setNavigationHiddenEnable(int enabled) {

		this.navigationHiddenEnabled = enabled;
		return 0;
	}

	public int setRoamingEnable(int enabled) {

		// Roaming enabling goes to the service-state listener rather than to a field here.
		phoneStateListener.setEnabled(enabled);
		return 0;

	}

	public int setWifiEnable(int enabled) {

		this.wifiEnabled = enabled;
		return 0;
	}

	/**
	 * 停止処理
	 * @category Runtime Control
	 */
	@Override
	public void stop() {
		// Undoes both registrations made in the constructor.
		getContext().unregisterReceiver(connectivityReceiver);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	/**
	 * Scans every line of /proc/cpuinfo and keeps the text after the first colon of the last line
	 * starting with Features, leading space included. It returns an empty string when no such line
	 * exists or reading fails.
	 */
	private String getCPUFeatures(){
		String ret = "";
		try{
			File f = new File("/proc/cpuinfo");
			BufferedReader br= null;
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			br = new BufferedReader(new InputStreamReader(fis));
			String buf;
			while((buf=br.readLine())!=null){
				if(buf.startsWith("Features"))
					ret = buf.substring(buf.indexOf(':')+1);
				DebugLog.info(buf);
			}
			br.close();
		}catch(Exception e){
			DebugLog.info("getFeatures error ["+e.toString()+"]");
		}
		return ret;
	}
	public static final boolean getHeadsetPluged() {
		return headsetPlugged;
	}
	/**
	 * Stores the headset flag first, then acts only when the volume-button override is off, events
	 * are enabled and the ringer is silent or vibrate. In that case plugging in reports 0 and
	 * unplugging reports 1; with a normal ringer nothing is sent. It takes a Context because,
	 * being static, it has no instance audio manager.
	 */
	public static final void setHeadsetPluged(boolean b,Context context) {
		headsetPlugged = b;
		DebugLog.debug("setHeadsetPluged");
		if (!volumeButtonPushed) {
			boolean b2 = (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) ? false : true;
			if (mutedEnabled != 0) {
				if (b) {//ヘッドセットが刺さった
					if (b2 == true) {
						DebugLog.debug("DeviceMutedChange:0");
						Runtime.DeviceMutedChange(0);
						muted = false;
					}
				} else {//ヘッドセットが抜けた
					if (b2 == true) {
						DebugLog.debug("DeviceMutedChange:1");
						Runtime.DeviceMutedChange(1);
						muted = true;
					}
				}
			}
		}
	}
	/**
	 * Pushing reports 0 once if the stored state is muted and events are enabled; false only
	 * clears the flag.
	 */
	public static final void setVolumeButtonPushed(boolean b) {
		DebugLog.debug("setVolumeButtonPushed");
		volumeButtonPushed = b;
		if (b == true) {
			//サイレントモードを解除した
			if (mutedEnabled != 0) {
				if (muted == true) {
					DebugLog.debug("DeviceMutedChange:0");
					Runtime.DeviceMutedChange(0);
					muted = false;
				}
			}
		}
	}
}
