/*
 * Loads a server page into a WebView that fills a FullWidthDialog, with JavaScript turned on and
 * navigation kept inside the view.
 */
package com.zj.ui;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zj.R;
import com.zj.utils.AppConfig;

/**
 * A page of the server in a dialog. Type 1 is the pay page.
 */
public class WebDialog extends FullWidthDialog {
    private String url;

    public WebDialog(Context context, String url) {
        this(context, url, 0);
    }

    /**
     * A URL that contains "http" is used as given; "api/home/service" becomes the base URL
     * followed by that path.
     */
    public WebDialog(Context context, String url, int type) {
        super(context, R.style.zjsdk_style_dialog);
        // 相对路径加上服务器地址，与 HttpSender 相同
        this.url = url.contains("http") ? url : AppConfig.getBaseUrl() + url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapping a link would hand navigation to an outside browser
        // instead of keeping it in the dialog.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        adjustLayout();
        webView.loadUrl(url);
    }
}
