/*
 * Accepts game analytics and charge events as JSON strings and checks that each expected key is
 * present with a usable type, throwing JSONException otherwise. No values are stored or sent on;
 * only the two charge events print the parsed object. It also provides string load and save
 * helpers backed by one private SharedPreferences file.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TKGame {
	public static final String TDGA_CHANNEL_ID = "qztygsjQuick_client";
	public static final String TDGA_APP_ID = "YOUR_TDGA_APP_ID";

	/**
	 * Only when both event and map are present does it re-parse map as JSON and copy each value as
	 * a string into a local map that is then discarded; a missing event or map is accepted without
	 * error.
	 */
	public static void onEvent(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		if (jsObj.has("event")) {
			jsObj.getString("event");
			if (jsObj.has("map")) {
				JSONObject para = new JSONObject(jsObj.getString("map"));
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> it = para.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = para.getString(key);
					map.put(key, value);
				}

			}

		}
	}

	public static final String serverID = "serverID";
	public static final String firstGame = "firstGame";

	public static void setAccount(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("account");
	}

	public static void setLevel(String jsonString) throws JSONException {
		new JSONObject(jsonString);
	}

	public static void setAccountName(String jsonString) throws JSONException {
		new JSONObject(jsonString);
	}

	public static void onReward(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getInt("amount");
		jsObj.getString("origin");
	}

	public static void onPurchase(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("item");
		jsObj.getInt("count");
		jsObj.getDouble("price");
	}

	public static void onUse(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("item");
		jsObj.getInt("count");
	}

	public static void onBegin(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("stage");
	}

	public static void onCompleted(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("stage");
	}

	public static void onFailed(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("stage");
		jsObj.getString("failInfo");
	}

	/**
	 * Called from SDKHelper.pay. currencyAmount and virtualCurrencyAmount must be numeric strings,
	 * or Double.parseDouble throws NumberFormatException, which is not a JSONException and so
	 * passes through pay's catch.
	 */
	public static void onChargeRequest(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("orderId"); // 订单编号
		jsObj.getString("iapId"); // 充值产品编号
		Double.parseDouble(jsObj.getString("currencyAmount")); // 充值金额
		jsObj.getString("currencyType");// 货币类型
		Double.parseDouble(jsObj
				.getString("virtualCurrencyAmount")); // 虚拟币
		jsObj.getString("paymentType"); // 支付方式
		System.out.println("onChargeRequest====" + jsObj);
	}

	public static void onChargeSuccess(String jsonString) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonString);
		jsObj.getString("orderId"); // 订单编号
		System.out.println("onChargeSuccess====" + jsObj);
	}

	/**
	 * Every saved value goes into this one preferences file, so keys must be unique across all
	 * callers.
	 */
	private static final String GAME_NAME = "quicksdk";
	public static String getSaveDataString(Context context, String key) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				GAME_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when the key has never been saved.
		return mySharedPreferences.getString(key, "");
	}

	public static void setSaveDataString(Context context, String key,
			String value) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				GAME_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the preferences file is
		// written.
		editor.commit();
	}
}
