/*
 * Shows a project-activity screen with nine swipeable pages, each a ProjectDynamicFragment created
 * with its tab index, under a horizontally scrolling strip of text tabs and a sliding indicator
 * line. Page swipes move the indicator through onPageScrolled, and onPageSelected recolors the
 * tabs and scrolls the strip so the chosen tab stays in view. Tapping a tab only moves the pager,
 * which then fires those same callbacks. On start the screen requests the notification switch
 * state (request code 357) and shows a matching icon. The title-bar action posts the toggled value
 * (code 732) and, on success, requests the state again so the icon and isNotice stay in step.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowDynamicActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProjectDynamicFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Type 项目动态
 */
@SuppressLint("HandlerLeak")
public class ProjectDynamicActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;//页卡内容
    private List<Fragment> mFragmentList;// Tab页面列表
    private AppFragmentAdapter mFragmentAdapter;// Fragment适配器

    private ProjectDynamicFragment fragment;
    /**
     * Number of tabs that fit across the screen; the indicator and every tab are screenWidth /
     * index pixels wide, so a 1080 px screen gives 216 px tabs and nine tabs need scrolling.
     */
    private int index = 5;  // 一屏显示的页卡数
    /**
     * Index of the last selected page; onPageScrolled compares the pager's position against it to
     * tell a forward swipe from a backward one.
     */
    private int currentIndex = 0; // 当前页卡编号
    /**
     * Strip scroll position as tracked by onPageSelected, which changes it by the same amounts it
     * passes to smoothScrollBy instead of reading the view's own scroll position.
     */
    private int offset = 0;       // HorizontalScrollView滚动偏移量
    private int screenWidth;    // 屏幕宽度
    private int scrollViewWidth = 0;//HorizontalScrollView宽度
    private List<String> toplist;
    /**
     * Shared id given to every tab TextView so onClick can route all tab taps through one case;
     * each view's tag carries its tab index.
     */
    final int resId = 100000003;
    /**
     * Value to send on the next toggle, always the opposite of the server's isopen flag as set in
     * onSuccess.
     */
    private int isNotice;//切换通知时提交的isopenorclose值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Views must be looked up before the pager and tab strip are built below.
        initView();
        toplist = new ArrayList<>();
        toplist.add("全部");
        toplist.add("@我的");
        toplist.add("今日动态");
        toplist.add("我负责的");
        toplist.add("我参与的");
        toplist.add("我收藏的");
        toplist.add("我发表的");
        toplist.add("已完工");
        toplist.add("浏览记录");
        // Tab titles must already be in toplist here, because both initFragement and
        // initTabLineWidth read it.
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());

        setLoadingDiaLog(true);
        // Loads the notification switch state; the reply arrives in onSuccess as code 357 and sets
        // isNotice and the action icon.
        _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10020&pageIndex=" + 1 + "&pageSize=" + Config.pageSize, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目动态";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("moduleId", "10020");
        // Sends isNotice, the opposite of the current state, so each tap flips the switch; the
        // reply arrives as code 732.
        params.put("isopenorclose", isNotice + "");
        _Volley().volleyStringRequest_POST("/mobileHandle/users/mymessage.ashx?action=add_openorclose", 732, params, this);
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        findViewById(R.id.rectification_add_tx).setOnClickListener(this);
    }

    /**
     * 初始化Fragment
     *
     * @param tabSum tab数量
     */
    private void initFragement(int tabSum) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < toplist.size(); i++) {
            // Each page gets its position so the fragment knows which of the tab lists it shows.
            fragment = new ProjectDynamicFragment().newInstance(i);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps all tabSum pages alive, so switching tabs does not recreate a fragment.
        mPager.setOffscreenPageLimit(tabSum);//缓存数量 预缓存
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The Integer tag set in initTabLineWidth is the page to show; the pager's callbacks
            // then move the indicator and highlight the tab.
            case resId:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case R.id.rectification_add_tx:
                // Passes the currently visible tab index to the add screen.
                startActivity(new Intent(ProjectDynamicActivity.this, AddFollowDynamicActivity.class).putExtra("index", mPager.getCurrentItem()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 页面滑动代码
     */
    @Override
    public void onPageScrolled(int postion, float offset, int offsetPixels) {
        // Inside this method offset is the swipe fraction from 0 to 1 supplied by the pager, not
        // the scroll field.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();

        // The loop only matches i equal to currentIndex; the margin changes when the pager reports
        // that page (swiping forward) or the one before it (swiping back), and otherwise the
        // previous margin stays.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && postion == i) {
                // Forward swipe: with 216 px tabs, currentIndex 2 and fraction 0.5 give 0.5 * 216
                // + 432 = 540.
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / index)
                        + currentIndex * (screenWidth / index));

                break;
            }
            if (currentIndex == i && postion == i - 1) {
                // Backward swipe: position is currentIndex - 1 and the fraction falls from 1, so
                // currentIndex 2 at fraction 0.25 gives -0.75 * 216 + 432 = 270.
                lp.leftMargin = (int) (-(1 - offset)
                        * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));

                break;
            }
        }

        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 页卡切换
     */
    @Override
    public void onPageSelected(int postion) {
        // The width is read here because it is only known after layout.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = ((TextView) horizonLinear.getChildAt(postion));

        // If the tab's right edge is past the visible end, scroll right by the overflow: width
        // 1080, offset 0 and right edge 1296 scroll by 216 and set offset to 216.
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(
                    textView.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (textView.getRight() - (scrollViewWidth + offset));
        }

        // If the tab starts left of the visible start, scroll back to its left edge; selecting tab
        // 0 from offset 216 scrolls by -216 and returns offset to 0.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset = offset + (textView.getLeft() - offset);
        }
        // All tabs are grayed first so only the selected one keeps the highlight color.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(postion)).setTextColor(getResources().getColor(R.color.wuse37));

        // Updated last so the next onPageScrolled measures from the new page.
        currentIndex = postion;
    }

    /**
     * dp 转 px
     *
     * @param i dp值
     * @return 像素值
     */
    private int dip2px(int i) {
        // Scales by the display density, so 10 dp becomes 30 px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置滚动条的宽度为屏幕的1/index，并添加各个Tab
     *
     * @param tabSum tab数量
     */
    private void initTabLineWidth(int tabSum) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The indicator is one tab wide; onPageScrolled then moves it by changing its left margin.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < tabSum; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId);
            textView.setPadding(0, dip2px(10), 0, dip2px(10));
            // Tab 0 starts highlighted to match the pager's initial item.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(
                        R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(
                        R.color.Gray_Auxiliary_Label_Prompt));
            }

            textView.setText(toplist.get(i));
            textView.setTextSize((float) 14);
            textView.setBackgroundColor(getResources().getColor(
                    R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth / index, dip2px(40));
            textView.setLayoutParams(params);
            textView.setTag(Integer.valueOf(i));
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置代码
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources()
                    .getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        // Dismisses the loading dialog for either request before branching on the request code.
        setLoadingDiaLog(false);
        if (method == 732) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {//成功返回
                setLoadingDiaLog(true);
                // After a successful toggle the state is fetched again, so the icon and isNotice
                // follow the server's value.
                _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10020&pageIndex=" + 1 + "&pageSize=" + Config.pageSize, 357, this);
                ToastUtils.showShortCenterToast(ProjectDynamicActivity.this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(ProjectDynamicActivity.this, jsonObj.getString("msg"));
            }
        } else if (method == 357) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {//成功返回
                JSONObject json = JSON.parseObject(jsonObj.getString("data"));
                // isopen 0 means on: the next toggle then sends 1 and the open icon shows, while
                // any other value means the next toggle sends 0 and the closed icon shows.
                if (json.getIntValue("isopen") == 0) {//开关 0为开 1为关
                    isNotice = 1;
                    setOperationImage(R.mipmap.icon_all_open_notice);
                } else {
                    isNotice = 0;
                    setOperationImage(R.mipmap.icon_all_close_notice);
                }
            } else {
                DialogBox.alert(ProjectDynamicActivity.this, jsonObj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int method) {
        // Failure handling is shared with other screens through Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

}
