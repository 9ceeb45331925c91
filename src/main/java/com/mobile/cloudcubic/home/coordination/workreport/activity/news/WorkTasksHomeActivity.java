package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.content.Intent;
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
import com.mobile.cloudcubic.home.coordination.workreport.fragment.AllTasksFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.StatisticsFragment;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

public class WorkTasksHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String TAG = "ReportHome";
    private FragmentManager manager = getSupportFragmentManager();
    private RadioButton allCb, mineCb;
    private RelativeLayout allReal, mineReal;
    private View v;
    private AlertDialog dialog;
    private ImageView closeIv, addIv;
    private TextView addDailyTv, addWeekTv, addMonthTv, addMissionTv, countTv;
    private Fragment mineFragment, allFragment;
    private int allType = 0, lastAllCount = -1, tabIndex;
    private SearchView searchView;
    private String getClass;
    private int isRegular, projectId;
    private String projectName;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_worktasks_home_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");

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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        addIv = (ImageView) findViewById(R.id.iv_add);
        allReal = (RelativeLayout) findViewById(R.id.real_all);
        mineReal = (RelativeLayout) findViewById(R.id.real_mine);
        allCb = (RadioButton) findViewById(R.id.cb_all);
        mineCb = (RadioButton) findViewById(R.id.cb_mine);
        countTv = (TextView) findViewById(R.id.tv_count);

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
                if (TextUtils.isEmpty(editcon.replace("&keyword=", ""))) {
                    ToastUtils.showShortToast(WorkTasksHomeActivity.this, "搜索内容不能为空!");
                    return;
                } else {
                    AllChange allChange = new AllChange();
                    allChange.changType = 1;
                    allChange.allType = allType;
                    if (TextUtils.isEmpty(getClass)) {
                        getClass = "dailylist";
                    }
                    allChange.className = getClass;
                    allChange.keyWord = editcon.trim();
                    EventBus.getDefault().post(allChange);
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");
    }

    private void initData() {
        allFragment = new AllTasksFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("isRegular", isRegular);
        mBundle.putInt("projectId", projectId);
        mBundle.putString("projectName", projectName);
        allFragment.setArguments(mBundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.line_space, allFragment);
        transaction.commit();
        try {
            int choiseType = getIntent().getIntExtra("choiseType", 0);
            if (choiseType == 1) {
                if (getIntent().getIntExtra("dataCount", 0) > 0) {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 0);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ((AllTasksFragment) allFragment).setChoiseIndex(2);
                    }
                }, 500);

            }
        } catch (Exception e) {
            e.printStackTrace();
            SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 0);
        }
    }

    @Override
    public void onSuccess(String result, int resultType) {

    }

    @Override
    public void onFailure(Object error, int resultType) {

    }

    @Override
    protected String setTitleString() {
        return "工作任务";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (mineCb.isChecked()) {
            Intent intent = new Intent(this, NextLevelSettingActivity.class);
            startActivity(intent);
        } else if (isRegular != 1) {
            Intent interIntent = new Intent(this, WorkScreenActivity.class);
            startActivityForResult(interIntent, 5476);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        Intent interIntent = new Intent(this, WorkSearchActivity.class);
        startActivityForResult(interIntent, 294);
        overridePendingTransition(0, 0);
    }

    /**
     * 获取未读工作任务
     *
     * @param replys
     */
    public void onEventMainThread(Replys replys) {
        Log.e(TAG, "onEventMainThread: " + replys.str);
        getClass = replys.str;
        if (allType == 0) {
            lastAllCount = replys.count;
            if (replys.count > 0) {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(replys.count + "");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.real_all:
                allCb.setChecked(true);
                break;
            case R.id.real_mine:
                mineCb.setChecked(true);
                break;
            case R.id.iv_add:
                Intent addMissionI = new Intent(this, AddMissionActivity.class);
                addMissionI.putExtra("isRegular", isRegular);
                addMissionI.putExtra("projectId", projectId);
                addMissionI.putExtra("projectName", projectName);
                startActivity(addMissionI);
                break;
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
            case R.id.tv_add_mission:
                dialog.dismiss();
                break;
        }
    }

    /**
     * 添加日报，周报，月报
     */
    private void showAddDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_home_add, null);
            closeIv = (ImageView) v.findViewById(R.id.iv_close);
            addDailyTv = (TextView) v.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) v.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) v.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) v.findViewById(R.id.tv_add_mission);

            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);
            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }
            dialog.show();
            dialog.setContentView(v);
            // 在底部显示，并设置宽充满全屏
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        } else {
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_all:
                    allType = 0;
                    if (lastAllCount > 0) {
                        countTv.setVisibility(View.VISIBLE);
                        countTv.setText(lastAllCount + "");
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
                    setTitleContent("工作汇报");
                    break;
                case R.id.cb_mine:
                    allType = 1;
                    countTv.setVisibility(View.GONE);
                    allCb.setChecked(false);
                    if (mineFragment == null) {
                        mineFragment = new StatisticsFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("isRegular", isRegular);
                        mBundle.putInt("projectId", projectId);
                        mBundle.putString("projectName", projectName);
                        mineFragment.setArguments(mBundle);
                        manager.beginTransaction().add(R.id.line_space, mineFragment).commit();
                    }
                    manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
                    setOperationImage1(0);
                    setOperationImage(R.mipmap.icon_company_information_nor);
                    setTitleContent("统计");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllChange allChange = new AllChange();
        allChange.changType = 1;
        allChange.allType = ((AllTasksFragment) allFragment).getChoseIndex();
        if (requestCode == 294 && resultCode == 338) {
            allChange.keyWord = "&keyword=" + data.getStringExtra("searchStr");
        } else if (requestCode == 5476 && resultCode == 338) {
            try {
                allChange.dateType = Integer.parseInt(data.getStringExtra("fliterdate"));
                allChange.dataType = Integer.parseInt(data.getStringExtra("fliterType"));
                allChange.state = Integer.parseInt(data.getStringExtra("fliterState"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (data.getStringExtra("starttime").length() > 0) {
                allChange.beginDateTime = data.getStringExtra("starttime");
                allChange.endDateTime = data.getStringExtra("endtime");
            }
            allChange.userIdStra = data.getStringExtra("userIdStra");
            allChange.executorUserIdStr = data.getStringExtra("executorUserIdStr");
        }
        EventBus.getDefault().post(allChange);
    }
}
