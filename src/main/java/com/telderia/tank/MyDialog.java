package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.qzkj.bwzx.cn.R;

/**
 * Notice dialog: once the mydialog layout is set and the dialog shown, its web view shows the page
 * at url.
 */
public class MyDialog extends Dialog {
    private final String url;

    public MyDialog(Context context, int theme, String url) {
        super(context, theme);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // R.id.webview is found only if the mydialog layout is set by the time show runs onCreate.
        super.onCreate(savedInstanceState);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(url);
    }
}
