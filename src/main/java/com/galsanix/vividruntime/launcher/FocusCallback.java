/*
 * Callback contract with a single no-argument action hook for implementers to run.
 */
package com.galsanix.vividruntime.launcher;

public interface FocusCallback {

	public void onAction();

}
