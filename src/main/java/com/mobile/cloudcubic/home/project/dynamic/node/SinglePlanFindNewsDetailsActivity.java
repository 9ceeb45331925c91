/*
 * Loads one knowledge page into a WebView, turning a relative path into a full address on the
 * app's host first. Like the other node screens, it leaves the request callbacks empty and only
 * finishes on back.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;

/** The knowledge (wiki) page linked from a node: the page at extra url, relative ones on the app's host. */
public class SinglePlanFindNewsDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing extra becomes "" so that the startsWith check below cannot throw; an empty url
        // then loads the host address alone.
        if (url == null) url = "";
        if (!url.startsWith("http")) url = Utils.getHost() + url;
        WebView webView = (WebView) findViewById(R.id.webView_web);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_findnews_activity);
    }

    @Override
    protected String setTitleString() {
        return "知识";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
