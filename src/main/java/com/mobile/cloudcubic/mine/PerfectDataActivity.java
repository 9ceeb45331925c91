/*
 * Collects a required real name and posts it. When the back end confirms, it stores the name under
 * the userinfoname preference and closes. On success the name is read again from the field and
 * trimmed the same way as when it was sent.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善资料: the main screen opens it when the signed-in user has no real name yet ("n" false).
 * The name typed (required) is saved at the back end and kept as the user's shown name.
 */
public class PerfectDataActivity extends BaseActivity {

    public static final String SAVE_NAME = "/mobileHandle/users/UsersInfo.ashx?action=editrealname";
    private EditText mNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNameEt = (EditText) findViewById(R.id.perfect_name_et);
        setOperationContent("保存");
    }

    @Override
    protected void onIntentClick(View view) {
        // Trimmed first, so a name of only spaces counts as empty and is refused without sending a
        // request.
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortCenterToast(this, "请输入真实姓名");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("realname", name);
        setLoadingDiaLog(true);
        // Sent as a POST form with the shared submit request code; onSuccess does not check the
        // code.
        _Volley().volleyStringRequest_POST(SAVE_NAME, Config.SUBMIT_CODE, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A refused save shows the back end's msg and keeps the screen open, so the user can
        // correct the name.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Reached only after status 200, so the locally shown name never changes when a save
        // fails.
        SharePreferencesUtils.setBasePreferencesStr(this, "userinfoname", mNameEt.getText().toString().trim());
        ToastUtils.showShortCenterToast(this, "保存成功");
        finish();
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A network failure only hides the dialog and reports the error; the typed name stays in
        // the field for another try.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_perfect_data_activity);
    }

    @Override
    protected String setTitleString() {
        return "完善资料";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
