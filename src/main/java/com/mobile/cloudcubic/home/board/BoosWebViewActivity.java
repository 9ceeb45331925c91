/*
 * Shows the web page whose address arrives in the "path" intent extra, in a web view with
 * JavaScript on, with a loading dialog up while it loads. onCreate sets a client that marks the
 * load finished and hides the dialog 1.5 seconds later, and that closes the screen with a toast on
 * a main-frame error. It also schedules a 10-second check that closes the screen if no page has
 * finished by then. onDestroy clears the pending callbacks, hides the view and destroys it only
 * after the zoom-controls timeout. The title row is hidden in landscape.
 */
package com.mobile.cloudcubic.home.board;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class BoosWebViewActivity extends BaseActivity {
    private LinearLayout mMake720TitleLinear;
    private AdvancedWebView webView;
    /**
     * Set by onPageFinished and read by the 10-second check. It is never reset, so any finished
     * page, an error page included, counts as loaded.
     */
    private boolean isProcess;
    /**
     * Runs the delayed dialog hide and the timeout check; onDestroy removes everything queued here
     * so neither runs after the screen is gone.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Target of the message the timer sends from onDestroy. The message code is not read, so any
     * message destroys the web view.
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
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(BoosWebViewActivity.this);
        // With no path there is nothing to load, so the screen finishes before any view is looked
        // up. webView and mDialog then stay null, which setLoadingDiaLog and onDestroy both check.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(BoosWebViewActivity.this, "文件路径获取失败");
            finish();
        } else {
            // Concatenating with "" turns a missing title into the text "null" instead of passing
            // null.
            setTitleContent("" + getIntent().getStringExtra("title"));
            mDialog = new LoadingDialog(BoosWebViewActivity.this, R.style.LodingDialogStyle);
            mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
            webView = (AdvancedWebView) findViewById(R.id.webView_web);
            WebSettings seting = webView.getSettings();
            seting.setJavaScriptEnabled(true);

            // Applies only to API level 26 exactly, not to later versions.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//适配Android 8.0
                webView.setDesktopMode(true);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    isProcess = true;
                    // The dialog stays up 1.5 seconds past the finish report; a page finishing at
                    // 3 s hides the dialog at 4.5 s.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingDiaLog(false);
                        }
                    }, 1500);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only a failure of the main document closes the screen; failed images or
                    // scripts leave the page open.
                    if (request.isForMainFrame()) {
                        ToastUtils.showShortToast(BoosWebViewActivity.this, "文件获取失败");
                        finish();
                    }
                }
            });
            //10秒内未加载完成则关闭页面
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If no page has finished within 10000 ms, the load counts as failed.
                    if (!isProcess) {
                        ToastUtils.showShortToast(BoosWebViewActivity.this, "文件获取失败");
                        finish();
                    }
                }
            }, 10000);
            setLoadingContent("获取文件中");
            setLoadingDiaLog(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadUrl(getIntent().getStringExtra("path"));
        }
    }

    @Override
    protected void setLoadingDiaLog(boolean is) {
        // mDialog is null when the path was missing or after onDestroy, and then only a log line
        // is written.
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
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued runnable and message, cancelling both the 1.5 s hide
        // and the 10 s check.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true); // 启用显示版本缩放按钮
                webView.setVisibility(View.GONE);
                //等缩放控件消失后再销毁WebView
                long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                // The Timer fires on a background thread, so it only sends a message, and mHander
                // calls destroy on its own thread once the zoom-controls timeout has passed.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                    }
                }, time);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the title row is hidden, giving the page the full height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mMake720TitleLinear.setVisibility(View.GONE);
        } else {//竖屏
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that holds make_720_title_linear and webView_web, which onCreate
        // looks up.
        setContentView(R.layout.mine_panorama_make720findwebview_new_activity);
    }

    @Override
    protected String setTitleString() {
        // Left empty because the shown title comes from the "title" extra through setTitleContent.
        return "";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Request callbacks only close the loading dialog, whether the request succeeded or
        // failed.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
    }
}
