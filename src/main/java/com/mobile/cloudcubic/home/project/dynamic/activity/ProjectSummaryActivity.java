/*
 * Shows one project as a row of tabs over a ViewPager, and per-feature flags from the project
 * detail request decide which tabs appear and in what order. initView sends that request (code
 * 357). onSuccess then chains the change-type list (355), a process record (5513) and the
 * creatable purchase types (389). It builds toplist, creates one fragment per label in
 * initFragement and one tab TextView per label in initTabLineWidth, then picks a start tab from
 * the fileId or pd_Jump extras. onPageSelected keeps currentIndex in step with the pager, and the
 * bottom buttons in onClick read toplist.get(currentIndex), so toplist, the fragment list and the
 * tab views must stay index-aligned. Static fields let setVisibility slide the project header in
 * and out, and EventBus carries filter results for the "申购" tab.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.NewDevicePurchaseActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostCreateActivity;
import com.mobile.cloudcubic.home.material.laborcost.bean.ScreenBean;
import com.mobile.cloudcubic.home.material.purchase.NewPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;
import com.mobile.cloudcubic.home.project.change.AddReduceChangeProjectActivity;
import com.mobile.cloudcubic.home.project.change.HaierProjectChangeFragment;
import com.mobile.cloudcubic.home.project.change.ProjectChangeOldFragment;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ConsumptionListFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DesignSchemeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DistributeLeafletsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DynamicFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.EvaluateFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FileFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.GroupConversationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierVideoFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.NailSupplyFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OrderFormFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OwnerSelectionNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.PickingFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.QuoteBookFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ScoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SignHarvestFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SiteInspectionFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoFileFragment;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.inspection.AddDiscipLineRecordActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HandlerLeak is suppressed for the handler field, which is created on the current looper and used
 * only to delay showing the keyboard in builder().
 */
