package com.quicksdk.notifier;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the exit report. */
public interface ExitNotifier {
	void onSuccess();

	void onFailed(String msg, String code);
}
