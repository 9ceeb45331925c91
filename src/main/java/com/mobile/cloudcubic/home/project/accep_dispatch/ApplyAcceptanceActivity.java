/*
 * Form for applying for acceptance of the item named by the "cspId" extra, with a date-time field
 * prefilled with the current time, a remark field and a submit button. Submit posts acceptanceDate
 * and remark to the applyAccept add action with cspId in the query. The sumbittype flag blocks
 * repeat submits until a failure or a non-200 response resets it. A 200 response shows the server
 * message through DialogBox.alertFins.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 *实现功能：申请验收
 ***/
@SuppressLint("HandlerLeak")
public class ApplyAcceptanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView startBtn;//开始时间
    private LinearLayout mClickDateTimeLinear;//开始时间
    private Button update_tijiao;
    /**
     * True while submitting is allowed. It is cleared when a request goes out, set back on failure
     * or a non-200 status, and stays false after success.
     */
    private Boolean sumbittype = true;
    private TextView jilu_edit;
    private int cspId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing, and is sent as-is in the request URL.
        cspId = getIntent().getIntExtra("cspId", 0);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        jilu_edit = (TextView) findViewById(R.id.jilu_edit);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        update_tijiao.setOnClickListener(this);

        mClickDateTimeLinear = (LinearLayout) findViewById(R.id.click_date_time_linear);
        mClickDateTimeLinear.setOnClickListener(this);

        try {
            Date date = new Date();
            // Prefills the field with the current time in "yyyy-MM-dd HH:mm" form: year, month and
            // day, then 24-hour hours and minutes.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(formatter.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //网络请求成功
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        switch (method) {
            case 20872: //添加申请验收
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    DialogBox.alertFins(this, josnobj.getString("msg"));
                } else {
                    // A rejected submission re-enables the button and shows the server message.
                    sumbittype = true;
                    ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                }
                break;
        }
    }

    //网络请求失败
    @Override
    public void onFailure(Object error, int method) {
        // A network failure re-enables submitting so the user can retry.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_applyacceptance_activity);
    }

    @Override
    protected String setTitleString() {
        return "申请验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.update_tijiao: //提交
                // Compares the shown text with the placeholder "请选择"; since the field starts with
                // the current time, this blocks submission only if the text equals that
                // placeholder.
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (sumbittype) {
                        sumbittype = false;
                        setLoadingDiaLog(true);
                        Map<String, String> map = new HashMap<>();
                        // The date is sent exactly as displayed, and the remark may be empty.
                        map.put("acceptanceDate", startBtn.getText().toString());
                        map.put("remark", jilu_edit.getText().toString());
                        _Volley().volleyStringRequest_POST(
                                "/newmobilehandle/applyAccept.ashx?action=add&cspId=" + cspId,
                                20872, map, this);
                    }
                }
                break;
            case R.id.click_date_time_linear: //日期控件
                // The picker writes its chosen string straight into the date field, in whatever
                // format DateTimeDialog produces.
                DateTimeDialog date = new DateTimeDialog(this);
                date.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        startBtn.setText(dateTime);
                    }
                });
                date.show();
                break;
            default:
                break;
        }
    }
}
