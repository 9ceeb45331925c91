/*
 * Shows a paged list of monitoring camera devices fetched from the server, filtered by project,
 * device type, state and a search keyword. From each device row it opens live view, playback or a
 * share dialog. initView wires the widgets and sends three requests at once: the list (355), the
 * filter options (20872) and a token (357). All server replies come back through onSuccess or
 * onFailure and are routed by request code. Bind fills datas and mScreenTypeBind fills the three
 * filter lists. The filter fields, keyWord and pageIndex are shared state that every getData call
 * reads. The isScreen1..3 flags decide which filter list the dropdown is showing.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.MonitoringCenterAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.ReiniotUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import glnk.io.OnDeviceStatusChangedListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目-动态-动态-视频监控
 */
@SuppressLint("HandlerLeak")
public class VideoMonitoringFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick,
        View.OnClickListener, MonitoringCenterAdapter.IntentFace, OnDeviceStatusChangedListener {
    private PullToRefreshScrollView mScrollView;
    /**
     * Backing list of mAdapter, indexed by row position everywhere in this fragment; Bind clears
     * it only when page 1 arrives, so later pages are appended.
     */
    private List<Equipment> datas = new ArrayList<>();
    private MonitoringCenterAdapter mAdapter;
    private SideslipListView gencenter_list;
    private SearchView searchView;
    /**
     * Page number starting at 1; search, pull-down, EventBus "Refresh" and every filter choice
     * reset it to 1, pull-up increments it, and onFailure steps it back after a failed list
     * request.
     */
    private int pageIndex = 1;
    /**
     * Sent as the "keyWords" form field of every list request; empty means no keyword filter.
     */
    private String keyWord = "";
    /**
     * Row index saved by onShareClick so the share reply (5476) can read that row's name.
     */
    private int position;
    /**
     * Row index saved by onItemClick before a live view is opened; the 294 reply branch also reads
     * it to build the live URL and the PlayActivity extras.
     */
    private int pos;
    /**
     * Created on the first playback request in onVodClick, reused afterwards, and stopped and
     * dropped in onDestroy.
     */
    private RequestQueue mVodQueue;
    private ScreenTermTabView tabBtn;
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private View mViewList;
    /**
     * Replaced with a new adapter each time a filter tab opens, so it always wraps the list
     * currently shown in mTypeList.
     */
    private ChangeScreenAdapter mScreenAdapter;
    /**
     * Options for the three filter tabs, refilled by mScreenTypeBind; the chosen entry is marked
     * with state 1.
     */
    private ArrayList<ChangeScreen> mProjectList=new ArrayList<>();
    private ArrayList<ChangeScreen> mDeviceList=new ArrayList<>();
    private ArrayList<ChangeScreen> mStateList=new ArrayList<>();
    /**
     * Open flags for the three filter dropdowns: 1 means that dropdown is showing.
     * setClearNumberScreen is only passed a single 1 or all zeros, so at most one flag is 1 at a
     * time.
     */
    private int isScreen1, isScreen2, isScreen3;
    /**
     * Filter values put into the list URL; -1 is sent until the user picks an option, after which
     * the option's id is used.
     */
    private int projectId=-1;
    private int deviceFliter1=-1;
    private int state=-1;

    /**
     * Registers with EventBus here so onEventMainThread receives String events; the matching
     * unregister is in onDestroy.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringvideo_fragment, container, false);
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * 界面控件加载
     */
    private void initView(View v){
        tabBtn=v.findViewById(R.id.tabBtn_view);
        // Only three tabs get labels; the fourth is left empty, and its callback tabRight1 does
        // nothing.
        tabBtn.setContent("全部项目","全部设备","全部状态","");
        tabBtn.setSettingTable(1,1,1,0);
        tabBtn.setOnTabClick(this);

        searchView= v.findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或序列号或项目");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search always starts again from page 1, so Bind replaces the list instead
                // of appending to it.
                pageIndex = 1;
                // Removes the "&keyword=" prefix the search view may add, e.g. "&keyword=gate"
                // becomes "gate".
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        gencenter_list = v.findViewById(R.id.gencenter_list);
        mAdapter = new MonitoringCenterAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        mAdapter.setInterface(this);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        //刷新列表
        mScrollView = v.findViewById(R.id.pullScrollview);
        // Pull-to-refresh works in both directions: pull-down reloads from page 1, pull-up loads
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Page 1 makes Bind clear datas, so a pull-down replaces the list.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is raised before the request; if the request fails, onFailure lowers
                // it again.
                pageIndex++;
                getData();
            }
        });
        //筛选的结果列表和隐藏布局
        mListRela=v.findViewById(R.id.list_rela);
        mTypeList=v.findViewById(R.id.type_list);
        // The filter dropdown and the device list share onItemClick, which tells them apart by the
        // AdapterView id.
        mTypeList.setOnItemClickListener(this);
        // Tapping this area outside the dropdown closes it (see onClick).
        mViewList= v.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);

        // Three independent requests are sent at startup; each is answered in onSuccess under its
        // own code (355 list, 20872 filters, 357 token).
        getData();
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter", 20872, this);
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * 获取整个列表的数据
     */
    public void getData() {
        // Every list request sends the current keyword and all three filter values together, so a
        // new filter choice keeps the keyword and the other filters.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWords", keyWord);
        setLoadingDiaLog(true);
        // With no filters chosen the query ends in "&projectid=-1&state=-1&deviceFliter1=-1";
        // paging is passed as pageIndex and Config.pageSize, and the reply arrives in onSuccess as
        // code 355.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/camera/mokancamera.ashx?action=listv1"+"&version=1&projectid="+projectId+"&state="+state+"&deviceFliter1="+deviceFliter1,pageIndex,Config.pageSize, 355, map, this);
    }


    /**
     * 接收EventBus事件，收到"Refresh"时重新加载列表
     * @param refresh
     */
    public void onEventMainThread(String refresh){
        // Only the exact string "Refresh" reloads page 1; null, empty and any other String event
        // are ignored.
        if(!TextUtils.isEmpty(refresh)) {
            if (refresh.equals("Refresh")) {
                pageIndex = 1;
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the playback queue halts its dispatchers, so queued playback requests are not
        // sent after the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (mVodQueue != null) {
            mVodQueue.stop();
            mVodQueue = null;
        }
        for (int i=0;i<datas.size();i++){
            if (datas.get(i).deviceCode.contains("Z")){
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every successful reply ends the pull-to-refresh animation before branching on the
        // request code.
        mScrollView.onRefreshComplete();
        if (requestCode == 732) {
            // The token is built as token_type, a space, then access_token, and stored in the
            // static ReiniotUtils.token.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                ReiniotUtils.token=jsonObject.getString("token_type")+" "+jsonObject.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 357) {//获取带类型的令牌
            // The token reply with status 200 yields "tokentype token", e.g. "Bearer abc". The
            // live and playback requests send this string as their Authorization header.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                if (jsonObject.getIntValue("status")==200){
                    JSONObject jsonObject1= JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token=jsonObject1.getString("tokentype")+" "+jsonObject1.getString("token");
                }else {
                    ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 294) {
            //启动直播
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Refreshes the token first, then posts to the live endpoint for the row saved in pos,
            // using the new token; PlayActivity is opened only when that second request succeeds.
            try {
                if (jsonObject.getIntValue("status")==200){
                    JSONObject jsonObject1= JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token=jsonObject1.getString("tokentype")+" "+jsonObject1.getString("token");
                    setLoadingDiaLog(true);

                    StringRequest stringRequest = new StringRequest (Request.Method.POST, "https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live",
                            new Response.Listener<String> () {
                                @Override
                                public void onResponse(String response) {
                                    // removeActivity(PlayActivity.class) runs before every
                                    // PlayActivity start in this fragment.
                                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                                    intent.putExtra("sn", datas.get(pos).deviceCode);
                                    intent.putExtra("deviceName", datas.get(pos).name);
                                    startActivity(intent);
                                    dimss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dimss();
                            Config.setRequestFailureResponse(getActivity(), error);
                        }
                    }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Authorization", ReiniotUtils.token);
                            return headers;
                        }
                    };
                    // 20000 ms timeout with 0 retries, so the live request is tried once only.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
                    // A new queue is made for each live request here, unlike mVodQueue, which is
                    // reused.
                    RequestQueue mQueue = Volley.newRequestQueue(MyApp.getContextObject());
                    mQueue.add(stringRequest);
                }else {
                    ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode==355){
            // A list page with status 200 is bound, and then a fresh token is requested, so the
            // token is renewed after each successful page load.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            }else {
                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
            }
        }else if (requestCode==20872){//返回筛选数据
            // Filter options arrive here both at startup and again after a device filter is
            // chosen; mScreenTypeBind rebuilds all three lists each time.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mScreenTypeBind(jsonObject);
            }else {
                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
            }
        }else if (requestCode==5476){
            // The share reply uses the row index saved in position by onShareClick and shows a
            // dialog with that device's name and the returned url.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    new ShareUtils(getActivity()).builder().getShareDialog("监控摄像头分享",datas.get(position).name,
                            jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                }catch (Exception e){
                    e.printStackTrace();
                    new ShareUtils(getActivity()).builder().getShareDialog("监控摄像头分享",datas.get(position).name,
                            jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                }
            }else {
                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onShareClick(int position) {
        // Saved for the 5476 reply, which reads datas.get(position) when the reply arrives.
        this.position=position;
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("devicode", datas.get(position).deviceCode);
        map.put("action", "getcamarashareurl");
        map.put("mobile", Utils.getUsername(getActivity()));
        // The share link is requested from a host built from the row's companyCode (or from the
        // custom domain, when one is set). It sends the device code and the signed-in user name.
        _Volley().volleyRequest_POST(Utils.getCompanyHost("https://"+datas.get(position).companyCode+".company-portal.example") + "/ajaxsql/GetDocumentList.ashx", 5476, map, this);
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failed request closes the dialog and the refresh animation. A failed page request
        // (355) also steps pageIndex back, so the next pull-up asks for that page again.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getActivity(), result);
    }

    /**
     * json解析，获取列表数据
     * @param resulr	json数据
     */
    private void Bind(String resulr) {
        // Reads data.rows from the reply. Page 1 clears datas first, so page 1 replaces the list
        // and pages 2, 3 and so on append to it; a missing rows array leaves datas unchanged but
        // still redraws.
        JSONObject jsonObject = JSON.parseObject(resulr);
        JSONObject mJson = JSON.parseObject(jsonObject.getString("data"));
        if (pageIndex==1){
            datas.clear();
        }
        JSONArray array = JSON.parseArray(mJson.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each row is parsed separately and null rows are skipped, so datas can hold fewer
                // entries than the array.
                JSONObject mObject = JSON.parseObject(array.get(i).toString());
                if (mObject != null) {
                    Equipment entity = new Equipment();
                    entity.id=mObject.getIntValue("id");
                    entity.projectid=mObject.getIntValue("projectid");
                    entity.type=mObject.getIntValue("type");
                    entity.brandInfo=mObject.getIntValue("brandInfo");
                    // The server's deviceName, image and networkimg1/2 keys are stored as name,
                    // imgUrl and networktype1icon/networktype2icon.
                    entity.name=mObject.getString("deviceName");
                    entity.projectName=mObject.getString("projectName");
                    entity.companyCode = mObject.getString("companyCode");
                    entity.deadline=mObject.getString("deadline");
                    entity.op=mObject.getString("op");
                    entity.lastday=mObject.getString("lastday");
                    entity.isEdit=mObject.getIntValue("isEdit");
                    entity.isPay=mObject.getIntValue("isPay");
                    entity.isShowZoomBtn=mObject.getIntValue("isShowZoomBtn");
                    entity.isShare=mObject.getIntValue("isShare");
                    entity.status = mObject.getIntValue("status");
                    // deviceCode is the device id used for live, playback, share and the
                    // watch-time key in preferences.
                    entity.deviceCode = mObject.getString("deviceCode");
                    entity.username = mObject.getString("username");
                    entity.userpwd = mObject.getString("userpwd");
                    entity.isonline = mObject.getIntValue("isonline");
                    entity.imgUrl = mObject.getString("image");
                    entity.networktype1 = mObject.getString("networktype1");
                    entity.networktype1icon = mObject.getString("networkimg1");
                    entity.networklevel1 = mObject.getString("networklevel1");
                    entity.networktype2 = mObject.getString("networktype2");
                    entity.networktype2icon = mObject.getString("networkimg2");
                    entity.networklevel2 = mObject.getString("networklevel2");
                    entity.playbackURL=mObject.getString("playbackURL");
                    datas.add(entity);
                }
            }
        }
        // Always redraws, even when no row was added.
        mAdapter.notifyDataSetChanged();
    }

    //解析全部项目、全部设备、全部状态等数据
    public void mScreenTypeBind(JSONObject jsonObject){
        // All three lists are emptied before refilling, so a repeated filter request replaces the
        // options instead of adding duplicates.
        mProjectList.clear();
        mDeviceList.clear();
        mStateList.clear();
        JSONObject mJson = JSON.parseObject(jsonObject.getString("data"));
        //全部项目
        JSONArray array = JSON.parseArray(mJson.getString("deviceFliter"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject mObject = JSON.parseObject(array.get(i).toString());
                if (mObject != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id=mObject.getIntValue("id");
                    entity.name=mObject.getString("name");
                    mProjectList.add(entity);
                }
            }
        }
        //全部设备
        JSONArray array1 = JSON.parseArray(mJson.getString("deviceFliter1"));
        if (array1 != null) {
            for (int i = 0; i < array1.size(); i++) {
                JSONObject mObject = JSON.parseObject(array1.get(i).toString());
                if (mObject != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id=mObject.getIntValue("id");
                    entity.name=mObject.getString("name");
                    mDeviceList.add(entity);
                }
            }
        }
        //全部状态
        JSONArray array2 = JSON.parseArray(mJson.getString("deviceStateFliter"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject mObject = JSON.parseObject(array2.get(i).toString());
                if (mObject != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id=mObject.getIntValue("id");
                    entity.name=mObject.getString("name");
                    mStateList.add(entity);
                }
            }
        }
    }

    /**
     * 列表的item点击事件
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A tap in the filter dropdown applies a filter; any other tap is a device row and may
        // open live view.
        if (adapterView.getId()==R.id.type_list){
            // The open flag says which list the dropdown position indexes; with all flags 0 the
            // tap does nothing.
            if (isScreen1==1){//全部项目
                // Clearing every entry first leaves only the picked one with state 1, which is the
                // entry the adapter shows as selected.
                setProjectDataClearState();
                pageIndex = 1;
                ChangeScreen entity = mProjectList.get(position);
                projectId = entity.id;
                entity.state = 1;
                mProjectList.set(position, entity);
                mScreenAdapter.notifyDataSetChanged();
                // Closes the dropdown, resets the tab style and reloads from page 1 with the new
                // projectId.
                setClearNumberScreen(0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }else if (isScreen2==1){//全部设备
                // Same steps as the project filter, but for the device list and deviceFliter1.
                setScreenDataClearState();
                pageIndex = 1;
                ChangeScreen entity = mDeviceList.get(position);
                deviceFliter1 = entity.id;
                entity.state = 1;
                mDeviceList.set(position, entity);
                mScreenAdapter.notifyDataSetChanged();
                setClearNumberScreen(0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
                // Also asks for the filter options again with the chosen deviceFliter1, so the
                // three lists are rebuilt for that choice.
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter"+"&deviceFliter1="+deviceFliter1, 20872, this);//再次请求筛选条件
            }else if (isScreen3==1){//全部状态
                // Same steps again for the state list; the chosen id becomes the state sent in the
                // list URL.
                setStateDataClearState();
                pageIndex = 1;
                ChangeScreen entity = mStateList.get(position);
                state = entity.id;
                entity.state = 1;
                mStateList.set(position, entity);
                mScreenAdapter.notifyDataSetChanged();
                setClearNumberScreen(0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }
        }else if (!datas.get(position).lastday.equals("0")&&datas.get(position).isonline==1){
            // brandInfo 0 marks a device that cannot be played; a toast is shown and nothing
            // opens.
            if (datas.get(position).brandInfo==0){
                ToastUtils.showShortCenterToast(getActivity(),"无效设备");
            }else {
                pos = position;
                String sn;
                int brandInfo;
                //判断当前设备是否可查看直播
                if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(),datas.get(pos).deviceCode))){
                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    sn = datas.get(pos).deviceCode;
                    brandInfo = datas.get(pos).brandInfo;
                    intent.putExtra("sn", sn);
                    intent.putExtra("brandInfo", brandInfo);
                    intent.putExtra("deviceName", datas.get(pos).name);
                    intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                    startActivity(intent);
                    dimss();
                }else {
                    try {
                        // The player opens only if more than 120000 ms (2 minutes) have passed
                        // since the stored value. For example, stored 1000000 and now 1100000
                        // gives 100000, so the rest alert is shown; now 1130000 gives 130000, so
                        // the player opens.
                        long m = Long.parseLong(SharePreferencesUtils.getBasePreferencesStr(getActivity(), datas.get(pos).deviceCode));
                        long n = SystemClock.elapsedRealtime();//获取开机到现在的毫秒数
                        if (n - m > 120000) {
                            SysApplication.getInstance().removeActivity(PlayActivity.class);
                            Intent intent = new Intent(getActivity(), PlayActivity.class);
                            sn = datas.get(pos).deviceCode;
                            brandInfo = datas.get(pos).brandInfo;
                            intent.putExtra("sn", sn);
                            intent.putExtra("brandInfo", brandInfo);
                            intent.putExtra("deviceName", datas.get(pos).name);
                            intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                            startActivity(intent);
                            dimss();
                        } else {
                            DialogBox.alert(getActivity(), "您已观看较长时间，请休息2分钟之后再观看监控");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SysApplication.getInstance().removeActivity(PlayActivity.class);
                        Intent intent = new Intent(getActivity(), PlayActivity.class);
                        sn = datas.get(pos).deviceCode;
                        brandInfo = datas.get(pos).brandInfo;
                        intent.putExtra("sn", sn);
                        intent.putExtra("brandInfo", brandInfo);
                        intent.putExtra("deviceName", datas.get(pos).name);
                        intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                        startActivity(intent);
                        dimss();
                    }
                }
            }
        }
    }
    //回看
    @Override
    public void onVodClick(int position) {
        // brandInfo 2 shows playback in a web view at the row's playbackURL; 0 shows a toast; any
        // other value asks the server for today's clip list.
        if (datas.get(position).brandInfo==2){//历史视频在webview上观看
            startActivity(new Intent(getActivity(), VideoCameraWebViewActivity.class)
                    .putExtra("path",datas.get(position).playbackURL));
        }else if (datas.get(position).brandInfo==0){
            ToastUtils.showShortCenterToast(getActivity(),"无效设备");
        }else {
            setLoadingDiaLog(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.getHost()+"/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObject = Utils.jsonIsTrue(response);
                            if (jsonObject.getIntValue("status") == 200) {
                                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                                Intent intent = new Intent(getActivity(), VodActivity.class);
                                intent.putExtra("sn", datas.get(position).deviceCode);
                                try {
                                    // Only the first 10 characters of start and end are parsed,
                                    // e.g. "1234567890123" becomes 1234567890. If parsing fails
                                    // the extra is left unset and the activity still opens.
                                    intent.putExtra("start", Integer.valueOf(jsonObject1.getString("start").substring(0,10)));
                                    intent.putExtra("end", Integer.valueOf(jsonObject1.getString("end").substring(0,10)));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                List<Snippet> snippetList = new ArrayList<>();
                                JSONArray array = JSON.parseArray(jsonObject1.getString("playback_list"));
                                if (array != null) {
                                    for (int i = 0; i < array.size(); i++) {
                                        JSONObject mObject = JSON.parseObject(array.get(i).toString());
                                        // A snippet is added even when its times fail to parse, so
                                        // the list keeps one entry per playback_list element.
                                        Snippet entity = new Snippet();
                                        //只取时间的前10位
                                        try {
                                            int snippetStart = Integer.valueOf(mObject.getString("start").substring(0,10));
                                            int snippetEnd = Integer.valueOf(mObject.getString("end").substring(0,10));
                                            entity.setStart(snippetStart);
                                            entity.setEnd(snippetEnd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        snippetList.add(entity);
                                    }
                                }
                                // The snippet list goes to VodActivity as one Gson JSON string in
                                // the "snippets" extra.
                                Gson gson = new Gson();
                                String json = gson.toJson(snippetList);
                                intent.putExtra("snippets", json);
                                startActivity(intent);
                            }else {
                                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
                            }
                            // The loading dialog is closed whether or not the status was 200.
                            dimss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dimss();
                    Config.setRequestFailureResponse(getActivity(),error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    try {
                        // The request sends the current date from DateTimeUtil and the row's
                        // device code; it is built when Volley sends the request.
                        map.put("play_date", DateTimeUtil.getCurrentDateString());
                        map.put("deviceCode", datas.get(position).deviceCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return map;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Uses the static token last stored by a token reply in onSuccess.
                    headers.put("Authorization", ReiniotUtils.token);
                    return headers;
                }
            };
            // One attempt with a 20000 ms timeout, the same as the live request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            // The queue is created once and reused for later playback requests until onDestroy
            // stops it.
            if (mVodQueue == null) {
                mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
            }
            mVodQueue.add(stringRequest);
        }
    }

    /**
     * Closes the loading dialog; the live and playback callbacks and the direct player start call
     * it.
     */
    public void dimss(){
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View v) {
        // Only the area outside the dropdown is handled: it hides the dropdown and sets all three
        // open flags to 0.
        switch (v.getId()) {
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                setClearNumberScreen(0,0,0);
                break;
        }
    }

    /**
     * 第一个筛选（全部项目）
     */
    @Override
    public void tabLeft() {
        // Opening marks only this tab as open and binds a new adapter on mProjectList. Tapping
        // again hides the dropdown. For example, with device open (0,1,0), tapping here gives
        // (1,0,0) and the dropdown switches lists.
        if (isScreen1 == 0) {
            setClearNumberScreen(1,0,0);
            mScreenAdapter = new ChangeScreenAdapter(getActivity(), mProjectList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * 第二个筛选（全部设备）
     */
    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, using mDeviceList and the second flag.
        if (isScreen2 == 0) {
            setClearNumberScreen(0,1,0);
            mScreenAdapter = new ChangeScreenAdapter(getActivity(), mDeviceList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * 第三个筛选（全部状态）
     */
    @Override
    public void tabRight() {
        // Same toggle as tabLeft, using mStateList and the third flag.
        if (isScreen3 == 0) {
            setClearNumberScreen(0,0,1);
            mScreenAdapter = new ChangeScreenAdapter(getActivity(), mStateList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {

    }

    //第一个筛选的下来列表清楚选中状态
    private void setProjectDataClearState() {
        // Sets state to 0 on every project option; used just before one option is marked 1.
        for (int i = 0; i < mProjectList.size(); i++) {
            mProjectList.get(i).state = 0;
        }
    }
    //第二个筛选的下拉列表清除选中状态
    private void setScreenDataClearState() {
        for (int i = 0; i < mDeviceList.size(); i++) {
            mDeviceList.get(i).state = 0;
        }
    }
    //第三个筛选的下拉列表清除选中状态
    private void setStateDataClearState() {
        for (int i = 0; i < mStateList.size(); i++) {
            mStateList.get(i).state = 0;
        }
    }

    /**
     * Sets all three open flags in one call, so opening one dropdown closes the flags of the
     * others.
     */
    private void setClearNumberScreen(int num1,int num2,int num3){
        //0：关闭状态 1：点开状态
        this.isScreen1=num1;
        this.isScreen2=num2;
        this.isScreen3=num3;
    }

    /**
     * Only redraws the rows: datas is not changed, and the did and status values are not used.
     */
    @Override
    public void onChanged(String did, int status) {
        //设备状态变化时刷新列表
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The remaining device listener callbacks are empty, so those events have no effect here.
     */
    @Override
    public void onPushSvrInfo(String s, String s1, int i) {
    }

    @Override
    public void onDevNewLbs(String s, int i) {
    }

    @Override
    public void onDevDoorDellWebDomain(String s, String s1, int i) {

    }
    @Override
    public void onStDevList(String s, String s1) {
    }


    @Override
    public void onStAuthResult(String s) {
    }
    @Override
    public void onDevStVersion(String s, int i) {
    }
    @Override
    public void onDevFunInfo(String s, String s1) {
    }
    @Override
    public void onDevVersion(String s, String s1) {
    }
    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }
}
