/*
 * Maps the center key and alt+back onto two runtime key codes, swapping them when an input device
 * labels its center key with the character tested below. The constructor scans the devices once to
 * fix the swap, and handleKeyEvent then forwards only down and up actions to Runtime.
 * getConfigFlags returns 1 when navigation is hidden, or, on the single build matched by
 * Build.DISPLAY, when the hard keyboard is hidden; otherwise it returns 0.
 */
package com.galsanix.vividruntime.launcher;

import android.content.res.Configuration;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

final class KeySwapHandler extends ConfigKeyHandler {

	private boolean swapped;
	private KeyHost owner2;

	KeySwapHandler(KeyHost launcher) {
		super(launcher);
		owner2 = launcher;
		final int[] devices = InputDevice.getDeviceIds();
		boolean b = false;
		if(devices != null) {
			for(int i = 0; i < devices.length; ++i) {
				final KeyCharacterMap keyMap = KeyCharacterMap.load(devices[i]);
				if (keyMap != null &&
					(int) '\u25cb' == keyMap.getDisplayLabel(KeyEvent.KEYCODE_DPAD_CENTER)) {
					b = true;
					break;
				}
			}
		}
		swapped = b;
		String x = "mXOkeysSwapped:" + swapped;
	}

	@Override
	public final int getConfigFlags(Configuration newConfig) {
		boolean b = false;
		if("3.0.A.2.181".equalsIgnoreCase(Build.DISPLAY)) {
				if (newConfig.hardKeyboardHidden == 
					Configuration.HARDKEYBOARDHIDDEN_YES) {
					b = true;
				}
		} else {
			if (newConfig.navigationHidden == 
				Configuration.NAVIGATIONHIDDEN_YES) {
				b = true;
			} 
		}
		return b ? 1 : 0;
	}


	@Override
	public final void handleKeyEvent(KeyEvent event) {
		int key = 0;
		int keyCode = event.getKeyCode();
		
		// Center sends 97 and alt+back sends 96, reversed when swapped. Any other key leaves key
		// at 0, so the event is dropped.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			if(swapped)
				key = 96;
			else
				key = 97;
		} 
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.isAltPressed())
		{
			if(swapped)
				key = 97;
			else
				key = 96;
		}
		
		if (key != 0) {
			switch (event.getAction()) {
			case	KeyEvent.ACTION_DOWN:
				Runtime.keyDown(key,0,0);
				break;
			case	KeyEvent.ACTION_UP:
				Runtime.keyUp(key,0,0);
				break;
			}
		}
	}
}
