/*
 * Runs Main under Robolectric. Each test starts from a fresh Main, with the calls recorded on Sdk
 * and on the Lua bridge cleared. The tests check start-up effects and the lifecycle calls that
 * Main forwards to the SDK. They also check the static entry points that answer a Lua function id
 * by calling it with a string and then releasing it. Further cases cover the APK update against a
 * local HTTP server, the device id staying the same across starts, the IPv4 lookup, the notice
 * dialog, the back-key exit prompt, the IMEI permission path, and exits driven by the SDK or by a
 * handler message.
 */
package com.telderia.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qzkj.bwzx.cn.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

/** Main's start and the static calls that Lua makes on it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        // Cleared before setup, so the calls made while this test's Main starts are the first
        // entries.
        Sdk.getInstance().calls.clear();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Cleared after setup, so each test sees only the bridge calls that it triggers itself.
        Cocos2dxLuaJavaBridge.CALLS.clear();
    }

    @Test
    public void startAsksPermissionsInitsSdkAndHandsItTheLifecycle() {
        // Main asks for both permissions in a single request when it starts.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        QuickSDK sdk = QuickSDK.getInstance();
        for (Object notifier : new Object[]{sdk.initNotifier, sdk.loginNotifier, sdk.logoutNotifier,
                sdk.switchAccountNotifier, sdk.payNotifier, sdk.exitNotifier}) {
            assertNotNull(notifier);
        }
        assertTrue(OpenUDID_manager.isInitialized());
        assertTrue(shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // the keyboard workaround has set the content's height to the visible part of the window
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0).getLayoutParams().height > 0);

        // Every controller step below must show up, in this order, among Sdk's calls. This proves
        // that Main forwards each lifecycle callback, the new intent and the activity result.
        controller.newIntent(new Intent());
        main.onActivityResult(3, 0, null);
        controller.pause().stop().restart().resume();
        // Main is finished by finishAllActivity, which only touches tracked activities, so Main
        // added itself to MyApplication at start.
        MyApplication.getInstance().finishAllActivity();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        // init with the product code sits between onCreate and onStart, so the SDK is initialised
        // during Main's own onCreate.
        assertEquals(Arrays.asList("onCreate", "init YOUR_PRODUCT_CODE", "onStart", "onResume", "onNewIntent",
                "onActivityResult 3", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop",
                "onDestroy"), Sdk.getInstance().calls);
        // Once Main is destroyed, SDKHelper no longer reports the SDK as inited.
        assertFalse(SDKHelper.isSDKInited);
    }

    @Test
    public void packageInfoGoesToLua() {
        // The reply is the package name and a version value joined by '|', sent to function 3,
        // after which that id is released.
        Main.getPackageInfo(3);
        assertEquals(Arrays.asList("callLuaFunctionWithString 3 com.qzkj.bwzx.cn|1", "releaseLuaFunction 3"),
                Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void updateApkDownloadsReportsProgressAndSizeAndAsksToInstall() throws Exception {
        // Ten thousand zero bytes make the expected size and the final progress of 100 easy to
        // check.
        final byte[] apk = new byte[10000];
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The length sent here becomes the Content-Length header, and so becomes apkSize.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        shadowOf(main).clearNextStartedActivities();
        Intent install = null;
        try {
            Main.updateApk("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            // Polls up to 200 times at 50 ms, about ten seconds in all. Each pass idles the main
            // looper, so the posted install runs and its intent is recorded.
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                install = shadowOf(main).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file that the install intent points at holds every downloaded byte.
        assertEquals(apk.length, new File(install.getData().getPath()).length());
        // After the download, progress reads 100 and size reads 10000. Each value goes to its
        // given Lua id, which is then released.
        Main.getProgress(5);
        Main.getApkSize(6);
        assertEquals(Arrays.asList("callLuaFunctionWithString 5 100", "releaseLuaFunction 5",
                "callLuaFunctionWithString 6 10000", "releaseLuaFunction 6"), Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void deviceIdIsTheSameOnEveryStart() {
        Main.getUUID(4);
        String first = Cocos2dxLuaJavaBridge.CALLS.get(0);
        // \w+ accepts the hex id that OpenUDID_manager makes.
        assertTrue(first.matches("callLuaFunctionWithString 4 \\w+"));
        // A second Main and a second sync read the id back from preferences instead of making a
        // new one. Index 2 is the next call after the first reply and its release.
        Robolectric.buildActivity(Main.class).setup();
        OpenUDID_manager.sync(main);
        Main.getUUID(4);
        assertEquals(first, Cocos2dxLuaJavaBridge.CALLS.get(2));
    }

    @Test
    public void ipAddressIsThisMachinesIPv4() throws Exception {
        Main.getIPAddress(8);
        String prefix = "callLuaFunctionWithString 8 ";
        // The text after the prefix must parse as a non-loopback IPv4 address that belongs to one
        // of this machine's interfaces.
        InetAddress address = InetAddress.getByName(Cocos2dxLuaJavaBridge.CALLS.get(0).substring(prefix.length()));
        assertTrue(address instanceof Inet4Address);
        assertFalse(address.isLoopbackAddress());
        assertNotNull(NetworkInterface.getByInetAddress(address));
        assertEquals("releaseLuaFunction 8", Cocos2dxLuaJavaBridge.CALLS.get(1));
    }

    @Test
    public void noticeShowsThePageInMyDialog() {
        // The test finds the dialog through ShadowDialog; the dialog must be a MyDialog, already
        // showing, whose web view loaded the given URL.
        Main.showNotice("http://127.0.0.1/notice.html");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyDialog);
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/notice.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed (onKeyDown returns true), and a confirm alert is shown instead of
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(cancelled).getTitle());
        assertEquals("是否退出游戏?", shadowOf(cancelled).getMessage());
        // The negative button only dismisses: the alert closes and Main keeps running.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelled.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button finishes Main and calls System.exit, refused here by ExitGuard,
        // without calling the SDK's exit.
        assertTrue(ExitGuard.exits(() -> {
            confirmed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }));
        assertTrue(main.isFinishing());
        assertFalse(Sdk.getInstance().calls.contains("exit"));
    }

    @Test
    public void imeiIsReadWithThePermissionElseLogoActivityOpens() {
        // Without READ_PHONE_STATE, getImeiPermission returns false and opens LogoActivity to ask
        // for it.
        assertFalse(main.getImeiPermission());
        assertEquals(LogoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted, the IMEI set for slot 0 is what ends up in Main.imei.
        shadowOf(main.getSystemService(TelephonyManager.class)).setImei(0, "867530900000001");
        assertTrue(main.getImeiPermission());
        assertEquals("867530900000001", Main.imei);
    }

    @Test
    public void sdkExitReportAndExitMessagesEndTheGame() {
        // The SDK's exit-success notifier leads to the SDK's exit being recorded, Main finishing
        // and System.exit being called.
        assertTrue(ExitGuard.exits(() -> QuickSDK.getInstance().exitNotifier.onSuccess()));
        assertTrue(main.isFinishing());
        assertTrue(Sdk.getInstance().calls.contains("exit"));

        Sdk.getInstance().calls.clear();
        Main other = Robolectric.buildActivity(Main.class).setup().get();
        // Message 1 on Main's handler shows the exit confirmation. The SDK exit is recorded only
        // after its positive button is pressed.
        other.handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        assertFalse(Sdk.getInstance().calls.contains("exit"));
        assertTrue(ExitGuard.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }));
        assertTrue(other.isFinishing());
        assertTrue(Sdk.getInstance().calls.contains("exit"));
    }
}
