/*
 * Runs the home tab: a zooming list of module groups plus a row of shortcut tiles, filled from
 * server replies that onSuccess and onFailure route by request code. For a logged-in user, request
 * 355 goes to setpermission. That handler saves role flags and settings to preferences, asks for
 * the company list (357) and builds the groups and tiles; a 5714 request then merges per-module
 * counts into them. Guests, failed loads and logouts fall back to the guest module request 20840
 * or to the local menu in bIdentity. Most handlers then hand the shared homEntity and modulars
 * lists to a new HomeAdapter. Two AMap location clients, platform location with reverse geocoding,
 * and a title bar driven by scrolling run alongside.
 */
package com.mobile.cloudcubic.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.entity.Permission;
import com.mobile.cloudcubic.event.SignActivity;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.fragment.adapter.HomeAdapter;
import com.mobile.cloudcubic.home.ChoseCompanyActivity;
import com.mobile.cloudcubic.home.HomeNewSearchActivity;
import com.mobile.cloudcubic.home.PullToZoomListView;
import com.mobile.cloudcubic.home.city.CityPickerActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.zxing.CaptuActivity;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The class is itself the scroll, click and item-click listener and the HttpManagerIn callback, so
 * every request here passes this fragment. Replies are told apart only by the integer code that
 * onSuccess and onFailure receive.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FragmentHome extends Fragment implements
        OnScrollListener, OnClickListener, OnItemClickListener, HttpManagerIn {
    // Rebuilt on each successful 355 reply to hold a single Permission made from the role flags.
    private ArrayList<Permission> per_list; //权限

    private LinearLayout titletop;//头部
    private RelativeLayout head_search_rela, message_rela;
    private TextView searchtoser_tx, news_tx, code_tx, sweep_tx, sign_tx,
            messagenum_tx, samllarch_tx;
    // mScreenWidth is the display width in pixels and the base for every size set in Adaptation.
    // mScreenHeight is not the screen height: it holds the measured natural height of the title
    // bar, which onScroll compares against.
    private int mScreenWidth, mScreenHeight;

    private PullToZoomListView homeList;
    // Module groups from the group rows of the 355 reply. setpermission clears and refills it,
    // bIdentity empties it, and the 5714 handler writes counts into its entries in place.
    private ArrayList<Home> homEntity = new ArrayList<>();

    //集团版
    private ListView companyList;//公司列表
    private Button determineBtn;//确定按钮
    private LinearLayout diabg;//背景
    private Dialog dialog;

    // Scratch arrays. setpermission reassigns them for each group and the section builders
    // reassign them too; fresh arrays are allocated before every fill, so each Home keeps the
    // arrays of its own pass.
    private String[] iconStr;
    private String[] names;//名字
    private int pics[], ids[], dataIds[];//图片与模块id
    private String menucode[];
    // Role and feature flags read as ints from the 355 reply, where 1 means set. setpermission
    // overwrites them all, and getIdentityModule, isOk and the section builders branch on them.
    private int jianliStatus, wlStatus, clientStatus, jingliStatus, nbStatus, gongchengguanli, zongjingli, isapplyStatus, isOpenERP, isFree, gcjingliStatus;

    // Holds branchOfficeInfo from the last 355 reply; the local String of the same name in
    // setComapany shadows it there.
    private int companyCode = 1;

    // city holds the located or geocoded place name with 市 removed. entityCompanyCode is the code
    // of the company currently checked in the chooser list and is sent by the determine button.
    private String city = "", entityCompanyCode/*公司code*/;

    // Shortcut tiles shown with the groups. Most builders replace it with a new list, and every
    // builder ends it with a 全部 entry.
    private ArrayList<HomeModular> modulars = new ArrayList<>();

    // Activity captured in onCreateView. It supplies the app-name resource for dialog titles, the
    // broadcast context and the context of the renewal dialog.
    private Activity mContext;

    // editionAdapter and editionlist are both created in setpermission before the 357 request is
    // sent, so setComapany and onItemClick find a non-null list once a 355 reply has succeeded.
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist;
    private int entityCompanyId;//公司id
    private String entityCompanyName;//公司名
    private Home entity;

    // Notice text and link from the last 355 reply, kept so the 5714 handler can rebuild the
    // adapter with the same notice.
    private String noticestr = "", noticeUrl = "";
    // Reverse geocoder whose callbacks are set in onCreateView and whose queries are started by
    // updateWithNewLocation.
    private GeocodeSearch geocoderSearch;
    private double latitude, longitude;
    private LatLonPoint latLonPoint;

    // Set by setComapany. onCity opens the city picker only when it is above zero; otherwise it
    // sends guests to login and users to the company chooser.
    private int companySize;//1.没有集团版本，0.有集团版本
    // Created lazily and reused for the first-login group prompt in setComapany; the 355 status
    // dialogs build their own local AlertDialog instead.
    private AlertDialog alertDia;

    // Client used by initLocation. getLocation builds a separate local client of the same name.
    private AMapLocationClient mLocationClient;

    // Also copied to Utils.cloudreg in setpermission; setMessAge uses it to choose which count
    // feeds the badge.
    private int cloudStatus;//cloudStatus云平台

    // Counters copied from the 732 reply in setMessAge; only some of them feed the badge total.
    private int noteCount, projectCount, client, materialapply, financial, yewulianCount,
            commissionCount, treasureCount,
            trackinglogCount, pieSingleInfoCount, yhItemNotPassCount, needGradeCount, constructionScheduleCount, CLPSIsNotConfiromCount, aGoodsIsNotConfirmCount;
    private int bussinessChain, pointShop;

    // Endpoint of the logged-in home load, sent with request code 355; onCreateView assigns it the
    // same value again.
    private String mHomeUrl = "/mobileHandle/ccuser/newusrmain.ashx?action=yzlistv4";

    // Retry counter for failures of codes 355 and 20840. onFailure retries while it is not 2, and
    // a reply to either code resets it to 0.
    private int mReconnectCount;

    // Builds the view, registers listeners and starts the first load. Adaptation has to run first
    // because setMessageText uses message_rela, which it binds. homeList must be bound before the
    // refresh listener, the saved-city label and the geocoder callbacks use it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On KitKat and later the status bar is made translucent, so the title bar is drawn
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mHomeUrl = "/mobileHandle/ccuser/newusrmain.ashx?action=yzlistv4";
        mContext = getActivity();
        View view = inflater.inflate(R.layout.main_home, container, false);
        Adaptation(view);//适配
        homeList = (PullToZoomListView) view.findViewById(R.id.home_mainlist);
        // Picasso loads the banner into the zoom header; if that throws, the image is set directly
        // from the drawable resource instead.
        try {
            Picasso.with(getActivity()).load(R.mipmap.topbannerpics).into(homeList.getHeaderImageView());
        } catch (Exception e) {
            homeList.getHeaderImageView().setImageResource(R.drawable.topbannerpics);
        }
        homeList.setOnScrollListener(this);

        homeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-to-refresh repeats the initial branch: guests reload the default modules (20840)
        // with both badges cleared, and logged-in users reload the home data (355).
        homeList.setOnRefreshListener(new PullToZoomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Utils.isUser(getActivity())) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, FragmentHome.this);
                    setMessageText(0);
                    homeList.setMessageText(0, 0);
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, FragmentHome.this);
                }
            }

            @Override
            public void onCity() {
                // The header's city action. It opens the city picker with num 1 when companySize
                // is above zero. Otherwise guests get the login screen with Utils.loginError set
                // to 5, and users get the company chooser for a result under request 293.
                if (companySize > 0) {
                    Intent inte = new Intent(getActivity(), CityPickerActivity.class);
                    Bundle dataa = new Bundle();
                    dataa.putInt("num", 1);
                    inte.putExtra("data", dataa);
                    startActivity(inte);
                } else {
                    if (!Utils.isUser(getActivity())) {
                        Utils.loginError = 5;
                        startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
                    } else {
                        startActivityForResult(new Intent(getActivity(), ChoseCompanyActivity.class), 293);
                    }
                }
            }
        });
        // First load. Both branches clear the badges; guests ask for default modules and users for
        // the full home data, and onSuccess picks up from there.
        if (!Utils.isUser(getActivity())) {
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, this);
            setMessageText(0);
            homeList.setMessageText(0, 0);
        } else {
            setMessageText(0);
            homeList.setMessageText(0, 0);
            HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, this);
        }

        // This class starts only reverse lookups, from updateWithNewLocation, so
        // onRegeocodeSearched is the callback that does the work.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only rCode 1000 is treated as success. The first forward match is formatted into
                // a local string that is not used further.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                                + address.getFormatAddress();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_result,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), rCode, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Continues only with rCode 1000 and a non-null formatted address; other cases
                // show a toast.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // Takes the city and falls back to the province when the city is an empty
                        // string, so a result with no city still yields a place name.
                        String addressName = result.getRegeocodeAddress().getCity();
                        if (addressName.equals("")) {
                            addressName = result.getRegeocodeAddress().getProvince();
                        }
                        // Saves province, city and district under fixed keys. A failure here is
                        // only printed and does not stop the device report below.
                        try {
                            SharePreferencesUtils.setBasePreferencesStrGroup(
                                    getActivity(),
                                    new String[]{"province", "city", "area"},
                                    new String[]{result.getRegeocodeAddress().getProvince(),
                                            result.getRegeocodeAddress().getCity(),
                                            result.getRegeocodeAddress().getDistrict()});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removes every 市 character from the name, so a city returned as 广州市 is
                        // stored as 广州.
                        city = addressName.replace("市", "");//当前城市
                        // Reports the device brand followed by the model, plus the place name,
                        // with request code 75078. onSuccess has no branch for that code, so the
                        // reply is not processed.
                        Map<String, String> params = new HashMap<>();
                        params.put("machinename", android.os.Build.BRAND + android.os.Build.MODEL);
                        params.put("address", addressName);
                        Log.e("pushdata", "onRegeocodeSearched: " + params);
                        HttpClientManager.getInstance().volleyStringRequest_POST("/mobilehandle/users/UsersInfo.ashx?action=setcommonmachine", 75078,
                                params,
                                FragmentHome.this);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_result,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), String.valueOf(rCode), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Paired with unregister in onDestroy; while registered, onEventBackgroundThread receives
        // string events.
        EventBus.getDefault().register(this);

        // Two independent one-shot AMap clients. initLocation saves province, city and area and
        // sets city; getLocation saves the coordinates and the address text.
        initLocation();//获取位置信息
        getLocation();//获取位置信息
        // Shows the saved city from the cloudcity preferences with the city suffix. If the
        // activity lookup throws, the application context is used instead.
        SharedPreferences sharepage;
        try {
            sharepage = getActivity().getSharedPreferences("cloudcity",
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
            sharepage = MyApp.getContextObject().getSharedPreferences("cloudcity",
                    Context.MODE_PRIVATE);
            Log.e("Fragment_City", e.toString());
        }
        if (sharepage != null && !sharepage.getString("citys", "").equals("")) {
            homeList.setAddressText(sharepage.getString("citys", "") + "city");
        }
        try {
            // The reachability probe does blocking network I/O, so it runs on a worker thread. It
            // reports back through handler, which shows the alert on the thread the handler was
            // created on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //判断是否有外网连接，无连接时提示
                    if (!isOnline()) {
                        handler.sendEmptyMessage(0x123);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    //检测外网有没有连接
    public static boolean isOnline() {
        // Counts the network as up if a stream to a fixed public HTTPS address opens. Any
        // MalformedURLException or IOException yields false. The call blocks, and Android rejects
        // network access on the main thread, so it must run on a worker thread.
        try {
            URL url = new URL("https://www.baidu.com");
            url.openStream();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private String getStringFromUrl(String url) throws ClientProtocolException, IOException {
        // Performs a blocking GET with the stored cookies as the Cookie header and returns the
        // body decoded as UTF-8. getCookie then logs the names of the cookies the client holds.
        // Request and parsing exceptions propagate to the caller.
        HttpGet get = new HttpGet(url);//新建一个HttpGet的对象
        DefaultHttpClient client = new DefaultHttpClient();//新建一个默认的DefaultHttpClient的对象
        get.setHeader("Cookie", HttpClientManager.getInstance().getSettingNote("cookies"));
        HttpResponse response = client.execute(get);//执行get请求
        HttpEntity entity = response.getEntity();//获取返回的实体，该实体中包含着服务器响应你的请求的信息，当然包括html
        getCookie(client);
        return EntityUtils.toString(entity, "UTF-8");//通过工具类EntityUtils的toString方法将entity中的东西转换成String字符串并且按照UTF-8编码
    }

    private Handler handler = new Handler() {
        // Any message shows the no-network alert whatever its what value; 0x123 is the only one
        // sent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogBox.alert(getActivity(), "当前网络不可用，请开启网络");
        }

    };

    //获取cook
    private void getCookie(DefaultHttpClient httpClient) {
        // Collects the names, not the values, of cookies whose name and value are both non-empty,
        // each followed by a semicolon, and only logs the result. For example, cookies a=1, b=2
        // and c with an empty value log "a;b;".
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + ";");
            }
        }
        Log.e("cookie", sb.toString());
    }

    public void onEventBackgroundThread(String action) {
        // Only the string event city is handled. If a saved city exists, the label becomes that
        // name plus the action text, which supplies the same city suffix used in onCreateView. The
        // callback runs off the main thread, so the label update is posted to homeList.
        if (action.equals("city")) {
            SharedPreferences sharepage = getActivity().getSharedPreferences("cloudcity", Context.MODE_PRIVATE);
            if (!sharepage.getString("citys", "").equals("")) {
                final String addressText = sharepage.getString("citys", "") + action;
                homeList.post(new Runnable() {
                    @Override
                    public void run() {
                        homeList.setAddressText(addressText);
                    }
                });
            }
        }
    }

    private void getLocation() {
        // Makes one high-accuracy fix with caching off, using a local client. On success it stores
        // the address and then the pair longitude,latitude, longitude first: a fix at latitude
        // 23.13 and longitude 113.26 is saved as "113.26,23.13". On an error code it shows a toast
        // and clears the stored address. A setup exception is printed and no location is
        // requested.
        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(getActivity());
            AMapLocationClientOption option = new AMapLocationClientOption();
            /*关闭缓存*/
            try {
                option.setLocationCacheEnable(false);
                option.setInterval(1800000);
            } catch (Exception e) {
                Log.e("SignAMapLocation", "关闭缓存失败");
            }
            /*设置定位模式为高精度模式*/
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            /*单次定位*/
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
        /*异步获取定位结果*/
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            latitude = aMapLocation.getLatitude();
                            longitude = aMapLocation.getLongitude();
                            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_locationaddress", aMapLocation.getAddress());
                            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "latitude,longitude", longitude + "," + latitude);
                        } else {
                            ToastUtils.showShortCenterToast(getActivity(), "定位失败，请检查定位是否开启");
                            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_locationaddress", "");
                        }
                    }
                }
            });
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The company choice sent from the determine button was accepted: reload the home data
        // (355) and broadcast Organization so other screens can refresh.
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, this);
                BRConstants.sendBroadcastActivity(mContext, new String[]{"Organization"});
            }
        } else if (code == 732) {
            // Badge counts: setMessAge copies them and sets both badges; any other status shows
            // the server message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setMessAge(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 20840) {
            // Guest module load. The retry counter is reset before the status check, so an error
            // reply also ends the retry chain. On error, bIdentity shows the local default menu,
            // the badges are cleared and the message is shown.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            mReconnectCount = 0;
            if (jsonObject.getIntValue("status") == 200) {
                setDefaultmodule(result);
            } else {
                bIdentity();
                setMessageText(0);
                homeList.setMessageText(0, 0);
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 357) {
            // Company list reply: setComapany fills editionlist and decides companySize and the
            // header label.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setComapany(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            // Logged-in home load. A reply resets the retry counter. Status 200 builds everything,
            // statuses 501 to 504 each get their own handling, and any other status falls back to
            // the guest modules.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            mReconnectCount = 0;
            if (jsonObject.getIntValue("status") == 200) {
                setpermission(result);
                // Counts are requested only after setpermission has rebuilt homEntity and
                // modulars, because the 5714 handler writes into those entries by dataId.
                HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getcount", 5714, this);
            } else if (jsonObject.getIntValue("status") == 501) {//用户信息错误提示框
                AlertDialog alertDia = new AlertDialog(getActivity());
                alertDia.builder();
                alertDia.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("知道了", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ChoseCompanyActivity.class);//跳转公司版
                                intent.putExtra("initChoise", 1);
                                startActivityForResult(intent, 293);
                            }
                        });
                alertDia.show();
            } else if (jsonObject.getIntValue("status") == 502) {//用户信息错误提示框
                AlertDialog alertDia = new AlertDialog(getActivity());
                alertDia.builder();
                alertDia.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("切换公司", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ChoseCompanyActivity.class);//跳转公司版
                                intent.putExtra("initChoise", 1);
                                startActivityForResult(intent, 293);
                            }
                        })
                        .setPositiveButton("注销登录", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logout: requests the process list (339), then clears the saved
                                // username, ERP name, password, tokens and uid, the in-memory and
                                // stored cookies and the incidental cookies. It then disconnects
                                // RongIM, opens the login screen and resets this tab to the guest
                                // state with a 20840 load. If any step throws, the rest are
                                // skipped and the exception is printed.
                                try {
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/androidProcessTemp.ashx?action=list", 339, FragmentHome.this);
                                    SharedPreferences perferences = getActivity().getSharedPreferences("cloudcubic", Context.MODE_PRIVATE); // 私有数据
                                    SharedPreferences.Editor edit = perferences.edit();//获取编辑器
                                    edit.putString("username", "");
                                    edit.putString("erpusername", "");
                                    edit.putString("userpwd", "");
                                    edit.putString("token", "");
                                    edit.putString("ipmobiletoken", "");
                                    edit.putString("uid", "");
                                    edit.commit();
                                    Utils.cookies = "";
                                    SharedPreferences.Editor note = getActivity().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE).edit();//Cookies
                                    note.putString("cookies", "");
                                    note.commit();
                                    SharedPreferences.Editor noteCookie = getActivity().getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE).edit();//应急Cookies
                                    noteCookie.putString("cookies_incidental", "");
                                    noteCookie.putString("cookies_incidental1", "");
                                    noteCookie.commit();
                                    RongIM.getInstance().disconnect(true);//融云断开连接
                                    ProjectDisUtils.startIntentLogin(getActivity());//跳转云工地登录
                                    bIdentity();
                                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, FragmentHome.this);
                                    setMessageText(0);
                                    homeList.setMessageText(0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                alertDia.show();
            } else if (jsonObject.getIntValue("status") == 503) {//用户信息错误提示框
                AlertDialog alertDia = new AlertDialog(getActivity());
                alertDia.builder();
                alertDia.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("注销登录", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/androidProcessTemp.ashx?action=list", 339, FragmentHome.this);
                                    SharedPreferences perferences = getActivity().getSharedPreferences("cloudcubic", Context.MODE_PRIVATE); // 私有数据
                                    SharedPreferences.Editor edit = perferences.edit();//获取编辑器
                                    edit.putString("username", "");
                                    edit.putString("erpusername", "");
                                    edit.putString("userpwd", "");
                                    edit.putString("token", "");
                                    edit.putString("ipmobiletoken", "");
                                    edit.putString("uid", "");
                                    edit.commit();
                                    Utils.cookies = "";
                                    SharedPreferences.Editor note = getActivity().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE).edit();//Cookies
                                    note.putString("cookies", "");
                                    note.commit();
                                    SharedPreferences.Editor noteCookie = getActivity().getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE).edit();//应急Cookies
                                    noteCookie.putString("cookies_incidental", "");
                                    noteCookie.putString("cookies_incidental1", "");
                                    noteCookie.commit();
                                    RongIM.getInstance().disconnect(true);//融云断开连接
                                    ProjectDisUtils.startIntentLogin(getActivity());//跳转云工地登录
                                    bIdentity();
                                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, FragmentHome.this);
                                    setMessageText(0);
                                    homeList.setMessageText(0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                alertDia.show();
            } else if (jsonObject.getIntValue("status") == 504) {
                modulars = new ArrayList<>();
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部"));
                homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars,
                        0, mScreenWidth, clientStatus));
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));//弹出错误提示框
            } else {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, this);
                setMessageText(0);
                homeList.setMessageText(0, 0);
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));//弹出错误提示框
            }
        } else if (code == 5714) {
            // Merges counts by dataId. For each row, every group gets the count in the first child
            // whose dataId matches, and the first matching tile gets it as well. A row with dataId
            // 9 and dataCount 3 sets 3 on each group's first child with dataId 9 and on the first
            // tile with dataIds 9. Rows with no match change nothing.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONArray mGroupArray = JSONArray.parseArray(data.getString("rows"));
                    if (mGroupArray != null) {
                        for (int i = 0; i < mGroupArray.size(); i++) {
                            JSONObject obj = JSONObject.parseObject(mGroupArray.get(i).toString());
                            // Every group is scanned for each row, so a dataId that appears in
                            // several groups updates all of them; the break only stops the search
                            // within one group.
                            for (int k = 0; k < homEntity.size(); k++) {
                                Home entity = homEntity.get(k);
                                for (int j = 0; j < entity.getDataIdList().length; j++) {
                                    if (entity.getDataIdList()[j] == obj.getIntValue("dataId")) {
                                        entity.dataCount[j] = obj.getIntValue("dataCount");
                                        break;
                                    }
                                }
                                homEntity.set(k, entity);
                            }
                            // The tile search ends at the first match.
                            for (int k = 0; k < modulars.size(); k++) {
                                HomeModular entity = modulars.get(k);
                                if (entity.dataIds == obj.getIntValue("dataId")) {
                                    entity.dataCount = obj.getIntValue("dataCount");
                                    break;
                                }
                                modulars.set(k, entity);
                            }
                        }
                    }
                    // A new adapter with the notice kept from the 355 reply shows the updated
                    // counts. Failures are logged, not rethrown.
                    try {
                        homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars,
                                0, mScreenWidth, clientStatus, noticestr, noticeUrl));
                    } catch (Exception e) {
                        Log.e("FragmentHome", e.toString());
                    }
                }
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));//弹出错误提示框
            }
        } else if (code == 339) {
            // For each row of the process-list reply, Process.killProcess is called with its
            // process value; a row that fails is printed and skipped. The flag update below runs
            // whatever the status.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSONObject.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            try {
                                android.os.Process.killProcess(obj.getIntValue("process"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // App pack types up to 4 other than 1 set MAIN_HOME and MAIN_USER to 1. onResume here
            // turns MAIN_HOME 1 into one reload. Pack type 3 sets the flags; types 1 and 5 leave
            // them unchanged.
            if (ProjectDisUtils.getAppPackType() != 1 && ProjectDisUtils.getAppPackType() <= 4) {
                Utils.MAIN_HOME = 1;
                Utils.MAIN_USER = 1;
            }
        }
    }


    // Height and top offset of one list row, saved when that row was first visible; recordSp keys
    // it by position and getScrollY sums it.
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Reports the failure through Config. For the two home loads it then retries with the
        // guest request while mReconnectCount is not 2. That retry uses code 20840, so its own
        // failure counts too: starting at 0, two failures raise the counter to 1 and 2, and the
        // third in a row stops retrying. Before each retry the tiles drop to the 全部 entry and any
        // saved company label is restored.
        Config.setRequestFailure(getActivity(), obj);
        if (code == 355 || code == 20840) {
            if (mReconnectCount != 2) {
                mReconnectCount++;
                try {
                    modulars = new ArrayList<>();
                    modulars.add(getEntity(-1, -1, "-1", "addgd", "全部"));
                    homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars,
                            0, mScreenWidth, clientStatus));
                    if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseCompanyStr")))
                        homeList.setAddressText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseCompanyStr"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, this);
                setMessageText(0);
                homeList.setMessageText(0, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscription made in onCreateView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Three independent triggers. MAIN_HOME 1, set for example by the 339 handler, forces one
        // reload and moves the flag to 2. ISHOMEMODULAR 1 forces a 355 reload and resets the flag
        // to 0. Whenever groups exist, counts are refreshed with 5714. A single resume can
        // therefore send several requests.
        super.onResume();
        if (Utils.MAIN_HOME == 1) {
            Utils.MAIN_HOME = 2;
            if (!Utils.isUser(getActivity())) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=defaultmodule", 20840, this);
                setMessageText(0);
                homeList.setMessageText(0, 0);
            } else {
                HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, this);
            }
        }
        if (Utils.ISHOMEMODULAR == 1) {
            Utils.ISHOMEMODULAR = 0;
            HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, this);
        }
        if (homEntity != null && homEntity.size() > 0)
            HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getcount", 5714, this);
    }

    //适配
    private void Adaptation(View view) {
        // Binds the title bar views and sizes them as fractions of the screen width, with the cast
        // truncating. At 1080 px the search bar is 102 px high (102.6 truncated) with 75 px left
        // padding, and the badge is 43 px square. The icons are 66 px wide, except news 64 px and
        // sign 65 px.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        titletop = (LinearLayout) view.findViewById(R.id.title_viewgrop1);
        head_search_rela = (RelativeLayout) view.findViewById(R.id.head_search_rela1);
        message_rela = (RelativeLayout) view.findViewById(R.id.message_rela1);
        searchtoser_tx = (TextView) view.findViewById(R.id.searchtoser_tx1);
        samllarch_tx = (TextView) view.findViewById(R.id.samllarch_tx1);
        news_tx = (TextView) view.findViewById(R.id.news_tx1);
        code_tx = (TextView) view.findViewById(R.id.code_tx1);
        sweep_tx = (TextView) view.findViewById(R.id.sweep_tx1);
        sign_tx = (TextView) view.findViewById(R.id.sign_tx1);
        messagenum_tx = (TextView) view.findViewById(R.id.messagenum_tx1);
        searchtoser_tx.setOnClickListener(this);
        news_tx.setOnClickListener(this);
        code_tx.setOnClickListener(this);
        sweep_tx.setOnClickListener(this);
        sign_tx.setOnClickListener(this);
        DynamicView.dynamicMarginRela(0, 0, (int) (mScreenWidth * 0.07F), 0, messagenum_tx);
        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.095f),
                head_search_rela);
        DynamicView.dynamicPadding((int) (mScreenWidth * 0.07f), (int) (mScreenWidth * 0.018f),
                (int) (mScreenWidth * 0.09f), (int) (mScreenWidth * 0.018f), head_search_rela);
        DynamicView.dynamicPadding(0, (int) (mScreenWidth * 0.008f), 0, 0, message_rela);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.04f), (int) (mScreenWidth * 0.04f), messagenum_tx);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT,
                samllarch_tx);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.060f), ViewGroup.LayoutParams.MATCH_PARENT,
                news_tx);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT,
                code_tx);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT,
                sweep_tx);
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.061f), ViewGroup.LayoutParams.MATCH_PARENT,
                sign_tx);

        // Measuring with UNSPECIFIED specs gives the title bar's natural height before layout;
        // onScroll needs this value to decide when to show the bar.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        titletop.measure(w, h);
        mScreenHeight = titletop.getMeasuredHeight();
    }

    private void setMessageText(int count) {
        // Badge rule: 0 hides it, above 9 shows "9+", any other value shows the number itself. So
        // 4 shows "4", and 12 shows "9+".
        if (count == 0) {
            message_rela.setVisibility(View.GONE);
        } else if (count > 9) {
            message_rela.setVisibility(View.VISIBLE);
            messagenum_tx.setText("9+");
        } else {
            message_rela.setVisibility(View.VISIBLE);
            messagenum_tx.setText(count + "");
        }
    }

    //集团弹框
    void builder() {
        // Inflates the company chooser into a non-cancelable dialog. List height comes from
        // Utils.getUISize with 0.5, the box width is 85% of DynamicView.dynamicWidth, and the
        // shared editionAdapter is used if it exists. If inflation throws or yields null, it
        // returns without building anything. Row taps go to onItemClick and the button to the
        // determine_btn case of onClick.
        View view;
        try {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.home_groupedition_dialog, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);//背景
        companyList = (ListView) view.findViewById(R.id.company_list);//公司列表
        determineBtn = (Button) view.findViewById(R.id.determine_btn);//确定按钮
        companyList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));

        dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        diabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(getActivity()) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (editionAdapter != null) {
            companyList.setAdapter(editionAdapter);
        }

        determineBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every title bar action first checks Utils.isUser; guests get Utils.loginError set to 5
        // and the login screen instead.
        switch (v.getId()) {
            case R.id.searchtoser_tx1:
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    Intent searc = new Intent(getActivity(), HomeNewSearchActivity.class);
                    startActivity(searc);
                }
                break;
            case R.id.news_tx1:
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                }
                break;
            case R.id.code_tx1:
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    // Shows the code screen with num 2; the scan action below opens CaptuActivity
                    // with num 1.
                    Intent intda = new Intent(v.getContext(), ShowCodeActivity.class);
                    Bundle datdaa = new Bundle();
                    datdaa.putInt("num", 2);
                    intda.putExtra("data", datdaa);
                    startActivity(intda);
                }
                break;
            case R.id.sweep_tx1:
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    Intent inte = new Intent(v.getContext(), CaptuActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    inte.putExtra("data", data);
                    startActivity(inte);
                }
                break;
            case R.id.determine_btn:
                // Sends the checked company's id as branchOfficeInfo and its code, with request
                // code 20872, then closes the chooser.
                Map<String, String> map = new HashMap<>();
                map.put("branchOfficeInfo", entityCompanyId + "");
                map.put("companycode", entityCompanyCode);
                HttpClientManager.getInstance().volleySetCompany_GET("/mobileHandle/company/company.ashx?action=chonsecompany", 20872, map, FragmentHome.this);
                // The label changes before the server answers; the 20872 success branch then
                // reloads the home data.
                homeList.setAddressText(entityCompanyName + "company");
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.sign_tx1:
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    Intent intentt = new Intent(v.getContext(), SignActivity.class);
                    startActivity(intentt);
                }
                break;
        }

    }

    private void bIdentity() {
        // Local fallback for guests and failed loads. It clears the groups and fills the tiles
        // with a fixed set of fourteen entries: thirteen modules and the 全部 entry. It then sets
        // main_role to 0 and installs a new adapter. Each entry carries an id, a dataId for the
        // count merge, a menucode and an icon name.
        homEntity.clear();
        modulars.clear();

        modulars.add(getEntity(1, 2, "1010100", "cb_icon01", "所有客户"));
        modulars.add(getEntity(2, 3, "1010200", "cb_icon02", "客户录入"));
        modulars.add(getEntity(3, 4, "1010300", "cb_icon03", "我要跟单"));

        modulars.add(getEntity(4, 6, "1020100", "cb_icon04", "设计阶段"));
        modulars.add(getEntity(5, 7, "1020200", "cb_icon05", "需做测量"));

        modulars.add(getEntity(6, 9, "1030100", "cb_icon06", "我的工地"));
        modulars.add(getEntity(7, 10, "1030200", "cb_icon07", "派工管理"));

        modulars.add(getEntity(9, 13, "1040100", "cb_icon09", "上下班打卡"));
        modulars.add(getEntity(11, 15, "1040300", "cb_icon11", "申请审批"));
        modulars.add(getEntity(12, 16, "1040400", "cb_icon12", "工作汇报"));

        modulars.add(getEntity(30, 37, "1010500", "cb_icon30", "龙虎榜"));
        modulars.add(getEntity(10, 38, "1040200", "cb_icon10", "外出签到"));

        modulars.add(getEntity(32, 41, "1040800", "cb_icon32", "考勤签到"));

        Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        modulars.add(getEntity(-1, -1, "-1", "addgd", "全部"));
        try {
            homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item,
                    modulars, 0, mScreenWidth, clientStatus));
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
    }

    //根据状态判断显示模块
    private ArrayList<HomeModular> getIdentityModule() {
        // Picks one tile set by the first role that matches, in this order: clientStatus,
        // jingliStatus, nbStatus or jianliStatus, wlStatus or cloudStatus, then a general set. A
        // user with clientStatus 1 and jingliStatus 1 therefore gets the clientStatus set. For the
        // nbStatus/jianliStatus set, isFree other than 1 adds two more tiles. The modulars field
        // is replaced and returned.
        modulars = new ArrayList<>();
        if (clientStatus == 1) {
            modulars.add(getEntity(R.mipmap.cb_icon04, "设计阶段"));
            modulars.add(getEntity(R.mipmap.cb_icon06, "我的工地"));
            modulars.add(getEntity(R.mipmap.cb_icon24, "监控中心"));
            modulars.add(getEntity(R.mipmap.cb_icon36, "材料签收"));
            modulars.add(getEntity(R.mipmap.addgd, "全部"));
        } else if (jingliStatus == 1) {//项目经理
            modulars.add(getEntity(R.mipmap.cb_icon06, "我的工地"));
            modulars.add(getEntity(R.mipmap.cb_icon07, "派工管理"));
            modulars.add(getEntity(R.mipmap.cb_icon24, "监控中心"));
            modulars.add(getEntity(R.mipmap.cb_icon34, "装修规范"));
            modulars.add(getEntity(R.mipmap.cb_icon35, "材料申购"));
            modulars.add(getEntity(R.mipmap.cb_icon36, "材料签收"));
            modulars.add(getEntity(R.mipmap.cb_icon37, "材料库"));
            modulars.add(getEntity(R.mipmap.cb_icon09, "考勤打卡"));
            modulars.add(getEntity(R.mipmap.cb_icon10, "外勤签到"));
            modulars.add(getEntity(R.mipmap.addgd, "全部"));
        } else if (nbStatus == 1 || jianliStatus == 1) {//内部人员/验房经理
            modulars.add(getEntity(R.mipmap.cb_icon01, "所有客户"));
            modulars.add(getEntity(R.mipmap.cb_icon02, "录入新客户"));
            modulars.add(getEntity(R.mipmap.cb_icon03, "我要跟单"));

            modulars.add(getEntity(R.mipmap.cb_icon04, "设计阶段"));
            modulars.add(getEntity(R.mipmap.cb_icon05, "需做测量"));

            modulars.add(getEntity(R.mipmap.cb_icon09, "考勤打卡"));
            modulars.add(getEntity(R.mipmap.cb_icon10, "外勤签到"));
            if (isFree != 1) {
                modulars.add(getEntity(R.drawable.c280, "设计方案"));
                modulars.add(getEntity(R.mipmap.cb_icon33, "工程预算"));
            }

            modulars.add(getEntity(R.mipmap.cb_icon06, "我的工地"));
            modulars.add(getEntity(R.mipmap.cb_icon07, "派工管理"));
            modulars.add(getEntity(R.mipmap.cb_icon12, "工作汇报"));
            modulars.add(getEntity(R.mipmap.cb_icon11, "申请审批"));
            modulars.add(getEntity(R.mipmap.cb_icon24, "监控中心"));
            modulars.add(getEntity(R.mipmap.addgd, "全部"));
        } else if (wlStatus == 1 || cloudStatus == 1) {//商家,业务员
            modulars.add(getEntity(R.mipmap.cb_icon25, "我的客源"));
            modulars.add(getEntity(R.mipmap.cb_icon26, "客源录入"));
            modulars.add(getEntity(R.mipmap.cb_icon27, "业务链"));
            modulars.add(getEntity(R.mipmap.cb_icon28, "我的佣金"));
            modulars.add(getEntity(R.mipmap.cb_icon29, "账户明细"));
            modulars.add(getEntity(R.mipmap.addgd, "全部"));
        } else {
            modulars = new ArrayList<>();
            modulars.add(getEntity(R.mipmap.cb_icon01, "所有客户"));
            modulars.add(getEntity(R.mipmap.cb_icon02, "录入新客户"));
            modulars.add(getEntity(R.mipmap.cb_icon03, "我要跟单"));
            modulars.add(getEntity(R.mipmap.cb_icon04, "设计阶段"));
            modulars.add(getEntity(R.mipmap.cb_icon05, "需做测量"));
            modulars.add(getEntity(R.mipmap.cb_icon09, "考勤打卡"));
            modulars.add(getEntity(R.mipmap.cb_icon10, "外勤签到"));

            modulars.add(getEntity(R.mipmap.cb_icon06, "我的工地"));
            modulars.add(getEntity(R.mipmap.cb_icon07, "派工管理"));
            modulars.add(getEntity(R.mipmap.cb_icon12, "工作汇报"));
            modulars.add(getEntity(R.mipmap.cb_icon11, "申请审批"));
            modulars.add(getEntity(R.mipmap.cb_icon24, "监控中心"));
            modulars.add(getEntity(R.mipmap.addgd, "全部"));
        }
        return modulars;
    }

    private HomeModular getEntity(int draw, String name) {
        // Tile form that carries a drawable resource id instead of an icon name; no ids, dataIds
        // or menucode are set here.
        HomeModular entity = new HomeModular();
        entity.name = name;
        entity.pics = draw;
        return entity;
    }

    private HomeModular getEntity(int ids, int dataIds, String menucode, String icon, String name) {
        // Form used for tiles defined locally; it sets no count.
        HomeModular entity = new HomeModular();
        entity.ids = ids;
        entity.dataIds = dataIds;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = icon;
        return entity;
    }

    private HomeModular getEntity(int ids, int dataIds, String menucode, String icon, String name, int dataCount) {
        // Form used for tiles from the server, carrying the reply's dataCount so the badge shows
        // before any 5714 update.
        HomeModular entity = new HomeModular();
        entity.ids = ids;
        entity.dataIds = dataIds;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = icon;
        entity.dataCount = dataCount;
        return entity;
    }

    // Row geometry by list position. Entries are added or overwritten as rows reach the top and
    // are never removed, so getScrollY can sum heights of rows scrolled past.
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The first visible row's geometry is saved under its position each time, so its height
        // and current top are the latest values seen.
        mCurrentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecod();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            recordSp.append(firstVisibleItem, itemRecord);

        }

        // Visibility is recomputed on every scroll callback. The bar shows once 0.5142857142857142
        // × width minus (status bar height + scroll offset) is at most the title bar height. At
        // width 1080 the first term is 555; with a 60 px status bar and a 150 px title, the bar
        // stays hidden until the offset reaches 345, since 555 − 405 = 150.
        titletop.setBackgroundColor(Color.argb(255, 57, 58, 62));
        if ((int) (0.5142857142857142 * mScreenWidth)
                - (Utils.getStatusBarHeight(getActivity()) + getScrollY()) <= mScreenHeight) {
            // 当滑动的距离 <= 头部的距离的时候，显示顶部布局
            titletop.setVisibility(View.VISIBLE);

        } else {
            titletop.setVisibility(View.GONE);
        }
        // The list receives the same offset as computed here.
        homeList.setScrollY(getScrollY());
        View topView = view.findViewById(R.id.title_viewgrop1);
        // The status bar setup is applied to the title view again on every scroll callback.
        Utils.initAfterSetContentView(getActivity(), topView);
        Log.i("MainActivity.this", "滚动距离为：" + getScrollY());

    }

    private int getScrollY() {
        // Offset is the sum of the saved heights of all rows above the first visible one, minus
        // that row's top. Rows 0 and 1 of 300 and 200 px with row 2 at top −50 give 500 + 50 =
        // 550. If an earlier position has no saved record, the exception is caught and the initial
        // 255 is returned.
        int height = 0;
        int scrollY = 255;
        try {
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                // 累加每个Item的高
                ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                height += itemRecod.height;
            }
            ItemRecod itemRecod = (ItemRecod) recordSp
                    .get(mCurrentfirstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            scrollY = height - itemRecod.top;
        } catch (Exception e) {

        }
        return scrollY;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void initLocation() {
        // One high-accuracy fix. On success it saves province, city and area, sets city from the
        // city name (or the province if the city is empty, with 市 removed), and stops the client.
        // Error fixes are ignored.
        mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        String addressName = aMapLocation.getCity();
                        if (addressName.equals("")) {
                            addressName = aMapLocation.getProvince();
                        }
                        try {
                            SharePreferencesUtils
                                    .setBasePreferencesStrGroup(
                                            getActivity(),
                                            new String[]{"province", "city", "area"},
                                            new String[]{aMapLocation.getProvince(),
                                                    aMapLocation.getCity(),
                                                    aMapLocation.getDistrict()}
                                    );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        city = addressName.replace("市", "");
                        try {
                            if (mLocationClient != null)
                                mLocationClient.stopLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    private LocationManager locationManager;

    private void getLocationInfo() {
        //获取地理位置管理器
        if (locationManager == null) {
            // Platform location path, used when the account has no company list. It gets the
            // LocationManager on first use; if that throws, the label shows 未定位 and it stops.
            try {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            } catch (Exception e) {
                homeList.setAddressText("未定位");
                return;
            }
        }

        //确定位置定义模式
        Criteria criteria = new Criteria();
        // Criteria asking for coarse, low-power fixes without altitude or bearing, and allowing
        // cost.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//粗略精度
        criteria.setAltitudeRequired(false);//不要求获取海拔
        criteria.setCostAllowed(true);//允许产生资费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        criteria.setBearingRequired(false);//不要求获取方位
        // NETWORK_PROVIDER stays the provider only if getBestProvider throws; otherwise its answer
        // among enabled providers is used.
        String bestProvider = LocationManager.NETWORK_PROVIDER;
        try {
            bestProvider = locationManager.getBestProvider(criteria, true);
        } catch (Exception e) {
        }
        // Continues if either the fine or the coarse permission is granted; without both, nothing
        // is requested.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            try {
                // The last known fix is used at once. Updates are then requested at least 1000 ms
                // and 2 m apart, but the listener removes itself after the first update, so only
                // one update is handled.
                Location location = locationManager.getLastKnownLocation(bestProvider);//获取最近的位置
                updateWithNewLocation(location);
                // 设置每 1000毫秒 更新一次位置信息
                locationManager.requestLocationUpdates(bestProvider, 1000, 2, mLocationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //位置监听
    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // When locationManager is set, the listener checks permission again. If neither
            // permission is granted it returns without removing itself and without handling the
            // fix; otherwise it removes itself first. Exceptions are printed.
            try {
                if (locationManager != null) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    locationManager.removeUpdates(mLocationListener);
                }
                updateWithNewLocation(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    //位置，经纬度
    private void updateWithNewLocation(Location location) {
        // A null fix is ignored. Otherwise the coordinates are stored and shown on the list
        // header, and an asynchronous reverse geocode within 200 m starts. onRegeocodeSearched
        // receives the result, saves the place and reports the device.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latLonPoint = new LatLonPoint(latitude, longitude);
            homeList.setCoordinate(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoderSearch.getFromLocationAsyn(query);// 设置异步回调地址解析

        }
    }

    private void setComapany(String result) {
        // Adds the company rows to editionlist, checks the first row and makes it the current
        // choice, then sets companySize and the header label. Rows are appended, so the list must
        // have been recreated by setpermission before this reply arrives.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSONObject.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // Only row 0 starts checked, so the determine button sends the first company
                // unless the user taps another row.
                if (i == 0) {
                    entityCompanyId = obj.getIntValue("id");
                    entityCompanyName = obj.getString("companyName");
                    entityCompanyCode = obj.getString("companyCode");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("companyName");
                edition.companyCode = obj.getString("companyCode");
                editionlist.add(edition);
            }
        }
        // No companies: companySize becomes 1 and platform location starts, whose geocode result
        // later drives the device report.
        if (editionlist.size() == 0) {
            getLocationInfo();
            companySize = 1;
        } else {
            String companyCode = data.getString("companyCode");
            // Group account. With no saved company code, the one-time prompt leads to the chooser;
            // with a code, the chosen branch name is saved and shown with the company suffix. Both
            // set companySize to 0.
            if (data.getIntValue("isGroup") == 1) {
                if (companyCode == null)
                    companyCode = "";
                if (companyCode.equals("")) {
                    if (alertDia == null)
                        alertDia = new AlertDialog(getActivity()).builder();
                    alertDia.setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                            .setMsg("第一次登录集团版请先选择该帐号支持的分公司，否则您无法查看所需要数据。")
                            .setCancelable(false)
                            .setNegativeButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ChoseCompanyActivity.class);//跳转公司版
                                    intent.putExtra("initChoise", 1);
                                    startActivityForResult(intent, 293);
                                }
                            });
                    alertDia.show();
                    companySize = 0;
                } else {
                    companySize = 0;
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseCompanyStr", data.getString("choseChilCompanyName") + "company");
                    homeList.setAddressText(data.getString("choseChilCompanyName") + "company");
                    // Returns before the adapter notification below; the label and preference are
                    // already updated.
                    return;
                }
            } else {
                // For a single-company account, an existing code shows the branch name like the
                // group path and sets companySize to 0. Without a code, companySize becomes 1.
                if (companyCode != null && !companyCode.equals("")) {
                    companySize = 0;
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseCompanyStr", data.getString("choseChilCompanyName") + "company");
                    homeList.setAddressText(data.getString("choseChilCompanyName") + "company");
                    return;
                }
                companySize = 1;
            }
        }
        // Reached only on paths without an early return.
        if (editionAdapter != null)
            editionAdapter.notifyDataSetChanged();
    }

    private void setMessAge(String json) {
        // Copies every counter from data. The badge total depends on the account: for cloudStatus
        // 1 it is bussinessChain alone; otherwise it is client + projectCount + materialapply +
        // noteCount. Counts of 2, 5, 1 and 3 give 11, shown as "9+".
        JSONObject obj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(obj.getString("data"));
        pointShop = data.getIntValue("pointShop");
        bussinessChain = data.getIntValue("bussinessChain");
        client = data.getIntValue("client");
        projectCount = data.getIntValue("projectCount");
        materialapply = data.getIntValue("materialapply");
        financial = data.getIntValue("financial");
        yewulianCount = data.getIntValue("yewulianCount");
        //佣金提示框(个数)
        commissionCount = data.getIntValue("commissionCount");
        treasureCount = data.getIntValue("treasureCount");
        trackinglogCount = data.getIntValue("trackinglogCount");
        pieSingleInfoCount = data.getIntValue("pieSingleInfoCount");
        yhItemNotPassCount = data.getIntValue("yhItemNotPassCount");
        needGradeCount = data.getIntValue("needGradeCount");
        constructionScheduleCount = data.getIntValue("constructionScheduleCount");
        //材料签收数量data中 CLPSIsNotConfiromCount材料配送
        CLPSIsNotConfiromCount = data.getIntValue("CLPSIsNotConfiromCount");
        //工单变更纳入管理
        aGoodsIsNotConfirmCount = data.getIntValue("aGoodsIsNotConfirmCount");
        //项目笔记功能，笔记数
        noteCount = data.getIntValue("noteCount");

        // The reads inside both branches repeat values already copied above; only the choice of
        // total differs.
        if (cloudStatus == 1) {
            pointShop = data.getIntValue("pointShop");
            //佣金
            commissionCount = data.getIntValue("commissionCount");
            //业务链
            yewulianCount = data.getIntValue("yewulianCount");
            int messageSum = bussinessChain;
            setMessageText(messageSum);
            homeList.setMessageText(messageSum, cloudStatus);
        } else {
            noteCount = data.getIntValue("noteCount");
            trackinglogCount = data.getIntValue("trackinglogCount");
            treasureCount = data.getIntValue("treasureCount");
            pieSingleInfoCount = data.getIntValue("pieSingleInfoCount");
            yhItemNotPassCount = data.getIntValue("yhItemNotPassCount");
            needGradeCount = data.getIntValue("needGradeCount");
            CLPSIsNotConfiromCount = data.getIntValue("CLPSIsNotConfiromCount");
            aGoodsIsNotConfirmCount = data.getIntValue("aGoodsIsNotConfirmCount");
            pointShop = data.getIntValue("pointShop");
            int messageSum = client + projectCount + materialapply + noteCount;
            setMessageText(messageSum);
            homeList.setMessageText(messageSum, cloudStatus);
        }
    }

    private void setDefaultmodule(String json) {
        // Guest module list. Builds the tiles from the reply rows with their counts and appends
        // 全部. Groups are left as they are, so after bIdentity or before any login they stay empty.
        JSONObject jsonObj = JSON.parseObject(json);

        modulars = new ArrayList<>();
        JSONObject data = jsonObj.getJSONObject("data");
        JSONArray mChilRows = JSON.parseArray(data.getString("rows"));
        if (mChilRows != null) {
            for (int i = 0; i < mChilRows.size(); i++) {
                JSONObject obj = JSONObject.parseObject(mChilRows.get(i).toString());
                modulars.add(getEntity(obj.getIntValue("id"),
                        obj.getIntValue("dataId"),
                        obj.getString("menucode"),
                        obj.getString("yzicon"),
                        obj.getString("title"), obj.getIntValue("dataCount")));
            }
        }
        // main_role becomes 1 when there are no groups and 0 otherwise, the same rule
        // setpermission uses.
        if (homEntity.size() == 0)
            Utils.setPermission(getActivity(), "permission_params_main_role", 1);
        else Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
        try {
            // The notice is read from this reply directly and not stored in noticestr or
            // noticeUrl.
            homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars,
                    0, mScreenWidth, clientStatus, jsonObj.getString("noticestr"), jsonObj.getString("noticeUrl")));
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
    }


    private void setpermission(String json) {
        // Main handler for the logged-in reply. It copies the role flags, optionally shows a popup
        // and a renewal notice, and saves many settings to preferences. It then recreates the
        // company list and requests it (357), rebuilds the groups and the default tiles, and
        // installs a new adapter. The caller requests counts only after this returns.
        per_list = new ArrayList<>();
        JSONObject jsonObj = JSON.parseObject(json);

        jianliStatus = jsonObj.getIntValue("jianliStatus");
        wlStatus = jsonObj.getIntValue("wlStatus");
        cloudStatus = jsonObj.getIntValue("cloudStatus");
        // The cloud flag is also published globally through Utils.cloudreg.
        Utils.cloudreg = cloudStatus;
        clientStatus = jsonObj.getIntValue("clientStatus");

        jingliStatus = jsonObj.getIntValue("jingliStatus");
        nbStatus = jsonObj.getIntValue("nbStatus");
        gongchengguanli = jsonObj.getIntValue("gongchengguanli");

        zongjingli = jsonObj.getIntValue("zongjingli");
        isOpenERP = jsonObj.getIntValue("isOpenERP");

        isapplyStatus = jsonObj.getIntValue("isapplyStatus");

        gcjingliStatus = jsonObj.getIntValue("gongchengjingli");
        isFree = jsonObj.getIntValue("isFree");

        // When isWindow is 1, HomePopupUtils shows the server's title and content for the given
        // news id and type.
        if (jsonObj.getIntValue("isWindow") == 1) {
            HomePopupUtils.mProcessBuilder(getActivity(), jsonObj.getString("title"),
                    jsonObj.getString("content"), jsonObj.getIntValue("newsId"),
                    jsonObj.getString("newstype"), jsonObj.getIntValue("newstypeId"));
        }
        //-----------------------是否显示新收费Dialog
        int isRemind = jsonObj.getIntValue("isRemind");
        // When isRemind is 1, a non-cancelable renewal notice shows the HTML in remindStr. The
        // loop compares the current username with every entry in the fixed list, and any match
        // suppresses the dialog.
        if (isRemind == 1) {
            String[] mobileTest = {"15200000005", "15200000006", "15200000007", "15200000008", "15200000010",
                    "13300000005", "13300000006", "13300000007", "13300000008", "13300000010", "13300000011", "13300000012", "13300000013", "13300000014", "13300000015", "13300000020",
                    "13900000003", "13900000005", "13900000010"};
            boolean isOut = false;
            for (int i = 0; i < mobileTest.length; i++) {
                if (Utils.getUsername(mContext).equals(mobileTest[i]))
                    isOut = true;
            }
            if (!isOut) {
                new AlertDialog(mContext).builder()
                        .setTitle("续交服务费通知")
                        .setMsgHtml(jsonObj.getString("remindStr"))
                        .setCancelable(false)
                        .setNegativeButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        }
        //-------------------------------------------------------------
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_signphoto",
                jsonObj.getIntValue("isPhoto"));
        // Role flags and company settings are saved for other screens to read. clientStatus is
        // stored under two keys, and jingliStatus and the separate jingli value go to different
        // keys.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companyname",
                jsonObj.getString("choseChilCompanyName"));
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "realName", jsonObj.getString("realName"));

        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark",
                jsonObj.getString("waterMark"));
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companycode",
                jsonObj.getString("companyCode"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyisfree",
                isFree);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isSignEditWifi",
                jsonObj.getIntValue("isAddMac"));
        //商家
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClientStatus",
                clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectManager",
                jingliStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectExManager",
                jsonObj.getIntValue("jingli"));
        //客户
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClient",
                clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_iswl",
                wlStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_localBranchOfficeInfo",
                jsonObj.getIntValue("localBranchOfficeInfo"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "innerUserId",
                jsonObj.getIntValue("innerUserId"));
        // An isLimitUploadSize of 0 stores 50; any other value is stored as is, so 20 stores 20.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "FileSize",
                jsonObj.getIntValue("isLimitUploadSize") == 0 ? 50 : jsonObj.getIntValue("isLimitUploadSize"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "isShowLZ",
                jsonObj.getIntValue("isShowLZ"));
        //自义定字符参数
        String[] mCustomParams = new String[]{"custom_params_clerkStr", "custom_params_designStr", "custom_params_gcStr", "custom_params_jlStr", "custom_params_serviceStr",
                "custom_params_exStr", "custom_params_clerkManagerStr", "custom_params_designManagerStr", "custom_params_serviceManagerStr", "custom_params_gcManagerStr",
                "custom_params_materialsStr", "custom_params_budget"};
        // Both arrays hold twelve entries matched by position, so each server label goes to the
        // key in the same slot. stuffUserStr is saved as custom_params_materialsStr, and
        // budgetUserStr as custom_params_budget.
        String[] mCustomValue = new String[]{jsonObj.getString("clerkStr"), jsonObj.getString("designStr"), jsonObj.getString("gcStr"), jsonObj.getString("jlStr"),
                jsonObj.getString("serviceStr"), jsonObj.getString("exStr"), jsonObj.getString("clerkManagerStr"), jsonObj.getString("designManagerStr"),
                jsonObj.getString("serviceManagerStr"), jsonObj.getString("gcManagerStr"), jsonObj.getString("stuffUserStr"), jsonObj.getString("budgetUserStr")};
        if (mCustomParams.length == mCustomValue.length) {
            Utils.setCustomName(getActivity(), mCustomParams, mCustomValue);
        }
        // Any nonzero isIPMobileRole, and below any nonzero isSign, is saved as 1; only 0 saves 0.
        if (jsonObj.getIntValue("isIPMobileRole") == 0) {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 0);
        } else {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 1);
        }
        if (jsonObj.getIntValue("isSign") == 0) {
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 0);
        } else {
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 1);
        }
        Permission permission = new Permission(jianliStatus, wlStatus, cloudStatus, clientStatus, jingliStatus, nbStatus,
                gongchengguanli, zongjingli, isOpenERP, isapplyStatus);
        per_list.add(permission);
        // The company branch is stored in the field and also saved under
        // permission_params_main_branchOfficeInfo.
        companyCode = jsonObj.getIntValue("branchOfficeInfo");
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_sms_keyname",
                jsonObj.getString("companykeyname"));
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_branchOfficeInfo", companyCode);
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_isflow",
                jsonObj.getIntValue("isShowFlow"));
        // The list and adapter are recreated before the 357 request is sent, so each successful
        // home load discards the previous company rows and setComapany appends to an empty list.
        editionlist = new ArrayList<>();
        try {
            editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist",
                357, this);
        //判断身份
        homEntity.clear();
        // Each group row with chilRows becomes one Home; rows without chilRows are skipped.
        JSONObject group = jsonObj.getJSONObject("group");
        JSONArray mGroupArray = JSON.parseArray(group.getString("rows"));

        if (mGroupArray != null) {
            for (int i = 0; i < mGroupArray.size(); i++) {
                JSONObject obj = JSONObject.parseObject(mGroupArray.get(i).toString());

                JSONArray mChilRows = JSON.parseArray(obj.getString("chilRows"));
                if (mChilRows != null) {
                    // New arrays for every group, so earlier Home objects keep their own data
                    // after the fields are reassigned.
                    ids = new int[mChilRows.size()];
                    int dataCount[] = new int[mChilRows.size()];
                    dataIds = new int[mChilRows.size()];
                    menucode = new String[mChilRows.size()];
                    iconStr = new String[mChilRows.size()];
                    names = new String[mChilRows.size()];
                    for (int k = 0; k < mChilRows.size(); k++) {
                        JSONObject mChilObj = JSONObject.parseObject(mChilRows.get(k).toString());
                        ids[k] = mChilObj.getIntValue("id");
                        dataCount[k] = mChilObj.getIntValue("dataCount");
                        dataIds[k] = mChilObj.getIntValue("dataId");
                        menucode[k] = mChilObj.getString("menucode");
                        iconStr[k] = mChilObj.getString("yzicon");
                        names[k] = mChilObj.getString("title");
                    }
                    // The child count is rounded up to a multiple of 3 before it goes to Home: 7
                    // children give 9, 6 give 6 and 1 gives 3.
                    int number;
                    if (ids.length % 3 == 0) {
                        number = ids.length;
                    } else {
                        number = ids.length + (3 - ids.length % 3);
                    }
                    entity = new Home(obj.getString("title"),
                            obj.getString("remark"),
                            ids, dataIds, iconStr, names, menucode, number);
                    entity.setMinePics(ids);
                    entity.dataCount = dataCount;
                    homEntity.add(entity);
                }
            }
        }
        // The default tiles come from defaultMainData.chilRows with their counts, followed by 全部
        // with a count of 0.
        modulars = new ArrayList<>();
        JSONObject defaultMainData = jsonObj.getJSONObject("defaultMainData");
        JSONArray mChilRows = JSON.parseArray(defaultMainData.getString("chilRows"));
        if (mChilRows != null) {
            for (int i = 0; i < mChilRows.size(); i++) {
                JSONObject obj = JSONObject.parseObject(mChilRows.get(i).toString());
                modulars.add(getEntity(obj.getIntValue("id"),
                        obj.getIntValue("dataId"),
                        obj.getString("menucode"),
                        obj.getString("yzicon"),
                        obj.getString("title"), obj.getIntValue("dataCount")));
            }
        }
        if (homEntity.size() == 0)
            Utils.setPermission(getActivity(), "permission_params_main_role", 1);
        else Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        // Kept in the fields so the 5714 handler can pass the same notice when it rebuilds the
        // adapter.
        noticestr = jsonObj.getString("noticestr");
        noticeUrl = jsonObj.getString("noticeUrl");
        modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
        try {
            homeList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars,
                    0, mScreenWidth, clientStatus, noticestr, noticeUrl));
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }//宫格菜单
        // The inspection role mirrors nbStatus, and Utils.ISSEARCH takes wlStatus.
        Utils.setPermission(getActivity(), "permission_params_inspection_role", nbStatus);//验房权限(内部职员)
        Utils.ISSEARCH = wlStatus;//物流
    }

    //推送
    private Home pushIdentity(Home entity) {
        // Each section builder below overwrites the shared pics and names fields and returns a new
        // Home built from them; the argument serves only as a local variable. This one returns
        // five items with 6 as the last constructor argument.
        pics = new int[]{R.mipmap.cb_icon25, R.mipmap.cb_icon26, R.mipmap.cb_icon27, R.mipmap.cb_icon28, R.mipmap.cb_icon29};
        names = new String[]{"我的客源", "客源录入", "业务链", "我的佣金", "账户明细"};
        return new Home("推送", "将您身边的装修资源推送给您认同的合作渠道",
                pics, names,
                6);
    }

    private Home boosIdentity(Home entity) {
        // Two items, passed with 6 as the last argument.
        pics = new int[]{R.mipmap.cb_icon44, R.mipmap.cb_icon45};
        names = new String[]{"客户分析", "工地分析"};
        return new Home("BOOS看板", "老板专属  掌控全面",
                pics, names,
                6);
    }

    //考勤
    private Home cdnnIdentity(Home entity) {
        // Five items with 6 as the last argument; the same icons appear among the general tiles.
        pics = new int[]{R.mipmap.cb_icon12, R.mipmap.cb_icon09, R.mipmap.cb_icon10, R.mipmap.cb_icon24, R.mipmap.cb_icon11};
        names = new String[]{"工作汇报", "考勤打卡", "外勤签到", "监控中心", "申请审批"};
        return new Home("协同", "柔性管理  提升效率  去除壁垒",
                pics, names,
                6);
    }

    //客户
    private Home custIdentity(Home entity) {
        // Six items with 6 as the last argument.
        pics = new int[]{R.mipmap.cb_icon01, R.mipmap.cb_icon02, R.mipmap.cb_icon03, R.mipmap.cb_icon23,
                R.mipmap.cb_icon31, R.mipmap.cb_icon30};
        names = new String[]{"所有客户", "录入新客户", "我要跟单", "装企通", "短信平台", "龙虎榜"};
        return new Home("客户", "实时掌握客户跟进细节，提升客户转化率",
                pics, names,
                6);
    }

    //设计
    private Home designIdentity(Home entity) {
        // isFree other than 1 adds a third item; both cases pass 3 as the last argument.
        if (isFree != 1) {
            pics = new int[]{R.mipmap.cb_icon04, R.mipmap.cb_icon05, R.mipmap.cb_icon33};
            names = new String[]{"设计阶段", "需做测量", "工程预算"};
            entity = new Home("设计", "测量、方案设计、客户洽谈等进度实时推进，便捷查看",
                    pics, names,
                    3);
        } else {
            pics = new int[]{R.mipmap.cb_icon04, R.mipmap.cb_icon05};
            names = new String[]{"设计阶段", "需做测量"};
            entity = new Home("设计", "测量、方案设计、客户洽谈等进度实时推进，便捷查看",
                    pics, names,
                    3);
        }
        return entity;
    }

    //工程
    private Home projectIdentity(Home entity) {
        // Only the clientStatus-only case, with nbStatus 0 and jingliStatus 0, drops the 派工管理
        // item; the first and last branches give the same three items.
        if (jianliStatus == 1 || zongjingli == 1 || gongchengguanli == 1) {//验房经理/总经理/工程管理
            pics = new int[]{R.mipmap.cb_icon06, R.mipmap.cb_icon07, R.mipmap.cb_icon34};
            names = new String[]{"我的工地", "派工管理", "装修规范"};
            entity =
                    new Home("工程", "责任细分 全程监管 互动评分",
                            pics, names,
                            3);
        } else if (clientStatus == 1 && nbStatus == 0 && jingliStatus == 0) {//商家
            pics = new int[]{R.mipmap.cb_icon06, R.mipmap.cb_icon34};
            names = new String[]{"我的工地", "装修规范"};
            entity =
                    new Home("工程", "责任细分 全程监管 互动评分",
                            pics, names,
                            3);
        } else {
            pics = new int[]{R.mipmap.cb_icon06, R.mipmap.cb_icon07, R.mipmap.cb_icon34};
            names = new String[]{"我的工地", "派工管理", "装修规范"};
            entity =
                    new Home("工程", "责任细分 全程监管 互动评分",
                            pics, names,
                            3);
        }
        return entity;
    }

    private Home projectCustIdentity(Home entity) {
        // Always two items with 3 as the last argument, the same as the clientStatus-only branch
        // of projectIdentity.
        pics = new int[]{R.mipmap.cb_icon06, R.mipmap.cb_icon34};
        names = new String[]{"我的工地", "装修规范"};
        entity =
                new Home("工程", "责任细分 全程监管 互动评分",
                        pics, names,
                        3);
        return entity;
    }

    private Home mateIdentity(Home entity) {
        // Four items with 6 as the last argument.
        pics = new int[]{R.mipmap.cb_icon38, R.mipmap.cb_icon35, R.mipmap.cb_icon36, R.mipmap.cb_icon37};
        names = new String[]{"项目材料", "材料申购", "材料签收", "材料库"};
        return new Home("材料", "标准化进销存系统 “零”库存操作",
                pics, names,
                6);
    }

    private Home financeIdentity(Home entity) {
        // Items depend on the roles: wlStatus adds two, clientStatus two, nbStatus or jingliStatus
        // three, and jingliStatus two more. The count is rounded up to a multiple of 3.
        // jingliStatus alone gives 3 + 2 = 5 items and 6; wlStatus with clientStatus gives 4 and
        // 6; no role gives 0 and 0.
        List<Integer> draw = new ArrayList<>();
        List<String> drawname = new ArrayList<>();
        if (wlStatus == 1) {
            draw.add(R.mipmap.cb_icon28);
            draw.add(R.mipmap.cb_icon29);
            drawname.add("我的佣金");
            drawname.add("账户明细");
        }
        if (clientStatus == 1) {
            draw.add(R.mipmap.cb_icon39);
            draw.add(R.mipmap.cb_icon40);
            drawname.add("项目付款");
            drawname.add("付款通知");
        }
        if (nbStatus == 1 || jingliStatus == 1) {
            draw.add(R.mipmap.cb_icon41);
            draw.add(R.mipmap.cb_icon42);
            draw.add(R.mipmap.cb_icon43);
            drawname.add("材料费用");
            drawname.add("项目结算");
            drawname.add("维修基金");
        }
        if (jingliStatus == 1) {
            draw.add(R.mipmap.cb_icon46);
            draw.add(R.mipmap.cb_icon47);
            drawname.add("合作保证金");
            drawname.add("财务流水");
        }

        pics = new int[draw.size()];
        names = new String[drawname.size()];
        for (int i = 0; i < draw.size(); i++) {
            pics[i] = draw.get(i);
        }
        for (int i = 0; i < drawname.size(); i++) {
            names[i] = drawname.get(i);
        }
        int number;
        if (drawname.size() % 3 == 0) {
            number = drawname.size();
        } else {
            number = drawname.size() + (3 - drawname.size() % 3);
        }
        return new Home("财务", "财务规范灵活对接 成本精细控制",
                pics, names,
                number);
    }


    //是否显示icon
    private boolean isOk(int i) {
        // Maps section indexes 0 to 6 to role tests, and any other index gives false. For example,
        // index 6 is true when gongchengguanli or zongjingli is 1.
        switch (i) {
            case 0: //推送
                if (wlStatus == 1) {//业务员
                    return true;
                } else {
                    return false;
                }
            case 1: //推送
                if (isOpenERP == 1) { //ERP业务员
                    return true;
                } else {
                    return false;
                }
            case 2: //协同
                if (zongjingli == 1 || nbStatus == 1) { //总经理/内部人员
                    return true;
                } else {
                    return false;
                }
            case 3: //客户
                if (nbStatus == 1 || clientStatus == 1 || jingliStatus == 1) { //内部人员/商家/项目经理
                    return true;
                } else {
                    return false;
                }
            case 4: //设计
                if (clientStatus == 1 || zongjingli == 1 || jingliStatus == 1 || gcjingliStatus == 1) {//商家/总经理/项目经理/工程经理
                    return true;
                } else {
                    return false;
                }
            case 5://工程
                if (wlStatus == 1 || clientStatus == 1 || jingliStatus == 1 || zongjingli == 1) {//业务员/商家/项目经理/总经理
                    return true;
                } else {
                    return false;
                }
            case 6://材料
                if (gongchengguanli == 1 || zongjingli == 1) {//工程管理/总经理
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the company chooser's result 291 under request 293 reloads the home data and
        // broadcasts Organization; every other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 293 && resultCode == 291) {
            HttpClientManager.getInstance().volleyRequest_GET(mHomeUrl, 355, this);
            BRConstants.sendBroadcastActivity(mContext, new String[]{"Organization"});
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps a single row checked: the tapped row's id, name and code become the current
        // choice, every row is unchecked, and then the tapped row is checked. So tapping row 2
        // after row 0 leaves only row 2 checked, and the determine button sends its id and code.
        entityCompanyId = editionlist.get(position).id;
        entityCompanyName = editionlist.get(position).company;
        entityCompanyCode = editionlist.get(position).companyCode;

        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }

        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);

        if (editionAdapter != null)
            editionAdapter.notifyDataSetChanged();
    }
}
