/*
 * Shows the liaison people attached to one customer and lets the user call each one. The list is
 * loaded page by page from the tender client endpoint with request code 355. The customer id comes
 * from the arguments set by newInstance. executeLoad and pull-down fetch page 1, pull-up fetches
 * the next page, and a "BidLiaison" broadcast reloads page 1. Each successful response clears the
 * list on page 1 or appends to it otherwise, then rebuilds the adapter.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主-相关 外联人
 */
@SuppressLint("HandlerLeak")
public class BidCustomerLiaisonFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {

    private LinearLayout checkLiaisonLinear;
    private List<Liaison> checklist = new ArrayList<>();
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Customer id sent with the request; it stays 0 when no arguments were set.
     */
    private int id;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidcustomerdetailsliaison_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Registered before the view is built, and flagged so that onDestroy can unregister it.
        regFilter();
        initView(view);
        return view;
    }

    private void initView(View v) {
        checkLiaisonLinear = (LinearLayout) v.findViewById(R.id.check_liaison_linear);
        checkLiaisonLinear.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

    }
    /**
     * Page to request next; page 1 means the response replaces the list instead of extending it.
     */
    private int pageIndex = 1;
    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // onSuccess checks code 355 to route the response to setContent.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=detail&clientId=" + id
                + "&pageindex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, this);
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes setContent clear the old rows before adding the new ones.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request, so the response is appended. After page 1, a pull-up
        // requests page 2 and adds its rows at the end.
        ++pageIndex;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure only shows a toast and leaves the list as it was.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and leaves the list unchanged, even on
        // page 1.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // Cleared only after the status check, so a rejected reload keeps the old rows.
        if (this.pageIndex == 1) {
            checklist.clear();
        }
        // A missing wlusers array leaves the list as it stands, which is empty on page 1.
        JSONArray group = JSON.parseArray(data.getString("wlusers"));
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                JSONObject groupObj = group.getJSONObject(i);
                Liaison fineEntity = new Liaison();
                // An entry with first == 1 gets its flow label shown by the adapter.
                fineEntity.first=groupObj.getIntValue("first");
                fineEntity.id =groupObj.getString("id");
                fineEntity.name =groupObj.getString("name");
                fineEntity.mobile =groupObj.getString("mobile");
                checklist.add(fineEntity);
            }
        }
        // A new adapter over the same list is set after each response, so appended rows appear.
        gencenter_list.setAdapter(new CheckLiaisonAdapter(getActivity(), checklist));

    }
    private boolean isRegrise;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering a receiver that was never registered.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Any "BidLiaison" broadcast restarts from page 1, so the list is replaced, not
            // extended.
            if (intent.getAction().equals("BidLiaison")) {
                pageIndex=1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BidLiaison");
        BRConstants.registerReceiver(getActivity(), mReceiver, mFilter);
        isRegrise = true;
    }

    /**
     * Puts the customer id into the arguments that onCreate reads back.
     */
    public static BidCustomerLiaisonFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        BidCustomerLiaisonFragment bidDetailsFragment = new BidCustomerLiaisonFragment();
        bidDetailsFragment.setArguments(bundle);
        return bidDetailsFragment;
    }

    /**
     * Inflates the same row layout as the picker's adapter. Here every row shows go as a 20dp call
     * icon, and flow depends on each entry's first value.
     */
    private class CheckLiaisonAdapter extends BaseAdapter {
        private Activity mContext;
        private List<Liaison> general;

        public CheckLiaisonAdapter(Activity context, List<Liaison> general) {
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

        class ViewHolder {
            public TextView name;
            public TextView flow;
            public TextView go;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_checkliaison_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.flow = (TextView) convertView.findViewById(R.id.flow_tx);
                holder.go = (TextView) convertView.findViewById(R.id.go_tx);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            // Set on every bind because go must show on all rows here.
            holder.go.setVisibility(View.VISIBLE);
            // Both branches are needed since recycled rows keep the previous visibility.
            if (general.get(position).first == 1) {
                holder.flow.setVisibility(View.VISIBLE);
            } else {
                holder.flow.setVisibility(View.GONE);
            }
            holder.go.setBackgroundResource(R.mipmap.icon_bid_customer_call);
            DynamicView.dynamicSizeLinear(Utils.dp2px(mContext, 20), Utils.dp2px(mContext, 20), holder.go);
            holder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is replaced on every bind with the captured position, so a
                    // recycled row dials the mobile of the entry it currently shows.
                    DialPhoneConstants.getInstance().setDial(getActivity(),general.get(position).mobile);
                }
            });
            return convertView;
        }
    }
}
