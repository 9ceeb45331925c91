/*
 * Shows one construction schedule node. The screen has the node's header data, its child nodes and
 * a paged list of follow-up records. From it the user can start or complete the node, submit a
 * completion rate, add follow-ups, and open the acceptance, material and knowledge screens.
 * Loading is a chain. onCreate requests the node name (request code 5682). That reply stores the
 * name in shared preferences and calls getData, which requests the node detail (357) on the first
 * page and the follow-up page (5414) on every page. Every reply arrives in onSuccess, which
 * branches on the request code; replies to state-changing requests (19, 20, 4965, 5942) reset
 * pageIndex to 1 and reload. Flags parsed from the detail reply stay in fields, and onClick reads
 * them later to choose visibility, dialog flow and intent extras.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryGenerateMaterialsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowNewsActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.SingleFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowInfo;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanFindNewsDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that acts as its own listener for pull-to-refresh, view clicks, list scrolling,
 * follow-item callbacks from DynamicFollowInfoAdapter, the two completion seek bars and long
 * presses on follow items. Network replies come back through onSuccess and onFailure with the
 * request code that was passed to the matching _Volley call.
 */
@SuppressLint("HandlerLeak")
public class SingleNodeDetailsFragment extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, AbsListView.OnScrollListener, DynamicFollowInfoAdapter.FollowListens, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemLongClickListener {
    /**
     * Node id used in most request URLs. A value of 0 means the node is identified by erpId
     * instead, and setContent replaces this field with the "id" of the detail reply.
     */
    private int cspId;//id
    private int projectId;
    /**
     * Alternate identifier placed in the detail and follow-list URLs only while cspId is 0.
     */
    private String erpId;
    private PullToRefreshScrollView mScrollView;
    private MyExpandListView mExpandView;
    private ListViewScroll mListView, mStandardListView;
    private View projectDescride, projectNodeView, linearView, alertWindow;
    private CircleImageView dutyPersonHeadIv, createdPersonHeadIv;
    private TextView childNodeTv, dutyPersonTv, createdPersonTv, planDaysTv, practicalDaysTv, complementPercentTv,
            childNodeCount, projectRemarkTv, projectRemark, wangonglvTx, findAcceptance, followUpTx;
    private LinearLayout engineeringLinear, percentage_complete_linear, completionLinear, followLinear, followUpLinear;
    private RelativeLayout findAcceptanceTx, findMaterialsTx, findNews;
    private ImageView noimg;

    private View editComplement, arrowsView, jobSpecifications, wangonglvView;
    private MessageWindow window;
    private LayoutInflater mInflater;
    private Dialog dialog;
    private ProgressExpandAdapter mAdapter;
    private DynamicFollowInfoAdapter adapter;
    private SingleFollowInfoAdapter mStandardAdapter;
    private EditText numberEdit, numberWeightEdit;
    /**
     * Parent nodes shown by ProgressExpandAdapter, which was given this same list instance.
     * setContent can therefore clear and refill it and then call notifyDataSetChanged without
     * rebinding the adapter.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();
    /**
     * Follow-up records shown by DynamicFollowInfoAdapter. The list is cleared on page 1 and
     * appended on later pages. onClickFollow, onClickVisible and onItemLongClick index it by
     * adapter position.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<FollowBenas>();
    /**
     * Backing list for mStandardAdapter; the list view it feeds is set to GONE by both follow-mode
     * branches in setContent.
     */
    private List<FollowInfo> mStandardList = new ArrayList<>();
    /**
     * Standard follow-up templates (id and name) parsed from "typeRows". With a single entry the
     * follow-up button opens AddFollowNewsActivity directly; with several entries it offers them
     * in an action sheet.
     */
    private List<AllTitleBar> typeRows = new ArrayList<>();
    private MyBroadcast broadcast;
    /**
     * Construction status text from the detail reply. It is compared against the not-started,
     * in-progress and completed labels to choose the completion label, the start confirmation and
     * isNodeStart. It starts empty, so no comparison matches before the first detail reply.
     */
    private String isConstructioningStr = "";
    /**
     * Current completion percentage, parsed from "completionRate" without its percent sign; for
     * example "45.5%" gives 45.5. It prefills the completion editor and is the bound that a newly
     * submitted rate must exceed.
     */
    private float currCompPercent = 0;
    /**
     * Weight text from the detail reply. It is copied into numberWeightEdit as is and moves the
     * weight seek bar only when it parses as an integer.
     */
    private String currComWeight = "";
    /**
     * True while the child node list is expanded; the node header click flips it and rotates the
     * arrow to match.
     */
    private boolean isShowNode;
    private String projectName = "";
    /**
     * One-based page of the follow-up list. Pull-down sets it to 1 and pull-up increments it; page
     * 1 also refetches the node detail and clears datas.
     */
    private int pageIndex = 1;
    private int userType, isAddworker, isConfirm, templateTypeIdTwo, AcceptanceBtn, applyInfo;
    /**
     * isNodeStart becomes 1 when the status is not started and is passed to the follow-up screens
     * as an extra. A disableNormalMark of 1 hides the normal follow button.
     */
    private int isOpenWeight,
            isOnlyNbSee,
            isNodeStart, newsInfo, disableNormalMark,//0显示，1 隐藏
            templateTypeId;
    //网址
    private String wiKiLink, bigcategoryIds;

