package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.InitNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuickSDK, the channel sign-in and billing service, which is not rebuilt here: it
 * keeps, in order, each call that the game hands to it, as "init productCode", "onResume", "exit"...
 */
public class Sdk {
	private static final Sdk instance = new Sdk();

	public final List<String> calls = new ArrayList<String>();

	public static Sdk getInstance() {
		return instance;
	}

	/** Reports success to the init notifier once the caller has had the chance to set it. */
	public void init(Activity activity, String productCode, String productKey) {
		calls.add("init " + productCode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				InitNotifier notifier = QuickSDK.getInstance().initNotifier;
				if (notifier != null) {
					notifier.onSuccess();
				}
			}
		});
	}

	public void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public void onStart(Activity activity) {
		calls.add("onStart");
	}

	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	public void onPause(Activity activity) {
		calls.add("onPause");
	}

	public void onStop(Activity activity) {
		calls.add("onStop");
	}

	public void onRestart(Activity activity) {
		calls.add("onRestart");
	}

	public void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		calls.add("onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult " + requestCode);
	}

	/** With no channel exit dialog there is nothing to show, and no exit report is sent. */
	public void exit(Activity activity) {
		calls.add("exit");
	}
}
