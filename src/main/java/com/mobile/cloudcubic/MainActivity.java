/*
 * Hosts the app's five-tab home screen and, for a logged-in user, starts the background work that
 * runs while the screen lives: a token refresh, a location heartbeat every three minutes, IM
 * contact and group syncing, reminder alarms and calendar events, an update check and a 30-minute
 * remind check. Every network call passes an integer request code, and onSuccess branches on that
 * code, so each request and its handler are paired only by number. Two Handlers drive timed work:
 * locHandler runs the exit window, the heartbeat loop and IM reconnects, and handler runs the
 * offline-picture prompt and clears the trajectory flag. The userInfo and grouplist lists are
 * filled by sync responses and then read by the IM info providers and by the broadcast receiver.
 */
package com.mobile.cloudcubic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mobile.cloudcubic.basedata.UpdateManager;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.SHA_256;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.entity.GroupUserInfo;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.fragment.FragmentHome;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.fragment.FragmentMine;
import com.mobile.cloudcubic.fragment.FragmentNews;
import com.mobile.cloudcubic.fragment.FragmentOrganization;
import com.mobile.cloudcubic.fragment.NewsFragment;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.service.AlarmReceiver;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.JudgeNetWorkIsDo;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.ShortcutBadgerUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.crash.LogWatcher;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CustomMoveButton;

