/*
 * Shows the signed-in user's own field sign-in statistics for one month: a static map of the
 * current position, the department range, sign-in and visit counts, and a paged list of sign-in
 * records grouped by time. initViews builds the views and sets the default month and filter, then
 * getData sends a paged GET whose reply reaches onSuccess or onFailure under request code 355.
 * setDataContent parses that reply into FieldSignRecord groups, each holding FieldSignRecordChild
 * rows, and refreshes the shared mList behind the adapter. Pull-to-refresh, the month picker and
 * the wheel dialog's confirm button all reset or advance pageIndex and then call getData again.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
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
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.SignHistoryMapActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsRecordDateAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 外勤统计-我的
 */
public class FieldStatisticsMineFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout range_rela;
    private TextView range_tx, field_count_tx, client_count_tx;
    private ImageView rangeImg;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private FieldStatisticsRecordDateAdapter adapter;
    /**
     * Grouped records backing the adapter. setDataContent clears it for page 1 and appends to it
     * for later pages, so the adapter must keep this same list instance.
     */
    private List<FieldSignRecord> mList = new ArrayList<FieldSignRecord>();
    private LinearLayout dateSelectLy;
    private TextView clockInDateTx;
    private LinearLayout sign_history_linear;
    /**
     * Selected month as "yyyy-MM". It is sent as the time query parameter, passed to the sign
     * history screen, and parsed back when the month picker opens.
     */
    private String timeStr;
    /**
     * Sent as the type query parameter; initViews sets it to 3 and nothing in this class changes
     * it.
     */
    private int fliterdatetype;
    /**
     * Read from the fragment arguments, sent as the projectid query parameter, and when greater
     * than zero it hides the sign history entry.
     */
    private int isProject;//是否从项目进入该页面
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Index last reported by the wheel's endSelect callback.
     */
    private int position;

    /**
     * Choices shown in the wheel dialog, filled by setContent; each entry contributes only its
     * name to the wheel.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<CurrencyEntity>();

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsmine_fragment, null);
        // getInt returns 0 when the argument is missing, which is treated the same as not coming
        // from a project.
        isProject = getArguments().getInt("isProject");
        initViews(v);
        // Must run after initViews, because initViews sets timeStr and fliterdatetype; called
        // earlier, the query would carry "null" and 0 for them.
        getData();
        return v;
    }

    /**
     * 1-based page number for the list request. Pull-down resets it to 1, pull-up increments it,
     * and onFailure rolls a failed increment back.
     */
    private int pageIndex = 1;
    private void getData() {
        setLoadingDiaLog(true);
        // Query values are concatenated into the path unencoded. Code 355 is how onSuccess and
        // onFailure recognise this request's reply.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/Fieldcheckin.ashx?action=statis&phoneType=1&type="+fliterdatetype+"&time="+timeStr+"&projectid="+isProject, pageIndex, Config.pageSize, 355, FieldStatisticsMineFragment.this);
    }
    @Override
    protected void executeLoad() {

    }

    private void initViews(View v) {
        range_rela = (RelativeLayout) v.findViewById(R.id.range_rela);
        // Sets the map area to full width and a height derived from the screen with factor 0.4.
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.4), range_rela);

        rangeImg = (ImageView) v.findViewById(R.id.range_img);
        // Builds a static map image URL centered on the longitude and latitude held in static
        // fields of FieldPunchTheClockStatisticsActivity, so those must be set before this
        // fragment's views are built.
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1,https://img.example/image/icon_map_myplace.png,0:"+FieldPunchTheClockStatisticsActivity.longitude
                +","+FieldPunchTheClockStatisticsActivity.latitude+"&key=YOUR_AMAP_KEY", rangeImg);

        range_tx = (TextView) v.findViewById(R.id.range_tx);

        field_count_tx = (TextView) v.findViewById(R.id.field_count_tx);
        client_count_tx = (TextView) v.findViewById(R.id.client_count_tx);

        sign_history_linear = (LinearLayout) v.findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);
        // Sign history is only offered outside the project entry point.
        if (isProject>0){
            sign_history_linear.setVisibility(View.GONE);
        }

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
		// Mode.BOTH enables pull-down for reload and pull-up for the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Back to the first page so setDataContent replaces the list rather than
                // appending.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advanced before the request so setDataContent appends; onFailure undoes this if
                // the request fails.
                pageIndex++;
                getData();
            }
        });
		gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        // Attaches an empty-state view to the list for when mList has no groups.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		adapter = new FieldStatisticsRecordDateAdapter(getActivity(), mList);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(this);

        dateSelectLy = (LinearLayout) v.findViewById(R.id.line_date_select);
        clockInDateTx = (TextView) v.findViewById(R.id.tv_clock_in_date);
        //月份点击事件
        dateSelectLy.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
         // Calendar.MONTH is 0-based, so 1 is added, and a single digit is padded. For example,
         // index 2 gives "3", which becomes "03".
         String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        timeStr = c.get(Calendar.YEAR)+"-"+(mMouth.length() == 1 ? ("0" + mMouth):mMouth);
        // Default filter type sent with every request.
        fliterdatetype = 3;//这里设置默认值
        clockInDateTx.setText(c.get(Calendar.YEAR)+"-"+(mMouth.length() == 1 ? ("0" + mMouth):mMouth));
	}

    @Override
    public void onSuccess(String result, int code) {
        // Both callbacks hide the loading dialog and end the pull gesture first, so the spinner
        // stops whatever the outcome.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Routes the reply by request code: 355 is the statistics list, and 357 fills the wheel
        // choices through setContent.
        if (code == 355) {
            setDataContent(result);
        }else if(code == 357){
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(),obj);
        // Undoes the pull-up increment so the next pull-up asks for the same page again. For
        // example, a failed page 3 leaves pageIndex at 2. Page 1 is never decremented.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
    }
    private void setDataContent(String result) {
        // Any status other than 200 shows the server's msg and leaves the list and header
        // unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // The header fields are rewritten on every page, so the last reply's values are the ones
        // shown.
        range_tx.setText("范围："+data.getString("depart"));
        field_count_tx.setText(data.getIntValue("signinCount")+"");
        client_count_tx.setText(data.getIntValue("visitCount")+"");
        JSONArray list = JSON.parseArray(data.getString("list"));
        // Page 1 replaces the list and later pages append to it. If the response has no "list"
        // array, page 1 shows no rows.
        if (pageIndex == 1) {
            mList.clear();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = JSON.parseObject(list.get(i).toString());
                FieldSignRecord entity = new FieldSignRecord();
                entity.day = obj.getString("day");
                entity.year = obj.getString("yearmonth");
                entity.time = obj.getString("time");
                entity.mList = new ArrayList<FieldSignRecordChild>();
                // When this group's time equals the time of the last group already held (for
                // example, the same day continuing onto the next page), its rows are merged into
                // that group instead of starting a new one. The row parsing below mirrors the
                // new-group branch.
                if (mList.size() > 0 && mList.get(mList.size() - 1).time.equals(entity.time)) {
                    JSONArray rows = JSON.parseArray(obj.getString("data"));
                    for (int k = 0; k < rows.size(); k++) {
                        JSONObject object = JSON.parseObject(rows.get(k).toString());
                        FieldSignRecordChild entityObj = new FieldSignRecordChild();
                        entityObj.id = object.getIntValue("SignID");
                        entityObj.signDate = object.getString("_SigninDate");
                        entityObj.img = object.getString("Avatar");
                        entityObj.isSignOut = object.getIntValue("IsEnable");
                        entityObj.userName = object.getString("Name");
                        entityObj.signTime = object.getString("SigninTime");
                        entityObj.ClientID = object.getIntValue("ProjectID");
                        entityObj.projectType = object.getIntValue("ProjectType");
                        entityObj.clientName =  object.getString("ClientName");
                        entityObj.signState =  object.getString("State");
                        // Device text is the phone value followed by the code in parentheses. A
                        // missing field becomes the text "null".
                        entityObj.iphoneType = object.getString("SigninPhone") + "(" + object.getString("SigninCode") + ")";
                        entityObj.address = object.getString("SigninAdress");
                        entityObj.remark = object.getString("SigninMemo");
                        // Distance is shown as a decimal number of kilometres inside the fixed
                        // deviation message.
                        entityObj.deviation = "偏离原签到地址" + object.getDoubleValue("Distance") + "公里";
                        entityObj.visitStr = object.getString("VisitDuration");
                        entityObj.SigninLatitude = object.getDoubleValue("SigninLatitude");
                        entityObj.SigninLongitude = object.getDoubleValue("SigninLongitude");

                        entityObj.lables = new ArrayList<FlowLayoutEntity>();
                        // The Remark field holds a JSON array of label objects, each giving the
                        // name, background colour and text colour for a flow-layout tag. Null
                        // array entries are skipped.
                        JSONArray projectFlowRows = JSON.parseArray(object.getString("Remark"));
                        if(projectFlowRows!=null) {
                            for (int j = 0; j < projectFlowRows.size(); j++) {
                                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(j).toString());
                                if (mFlowobj != null) {
                                    FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                    entity1.lable = mFlowobj.getString("flowNameStr");
                                    entity1.backColor = mFlowobj.getString("color");
                                    entity1.textColor = mFlowobj.getString("fontColor");
                                    entityObj.lables.add(entity1);
                                }
                            }
                        }
                        // Sign-in images arrive as an array of URL strings. Empty strings are
                        // dropped so no blank thumbnail is added.
                        JSONArray imageRows = JSON.parseArray(object.getString("SigninImg"));
                        entityObj.imageRows = new ArrayList<FileProjectDynamic>();
                        if(imageRows!=null) {
                            for (int j = 0; j < imageRows.size(); j++) {
                                if (!TextUtils.isEmpty(imageRows.get(j).toString())) {
                                    FileProjectDynamic entityImg = new FileProjectDynamic();
                                    entityImg.url = imageRows.get(j).toString();
                                    entityObj.imageRows.add(entityImg);
                                }
                            }
                        }
                        // A nested child carries the sign-out half of the same record: time, memo,
                        // device, address, coordinates and sign-out images, parsed the same way as
                        // the sign-in fields.
                        entityObj.entity = new FieldSignRecordChild();
                        entityObj.entity.signTime = object.getString("SignoutTime");
                        // The sign-out state text is fixed rather than read from the reply.
                        entityObj.entity.signState = "已签离，结束拜访";
                        entityObj.entity.trackingTime = object.getString("trackingTime");
                        entityObj.entity.remark = object.getString("SignoutMemo");
                        entityObj.entity.iphoneType = object.getString("SignoutPhone")+"("+object.getString("SignoutCode")+")";
                        entityObj.entity.address = object.getString("SignoutAdress");
                        entityObj.entity.SignoutLatitude = object.getDoubleValue("SignoutLatitude");
                        entityObj.entity.SignoutLongitude = object.getDoubleValue("SignoutLongitude");
                        JSONArray SignoutImg = JSON.parseArray(object.getString("SignoutImg"));
                        entityObj.entity.imageRows = new ArrayList<FileProjectDynamic>();
                        if(SignoutImg!=null) {
                            for (int j = 0; j < SignoutImg.size(); j++) {
                                if (!TextUtils.isEmpty(SignoutImg.get(j).toString())) {
                                    FileProjectDynamic entityImg = new FileProjectDynamic();
                                    entityImg.url = SignoutImg.get(j).toString();
                                    entityObj.entity.imageRows.add(entityImg);
                                }
                            }
                        }
                        // Added to the existing last group, so the adapter shows these rows under
                        // the header it already displays.
                        mList.get(mList.size() - 1).mList.add(entityObj);
                    }
                    // Skips creating a new group, since this one's rows now live in the previous
                    // group.
                    continue;
                }
                // New group path: rows are parsed into this entity's own child list, and the
                // entity is appended after all its rows are built.
                JSONArray rows = JSON.parseArray(obj.getString("data"));
                for (int k = 0; k < rows.size(); k++) {
                    JSONObject object = JSON.parseObject(rows.get(k).toString());
                    FieldSignRecordChild entityObj = new FieldSignRecordChild();
                    entityObj.id = object.getIntValue("SignID");
                    entityObj.signDate = object.getString("_SigninDate");
                    entityObj.img = object.getString("Avatar");
                    entityObj.isSignOut = object.getIntValue("IsEnable");
                    entityObj.userName = object.getString("Name");
                    entityObj.signTime = object.getString("SigninTime");
                    entityObj.ClientID = object.getIntValue("ProjectID");
                    entityObj.projectType = object.getIntValue("ProjectType");
                    entityObj.clientName =  object.getString("ClientName");
                    entityObj.signState =  object.getString("State");
                    entityObj.iphoneType = object.getString("SigninPhone") + "(" + object.getString("SigninCode") + ")";
                    entityObj.address = object.getString("SigninAdress");
                    entityObj.remark = object.getString("SigninMemo");
                    entityObj.deviation = "偏离原签到地址" + object.getDoubleValue("Distance") + "公里";
                    entityObj.visitStr = object.getString("VisitDuration");
                    entityObj.SigninLatitude = object.getDoubleValue("SigninLatitude");
                    entityObj.SigninLongitude = object.getDoubleValue("SigninLongitude");

                    entityObj.lables = new ArrayList<FlowLayoutEntity>();
                    JSONArray projectFlowRows = JSON.parseArray(object.getString("Remark"));
                    if(projectFlowRows!=null) {
                        for (int j = 0; j < projectFlowRows.size(); j++) {
                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(j).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entityObj.lables.add(entity1);
                            }
                        }
                    }
                    JSONArray imageRows = JSON.parseArray(object.getString("SigninImg"));
                    entityObj.imageRows = new ArrayList<FileProjectDynamic>();
                    if(imageRows!=null) {
                        for (int j = 0; j < imageRows.size(); j++) {
                            if (!TextUtils.isEmpty(imageRows.get(j).toString())) {
                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                entityImg.url = imageRows.get(j).toString();
                                entityObj.imageRows.add(entityImg);
                            }
                        }
                    }
                    entityObj.entity = new FieldSignRecordChild();
                    entityObj.entity.signTime = object.getString("SignoutTime");
                    entityObj.entity.signState = "已签离，结束拜访";
                    entityObj.entity.trackingTime = object.getString("trackingTime");
                    entityObj.entity.remark = object.getString("SignoutMemo");
                    entityObj.entity.iphoneType = object.getString("SignoutPhone")+"("+object.getString("SignoutCode")+")";
                    entityObj.entity.address = object.getString("SignoutAdress");
                    entityObj.entity.SignoutLatitude = object.getDoubleValue("SignoutLatitude");
                    entityObj.entity.SignoutLongitude = object.getDoubleValue("SignoutLongitude");
                    JSONArray SignoutImg = JSON.parseArray(object.getString("SignoutImg"));
                    entityObj.entity.imageRows = new ArrayList<FileProjectDynamic>();
                    if(SignoutImg!=null) {
                        for (int j = 0; j < SignoutImg.size(); j++) {
                            if (!TextUtils.isEmpty(SignoutImg.get(j).toString())) {
                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                entityImg.url = SignoutImg.get(j).toString();
                                entityObj.entity.imageRows.add(entityImg);
                            }
                        }
                    }
                    entity.mList.add(entityObj);
                }
                // Appended after its rows are filled, so the next group's time comparison sees
                // this group as the last one.
                mList.add(entity);
            }
        }
        // One notify after the whole reply is parsed. On page 1 with no list array, this shows an
        // empty list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses code 357 replies into wheel choices. Each row's id, name and quantity become a
     * CurrencyEntity appended to choiselist, and a null rows array adds nothing.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = JSON.parseArray(object.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                CurrencyEntity entity = new CurrencyEntity();
                entity.id = obj.getIntValue("id");
                entity.name = obj.getString("name");
                entity.quantity = obj.getIntValue("quantity");
                choiselist.add(entity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Confirm button of the wheel dialog: closes it and reloads from the first page.
            case R.id.tv_confirm:
                alertDialog.dismiss();
                pageIndex = 1;
                getData();
                break;
            case R.id.sign_history_linear://签到历史
                // Opens the sign history map with the current month and project flag.
                Intent intent = new Intent(getContext(), SignHistoryMapActivity.class);
                intent.putExtra("intentType", 2);
                intent.putExtra("timeStr", timeStr);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
                break;
            case R.id.line_date_select://时间选择
                // Sets the process-wide default locale to the app's configured locale, so the date
                // formatting and picker below use it.
                Locale l = getResources().getConfiguration().locale;
                Locale.setDefault(l);
                final Calendar c = Calendar.getInstance();
                // Parsing timeStr starts the picker on the currently selected month. A parse
                // failure leaves the switch without showing the picker.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                c.setTime(date);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        // Only year and month are used afterwards, and the day is carried along
                        // only because the picker reports it.
                        c.set(year, month, day);
                        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
                        clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? ("0" + mMouth) : mMouth));
                        // The new month replaces timeStr and triggers a reload from page 1, so old
                        // pages are cleared.
                        timeStr = DateFormat.format("yyyy-MM", c).toString();
                        pageIndex = 1;
                        getData();

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // Transparent window background so only the Holo light dialog content is drawn.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle("选择时间");
                dialog.show();
                // 隐藏日期选择器中的"日"列，只保留年月
                try {
                    // The day spinner's position in the view tree depends on the platform level:
                    // below 11 it is the third child of the picker's first child, above 14 it sits
                    // one level deeper, and from 11 to 14 nothing is hidden. A different tree
                    // makes the cast or index throw, which the catch swallows, leaving the day
                    // column visible.
                    if (Utils.getSDKVersionNumber() < 11) {
                        ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(2)
                                .setVisibility(View.GONE);
                    } else {
                        if (Utils.getSDKVersionNumber() > 14)
                            ((ViewGroup) ((ViewGroup) dialog
                                    .getDatePicker().getChildAt(0)).getChildAt(0))
                                    .getChildAt(2).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.line_company_classify://公司分类
                // The dialog is built once and then only re-shown, so the wheel keeps its data and
                // last position between openings.
                if (alertDialog == null){
                    showSelectCompanyDialog();
                }else {
                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }
    /**
     * Builds a bottom-anchored action-sheet dialog holding a wheel of choiselist names. The
     * fragment listens for the confirm button, and the wheel's end-of-scroll selection is stored
     * in position.
     */
    private void showSelectCompanyDialog() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = (WheelView) v.findViewById(R.id.wheelView);
        TextView confirmTv = (TextView) v.findViewById(R.id.tv_confirm);

        confirmTv.setOnClickListener(this);

        // The wheel gets its items when the dialog is built; choices added to choiselist later do
        // not reach an existing wheel. It wraps around and shows three rows at a time.
        wheelView.setData(getHourData(choiselist));
        wheelView.setCyclic(true);
        wheelView.setItemNumber(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                position = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        // setContentView comes after show() because AlertDialog installs its own layout when first
        // shown, and setting the view earlier would be replaced.
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(v);

        // Anchors the window at the bottom and stretches it to full width so it appears as a
        // sheet. The attributes are read after show(), once the window exists.
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
    /**
     * Maps each choice to its name in the same order, so a wheel index matches the choiselist
     * index. An empty choiselist gives an empty wheel.
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> choiselist) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < choiselist.size(); i++) {
            list.add(choiselist.get(i).name);
        }
        return list;
    }
}
