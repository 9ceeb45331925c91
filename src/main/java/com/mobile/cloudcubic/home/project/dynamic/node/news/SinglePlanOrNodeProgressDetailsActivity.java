/*
 * Shows the detail screen for one schedule node of a project and lets the user change its status,
 * completion rate, follow-ups and related records. onCreate registers a receiver, builds the
 * dialogs and the reply popup, then asks the server for the node's full name. That reply triggers
 * getData, whose response fills the header through setContent, builds the tab pager once, and
 * fires childData for attachments, the node tree and the tab fragments. Every server reply arrives
 * in onSuccess and is routed by its integer tag, so each request's tag must match a branch there.
 * The fragments reach this screen through broadcasts handled by ProgressDetailsBroad, which
 * scrolls the app bar, updates tab badges, reloads data or opens the reply input.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.design.widget.TabLayout.TabLayoutOnPageChangeListener;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.custom_report.CustomReport;
import com.mobile.cloudcubic.home.custom_report.ReportWebViewActivity;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryGenerateMaterialsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowNewsActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddProjectNodeEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanFindNewsDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.EnclosureFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.PurchaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsFollowUpFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsMoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanManHourMainFragment;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.mobile.cloudcubic.widget.view.ProgressNodeAnnulusView;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity serves as the click, tab, grid-item, input-send and seek-bar listener. A single
 * onClick switch therefore handles views from the main layout, the status picker, the
 * completion-rate editor and the delay dialog, so ids must stay distinct across those layouts for
 * the switch to route correctly.
 */
