package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Stand-in for QuickSDK's User. There is no account to sign in, so login answers cancel; a test
 * plays a sign-in through the login notifier.
 */
public class User {

	private static final User instance = new User();

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		Sdk.log("login");
		QuickSDK.getInstance().getLoginNotifier().onCancel();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		Sdk.log("setGameRoleInfo " + info + " " + isCreate);
	}
}
