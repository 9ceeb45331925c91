/*
 * Shows one tab of a project's service complaints as a paged list, filtered by two dropdowns:
 * question type and evaluation status. Arguments set the tab and project, then getData requests a
 * page (code 732) while a category request (code 355) feeds mScreenBind, which builds the filter
 * model in mScreenEntity; onSuccess dispatches every response by its code. Filter taps update
 * typeId, scoreId or scoretype, reset pageIndex and call getData again, so these fields, pageIndex
 * and isScreen1/isScreen2 are the state every method shares. A panel has options to show only
 * after the 355 response has been bound.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ServiceComplaintHomeAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ComplaintInfo;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 服务与投诉首页碎片
 */
public class ServiceComplaintHomeFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2
        , AdapterView.OnItemClickListener, View.OnClickListener, ScreenTermTabView.onScreenTabCick {

    private LinearLayout contentLine;
    private RelativeLayout noConentRela;

    private SideslipListView questionLv;
    private TextView tv_submit;
    /**
     * Tab flag read from arguments: 99 reveals the header add button, and any non-zero value makes
     * executeLoad start the requests.
     */
    private int index;
    /**
     * Sent as the tabindex query parameter; when it is 0 the first page and the categories are
     * requested directly in onCreate.
     */
    private int indexId;
    /**
     * Backing rows for the complaint adapter; a page-1 response replaces them and later pages are
     * appended.
     */
    private ArrayList<ComplaintInfo> list = new ArrayList<>();
    private PullToRefreshScrollView pullScrollview;
    private ServiceComplaintHomeAdapter adapter;
    /**
     * Reset to 1 by a pull-down or any filter change, raised by one on each pull-up.
     */
    private int pageIndex = 1;//页码
    private TextView submitTv2;
    private ScreenTermTabView tabBtn;          //筛选Tab
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private ListView mChildList;
    private View mViewList;

    /**
     * 1 while the question-type panel is open; onItemClick also reads it to decide which filter a
     * tap belongs to, treating 0 as the evaluation panel.
     */
    private int isScreen1;
    /**
     * 1 while the evaluation-status panel is open; both flags at 0 means no panel is open.
     */
    private int isScreen2;
    //筛选按钮显示
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Parent rows of the open panel, copied from one group of mScreenEntity by setScreenData.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Child rows of the tapped parent, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private String typeStr; //下拉框(问题类型)内容
    private String scoreStr;//下拉框(评价状态)内容
    private int typeId; //问题类型id
    private int scoreId; //评分星级id
    private int scoretype; //评价状态id
    /**
     * Row index of a pending swipe delete, or -1 when none; read when the 20872 response arrives.
     */
    private int removePosition = -1;
    private int projectid;//项目id
    private String projectName;//项目名称

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_servicecomplainthome_fragment, container, false);
        // Needed for onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);//订阅
        Bundle bundle = getArguments();
        // Reads the arguments from newInstance; the two-argument overload leaves projectid at
        // Bundle's default 0 and projectName null.
        index = bundle.getInt("index");
        indexId = bundle.getInt("id");
        projectid = bundle.getInt("projectid");
        projectName = bundle.getString("projectName");
        initView(v);
        if (index == 99) {
            tv_submit.setVisibility(View.VISIBLE);
        }
        //初始化筛选项
        if (indexId == 0) {
            // The tab with indexId 0 loads as soon as its view exists; other tabs wait for
            // executeLoad.
            getData();
            // Category response, code 355, is handed to mScreenBind to build both filter groups.
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1&fromtype=1&projectid=" + projectid, 355, this);
        }
        return v;
    }

    @Override
    protected void executeLoad() {
        if (index != 0) {
            getData();
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1&fromtype=1&projectid=" + projectid, 355, this);
        }
    }

    //请求数据
    private void getData() {
        // The dialog is closed in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Every active filter is sent on each request, e.g. with no filter chosen: categoryid=0,
        // score=0, scoretype=0. Page number and Config.pageSize go as separate paging arguments,
        // and the reply comes back as code 732.
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/client/myclientadvice.ashx?action=getadvicelistv1&fromtype=1&tabindex=" + indexId + "&categoryid=" + typeId + "&score=" + scoreId + "&scoretype=" + scoretype + "&projectid="+projectid, pageIndex, Config.pageSize, 732, this);
    }

    private void initView(View v) {

        tabBtn = (ScreenTermTabView) v.findViewById(R.id.tabBtn_view);
        // Only the first two tabs get labels; tabRight and tabRight1 below do nothing.
        tabBtn.setContent("问题类型", "评价状态", "", "");
        tabBtn.setSettingTable(1,1,0,0);
        tabBtn.setOnTabClick(this);
        //添加按钮
        tv_submit = (TextView) v.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        //筛选按钮显示
        mListRela = (RelativeLayout) v.findViewById(R.id.list_rela);
        mTypeList = (ListView) v.findViewById(R.id.type_list);
        mChildList = (ListView) v.findViewById(R.id.child_list);
        mViewList = v.findViewById(R.id.list_view);
        // Tapping the area around the filter lists closes the panel without changing any filter;
        // see onClick.
        mViewList.setOnClickListener(this);


        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), pullScrollview);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH,true);

        submitTv2 = (TextView) v.findViewById(R.id.tv_submit2);
        questionLv = (SideslipListView) v.findViewById(R.id.lv_question);
        ScrollConstants.setListViewEmpty(questionLv, getActivity());
        noConentRela = (RelativeLayout) v.findViewById(R.id.real_nocontent);
        contentLine = (LinearLayout) v.findViewById(R.id.line_content);
        submitTv2.setOnClickListener(this);
        adapter = new ServiceComplaintHomeAdapter(getContext(), list);
        questionLv.setAdapter(adapter);
        // This fragment listens to all three lists; onItemClick tells them apart by parent id.
        questionLv.setOnItemClickListener(this);

        //筛选(Start)
        //父Adapter
        mScreenAdapter = new ChangeScreenAdapter(getActivity(), mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        //子Adapter
        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(), mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        //筛选(End)
    }

    /**
     * event事件接收
     */
    public void onEventMainThread(Integer aBoolean) {
        // Any Integer event reloads the current page after 500 ms; the event value itself is
        // ignored.
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                getData();
            }
        }.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull indicator closes at once, before the request returns.
        refreshView.onRefreshComplete();
        // Page 1 makes onSuccess clear the list before adding rows.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.onRefreshComplete();
        // Rows of the next page are appended, since only page 1 clears the list.
        pageIndex++;
        getData();
    }

    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        // The child list stays visible only if a question-type child was already chosen.
        if (typeId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        // A closed left panel opens and marks the center one closed; tapping the tab again closes
        // it and clears the tab style.
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0);
            // Fills the parent list from the question-type group.
            setScreenData("问题类型");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        // The star child list is kept only when a star rating is already selected.
        if (scoreId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        // Same toggle as tabLeft, for the evaluation-status panel.
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1);
            setScreenData("评价状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
    }

    @Override
    public void tabRight1() {
    }

    private void setClearNumberScreen(int v1, int v2) {
        // Records which panel is open: (1,0) left, (0,1) center, (0,0) none.
        isScreen1 = v1;
        isScreen2 = v2;
    }

    /**
     * 从集合中取出筛选数据(父)
     */
    private void setScreenData(String screenName) {
        // First group whose name matches wins; if the categories have not been bound yet nothing
        // is found and the parent list keeps its old rows.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screenName)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 将筛选数据保存至集合中(父)
     */
    private void setScreenDataState(String userName) {
        // Writes the visible parent rows back into the named group, so a parent selection survives
        // closing and reopening the panel.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(userName)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 将筛选数据保存至集合中(子)
     */
    private void setScreenUserDataState(String userName) {
        // The break only leaves the inner loop, so a parent with this name in every group gets its
        // children replaced by mUserList.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(userName)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 将筛选数据保存至集合中(子),个别去掉选中状态
     */
    private void setScreenUserDataClearState(String userName) {
        // Clears the selection of every child under every parent of the named group, so after the
        // next mark only one child in the group is selected.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(userName)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * 将筛选数据保存至集合中(父),所有去掉选中状态
     */
    private void setScreenDataClearState() {
        // Clears only the visible parent rows; setScreenDataState later saves them into the group.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * ListView监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap on a parent row of the open filter panel.
        if (parent.getId() == R.id.type_list) {
            mChildList.setVisibility(View.VISIBLE);
            //主Item选中状态去除
            setScreenDataClearState();
            // Position indexes mScreenList because that list backs mTypeList.
            ChangeScreen mList = mScreenList.get(position);
            if (isScreen1 == 1) {
                typeStr = mList.name;
            } else {
                scoreStr = mList.name;
            }
            mUserList.clear();
            // The tapped parent's children fill the child list.
            mUserList.addAll(mList.userList);
            mList.state = 1;
            mScreenList.set(position, mList);
            //筛选(Start)
            if (isScreen1 == 1) {
                setScreenDataState("问题类型");
                // Only the "不限" parent (id 0) applies at once, clearing typeId; other parents wait
                // for a child tap, and typeId keeps its old value until then.
                if (mList.id == 0) {
                    typeId = 0;
                    pageIndex = 1;
                    setClearNumberScreen(0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                    //刷新数据
                    getData();
                }
            } else {
                setScreenDataState("评价状态");
                // The parent id becomes scoretype and any star choice is dropped. Ids 0 and 1 have
                // no children, so they reload right away; id 2 waits for a star, e.g. tapping it
                // then "4星满意" sends score=4&scoretype=2.
                scoretype = mList.id;
                //恢复初始状态
                scoreId = 0;
                if (mList.id == 0 || mList.id == 1) {
                    pageIndex = 1;
                    setClearNumberScreen(0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                    //刷新数据
                    getData();
                }
            }
            mScreenUserAdapter.notifyDataSetChanged();
        } else if (parent.getId() == R.id.child_list) {
            // Clears selection in the visible child rows before marking the tapped one.
            for (int i = 0; i < mUserList.size(); i++) {
                ChangeScreen mList = mUserList.get(i);
                mList.state = 0;
                mUserList.set(i, mList);
            }
            if (isScreen1 == 1) {
                // Clears stored states in the group, then marks the child and saves the children
                // under the parent named typeStr, set by the earlier parent tap.
                setScreenUserDataClearState("问题类型");
                ChangeScreen mList = mUserList.get(position);
                typeId = mList.id;
                mList.state = 1;
                mUserList.set(position, mList);
                setScreenUserDataState(typeStr);
            } else {
                setScreenUserDataClearState("评价状态");
                ChangeScreen mList = mUserList.get(position);
                scoreId = mList.id;
                mList.state = 1;
                mUserList.set(position, mList);
                setScreenUserDataState(scoreStr);
            }
            // Every child tap restarts at page 1, closes the panel and reloads.
            pageIndex = 1;
            setClearNumberScreen(0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            //刷新数据
            getData();
            //筛选(End)
        } else {
            // A complaint row: opens its detail with the complaint id and its pjstatus value.
            Intent intent = new Intent(getContext(), ServiceComplaintDetailActivity.class);
            intent.putExtra("id", list.get(position).id);
            intent.putExtra("juadgeStatus", list.get(position).pjstatus);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs for every response code, so the loading dialog always closes.
        setLoadingDiaLog(false);
        JSONObject jb = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and skips all handling below.
        if (jb.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jb.getString("msg"));
        } else {
            if (code == 732) {
                // Page 1 replaces the list; later pages are appended.
                if (pageIndex == 1)
                    list.clear();
                JSONObject jsonData = jb.getJSONObject("data");
                JSONArray pageArray = jsonData.getJSONArray("rows");
                // An empty or absent rows array adds nothing, so a pull-up past the last page
                // leaves the list as it was.
                if (pageArray != null && pageArray.size() > 0) {
                    for (int i = 0; i < pageArray.size(); i++) {
                        JSONObject obj = pageArray.getJSONObject(i);
                        ComplaintInfo info = new ComplaintInfo();
                        info.id = obj.getIntValue("id");
                        info.projectid = obj.getIntValue("projectid");
                        info.content = obj.getString("zhaiyao");
                        info.time = obj.getString("createTime");
                        info.statusid = obj.getIntValue("status");
                        info.pjstatus = obj.getIntValue("pjstatus");
                        info.statusStr = obj.getString("strstatus");
                        info.strpj = obj.getString("strpj");
                        list.add(info);
                    }
                }
                // Swaps the list for the empty-state view when no rows remain.
                if (list.size() > 0) {
                    contentLine.setVisibility(View.VISIBLE);
                    noConentRela.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    contentLine.setVisibility(View.GONE);
                    noConentRela.setVisibility(View.VISIBLE);
                }
            }else if(code == 355){
                JSONObject jsondata = jb.getJSONObject("data");
                mScreenBind(jsondata);
            } else if (code == 20872) {
                ToastUtils.showShortToast(getContext(), jb.getString("msg"));
                // The bounds check keeps a stale or missing position from removing a row.
                if (removePosition != -1 && removePosition < list.size()) {
                    list.remove(removePosition);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() > 0) {
                    contentLine.setVisibility(View.VISIBLE);
                    noConentRela.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    contentLine.setVisibility(View.GONE);
                    noConentRela.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds both filter groups from scratch on each category response; the local named list
     * here is a filter group, not the complaint list field.
     */
    public void mScreenBind(JSONObject obj) {
        mScreenEntity.clear();
        AllCustomerEntity list = new AllCustomerEntity();
        list.name = "问题类型";
        list.mScreenList = new ArrayList<>();
        ChangeScreen mInfinite = new ChangeScreen();
        // A "不限" parent with id 0 always comes first, so tapping it clears the type filter.
        mInfinite.id = 0;
        mInfinite.name = "不限";
        mInfinite.userList = new ArrayList<>();
        list.mScreenList.add(mInfinite);
        //问题类型
        JSONArray chilmodule = JSON.parseArray(obj.getString("row"));
        if (chilmodule != null) {
            for (int k = 0; k < chilmodule.size(); k++) {
                JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                if (childobj != null) {
                    ChangeScreen chilEntity = new ChangeScreen();
                    chilEntity.id = childobj.getIntValue("cate_id");
                    chilEntity.name = childobj.getString("cate_name");
                    chilEntity.userList = new ArrayList<>();
                    // Each category's children become the child rows; their child_id is what
                    // typeId sends as categoryid.
                    JSONArray userRows = JSON.parseArray(childobj.getString("children"));
                    if (userRows != null) {
                        for (int j = 0; j < userRows.size(); j++) {
                            JSONObject userobj = JSON.parseObject(userRows.get(j).toString());
                            if (userobj != null) {
                                ChangeScreen userEntity = new ChangeScreen();
                                userEntity.id = userobj.getIntValue("child_id");
                                userEntity.name = userobj.getString("name");
                                chilEntity.userList.add(userEntity);
                            }
                        }
                    }
                    list.mScreenList.add(chilEntity);
                }
            }
        }
        mScreenEntity.add(list);

        //评价状态
        AllCustomerEntity list1 = new AllCustomerEntity();
        list1.name = "评价状态";
        list1.mScreenList = new ArrayList<>();
        ChangeScreen userEntity = new ChangeScreen();
        userEntity.id = 0;
        userEntity.name = "不限";
        userEntity.userList = new ArrayList<>();
        list1.mScreenList.add(userEntity);

        userEntity = new ChangeScreen();
        userEntity.id = 1;
        userEntity.name = "待评价";
        userEntity.userList = new ArrayList<>();
        list1.mScreenList.add(userEntity);

        userEntity = new ChangeScreen();
        userEntity.id = 2;
        userEntity.name = "已评价";
        userEntity.userList = new ArrayList<>();
        // Only "已评价" has star children; their ids 0 and 5 to 1 become the score parameter, and 0
        // means any rating.
        ChangeScreen chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 0;
        chiluserEntity.name = "不限";
        userEntity.userList.add(chiluserEntity);
        chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 5;
        chiluserEntity.name = "5星非常好";
        userEntity.userList.add(chiluserEntity);
        chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 4;
        chiluserEntity.name = "4星满意";
        userEntity.userList.add(chiluserEntity);
        chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 3;
        chiluserEntity.name = "3星一般";
        userEntity.userList.add(chiluserEntity);
        chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 2;
        chiluserEntity.name = "2星不好";
        userEntity.userList.add(chiluserEntity);
        chiluserEntity = new ChangeScreen();
        chiluserEntity.id = 1;
        chiluserEntity.name = "1星差评";
        userEntity.userList.add(chiluserEntity);
        list1.mScreenList.add(userEntity);
        mScreenEntity.add(list1);
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failed request clears the pending delete position, whatever its code.
        removePosition = -1;
        setLoadingDiaLog(false);
        Config.setRequestFailure(getContext(), error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
            case R.id.tv_submit2:
                // Both add buttons open the create screen in service mode for this project.
                Intent intent = new Intent(getContext(), ComplaintCreateActivity.class);
                intent.putExtra("isService", 1);
                intent.putExtra("projectId", projectid);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            case R.id.list_view:
                // The backdrop only closes the panel; the filters stay as they are.
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    /**
     * 滑动删除
     */
    private void initSwipeMenu() {
        // Gives each row one swipe action, "撤销", with a red background 80 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);

            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(getContext());
                // set item background
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                item2.setWidth(Utils.dp2px(getActivity(), 80));
                // set item title
                item2.setTitle("撤销");
                // set item title fontsize
                item2.setTitleSize(14);
                item2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item2);
            }
        };
        questionLv.setMenuCreator(creator);

        questionLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                setLoadingDiaLog(true);
                // Saves the row so the 20872 response can remove it from the list.
                removePosition = position;
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=deltousulist&fromtype=1&id=" + list.get(position).id, 20872, ServiceComplaintHomeFragment.this);
                // Returns false after starting the delete request for that row's id.
                return false;
            }
        });
    }

    /**
     * Builds a new fragment and never touches this one; the project fields are left unset.
     */
    public ServiceComplaintHomeFragment newInstance(Integer index, int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("id", i);
        ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as above but also stores the project id and name used in requests and by the create
     * screen.
     */
    public ServiceComplaintHomeFragment newInstance(Integer index, int i,int projectid,String projectName) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("id", i);
        bundle.putInt("projectid",projectid);
        bundle.putString("projectName",projectName);
        ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
