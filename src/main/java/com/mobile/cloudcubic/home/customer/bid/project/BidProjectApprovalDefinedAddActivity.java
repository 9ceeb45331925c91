/*
 * Builds a bid-project entry form whose fields come from the server, lets the user fill them in,
 * and posts the result. onCreate reads the project type from `number` and uses it to choose which
 * sections are visible, then getData loads the field definitions; Bind turns them into eight row
 * lists, each backed by its own adapter. A row click stores `position` and sets `choiseMould` and
 * `checkPeopleIndex`, then opens a picker, a date dialog or an option-list request; the returned
 * value is written back into the same list entry. Submitting copies typed text out of the rows,
 * validates required fields, uploads the chosen images, and then posts one JSON form.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidProjectOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidFileAttachmentAdapter;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 投标项目自定义录入
 */
@SuppressLint("HandlerLeak")
public class BidProjectApprovalDefinedAddActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener{
    private RecyclerViewRelease mCustomerInfo;//客户信息
    private RecyclerViewRelease mProjectDetails;//项目明细
    private RecyclerViewRelease mBiddingRecycler;//招标信息
    private RecyclerViewRelease mOutreachRecyclers;//外联信息
    private RecyclerViewRelease mBidRecyclers;//投标详情
    private RecyclerViewRelease mResultRecyclers;//开标信息
    private RecyclerViewRelease mOtherRecycler;//其他标签
    private RecyclerViewRelease mAttachmentRecy;//附件
    /**
     * Section containers that onCreate shows or hides according to `number`; their starting
     * visibility comes from the layout.
     */
    private LinearLayout bidLinear,biddingLinear,unitsLinear,fileLinear;
    private Button mCustomerAddBtn;//保存
    private TextView mSaveAddProjectTx,mEditSortTx,mCheckUnitCountTx,mCheckUnitMoreTx;
    private EditText mRemarkInputEdit;//备注
    /**
     * Backing lists for the seven form sections. Each adapter keeps a reference to its list, so
     * Bind clears and refills these instances rather than replacing them. Click handlers edit
     * entries by index, and _submit reads them to build the request.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mResultList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Attachment rows. After BidMakeImageFileActivity returns, `choiseIdStr` holds the file result
     * string that getFileObject submits, and `imageRows` on the entity holds the picked files so
     * they can be handed back when the row is opened again.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    private BidProjectDefinedAddAdapter mInfoAdapter,mDetailsAdapter,mBiddingAdapter,mOutreachAdapter,mBidAdapter,mResultAdapter,mOtherAdapter;
    private BidFileAttachmentAdapter mAdapter;
    /**
     * Submission guard. _submit clears it just before the image upload starts. onSuccess and
     * onFailure set it back to true for every response code, so a second tap while an upload is in
     * flight sends nothing.
     */
    private Boolean sumbittype = true;
    /**
     * `position` is the index of the row clicked most recently, and every result path writes to
     * that index. `choiseMould` tells getDesignType and getUnitType which list and prompt an
     * option list belongs to. `checkPeopleIndex` picks the section for CopyPeople events.
     * `isAddType` is set only by save-and-continue, so it stays 1 from then on.
     */
    private int clientId,projectId,isAddType,position,checkPeopleIndex,choiseMould;
    /**
     * `mCompanyCode` is never reassigned, so every submission sends it as `companycode` unchanged.
     * onCreate overwrites `number` with the intent extra. Type "1" is then rewritten to "2", so
     * both the form request and the save request send `projecttype=2` for it.
     */
    private String mCompanyCode = "",number = "1";
    /**
     * Image picker for extra files; its selected paths are uploaded by _submit before the form is
     * posted.
     */
    private ImageSelectView mSelectView;
    /**
     * Participating units. Results from requests 291 and 293 replace the whole list, and
     * getUnitsArray numbers the units by their order in it.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();//参与单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the application-wide activity registry.
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for both onEventMainThread handlers below; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // A missing extra gives 0. Both ids are sent as-is in the form query, and the base rows
        // reuse `clientId` as their preset choice.
        clientId = getIntent().getIntExtra("clientId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        // Precondition: the caller must supply `number`. The branches below call equals on it, and
        // getStringExtra gives null when the extra is absent.
        number = getIntent().getStringExtra("number");

        bidLinear = (LinearLayout) findViewById(R.id.bid_linear);
        biddingLinear = (LinearLayout) findViewById(R.id.bidding_linear);
        unitsLinear = (LinearLayout) findViewById(R.id.units_linear);
        fileLinear = (LinearLayout) findViewById(R.id.file_linear);

        // A caller-supplied title is applied first, but the type branches below replace it for
        // every `number` from 1 to 5.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        // The save-and-continue action is shown on every form type; its click sets `isAddType`
        // before submitting.
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        //提交
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        //备注
        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        //参与排序
        mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);
        //参与单位
        mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);
        //客户信息
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // Every section list lays out rows vertically with nested scrolling off, so the rows
        // scroll with the page instead of inside each list.
        mCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        //项目详情
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);
        //招标信息
        mBiddingRecycler = (RecyclerViewRelease) findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mBiddingRecycler.setNestedScrollingEnabled(false);
        //外联信息
        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOutreachRecyclers.setNestedScrollingEnabled(false);
        //投标详情
        mBidRecyclers = (RecyclerViewRelease) findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mBidRecyclers.setNestedScrollingEnabled(false);
        //开标信息
        mResultRecyclers = (RecyclerViewRelease) findViewById(R.id.bidding_details_recycler);
        mResultRecyclers.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mResultRecyclers.setNestedScrollingEnabled(false);
        //其他标签
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        //附件
        mAttachmentRecy = (RecyclerViewRelease) findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mAttachmentRecy.setNestedScrollingEnabled(false);

        //list适配器
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid size matches the selector's maximum of 9 images passed below.
        mSelectView.setGridNum(9);
        // The camera tile opens the multi-image selector, seeded with the current selection so
        // earlier picks stay checked. The result comes back to onActivityResult with request 732
        // and replaces the selection.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidProjectApprovalDefinedAddActivity.this, ImagesSelectorActivity.class);

                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                BidProjectApprovalDefinedAddActivity.this.startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        // 根据项目类型(number)设置标题与显示区域
        if (number.equals("4")) {
            setTitleContent("未中标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        } else if(number.equals("5")){
            setTitleContent("中标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        }else if(number.equals("3")){
            setTitleContent("投标项目录入");
            bidLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
        }else if(number.equals("2")){
            setTitleContent("立项项目录入");
        }else if(number.equals("1")){
            setTitleContent("立项项目录入");
            number = "2";
        }
        // The form is loaded only after `number` has its final value, because the query embeds it.
        getData();
    }

    /**
     * @Description: 获取数据
     */
    private void getData(){
        // The loading dialog is closed by onSuccess or onFailure. Code 355 also makes onFailure
        // close the screen.
        setLoadingDiaLog(true);// 加载框
        // The form layout depends on `projecttype`, so each project type gets its own set of rows.
        // The reply, with code 355, reaches Bind through onSuccess. The same call reloads the form
        // after a save-and-continue.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getdetailform&version=1&type=0&projecttype="+number+"&clientId="+clientId+"&projectId="+projectId,355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain every view id looked up in onCreate, including all eight
        // recycler ids that onItemClick and onInputContent compare against.
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        // Fallback title; onCreate replaces it whenever a title extra is given or `number` is 1 to
        // 5.
        return "立项项目录入";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View view) {
        // Submitting and save-and-continue do not call _submit directly. They post message 294 to
        // `mHander`, whose handleMessage calls _submit whatever the message is.
        switch (view.getId()) {
            //提交
            case R.id.customer_add_btn:
                mHander.sendEmptyMessage(294);
                break;
            //保存并继续录入
            case R.id.save_add_project_tx:
                // With `isAddType` at 1, a successful save reloads an empty form and shows a
                // toast, instead of the closing dialog.
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            //参与排序
            case R.id.edit_sort_tx:
                // Sends the current unit list for reordering. The reordered list comes back with
                // request 293 and result 4691.
                startActivityForResult(new Intent(this,BidCheckCompanyActivity.class).putExtra("projectMore",(Serializable) mProjectMore),293);
                break;
            //单位统计
            case R.id.check_unit_count_tx:
            //查看更多单位
            case R.id.check_unit_more_tx:
                // Both the count label and the "more" link open the same unit editor. Only type
                // "3" adds `floatingRate`. The edited list returns with request 291 and result
                // 4691.
                if(number.equals("3")){
                    startActivityForResult(new Intent(this,BidCheckParticipatingUnitsActivity.class).putExtra("projectMore",(Serializable) mProjectMore).putExtra("moretype",1).putExtra("floatingRate",1),291);
                }else{
                    startActivityForResult(new Intent(this,BidCheckParticipatingUnitsActivity.class).putExtra("projectMore",(Serializable) mProjectMore).putExtra("moretype",1),291);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response, whatever its code, re-enables submission and hides the loader before
        // branching.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Code 355 is the form definition. Status 200 rebuilds all sections through Bind; any
        // other status shows the server message in a dialog.
        if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status")==200){
                Bind(result);
            }else{
                DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
            }
        }else if(code == 20872){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                // After a successful save, the project list is told to refresh over the event bus,
                // and four detail screens get refresh broadcasts. This activity's own String
                // handler only reacts to "Refresh", so this post does not reload it.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this,new String[]{"BidProjectInfo","BidProjectLiaison","BidProjectBidInfo","BidProjectOpeningInfo"});
                // Save-and-continue: getData clears the lists and refills them, giving a blank
                // form for the next entry. A normal save shows the message in a dialog instead.
                if(isAddType==1){
                    getData();
                    ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
                }else{
                    //项目录入
                    DialogBox.alertFins(this,jsonobj.getString("msg"));
                }
            }else{
                ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
            }
        }else if(code == 20840){
            //文件上传
            submitBase(result);
        }else if(code == 357){
            //获取自定义配置的类别信息
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Code 357 only surfaces an error message; a status of 200 has no effect here.
            if(jsonIsTrue.getIntValue("status")!=200){
                ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
            }
        }else if(code == 390){
            //获取投标项目的类别
            getDesignType(result);
        }else if(code == 391){
            //获取单位的类别
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed request also resets the guard and the loader, so the user can try again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,obj);
        // If the form definition cannot be loaded there is nothing to edit, so the screen closes.
        if (code == 355) {
            finish();
        }
    }

    /**
     * 获取项目类别
     * @param result
     */
    private void getDesignType(String result){
        // Reads `data.rows` into two parallel arrays of names and integer ids, then shows a
        // single-choice picker whose target list and adapter are chosen by `choiseMould`. For
        // example, a details row with keyId 13 sets mode 2 and requests configlist type=2. A reply
        // with rows `[{id:5,name:"A"}]` gives `args ["A"]` and `ids [5]`, and the pick is written
        // into `mDetailsList` at `position`.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if(jsonIsTrue.getIntValue("status") == 200){
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if(jsonArray != null){
                String[] args = new String[jsonArray.size()];
                Integer[] ids = new Integer[jsonArray.size()];
                for(int i = 0;i<jsonArray.size();i++){
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }
                // An empty row list shows a "nothing to choose" toast and no picker.
                if(args.length == 0){
                    ToastUtils.showShortCenterToast(this,"暂无内容可选");
                }else if(choiseMould == 0){
                    //项目类别
                    BidProjectOperation.choiseSingleData(mInfoList,mInfoAdapter,args,ids,"请选择项目类别",position,this);
                }else if(choiseMould == 1){
                    //项目来源
                    BidProjectOperation.choiseSingleData(mInfoList,mInfoAdapter,args,ids,"请选择项目来源",position,this);
                }else if(choiseMould == 2){
                    //招标方式
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择招标方式",position,this);
                }else if(choiseMould == 3){
                    //报名方式
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择报名方式",position,this);
                }else if(choiseMould == 4){
                    //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择投标单位",position,this);
                }else if(choiseMould == 5){
                    //合作方式
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择合作方式",position,this);
                }else if(choiseMould == 6){
                    //招标内容
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择招标内容",position,this);
                }else if(choiseMould == 7){
                    //招标范围
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择招标范围",position,this);
                }else if(choiseMould == 8){
                    //中标法则
                    BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter,args,ids,"请选择中标法则",position,this);
                }else if(choiseMould == 9){
                    //保证金方式
                    BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,args,ids,"请选择保证金方式",position,this);
                }else if(choiseMould == 10){
                    //开户银行
                    BidProjectOperation.choiseSingleData(mBidList,mBidAdapter,args,ids,"请选择开户银行",position,this);
                }else if(choiseMould == 11){
                    //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,args,ids,"请选择公告中标单位",position,this);
                }else if(choiseMould == 12){
                    //中标状态
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,args,ids,"请选择中标状态",position,this);
                }
            }
        }
    }

    /**
     * 获取单位类别
     * @param result
     */
    private void getUnitType(String result){
        // Same flow as getDesignType, but ids are read as strings from the upper-case "ID" key.
        // Only modes 4 and 11 open a picker; any other mode discards the reply without a message.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if(jsonIsTrue.getIntValue("status") == 200){
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if(jsonArray != null){
                String[] args = new String[jsonArray.size()];
                String[] ids = new String[jsonArray.size()];
                for(int i = 0;i<jsonArray.size();i++){
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getString("ID");
                    args[i] = j.getString("name");
                }
                if(args.length == 0){
                    ToastUtils.showShortCenterToast(this,"暂无内容可选");
                }else if(choiseMould == 4){
                    //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter,args,ids,"请选择投标单位",position,this);
                }else if(choiseMould == 11){
                    //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList,mResultAdapter,args,ids,"请选择公告中标单位",position,this);
                }
            }
        }
    }

    /**
     * 绑定数据
     * @param json
     */
    public void Bind(String json){
        // The server's `data` field is read as a string and parsed a second time, so a
        // JSON-encoded string and a nested object are both accepted.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // All lists and the unit list are emptied first, so a reload after save-and-continue
        // starts from nothing. The count label drops back to "0个" until units are picked again.
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        mCheckUnitCountTx.setText(mProjectMore.size()+"个");
        // Base rows fill the customer-info section. For each row, getType turns the field type
        // into the input mode and getDefineTypeIcon picks the row icon. Only base rows and label
        // rows get `isEditSource` 1, and only base rows keep the raw type in `custType`.
        JSONArray rows = JSON.parseArray(data.getString("baseRows"));
        if(rows!=null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    // Every base row starts with `clientId` as its choice. getDefineCustomerObject
                    // sends `choiseId` whenever it is non-zero, so a select-type base row that the
                    // user never picks submits `clientId`. For example, with `clientId` 12 an
                    // untouched customer row sends 12.
                    entity.choiseId = clientId;
                    entity.choiseIdStr = clientId +"";
                    // `isRequired` comes from `checkNull`; _submit treats both 1 and 2 as
                    // required. `ishide` comes from `status`.
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        // `reportRows` fill the project-details section, using the same field mapping as the base
        // rows but with no preset choice.
        JSONArray projectList = JSON.parseArray(data.getString("reportRows"));
        if(projectList!=null) {
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mDetailsList.add(entity);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        // `zbRows` fill the tender-information section.
        JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));
        if(zbRows!=null) {
            for (int i = 0; i < zbRows.size(); i++) {
                JSONObject obj = JSON.parseObject(zbRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mBiddingList.add(entity);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        // `tbRows` fill the bid-details section. Each row also gets a child option list from
        // `chilrows`; the child's remark is taken from its "name", and code and label data stay
        // empty.
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));
        if(tbRows!=null) {
            for (int i = 0; i < tbRows.size(); i++) {
                JSONObject obj = JSON.parseObject(tbRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if(childArray!=null && childArray.size()>0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("name");
                            childBean.code = "";
                            childBean.labelData = "";
                            entity.childList.add(childBean);
                        }
                    }
                    mBidList.add(entity);
                }
            }
        }
        mBidAdapter.notifyDataSetChanged();
        // `resultRows` fill the opening-result section.
        JSONArray resultRows = JSON.parseArray(data.getString("resultRows"));
        if(resultRows!=null) {
            for (int i = 0; i < resultRows.size(); i++) {
                JSONObject obj = JSON.parseObject(resultRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mResultList.add(entity);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();
        // `wluserRows` fill the outreach section. Its liaison rows (keyId 47) keep their selected
        // contacts in `mLiaisonList`.
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
        if(wluserRows!=null) {
            for (int i = 0; i < wluserRows.size(); i++) {
                JSONObject obj = JSON.parseObject(wluserRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mOutreachList.add(entity);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();
        // Label rows use different keys: lower-case id, `defaultContent` as the hint, and no
        // keyId. They therefore keep the entity's own starting keyId, which getDefineCustomerArray
        // tests (at most 0) to decide what it sends. The saved selection and remark are preloaded,
        // so an existing value shows up already filled in.
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        if(clientCustomList != null && clientCustomList.size()>0){
            for(int i= 0;i<clientCustomList.size();i++){
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if(obj != null){
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    // The icon is computed before any keyId is set; getDefineTypeIcon ignores
                    // keyId anyway, so only the type matters.
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.code = obj.getString("code");
                    // This replaces the empty string set just above with the stored remark, so a
                    // text label opens showing its saved value.
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if(childArray!=null && childArray.size()>0){
                        for(int k= 0;k<childArray.size();k++){
                            JSONObject childObj = childArray.getJSONObject(k);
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
        // `filesRows` fill the attachment section, which has its own adapter type. Picks made
        // there come back through request 4097.
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));
        if(filesRows!=null) {
            for (int i = 0; i < filesRows.size(); i++) {
                JSONObject obj = JSON.parseObject(filesRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    imageRows.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表适配器
     */
    private void initSwap(){
        // Each adapter is tied to its list and its recycler, and this activity is the click
        // listener for all of them. onItemClick and onInputContent tell sections apart only by the
        // recycler's view id.
        mInfoAdapter =new BidProjectDefinedAddAdapter(this,mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter =new BidProjectDefinedAddAdapter(this,mDetailsList,mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mBiddingAdapter =new BidProjectDefinedAddAdapter(this,mBiddingList,mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);

        mBidAdapter =new BidProjectDefinedAddAdapter(this,mBidList,mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mResultAdapter =new BidProjectDefinedAddAdapter(this,mResultList,mResultRecyclers);
        mResultAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mResultRecyclers.setAdapter(mResultAdapter);

        mOutreachAdapter =new BidProjectDefinedAddAdapter(this,mOutreachList,mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        mOtherAdapter =new BidProjectDefinedAddAdapter(this,mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
        mAdapter =new BidFileAttachmentAdapter(this,imageRows,mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 732 is the image selector. Only RESULT_OK replaces the selection; a cancelled
        // selector keeps the previous paths.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else {
            // A contact pick fills two rows. Any info row with keyId 4 gets the mobile number with
            // spaces removed ("123 456" becomes "123456"), and the clicked row gets the name. The
            // search stops at the first match.
            if (requestCode == 296 && resultCode == 294) {
                for(int i = 0;i<mInfoList.size();i++){
                    if(mInfoList.get(i).keyId == 4){
                        BidCustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = data.getStringExtra("mobile").replace(" ","");
                        mInfoList.set(i,entity);
                        break;
                    }
                }
                // The name goes to the row saved at click time, which may be the same row the
                // mobile was written to just above.
                BidCustomAttrs entity = mInfoList.get(position);
                entity.inputStr = data.getStringExtra("name");
                mInfoList.set(position,entity);
                try {
                    mInfoAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (requestCode == 297 && resultCode == 294) {
                // Same contact handling for the details section, with keyId 11 receiving the
                // mobile.
                for(int i = 0;i<mDetailsList.size();i++){
                    if(mDetailsList.get(i).keyId == 11){
                        BidCustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = data.getStringExtra("mobile").replace(" ","");
                        mDetailsList.set(i,entity);
                        break;
                    }
                }
                BidCustomAttrs entity = mDetailsList.get(position);
                entity.inputStr = data.getStringExtra("name");
                mDetailsList.set(position,entity);
                try {
                    mDetailsAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (requestCode == 4901 && resultCode == 293) {
                //选择项目
                BidCustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = (data.getIntExtra("choseId",0)+"");
                entity.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            }else if(requestCode == 256 && resultCode == 256){
                // Result from the personnel picker opened for keyId 17 with request 256. Both id
                // and name arrive as strings.
                BidCustomAttrs entity= mDetailsList.get(position);
                entity.choiseIdStr = data.getStringExtra("addId");
                entity.inputStr = data.getStringExtra("addName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyItemChanged(position);
            } else if (requestCode == 305 && resultCode == 5414) {
                //选择客户
                BidCustomAttrs entity = mInfoList.get(position);
                entity.choiseId = data.getIntExtra("projectId", 0);
                entity.choiseIdStr = (data.getIntExtra("projectId", 0)+"");
                entity.inputStr = data.getStringExtra("projectName");
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            } else if (requestCode == 257 && resultCode == 5414) {
                //所有联络人
                BidCustomAttrs entity = mOutreachList.get(position);
                entity.choiseIdStr = data.getStringExtra("liaisonId");
                entity.inputStr = data.getStringExtra("liaisonName");
                entity.mLiaisonList.clear();
                entity.mLiaisonList.addAll((List)data.getSerializableExtra("checklist"));
                mOutreachList.set(position, entity);
                mOutreachAdapter.notifyItemChanged(position);
            } else if (requestCode == 4097 && resultCode == 5426) {
                //项目附件
                BidCustomAttrs entity = imageRows.get(position);
                entity.choiseIdStr = data.getStringExtra("result");
                entity.imageRows = (ArrayList)data.getSerializableExtra("imageRows");
                entity.inputStr = data.getIntExtra("size",0)+"个";
                imageRows.set(position, entity);
                mAdapter.notifyItemChanged(position);
            } else if (requestCode == 291 && resultCode == 4691) {
                //选择单位
                if(data.getIntExtra("moretype", 1) == 1){
                    mProjectMore = (List<ParticipatingUnits>)data.getSerializableExtra("projectMore");
                    assert mProjectMore != null;
                    mCheckUnitCountTx.setText(mProjectMore.size() + "个");
                }
            } else if (requestCode == 293 && resultCode == 4691) {
                //选择了参与排序
                mProjectMore = (List<ParticipatingUnits>)data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
            } else if (requestCode == 294 && resultCode == 5414) {
                //投标单位
                BidCustomAttrs entity = mDetailsList.get(position);
                entity.choiseId = data.getIntExtra("projectId", 0);
                entity.choiseIdStr = (data.getIntExtra("projectId", 0)+"");
                entity.inputStr = data.getStringExtra("projectName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyDataSetChanged();
            } else if (requestCode == 295 && resultCode == 5414) {
                //公告中标单位
                BidCustomAttrs entity = mResultList.get(position);
                entity.choiseId = data.getIntExtra("projectId", 0);
                entity.choiseIdStr = (data.getIntExtra("projectId", 0)+"");
                entity.inputStr = data.getStringExtra("projectName");
                mResultList.set(position, entity);
                mResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 列表点击事件
     * @param mRecyView
     * @param position
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // `position` is saved before anything else, because every later path (activity results,
        // pickers, date dialog, events) writes to the row at this index.
        this.position = position;
        try {
            // Each branch records its section in `checkPeopleIndex` for CopyPeople events, then
            // passes the row's type and keyId, together with that section's list and adapter, to
            // getDefineTypeIntent.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                //客户信息
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                //项目详情
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId,mDetailsList,mDetailsAdapter);
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                //招标信息
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId,mBiddingList,mBiddingAdapter);
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {
                //外联信息
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId,mOutreachList,mOutreachAdapter);
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                //投标详情
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId,mBidList,mBidAdapter);
            } else if (mRecyView.getId() == R.id.bidding_details_recycler) {
                //开标信息
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(position).type, mResultList.get(position).keyId,mResultList,mResultAdapter);
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                //标签
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                //附件
                startActivityForResult(new Intent(this,BidMakeImageFileActivity.class).putExtra("title",imageRows.get(position).name).putExtra("imageRows",imageRows.get(position).imageRows),4097);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * 辅助点击事件
     * @param mRecyView
     * @param position
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        // Stores the clicked index like the other callbacks; the branches below perform no further
        // action.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                //客户信息
                if (mInfoList.get(position).keyId ==3) {
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                //项目详情
                if (mDetailsList.get(position).keyId == 10) {
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        // Only records the row index; the mobile argument is not used here.
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        // Runs on text changes. It reads text back from the row views rather than from `content`,
        // and copies every text row of the named section into its list entry. The loop runs only
        // when each list entry has a laid-out child; if the list holds more rows than are on
        // screen, nothing is copied. Each row is assumed to be a LinearLayout whose first child
        // holds `input_edit`, and a cast failure shows a format alert.
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                //客户信息
                for(int i = 0;i<mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount();i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                //项目详情
                for(int i = 0;i<mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount();i++) {
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            }else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                //招标信息
                for(int i = 0;i<mBiddingRecycler.getChildCount() && mBiddingList.size() == mBiddingRecycler.getChildCount();i++) {
                    if (mBiddingList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBiddingList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBiddingList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {
                //外联信息
                for(int i = 0;i<mOutreachRecyclers.getChildCount() && mOutreachList.size() == mOutreachRecyclers.getChildCount();i++) {
                    if (mOutreachList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOutreachList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOutreachList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                //投标详情
                for(int i = 0;i<mBidRecyclers.getChildCount() && mBidList.size() == mBidRecyclers.getChildCount();i++) {
                    if (mBidList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBidList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBidList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.bidding_details_recycler) {
                //开标信息
                for(int i = 0;i<mResultRecyclers.getChildCount() && mResultList.size() == mResultRecyclers.getChildCount();i++) {
                    if (mResultList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mResultRecyclers.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mResultList.get(i);
                        entity.inputStr = name.getText().toString();
                        mResultList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                //标签
                for(int i = 0;i<mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount();i++) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOtherList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOtherList.set(i, entity);
                    }
                }
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                //附件
                for(int i = 0;i<mAttachmentRecy.getChildCount() && imageRows.size() == mAttachmentRecy.getChildCount();i++) {
                    if (imageRows.get(i).isinput == 1) {
                        LinearLayout linear = (LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                        EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = imageRows.get(i);
                        entity.inputStr = name.getText().toString();
                        imageRows.set(i, entity);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 获取自定义类型
     * @param type
     * @return
     */
    private int getType(int type){
        // Types 1, 2 and 9 become 1, the text-input mode whose EditText onInputContent and _submit
        // read back. Every other type is kept as its own mode, so type 8 stays 8 and type 2
        // becomes 1.
        int isinput;
        if(type == 1 || type == 2 || type == 9){
            isinput = 1;
        }else{
            isinput = type;
        }
        return isinput;
    }

    /**
     * type:输入框类型，keyid：重要信息
     * @param type 输入框类型
     * @return 图片显示
     */
    private int getDefineTypeIcon(int type, int keyId){
        // Text types 1, 2 and 9 get no visible icon, selection types 3 to 7 get an arrow, and type
        // 8 gets a time icon. Any other type falls back to transparent. keyId is accepted but
        // never used.
        int icon = R.drawable.transparent;
        if(type == 1 || type == 2 || type == 9){

        }else if(type == 3 || type == 4 || type == 5 || type == 6 || type == 7){
            icon = R.drawable.arrow;
        }else if(type == 8){
            icon = R.mipmap.time2;
        }
        return icon;
    }

    /**
     * 跳转获取数据
     * @param type 控件类型
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList,BidProjectDefinedAddAdapter mAdapter){
        // A positive keyId is a built-in field with its own handler below, and unlisted keys do
        // nothing. A keyId of 0 or less, as on label rows, is handled generically by type in
        // BidProjectOperation.
        if(keyId>0){
            switch (keyId){
                case 1:
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3:
                    // Option-list fields set `choiseMould` before the request, because
                    // getDesignType reads it when code 390 returns to decide which section and
                    // prompt to use.
                    choiseMould = 0;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
                    break;
                case 5:
                    choiseMould = 1;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 13:
                    choiseMould = 2;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, this);
                    break;
                case 14:
                    choiseMould = 3;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, this);
                    break;
                case 15:
                    choiseMould = 4;
                    // Unit fields open the unit picker; the chosen unit comes back through
                    // onActivityResult with request 294.
                    startActivityForResult(new Intent(this,ParticipatingUnitsActivity.class).putExtra("title","投标单位"),294);
                    break;
                case 16:
                    choiseMould = 5;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
                    break;
                case 17:
                    // The personnel picker receives `num` 1 in a bundle; its result arrives with
                    // request 256.
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 256);
                    break;
                case 27:
                    choiseMould = 6;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, this);
                    break;
                case 28:
                    choiseMould = 7;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, this);
                    break;
                case 29:
                    choiseMould = 8;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
                    break;
                case 32:
                    choiseMould = 9;
                    // Bank-guarantee mode (9) is recorded, but the row itself is handled
                    // generically by type.
                    BidProjectOperation.getDefineTypeIntent(type, mList,mAdapter,this,position);
                    break;
                case 35:
                    choiseMould = 10;
                    setLoadingDiaLog(true);// 加载框
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 41:
                    choiseMould = 11;
                    startActivityForResult(new Intent(this,ParticipatingUnitsActivity.class).putExtra("title","公告中标单位"),295);
                    break;
                case 47:
                    // The row's current liaisons are passed in so the picker opens with them
                    // checked.
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist",(Serializable)mList.get(position).mLiaisonList), 257);
                    break;
                case 19:
                case 18:
                case 12:
                case 23:
                case 22:
                case 21:
                case 20:
                case 36:
                case 44:
                    // Date fields open a dialog set to today. The picked date is written as
                    // unpadded year-month-day text, with month+1 because DatePicker months start
                    // at 0; month 0, day 5 becomes "-1-5" after the year.
                    Calendar mCalendar = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog
                            .OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // `position` here is the activity field read when the date is set, not
                            // a value captured at click. A click on another row while the dialog
                            // is open therefore redirects the date.
                            BidCustomAttrs entity = mList.get(position);
                            entity.inputStr = year+"-"+(month+1)+"-"+day;
                            mList.set(position,entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus keeps the keyboard from opening on the date
                    // fields, so the date can only be chosen with the spinners.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.show();
                    break;
                case 43:
                    choiseMould = 12;
                    // Win status is picked from a fixed local list, with no request. Type "5"
                    // offers only won (id 1), type "4" offers only not won (id 2), and any other
                    // type offers both.
                    switch (number) {
                        case "5":
                            String[] status = {"已中标"};
                            Integer[] id = {1};
                            BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, status, id, "请选择中标状态", position, this,1);
                            break;
                        case "4":
                            String[] status1 = {"未中标"};
                            Integer[] id1 = {2};
                            BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, status1, id1, "请选择中标状态", position, this,0);
                            break;
                        default:
                            String[] status2 = {"已中标", "未中标"};
                            Integer[] id2 = {1,2};
                            BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, status2, id2, "请选择中标状态", position, this,1);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }else{
            // Custom or label rows are handled by type, using the saved `position`.
            BidProjectOperation.getDefineTypeIntent(type, mList,mAdapter,this,position);
        }
    }

    /**
     * 选择单个复制联系人
     * @param copyPeople 广播
     */
    public void onEventMainThread(CopyPeople copyPeople){
        try {
            // Events without both a name and a string id are ignored. The person is written to the
            // row at `position` in the section given by `checkPeopleIndex`; for sections 3, 4 and
            // 5 the event is dropped.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 0) {
                    BidCustomAttrs entity = mInfoList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    BidCustomAttrs entity= mDetailsList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mDetailsList.set(position, entity);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    //招标信息
                    BidCustomAttrs entity = mBiddingList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mBiddingList.set(position, entity);
                    mBiddingAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 6) {
                    //标签
                    BidCustomAttrs entity = mOtherList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mOtherList.set(position, entity);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }

    /**
     * 录入成功，获取数据
     * @param refresh 广播
     */
    public void onEventMainThread(String refresh){
        // Only the exact string "Refresh" reloads the form. Other strings, including the
        // "BidAllProjectList" this screen posts itself, are ignored.
        if(!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling a destroyed activity's handlers.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Whatever the message code, each message runs one submit attempt.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * 提交
     */
    private void _submit(){
        // 加载框
        setLoadingDiaLog(true);
        // Step one copies typed text from every section into its list, using the same view walk
        // and same size condition as onInputContent. Any exception stops the submit with a format
        // alert and hides the loader.
        try {
            for(int i = 0;i<mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount();i++) {
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
            for(int i = 0;i<mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount();i++) {
                if (mDetailsList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mProjectDetails.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = name.getText().toString();
                    mDetailsList.set(i, entity);
                }
            }
            for(int i = 0;i<mBiddingRecycler.getChildCount() && mBiddingList.size() == mBiddingRecycler.getChildCount();i++) {
                if (mBiddingList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mBiddingRecycler.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mBiddingList.get(i);
                    entity.inputStr = name.getText().toString();
                    mBiddingList.set(i, entity);
                }
            }
            for(int i = 0;i<mOutreachRecyclers.getChildCount() && mOutreachList.size() == mOutreachRecyclers.getChildCount();i++) {
                if (mOutreachList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mOutreachList.get(i);
                    entity.inputStr = name.getText().toString();
                    mOutreachList.set(i, entity);
                }
            }
            for(int i = 0;i<mBidRecyclers.getChildCount() && mBidList.size() == mBidRecyclers.getChildCount();i++) {
                if (mBidList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mBidRecyclers.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mBidList.get(i);
                    entity.inputStr = name.getText().toString();
                    mBidList.set(i, entity);
                }
            }
            for(int i = 0;i<mResultRecyclers.getChildCount() && mResultList.size() == mResultRecyclers.getChildCount();i++) {
                if (mResultList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mResultRecyclers.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mResultList.get(i);
                    entity.inputStr = name.getText().toString();
                    mResultList.set(i, entity);
                }
            }
            for(int i = 0;i<mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount();i++) {
                if (mOtherList.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = mOtherList.get(i);
                    entity.inputStr = name.getText().toString();
                    mOtherList.set(i, entity);
                }
            }
            for(int i = 0;i<mAttachmentRecy.getChildCount() && imageRows.size() == mAttachmentRecy.getChildCount();i++) {
                if (imageRows.get(i).isinput == 1) {
                    LinearLayout linear = (LinearLayout) mAttachmentRecy.getChildAt(i);
                    LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
                    EditText name = (EditText) linear1.findViewById(R.id.input_edit);
                    BidCustomAttrs entity = imageRows.get(i);
                    entity.inputStr = name.getText().toString();
                    imageRows.set(i, entity);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Step two validates all seven sections. Within a section the loop stops at the first
        // failing row, but later sections are still checked and may overwrite `hint`. For example,
        // a malformed mobile in customer info followed by an empty required details row shows the
        // required-field message.
        boolean isRequired = false;// 是否必填
        String hint = "";// 输入框提示语
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)){
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
            // Customer-info rows with keyId 7 or 10 must hold a valid mobile number when they are
            // not empty. Empty values pass this check and are caught only if the row is also
            // required.
            if(entity.keyId>0 && (entity.keyId == 7 || entity.keyId == 10) && !TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)){
                isRequired = true;
                hint = "手机号码格式不正确，请检查！";
                break;
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if((mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) && TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) && TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if((mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) && TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if((mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) && TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        // Any failure shows one toast and stops before the upload, leaving `sumbittype` unchanged.
        if(isRequired) {
            //组装如果有必填项没填，提交拦截并提示信息
            ToastUtils.showShortCenterToast(this, hint);
            setLoadingDiaLog(false);
        }else{
            // The upload runs even with no images selected; its code 20840 reply is what starts
            // submitBase, so skipping it would mean the form is never posted.
            if (sumbittype) {
                sumbittype = false;
                //文件上传
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 提交
     * @param imgpath 后台地址
     */
    private void submitBase(String imgpath){
        // `imgpath` is the raw upload response; the loader text only changes when images were
        // actually sent.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String,String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Six sections are merged into one flat object keyed by each row's keyName, so a keyName
        // repeated in a later section overwrites the earlier value. Label rows are left out here
        // and sent separately as `customEntityStr`.
        getDefineCustomerObject(mInfoList,jsonObject);
        getDefineCustomerObject(mDetailsList,jsonObject);
        getDefineCustomerObject(mBiddingList,jsonObject);
        getDefineCustomerObject(mOutreachList,jsonObject);
        getDefineCustomerObject(mBidList,jsonObject);
        getDefineCustomerObject(mResultList,jsonObject);

        getFileObject(imageRows, jsonObject);

        jsonObject.put("clientDescription",mRemarkInputEdit.getText().toString());//备注
        // `otherfiles` is added only when the upload response is not empty.
        if(!TextUtils.isEmpty(imgpath)){
            jsonObject.put("otherfiles",imgpath);
        }
        // If building either string throws, a toast is shown but the request below is still sent,
        // with whatever entries the map already holds.
        try{
            jsonObject.put("units",getUnitsArray(mProjectMore));

            String objectStr = jsonObject.toString();
            String defineStr = getDefineCustomerArray(mOtherList).toString();
            map.put("json", TextUtils.isEmpty(objectStr)?"":objectStr);
            map.put("customEntityStr",TextUtils.isEmpty(defineStr)?"":defineStr);
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
        }

        map.put("companycode",mCompanyCode);
        setLoadingDiaLog(true);// 加载框
        // The save is posted with code 20872 and the final `projecttype`. Its reply is handled in
        // onSuccess, which refreshes other screens and then either reloads or shows a dialog.
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=add&v=2&projecttype="+number, 20872,map,this);
    }

    /**
     * 获取自定义配置数据
     * @param mInfoList
     * @param jsonObject
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList ,JSONObject jsonObject){
        // Text and date types (1, 2, 8, 9) send the typed text. The `accountBank` field also sends
        // its displayed text. Every other field sends `choiseId` when it is non-zero and
        // `choiseIdStr` otherwise, so values are a mix of numbers and strings; `choiseId` 0 with
        // "7,9" sends "7,9", while `choiseId` 12 sends 12.
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if(entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9){
                jsonObject.put(entity.keyName,entity.inputStr);
            }else{
                if(entity.keyName.equals("accountBank")){
                    jsonObject.put(entity.keyName,entity.inputStr);
                }else {
                    jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
                }
            }
        }
    }

    /**
     * 获取附件文件
     * @param imageRows
     * @param jsonObject
     */
    private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
        // Each attachment row adds its keyName with the stored file result string, which stays
        // unset until its editor has returned once.
        for (int i = 0; i < imageRows.size(); i++) {
            BidCustomAttrs entity = imageRows.get(i);
            jsonObject.put(entity.keyName,entity.choiseIdStr);
        }
    }

    /**
     * 组装自定义配置数据
     * @param mInfoList
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
        // Only rows with keyId at most 0 (the label rows) are sent. `ID` is the saved label-data
        // id and `customLableInfo` is the label's own id. `remark` is the typed text for text
        // types and the selected ids string for the others.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if(entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number",entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    // For text types the remark is the typed text.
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
     * 组装参与单位数据
     * @param mInfoList
     */
    @NonNull
    private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
        // `sort` is the unit's 1-based place in the current list order, so the third unit sends 3.
        // Type "3" omits `lowerRate`, and for other types a null rate becomes an empty string.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            ParticipatingUnits entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("name", entity.name);
            jsonObject.put("bidder", entity.bidder);
            jsonObject.put("sort", i + 1);
            if(!number.equals("3")) {
                jsonObject.put("lowerRate", entity.lowerRate == null ? "" : entity.lowerRate);
            }
            jsonObject.put("tenderPrice",entity.tenderPrice);
            jsonObject.put("tenderDuration",entity.tenderDuration);
            jsonObject.put("businessScore", entity.businessScore);
            jsonObject.put("creditScore", entity.creditScore);
            jsonObject.put("skillScore", entity.skillScore);
            jsonObject.put("totalScore", entity.totalScore);
            jsonObject.put("remark", entity.remark);
            mEntityArray.add(jsonObject);
        }
        return mEntityArray;
    }

}
