/*
 * Loads one record's details from the server, renders them into a scrollable page, and offers
 * state-change actions from the title-bar menu. onCreate reads the ids from the intent and calls
 * getData, which posts the detail request under code 357. onSuccess and onFailure route each
 * response by its code: 357 fills the page through getDateList, and 732 (both menu actions)
 * reloads the details on status 200. getDateList replaces the id fields with server values, and
 * later requests and the process screen read those fields. A pull-down or a
 * "project_delay_details" broadcast repeats the load.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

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
 * @Description 应收款详情
 */
@SuppressLint("HandlerLeak")
public class CollectionDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both onSuccess and onFailure call onRefreshComplete on this view, so the refresh indicator
     * stops whatever the outcome.
     */
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * The ids start from intent extras, which default to 0, and are overwritten on each successful
     * load. openState and isIndirectNext come only from the response, so before the first load the
     * menu shows "禁用" and has no carry-forward item.
     */
    private int billId, projectId, dataId, bytypeId, openState, isIndirectNext;
    private String byTypeStr;
    /**
     * Cleared and refilled on every detail load; onItemClick builds its preview list from it, so
     * grid positions map one-to-one onto preview positions.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CollectionDetailsActivity.BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0. A missing byTypeStr stays null, and getData then sends the text
        // "null" because "" + null concatenates to that.
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        dataId = getIntent().getIntExtra("dataId", 0);
        bytypeId = getIntent().getIntExtra("bytypeId", 0);
        byTypeStr = getIntent().getStringExtra("byTypeStr");
        setOperationImage(R.mipmap.icon_all_xm);
        setTitleContent("详情");
        //广播接收者
        mBroadReceiver = new BroadCast();
        // Any broadcast with this action triggers a fresh getData, so other screens can make this
        // page reload.
        IntentFilter mFilter = new IntentFilter("project_delay_details");
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);
        // initView must run before getData, because the response handlers use mScrollView,
        // detailsLinear and the other views it looks up.
        initView();
        getData();
    }

    /**
     * 初始化页面布局控件
     */
    private void initView() {
        detailsLinear = findViewById(R.id.details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = findViewById(R.id.annex_grid);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling in both directions, but only a pull-down reloads; a pull-up
        // just ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx=findViewById(R.id.procedure_name_tx);
    }

    /**
     * 获取详情数据接口
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Code 357 tags this request so onSuccess and onFailure can tell it apart from the 732
        // action requests.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetDetail", 357,
                mapParameter(put("id", billId), put("dataId", dataId), put("bytypeId", bytypeId), put("byTypeStr", "" + byTypeStr)), this);
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    /**
     * 上拉结束刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is nothing further to page in, so the pull-up completes at once to dismiss the
        // indicator.
        mScrollView.onRefreshComplete();
    }

    /**
     * @param result 加载成功返回数据
     * @param code
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 357 is the detail load; code 732 is shared by ChangeState and ChangeToNext, so both
        // actions get the same handling.
        if (code == 357) {
            getDateList(result);
        } else if (code == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // On status 200 the details are fetched again, so openState and isIndirectNext, and
            // with them the menu items, reflect the change. The server's msg is then toasted; any
            // other status shows the msg in an alert and leaves the page as it is.
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(CollectionDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * @param obj        加载失败返回数据
     * @param netCode
     */
    @Override
    public void onFailure(Object obj, int netCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the detail load fails, the page closes because there is nothing to show. A failed
        // action request leaves the page open. In both cases Config.setRequestFailure still
        // receives the failure object.
        if (netCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    /**
     * 初始化加载页面xml
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain every view id looked up in initView and getDateList.
        setContentView(R.layout.home_finance_new_collection_activity_collection_details_activity);
    }

    /**
     * 设置标题显示内容
     *
     * @return
     */
    @Override
    protected String setTitleString() {
        return "详情";
    }

    /**
     * 设置页面返回事件
     *
     * @param v
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 设置页面操作
     *
     * @param v
     */
    @Override
    protected void onIntentClick(View v) {
        // The sheet is built fresh on each tap, so its labels follow the openState and
        // isIndirectNext from the latest response.
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        String openStr;
        // openState 0 gives the label "禁用" and any other value gives "启用". The request below
        // carries type 0 in both cases, so the label alone does not change what is sent.
        if (openState == 0) {
            openStr = "禁用";
        } else {
            openStr = "启用";
        }
        action.addSheetItem(openStr, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeState", 732,
                        mapParameter(put("id", billId), put("dataId", dataId), put("bytypeId", bytypeId), put("type", 0)), CollectionDetailsActivity.this);
            }
        });
        // The carry-forward item appears only when the last response had isIndirectNext equal to
        // 1.
        if (isIndirectNext == 1) {
            action.addSheetItem("结转下期", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    setLoadingDiaLog(true);
                    // This uses the same code 732 as the state toggle, so a successful
                    // carry-forward also reloads the page and shows a toast.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeToNext", 732,
                            mapParameter(put("id", billId), put("dataId", dataId)), CollectionDetailsActivity.this);
                }
            });
        }
        action.show();
    }

    /**
     * 逻辑数据处理方法
     *
     * @param result
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);//判断状态是否是200
        // On a non-200 status the msg goes to DialogBox.alertFins and nothing is rendered or
        // overwritten.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            // The data object is re-parsed from the raw response. If "data" is absent, jsonData is
            // null and the page keeps its previous contents.
            JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonData != null) {
                // The ids are replaced by the server's values, so ChangeState, ChangeToNext and
                // the process screen use what the server returned rather than the intent extras.
                billId = jsonData.getIntValue("id");
                dataId = jsonData.getIntValue("dataId");
                bytypeId = jsonData.getIntValue("byTypeID");
                projectId = jsonData.getIntValue("projectId");
                openState = jsonData.getIntValue("openState");
                isIndirectNext = jsonData.getIntValue("isIndirectNext");
                getTextView(R.id.bill_time_tx).setText(jsonData.getString("title"));
                getTextView(R.id.bill_code_tx).setText(jsonData.getString("projectName"));
                getTextView(R.id.payee_name_tx).setText(jsonData.getString("paymentUser"));
                getTextView(R.id.this_payment_tx).setText(jsonData.getString("receivablePrice"));
                getTextView(R.id.amount_payable_tx).setText(jsonData.getString("noPrice"));
                getTextView(R.id.cumulative_payment_tx).setText(jsonData.getString("realPrice"));
                // Clearing first stops a reload from appending a second copy of every row.
                detailsLinear.removeAllViews();
                // A 12dp spacer opens the block and 8dp spacers separate the rows. The rows are
                // added in a fixed order, and every row is shown even if its value is missing.
                detailsLinear.addView(getLinesView(this, 12));
                detailsLinear.addView(getDetailsGroup(this, "客户类别：", jsonData.getString("clientType")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "设计师：", jsonData.getString("designerName")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "合同编号：", jsonData.getString("contractCode")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "承包方：", jsonData.getString("externalName")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "创建人：", jsonData.getString("createByName")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "创建日期：", jsonData.getString("createDate")));
                detailsLinear.addView(getLinesView(this, 8));

                detailsLinear.addView(getDetailsGroup(this, "收款比例：", jsonData.getString("zjScale")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "折扣金额：", "¥" + jsonData.getString("discountPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "申请退款：", "¥" + jsonData.getString("applyReturnPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "已退金额：", "¥" + jsonData.getString("realReturnPrice")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "收款方式：", jsonData.getString("receiptType")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "收款内容：", jsonData.getString("receiptContent")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "分公司：", jsonData.getString("branchOfficeName")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "付款人电话：", jsonData.getString("clientMobile")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("remark")));
                // Cleared before refilling so a reload does not duplicate attachments.
                imageRows.clear();
                // If attachList is missing, rows is null, the loop is skipped and the attachment
                // section is hidden below.
                JSONArray rows = JSON.parseArray(jsonData.getString("attachList"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        // Each path is trimmed and then passed to Utils.getImageFileUrl to form
                        // the image URL the grid loads.
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                if (imageRows != null && imageRows.size() > 0) {
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    // The background view and annex_rela are shown only when there are 3 or more
                    // images.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams paran = (android.widget.LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int dynamicWidth = DynamicView.dynamicWidth(this);
                    //判断3以内1行,3-6间2行,6-9间3行
                    int width = (imageRows.size() <= 3 ? 1 : (imageRows.size() <= 6 ? 2 : (imageRows.size() <= 9 ? 3 : 4))) * dynamicWidth - imageRows.size() * Utils.dp2px(this, 25);
                    if (imageRows.size() % 3 != 0) {// 如果不是3的倍数
                        // This replaces the value above for any count that is not a multiple of 3:
                        // (W / 3) × count − count × d, with W divided by 3 in integers first. For
                        // example, 4 images give 4 × (W/3) − 4d.
                        width = DynamicView.dynamicWidth(this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                    }
                    paran.width = width;
                    paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // One column per image puts every attachment in a single row, which is why the
                    // width above grows with the count.
                    mGridView.setNumColumns(imageRows.size());
                    // setHorizontalSpacing takes pixels, so this gap does not scale with screen
                    // density.
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    // Shows the total attachment count, for example "共 4 张" for four images.
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }
                procedureNameTx.setText(jsonData.getString("currentNodeName"));
                // A missing myWorkFlowId reads as 0, which hides the process row, so only records
                // with a nonzero id can open the process screen.
                if (jsonData.getIntValue("myWorkFlowId")==0){
                    procedureRela.setVisibility(View.GONE);
                }else{
                    procedureRela.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 页面点击监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela:
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                // These use the server-updated billId and projectId from the last load, not the
                // intent extras.
                innt.putExtra("id", billId);
                innt.putExtra("type", 28);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            default:
                break;
        }
    }

    /**
     * 布局龙骨 此处标题对应和内容
     *
     * @param mContext
     * @return
     */

    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds one label-value row: a grey label with id 100000003, and the value placed
        // RIGHT_OF that id and centred vertically. Each row is its own RelativeLayout, so reusing
        // the same id in every row still resolves within that row.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003,
                mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources()
                .getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        // A long value is cut with an ellipsis at the end rather than pushing the row wider.
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // The cast requires mContext to implement View.OnClickListener, and this activity does. A
        // tap on a row reaches onClick, whose default case ignores it.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 生成横线分割
     *
     * @param mContext
     * @return
     */
    private View getLinesView(Activity mContext, int height) {
        // A blank spacer whose height is given in dp and converted to pixels, so the gaps match
        // across screen densities.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is rebuilt from imageRows on every tap. Since it uses the same order as
        // the grid adapter, position selects the tapped image.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }

    /**
     * 广播接收者接收消息
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "project_delay_details" action reloads the page; the filter registered in
            // onCreate accepts no other action.
            if (intent.getAction().equals("project_delay_details")) {
                getData();
            }
        }
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver cannot call getData on a
        // destroyed activity.
        unregisterReceiver(mBroadReceiver);
    }
}
