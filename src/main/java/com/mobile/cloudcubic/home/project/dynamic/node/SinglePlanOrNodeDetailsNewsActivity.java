/*
 * Shows one project schedule node: a header with its name, dates, status icon and delay, a
 * scrolling row of text tabs over a ViewPager of fragments, and a bottom popup for writing
 * comments. getData sends request 357, and onSuccess parses the reply into fields such as
 * projectId, cspId, userType, isCollect and renWuId, which the action sheet, status dialog and tab
 * builder read later. Each request shown passes this activity as its callback, so every reply
 * comes back through onSuccess or onFailure tagged with its integer code. A comment starts with an
 * "InputView" broadcast that opens the popup, then goes through inputSendListenner, an optional
 * photo upload (20840) and uploadData (21). After that, broadcasts and an EventBus event ask other
 * screens and this one to reload. builder() must run before any detail reply arrives, because
 * parsing that reply writes into the delay dialog's text views.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.ManHourMainFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.EnclosureFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.MoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.PurchaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.SingleNodeDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the tabs and dialogs, its own page-change listener for the
 * tab indicator, and the send listener of the popup's InputView.
 */
public class SinglePlanOrNodeDetailsNewsActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, InputView.OnInputSendListenner {

    private ViewPager mPager;
    private ImageView mTabLineIv;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    private Context context = this;
    private TextView stageNameTv, planDateTv, practicalDateTv, mExtensionContent, delayNumber, startTime, createTime, findExtension,
            findFrameworkTx, beginTime;
    private LayoutInflater mInflater;
    /**
     * cspId is the node id used in nearly every request. When the intent carries none (0), erpId
     * stands in for the first detail request, and the 357 reply then overwrites cspId with the
     * server's id.
     */
    private int projectId, delayId, cspId, renWuId, scancodeIntent, userType;
    private LinearLayout findExtensionLinear;
    /**
     * isConstructioningStr starts as an empty string so the equals() checks in onClick and
     * onSuccess never see null before the first reply.
     */
    private String isConstructioningStr = "", isWorker, erpId, bigCategory;
    private String mCompanyCode;
    private String shareTitle, shareContent, shareIco;
    private PopupWindow popupWindow;
    /**
     * currentIndex is the page the tab indicator is measured from. isCollect and isShowStr are
     * copied from each detail reply and read by the action sheet and the framework link.
     */
    private int screenWidth, currentIndex, pageIndex = 1, parentmarkId, replayUserId, isShowStr, isCollect;
    private InputView inputView;
    private List<String> person;
    private String content;
    private MyBroadcast broadcast;
    private View alertStatus, statusView, statusItemView;
    private Dialog dialog;
    private Dialog mDealy;
    private LinearLayout diabg;
    /**
     * Tab labels in display order; position i is both the i-th TextView in horizonLinear and the
     * i-th fragment in the pager. It is filled only once, on the first detail reply.
     */
    private List<String> entityList = new ArrayList<>();
    /**
     * Set to the tab count once tabs are built.
     */
    private int index = 6;
    /**
     * Created on the thread that constructs the activity and receives the share image from the
     * worker thread started for reply 6501. msg.obj holds the downloaded Bitmap, or null when the
     * download threw.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1212:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        // The first attempt passes the downloaded bitmap to the share dialog. If
                        // building that dialog throws, the catch shows the same title, text and
                        // link with the launcher icon instead.
                        try {
                            new ShareUtils(SinglePlanOrNodeDetailsNewsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent,
                                    "http://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId,
                                    shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(SinglePlanOrNodeDetailsNewsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent,
                                    "http://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId,
                                    R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Distance in pixels that onPageSelected has scrolled horizonScroll so far. It is kept by hand
     * instead of read from the view. Inside onPageScrolled the float parameter named offset
     * shadows this field.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    /**
     * Every tab TextView gets this same id, so onClick recognises any tab by it and reads the
     * tab's position from its tag.
     */
    @IdRes
    int tabItemId = 100000003;
    /**
     * Left margin in pixels of the indicator line under each tab, indexed like entityList and
     * filled by initTabLineWidth.
     */
    private ArrayList<Integer> topLength = new ArrayList<>();
    /**
     * Width in dp given to each character of a tab label when sizing the tab and its indicator
     * line. A two-character label gets 36 dp.
     */
    private int lineWidth = 18;
    /**
     * True while no photo upload is pending. inputSendListenner clears it before uploading, and
     * the upload reply (20840), the comment reply (21) and any failure set it back.
     */
    private boolean sumbittype = true;
    /**
     * Used for the short delays before showing or hiding the keyboard around the comment popup.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The edit image is added only when ProjectDisUtils' condition flag is not 1.
        // onIntentClick checks the same flag, so with flag 1 the image and its action sheet are
        // both absent.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }
        setOperationImage1(R.mipmap.icon_all_share);
        // Read before init() so it is set before any detail reply; with value 1 that reply can
        // open the worker sign-in list.
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        init();
        // builderInput creates the popup and inputView. dispatchTouchEvent, onKeyDown and
        // onActivityResult call inputView directly, so this must happen in onCreate.
        builderInput();
    }

    private void init() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        stageNameTv = (TextView) findViewById(R.id.stage_name);
        planDateTv = (TextView) findViewById(R.id.plan_date);
        practicalDateTv = (TextView) findViewById(R.id.practical_date);
        findExtensionLinear = (LinearLayout) findViewById(R.id.find_extension_linear);
        mExtensionContent = (TextView) findViewById(R.id.extension_content);
        findExtension = (TextView) findViewById(R.id.find_extension);
        findFrameworkTx = (TextView) findViewById(R.id.find_framework);
        statusView = findViewById(R.id.left_status);
        statusItemView = findViewById(R.id.ll_click_group_item);
        findFrameworkTx.setOnClickListener(this);

        // The first detail request uses cspId when it is non-zero, and the erpId extra only when
        // it is 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        if (cspId == 0) {
            erpId = getIntent().getStringExtra("erpId");
        }
        mInflater = LayoutInflater.from(context);
        // One receiver handles two actions: the refresh action this screen and others broadcast,
        // and the "InputView" action that opens the comment popup.
        IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
        filter.addAction("InputView");
        broadcast = new MyBroadcast();
        BRConstants.registerReceiver(this, broadcast, filter);
        // The status dialog is created once here; its content view (alertStatus) is attached each
        // time the status row is clicked.
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        alertStatus = mInflater.inflate(R.layout.home_project_dynamic_edit_progress_status_window, null);
        // builder() has to run before getData(), because the 357 reply sets text on delayNumber,
        // startTime, createTime and beginTime, which only exist once the delay dialog is inflated.
        builder();
        getData();
        statusItemView.setOnClickListener(this);
        findExtension.setOnClickListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The URL ends with "id=" so that either cspId or erpId can be appended; both branches use
        // request code 357.
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=";
        if (cspId == 0) {
            _Volley().volleyRequest_GET(url + erpId,
                    357, this);
        } else {
            _Volley().volleyRequest_GET(url + cspId,
                    357, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_single_plan_new_details_activity);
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
     * Fetches share title, text and image for this node (reply 6501). The image is then downloaded
     * on a worker thread and the dialog is shown through mHandler.
     */
    @Override
    protected void onIntentClick1(View v) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid="
                + projectId + "&cspId=" + cspId, 6501, this);
    }

    @Override
    protected void onIntentClick(View v) {
        // The sheet is rebuilt from current fields on every tap, so its items follow the latest
        // detail reply. Role 3 (userType) sees only the scan and back-to-project entries.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            actionSheetDialog.addSheetItem("扫一扫", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent inte = new Intent(SinglePlanOrNodeDetailsNewsActivity.this, CaptuActivity.class);
                            // The two scan entries differ only in the "num" value put into the
                            // bundle: 11 here, 12 in the next entry. Both also pass cspId.
                            Bundle data = new Bundle();
                            data.putInt("num", 11);
                            inte.putExtra("data", data);
                            inte.putExtra("cspId", cspId);
                            startActivity(inte);
                        }
                    });
            actionSheetDialog.addSheetItem("连续扫一扫", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent inte = new Intent(SinglePlanOrNodeDetailsNewsActivity.this, CaptuActivity.class);
                            Bundle data = new Bundle();
                            data.putInt("num", 12);
                            inte.putExtra("data", data);
                            inte.putExtra("cspId", cspId);
                            startActivity(inte);
                        }
                    });
            actionSheetDialog.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent mIntent = new Intent(context, ProjectSummaryNewActivity.class);
                            // With REORDER_TO_FRONT, an existing project summary activity in the
                            // task is brought forward instead of a new one being stacked.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mIntent.putExtra("projectId", projectId);
                            startActivity(mIntent);
                        }
                    });
            if (userType != 3) {
                actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent mIntent = new Intent(context, AddProjectNodeEditActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("projectId", projectId);
                                mIntent.putExtra("nodeId", cspId);
                                startActivity(mIntent);
                            }
                        });
                // The label is chosen from isCollect when the sheet is built, and the click checks
                // isCollect again. The 0x1633 reply reaches only the generic status check in
                // onSuccess, so isCollect changes only when a later detail reply is parsed.
                if (isCollect == 1) {
                    actionSheetDialog.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isCollect == 1) {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 0x1633, SinglePlanOrNodeDetailsNewsActivity.this);
                            } else {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 0x1633, SinglePlanOrNodeDetailsNewsActivity.this);
                            }
                        }
                    });
                } else {
                    actionSheetDialog.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            if (isCollect == 1) {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 0x1633, SinglePlanOrNodeDetailsNewsActivity.this);
                            } else {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 0x1633, SinglePlanOrNodeDetailsNewsActivity.this);
                            }
                        }
                    });
                }
                // Offered only while the node has no task (renWuId 0). Like the first detail
                // request, it uses erpId when cspId is 0, and its reply (294) is shown as a dialog
                // or a toast.
                if (renWuId == 0) {
                    actionSheetDialog.addSheetItem("生成任务", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    if (cspId == 0) {
                                        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + erpId,
                                                294, SinglePlanOrNodeDetailsNewsActivity.this);
                                    } else {
                                        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + cspId,
                                                294, SinglePlanOrNodeDetailsNewsActivity.this);
                                    }
                                }
                            });
                }
                if (userType != 3) {
                    actionSheetDialog.addSheetItem("节点延期", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(SinglePlanOrNodeDetailsNewsActivity.this, ExtensionRequestActivity.class)
                                            .putExtra("cspId", cspId)
                                            .putExtra("projectId", projectId)
                                            .putExtra("isNode", 1));
                                }
                            });
                }
                actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A confirmation comes before the POST. The node id goes in the
                                // body as nodeidstr, the project id in the query, and the reply is
                                // handled as 20872.
                                new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setTitle(getResources().getString(
                                        R.string.activity_name)).setMsg("删除后，该进度及节点设置将被清除，确定要删除该进度？").setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("nodeidstr", cspId + "");
                                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid="
                                                        + projectId, 20872, params, SinglePlanOrNodeDetailsNewsActivity.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            }
                        });
            }
            actionSheetDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab headers carry their position as an Integer tag. Changing the pager page triggers
            // onPageSelected, which recolours and scrolls the headers.
            case 100000003: // 点击滚动标签
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case R.id.determine_btn:
                if (mDealy != null) {
                    mDealy.dismiss();
                }
                break;
            // mDealy is normally non-null because init() already ran builder(); the else branch
            // only rebuilds the dialog and does not show it.
            case R.id.find_extension:
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    builder();
                }
                break;
            // Choosing "not started" does nothing beyond closing the dialog when the node is
            // already "未开工". Any other current status gets an alert, so a node can never be moved
            // back to not started from here.
            case R.id.unstart_status:
                if (isConstructioningStr.equals("未开工")) {
                    dialog.dismiss();
                } else {
                    DialogBox.alert(context, "该工程已经开工，不能再更改为未开工");
                }
                break;
            case R.id.construction_status:
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setMsg("您确定要开工吗？").setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // 开工 type 0
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, SinglePlanOrNodeDetailsNewsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.complement_status:
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setMsg("您确定要完工吗？").setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // 完工 type 1
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 20, SinglePlanOrNodeDetailsNewsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.find_framework:
                Intent frameWorkIntent = new Intent(this,SinglePlanNodeFrameWorkActivity.class);
                frameWorkIntent.putExtra("cspId",cspId);
                frameWorkIntent.putExtra("projectId",projectId);
                startActivity(frameWorkIntent);
                break;
            // The status dialog opens only when the app pack type is not 13 and the user is not
            // role 3. Pack type 13 instead sets the status icon from cspStatus in the detail
            // reply.
            case R.id.ll_click_group_item:
                if (!(ProjectDisUtils.getAppPackType() == 13)) {
                    if (!(userType == 3)) {
                        dialog.show();
                        dialog.setContentView(alertStatus);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
                        // The dialog width is set to 80% of the display width after show(), once
                        // its window exists.
                        para.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                        dialog.getWindow().setAttributes(para);
                        View complementView = alertStatus
                                .findViewById(R.id.complement_status);
                        View constructionView = alertStatus
                                .findViewById(R.id.construction_status);
                        View unstartView = alertStatus
                                .findViewById(R.id.unstart_status);
                        TextView complement_tx = (TextView) alertStatus.findViewById(R.id.complement_tx);
                        // For one company code (companyCode from the detail reply), the finish
                        // option's label is replaced. The same alertStatus view is reused, so the
                        // replaced text stays for later openings.
                        if (!TextUtils.isEmpty(mCompanyCode) && mCompanyCode.equals("NBZS")) {
                            complement_tx.setText("已完工并验收通过");
                        }
                        complementView.setOnClickListener(this);
                        constructionView.setOnClickListener(this);
                        unstartView.setOnClickListener(this);
                    }
                }
                break;
            // Opens the delay request screen with the same extras as the "节点延期" action sheet
            // entry.
            case R.id.node_delay_linear:
                startActivity(new Intent(this, ExtensionRequestActivity.class)
                        .putExtra("cspId", cspId)
                        .putExtra("projectId", projectId)
                        .putExtra("isNode", 1));
                break;
        }
    }

    /**
     * Builds one fragment per label in entityList, in the same order, so pager index i matches tab
     * header i. A label with no matching branch adds no fragment and would shift that match.
     */
    private void initFragement() {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i).equals("详情")) {
                mFragmentList.add(SingleNodeDetailsFragment.newInstance(cspId, projectId, erpId));
            } else if (entityList.get(i).equals("申购")) {
                mFragmentList.add(PurchaseFragment.newInstance(cspId, projectId, bigCategory, mCompanyCode));
            } else if (entityList.get(i).equals("工人")) {
                mFragmentList.add(ManHourMainFragment.newInstance(cspId, projectId));
            } else if (entityList.get(i).equals("工人签到")) {
                mFragmentList.add(SignManhourDetailsFragment.newInstance(cspId));
            } else if (entityList.get(i).equals("附件")) {
                mFragmentList.add(EnclosureFragment.newInstance(cspId));
            } else if (entityList.get(i).equals("更多")) {
                mFragmentList.add(MoreFragment.newInstance(cspId));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The offscreen limit equals the tab count, so every fragment stays alive and none reloads
        // when the user switches tabs.
        mPager.setOffscreenPageLimit(entityList.size());
        mPager.setOnPageChangeListener(this);//设置监听 用于更改标签状态
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the indicator while swiping. Its width is label length × lineWidth dp, and its left
     * margin slides from topLength[position] by the fraction offset of that width. Example: on
     * page 0 with "详情" (36 dp) and offset 0.5, the margin becomes topLength[0] plus the pixel
     * width of 18 dp.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = Utils.dip2px(this, entityList.get(position).length() * lineWidth);
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Swiping forward from the current page: position equals currentIndex, and the line
            // moves right from that tab's start.
            if (currentIndex == i && position == i) {
                float f = offset * Utils.dip2px(this, entityList.get(position).length() * lineWidth);
                lp.leftMargin = (int) (f + topLength.get(position));
                break;
            } else if (currentIndex == i && position == i - 1) {
                float f = offset * Utils.dip2px(this, entityList.get(position).length() * lineWidth);
                f = -Utils.dip2px(this, entityList.get(position).length() * lineWidth) + f;
                lp.leftMargin = (int) (f + topLength.get(position));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Scrolls the header row so the selected tab is fully visible, then marks only that tab with
     * the active colour and records it as currentIndex for onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();/*取得HorizontalScrollView宽度*/
        TextView textView = (TextView) horizonLinear.getChildAt(position);/*获得所选中的textview*/
        // When the tab's right edge is past the visible area, scroll by the overflow. Example:
        // width 720, offset 0, right edge 800 gives a scroll of 80 and offset 80.
        if (scrollViewWidth + offset < textView.getRight()) {/*右移*/
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);/*smoothScrollBy为平滑移动，前面为x距离，后面为y距离*/
            offset = offset + (textView.getRight() - (scrollViewWidth + offset));/*自己标记已经滚动过的距离*/
        }
        // When the tab's left edge is before the scrolled-away area, scroll back so that edge sits
        // at the left border, and set offset to the tab's left.
        if (offset > textView.getLeft()) {/*左移*/
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset = offset + (textView.getLeft() - offset);
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    /**
     * Creates the header TextViews and fills topLength, so entityList must be filled first. Each
     * tab is its label width plus singleWidthLength, and the line sits singleWidthLength/2 inside
     * each tab.
     */
    private void initTabLineWidth(int tabCount) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // The extra width added to each tab beyond its label, computed by Utils.getUISize with
        // factor 0.11; half of it goes on each side of the label.
        int singleWidthLength = Utils.getUISize(this, 0.11);
        for (int i = 0; i < tabCount; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabItemId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                lp.width = Utils.dip2px(this, entityList.get(i).length() * lineWidth);
                lp.leftMargin = singleWidthLength / 2;
                mTabLineIv.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
                // topLength[i] = topLength[i-1] + label width of tab i-1 + singleWidthLength.
                // Example: with singleWidthLength 40 and a first label of 72 px, tab 0 spans
                // 0–112, topLength[0] is 20 and topLength[1] is 132, which is 112 + 20.
                topLength.add(singleWidthLength / 2);
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                topLength.add(singleWidthLength + topLength.get(i - 1) + Utils.dip2px(this, entityList.get(i - 1).length() * lineWidth));
            }
            textView.setText(entityList.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            // The tab width uses the same label-width formula as the indicator, so the line and
            // tab stay aligned. The height is a fixed 40 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, entityList.get(i).length() * lineWidth) + singleWidthLength, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Codes 20840, 20872, 294 and 6501 get their own handling first. 20840 has no return, so after
     * calling uploadData it also goes through the generic status check below, where no switch case
     * matches it.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The raw upload reply string is passed on as photoList for the comment POST.
        if (code == 20840) {
            sumbittype = true;
            uploadData(result, content, person);
        } else if (code == 20872) {  //删除节点
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(SinglePlanOrNodeDetailsNewsActivity.this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(SinglePlanOrNodeDetailsNewsActivity.this, jsonIsTrue.getString("msg"));
            }
            return;
        } else if (code == 294) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
            return;
        } else if (code == 6501) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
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
                            msg.what = 0x1212;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0x1212;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
            return;
        }
        // Codes 20, 21, 357 and 5683 share this check: any status other than 200 shows the
        // server's msg in an alert and skips the switch.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            switch (code) {
                // Start or finish succeeded: the status dialog closes, the detail is reloaded, and
                // three other screens are told to refresh.
                case 20:   // 完工开工
                    dialog.dismiss();
                    JSONObject jsonMsg = JSON.parseObject(result);
                    String msg = jsonMsg.getString("msg");
                    ToastUtils.showShortToast(context, msg);
                    getData();
                    BRConstants.sendBroadcastActivity(this, new String[]{"refreshProgressPlan", "refreshProjectDynamic", "refreshDynamic"}, true);
                    break;
                // A comment was added. One Intent is reused with four actions. This activity's own
                // action is among them, so MyBroadcast calls getData again besides the direct call
                // above.
                case 21:
                    getData();
                    sumbittype = true;
                    JSONObject js = JSON.parseObject(result);
                    String msg7 = js.getString("msg");
                    ToastUtils.showShortToast(context, msg7);
                    EventData data = new EventData();
                    data.isRefresh = true;
                    data.data = 0;
                    EventBus.getDefault().post(data);
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("refreshProgressPlan");
                    refreshIntent.putExtra("isRefresh", true);
                    sendBroadcast(refreshIntent);
                    refreshIntent.setAction("SinglePlanOrNodeDetailsActivity");
                    refreshIntent.putExtra("isRefresh", true);
                    sendBroadcast(refreshIntent);
                    refreshIntent.setAction("refreshProjectDynamic");
                    refreshIntent.putExtra("isRefresh", true);
                    sendBroadcast(refreshIntent);
                    refreshIntent.setAction("refreshDynamic");
                    refreshIntent.putExtra("isRefresh", true);
                    sendBroadcast(refreshIntent);
                    inputView.hideGraphic();
                    break;
                // Every detail load passes through here, including reloads after start/finish,
                // comments and refresh broadcasts. The header and fields are updated each time,
                // but tabs are built only on the first load.
                case 357:
                    JSONObject json = JSON.parseObject(result);
                    JSONObject jsonData = JSON.parseObject(json.getString("data"));
                    delayId = jsonData.getIntValue("delayId");
                    // A delay record exists, so the delay dialog is rebuilt here. That replaces
                    // delayNumber and the other dialog text views before the setText calls below
                    // fill them.
                    if (delayId > 0) {
                        builder();
                    }
                    mExtensionContent.setText("延期" + jsonData.getIntValue("days") + "天");
                    delayNumber.setText("延期" + jsonData.getIntValue("days") + "天");
                    startTime.setText(jsonData.getString("delayBeginTime"));
                    createTime.setText("计划：" + jsonData.getString("plansToStart") + "~" + jsonData.getString("plannedCompletion"));
                    beginTime.setText("计划：" + jsonData.getString("afterDelayRangeStr"));
                    // Stores the project name through Config; an exception there does not stop the
                    // rest of the parse.
                    try {
                        Config.setCameraProjectAddress(this, jsonData.getString("projectName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // projectId and cspId are taken from the reply, so later requests use the
                    // server's ids even when the screen was opened by erpId.
                    projectId = jsonData.getIntValue("projectId");
                    cspId = jsonData.getIntValue("id");
                    isShowStr = jsonData.getIntValue("isShowStr");
                    isCollect = jsonData.getIntValue("isCollect");
                    renWuId = jsonData.getIntValue("renWuId");
                    isWorker = jsonData.getString("isWorker");
                    String name = jsonData.getString("name");
                    String plansToStart = jsonData.getString("plansToStart");
                    String plannedCompletion = jsonData.getString("plannedCompletion");
                    String actualStart = jsonData.getString("actualStart");
                    String practicalCompletion = jsonData.getString("practicalCompletion");
                    isConstructioningStr = jsonData.getString("isConstructioningStr");
                    mCompanyCode = jsonData.getString("companyCode");
                    bigCategory = jsonData.getString("bigCategory");
                    userType = jsonData.getIntValue("userType");
                    // With pack type 13 the icon comes from cspStatus codes 1–5. The
                    // isConstructioningStr check right after also sets the icon, and because it
                    // runs second, its icon is the one that stays.
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        int status = jsonData.getIntValue("cspStatus");
                        if (status == 1) {
                            statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                        } else if (status == 2) {
                            statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                        } else if (status == 5) {
                            statusView.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
                        } else if (status == 4) {
                            statusView.setBackgroundResource(R.mipmap.icon_progress_video_stop);
                        } else if (status == 3) {
                            statusView.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
                        } else {
                            if (ProjectDisUtils.getAppPackType() == 13) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_not);
                            } else {
                                statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                            }
                        }
                    }
                    // The status text picks one of three icons; any text other than "已完工" or "施工中"
                    // gets the not-started icon.
                    if (isConstructioningStr.equals("已完工")) {
                        statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                    } else if (isConstructioningStr.equals("施工中")) {
                        statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                    } else {
                        statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                    }

                    // When opened with scancodeIntent 1 by a worker (isWorker "1"), the sign-in
                    // list opens on every detail load, not only the first, because this check sits
                    // outside the entityList guard.
                    if (scancodeIntent == 1 && isWorker.equals("1")) {
                        Intent ManHourSign = new Intent(this, SignManhourListActivity.class);
                        ManHourSign.putExtra("cspId", cspId);
                        ManHourSign.putExtra("isWorker", isWorker);
                        ManHourSign.putExtra("scancodeIntent", scancodeIntent);
                        startActivity(ManHourSign);
                    }
                    if (delayId > 0) {
                        findExtensionLinear.setVisibility(View.VISIBLE);
                    } else {
                        findExtensionLinear.setVisibility(View.GONE);
                    }
                    if (isShowStr > 0) {
                        findFrameworkTx.setVisibility(View.VISIBLE);
                    } else {
                        findFrameworkTx.setVisibility(View.GONE);
                    }
                    stageNameTv.setText(name);
                    // The planned range is blank when plansToStart is empty. The actual range is
                    // always joined, so missing parts appear as the text "null".
                    planDateTv.setText(TextUtils.isEmpty(plansToStart) ? "" : plansToStart + "至" + plannedCompletion);
                    practicalDateTv.setText(actualStart + "至" + practicalCompletion);

                    // Tabs depend on two things: a non-empty bigCategory adds the purchase tab,
                    // and role 3 drops both worker tabs. That gives 3, 4, 5 or 6 tabs.
                    // initTabLineWidth must run before initFragement because header views and
                    // topLength are read once paging starts.
                    if (entityList.size() == 0) {
                        String[] tabList;
                        if (!TextUtils.isEmpty(bigCategory)) {
                            if (userType == 3) {
                                tabList = new String[]{"详情", "申购", "附件", "更多"};
                            } else {
                                tabList = new String[]{"详情", "申购", "工人", "工人签到", "附件", "更多"};
                            }
                        } else {
                            if (userType == 3) {
                                tabList = new String[]{"详情", "附件", "更多"};
                            } else {
                                tabList = new String[]{"详情", "工人", "工人签到", "附件", "更多"};
                            }
                        }

                        for (int i = 0; i < tabList.length; i++) {
                            entityList.add(tabList[i]);
                        }
                        index = entityList.size();
                        initTabLineWidth(index);
                        initFragement();
                    }
                    break;
                // Shows the message, puts pageIndex back to 1 and reloads the detail.
                case 5683:
                    DialogBox.alert(this, jsonIsTrue.getString("msg"));
                    pageIndex = 1;
                    getData();
                    break;
            }
        } else {
            String msg = jsonIsTrue.getString("msg");
            DialogBox.alert(context, msg);
        }
    }

    /**
     * Resets sumbittype so a failed photo upload or comment can be sent again. pageIndex steps
     * back by one but never below 1: 3 becomes 2, and 1 stays 1.
     */
    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        // Clears the stored "permission_params_nodename" preference when this screen is destroyed.
        SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");
    }

    /**
     * Handles a refresh request, which reloads only when isRefresh is true, and an "InputView"
     * request that opens the comment popup for a new comment or a reply.
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            } else if (intent.getAction().equals("InputView")) {
                // Saved for uploadData: parentmarkId is sent in the URL and replayUserId in the
                // body of the next comment. They keep their values until the next "InputView"
                // broadcast.
                parentmarkId = intent.getIntExtra("parentmarkId", 0);
                replayUserId = intent.getIntExtra("replayUserId", 0);
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);
                // isSecondLevel 1 sets up a follow-up with the add-person option for this project.
                // 2 sets up a reply whose hint names the user and hides that option. Any other
                // value keeps the previous setup.
                if (isSecondLevel == 1) {
                    inputView.setShowAddFriend(true, projectId);
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                    inputView.setShowAddFriend(false, projectId);
                }
                popupWindow.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
                // The keyboard is requested 150 ms after the popup is shown rather than in the
                // same step.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(SinglePlanOrNodeDetailsNewsActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    /**
     * Inflates the delay dialog and points the delay text fields at its views. Each call makes a
     * new Dialog and replaces mDealy; its width is 85% of DynamicView.dynamicWidth.
     */
    private void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        diabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.determine_btn).setOnClickListener(this);
    }

    /**
     * The popup is focusable and does not close on outside touches; its dismiss listener hides the
     * keyboard. The second setSoftInputMode call replaces the value set by the first.
     */
    void builderInput() {
        popupWindow = new PopupWindow(this, null,
                R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);//点击窗口以外区域不关闭
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗体高度
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);

        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * While the comment popup is showing, the activity returns false and passes no touches to its
     * views. Otherwise inputView sees each event first, then normal dispatch runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            inputView.TouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Results from activities are forwarded to inputView after a garbage collection is requested.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runtime.getRuntime().gc();
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The back key is handled only by inputView.keyDown, so whether back closes the screen depends
     * on what it returns.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// Press The Return Key
                return inputView.keyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * After 100 ms, the text field loses focus and the keyboard is hidden using the decor view's
     * window token. Nothing is done if the decor view does not exist yet.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    /**
     * Called by inputView when the user sends; content and person are kept in fields because the
     * upload path reads them again when reply 20840 arrives.
     */
    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        this.person = person;
        this.content = content;
        // With photos, the upload runs first under request 20840, and its result becomes photoList
        // in uploadData(). sumbittype stays false until the upload answers or any request fails.
        // Without photos the comment is sent at once with an empty photoList.
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, SinglePlanOrNodeDetailsNewsActivity.this);
        } else {
            uploadData("", content, person);
        }
    }

    /**
     * Builds the comment POST (reply 21) from the current fields and the arguments; photoList is
     * the upload reply, or "" when there were no photos.
     */
    private void uploadData(String photoList, String content, List<String> persons) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so month 3, day 9
        // become "3-9" after the year.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        String personStr = "";
        // Joins the selected person ids with commas and no trailing comma: ["12", "7"] gives
        // "12,7", and an empty list gives "".
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1) {
                personStr += persons.get(i) + ",";
            } else {
                personStr += persons.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);
        Map<String, String> map = new HashMap<>();
        map.put("mark", content);
        map.put("markDate", "" + date);
        map.put("photoList", "" + photoList);
        map.put("replayUserId", "" + replayUserId);
        map.put("personstr", personStr);
        String url = "";
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId="
                + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;

        if (url.length() != 0) {
            _Volley().volleyStringRequest_POST(url, 21, map, this);
        } else {
            ToastUtils.showShortToast(context, "暂无该评论");
        }
    }
}
