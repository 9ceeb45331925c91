/*
 * Lets a user confirm receipt of an order's materials and post that confirmation to the server.
 * With signType 1 the items, a default title and a signer arrive in the launching intent;
 * otherwise the list starts empty and is filled from an order-detail request whose reply comes
 * back with code 355. Pressing confirm copies each row's typed count and remark into
 * commodityInfos and checks the approval-flow choice. It then uploads the selected images (code
 * 20840), and that upload's success passes the returned path to submitData, which validates the
 * form and posts it (code 20872). The sumbittype flag blocks a second submit until a success or
 * failure callback resets it, and onActivityResult brings back the chosen images, signature,
 * signer and approval flow.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.MaterialsSignForConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 材料确认 页面
 */
public class MaterilsSignForConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ListViewScroll gencenter_list;
    private LinearLayout mSignforDateLinear;
    private LinearLayout mSignforPersonnelLinear;
    private TextView mShipmentQuantityTx;
    private TextView mSignforDate;
    private TextView mSignforPersonnel;
    private EditText inputTitle;
    private EditText inputRemark;
    private Button mContractSaveBtn;
    /**
     * One entry per list row, shared with mAdapter, so entry i matches visible child i when every
     * row is on screen.
     */
    private List<CommodityInfo> commodityInfos = null;
    private MaterialsSignForConfirmAdapter mAdapter;
    private int projectId;
    private int signType;
    private int orderId;
    /**
     * Total shipped count from the intent, shown in the header only when signType is not 1.
     */
    private float postQty;
    /**
     * Signer in "type|id" form, set from the intent, the order-detail reply or the person picker;
     * if it is empty or null, submitData refuses to send.
     */
    private String mPersonId = "";
    /**
     * True while no upload or submit is in flight; cleared on the first confirm press and restored
     * in onSuccess and onFailure.
     */
    private Boolean sumbittype = true;
    private ImageSelectView mSelectView;
    private SignViewLinearLayout mSignViewLinear;
    private Switch mOpenSw;
    /**
     * Sent as the isClientConfirm parameter when the form is posted.
     */
    private int isClientConfirm; //开关打开为1，关闭为0
    //材料信息流程
    private TextView checkProcess;
    private RelativeLayout checkProcessRela;
    /**
     * When 1, the approval-flow row is shown and confirm is refused until processId is set.
     */
    private int isChonseFlow;
    /**
     * Stays 0 until a flow is picked; any positive value switches the submit to the flow action
     * with flowid.
     */
    private int processId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        signType = getIntent().getIntExtra("signType", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        postQty = getIntent().getFloatExtra("numberCount", 0);
        isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);
        // Unchecked cast of the serialized list passed by the caller.
        commodityInfos = (List<CommodityInfo>) getIntent().getSerializableExtra("materilslist");
        // For signType 1 the list must come from the intent, so a missing list closes the screen;
        // otherwise an empty list is made and filled later by the 355 reply.
        if (commodityInfos == null) {
            if (signType == 1) {
                ToastUtils.showShortCenterToast(this, "材料选择有误，请重试或联系客服");
                finish();
                return;
            }
            commodityInfos = new ArrayList<CommodityInfo>();
        }
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(MaterilsSignForConfirmActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                // Lower bound on image size passed to the selector, which is limited to nine
                // images.
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 0x2dc routes the selected paths back through onActivityResult.
                startActivityForResult(intent, 0x2dc);
            }
        });
        mSelectView.clearStyle(R.color.white);
        //流程信息
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        //开启按钮
        mOpenSw = (Switch) findViewById(R.id.switch_view);
        mOpenSw.setOnCheckedChangeListener(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mSignforDateLinear = (LinearLayout) findViewById(R.id.signfor_date_linear);
        mSignforPersonnelLinear = (LinearLayout) findViewById(R.id.signfor_personnel_linear);
        mShipmentQuantityTx = (TextView) findViewById(R.id.shipment_quantity_tx);
        mSignforDate = (TextView) findViewById(R.id.signfor_date);
        mSignforPersonnel = (TextView) findViewById(R.id.signfor_personnel);
        inputTitle = (EditText) findViewById(R.id.signfor_title);
        inputRemark = (EditText) findViewById(R.id.signfor_remark);
        mContractSaveBtn = (Button) findViewById(R.id.comfirm_btn);

        mSignforDateLinear.setOnClickListener(this);
        mSignforPersonnelLinear.setOnClickListener(this);
        mContractSaveBtn.setOnClickListener(this);


        // The adapter holds this same list, so rows added in onSuccess appear after
        // notifyDataSetChanged.
        mAdapter = new MaterialsSignForConfirmAdapter(this, commodityInfos, signType);
        gencenter_list.setAdapter(mAdapter);
        // The sign date defaults to today, so the date check in submitData passes unless the text
        // is cleared.
        mSignforDate.setText(DateTimeUtil.getCurrentDateString());
        if (signType == 1) {
            int numberCount = 0;
            // The compound += truncates to int at every step, so shipped counts of 1.5 and 1.5
            // give 0+1.5→1, then 1+1.5→2, and the header shows 2.
            for (int i = 0; i < commodityInfos.size(); i++) {
                numberCount += commodityInfos.get(i).postQty;
            }

            mShipmentQuantityTx.setText("（发货数量：" + numberCount + "）");
            mPersonId = getIntent().getStringExtra("ToDaySignUserId");

            // TextUtils.isEmpty already treats null as empty; the signer name is shown only when
            // an id came with the intent.
            if (mPersonId != null && !TextUtils.isEmpty(mPersonId)) {
                mSignforPersonnel.setText("" + getIntent().getStringExtra("ToDaySignUserName"));
            }
            inputTitle.setText("" + getIntent().getStringExtra("ToDaySignCount"));

        } else {
            mShipmentQuantityTx.setText("（发货数量：" + postQty + "）");
            setLoadingDiaLog(true);
            // The reply arrives in onSuccess with code 355, which fills the title, signer and item
            // rows.
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=goodorderdetail&orderid=" + orderId + "&iszdqr=1", 1, 1000000, 355, this);
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to the 1 or 0 sent as isClientConfirm.
        if (isChecked) {
            isClientConfirm = 1;
        } else {
            isClientConfirm = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela: //选择流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // Type 18 is passed to the process picker; request code 291 equals the 0x123 case
                // in onActivityResult.
                intent.putExtra("type", 18);
                startActivityForResult(intent, 291);
                break;
            case R.id.signfor_date_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.signfor_date);
                break;
            case R.id.signfor_personnel_linear:
                // Request code 0x2712; a result of 256 sets mPersonId and the signer name.
                startActivityForResult(new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId), 0x2712);
                break;
            case R.id.comfirm_btn:
                boolean isCorrect = true;
                // Reads the typed values back from the row views, because the entities are not
                // updated as the user types.
                for (int i = 0; i < gencenter_list.getChildCount(); i++) {
                    // If the child count differs from the list size, no row is read and the
                    // entities keep their earlier values.
                    if (commodityInfos.size() != gencenter_list.getChildCount()) {
                        break;
                    }
                    RelativeLayout layout = (RelativeLayout) gencenter_list.getChildAt(i);
                    EditText count = (EditText) layout.findViewById(R.id.input_count);
                    EditText remark = (EditText) layout.findViewById(R.id.signfor_remark);
                    CommodityInfo entity = commodityInfos.get(i);
                    try {
                        // Empty or non-numeric text throws here; the loop stops and the toast
                        // below asks for a valid count.
                        entity.thisConfirmCount = Double.valueOf(count.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        isCorrect = false;
                        break;
                    }
                    entity.remark = remark.getText().toString();
                    // Sets the same object back in place, so list order and size stay unchanged.
                    commodityInfos.set(i, entity);
                }
                if (!isCorrect) {
                    ToastUtils.showShortCenterToast(this, "请输入正确的确认数");
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择一个审批流程");
                    return;
                }
                // Ignores repeat presses until the upload or submit callback resets the flag.
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // The upload runs even with no images selected, because its success callback
                    // (20840) is what calls submitData.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData(String path) {
        // Checks run in order title, date, signer; on any failure nothing is sent and the loading
        // dialog stays closed, as onSuccess closed it before calling here.
        if (inputTitle.getText().toString().equals("")) {
            ToastUtils.showShortCenterToast(this, "请输入标题");
        } else if (mSignforDate.getText().toString().equals("")) {
            ToastUtils.showShortCenterToast(this, "请选择时间");
        } else if (TextUtils.isEmpty(mPersonId)) {
            ToastUtils.showShortCenterToast(this, "请选择人员");
        } else {


            setLoadingContent("数据提交中");
            Map<String, String> params = new HashMap<>();
            params.put("path", path);
            params.put("title", inputTitle.getText().toString());
            params.put("signForDate", mSignforDate.getText().toString());
            params.put("userIdSign", mPersonId);
            params.put("remark", inputRemark.getText().toString());
            // Signature image set from the 5478 result in onActivityResult.
            params.put("writestr", mSignViewLinear.getSignStr());
            params.put("v", "1");

            params.put("isClientConfirm", isClientConfirm + "");
            setLoadingDiaLog(true);
            // Items chosen one by one need their ids, counts and remarks joined into strings; the
            // whole-order path sends only the order id.
            if (signType == 1) {
                String orderDetailIdStr = "";
                String confirmnum = "";
                String remarkStr = "";
                // For items 5 (count 2.0, remark "ok") and 7 (count 3.5, empty remark) this gives
                // orderDetailIdStr "5,7", confirmnum "5|2.0,7|3.5" and remarkStr "5|ok^7|".
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (TextUtils.isEmpty(orderDetailIdStr))
                        orderDetailIdStr = commodityInfos.get(i).id + "";
                    else
                        orderDetailIdStr = orderDetailIdStr + "," + commodityInfos.get(i).id;

                    if (TextUtils.isEmpty(confirmnum))
                        confirmnum = commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount;
                    else
                        confirmnum = confirmnum + "," + commodityInfos.get(i).id + "|" + commodityInfos.get(i).thisConfirmCount;

                    if (TextUtils.isEmpty(remarkStr))
                        remarkStr = commodityInfos.get(i).id + "|" + commodityInfos.get(i).remark;
                    else
                        remarkStr = remarkStr + "^" + commodityInfos.get(i).id + "|" + commodityInfos.get(i).remark;
                }
                params.put("confirmnum", confirmnum);
                params.put("remarkStr", remarkStr);

                // With an approval flow chosen the goodsflowok action carries flowid and type=2;
                // otherwise chioceok is used.
                if (processId > 0)
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=goodsflowok&orderid=" + orderId + "&orderDetailIdStr=" + orderDetailIdStr + "&flowid=" + processId + "&type=2", 20872, params, this);
                else
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=chioceok&orderid=" + orderId + "&orderDetailIdStr=" + orderDetailIdStr, 20872, params, this);
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=allok&orderid=" + orderId, 20872, params, this);
            }

        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Reset before branching, so after an upload whose form then fails validation the user can
        // press confirm again.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Tells the commodity and order detail screens, by broadcast and by EventBus, that
                // the order changed before closing.
                BRConstants.sendBroadcastActivity(MaterilsSignForConfirmActivity.this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(MaterilsSignForConfirmActivity.this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "材料确认完成，请前往“项目-签收”查看");
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                // A failed detail load shows its message through alertFins.
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject j1 = jsonIsTrue.getJSONObject("data");
                inputTitle.setText(j1.getString("signTitle"));
                // Builds the signer in the same "type|id" form that the person picker returns.
                mPersonId = j1.getString("loginUserType") + "|" + j1.getString("loginUserId");
                mSignforPersonnel.setText(j1.getString("loginUserName"));
                JSONArray jsonArray = j1.getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j2 = jsonArray.getJSONObject(i);

                    CommodityInfo commdityInfo = new CommodityInfo();
                    commdityInfo.id = j2.getIntValue("id");
                    commdityInfo.j_name = j2.getString("j_name");
                    commdityInfo.j_spec = j2.getString("j_spec");
                    commdityInfo.j_barCode = j2.getString("j_barCode");
                    commdityInfo.name = j2.getString("name");
                    commdityInfo.qty = j2.getFloat("qty");//开单数量
                    commdityInfo.postQty = j2.getFloat("postQty");//发货数量
                    commdityInfo.confirmCount = j2.getFloat("confirmCount");
                    commdityInfo.isConfirm = j2.getIntValue("isConfirm");
                    // The order-level isShowAllOk flag is copied into every row; "0" gives 0 and
                    // any other value gives 1.
                    if (j1.getString("isShowAllOk").equals("0"))
                        commdityInfo.isAllConfirm = 0;
                    else
                        commdityInfo.isAllConfirm = 1;
                    // Appended to the list the adapter already holds, so the one notify below
                    // shows every new row.
                    commodityInfos.add(commdityInfo);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (code == 20840) {
            // The upload reply is handed straight to submitData as the path parameter.
            submitData(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure re-enables confirm and closes the loading dialog before reporting the error.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(MaterilsSignForConfirmActivity.this, obj);
        } else {
            Config.setRequestFailure(MaterilsSignForConfirmActivity.this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Sets the screen layout whose view ids onCreate looks up.
        setContentView(R.layout.home_project_dynamic_orderactivity_materilssignforconfirm_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料确认";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x2dc:
                if (resultCode == RESULT_OK) {
                    // The selector returns all chosen paths, including ones that were preselected.
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    // The grid is sized to the number of returned images before they are set.
                    mSelectView.setGridNum(mResults.size());
                    mSelectView.setResults(mResults);
                }
                break;
            case 5478:
                if (resultCode == 4662) {
                    // Stored signature URL is later sent as writestr.
                    mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
                }
                break;
            case 0x2712:
                if (resultCode == 256) {
                    // Picker returns type and id separately; they are joined as "type|id" for
                    // userIdSign.
                    mPersonId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                    mSignforPersonnel.setText(data.getStringExtra("addName"));
                }
                break;
            case 0x123: //选择审批流程
                if (resultCode == 0x125) {
                    // A processId of 0 from a missing extra keeps the flow check in onClick
                    // failing.
                    processId = data.getIntExtra("processId", 0);
                    checkProcess.setText(data.getStringExtra("name"));
                }
                break;
            default:
                break;
        }
    }
}
