/*
 * Forwards roaming changes from service-state updates to Runtime.DeviceRoamingChange as 1 or 0,
 * but only after SetRoamingflag has stored a nonzero flag.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public class PhoneSignalListener extends PhoneStateListener {

	private int roamingFlag = 0;
	
	public PhoneSignalListener() {
	}

	public void SetRoamingflag(int m_roamingflag) {
		roamingFlag = m_roamingflag;
	}
	
	public void onStatusChanged(String provider, int status,
			Bundle extras) {

	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		// With the default flag of 0, every update is ignored.
		if (roamingFlag != 0) {

			if (serviceState.getRoaming()) {
				com.galsanix.vividruntime.launcher.Runtime.DeviceRoamingChange(1);
			} else {
				com.galsanix.vividruntime.launcher.Runtime.DeviceRoamingChange(0);
			}
		}
	}

}
