/*
 * Shows a paged list of project acceptance records split into three status tabs, with keyword
 * search, pull-to-refresh, filter panels and a detail screen per row. Setup in onCreate first
 * requests the tab data (code 357), and that response selects the first tab and triggers the first
 * list load through getData. getData builds the POST parameters from the search text, the applied
 * filter map, the time, range and position ids, pageIndex and generalIndex. onSuccess routes each
 * response by its request code, and Bind fills mList for the adapter. Search, tab changes, filter
 * picks and the "AllManagementList" event all reset pageIndex to 1 before reloading, so the list
 * is replaced rather than extended.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AcceptanceDispatchListAdapter;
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
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目验收
 */
public class AcceptanceDispatchFragment extends SingleBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,ScreenButtonTabView.onScreenTabCick {

    /**
     * List of acceptance rows, backed by mList through recordAdapter; its item clicks go to
     * onItemClick.
     */
    private SideslipListView gencenter_list;
    private Button mSubmitBtn;
    private SearchView searchView;
    /**
     * Rows shown by recordAdapter; Bind clears it when pageIndex is 1 and appends to it otherwise.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * One-based page number sent with each list request; pull-up increments it, and onFailure
     * rolls it back so the page can be requested again.
     */
    private int pageIndex = 1;
    /**
     * Base list endpoint ending in "tabIndex=", to which getData appends generalIndex.
     */
    private String url;
    private PullToRefreshScrollView mScrollView;
    private AcceptanceDispatchListAdapter recordAdapter;
    /**
     * Selected tab id (0, 1 or 2) appended to url as tabIndex; set by the tab callbacks and the
     * title bar clicks.
     */
    private int generalIndex = 0;
    private Button mStickBtn,mAmapLoc;
    /**
     * Search text sent as keyWord; empty means no keyword filter.
     */
    private String keyWord = "";

    //筛选条件
    private TextView mClearScreenTx;
    private ListViewScroll mTypeChildList;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Filter modules parsed by mScreenBind (time, range, position and others); mScreenList and
     * mUserList hold the same ChangeScreen objects copied out of it for display.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Multi-choice filter groups shown in mTypeChildList, with their selections recorded in
     * selectId.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ChangeScreenAdapter mScreenAdapter;//筛选时间
    /**
     * Options of the filter module currently open in mTypeList; setScreenDataState copies them
     * back into mScreenEntity after a pick.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Users under the position picked in mTypeList, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//记录选择的职务
    private RelativeLayout mListRela;
    private ScrollView mTypeChildView;
    private ListView mTypeList,mChildList;
    private View mViewList;
    /**
     * Flags saying which filter panel is open; a value of 1 decides how an mTypeList click is
     * handled, and setClearNumberScreen(0,0,0,0) marks every panel closed.
     */
    private int isScreen1 = 0,isScreen2 = 0,isScreen3 = 0,isScreen4 = 0;
    /**
     * Guards mScreenBind so filter modules are parsed from the first page of a load only once,
     * until a pull-down refresh sets it back to false.
     */
    private boolean isAddScreen;//是否添加筛选
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Filter choices being edited in the panel, keyed by group name; they only take effect once
     * the submit button copies them into mSubmitSelectId.
     */
    private HashMap<String,String> selectId = new HashMap<>();
    /**
     * Filter choices in effect, read by getData; a missing key is sent as an empty string.
     */
    private HashMap<String,String> mSubmitSelectId = new HashMap<>();

    //时间 范围
    private int timeId,rangeId,postId;
    private String postName,postType;
    /**
     * When 1, every list response or failure is followed by a refresh broadcast carrying mList;
     * the event handler sets it, and nothing in this class sets it back to 0.
     */
    private int isSendBR;//0 为正常搜索 1为跟单后搜索

