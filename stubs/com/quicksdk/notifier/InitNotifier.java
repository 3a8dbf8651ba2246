package com.quicksdk.notifier;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the init report. */
public interface InitNotifier {
	void onSuccess();

	void onFailed(String msg, String code);
}
