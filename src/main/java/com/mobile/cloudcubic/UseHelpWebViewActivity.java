/*
 * Shows a help page in an X5WebView, taking its URL and title from the intent extras "path" and
 * "title". A loading dialog covers the load and is hidden 1.5 s after a page finishes or at once
 * on an error. A 20 s check shows a failure toast if no page has finished by then. Opening and
 * destroying the screen broadcast "Update.suspension.window" with isShow 0 and 1. On destroy the
 * view is hidden, and a Timer later makes mHander destroy it on the main thread.
 */
package com.mobile.cloudcubic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class UseHelpWebViewActivity extends BaseActivity {
    private X5WebView webView;
    /**
     * Set once any page finishes; only the 20-second check reads it.
     */
    private boolean isProcess;
    /**
     * Bound to the looper of the thread that builds the activity, so the delayed tasks posted
     * through it run there.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        webView = (X5WebView) findViewById(R.id.webView_web);
        WebSettings webSetting = webView.getSettings();
        // Appends "iPhone" directly to the existing user agent, with no separator.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "iPhone");
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mode 0 is Context.MODE_PRIVATE, so the cache, database and geolocation directories are
        // private to the app.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                isProcess = true;
                // Each finished page posts its own 1500 ms delayed hide of the loading dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                }, 1500);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(UseHelpWebViewActivity.this, "获取失败");
            }
        });
        // 超时仍未加载完成时提示失败
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(UseHelpWebViewActivity.this, "获取失败");
                }
            }
        }, 20000);
        // This later call overrides the setSupportZoom(false) made above, so zoom support ends up
        // enabled.
        webSetting.setSupportZoom(true);
        setLoadingContent("页面获取中");
        setLoadingDiaLog(true);
        webView.loadUrl(getIntent().getStringExtra("path"));
        // Sends isShow 0 while this screen is open; onDestroy sends isShow 1.
        sendBroadcast(new Intent("Update.suspension.window").putExtra("isShow", 0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            setLoadingDiaLog(false);
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                // 等缩放控件超时消失后再销毁WebView
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", timeout + "");
                // The TimerTask runs on the Timer's background thread, so it only sends a message
                // and leaves the destroy to mHander.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                    }
                };
                timer.schedule(task, timeout);
            }
            sendBroadcast(new Intent("Update.suspension.window").putExtra("isShow", 1));
        } catch (Exception e) {
            // Any exception during teardown is logged and swallowed so the activity still
            // finishes.
            Log.e("OfficeWebView", e.toString());
        }
    }

    /**
     * Created on the main thread during field setup; it destroys the WebView for any message it
     * receives, since the 342 code is never checked.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Left empty because this activity issues no requests through the base class callbacks.
     */
    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected String setTitleString() {
        return "知识";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and only leaves the activity when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
