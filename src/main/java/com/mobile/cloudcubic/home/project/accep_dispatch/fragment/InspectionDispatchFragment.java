/*
 * Shows a paged, searchable list of inspection-dispatch records from the applyAccept handler, with
 * a drop-down filter panel opened from tab buttons. onCreate wires the views, then requests the
 * filter modules (code 357). When they arrive, mScreenBind caches them and getData fetches the
 * first page (code 355), which Bind turns into AllCustomerList rows. Search, pull-to-refresh, tab
 * taps and filter picks each change shared query fields (keyWord, timeId, rangeId,
 * postType/postId, mSubmitSelectId, generalIndex, pageIndex) and then call getData again. The
 * isScreen1..4 flags record which tab's panel is open, so onItemClick knows which field a picked
 * row sets.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchListAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 验收派工片段
 */
public class InspectionDispatchFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick  {
    private SearchView searchView;
    /**
     * Base request path ending in "tabIndex="; getData appends generalIndex to form its value,
     * e.g. "...&tabIndex=0".
     */
    private String url;
    /**
     * Main result list; it also accepts a swipe menu through initSwipeMenu.
     */
    private SideslipListView gencenter_list;
    private InspectionDispatchListAdapter recordAdapter;
    /**
     * Rows shown by recordAdapter. Bind replaces it on page 1 and appends to it on later pages,
     * and the refresh broadcast carries the whole list.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private ListView mTypeList, mChildList;//左边列表 右边列表
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;//左右列表适配器
    private boolean isAddScreen;//判断是否添加了筛选条件
    private ScrollView mTypeChildView;//显示子项列表
    private ListViewScroll mTypeChildList;
    private View mViewList;//用于点击后隐藏筛选条件
    private Button mStickBtn, mSubmitBtn, mAmapLoc;
    private TextView mClearScreenTx;//清除筛选条件
    private ScreenTermTabView tabBtn;
    private RecyclerView mTitleRecyclerview;
    private RelativeLayout mListRela;
    private WorkersTitleBarAdapter mTitleAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;//右边类别适配器
    /**
     * pageIndex is 1-based and goes up on pull-up. generalIndex is the tabIndex query value; it
     * starts at 0 and tabRight sets it to 2.
     */
    private int pageIndex = 1, generalIndex = 0;
    private String keyWord = "";//搜索条件
    /**
     * Set to 1 by the "AllManagementList" event and never reset here, so from then on every list
     * response or failure sends the refresh broadcast.
     */
    private int isSendBR;//是否发送广播
    /**
     * Filter groups parsed from the screemodule response, matched by group name; setScreenData
     * copies one group's options into mScreenList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Category groups shown by mTypeAdapter, filled by mScreenTypeBind; the clear action resets
     * their state flags.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//左边列表集合
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//右边列表集合
    /**
     * selectId is the working selection handed to mTypeAdapter. mSubmitSelectId is the copy taken
     * on submit, and getData reads only that copy.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    /**
     * A value of 1 marks the tab whose panel is open; setClearNumberScreen writes all four at
     * once, so at most one is normally 1.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//记录状态
    /**
     * timeId is sent as "state" and rangeId as "sort"; postId is sent only when positive, combined
     * with postType as "position".
     */
    private int timeId, rangeId, postId;
    private String postName, postType;
    /**
     * Inflated root kept so initScreenView can look up the filter panel views after onCreate
     * inflates it.
     */
    private View view = null;

