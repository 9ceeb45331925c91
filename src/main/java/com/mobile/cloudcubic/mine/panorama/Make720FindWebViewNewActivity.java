/*
 * Loads the URL from the intent's "path" extra into an AdvancedWebView behind a loading dialog,
 * and closes the screen with a toast if the main page fails or no page finishes within 10 seconds.
 * onCreate sets up the view and posts the timeout on handler; each onPageFinished sets isProcess
 * and posts the dialog dismissal 1.5 s later; onDestroy cancels those callbacks and destroys the
 * view through mHander after the zoom-controls timeout. The share icon sends company-info request
 * 357, whose logo is fetched on a worker thread and handed to mHandler to build the share dialog;
 * on failure a share dialog with stored text appears.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class Make720FindWebViewNewActivity extends BaseActivity {



    private LoadingDialog mDialog;
    private AdvancedWebView webView;
    /**
     * Intent title, replaced by "点击查看" when missing; prefixed to the share dialog title.
     */
    private String mShareTitle;
    private LinearLayout mMake720TitleLinear;
    /**
     * URL kept as the link shown in the share dialog.
     */
    private String pathStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // With no path, the screen closes before mDialog and webView are created; later calls
        // check them for null.
        if (getIntent().getStringExtra("path") == null) {
            ToastUtils.showShortToast(this, "文件路径获取失败");
            finish();
            return;
        }

        setOperationImage(R.mipmap.icon_all_share);

        mShareTitle = getIntent().getStringExtra("title");
        // A null title becomes the text "null" here, which the next check replaces.
        setTitleContent("" + mShareTitle);

        if (TextUtils.isEmpty(mShareTitle) || mShareTitle.equals("null")) {
            setTitleContent("全景预览");
            mShareTitle = "点击查看";
        }

        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
        webView = (AdvancedWebView) findViewById(R.id.webView_web);

        WebSettings seting = webView.getSettings();
        seting.setUseWideViewPort(true);
        seting.setJavaScriptEnabled(true);
        seting.setLoadWithOverviewMode(true);
        // Desktop mode is set only when the device runs exactly API 26, not on later versions.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            webView.setDesktopMode(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Tells the 10-second check that a page did finish.
                isProcess = true;
                // Keeps the dialog up 1500 ms after the page finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                },1500);
            }

            // This overload also fires for subresources, so only a failed main page toasts and
            // closes the screen.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    ToastUtils.showShortToast(Make720FindWebViewNewActivity.this, "文件获取失败");
                    finish();
                }
            }
        });



        // 10000 ms after onCreate, closes the screen if no page has finished; removed in onDestroy
        // if the activity ends sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isProcess){
                    ToastUtils.showShortToast(Make720FindWebViewNewActivity.this, "文件获取失败");
                    finish();
                }
            }
        },10000);

        setLoadingContent("获取文件中");
        // Shown before loadUrl so it covers the load from the start.
        setLoadingDiaLog(true);

        // Path is already known non-null here; it is kept for sharing.
        pathStr = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        webView.getSettings().setBuiltInZoomControls(true);
        // Load starts after the client is set, so the callbacks above see this load.
        webView.loadUrl(getIntent().getStringExtra("path"));
    }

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
        // Null removes all pending runnables on handler, including the timeout that would call
        // finish() again.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                // Hidden now; destroyed after the zoom-controls timeout.
                webView.setVisibility(View.GONE);

                // The Timer thread only posts to mHander, so destroy() runs on the main thread.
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
            // Errors are logged, never rethrown.
            Log.e("OfficeWebView", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar; other orientations show it.
        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {//横屏

            mMake720TitleLinear.setVisibility(View.GONE);
        } else {

            mMake720TitleLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread where it was created; every message destroys webView and exceptions
     * are swallowed.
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
     * Uses the constructing thread's looper, the main one, so its runnables may update views and
     * call finish().
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Stays false until a page finishes.
     */
    private boolean isProcess;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout holding make_720_title_linear and webView_web, which onCreate looks up.
        setContentView(R.layout.mine_panorama_make720findwebview_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

        // Dialog stays up until a response or a failure arrives.
        setLoadingDiaLog(true);

        // Sends the stored "ProjectId"; 357 tags the response for onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfobyprojectid&projectid=" + SharePreferencesUtils.getBasePreferencesInteger(this,"ProjectId") , 357, this);
    }

    private String shareContent;
    private String shareLogo;
    /**
     * Handles 4626 from the download thread; obj is the logo bitmap, or null after a failed
     * download.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4626:

                    try {
                        /**分享弹出框*/
                        new ShareUtils(Make720FindWebViewNewActivity.this).builder().getShareDialog(mShareTitle + "|720°全景", shareContent, pathStr, (Bitmap) msg.obj).show();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            /**分享 数据*/
                            new ShareUtils(Make720FindWebViewNewActivity.this).builder().getShareDialog(mShareTitle + "|720°全景", shareContent, pathStr, R.mipmap.ic_launcher_cloudcubic).show();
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
        // Dismissed before parsing, whatever the outcome.
        setLoadingDiaLog(false);
        if (method == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                // "data" is a JSON string nested inside the response and needs its own parse.
                JSONObject object = JSON.parseObject(json.getString("data"));
                shareContent = object.getString("remark");
                shareLogo = object.getString("logo");

                // Downloads off the main thread; a failure still sends 4626 with no bitmap, so the
                // dialog shows without a logo.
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
        // After reporting the error, sharing is still offered.
        Config.setRequestFailureResponse(this, error);

        try {
            // Share text joins the stored "Camera_project" value (empty if absent), fixed text and
            // the service phone name; the image is the launcher icon.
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
