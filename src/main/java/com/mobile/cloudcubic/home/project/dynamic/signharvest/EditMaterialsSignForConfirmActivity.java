/*
 * Lets the user confirm receipt of a material order. It shows the passed-in materials with their
 * shipped total, and collects per-row confirmed counts and remarks, photos, a signature and a
 * client-confirm switch. Submitting chains two requests that share the callbacks by request code.
 * The selected images go up first under 20840, and onSuccess hands that response to submitData,
 * which posts the sign record under 20872. The sumbittype flag blocks a second submission until
 * either callback resets it, and a successful post broadcasts refresh notices and closes the
 * screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//编辑材料确认
public class EditMaterialsSignForConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private int orderId;                       //订单id
    private int projectId;                     //项目id
    private MaterialsSignForConfirmAdapter mAdapter;   //适配器
    /**
     * Filled from the intent's materilslist extra, or an empty list if that is absent; list rows
     * map to it by index, and onClick writes confirmed counts and remarks back into these same
     * objects.
     */
    private List<CommodityInfo> commodityInfos = null;  //材料信息
    private ListViewScroll gencenter_list;    //商品列表
    private TextView mShipmentQuantityTx;  //发货数量，
    private TextView mSignforDate;           //签收日期
    private TextView mSignforPersonnel;      //签收人
    private EditText inputTitle;
    private ImageView mSignforDateTime;     //日期图标
    private ImageView mSignforPersonnelArrow; //人员
    private ImageSelectView mSelectView;    //图片选择组件
    private Switch mOpenSw;                 // 开关
    private SignViewLinearLayout mSignViewLinear;//签字组件
    private EditText inputRemark;
    private Button mContractSaveBtn;         //提交
    /**
     * Sent as the isClientConfirm parameter: 1 while the switch is on, 0 otherwise, and 0 until
     * the switch first changes.
     */
    private int isClientConfirm;  //客户确认开关状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both ids default to 0 when the extra is missing; orderId becomes the signbillid query
        // parameter on submit.
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);  //选择图片
        // Nine grid cells, matching the picker's nine-image limit set below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            //点击打开图片选择
            @Override
            public void click() {
                Intent intent = new Intent(EditMaterialsSignForConfirmActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current results keeps earlier picks selected when the picker
                // reopens.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult, which replaces the grid's
                // images with the returned list.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        if (commodityInfos == null)
            commodityInfos = new ArrayList<>();
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        mSignforDateTime = (ImageView) findViewById(R.id.signfor_date_time);
        // Date and signer are fixed on this screen, so their edit icons are hidden.
        mSignforDateTime.setVisibility(View.GONE);
        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        mSignforPersonnelArrow = (ImageView) findViewById(R.id.signfor_personnel_arrow);
        mSignforPersonnelArrow.setVisibility(View.GONE);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        mOpenSw = (Switch) findViewById(R.id.switch_view);
        mOpenSw.setOnCheckedChangeListener(this);
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        mSignforDate.setText(getIntent().getStringExtra("orderTime"));
        try {
            // Signer defaults to the stored realName; if reading preferences throws, the intent's
            // name extra is shown instead.
            mSignforPersonnel.setText(SharePreferencesUtils.getBasePreferencesStr(EditMaterialsSignForConfirmActivity.this, "realName"));
        } catch (Exception e) {
            e.printStackTrace();
            mSignforPersonnel.setText(getIntent().getStringExtra("name"));
        }
        inputTitle.setText(getIntent().getStringExtra("title"));
        inputTitle.setHint("无");
        // Title is display-only; when the passed title is empty the hint shows 无.
        inputTitle.setFocusable(false);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);
        mAdapter = new MaterialsSignForConfirmAdapter(EditMaterialsSignForConfirmActivity.this, commodityInfos, 1);
        gencenter_list.setAdapter(mAdapter);
        // Each postQty is added into an int, so the compound assignment truncates at every step:
        // postQty 2.5 then 1.5 gives 2, then 3, shown as （发货数量：3）.
        int numberCount = 0;
        for (int i = 0; i < commodityInfos.size(); i++) {
            numberCount += commodityInfos.get(i).postQty;
        }
        mShipmentQuantityTx.setText("（发货数量：" + numberCount + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {  //选择图片返回
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                // Grid size follows the number of returned paths, so three picks give a three-cell
                // grid.
                mSelectView.setGridNum(mResults.size());
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {//签名返回
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            isClientConfirm=1;
        }else{
            isClientConfirm=0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_btn:  //提交
                // The loop resets numberCount to 0 and stops at the first row whose postQty is 0.
                // So 0 here means some shipped quantity is 0 or the list is empty; otherwise it is
                // the truncated total.
                int numberCount = 0;
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (commodityInfos.get(i).postQty == 0) {
                        numberCount = 0;
                        break;
                    }
                    numberCount += commodityInfos.get(i).postQty;
                }
                if (numberCount == 0) {
                    // In that case the user must confirm first. The positive button repeats the
                    // same row collection and upload, and the break below ends the switch so
                    // nothing is sent until then.
                    new AlertDialog(EditMaterialsSignForConfirmActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("当前签收材料有发货数量为0，请确认是否签收")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Rows are read only when the list shows exactly as many
                                    // children as there are materials, so child i matches material
                                    // i; otherwise the counts keep their earlier values.
                                    for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                                        if (commodityInfos.size() == gencenter_list.getChildCount()) {
                                            RelativeLayout layout = (RelativeLayout) gencenter_list.getChildAt(i);
                                            EditText count = (EditText) layout.findViewById(R.id.input_count);
                                            EditText remark = (EditText) layout.findViewById(R.id.signfor_remark);
                                            CommodityInfo entity = commodityInfos.get(i);
                                            // An empty count becomes 0, which submitData then
                                            // refuses.
                                            if (count.getText().length() == 0)
                                                entity.thisConfirmCount = 0;
                                            else
                                                entity.thisConfirmCount = Double.valueOf(count.getText().toString());
                                            entity.remark = remark.getText().toString();
                                            commodityInfos.set(i, entity);
                                        }
                                    }
                                    // sumbittype blocks repeat submits while a request is pending;
                                    // onSuccess and onFailure set it back to true.
                                    if (sumbittype) {
                                        sumbittype = false;
                                        setLoadingDiaLog(true);
                                        if (mSelectView.getResults().size() > 0) {
                                            setLoadingContent("上传图片中");
                                        }
                                        // The upload starts whether or not images were chosen; its
                                        // response under code 20840 is what onSuccess passes to
                                        // submitData as path.
                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, EditMaterialsSignForConfirmActivity.this);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    break;
                }
                // Same collection as in the dialog path, reached when every material has a nonzero
                // shipped quantity.
                for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                    if (commodityInfos.size() == gencenter_list.getChildCount()) {
                        RelativeLayout layout = (RelativeLayout) gencenter_list.getChildAt(i);
                        EditText count = (EditText) layout.findViewById(R.id.input_count);
                        EditText remark = (EditText) layout.findViewById(R.id.signfor_remark);
                        CommodityInfo entity = commodityInfos.get(i);
                        if (count.getText().length() == 0)
                            entity.thisConfirmCount = 0;
                        else
                            entity.thisConfirmCount = Double.valueOf(count.getText().toString());
                        entity.remark = remark.getText().toString();
                        commodityInfos.set(i, entity);
                    }
                }
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, EditMaterialsSignForConfirmActivity.this);
                }
                break;
        }
    }

    /**
     * Builds the sign record from the upload response and the form state, then posts it; path is
     * the raw upload result.
     */
    private void submitData(String path) {
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("remark", inputRemark.getText().toString());
        params.put("writestr", mSignViewLinear.getSignStr()); //签名
        // idstr joins rows as id|count|remark separated by ^. For example, id 5 with count 2.0 and
        // remark ok, plus id 7 with count 1.5 and an empty remark, give 5|2.0|ok^7|1.5|.
        String idstr = "";
        for (int i = 0; i < commodityInfos.size(); i++) {
            // Any zero confirmed count clears idstr, shows a toast naming that material, and stops
            // the loop, so no request is sent.
            if (commodityInfos.get(i).thisConfirmCount == 0) {
                idstr = "";
                ToastUtils.showShortCenterToast(EditMaterialsSignForConfirmActivity.this, commodityInfos.get(i).j_name + "签收数量不能为0");
                break;
            }
            if (TextUtils.isEmpty(idstr)) {
                idstr = commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
            } else {
                idstr = idstr + "^" + commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
            }
        }
        // With no rows, or a row with a zero count, nothing is posted; onSuccess has already
        // closed the loading dialog before calling this.
        if (!TextUtils.isEmpty(idstr)) {
            setLoadingDiaLog(true);
            params.put("idstr", idstr);
            params.put("v", "1");
            params.put("isClientConfirm",isClientConfirm+"");
            // Code 20872 routes the reply to the status check in onSuccess.
            _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=updateordersign&signbillid=" + orderId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Loading is closed and sumbittype reset before dispatching on the code, so any reply lets
        // the user submit again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On status 200, detail screens are told to refresh through two broadcasts and two
                // EventBus strings before the toast and finish.
                BRConstants.sendBroadcastActivity(EditMaterialsSignForConfirmActivity.this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(EditMaterialsSignForConfirmActivity.this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                EventBus.getDefault().post("SignHarvest");
                ToastUtils.showShortCenterToast(EditMaterialsSignForConfirmActivity.this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(EditMaterialsSignForConfirmActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(EditMaterialsSignForConfirmActivity.this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject j1 = jsonIsTrue.getJSONObject("data");
                JSONArray jsonArray = j1.getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j2 = jsonArray.getJSONObject(i);
                    CommodityInfo commdityInfo = new CommodityInfo();
                    commdityInfo.id = j2.getIntValue("id");
                    commdityInfo.j_name = j2.getString("j_name");
                    commdityInfo.j_spec = j2.getString("j_spec");
                    commdityInfo.j_barCode = j2.getString("j_barCode");
                    commdityInfo.name = j2.getString("name");
                    commdityInfo.qty = j2.getFloat("qty");
                    commdityInfo.postQty = j2.getFloat("postQty");
                    commdityInfo.confirmCount = j2.getFloat("confirmCount");
                    commdityInfo.isConfirm = j2.getIntValue("isConfirm");
                    // isShowAllOk is read from data, not from the row, so every entry in one reply
                    // gets the same isAllConfirm: 0 when it is "0", otherwise 1.
                    if (j1.getString("isShowAllOk").equals("0")) {
                        commdityInfo.isAllConfirm = 0;
                    } else {
                        commdityInfo.isAllConfirm = 1;
                    }
                    commodityInfos.add(commdityInfo);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (code == 20840) {
            // The upload response becomes the path parameter of the sign request.
            submitData(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Both branches report the failure the same way; resetting sumbittype lets the user retry
        // the submission.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(EditMaterialsSignForConfirmActivity.this, obj);
        } else {
            Config.setRequestFailure(EditMaterialsSignForConfirmActivity.this, obj);
        }
    }

    /**
     * True while no upload or post is pending; cleared when a submission starts and set again by
     * either callback.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout holding the views that onCreate looks up by id.
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssignforconfirm_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑材料确认";
    }

    @Override
    protected void onBackClick(View v) {
        // Back closes the screen without submitting or keeping any entered data.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