    /**
     * Reads the ids written by newInstance, builds the views and starts the load chain with the
     * node-name request 5682. The detail and follow list are requested only from the success
     * branch of that reply, so the stored node name is written before any detail data arrives.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_single_node_details_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cspId = bundle.getInt("cspId");//id
            projectId = bundle.getInt("projectId");
            erpId = bundle.getString("erpId");
        }
        initView(view);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + cspId + "&projectid=" + projectId, 5682, this);
        return view;
    }

    /**
     * Finds views and wires click listeners. It binds the three adapters to the field lists,
     * registers the refresh receiver, and prepares the reusable completion dialog and the
     * description popup. It must run before any request, because onSuccess writes into the views
     * it assigns.
     */
    private void initView(View v) {
        mScrollView = v.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // follow-up page; both are routed to this fragment's refresh callbacks.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mExpandView = v.findViewById(R.id.expand_listview);
        mListView = v.findViewById(R.id.list_view_details);
        mListView.setOnItemLongClickListener(this);
        mStandardListView = v.findViewById(R.id.list_view_standarddetails);
        projectDescride = v.findViewById(R.id.more_project_descride);//项目描述
        projectNodeView = v.findViewById(R.id.project_node_single_plan_rl);
        linearView = v.findViewById(R.id.linear_single_plan_view);
        dutyPersonHeadIv = v.findViewById(R.id.duty_person_head);//负责人头像
        createdPersonHeadIv = v.findViewById(R.id.created_person_head);//创建人头像
        dutyPersonTv = v.findViewById(R.id.duty_person);//负责人姓名
        createdPersonTv = v.findViewById(R.id.created_person);//创建人姓名
        projectRemarkTv = v.findViewById(R.id.project_remark);//描述
        projectRemarkTv.setOnClickListener(this);
        complementPercentTv = v.findViewById(R.id.percentage_complete);//完成百分比
        planDaysTv = v.findViewById(R.id.plan_day);//计划工期
        practicalDaysTv = v.findViewById(R.id.practical_day);//实际工期
        childNodeCount = v.findViewById(R.id.node_count);//子节点
        childNodeTv = v.findViewById(R.id.left_tv);
        findAcceptanceTx = v.findViewById(R.id.find_acceptance_tx);
        findAcceptance = v.findViewById(R.id.find_acceptance);
        findMaterialsTx = v.findViewById(R.id.find_materials_tx);
        findNews = v.findViewById(R.id.find_news);
        percentage_complete_linear = v.findViewById(R.id.percentage_complete_linear);
        wangonglvTx = v.findViewById(R.id.wangonglv);
        wangonglvView = v.findViewById(R.id.wangonglv_view);
        jobSpecifications = v.findViewById(R.id.job_specifications_rl);
        arrowsView = v.findViewById(R.id.id_arrows_icon);
        completionLinear = v.findViewById(R.id.completion_linear);
        engineeringLinear = v.findViewById(R.id.engineering_linear);//新建子节点
        followLinear = v.findViewById(R.id.follow_linear);
        followUpTx = v.findViewById(R.id.follow_up_tx);
        followUpLinear = v.findViewById(R.id.follow_up_linear);
        percentage_complete_linear.setOnClickListener(this);
        completionLinear.setOnClickListener(this);
        engineeringLinear.setOnClickListener(this);
        followLinear.setOnClickListener(this);
        followUpLinear.setOnClickListener(this);
        findAcceptanceTx.setOnClickListener(this);
        findMaterialsTx.setOnClickListener(this);
        findNews.setOnClickListener(this);
        isShowNode = true;
        // Passing the field lists, not copies, lets later clear-and-add parsing reach the adapters
        // through notifyDataSetChanged alone.
        mAdapter = new ProgressExpandAdapter(getContext(), mExpandView, lists, projectId);
        mExpandView.setAdapter(mAdapter);
        mExpandView.setFocusable(false);
        adapter = new DynamicFollowInfoAdapter(getContext(), datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        mListView.setOnScrollListener(this);
        // Registers this fragment for follow-item taps and visibility taps, which land in
        // onClickFollow and onClickVisible with the row position.
        adapter.setFollowListens(this);
        //标准跟进
        mStandardAdapter = new SingleFollowInfoAdapter(getContext(), mStandardList);
        mStandardListView.setAdapter(mStandardAdapter);
        mStandardListView.setFocusable(false);
        mStandardListView.setOnScrollListener(this);

        // Registration is wrapped so a failure only logs and the screen still loads. Without the
        // receiver, the "SinglePlanOrNodeDetailsActivity" refresh broadcast has no effect here.
        try {
            IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
            broadcast = new MyBroadcast();
            BRConstants.registerReceiver(getActivity(), broadcast, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInflater = LayoutInflater.from(getContext());
        // A single dialog is created here and reused. The completion handlers swap editComplement
        // in as its content each time it opens, and the navigation handlers dismiss it before
        // leaving.
        dialog = new AlertDialog.Builder(getContext(), R.style.MyDialog).create();// 创建对话框
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The completion editor view is inflated once. Its controls are looked up again each time
        // the dialog opens, so numberEdit and numberWeightEdit stay null until the first opening.
        editComplement = mInflater.inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
        // Description popup content. projectRemark and noimg keep references here so that the code
        // 18 reply can fill them after the popup is already showing.
        alertWindow = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_window_project__describe, null);
        projectRemark = alertWindow.findViewById(R.id.content_project_remark);
        noimg = alertWindow.findViewById(R.id.noimg_content);
        projectDescride.setOnClickListener(this);
        projectNodeView.setOnClickListener(this);
        jobSpecifications.setOnClickListener(this);
    }

    /**
     * Pull-down restarts paging, so getData also refetches the node detail and the follow list is
     * replaced rather than appended.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    /**
     * Pull-up asks for the next follow page only; because pageIndex is then above 1, getData skips
     * the detail request and the reply appends to datas.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getData();
    }

    /**
     * Picks the node identifier and issues the requests. For example, with cspId 0, erpId "E1" and
     * pageIndex 1, both the detail (357) and the first follow page (5414) use id=E1. After the
     * detail reply sets cspId, a pull-up uses that cspId instead.
     */
    private void getData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=";
        if (cspId == 0) {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET(url + erpId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklistv1&id=" + erpId, pageIndex, Config.pageSize, 5414, this);
        } else {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET(url + cspId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklistv1&id=" + cspId, pageIndex, Config.pageSize, 5414, this);
        }
    }

    /**
     * Unregisters the refresh receiver when the view goes away. Setting the field to null makes a
     * repeated call skip the unregister, and the catch only logs when the activity rejects it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (broadcast != null) {
                getActivity().unregisterReceiver(broadcast);
                broadcast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the node detail reply, stores its flags in fields, fills the header views and the
     * child-node list, and decides which action buttons show. A status other than 200 shows the
     * server message; a null "data" leaves the screen unchanged.
     */
    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            if (jsonData != null) {
                // The list is cleared before parsing so that a reload replaces the nodes instead
                // of appending a second copy.
                lists.clear();
                isAddworker = jsonData.getIntValue("isAddworker");
                disableNormalMark = jsonData.getIntValue("disableNormalMark");
                // The server values overwrite the ids, so every later request uses them. This
                // holds even when the fragment was started with cspId 0 and only an erpId.
                projectId = jsonData.getIntValue("projectId");
                cspId = jsonData.getIntValue("id");
                isConfirm = jsonData.getIntValue("isConfirm");
                templateTypeIdTwo = jsonData.getIntValue("templateTypeIdTwo");
                templateTypeId = jsonData.getIntValue("templateTypeId");
                bigcategoryIds = jsonData.getString("bigcategoryIds");
                applyInfo = jsonData.getIntValue("applyInfo");
                AcceptanceBtn = jsonData.getIntValue("AcceptanceBtn");
                isOnlyNbSee = jsonData.getIntValue("isOnlyNbSee");//是否是仅内部可见的 0不是，1是
                // An "isHiden" of 0 shows the acceptance entry. An AcceptanceBtn of 1 labels it as
                // apply and any other value labels it as view, and onClick reads the same flag to
                // choose the screen.
                if (jsonData.getIntValue("isHiden") == 0) {
                    if (AcceptanceBtn == 1) {
                        findAcceptance.setText("申请验收");
                    } else {
                        findAcceptance.setText("查看验收");
                    }
                    findAcceptanceTx.setVisibility(View.VISIBLE);
                } else {
                    findAcceptanceTx.setVisibility(View.GONE);
                }
                if (jsonData.getIntValue("isshowgoodslist") == 1) {
                    findMaterialsTx.setVisibility(View.VISIBLE);
                } else {
                    findMaterialsTx.setVisibility(View.GONE);
                }
                newsInfo = jsonData.getIntValue("newsInfo");
                wiKiLink = jsonData.getString("wiKiLink");
                // The knowledge entry is hidden only when both sources are absent: newsInfo 0 and
                // an empty wiKiLink.
                if (newsInfo == 0 && TextUtils.isEmpty(wiKiLink)) {
                    findNews.setVisibility(View.GONE);
                } else {
                    findNews.setVisibility(View.VISIBLE);
                }
                projectName = jsonData.getString("name");
                String personliable = jsonData.getString("personliable");
                String personliableAvatar = jsonData.getString("personliableAvatar");
                String cspMark = jsonData.getString("cspMark");
                isConstructioningStr = jsonData.getString("isConstructioningStr");
                //完成率
                String finishPercent = jsonData.getString("completionRate");
                // Keeps the text before the percent sign, so "80%" gives 80.0. An unparsable
                // prefix gives 0, and a value without a percent sign leaves the previous
                // currCompPercent in place.
                if (!TextUtils.isEmpty(finishPercent) && finishPercent.contains("%")) {
                    try {
                        currCompPercent = Float.parseFloat(finishPercent.substring(0, finishPercent.indexOf("%")));
                    } catch (Exception e) {
                        currCompPercent = 0;
                    }
                }
                currComWeight = jsonData.getString("weight");//权重
                int planDays = jsonData.getIntValue("planDays");//计划工期
                int actualDays = jsonData.getIntValue("actualDays");//实际工期
                // Each "newRows" entry becomes a ProgressNodeBean whose chilRows holds the entries
                // of "chilNoeRow". When that array is missing, the node keeps an empty child list.
                JSONArray rowsData = JSON.parseArray(jsonData.getString("newRows"));
                if (rowsData != null) {
                    for (int i = 0; i < rowsData.size(); i++) {
                        JSONObject rowJson = rowsData.getJSONObject(i);
                        ProgressNodeBean bean = new ProgressNodeBean();
                        bean.id = rowJson.getIntValue("id");
                        bean.status = rowJson.getIntValue("status");//databaseState,节点状态;0未开工、1已开工、2已验收，3已完成,4超期(未验收、即将超期,已延期)
                        bean.name = rowJson.getString("name");//节点名称
                        bean.exception = rowJson.getString("exception");//节点状态描述
                        bean.exceptionColor = rowJson.getString("exceptionColor");//节点状态颜色
                        bean.chilCount = rowJson.getIntValue("chilNodeCount");//子节点数量
                        bean.chilRows = new ArrayList<>();//子节点集合
                        JSONArray childArr = rowJson.getJSONArray("chilNoeRow");
                        if (childArr != null) {
                            for (int j = 0; j < childArr.size(); j++) {
                                ChildNode node = new ChildNode();
                                JSONObject nodeJSON = childArr.getJSONObject(j);
                                node.id = nodeJSON.getIntValue("id");//id
                                node.name = nodeJSON.getString("name");//子节点名称
                                node.exception = nodeJSON.getString("exception");//子节点状态描述
                                node.exceptionColor = nodeJSON.getString("exceptionColor");//子节点状态颜色
                                node.status = nodeJSON.getIntValue("status");//databaseState,节点状态;0未开工、1已开工、2已验收，3已完成,4超期(未验收、即将超期,已延期)
                                node.chilCount = nodeJSON.getIntValue("chilNodeCount");
                                bean.chilRows.add(node);
                            }
                        }
                        lists.add(bean);
                    }
                }
                JSONArray typerows = JSON.parseArray(jsonData.getString("typeRows"));
                // The templates are cleared on each load even when "typeRows" is absent, so an old
                // template list does not survive a reload.
                typeRows.clear();
                if (typerows != null) {
                    for (int k = 0; k < typerows.size(); k++) {
                        JSONObject mFlowobj = JSON.parseObject(typerows.get(k).toString());
                        if (mFlowobj != null) {
                            AllTitleBar entity = new AllTitleBar();
                            entity.id = mFlowobj.getIntValue("id");
                            entity.name = mFlowobj.getString("name");
                            typeRows.add(entity);
                        }
                    }
                }
                // The not-started status sets isNodeStart to 1. This assignment is the only one in
                // the file, and the value reaches AddedFollowUpActivity and AddFollowNewsActivity
                // as an extra.
                if (isConstructioningStr.equals("未开工")) {
                    isNodeStart = 1; //等于1表示没开工
                }
                wangonglvTx.setText("完工率");
                wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getContext(), R.mipmap.icon_completion_rate_nor1)));
                // In progress or completed shows the completion-rate label and icon. Any other
                // status, including not started, shows the start label with the construction icon,
                // which matches the start confirmation onClick offers in that state.
                if (isConstructioningStr.equals("已完工") || isConstructioningStr.equals("施工中")) {
                    wangonglvTx.setText("完工率");
                    wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getContext(), R.mipmap.icon_completion_rate_nor1)));
                } else {
                    wangonglvTx.setText("开工");
                    wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getContext(), R.mipmap.icon_construction_nor)));
                }
                //头像
                ImagerLoaderUtil.getInstance(getContext()).displayMyImage(personliableAvatar, dutyPersonHeadIv, R.drawable.userhead_portrait);
                ImagerLoaderUtil.getInstance(getContext()).displayMyImage(jsonData.getString("createAvatar"), createdPersonHeadIv, R.drawable.userhead_portrait);
                dutyPersonTv.setText(personliable);
                createdPersonTv.setText(jsonData.getString("createName"));
                projectRemarkTv.setText(TextUtils.isEmpty(cspMark) ? "暂无内容" : cspMark);
                complementPercentTv.setText(jsonData.getString("realCompletionRate"));
                planDaysTv.setText(planDays + "");
                practicalDaysTv.setText(actualDays + "");
                // With no nodes, the count and the node area are hidden and the title switches to
                // the no-nodes text. With nodes, for example four parsed rows, the count shows
                // "4".
                if (lists.size() == 0) {
                    childNodeTv.setText("暂无节点");
                    childNodeCount.setVisibility(View.GONE);
                    linearView.setVisibility(View.GONE);
                } else {
                    childNodeTv.setText("工程子节点");
                    childNodeCount.setVisibility(View.VISIBLE);
                    childNodeCount.setText(lists.size() + "");
                    linearView.setVisibility(View.VISIBLE);
                }
                //普通跟进、标准跟进
                followUpLinear.setVisibility(View.VISIBLE);
                // A positive templateTypeIdTwo selects standard follow-up: the completion button
                // hides, the follow button shows, and follow_up_linear is relabeled. The same
                // value later routes its click to AddFollowNewsActivity.
                if (templateTypeIdTwo > 0) {
                    //标准跟进
                    completionLinear.setVisibility(View.GONE);
                    followLinear.setVisibility(View.VISIBLE);
                    followUpTx.setText("标准跟进");
                    mListView.setVisibility(View.VISIBLE);
                    mStandardListView.setVisibility(View.GONE);
                } else {
                    //普通跟进
                    completionLinear.setVisibility(View.VISIBLE);
                    followLinear.setVisibility(View.GONE);
                    followUpTx.setText("跟进");
                    mListView.setVisibility(View.VISIBLE);
                    mStandardListView.setVisibility(View.GONE);
                }
                if (disableNormalMark == 1) {
                    followLinear.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                userType = jsonData.getIntValue("userType");//用户在项目中的角色
                // Role 3 gets only the plain follow button. Other roles see the add-child-node
                // entry only when "isCreate" is 1.
                if (userType == 3) {
                    engineeringLinear.setVisibility(View.GONE);
                    completionLinear.setVisibility(View.GONE);
                    followUpLinear.setVisibility(View.GONE);
                    followLinear.setVisibility(View.VISIBLE);
                } else {
                    int isCreate = jsonData.getIntValue("isCreate");
                    if (isCreate == 1) {
                        engineeringLinear.setVisibility(View.VISIBLE);
                    } else {
                        engineeringLinear.setVisibility(View.GONE);
                    }
                }
                // This condition overrides the role checks above, leaving only the plain follow
                // button, whatever the user type.
                if (ProjectDisUtils.getHaierCondition() == 1) {
                    completionLinear.setVisibility(View.GONE);
                    followUpLinear.setVisibility(View.GONE);
                    followLinear.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }
    }

    /**
     * Every reply first ends the pull-to-refresh and hides the loading dialog, then branches on
     * the request code given when the request was made.
     */
    @Override
    public void onSuccess(String result, int code) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        if (code == 357) {
            setContent(result);
        } else if (code == 5414) {
            // Follow-up page reply. Each row becomes a FollowBenas carrying the node and project
            // ids, so that the adapter callbacks can build requests from the bean alone.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            JSONObject jsondata = JSON.parseObject(jsonIsTrue.getString("data"));
            // Page 1 replaces the list; later pages append, which gives the pull-up paging its
            // effect.
            if (pageIndex == 1) {
                datas.clear();
            }
            JSONArray markJSON = JSON.parseArray(jsondata.getString("rows"));
            if (markJSON != null) {
                for (int i = 0; i < markJSON.size(); i++) {
                    JSONObject markObj = markJSON.getJSONObject(i);
                    FollowBenas bean = new FollowBenas();
                    bean.id = markObj.getIntValue("id");
                    bean.fromUserID = markObj.getIntValue("fromUserID");
                    // The page-level current user id is copied into each bean, so a row can be
                    // compared with its own fromUserID, as onClickFollow does.
                    bean.currentUserID = jsondata.getIntValue("currentUserID");
                    bean.cspId = cspId;
                    bean.projectId = projectId;
                    bean.isShow = markObj.getIntValue("isShow");
                    bean.IsReply = markObj.getIntValue("IsReply");
                    bean.IsShowReplyPop = markObj.getIntValue("IsShowReplyPop");
                    bean.replyCount = markObj.getIntValue("totalReplyCount");
                    bean.isConfirmShow = markObj.getIntValue("isConfirmShow"); //是否显示已确认等标记  1是，0否
                    bean.noCustomerVisual = markObj.getIntValue("noCustomerVisual"); //0可见，1不可见
                    bean.ismarkednew = markObj.getIntValue("ismarkednew"); //用户对该跟进是否确认 1是，0否
                    bean.isConfirm = markObj.getIntValue("isConfirm"); //是否开启确认功能 1是，0否
                    bean.confirmState = markObj.getIntValue("confirmState"); // 确认状态(不显示（-1），已确认（0），待确认（1），未确认（2）)
                    bean.visualStr = markObj.getString("visualStr"); //对客户可见状态文字
                    bean.visualStrcolor = markObj.getString("visualStrcolor"); //对客户可见状态文字 颜色
                    bean.visualStrbgcolor = markObj.getString("visualStrbgcolor"); //对客户可见状态文字 背景颜色
                    bean.confirmStr = markObj.getString("confirmStr"); //对确认状态
                    bean.confirmStrcolor = markObj.getString("confirmStrcolor"); //对确认状态 颜色
                    bean.confirmStrbgcolor = markObj.getString("confirmStrbgcolor"); //对确认状态 背景颜色
                    bean.templateType = markObj.getIntValue("templateType");
                    bean.isMarkNew = markObj.getIntValue("isMarkNew");
                    bean.isDelete = markObj.getIntValue("isDelete"); //是否可删除 1是，0否
                    bean.headUrl = markObj.getString("avatars");//用户头像
                    bean.name = markObj.getString("userName");//用户名字
                    bean.time = markObj.getString("time");//时间
                    bean.date = markObj.getString("createTime");//日期
                    bean.content = markObj.getString("memo");//跟进内容
                    bean.pics = new ArrayList<PicsItems>();
                    JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                    if (jsonArrs != null) {
                        for (int j = 0; j < jsonArrs.size(); j++) {
                            JSONObject picObj = jsonArrs.getJSONObject(j);
                            PicsItems item = new PicsItems();
                            // A non-empty "isVR" marks the image as a panorama (1) and is kept as
                            // panoramaStr; an empty or missing value gives 0.
                            item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                            item.panoramaStr = picObj.getString("isVR");
                            item.shareTitle = picObj.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                            item.setTitle(picObj.getString("title"));
                            bean.pics.add(item);
                        }
                    }
                    // Builds the reply previews for one record. At most three of them are kept in
                    // commentContents.
                    JSONArray replyArray = markObj.getJSONArray("replyList");
                    for (int j = 0; j < replyArray.size(); j++) {
                        JSONObject replyObj = replyArray.getJSONObject(j);
                        ReplyRows reply = new ReplyRows();
                        reply.projectid = projectId;
                        reply.cspId = cspId;
                        reply.id = replyObj.getIntValue("id");//评论id
                        reply.currentUserID = jsondata.getIntValue("currentUserID");//当前用户id
                        reply.fromUserID = replyObj.getIntValue("fromUserID");//评论人ID
                        reply.IsReply = replyObj.getIntValue("IsReply");
                        reply.IsShowReplyPop = replyObj.getIntValue("IsShowReplyPop");
                        reply.userName = replyObj.getString("realName");//评论姓名
                        reply.replyUserName = replyObj.getString("torealName");//二级回复人姓名
                        reply.remark = replyObj.getString("memo");//评论内容
                        //回复附件
                        JSONArray replyPicArray = replyObj.getJSONArray("attaRows");
                        // Each attachment path goes both into picList and, as a
                        // FileProjectDynamic, into attaRows.
                        for (int k = 0; k < replyPicArray.size(); k++) {
                            JSONObject picJ = replyPicArray.getJSONObject(k);
                            reply.picList.add(picJ.getString("path"));
                            FileProjectDynamic fileBean = new FileProjectDynamic();
                            fileBean.url = picJ.getString("path");
                            // The path counts as an image, fileType 1, when it contains one of the
                            // listed extensions anywhere. For example, "a/b.jpg" matches, while a
                            // ".pdf" path leaves fileType unset.
                            if (fileBean.url.contains(".png")
                                    || fileBean.url.contains(".jpg")
                                    || fileBean.url.contains(".bmp")
                                    || fileBean.url.contains(".jpeg")
                                    || fileBean.url.contains(".pcx")
                                    || fileBean.url.contains(".tiff")
                                    || fileBean.url.contains(".gif")
                                    || fileBean.url.contains(".JPG")
                                    || fileBean.url.contains(".PNG")) {
                                fileBean.fileType = 1;
                            }
                            fileBean.fileName = picJ.getString("title");//文件名称
                            fileBean.isPanorama = TextUtils.isEmpty(picJ.getString("isVR")) ? 0 : 1;//是否2D/3D  1是（3D），0.否（2D）
                            fileBean.panoramaStr = picJ.getString("isVR");//url为3D才会有值
                            fileBean.shareTitle = picJ.getString("title");//全景分享标题
                            fileBean.size = picJ.getString("size");//大小（M）
                            fileBean.files = new ArrayList<>();
                            reply.attaRows.add(fileBean);
                        }
                        // Once three replies are stored, the loop stops. For a record with five
                        // replies, the first three are kept and the fourth is parsed but not
                        // added.
                        if (bean.commentContents.size() >= 3) {
                            break;
                        } else {
                            bean.commentContents.add(reply);
                        }
                    }
                    datas.add(bean);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (code == 5682) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_nodename", jsonData.getString("nodeName"));
                getData();
            } else {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            }
            //提交完工率
        } else if (code == 19) {
            JSONObject jsObj = JSON.parseObject(result);
            ToastUtils.showShortToast(getActivity(), jsObj.getString("msg"));
            pageIndex = 1;
            getData();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            //获取节点描述
        } else if (code == 18) {
            JSONObject jso = JSON.parseObject(result);
            JSONObject jsoData = JSON.parseObject(jso.getString("data"));
            String content = jsoData.getString("content");
            if (projectRemark != null) {
                // Empty content hides the text view and shows the placeholder image instead.
                if (content.equals("")) {
                    projectRemark.setVisibility(View.GONE);
                    noimg.setVisibility(View.VISIBLE);
                } else {
                    projectRemark.setText(content + "");
                    projectRemark.setVisibility(View.VISIBLE);
                }
            }
        } else if (code == 20) {
            dialog.dismiss();
            JSONObject json2 = JSON.parseObject(result);
            ToastUtils.showShortToast(getActivity(), json2.getString("msg"));
            pageIndex = 1;
            getData();
            BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshProgressPlan",
                    "refreshProjectDynamic",
                    "refreshDynamic"}, true);
        } else if (code == 4965) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);

            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "删除成功");
                pageIndex = 1;
                getData();
            } else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 5942) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * A failed request still ends the refresh and the loading dialog, so the pull gesture does not
     * stay stuck; Config handles the error display.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), obj);
    }

    /**
     * Reads numberEdit as an integer. Empty or non-numeric text returns 0, so "" and "abc" both
     * give 0, and the confirm handler then rejects the value.
     */
    private int getComplementPercent() {
        int i = 0;
        try {
            String number = numberEdit.getText().toString();
            i = Integer.parseInt(number);
        } catch (NumberFormatException e) {

        }
        return i;
    }

    /**
     * Handles every click by view id. This includes the buttons inside the completion dialog and
     * the description popup, which register this fragment as their listener when they are shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the normal follow-up editor. A "type" of 0 selects follow-up rather than log,
            // and the flags come from the last detail reply.
            case R.id.follow_linear://跟进按钮
                Intent inteup = new Intent(getActivity(), AddedFollowUpActivity.class);
                inteup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inteup.putExtra("type", 0);//0是跟进1是日志
                inteup.putExtra("projectId", projectId);
                inteup.putExtra("isConfirm", isConfirm);
                inteup.putExtra("isOnlyNbSee", isOnlyNbSee);
                inteup.putExtra("isNodeStart", isNodeStart);
                inteup.putExtra("id", cspId);
                startActivity(inteup);
                break;
            case R.id.engineering_linear: //添加子节点
                // Closes the reusable dialog before leaving, in case it is still open from the
                // completion editor.
                dialog.dismiss();
                Intent mIntent = new Intent(getActivity(), AddedProjectNodeActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("projectName", projectName);
                mIntent.putExtra("csId", cspId);
                mIntent.putExtra("isAddWorker", isAddworker);
                startActivity(mIntent);
                break;
            case R.id.project_remark:
            case R.id.more_project_descride: //工程描述弹出框
                // Requests the description (code 18) and shows the popup at once; the reply fills
                // projectRemark or the placeholder afterwards.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cspremark&cspId=" + cspId, 18, this);
                View parent = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_single_plan_details_activity, null);
                window = new MessageWindow(getActivity(), alertWindow, R.style.window_style);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int h = dm.heightPixels;
                // Full width and half the screen height, as fractions passed to MessageWindow.
                window.setWindowSize(1.0f, 0.5f);
                window.show(parent, 0, 0);
                View bt = alertWindow.findViewById(R.id.know_bt);
                bt.setOnClickListener(this);
                break;
            // Decreases the rate by one, with 0 as the floor: 37 becomes 36, 0 stays 0, and
            // non-numeric text reads as 0 and becomes "0".
            case R.id.minus_button: //减一
                int num = getComplementPercent();
                numberEdit.setText(num == 0 ? "0" : "" + (num - 1));
                break;
            // Increases the rate by one, with 100 as the ceiling: 99 becomes 100 and 100 stays
            // 100. Values above 100 are handled by the watcher from setRegion.
            case R.id.plus_button: //加一
                int number = getComplementPercent();
                numberEdit.setText(number == 100 ? "100" : "" + (number + 1));
                break;
            // Validates before posting. A value of 0 is rejected. When isOpenWeight is 0, the
            // value must exceed the current rate: with 45.5 current, 45 is rejected and 46 is
            // posted. The weight is added to the form only when isOpenWeight is 1.
            case R.id.query_complement_percent: //确认
                int complementPercent = getComplementPercent();
                if (complementPercent == 0) {
                    ToastUtils.showShortToast(getActivity(), "完工率不能为0");
                } else if (isOpenWeight == 0 && complementPercent <= currCompPercent) {
                    ToastUtils.showShortToast(getActivity(), "提交的完工率必须大于当前完工率");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("completionRate", complementPercent + "");
                    if (isOpenWeight == 1) {
                        map.put("weight", numberWeightEdit.getText().toString() + "");//完工率权重
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addcompletionrate&cspId=" + cspId, 19, map, this);
                }
                break;
            // Only closes the dialog while the status is still not started; once the node has
            // started, it shows an alert instead, because the status cannot go back.
            case R.id.unstart_status: //未开工
                if (isConstructioningStr.equals("未开工")) {
                    dialog.dismiss();
                } else {
                    DialogBox.alert(getActivity(), "该工程已经开工，不能再更改为未开工");
                }
                break;
            // After confirmation, asks the server to start the node (type 0). The code 20 reply
            // reloads and broadcasts the refresh actions.
            case R.id.construction_status: //施工中
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                        .setMsg("您确定要施工吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=" + 0, 20, SingleNodeDetailsFragment.this);
                                    }
                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                        .show();
                break;
            // After confirmation, asks the server to finish the node (type 1); the reply is
            // handled by the same code 20 branch as the start action.
            case R.id.complement_status: //完工
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                        .setMsg("您确定要完工吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=" + 1, 20, SingleNodeDetailsFragment.this);
                                    }
                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                        .show();
                break;
            // Opens material generation for this node with the category ids from the detail reply.
            case R.id.find_materials_tx:
                Intent intent1 = new Intent(getActivity(), AuxiliaryGenerateMaterialsActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("cspId", cspId);
                intent1.putExtra("bigcategoryIds", bigcategoryIds);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            // An AcceptanceBtn of 1 means apply. With no application yet (applyInfo 0) the apply
            // form opens; otherwise the dispatch details open. Without the apply flag, a positive
            // templateTypeId opens the standard acceptance list and anything else opens the
            // acceptance follow-up details.
            case R.id.find_acceptance_tx:
                if (AcceptanceBtn == 1) {
                    if (applyInfo == 0) {
                        startActivity(new Intent(getContext(), ApplyAcceptanceActivity.class).putExtra("cspId", cspId));
                    } else {
                        // The application id from applyInfo travels under the "projectId" extra
                        // key.
                        startActivity(new Intent(getContext(), AcceptanceDispatchDetailsActivity.class).putExtra("projectId", applyInfo));
                    }
                } else {
                    if (templateTypeId > 0) {
                        Intent intent = new Intent(getActivity(), StandardAcceptanceListActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("cspId", cspId);
                        intent.putExtra("typeId", templateTypeId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AcceptanceFollowUpDeatilsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", cspId);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                break;
            // A wiki link wins; the announcement screen opens only when there is no link and
            // newsInfo is positive. With neither, the tap does nothing, although setContent hides
            // the entry in that case.
            case R.id.find_news:
                if (!TextUtils.isEmpty(wiKiLink)) {
                    Intent intent = new Intent(getActivity(), SinglePlanFindNewsDetailsActivity.class);
                    intent.putExtra("url", wiKiLink);
                    startActivity(intent);
                } else if (newsInfo > 0) {
                    Intent intent = new Intent(getActivity(), AnnounceDetailActivity.class);//跳到对应的知识界面
                    intent.putExtra("id", newsInfo);
                    intent.putExtra("title", "知识");
                    intent.putExtra("typeId", 1);
                    startActivity(intent);
                }
                break;
            case R.id.job_specifications_rl:
                ToastUtils.showShortToast(getActivity(), "暂未开放");
                break;
            // Role 3 gets no action here. A not-started node asks for confirmation to start (type
            // 0, code 20); any other status opens the completion editor dialog.
            case R.id.percentage_complete_linear: //完成百分比
            case R.id.completion_linear: //【完工】按钮
                if (userType != 3) {
                    if (isConstructioningStr.equals("未开工")) {
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                                .setMsg("您确定要开工吗？")
                                .setCancelable(false)
                                .setPositiveButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=" + 0, 20, SingleNodeDetailsFragment.this);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                .show();
                    } else {
                        // The dialog is dismissed and shown again before setContentView, so a
                        // second tap restarts it with the editor content instead of stacking.
                        dialog.dismiss();
                        dialog.show();
                        dialog.setContentView(editComplement);
                        WindowManager.LayoutParams par = dialog.getWindow().getAttributes();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        // The dialog takes 80% of the screen width; for example, 1080 pixels gives
                        // 864.
                        par.width = (int) (width * 0.8); //改变收起弹出窗口大小
                        dialog.getWindow().setAttributes(par);
                        SeekBar mProgressSeekbar = editComplement.findViewById(R.id.progress_seekbar);
                        SeekBar mProgressWeightSeekbar = editComplement.findViewById(R.id.progress_weight_seekbar);
                        mProgressSeekbar.setOnSeekBarChangeListener(this);
                        mProgressWeightSeekbar.setOnSeekBarChangeListener(this);
                        Button minusBt = editComplement.findViewById(R.id.minus_button); //减一
                        Button plusBt = editComplement.findViewById(R.id.plus_button);//加一
                        numberEdit = editComplement.findViewById(R.id.number_complement_percent); //百分比数字
                        numberWeightEdit = editComplement.findViewById(R.id.number_weight_percent); //百分比数字
                        Button queryBt = editComplement.findViewById(R.id.query_complement_percent); //确定 complement_percent
                        LinearLayout mIsWeightLinear = editComplement.findViewById(R.id.isweight_linear);
                        TextView update_weight_tx = editComplement.findViewById(R.id.update_weight_tx);
                        // The prefill truncates the current rate: 45.5 shows as "45" with the seek
                        // bar at 45. The seek bar listener then writes the same value back into
                        // numberEdit.
                        numberEdit.setText((int) currCompPercent + "");
                        mProgressSeekbar.setProgress((int) currCompPercent);
                        numberWeightEdit.setText(currComWeight);
                        // The weight seek bar moves only when the weight text is an integer;
                        // otherwise it keeps its previous position.
                        try {
                            mProgressWeightSeekbar.setProgress(Integer.valueOf(currComWeight));
                        } catch (Exception e) {

                        }
                        // An isOpenWeight of 0 hides the weight row. A value of 1 shows the weight
                        // as read-only and hides its seek bar, so the posted weight is the
                        // prefilled text.
                        if (isOpenWeight == 0) {
                            mIsWeightLinear.setVisibility(View.GONE);
                        } else if (isOpenWeight == 1) {
                            update_weight_tx.setText("权重（不可编辑）");
                            mProgressWeightSeekbar.setVisibility(View.GONE);
                        }
                        // Adds the 0 to 100 clamp to the rate field. This runs on each opening,
                        // and the same EditText instance is reused across openings.
                        setRegion(numberEdit);
                        // Clearing FLAG_ALT_FOCUSABLE_IM and requesting SOFT_INPUT_STATE_VISIBLE
                        // let the keyboard appear for the dialog's edit fields as soon as it
                        // opens.
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        minusBt.setOnClickListener(this);
                        plusBt.setOnClickListener(this);
                        queryBt.setOnClickListener(this);
                    }
                }
                break;
            // Collapses or expands the child nodes, rotating the arrow 180 degrees each way.
            case R.id.project_node_single_plan_rl: //子节点
                if (isShowNode) {
                    RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // setFillAfter keeps the arrow at its final angle after the 200 ms animation
                    // ends, instead of snapping back.
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowsView.startAnimation(ra);
                    mExpandView.setVisibility(View.GONE);
                    linearView.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowsView.startAnimation(ra);
                    mExpandView.setVisibility(View.VISIBLE);
                    // Expanding reveals the node area only when there are nodes, consistent with
                    // setContent hiding it for an empty list.
                    if (lists != null && lists.size() > 0) {
                        linearView.setVisibility(View.VISIBLE);
                    }
                    isShowNode = true;
                }
                break;
            // Opens the follow-up editor that matches the mode chosen in setContent, standard or
            // normal, after closing the reusable dialog.
            case R.id.follow_up_linear: //日志或者【标准跟进】按钮
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (templateTypeIdTwo > 0) {//标准跟进
                    try {
                        // A single template skips the chooser and opens its editor directly with
                        // that template id.
                        if (typeRows.size() == 1) {
                            Intent inte = new Intent(getActivity(), AddFollowNewsActivity.class);
                            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            inte.putExtra("projectId", projectId);
                            inte.putExtra("cspid", cspId);
                            inte.putExtra("isConfirm", isConfirm);
                            inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                            inte.putExtra("isNodeStart", isNodeStart);
                            inte.putExtra("typeid", typeRows.get(0).id);
                            startActivity(inte);
                        } else {
                            final ActionSheetDialog action = new com.mobile.cloudcubic.widget.dialog.ActionSheetDialog(getContext());
                            action.builder();
                            action.setTitle("请选择标准跟进");
                            action.setCancelable(true);
                            action.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < typeRows.size(); i++) {
                                // Each sheet item captures its own index, so a tap opens the
                                // editor with that template's id.
                                final int finalI = i;
                                action.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                        new com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                Intent inte = new Intent(getActivity(), AddFollowNewsActivity.class);
                                                inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                inte.putExtra("projectId", projectId);
                                                inte.putExtra("cspid", cspId);
                                                inte.putExtra("isConfirm", isConfirm);
                                                inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                                                inte.putExtra("isNodeStart", isNodeStart);
                                                inte.putExtra("typeid", typeRows.get(finalI).id);
                                                startActivity(inte);
                                            }
                                        });
                            }
                            action.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//普通工程跟进
                    Intent inte = new Intent(getActivity(), AddedFollowUpActivity.class);
                    inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inte.putExtra("type", 0);//0是跟进1是日志
                    inte.putExtra("projectId", projectId);
                    inte.putExtra("isConfirm", isConfirm);
                    inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                    inte.putExtra("isNodeStart", isNodeStart);
                    inte.putExtra("id", cspId);
                    startActivity(inte);
                }
                break;
            // Closes the description popup opened by the remark handler.
            case R.id.know_bt:
                window.dismiss();
                break;
        }
    }

    /**
     * Adds a watcher that keeps the field between 0 and 100. onTextChanged clamps silently once
     * three or more characters are present, and afterTextChanged clamps with a toast and moves the
     * cursor to the end.
     */
    private void setRegion(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A start above 1 means the change happened at the third character or later. For
                // example, typing "150" reaches here with start 2, parses 150 and resets the text
                // to "100". That reset fires the watcher again with start 0, so this block does
                // not re-enter.
                if (start > 1) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {

                    }
                    if (number < 0) {
                        s = String.valueOf(0);
                    }
                    if (number > 100) {
                        s = String.valueOf(100);
                    }
                    edit.setText(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-numeric text parses as 0 and falls inside the range, so it is left as typed;
                // values such as 101 are reset to "100" with a toast.
                if (s != null) {
                    if (!s.equals("")) {
                        int number = 0;
                        try {
                            number = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                        }
                        if (number < 0) {
                            ToastUtils.showShortToast(getContext(), "完成率不能小于0");
                            edit.setText("0");
                        }
                        if (number > 100) {
                            ToastUtils.showShortToast(getContext(), "完成率不能超过100");
                            edit.setText("100");
                        }
                        // Places the cursor at the end of the text after any reset, so further
                        // typing appends to the value.
                        edit.setSelection(s.length());
                    }
                }
            }
        });
    }

    /**
     * Image loading pauses while a list flings and resumes on any other scroll state, so rows
     * passed over quickly do not queue network image loads.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {//正在滚动
            ImagerLoaderUtil.getInstance(getContext()).pauseProcessingQueue();//禁止获取网络图片
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(getContext()).resumeProcessingQueue();//恢复ImageLoader继续加载图片
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Keeps the text fields in step with the seek bars. The rate bar writes numberEdit, and any
     * other seek bar using this listener is treated as the weight bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.progress_seekbar) {
            numberEdit.setText(progress + "");
        } else {
            numberWeightEdit.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Tapping a follow item opens the result screen when the record has isMarkNew above 0.
     * Otherwise it broadcasts "InputView" so that a reply input can open for that record.
     */
    @Override
    public void onClickFollow(int position) {
        if (datas.get(position).isMarkNew > 0) {
            Intent intent = new Intent(getContext(), FollowResultActivity.class);
            intent.putExtra("cspid", cspId);
            intent.putExtra("num", datas.get(position).id);
            startActivity(intent);
        } else {
            Intent it = new Intent();//发送一个广播
            it.setAction("InputView");
            it.putExtra("parentmarkId", datas.get(position).id);
            it.putExtra("replayUserId", datas.get(position).fromUserID);
            it.putExtra("userName", datas.get(position).name);
            it.putExtra("projectid", projectId);
            // isSecondLevel is 1 when the current user wrote the record and 2 otherwise.
            if (datas.get(position).currentUserID == datas.get(position).fromUserID) { //自己给自己回复
                it.putExtra("isSecondLevel", 1);//二级回复
            } else {
                it.putExtra("isSecondLevel", 2);//二级回复
            }
            getActivity().sendBroadcast(it);
        }

    }

    /**
     * State of the visibility popup's switches. mVisible follows the server's noCustomerVisual
     * meaning, 0 for visible and 1 for hidden, and is the value sent on submit.
     */
    private int mVisible = 1, mConfirm;

    /**
     * Shows a bottom popup over a grey backdrop for one follow record. It starts from the record's
     * current visibility and submits the chosen value as request 5942.
     */
    @Override
    public void onClickVisible(int position) {

        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getApplicationContext().
                getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View mPopupView = mLayoutInflater.inflate(R.layout.home_project_dynamic_activity_singleplanornode_viisible_dialog, null);
        TextView titleTx = mPopupView.findViewById(R.id.design_project_title);
        titleTx.setText("跟进可见设置");
        Switch mOpenVisibleSw = mPopupView.findViewById(R.id.open_user_visible_sw);
        LinearLayout confirm_linear = mPopupView.findViewById(R.id.confirm_linear);
        Switch mOpenConfirmSw = mPopupView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = mPopupView.findViewById(R.id.submit_tx);
        //客户可见设置回调
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) { //打开
                    mVisible = 0;
                } else {
                    confirm_linear.setVisibility(View.GONE);
                    mVisible = 1;
                }
            }
        });
        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) { //打开
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // The switch is set after its listener is attached, so the listener also runs and keeps
        // mVisible consistent with the shown state.
        if (datas.get(position).noCustomerVisual == 0) {
            mVisible = 0;
            mOpenVisibleSw.setChecked(true);
        } else {
            mVisible = 1;
            mOpenVisibleSw.setChecked(false);
        }

        //灰色背景
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view,
                Utils.getUISize(getActivity(), 1.0),
                DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(getActivity().getCurrentFocus());
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView,
                Utils.getUISize(getActivity(), 1.0),
                Utils.getUISize(getActivity(), 1.3));
        mPopupWindow.setFocusable(true); //设置弹出窗口可 聚焦
        mPopupWindow.setOutsideTouchable(true); //设置窗口范围外触摸可让它消失
        // 作用：点击其它地方消失 ，并且可以穿透点击事件到Activity
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();//pop窗体消失 取消灰色底部窗体
            }
        });
        mPopupWindow.showAtLocation(getActivity().getCurrentFocus(), Gravity.BOTTOM, 0, 0);

        //提交
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET(
                        "/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId=" + projectId + "&id=" + datas.get(position).id + "&noCustomerVisual=" + mVisible,
                        5942, SingleNodeDetailsFragment.this);
            }
        });
    }

    /**
     * A long press always offers copy. Delete is offered only when the record's isDelete is 1, and
     * it needs a second confirming sheet. Returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                Utils.copy(datas.get(position).content, getContext());
                ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
            }
        });
        if (datas.get(position).isDelete == 1) {
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext()).builder().setTitle("删除我的跟进").setCancelable(false).setCanceledOnTouchOutside(false);
                    actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            // The record's isMarkNew value is sent as the "ismarkednew" parameter;
                            // the 4965 reply reloads page 1 on success.
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid=" + cspId + "&id=" + datas.get(position).id + "&ismarkednew=" + datas.get(position).isMarkNew, 4965, SingleNodeDetailsFragment.this);

                        }
                    });
                    actionSheetDialog.show();
                }
            });
        }
        actionSheetDialog.show();
        return true;
    }

    /**
     * Creates the fragment with its ids in the arguments bundle, under the keys that onCreate
     * reads back. erpId is consulted only when cspId is 0.
     */
    public static SingleNodeDetailsFragment newInstance(int cspId, int projectId, String erpId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cspId", cspId);
        bundle.putInt("projectId", projectId);
        bundle.putString("erpId", erpId);
        SingleNodeDetailsFragment fragment = new SingleNodeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads from page 1 when the "SinglePlanOrNodeDetailsActivity" broadcast carries isRefresh
     * true; a broadcast without that flag, or with false, is ignored.
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
