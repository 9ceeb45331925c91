/*
 * The main tabbed screen shown after login. It builds the bottom-tab fragments according to the
 * app pack type, starts a one-shot location fix, and, for a logged-in user, fires token, profile,
 * contact and group requests. Their responses come back through onSuccess, routed by integer
 * request code, and fill userInfo and grouplist, which the IM user and group providers then
 * search. A Handler runs the timed work: a 60-second connection heartbeat, a delayed check for
 * offline pictures, and the back-press exit window. onDestroy removes the pending Handler messages
 * and releases the receiver and the location client.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.entity.GroupUserInfo;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.fragment.FragmentIM;
import com.mobile.cloudcubic.fragment.FragmentMine;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationHome;
import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationNews;
import com.mobile.cloudcubic.fragment.haier.FragmentDecorationHaierHome;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.service.AlarmReceiver;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ObtainIphoneModel;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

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
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class DecorationMainActivity extends FragmentActivity implements HttpManagerIn {
    /**
     * Tab pages in display order, handed to FragmentTabAdapter together with the radio group. The
     * count depends on pack type: four for type 13, three for type 8 (no news page), and four
     * otherwise.
     */
    private List<Fragment> fragments;
    private RadioGroup rgs;
    /**
     * The four bottom tabs. rgsDrawable sets their icons. For pack type 13, one of tabra or tabrb
     * is hidden in init, depending on the package name.
     */
    private RadioButton tabra, tabrb, tabrc, tabrd;

    /**
     * mFreeImg gets screen-relative margins in init. redyuan_img is the unread-badge background,
     * and MyReceiveUnreadCountChangedListener swaps it by how many digits the count has.
     */
    private ImageView mFreeImg,redyuan_img;

    /**
     * Static, so it is shared by every instance of this activity. The first back press sets it to
     * true, and Handler message 0 resets it 3500 ms later.
     */
    private static boolean isExit = false;

    /**
     * comp_tx holds the unread-count text, and comptis_rela is the badge container that is shown
     * or hidden with it.
     */
    private TextView comp_tx;
    private RelativeLayout comptis_rela;

    /**
     * Created in initLocation and started only by the "CloudCubic.locaStr" broadcast. It stays
     * null when onCreate takes the WaitForActivity branch, which is why onDestroy checks it.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Installed version code, compared against the server value in getvername. It stays 0 if the
     * package lookup throws NameNotFoundException, so any positive server code then counts as
     * newer.
     */
    private int versionCode;
    private UpdateManager verManager;

    /**
     * Request codes passed to HttpClientManager and echoed back to onSuccess and onFailure. Other
     * codes (357, 520, 806, 338, 355, 20872, 5414, 869, 732) are written inline as literals. The
     * Handler's 355 is a separate message "what" and is unrelated to the request code 355.
     */
    private final int SNY_GROUPINFO_CODE = 291;
    private final int GET_VERCODE_CODE = 292;
    private final int GET_FRIEND_CODE = 293;
    private final int GET_GROUD_CODE = 294;
    private final int GET_GROUDINFO_CODE = 295;

    /**
     * Filled from both the contact list and the group-member list. Entries are only appended here,
     * and the UserInfoProvider and "RongCloud.RefreshIm" lookups take the first entry whose mobile
     * matches.
     */
    private List<GroupUserInfo> userInfo = new ArrayList<GroupUserInfo>();// 好友信息
    /**
     * Appended to by BindGroup and searched linearly by groupid in the GroupInfoProvider and in
     * the "RongCloud.GroupIm" branch.
     */
    private ArrayList<GroupModel> grouplist = new ArrayList<GroupModel>();// 所有群组信息
    /**
     * Set by the "RongCloud.GroupIm" broadcast. groudName is read later, when the create-group
     * response (code 338) arrives, to title the opened chat.
     */
    private String groudId = "", groudName = "";

    /**
     * Grant callback handed to PermissionUtils in onRequestPermissionsResult. A granted request
     * triggers no further work here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    /**
     * onCreate registers the activity, then branches on MyApp.mAppState. A value of -1 redirects
     * to WaitForActivity and finishes without any setup. Any other value registers the receiver,
     * builds the UI, prepares location, caches the username and may start the location service.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the SysApplication instance before layout inflation.
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_renovation_main);
        // Publishes this activity as ExitthEApplication's static context.
        ExitthEApplication.mContext = this;
        // When this branch finishes early, mLocationClient stays null and isRegistReceiver stays
        // false, so onDestroy skips both releases.
        if (MyApp.mAppState == -1) {
            startActivity(new Intent(this,WaitForActivity.class));
            finish();
        } else {
            // Sets isRegistReceiver, so onDestroy knows it must unregister mReceiver.
            regFilter();
            init();
            // Runs inside onCreate, before the main thread can deliver any broadcast to mReceiver.
            // Its "CloudCubic.locaStr" branch dereferences mLocationClient.
            initLocation();
            // Any exception while reading or saving the username is printed and ignored, so the
            // screen still opens.
            try {
                Utils.usermobile = Utils.getUsername(this);
                TxtFileReadAndSave.saveMobile(this, Utils.getUsername(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The service starts only when the "location_state" preference holds exactly the
            // string "true". A missing key defaults to "" and skips it.
            if (getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE).getString("location_state", "").equals("true")) {
                try {
                    startService(new Intent(this, SendLocationService.class));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up views and sizes the badge. It picks the fragments, and for a logged-in user it
     * starts the login, sync and IM setup requests. Finally it wires the tabs and may trigger a
     * version check.
     */
    private void init() {

        comptis_rela = (RelativeLayout) findViewById(R.id.comptis_rela);

        // 获取当前版本号
        try {
            // The package name comes from ProjectDisUtils rather than the running context, so the
            // version read is that of the configured package.
            versionCode = this.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        verManager = new UpdateManager(this);

        comp_tx = (TextView) findViewById(R.id.comp_tx);

        mFreeImg = (ImageView) findViewById(R.id.free_img);
        redyuan_img = (ImageView) findViewById(R.id.redyuan_img);
        // The free icon's left and top margins come from Utils.getUISize, called with the
        // fractions 0.51 and 0.02.
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mFreeImg.getLayoutParams();
        Params.setMargins(Utils.getUISize(this, 0.51), Utils.getUISize(this, 0.02), 0, 0);
        mFreeImg.setLayoutParams(Params);

        // Default badge position for the four-tab layout. Pack type 13 reapplies a smaller left
        // fraction (0.516) after hiding one of the first two tabs.
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.637), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);

        // 获取底部按钮实例
        tabrc = (RadioButton) findViewById(R.id.tab_rb_c);
        tabrd = (RadioButton) findViewById(R.id.tab_rb_d);

        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);

        // 添加底部按钮页面
        fragments = new ArrayList<>();
        // Both pack-type-13 branches add the same two home fragments. They differ only in which
        // tab they hide: tab a when the package name contains the checked substring, tab b
        // otherwise.
        if (ProjectDisUtils.getAppPackType()==13) {
            if (ProjectDisUtils.getPackName().contains("haiersvr")){
                fragments.add(new FragmentHaierHome());
                fragments.add(new FragmentDecorationHaierHome());
                tabra.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.516), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);
            }else {
                fragments.add(new FragmentHaierHome());
                fragments.add(new FragmentDecorationHaierHome());
                tabrb.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.516), Utils.getUISize(this, 0.01), 0, 0, comptis_rela);
            }
        }else {
            // For other pack types the decoration home page always comes first, and the news page
            // is added for every type except 8.
            fragments.add(new FragmentDecorationHome());
            if (ProjectDisUtils.getAppPackType()!=8)
                fragments.add(new FragmentDecorationNews());
        }

        // The IM and Mine pages are always appended last, after the pack-specific pages.
        fragments.add(new FragmentIM());
        fragments.add(new FragmentMine());

        // The whole sync block runs only for a logged-in user. Without it, no heartbeat, IM
        // listeners or offline-picture check are scheduled.
        if (Utils.isUser(this)) {
            // JSON body for the quick-login token request. The literal "string" values are sent as
            // they stand. The version fields come from Utils, and androidCode carries the OS
            // release or "" when it is null.
            Map<String, Object> map = new HashMap<>();
            map.put("uLoginName",Utils.getUsername(this));
            map.put("uLoginPwd","string");
            map.put("vCode","string");
            map.put("isMember","true");
            map.put("versionname", "Android"+Utils.versionname);
            map.put("versioncode",""+Utils.versioncode);
            map.put("androidCode","Android版本号："+(Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE));
            // The response arrives as code 520, and onSuccess stores it as a "Bearer " token in
            // memory and in preferences.
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Login/JWTTokenByQuickLogin", 520, map, this);

            // Profile request. Code 357 refreshes the user's own IM card and may prompt for a real
            // name.
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, this);
            // Starts the heartbeat loop as Handler message 1 after one second. Each run schedules
            // the next one 60 s later.
            locHandler.sendEmptyMessageDelayed(1, 1000);
            initSendMessage();
            sny();// 手机好友数据同步
            // onSuccess has no branch for SNY_GROUPINFO_CODE, so only the request itself has an
            // effect here.
            HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, this);
            // 设置接收消息的监听器(统计聊天未读消息数目)
            if (RongIM.getInstance() != null) {
                // Counts unread messages across private, group, discussion, chatroom and system
                // conversations to drive the tab badge.
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                        Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.CHATROOM,
                        Conversation.ConversationType.SYSTEM);
            }
            // Handler message 355 checks for offline pictures two seconds later, once the screen
            // is up.
            locHandler.sendEmptyMessageDelayed(355, 2000);// 两秒后检查未上传的离线图片
        }

        // Icons must be set before FragmentTabAdapter takes over the radio group.
        rgsDrawable();
        // 设置按钮数据
        new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        // This is the branch where tab a was hidden, so tab b is checked to select a visible page.
        if (ProjectDisUtils.getPackName().contains("haiersvr"))
            tabrb.setChecked(true);

        // Utils.Toupdate is a one-shot flag. It is cleared before the POST, so each time it is set
        // produces only one version check, whose reply goes to getvername.
        if (Utils.Toupdate) {
            Utils.Toupdate = false;
            HttpClientManager.getInstance().volleyRequest_POST(Utils.getHost() + "/mobileHandle/users/version.ashx", GET_VERCODE_CODE, ProjectDisUtils.getUpdateUrl(), this);
        }

        if (Utils.isUser(this)){
        }
    }

    /**
     * 8.0以上版本安装权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // Returns false for a null context. Otherwise it reports whether this package may request
        // to install other packages.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 配置底部文字及图片
     */
    private void rgsDrawable() {
        // Every icon gets explicit bounds, because setCompoundDrawables draws with the bounds as
        // given. For a width of 1080 from DynamicView.dynamicWidth, each icon is
        // (int)(1080*0.077)=83 wide and (int)(1080*0.060)=64 tall.
        if (ProjectDisUtils.getAppPackType() == 13) {
            Drawable bDrawable = getResources().getDrawable(R.drawable.selector_main_home);
            bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable aDrawable = getResources().getDrawable(R.drawable.selector_main_work);
            aDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable cDrawable = getResources().getDrawable(R.drawable.selector_main_im);
            cDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable dDrawable = getResources().getDrawable(R.drawable.selector_main_mine);
            dDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            // For pack type 13, tab a gets the home icon and tab b the work icon. Both get new
            // labels, while tabs c and d keep the texts from the layout.
            tabra.setCompoundDrawables(null, bDrawable, null, null);
            tabrb.setCompoundDrawables(null, aDrawable, null, null);
            tabrc.setCompoundDrawables(null, cDrawable, null, null);
            tabrd.setCompoundDrawables(null, dDrawable, null, null);

            tabra.setText("首页");
            tabrb.setText("工作");
        } else {
            // For other pack types, tab a shows the work icon and tab b the study icon, and all
            // four keep their layout labels.
            Drawable aDrawable = getResources().getDrawable(R.drawable.selector_main_work);
            aDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable bDrawable = getResources().getDrawable(R.drawable.selector_main_study);
            bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable cDrawable = getResources().getDrawable(R.drawable.selector_main_im);
            cDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            Drawable dDrawable = getResources().getDrawable(R.drawable.selector_main_mine);
            dDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.077F), (int) (DynamicView.dynamicWidth(DecorationMainActivity.this) * 0.060F));
            tabra.setCompoundDrawables(null, aDrawable, null, null);
            tabrb.setCompoundDrawables(null, bDrawable, null, null);
            tabrc.setCompoundDrawables(null, cDrawable, null, null);
            tabrd.setCompoundDrawables(null, dDrawable, null, null);
        }
    }

    /**
     * Refreshes reminder alarms (806) and broadcasts "Loding.get". It then requests contacts,
     * groups and group members. The loading state is cleared by the sticky "Loding.set" sent when
     * the member list succeeds or any request fails. The static message listener is replaced on
     * each call.
     */
    public void sny() {
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, this);
        BRConstants.sendBroadcastActivity(this, new String[]{"Loding.get"});
        // 获取好友联系人
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newfriend.ashx?action=contact", GET_FRIEND_CODE, this);
        // 获取群组信息
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getallgroupbylogin", GET_GROUD_CODE, this);
        // 获取群组好友信息
        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/newgroup.ashx?action=getcurrentuserallgroupuser&pageSize=3000", GET_GROUDINFO_CODE, this);
        // 设置接收消息的监听器
        RongIM.getInstance();
        // Installs the listener that fetches group or user info for incoming messages that are not
        // yet cached.
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    /**
     * 6.0以上动态权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to PermissionUtils with the no-op grant callback.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Dispatches each response by its request code. Codes 732 and 869 have no branch or an empty
     * one, so their responses are dropped.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == GET_VERCODE_CODE) {
            getvername(result);// 获取最新服务器版本号
        } else if (code == GET_FRIEND_CODE) {
            // A contact's username goes into the mobile slot of GroupUserInfo and the nickname
            // into the username slot. This matches the constructor order used for group members:
            // id, account, nickName, avatars.
            ArrayList<PeopleModel> list = Bindfriend(result);
            for (int i = 0; i < list.size(); i++)
                userInfo.add(new GroupUserInfo(list.get(i).getUserId(), list.get(i).getusername(), list.get(i).getNickName(), list.get(i).getavatars()));
        } else if (code == GET_GROUD_CODE) {
            // The provider is installed only after the group list arrives. Its true flag asks
            // RongIM to cache what it returns. It returns null for any groupid not in grouplist.
            BindGroup(result);
            // 获取群组
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String groupId) {
                    for (int i = 0; i < grouplist.size(); i++) {
                        if (grouplist.get(i).getgroupid().equals(groupId)) {
                            // isAvatars turns a relative portrait path into a full URL before it
                            // is parsed.
                            return new Group(grouplist.get(i).getgroupid(), grouplist.get(i).getname(), Uri.parse(isAvatars(grouplist.get(i).getportrait(), "group")));
                        }
                    }
                    return null;
                }
            }, true);
        } else if (code == 20872) {
            // 更新群组数据
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                try {
                    RongIM.getInstance().refreshGroupInfoCache(new Group(jsonObject.getString("groupid"), jsonObject.getString("groupname"), Uri.parse(isAvatars(jsonObject.getString("groupAvatars"), "group"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == GET_GROUDINFO_CODE) {
            // Group members are appended after contacts, so a contact entry with the same mobile
            // wins in first-match lookups.
            ArrayList<GroupUserInfo> list = BindGroupInfo(result);
            for (int i = 0; i < list.size(); i++)
                userInfo.add(new GroupUserInfo(list.get(i).getId(), list.get(i).getMobile(), list.get(i).getUsername(), list.get(i).getAvatars()));
            // Ends the loading state started by "Loding.get" in sny.
            BRConstants.sendStickyBroadcastActivity(this, new String[]{"Loding.set"});
            // 设置用户提供者
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    // If UtilsManager has no notification avatar for the id (it compares equal to
                    // ""), the provider searches userInfo by mobile and returns null when nothing
                    // matches. Otherwise it builds the card from getName and getAvatars.
                    if (UtilsManager.getNotificationAvatars(userId).equals("")) {
                        for (int i = 0; i < userInfo.size(); i++) {
                            if (userInfo.get(i).getMobile().equals(userId)) {
                                return new UserInfo(userInfo.get(i).getMobile(), userInfo.get(i).getUsername(), Uri.parse(isAvatars(userInfo.get(i).getAvatars(), "private")));
                            }
                        }
                    } else {
                        return new UserInfo(userId, getName(userId), Uri.parse(getAvatars(userId)));
                    }
                    return null;
                }
            }, true);
        } else if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                try {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getString("mobile"), data.getString("realname"), Uri.parse(isAvatars(data.getString("avatars"), "private"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == 732) {
        } else if (code == 338) {// 创建群聊
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                RongIM.getInstance().startGroupChat(DecorationMainActivity.this, jsonObject.getString("groupid"), groudName);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 520) {// 成功获取token
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Utils.cloud_token = "Bearer "+jsonObject.getString("data");
                SharePreferencesUtils.setBasePreferencesStr(this,"cloud_token","Bearer "+jsonObject.getString("data"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                try {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(Utils.getUsername(this), jsonobj.getString("RealName"), Uri.parse(isAvatars(jsonobj.getString("Avatars"), "private"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharePreferencesUtils.setBasePreferencesStr(this, "userinfoimg", jsonobj.getString("Avatars"));
                SharePreferencesUtils.setBasePreferencesStr(this, "userinfoname", jsonobj.getString("RealName"));

                if (ProjectDisUtils.getAppPackType() != 13) {
                    if (TextUtils.isEmpty(jsonobj.getString("RealName"))) {
                        ToastUtils.showShortCenterToast(this, "请完善真实姓名");
                        Intent perfec = new Intent(this, PerfectDataActivity.class);
                        perfec.putExtra("n", false);
                        startActivity(perfec);
                    }
                }
            }
        } else if (code == 806) {
            setNotify(result);
        } else if (code == 5414) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else if (!TextUtils.isEmpty(jsonIsTrue.getString("title"))) {
                startActivity(new Intent(this, CustomerDefinedAddActivity.class).putExtra("title", jsonIsTrue.getString("title")));
            } else {
                startActivity(new Intent(this, CustomerDefinedAddActivity.class));
            }
        }
    }

    /**
     * Cancels every alarm whose request code is stored in the "idsStr" preference, then schedules
     * one AlarmReceiver broadcast per row and saves the new codes. The cancel intent uses the same
     * component and action as the scheduled ones, which is what lets the PendingIntents match.
     */
    private void setNotify(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // An empty preference splits into one empty element, which the isEmpty check skips. A
            // non-numeric id makes Integer.valueOf throw, which is caught for that id alone.
            String[] idarr = SharePreferencesUtils.getBasePreferencesStr(this, "idsStr").split(",");
            for (int i = 0; i < idarr.length; i++) {
                try {
                    AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent intent = new Intent(this, AlarmReceiver.class);
                    intent.setAction("ALAEM_NOTIFY");
                    if (!TextUtils.isEmpty(idarr[i])) {
                        PendingIntent pi = PendingIntent.getBroadcast(this, Integer.valueOf(idarr[i]), intent, 0);
                        mgr.cancel(pi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONArray rows = JSON.parseObject(jsonobj.getString("data")).getJSONArray("rows");
            if (rows != null) {
                ArrayList<String> idsarr = new ArrayList<String>();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    int module = obj.getIntValue("module");
                    int sendType = obj.getIntValue("sendType");
                    // rangeTime is used only as the repeat interval for rows whose sendType is not
                    // 0.
                    long sendTime = obj.getLongValue("rangeTime");

                    Intent intent = new Intent(this, AlarmReceiver.class);
                    intent.setAction("ALAEM_NOTIFY");
                    intent.putExtra("content", obj.getString("sendContent"));
                    intent.putExtra("module", module);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    if (module == 1) {// module 为 1 时附加定时标记
                        intent.putExtra("NOTIFI_TIMER", "1");
                    }
                    String mobile = obj.getString("userMobile");
                    // A row without userMobile falls back to the logged-in username.
                    if (TextUtils.isEmpty(mobile)) {
                        mobile = Utils.getUsername(this);
                    }
                    // The request code is the last four characters of the mobile, parsed, plus the
                    // row index. For a mobile ending in "5678", row 2 gets 5680. The mobile must
                    // have at least four trailing digits, otherwise substring or valueOf throws
                    // out of setNotify.
                    idsarr.add(String.valueOf(Integer.valueOf(mobile.substring(mobile.length() - 4, mobile.length())) + i));
                    if (module == 2) {
                        intent.putExtra("NOTIFI_TYPE", sendType == 0 ? "report_day" : "report_week");
                    }
                    // Uses the same request code that was just recorded, so the next setNotify
                    // call can cancel this alarm.
                    PendingIntent sender = PendingIntent.getBroadcast(this, Integer.valueOf(mobile.substring(mobile.length() - 4, mobile.length())) + i, intent, 0);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // sendType 0 sets a one-shot wake-up alarm at timeSpan. Any other value sets a
                    // repeating alarm starting at timeSpan every rangeTime milliseconds. Either
                    // way, no alarm is set when sendDateTime is empty, but the id is still
                    // recorded.
                    if (sendType == 0) {
                        if (module == 2) {
                            intent.putExtra("NOTIFI_TYPE", "report_day");
                        }
                        // 设置闹钟
                        if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                            try {
                                am.set(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), sender);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (module == 2) {
                            intent.putExtra("NOTIFI_TYPE", "report_week");
                        }
                        // 设置闹钟
                        if (!TextUtils.isEmpty(obj.getString("sendDateTime"))) {
                            am.setRepeating(AlarmManager.RTC_WAKEUP, obj.getLongValue("timeSpan"), sendTime, sender);
                        }
                    }
                }
                // Joins the codes with commas, for example [5678, 5679] becomes "5678,5679", in
                // the format the cancel loop splits.
                String idsStr = "";
                for (int i = 0; i < idsarr.size(); i++) {
                    if (TextUtils.isEmpty(idsStr)) {
                        idsStr = idsarr.get(i);
                    } else {
                        idsStr = idsStr + "," + idsarr.get(i);
                    }
                }
                // Saved only when rows is non-null. When rows is null, the alarms cancelled above
                // stay cancelled and the old ids remain in the preference.
                SharePreferencesUtils.setBasePreferencesStr(this, "idsStr", idsStr);
            }
        }
    }

    /**
     * Three sync codes get their own toast. "Loding.set" is sent after a failure of any code,
     * including the heartbeat and location uploads.
     */
    @Override
    public void onFailure(Object obj, int code) {
        if (code == GET_FRIEND_CODE) {
            ToastUtils.showShortToast(this, "好友信息出了点小问题~");
        } else if (code == GET_GROUD_CODE) {
            ToastUtils.showShortToast(this, "群组信息出了点小问题~");
        } else if (code == GET_GROUDINFO_CODE) {
            ToastUtils.showShortToast(this, "群组服务器同步出了点小问题~");
        }
        BRConstants.sendStickyBroadcastActivity(this, new String[]{"Loding.set"});
    }

    /*****************************************************
     * 融云
     ************************************************/
    private boolean KICKED_OFFLINE_BY_OTHER_CLIENT = false;

    /**
     * IDs of five characters are named through UtilsManager. Longer IDs get the activity_name
     * string plus their last three characters, so "abcdef" becomes the name plus "def". IDs of two
     * characters or fewer get the name alone.
     */
    private String getName(String userId) {
        if (userId.length() > 2) {
            if (userId.length() == 5) {
                return UtilsManager.getNotificationName(this, userId);
            } else {
                return getResources().getString(R.string.activity_name) + userId.substring(userId.length() - 3);
            }
        } else {
            return getResources().getString(R.string.activity_name);
        }
    }

    /**
     * Five-character IDs use their notification avatar resolved through Utils.getImageFileUrl.
     * Every other ID gets a fixed default avatar URL.
     */
    private String getAvatars(String userId) {
        if (userId.length() == 5) {
            return Utils.getImageFileUrl(UtilsManager.getNotificationAvatars(userId));
        } else {
            return "http://m.decor-service.example/images/defaultavatar.jpg";
        }
    }

    /**
     * A path without "http" anywhere in it gets Utils.FileHost prepended, so "/img/a.jpg" becomes
     * FileHost + "/img/a.jpg". paitot must be non-null. The type argument does not change the
     * result.
     */
    private String isAvatars(String paitot, String type) {
        if (!paitot.contains("http")) {
            return Utils.FileHost + paitot;
        } else {
            return paitot;
        }
    }

    /**
     * 获取好友数据
     *
     * @param json
     * @return
     */
    private ArrayList<PeopleModel> Bindfriend(String json) {
        // Reads the contact rows from the JSON string under "data". It returns an empty list for
        // no rows, and for a non-200 status after showing the server msg.
        ArrayList<PeopleModel> friend = new ArrayList<PeopleModel>();
        JSONObject jsonObj = Utils.jsonIsTrue(json);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseObject(jsonObj.getString("data")).getJSONArray("rows");
            if (rows != null) {
                if (rows.size() > 0) {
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
            }
        } else {
            ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
        }
        return friend;
    }

    /**
     * 获取群组好友信息
     *
     * @param josn
     */
    private ArrayList<GroupUserInfo> BindGroupInfo(String josn) {
        // Reads the "rows" array nested in the "data" string and keeps id, account, nickName and
        // avatars. A non-200 status shows the msg and returns an empty list.
        ArrayList<GroupUserInfo> groups = new ArrayList<GroupUserInfo>();
        JSONObject jsonObj = Utils.jsonIsTrue(josn);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseObject(jsonObj.getString("data")).getJSONArray("rows");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    GroupUserInfo info = new GroupUserInfo(obj.getString("id"), obj.getString("account"), obj.getString("nickName"), obj.getString("avatars"));
                    groups.add(info);
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
        }
        return groups;
    }

    /**
     * 获取群组信息
     *
     * @param josn
     */
    private void BindGroup(String josn) {
        // Unlike the two parsers above, it reads "rows" directly from the top-level object. Each
        // field is concatenated with "", so a missing value is stored as the text "null".
        JSONObject jsonObj = Utils.jsonIsTrue(josn);
        if (jsonObj.getIntValue("status") == 200) {
            JSONArray rows = jsonObj.getJSONArray("rows");
            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        GroupModel groupmodel = new GroupModel();
                        groupmodel.setgroupid(obj.getString("groupid") + "");
                        groupmodel.setcreat_datetime(obj.getString("creat_datetime") + "");
                        groupmodel.setcreate_user_id(obj.getString("create_user_id") + "");
                        groupmodel.setintroduce(obj.getString("introduce") + "");
                        groupmodel.setmax_number(obj.getString("max_number") + "");
                        groupmodel.setname(obj.getString("groupname") + "");
                        groupmodel.setportrait(obj.getString("groupavatars") + "");
                        groupmodel.setnumber(obj.getString("number") + "");
                        grouplist.add(groupmodel);
                    }
                }
            }
        } else {
            ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
        }
    }

    /**
     * 检测是否有新的版本
     */
    private void getvername(String result) {
        // androidversion must be a numeric string, since Integer.valueOf throws otherwise. For a
        // server code of 45 against an installed 44, s becomes "V " + name and
        // UpdateManager.checkUpdate runs. An equal or lower code does nothing.
        JSONObject josnobj = Utils.jsonIsTrue(result);
        if (josnobj.getIntValue("status") == 200) {
            String vcode = josnobj.getString("androidversion");
            String vname = josnobj.getString("androidversionname");
            String s = "";
            int serviceCode = Integer.valueOf(vcode);
            if (serviceCode > versionCode)
                s = "V " + vname;
            else
                s = "已是最新版本";
            if (!s.equals("已是最新版本")) {
                verManager.checkUpdate();
            }
        }
    }

    /**
     * 主线程定时任务控制
     */
    private Handler locHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                isExit = false;
            } else if (msg.what == 1) {
                try {
                    if (Utils.isUser(DecorationMainActivity.this)) {
                        // Statuses -1 and 2 trigger a reconnect with the saved token unless the
                        // session was kicked. Status 3 records the kick, so later ticks stop
                        // reconnecting.
                        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
                        switch (connectionStatus.getValue()) {
                            case -1:
                            case 2:// 网络不可用或已断开的状态
                                if (!KICKED_OFFLINE_BY_OTHER_CLIENT) {
                                    tokenConnectRongIM();
                                }
                                break;
                            case 3:// 被踢下线
                                KICKED_OFFLINE_BY_OTHER_CLIENT = true;
                                break;
                        }
                        // Heartbeat request 869, whose response onSuccess does not handle. The
                        // loop reschedules itself only while the user is logged in. An exception
                        // thrown before the reschedule ends the loop.
                        HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/refreshCacheHandle/refreshcache.ashx?action=heart", 869, DecorationMainActivity.this);
                        locHandler.sendEmptyMessageDelayed(1, 60000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 355) {
                // Looks for the per-user file "clouduploadpics" + username + ".txt" in the app
                // files directory. A missing file or a null load result counts as no pending
                // pictures.
                ArrayList<PicsFile> picsFiles = null;
                if (UploadPicsUtils.fileIsExists(new File(getFilesDir(), "clouduploadpics" + Utils.getUsername(DecorationMainActivity.this) + ".txt").getPath())) {
                    picsFiles = UploadPicsUtils.load(DecorationMainActivity.this, Utils.getUsername(DecorationMainActivity.this));
                }
                if (picsFiles == null)
                    picsFiles = new ArrayList<PicsFile>();
                if (picsFiles.size() > 0) {
                    // The dialog is built once and reused, so a later check shows the same
                    // non-cancelable instance.
                    if (alert == null) {
                        alert = new AlertDialog(DecorationMainActivity.this).builder();
                        alert.setTitle("上传提醒").setMsg("还有未上传的离线图片，请前往\"我的-设置-离线图片上传\"界面上传。").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button opens the upload screen. The negative button
                                // only dismisses the dialog.
                                startActivity(new Intent(DecorationMainActivity.this, UploadPicsActivity.class));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    alert.show();
                }
            }
        }
    };
    /**
     * True once regFilter has run. It stays false on the WaitForActivity path, so onDestroy does
     * not unregister a receiver that was never registered.
     */
    private boolean isRegistReceiver;

    /**
     * Created lazily by Handler message 355 and kept for reuse.
     */
    private AlertDialog alert = null;

    /**
     * Back is consumed and routed to exit(). Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the user to the home screen, then kills the whole process, which ends every activity
     * and service in it.
     */
    public void exitProgrames() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The first press shows a hint and opens a 3500 ms window. A second press inside it finishes
     * the activity for a guest, but for a logged-in user it only goes to the home screen and
     * leaves the activity alive.
     */
    private void exit() {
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
     * 融云连接
     **/
    private void tokenConnectRongIM() {
        // Connects with the token stored under "token" in the "cloudcubic" preferences, or "" when
        // it is absent. The callback is null, so the outcome is only seen on the next heartbeat
        // tick.
        RongIM.connect(MyApp.getContextObject().getSharedPreferences("cloudcubic", MODE_PRIVATE).getString("token", ""), null);
    }

    /**
     * Stops the heartbeat and offline-picture messages so the Handler does not call back into a
     * destroyed activity. Location and the receiver are released only if they were set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locHandler.removeMessages(1);
        locHandler.removeMessages(355);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (isRegistReceiver)
            unregisterReceiver(mReceiver);
        if (GlnkClient.getInstance() != null) {
            GlnkClient.getInstance().release();
        }
    }

    /**
     * Context.RECEIVER_NOT_EXPORTED（Android 13 / API 33）
     */
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;

    /**
     * Registers the six actions for mReceiver. On API 33 and later it passes the not-exported
     * flag, so only broadcasts from this app are delivered.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Upadate.err");
        filter.addAction("RongCloud.get");
        filter.addAction("CloudCubic.locaStr");
        filter.addAction("RongCloud.GroupIm");
        filter.addAction("RongCloud.RefreshIm");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        isRegistReceiver = true;
    }

    /**
     * Dispatches on the intent action. Each branch runs on the main thread, so it can touch views
     * and the shared lists directly.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals("Upadate.err")) {
                ToastUtils.showShortCenterToast(DecorationMainActivity.this, "更新失败，请联系客服");
            } else if (intent.getAction().equals("Upadate.url.err")) {
                ToastUtils.showShortCenterToast(DecorationMainActivity.this, "更新失败，请检查网络状况");
            } else if (intent.getAction().equals("RongCloud.get")) {
                // Repeats the logged-in sync from init: contacts, groups, the group-sync request
                // and the unread listener. Only logged-in users trigger it.
                if (Utils.isUser(DecorationMainActivity.this)) {
                    sny();
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=snyPtoG", SNY_GROUPINFO_CODE, DecorationMainActivity.this);
                    // 设置接收消息的监听器(统计聊天未读消息数目)
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                            Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.CHATROOM,
                            Conversation.ConversationType.SYSTEM);
                }
            } else if (intent.getAction().equals("CloudCubic.locaStr")) {
                // Starts the one-shot fix configured in initLocation, whose listener uploads the
                // result.
                mLocationClient.startLocation();
            } else if (intent.getAction().equals("CloudCubic.notify")) {
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsendmessagelist&type=1", 806, DecorationMainActivity.this);
            } else if (intent.getAction().equals("RongCloud.GroupIm")) {
                // A missing projectId shows an error. Otherwise every matching group in grouplist
                // refreshes its cached info, and the create-group request follows, whose reply
                // (338) opens the chat.
                groudId = intent.getStringExtra("projectId");
                groudName = intent.getStringExtra("projectName");
                if (TextUtils.isEmpty(groudId)) {
                    ToastUtils.showShortCenterToast(DecorationMainActivity.this, "群组信息错误！");
                } else {
                    for (int i = 0; i < grouplist.size(); i++) {
                        if (grouplist.get(i).getgroupid().equals(groudId)) {
                            // 更新群组数据
                            RongIM.getInstance().refreshGroupInfoCache(new Group(grouplist.get(i).getgroupid(), grouplist.get(i).getname(), Uri.parse(isAvatars(grouplist.get(i).getportrait(), "group"))));
                        }
                    }
                    // 创建群聊
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + intent.getStringExtra("projectId"), 338, DecorationMainActivity.this);
                }
            } else if (intent.getAction().equals("RongCloud.RefreshIm")) {
                // Refreshes the cached card for the first userInfo entry whose mobile equals the
                // "userId" extra.
                for (int i = 0; i < userInfo.size(); i++) {
                    if (userInfo.get(i).getMobile().equals(intent.getStringExtra("userId"))) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.get(i).getMobile(), userInfo.get(i).getUsername(), Uri.parse(isAvatars(userInfo.get(i).getAvatars(), "private"))));
                        break;
                    }
                }
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Wi-Fi state changes are only printed: disconnection, or the SSID after
                // connecting.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    System.out.println("wifi网络连接断开");
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println("连接到网络 " + wifiInfo.getSSID());
                }
            }
        }
    };

    /**
     * 获取用户位置信息
     */
    private void initLocation() {
        // One high-accuracy fix per start. A successful fix posts longitude, latitude and address
        // with code 732, and onSuccess takes no further action on that reply.
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true); //只定位一次
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) { //定位成功
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("longitude", "" + aMapLocation.getLongitude()); // 经度
                        params.put("latitude", "" + aMapLocation.getLatitude()); // 纬度
                        params.put("address", aMapLocation.getAddress()); // 地址信息
                        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/users/locus.ashx?Action=add", 732, params, DecorationMainActivity.this);
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        String date = sDateFormat.format(new Date());
                        // The date is used only for this log line.
                        Log.e("SendLocation", "SendLocationBroadcastReceiver --> " + aMapLocation.getAddress() + date);
                    }
                }
            }
        });
    }

    /**
     * Maps the unread count to badge art and text. 1 to 9 shows the number on raoit_1, 10 to 99 on
     * raoit_2, and over 99 shows "99+" on raoit_3, so 150 appears as "99+". Zero hides the badge.
     */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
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
                // 注意在每次设置 badge 的时候，都需要传入 package 和 class 两个参数，缺一不可。
                try {
                    Bundle bunlde = new Bundle();
                    bunlde.putString("package", ProjectDisUtils.getPackName());
                    bunlde.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    bunlde.putInt("badgenumber", count);
                    getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
                } catch (Exception e) {
                }
                // On the system that ObtainIphoneModel reports as "sys_miui", it builds a
                // notification and reflectively attaches a message-count object. It posts under id
                // 101010, so each update replaces the previous one.
                if (ObtainIphoneModel.getSystem().equals("sys_miui")) {//小米
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = null;
                    boolean isMiUIV6 = true;
                    try {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(DecorationMainActivity.this);
                        builder.setContentTitle("您有" + count + "条未读消息");
                        builder.setTicker("您有" + count + "未读消息");
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        notification = builder.build();
                        Intent intent = new Intent(DecorationMainActivity.this, DecorationMainActivity.class);
                        PendingIntent pi = PendingIntent.getActivities(DecorationMainActivity.this, 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.setContentIntent(pi);

                        Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                        Object miuiNotification = miuiNotificationClass.newInstance();
                        Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                        field.setAccessible(true);
                        field.set(miuiNotification, count);
                        field = notification.getClass().getField("extraNotification");
                        field.setAccessible(true);
                        field.set(notification, miuiNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (notification != null && isMiUIV6) {
                            nm.notify(101010, notification);
                        }
                    }
                }
            } else {
                // With no unread messages, it hides the in-app badge, sets the launcher badge to 0
                // and posts the same notification with a count of 0.
                comptis_rela.setVisibility(View.GONE);
                try {
                    Bundle bunlde = new Bundle();
                    bunlde.putString("package", ProjectDisUtils.getPackName());
                    bunlde.putString("class", "com.mobile.cloudcubic.WaitForActivity");
                    bunlde.putInt("badgenumber", 0);
                    getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
                } catch (Exception e) {
                }
                if (ObtainIphoneModel.getSystem().equals("sys_miui")) {//小米
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = null;
                    boolean isMiUIV6 = true;
                    try {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(DecorationMainActivity.this);
                        builder.setContentTitle("您有" + count + "条未读消息");
                        builder.setTicker("您有" + count + "未读消息");
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        notification = builder.build();
                        Intent intent = new Intent(DecorationMainActivity.this, DecorationMainActivity.class);
                        PendingIntent pi = PendingIntent.getActivities(DecorationMainActivity.this, 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.setContentIntent(pi);

                        Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                        Object miuiNotification = miuiNotificationClass.newInstance();
                        Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                        field.setAccessible(true);
                        field.set(miuiNotification, count);
                        field = notification.getClass().getField("extraNotification");
                        field.setAccessible(true);
                        field.set(notification, miuiNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (notification != null && isMiUIV6) {
                            nm.notify(101010, notification);
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes sure the four fixed private conversations exist by sending an information notice to
     * any that is missing, then pins "10048" to the top. It also swaps RongIM's default extension
     * module for SampleExtensionModule when the default one is registered.
     */
    private void initSendMessage() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    if (conversations != null) {
                        boolean isProject = false;
                        boolean isDesign = false;
                        boolean isToDayPlan = false;
                        boolean isCustomer = false;

                        // Marks which of the four target IDs already have a conversation, so only
                        // the missing ones get a notice.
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

                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10048", true,  null);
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
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10048", true,  null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The swap happens only when a DefaultExtensionModule is found. Otherwise the registered
        // modules are left unchanged.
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
     * Sends an InformationNotificationMessage carrying content to the private target, with content
     * also as the push text. The title argument is not placed in the message. All callbacks are
     * empty, so failures are not reported.
     */
    private void sendMessageRong(String mTargetId, String title, String content) {
        RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, new InformationNotificationMessage(content)), content, null, new IRongCallback.ISendMediaMessageCallback() {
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

    //监听消息
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * Only messages with no cached info trigger a lookup. Group lookups reply as 20872 and
         * private ones as 355, and both are handled in onSuccess by refreshing the cache. It
         * returns false for every message.
         */
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                if (RongContext.getInstance().getGroupInfoFromCache(message.getTargetId()) == null) {
                    // 获取群组数据
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + message.getTargetId(), 20872, DecorationMainActivity.this);
                }
            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (RongContext.getInstance().getUserInfoFromCache(message.getTargetId()) == null) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + message.getTargetId(), 355, DecorationMainActivity.this);
                }
            }
            return false;
        }
    }
}
