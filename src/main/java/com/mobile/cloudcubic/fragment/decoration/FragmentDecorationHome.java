/*
 * Builds a screen that shows shortcut buttons, a two-column grid of framework items, and a list of
 * module groups whose contents come from the server. onCreate wires the views, measures the two
 * header heights the scroll listener compares, and sends request 355. A 200 response goes to
 * setpermission, which stores role and company flags in shared preferences and static Utils
 * fields, builds the Home groups and HomeModular entries, caches the entries to a private file,
 * and then sends request 357 for the company list. setComapany handles that reply and sets
 * companySize, which decides whether tapping the company name opens the chooser. Pull-down refresh
 * sends 355 again and also sends 5714, whose to-do counts are copied into the entries by dataId;
 * when any request fails, onFailure shows the cached entries and the stored company name instead.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.HomePopupUtils;
import com.mobile.cloudcubic.fragment.decoration.adapter.ArchitectureManagement;
import com.mobile.cloudcubic.fragment.decoration.adapter.DecorationHomeAdapter;
import com.mobile.cloudcubic.fragment.decoration.adapter.FrameWorkItemAdapter;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.home.ChoseCompanyActivity;
import com.mobile.cloudcubic.home.HomeNewSearchActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
* @title  装修底部第一个界面
*/
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FragmentDecorationHome extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * ArchitectureManagement.getFrameWork fills this list in onCreate before the grid adapter
     * receives it, so the grid items do not depend on any server response.
     */
    private ArrayList<FrameWorkEntity> mFrameWorkList = new ArrayList<>();
    private View mDecorationFragmentHomeAddView, mDecorationFragmentHomeCallView, mDecorationHomeView;
    private FrameWorkItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    /**
     * Each time module data or counts change, this list gets a new DecorationHomeAdapter; no
     * existing adapter is updated.
     */
    private ListViewScroll mMouldList;//模块
    private LinearLayout mHomeTitleTopLinear, mDecorationHomeDownCheckLinear,
            mHomeNotifyLinear, mDecorationHomeSearchLinear;
    private TextView mHomeCompanyNameTx, mHomeTitleTopTx, mHomeNotifyTx, mHomeMouldEditTx;
    /**
     * The floating bar. The scroll listener shows it once the header has scrolled far enough, the
     * add view toggles it, and a tap on decorationhome_view hides it.
     */
    private RelativeLayout mDecorationHomeDownCheckRela;
    private Button mDecorationHomeScanBtn, mDecorationHomeCompanyCodeBtn;
    private View mDecorationHomeLocationView, mDecorationHomeOrganizationView, mDecorationHomeScanView;
    //上拉下拉公用
    private PullToRefreshScrollView mScrollView;
    //模块返回
    private ArrayList<Home> homEntity = new ArrayList<>();
    /**
     * Stays null until the first setpermission or onFailure call, which is why the count loop in
     * onSuccess checks for null. Once filled, it holds the server entries followed by one trailing
     * "全部" entry.
     */
    private ArrayList<HomeModular> modulars;
    //客户,计量员,甲方等相关参数
    private int jianliStatus, wlStatus, cloudStatus, clientStatus, jingliStatus,
            nbStatus, gongchengguanli, zongjingli, isOpenERP, isapplyStatus,
            gcjingliStatus, isFree, companySize, groupId, mCompanyId, mSignSwitch;
    //企业
    private List<GroupEdition> editionlist = new ArrayList<>();
    //通知内容
    private String notifyContent;
    /**
     * setpermission reassigns these arrays for every group and hands them to that group's Home.
     * After parsing, they refer to the last group's arrays.
     */
    private int[] ids, dataIds;
    private String[] names, pics, menucode;
    /**
     * Holds the last Home built by setpermission. Each group's Home is also stored in homEntity.
     */
    private Home entity;
    /**
     * Natural heights of the top title block and the floating bar, measured once in onCreate. The
     * scroll listener compares them with scrollY.
     */
    private int mTitleSuspensionHeight, mTitleTopHeight;

    /**
     * Inflates the layout, wires every click target to onClick, sets up the pull-to-refresh
     * container and the grid, and starts the first load with request 355. The response arrives in
     * onSuccess or onFailure.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mation_decoration_fragment_home_main, container, false);
        //实现全透明效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw underneath the status bar.
            // Utils.initAfterSetContentView is then applied to the top status view.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.title_status_top));
        }
        mRecyclerGird = view.findViewById(R.id.decoration_framework_list);
        // With nested scrolling off here and canScrollVertically returning false below, the grid
        // does not take scroll gestures. It lays out all its rows and moves with the outer
        // pull-to-refresh ScrollView.
        mRecyclerGird.setNestedScrollingEnabled(false);
        mMouldList = view.findViewById(R.id.decoration_mould_list);//模块
        mHomeNotifyLinear = view.findViewById(R.id.home_notify_linear);
        mHomeNotifyTx = view.findViewById(R.id.home_notify_tx);
        mHomeCompanyNameTx = view.findViewById(R.id.home_companyname_tx);
        try {
            // If the package-difference value is ZQXS, the company label starts with a fixed
            // title. Any exception from this lookup is printed and ignored. setpermission or
            // onFailure replaces the label text later.
            if (ProjectDisUtils.getPackDifferenceUrl().equals("ZQXS")) {
                mHomeCompanyNameTx.setText("装企先生");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The company name and the top title share one branch in onClick. That branch acts only
        // while companySize is 0.
        mHomeCompanyNameTx.setOnClickListener(this);
        mHomeTitleTopTx = view.findViewById(R.id.home_title_top_tx);
        mHomeTitleTopTx.setOnClickListener(this);
        mDecorationHomeSearchLinear = view.findViewById(R.id.decorationhome_search_linear);
        mDecorationHomeSearchLinear.setOnClickListener(this);
        mDecorationFragmentHomeCallView = view.findViewById(R.id.decoration_fragment_home_call_view);
        mDecorationFragmentHomeCallView.setOnClickListener(this);
        mDecorationFragmentHomeAddView = view.findViewById(R.id.decoration_fragment_home_add_view);
        mDecorationFragmentHomeAddView.setOnClickListener(this);
        mDecorationHomeView = view.findViewById(R.id.decorationhome_view);
        mDecorationHomeView.setOnClickListener(this);
        mDecorationHomeLocationView = view.findViewById(R.id.home_decoration_location_view);
        mDecorationHomeLocationView.setOnClickListener(this);
        mDecorationHomeOrganizationView = view.findViewById(R.id.home_decoration_organization_view);
        mDecorationHomeOrganizationView.setOnClickListener(this);
        mDecorationHomeScanView = view.findViewById(R.id.home_decoration_scan_view);
        mDecorationHomeScanView.setOnClickListener(this);
        mDecorationHomeDownCheckRela = view.findViewById(R.id.decorationhome_down_check_rela);
        Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.decorationhome_down_check_rela));
        mDecorationHomeDownCheckLinear = view.findViewById(R.id.decorationhome_down_check_linear);
        // The bar's background is a bitmap loaded with Utils.readBitMap and wrapped in a
        // BitmapDrawable.
        mDecorationHomeDownCheckLinear.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getActivity(), R.mipmap.decorationhome_down_check_icon)));
        mDecorationHomeScanBtn = view.findViewById(R.id.decorationhome_scan_btn);
        mDecorationHomeScanBtn.setOnClickListener(this);
        mDecorationHomeCompanyCodeBtn = view.findViewById(R.id.decorationhome_companycode_btn);
        mDecorationHomeCompanyCodeBtn.setOnClickListener(this);
        mHomeMouldEditTx = view.findViewById(R.id.homemould_edit_tx);
        mHomeMouldEditTx.setOnClickListener(this);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions. onPullDownToRefresh reloads the data, and
        // onPullUpToRefresh only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // The list must be filled before the adapter is built, because the adapter receives this
        // list at construction.
        ArchitectureManagement.getFrameWork(mFrameWorkList);
        // Two columns. Because vertical scrolling is disabled, the outer ScrollView handles all
        // scrolling.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        mRecyclerGird.addItemDecoration(new FrameWorkItemDecoration());
        // No response has assigned groupId and mCompanyId yet, so the adapter receives their
        // initial value of 0.
        mGridAdapter = new FrameWorkItemAdapter(getActivity(), mFrameWorkList, groupId, mCompanyId);
        mRecyclerGird.setAdapter(mGridAdapter);
        mHomeTitleTopLinear = view.findViewById(R.id.home_titletop_linear);
        // Measuring with UNSPECIFIED specs gives each view's natural height before layout. The
        // scroll listener needs these heights from its first event.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHomeTitleTopLinear.measure(w, h);
        mTitleTopHeight = mHomeTitleTopLinear.getMeasuredHeight();
        mDecorationHomeDownCheckRela.measure(w, h);
        mTitleSuspensionHeight = mDecorationHomeDownCheckRela.getMeasuredHeight();
        // The listener is set on the ScrollView inside the pull-to-refresh wrapper, because that
        // inner view is what actually scrolls.
        ScrollView mScroll = mScrollView.getRefreshableView();
        try {
            // The listener is only registered from API 23 on. Below that the header never fades
            // and the suspension bar only changes through the add view and decorationhome_view
            // taps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The bar shows once the remaining header height fits under the bar minus
                        // the status bar. For example, with a 300 px header, a 120 px bar and a 60
                        // px status bar, it appears at scrollY 240 or more.
                        if (mTitleTopHeight - scrollY <= mTitleSuspensionHeight - Utils.getStatusBarHeight(getActivity())) {
                            mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                        } else {
                            mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                        }
                        // The four shortcut backgrounds fade out over the first 255 px of scroll.
                        // At scrollY 100 the alpha is 155, and from 255 on it stays at 0.
                        if (scrollY > 0) {
                            if (scrollY >= 255) {
                                mDecorationHomeLocationView.getBackground().setAlpha(0);
                                mDecorationHomeOrganizationView.getBackground().setAlpha(0);
                                mDecorationHomeScanView.getBackground().setAlpha(0);
                                mDecorationHomeSearchLinear.getBackground().setAlpha(0);
                            } else {
                                mDecorationHomeLocationView.getBackground().setAlpha(255 - scrollY);
                                mDecorationHomeOrganizationView.getBackground().setAlpha(255 - scrollY);
                                mDecorationHomeScanView.getBackground().setAlpha(255 - scrollY);
                                mDecorationHomeSearchLinear.getBackground().setAlpha(255 - scrollY);
                            }
                        } else {
                            // At scrollY 0 or less, the backgrounds go back to full opacity.
                            mDecorationHomeLocationView.getBackground().setAlpha(255);
                            mDecorationHomeOrganizationView.getBackground().setAlpha(255);
                            mDecorationHomeScanView.getBackground().setAlpha(255);
                            mDecorationHomeSearchLinear.getBackground().setAlpha(255);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
        // The loading dialog opens here, and onSuccess or onFailure closes it. The current time in
        // milliseconds is appended to the query, so each request URL differs.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=list&t" + new Date().getTime(), 355, this);
        return view;
    }

    /**
     * Another screen can set Utils.ISHOMEMODULAR to 1 to request a reload when this fragment
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.ISHOMEMODULAR == 1) {
            // The flag is reset before the request is sent, so one flag set triggers one reload.
            // This reload opens no loading dialog.
            Utils.ISHOMEMODULAR = 0;
            _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=list&t" + new Date().getTime(), 355, this);
        }
    }

    /**
     * Handles clicks from every view wired in onCreate. The organization and scan shortcuts first
     * check for a logged-in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows a dialog with the service phone name. Only the positive button dials the
            // number through DialPhoneConstants.
            case R.id.decoration_fragment_home_call_view:
                new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name)).setMsg("官方" + Utils.getServicePhoneNumberName()).setPositiveButton("立即拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                    }
                }).setNegativeButton("暂不需要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // Manually toggles the floating bar, independent of the scroll listener.
            case R.id.decoration_fragment_home_add_view:
                if (mDecorationHomeDownCheckRela.getVisibility() == View.GONE) {
                    mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                } else {
                    mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                }
                break;
            case R.id.home_decoration_location_view:
                // mSignSwitch comes from setpermission. 0 opens the sign map with zero ids, zero
                // coordinates, an empty company name and an empty MAC list; 1 or 2 opens the
                // statistics screen. setpermission hides the view for 3, and any other value does
                // nothing.
                if (mSignSwitch == 0) {
                    Intent mSignIntent = new Intent(getActivity(), SignAMapProjecCustActivity.class);
                    Bundle mSignData = new Bundle();
                    mSignData.putInt("id", 0);
                    mSignData.putInt("num", 2);
                    mSignData.putInt("isAddMac", 0);
                    mSignData.putDouble("latitude", 0);
                    mSignData.putDouble("longitude", 0);
                    mSignData.putInt("salaryRange", 0);
                    mSignData.putString("companyName", "");
                    mSignIntent.putExtra("data", mSignData);
                    mSignIntent.putExtra("wifiMac", new ArrayList<>());
                    startActivity(mSignIntent);
                } else if (mSignSwitch == 1 || mSignSwitch == 2) {
                    startActivity(new Intent(v.getContext(), PunchTheClockStatisticsActivity.class));
                }
                break;
            case R.id.home_companyname_tx:
            case R.id.home_title_top_tx:
                // companySize is 0 only when setComapany found companies and allowed switching.
                // Request code 293 is matched in onActivityResult.
                if (companySize == 0) {
                    startActivityForResult(new Intent(getActivity(), ChoseCompanyActivity.class), 293);
                }
                break;
            case R.id.home_decoration_organization_view:
                // If no user is logged in, Utils.loginError is set to 5 and the login screen
                // opens. The return skips the target screen.
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                startActivity(new Intent(v.getContext(), DecorationOrganizationActivity.class));
                break;
            case R.id.home_decoration_scan_view: {
                // Same login check as the organization shortcut. The decorationhome_scan_btn case
                // below opens the same scanner with no check.
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                Intent inte = new Intent(getActivity(), CaptuActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                inte.putExtra("data", data);
                startActivity(inte);
                break;
            }
            case R.id.decorationhome_search_linear: {
                // Search has no login check.
                Intent inte = new Intent(getActivity(), HomeNewSearchActivity.class);
                startActivity(inte);
                break;
            }
            case R.id.homemould_edit_tx:
                // setpermission sets the main-role flag to 1 when the server returned no module
                // groups, and to 0 otherwise. While the check passes, this shows the call-service
                // dialog and returns instead of opening the module editor.
                if (Utils.getPermission(getActivity(), "permission_params_main_role")) {
                    new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name)).setMsg("您还没有任何身份，添加更多模板，请致电官方" + Utils.getServicePhoneNumberName()).setPositiveButton("立即拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                        }
                    }).setNegativeButton("暂不需要", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    return;
                }
                // The static IsLongClick is set before the launch. The editor receives
                // clientStatus, the Home groups and the module entries as extras. The entries
                // include the trailing "全部" entry.
                DecorationAllApplicationActivity.IsLongClick = "C";
                Intent intent = new Intent();
                intent.putExtra("client", clientStatus);
                intent.putExtra("modular_home", homEntity);
                intent.putExtra("modular", modulars);
                intent.setClass(getActivity(), DecorationAllApplicationActivity.class);
                startActivity(intent);
                break;
            case R.id.decorationhome_view:
                mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                break;
            case R.id.decorationhome_scan_btn:
                Intent scanIntent = new Intent(getActivity(), CaptuActivity.class);
                Bundle scanIntentdata = new Bundle();
                scanIntentdata.putInt("num", 1);
                scanIntent.putExtra("data", scanIntentdata);
                startActivity(scanIntent);
                break;
            case R.id.decorationhome_companycode_btn:
                Intent intent2 = new Intent(v.getContext(), CompanyCodeActivity.class);
                // Passes the company id that setpermission assigned. It is 0 if no 355 response
                // has succeeded yet.
                intent2.putExtra("id", mCompanyId);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Reloads the main data (355) and also sends the count request (5714) at the same time. If
     * 5714 is handled first, the counts go into the old lists, and the later 355 response rebuilds
     * them with its own dataCount values.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=list&t" + new Date().getTime(), 355, this);
        //待办的数量
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getcount", 5714, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing more; it only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    /**
     * Every response closes the loading dialog and the refresh animation before dispatching by
     * request code. For each code, a status other than 200 shows the server msg in an alert.
     */
    @Override
    public void onSuccess(final String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {//初始化数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // setpermission parses the raw string again itself instead of reusing jsonObject.
                setpermission(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 357) {//切换公司
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The company list for code 357 is requested only from setpermission, so it
                // follows a successful 355.
                setComapany(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 5714) {//查询待办数量
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    // Each row pairs a dataId with a dataCount.
                    JSONArray mGroupArray = JSON.parseArray(data.getString("rows"));
                    if (mGroupArray != null) {
                        for (int i = 0; i < mGroupArray.size(); i++) {
                            JSONObject obj = JSON.parseObject(mGroupArray.get(i).toString());
                            // Every Home group is checked, and only the first matching index
                            // within a group is updated. For example, a group with dataIdList {4,
                            // 9} and a row with dataId 9 and dataCount 3 ends with dataCount[1] =
                            // 3.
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

                            // In the module entries, the loop stops at the first entry whose
                            // dataIds equals the row's dataId, after setting its count.
                            for (int k = 0; modulars != null && k < modulars.size(); k++) {
                                HomeModular entity = modulars.get(k);
                                if (entity.dataIds == obj.getIntValue("dataId")) {
                                    entity.dataCount = obj.getIntValue("dataCount");
                                    break;
                                }
                                modulars.set(k, entity);
                            }
                        }
                    }
                    try {
                        // The adapter is rebuilt whenever data is present, even if rows was
                        // missing. This shows the updated counts.
                        mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
                    } catch (Exception e) {
                        Log.e("FragmentHome", e.toString());
                    }
                }
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Closes the dialog and refresh animation as onSuccess does, then falls back to locally stored
     * data so the module list is not left empty.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        try {
            // Utils.loadee restores entries for the current user name. setpermission writes the
            // server entries to a private file whose name includes the same user name.
            modulars = Utils.loadee(getContext(), Utils.getUsername(getActivity()));
            if (modulars == null) {
                modulars = new ArrayList<>();
                // With nothing stored, the list holds only the trailing "全部" entry. In both
                // branches that entry uses menucode "-1" and icon "addgd", unlike the "-" and
                // "icon_home_edit_n" entry that setpermission appends.
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            } else {
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            }
            try {
                // homEntity keeps whatever the last successful 355 response built, so the list has
                // no groups after a failure on the first load.
                mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
            } catch (Exception e) {
                Log.e("FragmentHome", e.toString());
            }
            // choseeeCompanyStr is written by setComapany when a company code is present. If it is
            // empty, the labels keep their current text.
            if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"))) {
                mHomeCompanyNameTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
                mHomeTitleTopTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast shows after the fallback, even if the fallback threw.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * @param ids       模块id
     * @param dataIds   数据id
     * @param menucode  菜单编码
     * @param icon      模块的图片
     * @param name      模块名称
     * @param dataCount 数量
     * @return
     */
    private HomeModular getEntity(int ids, int dataIds, String menucode, String icon, String name, int dataCount) {
        // Copies the six values into a new HomeModular. The trailing "全部" entry passes -1 for both
        // ids.
        HomeModular entity = new HomeModular();
        entity.ids = ids;
        entity.dataIds = dataIds;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = icon;
        entity.dataCount = dataCount;
        return entity;
    }

    //解析客户参数权限
    private void setpermission(final String json) {
        // Runs only for a status-200 reply to request 355. getIntValue returns 0 for missing keys,
        // so any absent role flag reads as 0.
        JSONObject jsonObj = JSON.parseObject(json);
        jianliStatus = jsonObj.getIntValue("jianliStatus");
        wlStatus = jsonObj.getIntValue("wlStatus");
        cloudStatus = jsonObj.getIntValue("cloudStatus");
        // Utils.cloudreg is static, so other screens read the same cloud flag.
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
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        // When isWindow is 1, HomePopupUtils shows the news popup with the title, content and news
        // ids from the response.
        if (jsonObj.getIntValue("isWindow") == 1) {
            HomePopupUtils.mProcessBuilder(getActivity(), jsonObj.getString("title"), jsonObj.getString("content"), jsonObj.getIntValue("newsId"), jsonObj.getString("newstype"), jsonObj.getIntValue("newstypeId"));
        }
        //续交服务费
        int isRemind = jsonObj.getIntValue("isRemind");
        if (isRemind == 1) {
            // The renewal notice cannot be cancelled, so only its button closes it. The message is
            // rendered as HTML.
            new AlertDialog(getActivity()).builder().setTitle("续交服务费通知").setMsgHtml(jsonObj.getString("remindStr")).setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            ).show();
        }
        //通知内容
        notifyContent = jsonObj.getString("noticestr");
        // An empty or missing noticestr hides the notice row. Otherwise the row shows the text as
        // a single-line marquee.
        if (!TextUtils.isEmpty(notifyContent)) {
            if (mHomeNotifyTx != null) {
                mHomeNotifyTx.setText(notifyContent);  //设置文本内容
                mHomeNotifyTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);  //实现文字跑马灯效果
                mHomeNotifyTx.setSingleLine(true);    //设置单行显示
                mHomeNotifyTx.setSelected(true);    //设置获取跑马灯焦点
                mHomeNotifyTx.setFocusable(true);   //设置可以获取焦点
                mHomeNotifyTx.setFocusableInTouchMode(true);   //设置触摸聚焦
            }
            mHomeNotifyLinear.setVisibility(View.VISIBLE);
            // Tapping the row shows the whole notice in an alert, because the marquee line may cut
            // it off.
            mHomeNotifyLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogBox.alert(getActivity(), notifyContent);
                }
            });
        } else {
            mHomeNotifyLinear.setVisibility(View.GONE);
        }
        // Both ids are assigned only here, after the grid adapter was created. The company code
        // button reads mCompanyId.
        groupId = jsonObj.getIntValue("groupId");
        mCompanyId = jsonObj.getIntValue("companyId");
        //是否签到
        mSignSwitch = jsonObj.getIntValue("SignSwitch");
        // A SignSwitch of 3 hides the sign-in shortcut with INVISIBLE, so the shortcut row keeps
        // its spacing. onClick ignores 3.
        if (mSignSwitch == 3) {
            mDecorationHomeLocationView.setVisibility(View.INVISIBLE);
        } else {
            mDecorationHomeLocationView.setVisibility(View.VISIBLE);
        }
        //签到是否强制拍照
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_signphoto", jsonObj.getIntValue("isPhoto"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companyname", jsonObj.getString("choseChilCompanyName"));
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "realName", jsonObj.getString("realName"));
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark", jsonObj.getString("waterMark"));
        //企业码
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companycode", jsonObj.getString("companyCode"));
        //是否是免费版
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyisfree", isFree);
        //签到WiFi
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isSignEditWifi", jsonObj.getIntValue("isAddMac"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClientStatus", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectManager", jingliStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectExManager", jsonObj.getIntValue("jingli"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClient", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_iswl", wlStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_localBranchOfficeInfo", jsonObj.getIntValue("localBranchOfficeInfo"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "innerUserId", jsonObj.getIntValue("innerUserId"));
        // Zero means no limit was sent, and it is stored as 50. Any other value is stored
        // unchanged, so 20 is stored as 20.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "FileSize", jsonObj.getIntValue("isLimitUploadSize") == 0 ? 50 : jsonObj.getIntValue("isLimitUploadSize"));//文件大小限制
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "isShowLZ", jsonObj.getIntValue("isShowLZ"));//是否显示离职人员
        //甲乙丙监理清单自定义修改
        String[] mCustomParams = new String[]{"custom_params_clerkStr", "custom_params_designStr", "custom_params_gcStr", "custom_params_jlStr", "custom_params_serviceStr", "custom_params_exStr", "custom_params_clerkManagerStr",
                "custom_params_designManagerStr", "custom_params_serviceManagerStr", "custom_params_gcManagerStr", "custom_params_materialsStr", "custom_params_budget"};
        // Keys and values pair by position, and each array has twelve entries. For example,
        // custom_params_materialsStr gets stuffUserStr and custom_params_budget gets
        // budgetUserStr.
        String[] mCustomValue = new String[]{jsonObj.getString("clerkStr"), jsonObj.getString("designStr"), jsonObj.getString("gcStr"), jsonObj.getString("jlStr"), jsonObj.getString("serviceStr"),
                jsonObj.getString("exStr"), jsonObj.getString("clerkManagerStr"), jsonObj.getString("designManagerStr"), jsonObj.getString("serviceManagerStr"), jsonObj.getString("gcManagerStr"),
                jsonObj.getString("stuffUserStr"), jsonObj.getString("budgetUserStr")};
        if (mCustomParams.length == mCustomValue.length) {
            Utils.setCustomName(getActivity(), mCustomParams, mCustomValue);
        }
        // Any nonzero isIPMobileRole enables the card flag. isSign below is handled the same way.
        if (jsonObj.getIntValue("isIPMobileRole") == 0) {//名片
            Utils.setIPMobile(getActivity(), "boolean_params_card", 0);
        } else {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 1);
        }
        //企业权限
        if (jsonObj.getIntValue("isSign") == 0) {//云签
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 0);
        } else {
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 1);
        }
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_sms_keyname", jsonObj.getString("companykeyname"));
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_branchOfficeInfo", jsonObj.getIntValue("branchOfficeInfo"));
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_isflow", jsonObj.getIntValue("isShowFlow"));//流程设计
        // The labels first take the name from this response. setComapany may later replace them or
        // the app name.
        mHomeCompanyNameTx.setText(jsonObj.getString("choseChilCompanyName"));
        mHomeTitleTopTx.setText(jsonObj.getString("choseChilCompanyName"));
        // The company list request is chained here, so it is sent only after the role data has
        // been parsed.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist", 357, this);
        //解析模块
        homEntity.clear();
        // homEntity is cleared just above, so a reload replaces the groups rather than adding to
        // them. The response must contain a group object with a rows array.
        JSONArray mGroupArray = JSON.parseArray(jsonObj.getJSONObject("group").getString("rows"));
        if (mGroupArray != null) {
            for (int i = 0; i < mGroupArray.size(); i++) {
                JSONObject obj = JSON.parseObject(mGroupArray.get(i).toString());
                JSONArray mChilRows = JSON.parseArray(obj.getString("chilRows"));
                // A group without chilRows adds no Home. All six arrays are sized to that group's
                // child count and filled by index.
                if (mChilRows != null) {
                    ids = new int[mChilRows.size()];
                    int[] dataCount = new int[mChilRows.size()];
                    dataIds = new int[mChilRows.size()];
                    menucode = new String[mChilRows.size()];
                    pics = new String[mChilRows.size()];
                    names = new String[mChilRows.size()];
                    for (int k = 0; k < mChilRows.size(); k++) {
                        JSONObject mChilObj = JSON.parseObject(mChilRows.get(k).toString());
                        ids[k] = mChilObj.getIntValue("id");
                        dataCount[k] = mChilObj.getIntValue("dataCount");
                        dataIds[k] = mChilObj.getIntValue("dataId");
                        menucode[k] = mChilObj.getString("menucode");
                        pics[k] = mChilObj.getString("icon");
                        names[k] = mChilObj.getString("title");
                    }
                    int number;
                    // The cell count is padded up to a multiple of three. 7 children give 7 % 3 =
                    // 1 and 7 + 2 = 9 cells, while 6 children stay at 6.
                    if (ids.length % 3 == 0) {//按三列补齐
                        number = ids.length;
                    } else {
                        number = ids.length + (3 - ids.length % 3);//多出来的加上
                    }
                    entity = new Home(obj.getString("title"), obj.getString("remark"), ids, dataIds, pics, names, menucode, number);
                    entity.setMinePics(ids);
                    entity.dataCount = dataCount;
                    homEntity.add(entity);
                }
            }
        }

        // A new list replaces the previous entries, so counts applied by the 5714 handler are
        // reset to the values in this response.
        modulars = new ArrayList<HomeModular>();
        JSONArray mChilRows = JSON.parseArray(jsonObj.getJSONObject("defaultMainData").getString("chilRows"));
        if (mChilRows != null) {
            for (int i = 0; i < mChilRows.size(); i++) {
                JSONObject obj = JSON.parseObject(mChilRows.get(i).toString());
                modulars.add(getEntity(obj.getIntValue("id"), obj.getIntValue("dataId"), obj.getString("menucode"), obj.getString("icon"), obj.getString("title"), obj.getIntValue("dataCount")));
            }
        }
        // The main-role flag is 1 only when no group produced a Home. homemould_edit_tx reads this
        // flag.
        if (homEntity.size() == 0) {
            Utils.setPermission(getActivity(), "permission_params_main_role", 1);
        } else {
            Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        }
        //将模块值缓存到本地文件
        try {
            // The file is written in private mode under a name that includes the user name. It is
            // written before the trailing entry is added, so it holds only the server entries. A
            // write error is printed and ignored.
            FileOutputStream outputStream = getActivity().openFileOutput("cloudeemodular" + Utils.getUsername(getActivity()) + ".txt",
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(modulars);
            oos.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trailing "全部" entry is added only to the list shown on screen, not to the cached
        // file.
        modulars.add(getEntity(-1, -1, "-", "icon_home_edit_n", "全部", 0));

        try {
            // A new adapter is built from the rebuilt groups and entries, using the screen width
            // from DynamicView and the client flag.
            mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
        // nbStatus also sets the inspection-role permission, and wlStatus sets the static
        // Utils.ISSEARCH.
        Utils.setPermission(getActivity(), "permission_params_inspection_role", nbStatus);
        Utils.ISSEARCH = wlStatus;
    }

    /**
     * 设置企业切换
     *
     * @param result
     */
    private void setComapany(String result) {
        // Reads the company rows from the data object of request 357. Each row becomes a
        // GroupEdition in editionlist.
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // Only the first row is marked checked.
                if (i == 0) {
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
        // With no companies collected, both labels show the app name and companySize 1 turns off
        // the chooser tap.
        if (editionlist.size() == 0) {
            mHomeCompanyNameTx.setText(getResources().getString(R.string.activity_name));
            mHomeTitleTopTx.setText(getResources().getString(R.string.activity_name));
            companySize = 1;
        } else {
            // The switch icon is drawn 33 dp square at the right of both labels.
            Drawable switchDrawable = getResources().getDrawable(R.mipmap.icon_home_decoration_switch_n);
            switchDrawable.setBounds(0, 0, Utils.dip2px(getActivity(), 33), Utils.dip2px(getActivity(), 33));
            mHomeCompanyNameTx.setCompoundDrawables(null, null, switchDrawable, null);
            mHomeTitleTopTx.setCompoundDrawables(null, null, switchDrawable, null);
            String companyCode = data.getString("companyCode");
            // For a group company, switching stays enabled even with an empty code. The labels and
            // the stored name change only when a company code is present.
            if (data.getIntValue("isGroup") == 1) {
                if (companyCode == null) {
                    companyCode = "";
                }
                if (!companyCode.equals("")) {
                    companySize = 0;
                    mHomeCompanyNameTx.setText(data.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(data.getString("choseChilCompanyName"));
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr", data.getString("choseChilCompanyName"));
                } else {
                    companySize = 0;
                }
            } else {
                // For a single company, switching is enabled only with a non-empty code. In that
                // case the name is shown and stored for onFailure.
                if (companyCode != null && !companyCode.equals("")) {
                    companySize = 0;
                    mHomeCompanyNameTx.setText(data.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(data.getString("choseChilCompanyName"));
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr", data.getString("choseChilCompanyName"));
                } else {
                    companySize = 1;
                }
            }
        }
    }

    /**
     * Only the chooser's result is handled: request 293 from onClick with result code 291.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 293 && resultCode == 291) {//切换公司
            // Reloads the role data for the newly chosen company without a loading dialog. That
            // response then requests the company list again.
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=list&t" + new Date().getTime(), 355, this);
        }
    }

    /**
     * Leaves one pixel to the right of and below each grid cell, so the RecyclerView background
     * shows through as thin dividers.
     */
    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The gaps are only on the right and bottom, so the two columns are spaced evenly.
            outRect.set(0, 0, 1, 1/*left top right bottom*/);
        }
    }
}
