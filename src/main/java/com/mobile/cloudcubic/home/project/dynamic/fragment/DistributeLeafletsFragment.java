/*
 * Shows a project's dispatch orders in two tabs, acceptance (generalIndex 0) and inspection
 * (generalIndex 1), loaded page by page from the server into a side-swipe list. The selected tab
 * sets generalIndex, which picks the request URL in getData, the parser (setContent or Bind) in
 * onSuccess, and the detail screen an item opens. pageIndex is shared by pull-to-refresh, tab
 * switching and the broadcast receiver. Setting it to 1 makes the parser clear mList before adding
 * rows; larger values append. The project id comes from newInstance's arguments and is sent with
 * every request.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.DynamicAdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DistributeLeafletsFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    private DynamicAdditionalPatrolProjectAdapter adapter;
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place, so the adapter
     * keeps seeing the same object and only needs notifyDataSetChanged.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private TextView addInspectionTx;
    /**
     * Project id read from the "id" argument; it stays 0 if the fragment was created without
     * arguments.
     */
    private int id;

    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private MyBroadCast broadCast;
    /**
     * One-based page number; 1 means the next response replaces the list instead of extending it.
     */
    private int pageIndex = 1;
    private int generalIndex = 0;//类型 0验收 1巡检
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_distribute_leaflets_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Loads the current page for the selected tab, which is the acceptance tab right after
        // initView.
        getData();
    }

    private void getData() {
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        if (generalIndex == 0) {//确认验收
            // Both tabs use request code 357, so onSuccess cannot tell them apart by code and
            // reads generalIndex when the response arrives.
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/applyAccept.ashx?action=list&projectId=" + id, pageIndex, Config.pageSize, 357, this);
        } else {//确认巡检
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/applyAccept.ashx?action=checklist&projectId=" + id, pageIndex, Config.pageSize, 357, this);
        }
    }

    private void initView(View v) {
        mTitleRecyclerview = (RecyclerView) v.findViewById(R.id.title_recyclerview);
        // The ids double as generalIndex values; the first entry is pre-checked, so generalIndex
        // starts at 0.
        int[] ids=   new int[]{0,1};
        String[] names= new String[]{"验收派单","巡检派单"};
        mTitleBar.clear();
        for (int i=0;i<ids.length;i++) {
            AllTitleBar entity = new AllTitleBar();
            entity.id = ids[i];
            entity.name=names[i];
            if (i == 0) {
                generalIndex = entity.id;
                entity.isCheck = 1;
            }
            mTitleBar.add(entity);
        }
        // The span count equals the number of tabs, so both tabs sit in one row; vertical
        // scrolling is turned off.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), mTitleBar.size()) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        mTitleRecyclerview.setLayoutManager(manager);
        mTitleAdapter = new WorkersTitleBarAdapter(getActivity(), mTitleBar);
        mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
            @Override
            public void getClick(int position) {
                // Tapping the already checked tab does nothing. Otherwise every tab is unchecked
                // and then only the tapped one is checked.
                if (mTitleBar.get(position).isCheck != 1) {
                    for (int i = 0; i < mTitleBar.size(); i++) {
                        AllTitleBar entity = mTitleBar.get(i);
                        entity.isCheck = 0;
                        mTitleBar.set(i, entity);
                    }
                    AllTitleBar entity = mTitleBar.get(position);
                    entity.isCheck = 1;
                    mTitleBar.set(position, entity);
                    mTitleAdapter.notifyDataSetChanged();
                    // Resets to page 1 so the new tab's rows replace the old tab's list rather
                    // than being appended to it.
                    pageIndex = 1;
                    generalIndex = mTitleBar.get(position).id;
                    // The add-inspection button is shown only while the inspection tab is
                    // selected.
                    if (generalIndex == 0) {
                        addInspectionTx.setVisibility(View.GONE);
                    } else {
                        addInspectionTx.setVisibility(View.VISIBLE);
                    }
                    getData();
                }
            }
        });
        mTitleRecyclerview.setAdapter(mTitleAdapter);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request; onFailure steps it back if the load
                // fails.
                pageIndex++;
                getData();
            }
        });
        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        adapter = new DynamicAdditionalPatrolProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        // This action string must match the one checked in MyBroadCast.onReceive.
        IntentFilter filter = new IntentFilter("DistributeLeafletsFragment");
        broadCast = new MyBroadCast();
        BRConstants.registerReceiver(getContext(), broadCast, filter);
        // addInspectionTx is assigned after the tab listener is attached, but the listener reads
        // it only on a tap, after initView has finished.
        addInspectionTx = (TextView) v.findViewById(R.id.add_inspection_tx);
        addInspectionTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // pro stays null if position is outside mList, and the user then gets a toast instead of a
        // detail screen.
        AllCustomerList pro = null;
        try {
            pro = mList.get(position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("AllCustomerListActivity", e.toString());
        }
        if (pro == null) {
            ToastUtils.showShortToast(getActivity(), "该派单暂无详情！");
        } else {
            // The project name is stored through Config before either detail screen opens.
            Config.setCameraProjectAddress(getActivity(), pro.projectName);
            if (generalIndex == 0) {//确认验收
                Intent intt = new Intent(getActivity(), AcceptanceDispatchDetailsActivity.class);
                // pro.id holds the row's "id" on the acceptance tab and "checkid" on the
                // inspection tab; either is sent under the key "projectId".
                intt.putExtra("projectId", pro.id);
                startActivity(intt);
            } else {//确认巡检
                Intent intt = new Intent(getActivity(), InspectionDispatchDetailsActivity.class);
                intt.putExtra("projectId", pro.id);
                startActivity(intt);
            }
        }
    }

    /**
     * 设置验收派单列表
     *
     * @param result
     */
    private void setContent(String result) {
        // The response is parsed in stages: the outer object, then its "data" string as an object,
        // then that object's "rows" string as an array.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // On page 1 the list is replaced. On later pages rows are appended; for example, 10 rows
        // at page 2 after 10 at page 1 give 20 items.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray jSONarray = JSON.parseArray(jsonObject.getString("rows"));
        if (jSONarray != null) {
            for (int i = 0; i < jSONarray.size(); i++) {
                JSONObject job = JSON.parseObject(jSONarray.get(i).toString());
                if (job != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = job.getIntValue("id");
                    entity.projectName = job.getString("cspName");
                    entity.customerName = "验收监理:" + job.getString("gcsupervisionName");
                    entity.companyname = "计划验收时间：" + job.getString("planDate");
                    entity.service = job.getString("realDate");
                    entity.lables = new ArrayList<>();
                    entity.status = job.getIntValue("status");
                    entity.statusStr = job.getString("label");
                    // A null or empty "color" falls back to white text, and a missing "bgcolor"
                    // falls back to a blue background.
                    entity.statusfontcolor = TextUtils.isEmpty(job.getString("color")) ? "#ffffff" : job.getString("color");
                    entity.statusbackcolor = TextUtils.isEmpty(job.getString("bgcolor")) ? "#1F79FF" : job.getString("bgcolor");
                    mList.add(entity);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置巡检派單列表數據
     *
     * @param result
     */
    public void Bind(String result) {
        // Follows the same steps as setContent but reads the inspection field names, such as
        // "checkid" and "name".
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray jSONarray = JSON.parseArray(jsonObject.getString("rows"));
        if (jSONarray != null) {
            for (int i = 0; i < jSONarray.size(); i++) {
                JSONObject job = JSON.parseObject(jSONarray.get(i).toString());
                if (job != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = job.getIntValue("checkid");
                    entity.projectName = job.getString("name");/*项目名称*/
                    entity.customerName = "巡检监理:" + job.getString("gcsupervisionName");
                    entity.companyname = "计划巡检时间：" + job.getString("planDate");
                    entity.service = job.getString("realDate");/*实际巡检时间*/
                    entity.bgcolor = job.getString("color");
                    entity.lables = new ArrayList<>();
                    entity.status = job.getIntValue("status");
                    entity.statusStr = job.getString("label");
                    entity.statusfontcolor = TextUtils.isEmpty(job.getString("color")) ? "#ffffff" : job.getString("color");
                    entity.statusbackcolor = TextUtils.isEmpty(job.getString("bgcolor")) ? "#1F79FF" : job.getString("bgcolor");
                    mList.add(entity);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the project id under "id", the key onCreate reads back.
     */
    public static DistributeLeafletsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        DistributeLeafletsFragment fragment = new DistributeLeafletsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_inspection_tx://添加巡检
                // Opens the screen for creating an inspection dispatch, passing the project id and
                // request code 5475.
                startActivityForResult(new Intent(getContext(), InspectionDispatchActivity.class).putExtra("projectId", id), 5475);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and pull-to-refresh indicator are stopped before parsing, so they close even
        // if no branch below handles the code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                // The parser follows the tab selected when the response arrives, which decides
                // whether "id" or "checkid" becomes the item id.
                if (generalIndex == 0) {//确认验收
                    setContent(result);
                } else {//确认巡检
                    Bind(result);
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed pull-up steps pageIndex back, so the next pull-up asks for the same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered, so it no longer fires after the
        // fragment is destroyed.
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast reloads page 1 of whichever tab is currently selected.
            if (intent.getAction().equals("DistributeLeafletsFragment")) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
