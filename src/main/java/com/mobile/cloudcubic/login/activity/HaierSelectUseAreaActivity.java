/*
 * Resolves the logged-in user's identity and then opens the main decoration screen. On creation it
 * sends a GET request tagged with flag 732. onSuccess maps the reply's nbStatus to 1 or 2, stores
 * it under "haiErIdentity" and opens DecorationMainActivity. The two selectable rows and the next
 * button store the same key from mChoiseType instead. Any back path clears the saved login strings
 * and cookies in three preference files, disconnects RongIM and finishes, so leaving this screen
 * logs the user out.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.RongIM;

public class HaierSelectUseAreaActivity extends TransStatusBarActivity implements View.OnClickListener, HttpManagerIn {

    /**
     * Selected identity for the next button. It starts at 1, and the row clicks only ever set it
     * to 1 or 2.
     */
    private int mChoiseType = 1;//合伙人1,无身份2
    private TextView nextTv;
    private LinearLayout partnerLine;
    private LinearLayout noIdentityLine;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_haier_select_area_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application's activity list.
        SysApplication.getInstance().addActivity(this);
        setExplainContent("");
        nextTv = findViewById(R.id.tv_next);
        partnerLine = findViewById(R.id.line_partner);
        noIdentityLine = findViewById(R.id.line_no_identity);
        partnerLine.setOnClickListener(this);
        noIdentityLine.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        setLoadingDiaLog(true);
        // Sends the stored username as the mobile parameter. Flag 732 is how onSuccess recognises
        // this reply, and the loading dialog shown just above is closed in both callbacks.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/users/UsersInfo.ashx?action=getuseridentity&mobile=" + Utils.getUsername(this), 732, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Replies carrying any other flag are ignored here, after the loading dialog has already
        // been closed.
        if (flag == 732) { //判断身份
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Only nbStatus == 1 maps to identity 1. A missing nbStatus, or any other value,
                // falls through to 2.
                if (jsonObject.getIntValue("nbStatus") == 1)
                    SharePreferencesUtils.setBasePreferencesInteger(this, "haiErIdentity", 1);//合伙人
                else
                    SharePreferencesUtils.setBasePreferencesInteger(this, "haiErIdentity", 2);//无身份
                startActivity(new Intent(this, DecorationMainActivity.class));
                // Finishing removes this screen from the back stack, so back from the main screen
                // does not return here.
                this.finish();
            } else {
                ToastUtils.showShortToast(this, Config.RequestFailure);
                this.finish();
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
        // A failed request closes the screen without storing any identity, and the saved login is
        // left as it is.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Blanks the same login keys and cookies as backClick and onKeyDown. A key added to
            // one of these three copies must be added to the other two, or it will survive some
            // exit paths.
            case R.id.iv_back: {
                SharedPreferences perferences = this.getSharedPreferences("cloudcubic", this.MODE_PRIVATE);
                SharedPreferences.Editor edit = perferences.edit();
                edit.putString("username", "");
                edit.putString("erpusername", "");
                edit.putString("userpwd", "");
                edit.putString("token", "");
                edit.putString("ipmobiletoken", "");
                edit.putString("uid", "");
                edit.commit();
                SharedPreferences.Editor note = this.getSharedPreferences("cookie_cloudcubic", MODE_PRIVATE).edit();
                note.putString("cookies", "");
                note.commit();
                SharedPreferences.Editor noteCookie = this.getSharedPreferences("cookie_cloudcubic_incidental", MODE_PRIVATE).edit();
                noteCookie.putString("cookies_incidental", "");
                noteCookie.putString("cookies_incidental1", "");
                noteCookie.commit();
                // Drops the RongIM connection after the stored credentials are cleared, so the
                // chat session ends along with the login.
                RongIM.getInstance().disconnect(true);
                this.finish();
            }
            break;
            case R.id.tv_next:
                // Prompts the user to choose when mChoiseType is 0.
                if (mChoiseType == 0) {
                    ToastUtils.showShortCenterToast(HaierSelectUseAreaActivity.this, "请选择");
                    break;
                }
                // Unlike the server path, this stores the chosen type and opens the main screen
                // without finishing this activity.
                SharePreferencesUtils.setBasePreferencesInteger(this, "haiErIdentity", mChoiseType);
                startActivity(new Intent(this, DecorationMainActivity.class));
                break;
            case R.id.line_partner:
                mChoiseType = 1;
                // Both rows are reset first, so only the clicked row keeps the selected
                // background.
                setBgNull();
                partnerLine.setBackgroundResource(R.mipmap.range_bg_company_s);
                break;
            case R.id.line_no_identity:
                mChoiseType = 2;
                setBgNull();
                noIdentityLine.setBackgroundResource(R.mipmap.range_bg_partner_s);
                break;
            default:
                break;
        }
    }

    //设置线框颜色为蓝色
    private void setLineBgColorBule(LinearLayout linearLayout) {
        // Every child of the layout is cast to TextView, so a child of any other type makes this
        // throw ClassCastException.
        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameblue_border_rectangle));
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView tv = (TextView) linearLayout.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
    }

    //设置线框为灰色
    private void setLineBgColorGray(LinearLayout... linearLayouts) {
        // Resets both rows to the unselected background, whatever layouts are passed in.
        partnerLine.setBackgroundResource(R.mipmap.range_bg_partner_n);
        noIdentityLine.setBackgroundResource(R.mipmap.range_bg_partner_n);

    }

    //设置线框为灰色
    private void setBgNull() {
        setLineBgColorGray(partnerLine, noIdentityLine);
    }

    @Override
    protected String setTitleName() {
        // Title shown on this screen while the identity request is loading.
        return "获取登录身份中";
    }

    @Override
    protected void backClick() {
        // Title-bar back button: the same logout-and-close steps as the iv_back click.
        SharedPreferences perferences = HaierSelectUseAreaActivity.this.getSharedPreferences("cloudcubic", HaierSelectUseAreaActivity.this.MODE_PRIVATE);
        SharedPreferences.Editor edit = perferences.edit();
        edit.putString("username", "");
        edit.putString("erpusername", "");
        edit.putString("userpwd", "");
        edit.putString("token", "");
        edit.putString("ipmobiletoken", "");
        edit.putString("uid", "");
        edit.commit();
        SharedPreferences.Editor note = HaierSelectUseAreaActivity.this.getSharedPreferences("cookie_cloudcubic", HaierSelectUseAreaActivity.this.MODE_PRIVATE).edit();
        note.putString("cookies", "");
        note.commit();
        SharedPreferences.Editor noteCookie = HaierSelectUseAreaActivity.this.getSharedPreferences("cookie_cloudcubic_incidental", HaierSelectUseAreaActivity.this.MODE_PRIVATE).edit();
        noteCookie.putString("cookies_incidental", "");
        noteCookie.putString("cookies_incidental1", "");
        noteCookie.commit();
        RongIM.getInstance().disconnect(true);
        HaierSelectUseAreaActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run after
        // the logout.
        boolean isK = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences perferences = HaierSelectUseAreaActivity.this.getSharedPreferences("cloudcubic", HaierSelectUseAreaActivity.this.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putString("username", "");
            edit.putString("erpusername", "");
            edit.putString("userpwd", "");
            edit.putString("token", "");
            edit.putString("ipmobiletoken", "");
            edit.putString("uid", "");
            edit.commit();
            SharedPreferences.Editor note = HaierSelectUseAreaActivity.this.getSharedPreferences("cookie_cloudcubic", HaierSelectUseAreaActivity.this.MODE_PRIVATE).edit();
            note.putString("cookies", "");
            note.commit();
            SharedPreferences.Editor noteCookie = HaierSelectUseAreaActivity.this.getSharedPreferences("cookie_cloudcubic_incidental", HaierSelectUseAreaActivity.this.MODE_PRIVATE).edit();
            noteCookie.putString("cookies_incidental", "");
            noteCookie.putString("cookies_incidental1", "");
            noteCookie.commit();
            RongIM.getInstance().disconnect(true);
            HaierSelectUseAreaActivity.this.finish();
            return isK;
        } else {
            // Keys other than back keep their default behaviour.
            return super.onKeyDown(keyCode, event);
        }
    }
}
