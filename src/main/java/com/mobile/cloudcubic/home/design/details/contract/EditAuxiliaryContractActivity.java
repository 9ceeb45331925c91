/*
 * Lets the user edit an existing contract. onCreate builds a form whose fields depend on the
 * "type" extra, then requests the contract detail (request 357), fills the fields, custom
 * attributes and existing images from it, and then asks whether an approval workflow applies
 * (request 355). Saving, from the title action or the save button, goes through checkSubmit. It
 * validates the required inputs and the workflow, uploads new local images (20840), and submitData
 * then posts the form with old and new image paths (20872). Every response arrives in onSuccess
 * keyed by its request code, and the isSubmit flag blocks a second save until a response or
 * failure clears it. Person-selection events and adapter callbacks share the position field to
 * know which custom attribute row to update.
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
import android.view.ViewGroup;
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
 * 编辑合同
 */
public class EditAuxiliaryContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {

    //选择图片的相关参数
    private ImageSelectView720Panorama mSelectView;
    /**
     * projectId, id and type are read from the launching intent. otherTypeId is the chosen
     * category id sent as qttype; it stays 0 until ContractBind or the category dialog sets it.
     */
    private int projectId, id, type, otherTypeId;
    private LinearLayout mAddLinear;

    /**
     * Maps a numeric view ID to the EditText that the ContractView builders are given this map
     * for. Validation, binding and submission all read inputs through the same IDs, and onDestroy
     * clears and nulls the map.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * IDs of the required text inputs that checkSubmit tests for empty text. The amount ID is only
     * added when getAppPackType() is not 13, so that field is required only when it exists.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    private Button mContractSaveBtn;
    private EditText inputContact;
    private TextView momeText;
    private Switch mOpenMeasureSw; //是否开启审批流程
    private RecyclerViewRelease mCustomerInfo;
    /**
     * Blocks double submission: checkSubmit sets it before the upload, and it is cleared again by
     * the 20872 response and by onFailure.
     */
    private boolean isSubmit;
    private int isSubmitType;//是否合同保存需要设置收款款项:0不需要设置，1需要设置
    /**
     * processId is the workflow id sent as workflowid, and 0 means none is selected. position is
     * the custom attribute row touched last, which onEventMainThread updates when a person is
     * picked.
     */
    private int processId, position;

