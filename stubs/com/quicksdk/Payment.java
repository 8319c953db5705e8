package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's Payment: no billing. Every order answers unpaid; a test plays a paid or
 * cancelled order through the pay notifier.
 */
public class Payment {

	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Sdk.log("pay " + order + " " + role);
		QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "", "unpaid");
	}
}
