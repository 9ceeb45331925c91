/*
 * Shows a project's video cameras as a paged, pull-to-refresh list and launches live view,
 * playback or sharing for a tapped device. onCreate or executeLoad starts three steps: the
 * device-list request (code 355), the camera token request (code 357), and setSrceen to build the
 * filter entries. Every _Volley reply comes back through onSuccess or onFailure, which branch on
 * the integer request code. The shared token in ReiniotUtils.token is written by the token replies
 * and sent as the Authorization header by the live and playback requests. The state filter chosen
 * in the dialog, and the "VideoRefresh" and "screenVideo" broadcasts, both feed back into getData.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.ReiniotUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VideoFileFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
        AdapterView.OnItemClickListener, MonitoringCenterAdapter.IntentFace, CompoundButton.OnCheckedChangeListener, OnDeviceStatusChangedListener {
    /**
     * Sideslip list bound to datas through mAdapter; item taps go to onItemClick.
     */
    private SideslipListView gencenter_list;            //listView
    /**
     * Rows shown by the adapter. Bind clears it only when pageIndex is 1 and appends otherwise, so
     * it holds every page loaded so far.
     */
    private List<Equipment> datas = new ArrayList<>();
    private LinearLayout mCreateProgressLinear, mCheckLableLinear;    //点击事件的线性布局
    private TextView mSortSaveTx;    //添加设备
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page sent with each list request. A pull-down resets it to 1, a pull-up raises it,
     * and a failed list request on a later page lowers it again.
     */
    private int pageIndex = 1;
    private MonitoringCenterAdapter mAdapter;
    /**
     * Filter entries built by setSrceen and shown as checkboxes in the filter dialog; each
     * checkbox tag is an index into this list.
     */
    private ArrayList<ChangeScreen> mStateList = new ArrayList<ChangeScreen>();
    /**
     * projectId comes from the "id" argument, or stays -1 without arguments. state is the
     * device-status filter sent to the server, where -1 matches the "全部" entry. pos is the row
     * tapped for live view and position is the row being shared; both index into datas.
     */
    private int projectId = -1, state = -1, pos, position;
    private LableFlowLayout flowLayout;            //标签布局
    private View v;
    private LayoutInflater layoutInflater;
    private AlertDialog.Builder builder;
    /**
     * Built once by showSignsDialog and then reused. Reset sets it to null so the next show
     * rebuilds it from fresh filter entries.
     */
    private AlertDialog alertDialog;           //条件筛选弹框
    private TextView mResetTx, mSubmitTx;      //重置，确定
    private PBroadcastReceiver receiver;      //接收类
    /**
     * Queue used only for playback requests. It is created on first use, reused for later ones,
     * and stopped and cleared in onDestroy.
     */
    private RequestQueue mVodQueue;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // projectId is read before any request is made, because getData puts it into the list
        // query.
        View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringcenter_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("id");
        }
        initView(view);
        mSortSaveTx = (TextView) view.findViewById(R.id.sort_save_tx);
        mCreateProgressLinear = (LinearLayout) view.findViewById(R.id.create_progress_linear);
        mCheckLableLinear = (LinearLayout) view.findViewById(R.id.checklable_linear);

        mSortSaveTx.setOnClickListener(this);
        mCreateProgressLinear.setOnClickListener(this);
        mCheckLableLinear.setOnClickListener(this);

        //创建自定义广播接收器
        IntentFilter filter = new IntentFilter("VideoRefresh");
        filter.addAction("screenVideo");
        receiver = new PBroadcastReceiver();
        BRConstants.registerReceiver(getActivity(), receiver, filter);
        // For pack type 13, loading starts here as soon as the view is created. For every other
        // pack type, executeLoad does the same three calls, so only one of the two paths runs for
        // a given pack type.
        if (ProjectDisUtils.getAppPackType() == 13) {
            getData();
            // Asks for the camera token now, so ReiniotUtils.token is usually filled before a live
            // or playback request needs it. The reply is handled as code 357.
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            // Fills mStateList so the filter dialog has entries the first time it is opened.
            setSrceen();
        }
        if (ProjectDisUtils.getHaierCondition() == 1) {
            view.findViewById(R.id.video_linear).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {
        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        // The adapter holds the same datas list, so Bind and onChanged only change the list and
        // then call notifyDataSetChanged.
        mAdapter = new MonitoringCenterAdapter(getContext(), datas);
        gencenter_list.setAdapter(mAdapter);
        // Registers this fragment for the adapter's callbacks, which include onShareClick and
        // onVodClick.
        mAdapter.setInterface(this);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // BOTH mode allows pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    protected void executeLoad() {
        // Mirrors the pack-type 13 branch in onCreate, so the initial load happens exactly once,
        // on one of the two paths.
        if (ProjectDisUtils.getAppPackType() != 13) {
            getData();
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            setSrceen();
        }
    }

    public void getData() {
        setLoadingDiaLog(true);
        // Request code 355 sends the reply to Bind through onSuccess. projectId, the state filter
        // and the current pageIndex set which slice of devices comes back.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/camera/mokancamera.ashx?action=projectmonitor&version=1&projectid=" + projectId + "&state=" + state, pageIndex, Config.pageSize, 355, this);
    }


    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity, so a later "VideoRefresh" or "screenVideo" broadcast
        // no longer reaches a destroyed fragment.
        getActivity().unregisterReceiver(receiver);// 取消注册
        if (mVodQueue != null) {
            // Stopping the playback queue drops its pending requests. Setting it to null makes
            // onVodClick create a new queue if one is needed again.
            mVodQueue.stop();
            mVodQueue = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is raised before the request. onFailure lowers it again if the request
        // fails, so the next pull-up asks for the same page.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Ends the pull animation for every reply, including the token and share replies.
        mScrollView.onRefreshComplete();
        if (code == 732) {    //token值
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                // Code 732 reply: the token is stored as token_type, a space, then access_token,
                // which is the form the Authorization header uses.
                ReiniotUtils.token = jsonObject.getString("token_type") + " " +
                        jsonObject.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 357) {   //token值
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                // Code 357 reply: only status 200 replaces the token; any other status shows the
                // server's msg. A parse error is printed, and the previous token is kept.
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " " +
                            data.getString("token");
                } else {
                    ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 294) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " " +
                            data.getString("token");
                    setLoadingDiaLog(true);
                    // https://api.reiniot.com/v1/devices/{SN号}/live 是播放的地址  POST
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // 播放
                            SysApplication. getInstance().removeActivity(PlayActivity.class);
                            // Opens the player only after the live request succeeds, passing the
                            // device code, the current token and the device name.
                            Intent intent = new Intent(getActivity(), PlayActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            intent.putExtra("token", ReiniotUtils.token);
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
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Authorization", ReiniotUtils.token);
                            return headers;
                        }
                    };
                    //解决请求的时长
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000, //超时时间，应设置一个稍微大点儿的
                            0,//最大重试次数
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Each live request gets a new request queue, unlike playback, which reuses
                    // mVodQueue.
                    Volley.newRequestQueue(MyApp.getContextObject()).add(stringRequest);
                } else {
                    ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 355) {
            // The loading dialog opened by getData is closed before the reply is checked, so it
            // also closes when the status is not 200.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After the list is bound, the token is requested again, which keeps it current
                // for the next play or playback request.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 5476) {   //分享地址
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    new ShareUtils(getActivity()).builder().getShareDialog(
                            "监控摄像头分享", datas.get(position).name, jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                } catch (Exception e) {
                    // If building or showing the share dialog throws, the same call is made once
                    // more. An exception this second time is not caught here.
                    e.printStackTrace();
                    new ShareUtils(getActivity()).builder().getShareDialog(
                            "监控摄像头分享", datas.get(position).name, jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                }
            } else {
                ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onShareClick(int position) {    //分享点击事件
        // The row is stored in a field because the reply arrives later in onSuccess, where the
        // share dialog needs its name.
        this.position = position;
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        // Sent as form fields: the device code, the action name, and the signed-in user's name as
        // "mobile".
        map.put("devicode", datas.get(position).deviceCode);
        map.put("action", "getcamarashareurl");
        map.put("mobile", Utils.getUsername(getActivity()));
        // The share request goes to a host built from the device's companyCode (or to the custom
        // domain, when one is set).
        _Volley().volleyRequest_POST(Utils.getCompanyHost("https://" + datas.get(position).companyCode + ".tenant-host.example") + "/ajaxsql/GetDocumentList.ashx", 5476, map, this);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request on a later page lowers pageIndex. A failed first page stays
        // at 1, and token or share failures leave paging unchanged.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Reads data.rows from the list reply and turns each non-null row into an Equipment. Page 1
     * replaces the list and later pages append to it.
     */
    private void Bind(String json) {
        JSONObject object = JSON.parseObject(json);
        JSONObject obj = JSON.parseObject(object.getString("data"));
        if (pageIndex == 1) {
            datas.clear();
        }
        JSONArray array = JSON.parseArray(obj.getString("rows"));
        // A reply with no "rows" array adds nothing. On page 1 the list has already been cleared,
        // so the view shows empty.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                if (jsonObject != null) {
                    Equipment entity = new Equipment();
                    entity.id = jsonObject.getIntValue("id");
                    entity.projectid = jsonObject.getIntValue("projectid");
                    entity.type = jsonObject.getIntValue("type");
                    entity.brandInfo = jsonObject.getIntValue("brandInfo");
                    entity.name = jsonObject.getString("deviceName");//名字
                    entity.projectName = jsonObject.getString("projectName");
                    entity.deadline = jsonObject.getString("deadline");
                    entity.op = jsonObject.getString("op");
                    entity.lastday = jsonObject.getString("lastday");
                    // isEdit, isPay, isShare and status are copied as integers. getIntValue gives
                    // 0 when a key is absent.
                    entity.isEdit = jsonObject.getIntValue("isEdit"); //是否可以编辑
                    entity.isPay = jsonObject.getIntValue("isPay");// 是否已经支付1已经支付 0未支付
                    entity.isShowZoomBtn = jsonObject.getIntValue("isShowZoomBtn");
                    entity.isShare = jsonObject.getIntValue("isShare");//是否可以分享1可以分享0不可分享
                    entity.status = jsonObject.getIntValue("status");//状态 0停用 1可用
                    entity.deviceCode = jsonObject.getString("deviceCode");
                    entity.isonline = jsonObject.getIntValue("isonline");// 0离线 1在线
                    entity.imgUrl = jsonObject.getString("image");
                    entity.networktype1 = jsonObject.getString("networktype1");//图标名称 wifi
                    entity.networktype1icon = jsonObject.getString("networkimg1");//图标地址
                    // Each device has two network slots, and each slot has a type, an icon and a
                    // level.
                    entity.networklevel1 = jsonObject.getString("networklevel1");//图标信号值 1-4
                    entity.networktype2 = jsonObject.getString("networktype2");
                    entity.networktype2icon = jsonObject.getString("networkimg2");
                    entity.networklevel2 = jsonObject.getString("networklevel2");
                    entity.playbackURL = jsonObject.getString("playbackURL");
                    datas.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Live view needs lastday to be something other than "0" and isonline to be 1; otherwise the
     * tap does nothing. Among those rows, brandInfo 0 only shows a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // lastday is compared with equals on the field itself, so a row whose "lastday" key was
        // absent fails here with a NullPointerException.
        if (!datas.get(position).lastday.equals("0") && datas.get(position).isonline == 1) {      //当设备为离线时，不可点击播放
            if (datas.get(position).brandInfo == 0) {
                ToastUtils.showShortCenterToast(getActivity(), "无效设备");
            } else {
                pos = position;
                Context mContext;
                try {
                    // The watch-time preferences are read through the context of the package that
                    // ProjectDisUtils.getPackName returns. If that package is not found, this
                    // fragment's own context is used.
                    mContext = getActivity().createPackageContext(ProjectDisUtils.getPackName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    mContext = getContext();
                }
                // If reading the preferences throws, mTimer stays "0". It is then parsed as time
                // 0, and the wait check passes unless the device booted less than two minutes ago.
                String mTimer = "0";
                try {
                    SharedPreferences sharePre = mContext.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    // The stored value is keyed by device code. A missing key gives "", which
                    // leads straight to playback.
                    mTimer = sharePre.getString(datas.get(pos).deviceCode, "");
                } catch (Exception e) {

                }
                // An empty value means no stored watch time for this device, so the player opens
                // at once.
                if (TextUtils.isEmpty(mTimer)) {
                    // 播放
                    SysApplication. getInstance().removeActivity(PlayActivity.class);
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("sn", datas.get(pos).deviceCode);
                    intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                    intent.putExtra("deviceName", datas.get(pos).name);
                    intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                    startActivity(intent);
                    dimss();
                } else {
                    try {
                        long time = Long.parseLong(mTimer);
                        // The stored value is compared with SystemClock.elapsedRealtime, and 1000
                        // * 60 * 2 is 120000 ms. Example: stored 500000 and now 600000 give a
                        // difference of 100000, which is not above 120000, so the
                        // rest-for-two-minutes alert is shown instead.
                        if ((SystemClock.elapsedRealtime() - time) > (1000 * 60 * 2)) {
                            SysApplication. getInstance().removeActivity(PlayActivity.class);
                            Intent intent = new Intent(getActivity(), PlayActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                            intent.putExtra("deviceName", datas.get(pos).name);
                            intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                            startActivity(intent);
                            dimss();
                        } else {
                            DialogBox.alert(getActivity(), "您已观看较长时间，请休息2分钟之后再观看监控");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SysApplication. getInstance().removeActivity(PlayActivity.class);
                        Intent intent = new Intent(getActivity(), PlayActivity.class);
                        intent.putExtra("sn", datas.get(pos).deviceCode);
                        intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                        intent.putExtra("deviceName", datas.get(pos).name);
                        intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                        startActivity(intent);
                        dimss();
                    }
                }
            }
        }
    }

    @Override
    public void onVodClick(final int position) {
        if (datas.get(position).brandInfo == 2) {
            startActivity(new Intent(getActivity(), VideoCameraWebViewActivity.class).putExtra("path", datas.get(position).playbackURL));
        } else if (datas.get(position).brandInfo == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "无效设备");
        } else {
            // 回放
            setLoadingDiaLog(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Utils.getHost() + "/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = Utils.jsonIsTrue(response);
                    if (jsonObject.getIntValue("status") == 200) {
                        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                        Intent intent = new Intent(getActivity(), VodActivity.class);
                        intent.putExtra("sn", datas.get(position).deviceCode);
                        try {
                            // Only the first ten characters of "start" and "end" are parsed as
                            // integers; for example, "1234567890123" gives 1234567890. If that
                            // fails, the extra is left off and the error is printed.
                            intent.putExtra("start", Integer.valueOf(data.getString("start").substring(0, 10)));
                            intent.putExtra("end", Integer.valueOf((data.getString("end")).substring(0, 10)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each playback range is trimmed the same way. A range that fails to parse
                        // is still added, with its fields left unset.
                        List<Snippet> snippets = new ArrayList<>();
                        JSONArray objects = JSON.parseArray(data.getString("playback_list"));
                        if (objects != null) {
                            for (int i = 0; i < objects.size(); i++) {
                                JSONObject object = JSON.parseObject(objects.get(i).toString());
                                Snippet entity = new Snippet();

                                try {
                                    entity.setStart(Integer.valueOf(object.getString("start").substring(0, 10)));
                                    entity.setEnd(Integer.valueOf((object.getString("end")).substring(0, 10)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                snippets.add(entity);
                            }
                        }
                        // The snippet list is passed to VodActivity as one JSON string, because
                        // the intent carries it as a String extra.
                        String json = new Gson().toJson(snippets);
                        intent.putExtra("snippets", json);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                    }
                    // The loading dialog closes whether or not the status was 200.
                    dimss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dimss();
                    Config.setRequestFailureResponse(getActivity(), error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // Playback is always asked for the current date. The device code is read
                        // from datas when Volley builds the body, not when the button is tapped.
                        params.put("play_date", DateTimeUtil.getCurrentDateString());
                        params.put("deviceCode", datas.get(position).deviceCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The playback service expects the same token that the live request uses.
                    headers.put("Authorization", ReiniotUtils.token);
                    return headers;
                }
            };
            //解决请求的时长
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000, //超时时间，应设置一个稍微大点儿的
                    0,//最大重试次数
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            if (mVodQueue == null) {
                mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
            }
            mVodQueue.add(stringRequest);

        }

    }

    /**
     * Used as the single call that closes the loading dialog after live, playback and share flows.
     */
    public void dimss() {
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:        //条件筛选中的-----确定
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Confirming applies the state already set by the checkbox listeners and reloads
                // from the first page.
                pageIndex = 1;
                getData();
                break;
            case R.id.reset_tx:          //条件筛选中的----重置
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Clearing the cached dialog, rebuilding mStateList and setting state to -1 make
                // showSignsDialog create a new dialog with "全部" checked. The list is not reloaded
                // until the user confirms.
                alertDialog = null;
                setSrceen();
                state = -1;
                showSignsDialog();
                break;
            case R.id.sort_save_tx:    //添加设备
                startActivity(new Intent(getActivity(), AddDeviceNewActivity.class).putExtra("count", 0));
                break;
            case R.id.create_progress_linear:         //打开监控图库
                // The gallery gets the project id and empty start and end times.
                startActivity(new Intent(getActivity(), GalleryActivity.class).putExtra("id", projectId).putExtra("start_time", "").putExtra("end_time", ""));
                break;
            case R.id.checklable_linear:            //条件筛选
                showSignsDialog();
                break;
        }
    }

    /**
     * Builds the filter dialog only when none is cached, then shows it full screen and anchored at
     * the bottom each time. Reopening it keeps earlier checkbox choices until reset.
     */
    private void showSignsDialog() {        //条件筛选弹框
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(getContext());        //填充dialog布局
            v = layoutInflater.inflate(R.layout.home_project_dynamic_video_select_sign_dialog, null);
            builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            TextView tv_sign = (TextView) v.findViewById(R.id.tv_sign);
            tv_sign.setText("选择设备状态");
            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);
            // Clears the flow layout before adding one checkbox per filter entry.
            flowLayout.removeAllViews();
            ListViewScroll mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
            mTypeChildList.setVisibility(View.GONE);
            TextView mTitleNameTx = (TextView) v.findViewById(R.id.all_titlename);
            mTitleNameTx.setText("条件筛选");
            v.findViewById(R.id.all_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            for (int i = 0; i < mStateList.size(); i++) {
                View convertView = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox signCheck = (CheckBox) convertView.findViewById(R.id.check_sign);
                signCheck.setText(mStateList.get(i).name);
                // The tag holds the entry index, which the change listeners use to look up that
                // entry's id.
                signCheck.setTag(i);
                // Only an entry whose state is 1 starts checked; setSrceen sets this only for the
                // first entry.
                if (mStateList.get(i).state == 1) {
                    signCheck.setChecked(true);
                }
                flowLayout.addView(convertView);
            }

            // Listeners are attached after the initial checks are set, so setting those checks
            // does not change the state field.
            checkChange(flowLayout);
        }
        alertDialog.show();
        // The custom layout is set after show(), so it replaces the dialog's default content.
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
        lp.width = -1;
        lp.height = -1;
        dialogWindow.setAttributes(lp);
    }

    private void setSrceen() {                //设置筛选条件
        // Five fixed filter labels, in the order shown in the dialog.
        String[] strings = {"全部", "在线", "离线", "即将超期", "已到期"};
        mStateList.clear();
        for (int i = 0; i < strings.length; i++) {
            ChangeScreen entity = new ChangeScreen();
            // The id is the index minus one: "全部" gets -1, which matches the default state, "在线"
            // gets 0, "离线" 1, "即将超期" 2 and "已到期" 3.
            entity.id = i - 1;             //与网络在、离线相匹配
            if (i == 0) {
                entity.state = 1;
            }
            entity.name = strings[i];
            mStateList.add(entity);
        }
    }

    /**
     * 设备状态单选：选中一项时记录其状态值并取消其余选项
     *
     * @param f
     */
    private void checkChange(LableFlowLayout f) {
        // Each checkbox gets its own listener. finalI is that checkbox's own index, used to skip
        // it when clearing the others.
        final LableFlowLayout finalLableFlowLayout = f;
        for (int i = 0; i < f.getChildCount(); i++) {
            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.check_sign);
            final int finalI = i;
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only a check changes state. Unchecking the selected box leaves state at
                        // its last value.
                        state = mStateList.get((int) buttonView.getTag()).id;
                    }
                    for (int j = 0; j < finalLableFlowLayout.getChildCount(); j++) {
                        CheckBox c = (CheckBox) finalLableFlowLayout.getChildAt(j).findViewById(R.id.check_sign);
                        if (j != finalI) {
                            if (isChecked) {
                                // Clearing the other boxes calls their listeners with isChecked
                                // false, and those do nothing, so this does not recurse.
                                c.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int j = 0; j < flowLayout.getChildCount(); j++) {
            CheckBox c = (CheckBox) flowLayout.getChildAt(j).findViewById(R.id.check_sign);
            if (mStateList.get((int) buttonView.getTag()).state == 1) {
                c.setChecked(false);
            }
        }
    }

    /**
     * The id is stored in the arguments and read back by onCreate as projectId.
     */
    public static VideoFileFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        VideoFileFragment fragment = new VideoFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 广播接收器
     */
    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast always reloads from page 1 with the current state filter.
            if (intent.getAction().equals("VideoRefresh")) {
                pageIndex = 1;
                getData();
            } else if (intent.getAction().equals("screenVideo")) {
                showSignsDialog();
            }
        }
    }

    @Override
    public void onPushSvrInfo(String gid, String info, int code) {

    }

    @Override
    public void onDevFunInfo(String gid, String info) {

    }

    @Override
    public void onDevNewLbs(String gid, int code) {

    }

    @Override
    public void onDevStVersion(String gid, int code) {

    }

    @Override
    public void onStAuthResult(String gid) {

    }

    @Override
    public void onStDevList(String gid, String info) {
    }

    /**
     * Maps a device status to online or offline: -2 and 0 give 0, 1 and 2 give 1, and any other
     * value keeps the starting 0.
     */
    @Override
    public void onChanged(String gid, int status) {
        int isOnline = 0;
        switch (status) {
            case -2:
                isOnline = 0;
                break;
            case 0:
                isOnline = 0;
                break;
            case 1:
                isOnline = 1;
                break;
            case 2:
                isOnline = 1;
                break;
        }
        for (int i = 0; i < datas.size(); i++) {
            // Only device codes that contain "Z" take part. A code matches when it equals gid
            // after every "Z" is removed; for example, "Z123" matches gid "123".
            if (datas.get(i).deviceCode.contains("Z")) {
                if (gid != null) {
                    if (datas.get(i).deviceCode.replace("Z", "").equals(gid)) {    //网络更改
                        Equipment entity = datas.get(i);
                        entity.isonline = isOnline;
                        datas.set(i, entity);
                        // Only the first matching row is updated.
                        break;
                    }
                }
            }
        }
        // The list is redrawn even when no row matched.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDevVersion(String gid, String info) {
    }

    @Override
    public void onDevLbsSvrTimeStamp(String gid, int code) {
    }

    @Override
    public void onDevDoorDellWebDomain(String gid, String info, int code) {
    }
}
