/*
 * Edits an existing picking (material outbound) order. onCreate requests the order detail (tag
 * 732), and Bind copies its bill number, warehouse, remark, images and material rows into
 * allScreens; the three tab buttons then rebuild the visible mateScreens subset by j_property.
 * Materials chosen elsewhere arrive as a list on the EventBus in onEventMainThread, counts are
 * edited through the adapter callbacks or the details screen, and most changes end in
 * calculationMaterial refreshing the totals. Submitting uploads the images (tag 20840), then
 * setloadpath posts the form to the edit action (tag 20872); onSuccess routes every reply by its
 * tag. A 801 reply resends through reviewer selection, a 509 reply opens an over-quota dialog
 * before resending, and sumbittype blocks a second upload while one is in flight.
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
import android.view.ViewGroup;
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
import com.alibaba.fastjson.JSONArray;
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
 * Acts as its own click, switch, list-item and adapter-count listener, so one instance handles
 * both the static layout buttons and the per-row callbacks raised by
 * EditPickingMaterialListAdapter.
 */
public class NewPickingPurchaseEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPickingMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    private TextView djnumber_tx, matebeizhu_ed, selectMaterialCount, selectMaterialMoney;
    private TextView startBtn, stopDate_bt;//预计需求日期
    /**
     * Both come from the launching intent (default 0) and are put into every request URL this
     * screen builds, so a missing extra sends id 0 to the server.
     */
    private int pid, orderId;
    private LinearLayout purchaseMaterialLinear, stopDateLinear, purchaseBottomLinear, mWarehouseLinear;
    private Button update_tijiao, nocontent_btn, principalAllBtn, principalBtn, auxiliaryBtn;
    private TextView warehouse_bt, checkProcess;//选择仓库,选择审批流程
    private ImageSelectView720Panorama mSelectView;
    /**
     * Rebuilt on each camera click to hold only the entries that pass Utils.mIncluteDomainUrl, and
     * also filled from the server paths in Bind; onActivityResult 732 puts these entries ahead of
     * the newly picked files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();//已经上传过的文件地址
    private RelativeLayout checkProcessRela, nocontent_img;
    private Switch mOpenMeasureSw; //创建申购合同 开关
    /**
     * isChonseFlow is 1 when the server enables workflow choice; workFlowCount of 0 with choice
     * enabled makes submit and the excess workflow row show msgStr instead of proceeding.
     */
    private int isChonseFlow, workFlowCount;
    private String msgStr;
    private String workFlowName;
    /**
     * Workflow id sent as flowId on submit. It is set by Bind, by the 355 and 5682 replies, by the
     * 296 and 297 chooser results, and it is zeroed when the switch is turned off.
     */
    private int processId;
    private SideslipListView gencenter_list;
    private EditPickingMaterialListAdapter materialAdapter;
    /**
     * Holds the same element objects as allScreens, so a count or remark written through
     * mateScreens is also what setloadpath submits from allScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();//过滤后的数据列表
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();//所有材料列表
    /**
     * String ids rebuilt from allScreens at the end of Bind and extended by onEventMainThread;
     * Bind skips any row whose id is already listed here.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private TextView nocontent_tx;
    private int warehouse;//仓库Id
    /**
     * Submission gate: set false just before an upload starts, and set true again in onFailure, on
     * the 20872 reply, and when setloadpath hands off to reviewer selection.
     */
    private Boolean sumbittype = true;
    private String djNum;//单据编号
    /**
     * Active tab filter: 0 shows all materials, 1 shows j_property 0 and 2 shows j_property 1.
     * Bind and onEventMainThread reapply it after they change allScreens.
     */
    private int index;
    /**
     * Both are set from the same isRangePerson field of a 801 reply; setloadpath chooses between
     * them by comparing processId with processOldId, then zeroes both.
     */
    private int isOldRangePerson, isRangePerson;
    private int processOldId, myWorkFlowId;//兼容旧审批流程代码
    private String dialogMsgStr = "";
    /**
     * Stays 0 until the excess dialog is confirmed with a reason and a workflow; setloadpath sends
     * it in the URL, and excessReason goes into the form map.
     */
    private int isExcess;
    private String excessReason = "";//超额理由
    private TextView textView;
    /**
     * View id assigned to the workflow label inside the excess dialog, so the dialog code can find
     * that label and keep it in textView for the 297 chooser result to update.
     */
    @IdRes
    int workTextId = 100001049;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity registry kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive posted material lists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        pid = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);

        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = findViewById(R.id.update_tijiao);
        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine matches the cap of 9 that the camera click uses when it computes how many more
        // images the selector may add.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // Splits the current images into remote URLs, kept in gallPics and counted, and local
        // paths, passed back as the preselection. For example, 3 remote and 2 local images give a
        // selector limit of 9 - 3 = 6 with the 2 local paths preselected.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewPickingPurchaseEditActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // Request code 732 comes back in onActivityResult, which is a separate path from
                // the network tag 732 handled in onSuccess.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        mWarehouseLinear = (LinearLayout) findViewById(R.id.warehouse_linear);
        mWarehouseLinear.setOnClickListener(this);
        warehouse_bt = (TextView) findViewById(R.id.warehouse_bt);

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = findViewById(R.id.purchase_all);
        principalBtn = findViewById(R.id.purchase_principal);
        auxiliaryBtn = findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

        // Must run after gencenter_list is found, because it installs the swipe delete menu and
        // its click handler on that list.
        initSwipeMenu();

        // Sizes the empty placeholder to the full screen width and 58 percent of the screen
        // height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(NewPickingPurchaseEditActivity.this), (int) (DynamicView.dynamicHeight(NewPickingPurchaseEditActivity.this) * 0.58), nocontent_img);

        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // The adapter is built on the mateScreens list object itself, so clearing or refilling
        // that list and calling notifyDataSetChanged is enough to refresh the rows.
        materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");

        //开始日期
        Calendar c = Calendar.getInstance();
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        // Only the month is zero padded; the day is used as is, so month index 2 with day 5 gives
        // "...-03-5". The text is shown only and never sent by setloadpath.
        startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DATE));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // mateScreens has no rows yet at this point, so the placeholder stays visible until Bind
        // or an EventBus list fills the data.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        setLoadingDiaLog(true);
        // Loads the order detail; tag 732 leads to Bind, which fills the form. The loading dialog
        // is closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 732, NewPickingPurchaseEditActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_picking_newpickingpurchase_activity);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Takes a bill number from "num", then chains straight into the workflow availability
        // check (tag 355) while keeping the loading dialog up.
        if (tag == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            try {
                djNum = jsonObj.getString("num");
                djnumber_tx.setText(djNum);
            } catch (Exception ex) {
            }

            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 23 + "&projectid=" + pid, 355, NewPickingPurchaseEditActivity.this);

        } else if (tag == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");
                // The workflow chooser row is shown only when the server returns isEnable of 1.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                processId = object.getIntValue("workFlowId");
                checkProcess.setText(object.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            // Re-enables submission on any 20872 reply, so each status branch below may start a
            // new upload.
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Posts true on the EventBus and sends a broadcast to MaterialPickingFragment, so
                // other screens can refresh before the success dialog opens the picking list for
                // the returned id.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(NewPickingPurchaseEditActivity.this, new String[]{"MaterialPickingFragment"},true);

                JSONObject object = JSON.parseObject(jsonobj.getString("data"));
                Intent intent = new Intent(NewPickingPurchaseEditActivity.this, PickingMaterialListActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("orderId", object.getIntValue("id"));
                intent.putExtra("state", 0);
                DialogBox.alertIntent(NewPickingPurchaseEditActivity.this, jsonobj.getString("msg"), intent);
            } else if (jsonobj.getIntValue("status") == 801) {
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                //保存流程备用人员的nodeid
                SharePreferencesUtils.setBasePreferencesInteger(NewPickingPurchaseEditActivity.this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                // sumbittype was set true above, so this block runs on every 801 reply.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else if (jsonobj.getIntValue("status") == 509) {//超额询问
                dialogMsgStr = jsonobj.getString("msg");
                processOldId = jsonobj.getIntValue("workFlow");
                myWorkFlowId = jsonobj.getIntValue("myWorkFlow");

                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 43 + "&projectid=" + pid, 5682, NewPickingPurchaseEditActivity.this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (tag == 20840) {
            // The upload reply string is passed on as the list of new image paths, and setloadpath
            // appends it to imagePath.
            setloadpath(result);
        } else if (tag == 732 || tag == 5717) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result, tag);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (tag == 5682) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // These values replace the normal workflow settings, so the excess dialog and its
                // chooser (case 1313) work from the 5682 reply.
                JSONObject object = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                processId = object.getIntValue("workFlowId");
                workFlowName = object.getString("workFlowName");

                //超额审批，弹框询问
                new AlertDialog(NewPickingPurchaseEditActivity.this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dialog body: a multi-line reason field plus a chooser row with
                                // view id 1313, which onClick handles, and a label with id
                                // workTextId.
                                LinearLayout layout = new LinearLayout(NewPickingPurchaseEditActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewPickingPurchaseEditActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseEditActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                //选择审批流程
                                RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseEditActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPickingPurchaseEditActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15), 0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15));
                                layout.addView(layout1);
                                // Kept in a field because the 297 chooser result arrives later in
                                // onActivityResult and must rename this label.
                                textView = layout1.findViewById(workTextId);
                                textView.setText(workFlowName + "");

                                AlertDialog alertDg = new AlertDialog(NewPickingPurchaseEditActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Checks the reason first and the workflow second; a
                                                // failed check leaves the dialog open, because
                                                // dismiss runs only on the final branch.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请输入超额原因");
                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择审批流程");
                                                } else {
                                                    // From here the normal submit path is reused. The
                                                    // upload is followed by setloadpath, which now sends
                                                    // isExcess=1 and the typed reason.
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);

                                                    }
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)

                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancelling reloads the detail as tag 5717, which
                                                // resets processId and the workflow ids from the
                                                // saved order and drops the values taken from the
                                                // 5682 reply.
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                                            }
                                        });

                                alertDg.show();

                                //设置弹框内容的宽高
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same reload as the inner cancel, for the case where the user
                                // declines at the first prompt.
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                            }
                        })
                        .show();

            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Every failure, whatever its tag, clears the loading dialog and re-enables submission so
        // the user can retry.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    private void Bind(String result, int tag) {
        // The caller has already checked status 200, so this parses the raw string again only to
        // read the "data" object.
        JSONObject jsonObj1 = JSON.parseObject(result);
        JSONObject o = JSON.parseObject(jsonObj1.getString("data"));
        // processId and processOldId both start as the order's saved workflow, so setloadpath
        // treats the workflow as unchanged until a chooser result or the 5682 reply changes
        // processId.
        processId = o.getIntValue("workFlow");
        if (o.getIntValue("isChonseCGDDFlow") == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        checkProcess.setText(o.getString("workFlowName"));

        processOldId = o.getIntValue("workFlow");
        myWorkFlowId = o.getIntValue("myWorkFlowId");
        if (tag == 5717) {//取消超额审批后只更新流程信息
            return;
        }

        djNum = o.getString("billNo");
        djnumber_tx.setText(djNum);

        warehouse = o.getIntValue("storehouseId");
        warehouse_bt.setText(o.getString("storehouseName"));

        matebeizhu_ed.setText(o.getString("remark"));

        // Each stored path is turned into a full URL with Utils.getImageFileUrl; setloadpath later
        // strips Utils.getHost() from entries that pass Utils.mIncluteDomainUrl when it rebuilds
        // imagePath.
        JSONArray photo = JSONArray.parseArray(o.getString("imageRows"));
        if (photo != null) {
            for (int j = 0; j < photo.size(); j++) {
                Object objimg = photo.get(j);
                JSONObject objimgs = JSON.parseObject(objimg.toString());
                if (objimgs != null) {
                    gallPics.add(Utils.getImageFileUrl(objimgs.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }

        // Each row becomes a material entry. The price stays a string and is parsed in
        // calculationMaterial, and qty is read as a double.
        JSONArray Array_data = JSONArray.parseArray(o.getString("rows"));
        if (Array_data != null) {
            for (int i = 0; i < Array_data.size(); i++) {
                Object objs = Array_data.get(i);
                JSONObject obj = JSON.parseObject(objs.toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList instetance = new Material.AuxiliaryPurchaseMaterialList();
                    instetance.id = obj.getIntValue("goodsId");// 材料id
                    instetance.j_property = obj.getIntValue("j_property");
                    instetance.name = obj.getString("name");
                    instetance.spec = obj.getString("spec");
                    instetance.imgPath = obj.getString("imgPath");
                    instetance.barCode = obj.getString("barCode");
                    // 定义材料的价格
                    instetance.j_salePrice = obj.getString("j_salePrice");
                    instetance.count = obj.getDoubleValue("qty");
                    instetance.proposedId = obj.getIntValue("proposedId");
                    instetance.repertoryBlance = obj.getIntValue("repertoryBlance");
                    instetance.isKeepInt = obj.getIntValue("isKeepInt");
                    // goodids is empty on the first load, so every row is added; ids already
                    // listed are skipped.
                    if (!goodids.contains("" + instetance.id)) {
                        allScreens.add(instetance);
                    }
                }
            }
        }
        // Rebuilds the visible list from allScreens using the current tab, the same way the tab
        // buttons do.
        mateScreens.clear();
        goodids.clear();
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
        // goodids is rebuilt to mirror allScreens in the same order.
        for (int x = 0; x < allScreens.size(); x++) {
            goodids.add("" + allScreens.get(x).id);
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

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {//添加材料

        // A warehouse is required before materials can be added; the picker receives the current
        // ids and the full allScreens list.
        if (warehouse == 0) {
            ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择仓库");
        } else {
            ArrayList<String> goodids = new ArrayList<>();

            for (int i = 0; i < allScreens.size(); i++) {
                goodids.add("" + allScreens.get(i).id);
            }
            Intent mIntentt = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
            // Started without a result request, so materials picked there come back only as a list
            // on the EventBus in onEventMainThread.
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
        switch (v.getId()) {
            // Id 1313 belongs to the workflow row built inside the excess dialog. It opens the
            // chooser with request 297, and that result updates the dialog label rather than
            // checkProcess.
            case 1313:
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else {
                    Intent intent = new Intent(this, CheckProcessActivity.class);
                    intent.putExtra("projectId", pid);
                    intent.putExtra("type", 38);
                    startActivityForResult(intent, 297);
                }
                break;
            case R.id.nocontent_btn:
                if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择仓库");
                } else {
                    ArrayList<String> goodids = new ArrayList<>();

                    for (int i = 0; i < allScreens.size(); i++) {
                        goodids.add("" + allScreens.get(i).id);
                    }
                    Intent mIntentt = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
                    mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntentt.putExtra("createPurchase", 1);
                    mIntentt.putExtra("projectId", pid);
                    mIntentt.putExtra("warehouse", warehouse);
                    mIntentt.putStringArrayListExtra("goodids", goodids);
                    mIntentt.putExtra("mates", (Serializable) allScreens);
                    startActivity(mIntentt);
                }
                break;

            // The normal workflow chooser. A result code of 293 on request 296 sets processId and
            // the checkProcess label.
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 23);
                startActivityForResult(intent, 296);
                break;

            case R.id.update_tijiao://提交
                // Checks in order: workflow available, workflow chosen, warehouse chosen, then no
                // material with count 0.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(NewPickingPurchaseEditActivity.this, "请选择一项审批流程");
                } else {
                    if (warehouse == 0) {
                        ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择仓库");
                    } else {
                        int materialPosition = -1;
                        // Scans allScreens, not the visible tab, so a zero count hidden by the
                        // filter still blocks submission. Counts 2, 0, 5 stop at index 1 and name
                        // that material.
                        for (int x = 0; x < allScreens.size(); x++) {
                            if (allScreens.get(x).count == 0) {
                                materialPosition = x;
                                break;
                            }
                        }

                        if (materialPosition >= 0) {
                            try {
                                ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, allScreens.get(materialPosition).name + "，数量不能为0");
                            } catch (Exception ex) {
                                ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "数量不能为0");
                            }
                        } else {
                            // Upload first; its reply (tag 20840) triggers setloadpath, which
                            // sends the form. The flag stops a double tap from starting two
                            // uploads.
                            if (sumbittype) {
                                sumbittype = false;
                                if (mSelectView.getResults().size() > 0) {
                                    setLoadingContent("上传图片中");
                                }
                                setLoadingDiaLog(true);
                                _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);
                            }
                        }
                    }
                }
                break;
            // Neither date field is put into the map built by setloadpath.
            case R.id.startDate_bt://预估需求
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            // Each tab button swaps the highlight, sets index, refills mateScreens and binds a new
            // adapter. Totals are recomputed for the visible subset only, for example only
            // j_property 0 rows on the principal tab.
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

                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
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
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                mateScreens.clear();
                for (int m = 0; m < allScreens.size(); m++) {
                    if (allScreens.get(m).j_property == 0) {
                        mateScreens.add(allScreens.get(m));
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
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
                index = 2;
                mateScreens.clear();
                for (int n = 0; n < allScreens.size(); n++) {
                    if (allScreens.get(n).j_property == 1) {
                        mateScreens.add(allScreens.get(n));
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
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

            case R.id.warehouse_linear:
                // The chosen warehouse comes back on request 357 with result code 293.
                startActivityForResult(new Intent(NewPickingPurchaseEditActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid).putExtra("type", 1), 357);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the upload reply in avatars and builds the edit form from the current screen state. It
     * must run only after the upload finishes, because the new image paths come from that reply.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();


        Map<String, String> map = new HashMap<String, String>();
        // djNum comes from Bind's billNo (or a 357 reply), so the bill number is resent rather
        // than read back from the text view.
        map.put("number", djNum);
        map.put("storehouseId", warehouse + "");
        map.put("remark", remarks);
        map.put("excessReason", excessReason);

        // 拼合图片
        String path = "";
        // Only entries that pass the domain check are kept and stripped of Utils.getHost(), then
        // comma-joined. For example, two remote entries that reduce to a.jpg and b.jpg plus
        // avatars c.jpg give "a.jpg,b.jpg,c.jpg".
        for (int z = 0; z < mSelectView.getResults().size(); z++) {

            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(z))) {

                if (path.equals("")) {
                    path += mSelectView.getResults().get(z).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(z).replace(Utils.getHost(), "");
                }
            }
        }
        if (avatars.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + avatars);
        }

        // Builds the material array from allScreens, so every tab is sent. goodsId and goodsNum
        // are quoted strings, and a count of 2 is written as "2.0" because count is a double.
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("[");
        for (int k = 0; k < allScreens.size(); k++) {
            if (k > 0) {
                jsonBuilder.append(",");
            }
            jsonBuilder.append("{");
            jsonBuilder.append("\"goodsId\":\"" + allScreens.get(k).id + "\",");
            jsonBuilder.append("\"goodsNum\":\"" + allScreens.get(k).count + "\",");
            // 备注做JSON转义
            jsonBuilder.append("\"goodsRemark\":" + JSON.toJSONString(allScreens.get(k).remark == null ? "" : allScreens.get(k).remark));
            jsonBuilder.append("}");
        }
        jsonBuilder.append("]");

        //参数
        map.put("json", jsonBuilder.toString());
        //启用备用审批流程人员设置
        boolean isRange = false;
        // If the workflow is still the one loaded or named in a 509 reply, the old flag decides;
        // otherwise the new one does. For example, processId 5 and processOldId 5 with
        // isOldRangePerson 1 choose reviewer selection.
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                isRange = true;
            } else {
                isRange = false;
            }
        } else {
            if (isRangePerson == 1) {
                isRange = true;
            } else {
                isRange = false;
            }
        }

        // Reviewer selection takes over the request with the same URL, map and tag 20872, so the
        // loading dialog is closed here and submission is re-enabled.
        if (isRange) {

            setLoadingDiaLog(false);
            sumbittype = true;

            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(NewPickingPurchaseEditActivity.this, getLoadingDialog(), pid, processId, myWorkFlowId, 18)
                    .getView("/newmobilehandle/SaleBill.ashx?action=edit&projectId=" + pid+"&flowId="+processId+ "&v=1.2&version=1&isExcess="+isExcess+"&id=" + orderId, map, 20872);

        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=edit&projectId=" + pid+"&flowId="+processId+ "&v=1.2&version=1&isExcess="+isExcess+"&id=" + orderId, 20872,
                    map, NewPickingPurchaseEditActivity.this);
        }

        // Cleared after every send, so the next submit posts directly unless another 801 reply
        // sets the flags again.
        isRangePerson = 0;
        isOldRangePerson = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intents) {
        super.onActivityResult(requestCode, resultCode, intents);

        // Rebuilds the image list as gallPics, the remote images recorded at the camera click,
        // followed by the files the selector returned.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = intents.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int k = 0; k < gallPics.size(); k++) {
                    mResultsFile.add(gallPics.get(k));
                }
                for (int j = 0; j < mResults.size(); j++) {
                    mResultsFile.add(mResults.get(j));
                }
                mSelectView.setResults(mResultsFile);//绑定新的图片
            }
        } else if (requestCode == 1) {//文件选择回调
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> filter = (HashSet<FileInfo>) intents.getSerializableExtra("sendSelectedFiles");
                Iterator it = filter.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    mResults.add(mSelectView.getResults().get(j));
                }
                while (it.hasNext()) {
                    FileInfo fileInfo = (FileInfo) it.next();

                    Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, uri));
                    } else {
                        mResults.add(uri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296) {//审批流程回调
            // The chooser signals a pick with result code 293; any other code leaves processId
            // unchanged.
            if (resultCode == 293) {
                processId = intents.getIntExtra("processId", 0);
                checkProcess.setText(intents.getStringExtra("name"));
            }
        } else if (requestCode == 297) {//审批流程回调 超额
            if (resultCode == 293) {
                processId = intents.getIntExtra("processId", 0);
                // textView is assigned only when the excess dialog is built, and request 297 is
                // started only from that dialog's workflow row.
                textView.setText(intents.getStringExtra("name"));
            }
        } else if (requestCode == 4149) {//输入框派发
            if (resultCode == 25426) {
                // The index comes from the "position" extra with a default of 0 and points into
                // mateScreens. Because the element is shared with allScreens, the new count and
                // remark also reach the submitted list.
                Material.AuxiliaryPurchaseMaterialList instetance = mateScreens.get(intents.getIntExtra("position", 0));
                instetance.count = intents.getDoubleExtra("count", 0);
                instetance.remark = intents.getStringExtra("remark");
                mateScreens.set(intents.getIntExtra("position", 0), instetance);
                //界面刷新
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        } else if (requestCode == 357) {//选择仓库回调
            if (resultCode == 293) {
                // Picking a different warehouse empties both material lists, since the chosen
                // materials belong to the previous warehouse; choosing the same one keeps them.
                if (warehouse != intents.getIntExtra("projectNameId", 0)) {//仓库改变重置材料列表数据
                    allScreens.clear();
                    mateScreens.clear();
                    materialAdapter.notifyDataSetChanged();
                }
                warehouse = intents.getIntExtra("projectNameId", 0);
                warehouse_bt.setText(intents.getStringExtra("projectName"));
            }
        }
    }

    //开关选择
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off also clears processId, so submit with workflow choice enabled
        // then asks for a workflow again.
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
        // Resets the node id saved from a 801 reply so it does not carry over to a later screen,
        // then stops receiving EventBus lists.
        SharePreferencesUtils.setBasePreferencesInteger(NewPickingPurchaseEditActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "编辑领料出库";
    }


    /**
     * Merges a posted list. Incoming items whose id is already in allScreens are removed from the
     * posted list itself, so existing counts are kept; allScreens {4,7} plus incoming {7,9} gives
     * {4,7,9}.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        if (mates != null) {//界面刷新
            mateScreens.clear();
            for (int i = 0; i < allScreens.size(); i++) {
                for (Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = mates.iterator(); iterator.hasNext(); ) {
                    Material.AuxiliaryPurchaseMaterialList item = iterator.next();
                    if (allScreens.get(i).id == item.id) {
                        iterator.remove();//重复项移除
                    }
                }
            }
            allScreens.addAll(mates);

            // Reapplies the active tab filter over the merged list so the visible rows match the
            // selected tab.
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
            // Only the remaining new ids are appended to goodids, because duplicates were already
            // removed from mates.
            for (int z = 0; z < mates.size(); z++) {
                goodids.add("" + mates.get(z).id);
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
        // Tapping a row only hides the soft keyboard if it is showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {//判断键盘是否处于显示状态
            View editView = getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);//强制隐藏键盘
            }
        }
    }

    @Override
    public void itemIntent(int position) {//进入详情
        // The keyboard is hidden and totals are recomputed first, so a count still being typed is
        // counted before the details screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //获取当前界面可视部分
        boolean isOpen = imm.isActive();
        if (isOpen) {//判断键盘是否处于显示状态
            View mcurrentFocus = getWindow().peekDecorView();
            if (mcurrentFocus != null) {
                imm.hideSoftInputFromWindow(mcurrentFocus.getWindowToken(), 0);//强制隐藏键盘
                calculationMaterial();
            }
        }
        // Guards against a position left stale by a deletion made while the row was being tapped.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent mIntent = new Intent(this, PurchaseMaterialDetailsActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mIntent.putExtra("status", 0);
        mIntent.putExtra("goodsId", mateScreens.get(position).id);
        mIntent.putExtra("property", mateScreens.get(position).j_property);
        mIntent.putExtra("count", mateScreens.get(position).count);
        mIntent.putExtra("remark", mateScreens.get(position).remark);


        //发起派发所需参数
        mIntent.putExtra("oderId", position);
        mIntent.putExtra("projectId", pid);
        mIntent.putExtra("createPurchase", 1);
        mIntent.putExtra("isAdd", false);
        startActivityForResult(mIntent, 4149);
    }

    @Override
    public void delete(final int position) {

        new AlertDialog(this)
                .builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        for (int a = 0; a < allScreens.size(); a++) {
                            if (allScreens.get(a).id == mateScreens.get(position).id) {
                                allScreens.remove(a);
                                break;
                            }
                        }
                        mateScreens.remove(position);//移除数据项
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();

    }

    @Override
    public void edit(int position) {
        // The position argument is used as a mode. 1 hides the bottom totals bar while editing, 2
        // recomputes and shows it, and any other value hides the keyboard, recomputes and shows
        // it.
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //获取当前界面可视部分
            boolean isOpen = imm.isActive();
            if (isOpen) {//判断键盘是否处于显示状态
                View mcurrentFocus = getWindow().peekDecorView();
                if (mcurrentFocus != null) {
                    imm.hideSoftInputFromWindow(mcurrentFocus.getWindowToken(), 0);//强制隐藏键盘
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {//数量减
        // The adapter changes the count itself; this callback only refreshes the totals.
        calculationMaterial();
    }

    @Override
    public void operation(int position) {//数量加
        calculationMaterial();
    }

    @Override
    public void input(int position, String lastPrice) {//数量
        // Parses the typed count into the shared element. When isKeepInt is 1 the value is rounded
        // up, so "2.3" becomes 3.0. Text that is not a number throws inside the try and leaves the
        // count unchanged. Totals are not recomputed here.
        if (!TextUtils.isEmpty(lastPrice)) {
            Material.AuxiliaryPurchaseMaterialList instetance = mateScreens.get(position);
            try {
                //进一取整后修改
                if (instetance.isKeepInt == 1) {
                    instetance.count = Math.ceil(Double.valueOf(lastPrice));
                } else {
                    instetance.count = Double.valueOf(lastPrice);
                }
                mateScreens.set(position, instetance);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void end(int position, String lastPrice) {//数量输入结束
        // Same parse and round-up as input, applied when typing finishes; totals are refreshed by
        // the other callbacks, such as edit mode 2.
        if (!TextUtils.isEmpty(lastPrice)) {
            Material.AuxiliaryPurchaseMaterialList instetance = mateScreens.get(position);
            try {
                //进一取整后修改
                if (instetance.isKeepInt == 1) {
                    instetance.count = Math.ceil(Double.valueOf(lastPrice));
                } else {
                    instetance.count = Double.valueOf(lastPrice);
                }
                mateScreens.set(position, instetance);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Totals only the visible tab. For price "12.5" with count 2 and price "3" with count 1, the
     * count shows 3.0 and the money shows ¥28.0.
     */
    private void calculationMaterial() {
        double money = 0, count = 0;
        // A null or non-numeric price makes Double.valueOf throw, and the catch leaves both labels
        // showing their previous values.
        try {
            for (int model = 0; model < mateScreens.size(); model++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf((mateScreens.get(model).j_salePrice)), mateScreens.get(model).count));
                count = DoubleArithUtil.add(count, mateScreens.get(model).count);
            }
            String moneyStr = money + "";
            selectMaterialCount.setText("" + count);
            selectMaterialMoney.setText("\u00A5" + moneyStr);
        } catch (Exception ex) {
        }
    }

    void initSwipeMenu() {
        // Every row gets a single red delete item 100 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(NewPickingPurchaseEditActivity.this, 100));

                deleteItem.setTitle("删除");

                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    // Swipe delete works like the dialog delete but without confirmation, and it
                    // also switches between the list and the empty placeholder when the last
                    // visible row goes.
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // delete operation
                        goodids.remove(position);
                        for (int a = 0; a < allScreens.size(); a++) {

                            if (allScreens.get(a).id == mateScreens.get(position).id) {
                                allScreens.remove(a);
                                break;
                            }
                        }
                        mateScreens.remove(position);// 移除数据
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
