/*
 * Shows a customer-source report made of two pagers: an index pager holding pages of up to eight
 * DataIndex cards with a row of dots, and a chart pager switched by a row of top tabs. The root
 * view is inflated once and kept in a field, so a later onCreate reuses it after detaching it from
 * its old parent. getData builds sample entries, sizes the index pager to the card count, creates
 * the child fragments, dots and tabs, and wires both adapters. It runs from onCreate when dataId
 * is 0 and from executeLoad otherwise. Tab clicks move the chart pager, chart page changes
 * recolour and scroll the tabs, and index page changes move the enabled dot.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.report_form.business.CustomerSourceDetailsActivity;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.AutoHeightViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 客户来源
 */
@SuppressLint("HandlerLeak")
public class CustomerSourceFragment extends SingleBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Activity mContext;

    private AutoHeightViewPager mPager;//页卡内容 会根据VP高度自动改变
    private LinearLayout horizonLinear;//顶部标签
    private HorizontalScrollView horizonScroll;//顶部滚动标签
    private List<Fragment> reportFragments = new ArrayList<>();

    /**
     * Cards for the index pager; also passed to the details activity, and cleared on each
     * onCreate.
     */
    private List<DataIndex> mList = new ArrayList<>();
    private ViewPager mIndexPager;//页卡内容
    private LinearLayout mLinearLayout;
    /**
     * Tab titles; getData appends three per call and initTabLineWidth builds one TextView per
     * entry.
     */
    private List<String> toplist = new ArrayList<String>();
    private int screenWidth;//屏幕（窗口）宽度
    /**
     * Position of the dot currently enabled; onPageSelected of the index pager disables it before
     * enabling the new one.
     */
    private int currentDataIndex;//数据指标当前页卡编号
    private int currentIndex;//顶部指标当前页卡编号
    private List<Fragment> mFragmentList = new ArrayList<>();
    private AppFragmentAdapter mIndexFragmentAdapter;
    private LinearLayout customerDetailsLinear;
    private TextView customerDetailsTx;
    /**
     * Divisor for tab width, so each tab is a little under a quarter of the screen; 1080 px wide
     * gives (int)(1080/4.1)=263 px.
     */
    private double index = 4.1;

    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Tracked scroll position of the tab strip, updated by the amounts passed to smoothScrollBy
     * rather than read back from the view.
     */
    private int offset = 0;// 顶部标签滚动偏移量
    private int scrollViewWidth = 0;

    /**
     * Cached root view, kept so that onCreate can return the same hierarchy again.
     */
    private View view;

    /**
     * Read from the arguments. It chooses how many cards are built and whether loading happens in
     * onCreate or in executeLoad.
     */
    private int dataId;

    /**
     * Every tab TextView gets this same id, so onClick tells tabs apart by their tag, not their
     * id.
     */
    @IdRes
    final int tvId = 100000003;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataId = bundle.getInt("dataId");
        }
        mContext = getActivity();
        //去掉重复添加
        reportFragments.clear();
        mList.clear();
        // The pager is reset and then looked up again from whichever view is returned, so getData
        // always sizes the pager that is shown.
        mIndexPager = null;
        // A view can only have one parent, so the cached view must be removed before the container
        // adds it again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            mIndexPager = view.findViewById(R.id.vp_report);
        } else {
            view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_fragment, container, false);
            initView(view);
        }
        if (dataId == 0) {
            getData();
        }
        return view;
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void executeLoad() {
        // A nonzero dataId defers loading to here. dataId 0 already loaded in onCreate, so
        // skipping it avoids building the pages twice.
        if (dataId != 0) {
            getData();
        }
    }

    private void initView(View v) {
        mIndexPager = v.findViewById(R.id.vp_report);
        //page 滚动监听
        mIndexPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on getPointData having added one dot per page. With a single page the dot
                // row is hidden and the pager cannot change page.
                mLinearLayout.getChildAt(currentDataIndex).setEnabled(false);
                mLinearLayout.getChildAt(position).setEnabled(true);
                currentDataIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mLinearLayout = v.findViewById(R.id.main_linear);
        horizonLinear = v.findViewById(R.id.home_toptab_linear);//头部标签布局LinearLayout
        horizonScroll = v.findViewById(R.id.home_toptab_scroll);//滚动布局
        mPager = v.findViewById(R.id.vp_type);//页卡内容
        customerDetailsLinear = v.findViewById(R.id.customer_details_linear);
        customerDetailsLinear.setOnClickListener(this);
        customerDetailsTx = v.findViewById(R.id.customer_details_tx);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        switch (requestCode) {
            // Only request 357 is handled; any other code just closes the loading dialog.
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and stops before the data is parsed.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            return;
        }
        String jsonStr = JSON.parseObject(result).getString("data");
        JSONObject jsonData = JSON.parseObject(jsonStr);
        if (jsonData != null) {
            JSONArray gatheringRows = JSON.parseArray(jsonData.getString("rows"));
            if (gatheringRows != null) {
                for (int i = 0; i < gatheringRows.size(); i++) {
                    JSONObject jsonObj = gatheringRows.getJSONObject(i);
                    CostStructure bean = new CostStructure();
                    bean.id = jsonObj.getIntValue("id");
                    bean.name = jsonObj.getString("stockName");
                    // isEx is read from the data object, not from the row, so every row gets the
                    // same label.
                    if (jsonData.getIntValue("isEx") == 1) {
                        bean.hirePurchase = "余额：";
                    } else {
                        bean.hirePurchase = "总额：";
                    }
                    bean.money = "￥" + jsonObj.getString("totalRGLimit");//总金额
                    bean.quota = "￥" + jsonObj.getString("rgLimit");
                    bean.changeLimit = "￥" + jsonObj.getString("changeLimit");
                    bean.balance = "￥" + jsonObj.getString("balance");//余额
                    bean.usePrice = "￥" + jsonObj.getString("usePrice");//已使用
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId: //头部顶部指标
                // The tag is the tab position set in initTabLineWidth. Changing the item fires
                // this fragment's onPageSelected, which recolours the tabs.
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case R.id.customer_details_linear: //客户来源详情
                // The casts work because the fields hold ArrayList instances, which implement
                // Serializable.
                startActivity(new Intent(getContext(), CustomerSourceDetailsActivity.class).putExtra("title", "客户来源详情").
                        putExtra("mTreeBarList", (Serializable) mTreeBarList).putExtra("mList", (Serializable) mList));
                break;
        }
    }

    //分开数据加载操作
    private void getData() {
        //客户来源名称
        String works[] = {"电话名单", "自主开发", "上门客户", "网络推广", "客户介绍", "百度客户", "外联推荐", "展会营销", "400客户", "齐家网", "土巴兔", "酷家乐", "一起装修网", "土拨鼠", "爱空间", "尚层装饰"};
        //导航颜色
        String mStr[] = {"#1F79FF", "#f6564d", "#f28c29", "#07beab", "#386fa8", "#7b87b7", "#1F79FF", "#f6564d", "#f28c29", "#07beab", "#386fa8", "#7b87b7"};
        // dataId 0, 1, 2 and 3 give 9, 3, 1 and 7 cards; any other value gives 50.
        int count = 50;
        if (dataId == 0) {
            count = 9;
        } else if (dataId == 1) {
            count = 3;
        } else if (dataId == 2) {
            count = 1;
        } else if (dataId == 3) {
            count = 7;
        }

        for (int i = 0; i < count; i++) {
            DataIndex entity = new DataIndex();
            entity.id = i;
            // Only 16 names exist, so cards from index 16 on share the "总来源" label.
            if (i < works.length) {
                entity.name = works[i];
            } else {
                entity.name = "总来源";
            }
            entity.countStr = "518";
            entity.proportionStr = "较上一个周期月环比" + "11%";
            mList.add(entity);
        }
        int pageCount = 0;
        int pageNum = 0;
        // pageCount is ceil(size/8), and pageNum is the remainder, left at 0 when it divides
        // evenly. 9 cards gives 2 pages with remainder 1, 8 gives 1 and 0, and 3 gives 1 and 3.
        if (mList.size() % 8 == 0) {
            pageCount = mList.size() / 8;//计算总页数
        } else {
            pageCount = ((mList.size() - mList.size() % 8) / 8 + 1);//计算总页数
            pageNum = mList.size() % 8;
        }

        // A single partial page is sized to its rows of two cards. For example, 3 cards gives
        // ceil(1.5)=2 rows, so 2×110dp+93dp+5dp. Full or multiple pages get a fixed four-row
        // height; exactly 8 cards takes that branch because pageNum is 0.
        if (pageCount == 1 && pageNum > 0) {
            double dd = 0 + pageNum;
            //设置高度
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mIndexPager.getLayoutParams();
            mParams.height = Utils.dp2px(getContext(), 110) * ((int) Math.ceil(dd / 2)) + Utils.dp2px(getContext(), 93) + Utils.dp2px(getContext(), 5);
            mIndexPager.setLayoutParams(mParams);
        } else {
            //设置高度
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mIndexPager.getLayoutParams();
            mParams.height = Utils.dp2px(getContext(), 110) * 4 + Utils.dp2px(getContext(), 93);
            mIndexPager.setLayoutParams(mParams);
        }

        for (int i = 0; i < pageCount; i++) {
            List<DataIndex> mDataList = new ArrayList<>();
            // With one partial page every card fits, so the whole list is copied. Otherwise page i
            // takes cards i*8 up to (i+1)*8, capped at the list size.
            if (pageNum > 0 && pageCount == 1) {
                for (int j = 0; j < mList.size(); j++) {
                    mDataList.add(mList.get(j));
                }
            } else {
                //每页最多8条
                for (int j = i * 8; j < Math.min((i + 1) * 8, mList.size()); j++) {
                    mDataList.add(mList.get(j));
                }
            }


            DataIndexFragment reportFragment = new DataIndexFragment();
            reportFragment = DataIndexFragment.newInstance(mDataList);
            reportFragments.add(reportFragment);
        }
        //给ViewPager设置适配器
        mIndexFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);
        mIndexPager.setAdapter(mIndexFragmentAdapter);
        mIndexPager.setCurrentItem(0);//设置当前页面，从0开始，在setadapter后设置该值
        // Setting the limit to the page count keeps every card page alive when swiping.
        mIndexPager.setOffscreenPageLimit(reportFragments.size());//预加载页数
        // Dots appear only for more than one page. The first dot is enabled to match page 0, and
        // currentDataIndex starts at 0.
        if (pageCount > 1) {
            mLinearLayout.setVisibility(View.VISIBLE);
            getPointData(pageCount);
            mLinearLayout.getChildAt(0).setEnabled(true);
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }

        //顶部标签页
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                toplist.add("整体分析");
            } else if (i == 1) {
                toplist.add("按客户来源");
            } else {
                toplist.add("按业务类型");
            }
        }
        //条形统计图

        int w = Utils.dp2px(getContext(), 230);
        int h = Utils.dp2px(getContext(), 143);
        List<DataSourceChart> mDataList = new ArrayList<>();

        Random ra = new Random();//创建 Random类对象 ra
        for (int i = 0; i < count; i++) {
            DataSourceChart entity = new DataSourceChart();
            entity.id = i;
            if (i < works.length) {
                entity.name = works[i];
                entity.name1 = works[i] + i;
            } else {
                entity.name = "电话名单";
                entity.name1 = "电话名单" + i;
            }
            // cf lies between 50 and 59. When i%3==1, height is cf% of h and height1 is h plus the
            // rest; otherwise the two are swapped. For example, h=300 and cf=55 give 165 and
            // 300+135=435.
            int cf = ra.nextInt(10) + 50;//生成50-59随机数
            entity.width = w;
            entity.width1 = w;

            if (i % 3 == 1) {
                entity.height = h * cf / 100;
                entity.height1 = h + ((100 - cf) * h / 100);
            } else {
                entity.height1 = h * cf / 100;
                entity.height = h + ((100 - cf) * h / 100);
            }

            // For i>0 a two-digit prefix precedes the six hex digits, e.g. i=1 gives "#92386fa8"
            // and "#90386fa8". For i=0, color is "#386fa8" and color1 is "#97386fa8". The prefix
            // drops by one per bar.
            if (i > 0) {
                entity.color = "#" + (95 - (i + 2)) + "386fa8";
                entity.color1 = "#" + (95 - (i + 4)) + "386fa8";
            } else {
                entity.color = "#" + "386fa8";
                entity.color1 = "#" + (99 - (i + 2)) + "386fa8";
            }
            mDataList.add(entity);
        }
        //树状统计图
        for (int i = 0; i < 10; i++) {
            DataSourceTreeBar entity = new DataSourceTreeBar();
            entity.id = i;
            if (i < works.length) {
                entity.name = works[i];
            } else {
                entity.name = "电话名单";
            }
            entity.color = mStr[i];
            entity.proportionStr = ra.nextInt(100) + "%";
            entity.barCount = ra.nextInt(100);
            mTreeBarList.add(entity);
        }

        // The tabs must exist before the chart pager can select a page, because onPageSelected
        // reads horizonLinear's children by position.
        initTabLineWidth(toplist.size());
        for (int i = 0; i < toplist.size(); i++) {
            DataChartFragment mFragment = new DataChartFragment();
            // Every tab gets a fragment built from the same chart and tree-bar lists.
            mFragment = DataChartFragment.newInstance(mDataList, mTreeBarList);
            mFragmentList.add(mFragment);

        }

        mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);//设置当前页面，从0开始，在setadapter后设置该值
        mPager.setOffscreenPageLimit(toplist.size());//预加载页数
        // The listener is attached after item 0 is set, so tab 0 keeps the wuse37 colour from
        // initTabLineWidth until another page is chosen.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 动画效果按照标签的滚动
     */
    @Override
    public void onPageSelected(int position) {
        mPager.requestLayout();//重置AutoHeightViewPager高度
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv_Title = (TextView) horizonLinear.getChildAt(position);
        // If the tab's right edge lies past the visible window [offset, offset+width], the strip
        // scrolls right by the overflow. For example, width 1000, offset 0 and right 1200 scroll
        // by 200, and offset becomes 200.
        if (scrollViewWidth + offset < tv_Title.getRight()) {
            horizonScroll.smoothScrollBy(tv_Title.getRight() - (scrollViewWidth + offset), 0);
            offset += tv_Title.getRight() - (scrollViewWidth + offset);
        }
        // If the tab's left edge lies before offset, the strip scrolls back so that edge is flush,
        // and offset becomes that left edge.
        if (offset > tv_Title.getLeft()) {
            horizonScroll.smoothScrollBy(tv_Title.getLeft() - offset, 0);
            offset += tv_Title.getLeft() - offset;
        }
        resetTextView();//初始化顶部导航
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        // Selected tabs get the 212121 colour, while the first tab starts with wuse37 when it is
        // created.
        tv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
        currentIndex = position;
    }

    /**
     * 顶部标签加入布局<br>
     * 设置标签的宽度为屏幕宽度 / index<br>
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // The width comes from the default display of the activity's window, so the tab width
        // follows the screen, not the strip.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(getActivity());
            tv.setId(tvId);
            tv.setPadding(0, ViewUtils.dip2px(getActivity(), 10), 0, ViewUtils.dip2px(getActivity(), 10));
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tv.setText(toplist.get(i));
            tv.setTextSize(14);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            // The width is screenWidth/4.1 truncated to int, and the height is 40dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(getActivity(), 40));
            tv.setLayoutParams(params);

            // The position tag is what onClick passes to setCurrentItem.
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);
        }

    }

    /**
     * 清空顶部导航标题颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tv = (TextView) horizonLinear.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    private void getPointData(int pageCount) {
        for (int i = 0; i < pageCount; i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.report_customer_point);
            view.setEnabled(false);
            // Dots are 21x21 raw pixels with a 15 px gap before every dot but the first. All start
            // disabled; the enabled state marks the current page.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(21, 21);
            if (i != 0)
                layoutParams.leftMargin = 15;
            mLinearLayout.addView(view, layoutParams);
        }
    }

    /**
     * The value is stored under "dataId", which onCreate reads back.
     */
    public static CustomerSourceFragment newInstance(int projectId) {
        Bundle args = new Bundle();
        args.putInt("dataId", projectId);
        CustomerSourceFragment fragment = new CustomerSourceFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
