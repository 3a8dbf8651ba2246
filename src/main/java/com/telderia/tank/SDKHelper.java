/*
 * Bridges Lua game scripts in a Cocos2d-x activity to QuickSDK login, account switching, logout,
 * payment and role reporting. Lua calls static entry points such as login, pay and setUserInfo,
 * and each one moves to the Android UI thread through the shared context before it calls the SDK.
 * SDK notifier callbacks move back to the GL thread to call Lua, either by global function name or
 * by a stored Lua function id. setContext must run before any other method, and initSDK must run
 * before login or logout results can reach Lua; pay also sends a charge record to
 * TKGame.onChargeRequest.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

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

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	public static final int appid = 0;
	public static final String appkey = "YOUR_APP_KEY";
	/**
	 * Last order id built by pay; the SDK order and the charge record sent to TKGame both use it,
	 * and each pay call overwrites it.
	 */
	private static String orderId = null;
	private static SplashScreenActivity splashScreenActivity;
	private static String bd_uid;
	public static Integer luaFunctionId_pay;
	/**
	 * Stored by login and read by the account-switch notifier; while it is null, an account switch
	 * reaches Lua only through returnLogout.
	 */
	public static Integer luaFunctionId_login;

	/**
	 * Must be called with the running activity before anything else here, because every thread hop
	 * and SDK call dereferences context.
	 */
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}

	public static void setSplashScreenActivity(
			SplashScreenActivity splashScreenActivity) {
		SDKHelper.splashScreenActivity = splashScreenActivity;
	}

	public static boolean isSDKInited = true;

	/**
	 * Passes the fixed type string to the Lua function and then releases that id, so each id given
	 * here can be called only once.
	 */
	public static void getType(final int luaFunctionId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,
				type);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	/**
	 * Starts the SDK with the product code and key, then installs one notifier per event; only
	 * login success, logout success, account-switch success and exit success do anything.
	 */
	public static void initSDK() {
		Sdk.getInstance().init(context, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");		
		// 初始化接口
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onFailed(String msg, String code) {

			}
		});
		// 登录回调接口
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
			
				// 获取用户信息
				final String uid = userInfo.getUID();
				final String token = userInfo.getToken();
				final String userName = userInfo.getUserName();

				// Lua receives the three fields joined by '&'; for example, uid "7", token "abc"
				// and name "ann" give "7&abc&ann".
				final String sid = uid + "&" + token+"&"+userName;
				System.out.println("     -------------------- uid = " + uid);
				// Lua state is touched only on the Cocos2d-x GL thread, so the call is posted
				// there whatever thread the SDK uses for this callback.
				context.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkLoginCallback", sid);
					}
				});
			}

			@Override
			public void onFailed(String msg, String code) {

			}

			@Override
			public void onCancel() {
			}
		});
		// 注销回调接口
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				context.runOnGLThread(new Runnable() {					
					@Override
					public void run() {
						// Calls the global Lua function returnLogout with an empty string; the
						// account-switch notifier makes the same call.
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogout","");
					}
				});
			}

			@Override
			public void onFailed(String msg, String code) {

			}
		});
		// 切换账号回调接口
		QuickSDK.getInstance().setSwitchAccountNotifier(
				new SwitchAccountNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						// The old account's returnLogout is posted before the login callback
						// below, so the GL thread queue runs it first.
						context.runOnGLThread(new Runnable() {					
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogout","");
							}
						});
						final String uid = userInfo.getUID();
						final String token = userInfo.getToken();
						final String userName = userInfo.getUserName();					
						final String sid = uid + "&" + token + "&"+userName;
						// The login callback, once login has saved one, gets sid plus "_" plus uid,
						// e.g. "42&tok&bob_42", a different shape from the global doSdkLoginCallback string.
						if (luaFunctionId_login != null) {
							callbackOnGL_login(luaFunctionId_login, sid+"_"+uid);
						}
					}

					@Override
					public void onFailed(String msg, String code) {
						
					}

					@Override
					public void onCancel() {

					}
				});

		// 支付回调接口
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String ext) {
			}

			@Override
			public void onFailed(String cpOrderID, String msg, String code) {
				
			}

			@Override
			public void onCancel(String cpOrderID) {
			}
		});

		// 退出游戏回调接口
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				 // Shuts down the SDK, closes the activity and ends the process; nothing after
				 // System.exit(0) runs.
				 Sdk.getInstance().exit(context);
				 context.finish();
				System.exit(0);

			}

			@Override
			public void onFailed(String msg, String code) {
			}
		});
	}

	/**
	 * Requests a fresh launch of this package's own launcher activity with
	 * FLAG_ACTIVITY_CLEAR_TOP, then exits the app and terminates the process; the start is
	 * requested before termination.
	 */
	public static void restartGame(Activity activity) {
		Intent i = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);

		MyApplication.getInstance().AppExit();
		Cocos2dxHelper.terminateProcess();
	}

	/**
	 * Asks the SDK to log in only when no user is logged in already, and otherwise sends nothing
	 * to Lua. A successful login reaches Lua through the global doSdkLoginCallback, not through
	 * this id.
	 */
	public static void login(final int luaFunctionId) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Stored before the login check, so a later account switch can call this Lua
				// function even when no login is started.
				luaFunctionId_login = luaFunctionId;
				boolean isLogined = User.getInstance().isLogin(context);
				if(!isLogined){
					User.getInstance().login(context);
				}
			}
		});
	}

	/**
	 * Only calls SDK logout; the logout notifier installed by initSDK then calls returnLogout in
	 * Lua.
	 */
	public static void switchAccount() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 调用切换账号的接口
				User.getInstance().logout(context);
			}
		});
	}

	/**
	 * Channel string returned by getType; it holds the same value as TKGame.TDGA_CHANNEL_ID.
	 */
	final static String type = "qztygsjQuick_client";

	/**
	 * Holds the JSON last parsed by setUserInfo or userLevelUp; it is read only inside those two
	 * methods.
	 */
	private static JSONObject userObj;

	/**
	 * Parses the order JSON from Lua, builds role and order objects, starts the SDK payment and
	 * then reports the charge to TKGame. Every key read here must be present, or a JSONException
	 * stops the work before the SDK is called.
	 */
	public static void pay(final String jsonStr, final int luaFunctionId) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String 	uid ,serverid, amount, iapId, serverName,
						nickName,coin,ulevel,currencyType,
						paymentType,productName,goodsCount,roleCTime,vip;
				try {
					JSONObject obj = new JSONObject(jsonStr);
					String dateStamp = Long.toString(new Date().getTime());					
					uid = obj.getString("uid");
					serverid = obj.getString("serverid");
					serverName = obj.getString("serverName");
					obj.getString("rechargeId");
					obj.getString("notifyUrl");
					amount = obj.getString("amount");
					coin = obj.getString("coin");
					iapId = obj.getString("iapId");
					currencyType = obj.getString("currencyType");
					paymentType = obj.getString("paymentType");
					productName = obj.getString("productName");
					goodsCount = obj.getString("goodsCount");
					obj.getString("productId");
					vip = obj.getString("vip");
					ulevel = obj.getString("ulevel");
					nickName = obj.getString("nickName");					
					roleCTime = obj.getString("roleCTime");
					

					String payTime = dateStamp;
					// Joins server, uid and the millisecond time with '_'; for example, server
					// "3", uid "42" and time 123456 give "3_42_123456".
					orderId = serverid+"_"+uid+"_"+payTime;					
					String totalAmount = amount;
					String cpOrderID = orderId;
					String ext = cpOrderID; // 外部订单号
					if(TextUtils.isEmpty(totalAmount)){
						
					}
					// Keeps the first 10 characters, which turns a 13-digit millisecond string
					// into seconds, e.g. "1600000000123" becomes "1600000000"; a shorter string
					// throws StringIndexOutOfBoundsException, which the JSON catch does not
					// handle.
					String sRoleCTime = roleCTime.substring(0, 10);
					System.out.println("     -------------------- roleCTime = "+roleCTime);
					System.out.println("     -------------------- sRoleCTime = "+sRoleCTime);
					
					GameRoleInfo gameRoleInfo = new GameRoleInfo();			
					gameRoleInfo.setServerID(serverid);// 服务器Id
					gameRoleInfo.setServerName(serverName);// 服务器名称
					gameRoleInfo.setGameRoleName(nickName);// 角色名称
					gameRoleInfo.setGameRoleID(uid);// 角色ID	
					gameRoleInfo.setGameUserLevel(ulevel);
					gameRoleInfo.setVipLevel(vip);
					gameRoleInfo.setRoleCreateTime(sRoleCTime);
					gameRoleInfo.setGameBalance("0");// 角色余额
					gameRoleInfo.setPartyName("xx");				
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCpOrderID(cpOrderID); // 订单号
					orderInfo.setGoodsName(productName); // 商品名称
					orderInfo.setGoodsDesc(iapId); // 商品描述
					// goodsCount and amount must be integer strings; otherwise Integer.valueOf
					// throws NumberFormatException, which passes through the JSONException catch.
					orderInfo.setCount(Integer.valueOf(goodsCount)); // 购买数量
					orderInfo.setAmount(Integer.valueOf(amount)); // 商品总金额
					// The goods-id field receives the amount string, because totalAmount is the
					// same value as amount.
					orderInfo.setGoodsID(totalAmount); // 商品ID
					orderInfo.setExtrasParams(ext); // 查询订单所需信息
					// 调用支付接口
					Payment.getInstance().pay(context, orderInfo, gameRoleInfo);
					System.out.println("pay  -------------------- "+jsonStr + " ssssss roleCTime = "+roleCTime);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// Reached only after the payment call, because the catch above returns; a failure
				// here is only printed and does not undo the payment.
				try {
					JSONObject tkRechageObj = new JSONObject();
					tkRechageObj.put("orderId", orderId); // 订单编号
					tkRechageObj.put("iapId", iapId); // 充值产品编号
					tkRechageObj.put("currencyAmount", amount); // 充值金额
					tkRechageObj.put("currencyType", currencyType); // 货币类型
					tkRechageObj.put("virtualCurrencyAmount", coin); // 虚拟币
					tkRechageObj.put("paymentType", paymentType); // 支付方式
					TKGame.onChargeRequest(tkRechageObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

	}

	/**
	 * Reports a newly created role with the SDK flag set to true, while setUserInfo and
	 * userLevelUp pass false. Here roleCTime is read as a string and cut to 10 characters, and
	 * zoneId, roleLevel and vip must be ints. Any exception, including a missing key, is swallowed
	 * with no output.
	 */
	public static void creatRole(final String userJsonStr) {
		System.out.println("    1111111111111111111111111 creatRole  --------------------  userJsonStr = "+userJsonStr);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonData = new JSONObject(userJsonStr);
					
					String roleId = jsonData.getString("roleId");
					String roleName = jsonData.getString("roleName");
					
					int roleLevel = jsonData.getInt("roleLevel");
					int zoneId = jsonData.getInt("zoneId");
					String zoneName = jsonData.getString("zoneName");
					int vip = jsonData.getInt("vip");
					jsonData.getInt("coin");
					String roleCTime = jsonData.getString("roleCTime");
					//unix时间戳去掉最后三位

					String sRoleCTime = roleCTime.substring(0, 10);
					
					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					gameRoleInfo.setServerID(String.valueOf(zoneId));// 服务器Id
					gameRoleInfo.setServerName(zoneName);// 服务器名称
					gameRoleInfo.setGameRoleName(roleName);// 角色名称
					gameRoleInfo.setGameRoleID(roleId);// 角色ID
					gameRoleInfo.setGameBalance("0");// 角色余额
					gameRoleInfo.setVipLevel(String.valueOf(vip));// vip等级
					gameRoleInfo.setGameUserLevel(String.valueOf(roleLevel));// 游戏等级
					gameRoleInfo.setPartyName("xx");// 帮派
					gameRoleInfo.setRoleCreateTime(sRoleCTime);// 创建时间
														
					gameRoleInfo.setPartyId("0");// 帮派id
					gameRoleInfo.setGameRoleGender("xx");// 角色性别
					gameRoleInfo.setGameRolePower("0");// 战力,
					gameRoleInfo.setPartyRoleId("0");// 角色在帮派中的id
					gameRoleInfo.setPartyRoleName("xx");// 角色在帮派中的名称
					gameRoleInfo.setProfessionId("0");// 角色职业id
					gameRoleInfo.setProfession("xx");// 角色职业名称
					gameRoleInfo.setFriendlist("xx"); // 好友关系列表	
					User.getInstance().setGameRoleInfo(SDKHelper.context, gameRoleInfo, true);
					System.out.println("    aaaaaaaaaaaaaaaaaaaa creatRole  -------------------- roleCTime = "+roleCTime);
					System.out.println("    aaaaaaaaaaaaaaaaaaaa creatRole  -------------------- sRoleCTime = "+sRoleCTime);
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * Reports the current role with the flag set to false; roleCTime is read with getInt and sent
	 * without trimming, unlike creatRole. Failures are swallowed silently.
	 */
	public static void setUserInfo(final String userJsonStr) {
		System.out.println("    qqqqq setUserInfo  --------------------  userJsonStr = "+userJsonStr);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					userObj.getInt("coin");
					
					int roleCTime = userObj.getInt("roleCTime");					
					
					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					gameRoleInfo.setServerID(String.valueOf(zoneId));// 服务器Id
					gameRoleInfo.setServerName(zoneName);// 服务器名称
					gameRoleInfo.setGameRoleName(roleName);// 角色名称
					gameRoleInfo.setGameRoleID(roleId);// 角色ID
					gameRoleInfo.setGameBalance("0");// 角色余额
					gameRoleInfo.setVipLevel(String.valueOf(vip));// vip等级
					gameRoleInfo.setGameUserLevel(String.valueOf(roleLevel));// 游戏等级
					gameRoleInfo.setPartyName("xx");// 帮派
					gameRoleInfo.setRoleCreateTime(String.valueOf(roleCTime));// 创建时间
					gameRoleInfo.setPartyId("0");// 帮派id
					gameRoleInfo.setGameRoleGender("男");// 角色性别
					gameRoleInfo.setGameRolePower("0");// 战力,
					gameRoleInfo.setPartyRoleId("0");// 角色在帮派中的id
					gameRoleInfo.setPartyRoleName("无");// 角色在帮派中的名称
					gameRoleInfo.setProfessionId("0");// 角色职业id
					gameRoleInfo.setProfession("无");// 角色职业名称
					gameRoleInfo.setFriendlist("无"); // 好友关系列表	
					User.getInstance().setGameRoleInfo(SDKHelper.context, gameRoleInfo, false);

				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * Sends the same role report as setUserInfo, with the same fields and defaults, and then
	 * prints the input.
	 */
	public static void userLevelUp(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					
					int roleLevel = userObj.getInt("roleLevel");
					int zoneId = userObj.getInt("zoneId");
					String zoneName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					userObj.getInt("coin");					
					int roleCTime =  userObj.getInt("roleCTime");
					
				
					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					gameRoleInfo.setServerID(String.valueOf(zoneId));// 服务器Id
					gameRoleInfo.setServerName(zoneName);// 服务器名称
					gameRoleInfo.setGameRoleName(roleName);// 角色名称
					gameRoleInfo.setGameRoleID(roleId);// 角色ID
					gameRoleInfo.setGameBalance("0");// 角色余额
					gameRoleInfo.setVipLevel(String.valueOf(vip));// vip等级
					gameRoleInfo.setGameUserLevel(String.valueOf(roleLevel));// 游戏等级
					gameRoleInfo.setPartyName("xx");// 帮派
					gameRoleInfo.setRoleCreateTime(String.valueOf(roleCTime));// 创建时间 			
														
					gameRoleInfo.setPartyId("0");// 帮派id
					gameRoleInfo.setGameRoleGender("男");// 角色性别
					gameRoleInfo.setGameRolePower("0");// 战力,
					gameRoleInfo.setPartyRoleId("0");// 角色在帮派中的id
					gameRoleInfo.setPartyRoleName("无");// 角色在帮派中的名称
					gameRoleInfo.setProfessionId("0");// 角色职业id
					gameRoleInfo.setProfession("无");// 角色职业名称
					gameRoleInfo.setFriendlist("无"); // 好友关系列表	
					User.getInstance().setGameRoleInfo(SDKHelper.context, gameRoleInfo, false);
					System.out.println("   userLevelUp  --------------------  userJsonStr = " + userJsonStr+
							"    ");

				} catch (Exception e) {
					
				}
			}
		});
	}
	/**
	 * Activity set by setContext; any method called before it is set throws NullPointerException
	 * when it dereferences this field.
	 */
	private static Cocos2dxActivity context;

	/**
	 * Calls the Lua function on the GL thread and then releases it, so each id can be used only
	 * once.
	 */
	public static void callbackOnGL(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,
						result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}
	/**
	 * Retains the function before releasing it, which leaves its reference count unchanged, so
	 * luaFunctionId_login stays callable for later account switches.
	 */
	public static void callbackOnGL_login(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,
						result);
				Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}
}
