/*
 * Collects the fields of a new material from the user and submits it to the server in two
 * requests. Category, unit and images are chosen on other screens: the category comes back through
 * a "ChoseType" broadcast, which also triggers a request for a suggested material number, and the
 * unit and images come back through activity results. On submit, the form is checked, then the
 * selected images are uploaded (request 20840). The upload response string becomes the image path
 * in the add-goods POST (request 20872). A successful add returns the new goods id to the caller
 * under result code 293; the typetrue flag blocks repeat submits while a request is in flight.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：新增材料
 */
@SuppressLint("HandlerLeak")
public class AddMaterialsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Listens for the category picked on ChoseMaterialsTypeActivity; it is registered in onCreate
     * and unregistered in onDestroy, so both must stay paired.
     */
    private MyBroadCast broadCast;
    private FrameLayout mOpenBusinessVisibleFl;  // 开放商业可见
    private Switch mOpenVisibleSw;       // 是否开放
    private EditText mMaterialsNameEdit;     // 材料名称
    private EditText mMaterialsCodeEdit;     // 材料编号
    private EditText mMaterialsModelEdit;
    private EditText mMaterialsSpecificationsEdit;   // 材料规格
    private EditText mMaterialsSalesPriceEdit;
    private EditText mMaterialsCostPriceEdit;
    private EditText mMaterialsContractPriceEdit;
    private EditText mMaterialsRemarkEdit;
    private TextView mChoseTypeTx;
    private TextView mChoseUnitTx;
    private Button submit_btn;
    private ImageSelectView mSelectView;

    /**
     * Stays 0 until a category broadcast arrives, and submit refuses to proceed while it is 0; the
     * same holds for unitId, which is set only by a request 355 result.
     */
    private int typeId;                     // 类别id
    private int unitId;                     // 计量单位id
    /**
     * Sent as j_property; 0 is set by the main-materials tab and 1 by the auxiliary tab, and the
     * field default 0 matches the main tab before either is tapped.
     */
    private int mMaterialsAttribute;      // 材料属性
    private int projectId;
    private int mVisible;              // 0为关闭,1为开启
    private TextView mainMaterialsTx;
    private TextView auxiliaryMaterialsTx;
    /**
     * Submit guard: cleared just before the upload starts and set back only when a request fails
     * or the add-goods response is not status 200, so a second tap meanwhile does nothing.
     */
    private boolean typetrue =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the caller passes no projectId; it is only forwarded to the category
        // picker.
        projectId = getIntent().getIntExtra("projectId", 0);
        mMaterialsNameEdit = (EditText) findViewById(R.id.materials_name_edit);
        mMaterialsCodeEdit = (EditText) findViewById(R.id.materials_code_edit);
        mMaterialsModelEdit = (EditText) findViewById(R.id.materials_model_edit);
        mMaterialsSpecificationsEdit = (EditText) findViewById(R.id.materials_specifications_edit);
        mMaterialsSalesPriceEdit = (EditText) findViewById(R.id.materials_sales_price_edit);
        mMaterialsCostPriceEdit = (EditText) findViewById(R.id.materials_cost_price_edit);
        mMaterialsContractPriceEdit = (EditText) findViewById(R.id.materials_contract_price_edit);
        mMaterialsRemarkEdit = (EditText) findViewById(R.id.materials_remark_ed);
        mOpenBusinessVisibleFl = (FrameLayout) findViewById(R.id.open_business_visible_fl);
        mOpenVisibleSw = (Switch) findViewById(R.id.open_business_visible_sw);
        // Keeps mVisible in step with the switch, including when the auxiliary tab calls
        // setChecked(false), which fires this listener if the switch was on.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                } else {
                    mVisible = 0;
                }
            }
        });
        mChoseTypeTx = (TextView) findViewById(R.id.chose_materials_type);
        mChoseUnitTx = (TextView) findViewById(R.id.chose_unit_of_measurement);
        mainMaterialsTx = (TextView) findViewById(R.id.main_materials_tx);
        auxiliaryMaterialsTx = (TextView) findViewById(R.id.auxiliary_materials_tx);
        mChoseTypeTx.setOnClickListener(this);
        mChoseUnitTx.setOnClickListener(this);
        mainMaterialsTx.setOnClickListener(this);
        auxiliaryMaterialsTx.setOnClickListener(this);
        submit_btn = (Button) findViewById(R.id.materials_submit_btn);
        submit_btn.setOnClickListener(this);

        /** 图片选择view **/
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Configures the picker grid for up to 9 images, matching the maximum passed to the
        // selector below.
        mSelectView.setAllImage(R.mipmap.icon_adjunction_nor);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        Intent cameraIntent = new Intent(AddMaterialsActivity.this, WaterMarkImagesSelectorActivity.class);
                        // max number of images to be selected
                        cameraIntent.putExtra("selector_max_image_number", 9);
                        // min size of image which will be shown
                        cameraIntent.putExtra("selector_min_image_size", 100000);
                        // show camera or not
                        cameraIntent.putExtra("selector_show_camera", true);
                        // Passing the current results lets the selector reopen with earlier
                        // choices already ticked; the returned list then replaces them in
                        // onActivityResult.
                        cameraIntent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                        // Request code 732 is matched in onActivityResult to read the selected
                        // paths.
                        startActivityForResult(cameraIntent, 732);
                    }
                });

        // On the remark field, an IME_NULL action toggles the soft keyboard; the handler returns
        // true only for a hardware Enter key event, so soft-keyboard actions are left unconsumed.
        mMaterialsRemarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean state = false;
                if (actionId == EditorInfo.IME_NULL) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // event is null for soft keyboard actions
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    state = true;
                }
                return state;
            }
        });
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ChoseType");
        // On API 33 and above a receiver must declare whether it is exported, so the
        // three-argument overload is used there and the older overload elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED: only broadcasts from this app are delivered
            registerReceiver(broadCast, filter, 0x4);
        } else {
            registerReceiver(broadCast, filter);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by the base activity to inflate the layout; the findViewById calls in onCreate
        // depend on it having run first.
        setContentView(R.layout.home_material_purchase_addmaterials_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增材料";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int id) {
        // Dispatches on the request id: 20840 is the image upload, 357 the suggested number for a
        // category, and 20872 the add-goods submission.
        if (id==20840){
            // The loading dialog opened at submit stays up here, because the add-goods request is
            // chained straight from the upload result.
            setloadpath(result);
        }else
        if (id == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The data field is itself a JSON string, so it is parsed a second time before
                // reading number.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                mMaterialsCodeEdit.setText(data.getString("number"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (id == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // The new goods id is passed back under the key googsId with result code 293,
                // before the success dialog is shown.
                Intent intent =new Intent();
                intent.putExtra("googsId",data.getIntValue("id"));
                setResult(293,intent);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                // Re-enables submit so the user can correct the form and try again after a
                // server-side rejection.
                typetrue=true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int id) {
        // Any failed request, whether the number lookup, upload or add, re-enables submit and
        // hides the loading dialog.
        typetrue=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
    /**
     * Builds the add-goods form from the current field values plus the upload response as
     * imagePath; the ids are sent as decimal strings and the price fields as raw text, which may
     * be empty.
     */
    public void setloadpath(String avatars){
        // Only relabels the dialog when images were picked, mirroring the relabel done before the
        // upload.
        if (mSelectView.getResults().size() >0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("j_category", typeId + "");
        params.put("j_number", mMaterialsCodeEdit.getText().toString());
        params.put("j_name", mMaterialsNameEdit.getText().toString());
        params.put("j_spec", mMaterialsSpecificationsEdit.getText().toString());
        params.put("j_barCode", mMaterialsModelEdit.getText().toString());
        params.put("j_baseUnit", unitId + "");
        params.put("j_property", mMaterialsAttribute + "");
        params.put("supplierOpen", mVisible + "");
        params.put("j_salePrice", mMaterialsSalesPriceEdit.getText().toString());
        params.put("marketPrice", mMaterialsCostPriceEdit.getText().toString());
        params.put("margin", mMaterialsContractPriceEdit.getText().toString());
        params.put("j_remark", mMaterialsRemarkEdit.getText().toString());
        params.put("imagePath", avatars);
        _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addgoods", 20872, params, this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chose_materials_type:
                // Started without a result code; the choice comes back through the ChoseType
                // broadcast handled by MyBroadCast.
                startActivity(new Intent(this, ChoseMaterialsTypeActivity.class).putExtra("projectId", projectId));
                break;
            case R.id.chose_unit_of_measurement:
                // The unit picker answers through onActivityResult with request code 355.
                startActivityForResult(new Intent(this, ChoseUnitOfMeasurementActivity.class), 355);
                break;
            case R.id.main_materials_tx:
                mOpenBusinessVisibleFl.setVisibility(View.VISIBLE);
                // Choosing main materials shows the open-to-business switch; the two tabs swap
                // background and text colour and reapply the same padding, since setting a
                // background drawable can reset it.
                mMaterialsAttribute = 0;
                mainMaterialsTx.setBackgroundResource(R.drawable.munifametrans_blueborder);
                mainMaterialsTx.setTextColor(ContextCompat.getColor(this, R.color.wuse37));
                auxiliaryMaterialsTx.setBackgroundResource(R.drawable.updatepwdbk);
                auxiliaryMaterialsTx.setTextColor(ContextCompat.getColor(this, R.color.Gray_Auxiliary_Label_Prompt));
                DynamicView.dynamicPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 3), Utils.dip2px(this, 10), Utils.dip2px(this, 3), mainMaterialsTx);
                DynamicView.dynamicPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 3), Utils.dip2px(this, 10), Utils.dip2px(this, 3), auxiliaryMaterialsTx);
                break;
            case R.id.auxiliary_materials_tx:
                // Auxiliary materials cannot be open to suppliers, so the switch is turned off
                // (setting mVisible to 0 through its listener) and its row hidden.
                mOpenVisibleSw.setChecked(false);
                mOpenBusinessVisibleFl.setVisibility(View.GONE);
                mMaterialsAttribute = 1;
                auxiliaryMaterialsTx.setBackgroundResource(R.drawable.munifametrans_blueborder);
                auxiliaryMaterialsTx.setTextColor(ContextCompat.getColor(this, R.color.wuse37));
                mainMaterialsTx.setBackgroundResource(R.drawable.updatepwdbk);
                mainMaterialsTx.setTextColor(ContextCompat.getColor(this, R.color.Gray_Auxiliary_Label_Prompt));
                DynamicView.dynamicPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 3), Utils.dip2px(this, 10), Utils.dip2px(this, 3), mainMaterialsTx);
                DynamicView.dynamicPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 3), Utils.dip2px(this, 10), Utils.dip2px(this, 3), auxiliaryMaterialsTx);
                break;
            case R.id.materials_submit_btn:
                // Checks run in order and stop at the first failure: category, number, name, then
                // unit; model, spec, prices and remark are optional.
                if (typeId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择材料类别");
                } else if (TextUtils.isEmpty(mMaterialsCodeEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入材料编号");
                } else if (TextUtils.isEmpty(mMaterialsNameEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入材料名称");
                } else if (unitId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择计量单位");
                }else if (typetrue){
                    typetrue=false;
                    // With no images the default loading text is kept, but the upload request is
                    // still sent with the empty list, and its response still drives the add-goods
                    // request.
                    if (mSelectView.getResults().size() >0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a single-choice dialog with no item preselected (index -1) and writes the confirmed
     * label into the category text; it does not change typeId.
     */
    public void choiseSingleData(final String[] args, final Integer[] ids) {
        int choiseIndex = -1;
        // A one-element array so the anonymous listener can record the tapped position; it starts
        // at 0, so confirming without tapping uses args[0].
        final int[] whichPosition = {0};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择类型")
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mChoseTypeTx.setText(args[whichPosition[0]]);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The selector returns the chosen paths under selector_results, which replace the
                // grid contents.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 355) {
            // The unit picker signals a choice with result code 293 rather than RESULT_OK; a
            // missing choseId leaves unitId at 0, which submit then rejects.
            if (resultCode == 293) {

                unitId = data.getIntExtra("choseId", 0);
                mChoseUnitTx.setText(data.getStringExtra("choseName"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadCast);
    }

    /**
     * Inner class so it can write typeId and the category label of the enclosing activity
     * directly.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChoseType")) {
                // A new category replaces the previous one and asks the server for a fresh number
                // for it; the 357 response overwrites whatever is in the code field.
                typeId = intent.getIntExtra("choseId", 0);
                mChoseTypeTx.setText(intent.getStringExtra("choseName"));
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=getnumber&categoryid=" + typeId, 357, AddMaterialsActivity.this);
            }
        }
    }
}
