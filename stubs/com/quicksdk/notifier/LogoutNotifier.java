package com.quicksdk.notifier;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the sign-out report. */
public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String msg, String code);
}
