/*
 * The flow runs in this order. onCreate reads requestUrl, ids and the customer list from the
 * intent and fills the header. A tap on the target calls onSelectClick, and the picker's result
 * sets mBuildId and the shown name. Submit asks selectedQuery for the suffix, refuses while it is
 * null, then posts the ids. onSuccess handles only the submit reply. The three protected hooks are
 * all a subclass changes, and they share mSelectTx with it.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 转移楼盘: moves the selected customers ("ids", shown from "custList") to another property. The
 * property is picked in RealEstateAddressActivity (result 293: "projectNameId", "projectName")
 * and posted as requestUrl + "&buildid=ID" with the ids in the form. On success
 * "BatchCustomerList" is posted so the batch list reloads, and the answer's msg closes the screen.
 * <p>
 * SwitchoverCompanyActivity is this screen for a company: it names its target and how one is
 * picked and sent ({@link #target()}, {@link #onSelectClick()}, {@link #selectedQuery()}).
 */
public class TransferOfRealEstateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the property picker; its result counts only with result code 293.
     */
    private static final int REQUEST_PROPERTY = 291;
    /**
     * Request code of the submit post; onSuccess ignores replies with any other code.
     */
    private static final int CODE_SUBMIT = 20872;

    /**
     * The suffixes from selectedQuery start with "&", and requestUrl is used exactly as passed, so
     * it has to carry its own query part.
     */
    private String requestUrl, ids;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * Protected so a subclass can show the name of the target it picked.
     */
    protected TextView mSelectTx;
    /**
     * 0 means no property picked, which makes selectedQuery return null.
     */
    private int mBuildId;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        Object passed = getIntent().getSerializableExtra("custList");
        // Only an ArrayList is kept, because the same object is passed on as a Serializable extra
        // to the list screen.
        if (passed instanceof ArrayList) {
            mList = (ArrayList<AllCustomerList>) passed;
        }
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        BatchHeader.show(this, mList);
        findViewById(R.id.find_customer_linear).setOnClickListener(this);
        ((TextView) findViewById(R.id.select_post_tx)).setText("转移到" + target());
        mSelectTx = (TextView) findViewById(R.id.select_tx);
        mSelectTx.setHint("请选择" + target());
        mSelectTx.setOnClickListener(this);
        findViewById(R.id.submit_titx).setOnClickListener(this);
    }

    /** What the customers move to: 楼盘 here. */
    protected String target() {
        return "楼盘";
    }

    /** The tap on the target: picks a property in RealEstateAddressActivity. */
    protected void onSelectClick() {
        startActivityForResult(new Intent(this, RealEstateAddressActivity.class), REQUEST_PROPERTY);
    }

    /** What the submit adds to requestUrl for the chosen target, null while none is chosen. */
    protected String selectedQuery() {
        return mBuildId == 0 ? null : "&buildid=" + mBuildId;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_transfer_activity);
    }

    @Override
    protected String setTitleString() {
        return "转移" + target();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_customer_linear:
                // Passes the same list that was received, so both screens show the same customers.
                startActivity(new Intent(this, SelectBatchCustomerListActivity.class).putExtra("custList", mList));
                break;
            case R.id.select_tx:
                onSelectClick();
                break;
            case R.id.submit_titx:
                String selected = selectedQuery();
                // null means nothing is chosen: the user gets a toast and no request is sent.
                if (selected == null) {
                    ToastUtils.showShortCenterToast(this, "请选择" + target());
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // A missing ids extra is sent as an empty string rather than leaving the field
                // out.
                params.put("ids", ids == null ? "" : ids);
                setLoadingDiaLog(true);
                // For example, mBuildId 42 posts to requestUrl + "&buildid=42".
                _Volley().volleyStringRequest_POST(requestUrl + selected, CODE_SUBMIT, params, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the picker with back, keeps the current choice. A
        // result without projectNameId sets 0, which counts as not chosen again.
        if (requestCode == REQUEST_PROPERTY && resultCode == 293 && data != null) {
            mBuildId = data.getIntExtra("projectNameId", 0);
            mSelectTx.setText(data.getStringExtra("projectName"));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs for every reply code, so the loading dialog goes away even for replies this method
        // ignores.
        setLoadingDiaLog(false);
        if (code == CODE_SUBMIT) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 counts as success. Any other status shows msg and keeps the screen
            // open, so the user can submit again.
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Also handles a failed request started by a subclass, such as the company list, since the
        // subclass does not override this.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
