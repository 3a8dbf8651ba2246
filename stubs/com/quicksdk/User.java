package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for QuickSDK's accounts, a sign-in service that is not rebuilt here: login signs in the
 * account that a test or run has put in {@link #account}, and reports cancel when there is none.
 */
public class User {
	private static final User instance = new User();

	public UserInfo account;
	public UserInfo signedIn;
	public GameRoleInfo roleInfo;
	public boolean roleCreated;

	public static User getInstance() {
		return instance;
	}

	public boolean isLogin(Activity activity) {
		return signedIn != null;
	}

	public void login(Activity activity) {
		if (account == null) {
			QuickSDK.getInstance().loginNotifier.onCancel();
			return;
		}
		signedIn = account;
		QuickSDK.getInstance().loginNotifier.onSuccess(account);
	}

	public void logout(Activity activity) {
		signedIn = null;
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		this.roleInfo = roleInfo;
		this.roleCreated = isCreateRole;
	}
}
