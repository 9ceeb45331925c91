/*
 * Shows one customer's detail screen and drives status changes for that customer. onCreate reads
 * the intent extras, registers a broadcast receiver, builds the header, tabs and reply popup,
 * starts CallService and then requests the detail with code 732. Every network reply comes back
 * through onSuccess, which branches on the request code: the detail reply fills the header through
 * setContent, creates the tab fragments the first time and re-broadcasts the raw reply to them
 * later, then fetches client type labels. A status change runs as a chain of requests (5682 flow
 * count, optionally 5475 flow list, 1586 range check) ending in a 357 change request, whose reply
 * opens a follow-up dialog. Fields such as id, projectId, customerType and the visibility flags
 * are overwritten by each successful detail reply, and the click handlers read them later.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.addcustom.DesignatedPartnerActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.ChoiceOtherProjectUtils;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpUtils;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsCustomInfoFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsDistributionFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFinanceInfoFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFollowUpFragment;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsMoreInfoFragment;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.NewReportEditActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情
 */
@SuppressLint("HandlerLeak")
public class CustomerDefineDetailsNewActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, InputView.OnInputSendListenner {

    /**
     * Raw type string from the intent. onCreate parses it into customerType, and it is passed
     * unchanged as projectType in the detail query and as "number" to the edit, partner and report
     * screens.
     */
    private String number;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    /**
     * The one receiver instance, registered in onCreate for seven actions and unregistered in
     * onDestroy; onReceive branches on the action name.
     */
    private CustomerDefineDetails mCustomerBroad;

    /**
     * Mobile taken from the detail reply's clientMobile. Dialing uses it, and the call-log query
     * matches on it exactly. While it is empty, tapping the mobile row does nothing.
     */
    private String mCustomerMobile;
    /**
     * Guard so only one call-record post is in flight. It is set before a 291 or 4691 post and
     * cleared by the delayed message after the reply, or at once in onFailure.
     */
    private boolean mPostMobile;
    /**
     * Main-thread handler. Any message it receives clears mPostMobile. The receiver also posts its
     * call-log runnable and the keyboard runnable here, and onDestroy removes all of its pending
     * work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPostMobile = false;
        }
    };
    private FlowLayout flowLayout;
    /**
     * Reused label list for the flow tags. setContent clears it and the FlowLayout before
     * refilling, so repeated replies do not duplicate tags.
     */
    private List<FlowLayoutEntity> flowLayoutEntitys = new ArrayList<>();
    /**
     * Record id returned by the first 291 add. Once it is above 0, later call records go to the
     * update action (4691) instead of add; nothing shown here resets it.
     */
    private int phoneId;
    private int projectId;
    private int customerType;
    /**
     * String project id from the intent. getData uses it only while id is 0, that is, until the
     * first detail reply supplies a numeric projectId.
     */
    private String projectErpId;

    private ViewPager mPager;
    /**
     * Tab descriptors; initFragment walks this list and matches each name exactly to pick the
     * fragment, so tab order here is page order.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Filled once by initFragment. Its size being 0 is how onSuccess tells the first successful
     * detail reply from later refreshes.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private LinearLayout mMoreLinear;
    private LinearLayout mMaterialSelectionLinear;
    private LinearLayout mTurnEffectiveLinear;
    private TextView mTurnTargetTx;
    private TextView mReportTx;
    private TextView mFollowUpTx;
    /**
     * Project id used in most request URLs. It starts from the intent, is replaced by
     * commonFiled.projectId on each detail reply, and is replaced again by the project-switch
     * broadcast.
     */
    private int id;
    private int isMessage;
    /**
     * From the intent. For customer types 3 and 7, 0 shows the material-selection button and any
     * other value hides it.
     */
    private int isFree;
    /**
     * Sent as resingle in the detail query and passed on to the report edit screen.
     */
    private String custlistType;
    /**
     * The default flow's isRangePerson from the detail reply. It applies only when the flow being
     * submitted is still the default one (processId == processOldId).
     */
    private int isOldRangePerson;
    private int isReach;
    /**
     * Report record id from reportDetail. Above 0 shows the report row, and it is passed to the
     * arrival and report-edit screens.
     */
    private int treasureId;

    /**
     * Range flag from the latest 1586 reply. It applies when the chosen flow differs from the
     * default.
     */
    private int isRangePerson;
    private String designername;

    private AlertDialog alertDialog;
    /**
     * Visibility flags from commonFiled, read when menus are built: isEdit 1 adds the edit item,
     * IsShowCooperation 1 adds the partner item, isShowComplaint 0 adds the complaint item, and
     * isShowLetter or isShowContract equal to 1 turn the matching menu item into a no-permission
     * toast.
     */
    private int isEditStatus;
    private int IsShowCooperation;
    private int isShowLetter;
    private int isShowContract;
    private int isShowComplaint;
    private String userId;
    private String userName;
    private String serverName;
    /**
     * Date bounds, level and company code from commonFiled, forwarded as extras when the
     * add-follow-up screen opens.
     */
    private String minDate;
    private String maxDate;
    private String levelName;
    private int level;
    private String companyCode;

    /**
     * Id given to the date TextView inside the row built by getChoiceGroup. The 357 handler and
     * the date picker callback both find the text through this id.
     */
    @IdRes
    int dateTextViewId = 10651028;//日期的id

