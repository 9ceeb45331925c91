/*
 * Loads one collection or advance-collection bill from the server by id and shows its fields,
 * attachments and approval step, with links to the approval flow and related invoices. onCreate
 * reads billId, projectId and mBillType from the Intent, registers a receiver, builds views and
 * calls getData. getData sends a GET with request code 357, and onSuccess hands that result to
 * getDateList. getDateList fills the text views, rebuilds the detail rows, attachment grid and
 * approval row, and overwrites billId, projectId and invoice with server values. onClick and the
 * invoice-count row read those fields later, and a pull-down or the broadcast reruns getData.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.InvoicingBillingActivity;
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

/**收款单详情*/
@SuppressLint("HandlerLeak")
public class CollectionOrderDetailsActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private int billId;
    private int projectId;
    /**
     * Invoice id from the last response; it stays 0 until loaded, and 0 makes the invoice-count
     * row open the invoice list instead of a single invoice.
     */
    private int invoice;

    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;

    private RelativeLayout procedureRela;
    private TextView procedureNameTx;

    /**
     * Only picks the title in onCreate: 1 gives the collection-bill title, anything else the
     * advance-collection title.
     */
    private int mBillType;
    /**附件列表*/
    private GridView mGridView;
    /**附件*/
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**附件数量*/
    private TextView annex_size_tx;

    /**
     * Reloads the details on a project_delay_details broadcast; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        billId =getIntent().getIntExtra("billId",0);
        projectId =getIntent().getIntExtra("projectId",0);
        mBillType =getIntent().getIntExtra("mBillType",0);
        if(mBillType==1)
            setTitleContent("收款单详情");
        else
            setTitleContent("预收款单详情");

        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_delay_details");
        // Registering before getData means a broadcast sent while the first request is in flight
        // still triggers a reload.
        BRConstants.registerReceiver(this, mBroadReceiver, filter);

        initView();
        getData();
    }

    private void initView(){
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    private void getData(){
        // onSuccess and onFailure both hide this dialog and end the pull refresh. After the first
        // response billId holds the server's id, so later refreshes use that.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetInfo?id="+billId,357,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only pull-down reloads; pull-up just ends the gesture.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int flat) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(flat== 357){
            getDateList(result);
        }
    }

    @Override
    public void onFailure(Object result, int flat) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the screen; finish only schedules closing, so the failure is
        // still reported below.
        if(flat==357){
            finish();
        }
        Config.setRequestFailure(this,result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_collection_order_details_activity);
    }
    @Override
    protected String setTitleString() {
        return "付款单详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
    @Override
    protected void onIntentClick(View view) {
    }

    /**详情解析*/
    private void getDateList(String result){
        // Any status other than 200 shows the server's msg in an alert and leaves the current
        // views as they were.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if(jsonIsTrue.getIntValue("status")!=200){
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }else {//直接获取数据
            JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if(jsonData!=null){
                // Overwritten from the response: billId and projectId feed the approval screen and
                // invoice list, and invoice decides between one invoice and the list.
                billId = jsonData.getIntValue("id");
                projectId = jsonData.getIntValue("projectId");
                invoice = jsonData.getIntValue("invoice");
                getTextView(R.id.bill_time_tx).setText(jsonData.getString("projectName"));//收款项目
                getTextView(R.id.bill_code_tx).setText(jsonData.getString("costCode"));//单号
                getTextView(R.id.payee_name_tx).setText(jsonData.getString("clientName"));
                getTextView(R.id.this_payment_tx).setText(jsonData.getString("currentReceiveMoney"));
                getTextView(R.id.amount_payable_tx).setText(jsonData.getString("shouldReceiveMoney"));
                getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("totalReceiveMoney"));

                // Rows are rebuilt on each load, so a refresh replaces rather than appends; the
                // first gap is 12dp and the rest 8dp.
                detailsLinear.removeAllViews();

                detailsLinear.addView(getLinesView(this,12));
                detailsLinear.addView(getDetailsGroup(this, "单据日期：",jsonData.getString("costCodeDate")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "创建人：",jsonData.getString("createUserName")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "客户类别：",jsonData.getString("clientType")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "合同编号：",jsonData.getString("contractCode")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "业务员：",jsonData.getString("clerkName")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "设计师：",jsonData.getString("designerName")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "客服：",jsonData.getString("serviceName")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "收款账户：",jsonData.getString("bankname")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "折扣金额：","¥"+jsonData.getString("discountPrice")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "审核日期：",jsonData.getString("auditDate")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "审核人：",jsonData.getString("auditUserName")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "单据状态：",jsonData.getString("auditStateStr")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "已开金额：","¥"+jsonData.getString("invoiceAmount")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "未开金额：","¥"+jsonData.getString("notInvoiceAmount")));
                detailsLinear.addView(getLinesView(this,8));
                // getDetailsGroup recognises this row by its label, colours it blue and makes it
                // clickable when the count is positive.
                detailsLinear.addView(getDetailsGroup(this, "关联收票数：",jsonData.getString("invoiceCount")));
                detailsLinear.addView(getLinesView(this,8));
                detailsLinear.addView(getDetailsGroup(this, "备注：",jsonData.getString("remark")));

                //附件
                imageRows.clear();
                // imageRows is cleared just before this, so a refresh does not duplicate
                // attachments. A null attachList leaves it empty, which hides the annex section
                // below. Each path is trimmed and turned into a full URL.
                JSONArray rows = JSON.parseArray(jsonData.getString("attachList"));
                if(rows!=null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                if (imageRows != null && imageRows.size() > 0) {
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    if (imageRows.size()>=3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int dynamicWidth = DynamicView.dynamicWidth(this);
                    // Width is dynamicWidth times the number of started groups of three, minus
                    // 25dp per image. A count not divisible by three uses a third of dynamicWidth
                    // per image instead. With dynamicWidth 900px and 25dp = 75px, 3 images give
                    // 900 - 225 = 675, 6 give 1800 - 450 = 1350, and 4 give 300*4 - 300 = 900.
                    int width = (imageRows.size()<=3?dynamicWidth*1:imageRows.size()<=6?dynamicWidth*2:imageRows.size()<=9?dynamicWidth*3:dynamicWidth*4)
                            - imageRows.size() *Utils.dp2px(this,25);
                    if (imageRows.size()%3!=0)
                        width = DynamicView.dynamicWidth(this)/3 * imageRows.size()
                                - imageRows.size() *Utils.dp2px(this,25);
                    paran.width = width;
                    paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this,60), Utils.getUISize(this,0.255),
                            findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // One column per image puts every attachment in a single row, sized by the
                    // width above.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    // The adapter gets the same imageRows list that onItemClick reads, so a grid
                    // position indexes the matching attachment.
                    mGridView.setAdapter(new ImgGridAdapter(this,imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 "+imageRows.size()+" 张");
                }else
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);

                // 查询这条数据所在的审批处于什么位置
                procedureNameTx.setText(jsonData.getString("currentNodeName"));
                // A myWorkFlowId of 0, which also covers a missing key, hides the approval row;
                // otherwise the row is shown and tapping it opens the approval flow.
                if(jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                }else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Passes the billId and projectId last set from the response, with type 28.
            case R.id.procedure_rela : // 审批流程
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id",billId);
                innt.putExtra("type",28);
                innt.putExtra("projectId",projectId);
                startActivity(innt);
                break;
        }
    }

    /**生成一行详情：标题加内容，关联收票数可点击*/
    private RelativeLayout getDetailsGroup(Activity mContext, String names, String texts){
        // The label gets view id 100000003 and the value is placed RIGHT_OF it and vertically
        // centred. Only the invoice-count row gets a click listener.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext,ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext,100000003
                ,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14
                ,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,names)
                ,lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF,100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext,10000005
                ,mContext.getResources().getColor(R.color.purpose_important_color_212121),14
                ,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,texts);
        posiText.setText(texts);
        // The label is matched by substring, so only the invoice-count row qualifies. A count of 0
        // from Utils.setInteger leaves it blue but not clickable.
        if (names.contains("关联收票数")) {
            posiText.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            if(Utils.setInteger(texts)>0) {
                // The value text and the whole row get matching handlers, so a tap anywhere on the
                // row navigates. invoice is read at tap time: a positive id opens that invoice,
                // otherwise the invoice list opens for billId as a string with billType 1.
                posiText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(invoice>0){
                            Intent intent = new Intent(mContext,InvoicingBillingActivity.class);
                            intent.putExtra("billId",invoice);
                            intent.putExtra("billType",1);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(mContext, InvoicingListNewActivity.class)
                                    .putExtra("billType", 1).putExtra("billId", billId + "")
                                    .putExtra("fromModule", "").putExtra("title", "开票列表"));
                        }
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(invoice>0){
                            Intent intent = new Intent(mContext,InvoicingBillingActivity.class);
                            intent.putExtra("billId",invoice);
                            intent.putExtra("billType",1);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(mContext, InvoicingListNewActivity.class)
                                    .putExtra("billType", 1).putExtra("billId", billId + "")
                                    .putExtra("fromModule", "").putExtra("title", "开票列表"));
                        }
                    }
                });
            }
        }
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText,contentParams);

        return layout;
    }

    /**生成一个分割线*/
    private View getLinesView(Activity mContext,int height){
        // A blank spacer whose height is given in dp and converted to pixels; LinearLayout params
        // suit details_linear, its only parent here.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(mContext,height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    /**图片预览*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the preview list from every attachment and passes the tapped position, so the
        // viewer starts on the tapped image.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList,position,"附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches getData after
        // destruction.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("project_delay_details")){
                getData();
            }
        }
    }

}
