/*
 * Loads one small single fee into the form when the screen opens, then posts the edited amount and
 * remark back. onCreate reads the ids and sends the detail request (tag 355). Its reply fills the
 * type label, money and remark, and keeps typeId and processId, which the save request (tag 20872)
 * later sends back. The sumbittype flag blocks a second save until a reply or a failure sets it
 * again.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;

/**
 * Edits one small single fee (extras id, projectId, goodsid): loads it with billdetail, as
 * AddSmallSingleFeeActivity loads an existing bill, and saves its money and remark with savebill
 * and the bill's id. Listeners are told with EventBus.post(true), as the add screen does.
 */
public class EditSmallSingleFeeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * id, projectId and goodsid come from the intent, 0 when an extra is missing. typeId and
     * processId stay 0 until the detail reply sets them, so a save sent before that reply carries
     * type 0 and flowId 0.
     */
    private int id, projectId, goodsid, typeId, processId;
    private EditText inputChangeMoney, remarkTv;
    private TextView mChangeReceivables;
    /**
     * true while no save is in flight. It is cleared when a save is sent and set again in
     * onSuccess for tag 20872 or in onFailure.
     */
    private boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        goodsid = getIntent().getIntExtra("goodsid", 0);
        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        Button complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        complementBt.setOnClickListener(this);
        View process = findViewById(R.id.complement_added_process);
        // The process choice and its row are hidden whenever the layout has them; the flow id
        // comes from the loaded bill instead of being picked here.
        if (process != null) process.setVisibility(View.GONE);
        View processRela = findViewById(R.id.check_process_rela);
        if (processRela != null) processRela.setVisibility(View.GONE);
        // The dialog is closed in onSuccess or onFailure, whichever reply comes.
        setLoadingDiaLog(true);
        // Tag 355 routes this reply to the detail branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billdetail&id=" + id + "&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefee_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑小单费";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complement_added_follow_up) {
            String money = inputChangeMoney.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showShortCenterToast(this, "请输入小单费金额");
                return;
            }
            // The money check runs first, so an empty field still shows its toast while a save is
            // pending; a second tap during a save does nothing.
            if (!sumbittype) return;
            sumbittype = false;
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", id + "");
            map.put("money", money);
            map.put("remark", remarkTv.getText().toString().trim());
            // type, and flowId from processId, are the values the detail reply stored, sent back
            // unchanged.
            map.put("type", typeId + "");
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=savebill&id=" + id + "&projectId=" + projectId
                    + "&goodsid=" + goodsid + "&flowId=" + processId, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int mVolleyTag) {
        setLoadingDiaLog(false);
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (mVolleyTag == 355) {
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // A reply without a data object leaves the form empty and shows no message.
                if (data == null) return;
                typeId = data.getIntValue("type");
                processId = data.getIntValue("workFlow");
                mChangeReceivables.setText(data.getString("typeStr"));
                inputChangeMoney.setText(data.getString("money"));
                remarkTv.setText(data.getString("remark"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (mVolleyTag == 20872) {
            // Reset before the status check so that a rejected save can be sent again.
            sumbittype = true;
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                // Any subscriber for a Boolean event receives this before the screen closes.
                EventBus.getDefault().post(true);
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int mVolleyTag) {
        setLoadingDiaLog(false);
        // A failure of either request allows saving again; after a failed detail load the form
        // stays empty.
        sumbittype = true;
        ToastUtils.showShortCenterToast(this, "网络请求失败，请稍后重试");
    }
}
