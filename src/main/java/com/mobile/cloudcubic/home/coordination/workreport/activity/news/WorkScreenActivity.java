/*
 * Lets the user build filter conditions for a work-report or task list and hands them back to the
 * calling screen under result code 338. onCreate fills three single-choice rows of checkboxes
 * (date range, kind, read state). Their listeners keep one box checked and store its index in
 * fliterdate, fliterType and fliterState. The date row can instead open a custom start/end pair
 * picked through a DatePickerDialog. Two people lists are filled by posting the current list as a
 * sticky EventBus event, opening SelectPeopleActivity and rebuilding the list when a
 * SelectListInfo arrives in onEventMainThread, and submit joins everything into Intent extras.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日志筛选
 */
public class WorkScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 开始时间
     */
    private TextView mStartTimeTx;
    /**
     * 结束时间
     */
    private TextView mEndTimeTx;
    /**
     * Millis of the picked start date; it stays 0 until a start is set, and while it is 0 the
     * end-date picker refuses any end date.
     */
    private long mStartTimeLong = 0;
    /**
     * 日期范围
     */
    private String fliterdate = "0";
    /**
     * 日志种类
     */
    private String fliterType = "0";
    /**
     * 阅读状态
     */
    private String fliterState = "0";
    /**
     * These three lists mirror the three checkbox rows: entry i has id i and the i-th label, so a
     * listener turns its box position into a filter value through them.
     */
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
    private ArrayList<ClientFollow> mTypeList = new ArrayList<>();
    private ArrayList<ClientFollow> mStateList = new ArrayList<>();
    private LableFlowLayout mFlowLayoutBillBoard;
    private LableFlowLayout mFlowLayoutType;
    private LableFlowLayout mFlowLayoutState;
    private long mEndTimeLong;//结束时间
    /**
     * Read from the isTasks extra (default 0); 1 selects task wording and options, and any other
     * value selects the report options.
     */
    private int isTasks;
    private TextView mSubmitPeopleTx;
    private LinearLayout mImplementPeopleLinear;
    /**
     * 设置自定义
     */
    private LinearLayout mCustomLinear;
    private LayoutInflater layoutInflater;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    //复制给谁
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    //可见
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();

    private RecyclerView copyRecyv;
    private RecyclerView visibleRecyv;
    private LinearLayout addCoypLine;
    private LinearLayout addPeopleLine;

    /**
     * onEventMainThread refills copyList and visibleList in place and then notifies these
     * adapters, which were given those same lists here.
     */
    private AddInfoRecyclerAdapter copyAdapter;
    private AddInfoRecyclerAdapter visibleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered so onEventMainThread receives the people selections; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        isTasks = getIntent().getIntExtra("isTasks", 0);
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mSubmitPeopleTx = (TextView) findViewById(R.id.submit_people_tx);
        mImplementPeopleLinear = (LinearLayout) findViewById(R.id.implement_people_linear);
        // In task mode the submitter label is reworded and the extra people row is shown.
        if (isTasks == 1) {
            mSubmitPeopleTx.setText("创建人员筛选");
            mImplementPeopleLinear.setVisibility(View.VISIBLE);
        }
        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
        // The custom date row starts hidden and is shown only while the custom option is checked.
        mCustomLinear.setVisibility(View.GONE);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        mFlowLayoutBillBoard = findViewById(R.id.flowLayout_log);
        mFlowLayoutType = findViewById(R.id.flowLayout_type);
        mFlowLayoutState = findViewById(R.id.flowLayout_state);

        addCoypLine = findViewById(R.id.line_add_copy);
        addPeopleLine = findViewById(R.id.line_add_people);
        copyRecyv = findViewById(R.id.recyv_copy);
        visibleRecyv = findViewById(R.id.recyv_visible);

        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);

        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));

        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(WorkScreenActivity.this);
        String[] hisArrays;
        // Both option sets have five entries, so index 4 is the custom option in either mode,
        // which checkChange treats specially.
        if (isTasks == 1) {
            hisArrays = new String[]{"全部", "本周", "上周", "上季度", "自定义"};
        } else {
            hisArrays = new String[]{"全部", "上周", "上月", "上季度", "自定义"};
        }
        // Each option gets a ClientFollow whose id equals its index and an inflated checkbox; only
        // the box whose index matches the initial fliterdate "0" starts checked, i.e. the first
        // one.
        for (int i = 0; i < hisArrays.length; i++) {
            ClientFollow entity = new ClientFollow();
            entity.id = i;
            entity.name = hisArrays[i];
            mDigreeList.add(entity);
            View v = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            final CheckBox mLogcb = v.findViewById(R.id.cb_content);
            if (fliterdate.equals("" + i))
                mLogcb.setChecked(true);
            mLogcb.setText(hisArrays[i]);
            mFlowLayoutBillBoard.addView(v);
        }
        // Listeners are attached only after the loop, so the initial setChecked(true) above does
        // not run them.
        checkChange(mFlowLayoutBillBoard);

        // Task mode has three kinds and report mode four; fliterType ends up holding the chosen
        // index.
        String[] typeArrays = null;
        if (isTasks == 1) {
            typeArrays = new String[]{"全部", "直接创建", "进度生成"};
        } else {
            typeArrays = new String[]{"全部", "日报", "周报", "月报"};
        }
        for (int i = 0; i < typeArrays.length; i++) {
            ClientFollow entity = new ClientFollow();
            entity.id = i;
            entity.name = typeArrays[i];
            mTypeList.add(entity);
            View v = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            final CheckBox mLogcb = v.findViewById(R.id.cb_content);
            if (fliterType.equals("" + i))
                mLogcb.setChecked(true);
            mLogcb.setText(typeArrays[i]);
            mFlowLayoutType.addView(v);
        }
        checkTypeChange(mFlowLayoutType);

        // The read-state row has the same three options in both modes.
        String[] stateArrays = {"全部", "已读", "未读"};
        for (int i = 0; i < stateArrays.length; i++) {
            ClientFollow entity = new ClientFollow();
            entity.id = i;
            entity.name = stateArrays[i];
            mStateList.add(entity);
            View v = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            final CheckBox mLogcb = v.findViewById(R.id.cb_content);
            if (fliterState.equals("" + i))
                mLogcb.setChecked(true);
            mLogcb.setText(stateArrays[i]);
            mFlowLayoutState.addView(v);
        }
        checkStateChange(mFlowLayoutState);
    }

    /**
     * Attaches to each date-row checkbox a listener that keeps at most one box checked and keeps
     * fliterdate, the custom row and both date labels in step. fliterdate holds the checked index
     * "0" to "3", or "" when the custom option (index 4) or no option is checked; onClick relies
     * on "" to let the date labels open the picker.
     */
    private void checkChange(LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            final int finalI = i;
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This branch runs only while both labels still show their placeholders, that
                    // is while no custom date has been picked.
                    if (mStartTimeTx.getText().toString().equals("设置开始时间") && mEndTimeTx.getText().toString().equals("设置结束时间")) {
                        if (isChecked) {
                            // Example: with the first box checked, tapping the second sets
                            // fliterdate to "1" and hides the custom row; the loop below then
                            // unchecks box 0, whose listener takes the unchecked path and keeps
                            // "1" because it differs from "0".
                            fliterdate = mDigreeList.get(finalI).id + "";
                            if (mDigreeList.get(finalI).id == 4) {
                                // Choosing custom empties fliterdate, which makes the date labels
                                // clickable and makes submit require a picked start date.
                                fliterdate = "";
                                mCustomLinear.setVisibility(View.VISIBLE);
                            } else {
                                mStartTimeTx.setText("设置开始时间");
                                mEndTimeTx.setText("设置结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                        } else {
                            // Unchecking the custom box resets both labels and hides its row.
                            if (mDigreeList.get(finalI).id == 4) {
                                mStartTimeTx.setText("设置开始时间");
                                mEndTimeTx.setText("设置结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                            // fliterdate is cleared only when the box being unchecked is the one
                            // it points to, so the nested unchecks from the loop below keep the
                            // newly chosen value, while tapping the checked box off leaves
                            // fliterdate empty.
                            if ((mStartTimeTx.getText().toString().equals("设置开始时间") || mEndTimeTx.getText().toString().equals("设置结束时间")) && fliterdate.equals(mDigreeList.get(finalI).id + ""))
                                fliterdate = "";
                        }
                        // When a box is checked every other box is unchecked; each
                        // setChecked(false) that changes a box runs that box's listener at once.
                        for (int i = 0; i < f.getChildCount(); i++) {
                            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
                            if (i == finalI) {
                                continue;
                            }
                            if (isChecked) {
                                c.setChecked(false);
                            }
                        }
                    } else {
                        // Once a label shows a picked date, any tap is undone: the box is forced
                        // off and fliterdate emptied. Forcing off a box that was just checked
                        // re-enters this listener with isChecked false and reaches this branch
                        // again, where setChecked(false) changes nothing, so it stops there.
                        buttonView.setChecked(false);
                        // Unchecking the custom box this way also discards the picked dates and
                        // hides the row.
                        if (mDigreeList.get(finalI).id == 4) {
                            mStartTimeTx.setText("设置开始时间");
                            mEndTimeTx.setText("设置结束时间");
                            mCustomLinear.setVisibility(View.GONE);
                        }
                        fliterdate = "";
                    }
                }
            });
        }
    }

    /**
     * Single-choice listener for the kind row: checking a box stores its index in fliterType and
     * unchecks the others. Unchecking only clears the box, so tapping the checked box off leaves
     * no box checked while fliterType keeps its last index.
     */
    private void checkTypeChange(LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            final int finalI = i;
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        fliterType = mTypeList.get(finalI).id + "";
                    }
                    for (int i = 0; i < f.getChildCount(); i++) {
                        CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
                        if (i == finalI) {
                            continue;
                        }
                        if (isChecked) {
                            c.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same single-choice rule as checkTypeChange, writing the read-state row's index to
     * fliterState.
     */
    private void checkStateChange(LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            final int finalI = i;
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        fliterState = mStateList.get(finalI).id + "";
                    }
                    for (int i = 0; i < f.getChildCount(); i++) {
                        CheckBox c = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
                        if (i == finalI) {
                            continue;
                        }
                        if (isChecked) {
                            c.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_add_people:
                // The current visible list is posted sticky so EventBus holds it for a later
                // subscriber; type 1 matches the case in onEventMainThread that rebuilds
                // visibleList.
                EventBus.getDefault().postSticky(visibleList);
                Intent intentPeople = new Intent(this, SelectPeopleActivity.class);
                intentPeople.putExtra("type", 1);
                startActivity(intentPeople);
                break;
            case R.id.line_add_copy:
                // Same flow for copyList, with type 2 matching the case that rebuilds copyList.
                EventBus.getDefault().postSticky(copyList);
                Intent intentCopy = new Intent(this, SelectPeopleActivity.class);
                intentCopy.putExtra("type", 2);
                startActivity(intentCopy);
                break;
            case R.id.start_time_tx:
                // The date labels open the picker only while fliterdate is empty, that is with
                // custom chosen or no preset checked.
                if (fliterdate.length() <= 0) {
                    // mSelectType tells onDateSet which label and which millis field to fill.
                    mSelectType = 0;
                    showDataTimeDialog();
                }
                break;
            case R.id.end_time_tx:
                if (fliterdate.length() <= 0) {
                    mSelectType = 1;
                    showDataTimeDialog();
                }
                break;
            case R.id.submit_searchcontent_btn:
                // Submit is refused when no preset is checked and no start date has been picked.
                if (fliterdate.length() == 0 && mStartTimeTx.getText().toString().equals("设置开始时间")) {
                    ToastUtils.showShortCenterToast(this, "请选择一项时间");
                    break;
                }
                // A start date with no end date picked (mEndTimeLong still 0) passes this check.
                if (!mStartTimeTx.getText().toString().equals("设置开始时间")) {
                    // This check still matters after the picker's own check: a start re-picked
                    // later than an already chosen end is accepted by the dialog and caught only
                    // here.
                    if (mEndTimeLong != 0 && (mStartTimeLong > mEndTimeLong)) {
                        ToastUtils.showShortCenterToast(this, "结束时间不能小于开始时间");
                        break;
                    }
                }

                int i;

                // Builds comma-joined "id|type" pairs, type 1 for a department (isCompany) and 2
                // for a person; a department 5 then person 12 give "5|1,12|2", and an empty list
                // gives "".
                String shareid = "";
                for (i = 0; i < copyList.size(); i++) {
                    CopyPeople copyPeople = copyList.get(i);
                    int type;
                    if (copyPeople.isCompany) {
                        type = 1;
                    } else {
                        type = 2;
                    }

                    if (shareid.equals("")) {
                        shareid = copyPeople.id + "|" + type;
                    } else {
                        shareid = shareid + "," + copyPeople.id + "|" + type;
                    }
                }

                // Same encoding for visibleList, which goes out under userIdStra while copyList
                // goes out under executorUserIdStr.
                String viewId = "";
                for (i = 0; i < visibleList.size(); i++) {
                    CopyPeople copyPeople = visibleList.get(i);
                    int type;
                    if (copyPeople.isCompany) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    if (viewId.equals("")) {
                        viewId = copyPeople.id + "|" + type;
                    } else {
                        viewId = viewId + "," + copyPeople.id + "|" + type;
                    }
                }

                Intent intent = new Intent();
                //日期范围，对应时间选项的下标，自定义时为空
                intent.putExtra("fliterdate", fliterdate);
                //日志类别，对应类型选项的下标
                intent.putExtra("fliterType", fliterType);
                //日志状态 0全部 1已读 2未读
                intent.putExtra("fliterState", fliterState);
                intent.putExtra("userIdStra", viewId);
                intent.putExtra("executorUserIdStr", shareid);
                //开始时间
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("设置开始时间", ""));
                //结束时间
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("设置结束时间", ""));
                // Unpicked dates reach the caller as "" because the placeholder text is stripped
                // above; the result goes back under code 338 and the screen closes with no
                // transition animation.
                setResult(338, intent);//返回筛选条件
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.cancle_searchcontent_btn:
                // Cancel clears only the date choice: unchecking each box runs checkChange's
                // listener, which for a checked custom box also hides the custom row, and the
                // labels are reset afterwards. Kind, read state and people choices stay, and the
                // screen stays open.
                fliterdate = "";
                for (i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    final CheckBox mLogcb = (CheckBox) mFlowLayoutBillBoard.getChildAt(i).findViewById(R.id.cb_content);
                    mLogcb.setChecked(false);
                }
                mStartTimeTx.setText("设置开始时间");
                mEndTimeTx.setText("设置结束时间");
                break;
        }
    }

    /**
     * 0表示开始时间，1表示结束时间
     */
    private int mSelectType;

    /**
     * Opens a date picker preset to today and writes the chosen date into the start or end label,
     * and its millis field, according to mSelectType.
     */
    private void showDataTimeDialog() {
        Locale locale = getResources().getConfiguration().locale;
        // Sets the process-wide default locale to the app's configured locale before the Calendar
        // and dialog are built.
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // c keeps the time of day from when the dialog opened, so the stored millis
                // include that time as well as the picked date; monthOfYear is zero-based like
                // Calendar's month.
                c.set(year, monthOfYear, dayOfMonth);
                if (mSelectType == 0) {
                    mStartTimeLong = c.getTimeInMillis();
                    WorkScreenActivity.this.mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    // The end millis and the end label change only when the date passes both
                    // checks below.
                    // An end date is accepted only after a start date exists. An end on the same
                    // day as the start is allowed.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(WorkScreenActivity.this, "请先选择开始时间");
                    } else {
                        if (mStartTimeLong > c.getTimeInMillis()) {
                            ToastUtils.showShortCenterToast(WorkScreenActivity.this, "结束时间不能小于开始时间");
                        } else {
                            mEndTimeLong = c.getTimeInMillis();
                            WorkScreenActivity.this.mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                        }
                    }
                }
            }
        }, // 传入年份
                c.get(Calendar.YEAR), // 传入月份
                c.get(Calendar.MONTH), // 传入天数
                c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background leaves only the Holo dialog's own frame visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * Called by EventBus on the main thread for each posted SelectListInfo: type 1 replaces
     * visibleList, type 2 replaces copyList, and other types are ignored. Each list is cleared and
     * rebuilt with departments first (isCompany true, no headUrl) and then people, which sets the
     * order of the id|type string built on submit.
     */
    public void onEventMainThread(final SelectListInfo info) {
        switch (info.type) {
            case 1:
                visibleList.clear();
                int i;
                for (i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    visibleList.add(copyPeople);
                }

                for (i = 0; i < info.selectPersonnelList.size(); i++) {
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
            case 2:
                copyList.clear();
                for (i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    copyList.add(copyPeople);
                }

                for (i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    copyList.add(copyPeople);
                }
                copyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_coordination_workreport_new_workscreen_activity);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    protected void onBackClick(View v) {
        // Back closes without setting a result, so the caller receives RESULT_CANCELED and no
        // filter extras.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * This callback and onSuccess and onFailure below are left empty on this screen.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object result, int tag) {

    }
}
