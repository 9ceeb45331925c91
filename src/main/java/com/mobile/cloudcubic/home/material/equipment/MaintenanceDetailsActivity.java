/*
 * Shows one equipment maintenance record read-only: label/value rows, a remark text and an image
 * grid. onCreate reads the record id, sets up a vertical RecyclerView and the image view, then
 * requests the overhauldetail endpoint tagged 357. Bind fills the rows from the response, adds an
 * approval-flow row when myWorkFlowId is positive, sets the remark and images, and stores billId.
 * The top-right button opens EquipmentTrackingLogActivity for that billId with logType 1 and
 * submitType 4, and tapping the approval row opens ChangeApprovalProcessActivity.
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
 * @Desc 检修记录详情
 */
public class MaintenanceDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    private ImageSelectView mSelectView;
    /**
     * Rows the adapter renders: the rows appended by getListData, then the optional approval row.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    private RecyclerViewRelease mCustomerInfo;
    private TextView remark_input_edit;

    private int type;
    private int id;
    /**
     * Set only by Bind. A tap on the log button before the detail response arrives sends orderId
     * 0.
     */
    private int billId;// billId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_trace_log);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);

        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // 1 为纵向列表
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // The title extra replaces the default "检修记录详情" only when it is non-empty.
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

        setLoadingDiaLog(true);
        // With id 8 the request is
        // "/newmobilehandle/deviceManagement.ashx?action=overhauldetail&id=8".
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=overhauldetail&id=" + id, 357, this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "检修记录详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(MaintenanceDetailsActivity.this, EquipmentTrackingLogActivity.class);
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 4);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A non-200 detail response shows the server's msg through alertFins, and no rows
                // are bound.
                DialogBox.alertFins(MaintenanceDetailsActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);// 处理正确和错误信息
            if (jsonIsTrue.getIntValue("status") == 200) {
                // On success, posts the string "AllEquipment" on EventBus so subscribers to that
                // event can refresh, then shows msg. On failure only a short toast appears.
                EventBus.getDefault().post("AllEquipment");// 通知刷新数据了
                DialogBox.alertFins(MaintenanceDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    private void Bind(String json) {
        // The data field is parsed as its own object, and every value below is read from it.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        billId = data.getIntValue("billId");
        // names and content are paired by index, so both must keep the same length and order. For
        // example, index 6 labels barCode as 型号.
        String[] names = {"设备名称", "设备编号", "设备类别", "单据编号", "单据日期", "品牌", "型号", "单位", "检修日期", "部门", "经手人", "检修情况", "审核状态", "制单人", "审核人"};
        String[] content = {data.getString("name"),
                data.getString("number"),
                data.getString("categoryName"),
                data.getString("billNo"),
                data.getString("date"),
                data.getString("brandName"),
                data.getString("barCode"),
                data.getString("unitName"),
                data.getString("overhaulDate"),
                data.getString("department"),
                data.getString("managerName"),
                data.getString("overhaulStateStr"),
                data.getString("statusStr"),
                data.getString("createBy"),
                data.getString("auditUser")};
        // Appends rows without clearing mInfoList. Bind runs once per detail response, and
        // onCreate requests only once.
        getListData(mInfoList, names, content);
        //审批流程
        if (data.getIntValue("myWorkFlowId") > 0) {
            CustomAttrs entity = new CustomAttrs();
            entity.keyId = 5000;
            // The node name is wrapped in brackets, so a node "审核" is shown as "[审核]".
            entity.name = "[" + data.getString("nodeName") + "]";
            entity.inputHint = "";
            entity.type = 3;
            entity.isRequired = 0;
            entity.isinput = 3;
            entity.auIcon = R.drawable.arrow;
            entity.auStr = "";
            // Holds the workflow id that onItemClick forwards as the "id" extra.
            entity.choiseId = data.getIntValue("myWorkFlowId");
            entity.choiseIdStr = "";
            entity.inputStr = "查看审批流程";
            mInfoList.add(entity);
        }

        //备注
        remark_input_edit.setText(data.getString("description"));
        //图片
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        // When imageRows is missing, the image view is left as it is and gets no results.
        if (imgpaths != null) {
            ArrayList<String> gallPics = new ArrayList<>();
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject path = JSON.parseObject(imgpaths.get(j).toString());
                // Null array entries are skipped, so the gallery can hold fewer items than the
                // array has.
                if (path != null) {
                    gallPics.add(Utils.getImageFileUrl(path.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * @param mInfoList
     * @param names
     * @param content void 原生字段部分通用
     */
    public static void getListData(List<CustomAttrs> mInfoList, String[] names, String[] content) {
        // Adds one row per name and reads content[i] at each index, so content must be at least as
        // long as names.
        for (int i = 0; i < names.length; i++) {
            CustomAttrs entity = new CustomAttrs();// 基础控件
            // Index 7 gets keyId 3005, and every other index gets 4000 plus the index: i = 3 gives
            // 4003, i = 14 gives 4014. In this screen index 7 is the 单位 row.
            if (i == 7) {
                entity.keyId = 3005;
            } else {
                entity.keyId = i + 4000;
            }
            entity.mSubmitParameters = "";
            entity.name = names[i];
            entity.inputHint = "";
            // Each of these rows gets type and isinput 11 and a transparent icon, unlike the
            // approval row's 3 and arrow.
            entity.type = 11;// 确定类型
            entity.isRequired = 0;
            entity.isinput = 11;
            entity.auIcon = R.drawable.transparent;
            entity.auStr = "";
            entity.choiseId = 0;
            entity.choiseIdStr = "";
            entity.inputStr = content[i];// 输入框的文本
            // Only the final row gets an empty mMoreAttrs list; earlier rows leave it unset here.
            if (names.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // Reacts only to the approval row. Taps on every other position are ignored.
        if (mInfoList.get(position).type == 3 && mInfoList.get(position).keyId == 5000) {//审批流程
            Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
            // Fixed extras: type 16 and deviceType 2, with the workflow id as id.
            intent.putExtra("type", 16);
            intent.putExtra("deviceType", 2);
            intent.putExtra("id", mInfoList.get(position).choiseId);
            startActivity(intent);
        }
    }

    /**
     * Neither this callback nor the ones below do anything, so auxiliary taps, mobile requests,
     * content checks and text input have no effect on this screen.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobileRequest) {
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String cont) {

    }

}
