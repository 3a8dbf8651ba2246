/*
 * Opens a connection to the given URL on a new thread and streams the body into update.apk in the
 * external storage directory. As each chunk arrives it updates the size and percentage, which
 * other threads poll through the two getters. Once both streams are closed it posts to the main
 * looper, which hands the saved file to the system package installer. Any exception is printed and
 * ends the thread, so no install is asked for and progress stays where it stopped.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK on a background thread, keeping the percentage done and the file's size, and
 * asks Android to install it once the download is complete.
 */
public class UpdateManager {
    private static final String APK_NAME = "update.apk";
    private final Context mContext;
    /**
     * Volatile because the download thread writes it while callers on other threads read it
     * through getProgress.
     */
    private volatile int progress;
    /**
     * Taken from the Content-Length header before any byte is read, and used as the divisor for
     * progress.
     */
    private volatile int apkSize;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public int getProgress() {
        return progress;
    }

    public int getApkSize() {
        return apkSize;
    }

    public void downloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    apkSize = conn.getContentLength();
                    final File apkFile = new File(Environment.getExternalStorageDirectory(), APK_NAME);
                    InputStream is = conn.getInputStream();
                    OutputStream os = new FileOutputStream(apkFile);
                    byte[] buf = new byte[4096];
                    long count = 0;
                    int numread;
                    while ((numread = is.read(buf)) > 0) {
                        os.write(buf, 0, numread);
                        count += numread;
                        // count is a long, so count * 100 cannot overflow int on large files. For
                        // example, 4096 bytes of a 10000-byte file gives 40, and the last chunk
                        // gives 100.
                        progress = (int) (count * 100 / apkSize);
                    }
                    os.close();
                    is.close();
                    conn.disconnect();
                    // Posted to the main looper so the installer starts from the main thread, only
                    // after the whole file is written and closed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    // A bad URL, a lost connection or a storage error all end here, so installApk
                    // is never reached.
                    System.out.println("APK!!!download error:" + e);
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
