/*
 * Starts and stops the accelerometer, gyroscope and magnetic sensors, all feeding one
 * RotationSensorListener. That listener is also given the display rotation and orientation at
 * construction and on each configuration change. Each setter takes a speed, where a positive value
 * starts the sensor and 0 stops it, and records whether it started. pause stops running sensors
 * and marks them suspended, and resume restarts them with their saved speeds. While paused, every
 * setter returns -8.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * センサを扱うクラス。
 * 
 */
@SuppressWarnings("deprecation")
public class MySensor extends AbstractMyExtension {

	/**
	 * センサマネージャ。
	 */
	private SensorManager sensorManager = null;

	/**
	 * 加速度センサ開始フラグ。
	 */
	private boolean accelerometerStarted = false;

	/**
	 * 加速度センサ一時停止フラグ。
	 */
	private boolean accelerometerSuspended = false;

	/**
	 * 加速度センサ時のスピード。
	 */
	private int accelerometerSpeed = 0;

	/**
	 * ジャイロ開始フラグ。
	 */
	private boolean gyroStarted = false;

	/**
	 * ジャイロ一時停止フラグ。
	 */
	private boolean gyroSuspended = false;

	/**
	 * ジャイロ時のスピード。
	 */
	private int gyroSpeed = 0;

	/**
	 * 磁気センサ開始フラグ。
	 */
	private boolean magneticStarted = false;

	/**
	 * 磁気センサ一時停止フラグ。
	 */
	private boolean magneticSuspended = false;

	/**
	 * 磁気センサ時のスピード。
	 */
	private int magneticSpeed = 0;

	/**
	 * Set by pause and cleared by resume and stop. It makes every setter return -8.
	 */
	private boolean paused = false;

	/**
	 * The one listener registered for all three sensor types, so register and unregister calls
	 * must pass this same object.
	 */
	private RotationSensorListener orientationTracker = new RotationSensorListener();

