/*
 * Shows the insurance page passed in the "path" extra. A path starting with "http" is loaded in an
 * X5 WebView behind a loading dialog; any other text is rendered as HTML. The WebViewClient closes
 * the dialog 1.5 s after a page finishes, reports load errors, sends weixin, alipays and tel links
 * to the system, and loads every other link in place. A 20 s timer shows a failure toast if no
 * page has finished by then. Back walks the web history first. On destroy the activity sends an
 * "Insurance" broadcast, dismisses the dialog, and destroys the WebView after the zoom-controls
 * timeout.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：投保链接网页页面
 **/
public class InsuranceWebViewActivity extends BaseActivity {
    private String pathStr;
    private X5WebView webView;
    private LoadingDialog mDialog;// 加载进度框
    private LinearLayout mMake720TitleLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A null extra becomes "" so the startsWith check below cannot throw. An empty path takes
        // the HTML branch and shows a blank page.
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");


        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mMake720TitleLinear = findViewById(R.id.make_720_title_linear);

        webView = findViewById(R.id.webView_web);
        WebSettings webSetting= webView.getSettings();
        // Appends "iPhone" directly to the default user agent string, with no separator.
        webSetting.setUserAgentString(webSetting.getUserAgentString()+"iPhone");
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportMultipleWindows(false);
        // this is the key to make js available.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE)
                .getPath());
        webSetting
                .setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        // The handler field is set by its initializer when the activity is constructed, so it is
        // ready before these callbacks and runnables use it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set by any finished page, including redirects, and read by the 20 s timeout
                // below to skip its failure toast.
                isProcess = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                },1500);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(InsuranceWebViewActivity.this, "获取失败");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView handle the load itself.
                if (url == null) {
                    return false;
                }
                try {
                    // App schemes go to the system through ACTION_VIEW. If no app can open one,
                    // startActivity throws and the catch returns false, so the WebView tries the
                    // URL instead.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    return false;
                }
                // Every other link loads in this same view, which builds the history that
                // onKeyDown walks back through.
                webView.loadUrl(url);
                return true;
            }
        });
        // Runs after 20 s whichever branch loaded the page. Because it checks only isProcess, a
        // page that finished earlier suppresses the toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isProcess) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(InsuranceWebViewActivity.this, "获取失败");
                }
            }
        },20000);

        // Overrides the earlier setSupportZoom(false), so zoom is supported in both branches
        // below.
        webSetting.setSupportZoom(true);

        // Any path starting with "http" is loaded as a URL. Everything else is shown as HTML
        // text at the largest size with zoom controls.
        if (pathStr.startsWith("http")) {
            mDialog.setText("页面获取中");
            setLoadingDiaLog(true);

            webView.loadUrl(pathStr);
        } else {
            webSetting.setDisplayZoomControls(true);
            webSetting.setTextSize(WebSettings.TextSize.LARGEST);
            webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
        }
    }

    //延时关闭loading框及加载超时提示
    Handler handler = new Handler(Looper.myLooper());
    //是否加载完
    private boolean isProcess;

    /**
     * 功能描述：加载框
     * 
     * @param is
     */
    @Override
    protected void setLoadingDiaLog(boolean is) {
        // mDialog is set to null in onDestroy, and the delayed runnables can still call this
        // afterwards. The null check turns those late calls into a log line.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
        } else {
            if (is) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Sharing is offered only when the launching intent sets isSuffix to 1. It shares pathStr
        // as the link, with the project name from stored preferences.
        if (getIntent().getIntExtra("isSuffix", 0) == 1) {
            new ShareUtils(this).builder().
                    getShareDialog("施工甘特图",
                            SharePreferencesUtils.getBasePreferencesStr(this, "mProjectName"),
                            pathStr,
                            R.mipmap.ic_launcher_cloudcubic).show();
        }
    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back steps through the web history first and closes the screen only when there is
        // nothing to go back to.
        if (keyCode==KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 功能描述：在对象销毁前先隐藏webview，再由定时消息去销毁webview
     */
    private Handler mHander = new Handler() {
        // Receives the message that the Timer in onDestroy sends. It destroys the WebView on the
        // thread this handler belongs to, and any exception from destroy is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                webView.destroy();
            }catch (Exception e){}
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Sent before the dialog and WebView are torn down. An exception here skips the
            // cleanup below, since all of it shares one try block.
            BRConstants.sendBroadcastActivity(this, new String[]{"Insurance"});
            /*
             * 销毁弹窗
             */
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            if(webView!=null){
                webView.getSettings().setBuiltInZoomControls(true);
                // The WebView is only hidden here. Destroying it waits for the zoom-controls
                // timeout.
                webView.setVisibility(View.GONE);

                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==",time+"");
                // The Timer fires on a background thread, so it posts to mHander rather than
                // touching the WebView directly. The message value is not read.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                    }
                }, time);
            }

        }catch (Exception e){
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hides the title row in landscape and shows it in portrait. Android calls this only when
        // the activity handles configuration changes itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }
}
