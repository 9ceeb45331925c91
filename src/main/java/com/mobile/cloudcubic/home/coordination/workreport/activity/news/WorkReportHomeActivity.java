/*
 * Runs the work report home screen, which switches between a report list and a statistics page
 * inside R.id.line_space and passes search and filter requests to them over EventBus. The list
 * fragment is added when the screen is created; the statistics fragment is created the first time
 * its tab is checked, and after that each tab switch hides one fragment and shows the other.
 * Search text, results from the project search screen and results from the filter screen are each
 * posted as an AllChange event. Replys events coming back record the current list class and drive
 * the count badge. The screen registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.AllFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.StatisticsFragment;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

/**
 * 工作汇报首页
 *
 */
public class WorkReportHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Used only as the tag of the log call in the Replys handler.
     */
    private String TAG = "ReportHome";
    /**
     * Shared by every fragment transaction in this screen.
     */
    private FragmentManager manager = getSupportFragmentManager();
    private View v;
    /**
     * mineFragment stays null until the statistics tab is first checked.
     */
    private Fragment allFragment, mineFragment;//全部汇报 我的统计页面
    private RelativeLayout allReal, mineReal;
    private TextView addDailyTv, addWeekTv, addMonthTv, addMissionTv, countTv; //添加日汇报 周汇报 月汇报 任务
    private ImageView closeIv, addIv;
    private RadioButton allCb, mineCb;
    private AlertDialog dialog;
    private SearchView searchView;
    /**
     * Set by onCheckedChanged; read when building a search AllChange and when deciding whether the
     * Replys badge is shown.
     */
    private int allType = 0;//0：全部汇报 1：统计
    /**
     * Holds the last Replys.str. A search defaults it to "dailylist" if no Replys has arrived yet.
     */
    private String getClass;//当前列表 tab 的值

    /**
     * Used only in meeting mode, and only when it is above 1.
     */
    private int tabIndex;// 定位页面 tab位置
    private int isRegular;//0~工作汇报 1~项目例会
    private int projectId;
    private String projectName;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_home_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");
        // The search and filter icons are set only in report mode; meeting mode leaves the bar
        // without them.
        if (isRegular == 0) {
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_screen);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        projectId = getIntent().getIntExtra("projectId", 0);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        initView();
        initData();
        // Registered after initView so that countTv already exists when a Replys event is handled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        addIv = (ImageView) findViewById(R.id.iv_add);
        allReal = (RelativeLayout) findViewById(R.id.real_all);
        mineReal = (RelativeLayout) findViewById(R.id.real_mine);

        allCb = (RadioButton) findViewById(R.id.cb_all);
        mineCb = (RadioButton) findViewById(R.id.cb_mine);
        countTv = (TextView) findViewById(R.id.tv_count);
        Drawable aDrawable = getResources().getDrawable(R.drawable.selector_work_report_bottom_record_icon);
        // Each icon is a square of 6% of DynamicView.dynamicWidth. With a width of 1080, 1080 *
        // 0.06 = 64.8, which is cast to 64 on both sides.
        aDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.06f), (int) (DynamicView.dynamicWidth(this) * 0.06f));
        // setCompoundDrawables draws with the bounds set just above, not with the drawable's
        // intrinsic size.
        allCb.setCompoundDrawables(aDrawable, null, null, null);
        Drawable bDrawable = getResources().getDrawable(R.drawable.selector_work_report_bottom_statistics_icon);
        bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.06f), (int) (DynamicView.dynamicWidth(this) * 0.06f));
        mineCb.setCompoundDrawables(bDrawable, null, null, null);
        // Clicking a whole tab row checks its radio button through onClick, which then goes
        // through onCheckedChanged.
        allReal.setOnClickListener(this);
        mineReal.setOnClickListener(this);
        addIv.setOnClickListener(this);
        allCb.setOnCheckedChangeListener(this);
        mineCb.setOnCheckedChangeListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // The check strips a "&keyword=" prefix, so input of only that prefix counts as
                // empty. The posted keyWord keeps the prefix, matching the format onActivityResult
                // builds.
                if (TextUtils.isEmpty(editcon.replace("&keyword=", ""))) {
                    ToastUtils.showShortToast(WorkReportHomeActivity.this, "搜索内容不能为空!");
                } else {
                    AllChange allChange = new AllChange();
                    allChange.changType = 1;
                    allChange.allType = allType;
                    // Falls back to the daily list when no tab has reported its class yet.
                    if (TextUtils.isEmpty(getClass)) {
                        getClass = "dailylist";
                    }
                    allChange.className = getClass;
                    allChange.keyWord = editcon.trim();
                    // Delivered to every EventBus subscriber of AllChange.
                    EventBus.getDefault().post(allChange);
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");
    }

    private void initData() {
        allFragment = new AllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isRegular", isRegular);
        bundle.putInt("projectId", projectId);
        bundle.putString("projectName", projectName);
        // The list fragment gets the same mode, project id and name as the statistics fragment
        // built later.
        allFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.line_space, allFragment);
        transaction.commit();
        try {
            // Only a choiseType of 1 writes isFromMain: 1 when dataCount is positive, otherwise 0.
            // Any other choiseType leaves the stored value unchanged, and an exception stores 0.
            if (getIntent().getIntExtra("choiseType", 0) == 1) {
                if (getIntent().getIntExtra("dataCount", 0) > 0) {
                    SharePreferencesUtils.setBasePreferencesInteger(WorkReportHomeActivity.this, "isFromMain", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(WorkReportHomeActivity.this, "isFromMain", 0);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            SharePreferencesUtils.setBasePreferencesInteger(WorkReportHomeActivity.this, "isFromMain", 0);
        }

        try {
            // Tab preselection applies only in meeting mode with tabIndex of 2 or more.
            if (isRegular != 1) {
                return;
            }
            if (tabIndex <= 1) {
                return;
            }
            // commit() is asynchronous, so the tab choice is delayed by 500 ms to give AllFragment
            // time to attach before setChoiseIndex runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AllFragment) allFragment).setChoiseIndex(tabIndex);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int what) {
    }

    @Override
    public void onFailure(Object result, int what) {
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it when the intent carries a non-empty "title".
        return "工作汇报";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // On the statistics tab this button shows the text "设置" and opens the next level settings
        // screen. On the list tab it opens the filter screen with request 5476, and only in report
        // mode; in meeting mode it does nothing.
        if (mineCb.isChecked()) {
            Intent toNextLevelSetI = new Intent(this, NextLevelSettingActivity.class);
            startActivity(toNextLevelSetI);
        } else {
            if (isRegular != 1) {
                Intent toScreenI = new Intent(this, WorkScreenActivity.class);
                startActivityForResult(toScreenI, 5476);
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        // Request 294 is matched in onActivityResult, where the returned "searchStr" becomes a
        // keyword.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 6), 294);
        overridePendingTransition(0, 0);
    }

    //获取各个页面的tab的值
    public void onEventMainThread(Replys replys) {
        // The class name is always stored, but the badge is updated and lastAllCount cached only
        // while the list tab is active. The background depends on the count: 1 to 9 uses raoit_1,
        // 10 to 99 uses raoit_2, and 100 or more uses raoit_3. For example, 42 selects raoit_2,
        // and 0 hides the badge.
        Log.e(TAG, "onEventMainThread: " + replys.str);
        getClass = replys.str;
        if (allType == 0) {//只有在全部的时候显示
            lastAllCount = replys.count;
            if (replys.count > 0) {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText("" + replys.count);
                if (replys.count > 9 && replys.count < 100) {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                } else if (replys.count > 99) {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                } else {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
                }
            } else {
                countTv.setVisibility(View.GONE);
            }
        } else {
            countTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close, daily, weekly, monthly and mission ids belong to the dialog view, so they
            // can only be clicked after showAddDialog has built the dialog.
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.iv_add:
                showAddDialog();
                break;
            case R.id.real_all:
                allCb.setChecked(true);
                break;
            case R.id.real_mine:
                mineCb.setChecked(true);
                break;
            // The daily, weekly and monthly entries differ only in the "type" extra, which is 1, 2
            // or 3. Each dismisses the dialog before opening AddReportActivity.
            case R.id.tv_add_daily:
                dialog.dismiss();
                Intent addDailyI = new Intent(this, AddReportActivity.class);
                addDailyI.putExtra("type", 1);
                addDailyI.putExtra("isRegular", isRegular);
                addDailyI.putExtra("projectId", projectId);
                addDailyI.putExtra("projectName", projectName);
                startActivity(addDailyI);
                break;
            case R.id.tv_add_weekly:
                dialog.dismiss();
                Intent addWeekilyI = new Intent(this, AddReportActivity.class);
                addWeekilyI.putExtra("type", 2);
                addWeekilyI.putExtra("isRegular", isRegular);
                addWeekilyI.putExtra("projectId", projectId);
                addWeekilyI.putExtra("projectName", projectName);
                startActivity(addWeekilyI);
                break;
            case R.id.tv_add_month:
                dialog.dismiss();
                Intent addMonthI = new Intent(this, AddReportActivity.class);
                addMonthI.putExtra("type", 3);
                addMonthI.putExtra("isRegular", isRegular);
                addMonthI.putExtra("projectId", projectId);
                addMonthI.putExtra("projectName", projectName);
                startActivity(addMonthI);
                break;
            // This row is made GONE when the dialog is built, so it is hidden in the shown layout.
            case R.id.tv_add_mission:
                Intent addMissionI = new Intent(this, AddMissionActivity.class);
                addMissionI.putExtra("isRegular", isRegular);
                addMissionI.putExtra("projectId", projectId);
                addMissionI.putExtra("projectName", projectName);
                startActivity(addMissionI);
                dialog.dismiss();
                break;
        }
    }

    private void showAddDialog() {
        // The dialog and its views are built once and reused; later calls only show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_home_add, null);
            closeIv = (ImageView) v.findViewById(R.id.iv_close);
            addDailyTv = (TextView) v.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) v.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) v.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) v.findViewById(R.id.tv_add_mission);
            addMissionTv.setVisibility(View.GONE);
            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);

            // In meeting mode the same three rows create daily, weekly and monthly meetings.
            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }
            dialog.show();
            // setContentView is called after show() so the custom layout replaces the content the
            // dialog installs when it is first shown.
            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();
            // The dialog is anchored to the bottom of the screen and widened to full width.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        } else {
            dialog.show();
        }
    }

    /**
     * Stays -1 until a Replys arrives while the list tab is active. It is then used to restore the
     * badge when the user returns to the list tab.
     */
    private int lastAllCount = -1;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking the other button re-enters this listener with isChecked false, which is
        // ignored, so each switch runs one branch only.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.cb_all:
                    allType = 0;
                    // Restores the badge from the cached count. Counts of 10 to 99 and of 100 or
                    // more get their backgrounds; counts of 1 to 9 keep whatever background was
                    // set last.
                    if (lastAllCount > 0) {
                        countTv.setVisibility(View.VISIBLE);
                        countTv.setText("" + lastAllCount);
                        if (lastAllCount > 9 && lastAllCount < 100) {
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                        } else if (lastAllCount > 99) {
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                        }
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                    mineCb.setChecked(false);
                    manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_screen);
                    // Clears the "设置" text shown on the statistics tab, so onIntentClick goes back
                    // to the filter branch.
                    setOperationContent("");
                    setTitleContent("工作汇报");
                    break;
                case R.id.cb_mine:
                    allType = 1;
                    countTv.setVisibility(View.GONE);
                    allCb.setChecked(false);
                    // The fragment is created and added on the first switch only. The following
                    // transaction then hides the list and shows it every time.
                    if (mineFragment == null) {
                        mineFragment = new StatisticsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("isRegular", isRegular);
                        bundle.putInt("projectId", projectId);
                        bundle.putString("projectName", projectName);
                        mineFragment.setArguments(bundle);
                        manager.beginTransaction().add(R.id.line_space, mineFragment).commit();
                    }
                    manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
                    // Passing 0 removes the search and filter icons while statistics is shown.
                    setOperationImage1(0);
                    setOperationImage(0);
                    setOperationContent("设置");
                    setTitleContent("统计");
                    break;
            }
        }
    }

    //传递过去的筛选与搜索参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllChange allChange = new AllChange();
        allChange.changType = 1;
        // Unlike a search from the search bar, allType here comes from the list fragment's chosen
        // index, not from the tab type.
        allChange.allType = ((AllFragment) allFragment).getChoseIndex();
        // Result code 338 from the project search adds the returned text with the same "&keyword="
        // prefix that the search bar uses.
        if (requestCode == 294 && resultCode == 338) {
            allChange.keyWord = "&keyword="+data.getStringExtra("searchStr");
        }
        //筛选
        else if (requestCode == 5476 && resultCode == 338) {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text. The
            // fields after the failing one then keep their defaults.
            try {
                allChange.dateType = Integer.parseInt(data.getStringExtra("fliterdate"));
                allChange.dataType = Integer.parseInt(data.getStringExtra("fliterType"));
                allChange.state = Integer.parseInt(data.getStringExtra("fliterState"));
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }

            // Start and end times are copied only when a start time was chosen.
            if (data.getStringExtra("starttime").length() > 0) {
                allChange.beginDateTime = data.getStringExtra("starttime");
                allChange.endDateTime = data.getStringExtra("endtime");
            }

            //筛选返回的人员ID
            allChange.userIdStra = data.getStringExtra("userIdStra");
            allChange.executorUserIdStr = data.getStringExtra("executorUserIdStr");

        }

        // Every result posts an event, including a cancelled screen or another request code. In
        // those cases only changType and allType are set.
        EventBus.getDefault().post(allChange);
    }
}
