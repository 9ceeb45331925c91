/*
 * Shows the detail screen of one project's dispatched work as a row of tab titles over a ViewPager
 * of fragments. onCreate reads the project id and manager flag from the Intent, binds the views
 * and sends a GET request whose reply arrives in onSuccess under request code 357. On a status of
 * 200 with a "data" object, the reply's manager and internal-control flags are stored and
 * setMobileContent builds the titles, then the tab TextViews, then the fragments, in that order,
 * so tab i always points to page i. Tab clicks move the pager through each view's tag, and the
 * pager callbacks slide the indicator line, scroll the strip and recolour the titles. initView
 * must run before the reply arrives, because the later steps use the views it binds.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.project.workers.fragment.HaierWorkersContractInfoFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersContractInfoFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersInternalControlFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersReceivablesPlanFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WorkMangementDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout horizonLinear; // 头部选择 (内容父控件的对象)
    private HorizontalScrollView horizonScroll; // 头部选择控件 (滚动条)
    private ImageView mTabLineIv; // 指示条
    private List<EntityType> entityList = new ArrayList<EntityType>(); // 选项卡标题
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>(); // 选项卡页面
    /**
     * Used as the divisor for tab width and indicator position whatever the real tab count is. On
     * a 1080 px wide screen each tab and the indicator are 360 px wide, even when only one or two
     * tabs exist.
     */
    private int index = 3; // 总共选项卡的数量
    /**
     * Page shown last, starting at 0. onPageSelected updates it and onPageScrolled reads it to
     * choose the indicator formula.
     */
    private int currentIndex; // 当前的活动标签
    /**
     * Horizontal scroll position of the tab strip as tracked here. Only onPageSelected changes it,
     * by the same amounts it passes to smoothScrollBy.
     */
    private int offset = 0; // 头部滚动偏移量
    private int scrollViewWidth = 0; // 控件的宽度
    private int screenWidth; // 设备的宽度
    private int projectId;
    private int isShowNK;
    /**
     * First read from the Intent to decide whether the edit icon appears, then replaced by the
     * server value in onSuccess.
     */
    private int isManager; // 0 只显示第一个选项卡，1 为大管理
    /**
     * Whole raw response string, passed unchanged to the contract-info fragment.
     */
    private String goResult; // 暂存上级返回数据 fragment使用

    private String totalAmount; // 合同总额

    @IdRes
    int textId = 100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which is then sent to the server as the project id.
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        totalAmount = getIntent().getStringExtra("totalAmount");
        // Only the Intent value is checked here. The menu in onIntentClick checks the field again,
        // which by then may hold the server's value.
        if (isManager == 1) {
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }
        initView();
        setLoadingDiaLog(true);
        // Request code 357 is the key onSuccess switches on. The loading dialog stays up until
        // onSuccess or onFailure hides it.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357, this);
    }

    /**
     * 初始 布局
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // 海尔 需要隐藏
        if (ProjectDisUtils.getAppPackType() == 13) {
            horizonScroll.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化主体内容
     */
    private void initFragement(int num) {
        mFragmentList = new ArrayList<Fragment>();
        // 非大管理 实体化 1 个tab
        if (isManager == 0) {
            num = 1;
            horizonScroll.setVisibility(View.GONE);
        }
        for (int i = 0; i < num; i++) {
            // Page position decides the fragment type: 0 is contract info, 1 is the payment plan,
            // and any later position is internal control. This matches the title order in
            // setMobileContent, where the third title exists only when isShowNK is 1.
            if (i == 0) { // 合同信息
                // 海尔 单独一个特殊页面
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierWorkersContractInfoFragment pi = new HaierWorkersContractInfoFragment();
                    pi = HaierWorkersContractInfoFragment.newInstance(projectId, goResult);
                    mFragmentList.add(pi);
                } else {
                    WorkersContractInfoFragment pi = new WorkersContractInfoFragment();
                    pi = WorkersContractInfoFragment.newInstance(projectId, goResult);
                    mFragmentList.add(pi);
                }
            } else if (i == 1) { // 付款计划
                WorkersReceivablesPlanFragment pi = new WorkersReceivablesPlanFragment();
                pi = WorkersReceivablesPlanFragment.newInstance(projectId, "");
                mFragmentList.add(pi);
            } else { // 内控设置
                WorkersInternalControlFragment pi = new WorkersInternalControlFragment();
                pi = WorkersInternalControlFragment.newInstance(projectId);
                mFragmentList.add(pi);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // With the limit set to the page count, every fragment stays created while the user swipes
        // between them.
        mPager.setOffscreenPageLimit(num);
        mPager.setOnPageChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 数据返回 display
     */
    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        switch (id) {
            case 357:
                JSONObject json = Utils.jsonIsTrue(result);
                // A status other than 200 shows the server message and returns, so no tabs or
                // pages are built.
                if (json.getIntValue("status") != 200) {
                    DialogBox.alertFins(this, json.getString("msg"));
                    return;
                } else {
                    // The reply is parsed again to read its "data" sub-object. If that is null
                    // nothing is built, and the loading dialog has already been hidden.
                    JSONObject jsonCenment = JSON.parseObject(result);
                    json = JSON.parseObject(jsonCenment.getString("data"));
                    if (json != null) {
                        isManager = json.getIntValue("isManager");
                        isShowNK = json.getIntValue("isShowNK");
                        goResult = result;
                        setMobileContent();
                    }
                }
                break;
        }
    }

    /**
     * 数据连接失败
     */
    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_contract_workcontractdetails_activity);

    }

    @Override
    protected String setTitleString() {
        return "派工详情";
    }

    /**
     * back
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 用户信息操作菜单
     */
    @Override
    protected void onIntentClick(View v) {
        // Only a manager gets the view/edit menu. Other users tap the title-bar action and nothing
        // happens.
        if (isManager == 1) {
            ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
            dialog.addSheetItem("查看用户信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intt = new Intent(WorkMangementDetailsActivity.this, CustomerDefineDetailsNewActivity.class);
                    intt.putExtra("id", projectId);
                    // The free-company flag is passed on from stored preferences, not from this
                    // screen's reply.
                    intt.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(WorkMangementDetailsActivity.this, "permission_params_companyisfree"));
                    intt.putExtra("custType", 3);
                    intt.putExtra("number", "5");
                    intt.putExtra("custlistType", "5");
                    startActivity(intt);
                }
            });
            dialog.addSheetItem("编辑用户信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent;
                    // Pack type 13 edits through its own self-organizing editor, and the other
                    // builds use the generic customer editor. Both get the same project id and
                    // number.
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        intent = new Intent(WorkMangementDetailsActivity.this, EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", "5");
                        startActivity(intent);
                    } else {
                        intent = new Intent(WorkMangementDetailsActivity.this, CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", "5");
                        startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 选项卡切换界面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 100000003:
                // The tag holds the page index set in initTabLineWidth, so tab 2 selects page 2.
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // 若currentIndex是0，则position是0时，向右滑动
        // 若currentIndex是0，则position是1时，向左滑动返回0
        // 若currentIndex是1，则position是1时，向右滑动
        // 若currentIndex是1，则position是2时，向左滑动返回1
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {// 向右滑动
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
                // 若currentIndex是1，则position是0时，向左滑动返回1
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // 获取控件宽
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // 控件右边框位置大于控件偏移+控件的宽度
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // 控件左边框位置小于控件偏移
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        // All titles are greyed first, then only the selected one is highlighted.
        resetTextView();
        // 设置选择后字体颜色
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    /**
     * 初始化头部 标题
     */
    private void initTabLineWidth(int num) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // Width comes from the whole display, not from the strip, so tab and indicator sizes
        // assume a full-width strip.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The divisor is index (3), not num, so with two tabs each title takes a third of the
        // screen.
        lp.width = screenWidth / index;// imageView的宽度设为屏幕的1/3
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < num; i++) {
            TextView textView = new TextView(this);
            textView.setId(textId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts highlighted to match setCurrentItem(0) in initFragement.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            // Reads entityList by position, so num must not exceed the number of titles added in
            // setMobileContent.
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            textView.setTag(i);// 记录选项卡对应的页面位置
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * textView颜色变化
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 设置 选项卡的内容 (根据类型)
     */
    private void setMobileContent() {
        // Titles are appended in page order, and their count sets the number of tab views and
        // fragments. The list is not cleared here, so each call adds to earlier titles.
        EntityType model = new EntityType();
        model.id = 0;
        model.title = "合同信息";
        entityList.add(model);
        // 海尔不显示 付款计划 和 内控设置
        if (ProjectDisUtils.getAppPackType() != 13) {
            model = new EntityType();
            model.id = 0;
            model.title = "付款计划";
            entityList.add(model);

            if (isShowNK == 1) {
                model = new EntityType();
                model.id = 0;
                model.title = "内控设置";
                entityList.add(model);
            }
        }

        // Tabs are built before the fragments and with the same count, so tab tags and page
        // positions line up.
        initTabLineWidth(entityList.size());
        // 初始化 fragment
        initFragement(entityList.size());
    }

    // entity type
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment list is emptied and dropped, and the pager listener is removed, so no page
        // callbacks reach this destroyed activity.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;

        }
        mPager.removeOnPageChangeListener(this);
    }
}
