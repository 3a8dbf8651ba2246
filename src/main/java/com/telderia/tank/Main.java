/*
 * Hosts the Cocos2d-x game and loads the native game library when the class is first loaded.
 * onCreate publishes the instance in static fields, asks for phone-state and storage permissions,
 * sets up the QuickSDK layer, SDKHelper and OpenUDID, and sets window flags. The static methods
 * serve the Lua side: each takes a Lua callback id, calls that function once with a string result,
 * then releases it. Lifecycle, new-intent and activity-result events are forwarded to Sdk. The
 * back key and handler message 1 both lead to the same exit choice between the SDK's dialog and a
 * local confirmation.
 */
package com.telderia.tank;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.Stack;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.qzkj.bwzx.cn.R;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Main extends Cocos2dxActivity {

    /**
     * Set in onCreate; the static bridge methods read it, so they need the activity to have been
     * created first.
     */
    static public Main s_instance;
    static Context context;
    /**
     * Filled by getImei; both start empty and keep their old values if reading fails.
     */
    static String imei = "";
    static String sim = "";
    /**
     * Created by updateApk; getProgress and getApkSize read it, so updateApk must have been called
     * first.
     */
    private static UpdateManager updateManager;
    private static String sUdid = "";

    static {
        // Runs once when the class is loaded, before any instance exists, so the native library is
        // in place before onCreate.
        System.loadLibrary("game");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        context = s_instance;
        // The permission prompt is only requested here; the answer comes later to
        // onRequestPermissionsResult, so the SDK setup below does not wait for it.
        initSDKPermissions();
        QuickSDK.getInstance().setIsLandScape(false);
        Sdk.getInstance().onCreate(this);
        MyApplication.getInstance().addActivity(this);
        // setContext is called before initSDK, and the next log prints the isSDKInited flag as it
        // stands after that call.
        SDKHelper.setContext(this);
        SDKHelper.initSDK();
        System.out.println("Tank onIsSDKInited===" + SDKHelper.isSDKInited);
        System.out.println("Tank onCreate");

        // sync runs before isInitialized and getOpenUDID. The success check only logs, so sUdid is
        // read whatever it reports.
        OpenUDID_manager.sync(this);
        boolean ret = OpenUDID_manager.isInitialized();
        if (ret) {
            System.out.println("open udid init success");
        } else
            System.out.println("open udid init failed");
        sUdid = OpenUDID_manager.getOpenUDID();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidBug5497Workaround.assistActivity(this);//防止软键盘挡住edittext
        openFullScreenModel();
    }


    /**
     * 适配刘海
     */
    public void openFullScreenModel() {
        try {
            // Display-cutout mode exists from API 28 on; NEVER keeps the window out of the cutout
            // area. Any exception is ignored and the default mode stays.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
        }
    }

    public static void getPackageInfo(int callbackFuncId) {
        int versionCode = 0;
        String packageName = "";
        try {
            PackageManager manager = s_instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(s_instance.getPackageName(), 0);
            versionCode = info.versionCode;
            packageName = s_instance.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The result has the form name|versionCode. For example, a package com.example.game at
        // version 12 gives "com.example.game|12". If the lookup throws, both stay at their
        // defaults and Lua receives "|0".
        String ret = packageName + "|" + String.valueOf(versionCode);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, ret);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);
    }

    public static void updateApk(String url) {
        System.out.println("APK!!!CALL:" + url);
        // Each call replaces any earlier UpdateManager, so later progress and size queries refer
        // to the latest download.
        updateManager = new UpdateManager(s_instance);
        updateManager.downloadApk(url);
    }

    public static void getProgress(int callbackFuncId) {
        int progress = updateManager.getProgress();
        System.out.println("APK!!!getProgress:" + progress);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, String.valueOf(progress));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);

    }

    public static void getApkSize(int callbackFuncId) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, String.valueOf(updateManager.getApkSize()));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);

    }

    public static void getUUID(int callbackFuncId) {
        // Reads the OpenUDID again instead of trusting the value cached in onCreate, and refreshes
        // sUdid with it.
        sUdid = OpenUDID_manager.getOpenUDID();
        System.out.println("======sUdid:" + sUdid);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, sUdid);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);

    }

    public static void getIPAddress(int callbackFuncId) {
        String ipAddress;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, ipAddress);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);
                        // the callback is released, so only the first address is reported
                        return;
                    }
                }
            }
        } catch (SocketException e) {
            // If no interface qualifies or enumeration fails, the Lua callback gets an empty string.
            System.out.println("IPADD:error==========:" + e.toString());

        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackFuncId, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackFuncId);
    }

    public static void showNotice(final String url) {
        // Dialogs have to be built on the UI thread, and this static method may be called from the
        // Lua side on another thread, so the work is posted with runOnUiThread.
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new MyDialog(s_instance, R.style.MyDialog, url);
                dialog.setContentView(R.layout.mydialog);
                dialog.show();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is always consumed here, so the default back handling never closes the
                // activity by itself.
                ret = true;
                // When QuickSDK reports that it shows its own exit dialog, exit is handed to Sdk;
                // otherwise a local confirmation is shown.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(this);
                } else {
                    AlertDialog.Builder exitDlg = new AlertDialog.Builder(this);
                    exitDlg.setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Confirming finishes the activity and ends the process with
                                    // status 0; the cancel button has a null listener and only
                                    // closes the dialog.
                                    Main.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Main.this.finish();
                                            System.exit(0);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Main onResume");
        // Each lifecycle callback calls super first and then forwards the same event to Sdk with
        // this activity.
        Sdk.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Main onPause");
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("Main onStart");
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("Main onStop");
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("Main onRestart");
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SDK-initialized flag so it does not stay true after this activity is
        // destroyed.
        SDKHelper.isSDKInited = false;
        System.out.println("Main onDestroy");
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    public void finish() {

        super.finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Created by the field initializer while the activity is constructed. Message 1 repeats the
     * back-key exit choice, but confirming in the local dialog posts message 0 instead of exiting
     * directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (QuickSDK.getInstance().isShowExitDialog()) {
                        Sdk.getInstance().exit(Main.this);
                    } else {
                        AlertDialog.Builder exitDlg = new AlertDialog.Builder(Main.this);
                        exitDlg.setTitle("退出")
                                .setMessage("是否退出游戏?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                    break;
                case 0:
                    // Message 0 exits through Sdk, finishes the activity and ends the process.
                    // Exceptions are swallowed, so a throw from Sdk.exit skips both finish and
                    // exit.
                    try {
                        Sdk.getInstance().exit(Main.this);
                        finish();
                        System.exit(0);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//authorization
        } else {
//refuse authorization
        }
    }

    /**
     * SDK权限
     */
    protected void initSDKPermissions() {
        try {
            // If either permission is missing, both are requested together with request code 1. If
            // the check itself throws, the same request is made anyway.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 获取IMEI CODE权限
     */
    public boolean getImeiPermission() {
        /**
         * 检查用户授权IMEI CODE权限接口
         */
        boolean flag = false;
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Not granted: LogoActivity is started to obtain it and false is returned. Granted: the
        // IMEI is read into the static fields and true is returned.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//permissionCheck = -1
            /**
             * 跳转APP Activity
             */
            Intent intent = new Intent(this, LogoActivity.class);
            startActivity(intent);
            flag = false;
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            getImei();
            System.out.println("11111111111111111111111111 getImei   DEVICE_ID_IMEI:" + Stack.getDeviceId(telephonyMgr));
            flag = true;
        }
        return flag;

    }


    public static void getImei() {
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Picks the IMEI source by API level: 26 and up call getImei(0), 21 to 25 go through
            // getSimImei by reflection for slot 0, and older levels use Stack.getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyMgr.getImei(0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imei = getSimImei(telephonyMgr, 0);
                } else {
                    imei = Stack.getDeviceId(telephonyMgr);
                }
            }
            // An exception anywhere above skips this line too, leaving sim unchanged. When
            // getSimImei finds nothing, imei becomes null rather than empty.
            sim = telephonyMgr.getSimSerialNumber();
        } catch (Exception e) {
        }
        System.out.println("11111111111111111111111111 getImei   DEVICE_ID_IMEI:" + imei);
    }


    /**
     * Looks up a public getImei(int) on the runtime class of tm and invokes it with slotIdx.
     * Returns null if the method is missing, the call throws, or the result is null.
     */
    public static String getSimImei(TelephonyManager tm, int slotIdx) {
        try {
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Class<?>[] parameter = new Class[]{int.class};
            Method getImei = telephonyClass.getMethod("getImei", parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotIdx;
            Object ob_phone = getImei.invoke(tm, obParameter);
            if (ob_phone != null) {
                return (String) ob_phone;
            }
        } catch (Exception e) {
        }
        return null;

    }
}
