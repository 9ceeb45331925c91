/*
 * Drives what happens after a login. loginSuccess reads the server's JSON reply and branches on
 * its status. On success it may save the session through setLoginInfoSava, which also connects
 * RongIM, then records the mobile number, sends broadcasts and hands off to loginSuccessMain.
 * loginSuccessMain resets the static flags in Utils, opens or returns to the main screen and calls
 * finishLoginActivity to close every login-flow screen. getLoginFromModel builds device details
 * for a login request, and loginInit resets the tab flags and the host before a new login.
 */
package com.mobile.cloudcubic.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.activity.DecorateHomeViewActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.login.activity.InputCodeActivity;
import com.mobile.cloudcubic.login.activity.InputCompanyInfoActivity;
import com.mobile.cloudcubic.login.activity.InputNewsPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputUserNameActivity;
import com.mobile.cloudcubic.login.activity.SelectUseAreaActivity;
import com.mobile.cloudcubic.login.activity.SelectUseIdentityActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {

    /***
     * 收集手机信息
     * @param mContext
     * @return
     */
    public static Map<String,String> getLoginFromModel(Context mContext) {
        Map<String,String> LoginMap=new HashMap<String,String>();
        String pkName=mContext.getPackageName();
        String versionName = "";
        String versionRELEASE = "";
        try {
            // If the package lookup throws, versionRELEASE is never assigned, so both strings stay
            // empty rather than only the version name.
            versionName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionRELEASE = "Android版本号："+android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fromModel="System:"+android.os.Build.BRAND+",Model:"+android.os.Build.MODEL;
        // Yields "Android:<versionName>,System:<brand>,Model:<model>" with the release label
        // appended directly, since no separator comes before versionRELEASE.
        LoginMap.put("PhoneVersion","Android:"+versionName+","+fromModel+versionRELEASE);
        // Sends the package name with its "com.mobile." prefix removed.
        LoginMap.put("packname", ProjectDisUtils.getPackName().replace("com.mobile.",""));
        return LoginMap;
    }

    /***
     * @explain 保存单点登录信息
     */
    public static void setLoginInfoSava(Context mContext,String username,String token){
        SharedPreferences perferences;
        // The same value is saved under both "erpusername" and "username".
        String erpusername=username;
        try{
            // If this preferences file cannot be opened, the app-wide context is tried with a
            // different file name. If that fails too, the method returns without saving and
            // without connecting.
            perferences=mContext.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
        }catch (Exception e){
            try {
                perferences=MyApp.getContextObject().getSharedPreferences("Cloudcubic_IPMobile", Context.MODE_PRIVATE);
            }catch (Exception ee){
                return;
            }
        }
        if(perferences!=null){
            SharedPreferences.Editor edit=perferences.edit();
            edit.putString("erpusername", erpusername);
            edit.putString("username", username);
            edit.putString("token", token);
            edit.putString("host", Utils.host);
            // commit writes synchronously, so the token and host are stored before the RongIM
            // connection below begins.
            edit.commit();

            //连接融云
            if(!Utils.getNoConnectRongHost()){
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("LoginIn",s);
                        try{
                            // Once connected, four notice messages are posted into private
                            // conversations with fixed target ids, and the first conversation is
                            // pinned. An exception stops the remaining calls without any report.
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10048", new InformationNotificationMessage("实时推送客户跟进所有动态"), "", "", null);
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10031", new InformationNotificationMessage("实时推送设计阶段项目所有动态"), "", "", null);
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10020", new InformationNotificationMessage("实时推送工程阶段项目所有动态"), "", "", null);
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "10032", new InformationNotificationMessage("快速查看每日进度计划"), "", "", null);
                            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10048", true, null);
                        }catch (Exception e){
                        }
                    }
                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode e) {
                        Log.d("LoginIn",e+"");
                    }
                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                        Log.d("LoginIn","token");
                    }
                });
            }
        }
    }

    /**
     * 登录成功后，主界面跳转
     * @param activity
     */
    public static void loginSuccessMain(Activity activity) {
        // All six tab flags are reset to 1 and loginError to 0. The open_id, access_token and
        // nick_name fields are also cleared, so nothing left over from a third-party login carries
        // into the new session.
        Utils.MAIN_HOME=1;
        Utils.MAIN_NEWS=1;
        Utils.MAIN_HION=1;
        Utils.MAIN_IM=1;
        Utils.MAIN_USER=1;
        Utils.MAIN_DIARY=1;
        Utils.loginError=0;
        Utils.open_id = "";
        Utils.access_token = "";
        Utils.nick_name = "";
        // Pack types 13, 1 and anything above 4 open the main screen fresh and close the login
        // flow. Any other value, such as 2, 3 or 4, takes the last branch.
        if(ProjectDisUtils.getAppPackType()==13){
            ProjectDisUtils.startIntentMain(activity);
            activity.overridePendingTransition(0, 0);
            activity.finish();
            LoginUtils.finishLoginActivity();
        }else if(ProjectDisUtils.getAppPackType()==1 || ProjectDisUtils.getAppPackType()>4){
            ProjectDisUtils.startIntentMain(activity);
            activity.overridePendingTransition(0, 0);
            activity.finish();
            LoginUtils.finishLoginActivity();
        }else{
            // When the New_Im flag is set, it is cleared and any existing MainActivity is removed
            // so that startIntentMain creates a new one.
            if(Utils.New_Im) {
                Utils.New_Im=false;
                SysApplication.getInstance().removeActivity(MainActivity.class);
                ProjectDisUtils.startIntentMain(activity);
                activity.overridePendingTransition(0, 0);
                activity.finish();
                LoginUtils.finishLoginActivity();
            }else{
                // Otherwise only the current screen and the login flow close, leaving whatever
                // screen lies beneath to be shown.
                activity.finish();
                activity.overridePendingTransition(0, 0);
                LoginUtils.finishLoginActivity();
            }
        }
    }

    /**
     * 处理登录结果，成功后主界面跳转
     * @param activity
     * @param json
     * @param isSavaInfo
     * @param phoneStr
     */
    public static void loginSuccess(final Activity activity,String json,int isSavaInfo, final String phoneStr) {
        JSONObject jsonObject= Utils.jsonIsTrue(json);
        // Status 501 opens a dialog that cannot be cancelled. Its negative handler does nothing,
        // and its positive button opens DecorateRegisterActivity.
        if(jsonObject.getIntValue("status")==501){
            new AlertDialog(activity).builder().setTitle("[" + activity.getResources().getString(R.string.activity_name)+"]").setMsg(jsonObject.getString("msg") + "，是否现在去注册")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, DecorateRegisterActivity.class));
                        }
                    }).show();
        }else if(jsonObject.getIntValue("status")!=200){
            ToastUtils.showShortToast(activity, jsonObject.getString("msg"));
        }else{
            // The full reply is parsed into JsonResult and its status is checked again before
            // anything is stored.
            final JsonResult result = JSON.parseObject(json, JsonResult.class);
            if(result.status==200){
                // Only an isSavaInfo value of 2 stores the session and connects RongIM. Other
                // values skip straight to saving the mobile number.
                if(isSavaInfo==2)//单点登录，网址，erp
                    setLoginInfoSava(activity,phoneStr,result.token);

                try {
                    // A failure while saving the number to file is logged and does not stop the
                    // navigation below.
                    Utils.usermobile=phoneStr;
                    TxtFileReadAndSave.saveMobile(activity, phoneStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The broadcasts go out before loginSuccessMain finishes this activity, so they
                // are sent while it is still alive.
                BRConstants.sendBroadcastActivity(activity, new String[]{"RongCloud.get","Organization"});
                loginSuccessMain(activity);
            }else{
                ToastUtils.showShortToast(activity, result.msg);
            }
        }
    }

    /***
     * 设置全局变量
     */
    public static void loginInit() {
        // Resets five tab flags (MAIN_DIARY is left unchanged) and clears the host string before a
        // new login.
        Utils.MAIN_HOME=1;Utils.MAIN_NEWS=1;Utils.MAIN_HION=1;Utils.MAIN_IM=1;Utils.MAIN_USER=1;
        Utils.sethost("");
    }

    /***
     * 关闭登录相关的界面
     */
    public static void finishLoginActivity() {
        // Each login-flow screen class is removed from the SysApplication registry. This runs
        // after the caller's own finish, so every remaining login screen closes with it.
        SysApplication.getInstance().removeActivity(DecorateHomeViewActivity.class);
        SysApplication.getInstance().removeActivity(DecorateLoginActivity.class);
        SysApplication.getInstance().removeActivity(DecorateRegisterActivity.class);
        SysApplication.getInstance().removeActivity(InputCodeActivity.class);
        SysApplication.getInstance().removeActivity(InputCompanyInfoActivity.class);
        SysApplication.getInstance().removeActivity(InputNewsPassWordActivity.class);
        SysApplication.getInstance().removeActivity(InputPassWordActivity.class);
        SysApplication.getInstance().removeActivity(InputUserNameActivity.class);
        SysApplication.getInstance().removeActivity(SelectUseAreaActivity.class);
        SysApplication.getInstance().removeActivity(SelectUseIdentityActivity.class);
    }
}