    /**
     * Builds the screen, then starts the filter-module request; the list request waits until that
     * response arrives.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_inspectiondispatch_fragment, null);
        // Registration is paired with unregister in onDestroyView; String events then reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        gencenter_list = view.findViewById(R.id.gencenter_list);
        mStickBtn = view.findViewById(R.id.stick_btn);//置顶
        mAmapLoc = view.findViewById(R.id.amap_locentri);//点击进入地图
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = view.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = view.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("巡检状态", "巡检排序", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.VISIBLE);
        mTitleRecyclerview = view.findViewById(R.id.title_recyclerview);
        mTitleRecyclerview.setVisibility(View.GONE);
        // Must run before the adapter setup further down, because mTypeChildList, mTypeList and
        // mChildList are only assigned inside initScreenView.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search always restarts at page 1 so Bind replaces the list instead of
                // appending.
                pageIndex = 1;
                // Strips a "&keyword=" prefix if the search view supplies one, leaving only the
                // typed text.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        url = "/newmobilehandle/applyAccept.ashx?action=checklist&tabIndex=";
        recordAdapter = new InspectionDispatchListAdapter(getContext(), mList);
        gencenter_list.setAdapter(recordAdapter);
        // Gives the result list its empty-state view when no rows are loaded.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets every query field and both selection maps, so the reload is
                // unfiltered; generalIndex is not reset, so a tab picked through tabRight stays in
                // force.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page; if the request fails, onFailure steps pageIndex back so
                // a retry asks for the same page.
                pageIndex++;
                getData();
            }
        });
        // mTypeAdapter is given the same selectId map, so the submit action in onClick copies
        // whatever selections are in it.
        mTypeAdapter = new AllCustomerScreenAdapter(getContext(), mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(getActivity(), mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        // Both panel lists route to this fragment's onItemClick, which tells them apart by the
        // parent's id.
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(), mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // Only the filter modules are requested here; the list is fetched after they arrive, when
        // the 357 branch of onSuccess calls getData.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=screemodule", 357, this);
        return view;
    }

    //搜索和筛选条件查询
    public void getData(){
        // Builds the POST parameters from the shared query state; every caller sets pageIndex
        // first, usually to 1.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        // Filters not yet submitted send an empty string rather than being left out.
        map.put("projecttype", mSubmitSelectId.get("巡检状态") == null ? "" : mSubmitSelectId.get("巡检状态"));
        map.put("newProjectType", mSubmitSelectId.get("排序") == null ? "" : mSubmitSelectId.get("排序"));
        map.put("state", timeId + "");
        map.put("sort", rangeId + "");
        // Example: postType "2" and postId 15 send position "2|15"; with postId 0 the parameter is
        // not sent at all.
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // Request code 355 routes the response to Bind in onSuccess; pageIndex and Config.pageSize
        // select the page.
        _Volley().volleyStringRequest_POST_PAGE(url + generalIndex, pageIndex, Config.pageSize, 355, map, this);
    }

    public void onEventMainThread(String msg) {
        // Only this exact message triggers a load. It reloads from page 1 and turns on the refresh
        // broadcast for every later response.
        if (msg.equals("AllManagementList")) {
            isSendBR = 1;
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Nothing is loaded here; loading starts from onCreate.
     */
    @Override
    protected void executeLoad() {
    }

