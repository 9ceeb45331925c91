/*
 * Runs a general settings screen that binds switches to integer flags kept through
 * SharePreferencesUtils and opens system settings pages from clickable rows. onCreate reads each
 * flag, sets the matching switch, and only then attaches its listener, so setting the initial
 * state never runs the change handlers. The shortcuts switch works with setupShortcuts and
 * removeShortcuts, which share the shortcut ids "1", "2" and "3" built by addSign, addReport and
 * addScan. Row clicks go through onClick, which shows confirmation dialogs or jumps to the app
 * details page via goToSet.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用设置
 */
public class SettingGeneralActivity extends BaseActivity implements OnClickListener, Switch.OnCheckedChangeListener {

    /**
     * Kept as fields because the shortcut dialog's cancel handler must reset mOpenShortcutsSw
     * after onCreate returns.
     */
    private Switch mOpenOriginalDrawingSw, mOpenShortcutsSw;
    private LinearLayout feedback_linear, mOpenNotificationLinear, shortcuts_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        feedback_linear = (LinearLayout) findViewById(R.id.feedback_linear);
        mOpenNotificationLinear = (LinearLayout) findViewById(R.id.open_notificationlinear);

        shortcuts_linear = findViewById(R.id.shortcuts_linear);

        // The schedule flag is inverted compared with the others: a stored 0 means reminders are
        // on and 1 means off.
        Switch openScheduleSw = (Switch) findViewById(R.id.open_schedule_sw);
        /***开启日程通知***/
        if (SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "open_Schedule") == 0) {
            openScheduleSw.setChecked(true);
        } else {
            openScheduleSw.setChecked(false);
        }
        openScheduleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "open_Schedule", 0);
                    // Turning reminders on only stores the flag and sends the "CloudCubic.notify"
                    // broadcast; whatever receives it does the rescheduling.
                    BRConstants.sendBroadcastActivity(SettingGeneralActivity.this, new String[]{"CloudCubic.notify"}); //发送广播

                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "open_Schedule", 1);
                    try {
                        // Turning reminders off deletes calendar events matched by the app name
                        // and the five bracketed reminder titles; a failure is only logged, so the
                        // flag stays 1 even if events remain.
                        String name = SettingGeneralActivity.this.getResources().getString(R.string.activity_name);
                        CalendarSchedule calendarSchedule = new CalendarSchedule();
                        String[] eventTitle = new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"};
                        calendarSchedule.deleteCalendarEvent(SettingGeneralActivity.this, name, eventTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MainActivity", "获取应用名称失败" + e.toString());
                    }
                }
            }

        });

        //是否上传原图
        mOpenOriginalDrawingSw = (Switch) findViewById(R.id.open_original_drawing_sw);
        // noCompressUpload is 1 when original images should be uploaded; any other stored value
        // shows the switch off.
        if (SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload") == 1) {
            mOpenOriginalDrawingSw.setChecked(true);
        } else {
            mOpenOriginalDrawingSw.setChecked(false);
        }
        //开启照片原图开关
        mOpenOriginalDrawingSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload", 0);
                }
            }
        });

        // openShortcuts is 1 only after setupShortcuts has run on Android 8.0 or later.
        mOpenShortcutsSw = findViewById(R.id.open_shortcuts_sw);
        if (SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "openShortcuts") == 1) {
            mOpenShortcutsSw.setChecked(true);
        } else {
            mOpenShortcutsSw.setChecked(false);
        }
        //设置快捷方式
        mOpenShortcutsSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The dialog warns that shortcuts are turned off again when the account logs
                    // out.
                    new AlertDialog(SettingGeneralActivity.this).builder()
                            .setMsg("帐号退出后将默认关闭，需重新手动打开，是否开启？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Below Android 8.0 setupShortcuts does nothing, so the switch
                                    // stays on while the stored flag stays unchanged.
                                    setupShortcuts();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking here fires this listener again with false, so
                            // removeShortcuts runs and writes openShortcuts back to 0.
                            mOpenShortcutsSw.setChecked(false);
                        }
                    }).show();

                } else {
                    removeShortcuts();
                }
            }
        });

        // Pack types above 1 hide the original-image upload row.
        if (ProjectDisUtils.getAppPackType() > 1) {
            findViewById(R.id.upload_linear).setVisibility(View.GONE);
        }

        feedback_linear.setOnClickListener(this);
        mOpenNotificationLinear.setOnClickListener(this);
        findViewById(R.id.open_clear_data_linear).setOnClickListener(this);
        findViewById(R.id.keyboard_linear).setOnClickListener(this);

        // The shortcuts row is shown only on Android 8.0 or later and only when
        // permission_params_nb is 1; dynamic shortcuts need API 26.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    shortcuts_linear.setVisibility(View.VISIBLE);
                } else {
                    shortcuts_linear.setVisibility(View.GONE);
                }
            } else {
                shortcuts_linear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout for this screen; the row and switch ids looked up in onCreate must
        // exist in it.
        setContentView(R.layout.mine_setting_general_main);
    }

    @Override
    protected String setTitleString() {
        return "通用设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        // Both network callbacks only hide the loading dialog; this screen makes no use of the
        // result or flag.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Despite its id, this row checks the permission to install apps from unknown sources;
            // below Android 8.0 a click does nothing.
            case R.id.feedback_linear:// 安装未知来源应用的权限
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // When the permission is missing, a dialog asks the user to open the
                        // system page; otherwise a toast says it is already granted.
                        boolean canInstallApk = isHasInstallPermissionWithO(SettingGeneralActivity.this);
                        if (!canInstallApk) {
                            new AlertDialog(SettingGeneralActivity.this).builder()
                                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("前往设置找到[" + getResources().getString(R.string.activity_name) + "]并开启")
                                    .setCancelable(false)
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Repeats the version check so the API 26 call stays
                                            // guarded inside the nested listener.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                //请求安装未知应用来源的权限
                                                startInstallPermissionSettingActivity(SettingGeneralActivity.this);
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showShortCenterToast(this, "应用已获取权限");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The notification row only confirms first; the user then enables lock-screen
            // notifications from the app details page.
            case R.id.open_notificationlinear:// 开启通知
                new AlertDialog(SettingGeneralActivity.this).builder()
                        .setTitle("确定将打开应用信息，选中通知项打开锁屏通知即可")
                        .setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToSet();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // Opens the keyboard input-mode chooser.
            case R.id.keyboard_linear:
                choseSingleData(this);
                break;
            // Clearing the cache is left to the system app details page; no data is deleted here.
            case R.id.open_clear_data_linear:// 清除缓存
                goToSet();
                break;
        }
    }


    /**
     * Shows a single-choice dialog and writes InputType as the index plus one, so pinyin stores 1
     * and handwriting stores 2.
     */
    private void choseSingleData(Context mContext) {
        // A one-element array lets the inner listeners update the chosen index; -1 means nothing
        // has been picked yet.
        final int[] whichPosition = {-1};
        final String[] items = new String[]{"拼音输入", "手写输入"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle("请正确选择当前软键盘使用的方式")
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                        // The choice is saved as soon as an item is tapped, before confirmation,
                        // and cancelling does not undo it.
                        SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "InputType", whichPosition[0] + 1);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming with no item picked shows a toast and opens a new copy of the
                        // dialog, which again starts with nothing checked.
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(SettingGeneralActivity.this, "请选择方式");
                            choseSingleData(SettingGeneralActivity.this);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", null);
        // Not cancelable, so the dialog can be closed only with its buttons.
        android.support.v7.app.AlertDialog dialog = builder.setCancelable(false).create();
        dialog.show();
    }

    /**
     * Opens this app's system details page in a new task; the two branches cover API 9 and above
     * and API 8 and below, so every SDK level gets a target.
     */
    private void goToSet() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

            // The package: URI built from getPackageName tells the settings page which app to
            // show.
            intent.setData(Uri.fromParts("package", getPackageName(),
                    null));

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            // Older systems are reached through the InstalledAppDetails component, which takes the
            // package name as an extra.
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SharedPreferences perferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            Editor edit = perferences.edit();
            edit.putString("location_state", "true");
            // commit writes synchronously, so the state is on disk before the service is started
            // or stopped.
            edit.commit();
            Intent intent = new Intent(this, SendLocationService.class);
            startService(intent);
        } else {
            SharedPreferences perferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            Editor edit = perferences.edit();
            edit.putString("location_state", "false");
            edit.commit();
            Intent intent = new Intent(this, SendLocationService.class);
            stopService(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        boolean b = false;
        try {
            b = context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * android 8.0 安装应用的权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 开启快捷方式
     */
    private void setupShortcuts() {
        // setDynamicShortcuts replaces every existing dynamic shortcut with the three built here;
        // the flag is written only after the call succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> infos = new ArrayList<>();
            // The builders return null below API 26, but this call is reached only inside the same
            // version check.
            infos.add(addSign());
            infos.add(addReport());
            infos.add(addScan());
            mShortcutManager.setDynamicShortcuts(infos);
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 1);
        }
    }

    /**
     * 删除快捷方式
     */
    private void removeShortcuts() {
        // Every pinned shortcut of the app is disabled, and a tap on one shows the "暂无" message;
        // then dynamic ids "1" to "3" are removed and the flag is set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> infos = mShortcutManager.getPinnedShortcuts();
            for (ShortcutInfo info : infos) {
                mShortcutManager.disableShortcuts(Arrays.asList(info.getId()), "暂无");
            }
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("1"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("2"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("3"));
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 0);
        }
    }

    /**
     * 打卡
     */
    private ShortcutInfo addSign() {
        // Builds shortcut "1", which opens the clock-in statistics screen; the result is null
        // below Android 8.0.
        ShortcutInfo mSignShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent sign = new Intent(this, PunchTheClockStatisticsActivity.class);
            sign.setAction(Intent.ACTION_VIEW);
            mSignShortcut = new ShortcutInfo.Builder(this, "1")
                    .setShortLabel("签到")
                    .setLongLabel("上下班打卡")
                    .setIcon(Icon.createWithResource(this, R.drawable.sign_shortcut))
                    .setIntent(sign)
                    .build();
        }
        return mSignShortcut;
    }

    /**
     * 汇报
     */
    private ShortcutInfo addReport() {
        // Builds shortcut "2", which opens the work report home screen and passes its title as the
        // "title" extra.
        ShortcutInfo mReportShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent report = new Intent(this, WorkReportHomeActivity.class);
            report.setAction(Intent.ACTION_VIEW);
            report.putExtra("title", "工作汇报");
            mReportShortcut = new ShortcutInfo.Builder(this, "2")
                    .setShortLabel("汇报")
                    .setLongLabel("工作汇报")
                    .setIcon(Icon.createWithResource(this, R.drawable.report_shortcut))
                    .setIntent(report)
                    .build();
        }
        return mReportShortcut;
    }

    /**
     * 扫码
     */
    private ShortcutInfo addScan() {
        // Builds shortcut "3"; its target is fixed when the shortcut is created, not when it is
        // tapped.
        ShortcutInfo mScanShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent scanIntent = new Intent();
            scanIntent.setAction(Intent.ACTION_VIEW);
            // Without a logged-in user the shortcut points at the login screen, and
            // Utils.loginError is set to 5 as a side effect of building it.
            if (!Utils.isUser(this)) {
                Utils.loginError = 5;
                scanIntent.setClass(this, DecorateLoginActivity.class);
            } else {
                // For a logged-in user the scanner screen gets a "data" bundle whose num is 1.
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                scanIntent.putExtra("data", bundle);
                scanIntent.setClass(this, CaptuActivity.class);
            }
            mScanShortcut = new ShortcutInfo.Builder(this, "3")
                    .setShortLabel("扫码")
                    .setLongLabel("扫一扫")
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_device_sweep))
                    .setIntent(scanIntent)
                    .build();
        }
        return mScanShortcut;
    }

}
