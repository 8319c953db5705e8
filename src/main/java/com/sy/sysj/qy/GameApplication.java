/*
 * Application class whose startup only defers to the SDK's base application.
 */
package com.sy.sysj.qy;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
