/*
 * Lists one tab of user confirmations for a project, loading them from a server endpoint a page at
 * a time into a pull-to-refresh list. newInstance stores the tab id (0 pending, 1 confirmed) and
 * the project id as arguments, and onCreateView reads them and starts the first request. pageIndex
 * is shared by the pull handlers, the broadcast receiver and the response handlers: a refresh
 * resets it to 1 so setContent replaces the list, a pull-up advances it so results are appended,
 * and a failed request rolls it back. Tapping a row opens UserConfirmDetailsActivity with that
 * row's identifiers.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mobile.cloudcubic.customer_haier.user.adapter.UserConfirmListAdapter;
import com.mobile.cloudcubic.home.project.standard.EntityDecoration;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户确认列表
 */
@SuppressLint("HandlerLeak")
public class UserConfirmListFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private LoadingDialog mDialog;
    private ListViewScroll gencenter_list;
    private UserConfirmListAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows backing the adapter; setContent clears or appends to this same list, so the adapter
     * must be notified after each change.
     */
    private List<EntityDecoration> setEntity = new ArrayList<EntityDecoration>();
    /**
     * id is the tab id sent as tabindex; pageIndex starts at 1 and pageSize is fixed at 20.
     */
    private int pageIndex = 1, pageSize = 20, id, projectId;
    /**
     * Set once the receiver is registered, so onDestroy only unregisters a receiver that was
     * registered.
     */
    private boolean isRegrise;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haier_user_userconfirmlist_fragment, container, false);
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        Bundle bundle = getArguments();
        // Without arguments, id and projectId stay 0, so the request asks for the pending tab with
        // project 0.
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        // The dialog is dismissed in onSuccess or onFailure. The tag 355 is checked in onSuccess
        // to route the reply to setContent.
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/haier/client_confirm.ashx?action=list&" +
                "projectid=" + projectId + "&tabindex=" + id + "&pageindex=" + pageIndex + "&pageSize=" + pageSize, 355, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, not once at creation.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter dynamic_filter = new IntentFilter();
        // A broadcast with this action makes the fragment reload from page 1.
        dynamic_filter.addAction("com.mobile.cloudcubic.refresh.all");
        BRConstants.registerReceiver(getActivity(), mReceiver, dynamic_filter);
        isRegrise = true;
    }

    private void initView(View view) {
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity()); //listview添加空布局面
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new UserConfirmListAdapter(getActivity(), setEntity, R.layout.haier_user_userconfirmlist_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.id is the tab id, because the callback's own id parameter shadows the field.
        Intent intent = new Intent(getActivity(), UserConfirmDetailsActivity.class);
        intent.putExtra("isConfirm", this.id);//待（已）确认
        intent.putExtra("id", setEntity.get(position).id);
        intent.putExtra("num", setEntity.get(position).num);
        intent.putExtra("cspId", setEntity.get(position).cspId);
        intent.putExtra("templateType", setEntity.get(position).templateType);
        intent.putExtra("projectId", projectId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes setContent clear the list before adding the reply.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances before requesting; onFailure steps it back, so a retry fetches the same page.
        pageIndex++;
        getData();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")) {//刷新
                pageIndex = 1;
                getData();
            }
        }
    };

    @Override
    public void onSuccess(String result, int tag) {
        mDialog.dismiss();
        // The pull indicator is stopped whatever the tag, so it does not keep spinning after a
        // reply.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int errorCode) {
        mDialog.dismiss();
        // Example: a pull-up from page 2 to 3 that fails returns pageIndex to 2; page 1 is never
        // lowered to 0.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg and leaves the list as it was.
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
        } else {
            // Only page 1 clears, so page 2 with 20 rows grows a 20-row list to 40.
            if (pageIndex == 1) {
                setEntity.clear();
            }
            // data is parsed as an object and its rows field as an array. When rows is absent the
            // array is null, nothing is added, and on page 1 the list ends up empty after the
            // notify.
            JSONArray jArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (jArray != null) {
                for (int i = 0; i < jArray.size(); i++) {
                    JSONObject jsonObjectItem = JSON.parseObject(jArray.get(i).toString());
                    EntityDecoration entity = new EntityDecoration();
                    entity.id = jsonObjectItem.getIntValue("id");
                    entity.cspId = jsonObjectItem.getIntValue("cspId");
                    entity.num = jsonObjectItem.getIntValue("num");
                    entity.templateType = jsonObjectItem.getIntValue("templateType");
                    entity.urlHead = jsonObjectItem.getString("path");
                    entity.dTitle = jsonObjectItem.getString("name");
                    entity.dContent = jsonObjectItem.getString("parentName");
                    // A middle dot is appended to the user name as stored.
                    entity.name = jsonObjectItem.getString("userName") + "·";
                    entity.time = jsonObjectItem.getString("createTime");
                    setEntity.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param id        0:待确认  1:已确认
     * @param projectId 项目id
     */
    public static UserConfirmListFragment newInstance(int id, int projectId) {
        // Passing the values through arguments lets onCreateView read them again if the framework
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("projectId", projectId);
        UserConfirmListFragment fragment = new UserConfirmListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