    private TextView checkProcess;
    private RelativeLayout checkProcessRela;
    /**
     * Both come from the 355 response. isChonseFlow 1 makes the workflow row visible and lets the
     * switch show it again after it was turned off.
     */
    private int workFlowCount, isChonseFlow;
    private String msgStr;
    /**
     * Remote image URLs that are already uploaded. They are kept aside so the picker only handles
     * local files, and are placed first again when the picker returns.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    //合同类别、截止日期、合同日期选项的视图ID
    @IdRes
    int typeGroupId = 100001051, deadlineGroupId = 100001055, dateGroupId = 100001056;
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * Custom field entries, filled by ContractCustomerData.getBaseData from the detail response
     * and serialized back into customEntityStr on submit. The adapter shares this same list.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive CopyPeople events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mAddLinear = findViewById(R.id.add_linear);
        momeText = findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        // Types 1 and 6 get the construction form and every other type gets the design form.
        // Within each branch the title separates type 1 from 6, and type 2 from the rest.
        if (type == 1 || type == 6) {//合同补充条款
            momeText.setText("合同补充条款");
            if (type == 1) setTitleContent("编辑施工合同");
            else setTitleContent("编辑辅助施工合同");
            initConstruction();
        } else {
            momeText.setText("设计说明");
            if (type == 2) setTitleContent("编辑设计合同");
            else setTitleContent("编辑辅助设计合同");
            initDesign();
        }

        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        //工作流设置
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        //自定义字段显示
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);//滑动顺畅
        // The adapter works on mInfoList itself, so the set() calls and notify calls in this
        // activity show up in the list directly.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        inputContact = findViewById(R.id.input_contact);
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // The in-form save button starts hidden, so saving normally comes from the title action
        // (onIntentClick, isSubmitType 0).
        mContractSaveBtn.setVisibility(View.GONE);

        //图片选择
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current images. Entries that Utils.mIncluteDomainUrl reports as
                // remote are counted and kept in gallPics, and local paths become the picker's
                // pre-selected list.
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
                Intent intent = new Intent(EditAuxiliaryContractActivity.this, ImagesSelectorActivity.class);
                // Remaining allowance: if fileMaxSize were 9 with 3 remote images, select_num = 9
                // - 3 = 6. Once the remote count reaches or passes the limit, the expression
                // becomes pathSum - pathSum = 0.
                int select_num = (pathSum >= Config.fileMaxSize ? pathSum : Config.fileMaxSize) - pathSum; //设置最大选择张数
                intent.putExtra("selector_max_image_number", select_num);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The result returns to onActivityResult under 732, which rebuilds the image list
                // from gallPics plus the new picks.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        setLoadingDiaLog(true);
        // The detail response (357) drives form binding, image loading and then the workflow
        // check.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + type, 357, this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the category row fetches the category options (5413), which the 5413 response
        // shows through showSingleChoiceTypeDialog.
        if (v.getId() == typeGroupId) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId + "&type=" + type, 5413, this);
        } else if (v.getId() == deadlineGroupId) {
            int dayNum = 0;
            if (hashEditView.get(100001045) != null) {
                // The "0" prefix lets an empty input parse as zero: "" becomes "0" → 0, and "15"
                // becomes "015" → 15.
                dayNum = Integer.parseInt("0" + hashEditView.get(100001045).getText().toString());
            }
            ContractView.showDataTimeDialog(this, 100001049, dayNum, 100001046);
        } else if (v.getId() == dateGroupId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // The workflow picker uses type 5 for construction contracts (1 or 6) and 6 otherwise,
            // the same mapping the 355 check uses.
            if (type == 1 || type == 6) {
                intent.putExtra("type", 5);
            } else {
                intent.putExtra("type", 6);
            }
            startActivityForResult(intent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {
            // isSubmitType 1 means the success dialog leads on to the receivables plan screen.
            isSubmitType = 1;
            checkSubmit();
        }
    }

    /**
     * Validation stops at the first required ID whose text is empty; a missing view counts as
     * empty. The date TextView 100001050 is checked separately, because it is not an EditText in
     * hashEditView.
     */
    private void checkSubmit() {
        boolean isNull = false;
        for (int i = 0; i < intId.size(); i++) {
            String result = "";
            if (hashEditView.get(intId.get(i)) != null) {
                result = hashEditView.get(intId.get(i)).getText().toString();
            }
            if (result.equals("")) {
                isNull = true;
                break;
            }
        }
        TextView textView = findViewById(100001050);
        String result = "";
        if (textView != null) {
            result = textView.getText().toString();
        }
        if (result.equals("")) {
            isNull = true;
        }

        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
            ToastUtils.showShortToast(this, "审批流程不能为空！");
        } else if (!isSubmit) {
            isSubmit = true;
            ArrayList<String> filePath = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String path = mSelectView.getResults().get(i);
                    filePath.add(path);
                }
            }
            // Only local paths are uploaded. volleyUpload is called even when the list is empty,
            // and the actual post happens only from its 20840 response.
            if (filePath.size() > 0)
                setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(filePath, 20840, this);
        }
    }

    /**
     * imagePath is the raw text of the upload response, which is appended to the image list as new
     * paths.
     */
    private void submitData(String imagePath) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        // A field whose view was never registered is sent as an empty string.
        params.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        params.put("totalamount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        params.put("name", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        params.put("qttype", otherTypeId + "");
        TextView textView = findViewById(100001050);
        String result = "";
        if (textView != null) result = textView.getText().toString();

        params.put("contractdate", result);
        params.put("memo", inputContact.getText().toString());
        params.put("type", type + "");
        params.put("workflowid", processId + "");
        //自定义字段
        try {
            // If serializing the custom fields throws, a toast is shown and the post still goes
            // ahead without customEntityStr.
            String defineStr = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            if (TextUtils.isEmpty(defineStr)) defineStr = "";
            params.put("customEntityStr", defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }

        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            //已上传的图片去掉主机部分
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += (mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
                } else {
                    path += ("," + mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
                }
            }
        }

        // New upload paths are appended after a comma. With no remote images, "" + "," + "x.jpg"
        // gives ",x.jpg".
        if (imagePath.equals("")) {
            params.put("imagelist", path);
        } else {
            params.put("imagelist", path + "," + imagePath);
        }

        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The upload finishing always leads straight into the form post.
        if (code == 20840) {
            submitData(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                // If this changes the switch state, onCheckedChanged runs first and may zero
                // processId. ContractBind, called next, sets processId again from myWorkFlowId.
                if (jsondata.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                } else {
                    mOpenMeasureSw.setChecked(true);
                }
                this.ContractBind(result);
                //定义和自动转换数据
                ContractCustomerData.getBaseData(jsondata, mInfoList);
                mInfoAdapter.notifyDataSetChanged();
                //获取上传文件
                JSONArray imgpaths = JSON.parseArray(jsondata.getString("rows"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                    mSelectView.setResults(gallPics);
                }

                // The workflow check runs only after the details are bound, so its default
                // workflow can tell whether the contract already has one.
                if (type == 1 || type == 6) {
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid=" + projectId, 355, this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid=" + projectId, 355, this);
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Clearing the flag here allows another save attempt whatever the status.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                // 合同列表刷新
                EventBus.getDefault().post("ContractManagement");
                // isSubmitType 1 (save button) offers the receivables plan screen with the saved
                // id and the entered amount. Otherwise (title action) a detail refresh is
                // broadcast and alertFins shows the message.
                if (isSubmitType == 1) {
                    Intent intent = new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("type", type);
                    intent.putExtra("totalAmount", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // The workflow row's visibility follows isEnable: 1 shows it, anything else hides
                // it.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Keeps a workflow that ContractBind or the picker already set, and fills the
                // server default only when none exists.
                if (processId == 0) {
                    processId = data.getIntValue("workFlowId");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (jsonobj.getIntValue("status") == 500) DialogBox.alert(this, jsonobj.getString("msg"));
        } else if (code == 5413) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Ids and names go into parallel arrays, so the dialog's chosen index maps a name
                // back to its id.
                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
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
            } else if (jsonobj.getIntValue("status") == 500) DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure clears the submit guard and the loading dialog so the user can try again.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) Config.setRequestFailure(this, obj);
        else Config.setRequestFailure(this, obj);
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
        // The title action saves with isSubmitType 0, which skips the receivables plan step.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Remote images first, then the newly picked local paths. For example, 2 remote plus 3
        // picked gives 5 entries in that order, and earlier local picks are replaced by the
        // picker's new selection.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) mResultsFile.add(gallPics.get(i));
                for (int i = 0; i < mResults.size(); i++) mResultsFile.add(mResults.get(i));
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Files returned under request 1 are appended after the current images. On KITKAT and
            // later the file URI is resolved through AboutUsActivity.getPath; otherwise the URI
            // path is used.
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = selectedFileInfos.iterator();
            ArrayList<String> mResults = new ArrayList<>();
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
        } else if (requestCode == 296 && resultCode == 293) {//审批信息选取
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }

    }

    /**
     * 接收选取的人员
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // Updates only the row at position, which the last adapter callback recorded. An event
            // needs both a name and an id; any exception, such as an index out of range, is
            // reported with a toast.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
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
     * 初始化施工合同
     */
    private void initConstruction() {
        // Number and name are required in the construction form; the date is required through the
        // separate check in checkSubmit.
        intId.add(100001040);
        intId.add(100001042);

        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // The category row uses this class's getChoiceGroup, so its click reaches onClick as
        // typeGroupId, and TextView 100002051 shows the chosen name.
        mAddLinear.addView(getChoiceGroup(this, typeGroupId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, dateGroupId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Pack type 13 leaves out the amount field, and ContractBind skips setting it in the same
        // case.
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }

    }

    /**
     * Builds the same fields as initConstruction, in the same order with the same required IDs;
     * only the category hint and the amount label differ.
     */
    private void initDesign() {
        intId.add(100001040);
        intId.add(100001042);

        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(getChoiceGroup(this, typeGroupId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择类别", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, dateGroupId, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 合同日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (ProjectDisUtils.getAppPackType() != 13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * 数据绑定
     */
    private void ContractBind(String json) {
        // The response is parsed again from the raw string. The hashEditView lookups rely on
        // initConstruction or initDesign having registered these IDs.
        JSONObject jsondata = JSON.parseObject(JSON.parseObject(json).getString("data"));
        hashEditView.get(100001040).setText(jsondata.getString("clientContractCode"));
        if (ProjectDisUtils.getAppPackType() != 13)
            hashEditView.get(100001041).setText(jsondata.getString("totalAmount"));
        hashEditView.get(100001042).setText(jsondata.getString("name"));
        TextView dateTv = findViewById(100001050);
        dateTv.setText(jsondata.getString("date"));
        // Only types 6 and 7 bind the stored category into the row and otherTypeId. The memo is
        // bound for every type.
        if (type == 1 || type == 6 || type == 7) {//合同
            if (type == 6 || type == 7) {//合同补充条款
                try {
                    TextView typeTv = findViewById(100002051);
                    typeTv.setText(jsondata.getString("qttypetxt"));
                    otherTypeId = jsondata.getIntValue("qttype");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inputContact.setText(jsondata.getString("memo"));
        } else {//设计说明
            inputContact.setText(jsondata.getString("memo"));
        }
        // processId is taken from the contract here, so the later 355 default only applies when
        // this is 0.
        processId = jsondata.getIntValue("myWorkFlowId");
        checkProcess.setText(jsondata.getString("nodeName"));
    }

    /**
     * 天数得到新的时间
     */
    public static String getDateStr(String day, long dayAddNum) {
        // Parses a yyyy-MM-dd string and adds dayAddNum whole days as milliseconds. For example,
        // dayAddNum 2 adds 2 × 86,400,000 = 172,800,000 ms, and the result is formatted back as
        // yyyy-MM-dd.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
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
        if (!isChecked) {
            // Turning the switch off clears the workflow so checkSubmit no longer demands one.
            // Turning it on shows the row again when the flow is enabled.
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        } else if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a clickable row: a star label (ID 100000048), the title (100000003) to its right, the
     * value text TextId to the right of that, and an optional icon pinned to the right edge.
     * isXing 1 shows the star in colour wuse39; otherwise it is transparent but still takes up
     * space, keeping the columns aligned.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isXing) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isXing == 1)
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        else
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint), contentParams);
        if (draw != null) {
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -1 is the value RelativeLayout uses for true, so this pins the icon to the parent's
            // right edge.
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        // The cast means mContext must implement View.OnClickListener; this activity does, so taps
        // reach onClick with relaId.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        // Index 0 appears checked first, but nothing is stored until an item is tapped. A tap
        // writes the name into 100002051 and sets otherTypeId from the same index.
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = findViewById(100002051);
                textView.setText(single_list[which]);
                dialog.dismiss();
                otherTypeId = id_list[which];
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Clears the window background, leaving the Holo dialog theme's own content visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    // 自定义字段点击，按字段类型跳转选取
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // The position is recorded before launching the picker, so a later result such as a
        // CopyPeople event updates this row.
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter, position, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 辅助字段点击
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
            // Copies text only while the visible child count equals the list size, so child i
            // matches item i. Only rows with isinput 1 are copied from their input_edit field.
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout group = (LinearLayout) layout.getChildAt(0);
                    EditText name = group.findViewById(R.id.input_edit);
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching onCreate, then clears and nulls the view map.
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
    }
}
