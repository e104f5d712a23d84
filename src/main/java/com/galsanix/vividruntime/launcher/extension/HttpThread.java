/*
 * Background thread that runs the owner's getNextBody when mode is 1 and connectRun for any other
 * mode.
 */
package com.galsanix.vividruntime.launcher.extension;

final class HttpThread extends Thread {
	private MyHttp http = null;
	private int mode = 0;
	public HttpThread(MyHttp h, int i) {
		http = h;
		mode = i;
	}
	
	@Override
	public final void run() {
		if (mode == 1) {
			http.getNextBody();
		} else {
			http.connectRun();
		}
	}
}
