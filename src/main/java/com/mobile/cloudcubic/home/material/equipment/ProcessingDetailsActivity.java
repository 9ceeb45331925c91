/*
 * Shows the detail screen for one equipment handling record. onCreate reads the record id and a
 * type from the Intent and sends a GET request tagged 357. onSuccess hands a successful response
 * to Bind, which turns the JSON data object into CustomAttrs rows in mInfoList, fills the remark
 * text and image grid, and notifies the adapter. The rows are a shared base block, then a block
 * chosen by type (1, 2 or 3), then an optional approval-flow row that onItemClick opens. billId is
 * set only by Bind and is passed to the tracking log screen, so the title-bar action depends on
 * the detail having loaded.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理记录详情
 */

public class ProcessingDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    private RecyclerViewRelease mCustomerInfo;
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    /**
     * The adapter is built on this same list object, so Bind only appends rows and calls
     * notifyDataSetChanged. The positions passed to onItemClick index straight into it.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();

    private TextView remark_input_edit;
    private ImageSelectView mSelectView;

    /**
     * id selects the record to request. type picks the extra block Bind appends, and any value
     * other than 1, 2 or 3 adds none. billId comes from the response and stays 0 until Bind runs.
     */
    private int id, type, billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_trace_log);
        // Missing extras default to 0, so an Intent without "type" shows only the nine base rows
        // plus any approval row.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // 1 = vertical orientation
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // The title passed in the Intent replaces the default from setTitleString only when it is
        // non-null and non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setClientUrlStyle();
        mSelectView.clearStyle(R.color.white);
        // The loading dialog shown here is hidden again in both onSuccess and onFailure, whichever
        // the request ends in.
        setLoadingDiaLog(true);
        // Tag 357 is how onSuccess tells this detail response apart from the 20872 response.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=overhauldetail&id=" + id, 357, this);
    }

    /**
     * 设置布局内容
     */
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    /**
     * 设置标题栏内容
     */
    protected String setTitleString() {
        return "处理记录详情";
    }

    /**
     * 返回
     */
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 进度日志
     */
    @Override
    protected void onIntentClick(View v) {
        // The log screen is keyed by billId from the response, not by the id extra, so a tap
        // before the detail loads sends 0.
        Intent intent = new Intent(this, EquipmentTrackingLogActivity.class);
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 5);
        startActivity(intent);
    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 357) {
            // Only status 200 leads to Bind, which parses the raw result again to read "data". Any
            // other status shows msg in an alert dialog.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            String msg = jsonobj.getString("msg");
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, msg);
            }
        } else if (tag == 20872) {
            // On success this posts the string "AllEquipment" on EventBus before showing msg in a
            // dialog. On failure only a toast appears and the screen stays open.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllEquipment");
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    private void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        billId = data.getIntValue("billId");
        // names and content are parallel arrays that getListData pairs by index, so their order
        // must match. For example, the label "型号" takes the barCode field.
        String[] names = {"设备名称", "设备编号", "设备类别", "单据类别", "单据编号", "单据日期", "品牌", "型号", "单位"};
        String[] content = {data.getString("name"), data.getString("number"), data.getString("categoryName"),
                data.getString("typeStr"), data.getString("billNo"), data.getString("date"),
                data.getString("brandName"), data.getString("barCode"), data.getString("unitName")};
        getListData(mInfoList, names, content);
        // The type 1 block has nine entries, so its ninth, "审核人", also gets keyId 3005 from
        // getListData. Type 2 has eight entries and type 3 has six, so neither reaches index 8.
        if (type == 1) {
            String[] names1 = {"供应商", "维修日期", "部门", "经手人", "维修情况", "维修金额", "审核状态", "制单人", "审核人"};
            String[] content1 = {data.getString("supplierName"), data.getString("handleDate"), data.getString("department"),
                    data.getString("managerName"), data.getString("maintenance"), data.getString("price"),
                    data.getString("statusStr"), data.getString("createBy"), data.getString("auditUser")};
            getListData(mInfoList, names1, content1);
        } else if (type == 2) {
            String[] names1 = {"项目", "报废日期", "经手人", "报废原因", "回收处理金额", "审核状态", "制单人", "审核人"};
            String[] content1 = {data.getString("projectName"), data.getString("handleDate"), data.getString("managerName"),
                    data.getString("maintenance"), data.getString("price"), data.getString("statusStr"),
                    data.getString("createBy"), data.getString("auditUser")};
            getListData(mInfoList, names1, content1);
        } else if (type == 3) {
            String[] names1 = {"项目", "遗失日期", "经手人", "审核状态", "制单人", "审核人"};
            String[] content1 = {data.getString("projectName"), data.getString("handleDate"), data.getString("managerName"),
                    data.getString("statusStr"), data.getString("createBy"), data.getString("auditUser")};
            getListData(mInfoList, names1, content1);
        }
        // The approval row is appended only for a positive myWorkFlowId. keyId 5000 and type 3 are
        // the two values onItemClick tests, and choiseId carries the flow id that it sends.
        if (data.getIntValue("myWorkFlowId") > 0) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = 5000;
            entity.name = "[" + data.getString("nodeName") + "]";
            entity.inputHint = "";
            entity.type = 3;
            entity.isRequired = 0;
            entity.isinput = 3;
            entity.auIcon = R.drawable.arrow;
            entity.auStr = "";
            entity.choiseId = data.getIntValue("myWorkFlowId");
            entity.choiseIdStr = "";
            entity.inputStr = "查看审批流程";
            mInfoList.add(entity);
        }
        remark_input_edit.setText(data.getString("description"));
        // The image grid is filled only when imageRows parses to an array. Each non-null element's
        // "path" is turned into a full URL by Utils.getImageFileUrl.
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        if (imgpaths != null) {
            ArrayList<String> gallPics = new ArrayList<String>();
            JSONObject path;
            for (int j = 0; j < imgpaths.size(); j++) {
                path = JSON.parseObject(imgpaths.get(j).toString());
                if (path != null) {
                    gallPics.add(Utils.getImageFileUrl(path.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        // A single notify after every row is appended refreshes the list once.
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Bind基础信息
     */
    public static void getListData(final List<CustomAttrs> mInfoList, String[] names, String[] content) {
        for (int i = 0; i < names.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            if (i == 8) {
                entity.keyId = 3005;
            } else {
                entity.keyId = 4000 + i;
            }
            entity.mSubmitParameters = "";
            entity.name = names[i];
            entity.inputHint = "";
            entity.type = 11;
            entity.isRequired = 0;
            entity.isinput = 11;
            entity.auIcon = R.drawable.transparent;
            entity.auStr = "";
            entity.choiseId = 0;
            entity.choiseIdStr = "";
            entity.inputStr = content[i];
            if (names.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // Only the approval row reacts to a tap. It opens the approval process screen with type
        // 16, deviceType 3 and the workflow id kept in choiseId.
        if (mInfoList.get(position).type == 3 && mInfoList.get(position).keyId == 5000) {
            Intent intent = new Intent(ProcessingDetailsActivity.this, ChangeApprovalProcessActivity.class);
            intent.putExtra("type", 16);
            intent.putExtra("deviceType", 3);
            intent.putExtra("id", mInfoList.get(position).choiseId);
            startActivity(intent);
        }
    }

    /**
     * The remaining adapter callbacks are left empty, so auxiliary clicks, phone requests, content
     * checks and input do nothing here.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String Mobile) {

    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {

    }
}
