/*
 * Shows a two-tab screen of user confirmations: a row of tab labels above a ViewPager holding one
 * UserConfirmListFragment per tab. onCreate fills entityList with the pending (id 0) and confirmed
 * (id 1) tabs, then builds the tab labels and the fragments from that list, so both builders
 * depend on it being filled first. Tapping a label selects its page through the label's tag. Page
 * swipes and selections move the underline image, recolor the labels and scroll the label row. The
 * field index serves both as the tab count and as the divisor for each tab's width.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UserConfirmListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Page last reported by onPageSelected, starting at 0; onPageScrolled uses it to tell which
     * tab the underline is moving away from.
     */
    private int currentIndex;// 当前页卡编号
    /**
     * index is the tab count (2) and sets each tab's width as screenWidth / index; offset is the
     * scroll position onPageSelected assumes the label row is at, and scrollViewWidth is the row's
     * visible width at the last selection.
     */
    private int index = 2, offset = 0, scrollViewWidth = 0;// 精确定位
    private int screenWidth;// 屏幕宽度
    private ImageView mTabLineIv;// 动画图片
    private HorizontalScrollView horizonScroll;// 水平滚动条
    private LinearLayout horizonLinear;// 水平线性
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private ViewPager mPager;// ViewPager
    /**
     * Tab descriptors in page order: pager position i, label i in horizonLinear and entry i here
     * all refer to the same tab.
     */
    private List<EntityType> entityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The list must be filled before initTabLineWidth and initFragement run, because both read
        // entityList.get(i) for every i below index; fewer than index entries would throw
        // IndexOutOfBoundsException.
        entityList = new ArrayList<>();
        initView();

        EntityType model = new EntityType();
        // The id becomes the fragment's tabindex request parameter.
        model.id = 0;
        model.title = "待确认";
        entityList.add(model);

        EntityType modelpass = new EntityType();
        modelpass.id = 1;
        modelpass.title = "已确认";
        entityList.add(modelpass);

        initTabLineWidth(index);// 初始化导航合适的宽度
        initFragement(index);// 初始化Fragment
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * Fragment基本设置
     */
    private void initFragement(int size) {
        // Builds one fragment per tab from entityList, each given the tab id and the caller's
        // "projectId" extra (0 if absent).
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Fragment mFragment = new UserConfirmListFragment();
            mFragment = UserConfirmListFragment.newInstance(entityList.get(i).id, getIntent().getIntExtra("projectId", 0));
            mFragmentList.add(mFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // With the limit equal to the page count, neither page is dropped when the other tab is
        // shown.
        mPager.setOffscreenPageLimit(size);
        // The first label's highlight is set in initTabLineWidth rather than through
        // onPageSelected.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(String result, int status) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int errorCode) {
        // Hides the loading dialog and hands the error to Config.setRequestFailure for reporting.
        setLoadingDiaLog(false);
        Config.setRequestFailure(UserConfirmListActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_userconfirmlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "用户确认";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Every tab label shares the id home_child01, so the tag set in initTabLineWidth (the
        // label's position) picks the page.
        switch (v.getId()) {
            case R.id.home_child01:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Moves the underline with the finger; the parameter offset is the swipe fraction and
        // shadows the field of the same name. Example with screenWidth 1080 and two 540-px tabs:
        // from tab 0, position 0 and offset 0.5 give 0.5*540 + 0 = 270; from tab 1 swiping back,
        // position 0 and offset 0.5 give -(0.5)*540 + 540 = 270, the same midpoint.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Swiping right from the current tab, where position equals the current page.
            if (currentIndex == i && position == i) {
                // The fraction uses floating division while the base uses integer division, so
                // with a width of 1081 a tab moves 540.5 px per page but starts at multiples of
                // 540.
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == (i - 1)) {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        // When no branch matched, lp keeps its previous margin and is set back unchanged.
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Scrolls the label row just enough to show the selected label. offset is never read from
        // the view; it is kept in step by adding each scroll distance here.
        scrollViewWidth = horizonScroll.getWidth();
        TextView cursor = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < cursor.getRight()) {// 向右
            // Example: a visible width of 1080, offset 0 and a label ending at 1200 scroll right
            // by 120 and leave offset at 120. With two 540-px labels on a 1080-px screen this
            // branch normally does not run.
            horizonScroll.smoothScrollBy(cursor.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (cursor.getRight() - (scrollViewWidth + offset));
        }
        // A label starting left of the visible area scrolls the row back until offset equals its
        // left edge.
        if (offset > cursor.getLeft()) {// 向左
            horizonScroll.smoothScrollBy(cursor.getLeft() - offset, 0);
            offset = offset + (cursor.getLeft() - offset);
        }
        // Clears every highlight, then highlights only the selected label before recording it as
        // current.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    /**
     * 初始化导航，添加id，水平线性布局的数量与fragment的数量相同
     */
    private void initTabLineWidth(int size) {
        // Sizes the underline and each label to screenWidth / index, then adds one TextView per
        // tab; size should equal index so the labels fill the row exactly. Example: a 1080-px
        // screen gives 540-px labels and a 540-px line.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;// 导航横线长度为屏幕宽度除以页卡数
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView name = new TextView(this);
            name.setId(R.id.home_child01);
            name.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Page 0 is shown first, so only its label starts highlighted.
            if (i == 0) {
                name.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                name.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            name.setText(entityList.get(i).title);
            name.setTextSize(14);
            name.setBackgroundColor(getResources().getColor(R.color.white));
            name.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams Llp = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            name.setLayoutParams(Llp);
            // The tag stores the page position that onClick reads back.
            name.setTag(i);
            name.setOnClickListener(this);
            horizonLinear.addView(name);
        }
    }

    /**
     * Sets every label to the normal gray.
     */
    private void resetTextView() { // 恢复默认
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Tab descriptor: id is passed to the fragment and title is the label text.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }
}
