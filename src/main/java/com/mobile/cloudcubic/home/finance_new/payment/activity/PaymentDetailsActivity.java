/*
 * Shows one payment bill fetched from the server and lets the user flip its enabled state.
 * onCreate reads ids from the intent, registers a broadcast receiver, binds views and calls
 * getData, which posts request code 357. onSuccess sends 357 replies to getDateList to fill fixed
 * fields, a rebuilt list of label/value rows, an attachment strip and an approval-process entry.
 * Code 732 is the state-change reply and triggers a reload. The ids and openState from each load
 * are reused by the state-change request and the approval-process screen. Pull-down refresh, a
 * successful state change and the "project_delay_details" broadcast all reload through getData.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click and grid-item listener, so one instance handles every callback on
 * this screen.
 */
@SuppressLint("HandlerLeak")
public class PaymentDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private BroadCast mBroadReceiver;
    /**
     * Cleared and refilled on every load, then shared by the grid adapter and the preview launcher
     * in onItemClick.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();//附件
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * Read from the intent in onCreate; nothing else in this class reads it.
     */
    private String byTypeStr;
    /**
     * Starts from the intent extra, then is overwritten by the server's "byType" on each
     * successful load.
     */
    private int bytypeId;
    private int dataId;
    private int billId;
    private int projectId;
    /**
     * Defaults to 0 until the first load, and decides which label the action sheet offers.
     */
    private int openState;//0_启用,1_禁用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which is sent as the id in the first request.
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        dataId = getIntent().getIntExtra("dataId", 0);
        bytypeId = getIntent().getIntExtra("bytypeId", 0);
        byTypeStr = getIntent().getStringExtra("byTypeStr");
        setOperationImage(R.mipmap.icon_all_xm);
        setTitleContent("详情");

        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the screen.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_delay_details");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        // Views must be bound before getData, because its reply handlers use mScrollView and the
        // detail containers.
        initView();
        getData();
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH lets both pull directions reach this listener, though only a pull down
        // reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        //流程
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        // The row stays hidden until a loaded bill has a non-zero workflow id.
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    /**
     * Shows the loading dialog and posts the bill id; code 357 tags the reply so onSuccess and
     * onFailure can tell it from the state-change call.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_Payable/GetPayBillInfo",
                357, mapParameter(put("id", billId)), PaymentDetailsActivity.this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * There is no paging, so a pull up only ends the refresh animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and the refresh indicator are cleared for every reply before it is dispatched
        // by code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            getDateList(result);
        } else if (code == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // A successful change reloads the bill so openState and the sheet label match the
                // server.
                getData();//刷新页面
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed detail load closes the screen, since there is nothing to show; a failed
        // state change leaves it open.
        if (code == 357) {
            finish();
        }
        Config.setRequestFailure(PaymentDetailsActivity.this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_payment_activity_payment_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Builds a one-item sheet on each tap of the title's operation image.
        ActionSheetDialog action = new ActionSheetDialog(PaymentDetailsActivity.this);
        action.builder();
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        String openStr = "";
        // The item offers the opposite of the current state. openState 0 shows "禁用" and any other
        // value shows "启用".
        if (openState == 0) {
            openStr = "禁用";
        } else {
            openStr = "启用";
        }
        action.addSheetItem(openStr, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                /**
                 * 启用/禁用
                 * 接口/api/FinancialShouldGathering/ChangeState
                 */
                setLoadingDiaLog(true);
                // Sends the ids from the last load, plus a fixed type of 1, tagged as code 732 so
                // onSuccess handles the reply.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeState",
                        732, mapParameter(put("id", billId), put("dataId", dataId),
                                put("bytypeId", bytypeId), put("type", 1)), PaymentDetailsActivity.this);
            }
        });
        action.show();
    }

    private void getDateList(String result) {
        // The reply is parsed twice: once here for status and msg, then again below to pull out
        // the "data" object.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        // With no "data" object nothing is drawn and the stored ids keep their earlier values.
        JSONObject objects = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (objects != null) {
            // These overwrite the intent values, so later requests and the process screen use what
            // the server returned.
            billId = objects.getIntValue("id");
            dataId = objects.getIntValue("dataId");
            bytypeId = objects.getIntValue("byType");
            projectId = objects.getIntValue("projectId");
            openState = objects.getIntValue("openState");//0_启用,1_禁用
            getTextView(R.id.bill_time_tx).setText(objects.getString("sqrUserName"));
            getTextView(R.id.bill_code_tx).setText(objects.getString("appendTitle"));
            getTextView(R.id.payee_name_tx).setText(objects.getString("projectName"));
            getTextView(R.id.this_payment_tx).setText(objects.getString("allprice"));//本次付款
            getTextView(R.id.amount_payable_tx).setText(objects.getString("noPrice"));// 应付金额
            getTextView(R.id.cumulative_payment_tx).setText(objects.getString("realPrice"));//累计付款
            // Clearing first stops a refresh from adding a second copy of every row.
            detailsLinear.removeAllViews();
            // Rows are separated by blank spacers: 12 dp above the first row and 8 dp between
            // rows.
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 12));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "客户类别：", objects.getString("clientGradeName")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "供应商：", objects.getString("supplierName")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "付款类型：", objects.getString("contractCode")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "创建人：", objects.getString("createByName")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "创建日期：", objects.getString("createTime")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            // Amount rows add a ¥ prefix to the server string, unlike the fixed amount fields
            // above.
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "已付金额：", "¥" + objects.getString("realPrice")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "折扣金额：", "¥" + objects.getString("discountPrice")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "分公司：", objects.getString("company")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "申请中金额：", "¥" + objects.getString("savePrice")));
            detailsLinear.addView(getLinesView(PaymentDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "备注：", objects.getString("remark")));
            //附件图片
            imageRows.clear();
            // A missing or null "attachList" leaves imageRows empty, which hides the whole
            // attachment block below.
            JSONArray rows = JSON.parseArray(objects.getString("attachList"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    PicsItems item = new PicsItems();
                    // Each path is trimmed and then turned into a full URL by
                    // Utils.getImageFileUrl.
                    item.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                    imageRows.add(item);

                }
            }
            if (imageRows == null || imageRows.size() <= 0) {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The two extra views under annex_bg_view and annex_rela are shown only when there
                // are three or more images.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                // s is a multiplier of the base width: 1 for up to 3 images, 2 for up to 6, 3 for
                // up to 9, 4 beyond that.
                int s = 1;
                if (imageRows.size() <= 3)
                    s = 1;
                else if (imageRows.size() <= 6)
                    s = 2;
                else if (imageRows.size() <= 9)
                    s = 3;
                else
                    s = 4;
                int allWidth = DynamicView.dynamicWidth(PaymentDetailsActivity.this) * s;

                // If the base width is 900 px and 25 dp comes to 75 px, then 3 images give 900 −
                // 225 = 675, and 6 images give 1800 − 450 = 1350.
                int change = allWidth - imageRows.size() * Utils.dp2px(PaymentDetailsActivity.this, 25);
                // A count that is not a multiple of 3 sizes by a third of the base width per image
                // instead. For example, 4 images give 300·4 − 4·75 = 900.
                if (imageRows.size() % 3 != 0) {
                    change = DynamicView.dynamicWidth(PaymentDetailsActivity.this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(PaymentDetailsActivity.this, 25);
                }
                paran.width = change;
                paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(PaymentDetailsActivity.this, 60), Utils.getUISize(PaymentDetailsActivity.this, 0.255), PaymentDetailsActivity.this.findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(paran);
                // One column per image keeps every thumbnail in a single row, as wide as the width
                // set above.
                mGridView.setNumColumns(imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(PaymentDetailsActivity.this, imageRows));
                mGridView.setOnItemClickListener(this);
                // The count label always shows the full number of images, whatever the grid width.
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            }

            // The node name is set even when the row is then hidden.
            procedureNameTx.setText(objects.getString("currentNodeName"));
            // A workflow id of 0 means there is no approval process to open, so the entry is
            // hidden.
            if (objects.getIntValue("myWorkFlowId") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela:// 审批流程
                // Opens the approval process with the bill and project ids from the latest load
                // and a fixed type of 28.
                Intent innt = new Intent(PaymentDetailsActivity.this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", billId);
                innt.putExtra("type", 28);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
        }
    }

    /**
     * 单行
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds one row with a grey label on the left and a dark value on its right.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value is placed right of the view with id 100000003, which is the label added just
        // above.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005,
                mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                hint);
        posiText.setText(hint);
        // Long values are cut with an ellipsis at the end instead of wrapping.
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // The cast needs mContext to implement View.OnClickListener; this class passes itself.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 分割线
     */
    @SuppressWarnings("deprecation")
    private View getLinesView(Activity mContext, int height) {
        // No background is set, so the view only adds vertical space of the given dp height.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file list is rebuilt from imageRows on every tap, so it always matches the last
        // load.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        // The tapped position is passed so the preview opens at that image.
        FileLoaderUtil.getInstance(PaymentDetailsActivity.this).mFindFile(mFileList, position,"附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the screen.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the bill, so other screens can ask this one
            // to refresh.
            if (intent.getAction().equals("project_delay_details")) {//刷新详情数据
                getData();
            }
        }
    }
}
