/*
 * Builds a list of auxiliary staff for the selected customers, each with a project post, a
 * percentage share and a remark, and posts the whole list to the server. Row 0 of mDistriList is a
 * fixed header row shown by the adapter, so real entries start at index 1 everywhere. Rows are
 * added and edited through DistributionAuxiliaryAddActivity, which is started with request code
 * 355. Its result code chooses whether the returned entry is appended, removed or replaced at the
 * passed position. Submitting checks that the shares parse as numbers and sum to at most 100, then
 * sends them as a JSON array together with the ids.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.DistributionAuxiliaryAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.Distribution;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DistributionAuxiliaryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 项目地址
     **/
    private TextView project_address;
    /**
     * 客户姓名和联系方式
     **/
    private TextView cust_name_tx, cust_phone_tx;
    /**
     * 找客户列表
     **/
    private LinearLayout mFindCustomerLinear;
    private TextView selectCustomerTx, addTx;
    /**
     * 辅助人员分配列表
     **/
    private ListViewScroll gencenterList;
    /**
     * 提交
     **/
    private TextView submitTx;
    /**
     * requestUrl is posted to unchanged on submit; pykey is only forwarded to the add/edit screen.
     */
    private String requestUrl, pykey;
    /**
     * 要分配的客户id
     **/
    private String ids;
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    /**
     * Index 0 holds the header entity built in onCreate; indexes 1 and up are staff entries.
     */
    private List<Distribution> mDistriList = new ArrayList<Distribution>();
    private DistributionAuxiliaryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        pykey = getIntent().getStringExtra("pykey");
        mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        // When no path is passed, the passed rows are dropped too, leaving zero customers and a
        // blank header.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "";
            mList = new ArrayList<AllCustomerList>();
        }
        if (TextUtils.isEmpty(ids)) {
            ids = "";
        }
        setTitleContent(getIntent().getStringExtra("title"));
        project_address = findViewById(R.id.project_address);
        cust_phone_tx = findViewById(R.id.cust_phone_tx);
        cust_name_tx = findViewById(R.id.cust_name_tx);
        gencenterList = findViewById(R.id.gencenter_list);
        gencenterList.setOnItemClickListener(this);
        mFindCustomerLinear = findViewById(R.id.find_customer_linear);
        mFindCustomerLinear.setOnClickListener(this);
        selectCustomerTx = findViewById(R.id.select_customer_tx);
        selectCustomerTx.setText("已选" + mList.size() + "个客户");
        // An empty list makes get(0) throw; the catch leaves the header fields blank.
        try {
            cust_name_tx.setText(mList.get(0).customerName);
            cust_phone_tx.setText(mList.get(0).customerMobile);
            project_address.setText(mList.get(0).projectName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitTx = findViewById(R.id.submit_tx);
        submitTx.setOnClickListener(this);
        addTx = findViewById(R.id.add_tx);
        // Strips "分配" from the title to label the add button: a title of "分配辅助客服" gives "添加辅助客服".
        addTx.setText("添加" + getIntent().getStringExtra("title").replace("分配", ""));
        addTx.setOnClickListener(this);
        // 列表首行作为表头
        Distribution entity = new Distribution();
        // The header's name column follows the title: a title containing 业务员 or 客服 uses that word,
        // and any other title falls back to 设计师.
        if (getTitleContent().contains("业务员")) {
            entity.name = "业务员";
        } else if (getTitleContent().contains("客服")) {
            entity.name = "客服";
        } else {
            entity.name = "设计师";
        }
        entity.postStr = "项目岗位";
        entity.proportion = "占比（%）";
        entity.remark = "备注";
        mDistriList.add(entity);
        // The adapter is given this same list, so later changes to mDistriList appear after
        // notifyDataSetChanged.
        mAdapter = new DistributionAuxiliaryAdapter(this, mDistriList);
        gencenterList.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Only the assignment request code is handled; a status other than 200 or 500 only closes
        // the loading dialog.
        if (requestCode == 20872) {// 客户分配
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // 更新客户列表
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_distributionauxiliary_activity);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tx:
                Map<String, String> params = new HashMap<String, String>();
                params.put("ids", ids);
                JSONArray mEntityArray = new JSONArray();
                double rate = 0;
                try {
                    // Starts at 1 to skip the header row. With only the header present, the loop
                    // does nothing and an empty array "[]" is sent.
                    for (int i = 1; i < mDistriList.size(); i++) {
                        Distribution entity = mDistriList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        // These keys are what the server receives for each person: postid is sent
                        // as projectrole, and the share text is sent as rate.
                        jsonObject.put("userid", entity.userid);
                        jsonObject.put("projectrole", entity.postid);
                        jsonObject.put("rate", entity.proportion);
                        // proportion is kept as the entered text. A non-numeric value throws
                        // NumberFormatException here, which aborts the whole submit with a toast
                        // even when earlier rows were valid.
                        rate += Double.valueOf(entity.proportion);
                        jsonObject.put("remark", entity.remark);
                        mEntityArray.add(jsonObject);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(this, "请输入正确的占比值");
                    return;
                }
                // Only an excess is rejected: shares 40 and 60 sum to 100 and pass, while 40 and
                // 70 give 110 and stop. Any total up to 100, including 0, is sent.
                if (rate > 100) {
                    ToastUtils.showShortCenterToast(this, "占比不能大于100");
                    return;
                }
                params.put("auxiliary", mEntityArray.toString());
                // The loading dialog is closed again in onSuccess or onFailure.
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(requestUrl, 20872, params, this);
                break;
            case R.id.find_customer_linear:
                startActivity(new Intent(DistributionAuxiliaryActivity.this, SelectBatchCustomerListActivity.class)
                        .putExtra("custList", mList));
                break;
            case R.id.add_tx:
                // Adding passes no position; an entry returned with code 293 is appended to the
                // end.
                Intent intent = new Intent(DistributionAuxiliaryActivity.this, DistributionAuxiliaryAddActivity.class);
                intent.putExtra("title", getTitleContent());
                intent.putExtra("pykey", pykey);
                startActivityForResult(intent, 355);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and is not editable.
        if (position != 0) {
            Intent intt = new Intent(DistributionAuxiliaryActivity.this, DistributionAuxiliaryAddActivity.class);
            // The edit screen gets the row's current values and its position, so results 294 and
            // 295 can name that row by position.
            intt.putExtra("title", getTitleContent().replace("分配", "编辑"));
            intt.putExtra("userid", mDistriList.get(position).userid);
            intt.putExtra("name", mDistriList.get(position).name);
            intt.putExtra("postid", mDistriList.get(position).postid);
            intt.putExtra("postName", mDistriList.get(position).postStr);
            intt.putExtra("proportion", mDistriList.get(position).proportion);
            intt.putExtra("remark", mDistriList.get(position).remark);
            intt.putExtra("pykey", pykey);
            intt.putExtra("position", position);
            startActivityForResult(intt, 355);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 293 appends a new entry after the existing rows.
        if (requestCode == 355 && resultCode == 293) {
            Distribution entity = new Distribution();
            entity.userid = data.getIntExtra("userid", 0);
            entity.postid = data.getIntExtra("postid", 0);
            entity.name = data.getStringExtra("name");
            entity.postStr = data.getStringExtra("postName");
            entity.proportion = data.getStringExtra("proportion");
            entity.remark = data.getStringExtra("remark");
            mDistriList.add(entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 294) {
            // getIntExtra returns an int, so this calls remove(int) and drops the row at that
            // index rather than searching for a matching object.
            mDistriList.remove(data.getIntExtra("position", 0));
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 295) {
            Distribution entity = new Distribution();
            entity.userid = data.getIntExtra("userid", 0);
            entity.postid = data.getIntExtra("postid", 0);
            entity.name = data.getStringExtra("name");
            entity.postStr = data.getStringExtra("postName");
            entity.proportion = data.getStringExtra("proportion");
            entity.remark = data.getStringExtra("remark");
            // Result 295 replaces the row at the returned position with a fresh entity built from
            // the result, so the list size stays the same.
            mDistriList.set(data.getIntExtra("position", 0), entity);
            mAdapter.notifyDataSetChanged();
        }
    }
}
