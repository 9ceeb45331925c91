/*
 * Shows the details of one bill. It reads billId, projectId and mBillType from the launching
 * Intent and posts the id to /api/Financial/GetPaidDetail with request code 357. getDateList then
 * fills the fixed text views, rebuilds a column of label/value rows, sizes a one-row attachment
 * grid and shows or hides the approval-flow entry. Pulling down, or receiving a
 * "project_delay_details" broadcast, calls getData again. billId and projectId are overwritten
 * from each response and are later read by the approval-flow click and the linked-receipt row. A
 * failed request closes the screen.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.InvoicingListNewActivity;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PaymentOrderDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The container is emptied and refilled on every successful response, so a refresh never
     * stacks duplicate rows.
     */
    private LinearLayout detailsLinear;//拼接布局
    private TextView procedureNameTx;
    private RelativeLayout procedureRela;

    //----附件信息
    private GridView mGridView;
    /**
     * Attachment entries shared by getDateList, which clears and refills them, and onItemClick,
     * which relies on their order matching the grid positions.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private TextView annex_size_tx;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only triggers reloads while this
     * screen exists.
     */
    private BroadCast mBroadReceiver;
    /**
     * Starts as the "billId" extra (0 if absent) and is replaced by the response "id" each time
     * details load.
     */
    private int billId;
    private int projectId;
    /**
     * Only picks the title in onCreate: the value 1 selects one title, and any other value,
     * including the default 0, selects the other.
     */
    private int mBillType;
    private PullToRefreshScrollView mScrollView;//下拉刷新

    /**
     * The extras must be read before getData, because the request sends billId. initView must also
     * run before getData, because both callbacks call mScrollView.onRefreshComplete.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mBillType = getIntent().getIntExtra("mBillType", 0);
        if(mBillType==1){
            setTitleContent("付款单详情");
        }else {
            setTitleContent("付款申请详情");
        }

        //设置一个广播
        mBroadReceiver = new BroadCast();
        // The action string must match the one BroadCast.onReceive compares against, or broadcasts
        // will not trigger a reload.
        IntentFilter filter = new IntentFilter("project_delay_details");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);

        initView();
        getData();
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled, but the details are not paged; onPullUpToRefresh only closes the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//上拉、下拉都有
        mScrollView.setOnRefreshListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    /**
     * 付款单-详情信息
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is the value onSuccess and onFailure filter on; the only parameter is
        // the current billId.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Re-fetches the whole bill; getDateList removes the old rows before adding new ones.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With nothing to page, ending the refresh here stops the pull-up indicator from spinning
        // forever.
        mScrollView.onRefreshComplete();//无更多数据，直接结束刷新
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is closed before the code check, so it stops even for responses to
        // other codes.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            getDateList(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load leaves nothing to show, so the activity finishes;
        // Config.setRequestFailure is still called afterwards with this activity.
        if (code == 357) {//关闭当前activity,返回上个列表
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "付款单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }


    /**
     * 解析出详情信息
     *
     * @param result
     */
    @SuppressLint("SetTextI18n")
    private void getDateList(String result) {
        // A non-200 status shows the server "msg" and leaves every view unchanged.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            // "data" is parsed again from the raw result rather than from jsonIsTrue; a missing or
            // null "data" skips all view updates.
            JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonData != null) {
                // The response ids replace the Intent values, so later clicks use whatever the
                // server returned.
                billId = jsonData.getIntValue("id");
                projectId = jsonData.getIntValue("projectId");
                getTextView(R.id.bill_time_tx).setText(jsonData.getString("createTime"));
                getTextView(R.id.bill_code_tx).setText(jsonData.getString("costCode"));
                getTextView(R.id.payee_name_tx).setText(jsonData.getString("bankUser"));
                getTextView(R.id.this_payment_tx).setText(jsonData.getString("realPrice"));
                getTextView(R.id.amount_payable_tx).setText(jsonData.getString("allprice"));//单据金额
                getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("allRealPrice"));

                // Layout order: a 12dp spacer, then each non-empty field followed by an 8dp
                // spacer. "remarks" is last and gets no spacer after it.
                detailsLinear.removeAllViews();
                detailsLinear.addView(getLinesView(this, 12));
                if (!TextUtils.isEmpty(jsonData.getString("createUserName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "创建人：", jsonData.getString("createUserName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("bankName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "付款账户：", jsonData.getString("bankname")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("bankname"))) {
                    detailsLinear.addView(getDetailsGroup(this, "折扣账户：", jsonData.getString("bankname")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("applyGatheringSID"))) {
                    detailsLinear.addView(getDetailsGroup(this, "手续费：", jsonData.getString("factorage")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("auditDate"))) {
                    detailsLinear.addView(getDetailsGroup(this, "审核日期：", jsonData.getString("auditDate")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("auditUserName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "审核人：", jsonData.getString("auditUserName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("auditStateStr"))) {
                    detailsLinear.addView(getDetailsGroup(this, "单据状态：", jsonData.getString("auditStateStr")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("invoiceAmount"))) {
                    // Amounts get a currency prefix; for example, "1200.5" is shown as "¥1200.5".
                    detailsLinear.addView(getDetailsGroup(this, "已开金额：", "¥" + jsonData.getString("invoiceAmount")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("notInvoiceAmount"))) {
                    detailsLinear.addView(getDetailsGroup(this, "未开金额：", "¥" + jsonData.getString("notInvoiceAmount")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                // getDetailsGroup recognises this row by its title and makes it clickable when the
                // count is above zero.
                if (!TextUtils.isEmpty(jsonData.getString("invoiceCount"))) {
                    detailsLinear.addView(getDetailsGroup(this, "关联收票数：", jsonData.getString("invoiceCount")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("bankUser"))) {//开户行
                    detailsLinear.addView(getDetailsGroup(this, "开户行：", jsonData.getString("bankName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("bankAccount"))) {//账号
                    detailsLinear.addView(getDetailsGroup(this, "账号：", jsonData.getString("bankAccount")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("remarks"))) {
                    detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("remarks")));
                }

                // Each "path" is trimmed before Utils.getImageFileUrl builds the entry's URL; a
                // missing "attachList" leaves the list empty and hides the section.
                imageRows.clear();//获取图片所有数据
                JSONArray rows = JSON.parseArray(jsonData.getString("attachList"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                if (imageRows != null && imageRows.size() > 0) {
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);

                    // The extra background view and annex_rela are shown only when there are three
                    // or more attachments.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int dynamicWidth = DynamicView.dynamicWidth(this);//获取屏幕的宽度
                    // Maps the attachment count to a multiplier: 1–3 gives 1, 4–6 gives 2, 7–9
                    // gives 3, and more than 9 gives 4.
                    int columnNum = (imageRows.size() <= 3 ? 1 : (imageRows.size() <= 6 ? 2 : (imageRows.size() <= 9 ? 3 : 4)));

                    // Example with a 1080px screen where 25dp = 75px: six images give 2*1080 -
                    // 6*75 = 1710. For counts not divisible by 3, the next branch applies instead;
                    // four images give (1080/3)*4 - 4*75 = 1140.
                    int width = (columnNum * dynamicWidth - imageRows.size() * Utils.dp2px(this, 25));
                    if (imageRows.size() % 3 != 0) {
                        width = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                    }
                    paran.width = width;
                    paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    DynamicView.dynamicSizeRela(Utils.dp2px(this,60), Utils.getUISize(this,0.255), findViewById(R.id.annex_bg_view));

                    mGridView.setLayoutParams(paran);//图片大小
                    // One column per image lays every attachment out in a single horizontal row,
                    // using the width computed above.
                    mGridView.setNumColumns(imageRows.size());//列数等于图片数
                    // GridView spacing is in pixels, so this gap does not scale with screen
                    // density.
                    mGridView.setHorizontalSpacing(10);//横列的间距
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    // Grid positions index straight into imageRows, which onItemClick relies on.
                    mGridView.setOnItemClickListener(this);//附件点击
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");//附件数量

                } else {
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }

                //审核流程名称
                procedureNameTx.setText(jsonData.getString("currentNodeName"));
                // getIntValue returns 0 when the key is missing, so a missing "myWorkFlowId" also
                // hides the approval entry.
                if (jsonData.getIntValue("myWorkFlowId") == 0) {//不显示审核流程
                    procedureRela.setVisibility(View.GONE);
                } else {//显示审核流程
                    procedureRela.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela:
                //审核流程
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", billId);
                innt.putExtra("type", 27);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
        }

    }


    /**
     * 动态添加布局
     *
     * @param mContext
     * @param title
     * @param hint
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds one detail row: a grey label at the left and the value laid out to its right.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the value to the view given id 100000003 in the label call above. RelativeLayout
        // rules resolve within their own parent, so every row can reuse the same id.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        // Matched by substring of the title, so only the receipt-count row gets the blue text.
        // When the count parses above zero, both the value and the whole row open the receipt list
        // for this bill, passing billId as a string.
        if (title.contains("关联收票数")) {
            posiText.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            if (Utils.setInteger(hint) > 0) {
                posiText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, InvoicingListNewActivity.class)
                                .putExtra("billType", 2)
                                .putExtra("billId", billId + "")
                                .putExtra("fromModule", "ProjectSPayManager")
                                .putExtra("title", "收票列表")
                        );
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {//跳转到收票列表
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, InvoicingListNewActivity.class)
                                .putExtra("billType", 2)
                                .putExtra("billId", billId + "")
                                .putExtra("fromModule", "ProjectSPayManager")
                                .putExtra("title", "收票列表")
                        );
                    }
                });
            }
        }
        // Long values are cut with an ellipsis at the end instead of wrapping past the row.
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        return layout;
    }

    /**
     * 动态添加线
     *
     * @param mContext
     * @param height
     * @return
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        // The height is given in dp and converted to pixels; with no background set, the view acts
        // only as blank spacing.
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    /**
     * 附件点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is rebuilt from imageRows on every tap; position is passed so the
        // preview opens at the tapped attachment.
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }

    /**
     * Undoes the registration made in onCreate when the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 重写广播接受器，用于刷新数据列表
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the bill from the server.
            if (intent.getAction().equals("project_delay_details")) {
                getData();//刷新数据
            }
        }
    }

}
