/*
 * Shows the video-monitoring account: a two-page pager of interface counts (remaining, total
 * received, used) and a fixed two-item action grid. onCreate registers with EventBus, seeds the
 * grid items, builds the views and sends the account request tagged 732. A pull-down or an
 * EventBus "DeviceAccount" message sends the same request again. onSuccess reads the counts, hands
 * the remaining count to the grid adapter and to shared preferences, and rebuilds the pager pages.
 * onDestroy unregisters from EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeRecordActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.VideoMonitoringAccountItemAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsInfoPageAdapter;
import com.mobile.cloudcubic.home.sms.bean.HomeItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName VideoMonitoringAccountFragment
 * @description 视频监控账户
 */
@SuppressLint("HandlerLeak")
public class VideoMonitoringAccountFragment extends SingleBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView pullScrollview;//上下刷新控件
    private RelativeLayout mInfoGgRela;
    private RecyclerView mRecyclerGird;//Gridview
    private VideoMonitoringAccountItemAdapter mGridAdapter;
    private ViewPager infoVp;
    private TextView detailTv;
    private RadioGroup pointRg;
    private SmsInfoPageAdapter pageAdapter;
    private List<HomeItem> mList = new ArrayList<HomeItem>();
    /**
     * Remaining count from the last successful response, also stored under the "residuecount"
     * preference key.
     */
    private String residuecount;
    /**
     * Set from data.userid on each successful response.
     */
    private int id;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringvideoaccount_fragment, container, false);
        // Registered here and unregistered in onDestroy; String events reach onEventMainThread.
        EventBus.getDefault().register(this);
        // The two grid entries are added before initView builds the adapter around mList.
        mList.add(new HomeItem(R.mipmap.icon_purchase_monitoring, "购买监控接口"));
        mList.add(new HomeItem(R.mipmap.icon_add_device, "添加设备"));
        initView(view);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);/**上下刷新*/
        mInfoGgRela = (RelativeLayout) v.findViewById(R.id.info_bg_rela);
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(getActivity(), 0.500), mInfoGgRela);

        mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_rl);
        // Two columns with vertical scrolling turned off, so the grid does not compete with the
        // outer pull-to-refresh scroll view.
        GridLayoutManager mServiceLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(mServiceLayoutManager);
        mGridAdapter = new VideoMonitoringAccountItemAdapter(getActivity(), mList);
        mRecyclerGird.setAdapter(mGridAdapter);
        final SpacesItemDecoration decoration = new SpacesItemDecoration(Utils.dip2px(getActivity(), 8.0F));
        mRecyclerGird.addItemDecoration(decoration);

        infoVp = (ViewPager) v.findViewById(R.id.vp_info);
        detailTv = (TextView) v.findViewById(R.id.tv_detail);
        pointRg = (RadioGroup) v.findViewById(R.id.rg_point);

        detailTv.setOnClickListener(this);
        infoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the pager by checking only the child at the
                // selected index. For example, selecting page 1 checks the second dot and unchecks
                // the first. The cast requires every child of pointRg to be a RadioButton.
                for (int i = 0; i < pointRg.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) pointRg.getChildAt(i);
                    radioButton.setChecked(position == i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * EventBus 通信
     */
    public void onEventMainThread(String msg) {
        // Only the "DeviceAccount" message triggers a reload; any other string is ignored.
        if (msg.equals("DeviceAccount")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds exactly two pages from home_sms_home_vpinfo. Page 0 hides the received row and shows
     * only the remaining count, while page 1 shows the total received and the used count. A new
     * adapter is set on each call, so every refresh replaces both pages.
     */
    private void vpInit(String residuecount, String totalsmscount, String usecount) {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_sms_home_vpinfo, null);
            LinearLayout getLine = (LinearLayout) v.findViewById(R.id.line_get);
            TextView getTv = (TextView) v.findViewById(R.id.tv_get);
            TextView useTv = (TextView) v.findViewById(R.id.tv_use);
            TextView getCountTv = (TextView) v.findViewById(R.id.tv_get_count);
            TextView useCountTv = (TextView) v.findViewById(R.id.tv_use_count);
            if (i == 0) {
                getLine.setVisibility(View.GONE);
                useTv.setText("可用接口数(次)");
                useCountTv.setText(residuecount);
            } else {
                getTv.setText("累计获得(次)");
                useTv.setText("已使用(次)");
                getCountTv.setText(totalsmscount);
                useCountTv.setText(usecount);
            }
            list.add(v);
        }
        pageAdapter = new SmsInfoPageAdapter(list);
        infoVp.setAdapter(pageAdapter);
    }

    @Override
    public void onSuccess(String content, int mark) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // The response is handled the same way whatever the tag, as this class issues only tag
        // 732. On a non-200 status, msg is shown; otherwise data supplies userid, remainCount,
        // allCount and usedCount.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(content);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            id = jsonObject.getIntValue("userid");
            residuecount = jsonObject.getString("remainCount");
            String totalsmscount = jsonObject.getString("allCount");
            String usecount = jsonObject.getString("usedCount");
            mGridAdapter.setResiduecount(residuecount);
            // A failed preference write is logged and does not stop the pager from being rebuilt.
            try {
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "residuecount", residuecount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            vpInit(residuecount, totalsmscount, usecount);
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // The error is passed to Config for reporting, and the existing pages stay as they were.
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail:
                startActivity(new Intent(getActivity(), DeviceRechargeRecordActivity.class));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads the account; onSuccess or onFailure ends the indicator.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorplatform", 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is nothing to page, so pull-up only ends the indicator.
        refreshView.onRefreshComplete();
    }
}
