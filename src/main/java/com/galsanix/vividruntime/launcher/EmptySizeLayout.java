/*
 * Lays out children as a RelativeLayout and answers each ValueOperations call with the constant
 * -2, whatever its arguments.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.RelativeLayout;

public final class EmptySizeLayout extends RelativeLayout implements ValueOperations {

    public final int getValue()
    {
      return -2;
    }

    public final int scaleValue(int value) {
		return -2;
	}

	public final int combineValues(int value1, int value2) {
		return -2;
	}

	public final int sumValues(int[] values) {
		return -2;
	}

	protected EmptySizeLayout()
  {
    super(null);
  }
}
