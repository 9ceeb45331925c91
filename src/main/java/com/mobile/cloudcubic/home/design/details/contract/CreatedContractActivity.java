/*
 * Collects the fields of a new contract, either construction-style (type 1 or 6) or design-style
 * (any other type), validates them and posts them to the contract endpoint. initConstruction or
 * initDesign builds the input rows at run time, each with a fixed numeric view ID, and registers
 * every edit box in hashEditView, so later code reads values by ID rather than through fields. Two
 * GETs made in onCreate fill in the contract code, area and custom-attribute list (357) and the
 * approval-flow settings (355). Submitting runs checkSubmit, then an optional image upload
 * (20840), then submitData, and the server reply (20872) decides which dialog comes next. For type
 * 1, start date, duration and end date are kept consistent through a "WorkReceiver" broadcast that
 * either computes locally or asks the server (5682).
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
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
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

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
 *合同创建（施工合同/设计合同）
 */
public class CreatedContractActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {

    /**
     * Image grid whose result list of file paths is uploaded before the contract is posted; its
     * size also picks the upload decision in checkSubmit.
     */
    private ImageSelectView720Panorama mSelectView;
    private Button mContractSaveBtn;
    /**
     * Free-text box sent as "memo"; its label is set in onCreate to supplementary clauses for
     * construction types and to a design note otherwise.
     */
    private EditText inputContact;

    /**
     * Adapter over mInfoList; ContractCustomerData fills, validates and serialises the same list,
     * so the adapter must be notified after each of those writes.
     */
    private ContractDefinedAddAdapter mInfoAdapter;
    /**
     * Recycler for the custom attribute rows; onInputContent reads its laid-out children back into
     * mInfoList by index.
     */
    private RecyclerViewRelease mCustomerInfo;
    //联系人适配器数据
    private List<CustomAttrs> mInfoList;

    /**
     * Shows the chosen approval flow name, set from response 355 or from CheckProcessActivity's
     * result.
     */
    private TextView checkProcess;//审批流程
    /**
     * When this row is visible, checkSubmit refuses to submit while processId is 0; hiding it
     * drops that requirement.
     */
    private RelativeLayout checkProcessRela;
    /**
     * Switched from response 357's isChonseFlow; turning it off clears processId and isRangePerson
     * through onCheckedChanged.
     */
    private Switch mOpenMeasureSw;
    private TextView momeText;

    //选择审批流程要素
    private int processId;
    private int workFlowCount;
    /**
     * Copy of "isEnable" from response 355; turning the switch on shows the flow row only when
     * this is 1.
     */
    private int isChonseFlow;
    /**
     * When 1, submitData hands the request to SelectNodeReviewerManager instead of posting
     * directly.
     */
    private int isRangePerson;
    private String msgStr;

    /**
     * Read from the launching intent, default 0; type 1 is construction, 6 auxiliary construction,
     * anything else design. otherTypeId stays 0 until the category dialog sets it, and type 6
     * cannot submit while it is 0.
     */
    private int projectId,type,isHidePayPlanBtn, otherTypeId;
    /**
     * Container that receives the dynamically built field rows and divider lines.
     */
    private LinearLayout mAddLinear;

    /**
     * Guard against a second submit while one is in flight; cleared on the 20872 reply, on any
     * failure, and before handing off to SelectNodeReviewerManager.
     */
    private boolean isSubmit;
    /**
     * Index of the custom-attribute row last touched; onEventMainThread writes the picked person
     * into this row.
     */
    private int position;

    //编辑框ID储存集合
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();

