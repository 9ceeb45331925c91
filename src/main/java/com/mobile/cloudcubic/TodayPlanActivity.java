/*
 * Shows the construction plans for a date chosen on a horizontal date axis, split into an expired
 * list and a current list. onCreate fills the axis with one label per day for the previous,
 * current and following month, marks today, then loads both lists. Each date change, arrow tap or
 * pull-down resets both page counters to 1 and reloads both lists. Each list is fetched by a POST
 * whose request code (357 expired, 355 current) routes the response in onSuccess to Bind or
 * mCurrentPlanBind, which clear the backing list on page 1, append otherwise, and toggle
 * visibility. Pull-up pages only the current list, and the expired list pages through the
 * find-more button.
 */
package com.mobile.cloudcubic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.im.adapter.TodayPlanAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.HorizontalDateSelectedView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 今日计划
 */
@SuppressLint("HandlerLeak")
public class TodayPlanActivity extends BaseActivity implements View.OnClickListener, HorizontalDateSelectedView.GetSelectedString {
    private HorizontalDateSelectedView hsMain;
    /**
     * Axis position of today: getMonthDate sets it to today's index within the current month, and
     * onCreate then shifts it by the number of entries the previous month added.
     */
    private int ChoiseIndex;
    private View leftImageView, rightImageView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Date labels handed to hsMain; getMonthDate only appends, so the previous, current and next
     * month must be generated in that order for the indexes to line up.
     */
    private List<String> strings = new ArrayList<String>();
    //过期计划列表
    private RecyclerView mExpiredList;
    private TextView mExpiredTx; //过期计划textview
    private LinearLayout mFindMoreLinear; //查看更多过期计划按钮
    private TodayPlanAdapter mExpiredAdapter;
    private List<ProgressNodeBean> mExpired = new ArrayList<>();
    /**
     * Page of expired plans (6 per page); page 1 makes Bind clear the list before adding, and
     * higher pages append.
     */
    private int pageExIndex = 1;

