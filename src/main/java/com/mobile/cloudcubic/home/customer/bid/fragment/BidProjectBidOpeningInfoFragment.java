/*
 * Renders the bid-opening tab of a tender project. It requests the tender detail endpoint and
 * rebuilds a column of label/value rows and picture grids from the returned JSON. onCreate reads
 * the project id and tab index from the arguments that newInstance stores, registers the refresh
 * receiver, sets up the pull-to-refresh scroll view and sends the first request. Pull-down,
 * pull-up and the "BidProjectOpeningInfo" broadcast all go through getData, and onSuccess passes
 * replies tagged 355 to setContent. Each successful reply wipes detailsLinear and redraws it, so
 * the rows reflect the latest reply only.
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
public class BidProjectBidOpeningInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;//列表
    /**
     * Sent as the pageindex query value; reset to 1 by pull-down and the broadcast, raised by one
     * on each pull-up.
     */
    private int pageIndex = 1;//当前页
    /**
     * Project id from the arguments; stays 0 when no argument bundle was set.
     */
    private int id;
    private LinearLayout detailsLinear;
    private int index;
    /**
     * Set by regFilter so onDestroy unregisters the receiver only after it was registered.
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
        // The first load happens here rather than in executeLoad, which is empty in this class.
        getData();
        return view;
    }

    @Override
    protected void executeLoad() {
    }

    private void initView(View v) {
        detailsLinear=(LinearLayout)v.findViewById(R.id.details_linear);
        mScrollView=(PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Code 355 comes back as putUrl in onSuccess, the only code it renders. With id 12, index
        // 2 and pageIndex 1 the query reads projectId=12&tabIndex=2&pageindex=1, followed by
        // Config.pageSize.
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
        pageIndex++;
        getData();
    }

    /**
     * Stops the loading dialog and the pull indicator before checking the code, so both end for
     * any code.
     */
    public void onSuccess(String result,int putUrl) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (putUrl==355){
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object s, int otherRequest) {
        // A failure keeps the current rows and only shows a short toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void  setContent(String result){
        JSONObject jsonObject=Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg in a dialog and leaves the existing rows on
        // screen.
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }else{
            // data and tabContent arrive as nested JSON text, so each level is read as a string
            // and parsed again.
            JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            JSONObject tabContent= JSON.parseObject(data.getString("tabContent"));
            // Cleared first so that a reload replaces the rows instead of appending a second copy.
            detailsLinear.removeAllViews();
            // Two titled sections follow: bid results from kbRows, then other information from
            // rows, with a divider view between them.
            inputTitle("竞标结果",tabContent.getString("kbRows"));
            detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(),0,10));
            inputTitle("其他信息",tabContent.getString("rows"));
            // Each otherRows entry takes two rows with no divider lines: first the title with a
            // full-width colon and an empty value, then the value alone with an empty label.
            JSONArray group= JSON.parseArray(tabContent.getString("otherRows"));
            if(group!=null){
                for(int i=0;i<group.size();i++) {
                    JSONObject groupObj = group.getJSONObject(i);
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), groupObj.getString("title") + "：", ""));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "", groupObj.getString("value")));
                }
            }
            // Each call parses imageRows again and reads one key; the call order sets the display
            // order of the six file groups.
            inputFile(tabContent.getString("imageRows"),"中标通知书","noticefiles");
            inputFile(tabContent.getString("imageRows"),"询标函","letterfiles");
            inputFile(tabContent.getString("imageRows"),"合同清单","contractfiles");
            inputFile(tabContent.getString("imageRows"),"项目图纸","projectfiles");
            inputFile(tabContent.getString("imageRows"),"答疑文件","anwserfiles");
            inputFile(tabContent.getString("imageRows"),"其他文件","otherfiles");
        }
    }
    /**
     * Adds a header TextView in 16sp text with 10dp padding on every side. It then adds one
     * title：value row plus a divider line for each array entry. If content parses to null, only
     * the header is added.
     */
    private void inputTitle(String title,String content){
        TextView textView=new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.purpose_important_color_212121));
        textView.setTextSize(16);
        textView.setText(title);
        textView.setPadding(ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10));
        detailsLinear.addView(textView);
        JSONArray group= JSON.parseArray(content);
        if(group!=null){
            for(int i=0;i<group.size();i++) {
                JSONObject groupObj = group.getJSONObject(i);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), groupObj.getString("title") + "：", groupObj.getString("value")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
            }
        }
    }

    /**
     * Builds one file group: a header with the entry count and a three-column picture grid of each
     * entry's path. For an array of three entries where one is null, the header reads title(3份)
     * but the grid shows two pictures. When the key is absent the header is skipped, yet the empty
     * grid view is still added.
     */
    private void inputFile(String fileStr,String title,String content){
        JSONObject imageRows= JSON.parseObject(fileStr);
        View v = ((LayoutInflater) getActivity().getApplicationContext().getSystemService(
                getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_customer_bid_bidprojectdetailsbidopeninginfo_item, null);
        List<String> urlLists = new ArrayList<>();
        RecyclerView recyPicture = (RecyclerView) v.findViewById(R.id.recyv_picture);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),3);
        recyPicture.setLayoutManager(gridLayoutManager);
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        JSONArray picArray= JSON.parseArray(imageRows.getString(content));
        if(picArray!=null){
            detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), title+"("+picArray.size()+"份)", ""));
            for(int i=0;i<picArray.size();i++){
                JSONObject j=picArray.getJSONObject(i);
                if(j!=null){
                    urlLists.add(j.getString("path"));
                }
            }
        }
        PictureAdapter pictureAdapter= new PictureAdapter(getContext(),urlLists,true);
        recyPicture.setAdapter(pictureAdapter);
        detailsLinear.addView(v);
    }


    /**
     * Stores id and index as arguments, which onCreate reads back so both values reach the
     * request.
     */
    public static BidProjectBidOpeningInfoFragment newInstance(int id,int index){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("index",index);
        BidProjectBidOpeningInfoFragment fragment=new BidProjectBidOpeningInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * 刷新数据接收广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals("BidProjectOpeningInfo")) {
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
        // Guarded by the flag set in regFilter, so a receiver that was never registered is not
        // unregistered.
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
        filter.addAction("BidProjectOpeningInfo");
        // Registration goes through BRConstants; the flag is set right after so onDestroy knows to
        // unregister.
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
    }
}
