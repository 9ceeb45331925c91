package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignAddressEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockApprovalAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CalendarSelectorView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MapContainer;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ru.alexbykov.nopermission.PermissionHelper;

/**
 * @Description:根据月份和时间加载考勤记录fragment
 */
@SuppressLint("HandlerLeak")
public class FragmentPunchTheClock extends NoBarBaseFragment implements RadioGroup.OnCheckedChangeListener
        , View.OnClickListener ,LocationSource, AMapLocationListener, AMap.InfoWindowAdapter
        ,CalendarSelectorView.CalendarLinstens,PunchTheClockAdapter.SignOnclick
        ,AdapterView.OnItemClickListener{

    /**
     * Host activity captured in onCreate; the dialogs, the photo pipeline and the remark views
     * built in regFilter all use it as their context.
     */
    private Activity mActivity;
    private ScrollView mScrollView;
    /**
     * Map controller taken from mapView in init() only while still null, so the circles, markers
     * and location layer all live on this single instance.
     */
    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;

    /**
     * Callback handed over by the map in activate and cleared in deactivate; onLocationChanged
     * forwards a fix to the map's location dot only while this is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and torn down in deactivate; onResume and onPause restart and
     * stop it only when it already exists.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Updated on each successful fix and sent as the longitude parameter; signBtnChange measures
     * the distance from this point to each sign address.
     */
    private double longitude;//经度
    /**
     * Paired with longitude, from the same fix.
     */
    private double latitude;//纬度

    private View mIconSignView;
    private TextView mAddressTx;
    private TextView mAddressHintTx;
    private TextView mCardMonthTx;
    private CalendarSelectorView mCalendarSelectView;
    private TextView mRemarkOnCardTx;
    private TextView mCurrentTimeTx;
    private TextView mShiftTx;
    private ListViewScroll mApprovalList;
    private PunchTheClockApprovalAdapter mApprovalAdapter;
    /**
     * Approval items rebuilt from the server's sysFlowList in setContent; onItemClick reads the id
     * of the tapped entry.
     */
    private ArrayList<SignRecord> mAppList=new ArrayList<SignRecord>();

    private ListViewScroll mSignList;
    private PunchTheClockAdapter mAdapter;
    /**
     * Punch records for the chosen day, refilled by setContent; carsh, findDetails and the
     * action-sheet handlers all index into it by position.
     */
    private ArrayList<SignRecord> mList=new ArrayList<SignRecord>();
    /**
     * Taken once when the view is created and sent unchanged as currentTime with each later punch,
     * so it records when the screen was opened rather than when the button was pressed.
     */
    private long mCurrentTime;
    private ImageView mNoContentImg;
    private TextView mNoContentTx;

    private PermissionHelper permissionHelper;
    /**
     * Configured WiFi addresses from the server's wifiList; the connected network's BSSID is
     * matched against each entry to decide whether a WiFi punch is allowed.
     */
    private ArrayList<String> mWifiMacAddress=new ArrayList<String>();//wifi列表

    private LinearLayout mTheInnerRingLinear;
    private RelativeLayout mTheOuterRingRela;
    /**
     * Title given to the first on-screen marker by signBtnChange; getInfoWindow picks the red
     * style when this text contains the "not in attendance range" phrase.
     */
    private String mMarkerRemark="";
    /**
     * Last address or location error text; shown in mAddressTx when WiFi drops or when the user is
     * outside every range without a matching WiFi.
     */
    private String mLoactionAddress="";
    /**
     * Address sent as address or signoutaddress with the punch and drawn onto the photo watermark;
     * after a failed fix it holds the error text instead.
     */
    private String mSignAddress="";
    private double lat;
    private double lng;
    /**
     * Record id from the latest attendancedetail reply, appended as signinId to an ordinary
     * sign-out request.
     */
    private int signId;//签到id
    /**
     * Remark field inside the punch dialog built in regFilter; submitParames reads it and a
     * successful punch clears it, so regFilter must have run first.
     */
    private EditText mInputEdit;//备注输入框
    /**
     * Photo picker inside the punch dialog; its result paths are what the confirm button uploads,
     * and a successful punch resets it to empty.
     */
    private ImageSelectView mSelectView;
    /**
     * Starts at 0; set to 1 only when the user confirms the server's status 501 prompt, then sent
     * as isover on the resubmission and reset to 0 after success.
     */
    private int isover=0;
    /**
     * Date sent as attendancetime; first built unpadded as year-month-day (month 3, day 5 ends in
     * "-3-5") and later replaced by whatever the calendar passes to getTime(String).
     */
    private String mChoiseTime;//选择的时间

    /**
     * Holds the BSSID of the connected network, not its name; it is compared with mWifiMacAddress
     * and sent as signInMac or signoutmac.
     */
    private String mWifiSsid="";//wifiMac地址
    /**
     * Network name as reported by WifiInfo, usually wrapped in double quotes, which are stripped
     * only when shown on screen.
     */
    private String mWifiName="";//wifi名字
    /**
     * Scratch list rebuilt in mMarkerPhoto from the current selection plus the newly watermarked
     * photo, then handed back to mSelectView.
     */
    private ArrayList<String> mResults = new ArrayList<String>();//要提交的数据
    /**
     * The remark/photo dialog, built once in regFilter and only shown again by setSubmitData, so
     * its views keep their contents between showings until a successful punch clears them.
     */
    private AlertDialog alert;//打卡备注弹窗
    /**
     * Record tapped last, set by carsh; the action-sheet handlers built in setApproval read
     * mList.get(mPosition) when an item is clicked, not when the sheet is built.
     */
    private int mPosition;//当前点击的记录位置
    /**
     * Workflow forms from the getsysworkflowform reply, cleared and refilled on each such reply.
     */
    private ArrayList<InitiateApproval> applist=new ArrayList<InitiateApproval>();//可以发起的请求审批列表

    // 拍照部分
    private static final int REQUEST_CAPTURE = 695;
    /**
     * Temporary file created before the camera starts; the camera writes to image.jpg on external
     * storage, and mMarkerPhoto writes the watermarked JPEG into this file and adds its path to
     * the selection.
     */
    private File mTempImageFile;//照片文件
    /**
     * Raw body of the photo-upload reply, sent as imageurl; cleared after a successful punch, when
     * the 501 prompt is declined and on any other error status.
     */
    private String imageUrl="";//返回的URL
    /**
     * From the server: in setSubmitData 0 submits straight away and 1 opens the photo dialog,
     * while setContent uses 2 and 3 (with state 3) to choose the empty placeholder or the appended
     * absence row.
     */
    private int attendanceType;
    /**
     * From the server: 1 sends a sign-in (submitParames(1)), 2 a sign-out (submitParames(2)); any
     * other value hides the ring in setContent and makes setSubmitData release the guard without
     * sending.
     */
    private int attendanceState;

    /**
     * Worked out in signBtnChange: 1 only when the fix is outside every circle, no configured WiFi
     * matched and isInner is 1, otherwise 0; sent as isinnerSign and isInnerSignOut.
     */
    private int isinnerSign;
    /**
     * Server flag; when 1 the user may still punch from outside every range, which signBtnChange
     * labels as a field punch.
     */
    private int isInner;
    private int hasAttendanceGroup;
    /**
     * Chooses the startSignTime passed to approval screens: 0 sends lastWorkSignOutDate, any other
     * value the first record's signDateStr.
     */
    private int isHoliday;
    /**
     * Set after the first address list arrives so the range circles are drawn on the map only
     * once, even though later reloads rebuild addressList.
     */
    private boolean initRange=false;
    /**
     * True while the latest fix lies inside at least one sign-address circle; recomputed in
     * signBtnChange and read by setSubmitData.
     */
    private boolean initSignRange=false;
    private String lastWorkSignOutDate;

    //是否已注册wifi广播
    private boolean isRegrise;
    private int salaryRange;

    /**
     * Metres, sent as the distance parameter; signBtnChange overwrites it with the distance to the
     * first address in range, or to the last address checked when none is in range.
     */
    private float distance;
    /**
     * Re-entry guard against double punches: set by a ring tap and cleared by every onSuccess and
     * onFailure, by the dialog's cancel button, by confirming without a photo, by a blocked punch
     * and by a WiFi reconnect.
     */
    private boolean isClickSubimtBtn=false;
    /**
     * Workflow picker built on the first getsysworkflowform reply; carsh shows it again without
     * refetching once it exists.
     */
    private ActionSheetDialog mActionSheet = null;//签到审批选择
    /**
     * Forwards touch events from the host activity to the scroll view and the calendar; registered
     * in onCreate and unregistered in onDestroyView.
     */
    private PunchTheClockStatisticsActivity.TouchListener mTouchListener;//处理滑动
    /**
     * Builds the screen in a fixed order: the map first (mapView.onCreate then init), then the
     * lists and the ring, then today's date, the clock, the receiver and dialog (regFilter), and
     * finally the detail request, the touch forwarding, the GPS prompt and the permission request.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_punchtheclock_fragment, container, false);
        mActivity=getActivity();
        try {
            mCurrentTime=new Date().getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        mScrollView=(ScrollView)view.findViewById(R.id.mScrollew);
        mapView=(MapView) view.findViewById(R.id.map);
        // The MapView must receive its lifecycle onCreate before init() calls getMap on it.
        mapView.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams relapara = (RelativeLayout.LayoutParams) mapView.getLayoutParams();/* 取地图当前的布局参数 */
        // Map height is 30 percent of the value DynamicView.dynamicHeight returns; for 2000 it
        // becomes 600.
        relapara.height = (int) (DynamicView.dynamicHeight(getActivity()) * 0.3f);
        mapView.setLayoutParams(relapara);
        init();
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        MapContainer map_container = (MapContainer) view.findViewById(R.id.map_ct);
        map_container.setScrollView(mScrollView);
        mIconSignView=view.findViewById(R.id.icon_sign_view);
        mAddressTx=(TextView) view.findViewById(R.id.address_tx);
        mAddressHintTx=(TextView) view.findViewById(R.id.address_hint_tx);
        mCardMonthTx=(TextView) view.findViewById(R.id.card_month_tx);
        mCalendarSelectView=(CalendarSelectorView) view.findViewById(R.id.calendarselect_view);
        // The calendar reports picks through getMonth and getTime(String); only getTime(String)
        // reloads data.
        mCalendarSelectView.setCalendarLinstens(this);
        mRemarkOnCardTx=(TextView) view.findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx=(TextView) view.findViewById(R.id.current_time_tx);
        mShiftTx=(TextView) view.findViewById(R.id.shift_tx);


        mApprovalList=(ListViewScroll) view.findViewById(R.id.approval_list);
        mApprovalAdapter=new PunchTheClockApprovalAdapter(getActivity(),mAppList);
        mApprovalList.setAdapter(mApprovalAdapter);
        // Tapping an approval row opens its detail screen through onItemClick.
        mApprovalList.setOnItemClickListener(this);

        mSignList=(ListViewScroll) view.findViewById(R.id.sign_list);
        mAdapter=new PunchTheClockAdapter(getActivity(),mList);
        // The record adapter calls back into refresh, carsh and findDetails on this fragment.
        mAdapter.setSignOnClick(this);
        mSignList.setAdapter(mAdapter);

        mNoContentImg=(ImageView) view.findViewById(R.id.nocontent_img);
        mNoContentTx=(TextView) view.findViewById(R.id.nocontent_text);
        mNoContentImg.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.common_bg_notscheduling));
        // Placeholder text shown until setContent replaces it with the server's attendanceTipStr.
        mNoContentTx.setText("管理员今日未给你排班");
        DynamicView.dynamicSizeLinear(Utils.getUISize(getActivity(),0.8),Utils.getUISize(getActivity(),0.4),mNoContentImg);

        mTheOuterRingRela=(RelativeLayout) view.findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        mTheInnerRingLinear=(LinearLayout) view.findViewById(R.id.the_inner_ring_linear);
        GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
        // Initial ring colors; signBtnChange repaints both drawables whenever the range or WiFi
        // state changes.
        mOuterGrad.setColor(Color.parseColor("#181F79FF"));
        GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
        mInnerGrad.setColor(Color.parseColor("#1F79FF"));

        Calendar c=Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added; MONTH 0 becomes the label "1月".
        int mMonth = c.get(Calendar.MONTH) + 1;
        mCardMonthTx.setText(mMonth + "月");
        // Day and month are not zero padded, so this string can differ in form from the one the
        // calendar later supplies.
        mChoiseTime= c.get(Calendar.YEAR) + "-" + mMonth + "-" + c.get(Calendar.DAY_OF_MONTH);
        // The no-argument getTime starts the one-second clock; it is unrelated to the calendar
        // callback getTime(String).
        getTime();
        // Must run before any punch can happen because it creates mInputEdit, mSelectView and
        // alert, which setSubmitData, submitParames and onSuccess use without null checks.
        regFilter();
        setLoadingDiaLog(true);
        Map<String, String>map=new HashMap<String, String>();
        map.put("attendancetime",mChoiseTime);
        // Reply code 355 is routed by onSuccess to setContent.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail",355, map,this);

        mTouchListener = new PunchTheClockStatisticsActivity.TouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                try {
                    // Touch forwarding swallows any exception so a failure in the scroll view or
                    // calendar cannot break the host's touch handling.
                    mScrollView.onTouchEvent(event);
                }catch (Exception e){}

            }

            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                try {
                    mCalendarSelectView.onTouchEvent(ev);
                }catch (Exception e){}
            }

        };
        ((PunchTheClockStatisticsActivity) getActivity()).registerMyTouchListener(mTouchListener);

        try {
            // Offers the system location settings when GPS is off; any failure there is logged and
            // does not stop the screen from loading.
            initGPS();
        }catch (Exception e){e.printStackTrace();}
        // Asks for fine location, coarse location and camera together when either fine location or
        // camera is missing; results come back through onRequestPermissionsResult to
        // mPermissionGrant.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!=
                PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestCustomerMultiPermissions(getActivity(),
                    new String []{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA},
                    mPermissionGrant);
        }
        return view;
    }

    /**
     * Clears the "image_key_value" preference that the upload retry sets, detaches the touch
     * listener and stops the clock timer, whose task would otherwise keep posting to a view that
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharePreferencesUtils.setBasePreferencesStr(mActivity,"image_key_value","");
        if(mTouchListener!=null) ((PunchTheClockStatisticsActivity)getActivity()).unRegisterMyTouchListener(mTouchListener);
        if(timer!=null) timer.cancel();
    }

    /**
     * Routes each reply by request code: 20872 (punch) and 732 (sign-out with leave reset) report
     * the punch result, 355 refreshes the page, 357 builds the workflow picker, and 20840 or 20963
     * (photo upload and its retry) continue into submitParames.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Cleared before any branch so every reply re-enables the ring, whether or not the punch
        // was accepted.
        isClickSubimtBtn=false;
        setLoadingDiaLog(false);
        if(requestCode==20872 ||requestCode==732){
            setLoadingContent("数据加载中");
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200: notify other screens, drop the uploaded image and the isover flag, tell
            // the user, reset the dialog, then reload the day so attendanceState moves on to its
            // next value.
            if(jsonObject.getIntValue("status")==200){
                try{
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"CloudCubic.notify"});
                }catch (Exception e){e.printStackTrace();}
                imageUrl="";
                isover=0;
                if(requestCode==732) {
                    ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                }else {
                    final LinearLayout linearLayout=new LinearLayout(mActivity);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    ImageView imageView=new ImageView(mActivity);
                    linearLayout.addView(imageView);
                    DynamicView.dynamicSizeLinear(Utils.getUISize(mActivity,0.5),Utils.getUISize(mActivity,0.45),imageView);
                    // Picks the punch-in or punch-out picture from attendanceState, which still
                    // holds the value from before the punch because the reload below has not
                    // answered yet.
                    if(attendanceState==1) {
                        imageView.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchin));
                    }else {
                        imageView.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchout));
                    }
                    // The dialog title is the clock text at this moment, so it shows the time of
                    // the reply rather than the time of the tap.
                    new AlertDialog(mActivity).builder().setTitle(mCurrentTimeTx.getText().toString()).setMsg("打卡成功").
                            setBackGround(12, mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)).
                            setView(linearLayout,mActivity).setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {}
                            }).show();
                }
                // Clears the remark and photos so the next opening of the shared dialog starts
                // empty.
                mInputEdit.setText("");
                mSelectView.setResults(new ArrayList<String>());
                setLoadingDiaLog(true);
                setLoadingContent("数据加载中");
                Map<String, String> map = new HashMap<String, String>();
                map.put("attendancetime",mChoiseTime);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail", 355, map, this);
                // Tells other screens listening for "signlist" that the records changed, only
                // while the fragment is still attached.
                if(getActivity()!=null)BRConstants.sendBroadcastActivity(getActivity(), new String[]{"signlist"});
            }else if(jsonObject.getIntValue("status") == 501){
                try {
                    new AlertDialog(getActivity()).builder()
                            .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                            .setMsg(jsonObject.getString("msg"))
                            .setCancelable(false)
                            .setNegativeButton(jsonObject.getString("leftBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    imageUrl="";
                                }
                            }).setPositiveButton(jsonObject.getString("rightBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isover=1;
                            submitParames(attendanceState);
                        }
                    }).show();
                }catch (Exception e){e.printStackTrace();
                    new AlertDialog(getActivity()).builder()
                            .setTitle("[签到打卡]")
                            .setMsg(jsonObject.getString("msg"))
                            .setCancelable(false)
                            .setNegativeButton(jsonObject.getString("leftBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    imageUrl="";
                                }
                            }).setPositiveButton(jsonObject.getString("rightBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isover=1;
                            submitParames(attendanceState);
                        }
                    }).show();}
            }else {
                // Any other status drops the uploaded image URL, so the next attempt uploads the
                // photos again, and shows the server message.
                imageUrl="";
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        }else if(requestCode==355){
            setContent(result);
        }else if(requestCode==357){
            setApproval(result);
        }else if(requestCode==20840||requestCode==20963){
            // The raw upload response becomes imageUrl, and the punch is submitted with the
            // current attendanceState.
            imageUrl=result;
            submitParames(attendanceState);
        }
    }

    /**
     * Handles failed requests: a failed first upload (20840) is retried once as 20963, a failed
     * retry or any non-punch request goes to the generic failure handler, and a failed punch
     * (20872 or 732) shows the app version, server message and status code parsed from the error
     * body.
     */
    @Override
    public void onFailure(Object obj, int requestCode) {
        isClickSubimtBtn=false;
        setLoadingDiaLog(false);
        if(requestCode==20840){
            // Marks the retry by setting the "image_key_value" preference to "qiandao" before
            // uploading again; onDestroyView clears it.
            SharePreferencesUtils.setBasePreferencesStr(mActivity,"image_key_value","qiandao");
            if(mSelectView.getResults().size()>0){
                setLoadingContent("上传图片中");}
            setLoadingDiaLog(true);
            // The retry uses code 20963, which onFailure does not retry again, so at most two
            // uploads happen per confirm.
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);

        }
        // A failed 20840 also falls into the next branch, since it is neither 20872 nor 732, so
        // the generic failure handler runs for it as well as the retry.
        if(requestCode==20963) {
            Config.setRequestFailure(getActivity(),obj);
        }else if(requestCode!=20872 &&requestCode!=732){
            Config.setRequestFailure(getActivity(),obj);
        }else {
            setLoadingContent("数据加载中");
            try {
                // If the failure object is not a JSON string, the cast or parse throws and the
                // generic failure handler is used instead.
                String result=(String) obj;
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                ToastUtils.showShortCenterToast(getActivity(),
                        "版本"+Utils.versionname+jsonObject.getString("msg")+"错误码："+jsonObject.getIntValue("status"));
            }catch (Exception e){
                Config.setRequestFailure(getActivity(),obj);
            }
        }
    }

    /**
     * Only the ring responds; the guard drops taps while a dialog or request from the previous tap
     * is still pending.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.the_outer_ring_rela:
                if(!isClickSubimtBtn){
                    isClickSubimtBtn=true;
                    setSubmitData();}
                break;
        }
    }

    /**
     * Decides how a tap proceeds. For state 1 or 2: inside a circle, or on a matched WiFi, type 1
     * opens the photo dialog and type 0 submits directly; outside every circle with no matched
     * WiFi, only isInner 1 opens the dialog, whatever the type, otherwise the guard is released
     * and nothing is sent. For example, state 2, outside all circles, unmatched WiFi and isInner 0
     * sends nothing.
     */
    private void setSubmitData(){
        if(attendanceState==1){
            if(initSignRange) {
                if (attendanceType == 1) {
                    alert.show();
                } else if (attendanceType == 0) {
                    submitParames(1);
                }
            }else {
                if(isGoneWifiHint){
                    if(isInner==1){
                        alert.show();
                    }else {
                        isClickSubimtBtn=false;
                    }
                }else {
                    if (attendanceType == 1) {
                        alert.show();
                    } else if (attendanceType == 0) {
                        submitParames(1);
                    }
                }
            }

        }else if(attendanceState==2){
            if(initSignRange){
                if (attendanceType == 1) {
                    alert.show();
                } else if (attendanceType == 0) {
                    submitParames(2);
                }
            }else {
                if(isGoneWifiHint){
                    if(isInner==1){
                        alert.show();
                    }else {
                        isClickSubimtBtn=false;
                    }
                }else {
                    if (attendanceType == 1) {
                        alert.show();
                    } else if (attendanceType == 0) {
                        submitParames(2);
                    }
                }
            }

        }else {
            // States other than 1 and 2 have no punch to make, so the guard is simply released.
            isClickSubimtBtn=false;
        }
    }
    /**
     * 提交考勤
     */
    private void submitParames(int upDownInt){
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        String mIMEI="";
        String mIESI="";
        try {
            TelephonyManager mTm=null;
             // getDeviceId and getSubscriberId need phone-state permission and throw a
             // SecurityException without it; the catch then falls back to Utils.getDeviceId.
             mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
             mIMEI=mTm.getDeviceId();
             mIESI=mTm.getSubscriberId();
            // An empty IMEI is replaced with the Android id, so PhoneCode is filled even on
            // devices without a telephony id.
            if(TextUtils.isEmpty(mIMEI))mIMEI=Utils.getAndroidId(getContext());
        }catch (Exception e1){e1.printStackTrace();
            try{
                mIMEI=Utils.getDeviceId(getActivity());
            }catch (Exception e){e.printStackTrace();}
        }
        Log.i("MainActivity.this", "设备IMEI码"+mIMEI+"设备IESI码"+mIESI);
        if (mAddressTx.getText() != null) mAddressTx.getText().toString();
        String memo;
        if (mInputEdit.getText() == null) {
            memo = "";
        } else {
            memo = mInputEdit.getText().toString();
        }
        // An empty remark becomes "签到", so memo is never sent empty.
        if(memo.equals(""))memo="签到";
        String fromPhone=Build.BRAND+Build.MODEL;
        Map<String, String> params = new HashMap<>();
        // This is the time the screen was opened, not the time of submission.
        params.put("currentTime", "" + mCurrentTime);
        params.put("memo",""+memo);
        params.put("imageurl", imageUrl);
        params.put("attendancetime", mChoiseTime);
        params.put("wifiname",TextUtils.isEmpty(mWifiName)?"":mWifiName);
        // isover is only added when the user has confirmed the 501 prompt.
        if (isover == 1) params.put("isover", "" + isover);
        try {
            // Sent in addition to PhoneCode, taken straight from Utils.getDeviceId.
            params.put("PhoneCode123",""+Utils.getDeviceId(getActivity()));
        }catch (Exception e){e.printStackTrace();}
        if (upDownInt == 1) {
            params.put("address",""+mSignAddress);
            // The WiFi address is attached to a sign-in only when the connected network matched a
            // configured address.
            if(!isGoneWifiHint)params.put("signInMac",""+mWifiSsid);
            params.put("fromPhone",""+fromPhone);
            params.put("PhoneCode",""+mIMEI);
            params.put("distance",""+distance);
            params.put("latitude",""+latitude);
            params.put("longitude",""+longitude);
            params.put("isinnerSign",""+isinnerSign);
            // Transport depends on Utils.usermobile; both paths use the same URL, request code and
            // parameters.
            if(!TextUtils.isEmpty(Utils.usermobile)){
            _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign"+"&type=add&phoneType=ios",20872,params,this);
            }else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign"+"&type=add&phoneType=ios",20872,params,this);
            }
        } else {
            params.put("signoutaddress",""+mSignAddress);
            if(!isGoneWifiHint)params.put("signuutMac",""+mWifiSsid);
            params.put("isinnerSign",""+isinnerSign);
            params.put("signoutmac",mWifiSsid);
            params.put("distance",""+distance);
            params.put("latitude",""+latitude);
            params.put("longitude",""+longitude);
            params.put("isInnerSignOut",""+isinnerSign);
            params.put("outfromPhone",Build.BRAND+Build.MODEL);
            params.put("outphonecode",""+mIMEI);
            // Values above 2 come from refresh(state) in the record adapter; refresh(57), for
            // example, sends signinId=57 with leavereset=1 and answers on code 732.
            if (upDownInt > 2){
                params.put("leavereset", "1");
                if(!TextUtils.isEmpty(Utils.usermobile)){
                    _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign" +"&phoneType=ios&"+ "signinId=" + upDownInt,732,params,this);
                }else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign" +"&phoneType=ios&"+ "signinId=" + upDownInt,732,params,this);
                }
            }else {
                if(!TextUtils.isEmpty(Utils.usermobile)){
                    // An ordinary sign-out refers to the record id from the latest detail load.
                    _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign" +"&phoneType=ios&"+ "signinId=" + signId,20872,params,this);
                }else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign" +"&phoneType=ios&"+ "signinId=" + signId,20872,params,this);

                }
            }
        }
    }

    /**
     * Adapter callback that hands its value straight to submitParames: 1 for sign-in, 2 for
     * sign-out, larger values as a record id for a leave-reset sign-out.
     */
    @Override
    public void refresh(int state) {
        submitParames(state);
    }
    /**
     * Handles a tap on a record's exception action. A non-empty workOverApplyMsg is only shown as
     * a message. A record with isToFlow 1 opens an approval screen chosen by workFlowInfoCount and
     * isFrontWork. Otherwise the user picks a workflow from the action sheet, fetched with code
     * 357 the first time.
     */
    @Override
    public void carsh(int position) {
        mPosition=position;
        if(!TextUtils.isEmpty(mList.get(position).workOverApplyMsg)){
            DialogBox.alert(getActivity(),mList.get(position).workOverApplyMsg);
        }else {
            if(mList.get(position).exceptiontype==1) {
                // More than one workflow leads to the process chooser; exactly one leads to the
                // front-approval screen when isFrontWork is positive, otherwise straight to the
                // approval form.
                if (mList.get(position).workFlowInfoCount > 1) {
                    Intent intent = new Intent(mActivity, ChoiseProcessActivity.class);
                    intent.putExtra("fromId", mList.get(position).fromId);
                    intent.putExtra("id", mList.get(position).idd);
                    intent.putExtra("title", mList.get(position).workFlowName);
                    intent.putExtra("type", 1);
                    intent.putExtra("isSign", 1);
                    intent.putExtra("signCardBeginTime", mChoiseTime);
                    intent.putExtra("signState", mList.get(position).signState);
                    intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                    if (mList.size() > 0) {
                        // Start time depends on the holiday flag; end time uses workSignDate when
                        // signState is 5 or less and signDateStr otherwise, so signState 3 sends
                        // workSignDate and 7 sends signDateStr.
                        if (isHoliday == 0)
                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                        else {
                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                        }
                        if (mList.get(position).signState <= 5) {
                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                        } else {
                            intent.putExtra("endSignTime", mList.get(position).signDateStr);
                        }
                    }
                    startActivity(intent);
                } else {
                    if (mList.get(position).isFrontWork > 0) {
                        Intent intent = new Intent(mActivity, ChoiseFrontApprovalActivity.class);
                        intent.putExtra("fromId", mList.get(position).fromId);
                        intent.putExtra("id", mList.get(position).idd);
                        intent.putExtra("frontId", mList.get(position).isFrontWork);
                        intent.putExtra("title", mList.get(position).workFlowName);
                        intent.putExtra("isSign", 1);
                        intent.putExtra("signCardBeginTime", mChoiseTime);
                        intent.putExtra("signState", mList.get(position).signState);
                        intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                        if (mList.size() > 0) {
                            if (isHoliday == 0)
                                intent.putExtra("startSignTime", lastWorkSignOutDate);
                            else {
                                intent.putExtra("startSignTime", mList.get(0).signDateStr);
                            }
                            if (mList.get(position).signState <= 5) {
                                intent.putExtra("endSignTime", mList.get(position).workSignDate);
                            } else {
                                intent.putExtra("endSignTime", mList.get(position).signDateStr);
                            }
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, ApprovalProcessActivity.class);
                        // This screen receives idd under "fromId" and fromId under "id", the same
                        // pairing setApproval uses for its third case.
                        intent.putExtra("fromId", mList.get(position).idd);
                        intent.putExtra("id", mList.get(position).fromId);
                        intent.putExtra("title", mList.get(position).workFlowName);
                        intent.putExtra("signDateStr", mList.get(position).signDateStr);
                        intent.putExtra("signCardBeginTime", mChoiseTime);
                        intent.putExtra("signState", mList.get(position).signState);
                        intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                        if (mList.size() > 0) {
                            if (isHoliday == 0)
                                intent.putExtra("startSignTime", lastWorkSignOutDate);
                            else {
                                intent.putExtra("startSignTime", mList.get(0).signDateStr);
                            }
                            if (mList.get(position).signState <= 5) {
                                intent.putExtra("endSignTime", mList.get(position).workSignDate);
                            } else {
                                intent.putExtra("endSignTime", mList.get(position).signDateStr);
                            }
                        }
                        intent.putExtra("isHoliday", isHoliday);
                        startActivity(intent);
                    }
                }
            }else {
                // The cached sheet is reused; since mPosition was just updated, its handlers read
                // the newly tapped record.
                if(mActionSheet!=null){
                    mActionSheet.show(1);
                }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getsysworkflowform",357,this);
                }
            }
        }
    }

    /**
     * 查看全部详情
     * @param position
     */
    @Override
    public void findDetails(int position) {
        final LinearLayout linearLayout=new LinearLayout(mActivity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mInputText= ViewUtils.getTextView(mActivity,546223, mActivity.getResources().getColor(R.color.wuse41),13,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,"");
        mInputText.setPadding(Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10));
        mInputText.setText(Utils.isContentHtml(mList.get(position).memo));
        linearLayout.addView(mInputText);
        final ImageSelectView mSelectView=new ImageSelectView(mActivity);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(3);
        mSelectView.setClientUrlStyle();
        linearLayout.addView(mSelectView);
        new AlertDialog(mActivity).builder().setTitle("打卡备注").setBackGround().setView(linearLayout,mActivity).
                setCancelable(false).
                setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        mSelectView.setResults(mList.get(position).mImageList);
    }

    /**
     * 月份选择
     * @param month
     */
    @Override
    public void getMonth(String month) {
        mCardMonthTx.setText(month);
    }

    /**
     * 时间选择
     * @param time
     */
    @Override
    public void getTime(String time) {
        mChoiseTime=time;
        setLoadingDiaLog(true);
        setLoadingContent("数据加载中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("attendancetime",mChoiseTime);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail", 355, map, this);
    }

    /**
     * 设置页面信息
     * @param result
     */
    private void setContent(String result){
        JSONObject jsonObject= Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!=200) {
            DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
        }else {
            JSONObject data=JSON.parseObject(jsonObject.getString("data"));
            signId=data.getIntValue("signId");
            JSONArray addressrows=JSON.parseArray(data.getString("addressList"));
            // addressList is replaced only when the reply carries the array; a missing array keeps
            // the previous addresses.
            if(addressrows!=null){
                addressList.clear();
                for(int i=0;i<addressrows.size();i++){
                    JSONObject obj = JSON.parseObject(addressrows.get(i).toString());
                    if(obj!=null) {
                        SignAddressEntity entity =new SignAddressEntity();
                        entity.ID=obj.getIntValue("ID");
                        entity.name=obj.getString("name");
                        entity.address=obj.getString("address");
                        entity.distance=obj.getIntValue("distance");
                        // A malformed coordinate shows a toast and leaves it at 0; the entry is
                        // still added to addressList.
                        try {
                            entity.lat = obj.getDoubleValue("lat");
                            entity.lng = obj.getDoubleValue("lng");
                        }catch (Exception e){
                            ToastUtils.showShortCenterToast(getActivity(),"签到位置设置有误，请联系客服");}

                        // Circles are drawn only on the first load and only for a positive
                        // latitude; the radius is the server distance in metres, so 300 draws a
                        // 300 m circle.
                        if (!initRange && entity.lat > 0) {
                            LatLng latLng = new LatLng(entity.lat, entity.lng);
                            aMap.addCircle(new CircleOptions().center(latLng)
                                    .radius(entity.distance)
                                    .fillColor(Color.argb(30, 0, 184, 169))
                                    .strokeColor(Color.argb(255, 0, 184, 169))
                                    .strokeWidth(2));
                        }
                        addressList.add(entity);
                    }
                }
                // Set even when the array is empty, so a later reload never draws circles.
                initRange = true;
            }

            mShiftTx.setText(data.getString("workStateStr"));
            attendanceState= data.getIntValue("attendanceState");
            attendanceType=data.getIntValue("attendanceType");
            try{
                // Broadcasts the server's isAddMac value under the "Is_SetWifi" action for other
                // receivers.
                Intent intent=new Intent();
                intent.setAction("Is_SetWifi");
                intent.putExtra("isAddMac",data.getIntValue("isAddMac"));
                getActivity().sendBroadcast(intent);
            }catch (Exception e){e.printStackTrace();}
            isInner=data.getIntValue("isInner");
            hasAttendanceGroup=data.getIntValue("hasAttendanceGroup");
            isHoliday=data.getIntValue("isHoliday");
            lastWorkSignOutDate=data.getString("lastWorkSignOutDate");
            mNoContentTx.setText(data.getString("attendanceTipStr"));
            // States 1 and 2 show the record list and the ring; state 3 hides the ring and shows
            // either the placeholder (type 2) or the list.
            if (attendanceState == 1) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);

                if(attendanceType==1) {
                    mRemarkOnCardTx.setText("拍照上班");
                }else if(attendanceType==0){
                    mRemarkOnCardTx.setText("上班打卡");
                }
                try {
                    GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                    mOuterGrad.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    mInnerGrad.setColor(Color.parseColor("#1F79FF"));
                }catch (Exception e){}

            } else if (attendanceState == 2) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);
                if(attendanceType==1) {
                    mRemarkOnCardTx.setText("拍照下班");
                }else if(attendanceType==0){
                    mRemarkOnCardTx.setText("下班打卡");
                }
                try {
                    GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                    mOuterGrad.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    mInnerGrad.setColor(Color.parseColor("#1F79FF"));
                }catch (Exception e){}
            } else if (attendanceState == 3) {
                if(attendanceType==2){
                    mSignList.setVisibility(View.GONE);
                    mNoContentImg.setVisibility(View.VISIBLE);
                    mNoContentTx.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                }else if(attendanceType==3){
                    mSignList.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                }else {
                    mSignList.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                }
            }
            // Configured WiFi addresses are replaced only when wifiList is present.
            JSONArray macRows= JSON.parseArray(data.getString("wifiList"));
            if(macRows!=null){
                mWifiMacAddress.clear();
                for(int i=0;i<macRows.size();i++){
                    JSONObject obj = JSON.parseObject(macRows.get(i).toString());
                    if(obj!=null) {
                        mWifiMacAddress.add(obj.getString("mac"));
                    }
                }
            }

            // On WiFi, first assumes the network is not linked and then looks for a configured
            // address that matches the connected BSSID.
            if(Utils.isWifi(getActivity())){
                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo(); //获取当前链接信息
                mWifiSsid = info.getBSSID(); //获取MAC地址
                mWifiName=info.getSSID();
                mAddressTx.setText(mWifiName.replace("\"", ""));
                mAddressHintTx.setVisibility(View.VISIBLE);
                mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                isGoneWifiHint=true;
                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                for(int i=0;i<mWifiMacAddress.size();i++){
                    if(!TextUtils.isEmpty(mWifiMacAddress.get(i))){
                        try{
                            // Match rule: the lower-cased BSSID without its last six characters
                            // must occur in the configured entry. For "aa:bb:cc:dd:ee:ff" (17
                            // characters) the first 11, "aa:bb:cc:dd", are searched for, so
                            // "AA:BB:CC:DD:11:22" matches. A null or too short BSSID throws and
                            // ends the search unmatched.
                            if(mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0,mWifiSsid.length()-6))){
                                mAddressHintTx.setVisibility(View.VISIBLE);
                                mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                isGoneWifiHint=false;
                                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                                break;
                            }
                        }catch (Exception e){
                            break;
                        }
                    }
                }
            }else {
                // Without WiFi, isConnectWifi turns false so that later location fixes write the
                // street address into mAddressTx.
                mAddressHintTx.setVisibility(View.GONE);
                isConnectWifi=false;
                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_address);
            }

            // Approval rows reuse SignRecord: flowType goes into signType and the date and work
            // text are joined into signStateRemark.
            JSONArray sysFlowList=JSON.parseArray(data.getString("sysFlowList"));
            if(sysFlowList!=null){
                mAppList.clear();
                for (int i = 0; i < sysFlowList.size(); i++) {
                    JSONObject obj = JSON.parseObject(sysFlowList.get(i).toString());
                    SignRecord entity = new SignRecord();
                    entity.id=obj.getIntValue("flowID");
                    entity.signType=obj.getIntValue("flowType");
                    entity.memoStr=obj.getString("flowTitle");
                    entity.signStateRemark=obj.getString("flowDateStr")+obj.getString("flowWorkStr");
                    mAppList.add(entity);
                }
            }
            // The adapter is notified even when sysFlowList was absent and the list kept its
            // previous rows.
            mApprovalAdapter.notifyDataSetChanged();

            JSONArray rows= JSON.parseArray(data.getString("signList"));
            if(rows!=null){
                mList.clear();
                for(int i=0;i<rows.size();i++){
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    SignRecord entity = new SignRecord();
                    entity.id=obj.getIntValue("signID");
                    entity.signType=obj.getIntValue("signType");
                    entity.isShowLine=obj.getIntValue("isShowLine");
                    entity.exceptiontype=obj.getIntValue("isToFlow");
                    entity.exceptionIcon=obj.getString("exceptionIcon");
                    entity.exceptionStr=obj.getString("exceptionStr");
                    entity.exceptionFontColor=obj.getString("exceptionColor");
                    // Font and background color both come from the same exceptionColor value.
                    entity.exceptionBackColor=obj.getString("exceptionColor");
                    entity.signDateStr=obj.getString("signDateStr");
                    entity.workSignDate=obj.getString("workSignDate");
                    // exceptionFormModel is optional; without it the workflow fields keep their
                    // defaults and carsh routes on those defaults.
                    JSONObject objFlow=JSON.parseObject(obj.getString("exceptionFormModel"));
                    if(objFlow!=null){
                        entity.idd=objFlow.getIntValue("id");
                        entity.isFrontWork=objFlow.getIntValue("isFrontWork");
                        entity.signCardTomorrowTime=objFlow.getIntValue("signCardTomorrowTime");
                        entity.fromId=objFlow.getString("workFlowFromId");
                        entity.workFlowName=objFlow.getString("workFlowName");
                        entity.workFlowInfoCount=objFlow.getIntValue("workFlowInfoCount");

                    }
                    entity.memoStr=obj.getString("memoStr");
                    entity.timeStr=obj.getString("timeStr");
                    entity.isInnerSign=obj.getIntValue("isInnerSign");
                    entity.memo=obj.getString("memo");
                    entity.signState=obj.getIntValue("signState");
                    entity.signStateStr=obj.getString("signStateStr");
                    entity.signBlockStr=obj.getString("signBlockStr");
                    entity.signBlockColor=obj.getString("signBlockColor");
                    entity.signStateRemark=obj.getString("signStateRemark");
                    entity.signDate=obj.getString("signDate");
                    entity.signAddress=obj.getString("signAddress");
                    entity.signStateColor=obj.getString("signStateColorStr");
                    entity.workOverApplyMsg=obj.getString("workOverApplyMsg");
                    entity.mImageList=new ArrayList<String>();
                    JSONArray imageList=JSON.parseArray(obj.getString("imageList"));
                    if(imageList!=null) {
                        for (int j = 0; j < imageList.size(); j++) {
                            JSONObject imgobj=JSON.parseObject(imageList.get(j).toString());
                            if(imgobj!=null){
                                // Paths containing "http" are kept as they are; others are
                                // prefixed with Utils.getHost().
                                if(imgobj.getString("path").contains("http")){
                                    entity.mImageList.add(imgobj.getString("path"));
                                }else {
                                entity.mImageList.add(Utils.getHost()+imgobj.getString("path"));}
                            }
                        }
                    }
                    mList.add(entity);
                }
            }
            // A whole-day absence adds a synthetic row marked isnoSign=1 after the server records.
            if(attendanceState==3&&attendanceType==3){
                SignRecord entity = new SignRecord();
                entity.isnoSign=1;
                entity.signStateStr="旷工一天";
                mList.add(entity);
            }
            mAdapter.notifyDataSetChanged();
            // Transcript mode keeps the list scrolled to its newest row.
            mSignList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//保持在底部
            // Re-evaluates range and labels using the new state and addresses with the last known
            // fix.
            signBtnChange();
        }
    }

    /**
     * Builds the workflow picker from a getsysworkflowform reply and shows it. The sheet is
     * created once; each row adds a sheet item whose click routes like carsh, reading the record
     * at mPosition. Unlike carsh, the end time for signState above 5 comes from the last record in
     * mList.
     */
    private void setApproval(String result){
        JSONObject jsonObject= Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!=200) {
            ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
        }else {
            JSONObject data=JSON.parseObject(jsonObject.getString("data"));
            if(mActionSheet==null){
                mActionSheet = new ActionSheetDialog(mActivity);
                mActionSheet.builder();
                mActionSheet.setCancelable(true);
                mActionSheet.setCanceledOnTouchOutside(true);
            }
            JSONArray rows= JSON.parseArray(data.getString("rows"));
            if(rows!=null){
                applist.clear();
                for(int i=0;i<rows.size();i++){
                    // Each row's JSON object is captured by its click handler, so clicks read the
                    // values from the reply that built the item.
                    final JSONObject jsonObj = JSON.parseObject(rows.get(i).toString());
                    InitiateApproval entity = new InitiateApproval();
                    entity.id=jsonObj.getIntValue("id");
                    entity.name=jsonObj.getString("formName");
                    entity.isFrontWork=jsonObj.getIntValue("isFrontWork");
                    entity.fromId=jsonObj.getString("workFlowFromId");
                    entity.workFlowName=jsonObj.getString("workFlowName");
                    entity.workFlowInfoCount=jsonObj.getIntValue("workFlowInfoCount");
                    entity.signCardTomorrowTime=jsonObj.getIntValue("signCardTomorrowTime");
                    applist.add(entity);
                    mActionSheet.addSheetItem(jsonObj.getString("workFlowName"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                    {
                        @Override
                        public void onClick(int which) {
                            if(jsonObj.getIntValue("workFlowInfoCount")>1){
                                Intent intent=new Intent(mActivity,ChoiseProcessActivity.class);
                                intent.putExtra("fromId",jsonObj.getString("workFlowFromId"));
                                intent.putExtra("id",jsonObj.getIntValue("id"));
                                intent.putExtra("title",jsonObj.getString("workFlowName"));
                                intent.putExtra("type",1);
                                intent.putExtra("isSign",1);
                                intent.putExtra("signCardBeginTime",mChoiseTime);
                                // mPosition is read when the item is clicked, so the record tapped
                                // most recently is the one used.
                                intent.putExtra("signState",mList.get(mPosition).signState);
                                intent.putExtra("signCardTomorrowTime",jsonObj.getIntValue("signCardTomorrowTime"));
                                if(mList.size()>0){
                                    if(isHoliday==0){
                                        intent.putExtra("startSignTime",lastWorkSignOutDate);
                                    }else {
                                        intent.putExtra("startSignTime",mList.get(0).signDateStr);
                                    }
                                    if(mList.get(mPosition).signState<=5){
                                        intent.putExtra("endSignTime",mList.get(mPosition).workSignDate);
                                    }else {
                                        intent.putExtra("endSignTime",mList.get(mList.size()-1).signDateStr);
                                    }
                                }
                                startActivity(intent);

                            }else {
                                if(jsonObj.getIntValue("isFrontWork")>0){
                                    Intent intent=new Intent(mActivity,ChoiseFrontApprovalActivity.class);
                                    intent.putExtra("fromId",jsonObj.getString("workFlowFromId"));
                                    intent.putExtra("id",jsonObj.getIntValue("id"));
                                    intent.putExtra("frontId",jsonObj.getIntValue("isFrontWork"));
                                    intent.putExtra("title",jsonObj.getString("workFlowName"));
                                    intent.putExtra("isSign",1);
                                    intent.putExtra("signCardBeginTime",mChoiseTime);
                                    intent.putExtra("signState",mList.get(mPosition).signState);
                                    intent.putExtra("signCardTomorrowTime",jsonObj.getIntValue("signCardTomorrowTime"));
                                    if(mList.size()>0){
                                        if(isHoliday==0){
                                            intent.putExtra("startSignTime",lastWorkSignOutDate);
                                        }else {
                                            intent.putExtra("startSignTime",mList.get(0).signDateStr);
                                        }
                                        if(mList.get(mPosition).signState<=5){
                                            intent.putExtra("endSignTime",mList.get(mPosition).workSignDate);
                                        }else {
                                            intent.putExtra("endSignTime",mList.get(mList.size()-1).signDateStr);
                                        }
                                    }
                                    startActivity(intent);
                                }else {
                                    Intent intent=new Intent(mActivity,ApprovalProcessActivity.class);
                                    intent.putExtra("fromId",jsonObj.getIntValue("id"));
                                    intent.putExtra("id",jsonObj.getString("workFlowFromId"));
                                    intent.putExtra("title",jsonObj.getString("workFlowName"));
                                    intent.putExtra("signCardBeginTime",mChoiseTime);
                                    intent.putExtra("signState",mList.get(mPosition).signState);
                                    intent.putExtra("signCardTomorrowTime",jsonObj.getIntValue("signCardTomorrowTime"));
                                    if(mList.size()>0){
                                        if(isHoliday==0){
                                            intent.putExtra("startSignTime",lastWorkSignOutDate);
                                        }else {
                                            intent.putExtra("startSignTime",mList.get(0).signDateStr);
                                        }
                                        if(mList.get(mPosition).signState<=5){
                                            intent.putExtra("endSignTime",mList.get(mPosition).workSignDate);
                                        }else {
                                            intent.putExtra("endSignTime",mList.get(mList.size()-1).signDateStr);
                                        }
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
            mActionSheet.show();
        }
    }

    /**
     * 点击审批查看
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent =new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        intent.putExtra("id",mAppList.get(position).id);
        getActivity().startActivity(intent);
    }

    /**
     * Keeps the MapView in step with the fragment lifecycle and restarts location updates, which
     * onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * The MapView keeps its own state in the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Moves the map logo to position 0, only once the map exists.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (aMap != null) {
            mUiSettings.setLogoPosition(0);
        }
    }

    /**
     * False means no WiFi, so onLocationChanged writes the street address into mAddressTx; it
     * starts true, so fixes that arrive before setContent or the receiver clears it do not
     * overwrite the text.
     */
    private boolean isConnectWifi=true;
    /**
     * True when no configured WiFi matched (or there is no WiFi), false on a match; it drives
     * setSubmitData, the request's MAC fields and the labels in signBtnChange.
     */
    private boolean isGoneWifiHint=true;
    /**
     * Receives each fix. Error code 10 shows a dialog. Code 0 moves the map dot, stores the
     * coordinates and address (also in the "permission_params_locationaddress" preference) and
     * calls signBtnChange. Other codes store the error text as mSignAddress, so that text is what
     * a punch or watermark would carry.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation.getErrorCode()==10){
        DialogBox.alertFins(getActivity(),"定位启动失败，请重新打开尝试");
        }else {
            if (mListener != null && amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mListener.onLocationChanged(amapLocation);// 显示系统图标


                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lng, lat));

                    String country = amapLocation.getCountry();// 国家信息
                    String province = amapLocation.getProvince();// 省信息
                    String city = amapLocation.getCity();// 城市信息
                    String district = amapLocation.getDistrict();// 城区信息
                    String street = amapLocation.getStreet();// 街道信息
                    String streetNum = amapLocation.getStreetNum();// 街道门牌号信息
                    String cityCode = amapLocation.getCityCode();// 城市编码
                    String adCode = amapLocation.getAdCode();// 地区编码
                    if (!isConnectWifi) mAddressTx.setText(amapLocation.getAddress());
                    mSignAddress=amapLocation.getAddress();
                    mLoactionAddress=amapLocation.getAddress();
                    // The address is saved to shared preferences under
                    // "permission_params_locationaddress" on each successful fix.
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(),"permission_params_locationaddress",mLoactionAddress);
                    signBtnChange();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    mSignAddress="定位失败," + amapLocation.getErrorCode()
                            + ": " + amapLocation.getErrorInfo();
                    String errText = "定位失败," + amapLocation.getErrorCode()
                            + ": " + amapLocation.getErrorInfo();
                    // Chooses a permission hint when the text contains "12"; error code 12 yields
                    // "定位失败,12: ..." and so the permission message.
                    if(errText.indexOf("12")!=-1){
                        mLoactionAddress="缺少定位权限，请进入设置→应用管理→"+getResources().getString(R.string.activity_name)+"→权限管理→点击定位允许访问";
                    }else {
                        mLoactionAddress="定位启动失败，请重新打开尝试";
                    }
                    Log.e("AmapErr", errText);
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            // One fix every two seconds, each of which reruns signBtnChange.
            mLocationOption.setInterval(2000);
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            try {
                mLocationOption.setLocationCacheEnable(false);
            }catch (Exception e){Log.e("SignAMapLocation","关闭缓存失败");}
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mlocationClient.setLocationOption(mLocationOption);
            if (null != mlocationClient) {
                mlocationClient.stopLocation();
                mlocationClient.startLocation();
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Info window for the marker: red background and text when the title contains the not-in-range
     * phrase, blue otherwise, with a 30 dp bottom margin.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        TextView view=new TextView(getActivity()) ;
        if(marker.getTitle().contains("未进入考勤范围")) {
            view.setBackgroundResource(R.mipmap.icon_common_redhint);
            view.setTextColor(Color.parseColor("#f6564d"));
        }else {
            view.setBackgroundResource(R.mipmap.icon_common_bluehint);
            view.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
        }
        view.setGravity(Gravity.CENTER) ;
        view.setText(marker.getTitle());
        view.setTextSize(13);
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Params.setMargins(0,0,0, Utils.dip2px(getActivity(),30));
        view.setLayoutParams(Params);
        return view ;
    }

    /**
     * Same view as getInfoWindow, built again from the marker title.
     */
    @Override
    public View getInfoContents(Marker marker) {
        TextView view=new TextView(getActivity()) ;
        if(marker.getTitle().contains("未进入考勤范围")) {
            view.setBackgroundResource(R.mipmap.icon_common_redhint);
            view.setTextColor(Color.parseColor("#f6564d"));
        }else {
            view.setBackgroundResource(R.mipmap.icon_common_bluehint);
            view.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
        }
        view.setGravity(Gravity.CENTER) ;
        view.setText(marker.getTitle());
        view.setTextSize(13);
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Params.setMargins(0,0,0, Utils.dip2px(getActivity(),30));
        view.setLayoutParams(Params);
        return view;
    }

    /**
     * Created on the thread that constructs the fragment, so the clock and the delayed WiFi name
     * update post to that thread.
     */
    private Handler handler=new Handler(Looper.myLooper());
    private Timer timer;
    /**
     * 获取当前时间
     */
    private void getTime(){
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                final String times=format.format(new Date());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTimeTx.setText(times);
                    }
                });

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Stops location, destroys the MapView and unregisters the receiver if regFilter registered
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
        if (isRegrise) getActivity().unregisterReceiver(mReceiver);
    }
    //wifi广播
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // 如果断开WiFi就不去显示mac地址
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    System.out.println("wifi网络连接断开");
                    mWifiSsid="";
                    mWifiName="";
                    mAddressTx.setText(mLoactionAddress);
                    mAddressHintTx.setVisibility(View.GONE);
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    isGoneWifiHint=true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_address);
                    isConnectWifi=false;
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    isConnectWifi=true;
                    WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println("连接到网络 " + wifiInfo.getSSID());
                    // Android reports "<unknown ssid>" when it will not reveal the network, for
                    // instance without location permission, and that case is skipped.
                    if (!wifiInfo.getSSID().equals("<unknown ssid>")) {
                        try{
                        if(wifiInfo.getSSID().contains("unknown")&&mWifiSsid==null){
                            ToastUtils.showShortCenterToast(getContext(),"请检查是不是打开位置信息");
                            return;}
                        }catch (Exception e){
                        }
                        mWifiSsid = wifiInfo.getBSSID(); //获取MAC地址
                        mWifiName=wifiInfo.getSSID();
                        mAddressTx.setText(mWifiName.replace("\"", ""));
                        mAddressHintTx.setVisibility(View.VISIBLE);
                        isGoneWifiHint=true;
                        // A WiFi change releases the guard, so the user can tap again under the
                        // new conditions.
                        isClickSubimtBtn=false;
                        mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                        for(int i=0;i<mWifiMacAddress.size();i++){
                            if(!TextUtils.isEmpty(mWifiMacAddress.get(i))){
                                try{
                                    // Same prefix match as in setContent.
                                    if(mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0,mWifiSsid.length()-6))){
                                        mAddressHintTx.setVisibility(View.VISIBLE);
                                        mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                        isGoneWifiHint=false;
                                        isClickSubimtBtn=false;
                                        break;
                                    }
                                }catch (Exception e){
                                    break;
                                }
                            }
                        }
                        mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                    }
                }
            } else if (intent.getAction().equals("GPSLocation")) {
                if(Utils.isWifi(getActivity())){
                    isConnectWifi=true;
                    WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo(); //获取当前链接信息
                    mWifiSsid = info.getBSSID(); //获取MAC地址
                    mWifiName=info.getSSID();
                    try{
                        // Writes the network name again after 3000 ms, in addition to the
                        // immediate write below.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAddressTx.setText(mWifiName.replace("\"", ""));
                            }
                        }, 3000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mAddressTx.setText(mWifiName.replace("\"", ""));
                    mAddressHintTx.setVisibility(View.VISIBLE);
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    isGoneWifiHint=true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                    for(int i=0;i<mWifiMacAddress.size();i++){
                        if(!TextUtils.isEmpty(mWifiMacAddress.get(i))){
                            try{
                                if(mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0,mWifiSsid.length()-6))){
                                    mAddressHintTx.setVisibility(View.VISIBLE);
                                    mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                    isGoneWifiHint=false;
                                    break;
                                }
                            }catch (Exception e){
                                break;
                            }
                        }
                    }
                }else {
                    mAddressHintTx.setVisibility(View.GONE);
                    isConnectWifi=false;
                }
            }else if(intent.getAction().equals("Photo_callback")){
                mMarkerPhoto();
            }else if(intent.getAction().equals("File_callback")){
                // Keeps trying to delete until the delete succeeds or the file no longer exists,
                // then forgets the file.
                while (mTempImageFile!=null&& mTempImageFile.exists()) {
                    boolean success = mTempImageFile.delete();
                    if (success) {

                        mTempImageFile=null;
                    }
                }
            }
        }
    };

    /**
     * Called once from onCreate: registers mReceiver for four actions and builds the punch dialog
     * holding the remark field and the photo picker with its camera button.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("GPSLocation");
        filter.addAction("Photo_callback");
        filter.addAction("File_callback");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise=true;
        final LinearLayout linearLayout=new LinearLayout(mActivity);
        linearLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mInputEdit= ViewUtils.getEditText(mActivity,54652, mActivity.getResources().getColor(R.color.wuse41),13,
                0, ViewGroup.LayoutParams.WRAP_CONTENT,"请输入备注",5);
        mInputEdit.setPadding(Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10),Utils.dip2px(mActivity,10));
        linearLayout.addView(mInputEdit);

        mSelectView=new ImageSelectView(mActivity);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // At most three photos; at three the camera button only shows a message.
                if(mSelectView.getResults().size()==3){
                    DialogBox.alert(mActivity,"只能添加3张照片");
                }else {
                    final Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Checks that some app can take the picture before creating the temporary
                    // file.
                    if (cameraIntent.resolveActivity(mActivity
                            .getPackageManager()) != null) {
                        try {
                            mTempImageFile = FileUtils
                                    .createTmpFile(mActivity);
                        } catch (IOException ex) {
                            Log.e("mActivity",
                                    "launchCamera: ", ex);
                        }
                        if (mTempImageFile != null
                                && mTempImageFile.exists()) {
                            // The camera writes to image.jpg at the external storage root, which
                            // mMarkerPhoto reads back; the temporary file only receives the
                            // watermarked copy.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            "image.jpg")));
                            try {
                                startActivityForResult(cameraIntent,
                                        REQUEST_CAPTURE);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(
                                        mActivity,
                                        "无法启动相机，请检查相机权限！");
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShortToast(
                                    mActivity,
                                    "请您设置允许该应用访问您的拍摄和相册权限！");
                        }
                    } else {
                        ToastUtils.showShortToast(mActivity,
                                "无法启动相机！");
                    }
                }
            }
        });
        linearLayout.addView(mSelectView);
        // Confirm needs at least one photo, even when the punch type is 0, and uploads with code
        // 20840, after which onSuccess submits; cancel only releases the guard.
        alert=new AlertDialog(mActivity);
        alert.builder().setTitle("打卡备注").setBackGround().setView(linearLayout,mActivity).
                setCancelable(false).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // No photo: the guard is released and the dialog stays open.
                        if(mSelectView.getResults().size()==0){
                            isClickSubimtBtn=false;
                            ToastUtils.showShortCenterToast(mActivity,"当前为拍照打卡，请先拍照后在确定");
                        }else {
                            if(mSelectView.getResults().size()>0){
                                setLoadingContent("上传图片中");}
                            setLoadingDiaLog(true);
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, FragmentPunchTheClock.this);
                        }
                    }
                }).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isClickSubimtBtn=false;
                    }
                });
    }

    /**
     * Any RESULT_OK triggers the watermark step; it returns early when no temporary file exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK){
             mMarkerPhoto();
        }
    }

    /**
     * Turns the camera image into a watermarked, smaller photo and adds it to the selection. It
     * decodes image.jpg, rotates it by its recorded angle, shrinks each side to one fifth
     * (4000x3000 becomes 800x600), layers on three icons, the date line, the preference watermark
     * text and the address, and writes a JPEG into mTempImageFile.
     */
    private void  mMarkerPhoto(){
        if(mTempImageFile==null){
            return;
        }
        Bitmap textBitmap =null;
        try {
            Bitmap bitmap1= BitmapFactory.decodeFile(Environment
                    .getExternalStorageDirectory() + "/image.jpg");
            int degree = WaterMarkImagesSelectorActivity.readPictureDegree(Environment.getExternalStorageDirectory() + "/image.jpg");
            Bitmap bitmap=WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bitmap1,degree);
            Bitmap newBitmap = null;
            try {
                // If scaling fails the method returns before the selection is changed.
                newBitmap = WaterMarkUtils.zoomBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
            }catch (Exception e){
                ToastUtils.showShortCenterToast(mActivity,"手机系统读取错误，图片压缩异常，请检查APP文件权限后重试");
                return;
            }
            bitmap1.recycle();
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            SimpleDateFormat sdf =   new  SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time=sdf.format(new Date(System.currentTimeMillis()));
            String[] dataTime=time.split(" ");
            Bitmap resBitmap = WaterMarkUtils.getReadBitMap(mActivity,R.drawable.icon_location_address);
            Bitmap newBmp = null;
            int bit_width=resBitmap.getWidth();
            // Brands containing "Le" get smaller icons: a 60 px icon becomes 16 px (60/3.7)
            // instead of 30 px (60/2).
            if(Build.BRAND.contains("Le")){
                newBmp = Bitmap.createScaledBitmap(resBitmap, (int)(bit_width / 3.7),(int) (bit_width / 3.7), true);
            }else {
                newBmp = Bitmap.createScaledBitmap(resBitmap, bit_width / 2, bit_width / 2, true);
            }

            // Each layer returns a new bitmap; the bitmaps it was built from are recycled right
            // after.
            Bitmap watermarkBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, newBitmap, newBmp, 11, 68);
            newBitmap.recycle();
            resBitmap.recycle();
            newBmp.recycle();
            resBitmap = WaterMarkUtils.getReadBitMap(mActivity,R.drawable.icon_pho_company);
            bit_width=resBitmap.getWidth();
            if(Build.BRAND.contains("Le")){
                newBmp = Bitmap.createScaledBitmap(resBitmap, (int)(bit_width / 3.8),(int) (bit_width / 3.8), true);
            }else {
                newBmp = Bitmap.createScaledBitmap(resBitmap, (int)(bit_width / 2.1),(int) (bit_width / 2.1), true);
            }
            Bitmap watermarkBitmap1 = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, watermarkBitmap, newBmp, 11, 110);
            watermarkBitmap.recycle();
            resBitmap.recycle();
            newBmp.recycle();

            resBitmap = WaterMarkUtils.getReadBitMap(mActivity,R.drawable.icon_location_time);
            bit_width=resBitmap.getWidth();
            if(Build.BRAND.contains("Le")){
                newBmp = Bitmap.createScaledBitmap(resBitmap, (int)(bit_width / 3.8),(int)( bit_width / 3.8), true);
            }else {
                newBmp = Bitmap.createScaledBitmap(resBitmap, (int)(bit_width / 2.1),(int) (bit_width / 2.1), true);
            }
            Bitmap watermarkBitmap2 = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, watermarkBitmap1, newBmp, 11, 148);
            watermarkBitmap.recycle();
            resBitmap.recycle();
            newBmp.recycle();

            // Date line in the form "yyyy-MM-dd  week  HH:mm", followed by the text stored in the
            // "permission_params_watermark" preference.
            textBitmap= WaterMarkUtils.drawTextToLeftBottom(mActivity,watermarkBitmap2,dataTime[0]+"  "+WaterMarkUtils.getWeek()+"  "+dataTime[1],20,Color.WHITE,52,153);
            watermarkBitmap2.recycle();
            watermarkBitmap2=null;
            textBitmap= WaterMarkUtils.drawTextToLeftBottom(mActivity,textBitmap,SharePreferencesUtils.getBasePreferencesStr(mActivity,"permission_params_watermark"),20,Color.WHITE,52,115);
            // The address layer is added only when mSignAddress is non-empty.
            if(mActivity!=null&&!TextUtils.isEmpty(mSignAddress)&&textBitmap!=null)textBitmap=WaterMarkUtils.addWaterMark1(mActivity,textBitmap,mSignAddress,95);
            FileOutputStream fos=null;
            try {
                fos=new FileOutputStream(mTempImageFile.getAbsolutePath());
                // JPEG at quality 100 overwrites the temporary file.
                textBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                textBitmap.recycle();
                textBitmap = null;
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(mActivity,"手机系统读取错误，图片获取异常，请检查APP文件权限后重试");
        }
        // Rebuilds the list as the current selection plus the new file and hands it back to the
        // picker.
        mResults.clear();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            mResults.add(mSelectView.getResults().get(i));
        }
        // Asks the media scanner to index the new file.
        getActivity().sendBroadcast(new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(mTempImageFile)));
        mResults.add(mTempImageFile.getAbsolutePath());
        mSelectView.setResults(mResults);
        if(mResults.size()==0){
            ToastUtils.showShortCenterToast(mActivity,"手机系统读取错误，图片数量异常，请检查APP文件权限后重试");
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setCompassEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mUiSettings.setScrollGesturesEnabled(true);//启用或禁用地图平移手势
        mUiSettings.setZoomGesturesEnabled(true);//启用或禁用地图缩放手势
        aMap.setInfoWindowAdapter(this);
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map_myplace));// 设置小蓝点的图标
        myLocationStyle.strokeColor(0);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Sign addresses with a centre and radius in metres, replaced by setContent and scanned by
     * signBtnChange.
     */
    private ArrayList<SignAddressEntity> addressList=new ArrayList<SignAddressEntity>();
    /**
     * 考勤组内提示改变
     */
    private void signBtnChange() {
        // Stops at the first circle that contains the fix; with two 200 m circles at 350 m and 120
        // m the second one matches and distance ends at 120. An empty list leaves initSignRange
        // and distance unchanged.
        for(int i=0;i<addressList.size();i++){
            distance = AMapUtils.calculateLineDistance(new LatLng( latitude, longitude ), new LatLng( addressList.get(i).lat,addressList.get(i).lng ));
            if(distance<=addressList.get(i).distance) {
                initSignRange=true;
                break;}else {initSignRange=false;}
        }
        if(initSignRange){
            isinnerSign=0;
            if (attendanceState == 1) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);

                if(attendanceType==1) {
                    mRemarkOnCardTx.setText("拍照上班");
                }else if(attendanceType==0){
                    mRemarkOnCardTx.setText("上班打卡");
                }

                try {
                    GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                    mOuterGrad.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    mInnerGrad.setColor(Color.parseColor("#1F79FF"));
                }catch (Exception e){}
            } else if (attendanceState == 2) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);

                if(attendanceType==1) {
                    mRemarkOnCardTx.setText("拍照下班");
                }else if(attendanceType==0){
                    mRemarkOnCardTx.setText("下班打卡");
                }

                try {
                    GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                    mOuterGrad.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    mInnerGrad.setColor(Color.parseColor("#1F79FF"));
                }catch (Exception e){}
            }
            mMarkerRemark = "已进入考勤范围";
        }else {
            // Outside every circle without a matched WiFi: isInner 1 allows a field punch with
            // green colors and isinnerSign 1; otherwise the ring reads "无法打卡".
            if(isGoneWifiHint){
                isinnerSign=0;
                if (attendanceState == 1) {
                    mSignList.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);

                    if(isInner==1){
                        isinnerSign=1;
                        mRemarkOnCardTx.setText("外勤上班");
                        try {
                            GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                            mOuterGrad.setColor(Color.parseColor("#1800b8a9"));
                            GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            mInnerGrad.setColor(Color.parseColor("#00b8a9"));
                        }catch (Exception e){}
                    }else {
                        mRemarkOnCardTx.setText("无法打卡");
                        try {
                            GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                            mOuterGrad.setColor(Color.parseColor("#181083c3"));
                            GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            mInnerGrad.setColor(Color.parseColor("#1083c3"));
                        }catch (Exception e){}
                    }

                } else if (attendanceState == 2) {
                    mSignList.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);

                    if(isInner==1){
                        isinnerSign=1;
                        mRemarkOnCardTx.setText("外勤下班");
                        try {
                            GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                            mOuterGrad.setColor(Color.parseColor("#1800b8a9"));
                            GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            mInnerGrad.setColor(Color.parseColor("#00b8a9"));
                        }catch (Exception e){}
                    }else {
                        mRemarkOnCardTx.setText("无法打卡");
                        try {
                            GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                            mOuterGrad.setColor(Color.parseColor("#181083c3"));
                            GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            mInnerGrad.setColor(Color.parseColor("#1083c3"));
                        }catch (Exception e){}
                    }
                }else {

                    // For states other than 1 and 2 only isinnerSign is updated.
                    if(isInner==1){
                        isinnerSign=1;
                    }else {
                        isinnerSign=0;
                    }
                }

                // Truncates and adds one, so 349.6 m is shown as 350 m.
                mMarkerRemark = "未进入考勤范围" +((int) distance+1) + "米";
                mAddressTx.setText(mLoactionAddress);
            }else {
                isinnerSign=0;
                if (attendanceState == 1) {
                    if(attendanceType==1) {
                        mRemarkOnCardTx.setText("WiFi\n拍照上班");
                    }else if(attendanceType==0){
                        mRemarkOnCardTx.setText("WiFi\n上班打卡");
                    }
                } else if (attendanceState == 2) {
                    if(attendanceType==1) {
                        mRemarkOnCardTx.setText("WiFi\n拍照下班");
                    }else if(attendanceType==0){
                        mRemarkOnCardTx.setText("WiFi\n下班打卡");
                    }
                }

                try {
                    GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
                    mOuterGrad.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    mInnerGrad.setColor(Color.parseColor("#1F79FF"));
                }catch (Exception e){}
                mMarkerRemark = "已进入考勤范围";
                mAddressTx.setText(mWifiName.replace("\"",""));
            }
        }

        // Only the first on-screen marker gets the title and has its info window shown; any
        // failure here is ignored.
        if(aMap.getMapScreenMarkers()!=null&&aMap.getMapScreenMarkers().size()>0){
            try {
                Marker marker=aMap.getMapScreenMarkers().get(0);
                if (marker != null) {
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setTitle(mMarkerRemark);

                }
                marker.showInfoWindow();
            }catch (Exception e){}
        }



    }
    /**
     * Reads the current network name according to the SDK level. Levels above O other than P only
     * read it on O_MR1, from the active network's extra info; other such levels return "unknown
     * id". Lower levels and P read WifiInfo, stripping quotes from KitKat on. So API 27 uses extra
     * info, 28 uses WifiInfo and 30 returns "unknown id".
     */
    public String getWIFISSID(Activity activity) {
        String ssid="unknown id";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O  && Build.VERSION.SDK_INT !=Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert connManager != null;
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        } else {
            WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert mWifiManager != null;
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ssid=info.getSSID();
            } else {
                ssid= info.getSSID().replace("\"", "");
            }
        }
        return ssid;
    }


    private void getWifiSSid(){
        permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION).run();
    }
    private void onSuccess() {
    }
    private void onDenied() {
    }
    private void onNeverAskAgain() { }

    /**
     * Passes the result to permissionHelper when one exists, and always to PermissionUtils, which
     * reports grants to mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        try {
            PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only request code 100 does anything: on WiFi it reads the network and applies the same
     * prefix match as setContent; without WiFi it hides the hint and clears isConnectWifi.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    if (Utils.isWifi(getActivity())) {
                        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo(); //获取当前链接信息
                        mWifiSsid = info.getBSSID(); //获取MAC地址
                        mWifiName=info.getSSID();
                        mAddressTx.setText(mWifiName.replace("\"", ""));
                        mAddressHintTx.setVisibility(View.VISIBLE);
                        mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                        isGoneWifiHint=true;
                        mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                        for(int i=0;i<mWifiMacAddress.size();i++){
                            if(!TextUtils.isEmpty(mWifiMacAddress.get(i))){
                                try{
                                    if(mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0,mWifiSsid.length()-6))){
                                        mAddressHintTx.setVisibility(View.VISIBLE);
                                        mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                        isGoneWifiHint=false;
                                        break;
                                    }
                                }catch (Exception e){
                                    break;
                                }
                            }
                        }
                    } else {
                        mAddressHintTx.setVisibility(View.GONE);
                        isConnectWifi=false;
                    }
                    break;
            }
        }
    };

    //判断GPS是否打开
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络定位
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    //强制帮用户打开GPS
    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    //初始化判断位置服务是否打开
    private void initGPS() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean ok = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            if (isLocationEnabled()) {
                new AlertDialog(getActivity()).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("应用发现GPS定位未开启，请将其打开提高定位精度及获取WIFI信息")
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }).show();
            }
        }
    }
    /**
     * From KitKat on, returns true whenever the location mode differs from high accuracy,
     * including when location is off; a missing setting returns false. Before KitKat it returns
     * true when the allowed-providers list is non-empty. A battery-saving mode, for example,
     * returns true.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