    /**
     * Dispatches by request code. Loading and refresh indicators are closed first for every code,
     * so a response with an unknown code still ends the spinner.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            // A "status" of 200 marks success; any other value shows the server's "msg".
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                // The extra holds the whole mList, i.e. all pages loaded so far, not only the
                // newest page.
                if (isSendBR == 1) {
                    getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alertFins(getActivity(), josnobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The filter data must be cached before the first list request, because the tab
                // handlers read mScreenEntity.
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                mScreenBind(data);
                getData();
            } else {
                DialogBox.alertFins(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Posts a Boolean to EventBus; it does not reach onEventMainThread here, which
                // takes a String.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(getActivity(), josnobj.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), josnobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(),josnobj.getString("msg"));
                // On success the list is reloaded with the current pageIndex and filters.
                getData();
            } else {
                DialogBox.alert(getActivity(), josnobj.getString("msg"));
            }
        }
    }

    /**
     * On failure the refresh broadcast is still sent when enabled, so a listener receives the list
     * as it stood.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(getActivity(), obj);
        // Undoes the pull-up increment; page 1 is never decremented, so pageIndex stays at least
        // 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Turns data.rows into AllCustomerList entries. Values go into fields by position, not by
     * name: projectAddress into projectName, planDate into companyname, realDate into service,
     * clientName into gcName, and so on.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // Page 1 replaces the list; any later page is appended to the rows already shown.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is re-parsed from its string form; rows that parse to null are skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("checkid");
                    entity.projectName = obj.getString("projectAddress");
                    entity.customerName = obj.getString("gcsupervisionName");
                    entity.companyname = obj.getString("planDate");
                    entity.business = obj.getString("name");
                    entity.service = obj.getString("realDate");
                    entity.gcName = obj.getString("clientName");
                    entity.jlName = obj.getString("programManager");
                    entity.bgcolor = obj.getString("color");
                    entity.lables = new ArrayList<>();
                    // Flow labels become FlowLayoutEntity tags; a row with no projectFlowRows
                    // keeps an empty label list.
                    JSONArray projectFlowRows = JSON.parseArray(obj.getString("projectFlowRows"));
                    if (projectFlowRows != null) {
                        for (int k = 0; k < projectFlowRows.size(); k++) {
                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }
                    entity.custType = "";
                    // Every row carries the same server total, data.totalCount.
                    entity.custSum = data.getIntValue("totalCount");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("label");
                    // Empty colors fall back to defaults: no "color" gives font "#ffffff", no
                    // "bgcolor" gives background "#1F79FF".
                    entity.statusfontcolor = TextUtils.isEmpty(obj.getString("color")) ? "#ffffff" : obj.getString("color");
                    entity.statusbackcolor = TextUtils.isEmpty(obj.getString("bgcolor")) ? "#1F79FF" : obj.getString("bgcolor");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from the module rows. The group named 职务 gets two levels (options
     * with a type and a nested user list); every other group gets flat options with an id and
     * state 0.
     */
    public void mScreenBind(JSONObject json) {
        // Clearing first makes a repeat call replace the groups instead of duplicating them.
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                if (obj.getString("name").equals("职务")) {
                                    // 职务 options keep no id; their users carry the ids that later
                                    // become postId.
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<>();
                                    JSONArray userRows = JSON.parseArray(childobj.getString("userRows"));
                                    if (userRows != null) {
                                        for (int j = 0; j < userRows.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(userRows.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userobj.getIntValue("id");
                                                userEntity.name = userobj.getString("userName");
                                                chilEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else {
                                    chilEntity.id = childobj.getIntValue("id");
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.state = 0;
                                    chilEntity.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Takes the full response object and reads its "data" itself, unlike mScreenBind, which is
     * handed "data" already.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    // number is 3 for each group except the one named 参与活动, which gets 1.
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleArr"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // mScreenTypeEntity is the list mTypeAdapter was built with, so this refreshes the
        // category panel in place.
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the panel buttons, the backdrop and the scroll-to-top button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                //提交
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                // Resetting the flags lets the next tab tap open a panel rather than close one.
                setClearNumberScreen(0, 0, 0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(getActivity(), InstalledMapActivity.class));
                break;
            case R.id.list_view:
                //点击空白位置 筛选条件消失
                setClearNumberScreen(0, 0, 0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                //清除
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                // Scrolls the refreshable ScrollView back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    //tab左 巡检状态
    @Override
    public void tabLeft() {
        // Toggles the status panel: with isScreen1 at 0 it loads the 巡检状态 options and opens; a
        // second tap finds it at 1 and closes. Opening zeroes the other flags.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0,0, 0);
            setScreenData("巡检状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    //tab中 巡检排序
    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, but for the options of the group named 排序, tracked by isScreen2.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1,0, 0);
            setScreenData("排序");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    //tab右
    @Override
    public void tabRight() {
        // Switches the tabIndex query value to 2 and reloads from page 1, keeping search and
        // filters.
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }

    @Override
    public void tabRight1() {

    }

    /**
     * Writes all four panel flags in one call, which keeps only the chosen panel marked open.
     */
    private void setClearNumberScreen(int s1, int s2,int s3, int s4) {
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    //填充数据
    private void setScreenData(String content) {
        // Copies the references of the matching group's options, so state set on mScreenList items
        // also changes mScreenEntity. If no group matches, mScreenList keeps its previous
        // contents.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //调整选择状态
    private void setScreenDataState(String content) {
        // Writes mScreenList back into the named group so the chosen state is kept when the panel
        // is reopened.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //调整选择状态
    private void setScreenUserDataState(String content) {
        // Finds the option named content in any group and replaces its user list with mUserList.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //清除选择状态
    private void setScreenUserDataClearState(String content) {
        // Resets the state of every user under every option of the named group, then stops at that
        // first matching group.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (!mScreenEntity.get(i).name.equals(content)) {
                continue;
            }
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++ ) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                }
            }
            break;
        }
    }

    //左边数据清除状态
    private void setScreenDataClearState() {
        // Single choice: every option is unmarked before the tapped one is marked.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * Handles taps on three lists, told apart by the parent id: results, panel options and 职务
     * users.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            try {
                // A position outside mList leaves pro null, and the user sees a toast instead of a
                // crash.
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(getActivity(), "该巡检暂无详情！");
            } else {
                // Stores the row's projectName (which holds projectAddress) in Config before
                // opening details; "projectId" carries the row's checkid.
                Config.setCameraProjectAddress(getActivity(), pro.projectName);
                Intent intt = new Intent(getActivity(), InspectionDispatchDetailsActivity.class);
                intt.putExtra("projectId", pro.id);
                startActivity(intt);
            }
        } else if (parent.getId() == R.id.type_list) {
            // isScreen1 means the status panel is open: the tapped option's id becomes timeId and
            // the list reloads from page 1.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("巡检状态");
                setClearNumberScreen(0, 0,0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("排序");
                setClearNumberScreen(0, 0,0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // For 职务 no reload happens yet: it records postName and postType and shows that
                // option's users in the child list for a second pick.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a user clears every user mark in 职务, marks this one, and reloads with
            // position postType|postId.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            postId = entity.id;
            pageIndex = 1;
            entity.state = 1;
            mUserList.set(position, entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0,0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Adds one grey 70dp "跟单" item only to rows whose view type is 2. Tapping it opens
     * DocumentaryLogActivity with a Bundle under "data" holding a title, the row id and num 2.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getActivity());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                item1.setWidth(Utils.dp2px(getActivity(), 70));
                item1.setTitle("跟单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                AllCustomerList pro = null;
                try {
                    // A position outside mList leaves pro null, and the tap is then ignored.
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro == null) {
                } else
                    switch (index) {
                        case 0:  //跟单日志
                            Intent intent = new Intent(getContext(), DocumentaryLogActivity.class);
                            Bundle indata = new Bundle();
                            indata.putString("title", "跟单日志");
                            indata.putInt("id", pro.id);
                            indata.putInt("num", 2);
                            intent.putExtra("data", indata);
                            startActivity(intent);
                            break;
                    }
                // Returning false lets the list handle the menu after the click as it does by
                // default.
                return false;
            }
        });
    }

    /**
     * Looks up the filter panel views in the inflated root, so it can only run after view is set
     * in onCreate.
     */
    private void initScreenView() {
        mListRela = view.findViewById(R.id.list_rela);
        mTypeList = view.findViewById(R.id.type_list);
        mChildList = view.findViewById(R.id.child_list);
        mTypeChildView = view.findViewById(R.id.typechild_view);
        mClearScreenTx = view.findViewById(R.id.clear_screen_tx);
        mSubmitBtn = view.findViewById(R.id.submit_btn);
        mTypeChildView = view.findViewById(R.id.typechild_view);
        mTypeChildList = view.findViewById(R.id.typechild_list);
        mViewList = view.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 设置页面销毁时
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with the register in onCreate, so the bus holds no reference once
        // the view is gone.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建实例
     */
    public static InspectionDispatchFragment newInstance() {
        // Attaches an empty argument Bundle; the fragment reads no arguments.
        Bundle bundle = new Bundle();
        InspectionDispatchFragment fragment = new InspectionDispatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


}
