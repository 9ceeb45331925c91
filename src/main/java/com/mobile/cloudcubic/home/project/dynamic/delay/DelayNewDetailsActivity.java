/*
 * Shows one project delay request and drives its approval actions. onCreate builds the details URL
 * and sends a GET tagged 357. onSuccess dispatches every reply by its request code: the 357 reply
 * fills the page through getDateList, then chains the flow-settings request 5682, whose handler
 * setProcessData chains 5717 for the range-person flag. The bottom buttons come from the record's
 * status combined with server show-flags in setBottomButton, and onClick turns each into a request
 * or dialog whose success reply reloads the page. Fields such as processId, isChonseFlow,
 * workFlowCount and isRangePerson are written by these replies and read on submit, so submit
 * behaves as intended only after the chained replies have arrived.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 延期申报新详情
 */
@SuppressLint("HandlerLeak")
public class DelayNewDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Record id. It starts from the int extra and is overwritten by every details reply, so
     * actions after a load use the server's id even when the page was opened with string extras.
     */
    private int delayId;
    private int cspId;
    private int projectId;
    /**
     * Details URL, fixed once in onCreate; every reload reuses it, so it always carries the ids
     * passed at launch.
     */
    private String url;

    private TextView device_info;//状态
    private TextView name;//标题
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private TextView node_count_tx;

    private LinearLayout mDeleteLinear;
    private LinearLayout mEditLinear;
    private LinearLayout mExamineLinear;
    private LinearLayout mNoExamineLinear;
    private LinearLayout mMoreLinear;

    private LinearLayout mESignLinear;
    private TextView mESignNameTx;
    private TextView mESignSealTx;
    private View mESignSealView;
    private View mDeleteLine;
    private View mEditView;
    private View mExamineView;
    private View mMoreView;
    private TextView mSubmitTx;//提交审批/立即提交
    private TextView mDeleteTx;
    private TextView mEditTx;
    private TextView mExamineTx;
    private TextView mMoreTx;
    private PullToRefreshScrollView mScrollView;

    /**
     * Attachment list shared by the grid adapter and by the preview in onItemClick; positions in
     * both refer to the same entries.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    /**
     * Backing list of the flow chooser's adapter. Only setProcessList fills it, and setProcessData
     * empties it on each reload.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    /**
     * Flow id sent with submitflow. It is set from the details reply's workFlow, then replaced by
     * setProcessData with workFlowId, and by the user's pick in the flow list; 0 means no flow
     * yet.
     */
    private int processId;
    private int mDelayStatus;
    /**
     * Compared with processId on confirm to decide whether isOldRangePerson or isRangePerson
     * applies.
     */
    private int processOldId;//本来流程Id
    /**
     * Server flags, read as 1 or not 1; each bottom button appears only when its flag is 1 and the
     * status also allows it in setBottomButton.
     */
    private int isStopWork;
    private int isShowAuditBtn;
    private int isShowUnAuditBtn;
    private int isShowRejectBtn;
    private int isShowSubmitBtn;
    private int isShowDeleteBtn;
    private int isShowEditBtn;
    private int isShowesignbutton;

    /**
     * A value of 2 blocks the un-audit action in onClick.
     */
    private int esignStatus;//电子签章状态
    private int AccountStatus;//签署账户状态
    private String AccountMsg;//不可以签署原因
    /**
     * When 1, submit goes through submitflow with flow handling and the button reads 提交审批;
     * otherwise submit calls action=submit directly.
     */
    private int isChonseFlow;//流程选择
    /**
     * Above 1, submit offers the flow chooser; 0 while selection is enabled makes setProcessData
     * show the server's msgStr.
     */
    private int workFlowCount;//审批流程数量
    /**
     * Set by reply 5717 for whichever flow was last queried; 1 routes submitflow through
     * SelectNodeReviewerManager instead of a plain GET.
     */
    private int isRangePerson;//是否配置范围人员
    private int isOldRangePerson;//本来范围人员
    /**
     * A value of 0 hides the approval-process row; it is also handed to the reviewer picker.
     */
    private int myWorkFlowId;

    /**
     * Reloads the page on the project_delay_details broadcast; registered in onCreate,
     * unregistered in onDestroy.
     */
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        delayId = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        // An int projectId of 0, which is also the default when the extra is absent, switches to
        // the string extras delayId, projectIdStr and companyCode; a null company code becomes an
        // empty parameter.
        if (projectId == 0) {
            url = "/newmobilehandle/projectdynamic.ashx?action=delaydetailv2&delayId=" + getIntent().getStringExtra("delayId") + "&projectId=" + getIntent().getStringExtra("projectIdStr") + "&companycode=" + (getIntent().getStringExtra("companyCode") == null ? "" : getIntent().getStringExtra("companyCode"));
        } else {
            url = "/newmobilehandle/projectdynamic.ashx?action=delaydetailv2&delayId=" + delayId + "&projectId=" + projectId;
        }

        setOperationImage(R.mipmap.icon_all_xm);

        // Registered before the first load so a broadcast arriving during loading still triggers a
        // reload.
        mBroadReceiver = new DelayNewDetailsActivity.BroadCast();
        IntentFilter mFilter = new IntentFilter("project_delay_details");
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);

        // Views must exist before getData, because every reply writes straight into them.
        initView();
        setLoadingDiaLog(true);
        getData();
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH also enables pull-up, which onPullUpToRefresh simply closes.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);

        // Opens the list of affected project nodes; its count label is filled from
        // influenceNodeCount.
        findViewById(R.id.node_linear).setOnClickListener(this);
        node_count_tx = (TextView) findViewById(R.id.node_count_tx);

        mESignLinear = (LinearLayout) findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        findViewById(R.id.signature_linear).setOnClickListener(this);
        mESignNameTx = (TextView) findViewById(R.id.e_sign_name_tx);
        mESignSealTx = (TextView) findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        // One button whose label is switched by setProcessData between 提交审批 and 立即提交.
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    //获取数据
    private void getData() {
        setLoadingDiaLog(true);
        // 357 is the tag onSuccess and onFailure use to recognize the details reply.
        _Volley().volleyRequest_GET(url, 357, this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs for every reply, matched or not, so the loading dialog and refresh indicator never
        // stay open.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            getDateList(result);
            // Flow settings are refetched after each details load, using the projectId the reply
            // just stored.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 5682, this);
        } else if (code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 5475) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 5411) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", jsonData.getString("pdfName")).putExtra("downPath", jsonData.getString("pdfPath")).putExtra("path", jsonData.getString("htmlPath")).putExtra("module", 6).putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("id", delayId).putExtra("projectId", projectId));
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5717) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed details load closes the screen, since there is nothing to show; other
        // failures leave the page open. All failures go to Config.setRequestFailure.
        if (code == 357) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_delay_delaydeclaration_new_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "延期详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Its single item reopens the project summary with FLAG_ACTIVITY_REORDER_TO_FRONT, which
        // brings an existing instance in the task forward instead of stacking a new one.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent mIntent = new Intent(DelayNewDetailsActivity.this, ProjectSummaryNewActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId", projectId);
                startActivity(mIntent);
            }
        }).show();
    }

    //解析
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // On a non-200 status the server message goes through DialogBox.alertFins and the page is
        // left unfilled.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            // The data member is parsed again from the raw result; a null object skips every
            // update below, leaving the previous contents.
            JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (jsonData != null) {
                // These ids replace the launch values and are used by every later action and URL
                // built in onClick.
                delayId = jsonData.getIntValue("id");
                cspId = jsonData.getIntValue("cspId");
                projectId = jsonData.getIntValue("projectId");

                // Cleared first so a reload rebuilds the rows instead of appending duplicates.
                detailsLinear.removeAllViews();

                if (TextUtils.isEmpty(jsonData.getString("statusStr"))) {
                    device_info.setVisibility(View.GONE);
                } else {
                    device_info.setVisibility(View.VISIBLE);
                    device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
                    // A null fontColor throws on contains and an unparsable one throws in
                    // parseColor; the catch absorbs both, so the label keeps whatever styling was
                    // applied before the failure.
                    try {
                        GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                        // Transparent fill, so the status label shows only a 1px outline in the
                        // server's color.
                        myGrad.setColor(0x00000000);
                        // The color may come with or without a leading '#'; a bare hex string gets
                        // one prefixed before parsing.
                        if (jsonData.getString("fontColor").contains("#")) {
                            myGrad.setStroke(1, Color.parseColor(jsonData.getString("fontColor")));
                            device_info.setTextColor(Color.parseColor(jsonData.getString("fontColor")));
                        } else {
                            myGrad.setStroke(1, Color.parseColor("#" + jsonData.getString("fontColor")));
                            device_info.setTextColor(Color.parseColor("#" + jsonData.getString("fontColor")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Padded with spaces so the text does not touch the outline.
                    device_info.setText(" " + jsonData.getString("statusStr") + " ");
                }
                name.setText(jsonData.getString("delayTypeStr"));

                // A 12dp spacer opens the block; each row below is followed by an 8dp spacer,
                // except the last remark row.
                detailsLinear.addView(getLinesView(this, 12));
                if (!TextUtils.isEmpty(jsonData.getString("reasonTypeStr"))) {
                    detailsLinear.addView(getDetailsGroup(this, "原因类型：", jsonData.getString("reasonTypeStr")));
                    detailsLinear.addView(getLinesView(this, 8));
                }

                detailsLinear.addView(getDetailsGroup(this, "延期天数：", jsonData.getString("day") + "天"));
                detailsLinear.addView(getLinesView(this, 8));

                // Type 3 shows the affected node name (only when present) instead of a start date;
                // every other type shows beginDate, or "----" when it is empty.
                if (jsonData.getIntValue("delayType") == 3) {
                    if (!TextUtils.isEmpty(jsonData.getString("cspNodeName"))) {
                        detailsLinear.addView(getDetailsGroup(this, "延期节点：", jsonData.getString("cspNodeName")));
                        detailsLinear.addView(getLinesView(this, 8));
                    }
                } else {
                    detailsLinear.addView(getDetailsGroup(this, "开始日期：", !TextUtils.isEmpty(jsonData.getString("beginDate")) ? jsonData.getString("beginDate") : "----"));
                    detailsLinear.addView(getLinesView(this, 8));
                }

                if (!TextUtils.isEmpty(jsonData.getString("reasonRemark"))) {
                    detailsLinear.addView(getDetailsGroup(this, "延期原因：", jsonData.getString("reasonRemark")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("userName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "创建人员：", jsonData.getString("userName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("createTime"))) {
                    detailsLinear.addView(getDetailsGroup(this, "创建时间：", jsonData.getString("createTime")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
                if (!TextUtils.isEmpty(jsonData.getString("remark"))) {
                    detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("remark")));
                }
                //附件
                imageRows.clear();
                // Each entry's path is trimmed and expanded to a full URL by
                // Utils.getImageFileUrl; a null array leaves the list empty and hides the
                // attachment block.
                JSONArray rows = JSON.parseArray(jsonData.getString("imageRows"));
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
                    // The overlay view and its container appear only from three images up.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    // The grid is one horizontal row. With W the dynamic width and g 25dp in
                    // pixels, a multiple of three uses num screen widths: 6 images give num 2 and
                    // width 2W-6g, e.g. 2160-450=1710 for W=1080, g=75. Any other count is
                    // replaced below by a third of W per image.
                    int num = imageRows.size() <= 3 ? 1 : imageRows.size() <= 6 ? 2 : imageRows.size() <= 9 ? 3 : 4;
                    int length = DynamicView.dynamicWidth(this) * num - imageRows.size() * Utils.dp2px(this, 25);
                    // Example: 4 images give (1080/3)*4-4*75 = 1440-300 = 1140 pixels, so num is
                    // not used for counts that are not multiples of three.
                    if (imageRows.size() % 3 != 0) {
                        length = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                    }
                    paran.width = length;
                    // -2 is LayoutParams.WRAP_CONTENT.
                    paran.height = -2;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(paran);
                    // One column per image keeps all thumbnails in a single row that the
                    // surrounding layout can scroll.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }

                // Controls only the signature row; the separate sign button depends on
                // isShowesignbutton.
                if (jsonData.getIntValue("isShowesign") == 1) {
                    findViewById(R.id.signature_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.signature_linear).setVisibility(View.GONE);
                }

                // The tags carry the HTML path and pdf path that the signature click in onClick
                // reads back as path and downPath.
                node_count_tx.setText("影响的工程节点(" + jsonData.getIntValue("influenceNodeCount") + ")");
                mESignNameTx.setText(jsonData.getString("pdfName"));
                mESignNameTx.setTag(jsonData.getString("htmlPath"));
                mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                mESignSealTx.setTag(jsonData.getString("pdfPath"));

                AccountMsg = jsonData.getString("AccountMsg");
                AccountStatus = jsonData.getIntValue("AccountStatus");
                esignStatus = jsonData.getIntValue("esignStatus");

                // processId and processOldId start equal; setProcessData may then change
                // processId, and the confirm button compares the two.
                processId = jsonData.getIntValue("workFlow");
                processOldId = jsonData.getIntValue("workFlow");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                procedureNameTx.setText(jsonData.getString("nodeName"));
                // The approval-process row is hidden when myWorkFlowId is 0.
                if (jsonData.getIntValue("myWorkFlowId") == 0) {
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }

                mDelayStatus = jsonData.getIntValue("status");
                isStopWork = jsonData.getIntValue("isStop");
                isShowAuditBtn = jsonData.getIntValue("isShowAuditBtn");
                isShowUnAuditBtn = jsonData.getIntValue("isShowUnAuditBtn");
                isShowRejectBtn = jsonData.getIntValue("isShowRejectBtn");
                isShowSubmitBtn = jsonData.getIntValue("isShowSubmitBtn");
                isShowDeleteBtn = jsonData.getIntValue("isShowDeleteBtn");
                isShowEditBtn = jsonData.getIntValue("isShowEditBtn");
                isShowesignbutton = jsonData.getIntValue("isShowesignbutton");

                // Status 0 and 4 allow edit, delete and submit; 1 and 3 allow audit and reject; 2
                // allows un-audit. Other values leave the buttons as they were.
                if (mDelayStatus == 0) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                } else if (mDelayStatus == 1) {
                    setBottomButton(0, 0, 0, 1, 1, 0);
                } else if (mDelayStatus == 2) {
                    // With isStop 1 the audit slot is forced visible after setBottomButton and
                    // relabelled 复工, whatever isShowAuditBtn says; onClick then asks for a resume
                    // date instead of auditing.
                    if (isStopWork == 1) {
                        setBottomButton(0, 0, 0, 1, 0, 1);
                        mExamineLinear.setVisibility(View.VISIBLE);
                        mExamineTx.setText("复工");
                        mExamineView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                    } else {
                        setBottomButton(0, 0, 0, 0, 0, 1);
                    }
                } else if (mDelayStatus == 3) {
                    setBottomButton(0, 0, 0, 1, 1, 0);
                } else if (mDelayStatus == 4) {
                    setBottomButton(1, 1, 1, 0, 0, 0);
                }

                // The more slot is shared with reject; when signing is offered it is relabelled
                // after setBottomButton, so the signing label wins over 驳回 even in statuses 1 and
                // 3.
                if (isShowesignbutton == 1) {
                    mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                    mMoreTx.setText("发起签署");
                    mMoreLinear.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each argument is 1 when the status permits that button. A button shows only if its argument
     * is 1, its server flag is 1, and the pack-type check passes: either pack type is not 13 and
     * the Haier condition is not 1, or pack type is 13 and the condition is 2. Anything else hides
     * it.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noexamine) {
        if (edit == 1 && isShowEditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1 && isShowDeleteBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1 && isShowSubmitBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        // Also resets the audit icon and label, undoing a 复工 relabel from an earlier load.
        if (examine == 1 && isShowAuditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        // Reject uses the more slot, so hiding it here also hides any signing label until
        // getDateList sets it again.
        if (reject == 1 && isShowRejectBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mMoreLinear.setVisibility(View.VISIBLE);
            mMoreView.setBackgroundResource(R.mipmap.icon_delay_reject);
            mMoreTx.setText("驳回");
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noexamine == 1 && isShowUnAuditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only used by the confirm button in the flow chooser.
        boolean isRange;
        switch (v.getId()) {
            case R.id.procedure_rela://审批
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", delayId);
                innt.putExtra("type", 1);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.e_sign_linear:
            case R.id.signature_linear://电子签章
                // Uses the name text and the two tags set in getDateList; these are empty until a
                // details load has succeeded.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", mESignNameTx.getText().toString()).putExtra("path", (String) mESignNameTx.getTag()).putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.measure_delete_linear://删除
                // The delete request is sent only after the confirm button; cancel does nothing.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该延期吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=deletedelay&id=" + delayId, 732, DelayNewDetailsActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear://编辑
                startActivity(new Intent(this, ExtensionRequestEditActivity.class).putExtra("id", delayId).putExtra("projectId", projectId));
                break;
            case R.id.measure_examine_linear://审核
                // Status 2 with a stop in place means the button reads 复工; the chosen date is sent
                // as a resume request under code 20872.
                if (mDelayStatus == 2 && isStopWork == 1) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            setLoadingDiaLog(true);
                            // DatePicker months are zero-based, hence month + 1; parts are not
                            // zero-padded, so month index 2 and day 5 give YEAR-3-5.
                            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=renew&delayid=" + delayId + "&renewdate=" + year + "-" + (month + 1) + "-" + day, 20872, DelayNewDetailsActivity.this);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // FOCUS_BLOCK_DESCENDANTS keeps the picker's fields from taking focus, so
                    // dates are chosen by scrolling rather than typing.
                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog.show();
                } else {
                    // Opens the audit dialog with both the audit and the reject URL.
                    new ToExamineDialog(this).builder().setChannel(7).setToExamine(2).setUrl("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + delayId + "&projectid=" + projectId, "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + delayId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.measure_submit_tx://提交审核
                // With flow selection on and no flow set, a list fetch happens only when more than
                // one flow exists; with one or none, the tap does nothing.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=1", 5475, DelayNewDetailsActivity.this);//流程
                    }
                } else {
                    if (isChonseFlow == 1) {
                        if (workFlowCount > 1) {
                            // Because setProcessData empties the list on every reload, this toast
                            // appears until setProcessList has filled it again.
                            if (mEditionList.size() == 0) {
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                            } else {
                                // Null when the chooser was never built, in which case the tap has
                                // no effect.
                                if (mProcessDialog != null) {
                                    mProcessDialog.show();
                                }
                            }
                        } else {
                            // With a single flow, isRangePerson from reply 5717 decides between
                            // the reviewer picker and a direct submitflow.
                            if (isRangePerson == 1) {
                                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 8).getView("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<String, String>(), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, 20872, DelayNewDetailsActivity.this);
                            }
                        }
                    } else {
                        // Without flow selection the record is submitted directly with
                        // action=submit.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submit&id=" + delayId + "&projectid=" + projectId, 20872, DelayNewDetailsActivity.this);
                    }
                }
                break;
            case R.id.determine_btn://确定
                // If the user kept the original flow, its range-person flag from the details reply
                // applies; otherwise the flag from the latest 5717 reply for the chosen flow does.
                if (processId == processOldId) {
                    isRange = isOldRangePerson == 1;
                } else {
                    isRange = isRangePerson == 1;
                }
                if (isRange) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 8).getView("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, 20872, DelayNewDetailsActivity.this);
                }
                // The chooser is not cancelable, so this button is its only way to close.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_no_examine_linear://反审核
                // A signed record cannot be un-audited; the toast says it is already signed and
                // sealed.
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(this, "该项目延期已签署盖章，无法反审核。");
                } else {
                    new ToExamineDialog(this).builder().setChannel(7).setToExamine(3).setUrl("/newmobilehandle/projectdynamic.ashx?action=unaudit&id=" + delayId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.measure_more_linear://签署、驳回
                // In statuses 1 and 3 the slot opens the audit dialog for rejection, even when its
                // label reads 发起签署.
                if (mDelayStatus == 1 || mDelayStatus == 3) {//驳回
                    new ToExamineDialog(this).builder().setChannel(7).setToExamine(1).setUrl("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + delayId + "&projectid=" + projectId, "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + delayId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                } else {//签署
                    // Otherwise a pdf is generated and reply 5411 opens the signing viewer.
                    if (isShowesignbutton == 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=createpdf&module=6&projectId=" + projectId + "&id=" + delayId, 5411, DelayNewDetailsActivity.this);
                    }
                }
                break;
            case R.id.node_linear://影响的工程节点
                // Passes delayId, projectId and cspId as stored by the last details load.
                startActivity(new Intent(this, SeeDelayNodeActivity.class).putExtra("delayId", delayId).putExtra("projectId", projectId).putExtra("cspId", cspId));
                break;
        }
    }

    private void mProcessBuilder() {//流程选择弹窗
        // Builds a new chooser around mEditionList each time the flow list arrives; the confirm
        // button and list rows route back to this activity's onClick and onItemClick.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        Button mChoseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // List height comes from Utils.getUISize(this, 0.5); longer lists scroll inside it.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // Neither back nor an outside touch closes it, so a flow must be confirmed.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // The dialog body is 85% of the dynamic width.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String result) {
        // Emptied before anything else, so a chooser built earlier loses its rows until the list
        // is fetched again.
        mEditionList.clear();
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        // These values steer the submit branch in onClick.
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即提交");
        }
        // Replaces the flow from the details reply; processOldId keeps the original for the
        // comparison on confirm.
        processId = data.getIntValue("workFlowId");
        setLoadingDiaLog(true);
        // Queries the range-person flag for this flow so isRangePerson matches processId before
        // submit.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=1", 5717, this);//是否配置范围人员
        // With selection enabled but no flows configured, the server's message explains why submit
        // cannot proceed.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, data.getString("msgStr"));
        }
    }

    private void setProcessList(String result) {
        mEditionList.clear();
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row becomes an unchecked GroupEdition holding the flow id, its range-person
                // flag and its name.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                mEditionList.add(edition);
            }
        }
        // An empty list shows nothing, and the chooser is not built.
        if (mEditionList.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    //************************************************动态界面布局*****************************************************//
    //线段动态创建
    private View getLinesView(Activity mContext, int height) {
        // Blank spacer of full width and the given height in dp, with no background.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    //详情样式动态创建
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        RelativeLayout.LayoutParams relaParams;
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        // RelativeLayout resolves RIGHT_OF among the children of the same parent, so reusing these
        // fixed ids in every row still links each content view to its own label.
        int labelId = 100000003;//标签ID
        int contentId = 10000005;//内容ID
        TextView object;//对象TextView
        //**********************标签样式****************************//
        relaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        object = ViewUtils.getHintTextView(mContext, labelId, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        layout.addView(object, relaParams);

        //**********************内容样式****************************//
        relaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaParams.addRule(RelativeLayout.RIGHT_OF, labelId);
        relaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        object = ViewUtils.getTextView(mContext, contentId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        // Content sits right of the label and ends with an ellipsis when the text is cut off.
        object.setText(hint);
        object.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(object, relaParams);
        // The cast requires the passed activity to implement View.OnClickListener, which this
        // class does, so row taps reach onClick.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }
    //************************************************动态界面布局*****************************************************//

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Two lists share this listener: the flow chooser (company_list) and the attachment grid.
        if (parent.getId() == R.id.company_list) {
            // Choosing a flow refetches its range-person flag at once, so the confirm button acts
            // on the flag for that flow.
            processId = mEditionList.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=1", 5717, this);//是否配置范围人员

            // Every entry is cleared and then only the tapped one is checked, so exactly one flow
            // shows as selected.
            for (int i = 0; i < mEditionList.size(); i++) {
                GroupEdition edition = mEditionList.get(i);
                edition.ischeck = false;
                mEditionList.set(i, edition);
            }
            GroupEdition entity = mEditionList.get(position);
            entity.ischeck = true;
            mEditionList.set(position, entity);
            editionAdapter.notifyDataSetChanged();
        } else {
            // All attachment URLs are passed with the tapped index, so the preview opens at that
            // image and can move to the others.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = imageRows.get(i).getImg_url();
                mFileList.add(entity);
            }
            FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so any delivered broadcast triggers a reload
            // through getData.
            if (intent.getAction().equals("project_delay_details")) {
                getData();
            }
        }

    }
}
