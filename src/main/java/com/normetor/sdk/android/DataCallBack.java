/*
 * Receives a loaded result as a code, a message and the result text.
 */
package com.normetor.sdk.android;

public interface DataCallBack {

	void resultLoaded(int code, String msg, String result);
}
