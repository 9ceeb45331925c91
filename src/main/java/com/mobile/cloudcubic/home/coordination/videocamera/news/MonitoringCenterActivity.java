/*
 * Shows the monitoring-center screen: a paged, searchable list of camera devices that can be
 * filtered by device and by state, and that opens live view, playback or a share dialog for each
 * device. Every server reply arrives in onSuccess and is routed by its integer request code: list
 * pages go to Bind, filter options go to mScreenTypeBind, and the token reply is stored in the
 * static ReiniotUtils.token, which later requests send as their Authorization header. Device codes
 * containing "Z" are registered with GlnkClient, and its onChanged callback updates their online
 * flag in place. Filter selections, search and pull-to-refresh all reset or advance pageIndex
 * before calling getData.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.china_mobile.GlnkPlayActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.entity.ChinaMobileDevice;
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

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控中心
 */
@SuppressLint("HandlerLeak")
public class MonitoringCenterActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, View.OnClickListener,
        MonitoringCenterAdapter.IntentFace, OnDeviceStatusChangedListener {

    /**
     * Backs the list with datas through MonitoringCenterAdapter, which calls back into this
     * activity for share and playback taps.
     */
    private SideslipListView gencenter_list;//列表视图
    private MonitoringCenterAdapter mAdapter;

    /**
     * Shared, mutable list of devices: Bind fills it, onChanged edits it, and click handlers index
     * into it by adapter position, so its order must stay in step with the adapter.
     */
    private List<Equipment> datas = new ArrayList<>();
    /**
     * Page number sent with the list request; 1 means a fresh load that replaces datas, and any
     * higher value appends to it.
     */
    private int pageIndex = 1;
    /**
     * Search text sent as the keyWords form field; an empty string goes out as is.
     */
    private String keyWord = "";
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private PullToRefreshScrollView mScrollView;
    /**
     * Open-flags for the two filter tabs; at most one is set to 1 at a time, and onItemClick reads
     * them to tell which filter list the overlay is showing.
     */
    private int isScreen1;
    private int isScreen2;
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private View mViewList;
    private ChangeScreenAdapter mScreenAdapter;
    /**
     * Device-filter and state-filter options from the filter request; each option's state field
     * marks the selected one for ChangeScreenAdapter.
     */
    private ArrayList<ChangeScreen> mDeviceList = new ArrayList<>();
    private ArrayList<ChangeScreen> mStateList = new ArrayList<>();
    /**
     * Selected filter ids, put straight into the list URL; -1 is what is sent until the user picks
     * an option.
     */
    private int projectId = -1;
    private int state = -1;
    /**
     * Queue for playback-list requests, created lazily in onVodClick and stopped in onDestroy.
     */
    private RequestQueue mVodQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onEventMainThread can get "Refresh" messages; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // An intent extra "title" overrides the default title only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_monitoringcenter_activity);
    }

    private void initView() {//初始化组件
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Only the first two tabs are given labels and enabled; the last two stay empty, and
        // tabRight and tabRight1 do nothing.
        tabBtn.setContent("全部设备", "全部状态", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或序列号或项目");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix if the SearchView passes one, leaving only the typed
                // text; a new search always starts again at page 1.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // The adapter holds the datas list itself, so later edits to datas only show after
        // notifyDataSetChanged.
        mAdapter = new MonitoringCenterAdapter(this, datas);
        gencenter_list.setAdapter(mAdapter);
        mAdapter.setInterface(this);
        // 设置空视图
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down to reload and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads from page 1, so Bind clears datas before adding rows.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, for example from 1 to 2; because pageIndex is no
                // longer 1, Bind appends the new rows to what is already shown.
                pageIndex += 1;
                getData();
            }
        });

        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        // The filter overlay's ListView shares this activity's onItemClick with the device list;
        // onItemClick tells them apart by view id.
        mTypeList.setOnItemClickListener(this);
        mViewList = findViewById(R.id.list_view);
        // Tapping the dimmed area outside the filter list closes the overlay.
        mViewList.setOnClickListener(this);

        //中移动注册接收设备当前状态
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);

        //获取列表数据
        getData();

        //绑定屏幕筛选菜单
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter", 20872, this);

        //获取token
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
    }


    //数据加载
    public void getData() {
        // The keyword travels as a POST form field, while the project and state filters go in the
        // query string.
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWords", keyWord);
        // The loading dialog opened here is closed in onSuccess under request code 355, or in
        // onFailure.
        setLoadingDiaLog(true);
        // Request code 355 sends the reply to the list branch of onSuccess; page size comes from
        // Config.pageSize.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/camera/mokancamera.ashx?action=listv1&projectid=" + projectId + "&state=" + state,
                pageIndex, Config.pageSize, 355, params, this);
    }

    /**
     * EventBus事件处理消息
     */

    public void onEventMainThread(String refresh) {//EventBus事件处理消息
        // Only the exact string "Refresh" triggers a reload; other strings and empty ones are
        // ignored.
        if (!TextUtils.isEmpty(refresh))
            if (refresh.equals("Refresh")) {
                pageIndex = 1;
                getData();
            }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any playback-list requests still queued so their callbacks do not reach this
        // finished activity.
        if (mVodQueue != null) {
            mVodQueue.stop();
            mVodQueue = null;
        }
        //解绑中移动监听回调
        for (int i = 0; i < datas.size(); i++) {
            // Matches the registration in Bind: every device whose code contains "Z" was added to
            // GlnkClient with all Z characters removed, and the same id is removed here.
            if (datas.get(i).deviceCode.contains("Z")) {
                if (GlnkClient.getInstance() != null) {
                    GlnkClient.getInstance().removeGid(datas.get(i).deviceCode.replace("Z", ""));
                }
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "监控中心";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * Row index of the device last tapped for live view; the code-294 branch of onSuccess reads it
     * when the play request completes.
     */
    private int pos;

    @Override
    public void onSuccess(String result, int code) {
        // Each reply stops the pull-to-refresh spinner, whatever its request code.
        mScrollView.onRefreshComplete();
        // Branches on the request code passed to the Volley helper; each code stands for one
        // request made in this class.
        if (732 == code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                // Builds the Authorization value as token type, a space, then the token; on a bad
                // reply it logs the error and leaves the old token.
                ReiniotUtils.token = jsonObject.getString("token_type") + " " + jsonObject.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (357 == code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                // Only status 200 replaces the token; any other status shows the server's msg as a
                // toast.
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    // This shared static token is what the getHeaders overrides below send.
                    ReiniotUtils.token = data.getString("tokentype") + " " + data.getString("token");
                } else
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (294 == code) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " " + data.getString("token");

                    // Gets the token and then posts the live request for the device at pos; the
                    // PlayActivity opens only after that request succeeds.
                    setLoadingDiaLog(true);
                    // The device code is put straight into the request path, so it must not
                    // contain characters that would break the URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // Removes any PlayActivity already open so only one player is
                                    // left, then starts a new one.
                                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                                    Intent intent = new Intent(MonitoringCenterActivity.this,
                                            PlayActivity.class);
                                    intent.putExtra("sn", datas.get(pos).deviceCode);
                                    intent.putExtra("deviceName", datas.get(pos).name);
                                    startActivity(intent);
                                    dimss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dimss();
                            Config.setRequestFailureResponse(MonitoringCenterActivity.this, error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders()
                                throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            // Reads ReiniotUtils.token when the request is sent, not when it is
                            // built.
                            headers.put("Authorization", ReiniotUtils.token);
                            return headers;
                        }
                    };
                    // 20-second timeout with zero retries, so one slow reply ends in the error
                    // listener and not in a second request.
                    stringRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    20000,
                                    0,
                                    1.0f
                            ));

                    // Uses a new queue for this one request, not mVodQueue, so onDestroy does not
                    // stop it.
                    Volley.newRequestQueue(MyApp.getContextObject()).add(stringRequest);
                } else
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (355 == code) {
            // List reply: closes the dialog opened by getData, then fills the list only on status
            // 200.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw string again, not the jsonObject parsed here.
                Bind(result);
                // Every successful list load asks again for the token, so that live and playback
                // requests carry a current Authorization value.
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            } else
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (20872 == code) {
            // Filter-options reply: fills mDeviceList and mStateList, which tabLeft and tabCenter
            // later show.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mScreenTypeBind(jsonObject);
            } else
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (5476 == code) {
            // Share-link reply to onShareClick; the dialog's title text comes from the row stored
            // in the position field.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    // Opens the share dialog with the fixed heading, the device name, the URL from
                    // the reply and the app icon.
                    new ShareUtils(this).builder()
                            .getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url")
                                    , R.mipmap.ic_launcher_cloudcubic).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new ShareUtils(this).builder()
                            .getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url")
                                    , R.mipmap.ic_launcher_cloudcubic).show();
                }
            } else
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Row index of the device being shared, kept so the 5476 reply can find its name.
     */
    private int position;

    @Override
    public void onShareClick(int position) {
        // Stored before the request because the reply comes back later in onSuccess, which has no
        // row index of its own.
        this.position = position;
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        // Posts the device code, the action name and the current user name as form fields.
        map.put("devicode", datas.get(position).deviceCode);
        map.put("action", "getcamarashareurl");
        map.put("mobile", Utils.getUsername(this));
        // The host is built from the device's companyCode and passed through Utils.getCompanyHost;
        // the reply is routed by code 5476.
        _Volley().volleyRequest_POST(Utils.getCompanyHost("https://"
                        + datas.get(position).companyCode
                        + ".tenant-host.example")
                        + "/ajaxsql/GetDocumentList.ashx",
                5476, map, this);
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request closes the dialog and the refresh spinner, so neither stays on screen
        // after an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * Turns one page of rows into Equipment objects, replacing datas on page 1 and appending on
     * any other page.
     */
    private void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // Clears only on page 1; with a page of 2 or more, the rows already shown stay and the new
        // ones follow them.
        if (pageIndex == 1)
            datas.clear();
        // A missing or null "rows" array adds nothing, but the adapter is still notified, so a
        // cleared first page shows the empty view.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null)
            for (int i = 0; i < rows.size(); i++) {
                // Each element is turned back into a string and parsed again, so both map and
                // string elements end up as a JSONObject.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Equipment entity = new Equipment();
                    entity.id = obj.getIntValue("id");//id
                    entity.projectid = obj.getIntValue("projectid");//项目id
                    entity.name = obj.getString("deviceName");//设备名称
                    entity.projectName = obj.getString("projectName");//项目名称
                    entity.companyCode = obj.getString("companyCode");//公司编码
                    entity.deadline = obj.getString("deadline");//到期时间
                    entity.op = obj.getString("op");
                    entity.lastday = obj.getString("lastday");//剩余时间
                    entity.isEdit = obj.getIntValue("isEdit");//是否可编辑
                    entity.isPay = obj.getIntValue("isPay");//是否可缴费
                    entity.isShowZoomBtn = obj.getIntValue("isShowZoomBtn");//是否显示云台
                    entity.isShare = obj.getIntValue("isShare");//是否可分享
                    entity.status = obj.getIntValue("status");//状态
                    entity.deviceCode = obj.getString("deviceCode");//序列号
                    entity.username = obj.getString("username");//设备用户名
                    entity.userpwd = obj.getString("userpwd");//设备密码
                    entity.isonline = obj.getIntValue("isonline");//是否在线 0：不在线，1：在线
                    entity.imgUrl = obj.getString("image");//设备图片地址
                    entity.networktype1 = obj.getString("networktype1");//网络类型1
                    entity.networktype1icon = obj.getString("networkimg1");//网络类型1 图标
                    entity.networklevel1 = obj.getString("networklevel1");//网络类型1 级别
                    entity.networktype2 = obj.getString("networktype2");//网络类型2
                    entity.networktype2icon = obj.getString("networkimg2");//网络类型2 图标
                    entity.networklevel2 = obj.getString("networklevel2");//网络类型2 级别
                    entity.playbackURL = obj.getString("playbackURL");//回放地址
                    // Registers Glnk devices so their online state is pushed to onChanged; the id
                    // is the device code with every "Z" removed, and a code without "Z" is
                    // skipped.
                    if (entity.deviceCode.contains("Z")) {
                        if (GlnkClient.getInstance() != null) {
                            GlnkClient.getInstance().addGID(entity.deviceCode.replace("Z", ""));
                        }
                    }
                    datas.add(entity);
                }
            }
        // Refreshes the list once after the whole page, not after each row.
        mAdapter.notifyDataSetChanged();
    }

    //屏幕数据绑定
    public void mScreenTypeBind(JSONObject json) {
        // Both filter lists are rebuilt from scratch on each reply, which drops any earlier
        // selection marks.
        mDeviceList.clear();
        mStateList.clear();
        // Expects data to hold two arrays, deviceFliter and deviceStateFliter; a missing array
        // leaves that list empty.
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Device-filter option ids end up in projectId when picked in onItemClick.
        JSONArray deviceFliter = JSON.parseArray(data.getString("deviceFliter"));
        if (deviceFliter != null)
            for (int i = 0; i < deviceFliter.size(); i++) {
                JSONObject obj = JSON.parseObject(deviceFliter.get(i).toString());
                if (obj != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id = obj.getIntValue("id");//id
                    entity.name = obj.getString("name");//名称
                    mDeviceList.add(entity);
                }
            }
        // State-filter option ids end up in state when picked in onItemClick.
        JSONArray deviceStateFliter = JSON.parseArray(data.getString("deviceStateFliter"));
        if (deviceStateFliter != null)
            for (int i = 0; i < deviceStateFliter.size(); i++) {
                JSONObject obj = JSON.parseObject(deviceStateFliter.get(i).toString());
                if (obj != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id = obj.getIntValue("id");//id
                    entity.name = obj.getString("name");//名称
                    mStateList.add(entity);
                }
            }
    }

    /**
     * 点击筛选条目或摄像头查看详情
     *
     * @param adapterView 条目控件
     * @param view        条目视图
     * @param position    条目下标
     * @param id          id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap in the filter overlay: isScreen1 means the device list is open, isScreen2 means
        // the state list is open, as set by tabLeft and tabCenter.
        if (adapterView.getId() == R.id.type_list) {
            if (isScreen1 == 1) {
                // Clears every selection mark first so that only the tapped option is marked.
                setScreenDataClearState();
                pageIndex = 1;
                ChangeScreen entity = mDeviceList.get(position);
                projectId = entity.id;
                // Marks the chosen option; the adapter draws it as selected the next time the
                // overlay opens.
                entity.state = 1;
                mDeviceList.set(position, entity);
                mScreenAdapter.notifyDataSetChanged();
                // Resets both open-flags, so the next tap on either tab opens its list again.
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                // Clears the tab highlight, closes the overlay and reloads page 1 with the new
                // filter.
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setStateDataClearState();
                pageIndex = 1;
                ChangeScreen entity = mStateList.get(position);
                state = entity.id;
                entity.state = 1;
                mStateList.set(position, entity);
                mScreenAdapter.notifyDataSetChanged();
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }
        } else {
            //序列号含Z：中移动
            if (!datas.get(position).lastday.equals("0")) {
                // Live view needs both a lastday value that is not "0" and isonline equal to 1;
                // otherwise the tap does nothing.
                if (datas.get(position).isonline == 1) {
                    // Codes containing "Z" open the Glnk player with the Z-stripped id; all other
                    // codes go through the PlayActivity path.
                    if (datas.get(position).deviceCode.contains("Z")) {
                        Intent intentGlnkPlay = new Intent(MonitoringCenterActivity.this, GlnkPlayActivity.class);
                        intentGlnkPlay.putExtra("_id", "1");
                        ChinaMobileDevice mDevice = new ChinaMobileDevice();
                        mDevice.id = "1";
                        // The Z-stripped code serves as both gid and display name, and the
                        // device's stored user name and password go with it.
                        mDevice.gid = datas.get(position).deviceCode.replace("Z", "");
                        mDevice.name = datas.get(position).deviceCode.replace("Z", "");
                        mDevice.username = datas.get(position).username;
                        mDevice.passwd = datas.get(position).userpwd;
                        intentGlnkPlay.putExtra("mDevice", mDevice);
                        startActivity(intentGlnkPlay);
                    } else {
                        // Stored for code paths that read the tapped row later, such as the 294
                        // reply.
                        pos = position;
                        //未记录该设备的观看时间则直接播放
                        if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(this, datas.get(pos).deviceCode))) {
                            // No saved viewing time for this device, so playback starts at once
                            // and is also passed the isShowZoomBtn flag.
                            SysApplication.getInstance().removeActivity(PlayActivity.class);
                            Intent intent = new Intent(MonitoringCenterActivity.this,
                                    PlayActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            intent.putExtra("deviceName", datas.get(pos).name);
                            // Only this first-play path passes isShowZoomBtn; the two later paths
                            // below leave it out.
                            intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                            startActivity(intent);
                            dimss();
                        } else {
                            try {
                                //获取当前时间
                                long reqTime = SystemClock.elapsedRealtime();
                                // The saved value is read as a SystemClock.elapsedRealtime reading
                                // in milliseconds, stored under the device code as key.
                                long time = Long.parseLong(SharePreferencesUtils.getBasePreferencesStr(this, datas.get(pos).deviceCode));
                                //超过2分钟才可继续观看，否则提醒
                                if (reqTime - time > 120000) {
                                    // Play is allowed once more than 120000 ms (two minutes) have
                                    // passed since the saved time; for example, a saved time of
                                    // 1,000,000 and a current time of 1,100,000 differ by 100,000,
                                    // so the alert below is shown instead.
                                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                                    Intent intent = new Intent(MonitoringCenterActivity.this,
                                            PlayActivity.class);
                                    intent.putExtra("sn", datas.get(pos).deviceCode);
                                    intent.putExtra("deviceName", datas.get(pos).name);
                                    startActivity(intent);
                                    dimss();
                                } else {
                                    // Asks the user to rest two minutes before watching again;
                                    // nothing is started.
                                    DialogBox.alert(this, "您已观看较长时间，请休息2分钟之后再观看监控");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                // A saved value that is not a number is treated as if no time had
                                // been saved, and playback starts.
                                SysApplication.getInstance().removeActivity(PlayActivity.class);
                                Intent intent = new Intent(MonitoringCenterActivity.this,
                                        PlayActivity.class);
                                intent.putExtra("sn", datas.get(pos).deviceCode);
                                intent.putExtra("deviceName", datas.get(pos).name);
                                startActivity(intent);
                                dimss();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Opens playback for one device: codes containing D, E or F load their playbackURL in a web
     * view, while all other codes first fetch today's recording list and open VodActivity with it.
     */
    @Override
    public void onVodClick(final int position) {
        //查看回放
        if (datas.get(position).deviceCode.contains("D") || datas.get(position).deviceCode.contains("E") || datas.get(position).deviceCode.contains("F")) {
            // The playback URL comes straight from the list row; no request is made for these
            // codes.
            startActivity(new Intent(MonitoringCenterActivity.this, VideoCameraWebViewActivity.class)
                    .putExtra("path", datas.get(position).playbackURL));
        } else {
            // Fetches the recording list for today's date from the app host, sending the shared
            // token as its Authorization header.
            setLoadingDiaLog(true);
            // Utils.getHost supplies the base address, unlike the fixed host used for live play.
            String url = Utils.getHost() + "/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // On status 200, starts VodActivity with the device code, the overall start
                    // and end times and the clip list; any other status shows the server's msg.
                    JSONObject jsonObject = Utils.jsonIsTrue(response);
                    if (jsonObject.getIntValue("status") == 200) {
                        JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                        Intent intent = new Intent(MonitoringCenterActivity.this, VodActivity.class);
                        intent.putExtra("sn", datas.get(position).deviceCode);
                        try {
                            // Keeps the first ten characters of the time string as an Integer; for
                            // example, "1234567890123" becomes 1234567890. A shorter or
                            // non-numeric value is logged, and the extra is left off.
                            intent.putExtra("start", Integer.valueOf(jsonData.getString("start").substring(0, 10)));
                            intent.putExtra("end", Integer.valueOf(jsonData.getString("end").substring(0, 10)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<Snippet> snippets = new ArrayList<Snippet>();
                        // Each clip gets its own start and end trimmed the same way; a clip whose
                        // times fail to parse is still added, with its fields unset.
                        JSONArray objects = JSON.parseArray(jsonData.getString("playback_list"));
                        if (objects != null) {
                            for (int i = 0; i < objects.size(); i++) {
                                JSONObject obj = JSON.parseObject(objects.get(i).toString());
                                Snippet entity = new Snippet();
                                try {
                                    // Same ten-character trim as the overall range, applied to
                                    // each clip.
                                    entity.setStart(Integer.valueOf(obj.getString("start").substring(0, 10)));
                                    entity.setEnd(Integer.valueOf(obj.getString("end").substring(0, 10)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                snippets.add(entity);
                            }
                        }

                        // The clip list is passed to VodActivity as a Gson JSON string, not as
                        // Parcelable objects.
                        String json = new Gson().toJson(snippets);
                        intent.putExtra("snippets", json);
                        startActivity(intent);
                    } else
                        ToastUtils.showShortCenterToast(MonitoringCenterActivity.this, jsonObject.getString("msg"));
                    // Closes the dialog in both the success and the error-status case.
                    dimss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dimss();
                    Config.setRequestFailureResponse(MonitoringCenterActivity.this, error);
                }
            }) {
                //设置参数
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends the current date from DateTimeUtil and the device code as form fields.
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        //设置获取录像文件的时间参数及设备编号
                        params.put("play_date", DateTimeUtil.getCurrentDateString());
                        // Looked up by the final position captured when the request was built, so
                        // it still points at the row tapped even if datas changes before sending.
                        params.put("deviceCode", datas.get(position).deviceCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }

                //设置头部信息
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The same shared ReiniotUtils.token used for live play.
                    headers.put("Authorization", ReiniotUtils.token);
                    return headers;
                }
            };
            // One 20-second attempt with no retries, the same policy as the live request.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            20000,
                            0,
                            1.0f
                    ));

            // Created on first use and reused for later playback requests until onDestroy stops
            // it.
            if (mVodQueue == null) {
                mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
            }
            mVodQueue.add(stringRequest);
        }
    }


    /**
     * 结束加载等待框
     */
    public void dimss() {
        // Closes the loading dialog; called after a player starts or a request ends.
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View view) {
        // Only the overlay background is handled: it closes the filter list and resets both
        // open-flags.
        switch (view.getId()) {
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                setClearNumberScreen(0, 0);
                break;
        }
    }

    @Override
    public void tabLeft() {
        // A closed device filter opens: its flag is set, the state flag is cleared, and a new
        // adapter over mDeviceList is put on the shared overlay list.
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0);
            // A new adapter each time, because the one overlay ListView shows either the device or
            // the state options.
            mScreenAdapter = new ChangeScreenAdapter(this, mDeviceList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            // A second tap on the same tab closes the overlay and clears only this tab's flag.
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, but for the state options and the isScreen2 flag.
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1);
            mScreenAdapter = new ChangeScreenAdapter(this, mStateList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
    }

    @Override
    public void tabRight1() {
    }

    /**
     * Clears the selection mark on every device option before one is marked.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mDeviceList.size(); i++) {
            mDeviceList.get(i).state = 0;
        }
    }

    /**
     * Clears the selection mark on every state option before one is marked.
     */
    private void setStateDataClearState() {
        for (int i = 0; i < mStateList.size(); i++) {
            mStateList.get(i).state = 0;
        }
    }

    /**
     * Sets both filter open-flags at once, so callers can open one list and close the other in one
     * step.
     */
    private void setClearNumberScreen(int s1, int s2) {
        isScreen1 = s1;
        isScreen2 = s2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dispatch_key_event;
        // Back closes the filter overlay if it is showing; otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //按返回键退出
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else
                finish();
            // Returns false for the back key after handling it here, so the base class does not
            // handle it a second time.
            dispatch_key_event = false;
        } else {
            // Other keys go to the normal handling in the base class.
            dispatch_key_event = super.onKeyDown(keyCode, event);
        }
        return dispatch_key_event;
    }

    @Override
    public void onChanged(String gid, int status) {
        // Maps Glnk status to the isonline flag: 1 and 2 become online, while -2, 0 and any other
        // value stay offline (0).
        int isonline = 0;
        switch (status) {
            case -2:
                isonline = 0;
                break;
            case 0:
                isonline = 0;
                break;
            case 1:
                isonline = 1;
                break;
            case 2:
                isonline = 1;
                break;
        }
        //遍历查找该gid对应的设备并更新在线状态
        for (int i = 0; i < datas.size(); i++) {
            // Compares the Z-stripped device code with the gid and stops at the first match, so if
            // two rows have the same id only the first is updated.
            if (datas.get(i).deviceCode.contains("Z")) {
                if (gid != null) {
                    if (datas.get(i).deviceCode.replace("Z", "").equals(gid)) {
                        Equipment entity = datas.get(i);
                        entity.isonline = isonline;
                        datas.set(i, entity);
                        break;
                    }
                }
            }
        }
        // Refreshes the list even when no row matched the gid.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The remaining Glnk listener callbacks are left empty, so those events are ignored here.
     */
    @Override
    public void onPushSvrInfo(String s, String s1, int i) {

    }

    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onDevNewLbs(String s, int i) {

    }

    @Override
    public void onDevStVersion(String s, int i) {

    }

    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onDevVersion(String s, String s1) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }

    @Override
    public void onDevDoorDellWebDomain(String s, String s1, int i) {

    }
}
