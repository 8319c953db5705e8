/*
 * Lifecycle calls only log instead of passing on to a channel SDK as QuickSDK's do, and init and
 * exit call their notifier before returning.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for QuickSDK's Sdk: logs each call under the tag "QuickSDK". Init always succeeds, and
 * exit answers as if the player confirmed the channel's exit dialog.
 */
public class Sdk {

	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	static void log(String msg) {
		Log.i("QuickSDK", msg);
	}

	public void init(Activity activity, String productCode, String productKey) {
		log("init " + productCode + " " + productKey);
		QuickSDK.getInstance().getInitNotifier().onSuccess();
	}

	public void exit(Activity activity) {
		log("exit");
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}

	public void onCreate(Activity activity) {
		log("onCreate");
	}

	public void onStart(Activity activity) {
		log("onStart");
	}

	public void onResume(Activity activity) {
		log("onResume");
	}

	public void onPause(Activity activity) {
		log("onPause");
	}

	public void onStop(Activity activity) {
		log("onStop");
	}

	public void onRestart(Activity activity) {
		log("onRestart");
	}

	public void onDestroy(Activity activity) {
		log("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		log("onNewIntent " + intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode);
	}
}
