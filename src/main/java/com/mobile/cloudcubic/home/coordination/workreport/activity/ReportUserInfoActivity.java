/*
 * Shows one user's work reports month by month. Five ReportFragment pages sit in a tabbed
 * ViewPager (all, daily, weekly, monthly, tasks), and a month label can be moved with
 * previous/next arrows or a month picker. The shown month is held as jumpMonth, an offset from the
 * month captured in onCreateView, and upDateView turns that offset into the label text. Each
 * change strips the label down to a first-of-month string, saves it under the "reportDate"
 * preference and posts an AllChange event with changType 20 on the EventBus, rather than calling
 * the fragments directly.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.ReportFragment;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager reportVp;

    private ReportFragmentAdapter fragmentAdapter;
    /**
     * Holds the fragments in tab order, and the tab titles in initView are set by that same index.
     */
    private List<Fragment> reportFragments = new ArrayList<>();

    private View backView;
    private View frontView;
    private TextView yearMonthTx;


    /**
     * Today's date in the unpadded "yyyy-M-d" form, so splitting on "-" gives the year at index 0
     * and the month at index 1.
     */
    private String currentDate = "";//当前日期
    private int userId;
    private int projectId;
    private int isRegular;
    private String projectName;

    /**
     * Captures the current year and month as year_c/month_c. upDateView measures every shown month
     * from this baseline, so it must be set before initView runs.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_statistics);
        int year;
        int month;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year = Integer.parseInt(currentDate.split("-")[0]);
        month = Integer.parseInt(currentDate.split("-")[1]);
        year_c = year;
        month_c = month;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and an isRegular of 0 picks the plain report tab titles
        // below.
        userId = getIntent().getIntExtra("userId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");
        // A failure while setting the title is only printed, so the screen still builds.
        try {
            setTitleContent(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        frontView = findViewById(R.id.front_view);
        backView = findViewById(R.id.back_view);
        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        yearMonthTx = (TextView) findViewById(R.id.yearMonth_tx);
        yearMonthTx.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        reportVp = (ViewPager) findViewById(R.id.vp_report);

        // Fills the label first, because the date handed to every fragment is read back from that
        // label text.
        upDateView();
        ArrayList<String> strings = new ArrayList<>();
        strings.add("getpersonallist");
        strings.add("dailylist");
        strings.add("weeklylist");
        strings.add("monthlylist");
        strings.add("tasklist");
        // Removing the "(本月)" marker, the spaces and the tab turns a label like "Y - 05\t(本月)"
        // into "Y-05", and "-01" then makes it the first day of that month.
        SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01");
        // Each entry in strings becomes the "class" argument of one page, so the order here fixes
        // which tab shows which list.
        for (int i = 0; i < strings.size(); i++) {
            ReportFragment reportFragment = new ReportFragment();
            Bundle bundle = new Bundle();
            bundle.putString("class", strings.get(i));
            bundle.putString("date", yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01");
            bundle.putInt("userId", userId);
            bundle.putInt("projectId", projectId);
            bundle.putInt("isRegular", isRegular);
            bundle.putString("projectName", projectName);
            reportFragment.setArguments(bundle);
            bundle.putInt("type",1);
            reportFragments.add(reportFragment);
        }

        fragmentAdapter = new ReportFragmentAdapter(this.getSupportFragmentManager(), reportFragments);
        reportVp.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(reportVp);
        tabLayout.getTabAt(0).setText("全部");
        // When isRegular is 1, tabs 1 to 3 are labelled as daily, weekly and monthly meetings;
        // otherwise they are labelled as daily, weekly and monthly reports.
        if (isRegular == 1) {
            tabLayout.getTabAt(1).setText("日例会");
            tabLayout.getTabAt(2).setText("周例会");
            tabLayout.getTabAt(3).setText("月例会");

        } else {
            tabLayout.getTabAt(1).setText("日报");
            tabLayout.getTabAt(2).setText("周报");
            tabLayout.getTabAt(3).setText("月报");
        }
        tabLayout.getTabAt(4).setText("任务");
        ReportUtils.reflex(tabLayout, 12);
    }

    /**
     * Months to move away from the baseline month: negative for past months. The arrows change it
     * by one, and the picker sets it outright.
     */
    private int jumpMonth = 0;
    /**
     * Nothing in this class changes it, so it stays 0.
     */
    private int jumpYear = 0;
    private int year_c = 0;
    private int month_c = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.front_view://上个月
                jumpMonth--;
                upDateView();
                break;
            case R.id.back_view://下个月
                Calendar c = Calendar.getInstance();
                Date date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reads the current time before setTime overwrites the calendar, so datetime stays
                // "now" for the comparison below.
                long datetime = c.getTimeInMillis();
                c.setTime(date);
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
                // If the first day of the next month is later than now, that month has not
                // started. The toast is shown and the method returns early, so no event is posted.
                if (c.getTimeInMillis() > datetime) {
                    ToastUtils.showShortCenterToast(ReportUserInfoActivity.this, "不能查看未来时间");
                    return;
                }
                jumpMonth++;
                upDateView();
                break;

            case R.id.yearMonth_tx://选择日期
                Locale myLocale = getResources().getConfiguration().locale;
                // Replaces the process-wide default locale with the one from the resource
                // configuration before the picker is created.
                Locale.setDefault(myLocale);
                final Calendar c1 = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = null;
                try {
                    date1 = sdf.parse(yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Starts the picker at the first day of the month now shown.
                c1.setTime(date1);
                DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        c1.set(year, monthOfYear, dayOfMonth);
                        // Rebuilds the offset from the baseline so that later arrow clicks
                        // continue from the picked month. For example, a month_c of 3 and a pick
                        // of month 5 one year later give 1*12 + 5 - 3 = 14.
                        jumpMonth = (c1.get(Calendar.YEAR) - year_c) * 12 + (c1.get(Calendar.MONTH) + 1) - month_c;
                        String mMouth = "" + (c1.get(Calendar.MONTH) + 1);
                        // Writes the label as "YYYY-MM" with no spaces and no "(本月)" marker. The
                        // stripping done elsewhere leaves this form unchanged.
                        yearMonthTx.setText(c1.get(Calendar.YEAR) + "-" + ((mMouth.length() == 1) ? "0" + mMouth : mMouth));
                        AllChange allChange = new AllChange();
                        allChange.changType = 20;
                        allChange.className = "";
                        // "-01".trim() is just "-01", so keyWord is the picked month's first day.
                        allChange.keyWord = yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01".trim();
                        SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01".trim());
                        EventBus.getDefault().post(allChange);
                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1
                        .get(Calendar.DAY_OF_MONTH));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getDatePicker().setMaxDate(date1.getTime());
                dialog.setTitle("选择时间");
                dialog.show();
                // Hides the day column by walking the picker's child views, whose nesting differs
                // by SDK level. Levels 11 to 14 are left as they are.
                try {
                    // hide the day column of the picker
                    if (Utils.getSDKVersionNumber() < 11) {
                        ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    } else if (Utils.getSDKVersionNumber() > 14) {
                        ((ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    }
                    // Returning here skips the shared event at the end, because for the picker the
                    // event is posted from onDateSet. If hiding the column throws, the break below
                    // falls through and posts the current month at once.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

        // Reached after either arrow click has updated the label. It saves the new first-of-month
        // date and broadcasts it to EventBus subscribers.
        AllChange allChange = new AllChange();
        allChange.changType = 20;
        allChange.className = "";
        allChange.keyWord = yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01".trim();
        SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("\t", "") + "-01".trim());
        EventBus.getDefault().post(allChange);


    }

    /**
     * Turns month_c + jumpMonth into a year and a month, shows it as "YYYY - MM\t", and adds
     * "(本月)" when the result is the baseline month.
     */
    private void upDateView() {
        int i_year = year_c + jumpYear;
        int i_month = month_c + jumpMonth;
        int type = 1;
        int int_month = 0;
        StringBuffer textDate = new StringBuffer();
        String currentMonth = "";
        String currentYear = "";
        // Positive totals count months forward from January of year_c.
        if (i_month > 0) {

            // Multiples of 12 belong to December of the previous year. A total of 12 gives year_c
            // and month 12, and 14 gives year_c + 1 and month 2.
            if (i_month % 12 == 0) {
                currentYear = String.valueOf(year_c + i_month / 12 - 1);
                currentMonth = String.valueOf(12);

            } else {

                currentYear = String.valueOf(year_c + i_month / 12);
                currentMonth = String.valueOf(i_month % 12);
            }


        } else {
            // A total of 0 or less counts back from December of year_c - 1. For -2, Java's
            // truncating division and remainder give year_c - 1 + 0 and month 12 + (-2) = 10. For
            // -12 they give year_c - 2 and month 12.
            currentYear = String.valueOf(year_c - 1 + i_month / 12);
            int_month = 12 + i_month % 12;
            if (int_month % 12 == 0) {
            }
            currentMonth = String.valueOf(int_month);

        }
        if (currentMonth.equals(month_c + "") && currentYear.equals(year_c + "")) {
            type = 2;
        }
        // Pads single-digit months to two digits, so the label parses with "yyyy-MM-dd".
        if (Integer.valueOf(currentMonth) < 10) {
            currentMonth = "0" + currentMonth;
        }
        textDate.append(currentYear).append(" - ").append(currentMonth).append("\t");

        if (type == 1) {
            yearMonthTx.setText(textDate);
        } else {
            yearMonthTx.setText(textDate + "(本月)");
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        // Title text meaning "report", supplied to the base activity.
        return "汇报";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title bar's extra action opens NextLevelSettingActivity without passing any extras.
        Intent intent = new Intent(ReportUserInfoActivity.this, NextLevelSettingActivity.class);
        startActivity(intent);
    }
}
