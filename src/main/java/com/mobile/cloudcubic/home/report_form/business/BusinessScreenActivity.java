/*
 * Lets the user pick report filters and returns them to the caller: either one date preset or a
 * custom start and end date, plus a set of departments and people. onCreate builds sixteen preset
 * checkboxes in a flow layout, and checkChange makes them behave as a single choice. The last
 * preset (id 15) reveals the custom date row, whose dates come from showDataTimeDialog. The people
 * list is posted sticky over EventBus to SelectPeopleActivity and comes back through
 * onEventMainThread. Submitting packs fliterdate, the people string and both dates into an Intent
 * and finishes with result code 338.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 筛选
 *
 */
public class BusinessScreenActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private LableFlowLayout mFlowLayoutBillBoard;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    private TextView mStartTimeTx;
    //结束时间
    private TextView mEndTimeTx;
    private TextView mSubmitPeopleTx;
    private LinearLayout addPeopleLine;
    //自定义日期布局
    private LinearLayout mCustomLinear;
    //执行人员布局
    private LinearLayout mImplementPeopleLinear;
    private AddInfoRecyclerAdapter visibleAdapter;
    private RecyclerView visibleRecyv;
    //开始时间
    private long mStartTimeLong = 0;
    //结束时间
    private long mEndTimeLong;
    /**
     * Index string of the checked preset, or "" when none is checked or the custom range is
     * chosen. It starts as "0", so the first box is checked when built. onClick opens the date
     * pickers only while this is "".
     */
    private String fliterdate = "0";
    //0是开始时间  1是结束时间
    private int mSelectType;
    /**
     * One entry per preset whose id equals its position, so a listener can map its checkbox index
     * to a preset id.
     */
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
    /**
     * Chosen departments and people, shown in visibleRecyv and joined into the userIdStra extra on
     * submit.
     */
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();

    /**
     * Read from the "isTasks" extra; 1 relabels the submitter text and shows the executor row.
     */
    private int isTasks;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_businessreportscreen_activity);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected void onBackClick(View v) {
        // No setResult is called, so the caller gets a cancelled result and no filter data.
        finish();
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with unregister in onDestroy; onEventMainThread only receives the people
        // selection while registered.
        EventBus.getDefault().register(this);
        isTasks = getIntent().getIntExtra("isTasks", 0);
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mSubmitPeopleTx = (TextView) findViewById(R.id.submit_people_tx);
        mImplementPeopleLinear = (LinearLayout) findViewById(R.id.implement_people_linear);
        if (isTasks==1){
            mSubmitPeopleTx.setText("人员筛选");
            mImplementPeopleLinear.setVisibility(View.VISIBLE);
        }
        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
        // The custom date row stays hidden until the custom preset is checked.
        mCustomLinear.setVisibility(View.GONE);

        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);
        // =======================创建布局===================================================//
        mFlowLayoutBillBoard = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);

        visibleRecyv.setLayoutManager(new LinearLayoutManager(BusinessScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        visibleAdapter = new AddInfoRecyclerAdapter(BusinessScreenActivity.this, visibleList);
        visibleRecyv.setAdapter(visibleAdapter);
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(BusinessScreenActivity.this, 14, 14, 2));
        addPeopleLine.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(BusinessScreenActivity.this);
        // 添加子布局
        String[] hisArrays = {"昨天", "今天", "下一天", "上周", "本周", "下一周", "上月", "本月", "下一月", "上一季度", "本季度", "下一季度", "上一年度", "本年度", "下一年度", "自定义日期"};

        for (int i = 0; i < hisArrays.length; i++) {
            ClientFollow entity = new ClientFollow();
            entity.id = i;
            entity.name = hisArrays[i];
            mDigreeList.add(entity);
            View v = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox mLogcb = (CheckBox) v.findViewById(R.id.cb_content);
            LinearLayout.LayoutParams paran= (LinearLayout.LayoutParams) mLogcb.getLayoutParams();
            // Each box gets a third of Utils.getUISize(this, 1.0) minus 55dp, so three boxes split
            // that width; the height is fixed at 33dp.
            paran.width= (Utils.getUISize(BusinessScreenActivity.this, 1.0)-Utils.dp2px(BusinessScreenActivity.this,55))/3;
            paran.height= Utils.dp2px(BusinessScreenActivity.this,33);
            mLogcb.setLayoutParams(paran);
            // This runs before checkChange attaches listeners, so pre-checking the first box fires
            // no listener; fliterdate already holds "0".
            if (fliterdate.equals(i + ""))
                mLogcb.setChecked(true);
            mLogcb.setText(hisArrays[i]);
            mFlowLayoutBillBoard.addView(v);
        }
        // Listeners are attached only after every box exists, because each listener walks all its
        // siblings.
        checkChange(mFlowLayoutBillBoard);
    }

    /**
     * 流布局选择一个
     */
    private void checkChange(final LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            final CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            final int finalI = i;
            // 选中
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //有开始时间和结束时间  就不让选
                    if (mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeTx.getText().toString().equals("结束时间")) {
                        if (isChecked) {
                            // Stores the preset id; for example, checking the fourth box sets
                            // fliterdate to "3".
                            fliterdate = mDigreeList.get(finalI).id + "";
                            //自定义日期解开开始时间和结束时间的选择
                            if (mDigreeList.get(finalI).id == 15) {
                                // The custom range carries no preset, so fliterdate becomes "",
                                // which unlocks the pickers in onClick.
                                fliterdate = "";
                                mCustomLinear.setVisibility(View.VISIBLE);
                            } else {
                                // Picking any real preset wipes the picker texts and hides the
                                // custom row.
                                mStartTimeTx.setText("开始时间");
                                mEndTimeTx.setText("结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                        } else {
                            // Unchecking the custom box clears any dates and hides the row.
                            if (mDigreeList.get(finalI).id == 15) {
                                mStartTimeTx.setText("开始时间");
                                mEndTimeTx.setText("结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                            //如果开始时间或者结束时间没选
                            if (mStartTimeTx.getText().toString().equals("开始时间") || mEndTimeTx.getText().toString().equals("结束时间")) {
                                // Clear fliterdate only if it still names this box. When this
                                // uncheck comes from the sibling loop after another box was
                                // checked, fliterdate already holds the new id and is kept. For
                                // example, with box 3 checked, checking box 5 leaves fliterdate at
                                // "5" when box 3's listener runs.
                                if (fliterdate.equals(mDigreeList.get(finalI).id + "")) {
                                    fliterdate = "";
                                }
                            }
                        }
                        // Checking a box unchecks every other box, which keeps the choice single.
                        // Each of those boxes then runs this listener with isChecked false.
                        for (int i = 0; i < f.getChildCount(); i++) {
                            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
                            if (i != finalI) {
                                if (isChecked)
                                    c.setChecked(false);
                            }
                        }
                    } else {
                        // Once a custom date is shown, a newly checked box is flipped straight
                        // back. The nested callback takes this same branch, and its
                        // setChecked(false) changes nothing, so the nesting stops. Unchecking the
                        // custom box here resets the dates, which is how the user leaves custom
                        // mode.
                        buttonView.setChecked(false);
                        if (mDigreeList.get(finalI).id == 15) {
                            mStartTimeTx.setText("开始时间");
                            mEndTimeTx.setText("结束时间");
                            mCustomLinear.setVisibility(View.GONE);
                        }
                        fliterdate = "";
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始时间
            case R.id.start_time_tx:
                // The pickers open only while no preset is held, which means after the custom box
                // is checked.
                if (fliterdate.length() <= 0) {
                    //开始时间
                    mSelectType = 0;
                    showDataTimeDialog();
                }
                break;
            //结束时间
            case R.id.end_time_tx:
                if (fliterdate.length() <= 0) {
                    //结束时间
                    mSelectType = 1;
                    showDataTimeDialog();
                }
                break;
            //确定
            case R.id.submit_searchcontent_btn:
                // Submit needs either a preset or a start date; choosing custom without picking
                // dates only shows a toast.
                if (fliterdate.length() == 0 && mStartTimeTx.getText().toString().equals("开始时间")) {
                    ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "请选择一项时间");
                    return;
                } else if (!mStartTimeTx.getText().toString().equals("开始时间")) {
                    // If the end picker was never confirmed, mEndTimeLong is still 0, so a start
                    // date alone passes this check.
                    if (mEndTimeLong != 0 && mStartTimeLong > mEndTimeLong) {
                        ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                }

                String viewId = "";
                // Builds one "id|type" entry per item and joins them with commas: type 1 for
                // entries with isCompany set, 2 for people. For example, department 5 then person
                // 9 give "5|1,9|2"; an empty list gives "".
                for (int i = 0; i < visibleList.size(); i++) {
                    CopyPeople copyPeople = visibleList.get(i);
                    int type;
                    if (copyPeople.isCompany){
                        type = 1;
                    }else{
                        type = 2;
                    }
                    if (viewId.equals("")){
                        viewId = copyPeople.id + "|"+type;
                    }else{
                        viewId = viewId + "," + copyPeople.id + "|"+type;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("fliterdate", fliterdate);
                intent.putExtra("userIdStra", viewId);
                // Placeholder texts become "", so unpicked dates are returned as empty strings.
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                // The caller must match 338 to read these extras.
                setResult(338, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.cancle_searchcontent_btn:
                //重置
                fliterdate = "";
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    CheckBox c = (CheckBox) mFlowLayoutBillBoard.getChildAt(i).findViewById(R.id.cb_content);
                    c.setChecked(false);
                }
                mStartTimeTx.setText("开始时间");
                mEndTimeTx.setText("结束时间");
                break;
            //添加执行人员
            case R.id.line_add_people:
                // The sticky post lets SelectPeopleActivity read the current picks after it
                // starts. The type extra 1 matches the only case onEventMainThread handles.
                EventBus.getDefault().postSticky(visibleList);
                Intent intentPeople = new Intent(BusinessScreenActivity.this, SelectPeopleActivity.class);
                intentPeople.putExtra("type", 1);
                startActivity(intentPeople);
                break;
        }
    }

    /**
     * 弹出 时间框
     */
    private void showDataTimeDialog() {
        // Makes the app's configured locale the JVM default before the Calendar and dialog are
        // created.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // The Calendar starts at the current time, and set() below keeps its time of day. The end
        // dialog opens later, so the same date normally yields larger millis and passes the order
        // check.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                if (mSelectType == 0) {
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    // An end date needs a start date first and may not fall before it; a rejected
                    // pick leaves the end text and millis unchanged.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "请先选择开始时间");
                    } else if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "结束时间不能小于开始时间");
                    } else {
                        mEndTimeLong = c.getTimeInMillis();
                        mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Clears the window background so only the themed dialog body shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }


    /**
     * 接收选择的部门和人员
     */
    public void onEventMainThread(final SelectListInfo info) {
        // Only type 1 is handled; any other type is ignored.
        switch (info.type) {
            case 1:
                // The list is replaced, not appended to: departments first, then people, each in
                // the order received.
                visibleList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    visibleList.add(copyPeople);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    visibleList.add(copyPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
