/*
 * Shows monthly field sign-in statistics for one user or project: a static map image, header
 * counts, and a paged pull-to-refresh list of sign-in records grouped by time. onCreate reads the
 * intent extras, then initView builds the views and settles timeStr before getData sends the first
 * paged GET. The reply returns through onSuccess under request code 355, and setDataContent fills
 * mList, which the adapter reads directly. pageIndex and timeStr are shared state: pulling down or
 * picking a new month resets pageIndex to 1 so the next parse replaces the rows, while pulling up
 * increments it so rows are appended.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsRecordDateAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself so the date row and the sign history row share the single
 * onClick switch at the end.
 */
public class FieldSignStatisticsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Groups of records, one per run of equal server "time" values, each holding its child rows;
     * the adapter is built on this same list instance, so it must be changed in place with
     * clear/add and followed by notifyDataSetChanged rather than reassigned.
     */
    private List<FieldSignRecord> mList=new ArrayList<FieldSignRecord>();
    private FieldStatisticsRecordDateAdapter adapter;
    /**
     * Month sent as the time query parameter; after initView it is "yyyy-MM", but after a date is
     * picked it holds "yyyy-MM-dd", and onClick parses both forms back with the "yyyy-MM" pattern.
     */
    private String timeStr;
    private TextView clockInDateTx;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * One-based page number for getData; the value 1 also tells setDataContent to clear the old
     * rows before adding new ones.
     */
    private int pageIndex=1;

    private ImageView rangeImg;
    private TextView range_tx,field_count_tx,client_count_tx;
    private LinearLayout dateSelectLy,sign_history_linear;
    private RelativeLayout range_rela;
    private String userName;
    /**
     * Sent as projectid in getData; any value above zero also hides the sign history row, and it
     * defaults to 0 when the extra is absent.
     */
    private int isProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);//管理activity 销毁

        userName=getIntent().getStringExtra("UserName");
        isProject =getIntent().getIntExtra("isProject",0);
        setTitleContent(getIntent().getStringExtra("name"));
        // initView must run before getData because it is where timeStr is read from the intent and
        // normalized; reversed, the request would carry the time as "null".
        initView();
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The request code 355 is what onSuccess checks before parsing, so the two must match or
        // replies are ignored; paging uses pageIndex with Config.pageSize as the page size.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/Fieldcheckin.ashx?action=statis&phoneType=1&type=4&time="+timeStr
                +"&username="+userName
                +"&projectid="+ isProject,pageIndex, Config.pageSize,355,this);
    }

    private void initView() {
        range_rela=(RelativeLayout)findViewById(R.id.range_rela);
        // Width -1 means match parent; the height is derived by Utils.getUISize from the factor
        // 0.4.
        DynamicView.dynamicSizeLinear(-1,Utils.getUISize(FieldSignStatisticsDetailsActivity.this,0.4),range_rela);
        rangeImg=(ImageView)findViewById(R.id.range_img);
        // Loads a static map at zoom 15 with one marker at the longitude and latitude held in
        // static fields of FieldPunchTheClockStatisticsActivity, so the marker position is
        // whatever those fields hold when this screen opens.
        ImagerLoaderUtil.getInstance(this).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1," +
                "https://static.example/image/icon_map_myplace.png,0:"+FieldPunchTheClockStatisticsActivity.longitude+","+
                FieldPunchTheClockStatisticsActivity.latitude+"&key=YOUR_AMAP_KEY",rangeImg);

        range_tx=(TextView)findViewById(R.id.range_tx);
        field_count_tx=(TextView)findViewById(R.id.field_count_tx);
        client_count_tx=(TextView)findViewById(R.id.client_count_tx);

        sign_history_linear=(LinearLayout)findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(FieldSignStatisticsDetailsActivity.this);
        // With isProject above zero the history row is removed from layout, so the
        // sign_history_linear branch of onClick cannot be reached.
        if(isProject >0)
            sign_history_linear.setVisibility(View.GONE);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull directions, handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Back to page 1 so setDataContent clears mList first and a refresh replaces rows
                // instead of duplicating them.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The counter moves before the request; the next page's groups are appended, and
                // one whose time equals the last shown group is merged into it.
                pageIndex++;
                getData();
            }
        });

        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        // Sets up the list's empty view before the adapter is attached.
        ScrollConstants.setListViewEmpty(gencenter_list, FieldSignStatisticsDetailsActivity.this);
        adapter=new FieldStatisticsRecordDateAdapter(FieldSignStatisticsDetailsActivity.this,mList);
        gencenter_list.setAdapter(adapter);

        dateSelectLy=(LinearLayout)findViewById(R.id.line_date_select);
        clockInDateTx=(TextView)findViewById(R.id.tv_clock_in_date);
        dateSelectLy.setOnClickListener(FieldSignStatisticsDetailsActivity.this);

       //传时间过来  时间格式为yyyy-MM
        timeStr=getIntent().getStringExtra("timeStr");
        // Keeps only the first seven characters, so a ten-character "yyyy-MM-dd" value becomes
        // "yyyy-MM"; a missing extra makes length() throw, and the catch builds the current month
        // instead.
        try {
            if(timeStr.length()>7)
                timeStr=timeStr.substring(0,7);
        }catch (Exception e){
            e.printStackTrace();
            // Calendar.MONTH is zero-based, so 1 is added and a single digit is padded: month
            // index 2 gives "3", padded to "03".
            Calendar c = Calendar.getInstance();
            String mMouth=""+(c.get(Calendar.MONTH) + 1);
            timeStr=c.get(Calendar.YEAR)+"-"+(mMouth.length()==1?"0"+mMouth:mMouth);
            clockInDateTx.setText(c.get(Calendar.YEAR)+"-"+(mMouth.length()==1?"0"+mMouth:mMouth));
        }
        // Shows the settled month whichever path produced timeStr.
        clockInDateTx.setText(timeStr);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById lookups in initView depend on this layout being the content view.
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsdetails_activity);
    }

    @Override
    protected String setTitleString() {
        // Returns an empty string; the visible title comes from the name extra in onCreate.
        return "";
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
        // Both callbacks dismiss the loading dialog and end the pull animation first, so the
        // refresh spinner stops even for error replies or other request codes.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // Only replies tagged 355 by getData are parsed.
        if(code==355)
            setDataContent(result);
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Error display is left to Config.setRequestFailure; mList and pageIndex stay as they
        // were.
        Config.setRequestFailure(this,result);
    }

    private void setDataContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg and leaves the list untouched.
        if(jsonObject.getIntValue("status")!=200)
            DialogBox.alert(FieldSignStatisticsDetailsActivity.this, jsonObject.getString("msg"));
        else {
            JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            // The header values are rewritten on every page; getIntValue yields 0 when a count is
            // missing.
            range_tx.setText("范围："+data.getString("depart"));
            field_count_tx.setText(""+data.getIntValue("signinCount"));
            client_count_tx.setText(""+data.getIntValue("visitCount"));

            JSONArray list=JSON.parseArray(data.getString("list"));
            // Page 1 clears the old rows before the missing-list return, so a refresh or a new
            // month without a list shows no rows rather than the previous month's.
            if(pageIndex==1)
                mList.clear();
            if(list==null){
                adapter.notifyDataSetChanged();
                return;
            }
            // Each list entry is one group carrying day, yearmonth, time and a data array of
            // sign-in rows.
            for(int i=0;i<list.size();i++){
                JSONObject obj=JSON.parseObject(list.get(i).toString());
                FieldSignRecord entity=new FieldSignRecord();
                entity.day=obj.getString("day");
                entity.year=obj.getString("yearmonth");
                entity.time=obj.getString("time");
                entity.mList=new ArrayList<>();
                // Only the last group is compared, so a time split across the end of one page and
                // the start of the next renders as one block, while equal times that are not
                // adjacent still form separate groups; after a page-1 clear the first entry always
                // starts a new group.
                if(mList.size()>0){
                    // 与上一组同一时间的记录合并到上一组
                    if(mList.get(mList.size()-1).time.equals(entity.time)){
                        // Same row mapping as the new-group path further down; a change to one
                        // must be mirrored in the other or merged rows will differ from the rest.
                        JSONArray rows=JSON.parseArray(obj.getString("data"));
                        for(int k=0;k<rows.size();k++){
                            JSONObject object=JSON.parseObject(rows.get(k).toString());
                            FieldSignRecordChild entityObj=new FieldSignRecordChild();
                            entityObj.id=object.getIntValue("SignID");
                            entityObj.signDate=object.getString("_SigninDate");
                            entityObj.img=object.getString("Avatar");
                            // IsEnable is stored as isSignOut; getIntValue gives 0 when the key is
                            // missing.
                            entityObj.isSignOut=object.getIntValue("IsEnable");
                            entityObj.userName=object.getString("Name");
                            entityObj.signTime=object.getString("SigninTime");
                            entityObj.ClientID=object.getIntValue("ProjectID");
                            entityObj.projectType=object.getIntValue("ProjectType");
                            entityObj.clientName=object.getString("ClientName");
                            entityObj.signState=object.getString("State");
                            // Device text is built as "phone(code)"; a missing part is
                            // concatenated as the text "null".
                            entityObj.iphoneType= object.getString("SigninPhone")+ "(" +object.getString("SigninCode")+ ")";
                            entityObj.address=object.getString("SigninAdress");
                            entityObj.remark=object.getString("SigninMemo");
                            // Distance becomes a label such as "偏离原签到地址1.5公里"; a missing value
                            // reads 0.0 because getDoubleValue returns 0.
                            entityObj.deviation="偏离原签到地址"+object.getDoubleValue("Distance")+"公里";
                            entityObj.visitStr=object.getString("VisitDuration");
                            entityObj.SigninLatitude=object.getDoubleValue("SigninLatitude");
                            entityObj.SigninLongitude=object.getDoubleValue("SigninLongitude");

                            entityObj.lables=new ArrayList<>();
                            // Remark holds a JSON array of tag objects with flowNameStr, color and
                            // fontColor; a missing array gives an empty label list and null
                            // elements are skipped.
                            JSONArray projectFlowRows=JSON.parseArray(object.getString("Remark"));
                            if(projectFlowRows!=null){
                                for(int j=0;j<projectFlowRows.size();j++){
                                    JSONObject mFlowobj= JSON.parseObject(projectFlowRows.get(j).toString());
                                    if(mFlowobj!=null){
                                        FlowLayoutEntity entity1=new FlowLayoutEntity();
                                        entity1.lable=mFlowobj.getString("flowNameStr");
                                        entity1.backColor=mFlowobj.getString("color");
                                        entity1.textColor=mFlowobj.getString("fontColor");
                                        entityObj.lables.add(entity1);
                                    }
                                }
                            }

                            JSONArray imageRows=JSON.parseArray(object.getString("SigninImg"));
                            entityObj.imageRows=new ArrayList<>();
                            if(imageRows!=null){
                                for(int j=0;j<imageRows.size();j++){
                                    // Blank image entries are skipped so no empty thumbnail is
                                    // added.
                                    if(TextUtils.isEmpty(imageRows.get(j).toString()))
                                        continue;
                                    FileProjectDynamic entityImg=new FileProjectDynamic();
                                    entityImg.url= imageRows.get(j).toString();
                                    entityObj.imageRows.add(entityImg);
                                }
                            }

                            // Sign-out details live in a nested child with a fixed state text, and
                            // this child is built for every row whatever isSignOut holds.
                            entityObj.entity=new FieldSignRecordChild();
                            entityObj.entity.signTime=object.getString("SignoutTime");
                            entityObj.entity.signState ="已签离，结束拜访";
                            entityObj.entity.trackingTime =object.getString("trackingTime");
                            entityObj.entity.remark=object.getString("SignoutMemo");
                            entityObj.entity.iphoneType=object.getString("SignoutPhone")+"("+object.getString("SignoutCode")+")";
                            entityObj.entity.address=object.getString("SignoutAdress");

                            entityObj.entity.SignoutLatitude=object.getDoubleValue("SignoutLatitude");
                            entityObj.entity.SignoutLongitude=object.getDoubleValue("SignoutLongitude");

                            JSONArray SignoutImg=JSON.parseArray(object.getString("SignoutImg"));
                            entityObj.entity.imageRows=new ArrayList<>();
                            if(SignoutImg!=null){
                                for(int j=0;j<SignoutImg.size();j++){
                                    if(TextUtils.isEmpty(SignoutImg.get(j).toString()))
                                        continue;
                                    FileProjectDynamic entityImg=new FileProjectDynamic();
                                    entityImg.url= SignoutImg.get(j).toString();
                                    entityObj.entity.imageRows.add(entityImg);
                                }
                            }
                            // Each merged row goes into the previous group's own list.
                            mList.get(mList.size()-1).mList.add(entityObj);
                        }
                        // Moves to the next entry without creating a group for this one.
                        continue;
                    }
                }
                // New-group path: rows go into the fresh group's list, and the group joins mList
                // only after all of its rows are built.
                JSONArray rows=JSON.parseArray(obj.getString("data"));
                for(int k=0;k<rows.size();k++){
                    JSONObject object=JSON.parseObject(rows.get(k).toString());
                    FieldSignRecordChild entityObj=new FieldSignRecordChild();
                    entityObj.id=object.getIntValue("SignID");
                    entityObj.signDate=object.getString("_SigninDate");
                    entityObj.img=object.getString("Avatar");
                    entityObj.isSignOut=object.getIntValue("IsEnable");
                    entityObj.userName=object.getString("Name");
                    entityObj.signTime=object.getString("SigninTime");
                    entityObj.ClientID=object.getIntValue("ProjectID");
                    entityObj.projectType=object.getIntValue("ProjectType");
                    entityObj.clientName=object.getString("ClientName");
                    entityObj.signState=object.getString("State");
                    entityObj.iphoneType= object.getString("SigninPhone")+ "(" +object.getString("SigninCode")+ ")";
                    entityObj.address=object.getString("SigninAdress");
                    entityObj.remark=object.getString("SigninMemo");
                    entityObj.deviation="偏离原签到地址"+object.getDoubleValue("Distance")+"公里";
                    entityObj.visitStr=object.getString("VisitDuration");
                    entityObj.SigninLatitude=object.getDoubleValue("SigninLatitude");
                    entityObj.SigninLongitude=object.getDoubleValue("SigninLongitude");

                    entityObj.lables=new ArrayList<>();
                    JSONArray projectFlowRows=JSON.parseArray(object.getString("Remark"));
                    if(projectFlowRows!=null){
                        for(int j=0;j<projectFlowRows.size();j++){
                            JSONObject mFlowobj= JSON.parseObject(projectFlowRows.get(j).toString());
                            if(mFlowobj!=null){
                                FlowLayoutEntity entity1=new FlowLayoutEntity();
                                entity1.lable=mFlowobj.getString("flowNameStr");
                                entity1.backColor=mFlowobj.getString("color");
                                entity1.textColor=mFlowobj.getString("fontColor");
                                entityObj.lables.add(entity1);
                            }
                        }
                    }

                    JSONArray imageRows=JSON.parseArray(object.getString("SigninImg"));
                    entityObj.imageRows=new ArrayList<>();
                    if(imageRows!=null){
                        for(int j=0;j<imageRows.size();j++){
                            if(TextUtils.isEmpty(imageRows.get(j).toString()))
                                continue;
                            FileProjectDynamic entityImg=new FileProjectDynamic();
                            entityImg.url= imageRows.get(j).toString();
                            entityObj.imageRows.add(entityImg);
                        }
                    }

                    entityObj.entity=new FieldSignRecordChild();
                    entityObj.entity.signTime=object.getString("SignoutTime");
                    entityObj.entity.signState ="已签离，结束拜访";
                    entityObj.entity.trackingTime =object.getString("trackingTime");
                    entityObj.entity.remark=object.getString("SignoutMemo");
                    entityObj.entity.iphoneType=object.getString("SignoutPhone")+"("+object.getString("SignoutCode")+")";
                    entityObj.entity.address=object.getString("SignoutAdress");

                    entityObj.entity.SignoutLatitude=object.getDoubleValue("SignoutLatitude");
                    entityObj.entity.SignoutLongitude=object.getDoubleValue("SignoutLongitude");

                    JSONArray SignoutImg=JSON.parseArray(object.getString("SignoutImg"));
                    entityObj.entity.imageRows=new ArrayList<>();
                    if(SignoutImg!=null){
                        for(int j=0;j<SignoutImg.size();j++){
                            if(TextUtils.isEmpty(SignoutImg.get(j).toString()))
                                continue;
                            FileProjectDynamic entityImg=new FileProjectDynamic();
                            entityImg.url= SignoutImg.get(j).toString();
                            entityObj.entity.imageRows.add(entityImg);
                        }
                    }
                    entity.mList.add(entityObj);
                }
                // The group is added even when its data array held no rows.
                mList.add(entity);
            }
            // One notify after the whole page has been merged into mList.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_date_select:
                Locale locale = getResources().getConfiguration().locale;
                // Sets the process-wide default locale to the app's resource locale, which the
                // picker and the default-locale SimpleDateFormat below then use.
                Locale.setDefault(locale);
                final Calendar c = Calendar.getInstance();
                // Parsing stops once the month is read, so a "yyyy-MM-dd" timeStr also parses and
                // the picker opens on day 1 of that month.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date= null;
                try {
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);

                DatePickerDialog dialog = new DatePickerDialog(FieldSignStatisticsDetailsActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Picker month is zero-based, hence the +1 for the label below.
                        c.set(year, monthOfYear, dayOfMonth);
                        String mMouth=""+(c.get(Calendar.MONTH) + 1);
                        // The label shows only year and month: picker month index 9 gives "10"
                        // unpadded, index 0 gives "01".
                        clockInDateTx.setText(c.get(Calendar.YEAR)+"-"+(mMouth.length()==1?"0"+mMouth:mMouth));

                        // timeStr now includes the day and is what getData sends as time;
                        // pageIndex goes back to 1 so the new month's reply replaces the rows.
                        timeStr= DateFormat.format("yyyy-MM-dd", c).toString();
                        pageIndex=1;
                        getData();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Transparent window background for the Holo dialog.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle("选择时间");
                dialog.show();

                try {
                    // Hides the third child of the picker's spinner container, the day column, so
                    // only year and month are offered; the container depth differs by SDK version,
                    // and for versions 11 to 14 nothing is hidden.
                    if(Utils.getSDKVersionNumber()<11){
                        //只显示年月
                        ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    }else if(Utils.getSDKVersionNumber()>14){
                        ((ViewGroup) ( (ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0) ).getChildAt(2).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // A different view hierarchy only logs here, leaving the dialog open with all
                    // columns.
                    e.printStackTrace();
                }

                break;
            case R.id.sign_history_linear:
                //打卡历史
                Intent intent1 = new Intent(FieldSignStatisticsDetailsActivity.this, SignHistoryMapActivity.class);
                // Opens the history map with intentType 2, the current timeStr in whichever form
                // it holds, and isProject.
                intent1.putExtra("intentType",2);
                intent1.putExtra("timeStr",timeStr);
                intent1.putExtra("isProject", isProject);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
