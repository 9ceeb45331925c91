/*
 * Loads an existing contract from the server, shows it in an editable form and posts the changes
 * back. onCreate builds the fixed input rows (more when typeId is 3), wires up the
 * custom-attribute list and the photo wall, then requests the details with code 357. onSuccess
 * fills the form through ContractBind and then fetches the approval-flow settings with code 355.
 * Saving runs checkSubmit, which uploads local photos with code 20840; the upload result goes to
 * submitData, which posts the form with code 20872, either directly or through
 * SelectNodeReviewerManager. Picker results in onActivityResult and the dialog callbacks update
 * shared fields such as supplierId, processId, otherTypeId and position before the save.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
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

/*
 * 编辑其他合同
 * */
public class EditOtherContractActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,ContractDefinedAddAdapter.AddCustomerItemClickListener{
    /**
     * Read from the intent and added to every request URL.
     */
    private int projectId;//项目id
    /**
     * Id of the contract being edited, taken from the "id" extra and used in the detail and edit
     * URLs.
     */
    private int id;
    /**
     * Taken from the "type" extra. Value 3 adds the category row and the three date rows; 4 and 5
     * switch the party picker, the flow type codes and the usertype parameter.
     */
    private int typeId;

    /**
     * Keyed by the generated input ids 100001040 to 100001042 and passed to the ContractView
     * helpers as each input row is made. ContractBind, checkSubmit and submitData read the
     * EditTexts back by those ids. onDestroy clears it and sets it to null, so nothing may use it
     * after that.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();//编号

    private  LinearLayout mAddLinear;
    private  TextView momeText;
    /**
     * Ids of the required inputs. checkSubmit looks each one up in hashEditView and treats a
     * missing view the same as empty text.
     */
    private ArrayList<Integer> intId = new ArrayList<>();

    /**
     * Starts at 1 and is overwritten by the detail response. The type dialog stores which + 1, so
     * list items 0, 1 and 2 become 1, 2 and 3.
     */
    private int contractTypeId=1;
    /**
     * Category id chosen from the server-supplied list and sent as qttype. It is loaded from the
     * details only when typeId is 3, otherwise it stays 0.
     */
    private int otherTypeId;

    private String msgStr;
    /**
     * Zero means no party has been picked, and checkSubmit then refuses to save.
     */
    private int supplierId;
    /**
     * Party type from the group picker or from the details; submitData sends it only when typeId
     * is 4 or 5.
     */
    private String supplierTypeStr;
    /**
     * Currently selected approval flow, where 0 means none. Turning the switch off resets it to 0.
     */
    private int processId;
    /**
     * Flow id as loaded from the details. submitData compares processId with it to decide which
     * reviewer flag applies.
     */
    private int processOldId;
    /**
     * Loaded from the details and only passed on to SelectNodeReviewerManager.
     */
    private int myWorkFlowId;
    private TextView checkProcess;
    private RelativeLayout checkProcessRela;
    private Switch mOpenMeasureSw;
    private int workFlowCount;
    /**
     * The isEnable value from the flow-settings response. A value of 1 lets the process row show,
     * both after loading and when the switch is turned back on.
     */
    private int isChonseFlow;
    /**
     * Reviewer flag of the currently chosen flow. It comes from the flow picker, the flow settings
     * or the details, and a value of 1 routes the save through reviewer selection.
     */
    private int isRangePerson;
    /**
     * Reviewer flag that belongs to the flow loaded from the details. It is used when the flow is
     * left unchanged.
     */
    private int isOldRangePerson;

    private EditText inputContact;
    private Button mContractSaveBtn;
    private ImageSelectView720Panorama mSelectView;

    /**
     * Set to 1 by the save-and-submit button and to 0 by the toolbar action. After a successful
     * edit, a value of 1 also sends the submitv1 request.
     */
    private int isSubmitType;
    /**
     * Blocks a second save while one is running. It is set when the upload starts and cleared on
     * any failure, after the edit response, and before handing over to reviewer selection.
     */
    private boolean isSubmit;
    private RecyclerViewRelease mCustomerInfo;
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * Images already on the server: the detail response fills it, and the camera click refills it
     * from the current results. onActivityResult puts these images ahead of the newly picked
     * files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is paired with unregister in onDestroy. onEventMainThread needs it to
        // receive the CopyPeople person picks.
        EventBus.getDefault().register(this);

