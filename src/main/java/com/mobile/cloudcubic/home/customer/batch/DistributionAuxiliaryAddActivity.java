/*
 * Edits one assistant-allocation entry (a person, a post, a share percentage and a remark) and
 * hands it back to the calling screen as an activity result rather than saving it to a server. The
 * caller's "position" extra picks the mode: a positive value preloads the entry's fields and shows
 * the delete button, and anything else starts blank. The person and the post are chosen in two
 * child screens, whose results fill userid and postId. Submit returns result code 293 for a new
 * entry or 295 for an edited one, and delete returns 294.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 分配新增或编辑
 *
 * @功能 添加协助人员
 */
@SuppressLint("HandlerLeak")
public class DistributionAuxiliaryAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the chosen person; 0 means none has been chosen yet, and submit is blocked until one
     * is.
     */
    private int userid;
    private EditText proportionEdit, remarkEdit;
    private TextView selectTx, selectCustomerTx, submitTx, deleteTx, selectPostTx;
    private LinearLayout mFindCustomerLinear, mFindPostLinear;
    /**
     * Index of the entry in the caller's list; it is positive only when editing, and it is sent
     * back unchanged so the caller can find the entry.
     */
    private int position;
    /**
     * Id of the chosen post; unlike userid it is not required, so 0 can be returned.
     */
    private int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must pass a "title" extra, because replace is called on it directly; for
        // example, the title "分配客服" becomes "添加客服".
        setTitleContent(getIntent().getStringExtra("title").replace("分配", "添加"));

        position = getIntent().getIntExtra("position", 0);

        proportionEdit = (EditText) findViewById(R.id.proportion_edit);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);
        mFindCustomerLinear.setOnClickListener(this);
        mFindPostLinear = (LinearLayout) findViewById(R.id.find_post_linear);
        mFindPostLinear.setOnClickListener(this);

        selectTx = (TextView) findViewById(R.id.select_tx);
        selectPostTx = (TextView) findViewById(R.id.select_post_tx);
        selectCustomerTx = (TextView) findViewById(R.id.select_customer_tx);
        // The label and hint follow the title text: a title containing 业务员 or 客服 picks that role,
        // and any other title falls back to 设计师.
        if (getTitleContent().contains("业务员")) {
            selectTx.setText("业务员");
            selectCustomerTx.setHint("请选择业务员");
        } else if (getTitleContent().contains("客服")) {
            selectTx.setText("客服");
            selectCustomerTx.setHint("请选择客服");
        } else {
            selectTx.setText("设计师");
            selectCustomerTx.setHint("请选择设计师");
        }

        submitTx = (TextView) findViewById(R.id.submit_tx);
        submitTx.setOnClickListener(this);
        deleteTx = (TextView) findViewById(R.id.delete_tx);
        deleteTx.setOnClickListener(this);

        // Edit mode preloads the fields from the caller's extras, using the same keys this screen
        // returns on submit.
        if (position > 0) {
            deleteTx.setVisibility(View.VISIBLE);
            userid = getIntent().getIntExtra("userid", 0);
            postId = getIntent().getIntExtra("postid", 0);
            selectCustomerTx.setText(getIntent().getStringExtra("name"));
            selectPostTx.setText(getIntent().getStringExtra("postName"));

            proportionEdit.setText(getIntent().getStringExtra("proportion"));
            remarkEdit.setText(getIntent().getStringExtra("remark"));
        }
    }

    @Override
    public void onSuccess(String json, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(json);
            if (jsonobj.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_distributionauxiliaryadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "分配";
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
        switch (v.getId()) {
            case R.id.submit_tx:
                // The checks run in order and stop at the first failure: a person must be chosen,
                // then the share must be non-empty, then the share must be at most 100.
                if (userid == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择人员");
                } else if (TextUtils.isEmpty(proportionEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入占比");
                } else {
                    // If the share text does not parse as a number, the exception is only logged
                    // and the text is still returned as typed; for example, "120" is rejected but
                    // "50" passes.
                    try {
                        if (Double.valueOf(proportionEdit.getText().toString()) > 100) {
                            ToastUtils.showShortCenterToast(this, "占比不能大于100");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Edit and add results carry the same fields; only the edit result adds
                    // position, and it uses code 295 instead of 293.
                    if (position > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("userid", userid);
                        intent.putExtra("postid", postId);
                        intent.putExtra("position", position);
                        intent.putExtra("name", selectCustomerTx.getText().toString());
                        intent.putExtra("postName", selectPostTx.getText().toString());
                        intent.putExtra("proportion", proportionEdit.getText().toString());
                        intent.putExtra("remark", remarkEdit.getText().toString());
                        setResult(295, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userid", userid);
                        intent.putExtra("postid", postId);
                        intent.putExtra("name", selectCustomerTx.getText().toString());
                        intent.putExtra("postName", selectPostTx.getText().toString());
                        intent.putExtra("proportion", proportionEdit.getText().toString());
                        intent.putExtra("remark", remarkEdit.getText().toString());
                        setResult(293, intent);
                        finish();
                    }
                }
                break;
            case R.id.delete_tx:
                // Delete returns only the position, with code 294, so the position is all the
                // caller has to identify the entry by.
                Intent intentDelete = new Intent();
                intentDelete.putExtra("position", position);
                setResult(294, intentDelete);
                finish();
                break;
            case R.id.find_customer_linear://选择人员
                Intent selectintent = new Intent(DistributionAuxiliaryAddActivity.this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                // The person picker receives its options in a Bundle under "data", and its reply
                // is matched in onActivityResult by request 16 and result 256.
                data.putInt("num", 26);
                data.putInt("id", 0);
                selectintent.putExtra("data", data);
                startActivityForResult(selectintent, 16);
                break;
            case R.id.find_post_linear: //选择职位
                Intent intent = new Intent(DistributionAuxiliaryAddActivity.this, CheckProjectJobActivity.class);
                // The post picker is sent this screen's position as positionId, and it answers
                // request 1589 with result 1848.
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 1589);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker's result is accepted only when both its request code and its own success result
        // code match; any other return, such as a cancel, leaves the current choice as it was.
        if (requestCode == 16 &&
                resultCode == 256) { //选择联系人
            try {
                // The person id arrives as a string; if it does not parse, both userid and the
                // shown name are left unchanged.
                userid = Integer.valueOf(data.getStringExtra("addId"));
                selectCustomerTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1589 &&
                resultCode == 1848) {//选择职位
            // A missing jobId gives 0, which is the same as no post being chosen.
            postId = data.getIntExtra("jobId", 0);
            selectPostTx.setText(data.getStringExtra("jobName"));
        }
    }

}
