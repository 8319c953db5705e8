package com.quicksdk;

/**
 * Stand-in for QuickSDK's callback of Extend functions.
 */
public interface BaseCallBack {

	void onSuccess(Object... objects);

	void onFailed(Object... objects);
}
