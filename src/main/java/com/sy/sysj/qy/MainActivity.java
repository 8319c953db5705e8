/*
 * Hosts the Unity player in a landscape activity and bridges it to the aggregate SDK. Unity calls
 * the public API_ methods, which mostly post work to the UI thread and hand JSON-parsed data to
 * the SDK's user, payment and extension singletons. SDK results come back through the notifiers
 * registered in initQkNotifiers, which send string messages to the Unity object SDKService.
 * Notifiers are registered before every init call, so the init result always has a listener.
 * API_SubmitExtraData stores a role creation time that API_Pay later reuses. The lifecycle
 * callbacks from onStart through onDestroy, plus onNewIntent and onActivityResult, are relayed to
 * the SDK after the superclass call.
 */
package com.sy.sysj.qy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	private static final String TAG = "SYSJQY";
	
	// 接收SDK回调的Unity对象名
	private static final String mUnityGameObject = "SDKService";
	/**
	 * Passed to each Sdk init call, where the argument order is code first, then key.
	 */
	private static final String ProductKey = "YOUR_PRODUCT_KEY";
	private static final String ProductCode = "YOUR_PRODUCT_CODE";
	/**
	 * Exposed to Unity through ReadFirstPic.
	 */
	private byte[] firstPic;
	// 收到的角色最后一次创建的时间
	long createRoleTimelast = 0L;

	/**
	 * Fixed value returned by API_GetPlatformType.
	 */
	private static final int platformtype = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before super.onCreate, because window features must be
		// set before any content view is installed.
		super.onCreate(savedInstanceState);
		// The player is assigned to the inherited mUnityPlayer field and made the whole content
		// view, and focus is requested so it receives input.
		mUnityPlayer = new UnityPlayer(this);
		this.setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		QuickSDK.getInstance().setIsLandScape(true);
		// Notifiers are registered before init so that the init success or failure callback is
		// already wired to Unity.
		initQkNotifiers();
		Sdk.getInstance().init(this, ProductCode, ProductKey);
		Sdk.getInstance().onCreate(this);// 游戏Activity加入onCreate回调
	}

	/**
	 * Unity invokes the method named by event on the SDKService object, passing content as its
	 * single string argument.
	 */
	public void callUnityFunc(String event, String content) {
		UnityPlayer.UnitySendMessage(mUnityGameObject, event, content);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it, then lets the SDK inspect it.
		super.setIntent(intent);
		// 游戏Activity加入onNewIntent回调
		Sdk.getInstance().onNewIntent(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 游戏Activity加入onDestroy回调
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 游戏Activity加入onPause回调
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 游戏Activity加入onResume回调
		Sdk.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 游戏Activity加入onStart回调
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 游戏Activity加入onRestart回调
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 游戏Activity加入onStop回调
		Sdk.getInstance().onStop(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 游戏Activity加入onActivityResult回调
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first entry of grantResults is checked, and an empty array counts as a denial.
		// On a grant, the notifiers are registered again and the SDK is initialized again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initQkNotifiers();
			Sdk.getInstance().init(this, ProductCode, ProductKey);
		} else {
			// 未获得权限，游戏退出
			System.exit(0);
			finish();
		}
	}

	/**
	 * Each call replaces the SDK's notifiers with new anonymous instances, chaining the setters on
	 * the QuickSDK instance. Outcomes without a Unity message below, such as logout failure or
	 * switch-account cancel, produce nothing on the Unity side.
	 */
	private void initQkNotifiers() {
		// 注册SDK各类回调，结果转发给Unity
		QuickSDK.getInstance()
				.setInitNotifier(new InitNotifier() {
					@Override
					public void onSuccess() {
						// Success and failure share the Callback_Init method, with payload "1" for
						// success and "0" for failure.
						UnityPlayer.UnitySendMessage(mUnityGameObject,
								"Callback_Init", "1");
					}

					@Override
					public void onFailed(String code, String msg) {
						UnityPlayer.UnitySendMessage(mUnityGameObject,
								"Callback_Init", "0");
					}
				}).setLoginNotifier(new LoginNotifier() {
					@Override
					public void onSuccess(UserInfo result) {
						// A null user info sends no message at all, unlike cancel and failure,
						// which report result 0 with empty strings.
						if (result != null) {
							Callback_Login(1, result.getUID(), result.getToken(), result.getUserName());
						}
					}

					@Override
					public void onCancel() {
						Callback_Login(0, "", "", "");
					}

					@Override
					public void onFailed(String code, String msg) {
						Callback_Login(0, "", "", "");
					}
				}).setLogoutNotifier(new LogoutNotifier() {

					@Override
					public void onSuccess() {
						UnityPlayer.UnitySendMessage(mUnityGameObject,
								"Callback_Logout", "");
					}

					@Override
					public void onFailed(String code, String msg) {

					}
				}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

					@Override
					public void onSuccess(UserInfo result) {
						if (result != null) {
							// Only an empty payload is sent, so the new account's details are not
							// forwarded to Unity.
							UnityPlayer.UnitySendMessage(mUnityGameObject,
									"Callback_SwitchAccount", "");
						}
					}

					@Override
					public void onFailed(String code, String msg) {

					}

					@Override
					public void onCancel() {

					}
				}).setPayNotifier(new PayNotifier() {
					@Override
					public void onSuccess(String sdk_order_no,
							String cp_order_no, String order_amount) {
						// Payment success and cancel are shown only as toasts, and Unity receives
						// no message for any payment outcome.
						Toast.makeText(MainActivity.this, "充值成功",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onCancel(String cp_order_no) {
						Toast.makeText(MainActivity.this, "支付取消",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onFailed(String cp_order_no, String QuickSDK_order_no, String msg) {

					}
				}).setExitNotifier(new ExitNotifier() {

					@Override
					public void onSuccess() {
						// The activity is finished first, and then Unity is told through
						// Callback_Exit with the payload "success".
						MainActivity.this.finish();
						callUnityFunc("Callback_Exit", "success");
					}

					@Override
					public void onFailed(String code, String msg) {

					}
				});
	}

	// 初始化SDK
	public void API_Init() {
		// The SDK work is posted to the UI thread, whatever thread Unity calls from.
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	initQkNotifiers();
				Sdk.getInstance().init(MainActivity.this, ProductCode, ProductKey);
		    }
		});
	}

	// 登陆
	public void API_Login() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				User.getInstance().login(MainActivity.this);
		    }
		});
	}

	// 是否支持游戏退出,游戏退出提示由游戏自己完成,此方法只论是否支持官方退出接口.
	public boolean API_SupportExit() {
		// API_Exit uses this to choose between the SDK's exit flow and a direct Callback_Exit.
		return QuickSDK.getInstance().isShowExitDialog();
	}

	// 退出时判断，当SDK支持退出时，调用SDK退出接口，否则，调用游戏的退出接口
	public void API_Exit() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	// When the SDK handles exit, Callback_Exit arrives later from the exit notifier
		    	// with "success". Otherwise it is sent now with an empty payload, so Unity runs
		    	// its own exit prompt.
		    	if (API_SupportExit()) {
					Sdk.getInstance().exit(MainActivity.this);
				} else {
					UnityPlayer.UnitySendMessage(mUnityGameObject,
							"Callback_Exit", "");
				}
		    }
		});
	}

	public boolean API_SupportAccountCenter() {
		return false;
	}

	// 是否支持切换账号
	public boolean API_SupportSwitchAccount() {
		return true;
	}

	// 是否支持注销
	public boolean API_SupportLogout() {
		return true;
	}

	// 账号中心不受支持，这里只做查询
	public void API_ShowAccountCenter() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	API_SupportAccountCenter();
		    }
		});
	}

	// 切换账号
	public void API_SwitchLogin() {
		// 聚合SDK不支持，直接返回到登陆界面，这里在回调中调用Callback_Logout
		UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Logout", "");
	}

	// 是否支持上传额外数据
	public boolean API_SupportExtraData() {
		return true;
	}

	// 上传角色数据
	public void API_SubmitExtraData(final String jsondata) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	if (API_SupportExtraData()) {
					try {
						// Every key read with getInt, getLong or getString must be present, or a
						// JSONException ends the whole submission in the catch below.
						JSONObject jsonObject = new JSONObject(jsondata);
						int type = jsonObject.getInt("type");
						int serverID = jsonObject.getInt("serverId");
						String serverName = jsonObject.getString("serverName");

						// Type 1 submits nothing, but only after type, serverId and serverName
						// have been read successfully.
						if (type != 1) {
							GameRoleInfo info = new GameRoleInfo();
							String roleid = jsonObject.getString("roleId");
							String rolename = jsonObject.getString("roleName");
							String rolelevel = jsonObject.getString("roleLevel");
							int moneyNum = jsonObject.getInt("moneyNum");// 无
							long createRoleTime = jsonObject
									.getLong("createRoleTime");
							int vipLevel = jsonObject.getInt("vipLevel");
							int profId = jsonObject.getInt("profId");
							String profName = jsonObject.getString("profName");
							String gender = jsonObject.getString("gender");
							int power = jsonObject.getInt("power");
							int guildId = jsonObject.getInt("guildId");
							String guildName = jsonObject
									.getString("guildName");
							int guildDutyId = jsonObject
									.getInt("guildDutyId");
							String guildDutyName = jsonObject
									.getString("guildDutyName");
							String friends = jsonObject.getString("friends");

							// This is kept so API_Pay can send a creation time with orders. It
							// stays 0 until some submission parses this far.
							createRoleTimelast = createRoleTime;

							// Numeric fields become strings by concatenating with an empty string,
							// so serverId 12 becomes "12".
							info.setServerID("" + serverID);
							info.setServerName(serverName);
							info.setGameRoleName(rolename);
							info.setGameRoleID(roleid);
							info.setGameUserLevel(rolelevel);
							info.setVipLevel("" + vipLevel);
							info.setGameBalance(""); // 游戏币余额(可选)
							info.setGameUserLevel(rolelevel);
							info.setPartyName(guildName);
							info.setRoleCreateTime("" + createRoleTime);
							info.setPartyId("" + guildId);
							info.setGameRoleGender(gender);
							info.setGameRolePower("" + power);
							info.setPartyRoleId("" + guildDutyId);
							info.setPartyRoleName(guildDutyName);
							info.setProfessionId("" + profId);
							info.setProfession(profName);
							info.setFriendlist(friends);

							// Type 2 marks a newly created role for the SDK, and every other type
							// except 1, including 3, passes false.
							boolean iscreate = false;
							if (type == 2) {
								iscreate = true;
							} else if (type == 3) {
								iscreate = false;
							}
							User.getInstance().setGameRoleInfo(
									MainActivity.this, info, iscreate);
						}
					} catch (Exception e) {
						// Parse and SDK errors are only printed, and Unity gets no failure
						// message.
						e.printStackTrace();
					}
				}
		    }
		});
	}

	public void API_Pay(final String product, final String price,
			final String roleinfo) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	try {
					// The product JSON must carry productId, productName, productPrice, order,
					// diamond, serverId, serverName, roleId, roleName, roleLevel and vipLevel, or
					// the catch drops the payment.
					JSONObject jsonProduct = new JSONObject(product);
					String productID = jsonProduct.getString("productId");
					String productName = jsonProduct.getString("productName");
					String productPrice = jsonProduct.getString("productPrice");
					String orderID = jsonProduct.getString("order");
					int diamond = jsonProduct.getInt("diamond");

					String serverID = jsonProduct.getString("serverId");
					String serverName = jsonProduct.getString("serverName");
					String roleID = jsonProduct.getString("roleId");
					String roleName = jsonProduct.getString("roleName");
					int roleLevel = jsonProduct.getInt("roleLevel");
					String vipLevel = jsonProduct.getString("vipLevel");

					JSONObject jsonPrice = new JSONObject(price);
					// price must contain data.extension as an object, and its serialized text
					// becomes the pass-through parameter. For example,
					// {"data":{"extension":{"k":1}}} yields {"k":1}.
					JSONObject jsonExtend = jsonPrice
							.getJSONObject("data").getJSONObject("extension");
					String extrasParams = jsonExtend.toString();
					
					GameRoleInfo info = new GameRoleInfo();
					info.setServerID(serverID); // 服务器id
					info.setServerName(serverName); // 服务器名称
					info.setGameRoleName(roleName); // 游戏角色名
					info.setGameRoleID(roleID); // 游戏角色id
					info.setGameUserLevel(roleLevel + ""); // 游戏角色等级
					info.setVipLevel(vipLevel); // 游戏角色VIP等级
					info.setGameBalance(""); // 游戏币余额(可选)
					info.setPartyName(""); // 帮派名称(可选)
					// Uses the time saved by the last role submission, or 0 if none reached that
					// point.
					info.setRoleCreateTime(createRoleTimelast + "");

					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCpOrderID(orderID); // cp订单号
					orderInfo.setGoodsName(productName); // 商品名称
					orderInfo.setCount(1); // 购买数量
					// productPrice must be an integer string. "6" gives amount 6, while "6.00"
					// throws NumberFormatException, which is caught below, so no payment starts.
					orderInfo.setAmount(Integer.parseInt(productPrice)); // 支付金额
					orderInfo.setGoodsID(productID); // 商品id
					orderInfo.setGoodsDesc(productName); // 商品信息描述
					orderInfo.setExtrasParams(extrasParams); // 透传参数(可选)

					Payment.getInstance().pay(MainActivity.this, orderInfo,
							info);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		});
	}

	public void API_SendOnlineTime(String roleId, String frequency) {

	}

	public int API_getChannelType() {
		// The SDK's channel type, which is also sent to Unity as chanid in every login result.
		return Extend.getInstance().getChannelType();
	}

	public void API_verifyRealName(){
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	// The real-name check runs only when the SDK reports function 105 as supported.
		    	// Otherwise Unity receives nothing.
		    	if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.this,105, new BaseCallBack() {
						@Override
						public void onSuccess(Object... objects) {
							if(objects != null && objects.length > 0){
						        // The first callback argument is cast to JSONObject. uid, age,
						        // realName, resumeGame and other must all be present, or the catch
						        // drops the result.
						        JSONObject jsonObject = (JSONObject) objects[0];
						        Log.d("json","=========="+jsonObject.toString());
						        try {
									String uid = jsonObject.getString("uid");
									int age = jsonObject.getInt("age");
									boolean verify = jsonObject.getBoolean("realName");
									boolean isContinueGame = jsonObject.getBoolean("resumeGame");
									String other = jsonObject.getString("other");
									int isVerify = verify?1:0;
									int isResumeGame = isContinueGame?1:0;
									// The payload joins age, the verified flag and the resume flag
									// with commas, so age 20, verified, may resume gives "20,1,1".
									UnityPlayer.UnitySendMessage(mUnityGameObject,"Callback_Verify", age+","+isVerify+","+isResumeGame);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
				
						@Override
						public void onFailed(Object... objects) {
							
						}
				
						
					});
				}
		    }
		});
	}
	
	/**
	 * The login data is wrapped twice: the inner object is serialized into the string field
	 * sdkjson, so Unity parses JSON nested inside a string, as in {"result":1,"sdkjson":"{...}"}.
	 * Failures send result 0 with empty strings, but chanid is still filled in.
	 */
	public void Callback_Login(int isLogin, String userID, String token, String name) {
		try {
			JSONObject loginJson = new JSONObject();
			loginJson.put("token", token);
			loginJson.put("userid", userID);
			loginJson.put("username", name);
			loginJson.put("chanid", API_getChannelType());
			
			JSONObject retjson = new JSONObject();
			retjson.put("result", isLogin);
			retjson.put("sdkjson", loginJson.toString());
			
			UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Login", retjson.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int API_GetPlatformType(){
		return platformtype;
	}
	
	public String API_GetSDKInfo(){
		return "";
	}
	
	public byte[] ReadFirstPic(){
		return firstPic;
	}
	
	// 返回当前进程私有脏内存(MB)，失败时返回-1
	public static float GetMemory(Activity activity) {
		// Stays -1 if the lookup throws, so a caller can tell a failure from a real reading.
		float iRes = -1.0f;
		try {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo memoryInfo = activityManager
					.getProcessMemoryInfo(new int[] { pid })[0];
			// getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives megabytes; 51200
			// KB becomes 50.0.
			iRes = memoryInfo.getTotalPrivateDirty() / 1024.0f;
		} catch (Exception ex) {
		}

		return iRes;
	}
	
	/**
	 * Asks the media scanner to index a single file, so it shows up in media queries.
	 */
	public void scanFile(String filePath) {
		Log.d("Unity scanFile", "------------filePath"+filePath);
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scanner reads only file: data, and this action is exempt from file-URI checks.
		mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
		sendBroadcast(mediaScanIntent);
	}
}
