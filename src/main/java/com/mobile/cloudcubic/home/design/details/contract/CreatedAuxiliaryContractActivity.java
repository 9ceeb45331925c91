/*
 * Builds and submits a form that creates a contract for one project, in a construction flavour
 * (type 1 or 6) or a design flavour (any other type), as chosen by the "type" intent extra.
 * onCreate builds the fixed rows, wires the custom-field list and the image grid, and fires two
 * GET requests: one fills the contract code, area and custom fields, the other decides whether an
 * approval workflow row is shown. Saving runs checkSubmit, which validates, optionally uploads
 * images, then calls submitData to post the form. Every server reply returns through onSuccess or
 * onFailure, where an integer request code picks the branch. After a successful post, isSubmitType
 * (set by whichever save control was pressed) decides between opening the collection plan screen
 * and a plain result dialog.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述:合同添加界面
 */

public class CreatedAuxiliaryContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {
    private int projectId; //项目id
    private int type; // 1是施工合同 2是设计合同 6是辅助施工合同
    private int isHidePayPlanBtn; // 0时显示保存并进入收款计划按钮
    /**
     * Passed to the ContractView input builders and then read by view id, for example 100001040
     * for the code; checkSubmit and submitData treat a missing key as an empty string.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();// 存放输入框的内容的
    /**
     * Container to which initConstruction or initDesign appends the fixed form rows, each followed
     * by a thin divider.
     */
    private LinearLayout mAddLinear;
    private RecyclerViewRelease mCustomerInfo;
    /**
     * The adapter shows mInfoList. The list is filled by ContractCustomerData.getBaseData from the
     * 357 reply and changed in place by the item callbacks, so the adapter must be notified after
     * each change.
     */
    private ContractDefinedAddAdapter mInfoAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>();

