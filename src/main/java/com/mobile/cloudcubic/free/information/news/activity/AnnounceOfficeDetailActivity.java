/*
 * Shows one news announcement: it posts the id to the detail endpoint, loads the returned page
 * into a WebView, and fills in the title, author, time, read status, category and attachment list.
 * It also shows edit and submit/audit/unaudit actions according to the returned status and
 * permission flags. The id and title come from the launching intent in onCreateView; onCreate
 * wires the views, then getData sends the request whose reply arrives in onSuccess under tag 732.
 * The action buttons send further requests answered in onSuccess under tags 20872 and 355, and
 * Integer EventBus events offset from typeId either reload the detail or close the screen.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.free.information.news.adapter.AccessoryAdapter;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情页面
 */
public class AnnounceOfficeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleTv, editTv, auditTv, nameTv, timeTv, fileTv, readCountTv, tvInformationdetails;
    private LinearLayout editLine;
    private AdvancedWebView webView;
    private ListView accessoryLv;
    private AccessoryAdapter adapter;
    /**
     * Backing list handed to AccessoryAdapter; onSuccess clears and refills this same instance, so
     * the adapter keeps seeing the current attachments.
     */
    private ArrayList<AccessoryInfo> list = new ArrayList<>();

    /**
     * pathStr holds the downloadable file path from the detail reply and stays null until the
     * first successful load, so pressing the download button before then passes null to
     * FileLoaderUtil.
     */
    private String id, title, pathStr;
    /**
     * status and the read counts are copied from the latest detail reply and reused by the click
     * handlers; typeId is the base for the EventBus codes.
     */
    private int unReadCount, readCount, status, isShow, isFree, typeId;

    /**
     * Bound to the looper of the thread that creates the activity; onDestroy clears its queue so
     * the delayed dialog dismissal posted from onPageFinished does not run after the screen is
     * gone.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_announce_office_detail);
        // A non-zero int extra wins, e.g. id=15 gives "15"; when the int extra is absent or 0, the
        // id is read from the string extra instead, and it is null if that extra is missing too.
        int newsid=getIntent().getIntExtra("id", 0);
        id=newsid+"";
        if (newsid==0){
            id  = getIntent().getStringExtra("newsIdStr");
        }
        title = getIntent().getStringExtra("title");
        // Passing typeId itself as the default means a missing extra leaves it at its field value
        // of 0.
        typeId = getIntent().getIntExtra("typeId",typeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela=(RelativeLayout)findViewById(R.id.alloperation_rela);
        alloperationBtn=(Button)findViewById(R.id.all_operation_btn);
        // The operation area and its button are both sized to 80dp wide with wrapped height before
        // the label is set.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80), ViewGroup.LayoutParams.WRAP_CONTENT,alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,80), ViewGroup.LayoutParams.WRAP_CONTENT,alloperationBtn);
        setOperationContent("下载查看");
        initView();
        // Any title containing the internal-news marker is shown under the generic
        // news-announcement title instead.
        if (title.contains("内部新闻")){
            title="新闻公告";
        }
        setTitleContent(title);
        getData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private  void getData()
    {
        // The loading dialog opened here is closed in onSuccess or onFailure; tag 732 routes the
        // reply to the detail branch of onSuccess.
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsDetailv2", 732, map, this);
    }
    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        editTv = (TextView) findViewById(R.id.tv_edit);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        fileTv = (TextView) findViewById(R.id.tv_file);
        readCountTv = (TextView) findViewById(R.id.tv_read_count);
        editLine = (LinearLayout) findViewById(R.id.line_edit);
        tvInformationdetails = (TextView) findViewById(R.id.tv_informationdetails);             //信息类别文本框

        webView = (AdvancedWebView) findViewById(R.id.webview);
        WebSettings seting = webView.getSettings();
        // Wide viewport together with overview mode lets the loaded page be zoomed out to fit the
        // WebView width.
        seting.setUseWideViewPort(true);
        seting.setJavaScriptEnabled(true);
        seting.setLoadWithOverviewMode(true);
        // Desktop mode is switched on for API level 26 exactly, not for later versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            webView.setDesktopMode(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dismissal is delayed 1500 ms after the page reports finished and goes
                // through the shared handler, so onDestroy can cancel it.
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
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // The attachment header starts hidden and is shown only when the detail reply lists files.
        fileTv.setVisibility(View.GONE);
        accessoryLv = (ListView) findViewById(R.id.lv_accessory);
        adapter = new AccessoryAdapter(this, list);
        accessoryLv.setAdapter(adapter);
        readCountTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        auditTv.setOnClickListener(this);
    }

    /**
     * EventBus subscriber for Integer events, delivered on the main thread: typeId+357 reloads the
     * detail and typeId+358 closes the screen. For example, with typeId 2, event 359 reloads and
     * 360 finishes.
     */
    public void onEventMainThread(Integer object){
        if(object == typeId+357){
            getData();
        }else if(object == typeId+358) {
            finish();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 732) {
            // Utils.jsonIsTrue parses the reply; any status other than 200 shows the server
            // message and leaves the previous content in place.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
            } else {
                JSONObject jsonObject = json.getJSONObject("data");
                pathStr = jsonObject.getString("infoFilePathStr");
                webView.loadUrl(jsonObject.getString("infoFilePath"));
                titleTv.setText(jsonObject.getString("title"));
                nameTv.setText(jsonObject.getString("userName"));
                timeTv.setText(jsonObject.getString("createTime"));
                isShow = jsonObject.getIntValue("isShow");
                boolean isMusts,isRead;
                // Missing booleans count as false, so when isMustRead and isAllRead are absent the
                // plain read-count text is shown.
                if(jsonObject.getBoolean("isMustRead")==null){
                    isMusts=false;
                }else{
                    isMusts=jsonObject.getBoolean("isMustRead");
                }
                if(jsonObject.getBoolean("isAllRead")==null){
                    isRead=false;
                }else{
                    isRead=jsonObject.getBoolean("isAllRead");
                }
                unReadCount = jsonObject.getIntValue("unReadCount");
                readCount = jsonObject.getIntValue("readCount");
                // Four cases: all read with must-read gives 必读 · 全部已读 and all read otherwise gives
                // 全部已读, both in wuse37. When not all read, must-read shows the unread count in
                // wuse50 (e.g. unReadCount 3 gives 必读 · 3未读), and otherwise the read count is
                // shown (e.g. readCount 5 gives 5人已读).
                try {
                    if (isRead) {
                        if (isMusts) {
                            readCountTv.setText("必读 · 全部已读");
                        } else {
                            readCountTv.setText("全部已读");
                        }
                        readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                    } else {
                        if (isMusts) {
                            readCountTv.setText("必读 · " + unReadCount + "未读");
                            readCountTv.setTextColor(getResources().getColor(R.color.wuse50));
                        } else {
                            readCountTv.setText(readCount + "人已读");
                            readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                status = jsonObject.getIntValue("status");
                isFree = jsonObject.getIntValue("isFree");
                int isEdit = jsonObject.getIntValue("isEdit");
                int isAudit = jsonObject.getIntValue("isAudit");

                //是否显示信息类别
                if (! TextUtils.isEmpty(jsonObject.getString("categoryName"))){
                    tvInformationdetails.setVisibility(View.VISIBLE);
                    tvInformationdetails.setText("信息类别："+jsonObject.getString("categoryName"));
                }else {
                    tvInformationdetails.setVisibility(View.GONE);
                }

                // status decides the actions. 0 shows edit and 提交 only when isEdit is 1. 1 shows
                // 审核 when isAudit is 1 and edit when isEdit is 1. 2 hides edit and shows 反审核 when
                // isAudit is 1. Any other status leaves both views as they were, and the same
                // status later picks the request the audit button sends.
                switch (status) {
                    case 0:
                        if (isEdit == 1) {
                            editTv.setVisibility(View.VISIBLE);
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("提交");
                        } else {
                            editTv.setVisibility(View.GONE);
                            auditTv.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (isAudit == 1) {
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("审核");
                        } else {
                            auditTv.setVisibility(View.GONE);
                        }
                        if (isEdit == 1) {
                            editTv.setVisibility(View.VISIBLE);
                        } else {
                            editTv.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        editTv.setVisibility(View.GONE);
                        if (isAudit == 1) {
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("反审核");
                        } else {
                            auditTv.setVisibility(View.GONE);
                        }
                        break;
                }
                // Cleared before rebuilding so that a reload after an EventBus refresh does not
                // duplicate attachments; the adapter is notified in both branches so an emptied
                // list also redraws.
                list.clear();
                JSONArray fileArray = jsonObject.getJSONArray("filerows");
                if (fileArray == null || fileArray.size() == 0) {
                    fileTv.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    fileTv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < fileArray.size(); i++) {
                        AccessoryInfo info = new AccessoryInfo();
                        JSONObject object = fileArray.getJSONObject(i);
                        info.fileName = object.getString("filetitle");
                        info.filePath = object.getString("filepath");
                        list.add(info);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
                EventBus.getDefault().post(typeId+357);
                finish();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }else if (tag == 357){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, object.getString("msg"));
        }else if (tag == 355){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, object.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Every failed request, whatever its tag, closes the loading dialog and hands the error to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "新闻公告";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Handler for the 下载查看 button labelled in onCreate; it opens the path taken from the last
     * detail reply.
     */
    @Override
    protected void onIntentClick(View v) {
        FileLoaderUtil.getInstance(this).mFindFile(pathStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_count:
                // The read-status dialog receives the id and the counts from the last detail
                // reply, so before the first load it gets zeros.
                ReadConditionDialogUtils dialog = new ReadConditionDialogUtils();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("unReadCount", unReadCount);
                bundle.putInt("readCount", readCount);
                dialog.setArguments(bundle);
                dialog.setStyle(ReadConditionDialogUtils.STYLE_NORMAL, R.style.ShareStyle);
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_edit:
                // The edit screen receives the id, the current status and the title, and this
                // screen finishes right after starting it.
                Intent intent = new Intent(this, EditAnnounceActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", status);
                intent.putExtra("title", title);
                intent.putExtra("typeId",id);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_audit:
                // Status 2 confirms and then unaudits, and status 1 confirms and then audits; both
                // are answered under tag 20872. Any other status submits at once without a dialog
                // and is answered under tag 355. In both dialogs, the negative button carries the
                // action and the 取消 positive button has an empty handler.
                if (status == 2) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("信息有误，需要反审核")
                            .setCancelable(false).setNegativeButton("反审核", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);
                            Map<String,Object> map=new HashMap<>();
                            map.put("id",id);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostUnAudit",20872,map, AnnounceOfficeDetailActivity.this);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                } else if (status == 1) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("已确定信息无误，将审核通过")
                            .setCancelable(false).setNegativeButton("通过", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);
                            Map<String,Object> map=new HashMap<>();
                            map.put("id",id);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAudit",20872,map, AnnounceOfficeDetailActivity.this);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                } else {
                    setLoadingDiaLog(true);
                    Map<String,Object> map=new HashMap<>();
                    map.put("id",id);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostSubmit",355,map, AnnounceOfficeDetailActivity.this);
                }
                break;
        }
    }
}
