/*
 * Shows one project's summary screen: a collapsible header with project facts above a tab strip,
 * where each tab is backed by one fragment in a ViewPager and the tabs are chosen by show flags in
 * a server response. onCreate requests the tab list under request code 357. setContent then fills
 * the header, builds toplist in a fixed order and calls initFragment, which creates one fragment
 * per tab at the same index, so toplist, mFragmentList and mScreenList must stay index-aligned.
 * The app bar's collapse state drives the title, icons, status bar colour and isExtend, which
 * onTabSelected reads. A top-right popup menu dispatches through onClick by a position tag, and
 * "scrollY" broadcasts let other components move the app bar.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.change.HaierProjectChangeFragment;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ConsumptionListFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DesignSchemeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DistributeLeafletsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DynamicFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.EvaluateFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FileFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.GroupConversationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierVideoFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.InsuranceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.NailSupplyFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OrderFormFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OwnerSelectionNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.PickingFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.QuoteBookFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ScoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SignHarvestFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SiteInspectionFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoFileFragment;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情界面
 */
@SuppressLint("HandlerLeak")
public class ProjectSummaryNewActivity extends BaseFragmentObjectActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener,AdapterView.OnItemClickListener {
    /**
     * Tab descriptors in display order. Each entry's index is also its fragment's index in
     * mFragmentList and, when the filter grid is shown, its index in mScreenList. Every lookup
     * through mPager.getCurrentItem() relies on that alignment.
     */
    private List<EnhanceTab> toplist = new ArrayList<>();
    /**
     * Kept by reference because under pack type 13 pfName becomes "评价", the same text as the
     * evaluation tab. initFragment tells the two tabs apart by identity, not by name.
     */
    private EnhanceTab scoreTab;//评分，海尔版与评价同名
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView projectNameTv, projectStateTv, childCompanyTv, planDateTv;//项目信息
    /**
     * lable_view is the filter toggle arrow and mViewList the overlay over the page. They are
     * always shown or hidden together with work_lable_linear.
     */
    private View lable_view,label_back_view,mViewList;//标签筛选
    /**
     * projectId stays 0 when the intent carried the id as a string. isFileIntent values 1 to 8
     * pick the tab that opens first; any other value falls back to pd_Jump.
     */
    private int projectId, isFileIntent;
    private String projectIdStr;
    /**
     * Raw screen coordinates of the last press on the operation button, with y moved down by 30
     * px. isShowMenu uses them to position the popup.
     */
    private int x, y;// 获取点击的位置
    private SummaryBroad broad;
    private PopupWindow window;
    /**
     * isCreateGroup blocks a second group request until onSuccess or onFailure clears it. isExtend
     * is true while the app bar shows its collapsed look.
     */
    private boolean isCreateGroup = false,isExtend;//判断创建群聊是否被多次点击,是否收缩
    private LinearLayout work_lable_linear;//标签筛选区域
    private AllCustomerScreenTextAdapter mAdapter;
    private List<ChangeScreen> mScreenList = new ArrayList<>();
    private EnhanceTabLayout mEnhanceTabLayout;
    private ViewPager mPager;
    private AppBarLayout mAppBarLayout;
    /**
     * Tab titles that toplist names are compared against. onCreate renames jdName, jkName, yqName
     * and pfName for pack type 13, and every comparison uses these variables, so they all follow
     * the rename. pd_Jump names the tab to open when no isFileIntent case applies.
     */
    private String projectName,pd_Jump="动态",jdName="进度",jkName="监控",yqName="延期",pfName="评分";//项目名称
    /**
     * Created while the activity is being built on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Read from the response's "isStatisticsShow" value in setContent.
     */
    private int isStatisticsShow;//是否展示统计
    /**
     * Set true by onIntentClick and set false when the back key closes the popup. When it is
     * false, isShowMenu dismisses the popup instead of building one.
     */
    private boolean isShowWindow=false;//控制更多菜单显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Reads the numeric id first. A missing or zero value makes the code fall back to the
        // string extra read further down.
        projectId = getIntent().getIntExtra("projectId", 0);
        isFileIntent = getIntent().getIntExtra("fileId", 0);
        pd_Jump = getIntent().getStringExtra("pd_Jump");
        // These are written to static fields on Utils, so the values outlive this screen and are
        // seen by any code that reads those fields.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");//控制用户信息
        Utils.versionname = getIntent().getStringExtra("versionname");//配置项目版本信息
        // Registered for "scrollY" here and unregistered in onDestroy, so the receiver lives as
        // long as the activity.
        broad = new SummaryBroad();//监听广播接收者
        IntentFilter filter = new IntentFilter("scrollY");
        BRConstants.registerReceiver(this, broad, filter);
        // Returning false leaves the touch unconsumed, so the button's click still fires after the
        // point is recorded.
        getAllOperationButton().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent ev) {
                x = (int) ev.getRawX();
                y = (int) ev.getRawY() + 30;
                return false;
            }
        });
        // Pack type 13 relabels four tabs. This must run before setContent builds toplist, because
        // tab creation and every name comparison use these variables.
        if(ProjectDisUtils.getAppPackType()==13){//海尔
            jdName="可视";
            jkName="直播";
            yqName="拖期";
            pfName="评价";
        }
        // Falls back to the dynamic tab when the extra is missing or empty.
        if(TextUtils.isEmpty(pd_Jump)){
            pd_Jump="动态";
        }
        // Example: an intent carrying projectId as the string "123" gives getIntExtra 0, so
        // projectIdStr is used for the request URL below.
        if (projectId == 0) {
            projectIdStr = getIntent().getStringExtra("projectId");
        }
        // Clears the translucent flag, lets content lay out under the status bar, and paints the
        // bar blue to match the expanded header. The app bar listener switches this colour as the
        // header collapses and expands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 全透明实现
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.purpose_important_blue_color_1f79ff));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Views must be bound before the request is sent, because setContent writes into them when
        // the response arrives.
        initView();
        // Default endpoint; pack type 13 replaces it with the tablist endpoint. Example: with
        // getHaierCondition() equal to 1, no "from" extra and the stored "TestingCl" flag set to
        // 1, the first branch builds "...&from=3" from the default of 3. The inner check uses a
        // default of 0, so it then replaces that URL with the plain tablist one.
        String url = "/newmobilehandle/projectdynamic.ashx?action=projectdetail";
        if (ProjectDisUtils.getAppPackType() == 13) {//海尔
            if (ProjectDisUtils.getHaierCondition()==1) {
               url = "/haier/work_site.ashx?action=tablist&from=" + getIntent().getIntExtra("from",3);
                if(getIntent().getIntExtra("from",0)==0&& SharePreferencesUtils.getBasePreferencesInteger(this,"TestingCl")==1){
                    url="/haier/work_site.ashx?action=tablist";
                }
            }else{
                url = "/haier/work_site.ashx?action=tablist";
            }
        }
        // Both branches use request code 357, which onSuccess routes to setContent. The id comes
        // from the string extra when the numeric one was 0.
        setLoadingDiaLog(true);
        if (projectId == 0) {
            _Volley().volleyRequest_GET(url+"&projectId="+ projectIdStr,357,this);
        } else {
            _Volley().volleyRequest_GET(url+"&projectId="+ projectId,357,this);
        }
    }

    private void initView() {
        // Binds the header, filter and tab views and wires their listeners. The tab strip starts
        // empty and receives its tabs in setContent.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        onInitAppBar();
        projectNameTv = (TextView) findViewById(R.id.project_name_tx);
        projectStateTv = (TextView) findViewById(R.id.project_state_tx);
        childCompanyTv = (TextView) findViewById(R.id.child_company_tx);
        planDateTv = (TextView) findViewById(R.id.plan_date_tx);
        //标签筛选 -- start
        label_back_view = findViewById(R.id.label_back_view);
        lable_view = findViewById(R.id.lable_view);
        lable_view.setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = (LinearLayout) findViewById(R.id.work_lable_linear);
        GridViewScroll screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
        screen_grid_view.setOnItemClickListener(this);
        mAdapter = new AllCustomerScreenTextAdapter(this,mScreenList);
        screen_grid_view.setAdapter(mAdapter);
        //标签筛选 -- end
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // Pager swipes update the tab strip, and setupWithViewPager links the other direction.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // Gives the pager an initial height of the app bar's bottom minus its scroll range.
        // onStateValueChanged resizes it again as the header moves.
        DynamicView._DynamicViewHeight(mPager, mAppBarLayout.getBottom() - mAppBarLayout.getTotalScrollRange());
    }

    private void initFragment() {
        // Walks toplist and appends one fragment per tab, matching on title. Every title
        // setContent can add has a branch, so mFragmentList ends up the same length and order as
        // toplist. Fragments receive projectId after setContent has replaced it with the server's
        // value.
        for (int i = 0; i < toplist.size(); i++) {
            if (toplist.get(i).name.equals("动态")) {
                DynamicFragment dynamicFragment = new DynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                dynamicFragment.setArguments(bundle);
                mFragmentList.add(dynamicFragment);
            } else if (toplist.get(i).name.equals(jdName)) {
                // Pack type 13 gets HaierProgressFragment; every other build gets
                // ProgressFragment, both with projectId in a Bundle.
                if(ProjectDisUtils.getAppPackType()==13) {//海尔项目区分版本
                    HaierProgressFragment progressFragment = new HaierProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    progressFragment.setArguments(bundle);
                    mFragmentList.add(progressFragment);
                }else{
                    ProgressFragment progressFragment = new ProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    progressFragment.setArguments(bundle);
                    mFragmentList.add(progressFragment);
                }
            } else if (toplist.get(i).name.equals(yqName)) {
                DelayNewFragment fragment = DelayNewFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("变更")) {
                if(ProjectDisUtils.getAppPackType()==13) {//海尔项目区分版本
                    HaierProjectChangeFragment fragment = HaierProjectChangeFragment.newInstance(projectId);
                    mFragmentList.add(fragment);
                }else{
                    ChangeNewFragment fragment = ChangeNewFragment.newInstance(projectId);
                    mFragmentList.add(fragment);
                }
            } else if (toplist.get(i).name.equals("验收")) {
                AcceptanceFragment fragment = AcceptanceFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("评价") && toplist.get(i) != scoreTab) {
                EvaluateFragment fragment = EvaluateFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("整改")) {
                RectificationNewFragment fragment = RectificationNewFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals(pfName)) {
                ScoreFragment fragment = ScoreFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("赏罚")) {
                SiteInspectionFragment fragment = SiteInspectionFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("派单")) {
                DistributeLeafletsFragment fragment = DistributeLeafletsFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("方案")) {
                DesignSchemeFragment fragment = DesignSchemeFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("预算")) {
                QuoteBookFragment fragment = QuoteBookFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("文件")) {
                FileFragment fragment = FileFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("领料")) {
                PickingFragment fragment = PickingFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("申购")) {
                MaterialSubscribeFragment fragment = MaterialSubscribeFragment.newInstance(projectId,0);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("消耗")) {
                // The name comes from the header TextView, which setContent fills before it calls
                // this method.
                ConsumptionListFragment fragment = ConsumptionListFragment.newInstance(projectId,projectNameTv.getText().toString());
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("材料")) {
                MaterialsFragment fragment = MaterialsFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("订单")) {
                OrderFormFragment fragment = OrderFormFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("甲供")) {
                NailSupplyFragment fragment = NailSupplyFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("选材")) {
                OwnerSelectionNewFragment fragment = OwnerSelectionNewFragment.newInstance(projectId,projectName);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("签收")) {
                SignHarvestFragment fragment = SignHarvestFragment.newInstance(projectId);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals(jkName)) {
                if(ProjectDisUtils.getAppPackType()==13) {//海尔项目区分版本
                    HaierVideoFragment fragment = HaierVideoFragment.newInstance(projectId);
                    mFragmentList.add(fragment);
                }else{
                    VideoFileFragment fragment = VideoFileFragment.newInstance(projectId);
                    mFragmentList.add(fragment);
                }
            } else if (toplist.get(i).name.equals("反馈")) {
                // Instance created only to call newInstance with 99, 0, the project id and the
                // project name.
                ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment()
                        .newInstance(99,0,projectId, projectName);
                mFragmentList.add(fragment);
            } else if (toplist.get(i).name.equals("保险")) {
                InsuranceFragment insuranceFragment = new InsuranceFragment();
                InsuranceFragment fragment = insuranceFragment.newInstance(projectId, projectName);
                mFragmentList.add(fragment);
            }else if(toplist.get(i).name.equals("群组")){
                GroupConversationFragment groupFragment = new GroupConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                bundle.putString("projectName", projectName + "");
                groupFragment.setArguments(bundle);
                mFragmentList.add(groupFragment);
            }
        }
        // The adapter is built once, after the loop, from the finished list.
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The limit equals the tab count, so every tab's fragment stays alive off screen and
        // switching tabs does not rebuild it.
        mPager.setOffscreenPageLimit(toplist.size());
    }

    /**
     * Handles a tap in the filter grid. It closes the overlay, then either clears the selection
     * when the tapped item was already selected, or jumps the pager to the tapped index and marks
     * that item. The grid index equals the pager index because mScreenList was filled in toplist
     * order.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
        mViewList.setVisibility(View.GONE);
        work_lable_linear.setVisibility(View.GONE);
        ChangeScreen entity = mScreenList.get(position);
        // Captured before the loop below resets every item's state to 0.
        int state = entity.state;//1已选中
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
        if (state == 1) {
            // Tapping the selected item leaves nothing selected and keeps the current page.
            mAdapter.notifyDataSetChanged();
        } else {
            mPager.setCurrentItem(position);
            entity.state = 1;
            mScreenList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dispatches by request code: 357 is the tab list requested in onCreate, and 338 is group
        // creation from the popup menu.
        setLoadingDiaLog(false);
        if (code == 357) {
            setContent(result);
        } else if (code == 338) {//创建项目群组
            // Cleared before parsing, so a later tap can retry whatever the outcome.
            isCreateGroup = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On status 200, broadcasts the "RongCloud.GroupIm" action with the id as a string and
            // the project name. Otherwise it shows the server's "msg" as a toast.
            if (jsonObject.getIntValue("status") == 200) {
               Intent intent=new Intent();
               intent.putExtra("projectId",""+projectId);
               intent.putExtra("projectName",projectName);
               intent.setAction("RongCloud.GroupIm");
               sendBroadcast(intent);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Also resets the group guard, because the failing request may have been the group
        // creation.
        isCreateGroup = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,obj);
    }

    /**
     * 1,设置内容
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_new_project_summary_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Builds a fresh 135 dp wide PopupWindow on each tap, then isShowMenu fills and shows it.
        window = new PopupWindow(this, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(this, 135));// 设置PopupWindow的宽度
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);// PopupWindow的高度
        isShowWindow=true;
        isShowMenu();
    }

    @Override
    protected void onIntentClick1(View v) {
        // The secondary title button only has an image on the jdName or jkName tab; onTabSelected
        // clears it elsewhere. It broadcasts "screenNode" or "screenVideo" to match the current
        // tab.
        if(toplist.get(mPager.getCurrentItem()).name.equals(jdName)){
            BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                    new String[]{"screenNode"});
        }else if(toplist.get(mPager.getCurrentItem()).name.equals(jkName)){
            BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                    new String[]{"screenVideo"});
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the filter controls and the popup menu rows. Menu rows carry their action as an
        // integer tag set in getDetailsGroup, and both the row (id 10266) and its text (built with
        // 10000005) route here.
        switch (v.getId()) {
            case R.id.label_back_view:
            case R.id.lable_view://标签筛选
                // The arrow image, the overlay and the grid always change together.
                if(mViewList.getVisibility()==View.VISIBLE){
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                    mViewList.setVisibility(View.GONE);
                    work_lable_linear.setVisibility(View.GONE);
                }else{
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_put_away);
                    mViewList.setVisibility(View.VISIBLE);
                    work_lable_linear.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.list_view://标签筛选悬浮层
            case R.id.close_view://标签筛选悬浮层
                lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case 10000005://右上角菜单栏
            case 10266:
                Intent intent;
                // Tag values: 0 switches view, 1 starts a group chat, 2 shares, 3 opens project
                // details, 4 opens progress statistics, 5 opens the Gantt chart, 6 opens the
                // monitor gallery.
                int position = (int) v.getTag();
                if (position == 0) {//切换视图
                    // Switching view opens ProjectDetailsActivity only when the package name
                    // differs from the one checked. For that package, position 0 does nothing.
                    if(!ProjectDisUtils.getPackName().equals("com.mobile.haier")){
                        intent = new Intent(this, ProjectDetailsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("pd_details", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果单例关闭上一个
                        startActivity(intent);
                        break;
                    }
                }else if (position == 1) {//发起群聊
                    // The guard stays set until the response or failure arrives, so repeated taps
                    // send one request.
                    if (!isCreateGroup) {
                        isCreateGroup = true;
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338, this);
                    }
                    break;
                } else if (position == 2) {//分享
                    // The shared content follows the current page. Index 0 broadcasts
                    // "shareDynamic"; otherwise the tab title picks node or acceptance sharing.
                    // isShowMenu offers this row only on those same pages.
                    if (mPager.getCurrentItem() == 0) { //动态
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                                new String[]{"shareDynamic"});
                    } else if(toplist.get(mPager.getCurrentItem()).name.equals(jdName)){
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                                new String[]{"shareNode"});
                    }else if(toplist.get(mPager.getCurrentItem()).name.equals("验收")){
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                                new String[]{"shareAcceptance"});
                    }
                    break;
                } else if (position == 3) {//项目详情
                    intent = new Intent(this, ProjectDetailsNewActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("pd_details", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果单例关闭上一个
                    startActivity(intent);
                    break;
                } else if (position == 4) {//进度统计
                    startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("projectId", projectId + ""));
                    break;
                }else if (position == 5) {//甘特图
                    // Opens a web page built from the host, the Gantt chart path and projectId as
                    // a query parameter.
                    startActivity(new Intent(this, FindCodeVideoWebViewActivity.class).putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid=" + projectId).putExtra("isSuffix", 1));
                    break;
                }else if (position == 6) {//监控相册
                    // Opens the gallery for this project with empty start and end times.
                    startActivity(new Intent(this, GalleryActivity.class).putExtra("id", projectId).putExtra("start_time", "").putExtra("end_time", ""));
                    break;
                }
        }
    }

    /**
     * TabLayout Tab切换监听
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The secondary button shows the screen icon only on the jdName or jkName tab: the dark
        // image while collapsed, the light one while expanded. An image of 0 clears it on other
        // tabs. The size check covers calls that arrive before toplist is filled.
        if(toplist.size()>0&&(toplist.get(mPager.getCurrentItem()).name.equals(jdName)||
                toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
            if(isExtend){//收缩
                setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
            }else{
                setOperationImage1(R.mipmap.icon_project_details_node_screen);
            }
        }else{
            setOperationImage1(0);
        }
        // While the header is expanded every tab gets an empty help key. Only the collapsed look
        // maps tab titles to keys, such as "XMDT" for the dynamic tab.
        if (isExtend == false) {//不是收缩
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals("动态")) {
            setHelpView("base", "XMDT");
        } else if (toplist.get(tab.getPosition()).name.equals(jdName)) {
            setHelpView("base", "XMJD");
        } else if (toplist.get(tab.getPosition()).name.equals(yqName)) {
            setHelpView("base", "XMYQ");
        } else if (toplist.get(tab.getPosition()).name.equals("变更")) {
            setHelpView("base", "XMBG");
        } else if (toplist.get(tab.getPosition()).name.equals("验收")) {
            setHelpView("base", "XMYS");
        } else if (toplist.get(tab.getPosition()).name.equals("整改")) {
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals(pfName)) {
            setHelpView("base", "XMPF");
        } else if (toplist.get(tab.getPosition()).name.equals("赏罚")) {
            setHelpView("base", "XMXJ");
        } else if (toplist.get(tab.getPosition()).name.equals("方案")) {
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals("预算")) {
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals("文件")) {
            setHelpView("base", "XMWJ");
        } else if (toplist.get(tab.getPosition()).name.equals("申购")) {
            setHelpView("base", "XMSG");
        } else if (toplist.get(tab.getPosition()).name.equals("订单")) {
            setHelpView("base", "XMDD");
        } else if (toplist.get(tab.getPosition()).name.equals("甲供")) {
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals("选材")) {
            setHelpView("base", "");
        } else if (toplist.get(tab.getPosition()).name.equals("签收")) {
            setHelpView("base", "XMQS");
        }else if (toplist.get(tab.getPosition()).name.equals("群组")) {
            // The group tab sets no help key. Instead it sends the "scrollY" action, the one
            // SummaryBroad is registered for, through BRConstants with the argument 1000.
            BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this,
                    new String[]{"scrollY"},1000);
        }  else  {
            setHelpView("base", "");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * 数据获取
     */
    private void setContent(String result) {
        // On status 200 it fills the header, saves names to preferences, builds toplist from the
        // "isShow…" flags, sets up the filter grid, tab strip and fragments, and selects the first
        // page. Any other status shows the server's "msg" through DialogBox.alertFins. Every step
        // after toplist is built relies on the list being complete.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {//结果是否获取成功
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // Replaces the intent's id with the server's, so fragments created below get a numeric
            // id even when the screen was opened through projectIdStr.
            projectId = jsonData.getIntValue("projectId");
            SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_companyname",jsonData.getString("choseChilCompanyName"));//部门企业名称
            SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_ex_companyname",jsonData.getString("companyName"));//外部企业名称
            isStatisticsShow = jsonData.getIntValue("isStatisticsShow");
            projectName=jsonData.getString("projectName");
            projectNameTv.setText(projectName);
            try{//存储项目名称
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this,"mProjectName",projectName);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            projectStateTv.setText(jsonData.getString("ProjectStatusStr"));
            childCompanyTv.setText(jsonData.getString("branchOfficeName"));
            // A missing begin or end time is shown as "----". Example: an empty end time gives
            // "<begin> 至 ----  共<PlayDay>天".
            planDateTv.setText((!TextUtils.isEmpty(jsonData.getString("BeginTimeStr")) ? jsonData.getString("BeginTimeStr") : "----") + " 至 "
                    + (!TextUtils.isEmpty(jsonData.getString("EndTimeStr")) ? jsonData.getString("EndTimeStr") : "----")
                    + "  共" + jsonData.getString("PlayDay") + "天");
            ((TextView)findViewById(R.id.project_open_day_count_tx)).setText(jsonData.getString("kgDays"));
            ((TextView)findViewById(R.id.project_change_count_tx)).setText(jsonData.getString("changeCount"));
            ((TextView)findViewById(R.id.project_completed_count_tx)).setText(jsonData.getString("wgCount"));
            ((TextView)findViewById(R.id.project_acceptance_count_tx)).setText(jsonData.getString("yhCount"));
            //公共动态
            if (jsonData.getIntValue("isShowProjectDynamic") == 0) {
                // A flag shows its tab when it equals 0, and fastjson's getIntValue also returns 0
                // for a missing key. Tabs are appended in the order of these checks, which is the
                // on-screen order.
                toplist.add(new EnhanceTab("动态"));
            }
            //进度
            if (jsonData.getIntValue("isShowConstructionschedule") == 0) {
                toplist.add(new EnhanceTab(jdName));
            }
            //延期
            if (jsonData.getIntValue("isShowDelay") == 0) {
                toplist.add(new EnhanceTab(yqName));
            }
            //变更
            if (jsonData.getIntValue("isShowProjectChange") == 0) {
                toplist.add(new EnhanceTab("变更"));
            }
            //验收
            if (jsonData.getIntValue("isShowAccept") == 0) {
                toplist.add(new EnhanceTab("验收"));
            }
            //评价
            if (jsonData.getIntValue("isShowEvaluation") == 0 ) {
                toplist.add(new EnhanceTab("评价"));
            }
            //整改
            if (jsonData.getIntValue("isShowProjectRemould") == 0) {
                toplist.add(new EnhanceTab("整改"));
            }
            //评分
            if (jsonData.getIntValue("isShowScore") == 0) {
                // The assignment inside add keeps the reference for initFragment's identity check.
                // scoreTab stays null when the flag hides this tab.
                toplist.add(scoreTab = new EnhanceTab(pfName));
            }
            //巡查
            if (jsonData.getIntValue("isShowXJ") == 0) {
                toplist.add(new EnhanceTab("赏罚"));
            }
            //方案
            if (jsonData.getIntValue("isShowDesign") == 0) {
                toplist.add(new EnhanceTab("方案"));
            }
            //预算
            if (jsonData.getIntValue("isShowYS") == 0) {
                toplist.add(new EnhanceTab("预算"));
            }
            //文件
            if (jsonData.getIntValue("isShowFile") == 0) {
                toplist.add(new EnhanceTab("文件"));
            }
            //客户选材
            if (jsonData.getIntValue("isShowClientChonseGoods") == 0) {
                toplist.add(new EnhanceTab("选材"));
            }
            //材料申购
            if (jsonData.getIntValue("isShowCLSG") == 0) {
                toplist.add(new EnhanceTab("申购"));
            }
            //辅材消耗
            if (jsonData.getIntValue("isShowXH") == 0) {
                toplist.add(new EnhanceTab("消耗"));
            }
            //清单材料
            if (jsonData.getIntValue("isShowGoodsList") == 0) {
                toplist.add(new EnhanceTab("材料"));
            }
            //供货订单
            if (jsonData.getIntValue("isShowGoodsOrder") == 0) {
                toplist.add(new EnhanceTab("订单"));
            }
            //辅材领料
            if (jsonData.getIntValue("isShowSaleBill") == 0) {
                toplist.add(new EnhanceTab("领料"));
            }
            //甲供材料
            if (jsonData.getIntValue("isShowJG") == 0) {
                toplist.add(new EnhanceTab("甲供"));
            }
            //材料签收
            if (jsonData.getIntValue("isShowCLPS") == 0) {
                toplist.add(new EnhanceTab("签收"));
            }
            //监控
            if (jsonData.getIntValue("isShowMonitor") == 0) {
                try{
                    // Under pack type 13, with the checked package name and a "from" extra of 1,
                    // the monitor tab is inserted at index 0 instead of appended. It then becomes
                    // the first tab and the fallback page.
                    if(ProjectDisUtils.getAppPackType() == 13&& ProjectDisUtils.getPackName().equals("com.mobile.haier")
                            &&getIntent().getIntExtra("from",0)==1){
                        toplist.add(0,new EnhanceTab(jkName));
                    }else{
                        toplist.add(new EnhanceTab(jkName));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            //派单
            if (jsonData.getIntValue("isShowPD") == 0) {
                toplist.add(new EnhanceTab("派单"));
            }
            //反馈
            if (jsonData.getIntValue("isShowComplaint") == 0) {
                toplist.add(new EnhanceTab("反馈"));
            }
            //保险
            if (jsonData.getIntValue("isShowInsurance") == 0) {
                toplist.add(new EnhanceTab("保险"));
            }
            //群组
            if (jsonData.getIntValue("isShowGroup") == 0) {
                toplist.add(new EnhanceTab("群组"));
            }
            // The filter grid appears only when there are more than 6 tabs. Its entries are added
            // in toplist order, so a grid position equals a pager position. Example: 8 tabs give
            // entries 0 to 7.
            if(toplist.size()>6){//筛选
                label_back_view.setVisibility(View.VISIBLE);
                lable_view.setVisibility(View.VISIBLE);
                for(int i=0;i<toplist.size();i++){
                    ChangeScreen entity = new ChangeScreen();
                    entity.id=i;
                    entity.name=toplist.get(i).name;
                    mScreenList.add(entity);
                }
                mAdapter.notifyDataSetChanged();
            }
            // The strip receives its tabs first, then initFragment attaches the pager adapter with
            // one fragment per tab.
            mEnhanceTabLayout.addTab(toplist);
            initFragment();
            // Picks the first page from isFileIntent. Each value from 1 to 8 names a tab title to
            // search for, and if that tab is absent the position stays 0, the first tab. Example:
            // isFileIntent 3 with toplist ["动态", "变更"] selects index 1.
            if (isFileIntent == 1) {//文件
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("文件")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 2) {//选材
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("选材")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 3) {//变更
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("变更")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 4) {//赏罚
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("赏罚")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 5) {//签收
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("签收")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 6) {//验收
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("验收")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else if (isFileIntent == 7) {//方案
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("方案")) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            }else if (isFileIntent == 8) {//监控
                int position = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals(jkName)) {
                        position = i;
                        break;
                    }
                }
                mPager.setCurrentItem(position);
            } else {
                // Any other isFileIntent value searches for pd_Jump, which onCreate defaults to
                // "动态".
                int position = 0;
                try {
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).name.equals(pd_Jump)) {
                            position = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The help icon stays hidden until the app bar listener shows it in the collapsed
            // look.
            findViewById(R.id.help_view).setVisibility(View.GONE);//隐藏
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    private void onInitAppBar() {
        // onStateChanged swaps the header between a collapsed look (white bar, dark project-name
        // title, dark icons) and an expanded look (transparent bar, white "项目" title).
        // onStateValueChanged resizes the pager to the space the header leaves.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(0.6) {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
                // TRANSFER is handled like COLLAPSED; the 0.6 passed above is interpreted by
                // AppBarStateChangeListener.
                if (state == State.TRANSFER || state == State.COLLAPSED) {
                    // Writes the field itself, so a screen whose response has not arrived shows
                    // "项目" and later code also sees that value.
                    if (TextUtils.isEmpty(projectName)) {
                        projectName = "项目";
                    }
                    // Title container width in dp: 19 per character, capped at 130, plus 27,
                    // except that a two-character name uses 70. Example: 5 characters give 95 + 27
                    // = 122; 10 characters give 190, capped to 130, plus 27 = 157; "项目" gives 70.
                    int length = projectName.length() * 19;
                    if (length > 130) {
                        length = 130;
                    }
                    length = length + 27;
                    if (projectName.length() == 2) {
                        length = 70;
                    }
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewActivity.this, length), ViewGroup.LayoutParams.WRAP_CONTENT, findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_all_analysis_description_nor);
                    findViewById(R.id.help_view).setVisibility(View.VISIBLE);
                    setBackImage(R.mipmap.icon_all_back);//左侧按钮
                    // Same size check as in onTabSelected, because the header can collapse before
                    // any tabs exist.
                    if(toplist.size() > 0&&(toplist.get(mPager.getCurrentItem()).name.equals(jdName)||
                            toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
                        setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
                    }
                    setOperationImage(R.mipmap.icon_all_xm);//右上角菜单按钮
                    setTitleContent(projectName);
                    getTitleTv().setTextColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.purpose_important_color_212121));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.background_white));//白色
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.background_white));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 全透明实现
                        getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.background_white));
                        setImmersiveStatusBar(true);
                    }
                    // Read by onTabSelected to pick the screen icon shade and to decide whether a
                    // help key is shown.
                    isExtend = true;
                } else{//展开时
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewActivity.this, 70), ViewGroup.LayoutParams.WRAP_CONTENT, findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setVisibility(View.GONE);
                    setBackImage(R.mipmap.back);
                    if(toplist.size() > 0&&(toplist.get(mPager.getCurrentItem()).name.equals(jdName)||
                            toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
                        setOperationImage1(R.mipmap.icon_project_details_node_screen);
                    }
                    setOperationImage(R.mipmap.icon_all_right_more);//右侧更多
                    setTitleContent("项目");
                    getTitleTv().setTextColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.white));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.transparent));
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.transparent));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 全透明实现
                        getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.purpose_important_blue_color_1f79ff));
                        setImmersiveStatusBar(false);
                    }
                    isExtend = false;

                }
            }

            @Override
            public void onStateValueChanged(AppBarLayout appBarLayout, int i) {
                // At offset 0 (fully expanded) the resize is posted 50 ms later and uses the whole
                // scroll range. Otherwise the pager height is the range minus the scrolled
                // distance. Example: range 300 and offset -120 give 180.
                if (Math.abs(i) == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DynamicView._DynamicViewHeight(mPager, mAppBarLayout.getTotalScrollRange());
                        }
                    },50);
                } else {
                    DynamicView._DynamicViewHeight(mPager, appBarLayout.getTotalScrollRange() - Math.abs(i));
                }
                Log.i("onStateValueChanged", "appBarLayout.getTotalScrollRange():"+appBarLayout.getTotalScrollRange()+"Math.abs(i):" + Math.abs(i)
                        + "-------" + (appBarLayout.getTotalScrollRange() - Math.abs(i)));

            }
        });
    }

    /**
     * AppBarLayout 滚动到指定位置
     */
    private void scrollToTop(boolean flag, int isScroll) {
        // Moves the app bar by setting its behavior offset directly. With flag true the offset is
        // -isScroll, and 0 shows the header fully expanded. With flag false it is minus the bar's
        // height, pushing the bar fully up. Nothing happens when the behavior is not an
        // AppBarLayout.Behavior; SummaryBroad calls this with (true, 0).
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (flag) {
                appBarLayoutBehavior.setTopAndBottomOffset(-isScroll);
            } else {
                int hight = mAppBarLayout.getHeight();
                appBarLayoutBehavior.setTopAndBottomOffset(-hight);
            }
        }
    }

    /**
     * 2,显示右上角更多菜单
     */
    @TargetApi(19)
    private void isShowMenu() {
        // Builds and shows the popup, or dismisses it when isShowWindow is false. The rows for
        // details, switch view and group chat always come first. Progress statistics and Gantt
        // rows appear only on the jdName tab, share only on page 0, the jdName tab or "验收", and
        // the gallery only on the jkName tab. Each row's last argument becomes the tag onClick
        // switches on.
        if (isShowWindow==false) {
            window.dismiss();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_list_view, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_linear);
            // Rows are separated by 8 dp spacers from getLinesView.
            layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_dynamic, "  项目详情", 10266,3));
            layout.addView(getLinesView(this, 8));
            layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_switch, "  切换视图", 10266, 0));
            layout.addView(getLinesView(this, 8));
            layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_group, "  发起群聊", 10266, 1));
            if (toplist.size() > 0 && toplist.get(mPager.getCurrentItem()).name.equals(jdName)) {
                layout.addView(getLinesView(this, 8));
                layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_progress, "  进度统计", 10266, 4));
                layout.addView(getLinesView(this, 8));
                layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_gantt_chart, "  甘特图", 10266, 5));
            }
            if (mPager.getCurrentItem() == 0 || toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals("验收")) {
                layout.addView(getLinesView(this, 8));
                layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_share, "  分享至", 10266, 2));
            }
            if (toplist.size() > 0 && toplist.get(mPager.getCurrentItem()).name.equals(jkName)) {
                layout.addView(getLinesView(this, 8));
                layout.addView(getDetailsGroup(this, R.mipmap.icon_project_details_video_photo, "  监控相册", 10266, 6));
            }
            view.setFocusable(true); // 这个很重要
            view.setFocusableInTouchMode(true);
            // 将布局与PopupWindow关联
            window.setContentView(view);
            // The popup position is computed from the operation view, the inflated content and the
            // recorded touch point x, y. The result is used as an offset from the top-start
            // corner.
            int[] windowPos = PopupUtils.calculatePopWindowPos(getAllOperationView(), view, x, y);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            window.showAtLocation(getAllOperationView(), Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
        }
    }

    /**
     * 重写返回按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes layers in order: the popup first, then the filter overlay, and only then the
        // activity. Other keys go to the superclass.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    isShowWindow=false;
                }else if(work_lable_linear.getVisibility()==View.VISIBLE){
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                    mViewList.setVisibility(View.GONE);
                    work_lable_linear.setVisibility(View.GONE);
                }else{
                    finish();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * 详情按钮组成
     *
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity mContext, int drawable, String hint, int id, int position) {
        // Builds one menu row: a 25 × 25 icon with id 100055005, and text placed right of that id
        // and centred vertically. The row gets the given id and the text is built with 10000005;
        // both carry position as tag and use mContext as click listener. The casts need mContext
        // to implement View.OnClickListener, which this activity does.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        //详情按钮左侧图标
        layout.addView(ViewUtils.getDrawView(mContext, 100055005, 25, 25, drawable));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //文字位于图标右侧并垂直居中
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100055005);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.white), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        //记录菜单位置
        posiText.setTag(position);
        //详情按钮点击事件
        posiText.setOnClickListener((View.OnClickListener) mContext);
        layout.setId(id);
        //详情按钮文字
        layout.addView(posiText, contentParams);
        layout.setTag(position);
        //详情按钮点击事件
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    private View getLinesView(Activity mContext, int height) {
        // A plain View with no background, used as a vertical gap of height dp between menu rows.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(broad);
    }

    /**
     * Lets other components drive the app bar through "scrollY" broadcasts. A value of -1 resets
     * the header to fully expanded through scrollToTop. Any other value, including 0 when the
     * extra is missing, is passed as the vertical delta to the behavior's onNestedPreScroll, as if
     * the pager had scrolled by that amount. The consumed array is discarded.
     */
    class SummaryBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("scrollY")) {
                int value = intent.getIntExtra("value", 0);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                // Nothing happens when the app bar has no behavior attached.
                if (behavior != null) {
                    if (value == -1) {
                        scrollToTop(true, 0);
                    } else {
                        behavior.onNestedPreScroll(
                                ((CoordinatorLayout)findViewById(R.id.coordinator_layout)),
                                mAppBarLayout,
                                mPager,
                                0,
                                value,
                                new int[]{0, 0});
                    }
                }
            }
        }
    }
}
