/*
 * Shows a project's notice list in a pull-to-refresh list, loaded from the ProjectRemould list
 * endpoint under request code 357. The first load, refresh broadcasts with action
 * "project_rectication" and pull gestures all send the same project id, and every reply lands in
 * onSuccess. onSuccess turns the rows into ProjectAcceptanceBean items in the shared datas list,
 * replacing the list when pageIndex is 1 and appending otherwise, and shows or hides the add
 * button from the isShowAdd flag. Tapping a row opens its details and tapping the add button opens
 * the creation screen, both carrying the project id; the receiver registered in onCreate is
 * unregistered in onDestroy.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.RectificationAdapter;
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
public class RectificationFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Project id read from the "id" argument; it stays 0 when no arguments were set, and it is
     * sent as projectid in every list request and as projectId to each screen this fragment opens.
     */
    private int id;
    private ListViewScroll gencenter_list;
    private RectificationAdapter mAdapter;
    /**
     * Backing list given to the adapter in initView; onSuccess changes it in place and then
     * notifies the adapter.
     */
    private List<ProjectAcceptanceBean> datas = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private TextView mBottomLinear;
    /**
     * One-based page number; 1 makes the next successful reply replace the list, any higher value
     * makes it append.
     */
    private int pageIndex = 1;
    /**
     * Refresh receiver, created and registered in onCreate and unregistered in onDestroy.
     */
    private MyAcceptanceBroad broad;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_rectification_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        broad = new MyAcceptanceBroad();
        // Only intents with this action reach the receiver.
        IntentFilter filter = new IntentFilter("project_rectication");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // The first load shows the loading dialog and sends no page or page-size values, unlike
        // the pull handlers; pageIndex is still 1 here, so the reply replaces the list.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, 357, this);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so a broadcast without isRefresh=true is ignored.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            //通知书刷新
            if (isRefresh) {
                // Reset to page 1 before requesting so onSuccess clears the list instead of
                // appending to it.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, 357, RectificationFragment.this);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared and then dropped; onSuccess makes a new one if a reply arrives
        // afterwards.
        datas.clear();
        datas = null;
        // Unregisters through the host activity, matching the registration made in onCreate.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
        gencenter_list = null;
    }

    private void initView(View v) {
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mBottomLinear = (TextView) v.findViewById(R.id.rectification_add_tx);
        mAdapter = new RectificationAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        mBottomLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the add button has this listener, so every click here opens the screen for creating
        // a notice on this project.
        Intent intentRect = new Intent(getContext(), AddNoticeOfRectificationActivity.class);
        intentRect.putExtra("projectId", id);
        startActivity(intentRect);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to page 1 so the reply replaces the whole list.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves on to the next page, for example from 1 to 2, and onSuccess appends its rows;
        // neither onSuccess nor onFailure moves pageIndex back.
        pageIndex += 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and pull indicator are reset first, whatever the request code or status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                // Only status 200 changes the list; any other status shows the server's msg in a
                // dialog and leaves the list as it was.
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
                            mBottomLinear.setVisibility(View.VISIBLE);
                        } else {
                            mBottomLinear.setVisibility(View.GONE);
                        }
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                                bean.id = jsonObj.getIntValue("id");
                                // The user name is appended in brackets only when present: name
                                // "A" with userName "B" gives "A(B)", while an empty or missing
                                // userName gives just "A".
                                if ("".equals(jsonObj.getString("userName")) || jsonObj.getString("userName") == null) {
                                    bean.name = jsonObj.getString("name");
                                } else {
                                    bean.name = jsonObj.getString("name") + "(" + jsonObj.getString("userName") + ")";
                                }
                                bean.typeStr = jsonObj.getString("typeStr");
                                bean.markDate = jsonObj.getString("createTime");
                                bean.newstate = jsonObj.getIntValue("status");
                                bean.newstateStr = jsonObj.getString("statusStr");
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
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure the list keeps its contents; only the dialog and indicator are reset and a
        // toast is shown.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 创建fragment
     *
     * @param id
     */
    public static RectificationFragment newInstance(int id) {
        // Stores the project id under "id", the key onCreate reads back.
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        RectificationFragment tf = new RectificationFragment();
        tf.setArguments(mBundle);
        return tf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NoticeOfRectificationDetailsActivity.class);
        // this.id is the project id, because the parameter id, the row id, hides the field; the
        // notice id comes from datas at the tapped position.
        intent.putExtra("projectId", this.id);
        intent.putExtra("id", datas.get(position).id);
        startActivity(intent);
    }

}
