/*
 * Native entry points for the polling URL and the purchase outcome callbacks.
 */
package com.norderia.uc;

final public class UCHelperImpl {
	public static final native String getRedisUrl();

	public static final native void onPurchaseFinishedSucceeded();

	public static final native void onPurchaseFinishedFailed();

}
