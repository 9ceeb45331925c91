/*
 * Contract entry screen: it loads a server-defined form, shows its system fields and custom fields
 * in two lists, lets the user fill them through text boxes, pickers and other screens, and posts
 * the result with optional attachments. Loading starts in onCreate with getData, and the replies
 * land in onSuccess, which branches on the request code: 355 for the form, 20840 for an upload,
 * 20872 for a save and 5682 for a date calculation. Saving goes through the handler into _submit.
 * _submit copies text boxes into the models, validates them, may upload files, and leaves
 * submitBase to build the JSON. The shared position field records the row last clicked. Activity
 * results, EventBus events, dialogs and the broadcast receiver read it later; the receiver keeps
 * the day-count, start-date and end-date rows consistent whenever one of them or the workday
 * option changes.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ChoiseBusinessActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 合同自定义录入
 */
@SuppressLint("HandlerLeak")
public class CreatedContractDefinedAddActivity extends BaseActivity implements View.OnClickListener,
        ContractDefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * projectId and typeId come from the launching intent and go into the form, save and date
     * requests. isAddType is set by whichever save button was pressed and is read when the save
     * reply arrives.
     */
    private int projectId, typeId, isAddType;
    private TextView mSaveAddCustomerTx;
    private Button mCustomerAddBtn;
    /**
     * mCustomerInfo shows the system fields held in mInfoList and mOtherRecycler the custom fields
     * in mOtherList; their view ids let the adapter callbacks tell which list a click came from.
     */
    private RecyclerViewRelease mCustomerInfo, mOtherRecycler;
    private ContractDefinedAddAdapter mInfoAdapter, mOtherAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mOtherList = new ArrayList<>();
    /**
     * checkPeopleIndex is 0 when the last click came from the system list and 3 for the custom
     * list. position is the row index of that click and is reused by later callbacks. The isfile
     * flags come from the form reply and control whether attachments are shown and required.
     */
    private int checkPeopleIndex, position, isHidePayPlanBtn, isfile, isfileCheckNull, isfileCheckEdit;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Guards against double submission: it is cleared when a save starts and set back to true in
     * onSuccess and onFailure.
     */
    private Boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets the onEventMainThread methods receive person picks and refresh
        // requests; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The receiver listens for the broadcasts that the workday dialog and the date picker send
        // after a change, and recalculates the date rows.
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new ContractBroadcastReceiver();
        BRConstants.registerReceiver(this, receiver, filter);
        mSaveAddCustomerTx = (TextView) findViewById(R.id.save_add_customer_tx);
        mSaveAddCustomerTx.setVisibility(View.VISIBLE);
        mSaveAddCustomerTx.setOnClickListener(this);
        // The button that saves and then opens the receivables plan is hidden when the caller asks
        // for it, or for contract type 10.
        if (isHidePayPlanBtn == 1 || typeId == 10) {
            mSaveAddCustomerTx.setVisibility(View.GONE);
        }
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapters must exist before getData runs, because Bind notifies them when the form
        // arrives.
        initSwap();
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setPanoramaStr("");
        // The camera tile opens the multi-image selector seeded with the current selection, so
        // files already picked stay checked; the result comes back under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedContractDefinedAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同录入";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Both save buttons post a message here, so _submit runs on a later pass of the main loop
     * rather than inside the click callback; the message id is not inspected.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_add_customer_tx:
                // 1 means that after a successful save the user is offered the receivables plan
                // for the new contract.
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.customer_add_btn:
                // 0 means a successful save only shows the result message, plus the offline upload
                // offer when it applies.
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    /**
     * Loads the form definition for this project and contract type. The reply arrives in onSuccess
     * with code 355, and a failure closes the screen.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=getsystemform&v=1&projectId=" + projectId + "&type="+ typeId, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Any reply ends the pending submission, so the save buttons work again.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            final JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Other screens learn that contract data changed through a design_contract
                // broadcast and a ContractManagement EventBus message.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                // The new contract id and total amount returned by the server seed the receivables
                // plan screen, which the dialog opens.
                if (isAddType == 1) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonobj.getIntValue("id"));
                    intent.putExtra("type", typeId);
                    intent.putExtra("totalAmount", jsonobj.getString("totalAmount"));
                    DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
                } else {
                    // A return value of 2 from setImageTerm leads to an offer to open the offline
                    // upload screen; any other value just shows the message and closes.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), getTitleContent()) == 2) {  //是否立即上传图片
                        DialogBox.alertCloseIntent(this, jsonobj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonobj.getString("msg"));
                    }
                }
            } else if (jsonobj.getIntValue("status") == 400) {
                DialogBox.alert(this, jsonobj.getString("msg"));
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 1) {
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = data.getString("newcode");
                            mInfoList.set(i, entity);
                            mInfoAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
            }
        } else if (code == 20840) {
            submitBase(result);
        } else if (code == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                CustomAttrs daySum = mInfoList.get(index - 2);
                daySum.inputStr = data.getString("planDateRtn");
                mInfoList.set(index - 2, daySum);
                mInfoAdapter.notifyItemChanged(index - 2);
                CustomAttrs open = mInfoList.get(index - 1);
                open.inputStr = data.getString("planBgnDateRtn");
                mInfoList.set(index - 1, open);
                mInfoAdapter.notifyItemChanged(index - 1);
                CustomAttrs end = mInfoList.get(index);
                end.inputStr = data.getString("planEndDateRtn");
                mInfoList.set(index, end);
                mInfoAdapter.notifyItemChanged(index);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * A failed form load (code 355) closes the screen, since there is nothing to edit. Other
     * failures only report the error and re-enable saving.
     */
    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        if (code == 355) {
            finish();
        }
    }

    /**
     * Rebuilds both lists from the form reply: data.systemList becomes mInfoList and
     * data.customList becomes mOtherList. Each row becomes a CustomAttrs with its options in
     * childList. data.isfile and data.isfileCheckEdit decide whether the attachment picker shows.
     */
    public void Bind(String json) {
        JSONObject jsonArrays = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonArrays.getString("data"));
        mInfoList.clear();
        mOtherList.clear();
        // A missing systemList leaves mInfoList empty, and rows that parse to null are skipped.
        JSONArray rows = JSON.parseArray(data.getString("systemList"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    CustomAttrs entity = new CustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    // isinput decides whether a row is read back from its text box. For types 1, 2
                    // and 9 it is 1 when status is nonzero and 0 otherwise; any other type keeps
                    // its type value. For example, type 2 with status 0 gives 0, so that field is
                    // not read back.
                    entity.isinput = getType(obj.getIntValue("type"), obj.getIntValue("status"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    // Concatenating with the empty string turns a missing valueid into the text
                    // "null" instead of a null reference, so the string checks below cannot fail
                    // on null.
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    // The workday row, keyId 3, carries the automatic date calculation switch: a
                    // valueid of "1" turns it on.
                    if (entity.keyId == 3) {
                        isCalculatingHolidays = "1".equals(entity.choiseIdStr) ? 1 : 0;
                    }
                    // Null values become empty strings, so the required-field check and the
                    // receiver's length checks can work on them.
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        entity.inputStr = "";
                    }
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    // Options for choice fields. System rows use name as the label and leave code
                    // and labelData empty.
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject childObj = childArray.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("name");
                            childBean.code = "";
                            childBean.labelData = "";
                            entity.childList.add(childBean);
                        }
                    }
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        // Custom fields are read the same way but with their own key names, and keyId is not taken
        // from the JSON.
        JSONArray clientCustomList = JSON.parseArray(data.getString("customList"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    CustomAttrs entity = new CustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    // Custom rows are passed status 1, so the text-like types 1, 2 and 9 always
                    // get isinput 1.
                    entity.isinput = getType(obj.getIntValue("type"), 1);
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.code = obj.getString("code");
                    // remark replaces the empty inputStr set a few lines above, so the stored
                    // remark is the value the field starts with.
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject childObj = childArray.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        // Attachments show only when both isfile and isfileCheckEdit are nonzero. An
        // isfileCheckNull of 1 makes at least one file required in _submit.
        isfile = data.getIntValue("isfile");
        isfileCheckNull = data.getIntValue("isfileCheckNull");
        isfileCheckEdit = data.getIntValue("isfileCheckEdit");
        if (isfile != 0 && isfileCheckEdit != 0) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists use the same adapter class and report clicks to this activity. The recycler
     * passed in lets the callbacks tell the two lists apart by view id.
     */
    private void initSwap() {
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mOtherAdapter = new ContractDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image selector result: the returned list replaces the whole current selection.
        if (requestCode == 732) {     //从相册得到数据
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = sendSelectedFiles.iterator();
            ArrayList<String> mResults = new ArrayList<>();
            // The current selection is copied first, so new files are added after it.
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mResults.add(AboutUsActivity.getPath(this, filePath));
                } else {
                    mResults.add(filePath.getPath());
                }
            }
            mSelectView.setResults(mResults);
        } else if (requestCode == 4901 && resultCode == 293) {
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 1589 && resultCode == 1848) {
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = data.getIntExtra("id", 0) + "";
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Records the clicked row and which list it came from, then opens the editor that fits the
     * row's keyId or type. Any exception, such as a missing neighbour row for the date fields, is
     * only logged.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // 0 tells the CopyPeople handler to write the picked person into mInfoList.
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                // 3 routes a picked person into mOtherList instead.
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the clicked row is remembered; nothing else happens.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
    }

    /**
     * Copies the text of every row with isinput 1 back into its model. The loop runs only when the
     * recycler has one child per list item, because child i is assumed to show item i; if that
     * does not hold, nothing is copied. A row view of a different shape throws, and the error is
     * reported in a dialog.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        // Each row view is expected to be a LinearLayout whose first child is a
                        // LinearLayout holding the input_edit box.
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        CustomAttrs entity = mOtherList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOtherList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreatedContractDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Maps a field type and status to the isinput value. Only a result of 1 makes _submit and
     * onInputContent read the row's EditText.
     */
    private int getType(int type, int status) {
        if (type == 1 || type == 2 || type == 9) {
            if (status == 0) {
                type = 0;
            } else {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Picks the trailing icon: none for text types 1, 2 and 9, an arrow for picker types 3 to 7
     * and 13, a clock for type 8, and none for anything else. keyId is not used.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return R.drawable.transparent;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
                return R.drawable.arrow;
            case 8:
                return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    /**
     * System keys with their own handling are dispatched here; every other key, and every row with
     * keyId 0 or below, goes to ContractCustomerData. Cases 5 and 6 read neighbouring rows, so the
     * form must list the day count, start date and end date one after another in that order.
     */
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mList, ContractDefinedAddAdapter mAdapter) {
        if (keyId > 0) {
            switch (keyId) {
                case 3:
                    // The workday option offers two choices, and the chosen index becomes
                    // choiseId; index 1 turns on automatic calculation.
                    choseSingleData(mList, mAdapter, new String[]{"关闭", "启用"}, "请选择工作日", position, this);
                    break;
                case 5:
                    try {
                        // Start date row: the day count is one row above and the end date one row
                        // below. Prefixing "0" makes an empty value parse as 0 and leaves numbers
                        // unchanged; for example "15" becomes "015" and parses to 15. Non-digit
                        // text throws, and the dialog is not shown.
                        int dayNum = Integer.parseInt(mList.get(position - 1).inputStr != null ? "0" + mList.get(position - 1).inputStr : "0");
                        showDataTimeDialog(this, mList.get(position), dayNum, mList.get(position + 1), keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        // End date row: the day count is two rows above and the start date one row
                        // above, so the dialog gets the same start and end pair as for keyId 5.
                        int dayNum = Integer.parseInt(mList.get(position - 2).inputStr != null ? "0" + mList.get(position - 2).inputStr : "0");
                        showDataTimeDialog(this, mList.get(position - 1), dayNum, mList.get(position), keyId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    startActivityForResult(new Intent(this, ChoseProjectEventActivity.class), 4901);
                    break;
                case 30:
                    Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, 1589);
                    break;
                default:
                    ContractCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position, this);
                    break;
            }
        } else {
            // Custom fields, and rows without a system key, always use the shared helper.
            ContractCustomerData.getDefineTypeIntent(type, keyId, mList, mAdapter, position, this);
        }
    }

    /**
     * Receives a picked person. The id and name are stored in the row at position, in the list
     * chosen by checkPeopleIndex. Events with an empty name or id are ignored.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs entity = mInfoList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {
                    CustomAttrs entity = mOtherList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mOtherList.set(position, entity);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * A "Refresh" string event reloads the form from the server; other strings are ignored.
     */
    public void onEventMainThread(String refresh) {
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    private ContractBroadcastReceiver receiver;

    /**
     * Undoes the EventBus and receiver registrations made in onCreate. Any exception from
     * unregistering the receiver is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one save attempt: copy the text boxes into the models, check the required fields and
     * attachments, then either upload the files (reply 20840 leads to submitBase) or call
     * submitBase at once. The loading dialog is switched off on the validation exits.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        String descStr = "";
        boolean isReturn = false;
        try {
            // This is the same copy-back as onInputContent, done for both lists, so text typed
            // since the last callback is included.
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.get(i).isinput == 1) {
                    EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    CustomAttrs entity = mOtherList.get(i);
                    entity.inputStr = name.getText().toString();
                    mOtherList.set(i, entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreatedContractDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // isRequired values 1 and 2 both mean required. The first empty required row in either
        // list stops the save with one message.
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                isReturn = true;
                descStr = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isReturn = true;
                descStr = "必填项不能为空！";
                break;
            }
        }
        if (isReturn) {
            ToastUtils.showShortCenterToast(this, descStr);
            setLoadingDiaLog(false);
        } else if (isfileCheckNull == 1 && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(CreatedContractDefinedAddActivity.this, "请选择附件");
            setLoadingDiaLog(false);
        } else if (sumbittype) {
            sumbittype = false;
            int isUploadValue;
            // When there are more files than Config.fileLimitSize, the user is asked about an
            // offline upload; otherwise the network check decides. A result of 1 uploads now, and
            // 2 saves without uploading here.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {       //默认的文件如果超出限制，需要判断是否上传离线
                isUploadValue = UploadPicsUtils.getOffLine(CreatedContractDefinedAddActivity.this, mSelectView.getResults().size());
            } else {
                isUploadValue = UploadPicsUtils.getIsWifi(CreatedContractDefinedAddActivity.this, mSelectView.getResults());    //是否上传图片
            }
            if (isUploadValue == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                // The upload reply, code 20840, makes onSuccess call submitBase with the returned
                // file string.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isUploadValue == 2) {
                // An empty Files value is sent. The selected files are passed to
                // UploadPicsUtils.setImageTerm once the save succeeds.
                submitBase("");
            }
        }
    }

    /**
     * Builds the save request. The system fields become one JSON object keyed by keyName, with
     * Files set to imgpath. The custom fields become a JSON array. Both are posted as the form
     * fields json and customEntityStr, and the reply arrives with code 20872.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        getDefineCustomerObject(mInfoList, jsonObject);
        jsonObject.put("Files", imgpath);
        try {
            String objectStr = jsonObject.toString();
            // Only custom rows with keyId 0 or below are put into the array.
            String defineStr = getDefineCustomerArray(mOtherList).toString();
            if (TextUtils.isEmpty(objectStr)) {
                objectStr = "";
            }
            map.put("json", objectStr);
            if (TextUtils.isEmpty(defineStr)) {
                defineStr = "";
            }
            map.put("customEntityStr", defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // Loading is switched on again because this method is also reached from the upload reply,
        // after onSuccess turned it off.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx?action=add&type=" + typeId + "&projectId=" + projectId, 20872, map, this);
    }

    /**
     * The parameter hides the field of the same name; the caller passes the system list. Types 1,
     * 2, 8 and 9 send the typed text. Other types send choiseId when it is nonzero and choiseIdStr
     * otherwise: a picker row with choiseId 0 and choiseIdStr "12" sends "12", while choiseId 4
     * sends the number 4.
     */
    private void getDefineCustomerObject(List<CustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                jsonObject.put(entity.keyName, entity.inputStr);
            } else {
                jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
            }
        }
    }

    /**
     * Each custom row is sent with its label data id, number, type, title, field id and chosen
     * item id, and remark holds its value.
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    // For types 1, 2, 8 and 9, remark joins choiseIdStr and inputStr, treating a
                    // null part as empty; for example null and "abc" give "abc". Other types send
                    // choiseIdStr alone.
                    jsonObject.put("remark", (entity.choiseIdStr == null ? "" : entity.choiseIdStr) + (entity.inputStr == null ? "" : entity.inputStr));
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    /**
     * Returns the yyyy-MM-dd date that lies dayAddNum days after day, found by adding dayAddNum
     * times 86,400,000 milliseconds. The product is computed in long because dayAddNum is a long.
     * For example, dayAddNum 10 moves the date ten days forward.
     */
    public String getDateStr(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + 24 * dayAddNum * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    /**
     * Mirror of getDateStr that subtracts instead; for example, dayAddNum 9 gives the date nine
     * days earlier.
     */
    public String getFrontDateStr(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() - 24 * dayAddNum * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    /**
     * Single-choice dialog for one row; the option whose index equals the row's choiseId is
     * preselected. Confirming stores the option text, stores its index as choiseId and
     * choiseIdStr, and sets isCalculatingHolidays (index 1 means on). It then broadcasts checkTime
     * 1, so the date rows are recalculated.
     */
    public void choseSingleData(final List<CustomAttrs> mList, final ContractDefinedAddAdapter mAdapter, final String[] args, String title, final int position, Activity mContext) {
        int choiseIndex = -1;
        // It is an array so the anonymous listeners can change it; it starts at the preselected
        // index, or at 0.
        final int[] whichPosition = {0};
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                choiseIndex = i;
                whichPosition[0] = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, choiseIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs entity = mList.get(position);
                    // The option label becomes the shown value; choosing the second option stores
                    // its label with choiseId 1.
                    entity.inputStr = args[whichPosition[0]];
                    entity.choiseId = whichPosition[0];
                    entity.choiseIdStr = "" + whichPosition[0];
                    if (entity.choiseId == 1) {     //1：启用自动推算
                        isCalculatingHolidays = 1;
                    } else {
                        isCalculatingHolidays = 0;
                    }
                    // checkTime 1 makes the receiver treat position + 3 as the end-date row, so
                    // the workday row must sit three rows above the end date. For example, workday
                    // at row 4 means the day count is at row 5, the start at 6 and the end at 7.
                    try {
                        Intent it = new Intent();
                        it.putExtra("checkTime", 1);
                        it.setAction("ContractReceiver");
                        mContext.sendBroadcast(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mList.set(position, entity);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext,"选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * 1 when the workday row enables automatic calculation; the receiver then asks the server for
     * the dates instead of computing them locally.
     */
    private int isCalculatingHolidays;

    /**
     * Date picker for the start or end row, opened at today's date. keyId 5 sets the start and,
     * with a positive day count, sets the end to start plus dayNum days. keyId 6 sets the end and,
     * with a positive day count, sets the start to end minus dayNum minus 1 days. When no day
     * count applies, isRefresh is set. The picker then broadcasts checkTime 2 for keyId 5 or 3 for
     * keyId 6.
     */
    public void showDataTimeDialog(Activity mContext, final CustomAttrs open, final int dayNum, final CustomAttrs end, final int keyId) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        // Sets the process default locale to the app's resource locale before the Calendar and
        // dialog are built.
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        Intent it = new Intent();
                        if (keyId == 5) {
                            open.inputStr = "" + DateFormat.format("yyy-MM-dd", c);
                            // Example: with dayNum 10 and a chosen start S, the end becomes S plus
                            // 10 days.
                            if (dayNum > 0 && end != null) {
                                end.inputStr = getDateStr(open.inputStr, dayNum);
                            } else {
                                it.putExtra("isRefresh", true);
                            }
                            it.putExtra("checkTime", 2);
                            mInfoList.set(position, open);
                            mInfoList.set(position + 1, end);
                        } else if (keyId == 6) {
                            end.inputStr = "" + DateFormat.format("yyy-MM-dd", c);
                            // Example: with dayNum 10 and a chosen end E, the start becomes E
                            // minus 9 days.
                            if (dayNum > 0 && open != null) {
                                open.inputStr = getFrontDateStr(end.inputStr, dayNum - 1);
                            } else {
                                it.putExtra("isRefresh", true);
                            }
                            it.putExtra("checkTime", 3);
                            mInfoList.set(position - 1, open);
                            mInfoList.set(position, end);
                        }
                        // The receiver registered in onCreate picks this up and recalculates the
                        // related rows.
                        it.setAction("ContractReceiver");
                        try {
                            mContext.sendBroadcast(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * The receiver sets this to the end-date row, and the 5682 reply reads it again.
     */
    private int index;

    /**
     * Receives ContractReceiver broadcasts from the workday dialog and the date picker. checkTime
     * picks the end-date row relative to position: for 1 it adds 3, for 2 it adds 1, and for 3 it
     * uses the same row. The day count is two rows above that row and the start one row above.
     * With automatic calculation on, the receiver asks the server; otherwise it fills the missing
     * value locally.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContractReceiver")) {
                boolean extra = intent.getBooleanExtra("isRefresh", false);
                int checkTime = intent.getIntExtra("checkTime", -1);
                index = 0;
                if (checkTime == 1) {
                    index = position + 3;
                } else if (checkTime == 2) {
                    index = position + 1;
                } else if (checkTime == 3) {
                    index = position;
                }
                // The "0" prefix lets an empty day count parse as 0; a non-numeric count throws
                // here.
                int dayNum = Integer.parseInt(mInfoList.get(index - 2).inputStr != null ? "0" + mInfoList.get(index - 2).inputStr : "0");
                CustomAttrs open = mInfoList.get(index - 1);
                CustomAttrs end = mInfoList.get(index);
                // Server mode. Type 1 computes from the start and the day count, and is used when
                // the start is set and isRefresh is false. Type 0 computes from the end and the
                // day count. Type 2 derives the day count from both dates. The reply is handled
                // under code 5682.
                if (isCalculatingHolidays == 1) {       //启用自动推算
                    if (dayNum > 0 && open.inputStr.length() > 0 && !extra) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + open.inputStr + "&type=1&planEndDate=" + end.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddActivity.this);
                    } else if (dayNum > 0 && end.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + open.inputStr + "&type=0&planEndDate=" + end.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddActivity.this);
                    } else if (dayNum == 0 && end.inputStr.length() > 0 && open.inputStr.length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + open.inputStr + "&type=2&planEndDate=" + end.inputStr + "&projectId=" + projectId, 5682, CreatedContractDefinedAddActivity.this);
                    }
                } else {                                 //不启用自动推算
                    try {
                        // With a start and a count, and the change not coming from the end picker,
                        // the end becomes the start plus dayNum days.
                        if (dayNum > 0 && open.inputStr.length() > 0 && !extra && checkTime != 3) {
                            end.inputStr = getDateStr(open.inputStr, dayNum);
                            mInfoList.set(index, end);
                        } else if (dayNum > 0 && end.inputStr.length() > 0) {
                            open.inputStr = getFrontDateStr(end.inputStr, dayNum);
                        } else if (open.inputStr.length() == 0 && end.inputStr.length() > 0 && dayNum > 0) {
                            open.inputStr = getFrontDateStr(end.inputStr, dayNum - 1);
                        } else if (dayNum == 0 && end.inputStr.length() > 0) {
                            if (open.inputStr.length() > 0) {
                                String time;
                                // For different dates, 1 is added to DateTimeUtil.dateDiff so both
                                // end days are counted; identical dates use dateDiff unchanged.
                                if (!open.inputStr.equals(end.inputStr)) {
                                    time = "" + (DateTimeUtil.dateDiff(open.inputStr, end.inputStr, "yyyy-MM-dd") + 1);
                                } else {
                                    time = "" + DateTimeUtil.dateDiff(open.inputStr, end.inputStr, "yyyy-MM-dd");
                                }
                                end = mInfoList.get(index - 2);
                                end.inputStr = time;
                                mInfoList.set(index - 2, end);
                            }
                        }
                        // The start row is stored, and the whole list is redrawn so the adapter
                        // shows any value changed above.
                        mInfoList.set(index - 1, open);
                        mInfoAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
