/*
 * Plain holder for a dialog's enabled flag, title and message, tied to a MyGgee owner; new
 * instances start disabled with empty title and message.
 */
package com.galsanix.vividruntime.launcher.extension;

final class DialogOptions {
	boolean enabled;
	String title;
	String message;
	
	// ---------------------------------------------------------------------
    // Member Variables.
    // ---------------------------------------------------------------------
    /** The owner. */
    private MyGgee owner;
    
	DialogOptions(MyGgee owner) {
		this.owner = owner;
		enabled = false;
		title = "";
		message = "";
	}
}