    //标签栏
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;
    private ScreenButtonTabView tabBtn;
    private View view = null;
    /**
     * Inflates the layout, registers for EventBus events (balanced in onDestroyView), wires the
     * search, tabs, pull-to-refresh and filter lists, and sends the tab request (code 357) whose
     * success handler performs the first list load.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_acceptancedispatch_fragment,null);
        EventBus.getDefault().register(this);
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        mStickBtn = (Button) view.findViewById(R.id.stick_btn);
        mAmapLoc = (Button) view.findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);

        searchView = (SearchView)view.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenButtonTabView) view.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("未派单","未审核","已审核");
        tabBtn.setOnTabClick(this);

        mTitleRecyclerview = (RecyclerView) view.findViewById(R.id.title_recyclerview);

        //筛选
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix the search view may include, so only the typed text
                // is sent.
                keyWord = editcon.replace("&keyword=","");
                getData();
            }
        });

        url = "/newmobilehandle/applyAccept.ashx?action=list&tabIndex=";

        recordAdapter = new AcceptanceDispatchListAdapter(getContext(), mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list,getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (full reset and reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search text, both filter maps and the time, range and
                // position choices, and re-enables filter parsing, so the reload shows the
                // unfiltered first page.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();//清除搜索框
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
                // Requests the next page; Bind appends its rows because pageIndex is then above 1.
                pageIndex++;
                getData();
            }
        });

        //筛选
        mTypeAdapter = new AllCustomerScreenAdapter(getContext(),mScreenTypeEntity,selectId);
        // The type adapter shares selectId with this class, so its selections land directly in
        // that map.
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(getActivity(),mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(),mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The response's content beyond its status is not used: the 357 branch of onSuccess builds
        // three fixed tabs and then calls getData.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=getpietab", 357, this);
        return view;
    }


    /**
     * Sends the list request (code 355) for tab generalIndex and page pageIndex, with
     * Config.pageSize rows per page. Each filter is looked up by group name in mSubmitSelectId and
     * sent as "" when absent, so staged but unsubmitted choices in selectId are ignored.
     */
    public void getData(){
        setLoadingDiaLog(true);
        HashMap<String,String> map = new HashMap<>();
        map.put("keyWord",keyWord);
        // The "客户类型" choice is sent under both projecttype and newProjectType.
        map.put("projecttype",mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("newProjectType",mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent",mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate",mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("measurement",mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount",mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve",mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("state",mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("active",mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source",mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // timeId and rangeId are always sent, as "0" when nothing is picked.
        map.put("datetimescree",timeId + "");
        map.put("scope",rangeId + "");
        if(postId > 0){
            // Position is sent as type and user id joined by "|"; for example type "2" and user 15
            // give "2|15".
            map.put("position",postType + "|" + postId);
        }
        _Volley().volleyStringRequest_POST_PAGE(url + generalIndex,pageIndex,Config.pageSize,355, map, this);
    }

    /**
     * 改变状态成功过后更新
     */
    public void onEventMainThread(String event){
        if(event.equals("AllManagementList")){
            isSendBR = 1;
            // Because pageIndex is 1, Bind replaces mList with the fetched rows rather than
            // appending to them.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void executeLoad() {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
                if(isSendBR == 1){//当跟单后需要发送刷新列表需求
                    // Sends mList with the refresh action so other screens can update their lists.
                    getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
                }
            } else {
                DialogBox.alertFins(getActivity(), josnobj.getString("msg"));
            }
        }else if(code == 357){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status") == 200){

                // Tab ids match the tabIndex values also set by tabLeft, tabCenter and tabRight,
                // in order 0, 1, 2.
                int[] ids = {0, 1,2};
                String[] names = {"未派单","未审核","已审核"};

                mTitleBar.clear();
                for (int i = 0; i < ids.length; i++) {
                    AllTitleBar entity = new AllTitleBar();
                    entity.id = ids[i];
                    entity.name = names[i];
                    // The first tab starts checked, so the initial list is tab 0.
                    if(i == 0){
                        generalIndex = entity.id;
                        entity.isCheck = 1;
                    }
                    mTitleBar.add(entity);
                }

                // With more than one tab, a grid with one column per tab shows them in a single
                // row that cannot scroll; a single tab hides the bar.
                if(mTitleBar.size() > 1){
                    GridLayoutManager manager = new GridLayoutManager(getActivity(),mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    mTitleRecyclerview.setLayoutManager(manager);

                    mTitleAdapter = new WorkersTitleBarAdapter(getActivity(),mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Clicking the already checked tab does nothing; any other click
                            // unchecks all, checks the clicked one, and reloads page 1 of that
                            // tab.
                            if(mTitleBar.get(position).isCheck != 1){
                                for (int i = 0; i < mTitleBar.size(); i++) {
                                    AllTitleBar entity = mTitleBar.get(i);
                                    entity.isCheck = 0;
                                    mTitleBar.set(i,entity);
                                }
                                AllTitleBar entity = mTitleBar.get(position);
                                entity.isCheck = 1;
                                mTitleBar.set(position,entity);
                                mTitleAdapter.notifyDataSetChanged();

                                pageIndex = 1;
                                generalIndex = mTitleBar.get(position).id;
                                getData();
                            }
                        }
                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);
                }else{
                    mTitleRecyclerview.setVisibility(View.GONE);
                }

                // First list load, made only after the tab bar is ready so generalIndex is already
                // set.
                getData();
            }else{
                DialogBox.alertFins(getActivity(), jsonIsTrue.getString("msg"));
            }
        }else if(code == 20872){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On success, posts true on EventBus so subscribers of Boolean events can refresh.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(getActivity(),josnobj.getString("msg"));
            }else {
                DialogBox.alert(getActivity(),josnobj.getString("msg"));
            }
        }else if(code == 732){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On success, shows the message as a toast and reloads the list with the current
                // page and filters.
                ToastUtils.showShortCenterToast(getActivity(), josnobj.getString("msg"));
                getData();
            }else {
                DialogBox.alert(getActivity(),josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(isSendBR == 1){//当跟单后需要发送刷新列表需求
            getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh"));
        }
        Config.setRequestFailure(getActivity(),obj);
        if(pageIndex > 1){
            pageIndex--;
        }
    }

    /**
     * Parses the "data" object of a list response. Page 1 replaces mList and, only on the first
     * load after a reset, also parses the filter modules; later pages append to mList. Rows that
     * parse to null are skipped.
     */
    public void Bind(String json){
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if(pageIndex == 1){
            mList.clear();
            if(!isAddScreen){
                isAddScreen = true;
                mScreenBind(data);
            }
        }
        // A missing "rows" array leaves the list as cleared or as it was, and the adapter is still
        // notified.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if(rows != null){
            for(int i = 0; i < rows.size(); i++){
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    entity.projectName = obj.getString("cspName");//项目名称
                    entity.customerName = obj.getString("clientName");
                    // The project address is stored in companyname, which the list adapter shows.
                    entity.companyname = obj.getString("projectAddress");
                    entity.business = "项目经理:" +obj.getString("programManager");
                    entity.design = "验收监理:" +obj.getString("gcsupervisionName");
                    entity.lables = new ArrayList<>();
                    // Flow steps become coloured labels; a missing projectFlowRows array gives an
                    // empty label list.
                    JSONArray projectFlowRows = JSON.parseArray(obj.getString("projectFlowRows"));
                    if(projectFlowRows != null){
                        for(int k = 0; k < projectFlowRows.size(); k++){
                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                            if(mFlowobj != null){
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }


                    entity.custType = "";//客户类型
                    // The total count is the same for the whole response and is copied onto every
                    // row.
                    entity.custSum = data.getIntValue("totalCount");//总数
                    entity.status = obj.getIntValue("status");//状态
                    entity.statusStr = obj.getString("label");//状态字符串
                    // Empty colours fall back to white text on "#1F79FF".
                    entity.statusfontcolor = TextUtils.isEmpty(obj.getString("color")) ? "#ffffff":obj.getString("color");//状态颜色
                    entity.statusbackcolor = TextUtils.isEmpty(obj.getString("bgcolor")) ? "#1F79FF":obj.getString("bgcolor");//状态背景色

                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    //筛选解析
    public void mScreenBind(JSONObject json){
        mScreenEntity.clear();
        JSONArray rows = JSON.parseArray(json.getString("screeModule"));
        if(rows != null){
            for(int i = 0; i < rows.size(); i++){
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
                                // Uses the parent module's name, so every child of the "职务" module
                                // follows the position shape.
                                if(obj.getString("name").equals("职务")){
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
                                }else{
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

    //筛选解析
    public void mScreenTypeBind(JSONObject json){
        mScreenTypeEntity.clear();
        JSONObject rows = JSON.parseObject(json.getString("data"));
        JSONArray rows1 = JSON.parseArray(rows.getString("rows"));
        if(rows1 != null){
            for(int i = 0; i < rows1.size(); i++){
                JSONObject obj = JSON.parseObject(rows1.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    // number is 3 for every group except "参与活动", which gets 1.
                    entity.number = 3;
                    if(obj.getString("moduleStr").equals("参与活动")){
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
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Applies the staged choices: replaces mSubmitSelectId with selectId, reloads page
                // 1, closes the panel and resets the tab button style.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                startActivity(new Intent(getActivity(),InstalledMapActivity.class));
                break;
            // Tapping the backdrop closes the panel without applying the staged choices.
            case R.id.list_view:
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unchecks every option and empties selectId; filters already applied stay in
                // mSubmitSelectId until submit is pressed.
                for(int i = 0; i < mScreenTypeEntity.size(); i++){
                    for(int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++){
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0,0);
                break;
            default:
                break;
        }
    }

    @Override
    public void tabLeft() {
        //未派单
        pageIndex = 1;
        generalIndex = 0;
        getData();
    }

    @Override
    public void tabCenter() {
        //未审核
        pageIndex = 1;
        generalIndex = 1;
        getData();
    }

    @Override
    public void tabRight() {
        //已审核
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }


    /**
     * Records which filter panel is open; all zeros means none.
     */
    private void setClearNumberScreen(int s1,int s2,int s3,int s4){
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * Copies the options of the module whose name matches content into mScreenList for display;
     * with no match, mScreenList is left unchanged.
     */
    private void setScreenData(String content){
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if(mScreenEntity.get(i).name.equals(content)){
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the matching module so the pick survives the next
     * setScreenData; this replaces the list contents with the same objects.
     */
    private void setScreenDataState(String content){
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if(mScreenEntity.get(i).name.equals(content)){
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the user list of every child named content with mUserList; break ends only the
     * inner loop, so children of later modules are still checked.
     */
    private void setScreenUserDataState(String content){
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for(int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++){
                if(mScreenEntity.get(i).mScreenList.get(k).name.equals(content)){
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unchecks every user under every child of the module named content, so at most one user stays
     * checked after a new pick.
     */
    private void setScreenUserDataClearState(String content){
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if(mScreenEntity.get(i).name.equals(content)){
                for(int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++){
                    for(int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++){
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unchecks all options shown in mTypeList before one is marked, making its choice
     * single-select.
     */
    private void setScreenDataClearState(){
        for(int i = 0; i < mScreenList.size(); i++){
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.gencenter_list){
            AllCustomerList pro = null;
            // A position outside mList is caught and logged, leaving pro null and showing a "no
            // details" toast instead.
            try { pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(getActivity(),"该验收暂无详情！");
            } else {
                // Stores the project name through Config before opening the details screen with
                // the project id.
                Config.setCameraProjectAddress(getActivity(),pro.projectName);
                Intent intt = new Intent(getActivity(), AcceptanceDispatchDetailsActivity.class);
                intt.putExtra("projectId", pro.id);
                startActivity(intt);
            }
        }else if(parent.getId() == R.id.type_list){
            // The open panel decides the meaning: time and range picks set their id and reload at
            // once, while a position pick only fills and shows the user list and waits for a user.
            if(isScreen1 == 1){
                setScreenDataClearState();
                // The ChangeScreen is shared with mScreenEntity, so setting state here marks it
                // there as well.
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position,entity);
                setScreenDataState("时间");
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }else if(isScreen2 == 1){
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position,entity);
                setScreenDataState("范围");
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }else if(isScreen3 == 1){
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position,entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        }else if(parent.getId() == R.id.child_list){
            // The "职务" module is cleared by name, but the new user list is written to children
            // named postName, the position picked in mTypeList.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            // postId above 0 makes getData send postType and this id as the position filter.
            postId = entity.id;
            pageIndex = 1;
            entity.state = 1;
            mUserList.set(position,entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0,0,0,0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }


    /**
     * Installs a swipe menu for rows of view type 2 only; its single "跟单" item opens
     * DocumentaryLogActivity for that row's id.
     */
    void initSwipeMenu(){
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
                // create follow-up item
                SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
                // set item background
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201,
                        206)));
                // set item width
                item1.setWidth(Utils.dp2px(getActivity(), 70));
                // set item title
                item1.setTitle("跟单");
                // set item title fontsize
                item1.setTitleSize(15);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item1);
            }
        };

        gencenter_list.setMenuCreator(creator);

        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // As in onItemClick, an out-of-range position leaves pro null and nothing is
                // opened.
                AllCustomerList pro = null;
                try {
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    switch (index) {
                        case 0:
                            Intent intent = new Intent(getContext(), DocumentaryLogActivity.class);
                            Bundle indata = new Bundle();
                            indata.putString("title", "跟单日志");
                            // The log screen gets the row id, a title and num 2 inside a Bundle
                            // stored under "data".
                            indata.putInt("id", pro.id);
                            indata.putInt("num", 2);
                            intent.putExtra("data", indata);
                            startActivity(intent);
                            break;
                    }

                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * Looks up the filter panel views and registers this fragment as the click listener for the
     * backdrop, the clear link and the submit button.
     */
    private void initScreenView(){
        mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
        mTypeList = (ListView) view.findViewById(R.id.type_list);//分类的上下
        mChildList = (ListView) view.findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) view.findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) view.findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) view.findViewById(R.id.submit_btn);

        mTypeChildView = (ScrollView) view.findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) view.findViewById(R.id.typechild_list);
        mViewList = view.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mList.clear();
        EventBus.getDefault().unregister(this);//取消注册
    }
    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static AcceptanceDispatchFragment newInstance() {
        Bundle bundle = new Bundle();
        AcceptanceDispatchFragment fragment = new AcceptanceDispatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