    private RecyclerView mCurrentPlanList; //当前计划列表
    private ImageView nocontentImg; //无内容
    private TodayPlanAdapter mCurrentPlanAdapter;
    private List<ProgressNodeBean> mCurrentPlan = new ArrayList<>();
    /**
     * Page of current plans (Config.pageSize per page); page 1 makes mCurrentPlanBind clear the
     * list, and higher pages append.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        hsMain = (HorizontalDateSelectedView) findViewById(R.id.hd_main);
        leftImageView = findViewById(R.id.iv_left);
        rightImageView = findViewById(R.id.iv_right);
        hsMain.setGetValueLisner(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        /**
         * 获取当前日期（年月日），
         * 依次生成上个月、本月、下个月的日期轴，跨年时特殊处理
         */
        Calendar c = Calendar.getInstance();
        // Zero-based month, so outside January the value doubles as the one-based number of the
        // previous month; in January the previous month is December of the year before.
        int i = c.get(Calendar.MONTH);
        if (i == 0) {
            getMonthDate(c.get(Calendar.YEAR) - 1, 12, 1);
        } else {
            getMonthDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        // Only this call can set ChoiseIndex, because only here does the month argument equal the
        // current one-based month. For example, on 15 March it adds 31 entries, labels "3月15号 今天"
        // and sets ChoiseIndex to 14.
        getMonthDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        if (c.get(Calendar.MONTH) + 2 == 13) {
            getMonthDate(c.get(Calendar.YEAR) + 1, 1, c.get(Calendar.DAY_OF_MONTH));
            ChoiseIndex = ChoiseIndex + DialogBox.getDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            hsMain.setData(strings, ChoiseIndex - 1);
        } else {
            getMonthDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 2, c.get(Calendar.DAY_OF_MONTH));
            // Adds exactly the entry count the previous-month call appended, since it uses the
            // same year and month arguments. With 28 February entries and today 15 March,
            // ChoiseIndex becomes 14 + 28 = 42, the index of today's label.
            ChoiseIndex = ChoiseIndex + (i == 0 ? DialogBox.getDay(c.get(Calendar.YEAR) - 1, 12) : DialogBox.getDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH)));
            hsMain.setData(strings, ChoiseIndex);
        }

        mExpiredTx = (TextView) findViewById(R.id.expired_tx);
        mExpiredList = (RecyclerView) findViewById(R.id.expired_list);
        mExpiredList.setNestedScrollingEnabled(false);
        mCurrentPlanList = (RecyclerView) findViewById(R.id.current_plan_list);
        mCurrentPlanList.setNestedScrollingEnabled(false);
        mFindMoreLinear = (LinearLayout) findViewById(R.id.find_more_linear);
        mFindMoreLinear.setOnClickListener(this);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        // Width -1 fills the parent; the height comes from Utils.getUISize with factor 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(-1, Utils.getUISize(this, 0.54)));

        // The lists sit inside the pull-to-refresh scroll view, so their own vertical scrolling
        // and nested scrolling are turned off and the outer view scrolls them.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        mExpiredList.setLayoutManager(manager);
        mExpiredAdapter = new TodayPlanAdapter(this, mExpired);
        mExpiredList.setAdapter(mExpiredAdapter);

        LinearLayoutManager CurrentPlanManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        mCurrentPlanList.setLayoutManager(CurrentPlanManager);
        mCurrentPlanAdapter = new TodayPlanAdapter(this, mCurrentPlan);
        mCurrentPlanList.setAdapter(mCurrentPlanAdapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which reloads both lists from page 1, and pull-up, which loads
        // the next page of current plans only.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                initCurrentPlanData();
            }
        });
        initExpiredData();
        initCurrentPlanData();
    }

    /**
     * 生成指定月份每一天的日期文字并加入时间轴，今天所在位置记入ChoiseIndex
     *
     * @param year
     * @param month
     * @param day
     */
    public void getMonthDate(int year, int month, int day) {
        // Today is judged in GMT+8 here, while onCreate reads the month from a calendar in the
        // default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (int i = 0; i < DialogBox.getDay(year, month); i++) {
            String date = month + "月" + String.valueOf(i + 1) + "号";
            // Only the month and day are compared, not the year.
            if (month == c.get(Calendar.MONTH) + 1 && day == i + 1) {
                ChoiseIndex = i;
                strings.add(date + " 今天");
            } else {
                strings.add(date);
            }
        }
    }

    /**
     * 初始化过期计划列表
     */
    private void initExpiredData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        // Turns the axis label into a month-day string: "3月15号 今天" becomes "3-15号 今天", then "3-15
        // 今天", "3-15今天" and finally "3-15". No year is sent.
        params.put("presenttime", hsMain.getSelectedString()
                .replace("月", "-")
                .replace("号", "")
                .replace(" ", "")
                .replace("今天", "")
        );
        // Request code 357 sends the response to Bind.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=constructiondueplan", pageExIndex,
                6, 357, params, this);
    }

    /**
     * 初始化当前计划列表
     */
    private void initCurrentPlanData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("presenttime", hsMain.getSelectedString()
                .replace("月", "-")
                .replace("号", "")
                .replace(" ", "")
                .replace("今天", "")
        );
        // Request code 355 sends the response to mCurrentPlanBind.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=constructionimmediateplan", pageIndex, Config.pageSize, 355, params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_more_linear: //查看更多过期计划
                pageExIndex++;
                initExpiredData();
                break;
            // Both arrows shift the axis through hsMain and then reload both lists from their
            // first page for the new selection.
            case R.id.iv_left:
                hsMain.setAnRightOffset();
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
                break;
            case R.id.iv_right:
                hsMain.setAnLeftOffset();
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
                break;
        }
    }

    /**
     * Called through the listener registered on hsMain in onCreate; reloads both lists from page 1
     * for the selected date.
     */
    @Override
    public void setValue() {
        pageExIndex = 1;
        initExpiredData();
        pageIndex = 1;
        initCurrentPlanData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_todayplan_activity);
    }

    @Override
    protected String setTitleString() {
        return "今日计划";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both requests share one loading dialog, so the first response of either kind hides it
        // and ends the pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            // A status other than 200 keeps the current list contents and shows the server's "msg"
            // text.
            if (jsonObj.getIntValue("status") == 200) {
                mCurrentPlanBind(result);
            } else {
                ToastUtils.showShortToast(this, jsonObj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(this, jsonObj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * 数据绑定
     */
    public void Bind(String json) {

        // The "data" field holds a JSON string or object that is parsed again to reach the plan
        // array.
        JSONObject jsonObj = JSON.parseObject(JSON.parseObject(json).getString("data"));

        // Reads pageExIndex at response time, so a reset to 1 made before the response arrives
        // replaces the list instead of appending to it.
        if (pageExIndex == 1) {
            mExpired.clear();
        }

        JSONArray array = JSON.parseArray(jsonObj.getString("postDue"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is parsed again from its string form; entries that parse to null
                // are skipped.
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    ProgressNodeBean entity = new ProgressNodeBean();
                    entity.id = object.getIntValue("id");
                    // Server field names differ from the bean fields: projectInfo fills projectId,
                    // projectFlowStatus fills status and Androidcolour fills colourvalue.
                    entity.projectId = object.getIntValue("projectInfo");
                    entity.status = object.getIntValue("projectFlowStatus");
                    entity.name = object.getString("name");
                    entity.surname = object.getString("surname");
                    entity.colourvalue = object.getString("Androidcolour");
                    entity.plansToStart = object.getString("plansToStart");
                    entity.plannedCompletion = object.getString("plannedCompletion");
                    entity.realname = object.getString("realname");
                    entity.avatars = object.getString("avatars");
                    mExpired.add(entity);
                }
            }
        }
        // Visibility follows the whole accumulated list, not the last page, so the header, list
        // and find-more button stay shown once any expired plan is loaded.
        if (mExpired.size() == 0) {
            mExpiredTx.setVisibility(View.GONE);
            mExpiredList.setVisibility(View.GONE);
            mFindMoreLinear.setVisibility(View.GONE);
        } else {
            mExpiredTx.setVisibility(View.VISIBLE);
            mExpiredList.setVisibility(View.VISIBLE);
            mFindMoreLinear.setVisibility(View.VISIBLE);
        }
        mExpiredAdapter.notifyDataSetChanged();
    }

    public void mCurrentPlanBind(String json) {
        JSONObject jsonObj = JSON.parseObject(JSON.parseObject(json).getString("data"));

        if (pageIndex == 1) {
            mCurrentPlan.clear();
        }

        // Same parsing as Bind, but it reads the presentList array and pages with pageIndex.
        JSONArray array = JSON.parseArray(jsonObj.getString("presentList"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    ProgressNodeBean entity = new ProgressNodeBean();
                    entity.id = object.getIntValue("id");
                    entity.projectId = object.getIntValue("projectInfo");
                    entity.status = object.getIntValue("projectFlowStatus");
                    entity.name = object.getString("name");
                    entity.surname = object.getString("surname");
                    entity.colourvalue = object.getString("Androidcolour");
                    entity.plansToStart = object.getString("plansToStart");
                    entity.plannedCompletion = object.getString("plannedCompletion");
                    entity.realname = object.getString("realname");
                    entity.avatars = object.getString("avatars");
                    mCurrentPlan.add(entity);
                }
            }
        }
        // An empty list swaps the list for the no-content image.
        if (mCurrentPlan.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            mCurrentPlanList.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            mCurrentPlanList.setVisibility(View.VISIBLE);
        }
        mCurrentPlanAdapter.notifyDataSetChanged();
    }
}
