/*
 * Loads an existing contract of the kind given by the intent's type and lets the user edit and
 * resave it; types 1 and 6 get the construction form and every other type the design form.
 * onCreate builds the input rows, registers a local "WorkReceiver" broadcast and EventBus, and
 * requests the details (code 357). That reply fills the rows through ContractBind and then asks
 * whether an approval flow is enabled (code 355). Saving runs checkSubmit, which uploads local
 * images (code 20840) and then calls submitData, which posts the edit itself or through
 * SelectNodeReviewerManager (code 20872). Rows are reached through hashEditView and fixed view
 * ids, so the row builders must run before ContractBind, checkSubmit and submitData.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能:编辑合同
 */
public class EditContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private Switch mOpenMeasureSw;
    private Switch mOpenHolidaysSw;
    /**
     * Contract id from the intent, defaulting to 0; sent with the detail request and in the edit
     * URL.
     */
    private int id;
    private int projectId;
    private int type;//1、施工合同 2、设计合同 6、辅助施工合同
    private Button mContractSaveBtn;
    private RecyclerViewRelease mCustomerInfo;
    private EditText inputContact;
    private ContractDefinedAddAdapter mInfoAdapter;
    private List<CustomAttrs> mInfoList;
    private int processId;//工作流Id
    private int isChonseFlow;//是否开启流程
    private ContractBroadcastReceiver receiver;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Double-submit guard: set when the upload starts, cleared by onFailure, by the 20872 reply
     * and before handing off to the reviewer picker.
     */
    private boolean isSubmit;
    private int isCalculatingHolidays;//是否开启智能计算
    private int isRangePerson;//是否是区间人
    private int isShowMoney;//是否显示设计费
    private int workFlowCount;
    private String msgStr;
    /**
     * Loaded once by ContractBind and never changed, so submitData can tell whether the flow was
     * replaced.
     */
    private int isOldRangePerson;//是否是区间人 旧
    private int processOldId;//工作流Id 旧
    /**
     * Passed to SelectNodeReviewerManager when a range-person flow is submitted.
     */
    private int myWorkFlowId;
    private int isSubmitType;//0、保存 1、保存并收款
    /**
     * Category id used only for type 6: loaded from qttype, replaced by the category dialog and
     * sent as qttype.
     */
    private int otherTypeId;
    /**
     * Index of the custom-attribute row last touched through an adapter callback;
     * onEventMainThread writes the picked person into this row.
     */
    private int position;

    private LinearLayout mAddLinear;
    private TextView momeText;
    /**
     * Order matters: mAddLinear and momeText must be found before initConstruction or initDesign
     * add rows, and those rows must exist before the detail reply writes into them. isShowMoney
     * defaults to -1, which neither hides the design fee input nor sends designcost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoList = new ArrayList<>();
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isShowMoney = getIntent().getIntExtra("isShowMoney", -1);
        setOperationContent("保存");
        // Types 1 and 6 also show the holiday-calculation switch row; any other type falls to the
        // design branch.
        if ((type==1)||(type==6)){
            momeText.setText("合同补充条款");
            if (type==1){
                setTitleContent("编辑施工合同");
            }else {
                setTitleContent("编辑辅助施工合同");
            }
            FrameLayout layout = (FrameLayout) findViewById(R.id.open_calculating_holidays_fl);
            layout.setVisibility(View.VISIBLE);
            initConstruction();
        } else {
            momeText.setText("设计说明");
            if (type==2){
                setTitleContent("编辑设计合同");
            }else {
                setTitleContent("编辑辅助设计合同");
            }
            initDesign();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mOpenHolidaysSw = (Switch) findViewById(R.id.calculating_holidays_sw);
        // Stores 1 or 0 and fires WorkReceiver at once, so the date fields are recomputed under
        // the new mode.
        mOpenHolidaysSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//开启智能排除节假日计算
                    isCalculatingHolidays = 1;
                } else {
                    isCalculatingHolidays = 0;
                }
                BRConstants.sendBroadcastActivity(EditContractActivity.this, new String[]{"WorkReceiver"});
            }
        });
        // The receiver listens for the same action the holiday switch and the plan-days focus
        // listener send.
        IntentFilter filter = new IntentFilter("WorkReceiver");
        receiver = new ContractBroadcastReceiver();
        BRConstants.registerReceiver(this, receiver, filter);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter shares mInfoList, so custom rows appear when ContractCustomerData fills that
        // list and notifyDataSetChanged runs.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        inputContact = (EditText) findViewById(R.id.input_contact);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // Hidden at start; if it is shown, its click saves with isSubmitType 1, which leads on to
        // the receivables plan.
        mContractSaveBtn.setVisibility(View.GONE);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        // Opens the multi-image selector with only the local images preselected and the remaining
        // slots as its limit.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
            // gallPics is rebuilt on each click: entries Utils.mIncluteDomainUrl accepts are
            // already on the server and are kept and counted, the rest are local paths handed to
            // the selector as its initial selection.
            gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                int pathSum = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditContractActivity.this, ImagesSelectorActivity.class);
                // Remaining slots never go negative: with a limit of 9 and 3 remote images the
                // selector allows 6, and with 9 or more remote images it allows 0.
                intent.putExtra("selector_max_image_number", (pathSum >= Config.fileMaxSize ? pathSum : Config.fileMaxSize) - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);  // show camera or not
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The result comes back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);

            }

            @Override
            public void clickPanorama() {
            }
        });
        // The 357 reply fills the form and then chains the flow check.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + type, 357, EditContractActivity.this);
    }
    /**
     * Ids given to the clickable choice rows so onClick can tell them apart; categoryRelaId goes
     * to the local getChoiceGroup, the two date ids to ContractView.getChoiceGroup.
     */
    @IdRes
    int categoryRelaId = 100001051;
    @IdRes
    int startDateRelaId = 100001055;
    @IdRes
    int signDateRelaId = 100001056;
    @Override
    public void onClick(View v) {
        if (v.getId() == categoryRelaId) {
            setLoadingDiaLog(true);
            // Loads the category list; the 5413 reply opens the single-choice dialog.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId + "&type=" + type, 5413, this);
        } else if (v.getId() == startDateRelaId) {
            // Prefixing "0" keeps an empty days field parseable: "" becomes "0" and parses to 0,
            // while "15" becomes "015" and parses to 15.
            int dayNum = Integer.parseInt(hashEditView.get(100001045) != null ? "0" + hashEditView.get(100001045).getText().toString() : "0");
            // Gives the shared date dialog the start-date text id, the day count and the end-date
            // text id.
            ContractView.showDataTimeDialog(this, 100001049, dayNum, 100001046);
        } else if (v.getId() == signDateRelaId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(EditContractActivity.this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // The flow picker takes type 5 for construction contracts and 6 otherwise, the same
            // values the 355 check uses.
            if ((type == 1)||(type == 6)){
                intent.putExtra("type", 5);
            }else {
                intent.putExtra("type", 6);
            }
            // A pick comes back with resultCode 293 carrying processId, isRangePerson and name.
            startActivityForResult(intent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {
            isSubmitType = 1;
            checkSubmit();
        }
    }

    /**
     * Validates the form, then starts the two-step save: images are uploaded first, and submitData
     * runs from the 20840 reply with the uploaded paths.
     */
    private void checkSubmit(){
        boolean isNull = false;
        // Each id in intId needs non-empty text. The only exemption is 100001048 (scope) for types
        // 1 and 6 and 100001045 (design unit price) otherwise. An id with no EditText counts as
        // empty, and the first empty field ends the scan.
        for (int i = 0;i < intId.size();i++){
            String str;
            if (hashEditView.get(intId.get(i)) != null) {
                str = hashEditView.get(intId.get(i)).getText().toString();
            } else {
                str = "";
            }
            if (str.equals("")){
                if ((type == 1)||(type == 6)) {
                    if (intId.get(i)!=100001048){
                        isNull = true;
                        break;
                    }
                }else {
                    if (intId.get(i)!=100001045){
                        isNull = true;
                        break;
                    }
                }
            }
        }
        // The sign date is a TextView outside hashEditView, so it is checked on its own.
        TextView dateTv = (TextView) findViewById(100001050);
        String dateStr = dateTv != null ? dateTv.getText().toString() : "";
        if (dateStr.equals("")) {
            isNull = true;
        }
        if (isNull) {
            ToastUtils.showShortToast(EditContractActivity.this, "必填项不能为空！");
        } else {
            // A flow is required only while the flow row is visible; processId 0 means none is
            // chosen.
            if ((checkProcessRela.getVisibility() == View.VISIBLE) && processId == 0) {
                ToastUtils.showShortToast(EditContractActivity.this, "审批流程不能为空！");
            } else {
                // Further taps are ignored until the upload or edit request ends and resets
                // isSubmit.
                if (!isSubmit) {
                    isSubmit = true;
                    ArrayList<String> filePath = new ArrayList<>();
                    // Only local paths are uploaded; domain URLs are already stored and submitData
                    // sends them again as kept paths.
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            String fileData = mSelectView.getResults().get(i);
                            filePath.add(fileData);
                        }
                    }
                    if (filePath.size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Called even when filePath is empty; the save continues only from the 20840
                    // success reply.
                    _Volley().volleyUpload(filePath, 20840, EditContractActivity.this);
                }
            }
        }
    }

    //提交数据
    private void submitData(String url) {
        // url is the upload reply and is added to imagelist after the kept remote paths.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Each text field is read through hashEditView with "" for a missing row, so rows left out
        // for pack type 13 are sent as empty.
        Map<String, String> params = new HashMap<>();
        params.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        params.put("totalamount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        // Only type 6 carries a category.
        if (type == 6){
            params.put("qttype", otherTypeId+"");
        }
        if ((type == 1)||(type == 6)){
            // Design cost is sent only when isShowMoney is 1.
            if (isShowMoney == 1) {
                params.put("designcost", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
            }
            params.put("servicingdate", hashEditView.get(100001044) != null ? hashEditView.get(100001044).getText().toString() : "");
            params.put("planday", hashEditView.get(100001045) != null ? hashEditView.get(100001045).getText().toString() : "");
            TextView starttextView = (TextView) findViewById(100001049);
            params.put("durationstart", starttextView != null ? starttextView.getText().toString() : "");
            TextView textView = (TextView) findViewById(100001046);
            String endTime=textView != null ? textView.getText().toString() : "";
            // The end-date placeholder "---- -- --" means no date and is sent as empty.
            if (endTime.equals("---- -- --")){
                params.put("durationEnd", "");
            }else{
                params.put("durationEnd",endTime);
            }
            params.put("contractscope", hashEditView.get(100001048) != null ? hashEditView.get(100001048).getText().toString() : "");
        }else {
            // Design contracts reuse id 100001045 for the unit price, sent as price.
            params.put("price", hashEditView.get(100001045) != null ? hashEditView.get(100001045).getText().toString() : "");
        }
        params.put("firstprice", hashEditView.get(100001043) != null ? hashEditView.get(100001043).getText().toString() : "");
        TextView dateTv = (TextView) findViewById(100001050);
        params.put("billdate", dateTv != null ? dateTv.getText().toString() : "");
        params.put("memo", inputContact.getText().toString());
        params.put("type", type + "");
        params.put("workflowid", processId + "");
        params.put("v","1");
        // If building the custom-field JSON throws, a toast is shown and the edit is still sent
        // without customEntityStr.
        try {
            String string = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            params.put("customEntityStr", TextUtils.isEmpty(string) ? "" : string);
        }catch (Exception e){
            ToastUtils.showShortCenterToast(EditContractActivity.this,"数据获取失败");
            e.printStackTrace();
        }
        String path = "";
        // Kept remote images are joined with commas after Utils.getHost() is stripped; e.g. kept
        // paths p1 and p2 with upload reply u give imagelist "p1,p2,u".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (url.equals("")) {
            params.put("imagelist", path);
        } else {
            params.put("imagelist", path + "," + url);
        }
        // With processId still equal to the loaded processOldId the loaded range flag applies;
        // otherwise the flag from the flow picker or the 355 reply is used.
        boolean isRange;
        if (processId == processOldId){
            isRange = isOldRangePerson == 1 ? true : false;
        }else {
            isRange = isRangePerson == 1 ? true : false;
        }
        // Range flows pass the edit URL, params and code 20872 to SelectNodeReviewerManager; the
        // loading dialog and isSubmit are reset first, since this method no longer sends the
        // request itself.
        if (isRange) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditContractActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 4).
                    getView("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, params, 20872);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, 20872, params, EditContractActivity.this);
        }
    }
    @Override
    public void onSuccess(String result, int code) {
        // The upload reply goes straight into submitData as the new image paths.
        if (code == 20840) {
            submitData(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                // setChecked can fire onCheckedChanged, which zeroes processId when unchecked;
                // ContractBind runs afterwards and reloads processId, so this order must stay.
                if (jsondata.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                } else {
                    mOpenMeasureSw.setChecked(true);
                }
                ContractBind(result);
                // Fills mInfoList with the custom attributes found in the detail data.
                ContractCustomerData.getBaseData(jsondata,mInfoList);
                mInfoAdapter.notifyDataSetChanged();
                // Loaded paths become full URLs through Utils.getImageFileUrl and are kept in
                // gallPics as the remote images.
                JSONArray imgpaths = JSON.parseArray(jsondata.getString("rows"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                // The flow check is chained here so its reply already sees the processId set by
                // ContractBind.
                if ((type == 1)||(type == 6)){
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid=" + projectId, 355, EditContractActivity.this);
                }else {
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid=" + projectId, 355, EditContractActivity.this);
                }
            } else {
                ToastUtils.showShortCenterToast(EditContractActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            // Edit reply; isSubmit is reset so the user can save again after an error.
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On 200, list screens are told through a broadcast and an EventBus post before
                // either follow-up.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isSubmitType == 1){
                    // The receivables plan gets the contract id from the reply and the total
                    // amount as currently typed.
                    Intent intent = new Intent(this,CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("id",jsonObject.getIntValue("id"));
                    intent.putExtra("type",type);
                    intent.putExtra("totalAmount",hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                    DialogBox.alertIntent(this,jsonObject.getString("msg"),intent);
                }else {
                    // Save-only path: also refreshes the details screen before the final message.
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 400) {
                // Status 400 carries data.newcode, which is written into the contract code field;
                // a missing data object or field is caught and printed.
                DialogBox.alert(this, jsonObject.getString("msg"));
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                try {
                    hashEditView.get(100001040).setText(data.getString("newcode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            // Flow check reply: isEnable decides whether the flow row is shown.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                if (processId == 0){//如果是修改的话，不能改变之前的流程
                    processId = data.getIntValue("workFlowId");
                    isRangePerson = data.getIntValue("isRangePerson");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5413) {
            setLoadingDiaLog(false);
            // Rows become parallel name and id arrays for the dialog; a null rows array opens
            // nothing.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    Integer[] ids = new Integer[rows.size()];
                    String[] names = new String[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        ids[i] = jsonObj.getIntValue("id");
                        names[i] = jsonObj.getString("name");
                    }
                    showSingleChoiceTypeDialog(names, ids);
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5682){
            // Server-side date calculation returns days, start and end, and all three are written
            // back.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // If the days field does not exist, a throwaway EditText takes the text so the
                // call cannot fail.
                EditText EditText = hashEditView.get(100001045) != null ? hashEditView.get(100001045) : new EditText(this);
                EditText.setText("" + data.getString("planDateRtn"));
                TextView tv = (TextView) findViewById(100001049);
                tv.setText(data.getString("planBgnDateRtn"));
                TextView dateTv = (TextView) findViewById(100001046);
                dateTv.setText(data.getString("planEndDateRtn"));
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failure resets the submit guard and the loading dialog so the user can retry, and
        // reports the error through Config.setRequestFailure.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }

    @Override
    protected String setTitleString() {
        return "新建合同";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Save only: isSubmitType 0 makes a successful edit end with the final message instead of
        // opening the receivables plan.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The new list is the remote URLs in gallPics followed by the selector's result;
                // local paths not in that result drop out of the view.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo info = it.next();
                    Uri selectedStr = Uri.parse("file://" + info.getFilePath());
                    // From KitKat on, AboutUsActivity.getPath resolves the Uri; earlier versions
                    // take the Uri path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, selectedStr));
                    } else {
                        mResults.add(selectedStr.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }else if (requestCode == 296 && resultCode == 293){
            // Replaces the flow and its range flag; when the new id differs from processOldId,
            // submitData uses this isRangePerson.
            processId=data.getIntExtra("processId",0);
            isRangePerson = data.getIntExtra("isRangePerson",0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }


    /***
     * eventBus 回调
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // Person picker reply: name and id go into the custom row at position. An empty name or id
        // is ignored, and a bad index is caught and shown as a toast.
        try {
        if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
            CustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = copyPeople.stringId;
            entity.inputStr = copyPeople.name;
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(EditContractActivity.this,"选取人员失败");
        }
    }

    /**
     * Field ids checkSubmit requires, in the order the rows are added; which ids appear depends on
     * type and pack type.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Rows up to the warranty field are added at explicit indexes to keep their order at the top.
     * idsindex 2 closes the gap left when the category rows at 4 and 5 are absent, so the design
     * fee lands at 6-2=4 for type 1 and at 6 for type 6. Pack type 13 leaves out the money,
     * warranty, area and scope rows.
     */
    private void initConstruction() {
        intId.add(100001040);
        //合同编号
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView), 0);
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);
        //合同总价
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总价", "请输入金额", 1, 1, hashEditView),2);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)),3);
        }
        int idsindex = 2;
        if (type == 6){
            idsindex = 0;
            //合同类别
            mAddLinear.addView(getChoiceGroup(this,categoryRelaId,100002051,ViewUtils.getDrawView(this,100564654,15,15,R.drawable.arrow)," 合同类别","请选择合同类别",1),4);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)),5);
        }
        if (ProjectDisUtils.getAppPackType() != 13) {
            //设计费
            intId.add(100001042);
            intId.add(100001043);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 设计费", "请输入金额", 1, 1, hashEditView),6 - idsindex);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)),7 - idsindex);
            //首付款
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 施工首付款", "请输入金额", 1, 1, hashEditView),8 - idsindex);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)),9 - idsindex);
            //保修期限
            intId.add(100001044);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001044, " 保修期限", "请输入月数", 1, 1, hashEditView),10 - idsindex);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)),11 - idsindex);
        }
        //计划工期(天) 计划开工 计划完工 签单日期
        intId.add(100001045);
        // Plan days uses the local getSingleInputGroup, which adds number-only input and the focus
        // listener that triggers date recalculation.
        mAddLinear.addView(getSingleInputGroup(this,100001045," 计划工期","请输入天数",1, 1,  hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this,startDateRelaId,100001049,ViewUtils.getDrawView(this,100564654,15,15,R.drawable.icon_appoval_time)," 计划开工","请选择日期",0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // End date is a display row whose placeholder submitData treats as no date.
        mAddLinear.addView(ContractView.getPositionGroup(this,100500020,100001046,null," 计划完工","---- -- --",0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this,signDateRelaId,100001050,ViewUtils.getDrawView(this,100564654,15,15,R.drawable.icon_appoval_time)," 签单日期","请选择日期",1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            //房屋面积
            mAddLinear.addView(ContractView.getPositionGroup(this,100500021,100001047,null," 房屋面积",getIntent().getStringExtra("projectAreaStr") != null ? getIntent().getStringExtra("projectAreaStr") :"---- -- --",0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            //承包范围
            intId.add(100001048);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001048, " 承包范围", "请输入内容", 1, 0, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * Design rows are appended in order; for pack type 13 only the code and sign date rows are
     * built.
     */
    private void initDesign() {
        intId.add(100001040);
        //合同编号
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //总金额
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
        //签单日期
        mAddLinear.addView(ContractView.getChoiceGroup(this,signDateRelaId,100001050,ViewUtils.getDrawView(this,100564654,15,15,R.drawable.icon_appoval_time)," 签单日期","请选择日期",1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            //首付款
            intId.add(100001043);
            //设计单价
            intId.add(100001045);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 首付款", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001045, " 设计单价", "请输入单价，单位：元/m²", 1, 0, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * Writes the detail reply into the rows by fixed id. It relies on the rows that
     * initConstruction or initDesign built for the same type and pack type; a missing row makes
     * hashEditView.get return null.
     */
    private void ContractBind(String json) {
        JSONObject jsondata = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if ((type == 1)||(type == 6)) {
            hashEditView.get(100001040).setText(jsondata.getString("clientContractCode"));
            if (ProjectDisUtils.getAppPackType() != 13) {
                hashEditView.get(100001041).setText(jsondata.getString("totalAmount"));
                hashEditView.get(100001042).setText(jsondata.getString("designCost"));
                hashEditView.get(100001043).setText(jsondata.getString("firstPrice"));
                hashEditView.get(100001044).setText(jsondata.getString("servicingDate"));
            }
            hashEditView.get(100001045).setText(jsondata.getString("planDay"));
            if (isShowMoney == 0) {
                hashEditView.get(100001042).setVisibility(View.GONE);
            }
            TextView startTimeTv = (TextView) findViewById(100001049);
            startTimeTv.setText(jsondata.getString("durationStart"));
            TextView endTimeTv = (TextView) findViewById(100001046);
            endTimeTv.setText(jsondata.getString("durationEnd"));
            TextView dateTv = (TextView) findViewById(100001050);
            dateTv.setText(jsondata.getString("billDate"));
            if (ProjectDisUtils.getAppPackType() != 13) {
                TextView areaTv = (TextView) findViewById(100001047);
                areaTv.setText(jsondata.getString("area"));
                hashEditView.get(100001048).setText(jsondata.getString("contractScope"));
            }
            // The category row exists only for type 6; a lookup failure is printed and the form
            // still loads.
            if (type == 6){
                try {
                    TextView typeTv = (TextView) findViewById(100002051);
                    typeTv.setText(jsondata.getString("qttypetxt"));
                    otherTypeId = jsondata.getIntValue("qttype");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            inputContact.setText(jsondata.getString("memo"));
        } else {
            hashEditView.get(100001040).setText(jsondata.getString("clientContractCode"));
            if (ProjectDisUtils.getAppPackType() != 13) {
                hashEditView.get(100001041).setText(jsondata.getString("totalAmount"));
                hashEditView.get(100001043).setText(jsondata.getString("firstPrice"));
                hashEditView.get(100001045).setText(jsondata.getString("price"));
            }
            TextView dateTv = (TextView) findViewById(100001050);
            dateTv.setText(jsondata.getString("billDate"));
            inputContact.setText(jsondata.getString("memo"));
        }
        // processId and processOldId both take the loaded flow, and likewise the two range flags,
        // so submitData can detect a changed flow.
        processId = jsondata.getIntValue("workFlow");
        processOldId = jsondata.getIntValue("workFlow");
        myWorkFlowId = jsondata.getIntValue("myWorkFlowId");
        isOldRangePerson = jsondata.getIntValue("isRangePerson");
        isRangePerson = jsondata.getIntValue("isRangePerson");
        checkProcess.setText(jsondata.getString("nodeName"));
    }
    /**
     * Builds a row with a required-marker star, a quarter-width label and a three-quarter-width
     * number-only EditText registered in hashEditView under editId. The star and label ids repeat
     * in every row, which works because RIGHT_OF is resolved among one row's children. On focus
     * loss it fires WorkReceiver, plain when a start date is shown, with the extra true argument
     * otherwise.
     */
    private RelativeLayout getSingleInputGroup(Activity mContext, int editId, String title, String hint, int line, int isXing, HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // isXing 0 still adds the star, in transparent colour, so labels line up with those in
        // required rows.
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        if (hashEditView != null) {
            hashEditView.put(editId, edit);
        }
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    TextView timetv = (TextView) findViewById(100001049);
                    if (timetv.getText().length() > 0) {
                        // 假期计算
                        BRConstants.sendBroadcastActivity(EditContractActivity.this, new String[]{"WorkReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(EditContractActivity.this, new String[]{"WorkReceiver"}, true);
                    }
                }
            }
        });
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return layout;
    }

    /**
     * 返回 day号 增加那些天的结果
     */
    public static String getDateStr(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + dayAddNum * 60 * 60 * 1000 * 24);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off drops the chosen flow and hides the flow row. Turning it on shows
        // the row again when the flow is enabled, and a flow must then be picked again.
        if (!isChecked) {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        } else if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a clickable row whose id is relaId so onClick can match it: star, label, a value
     * TextView with id TextId that shows the hint, and an optional icon pinned right. The row's
     * listener is mContext, so it must implement View.OnClickListener.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isXing) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), contentParams);
        if (draw != null) {
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -1 is RelativeLayout.TRUE, so the icon sits at the row's right edge.
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * Item 0 shows as checked, but the category text and otherTypeId change only when an item is
     * tapped; the positive button only dismisses.
     */
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditContractActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = (TextView) findViewById(100002051);
                textView.setText(single_list[which]);
                dialog.dismiss();
                otherTypeId = id_list[which];
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, final int position) {
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter, position, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobileStr) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        this.position = position;
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0);
                    EditText name = (EditText) linear.findViewById(R.id.input_edit);
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditContractActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * EditTexts keyed by view id, filled by the row builders and read by ContractBind,
     * checkSubmit, submitData and the receiver; nulled in onDestroy.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();

    /**
     * Remote image URLs: filled by the detail reply, rebuilt on each camera click and placed
     * before newly picked paths.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText value = entry.getValue();
        }
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For type 1 only, picks a case by which fields are filled: days plus start gives the end,
     * days plus end gives the start, and no days with both dates gives the days. With holiday
     * calculation on, the same cases go to the server as type 1, 0 and 2 and the 5682 reply fills
     * the fields; otherwise they are computed locally.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WorkReceiver")) {
                if ((type == 1)) {
                    boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                    // Parsed with the same "0" prefix as in onClick, so an empty field means 0
                    // days.
                    int dayNum = Integer.parseInt(hashEditView.get(100001045) != null ? "0" + hashEditView.get(100001045).getText().toString() : "0");
                    TextView timetv = (TextView) findViewById(100001049);
                    TextView dateTv = (TextView) findViewById(100001046);
                    if (isCalculatingHolidays == 1) {
                        // isRefresh skips the start-based case, so a filled end date then drives
                        // the start date instead.
                        if (dayNum > 0 && timetv.getText().length() > 0 && !isRefresh) {
                            //排除节假日
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=1&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 5682, EditContractActivity.this);
                        } else if (dayNum > 0 && dateTv.getText().length() > 0) {
                            //排除节假日
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=0&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 5682, EditContractActivity.this);
                        } else if (dayNum == 0 && dateTv.getText().length() > 0 && timetv.getText().length() > 0) {
                            //排除节假日
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=2&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 5682, EditContractActivity.this);
                        }
                    } else {
                        // A NumberFormatException inside this block is printed and the date fields
                        // stay as they were.
                        try {
                            if (dayNum > 0 && timetv.getText().length() > 0 && !isRefresh) {
                                // E.g. 10 days from a start on the 1st gives an end on the 11th.
                                dateTv.setText(getDateStr(timetv.getText().toString(), dayNum));
                            } else if (dayNum > 0 && dateTv.getText().length() > 0) {
                                // Counts the start back from the end date by the same number of
                                // days.
                                timetv.setText(CreatedWorkersActivity.getFrontDateStr(dateTv.getText().toString(), dayNum));
                            } else if (dayNum == 0 && dateTv.getText().length() > 0 && timetv.getText().length() > 0) {
                                EditText EditText = hashEditView.get(100001045) != null ? hashEditView.get(100001045) : new EditText(EditContractActivity.this);
                                // Writes the span between the start and end dates into the days
                                // field.
                                EditText.setText("" + DateTimeUtil.dateDiff(timetv.getText().toString(), dateTv.getText().toString(), "yyyy-MM-dd"));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
