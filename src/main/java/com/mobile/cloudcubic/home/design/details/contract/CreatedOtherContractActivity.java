/*
 * Builds and sends a form that creates a contract whose kind comes from the launch extra "type"
 * (3, 4 or 5), then optionally submits the new contract into an approval flow. onCreate builds the
 * fixed rows through initConstruction and fires two GET requests: 357 returns the contract code
 * and custom fields, and 355 returns the workflow settings. onSuccess dispatches every response by
 * its request code. Both the top "保存" button (isSubmitType 0) and the bottom save-and-submit
 * button (isSubmitType 1) call checkSubmit. checkSubmit uploads files (20840), then submitData
 * posts the contract (20872), and when submitting, the flow request (732) follows. Fields such as
 * supplierId, processId, otherTypeId and position are shared between click handlers, activity
 * results, the EventBus callback and the submit path.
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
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
 * 创建其他合同
 */
public class CreatedOtherContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {
    /**
     * Set to true just before the upload starts. It is cleared in onFailure and when the 20872
     * response arrives. While it is true, checkSubmit does nothing past validation.
     */
    private boolean isSubmit;// 是否可以提交，解决重复提交的问题
    /**
     * Filled by the ContractView builders in initConstruction and keyed by numeric view id.
     * checkSubmit and submitData read it, and onDestroy clears it and sets it to null.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();// 单行输入View
    private LinearLayout mAddLinear;// 基础合同布局view
    private TextView momeText;
    /**
     * Ids of the required single-line inputs. checkSubmit treats any of them with empty text, or
     * with no registered view, as missing.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    private int projectId;
    /**
     * Sent to the server as "contracttype". onCreate maps it from typeId (3→3, 4→1, 5→2), and the
     * type dialog resets it to the chosen index plus 1.
     */
    private int contractTypeId = 1;//合同类型
    private TextView checkProcess;
    private Switch mOpenMeasureSw;
    @IdRes
    int otherContractTypeRela = 100001051;//合同类别选择布局
    @IdRes
    int contractTypeRela = 100001055;//合同类型布局
    @IdRes
    int partnerRela = 100001056;//选择商家布局
    @IdRes
    int measureDateRela = 100001057;//测量时间
    @IdRes
    int setupDateRela = 100001058;//安装时间
    @IdRes
    int deliveryDateRela = 100001059;//送货时间
    private EditText inputContact;// 填写合同说明
    private Button mContractSaveBtn;//保存并提交
    /**
     * Launch extra "type", default 0. onCreate issues requests for 3, 4 and 5 and for no other
     * value. Several rows and parameters also branch on it.
     */
    private int typeId;//创建合同类型
    /**
     * Zero means nothing has been picked, and checkSubmit rejects it. Set from either the business
     * picker result or the group picker result.
     */
    private int supplierId;//供应商id
    /**
     * Set from the PickGroupActivity result and sent as "usertype" for types 4 and 5.
     */
    private String supplierTypeStr;
    private RecyclerViewRelease mCustomerInfo;
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * Filled by ContractCustomerData.getBaseData from the 357 response. Edited in place by the
     * adapter callbacks and by onEventMainThread.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//合同自定义客户相关信息
    private ImageSelectView720Panorama mSelectView;
    private RelativeLayout checkProcessRela;
    private int workFlowCount;
    private String msgStr;
    /**
     * Copied from "isEnable" in the 355 response. onCheckedChanged uses it to decide whether
     * turning the switch on may show the process row again.
     */
    private int isChonseFlow;//是否开启工作流 0-否，1-是
    /**
     * Zero means no flow. checkSubmit blocks saving when the process row is visible and this is
     * still 0.
     */
    private int processId;//工作流id
    /**
     * When 1, save-and-submit hands the flow request to SelectNodeReviewerManager instead of
     * sending it directly.
     */
    private int isRangePerson;//是否需要选择范围流程节点 1-是
    /**
     * Index of the custom-field row that was last interacted with. A person chosen later through
     * EventBus is written into this row.
     */
    private int position;
    /**
     * Category id chosen in the category dialog. It is required only when typeId is 3, and it is
     * sent as "qttype" for every type.
     */
    private int otherTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive CopyPeople events. onDestroy undoes it.
        EventBus.getDefault().register(this);
        mAddLinear = findViewById(R.id.add_linear);
        momeText = findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeId = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        momeText.setText("合同说明");
        setTitleContent("创建" + getIntent().getStringExtra("title"));
        // Must run after typeId and mAddLinear are set, because the rows it builds depend on
        // typeId.
        initConstruction();
        // Example: a labour contract launched with type 4 gets contractTypeId 1, which is the
        // index-0 entry "劳务合同" in the type dialog.
        if (typeId == 3) {
            contractTypeId = 3;
        } else if (typeId == 4) {
            contractTypeId = 1;
        } else if (typeId == 5) {
            contractTypeId = 2;
        }
        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        inputContact = findViewById(R.id.input_contact);
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setText("保存并提交");
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        // The camera tile opens the multi-image selector with the current selection preselected.
        // Its result returns under request code 732 and replaces the whole list.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedOtherContractActivity.this, ImagesSelectorActivity.class);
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
        // Each response handler (357 and 355) hides the dialog again, so the first response to
        // arrive closes it.
        setLoadingDiaLog(true);
        // Every type asks for its own code action under the shared code 357. It asks for its
        // workflow check under 355 with its own type number (7, 33 or 34).
        if (typeId == 3) {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqtcode&projectid=" + projectId, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=7&projectid=" + projectId, 355, this);
        } else if (typeId == 4) {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getlwcode&projectid=" + projectId, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=33&projectid=" + projectId, 355, this);
        } else if (typeId == 5) {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfbcode&projectid=" + projectId, 357, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=34&projectid=" + projectId, 355, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The category list is fetched from the server on every tap, and the 5413 response opens
        // the chooser.
        if(v.getId()==otherContractTypeRela){//合同类别
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId, 5413, this);
        }else if (v.getId() == contractTypeRela) {//合同类型
            // The order of the options defines contractTypeId as index plus 1: 劳务合同→1, 分包合同→2,
            // 其它合同→3.
            showSingleChoiceDialog(new String[]{"劳务合同", "分包合同", "其它合同"});
        } else if (v.getId() == partnerRela) {//选择供应商
            // Type 3 picks a business (request 1589, answered with result 1848). Types 4 and 5
            // pick a contract party through the group picker (request 10002, answered with result
            // 256).
            if (typeId != 4 && typeId != 5) {
                Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 1589);
            } else {
                startActivityForResult(new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId).putExtra("isCopy", 4), 10002);
            }
        } else if (v.getId() == measureDateRela) {//测量时间
            // The chosen date is written into the text view with the given id, and submitData
            // reads those ids back.
            ContractView.showDataTimeDialog(this, 100001048, 0, 0);
        } else if (v.getId() == setupDateRela) {//安装时间
            ContractView.showDataTimeDialog(this, 100001049, 0, 0);
        } else if (v.getId() == deliveryDateRela) {//送货时间
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // CheckProcessActivity receives flow type 30, 31 or 7. These differ from the numbers
            // used in the onCreate workflow check.
            if (typeId == 4) {
                intent.putExtra("type", 30);
            } else if (typeId == 5) {
                intent.putExtra("type", 31);
            } else {
                intent.putExtra("type", 7);
            }
            startActivityForResult(intent, 296);
        } else if (v.getId() == R.id.contractsave_btn) {
            // Marks this as save-and-submit, so that a successful 20872 response goes on to submit
            // the approval flow.
            isSubmitType = 1;
            checkSubmit();
        }
    }

    private int isSubmitType;//是否提交，为0时保存  为1时提交

    /**
     * 校验必填项并提交
     */
    private void checkSubmit() {
        // Checks run in a fixed order: required inputs, supplier, category for type 3, custom
        // fields, approval process, then the duplicate-submit lock.
        boolean isNull = false;
        for (int i = 0; i < intId.size(); i++) {
            String result = "";
            // A required id with no registered EditText is read as "" and therefore counts as
            // empty.
            if (hashEditView.get(intId.get(i)) != null) {
                result = hashEditView.get(intId.get(i)).getText().toString();
            }
            // Example: if the contract number is filled but the name is empty, the loop stops at
            // the second id with isNull set.
            if (result.equals("")) {
                isNull = true;
                break;
            }
        }
        if (supplierId == 0) {
            isNull = true;
        }
        if (typeId == 3) {
            if (otherTypeId==0) {
                isNull = true;
            }
        }
        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            if (ContractCustomerData._submit(this, mCustomerInfo, mInfoList)) {//判断自定义提交数据格式是否正确
                // The process is required only when its row is visible. Turning the switch off
                // hides the row and lifts this requirement.
                if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
                    ToastUtils.showShortToast(this, "审批流程不能为空！");
                } else {
                    if (!isSubmit) {//防重复判断
                        isSubmit = true;
                        int isUploadValue;
                        // Above Config.fileLimitSize files, getOffLine decides. Otherwise
                        // getIsWifi decides. A result of 1 uploads now, and 2 posts the contract
                        // without images so they can be uploaded offline.
                        if (mSelectView.getResults().size() > Config.fileLimitSize) {//文件数量过多时判断是否为开启离线上传模式
                            isUploadValue = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
                        } else {//接受判断是否为wifi，判断是否上传
                            isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        }
                        if (isUploadValue == 1) {//正常条件
                            //先执行图片上传
                            if (mSelectView.getResults().size() > 0) {
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // The upload is sent even when no files are selected. The body of the
                            // 20840 response is passed unchanged to submitData as the image path
                            // string.
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isUploadValue == 2) {
                            //开启离线上传模式
                            submitData("");
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建数据，将所欲数据进行提交
     */
    private void submitData(String imagePath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        // An input that was never registered is sent as an empty string instead of failing.
        params.put("code", hashEditView.get(100001040) == null ? "" : hashEditView.get(100001040).getText().toString());//合同编号
        params.put("contractname", hashEditView.get(100001041) == null ? "" : hashEditView.get(100001041).getText().toString());//合同名称
        params.put("totalamount", hashEditView.get(100001042) == null ? "" : hashEditView.get(100001042).getText().toString());//合同金额
        params.put("contracttype", contractTypeId + "");//合同类型
        // The party type exists only for the group picker used by types 4 and 5.
        if (typeId == 4 || typeId == 5) {
            params.put("usertype", supplierTypeStr + "");//供应商类型
        }
        params.put("suplierid", supplierId + "");//供应商id
        params.put("workflowid", processId + "");//审批流程id
        params.put("qttype", otherTypeId + "");//合同类别
        // Date rows are built only for type 3, and findViewById can return null for them, hence
        // the null guards.
        if (typeId == 3) {
            int measuredateId = 100001048;
            TextView measuretextView = findViewById(measuredateId);
            params.put("measuredate", measuretextView != null ? measuretextView.getText().toString() : "");//测量时间
            //安装时间
            int startdateId = 100001049;
            TextView starttextView = findViewById(startdateId);
            params.put("setupdate", starttextView != null ? starttextView.getText().toString() : "");//安装时间
            //送货时间
            int dateId = 100001050;
            TextView textView = findViewById(dateId);
            params.put("deliveydate", textView != null ? textView.getText().toString() : "");//送货时间
        }
        params.put("workflowid", processId + "");//工作流id
        params.put("type", typeId + "");
        params.put("memo", inputContact.getText().toString());//合同说明
        // If building the custom-field JSON throws, a toast is shown but the POST still goes out
        // without "customEntityStr".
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
        // In offline mode the path is "", so "imagelist" is left out of the request.
        if (!imagePath.equals("")) {
            params.put("imagelist", imagePath);//图片路径
        }
        // The response returns under 20872 with the new contract's id, addUrl and projectName.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId=" + projectId, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Upload finished, so the contract is posted next with the returned image paths.
        if (code == 20840) {
            submitData(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // An "isChonseFlow" of 0 turns the switch off and hides save-and-submit, which
                // leaves the top "保存" button for plain saving.
                if (data.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                    mContractSaveBtn.setVisibility(View.GONE);
                } else {
                    mOpenMeasureSw.setChecked(true);
                    mContractSaveBtn.setVisibility(View.VISIBLE);
                }
                // The contract-number EditText exists here because initConstruction registers id
                // 100001040 before any request is sent.
                hashEditView.get(100001040).setText(data.getString("code"));//合同编号
                // The custom fields from the same response are loaded into mInfoList and shown
                // through the adapter.
                ContractCustomerData.getBaseData(data, mInfoList);
                mInfoAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;//解开防重复提交的锁
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The broadcast and the EventBus post tell other contract screens to refresh.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isSubmitType == 1) {
                    // For a submit, the images are registered against the new contract first. The
                    // flow submission then uses the id from this response, together with processId
                    // and contractTypeId.
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                    if (isRangePerson == 1) {//判断流程节点是否需要可以进行人员选择
                        setLoadingDiaLog(false);
                        isSubmit = false;//解开防重复提交的锁
                        // The reviewer manager receives the same submitflow URL and request code
                        // 732 that the direct request below uses.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 4).getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + jsonObject.getIntValue("id") + "&flowid=" + processId + "&contracttype=" + contractTypeId + "&projectId=" + projectId, new HashMap<String, String>(), 732);
                    } else {
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + jsonObject.getIntValue("id") + "&flowid=" + processId + "&contracttype=" + contractTypeId + "&projectId=" + projectId, 732, this);
                    }
                } else {
                    // A result of 2 means the images were left for offline upload, so the user is
                    // offered a jump to the upload screen.
                    int uploadType = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                    if (uploadType == 2) {
                        //跳转到离线上传界面
                        DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            // Response to the flow submission, from either the direct request or the reviewer
            // manager path.
            setLoadingDiaLog(false);
            DialogBox.alertFins(this, Utils.jsonIsTrue(result).getString("msg"));
        } else if (code == 355) {//工作流审核是否需要启动
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");//是否需要开启工作流 0-否，1-是
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The default flow id and its "isRangePerson" flag are taken as they are. A later
                // pick in CheckProcessActivity replaces both.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5413) {//合同类别查询
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    // Ids and names are parallel arrays, so the index picked in the dialog maps
                    // straight to the category id.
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
        // Releasing the lock and hiding the loading dialog lets the user retry after any failed
        // request.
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
        // The top "保存" button saves without starting the approval flow.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the image selector. The returned list replaces the current selection.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList();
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
        } else if (requestCode == 1589 && resultCode == 1848) {//选择供应商
            // The picked business name goes into the value text of the supplier row built in
            // initConstruction.
            int textViewId = 100002053; //设置view的Id
            final TextView textView = findViewById(textViewId); //根据id获取view
            textView.setText(data.getStringExtra("name"));
            supplierId = data.getIntExtra("id", 0);
        } else if (requestCode == 10002 && resultCode == 256) {
            supplierTypeStr = data.getStringExtra("type");
            // If "addId" is not numeric, the exception is caught and supplierId keeps its previous
            // value.
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int textViewId = 100002053; //设置view的Id
            final TextView textView = findViewById(textViewId); //根据id获取view
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Eventbus通知选取人员
     *
     * @param copyPeople
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // Fills the custom-field row at position with the picked person. Events with an empty name
        // or id are ignored, and any exception, such as a bad index, ends in a toast.
        try {
            if (copyPeople != null) {
                if (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                    CustomAttrs entity = mInfoList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 创建基础布局内容
     */
    private void initConstruction() {
        // These three ids are the required inputs that checkSubmit validates.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        //合同编号
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (typeId == 3) {//合同类别
            // The category row exists only for type 3. Its value text 100002051 is later set by
            // showSingleChoiceTypeDialog.
            mAddLinear.addView(getChoiceGroup(this, otherContractTypeRela, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
        //合同名称
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //合同金额
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同金额", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //选择供应商
        String businessStr = "商家";
        // Types 4 and 5 label the party row "合同方" instead of "商家". Its click target stays
        // partnerRela either way.
        if (typeId == 4 || typeId == 5) {
            businessStr = "合同方";
        }
        mAddLinear.addView(getChoiceGroup(this, partnerRela, 100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " " + businessStr, "请选择" + businessStr, 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        if (typeId == 3) {
            //测量时间
            mAddLinear.addView(ContractView.getChoiceGroup(this, measureDateRela, 100001048, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 测量时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            //安装时间
            mAddLinear.addView(ContractView.getChoiceGroup(this, setupDateRela, 100001049, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 安装时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            //送货时间
            mAddLinear.addView(ContractView.getChoiceGroup(this, deliveryDateRela, 100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 送货时间", "请选择日期", 0));
        }
    }

    /**
     * 返回选择相关点击布局的布局
     *
     * @return RelativeLayout
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int textId, View draw, String title, String hint, int isXing) {
        // Row layout: a star label (100000048), the title right of it (100000003), the value text
        // right of the title, and an optional icon aligned to the right edge.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A value of 1 shows the star in colour, while other values draw the same star transparent
        // so titles stay aligned across rows.
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value text first shows the hint. Pickers later overwrite it by textId.
        layout.addView(ViewUtils.getTextView(mContext, textId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), contentParams);
        if (draw != null) {
            layout.addView(draw);
            // The params are read after addView, which gives the child RelativeLayout parameters,
            // so the alignment rules can then be added.
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        // The context is cast to OnClickListener, so callers must pass an activity that implements
        // it. Here clicks reach onClick through relaId.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 选取分包合同/劳务合同类型
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择合同类型");
        // Preselects index contractTypeId-1. Example: type 5 gives contractTypeId 2, so "分包合同" is
        // checked.
        builder.setSingleChoiceItems(single_list, contractTypeId - 1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                int textViewId = 100002052; //设置view的Id
                final TextView textView = findViewById(textViewId); //根据id获取view
                textView.setText(single_list[which]);
                dialog.dismiss();
                // Stores the index plus 1, which matches the mapping used in onCreate.
                contractTypeId = which + 1;
            }
        });
        // The positive button is labelled cancel and only closes the dialog.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 选取合同类别
     */
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        // The first row appears checked, but otherTypeId is set only when a row is actually
        // tapped.
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                int textViewId = 100002051; //设置view的Id
                final TextView textView = findViewById(textViewId); //根据id获取view
                textView.setText(single_list[which]);
                dialog.dismiss();
                // Uses the same index into the id array that built the names, so label and id stay
                // paired.
                otherTypeId = id_list[which];
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on shows the process row again when the flow is enabled; the cleared
        // process must then be picked again before submitting.
        if (!isChecked) {//取消选中
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        } else if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // The row index is saved before launching a picker, so a later result or EventBus event
        // updates the right custom field.
        this.position = position;
        try {
            // Opens the editor or picker that matches the field's type and keyId. Errors are only
            // logged.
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
            // Copies typed text from the visible input rows back into mInfoList. Nothing is copied
            // unless every item currently has a laid-out child, for example 5 fields with only 4
            // children copy nothing.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mCustomerInfo.getChildCount() == mInfoList.size()) {
                    if (mInfoList.get(i).isinput == 1) {
                        // Assumes an input row's root is a LinearLayout whose first child holds
                        // R.id.input_edit. A cast or lookup failure ends in the alert below.
                        LinearLayout allview = (LinearLayout) mCustomerInfo.getChildAt(i);
                        View margineview = allview.getChildAt(0);//输入框距离父级容器的layout margin距离
                        EditText name = margineview.findViewById(R.id.input_edit);//输入控件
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
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        //销毁map容器中的控件
        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText val = entry.getValue();
        }
        // Clearing and nulling the map drops this activity's references to the generated
        // EditTexts.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }
}
