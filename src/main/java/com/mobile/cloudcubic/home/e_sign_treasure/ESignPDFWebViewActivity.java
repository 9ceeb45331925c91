/*
 * Shows either a document or HTML markup given in the launching Intent's "path" extra inside an
 * X5WebView. For signing flows it also offers a sign button that opens CreateLaunchSignActivity.
 * onCreate reads the extras, configures the web settings and routes the path: paths containing
 * ".pdf" go to FileLoaderUtil, http paths load in the web view behind a loading dialog, and
 * anything else is rendered as HTML markup. The page-finished callback and a 20-second timer share
 * the isProcess flag to decide whether to report a load failure. onDestroy hides the web view and
 * destroys it later through mHander once a Timer fires.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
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
 * Reads these Intent extras: path, title, id, module, AccountStatus, AccountMsg and downPath, and
 * passes on projectId, typeId, templateId, id and module when a signing option is picked.
 */
public class ESignPDFWebViewActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog mDialog;
    private LinearLayout mMake720TitleLinear;
    private X5WebView webView;
    private View signView;
    /*************加载网页的返回监听************/
    private boolean isProcess;
    /**
     * Value of the "path" extra; past the null check in onCreate it is never null, and its
     * substrings alone decide how it is loaded.
     */
    private String pathStr;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so the
     * delayed runnables posted to it run on the UI thread and may touch the dialog.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Without a path there is nothing to show, so the activity finishes before any view or
        // dialog is created, leaving mDialog and webView null.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(this, "路径获取失败");
            finish();
        } else {
            pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
            // Falls back to a default PDF-viewing title when no "title" extra is given.
            setTitleContent(getIntent().getStringExtra("title") == null ? "PDF查看" : getIntent().getStringExtra("title"));
            mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
            mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
            signView = findViewById(R.id.sign_view);
            signView.setOnClickListener(this);


            // The sign button is hidden when no "id" extra is given, but the module check below
            // runs afterwards and wins: with id 0 and module 2 the button ends up visible.
            if (getIntent().getIntExtra("id", 0) == 0) {
                signView.setVisibility(View.GONE);
            }

            if (getIntent().getIntExtra("module", 0) == 2) {
                signView.setVisibility(View.VISIBLE);
            }
            webView = (X5WebView) findViewById(R.id.webView_web);
            WebSettings webSetting = webView.getSettings();
            String userAgent = webSetting.getUserAgentString();
            userAgent = userAgent + "iPhone";
            webSetting.setUserAgentString(userAgent);
            webSetting.setAllowFileAccess(true);
            // Zoom support is turned off here but set back on further down before any load, so the
            // later call is the one in force.
            webSetting.setSupportZoom(false);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportMultipleWindows(false);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setGeolocationEnabled(true);
            webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
            // The cache, database and geolocation stores live in private app directories, since
            // getDir is called with mode 0, which is MODE_PRIVATE.
            String appCachePath = getDir("appcache", 0).getPath();
            webSetting.setAppCachePath(appCachePath);
            webSetting.setDatabasePath(getDir("databases", 0).getPath());
            webSetting.setGeolocationDatabasePath(getDir("geolocation", 0)
                    .getPath());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Marks success before the delay so the 20-second timer, if it fires later,
                    // sees the page as loaded; the dialog itself stays up another 1.5 seconds.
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
                    // Closes the dialog at once and shows a failure toast, without touching
                    // isProcess.
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(ESignPDFWebViewActivity.this, "获取失败");
                }


            });
            //超时仍未加载完成则关闭加载框并提示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 20 seconds after onCreate; if onPageFinished has not run by then, the
                    // dialog is closed and the same failure toast is shown.
                    if (!isProcess) {
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(ESignPDFWebViewActivity.this, "获取失败");
                    }
                }
            }, 20000);
            webSetting.setSupportZoom(true);
            if (pathStr.contains(".pdf")) {
                FileLoaderUtil.getInstance(this).mFindFile(pathStr);
            } else if (pathStr.contains("http")) {
                mDialog.setText("页面获取中");
                setLoadingDiaLog(true);
                // Office documents are not loaded directly; their URL is appended to an online
                // viewer's address instead. The ".doc" test already matches ".docx", and likewise
                // for the other pairs.
                if (pathStr.contains(".doc") || pathStr.contains(".docx") || pathStr.contains(".xls") || pathStr.contains(".xlsx") || pathStr.contains(".ppt") || pathStr.contains(".pptx")) {
                    webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + pathStr);
                } else {
                    webView.loadUrl(pathStr);
                }
            } else {
                // A path with neither ".pdf" nor "http" is treated as HTML markup and rendered
                // with a null base URL in the largest text size.
                webSetting.setDisplayZoomControls(true);
                webSetting.setTextSize(WebSettings.TextSize.LARGEST);
                webView.loadDataWithBaseURL(null, pathStr, "text/html", "utf-8", null);
            }

        }


    }

    @Override
    protected void setLoadingDiaLog(boolean is) {
        // mDialog is null when the path extra was missing and after onDestroy. The delayed
        // runnables posted in onCreate may still call here, so the null case only logs.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
        } else {
            if (is)
                mDialog.show();
            else
                mDialog.dismiss();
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
            // Hides the view now and defers destroy() by the zoom-controls timeout, so that
            // interval passes before the view is torn down.
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", timeout + "");
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so it sends a message to
                        // mHander to have destroy() run on the handler's thread; the message code
                        // itself is never inspected.
                        mHander.sendEmptyMessage(342);
                    }
                };
                timer.schedule(task, timeout);
            }
        } catch (Exception e) {
            Log.e("OfficeWebView", e.toString());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the title bar in landscape so the web content gets the full height, and restores
        // it in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMake720TitleLinear.setVisibility(View.GONE);

        } else {
            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Created on the constructing thread's looper; handleMessage ignores msg.what and swallows any
     * exception from destroy().
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                webView.destroy();
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_e_sign_pdfwebview_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_view:
                // Only an "AccountStatus" of 200 allows signing; any other value shows the
                // "AccountMsg" extra in an alert instead.
                if (getIntent().getIntExtra("AccountStatus", 0) == 200) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                            .setTitle("请选择签署方式")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                    // Both options open CreateLaunchSignActivity with the same forwarded extras,
                    // each defaulting to 0. Only the title and signtype differ: signtype 0 for
                    // personal signing and 1 for company signing.
                    actionSheetDialog.addSheetItem("个人签署", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(ESignPDFWebViewActivity.this, CreateLaunchSignActivity.class)
                                            .putExtra("title", "个人签署方资料")
                                            .putExtra("signtype", 0)
                                            .putExtra("projectId", getIntent().getIntExtra("projectId", 0))
                                            .putExtra("typeId", getIntent().getIntExtra("typeId", 0))
                                            .putExtra("id", getIntent().getIntExtra("id", 0))
                                            .putExtra("module", getIntent().getIntExtra("module", 0))
                                            .putExtra("templateId", getIntent().getIntExtra("templateId", 0)));
                                }
                            }).addSheetItem("公司签署", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(ESignPDFWebViewActivity.this, CreateLaunchSignActivity.class)
                                            .putExtra("title", "公司签署方资料")
                                            .putExtra("signtype", 1)
                                            .putExtra("projectId", getIntent().getIntExtra("projectId", 0))
                                            .putExtra("typeId", getIntent().getIntExtra("typeId", 0))
                                            .putExtra("id", getIntent().getIntExtra("id", 0))
                                            .putExtra("module", getIntent().getIntExtra("module", 0))
                                            .putExtra("templateId", getIntent().getIntExtra("templateId", 0))
                                    );
                                }
                            }).show();
                } else {
                    DialogBox.alert(this, getIntent().getStringExtra("AccountMsg"));
                }

                break;
        }
    }


    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Passes the "downPath" extra, not "path", to FileLoaderUtil.
        FileLoaderUtil.getInstance(this).mFindFile(getIntent().getStringExtra("downPath"));
    }


    @Override
    public void onFailure(Object obj, int code) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first. Only when there is no page to go back
        // to does it fall through to the default handling, which leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
