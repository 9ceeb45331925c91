/*
 * Loads one stored device by its id, shows its fields in two lists, lets the user edit them, and
 * posts the result back to the server. The fixed device fields sit in mInfoList and the
 * server-defined custom labels in mGroupList, and one adapter class draws both. Choosers, dialogs,
 * broadcasts and EventBus events that answer a tap all write into the row at the shared field
 * position. Before saving, typed text is copied from the visible rows, derived value fields are
 * recomputed and required rows are checked. Selected photos are then uploaded, and the upload
 * response starts the final form post.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentContentProvider;
import com.mobile.cloudcubic.home.material.equipment.utils.EquipmentOperation;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that edits one device record. Both lists are filled once, by Bind, from the detail
 * response. Each tap callback first records the tapped row index in position. Results that arrive
 * later from dialogs, other activities, broadcasts or EventBus are written into that row of the
 * matching list.
 */
@SuppressLint("HandlerLeak")
public class CreateInLibraryEquipmentEditActivity extends BaseActivity implements
        View.OnClickListener, CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener {

    /**
     * type comes from the launching intent and defaults to 0. A value of 1 makes Bind add the
     * purchase and value rows, and it is sent back unchanged as "type". id is the device whose
     * detail is loaded and then saved.
     */
    private int type, id;
    private EditText mRemarkInputEdit;
    private Button mCustomerAddBtn;                                                                 /*提交Button*/

    private RecyclerViewRelease mCustomerInfo;
    /**
     * Fixed device fields. Each row's mSubmitParameters is the form key used in submitBase. A
     * positive keyId marks a row that getDefineTypeIntent routes by its keyId.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mInfoAdapter;

    private RecyclerViewRelease mGroupInfo;
    /**
     * Custom label rows built from the "labels" array. getDefineCustomerArray turns them into JSON
     * on submit.
     */
    private List<CustomAttrs> mGroupList = new ArrayList<>();
    private CreateInLibraryEquipmentAdapter mGroupAdapter;
    /**
     * Rebuilt on every _submit and keyed by keyId, so rows that share a keyId overwrite each other
     * and the last one wins.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();

    /**
     * Index of the last tapped row. Asynchronous results are written to this index, so a tap on
     * another row before a result arrives redirects that result.
     */
    private int position;
    /**
     * Set to false when the image upload starts. Both onSuccess and onFailure set it back to true,
     * so a second tap while a request is pending does not start another upload.
     */
    private Boolean sumbittype = true;                                                              /*防多次提交开关*/
    private ImageSelectView mSelectView;                                                            /*附件上传View*/

    private MyBroadCast broadCast;
    /**
     * Images that already carry a domain, meaning images already stored on the server. Bind fills
     * it, and each camera click rebuilds it from the current selection.
     */
    private ArrayList<String> gallPics = new ArrayList<>();                                         /*已上传的网络图片*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        /*注册EventBus，接收onEventMainThread事件*/
        EventBus.getDefault().register(this);

        // Both extras default to 0 when they are absent.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);            /*基础信息*/
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);                                             /*解决嵌套滑动*/
        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);             /*自定义字段*/
        mGroupInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mGroupInfo.setNestedScrollingEnabled(false);                                                /*解决嵌套滑动*/

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);                      /*照片上传view*/
        // A grid of nine images, the same cap used for the picker count below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // pathsun counts the server images so the picker only allows the remaining slots.
                // For example, with 3 server images the picker gets 9 - 3 = 6.
                int pathsun = 0;
                // gallPics is rebuilt from what is shown now, so a server image the user removed
                // is not merged back in onActivityResult.
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {                         /*防止从编辑页面，移除的照片加回来*/
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
                        filePath.add(mSelectView.getResults().get(i));
                    else {
                        pathsun++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(CreateInLibraryEquipmentEditActivity.this,
                        ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathsun);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.setAllImage(R.mipmap.icon_adjunction_nor);                                      /*添加照片图片*/
        mSelectView.clearMargin();                                                                  /*去掉imageview的边距*/
        mSelectView.clearStyle(R.color.white);

        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChoseType");
        filter.addAction("ChoseBrand");

        // Both actions answer the type and brand screens, which getDefineTypeIntent opens with
        // plain startActivity. MyBroadCast writes their answer into the row at position.
        BRConstants.registerReceiver(this, broadCast, filter);

        // Only type 0 replaces the title that setTitleString supplies. Every other type keeps the
        // default title.
        if (type == 0){
            setTitleContent("编辑未购设备");
        }
        // The adapters are created before the detail request, so the notify calls in Bind have
        // adapters to refresh.
        initSwap();

        setLoadingDiaLog(true);
        // Loads the device detail. The response comes back to onSuccess under code 357, which
        // hands it to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=devicedetail&id=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_createinlibraryequipment_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑在库设备";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.customer_add_btn:
                // The click posts to mHander instead of calling _submit directly. handleMessage
                // does not read the message number, so any message runs _submit.
                mHander.sendEmptyMessage(294);                                                      /*提交服务器*/
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response, the detail load included, first re-enables submitting and hides the
        // loading dialog, and only then branches on the request code.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 357) {
            // Bind runs only when status is 200. Any other status shows the server's msg in a
            // dialog.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else
                DialogBox.alertFins(this, jsonobj.getString("msg"));
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful save, the device lists are told through an EventBus string
                // event and a "DetailsRes" broadcast, the server message is shown, and the screen
                // closes.
                EventBus.getDefault().post("AllEquipment");
                BRConstants.sendBroadcastActivity(this, new String[]{"DetailsRes"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 20840) {                                                                  /*照片上传成功返回*/
            // The upload response is passed as-is to submitBase, which appends it to the image
            // path field.
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Resetting the guard here lets the user retry after a network or server failure.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Parses the detail response into both lists and into the remark and image views. It expects
     * jsonobj to contain a "data" object, since its fields are read without a null check.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // content and ids are parallel arrays matched by index. A 0 in ids marks a free-text field
        // (name, number, barCode), and the other entries carry the server id behind a selection
        // row.
        String[] content = new String[]{
                data.getString("name"), data.getString("number"), data.getString("categoryName"),
                data.getString("ParentName"), data.getString("brandName"), data.getString("barCode"),
                data.getString("unitName")
        };
        Integer[] ids = new Integer[]{
                0, 0, data.getIntValue("category"), data.getIntValue("parentInfo"),
                data.getIntValue("brandInfo"), 0, data.getIntValue("unitInfo")
        };
        EquipmentContentProvider.getListDataEdit(mInfoList, content, ids);
        // Only type 1 adds the thirteen purchase and value rows. The last of them, storehouse, is
        // the only one that carries an id.
        if (type == 1) {
            String[] contentone = new String[]{
                    data.getString("buyDate"), data.getString("rawValue"), data.getString("planServiceLife"),
                    data.getString("realServiceLife"), data.getString("planScrapValue"), data.getString("deValue"),
                    data.getString("amortizeCost"), data.getString("currentValue"), data.getString("deValueRate"),
                    data.getString("planCost"), data.getString("checkCycle"), data.getString("lastCheckDate"),
                    data.getString("storehouseName")
            };
            Integer[] idsone = new Integer[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, data.getIntValue("storehouse")
            };
            EquipmentContentProvider.getListOneDataEdit(mInfoList, contentone, idsone);
        }
        mInfoAdapter.notifyDataSetChanged();

        mRemarkInputEdit.setText(data.getString("remark"));
        // Each "path" entry is turned into a full URL by Utils.getImageFileUrl. That lets the
        // domain test used elsewhere treat these images as already uploaded.
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        if (imgpaths != null) {
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject path = JSON.parseObject(imgpaths.get(j).toString());
                if (path != null)
                    gallPics.add(Utils.getImageFileUrl(path.getString("path")));
            }
            mSelectView.setResults(gallPics);                                                       /*设置图片*/
        }

        // Each label object becomes one custom row. Null entries are skipped.
        JSONArray projectCustomList = JSON.parseArray(data.getString("labels"));
        if (projectCustomList != null) {
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectCustomList.get(i).toString());
                if (obj != null) {
                    CustomAttrs entity = new CustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    // isinput is derived from the label type by EquipmentContentProvider.getType.
                    // Only rows with isinput 1 have their EditText read back by the copy loops.
                    entity.isinput = EquipmentContentProvider.getType(obj.getIntValue("type"));

                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    // checkNull becomes isRequired, and _submit treats the values 1 and 2 as
                    // required.
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");

                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    // The stored selection ids are kept, so an untouched choice row sends back the
                    // same selection.
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    // This overwrites the empty inputStr set a few lines above, so the row shows
                    // the stored remark.
                    entity.inputStr = obj.getString("remark");

                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");                           /*子条目数据*/
                    // childRows is optional. When it is missing or empty, childList stays an empty
                    // list rather than null.
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);                      /*单条数据*/
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mGroupList.add(entity);
                }
            }
        }
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Both adapters report to this activity. Each adapter receives its own RecyclerView, so a
     * callback can tell the lists apart by view id.
     */
    private void initSwap() {
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this, mInfoList, mCustomerInfo);         /*基础信息*/
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateInLibraryEquipmentAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) { /*点击效果*/
        // The index is saved before dispatching, because pickers and other screens report back
        // later and write into the row at position.
        this.position = position;
        try {
            // Any recycler other than customer_info_recycler is treated as the custom list.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId,
                        mInfoList, mInfoAdapter);                                                   /*基础信息跳转*/
            } else {
                getDefineTypeIntent(mGroupList.get(position).type, mGroupList.get(position).keyId,
                        mGroupList, mGroupAdapter);                                                 /*自定义字段跳转*/
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        // Only a fixed-list row with keyId 4001 reacts. It opens the phone book, whose answer
        // returns under request 296.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 4001) {                                        /*手机通讯录*/
                    Intent mIntent = new Intent(this, MobilePhoneAddressBookActivity.class);
                    startActivityForResult(mIntent, 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        // Records the tapped index and starts nothing itself.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                int keyid = mInfoList.get(position).keyId;                                          /*固定参数id*/
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

    }

    /**
     * Copies the typed text of the visible rows into their entities. If the edited fixed row is
     * one of the six value fields, it then recomputes the derived fields: rate, depreciation and
     * current value.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // View children are matched to list rows by index, and only while the list size
                // equals the child count. If the recycler holds fewer or more views than rows, the
                // loop stops and the stored values are kept.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);             /*条目*/
                            LinearLayout layout_edit = (LinearLayout) layout.getChildAt(0);       /*条目编辑部分*/
                            EditText name = (EditText) layout_edit.findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
                // The calculation runs only when the edited row's key is one of these six. Edits
                // to other fields skip it.
                if (mInfoList.get(position).mSubmitParameters.equals("rawValue") ||
                        mInfoList.get(position).mSubmitParameters.equals("planServiceLife") ||
                        mInfoList.get(position).mSubmitParameters.equals("realServiceLife") ||
                        mInfoList.get(position).mSubmitParameters.equals("deValueRate") ||
                        mInfoList.get(position).mSubmitParameters.equals("deValue") ||
                        mInfoList.get(position).mSubmitParameters.equals("planScrapValue")) {
                    // Each value starts as "0" and is then taken from the rows in list order. A
                    // row therefore only sees the values of rows placed before it.
                    String rawValue = "0", planServiceLife = "0", realServiceLife = "0",
                            planScrapValue = "0", deValue = "0", deValueRate = "0";
                    for (int j = 0; j < mInfoList.size(); j++) {
                        if (mInfoList.get(j).mSubmitParameters.equals("rawValue"))
                            rawValue = mInfoList.get(j).inputStr;
                        else if (mInfoList.get(j).mSubmitParameters.equals("planServiceLife"))
                            planServiceLife = mInfoList.get(j).inputStr;
                        else if (mInfoList.get(j).mSubmitParameters.equals("realServiceLife"))
                            realServiceLife = mInfoList.get(j).inputStr;
                        else if (mInfoList.get(j).mSubmitParameters.equals("planScrapValue")) {
                            // Turns the scrap value into a share of the raw value, for example
                            // 1200 / 12000 = 0.1. Non-numeric text throws NumberFormatException,
                            // which is caught, and the previous value is kept.
                            if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(mInfoList.get(j).inputStr)) {
                                try {
                                    planScrapValue = (Double.valueOf(mInfoList.get(j).inputStr) / Double.valueOf(rawValue) + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mInfoList.get(j).mSubmitParameters.equals("deValueRate")
                                && !TextUtils.isEmpty(planScrapValue) && !TextUtils.isEmpty(planServiceLife)) {
                            try {
                                CustomAttrs entity = mInfoList.get(j);
                                // Rate = (1 - scrap share) / (planned life × 12) × 100, formatted
                                // by Utils.mPlanDf. With share 0.1 and life 5 this gives 0.9 / 60
                                // × 100 = 1.5. The result is written into the rate row and that
                                // row is redrawn.
                                deValueRate = ((Utils.mPlanDf.format(((1 - Double.valueOf(planScrapValue)) / (Double.valueOf(planServiceLife) * 12)) * 100)) + "");
                                entity.inputStr = deValueRate;
                                mInfoList.set(j, entity);
                                mInfoAdapter.notifyItemChanged(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the rate is known. When the edited row is deValue itself, the
                    // typed value is kept. Otherwise deValue = raw × rate/100 × real life, for
                    // example 12000 × 0.015 × 10 = 1800. The loop stops at the first deValue row
                    // it recomputes.
                    for (int j = 0; j < mInfoList.size(); j++) {
                        if (mInfoList.get(j).mSubmitParameters.equals("deValue")) {
                            if (mInfoList.get(position).mSubmitParameters.equals("deValue"))
                                deValue = mInfoList.get(j).inputStr;
                            else if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValueRate)
                                    && !TextUtils.isEmpty(realServiceLife)) {
                                try {
                                    CustomAttrs entity = mInfoList.get(j);
                                    entity.inputStr = (Utils.mPlanDf.format(Double.valueOf(rawValue) * (Double.valueOf(deValueRate) / 100) * Double.valueOf(realServiceLife)) + "");
                                    deValue = entity.inputStr;
                                    mInfoList.set(j, entity);
                                    mInfoAdapter.notifyItemChanged(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    // The current value is the raw value minus deValue, joined to a string without
                    // formatting. For example, 12000 - 1800 becomes "10200.0".
                    for (int j = 0; j < mInfoList.size(); j++) {
                        if (mInfoList.get(j).mSubmitParameters.equals("currentValue")
                                && !TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValue)) {
                            try {
                                CustomAttrs entity = mInfoList.get(j);
                                entity.inputStr = (Double.valueOf(rawValue) - Double.valueOf(deValue)) + "";
                                mInfoList.set(j, entity);
                                mInfoAdapter.notifyItemChanged(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            } else {
                // For the custom list only the typed text is copied. No values are derived.
                for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                    if (mGroupList.size() == mGroupInfo.getChildCount()) {
                        if (mGroupList.get(i).isinput == 1) {
                            LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);             /*条目*/
                            LinearLayout layout_edit = (LinearLayout) layout.getChildAt(0);       /*条目编辑部分*/
                            EditText name1 = (EditText) layout_edit.findViewById(R.id.input_edit);
                            CustomAttrs entity = mGroupList.get(i);
                            entity.inputStr = name1.getText().toString();
                            mGroupList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Rows with a positive keyid are handled here by type and keyid. Custom rows go to
     * EquipmentOperation together with their list, adapter and the saved position.
     */
    private void getDefineTypeIntent(int type, final int keyid, final List<CustomAttrs> mList,
                                     final CreateInLibraryEquipmentAdapter mAdapter) {               /*设置进入条目*/
        if (keyid > 0) {                                                                            /*固定参数*/
            // Type 8 opens a date picker that starts on today. Its answer is stored as
            // year-month-day with month + 1, because DatePicker months start at 0, and without
            // zero padding: month index 2 and day 5 end in "-3-5".
            if (type == 8) {
                Calendar mCalendar = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                CustomAttrs entity = mList.get(position);
                                entity.inputStr = (year + "-" + (month + 1) + "-" + day);
                                mList.set(position, entity);
                                mAdapter.notifyItemChanged(position);
                            }
                        },
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker's text fields from taking keyboard
                // input, so dates are picked only through the picker controls.
                mDialog1.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mDialog1.show();
            } else if (type == 3) {
                // Type (4002) and brand (4004) answer through the ChoseType and ChoseBrand
                // broadcasts. Belonging (4003) and unit (4006) answer through onActivityResult
                // under 403 and 387. The supplier chooser (4512) is opened with projectId 0 and
                // type 1 and answers under 357.
                if (keyid == 4002) {
                    Intent mIntent = new Intent(this, CheckEquipmentTypeActivity.class);
                    startActivity(mIntent);
                } else if (keyid == 4003) {
                    Intent mIntent = new Intent(this, CheckEquipmentBelongingToActivity.class);
                    startActivityForResult(mIntent, 403);
                } else if (keyid == 4004) {
                    Intent mIntent = new Intent(this, CheckEquipmentBrandActivity.class);
                    startActivity(mIntent);
                } else if (keyid == 4006) {
                    Intent mIntent = new Intent(this, CheckEquipmentUnitActivity.class);
                    startActivityForResult(mIntent, 387);
                } else if (keyid == 4512) {
                    Intent mProjectIntent = new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", 0)
                            .putExtra("type", 1);
                    startActivityForResult(mProjectIntent, 357);
                }
            }
        } else {
            EquipmentOperation.getDefineTypeIntent(type, mList, mAdapter,
                    this, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {                                                                   /*图片添加照片返回*/
            if (resultCode == RESULT_OK) {
                // selector_results holds the local files picked in the selector.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                // Server images are placed first and the new picks after them, so the view again
                // holds both kinds for submitBase to separate.
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);                                               /*设置图片视图添加选中图片*/
            }
        } else if (requestCode == 16 && resultCode == 256) {                                        /*选取人员*/
            CustomAttrs entity = mGroupList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");                                      /*对外显示选取人员*/
            entity.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, entity);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {                                       /*手机通讯录*/
            // The first fixed row with keyId 4002 receives the phone number with its spaces
            // removed, and the tapped row receives the contact name.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            CustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, entity);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 387 && resultCode == 293) {
            // The chosen id is stored both as an int and as a string. submitBase's type-3 branch
            // sends the string when it is not empty.
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("choseId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 403 && resultCode == 293) {
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("choseId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 357 && resultCode == 293) {
            // The supplier chooser returns its id and name under projectNameId and projectName.
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("projectNameId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectNameId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in this order: copy typed text, recompute derived values, hide the keyboard, check
     * required rows, then upload. The recompute repeats the one in onInputContent, so derived
     * fields match the final input even when no edit callback fired.
     */
    private void _submit() {                                                                        /*提交前同步输入内容并校验必填项*/
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout layout;
                        layout = (LinearLayout) mCustomerInfo.getChildAt(i);             /*条目*/
                        LinearLayout layout_edit = (LinearLayout) layout.getChildAt(0);       /*条目编辑部分*/
                        EditText name = (EditText) layout_edit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                if (mGroupList.size() == mGroupInfo.getChildCount()) {
                    if (mGroupList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);             /*条目*/
                        LinearLayout layout_edit = (LinearLayout) layout.getChildAt(0);       /*条目编辑部分*/
                        EditText name1 = (EditText) layout_edit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mGroupList.get(i);
                        entity.inputStr = name1.getText().toString();
                        mGroupList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);             /*条目*/
                        LinearLayout layout_edit = (LinearLayout) layout.getChildAt(0);       /*条目编辑部分*/
                        EditText name = (EditText) layout_edit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            // Same value chain as in onInputContent: the scrap share feeds the rate, the rate
            // feeds deValue, and deValue feeds the current value.
            String rawValue = "0", planServiceLife = "0", realServiceLife = "0",
                    planScrapValue = "0", deValue = "0", deValueRate = "0";
            for (int j = 0; j < mInfoList.size(); j++) {
                if (mInfoList.get(j).mSubmitParameters.equals("rawValue"))
                    rawValue = mInfoList.get(j).inputStr;
                else if (mInfoList.get(j).mSubmitParameters.equals("planServiceLife"))
                    planServiceLife = mInfoList.get(j).inputStr;
                else if (mInfoList.get(j).mSubmitParameters.equals("realServiceLife"))
                    realServiceLife = mInfoList.get(j).inputStr;
                else if (mInfoList.get(j).mSubmitParameters.equals("planScrapValue")) {
                    if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(mInfoList.get(j).inputStr)) {
                        try {
                            planScrapValue = (Double.valueOf(mInfoList.get(j).inputStr) / Double.valueOf(rawValue) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mInfoList.get(j).mSubmitParameters.equals("deValueRate")
                        && !TextUtils.isEmpty(planScrapValue) && !TextUtils.isEmpty(planServiceLife)) {
                    try {
                        CustomAttrs entity = mInfoList.get(j);
                        deValueRate = ((Utils.mPlanDf.format(((1 - Double.valueOf(planScrapValue)) / (Double.valueOf(planServiceLife) * 12)) * 100)) + "");
                        entity.inputStr = deValueRate;
                        mInfoList.set(j, entity);
                        mInfoAdapter.notifyItemChanged(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            for (int j = 0; j < mInfoList.size(); j++) {
                if (mInfoList.get(j).mSubmitParameters.equals("deValue")) {
                    // position here is the last tapped row. If that row is deValue, the typed
                    // depreciation is kept instead of being recomputed.
                    if (mInfoList.get(position).mSubmitParameters.equals("deValue"))
                        deValue = mInfoList.get(j).inputStr;
                    else if (!TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValueRate)
                            && !TextUtils.isEmpty(realServiceLife)) {
                        try {
                            CustomAttrs entity = mInfoList.get(j);
                            entity.inputStr = (Utils.mPlanDf.format(Double.valueOf(rawValue) * (Double.valueOf(deValueRate) / 100) * Double.valueOf(realServiceLife)) + "");
                            deValue = entity.inputStr;
                            mInfoList.set(j, entity);
                            mInfoAdapter.notifyItemChanged(j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            for (int j = 0; j < mInfoList.size(); j++) {
                if (mInfoList.get(j).mSubmitParameters.equals("currentValue")
                        && !TextUtils.isEmpty(rawValue) && !TextUtils.isEmpty(deValue)) {
                    try {
                        CustomAttrs entity = mInfoList.get(j);
                        entity.inputStr = (Double.valueOf(rawValue) - Double.valueOf(deValue)) + "";
                        mInfoList.set(j, entity);
                        mInfoAdapter.notifyItemChanged(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            try {
                // peekDecorView can return null before the window decor exists, and this try stops
                // that from aborting the submit.
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is cleared, so it only holds rows from this attempt.
            mSubmitMap.clear();

            boolean isRequired = false;
            String hint = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // Each loop stops at its first required row with empty text. The fixed list is
                // checked before the custom list, and one failure in either blocks the submit.
                if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                } else
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                CustomAttrs entity = mGroupList.get(i);
                if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                } else
                    mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }

            // On a validation failure the loading dialog is hidden and the guard is left
            // untouched, so the user can correct the form and tap again.
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
            } else if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                // The whole current image list goes to volleyUpload. Its success comes back under
                // 20840 and continues in submitBase.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Builds the edit form from both lists, the remark and the image paths, then posts it. By the
     * time this runs, onSuccess has already reset the guard and hidden the loading dialog.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < mInfoList.size(); i++) {
            // Selection rows (type 3) send an id rather than text. choiseIdStr is used when it is
            // set, otherwise choiseId: an empty string with choiseId 15 sends "15".
            if (mInfoList.get(i).type == 3) {
                if (TextUtils.isEmpty(mInfoList.get(i).choiseIdStr))
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseId + "");
                else
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseIdStr);
            } else {
                map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).inputStr);
            }
        }
        try {
            // The custom rows go as one JSON array string. Any exception here shows a toast and
            // stops the save without posting.
            String defineStr = getDefineCustomerArray(mGroupList).toString();
            if (TextUtils.isEmpty(defineStr))
                defineStr = "";
            map.put("customEntityStr", defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        map.put("id", id + "");
        map.put("type", type + "");
        map.put("remark", mRemarkInputEdit.getText().toString());
        // Collects only the images that carry a domain, with Utils.getHost() removed from each,
        // joined by commas: two server images give "p1,p2", where each part is what remains after
        // the host.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals(""))
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                else
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
            }
        }
        // An empty upload result leaves only the server paths. Otherwise the uploaded paths follow
        // after a comma.
        if (imgpath.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + imgpath);
        }

        setLoadingDiaLog(true);
        // The save response returns to onSuccess under 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=deviceedit", 20872, map, this);
    }

    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList) {                         /*获取自定义组合参数*/
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);                                     /*自定义label条目data ID*/
                jsonObject.put("number", entity.number);                                            /*序号*/
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // Types 1, 2, 8 and 9 send their text in remark. Every other type sends the
                // selected id string.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9)
                    jsonObject.put("remark", entity.inputStr);
                else
                    jsonObject.put("remark", entity.choiseIdStr);
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports it active. A null
        // decor view throws here, and the caller catches it.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * EventBus delivers this on the main thread. Events missing a name or a stringId are ignored.
     * Otherwise the custom row at position gets the ids and the displayed name.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name)
                    && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs entity = mGroupList.get(position);
                entity.choiseIdStr = copyPeople.stringId;                                           /*对外显示选取人员*/
                entity.inputStr = copyPeople.name;
                mGroupList.set(position, entity);
                mGroupAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so _submit runs there.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();                                                                              /*提交服务器*/
        }
    };

    /**
     * Both actions store the chosen id, as an int and as a string, together with the chosen name
     * into the fixed row at position, and then redraw that row.
     */
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChoseType")) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId", 0);
                entity.choiseIdStr = "" + intent.getIntExtra("choseId", 0);
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChoseBrand")) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId", 0);
                entity.choiseIdStr = "" + intent.getIntExtra("choseId", 0);
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position, entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the row's trailing icon. keyid 1 gives the contacts icon. Types 1, 2 and 9 give
     * transparent. Types 3 to 7 give an arrow, except keyid 32 (transparent) and keyid 6 (keeps
     * time2). Type 8 keeps time2, and any other type is transparent. For example, type 4 with
     * keyid 0 gives the arrow.
     */
    private int getDefineTypeIcon(int type, int keyid) {                                            /*设置进入条目图标*/
        int authIcon = R.mipmap.time2;
        if (keyid == 1)
            authIcon = R.mipmap.icon_forms_tcontacts_n;
        else {
            if (type == 1 || type == 2 || type == 9)
                authIcon = R.drawable.transparent;
            else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyid != 6) {
                    if (keyid == 32)
                        authIcon = R.drawable.transparent;
                    else
                        authIcon = R.drawable.arrow;
                }
            } else if (type != 8)
                authIcon = R.drawable.transparent;
        }
        return authIcon;
    }

    @Override
    protected void onDestroy() {
        // Unregistering the receiver and EventBus stops broadcasts and events from writing into a
        // finished activity's lists.
        super.onDestroy();
        unregisterReceiver(broadCast);
        /*注销EventBus*/
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

}
