/*
 * Shows the project-information tab of a tender project as a list of title：value rows. onCreate
 * reads id and index from the arguments set by newInstance, registers the refresh receiver,
 * prepares the pull-to-refresh view and sends the first request. Pull gestures and the
 * "BidProjectInfo" broadcast reload through getData. A reply tagged 355 reaches setContent, which
 * replaces every row with those in xmRows.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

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
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

@SuppressLint("HandlerLeak")
public class BidProjectInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;//列表
    private int pageIndex = 1;//当前页
    /**
     * Project id read from the arguments; 0 when none were set.
     */
    private int id;
    private LinearLayout detailsLinear;
    private int index;
    /**
     * True once regFilter has registered mReceiver; checked in onDestroy.
     */
    private boolean isRegrise;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsinfo_fragment,container,false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            id=bundle.getInt("id");
            index=bundle.getInt("index");
        }
        regFilter();
        initView(view);
        // Loads immediately, since executeLoad does nothing here.
        getData();
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    private void initView(View v) {
        detailsLinear=(LinearLayout)v.findViewById(R.id.details_linear);
        mScrollView=(PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Mode.BOTH lets both pull directions reach the listener methods below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 355 returns as putUrl in onSuccess; only that tag is rendered.
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobilehandle/tender/tenderProject.ashx?action=detail&projectId="+id+"&tabIndex="+index+"&pageindex="+pageIndex +"&pageSize="+ Config.pageSize,355,this);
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
        // Raises the page number sent as pageindex. setContent clears the list before adding, so
        // the new reply's rows replace the old ones.
        pageIndex++;
        getData();
    }

    public void onSuccess(String result,int putUrl) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The dialog and pull indicator stop before this check, so they end for any tag.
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
        // On a non-200 status the server's msg is shown in a dialog and the current rows stay.
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }else{
            JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            JSONObject tabContent= JSON.parseObject(data.getString("tabContent"));
            // Cleared before rebuilding so repeated loads do not duplicate rows.
            detailsLinear.removeAllViews();
            // Each xmRows entry becomes a title：value row followed by a divider line; when the
            // array is missing the list stays empty.
            JSONArray group= JSON.parseArray(tabContent.getString("xmRows"));
            if(group!=null){
                for(int i=0;i<group.size();i++) {
                    JSONObject groupObj = group.getJSONObject(i);
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), groupObj.getString("title") + "：", groupObj.getString("value")));
                    detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
                }
            }
        }
    }


    /**
     * Puts id and index in the arguments bundle that onCreate reads.
     */
    public static BidProjectInfoFragment newInstance(int id,int index){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("index",index);
        BidProjectInfoFragment fragment=new BidProjectInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * 刷新数据接收广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Only the "BidProjectInfo" action reloads, starting again from page 1.
            if (intent.getAction().equals("BidProjectInfo")) {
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
        // Unregisters only if regFilter set the flag.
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
        filter.addAction("BidProjectInfo");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }
}
