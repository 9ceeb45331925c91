/*
 * Loads records grouped by date from headUrl as paged POST requests and shows them in a
 * pull-to-refresh list, filtered by a date range type (month or year), a previous/next step and a
 * pay type. Every user action (arrows, radio buttons, pay-type grid taps, search and cancel
 * buttons, pulls) sets some of the filter fields, sets pageIndex back to 1 or moves it on, and
 * calls _getData. onSuccess stores the range and label the server returns so the next request can
 * reuse them, then rebuilds or extends beanList, merging a group into the last stored one when
 * their dates match. Both result callbacks close the loading dialog and end the pull-to-refresh.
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
 * The fragment is its own listener for clicks, radio checks and pull gestures, and _getData passes
 * it as the request callback as well.
 */
@SuppressLint("HandlerLeak")
public class RechargeRecordFragment extends SingleBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{
    private ListViewScroll smsDetailLv; //短信明细
    private RechargeRecordAdapter detailAdapter;

    private ConstraintLayout allConst; //全部按钮

    private LinearLayout smsClassifyLine;
    private LinearLayout classifyChildLine; //分类
    private View leftIv;//日期左箭头
    private View rightIv;//日期右箭头
    private ImageView classifyIv; //分类
    private RadioButton monthRadio;
    private RadioButton yearRadio;
    private RadioButton allRadio;
    private TextView dateTv;//日期
    private TextView classifyTv;//分类文本

    private RecyclerView balanceRecyv;

    private SimpleDateFormat dateFormat;
    private Calendar currentCalendar;//日历
    private Calendar changeCalendar;

    /**
     * Shared with detailAdapter. It is only cleared and filled in place, so the adapter always
     * reads the same list and notifyDataSetChanged is enough to show the changes.
     */
    private List<SmsMonthBean> beanList=new ArrayList<SmsMonthBean>();
    private List<SmsType> typeList=new ArrayList<SmsType>();
    private SmsClassifyAdapter classAdapter;
    /**
     * Kept so that the cancel button can attach the same listener to the adapter that replaces
     * this one.
     */
    private SmsClassifyAdapter.ClassifyChangeListener classifyListener;


    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;

    private String headUrl="/mobileHandle/camera/mokancamera.ashx?action=getbuydetails";
    /**
     * Acts only as a switch: when non-empty, _getData sends the fliterBeginDate and fliterEndDate
     * from the last response. Arrow clicks, pay-type taps and the all radio fill it from the
     * label; the month and year radios empty it.
     */
    private String beginDate="";
    private String fliterBeginDate="";
    private String fliterEndDate="";

    private PullToRefreshScrollView mScrollView;
    private int pageIndex=1;
    /**
     * The month radio sets 1 and the year radio sets 3. It starts at 1 to match the month label
     * that initView writes.
     */
    private int fliterdatetype=1;
    /**
     * 0 means no step, 1 comes from the left arrow and 2 from the right arrow. Each other action
     * sets it back to 0, so a step is sent with one request only.
     */
    private int prevOrNext=0;
    private int childPosition;
    private int typeid=0;