    /**
     * Listens for "WorkReceiver" to recompute the planned dates; unregistered in onDestroy.
     */
    private ContractBroadcastReceiver receiver;
    //是否启用节假日计算
    private Switch mOpenHolidaysSw;
    /**
     * 1 means planned dates are computed by the server with holidays taken into account, 0 means
     * simple calendar arithmetic in the receiver.
     */
    private int isCalculatingHolidays;
    /**
     * Creates mInfoList before onCreate so the adapter built there receives a non-null list that
     * later writes can share.
     */
    public CreatedContractActivity() {
        this.mInfoList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below calls findViewById, so the layout must already be in place once the
        // superclass has finished.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is what lets onEventMainThread receive CopyPeople events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        mAddLinear=(LinearLayout) findViewById(R.id.add_linear);
        momeText=(TextView) findViewById(R.id.mome_text);
        // Intent extras all default to 0 when absent, so a missing type leads into the design
        // branch.
        projectId=getIntent().getIntExtra("projectId",0);
        type=getIntent().getIntExtra("type",0);
        isHidePayPlanBtn=getIntent().getIntExtra("isHidePayPlanBtn",0);
        setOperationContent("保存");
        if(hashEditView==null) {
            hashEditView = new HashMap<Integer, EditText>();
        }
        mOpenMeasureSw=(Switch) findViewById(R.id.createcontract_sw);
        // The activity itself handles this switch in onCheckedChanged, which controls the
        // approval-flow row.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mOpenHolidaysSw=(Switch) findViewById(R.id.calculating_holidays_sw);
        // Changing the holiday mode sends "WorkReceiver" again, so the dates already entered are
        // recomputed under the new rule.
        mOpenHolidaysSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isCalculatingHolidays=1;
                }else{
                    isCalculatingHolidays=0;
                }
                BRConstants.sendBroadcastActivity(CreatedContractActivity.this, new String[]{"WorkReceiver"});
            }
        });
        //广播接收
        IntentFilter filter = new IntentFilter("WorkReceiver");
        receiver = new ContractBroadcastReceiver();
        // Registered through BRConstants; the receiver acts only when type is 1.
        BRConstants.registerReceiver(this, receiver, filter);
        //联系人信息加载
        mCustomerInfo=(RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // Nested scrolling is turned off so the list does not scroll on its own inside the page.
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter=new ContractDefinedAddAdapter(this,mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        //施工合同
        if(type == 1||type==6){
            momeText.setText("合同补充条款");
            if (type == 1) {
                setTitleContent("创建施工合同");
            }else{
                setTitleContent("创建辅助施工合同");
            }
            FrameLayout layout=(FrameLayout)findViewById(R.id.open_calculating_holidays_fl);
            // The holiday switch is shown only for construction types, because only their rows
            // carry planned dates.
            layout.setVisibility(View.VISIBLE);
            // The rows must exist before the 357 reply arrives, because that reply writes into
            // edit 100001040 and view 100001047.
            initConstruction();
            setLoadingDiaLog(true);//合同编码
            // Request 357 returns the suggested contract code, the house area, the flow switch
            // state and the base custom-attribute data.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getcccodev2&projectid=" + projectId + "&type="+type, 357, this);
            // Request 355 loads the approval-flow settings with flow type 5 for construction;
            // onClick passes the same type 5 to CheckProcessActivity.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=5&projectid="+ projectId,355,this);
        }else{//设计合同
            momeText.setText("设计说明");
            if (type == 2) {
                setTitleContent("创建设计合同");
            }else{
                setTitleContent("创建辅助设计合同");
            }
            initDesign();
            setLoadingDiaLog(true);//合同编码
            // Same 357 request against the design-code action; its reply sets no area because the
            // design rows have no area view.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getdccodev2&projectid="+projectId+"&type="+type,357,this);
            // Flow type 6 marks design contracts here and in onClick.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=6&projectid="+ projectId,355,this);
        }
        inputContact=(EditText) findViewById(R.id.input_contact);
        mContractSaveBtn=(Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // Pack type 13 never shows the save button; the 357 reply applies the same rules again
        // when it sets visibility.
        if (ProjectDisUtils.getAppPackType()==13){
            mContractSaveBtn.setVisibility(View.GONE);
        }
        // For construction contracts the caller can hide the save button, which is the path that
        // leads on to the receivables plan.
        if(type==1&&isHidePayPlanBtn==1){
            mContractSaveBtn.setVisibility(View.GONE);
        }
        mSelectView=(ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid holds at most Config.fileMaxSize images; the selector below uses the same cap.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");

        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector with the current picks preselected;
                // onActivityResult under REQUEST_IMAGE replaces the whole list with what it
                // returns.
                Intent intent = new Intent(CreatedContractActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // Minimum image size passed to the selector as the "selector_min_image_size"
                // extra.
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, REQUEST_IMAGE);
            }

            @Override
            public void clickPanorama() {

            }
        });
    }

    /**
     * Dispatches by view ID: the three row IDs come from the choice rows built in initConstruction
     * and initDesign, and the others are layout views.
     */
    @Override
    public void onClick(View v) {
        // The category row exists only for type 6; request 5413 fetches the categories and its
        // reply opens the choice dialog.
        if (v.getId()==qtTypeRowId){
            setLoadingDiaLog(true);//其他合同类别
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId="+ projectId+"&type="+type,5413,this);
        }else if (v.getId()==startDateRowId){
            // Prefixing "0" lets an empty duration parse as 0; for example "" becomes "0", which
            // is 0, and "30" becomes "030", which is 30. The edit accepts digits only, which keeps
            // this parse from failing on letters.
            int dayNum= Integer.parseInt(hashEditView.get(100001045)!=null?("0"+hashEditView.get(100001045).getText().toString()):"0");
            // Opens the date picker for the planned start view (100001049) and passes the duration
            // and the end-date view ID (100001046).
            ContractView.showDataTimeDialog(this,100001049,dayNum,100001046);
        }else if (v.getId()==signDateRowId){
            // Sign date is picked on its own, with no duration and no linked end view.
            ContractView.showDataTimeDialog(this,100001050,0,0);
        }else if (v.getId()==R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            if(type==1||type==6){
                // Construction types ask for flow type 5 and design types for 6, matching request
                // 355; the result comes back as request 296 with result code 293.
                intent.putExtra("type",5);
            }else{
                intent.putExtra("type",6);
            }
            startActivityForResult(intent, 296);
        }else if (v.getId()==R.id.contractsave_btn){
            // isSubmitType 1 marks the bottom save button; after a successful post the 20872 reply
            // then offers the receivables-plan screen.
            isSubmitType=1;
            checkSubmit();
        }
    }

    /**
     * Validates in a fixed order: required edits, sign date, the type 6 category, the custom
     * attributes, then the approval flow. Only after all of these pass does it decide whether to
     * upload images first (result 1) or post at once (result 2); any other upload decision starts
     * no request.
     */
    private void checkSubmit() {
        boolean isNull=false;
        // intId holds the IDs that initConstruction or initDesign actually added, so rows left out
        // for pack type 13 are never checked.
        for(int i=0;i<intId.size();i++){
            String result = "";
            // An ID whose edit is not in hashEditView counts as empty.
            if (hashEditView.get(intId.get(i))!=null) {
                result=hashEditView.get(intId.get(i)).getText().toString();
            }
            if(result.equals("")){
                if(type==1||type==6) {
                    // For construction types, duration (100001045), design fee (100001042) and
                    // contract scope (100001048) may be left blank; any other empty ID stops
                    // validation.
                    if (intId.get(i) == 100001045) {

                    } else if (intId.get(i) == 100001042) {

                    } else if (intId.get(i) == 100001048) {

                    } else {
                        isNull = true;
                        break;
                    }
                }else{
                    // For design types only 100001045, the unit-price row there, may be blank.
                    if (intId.get(i) != 100001045) {
                        isNull = true;
                        break;
                    }
                }
            }
        }
        //合同签单日期
        TextView textView=(TextView) findViewById(100001050);
        // The sign-date view 100001050 exists in both layouts and is required in both; an empty or
        // missing view fails validation.
        String result="";
        if (textView!=null) {
            result=textView.getText().toString();
        }
        if (result.equals("")) {
            isNull = true;
        }
        if (type==6){
            // otherTypeId is set only by choosing in the category dialog, so type 6 cannot be
            // saved without making a choice.
            if (otherTypeId==0){
                isNull = true;
            }
        }
        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        }else{
            // The custom-attribute check runs only after the fixed fields pass, and the flow check
            // runs only after it succeeds.
            if (ContractCustomerData._submit(this,mCustomerInfo,mInfoList)){
                // A flow is demanded only while its row is visible; switching the flow off hides
                // the row and resets processId to 0.
                if(checkProcessRela.getVisibility() == View.VISIBLE && processId==0){
                    ToastUtils.showShortToast(this, "审批流程不能为空！");
                }else {
                    // isSubmit is set before any request, so repeated taps during the upload or
                    // the post start nothing new.
                    if(!isSubmit){
                        isSubmit=true;
                        int isUploadValue;
                        // More than Config.fileLimitSize images goes through getOffLine, fewer
                        // through getIsWifi; both return the code that is checked below.
                        if(mSelectView.getResults().size() > Config.fileLimitSize){
                            isUploadValue = UploadPicsUtils.getOffLine(this,mSelectView.getResults().size());
                        }else {
                            isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        }
                        if (isUploadValue==1){
                            if(mSelectView.getResults().size()>0){
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // Upload request 20840; onSuccess passes its raw response string to
                            // submitData as the image list.
                            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                        }else if(isUploadValue==2){
                            submitData("");
                        }
                    }
                }
            }
        }
    }

    private int isSubmitType;
    /**
     * Builds the form sent to the "addv2" action. Values are read from hashEditView by ID, and a
     * missing row becomes an empty string. The same ID can stand for different fields by type:
     * 100001045 goes out as "planday" for construction types and as "price" for design types.
     */
    private void submitData(String imagePath) {
        // The text is updated only when images were picked, because only then was "uploading
        // images" shown.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("code",hashEditView.get(100001040)!=null?hashEditView.get(100001040).getText().toString():"");
        params.put("totalamount",hashEditView.get(100001041)!=null?hashEditView.get(100001041).getText().toString():"");
        if (type==6){
            // The category ID is sent only for auxiliary construction contracts, where checkSubmit
            // has already required it to be nonzero.
            params.put("qttype",""+otherTypeId);
        }
        if(type==1||type==6) {
            params.put("designcost",hashEditView.get(100001042)!=null?hashEditView.get(100001042).getText().toString():"");
            params.put("servicingdate",hashEditView.get(100001044)!=null?hashEditView.get(100001044).getText().toString():"");
            params.put("planday",hashEditView.get(100001045)!=null?hashEditView.get(100001045).getText().toString():"");
            // Start and end dates sit in plain TextViews found by view ID, not in hashEditView.
            TextView starttextView=(TextView) findViewById(100001049);
            params.put("durationstart",starttextView!=null?starttextView.getText().toString():"");
            TextView textView=(TextView) findViewById(100001046);
            String ss=textView!=null?textView.getText().toString():"";
            // "---- -- --" is the placeholder the end-date row shows before a date is computed, so
            // it is sent as empty.
            if (ss.equals("---- -- --")) {
                params.put("durationEnd","");
            }else{
                params.put("durationEnd",ss);
            }
            params.put("contractscope",hashEditView.get(100001048)!=null?hashEditView.get(100001048).getText().toString():"");
        }else{
            params.put("price",hashEditView.get(100001045)!=null?hashEditView.get(100001045).getText().toString():"");
        }
        params.put("firstprice",hashEditView.get(100001043)!=null?hashEditView.get(100001043).getText().toString():"");
        TextView textView=(TextView) findViewById(100001050);
        params.put("billdate",textView!=null?textView.getText().toString():"");
        params.put("memo",inputContact.getText().toString());
        params.put("type",type+"");//1为施工合同，6为辅助施工合同，其余为设计合同

        // processId is 0 when no flow is chosen or the flow switch is off.
        params.put("workflowid",processId+"");
        params.put("v","1");
        // If building the custom-attribute JSON throws, a toast is shown and the form is still
        // sent without "customEntityStr".
        try {
            String defineStr=ContractCustomerData.getDefineCustomerArray(mInfoList).toString();
            if(TextUtils.isEmpty(defineStr)) {
                defineStr="";
            }
            params.put("customEntityStr",defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
        }
        // The image list is added only when the upload returned a non-empty string, so the direct
        // no-upload path sends no "imagelist".
        if(!imagePath.equals("")) {
            params.put("imagelist", imagePath);
        }
        // The reviewer manager receives the same URL, params and request code 20872. The loading
        // dialog and isSubmit are reset here because the post does not happen at this point.
        if(isRangePerson==1){
            setLoadingDiaLog(false);
            isSubmit=false;
            SelectNodeReviewerManager.getInstance().
                    SelectNodeReviewerInit(CreatedContractActivity.this,getLoadingDialog(),projectId,processId,4).
                    getView("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId="+ projectId,params,20872);
        }else{
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addv2&projectId="+ projectId,20872,params,this);
        }
    }

    /**
     * Dispatches by request code: 20840 upload, 357 base data, 20872 submit, 355 flow settings,
     * 5413 contract categories, 5682 server-computed dates.
     */
    @Override
    public void onSuccess(String result,int code){
        if(code==20840){
            // The upload reply becomes the "imagelist" value of the post.
            submitData(result);
        }else if(code==357){
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                JSONObject data=JSON.parseObject(jsonObject.getString("data"));
                // When the reply says no flow is chosen, the save button follows the same
                // pack-type and isHidePayPlanBtn rules as onCreate. Otherwise the flow switch is
                // turned on and the save button is hidden.
                if (data.getIntValue("isChonseFlow")==0){
                    // setChecked(false) on an already unchecked switch does not call
                    // onCheckedChanged, so this does not clear a processId already taken from 355.
                    mOpenMeasureSw.setChecked(false);
                    if (ProjectDisUtils.getAppPackType()==13){
                        mContractSaveBtn.setVisibility(View.GONE);
                    }else{
                        if(type==1&&isHidePayPlanBtn==1){
                            mContractSaveBtn.setVisibility(View.GONE);
                        }else{
                            mContractSaveBtn.setVisibility(View.VISIBLE);

                        }
                    }
                }else{
                    mOpenMeasureSw.setChecked(true);
                    mContractSaveBtn.setVisibility(View.GONE);
                }
                try{
                    // Fills the suggested code; a missing row is silently ignored.
                    hashEditView.get(100001040).setText(data.getString("code"));
                }catch (Exception e){

                }
                // The area goes into the read-only area row, which exists only for construction
                // types outside pack type 13; otherwise the exception is caught.
                if(type==1 || type == 6) {
                    int id=100001047;
                    try {
                        TextView textView = (TextView) findViewById(id);
                        textView.setText(data.getString("area"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Fills mInfoList from the reply, then notifies the adapter so the new rows are
                // drawn.
                ContractCustomerData.getBaseData(data,mInfoList);
                mInfoAdapter.notifyDataSetChanged();
            }else{
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                // A failed 357 reply still carries data, from which the area is shown for
                // construction types.
                JSONObject data=JSON.parseObject(jsonObject.getString("data"));
                if(type==1 || type == 6) {
                    int id=100001047;
                    try {
                        TextView textView = (TextView) findViewById(id);
                        textView.setText(data.getString("area"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else if(code==20872){
            setLoadingDiaLog(false);
            // isSubmit is cleared on every 20872 reply, so a rejected post can be resent.
            isSubmit=false;
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // Both a broadcast and an EventBus post announce the new contract to other
                // screens.
                BRConstants.sendBroadcastActivity(this,new String[]{"design_contract"},true);
                EventBus.getDefault().post("ContractManagement");
                // Save-button path: the images are registered for upload, then the message dialog
                // leads to CreatedReceivablesPlanActivity with the new contract id, type and
                // entered total amount.
                if (isSubmitType==1){
                    UploadPicsUtils.setImageTerm(this,mSelectView.getResults(),jsonObject.getString("addUrl"),jsonObject.getString("projectName"),getTitleContent());
                    Intent intent=new Intent(this,CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("id",jsonObject.getIntValue("id"));
                    intent.putExtra("type",type);
                    intent.putExtra("totalAmount",hashEditView.get(100001041)!=null?hashEditView.get(100001041).getText().toString():"");
                    DialogBox.alertIntent(this,jsonObject.getString("msg"),intent);
                }else{
                    // Title-action path: a return of 2 from setImageTerm offers the offline upload
                    // screen, and any other return shows the message and closes.
                    if(UploadPicsUtils.setImageTerm(this,mSelectView.getResults(),jsonObject.getString("addUrl"),jsonObject.getString("projectName"),getTitleContent())==2){
                        DialogBox.alertCloseIntent(this,jsonObject.getString("msg")+"，是否需要跳转到离线上传界面立即上传图片",new Intent(this, UploadPicsActivity.class));
                    }else{
                        DialogBox.alertFins(this,jsonObject.getString("msg"));
                    }
                }
            }else if(jsonObject.getIntValue("status")==400){
                // Status 400 comes with a replacement code in "newcode", which is written into the
                // code field so the user can submit again.
                DialogBox.alert(this,jsonObject.getString("msg"));
                JSONObject data=JSON.parseObject(jsonObject.getString("data"));
                try{
                    hashEditView.get(100001040).setText(data.getString("newcode"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if(code==355){
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                JSONObject data=JSON.parseObject(jsonobj.getString("data"));
                // workFlowCount and msgStr are stored from the reply and are not read again in
                // this class.
                workFlowCount=data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                // isEnable drives both the flow row's visibility now and onCheckedChanged later.
                isChonseFlow=data.getIntValue("isEnable");
                if(isChonseFlow==1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, so a visible flow row usually passes
                // the processId check without a manual choice.
                processId=data.getIntValue("workFlowId");
                isRangePerson=data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            }else if(jsonobj.getIntValue("status")==500){
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if(code==5413){
            setLoadingDiaLog(false);
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                JSONObject data=JSON.parseObject(jsonobj.getString("data"));
                // Names and IDs go into parallel arrays at the same index, so the dialog's "which"
                // picks both; a null "rows" opens no dialog.
                JSONArray rows=JSON.parseArray(data.getString("rows"));
                if (rows!=null){
                    Integer[] ids=new Integer[rows.size()];
                    String[] names=new String[rows.size()];
                    for(int i=0;i<rows.size();i++){
                        JSONObject jsonObj=rows.getJSONObject(i);
                        ids[i]=jsonObj.getIntValue("id");
                        names[i]=jsonObj.getString("name");
                    }
                    showSingleChoiceTypeDialog(names,ids);
                }
            }else if(jsonobj.getIntValue("status")==500){
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if (code==5682){
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                JSONObject data=JSON.parseObject(jsonObject.getString("data"));
                (hashEditView.get(100001045)!=null?hashEditView.get(100001045):new EditText(this)).setText(""+data.getString("planDateRtn")); //计划工期
                // Start and end dates are overwritten with the server's values, which account for
                // holidays.
                TextView tv = (TextView) findViewById(100001049);//计划开工
                tv.setText(data.getString("planBgnDateRtn"));
                TextView dateTv = (TextView) findViewById(100001046);//计划完工
                dateTv.setText(data.getString("planEndDateRtn"));
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    /**
     * IDs of the clickable row containers checked in onClick; each must differ from the ID of the
     * text view inside its row.
     */
    private int qtTypeRowId = 100001051, startDateRowId = 100001055, signDateRowId = 100001056;//ID
    @Override
    public void onFailure(Object obj,int code) {
        // Any failed request clears the in-flight guard and the loading dialog, so the user can
        // retry.
        isSubmit=false;
        setLoadingDiaLog(false);
        if(code==20840) {
            Config.setRequestFailure(this, obj);
        }else{
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout that holds the views the rest of the class finds by resource ID.
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }

    @Override
    protected String setTitleString() { return "新建合同"; }

    @Override
    protected void onBackClick(View v) { finish(); }

    @Override
    protected void onIntentClick(View v) {
        // isSubmitType 0 marks the title-bar action; after success it skips the receivables-plan
        // step.
        isSubmitType=0;
        checkSubmit();
    }

    /**
     * Request code for the image selector opened from the grid's camera click.
     */
    private static final int REQUEST_IMAGE = 732;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE replaces the selection, request 1 appends chosen files, and 296 with
        // result code 293 returns the chosen flow.
        if(requestCode == REQUEST_IMAGE){
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> sendSelectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> selectedFileIterator = sendSelectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (selectedFileIterator.hasNext()) {
                    FileInfo tempFileInfo = selectedFileIterator.next();
                    Uri filePath = Uri.parse("file://" + tempFileInfo.getFilePath());
                    // On KITKAT and later the path is resolved through AboutUsActivity.getPath;
                    // older versions use the URI path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());

                    }
                }
                mSelectView.setResults(mResults);
            }
        }else if(requestCode==296&&resultCode==293){
            // A flow chosen by hand replaces the default from 355, including its isRangePerson
            // setting.
            processId=data.getIntExtra("processId",0);
            isRangePerson=data.getIntExtra("isRangePerson",0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * EventBus delivers the person picked for a custom row on the main thread. The name and ID go
     * into the row at position, and an event with either one empty changes nothing. Any error,
     * such as a stale index, is caught and shown as a toast.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try{
            if(copyPeople!=null){
                if (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)){
                    CustomAttrs entity= mInfoList.get(position);
                    entity.choiseIdStr=copyPeople.stringId;
                    entity.inputStr =copyPeople.name;
                    mInfoList.set(position,entity);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }


    /**
     * IDs that checkSubmit tests for empty values, filled only by initConstruction or initDesign
     * in the order the rows are added.
     */
    private List<Integer> intId=new ArrayList<>();
    /**
     * Rows are inserted at explicit indices into mAddLinear. For type 1, idsindex is 2 so design
     * fee lands at 6-2=4, right after total price at 2 and 3. For type 6, idsindex is 0, the
     * category row takes 4 and 5, and design fee moves to 6. The duration, date, area and scope
     * rows are appended at the end.
     */
    private void initConstruction() {
        intId.add(100001040);
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this,100001040," 合同编号","请输入编号  示范：Y-2017-001",1,1,hashEditView),0);
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)),1);
        if (ProjectDisUtils.getAppPackType()!=13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总价", "请输入金额", 1, 1, hashEditView), 2);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
        }
        int idsindex=2;
        if (type==6){
            idsindex=0;
            mAddLinear.addView(getChoiceGroup(this,qtTypeRowId,100002051, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别",1),4);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)),5);
        }
        if (ProjectDisUtils.getAppPackType()!=13) {
            intId.add(100001042);
            intId.add(100001043);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 设计费", "请输入金额", 1, 0, hashEditView), 6 - idsindex);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 7 - idsindex);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 施工首付款", "请输入金额", 1, 1, hashEditView), 8 - idsindex);
            // The first payment defaults to "0"; findViewById finds the edit only because its row
            // was attached just above.
            TextView mTv = (TextView) findViewById(100001043);
            mTv.setText("0");
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 9 - idsindex);
            intId.add(100001044);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001044, " 保修期限", "请输入月数", 1, 1, hashEditView), 10 - idsindex);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 11 - idsindex);
        }
        intId.add(100001045);
        // Duration uses this class's own getSingleInputGroup, whose focus listener triggers the
        // date recalculation, unlike the other numeric rows.
        mAddLinear.addView(getSingleInputGroup(this,100001045," 计划工期","请输入天数",1,1,hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this,startDateRowId,100001049, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 计划开工", "请选择日期",0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        // Read-only end-date row showing the placeholder until a date is computed; submitData
        // turns the placeholder into an empty value.
        mAddLinear.addView(ContractView.getPositionGroup(this,100500020 ,100001046, null, " 计划完工", "---- -- --",0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this,signDateRowId,100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 签单日期", "请选择日期",1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        if (ProjectDisUtils.getAppPackType()!=13) {
            // The area comes from the "projectAreaStr" extra or the placeholder, and the 357 reply
            // overwrites it.
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积",(getIntent().getStringExtra("projectAreaStr")!=null?getIntent().getStringExtra("projectAreaStr"):"---- -- --"), 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            intId.add(100001048);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001048, " 承包范围", "请输入内容", 1, 0, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * Rows are appended in order with no explicit index. Here 100001045 is the design unit price,
     * which checkSubmit lets stay empty.
     */
    private void initDesign() {
        intId.add(100001040);
        mAddLinear.addView(ContractView.getSingleInputGroupDist(this,100001040," 合同编号","请输入编号  示范：Y-2017-001",1,1,hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        if (ProjectDisUtils.getAppPackType()!=13) {
            intId.add(100001041);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
        mAddLinear.addView(ContractView.getChoiceGroup(this,signDateRowId,100001050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.drawable.icon_appoval_time), " 签单日期", "请选择日期",1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this,0.3)));
        if (ProjectDisUtils.getAppPackType()!=13) {
            intId.add(100001043);
            intId.add(100001045);
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 首付款", "请输入金额", 1, 1, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
            mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001045, " 设计单价", "请输入单价，单位：元/m²", 1, 0, hashEditView));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
    }

    /**
     * 单行输入框
     * @param mContext 上下文
     * @param editId 编辑框ID
     * @param title 标题
     * @param hint  提示
     * @param line 行
     * @param isXing 是否有*
     * @param hashEditView 编辑框ID储存集合
     */
    private RelativeLayout getSingleInputGroup(Activity mContext,int editId,String title,String hint,final int line,final int isXing,final HashMap<Integer, EditText> hashEditView) {
        // Builds a numeric input row: a star (100000048) that is transparent when isXing is 0 so
        // labels stay aligned, a title (100000049), and an edit with editId registered in
        // hashEditView. Losing focus sends "WorkReceiver" so the planned dates follow the new
        // duration.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams lableParams=new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF,100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if(isXing==1){
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"),xlableParams);
        }else{
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"),xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,title), lableParams);
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF,100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final EditText edit=ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,hint, line);
        if (hashEditView != null) {
            hashEditView.put(editId,edit);
        }
        // Digit-only input keeps the "0"+text parsing in onClick and the receiver from seeing
        // letters.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int id = 100001049;
                    // Only the construction form has the start view 100001049, and only that form
                    // uses this method.
                    TextView timetv = (TextView) findViewById(id);// 开始
                    if (timetv.getText().length() > 0) {
                        // With a start date present the plain broadcast is sent; with none, the
                        // variant with the extra true argument is used.
                        BRConstants.sendBroadcastActivity(CreatedContractActivity.this, new String[]{"WorkReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(CreatedContractActivity.this, new String[]{"WorkReceiver"},true);
                    }
                }
            }
        });
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15),ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return layout;
    }

    /***
     * @param day   2017-01-11
     * @param dayAddNum  天数
     */
    public static String getDateStr(String day, long dayAddNum) {
        // Parses a "yyyy-MM-dd" string, adds whole days in milliseconds and formats the result the
        // same way. For example, 30 days adds 30*24*60*60*1000 = 2,592,000,000 ms; dayAddNum is a
        // long, so the product is computed as a long.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + dayAddNum * 24 * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off removes the flow requirement and the reviewer step. Turning it on
        // restores the row only when response 355 reported the flow as enabled.
        if(!isChecked){
            processId=0;isRangePerson=0;
            checkProcessRela.setVisibility(View.GONE);
        }else if(isChonseFlow==1){
            checkProcessRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合同类型选择
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isXing){
        // Builds a clickable choice row whose container ID is relaId and whose value text has
        // TextId. mContext must be an activity implementing View.OnClickListener, because the
        // row's click is routed to its onClick.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setId(relaId);
        RelativeLayout.LayoutParams xlableParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams=new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF,100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if(isXing==1){
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"),xlableParams);
        }else{
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"),xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,title), lableParams);
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF,100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext,TextId, mContext.getResources().getColor(R.color.wuse41),13,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,hint),contentParams);
        if (draw!=null) {
            layout.addView(draw);
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // -1 is RelativeLayout.TRUE, pinning the icon to the right edge.
            drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            draw.setLayoutParams(drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 15),ViewUtils.dip2px(mContext, 15),ViewUtils.dip2px(mContext, 15),ViewUtils.dip2px(mContext, 15));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 其他合同类别选择
     * @param single_list 类别名称
     * @param id_list 类别ID
     */
    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        // Lists category names with the first item highlighted. otherTypeId changes only when an
        // item is tapped, so simply dismissing the dialog leaves it as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog); //先得到构造器
        builder.setTitle("选择类别"); //设置标题
        builder.setSingleChoiceItems(single_list, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    int id = 100002051;
                    TextView textView = (TextView) findViewById(id);
                    // The chosen name is shown in the category row's text view 100002051, and its
                    // ID at the same index becomes otherTypeId.
                    textView.setText(single_list[which]);
                    dialog.dismiss(); //关闭dialog
                    otherTypeId=id_list[which];
            }
        });
        // This button only closes the dialog.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
            });

        AlertDialog dialog=builder.create();
        // A transparent window background leaves only the Holo dialog content visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // The position is stored before opening the picker, so a result arriving later through
        // onEventMainThread lands on this row.
        this.position=position;
        try {
            // ContractCustomerData chooses the editor to open from the row's type and keyId; any
            // failure is only logged.
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter,position,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        // Only records the row; nothing else happens here.
        this.position=position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position=position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        // Copies the text of every input-type row from its laid-out view back into mInfoList. This
        // runs only when the visible child count equals the list size, because child i is taken to
        // be list item i; otherwise nothing is copied.
        this.position=position;
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if(mInfoList.size()==mCustomerInfo.getChildCount() && mInfoList.get(i).isinput==1){
                    LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    EditText name=(EditText)((LinearLayout)layout.getChildAt(0)).findViewById(R.id.input_edit);
                    CustomAttrs entity= mInfoList.get(i);
                    entity.inputStr =name.getText().toString();
                    mInfoList.set(i,entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText value=entry.getValue();
        }
        // Clearing and nulling the map drops the references to the dynamically created edit boxes.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
        try{
            // Unregistering is wrapped because it throws if the receiver is not registered.
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps duration, start and end consistent for type 1 only. Duration above 0 with a start date
     * (and isRefresh false) gives the end date. Duration above 0 with a real end date gives the
     * start date. Duration 0 with both dates gives the duration. With holidays on, the same three
     * cases go to the server as request types 1, 0 and 2 (reply 5682); otherwise they are computed
     * here.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WorkReceiver")) {
                if(type==1) {
                    boolean extra = intent.getBooleanExtra("isRefresh", false);
                    // Same "0"-prefix parse as in onClick, so an empty duration counts as 0.
                    int dayNum = Integer.parseInt(hashEditView.get(100001045) != null ? ("0" + hashEditView.get(100001045).getText().toString()) : "0");
                    int timeId = 100001049;
                    TextView timetv = (TextView) findViewById(timeId);// 开始
                    int dateId = 100001046;
                    TextView dateTv = (TextView) findViewById(dateId);//结束
                    if (isCalculatingHolidays==1){//启用节假日计算
                        // isRefresh true skips the start-to-end case, so an end date that is
                        // already set can drive the start date instead.
                        if (dayNum > 0 && timetv.getText().length() > 0 && !extra) {//开工日期，工期结束日期
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=1&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId,5682,CreatedContractActivity.this);
                        } else if (dayNum > 0 && dateTv.getText().length() > 0 && !dateTv.getText().toString().equals("---- -- --")) {//工期开始日期  和计划完工日期
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=0&planEndDate=" + dateTv.getText().toString() + "&projectId="+projectId,5682,CreatedContractActivity.this);
                        } else if (dayNum == 0 && dateTv.getText().length() > 0 && timetv.getText().length() > 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=2&planEndDate=" + dateTv.getText().toString() + "&projectId="+projectId,5682,CreatedContractActivity.this);
                        }
                    }else {
                        try {
                            if (dayNum > 0 && timetv.getText().length() > 0 && !extra) {//开工日期，工期结束日期
                                // For example, a start date plus a 30-day duration gives an end
                                // date 30 calendar days later through getDateStr.
                                dateTv.setText(getDateStr(timetv.getText().toString(), dayNum));
                            } else if (dayNum > 0 && dateTv.getText().length() > 0 && !dateTv.getText().toString().equals("---- -- --")) {//工期开始日期  和计划完工日期
                                // Counts back from the end date by the duration, using
                                // CreatedWorkersActivity.getFrontDateStr.
                                timetv.setText(CreatedWorkersActivity.getFrontDateStr(dateTv.getText().toString(), dayNum));
                            } else if (dayNum == 0 && dateTv.getText().length() > 0 && timetv.getText().length() > 0) {
                                (hashEditView.get(100001045) != null ? hashEditView.get(100001045) : new EditText(CreatedContractActivity.this)).setText("" + DateTimeUtil.dateDiff(timetv.getText().toString(), dateTv.getText().toString(), "yyyy-MM-dd"));
                            }
                        } catch (NumberFormatException e) {
                            // A parse failure in the local date arithmetic is only logged and the
                            // views keep their old values.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
