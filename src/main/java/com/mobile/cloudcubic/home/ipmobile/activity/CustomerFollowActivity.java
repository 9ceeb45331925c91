/*
 * Steps through a list of customers handed in by the caller, one at a time, and keeps the position
 * in mIndex. onCreate copies the list, clamps the start index and wires the five buttons. On first
 * creation only, it also adds the log fragment for the customer shown. Later moves reach that
 * fragment through a broadcast instead of replacing it. onClick always acts on the customer at
 * mIndex, and onSuccess only handles the reply to the call record that DialPhoneConstants posts.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.fragment.CustomerDetailsFollowUpFragment;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户跟进 (network-phone follow-up): works through a customer list one customer at a time.
 * <p>
 * Extras: "customerList" (the caller's ArrayList of AllCustomerList), "mChoiseIndex" (the tapped
 * row, shown first) and "resingleId" (that row's custTypeInt; each customer's own custTypeInt is
 * used when moving on). It shows the current customer's name, phone and project, and below them
 * the customer's tracking logs (CustomerDetailsFollowUpFragment:
 * /mobileHandle/client/myclientdetail.ashx?action=clienttracklist&projectid=ID). "上一个"/"下一个"
 * move through the list; "拨打" calls the customer and logs the call
 * (/mobileHandle/myproject/mobileflowup.ashx?action=add, through DialPhoneConstants); "写跟进"
 * opens AddNewLogActivity for the customer; "详情" opens the customer's details. It hands nothing
 * back.
 */
public class CustomerFollowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the screen's own copy of the caller's list, so a missing extra leaves it empty
     * rather than null. When it is empty, every button does nothing.
     */
    private List<AllCustomerList> mList = new ArrayList<>();
    /**
     * Index into mList of the customer shown. onCreate and the previous/next bounds checks keep it
     * within 0..size-1.
     */
    private int mIndex;
    private TextView mNameTx, mMobileTx, mProjectTx, mIndexTx;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        List<AllCustomerList> list = (List<AllCustomerList>) getIntent().getSerializableExtra("customerList");
        if (list != null) {
            mList.addAll(list);
        }
        mIndex = getIntent().getIntExtra("mChoiseIndex", 0);
        // An out-of-range extra, such as 7 for a 5-row list, falls back to the first customer
        // rather than throwing in showCustomer.
        if (mIndex < 0 || mIndex >= mList.size()) {
            mIndex = 0;
        }

        mNameTx = (TextView) findViewById(R.id.follow_customer_name_tx);
        mMobileTx = (TextView) findViewById(R.id.follow_customer_mobile_tx);
        mProjectTx = (TextView) findViewById(R.id.follow_customer_project_tx);
        mIndexTx = (TextView) findViewById(R.id.follow_customer_index_tx);
        findViewById(R.id.follow_previous_tx).setOnClickListener(this);
        findViewById(R.id.follow_next_tx).setOnClickListener(this);
        findViewById(R.id.follow_dial_tx).setOnClickListener(this);
        findViewById(R.id.follow_add_log_tx).setOnClickListener(this);
        findViewById(R.id.follow_details_tx).setOnClickListener(this);

        // With no customers nothing is shown and no fragment is added. The size check at the top
        // of onClick keeps later taps from reaching mList.get.
        if (mList.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无客户");
            return;
        }
        showCustomer();
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second log list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.follow_log_frame, CustomerDetailsFollowUpFragment.newInstance(mList.get(mIndex).id))
                    .commit();
        }
    }

    private void showCustomer() {
        AllCustomerList customer = mList.get(mIndex);
        mNameTx.setText(customer.customerName);
        mMobileTx.setText(customer.customerMobile);
        mProjectTx.setText(customer.projectName);
        // The position is shown one-based: index 0 of a 5-row list reads 1/5.
        mIndexTx.setText((mIndex + 1) + "/" + mList.size());
    }

    /**
     * Shows the customer at index and has the log list reload for it: the list fragment takes the
     * new project id from the "isDown" extra of "project_customer_follow_refresh".
     */
    private void moveTo(int index) {
        mIndex = index;
        showCustomer();
        // setPackage limits the broadcast to this app. The fragment reloads from the id it carries
        // instead of being rebuilt.
        sendBroadcast(new Intent("project_customer_follow_refresh").setPackage(getPackageName())
                .putExtra("isDown", mList.get(mIndex).id));
    }

    @Override
    public void onClick(View v) {
        if (mList.size() == 0) {
            return;
        }
        // The customer is read once up front, so every branch acts on the customer currently
        // shown.
        AllCustomerList customer = mList.get(mIndex);
        switch (v.getId()) {
            case R.id.follow_previous_tx:
                // At either end the index is left alone and a toast says so, so mIndex never
                // leaves the list.
                if (mIndex > 0) {
                    moveTo(mIndex - 1);
                } else {
                    ToastUtils.showShortCenterToast(this, "已经是第一个客户");
                }
                break;
            case R.id.follow_next_tx:
                if (mIndex < mList.size() - 1) {
                    moveTo(mIndex + 1);
                } else {
                    ToastUtils.showShortCenterToast(this, "已经是最后一个客户");
                }
                break;
            case R.id.follow_dial_tx:
                // This activity is passed as the callback, so the reply to the record request
                // arrives in onSuccess with DialPhoneConstants.CODE_ADD_RECORD.
                DialPhoneConstants.getInstance().setDial(this, customer.customerMobile, this, customer.id);
                break;
            case R.id.follow_add_log_tx:
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", customer.id);
                // A row without a company code sends an empty string, never null.
                data.putString("companyCode", customer.companycode == null ? "" : customer.companycode);
                startActivity(new Intent(this, AddNewLogActivity.class).putExtra("data", data)
                        .putExtra("minDate", "").putExtra("maxDate", "")
                        .putExtra("level", 0).putExtra("levelName", ""));
                break;
            case R.id.follow_details_tx:
                // The project name is stored through Config before the details screen opens.
                Config.setCameraProjectAddress(this, customer.projectName);
                Intent intent = new Intent(this, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("id", customer.id);
                // custTypeInt 2 or 6 maps to custType 1 and anything else maps to 3. For example,
                // 6 gives 1 and 4 gives 3.
                intent.putExtra("custType", customer.custTypeInt == 2 || customer.custTypeInt == 6 ? 1 : 3);
                intent.putExtra("number", customer.custTypeInt + "");
                // The details request sends this as "resingle", which is the row's custTypeInt.
                intent.putExtra("custlistType", customer.custTypeInt + "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Replies with other codes are ignored. A successful record shows nothing; only a non-200
        // status shows the server's msg.
        if (code == DialPhoneConstants.CODE_ADD_RECORD) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure goes to Config.setRequestFailure, whatever its code.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_customerfollow_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户跟进";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
