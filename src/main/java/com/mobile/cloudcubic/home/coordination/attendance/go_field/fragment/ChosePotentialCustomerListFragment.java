/*
 * Shows the potential-client groups returned by the server as a pull-to-refresh list, and tapping
 * a group opens a project list for that group. newInstance stores title, num and type as
 * arguments; onCreate reads them, builds the views and registers a broadcast receiver. Every load
 * sends the same GET with request code 355, and onSuccess hands that code to setContent.
 * setContent refills grouplist in place, so the adapter, which holds that same list, shows the new
 * rows after notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.ChosePotentialCustomerProjectListActivity;
import com.mobile.cloudcubic.home.ipmobile.entity.PotentialClientGroup;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 选择潜在客户
 */
@SuppressLint("HandlerLeak")
public class ChosePotentialCustomerListFragment extends SingleBaseFragment implements HttpManagerIn, AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;

    private PotentialClientGroupAdapter mAdapter;
    /**
     * Shared with the adapter, so it is cleared and refilled but never replaced; assigning a new
     * list here would leave the adapter showing stale rows.
     */
    private List<PotentialClientGroup> grouplist = new ArrayList<PotentialClientGroup>();
    private String projectType;
    private String title;
    /**
     * Chooses when onCreate loads: 0 loads at once, any other value waits for executeLoad. It is
     * also the suffix of the broadcast action this instance listens for.
     */
    private int type;  // fragment 加载方式

    /**
     * 判断是否注册过广播
     **/
    private boolean isRegrise;

    /**
     * Reloads when a broadcast carries this instance's action. For example, a fragment with type 2
     * reacts only to "mList2", so instances with different types refresh independently.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mList" + type)) {
                getData();
            }
        }
    };

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments the views are never initialised and no receiver is registered; the
        // host activity is finished instead.
        if (bundle != null) {
            title = bundle.getString("title");
            projectType = bundle.getString("num");
            type = bundle.getInt("type");
            // Must run before getData, because the response handlers use mScrollView and mAdapter,
            // which are created here.
            initView(view);
            regFilter();
            if (type == 0) getData();
        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");// 取不到数据直接关掉Activity
            getActivity().finish();
        }
        return view;
    }

    /**
     * Loads for a non-zero type, which skipped the immediate load in onCreate.
     */
    @Override
    protected void executeLoad() {
        if (type != 0) {
            getData();
        }
    }

    /**
     * Shows the loading dialog, then sends the request; the reply arrives in onSuccess or
     * onFailure with code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps unregister from running when regFilter never ran, as on the
        // missing-arguments path.
        if (isRegrise) getActivity().unregisterReceiver(mReceiver);
    }


    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mList" + type);
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }

    private void initView(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);//隐藏搜索
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. Pulling down reloads the groups; pulling up only ends
        // the refresh, since this list has no further pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, ChosePotentialCustomerListFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }

        });
        gencenter_list.setOnItemClickListener(this);

        mAdapter = new PotentialClientGroupAdapter(getActivity(), grouplist);
        gencenter_list.setAdapter(mAdapter);
        // initView also sends the group request itself, whatever the type is.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, this);
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Both callbacks dismiss the dialog and end the pull animation, whether the request came
        // from a pull, from getData or from initView.
        mScrollView.onRefreshComplete();
        switch (code) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object t, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * On status 200, reads the "group" array from the "data" object and maps id, name, total and
     * callNum onto each entity; any other status shows the server's msg. For example,
     * {"status":200,"data":{"group":[{"id":5,"name":"A","total":10,"callNum":3}]}} yields one row
     * "A" with the text 共10人，已跟踪3人. getIntValue gives 0 for a missing number.
     */
    public void setContent(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // Clearing first replaces the rows instead of appending to them. If "group" is absent,
            // the list stays empty and the adapter shows nothing.
            grouplist.clear();
            JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("group"));
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        PotentialClientGroup entity = new PotentialClientGroup();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.totalPersonCount = obj.getIntValue("total");
                        entity.alreadyCount = obj.getIntValue("callNum");
                        grouplist.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes grouplist directly. The activity receives this fragment's title and
        // num unchanged, plus the id of the tapped group.
        Intent allCustOmer = new Intent(getActivity(), ChosePotentialCustomerProjectListActivity.class);
        allCustOmer.putExtra("title", title);
        allCustOmer.putExtra("num", projectType);
        allCustOmer.putExtra("groupId", grouplist.get(position).id);
        startActivity(allCustOmer);
    }

    /**
     * Builds the fragment with the argument keys that onCreate reads back; type 0 loads
     * immediately.
     */
    public static ChosePotentialCustomerListFragment newInstance(String num, int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("num", num);
        bundle.putString("title", title);
        ChosePotentialCustomerListFragment fragment = new ChosePotentialCustomerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Renders the shared group list. getItemId returns the position rather than the group id.
     */
    private class PotentialClientGroupAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PotentialClientGroup> general;

        public PotentialClientGroupAdapter(Activity context, List<PotentialClientGroup> general) {
            super();
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only when a row view is first inflated; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_ipmobile_potentialclient_item, null);
                ViewHolder holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.client_group_name_tx);
                holder.content = (TextView) convertView.findViewById(R.id.client_total_count_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            // Combines the total and tracked counts into one line, e.g. total 10 and callNum 3
            // give 共10人，已跟踪3人.
            holder.content.setText("共" + general.get(position).totalPersonCount + "人，已跟踪" + general.get(position).alreadyCount + "人");
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView content;
        }
    }
}
