/*
 * Shows one tab of a bid project's details. Each part is a titled section of title/value rows:
 * report, tender and bid info, participating units with their ranks, other info, and a
 * three-column grid of other file paths. onCreate reads the project id and tab index, registers a
 * receiver for the "BidProjectBidInfo" action, builds the views and sends the request. A
 * pull-to-refresh changes pageIndex, and the broadcast resets it to 1. Each successful response
 * clears detailsLinear and urlLists and rebuilds everything from tabContent, so nothing builds up
 * across pages. inputTitle adds a heading and then one row per element of a JSON array string.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BidProjectBidInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;// 下拉刷新
    private int id;
    private int pageIndex = 1;
    /**
     * The tab index is sent as tabIndex; it is 0 when the arguments lack it.
     */
    private int index;
    private boolean isRegrise;
    private RecyclerView recyPicture;// 图片列表
    private PictureAdapter pictureAdapter;// 图片
    /**
     * pictureAdapter holds this same list, and setContent clears and refills it in place before
     * notifying.
     */
    private List<String> urlLists = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsbidinfo_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        regFilter();
        initView(v);
        getData();
        return v;
    }

    private void initView(View v) {
        detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        recyPicture = (RecyclerView) v.findViewById(R.id.recyv_picture);
        // The file grid has three columns.
        recyPicture.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        pictureAdapter = new PictureAdapter(getContext(), urlLists, true);
        recyPicture.setAdapter(pictureAdapter);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Both the project id and the tab index go in the query, and the tag 355 is checked in
        // onSuccess.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&projectId="+id+"&tabIndex="+index+"&pageindex="+pageIndex+"&pageSize="+Config.pageSize,
                355, this);
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onClick(View view) {

    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only the request changes; setContent replaces every view and all of urlLists, so a pull
        // up reloads rather than appends.
        pageIndex += 1;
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
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a status other than 200 the server's msg is shown, and the views built earlier
        // remain.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONObject tabContent = JSON.parseObject(data.getString("tabContent"));
            // The whole view list is rebuilt from each response, so the old rows are removed
            // first.
            detailsLinear.removeAllViews();
            //报备信息
            inputTitle("报备信息", tabContent.getString("reportRows"));
            detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), 0, 10));
            //招标信息
            inputTitle("招标信息", tabContent.getString("zbRows"));
            detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), 0, 10));
            //投标信息
            inputTitle("投标信息", tabContent.getString("tbRows"));
            detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), 0, 10));
            //参与单位
            JSONArray unitRows = JSON.parseArray(tabContent.getString("unitRows"));
            if (unitRows != null) {
                for (int i = 0; i < unitRows.size(); i++) {
                    JSONObject groupObj = unitRows.getJSONObject(i);
                    inputTitle("参与单位", "");
                    JSONArray group = JSON.parseArray(groupObj.getString("chilrows"));
                    if (group != null) {
                        for (int k = 0; k < group.size(); k++) {
                            JSONObject obj = group.getJSONObject(k);
                            // The rank text is built from sort; a sort of "2" shows "第2名".
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),obj.getString("name"),"第"+obj.getString("sort")+"名",1));
                            detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
                        }
                    }
                    detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), 0, 10));
                }
            }
            inputTitle("其他信息", tabContent.getString("rows"));
            // Each otherRows entry takes two rows: its title with a colon and an empty value, and
            // then its value under an empty title.
            JSONArray group = JSON.parseArray(tabContent.getString("otherRows"));
            if (group != null) {
                for (int i = 0; i < group.size(); i++) {
                    JSONObject groupObj = group.getJSONObject(i);
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), groupObj.getString("title")+ "：", ""));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),"", groupObj.getString("value")));
                }
            }
            //文件
            JSONObject imageRows = JSON.parseObject(tabContent.getString("imageRows"));
            // The list is cleared before parsing, so a response without otherfiles leaves the grid
            // empty.
            urlLists.clear();
            JSONArray picArray = JSON.parseArray(imageRows.getString("otherfiles"));
            if (picArray != null) {
                // The heading counts every array entry; for example, 3 entries show "其他文件(3份)",
                // even though null entries are skipped below and add no path.
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "其他文件("+picArray.size()+"份)", ""));
                for (int i = 0; i < picArray.size(); i++) {
                    JSONObject j = picArray.getJSONObject(i);
                    if (j != null) {
                        urlLists.add(j.getString("path"));
                    }
                }
            }
            // Notifying after the list is refilled makes the grid show the new paths.
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a 16sp heading with 10dp padding on each side (converted through dip2px). It then
     * parses content as a JSON array and adds a "title：value" row and a separator for each object.
     * If parsing yields null, only the heading is added.
     */
    private void inputTitle(String title, String content) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.purpose_important_color_212121));
        textView.setTextSize(16);
        textView.setText(title);
        textView.setPadding(ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10));
        detailsLinear.addView(textView);
        JSONArray group = JSON.parseArray(content);
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                JSONObject groupObj = group.getJSONObject(i);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), groupObj.getString("title") + "：", groupObj.getString("value")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) getActivity().unregisterReceiver(mReceiver); // 取消广播
    }

    public void regFilter()// 注册广播
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BidProjectBidInfo");
        BRConstants.registerReceiver(getActivity(), mReceiver, intentFilter);
        // Set so that onDestroy unregisters only a receiver that was registered.
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // The "BidProjectBidInfo" broadcast reloads this tab from page 1.
            if (intent.getAction().equals("BidProjectBidInfo")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    /**
     * Stores the project id and tab index, which onCreate reads back; a missing key reads as 0.
     */
    public static BidProjectBidInfoFragment newInstance(int id,int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("index", index);
        BidProjectBidInfoFragment fragment = new BidProjectBidInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
