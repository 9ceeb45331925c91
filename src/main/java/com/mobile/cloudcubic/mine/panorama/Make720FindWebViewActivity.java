/*
 * Shows a panorama web page from the intent's "path" extra in an X5 web view, then at once opens
 * Make720FindWebViewNewActivity with the same path and finishes itself. onCreate sets up the view,
 * posts a 10-second load check and, after each finished page, a 1.5-second dialog dismissal on
 * handler, then loads the URL; onDestroy drops those callbacks and destroys the web view later
 * through mHander. The share icon requests company info with code 357; onSuccess downloads the
 * logo on a worker thread and passes it to mHandler, which builds the share dialog. onFailure
 * shows a share dialog built from stored text instead.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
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

public class Make720FindWebViewActivity extends BaseActivity {

    private LoadingDialog mDialog;
    private X5WebView webView;
    /**
     * Title from the intent, or "点击查看" when missing; it also starts the share dialog's title.
     */
    private String mShareTitle;
    private LinearLayout mMake720TitleLinear;
    /**
     * URL kept for the share dialog, where it is the shared link.
     */
    private String pathStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Without a path there is nothing to load or share, so the screen closes; the return
        // leaves mDialog and webView null, which setLoadingDiaLog and onDestroy check for.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(this, "文件路径获取失败");
            finish();
            return;
        }

        setOperationImage(R.mipmap.icon_all_share);

        mShareTitle = getIntent().getStringExtra("title");
        // Concatenating with "" turns a null title into the text "null", which the check below
        // handles the same as an empty title.
        setTitleContent("" + mShareTitle);

        if (TextUtils.isEmpty(mShareTitle) || mShareTitle.equals("null")) {
            setTitleContent("全景预览");
            mShareTitle = "点击查看";
        }

        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
        webView = (X5WebView) findViewById(R.id.webView_web);

        WebSettings webSetting = webView.getSettings();
        // Appends "iPhone" straight onto the default user agent, with no separator, so servers see
        // that token.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "iPhone");
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Cache size is unlimited; cache, database and geolocation data go to private app
        // directories.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCacheDir = this.getDir("appcache", MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCacheDir);
        webSetting.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE)
                .getPath());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks that at least one page finished, which the 10-second check reads.
                isProcess = true;
                // The dialog stays up 1500 ms after loading ends before it is dismissed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                },1500);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only a toast; unlike a missing path, an error leaves the screen open.
                ToastUtils.showShortToast(Make720FindWebViewActivity.this, "全景图获取失败");
            }
        });

        // 10000 ms after onCreate, warns if no page has finished yet; onDestroy removes this
        // runnable if the activity ends first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isProcess){
                    ToastUtils.showShortToast(Make720FindWebViewActivity.this, "全景图获取失败");
                }
            }
        },10000);

        mDialog.setText("全景获取中");
        // The dialog is shown before loadUrl so it covers the whole load.
        setLoadingDiaLog(true);


        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(getIntent().getStringExtra("path"));

        // Forwards the same path with isSuffix 1 and downLoad 0, then finishes; the resulting
        // onDestroy cancels the pending check and dismissal posted above.
        startActivity(new Intent(this, Make720FindWebViewNewActivity.class).putExtra("path",getIntent().getStringExtra("path")).putExtra("isSuffix",1).putExtra("downLoad",0));
        finish();
    }

    /**
     * When mDialog is null, as after onDestroy or on a launch without a path, a call only logs.
     */
    @Override
    protected void setLoadingDiaLog(boolean isLoading) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
        } else {
            if (isLoading) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every runnable on handler, so neither the 1.5 s dismissal nor the
        // 10 s check runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                // The view is hidden at once, but destroyed only later.
                webView.setVisibility(View.GONE);

                // Waits the system zoom-controls timeout; the Timer thread posts to mHander so
                // destroy() runs on the main thread rather than the timer's.
                long delay = ViewConfiguration.getZoomControlsTimeout();
                Log.i("time==", delay + "");

                Timer timer = new Timer();
                timer.schedule(new java.util.TimerTask() {
                    public void run() {
                        mHander.sendEmptyMessage(342);
                    }
                }, delay);
            }
        } catch (Exception e) {
            // Cleanup errors are logged and not rethrown, so onDestroy always returns normally.
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar to give the panorama the full screen; any other
        // orientation shows it again.
        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {//横屏

            mMake720TitleLinear.setVisibility(View.GONE);
        } else {

            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created on the main thread, so it runs there; any message, whatever its what, destroys
     * webView, and failures are ignored.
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

    /**
     * Bound to the looper of the constructing thread, the main thread for an activity, so posted
     * runnables can touch views.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * False until the first onPageFinished.
     */
    private boolean isProcess;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose make_720_title_linear and webView_web ids onCreate looks up.
        setContentView(R.layout.mine_panorama_make720findwebview_activity);
    }

    @Override
    protected String setTitleString() {
        // Empty here; onCreate sets the real title.
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

        // The dialog stays up until onSuccess or onFailure dismisses it.
        setLoadingDiaLog(true);

        // Project id comes from the stored "ProjectId" preference; code 357 lets onSuccess
        // recognise this response.
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfobyprojectid&projectid=" + SharePreferencesUtils.getBasePreferencesInteger(this,"ProjectId") , 357, this);
    }

    /**
     * Filled from the response's "remark" field and used as the share text.
     */
    private String shareContent;
    /**
     * Logo path from the response, turned into an image URL and downloaded on a worker thread.
     */
    private String shareLogo;
    /**
     * Receives 4626 from the download thread with the logo bitmap, or with null obj when the
     * download threw.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4626:

                    try {
                        /**分享弹出框*/
                        new ShareUtils(Make720FindWebViewActivity.this).builder().getShareDialog(mShareTitle + "|720°全景", shareContent, pathStr, (Bitmap) msg.obj).show();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            /**分享 数据*/
                            new ShareUtils(Make720FindWebViewActivity.this).builder().getShareDialog(mShareTitle + "|720°全景", shareContent, pathStr, R.mipmap.ic_launcher_cloudcubic).show();
                        } catch (Exception es) {
                            es.printStackTrace();
                            break;
                        }
                    }

                    try {
                        //记得释放资源，免得出问题
                        ((Bitmap) msg.obj).recycle();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }

                    break;
            }
        }

        ;

    };

    @Override
    public void onSuccess(String result, int method) {
        // Dismissed for every response, before parsing, so a failed parse never leaves the dialog
        // up.
        setLoadingDiaLog(false);
        if (method == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            // Status 200 means success; any other status shows the server's "msg" text.
            if (status == 200) {
                // "data" holds JSON that is parsed a second time here.
                JSONObject object = JSON.parseObject(json.getString("data"));
                shareContent = object.getString("remark");
                shareLogo = object.getString("logo");

                // The network fetch runs off the main thread; both outcomes send 4626, so the
                // share dialog appears even without a logo.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap image_bitmap = Utils.getbitmap(Utils
                                    .getImageFileUrl(shareLogo));

                            Message msg = new Message();
                            msg.obj = image_bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();

            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        // Reports the failure, then still offers sharing with fallback content.
        Config.setRequestFailureResponse(this, error);

        try {
            // Text starts with the stored "Camera_project" value, empty when missing, followed by
            // fixed text and the service phone name; the launcher icon is the image.
            SharedPreferences sdf = getSharedPreferences("Cloudcubic_CameraProject", MODE_PRIVATE);
            /**分享 数据*/
            new ShareUtils(this).builder().getShareDialog(mShareTitle + "|720°全景",
                    sdf.getString("Camera_project", "") + "," + "裂变营销,轻松获客,技术驱动营销变革!详情咨询" + Utils.getServicePhoneNumberName(),
                    pathStr, R.mipmap.ic_launcher_cloudcubic).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
