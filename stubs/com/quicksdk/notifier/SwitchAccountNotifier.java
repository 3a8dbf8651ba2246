package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the switch-account report. */
public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String msg, String code);

	void onCancel();
}
