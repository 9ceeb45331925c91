/*
 * Shows a paged list of usage records grouped by date, fetched with a POST to headUrl and filtered
 * by a month or year period, a step back or forward from the shown period, and a pay type. Each
 * trigger (first load, arrows, radio buttons, the pay-type grid, search, pull gestures) resets
 * some of the shared filter fields and pageIndex, then calls _getData, which builds the request
 * from those fields. The reply arrives in onSuccess with tag 732, which stores the period the
 * server chose, shows its label, and fills or extends beanList for detailAdapter. A non-empty
 * beginDate is the signal to send that stored period back on the next request.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.sms.adapter.SmsClassifyAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @description 使用记录
 */

@SuppressLint("HandlerLeak")
public class UseRecordFragment extends SingleBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private View leftIv;          //左边箭头
    private View rightIv;         //右边箭头
    private ImageView classifyIv;
    private TextView dateTv;      //日期
    private ListViewScroll smsDetailLv;
    private TextView classifyTv;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    private ConstraintLayout allConst;
    private LinearLayout smsClassifyLine;   //短信分类
    private LinearLayout classifyChildLine; //短信分类

    private RadioButton monthRadio;
    private RadioButton yearRadio;
    private RadioButton allRadio;
    private RecyclerView balanceRecyv;

    private SmsClassifyAdapter classAdapter;    //短信分类adapter
    private SmsClassifyAdapter.ClassifyChangeListener classifyListener;
    private RechargeRecordAdapter detailAdapter;   //短信明细adapter

    private Calendar currentCalendar;
    private Calendar changeCalendar;    //左右箭头改变日期的calendar
    private SimpleDateFormat dateFormat;

    private PullToRefreshScrollView mScrollView;  //下拉刷新

    /**
     * Date groups shown by detailAdapter. It is never reassigned, only cleared and appended in
     * onSuccess, and each round of changes is followed by notifyDataSetChanged.
     */
    private List<SmsMonthBean> beanList = new ArrayList<>();
    /**
     * Pay-type choices for the classify grid, filled once in initView; cancel builds a new adapter
     * over this same list.
     */
    private List<SmsType> typeList = new ArrayList<>();   //支付方式分类list

    private String headUrl = "/mobileHandle/camera/mokancamera.ashx?action=getusedetails";

    /**
     * Only tested for emptiness in _getData, where non-empty means send fliterBeginDate and
     * fliterEndDate. Arrows, the 'all' radio and pay-type picks set it to the shown label; the
     * month and year radios clear it so the server picks the period again.
     */
    private String beginDate = "";        //开始结束日期   左右箭头改变
    /**
     * Period the server returned in the last successful reply, sent back as begindate and enddate
     * while beginDate is non-empty. Both are empty until the first reply.
     */
    private String fliterBeginDate = "";
    private String fliterEndDate = "";

    /**
     * When it is 1, onSuccess clears beanList before adding; pull-up raises it to append the next
     * page.
     */
    private int pageIndex = 1;      //页码
    /**
     * Set to 3 by the year radio and back to 1 by the month radio; sent as fliterdatetype on every
     * request.
     */
    private int fliterdatetype = 1;    //月
    private int prevOrNext = 0;      //日期左右箭头   0 当前日期  1 向前  2 向后
    /**
     * Grid position of the last picked pay type; the 'all' radio asks classAdapter to rebind this
     * item with payload 1.
     */
    private int childPosition;
    /**
     * Sent as paytype. It is 0 until a type is picked, and cancel and the 'all' radio reset it to
     * 0.
     */
    private int typeid = 0;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_videocamera_news_camera_rechargerecord_activity, container, false);
        initView(view);
        return view;
    }

    /**
     * @param view 初始化控件
     */
    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page), both routed to this
        // fragment's OnRefreshListener2 methods.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        mScrollView.setOnRefreshListener(this);

        leftIv = view.findViewById(R.id.iv_left);
        rightIv = view.findViewById(R.id.iv_right);
        classifyIv = (ImageView) view.findViewById(R.id.iv_sms_classify);
        dateTv = (TextView) view.findViewById(R.id.tv_date);
        classifyTv = (TextView) view.findViewById(R.id.tv_sms_classify);
        mCancleSearchContentBtn = (TextView) view.findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) view.findViewById(R.id.submit_searchcontent_btn);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        // Fixed pay-type labels; their order sets the ids sent as paytype.
        List<String> strings = new ArrayList<>();
        strings.add("支付宝支付");
        strings.add("微信支付");

        for (int i = 0; i < strings.size(); i++) {
            SmsType smsType = new SmsType();
            smsType.name = strings.get(i);
            // Ids are 1 for 支付宝支付 and 2 for 微信支付, so they never match the 0 that typeid
            // starts with and that cancel and "all" reset it to, which means no pay type.
            smsType.id = i + 1;
            typeList.add(smsType);
        }

        smsDetailLv = (ListViewScroll) view.findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, getActivity());

        allConst = (ConstraintLayout) view.findViewById(R.id.const_all);
        smsClassifyLine = (LinearLayout) view.findViewById(R.id.line_sms_classify);
        classifyChildLine = (LinearLayout) view.findViewById(R.id.line_classify_child);
        monthRadio = (RadioButton) view.findViewById(R.id.radio_month);
        yearRadio = (RadioButton) view.findViewById(R.id.radio_year);
        allRadio = (RadioButton) view.findViewById(R.id.radio_all);
        balanceRecyv = (RecyclerView) view.findViewById(R.id.recyv_balance_classify);
        detailAdapter = new RechargeRecordAdapter(getActivity(), beanList);
        smsDetailLv.setAdapter(detailAdapter);

        smsClassifyLine.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        allConst.setOnClickListener(this);
        classifyChildLine.setOnClickListener(this);
        monthRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        allRadio.setOnCheckedChangeListener(this);
        classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
        // Three columns, so the two pay types sit on one row.
        balanceRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        balanceRecyv.setAdapter(classAdapter);
        // The listener is kept in classifyListener so the cancel button can attach it to the
        // replacement adapter it creates.
        classAdapter.setListener(classifyListener = new SmsClassifyAdapter.ClassifyChangeListener() {
            @Override
            public void check(int position) {
                // Unchecking 'all' fires onCheckedChanged with isChecked false, which no branch
                // handles, so only the _getData below sends a request.
                allRadio.setChecked(false);
                childPosition = position;
                prevOrNext = 0;
                // The type's id is its position in typeList plus 1.
                typeid = UseRecordFragment.this.typeList.get(childPosition).id;
                beginDate = dateTv.getText().toString();
                pageIndex = 1;
                _getData();
            }
        });

        // Until the first reply replaces it with fliterDateText, the label shows the current month
        // as yyyy-MM followed by 本月.
        currentCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM");
        String date = dateFormat.format(currentCalendar.getTime());
        dateTv.setText(date + "本月");
    }

    @Override
    protected void executeLoad() {
        // The first load uses the field defaults: no range, monthly period, prevornext 0, paytype
        // 0, page 1.
        _getData();
    }

    public void _getData() {
        HashMap<String, String> params = new HashMap<>();
        // The label text only flags that a period is already set; the range actually sent is the
        // one the server last returned.
        if (!TextUtils.isEmpty(beginDate)) {
            params.put("begindate", fliterBeginDate);
            params.put("enddate", fliterEndDate);
        }
        params.put("fliterdatetype", "" + fliterdatetype);
        params.put("prevornext", "" + prevOrNext);   //0 当前日期  1 向前  2 向后
        params.put("paytype", "" + typeid);         //支付方式

        // The dialog is closed in onSuccess or onFailure, which receive this request through the
        // callback this, tagged 732.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE(headUrl, pageIndex, Config.pageSize, 732, params, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Arrows send prevOrNext 1 or 2 together with the current range, so the server works
            // out the earlier or later period; the new range and label come back in onSuccess.
            case R.id.iv_left:  //左边箭头
                beginDate = dateTv.getText().toString();
                prevOrNext = 1;
                changeDate(-1);
                pageIndex = 1;
                _getData();
                break;
            case R.id.iv_right: //右边箭头
                beginDate = dateTv.getText().toString();
                prevOrNext = 2;
                changeDate(1);
                pageIndex = 1;
                _getData();
                break;
            case R.id.submit_searchcontent_btn:
                // Search hides the filter panel and reloads page 1 with whatever filters are
                // already set.
                smsClassifyLine.setVisibility(View.GONE);
                pageIndex = 1;
                _getData();
                break;
            case R.id.const_all:
                if (smsClassifyLine.getVisibility() == View.VISIBLE) {
                    smsClassifyLine.setVisibility(View.GONE);
                } else {
                    smsClassifyLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.line_sms_classify:
                smsClassifyLine.setVisibility(View.GONE);
                break;
            case R.id.cancle_searchcontent_btn:
                // Cancel resets paytype; the month radio handler that fires next clears beginDate,
                // sets the monthly period and reloads page 1.
                typeid = 0;
                // Clearing the group first makes setChecked(true) always fire onCheckedChanged, and
                // so a reload.
                ((RadioGroup) monthRadio.getParent()).clearCheck();
                monthRadio.setChecked(true);
                // A fresh adapter over the same typeList drops the grid's selection, and the saved
                // listener is reattached so later picks still reload.
                classAdapter = new SmsClassifyAdapter(getActivity(), typeList);
                classAdapter.setListener(classifyListener);
                balanceRecyv.setAdapter(classAdapter);
                break;
        }
    }

    /**
     * @param type -1 向前  +1 向后
     */
    private void changeDate(int type) {
        if (changeCalendar == null) {
            changeCalendar = Calendar.getInstance();
        }
        if (changeCalendar.getTime().compareTo(currentCalendar.getTime()) >= 0 && type > 0) {
            return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch acts only when its button becomes checked, so uncheck events send no
        // request.
        if (compoundButton.getId() == R.id.radio_all && isChecked) {
            // 'all' keeps the period and its month or year type but drops the pay type; payload 1
            // asks the adapter to rebind the last picked item.
            beginDate = dateTv.getText().toString();
            prevOrNext = 0;     //当前日期
            typeid = 0;
            classAdapter.notifyItemChanged(childPosition, 1);
            pageIndex = 1;
            _getData();
        }
        if (compoundButton.getId() == R.id.radio_month && isChecked) {
            // Month and year clear beginDate, so no range is sent and the server picks the period
            // for the new type. For example, switching to year sends fliterdatetype 3 with
            // prevornext 0 and no begindate or enddate.
            beginDate = "";
            prevOrNext = 0;     //当前日期
            fliterdatetype = 1; //月
            pageIndex = 1;
            _getData();
        }
        if (compoundButton.getId() == R.id.radio_year && isChecked) {
            beginDate = "";
            prevOrNext = 0;     //当前日期
            fliterdatetype = 3; //年
            pageIndex = 1;
            _getData();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog is closed and the pull gesture ended before the tag check, for every reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 732:
                JSONObject object = Utils.jsonIsTrue(result);
                // Only status 200 is parsed; any other status shows the server's msg and leaves
                // the list unchanged.
                if (object.getIntValue("status") == 200) {
                    object = object.getJSONObject("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        beanList.clear();
                    }
                    // Stores the period the server applied, so the next arrow, 'all' or pay-type
                    // request can send it back.
                    fliterBeginDate = object.getString("fliterBeginDate");
                    fliterEndDate = object.getString("fliterEndDate");

                    dateTv.setText(object.getString("fliterDateText"));

                    JSONArray listArray = object.getJSONArray("group");
                    if (listArray != null) {
                        for (int i = 0; i < listArray.size(); i++) {
                            // object is reassigned to each group and then to each row; the
                            // top-level reply is not read again after this point.
                            object = listArray.getJSONObject(i);
                            SmsMonthBean bean = new SmsMonthBean();
                            bean.date = object.getString("date");
                            bean.getCount = object.getString("count");

                            // 与上一页最后一组同一日期时，合并到该组
                            if (beanList.size() > 0 && beanList.get(beanList.size() - 1).date.equals(bean.date)) {
                                // For example, if page 1 ends with date D holding 10 rows and page
                                // 2 starts with D holding 3 more, the 3 rows join the existing D
                                // group, and the count read for D on this page is not kept.
                                JSONArray smsListArray = object.getJSONArray("chilRows");
                                if (smsListArray != null) {
                                    for (int j = 0; j < smsListArray.size(); j++) {
                                        object = smsListArray.getJSONObject(j);
                                        SmsDetailBean bean1 = new SmsDetailBean();
                                        bean1.id = object.getIntValue("id");
                                        bean1.content = object.getString("content");
                                        bean1.sendTime = object.getString("createTime");
                                        bean1.sendCount = object.getIntValue("count");
                                        beanList.get(beanList.size() - 1).beanList.add(bean1);
                                    }
                                }
                            } else {
                                // A new date starts a new group, which is added after its rows are
                                // read.
                                JSONArray smsListArray = object.getJSONArray("chilRows");
                                if (smsListArray != null) {
                                    for (int j = 0; j < smsListArray.size(); j++) {
                                        object = smsListArray.getJSONObject(j);
                                        SmsDetailBean bean1 = new SmsDetailBean();
                                        bean1.id = object.getIntValue("id");
                                        bean1.title = object.getString("content");
                                        bean1.sendTime = object.getString("createTime");
                                        bean1.sendCount = object.getIntValue("count");
                                        bean.beanList.add(bean1);
                                    }
                                }
                                beanList.add(bean);
                            }
                        }
                    }
                    // A single notify after all groups are merged or added.
                    detailAdapter.notifyDataSetChanged();
                } else {
                    DialogBox.alert(getActivity(), object.getString("msg"));
                }
                break;

        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // pageIndex and the list stay as they were set before the request.
        Config.setRequestFailure(getActivity(), result);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads page 1 of the current period and filters; setting prevOrNext to 0
        // stops the period from stepping again after an arrow press.
        pageIndex = 1;
        prevOrNext = 0;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page advances and the step is reset, so the next page comes from the range last
        // returned. The filters stay as they were.
        prevOrNext = 0;
        pageIndex++;
        _getData();
    }
}
