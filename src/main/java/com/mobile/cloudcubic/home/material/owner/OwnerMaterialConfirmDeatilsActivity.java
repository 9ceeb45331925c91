/*
 * Loads the stages awaiting confirmation and lets the owner send them with a remark. onCreate
 * shows the passed totals, binds the list and fires the GET tagged 355. onSuccess routes by code:
 * 355 fills the list through bind, and 20872 ends the submit. The stages list is the shared state:
 * bind refills it, and onClick refuses to submit while it is empty. Both requests use the same
 * projectId and the ownerRegionMaterialId read once from the base preferences.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 材料确认申请: the owner's request to confirm the submitted selection. Shows the totals the stage
 * list passed ("totalAmount", "totalRegion"), the stages being confirmed (the same stage list
 * StageSelectionActivity loads), takes a remark, and sends the request; the stage lists then
 * reload through the "OwnerSelection" broadcast. Started with "projectId".
 */
public class OwnerMaterialConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    /**
     * Read once in onCreate, so the list request and the submit name the same selection.
     */
    private String ownerRegionMaterialId;
    private EditText mRemarkEdit;
    private ListViewScroll mStageList;
    /**
     * Owned by this screen and shared with mAdapter, which draws whatever bind puts here.
     */
    private final List<Material.OwnerRegionList> stages = new ArrayList<>();
    private StageSelectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        ownerRegionMaterialId = SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId");
        ((TextView) findViewById(R.id.total_amount_confirm_tx)).setText(getIntent().getStringExtra("totalAmount"));
        ((TextView) findViewById(R.id.total_region_confirm_tx)).setText(getIntent().getStringExtra("totalRegion"));
        mRemarkEdit = (EditText) findViewById(R.id.remark_confirm_edit);
        mStageList = (ListViewScroll) findViewById(R.id.stage_confirm_list);
        ScrollConstants.setListViewEmpty(mStageList, this);
        mAdapter = new StageSelectionAdapter(this, stages);
        mStageList.setAdapter(mAdapter);
        findViewById(R.id.submit_confirm_bt).setOnClickListener(this);

        // The dialog covers the load, and onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist&projectId=" + projectId
                + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_materialconfirmdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料确认申请";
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
        if (v.getId() == R.id.submit_confirm_bt) {
            // Also catches a tap before the load has returned or after it failed, since the list
            // is still empty then.
            if (stages.size() == 0) {
                ToastUtils.showShortToast(this, "暂无需要确认的材料");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("remark", mRemarkEdit.getText().toString().trim());
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmmaterialapply&projectId=" + projectId
                    + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // A refused status is shown for either request. On the load this leaves the list empty, so
        // submitting stays blocked.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
        } else if (code == 355) {
            bind(json);
        } else if (code == 20872) {
            ToastUtils.showShortToast(this, json.getString("msg"));
            // Tells the stage lists to reload, so they show the request's new state after this
            // screen closes.
            BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
            finish();
        }
    }

    /** The stage rows as StageSelectionActivity reads them (new-version labels). */
    private void bind(JSONObject json) {
        // Cleared first, so a repeated load replaces the rows instead of adding to them.
        stages.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        // A reply without data or rows leaves the list empty.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    Material.OwnerRegionList entity = new Material.OwnerRegionList();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.status = obj.getIntValue("status");
                    entity.totalAmount = obj.getString("totalAmount");
                    entity.materialNum = obj.getString("materialNum");
                    String noConfirm = obj.getString("noConfirmQuantity");
                    // A noConfirmQuantity of "3" gives the number "3" and the label "材料未确认数：". An
                    // absent or empty value blanks both, so no unconfirmed-count text is set.
                    entity.sendNum = TextUtils.isEmpty(noConfirm) ? "" : noConfirm;
                    // The other two labels are fixed for every row.
                    entity.materialconfirmcountStr = "材料确认数：";
                    entity.materialconfirmMoneyStr = "材料确认金额：";
                    entity.materialcountStr = TextUtils.isEmpty(noConfirm) ? "" : "材料未确认数：";
                    stages.add(entity);
                }
            }
        }
        // Called even when nothing was added, so an emptied list is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Config.setRequestFailure reports the failure, and nothing is retried.
        Config.setRequestFailure(this, obj);
    }
}