	/**
	 * コンストラクタ。
	 * 
	 * @param extensionManager
	 *            親インスタンス。
	 */
	public MySensor(ExtensionManager extensionManager) {
		super(extensionManager);

		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

		// Display.getRotation is looked up by reflection and only above ECLAIR_MR1. Any failure is
		// ignored and leaves the tracker without rotation info.
		try {
			// This is only for API8
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Configuration info = getContext().getResources().getConfiguration();
				Display display = wm.getDefaultDisplay();

				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation");

				if (null != getRotation) {
					Object result = getRotation.invoke(display);
					orientationTracker.setRotationInfo((Integer) result, info.orientation);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * センサを登録するメソッド。
	 * 
	 * @param type
	 *            センサ種別
	 * @param option
	 *            センサの遅延
	 * @return 結果
	 */
	private int registerSensor(int type, int option) {
		if (sensorManager == null) {
			return -18;
		}

		// Only the first sensor of the type is used. The result is 0 when registered, -31 when the
		// device has none, and -18 when there is no manager or registration is refused.
		List<Sensor> sensors = sensorManager.getSensorList(type);

		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			String log = "registerListener type:" + type;
			if (sensorManager.registerListener(orientationTracker, sensor, option) == true) {

				return 0;
			}
		} else {
			return -31;
		}

		return -18;
	}

	/**
	 * センサを開放するメソッド。
	 * 
	 * @param type
	 *            センサ種別
	 */
	private void unregisterSensor(int type) {
		if (sensorManager == null) {
			return;
		}

		List<Sensor> sensors = sensorManager.getSensorList(type);

		if (sensors.size() > 0) {
			String log = "unregisterSensor type:" + type;
			Sensor sensor = sensors.get(0);
			// Unregisters the same first sensor that registerSensor picked. It does nothing when
			// the device has none.
			sensorManager.unregisterListener(orientationTracker, sensor);
		}
	}

	
	
	/**
	 * センサの種別をチェック
	 * @param value センサ種別
	 * @return 対応してたら0
	 */
	public int checkType(int value){
		// Gets every sensor, then looks for the type mapped from value: 0 accelerometer, 1
		// gyroscope (needs SDK 9 or higher), 2 magnetic field. It returns 0 if one is present.
		List<Sensor> sensors = sensorManager.getSensorList(-1);
		int requestType = -1;
		int index = 0;
		switch(value){
		case 0:
			requestType = Sensor.TYPE_ACCELEROMETER;
			break;
		case 1:
			if(9 > android.os.Build.VERSION.SDK_INT){
				return -1;
			}
			requestType = Sensor.TYPE_GYROSCOPE;
			break;
		case 2:
			requestType = Sensor.TYPE_MAGNETIC_FIELD;
			break;
		}
		for(; index < sensors.size() ;++index){
			if(sensors.get(index).getType() == requestType){
				return 0;
				
			}
		}
		return -1;
	}
	

	
	@Override
	public void configurationChanged(){
		// Repeats the constructor's rotation lookup, so the tracker follows screen rotation.
		try {
			// This is only for API8
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Configuration info = getContext().getResources().getConfiguration();
				Display display = wm.getDefaultDisplay();

				Class<?> displayClass = Class.forName("android.view.Display");
				Method getRotation = displayClass.getMethod("getRotation");

				if (null != getRotation) {
					Object result = getRotation.invoke(display);
					orientationTracker.setRotationInfo((Integer) result, info.orientation);
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void pause() {
		/* センサ停止 */
		if (accelerometerStarted == true) {
			setAccelerometer(0);
			accelerometerSuspended = true;
		}
		if (gyroStarted == true) {
			setGyro(0);
			gyroSuspended = true;
		}
		if (magneticStarted == true) {
			setMagnetic(0);
			magneticSuspended = true;
		}

		paused = true;
	}

	@Override
	public void resume() {
		// paused is cleared first, so the restarts below are accepted. The suspended flags are
		// cleared afterwards.
		paused = false;

		if (accelerometerSuspended)
			setAccelerometer(this.accelerometerSpeed);

		if (gyroSuspended)
			setGyro(this.gyroSpeed);

		if (magneticSuspended)
			setMagnetic(this.magneticSpeed);
		accelerometerSuspended = gyroSuspended = magneticSuspended = false;
	}

	/**
	 * 加速度センサをスタートさせる。
	 * 
	 * @param speed
	 *            加速度センサのスピード。
	 * @return 結果
	 */
	public int setAccelerometer(int speed) {

		int result = -8;

		String log = "setAccelerometer speed:" + speed;

		// A start request while already started returns -8, but stop (speed 0) always goes through
		// unless paused.
		if ((speed != 0) && (this.accelerometerStarted == true)) {
			log = "setAccelerometer error mAccelerometerStart:" + this.accelerometerStarted;

			return -8;
		}

		if (this.paused == true) {
			log = "mIsPause:" + this.paused;

			return -8;
		}

		// 一旦解除
		unregisterSensor(Sensor.TYPE_ACCELEROMETER);
		accelerometerStarted = false;

		// A negative speed counts as stop and returns 0. For example, 5 while stopped registers,
		// returns 0 and saves 5.
		boolean isStart = speed > 0 ? true : false;

		if (isStart) {
			result = registerSensor(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
			if (result == 0) {
				this.accelerometerStarted = true;
				this.accelerometerSpeed = speed;
			}
		} else {
			result = 0;
		}

		return result;

	}

	/**
	 * ジャイロをスタートさせる。
	 * 
	 * @param speed
	 *            ジャイロのスピード。
	 * @return 結果
	 */
	public int setGyro(int speed) {

		int result = -8;

		String log = "setGyro speed:" + speed;

		// Same rules as setAccelerometer: -8 on a repeat start or while paused, and the speed is
		// saved only when registration succeeds.
		if ((speed != 0) && (this.gyroStarted == true)) {
			log = "setGyro mGyroStart:" + this.gyroStarted;

			return -8;
		}

		if (this.paused == true) {
			log = "mIsPause:" + this.paused;

			return -8;
		}

		// 一旦解除
		unregisterSensor(Sensor.TYPE_GYROSCOPE);

		this.gyroStarted = false;

		boolean isStart = speed > 0 ? true : false;

		if (isStart) {
			result = registerSensor(Sensor.TYPE_GYROSCOPE, SensorManager.SENSOR_DELAY_GAME);
			if (result == 0) {
				this.gyroStarted = true;
				this.gyroSpeed = speed;
			}
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * 磁気センサをスタートさせる。
	 * 
	 * @param speed
	 *            磁気センサのスピード。
	 * @return 結果
	 */
	public int setMagnetic(int speed) {

		int result = -8;

		String log = "setMagnetic speed:" + speed;

		// Same rules as setAccelerometer, applied to the magnetic field sensor.
		if ((speed != 0) && (this.magneticStarted == true)) {
			log = "setMagnetic mMagneticStart:" + this.magneticStarted;

			return -8;
		}

		if (this.paused == true) {
			log = "mIsPause:" + this.paused;

			return -8;
		}

		// 一旦解除
		unregisterSensor(Sensor.TYPE_MAGNETIC_FIELD);

		this.magneticStarted = false;

		boolean isStart = speed > 0 ? true : false;

		if (isStart) {
			result = registerSensor(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_GAME);
			if (result == 0) {
				this.magneticStarted = true;
				this.magneticSpeed = speed;
			}
		} else {
			result = 0;
		}

		return result;
	}

	@Override
	public void stop() {
		// paused is cleared before the stop calls, which would otherwise return -8 and leave
		// sensors registered.
		this.paused = false;
		this.setAccelerometer(0);
		this.setGyro(0);
		this.setMagnetic(0);

		// フラグもfalseに
		this.accelerometerStarted = false;
		this.gyroStarted = false;
		this.magneticStarted = false;
	}

}
