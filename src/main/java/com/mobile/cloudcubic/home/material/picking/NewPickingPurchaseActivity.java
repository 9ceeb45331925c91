/*
 * Drives the screen for creating one material picking (outbound) document for a project. On create
 * it fetches a new document number and then the approval workflow settings for the project. The
 * user picks a warehouse, adds materials (received through onEventMainThread), edits counts,
 * filters the list by main or auxiliary material, attaches images and submits. allScreens holds
 * every chosen material, and mateScreens is the filtered subset shown in the list; both hold the
 * same entity objects. Submitting uploads the images first (20840), then setloadpath posts the
 * form (20872). The 20872 reply may loop back through reviewer selection or an excess-reason
 * dialog, and sumbittype stops a second submission from starting while one is running.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPickingMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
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
 * 新增领料出库
 */
public class NewPickingPurchaseActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
        , EditPickingMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    private TextView djnumber_tx;
    private TextView startBtn;
    /**
     * Project id from the "projectId" intent extra, defaulting to 0; it is sent with every request
     * and every child screen.
     */
    private int pid;
    /**
     * Document number returned by the 357 request; it is submitted as the "number" field.
     */
    private String djNum;//单据编号

    private TextView matebeizhu_ed;

    private SideslipListView gencenter_list;

    private Button update_tijiao;
    /**
     * Set from the 355 reply; when it is 1, the process row is shown and submit requires both a
     * workflow count and a chosen processId.
     */
    private int isChonseFlow;//逻辑判断发起流程 是否显示
    /**
     * Overwritten by both the 355 and 5682 replies; 0 blocks submit or flow choice and shows
     * msgStr instead.
     */
    private int workFlowCount;//审批流程个数
    private String msgStr;//没有继承/没有流程的 提示语
    /**
     * Filled from the 355 or 5682 reply, or by CheckProcessActivity results 296/297; reset to 0
     * when the switch is turned off, and sent as flowId.
     */
    private int processId;//流程ID
    private Switch mOpenMeasureSw;//是否开启审批流程开关
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private TextView stopDate_bt;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;

    //辅材主材相关数据
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    /**
     * The list instance handed to the adapter, so filters clear and refill it in place instead of
     * replacing it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Every chosen material regardless of tab; this is what submit validates and serialises, and
     * what the picker screen receives.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();

    private EditPickingMaterialListAdapter materialAdapter;
    private TextView selectMaterialCount;//数量
    private TextView selectMaterialMoney;//金额
    /**
     * Receives the ids of each batch accepted in onEventMainThread, and loses the entry at the
     * deleted row's position on delete.
     */
    private ArrayList<String> goodids = new ArrayList<>();

    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear, stopDateLinear, mWarehouseLinear;
    /**
     * 0 means no warehouse chosen yet; adding materials and submitting both refuse until it is
     * set.
     */
    private int warehouse;//仓库ID
    private TextView warehouse_bt;
    /**
     * Drives which items onEventMainThread copies from allScreens into mateScreens.
     */
    private int index;    //当前筛选：0全部/1主材/2辅材

    private ImageSelectView720Panorama mSelectView;//自适应图片

    /**
     * True while no submission is running; it is set false just before the upload and back to true
     * on the 20872 reply, on any failure, or when reviewer selection takes over.
     */
    private Boolean sumbittype = true;
    private String dialogMsgStr = "";

    // 是否超额
    private int isExcess;
    // 超额原因
    private String excessReason = "";

    /**
     * Registers with EventBus so that onEventMainThread receives materials; onDestroy unregisters
     * it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);

        pid = getIntent().getIntExtra("projectId", 0);
        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);//辅助数量和金额
        update_tijiao = (Button) findViewById(R.id.update_tijiao);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The nine-image grid matches the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // The camera tile opens the watermark selector preloaded with the current paths; its
        // result comes back under request code 732 and replaces the grid contents.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPickingPurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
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

        mWarehouseLinear = (LinearLayout) findViewById(R.id.warehouse_linear);
        mWarehouseLinear.setOnClickListener(this);
        warehouse_bt = (TextView) findViewById(R.id.warehouse_bt);
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);//是否开启审批流程开关
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();//初始化滑动删除

        // The empty-state placeholder spans the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter reports count edits, deletes and item taps back through the PurchaseCount
        // callbacks implemented below.
        materialAdapter = new EditPickingMaterialListAdapter(NewPickingPurchaseActivity.this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        // Builds the default date with a zero-padded month only: month 3 becomes "03", while day 5
        // stays "5".
        Calendar c = Calendar.getInstance();
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // mateScreens is still the fresh empty list at this point, so the placeholder is what
        // shows first.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        setLoadingDiaLog(true);
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // Starts the startup chain: the reply to 357 sets the number and then issues 355 for the
        // workflow settings.
        _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=getnumber&version=1&projectId=" + pid, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The 355 request below runs whether or not the number was obtained, so workflow settings
        // still load after an error message.
        if (code == 357) {//获取新增单据编号
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any exception while reading the reply, such as a null parsed object, is swallowed
            // and the number stays unset.
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("num");
                    djnumber_tx.setText(djNum + "");
                } else {
                    DialogBox.alertFins(NewPickingPurchaseActivity.this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=23&projectid=" + pid, 355, this);// 判断是否启用发起流程
        } else if (code == 355) {//判断是否启用发起流程
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Only statuses 200 and 500 are handled; any other status leaves the workflow fields
            // unchanged.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // Only the row's visibility follows isEnable here; the switch itself is left
                // untouched.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(NewPickingPurchaseActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {//提交领料单
            setLoadingDiaLog(false);
            // Re-enables submitting as soon as any reply arrives, so each branch below may start a
            // new upload.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // On success it notifies EventBus subscribers, broadcasts to MaterialPickingFragment,
            // and shows a message whose dialog opens the new order's list screen with its returned
            // id and state 0.
            if (jsonobj.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(NewPickingPurchaseActivity.this, new String[]{"MaterialPickingFragment"}, true);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                Intent intent = new Intent(NewPickingPurchaseActivity.this, PickingMaterialListActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("orderId", data.getIntValue("id"));
                intent.putExtra("state", 0);
                DialogBox.alertIntent(NewPickingPurchaseActivity.this, jsonobj.getString("msg"), intent);
            } else if (jsonobj.getIntValue("status") == 801) {
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(NewPickingPurchaseActivity.this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else if (jsonobj.getIntValue("status") == 509) {
                dialogMsgStr = jsonobj.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=43&projectid=" + pid, 5682, this);// 判断是否获取发起流程
            } else {
                DialogBox.alert(NewPickingPurchaseActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 5682) {//判断是否获取发起流程--申购超额
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                new AlertDialog(NewPickingPurchaseActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reason editor and a choose-workflow row are stacked
                                // vertically inside the second dialog.
                                LinearLayout layout = new LinearLayout(NewPickingPurchaseActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewPickingPurchaseActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                // The row is built with click id 1313 and text id workTextId, so a
                                // tap lands in onClick case 1313 and the text can be found again
                                // by id.
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseActivity.this, 1313,
                                        workTextId, ViewUtils.getDrawView(NewPickingPurchaseActivity.this,
                                                100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");

                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0,ViewUtils.dip2px(NewPickingPurchaseActivity.this,15),0,ViewUtils.dip2px(NewPickingPurchaseActivity.this,15));
                                layout.addView(layout1);
                                // Kept in a field so the 297 result can later write the chosen
                                // workflow name into this dialog.
                                textView = (TextView) layout1.findViewById(workTextId);
                                textView.setText(workFlowName + "");

                                final AlertDialog alertDg = new AlertDialog(NewPickingPurchaseActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both a non-empty reason and a workflow id are required;
                                        // otherwise the dialog stays open with a toast.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请输入超额原因");
                                        } else if (processId == 0) {
                                            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择审批流程");
                                        } else {
                                            // Sets isExcess and excessReason before the upload, so
                                            // setloadpath includes them in the resubmission.
                                            isExcess = 1;
                                            excessReason = editText.getText().toString();

                                            if (sumbittype) {
                                                sumbittype = false;
                                                if (mSelectView.getResults().size() > 0) {
                                                    setLoadingContent("上传图片中");
                                                }
                                                setLoadingDiaLog(true);
                                                _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseActivity.this);
                                            }

                                            // The dialog closes only on valid input, even when a
                                            // submission was already in progress and nothing was
                                            // started.
                                            alertDg.dismiss();
                                        }
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(NewPickingPurchaseActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(NewPickingPurchaseActivity.this, obj);
        } else {
            Config.setRequestFailure(NewPickingPurchaseActivity.this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_picking_newpickingpurchase_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增领料出库";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (warehouse == 0) {
            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择仓库");
        } else {
            ArrayList<String> goodids = new ArrayList<>();
            for (int i = 0; i < allScreens.size(); i++) {
                goodids.add(allScreens.get(i).id + "");
            }
            Intent mIntentt = new Intent(NewPickingPurchaseActivity.this, AuxiliaryPickingMaterialsActivity.class);
            mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntentt.putExtra("createPurchase", 1);
            mIntentt.putExtra("projectId", pid);
            mIntentt.putExtra("warehouse", warehouse);
            mIntentt.putStringArrayListExtra("goodids", goodids);
            mIntentt.putExtra("mates", (Serializable) allScreens);
            startActivity(mIntentt);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case 1313://超额审批弹窗中选择审批流程
                // With no workflow available it shows the server's explanation instead of opening
                // the chooser.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, msgStr);
                    break;
                }
                // Workflow type 38 is chosen here, and its result returns under 297 to update the
                // excess dialog.
                startActivityForResult(new Intent(NewPickingPurchaseActivity.this, CheckProcessActivity.class)
                        .putExtra("projectId", pid).putExtra("type", 38), 297);
                break;
            case R.id.warehouse_linear://仓库
                // Warehouse choice reuses the supplier chooser with type 1; the result comes back
                // under 357 in onActivityResult.
                startActivityForResult(new Intent(NewPickingPurchaseActivity.this, SelectPurchaseOrderSupplierActivity.class)
                        .putExtra("projectId", pid).putExtra("type", 1), 357);
                break;
            // Each tab restyles all three buttons, rebuilds mateScreens from allScreens, sets a
            // new adapter over it, and recomputes totals, so the totals cover only the visible
            // items.
            case R.id.purchase_all://全部
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new EditPickingMaterialListAdapter(NewPickingPurchaseActivity.this, mateScreens);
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
            case R.id.purchase_principal://主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    // Main materials are the items whose j_property is 0.
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(NewPickingPurchaseActivity.this, mateScreens);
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
            case R.id.purchase_auxiliary://辅材
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    // Auxiliary materials are the items whose j_property is 1.
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(NewPickingPurchaseActivity.this, mateScreens);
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
            case R.id.check_process_rela://选择审批流程
                // Workflow type 23 is chosen here, and its result returns under 296 to update the
                // form's process row.
                intent = new Intent(NewPickingPurchaseActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 23);
                startActivityForResult(intent, 296);
                break;
            case R.id.nocontent_btn:
                if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择仓库");
                } else {
                    ArrayList<String> goodids = new ArrayList<>();
                    for (int i = 0; i < allScreens.size(); i++) {
                        goodids.add(allScreens.get(i).id + "");
                    }
                    Intent mIntentt = new Intent(NewPickingPurchaseActivity.this, AuxiliaryPickingMaterialsActivity.class);
                    mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntentt.putExtra("createPurchase", 1);
                    mIntentt.putExtra("projectId", pid);
                    mIntentt.putExtra("warehouse", warehouse);
                    mIntentt.putStringArrayListExtra("goodids", goodids);
                    mIntentt.putExtra("mates", (Serializable) allScreens);
                    startActivity(mIntentt);
                }
                break;
            case R.id.update_tijiao://提交
                // Checks run in this order: workflow available, workflow chosen, warehouse chosen,
                // then no zero counts.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(NewPickingPurchaseActivity.this, "请选择一项审批流程");
                } else if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择仓库");
                } else {
                    // Scans allScreens rather than the visible tab, so a zero-count item hidden by
                    // the filter still blocks submit, and the first one found is named.
                    int position = -1;
                    for (int j = 0; j < allScreens.size(); j++) {
                        if (allScreens.get(j).count == 0) {
                            position = j;
                            break;
                        }
                    }
                    if (position >= 0) {
                        try {
                            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, allScreens.get(position).name + "，数量不能为0");
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "数量不能为0");
                        }
                    } else {
                        // Only one upload can start until a reply or a failure resets the flag.
                        if (sumbittype) {
                            sumbittype = false;
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // The upload runs even with no images, because its reply is what
                            // triggers setloadpath.
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        }
                    }

                }
                break;
            case R.id.startDate_bt: //日期
                // Both date rows open a picker keyed by the view id to fill.
                ControlGroupUtils.showDataTimeDialog(NewPickingPurchaseActivity.this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt://日期
                ControlGroupUtils.showDataTimeDialog(NewPickingPurchaseActivity.this, R.id.stopDate_bt);
                break;
            default:
                break;
        }
    }

    // 选择审批流程文字id
    @IdRes
    int workTextId = 100001049;
    // 选择审批流程文字
    private TextView textView;
    // 审批流程
    private String workFlowName;
    // 是否开启审批
    private int isRangePerson;

    /**
     * Assembles the submit form from the shown fields plus allScreens, then sends it either
     * through reviewer selection or as a direct POST, both under 20872.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("number", djNum);
        map.put("storehouseId", warehouse + "");
        map.put("remark", remarks + "");
        map.put("imagePath", avatars);
        map.put("excessReason",excessReason);
        // The goods array is concatenated by hand; for ids 7 and 9 with counts 2.0 and 1.0 and a
        // null remark it yields
        // [{"goodsId":"7","goodsNum":"2.0","goodsRemark":""},{"goodsId":"9","goodsNum":"1.0","goodsRemark":""}].
        StringBuilder json = new StringBuilder();
        json.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                json.append(",");
            }
            json.append("{");
            json.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
            json.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
            json.append("\"goodsRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
            json.append("}");
        }
        json.append("]");
        map.put("json", json + "");

        //是否启用审批流程   0--不启用/1--启用
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid, processId, 18)
                    .getView("/newmobilehandle/SaleBill.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1.2&version=1&isExcess=" + isExcess, map, 20872);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1.2&version=1&isExcess=" + isExcess, 20872, map, this);
        }
        //重置不开启审批流程
        isRangePerson = 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector result replaces the grid contents with the returned paths.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                final Iterator<FileInfo> fileInfoIterator = fileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileInfoIterator.hasNext()) {
                    FileInfo fileInfo = fileInfoIterator.next();
                    Uri uriFile = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(NewPickingPurchaseActivity.this, uriFile));
                    } else {
                        mResults.add(uriFile.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296) {
            // Chooser results count only with result code 293; any other result leaves the
            // previous choice.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 297) {
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 4149) {//修改辅材采购--物品数量间接返回
            if (resultCode == 25426) {
                Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
                entity.count = data.getDoubleExtra("count", 0);
                entity.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        }else if (requestCode == 357) {//选择仓库
            if (resultCode == 293) {
                if (warehouse != data.getIntExtra("projectNameId", 0)) {
                    allScreens.clear();
                    mateScreens.clear();
                    materialAdapter.notifyDataSetChanged();
                }
                warehouse = data.getIntExtra("projectNameId", 0);
                warehouse_bt.setText(data.getStringExtra("projectName"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // Clears the stored reviewer node id so it does not carry over to the next screen.
        SharePreferencesUtils.setBasePreferencesInteger(NewPickingPurchaseActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    // EventBus管道接收
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        if (mates != null) {
            mateScreens.clear();
            //去除allMaterials现存的数据
            for (int j = 0; j < allScreens.size(); j++) {
                Iterator it = mates.iterator();
                while (it.hasNext()) {
                    Material.AuxiliaryPurchaseMaterialList entity = (Material.AuxiliaryPurchaseMaterialList) it.next();
                    if (allScreens.get(j).id == entity.id) {
                        it.remove();
                    }
                }
            }
            allScreens.addAll(mates);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int k = 0; k < allScreens.size(); k++) {
                    if (allScreens.get(k).j_property == 0) {
                        mateScreens.add(allScreens.get(k));
                    }
                }
            } else if (index == 2) {
                for (int k = 0; k < allScreens.size(); k++) {
                    if (allScreens.get(k).j_property == 1) {
                        mateScreens.add(allScreens.get(k));
                    }
                }
            }
            // Runs after de-duplication, so only ids that were actually appended are recorded.
            for (int p = 0; p < mates.size(); p++) {
                goodids.add(mates.get(p).id + "");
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

    /**
     * 点击item关闭软键盘
     *
     * @param adapterView AdapterView<?>
     * @param view        View
     * @param i           int
     * @param l           long
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getWindow().peekDecorView();
            if (null != editView) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                //点击edittext时
                calculationMaterial();
            }
        }
        // Guards against a position that no longer exists after a removal.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(NewPickingPurchaseActivity.this, PurchaseMaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("goodsId", mateScreens.get(position).id);
            mIntent.putExtra("property", mateScreens.get(position).j_property);
            mIntent.putExtra("count", mateScreens.get(position).count);
            mIntent.putExtra("remark", mateScreens.get(position).remark);
            // The row's index in mateScreens is sent so that the 4149 result can write back to the
            // same row.
            mIntent.putExtra("oderId", position);
            mIntent.putExtra("projectId", pid);
            mIntent.putExtra("createPurchase", 1);//领用物品特有
            mIntent.putExtra("isAdd", false);
            startActivityForResult(mIntent, 4149);
        }
    }

    @Override
    public void delete(final int position) {
        new AlertDialog(NewPickingPurchaseActivity.this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        for (int j = 0; j < allScreens.size(); j++) {
                            if (allScreens.get(j).id == mateScreens.get(position).id) {
                                allScreens.remove(j);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        //更新列表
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
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {//监听EditText编辑状态的改变
            //关闭软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getWindow().peekDecorView();
                if (null != editView) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String count) {//检测输入回调
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(count));
                } else {
                    entity.count = Double.valueOf(count);//把edittext中的数据存储出来
                }
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(count));
                } else {
                    entity.count = Double.valueOf(count);//把edittext中的数据存储出来
                }
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 计算物品的总数量和已选金额
     */
    private void calculationMaterial() {
        double money = 0;
        double count = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                count = DoubleArithUtil.add(count, mateScreens.get(i).count);
            }
            String moneyStr = money + "";
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + moneyStr);
        } catch (Exception e) {
        }
    }

    /**
     * 滑动删除
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "删除" item
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewPickingPurchaseActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                goodids.remove(position);
                for (int j = 0; j < allScreens.size(); j++) {
                    if (allScreens.get(j).id == mateScreens.get(position).id) {
                        allScreens.remove(j);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged(); //更新列表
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