    private TextView momeText;
    /**
     * View ids that checkSubmit treats as required text inputs; initConstruction or initDesign
     * fills this list in onCreate, before any save can run.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    private Button mContractSaveBtn;
    /**
     * Its checked state follows the isChonseFlow value of the 357 reply, and onCheckedChanged uses
     * it to show or hide the workflow row.
     */
    private Switch mOpenMeasureSw;
    private EditText inputContact;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private int processId; // 工作流id
    /**
     * Set in checkSubmit before an upload or post starts, and cleared on the 20872 reply and in
     * onFailure, so a second tap can't start a parallel save.
     */
    private boolean isSubmit;// 是否已经提交了
    /**
     * Set by the category dialog; 0 means nothing was picked, and checkSubmit rejects that.
     */
    private int otherTypeId; // 分类类id
    private ImageSelectView720Panorama mSelectView;
    /**
     * Index into mInfoList of the custom field last touched by an item callback; onEventMainThread
     * writes the picked person to this index.
     */
    private int position; //当前操作的位置
    private String msgStr;  //流程选择提示语句
    private int workFlowCount; //流程的数量
    private int isChonseFlow; //审批流程是否选择 0 不是 1的时候是选择
    private int isSubmitType; // 保存和保存并进入收款计划的区别 0保存 1保存并进入收款计划

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive CopyPeople events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        isHidePayPlanBtn = getIntent().getIntExtra("isHidePayPlanBtn", 0);
        setOperationContent("保存");
        if (hashEditView == null) {
            hashEditView = new HashMap<>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // Nested scrolling is off so the list scrolls with the surrounding page.
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        // Types 1 and 6 get the construction rows and the construction variants of both requests
        // (action getcccodev2, workflow type 5); every other type, including 2, takes the design
        // branch (getdccodev2, workflow type 6).
        if (type == 1 || type == 6) {
            momeText.setText("合同补充条款");
            if (type == 1) {
                setTitleContent("创建施工合同");
            } else {
                setTitleContent("创建辅助施工合同");
            }
            initConstruction();
            // Both requests share one loading dialog. Only the 357 reply or a failure closes it;
            // the 355 reply leaves it as it is.
            setLoadingDiaLog(true);
            // Request code 357: onSuccess fills the contract code, the area and the custom fields
            // from this reply.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getcccodev2&projectid=" + projectId + "&type=" + type, 357, this);
            // Request code 355: the reply carries the workflow settings that show or hide the
            // approval row and may pre-fill a workflow.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid=" + projectId + "&type=" + type, 355, this);
        } else {
            momeText.setText("设计说明");
            if (type == 2) {
                setTitleContent("创建设计合同");
            } else {
                setTitleContent("创建辅助设计合同");
            }
            initDesign();
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getdccodev2&projectid=" + projectId + "&type=" + type, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid=" + projectId + "&type=" + type, 355, this);
        }
        // inputContact supplies the memo parameter in submitData.
        inputContact = (EditText) findViewById(R.id.input_contact);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid and the selector launched below share Config.fileMaxSize as their limit.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector seeded with the current selection. The 732 branch
                // of onActivityResult then replaces the grid's list with the result, so earlier
                // picks are kept only if still selected.
                Intent intent = new Intent(CreatedAuxiliaryContractActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                CreatedAuxiliaryContractActivity.this.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The category and date rows are built with these fixed ids and with this activity as
        // their click listener, so their taps arrive here beside the ordinary resource ids.
        if (v.getId() == categoryRelaId) {
            setLoadingDiaLog(true);
            // Request code 5413 fetches the category list, which onSuccess turns into the
            // single-choice dialog.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId + "&type=" + type, 5413, this);
        } else if (v.getId() == dayRelaId) { // 按时间长度计算
            // Prefixing "0" makes an empty field parse as 0; for input "12" the string "012"
            // parses to 12.
            int dayNum = Integer.parseInt(hashEditView.get(100001045) != null ? "0" + hashEditView.get(100001045).getText().toString() : "0");
            ContractView.showDataTimeDialog(this, 100001049, dayNum, 100001046);
        } else if (v.getId() == dateRelaId) { // 日期选择
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // The workflow picker gets type 5 for construction contracts and 6 for design, the
            // same values used by the checkischonse request in onCreate.
            if (type == 1 || type == 6) {
                intent.putExtra("type", 5);
            } else {
                intent.putExtra("type", 6);
            }
            // Returns under request code 296; a picked workflow comes back with result code 293.
            startActivityForResult(intent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {
            // The bottom button is the save-then-collection-plan path; isSubmitType 1 makes the
            // 20872 reply open CreatedReceivablesPlanActivity.
            isSubmitType = 1;
            checkSubmit();
        }

    }

    /**
     * 验证
     */
    private void checkSubmit() {
        // Checks run in this order: required text fields, then date and category, then custom
        // fields through ContractCustomerData._submit, then the workflow choice. Only when all
        // pass does the upload or the post start.
        boolean isNull = false;
        for (int i = 0; i < intId.size(); i++) {
            String result = "";
            if (hashEditView.get(intId.get(i)) != null) {
                result = hashEditView.get(intId.get(i)).getText().toString();
            }
            // For construction types any empty required field fails; for design types an empty
            // field with id 100001045 is let through.
            if (result.equals("")) {
                if (type == 1 || type == 6) {
                    isNull = true;
                    break;
                } else {
                    if (intId.get(i) != 100001045) {
                        isNull = true;
                        break;
                    }
                }
            }
        }
        // The date is a text view built with id 100001050, not an entry in hashEditView, so it is
        // checked on its own; if findViewById finds no such view, the date counts as empty.
        TextView textView = (TextView) findViewById(100001050);
        String dateStr = textView != null ? textView.getText().toString() : "";
        if (dateStr.equals("")) {
            isNull = true;
        }
        if (otherTypeId == 0) {
            isNull = true;
        }
        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            // When _submit returns false the save stops here, and this method shows no message of
            // its own.
            if (ContractCustomerData._submit(this, mCustomerInfo, mInfoList)) {
                // A workflow is required only while its row is visible; with the switch off or
                // isEnable not 1 the row is gone and this check passes.
                if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
                    ToastUtils.showShortToast(this, "审批流程不能为空！");
                } else {
                    if (!isSubmit) {
                        isSubmit = true;
                        int isUploadValue;
                        // Above Config.fileLimitSize images the offline-upload choice is used,
                        // otherwise the Wi-Fi check. A result of 1 uploads now under code 20840; a
                        // result of 2 posts the form at once with an empty image list.
                        if (mSelectView.getResults().size() > Config.fileLimitSize) {
                            isUploadValue = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                        } else {
                            isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        }
                        if (isUploadValue == 1) {
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // Request code 20840: the reply string is the uploaded image list,
                            // which onSuccess passes to submitData.
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isUploadValue == 2) {
                            submitData("");
                        }
                    }
                }
            }
        }
    }

