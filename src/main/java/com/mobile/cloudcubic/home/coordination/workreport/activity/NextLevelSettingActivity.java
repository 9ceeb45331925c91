/*
 * Lets the user configure daily, weekly and monthly reminders, each with an on/off switch, a set
 * of recipients (departments and people) and a reminder time. onCreate fetches the current
 * settings (request 732), and onSuccess fills the switches, labels, CopyPeople lists and
 * comma-joined id strings from the response. Recipient choices come back as SelectListInfo events
 * from SelectRemindPeopleActivity, and time choices come back through the ReportUtils.SelectDayI
 * callbacks. Both overwrite the same per-period fields. The save action (onIntentClick) posts all
 * of those fields with request 20872, and a successful reply closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下级设置提醒
 */
public class NextLevelSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ReportUtils.SelectDayI {
    public static final String TAG = "NextLevelSetting";

    private Switch daySw,weekSw,monthSw;
    private LinearLayout constDay,constWeek,constMonth;
    private TextView hintTv,selectNextDayTv,selectNextWeekTv,selectNextMonthTv,remindTimeDayTv,remindTimeWeekTv,remindTimeMonthTv;
    /**
     * Comma-joined user ids and department ids for each period, such as "3,8". They start empty,
     * are filled by the load response or replaced by a selection event, and are sent as-is on
     * save.
     */
    String  dayId = "",dayDepartmentId = "",
            weekId = "",weekDepartmentId = "",
            monthId = "",monthDepartmentId = "";

    /**
     * Current recipients per period, departments first, then people. Each list is posted as a
     * sticky event before the picker opens, so the picker receives the present selection.
     */
    private ArrayList<CopyPeople> copyDayList = new ArrayList<>(),
    copyWeekList = new ArrayList<>(),
    copyMonthList = new ArrayList<>();

    /**
     * Raw reminder-time strings sent to the server, where empty means no reminder. The week and
     * month values keep the server's "code,time" form, for example "3,09:00".
     */
    private String dayResult = "",weekResult = "",monthResult = "";

    @Override
    protected String setTitleString() {
        return "设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Save action, triggered by the "保存" operation text set in onCreate. Switch states are sent as
     * "1" or "0", and the id and time strings are sent exactly as currently held.
     */
    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        HashMap<String,String> map = new HashMap<>();
        map.put("isopendayremind",(daySw.isChecked() ? 1 : 0) + "");
        map.put("isopenweekremind",(weekSw.isChecked() ? 1 : 0) + "");
        map.put("isopenmonthremind",(monthSw.isChecked() ? 1 : 0) + "");
        map.put("dayreminduseridstr",dayId);
        map.put("dayreminddepartmentidstr",dayDepartmentId);
        map.put("weekreminduseridstr",weekId);
        map.put("weekreminddepartmentidstr",weekDepartmentId);
        map.put("monthreminduseridstr",monthId);
        map.put("monthreminddepartmentidstr",monthDepartmentId);
        map.put("dayreminddate",dayResult);
        map.put("weekreminddate"  ,weekResult);
        map.put("monthreminddate",monthResult);
        // Request code 20872 makes onSuccess show the server message and finish the activity.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=setremindv1",20872,map,this);
    }

