/*
 * Builds a swipeable screen of work-report lists, with a row of title tabs above it that scrolls
 * sideways. initView reads the project arguments, fills the title list and makes one TextView per
 * title through initTabLineWidth. It then creates one child fragment per title, six
 * ReportFragments followed by a DraftFragment, in title order, so tab index and page index agree.
 * A tab tap moves the ViewPager through onClick, and the pager's callbacks slide the indicator
 * bar, scroll the tab row to show the chosen tab and restyle the titles. currentIndex and offset
 * carry state between these callbacks.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部协同
 */
public class AllFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private LinearLayout horizonLinear;
    /**横向滚动条*/
    private HorizontalScrollView horizonScroll;
    /**
     * Indicator bar under the tabs; its width is set once to one tab width and its left margin
     * moves while pages scroll.
     */
    private RelativeLayout mTabLineIv;
    /** 页卡内容 */
    private ViewPager mPager;
    /** Fragment */
    private List<Fragment> reportFragments = new ArrayList<Fragment>();
    private int screenWidth;
    /**ViewPager适配器*/
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Tab titles; their count sets how many tabs are built and the pager's offscreen limit, and
     * their order must match reportFragments.
     */
    ArrayList<String> mStrList = new ArrayList<String>();
    /**
     * Divisor of the screen width that gives each tab's width and the indicator's width; a 1080 px
     * wide screen gives 1080/3.8 ≈ 284 px.
     */
    private double index = 3.8;
    /**
     * Running estimate of how far horizonScroll has scrolled, built only from the amounts
     * onPageSelected passes to smoothScrollBy rather than read back from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;//初始HorizontalScrollView的宽度
    /**
     * Last selected page, set in onPageSelected; onPageScrolled uses it to choose which formula
     * places the indicator.
     */
    private int currentIndex; // 当前页卡编号
    /**项目ID*/
    private int projectId;
    private String projectName;
    private int isRegular;
    /**
     * Id shared by every generated tab; onClick matches it and reads the tab's tag for the
     * position.
     */
    @IdRes
    int tabViewId = 100000003;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_all_fragment,null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        horizonLinear = (LinearLayout)v.findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView)v.findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout)v.findViewById(R.id.approval_tabline);
        mPager = (ViewPager)v.findViewById(R.id.vp_report);
        // Without an arguments Bundle this throws and is swallowed, leaving isRegular and
        // projectId at 0 and projectName null, so the ordinary report titles show; a missing key
        // in a present Bundle also yields 0 or null.
        try{
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
        } catch (Exception e){

        }
        // Both lists are cleared because initView runs each time a view is created, while the
        // fragment instance and its lists can outlive the view; leftovers would add extra titles
        // or pages.
        mStrList.clear();
        reportFragments.clear();
        mStrList.add("全部");
        mStrList.add("抄送我的");
        mStrList.add("我提交的");
        // isRegular 1 swaps the three period titles for meeting names; the child fragments get the
        // same flag, while their list keys below stay the same.
        if(isRegular == 1){
            mStrList.add("日例会");
            mStrList.add("周例会");
            mStrList.add("月例会");
        } else {
            mStrList.add("日报");
            mStrList.add("周报");
            mStrList.add("月报");
        }
        mStrList.add("草稿");
        // Runs after every title is added, because it builds one tab per entry of mStrList and
        // stores the screenWidth the scroll callbacks need.
        initTabLineWidth(mStrList.size());
        // Per-page list key passed as "class"; the first three pages share one key and differ only
        // by tabIndex 0 to 2, and the next three carry 3 to 5.
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("getpersonallist");
        strings.add("getpersonallist");
        strings.add("getpersonallist");
        strings.add("dailylist");
        strings.add("weeklylist");
        strings.add("monthlylist");
        for (int i = 0; i < strings.size(); i++) {
            ReportFragment reportFragment = new ReportFragment();
            Bundle buddle = new Bundle();
            buddle.putString("class",strings.get(i));
            buddle.putInt("tabIndex",i);
            buddle.putInt("tabType",isRegular);
            buddle.putInt("projectId",projectId);
            buddle.putInt("isRegular",isRegular);
            buddle.putString("projectName",projectName);
            buddle.putInt("type",0);
            reportFragment.setArguments(buddle);
            reportFragments.add(reportFragment);
        }
        // The draft page goes last, matching the final title, and gets only the project values,
        // with no list key or tabIndex.
        DraftFragment draftFragment = new DraftFragment();
        Bundle buddle = new Bundle();
        buddle.putInt("projectId",projectId);
        buddle.putInt("isRegular",isRegular);
        buddle.putString("projectName",projectName);
        draftFragment.setArguments(buddle);
        reportFragments.add(draftFragment);
        // The adapter uses the child fragment manager, so the pages are nested inside this
        // fragment.
        mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The limit equals the page count, seven here, so the pager keeps every page alive rather
        // than recreating pages swiped far away.
        mPager.setOffscreenPageLimit(mStrList.size());
        mPager.setOnPageChangeListener(this);
    }

    /**给某一页面添加未读消息提醒*/
    public void setIndexNoRead(){
        // Only valid while a report page is shown. The last page is a DraftFragment and is skipped.
        Fragment fragment = reportFragments.get(mPager.getCurrentItem());
        // reportFragments is the list given to the adapter, so the pager position indexes straight
        // into it.
        if (fragment instanceof ReportFragment) {
            ((ReportFragment) fragment).setIndexNoRead();
        }
    }

    /**设置当前选择TabIndex*/
    public void setChoiseIndex(int tabIndex){
        if(null != mPager){
            // Callers pass a one-based tab number and subtracting one gives the zero-based page;
            // for example 3 selects the page titled "我提交的".
            mPager.setCurrentItem(tabIndex - 1);
        }
    }

    /**获取当前选择TabIndex*/
    public int getChoseIndex(){
        // Returns 0 before onCreateView has created the pager.
        int choseIndex = 0;
        if(null != mPager){
            choseIndex = mPager.getCurrentItem();
        }
        return choseIndex;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Here offset is the swipe fraction parameter from 0 to 1, not the field of the same name.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i=0;i<horizonLinear.getChildCount();i++){
            if(currentIndex == i && position == i){
                // Swiping forward from the selected page moves the bar right from its own tab by
                // the swiped fraction; with a 1080 px screen, currentIndex 1 and fraction 0.5, the
                // margin is (int)(142.1 + 284.2) = 426.
                lp.leftMargin = (int) (offset*(screenWidth*1.0/index)+currentIndex*(screenWidth/index));
                break;
            }
            if(currentIndex == i && position ==(i-1)){
                // Swiping back, with position one tab left of currentIndex, starts the bar a full
                // tab left and moves it back; currentIndex 2 and fraction 0.5 give (int)(-142.1 +
                // 568.4) = 426, the same midpoint.
                lp.leftMargin = (int) (-(1-offset) * (screenWidth*1.0/index) + currentIndex * (screenWidth/index));
                break;
            }
        }
        // If neither case matched, the margin keeps its last value, but the params are still
        // applied again.
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // The width is read when a page is selected, because the scroll view has no width before
        // layout.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // If the chosen tab's right edge is past the visible window, the row scrolls right by the
        // overshoot; width 1080, offset 0 and a right edge of 1420 scroll by 340 and make offset
        // 340.
        if(scrollViewWidth+offset < textView.getRight()){
            horizonScroll.smoothScrollBy(textView.getRight()-(scrollViewWidth+offset), 0);
            offset += (textView.getRight()-(scrollViewWidth+offset));//更新值
        }
        // If the tab's left edge is left of the window, the row scrolls back to line it up with
        // the left edge, after which offset equals textView.getLeft().
        if(offset > textView.getLeft()){
            horizonScroll.smoothScrollBy(textView.getLeft()-offset, 0);
            offset += (textView.getLeft()-offset);
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextSize(17);
        ((TextView) horizonLinear.getChildAt(position)).getPaint().setFakeBoldText(true);
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // Updated last so onPageScrolled measures later swipes from this page.
        currentIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // All tabs share this id, so one case handles every tab; the Integer tag set in
            // initTabLineWidth is the page to show, and onPageSelected then restyles the tabs.
            case 100000003:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
        }
    }

    /**
     * Needs getActivity() to be non-null to read the display metrics; it stores the screenWidth
     * that onPageScrolled uses later.
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;//获取屏幕高，宽的参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv .getLayoutParams();
        lp.width = (int) (screenWidth/index);
        mTabLineIv.setLayoutParams(lp);
        for (int i=0;i<size;i++){
            TextView textView = new TextView(getContext());
            textView.setId(tabViewId);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Only the first tab starts highlighted, matching page 0.
            if(i == 0){
                textView.setTextSize(17);
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.wuse41));
            }
            // Four spaces pad each side of the title inside the fixed tab width; a longer title is
            // cut with an ellipsis.
            textView.setText("    "+mStrList.get(i)+"    ");
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            // Each tab is exactly as wide as the indicator, so onPageScrolled can place the bar by
            // multiplying a tab index by this width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth/index),
                    ViewUtils.dip2px(getContext(),40));
            layoutParams.setMargins(0,ViewUtils.dip2px(getContext(),5),0,ViewUtils.dip2px(getContext(),5));
            textView.setLayoutParams(layoutParams);
            // The tag holds the tab position, the same number as the page index, and onClick reads
            // it.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Returns every tab to the unselected style, 14 sp, normal weight and the wuse41 color, before
     * onPageSelected highlights one.
     */
    private void resetTextView(){
        for(int j= 0;j < horizonLinear.getChildCount();j++){
            ((TextView) horizonLinear.getChildAt(j)).getPaint().setFakeBoldText(false);
            ((TextView) horizonLinear.getChildAt(j)).setTextSize(14);
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }
}
