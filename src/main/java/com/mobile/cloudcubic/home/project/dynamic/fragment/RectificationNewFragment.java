/*
 * Shows a project's notice list in the same way, with a horizontal row of six status filter tabs
 * above it. Tapping a tab stores its id, 1 to 6, in type and reloads from page 1. Every load goes
 * through getData, which sends projectid, type, pageIndex and the page size under request code
 * 357. onSuccess maps the rows to Rectification items in the shared datas list, replacing it on
 * page 1 and appending otherwise. When a later page gets an error status or the request fails,
 * pageIndex steps back one, so the next pull-up asks for the same page again.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.Rectification;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationNewAdapter;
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
 * 通知书
 */
@SuppressLint("HandlerLeak")
public class RectificationNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, RectificationFilterSetListAdapter.onFilterSetClick, View.OnClickListener {

    private int id;
    /**
     * Status filter sent as type; it is 0 until a tab is tapped, then the tapped tab's id, for
     * example 3 for the third tab.
     */
    private int type;
    /**
     * 功能筛选列表
     */
    private RecyclerView mFilterSetRCView;
    private ListViewScroll gencenter_list;
    private RectificationNewAdapter mAdapter;
    /**
     * Backing list given to the list adapter in initView; onSuccess changes it in place and then
     * notifies the adapter.
     */
    private List<Rectification> datas = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number; 1 makes the next successful reply replace the list, any higher value
     * makes it append.
     */
    private int pageIndex = 1;
    private MyAcceptanceBroad broad;
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    /**
     * Filter tab entries, filled once in initView.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private TextView rectificationAddTx;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_rectification_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_rectication");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // The first load uses the current type and pageIndex, which are 0 and 1 before any tab or
        // pull.
        getData();
    }


    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            //通知书刷新
            if (isRefresh) {
                // A refresh broadcast resets the page but keeps the chosen filter.
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // The filter goes into the query string, so project 12 with type 3 gives
        // "...projectid=12&type=3"; the page number and page size are passed separately to the
        // paged GET call.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id + "&type=" + type, pageIndex, Config.pageSize, 357, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // Unregisters through the host activity, matching the registration made in onCreate.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    private void initView(View v) {
        mFilterSetRCView = (RecyclerView) v.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The filter tabs scroll sideways in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);

        //筛选的数据
        String[] strings = {"未整改", "整改中", "待复验", "待审核", "已完成", "不通过"};
        for (int i = 0; i < strings.length; i++) {
            FilterSet entity = new FilterSet();
            // Ids start at 1 and follow the array order, so the first string gets id 1 and the
            // sixth gets id 6; this id becomes the type sent to the server.
            entity.id = i + 1;
            entity.value = strings[i];
            mFilterList.add(entity);
        }
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(), mFilterList);
        // The filter adapter reports tab taps back through onItemClick(int).
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mAdapter = new RectificationNewAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        rectificationAddTx = (TextView) v.findViewById(R.id.rectification_add_tx);
        // Only the add button has this listener, so onClick always means adding a notice.
        rectificationAddTx.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intentRect = new Intent(getContext(), AddNoticeOfRectificationActivity.class);
        intentRect.putExtra("projectId", id);
        startActivity(intentRect);
    }

    /**
     * 点击 筛选tab
     */
    @Override
    public void onItemClick(int id) {
        // Here id is the tapped tab's id, not the project id; starting again from page 1 makes the
        // filtered rows replace the list.
        type = id;
        pageIndex = 1;
        getData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to page 1 with the current filter, so the reply replaces the list.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves on to the next page; onSuccess or onFailure moves it back if this page cannot be
        // loaded.
        pageIndex += 1;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The dialog and pull indicator are reset first, whatever the request code or status.
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") == 200) {
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    // Clearing happens before parsing, so page 1 replaces the list and later pages
                    // add to it.
                    if (pageIndex == 1) {
                        datas.clear();
                    }
                    JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    // When data is absent, the button visibility and the adapter are left as they
                    // are.
                    if (jsonData != null) {
                        // 1 shows the add button; any other value, including a missing flag read
                        // as 0, hides it.
                        if(jsonData.getIntValue("isShowAdd")==1){
                            rectificationAddTx.setVisibility(View.VISIBLE);
                        } else {
                            rectificationAddTx.setVisibility(View.GONE);
                        }
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                Rectification bean = new Rectification();
                                bean.id = jsonObj.getIntValue("id");
                                bean.title = jsonObj.getString("name");
                                // The row's nodePath is shown as the item content and its typeStr
                                // as the category.
                                bean.content = jsonObj.getString("nodePath");
                                bean.categoryname = jsonObj.getString("typeStr");
                                bean.add_time = jsonObj.getString("createTime");
                                bean.status = jsonObj.getIntValue("status");
                                bean.statusStr = jsonObj.getString("statusStr");
                                // The status colour is kept as the raw string from the server for
                                // the adapter to use.
                                bean.color = jsonObj.getString("statusColor");
                                bean.isShowesign = jsonObj.getIntValue("isShowesign");
                                bean.esignStatus = jsonObj.getIntValue("esignStatus");
                                bean.esignStatusStr = jsonObj.getString("esignStatusStr");
                                datas.add(bean);
                            }
                        }
                        // The adapter is notified once, after all rows have been added.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                    // On an error status, a page fetched by a pull-up is given back: if the page
                    // went from 2 to 3, it returns to 2, so the next pull-up asks for 3 again;
                    // page 1 never goes below 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure the list keeps its current contents, the dialog and pull indicator are reset,
        // and a failed later page is requested again on the next pull-up.
        if (code == 357 && pageIndex > 1) {
            // Only list replies under code 357 step back, so the page count never drops below 1.
            pageIndex -= 1;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 创建fragment
     *
     * @param id
     */
    public static RectificationNewFragment newInstance(int id) {
        // Stores the project id under "id", the key onCreate reads back.
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        RectificationNewFragment tf = new RectificationNewFragment();
        tf.setArguments(mBundle);
        return tf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RectificationNewDetailsActivity.class);
        // this.id is the project id, because the parameter id, the row id, hides the field; the
        // notice id comes from datas at the tapped position.
        intent.putExtra("projectId", this.id);
        intent.putExtra("id", datas.get(position).id);
        startActivity(intent);
    }

}
