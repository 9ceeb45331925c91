/*
 * Runs the account cancellation screen: the user requests an SMS code for the phone number, then
 * submits the code together with a typed confirmation phrase. Clicks go through onClick, which
 * validates the inputs and sends requests through _Volley(). Replies come back to onSuccess or
 * onFailure, which are routed by request code. A successful cancellation clears stored
 * credentials, cookies, IM connection, calendar reminders and launcher shortcuts, then restarts
 * the main screen and closes this one. The flags type and isSubmit are shared between the click
 * handler and the callbacks so that each request type has at most one call in flight.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.imkit.RongIM;

import java.util.Arrays;
import java.util.List;

/**
 * 注销账号
 */
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener{
    private Button sendout_btn;//发送验证码
    private Button determine_btn;//确定
    private EditText numphone_text;//手机号码
    private EditText identcode_ed;//验证码
    private EditText input_confirm_ed;//注销确认
    /**
     * True while a cancellation request may be sent. onClick clears it when the request goes out,
     * and any response sets it back, so repeated taps on the confirm button send one request at a
     * time.
     */
    private Boolean type = true;
    /**
     * True while an SMS code request is outstanding. It is cleared only by that request's success
     * or failure callback, so the send button ignores taps until the server answers.
     */
    private boolean isSubmit;
    /**
     * Request code that tags the SMS code request, so onSuccess and onFailure can tell its reply
     * apart from the 355 and 20872 replies.
     */
    private final int GET_CODE = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        getIntent().getBundleExtra("data");
        sendout_btn = (Button) findViewById(R.id.sendout_btn);
        determine_btn = (Button) findViewById(R.id.determine_btn);
        numphone_text = (EditText) findViewById(R.id.numphone_text);
        identcode_ed = (EditText) findViewById(R.id.identcode_ed);
        input_confirm_ed = (EditText) findViewById(R.id.input_confirm_ed);
        sendout_btn.setOnClickListener(this);
        determine_btn.setOnClickListener(this);

        // Shown once when the screen opens, as a reminder of the exact confirmation phrase. The
        // button has an empty handler, so it only closes the dialog, and setCancelable(false)
        // means that button is the only way to close it.
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsgContentHtml("请正确输入\"<font color='#FF3D3E'>我要注销账号</font>\"")
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_cancel_account_main);
    }

    @Override
    protected String setTitleString() {
        return "注销帐号";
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
        // The loading dialog is hidden before dispatching, whichever request code arrived.
        setLoadingDiaLog(false);
        if (code == 355) {
            // A 355 reply only fills the phone number field through Bind.
            Bind(result);
        }else if (code == 20872) {
            // Reset before the status check, so a rejected cancellation can be submitted again.
            type = true;
            if (Utils.jsonIsTrue(result).getIntValue("status") == 200) {

                // Stored username, password and token are blanked. commit() writes synchronously,
                // so they are already empty when the main screen is restarted below.
                SharedPreferences perferences = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = perferences.edit();//获取编辑器
                edit.putString("username", "");
                edit.putString("userpwd", "");
                edit.putString("token", "");
                edit.commit();

                // Both cookie stores are blanked as well, so the restarted app starts with no
                // session from this account.
                SharedPreferences cookie = getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
                SharedPreferences.Editor note = cookie.edit();//获取编辑器
                note.putString("cookies", "");
                note.commit();

                SharedPreferences incidental = getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE);
                SharedPreferences.Editor noteCookie = incidental.edit();//获取编辑器
                noteCookie.putString("cookies_incidental", "");
                noteCookie.putString("cookies_incidental1", "");
                noteCookie.commit();

                SharePreferencesUtils.setBasePreferencesStr(this,"permission_params_ex_companyname","");
                SharePreferencesUtils.setBasePreferencesInteger(this,"haiErIdentity",0);
                RongIM.getInstance().disconnect(true);
                // The calendar reminder cleanup is wrapped so that a failure only logs and does
                // not stop the rest of the logout.
                try {
                    String appTitle = getResources().getString(R.string.activity_name);
                    new CalendarSchedule().deleteCalendarEvent(this,appTitle,new String[]{"[打卡提醒]","[汇报提醒]","[日报提醒]","[周报提醒]","[月报提醒]"});
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MainActivity", "获取应用名称失败" + e.toString());
                }
                //清空快捷方式
                removeShortcuts();
                // The server's msg is shown as a toast because this activity finishes right after.
                ToastUtils.showShortCenterToast(this,Utils.jsonIsTrue(result).getString("msg"));

                // Pack types 2, 3 and 4 (and any value up to 4 other than 1) drop MainActivity
                // from the activity stack and reset the two home flags to 1. Type 1 or anything
                // above 4, for example 5, drops DecorationMainActivity instead. Both branches then
                // restart the main screen through ProjectDisUtils.
                if (ProjectDisUtils.getAppPackType() != 1 && ProjectDisUtils.getAppPackType() <= 4) {
                    SysApplication.getInstance().removeActivity(MainActivity.class);
                    ProjectDisUtils.startIntentMainInit(this);

                    Utils.MAIN_HOME = 1;
                    Utils.MAIN_USER = 1;
                } else {
                    SysApplication.getInstance().removeActivity(DecorationMainActivity.class);
                    ProjectDisUtils.startIntentMainInit(this);
                }
                // Zero animations avoid a visible transition between this screen closing and the
                // restarted main screen.
                overridePendingTransition(0,0);
                finish();

            } else {
                DialogBox.alert(this, Utils.jsonIsTrue(result).getString("msg"));
            }
        }else if (code == GET_CODE) {
            // Both flags are reset so the user can ask for a new code and submit again, whatever
            // the SMS reply's status.
            isSubmit = false;
            type = true;
            DialogBox.alert(this,Utils.jsonIsTrue(result).getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Set for every request code, so a network failure never leaves the confirm button
        // blocked.
        type = true;
        setLoadingDiaLog(false);
        if (code == 355) {
            Config.setRequestFailure(this,obj);
        }else if(code == 20872){
            Config.setRequestFailure(this,obj);
        }else if (code == GET_CODE) {
            isSubmit = false;
            Config.setRequestFailure(this,obj);
        }
    }

    /**
     * Handles a 355 reply: on status 200 the "mobile" field is shown in the phone number box,
     * otherwise the server's msg is shown in an alert.
     */
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            String mobile = jsonobj.getString("mobile");
            numphone_text.setText("" + mobile);
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    /**
     * Only acts on API 26 and above, where ShortcutManager exists; on older devices nothing is
     * removed and the "openShortcuts" preference is left unchanged.
     */
    private void removeShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> infos = mShortcutManager.getPinnedShortcuts();
            // Pinned shortcuts cannot be removed by the app, so each one is disabled with a
            // message shown when it is tapped.
            for(ShortcutInfo info : infos){
                mShortcutManager.disableShortcuts(Arrays.asList(info.getId()),
                        (CharSequence)"暂无");
            }
            // Dynamic shortcuts are removed by the fixed ids "1", "2" and "3". The preference is
            // then set to 0 to record that shortcuts are off.
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("1"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("2"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("3"));
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn://返回
                finish();
                break;
            case R.id.determine_btn://提交
                // Checks run in order and the first failure shows an alert and stops. The order
                // is: phone not empty, phone equal to the logged-in username, code exactly 6
                // characters, confirmation not empty, confirmation matching.
                if (numphone_text.length() == 0){
                    DialogBox.alert(this, "手机号码不能为空");
                    break;
                }
                if (!numphone_text.getText().toString().equals(Utils.getUsername(this))){
                    DialogBox.alert(this, "不能注销非当前登录帐号");
                    break;
                }
                if (identcode_ed.length() == 0 ) {
                    DialogBox.alert(this, "验证码不能为空");
                    break;
                } else if (identcode_ed.length() != 6) {
                    DialogBox.alert(this, "验证码格式不正确");
                    break;
                }
                if (input_confirm_ed.length() == 0){
                    DialogBox.alert(this, "注销确认不能为空");
                    break;
                }
                // Either the simplified or the traditional character form of the phrase is
                // accepted. Any other text re-shows the reminder dialog.
                if (!input_confirm_ed.getText().toString().equals("我要注销账号") && !input_confirm_ed.getText().toString().equals("我要註銷帳號")){
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsgHtml("请正确输入\"<font color='#1F79FF' size='16'>我要注销账号</font>\"")
                            .setCancelable(false)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                    break;
                }
                if (type) {
                    type = false;
                    setLoadingDiaLog(true);
                    // Only the code goes in the query; the account is the logged-in one, already
                    // matched against the phone field above.
                    _Volley().SUBMITCODE_GET("/mobileHandle/users/UsersInfo.ashx?action=cancelphone&mobilecode=" + identcode_ed.getText().toString(), 20872, this);
                }
                break;
            case R.id.sendout_btn:
                if (!isSubmit){
                    isSubmit = true;
                    // The number is sent exactly as typed; this path does not validate it.
                    _Volley().GETCODE_GET("/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + numphone_text.getText().toString(), GET_CODE, this);
                }
                break;
        }
    }
}
