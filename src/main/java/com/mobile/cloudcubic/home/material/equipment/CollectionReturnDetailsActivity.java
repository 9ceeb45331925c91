/*
 * Shows one equipment collection and return record, fetched from the server by the id passed in
 * the Intent. onCreate sets up the list adapter over mInfoList and the image grid, then sends a
 * GET request tagged 357. onSuccess routes each response by its tag: for 357 with status 200, Bind
 * fills mInfoList, the remark and the images, and stores billId. The toolbar icon then uses billId
 * to open the tracking log, and tapping the approval row opens the approval process screen. A
 * response tagged 20872 posts an "AllEquipment" refresh event on EventBus.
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
 * 领用归还记录
 */
public class CollectionReturnDetailsActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {
    private TextView remark_input_edit;
    private RecyclerViewRelease mCustomerInfo;
    /**
     * id is the record id sent as the query parameter; it is 0 when the Intent carries no "id"
     * extra.
     */
    private int type, id;// id 领用归还记录id
    /**
     * Taken from the detail response in Bind, so it stays 0 until that request succeeds and
     * onIntentClick passes whatever value it holds at the time.
     */
    private int billId;
    private CreateInLibraryEquipmentAdapter mInfoAdapter;
    /**
     * Shared between this activity and the adapter: Bind appends to it without clearing, then
     * tells the adapter to redraw.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();
    private ImageSelectView mSelectView;              //图片选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This icon is the toolbar action whose click is handled by onIntentClick.
        setOperationImage(R.mipmap.icon_trace_log);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        remark_input_edit = (TextView) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // A non-empty "title" extra replaces the default title from setTitleString; an empty or
        // missing one keeps the default.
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
        // The loading dialog shown here is hidden by both onSuccess and onFailure, whichever
        // arrives.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=usedetail&id=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_equipmentdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "领用归还记录详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the tracking log for the bill behind this record, with fixed log and submit type
        // codes.
        Intent intent = new Intent(this, EquipmentTrackingLogActivity.class);
        intent.putExtra("orderId", billId);
        intent.putExtra("logType", 1);
        intent.putExtra("submitType", 3);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        switch (flag) {
            case 357:
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                // Only status 200 goes on to Bind; any other status shows the server's msg in a
                // dialog instead.
                if (jsonobj.getIntValue("status") == 200) {
                    Bind(result);
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
                break;
            case 20872:
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") == 200) {
                    // The event string is posted before the message is shown, so any listener
                    // subscribed to it can reload the equipment list.
                    EventBus.getDefault().post("AllEquipment"); //刷新设备列表
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                } else {
                    ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    private void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        // The "data" field is read as a string and parsed a second time into its own object.
        JSONObject data = JSON.parseObject(object.getString("data"));
        billId = data.getIntValue("billId");
        // name and content are parallel arrays of 15 entries; getListData pairs them by index, so
        // reordering one without the other puts values under the wrong labels.
        String[] name = {"设备名称", "设备编号", "设备类别", "单据编号", "单据日期", "品牌", "型号", "单位", "领用日期", "部门", "经手人", "归还状态", "审核状态", "制单人", "审核人",};
        String[] content = {data.getString("name"), data.getString("number"), data.getString("categoryName"), data.getString("billNo"), data.getString("date"), data.getString("brandName"), data.getString("barCode"), data.getString("unitName"), data.getString("useDate"), data.getString("department"), data.getString("managerName"), data.getString("returnStateStr"), data.getString("statusStr"), data.getString("createBy"), data.getString("auditUser")};
        getListData(mInfoList, name, content);
        // The approval row is added only when myWorkFlowId is positive. Its keyId 5000 and type 3
        // are exactly what onItemClick checks, and choiseId carries the workflow id.
        if (data.getIntValue("myWorkFlowId")>0){
            CustomAttrs entity = new CustomAttrs();
            entity.keyId =5000;
            entity.name = "[" + data.getString("nodeName") + "]";
            entity.inputHint = "";
            entity.type = 3;
            entity.isRequired = 0;
            entity.isinput = 3;
            entity.auIcon = R.drawable.arrow;
            entity.auStr = "";
            entity.choiseId =data.getIntValue("myWorkFlowId");
            entity.choiseIdStr = "";
            entity.inputStr="查看审批流程";
            mInfoList.add(entity);
        }
        remark_input_edit.setText(data.getString("description"));
        // When imageRows is missing or parses to null, the image grid is left unchanged.
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        if (imgpaths != null) {
            ArrayList<String> gallPics = new ArrayList<String>();
            for (int j = 0; j < imgpaths.size(); j++) {
                // Each array entry is parsed as an object, and its "path" is turned into a full
                // file URL by Utils.getImageFileUrl.
                JSONObject path = JSON.parseObject(imgpaths.get(j).toString());
                if (path != null) {
                    String realFileUrl = Utils.getImageFileUrl(path.getString("path"));
                    gallPics.add(realFileUrl);
                }
            }
            mSelectView.setResults(gallPics);
        }
        // A single refresh after all rows are appended, so the adapter redraws once.
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one read-only row per label and appends it to the given list. Index 7 gets keyId 3005
     * and every other index gets 4000 plus the index, so index 0 becomes 4000 and index 14 becomes
     * 4014. content must be at least as long as name, or indexing throws.
     */
    public static void getListData(List<CustomAttrs> mInfoList, String[] name, String[] content) {
        for (int i = 0; i < name.length; i++) {
            CustomAttrs entity = new CustomAttrs();
            if (i == 7) {
                entity.keyId = 3005;
            } else {
                entity.keyId = i + 4000;
            }
            entity.mSubmitParameters = "";
            entity.name = name[i];
            entity.inputHint = "";
            entity.type = 11;
            entity.isRequired = 0;
            entity.isinput = 11;
            entity.auIcon = R.drawable.transparent;
            entity.auStr = "";
            entity.choiseId = 0;
            entity.choiseIdStr = "";
            entity.inputStr = content[i];
            // Only the last row gets an empty mMoreAttrs list; every earlier row leaves it unset.
            if (name.length - 1 == i) {
                entity.mMoreAttrs = new ArrayList<>();
            }
            mInfoList.add(entity);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // Only the approval row reacts to taps: type 3 with keyId 5000. Its workflow id is sent to
        // the approval screen as "id".
        if (mInfoList.get(position).type == 3 ) {
            if (mInfoList.get(position).keyId == 5000){
                Intent intent= new Intent(this,ChangeApprovalProcessActivity.class);
                intent.putExtra("type",16);
                intent.putExtra("deviceType",1);
                intent.putExtra("id",mInfoList.get(position).choiseId);
                startActivity(intent);
            }
        }
    }

    /**
     * The record is display-only, so this and the remaining listener callbacks do nothing here.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {

    }

    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int position) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String inputContent) {

    }
}
