/*
 * Shows the report named by the "path" intent extra. A path containing .pdf goes to
 * FileLoaderUtil, a path containing http loads in the X5 web view (Office file types go through an
 * online viewer), and any other path is rendered as inline HTML. For http loads a loading dialog
 * appears; it is closed 1500 ms after a page finishes, at once on an error, or after a 20-second
 * check if no page finished by then. Back first walks the web history, and on destroy the web view
 * is hidden and destroyed later on the main thread.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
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

public class ReportWebViewActivity extends BottomActivity implements View.OnClickListener {
    private View signView;
    private X5WebView webView;
    private LoadingDialog mDialog;
    private String pathStr;

    /**
     * Built on the thread that creates the activity, so the delayed runnables below run on the UI
     * thread and can touch the dialog and toasts.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Set when any page finishes loading; the 20-second check reads it to decide whether to report
     * a failure.
     */
    private boolean isProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_custom_report_reportwebview_activity);
        // Without a path there is nothing to show, so the activity closes right after the toast.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(ReportWebViewActivity.this, "路径获取失败");
            this.finish();
        } else {
            pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
            mDialog = new LoadingDialog(ReportWebViewActivity.this, R.style.LodingDialogStyle);
            signView = findViewById(R.id.back_view);
            signView.setOnClickListener(this);
            webView = (X5WebView) findViewById(R.id.webView_web);
            WebSettings websetting = webView.getSettings();
            // Appends the word iPhone to the default agent string with no separator.
            websetting.setUserAgentString(websetting.getUserAgentString() + "iPhone");
            websetting.setAllowFileAccess(false);
            websetting.setSupportZoom(false);
            websetting.setBuiltInZoomControls(true);
            websetting.setSupportMultipleWindows(false);
            websetting.setJavaScriptEnabled(true);
            websetting.setUseWideViewPort(true);
            websetting.setLoadWithOverviewMode(true);
            websetting.setAppCacheEnabled(true);
            websetting.setDomStorageEnabled(true);
            websetting.setGeolocationEnabled(true);
            websetting.setAppCacheMaxSize(Long.MAX_VALUE);
            // Cache, database and geolocation storage use private app directories that getDir
            // creates if needed.
            websetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
            websetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
            websetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    // Marks success for the timeout check first; the dialog then stays up for
                    // another 1500 ms after the finish callback.
                    isProcess = true;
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
                    ToastUtils.showShortToast(ReportWebViewActivity.this, "获取失败");
                }
            });
            // Posted for every path type and never cancelled. After 20000 ms it closes the dialog
            // and shows the failure toast only if no page has finished by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isProcess) {
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(ReportWebViewActivity.this, "获取失败");
                    }
                }
            }, 20000);
            websetting.setSupportZoom(true);
            // The .pdf check comes first, so a PDF address that also contains http goes to
            // FileLoaderUtil, not to the web view.
            if (pathStr.contains(".pdf")) {
                FileLoaderUtil.getInstance(ReportWebViewActivity.this).mFindFile(pathStr);
            } else {
                if (pathStr.contains("http")) {
                    mDialog.setText("页面获取中");
                    setLoadingDiaLog(true);
                    if (pathStr.contains(".doc") || pathStr.contains(".docx") || pathStr.contains(".xls")
                            || pathStr.contains(".xlsx") || pathStr.contains(".ppt") || pathStr.contains(".pptx")) {
                        webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + pathStr);
                    } else {
                        webView.loadUrl(pathStr);
                    }
                } else {
                    // With no http in it, the path text itself is treated as HTML markup and
                    // rendered with a null base URL at the largest text size.
                    websetting.setDisplayZoomControls(true);
                    websetting.setTextSize(WebSettings.TextSize.LARGEST);
                    webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
                }

            }
        }
    }

    /**
     * Uses this activity's own dialog field; a call made before the dialog is created, or after
     * onDestroy has set it to null, only writes a log line.
     */
    protected void setLoadingDiaLog(boolean isShow) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");// 当程序员在对话框还没有初始化就调用了
        } else {
            if (isShow) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            // The view is hidden at once but destroyed later. A Timer waits the platform
            // zoom-controls timeout and then messages mHander, so destroy runs on the main thread
            // rather than on the Timer's thread.
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                final long time = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", time + "");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHander.sendEmptyMessage(342);
                    }
                }, time);
            }
        } catch (Exception ev) {
            Log.e("OfficeWebView", ev.toString());
        }
    }

    /**
     * Created during field setup, so the default constructor binds it to the creating thread's
     * looper. Any message destroys the web view whatever its what value, and an exception there is
     * swallowed.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                this.finish();
                break;
            default:
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view's history; only when there is no earlier page does
        // the key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