    /**
     * 图片上传完成后提交数据事件
     *
     * @param result 返回图片的字的符串
     */
    private void submitData(String result) {
        // When images were picked, the loading dialog's text changes to the data step.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        // Form ids map to parameters: 100001040 to code, 100001041 to totalamount, 100001042 to
        // name. A field that was not built, such as the amount when getAppPackType() is 13, is
        // sent as an empty string.
        params.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        params.put("totalamount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        params.put("name", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        // otherTypeId is non-zero here because checkSubmit rejects 0.
        params.put("qttype", otherTypeId + "");
        TextView textView = (TextView) findViewById(100001050);
        params.put("contractdate", textView != null ? textView.getText().toString() : "");
        params.put("memo", inputContact.getText().toString());
        params.put("type", type + "");
        // workflowid is 0 when no workflow is chosen, for example after the switch was turned off.
        params.put("workflowid", processId + "");
        // If building the custom-field JSON throws, a toast is shown and the post still goes out
        // without customEntityStr.
        try {
            String defineStr = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            if (TextUtils.isEmpty(defineStr)) {
                defineStr = "";
            }
            params.put("customEntityStr", defineStr);
        } catch (Exception e) {
		    ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        // imagelist is left out of the parameters when no image list came back.
        if (!result.equals("")) {
            params.put("imagelist", result);
        }
        // Request code 20872: its reply clears isSubmit and drives the success dialogs.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId=" + projectId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Upload finished: the returned image list goes straight into the form post.
        if (code == 20840) {
            submitData(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            // Utils.jsonIsTrue parses the reply; in every branch below, status 200 means success.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // isChonseFlow 0 turns the workflow switch off and, unless the caller set
                // isHidePayPlanBtn, shows the save-and-plan button; any other value turns the
                // switch on and hides that button.
                if (data.getIntValue("isChonseFlow") == 0) {
                    // setChecked runs onCheckedChanged when the state changes, so switching off
                    // also clears processId and hides the workflow row; a 355 reply that arrives
                    // later can show the row again.
                    mOpenMeasureSw.setChecked(false);
                    if (isHidePayPlanBtn == 0) {
                        mContractSaveBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mOpenMeasureSw.setChecked(true);
                    mContractSaveBtn.setVisibility(View.GONE);
                }
                // If the code field is missing or the value can't be set, the exception is ignored
                // so the rest of the reply still loads.
                try {
                    hashEditView.get(100001040).setText(data.getString("code"));
                } catch (Exception e) {
                }
                // Only construction forms take the area, written into the view with id 100001047
                // when such a view exists.
                if (type == 1 || type == 6) {
                    try {
                        TextView textView = (TextView) findViewById(100001047);
                        textView.setText(data.getString("area"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // getBaseData adds the custom fields to mInfoList before the adapter is refreshed.
                ContractCustomerData.getBaseData(data, mInfoList);
                mInfoAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the server message is shown, but a construction form still
                // takes the area from the data object.
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                if (type == 1 || type == 6) {
                    try {
                        TextView textView = (TextView) findViewById(100001047);
                        textView.setText(data.getString("area"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Reset before the status is checked, so a rejected save can be retried.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Tells other screens, by broadcast and by an EventBus string event, that the
                // contract list changed.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                // With isSubmitType 1 the images are recorded against the new contract, then a
                // dialog offers CreatedReceivablesPlanActivity with the new id, the type and the
                // entered total.
                if (isSubmitType == 1) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("type", type);
                    intent.putExtra("totalAmount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    // With isSubmitType 0, a setImageTerm result of 2 makes the dialog offer
                    // UploadPicsActivity; any other result shows a message dialog.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent()) == 2) {
                        DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {  // 流程
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // workFlowCount and msgStr are stored from the reply; an isEnable of 1 shows the
                // workflow row, any other value hides it.
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default workflow id and name fill in the choice, so checkSubmit can
                // pass without opening the picker.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5413) { // 类别
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    // Ids and names are kept in parallel arrays, so the index the dialog returns
                    // maps straight to the category id.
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
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request allows a new save and closes the loading dialog; both branches report
        // the failure in the same way.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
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
        // The operation action saves without going on to the collection plan.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the image selector; its result list replaces the grid's list.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                // The current list is copied first, so setResults gets the old images followed by
                // the new ones.
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileIterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296) { //流程选择返回
            // Only result code 293 carries a chosen workflow; any other result keeps the previous
            // choice.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        }
    }

    /**
     * 自定义字段人员选择
     *
     * @param copyPeople 返回的选择信息
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // Writes the picked person's id string and name into the custom field at position, the
            // index stored by the latest item callback. Events with an empty name or id are
            // ignored, and a bad index is caught and reported with a toast.
            if (copyPeople != null && (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId))) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = copyPeople.stringId;
                entity.inputStr = copyPeople.name;
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Registers the required ids, then appends the construction rows in order: code, name,
     * category, date and, unless getAppPackType() is 13, the total amount, each followed by a
     * divider.
     */
    private void initConstruction() {
        // The amount id is listed as required only when its field is built. A missing field
        // reads as "" in checkSubmit.
        intId.add(100001040);
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
        }
        intId.add(100001042);
        // 合同编号
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同名称
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同类别
        mAddLinear.addView(getChoiceGroup(this, categoryRelaId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同日期
        mAddLinear.addView(ContractView.getChoiceGroup(this, dateRelaId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同总金额
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * 设计主要内容
     */
    private void initDesign() {
        // Same required ids and rows as initConstruction; only the category hint and the amount
        // label differ.
        intId.add(100001040);
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
        }
        intId.add(100001042);
        // 合同编号
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同名称
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同类别
        mAddLinear.addView(getChoiceGroup(this, categoryRelaId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同日期
        mAddLinear.addView(ContractView.getChoiceGroup(this, dateRelaId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // 合同总金额
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off drops any chosen workflow and hides its row. Turning it on shows
        // the row only if the 355 reply enabled workflows (isChonseFlow 1).
        if (!isChecked) {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        } else if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fixed ids given to built rows so onClick can tell their taps apart.
     */
    @IdRes
    int categoryRelaId = 100001051;//分类控件id
    @IdRes
    int dayRelaId = 100001055;//时间长度控件id
    @IdRes
    int dateRelaId = 100001056;//日期控件id

    /**
     * Builds one tappable row: a star marker with id 100000048, a label a quarter of the UI width
     * wide to its right, a value text with id TextId at 0.55 of the width, and an optional icon at
     * the right edge.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isRequired) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), -2);
        // The label is placed relative to the star's id and the value relative to the label's id
        // 100000003, so those ids must stay as set on the children.
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // When the field is not required the star is still added, in transparent colour, so labels
        // keep the same offset on every row.
        if (isRequired == 1) { //是否需要红星标记
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, -1, -2, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, -1, -2, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), -2);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, -2, -2, hint), contentParams);
        if (draw != null) {
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -1 is RelativeLayout.TRUE, the value that rules such as ALIGN_PARENT_RIGHT take.
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        // The cast requires mContext to implement View.OnClickListener; this activity does, so row
        // taps reach onClick.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 合同or申请类型 ，分类类型
     */
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        // The list opens with index 0 marked, but nothing is stored until an item is tapped. A tap
        // writes the name into view 100002051 and stores the matching id in otherTypeId.
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = (TextView) findViewById(100002051);
                textView.setText(single_list[which]);
                dialog.dismiss();
                otherTypeId = id_list[which];
            }
        });
        // This button only closes the dialog and keeps the previous choice.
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
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // The position is stored first so a later CopyPeople event updates this row;
        // getDefineTypeIntent then acts on the field's type and keyId.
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
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        this.position = position;
        try {
            // Copies the text of each input row (isinput 1) from its EditText back into mInfoList.
            // This runs only when the list size equals the number of child views, because children
            // are matched to items by index.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout rootLine = (LinearLayout) mCustomerInfo.getChildAt(i);
                        View edit = rootLine.getChildAt(0);
                        EditText name = (EditText) edit.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so no events arrive after destruction; the map of field views
        // is then cleared and set to null.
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
    }

}
