/*
 * Shows a work-report statistics screen with two swipeable pages, 已提交 (submitted) and 未提交 (not
 * submitted), each backed by a SubmitFragment. onCreateView reads the statistic key, module type,
 * selected time and date range from the launching intent and turns the key into a display title.
 * onCreate then builds the tabs and the pager. Both fragments get the same filter arguments and
 * differ only in their "class" argument. The intent's pageSize extra chooses which page is shown
 * first.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.SubmitFragment;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计页面Activity
 */
public class DailyStatisticsActivity extends BaseFragmentActivity {
    /**
     * Tab labels, kept in the same order as the fragments built in initData, so tab i always
     * matches page i.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Filter values passed through unchanged to both fragments; any of them may be null if the
     * intent lacks the extra.
     */
    private String selectTime, begintime, endtime; //选中的时间，开始时间，结束时间
    private int moduletype, pageSize; //moduletype统计类型，pageSize初始显示的页面
    private String className, statistName; //className统计标题，statistName传给详情页的统计类别
    private ViewPager viewpager;
    private ReportFragmentAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_daily_statistics);

        // The chained assignment gives both fields the raw key. statistName keeps it (for example
        // "dailylist") for the fragments, and className is replaced below by the display title.
        statistName = className = getIntent().getStringExtra("className");
        moduletype = getIntent().getIntExtra("moduletype", 1);
        selectTime = getIntent().getStringExtra("selectTime");
        begintime = getIntent().getStringExtra("begintime");
        endtime = getIntent().getStringExtra("endtime");
        // className must be present, because switching on a null String throws
        // NullPointerException. A key not listed here is left unchanged and shown as the title.
        switch (className) {
            case "tasklist": //任务统计
                className = "任务统计";
                break;
            case "dailylist": //日报统计
                className = "日报统计";
                break;
            case "weeklylist": //周报统计
                className = "周报统计";
                break;
            case "monthlylist": //月报统计
                className = "月报统计";
                break;
        }
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // pageSize is a page index, not a count: 0 opens 已提交 and 1 opens 未提交.
        pageSize = getIntent().getIntExtra("pageSize", 0);
        // initViews must run before initData, because initData attaches the adapter to the
        // viewpager that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        EnhanceTabLayout mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        viewpager = findViewById(R.id.vp_click_in);
        // Moves the tab indicator when the user swipes between pages.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(viewpager, 16);
        mTopList.add(new EnhanceTab("已提交"));
        mTopList.add(new EnhanceTab("未提交"));
        // Each tab is the dynamicWidth value divided by 2.3 and truncated; for example, 1080 gives
        // (int) 469.56 = 469.
        mEnhanceTabLayout.addTab(mTopList, (int) (DynamicView.dynamicWidth(this) / 2.3));
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        list.add("submitdata");
        list.add("notsubmitdata");
        fragmentList = new ArrayList<>();
        // Creates one fragment per entry, in tab order; the "class" value tells the fragment which
        // of the two lists to load.
        for (int i = 0; i < list.size(); i++) {
            SubmitFragment one = new SubmitFragment();
            Bundle bundle = new Bundle();
            bundle.putString("class", list.get(i));
            bundle.putString("statistName", statistName);
            bundle.putInt("moduletype", moduletype);
            bundle.putString("selectTime", selectTime);
            bundle.putString("begintime", begintime);
            bundle.putString("endtime", endtime);
            one.setArguments(bundle);
            fragmentList.add(one);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);
        // Called after setAdapter so the pager has pages to select from.
        viewpager.setCurrentItem(pageSize);
    }

    @Override
    public void onSuccess(String result, int method) {

    }

    @Override
    public void onFailure(Object error, int method) {
    }

    @Override
    protected String setTitleString() {
        return className;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }
}
