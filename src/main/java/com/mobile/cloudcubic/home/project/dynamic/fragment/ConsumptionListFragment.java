/*
 * Shows a project's material consumption records as a paged list inside a pull-to-refresh scroll
 * view. Pulling down, or a "ConsumptionListFragment" broadcast with isRefresh set, resets
 * pageIndex to 1 and requests page 1, while pulling up requests the next page. Each request is
 * tagged 357, and onSuccess turns the response rows into ConsumptionList entries in mList, the
 * list the adapter renders; it clears mList first only when the page is 1. The same response
 * decides whether the add button is shown. Tapping a row opens its detail screen, and the add
 * button opens the creation screen for this project.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.consume.ConsumptionListSDetailsActivity;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料消耗单列表
 **/
@SuppressLint("HandlerLeak")
public class ConsumptionListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter is built on this same list instance, so rows must be changed in place and
     * followed by notifyDataSetChanged rather than replaced by a new list.
     */
    private List<ConsumptionList> mList = new ArrayList<ConsumptionList>();
    private ConsumptionListAdapter adapter;
    private MyBroadCast broadCast;
    private ListViewScroll mListView;
    private View addView;
    private int projectId;
    /**
     * Taken from the isCreate field of the last list response: 1 shows the add button and any
     * other value hides it.
     */
    private int isCreate;
    private String projectName;
    /**
     * 1-based page number sent with each list request; a value of 1 also tells onSuccess to drop
     * the existing rows before adding new ones.
     */
    private int pageIndex = 1;     //当前第几页
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_material_consumptionlist_fragment, container, false);
        // Arguments are set by newInstance; without them projectId stays 0, projectName stays
        // null, and requests go out with projectId=0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("id", 0);
            projectName = bundle.getString("projectName");
        }
        init(v);
        return v;
    }

    /**
     * 初始化
     */
    private void init(View v) {
        addView = v.findViewById(R.id.added_material_subscribe);
        mListView = (ListViewScroll) v.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ConsumptionListFragment");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment's view setup.
        BRConstants.registerReceiver(getContext(), broadCast, filter);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // BOTH mode enables the pull-down gesture (reload) and the pull-up gesture (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new ConsumptionListAdapter(getActivity(), mList, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        addView.setOnClickListener(this);
    }

    protected void getData() {
        setLoadingDiaLog(true);
        // Asks for page pageIndex with Config.pageSize rows and tags the reply with request code
        // 357, which onSuccess matches to parse the list.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/LaborExpendHandler.ashx?action=list&projectId=" + projectId,pageIndex,Config.pageSize,357,this);
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before requesting so that onSuccess sees page 1 and replaces the old rows instead
        // of appending to them.
        pageIndex = 1;
        getData();
    }

    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The increment comes before the request; for example, on page 2 a pull-up requests page
        // 3, and its rows are appended to the existing ones.
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_material_subscribe://新增
                Intent intentPurchase = new Intent(getActivity(), NewConsumptionListActivity.class);
                intentPurchase.putExtra("projectId", projectId);
                intentPurchase.putExtra("projectName",projectName);
                startActivity(intentPurchase);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation on every response, including error responses, so the gesture
        // does not stay in its refreshing state.
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message and leaves mList and pageIndex as they
        // are.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            mScrollView.onRefreshComplete();
        } else if (code == 5717) {
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(getActivity(), jsonIsTrue.getString("msg"));
        } else {
            // Page 1 means a fresh load, so earlier rows are discarded; later pages add to the
            // end.
            if(pageIndex == 1)
                mList.clear();
            switch (code) {
                case 357:
                    JSONObject jsondata = JSON.parseObject(jsonIsTrue.getString("data"));
                    isCreate = jsondata.getIntValue("isCreate");
                    if(isCreate==1)
                        addView.setVisibility(View.VISIBLE);
                    else
                        addView.setVisibility(View.GONE);
                    JSONArray items = JSON.parseArray(jsondata.getString("rows"));
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            // Each element is parsed again through its string form, and elements
                            // that parse to null are skipped rather than stopping the loop.
                            JSONObject obj = JSON.parseObject(items.get(i).toString());
                            if (obj != null) {
                                ConsumptionList entity = new ConsumptionList();
                                entity.id = obj.getIntValue("id");
                                // The row's project comes from this fragment, not from the
                                // response.
                                entity.projectId = projectId;
                                entity.operateBtn = obj.getIntValue("operateBtn");
                                entity.numberStr = obj.getString("billNo");
                                entity.name = obj.getString("createUserName");
                                entity.createDate = obj.getString("createTime");
                                entity.status = obj.getIntValue("status");
                                entity.statusStr = obj.getString("statusStr");
                                entity.fontColor = obj.getString("color");
                                mList.add(entity);
                            }

                        }
                    }
                    // Runs even when rows is missing, so a page-1 reply without rows leaves an
                    // empty list on screen.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failure only closes the loading dialog and the pull gesture and shows a toast; mList
        // and pageIndex are kept as they were.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    //广播 更新状态
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload starts again from page 1.
            boolean isRefresh = intent.getExtras().getBoolean("isRefresh", false);
            // Broadcasts without isRefresh set to true are ignored.
            if (isRefresh) {
                pageIndex = 1;
                getData();
            }
        }
    }

    //点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which matches the adapter built on the same list.
        ConsumptionList rep = mList.get(position);
        Intent intent = new Intent(getActivity(), ConsumptionListSDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", rep.id);
        intent.putExtra("state", rep.status);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in init; without this it would keep a reference to the
        // destroyed fragment.
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    /**
     * Stores id and name under the keys that onCreate reads back, "id" and "projectName".
     */
    public static ConsumptionListFragment newInstance(int id,String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("projectName",name);
        ConsumptionListFragment fragment = new ConsumptionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
