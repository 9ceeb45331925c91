package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReoprtAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReoprtUserInfoAllAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 日报、周报、月报、任务等列表共用的fragment
 */
public class ReportFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, TabAdvanced.onTabCick {
    //view
    private View v;
    private TabAdvanced mTab;
    private LinearLayout contentLine;
    private PullToRefreshScrollView pullScrollview;
    private RecyclerView dailyRecyv;
    private ListViewScroll dailyLv;
    //URL
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=";

    //base
    private List<ReportInfo> infoList = new ArrayList<>();

    private TextView hintTv;
    private TextView createTv;
    private BaseAdapter reportAdapter;
    private int tabIndex;
    private int type = 0;//0:我收到 1：我发出
    private int userId;
    private int isRegular;//1：例会
    private int readCount, notReadCount;
    //点击collection的position
    private int currentClickPosition;
    private boolean isVisible;
    private boolean dataisLoad;
    private String createStr;
    private String hintContentStr;
    private String searchStr;
    private String getClass;
    private boolean searchStatus;//记录是否搜索
    private int pageIndex = 1;
    /**
     * Sent as tasktabindex; 3 matches the left tab.
     */
    private int tedIndex = 3;

    private int projectId;//项目id
    private String projectName;//项目名字
    private TextView all_report_tx;
    private LinearLayout mSeeRecordLinear;
    private View mSeeRecordView;
    private TextView mSeeRecordTx;
    /**
     * Ids of unread items in load order; setIndexNoRead walks through them.
     */
    private ArrayList<Integer> infoId = new ArrayList<>();
    private int dateType;//日期类型
    private String dateStr = "";
    private String userIdStra = "";
    private String executorUserIdStr = "";
    private String beginDateTime = "";
    private String endDateTime = "";
    private int tabType;
    private int dataType;//数据类型
    private int state;//0：全部 2：只看未读
    private LinearLayout flowLayoutStateLinear;
    private ArrayList<ClientFollow> mStateList = new ArrayList<>();//状态列表
    private LableFlowLayout mFlowLayoutState;
    private int taskState;//任务状态
    private LayoutInflater layoutInflater;
    private int isFromMain;
    /**
     * Any message refreshes the list. It is used for the delayed refresh after an item is marked
     * read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reportAdapter.notifyDataSetChanged();
        }
    };
    private int maxSize;
    /**
     * -1 means no unread item has been jumped to yet.
     */
    private int current = -1;//从-1开始

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the arguments cannot be read, no view is returned and nothing below runs.
        try {
            getClass = getArguments().getString("class");
            userId = getArguments().getInt("userId");
            tabIndex = getArguments().getInt("tabIndex");
            type = getArguments().getInt("type");
            tabType = getArguments().getInt("tabType");
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
            if (userId > 0) {
                dateStr = getArguments().getString("date");
            }

            // isFromMain is read from preferences only for sent lists; received lists send 0.
            if (type == 1) {
                isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMain");
            }

        } catch (Exception e) {
            return null;
        }

        // Lists bound to a user (userId > 0) call the newer handler with the class name as the
        // action. Other lists use a fixed v1 action, with a separate one for tasks. Task lists
        // start filtered on state 4, which is the 未完成 chip.
        if (getClass.equals("tasklist")) {
            taskState = 4;
            if (userId > 0) {
                urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=" + getClass;
            } else {
                urlHead = "/newmobilehandle/calenderprogrammev1.ashx?action=tasklistv1";
            }
        } else {
            if (userId > 0) {
                urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=" + getClass;
            } else {
                urlHead = "/newmobilehandle/calenderprogrammev1.ashx?action=list";
            }
        }

        // The inflated view is kept in v and reused when the fragment's view is recreated. It must
        // first be detached from its previous parent, because a view can have only one parent.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.home_workreport_report_fragment, null);
            initView();

