/*
 * Passes device location fixes to the runtime through Runtime.LocationChange and acts as its own
 * LocationListener. setEnable gets the LocationManager when it is first needed and then either
 * stops or calls start. start checks permission and the running flag, records the mode,
 * continuousMode and maxAge, sets mRunning, and posts message 0 to LocationHandler. startLocation
 * registers for updates from the best enabled provider. Each fix is reported with status 0, and a
 * one-shot request stops after the first fix. Errors are reported with zeroed values and stop
 * updates.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.Runtime;

/**
 * 位置情報取得拡張です。
 */
public class MyLocation extends AbstractMyExtension implements LocationListener {

	// define mode
	private final int		modeSingle					= 0;							// シングルモード
	/**
	 * startLocation accepts only modeSingle; for any other stored mode it reports -18 and stops.
	 */
	private final int		modeContinuousFix			= 1;							// 連続取得モード
	private final int		modeFixAlt					= 2;							// 連続取得モード（高度取得可）

	/** 位置更新間隔(ms) */
	private final int		updateIntervalMs			= 1 * 1000 * 60;

	private final int		providerBest				= 1;

	private final int		providerNone				= 0;

	private final int		providerAny					= 1;

	// ///////////////////////////////////////////////////////////////
	// constructor
	// ///////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 *
	 * @param man 拡張マネージャ
	 */
	public MyLocation(ExtensionManager man) {
		super(man);
	}

	// ///////////////////////////////////////////////////////////////
	// member
	// ///////////////////////////////////////////////////////////////
	/**
	 * LocationManager
	 */
	private LocationManager	locationManager				= null;

	/**
	 * 取得対象モード
	 */
	private int				mode						= modeSingle;

	/**
	 * 連続実行モード (1: 一回のみ取得)
	 */
	private int				continuousMode;

	/**
	 * 取得中フラグ
	 */
	private boolean			mRunning					= false;

	/**
	 * max age
	 */
	int						maxAge						= 0;

	/**
	 * has report flg
	 */
	boolean					errorReported				= false;

	/**
	 * Handlerを生成
	 */
	final Handler			handler						= new LocationHandler(this);



	@Override
	public void onLocationChanged(Location location) { // 位置情報変更
		// A good fix clears the error flag. altitudeAccuracy is always sent as 0.
		errorReported = false;
		// 正常取得。
		Runtime
				.LocationChange(
						0, // status
						location
								.getLatitude(), // latitude
						location
								.getLongitude(), // longitude
						location
								.getAltitude(), // altitude
						location
								.getAccuracy(), // accuracy
						0, // 			altitudeAccuracy
						location
								.getBearing(), // heading
						location
								.getSpeed() // speed
				);

		// continuousMode 1, which setEnable sets when continuous is 0, means one fix only, so
		// updates are removed after it.
		if (continuousMode == 1) {
			this.stop();
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
		// A disabled provider is reported as status -29 and ends updates.
		this.setLocationErrorChange(-29);
	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		// Only OUT_OF_SERVICE counts as an error; temporary outages and recovery are not reported.
		switch (arg1) {
		case LocationProvider.OUT_OF_SERVICE:
			this.setLocationErrorChange(-29);
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			break;
		case LocationProvider.AVAILABLE:
			break;
		}
	}

	// ///////////////////////////////////////////////////////////////
	// internal
	// ///////////////////////////////////////////////////////////////
	/**
	 * errorが発生した時のロケーション情報変化通知
	 *
	 * @param error error code
	 */
	final void setLocationErrorChange(int error) {
		errorReported = false;
		String logStr = "setLocationErrorChange error:" + error;

		// All position values are sent as zero with the error status. The stop that follows means
		// setEnable must be called again to resume.
		Runtime
				.LocationChange(
						error, // status
						0, // latitude
						0, // longitude
						0, // altitude
						0, // accuracy
						0, // altitudeAccuracy
						0, // heading
						0 // speed
				);
		this.stop();
	}



	/**
	 * 位置情報取得開始<br/>
	 */
	final void startLocation() {
		try {

			switch (mode) {
			case modeSingle:
				Criteria criteria = new Criteria();
				// Empty Criteria with enabledOnly true chooses among enabled providers. If none is
				// enabled, best is null and the toString below throws, which the catch reports as
				// -18.
				String best = locationManager.getBestProvider(criteria, true);
				String local = "startLocation best:" + best.toString();
				// Minimum interval updateIntervalMs, 1 * 1000 * 60 = 60000 ms, and minimum
				// distance 1 metre.
				locationManager.requestLocationUpdates(best, updateIntervalMs,
						1,
						this);
				break;
			default:
				this.setLocationErrorChange(-18);
				break;
			}
		}
		catch (Exception e) {
			String logStr = "start error[" + e.toString() + "]";
			this.setLocationErrorChange(-18);
		}

	}

	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////
	/**
	 * setEnable<br/>
	 *
	 * @return errno
	 */
	public int setEnable(int flags, int continuous, int maxAgeParam) {
		try {
			if (locationManager == null) {
				// Fetched once and kept for later calls.
				locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			}
		}
		catch (Exception e) {
			String logStr = "LocationManger error:" + e.toString();
			return -18; // エラー
		}

		String logStr = "setEnable flags:" + flags + " continuous:" + continuous + " maxage:" + maxAgeParam;

		int ret;

		if (flags == 0) { // 停止
			this.stop();
			ret = 0;
		}
		else { // 起動
			// A nonzero continuous value asks for repeated fixes (continuousMode 2), and zero asks
			// for a single fix (continuousMode 1); mode is always 0 from here.
			final boolean isVariety = (continuous != 0);
			if (isVariety) {
				ret = start(0, 2, maxAgeParam);
			}
			else {
				ret = start(0, 1, maxAgeParam);
			}
		}
		return ret;
	}

	/**
	 * start method<br/>
	 *
	 * @return errno
	 */
	public int start(int mode, int interval, int maxage) {
		int ret;

		// The order of checks picks the code: no permission (-37) wins over already running (-8),
		// which wins over a missing manager (-18).
		boolean canUseLocation = Runtime.isUseLocation();
		if (canUseLocation == false) {
			// permission エラー
			ret = -37;
		}
		else if (mRunning) { // 取得中
			ret = -8;
		}
		else { // 起動

			// 0の場合は100に設定。
			if (maxage == 0) {
				// A maxage of 0 becomes 100.
				maxage = 100;
			}
			if (locationManager == null) {
				ret = -18; // エラー
			}
			else {
				this.mode = mode;
				this.continuousMode = interval;
				this.maxAge = maxage;
				// Set before posting, so a second start made before the handler runs already gets
				// -8.
				mRunning = true;

				// Registration with the LocationManager happens when the handler processes this
				// message, not on the caller's thread.
				final Message msg = handler.obtainMessage(0);
				handler.sendMessage(msg);
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * stop method<br/>
	 */
	@Override
	public void stop() {
		// Works before any manager exists; in that case only the running flag is cleared.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		mRunning = false;
	}

}
