/*
 * Drives MainActivity under Robolectric and checks two logs: messages that
 * UnityPlayer.UnitySendMessage writes under tag Unity, and SDK calls that Sdk, User, Payment and
 * Extend write under tag QuickSDK. Each test starts from start(), so both logs already hold the
 * setup's init callback and lifecycle calls before the test body runs, and the counts asserted
 * below include them. Tests play SDK answers by fetching notifiers from the QuickSDK singleton, so
 * they rely on setup having registered them. QuickSDK's exit-dialog flag and Extend's function
 * answers live in singletons that outlive a test, so tests that depend on them set them first.
 */
package com.sy.sysj.qy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity as Robolectric launches it. What Unity receives is read from the Unity stand-in's
 * log, what reached the SDK from the QuickSDK stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Lenient org.json text with single quotes and unquoted keys. productPrice '6' is expected as
	 * amount=6 in OrderInfo, and a '6.00' price is expected to be refused.
	 */
	static final String PRODUCT = "{productId:'p1',productName:'Gems',productPrice:'6',order:'o1',diamond:60,"
			+ "serverId:'s1',serverName:'S1',roleId:'r1',roleName:'Hero',roleLevel:10,vipLevel:'2'}";
	/**
	 * Its extension object is expected to reach OrderInfo as extrasParams={"n":5}, and a data
	 * object with no extension is expected to be refused.
	 */
	static final String PRICE = "{data:{extension:{n:5}}}";

	private Intent launch;
	/**
	 * Kept so that a test can drive the activity through further lifecycle steps after setup.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Role JSON for API_SubmitExtraData, where type picks the outcome: 2 is expected to call
	 * setGameRoleInfo with true, 3 and 4 with false, and 1 not at all.
	 */
	static String role(int type) {
		return "{type:" + type + ",serverId:1,serverName:'S1',roleId:'r1',roleName:'Hero',roleLevel:'10',"
				+ "moneyNum:0,createRoleTime:123,vipLevel:2,profId:3,profName:'Mage',gender:'f',power:99,"
				+ "guildId:4,guildName:'G',guildDutyId:5,guildDutyName:'Chief',friends:''}";
	}

	/**
	 * Returns the message texts for one tag in the order they were logged; the asserted counts
	 * assume the log starts empty for each test.
	 */
	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/**
	 * Matches on prefix, so a name that begins another logged call's name would count both.
	 */
	private static List<String> sdkCalls(String name) {
		List<String> calls = new ArrayList<String>();
		for (String msg : logs("QuickSDK")) {
			if (msg.startsWith(name)) {
				calls.add(msg);
			}
		}
		return calls;
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has reached Unity yet.
	 */
	private static String lastToUnity() {
		List<String> msgs = logs("Unity");
		return msgs.get(msgs.size() - 1);
	}

	// Callback_Login's sdkjson, after checking its result
	private static JSONObject lastLogin(int result) throws Exception {
		String prefix = "SDKService.Callback_Login: ";
		assertTrue(lastToUnity().startsWith(prefix));
		// The payload after the prefix is a JSON object whose sdkjson field is itself a JSON
		// string, which is why it is parsed a second time below.
		JSONObject sent = new JSONObject(lastToUnity().substring(prefix.length()));
		assertEquals(result, sent.getInt("result"));
		return new JSONObject(sent.getString("sdkjson"));
	}

	@Before
	public void start() {
		// Robolectric resolves the launcher activity from the manifest; startInitsSdk checks that
		// it is MainActivity.
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sy.sysj.qy");
		// setup() runs create, start and resume, so the init callback and lifecycle calls are
		// logged before any test body.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	@Test
	public void startInitsSdk() {
		assertTrue(activity.getApplication() instanceof GameApplication);
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
		// Exactly one init callback after setup: the stubbed Sdk.init answers onSuccess
		// synchronously.
		assertEquals(Arrays.asList("SDKService.Callback_Init: 1"), logs("Unity"));

		// An init failure is expected to reach Unity as result 0.
		QuickSDK.getInstance().getInitNotifier().onFailed("-1", "no network");
		assertEquals("SDKService.Callback_Init: 0", lastToUnity());
	}

	@Test
	public void lifecycleReachesSdk() {
		// The action "again" makes the intent's toString begin "Intent { act=again", which is what
		// the check below matches.
		controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
		activity.onActivityResult(7, 0, null);
		controller.pause().stop().destroy();
		// Joining the whole list into one string lets contains find each callback as a substring
		// of any message.
		String calls = logs("QuickSDK").toString();
		for (String callback : new String[] { "onCreate", "onStart", "onResume", "onPause", "onStop",
				"onRestart", "onDestroy", "onNewIntent Intent { act=again", "onActivityResult 7 0" }) {
			assertTrue(callback, calls.contains(callback));
		}
	}

	@Test
	public void grantedPermissionInitsAgain() {
		// A granted permission is expected to run init again, so two init calls and two
		// Callback_Init: 1 messages.
		activity.onRequestPermissionsResult(1, new String[] { "android.permission.READ_PHONE_STATE" },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(2, sdkCalls("init").size());
		assertEquals(Arrays.asList("SDKService.Callback_Init: 1", "SDKService.Callback_Init: 1"), logs("Unity"));
	}

	@Test
	public void cancelledPermissionRequestExits() {
		// A cancelled request answers with empty arrays; it counts as refused, so System.exit runs.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onRequestPermissionsResult(1, new String[0], new int[0]);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removes the manager so that later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void apiInitSendsInit() {
		activity.API_Init();
		assertEquals(Arrays.asList("SDKService.Callback_Init: 1", "SDKService.Callback_Init: 1"), logs("Unity"));
	}

	@Test
	public void loginSendsAccount() throws Exception {
		activity.API_Login();
		// The stubbed User.login logs one call and answers onCancel at once.
		assertEquals(1, sdkCalls("login").size());
		// Plays a sign-in with uid, token and name; each is expected in sdkjson under userid,
		// token and username.
		QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("u1", "t1", "n1"));
		JSONObject sdkjson = lastLogin(1);
		assertEquals("t1", sdkjson.getString("token"));
		assertEquals("u1", sdkjson.getString("userid"));
		assertEquals("n1", sdkjson.getString("username"));
		// chanid is expected to equal Extend's channel type.
		assertEquals(Extend.getInstance().getChannelType(), sdkjson.getInt("chanid"));
	}

	@Test
	public void loginCancelledFailedOrNull() throws Exception {
		// the stand-in has no account, so it cancels
		activity.API_Login();
		// The cancel from User.login is expected as result 0 with an empty userid.
		assertEquals("", lastLogin(0).getString("userid"));
		QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "denied");
		assertEquals("", lastLogin(0).getString("token"));
		// Three messages: the init callback, the cancelled login and the failed login.
		assertEquals(3, logs("Unity").size());
		QuickSDK.getInstance().getLoginNotifier().onSuccess(null);
		// A success carrying a null user is expected to send nothing to Unity.
		assertEquals(3, logs("Unity").size());
	}

	@Test
	public void logoutAndSwitchLoginSendLogout() {
		QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		assertEquals("SDKService.Callback_Logout: ", lastToUnity());
		activity.API_SwitchLogin();
		// Three messages: init, the notifier's logout, then the logout that API_SwitchLogin sends.
		assertEquals(3, logs("Unity").size());
		assertEquals("SDKService.Callback_Logout: ", lastToUnity());
	}

	@Test
	public void switchAccountSendsSwitch() {
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2", "n2"));
		assertEquals("SDKService.Callback_SwitchAccount: ", lastToUnity());
	}

	@Test
	public void exitWithSdkDialog() {
		// With the dialog on, API_Exit is expected to call Sdk.exit, whose stubbed onSuccess
		// finishes the activity and sends "success".
		QuickSDK.getInstance().setShowExitDialog(true);
		activity.API_Exit();
		assertEquals(1, sdkCalls("exit").size());
		assertTrue(activity.isFinishing());
		assertEquals("SDKService.Callback_Exit: success", lastToUnity());
	}

	@Test
	public void exitWithoutSdkDialog() {
		// With the dialog off, Sdk.exit is not called, the activity keeps running, and the exit
		// message is empty.
		QuickSDK.getInstance().setShowExitDialog(false);
		activity.API_Exit();
		assertEquals(0, sdkCalls("exit").size());
		assertFalse(activity.isFinishing());
		assertEquals("SDKService.Callback_Exit: ", lastToUnity());
	}

	@Test
	public void queries() {
		// Set first because the flag persists in the singleton and API_SupportExit is expected to
		// report it.
		QuickSDK.getInstance().setShowExitDialog(true);
		assertTrue(activity.API_SupportExit());
		assertFalse(activity.API_SupportAccountCenter());
		assertTrue(activity.API_SupportSwitchAccount());
		assertTrue(activity.API_SupportLogout());
		assertTrue(activity.API_SupportExtraData());
		assertEquals(10000, activity.API_GetPlatformType());
		assertEquals(Extend.getInstance().getChannelType(), activity.API_getChannelType());
		assertEquals("", activity.API_GetSDKInfo());
		assertNull(activity.ReadFirstPic());
		activity.API_ShowAccountCenter();
		activity.API_SendOnlineTime("r1", "60");
		// Only the setup's init callback: account center and online time are expected to send
		// nothing to Unity.
		assertEquals(1, logs("Unity").size());
	}

	@Test
	public void submitCreatesRole() {
		// role(2) is expected to call setGameRoleInfo with create set to true.
		activity.API_SubmitExtraData(role(2));
		List<String> calls = sdkCalls("setGameRoleInfo");
		assertEquals(1, calls.size());
		// The JSON keys are expected to map as serverId to serverID, guildId to partyId,
		// guildDutyId to partyRoleId and profId to professionId, with moneyNum 0 giving an empty
		// gameBalance. GameRoleInfo prints its fields in the order its setters ran, so changing
		// that order breaks this string.
		assertTrue(calls.get(0), calls.get(0).startsWith("setGameRoleInfo GameRoleInfo{serverID=1, serverName=S1, "
				+ "gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, vipLevel=2, gameBalance=, partyName=G, "
				+ "roleCreateTime=123, partyId=4, gameRoleGender=f, gameRolePower=99, partyRoleId=5, "
				+ "partyRoleName=Chief, professionId=3, profession=Mage, friendlist=}"));
		assertTrue(calls.get(0).endsWith(" true"));
	}

	@Test
	public void submitOtherTypesAndMissingKey() {
		activity.API_SubmitExtraData(role(3));
		activity.API_SubmitExtraData(role(4));
		activity.API_SubmitExtraData(role(1));
		// Removing power is expected to drop the whole call, leaving only the calls for types 3
		// and 4, both with false.
		activity.API_SubmitExtraData(role(2).replace("power:99,", ""));
		List<String> calls = sdkCalls("setGameRoleInfo");
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).endsWith(" false"));
		assertTrue(calls.get(1).endsWith(" false"));
	}

	@Test
	public void payReachesSdkAndToasts() {
		// Submitting first matters: the role sent with pay is expected to take roleCreateTime 123
		// from this submit, while server and role fields come from PRODUCT.
		activity.API_SubmitExtraData(role(2));
		activity.API_Pay(PRODUCT, PRICE, "");
		// count is 1, goodsDesc repeats productName, and extrasParams is the extension serialised
		// as JSON.
		assertEquals(Arrays.asList("pay OrderInfo{cpOrderID=o1, goodsName=Gems, count=1, amount=6, goodsID=p1, "
				+ "goodsDesc=Gems, extrasParams={\"n\":5}} GameRoleInfo{serverID=s1, serverName=S1, "
				+ "gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, vipLevel=2, gameBalance=, partyName=, "
				+ "roleCreateTime=123}"), sdkCalls("pay"));
		// the stand-in answers unpaid: no toast
		assertEquals(0, ShadowToast.shownToastCount());

		// A paid order and a cancelled one are each expected to show their own toast.
		QuickSDK.getInstance().getPayNotifier().onSuccess("q1", "o1", "6");
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		QuickSDK.getInstance().getPayNotifier().onCancel("o1");
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payRefusesDecimalPriceOrMissingExtension() {
		// Two calls, one with a decimal price and one without an extension; neither is expected to
		// reach Payment.pay.
		activity.API_Pay(PRODUCT.replace("'6'", "'6.00'"), PRICE, "");
		activity.API_Pay(PRODUCT, "{data:{}}", "");
		assertEquals(0, sdkCalls("pay").size());
	}

	@Test
	public void verifyRealNameSendsAge() throws Exception {
		// Function 105 is made supported, with an answer that holds every key the activity is
		// expected to read.
		Extend.getInstance().setFunctionAnswer(105,
				new JSONObject("{uid:'u1',age:18,realName:true,resumeGame:false,other:''}"));
		activity.API_verifyRealName();
		// Age 18 comes first, and the booleans true and false are sent as 1 and 0.
		assertEquals("SDKService.Callback_Verify: 18,1,0", lastToUnity());
	}

	@Test
	public void verifyRealNameUnsupportedOrMissingKey() throws Exception {
		// With no answer, 105 counts as unsupported and callFunction is not expected to be
		// reached.
		Extend.getInstance().setFunctionAnswer(105, null);
		activity.API_verifyRealName();
		assertEquals(0, sdkCalls("callFunction").size());
		// An answer without resumeGame and other still reaches callFunction, but nothing is
		// expected to reach Unity.
		Extend.getInstance().setFunctionAnswer(105, new JSONObject("{uid:'u1',age:18,realName:true}"));
		activity.API_verifyRealName();
		assertEquals(1, sdkCalls("callFunction").size());
		assertEquals(1, logs("Unity").size());
		// Clears the answer because the Extend singleton keeps it for later tests.
		Extend.getInstance().setFunctionAnswer(105, null);
	}

	/** Answers what Robolectric leaves unanswered: 51200 KB of private dirty memory. */
	@Implements(ActivityManager.class)
	public static class MemoryShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// 51200 KB divided by 1024 is the 50 MB that memoryInMegabytes expects.
			info.dalvikPrivateDirty = 51200;
			return new Debug.MemoryInfo[] { info };
		}
	}

	@Test
	@Config(shadows = MemoryShadow.class)
	public void memoryInMegabytes() {
		assertEquals(50f, MainActivity.GetMemory(activity), 0f);
	}

	@Test
	public void memoryUnansweredIsMinusOne() {
		// Without MemoryShadow, Robolectric gives no memory info and -1 is expected.
		assertEquals(-1f, MainActivity.GetMemory(activity), 0f);
	}

	@Test
	public void scanFileBroadcastsFileUri() {
		// The broadcast is expected to carry this path back as the URI path.
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.png");
		activity.scanFile(shot.getPath());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
		// The media scanner takes file: data only.
		assertEquals("file", scan.getData().getScheme());
		assertEquals(shot.getPath(), scan.getData().getPath());
	}
}