    @Override
    protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_videocamera_news_camera_rechargerecord_activity,container,false);
        initView(view);
        // The first load uses the defaults: page 1, fliterdatetype 1, paytype 0, prevornext 0 and
        // no begin or end date.
        _getData();
        return view;
    }

    private void initView(View v) {

        mScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Mode BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);

        leftIv=v.findViewById(R.id.iv_left);
        rightIv=v.findViewById(R.id.iv_right);
        classifyIv=v.findViewById(R.id.iv_sms_classify);
        dateTv=v.findViewById(R.id.tv_date);

        classifyTv=v.findViewById(R.id.tv_sms_classify);

        mCancleSearchContentBtn = v.findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = v.findViewById(R.id.submit_searchcontent_btn);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        List<String> strings=new ArrayList<>();
        strings.add("支付宝支付");
        strings.add("微信支付");
        // Each pay type id is its list index plus 1: 1 for 支付宝支付 and 2 for 微信支付. typeid starts
        // at 0, which means no pay type, so every record shows by default.
        for (int i=0;i<strings.size();i++){
            SmsType smsType=new SmsType();
            smsType.name=strings.get(i);
            smsType.id=i+1;
            typeList.add(smsType);
        }

        smsDetailLv=v.findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv,getActivity());
        allConst=v.findViewById(R.id.const_all);

        smsClassifyLine=v.findViewById(R.id.line_sms_classify);
        classifyChildLine=v.findViewById(R.id.line_classify_child);
        monthRadio=v.findViewById(R.id.radio_month);
        yearRadio=v.findViewById(R.id.radio_year);
        allRadio=v.findViewById(R.id.radio_all);
        balanceRecyv=v.findViewById(R.id.recyv_balance_classify);
        detailAdapter=new RechargeRecordAdapter(getActivity(),beanList);
        smsDetailLv.setAdapter(detailAdapter);



        smsClassifyLine.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        allConst.setOnClickListener(this);
        classifyChildLine.setOnClickListener(this);

        monthRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        allRadio.setOnCheckedChangeListener(this);

        classAdapter=new SmsClassifyAdapter(getActivity(),typeList);
        // A grid with three columns, so the two pay types fit in one row.
        balanceRecyv.setLayoutManager(new GridLayoutManager(getActivity(),3));
        balanceRecyv.setAdapter(classAdapter);
        classAdapter.setListener(classifyListener=new SmsClassifyAdapter.ClassifyChangeListener() {
            @Override
            public void check(int i) {
                allRadio.setChecked(false);
                childPosition=i;
                prevOrNext=0;
                typeid=typeList.get(childPosition).id;
                beginDate=dateTv.getText().toString();
                pageIndex=1;
                _getData();
            }
        });

        currentCalendar=Calendar.getInstance();
        dateFormat=new SimpleDateFormat("yyyy-MM");
        String str=dateFormat.format(currentCalendar.getTime());
        // Shows the current month in yyyy-MM form followed by 本月 until the first response replaces
        // it with fliterDateText.
        dateTv.setText(str+"本月");

    }

    @Override
    protected void executeLoad() {

    }

    /**
     * Builds the form fields from the current filter state and posts them with pageIndex and
     * Config.pageSize under request id 732. The reply arrives in onSuccess or onFailure. For
     * example, after the month radio is checked it sends fliterdatetype=1, prevornext=0 and
     * paytype=0, with no dates.
     */
    public void _getData(){
        HashMap<String,String> map=new HashMap<>();
        // Dates go out only while beginDate is set; before any response they are still empty
        // strings.
        if (!TextUtils.isEmpty(beginDate)){
            map.put("begindate",fliterBeginDate);
            map.put("enddate",fliterEndDate);
        }
        map.put("fliterdatetype",fliterdatetype+"");
        map.put("prevornext",prevOrNext+"");
        map.put("paytype",typeid+"");
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE(headUrl,pageIndex,Config.pageSize,732,map,this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // The left arrow sends prevornext=1 with the range last returned and restarts at page
            // 1. The right arrow does the same with 2.
            case R.id.iv_left://日期左箭头
                beginDate=dateTv.getText().toString();
                prevOrNext=1;
                changeDate(-1);
                pageIndex=1;
                _getData();
                break;
            case R.id.iv_right://日期右箭头
                beginDate=dateTv.getText().toString();
                prevOrNext=2;
                changeDate(1);
                pageIndex=1;
                _getData();
                break;
            // Hides the filter panel and reloads page 1 with the filters as they stand.
            case R.id.submit_searchcontent_btn:
                smsClassifyLine.setVisibility(View.GONE);
                pageIndex=1;
                _getData();
                break;
            // Toggles the filter panel open or closed.
            case R.id.const_all:
                if (smsClassifyLine.getVisibility()==View.VISIBLE){
                    smsClassifyLine.setVisibility(View.GONE);
                }else {
                    smsClassifyLine.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the panel's own area closes it without reloading.
            case R.id.line_sms_classify:
                smsClassifyLine.setVisibility(View.GONE);
                break;
            case R.id.cancle_searchcontent_btn:
                // Clearing the group first makes setChecked(true) always fire onCheckedChanged,
                // and so a reload.
                typeid=0;
                ((RadioGroup) monthRadio.getParent()).clearCheck();
                monthRadio.setChecked(true);
                // A new adapter replaces the old one in the grid. The listener set in initView
                // is attached to it again.
                classAdapter =new SmsClassifyAdapter(getActivity(),typeList);
                classAdapter.setListener(classifyListener);
                balanceRecyv.setAdapter(classAdapter);
                break;
        }
    }

    private  void changeDate(int an){
        if (changeCalendar==null){
            changeCalendar=Calendar.getInstance();
        }
        if (changeCalendar.getTime().compareTo(currentCalendar.getTime()) >= 0&&an>0){

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId()==R.id.radio_all&&isChecked){
            beginDate=dateTv.getText().toString();
            prevOrNext=0;
            typeid=0;
            // Asks the grid to rebind the last picked pay-type cell, passing payload 1.
            classAdapter.notifyItemChanged(childPosition,1);
            pageIndex=1;
            _getData();
        }
        if (buttonView.getId()==R.id.radio_month&&isChecked){
            // Emptying beginDate means the request carries only the new fliterdatetype, with no
            // begin or end date.
            beginDate="";
            prevOrNext=0;
            fliterdatetype=1;
            pageIndex=1;
            _getData();
        }
        if (buttonView.getId()==R.id.radio_year&&isChecked){
            beginDate="";
            prevOrNext=0;
            fliterdatetype=3;
            pageIndex=1;
            _getData();
        }
    }

    @Override
    public void onSuccess(String result, int  id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Matches the request id that _getData sends; other ids are ignored.
        if (id==732){
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            // A status other than 200 shows the server's msg and leaves the list as it was.
            if (jsonObject.getIntValue("status") != 200){
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }else {
                JSONObject data=jsonObject.getJSONObject("data");
                // Page 1 replaces the list and later pages add to it. This is why each filter
                // change sets pageIndex to 1 before loading.
                if (pageIndex==1){
                    beanList.clear();
                }
                // Kept for the next request that has beginDate set, such as an arrow step or a
                // pay-type tap.
                fliterBeginDate=data.getString("fliterBeginDate");
                fliterEndDate=data.getString("fliterEndDate");
                dateTv.setText(data.getString("fliterDateText"));
                JSONArray group=data.getJSONArray("group");
                if (group!=null){
                    for (int i=0;i<group.size();i++){
                        JSONObject object=group.getJSONObject(i);
                        SmsMonthBean bean=new SmsMonthBean();
                        bean.date=object.getString("date");
                        bean.getCount=object.getString("count");
                        // A group whose date equals that of the last stored group (as when one
                        // date's rows span two pages) has its children added to that group, so no
                        // second header appears. That incoming group's own count is not kept.
                        if (beanList.size()>0&&beanList.get(beanList.size()-1).date.equals(bean.date)){//归类
                            JSONArray child=object.getJSONArray("chilRows");
                            if (child!=null){
                                for (int j=0;j<child.size();j++){
                                    JSONObject smsDetail=child.getJSONObject(j);
                                    SmsDetailBean smsDetailBean=new SmsDetailBean();
                                    smsDetailBean.id=smsDetail.getIntValue("id");
                                    smsDetailBean.content=smsDetail.getString("content");
                                    smsDetailBean.sendTime=smsDetail.getString("createTime");
                                    smsDetailBean.sendCount=smsDetail.getIntValue("count");
                                    beanList.get(beanList.size()-1).beanList.add(smsDetailBean);
                                }
                            }
                            continue;
                        }else {
                            // A new date becomes its own entry, carrying the children it came
                            // with; an absent chilRows gives an empty group.
                            JSONArray child=object.getJSONArray("chilRows");
                            if (child!=null){
                                for (int j=0;j<child.size();j++){
                                    JSONObject smsDetail=child.getJSONObject(j);
                                    SmsDetailBean smsDetailBean=new SmsDetailBean();
                                    smsDetailBean.id=smsDetail.getIntValue("id");
                                    smsDetailBean.title=smsDetail.getString("content");
                                    smsDetailBean.sendTime=smsDetail.getString("createTime");
                                    smsDetailBean.sendCount=smsDetail.getIntValue("count");
                                    bean.beanList.add(smsDetailBean);
                                }
                            }
                            beanList.add(bean);//第一次加入
                        }
                    }
                }
                // One refresh after the whole response is parsed, covering both the merged and the
                // new groups.
                detailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config reports the failure to the user. The list and pageIndex stay as they were.
        Config.setRequestFailure(getActivity(),result);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads page 1 within the range last returned, with no step.
        pageIndex=1;
        prevOrNext=0;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // prevOrNext is reset, so the next page comes from the range last returned.
        pageIndex=pageIndex+1;
        prevOrNext=0;
        _getData();
    }
}
