/*
 * Checks the three fields in a fixed order and alerts only the first rule that fails; otherwise it
 * sends one add request and waits. isSubmit stays set from the moment the request leaves until a
 * refusal or a failure clears it. A success leaves it set, because that answer ends with the
 * screen being closed.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加项目监控: binds a camera to a project ("projectId"), as a customer's details screen offers
 * once the customer has signed. The serial number, the binding password (6 to 15 characters) and
 * a name (1 to 30) are posted as deviceCode, password and deviceName to
 * /mobileHandle/camera/mokancamera.ashx?action=addv1&projectid=P, the request the camera screens
 * use; on success "VideoRefresh" is broadcast and the answer's msg closes the screen.
 */
public class AddProjectContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags the add request so that onSuccess handles only the answer to it.
     */
    private static final int CODE_ADD = 20872;

    private EditText contactId, contactname, contactpwd;
    /**
     * Read once in onCreate; a missing extra gives 0, and 0 is sent in the URL as it is.
     */
    private int projectId;
    /**
     * Set while a request is in flight or after it succeeded, so repeated taps on submit send
     * nothing more.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        contactId = (EditText) findViewById(R.id.input_contactId);
        contactname = (EditText) findViewById(R.id.input_contactname);
        contactpwd = (EditText) findViewById(R.id.input_contactpwd);
        // Masks the binding password as it is typed; length checks still count the real
        // characters.
        contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_addprojectcontact_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加项目监控";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while isSubmit is set are dropped, so a double tap posts only once.
        if (v.getId() == R.id.submit_btn && !isSubmit) {
            submit();
        }
    }

    /**
     * Only the first failing check is reported. For example, an empty serial together with a
     * 5-character password shows only the serial message; with a serial filled in, the same
     * password gets the "at least 6" message.
     */
    private void submit() {
        String message = null;
        if (contactId.length() < 1) {
            message = "序列号不能为空";
        } else if (contactpwd.length() < 1) {
            message = "绑定密码不能为空";
        } else if (contactpwd.length() < 6) {
            message = "绑定密码不能低于6位";
        } else if (contactpwd.length() > 15) {
            message = "绑定密码不能大于15位";
        } else if (contactname.length() < 1) {
            message = "设备昵称不能为空";
        } else if (contactname.length() > 30) {
            message = "设备昵称不能超过30个字符";
        }
        if (message != null) {
            DialogBox.alert(this, message);
            return;
        }
        // Set before the request goes out, so a tap made while the loading dialog opens cannot
        // post a second time.
        isSubmit = true;
        Map<String, String> params = new HashMap<>();
        params.put("deviceCode", contactId.getText().toString());
        params.put("password", contactpwd.getText().toString());
        params.put("deviceName", contactname.getText().toString());
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=addv1&projectid=" + projectId, CODE_ADD, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == CODE_ADD) {
            // Only status 200 counts as success; any other status shows the server's msg.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Sent before the dialog, so the broadcast goes out even if the user leaves the
                // dialog at once.
                BRConstants.sendBroadcastActivity(this, new String[]{"VideoRefresh"});
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                // A refused add lets the user correct the fields and submit again.
                isSubmit = false;
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed request re-enables submit and dismisses the loading dialog before the failure
        // is reported.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
