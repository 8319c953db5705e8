package com.sy.sysj.qy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's example: starts the app under Robolectric and stands in for the Unity game,
 * calling the API_ methods in a game's order. The log goes to standard output: tag Unity is what
 * Unity receives, tag QuickSDK what reached the SDK stand-in. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void play() {
		ShadowLog.stream = System.out;
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		game.API_Init();
		game.API_Login();
		game.API_SubmitExtraData(MainActivityTest.role(2));
		game.API_Pay(MainActivityTest.PRODUCT, MainActivityTest.PRICE, "");
		game.API_verifyRealName();
		game.API_Exit();
	}
}
