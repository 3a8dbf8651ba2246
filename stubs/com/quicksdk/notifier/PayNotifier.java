package com.quicksdk.notifier;

/** Stand-in for QuickSDK, the channel sign-in and billing service: the payment report. */
public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String ext);

	void onFailed(String cpOrderID, String msg, String code);

	void onCancel(String cpOrderID);
}
