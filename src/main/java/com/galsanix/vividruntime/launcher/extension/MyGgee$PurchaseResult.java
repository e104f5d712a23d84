/*
 * Three purchase outcomes: completed, canceled, or unknown.
 */
package com.galsanix.vividruntime.launcher.extension;

public enum MyGgee$PurchaseResult
{
	RESULT_OK, RESULT_CANCELED, UNKNOWN	      
}
