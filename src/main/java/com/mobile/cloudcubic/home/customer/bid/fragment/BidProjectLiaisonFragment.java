/*
 * Lists the contacts of a tender project and lets the user call each one. onCreate only reads id
 * and index, registers the receiver and wires up the views; the first request is sent from
 * executeLoad. Replies tagged 355 reach setContent, which fills the shared checklist from wlusers
 * and sets a fresh CheckLiaisonAdapter on the list. Page 1 replaces the list while later pages
 * append to it, so pull-up paging accumulates contacts.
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

@SuppressLint("HandlerLeak")
public class BidProjectLiaisonFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;//列表
    private int pageIndex = 1;//当前页
    private int id;
    //联系人查看
    private LinearLayout checkLiaisonLinear;
    private ListViewScroll gencenter_list;//联系人
    /**
     * Contacts shown by the list; cleared when a page-1 reply arrives, appended to for later
     * pages.
     */
    private List<Liaison> checklist = new ArrayList<>();
    private int index;
    /**
     * Set by regFilter so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegrise;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.home_customer_bid_bidcustomerdetailsliaison_fragment,container,false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            id=bundle.getInt("id");
            index=bundle.getInt("index");
        }
        // Registered here, released in onDestroy.
        regFilter();
        initView(view);
        // No request here; data loads when executeLoad runs.
        return view;
    }

    private void initView(View v) {
        //联系人查看
        checkLiaisonLinear=(LinearLayout)v.findViewById(R.id.check_liaison_linear);
        checkLiaisonLinear.setOnClickListener(this);
        mScrollView=(PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled and routed to the listener methods below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 355 returns as putUrl in onSuccess, the only tag handled there.
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobilehandle/tender/tenderProject.ashx?action=detail&projectId="+id+"&tabIndex="+index+"&pageindex="+pageIndex +"&pageSize="+ Config.pageSize,355,this);
    }

    @Override
    protected void executeLoad() {
        // The only initial load for this tab; pull gestures and the broadcast cause later loads.
        getData();
    }



    @Override
    public void onClick(View view) {

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page; setContent appends its contacts because pageIndex is no longer
        // 1.
        pageIndex++;
        getData();
    }

    public void onSuccess(String result,int putUrl) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (putUrl==355){
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object s, int otherRequest) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void  setContent(String result){
        JSONObject jsonObject=Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and leaves checklist and the list as they were.
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }else{
            JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            JSONObject tabContent= JSON.parseObject(data.getString("tabContent"));
            // Page 1 starts over. For example, after pages 1 and 2 of ten contacts each, a
            // pull-down leaves only the ten from the new page 1.
            if(pageIndex==1){
                checklist.clear();
            }
            // Each wlusers entry maps to a Liaison; getIntValue gives first a value of 0 when the
            // key is missing.
            JSONArray group= JSON.parseArray(tabContent.getString("wlusers"));
            if(group!=null){
                for(int i=0;i<group.size();i++) {
                    JSONObject groupObj = group.getJSONObject(i);
                    Liaison fineEntity=new Liaison();
                    fineEntity.first=groupObj.getIntValue("first");
                    fineEntity.id=groupObj.getString("id");
                    fineEntity.name=groupObj.getString("name");
                    fineEntity.mobile=groupObj.getString("mobile");
                    checklist.add(fineEntity);
                }
            }
            // A new adapter is set on every reply, wrapping the same checklist that was just
            // updated.
            gencenter_list.setAdapter(new CheckLiaisonAdapter(getActivity(),checklist));
        }
    }


    public static BidProjectLiaisonFragment newInstance(int id,int index){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("index",index);
        BidProjectLiaisonFragment fragment=new BidProjectLiaisonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Binds each Liaison to a row with its name, a marker shown only when first is 1, and a call
     * button.
     */
    private class CheckLiaisonAdapter  extends BaseAdapter {
        private Activity mContext;
        private List<Liaison> general;

        public CheckLiaisonAdapter(Activity context, List<Liaison> general) {
            mContext = context;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_checkliaison_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.flow = (TextView) convertView.findViewById(R.id.flow_tx);
                holder.go = (TextView) convertView.findViewById(R.id.go_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position).name);
            holder.go.setVisibility(View.VISIBLE);
            if(general.get(position).first==1){
                holder.flow.setVisibility(View.VISIBLE);
            }else{
                holder.flow.setVisibility(View.GONE);
            }

            holder.go.setBackgroundResource(R.mipmap.icon_bid_customer_call);
            // Fixes the call button at 20dp by 20dp.
            DynamicView.dynamicSizeLinear(Utils.dp2px(mContext, 20), Utils.dp2px(mContext, 20), holder.go);
            holder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final, so each listener dials the mobile of the row it was bound
                    // for.
                    DialPhoneConstants.getInstance().setDial(getActivity(), general.get(position).mobile);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView go;
            public TextView flow;
        }
    }
    /**
     * 刷新数据接收广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // On the "BidProjectLiaison" action, reloads from page 1, so the list is replaced
            // rather than appended to.
            if (intent.getAction().equals("BidProjectLiaison")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    /**
     * 取消接收广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only unregisters after regFilter has set the flag.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * 接收广播方法
     *
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BidProjectLiaison");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }
}
