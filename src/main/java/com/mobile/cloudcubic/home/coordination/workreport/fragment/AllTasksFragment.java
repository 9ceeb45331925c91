/*
 * Builds a task-list screen: a row of six title tabs scrolls sideways above a ViewPager of child
 * fragments that it drives. initView reads the project arguments, sets the titles and makes the
 * tabs through initTabLineWidth. It then builds five ReportFragments that share one list key and
 * differ by a mapped tabIndex, and adds a DraftFragment flagged for tasks. A tab tap sets the
 * pager page, and the pager's scroll and selection callbacks move the indicator, keep the chosen
 * tab in view and restyle the titles, sharing currentIndex and offset between calls.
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

public class AllTasksFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private LinearLayout horizonLinear;
    /**横向滚动条*/
    private HorizontalScrollView horizonScroll;
    /**
     * Underline bar below the tabs, sized to one tab and moved by changing its left margin.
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
     * Titles in page order; their count sets the number of tabs and the offscreen page limit.
     */
    ArrayList<String> mStrList = new ArrayList<String>();
    /**
     * Screen width divided by this gives the width of a tab and of the bar, e.g. 720 px / 3.8 ≈
     * 189 px.
     */
    private double index = 3.8;
    /**
     * Horizontal scroll of the tab row as tracked by onPageSelected's own smoothScrollBy amounts,
     * not queried from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;//初始HorizontalScrollView的宽度
    /**
     * Page last reported by onPageSelected; onPageScrolled compares it with the scroll position.
     */
    private int currentIndex; // 当前页卡编号
    /**项目ID*/
    private int projectId;
    private String projectName;
    private int isRegular;
    /**
     * Id given to every tab so onClick can recognise any of them with one case.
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
        // A null arguments Bundle throws and is ignored; projectId and isRegular then stay 0 and
        // projectName stays null.
        try{
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
        } catch (Exception e){

        }
        // Cleared so that building a new view for the same fragment instance does not duplicate
        // titles or pages.
        mStrList.clear();
        reportFragments.clear();
        mStrList.add("当前任务");
        mStrList.add("我执行的");
        mStrList.add("抄送给我的");
        mStrList.add("我创建的");
        mStrList.add("全部");
        mStrList.add("草稿");
        // Maps page position to the tabIndex sent to each ReportFragment: page 0 "当前任务" sends 5,
        // pages 1 to 3 send 1 to 3, and page 4 "全部" sends 0.
        Integer [] integers = {5,1,2,3,0,4};
        // Must follow the title list, since it creates one tab per title and records screenWidth.
        initTabLineWidth(mStrList.size());
        // All five report pages load the same list key and are told apart only by the mapped
        // tabIndex.
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("tasklist");
        strings.add("tasklist");
        strings.add("tasklist");
        strings.add("tasklist");
        strings.add("tasklist");
        for (int i = 0; i < strings.size(); i++) {
            ReportFragment reportFragment = new ReportFragment();
            Bundle buddle = new Bundle();
            buddle.putString("class",strings.get(i));
            buddle.putInt("tabIndex",integers[i]);
            buddle.putInt("tabType",isRegular);
            buddle.putInt("projectId",projectId);
            buddle.putInt("isRegular",isRegular);
            buddle.putString("projectName",projectName);
            buddle.putInt("type",0);
            reportFragment.setArguments(buddle);
            reportFragments.add(reportFragment);
        }
        // Draft page last, matching the final title "草稿".
        DraftFragment draftFragment = new DraftFragment();
        Bundle buddle = new Bundle();
        // Marks this draft page as belonging to tasks; it gets no list key or tabIndex.
        buddle.putInt("isTasks",1);
        buddle.putInt("projectId",projectId);
        buddle.putInt("isRegular",isRegular);
        buddle.putString("projectName",projectName);
        draftFragment.setArguments(buddle);
        reportFragments.add(draftFragment);
        mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);
        mPager.setAdapter(mFragmentAdapter);
        // The pager opens at its default page 0, which matches the first tab initTabLineWidth
        // highlights; the limit of six keeps all pages alive.
        mPager.setOffscreenPageLimit(mStrList.size());
        mPager.setOnPageChangeListener(this);
    }

    /**给某一页面添加未读消息提醒*/
    public void setIndexNoRead(){
        // Only valid on pages 0 to 4. Page 5 is a DraftFragment and is skipped.
        Fragment fragment = reportFragments.get(mPager.getCurrentItem());
        // The pager position indexes reportFragments directly, because that list was given to the
        // adapter.
        if (fragment instanceof ReportFragment) {
            ((ReportFragment) fragment).setIndexNoRead();
        }
    }

    /**设置当前选择TabIndex*/
    public void setChoiseIndex(int tabIndex){
        if(null != mPager){
            // Converts a one-based tab number to the zero-based page; 1 selects "当前任务".
            mPager.setCurrentItem(tabIndex - 1);
        }
    }

    /**获取当前选择TabIndex*/
    public int getChoseIndex(){
        // Falls back to page 0 while the view has not been created.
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
        // The parameter offset shadows the field; here it is the swipe fraction from 0 to 1.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i=0;i<horizonLinear.getChildCount();i++){
            if(currentIndex == i && position == i){
                // Forward swipe from the current page: with a 720 px screen, currentIndex 0 and
                // fraction 0.25, the margin is (int)(0.25 * 189.5) = 47.
                lp.leftMargin = (int) (offset*(screenWidth*1.0/index)+currentIndex*(screenWidth/index));
                break;
            }
            if(currentIndex == i && position ==(i-1)){
                // Backward swipe, position one less than currentIndex: with currentIndex 1 and
                // fraction 0.75, the margin is (int)(-0.25 * 189.5 + 189.5) = 142.
                lp.leftMargin = (int) (-(1-offset) * (screenWidth*1.0/index) + currentIndex * (screenWidth/index));
                break;
            }
        }
        // Applied even when no case matched, in which case the bar keeps its previous margin.
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Measured here, once layout has given the scroll view a width.
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // Tab extends past the right of the visible area: scroll by the overhang and add it to
        // offset, so the tab's right edge then lines up with the visible right edge.
        if(scrollViewWidth+offset < textView.getRight()){
            horizonScroll.smoothScrollBy(textView.getRight()-(scrollViewWidth+offset), 0);
            offset += (textView.getRight()-(scrollViewWidth+offset));//更新值
        }
        // Tab starts left of the visible area: scroll back by the difference, leaving offset equal
        // to the tab's left edge.
        if(offset > textView.getLeft()){
            horizonScroll.smoothScrollBy(textView.getLeft()-offset, 0);
            offset += (textView.getLeft()-offset);
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextSize(17);
        ((TextView) horizonLinear.getChildAt(position)).getPaint().setFakeBoldText(true);
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // Set after restyling; later swipes are measured from this page.
        currentIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Shared tab id; the Integer tag is the page number, and selecting it triggers
            // onPageSelected for the styling.
            case 100000003:
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
        }
    }

    /**
     * Requires an attached activity for the display metrics; sets the screenWidth used by
     * onPageScrolled.
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;//获取屏幕高，宽的参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv .getLayoutParams();
        // One tab width, so the bar exactly covers a single tab.
        lp.width = (int) (screenWidth/index);
        mTabLineIv.setLayoutParams(lp);
        for (int i=0;i<size;i++){
            TextView textView = new TextView(getContext());
            // The same id on every tab; tabs are told apart by tag, not by findViewById.
            textView.setId(tabViewId);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if(i == 0){
                textView.setTextSize(17);
                TextPaint paint = textView.getPaint();
                paint.setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.wuse41));
            }
            // Four spaces pad each side; text too long for the fixed width ends with an ellipsis.
            textView.setText("    "+mStrList.get(i)+"    ");
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            // Width screenWidth/3.8, equal to the bar, with a 40 dp height and 5 dp top and bottom
            // margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth/index),
                    ViewUtils.dip2px(getContext(),40));
            layoutParams.setMargins(0,ViewUtils.dip2px(getContext(),5),0,ViewUtils.dip2px(getContext(),5));
            textView.setLayoutParams(layoutParams);
            // The tag is the position, which onClick passes to the pager as the page index.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Puts all tabs back to 14 sp, non-bold and the wuse41 color so that only the newly selected
     * tab is highlighted.
     */
    private void resetTextView(){
        for(int j= 0;j < horizonLinear.getChildCount();j++){
            ((TextView) horizonLinear.getChildAt(j)).getPaint().setFakeBoldText(false);
            ((TextView) horizonLinear.getChildAt(j)).setTextSize(14);
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }
}
