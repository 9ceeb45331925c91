/*
 * Builds a swipeable statistics screen whose tabs come from the server. onCreate requests the
 * report-module list, and onSuccess turns each returned row into a CurrencyEntity in toplist.
 * initFragement creates a child page for each known row id and attaches the pages to the
 * ViewPager. initTabLineWidth adds one clickable label per row to the horizontal strip and sizes
 * the indicator line. The class then acts as its own listener: label clicks move the pager, and
 * pager callbacks slide the line, scroll the strip and recolour the labels, sharing currentIndex,
 * offset and screenWidth.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.StatisticsMineFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部Fragment-权限控制
 */
@SuppressLint("HandlerLeak")
public class FragmentStatisticsField extends SingleBaseFragment implements HttpManagerIn, View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mPager;//页卡内容
    private AppFragmentAdapter mFragmentAdapter;// Tab页面适配器
    private ImageView mTabLineIv;// 动画图片
    /**
     * Display width in pixels, set by initTabLineWidth and used both for the line width and for
     * the per-tab step in onPageScrolled.
     */
    private int screenWidth;
    private List<Fragment> mFragmentList;
    /**
     * Filled in arrival order by onSuccess; position i drives both label i in the strip and the
     * page choice in initFragement.
     */
    private List<CurrencyEntity> toplist = new ArrayList<>();//权限list
    private LinearLayout horizonLinear;//滑动菜单中的子菜单
    private HorizontalScrollView horizonScroll;//滑动菜单
    /**
     * Last position passed to onPageSelected, starting at 0; onPageScrolled anchors the indicator
     * line on it.
     */
    private int currentIndex;//当前第几项tag
    /**
     * Divisor for label width and line step no matter how many entries arrive; a parameter with
     * the same name in initFragement hides it there.
     */
    private int index = 3;//设置默认tab个数
    /**
     * Horizontal scroll amount of horizonScroll as requested by onPageSelected; it changes only in
     * that method.
     */
    private int offset = 0; // 偏移
    private int scrollViewWidth = 0;
    /**
     * Every generated label gets this same id, so onClick recognises any of them by it and tells
     * them apart by tag.
     */
    @IdRes
    final int tvId = 100000003;
    private Activity mContext;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View assView = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_fragmentstatistics_fragment, container, false);
        mContext = getActivity();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        horizonLinear = (LinearLayout) assView.findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) assView.findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) assView.findViewById(R.id.approval_tabline);
        mPager = (ViewPager) assView.findViewById(R.id.approval_tab_viewpage);
        // The dialog stays up until onSuccess or onFailure closes it; request code 355 identifies
        // this call in onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getreportmodule",355,this);
        return assView;
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * 接收EventBus消息
     */
    public void onEventMainThread(String str) {
        if (str.equals("WorkReport")) {

        }
    }

    /**
     * 根据toplist集合动态生成TAB Fragement
     *
     * @param index tab数量
     */
    private void initFragement(int index) {
        // Rebuilt on each call; here index is the entry count passed in, not the field of the same
        // name.
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            // Ids 1 and 2 both use the count page, told apart by the "class" argument, and id 3
            // uses the personal page; any other id adds no page, so page i matches label i only
            // while every id is 1, 2 or 3.
            if (toplist.get(i).id == 1) {
                FieldStatisticsCountFragment fr_today = new FieldStatisticsCountFragment();
                Bundle info = new Bundle();
                info.putString("class", "日统计");
                fr_today.setArguments(info);
                mFragmentList.add(fr_today);
            } else if (toplist.get(i).id == 2) {
                FieldStatisticsCountFragment fr_month = new FieldStatisticsCountFragment();
                Bundle info = new Bundle();
                info.putString("class", "月统计");
                fr_month.setArguments(info);
                mFragmentList.add(fr_month);
            } else if (toplist.get(i).id == 3) {
                StatisticsMineFragment fr_mine = new StatisticsMineFragment();
                Bundle info = new Bundle();
                info.putString("class", "我的");
                fr_mine.setArguments(info);
                mFragmentList.add(fr_mine);

            }
        }
        // Without an attached activity there is no fragment manager, so the pages are created but
        // never shown.
        if (getActivity() != null) {
            mFragmentAdapter = new AppFragmentAdapter(getActivity().getSupportFragmentManager(), mFragmentList);
            mPager.setAdapter(mFragmentAdapter);
            // A limit equal to the entry count keeps every page alive while swiping.
            mPager.setOffscreenPageLimit(index);
            mPager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering to this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
    }

    //权限接口
    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Only request code 355 is handled; any other code just closes the loading dialog.
        if (type == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server message and hides the strip, leaving no
            // labels or pages.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), object.getString("msg"));
                horizonScroll.setVisibility(View.GONE);
            } else {
                JSONObject datajson = JSON.parseObject(object.getString("data"));
                // A missing rows array leaves toplist as it was, and the tabs are then built from
                // that.
                JSONArray work_array = JSON.parseArray(datajson.getString("rows"));
                if (work_array != null) {
                    for (int i = 0; i < work_array.size(); i++) {
                        JSONObject obj = JSON.parseObject(work_array.get(i).toString());
                        CurrencyEntity entity = new CurrencyEntity();
                        // Lowercase keys are read here; getIntValue yields 0 when id is absent,
                        // which matches none of the page cases.
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        toplist.add(entity);
                    }
                }
                //初始化TAB内容
                initFragement(toplist.size());
                //初始化TAB导航条
                initTabLineWidth(toplist.size());
                // Exactly one entry hides the strip; zero or several entries show it.
                if (toplist.size() == 1) {
                    horizonScroll.setVisibility(View.GONE);
                } else {
                    horizonScroll.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        // Labels and pages stay empty; only a toast reports the failure.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag is the label's position set in initTabLineWidth; changing the pager item
            // brings onPageSelected, which recolours labels and scrolls the strip.
            case tvId:
                try {
                    Integer id = (Integer) v.getTag();
                    mPager.setCurrentItem(id);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页面滑动时执行
     *
     * @param position             当前页
     * @param positionOffset       页面偏移比例
     * @param positionOffsetPixels 实际像素偏移量
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /**
         * 如果当前位置与viewpage当前位置相等
         */
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Only the label at currentIndex matters. When position equals it, the drag goes toward
        // the next page and the line moves right by positionOffset of one step; when position is
        // one less, the line sits left of its home by (1 - positionOffset) of a step. With
        // screenWidth 1080 and index 3 the step is 360, so currentIndex 2 at offset 0.25 gives 810
        // in the first case and 450 in the second.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                mLp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                // 向右移动
                mLp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index)
                        + currentIndex * (screenWidth / index));
                break;

            }
        }
        mTabLineIv.setLayoutParams(mLp);
    }

    /**
     * 新页面被选中后执行
     *
     * @param position 当前选中页
     */
    @Override
    public void onPageSelected(int position) {
        // Scrolls the strip just enough to show the chosen label. If its right edge lies past the
        // visible right edge (width + offset), the strip moves right by the gap; if its left edge
        // lies before offset, it moves back. For a 1080 px view at offset 0, a label ending at
        // 1440 scrolls by 360 and offset becomes 360.
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += (tv.getLeft() - offset);
        }
        // Every label turns grey first, then only the chosen one gets the highlight colour.
        resetTextView();
        TextView tv01 = (TextView) horizonLinear.getChildAt(position);
        tv01.setTextColor(getResources().getColor(R.color.wuse37));
        // Set last, so later onPageScrolled calls anchor on the newly selected page.
        currentIndex = position;
    }

    /**
     * 设置动画条宽度
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Uses mContext from onCreate; the width is that of the whole display, not of the strip.
        screenWidth = dpMetrics.widthPixels;// 屏幕宽度
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // An empty list gives a zero-width line. On a 1080 px screen with 2 tabs
        // the line is 540 px, while each label stays 1080 / 3 = 360 px.
        mLp.width = size > 0 ? screenWidth / size : 0;
        mTabLineIv.setLayoutParams(mLp);
        // Labels are appended in order, so child i of horizonLinear is label i, which
        // onPageSelected and onPageScrolled depend on.
        for (int i = 0; i < size; i++) {
            TextView TopView = null;
            try {
                TopView = new TextView(mContext);
                TopView.setId(tvId);
                TopView.setPadding(0, ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));
                // Only the first label starts highlighted, matching the pager's initial page 0.
                if (i == 0) {
                    TopView.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                } else {
                    TopView.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                }
                TopView.setText(toplist.get(i).name);
                TopView.setTextSize(14);
                TopView.setBackgroundColor(getActivity().getResources().getColor(R.color.mTabBg));
                TopView.setGravity(Gravity.CENTER);
            } catch (Resources.NotFoundException e) {
                // A missing resource leaves this label partly styled, yet it is still sized and
                // added below.
                e.printStackTrace();
            }
            LinearLayout.LayoutParams velLp = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(mContext, 40));
            TopView.setLayoutParams(velLp);
            TopView.setTag(i);// 记录tab位置
            TopView.setOnClickListener(this);
            horizonLinear.addView(TopView);
        }
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        // Each child is cast to TextView, so horizonLinear must hold only the labels added by
        // initTabLineWidth.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView TopView = (TextView) horizonLinear.getChildAt(i);
            TopView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
}