import glnk.client.GlnkClient;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.SampleExtensionModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements HttpManagerIn, ActivityCompat.OnRequestPermissionsResultCallback {
    public static boolean isForeground = false;
    /**
     * Static, so it is shared by every instance; exit() sets it on the first back press and
     * locHandler message 0 clears it 3.5 s later, which gives a 3.5 s window for the second press.
     */
    private static boolean isExit = false;
    private RelativeLayout comptis_rela;
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmParams;
    private CustomMoveButton mCustomMoveButton;
    /**
     * Set only by the "CloudCubic.locaStr" broadcast; together with mPostLocation it lets the next
     * location fix post one trajectory point to the server.
     */
    private boolean isOpenTrajectory;//是否插入位置轨迹
    /**
     * Each value is a request code passed to HttpClientManager; onSuccess decides what to do with
     * a response by matching this number, so two requests must never share a code.
     */
    private final int SNY_GROUPINFO_CODE = 291, GET_VERCODE_CODE = 292, GET_FRIEND_CODE = 293,
            GET_GROUD_CODE = 294, GET_GROUDINFO_CODE = 295;

    private ImageView redyuan_img, mFreeImg;// 最小化消息
    private TextView comp_tx;// 最小化消息
    private RadioGroup tabGroup;
    private RadioButton tabrb, tabrc, tabrd, tabre, tabra;
    public List<Fragment> fragments;
    /**
     * Filled from both the friend list (293) and the group-member list (295) and never cleared, so
     * each call to sny() appends again and duplicates pile up; lookups take the first entry whose
     * getMobile() matches.
     */
    private List<GroupUserInfo> userInfo = new ArrayList<GroupUserInfo>();
    /**
     * Appended to by BindGroup on each group-list response and searched by group id in the group
     * info provider and in the "RongCloud.GroupIm" branch of the receiver.
     */
    private ArrayList<GroupModel> grouplist = new ArrayList<GroupModel>();
    /**
     * Set by the "RongCloud.GroupIm" broadcast; groudName is read later when response 338 opens
     * the group chat, so it has to survive until that response arrives.
     */
    private String groudId = "", groudName = "";
    private UpdateManager verManager;
    /**
     * Installed version code resolved in init(); getvername compares the server's code against it,
     * and it stays 0 if neither package lookup succeeds.
     */
    private int versionCode;

    /**
     * Read from the "cloudiomain" preferences in init(); it picks the fragment for the second tab
     * and the icon that rgsDrawable gives tabrb.
     */
    private boolean isdio;// 测试

    /**
     * PermissionUtils calls this back once the system reports a grant; it is shared by
     * requestMultiPermissions and onRequestPermissionsResult, so the request codes here must match
     * the ones PermissionUtils reports.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                // Code 5 starts a one-shot high-accuracy fix that only refreshes the coordinates
                // used by the heartbeat.
                case 5:
                    try {
                        initHLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 100 runs the calendar check; if Utils.isUser throws, the catch still calls
                // isCalendar, so the check runs on that path too.
                case 100:
                    try {
                        if (Utils.isUser(MainActivity.this)) {
                            isCalendar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isCalendar();
                    }
                    break;
            }
        }
    };

    /**
     * Set when the IM connection status reads 3 and never cleared in this class; once true,
     * locHandler message 2 stops scheduling reconnects for the life of this instance.
     */
    private boolean KICKED_OFFLINE_BY_OTHER_CLIENT = false;

    /**
     * When MyApp.mAppState is -1 the activity hands over to WaitForActivity and finishes without
     * initialising anything, which is why onDestroy checks mLocationClient, isRegistReceiver and
     * mCustomMoveButton before using them. Otherwise the receiver is registered before init(), and
     * init() queues locHandler message 1 one second ahead; initLocation() runs right after on the
     * same main thread, so mLocationClient exists before that message is handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        ExitthEApplication.mContext = this;
        if (MyApp.mAppState == -1) {
            startActivity(new Intent(MainActivity.this, WaitForActivity.class));
            finish();
        } else {
            regFilter();
            init();
            initLocation();// 初始化定位
            // The location service starts only when the stored string is exactly "true"; a missing
            // key gives "" and skips it.
            if (getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE).getString("location_state", "").equals("true")) {
                try {
                    startService(new Intent(MainActivity.this, SendLocationService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Deletes the previous session's log folder before LogWatcher starts writing into
                // "cloud_cubic_log" again; it picks external documents storage when it is mounted
                // and internal files otherwise, the same choice onDestroy makes.
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File documentFileDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                        if (documentFileDir != null) {
                            Utils.deleteAllFiles(new File(documentFileDir.getAbsolutePath()
                                    + File.separator + "cloud_cubic_log"));
                        }
                    } else {
                        Utils.deleteAllFiles(new
                                File(getFilesDir().getAbsolutePath() + File.separator + "cloud_cubic_log"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Caches the username in static fields and a text file before the log watcher
                // starts, so later code can read it without a Context.
                Utils.usermobile = Utils.getUsername(MainActivity.this);
                TxtFileReadAndSave.saveMobile(MainActivity.this, Utils.getUsername(MainActivity.this));
                LogWatcher.getInstance().init(getApplicationContext(), "cloud_cubic_log").startWatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fetches the continuous-photo settings; response 1589 stores status, width and height
            // as integer preferences.
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getcontinuephoto", 1589, this);
            if (Utils.isUser(this)) {
            }
        }
    }

    /**
     * Builds the tab UI and, for a logged-in user, fires the startup requests and timers in a
     * fixed order: permissions, token (520), user info (357), heartbeat loop, IM system
     * conversations, contact sync, unread listener, calendar reminders and the offline-picture
     * check. The version check and the 30-minute timer run for every user.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void init() {
        comptis_rela = (RelativeLayout) findViewById(R.id.comptis_rela);
        // Looks up the version code under the configured package name first and falls back to
        // "com.mobile.cloudcubic"; if both lookups fail the value stays 0, so any positive server
        // version later triggers an update check.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                version = getPackageManager().getPackageInfo("com.mobile.cloudcubic", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        versionCode = version;
        verManager = new UpdateManager(this);
        comp_tx = (TextView) findViewById(R.id.comp_tx);
        mFreeImg = (ImageView) findViewById(R.id.free_img);
        redyuan_img = (ImageView) findViewById(R.id.redyuan_img);
        // Places the unread-count image and its container using Utils.getUISize fractions, so the
        // badge follows the screen size rather than fixed pixels.
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mFreeImg.getLayoutParams();
        Params.setMargins(Utils.getUISize(this, 0.51), Utils.getUISize(this, 0.02), 0, 0);
        mFreeImg.setLayoutParams(Params);
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.71), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);
        tabGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        tabrc = (RadioButton) findViewById(R.id.tab_rb_c);
        tabrd = (RadioButton) findViewById(R.id.tab_rb_d);
        tabre = (RadioButton) findViewById(R.id.tab_rb_e);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);
        // Fragment order is fixed at home, news, organization, IM, mine; only the second slot
        // changes with isdio. FragmentTabAdapter ties this list to tabGroup, so reordering it
        // changes which page each tab shows.
        fragments = new ArrayList<Fragment>();
        isdio = getSharedPreferences("cloudiomain", Context.MODE_PRIVATE).getBoolean("isdio", false);
        if (isdio) {
            fragments.add(new FragmentHome());
            fragments.add(new NewsFragment());
            fragments.add(new FragmentOrganization());
            fragments.add(new FragmentIM());
            fragments.add(new FragmentMine());
            tabra.setText("新闻");
            tabrb.setText("组织");
        } else {
            fragments.add(new FragmentHome());
            fragments.add(new FragmentNews());
            fragments.add(new FragmentOrganization());
            fragments.add(new FragmentIM());
            fragments.add(new FragmentMine());
            tabra.setText("资讯");
            tabrb.setText("组织");
        }
        // Everything in this block needs a logged-in user; a guest gets only the tabs, the update
        // check and the remind timer.
        if (Utils.isUser(this)) {
            try {
                // 申请权限
                PermissionUtils.requestMultiPermissions(this, mPermissionGrant, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Quick-login body for the JWT endpoint; the same map is rebuilt in onResume. Response
            // 520 stores "Bearer " plus the returned data both in Utils.cloud_token and in
            // preferences.
            Map<String, Object> map = new HashMap<>();
            map.put("uLoginName", Utils.getUsername(this));
            map.put("uLoginPwd", "string");
            map.put("vCode", "string");
            map.put("isMember", "true");
            map.put("versionname", "Android" + Utils.versionname);
            map.put("versioncode", Utils.versioncode + "");
            map.put("androidCode", "Android版本号：" +
                    (android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE));
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Login/JWTTokenByQuickLogin", 520, map, this);
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, this);
            // Starts the heartbeat loop: message 1 fires after 1 000 ms and then queues itself
            // again every 3 × 60 × 1000 = 180 000 ms until onDestroy removes it.
            locHandler.sendEmptyMessageDelayed(1, 1 * 1000);
            initSendMessage();
            sny();
            if (RongIM.getInstance() != null) {
                // The same listener is registered again on each "RongCloud.get" broadcast, so the
                // badge stays current after a resync.
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                        Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.CHATROOM,
                        Conversation.ConversationType.SYSTEM);
            }
            isCalendar();
            // After 2 s, handler message 355 checks for offline pictures still waiting to upload
            // and prompts the user.
            handler.sendEmptyMessageDelayed(355, 2000);
        }
        rgsDrawable();
        // The adapter is only constructed; its constructor wires the fragment list to the radio
        // group.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, tabGroup);
        // Utils.Toupdate is a one-shot flag cleared here, so only the first MainActivity created
        // after it is set checks for updates. Pack type 0 uses a plain GET; any other type POSTs
        // the parameters from ProjectDisUtils.getUpdateUrl(). Both responses arrive as
        // GET_VERCODE_CODE and go to getvername.
        if (Utils.Toupdate) {
            Utils.Toupdate = false;
            if (ProjectDisUtils.getAppPackType() == 0) {
                HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/users/version.ashx", GET_VERCODE_CODE, MainActivity.this);
            } else {
                HttpClientManager.getInstance().volleyRequest_POST(Utils.getHost() + "/mobileHandle/users/version.ashx",
                        GET_VERCODE_CODE, ProjectDisUtils.getUpdateUrl(), MainActivity.this);
            }
        }
        try {// 30分钟后检查提醒
            // 1 800 000 ms is 30 × 60 × 1000; onTick does nothing, so only onFinish matters, and
            // it requests the remind check (6499).
            new TimeCount(1800000L, 1000L).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes each tab icon from the screen width and puts it above the label. setCompoundDrawables
     * draws with the bounds already on the drawable, so setBounds has to come first. On a
     * 1080-pixel-wide screen 0.077 gives (int) 83.16 = 83 and 0.06 gives (int) 64.8 = 64, so the
     * home icon is 83 × 64.
     */
    private void rgsDrawable() {
        Drawable aDrawable = getResources().getDrawable(R.drawable.home_selector);
        aDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        // 行类信息
        Drawable bDrawable = null;
        // Only the second tab's icon depends on isdio, matching the fragment chosen for that slot
        // in init().
        if (isdio) {
            bDrawable = getResources().getDrawable(R.drawable.pics_selector);
            bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F),
                    (int) (DynamicView.dynamicWidth(this) * 0.062F));
        } else {
            bDrawable = getResources().getDrawable(R.drawable.organization_selector);
            bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F),
                    (int) (DynamicView.dynamicWidth(this) * 0.062F));
        }
        // 行类信息
        Drawable cDrawable = getResources().getDrawable(R.drawable.im_selector);
        cDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.075F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        // 行类信息
        Drawable dDrawable = getResources().getDrawable(R.drawable.my_selector);
        dDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        // 现代信息
        Drawable eDrawable = getResources().getDrawable(R.drawable.information_selector);
        eDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.075F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        tabra.setCompoundDrawables(null, aDrawable, null, null);
        tabrb.setCompoundDrawables(null, bDrawable, null, null);
        tabrc.setCompoundDrawables(null, cDrawable, null, null);
        tabrd.setCompoundDrawables(null, dDrawable, null, null);
        tabre.setCompoundDrawables(null, eDrawable, null, null);
    }

    /**
     * 同步当前登录用户联系人，融云
     */
    public void sny() {
        // Fires three independent syncs: friends (293), groups (294) and every group member up to
        // 3000 (295). "Loding.get" marks loading as started; "Loding.set" is sent only when 295
        // succeeds or when any request fails through onFailure, so a slow friend list does not
        // hold up the loading state.
        BRConstants.sendBroadcastActivity(this, new String[]{"Loding.get"});
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost()
                + "/mobileHandle/friends/newfriend.ashx?action=contact", GET_FRIEND_CODE, MainActivity.this);
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost()
                + "/mobileHandle/friends/newgroup.ashx?action=getallgroupbylogin", GET_GROUD_CODE, MainActivity.this);
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost()
                + "/mobileHandle/friends/newgroup.ashx?action=getcurrentuserallgroupuser&pageSize=3000", GET_GROUDINFO_CODE, MainActivity.this);
        // The receive listener is set only for a logged-in user; it fetches info for senders
        // missing from the IM cache.
        if (Utils.isUser(this)) {
            RongIM.getInstance();
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());    // 接收消息的监听器
        }
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionUtils, which calls mPermissionGrant for the granted
        // request codes.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Central dispatcher for every request this activity sends; the branch is picked by the
     * request code alone. Several branches parse with Utils.jsonIsTrue and act only when "status"
     * is 200.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == GET_VERCODE_CODE) {
            getvername(result);
        } else if (code == GET_FRIEND_CODE) {
            // Friend rows become GroupUserInfo entries with the friend's username in the same
            // argument position that the member branch below fills from getMobile(), so both kinds
            // of entry are later matched by the providers through getMobile().
            ArrayList<PeopleModel> list = Bindfriend(result);
            for (int i = 0; i < list.size(); i++) {
                userInfo.add(new GroupUserInfo(list.get(i).getUserId(), list.get(i).getusername(),
                        list.get(i).getNickName(), list.get(i).getavatars()));
            }
        } else if (code == GET_GROUD_CODE) {
            BindGroup(result);
            // The provider does a linear search of grouplist by id: if grouplist holds "g1" and
            // "g2", a request for "g2" returns a Group with that name and avatar, and an unknown
            // id returns null. The true flag asks the IM library to cache the result.
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String s) {
                    Group group = null;
                    for (int i = 0; i < grouplist.size(); i++) {
                        if (grouplist.get(i).getgroupid().equals(s)) {
                            group = new Group(grouplist.get(i).getgroupid(), grouplist.get(i).getname()
                                    , Uri.parse(isAvatars(grouplist.get(i).getportrait(), "group")));
                            break;
                        }
                    }
                    return group;
                }
            }, true);
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                try {
                    RongIM.getInstance().refreshGroupInfoCache(new Group(jsonObject.getString("groupid"),
                            jsonObject.getString("groupname"),
                            Uri.parse(isAvatars(jsonObject.getString("groupAvatars"), "group"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == GET_GROUDINFO_CODE) {
            // The member list is the last of the three sync responses this code waits on, so it
            // ends the loading state and installs the user info provider.
            ArrayList<GroupUserInfo> list = BindGroupInfo(result);
            for (int i = 0; i < list.size(); i++) {
                userInfo.add(new GroupUserInfo(list.get(i).getId(),
                        list.get(i).getMobile(), list.get(i).getUsername(),
                        list.get(i).getAvatars()));
            }
            BRConstants.sendStickyBroadcastActivity(MainActivity.this, new String[]{"Loding.set"});
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String s) {//返回与id对应的用户信息。
                    // A non-empty notification avatar marks the id as a system account, and the
                    // name and avatar are built by getName and getAvatars. Otherwise userInfo is
                    // searched by getMobile(), and null is returned when no entry matches.
                    if (UtilsManager.getNotificationAvatars(s).equals("")) {
                        for (int i = 0; i < userInfo.size(); i++) {
                            if (userInfo.get(i).getMobile().equals(s)) {
                                return new UserInfo(userInfo.get(i).getMobile(), userInfo.get(i).getUsername(),
                                        Uri.parse(isAvatars(userInfo.get(i).getAvatars(), "private")));
                            }
                        }
                        return null;
                    } else {
                        return new UserInfo(s, getName(s), Uri.parse(getAvatars(s)));
                    }
                }
            }, true);
        } else if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                try {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getString("mobile"),
                            data.getString("realname"), Uri.parse(isAvatars(data.getString("avatars"), "private"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == 732) {
            // Response to the trajectory post: after 1.5 s an empty Message (what 0) reaches
            // handler's default branch, which clears mPostLocation so a later "CloudCubic.locaStr"
            // can post again.
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (code == 338) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Opens the project group chat with the id the server returns and the name stored
                // from the "RongCloud.GroupIm" broadcast.
                RongIM.getInstance().startGroupChat(MainActivity.this, jsonObject.getString("groupid"), groudName);
            } else {
                ToastUtils.showShortCenterToast(MainActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 520) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Utils.cloud_token = "Bearer " + jsonObject.getString("data");
                SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "cloud_token", "Bearer " + jsonObject.getString("data"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                try {
                    String global = SharePreferencesUtils.getBasePreferencesStr(this, "global");
                    // With the stored "global" prefix "+86", a username whose length is not 11
                    // (for example 7 characters) clears the stored login, the tokens and both
                    // cookie stores, then alerts the user to log in again.
                    if (!TextUtils.isEmpty(global) && Utils.getUsername(this).length() != 11 && global.equals("+86")) {
                        SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = perferences.edit();
                        edit.putString("username", "");
                        edit.putString("erpusername", "");
                        edit.putString("userpwd", "");
                        edit.putString("token", "");
                        edit.putString("ipmobiletoken", "");
                        edit.putString("uid", "");
                        edit.commit();
                        SharedPreferences.Editor note = getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE).edit();
                        note.putString("cookies", "");
                        note.commit();
                        SharedPreferences.Editor noteCookie = getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE).edit();
                        noteCookie.putString("cookies_incidental", "");
                        noteCookie.putString("cookies_incidental1", "");
                        noteCookie.commit();
                        DialogBox.alert(this, "身份验证信息方式提升，请重新登录");
                    }

                    // Refreshes the current user's own IM entry from RealName and Avatars, keyed
                    // by the username.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(Utils.getUsername(this),
                            jsonobj.getString("RealName"), Uri.parse(isAvatars(jsonobj.getString("Avatars"), "private"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharePreferencesUtils.setBasePreferencesStr(this, "userinfoname", jsonobj.getString("RealName"));
                // An empty real name sends the user to PerfectDataActivity with extra "n" set to
                // false.
                if (TextUtils.isEmpty(jsonobj.getString("RealName"))) {
                    ToastUtils.showShortCenterToast(MainActivity.this, "请完善真实姓名");
                    Intent perfec = new Intent(MainActivity.this, PerfectDataActivity.class);
                    perfec.putExtra("n", false);
                    startActivity(perfec);
                }
            }
        } else if (code == 806) {
            // Reminder list requested by isCalendar or the "CloudCubic.notify" broadcast;
            // setNotify turns it into alarms and calendar events.
            setNotify(result);
        } else if (code == 1589) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // The three values are saved only on status 200; otherwise the previously stored
                // values stay.
                SharePreferencesUtils.setBasePreferencesInteger(this, "continuephoto",
                        data.getIntValue("status"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "continuephotowidth",
                        data.getIntValue("width"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "continuephotoheight",
                        data.getIntValue("height"));
            }
        } else if (code == 1875) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // 全景图制作数量
                SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_panoramamakecount", data.getIntValue("Count"));
            }
        } else if (code == 5414) {
            // 自定义字段获取
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // On failure the server's "msg" is shown; on success the editor opens, with the
            // server's "title" passed only when it is non-empty.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                if (!TextUtils.isEmpty(jsonIsTrue.getString("title"))) {
                    startActivity(new Intent(this, CustomerDefinedAddActivity.class).putExtra("title",
                            jsonIsTrue.getString("title")));
                } else {
                    startActivity(new Intent(this, CustomerDefinedAddActivity.class));
                }
            }
        } else if (code == 598) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
                // Both tokens come from the "data" object of the 598 response and replace any
                // stored values.
                SharePreferencesUtils.setBasePreferencesStr(this, "uhome_access_token", jsonObject.getString("uhome_access_token"));
                SharePreferencesUtils.setBasePreferencesStr(this, "uhome_user_id", jsonObject.getString("uhome_user_id"));
            }
        } else if (code == 6499) {// 提醒信息
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
                // The 30-minute timer is restarted only when isRemind is 1; any other reply, or a
                // failed request, ends the remind checks for this instance.
                if (jsonObject.getIntValue("isRemind") == 1) {
                    startActivity(new Intent(this, RenewDialogActivity.class).putExtra("msg",
                            jsonObject.getString("remindStr")));
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    try {// 间隔30分钟再次检查提醒
                        new TimeCount(1800000L, 1000L).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a form of client ids, fixed login fields and a SHA-256 sign from two configured app
     * values, and POSTs it to the account endpoint with request code 598; the 598 branch of
     * onSuccess then stores the two returned tokens.
     */
    private void getHaierBaseData() {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", ProjectDisUtils.getSDKAppId("loginClientId"));
        map.put("client_secret", ProjectDisUtils.getSDKAppId("loginClient_secret"));
        map.put("connection", "basic_password");
        map.put("username", "YOUR_USERNAME");
        map.put("password", "YOUR_PASSWORD");
        map.put("type_uhome", "type_uhome_common_token");
        map.put("uhome_client_id", ProjectDisUtils.getSDKAppId("clientid"));
        map.put("uhome_app_id", ProjectDisUtils.getSDKAppId("uappid"));
        map.put("uhome_sign", SHA_256.getSign(ProjectDisUtils.getSDKAppId("uappid"),
                ProjectDisUtils.getSDKAppId("loginSign_app_key"), "", ""));
        map.put("grant_type", "password");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/UsersInfo.ashx?action=gethaieraccount",
                598, map, this);
    }

    /**
     * 设置提醒
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setNotify(String result) {
        // Runs only above API level M. First it cancels the alarms set last time, then deletes
        // this app's tagged calendar events, then schedules one alarm per row, and finally stores
        // the new id list so the next call can cancel these alarms.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                String id = SharePreferencesUtils.getBasePreferencesStr(MainActivity.this, "idsStr");
                // A PendingIntent is matched by request code, component and action, not extras, so
                // cancelling request code i + 1 with action "ALAEM_NOTIFY" removes the alarm made
                // for row i last time. With idsStr "12340,12341" codes 1 and 2 are cancelled; an
                // empty idsStr splits to [""], which the isEmpty check skips.
                String[] idarr = id.split(",");
                for (int i = 0; i < idarr.length; i++) {
                    try {
                        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
                        intent.setAction("ALAEM_NOTIFY");
                        if (!TextUtils.isEmpty(idarr[i])) {
                            PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this,
                                    i + 1, intent, 0);
                            mgr.cancel(pi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                JSONArray rows = JSON.parseObject(jsonobj.getString("data")).getJSONArray("rows");
                if (rows != null) {
                    String appTitle = "";
                    // If the app name cannot be read, the method returns before any new alarm is
                    // set, and the earlier alarms are already cancelled at this point.
                    try {
                        appTitle = getResources().getString(R.string.activity_name);
                        new CalendarSchedule().deleteCalendarEvent(this, appTitle,
                                new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MainActivity", "获取应用名称失败" + e.toString());
                        return;
                    }
                    ArrayList<String> idsarr = new ArrayList<String>();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        int module = obj.getIntValue("module");
                        int sendType = obj.getIntValue("sendType");
                        // rangeTime is used only as the repeat interval for repeating rows;
                        // timeSpan is the trigger time in wall-clock milliseconds for RTC_WAKEUP.
                        long sendTime = obj.getLongValue("rangeTime");
                        Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
                        intent.setAction("ALAEM_NOTIFY");
                        intent.putExtra("content", obj.getString("sendContent"));
                        intent.putExtra("module", module);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// 包含已停止的应用
                        if (module == 1) {// 考勤打卡
                            new CalendarSchedule().addCalendarEvent(this, appTitle + "[打卡提醒]",
                                    obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                            intent.putExtra("NOTIFI_TIMER", "1");
                        }
                        String mobile = obj.getString("userMobile");
                        if (TextUtils.isEmpty(mobile)) mobile = Utils.getUsername(MainActivity.this);
                        // The stored id is the last four characters of the mobile plus the row
                        // index, so mobile "13800001234" at row 0 gives "12340". Only the number
                        // of entries matters later, since cancelling uses the index.
                        idsarr.add(mobile.substring(mobile.length() - 4, mobile.length()) + i);
                        if (module == 2) {
                            intent.putExtra("NOTIFI_TYPE", sendType == 0 ? "report_day" : "report_week");
                        }
                        // Request code i + 1 ties this row's alarm to the cancel loop above; a
                        // row's position in the list, not its content, decides which older alarm
                        // it overwrites.
                        PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, i + 1, intent, 0);
                        AlarmManager am = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                        AlarmManager am1 = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                        AlarmManager am2 = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                        // sendType 0 is a one-time alarm at timeSpan; other values repeat every
                        // rangeTime ms, so a rangeTime of 86 400 000 fires once a day.
                        if (sendType == 0) {// 0：单次  其他：重复
                            if (module == 2) {// 汇报
                                intent.putExtra("NOTIFI_TYPE", "report_day");
                                new CalendarSchedule().addCalendarEvent(this, appTitle + "[汇报提醒]",
                                        obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                            }
                            // Rows without sendDateTime still get a calendar event but no alarm.
                            if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                                try {
                                    am.set(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), sender);
                                    // 精准时间
                                    am1.setExact(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), sender);
                                    // 允许在10秒的时间窗口内执行
                                    am2.setWindow(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), obj.getLongValue("timeSpan") + 10000l, sender);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {// 日报：1 周报：2 月报：3
                            if (module == 2) {
                                if (sendType == 1) {// 日报
                                    new CalendarSchedule().addCalendarEvent(this, appTitle + "[日报提醒]",
                                            obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                } else if (sendType == 2) {// 周报
                                    new CalendarSchedule().addCalendarEvent(this, appTitle + "[周报提醒]",
                                            obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                } else if (sendType == 3) {// 月报
                                    new CalendarSchedule().addCalendarEvent(this, appTitle + "[月报提醒]",
                                            obj.getString("sendContent"), obj.getLongValue("timeSpan"));
                                }
                                intent.putExtra("NOTIFI_TYPE", "report_week");
                            }
                            if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                                am.setRepeating(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), sendTime, sender);
                            }
                        }
                    }
                    // Joins the ids with commas, so ["12340", "12341"] becomes "12340,12341"; an
                    // empty rows array stores "".
                    String idsStr = "";
                    for (int i = 0; i < idsarr.size(); i++) {
                        if (TextUtils.isEmpty(idsStr)) {
                            idsStr = idsarr.get(i);
                        } else {
                            idsStr += "," + idsarr.get(i);
                        }
                    }
                    SharePreferencesUtils.setBasePreferencesStr(MainActivity.this, "idsStr", idsStr);
                }
            }
        }
    }

    /**
     * Any failed request ends the loading state with a sticky "Loding.set", whatever its code, so
     * the loading indicator cannot stay stuck on an error.
     */
    @Override
    public void onFailure(Object requestObj, int code) {
        BRConstants.sendStickyBroadcastActivity(MainActivity.this, new String[]{"Loding.set"});
    }

    /**
     * Ids longer than 2 characters: a 5-character id uses UtilsManager's notification name, and
     * other lengths use the app name plus the last three characters, so "13800001234" gives the
     * app name + "234". Ids of 2 characters or fewer get the app name alone.
     */
    private String getName(String id) {
        return id.length() > 2 ? id.length() == 5 ? UtilsManager.getNotificationName(MainActivity.this, id) :
                getResources().getString(R.string.activity_name) + id.substring(id.length() - 3) :
                getResources().getString(R.string.activity_name);
    }

    /**
     * Only 5-character ids get an avatar from UtilsManager; every other id gets the fixed default
     * avatar address.
     */
    private String getAvatars(String id) {
        return id.length() == 5 ? Utils.getImageFileUrl(UtilsManager.getNotificationAvatars(id)) :
                "http://m.appserver.example/images/defaultavatar.jpg";
    }

    /**
     * The type argument is not read; any path without "http" is prefixed with Utils.FileHost, so
     * "/upload/a.jpg" becomes FileHost + "/upload/a.jpg".
     */
    private String isAvatars(String paitot, String type) {
        return !paitot.contains("http") ? Utils.FileHost + paitot : paitot;
    }

    /**
     * Parses the friend list from data.rows; a non-200 status shows the server message and returns
     * an empty list, so the caller's loop simply adds nothing.
     */
    private ArrayList<PeopleModel> Bindfriend(String json) {
        ArrayList<PeopleModel> friend = new ArrayList<PeopleModel>();
        JSONObject jsonObj = Utils.jsonIsTrue(json);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseObject(jsonObj.getString("data")).getJSONArray("rows");
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    PeopleModel people = new PeopleModel();
                    people.setUserId(obj.getString("id"));
                    people.settype(obj.getString("type"));
                    people.setrealname(obj.getString("realname"));
                    people.setavatars(obj.getString("avatars"));
                    people.setusername(obj.getString("username"));
                    people.setNickName(obj.getString("nickname"));
                    people.setsecusername(obj.getString("secusername"));
                    friend.add(people);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(MainActivity.this, jsonObj.getString("msg"));
        }
        return friend;
    }

    /**
     * Parses group members from data.rows into GroupUserInfo as id, account, nickName and avatars;
     * a missing rows array returns an empty list without a toast.
     */
    private ArrayList<GroupUserInfo> BindGroupInfo(String josn) {
        ArrayList<GroupUserInfo> groups = new ArrayList<GroupUserInfo>();
        JSONObject jsonObj = Utils.jsonIsTrue(josn);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseObject(jsonObj.getString("data")).getJSONArray("rows");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    GroupUserInfo info = new GroupUserInfo(obj.getString("id"),
                            obj.getString("account"), obj.getString("nickName"), obj.getString("avatars"));
                    groups.add(info);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(MainActivity.this, jsonObj.getString("msg"));
        }
        return groups;
    }

    /**
     * Unlike the other parsers, this one reads "rows" from the top level rather than from "data".
     * The "" + prefix turns a missing field into the string "null", so getgroupid() never returns
     * null in later equals calls.
     */
    private void BindGroup(String josn) {
        JSONObject jsonObj = Utils.jsonIsTrue(josn);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = jsonObj.getJSONArray("rows");
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    GroupModel groupmodel = new GroupModel();
                    groupmodel.setgroupid("" + obj.getString("groupid"));
                    groupmodel.setcreat_datetime("" + obj.getString("creat_datetime"));
                    groupmodel.setcreate_user_id("" + obj.getString("create_user_id"));
                    groupmodel.setintroduce("" + obj.getString("introduce"));
                    groupmodel.setmax_number("" + obj.getString("max_number"));
                    groupmodel.setname("" + obj.getString("groupname"));
                    groupmodel.setportrait("" + obj.getString("groupavatars"));
                    groupmodel.setnumber("" + obj.getString("number"));
                    grouplist.add(groupmodel);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(MainActivity.this, jsonObj.getString("msg"));
        }
    }

    /**
     * 检查更新版本
     */
    private void getvername(String result) {
        // Integer.valueOf throws on a missing or non-numeric "androidversion", which escapes
        // onSuccess. With server code 120 and installed code 118 the label becomes "V " plus the
        // name and checkUpdate runs; an equal or lower server code skips it.
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        if (jsonObj.getIntValue("status") == 200) {
            String vcode = jsonObj.getString("androidversion");
            String vname = jsonObj.getString("androidversionname");
            String maxvname = "";
            int serviceCode = Integer.valueOf(vcode);
            if (serviceCode > versionCode) {
                maxvname = "V " + vname;
            } else {
                maxvname = "已是最新版本";
            }
            if (!maxvname.equals("已是最新版本")) {
                verManager.checkUpdate();
            }
        }
    }

    /**
     * 重写返回键功能,按后退键后提示再按一次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the activity is not finished by the default back
        // handling; exit() decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Brings up the home screen and then kills the process, which ends every service and timer at
     * once.
     */
    public void exitProgrames() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 退出方法
     */
    private void exit() {
        // The first press shows a toast and queues locHandler message 0 for 3 500 ms; a second
        // press inside that window either finishes the activity for a guest or, for a logged-in
        // user, only moves to the home screen, which keeps this activity and its timers alive.
        if (!isExit) {
            isExit = true;
            ToastUtils.showShortCenterToast(this, "再按一次关闭" + getResources().getString(R.string.activity_name));
            locHandler.sendEmptyMessageDelayed(0, 3500);
        } else {
            if (!Utils.isUser(this)) {
                finish();
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        }
    }

    /**
     * When Utils.MAIN_HOME is 1 the token and user info are fetched again, the same as at startup.
     * Message 2 is queued on every resume, so the IM connection is checked each time the screen
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.MAIN_HOME == 1) {
            if (Utils.isUser(this)) {
                try {
                    // 申请权限
                    PermissionUtils.requestMultiPermissions(this, mPermissionGrant, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uLoginName", Utils.getUsername(this));
                map.put("uLoginPwd", "string");
                map.put("vCode", "string");
                map.put("isMember", "true");
                map.put("versionname", "Android" + Utils.versionname);
                map.put("versioncode", Utils.versioncode + "");
                map.put("androidCode", "Android版本号：" +
                        (android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE));
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Login/JWTTokenByQuickLogin", 520, map, this);
            }
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, this);
        }
        locHandler.sendEmptyMessageDelayed(2, 10);
    }

    /**
     * Message 0 closes the exit window. Message 1 starts a fix and sends the heartbeat with the
     * coordinates from the last fix, so the first beat carries "null" values until a fix arrives.
     * Message 2 checks the IM connection, message 3 reconnects, and message 4 does nothing.
     */
    private Handler locHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {       // 退出程序
                isExit = false;
            } else if (msg.what == 1) { // 定位
                mLocationClient.startLocation();
                HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() +
                        "/refreshCacheHandle/refreshcache.ashx?action=heart&longitude=" + getLongitude +
                        "&latitude=" + getLatitude, 869, MainActivity.this);
                // Re-queues itself every 180 000 ms; only onDestroy stops the loop, by removing
                // message 1.
                locHandler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);
            } else if (msg.what == 2) { // 恢复融云连接状态
                if (Utils.isUser(MainActivity.this)) {
                    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
                    switch (connectionStatus.getValue()) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                        // For these status values a reconnect is tried unless the user was kicked.
                        // Without a network, message 2 is re-queued every 10 ms until one appears;
                        // with a network, message 3 reconnects after 500 ms.
                        case -1:
                        case 12:
                        case 13:
                        case 14:
                            if (!KICKED_OFFLINE_BY_OTHER_CLIENT) {                //如果是被踢的，不需要重连
                                if (!JudgeNetWorkIsDo.isNetWork(MainActivity.this)) {
                                    locHandler.sendEmptyMessageDelayed(2, 10);
                                } else {
                                    locHandler.sendEmptyMessageDelayed(3, 500);
                                }
                            }
                            break;
                        case 3:                                                                    // 被其他设备踢下线
                            KICKED_OFFLINE_BY_OTHER_CLIENT = true;
                            break;
                        case 4:
                            try {
                                ToastUtils.showShortCenterToast(MainActivity.this, "用户连接IM信息有误");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                ToastUtils.showShortCenterToast(MainActivity.this, "用户被管理员阻止使用");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (msg.what == 3) {
                tokenConnectRongIM();
            } else if (msg.what == 4) {

            }
        }
    };

    /**
     * Skipped when Utils.getNoConnectRongHost() is true; otherwise it disconnects first and then
     * connects with the stored "token" preference, passing no callback, so the result shows up
     * only through the status check in message 2.
     */
    private void tokenConnectRongIM() {
        if (!Utils.getNoConnectRongHost()) {
            String tokenacc = MyApp.getContextObject()
                    .getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).getString("token", "");
            RongIM.getInstance().disconnect();
            RongIM.connect(tokenacc, null);
        }
    }

    /**
     * Stops only heartbeat message 1; the location client is torn down, the receiver is
     * unregistered when it was registered, logs are deleted with the same path choice as onCreate,
     * and the floating button is removed if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locHandler.removeMessages(1);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (isRegistReceiver) {
            unregisterReceiver(mReceiver);
        }
        if (Utils.isUser(this) && GlnkClient.getInstance() != null) {
            GlnkClient.getInstance().release();
        }
        try {
            LogWatcher.getInstance().stopWatch();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File documentFileDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                if (documentFileDir != null) {
                    Utils.deleteAllFiles(new File(documentFileDir.getAbsolutePath() + File.separator + "cloud_cubic_log"));
                }
            } else {
                Utils.deleteAllFiles(new File(getFilesDir().getAbsolutePath() + File.separator + "cloud_cubic_log"));
            }
            SelectNodeReviewerManager.getInstance().stopCancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCustomMoveButton != null) {
            windowManager.removeView(mCustomMoveButton);
        }
    }

    /**
     * Set by regFilter so onDestroy unregisters only when registration happened; it stays false on
     * the WaitForActivity path.
     */
    private boolean isRegistReceiver;

    /**
     * The actions listed here are the only ones this receiver can get, so a branch in onReceive
     * whose action is not added here never runs.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Upadate.err");
        filter.addAction("RongCloud.get");
        filter.addAction("CloudCubic.locaStr");
        filter.addAction("CloudCubic.notify");    // 接收打卡或汇报提醒的广播
        filter.addAction("RongCloud.GroupIm");
        filter.addAction("RongCloud.RefreshIm");
        filter.addAction("Update.suspension.window");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        BRConstants.registerReceiver(this, mReceiver, filter);
        isRegistReceiver = true;
    }

    /**
     * Reacts to the app's internal broadcasts by resyncing contacts, starting a trajectory fix,
     * fetching reminders, opening a project group, refreshing a cached user, showing or hiding the
     * floating button, or logging Wi-Fi changes.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals("Upadate.err")) {
                ToastUtils.showShortCenterToast(MainActivity.this, "更新失败，请联系客服");
            } else if (intent.getAction().equals("Upadate.url.err")) {
                ToastUtils.showShortCenterToast(MainActivity.this, "更新失败，请检查网络状况");
            } else if (intent.getAction().equals("RongCloud.get")) {
                if (Utils.isUser(MainActivity.this)) {
                    // A resync runs sny() again and so appends new entries to userInfo and
                    // grouplist without removing the old ones.
                    sny();
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost()
                            + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, MainActivity.this);
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                            Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.CHATROOM,
                            Conversation.ConversationType.SYSTEM);
                }
            } else if (intent.getAction().equals("CloudCubic.locaStr")) {
                // Sets the trajectory flag and starts a fix; the listener in initLocation posts
                // that fix once, unless mPostLocation is already true.
                isOpenTrajectory = true;
                mLocationClient.startLocation();
            } else if (intent.getAction().equals("CloudCubic.notify")) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CALENDAR) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // isSend makes the reminder list load once per instance; it goes back to
                        // false only when isCalendar finds the calendar permission missing.
                        if (SharePreferencesUtils.getBasePreferencesInteger(MainActivity.this, "open_Schedule") == 0 && !isSend) {
                            isSend = true;
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1"
                                    , 806, MainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("RongCloud.GroupIm")) { // 进入项目群组聊天
                groudId = intent.getStringExtra("projectId");
                groudName = intent.getStringExtra("projectName");
                if (TextUtils.isEmpty(groudId)) {
                    ToastUtils.showShortCenterToast(MainActivity.this, "群组信息错误！");
                } else {
                    // Refreshes the cache for every matching group before asking the server to
                    // create or fetch the project group; the chat opens only when response 338
                    // arrives.
                    for (int i = 0; i < grouplist.size(); i++) {
                        if (grouplist.get(i).getgroupid().equals(groudId)) {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(grouplist.get(i).getgroupid()
                                    , grouplist.get(i).getname()
                                    , Uri.parse(isAvatars(grouplist.get(i).getportrait(), "group"))));
                        }
                    }
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid="
                            + intent.getStringExtra("projectId"), 338, MainActivity.this);
                }
            } else if (intent.getAction().equals("RongCloud.RefreshIm")) {
                // Refreshes only the first matching entry and then returns from onReceive.
                for (int i = 0; i < userInfo.size(); i++) {
                    if (userInfo.get(i).getMobile().equals(intent.getStringExtra("userId"))) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.get(i).getMobile(),
                                userInfo.get(i).getUsername(),
                                Uri.parse(isAvatars(userInfo.get(i).getAvatars(), "private"))));
                        return;
                    }
                }
            } else if (intent.getAction().equals("Upadate.panorama.count")) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count",
                        1875, MainActivity.this);
            } else if (intent.getAction().equals("Update.suspension.window")) {
                // isShow 1 adds the floating button and anything else removes it; adding a view
                // already shown or removing one not shown throws, and the catch absorbs it.
                try {
                    int isShow = intent.getIntExtra("isShow", 0);
                    if (isShow == 1) {
                        if (windowManager != null) {
                            windowManager.addView(mCustomMoveButton, wmParams);
                        }
                    } else {
                        if (windowManager != null) {
                            windowManager.removeView(mCustomMoveButton);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        System.out.println("wifi网络连接断开");
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        System.out.println("连接到网络 " + wifiInfo.getSSID());
                    }
                }
            }
        }
    };
    /**
     * Created in initLocation and started by heartbeat message 1 and the trajectory broadcast; it
     * is null on the WaitForActivity path.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Latest coordinates as strings, written by both location listeners and read only when the
     * heartbeat URL is built.
     */
    private String getLongitude;
    private String getLatitude;
    /**
     * Blocks a second trajectory post until handler's default branch clears it 1.5 s after a
     * successful post (request 732).
     */
    private boolean mPostLocation;

    /**
     * Builds a high-accuracy client that returns a single fix per startLocation() call. A
     * successful fix, meaning error code 0, always updates the stored coordinates, and is posted
     * as a trajectory point only when the trajectory flag is set and no post is pending.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setOnceLocation(true);//只定位一次
        mLocationClient.setLocationOption(aMapLocationClientOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {//严格判断定位是否成功
                    if (aMapLocation.getErrorCode() == 0) {//定位成功
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("longitude", "" + aMapLocation.getLongitude());
                        params.put("latitude", "" + aMapLocation.getLatitude());
                        params.put("address", aMapLocation.getAddress());
                        getLongitude = "" + aMapLocation.getLongitude();
                        getLatitude = "" + aMapLocation.getLatitude();
                        if (!mPostLocation && isOpenTrajectory) {
                            mPostLocation = true;
                            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/locus.ashx?Action=add",
                                    732, params, MainActivity.this);
                        }
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        String date = sDateFormat.format(new Date());
                        Log.e("SendLocation", "SendLocationBroadcastReceiver --> " + aMapLocation.getAddress() + date);
                    }
                }
            }
        });
    }

    /**
     * Uses a local client separate from mLocationClient, so onDestroy does not stop it; its only
     * effect is to refresh the coordinates the next heartbeat sends.
     */
    private void initHLocation() {
        AMapLocationClient mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setOnceLocation(true);//只定位一次
        aMapLocationClientOption.setInterval(60 * 10 * 1000);//十分钟
        mLocationClient.setLocationOption(aMapLocationClientOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {//严格判断定位是否成功
                    if (aMapLocation.getErrorCode() == 0) {//定位成功
                        getLongitude = "" + aMapLocation.getLongitude();
                        getLatitude = "" + aMapLocation.getLatitude();
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Makes sure the four system conversations exist by sending an information message to each
     * target id that is missing from the local list, sends all four when the list is null or
     * cannot be read, and pins "10048" to the top either way. It then swaps the library's default
     * extension module for SampleExtensionModule when the default one is registered.
     */
    private void initSendMessage() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    if (conversations != null) {
                        boolean isProject = false, isDesign = false, isToDayPlan = false, isCustomer = false;
                        for (int i = 0; i < conversations.size(); i++) {
                            if (conversations.get(i).getTargetId().equals("10031")) {
                                isDesign = true;
                            } else if (conversations.get(i).getTargetId().equals("10020")) {
                                isProject = true;
                            } else if (conversations.get(i).getTargetId().equals("10032")) {
                                isToDayPlan = true;
                            } else if (conversations.get(i).getTargetId().equals("10048")) {
                                isCustomer = true;
                            }
                        }
                        if (!isCustomer) {
                            sendMessageRong("10048", "客户动态", "实时推送客户跟进所有动态");
                        }
                        if (!isDesign) {
                            sendMessageRong("10031", "设计动态", "实时推送设计阶段项目所有动态");
                        }
                        if (!isProject) {
                            sendMessageRong("10020", "项目动态", "实时推送工程阶段项目所有动态");
                        }
                        if (!isToDayPlan) {
                            sendMessageRong("10032", "今日计划", "快速查看每日进度计划");
                        }
                    } else {
                        sendMessageRong("10048", "客户动态", "实时推送客户跟进所有动态");
                        sendMessageRong("10031", "设计动态", "实时推送设计阶段项目所有动态");
                        sendMessageRong("10020", "项目动态", "实时推送工程阶段项目所有动态");
                        sendMessageRong("10032", "今日计划", "快速查看每日进度计划");
                    }
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10048", true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                try {
                    sendMessageRong("10048", "客户动态", "实时推送客户跟进所有动态");
                    sendMessageRong("10031", "设计动态", "实时推送设计阶段项目所有动态");
                    sendMessageRong("10020", "项目动态", "实时推送工程阶段项目所有动态");
                    sendMessageRong("10032", "今日计划", "快速查看每日进度计划");
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10048", true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new SampleExtensionModule());
            }
        }
    }

    /**
     * Sends a local information message to the given private target so that its conversation
     * appears in the list; the title argument is not used, and every callback is left empty, so a
     * failed send goes unreported.
     */
    private void sendMessageRong(String mTargetId, String title, String content) {
        InformationNotificationMessage message = new InformationNotificationMessage(content);
        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(mTargetId,
                Conversation.ConversationType.PRIVATE, message);
        RongIM.getInstance().sendMessage(myMessage, content, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(io.rong.imlib.model.Message message, int i) {

            }

            @Override
            public void onCanceled(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 融云消息盒子监听（私信/群组中未读消息数刷新）
     */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
        /**
         * Picks the badge background by digit count: 1–9 use raoit_1, 10–99 use raoit_2 and 100 or
         * more use raoit_3 with the text "99+", so 7 shows "7" and 150 shows "99+". A count of 0
         * hides the badge and sends 0 to the launcher to clear its number.
         */
        @Override
        public void onMessageIncreased(int count) {
            if (count != 0) {
                if (count > 9 && count < 100) {
                    redyuan_img.setImageResource(R.drawable.raoit_2);
                    comp_tx.setText(count + "");
                } else if (count > 99) {
                    redyuan_img.setImageResource(R.drawable.raoit_3);
                    comp_tx.setText("99+");
                } else {
                    redyuan_img.setImageResource(R.drawable.raoit_1);
                    comp_tx.setText(count + "");
                }
                comptis_rela.setVisibility(View.VISIBLE);
                try {
                    Bundle extra = new Bundle();
                    extra.putString("package", ProjectDisUtils.getPackName());
                    extra.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    extra.putInt("badgenumber", count);
                    // Launcher badge provider call; on devices without this provider it throws,
                    // and the exception is ignored on purpose.
                    MainActivity.this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge", null, extra);
                } catch (Exception ex) {
                    // 华为
                }
                try {// Vivo适配
                    // A manufacturer-specific badge helper, called only when Build.MANUFACTURER
                    // matches this string without regard to case.
                    if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        ShortcutBadgerUtils.setVivoBadger(MainActivity.this, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                comptis_rela.setVisibility(View.GONE);
                try {
                    Bundle extra = new Bundle();
                    extra.putString("package", ProjectDisUtils.getPackName());
                    extra.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    extra.putInt("badgenumber", count);
                    MainActivity.this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge", null, extra);
                } catch (Exception ex) {
                    // 华为
                }
                try {// Vivo适配
                    if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        ShortcutBadgerUtils.setVivoBadger(MainActivity.this, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returning false leaves the message to the library's default handling; this listener only
     * queues info fetches for senders the IM cache does not know, group (20872) or private (355).
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {// group群聊
                if (RongContext.getInstance().getGroupInfoFromCache(message.getTargetId()) == null) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid="
                            + message.getTargetId(), 20872, MainActivity.this);
                }
            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {// 个人私信
                if (RongContext.getInstance().getUserInfoFromCache(message.getTargetId()) == null) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="
                            + message.getTargetId(), 355, MainActivity.this);
                }
            }
            return false;
        }
    }

    /**
     * Guards the reminder-list request (806) so that isCalendar and the "CloudCubic.notify"
     * broadcast together send it at most once until the permission is found missing again.
     */
    private boolean isSend;

    /**
     * Without calendar permission it resets isSend and asks the user to allow it; with permission
     * it fetches the reminder list once, and only when the "open_Schedule" preference is 0.
     */
    private void isCalendar() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            isSend = false;
            ToastUtils.showShortCenterToast(this, "请开启访问系统日历权限使用APP的日程提醒");
        } else if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            try {
                if (SharePreferencesUtils.getBasePreferencesInteger(MainActivity.this, "open_Schedule") == 0 && !isSend) {
                    isSend = true;
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1"
                            , 806, MainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Countdown used only for its finish; each start() waits the given time and then requests the
     * remind check, and the 6499 branch of onSuccess starts the next one.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    从开始调用start()到倒计时完成并回调onFinish()的时间（单位毫秒）
         * @param countDownInterval 接收onTick()回调的间隔时间（也就是说，每隔countDownInterval会回调一次onTick()方法）
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/users/UsersInfo.ashx?action=getremind",
                    6499, MainActivity.this);
        }

        // Tick 跳动，滴答
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * 获取悬浮窗权限
     */
    private void getSuspensionWindow() {
        // Gets the window manager and the shared layout params once. On API 23 and later, without
        // overlay permission it shows a dialog that opens the app settings with request code 5475
        // and returns; onActivityResult calls this method again once permission is granted.
        if (windowManager == null && wmParams == null) {
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wmParams = ((MyApp) getApplication()).getMywmParams();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0及以上悬浮窗需授权
            if (!Settings.canDrawOverlays(this)) {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("使用悬浮窗").setMessage("前往应用设置打开权限管理，开启悬浮窗，显示快速联系客服功能")
                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 5475);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ToastUtils.showShortCenterToast(MainActivity.this, "获取权限失败，快速联系客服功能将无法使用");
                    }
                }).create().show();
                return;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        wmParams.format = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;  /*调整悬浮窗口至左上角便于调整坐标*/
        // The button is placed relative to the top-left corner: on a 1080 × 1920 screen it sits at
        // x = 1080 − 150 = 930 and y = 1920 / 2 = 960, sized 115 × 115 pixels.
        wmParams.x = dm.widthPixels - 150;
        wmParams.y = dm.heightPixels / 2;   /*以屏幕左上角为原点，设置x、y初始值，相对于gravity*/
        wmParams.width = 115;       // 设置悬浮窗口长宽数据
        wmParams.height = 115;
        mCustomMoveButton = new CustomMoveButton(getApplicationContext());
        try {
            windowManager.addView(mCustomMoveButton, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCustomMoveButton.setOnSpeakListener(new CustomMoveButton.OnSpeakListener() {
            @Override
            public void onSpeakListener() {
                startActivity(new Intent(MainActivity.this, UploadPicsActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay-settings round trip uses 5475; the button is created only when
        // permission is now granted.
        if (requestCode == 5475) {
            if (Settings.canDrawOverlays(this)) {
                ToastUtils.showShortCenterToast(MainActivity.this, "悬浮窗权限获取成功");
                getSuspensionWindow();
            }
        }
    }

    /**
     * Message 355 prompts about offline pictures left to upload, reading the user's saved list
     * from a per-user file; any other message, including the empty one from response 732, clears
     * mPostLocation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 355: {
                    ArrayList<PicsFile> picsFiles = null;
                    String isFilePath = new File(getFilesDir(), "clouduploadpics" + Utils.getUsername(MainActivity.this) + ".txt").getPath();
                    if (UploadPicsUtils.fileIsExists(isFilePath)) {
                        picsFiles = UploadPicsUtils.load(MainActivity.this, Utils.getUsername(MainActivity.this));
                    }
                    if (picsFiles == null) {
                        picsFiles = new ArrayList<>();
                    }
                    if (picsFiles.size() > 0) {
                        // The dialog is built once and reused, so later checks only show it again
                        // without stacking new dialogs.
                        if (alert == null) {
                            alert = new AlertDialog(MainActivity.this).builder();
                            alert.setTitle("上传提醒").setMsg("还有未上传的离线图片，请前往\"我的-设置-离线图片上传\"界面上传。").setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(MainActivity.this, UploadPicsActivity.class));
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                        }
                        alert.show();
                    }
                    break;
                }
                default:
                    mPostLocation = false;
            }
        }
    };
    /**
     * Lazily built by handler message 355 and kept for reuse on later checks.
     */
    private AlertDialog alert;
}