    /**
     * 与 Context.RECEIVER_NOT_EXPORTED 取值相同，仅接收本应用发出的广播
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Order matters here: customerType must be parsed before initView and _mSwitchBottomButton,
     * which read it to set visibility; the receiver and the popup must exist before any broadcast
     * arrives; getData runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // isMessage and id come from the intent. Only an id of 0 makes the string projectId extra
        // the key for the first detail request.
        isMessage = getIntent().getIntExtra("isMessage", 0);
        id = getIntent().getIntExtra("id", 0);
        if (id == 0)
            projectErpId = getIntent().getStringExtra("projectId");
        isFree = getIntent().getIntExtra("isFree", 0);
        number = getIntent().getStringExtra("number");
        custlistType = getIntent().getStringExtra("custlistType");
        // Integer.valueOf throws NumberFormatException for both a null and a non-numeric string.
        // For example "3" gives type 3, while a missing extra shows the toast and falls back to
        // type 1 so the screen still lays out.
        try {
            customerType = Integer.valueOf(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "客户类型有误，请联系客服");
            customerType = 1;
        }
        setOperationImage(R.mipmap.icon_all_xm);
        mCustomerBroad = new CustomerDefineDetails();
        // The seven actions listed here are exactly the ones CustomerDefineDetails.onReceive
        // tests; adding an action needs a branch there as well.
        IntentFilter mFilter = new IntentFilter("scrollY");
        mFilter.addAction("com.cloudcubic.mobile.call");
        mFilter.addAction("com.cloudcubic.mobile.refresh");
        mFilter.addAction("com.cloudcubic.mobile.refresh.OtherProject");
        mFilter.addAction("com.cloudcubic.mobile.refresh_choice");
        mFilter.addAction("FollowDetailsMoreFind");
        mFilter.addAction("FollowDetailsMoreReply");
        // On Tiramisu and newer the three-argument overload with the flag is used; older versions
        // only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCustomerBroad, mFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCustomerBroad, mFilter);
        }
        // A non-empty title extra replaces the default title returned by setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        initView();
        // Builds the reply popup and inputView up front, because dispatchTouchEvent, onKeyDown and
        // the reply broadcast dereference inputView without a null check.
        builderInput();
        // First pass of the bottom buttons from the intent's type, so they are right before the
        // network reply; setContent runs it again with the server's type.
        _mSwitchBottomButton();
        // Starts CallService, as a foreground service from O on. Any exception is printed and
        // ignored so the detail still loads. onDestroy stops the service.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CallService.class));
            } else {
                startService(new Intent(this, CallService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Both branches send the same detail query with code 732 and differ only in projectid. For
        // example, with an intent id of 0 the string extra is sent; after a reply sets id to 52,
        // refreshes send projectid=52.
        setLoadingDiaLog(true);
        if (id == 0)
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&isMessage=" + isMessage + "&projectid=" + projectErpId + "&resingle=" + custlistType + "&projectType=" + number, 732, this);
        else
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&isMessage=" + isMessage + "&projectid=" + id + "&resingle=" + custlistType + "&projectType=" + number, 732, this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // A pull-to-refresh reloads the detail and also broadcasts to the follow-up tab with
        // isDown=1 so its list reloads too.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                sendBroadcast(new Intent("project_customer_follow").putExtra("isDown", 1));
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.wuse38, R.color.colorAccent, R.color.colorCo, R.color.colorRed);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
        // Refresh is enabled only at 0, so a downward scroll inside collapsed content does not
        // start a refresh.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else
                    mSwipeRefreshLayout.setEnabled(false);
            }
        });
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        findViewById(R.id.mobile_linear).setOnClickListener(this);
        findViewById(R.id.project_linear).setOnClickListener(this);
        // Shortcut row visibility from the intent's type, set once: type 5 shows both the work and
        // design entries, types 3 and 7 show design only, and any other type hides the row.
        if (customerType == 5) {
            findViewById(R.id.into_work_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_design_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_work_design_linear).setVisibility(View.VISIBLE);
        } else if ((customerType == 3 || customerType == 7)) {
            findViewById(R.id.into_work_tx).setVisibility(View.GONE);
            findViewById(R.id.into_design_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.into_work_design_linear).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.into_work_design_linear).setVisibility(View.GONE);
        findViewById(R.id.into_design_tx).setOnClickListener(this);
        findViewById(R.id.into_work_tx).setOnClickListener(this);
        findViewById(R.id.report_details).setOnClickListener(this);
        findViewById(R.id.report_count_tx).setOnClickListener(this);
        findViewById(R.id.number_of_visits_tx).setOnClickListener(this);
        findViewById(R.id.confirm_arrival_tx).setOnClickListener(this);
        findViewById(R.id.report_remark_linear).setOnClickListener(this);
        findViewById(R.id.report_situation_linear).setOnClickListener(this);
        EnhanceTabLayout mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // The page listener moves the tab strip when the pager is swiped, and setupWithViewPager
        // links the other direction, which is why the three tab callbacks below can stay empty.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // Names keep their leading and trailing spaces because initFragment compares them with
        // equals; renaming a tab here means changing the same literal there.
        mTopList.add(new EnhanceTab(" 客户跟进 "));
        mTopList.add(new EnhanceTab(" 财务信息 "));
        mTopList.add(new EnhanceTab(" 服务团队 "));
        mTopList.add(new EnhanceTab(" 更多信息 "));
        mTopList.add(new EnhanceTab("自定义信息"));
        mEnhanceTabLayout.addTab(mTopList);
        mMoreLinear = (LinearLayout) findViewById(R.id.more_linear);
        mMaterialSelectionLinear = (LinearLayout) findViewById(R.id.material_selection_linear);
        mTurnEffectiveLinear = (LinearLayout) findViewById(R.id.turn_effective_linear);
        mTurnTargetTx = (TextView) findViewById(R.id.turn_target_tx);
        mReportTx = (TextView) findViewById(R.id.report_tx);
        mFollowUpTx = (TextView) findViewById(R.id.follow_up_tx);
        mMoreLinear.setOnClickListener(this);
        mMaterialSelectionLinear.setOnClickListener(this);
        mTurnEffectiveLinear.setOnClickListener(this);
        mTurnTargetTx.setOnClickListener(this);
        mReportTx.setOnClickListener(this);
        mFollowUpTx.setOnClickListener(this);
    }

    /**
     * Fragment初始化
     */
    private void initFragment(String result) {
        // One fragment per tab, in tab order. The follow-up tab gets only projectId, and the
        // others also get the raw detail JSON. A name that matches no branch adds no fragment,
        // which would shift every later page.
        for (int i = 0; i < mTopList.size(); i++) {
            if (mTopList.get(i).name.equals(" 客户跟进 "))
                mFragmentList.add(CustomerDetailsFollowUpFragment.newInstance(projectId));
            else if (mTopList.get(i).name.equals(" 财务信息 "))
                mFragmentList.add(CustomerDetailsFinanceInfoFragment.newInstance(projectId, result));
            else if (mTopList.get(i).name.equals(" 服务团队 "))
                mFragmentList.add(CustomerDetailsDistributionFragment.newInstance(projectId, result));
            else if (mTopList.get(i).name.equals(" 更多信息 "))
                mFragmentList.add(CustomerDetailsMoreInfoFragment.newInstance(projectId, result));
            else if (mTopList.get(i).name.equals("自定义信息"))
                mFragmentList.add(CustomerDetailsCustomInfoFragment.newInstance(projectId, result));
        }
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The off-screen limit equals the tab count, so with five tabs every page is kept instead
        // of being destroyed when swiping away.
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The envelope is parsed once for every code. The 20840 branch ignores it and uses the raw
        // reply text.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // 732 comes from getData and 355 from the project-switch broadcast; both carry the full
        // detail and are handled alike.
        if (code == 732 || code == 355) {
            mSwipeRefreshLayout.setRefreshing(false);
            setContent(result);
            // Fragments are created only on the first detail reply whose status is 200; a failed
            // first reply leaves the list empty, so a later one tries again. After that, the reply
            // reaches the existing tabs through four broadcasts, and a 355 switch also tells the
            // follow-up tab the new id.
            if (mFragmentList.size() == 0) {
                if (jsonIsTrue.getIntValue("status") == 200)
                    initFragment(result);
            } else {
                if (code == 355)
                    sendBroadcast(new Intent("project_customer_follow_refresh").putExtra("isDown", id));
                sendBroadcast(new Intent("project_customer_finance_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_distribution_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_more_info").putExtra("result", result));
                sendBroadcast(new Intent("project_customer_custom_info").putExtra("result", result));
            }
            // Every detail reply is followed by the client-type label request (75107), so the
            // labels and button texts are refreshed after each load.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
        } else if (code == 75107) {
            // Stores the four type labels used to build menu texts. For example, with customerType
            // 1 and a mubiao label of X, the target button reads 转X; type 2 turns the effective
            // button into a More entry with its own icon.
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            qianzai = jsonObject.getString("qianzaiClient");
            mubiao = jsonObject.getString("mubiaoClient");
            youxiao = jsonObject.getString("youxiaoClient");
            qidan = jsonObject.getString("qidanClient");
            switch (customerType) {
                case 1://潜在
                    ((TextView) findViewById(R.id.turn_target_tx)).setText("转" + mubiao);
                    break;
                case 2://目标
                    findViewById(R.id.turn_effective_view).setBackgroundResource(R.mipmap.icon_customer_new_location_more);
                    ((TextView) findViewById(R.id.turn_effective_tx)).setText("更多");
                    break;
            }
        } else if (code == 5682) {
            // Reply to the flow-count check sent from the effective-change dialog; a 200 continues
            // the chain in setProcessData.
            if (jsonIsTrue.getIntValue("status") == 200)
                setProcessData(result);
            else
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
        } else if (code == 5475) {
            if (jsonIsTrue.getIntValue("status") == 200)
                setProcessList(result);
            else
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
        } else if (code == 5477) {
            if (jsonIsTrue.getIntValue("status") == 200)
                setCustomerList(result);
            else
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
        } else if (code == 291) {
            // First call record saved: its id is kept so later records update it, and mPostMobile
            // is cleared 1500 ms later by the handler message.
            phoneId = jsonIsTrue.getIntValue("id");
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (code == 4691) {
            handler.sendMessageDelayed(new Message(), 1500);
        } else if (code == 20840) {
            // The raw upload reply is the photo path, posted with the content kept by
            // inputSendListenner.
            uploadData(result, content);
        } else if (code == 5717) {
            // A follow-up post finished, so sumbittype is re-enabled whatever the status. On
            // success the detail and the follow-up tab reload and the input popup closes;
            // otherwise the message is shown and the popup stays open.
            sumbittype = true;
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                sendBroadcast(new Intent("project_customer_follow").putExtra("isDown", 1));
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                popupWindow.dismiss();
            } else
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (code == 20872) {
            // Shared reply for the auto-report request and both distribution requests; only a 200
            // reloads the detail, and the message is shown in both cases.
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (code == 1586) {
            // Range check for one flow. The returned node id goes into preferences, and onDestroy
            // resets it to 0. What follows depends on isChonseFlow from the 5682 reply.
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
                // Picks which range flag applies. For example, with a default flow 7: if 7 is
                // still selected, the detail's isOldRangePerson decides; if the user picked 9,
                // this reply's isRangePerson decides.
                if (isChonseFlow == 1) {
                    boolean isRange;
                    if (processId == processOldId)
                        isRange = isOldRangePerson == 1;
                    else
                        isRange = isRangePerson == 1;
                    // When the flag is 1, the 357 change request goes through
                    // SelectNodeReviewerManager with type 26; otherwise it is sent directly with
                    // the same URL and flowId.
                    if (isRange) {
                        setLoadingContent("提交数据中");
                        SelectNodeReviewerManager.getInstance()
                                .SelectNodeReviewerInit(CustomerDefineDetailsNewActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 26)
                                .getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, new HashMap<String, String>(), 357);
                    } else {
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, 357, this);
                    }
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2", 357, this);
                }
            } else
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (code == 357) {
            // Each change result posts these two string events on EventBus so subscribers
            // listening for them can react, before any dialog is shown.
            EventBus.getDefault().post("ClientArchives");
            EventBus.getDefault().post("AllCustomerList");
            // For a type-2 customer, an isApply of 1 or an isPrepare of 0 only shows the message;
            // otherwise the user is offered an automatic report with a date row.
            if (customerType == 2) {//目标
                if (jsonIsTrue.getIntValue("isApply") == 1)
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                else if (jsonIsTrue.getIntValue("isPrepare") == 0)
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                else {
                    // The date row is kept in a field so the confirm button below and the
                    // date-picker branch of onClick can read its TextView later.
                    relativeLayout = getChoiceGroup(this, 3583402, dateTextViewId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), "报备时间", "请选择时间");
                    relativeLayout.setBackgroundResource(0);
                    // Pre-filled with the current time in a 24-hour pattern; the date picker can
                    // overwrite it before confirming.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);
                    try {
                        textView.setText(sDateFormat.format(new Date()));
                    } catch (Exception e) {
                    }
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setCancelable(false)
                            .setMsg(jsonIsTrue.getString("msg") + "是否继续对该客户自动报备并前往确认到店？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);
                            setLoadingDiaLog(true);
                            setLoadingContent("正在报备中");
                            try {
                                // Remark and date are URL-encoded as UTF-8 before being added to
                                // the query; the reply returns as 20872.
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" + projectId + "&remarks=" + URLEncoder.encode("转" + youxiao + "自动报备", "UTF-8") + "&treasureDate=" + URLEncoder.encode(textView.getText().toString(), "UTF-8"), 20872, CustomerDefineDetailsNewActivity.this);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            } else if (customerType == 4)
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            else {//流程提交弹窗
                // Any other type gets a two-button dialog: confirm closes this screen, and the
                // report button opens the new-report screen for this project before closing it.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setCancelable(false)
                        .setMsg(jsonIsTrue.getString("msg")).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("报备客户", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent inac = new Intent(CustomerDefineDetailsNewActivity.this, NewReportActivity.class);
                        Bundle indatac = new Bundle();
                        indatac.putInt("projectId", id);
                        inac.putExtra("data", indatac);
                        inac.putExtra("userId", userId);
                        inac.putExtra("userName", userName);
                        startActivity(inac);
                        finish();
                    }
                }).show();
            }
        }
    }


    /**
     * Besides the error notice, resets the flags that block repeat actions: 291 or 4691 frees the
     * call-record guard, and 20840 or 5717 allows the follow-up send again.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        mSwipeRefreshLayout.setRefreshing(false);
        if (code == 291 || code == 4691)
            mPostMobile = false;
        if (code == 20840 || code == 5717)
            sumbittype = true;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_news_definedetails_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Menu behind the operation image. Each item is added only when its flag allows it, so a
     * customer with no flags set gets an empty sheet.
     */
    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(true);
        if (IsShowCooperation == 1)
            actionSheetDialog.addSheetItem("指定合作公司", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, DesignatedPartnerActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("number", number);
                    startActivity(intent);
                }
            });
        if (isEditStatus == 1)
            actionSheetDialog.addSheetItem("编辑客户资料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // App pack type 13 opens the self-organizing editor; every other type opens
                    // the standard one. Both receive projectId and number.
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }
                }
            });
        if (isShowComplaint == 0)
            actionSheetDialog.addSheetItem("在线登记投诉", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(CustomerDefineDetailsNewActivity.this, ComplaintCreateActivity.class);
                    intent.putExtra("isService", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    startActivity(intent);
                }
            });
        actionSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Single click handler for layout views, the date row (registered by getChoiceGroup), the
        // explain dialog's close view and the flow dialog's confirm button.
        switch (v.getId()) {
            // Date row click: the picked text replaces the row's text, which the auto-report
            // confirm reads.
            case 3583402://时间选择
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        TextView textView = (TextView) relativeLayout.findViewById(dateTextViewId);
                        try {
                            textView.setText(dateTime);
                        } catch (Exception e) {
                        }
                    }
                }).show();
                break;
            // The items depend on istuozhan, customerType and returnProjectType. For example, type
            // 3 with istuozhan 0 and returnProjectType 1 gives 转mubiao, 转定金 and 转签单; type 2 with
            // istuozhan 1 gives only the revert item and 转签单.
            case R.id.more_linear://更多
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                if (istuozhan == 1 && customerType == 2) {
                    actionSheetDialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                    .setMsg("确定要将该目标客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    // A revert sends the destination as projectType (1 here)
                                    // together with the current type as clientType; the result
                                    // comes back as 357.
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                } else if (customerType == 3) {
                    if (istuozhan == 1) {
                        actionSheetDialog.addSheetItem("转回目标", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                        .setMsg("确定要将该有效客户转回至目标客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        setLoadingContent("提交数据中");
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=2" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        });
                        actionSheetDialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                        .setMsg("确定要将该有效客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        setLoadingContent("提交数据中");
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        });
                    } else {
                        if (returnProjectType == 1) {
                            actionSheetDialog.addSheetItem("转" + mubiao, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    // Sends projectType 2 with a fixed clientType of 3, since this
                                    // branch is reached only when customerType is 3.
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=2" + "&clientType=3", 357, CustomerDefineDetailsNewActivity.this);
                                }
                            });
                        }
                    }
                    actionSheetDialog.addSheetItem("转定金", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // isShowLetter 1 blocks the deposit screen with a toast; otherwise the
                            // project name is stored through Config before opening the design
                            // summary.
                            if (isShowLetter == 1)
                                ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "暂无查看权限");
                            else {
                                Config.setCameraProjectAddress(CustomerDefineDetailsNewActivity.this, projectName);
                                Intent mIntent = new Intent(CustomerDefineDetailsNewActivity.this, DesignSummaryActivity.class);
                                // CLEAR_TOP, so an existing design summary instance in the stack
                                // is reused; isContractIntent is 2 here and 1 for the signing item
                                // below.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("projectId", projectId);
                                mIntent.putExtra("isContractIntent", 2);//2定金意向
                                startActivity(mIntent);
                            }
                        }
                    });
                }
                actionSheetDialog.addSheetItem("转签单", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isShowContract == 1)
                            ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "暂无查看权限");
                        else {
                            Config.setCameraProjectAddress(CustomerDefineDetailsNewActivity.this, projectName);
                            Intent mIntent = new Intent(CustomerDefineDetailsNewActivity.this, DesignSummaryActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("projectId", projectId);
                            mIntent.putExtra("isContractIntent", 1);//1签单意向
                            startActivity(mIntent);
                        }
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.material_selection_linear://物料选材
                Intent intentSelection = new Intent(this, StageSelectionOwnerActivity.class);
                intentSelection.putExtra("projectId", projectId);
                intentSelection.putExtra("customerType", customerType);
                intentSelection.putExtra("projectName", projectName);
                startActivity(intentSelection);
                break;
            case R.id.into_work_tx://进入工程汇总
                Intent mIntentProject = new Intent(this, ProjectSummaryNewActivity.class);
                mIntentProject.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentProject.putExtra("projectId", projectId);
                startActivity(mIntentProject);
                break;
            case R.id.into_design_tx://进入设计汇总
                Intent mDesignIntent = new Intent(this, DesignSummaryActivity.class);
                mDesignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mDesignIntent.putExtra("projectId", projectId);
                startActivity(mDesignIntent);
                break;
            // Same revert rules as the More menu. The last item, 转youxiao, is added in every case
            // and starts the effective-change chain.
            case R.id.turn_effective_linear://转有效
                ActionSheetDialog actionSheetDialogTurn = new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                if (istuozhan == 1 && customerType == 2) {
                    actionSheetDialogTurn.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                    .setMsg("确定要将该目标客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                } else if (istuozhan == 1 && customerType == 3) {
                    actionSheetDialogTurn.addSheetItem("转回目标", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                    .setMsg("确定要将该有效客户转回至目标客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=2" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                    actionSheetDialogTurn.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder().setTitle("转回提示")
                                    .setMsg("确定要将该有效客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    setLoadingContent("提交数据中");
                                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid=" + id + "&projectType=1" + "&clientType=" + customerType, 357, CustomerDefineDetailsNewActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                } else {
                    if (returnProjectType == 1) {
                        actionSheetDialogTurn.addSheetItem("转" + qianzai, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                setLoadingContent("提交数据中");
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=1" + "&clientType=2", 357, CustomerDefineDetailsNewActivity.this);
                            }
                        });
                    }
                }
                actionSheetDialogTurn.addSheetItem("转" + youxiao, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        String message;
                        // The warning text is used only when both the designer and the service
                        // name are empty; one of them being set gives the plain confirmation.
                        if (TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName))
                            message = "您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？";
                        else
                            message = "将客户进行转" + youxiao + "，您确认要进行此操作吗？";
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                                .setTitle(getResources().getString(R.string.activity_name)).setMsg(message).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Confirming starts the chain: 5682 flow count, then possibly 5475
                                // flow list, then 1586 range check, then the 357 change.
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, CustomerDefineDetailsNewActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
                actionSheetDialogTurn.show();
                break;
            // Type 1 moves straight to type 2 after confirmation. Any other type first fetches the
            // allowed destinations (5477), which setCustomerList shows in a selection dialog.
            case R.id.turn_target_tx://转目标
                if (customerType == 1) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("将客户进行转" + mubiao + "，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            setLoadingContent("提交数据中");
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=2", 357, CustomerDefineDetailsNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {//获取可转移的客户类型
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu", 5477, CustomerDefineDetailsNewActivity.this);
                }
                break;
            case R.id.report_tx://报备
                // Type 5 opens the project-contact screen with projectId; others open the
                // new-report screen with the numeric id wrapped in a Bundle under data.
                if (customerType == 5) {//工程添加项目监控
                    Intent projectContact = new Intent(this, AddProjectContactActivity.class);
                    projectContact.putExtra("projectId", projectId);
                    startActivity(projectContact);
                } else {
                    Intent inac = new Intent(this, NewReportActivity.class);
                    Bundle indatac = new Bundle();
                    indatac.putInt("projectId", id);
                    inac.putExtra("data", indatac);
                    inac.putExtra("userId", userId);
                    inac.putExtra("userName", userName);
                    startActivity(inac);
                }
                break;
            case R.id.follow_up_tx://添加跟进
                // Add-follow-up screen: num 1 and companyCode travel in the data Bundle, and the
                // date bounds and level travel as separate extras.
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putString("companyCode", companyCode);
                data.putInt("id", id);
                startActivity(new Intent(CustomerDefineDetailsNewActivity.this, AddNewLogActivity.class).putExtra("data", data).putExtra("minDate", minDate)
                        .putExtra("maxDate", maxDate).putExtra("level", level).putExtra("levelName", levelName));
                break;
            case R.id.project_linear://其他项目
                new ChoiceOtherProjectUtils(this).builder().getShareDialog(projectId, number, clientId, customerType).show();
                break;
            case R.id.mobile_linear://手机号点击拨打
                // An empty mobile does nothing. When the app pack type is below 2 and
                // READ_CALL_LOG is not granted, the permission is requested and the tap ends here;
                // the grant callback only asks the user to tap again.
                if (!TextUtils.isEmpty(mCustomerMobile)) {
                    if (ProjectDisUtils.getAppPackType() < 2 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {//检查并申请权限
                        PermissionUtils.requestCustomerMultiPermissions(CustomerDefineDetailsNewActivity.this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                        return;
                    }
                    // A displayed number containing * goes to the setDial overload that also
                    // receives the shown text; otherwise the overload that takes projectId is
                    // used. Both dial mCustomerMobile.
                    if (((TextView) findViewById(R.id.project_mobile_tx)).getText().toString().contains("*"))
                        DialPhoneConstants.getInstance().setDial(((TextView) findViewById(R.id.project_mobile_tx)).getText().toString(), this, mCustomerMobile);
                    else
                        DialPhoneConstants.getInstance().setDial(this, mCustomerMobile, this, projectId);
                }
                break;
            // The details entry and the report count text fall through to the same report history
            // screen.
            case R.id.report_details://报备详情
            case R.id.report_count_tx:
                Intent reportIntent = new Intent(this, ReportHistoryActivity.class);
                reportIntent.putExtra("projectId", projectId);
                startActivity(reportIntent);
                break;
            case R.id.number_of_visits_tx://到店次数
                Intent reportNumberIntent = new Intent(this, ReportNumberOfStoresActivity.class);
                reportNumberIntent.putExtra("projectId", projectId);
                startActivity(reportNumberIntent);
                break;
            case R.id.report_situation_linear://报备情况列表
                Bundle mReportData = new Bundle();
                mReportData.putInt("projectId", id);
                // The report-edit screen gets treasureId under the key id, and the numeric project
                // id inside the data Bundle.
                startActivity(new Intent(this, NewReportEditActivity.class).putExtra("data", mReportData).putExtra("userId", userId).putExtra("userName", userName).putExtra("id", treasureId).putExtra("custlistType", custlistType).putExtra("number", number));
                break;
            case R.id.confirm_arrival_tx://确认到店
                Intent arrivalIntent = new Intent(this, ReportArrivalActivity.class);
                arrivalIntent.putExtra("projectId", projectId);
                arrivalIntent.putExtra("custTypeInt", customerType);
                arrivalIntent.putExtra("reportService", serverName);
                arrivalIntent.putExtra("reportDesign", designername);
                arrivalIntent.putExtra("treasureId", treasureId);
                arrivalIntent.putExtra("isReach", isReach);
                startActivity(arrivalIntent);
                break;
            case R.id.report_remark_linear://查看备注
                showExplainView("备注", ((TextView) findViewById(R.id.report_remark_tx)).getText().toString());
                break;
            // Close view of the explain dialog; showExplainView sets this activity as its listener
            // and stores the dialog in alertDialog.
            case R.id.tv_under:
                alertDialog.dismiss();
                break;
            // Flow dialog confirm: uses the same range rule as the 1586 branch, with isRangePerson
            // from the latest check, sends the 357 change and closes the dialog.
            case R.id.determine_btn://选择流程
                boolean isRange;
                if (processId == processOldId)
                    isRange = isOldRangePerson == 1;
                else
                    isRange = isRangePerson == 1;
                if (isRange) {
                    SelectNodeReviewerManager.getInstance()
                            .SelectNodeReviewerInit(CustomerDefineDetailsNewActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 26)
                            .getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, new HashMap<String, String>(), 357);
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&flowId=" + processId, 357, this);
                }
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because the pager and tab strip are linked in initView.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Type labels from the 75107 reply, used in menu and dialog texts; they stay null until that
     * reply arrives.
     */
    private String qianzai;
    private String mubiao;
    private String youxiao;
    private String qidan;

    /**
     * Date row built for the auto-report dialog, read by the picker and the confirm handler.
     */
    private RelativeLayout relativeLayout;
    private String projectName;
    private int clientId;
    /**
     * Destination type picked in the transfer dialog; setCustomerList pre-sets it to the first
     * row's ID.
     */
    private int projectType;
    private int myWorkFlowId;

    /**
     * istuozhan 1 enables the revert items; returnProjectType 1 enables the single move-back item
     * when istuozhan is not 1.
     */
    private int istuozhan;
    private int returnProjectType;
    /**
     * From the 5682 reply's isEnable; 1 means a flow id is sent with the change and the range
     * check applies.
     */
    private int isChonseFlow;
    /**
     * Both start as the detail's workFlow. processId is later replaced by the 5682 default or by
     * the user's pick, and the equality with processOldId decides which range flag is used.
     */
    private int processId;
    private int processOldId;

    /**
     * 解析数据
     */
    private void setContent(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            JSONObject commonFiled = jsonObject.getJSONObject("commonFiled");
            id = commonFiled.getIntValue("projectId");
            projectId = commonFiled.getIntValue("projectId");
            customerType = commonFiled.getIntValue("projectType");
            clientId = commonFiled.getIntValue("clientId");
            projectName = commonFiled.getString("fullProjectName");
            processId = commonFiled.getIntValue("workFlow");
            processOldId = commonFiled.getIntValue("workFlow");
            myWorkFlowId = commonFiled.getIntValue("myWorkFlow");
            isOldRangePerson = commonFiled.getIntValue("isRangePerson");
            userId = commonFiled.getString("userId");
            userName = commonFiled.getString("userName");
            isShowContract = commonFiled.getIntValue("isShowContract");
            isShowLetter = commonFiled.getIntValue("isShowLetter");
            isEditStatus = commonFiled.getIntValue("isEdit");
            isShowComplaint = commonFiled.getIntValue("isShowComplaint");
            IsShowCooperation = commonFiled.getIntValue("IsShowCooperation");
            designername = commonFiled.getString("designername");
            serverName = commonFiled.getString("serverName");
            istuozhan = commonFiled.getIntValue("istuozhan");
            returnProjectType = commonFiled.getIntValue("returnProjectType");
            companyCode = commonFiled.getString("companyCode");
            level = commonFiled.getIntValue("level");
            minDate = commonFiled.getString("minDate");
            maxDate = commonFiled.getString("maxDate");
            levelName = commonFiled.getString("levelStr");
            JSONObject mainInfo = jsonObject.getJSONObject("mainInfo");
            ((TextView) findViewById(R.id.customer_name)).setText(mainInfo.getString("clientName"));
            // Tags are rebuilt only when projectFlowRows is present; a reply without it leaves the
            // previous tags on screen.
            JSONArray jsonLabels = mainInfo.getJSONArray("projectFlowRows");
            if (jsonLabels != null) {
                flowLayoutEntitys.clear();
                flowLayout.removeAllViews();
                for (int i = 0; i < jsonLabels.size(); i++) {
                    JSONObject j = jsonLabels.getJSONObject(i);
                    FlowLayoutEntity entity = new FlowLayoutEntity();
                    entity.lable = j.getString("flowNameStr");
                    entity.backColor = j.getString("color");
                    entity.textColor = j.getString("fontColor");
                    flowLayoutEntitys.add(entity);
                }
                flowLayout.setLables(flowLayoutEntitys);
            }
            ((TextView) findViewById(R.id.project_mobile_tx)).setText(mainInfo.getString("contactMobile"));
            if (TextUtils.isEmpty(mainInfo.getString("contactMobile"))) {
                findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.project_mobile_view).setVisibility(View.VISIBLE);
            }
            mCustomerMobile = mainInfo.getString("clientMobile");
            Config.setCameraProjectAddress(this, projectName);
            ((TextView) findViewById(R.id.client_code_tx)).setText(mainInfo.getString("clientCode"));
            ((TextView) findViewById(R.id.project_name_tx)).setText(mainInfo.getString("projectName"));
            ((TextView) findViewById(R.id.customer_source_tx)).setText(mainInfo.getString("source"));
            ((TextView) findViewById(R.id.customer_building_number_tx)).setText(mainInfo.getString("floorCode"));
            ((TextView) findViewById(R.id.customer_room_number_tx)).setText(mainInfo.getString("roomCode"));
            ((TextView) findViewById(R.id.customer_built_up_area_tx)).setText((TextUtils.isEmpty(mainInfo.getString("area")) ? "---" : mainInfo.getString("area")) + "m²");
            ((TextView) findViewById(R.id.customer_inside_area_tx)).setText((TextUtils.isEmpty(mainInfo.getString("innerArea")) ? "---" : mainInfo.getString("innerArea")) + "m²");
            // The count text changes only for more than one project, for example 3 gives (3个项目);
            // with 1 the view keeps its previous text.
            if (mainInfo.getIntValue("clientProjectCount") > 1)
                ((TextView) findViewById(R.id.project_count_tx)).setText("(" + mainInfo.getIntValue("clientProjectCount") + "个项目)");
            JSONObject reportInfo = jsonObject.getJSONObject("reportInfo");
            ((TextView) findViewById(R.id.report_count_tx)).setText(reportInfo.getString("treasureCount") + "次");//报备次数
            ((TextView) findViewById(R.id.number_of_visits_tx)).setText(reportInfo.getString("reachcount") + "次");//到访次数
            ((TextView) findViewById(R.id.visits_time_tx)).setText(reportInfo.getString("reachDate"));//到访时间
            JSONObject reportDetail = jsonObject.getJSONObject("reportDetail");//报备详情
            treasureId = reportDetail.getIntValue("reportId");
            // Report row shown only when a report exists (reportId above 0); the confirm-arrival
            // entry is shown only while isReach is 0.
            if (treasureId > 0)
                findViewById(R.id.report_situation_linear).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.report_situation_linear).setVisibility(View.GONE);
            isReach = reportDetail.getIntValue("isReach");
            if (isReach == 0)
                findViewById(R.id.confirm_arrival_tx).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.confirm_arrival_tx).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.estimate_time_tx)).setText(reportDetail.getString("treasureDate"));
            ((TextView) findViewById(R.id.store_arrival_mode_tx)).setText(reportDetail.getString("reachState"));
            ((TextView) findViewById(R.id.report_remark_tx)).setText(reportDetail.getString("remark"));
            // Reruns the button layout because customerType was just replaced by the reply's
            // projectType.
            _mSwitchBottomButton();
        } else {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }
    }

    /**
     * 根据当前客户类型控制按钮显示
     */
    private void _mSwitchBottomButton() {
        mMoreLinear.setVisibility(View.GONE);//更多信息
        mMaterialSelectionLinear.setVisibility(View.GONE);//物料选材
        mTurnEffectiveLinear.setVisibility(View.GONE);//转有效
        mTurnTargetTx.setVisibility(View.GONE);//转目标
        mReportTx.setVisibility(View.GONE);//报备
        switch (customerType) {
            case 1://潜在
                mTurnTargetTx.setVisibility(View.VISIBLE);
                break;
            case 2://目标
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mTurnEffectiveLinear.setVisibility(View.VISIBLE);
                break;
            case 3://有效
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mMoreLinear.setVisibility(View.VISIBLE);
                if (isFree == 0)
                    mMaterialSelectionLinear.setVisibility(View.VISIBLE);//物料选材
                else
                    mMaterialSelectionLinear.setVisibility(View.GONE);//物料选材免费
                break;
            case 4:
                mTurnTargetTx.setText("转移客户");
                mTurnTargetTx.setVisibility(View.VISIBLE);
                break;
            case 5://工程
                mReportTx.setText("添加项目监控");
                mReportTx.setVisibility(View.VISIBLE);
                mMaterialSelectionLinear.setVisibility(View.VISIBLE);//物料选材
                break;
            case 7:
                mReportTx.setText("报备");
                mReportTx.setVisibility(View.VISIBLE);
                mMoreLinear.setVisibility(View.VISIBLE);
                if (isFree == 0)
                    mMaterialSelectionLinear.setVisibility(View.VISIBLE);//物料选材
                else
                    mMaterialSelectionLinear.setVisibility(View.GONE);//物料选材免费
                break;
        }
    }

    /**
     * 客户类型选择弹框
     */
    private Dialog dialog;
    private GroupEditionAdapter customerAdapter;
    private List<GroupEdition> mCustomerDataList = new ArrayList<>();

    /**
     * Builds a new transfer dialog on every call, sized to 85% of the screen width; confirming
     * asks again and then sends 357 with the selected projectType.
     */
    private void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        LinearLayout diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ((TextView) view.findViewById(R.id.check_title_tx)).setText("选择客户类型");
        ListView customerList = (ListView) view.findViewById(R.id.company_list);
        Button determineBtn = (Button) view.findViewById(R.id.determine_btn);
        customerList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        customerAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mCustomerDataList);
        customerList.setAdapter(customerAdapter);
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsNewActivity.this).builder()
                        .setTitle(getResources().getString(R.string.activity_name)).setMsg("将客户进行转移，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + id + "&action=youxiaov2&projectType=" + projectType, 357, CustomerDefineDetailsNewActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                // Single selection: projectType takes the tapped row's id, every check flag is
                // cleared, then only the tapped row is checked before the adapter redraws.
                projectType = mCustomerDataList.get(position).id;
                for (int i = 0; i < mCustomerDataList.size(); i++) {
                    GroupEdition edition = mCustomerDataList.get(i);
                    edition.ischeck = false;
                    mCustomerDataList.set(i, edition);
                }
                GroupEdition entity = mCustomerDataList.get(position);
                entity.ischeck = true;
                mCustomerDataList.set(position, entity);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 解析可转移的客户类型
     *
     * @param result
     */
    private void setCustomerList(String result) {
        mEditionList.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("rows"));
        mCustomerDataList.clear();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    projectType = obj.getIntValue("ID");
                    edition.ischeck = true;
                } else
                    edition.ischeck = false;
                edition.id = obj.getIntValue("ID");
                edition.company = obj.getString("Name");
                mCustomerDataList.add(edition);
            }
        }
        builder();
        customerAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Runs every registered action on the main thread and uses the activity's fields directly, so
     * it depends on builderInput and initView having run.
     */
    class CustomerDefineDetails extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cloudcubic.mobile.call")) {
                // The call log is read 1500 ms later, posted through the handler to the
                // main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                // Runs 1500 ms after the call broadcast, and only with READ_CALL_LOG granted. It
                // queries the log for entries whose number equals mCustomerMobile; with the
                // default sort order, newest first, moveToFirst reads the latest one.
                String strName;
                String strNumber;
                ContentResolver cr = getContentResolver();
                if (cr != null) {
                    try {
                        if (ActivityCompat.checkSelfPermission(CustomerDefineDetailsNewActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                                    CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + "=?", new String[]{mCustomerMobile}, CallLog.Calls.DEFAULT_SORT_ORDER);
                            if (cursor.moveToFirst()) {
                                strNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                                strName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                                String str = "未知";
                                // Maps the call type to a label; any type other than incoming,
                                // outgoing or missed keeps the unknown label.
                                if (type == CallLog.Calls.INCOMING_TYPE)
                                    str = "来电";
                                else if (type == CallLog.Calls.OUTGOING_TYPE)
                                    str = "拨出";
                                else if (type == CallLog.Calls.MISSED_TYPE)
                                    str = "未接";
                                long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))));
                                String time = sfd.format(date);
                                StringBuilder smsBuilder1 = new StringBuilder();
                                smsBuilder1.append(strNumber + ",");
                                smsBuilder1.append(strName + ",");
                                smsBuilder1.append(str + ",");
                                smsBuilder1.append(duration + ",");
                                smsBuilder1.append(time + "\n");
                                // Incoming calls are not posted. The status sent is 1 for missed,
                                // 2 for outgoing and 0 otherwise; for example, an outgoing
                                // 45-second call sends status 2 with second=45.
                                if (type != CallLog.Calls.INCOMING_TYPE) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("status", ((type == CallLog.Calls.MISSED_TYPE ? 1 : (type == CallLog.Calls.OUTGOING_TYPE ? 2 : 0))) + "");
                                    params.put("content", str);
                                    params.put("clientMobile", mCustomerMobile);
                                    params.put("flowUpMobile", Utils.getUsername(CustomerDefineDetailsNewActivity.this));
                                    // Only one call record is posted at a time. The flag is
                                    // cleared by the delayed message queued after a 291 or 4691
                                    // response, 1500 ms later, or at once if the request fails.
                                    if (!mPostMobile) {
                                        mPostMobile = true;
                                        // The first record is added (291) and its id is kept; once
                                        // phoneId is above 0, each later call updates that record
                                        // (4691).
                                        if (phoneId > 0)
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId + "&second=" + duration, 4691, params, CustomerDefineDetailsNewActivity.this);
                                        else
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + duration, 291, params, CustomerDefineDetailsNewActivity.this);
                                    }
                                }
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                }
                    }
                }, 1500);
            } else if (intent.getAction().equals("scrollY")) {
                // A value of -1 resets the app bar offset to 0 (expanded); any other value is
                // passed to the behavior as a vertical pre-scroll of that many pixels.
                int value = intent.getIntExtra("value", 0);
                android.support.design.widget.CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams())
                        .getBehavior();
                if (behavior != null) {
                    if (value == -1) {
                        scrollToTop(true, 0);
                    } else {
                        behavior.onNestedPreScroll((CoordinatorLayout) findViewById(R.id.coordinator_layout), mAppBarLayout, mPager, 0, value, new int[]{0, 0});
                    }
                }
            } else if (intent.getAction().equals("com.cloudcubic.mobile.refresh.OtherProject"))//切换项目
                new ChoiceOtherProjectUtils(CustomerDefineDetailsNewActivity.this).builder().getShareDialog(projectId, number, clientId, customerType).show();
            else if (intent.getAction().equals("com.cloudcubic.mobile.refresh"))
                getData();
            else if (intent.getAction().equals("com.cloudcubic.mobile.refresh_choice")) {//刷新切换项目选择
                // Switch to another project: id takes the broadcast's id, and the detail is
                // fetched only when it is not the current project. Code 355 makes onSuccess also
                // tell the follow-up tab the new id.
                id = intent.getIntExtra("id", 0);//项目id
                int isCurrentProject = intent.getIntExtra("isCurrentProject", 0);
                if (isCurrentProject != 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clientdetail&projectid=" + id + "&resingle=0", 355, CustomerDefineDetailsNewActivity.this);
                }
            } else if (intent.getAction().equals("FollowDetailsMoreFind")) {
                // isFollow true routes later activity results to the follow-up helper, which is
                // created on first use and reused afterwards.
                isFollow = true;
                replyid = intent.getIntExtra("id", 0);
                if (customerDetailsFollowUpUtils == null)
                    customerDetailsFollowUpUtils = new CustomerDetailsFollowUpUtils(CustomerDefineDetailsNewActivity.this).builder();
                customerDetailsFollowUpUtils.getShareDialog(intent.getStringExtra("userName"), projectId, replyid).show();
            } else if (intent.getAction().equals("FollowDetailsMoreReply")) {
                // Reply mode: isFollow false sends activity results to inputView, replyid makes
                // uploadData post with replyId, and the popup opens at the bottom with the
                // keyboard requested 150 ms later.
                isFollow = false;
                replyid = intent.getIntExtra("id", 0);
                inputView.setShowAddFriend(false, projectId);
                inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                popupWindow.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(CustomerDefineDetailsNewActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    /**
     * flag true sets the offset to -isScroll, so 0 fully expands; flag false sets it to minus the
     * bar height, which collapses it. Behaviors other than AppBarLayout.Behavior are left alone.
     */
    private void scrollToTop(boolean flag, int isScroll) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams())
                .getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (flag)
                appBarLayoutBehavior.setTopAndBottomOffset(-isScroll);
            else
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
        }
    }

    /**
     * Builds a row with a label at 25% width, a value text at 55% to the right of the label (id
     * 100000003), an optional 18 dp icon on the right edge, and padding. The click listener is
     * mContext cast, so the caller must implement View.OnClickListener, and relaId is the id that
     * onClick switches on.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), contentParams);

        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (draw != null)
            layout.addView(draw, drawParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 3), ViewUtils.dip2px(mContext, 15));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 流程选择弹框
     */
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> mEditionList = new ArrayList<>();

    /**
     * Builds a new flow dialog on every call. It cannot be cancelled by back or outside taps, so
     * it closes only through the confirm button in onClick. Row taps go to this activity's
     * onItemClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        Button mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 解析流程个数
     *
     * @param result
     */
    private void setProcessData(String result) {
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        int workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        processId = data.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1)
            DialogBox.alert(this, data.getString("msgStr"));
        else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type=14", 5475, this);
        } else
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14", 1586, this);
    }

    /**
     * 解析流程
     *
     * @param result
     */
    private void setProcessList(String result) {
        mEditionList.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                mEditionList.add(edition);
            }
        }
        if (mEditionList.size() == 0)
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * Hands the result to PermissionUtils, which reports grants to mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only request code 100 has a reaction, a toast asking the user to dial again; the pending
     * dial is not resumed.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(CustomerDefineDetailsNewActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

    /**
     * The long id parameter hides the field id here, which is why the URL uses projectId. Each tap
     * starts a range check for the tapped flow at once, then marks only that row as checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = mEditionList.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14", 1586, this);
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition edition = mEditionList.get(i);
            edition.ischeck = false;
            mEditionList.set(i, edition);
        }
        GroupEdition entity = mEditionList.get(position);
        entity.ischeck = true;
        mEditionList.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Bottom sheet showing one text with a title. setContentView is called after show, once the
     * dialog window exists, and the window is then set to full width at the bottom. The close view
     * is handled in onClick through alertDialog.
     */
    private void showExplainView(String remarkString, String contentString) {
        View v = LayoutInflater.from(this).inflate(R.layout.home_customer_customer_explain, null);
        TextView mReportRemarkTx = (TextView) v.findViewById(R.id.remark_tx);
        TextView contentTv = (TextView) v.findViewById(R.id.tv_explain_content);
        TextView underTv = (TextView) v.findViewById(R.id.tv_under);
        underTv.setOnClickListener(this);
        mReportRemarkTx.setText(remarkString);
        contentTv.setText(contentString);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Input view inside the reply popup; isFollow chooses which helper gets activity results, and
     * replyid stays as last set by a follow-up broadcast.
     */
    private InputView inputView;//跟进
    private boolean isFollow;
    private PopupWindow popupWindow;
    private int replyid;

    /**
     * Focusable popup holding inputView, with this activity as its send listener. Of the two
     * soft-input calls, the later mode is the one in effect. Dismissing runs mDismissListener,
     * which hides the keyboard.
     */
    void builderInput() {
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The follow-up helper sees every event first. While the reply popup is showing the method
     * returns false without calling super, so the activity's own views get no touches; otherwise
     * inputView sees the event before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (customerDetailsFollowUpUtils != null)
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        boolean resetSoftInput = false;
        if ((popupWindow != null && popupWindow.isShowing())) {
        } else {
            inputView.TouchEvent(ev);
            resetSoftInput = super.dispatchTouchEvent(ev);
        }
        return resetSoftInput;
    }

    private CustomerDetailsFollowUpUtils customerDetailsFollowUpUtils;

    /**
     * Code 16 with result 256 assigns a person after confirmation, and 257 resets the assignment
     * at once; both reply as 20872. Any other result goes to the follow-up helper or to inputView,
     * depending on isFollow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 256) {//分配人员
            String exId = data.getStringExtra("addId");//被分配人员的id
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分配该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // The order of the two remaps matters: 14 becomes 9, and 12 becomes 14
                            // without being remapped again. If the checks were swapped, 12 would
                            // end up as 9.
                            int checkSend = data.getIntExtra("checkSend", -1);
                            if (checkSend == 14)
                                checkSend = 9;
                            if (checkSend == 12)
                                checkSend = 14;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + checkSend + "&userId=" + exId, 20872, CustomerDefineDetailsNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (requestCode == 16 && resultCode == 257) {//重置分配
            int checkSend = data.getIntExtra("checkSend", -1);
            if (checkSend == 14)
                checkSend = 9;
            if (checkSend == 12)
                checkSend = 14;
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + checkSend + "&isreset=1", 20872, CustomerDefineDetailsNewActivity.this);
        } else {
            if (isFollow) {
                if (customerDetailsFollowUpUtils != null)
                    customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            } else
                inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back key is fully handed to inputView.keyDown, whose return value decides whether back
     * is consumed; other keys use default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        return keyCode == KeyEvent.KEYCODE_BACK ? inputView.keyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        this.content = content;
        // Photos are uploaded first, with code 20840, only while sumbittype is true. The content
        // is stored so it survives the upload. While the upload and its post are in flight
        // sumbittype is false, and a send goes straight to uploadData with an empty photo path.
        if (sumbittype)
            if (photos.size() > 0) {
                sumbittype = false;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(photos, 20840, this);
                return;
            }
        uploadData("", content);
    }

    /**
     * Text of the last send, kept so the 20840 branch can post it after the photo upload finishes.
     */
    private String content;
    /**
     * True while no photo upload or its follow-up post is pending; onSuccess for 5717 and
     * onFailure for 20840 or 5717 set it back.
     */
    private boolean sumbittype = true;

    /**
     * Posts remarks and path, with an empty path when there are no photos. A replyid above 0 makes
     * the post a reply to that entry; either way the reply returns as 5717.
     */
    private void uploadData(String photoList, String content) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("remarks", content);// 内容
        map.put("path", photoList + "");// 照片
        if (replyid > 0) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&replyId=" + replyid, 5717, map, CustomerDefineDetailsNewActivity.this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id, 5717, map, CustomerDefineDetailsNewActivity.this);
        }
    }


    /**
     * Resets the stored node id to 0, unregisters the receiver, drops pending runnables and
     * messages on both handlers so no delayed call-log or keyboard work runs after destroy, and
     * stops CallService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mCustomerBroad);
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        stopService(new Intent(this, CallService.class));
    }

    /**
     * Handler on the creating thread's looper, used only by the popup dismiss listener.
     */
    private Handler handler1 = new Handler(Looper.myLooper());

    /**
     * 100 ms after the popup closes, clears the input focus and hides the keyboard using the decor
     * view's window token, if the decor view exists.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    //获得当前窗口的DecorView
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        //获得InputMethodManager对象,隐藏软键盘
                        InputMethodManager imService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imService.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);

        }
    };

}
