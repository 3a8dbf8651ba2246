/*
 * QuickSDK splash screen with a white background that opens Main and closes itself when the splash
 * stops.
 */
package com.telderia.tank;

import android.content.Intent;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashScreenActivity extends QuickSdkSplashActivity {
	
	/**
	 * 设置闪屏背景颜色
	 */
	@Override
	public int getBackgroundColor() {
		return 0xffffffff;
	}
	
	/**
	 * 当QuickSdk闪屏页面停止后将触发此方法
	 */
	@Override
	public void onSplashStop() {
		Intent data = new Intent(this, Main.class);
		startActivity(data);
		finish();
	}
}
