/*
 * Holds one int state that only subclasses can set and anyone can read.
 */
package com.galsanix.vividruntime.launcher;

public class StateHolder {
	/**
	 * Downloader用の状態を表す。
	 */
	private int state;
	protected final void setState(int s) {
		this.state = s;
	}
	public final int getState() {
		return this.state;
	}
}