		mAddLinear=(LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        /*-----------------------上部件视图------------------------------*/
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        momeText.setText("合同说明");
        setTitleContent("编辑" + getIntent().getStringExtra("title"));
        // Must run after typeId is read, because the rows it adds depend on it. It must also run
        // before the detail request, because ContractBind writes into those rows.
        initConstruction();

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter shares mInfoList. ContractCustomerData.getBaseData fills that list later,
        // and notifyDataSetChanged then refreshes the view.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        inputContact = (EditText) findViewById(R.id.input_contact);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setText("保存并提交");
        mContractSaveBtn.setOnClickListener(this);
        // Because the button is hidden, a save normally comes from the toolbar action through
        // onIntentClick with isSubmitType 0.
        mContractSaveBtn.setVisibility(View.GONE);
        /**************照片墙代码**************/
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();//清除边距
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {//点击回调
            @Override
            public void click() {
                // Splits the current results. Server URLs (mIncluteDomainUrl true) are counted and
                // kept in gallPics; local paths go to the picker as its initial selection.
                int pathNum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();//加入不是服务器地址的文件
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent intent = new Intent(EditOtherContractActivity.this, ImagesSelectorActivity.class);
                // Gives the picker only the slots left over. For example, if the limit were 9 and
                // 4 server images are kept, the picker allows 5. If the server images already
                // reach the limit, sum equals pathNum and the picker allows 0.
                int sum = pathNum >= Config.fileMaxSize ? pathNum : Config.fileMaxSize;
                intent.putExtra("selector_max_image_number", sum - pathNum);
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示调用相机拍照
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The chosen files come back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        setLoadingDiaLog(true);
        // The response arrives in onSuccess under 357, which binds the form and then chains the
        // flow-settings request.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&version=1", 357, this);
    }


    /*点击事件...*/
    @Override
    public void onClick(View v) {
        // Compares against the @IdRes fields given to the rows built in initConstruction. The
        // category row and the date rows exist only when typeId is 3.
        if (v.getId() == contractCategoryChoiceId) {//合同类别
            setLoadingDiaLog(true);
            // The response arrives under 5413 and becomes the category dialog.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId=" + projectId, 5413, this);
        } else if (v.getId() == contractTypeSelectId) {//合同类型
            // The order of this array defines contractTypeId, which is the list index plus 1.
            showSingleChoiceDialog(new String[]{"劳务合同", "分包合同","其它合同"});
        } else if (v.getId() == businessChoiceId) {//选择商家
            // For typeId 4 or 5 the party comes from PickGroupActivity (request 10002, result
            // 256). For other types it comes from ChoiseBusinessActivity (request 1589, result
            // 1848).
            if (typeId == 4 || typeId == 5) {
                startActivityForResult(new Intent(EditOtherContractActivity.this, PickGroupActivity.class).putExtra("projectId", projectId).putExtra("isCopy", 4), 10002);
            } else {
                Intent intent = new Intent(this, ChoiseBusinessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 1589);
            }
        } else if (v.getId() == measureDateChoiceId) {//测量时间
            // The id passed is the same text view id that submitData later reads as measuredate.
            ContractView.showDataTimeDialog(this, 100001048, 0, 0);
        } else if (v.getId() == setupDateChoiceId) {//安装时间
            ContractView.showDataTimeDialog(this, 100001049, 0, 0);
        } else if (v.getId() == deliveryDateChoiceId) {//送货时间
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.check_process_rela) {//审批流程
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // Flow type code for the picker is 30 for typeId 4, 31 for 5 and 7 otherwise. The
            // flow-settings request in onSuccess uses 33, 34 and 7.
            if (typeId == 4) {
                intent.putExtra("type", 30);
            } else if (typeId == 5) {
                intent.putExtra("type", 31);
            } else {
                intent.putExtra("type", 7);
            }
            // The chosen flow comes back under request 296 with result code 293.
            startActivityForResult(intent, 296);
        }else if (v.getId() == R.id.contractsave_btn) {//保存提交
            isSubmitType = 1;
            checkSubmit();
        }
    }

    /***
     * *是否合法检测
     */
    private void checkSubmit() {
        // Becomes true as soon as any required value is missing.
        boolean isTrue = false;
        int number = intId.size();
        for (int i = 0; i < number; i++) {//遍历必填数据
            // An id with no registered EditText yields an empty string, so it also blocks the
            // save.
            String result = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (result.equals("")) {
                isTrue = true;
                break;
            }
        }
        // A party is required even though it is not in intId.
        if (supplierId==0){
            isTrue=true;
        }
        if (isTrue) {
            ToastUtils.showShortToast(EditOtherContractActivity.this, "必填项不能为空！");
        } else {
            // A process is required only while its row is visible. The switch and the flow
            // settings control that visibility.
            if (checkProcessRela.getVisibility() == View.VISIBLE && processId == 0) {
                ToastUtils.showShortToast(EditOtherContractActivity.this, "审批流程不能为空！");
            } else {
                if (!isSubmit){
                    isSubmit=true;
                    // Only local paths are uploaded. Images already on the server are re-sent by
                    // submitData as host-stripped paths.
                    ArrayList<String> filePath = new ArrayList<String>();//加入不是服务器地址的文件
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            String paths = mSelectView.getResults().get(i);
                            filePath.add(paths);
                        }
                    }
                    if (filePath.size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload runs even with an empty list, because its onSuccess under 20840
                    // is what calls submitData. Skipping the upload would also skip the post.
                    _Volley().volleyUpload(filePath, 20840, this);
                }
            }
        }
    }


    /*数据提交...*/
    private void submitData(String imagePath) {
        // Switches the loading text once there are any images, whether new or already on the
        // server.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        // Missing input views give empty strings rather than failing.
        params.put("code", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");//合同编号
        params.put("contractname", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");//合同名称
        params.put("totalamount", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");//合同金额

        params.put("contracttype", contractTypeId + "");//合同类型
        // usertype is sent only for the party types chosen through PickGroupActivity.
        if (typeId == 4 || typeId == 5) {
            params.put("usertype", supplierTypeStr + "");//商家类型
        }
        params.put("suplierid", supplierId + "");//商家id
        params.put("workflowid", processId + "");//审批流程
        params.put("qttype", otherTypeId + "");//合同类别

        // The date rows exist only for typeId 3. The null checks still give an empty string if a
        // view is not found.
        if (typeId == 3) {
            TextView measuretextView = (TextView) findViewById(100001048);
            params.put("measuredate", measuretextView != null ? measuretextView.getText().toString() : "");//测量时间

            TextView starttextView = (TextView) findViewById(100001049);
            params.put("setupdate", starttextView != null ? starttextView.getText().toString() : "");//安装时间

            TextView textView = (TextView) findViewById(100001050);
            params.put("deliveydate", textView != null ? textView.getText().toString() : "");//送货时间
        }
        params.put("type", typeId + "");//合同类型

        params.put("memo", inputContact.getText().toString());

        if (!imagePath.equals("")) {//是否含有图片列表
            params.put("imagelist", imagePath);
        }

        // Serializes the custom attributes. If this throws, a toast is shown, customEntityStr is
        // left out and the post still goes ahead.
        try {//自定义数据
            String defineStr = ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            if (TextUtils.isEmpty(defineStr)) {
                defineStr = "";
            }
            params.put("customEntityStr", defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(EditOtherContractActivity.this, "数据获取失败");
            e.printStackTrace();
        }

        //新增图片url  将域名去掉
        String path = "";
        // Server URLs have the host removed and are joined with commas. For example, host +
        // "/a.jpg" and host + "/b.jpg" become "/a.jpg,/b.jpg".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                //现仅支持处理 域名形式开头的地址转id串
                if (path.equals("")) {//拼接字符串，获取id集合
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        //如果编辑文件有新增
        if (imagePath.equals("")) {
            params.put("imagelist", path);
        } else {
            params.put("imagelist", path + "," + imagePath);
        }


        // Decides whether node reviewers must be chosen. An unchanged flow uses isOldRangePerson
        // from the details, and a changed flow uses isRangePerson. For example, if processOldId is
        // 12 and the user picked 15 with isRangePerson 1, isTurn becomes true.
        boolean isTurn=false;
        if (processId==processOldId){
            if (isOldRangePerson==1){
                isTurn=true;
            }
        }else {
            if (isRangePerson==1){
                isTurn=true;
            }
        }
        if (isTurn){
            // The loading dialog and isSubmit are reset before the manager takes over. The manager
            // is given the same edit URL, params and request code 20872 as the direct post.
            setLoadingDiaLog(false);
            isSubmit=false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 4).getView("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, params, 20872);
        }else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId + "&id=" + id, 20872, params, this);
        }

    }

    @Override
    public void onSuccess(String result, int RequestCode) {
        // The upload response string is passed straight on as imagePath.
        if (RequestCode == 20840) {//提交
            submitData(result);
        } else if (RequestCode == 357) {//详情
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                // Changing the switch here can fire onCheckedChanged. ContractBind runs
                // afterwards, so the processId and isRangePerson it sets win over anything that
                // callback cleared.
                if (jsondata.getIntValue("isChonseFlow")==0){
                    mOpenMeasureSw.setChecked(false);
                }else {
                    mOpenMeasureSw.setChecked(true);
                }
                // Parses the whole response again rather than reusing jsondata.
                ContractBind(result);

                // 绑定自定义数据
                ContractCustomerData.getBaseData(jsondata, mInfoList);
                mInfoAdapter.notifyDataSetChanged();

                // Each row's path is turned into a full URL and added to gallPics, which then
                // becomes the photo wall's results.
                JSONArray imgpaths = JSON.parseArray(jsondata.getString("rows"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(com.mobile.cloudcubic.utils.Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                // Requested after ContractBind, so processId is already set and the 355 handler
                // will not replace it. The type code is 33 for typeId 4, 34 for 5 and 7 otherwise.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + (typeId == 4 ? 33 : (typeId == 5 ? 34 : 7)) + "&projectid=" + projectId, 355, this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (RequestCode == 20872) {//提交
            setLoadingDiaLog(false);
            // Cleared on every edit response so a failed save can be retried.
            isSubmit=false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);//刷新其它页面
                EventBus.getDefault().post("ContractManagement");
                // Only the save-and-submit path sends this. It uses the id returned by the edit, a
                // fixed type=3 and request code 732.
                if (isSubmitType == 1) {//提交审批
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + jsonObject.getIntValue("id") + "&type=3&actiontype=" + 1, 732, EditOtherContractActivity.this);
                }
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_other"}, true);//刷新其它页面
                DialogBox.alertFins(this,jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (RequestCode == 355) {//流程
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");

                // The row is shown only when isEnable is 1. onCheckedChanged uses the same flag
                // when the switch is turned on.
                if (isChonseFlow==1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                // Takes the server default only when no flow is set yet, so a flow loaded from the
                // details is kept.
                if (processId == 0) {//初始化流程
                    processId = data.getIntValue("workFlowId");
                    isRangePerson = data.getIntValue("isRangePerson");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if (RequestCode == 5413) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows!=null){
                    // The two arrays are kept index-aligned so the dialog can map a picked name
                    // back to its id. For rows {id 7, "A"} and {id 9, "B"}, picking the second
                    // sets otherTypeId to 9.
                    Integer[] id_list = new Integer[rows.size()];
                    String[] name_list = new String[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        id_list[i] = jsonObj.getIntValue("id");
                        name_list[i] = jsonObj.getString("name");
                    }
                    showSingleChoiceTypeDialog(name_list,id_list);
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int RequestCode) {
        // Every failed request clears the submit guard and the loading dialog so the user can try
        // again.
        isSubmit=false;
        setLoadingDiaLog(false);
        if (RequestCode == 20840) {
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
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        isSubmitType = 0;
        checkSubmit();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result list starts with gallPics (the server images kept at click time) and is
        // followed by the picker's results.
        if (requestCode == 732) {//照片
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        }else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                final Iterator it = selectedFiles.iterator();
                ArrayList<String> mResults=new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo fileInfo = (FileInfo) it.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add( AboutUsActivity.getPath(this, filePath));
                    }else {
                        mResults.add( filePath.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }else if (requestCode == 1589) {//商家选择
            // Writes the name into the party row's value view 100002053, built in
            // initConstruction, and stores the chosen id.
            if (resultCode == 1848) {
                TextView textView = (TextView) findViewById(100002053);
                textView.setText(data.getStringExtra("name"));
                supplierId = data.getIntExtra("id", 0);
            }
        }else if (requestCode == 10002) {//商家选择
            if (resultCode == 256) {
                supplierTypeStr=data.getStringExtra("type");
                try {
                    // addId arrives as a string. If it is not numeric, supplierId keeps its
                    // previous value.
                    supplierId = Integer.parseInt(data.getStringExtra("addId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                TextView textView = (TextView) findViewById(100002053);
                textView.setText(data.getStringExtra("addName"));
            }
        }else if (requestCode == 296) {//流程选择
            if (resultCode == 293) {
                // A newly picked flow brings its own isRangePerson. submitData uses that flag
                // whenever processId differs from processOldId.
                processId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        }
    }


    /**************用户选取广播**************/
    public void onEventMainThread(CopyPeople copyPeople) {
        // position is set by the last list callback. The picked person's id string and name are
        // written into that item.
        try {
            // Both a name and an id are required; otherwise the pick is ignored.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = copyPeople.stringId;
                entity.inputStr = copyPeople.name;
                mInfoList.set(position, entity);

                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(EditOtherContractActivity.this, "选取人员失败");
        }
    }


    /*条件控件Id*/
    @IdRes
    int contractCategoryChoiceId = 100001051;//合同类别

    /**
     * These ids belong to the clickable rows so onClick can tell them apart. The value text views
     * inside the rows use separate ids (100002051, 100002053 and 100001048 to 100001050).
     */
    @IdRes
    int contractTypeSelectId = 100001055;//合同类型
    @IdRes
    int businessChoiceId = 100001056;//选择商家
    @IdRes
    int measureDateChoiceId = 100001057;//测量时间
    @IdRes
    int setupDateChoiceId = 100001058;//安装时间
    @IdRes
    int deliveryDateChoiceId = 100001059;//送货时间

    /**
     * Custom attribute items shared with mInfoAdapter. ContractCustomerData fills this list from
     * the details and serializes it on save.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * Builds the fixed rows in display order. typeId 3 inserts the category row after the code and
     * adds three date rows at the end, while 4 and 5 change the party label. The input ids must
     * match intId and the keys read by ContractBind and submitData.
     */
    private void initConstruction() {
         /*-----------------------本部件视图------------------------------*/
        intId.add(100001040);//合同编号
        intId.add(100001041);//合同名称
        intId.add(100001042);//合同金额

        mAddLinear.addView(ContractView.getSingleInputGroupDist(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        if (typeId == 3) {
            // Uses the local getChoiceGroup. Its value view 100002051 is what ContractBind and the
            // category dialog write into.
            mAddLinear.addView(getChoiceGroup(this, contractCategoryChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }

        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同金额", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        String businessStr ="商家";
        if (typeId == 4 || typeId == 5) {
            businessStr = "合同方";
        }
        mAddLinear.addView(getChoiceGroup(this, businessChoiceId, 100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " " + businessStr, "请选择" + businessStr, 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        if (typeId == 3) {
            // Each date row's text id matches the one passed to showDataTimeDialog in onClick and
            // the one read in submitData.
            mAddLinear.addView(ContractView.getChoiceGroup(this, measureDateChoiceId,100001048, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 测量时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

            mAddLinear.addView(ContractView.getChoiceGroup(this, setupDateChoiceId,100001049, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 安装时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

            mAddLinear.addView(ContractView.getChoiceGroup(this, deliveryDateChoiceId,100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 送货时间", "请选择日期", 0));
        }
    }



    /*合同详情绑定...*/
    private void ContractBind(String json) {
        // Must run after initConstruction, because it writes into the hashEditView entries and
        // looks up row views by id. It reads the category and dates only when typeId is 3,
        // matching the rows built for that type.
        JSONObject jsondata = JSON.parseObject(JSON.parseObject(json).getString("data"));

        hashEditView.get(100001040).setText(jsondata.getString("clientContractCode"));//编号
        hashEditView.get(100001041).setText(jsondata.getString("contractName"));//合同名称
        hashEditView.get(100001042).setText(jsondata.getString("totalAmount"));//合同金额


        contractTypeId=jsondata.getIntValue("contractType");//合同类型
        supplierId = jsondata.getIntValue("supplierId");//供应商id
        supplierTypeStr=jsondata.getString("usertype");//供应商类型

        if (typeId == 3) {
            TextView textView = (TextView) findViewById(100002051);
            textView.setText(jsondata.getString("qtTypeName"));
            otherTypeId = jsondata.getIntValue("qtType");//合同类别
        }

        TextView supplierNameTv = (TextView) findViewById(100002053);
        supplierNameTv.setText(jsondata.getString("supplierName"));

        if (typeId == 3) {
            TextView startTimeTv = (TextView) findViewById(100001048);//测量时间
            startTimeTv.setText(jsondata.getString("measureDate"));

            TextView endTimeTv = (TextView) findViewById(100001049);//安装时间
            endTimeTv.setText(jsondata.getString("setupDate"));

            TextView dateTv = (TextView) findViewById(100001050);//送货时间
            dateTv.setText(jsondata.getString("deliveyDate"));
        }
        inputContact.setText(jsondata.getString("memo"));

        // processId and processOldId start equal, so a save without a new flow pick uses
        // isOldRangePerson.
        processId=jsondata.getIntValue("workFlow");
        processOldId=jsondata.getIntValue("workFlow");
        myWorkFlowId=jsondata.getIntValue("myWorkFlowId");

        isOldRangePerson=jsondata.getIntValue("isRangePerson");
        isRangePerson=jsondata.getIntValue("isRangePerson");
        checkProcess.setText(jsondata.getString("nodeName"));
    }


    /**
     * Builds one choice row: a star label (id 100000048), a title to its right, a value text with
     * TextId and an optional arrow aligned to the right. The star is coloured when isXing is 1 and
     * transparent otherwise, so titles stay aligned in both cases. The row gets relaId and the
     * activity as its click listener, so mContext must implement View.OnClickListener.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isXing) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

        //新建*
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint), contentParams);
        //是否右箭头
        if (draw != null) {
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }


    /*单选对话框...*/

    private void showSingleChoiceDialog(final String[] single_list) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择合同类型");
        // Preselects the current type, so contractTypeId 2 highlights the second item. Picking an
        // item stores which + 1.
        builder.setSingleChoiceItems(single_list, contractTypeId - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView textView = (TextView) findViewById(100002052);
                textView.setText(single_list[which]);
                dialog.dismiss();
                contractTypeId = which + 1;
            }
        });
        // The positive button only dismisses, leaving the current type unchanged.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    /*单选对话框...*/
    private void showSingleChoiceTypeDialog(final String[] single_list,final Integer[] id_list) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择类别");
        // Always preselects the first item. otherTypeId changes only when the user taps a name.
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off clears the process and hides its row, so checkSubmit then skips
        // the process check. Turning it on shows the row again when the flow is enabled, so a
        // process must then be picked again.
        if (!isChecked) {
            processId=0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        } else if (isChonseFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Index of the list item touched last. onEventMainThread writes the picked person into this
     * item.
     */
    private int position;


    /**
     * Records position before opening the type-specific picker so the later result lands on the
     * right item. Exceptions are only logged.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter, position, EditOtherContractActivity.this);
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

    /**
     * Copies the text of every input item back into mInfoList, but only when the item count equals
     * the number of child views. For example, with 5 items and 4 visible children nothing is
     * copied. Each child is expected to be a LinearLayout whose first child holds R.id.input_edit.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        this.position = position;

        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {//数据量一致
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout aim = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout inputLin = (LinearLayout) aim.getChildAt(0);
                        EditText input = (EditText) inputLin.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = input.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditOtherContractActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }


    /**
     * Unregistering is paired with the register in onCreate. Clearing hashEditView drops the
     * EditText references this activity kept.
     */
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
    }
}
