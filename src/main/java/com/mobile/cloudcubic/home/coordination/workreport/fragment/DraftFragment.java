/*
 * Shows one project's drafts in a paged list, either task plans when the "isTasks" argument is 1
 * or reports otherwise, with isRegular sent as workType. An empty-state panel appears when no rows
 * are loaded. Loading is lazy: whichever of setUserVisibleHint and initView runs once the fragment
 * is both visible and inflated triggers the first getData, and dataisLoad stops a repeat. The
 * fragment registers on the EventBus when its view is first inflated and unregisters in onDestroy;
 * a posted "draft" string reloads page 1. Tapping a row opens DraftDetailActivity, and the create
 * button opens a bottom dialog that starts AddReportActivity or AddMissionActivity.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DraftDetailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DraftAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 草稿箱
 */
public class DraftFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    /**
     * Reused across onCreate calls; the adapter, list rows and EventBus registration all belong to
     * this single inflated view.
     */
    private View contentV; // 视图内容
    private PullToRefreshScrollView pullScrollview; // 刷新控件
    private boolean isVisible; // 是否可见
    private boolean dataisLoad; // 数据是否加载了
    /**
     * Sent to the server as workType and passed on to the creation screens; 1 also changes the
     * dialog labels to the meeting variants.
     */
    private int isRegular; // 1：日例会、周例会、月例会
    private int isTasks; // 1：获取任务计划列表
    private LinearLayout contentLine;
    private TextView hintTv, createTv;
    private TextView addDailyTv, addWeekTv, addMonthTv, addMissionTv; // 新建弹出框新建任务等
    private ImageView closeIv;

    private ListView draftLv;
    private DraftAdapter adapter;
    /**
     * Rows shown by DraftAdapter; pages after the first are appended and only a page 1 response
     * clears it.
     */
    private ArrayList<ReportInfo> list = new ArrayList<>();
    private int pageIndex = 1;  // 页码
    private int projectId; // 项目ID
    private String projectName;
    private AlertDialog dialog;
    /**
     * Content view of the create dialog, inflated once together with the dialog; it is distinct
     * from the layout parameter of initView.
     */
    private View v;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If reading the arguments throws, for example when no argument bundle was set, onCreate
        // returns null. In that case no view is built and no EventBus registration happens.
        try {
            isTasks = getArguments().getInt("isTasks");
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
        } catch (Exception e) {
            return null;
        }
        // A view may have only one parent, so a reused view is detached from its previous
        // container before being returned.
        if (contentV != null) {
            ViewGroup parent = (ViewGroup) contentV.getParent();
            if (parent != null) {
                parent.removeView(contentV);
            }
        } else {
            contentV = inflater.inflate(R.layout.home_workreport_draft_fragment, null);
            initView(contentV);
            // Registered only on the first inflate, so a view that is created again does not
            // register the fragment a second time.
            EventBus.getDefault().register(this);
        }
        return contentV;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible && contentV != null && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    // 收到"draft"事件时从第一页重新加载
    public void onEventMainThread(String str){
        if (str.equals("draft")){
            setLoadingDiaLog(true);
            pageIndex = 1;
            if (isTasks == 1) { // 获取草稿箱任务计划的列表
                // Task plan drafts use action=tasklist with tabIndex=4; reports use action=list
                // with tabIndex=6. Both send type=0.
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=tasklist&tabIndex=4&workType=" + isRegular +
                                "&projectInfo=" + projectId + "&type=" + 0, pageIndex,
                        Config.pageSize, 732, this);
            } else { // 获取日志，周报，月报的草稿
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=list&tabIndex=6&workType=" + isRegular +
                                "&projectInfo=" + projectId + "&type=" + 0, pageIndex,
                        Config.pageSize, 732, this);
            }
        }
    }

    // 初始化控件
    private void initView(View v) {
        contentLine = (LinearLayout) v.findViewById(R.id.line_nocontent);
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true); // 刷新控件初始化
        draftLv = (ListView) v.findViewById(R.id.lv_draft);
        hintTv = (TextView) v.findViewById(R.id.tv_hint);
        hintTv.setText("还未创建相关内容");
        createTv = (TextView) v.findViewById(R.id.tv_create);
        createTv.setOnClickListener(this);
        adapter = new DraftAdapter(getActivity(), list);
        draftLv.setAdapter(adapter);
        draftLv.setOnItemClickListener(this);
        // Starts the first load when the visibility hint arrived before the view was inflated.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    // 获取数据
    private void getData() {
        setLoadingDiaLog(true);
        if (isTasks == 1) { // 获取草稿箱任务计划的列表
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=tasklist&tabIndex=4&workType=" + isRegular +
                            "&projectInfo=" + projectId + "&type=" + 0, pageIndex,
                    Config.pageSize, 732, this);
        } else { // 获取日志，周报，月报的草稿
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=list&tabIndex=6&workType=" + isRegular +
                            "&projectInfo=" + projectId + "&type=" + 0, pageIndex,
                    Config.pageSize, 732, this);
        }
    }

    // 结果请求成功和失败回调的数据
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // Page 1 replaces the rows; any other page appends to them.
        if (pageIndex == 1) {
            list.clear();
        }
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // On a status other than 200, only the alert is shown and the list and empty panel keep
        // their visibility.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            adapter.notifyDataSetChanged();
        } else {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                ReportInfo info = new ReportInfo();
                info.id = j.getIntValue("id");
                info.userHead = j.getString("avatars");
                info.userName = j.getString("username");
                info.time = j.getString("createTime");
                info.content = j.getString("content");
                info.missionTitle = j.getString("title");
                info.readCount = j.getIntValue("readCount");
                info.itemType = j.getIntValue("type");
                info.startTime = j.getString("beginDate");
                info.endTime = j.getString("endDate");
                list.add(info);
            }
            // Visibility depends on the accumulated list, not on this page. For example, if page 1
            // returns no rows the empty panel shows, but if page 2 returns no rows after page 1
            // returned rows, the list stays visible.
            if (list.size() > 0) {
                draftLv.setVisibility(View.VISIBLE);
                contentLine.setVisibility(View.GONE);
            } else {
                draftLv.setVisibility(View.GONE);
                contentLine.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // Any failed request shows the empty panel and hides the list, even when earlier pages are
        // still held in list.
        contentLine.setVisibility(View.VISIBLE);
        draftLv.setVisibility(View.GONE);
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转详情
        Intent intent = new Intent(getActivity(), DraftDetailActivity.class);
        // Only the draft id is passed; the detail screen works from that id.
        intent.putExtra("id", list.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Stops the pull-up animation at once; the next page is then requested and appended by
        // onSuccess.
        refreshView.onRefreshComplete();
        ++pageIndex;
        getData();
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the create button and from the dialog's views, because
        // showAddDialog sets this fragment as their listener. For that reason dialog is already
        // built whenever one of the dialog cases runs.
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_create:
                showAddDialog();
                break;
            // The daily, weekly and monthly buttons each start AddReportActivity with type 1, 2 or
            // 3, together with isRegular and the project id and name.
            case R.id.tv_add_daily:
                dialog.dismiss();
                Intent addDailyI = new Intent(getActivity(), AddReportActivity.class);
                addDailyI.putExtra("type", 1);
                addDailyI.putExtra("isRegular", isRegular);
                addDailyI.putExtra("projectId", projectId);
                addDailyI.putExtra("projectName", projectName);
                startActivity(addDailyI);
                break;
            case R.id.tv_add_weekly:
                dialog.dismiss();
                Intent addWeekilyI = new Intent(getActivity(), AddReportActivity.class);
                addWeekilyI.putExtra("type", 2);
                addWeekilyI.putExtra("isRegular", isRegular);
                addWeekilyI.putExtra("projectId", projectId);
                addWeekilyI.putExtra("projectName", projectName);
                startActivity(addWeekilyI);
                break;
            case R.id.tv_add_month:
                dialog.dismiss();
                Intent addMonthI = new Intent(getActivity(), AddReportActivity.class);
                addMonthI.putExtra("type", 3);
                addMonthI.putExtra("isRegular", isRegular);
                addMonthI.putExtra("projectId", projectId);
                addMonthI.putExtra("projectName", projectName);
                startActivity(addMonthI);
                break;
            // The mission button starts AddMissionActivity with no type extra, then closes the
            // dialog.
            case R.id.tv_add_mission:
                Intent addMissionI = new Intent(getActivity(), AddMissionActivity.class);
                addMissionI.putExtra("isRegular", isRegular);
                addMissionI.putExtra("projectId", projectId);
                addMissionI.putExtra("projectName", projectName);
                startActivity(addMissionI);
                dialog.dismiss();
                break;
        }
    }

    // 弹出添加任务
    private void showAddDialog() {
        // The dialog is built only once; later taps just show it again, so the labels chosen from
        // isRegular are set at build time only.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_home_add, null);
            closeIv = (ImageView) v.findViewById(R.id.iv_close);
            addDailyTv = (TextView) v.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) v.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) v.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) v.findViewById(R.id.tv_add_mission);
            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);

            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }
            // The content view and window settings are applied after show(), once the AlertDialog
            // has been created. This way the dialog's own layout setup does not replace the custom
            // view.
            dialog.show();
            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();

            // 底部显示，宽度铺满
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Widens the window to the full screen width, so the sheet spans the bottom edge.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        } else {
            dialog.show();
        }
    }
}