            // These sections are set up only on the first inflation; a reused view keeps them as
            // they are.
            if (getClass.equals("tasklist")) {
                //只有任务列表显示状态筛选
                flowLayoutStateLinear.setVisibility(View.VISIBLE);
            } else if (getClass.equals("getpersonallist") && tabIndex == 0) {
                v.findViewById(R.id.clean_record_linear).setVisibility(View.VISIBLE);
                v.findViewById(R.id.clean_record_linear).setOnClickListener(this);
            }
        }
        // The guard stops a recreated view from registering twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (v != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * 拿取数据
     */
    private void getData() {
        try {
            // The weekly list loads without the loading dialog. Failures of the dialog call are
            // caught and printed.
            if (!getClass.equals("weeklylist")) {
                setLoadingDiaLog(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // searchStr is appended only while searching. Tab switches and pull-down clear
        // searchStatus, so their requests carry no keyword.
        if (searchStatus) {
            // The date parameter is read from the "reportDate" preference on every request, not
            // from dateStr. 732 is the request code handed back to the callbacks.
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + searchStr + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex, Config.pageSize, 732, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex, Config.pageSize, 732, this);
        }
    }

    /**
     * 接收筛选、搜索变更事件
     *
     * @param info
     */
    public void onEventMainThread(AllChange info) {
        //当前相对应的列表
        String className = info.className;
        String keyWord = info.keyWord;
        //1：搜索 20：切换日期
        int changeType = info.changType;

        // Filter fields are stored before any branching, so they apply to this fragment's later
        // requests even when this event does not reload it.
        dateType = info.dateType;
        dataType = info.dataType;
        state = info.state;
        beginDateTime = info.beginDateTime;
        endDateTime = info.endDateTime;
        userIdStra = info.userIdStra;
        executorUserIdStr = info.executorUserIdStr;

        // A date change is stored by every list, but only lists bound to a user (userId > 0)
        // reload for it.
        if (changeType == 20) {
            dateStr = info.keyWord;
            if (userId == 0) {
                return;
            }
        }

        if (changeType == 1) {
            //search
            if (info.allType == tabIndex) {
                searchStatus = true;
                pageIndex = 1;
                // Renames the parameter to the "keyWord" spelling used in the request query.
                searchStr = keyWord.replace("&keyword=", "&keyWord=");
                Log.e("onEvent AllChange", "onEventMainThread: " + urlHead + "&tabindex=" + tabIndex + searchStr);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + searchStr + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex, Config.pageSize, 732, this);
            }
        } else if (changeType == 20) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex, Config.pageSize, 732, this);
        } else if (className.equals(getClass)) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex, Config.pageSize, 732, this);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        flowLayoutStateLinear = (LinearLayout) v.findViewById(R.id.flowLayout_state_linear);
        mFlowLayoutState = (LableFlowLayout) v.findViewById(R.id.flowLayout_state);
        layoutInflater = LayoutInflater.from(getContext());

        mSeeRecordLinear = (LinearLayout) v.findViewById(R.id.see_record_linear);
        mSeeRecordLinear.setOnClickListener(this);
        mSeeRecordView = v.findViewById(R.id.see_record_view);
        mSeeRecordTx = (TextView) v.findViewById(R.id.see_record_tx);
        // The unread-only toggle is hidden for tab 3.
        if (tabIndex == 3) {
            mSeeRecordLinear.setVisibility(View.GONE);
        }
        mTab = (TabAdvanced) v.findViewById(R.id.tab_ced);
        contentLine = (LinearLayout) v.findViewById(R.id.line_nocontent);
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        all_report_tx = (TextView) v.findViewById(R.id.all_report_tx);
        dailyRecyv = (RecyclerView) v.findViewById(R.id.recyv_daily);
        dailyRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        hintTv = (TextView) v.findViewById(R.id.tv_hint);
        createTv = (TextView) v.findViewById(R.id.tv_create);
        createTv.setOnClickListener(this);
        dailyLv = (ListViewScroll) v.findViewById(R.id.lv_daily);
        // Lists bound to a user have no create button.
        if (userId > 0) {
            //隐藏创建按钮
            createTv.setVisibility(View.GONE);
        }
        // The list stays hidden until a response fills it.
        dailyLv.setVisibility(View.GONE);

        switch (getClass) {
            case "tasklist":
                reportAdapter = new MissionAdapter(getActivity(), infoList);
                break;
            case "getpersonallist":
                reportAdapter = new ReoprtUserInfoAllAdapter(getActivity(), infoList);
                break;
            default:
                reportAdapter = new ReoprtAdapter(getActivity(), infoList);
                break;
        }
        dailyLv.setAdapter(reportAdapter);

        dailyLv.setOnItemClickListener(this);
        // Both branches build the create button text and the empty hint. They differ only in the
        // hint for lists not bound to a user: received versus created.
        switch (type) {
            case 0:
                //接收
                switch (getClass) {
                    case "tasklist":
                        hintContentStr = "任务";
                        createStr = "创建任务";
                        break;
                    case "getpersonallist":
                        if (isRegular == 1) {
                            hintContentStr = "日例会";
                            createStr = "创建日例会";
                        } else {
                            hintContentStr = "日报";
                            createStr = "创建日报";
                        }
                        break;
                    case "dailylist":
                        if (isRegular == 1) {
                            hintContentStr = "日例会";
                            createStr = "创建日例会";
                        } else {
                            hintContentStr = "日报";
                            createStr = "创建日报";
                        }
                        break;
                    case "weeklylist":
                        if (isRegular == 1) {
                            hintContentStr = "周例会";
                            createStr = "创建周例会";
                        } else {
                            hintContentStr = "周报";
                            createStr = "创建周报";
                        }
                        break;
                    case "monthlylist":
                        if (isRegular == 1) {
                            hintContentStr = "月例会";
                            createStr = "创建月例会";
                        } else {
                            hintContentStr = "月报";
                            createStr = "创建月报";
                        }
                        break;
                }
                createTv.setText(createStr);
                if (userId > 0) {
                    hintContentStr = "当前还未创建过" + hintContentStr + "哦";
                } else {
                    hintContentStr = "您当前还未收到过" + hintContentStr + "哦";
                }
                break;
            case 1:
                //发出
                switch (getClass) {
                    case "tasklist":
                        hintContentStr = "任务";
                        createStr = "创建任务";
                        break;
                    case "getpersonallist":
                        if (isRegular == 1) {
                            hintContentStr = "日例会";
                            createStr = "创建日例会";
                        } else {
                            hintContentStr = "日报";
                            createStr = "创建日报";
                        }
                        break;
                    case "dailylist":
                        if (isRegular == 1) {
                            hintContentStr = "日例会";
                            createStr = "创建日例会";
                        } else {
                            hintContentStr = "日报";
                            createStr = "创建日报";
                        }
                        break;
                    case "weeklylist":
                        if (isRegular == 1) {
                            hintContentStr = "周例会";
                            createStr = "创建周例会";
                        } else {
                            hintContentStr = "周报";
                            createStr = "创建周报";
                        }
                        break;
                    case "monthlylist":
                        if (isRegular == 1) {
                            hintContentStr = "月例会";
                            createStr = "创建月例会";
                        } else {
                            hintContentStr = "月报";
                            createStr = "创建月报";
                        }
                        break;
                }
                createTv.setText(createStr);
                if (userId > 0) {
                    hintContentStr = "当前还未创建过" + hintContentStr + "哦";
                } else {
                    hintContentStr = "您当前还未创建过" + hintContentStr + "哦";
                }
                break;
        }
        hintTv.setText(hintContentStr);

        // Covers a fragment that became visible before its view existed. setUserVisibleHint
        // skipped loading then because v was null, and dataisLoad limits the first load to one
        // call.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * tab点击事件
     */
    @Override
    public void tabLeft() {
        // Each tab clears the search and restarts at page 1. The left, center and right tabs send
        // tasktabindex 3, 2 and 1.
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 3;
        getData();
    }

    @Override
    public void tabCenter() {
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 2;
        getData();
    }

    @Override
    public void tabRight() {
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 1;
        getData();
    }

    /**
     * 列表监听点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentClickPosition = position;
        readCount = infoList.get(position).readCount;
        if (getClass.equals("tasklist")) {
            // Tasks linked to a plan node (cspId > 0) open the node progress screen; all others
            // open the task detail.
            if (infoList.get(position).cspId > 0) {
                Intent inten = new Intent();
                inten.setClass(getActivity(), SinglePlanOrNodeProgressDetailsActivity.class);
                inten.putExtra("projectId", 0);
                inten.putExtra("cspId", infoList.get(position).cspId);
                inten.putExtra("type", 1);
                startActivity(inten);
            } else {
                Intent intent = new Intent(getActivity(), MissionDeailActivity.class);
                intent.putExtra("id", infoList.get(position).id);
                intent.putExtra("isRegular", isRegular);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), ReportDeailActivity.class);
            // The detail screen gets the same query this list used, plus the page, the position
            // and the loaded list. searchStr is sent as an empty string when no search was made.
            intent.putExtra("requestUrl", urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + (searchStr == null ? "" : searchStr) + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState);
            intent.putExtra("position", position);
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("infoList", (Serializable) infoList);
            // Report types 1, 2 and 3 map to the daily, weekly and monthly class names; other
            // types send no className.
            if (infoList.get(position).type == 1) {
                intent.putExtra("className", "dailylist");
            } else if (infoList.get(position).type == 2) {
                intent.putExtra("className", "weeklylist");
            } else if (infoList.get(position).type == 3) {
                intent.putExtra("className", "monthlylist");
            }
            intent.putExtra("id", infoList.get(position).id);
            startActivity(intent);

            //将已读和未读数与小红点相对应
            if (infoList.get(position).ifRead == 0 && type == 0) {
                // Only unread items in the received list (type 0) are marked read here. The count
                // drops by one, the item shows as read, and the new count is posted so the red dot
                // matches without a reload.
                notReadCount--;
                ReportInfo reportInfo = infoList.get(position);
                reportInfo.ifRead = 1;
                reportInfo.readCount = 1;
                infoList.set(position, reportInfo);
                // The adapter refresh runs one second later through handler, which refreshes on
                // any message.
                handler.sendEmptyMessageDelayed(1, 1000);

                Replys replys = new Replys();
                replys.count = notReadCount;
                replys.str = getClass;
                replys.allType = type;
                EventBus.getDefault().post(replys);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Posts this tab's unread count each time it becomes visible, so the shared badge shows
        // the current tab.
        if (isVisible) {
            Replys replys = new Replys();
            replys.count = notReadCount;
            replys.str = getClass;
            replys.allType = type;
            EventBus.getDefault().post(replys);
        }

        // Data is loaded at most once, on first visibility. Later visibility changes only resend
        // the badge count.
        if (isVisible && v != null && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and leaves the list as it was.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));//提示框
        } else {
            // 357 is the request code of the mark-all-read call in onClick. Its response reloads
            // page 1 instead of being parsed as list data.
            if (code == 357) {
                //全部标记已读后刷新列表
                ToastUtils.showShortCenterToast(getActivity(), jsonIsTrue.getString("msg"));
                pageIndex = 1;
                getData();
            } else {
                // Only the first page replaces the list and the unread ids. Later pages append, so
                // infoId covers every loaded page.
                if (pageIndex == 1) {
                    infoList.clear();
                    infoId.clear();
                }

                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                notReadCount = jsonObject.getIntValue("notReadCount");

                mSeeRecordTx.setText("只看未读 " + notReadCount);

                //状态列表
                String[] stateArrays = new String[]{"全部 " + jsonObject.getIntValue("allDataCount"), "未完成 " + jsonObject.getIntValue("notFinishCount"), "已完成 " + jsonObject.getIntValue("finishCount")};
                mStateList.clear();
                mFlowLayoutState.removeAllViews();
                // Maps each chip position to a task state id: 全部 → 0, 未完成 → 4, 已完成 → 3. taskState
                // starts at 4 for the task list, so 未完成 is the chip checked after the first load.
                // These ids are what taskState carries in requests.
                for (int i = 0; i < stateArrays.length; i++) {
                    ClientFollow entity = new ClientFollow();
                    if (i == 1) {
                        entity.id = 4;
                    } else if (i == 2) {
                        entity.id = 3;
                    } else {
                        entity.id = i;
                    }
                    entity.name = stateArrays[i];
                    mStateList.add(entity);

                    View v = layoutInflater.inflate(R.layout.home_workreport_report_setting_item, null);
                    CheckBox mLogcb = (CheckBox) v.findViewById(R.id.cb_content);
                    if (taskState == entity.id) {
                        mLogcb.setChecked(true);
                    }
                    mLogcb.setText(stateArrays[i]);
                    mFlowLayoutState.addView(v);
                }
                // Listeners are attached only after the checked state above is set. Attaching them
                // first would make setChecked call getData on every response and reload without
                // end. The chips are rebuilt on every successful list response, so the listeners
                // are created again each time.
                checkStateChange(mFlowLayoutState);


                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                switch (getClass) {
                    case "tasklist":
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            ReportInfo info = new ReportInfo();
                            info.id = j.getIntValue("id");
                            info.cspId = j.getIntValue("cspId");
                            info.cspStatus = j.getIntValue("cspStatus");
                            // userinfoId is only read from the row when the list is not bound to a
                            // single user (userId == 0).
                            if (userId == 0) {
                                info.userinfoId = j.getIntValue("userInfo");
                            }
                            info.isRegular = isRegular;
                            info.projectId = projectId;
                            info.projectNameStr = projectName;
                            info.projectInfo = j.getIntValue("projectInfo");
                            info.projectName = j.getString("projectName");
                            info.userHead = j.getString("avatars");
                            info.userName = j.getString("userName");
                            info.time = j.getString("createTime");
                            info.startTime = j.getString("beginDate");
                            info.endTime = j.getString("endDate");
                            info.missionTitle = j.getString("title");
                            info.ifRead = j.getIntValue("ifRead");
                            info.readCount = j.getIntValue("readCount");
                            info.content = j.getString("content");
                            info.executorStr = j.getString("executorStr");
                            info.typeStr = j.getString("taskStateStr");
                            info.color = j.getString("color");
                            info.backcolor = j.getString("backcolor");
                            if (info.ifRead == 0) {
                                infoId.add(info.id);
                            }
                            infoList.add(info);
                        }
                        break;
                    case "getpersonallist":
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            ReportInfo info = new ReportInfo();
                            info.id = j.getIntValue("id");
                            info.cspId = j.getIntValue("cspId");
                            info.cspStatus = j.getIntValue("cspStatus");
                            info.type = j.getIntValue("type");
                            if (userId == 0) {
                                info.userinfoId = j.getIntValue("userInfo");
                            }
                            info.isRegular = isRegular;
                            info.projectId = projectId;
                            info.projectNameStr = projectName;
                            info.userHead = j.getString("avatars");
                            info.userName = j.getString("userName");
                            info.time = j.getString("createTime");
                            info.startTime = j.getString("beginDate");
                            info.endTime = j.getString("endDate");
                            info.missionTitle = j.getString("title");
                            info.projectInfo = j.getIntValue("projectInfo");
                            info.projectName = j.getString("projectName");
                            info.ifRead = j.getIntValue("ifRead");
                            info.readCount = j.getIntValue("readCount");
                            info.content = j.getString("content");
                            info.executorStr = j.getString("executorStr");
                            info.readCount = j.getIntValue("readCount");
                            info.status = j.getIntValue("status");
                            info.completedWork = j.getString("completedWork");
                            info.typeStr = j.getString("typeStr");
                            info.color = j.getString("color");
                            info.backcolor = j.getString("backcolor");
                            if (info.ifRead == 0) {
                                infoId.add(info.id);
                            }
                            infoList.add(info);
                        }
                        // Only the personal list shows the total count header.
                        all_report_tx.setText("全部工作汇报(" + jsonObject.getIntValue("allCount") + ")");
                        break;
                    default:
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            ReportInfo info = new ReportInfo();
                            info.id = j.getIntValue("id");
                            info.cspId = j.getIntValue("cspId");
                            info.ifRead = j.getIntValue("ifRead");
                            info.type = j.getIntValue("type");
                            if (userId == 0) {
                                info.userinfoId = j.getIntValue("userInfo");
                            }
                            info.readCount = j.getIntValue("readCount");
                            info.isRegular = isRegular;
                            info.projectId = projectId;
                            info.projectNameStr = projectName;
                            info.projectInfo = j.getIntValue("projectInfo");
                            info.projectName = j.getString("projectName");
                            info.status = j.getIntValue("status");
                            info.userHead = j.getString("avatars");
                            info.userName = j.getString("userName");
                            info.time = j.getString("createTime");
                            info.completedWork = j.getString("completedWork");
                            info.content = j.getString("content");
                            info.missionTitle = j.getString("title");
                            if (info.ifRead == 0) {
                                infoId.add(info.id);
                            }
                            infoList.add(info);
                        }
                        break;
                }
                //多个类型公用
                maxSize = infoId.size();

                if (infoList.size() > 0) {
                    contentLine.setVisibility(View.GONE);
                    dailyLv.setVisibility(View.VISIBLE);
                } else {
                    // During a search the empty hint switches to a neutral "no content" text and
                    // stays that way until initContent rewrites the hint.
                    if (searchStatus) {
                        if (getActivity() != null) {
                            hintTv.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                        }
                        hintTv.setText("暂时没有内容");
                    }
                    contentLine.setVisibility(View.VISIBLE);
                    dailyLv.setVisibility(View.GONE);
                }

                // The unread badge is only posted while this tab is visible, so a response for a
                // background tab does not overwrite the count of the visible one.
                if (isVisible) {
                    Replys replys = new Replys();
                    replys.count = notReadCount;
                    replys.str = getClass;
                    replys.allType = type;
                    EventBus.getDefault().post(replys);
                }
                reportAdapter.notifyDataSetChanged();

                // Only a fresh first page scrolls back to the top; appended pages keep the current
                // scroll position.
                if (pageIndex == 1) {
                    pullScrollview.scrollTo(0, 0);
                }
            }

        }
    }


    @Override
    public void onFailure(Object obj, int code) {
        // Stops the pull spinner and the dialog so the list can be pulled again.
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        // Toggles between all items (state 0) and unread only (state 2). It resets the empty-state
        // text for the new mode, then reloads.
        if (v.getId() == R.id.see_record_linear) {
            //只看未读
            if (state == 0) {
                state = 2;
                mSeeRecordView.setBackgroundResource(R.drawable.choose);
            } else {
                state = 0;
                mSeeRecordView.setBackgroundResource(R.drawable.nochoose);
            }
            initContent();
            pageIndex = 1;
            getData();
        } else if (v.getId() == R.id.clean_record_linear) {
            //一键已读操作
            new AlertDialog(getActivity()).builder().setMsg("是否全部标记为已读？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调取接口
                    setLoadingDiaLog(true);
                    // The response arrives with code 357, and onSuccess answers it by reloading
                    // page 1.
                    _Volley().volleyRequest_GET("/newmobilehandle/calenderprogrammev1.ashx?action=signallread&source=1&tabtype=1", 357, ReportFragment.this);
                }
            }).setNegativeButton("取消", ContextCompat.getColor(getActivity(), R.color.purpose_important_color_212121), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            Intent intent = null;
            // Keeps projectName non-null for the extras below.
            if (TextUtils.isEmpty(projectName)) {
                projectName = "";
            }

            switch (v.getId()) {
                case R.id.tv_create:
                    //添加数据启动activity
                    switch (getClass) {
                        case "tasklist":
                            intent = new Intent(getActivity(), AddMissionActivity.class);
                            intent.putExtra("isRegular", isRegular);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("projectName", projectName);
                            break;
                        case "getpersonallist":
                            intent = new Intent(getActivity(), AddReportActivity.class);
                            intent.putExtra("isRegular", isRegular);
                            intent.putExtra("type", 1);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("projectName", projectName);
                            break;
                        case "dailylist":
                            intent = new Intent(getActivity(), AddReportActivity.class);
                            intent.putExtra("isRegular", isRegular);
                            intent.putExtra("type", 1);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("projectName", projectName);
                            break;
                        case "weeklylist":
                            intent = new Intent(getActivity(), AddReportActivity.class);
                            intent.putExtra("isRegular", isRegular);
                            intent.putExtra("type", 2);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("projectName", projectName);
                            break;
                        case "monthlylist":
                            intent = new Intent(getActivity(), AddReportActivity.class);
                            intent.putExtra("isRegular", isRegular);
                            intent.putExtra("type", 3);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("projectName", projectName);
                            break;
                    }
                    break;
            }
            startActivity(intent);
        }
    }

    /**
     * 滚动到下一条未读
     */
    public void setIndexNoRead() {
        //没有未读时不需要跳转
        if (infoId.size() != 0) {
            // Cycles through the unread ids in load order; maxSize mirrors infoId.size() from the
            // last response. With 3 unread ids, current goes -1 → 0 → 1 → 2 and then wraps to 0.
            // The wrap test runs before the -1 test, so with a single unread id every call lands
            // on 0.
            if ((current + 1) >= maxSize) {
                //回到开始，继续遍历
                current = 0;
            } else if (current == -1) {
                //第一次加载
                current = 0;
            } else {
                current++;
            }
            //当前应该跳转到的id
            int currentId = infoId.get(current);
            int toScroll = 0;
            switch (getClass) {
                case "tasklist":
                    Iterator<Map.Entry<Integer, Integer>> iter = ((MissionAdapter) reportAdapter).getMeasure().entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Integer> element = iter.next();
                        int key = element.getKey();
                        int value = element.getValue();
                        // Sums the heights of the entries the measure map yields before the target
                        // id, adding a 10dp gap for each. With entries of 200px and 300px ahead of
                        // the target and 10dp = 20px, the offset is 200+20+300+20 = 540px. If the
                        // id is not in the map, every entry is summed.
                        if (currentId == key) {
                            break;
                        }
                        //相加传入的是像素值，这里的加一个10dp的距离
                        toScroll = toScroll + value + Utils.dip2px(getActivity(), 10.0F);
                    }
                    break;
                default:
                    Iterator<Map.Entry<Integer, Integer>> iter1 = ((ReoprtAdapter) reportAdapter).getMeasure().entrySet().iterator();
                    while (iter1.hasNext()) {
                        Map.Entry<Integer, Integer> element = iter1.next();
                        int key = element.getKey();
                        int value = element.getValue();
                        if (currentId == key) {
                            break;
                        }
                        //相加传入的是像素值，这里的加一个10dp的距离
                        toScroll = toScroll + value + Utils.dip2px(getActivity(), 10.0F);
                    }
                    break;
            }
            // The offset is in pixels and is applied straight to the inner ScrollView.
            pullScrollview.getRefreshableView().setScrollY(toScroll);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        searchStatus = false;
        pageIndex = 1;
        // Pull-down also clears isFromMain, so later requests send 0 for it.
        isFromMain = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up asks for the next page, which onSuccess appends.
        pageIndex++;
        getData();
    }

    /**
     * 状态集合 选择改变
     */
    private void checkStateChange(LableFlowLayout flowLayout) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            final CheckBox checkBox = (CheckBox) flowLayout.getChildAt(i).findViewById(R.id.cb_content);
            final int finalI = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking a chip also reloads, and taskState keeps the last checked
                        // value.
                        taskState = mStateList.get(finalI).id;
                    }
                    pageIndex = 1;
                    getData();
                }
            });
        }
    }

    /**
     * 根据是否只看未读刷新空列表的提示文案
     */
    private void initContent() {
        createTv.setVisibility(View.VISIBLE);
        // Unread-only mode hides the create button and shows the all-read message. The task list
        // keeps its previous create text.
        if (state == 2) {
            //只看未读 无内容
            switch (getClass) {
                case "tasklist":
                    break;
                case "getpersonallist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";
                    }
                    break;
                case "dailylist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";
                    }
                    break;
                case "weeklylist":
                    if (isRegular == 1) {
                        hintContentStr = "周例会";
                        createStr = "创建周例会";
                    } else {
                        hintContentStr = "周报";
                        createStr = "创建周报";
                    }
                    break;
                case "monthlylist":
                    if (isRegular == 1) {
                        hintContentStr = "月例会";
                        createStr = "创建月例会";
                    } else {
                        hintContentStr = "月报";
                        createStr = "创建月报";
                    }
                    break;
            }
            createTv.setText(createStr);
            createTv.setVisibility(View.GONE);
            hintContentStr = "很棒，汇报都读完了";
        } else {
            switch (getClass) {
                case "tasklist":
                    hintContentStr = "任务";
                    createStr = "创建任务";
                    break;
                case "getpersonallist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";
                    }
                    break;
                case "dailylist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";
                    }
                    break;
                case "weeklylist":
                    if (isRegular == 1) {
                        hintContentStr = "周例会";
                        createStr = "创建周例会";
                    } else {
                        hintContentStr = "周报";
                        createStr = "创建周报";
                    }
                    break;
                case "monthlylist":
                    if (isRegular == 1) {
                        hintContentStr = "月例会";
                        createStr = "创建月例会";
                    } else {
                        hintContentStr = "月报";
                        createStr = "创建月报";
                    }
                    break;
            }
            createTv.setText(createStr);
            // Restores the create text and the empty hint for the full list.
            if (userId > 0) {
                hintContentStr = "当前还未创建过" + hintContentStr + "哦";
            } else {
                hintContentStr = "您当前还未收到过" + hintContentStr + "哦";
            }
        }
    }

}
