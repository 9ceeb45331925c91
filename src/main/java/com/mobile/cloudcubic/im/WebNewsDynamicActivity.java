/*
 * Loads one page into a WebView with JavaScript and DOM storage on, turning a url without a scheme
 * into one on Utils.getHost(). Back walks the page history before closing the screen, and no
 * network requests are made, so the callbacks do nothing.
 */
package com.mobile.cloudcubic.im;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 最新动态: shows the page a news notice names (extra "url"; a path without a scheme is on the
 * app's host).
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebNewsDynamicActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.notices_web_news_dynamic);
        webView = (WebView) findViewById(R.id.notices_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing url becomes empty, which loads Utils.getHost() followed by "/".
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Puts exactly one slash between host and path: "news/1" and "/news/1" both become
            // Utils.getHost() + "/news/1".
            url = Utils.getHost() + (url.startsWith("/") ? "" : "/") + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    @Override
    protected String setTitleString() {
        return "最新动态";
    }

    @Override
    protected void onBackClick(View view) {
        // Closes the screen only when the WebView has no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