    /**
     * Receives picker results on the main thread while this activity is registered. Only type 2 is
     * handled, which matches the "type" extra that onClick puts on the picker intent.
     */
    public void onEventMainThread(SelectListInfo select){
        switch (select.type){
            case 2:
                // The headcount adds each department's personCount plus one per person. For
                // example, one department of 5 and two people give the label "7人".
                int count = 0;
                String useridstr = "";
                String departmentstr = "";
                ArrayList<CopyPeople> data = new ArrayList<CopyPeople>();
                for(int i=0;i<select.selectDepartmentList.size();i++){
                    DepartmentInfo departmentInfo = select.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    count+=departmentInfo.personCount;
                    data.add(copyPeople);
                    // Builds the comma list without a leading comma. Ids 3 then 8 give "3", then
                    // "3,8".
                    if(TextUtils.isEmpty(departmentstr)){
                        departmentstr = departmentInfo.id+"";
                    }else{
                        departmentstr += ","+departmentInfo.id;
                    }
                }
                for(int i=0;i<select.selectPersonnelList.size();i++){
                    PersonnelInfo personnelInfo = select.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    count++;
                    data.add(copyPeople);
                    if(TextUtils.isEmpty(useridstr)){
                        useridstr = personnelInfo.id+"";
                    }else{
                        useridstr += ","+personnelInfo.id;
                    }
                }
                // selectType 3, 4 or 5 matches the extra set in onClick for day, week or month.
                // The chosen period's list, label and id strings are replaced, not merged.
                if(select.selectType == 3){
                    copyDayList.clear();
                    copyDayList.addAll(data);
                    selectNextDayTv.setText(count+"人");
                    dayId = useridstr;
                    dayDepartmentId = departmentstr;
                }else if(select.selectType == 4){
                    copyWeekList.clear();
                    copyWeekList.addAll(data);
                    selectNextWeekTv.setText(count+"人");
                    weekId = useridstr;
                    weekDepartmentId = departmentstr;
                }else if(select.selectType == 5){
                    copyMonthList.clear();
                    copyMonthList.addAll(data);
                    selectNextMonthTv.setText(count+"人");
                    monthId = useridstr;
                    monthDepartmentId = departmentstr;
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_daily_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for onEventMainThread to receive selection results. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setOperationContent("保存");
        // Views and listeners must exist before the load request, because its response calls
        // setChecked and setText on them.
        initView();
        setLoadingDiaLog(true);
        // Loads the saved settings, which onSuccess handles in the 732 branch.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=myremind",732,this);

    }

    private void initView(){
        daySw = (Switch)findViewById(R.id.switch_day);
        weekSw = (Switch)findViewById(R.id.switch_week);
        monthSw = (Switch)findViewById(R.id.switch_month);
        constDay = (LinearLayout)findViewById(R.id.const_day);
        constWeek = (LinearLayout)findViewById(R.id.const_week);
        constMonth = (LinearLayout)findViewById(R.id.const_month);
        hintTv = (TextView)findViewById(R.id.tv_hint);
        selectNextDayTv = (TextView)findViewById(R.id.tv_select_next_day);
        selectNextWeekTv = (TextView)findViewById(R.id.tv_select_next_week);
        selectNextMonthTv = (TextView)findViewById(R.id.tv_select_next_month);
        remindTimeDayTv = (TextView)findViewById(R.id.tv_remind_time_day);
        remindTimeWeekTv = (TextView)findViewById(R.id.tv_remind_time_week);
        remindTimeMonthTv = (TextView)findViewById(R.id.tv_remind_time_month);

        selectNextDayTv.setOnClickListener(this);
        selectNextWeekTv.setOnClickListener(this);
        selectNextMonthTv.setOnClickListener(this);
        remindTimeDayTv.setOnClickListener(this);
        remindTimeWeekTv.setOnClickListener(this);
        remindTimeMonthTv.setOnClickListener(this);
        // The switches get their listener before the load returns. setChecked in onSuccess
        // therefore fires onCheckedChanged and shows or hides each period's container to match the
        // loaded state.
        daySw.setOnCheckedChangeListener(this);
        weekSw.setOnCheckedChangeListener(this);
        monthSw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message for both the load and the save. The
        // activity then stays open.
        if(json.getIntValue("status") != 200){
            DialogBox.alert(this,json.getString("msg"));
        }else{
            if(requestCode == 732) {
                // The lists are cleared so the loaded rows replace any earlier content. The id
                // strings are not cleared here and are appended to below.
                copyDayList.clear();
                copyWeekList.clear();
                copyMonthList.clear();
                JSONObject data = json.getJSONObject("data");
                data.getByteValue("isOpenChilRemind");
                // The server value 1 means the reminder is on, and any other value turns the
                // switch off.
                int isopday = data.getByteValue("isOpenDayRemind");
                daySw.setChecked(isopday == 1);
                String dayTime = data.getString("dayRemindDate");
                // The label is shown with the "每日 " prefix, while dayResult keeps the bare time
                // string for saving.
                remindTimeDayTv.setText(TextUtils.isEmpty(dayTime) ? "不提醒" : "每日 " + dayTime);
                dayResult = dayTime;

                int isopweek = data.getByteValue("isOpenWeekRemind");
                weekSw.setChecked(isopweek == 1);
                String weekTime = data.getString("weekRemiDate");
                // The raw "weekday,time" value is kept for saving before weekTime is turned into a
                // label. For example, "3,09:00" becomes "每周三 09:00". A code outside 1 to 7 leaves
                // the raw string as the label.
                weekResult = weekTime;
                if(TextUtils.isEmpty(weekTime)){
                    weekTime = "不提醒";
                }else {
                    String temp[] = weekTime.split(",");
                    switch (temp[0]) {
                        case "1":
                            weekTime = "每周一 " + temp[1];
                            break;
                        case "2":
                            weekTime = "每周二 " + temp[1];
                            break;
                        case "3":
                            weekTime = "每周三 " + temp[1];
                            break;
                        case "4":
                            weekTime = "每周四 " + temp[1];
                            break;
                        case "5":
                            weekTime = "每周五 " + temp[1];
                            break;
                        case "6":
                            weekTime = "每周六 " + temp[1];
                            break;
                        case "7":
                            weekTime = "每周日 " + temp[1];
                            break;
                    }
                }
                remindTimeWeekTv.setText(weekTime);

                int ismonth = data.getByteValue("isOpenMonthRemind");
                monthSw.setChecked(ismonth == 1);
                String monthTime = data.getString("monthReminDate");
                monthResult = monthTime;
                if(TextUtils.isEmpty(monthTime)){
                    monthTime = "不提醒";
                }else {
                    // The month code 1 means the first day and 2 means the last day. For example,
                    // "2,18:00" becomes "每月最后一天 18:00", and any other code leaves the raw string
                    // shown.
                    String temp[] = monthTime.split(",");
                    switch (temp[0]) {
                        case "1":
                            monthTime = "每月第一天 " + temp[1];
                            break;
                        case "2":
                            monthTime = "每月最后一天 " + temp[1];
                            break;
                    }
                }
                remindTimeMonthTv.setText(monthTime);
                // Department rows become CopyPeople with isCompany true and only the id set. Their
                // ids are appended to dayDepartmentId.
                JSONArray dayDepartmentRows = data.getJSONArray("dayDepartmentRows");
                if(dayDepartmentRows != null && dayDepartmentRows.size() > 0){
                    for(int i=0;i<dayDepartmentRows.size();i++){
                        JSONObject temp = dayDepartmentRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = temp.getIntValue("id");
                        copyDayList.add(copyPeople);
                        if(TextUtils.isEmpty(dayDepartmentId)){
                            dayDepartmentId = copyPeople.id+"";
                        }else{
                            dayDepartmentId += ","+copyPeople.id;
                        }
                    }
                }
                JSONArray dayRemindUserRows = data.getJSONArray("dayReindUserRows");
                if(dayRemindUserRows != null && dayRemindUserRows.size() > 0){
                    // The label here counts only the user rows, one per row. The selection event
                    // instead adds department headcounts.
                    selectNextDayTv.setText(dayRemindUserRows.size()+"人");
                    for(int i=0;i<dayRemindUserRows.size();i++){
                        JSONObject temp = dayRemindUserRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = temp.getIntValue("id");
                        copyDayList.add(copyPeople);
                        if(TextUtils.isEmpty(dayId)){
                            dayId = copyPeople.id+"";
                        }else{
                            dayId += ","+copyPeople.id;
                        }
                    }
                }
                //--------------------周---------------------------
                JSONArray weekDepartmentRows = data.getJSONArray("weekDepartmentRows");
                if(weekDepartmentRows != null && weekDepartmentRows.size() > 0){
                    for(int i=0;i<weekDepartmentRows.size();i++){
                        JSONObject temp = weekDepartmentRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = temp.getIntValue("id");
                        copyWeekList.add(copyPeople);
                        if(TextUtils.isEmpty(weekDepartmentId)){
                            weekDepartmentId = copyPeople.id+"";
                        }else{
                            weekDepartmentId += ","+copyPeople.id;
                        }
                    }
                }
                JSONArray weekRemindUserRows = data.getJSONArray("weekReindUserRows");
                if(weekRemindUserRows != null && weekRemindUserRows.size() > 0){
                    selectNextWeekTv.setText(weekRemindUserRows.size()+"人");
                    for(int i=0;i<weekRemindUserRows.size();i++){
                        JSONObject temp = weekRemindUserRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = temp.getIntValue("id");
                        copyWeekList.add(copyPeople);
                        if(TextUtils.isEmpty(weekId)){
                            weekId = copyPeople.id+"";
                        }else{
                            weekId += ","+copyPeople.id;
                        }
                    }
                }
                //----------------------月-----------------------------
                JSONArray monthDepartmentRows = data.getJSONArray("monthDepartmentRows");
                if(monthDepartmentRows != null && monthDepartmentRows.size() > 0){
                    for(int i=0;i<monthDepartmentRows.size();i++){
                        JSONObject temp = monthDepartmentRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = temp.getIntValue("id");
                        copyMonthList.add(copyPeople);
                        if(TextUtils.isEmpty(monthDepartmentId)){
                            monthDepartmentId = copyPeople.id+"";
                        }else{
                            monthDepartmentId += ","+copyPeople.id;
                        }
                    }
                }

                JSONArray monthRemindUserRows = data.getJSONArray("monthReindUserRows");
                if(monthRemindUserRows != null && monthRemindUserRows.size() > 0){
                    selectNextMonthTv.setText(monthRemindUserRows.size()+"人");
                    for(int i=0;i<monthRemindUserRows.size();i++){
                        JSONObject temp = monthRemindUserRows.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = temp.getIntValue("id");
                        copyMonthList.add(copyPeople);
                        if(TextUtils.isEmpty(monthId)){
                            monthId = copyPeople.id+"";
                        }else{
                            monthId += ","+copyPeople.id;
                        }
                    }
                }

            }else if(requestCode == 20872){
                // A successful save shows the server message and closes the screen.
                ToastUtils.showShortToast(this,json.getString("msg"));
                finish();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Failure handling is left to Config.setRequestFailure after the loading dialog is hidden.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View view) {
        // The picker intent is built on every click but started only for the three recipient
        // views. The type 2 extra is what onEventMainThread later matches.
        Intent intentCopy = new Intent(this, SelectRemindPeopleActivity.class);
        intentCopy.putExtra("type",2);
        switch (view.getId()){
            case R.id.tv_select_next_day:
                // The sticky post must come before startActivity so the picker can pick up the
                // current list when it registers.
                EventBus.getDefault().postSticky(copyDayList);
                intentCopy.putExtra("selectType",3);
                startActivity(intentCopy);
                break;
            case R.id.tv_remind_time_day:
                // The time dialogs are seeded with the current label text, and the chosen value
                // returns through selectDay, selectWeek or selectMonth.
                ReportUtils.showDayDialogStr(this,this,remindTimeDayTv.getText().toString());
                break;
            case R.id.tv_select_next_week:
                EventBus.getDefault().postSticky(copyWeekList);
                intentCopy.putExtra("selectType",4);
                startActivity(intentCopy);
                break;
            case R.id.tv_remind_time_week:
                ReportUtils.showWeekDialogStr(this,this,remindTimeWeekTv.getText().toString());
                break;
            case R.id.tv_select_next_month:
                EventBus.getDefault().postSticky(copyMonthList);
                intentCopy.putExtra("selectType",5);
                startActivity(intentCopy);
                break;
            case R.id.tv_remind_time_month:
                ReportUtils.showMonthDialogStr(this,this,remindTimeMonthTv.getText().toString());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Shows or hides the period's container to follow the switch. The same path runs for user
        // taps and for setChecked during loading.
        if(isChecked){
            switch (compoundButton.getId()){
                case R.id.switch_day:
                    constDay.setVisibility(View.VISIBLE);
                    break;
                case R.id.switch_week:
                    constWeek.setVisibility(View.VISIBLE);
                    break;
                case R.id.switch_month:
                    constMonth.setVisibility(View.VISIBLE);
                    break;
            }
        }else{
            switch (compoundButton.getId()){
                case R.id.switch_day:
                    constDay.setVisibility(View.GONE);
                    break;
                case R.id.switch_week:
                    constWeek.setVisibility(View.GONE);
                    break;
                case R.id.switch_month:
                    constMonth.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void selectDay(String day, String result) {
        remindTimeDayTv.setText(day);
        if(result.contains("不提醒")){
            dayResult = "";
        }else {
            dayResult = result.replace("每日","");
        }
    }

    @Override
    public void selectWeek(String week, String stringBuffer) {
        // The week result is stored unchanged, except that any result containing "不提醒" becomes
        // empty, meaning no weekly reminder.
        remindTimeWeekTv.setText(week);
        weekResult = stringBuffer;
        if(weekResult.contains("不提醒")){
            weekResult = "";
        }
    }

    @Override
    public void selectMonth(String month, String stringBuffer) {
        // The month result is handled the same way as the week: it is kept as given unless it
        // contains "不提醒", in which case it is cleared.
        remindTimeMonthTv.setText(month);
        monthResult = stringBuffer;
        if(monthResult.contains("不提醒")){
            monthResult = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops selection events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
