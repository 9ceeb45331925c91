/*
 * Confirms a refusal to sign for delivered materials: it shows the materials passed in the intent
 * with their total shipped quantity, the order date and the current user, and collects a refusal
 * reason, optional photos and a signature. Submitting is a two-step chain: the photos are uploaded
 * first under code 20840, and that reply is passed as the path into submitData, which posts the
 * refusal with per-item counts and remarks under code 20872. The sumbittype flag blocks a second
 * submit until a request finishes. A successful refusal notifies other screens through broadcasts
 * and EventBus and closes the activity.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignDenyVisaForConfirmAdapter;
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

public class EditMaterialsSignDenyVisaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extras; orderId becomes the signbillid query parameter of the refusal
     * request.
     */
    private int projectId, orderId;

    private ListViewScroll gencenter_list; //商品列表
    /**
     * Backs the adapter and receives each row's entered count and remark before submitting; never
     * null after onCreate.
     */
    private List<CommodityInfo> commodityInfos = null; //商品数据
    private MaterialsSignDenyVisaForConfirmAdapter mAdapter;

    private TextView mShipmentQuantityTx; //发货数量

    private TextView mSignforDate;//签收日期
    private ImageView mSignforDateTime;

    private TextView mSignforPersonnel;//签收人
    private ImageView mSignforPersonnelArrow; //签收人 (暂时无法修改签收人)

    private EditText inputTitle; //标题

    private EditText inputRemark;//拒签理由

    private ImageSelectView mSelectView;

    private SignViewLinearLayout mSignViewLinear; //签名

    private Button mContractSaveBtn;

    /**
     * True when no submit is running; cleared before the upload starts and set back in onSuccess
     * and onFailure for any request.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Opens the image picker for up to 9 images with the current selection preselected, so the
        // returned list replaces the whole selection; the result comes back in onActivityResult
        // under 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent;
                intent =  new Intent(EditMaterialsSignDenyVisaActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",  //mResults是之前选择的内容
                        mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // The material list arrives serialized in the "materilslist" extra; a missing extra gives
        // an empty list, so the later loops run zero times.
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        if(commodityInfos==null){
            commodityInfos = new ArrayList<>();
        }
        gencenter_list = findViewById(R.id.gencenter_list);
        mShipmentQuantityTx = findViewById(R.id.shipment_quantity_tx);

        mSignforDate = findViewById(R.id.signfor_date);
        mSignforDateTime = findViewById(R.id.signfor_date_time);
        // Date and signer are shown read-only here, so their picker icons are hidden.
        mSignforDateTime.setVisibility(View.GONE);
        mSignforPersonnel = findViewById(R.id.signfor_personnel);
        mSignforPersonnelArrow = findViewById(R.id.signfor_personnel_arrow);
        mSignforPersonnelArrow.setVisibility(View.GONE);

        inputTitle =findViewById(R.id.signfor_title);
        mSignViewLinear = findViewById(R.id.signview_linear);

        mSignforDate.setText(getIntent().getStringExtra("orderTime"));
        // The signer name comes from stored preferences; if reading them throws, the "name" intent
        // extra is shown instead.
        try {
            mSignforPersonnel.setText(SharePreferencesUtils.getBasePreferencesStr(this, "realName"));
        } catch (Exception e) {
            e.printStackTrace();
            mSignforPersonnel.setText(getIntent().getStringExtra("name"));
        }

        inputTitle.setText(getIntent().getStringExtra("title"));
        inputTitle.setHint("无");
        // The title is display-only, and the "无" hint shows when the intent gives no title.
        inputTitle.setFocusable(false);
        inputRemark = findViewById(R.id.signfor_remark);

        mContractSaveBtn = findViewById(R.id.comfirm_btn);
        mContractSaveBtn.setOnClickListener(this);
        mAdapter = new MaterialsSignDenyVisaForConfirmAdapter(this,commodityInfos,1);
        gencenter_list.setAdapter(mAdapter);
        // Header total of postQty over all materials; numberCount is an int, so each += truncates,
        // e.g. 2.5 then 1.5 gives 2 and then 3.
        int numberCount = 0;
        for (int i = 0; i < commodityInfos.size(); i++) {
            numberCount += commodityInfos.get(i).postQty;
        }
        mShipmentQuantityTx.setText("（发货数量：" + numberCount  + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) { //是否选择，没选择就不会继续
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                // The grid size follows the number of returned paths, so choosing 4 images gives a
                // 4-cell grid.
                assert mResults != null;
                mSelectView.setGridNum(mResults.size());
                mSelectView.setResults(mResults);
            }
        }
        else if(requestCode==5478 && resultCode==4662){
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssigndenyvisa_activity);
    }

    @Override
    protected String setTitleString() {
        return "拒签确认";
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
        switch (v.getId()) {
            case R.id.comfirm_btn:
                // A reason is required; with an empty reason nothing is uploaded or posted.
                if (TextUtils.isEmpty(inputRemark.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入拒签理由");
                } else {

                    // numberCount serves here only as a zero-shipment flag: any postQty of 0
                    // forces 0 and stops the loop. Example: 3, 0, 5 gives 0 and the confirm
                    // dialog, while 3 and 5 give 8 and submit directly; an empty list also gives
                    // 0.
                    int numberCount = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        if (commodityInfos.get(i).postQty == 0) {
                            numberCount = 0;
                            break;
                        }
                        numberCount += commodityInfos.get(i).postQty;
                    }

                    if (numberCount == 0) {
                        // The user must confirm a refusal when a material shipped nothing; Cancel
                        // does nothing and leaves sumbittype unchanged.
                        new AlertDialog(EditMaterialsSignDenyVisaActivity.this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("当前签收材料有发货数量为0，请确认是否拒签")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Copies each visible row's entered count and remark into
                                        // the CommodityInfo at the same position; this only runs
                                        // when the row count equals the list size, otherwise it
                                        // breaks on the first pass and earlier values stay. An
                                        // empty count becomes 0, which submitData later rejects.
                                        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                                            if (commodityInfos.size() == gencenter_list.getChildCount()) {
                                                RelativeLayout layout = (RelativeLayout) gencenter_list.getChildAt(i);
                                                TextView count = layout.findViewById(R.id.input_count);
                                                EditText remark = layout.findViewById(R.id.signfor_remark);
                                                CommodityInfo entity = commodityInfos.get(i);
                                                if (count.getText().length() == 0) {
                                                    entity.thisConfirmCount = 0;
                                                } else {
                                                    entity.thisConfirmCount = Double.valueOf(count.getText().toString());
                                                }
                                                entity.remark = remark.getText().toString();
                                                commodityInfos.set(i, entity);
                                            } else {
                                                break;
                                            }
                                        }
                                        // Repeated taps while a submit is running start nothing
                                        // because the flag is already false.
                                        if (sumbittype) {
                                            sumbittype = false;
                                            setLoadingDiaLog(true);
                                            if (mSelectView.getResults().size() > 0) {
                                                setLoadingContent("上传图片中");
                                            }
                                            // The upload call runs even with no photos selected;
                                            // its reply, under 20840, becomes the path passed to
                                            // submitData.
                                            _Volley().volleyUpload(mSelectView.getResults(), 20840, EditMaterialsSignDenyVisaActivity.this);
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        // Same row copy as in the dialog path, done without asking because every
                        // material has a nonzero shipment.
                        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                            if (commodityInfos.size() == gencenter_list.getChildCount()) {
                                RelativeLayout layout = (RelativeLayout) gencenter_list.getChildAt(i);
                                TextView count = layout.findViewById(R.id.input_count);
                                EditText remark = layout.findViewById(R.id.signfor_remark);
                                CommodityInfo entity = commodityInfos.get(i);
                                if(count.getText().length()==0){
                                    entity.thisConfirmCount = 0;
                                }else{
                                    entity.thisConfirmCount = Double.valueOf(count.getText().toString());
                                }
                                entity.remark = remark.getText().toString();
                                commodityInfos.set(i, entity);
                            } else {
                                break;
                            }
                        }
                        if (sumbittype) {
                            sumbittype = false;
                            setLoadingDiaLog(true);
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called from onSuccess with the upload reply as path. Builds idstr as "id|count|remark"
     * joined by "^"; e.g. ids 11 and 12 with counts 2.0 and 3.0 and remarks "ok" and "" give
     * "11|2.0|ok^12|3.0|".
     */
    private void submitData(String path) {
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("reason", inputRemark.getText().toString());
        params.put("writestr",mSignViewLinear.getSignStr());
        String confirmnum = "";
        for (int i = 0; i < commodityInfos.size(); i++) {
            // A zero count on any material shows a toast naming it and empties idstr, so no
            // refusal is posted; sumbittype was already reset in onSuccess, so the user can submit
            // again.
            if (commodityInfos.get(i).thisConfirmCount == 0) {
                confirmnum = "";
                ToastUtils.showShortCenterToast(this, commodityInfos.get(i).j_name + "签收数量不能为0");
                break;
            } else {
                if (TextUtils.isEmpty(confirmnum)) {
                    confirmnum = commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
                } else {
                    confirmnum = confirmnum + "^" + commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount + "|" + commodityInfos.get(i).remark;
                }
            }
        }
        // An empty material list also leaves idstr empty and sends nothing.
        if (!TextUtils.isEmpty(confirmnum)) {
            setLoadingDiaLog(true);
            params.put("idstr", confirmnum);
            params.put("v", "1");
            // The reply comes back under 20872 and is handled in onSuccess.
            _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=refusesign&signbillid=" + orderId, 20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Any reply re-enables submit, including the upload reply that goes straight on into
        // submitData.
        sumbittype = true;
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success, two broadcasts and two EventBus posts tell the order and commodity
            // screens to refresh, then the message is shown and the screen closes; otherwise the
            // message is shown and the screen stays so the user can retry.
            if (jsonObject.getIntValue("status") == 200) {
                //发送广播
                BRConstants.sendBroadcastActivity(EditMaterialsSignDenyVisaActivity.this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(EditMaterialsSignDenyVisaActivity.this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");//通知刷新
                EventBus.getDefault().post("SignHarvest");
                ToastUtils.showShortCenterToast(EditMaterialsSignDenyVisaActivity.this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(EditMaterialsSignDenyVisaActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(EditMaterialsSignDenyVisaActivity.this, jsonIsTrue.getString("msg"));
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
                    commdityInfo.hintStr = "本次拒签数量：";
                    commdityInfo.qty = j2.getFloat("qty");
                    commdityInfo.postQty = j2.getFloat("postQty");
                    commdityInfo.confirmCount = j2.getFloat("confirmCount");
                    commdityInfo.isConfirm = j2.getIntValue("isConfirm");//判断是否显示隐藏拒签按钮
                    if (j1.getString("isShowAllOk").equals("0")) {
                        commdityInfo.isAllConfirm = 0;//整单签收按钮
                    } else {
                        commdityInfo.isAllConfirm = 1;
                    }
                    commodityInfos.add(commdityInfo);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (code == 20840) {
            submitData(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure hides the loading dialog, re-enables submit and reports the error through
        // Config.setRequestFailure; both branches do the same thing.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(EditMaterialsSignDenyVisaActivity.this, obj);
        } else {
            Config.setRequestFailure(EditMaterialsSignDenyVisaActivity.this, obj);
        }
    }
}
