package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's billing, which is not rebuilt here: it keeps the order and role it is
 * handed and always answers unpaid.
 */
public class Payment {
	private static final Payment instance = new Payment();

	public OrderInfo order;
	public GameRoleInfo roleInfo;

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		order = orderInfo;
		roleInfo = gameRoleInfo;
		QuickSDK.getInstance().payNotifier.onFailed(orderInfo.cpOrderID, "unpaid", "-1");
	}
}
