/*
 * Loads a server-defined edit form for one bid project, lets the user change it, and saves it
 * back. getData requests the form; Bind turns each JSON section into BidCustomAttrs rows held in
 * seven section lists plus an attachment list, with participating units, a remark and images kept
 * beside them. Tapping a row records the shared position, checkPeopleIndex and choiseMould, then
 * opens a picker, an option request or another activity, and each reply writes back into the row
 * at that position. Saving runs through the handler into _submit, which copies typed text out of
 * the views, validates, uploads the images and then calls submitBase to post everything as JSON.
 * initSwap must run before any reply reaches Bind, because Bind notifies the adapters it creates.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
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
 * Activity that is the click target for its own buttons and the row-callback target for every
 * section adapter and the attachment adapter, so all row events arrive here and are told apart by
 * the RecyclerView id they carry.
 */
@SuppressLint("HandlerLeak")
public class BidProjectApprovalDefinedEditActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    /**
     * Both ids come from the intent and default to 0. Both are sent in the load URL, projectId is
     * also sent in the edit URL, and Bind copies clientId into the choiseId of every customer-info
     * row.
     */
    private int clientId, projectId;
    private Button mCustomerAddBtn;

    /**
     * Filled by Bind from the otherRows section and sent back as clientDescription in submitBase.
     */
    private EditText mRemarkInputEdit;
    private BidProjectDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mBiddingAdapter, mBidAdapter, mResultAdapter, mOtherAdapter, mOutreachAdapter;//自定义字段动态填写适配器
    private List<BidCustomAttrs> mInfoList = new ArrayList<BidCustomAttrs>();//客户信息
    private List<BidCustomAttrs> mDetailsList = new ArrayList<BidCustomAttrs>();//项目基本信息
    private List<BidCustomAttrs> mBiddingList = new ArrayList<BidCustomAttrs>();//招投标信息
    private List<BidCustomAttrs> mOutreachList = new ArrayList<BidCustomAttrs>();//投标联系人
    private List<BidCustomAttrs> mBidList = new ArrayList<BidCustomAttrs>();//保证金信息
    private List<BidCustomAttrs> mResultList = new ArrayList<BidCustomAttrs>();//开标信息
    private List<BidCustomAttrs> mOtherList = new ArrayList<BidCustomAttrs>();//其他信息
    /**
     * Each attachment row keeps its file entries in imageRows and their comma-joined paths in
     * choiseIdStr; the paths are what getFileObject submits.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<BidCustomAttrs>();//附件
    private BidFileAttachmentAdapter mAdapter;//附件
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mBiddingRecycler, mOutreachRecyclers, mBidRecyclers, mResultRecyclers, mOtherRecycler, mAttachmentRecy;//recy;

    /**
     * Set to false when the upload starts in _submit and reset to true by every onSuccess and
     * onFailure, so a second save cannot start a second upload while one is pending.
     */
    private Boolean sumbittype = true;//true 可以点击  false  不可以点击

    /**
     * mCheckUnitCountTx shows the participating-unit count text, from the server on load and as
     * "N个" after the unit editor returns.
     */
    private TextView mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx, mSaveAddProjectTx;
    private ImageSelectView mSelectView;
    private LinearLayout bidLinear, biddingLinear, unitsLinear, fileLinear;
    /**
     * Records which section the last tapped row belongs to (0 to 6, in the order used by
     * onItemClick), so the CopyPeople event handler knows which list and adapter to update.
     */
    private int checkPeopleIndex;
    /**
     * Sent unchanged as the companycode form field; nothing in this class assigns it another
     * value.
     */
    private String mCompanyCode = "";//默认传递

    //  1、普招  2、立项 3、投标 4、未中标 5、中标
    private String number = "1";
    /**
     * Written by getDefineTypeIntent just before an option list is requested, and read by
     * getDesignType and getUnitType when the reply arrives, so the reply is routed to the section
     * that asked for it.
     */
    private int choiseMould;//0、项目类别 1、项目来源 2、招标方式 3、报名方式 4、投标单位 5、合作方式 6、招标内容 7、招标范围 8、中标法则 9、保证金方式 10、开户银行 11、公告中标单位 12、中标状态

    /**
     * position is the row index shared by every picker, activity result and event callback;
     * isAddType becomes 1 on save-and-new, and nothing in this class sets it back to 0, so later
     * saves in the same activity also reload the form.
     */
    private int position, isAddType;//保存索引

    /**
     * Participating units: cleared and refilled by Bind, replaced whole by the results of the unit
     * editor and the sort editor, passed to both editors as an extra, and serialised by
     * getUnitsArray.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<ParticipatingUnits>();


    /**
     * Handler on the main thread that defers the save: the click handler only posts a message, and
     * _submit runs on a later turn of the message loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its what value, starts a submit.
            _submit();
        }
    };

    /**
     * Reads the launch extras, wires the views and adapters, sets the visible blocks from number,
     * then starts loading the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers for the event bus so both onEventMainThread methods receive posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);//注册
        clientId = getIntent().getIntExtra("clientId", 0);//非必传 客户
        projectId = getIntent().getIntExtra("projectId", 0);//编辑(必传)
        // Read before the number checks below, which call equals on it.
        number = getIntent().getStringExtra("number");//项目类型(必传)
        bidLinear = (LinearLayout) findViewById(R.id.bid_linear);
        biddingLinear = (LinearLayout) findViewById(R.id.bidding_linear);
        unitsLinear = (LinearLayout) findViewById(R.id.units_linear);
        fileLinear = (LinearLayout) findViewById(R.id.file_linear);
        // An intent title is shown only until the number branch below sets its own title, so it
        // lasts only when number is outside "2" to "5".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);//保存并新建

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);//编辑顺序
        mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);//编辑参与单位
        mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);//编辑参与单位
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);
        mBiddingRecycler = (RecyclerViewRelease) findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mBiddingRecycler.setNestedScrollingEnabled(false);
        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOutreachRecyclers.setNestedScrollingEnabled(false);
        mBidRecyclers = (RecyclerViewRelease) findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mBidRecyclers.setNestedScrollingEnabled(false);
        mResultRecyclers = (RecyclerViewRelease) findViewById(R.id.bidding_details_recycler);
        mResultRecyclers.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mResultRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        mAttachmentRecy = (RecyclerViewRelease) findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mAttachmentRecy.setNestedScrollingEnabled(false);

        // Adapters must exist before getData, because the reply is handled by Bind, which calls
        // notifyDataSetChanged on each of them.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // A grid of nine matches the nine-image limit that the camera click below passes to the
        // selector.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images into server URLs, which are kept in gallPics and
                // counted, and local paths, which become the selector's preselection.
                int pathSum = 0;
                gallPics.clear();
                final ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//网址去除
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // 启动多选
                Intent intent = new Intent(BidProjectApprovalDefinedEditActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                int maxNum = 9;
                // Only local images can be reselected, so the limit shrinks by the number of
                // server images; with 3 server images and 2 local ones the selector allows 6 and
                // opens with the 2 local ones ticked.
                intent.putExtra("selector_max_image_number", maxNum - pathSum);
                intent.putExtra("selector_min_image_size", 100000);

                intent.putExtra("selector_show_camera", true);
                // 默认选择图片,回显
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // Result code 732 is handled in onActivityResult, which rebuilds the image list as
                // gallPics followed by the selector's results.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        // For types 4 and 5 all four optional blocks are shown and the image grid is hidden; type
        // 3 shows only the bid and units blocks; for other types every block keeps its layout
        // visibility.
        if (number.equals("4")) {//未中标
            setTitleContent("未中标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        } else if (number.equals("5")) {//中标
            setTitleContent("中标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            biddingLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
            fileLinear.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
        } else if (number.equals("3")) {//投标项目
            setTitleContent("投标项目编辑");
            bidLinear.setVisibility(View.VISIBLE);
            unitsLinear.setVisibility(View.VISIBLE);
        } else if (number.equals("2")) {//立项项目
            setTitleContent("立项项目编辑");
        } else if (number.equals("1")) {//普招
            setTitleContent("立项项目编辑");
            // Type "1" is edited as type "2", so the rewritten value is used in both the load URL
            // and the save URL.
            number = "2";
        }
        getData();
    }

    /**
     * Requests the form definition and current values for this project type, client and project;
     * the reply comes back with flag 355 and is bound by Bind. Also called after a save-and-new
     * and on a "Refresh" event.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getdetailform&version=1&type=1&projecttype=" + number + "&clientId=" + clientId + "&projectId=" + projectId, 355, this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title, replaced in onCreate when number is between "2" and "5".
        return "立项项目编辑";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Both save buttons post the same message; save-and-new also sets isAddType so the success
     * reply reloads the form instead of showing a closing dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn://保存
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx://保存并新建
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx://编辑顺序
                // The sort editor receives the current unit list and replies under request code
                // 293 with the reordered list.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx://编辑参与单位
            case R.id.check_unit_more_tx://编辑参与单位
                // Tender projects (number "3") also pass floatingRate 1 to the unit editor; every
                // variant uses moretype 1 and request code 291.
                if (number.equals("3")){//投标项目
                    startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).
                            putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 1), 291);
                }else
                    startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class)
                            .putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                break;
        }
    }

    /**
     * Every reply re-enables saving and hides the loading dialog before the flag chooses how it is
     * handled.
     */
    @Override
    public void onSuccess(String result, int flag) {
        sumbittype = true;//true 可以点击  false  不可以点击
        setLoadingDiaLog(false);
        // A failed load shows a dialog through alertFins instead of binding an empty form.
        if (flag == 355) {//获取自定义字段
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);//初始化自定义字段
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 20872) {//表单提交
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // After a successful save, the list screens are told through an event-bus post and
                // a broadcast. This activity also receives its own post, but
                // onEventMainThread(String) ignores it because it is not "Refresh".
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(BidProjectApprovalDefinedEditActivity.this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // After save-and-new the same form is fetched again and the message is shown as a
                // toast; a plain save shows it through alertFins.
                if (isAddType == 1) {
                    getData();
                    ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                } else
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
            return;

        } else if (flag == 20840) {//文件上传成功
            // The upload reply is passed on unchanged as imgpath and added to the otherfiles field
            // of the form.
            submitBase(result); //文件上传

        } else if (flag == 357) {//自定义下拉信息失败
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 390) {//选项列表
            getDesignType(result);
        } else if (flag == 391) { //单位列表
            getUnitType(result);
        }
    }

    /**
     * Any failure re-enables saving and hides the loading dialog; only a failed form load closes
     * the screen, since nothing could be shown without it.
     */
    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;//true 可以点击  false  不可以点击
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (flag == 355)//获取自定义字段
            finish();
    }


    /**
     * 类别
     *
     * @param result
     */
    private void getDesignType(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray  jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                String[] args = new String[jsonArray.size()];
                Integer[] ids = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }
                // An empty rows array only shows a toast; a choiseMould value without a branch
                // opens nothing.
                if (args.length == 0)
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                else if (choiseMould == 0) //项目类别
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args, ids, "请选择项目类别", position, this);
                else if (choiseMould == 1) //项目来源
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args, ids, "请选择项目来源", position, this);
                else if (choiseMould == 2) //招标方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择招标方式", position, this);
                else if (choiseMould == 3) //报名方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择报名方式", position, this);
                else if (choiseMould == 5) //合作方式
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择合作方式", position, this);
                else if (choiseMould == 4) //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择投标单位", position, this);
                else if (choiseMould == 6) //招标内容
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择招标内容", position, this);
                else if (choiseMould == 7) //招标范围
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择招标范围", position, this);
                else if (choiseMould == 8) //中标法则
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择中标法则", position, this);
                else if (choiseMould == 9) //保证金方式
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args, ids, "请选择保证金方式", position, this);
                else if (choiseMould == 10) //开户银行
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args, ids, "请选择开户银行", position, this);
                else if (choiseMould == 11) //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择公告中标单位", position, this);
                else if (choiseMould == 12) //中标状态
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择中标状态", position, this);


            }
        }
    }
    /**
     * Same as getDesignType, but the ids are the string "ID" fields and only choiseMould 4 (into
     * mDetailsList) or 11 (into mResultList) opens a picker.
     */
    private void getUnitType(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray  jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                String[] args = new String[jsonArray.size()];
                String[] ids = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getString("ID");
                    args[i] = j.getString("name");
                }
                if (args.length == 0)
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                else if (choiseMould == 4) //投标单位
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择投标单位", position, this);
                else if (choiseMould == 11) //公告中标单位
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择公告中标单位", position, this);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param json
     */
    public void Bind(String json) {
        // Rebuilds the whole form from the load reply: each section array becomes BidCustomAttrs
        // rows in its own list, units go to mProjectMore, and the remark and images go straight
        // into their views.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));

        //清理数据
        mInfoList.clear();
        // Every list is cleared first, so a reload after save-and-new or a refresh replaces the
        // rows instead of adding to them.
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();

        //客户信息
        JSONArray rows = JSON.parseArray(data.getString("baseRows"));
        // Customer-info rows are the only section rows that record custType and take clientId as
        // choiseId, which getDefineCustomerObject sends for non-text rows when it is not 0.
        if (rows != null) {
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
                    // isinput is 1 for text types 1, 2 and 9, which is the test used when typed
                    // text is copied back from the views.
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.choiseId = clientId;
                    entity.inputStr = obj.getString("value");
                    // String concatenation turns a missing valueid into the text "null" rather
                    // than a null reference.
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        //项目基本信息
        JSONArray projectList = JSON.parseArray(data.getString("reportRows"));
        // Project-detail rows carry the same fields as customer-info rows but without
        // isEditSource, custType or a default choiseId.
        if (projectList != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mDetailsList.add(entity);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        //招标信息
        JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));
        if (zbRows != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mBiddingList.add(entity);

                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();

        //保证金信息
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));
        // Bid-bond rows also read a chilrows list of tag choices into childList.
        if (tbRows != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    try {
                        // When the bond-method row (keyId 32) has value id "3", the row added just
                        // before it is marked isNoEdit. That row is looked up at index i - 1, so
                        // at i = 0 the lookup throws and the catch only logs it.
                        if (entity.keyId == 32) {
                            if (entity.choiseIdStr.equals("3")) {
                                BidCustomAttrs child = mBidList.get(i - 1);
                                child.isNoEdit = 1;
                                mBidList.set(i - 1, child);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    entity.childList = new ArrayList<CalendrCustomChildBean>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");//标签ID
                            // checkStatus keeps the server's isCheck flag, 1 for selected and 0
                            // for not.
                            childBean.checkStatus = childObj.getIntValue("isCheck");//是否选中(0:未选中:1:已选中)
                            childBean.remark = childObj.getString("name");//标签名称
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

        //开标信息
        JSONArray resultRows = JSON.parseArray(data.getString("resultRows"));
        if (resultRows != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mResultList.add(entity);
                }
            }
        }
        mResultAdapter.notifyDataSetChanged();
        //外联人员
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
        // Outreach rows read their chilrows as Liaison entries appended to each row's
        // mLiaisonList, which the contact picker later receives and replaces.
        if (wluserRows != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    JSONArray childRows = JSON.parseArray(obj.getString("chilrows"));
                    if (childRows != null) {
                        for (int k = 0; k < childRows.size(); k++) {
                            JSONObject object = childRows.getJSONObject(k);
                            if (object != null) {
                                Liaison entityObj = new Liaison();
                                entityObj.name = object.getString("name");
                                entityObj.first = object.getIntValue("first");
                                entityObj.mobile = object.getString("mobile");
                                entityObj.id = object.getString("ID");
                                entity.mLiaisonList.add(entityObj);
                            }
                        }
                    }
                    mOutreachList.add(entity);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        //参与单位
        JSONArray unitRows = JSON.parseArray(data.getString("unitRows"));
        // Each unit row overwrites the count text, so the last row's value is the one shown; the
        // children of every row are added to mProjectMore.
        if (unitRows != null) {
            for (int i = 0; i < unitRows.size(); i++) {
                JSONObject obj = JSON.parseObject(unitRows.get(i).toString());
                if (obj != null) {
                    mCheckUnitCountTx.setText(obj.getString("value"));

                    JSONArray childRows = JSON.parseArray(obj.getString("chilrows"));
                    if (childRows != null) {
                        for (int k = 0; k < childRows.size(); k++) {
                            JSONObject object = childRows.getJSONObject(k);
                            if (object != null) {
                                ParticipatingUnits entity = new ParticipatingUnits();
                                entity.id = object.getString("ID");
                                entity.name = object.getString("name");
                                entity.bidder = object.getString("bidder");
                                entity.sort = object.getIntValue("sort");
                                entity.lowerRate = object.getString("lowerRate");//中标下浮率
                                entity.tenderPrice = object.getString("tenderPrice");//中标报价
                                entity.tenderDuration = object.getString("tenderDuration");//中标工期
                                entity.businessScore = object.getString("businessScore");
                                entity.creditScore = object.getString("creditScore");
                                entity.skillScore = object.getString("skillScore");
                                entity.totalScore = object.getString("totalScore");
                                entity.remark = object.getString("remark");
                                mProjectMore.add(entity);
                            }
                        }
                    }
                }
            }
        }
        //备注
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));
        // Each remark row overwrites the remark box, so the last row wins.
        if (otherRows != null) {
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject obj = JSON.parseObject(otherRows.get(i).toString());
                if (obj != null) {
                    mRemarkInputEdit.setText(obj.getString("value"));
                }
            }
        }

        //自定义字段（其他）
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        // Custom label rows do not read keyId, so they keep the value BidCustomAttrs starts with;
        // getDefineCustomerArray sends only rows whose keyId is 0 or less, and getDefineTypeIntent
        // gives such rows to BidProjectOperation.
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("id");//主键
                    entity.name = obj.getString("title");//字段标题
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");//默认内容
                    entity.type = obj.getIntValue("type");//字段类型
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    // Overwritten below by muliteItemID, which is the value that is sent.
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");

                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");//数据主键
                    entity.choiseId = obj.getIntValue("customLableItemInfo");//选择框ID
                    entity.choiseIdStr = obj.getString("muliteItemID");//多选ID
                    entity.code = obj.getString("code");
                    // inputStr becomes the remark, replacing value from a few lines above.
                    entity.inputStr = obj.getString("remark");//备注

                    entity.childList = new ArrayList<CalendrCustomChildBean>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");//标签ID
                            childBean.checkStatus = childObj.getIntValue("isCheck");//是否选中(0:未选中:1:已选中)
                            childBean.remark = childObj.getString("remark");//标签名称
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");//自定义字段（要选择或要录入内容）
                            entity.childList.add(childBean);
                        }
                    }
                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        //附件信息
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));
        // Attachment rows join the paths of their files into choiseIdStr and keep each file as a
        // FileProjectDynamic entry.
        if (filesRows != null) {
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
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    JSONArray childRows = JSON.parseArray(obj.getString("chilrows"));
                    if (childRows != null) {
                        for (int k = 0; k < childRows.size(); k++) {
                            JSONObject object = childRows.getJSONObject(k);
                            if (object != null) {
                                FileProjectDynamic entityObj = new FileProjectDynamic();
                                // Paths are appended after whatever valueid gave, separated by
                                // commas; when that is empty the first path starts the list, so
                                // two files a and b give "a,b".
                                if (TextUtils.isEmpty(entity.choiseIdStr))
                                    entity.choiseIdStr = object.getString("path");
                                else
                                    entity.choiseIdStr = entity.choiseIdStr + "," + object.getString("path");
                                entityObj.url = object.getString("path");
                                entity.imageRows.add(entityObj);
                            }
                        }
                    }
                    // The row shows its file count, e.g. "2个" for two files.
                    entity.inputStr = entity.imageRows.size() + "个";
                    imageRows.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        //图片信息
        JSONObject imageRows = JSON.parseObject(data.getString("imageRows"));
        JSONArray otherfiles = JSON.parseArray(imageRows.getString("otherfiles"));
        if (otherfiles != null) {
            // gallPics is replaced only when otherfiles is present; each path is turned into a
            // full URL so that the camera click and submitBase treat these images as server
            // images.
            gallPics.clear();
            for (int j = 0; j < otherfiles.size(); j++) {
                JSONObject pathobj = JSON.parseObject(otherfiles.get(j).toString());
                if (pathobj != null)
                    gallPics.add(Utils.getImageFileUrl(pathobj.getString("path")));
            }
            mSelectView.setResults(gallPics);
        }


    }


    /**
     * Creates one adapter per section list and hands each its list and RecyclerView. The adapters
     * hold the same list objects that Bind clears and refills, so Bind only needs to notify them.
     */
    private void initSwap() {
        //客户信息
        mInfoAdapter = new BidProjectDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new BidProjectDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);

        //招投标信息
        mBiddingAdapter = new BidProjectDefinedAddAdapter(this, mBiddingList, mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);

        mBidAdapter = new BidProjectDefinedAddAdapter(this, mBidList, mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mResultAdapter = new BidProjectDefinedAddAdapter(this, mResultList, mResultRecyclers);
        mResultAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);
        mResultRecyclers.setAdapter(mResultAdapter);

        mOutreachAdapter = new BidProjectDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        mOtherAdapter = new BidProjectDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);

        //附件
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    /**
     * Server-hosted images among the current selection; refilled on load and on each camera click,
     * then put in front of newly picked images.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Each request code is matched to the section list and the row at the shared position, so
     * position must still name the row that opened the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new image list is the kept server images followed by the selector's picks; a
        // cancelled selection leaves the grid unchanged.
        if (requestCode == 732) {//图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++)
                    mResultsFile.add(gallPics.get(i));
                for (int i = 0; i < mResults.size(); i++)
                    mResultsFile.add(mResults.get(i));
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 296 && resultCode == 294) {//联系人下标
            // The row with keyId 4 gets the returned mobile with spaces removed; then the tapped
            // row gets the contact name, and both are redrawn together.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {//客户联系人
                    BidCustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            BidCustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else if (requestCode == 297 && resultCode == 294) {//联系人下标
            // Same as the branch above, but in project details, with the row of keyId 11 receiving
            // the mobile.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {//招标代理
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, entity);
                    break;
                }
            }
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, entity);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;

        } else if (requestCode == 4901 && resultCode == 293) {//项目人员QX
            // Stores the picked id as text in choiseIdStr and the name in inputStr.
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//负责人下标
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) { //附件信息
            // Replaces the row's path string, file list and count text with the values returned by
            // the attachment editor.
            BidCustomAttrs entity = imageRows.get(position);
            entity.choiseIdStr = data.getStringExtra("result");
            entity.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            entity.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, entity);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {//参与公司
            // The unit list is replaced only when the editor reports moretype 1 (also the
            // default), and the count text becomes the size, e.g. "3个".
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {//编辑顺序
            // The reordered list replaces mProjectMore; the count text stays the same because the
            // size does not change here.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
            assert mProjectMore != null;
        } else if (requestCode == 294 && resultCode == 5414) {//投标单位客户
            // The picked unit id goes into both choiseId and choiseIdStr; since choiseId is not 0
            // it is the value getDefineCustomerObject sends.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {//公告中标单位
            BidCustomAttrs entity = mResultList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mResultList.set(position, entity);
            mResultAdapter.notifyDataSetChanged();
        } else if (requestCode == 305 && resultCode == 5414) {//投标客户信息
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//投标联系人
            // The contact ids, names and the full checked Liaison list all replace the row's
            // earlier values.
            BidCustomAttrs entity = mOutreachList.get(position);
            entity.choiseIdStr = data.getStringExtra("liaisonId");
            entity.inputStr = data.getStringExtra("liaisonName");
            entity.mLiaisonList.clear();
            entity.mLiaisonList.addAll((List<Liaison>) data.getSerializableExtra("checklist"));
            mOutreachList.set(position, entity);
            mOutreachAdapter.notifyItemChanged(position);
        }

    }

    /**
     * 点击
     *
     * @param recyclerView
     * @param position     index
     */
    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // position is stored before dispatch because every later callback for this tap, such as
        // pickers, results and events, reads the field.
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {//客户信息
                // checkPeopleIndex follows the section order 0 to 6 used by
                // onEventMainThread(CopyPeople).
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (recyclerView.getId() == R.id.project_details_recycler) {//项目详情
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (recyclerView.getId() == R.id.project_bidding_recycler) {//招投标
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (recyclerView.getId() == R.id.outreach_details_recycler) {//投标联系人
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (recyclerView.getId() == R.id.bid_details_recycler) {//保证金信息
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (recyclerView.getId() == R.id.bidding_details_recycler) {//开标信息
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(position).type, mResultList.get(position).keyId, mResultList, mResultAdapter);
            } else if (recyclerView.getId() == R.id.other_details_recycler) {//其他
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (recyclerView.getId() == R.id.attachment_recy) {//附件
                // Attachment rows open the file editor with their current files; its reply comes
                // back under request code 4097.
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        // Only records position for later callbacks; neither keyId condition does anything else.
        this.position = position;
        //客户信息
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler && mInfoList.get(position).keyId == 3) {

            } else if (recyclerView.getId() == R.id.project_details_recycler && mDetailsList.get(position).keyId == 10) {//电话

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {
        this.position = position;
    }

    /**
     * Copies the typed text of every text row in the tapped section from its EditText into
     * inputStr, using the same view walk that _submit uses.
     */
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String mContent) {
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Rows are copied only when the section's list size equals the RecyclerView's
                    // child count, so a section with more rows than laid-out children is skipped
                    // entirely, e.g. 5 rows but 4 children copies nothing.
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            // Expects each row view to be a LinearLayout whose first child is a
                            // LinearLayout holding input_edit; any other shape throws and ends in
                            // the alert below.
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }

            } else if (recyclerView.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mDetailsList.get(i);
                            entity.inputStr = name.getText().toString();
                            mDetailsList.set(i, entity);
                        }
                    }
                }

            } else if (recyclerView.getId() == R.id.project_bidding_recycler) {
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mBiddingList.get(i);
                            entity.inputStr = name.getText().toString();
                            mBiddingList.set(i, entity);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.outreach_details_recycler) {
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                        if (mOutreachList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mOutreachList.get(i);
                            entity.inputStr = name.getText().toString();
                            mOutreachList.set(i, entity);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.bid_details_recycler) {
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mBidList.get(i);
                            entity.inputStr = name.getText().toString();
                            mBidList.set(i, entity);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.bidding_details_recycler) {
                for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                    if (mResultList.size() == mResultRecyclers.getChildCount()) {
                        if (mResultList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mResultList.get(i);
                            entity.inputStr = name.getText().toString();
                            mResultList.set(i, entity);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mOtherList.get(i);
                            entity.inputStr = name.getText().toString();
                            mOtherList.set(i, entity);
                        }
                    }
                }
            } else if (recyclerView.getId() == R.id.attachment_recy) {
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = imageRows.get(i);
                            entity.inputStr = name.getText().toString();
                            imageRows.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Maps text types 1, 2 and 9 to 1 and leaves every other type unchanged, so type 8 stays 8 and
     * its text is not read back from the views.
     */
    private int getType(int type) {
        int mType = type;
        switch (mType) {
            case 2:
            case 1:
            case 9:
                mType = 1;
                break;
        }
        return mType;
    }

    /**
     * Chooses the row's right-hand icon from type alone: an arrow for 3 to 7, a clock for 8, and
     * transparent otherwise; keyId is not read.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int mType = R.drawable.transparent;
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                mType = R.drawable.arrow;
                break;
            case 8:
                mType = R.mipmap.time2;
                break;
        }
        return mType;
    }

    /**
     * Chooses the action for a tapped row: rows with keyId above 0 are fixed fields handled by
     * keyId, while custom rows (keyId 0 or less) are given to BidProjectOperation with their type,
     * list, adapter and position.
     */
    private void getDefineTypeIntent(int type, int keyId, final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter) {
        //编辑限制判断
        if (keyId > 0) {
            switch (keyId) {
                case 1:
                    // Customer picker; its reply under request code 305 writes the chosen id and
                    // name into mInfoList.
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3:
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // Every option-list request uses flag 390, so the reply goes to getDesignType,
                    // which decides the target list from the choiseMould set just above.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
                    break;
                case 5:
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 15:
                    choiseMould = 4;
                    // Unit pickers reply with result code 5414; request code 294 writes into
                    // project details and 295 into the opening results.
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case 35:
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 41:
                    choiseMould = 11;
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "公告中标单位"), 295);
                    break;
                case 16://合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
                    break;
                case 13://招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, this);
                    break;
                case 14://报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, this);
                    break;
                case 27://招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, this);
                    break;
                case 28://招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, this);
                    break;
                case 29: //中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
                    break;

                case 32: //保证金方式
                    choiseMould = 9;
                    // Bond method sets choiseMould 9 and then uses the generic handler for this
                    // row type instead of its own request.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                case 12://日期字段
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44:
                    // Opens a date picker on today's date; every listed keyId is handled this way.
                    Calendar mCalendar1 = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // The row is read from the position field when the date is set, not
                            // when the dialog opened.
                            BidCustomAttrs entity = mList.get(position);
                            // Writes year-month-day without zero padding, adding 1 because
                            // DatePicker months start at 0, so March arrives as 2 and is written
                            // as 3.
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, mCalendar1.get(Calendar.YEAR), mCalendar1.get(Calendar.MONTH), mCalendar1.get(Calendar.DATE));
                    // Blocks focus on the picker's inner views so its number fields cannot be
                    // edited with the keyboard.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.show();
                    break;
                case 47: //投标联系人
                    // The contact picker gets the row's current contacts as its checked list and
                    // replies under request code 257.
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class).
                            putExtra("checklist", (Serializable) mList.get(position).mLiaisonList), 257);
                    break;
                case 17: //项目负责人
                    // The personnel picker gets num 1 inside a Bundle extra named data and replies
                    // under request code 256.
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 256);
                    break;
                case 43://中标状态
                    choiseMould = 12;
                    // Win status can be picked only outside types "4" and "5"; otherwise the fixed
                    // choices "已中标" and "未中标", with ids 1 and 2, go straight to the picker for
                    // mResultList.
                    switch (number) {
                        case "5": //中标
                        case "4": //未中标
                            break;
                        default:
                            String[] args = new String[]{"已中标", "未中标"};
                            Integer[] ids = new Integer[]{1, 2};
                            BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择中标状态", position, this, 1);
                            break;
                    }
                    break;
                default:
                    break;
            }

        } else {
            // Custom label rows, whose keyId is 0 or less, are handled entirely by
            // BidProjectOperation.
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 选取人员回调
     *
     * @param copyPeople
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // Applies a picked person to the row at position in the section recorded by
        // checkPeopleIndex. Only sections 0, 1, 2 and 6 are handled, and both name and stringId
        // must be non-empty; errors end in a toast.
        try {
            if (copyPeople != null) {
                if (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                    if (checkPeopleIndex == 0) {//客户信息
                        BidCustomAttrs entity = mInfoList.get(position);
                        entity.choiseIdStr = copyPeople.stringId;
                        entity.inputStr = copyPeople.name;
                        mInfoList.set(position, entity);
                        mInfoAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 1) {//项目基本信息
                        BidCustomAttrs entity = mDetailsList.get(position);
                        entity.choiseIdStr = copyPeople.stringId;
                        entity.inputStr = copyPeople.name;
                        mDetailsList.set(position, entity);
                        mDetailsAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 2) {//招投标
                        BidCustomAttrs entity = mBiddingList.get(position);
                        entity.choiseIdStr = copyPeople.stringId;
                        entity.inputStr = copyPeople.name;
                        mBiddingList.set(position, entity);
                        mBiddingAdapter.notifyItemChanged(position);
                    } else if (checkPeopleIndex == 6) {//其他
                        BidCustomAttrs entity = mOtherList.get(position);
                        entity.choiseIdStr = copyPeople.stringId;
                        entity.inputStr = copyPeople.name;
                        mOtherList.set(position, entity);
                        mOtherAdapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 刷新回调
     */
    public void onEventMainThread(String refresh) {
        // Only the exact string "Refresh" reloads the form; other strings posted on the bus,
        // including this screen's own "BidAllProjectList", are ignored.
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters, pairing with onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }


    /**
     * Saves the form in three steps: copy typed text from every section's views into the lists,
     * check required and mobile fields, then start the image upload whose reply triggers
     * submitBase.
     */
    private void _submit() {
        setLoadingDiaLog(true);//加载提示

        try {
            // The same view walk as onInputContent, run for every section, so text that was typed
            // but not yet synced is included.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++)
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++)
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBiddingList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBiddingList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                    if (mOutreachList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOutreachList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOutreachList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBidList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBidList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                if (mResultList.size() == mResultRecyclers.getChildCount()) {
                    if (mResultList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mResultList.get(i);
                        entity.inputStr = name.getText().toString();
                        mResultList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOtherList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOtherList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = imageRows.get(i);
                        entity.inputStr = name.getText().toString();
                        imageRows.set(i, entity);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // A section loop breaks at its first empty required field (isRequired 1 or 2), but the
        // later loops still run; the last message set is the one shown.
        boolean isRequired = false;
        String hint = "";
        //客户信息
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.isRequired == 1 || entity.isRequired == 2)//本地必填、后台必填
                if (TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            // In customer info only, keyId 7 and 10 must pass Validator.isMobile when filled; an
            // empty value passes unless the field is required.
            if (entity.keyId > 0)
                if (entity.keyId == 7 || entity.keyId == 10)//手机
                    if (!TextUtils.isEmpty(entity.inputStr) && Validator.isMobile(entity.inputStr) == false) {
                        isRequired = true;
                        hint = "手机号码格式不正确，请检查！";
                        break;
                    }
        }

        // Selection fields are checked by their inputStr, which holds the chosen name, so a picked
        // value counts as filled; attachment rows are not checked.
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }

        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if (mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }

        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if (mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2)//本地必填、后台必填 终止符
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
        }

        if (isRequired) {
            ToastUtils.showShortCenterToast(this, hint);
            setLoadingDiaLog(false);
        } else {
            // The guard stays false until a reply or failure arrives in onSuccess or onFailure.
            if (sumbittype) {//避免多次提交
                sumbittype = false;//true 可以点击  false  不可以点击
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                // The upload runs even when there are no images, because its reply under flag
                // 20840 is the only path into submitBase.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 表单提交
     */
    private void submitBase(String imgpath) {
        // Builds and posts the edit request: section rows become fields of one JSON object keyed
        // by keyName, custom label rows go into a separate array, and units and image paths are
        // added to the object.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(); //创建JSONObject
        // All sections write into the same object, so a keyName used in two sections keeps the
        // later section's value.
        getDefineCustomerObject(mInfoList, jsonObject);//客户信息
        getDefineCustomerObject(mDetailsList, jsonObject);//项目详情
        getDefineCustomerObject(mBiddingList, jsonObject);//招投标
        getDefineCustomerObject(mOutreachList, jsonObject);//投标联系人
        getDefineCustomerObject(mBidList, jsonObject);//保证金信息
        getDefineCustomerObject(mResultList, jsonObject);//开标信息
        getFileObject(imageRows, jsonObject);//附件
        jsonObject.put("clientDescription", mRemarkInputEdit.getText().toString());
        // otherfiles is sent only when the upload reply is not empty.
        if (!TextUtils.isEmpty(imgpath)) {
            String path = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                // Server images are sent as paths with the host removed and joined by commas, and
                // the upload reply is added at the end; e.g. host/a.jpg, host/b.jpg and reply
                // c.jpg give "a.jpg,b.jpg,c.jpg".
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)) == true) {//网址去除
                    if (path.equals("")) {
                        path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            if (imgpath.equals(""))
                jsonObject.put("otherfiles", path);
            else
                jsonObject.put("otherfiles", path + "," + imgpath);

        }
        try {
            // Units are serialised in their current list order, which decides their sort values.
            jsonObject.put("units", getUnitsArray(mProjectMore));
            String objectStr = jsonObject.toString();
            // Custom label rows travel as a separate JSON array in the customEntityStr form field.
            String defineStr = getDefineCustomerArray(mOtherList).toString();
            if (TextUtils.isEmpty(objectStr))
                objectStr = "";
            map.put("json", objectStr);
            if (TextUtils.isEmpty(defineStr))
                defineStr = "";
            map.put("customEntityStr", defineStr);
        } catch (Exception ex) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            ex.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        setLoadingDiaLog(true);//加载提示
        // The reply comes back under flag 20872, where success notifies the list screens and then
        // either reloads the form or shows a closing dialog.
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=edit&v=2&projecttype=" + number + "&projectId=" + projectId, 20872, map, this);

    }

    /**
     * Puts one field per row, keyed by keyName: text, date and type-9 rows and the accountBank row
     * send inputStr, others send choiseId unless it is 0, in which case they send choiseIdStr. For
     * example, choiseId 7 sends the number 7, while choiseId 0 with choiseIdStr "12" sends "12".
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9)
                jsonObject.put(entity.keyName, entity.inputStr);
            else if (entity.keyName.equals("accountBank"))//开户银行
                jsonObject.put(entity.keyName, entity.inputStr);
            else
                jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
        }
    }

    /**
     * Each attachment row sends its comma-joined path string under its keyName.
     */
    private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
        for (int i = 0; i < imageRows.size(); i++) {
            BidCustomAttrs entity = imageRows.get(i);
            jsonObject.put(entity.keyName, entity.choiseIdStr);
        }
    }

    /**
     * 自定义字段
     *
     * @param mInfoList
     * @return
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            // Only rows with keyId 0 or less are custom label rows, so fixed fields in the same
            // list are left out.
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                // ID is the stored data key from customLabelDataID, while customLableInfo carries
                // the label definition id kept in id.
                jsonObject.put("ID", entity.customLabelDataID);//数据主键
                jsonObject.put("number", entity.number);//排序
                jsonObject.put("type", entity.type);//字段类型
                jsonObject.put("title", entity.name);//字段标题
                jsonObject.put("customLableInfo", entity.id);//标签ID
                jsonObject.put("customLableItemInfo", entity.choiseId);//选择型字段选择ID
                // For text types, remark is the typed text. Other types send choiseIdStr alone,
                // which for labels holds muliteItemID.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9)
                    jsonObject.put("remark", entity.inputStr);
                else
                    jsonObject.put("remark", entity.choiseIdStr);
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    /**
     * 参与单位
     *
     * @param mInfoList
     * @return
     */
    @NonNull
    private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
        // Turns each participating unit into a JSON object with its scores, price, duration and
        // remark.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            ParticipatingUnits entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("name", entity.name);
            jsonObject.put("bidder", entity.bidder);
            // sort is rewritten as the 1-based list position, so the first unit gets 1 whatever
            // sort value it loaded with.
            jsonObject.put("sort", i + 1);//排序
            // Tender projects (number "3") send no lowerRate; other types send it, with a missing
            // value sent as an empty string.
            if (!number.equals("3"))//非投标项目进入
                jsonObject.put("lowerRate", entity.lowerRate == null ? "" : entity.lowerRate);//中标下浮率
            jsonObject.put("tenderPrice", entity.tenderPrice);//中标报价
            jsonObject.put("tenderDuration", entity.tenderDuration);//中标工期
            jsonObject.put("businessScore", entity.businessScore);//商务(技术)的分
            jsonObject.put("creditScore", entity.creditScore);//信誉得分
            jsonObject.put("skillScore", entity.skillScore);//施工能力得分
            jsonObject.put("totalScore", entity.totalScore);//企业得分
            jsonObject.put("remark", entity.remark);//备注
            mEntityArray.add(jsonObject);
        }

        return mEntityArray;
    }


}
