/*
 * Forwards roaming changes to Runtime as 1 for roaming or 0 for not roaming. It starts disabled
 * and reports only after setEnabled receives a non-zero value.
 */
package com.galsanix.vividruntime.launcher;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public final class RoamingStateListener extends PhoneStateListener {
	private int enabled = 0;
	
	public final void setEnabled(int i){
		enabled = i;
	}
	
	@Override
	public final void onServiceStateChanged (ServiceState serviceState){
		if(enabled != 0){
			if(serviceState.getRoaming()){
				Runtime.DeviceRoamingChange(1);//ローミング中のイベント通知
			}else{
				Runtime.DeviceRoamingChange(0);//ローミング終了のイベント通知
			}
		}
	}

}
