/*
 * Shows a paged list of follow-up records for one project id, loaded from the server, in a
 * RecyclerView inside a pull-to-refresh scroll view. The id comes from the arguments set by
 * newInstance, and getData requests page pageIndex. onSuccess turns the JSON into FollowBenas
 * beans, each with its picture list, then refreshes the adapter and switches between the list and
 * an empty-state image. Pull gestures and a broadcast receiver both change pageIndex, or the id,
 * before calling getData, so they share that state with the response handler. The receiver is
 * registered in onCreate and unregistered in onDestroy. Taps on items are sent back out as
 * broadcasts.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CustomerDetailsFollowUpFragment extends SingleBaseFragment implements CustomerDetailsFollowUpRecyclerAdapter.FollowListens,PullToRefreshBase.OnRefreshListener2{
    private RecyclerView mListView;
    /**
     * The adapter is built on this same list object, so onSuccess clears and appends to it in
     * place and then calls notifyDataSetChanged.
     */
    private List<FollowBenas> datas = new ArrayList<FollowBenas>();
    private CustomerDetailsFollowUpRecyclerAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private MyAcceptanceBroad broad;
    private ImageView nocontent_img;
    /**
     * One-based page number sent with each request: pull-down sets it to 1, and pull-up or a
     * load-more broadcast adds one.
     */
    private int pageIndex = 1;
    /**
     * The project id used in the request URL and copied onto every bean. It stays 0 when there are
     * no arguments, and the refresh broadcast can replace it.
     */
    private int id;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_follow_up_fragment,container,false);
        Bundle bundle = getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
        }

        // Registered on the host activity, not on the fragment, so onDestroy must unregister it
        // from that same activity.
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_customer_follow");
        filter.addAction("project_customer_follow_refresh");
        // On Android 13 and later, RECEIVER_NOT_EXPORTED lets only this app's own broadcasts reach
        // the receiver. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filter);
        }

        // initView must run before getData, because the response handlers use mScrollView and
        // mAdapter.
        initView(view);
        getData();
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    private void initView(View v){
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures, which map to onPullDownToRefresh and onPullUpToRefresh
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        mListView = (RecyclerView)v.findViewById(R.id.recycler_refresh);
        nocontent_img=(ImageView) v.findViewById(R.id.nocontent_img);
        // Vertical scrolling is turned off so that the outer PullToRefreshScrollView does all the
        // scrolling and sees the pull gestures.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        mAdapter = new CustomerDetailsFollowUpRecyclerAdapter(getActivity(),datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }

    /**
     * Request code 357 sends the reply to the matching case in onSuccess. For example, pageIndex 3
     * asks for the third block of Config.pageSize records.
     */
    private void getData(){
        _Volley().volleyStringRequest_GET_PAGE(
                "/mobileHandle/client/myclientdetail.ashx?action=clienttracklist&projectid=" + id,
                pageIndex,
                Config.pageSize,
                357,this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number rises before the request. After pages 1 and 2, a pull-up asks for page
        // 3, and onSuccess appends it to the list.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The success and failure paths both close the loading dialog and end the refresh
        // animation, so the view never stays stuck in its loading state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject;
        switch (requestCode){
            case 357:
                jsonObject = Utils.jsonIsTrue(result);
                if(jsonObject.getIntValue("status") == 200){
                    if(datas == null) datas = new ArrayList<>();
                    // Only page 1 replaces the list; later pages are appended after the rows
                    // already shown.
                    if(pageIndex==1) datas.clear();
                    // The data array is parsed again from the raw result string. A missing or null
                    // data field leaves the list as cleared or as it was, and the empty-state
                    // check below still runs.
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(result).getString("data"));
                    if(jsonArray!=null){
                        JSONObject markObj;
                        JSONArray jsonArrs;
                        JSONObject picObj;
                        for(int i = 0; i < jsonArray.size(); i ++){
                            markObj = jsonArray.getJSONObject(i);
                            FollowBenas bean = new FollowBenas();
                            bean.id = markObj.getIntValue("id");
                            bean.projectId = id;
                            bean.replyCount = markObj.getIntValue("replyCount");
                            bean.headUrl = markObj.getString("avatar");
                            bean.name = markObj.getString("userName");
                            bean.date = markObj.getString("createTime");
                            bean.content = markObj.getString("remark");
                            bean.trackingLogTime = markObj.getString("trackingTime");
                            bean.pics = new ArrayList<>();
                            // A record with no image rows gets an empty pics list, never null.
                            jsonArrs = JSON.parseArray(markObj.getString("trackingLogImageRows"));
                            if(jsonArrs!=null) {
                                for (int j = 0; j < jsonArrs.size(); j++) {
                                    picObj = jsonArrs.getJSONObject(j);
                                    PicsItems item = new PicsItems();
                                    // isPanorama is 1 when isVR has any text, and 0 when it is
                                    // null or empty. The raw isVR string is kept as well.
                                    item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                    item.panoramaStr = picObj.getString("isVR");
                                    item.shareTitle = picObj.getString("title");
                                    item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                    item.setTitle(picObj.getString("title"));
                                    bean.pics.add(item);
                                }
                            }
                            datas.add(bean);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty-state image replaces the list only when no rows are left after
                    // this page, so a later page that comes back empty keeps the earlier rows on
                    // screen.
                    if(datas.size() == 0){
                        mListView.setVisibility(View.GONE);
                        nocontent_img.setVisibility(View.VISIBLE);
                    }else{
                        mListView.setVisibility(View.VISIBLE);
                        nocontent_img.setVisibility(View.GONE);
                    }
                }else{
                    // When the status is not 200, the server's msg is shown and datas is left
                    // unchanged.
                    DialogBox.alert(getActivity(),jsonObject.getString("msg"));
                }
                break;

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position) {
        // The position indexes datas directly, so adapter positions must match the list order.
        getActivity().sendBroadcast(new Intent("FollowDetailsMoreReply").putExtra("userName",datas.get(position).name).putExtra("id",datas.get(position).id));
    }

    @Override
    public void onClickMoreFollow(int position) {
        getActivity().sendBroadcast(new Intent("FollowDetailsMoreFind").putExtra("userName",datas.get(position).name).putExtra("id",datas.get(position).id));
    }

    /**
     * Puts the project id in the arguments bundle, which onCreate reads when the view is built.
     */
    public static CustomerDetailsFollowUpFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        CustomerDetailsFollowUpFragment fragment = new CustomerDetailsFollowUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /*项目跟进刷新*/
            if(intent.getAction().equals("project_customer_follow")){
                // If isDown is 1, the list reloads from page 1. Any other value, including a
                // missing extra, loads the next page and shows the loading dialog.
                if(intent.getIntExtra("isDown",0)==1) {
                    pageIndex = 1;
                }else{
                    pageIndex++;
                    setLoadingDiaLog(true);
                }
                getData();
            }else if(intent.getAction().equals("project_customer_follow_refresh")){
                // This action reuses the isDown extra as the new project id, which defaults to 0.
                // It then reloads page 1 for that id.
                id = intent.getIntExtra("isDown",0);
                pageIndex = 1;
                getData();
            }
        }
    }
}
