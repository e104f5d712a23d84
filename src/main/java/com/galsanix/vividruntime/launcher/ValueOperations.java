package com.galsanix.vividruntime.launcher;

/**
 *  Value Operations
 */
public interface ValueOperations {
	/**
	 *  Get value
	 * @return Value
	 */
	public int getValue();
	/**
	 *  Scale value
	 * @param scale
	 * @return Value
	 */
	public int scaleValue(final int scale);
	/**
	 *  Combine value
	 * @param offset
	 * @param range
	 * @return Value
	 */
	public int combineValues(final int offset, final int range);
	/**
	 *  sum value
	 * @param values
	 * @return Value
	 */
	public int sumValues(final int[] values);
}