@SuppressLint("HandlerLeak")
public class SinglePlanOrNodeProgressDetailsActivity extends BaseFragmentObjectActivity implements OnClickListener, OnTabSelectedListener, OnItemClickListener, InputView.OnInputSendListenner,
        OnSeekBarChangeListener {
    /**
     * cspId is the node id sent with almost every request. When the intent carries no cspId (0),
     * getData uses erpId instead, and setContent then overwrites cspId with the id the server
     * returns.
     */
    private int projectId, cspId;
    private String mCompanyCode;// 公司编码，用于区分完工状态的显示文字
    /**
     * Flags copied from the detail response in setContent. userType decides which tabs and menu
     * items appear. isSelectView holds the status chosen in the status picker (0 not started, 1 in
     * progress, 2 completed). isNodeStart is 1 only when the node has neither started nor
     * finished.
     */
    private int userType, isConfirm, replayUserId, isCollect, newsInfo, renWuId, isCreate, isSelectView, isNodeStart, isAddworker;
    /**
     * scancodeIntent comes from the launching intent; a value of 1 sends a worker straight to the
     * sign-in list once the details load. isOnlyNbSee is passed unchanged to the follow-up
     * editors.
     */
    private int scancodeIntent, isOnlyNbSee;
    /**
     * isOpenWeight 1 means a completion rate is submitted together with a weight. A
     * templateTypeIdTwo above 0 marks a standard follow-up node, an isShowStr above 0 shows the
     * parent-node section, and a delayId above 0 shows the delay badge.
     */
    private int isOpenWeight, templateTypeIdTwo, isShowStr, delayId, templateTypeId;
    private boolean isFollow;
    private SwitchViewPager mPager;
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * mTopList and mFragmentList are built together in onSuccess and initFragment and must keep
     * the same order, because a tab position indexes both lists. They are filled only on the first
     * detail response.
     */
    private List<EnhanceTab> mTopList = new ArrayList<EnhanceTab>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private String projectName = "";
    private List<AllTitleBar> typeRows = new ArrayList<AllTitleBar>();
    private InputView inputView;
    private PopupWindow popupWindow;
    private String content;
    /**
     * dialog hosts the completion-rate editor and nodeStatusDialog hosts the bottom status picker.
     * Both are created once in onCreate and get a newly inflated content view each time they open.
     */
    private Dialog dialog, nodeStatusDialog;
    private ProgressDetailsBroad mNodeBroad;
    private TextView device_info, nodeName, parentName2, parentName3, delayNumber, startTime, createTime, beginTime, annex_size_tx;
    private LinearLayout mMoreLinear, mTurnEffectiveLinear, detailsLinear;
    /**
     * isConstructioningStr is the server's status text and is compared literally against 已完工, 施工中
     * and 未开工 throughout the class. A non-empty bigCategory adds the 申购 tab.
     */
    private String isConstructioningStr, bigCategory, bigcategoryIds;
    private TextView mReportTx, mFollowUpTx;// 跟进 汇报
    /**
     * Current completion percentage parsed from the server string, for example 45.5 for 45.50%. It
     * seeds the rate editor and, when weighting is off, is the value a new rate must exceed.
     */
    private double currCompPercent = 0;
    /**
     * The share title, text and icon come from the tag 6501 reply, and mHandler reads them when it
     * builds the share dialog. currComWeight is the weight text shown in the rate editor.
     */
    private String currComWeight = "", shareContent, shareTitle, shareIco;
    /**
     * parentmarkId comes from the reply broadcast and identifies the mark being answered. erpCspID
     * is used only in the statistics report URL.
     */
    private int parentmarkId, erpCspID;
    private GridView mGridView;
    /**
     * Participants shown in the header. The list is rebuilt on every detail response and handed to
     * PeopleActivity as a sticky EventBus event.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<CopyPeople>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private ProgressNodeAnnulusView annulusView;
    private ListViewScroll mFrameWorkView;
    private MyExpandListView mExpandView;
    private ProgressExpandAdapter mAdapter;
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();
    /**
     * handler delays showing the keyboard for the reply popup, and handler1 delays hiding it after
     * the popup is dismissed. onDestroy clears both, so no pending runnable touches the finished
     * activity.
     */
    private Handler handler = new Handler(Looper.myLooper()), handler1 = new Handler(Looper.myLooper());
    /**
     * Helper behind the follow-up dialog. It is created on the first FollowDetailsMoreFind
     * broadcast and stays null until then, so every use checks for null.
     */
    private SinglePlanOrNodeDetailsFollowUpUtils customerDetailsFollowUpUtils;
    /**
     * frameParentStatus and frameChildStatus are 1 while the parent-node tree or the child-node
     * list is expanded and 0 while it is collapsed. They drive the toggle label and the arrow
     * icon.
     */
    private int applyInfo, AcceptanceBtn, frameParentStatus, frameChildStatus;
    /**
     * Blocks a second send while an image upload is in flight. It is cleared when the upload
     * starts and set back to true when the upload succeeds or fails, and again after a post
     * succeeds.
     */
    private boolean sumbittype = true;
    /**
     * The mentioned-person ids (like content) are kept in fields so the post can still be built
     * after the asynchronous image upload returns.
     */
    private List<String> person;
    // 延期 相关
    private Dialog mDealy;
    /**
     * Id of the custom report named 标准跟进统计, found by initCustomReportDatas. The statistics menu
     * item appears only once this is non-empty.
     */
    private String mReportUid;
    /**
     * Text fields inside the current rate editor. They are reassigned each time the editor opens
     * and read when it is submitted.
     */
    private EditText numberEdit, numberWeightEdit;
    /**
     * When the reply popup closes, this waits 100 ms before clearing focus and hiding the soft
     * keyboard, giving the popup time to close first. It posts on handler1 so onDestroy can cancel
     * it.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            handler1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View v = getWindow().peekDecorView();
                    if (null != v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }, 100L);
        }
    };

    /**
     * PermissionUtils calls this once a runtime permission is granted. For request code 100 it
     * only asks the user to tap the dial action again; it does not repeat the action.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(SinglePlanOrNodeProgressDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

    /**
     * Runs on the main thread and shows the share dialog after the icon download thread posts
     * message 4626. msg.obj holds the downloaded bitmap, or null when the download failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    // The outer try also catches the NullPointerException raised when a null
                    // bitmap is recycled, so a failed download still ends quietly once the
                    // fallback dialog is up.
                    try {
                        // Restores the default loading text, which was changed to 分享启动中 before the
                        // download, and then hides the loading dialog.
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        // If building the dialog with the downloaded bitmap throws, the same share
                        // dialog is built with the launcher icon instead.
                        try {
                            new ShareUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "http://m.sample-portal.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, shareIco,
                                    (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "http://m.sample-portal.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //<editor-fold desc="生命周期">
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        // A cspId of 0 means the caller identified the node by its erpId string. getData and task
        // creation then send erpId instead.
        if (cspId == 0)
            erpId = getIntent().getStringExtra("erpId");
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        mNodeBroad = new ProgressDetailsBroad();
        // The receiver listens for six actions sent by the tab fragments and the follow-up
        // screens. ProgressDetailsBroad shows what each one does.
        IntentFilter mFilter = new IntentFilter("scrollY");
        mFilter.addAction("FollowCount");
        mFilter.addAction("WorkerCount");
        mFilter.addAction("SinglePlanOrNodeDetailsActivity");
        mFilter.addAction("FollowDetailsMoreFind");
        mFilter.addAction("FollowDetailsMoreReply");
        BRConstants.registerReceiver(this, mNodeBroad, mFilter);// 注册广播
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))// 设置标题名称
            setTitleContent(getIntent().getStringExtra("title"));

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The status picker is stretched to the full screen width and docked at the bottom edge,
        // so it appears as a bottom sheet.
        nodeStatusDialog = new Dialog(this, R.style.InputDialogStyle);
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = nodeStatusDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels; //宽度
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0; //新位置X坐标
        lp.y = 0; //新位置Y坐标
        nodeStatusDialog.getWindow().setAttributes(lp);

        // Order matters. initView must find the views before builderInput creates the popup and
        // _mSwitchBottomButton hides the report button, and all three must run before any response
        // arrives.
        initView();
        builderInput();
        _mSwitchBottomButton();
        setLoadingDiaLog(true);
        // The first request (tag 6194) only fetches the full node name. On success the name is
        // stored in preferences and getData is called, so the detail load always follows this
        // request.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + cspId + "&projectid=" + projectId, 6194, SinglePlanOrNodeProgressDetailsActivity.this);
    }

    /**
     * The bottom action bar shows only on the first tab. Swiping is disabled while the current
     * page is the worker tab, whose name contains 工人 but not 签到. The check reads the pager's
     * current item, not the tab argument.
     */
    @Override
    public void onTabSelected(Tab tab) {
        if (tab.getPosition() == 0) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        if (mTopList.get(mPager.getCurrentItem()).name.contains("工人") && !mTopList.get(mPager.getCurrentItem()).name.contains("签到"))
            mPager.setCanScrollble(false);
        else
            mPager.setCanScrollble(true);
    }

    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Central response router. Each request passes a tag, and the matching branch parses the
     * result, so a new request needs a new tag and a new branch. The loading dialog is hidden
     * first for every tag.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The image upload has finished. Its response becomes photoList, and the saved content and
        // persons are posted through uploadData.
        if (tag == 20840) {
            sumbittype = true;
            uploadData(result, content, person);
        } else if (tag == 732) {
            mSwipeRefreshLayout.setRefreshing(false);// 停止刷新
            setContent(result);
            if (mFragmentList.size() == 0) {
                mTopList.add(new EnhanceTab(" 动态 "));
                // The tab set depends on whether the node has a purchase category and whether the
                // user is a customer (userType 3). An internal user on a node with a category gets
                // six tabs: 动态, 申购, 工人, 工人签到, 附件, 更多. A customer on a node without one gets three:
                // 动态, 附件, 更多.
                if (!TextUtils.isEmpty(bigCategory)) {
                    if (userType == 3) { // 判定如果是客户身份则加载相关内容
                        mTopList.add(new EnhanceTab(" 申购 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    } else {
                        mTopList.add(new EnhanceTab(" 申购 "));
                        mTopList.add(new EnhanceTab(" 工人 "));
                        mTopList.add(new EnhanceTab(" 工人签到 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    }
                } else {
                    if (userType == 3) {
                        mTopList.add(new EnhanceTab(" 附件 "));
                    } else {
                        mTopList.add(new EnhanceTab(" 工人 "));
                        mTopList.add(new EnhanceTab(" 工人签到 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    }
                }
                mTopList.add(new EnhanceTab(" 更多 "));
                mEnhanceTabLayout.addTab(mTopList);
                // initFragment maps each tab name to its fragment, so the names added above must
                // match the strings it compares against, surrounding spaces included.
                initFragment(result);

                // Internal users (userType 0 or 1) on a standard follow-up node also fetch the
                // custom report list (tag 9785) to find the statistics report id. isEx is 1 only
                // for userType 1.
                if ((userType == 0 || userType == 1) && templateTypeIdTwo > 0) {
                    _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") + ".sample-portal.example") + "/ajaxHandle/synchronization" +
                                    "/JCallBackSynchronizationHandler.ashx?action=reportList&uid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId")
                                    + "&ucompany=" + com.mobile.cloudcubic.utils.PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo")
                                    + "&isEx=" + (userType == 1 ? 1 : 0)
                            , 9785, this);
                }
            }
            // Runs after every detail response, first load or refresh, so attachments, the node
            // tree and the tab fragments reload along with the header.
            childData();
        } else if (tag == 358) {
            // The 358 and 359 replies are not parsed here. The raw JSON is broadcast to whichever
            // receiver listens for that action.
            sendBroadcast(new Intent("project_node_more_info").putExtra("result", result));
        } else if (tag == 359) {
            sendBroadcast(new Intent("project_customer_finance_info").putExtra("result", result));
        } else if (tag == 357) {
            setFileContent(result);
        } else if (tag == 355) {
            initDatas(result);
        } else if (tag == 20872) {
            // Node deleted. Screens listening for ProgressFragmentReceiver are told to refresh
            // before the result message is shown.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(SinglePlanOrNodeProgressDetailsActivity.this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else
                ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 5717) {// 提交跟进回复
            // Reply posted. The details are reloaded, sending is re-enabled, the input's images
            // are cleared, the follow-up tab is told to reload from the top, and the reply popup
            // is closed.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                sumbittype = true;
                // 重置界面
                inputView.hideGraphic();
                sendBroadcast(new Intent("project_node_follow").putExtra("isDown", 1));
                popupWindow.dismiss();
                ToastUtils.showShortCenterToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else
                DialogBox.alert(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 9785) {
            initCustomReportDatas(result);
        } else if (tag == 6501) {// 分享数据 汇总
            // Share info loaded. The icon is downloaded on a worker thread because a network fetch
            // cannot run on the main thread, and the result is handed to mHandler as message 4626.
            // On any exception the message is still sent without a bitmap, so the loading dialog
            // closes and sharing continues.
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonObj.getString("data"));
                shareTitle = jsonData.getString("shareTitle");
                shareContent = jsonData.getString("shareContent");
                shareIco = jsonData.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else
                ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
        } else if (tag == 5682) {
            // Status-change result. The picker closes and the details reload whatever the returned
            // status is, and three refresh actions are broadcast so that list screens update too.
            nodeStatusDialog.dismiss();
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            getData();
            String[] mNeedActs = new String[]{"refreshProgressPlan", "refreshProjectDynamic",
                    "refreshDynamic"};
            BRConstants.sendBroadcastActivity(this, mNeedActs, true);
        } else if (tag == 294) {// 推送到任务中心
            // Task-generation result. Success and failure differ only in how the message is shown.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                DialogBox.alert(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else
                ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 5683) {// 收藏
            // Shared by collect/uncollect and by the two template edits in onActivityResult. On
            // success the details reload, so isCollect and the template ids are current.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                DialogBox.alert(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
                getData();
            } else
                ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 19) {// 完工率提交
            // Completion-rate result. On success the details reload, which updates currCompPercent
            // and the ring, and the editor closes. On failure the editor stays open for another
            // try.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
                getData();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } else
                ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 6194) {// 根据参数获取节点 "projectId、cspId"
            // Node-name lookup from onCreate. A failed status stops here with an alert, and
            // getData is not called, so the details never load.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", JSON.parseObject(jsonIsTrue.getString("data")).getString("nodeName"));
                getData();
            } else
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        mSwipeRefreshLayout.setRefreshing(false);
        if (tag == 20840)
            sumbittype = true;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_new_single_plan_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "单项计划详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * First title-bar icon. Users allowed to create nodes (isCreate 1) get the add-node screen,
     * everyone else gets sharing, matching the icons that setContent chooses.
     */
    @Override
    protected void onIntentClick(View v) {
        if (isCreate == 1) {
            Intent mIntent = new Intent(this, AddedProjectNodeActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("projectName", cspName);
            mIntent.putExtra("isAddWorker", isAddworker);// 创建节点是否添加下级节点(即子节点)
            mIntent.putExtra("csId", cspId);
            startActivity(mIntent);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid=" + projectId + "&cspId=" + cspId, 6501, this);
        }

    }

    /**
     * Second title-bar icon. It is given an image only when isCreate is 1, and it starts the share
     * flow (tag 6501).
     */
    @Override
    protected void onIntentClick1(View v) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid=" + projectId + "&cspId=" + cspId, 6501, this);
    }

    /**
     * Clears the node name that onCreate's first request stored, so a later screen does not read
     * this node's name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNodeBroad);// 销毁广播
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");// 清空当前节点名称
    }
    //</editor-fold>

    private String erpId;
    /**
     * Node name from the detail response, passed as projectName to the add-node screen.
     */
    private String cspName;

    /**
     * Loads the node details (tag 732) by cspId, or by erpId when the screen was opened without a
     * cspId.
     */
    private void getData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=";
        if (cspId == 0) {
            _Volley().volleyRequest_GET(url + erpId, 732, this);
        } else {
            _Volley().volleyRequest_GET(url + cspId, 732, SinglePlanOrNodeProgressDetailsActivity.this);
        }
    }

    /**
     * 获取子菜单
     */
    private void childData() {
        // Attachment list, page 1 with the configured page size. setFileContent handles the reply
        // (tag 357).
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectimg&id=" + cspId,
                1, Config.pageSize, 357, this);
        // Node tree for the parent and child section, parsed by initDatas (tag 355).
        if (cspId == 0)
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid=" + projectId + "&cspId=0", 355, this);
        else
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=allnode&projectid=" + projectId + "&cspId=" + cspId, 355, this);
        // 发送广播
        sendBroadcast(new Intent("project_purchase_info"));// 申购
        // Each broadcast names one tab's reload action. The fragments are reached only through
        // these actions and are never called directly from here.
        sendBroadcast(new Intent("project_worker_info"));// 工人
        sendBroadcast(new Intent("project_sign_file_info"));// 签到
        sendBroadcast(new Intent("project_node_file_info"));// 附件
        // 更多
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectmore&id=" + cspId,
                1, Config.pageSize, 358, this);
    }

    /******************************************** 初始化控件 ********************************************/
    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Pull-to-refresh reloads the details and also tells the follow-up tab to reload from the
        // top (isDown 1).
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData();
                sendBroadcast(new Intent("project_node_follow").putExtra("isDown", 1));
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.wuse38, R.color.colorAccent, R.color.colorCo, R.color.colorRed);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
                // Once the bar collapses even slightly, a downward swipe scrolls content instead
                // of starting a refresh.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Pager swipes update the tab strip, and setupWithViewPager links tab taps back to the
        // pager, keeping the two in step.
        mPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);// 设置布局
        device_info = (TextView) findViewById(R.id.order_info);  // 节点完工 或 开工
        device_info.setOnClickListener(this);
        nodeName = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annulusView = (ProgressNodeAnnulusView) findViewById(R.id.completion_rate_annulusView);
        mFrameWorkView = (ListViewScroll) findViewById(R.id.framework_view);
        mExpandView = (MyExpandListView) findViewById(R.id.expand_listview);
        // The adapter holds the lists field itself. setContent must refill that same list and call
        // notifyDataSetChanged rather than assign a new list.
        mAdapter = new ProgressExpandAdapter(this, mExpandView, lists, projectId);
        mExpandView.setAdapter(mAdapter);
        mExpandView.setFocusable(false);
        // 附件
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);  //  共 20 张
        mGridView = (GridView) findViewById(R.id.annex_grid);
        parentName2 = (TextView) findViewById(R.id.parent_name2);
        parentName3 = (TextView) findViewById(R.id.parent_name3);
        parentName3.setOnClickListener(this);
        findViewById(R.id.completion_rate_linear).setOnClickListener(this); // 设置完工率
        findViewById(R.id.find_extension).setOnClickListener(this); // 进度延期
        findViewById(R.id.find_acceptance_tx).setOnClickListener(this); // 验收
        findViewById(R.id.find_news).setOnClickListener(this); // 知识
        findViewById(R.id.find_materials_tx).setOnClickListener(this); // 关联辅材
        findViewById(R.id.find_framework).setOnClickListener(this); // 父节点
        findViewById(R.id.find_framework_child).setOnClickListener(this); // 子节点
        // 底部按钮
        mMoreLinear = (LinearLayout) findViewById(R.id.more_linear);
        mTurnEffectiveLinear = (LinearLayout) findViewById(R.id.turn_effective_linear);
        mReportTx = (TextView) findViewById(R.id.report_tx);
        mFollowUpTx = (TextView) findViewById(R.id.follow_up_tx);
        mMoreLinear.setOnClickListener(this);
        mTurnEffectiveLinear.setOnClickListener(this);
        mReportTx.setOnClickListener(this);
        mFollowUpTx.setOnClickListener(this);
    }

    /**
     * The report button starts hidden. setContent shows it only for standard follow-up nodes.
     */
    private void _mSwitchBottomButton() {
        mReportTx.setVisibility(View.GONE);
    }

    /**
     * Walks the tab names in order and appends the matching fragment, so fragment i belongs to tab
     * i. A name with no branch adds nothing, which shifts every later page against its tab. The
     * offscreen limit equals the tab count, so the pager keeps every page alive when the user
     * moves away.
     */
    private void initFragment(String result) {
        for (int i = 0; i < mTopList.size(); i++) {
            if (mTopList.get(i).name.equals(" 动态 ")) {
                mFragmentList.add(SinglePlanDetailsFollowUpFragment.newInstance(cspId, projectId));
            } else if (mTopList.get(i).name.equals(" 申购 ")) {
                mFragmentList.add(PurchaseFragment.newInstance(cspId, projectId, bigCategory, mCompanyCode));
            } else if (mTopList.get(i).name.equals(" 工人 ")) {  // 得到工人详情
                mFragmentList.add(SinglePlanManHourMainFragment.newInstance(cspId, projectId));
            } else if (mTopList.get(i).name.equals(" 工人签到 ")) {   // 工人签到
                mFragmentList.add(SignManhourDetailsFragment.newInstance(cspId));
            } else if (mTopList.get(i).name.equals(" 附件 ")) {   // 附件
                mFragmentList.add(EnclosureFragment.newInstance(cspId));
            } else if (mTopList.get(i).name.equals(" 更多 ")) {   // 其他
                mFragmentList.add(SinglePlanDetailsMoreFragment.newInstance(cspId, projectId));
            }
        }
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    /**
     * Parses the detail response into fields and header views. A non-200 status shows an alert
     * instead and leaves every field unchanged.
     */
    private void setContent(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonData = jsonIsTrue.getJSONObject("data");
            cspId = jsonData.getIntValue("id");
            projectId = jsonData.getIntValue("projectId");
            projectName = jsonData.getString("projectName");
            cspName = jsonData.getString("name");
            isAddworker = jsonData.getIntValue("isAddworker");
            //save projectName address
            try {
                Config.setCameraProjectAddress(this, projectName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            delayId = jsonData.getIntValue("delayId");
            // A positive delayId shows the delay badge. builder() must run before the delay texts
            // are set, because it creates the TextViews they are written into; it also replaces
            // any earlier delay dialog.
            if (delayId > 0) {
                findViewById(R.id.find_extension).setVisibility(View.VISIBLE);
                builder();
                ((TextView) findViewById(R.id.extension_tx)).setText("延期" + jsonData.getIntValue("days") + "天");
                delayNumber.setText("节点延期(共" + jsonData.getIntValue("days") + "天)");
                startTime.setText(jsonData.getString("delayBeginTime"));
                createTime.setText("计划：" + jsonData.getString("plansToStart") + " 至 " + jsonData.getString("plannedCompletion"));
                beginTime.setText("计划：" + jsonData.getString("afterDelayRangeStr"));
            } else {
                findViewById(R.id.find_extension).setVisibility(View.GONE);
            }
            isShowStr = jsonData.getIntValue("isShowStr");
            mCompanyCode = jsonData.getString("companyCode");
            isCollect = jsonData.getIntValue("isCollect");// 0 未收藏 1 是收藏
            renWuId = jsonData.getIntValue("renWuId");// 任务ID =0查看默认 否则是查看任务详情
            userType = jsonData.getIntValue("userType"); // 3是客户
            bigCategory = jsonData.getString("bigCategory");// 申购页面
            isConfirm = jsonData.getIntValue("isConfirm");
            bigcategoryIds = jsonData.getString("bigcategoryIds");
            applyInfo = jsonData.getIntValue("applyInfo");
            AcceptanceBtn = jsonData.getIntValue("AcceptanceBtn");
            isOnlyNbSee = jsonData.getIntValue("isOnlyNbSee");
            templateTypeIdTwo = jsonData.getIntValue("templateTypeIdTwo"); // 正整数是标准跟进
            templateTypeId = jsonData.getIntValue("templateTypeId");
            erpCspID = jsonData.getIntValue("erpCspID");

            // 判定是否显示父节点
            if (isShowStr > 0) {
                findViewById(R.id.find_framework).setVisibility(View.VISIBLE);
                mFrameWorkView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.find_framework).setVisibility(View.GONE);
                mFrameWorkView.setVisibility(View.GONE);
            }
            // 判定是否显示验收
            if (jsonData.getIntValue("isHiden") == 0) {
                // For a visible acceptance entry, AcceptanceBtn 1 labels it as applying and any
                // other value as viewing. The find_acceptance_tx case in onClick follows the same
                // split.
                if (AcceptanceBtn == 1) {
                    ((TextView) findViewById(R.id.acceptance_tx)).setText("申请验收");
                } else
                    ((TextView) findViewById(R.id.acceptance_tx)).setText("查看验收");
                findViewById(R.id.find_acceptance_tx).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.acceptance_hint_tx)).setText("部分通过");
            } else {
                findViewById(R.id.find_acceptance_tx).setVisibility(View.GONE);
            }
            if (jsonData.getIntValue("isshowgoodslist") == 1) {
                findViewById(R.id.find_materials_tx).setVisibility(View.VISIBLE);// 关联辅材
            } else
                findViewById(R.id.find_materials_tx).setVisibility(View.GONE);// 关联辅材

            // 单项计划知识页面链接处理
            newsInfo = jsonData.getIntValue("newsInfo");
            wiKiLink = jsonData.getString("wiKiLink");
            // The knowledge entry is hidden only when there is neither an article id nor a wiki
            // link. When both exist, onClick prefers the link.
            if (newsInfo == 0 && TextUtils.isEmpty(wiKiLink)) {
                findViewById(R.id.find_news).setVisibility(View.GONE);
            } else
                findViewById(R.id.find_news).setVisibility(View.VISIBLE);

            // Standard follow-up nodes show the report button and relabel the follow-up button. A
            // disableNormalMark of 1 then hides the report button again, so that check must stay
            // after this one.
            if (templateTypeIdTwo > 0) {
                mReportTx.setVisibility(View.VISIBLE);
                mFollowUpTx.setText("标准跟进");
            } else {
                mFollowUpTx.setText("跟进");
            }

            if (jsonData.getIntValue("disableNormalMark") == 1)
                mReportTx.setVisibility(View.GONE);
            // Customers always see the plain 跟进 label and only a share icon. isCreate is read only
            // for other users, so for customers it keeps its previous value, which is 0 on first
            // load.
            if (userType == 3) {
                mFollowUpTx.setText("跟进");
                setOperationImage(R.mipmap.icon_all_share);
                setOperationImage1(0);
            } else {
                isCreate = jsonData.getIntValue("isCreate");
                if (isCreate == 1) {
                    setOperationImage(R.mipmap.icon_all_add);
                    setOperationImage1(R.mipmap.icon_all_share);
                } else {
                    setOperationImage(R.mipmap.icon_all_share);
                    setOperationImage1(0);
                }
            }

            // 特定条件下隐藏完工按钮
            if (ProjectDisUtils.getHaierCondition() == 1) {
                mTurnEffectiveLinear.setVisibility(View.GONE);
                mFollowUpTx.setVisibility(View.VISIBLE);
            }
            // Opened from a QR scan (scancodeIntent 1) by a worker, the screen jumps straight to
            // the sign-in list for this node. This runs on every detail response, refreshes
            // included.
            if (scancodeIntent == 1 && jsonData.getString("isWorker").equals("1")) { // 当前登录人为工人 判定当前跳跃到签到页面
                Intent ManHourSign = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, SignManhourListActivity.class);
                ManHourSign.putExtra("cspId", cspId);
                ManHourSign.putExtra("isWorker", jsonData.getString("isWorker"));
                ManHourSign.putExtra("scancodeIntent", scancodeIntent);
                startActivity(ManHourSign);
            }

            isConstructioningStr = jsonData.getString("isConstructioningStr");// 返回当前id对应的开工状态 已完工 施工中 未开工
            // 设置左上角 完工状态 颜色
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);// 设置矩形 无填充 有边框颜色
            // The badge uses a stroke-only shape whose border and text take one colour per status.
            // isNodeStart becomes 1 only in the not-started case. The bottom label follows the
            // status: 已完工 stays 已完工, 施工中 offers 完工, and anything else offers 开工.
            try {
                GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                myGrad.setColor(Color.TRANSPARENT);
                String statusColor = "";
                if (isConstructioningStr.equals("已完工")) {
                    isNodeStart = 0;
                    statusColor = "9E9E9E";
                    ((TextView) findViewById(R.id.turn_effective_tx)).setText("已完工");
                } else if (isConstructioningStr.equals("施工中")) {
                    isNodeStart = 0;
                    statusColor = "1F79FF";
                    ((TextView) findViewById(R.id.turn_effective_tx)).setText("完工");
                } else {
                    isNodeStart = 1;
                    statusColor = "FF3D3E";
                    ((TextView) findViewById(R.id.turn_effective_tx)).setText("开工");
                }
                myGrad.setStroke(1, Color.parseColor("#" + statusColor));
                device_info.setTextColor(Color.parseColor("#" + statusColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            device_info.setText(" " + jsonData.getString("isConstructioningStr") + " ");
            nodeName.setText(jsonData.getString("name"));
            // Detail rows are rebuilt from scratch on each load. With no planned start, the plan
            // row shows only the day count, for example "  共5天". The actual row joins the two
            // actual dates with 至 without any such check.
            detailsLinear.removeAllViews();
            String plansToStart = jsonData.getString("plansToStart");
            String plannedCompletion = jsonData.getString("plannedCompletion");
            String actualStart = jsonData.getString("actualStart");
            String practicalCompletion = jsonData.getString("practicalCompletion");
            String cspMark = jsonData.getString("cspMark");
            detailsLinear.addView(getDetailsGroup(this, "计划：", (TextUtils.isEmpty(plansToStart) ? "" : plansToStart + " 至 " + plannedCompletion) + "  共" + jsonData.getString("planDays") + "天"));
            detailsLinear.addView(getLinesView(this, 8));
            detailsLinear.addView(getDetailsGroup(this, "实际：", actualStart + " 至 " + practicalCompletion));
            detailsLinear.addView(getLinesView(this, 8));
            detailsLinear.addView(getDetailsGroup(this, "描述：", TextUtils.isEmpty(cspMark) ? "暂无内容" : cspMark));
            String realCompletionRate = jsonData.getString("realCompletionRate");
            // The rate string is cut at its % sign, so "45.50%" gives 45.5 and the ring gets
            // 0.455. A string without % leaves currCompPercent at its previous value, and an
            // unparsable number resets it to 0. The label drops ".00", so "60.00%" shows as "60%".
            if (!TextUtils.isEmpty(realCompletionRate) && realCompletionRate.contains("%")) {
                try {
                    currCompPercent = Double.parseDouble(realCompletionRate.substring(0, realCompletionRate.indexOf("%")));
                } catch (Exception e) {
                    currCompPercent = 0;
                }
            }
            currComWeight = jsonData.getString("weight");//权重
            isOpenWeight = jsonData.getIntValue("isOpenWeight");
            annulusView.setPercentage(currCompPercent / 100);
            ((TextView) findViewById(R.id.completion_rate_tx)).setText(realCompletionRate.replace(".00", ""));
            parentName2.setText(jsonData.getString("personliable"));
            readList.clear();
            JSONArray visibleArray = jsonData.getJSONArray("workerUsersRows");
            // Participants label: none shows 未指定, one shows that name, two are joined with 、, and
            // three or more show the first two names followed by "...".
            for (int i = 0; i < visibleArray.size(); i++) {
                JSONObject obj = visibleArray.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = obj.getString("workUsersName");
                copyPeople.headUrl = obj.getString("joinUsersAvatar");
                readList.add(copyPeople);
            }
            if (readList.size() == 0)
                parentName3.setText("未指定");
            else if (readList.size() == 1) {
                parentName3.setText(readList.get(0).name);
            } else if (readList.size() == 2) {
                parentName3.setText(readList.get(0).name + "、" + readList.get(1).name);
            } else {
                parentName3.setText(readList.get(0).name + "、" + readList.get(1).name + "...");
            }

            /**
             * 标准跟进模块
             */
            JSONArray typerows = JSON.parseArray(jsonData.getString("typeRows"));
            // Standard follow-up types, rebuilt on each load. follow_up_tx opens the editor
            // directly when there is a single type, or lists all types when there are several.
            typeRows.clear();
            if (typerows != null) {
                for (int k = 0; k < typerows.size(); k++) {
                    JSONObject mFlowobj = JSON.parseObject(typerows.get(k).toString());
                    if (mFlowobj != null) {
                        AllTitleBar entity = new AllTitleBar();
                        entity.id = mFlowobj.getIntValue("id");
                        entity.name = mFlowobj.getString("name");
                        typeRows.add(entity);
                    }
                }
            }

            // Child-node groups, each carrying its own nested rows from chilNoeRow. A missing
            // newRows leaves the list empty.
            lists.clear();
            JSONArray rows = JSON.parseArray(jsonData.getString("newRows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj1 = rows.getJSONObject(i);
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = obj1.getIntValue("id");
                    bean.status = obj1.getIntValue("status");
                    bean.name = obj1.getString("name");
                    bean.exception = obj1.getString("exception");
                    bean.exceptionColor = obj1.getString("exceptionColor");
                    bean.chilCount = obj1.getIntValue("chilNodeCount");
                    bean.chilRows = new ArrayList<ChildNode>();
                    JSONArray array1 = obj1.getJSONArray("chilNoeRow");
                    if (array1 != null) {
                        for (int j = 0; j < array1.size(); j++) {
                            ChildNode node = new ChildNode();
                            JSONObject obj2 = array1.getJSONObject(j);
                            node.id = obj2.getIntValue("id");
                            node.name = obj2.getString("name");
                            node.exception = obj2.getString("exception");
                            node.exceptionColor = obj2.getString("exceptionColor");
                            node.status = obj2.getIntValue("status");
                            node.chilCount = obj2.getIntValue("chilNodeCount");
                            bean.chilRows.add(node);
                        }
                    }
                    lists.add(bean);
                }
            }
            mAdapter.notifyDataSetChanged();
            // After each load the child list is expanded when it has entries and collapsed when it
            // is empty. The count in the label comes from lists, for example "关闭子节点  (3)".
            if (lists.size() > 0) {
                frameChildStatus = 1;
                findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                ((TextView) findViewById(R.id.child_tx)).setText("关闭子节点  (" + lists.size() + ")");
                mExpandView.setVisibility(View.VISIBLE);
            } else {
                frameChildStatus = 0;
                findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                ((TextView) findViewById(R.id.child_tx)).setText("查看子节点  (" + lists.size() + ")");
                mExpandView.setVisibility(View.GONE);
            }
        } else
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
    }

    /**
     * Collects pictures and documents from every attachment group into imageRows, pictures first
     * within each group, and turns each into a full file URL for one thumbnail strip.
     */
    private void setFileContent(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonData = jsonIsTrue.getJSONObject("data");
            imageRows.clear();
            JSONArray newRows = jsonData.getJSONArray("attmentList");
            if (newRows != null) {
                for (int k = 0; k < newRows.size(); k++) {
                    JSONObject objk = JSON.parseObject(newRows.get(k).toString());
                    if (objk != null) {
                        JSONArray picList = objk.getJSONArray("picList");
                        if (picList != null) {
                            for (int i = 0; i < picList.size(); i++) {
                                JSONObject obj = JSON.parseObject(picList.get(i).toString());
                                if (obj != null) {
                                    PicsItems entity = new PicsItems();
                                    entity.setImg_url(Utils.getImageFileUrl(obj.getString("url").trim()));
                                    imageRows.add(entity);
                                }
                            }
                        }
                        JSONArray docList = objk.getJSONArray("docList");
                        if (docList != null) {
                            for (int i = 0; i < docList.size(); i++) {
                                JSONObject obj = JSON.parseObject(docList.get(i).toString());
                                if (obj != null) {
                                    PicsItems entity = new PicsItems();
                                    entity.setImg_url(Utils.getImageFileUrl(obj.getString("url").trim()));
                                    imageRows.add(entity);
                                }
                            }
                        }
                    }
                }
            }

            // With three or more attachments, annex_bg_view and annex_rela are shown as well; with
            // one or two they are hidden.
            if (imageRows != null && imageRows.size() > 0) {
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                // Grid width is set so all items sit in one row. When the count is a multiple of
                // 3, the tier width applies: with a 1080 px base and 25 dp = 75 px, 6 items give
                // 2×1080 − 6×75 = 1710. Any other count is overridden to base/3 per item: 5 items
                // give 360×5 − 375 = 1425.
                LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                int dynamicWidth = DynamicView.dynamicWidth(this);
                int width = 0;
                if (imageRows.size() <= 3) {
                    width = (1 * dynamicWidth) - (imageRows.size() * Utils.dp2px(this, 25));
                } else if (imageRows.size() <= 6) {
                    width = (2 * dynamicWidth) - (imageRows.size() * Utils.dp2px(this, 25));
                } else if (imageRows.size() <= 9) {
                    width = (3 * dynamicWidth) - (imageRows.size() * Utils.dp2px(this, 25));
                } else {
                    width = (4 * dynamicWidth) - (imageRows.size() * Utils.dp2px(this, 25));
                }
                if (imageRows.size() % 3 != 0) {
                    width = (DynamicView.dynamicWidth(this) / 3 * imageRows.size()) - (imageRows.size() * Utils.dp2px(this, 25));
                }
                paran.width = width;
                paran.height = LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(paran);// 将设置好的布局参数应用到控件中
                // One column per item lays every thumbnail out in a single row. Item clicks go to
                // this activity's onItemClick.
                mGridView.setNumColumns(imageRows.size());// 该值将改变自动填充的gridview的长度
                mGridView.setHorizontalSpacing(10);// 水平间隔
                mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                mGridView.setOnItemClickListener(this);
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
        } else
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
    }

    /**
     * Builds the parent/child tree from flat rows linked by id and pid and installs a new tree
     * adapter. The parent section is reset to collapsed on each load, whatever its state before.
     */
    private void initDatas(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            List<FrameWork> mDatas = new ArrayList<FrameWork>();
            String underArr = JSON.parseObject(jsonIsTrue.getString("data")).getString("rows");
            JSONArray row = JSON.parseArray(underArr);
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        FrameWork entity = new FrameWork();
                        entity.setId(obj.getIntValue("id"));
                        entity.setpId(obj.getIntValue("pid"));
                        MemberInfo entityInfo = new MemberInfo();
                        entityInfo.name = obj.getString("name");
                        entity.setInfo(entityInfo);
                        mDatas.add(entity);
                    }
                }
            }
            try {
                // 父节点列表默认收起
                frameParentStatus = 0;
                findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                ((TextView) findViewById(R.id.parent_tx)).setText("查看父节点");
                mFrameWorkView.setVisibility(View.GONE);
                TreeListViewAdapter mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mFrameWorkView, this, mDatas, 10);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // Tapping any node with a non-zero parent id opens another instance of
                        // this screen for that node. Nodes with pid 0 do nothing when tapped.
                        if (node.getpId() != 0) {
                            Intent intent = new Intent();
                            intent.setClass(SinglePlanOrNodeProgressDetailsActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", node.getId());
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    }
                });
                mFrameWorkView.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }
    }

    /**
     * Attachment URLs shown in the thumbnail strip. setFileContent clears and refills the list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();

    /******************************************** 选择完工状态 ********************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_info: // 状态对话框
                // The status picker opens unless the app package type is 13. The dialog is shown
                // first and its content set afterwards, each time from a newly inflated layout.
                if (ProjectDisUtils.getAppPackType() != 13) {
                    nodeStatusDialog.show();
                    final View alertStatus = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_edit_progress_status_window, null);
                    View complementView = alertStatus.findViewById(R.id.complement_status);
                    View constructionView = alertStatus.findViewById(R.id.construction_status);
                    View unstartView = alertStatus.findViewById(R.id.unstart_status);
                    TextView complement_tx = (TextView) alertStatus.findViewById(R.id.complement_tx);
                    // Preselects the current status: 未开工 gives 0, 已完工 gives 2, anything else gives
                    // 1. The three option views then overwrite isSelectView, and the config_tx
                    // case checks the choice against the current status.
                    if (isConstructioningStr.equals("未开工")) {
                        isSelectView = 0;
                        alertStatus.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else if (isConstructioningStr.equals("已完工")) {
                        isSelectView = 2;
                        alertStatus.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else {
                        isSelectView = 1;
                        alertStatus.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    }
                    // 特定公司显示为已完工并验收通过
                    if (!TextUtils.isEmpty(mCompanyCode) && mCompanyCode.equals("NBZS")) {
                        complement_tx.setText("已完工并验收通过");
                    }
                    complementView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isSelectView = 2;
                            alertStatus.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                            alertStatus.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                            alertStatus.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        }
                    });
                    constructionView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isSelectView = 1;
                            alertStatus.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                            alertStatus.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                            alertStatus.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        }
                    });
                    unstartView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isSelectView = 0;
                            alertStatus.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                            alertStatus.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                            alertStatus.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        }
                    });
                    // The confirm button routes to this activity's onClick, in the config_tx case.
                    alertStatus.findViewById(R.id.config_tx).setOnClickListener(this);
                    nodeStatusDialog.setContentView(alertStatus);
                    nodeStatusDialog.setCancelable(true);
                    nodeStatusDialog.setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.more_linear:
                // The more menu is rebuilt on every tap, so its items reflect the latest flags. It
                // cannot be dismissed by touching outside.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                actionSheetDialog.addSheetItem("回到项目动态", SheetItemColor.Grad, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent mIntent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ProjectSummaryNewActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mIntent.putExtra("projectId", projectId);
                        startActivity(mIntent);
                    }
                });
                // 判定是否是 内部成员、标准跟进 显示标准跟进统计
                if ((userType == 0 || userType == 1) && templateTypeIdTwo > 0 && !TextUtils.isEmpty(mReportUid)) {
                    actionSheetDialog.addSheetItem("标准跟进统计", SheetItemColor.Grad, new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ReportWebViewActivity.class)
                                    .putExtra("title", "标准跟进统计")
                                    .putExtra("path", Utils.getCompanyHost("https://"
                                            + SharePreferencesUtils.getBasePreferencesStr(SinglePlanOrNodeProgressDetailsActivity.this, "permission_params_companycode")
                                            + ".sample-portal.example") + "/login/appreport/customreport.aspx?id=" + mReportUid
                                            + "&ucompany=" + com.mobile.cloudcubic.utils.PermissionUtils.getSignPermission(SinglePlanOrNodeProgressDetailsActivity.this, "permission_params_main_branchOfficeInfo")
                                            + "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(SinglePlanOrNodeProgressDetailsActivity.this, "innerUserId")
                                            + "&scheduleProjectId=" + erpCspID
                                            + "&isEx=" + (userType == 1 ? 1 : 0)));
                        }
                    });
                }
                actionSheetDialog.addSheetItem("完工率", SheetItemColor.Grad, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setComplementPercent();
                    }
                });
                actionSheetDialog.addSheetItem("扫一扫", SheetItemColor.Grad, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, CaptuActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 11);// 单个扫描
                        inte.putExtra("data", data);
                        inte.putExtra("cspId", cspId);
                        startActivity(inte);
                    }
                });
                actionSheetDialog.addSheetItem("连续扫", SheetItemColor.Grad, new OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, CaptuActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 12);// 连续扫描
                        inte.putExtra("data", data);
                        inte.putExtra("cspId", cspId);
                        startActivity(inte);
                    }
                });
                // Task generation is offered only while no task exists yet (renWuId 0). Like
                // getData, it falls back to erpId when cspId is 0.
                if (renWuId == 0)
                    actionSheetDialog.addSheetItem("生成任务", SheetItemColor.Grad, new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            if (cspId == 0) {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + erpId, 294, SinglePlanOrNodeProgressDetailsActivity.this);
                            } else {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + cspId, 294, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }
                    });
                // Customers see neither the delay request nor the collect, edit and delete items.
                if (userType != 3)
                    actionSheetDialog.addSheetItem("节点延期", SheetItemColor.Grad, new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {// 延期申请单子
                            startActivity(new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ExtensionRequestActivity.class).putExtra("cspId", cspId).putExtra("projectId", projectId).putExtra("isNode", 1));
                        }
                    });
                if (userType != 3) {
                    // The label comes from isCollect when the menu opens, and the click checks
                    // isCollect again, so the request always matches the current state. Both
                    // requests reply with tag 5683, whose success reloads the details.
                    if (isCollect == 1) {
                        actionSheetDialog.addSheetItem("取消收藏", SheetItemColor.Grad, new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (isCollect == 1) {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                } else {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }
                        });
                    } else {
                        actionSheetDialog.addSheetItem("收藏", SheetItemColor.Grad, new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (isCollect == 1) {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                } else {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }
                        });
                    }
                    actionSheetDialog.addSheetItem("编辑", SheetItemColor.Grad, new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            Intent mIntent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddProjectNodeEditActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("projectId", projectId);
                            mIntent.putExtra("nodeId", cspId);
                            startActivity(mIntent);
                        }
                    });
                    // Deletion posts the node id as nodeidstr after a confirmation. The reply
                    // comes back as tag 20872.
                    actionSheetDialog.addSheetItem("删除", SheetItemColor.Grad, new OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {// 弹出 提示框
                            new AlertDialog(SinglePlanOrNodeProgressDetailsActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("删除后，该进度及节点设置将被清除，确定要删除该进度？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("nodeidstr", "" + cspId);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid=" + projectId, 20872, params, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                }
                actionSheetDialog.show();

                break;
            case R.id.turn_effective_linear:// 开工 / 完工
                // Start/finish button. Customers are refused, and a completed node only shows a
                // message. An in-progress node asks to finish (type=1), and any other status asks
                // to start (type=0). Both replies go to tag 5682.
                if (userType == 3) {
                    ToastUtils.showShortCenterToast(this, "暂无权限操作");
                } else {
                    if (isConstructioningStr.equals("已完工")) {
                        ToastUtils.showShortCenterToast(this, "当前节点已完工");
                    } else if (isConstructioningStr.equals("施工中")) {// 完工
                        new AlertDialog(this).builder().setMsg("您确定要完工吗？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        new AlertDialog(this).builder().setMsg("您确定要开工吗？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }
                break;
            // Report opens the same follow-up editor as the plain follow-up button, with identical
            // extras.
            case R.id.report_tx:// 汇报
                Intent inteup = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddedFollowUpActivity.class);
                inteup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inteup.putExtra("type", 0);
                inteup.putExtra("projectId", projectId);
                inteup.putExtra("isConfirm", isConfirm);
                inteup.putExtra("isOnlyNbSee", isOnlyNbSee);
                inteup.putExtra("isNodeStart", isNodeStart);
                inteup.putExtra("id", cspId);
                startActivity(inteup);
                break;
            case R.id.follow_up_tx:// 跟进
                // Standard follow-up. With exactly one type the editor opens for it directly;
                // otherwise a picker lists every type, and with no types the picker is empty.
                // finalI captures the loop index for each item's click handler.
                if (templateTypeIdTwo > 0) {// 标准跟进
                    try {
                        if (typeRows.size() == 1) {
                            Intent inte = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddFollowNewsActivity.class);
                            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            inte.putExtra("projectId", projectId);
                            inte.putExtra("cspid", cspId);
                            inte.putExtra("isConfirm", isConfirm);
                            inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                            inte.putExtra("isNodeStart", isNodeStart);
                            inte.putExtra("typeid", typeRows.get(0).id);
                            startActivity(inte);
                        } else {
                            ActionSheetDialog action = new ActionSheetDialog(this);
                            action.builder();
                            action.setTitle("请选择标准跟进");
                            action.setCancelable(true);
                            action.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < typeRows.size(); i++) {
                                final int finalI = i;
                                action.addSheetItem(typeRows.get(i).name, SheetItemColor.Blue, new OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        Intent inte = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddFollowNewsActivity.class);
                                        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        inte.putExtra("projectId", projectId);
                                        inte.putExtra("cspid", cspId);
                                        inte.putExtra("isConfirm", isConfirm);
                                        inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                                        inte.putExtra("isNodeStart", isNodeStart);
                                        inte.putExtra("typeid", typeRows.get(finalI).id);
                                        startActivity(inte);
                                    }
                                });
                            }
                            action.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent inte = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddedFollowUpActivity.class);
                    inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inte.putExtra("type", 0);
                    inte.putExtra("projectId", projectId);
                    inte.putExtra("isConfirm", isConfirm);
                    inte.putExtra("isOnlyNbSee", isOnlyNbSee);
                    inte.putExtra("isNodeStart", isNodeStart);
                    inte.putExtra("id", cspId);
                    startActivity(inte);
                }
                break;
            // OK button inside the delay dialog that builder() creates.
            case R.id.determine_btn:
                if (mDealy != null)
                    mDealy.dismiss();
                break;
            // The delay badge shows the existing dialog. If none exists yet, builder() only
            // creates it, so a second tap is needed to see it.
            case R.id.find_extension:
                if (mDealy != null)
                    mDealy.show();
                else
                    builder();
                break;
            case R.id.query_complement_percent:// 设置完工率
                int complementPercent = Utils.setInteger(numberEdit.getText().toString());
                // A parsed rate of 0 is refused. Without weighting the new rate must exceed the
                // current one: with a current 40, 40 is refused and 41 is sent. With weighting on
                // there is no lower bound, and the weight text is sent as well.
                if (complementPercent == 0) {
                    ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, "完工率不能为0");
                } else if (isOpenWeight == 0 && complementPercent <= currCompPercent) {
                    ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, "提交的完工率必须大于当前完工率");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("completionRate", complementPercent + "");
                    if (isOpenWeight == 1)
                        map.put("weight", "" + numberWeightEdit.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addcompletionrate&cspId=" + cspId, 19, map, SinglePlanOrNodeProgressDetailsActivity.this);
                }
                break;
            case R.id.config_tx:
                // Only forward moves reach the server: not started to in progress sends type=0,
                // and in progress to completed sends type=1. Picking the current status just
                // closes the picker. Backward moves, and skipping from not started to completed,
                // are refused with a message.
                if (isSelectView == 0) {
                    if (isConstructioningStr.equals("未开工"))
                        nodeStatusDialog.dismiss();
                    else {
                        DialogBox.alert(SinglePlanOrNodeProgressDetailsActivity.this, "该工程已经开工，不能再更改为未开工");
                    }
                } else if (isSelectView == 1) {
                    if (isConstructioningStr.equals("施工中"))
                        nodeStatusDialog.dismiss();
                    else if (isConstructioningStr.equals("已完工"))
                        ToastUtils.showShortCenterToast(this, "当前节点已完工，不可以修改为施工中状态");
                    else
                        new AlertDialog(this).builder().setMsg("您确定要开工吗？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                } else {
                    if (isConstructioningStr.equals("已完工"))
                        ToastUtils.showShortCenterToast(this, "当前节点已完工");
                    else if (isConstructioningStr.equals("未开工"))
                        ToastUtils.showShortCenterToast(this, "当前节点未开工，不可以修改为已完工状态");
                    else
                        new AlertDialog(this).builder().setMsg("您确定要完工吗？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                }
                break;
            case R.id.find_materials_tx: {// 辅材
                Intent intent1 = new Intent(this, AuxiliaryGenerateMaterialsActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("cspId", cspId);
                intent1.putExtra("bigcategoryIds", bigcategoryIds);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            }
            case R.id.completion_rate_linear: // 完工率
                setComplementPercent();
                break;
            case R.id.parent_name3:// 查看参与人员
                // Posted as a sticky event so it is still delivered when PeopleActivity registers
                // after it starts.
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(this, PeopleActivity.class);
                readIntent.putExtra("className", "参与人员");
                startActivity(readIntent);
                break;
            case R.id.find_acceptance_tx:// 验收

                // With AcceptanceBtn 1, the apply form opens when no application exists yet
                // (applyInfo 0); otherwise the existing application opens, its id passed under the
                // projectId extra. Other values open the standard acceptance list when a template
                // id is set, or the follow-up acceptance details.
                if (AcceptanceBtn == 1) {
                    if (applyInfo == 0) {// 未生成 页面 申请验收
                        startActivity(new Intent(this, ApplyAcceptanceActivity.class).putExtra("cspId", cspId));
                    } else {
                        startActivity(new Intent(this, AcceptanceDispatchDetailsActivity.class).putExtra("projectId", applyInfo));// 已申请验收id
                    }
                } else {
                    if (templateTypeId > 0) { // 0 默认逻辑 是大于0查看标准页面
                        Intent intent1 = new Intent(this, StandardAcceptanceListActivity.class);
                        intent1.putExtra("projectId", projectId);
                        intent1.putExtra("cspId", cspId);
                        intent1.putExtra("typeId", templateTypeId);// 模板id
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, AcceptanceFollowUpDeatilsActivity.class);
                        intent1.putExtra("projectId", projectId);
                        intent1.putExtra("id", cspId);
                        intent1.putExtra("type", 1);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.find_news:// 知识
                // The wiki link wins over the article id. With neither, the tap does nothing.
                if (!TextUtils.isEmpty(wiKiLink)) {
                    Intent intent1 = new Intent(this, SinglePlanFindNewsDetailsActivity.class);
                    intent1.putExtra("url", wiKiLink);
                    startActivity(intent1);
                } else if (newsInfo > 0) {
                    Intent intent1 = new Intent(this, AnnounceDetailActivity.class);
                    intent1.putExtra("id", newsInfo);
                    intent1.putExtra("title", "知识");
                    intent1.putExtra("typeId", 1);
                    startActivity(intent1);
                }
                break;
            case R.id.find_framework:// 父节点
                // The parent toggle changes state only while the parent header is visible, so a
                // hidden section cannot be toggled.
                if (frameParentStatus == 1) {
                    if (findViewById(R.id.find_framework).getVisibility() == View.VISIBLE) {
                        frameParentStatus = 0;
                        findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                        ((TextView) findViewById(R.id.parent_tx)).setText("查看父节点");
                        mFrameWorkView.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById(R.id.find_framework).getVisibility() == View.VISIBLE) {
                        frameParentStatus = 1;
                        findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                        ((TextView) findViewById(R.id.parent_tx)).setText("关闭父节点");
                        mFrameWorkView.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.find_framework_child: // 子节点
                // The child toggle flips state regardless of visibility, and its label keeps the
                // current child count.
                if (frameChildStatus == 1) {
                    frameChildStatus = 0;
                    findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                    ((TextView) findViewById(R.id.child_tx)).setText("查看子节点  (" + lists.size() + ")");
                    mExpandView.setVisibility(View.GONE);
                } else {
                    frameChildStatus = 1;
                    findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                    ((TextView) findViewById(R.id.child_tx)).setText("关闭子节点  (" + lists.size() + ")");
                    mExpandView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /*** 设置完工率 */
    private void setComplementPercent() {
        // Opens the rate editor with a new layout sized to 80% of the screen width. It is
        // pre-filled from currCompPercent, truncated (45.5 becomes 45), and from currComWeight.
        dialog.show();
        View editComplement = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
        dialog.setContentView(editComplement);
        WindowManager.LayoutParams par = dialog.getWindow().getAttributes();
        par.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        dialog.getWindow().setAttributes(par);
        SeekBar mProgressSeekbar = (SeekBar) editComplement.findViewById(R.id.progress_seekbar);// 完工率
        SeekBar mProgressWeightSeekbar = (SeekBar) editComplement.findViewById(R.id.progress_weight_seekbar);// 权重
        mProgressSeekbar.setOnSeekBarChangeListener(this);// 完工率
        mProgressWeightSeekbar.setOnSeekBarChangeListener(this);// 权重
        numberEdit = (EditText) editComplement.findViewById(R.id.number_complement_percent);
        numberWeightEdit = (EditText) editComplement.findViewById(R.id.number_weight_percent);
        Button queryBt = (Button) editComplement.findViewById(R.id.query_complement_percent);
        LinearLayout mIsWeightLinear = (LinearLayout) editComplement.findViewById(R.id.isweight_linear);
        TextView update_weight_tx = (TextView) editComplement.findViewById(R.id.update_weight_tx);
        numberEdit.setText("" + (int) currCompPercent);
        mProgressSeekbar.setProgress((int) currCompPercent);
        numberWeightEdit.setText(currComWeight);
        // The weight seek bar is set only when the weight text parses as an integer; otherwise the
        // exception is ignored and the bar keeps its default.
        try {
            mProgressWeightSeekbar.setProgress(Integer.valueOf(currComWeight));
        } catch (Exception e) {
        }
        // isOpenWeight 0 hides the whole weight row. A value of 1 shows the weight value but hides
        // its seek bar and marks it as not editable.
        if (isOpenWeight == 0) {
            mIsWeightLinear.setVisibility(View.GONE);
        } else if (isOpenWeight == 1) {
            update_weight_tx.setText("权重（不可编辑）");
            mProgressWeightSeekbar.setVisibility(View.GONE);
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText take the soft keyboard, and
        // the input mode asks for the keyboard to be visible when the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 先设置Flag
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Submitting goes through the query_complement_percent case in onClick, which reads the
        // numberEdit and numberWeightEdit fields assigned above.
        queryBt.setOnClickListener(this);
    }

    /*** 对话框  节点延期 */
    private void builder() {
        // Dialog 对话框
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        // Each call inflates a new delay dialog and rebinds delayNumber, startTime, createTime and
        // beginTime to its views, so the previous dialog's texts are no longer updated. The card
        // is 85% of the dynamic width.
        LinearLayout diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.determine_btn).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each seek bar mirrors its value into the matching text field. Any bar other than the
        // rate bar is treated as the weight bar.
        if (seekBar.getId() == R.id.progress_seekbar) {
            numberEdit.setText("" + progress);
        } else {
            numberWeightEdit.setText("" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    void builderInput() {
        // Creates the reply popup once. The FollowDetailsMoreReply broadcast shows it. It is
        // focusable so its EditText can take input, and closing it runs mDismissListener.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The follow-up helper sees every touch first. While the reply popup is showing, the
        // activity returns false and skips both inputView and normal dispatch. Otherwise inputView
        // observes the event before normal handling.
        if (customerDetailsFollowUpUtils != null)
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        if (popupWindow != null && popupWindow.isShowing())
            return false;
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 1536 and 1537 with code 293 change the standard follow-up category or the
        // acceptance template. Both reuse tag 5683, so the details reload on success.
        if (requestCode == 1536 && resultCode == 293) {// 改变标准跟进名称
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=editProjectCategory&categoryid=" + data.getIntExtra("id", 0) + "&cspid=" + cspId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
        } else if (requestCode == 1537 && resultCode == 293) {// 改变验收模板
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=editAcceptanceTemplate&templatetypeid=" + data.getIntExtra("id", 0) + "&cspid=" + cspId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
        } else {
            // Other results go to whichever input was opened last: the follow-up dialog helper
            // when isFollow is true, the reply InputView otherwise.
            if (isFollow) {
                if (customerDetailsFollowUpUtils != null)
                    customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            } else
                inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to inputView.keyDown, whose return value alone decides whether the key is
        // consumed. Other keys use the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? inputView.keyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {// 文本框发送事件
        // Sending is ignored while an upload is pending, so a double tap cannot start a second
        // post.
        if (!sumbittype) {
            return;
        }
        // Kept in fields because the upload response arrives later, in onSuccess, and still needs
        // them.
        this.content = content;
        this.person = person;
        // Photos are uploaded first (tag 20840), and the post is made from that response with the
        // upload result as photoList. sumbittype blocks a second upload and is set back to true
        // once the upload (tag 20840) has finished or failed.
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else
            uploadData("", content, person);
    }

    /**
     * Posts the reply as tag 5717. parentmarkId and replayUserId come from the last reply
     * broadcast and are 0 when none has arrived.
     */
    private void uploadData(String photoList, String content, List<String> persons) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // The date is built as year-month-day without zero padding, and the month is incremented
        // because Calendar months start at 0, so month index 2 is written as 3.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        String personStr = "";
        // Mentioned ids are joined with commas and no trailing comma: ["12", "34", "56"] gives
        // "12,34,56". An empty list gives an empty string.
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1)
                personStr += persons.get(i) + ",";
            else
                personStr += persons.get(i);
        }
        Log.i("TAG", "上传的Id:" + personStr);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mark", content);// 内容
        map.put("markDate", date + "");// 日期
        map.put("photoList", photoList + "");// 文件名
        map.put("replayUserId", replayUserId + "");// 回复的用户
        map.put("personstr", personStr + "");// 提醒人员
        /***
         * mark 内容
         * photoList 文件名
         * id   单项计划id
         * markDate 日期
         * parentmarkId 父节点
         */
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;
        if (url.length() != 0)
            _Volley().volleyStringRequest_POST(url, 5717, map, SinglePlanOrNodeProgressDetailsActivity.this);
        else
            ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, "暂无该评论");
    }

    /******** 接收广播 */
    class ProgressDetailsBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("scrollY")) {
                // A value of -1 resets the app bar to fully expanded (offset 0). Any other value
                // is fed to the behaviour as a vertical pre-scroll of that many pixels, with the
                // pager as target, so the header moves as if the pager had scrolled.
                int value = intent.getIntExtra("value", 0);
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    if (value == -1) {
                        scrollToTop(true, 0);
                    } else {
                        behavior.onNestedPreScroll(((CoordinatorLayout) findViewById(R.id.coordinator_layout)), mAppBarLayout, mPager, 0, value, new int[]{0, 0});
                    }
                }
            } else if (intent.getAction().equals("FollowCount")) {
                try {
                    // The follow-up count badge is updated only while the first tab is current. A
                    // totalCount of 12 shows "(12)", and 0 clears the badge.
                    if (mPager.getCurrentItem() == 0) {
                        EnhanceTab entity = mTopList.get(0);
                        if (intent.getIntExtra("totalCount", 0) > 0)
                            entity.hint_Count_Str = "(" + intent.getIntExtra("totalCount", 0) + ")";
                        else
                            entity.hint_Count_Str = "";
                        mTopList.set(0, entity);
                        mEnhanceTabLayout.updateSelectorTab(mTopList, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("WorkerCount")) {
                try {
                    // The worker count goes to the current tab only when it is the worker tab,
                    // whose name contains 工人 but not 签到. Counts sent while another tab is current
                    // are dropped.
                    if (mTopList.get(mPager.getCurrentItem()).name.contains("工人") && !mTopList.get(mPager.getCurrentItem()).name.contains("签到")) {
                        EnhanceTab entity = mTopList.get(mPager.getCurrentItem());
                        if (intent.getIntExtra("totalCount", 0) > 0)
                            entity.hint_Count_Str = "(" + intent.getIntExtra("totalCount", 0) + ")";
                        else
                            entity.hint_Count_Str = "";
                        mTopList.set(mPager.getCurrentItem(), entity);
                        mEnhanceTabLayout.updateSelectorTab(mTopList, mPager.getCurrentItem());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                // Another screen asked for these details to be reloaded.
                getData();
            } else if (intent.getAction().equals("FollowDetailsMoreFind")) {// 回复
                // Reply through the follow-up dialog helper, which is created lazily and then
                // reused. Setting isFollow to true routes later activity results to the helper.
                isFollow = true;
                replayUserId = intent.getIntExtra("id", 0);
                if (customerDetailsFollowUpUtils == null)
                    customerDetailsFollowUpUtils = new SinglePlanOrNodeDetailsFollowUpUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder();
                customerDetailsFollowUpUtils.getShareDialog(intent.getStringExtra("userName"), cspId, projectId, replayUserId).show();
            } else if (intent.getAction().equals("FollowDetailsMoreReply")) {// 回复输入框
                // Reply through the bottom popup. Stores the parent mark and target user for
                // uploadData and sets the hint by reply level; levels other than 1 or 2 keep the
                // old hint. It then enables mentions, shows the popup and opens the keyboard 150
                // ms later, once the popup is on screen.
                isFollow = false;
                parentmarkId = intent.getIntExtra("parentmarkId", 0);
                replayUserId = intent.getIntExtra("replayUserId", 0);
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);//是否是二级评论 1 二级评论 2三级回复
                if (isSecondLevel == 1) {
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                }
                inputView.setShowAddFriend(true, projectId);
                popupWindow.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Utils.showKeyboard(SinglePlanOrNodeProgressDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    /**
     * Wiki URL for the knowledge entry, set in setContent. onClick prefers it over newsInfo.
     */
    private String wiKiLink;

    private void scrollToTop(boolean flag, int isScroll) {
        // Moves the app bar by setting the behaviour's offset directly. With flag true the offset
        // becomes -isScroll (0 means fully expanded); otherwise it becomes minus the bar's full
        // height, fully collapsed. Nothing happens unless the behaviour is an
        // AppBarLayout.Behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (flag) {
                appBarLayoutBehavior.setTopAndBottomOffset(-isScroll);
            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }

    /**
     * 主要用于详情按钮的绘制
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds one label/value row. The label gets a fixed view id so the value can be placed to
        // its right with RIGHT_OF, so both ids must match. The value is ellipsized at its end.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // Clicks go to mContext, which must implement OnClickListener, or this cast throws
        // ClassCastException.
        layout.setOnClickListener((OnClickListener) mContext);
        return layout;
    }

    /**
     * 填充一个分割线
     */
    private View getLinesView(Activity mContext, int height) {
        // Blank spacer at full width (-1 is MATCH_PARENT) with its height converted from dp to
        // pixels, for example 8 dp becomes 24 px at density 3.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(-1, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results, together with mPermissionGrant, to PermissionUtils.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Scans the report list for the first entry named 标准跟进统计, stores its id in mReportUid and
     * stops at that match. If nothing matches, or the status is not 200, mReportUid keeps its
     * previous value.
     */
    private void initCustomReportDatas(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            String underArr = jsonobj.getString("data");
            JSONArray row = JSON.parseArray(underArr);
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        CustomReport entity = new CustomReport();
                        entity.id = obj.getString("id");
                        entity.name = obj.getString("name");
                        if (entity.name.equals("标准跟进统计")) {
                            mReportUid = entity.id;
                            return;
                        }
                    }
                }
            }
        }
    }
}
