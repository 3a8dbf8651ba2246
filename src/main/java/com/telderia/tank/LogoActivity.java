/*
 * Gates launch on the READ_PHONE_STATE permission. onCreate stores the activity in a static
 * context, builds the handler, then checks the permission. If the permission is already granted,
 * or the user grants it, message 2 starts the package's launch intent. A refusal posts message 1,
 * which shows a dialog whose two buttons either end the process or ask again. All UI work goes
 * through the handler via ShowDialog, so Handlerinit must run before the first check.
 */
package com.telderia.tank;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

public class LogoActivity extends Activity {
    /**
     * Holds this activity from onCreate on; getImeiPermission checks the permission against it and
     * casts it back to Activity for the request.
     */
    static Context context;
    Handler handler;
    /**
     * 请求权限码
     */
    private static int REQUEST_READ_PHONE_STATE = 0x00000001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Handlerinit(context);
        /**
         * 获取IMEI CODE权限
         */
        getImeiPermission();
        System.out.println("LogoActivity onCreate===");
    }

    /**
     * handler 初始化
     */
    public void Handlerinit(final Context context) {
        // The no-argument Handler binds to the looper of the calling thread. Here that is the main
        // thread running onCreate, so the dialog and the activity start below run on the UI
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        final String title = "请开通相关权限，授权获取IMEI码，否则无法正常使用本应用！";
                        final String yes = "退出";
                        final String no = "开通";
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(title).setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Quit path: finishes this activity and then ends the process with
                                // status 0, so refusing the permission leaves the app closed.
                                finish();
                                MyApplication.getInstance().finishAllActivity();
                                System.exit(0);
                                System.gc();
                            }
                        }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Asks again; another refusal returns through
                                // onRequestPermissionsResult and shows this dialog again, so the
                                // loop ends only on grant or quit.
                                getImeiPermission();
                            }
                        });
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        break;
                    case 2:
                        /**
                         * 跳转到主Activity
                         */
                        Intent mLaunchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                        mLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mLaunchIntent);
                        MyApplication.getInstance().finishAllActivity();
                        break;

                }
            }
        };

    }

    /**
     * 获取IMEI CODE权限
     */
    public void getImeiPermission() {
        /**
         * 检查用户授权IMEI CODE权限接口
         */
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Not granted: the system prompt is shown and the answer arrives in
        // onRequestPermissionsResult. Granted: go straight to message 2.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//permissionCheck = -1
            /**
             * 请求用户授权IMEI CODE权限接口
             */
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            /**
             * 跳转到主Activity
             */
            ShowDialog(2);
        }
    }

    /**
     * 请求用户授权IMEI CODE权限返回回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is indexed in step with permissions, and each entry posts its own message,
        // only for REQUEST_READ_PHONE_STATE. With the single permission requested here, that means
        // one message.
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
            if (requestCode == REQUEST_READ_PHONE_STATE) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {//PackageManager.PERMISSION_GRANTED=0
                    System.out.println("onRequestPermissionsResult   同意开启 ");
                    try {
                        ShowDialog(2);
                    } catch (Exception e) {
                    }
                } else {
                    ShowDialog(1);
                    System.out.println("onRequestPermissionsResult   拒接开启 ");
                }
            }
        }
    }

    /**
     * Wraps the code in a pooled Message and queues it, so the work runs later on the handler's
     * thread, not inside the caller. handleMessage ignores codes other than 1 and 2.
     */
    public void ShowDialog(int i) {
        Message msg = Message.obtain();
        msg.what = i;
        handler.sendMessage(msg);
    }
}