@SuppressLint("HandlerLeak")
public class ProjectSummaryActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Kept as a field so anonymous listeners and the popup builder can reach the activity without
     * qualifying this.
     */
    private Context context = this;
    private TextView titleTv,signView, mProjectAdd, mProjectAdd1, mProjectAdd2, projectNameTv, ownerNameTv, ownerPhoneTv, signDetailsTv;
    private GridViewScroll screen_grid_view;       //筛选状态列表
    private View mViewList, lable_view, mBottomView, close_view;//列表
    private LinearLayout work_lable_linear, mBottomLinear, projectaddLinear, horizonLinear;
    /**
     * Static so that the static setVisibility method can change its top and bottom margins and
     * animate it; it is assigned in initView.
     */
    private static LinearLayout dynamicProjectLinear;
    private HorizontalScrollView horizonScroll;
    private ListViewScroll mTypeChildList;          //筛选列表

    private ArrayList<String> selectId = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private List<String> toplist = new ArrayList<String>();
    /**
     * index is the number of tabs that fit across the usable width (5). Both the tab width and the
     * indicator width are screenWidth / index, so changing it resizes every tab and the indicator
     * math in onPageScrolled.
     */
    private int index = 5, screenWidth, projectId, isStatisticsShow;
    /**
     * Measured height of the header block, written by the pre-draw listener in initView.
     * setVisibility uses it as the slide distance, so it is 0 until the first draw pass has run.
     */
    private static int isHeight;
    /**
     * currentIndex mirrors the selected pager position and is updated only in onPageSelected.
     * isShowScore is kept as a field because initFragement needs it to resolve the duplicate "评价"
     * label.
     */
    private int currentIndex, isFree, isFileIntent, isShowScore;
    private static Context mContext;
    private AlertDialog alert;
    /**
     * pd_Jump holds the tab label to open first when fileId selects no specific tab. jdName,
     * jkName, yqName and pfName are the labels for the progress, monitor, delay and score tabs,
     * which change with the app pack type.
     */
    private String clientMobile, projectName, pd_Jump, jdName, jkName, yqName, pfName, projectIdStr;
    private List<ChangeType> changeTypes = new ArrayList<ChangeType>();
    private View projectSign, detailsView, v;
    private View view2;
    private AppFragmentAdapter mFragmentAdapter;

    // 筛选动态名
    private List<ChangeScreen> mScreenList = new ArrayList<>();
    private List<AllTitleBar> mPurchase = new ArrayList<AllTitleBar>();
    // 标签筛选Adapter
    private AllCustomerScreenTextAdapter mAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ImageSelectView mSelectView;
    InputView inputView;
    /**
     * Bound to the looper of the thread that builds the activity, here the main thread, so posted
     * runnables can touch views.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Guards against sending a second group-creation request while one is in flight. It is cleared
     * in the 338 branch of onSuccess and in onFailure.
     */
    private boolean isCreateGroup = false;
    private LableFlowLayout flowLayout;
    private List<SignInfo> stringList = new ArrayList<>();
    private android.app.AlertDialog alertDialog;
    private android.app.AlertDialog.Builder builder;
    private LayoutInflater layoutInflater;
    /**
     * Filter selections keyed by group label. The same map is handed to AllCustomerScreenAdapter
     * and read in the submit_tx branch of onClick.
     */
    private HashMap<String, String> stateselectId = new HashMap<String, String>();//选中的值
    private TextView mResetTx, mSubmitTx;
    /**
     * Horizontal scroll position of the tab strip as tracked by onPageSelected, in pixels. It is
     * accumulated from the smoothScrollBy deltas rather than read back from the scroll view.
     */
    private int offset = 0;
    /**
     * Visible width of the tab scroll view, refreshed on every page selection.
     */
    private int scrollViewWidth = 0;
    private TextView signTv;

    /**
     * Every tab TextView gets this same id, so onClick handles all tabs in one case and tells them
     * apart by the Integer tag holding the tab index.
     */
    @IdRes
    final int tvId = 100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing int extra gives 0. initView and onSuccess use 0 to mean the id arrived as a
        // String, which is read into projectIdStr below.
        projectId = getIntent().getIntExtra("projectId", 0);
        //fileId 指定默认打开的标签
        isFileIntent = getIntent().getIntExtra("fileId", 0);
        // pd_Jump is matched against tab labels after the tab list is built; if nothing matches,
        // the first tab is opened.
        pd_Jump = getIntent().getStringExtra("pd_Jump");

        // These static fields on Utils are overwritten on every launch with whatever the caller
        // passed, including null when an extra is absent.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");
        Utils.versionname = getIntent().getStringExtra("versionname");

        // Tab labels are compared by string equality everywhere in this class. Pack type 13 swaps
        // these four labels, so the comparisons go through the variables and not literals. With
        // pack type 13, pfName becomes "评价", the same text as the evaluation tab, which
        // initFragement has to handle.
        jdName = "进度";
        jkName = "监控";
        yqName = "延期";
        pfName = "评分";
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
        // An empty or absent extra defaults to the "动态" label, so the start-tab search in
        // onSuccess looks for that tab.
        if (TextUtils.isEmpty(pd_Jump)) {
            pd_Jump = "动态";
        }
        // The id may arrive as a String extra instead of an int. Every request URL below switches
        // to projectIdStr while projectId is still 0, until the 357 response overwrites projectId.
        if (projectId == 0) {
            projectIdStr = getIntent().getStringExtra("projectId");
        }
        // The share icon is shown at start because the first tab is usually the one whose share is
        // handled in onIntentClick1; onPageSelected updates it later.
        setOperationImage1(R.mipmap.icon_all_share);
        initView();
        // Registration is needed for onEventMainThread to receive filter events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Called by the base activity to inflate the layout. It must run before initView, which looks
     * up all its views.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_summary_activity);
    }

    /**
     * Wires all views, starts the project detail request (code 357) that drives the rest of setup,
     * and prepares the image upload dialog. Tab views and fragments are not created here; they are
     * built only after the 357 response arrives.
     */
    private void initView() {
        // Stored in a static field so the static setVisibility can convert dp to pixels without an
        // instance.
        mContext = this;
        screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
        screen_grid_view.setOnItemClickListener(this);
        mAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        screen_grid_view.setAdapter(mAdapter);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = (LinearLayout) findViewById(R.id.work_lable_linear);
        lable_view = findViewById(R.id.lable_view);
        close_view = findViewById(R.id.close_view);
        lable_view.setOnClickListener(this);
        close_view.setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        projectSign = findViewById(R.id.project_sign_details);
        detailsView = findViewById(R.id.details_rela);
        signView = (TextView) findViewById(R.id.project_sign);
        signDetailsTv = (TextView) findViewById(R.id.id_sign_text);
        mBottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        projectaddLinear = (LinearLayout) findViewById(R.id.projectadd_linear);
        mProjectAdd = (TextView) findViewById(R.id.projectadd);
        mProjectAdd1 = (TextView) findViewById(R.id.projectadd1);
        mProjectAdd2 = (TextView) findViewById(R.id.projectadd2);
        view2 = findViewById(R.id.view2);
        mBottomView = findViewById(R.id.bottom_view);

        dynamicProjectLinear = (LinearLayout) findViewById(R.id.dynamic_project_linear);
        dynamicProjectTitleContentLinear = (LinearLayout) findViewById(R.id.dynamic_project_title_content_linear);
        // The header height is read on every pre-draw and stored in the static isHeight. Returning
        // true lets each draw go ahead; the listener is never removed, so the value follows later
        // layout changes.
        ViewTreeObserver vto = dynamicProjectTitleContentLinear.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {//开辟监听器，监听view的绘制接口
            @Override
            public boolean onPreDraw() {
                int height = dynamicProjectTitleContentLinear.getMeasuredHeight();//开启绘制，绘制view后，获取 控件高度
                isHeight = height;
                return true;
            }
        });

        projectNameTv = (TextView) findViewById(R.id.project_name);
        ownerNameTv = (TextView) findViewById(R.id.owner_name);
        ownerPhoneTv = (TextView) findViewById(R.id.owner_telphone);
        // On one specific package name, the right-hand title icon is not set. onIntentClick makes
        // the same check, so the icon and its click action stay off together.
        if (!ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
            setOperationImage(R.mipmap.pd_home_icon);
        }
        // Default endpoint for the project detail and tab permission flags. Pack type 13 replaces
        // it with the tablist endpoint, and the "from" extra and the stored TestingCl preference
        // decide whether a from parameter is added.
        String url = "/newmobilehandle/projectdynamic.ashx?action=projectdetail";
        if (ProjectDisUtils.getAppPackType() == 13) {
            if (ProjectDisUtils.getHaierCondition() == 1) {
                // The default for "from" is 3 when building this URL but 0 in the check below. A
                // missing extra therefore sends from=3 and also enters the TestingCl branch, which
                // may then drop the parameter.
                url = "/haier/work_site.ashx?action=tablist&from=" + getIntent().getIntExtra("from", 3);
                if (getIntent().getIntExtra("from", 0) == 0) {//直播
                    int TestingCl = SharePreferencesUtils.getBasePreferencesInteger(ProjectSummaryActivity.this, "TestingCl");
                    if (TestingCl == 1) {
                        url = "/haier/work_site.ashx?action=tablist";
                    }
                }
            } else {
                url = "/haier/work_site.ashx?action=tablist";
            }
        }
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Both branches send the same request with code 357. They differ only in which id field is
        // appended, chosen by whether the int extra was present.
        if (projectId == 0) {
            _Volley().volleyRequest_GET(url + "&projectId=" + projectIdStr,
                    357, this);
        } else {
            // 请求项目详情的信息（查询项目权限）
            _Volley().volleyRequest_GET(url + "&projectId=" + projectId,
                    357, this);
        }

        projectSign.setOnClickListener(this);
        detailsView.setOnClickListener(this);
        ownerPhoneTv.setOnClickListener(this);
        signView.setOnClickListener(this);
        mProjectAdd.setOnClickListener(this);
        mProjectAdd1.setOnClickListener(this);
        mProjectAdd2.setOnClickListener(this);
        // Picker grid for the "方案" and "预算" upload dialog: up to 9 images, with a watermark flag
        // set. Its camera tile opens the watermark picker, whose result comes back through
        // onActivityResult with request code 732.
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProjectSummaryActivity.this, WaterMarkImagesSelectorActivity.class);
                // The picker is seeded with the images already chosen, so reopening it edits the
                // current selection instead of starting over.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // The dialog is built once here and only shown later from the projectadd1 branch of
        // onClick for the "方案" and "预算" tabs.
        alert = new AlertDialog(this);
        alert.builder().setProgress(mSelectView)
                .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel drops the current selection so the next time the dialog is opened
                        // it starts empty.
                        if (mSelectView.getResults().size() > 0) {
                            mSelectView.setResults(new ArrayList<String>());
                        }
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading text is changed only when there are images. The upload call
                        // below runs even with an empty list, and the 20840 branch of onSuccess
                        // then does nothing further.
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // Completion arrives as code 20840. onSuccess then posts the returned path
                        // to the endpoint for whichever tab is current.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840,
                                ProjectSummaryActivity.this);
                    }
                });
    }

    //定义PopuWindow控件，以及popubView
    void builder() {
        // Builds and shows a bottom popup holding an InputView, then opens the soft keyboard on
        // its edit text. The keyboard is delayed 150 ms so the popup window is attached before
        // focus is requested.
        final PopupWindow window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);

        window.setContentView(view);
        window.setBackgroundDrawable(new BitmapDrawable()); //响应返回键必须的语句。
        window.setFocusable(true);
        window.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The second setSoftInputMode call replaces the first, so the popup resizes when the
        // keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //这里就跟 AlertDialog 的 show 方法一样了
        window.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
        // Posting through the handler runs the keyboard call on the main thread after the popup
        // has been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(ProjectSummaryActivity.this, inputView.getEditText());
            }
        }, 150);
    }


    /**
     * Handles a tap in the label grid, which lists every tab and is filled only when there are
     * more than 6 tabs. The grid panel always closes. Tapping the item already marked selected
     * clears all marks and leaves the page unchanged; tapping any other item switches the pager to
     * that index and marks only that item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mViewList.setVisibility(View.GONE);
        work_lable_linear.setVisibility(View.GONE);

        //点击gridview时的状态处理
        ChangeScreen entity = mScreenList.get(position);//获取点击的item对象
        // The old state is read before the loop below clears every item, because the loop would
        // otherwise erase it.
        int state = entity.state;//获取点击item的状态

        //将所有的状态改为false
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
        if (state == 1) {//如果为true，则设置为false
            mAdapter.notifyDataSetChanged();
        } else {//否则，设置为true，并设置给点击的item对象
            // The grid entries were built in toplist order with id equal to the index, so a grid
            // position is also a pager position.
            mPager.setCurrentItem(position);
            entity.state = 1;
            mScreenList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the fragment for each label in toplist, in the same order, then installs them in the
     * pager. Labels are matched by text, and a label matching no branch adds no fragment, so every
     * label added in onSuccess needs a branch here.
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            // The first match wins. Because the pack-type-13 labels such as jdName and pfName can
            // equal literal labels, the order of these branches matters.
            if (toplist.get(i).equals("动态")) {
                DynamicFragment dynamicFragment = new DynamicFragment();//项目动态
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                dynamicFragment.setArguments(bundle);
                mFragmentList.add(dynamicFragment);
            } else if (toplist.get(i).equals(jdName)) {
                // Pack type 13 uses its own progress, change and monitor fragments, but they are
                // still keyed by the same label variables.
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProgressFragment progressFragment = new HaierProgressFragment();//项目进度
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    progressFragment.setArguments(bundle);
                    mFragmentList.add(progressFragment);
                } else {
                    ProgressFragment progressFragment = new ProgressFragment();//项目进度
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    progressFragment.setArguments(bundle);
                    mFragmentList.add(progressFragment);
                }

            } else if (toplist.get(i).equals(yqName)) {
                DelayFragment fragment = DelayFragment.newInstance(projectId);//项目延期
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("变更")) {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProjectChangeFragment fragment = HaierProjectChangeFragment.newInstance(projectId);//项目变更
                    mFragmentList.add(fragment);
                } else {
                    ProjectChangeOldFragment fragment = ProjectChangeOldFragment.newInstance(projectId);//项目变更
                    mFragmentList.add(fragment);
                }

            } else if (toplist.get(i).equals("验收")) {
                AcceptanceFragment fragment = AcceptanceFragment.newInstance(projectId);//项目验收
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("评价") && !(pfName.equals("评价") && isShowScore == 0 && toplist.lastIndexOf("评价") == i)) {
                // Reached for "评价" except in one case: when pfName is also "评价", the score tab was
                // requested (isShowScore 0) and this is the last "评价" in the list. That entry
                // falls through to the pfName branch and gets a ScoreFragment. Example: with pack
                // type 13 and both flags 0, toplist holds "评价" twice; the first gets
                // EvaluateFragment and the second ScoreFragment.
                EvaluateFragment fragment = EvaluateFragment.newInstance(projectId);//项目评价
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("整改")) {
                RectificationFragment fragment = RectificationFragment.newInstance(projectId);//项目整改
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals(pfName)) {
                ScoreFragment fragment = ScoreFragment.newInstance(projectId);//项目评分
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("赏罚")) {
                SiteInspectionFragment fragment = SiteInspectionFragment.newInstance(projectId);//项目巡检
                mFragmentList.add(fragment);
            } else if (toplist.get(i).equals("派单")) {
                DistributeLeafletsFragment fragment = DistributeLeafletsFragment.newInstance(projectId);//派单
                mFragmentList.add(fragment);
            } else if (toplist.get(i).equals("方案")) {
                DesignSchemeFragment fragment = DesignSchemeFragment.newInstance(projectId);//项目方案
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("预算")) {
                QuoteBookFragment fragment = QuoteBookFragment.newInstance(projectId);//项目预算
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("文件")) {
                FileFragment fragment = FileFragment.newInstance(projectId);//项目文件
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("领料")) {
                PickingFragment fragment = PickingFragment.newInstance(projectId);//项目领料
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("申购")) {
                MaterialSubscribeFragment fragment = MaterialSubscribeFragment.newInstance(projectId, 0);//项目申购
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("消耗")) {
                // The project name is taken from the header TextView, which onSuccess fills before
                // calling this method.
                ConsumptionListFragment fragment = ConsumptionListFragment.newInstance(projectId, projectNameTv.getText().toString());//项目消耗
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("材料")) {
                MaterialsFragment fragment = MaterialsFragment.newInstance(projectId);//项目材料
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("订单")) {
                OrderFormFragment fragment = OrderFormFragment.newInstance(projectId);//项目订单
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("甲供")) {
                NailSupplyFragment fragment = NailSupplyFragment.newInstance(projectId);//甲供
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("选材")) {
                OwnerSelectionNewFragment fragment = OwnerSelectionNewFragment.newInstance(projectId, projectName);//选材
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals("签收")) {
                SignHarvestFragment fragment = SignHarvestFragment.newInstance(projectId);//签收
                mFragmentList.add(fragment);

            } else if (toplist.get(i).equals(jkName)) {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierVideoFragment fragment = HaierVideoFragment.newInstance(projectId);//监控
                    mFragmentList.add(fragment);
                } else {
                    VideoFileFragment fragment = VideoFileFragment.newInstance(projectId);//监控
                    mFragmentList.add(fragment);
                }
            } else if (toplist.get(i).equals("反馈")) {
                ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment().newInstance(99, 0, projectId, projectName);//业主反馈
                mFragmentList.add(fragment);
            } else if (toplist.get(i).equals("群组")) {
                GroupConversationFragment groupFragment = new GroupConversationFragment();//群组
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                bundle.putString("projectName", "" + projectName);
                groupFragment.setArguments(bundle);
                mFragmentList.add(groupFragment);
            }
        }

        // A new adapter replaces any earlier one, but onSuccess calls this method only once per
        // 357 response.
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        // Page 0 is selected first, and onSuccess may then move to the requested start tab.
        mPager.setCurrentItem(0);
        // Keeping every page alive means all fragments are created at once and each can receive
        // refresh broadcasts while off screen. The cost is memory that grows with the number of
        // tabs.
        mPager.setOffscreenPageLimit(size);// 限制左右加载的页面个数(fragment滑动页面先加载的数量)
        // Registered after setCurrentItem(0), so the initial selection does not call
        // onPageSelected. The later jump in onSuccess does call it, but only when it moves to a
        // different page.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list may still be null if the activity is destroyed before the 357 response arrives.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        EventBus.getDefault().unregister(this);
        // Disconnects the RongIM client when the page closes, ending the chat connection for the
        // whole app process, not just this screen.
        RongIM.getInstance().disconnect();
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Right title icon: opens the project details page with CLEAR_TOP, so an existing instance of
     * that page above this one in the task is reused. The same package name excluded in initView
     * does nothing here.
     */
    @Override
    protected void onIntentClick(View v) {
        if (!ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
            Intent intent = new Intent(this, ProjectDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("pd_details", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // Index 0 is treated as the dynamic feed whatever label it holds. If the monitor tab was
        // inserted at index 0, the share still goes out as "shareDynamic".
        if (mPager.getCurrentItem() == 0) {
            BRConstants.sendBroadcastActivity(this, new String[]{"shareDynamic"});
        } else {
            // Other tabs share only when they are the progress tab (jdName) or "验收". Any other tab
            // sends nothing, which matches onPageSelected hiding the icon for them.
            if (toplist.get(mPager.getCurrentItem()).equals(jdName)) {
                //项目进度分享
                BRConstants.sendBroadcastActivity(this, new String[]{"shareNode"});
            } else if (toplist.get(mPager.getCurrentItem()).equals("验收")) {
                //项目验收分享
                BRConstants.sendBroadcastActivity(this, new String[]{"shareAcceptance"});
            }
        }
    }

    /**
     * Single callback for every request started with this activity as listener, dispatched by
     * request code. 357 is the detail response that builds the whole tab UI, and the other codes
     * handle the follow-up requests chained from it or started by buttons.
     */
    @Override
    public void onSuccess(String result, int code) {

        // Hidden first for every code; the branches that start another request show it again.
        setLoadingDiaLog(false);
        if (code == 357) {
            //请求变更类型列表
            if (projectId == 0) {
                // The change-type request goes out before projectId is replaced from this
                // response, so when launched with a String id it still uses projectIdStr.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectIdStr,
                        355, this);
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectId,
                        355, this);
            }

            // Everything in this try block runs before the status check below, so it happens even
            // when the detail request returned an error status.
            try {//记录当前进程ID
                int pid = android.os.Process.myPid();

                // When Utils.isUser fails, the activity finishes and the whole process exits. The
                // return stops the rest of this try block, but System.exit normally ends the
                // process before that.
                if (!Utils.isUser(this)) {
                    finish();
                    System.exit(0);
                    return;
                }
                // Stays empty if no running process has this pid; that value is then stored by
                // setChildProcess.
                String processName = "";
                //主动请求查询当前正在运行的进程信息。来源于 Runningappprocessinfo 类。
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                //返回所有运行的进程
                List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
                //遍历所有进程，匹配ID，并返回当前进程的运行名。
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    // All entries are checked without breaking, so if several share the pid the
                    // last one wins.
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                    }
                }
                // The pid goes to the server under the module name "ProjectSummary"; the 5513
                // reply has no branch below and is ignored.
                Map<String, String> maps = new HashMap<>();
                maps.put("module", "ProjectSummary");
                maps.put("process", pid + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/androidProcessTemp.ashx?action=add", 5513, maps, ProjectSummaryActivity.this);

                //记录当前进程及进程名称
                Utils.setChildProcess(this, "int_params_process_dynamic_id", pid,
                        "string_params_process_dynamic_name", processName);

                //查询可创建的申购类型
                if (projectId == 0) {
                    // Purchase types come back as code 389 and are appended to mPurchase, which
                    // feeds the "新增申购" action sheet.
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectIdStr,
                            389, this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectId,
                            389, this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any status other than 200 shows the server message via alertFins, and no tabs are
            // built.
            JSONObject jsonObject = Utils.jsonIsTrue(result);

            if (jsonObject.getIntValue("status") == 200) {

                JSONObject jsonData = jsonObject.getJSONObject("data");
                // From here on, projectId is the id from the server, even when the activity was
                // launched with a String id.
                projectId = jsonData.getIntValue("projectId");
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_companyname",
                        jsonData.getString("choseChilCompanyName"));
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_ex_companyname",
                        jsonData.getString("companyName"));

                projectName = jsonData.getString("projectName");
                try {
                    SharePreferencesUtils.setBasePreferencesStr(this, "mProjectName",
                            projectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String clientName = jsonData.getString("clientName");
                clientMobile = jsonData.getString("clientMobile");
                // Each isShow* flag means the tab is shown when it is 0. fastjson's getIntValue
                // returns 0 for a missing key, so a flag the server omits still adds its tab.
                isFree = jsonData.getIntValue("isFree");
                int isShowProjectDynamic = jsonData.getIntValue("isShowProjectDynamic");//项目动态
                int isShowConstructionschedule = jsonData.getIntValue("isShowConstructionschedule");//施工进度
                int isShowProjectRemould = jsonData.getIntValue("isShowProjectRemould");//整改通知单

                int isShowDelay = jsonData.getIntValue("isShowDelay");//延期
                int isShowProjectChange = jsonData.getIntValue("isShowProjectChange");//项目变更
                int isShowAccept = jsonData.getIntValue("isShowAccept");//项目验收

                int isShowEvaluation = jsonData.getIntValue("isShowEvaluation");//评价
                isShowScore = jsonData.getIntValue("isShowScore");//评分
                int isShowXJ = jsonData.getIntValue("isShowXJ");//巡检

                int isShowFile = jsonData.getIntValue("isShowFile");//文件
                int isShowDesign = jsonData.getIntValue("isShowDesign"); //设计方案
                int isShowYS = jsonData.getIntValue("isShowYS"); //预算
                int isShowCLPS = jsonData.getIntValue("isShowCLPS"); //签收
                int isShowCLSG = jsonData.getIntValue("isShowCLSG"); //申购
                int isShowXHD = jsonData.getIntValue("isShowXH"); //消耗单
                int isShowGoodsList = jsonData.getIntValue("isShowGoodsList"); //材料列表
                int isShowSaleBill = jsonData.getIntValue("isShowSaleBill"); //领料
                int isShowGoodsOrder = jsonData.getIntValue("isShowGoodsOrder"); //订单
                int isShowNailSupply = jsonData.getIntValue("isShowJG"); //甲供
                int isShowYZXC = jsonData.getIntValue("isShowClientChonseGoods"); //选材
                int isShowMonitor = jsonData.getIntValue("isShowMonitor"); //监控
                int isShowPD = jsonData.getIntValue("isShowPD"); //派单
                int isShowComplaint = jsonData.getIntValue("isShowComplaint");//反馈
                int isShowGroup = jsonData.getIntValue("isShowGroup");//群组
                // isStatisticsShow is kept for onPageSelected, where 1 hides the bottom bar on the
                // "签收" and "订单" tabs and 0 lets projectadd be shown.
                isStatisticsShow = jsonData.getIntValue("isStatisticsShow");//报表权限
                projectNameTv.setText(projectName);//项目名称
                ownerNameTv.setText("业主：" + clientName);//业主名称
                ownerPhoneTv.setText(clientMobile);//业主电话
                // 海尔版本默认隐藏签到及底部布局
                if (ProjectDisUtils.getAppPackType() == 13) {
                    // Pack type 13 starts with the sign view and bottom bar hidden and no bottom
                    // margin. They are turned back on only if the dynamic tab is present.
                    signView.setVisibility(View.GONE);
                    DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                    mBottomLinear.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.GONE);
                }

                // Tabs are appended in this fixed order, so pager positions depend on which flags
                // are 0. Example: if only the dynamic, delay and file flags are 0, toplist is
                // ["动态", yqName, "文件"] and "文件" is page 2.
                if (isShowProjectDynamic == 0) { //显示项目动态
                    toplist.add("动态");
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        // Restores the sign view and bottom bar, and a 51 dp bottom margin for the
                        // bar, when pack type 13 shows the dynamic tab.
                        signView.setVisibility(View.VISIBLE);
                        mBottomLinear.setVisibility(View.VISIBLE);
                        mBottomView.setVisibility(View.VISIBLE);
                        DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, Utils.dip2px(this, 51), dynamicProjectLinear);
                    }
                }
                // With pack type 13 these append the relabeled tabs through the variables.
                if (isShowConstructionschedule == 0) { //施工进度
                    toplist.add(jdName);
                }
                if (isShowDelay == 0) { //项目延期
                    toplist.add(yqName);
                }
                if (isShowProjectChange == 0) { //项目变更
                    toplist.add("变更");
                }
                if (isShowAccept == 0) { //项目验收
                    toplist.add("验收");
                }
                if (isShowEvaluation == 0) { //项目评价
                    toplist.add("评价");
                }
                if (isShowProjectRemould == 0) { //整改通知单
                    toplist.add("整改");
                }
                // With pack type 13, pfName is "评价", so this can add a second "评价" entry;
                // initFragement resolves it by taking the last one as the score tab.
                if (isShowScore == 0) { //项目评分
                    toplist.add(pfName);
                }
                if (isShowXJ == 0) { //巡检
                    toplist.add("赏罚");//赏罚
                }
                if (isShowDesign == 0) { //设计方案
                    toplist.add("方案");
                }
                if (isShowYS == 0) { //预算
                    toplist.add("预算");
                }
                if (isShowFile == 0) { //文件
                    toplist.add("文件");
                }
                if (isShowYZXC == 0) { //选材
                    toplist.add("选材");
                }
                if (isShowCLSG == 0) { //申购
                    toplist.add("申购");
                }
                if (isShowXHD == 0) { //消耗
                    toplist.add("消耗");
                }
                if (isShowGoodsList == 0) { //材料
                    toplist.add("材料");
                }
                if (isShowGoodsOrder == 0) { //订单
                    toplist.add("订单");
                }
                if (isShowSaleBill == 0) { //领料
                    toplist.add("领料");
                }
                if (isShowNailSupply == 0) { //甲供
                    toplist.add("甲供");
                }
                if (isShowCLPS == 0) { //签收
                    toplist.add("签收");
                }
                if (isShowMonitor == 0) { //监控
                    try {
                        // Only under pack type 13, the package name checked earlier and a "from"
                        // extra of 1 does the monitor tab move to the front, which shifts every
                        // other tab one place right.
                        if (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getPackName().equals("com.mobile.haier") && getIntent().getIntExtra("from", 0) == 1) {
                            toplist.add(0, jkName);
                        } else {
                            toplist.add(jkName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isShowPD == 0) {//派单
                    toplist.add("派单");
                }
                if (isShowComplaint == 0) {//反馈
                    toplist.add("反馈");
                }
                if (isShowGroup == 0) {//群组
                    toplist.add("群组");
                }
                // With 7 or more tabs, the strip gets a 37 dp right padding, matching the width
                // subtracted in initTabLineWidth, and the label-grid button appears. The grid list
                // is filled in toplist order with id equal to the index, which is what onItemClick
                // needs.
                if (toplist.size() > 6) {//根据是否超过了7个
                    DynamicView.dynamicPadding(0, 0, ViewUtils.dip2px(this, 37), 0, horizonLinear);
                    horizonLinear.setBackgroundColor(ContextCompat.getColor(this, R.color.mTabBg));
                    lable_view.setVisibility(View.VISIBLE);

                    /*设置当前toplist Title radio*/
                    for (int i = 0; i < toplist.size(); i++) {
                        // Entries are only added here, never cleared. A second 357 response would
                        // append duplicates after the first set.
                        ChangeScreen entity = new ChangeScreen();
                        entity.id = i;
                        entity.name = toplist.get(i);
                        mScreenList.add(entity);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                /*init Fragment*/
                initFragement(toplist.size());
                /*动态设置动画图片宽度*/
                initTabLineWidth(toplist.size());
                //第一种方式 fileId == 1，文件
                if (isFileIntent == 1) {
                    // Each fileId from 1 to 8 looks up one fixed label and opens its index. A
                    // label that is absent leaves the index at 0, so the first tab opens. Example:
                    // fileId 1 with toplist ["动态", jdName, "文件"] selects page 2.
                    int isFileTab = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("文件")) {
                            isFileTab = i;
                            break;
                        }
                    }
                    // If the found index equals the current page 0, the pager does not call
                    // onPageSelected, so that page's setup is skipped on first show.
                    mPager.setCurrentItem(isFileTab);
                } else if (isFileIntent == 2) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("选材")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 3) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("变更")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 4) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("赏罚")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 5) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("签收")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 6) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("验收")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 7) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("方案")) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else if (isFileIntent == 8) {
                    int isFileTabSc = 0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals(jkName)) {
                            isFileTabSc = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(isFileTabSc);
                } else {
                    // Any other fileId, including 0, falls back to pd_Jump, which onCreate
                    // defaults to "动态".
                    int isPd_Jump = 0;
                    try {
                        for (int i = 0; i < toplist.size(); i++) {
                            if (toplist.get(i).equals(pd_Jump)) {
                                isPd_Jump = i;
                                break;
                            }
                        }
                        mPager.setCurrentItem(isPd_Jump);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // alertFins is used only for the detail request; onFailure for 357 also finishes
                // the activity, so a failed detail load leaves no half-built screen.
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            // Both outcomes show the server message the same way.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {

                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            // On success, the broadcast with isRefresh true is sent before the message, so
            // listeners reload while the dialog is showing.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                /*发送刷新广播*/
                Intent it = new Intent();
                it.setAction("ProgressFragmentReceiver");
                it.putExtra("isRefresh", true);
                sendBroadcast(it);
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            // The change-type list is parsed and stored for the "变更" add button.
            ChangeTypeBind(result);
        } else if (code == 20840) {//图片上传完成
            // The upload result is acted on only while images are still selected. The selection is
            // cleared before posting, so a repeated callback does not post twice.
            if (mSelectView.getResults().size() != 0) {
                setLoadingDiaLog(true);
                mSelectView.setResults(new ArrayList<String>());
                Map<String, String> params = new HashMap<String, String>();
                params.put("path", result);

                // The target depends on the tab open when the upload finishes, not when it
                // started. Switching tabs during the upload sends the path to the other endpoint.
                if (toplist.get(currentIndex).equals("方案")) {
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/myproject/designschemeitem.ashx?action=add&pId=" + projectId,
                            310, params, this);
                } else {
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/myproject/proposedbookinfoitem.ashx?action=add&projectId=" + projectId,
                            310, params, this);
                }
            }
        } else if (code == 310) {
            // The same current-tab test as in the upload branch picks which list to refresh, so
            // the two branches must keep their conditions in step.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                if (toplist.get(currentIndex).equals("方案")) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_DesignScheme"});
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_quoteBook"});
                }
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 312) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {

                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 338) {//创建群组
            // Cleared before the status check, so both success and error allow a new group
            // request.
            isCreateGroup = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success the activity does not open the chat itself; it broadcasts the project id
            // as a String plus the name for a receiver.
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("projectId", projectId + "");
                intent.putExtra("projectName", projectName);
                intent.setAction("RongCloud.GroupIm");
                sendBroadcast(intent);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 389) {//申购
            // Rows without a valid object are skipped. The list is appended without clearing, so
            // the action sheet shows every row received.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                JSONArray macRows = JSON.parseArray(jsondata.getString("rows"));
                if (macRows != null) {
                    for (int i = 0; i < macRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(macRows.get(i).toString());
                        if (obj != null) {
                            AllTitleBar entity = new AllTitleBar();
                            entity.id = obj.getIntValue("id");
                            entity.name = obj.getString("name");
                            mPurchase.add(entity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the bottom filter dialog on first use and reuses it afterwards. A fresh build happens
     * only after reset_tx or onEventMainThread sets alertDialog to null. The layout, adapter and
     * checkbox views are created once per build, so changes to mScreenTypeEntity or stringList
     * show only after a rebuild or an adapter refresh.
     */
    private void showSignsDialog() {
        // A null dialog is the signal to rebuild. The projectadd2 branch of onClick also uses it
        // to decide whether to refill mScreenTypeEntity.
        if (alertDialog == null) {
            //定义一个 layoutInflater
            layoutInflater = LayoutInflater.from(this);
            //绑定布局
            v = layoutInflater.inflate(R.layout.home_project_dynamic_select_sign_dialog, null);

            builder = new android.app.AlertDialog.Builder(this, R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            //点击外部可关闭
            alertDialog.setCanceledOnTouchOutside(true);

            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();

            mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
            mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);

            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            titleTv = (TextView) v.findViewById(R.id.tv_title);
            signTv = (TextView) v.findViewById(R.id.tv_sign);
            signTv.setVisibility(View.INVISIBLE);
            titleTv.setText("选择状态");

            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);

            // Each checkbox is tagged with its index in stringList, and onCheckedChanged uses that
            // tag to find the entry's id.
            for (int i = 0; i < stringList.size(); i++) {
                View view = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox signCheck = (CheckBox) view.findViewById(R.id.check_sign);
                signCheck.setText(stringList.get(i).name);
                signCheck.setTag(i);
                signCheck.setOnCheckedChangeListener(this);
                flowLayout.addView(view);
            }
        }
        // The content view and window attributes are applied after show() on every call, so the
        // dialog always opens full width at the bottom even when reused.
        alertDialog.show();
        alertDialog.setContentView(v);

        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        dialogWindow.setAttributes(lp);
    }


    /**
     * Any failed request clears the group guard and hides the loader. Only a failed detail request
     * (357) closes the activity, because without it there are no tabs.
     */
    @Override
    public void onFailure(Object obj, int code) {
        isCreateGroup = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        if (code == 357) {
            finish();
        }
    }

    /**
     * Replaces changeTypes with the rows under data.row. On an error status the old list is kept
     * and the message is shown; an empty or missing row array leaves the list empty.
     */
    public void ChangeTypeBind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonobj.getString("msg"));
        } else {
            changeTypes.clear();
            JSONObject Jsondata = JSON.parseObject(jsonobj.getString("data"));
            JSONArray row = JSON.parseArray(Jsondata.getString("row"));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        ChangeType entity = new ChangeType();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        changeTypes.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Dispatches all clicks by view id. The add buttons depend on the label of the current tab,
     * read through currentIndex, which is why that field has to follow the pager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_rela:
                // The guard ignores taps while a creation request is in flight; the 338 response
                // or a failure clears it.
                if (!isCreateGroup) {
                    isCreateGroup = true;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(
                            "/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338,
                            ProjectSummaryActivity.this);
                }
                break;
            case R.id.owner_telphone:
                DialPhoneConstants.getInstance().setDial(this, clientMobile);//拨打业主电话
                break;
            case R.id.lable_view://展开列表
                // lable_view and close_view, together with the mask list_view, toggle the full tab
                // grid as a pair: the mask and the panel are always shown or hidden together.
                mViewList.setVisibility(View.VISIBLE);
                work_lable_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.close_view://取消列表
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.list_view://取消列表
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.project_sign_details://跳转项目签到列表页面
                // The id is passed with num 1 in a data bundle; SignListActivity's use of num is
                // not shown here.
                Intent intt = new Intent(this, SignListActivity.class);
                Bundle data = new Bundle();
                data.putString("title", "签到列表");
                data.putInt("id", projectId);
                data.putInt("num", 1);
                intt.putExtra("data", data);
                startActivity(intt);
                break;
            case R.id.project_sign://跳转外勤签到列表页面
                startActivity(new Intent(this, FieldPunchTheClockStatisticsActivity.class)
                        .putExtra("title", "外勤签到")
                        .putExtra("isProject", projectId)
                        .putExtra("projectName", projectName)
                );

                break;
            // The same button serves the "申购" and "订单" tabs and adds type 1 or 2 respectively. On
            // other tabs no type extra is added.
            case R.id.projectadd://跳转添加项目材料页面
                Intent innts = new Intent(this, BillOfMaterialActivity.class);
                Bundle datas = new Bundle();
                datas.putString("title", "项目材料");
                datas.putInt("id", projectId);
                datas.putInt("num", 3);
                innts.putExtra("data", datas);
                // The choice follows the current tab label, so the button must be visible only on
                // tabs where that is meaningful, as onPageSelected arranges.
                if (toplist.get(currentIndex).equals("申购")) {
                    innts.putExtra("type", 1);
                } else if (toplist.get(currentIndex).equals("订单")) {
                    innts.putExtra("type", 2);
                }
                startActivity(innts);
                break;
            case R.id.projectadd1://按当前标签新增
                // projectadd1 creates an item for the current tab. "赏罚" needs the inspection role
                // permission and opens the record page with num 1; projectadd2 opens the same page
                // with num 2.
                if (toplist.get(currentIndex).equals("赏罚")) {

                    if (Utils.getPermission(this, "permission_params_inspection_role")) {
                        Intent innt = new Intent();
                        Bundle dataDis = new Bundle();
                        innt.setClass(this, AddDiscipLineRecordActivity.class);
                        dataDis.putInt("id", projectId);
                        dataDis.putInt("num", 1);
                        innt.putExtra("data", dataDis);
                        startActivity(innt);
                    } else {
                        DialogBox.alert(this, "暂无权限，无法添加!");
                    }
                } else if (toplist.get(currentIndex).equals("变更")) {
                    // One sheet item is built per change type fetched at code 355. If that list is
                    // empty, the sheet opens with no items.
                    final ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    // bill is final per iteration so each item's listener captures its own type id
                    // and name.
                    for (int i = 0; i < changeTypes.size(); i++) {
                        final ChangeType bill = changeTypes.get(i);
                        action.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(ProjectSummaryActivity.this, AddReduceChangeProjectActivity.class);
                                        intent.putExtra("projectId", projectId);
                                        intent.putExtra("typeId", bill.id);
                                        intent.putExtra("title", bill.name);
                                        startActivity(intent);
                                    }
                                });
                    }
                    action.show();
                } else if (toplist.get(currentIndex).equals("整改")) {

                    Intent intentRect = new Intent(ProjectSummaryActivity.this, AddNoticeOfRectificationActivity.class);
                    intentRect.putExtra("projectId", projectId);
                    startActivity(intentRect);
                } else if (toplist.get(currentIndex).equals("方案")) {
                    // 方案
                    alert.show();
                } else if (toplist.get(currentIndex).equals("预算")) {
                    // 报价簿
                    alert.show();
                } else if (toplist.get(currentIndex).equals("申购")) {
                    // Items come from mPurchase, filled by the 389 response. Each item is
                    // dispatched by the server id: 1, 2, 3 and 4 open their own create screens,
                    // and any other id does nothing.
                    final ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setTitle("请选择创建申购");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mPurchase.size(); i++) {
                        final int finalI = i;
                        action.addSheetItem(mPurchase.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // mPurchase.get(finalI) is read when the item is tapped,
                                        // not when the sheet is built, so it relies on the list
                                        // not being reordered in between.
                                        if (mPurchase.get(finalI).id == 1) {
                                            Intent intentPurchase = new Intent(ProjectSummaryActivity.this, NewPurchasePagerActivity.class);
                                            intentPurchase.putExtra("projectId", projectId);
                                            startActivity(intentPurchase);
                                        } else if (mPurchase.get(finalI).id == 2) {
                                            //新增服务申购主页——添加劳务申购单
                                            Intent intentPurchase = new Intent(ProjectSummaryActivity.this, NewServicePurchaseActivity.class);
                                            intentPurchase.putExtra("projectId", projectId);
                                            intentPurchase.putExtra("type", 1);
                                            startActivity(intentPurchase);
                                        } else if (mPurchase.get(finalI).id == 4) {
                                            Intent intentPurchase = new Intent(ProjectSummaryActivity.this, NewDevicePurchaseActivity.class);
                                            intentPurchase.putExtra("projectId", projectId);
                                            startActivity(intentPurchase);
                                        } else if (mPurchase.get(finalI).id == 3) {
                                            //新增服务申购主页——工人工费
                                            Intent intentPurchase = new Intent(ProjectSummaryActivity.this, WorkerCostCreateActivity.class);
                                            intentPurchase.putExtra("projectId", projectId);
                                            intentPurchase.putExtra("projectAddress", projectName);
                                            startActivity(intentPurchase);
                                        }
                                    }
                                });
                    }
                    action.show();
                }
                break;
            case R.id.projectadd2://申购筛选或新增罚款
                // projectadd2 is shown only on the "赏罚" and "申购" tabs, so the else branch serves
                // "赏罚". On "申购" it opens the filter dialog instead.
                if (toplist.get(currentIndex).equals("申购")) {
                    // The filter groups are copied from the static
                    // MaterialSubscribeFragment.entitys only when the dialog will be rebuilt, so a
                    // reused dialog keeps its earlier groups and states.
                    if (alertDialog == null) {
                        //筛选列表
                        mScreenTypeEntity.clear();
                        for (int i = 0; i < MaterialSubscribeFragment.entitys.size(); i++) {
                            AllCustomerEntity entity = MaterialSubscribeFragment.entitys.get(i);
                            mScreenTypeEntity.add(entity);
                        }
                    }
                    showSignsDialog();
                } else {
                    if (Utils.getPermission(this, "permission_params_inspection_role")) {
                        Intent innt = new Intent();
                        Bundle dataDis = new Bundle();
                        innt.setClass(this, AddDiscipLineRecordActivity.class);
                        dataDis.putInt("id", projectId);
                        dataDis.putInt("num", 2);
                        innt.putExtra("data", dataDis);
                        startActivity(innt);
                    } else {
                        DialogBox.alert(this, "暂无权限，无法添加!");
                    }
                }
                break;
            // Reset throws the dialog away, clears both selection stores and sets every option
            // state in every group to 0, then builds and shows a fresh dialog from the same
            // groups.
            case R.id.reset_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Setting the field to null is what makes showSignsDialog rebuild instead of
                // reusing the dismissed dialog.
                alertDialog = null;
                //清空状态
                selectId.clear();
                stateselectId.clear();
                //遍历选中列表
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    List<ChangeScreen> screens = mScreenTypeEntity.get(i).mScreenList;
                    for (int k = 0; k < screens.size(); k++) {
                        screens.get(k).state = 0;
                    }
                }
                showSignsDialog();
                break;
            // Submit reads one selection per group label from stateselectId. A group with nothing
            // chosen becomes an empty string, so every ScreenBean field is non-null.
            case R.id.submit_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //获取选中的筛选状态
                String sgstatus = stateselectId.get("劳务申购");        //劳务状态
                String sgclstatus = stateselectId.get("材料申购");      //材料状态
                String grgfstatus = stateselectId.get("工人工费");      //工人状态
                String sbsgstatus = stateselectId.get("设备申购");      //设备状态
                String btype = stateselectId.get("单据类型");
                ScreenBean screenBean = new ScreenBean();
                screenBean.sgstatus = sgstatus == null ? "" : sgstatus;
                screenBean.sgclstatus = sgclstatus == null ? "" : sgclstatus;
                screenBean.grgfstatus = grgfstatus == null ? "" : grgfstatus;
                screenBean.sbsgstatus = sbsgstatus == null ? "" : sbsgstatus;
                screenBean.btype = btype == null ? "" : btype;
                // Subscribers registered for ScreenBean receive the filters; nothing in this class
                // handles ScreenBean.
                EventBus.getDefault().post(screenBean);
                break;
            // All tab TextViews share tvId; the tag is the tab index set in initTabLineWidth. A
            // missing or non-Integer tag is caught and ignored.
            case tvId://Fragment切换——viewpager
                try {
                    Integer i = (Integer) v.getTag();
                    mPager.setCurrentItem(i);
                } catch (Exception e) {

                }
                break;
        }
    }

    //筛选发送过来的值
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onEventMainThread(ArrayList<AllCustomerEntity> entitys) {
        // An ArrayList event clears the current filter selections and drops the dialog, so the
        // next projectadd2 tap reloads the groups and builds a new dialog. The list passed in is
        // not read.
        selectId.clear();
        stateselectId.clear();
        alertDialog = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the indicator under the tabs while swiping. It assumes the tab at currentIndex starts
     * at currentIndex times the integer tab width and shifts it by the swipe fraction of the exact
     * width. The loop only finds the case where i equals currentIndex.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Swiping toward the next tab. Example: screenWidth 969 and index 5 give an exact
            // width of 193.8 and an integer width of 193. With currentIndex 2 and offset 0.5,
            // leftMargin is (int)(96.9 + 386) = 482.
            if (currentIndex == i && position == i) {// 向右滑动
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {// 向左滑动
                lp.leftMargin = (int) (-(1 - offset)
                        * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    //切换标签时更新分享按钮、底部操作栏和帮助入口
    @Override
    public void onPageSelected(int position) {
        // Updates the share icon, scroll position, tab colors, sign view, bottom bar, add buttons
        // and help entry for the selected page, and records it in currentIndex. Each rule below
        // overrides the one before it for the same views, so their order decides the final state.
        if (position == 0 || toplist.get(position).equals(jdName) || toplist.get(position).equals("验收")) {
            setOperationImage1(R.mipmap.icon_all_share);
        } else {
            setOperationImage1(0);
        }
        // The scroll view width is read on each selection because it is only known after layout.
        scrollViewWidth = horizonScroll.getWidth();


        // Tab TextViews were added to horizonLinear in toplist order, so the child at position is
        // the selected tab.
        TextView textView = (TextView) horizonLinear.getChildAt(position);

        // If the tab's right edge is past the visible window, scroll right just enough to show it.
        // Example: width 969, offset 0 and a tab with right edge 1351 give a scroll and offset
        // increase of 382.
        if (scrollViewWidth + offset < textView.getRight()) {//向左滑
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // If the tab starts left of the visible window, scroll back to its left edge. Example:
        // offset 382 and left edge 193 scroll by -189 and set offset to 193.
        if (offset > textView.getLeft()) {//向右滑
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }


        // All tabs are recolored gray first, and then only the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // Set before the rules below; the add buttons in onClick read this index.
        currentIndex = position;
        // Sign view handling: shown only on the dynamic tab. projectSign ends up hidden in both
        // branches.
        if (toplist.get(position).equals("动态")) {
            signView.setVisibility(View.VISIBLE);
            projectSign.setVisibility(View.GONE);
        } else {
            signView.setVisibility(View.GONE);
            projectSign.setVisibility(View.GONE);
        }
        // Tabs in this list get no bottom bar and no bottom margin. In effect the bar stays for
        // "动态", "变更", "申购", "签收" and "订单", and also for "评价" when it is the score tab under pack
        // type 13, since pfName then equals "评价".
        if (toplist.get(position).equals(pfName) || toplist.get(position).equals("文件") || toplist.get(position).equals("评价") || toplist.get(position).equals("验收") || toplist.get(position).equals("选材") ||
                toplist.get(position).equals("领料") || toplist.get(position).equals("甲供") || toplist.get(position).equals("材料") || toplist.get(position).equals("反馈")
                || toplist.get(position).equals(jdName) || toplist.get(position).equals(yqName) || toplist.get(position).equals("验收") || toplist.get(position).equals("方案")
                || toplist.get(position).equals("预算") || toplist.get(position).equals("整改") || toplist.get(position).equals(jkName) || toplist.get(position).equals("赏罚")
                || toplist.get(position).equals("群组") || toplist.get(position).equals("派单") || toplist.get(position).equals("消耗")) {

            DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
            mBottomLinear.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        } else {
            // 51 dp is the bottom bar height kept clear below the content, the same value used in
            // onSuccess and setVisibility.
            DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, Utils.dip2px(this, 51), dynamicProjectLinear);
            mBottomView.setVisibility(View.VISIBLE);
            mBottomLinear.setVisibility(View.VISIBLE);
        }
        // When the statistics flag is 1, "签收" and "订单" also lose the bottom bar, overriding the
        // rule above.
        if (isStatisticsShow == 1) {
            if (toplist.get(position).equals("签收") || toplist.get(position).equals("订单")) {
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        }
        // 海尔条件下动态页隐藏签到及底部布局
        if (ProjectDisUtils.getHaierCondition() == 1) {
            // When the ProjectDisUtils condition flag is 1, the dynamic tab also loses its sign
            // view and bottom bar, overriding both rules above.
            if (toplist.get(position).equals("动态")) {
                signView.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        }
        // The add-button row is visible only on these five tabs. The branches below then choose
        // which of its three buttons show and their text.
        if (toplist.get(position).equals("赏罚") || toplist.get(position).equals("变更") || toplist.get(position).equals("申购") || toplist.get(position).equals("签收") || toplist.get(position).equals("订单")) {
            projectaddLinear.setVisibility(View.VISIBLE);
        } else {
            projectaddLinear.setVisibility(View.GONE);
        }
        // Only "赏罚" and "申购" show projectadd2, and these are the two cases its click branch
        // handles. Tabs with no branch keep whatever button state the previous tab left, though
        // the row itself is hidden for them.
        if (toplist.get(position).equals("赏罚")) {
            mProjectAdd1.setText("新增奖金");
            mProjectAdd2.setText("新增罚款");
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.VISIBLE);
        } else if (toplist.get(position).equals("变更")) {
            mProjectAdd1.setText("新增变更项目");
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.GONE);
            // 海尔条件下隐藏底部布局
            if (ProjectDisUtils.getHaierCondition() == 1) {
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        } else if (toplist.get(position).equals("整改")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(position).equals("方案")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(position).equals("预算")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(position).equals("签收")) {
            // projectadd is made visible when the statistics flag is 0; nothing in this method
            // hides it again.
            if (isStatisticsShow == 0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(position).equals("订单")) {
            if (isStatisticsShow == 0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(position).equals("申购")) {
            mProjectAdd1.setText("新增申购");
            mProjectAdd2.setText("筛选");
            if (isStatisticsShow == 0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.VISIBLE);
        }
        // Chooses the help entry for the tab. Some tabs pass an empty key, and tabs with no branch
        // here leave the previous tab's help entry in place.
        if (toplist.get(position).equals("动态")) {
            setHelpView("base", "XMDT");
        } else if (toplist.get(position).equals(jdName)) {
            setHelpView("base", "XMJD");
        } else if (toplist.get(position).equals(yqName)) {
            setHelpView("base", "XMYQ");
        } else if (toplist.get(position).equals("变更")) {
            setHelpView("base", "XMBG");
        } else if (toplist.get(position).equals("验收")) {
            setHelpView("base", "XMYS");
        } else if (toplist.get(position).equals("整改")) {
            setHelpView("base", "");
        } else if (toplist.get(position).equals(pfName)) {
            setHelpView("base", "XMPF");
        } else if (toplist.get(position).equals("赏罚")) {
            setHelpView("base", "XMXJ");
        } else if (toplist.get(position).equals("方案")) {
            setHelpView("base", "");
        } else if (toplist.get(position).equals("预算")) {
            setHelpView("base", "");
        } else if (toplist.get(position).equals("文件")) {
            setHelpView("base", "XMWJ");
        } else if (toplist.get(position).equals("申购")) {
            setHelpView("base", "XMSG");
        } else if (toplist.get(position).equals("订单")) {
            setHelpView("base", "XMDD");
        } else if (toplist.get(position).equals("甲供")) {
            setHelpView("base", "");
        } else if (toplist.get(position).equals("选材")) {
            setHelpView("base", "");
        } else if (toplist.get(position).equals("签收")) {
            setHelpView("base", "XMQS");
        }
    }

    /**
     * Handles only the watermark picker started from the upload dialog (request 732); the chosen
     * paths replace the selection in mSelectView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is checked so that backing out of the picker keeps the earlier selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            mSelectView.setResults(mResults);
        }
    }

    /**
     * 设置顶部导航栏的宽度
     */
    private void initTabLineWidth(int size) {
        // Builds one tab TextView per label and sizes the indicator. It must run after toplist is
        // final and before any page change, because onPageScrolled and onPageSelected index
        // horizonLinear's children by pager position.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // 37 dp is taken off the full screen width, matching the right padding that onSuccess
        // gives the strip when the label-grid button is shown.
        screenWidth = screenWidth - ViewUtils.dip2px(this, 37);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Integer division. Example: a width of 969 px with index 5 gives tabs and an indicator of
        // 193 px, so about five tabs fit and the rest scroll.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            // Every tab shares tvId so onClick has a single case for all of them, and the tag
            // below tells them apart.
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }

            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            textView.setGravity(Gravity.CENTER);
            // Fixed width and 40 dp height for every tab, whatever the label length, so the index
            // arithmetic in onPageScrolled stays valid.
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            // The tag is read back as an Integer in onClick and passed to setCurrentItem.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 恢复tab字样的默认颜色
     */
    private void resetTextView() {
        // Every child of horizonLinear is cast to TextView, so only tab TextViews may be added to
        // it.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i))
                    .setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

    }

    /**
     * Assigned in initView and read by the static setVisibility; until initView runs it is null.
     */
    private static LinearLayout dynamicProjectTitleContentLinear;
    /**
     * True while a header slide is running, so calls during an animation are ignored instead of
     * stacking animations.
     */
    private static boolean isVisi = false;

    /**
     * Slides the project header in when i is 0 and out for any other value. It does nothing while
     * an animation is running or when the header is already in the requested state. Being static,
     * it works only after initView has set mContext and both layouts; it changes the most recent
     * instance's views.
     */
    public static void setVisibility(int i) {
        if (i == 0) {
            // Showing: the margins are restored and the header made visible before the slide, so
            // the content animates down from -isHeight into place.
            if (!isVisi && dynamicProjectTitleContentLinear.getVisibility() != View.VISIBLE) {
                DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, 50), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);

                dynamicProjectTitleContentLinear.setVisibility(View.VISIBLE);
                // The content moves from isHeight pixels above its place back to 0 over 300 ms. If
                // the header has not yet been measured, isHeight is 0 and nothing visibly moves.
                TranslateAnimation moveAnimation = new TranslateAnimation(
                        0.0f, 0.0f, -isHeight,
                        0.0f);
                moveAnimation.setDuration(300);
                moveAnimation.scaleCurrentDuration(1.0f);
                AnimationSet moveAnimationSet = new AnimationSet(true);
                moveAnimationSet.setFillAfter(false);// 不停留在最终位置
                moveAnimationSet.addAnimation(moveAnimation);

                // 开始动画
                dynamicProjectLinear.startAnimation(moveAnimationSet);
                // The listener is attached after startAnimation, so the start flag depends on the
                // callback arriving on a later frame.
                moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                    //动画的开始
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set when the animation actually starts, which blocks further calls until
                        // onAnimationEnd clears it.
                        isVisi = true;
                    }

                    //重复
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    //结束
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // clearAnimation removes the finished animation from the view; since
                        // fill-after is off, the view is already back at its layout position.
                        dynamicProjectLinear.clearAnimation();

                        isVisi = false;
                    }
                });
            }
        } else {
            // Hiding: the content slides up by isHeight first, and only when that ends is the
            // header set to GONE and the top margin changed.
            if (!isVisi && dynamicProjectTitleContentLinear.getVisibility() != View.GONE) {

                // The content moves from its place to isHeight pixels above it; visibility and
                // margins stay unchanged until the end callback.
                TranslateAnimation moveAnimation = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f,
                        -isHeight);
                moveAnimation.setDuration(300);
                moveAnimation.scaleCurrentDuration(1.0f);
                AnimationSet moveAnimationSet = new AnimationSet(true);
                moveAnimationSet.setFillAfter(false);// 不停留在最终位置
                moveAnimationSet.addAnimation(moveAnimation);

                // 开始动画
                dynamicProjectLinear.startAnimation(moveAnimationSet);
                moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                    //动画的开始
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isVisi = true;
                    }

                    //重复
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    //结束
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The header is set to GONE only after the slide, so the content does not
                        // jump up before it animates.
                        dynamicProjectTitleContentLinear.setVisibility(View.GONE);
                        dynamicProjectLinear.clearAnimation();
                        // The new top margin comes from the status bar height helper passed
                        // through dip2px, and the 51 dp bottom margin for the bar is kept.
                        DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, Utils.getStatusBarHeight4_4(mContext)), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);
                        isVisi = false;
                    }
                });
            }
        }
    }

    /**
     * 签收选择状态
     *
     * @param compoundButton
     * @param b
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Adds or removes the id of the stringList entry whose index the checkbox carries as its
        // tag. Removing an id that is absent leaves selectId unchanged, and checking the same item
        // twice adds a duplicate.
        if (isChecked) {
            selectId.add(stringList.get((int) compoundButton.getTag()).id);
        } else {
            selectId.remove(stringList.get((int) compoundButton.getTag()).id);
        }
    }
}
