/*
 * Builds and submits a new device purchase request for one project, whose id comes in the
 * launching intent. On start it chains two GETs: the document number (request code 357), then the
 * approval-flow settings (355), which is only issued once the first response has been handled.
 * Device rows arrive either wholesale through EventBus in onEventMainThread or as template goods
 * (732) merged in Bind. They are kept in allScreens, with mateScreens holding the subset for the
 * current tab. Submitting validates the form, uploads the chosen images (20840), and that response
 * feeds setloadpath, which posts the order with a JSON array of device rows (20872).
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.equipment.adapter.EditDevicePurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @desciption 新增申购
 */
public class NewDevicePurchaseActivity extends BaseObjectActivity implements View.OnClickListener, Switch.OnCheckedChangeListener,
        EditDevicePurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Image grid whose result list is uploaded on submit; it is refreshed from the picker and
     * file-selection results in onActivityResult.
     */
    private ImageSelectView720Panorama mSelectView;
    /**
     * The remark, order date, delivery date and document-number views are read back as text in
     * setloadpath; an empty delivery date blocks submission.
     */
    private TextView matebeizhu_ed,// 订单备注
            startBtn, // 订单时间
            stopDate_bt, // 送货时间
            djnumber_tx;// 单据编号
    private LinearLayout stopDateLinear;// 送货时间父类
    /**
     * Approval settings come from response 355 and pid from the intent. isChonseFlow == 1 makes
     * choosing a flow mandatory, and processId is sent as flowId, where 0 means no flow chosen.
     */
    private int workFlowCount, isChonseFlow, processId, pid;
    /**
     * msgStr is shown when flows are enabled but none exist. djNum is posted as orderNo, and
     * mCompanyCode is forwarded to the device selection screen.
     */
    private String msgStr,djNum,mCompanyCode;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess, selectMaterialCount,
            selectMaterialMoney;
    private Switch mOpenMeasureSw;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private Button nocontent_btn,principalAllBtn,principalBtn,auxiliaryBtn;
    private LinearLayout purchaseMaterialLinear,purchaseBottomLinear;
    private Button update_tijiao;
    private SideslipListView gencenter_list;
    private EditDevicePurchaseMaterialListAdapter materialAdapter;
    /**
     * Rows shown by the adapter: the subset of allScreens for the current tab. It holds the same
     * entity objects, so quantity or remark edits made through it are also seen in allScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Master list of every added device, whatever tab is selected; validation and the submitted
     * JSON are built from this list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Current tab filter. 1 keeps rows with j_property 0, 2 keeps rows with j_property 1, and 0
     * keeps all rows.
     */
    private int index;// 0：所有 1：材料 2：辅材
    /**
     * Ids of rows already added, as strings; Bind consults it to skip devices that are already
     * present.
     */
    private ArrayList<String> goodids = new ArrayList<String>();// 存储已经选择了的材料id
    /**
     * Double-submit guard. It is set to false when the upload starts, and set back to true on
     * response 20872 or on any request failure.
     */
    private Boolean sumbittype = true;// 判断是否可以提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first so the layout from onCreateView exists before any
        // findViewById call below.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive device lists; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        // Defaults to 0 when the extra is missing; the value is appended to every request URL in
        // this screen.
        pid = getIntent().getIntExtra("projectId",0);
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        startBtn = findViewById(R.id.startDate_bt);
        stopDateLinear = findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = findViewById(R.id.stopDate_bt);
        djnumber_tx = findViewById(R.id.djnumber_tx);
        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        selectMaterialMoney.setVisibility(View.GONE);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = findViewById(R.id.update_tijiao);
        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid limit of 9 matches the maximum passed to the picker below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // Opens the multi-image picker seeded with the current selection, so the user edits the
        // existing set rather than starting over. Its result returns to onActivityResult under
        // request code 732, which is a separate channel from the network response code 732.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewDevicePurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        principalAllBtn = findViewById(R.id.purchase_all);
        principalBtn = findViewById(R.id.purchase_principal);
        auxiliaryBtn = findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        gencenter_list = findViewById(R.id.gencenter_list);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);
        initSwipeMenu();//滑动菜单
        // Sizes the empty-state block to full screen width and 58% of screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);//设置空界面提示
        // The adapter wraps mateScreens itself, so mutating that list and calling
        // notifyDataSetChanged is enough to refresh the rows.
        materialAdapter = new EditDevicePurchaseMaterialListAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加设备");
        nocontent_tx.setText("暂无设备请添加");
        // The default order date pads the month but not the day. Calendar.MONTH 2 becomes "3" and
        // then "03", while day 5 stays "5", giving year-03-5.
        Calendar c = Calendar.getInstance();
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? ("0" + mMouth) : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));// 订单日期
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // The loading dialog stays up across both chained requests; each response closes it, and
        // 357 reopens it for 355.
        setLoadingDiaLog(true);
        purchaseMaterialLinear.setVisibility(View.GONE);// 主材辅材总价隐藏
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestnumber&version=1&projectId=" + pid, 357, this);
        // The list starts empty, so the placeholder with its add button is shown instead.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Responses are told apart only by the request code passed when each request was issued.
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any parse failure is swallowed so that the approval-flow request below is still
            // sent.
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("num");
                    djnumber_tx.setText("" + djNum);
                    mCompanyCode = jsonobj.getString("companycode");
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
            // The flow settings are requested whether or not the number request succeeded.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=21&projectid=" + pid, 355, this);
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // The approval row is only visible when the server enables flows; the user can
                // also toggle it with the switch.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is preselected. Picking another one in
                // CheckProcessActivity overwrites processId in onActivityResult.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {//提交
            setLoadingDiaLog(false);
            // The guard is re-armed on success or error, so a rejected submission can be retried.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Success is announced over EventBus and by broadcast so that other screens can
                // refresh. The dialog then opens PurchaseDeviceListActivity for the new order id
                // taken from data.id.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                Intent intent = new Intent(this, PurchaseDeviceListActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("orderId", data.getIntValue("id"));
                intent.putExtra("state", 0);
                DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            // The upload response string is used as the image path value of the submission, so the
            // post only starts after the upload has finished.
            setloadpath(result);
        } else if (code == 732) {//绑定材料
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure closes the loading dialog and re-arms the submit guard; both branches below
        // report the error in the same way.
        setLoadingDiaLog(false);
        sumbittype=true;
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }


    // 绑定
    public void Bind(String json) {
        // Rows are read from data.rows. Each field is copied into a new entity, with goodsId as
        // the device id and j_property as its category.
        JSONArray rows = JSON
                .parseArray(JSON.parseObject(
                        JSON.parseObject(json).getString("data")).getString(
                        "rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = obj.getIntValue("goodsId");
                    entity.j_property = obj.getIntValue("j_property");
                    entity.name = obj.getString("goodsName");
                    entity.spec = obj.getString("spec");
                    entity.imgPath = obj.getString("imagePath");
                    entity.barCode = obj.getString("brandCode");
                    entity.j_salePrice = obj.getString("amount");
                    entity.count = obj.getDoubleValue("num");
                    entity.proposedId = obj.getIntValue("proposedId");
                    // Skips devices already in the list. For example, if allScreens holds ids 7
                    // and 9 and the template returns 9 and 12, only 12 is appended.
                    if (!goodids.contains(entity.id + "")) {
                        allScreens.add(entity);
                    }
                }
            }
        }
        // The visible list is rebuilt from the master list under the current tab, so new rows
        // appear only if they match the tab's j_property.
        mateScreens.clear();
        goodids.clear();
        if (index == 0) {// 所有
            mateScreens.addAll(allScreens);
        }
        else if (index == 1) {// 材料
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }  else if (index == 2) {// 辅材
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }
        // goodids is rebuilt from allScreens, so after the example above it is 7, 9 and 12.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        materialAdapter.notifyDataSetChanged();
        // The counter shows rows in the current tab, not the sum of quantities.
        calculationMaterial();
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_newdevicepurchase_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增申购";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick1(View v) {

    }

    /**
     * Opens the device selection screen with the ids of all added rows and the full master list,
     * so it can show what is already chosen. The local list shadows the field, and the field is
     * left unchanged.
     */
    @Override
    protected void onIntentClick(View v) {
        // 跳到新建指定设备页面。存储已经选择的材料id
        ArrayList<String> goodids = new ArrayList<String>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        Intent mIntentt = new Intent(NewDevicePurchaseActivity.this, AuxiliaryGenerateEquipmentActivity.class);
        // CLEAR_TOP reuses an existing instance of the target activity in the task instead of
        // stacking a new one.
        mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntentt.putExtra("createPurchase", 1);
        mIntentt.putExtra("projectId", pid);// 项目id
        mIntentt.putExtra("companycode", mCompanyCode);
        mIntentt.putStringArrayListExtra("goodids", goodids);
        // allScreens is passed as a Serializable extra, so the receiving screen gets the rows
        // through the intent.
        mIntentt.putExtra("mates", (Serializable) allScreens);
        startActivity(mIntentt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Empty-state button; it performs the same launch as the title-bar action in
            // onIntentClick.
            case R.id.nocontent_btn:// 跳转新建指定设备页面。存储已经选择的材料id
                ArrayList<String> goodids = new ArrayList<String>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(this, AuxiliaryGenerateEquipmentActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putExtra("projectId", pid);// 项目id
                mIntentt.putExtra("companycode", mCompanyCode);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                startActivity(mIntentt);
                break;
            case R.id.check_process_rela:
                // The chosen flow returns with result code 293 and is applied in onActivityResult.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId",pid);
                intent.putExtra("type",20);
                startActivityForResult(intent, 296);
                break;
            case R.id.update_tijiao:
                // Checks run in order: delivery date set, flows existing when enabled, a flow
                // chosen when enabled, then every row's quantity. The first failure shows a toast
                // and stops.
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请选择日期");
                    return;
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                // Quantities are checked across allScreens, so a zero in a hidden tab also blocks
                // submission.
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {//判断材料0
                        try {
                            ToastUtils.showShortCenterToast(this, allScreens.get(i).name + "，数量不能为0");
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(this, "数量不能为0");
                        }
                        return;
                    }
                }
                // The upload runs even with no images, because its response is what triggers
                // setloadpath; only the loading text depends on having images.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {//判断图片
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.startDate_bt:// 订单日期
                // The date dialog writes into the view with the given id.
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
            // Tapping either the delivery-date text or its parent row opens the same picker.
            case R.id.stopDate_linear://送货日期
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            // Each tab case restyles the three buttons, sets index, refilters mateScreens, and
            // then sets a new adapter with this activity as its count listener.
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                // A fresh adapter is created and the count listener is attached before it is set
                // on the list.
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                // The placeholder follows the filtered list, so an empty tab shows it even when
                // other tabs have rows.
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                // The material tab keeps rows with j_property 0.
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary:
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                // The auxiliary tab keeps rows with j_property 1.
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the submission form once the upload has answered. Scalar fields go as form entries,
     * and the device rows go as a JSON array string under "json".
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();
        String sday = startBtn.getText().toString();
        String eday = stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", djNum);
        map.put("orderDate", sday);
        map.put("sendDate", eday);
        map.put("remark", remarks);
        map.put("imagePath", avatars);
        StringBuilder str = new StringBuilder();
        str.append("[");
        // Commas are written before every element except the first. Two rows with ids 4 and 8 give
        // [{"deviceId":"4","remark":""},{"deviceId":"8","remark":"a\"b"}] when their remarks are
        // null and a"b.
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                str.append(",");
            }
            str.append("{");
            // The id is written as a quoted string; quantities are not part of this array.
            str.append("\"deviceId\":\"" + allScreens.get(i).id + "\",");//设备id
            // 备注为用户输入，按JSON字符串转义
            str.append("\"remark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            str.append("}");
        }
        str.append("]");
        map.put("json", str.toString());
        // flowId carries processId, which is 0 when the switch cleared it or no flow was chosen.
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=requestadd&projectId=" + pid + "&flowId=" + processId + "&v=1.2", 20872, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the returned list replaces the grid selection, since the picker was
        // seeded with the previous one.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {// 选择图片
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileIterator.hasNext()) {
                    FileInfo fileInfo = fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    // From KitKat on, the file URI is resolved through AboutUsActivity.getPath;
                    // older versions take the URI path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {// 按模板获取材料
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {//修改数量备注
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.count = data.getDoubleExtra("count", 0);
            entity.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off hides the approval row and clears processId, so flowId 0 is
        // posted; isChonseFlow is left unchanged.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //刷新新增的数据
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {// Update UI
        // A received list replaces the master list wholesale, then mateScreens is refiltered for
        // the current tab, just as in Bind.
        if (mates != null) {
            allScreens.clear();
            mateScreens.clear();
            allScreens.addAll(mates);
            if (index == 0) {// 所有
                mateScreens.addAll(allScreens);
            }
            else if (index == 1) {// 材料
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }  else if (index == 2) {// 辅材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            // The received ids are added to goodids, which Bind later uses to skip duplicates.
            for (int i = 0; i < mates.size(); i++) {
                goodids.add(mates.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a row hides the soft keyboard when the input method manager reports that it is
        // active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        // 如果开启
        if (isOpen) {
            View editView = NewDevicePurchaseActivity.this.getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);        //强制隐藏键盘
            }
        }
    }

    @Override
    public void itemIntent(int position) {// 跳转订单材料详情
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        // 如果开启
        if (isOpen) {
            View editView = NewDevicePurchaseActivity.this.getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);        //强制隐藏键盘
                calculationMaterial();
            }
        }
        // The position may be stale if rows were removed in the meantime, so it is checked against
        // the visible list before indexing.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(NewDevicePurchaseActivity.this, PurchaseMaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("goodsId", mateScreens.get(position).id);// 材料id
            mIntent.putExtra("property", mateScreens.get(position).j_property);// 类型,0：材料 1：辅材
            mIntent.putExtra("count", mateScreens.get(position).count);// 数量
            mIntent.putExtra("remark", mateScreens.get(position).remark);// 备注
            // The visible-list position is passed under "oderId", and the edit result is applied
            // to mateScreens at the position that comes back with request 4149.
            mIntent.putExtra("oderId", position);
            mIntent.putExtra("projectId", pid);// 项目id
            mIntent.putExtra("createPurchase", 1);
            mIntent.putExtra("isAdd", false);
            startActivityForResult(mIntent, 4149);
        }
    }

    @Override
    public void delete(final int position) {//删除订单材料
        // The confirm dialog cannot be cancelled by tapping outside it; only the positive button
        // removes the row.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        // 删除从总集合中删除
                        for (int i = 0; i < allScreens.size(); i++) {
                            // The row is matched in allScreens by id before it leaves mateScreens,
                            // since the lookup needs the row still at that position.
                            if (allScreens.get(i).id == mateScreens.get(position).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void edit(int position) {//编辑订单材料数量
        // The position argument doubles as a phase code: 1 means typing started, 2 means typing
        // ended, and anything else hides the keyboard.
        if (position == 1) {// 输入开始
            // The bottom bar is hidden while typing, and shown again when editing ends.
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {// 输入结束
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            // 如果开启
            if (isOpen) {
                View editView = NewDevicePurchaseActivity.this.getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);        //强制隐藏键盘
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {//数量减少
        // Only the counter is refreshed here; the row count shown does not depend on quantities.
        calculationMaterial();
    }

    @Override
    public void operation(int position) {//数量增加
        calculationMaterial();
    }

    @Override
    public void input(int position, String count) {// 输入数量
        // Blank input is ignored. For other input, "2.5" sets the count to 2.5, while text like
        // "abc" throws NumberFormatException, which is swallowed and leaves the count unchanged.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String count) {// 输入完毕
        // Same parsing as input, applied when editing finishes.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    // 显示当前列表中的设备数量
    private void calculationMaterial() {
        // Shows the number of rows in the current tab. For example, two rows with quantities 3 and
        // 5 display "2".
        try {
            // 统计数量
            selectMaterialCount.setText(mateScreens.size() + "");
        } catch (Exception e) {

        }
    }

    /**
     * 创建菜单
     */
    void initSwipeMenu() {
        // step 1. create a SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets the same single delete item.
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                item2.setWidth(Utils.dp2px(NewDevicePurchaseActivity.this, 100));
                // set item title
                item2.setTitle("删除");
                // set item title fontsize
                item2.setTitleSize(18);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item2);
            }
        };

        // The creator must be set on the list before rows are swiped for the menu to appear.
        gencenter_list.setMenuCreator(creator);

        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Swipe delete removes the row with no confirmation, following the same order as
                // delete. Unlike delete, it also toggles the empty placeholder afterwards.
                goodids.remove(position);
                // 删除从总集合中删除
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
