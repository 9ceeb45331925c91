/*
 * Shows a submitted chargeback (date, amount, remark, images) together with its approval route,
 * and offers to revoke it. The details are fetched with a GET under request code 355, both on
 * creation and on pull-down refresh. Bind parses the reply into the text fields, a three-column
 * image grid and the flow list shown by ChangeApprovalAdapter. Bind also uses the record status to
 * decide whether the revoke action appears; tapping it opens ChargeBackRevokeActivity. An EventBus
 * message "ChargeBackApprovalProcess" closes this screen; the subscription is registered in
 * onCreate and removed in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeApprovalAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击待收款中的退单时 退单的申请审批界面
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ChargeBackApprovalProcessActivity extends BaseActivity{

    private TextView chargeback_time_tx;//退单日期
    private TextView chargeback_money_tx;//退单金额
    private TextView chargeback_remark_tx;//退单内容
    private ListViewScroll gencenter_list;
    private LinearLayout chargeback_money_linear, pics_img_linear;//退单金额布局、图片布局
    // Set only at the end of Bind; until the first reply it is 0, so tapping the operation button
    // does nothing.
    private int isBack;//是否可撤销申请(1可撤销)
    // Built once in onCreate and reused by every refresh.
    private String url;
    private List<FlowItem> flowList;//审批路线List
    private ChangeApprovalAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    // Reused across refreshes and cleared at the start of each Bind, so images are not duplicated.
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private Button alloperationBtn;
    //审批控制
    private RelativeLayout alloperationRela;
    private int id;//待收款id
    // Sent to the server as type minus one, and passed on to the revoke screen as typeId.
    private int type;//1-项目；2-设计
    // Defaults to -1 when the extra is missing; only an explicit 0 hides the amount row.
    private int isShowMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);//注册事件

        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isShowMoney = getIntent().getIntExtra("isShowMoney", -1);
        chargeback_time_tx = (TextView) findViewById(R.id.chargeback_time_tx);
        chargeback_money_tx = (TextView) findViewById(R.id.chargeback_money_tx);
        chargeback_remark_tx = (TextView) findViewById(R.id.chargeback_remark_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        chargeback_money_linear = (LinearLayout) findViewById(R.id.chargeback_money_linear);
        if (isShowMoney == 0)
            chargeback_money_linear.setVisibility(View.GONE);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Fixes the width of the operation area and its button at 80dp, converted to pixels for
        // the current screen density.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);

        //请求的数据
        url = "/mobileHandle/designphase/letterInfoHandle.ashx?action=returndetail&id=" + id + "&type=" + (type-1);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        flowList = new ArrayList<>();
        adapter = new ChangeApprovalAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        gencenter_list.setAdapter(adapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation straight away.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        //下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData(url);
    }

    /**
     * 获取退单详情数据
     *
     * @param url
     */
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    // EventBus delivers this on the main thread because of the method name. Any string other than
    // the one checked is ignored.
    public void onEventMainThread(String mag) {
        if (mag.equals("ChargeBackApprovalProcess"))
            finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargebackapprovalprocess_activity);
    }

    @Override
    protected String setTitleString() {
        return "申请退单";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Revoking is only possible when Bind has set isBack to 1; otherwise the empty operation
        // text has no effect.
        if (isBack == 1) {
            startActivity(new Intent(this, ChargeBackRevokeActivity.class).putExtra("id", id).putExtra("typeId", type));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the detail request from getData. A status other than 200 shows the message and
        // closes the screen through alertFins.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            // On success, the refresh broadcast matches type 1 or 2; any other type sends none.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                if (type == 1) {
                    //项目详情收款选项卡
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                } else if (type == 2) {
                    //退单 设计合同退单
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                }
            } else
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 取出数据
     *
     * @param json
     */
    public void Bind(String json) {
        // The reply is parsed again here, and its data field is itself parsed as a separate JSON
        // string.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject dataobj = JSON.parseObject(jsonobj.getString("data"));
        // The record status is read here but only used after the flow list is built, in the revoke
        // decision.
        int status = dataobj.getIntValue("status");
        chargeback_time_tx.setText(dataobj.getString("returnDate"));
        chargeback_money_tx.setText(dataobj.getString("returnPrice"));
        chargeback_remark_tx.setText(dataobj.getString("remark"));

        // Vertical scrolling is turned off so the grid lays out in full and the outer
        // pull-to-refresh ScrollView does the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        imageRows.clear();
        // A missing imageRows field parses to null, leaving the list empty, so the image section
        // is hidden below.
        JSONArray items = JSON.parseArray(dataobj.getString("imageRows"));
        if (items != null) {
            imageRows.clear();
            for (int i = 0; i < items.size(); i++) {
                JSONObject jsonObj = items.getJSONObject(i);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = jsonObj.getString("path");
                imageRows.add(entity);
            }
        }
        mGridAdapter = new ContactUpLoadImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        if (imageRows.size() == 0)
            pics_img_linear.setVisibility(View.GONE);

        else
            pics_img_linear.setVisibility(View.VISIBLE);


        // Nodes replace the route in reply order, so a refresh does not duplicate it, and the
        // adapter shows them as the approval route.
        flowList.clear();
        JSONArray items2 = JSON.parseArray(dataobj.getString("nodeRows"));
        if (items2 != null && items2.size() > 0) {
            for (int i = 0; i < items2.size(); i++) {
                JSONObject object = JSON.parseObject(items2.get(i).toString());
                if (object != null) {
                    FlowItem entity = new FlowItem();
                    entity.NodeName = object.getString("NodeName");
                    entity.isCurrentNode = object.getIntValue("isCurrentNode");
                    entity.isAudit = object.getIntValue("isAudit");
                    entity.userName = object.getString("userName");
                    entity.auditUserId = object.getIntValue("auditUserId");
                    entity.userListType = object.getIntValue("userListType");
                    entity.ApprovalIdea = object.getString("ApprovalIdea");
                    // A null or empty approval opinion is stored as "", so the adapter never
                    // receives null for it.
                    if(!TextUtils.isEmpty(object.getString("ApprovalIdea"))){
                        entity.ApprovalIdea = object.getString("ApprovalIdea");
                    }else
                        entity.ApprovalIdea = "";//有的为空(null)

                    // The server's auditTime is shown as the node's time through the addtime
                    // field.
                    entity.addtime = object.getString("auditTime");
                    JSONArray images = JSON.parseArray(object.getString("attachRows"));
                    if (images != null) {
                        // The array is sized to attachRows; any entry that fails to parse leaves a
                        // null slot. A missing attachRows leaves imagePath unset for that node.
                        String paths[] = new String[images.size()];
                        if (images.size() > 0) {
                            for (int k = 0; k < images.size(); k++) {
                                JSONObject jsobj = JSON.parseObject(images.get(k).toString());
                                if (jsobj != null) {
                                    // Server paths are turned into full image URLs before being
                                    // stored for the adapter.
                                    paths[k] = Utils.getImageFileUrl(jsobj.getString("path"));
                                }
                            }
                        }
                        entity.imagePath = paths;
                    }
                    entity.imgSum = 0;
                    flowList.add(entity);
                }
            }
        }
        adapter.notifyDataSetChanged();

        // Decides if revoking is offered. For example, status 0 gives no revoke; status 1 with
        // nodes gives no revoke; status 1 with no nodes offers revoke; status 2 offers revoke
        // whatever the node count.
        if (status != 0 && !(status == 1 && flowList.size() > 0)) {
            setOperationContent("撤销申请");
            isBack = 1;
        } else {
            isBack = 0;
            // Empty operation text keeps the revoke action from being shown after a refresh that
            // removes it.
            setOperationContent("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so a finished screen no longer
        // receives the close event.
        EventBus.getDefault().unregister(this);
    }
}
