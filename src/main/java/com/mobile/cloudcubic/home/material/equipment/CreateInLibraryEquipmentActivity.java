/*
 * Builds a form for adding a piece of equipment, shown as two lists of CustomAttrs rows: fixed
 * rows that EquipmentContentProvider puts in mInfoList, and server-defined label rows that Bind
 * loads into mGroupList. Tapping a row opens a date picker or a selector screen. The answer comes
 * back through onActivityResult, the ChoseType and ChoseBrand broadcasts or an EventBus CopyPeople
 * event, and is written into the row at the shared index position. Submitting first copies typed
 * text out of the visible EditTexts, recomputes the depreciation fields and checks required rows.
 * It then uploads the chosen images, and only after that upload succeeds does it post the form
 * fields together with the upload response.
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
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.customer.news.entity.Source;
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
 * The lint suppression covers mHander, an anonymous Handler subclass that keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class CreateInLibraryEquipmentActivity extends BaseActivity implements CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener, View.OnClickListener{

    /**
     * Read from the launching intent; 1 adds the extra rows from getListOneData, any other value
     * retitles the screen, and the value is always posted as the type field.
     */
    private int type; //操作类型
    private Button mCustomerAddBtn;
    private EditText mRemarkInputEdit;
    private RecyclerViewRelease mCustomerInfo, mGroupInfo; //顶部客户信息
    private CreateInLibraryEquipmentAdapter mInfoAdapter,mGroupAdapter;
    /**
     * Fixed rows; each row's mSubmitParameters is the form key it is posted under in submitBase
     * and the name the depreciation chain looks it up by.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();  //客户信息
    /**
     * Custom label rows appended by Bind; only rows with keyId zero or less are serialized into
     * customEntityStr.
     */
    private List<CustomAttrs> mGroupList = new ArrayList<>();  //分组信息
    private ImageSelectView mSelectView;
    /**
     * Rebuilt on every submit and keyed by keyId, so rows that share a keyId keep only the last
     * one put.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();  //获取的数据
    /**
     * Set to false just before the image upload starts and set back in onSuccess and onFailure, so
     * a second tap while that upload is pending does not start another upload.
     */
    private Boolean sumbittype = true; //防重复提交
    /**
     * position is the row index of the last tap or edit; every selector result, broadcast and
     * event writes into that row, so it must not change between opening a selector and receiving
     * its answer. auxiliary set to 1 makes a successful save return result code 293.
     */
    private int position,auxiliary;
    private MyBroadCast broadCast;
    private List<Source> mSourceList = new ArrayList<>();
    /**
     * Any message runs _submit on the looper the handler was created on, here the main thread; the
     * message code sent by onClick is not inspected.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive CopyPeople events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type",0);
        auxiliary = getIntent().getIntExtra("auxiliary",0);
        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this,OrientationHelper.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this,OrientationHelper.VERTICAL);
        mGroupInfo.setNestedScrollingEnabled(false);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector maximum of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreateInLibraryEquipmentActivity.this, ImagesSelectorActivity.class);
                // Extras read by ImagesSelectorActivity: at most nine pictures, a minimum file
                // size, a camera entry, and the current selection so earlier picks stay checked.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is also the Volley code of the label request; the two never
                // meet, since one arrives in onActivityResult and the other in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.setAllImage(R.mipmap.icon_adjunction_nor);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        //选取设备类型和品牌
        broadCast = new MyBroadCast();
        // The type and brand selectors are started without a result, so their picks arrive through
        // these broadcasts instead of onActivityResult.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChoseType");
        filter.addAction("ChoseBrand");
        BRConstants.registerReceiver(this, broadCast, filter);
        //根据类型操作
        EquipmentContentProvider.getListData(mInfoList);
        if (type == 1) {
            EquipmentContentProvider.getListOneData(mInfoList);
        } else {
            setTitleContent("新增未购设备");
        }
        // The adapters have to exist before the label request goes out, because Bind calls
        // mGroupAdapter.notifyDataSetChanged when the response arrives.
        initSwap();
        // Answered in onSuccess with code 732 and, on status 200, passed to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=getlabels"
                ,732,this );  //自定义标签
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_createinlibraryequipment_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it when type is not 1.
        return "新增在库设备";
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
        switch (v.getId()){
            case R.id.customer_add_btn:
                // Goes through the handler rather than calling _submit directly; handleMessage
                // ignores the value 294.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // Save response: status 200 closes the screen; any other status shows the server msg and
        // leaves the form filled so the user can try again.
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Posts the string AllEquipment on the EventBus so subscribers waiting for it can
                // reload.
                EventBus.getDefault().post("AllEquipment");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, jsonObject.getString("msg"));
                // Only a caller that set auxiliary to 1 gets result code 293, with googsId fixed
                // at 0.
                if (auxiliary == 1){
                    Intent intent=new Intent();
                    intent.putExtra("googsId",0);
                    setResult(293,intent);
                }
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Labels are bound only on status 200; otherwise the server msg goes to
            // DialogBox.alertFins.
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20840) {
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed upload, label request or save reopens submitting.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(CreateInLibraryEquipmentActivity.this, obj);
    }

    /*
    绑定自定义字段
     */
    public void Bind(String json) {
        // Expects data.labels to be an array; each non-null entry becomes one CustomAttrs row
        // appended to mGroupList, so a second call would list every label twice. keyId is never
        // assigned from the JSON here, so the icon chosen below depends on the type and on the
        // keyId the CustomAttrs object already holds.
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject mJsonParent = JSON.parseObject(jsonObject.getString("data"));
        JSONArray projectCustomList = JSON.parseArray(mJsonParent.getString("labels"));
        if (projectCustomList != null) {
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectCustomList.get(i).toString());
                if (obj != null) {
                    CustomAttrs entity = new CustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    // isinput decides later whether the row's text is read back from its EditText.
                    entity.isinput = EquipmentContentProvider.getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    // The item id and the multi-item id string are kept so getDefineCustomerArray
                    // can send them back as customLableItemInfo and, for non-text types, as
                    // remark.
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    // A missing or empty childRows array leaves childList empty.
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData=childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mGroupList.add(entity);
                }
            }
        }
        // One full refresh after all rows are appended.
        mGroupAdapter.notifyDataSetChanged();
    }

    /*
    初始化适配器
     */
    private void initSwap() {
        // Both lists use the same adapter class and listener; the callbacks tell them apart by the
        // id of the RecyclerView passed back.
        mInfoAdapter = new CreateInLibraryEquipmentAdapter(this,mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        //分组复写适配器
        mGroupAdapter = new CreateInLibraryEquipmentAdapter(this,mGroupList,mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);

    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView,int LinePstion){
        // Stored before dispatch so the picker or selector opened below writes its answer to this
        // row; an out-of-range index or other exception is printed and the tap ignored.
        position = LinePstion;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Each branch passes the list and adapter of the tapped RecyclerView, so the
                // handler writes into the right list.
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
            }else {
                getDefineTypeIntent(mGroupList.get(position).type, mGroupList.get(position).keyId,mGroupList,mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView,int LinePstion) {
        position = LinePstion;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Only the fixed row with keyId 4001 has an auxiliary action: it opens the phone
                // address book, answered in onActivityResult under request 296.
                if (mInfoList.get(position).keyId == 4001) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView,int position,String mMobilePhone) {
        // Records the row index for later callbacks.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView,int position, String contentStr) {
        // Called after text changes: first copies every visible EditText into its row. Then, if
        // the edited fixed row is a depreciation input, it recomputes deValueRate, deValue and
        // currentValue so the form shows them live. Group rows only get the text copy.
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Child i is taken to be row i, so text is read back only when every row has a
                    // laid-out child; otherwise no row's text is copied.
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            //普通输入框
                            LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                            // Row layout: the EditText with id input_edit sits inside the first
                            // child of the row's LinearLayout.
                            LinearLayout layoutEdit = (LinearLayout) layout.getChildAt(0);
                            EditText name = (EditText) layoutEdit.findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
                // Edits to other fields, including currentValue itself, skip the recalculation.
                if (mInfoList.get(position).mSubmitParameters.equals("rawValue") || mInfoList.get(position).mSubmitParameters.equals("planServiceLife")
                        || mInfoList.get(position).mSubmitParameters.equals("realServiceLife") || mInfoList.get(position).mSubmitParameters.equals("deValueRate")
                        || mInfoList.get(position).mSubmitParameters.equals("deValue") || mInfoList.get(position).mSubmitParameters.equals("planScrapValue")) {
                    // Each default of 0 stays for a field that is missing from the list or whose
                    // text fails to parse.
                    String mRawValue = "0";
                    String mPlanServiceLife = "0";
                    String mRealServiceLife = "0";
                    String mPlanScrapValue = "0";
                    String mDeValue = "0";
                    String mDeValueRate = "0";
                    // Values are read in list order, so the rawValue row must come before
                    // planScrapValue, and planScrapValue and planServiceLife must come before
                    // deValueRate; a row read too early sees the 0 default.
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).mSubmitParameters.equals("rawValue")) {
                            mRawValue = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("planServiceLife")) {
                            mPlanServiceLife = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("realServiceLife")) {
                            mRealServiceLife = mInfoList.get(i).inputStr;
                        } else if (mInfoList.get(i).mSubmitParameters.equals("planScrapValue")) {
                            if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                                try {
                                    // Turns the scrap value into a fraction of the original value:
                                    // 500 against a rawValue of 10000 gives 0.05. Null or
                                    // non-numeric text throws, is caught, and leaves the 0
                                    // default.
                                    mPlanScrapValue = Double.valueOf(mInfoList.get(i).inputStr) / Double.valueOf(mRawValue) + "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mInfoList.get(i).mSubmitParameters.equals("deValueRate")) {
                            if (!TextUtils.isEmpty(mPlanScrapValue) && !TextUtils.isEmpty(mPlanServiceLife)) {
                                try {
                                    CustomAttrs entity = mInfoList.get(i);
                                    // Monthly rate in percent: with scrap fraction 0.05 and
                                    // planServiceLife 5, (1 - 0.05) / (5 * 12) * 100 is about
                                    // 1.583, which is then formatted by Utils.mPlanDf and written
                                    // into the deValueRate row.
                                    mDeValueRate = Utils.mPlanDf.format((1 - Double.valueOf(mPlanScrapValue)) / (Double.valueOf(mPlanServiceLife) * 12) * 100) + "";
                                    entity.inputStr = mDeValueRate;
                                    mInfoList.set(i, entity);
                                    mInfoAdapter.notifyItemChanged(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // deValue is recomputed unless the row being edited is deValue itself; in that
                    // case the typed amount is kept and only feeds currentValue.
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).mSubmitParameters.equals("deValue")) {
                            if (mInfoList.get(position).mSubmitParameters.equals("deValue")) {
                                mDeValue = mInfoList.get(i).inputStr;
                            } else {
                                if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mDeValueRate) && !TextUtils.isEmpty(mRealServiceLife)) {
                                    try {
                                        CustomAttrs entity = mInfoList.get(i);
                                        // rawValue times the rate as a fraction times
                                        // realServiceLife: 10000 * (1.583 / 100) * 24 is about
                                        // 3800.
                                        entity.inputStr = Utils.mPlanDf.format(Double.valueOf(mRawValue) * (Double.valueOf(mDeValueRate) / 100) * Double.valueOf(mRealServiceLife)) + "";
                                        mDeValue = entity.inputStr;
                                        mInfoList.set(i, entity);
                                        mInfoAdapter.notifyItemChanged(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Stops after the first deValue row that was recomputed.
                                    break;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).mSubmitParameters.equals("currentValue")) {
                            if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mDeValue)) {
                                try {
                                    CustomAttrs entity = mInfoList.get(i);
                                    // currentValue is the original value minus depreciation; 10000
                                    // - 3800 gives "6200.0", because the double is concatenated
                                    // without formatting.
                                    entity.inputStr = (Double.valueOf(mRawValue) - Double.valueOf(mDeValue)) + "";
                                    mInfoList.set(i, entity);
                                    mInfoAdapter.notifyItemChanged(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                // Group rows have no derived fields, so only their typed text is copied.
                for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                    if (mGroupList.size() == mGroupInfo.getChildCount()) {
                        if (mGroupList.get(i).isinput == 1) {
                            //普通输入框
                            LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);
                            LinearLayout layoutEdit = (LinearLayout) layout.getChildAt(0);
                            EditText name = (EditText) layoutEdit.findViewById(R.id.input_edit);
                            CustomAttrs entity = mGroupList.get(i);
                            entity.inputStr = name.getText().toString();
                            mGroupList.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A cast or lookup failure while reading the rows lands here and shows a data-format
            // alert.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /*
    根据类型选取
     */
    private void getDefineTypeIntent(int mType, int keyId,final List<CustomAttrs> mList,final CreateInLibraryEquipmentAdapter mAdapter) {
        // Fixed rows (keyId above zero) are handled here; custom label rows go to
        // EquipmentOperation with the current position. A fixed row whose type is neither 8 nor 3
        // does nothing on tap.
        if (keyId > 0) {
            switch (mType) {
                case 8:
                    // The picker opens on today's date.
                    Calendar mCalendar = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(this,R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            CustomAttrs entity = mList.get(position);
                            // DatePicker months start at 0, so month 2 and day 7 are stored as
                            // year-3-7, with no zero padding.
                            entity.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            mList.set(position, entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    },mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    // Blocks keyboard entry in the picker's fields, so the date is chosen only
                    // through the picker itself.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.show();
                    break;
                case 3:
                    if (keyId == 4002){
                        // Type and brand are started without a result; the pick returns through
                        // the ChoseType or ChoseBrand broadcast.
                        startActivity(new Intent(this,CheckEquipmentTypeActivity.class));
                    }else if(keyId == 4003){
                        startActivityForResult(new Intent(this,CheckEquipmentBelongingToActivity.class),403);
                    }else if(keyId == 4004){
                        startActivity(new Intent(this,CheckEquipmentBrandActivity.class));
                    }else if(keyId == 4006){
                        startActivityForResult(new Intent(this,CheckEquipmentUnitActivity.class),387);
                    }else if(keyId == 4512){
                        // Opens the supplier selector with projectId 0 and type 1; the pick
                        // returns under request 357 as projectNameId and projectName.
                        startActivityForResult(new Intent(this,SelectPurchaseOrderSupplierActivity.class).putExtra("projectId",0).putExtra("type",1),357);
                    }
                    break;
            }
        } else {
            EquipmentOperation.getDefineTypeIntent(mType,mList,mAdapter,this,position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch pairs a request code with the result code its screen returns and writes into
        // the row at position unless noted; any other pair is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 732) {
            if(resultCode == RESULT_OK) {
                // selector_results is the full new selection and replaces what the view showed.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }else if(requestCode == 16 && resultCode == 256){
            // Writes a picked id string and name into the group row at position.
            CustomAttrs mCustomAttrs = mGroupList.get(position);
            mCustomAttrs.choiseIdStr = data.getStringExtra("addId");
            mCustomAttrs.inputStr = data.getStringExtra("addName");
            mGroupList.set(position,mCustomAttrs);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {
            // The phone number goes, spaces removed, to the first row with keyId 4002, while the
            // contact's name goes to the tapped row.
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
            // Every row with keyId 4004 gets the address with spaces removed; there is no break,
            // so all matching rows change.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, entity);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        }else if(requestCode == 387 && resultCode == 293){
            // Unit pick from request 387: the id goes to choiseId, which submitBase sends for type
            // 3 rows when choiseIdStr is empty.
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("choseId",0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position,entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 403 && resultCode == 293){
            // Same handling for the request 403 selector.
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("choseId",0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position,entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 357 && resultCode == 293){
            // Supplier pick from request 357.
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("projectNameId",0);
            entity.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position,entity);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    组织数据提交
     */
    private void _submit() {
        // Runs the same text read-back and depreciation chain as onInputContent, so values are
        // current even without a prior edit. It then validates and starts the two-step save: an
        // image upload with code 20840, then submitBase from onSuccess.
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        //普通输入框
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout layoutEdit = (LinearLayout) layout.getChildAt(0);
                        EditText name = (EditText) layoutEdit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }

            // Same read-back for the group list.
            for (int i = 0; i < mGroupInfo.getChildCount(); i++) {
                if (mGroupList.size() == mGroupInfo.getChildCount()) {
                    if (mGroupList.get(i).isinput == 1) {
                        //普通输入框
                        LinearLayout layout = (LinearLayout) mGroupInfo.getChildAt(i);
                        LinearLayout layoutEdit = (LinearLayout) layout.getChildAt(0);
                        EditText name = (EditText) layoutEdit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mGroupList.get(i);
                        entity.inputStr = name.getText().toString();
                        mGroupList.set(i, entity);
                    }
                }
            }

            //联动
            String mRawValue = "0";
            String mPlanServiceLife = "0";
            String mRealServiceLife = "0";
            String mPlanScrapValue = "0";
            String mDeValue = "0";
            String mDeValueRate = "0";
            // Same order rule as in onInputContent: rows are read top to bottom.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("rawValue")) {
                    mRawValue = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("planServiceLife")) {
                    mPlanServiceLife = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("realServiceLife")) {
                    mRealServiceLife = mInfoList.get(i).inputStr;
                } else if (mInfoList.get(i).mSubmitParameters.equals("planScrapValue")) {
                    if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mInfoList.get(i).inputStr)) {
                        try {
                            mPlanScrapValue = Double.valueOf(mInfoList.get(i).inputStr) / Double.valueOf(mRawValue) + "";
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (mInfoList.get(i).mSubmitParameters.equals("deValueRate")) {
                    if (!TextUtils.isEmpty(mPlanScrapValue) && !TextUtils.isEmpty(mPlanServiceLife)) {
                        try {
                            CustomAttrs entity = mInfoList.get(i);
                            mDeValueRate = Utils.mPlanDf.format((1 - Double.valueOf(mPlanScrapValue)) / (Double.valueOf(mPlanServiceLife) * 12) * 100) + "";
                            entity.inputStr = mDeValueRate;
                            mInfoList.set(i, entity);
                            mInfoAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("deValue")) {
                    // position here is the row last tapped or edited, so a typed deValue survives
                    // submit only if that row was the last one touched.
                    if (mInfoList.get(position).mSubmitParameters.equals("deValue")) {
                        mDeValue = mInfoList.get(i).inputStr;
                    } else {
                        if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mDeValueRate) && !TextUtils.isEmpty(mRealServiceLife)) {
                            try {
                                CustomAttrs entity = mInfoList.get(i);
                                entity.inputStr = Utils.mPlanDf.format(Double.valueOf(mRawValue) * (Double.valueOf(mDeValueRate) / 100) * Double.valueOf(mRealServiceLife)) + "";
                                mDeValue = entity.inputStr;
                                mInfoList.set(i, entity);
                                mInfoAdapter.notifyItemChanged(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
            // currentValue uses whatever mDeValue ended as: a recomputed value, the typed one or
            // the 0 default.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).mSubmitParameters.equals("currentValue")) {
                    if (!TextUtils.isEmpty(mRawValue) && !TextUtils.isEmpty(mDeValue)) {
                        try {
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = (Double.valueOf(mRawValue) - Double.valueOf(mDeValue)) + "";
                            mInfoList.set(i, entity);
                            mInfoAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            // A keyboard error must not stop the submission, hence the separate catch.
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so rows from an earlier attempt do not linger.
            mSubmitMap.clear();
            boolean isRequired = false;
            String hint = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // isRequired values 1 and 2 both count as required; the first empty one stops this
                // loop, but the group loop still runs.
                if(entity.isRequired == 1 || entity.isRequired == 2){
                    if(TextUtils.isEmpty(entity.inputStr)){
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                // Rows are added as they pass the check, so after a break the map holds only the
                // rows before the empty one.
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                CustomAttrs entity = mGroupList.get(i);
                if(entity.isRequired == 1 || entity.isRequired == 2){
                    if(TextUtils.isEmpty(entity.inputStr)){
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }

            // Missing required input shows the toast and hides the dialog opened at the start of
            // _submit.
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
            } else {
                // Checked after validation, so a failed validation never locks the guard.
                if (sumbittype) {
                    sumbittype = false;
                    // The loading text changes only when images are selected; the upload is still
                    // called with an empty list.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    //先上传图片，完成后再提交数据
                    _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /*
    提交数据
    * */
    private void submitBase(String imgpath) {
        // imgpath is the raw response body of the upload and is posted unchanged as imagePath.
        // Fixed rows go in under their own mSubmitParameters keys; the custom labels go in as one
        // JSON string.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        //客户信息
        for (int i = 0; i < mInfoList.size(); i++) {
            // Choice rows of type 3 send an id: the id string when set, such as "12" from a
            // broadcast, otherwise choiseId as text.
            if(mInfoList.get(i).type==3){
                if(TextUtils.isEmpty(mInfoList.get(i).choiseIdStr)){
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseId + "");
                }else{
                    map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseIdStr);
                }
            }else{
                // Text rows send inputStr as it is, which may be empty or null.
                map.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).inputStr);
            }
        }
        //分组信息
        try {
            // A failure while building the array shows a toast and returns before anything is
            // posted.
            String defineStr = getDefineCustomerArray(mGroupList).toString();
            if (TextUtils.isEmpty(defineStr)){
                defineStr = "";
            }
            // customEntityStr carries all custom labels as one JSON array string.
            map.put("customEntityStr", defineStr);
        }catch (Exception e){
            ToastUtils.showShortCenterToast(CreateInLibraryEquipmentActivity.this,"数据获取失败");
            e.printStackTrace();
            return;
        }
        //其他信息
        map.put("type", type + "");
        map.put("remark", mRemarkInputEdit.getText().toString());
        //图片地址
        map.put("imagePath",imgpath);
        setLoadingDiaLog(true);
        // Answered in onSuccess with code 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=deviceadd"
                , 20872, map,this);
    }

    /*
    获取自定义标签组织
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList) {
        // Each row with keyId zero or less becomes one object holding the ids Bind loaded plus the
        // current answer; a list with no such rows gives an empty array.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID",entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // For types 1, 2, 8 and 9 the remark is inputStr. For every other type, only
                // choiseIdStr is sent.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8
                        || entity.type == 9) {
                    jsonObject.put("remark", entity.inputStr);
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    /**
     * Hides the soft keyboard through the decor view's window token, only when the input method
     * reports itself active.
     */
    private void closeInputMethod () {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive();
        if(isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted CopyPeople; the person's id string
     * and name go into the group row at position, and an event missing either field is ignored.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs mCustomAttrs = mGroupList.get(position);
                mCustomAttrs.choiseIdStr = copyPeople.stringId;
                mCustomAttrs.inputStr = copyPeople.name;
                mGroupList.set(position, mCustomAttrs);
                mGroupAdapter.notifyItemChanged(position);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /*
    获取自定义标签图标
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // The default is overwritten by every branch below. keyId 1 takes precedence over type;
        // for types 3 to 7, keyId 6 gets the clock icon, 32 none, and any other keyId an arrow.
        int img = R.mipmap.time2;
        if(keyId == 1){
            img = R.mipmap.icon_forms_tcontacts_n;
        }else if (type == 1 || type == 2 || type == 9) {
            //输入框
            img = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            if(keyId == 6){
                img = R.mipmap.time2;
            }else if (keyId == 32){
                img = R.drawable.transparent;
            }else{
                img = R.drawable.arrow;
            }
        } else if (type == 8) {
            //日期
            img = R.mipmap.time2;
        } else {
            img = R.drawable.transparent;
        }
        return img;
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        super.onDestroy();
        unregisterReceiver(broadCast);
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /*
    广播   选择设备类型和品牌
     */
    class  MyBroadCast extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions write the same way into the fixed row at position, set when the type or
            // brand row was tapped. choiseIdStr holds the id as text, so 12 becomes "12", which
            // submitBase sends for type 3 rows.
            if (intent.getAction().equals("ChoseType")) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId",0);
                entity.choiseIdStr = intent.getIntExtra("choseId",0)+"";
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position,entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(intent.getAction().equals("ChoseBrand")){
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = intent.getIntExtra("choseId",0);
                entity.choiseIdStr = intent.getIntExtra("choseId",0)+"";
                entity.inputStr = intent.getStringExtra("choseName");
                mInfoList.set(position,entity);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
