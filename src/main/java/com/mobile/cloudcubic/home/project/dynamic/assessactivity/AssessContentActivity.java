/*
 * Loads the people responsible for a node, then submits an evaluation for it. Both requests go
 * through the same onSuccess and onFailure and are told apart by code: 357 for the load, 20872 for
 * the submit. The views are found after super.onCreate, so the layout set in onCreateView must
 * already be in place by then. The sending flag blocks a second submit until a reply or a failure
 * clears it.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates the people responsible for a node (from the node's more tab, extra cspId): names them
 * from the node's more data (construtionscheduleprojectmore, personliabRows, as the tab loads it),
 * then sends a score of 1..5 and the evaluation text.
 */
public class AssessContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both the load action and the submit action go to this one handler path.
     */
    private static final String PATH = "/mobileHandle/myproject/newconstructionschedule.ashx";
    /**
     * Comes from the "cspId" extra and falls back to 0 when it is missing. It is sent as id in
     * both requests.
     */
    private int cspId;
    private TextView personTv;
    private RatingBar ratingBar;
    private EditText contentEt;
    /**
     * True from the moment a submit is sent until onSuccess with code 20872 or onFailure.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cspId = getIntent().getIntExtra("cspId", 0);
        personTv = (TextView) findViewById(R.id.person_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        contentEt = (EditText) findViewById(R.id.remark_tx);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The loading dialog opened here is closed in onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(PATH + "?action=construtionscheduleprojectmore&id=" + cspId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_assess_content_activity);
    }

    @Override
    protected String setTitleString() {
        return "评价";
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
        // Trimming means input made only of whitespace counts as empty.
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortCenterToast(this, "请输入评价内容");
            return;
        }
        // Checked after the content check, so an empty entry still gets its toast even while a
        // submit is in flight.
        if (sending) return;
        sending = true;
        Map<String, String> params = new HashMap<>();
        // getRating returns a float and the cast drops the fraction, so 3.5 stars is sent as "3".
        params.put("score", String.valueOf((int) ratingBar.getRating()));
        params.put("content", content);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(PATH + "?action=addevaluation&id=" + cspId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The same parsed object serves both codes, and each branch checks status itself.
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == 357) {
            // When status is not 200, personTv keeps whatever the layout gave it.
            if (json.getIntValue("status") != 200) return;
            JSONObject data = JSON.parseObject(json.getString("data"));
            // A missing data object or missing personliabRows leaves rows null, and the label
            // becomes "评价对象：" with no names.
            JSONArray rows = data == null ? null : JSON.parseArray(data.getString("personliabRows"));
            StringBuilder names = new StringBuilder();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    // name is used first and realName second, and a row with neither is skipped.
                    // For example, rows {name:A}, {realName:B} and {} give "A、B".
                    String name = o.getString("name") != null ? o.getString("name") : o.getString("realName");
                    if (name == null) continue;
                    if (names.length() > 0) names.append("、");
                    names.append(name);
                }
            }
            personTv.setText("评价对象：" + names);
        } else if (code == 20872) {
            // The flag is cleared before the status check, so a submit the server rejects can be
            // sent again.
            sending = false;
            if (json.getIntValue("status") == 200) {
                // On success the server's msg is shown as a toast and the screen closes. Otherwise
                // msg is shown in a dialog and the screen stays open.
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Cleared for either request. A failed load has nothing in flight, so clearing it there
        // does no harm.
        sending = false;
        ToastUtils.showShortCenterToast(this, "网络请求失败，请稍后重试");
    }
}
