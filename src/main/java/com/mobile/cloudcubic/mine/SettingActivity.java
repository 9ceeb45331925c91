/*
 * Builds the account settings screen and handles each of its actions. onCreate restores three
 * switches from stored preferences, wires every row to onClick, and sends a version request (code
 * 355). The reply to that request, and to every other request, returns through onSuccess or
 * onFailure, which branch on the request code: 5717 tests the connection, 339 follows logout, 5682
 * loads the leave-company approval setup, and 20872 submits the separation. The leave-company
 * dialog built from the 5682 reply stores its rows and flow values in fields. onClick,
 * onActivityResult and the date picker then read and update those fields until the user confirms.
 * Turning the shortcuts switch on or off, and logging out, all go through setupShortcuts and
 * removeShortcuts, which keep the "openShortcuts" preference in step with the system.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.basedata.UpdateManager;
import com.mobile.cloudcubic.clearcache.ClearUtils;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.mine.utils.DataCleanManager;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    /**
     * Row containers whose clicks go to this activity's onClick. The registration, about and
     * quit-company rows can be hidden in onCreate, depending on the pack type or a stored
     * preference.
     */
    private LinearLayout versionupdate_linear, function_linear, pushnotify_linear, feedback_linear, about_linear,
            clearcache_linear, esc_linear, registration_linear, mUpImagesLinear, mOpenNotificationLinear;
    /**
     * cachenumber_tx shows the computed cache size. verchecknumber_tx shows the version status,
     * and onClick also reads its exact text to decide whether an update check runs.
     */
    private TextView cachenumber_tx, verchecknumber_tx;
    /**
     * Installed version code, read once in onCreate. If the package lookup fails it stays 0, so
     * any positive server code then counts as newer.
     */
    private int versionCode;
    /**
     * Each switch is restored from storage before its listener is attached, so restoring the state
     * does not fire the listener.
     */
    private Switch mOpenLocationSw, mOpenOriginalDrawingSw, mOpenShortcutsSw;//定位、原图上传、快捷方式切换按钮
    /**
     * Created in onCreate and used only by the version row to run the update check.
     */
    private UpdateManager verManager;
    /**
     * Label of the logout row; it is renamed for pack type 11, and the logout dialog text in
     * onClick uses the same check.
     */
    private TextView escTx;

    /**
     * Looks up every row and switch, restores saved state, starts the version request and attaches
     * click listeners. Listeners are attached only after the initial state is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        //当前版本
        verchecknumber_tx = (TextView) findViewById(R.id.verchecknumber_tx);
        //缓存大小
        cachenumber_tx = (TextView) findViewById(R.id.cachenumber_tx);
        //版本更新
        versionupdate_linear = (LinearLayout) findViewById(R.id.versionupdate_linear);
        //历史功能更新
        function_linear = (LinearLayout) findViewById(R.id.function_linear);
        //推送
        pushnotify_linear = (LinearLayout) findViewById(R.id.pushnotify_linear);
        //反馈
        feedback_linear = (LinearLayout) findViewById(R.id.feedback_linear);
        //注册协议
        registration_linear = (LinearLayout) findViewById(R.id.registration_linear);
        // Pack type 6 hides the registration agreement row, but its click listener is still
        // attached further down.
        if (ProjectDisUtils.getAppPackType() == 6) {
            registration_linear.setVisibility(View.GONE);
        }
        //关于我们
        about_linear = (LinearLayout) findViewById(R.id.about_linear);
        //上传图片
        mUpImagesLinear = (LinearLayout) findViewById(R.id.upimages_linear);
        //开启通知
        mOpenNotificationLinear = (LinearLayout) findViewById(R.id.open_notificationlinear);
        //清除缓存
        clearcache_linear = (LinearLayout) findViewById(R.id.clearcache_linear);
        //退出当前账号
        esc_linear = (LinearLayout) findViewById(R.id.esc_linear);
        escTx = (TextView) findViewById(R.id.esc_tx);
        // For pack type 11 the logout row reads as account cancellation; the confirmation sheet in
        // onClick changes its wording for the same type.
        if (ProjectDisUtils.getAppPackType() == 11) {
            escTx.setText("注销");
        }
        // Pack type 16 relabels the push row. getTextView comes from the base activity.
        if (ProjectDisUtils.getAppPackType() == 16) {
            TextView tx = getTextView(R.id.push_tx);
            tx.setText("消息通知");
        }
        //是否开启后台获取定位
        mOpenLocationSw = (Switch) findViewById(R.id.open_location_sw);
        // The location flag is stored as the string "true" or "false" in the "Cloudcubic_Location"
        // file. A missing key yields "", which, like any other value besides "true", shows the
        // switch off.
        SharedPreferences savesharedf = getSharedPreferences("Cloudcubic_Location",
                Context.MODE_PRIVATE);
        String suserDName = savesharedf.getString("location_state", "");
        if (suserDName.equals("true")) {
            mOpenLocationSw.setChecked(true);
        } else {
            mOpenLocationSw.setChecked(false);
        }
        // Attached after setChecked, so restoring the saved state does not start or stop the
        // location service on every screen open.
        mOpenLocationSw.setOnCheckedChangeListener(this);


        //是否开启获取原图上传
        mOpenOriginalDrawingSw = (Switch) findViewById(R.id.open_original_drawing_sw);
        // "noCompressUpload" equal to 1 means original images are uploaded uncompressed; any other
        // stored value, including an absent one read as something other than 1, shows the switch
        // off.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "noCompressUpload") == 1) {
            mOpenOriginalDrawingSw.setChecked(true);
        } else {
            mOpenOriginalDrawingSw.setChecked(false);
        }
        // Each toggle writes 1 or 0 at once, with no confirmation.
        mOpenOriginalDrawingSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "noCompressUpload", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "noCompressUpload", 0);

                }
            }
        });

        //是否开启快捷方式
        mOpenShortcutsSw = (Switch) findViewById(R.id.open_shortcuts_sw);
        // "openShortcuts" is written only by setupShortcuts and removeShortcuts, and only on API
        // 26 and above.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "openShortcuts") == 1) {
            mOpenShortcutsSw.setChecked(true);
        } else {
            mOpenShortcutsSw.setChecked(false);
        }
        // Switching on does not create the shortcuts until the dialog is confirmed. Cancel sets
        // the switch back to off, which runs this listener again with false and so calls
        // removeShortcuts.
        mOpenShortcutsSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The warning matches the logout path in onClick, which calls removeShortcuts
                    // and resets the flag to 0.
                    new AlertDialog(SettingActivity.this).builder().setMsg("帐号退出后将默认关闭，需重新手动打开，是否开启？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setupShortcuts();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOpenShortcutsSw.setChecked(false);
                        }
                    }).show();
                } else {
                    removeShortcuts();
                }
            }
        });


        // Holds the update helper for later use; constructing it here does not start a check.
        verManager = new UpdateManager(this);
        //缓存大小
        try {
            // If measuring the cache fails, the text view keeps its layout default and the screen
            // still loads.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            cachenumber_tx.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looks the version code up under the package name from ProjectDisUtils; the build from
        // that name is what gets compared against the server's code.
        try {
            versionCode = this.getPackageManager().getPackageInfo(
                    ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // Pack type 0 sends a plain GET. Every other type hides the about row and POSTs the update
        // parameters from ProjectDisUtils. Both use code 355, which matches none of the special
        // branches in onSuccess, so the reply reaches the version-comparison branch.
        if (ProjectDisUtils.getAppPackType() == 0) {
            _Volley().volleyStringRequest_GET("http://m.server.example/mobileHandle/users/version.ashx", 355, this);
        } else {
            about_linear.setVisibility(View.GONE);
            _Volley().volleyRequest_POST("http://m.server.example/mobileHandle/users/version.ashx", 355, ProjectDisUtils.getUpdateUrl(), this);
        }


        //版本更新设置监听
        versionupdate_linear.setOnClickListener(this);
        //历史功能更新
        function_linear.setOnClickListener(this);
        //反馈设置监听
        feedback_linear.setOnClickListener(this);
        //推送设置监听
        pushnotify_linear.setOnClickListener(this);
        //注册协议设置监听
        registration_linear.setOnClickListener(this);
        //隐私协议设置监听
        findViewById(R.id.privacy_policy_linear).setOnClickListener(this);
        //网络检测设置监听
        findViewById(R.id.network_detection_linear).setOnClickListener(this);
        //通用设置监听
        findViewById(R.id.general_setting_linear).setOnClickListener(this);
        //关于我们设置监听
        about_linear.setOnClickListener(this);
        //上传图片
        mUpImagesLinear.setOnClickListener(this);
        //开启通知
        mOpenNotificationLinear.setOnClickListener(this);
        //前往设置清除数据
        findViewById(R.id.open_clear_data_linear).setOnClickListener(this);
        //清楚缓存设置监听
        clearcache_linear.setOnClickListener(this);
        //退出当前账号设置监听
        esc_linear.setOnClickListener(this);
        //退出企业
        findViewById(R.id.esc_company_linear).setOnClickListener(this);
        // A stored "isShowLZ" of 0 hides the quit-company row; the listener attached just above
        // stays in place.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "isShowLZ") == 0) {
            findViewById(R.id.esc_company_linear).setVisibility(View.GONE);
        }
        //注销账号
        findViewById(R.id.cancel_account_linear).setOnClickListener(this);
    }

    /**
     * Hook from BaseActivity that supplies the layout that onCreate's findViewById calls search.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_setting_main);
    }

    /**
     * Screen title shown by the base activity's title bar.
     */
    @Override
    protected String setTitleString() {
        return "设置";
    }

    /**
     * The back button simply closes this screen.
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }


    /**
     * The base class's right-hand title action is left unused on this screen.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Single callback for every request this screen sends, routed by request code. Any code not
     * listed explicitly, such as the 355 version check, is treated as a version reply.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Clears the loading dialog for every reply before branching, including the one shown by
        // the quit and network-check actions.
        setLoadingDiaLog(false);
        // Connection check: any successful reply counts as reachable, and the method returns
        // before the body is parsed as JSON.
        if (requestCode == 5717) {
            ToastUtils.showShortCenterToast(SettingActivity.this, R.mipmap.icon_prompt_one_nor, "应用连接服务器环境正常");
            return;
        }
        // Parsed once here and used by the 339 branch and the version branches. The 5682 and 20872
        // branches parse the result again themselves.
        JSONObject josnobj = Utils.jsonIsTrue(result);
        // Logout reply: whatever the status, the main screen is restarted and this activity
        // finishes, so logout completes once a reply arrives.
        if (requestCode == 339) {
            if (josnobj.getIntValue("status") == 200) {
                // 取出所有模板
                String object = josnobj.getString("data");
                JSONObject objectemp = JSON.parseObject(object);
                String temp_rows = objectemp.getString("rows");
                JSONArray temp_object = JSON.parseArray(temp_rows);
                if (temp_object != null) {
                    // 遍历模板数据
                    for (int i = 0; i < temp_object.size(); i++) {
                        JSONObject temp_item = JSON.parseObject(temp_object.get(i).toString());
                    }
                }
            }
            // Pack types up to 4 other than 1 drop MainActivity and reset the MAIN_HOME and
            // MAIN_USER tabs to 1. Type 1 and types above 4 drop DecorationMainActivity instead,
            // and both paths then start the main screen again.
            if (ProjectDisUtils.getAppPackType() != 1 && ProjectDisUtils.getAppPackType() <= 4) {
                SysApplication.getInstance().removeActivity(MainActivity.class);
                ProjectDisUtils.startIntentMainInit(this);
                Utils.MAIN_HOME = 1;
                Utils.MAIN_USER = 1;
            } else {
                SysApplication.getInstance().removeActivity(DecorationMainActivity.class);
                ProjectDisUtils.startIntentMainInit(this);
            }
            // Passing 0, 0 removes the transition animation, so the restart does not show a
            // visible swap.
            overridePendingTransition(0, 0);
            finish();
        } else if (requestCode == 5682) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // These three values go into fields because the dialog's confirm button and
                // onActivityResult read them later. The picker result can overwrite processId and
                // isRangePerson.
                isChoseFlow = data.getIntValue("isEnable");
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                // The row ids 3582925 and 57326814 are the ids that onClick switches on.
                // getChoiceGroup makes this activity each row's click listener, so a tap opens the
                // date picker or the process picker.
                quitLayout = getChoiceGroup(this, 3582925, quitDateTextId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.mipmap.icon_all_more), "离职日期", "请选择离职日期");
                quitLayout.setBackgroundResource(0);
                approveLayout = getChoiceGroup(this, 57326814, approveTextId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.mipmap.icon_all_more), "审批流程", "请选择审批流程");
                approveLayout.setBackgroundResource(0);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(quitLayout);
                // With isEnable equal to 1, a 12dp spacer and the process row showing the server's
                // workFlowName are added. Otherwise only the date row appears, although processId
                // from the reply is still sent.
                if (isChoseFlow == 1) {
                    TextView textView = approveLayout.findViewById(approveTextId);
                    textView.setText(data.getString("workFlowName"));
                    layout.addView(getLinesView(this, 12));
                    layout.addView(approveLayout);
                }
                new AlertDialog(this).builder().setTitle("离职审批流程").setCancelable(false).setMsg("").setView(layout)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends whatever text the date row shows as lzdate, together with
                                // the current processId.
                                TextView textView = quitLayout.findViewById(quitDateTextId);
                                // When isRangePerson is 1 the same separation URL is handed to the
                                // reviewer selector to pick approvers first; otherwise it is sent
                                // at once. Either way the reply comes back under code 20872.
                                if (isRangePerson == 1) {
                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(SettingActivity.this, getLoadingDialog(), 0, processId, 32).getView("/mobileHandle/users/UsersInfo.ashx?action=separation&lzdate=" + textView.getText().toString() + "&flowId=" + processId, new HashMap<>(), 20872);
                                } else {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=separation&lzdate=" + textView.getText().toString() + "&flowId=" + processId, 20872, SettingActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        } else if (josnobj.getIntValue("status") == 200) {
            // 服务器版本号
            String vcode = josnobj.getString("androidversion");
            // 版本名 字符串
            String vname = josnobj.getString("androidversionname");

            // A missing code counts as 0, which is never greater than an installed code, so the
            // screen reports it is up to date.
            if (TextUtils.isEmpty(vcode)) {
                vcode = "0";
            }
            int serviceCode = Integer.valueOf(vcode);

            // For example, a server code of 120 against an installed 118 shows "发现新版本V" plus the
            // server's name. A server code of 118 against 118 falls to the up-to-date text.
            if (serviceCode > versionCode) {
                verchecknumber_tx.setText("发现新版本V " + vname + " 点击更新");
            } else {
                try {
                    // The up-to-date text shows the installed version name. If the package lookup
                    // fails, it falls back to the server's version name.
                    verchecknumber_tx.setText("已是最新版本(V" + this.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionName + ")");
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                    verchecknumber_tx.setText("已是最新版本(V" + vname + ")");
                }
            }
        } else {
            // A non-200 version reply marks the check as failed, and this longer text still lets
            // the version row run checkUpdate.
            verchecknumber_tx.setText("已是最新版本(检测失败)");
        }
    }

    /**
     * Failure callback, routed by the same request codes as onSuccess.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // A failed connection check tells the user to clear app data through general settings.
        if (requestCode == 5717) {
            DialogBox.alert(SettingActivity.this, "应用连接服务器环境检测失败，请尝试在当前页面-通用设置-前往应用设置(存储)清楚数据");
            return;
        }
        // If the logout follow-up request fails, the main screen still restarts and this activity
        // finishes, so logout never stalls on the network.
        if (requestCode == 339) {
            if (ProjectDisUtils.getAppPackType() == 1) {
                ProjectDisUtils.startIntentMainInit(this);
            } else {
                ProjectDisUtils.startIntentMainInit(this);
                Utils.MAIN_HOME = 1;
                Utils.MAIN_USER = 1;
            }
            overridePendingTransition(0, 0);
            finish();
        } else {
            // Any other failure, including the 355 version check, sets exactly "已是最新版本". That
            // exact string is the only one that makes the version row skip checkUpdate.
            verchecknumber_tx.setText("已是最新版本");
        }
    }

    /**
     * Dispatches taps from the layout rows and from the two rows built in code for the
     * leave-company dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row id set by getChoiceGroup for the date row; the picker writes its result into the
            // text with id quitDateTextId.
            case 3582925:// 离职日期
                showDataTimeDialog(this, quitDateTextId);
                break;
            // Opens the process picker with type 41. onActivityResult accepts its answer only for
            // request 296 with result code 293.
            case 57326814: {// 选择审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("type", 41);
                startActivityForResult(intent, 296);
                break;
            }
            // A tap runs the update check unless the label is exactly the text set by onFailure.
            // The longer up-to-date texts from onSuccess still trigger the check.
            case R.id.versionupdate_linear:// 版本更新设置监听
                if (!verchecknumber_tx.getText().toString().equals("已是最新版本")) {
                    verManager.checkUpdate();
                }
                break;
            case R.id.function_linear:// 历史功能更新
                startActivity(new Intent(this, FunctionHistoryVersionActivity.class));
                break;
            // Despite the row name, this checks the permission to install unknown apps on API 26
            // and above. Below that it does nothing, and any exception is only printed.
            case R.id.feedback_linear://反馈设置监听
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasInstallPermission = isHasInstallPermissionWithO(this);
                        if (!hasInstallPermission) {
                            // With the permission missing, confirming opens the system page for
                            // that permission; with it present, a toast confirms it.
                            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("前往设置找到" + "[" + getResources().getString(R.string.activity_name) + "]并开启").setCancelable(false)
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startInstallPermissionSettingActivity(SettingActivity.this);
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showShortCenterToast(SettingActivity.this, "应用已获取权限");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.registration_linear:// 注册协议设置监听
                Intent regist = new Intent(this, RegistrationAgreementActivity.class);
                Bundle datadd = new Bundle();
                datadd.putString("title", "注册协议");
                regist.putExtra("data", datadd);
                regist.putExtra("number", 1);
                startActivity(regist);
                break;
            case R.id.privacy_policy_linear:
                Bundle policy = new Bundle();
                policy.putString("title", "隐私政策");
                startActivity(new Intent(this, RegistrationAgreementActivity.class).putExtra("data", policy).putExtra("number", 2));
                break;
            // Connectivity test: posts a client_credentials grant to an external token endpoint
            // under code 5717. Only success or failure of the call is judged, not its content.
            case R.id.network_detection_linear:
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("grant_type", "client_credentials");
                _Volley().volleyRequest_Check_POST("https://aip.baidubce.com/oauth/2.0/token", 5717, map, this);
                break;
            case R.id.general_setting_linear://通用设置监听
                startActivity(new Intent(this, SettingGeneralActivity.class));
                break;
            case R.id.pushnotify_linear://推送设置监听
                startActivity(new Intent(this, PushNotifyActivity.class));
                break;
            case R.id.upimages_linear://上传图片
                startActivity(new Intent(this, UploadPicsActivity.class));
                break;
            case R.id.open_notificationlinear://开启通知
                // Explains where to enable lock-screen notifications, then opens the app details
                // page through goToSet.
                new AlertDialog(this).builder().setTitle("确定将打开应用信息，选中通知项打开锁屏通知即可").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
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
            // Opens the app details page directly, where the user can clear stored data.
            case R.id.open_clear_data_linear:
                goToSet();
                break;
            case R.id.clearcache_linear://清楚缓存设置监听
                // After confirmation, clears the two cache subfolders and everything
                // DataCleanManager handles, then shows the new cache size.
                new AlertDialog(SettingActivity.this).builder().setTitle("确定要清理缓存文件？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String cacheDir;
                            // Uses the external cache directory when external storage is mounted
                            // or not removable; otherwise it uses the internal cache.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !ClearUtils.isExternalStorageRemovable()) {
                                cacheDir = ClearUtils.getExternalCacheDir(SettingActivity.this).getPath();
                            } else {
                                cacheDir = getCacheDir().getPath();
                            }
                            // Empties the "http" and "uil-images" folders before the general
                            // clear. The inner try keeps a size-measurement failure from reporting
                            // the clearing itself as failed.
                            File file = new File(cacheDir + File.separator + "http");
                            deleteFilesByDirectory(file);

                            File file1 = new File(cacheDir + File.separator + "uil-images");
                            deleteFilesByDirectory(file1);
                            DataCleanManager.clearAllCache(SettingActivity.this);
                            try {
                                String totalCacheSize = DataCleanManager
                                        .getTotalCacheSize(SettingActivity.this);
                                cachenumber_tx.setText(totalCacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.about_linear://关于我们设置监听
                Intent about = new Intent(this, AboutUsActivity.class);
                startActivity(about);
                break;
            // Leads to a confirmation and then the 5682 request in escCompany.
            case R.id.esc_company_linear:
                escCompany();
                break;
            // Account cancellation has its own screen; nothing is cleared here.
            case R.id.cancel_account_linear:
                startActivity(new Intent(this, CancelAccountActivity.class));
                break;
            // Logout or, for pack type 11, cancellation, confirmed from a red action sheet that
            // cannot be dismissed by an outside tap.
            case R.id.esc_linear://退出当前账号设置监听
                String tips = "确定要退出当前账号吗？";
                String btnStr = "退出";
                if (ProjectDisUtils.getAppPackType() == 11) {
                    tips = "确定要注销当前账号吗？";
                    btnStr = "注销";
                }
                new ActionSheetDialog(this).builder().setTitle(tips).setCancelable(false).setCanceledOnTouchOutside(false).
                        addSheetItem(btnStr, SheetItemColor.Red, new OnSheetItemClickListener() {
                            // The follow-up 339 request is sent first; its reply or failure
                            // restarts the main screen and finishes this activity. The rest of
                            // this handler blanks the stored identity right away.
                            @Override
                            public void onClick(int which) {
                                /** 获取模板 */
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/androidProcessTemp.ashx?action=list", 339, SettingActivity.this);
                                // Overwrites the user name, password, tokens and uid with empty
                                // strings instead of removing them. commit writes synchronously.
                                SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                                Editor edit = perferences.edit();
                                edit.putString("username", "");
                                edit.putString("erpusername", "");
                                edit.putString("userpwd", "");
                                edit.putString("token", "");
                                edit.putString("ipmobiletoken", "");
                                edit.putString("uid", "");
                                edit.commit();
                                // cookies清空
                                Editor note = getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE).edit();
                                // Both cookie stores are emptied so later requests carry no
                                // session.
                                note.putString("cookies", "");
                                note.commit();
                                // cookies清空
                                Editor noteCookie = getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE).edit();
                                noteCookie.putString("cookies_incidental", "");
                                noteCookie.putString("cookies_incidental1", "");
                                noteCookie.commit();
                                // Clears the stored company name and resets "haiErIdentity" to 0.
                                SharePreferencesUtils.setBasePreferencesStr(SettingActivity.this, "permission_params_ex_companyname", "");
                                SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "haiErIdentity", 0);

                                // Disconnects the IM client with true passed.
                                RongIM.getInstance().disconnect(true);
                                // Deletes calendar events that carry the app name and the five
                                // reminder titles. A failure here is logged and does not stop the
                                // logout.
                                try {
                                    String appTitle = getResources().getString(R.string.activity_name);
                                    CalendarSchedule schedule = new CalendarSchedule();
                                    String[] titles = new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"};
                                    schedule.deleteCalendarEvent(SettingActivity.this, appTitle, titles);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("MainActivity", "获取应用名称失败" + e.toString());
                                }
                                // Logout always turns shortcuts off, as the shortcuts switch
                                // warning says.
                                removeShortcuts();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    // 删除文件夹中的全部文件
    private void deleteFilesByDirectory(File directory) {
        // Deletes only the folder's direct entries. A subfolder is removed only if it is already
        // empty, since File.delete fails on a non-empty directory, and failures are ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 跳转到应用详情设置页
     */
    private void goToSet() {
        // NEW_TASK lets the settings page open as its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On Gingerbread and later it opens the app details page by action and package URI. The
        // second branch, for Froyo and earlier, names the settings component directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Location switch: stores the choice as a string, in the same form onCreate reads, and starts
     * or stops the background location service to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is saved before the service starts, so even if startService throws and is
        // caught, the switch still shows on the next visit.
        if (isChecked) {
            SharedPreferences perferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            Editor edit = perferences.edit();
            edit.putString("location_state", "true");
            edit.commit();
            // 启动服务 后台获取地址
            try {
                startService(new Intent(SettingActivity.this, SendLocationService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Turning off saves "false" and stops the service; stopping a service that is not
            // running has no effect.
            SharedPreferences perferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            Editor edit = perferences.edit();
            edit.putString("location_state", "false");
            edit.commit();
            // 停止服务 后台获取地址
            stopService(new Intent(SettingActivity.this, SendLocationService.class));
        }
    }

    /**
     * 判读是否安装未知来源权限,用以适配8.0系统直接安装应用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context, or any exception from the package manager, is reported as no permission.
        if (context == null) {
            return false;
        }
        try {
            boolean canRequestPackageInstalls = context.getPackageManager().canRequestPackageInstalls();
            return canRequestPackageInstalls;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开启安装未知来源权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        // The context is cast to Activity, so callers must pass an Activity; onClick passes this
        // screen.
        if (context == null) {
            return;
        }
        // Opens the system page where this app can be allowed to install unknown apps, with
        // request code 0, which onActivityResult ignores.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * On API 26 and above, replaces all dynamic shortcuts with sign-in, report and scan (ids "1",
     * "2", "3") and stores the flag as 1. Below 26 nothing happens, so the flag is not saved.
     */
    private void setupShortcuts() {
//判读系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获得ShortcutManager对象
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            //创建快捷方式的具体操作
            List<ShortcutInfo> infos = new ArrayList<>();
            infos.add(addSign());//签到
            infos.add(addReport());//汇报
            infos.add(addScan());//扫码
            mShortcutManager.setDynamicShortcuts(infos);
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 1);
        }
    }

    /**
     * Pinned shortcuts cannot be removed by the app, so each one is disabled with a message; then
     * dynamic ids 1 to 3 are removed and the flag is set to 0. Below API 26 nothing happens,
     * including the flag reset.
     */
    private void removeShortcuts() {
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
     * Sign-in shortcut with id "1", which removeShortcuts relies on. It returns null below API 26,
     * but setupShortcuts only calls it on 26 and above.
     */
    private ShortcutInfo addSign() {
        ShortcutInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //点击快捷方式后的跳转页面
            Intent intent = new Intent(this, PunchTheClockStatisticsActivity.class);
            //设置intent的行为，这里必须设置
            intent.setAction(Intent.ACTION_VIEW);
            //创建快捷方式，第二个参数是快捷方式唯一的Id
            info = new ShortcutInfo.Builder(this, "1").
                    //快捷方式的短标题
                            setShortLabel("签到")
                    //快捷方式的长标题
                    .setLongLabel("上下班打卡")
                    //设置快捷方式的图标
                    .setIcon(Icon.createWithResource(this, R.drawable.sign_shortcut))
                    //设置快捷方式的intent
                    .setIntent(intent)
                    //构建ShortcutInfo对象并返回该对象
                    .build();
        }
        return info;
    }

    /**
     * Report shortcut with id "2"; the title extra is read by the report home screen.
     */
    private ShortcutInfo addReport() {
        ShortcutInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //点击快捷方式后的跳转页面
            Intent intent = new Intent(this, WorkReportHomeActivity.class);
            //设置intent的行为，这里必须设置
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("title", "工作汇报");
            //创建快捷方式
            info = new ShortcutInfo.Builder(this, "2").
                    //快捷方式的短标题
                            setShortLabel("汇报")
                    //快捷方式的长标题
                    .setLongLabel("工作汇报")
                    //设置快捷方式的图标
                    .setIcon(Icon.createWithResource(this, R.drawable.report_shortcut))
                    //设置快捷方式的intent
                    .setIntent(intent)
                    //构建ShortcutInfo对象并返回该对象
                    .build();
        }
        return info;
    }

    /**
     * Scan shortcut with id "3". The target is fixed when the shortcut is built: logged out, it
     * opens login with loginError set to 5; logged in, it opens the scanner with num 1 in a
     * bundle.
     */
    private ShortcutInfo addScan() {
        ShortcutInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //点击快捷方式后的跳转页面
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (!Utils.isUser(this)) {
                Utils.loginError = 5;
                intent.setClass(this, DecorateLoginActivity.class);
            } else {
                Bundle data = new Bundle();
                data.putInt("num", 1);
                intent.putExtra("data", data);
                intent.setClass(this, CaptuActivity.class);
            }
            //创建快捷方式
            info = new ShortcutInfo.Builder(this, "3").
                    //快捷方式的短标题
                            setShortLabel("扫码")
                    //快捷方式的长标题
                    .setLongLabel("扫一扫")
                    //设置快捷方式的图标
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_device_sweep))
                    //设置快捷方式的intent
                    .setIntent(intent)
                    //构建ShortcutInfo对象并返回该对象
                    .build();
        }
        return info;
    }

    /**
     * After a strongly worded confirmation, requests the leave approval setup under code 5682;
     * onSuccess builds the leave dialog from the reply.
     */
    private void escCompany() {
        new AlertDialog(this).builder().setTitle("退出公司提示").setCancelable(false).setMsg("是否需要退出企业？退出后，将无法进入企业，重新进入企业需联系企业管理员。请勿轻易退出。").setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 选择离职流程
                 */
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=46", 5682, SettingActivity.this);

            }
        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    //控件id
    @IdRes
    int quitDateTextId = 10651028;
    /**
     * Fixed view ids for the value texts inside the two leave rows. The dialog's confirm button,
     * onActivityResult and the date picker find the texts by these ids.
     */
    @IdRes
    int approveTextId = 10651029;

    /**
     * 离职
     */


    private RelativeLayout quitLayout, approveLayout;//离职 //审批流程
    /**
     * Filled from the 5682 reply. isChoseFlow decides whether the process row is shown, and
     * processId and isRangePerson decide how the separation request is sent.
     */
    private int isChoseFlow, processId, isRangePerson;//是否是选择审批流程 //审批流程Id //是否是指定人

    /**
     * Handles the process picker: for request 296 with result 293, stores the chosen process and
     * its isRangePerson flag and shows its name. approveLayout exists here because the picker
     * opens only from that row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            TextView textView = approveLayout.findViewById(approveTextId);
            textView.setText(data.getStringExtra("name"));//名字
        }
    }

    /**
     * Builds one tappable row: a label with id 100000003 at 0.2 of the UI width, the value text to
     * its right at 0.6 with a framed background, and an optional 18dp icon aligned right. mContext
     * must implement OnClickListener, because it becomes the click listener.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.2d), LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6d), LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hint);
        textView.setBackgroundResource(R.drawable.shape_all_screen_button_frame);
        textView.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 12));
        layout.addView(textView, contentParams);
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 0));
        layout.setOnClickListener((OnClickListener) mContext);
        return layout;
    }

    /**
     * Empty spacer whose height is given in dp; the leave dialog uses 12 between its two rows.
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    /**
     * Sets the default locale to the resources' locale before creating the calendar. The picker
     * opens on today's date.
     */
    private void showDataTimeDialog(Activity mContext, int id) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Writes the chosen date into the text with the given id inside quitLayout. It
                // also posts "isCheckDate" plus the date on EventBus for any subscriber.
                c.set(year, monthOfYear, dayOfMonth);
                TextView tv = quitLayout.findViewById(id);
                tv.setText(DateFormat.format("yyy-MM-dd", c));
                EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        // Transparent window background so only the Holo light dialog content shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }
}
