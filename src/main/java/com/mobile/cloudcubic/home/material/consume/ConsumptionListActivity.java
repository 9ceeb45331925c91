/*
 * Shows a paged, filterable list of consumption bills and opens a bill's detail or the create
 * screen. getData posts the search keyword and appends the date, position and status filter ids to
 * the list URL; onSuccess routes the response by request code, and Bind fills the list. Pull-down
 * reloads page 1 without a keyword, pull-up asks for the next page, and a failed page request
 * rolls pageIndex back. The filter options are parsed once from the first page-1 response into
 * mScreenEntity. The three tabs then copy one module at a time into mScreenList for the dropdown
 * panel, and choosing an option resets to page 1 and reloads.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both filter lists and the bill list report item taps to this activity, and onItemClick tells
 * them apart by the parent view id; 355 is used as the request code for the list request and for
 * the create screen.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ConsumptionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GeneralTab.onTabCick {
    private ListViewScroll gencenter_list;
    private ConsumptionListAdapter adapter;
    private SearchView searchView;
    private GeneralTab tabBtn;
    // Sent as the keyWord form field on every list request; cleared on pull-down refresh so that
    // refresh keeps the tab filters but drops the search.
    private String keyWord = "";
    // Base list endpoint; getData appends the three filter ids to it on every call.
    private String url;

    // Backs the bill adapter; it is cleared only when a page-1 result arrives, so later pages
    // append to it.
    private List<ConsumptionList> mList = new ArrayList<>();
    // One-based page number; pull-up increments it before the request and the failure paths undo
    // that increment.
    private int pageIndex = 1;

    private PullToRefreshScrollView mScrollView;
    private RelativeLayout mListRela;//筛选界面的主容器
    private ListView mTypeList;//筛选类型
    private ListView mChildList;//筛选子类型
    private View mViewList;
    // Id of the user chosen in the second level of the position filter; it stays 0 until a user is
    // tapped, which also keeps the child list hidden when the position tab opens.
    private int postId;
    // Name of the position type last tapped; setScreenUserDataState uses it to find the entry
    // whose user list is written back.
    private String postName;
    private String postType;
    // isScreen1/2/3 are 1 while the date, position or status panel is open; setClearNumberScreen
    // sets all three together so at most one is 1.
    private int isScreen1;
    private int isScreen3;
    private int isScreen2;
    // Makes mScreenBind run only on the first page-1 response, so later reloads don't rebuild the
    // filter tree and lose the selection marks.
    private boolean isAddScreen;
    // timeId and rangeId are the ids of the chosen date and status options; both default to 0 and
    // are always sent.
    private int timeId;
    private int rangeId;
    // Master copy of every filter module keyed by its name; mScreenList holds the same option
    // objects for the module currently shown.
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    // Users of the position type last tapped, shown in the child list.
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    // Server flag from the list response; only 1 enables the add button and the create screen.
    private int isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("title"))) {
            setTitleContent(this.getIntent().getStringExtra("title"));
        }

        url = "/newmobilehandle/LaborExpendHandler.ashx?action=list";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips any "&keyword=" text from the search input, and resets to page 1 so the
                // results replace the list.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        searchView.setHint("请输入单据号、备注或制单人搜索");

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        adapter = new ConsumptionListAdapter(this, mList, this);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Next page; if the request fails, onSuccess or onFailure steps pageIndex back so
                // the same page is asked for again.
                pageIndex += 1;
                getData();
            }
        });

        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        // These labels match the module names that setScreenData and setScreenDataState search
        // for.
        tabBtn.setContent("单据日期", "全部职务", "所有状态");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);

        //筛选view初始化
        initScreenView();

        //初始化筛选类型列表及选中类型下属列表
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        // initScreenView must have run before this point, because it assigns mTypeList and
        // mChildList.
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Initial load of page 1 with no filters, which also supplies the filter options.
        getData();
    }

    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);//筛选view
        mTypeList = (ListView) findViewById(R.id.type_list);//筛选列表
        mChildList = (ListView) findViewById(R.id.child_list);//筛选子列表
        mViewList = findViewById(R.id.material_list_view);//筛选view下面的透明view
        // The transparent area under the panel closes it through onClick.
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        // Example: timeId 3, postId 0, rangeId 2 gives
        // "…action=list&datetimescree=3&position=0&state=2", with pageIndex and Config.pageSize as
        // paging; code 355 routes the reply to the list branch of onSuccess.
        _Volley().volleyStringRequest_POST_PAGE(url + "&datetimescree=" + timeId + "&position=" + postId + "&state=" + rangeId, pageIndex, Config.pageSize,
                355, map, this);
    }

    //数据返回成功的回调方法
    @Override
    public void onSuccess(String result, int to) {
        // The loading dialog opened in getData is closed here and in onFailure, together with the
        // pull-to-refresh spinner.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);

        if (to == 355) {// 列表
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A non-200 reply undoes the pull-up increment so the failed page is not skipped.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (to == 5717) {// 删除
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        }
    }

    //数据返回失败的回调方法
    @Override
    public void onFailure(Object e, int to) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests roll the page back; page 1 is never decremented.
        if (to == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(this, e);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consumption_list_main);
    }

    @Override
    protected String setTitleString() {
        return "消耗单列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The create screen opens only when the last list response reported isCreate 1; a result
        // of 293 from it reloads page 1 in onActivityResult.
        if (isCreate == 1) {
            startActivityForResult(new Intent(this, NewConsumptionListActivity.class), 355);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355 && resultCode == 293) {
            pageIndex = 1;
            getData();
        }
    }

    public void Bind(String result) {
        JSONObject jsonobject = JSON.parseObject(result);

        // The data field is read as a string and parsed again into the object that holds isCreate,
        // rows and screeModule.
        JSONObject json = JSON.parseObject(jsonobject.getString("data"));

        isCreate = json.getIntValue("isCreate");
        // The add icon is only set here, never removed, so it stays once any response has enabled
        // it.
        if (isCreate == 1) {
            setOperationImage(R.mipmap.icon_all_add);
        }

        JSONArray jsonArray = JSON.parseArray(json.getString("rows")); // 把列表数据转为数组
        // Page 1 replaces the rows (a refresh or a filter change), and pages above 1 append to
        // them.
        if (pageIndex == 1) {
            mList.clear();

            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(json);
            }
        }

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each row is parsed again from its string form; null rows are skipped, and billNo
                // and createUserName map to numberStr and name.
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                if (obj != null) {
                    ConsumptionList entity = new ConsumptionList();
                    entity.id = obj.getIntValue("id");
                    entity.projectId = obj.getIntValue("projectId");
                    entity.operateBtn = obj.getIntValue("operateBtn");
                    entity.numberStr = obj.getString("billNo");
                    entity.projectName = obj.getString("projectName");
                    entity.name = obj.getString("createUserName");
                    entity.createDate = obj.getString("createTime");

                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("statusStr");
                    entity.fontColor = obj.getString("color");

                    mList.add(entity);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //第一次的筛选数据
    public void mScreenBind(JSONObject jsons) {
        mScreenEntity.clear();
        //jsons即屏幕的数据
        JSONArray jsonsArray = JSON.parseArray(jsons.getString("screeModule"));
        if (jsonsArray != null) {
            for (int i = 0; i < jsonsArray.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonsArray.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity mScreenData = new AllCustomerEntity();
                    mScreenData.name = obj.getString("name");
                    //类型下面的子类型，封装到一个list再封装至其父部类的screenList里面
                    mScreenData.mScreenList = new ArrayList<>();

                    //二类Bean（服务于第一个Bean）
                    JSONArray jsonChilArray = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (jsonChilArray != null) {
                        for (int k = 0; k < jsonChilArray.size(); k++) {
                            JSONObject childobj = JSON.parseObject(jsonChilArray.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilData = new ChangeScreen();
                                // Only the position module reads type and userRows; other modules'
                                // options get an id, state 0 and an empty userList, so the loops
                                // over userList never meet a null list.
                                if (obj.getString("name").equals("全部职务")) {
                                    chilData.name = childobj.getString("str");
                                    //定义最里层筛选的类型（如：type：2）
                                    chilData.type = childobj.getString("type");
                                    //定义最底层部门筛选数据list
                                    chilData.userList = new ArrayList<>();

                                    JSONArray jsonUserArray = JSON.parseArray(childobj.getString("userRows"));
                                    if (jsonUserArray != null) {
                                        for (int j = 0; j < jsonUserArray.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(jsonUserArray.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen screenData = new ChangeScreen();
                                                screenData.id = userobj.getIntValue("id");
                                                screenData.name = userobj.getString("userName");
                                                //二类Bean中储存了部门筛选的数据集合（可根据传递进来的userRows调用）
                                                chilData.userList.add(screenData);
                                            }
                                        }
                                    }
                                } else {
                                    chilData.id = childobj.getIntValue("id");
                                    chilData.name = childobj.getString("str");
                                    chilData.state = 0;
                                    chilData.userList = new ArrayList<>();
                                }
                                mScreenData.mScreenList.add(chilData);
                            }
                        }
                    }
                    mScreenEntity.add(mScreenData);
                }
            }
        }
    }

    //筛选单据日期
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);//类型单独先显示
        mChildList.setVisibility(View.GONE);//先隐藏子类型
        // Opening this tab marks the other panels closed and swaps the panel's options to the date
        // module. For example, with the position panel open, one tap sets the flags to (1,0,0) and
        // shows the date options. A second tap on the same tab closes the panel.
        if (isScreen1 == 0) {//this.isScreen1 = 0：为关闭 default = 1 ：为打开 (第一个筛选按钮)
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("单据日期");
            mListRela.setVisibility(View.VISIBLE);//显示筛选view
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    //筛选全部职务
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        // The user list is shown again only if a user was already chosen (postId > 0).
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("全部职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    //筛选所以状态
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("所有状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    //设置各筛选按钮的打开状态
    private void setClearNumberScreen(int sc1_0, int sc23_0, int sc32_0, int caseScreen) {
        this.isScreen1 = sc1_0;
        this.isScreen2 = sc23_0;
        this.isScreen3 = sc32_0;
    }

    //将从服务器获取的数据添加至外层view的List
    private void setScreenData(String state) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(state)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //改变外层父类数据
    private void setScreenDataState(String state) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(state)) {//判断模块
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //改变内存二级状态
    private void setScreenUserDataState(String state) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(state)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //清空所以状态(最内层)
    private void setScreenUserDataClearState(String state) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(state)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    //清空所有状态(最外层)
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_list_view://筛选下面的透明view
                // Tapping outside the panel closes it without changing any filter.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.type_list) {
            // Date option: for example, tapping an option whose id is 5 sets timeId to 5, marks
            // only that option, closes the panel and reloads page 1.
            if (isScreen1 == 1) {//单据日期
                setScreenDataClearState();
                ChangeScreen data = mScreenList.get(position);
                timeId = data.id;
                data.state = 1;
                mScreenList.set(position, data);
                setScreenDataState("单据日期");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();

                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                setScreenDataClearState();
                ChangeScreen data = mScreenList.get(position);
                rangeId = data.id;
                data.state = 1;
                mScreenList.set(position, data);
                setScreenDataState("所有状态");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();

                pageIndex = 1;
                getData();
            } else if (isScreen2 == 1) {//全部职务
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();

                ChangeScreen data = mScreenList.get(position);
                postName = data.name;
                postType = data.type;
                mUserList.clear();
                mUserList.addAll(data.userList);
                data.state = 1;
                mScreenList.set(position, data);

                setScreenDataState("全部职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {//筛选的第三层
            // A user tap sets postId, writes the marks back under postName, closes the panel and
            // reloads page 1.
            setScreenUserDataClearState("全部职务");//精确到指定模块

            ChangeScreen data = mUserList.get(position);
            postId = data.id;
            data.state = 1;
            mUserList.set(position, data);

            setScreenUserDataState(postName);

            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();

            pageIndex = 1;
            getData();
        } else {//内容详情
            // Any other list is the bill list; position indexes mList directly and the bill's id
            // and status are passed to the detail screen.
            ConsumptionList rep = mList.get(position);
            Intent intent = new Intent(this, ConsumptionListSDetailsActivity.class);
            intent.putExtra("id", rep.id);
            intent.putExtra("state", rep.status);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter panel; only when no panel is open does it finish
            // the activity. Both paths return false.
            if (mListRela.getVisibility() == View.VISIBLE) {//列表筛选
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
