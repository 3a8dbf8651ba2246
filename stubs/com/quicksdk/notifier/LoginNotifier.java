package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the sign-in report. */
public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String msg, String code);

	void onCancel();
}
