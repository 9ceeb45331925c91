/*
 * Plays back content from the "path" intent extra in an X5WebView under the fixed title "回放". Text
 * containing "http" is loaded as a URL behind a loading dialog, and anything else is rendered as
 * inline HTML. A Handler field dismisses the dialog 1.5 s after a page finishes, and toasts
 * failure if no page has finished within 20 s of creation. Teardown hides the view, then destroys
 * it on the main thread once the zoom-controls timeout passes.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news_two;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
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

public class VideoCameraWebViewActivity extends BaseActivity {
    private X5WebView webView;
    private String pathStr;
    private LoadingDialog mDialog;
    private LinearLayout mMake720TitleLinear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Null becomes "", so an absent path ends up as empty inline HTML rather than a null
        // pointer.
        pathStr=getIntent().getStringExtra("path")==null?"":getIntent().getStringExtra("path");
        setTitleContent("回放");
        mDialog=new LoadingDialog(VideoCameraWebViewActivity.this,
                R.style.LodingDialogStyle);
        mMake720TitleLinear=(LinearLayout)findViewById(R.id.make_720_title_linear);
        webView=(X5WebView)findViewById(R.id.webView_web);
        WebSettings webSetting = webView.getSettings();
        // The suffix is joined to the default agent with no space.
        webSetting.setUserAgentString(webSetting.getUserAgentString()+ "iPhone");
        webSetting.setAllowFileAccess(false);
        // Zoom support is overwritten to true before either load starts.
        webSetting.setSupportZoom(false);//是否可以缩放，默认true
        webSetting.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // The flag is set once and never cleared, so only the first finished page matters
                // to the timeout check.
                isProcess=true;
                // Dismissal is delayed 1500 ms past the finish callback.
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
                // isProcess stays false here, so the 20-second check may toast a second time.
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(VideoCameraWebViewActivity.this,"获取失败");
            }
        });
        // The check fires 20000 ms after onCreate in both branches and does nothing once any page
        // has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isProcess==false) {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(VideoCameraWebViewActivity.this,"获取失败");
                }
            }
        }, 20000);
        webSetting.setSupportZoom(true);
        if (pathStr.contains("http")){
            mDialog.setText("页面获取中");
            setLoadingDiaLog(true);
            webView.loadUrl(pathStr);
        }else{
            // The HTML branch shows no dialog and uses the largest text size with zoom controls
            // displayed.
            webSetting.setDisplayZoomControls(true);
            webSetting.setTextSize(WebSettings.TextSize.LARGEST);
            webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
        }
    }
    /**
     * Initialised before onCreate runs, on the main thread's looper, so the delayed runnables run
     * on the UI thread.
     */
    Handler handler=new Handler(Looper.myLooper());
    private boolean isProcess;
    @Override
    protected void setLoadingDiaLog(boolean flag) {
        // mDialog is nulled in onDestroy, and delayed runnables can still reach this afterwards,
        // so null only logs.
        if (mDialog==null){
            Log.i("BaseActivity.this","对话框为空！");
        }else {
            if (flag) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }
    /**
     * The Handler is built on the main thread, so destroy runs there even though the Timer thread
     * sends the message; any exception from destroy is dropped.
     */
    @SuppressLint("HandlerLeak") private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        };
    } ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                // Hiding happens immediately; destroy waits for the zoom-controls timeout in
                // milliseconds.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                long ts = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", ts + "");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The message content is ignored; any message triggers destroy.
                        mHander.sendEmptyMessage(342);
                    }
                }, ts);//缩放控件的时间，然后移除
            }
        } catch (Exception e) {
            // A failure anywhere in teardown is logged and the remaining steps are skipped.
            Log.e("OfficeWebView", e.toString());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the page history when possible, and otherwise falls through to the
        // default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听屏幕旋转
     * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than landscape shows the bar again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty; no request results are handled on this screen.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected String setTitleString() {
        // The visible title is the "回放" set in onCreate.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }
}
