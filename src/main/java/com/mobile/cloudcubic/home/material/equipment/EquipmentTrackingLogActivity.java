/*
 * Shows one bill's tracking log as a pull-to-refresh list of entries grouped by year and month,
 * loaded from a server endpoint. onCreate reads orderId, submitType and logType from the Intent,
 * and builds the request url and list adapter only when logType is 1. initData then sends a GET
 * tagged 355, and onSuccess passes that response to logBind, which rebuilds the shared newlog list
 * and refreshes the adapter. The add button opens the add-log screen with the companyCode taken
 * from the last response, and onResume reloads the list when the global Utils.ISDISCIP flag is 1.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderTrackingLogAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 设备跟踪日志
 */
@SuppressLint("HandlerLeak")
public class EquipmentTrackingLogActivity extends BaseActivity {
    // 对标题的处理有添加和回退键

    private TextView title_fang_tx; // 标题中间
    private TextView name_title_tx;
    private LinearLayout ping_lineai;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    /**
     * Year/month groups behind the list. This same instance goes to the adapter at creation, and
     * logBind clears and refills it before calling notifyDataSetChanged.
     */
    private List<NewLog> newlog = new ArrayList<NewLog>();
    /**
     * Relative request path built once in onCreate. Both initData and the reload after a 20872
     * response send this same path.
     */
    private String url;
    private OrderTrackingLogAdapter mAdapter;// 跟进日志 工单
    /**
     * Defaults to 0 when the Intent has no extra. The value goes into the url as orderid and to
     * the add screen as projectId.
     */
    private int orderId = 0;// orderId
    private int submitType = 0;// 单据类型
    /**
     * Only the value 1 sets up the url, the adapter, the add button, data binding and the
     * add-screen launch.
     */
    private int logType = 0;
    /**
     * Null until the first successful logBind. Tapping add before the list has loaded forwards
     * null.
     */
    private String companyCode;// 企业编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        orderId = getIntent().getIntExtra("orderId", 0);
        submitType = getIntent().getIntExtra("submitType", 0);
        logType = getIntent().getIntExtra("logType", 0);

        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        LinearLayout title_whites_linear = (LinearLayout) findViewById(R.id.title_whites_linear);
        title_whites_linear.setVisibility(View.GONE);
        ping_lineai = (LinearLayout) findViewById(R.id.ping_lineai);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. A pull-up loads nothing more and only ends the refresh
        // animation at once.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down refetches the whole list, and logBind replaces the old content
                // instead of appending to it.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // 跟进日志
        if (logType == 1) {
            setTitleContent("跟踪日志");
            setOperationImage(R.mipmap.icon_all_add);
            ping_lineai.setVisibility(View.GONE);

            // With orderId 12 and submitType 4 this gives
            // "/newmobilehandle/projectdynamic.ashx?action=ordertrackinglist&orderid=12&type=4".
            url = "/newmobilehandle/projectdynamic.ashx?action=ordertrackinglist" + "&orderid=" + orderId + "&type=" + submitType;
            // The adapter also receives orderId and submitType alongside the shared newlog list
            // and the row layout.
            mAdapter = new OrderTrackingLogAdapter(this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item, orderId, submitType);
            gencenter_list.setAdapter(mAdapter);
        }

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag checked on every return to this screen. Resetting it to 0 before reloading
        // makes one setting trigger only one refetch.
        if (Utils.ISDISCIP == 1) {
            Utils.ISDISCIP = 0;
            initData();
        }
    }

    private void initData() {
        // Shows the loading dialog, and both onSuccess and onFailure hide it again. The code 355
        // tags the response so onSuccess can route it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation for every response code, so a pull-triggered refresh never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            // Utils.jsonIsTrue parses the raw result. A status of 200 counts as success, and any
            // other status shows the server's msg.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                if (logType == 1) {
                    // Gets the raw string, not the parsed object, because logBind parses and
                    // checks it again itself.
                    logBind(result);
                }
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                DialogBox.alert(EquipmentTrackingLogActivity.this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(EquipmentTrackingLogActivity.this, josnobj.getString("msg"));
            }
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_documentary);
    }

    @Override
    protected String setTitleString() {
        // No fixed title; onCreate sets it with setTitleContent when logType is 1.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (logType == 1) {
            Intent intent = new Intent(this, OrderTrackingLogAddActivity.class);
            intent.putExtra("logType", 1);
            intent.putExtra("submitType", submitType);
            intent.putExtra("companyCode", companyCode);
            // The add screen receives the bill id under the key projectId, not orderId.
            intent.putExtra("projectId", orderId);
            startActivity(intent);
        }
    }

    /**
     * @param json void gen 跟进日志
     */
    public void logBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            // The data object carries companyCode and the rows array of year/month groups.
            JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
            companyCode = jsondata.getString("companyCode");
            // Cleared before the refill so a reload replaces entries. If rows is missing, the list
            // ends up empty.
            newlog.clear();
            JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        NewLog entity = new NewLog();
                        entity.year = obj.getString("year");// 年
                        String mon = obj.getString("month");
                        // The month is suffixed with 月, so a month of "3" is shown as "3月".
                        entity.month = mon + "月";
                        JSONArray memos = JSON.parseArray(obj.getString("memos"));
                        // A group with no memos is still added, so its year/month header appears
                        // with no entries.
                        if (memos != null && memos.size() > 0) {
                            for (int j = 0; j < memos.size(); j++) {
                                JSONObject men = JSON.parseObject(memos.get(j).toString());
                                if (men != null) {
                                    DocuLog docu = new DocuLog();
                                    // fastjson's getIntValue yields 0 when trackingLogId is
                                    // absent.
                                    docu.trackingLogId = men.getIntValue("trackingLogId");// trackingLogId
                                    docu.avatars = men.getString("avatars");// 头像
                                    docu.userName = men.getString("userName");// 姓名
                                    // The entry text is read from subMemo, not memo.
                                    docu.memo = men.getString("subMemo");// 备注
                                    docu.time = men.getString("time");// 日期
                                    docu.nextTrackingDate = men.getString("nextTrackingDate");// 下次日志日期
                                    docu.createTime = men.getString("createTime");// 日志时间

                                    JSONObject reply = JSON.parseObject(men.getString("replyData"));
                                    if (reply == null) {
                                        // No reply: an empty memo, which the item adapter reads
                                        // and which keeps the reply block hidden.
                                        reply = new JSONObject();
                                        reply.put("replyMemo", "");
                                    }
                                    // With the placeholder from the missing-reply branch,
                                    // replyMemo is "" and replyNextTrackingDate below is null.
                                    docu.replyMemo = reply.getString("replyMemo");// replyMemo// 日志描述
                                    docu.replyNextTrackingDate = reply.getString("replyNextTrackingDate");// replyNextTrackingDate// 下次日志日期

                                    JSONArray imageRow = JSON.parseArray(reply.getString("replyImageRows"));
                                    // The array is sized to the image count, or 0 when
                                    // replyImageRows is absent. The entry therefore always gets an
                                    // array, possibly empty, never null.
                                    String[] img = new String[imageRow == null ? 0 : imageRow.size()];
                                    if (imageRow != null && imageRow.size() > 0) {
                                        for (int k = 0; k < imageRow.size(); k++) {
                                            JSONObject objone = JSON.parseObject(imageRow.get(k).toString());
                                            // Each relative path becomes a full URL through
                                            // Utils.getImageFileUrl, and the images keep their
                                            // server order.
                                            img[k] = Utils.getImageFileUrl(objone.getString("path"));
                                        }
                                    }
                                    docu.replyImageRows = img;// 日志回复图片

                                    // Reuses imageRow for the entry's own images, read from men
                                    // rather than from the reply.
                                    imageRow = JSON.parseArray(men.getString("imageRows"));
                                    String[] imgg = new String[imageRow == null ? 0 : imageRow.size()];
                                    if (imageRow != null && imageRow.size() > 0) {
                                        for (int k = 0; k < imageRow.size(); k++) {
                                            JSONObject objone = JSON.parseObject(imageRow.get(k).toString());
                                            imgg[k] = Utils.getImageFileUrl(objone.getString("path"));
                                        }
                                    }
                                    docu.imageRows = imgg;// 日志图片
                                    // Entries are appended to their month group in the order the
                                    // server sends them.
                                    entity.memos.add(docu);
                                }
                            }
                        }
                        newlog.add(entity);
                    }
                }
            }
            // Notifies the adapter once, after the whole list has been rebuilt.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(EquipmentTrackingLogActivity.this, jsonobj.getString("msg"));
        }
    }

}
