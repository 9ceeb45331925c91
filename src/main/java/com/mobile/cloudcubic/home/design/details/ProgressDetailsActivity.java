/*
 * Shows one design-schedule item of a project and moves it through its workflow. The item and
 * project ids come from the launching intent, onCreate wires the views and adapters, and a GET
 * with request code 355 fetches the detail. Every network answer returns through onSuccess, which
 * dispatches on the request code. The detail goes to ContractBind, which fills the screen and
 * stores the state fields that the click handlers later read. Actions such as starting design,
 * finishing it, submitting for approval or adding attachments send requests whose success handlers
 * reload the detail through the shared url field.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.DesignProgressExpandAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressCustomContentAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressFollowUpAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.entity.DesignCustomContent;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, pull-to-refresh and list-item callbacks itself, so one onClick switch
 * serves every tappable view, including the confirm button and list rows of the process dialog.
 */
public class ProgressDetailsActivity extends BaseObjectActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private ImageView mProgressLogo;
    private TextView mProgressName, mProgressStrat, mProgressStop, mProgressEstimate, mPlanStartTime, mPlanFinishTime, mProgressCountDown, mProgressExplanin;
    private LinearLayout mDesignLinear, mFollowLinear, mDelayapplyLinear, mCompleteLinear, detailsLinear, engineeringLinear, mCustomContentLinear;
    private TextView mDesignTx, mFollowTx, delayNumber, mDelayInfo, createTime, beginTime;
    private View mLineView, mDesignView, mFollowView, mParentIcon;
    private RecyclerView mRecyclerGird;
    private Button determineBtn, mChoiseProcessBtn;
    private PullToRefreshScrollView mScrollView;

    /**
     * gencenter_list shows mFollowList through the follow-up adapter, and mDesignCommunicationList
     * shows mCustomerFileList through the custom content adapter.
     */
    private ListViewScroll gencenter_list, listViewScroll, mDesignCommunicationList;
    //节点
    private TextView mNodeCountTx;
    private LinearLayout mNodeCountLinear;
    private MyExpandListView mListView;
    /**
     * Top-level progress nodes for the expandable list; rebuilt from newRows on each detail load,
     * and their number is written into mNodeCountTx.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private DesignProgressExpandAdapter mAdapter;
    private TextView findExtension, mFindFormTx;
    //流程
    private TextView mProcedureNameTx; //流程
    private TextView mChoseProcedureNameTx;
    private LinearLayout planStart_time_linear, planFinish_time_linear;
    /**
     * mDealy is built only when the delay status request succeeds, and later taps on the delay
     * link reuse it; mProcessDialog is rebuilt each time a non-empty process list arrives.
     */
    private Dialog mDealy, mProcessDialog;
    private LinearLayout diabg, mProcessDiabg, mFindFormLinear;
    private RelativeLayout procedureRela;

    private ListView companyList;
    /**
     * ContractBind fills these ints from the detail response. processId and isRangePerson also
     * change when the user picks another approval flow, while processOldId and isOldRangePerson
     * keep the values as loaded, so the submit paths can tell whether the choice changed.
     */
    private int id, projectId, formId, flowId, status, currentState, designFormWork, isCreate, myWorkFlowId, isOldRangePerson, isRangePerson,
            designFormStatus, noShowDelete, choiseFlow, isDwg, processId, processOldId;// 0未开工，1设计中，2提交审批，3审批中，4待验收，5完成
    /**
     * url holds the detail request path built in onCreate; every reload (pull-down, the EventBus
     * tag, a successful state change or attachment add) reuses it with request code 355.
     */
    private String url, formName, projectName, workName;

    private ProgressFollowUpAdapter adapter;
    private ProgressCustomContentAdapter mCustomAdapter;//定制内容

    private ProgressImgItemAdapter mGridAdapter;

    /**
     * Backs the attachment grid: server attachments, followed while currentState is 0, 1 or 2 by
     * one extra entry with fileType 1 whose url is the host.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Holds at most two groups: acceptance first when acceptanceCount is non-zero, then follow-up
     * when markTotalCount is non-zero.
     */
    private ArrayList<FollowUpDetails> mFollowList = new ArrayList<>();
    private ArrayList<DesignCustomContent> mCustomerFileList = new ArrayList<>();

    //流程数据
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();
    /**
     * Backs the process choice dialog; each GroupEdition carries a flow id, name, reviewer flag
     * and the ischeck mark that onItemClick sets.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    private ApprovalGroupAdapter mApprovakGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity in the application registry and subscribes it to EventBus so
        // onEventMainThread can receive reload tags; onDestroy removes the subscription.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        // Both ids default to 0 when the extra is missing. They are read before the adapters are
        // built because the custom content, follow-up and node adapters take them in their
        // constructors.
        projectId = getIntent().getIntExtra("projectId", 0);//项目id
        id = getIntent().getIntExtra("cspId", 0);//设计进度表id

        planStart_time_linear = (LinearLayout) findViewById(R.id.planStart_time_linear);
        planFinish_time_linear = (LinearLayout) findViewById(R.id.planFinish_time_linear);
        // When ProjectDisUtils reports pack type 13, the planned start and finish rows are hidden;
        // ContractBind still writes their text.
        if (ProjectDisUtils.getAppPackType() == 13) {
            planStart_time_linear.setVisibility(View.GONE);
            planFinish_time_linear.setVisibility(View.GONE);
        }

        mProgressLogo = (ImageView) findViewById(R.id.progress_logo);
        mProgressName = (TextView) findViewById(R.id.progress_name);
        mProgressStrat = (TextView) findViewById(R.id.progress_start_time);
        mProgressStop = (TextView) findViewById(R.id.progress_stop_time);
        mProgressEstimate = (TextView) findViewById(R.id.estimate_time);
        mPlanStartTime = (TextView) findViewById(R.id.planStart_time);
        mPlanFinishTime = (TextView) findViewById(R.id.planFinish_time);
        mProgressCountDown = (TextView) findViewById(R.id.countdown_time);
        mProgressExplanin = (TextView) findViewById(R.id.explain_tx);
        mProcedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        mChoseProcedureNameTx = (TextView) findViewById(R.id.chose_procedure_name_tx);

        // The delay link, procedure row, form row and form text all route to this activity's
        // onClick.
        findExtension = (TextView) findViewById(R.id.find_extension);
        findExtension.setOnClickListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);

        mFindFormLinear = (LinearLayout) findViewById(R.id.find_form_linear);
        mFindFormLinear.setOnClickListener(this);
        mFindFormTx = (TextView) findViewById(R.id.find_form_tx);
        mFindFormTx.setOnClickListener(this);

        // The node count row toggles the node list's visibility and rotates mParentIcon; see the
        // node_count_linear case in onClick.
        mNodeCountLinear = (LinearLayout) findViewById(R.id.node_count_linear);
        mNodeCountLinear.setOnClickListener(this);
        mNodeCountTx = (TextView) findViewById(R.id.node_count_tx);
        mParentIcon = findViewById(R.id.id_parent_icon);

        mDesignLinear = (LinearLayout) findViewById(R.id.design_linear);
        mFollowLinear = (LinearLayout) findViewById(R.id.follow_linear);
        mDelayapplyLinear = (LinearLayout) findViewById(R.id.delayapply_linear);
        mCompleteLinear = (LinearLayout) findViewById(R.id.complete_linear);

        mDesignView = findViewById(R.id.design_view);
        mFollowView = findViewById(R.id.follow_view);
        mLineView = findViewById(R.id.line_view);
        mDesignTx = (TextView) findViewById(R.id.design_tx);
        mFollowTx = (TextView) findViewById(R.id.follow_tx);

        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        engineeringLinear = (LinearLayout) findViewById(R.id.engineering_linear);
        mCustomContentLinear = (LinearLayout) findViewById(R.id.custom_content_linear);
        mDesignCommunicationList = (ListViewScroll) findViewById(R.id.design_communication_list);
        // mCustomerFileList is handed over once and is later cleared and refilled in place by
        // ContractBind, followed by notifyDataSetChanged, so the list object itself must not be
        // replaced.
        mCustomAdapter = new ProgressCustomContentAdapter(this, mCustomerFileList, id);
        mDesignCommunicationList.setAdapter(mCustomAdapter);

        mDesignLinear.setOnClickListener(this);
        mFollowLinear.setOnClickListener(this);
        mDelayapplyLinear.setOnClickListener(this);
        mCompleteLinear.setOnClickListener(this);
        engineeringLinear.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions; pull-down reloads the detail and pull-up only
        // ends the refresh, since the page has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        adapter = new ProgressFollowUpAdapter(this, mFollowList, id);//跟进集合
        gencenter_list.setAdapter(adapter);

        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Three columns, with vertical scrolling disabled so the grid lays out at full height and
        // the outer pull-to-refresh scroll view handles all scrolling.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        mGridAdapter = new ProgressImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        //节点
        mListView = (MyExpandListView) findViewById(R.id.expand_listView);
        // The node adapter receives the expandable list itself along with lists and projectId.
        mAdapter = new DesignProgressExpandAdapter(this, mListView, lists, projectId);
        mListView.setAdapter(mAdapter);

        // The loading dialog shown here is hidden again at the start of onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Example with cspId 12 and projectId 3:
        // ...action=detailv1&isFormFile=1&id=12&projectid=3. The string stays in url for every
        // later reload.
        url = "/mobileHandle/designphase/designSchemeHandle.ashx?action=detailv1&isFormFile=1&id=" + id + "&projectid=" + projectId; //详情
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the panorama count;
        // the 5667 handler only stores it in preferences.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count" + "&projectid=" + projectId, 5667, this);//全景图个数
    }

    /**
     * EventBus delivers String events here on the main thread; only the exact tag ProgressDetails
     * triggers a reload, and any other string is ignored.
     */
    public void onEventMainThread(String tag) {
        if (tag.equals("ProgressDetails")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No extra data exists to load on pull-up; completing the refresh at once stops the footer
        // indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both indicators are ended for every response code before dispatching, including the
        // chained branches that start another request straight away.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // 20840 is the upload answer started from onActivityResult. Its raw result string is
        // posted as the path parameter to additemattach, whose answer comes back as 20872 and then
        // reloads the detail.
        if (code == 20840) {
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&id=" + id, 20872, params, this);
        } else if (code == 355) {//设计方案表详情
            // ContractBind checks status 200 again itself; a failure here shows the server message
            // through alertFins instead.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ContractBind(result);
            } else {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {
            // Delete answer: on success the ProgressFragmentReceiver broadcast goes out before the
            // message is shown with alertFins; a failure uses plain alert.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                // currentState still holds the state from the last detail load, so the toast names
                // the step just done: 0 started design, 1 finished design, 2 submitted for
                // approval. The detail is then fetched again so the new state replaces the old
                // one.
                if (currentState == 0) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "开始设计");
                } else if (currentState == 1) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "完成设计成功");
                } else if (currentState == 2) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "提交审批成功");
                }
                _Volley().volleyRequest_GET(url, 355, this);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {//添加图片成功
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 4950) {//是否需要选择审批人
            // Reviewer check answer: isRangePerson 1 opens the reviewer picker from
            // SelectNodeReviewerManager with the submitflow url and code 357; otherwise submitflow
            // is sent at once. In both cases the process dialog is closed if it was built, and the
            // stored isRangePerson is overwritten.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                isRangePerson = jsonData.getIntValue("isRangePerson");
                if (isRangePerson == 1) {
                    SelectNodeReviewerManager
                            .getInstance()
                            .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, jsonData.getIntValue("myWorkFlowId"), 1)
                            .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
                }
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 4707) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Delaybuilder();
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                // delayDateType 0 counts the delay in days and any other value in hours; for
                // example, day 3 with type 0 shows 延期3天.
                if (jsonData.getString("delayDateType").equals("0")) {
                    delayNumber.setText("延期" + jsonData.getIntValue("day") + "天");
                } else {
                    delayNumber.setText("延期" + jsonData.getIntValue("day") + "小时");
                }
                // The delay status picks the badge background: 0 grey, 2 blue, 3 green, 4 orange.
                // Status 1 is yellow when statusStr is 已提交 and red otherwise, and any other status
                // keeps the layout's default.
                int mDelayStatus = jsonData.getIntValue("status");
                mDelayInfo.setText(" " + jsonData.getString("statusStr") + " ");
                if (mDelayStatus == 0) {
                    mDelayInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                } else if (mDelayStatus == 1) {
                    if (jsonData.getString("statusStr").equals("已提交")) {
                        mDelayInfo.setBackgroundResource(R.drawable.munifameyellow);
                    } else {
                        mDelayInfo.setBackgroundResource(R.drawable.munifamered);
                    }
                } else if (mDelayStatus == 2) {
                    mDelayInfo.setBackgroundResource(R.drawable.munifameblue);
                } else if (mDelayStatus == 3) {
                    mDelayInfo.setBackgroundResource(R.drawable.munifamegreen);
                } else if (mDelayStatus == 4) {
                    mDelayInfo.setBackgroundResource(R.drawable.munifameorange);
                }

                // createTime shows the planned range and beginTime the actual range, each written
                // as start~end.
                createTime.setText("计划：" + jsonData.getString("plansToStart") + "~" + jsonData.getString("plannedCompletion"));
                beginTime.setText("计划：" + jsonData.getString("actualStart") + "~" + jsonData.getString("practicalCompletion"));
                mDealy.show();
            } else {
                ToastUtils.showShortToast(ProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // setProcessData parses the same result again and either opens the flow choice
                // dialog or reports that no flow exists.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(ProgressDetailsActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 5667) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Only a 200 status stores the count, under permission_params_panoramamakecount;
                // failures are silently ignored.
                SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "permission_params_panoramamakecount", jsonIsTrue.getJSONObject("data").getIntValue("Count"));
            }
        } else if (code == 5717) {//人员权限判断
            // Answer to the reviewer check that onItemClick sends for a flow tapped in the dialog.
            // It stores rangePersonnodeId in preferences (reset to 0 in onDestroy) and updates
            // isRangePerson, which the confirm button reads when the chosen flow differs from
            // processOldId.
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
    public void onFailure(Object obj, int e) {
        // A failure ends the loading and refresh indicators and leaves the message to
        // Config.setRequestFailure; no screen state changes.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids onCreate looks up.
        setContentView(R.layout.home_design_details_progressdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "设计进度详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    //更多操作
    @Override
    protected void onIntentClick(View v) {
        // With setCancelable(false) and setCanceledOnTouchOutside(false), the sheet stays open on
        // the back key and on outside taps.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("回到设计动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent mIntent = new Intent(ProgressDetailsActivity.this, DesignSummaryActivity.class);
                // REORDER_TO_FRONT brings an existing summary activity forward instead of stacking
                // a new one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId", projectId);
                startActivity(mIntent);
            }
        });
        actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent mIntent = new Intent(ProgressDetailsActivity.this, EditDesignProgressActivity.class);
                // CLEAR_TOP finishes the activities above an existing edit screen in the task;
                // projectId and cspId identify the item to edit.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("cspId", id);
                startActivity(mIntent);
            }
        });
        actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                setLoadingDiaLog(true);
                // The delete request is sent as soon as the item is tapped, with no confirmation;
                // the answer is handled under code 732.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=delete&id=" + id, 732, ProgressDetailsActivity.this);
            }
        });
        actionSheetDialog.show();
    }

    @Override
    protected void onIntentClick1(View v) {
        //与融云聊天跳转
        Intent intent = new Intent();
        // projectId is sent as a String extra here, unlike the int extras used elsewhere;
        // projectName comes from the last detail load and is null before one has arrived.
        intent.putExtra("projectId", "" + projectId);
        intent.putExtra("projectName", projectName);
        intent.setAction("RongCloud.GroupIm");
        sendBroadcast(intent);
    }

    /**
     * Takes the raw detail JSON. ListAcceptanceBind, ListFollowBind and ListCustomerBind each
     * parse the same string again to read their own arrays.
     */
    public void ContractBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));

            // noShowDelete goes to the grid adapter, choiseFlow to the child creation screen, and
            // isDwg to the extra grid entry.
            noShowDelete = jsondata.getIntValue("noShowDelete");
            choiseFlow = jsondata.getIntValue("isWorkFlow");
            isDwg = jsondata.getIntValue("isDwg");

            status = jsondata.getIntValue("status");//控制顶部icon显示
            currentState = jsondata.getIntValue("currentState");
            formId = jsondata.getIntValue("designForm");
            flowId = jsondata.getIntValue("flowId");
            designFormWork = jsondata.getIntValue("designFormWork");//是否设计方案  0-未填写，1-填写
            designFormStatus = jsondata.getIntValue("designFormStatus");
            formName = jsondata.getString("formName");
            workName = jsondata.getString("workName");
            projectName = jsondata.getString("projectName");
            mProgressName.setText(jsondata.getString("name"));
            mProgressStrat.setText("开始：" + jsondata.getString("beginDate"));
            mProgressStop.setText("截止：" + jsondata.getString("endDate"));
            // predictDate and timeTypeStr are joined without a separator; for example, 5 and 天
            // give 5天.
            mProgressEstimate.setText(jsondata.getString("predictDate") + jsondata.getString("timeTypeStr"));
            mPlanStartTime.setText(jsondata.getString("planStartDate"));
            mPlanFinishTime.setText(jsondata.getString("planFinishDate"));
            mProgressCountDown.setText(jsondata.getString("countdown"));
            // An empty remark hides the explanation text; any other value is shown in it.
            if (jsondata.getString("remark").equals("")) {
                mProgressExplanin.setVisibility(View.GONE);
            } else {
                mProgressExplanin.setVisibility(View.VISIBLE);
                mProgressExplanin.setText(jsondata.getString("remark"));
            }

            // workFlow is copied into both processId and processOldId, so right after a load the
            // submit paths treat the flow as unchanged and use isOldRangePerson.
            processId = jsondata.getIntValue("workFlow");
            processOldId = jsondata.getIntValue("workFlow");
            myWorkFlowId = jsondata.getIntValue("myWorkFlowId");
            isOldRangePerson = jsondata.getIntValue("isRangePerson");

            setOperationImage1(R.mipmap.icon_project_communication_nor);//融云
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);//编辑
            // The form row starts hidden and is shown only when formId > 0. Its text says 去填写 when
            // no form data exists and 去编辑 while designFormStatus is below 2; for higher statuses
            // the text is hidden. Both currentState branches run the same steps, so any
            // non-negative state behaves alike.
            mFindFormLinear.setVisibility(View.GONE);
            if (currentState == 0) {
                if (formId > 0) {
                    mFindFormLinear.setVisibility(View.VISIBLE);
                    if (designFormWork == 0) {//去填写
                        mFindFormTx.setText("去填写");

                    } else {
                        if (designFormStatus < 2) {//去编辑
                            mFindFormTx.setText("去编辑");
                        } else {
                            mFindFormTx.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (currentState > 0) {
                    if (formId > 0) {
                        if (formId > 0) {
                            mFindFormLinear.setVisibility(View.VISIBLE);
                            if (designFormWork == 0) {//去填写
                                mFindFormTx.setText("去填写");

                            } else {
                                if (designFormStatus < 2) {//去编辑
                                    mFindFormTx.setText("去编辑");
                                } else {
                                    mFindFormTx.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            // The form area is emptied before rebuilding, so repeated loads do not stack rows.
            detailsLinear.removeAllViews();
            JSONArray designFormData = JSON.parseArray(jsondata.getString("designFormData"));//表单
            if (designFormData != null) {
                for (int i = 0; i < designFormData.size(); i++) {
                    JSONObject object = JSON.parseObject(designFormData.get(i).toString());
                    // Type 9 values show the raw amount followed by MoneyUtil.toChinese of it in
                    // parentheses; an empty value, or an exception during conversion, falls back
                    // to the raw value alone.
                    if (object.getIntValue("type") == 9) {//金额
                        try {
                            if (TextUtils.isEmpty(object.getString("value"))) {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value"), 10));
                            } else {
                                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")", 10));
                            }
                        } catch (Exception e) {
                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value"), 10));
                        }
                    } else if (object.getIntValue("type") == 17) {//上传图片
                        // Type 17 holds comma-separated image paths and renders as a label row, a
                        // divider, then an ImageSelectView with one grid column per path; for
                        // example, a,b,c gives three columns. An empty value shows only the label.
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", "", 10));

                        detailsLinear.addView(ViewUtils.getLinesView(this, 8));

                        if (!TextUtils.isEmpty(object.getString("value"))) {
                            String[] path = object.getString("value").split(",");
                            if (path.length > 0) {
                                ImageSelectView mSelectView = new ImageSelectView(this);
                                mSelectView.setClientUrlStyle();
                                mSelectView.clearMargin();
                                mSelectView.clearWithinMargin();
                                mSelectView.setGridNum(path.length);
                                mSelectView.clearStyle(R.color.transparent);
                                ArrayList<String> mResults = new ArrayList<>();
                                Collections.addAll(mResults, path);
                                mSelectView.setResults(mResults);
                                detailsLinear.addView(mSelectView);
                            }
                        }
                    } else if (object.getIntValue("type") == 10) {//Json数组类型
                        // Type 10 is a group: its own row comes first, then each groupRow entry,
                        // preceded by a divider and rendered by the same rules for amounts (9),
                        // images (17) or plain text.
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name") + "：", object.getString("value"), 10));
                        JSONArray groupRows = JSON.parseArray(object.getString("groupRow"));
                        if (groupRows != null) {
                            for (int j = 0; j < groupRows.size(); j++) {
                                detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                                if (groupRowsObj.getIntValue("type") == 9) {//金额
                                    try {
                                        if (TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value"), 10));
                                        } else {
                                            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")", 10));
                                        }
                                    } catch (Exception e) {
                                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value"), 10));
                                    }
                                } else if (groupRowsObj.getIntValue("type") == 17) {//图片
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", "", 10));
                                    detailsLinear.addView(ViewUtils.getLinesView(this, 0));

                                    if (!TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                        String[] path = groupRowsObj.getString("value").split(",");
                                        if (path.length > 0) {
                                            ImageSelectView mSelectView = new ImageSelectView(this);
                                            mSelectView.setClientUrlStyle();
                                            mSelectView.clearMargin();
                                            mSelectView.clearWithinMargin();
                                            mSelectView.setGridNum(path.length);
                                            mSelectView.clearStyle(R.color.transparent);
                                            ArrayList<String> mResults = new ArrayList<>();
                                            Collections.addAll(mResults, path);
                                            mSelectView.setResults(mResults);
                                            detailsLinear.addView(mSelectView);
                                        }
                                    }
                                } else {//正常
                                    detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, groupRowsObj.getString("name") + "：", groupRowsObj.getString("value"), 10));
                                }
                            }
                        }
                    } else {
                        detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, object.getString("name"), object.getString("value"), 10));
                    }
                    // Each top-level form field is followed by a divider.
                    detailsLinear.addView(ViewUtils.getLinesView(this, 0));
                }
            }
            // The copy-recipient and form remark rows are added after the form fields even when
            // designFormData is missing.
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "抄送人", jsondata.getString("copyUsersName"), 10));//抄送人
            detailsLinear.addView(ViewUtils.getLinesView(this, 1));
            detailsLinear.addView(ControlGroupUtils.getDetailsGroup(this, "备注", jsondata.getString("designFormRemark"), 10));//备注
            detailsLinear.addView(ViewUtils.getLinesView(this, 1));

            // status drives only the header: status 1 colours the countdown with wuse38 and shows
            // the in-progress logo, status 0 shows the not-started logo, and any other value shows
            // the completed logo.
            if (status == 1) {
                mProgressCountDown.setTextColor(getResources().getColor(R.color.wuse38));
            } else {
                mProgressCountDown.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            }
            if (status == 0) {
                mProgressLogo.setBackgroundResource(R.mipmap.icon_not_started_nor);
            } else if (status == 1) {
                mProgressLogo.setBackgroundResource(R.mipmap.icon_construction_nor);

            } else {
                mProgressLogo.setBackgroundResource(R.mipmap.icon_completed_dis);
            }
            // The divider between the delay and complete buttons is hidden by default and shown
            // only in state 1, where both buttons can appear.
            mLineView.setVisibility(View.GONE);
            isCreate = jsondata.getIntValue("isCreate");
            // The create-child row appears only while design has not started (state 0) and
            // isCreate is 1.
            if (currentState == 0 && isCreate == 1) {
                engineeringLinear.setVisibility(View.VISIBLE);
            } else {
                engineeringLinear.setVisibility(View.GONE);
            }
            // With an existing workflow (myWorkFlowId > 0), the procedure row shows the current
            // node name and opens the approval view; in state 2 without one, the row becomes a
            // flow picker further below.
            if (jsondata.getIntValue("myWorkFlowId") > 0) {
                procedureRela.setVisibility(View.VISIBLE);
                mProcedureNameTx.setText(jsondata.getString("nodeName"));
                mProcedureNameTx.setTextColor(ContextCompat.getColor(this, R.color.wuse37));
                mChoseProcedureNameTx.setText("查看审批流程");

            } else {
                procedureRela.setVisibility(View.GONE);
            }

            // Bottom bar by currentState: 0 shows 开始设计; 1 shows complete, plus delay when isDelay
            // is 0; 2 shows 提交审批; 4 shows 验收设计. States 3 and 5 show no action, and the follow-up
            // button is drawn filled with white text.
            if (currentState == 0) {
                mDesignLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                mDesignView.setBackgroundResource(R.mipmap.icon_start_nor);
                mDesignTx.setText("开始设计");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);

                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_sel);
                mFollowTx.setTextColor(getResources().getColor(R.color.wuse37));
            } else if (currentState == 1) {
                mDesignLinear.setVisibility(View.GONE);
                if (jsondata.getIntValue("isDelay") == 0) {//延期
                    mDelayapplyLinear.setVisibility(View.VISIBLE);
                } else {
                    mDelayapplyLinear.setVisibility(View.GONE);
                }
                mCompleteLinear.setVisibility(View.VISIBLE);
                mLineView.setVisibility(View.VISIBLE);
                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_sel);
                mFollowTx.setTextColor(getResources().getColor(R.color.wuse37));

            } else if (currentState == 2) {
                mDesignLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                // In state 2 the design icon is hidden, so the button shows text only.
                mDesignView.setVisibility(View.GONE);
                mDesignTx.setText("提交审批");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
                // No workflow yet: the row acts as a picker showing workFlowName, and the hint
                // appears when that name is empty.
                if (jsondata.getIntValue("myWorkFlowId") <= 0) {
                    procedureRela.setVisibility(View.VISIBLE);
                    mProcedureNameTx.setText("审批流程");
                    mProcedureNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));

                    mChoseProcedureNameTx.setHint("选择审批流程");
                    mChoseProcedureNameTx.setText(jsondata.getString("workFlowName"));
                }

                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_sel);
                mFollowTx.setTextColor(getResources().getColor(R.color.wuse37));
            } else if (currentState == 3) {
                mDesignLinear.setVisibility(View.GONE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_nor);
                mFollowTx.setTextColor(getResources().getColor(R.color.white));
            } else if (currentState == 4) {
                mDesignLinear.setBackgroundColor(getResources().getColor(R.color.wuse43));
                mDesignView.setBackgroundResource(R.mipmap.icon_acceptance_design_nor);
                mDesignTx.setText("验收设计");
                mDesignLinear.setVisibility(View.VISIBLE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_sel);
                mFollowTx.setTextColor(getResources().getColor(R.color.wuse37));
            } else if (currentState == 5) {
                mDesignLinear.setVisibility(View.GONE);
                mDelayapplyLinear.setVisibility(View.GONE);
                mCompleteLinear.setVisibility(View.GONE);
                mFollowLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                mFollowView.setBackgroundResource(R.mipmap.icon_follow_up_nor);
                mFollowTx.setTextColor(getResources().getColor(R.color.white));
            }

            // The view-delay link appears only when the server reports an existing delay.
            if (jsondata.getIntValue("isExistsDelay") > 0) {
                findExtension.setVisibility(View.VISIBLE);
            } else {
                findExtension.setVisibility(View.GONE);
            }
            // Attachments are rebuilt only when rows is present; isPanorama is 1 whenever isVR is
            // non-empty, and title fills both shareTitle and fileName.
            JSONArray attachRow = JSON.parseArray(jsondata.getString("rows"));
            if (attachRow != null) {
                imageRows.clear();
                for (int i = 0; i < attachRow.size(); i++) {
                    JSONObject jsonObj = attachRow.getJSONObject(i);
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.id = jsonObj.getIntValue("id");
                    entity.isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                    entity.panoramaStr = jsonObj.getString("isVR");
                    entity.shareTitle = jsonObj.getString("title");
                    entity.fileName = jsonObj.getString("title");
                    entity.url = jsonObj.getString("path");
                    imageRows.add(entity);
                }
            }

            // In states 0, 1 and 2, one more entry with fileType 1, the isDwg flag and the host
            // url is appended after the attachments; the complete-design check counts on this
            // extra entry.
            if (currentState == 0 || currentState == 1 || currentState == 2) {
                FileProjectDynamic NewEntity = new FileProjectDynamic();
                NewEntity.fileType = 1;
                NewEntity.isDwg = isDwg;
                NewEntity.url = Utils.getHost();
                imageRows.add(NewEntity);

            }

            // The grid adapter receives the item and project ids and the delete flag before it
            // refreshes.
            mGridAdapter.setCspId(id, projectId);
            mGridAdapter.setShowDelete(noShowDelete);
            mGridAdapter.notifyDataSetChanged();

            // Acceptance is bound before follow-up, so when both exist the acceptance group is
            // listed first.
            mFollowList.clear();
            ListAcceptanceBind(json);//验收
            ListFollowBind(json);//跟进
            adapter.notifyDataSetChanged();

            mCustomerFileList.clear();
            ListCustomerBind(json);//定制内容
            mCustomAdapter.notifyDataSetChanged();
            // The custom content section is hidden when customerFileRow yields no entries.
            if (mCustomerFileList.size() == 0) {
                mCustomContentLinear.setVisibility(View.GONE);
            } else {
                mCustomContentLinear.setVisibility(View.VISIBLE);
            }
            //进度节点
            lists.clear();
            // lists is emptied even when newRows is missing, but the adapter and the count text
            // are refreshed only when the array exists.
            JSONArray rowsData = JSON.parseArray(jsondata.getString("newRows"));
            if (rowsData != null) {
                for (int i = 0; i < rowsData.size(); i++) {
                    JSONObject rowJson = rowsData.getJSONObject(i);
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = rowJson.getIntValue("id");
                    bean.name = rowJson.getString("name");
                    bean.time = rowJson.getString("time");
                    bean.status = rowJson.getIntValue("status");
                    bean.chilCount = rowJson.getIntValue("chilNodeCount");
                    bean.statusStr = rowJson.getString("exception");
                    bean.backColor = "00000000";
                    // fontColor drops the hash sign; for example, #FF5A5A becomes FF5A5A.
                    // backColor is a fixed string.
                    bean.fontColor = rowJson.getString("exceptionColor").replace("#", "");
                    // Children are read from chilNoeRow. Each child takes its own id, name, status
                    // and chilCount, but the exception text and colour of its parent row.
                    JSONArray childArr = rowJson.getJSONArray("chilNoeRow");
                    if (childArr != null) {
                        bean.chilRows = new ArrayList<>();
                        for (int j = 0; j < childArr.size(); j++) {
                            ChildNode node = new ChildNode();
                            JSONObject nodeJSON = childArr.getJSONObject(j);
                            node.id = nodeJSON.getIntValue("id");
                            node.name = nodeJSON.getString("name");
                            node.status = nodeJSON.getIntValue("status");
                            node.chilCount = nodeJSON.getIntValue("chilCount");
                            node.statusStr = rowJson.getString("exception");
                            node.backColor = "00000000";
                            node.fontColor = rowJson.getString("exceptionColor").replace("#", "");
                            bean.chilRows.add(node);
                        }
                    }
                    lists.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                mNodeCountTx.setText("" + lists.size());
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    /**
     * Builds DesignCustomContent entries from customerFileRow, each with every one of its mark
     * rows and their attachments; null elements are skipped, and the number of rows is not
     * limited.
     */
    private void ListCustomerBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        JSONArray chilRows = JSON.parseArray(jsondata.getString("customerFileRow"));
        if (chilRows != null) {
            for (int k = 0; k < chilRows.size(); k++) {
                JSONObject chilRowsObj = JSON.parseObject(chilRows.get(k).toString());
                if (chilRowsObj != null) {
                    DesignCustomContent entity = new DesignCustomContent();
                    entity.id = chilRowsObj.getIntValue("id");
                    entity.title = chilRowsObj.getString("title");
                    entity.state = chilRowsObj.getIntValue("state");
                    entity.count = chilRowsObj.getIntValue("count");
                    JSONArray replyRows = JSON.parseArray(chilRowsObj.getString("markRows"));
                    entity.markRows = new ArrayList<>();
                    if (replyRows != null) {
                        for (int j = 0; j < replyRows.size(); j++) {
                            JSONObject replyRowsObj = JSON.parseObject(replyRows.get(j).toString());
                            if (replyRowsObj != null) {
                                FollowUpDeatilsItem entityItem = new FollowUpDeatilsItem();
                                entityItem.id = replyRowsObj.getIntValue("id");
                                // Custom-content marks read the avatar from the key Avatars with a
                                // capital A, unlike the follow-up and acceptance rows.
                                entityItem.avatar = replyRowsObj.getString("Avatars");
                                entityItem.userName = replyRowsObj.getString("userName");
                                entityItem.state = 0;
                                entityItem.stateStr = "";
                                entityItem.createTime = replyRowsObj.getString("createTime");
                                entityItem.remark = replyRowsObj.getString("remark");
                                entityItem.replyCount = 0;//不拿回复
                                JSONArray ReplyImageRows = JSON.parseArray(replyRowsObj.getString("attachRows"));
                                entityItem.imageRows = new ArrayList<>();
                                if (ReplyImageRows != null) {
                                    for (int t = 0; t < ReplyImageRows.size(); t++) {
                                        JSONObject imageRowsObj = JSON.parseObject(ReplyImageRows.get(t).toString());
                                        if (imageRowsObj != null) {
                                            FileProjectDynamic entityImg = new FileProjectDynamic();
                                            entityImg.url = imageRowsObj.getString("path");
                                            entityImg.fileName = imageRowsObj.getString("title");
                                            entityItem.imageRows.add(entityImg);
                                        }
                                    }
                                }

                                entity.markRows.add(entityItem);
                            }
                        }
                    }
                    mCustomerFileList.add(entity);
                }
            }
        }
    }

    /**
     * Adds one follow-up group when markTotalCount is non-zero. count keeps the server total,
     * while chilRows holds at most the first three marks, each with at most two replies.
     */
    private void ListFollowBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
        if (jsondata.getIntValue("markTotalCount") != 0) {
            FollowUpDetails entity = new FollowUpDetails();
            entity.typeStr = "跟进";
            entity.count = jsondata.getIntValue("markTotalCount");
            entity.chilRows = new ArrayList<>();
            JSONArray chilRows = JSON.parseArray(jsondata.getString("markRows"));
            if (chilRows != null) {
                for (int k = 0; k < chilRows.size(); k++) {
                    // k > 2 ends the loop after index 2, so three rows are kept; the fourth row, k
                    // = 3, breaks out.
                    if (k > 2) {
                        break;
                    }
                    JSONObject chilRowsObj = JSON.parseObject(chilRows.get(k).toString());
                    if (chilRowsObj != null) {
                        FollowUpDeatilsItem entityItem = new FollowUpDeatilsItem();
                        entityItem.id = chilRowsObj.getIntValue("id");
                        entityItem.avatar = chilRowsObj.getString("avatars");
                        entityItem.userName = chilRowsObj.getString("userName");
                        entityItem.state = chilRowsObj.getIntValue("status");
                        entityItem.stateStr = chilRowsObj.getString("statusStr");
                        entityItem.createTime = chilRowsObj.getString("createTime");
                        entityItem.remark = chilRowsObj.getString("mark");
                        entityItem.replyCount = chilRowsObj.getIntValue("replyCount");
                        JSONArray imageRows = JSON.parseArray(chilRowsObj.getString("imageRows"));
                        entityItem.imageRows = new ArrayList<>();
                        if (imageRows != null) {
                            for (int j = 0; j < imageRows.size(); j++) {
                                JSONObject imageRowsObj = JSON.parseObject(imageRows.get(j).toString());
                                if (imageRowsObj != null) {
                                    FileProjectDynamic entityImg = new FileProjectDynamic();
                                    entityImg.id = imageRowsObj.getIntValue("id");
                                    entityImg.isPanorama = TextUtils.isEmpty(imageRowsObj.getString("isVR")) ? 0 : 1;
                                    entityImg.panoramaStr = imageRowsObj.getString("isVR");
                                    entityImg.shareTitle = imageRowsObj.getString("title");
                                    entityImg.url = imageRowsObj.getString("path");
                                    entityImg.fileName = imageRowsObj.getString("title");
                                    entityItem.imageRows.add(entityImg);
                                }
                            }
                        }
                        JSONArray replyRows = JSON.parseArray(chilRowsObj.getString("chilMarkRows"));
                        entityItem.replyRows = new ArrayList<>();
                        if (replyRows != null) {
                            for (int j = 0; j < replyRows.size(); j++) {
                                JSONObject replyRowsObj = JSON.parseObject(replyRows.get(j).toString());
                                if (replyRowsObj != null) {
                                    FollowUpDeatilsReplyItem entityReply = new FollowUpDeatilsReplyItem();
                                    entityReply.replyId = replyRowsObj.getIntValue("id");
                                    entityReply.userName = replyRowsObj.getString("userName");
                                    entityReply.replyUserName = replyRowsObj.getString("replyUserName");
                                    entityReply.remark = replyRowsObj.getString("mark");
                                    entityReply.imageRows = new ArrayList<>();

                                    JSONArray ReplyImageRows = JSON.parseArray(replyRowsObj.getString("imageRows"));
                                    if (ReplyImageRows != null) {
                                        for (int t = 0; t < ReplyImageRows.size(); t++) {
                                            JSONObject imageRowsObj = JSON.parseObject(ReplyImageRows.get(t).toString());
                                            if (imageRowsObj != null) {
                                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                                entityImg.isPanorama = TextUtils.isEmpty(imageRowsObj.getString("isVR")) ? 0 : 1;
                                                entityImg.panoramaStr = imageRowsObj.getString("isVR");
                                                entityImg.shareTitle = imageRowsObj.getString("title");
                                                entityImg.url = imageRowsObj.getString("path");
                                                entityImg.fileName = imageRowsObj.getString("title");
                                                entityReply.imageRows.add(entityImg);
                                            }
                                        }
                                    }

                                    entityItem.replyRows.add(entityReply);
                                    // The reply loop stops once two replies have been added; null
                                    // reply elements do not count toward the two.
                                    if (entityItem.replyRows.size() == 2) {
                                        break;
                                    }
                                }
                            }
                        }
                        entity.chilRows.add(entityItem);
                    }
                }
            }
            mFollowList.add(entity);
        }
    }

    /**
     * Adds an acceptance group with type 2 when acceptanceCount is non-zero. Unlike follow-up, it
     * keeps every acceptance row, still caps replies at two, and its images carry only path and
     * title.
     */
    private void ListAcceptanceBind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));

        if (jsondata.getIntValue("acceptanceCount") != 0) {
            FollowUpDetails entity = new FollowUpDetails();
            entity.type = 2;
            entity.typeStr = "验收";
            entity.count = jsondata.getIntValue("acceptanceCount");
            entity.chilRows = new ArrayList<>();
            JSONArray chilRows = JSON.parseArray(jsondata.getString("acceptanceRows"));
            if (chilRows != null) {
                for (int k = 0; k < chilRows.size(); k++) {
                    JSONObject chilRowsObj = JSON.parseObject(chilRows.get(k).toString());
                    if (chilRowsObj != null) {
                        FollowUpDeatilsItem entityItem = new FollowUpDeatilsItem();
                        entityItem.id = chilRowsObj.getIntValue("id");
                        entityItem.avatar = chilRowsObj.getString("avatars");
                        entityItem.userName = chilRowsObj.getString("userName");
                        entityItem.state = chilRowsObj.getIntValue("status");
                        entityItem.stateStr = chilRowsObj.getString("statusStr");
                        entityItem.createTime = chilRowsObj.getString("createTime");
                        entityItem.remark = chilRowsObj.getString("mark");
                        entityItem.replyCount = chilRowsObj.getIntValue("replyCount");
                        JSONArray imageRows = JSON.parseArray(chilRowsObj.getString("imageRows"));
                        entityItem.imageRows = new ArrayList<>();
                        if (imageRows != null) {
                            for (int j = 0; j < imageRows.size(); j++) {
                                JSONObject imageRowsObj = JSON.parseObject(imageRows.get(j).toString());
                                if (imageRowsObj != null) {
                                    FileProjectDynamic entityImg = new FileProjectDynamic();
                                    entityImg.url = imageRowsObj.getString("path");
                                    entityImg.fileName = imageRowsObj.getString("title");
                                    entityItem.imageRows.add(entityImg);
                                }
                            }
                        }

                        JSONArray replyRows = JSON.parseArray(chilRowsObj.getString("chilMarkRows"));
                        entityItem.replyRows = new ArrayList<>();
                        if (replyRows != null) {
                            for (int j = 0; j < replyRows.size(); j++) {
                                JSONObject replyRowsObj = JSON.parseObject(replyRows.get(j).toString());
                                if (replyRowsObj != null) {
                                    FollowUpDeatilsReplyItem entityReply = new FollowUpDeatilsReplyItem();
                                    entityReply.replyId = replyRowsObj.getIntValue("id");
                                    entityReply.userName = replyRowsObj.getString("userName");
                                    entityReply.replyUserName = replyRowsObj.getString("replyUserName");
                                    entityReply.remark = replyRowsObj.getString("mark");
                                    entityReply.imageRows = new ArrayList<>();
                                    JSONArray ReplyImageRows = JSON.parseArray(replyRowsObj.getString("imageRows"));
                                    if (ReplyImageRows != null) {
                                        for (int t = 0; t < ReplyImageRows.size(); t++) {
                                            JSONObject imageRowsObj = JSON.parseObject(ReplyImageRows.get(t).toString());
                                            if (imageRowsObj != null) {
                                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                                entityImg.url = imageRowsObj.getString("path");
                                                entityImg.fileName = imageRowsObj.getString("title");
                                                entityReply.imageRows.add(entityImg);
                                            }
                                        }
                                    }

                                    entityItem.replyRows.add(entityReply);
                                    if (entityItem.replyRows.size() == 2) {
                                        break;
                                    }
                                }
                            }
                        }
                        entity.chilRows.add(entityItem);
                    }
                }
            }
            mFollowList.add(entity);
        }
    }

    @Override
    public void onClick(View v) {
        // Both submit branches assign isRange before it is read.
        boolean isRange;
        switch (v.getId()) {
            case R.id.design_linear: //开始设计，提交审批，验收设计
                // State 0 starts design directly; the 357 handler shows 开始设计 and reloads.
                if (currentState == 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=begindesign&id=" + id, 357, this);
                } else if (currentState == 2) {//审批流流程
                    // State 2 needs a chosen flow; processId 0 means none was loaded or picked.
                    if (processId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择流程");
                        return;
                    } else {
                        // The reviewer flag comes from the detail when the flow is unchanged and
                        // from the latest choice otherwise. Example: the detail loads flow 5 with
                        // isOldRangePerson 0, and the user picks flow 7 with isRangePerson 1, so
                        // the reviewer picker opens before submitflow.
                        if (processId == processOldId) {
                            if (isOldRangePerson == 1) {
                                isRange = true;
                            } else {
                                isRange = false;
                            }
                        } else {
                            if (isRangePerson == 1) {
                                isRange = true;
                            } else {
                                isRange = false;
                            }
                        }
                        if (isRange) {
                            // The picker receives the submitflow url and request code 357, the
                            // same code that a direct submission uses.
                            SelectNodeReviewerManager
                                    .getInstance()
                                    .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 1)
                                    .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
                        } else {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
                        }
                    }

                } else if (currentState == 4) { //验收设计
                    // State 4 opens the acceptance screen with the item id; states 1, 3 and 5 do
                    // nothing here.
                    Intent intent = new Intent(ProgressDetailsActivity.this, ProgressAcceptanceDesignActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.procedure_rela:
                // With a workflow in progress, the approval view opens with type 3. Without one,
                // CheckProcessActivity starts for request 296, and onActivityResult reads
                // processId, isRangePerson and the name when it returns result code 293.
                if (myWorkFlowId > 0) {
                    Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);//流程审批界面
                    innt.putExtra("type", 3);
                    innt.putExtra("id", id);
                    innt.putExtra("projectId", projectId);
                    startActivity(innt);
                } else {
                    Intent intent = new Intent(this, CheckProcessActivity.class);//选择流程
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 296);
                }

                break;
            case R.id.determine_btn: //选择流程

                // Confirm button of the process dialog: it makes the same reviewer decision as
                // state 2, using the processId set by onItemClick, then dismisses the dialog
                // whether the request went out directly or through the picker.
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }
                } else {
                    if (isRangePerson == 1) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }
                }
                if (isRange) {
                    SelectNodeReviewerManager
                            .getInstance()
                            .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 1)
                            .getView("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, new HashMap<String, String>(), 357);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=submitflow&itemid=" + id + "&projectid=" + projectId + "&flowid=" + processId, 357, this);
                }

                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }

                break;
            case R.id.follow_linear:
                // typeId 1, projectId and the item id open the add follow-up screen.
                Intent intentFollow = new Intent(ProgressDetailsActivity.this, ProgressAddFollowUpActivity.class);//添加跟进
                intentFollow.putExtra("typeId", 1);
                intentFollow.putExtra("projectId", projectId);
                intentFollow.putExtra("id", id);
                startActivity(intentFollow);
                break;
            case R.id.find_extension: //查看延期
                // After the first successful lookup, the dialog is shown again with the figures it
                // already holds; only the first tap fetches the status (code 4707), and only when
                // id is positive.
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    if (id > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=status&designschemeitem=" + id + "&projectid=" + projectId, 4707, this);
                    }
                }
                break;
            // A tap on the form row opens the fill screen when no form data exists (passing formId
            // as a String id) and the read-only details with the item id otherwise; nothing opens
            // when formId is 0.
            case R.id.find_form_linear: //设计方案
                if (currentState == 0) {
                    if (formId > 0) {
                        if (designFormWork == 0) {//填写表单
                            Intent intent = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent.putExtra("id", formId + "");
                            intent.putExtra("itemId", id);
                            intent.putExtra("title", formName + "");
                            intent.putExtra("currentState", currentState);
                            startActivity(intent);
                        } else {//查看
                            Intent intent = new Intent(this, ProgressApprovalDetailsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("currentState", currentState);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (currentState > 0) {
                        if (formId > 0) {
                            if (formId > 0) {
                                if (designFormWork == 0) {//填写表单
                                    Intent intent = new Intent(this, ProgressApprovalProcessNewActivity.class);
                                    intent.putExtra("id", formId + "");
                                    intent.putExtra("itemId", id);
                                    intent.putExtra("title", formName + "");
                                    intent.putExtra("currentState", currentState);
                                    startActivity(intent);
                                } else {//查看
                                    Intent intent = new Intent(this, ProgressApprovalDetailsActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("currentState", currentState);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
                break;
            // A tap on the text differs from the row: with existing form data, it opens the editor
            // only while designFormStatus is below 2, passing the item id as a String and the form
            // id under fromId.
            case R.id.find_form_tx:
                if (currentState == 0) {
                    if (formId > 0) {
                        if (designFormWork == 0) {//填写表单
                            Intent intent = new Intent(this, ProgressApprovalProcessNewActivity.class);
                            intent.putExtra("id", formId + "");
                            intent.putExtra("itemId", id);
                            intent.putExtra("title", formName + "");
                            intent.putExtra("currentState", currentState);
                            startActivity(intent);
                        } else {
                            if (designFormStatus < 2) {//去编辑
                                Intent intent = new Intent(ProgressDetailsActivity.this, ProgressApprovalProcessNewEditorActivity.class);//表单编辑
                                intent.putExtra("id", id + "");
                                intent.putExtra("fromId", formId);
                                intent.putExtra("flowId", flowId);//流程
                                intent.putExtra("title", workName);
                                intent.putExtra("currentState", currentState);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    if (currentState > 0) {
                        if (formId > 0) {
                            if (formId > 0) {
                                if (designFormWork == 0) {//填写表单
                                    Intent intent = new Intent(this, ProgressApprovalProcessNewActivity.class);
                                    intent.putExtra("id", formId + "");
                                    intent.putExtra("itemId", id);
                                    intent.putExtra("title", formName + "");
                                    intent.putExtra("currentState", currentState);
                                    startActivity(intent);
                                } else {
                                    if (designFormStatus < 2) {//去编辑
                                        Intent intent = new Intent(ProgressDetailsActivity.this, ProgressApprovalProcessNewEditorActivity.class);//表单编辑
                                        intent.putExtra("id", id + "");
                                        intent.putExtra("fromId", formId);
                                        intent.putExtra("flowId", flowId);//流程
                                        intent.putExtra("title", workName);
                                        intent.putExtra("currentState", currentState);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.node_count_linear://显示节点
                // Toggles the node list and records the choice in
                // permission_params_isShowsingleplanornodedetails (1 shown, 0 hidden); the arrow
                // turns 180 degrees over 200 ms, and fillAfter keeps the end angle.
                if (mListView.getVisibility() == View.VISIBLE) {
                    SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "permission_params_isShowsingleplanornodedetails", 0);

                    RotateAnimation ra = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mParentIcon.startAnimation(ra);
                    mListView.setVisibility(View.GONE);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "permission_params_isShowsingleplanornodedetails", 1);
                    RotateAnimation ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mParentIcon.startAnimation(ra);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.engineering_linear: //创建子项
                // CLEAR_TOP, parentId and choiseFlow open the child-creation screen under this
                // item.
                Intent mIntent = new Intent(ProgressDetailsActivity.this, CreatedDesignProgressActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("parentId", id);//一级ID
                mIntent.putExtra("choiseFlow", choiseFlow);//是否选择流程
                startActivity(mIntent);
                break;
            case R.id.delayapply_linear: //申请延期
                // The delay request screen receives cspId and projectId; the delay button itself
                // shows only in state 1 with isDelay 0.
                Intent intentDelay = new Intent(ProgressDetailsActivity.this, ProgressExtensionRequestActivity.class);
                intentDelay.putExtra("cspId", id);
                intentDelay.putExtra("projectId", projectId);
                startActivity(intentDelay);
                break;
            case R.id.complete_linear: //设计完成
                // In state 1, imageRows ends with the extra fileType 1 entry, so a size of 1 means
                // no attachment has been uploaded yet.
                if (imageRows.size() == 1) {
                    ToastUtils.showShortCenterToast(this, "请先上传设计方案图片，才能完成设计");
                    return;
                } else {
                    setLoadingDiaLog(true);
                    // Joins the url of every imageRows entry with commas (for example, a, b and c
                    // become a,b,c) and posts the result as path to enddesign under code 357.
                    String path = "";
                    for (int i = 0; i < imageRows.size(); i++) {
                        if (path.equals("")) {
                            path = imageRows.get(i).url;
                        } else {
                            path += "," + imageRows.get(i).url;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("path", path);
                    _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=enddesign&id=" + id, 357, params, this);
                }
                break;
        }
    }

    //延期详情对话框
    private void Delaybuilder() {
        // Inflates a fresh dialog and reassigns the delay text fields on each call; the 4707
        // handler calls it just before filling those fields.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_details_delay_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        mDelayInfo = (TextView) view.findViewById(R.id.delay_info);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        determineBtn = (Button) view.findViewById(R.id.find_delay_btn);

        // The dialog cannot be cancelled, so the button's dismiss is how it closes.
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        mDealy.setCancelable(false);
        mDealy.setCanceledOnTouchOutside(false);
        // The dialog body takes 85% of the width from DynamicView; for example, 1080 gives 918.
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDealy.dismiss();
            }
        });
    }

    //选择流程对话框
    private void mProcessBuilder() {
        // Builds the flow choice dialog around editionlist; setProcessData calls it each time a
        // non-empty list arrives.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);

        // The list height comes from Utils.getUISize with the factor 0.5.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // The back key closes this dialog, unlike the delay dialog, but an outside tap does not.
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);

        // The confirm button and the list rows route to this activity's onClick (the determine_btn
        // case) and onItemClick.
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Clears editionlist and refills it from data.row with every entry unchecked, then shows the
     * dialog, or a toast when no flow came back.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject josnobj = Utils.jsonIsTrue(result);
        JSONObject jsondata = JSON.parseObject(josnobj.getString("data"));
        JSONArray rows = JSON.parseArray(jsondata.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped flow becomes processId at once, and a reviewer check (code 5717, type 3) is
        // sent for it. The marks are then reset so only the tapped row is checked; for example,
        // tapping index 1 of three gives false, true, false.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=" + 3, 5717, this);

        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 732 here is an activity request code that returns picked image paths in
        // selector_results; it is separate from the delete response code with the same number. The
        // paths are uploaded and then pass through codes 20840 and 20872.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                while (fileIterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        } else if (requestCode == 296) {
            // Only result code 293 applies a chosen flow: processId and isRangePerson are replaced
            // and the flow name is shown, while submission still waits for the design button.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                mChoseProcedureNameTx.setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets rangePersonnodeId, which the 5717 handler writes, to 0, then drops the EventBus
        // subscription made in onCreate.
        SharePreferencesUtils.setBasePreferencesInteger(ProgressDetailsActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

}
