/*
 * Edits the bid-opening registration form of one tender project. It loads the form from the
 * server, lets the user fill text, date and picker fields across several sections, and posts the
 * result back, optionally going on to submit a workflow. getData fetches the form and Bind spreads
 * its row arrays into per-section lists, which back adapters created once in initSwap. Row taps go
 * through getDefineTypeIntent to date dialogs, picker requests or other activities, and their
 * answers return through onActivityResult, onEventMainThread or the 390/391 responses, tied to the
 * tapped row by the shared position field. Saving runs onClick, then the Handler, then _submit
 * (copy EditText text, validate, upload), then submitBase (post JSON); onSuccess chains the
 * workflow call only when the add button started the save.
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
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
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
 * Implements the click callbacks of both adapter types, so a tap or text change in any section
 * lands in onItemClick or onInputContent. Those methods tell the sections apart only by the id of
 * the RecyclerView passed in, so each list needs its own view id.
 */
@SuppressLint("HandlerLeak")
public class BidProjectOpeningDefinedEditActivity extends BaseActivity implements View.OnClickListener,
        BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    /**
     * Index of the row last tapped, shared by every section. Results that arrive later (picker
     * responses, activity results, date dialogs, EventBus picks) write into whatever row this
     * index names at that moment. A second tap before an answer arrives therefore moves the target
     * row.
     */
    private int position;
    private int projectId;
    /**
     * Rows parsed from "baseRows". The list is only cleared and refilled, never replaced, because
     * mInfoAdapter keeps a reference to this same instance from initSwap.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private RecyclerViewRelease mCustomerInfo;
    private BidProjectDefinedAddAdapter mInfoAdapter;
    private TextView mSaveAddProjectTx;
    private Button mCustomerAddBtn;
    private BidProjectDefinedAddAdapter mDetailsAdapter;
    private RecyclerViewRelease mProjectDetails;
    private BidProjectDefinedAddAdapter mBiddingAdapter;
    private RecyclerViewRelease mBiddingRecycler;
    private BidProjectDefinedAddAdapter mBidAdapter;
    private RecyclerViewRelease mBidRecyclers;
    private BidProjectDefinedAddAdapter mResultAdapter;
    private RecyclerViewRelease mResultRecyclers;
    private BidProjectDefinedAddAdapter mOutreachAdapter;
    private RecyclerViewRelease mOutreachRecyclers;
    private BidProjectDefinedAddAdapter mOtherAdapter;
    private RecyclerViewRelease mOtherRecycler;
    private LinearLayout bidLinear;
    private LinearLayout biddingLinear;
    private LinearLayout unitsLinear;
    private LinearLayout fileLinear;
    /**
     * Image grid whose selected paths are uploaded in _submit. onCreate hides it, so its result
     * list is normally empty when the upload runs.
     */
    private ImageSelectView mSelectView;
    /**
     * Adapter for the attachment rows held in imageRows; its item taps open the file editor with
     * request 4097.
     */
    private BidFileAttachmentAdapter mAdapter;
    private RecyclerViewRelease mAttachmentRecy;

    private TextView mEditSortTx;
    private TextView mCheckUnitCountTx;
    private TextView mCheckUnitMoreTx;
    private TextView mCheckProcessTx;
    private EditText mRemarkInputEdit;

    /**
     * Tells getDesignType and getUnitType which section and field a 390 or 391 response belongs
     * to. getDefineTypeIntent sets it just before sending the request; for example keyId 13 sets
     * 2, which sends the answer into mDetailsList.
     */
    private int choiseMould;
    /**
     * Set to 1 by the add button and back to 0 by the save text, so only a save started by the
     * add button goes on to submit the workflow.
     */
    private int isAddType;
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mResultList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Attachment rows parsed from "filesRows". Each holds its file list in imageRows and the
     * comma-joined paths in choiseIdStr; getFileObject submits that string.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    /**
     * Guards against a second upload while one is in flight. _submit sets it false before
     * uploading, and onSuccess and onFailure set it back to true on every response.
     */
    private Boolean sumbittype = true;
    /**
     * Workflow id sent with the save and workflow calls. Bind loads it from "workFlow", and
     * choosing a process (request 296, result 293) overwrites it.
     */
    private int flowId;
    private String mCompanyCode = "";
    /**
     * Participating units parsed from "unitRows". The two unit screens may replace the whole list;
     * getUnitsArray serialises it in list order.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();
    /**
     * JSON key under which submitBase sends the remark text box.
     */
    private String mSubmitRemarkParameter = "clientDescription";
    /**
     * Reviewer flag for a process the user picked on CheckProcessActivity. It is read only when
     * flowId differs from processOldId.
     */
    private int isRangePerson;
    /**
     * Current workflow id from "myWorkFlow", passed unchanged to SelectNodeReviewerManager.
     */
    private int myWorkFlowId;
    /**
     * Workflow id as loaded by Bind. Comparing it with flowId shows whether the user changed the
     * process since the load.
     */
    private int processOldId;
    /**
     * Reviewer flag loaded with the original workflow. It is used while flowId still equals
     * processOldId.
     */
    private int isOldRangePerson;

    /**
     * Runs _submit on the main thread for any message posted to it; the message code is ignored,
     * so both save buttons reach _submit the same way.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers for the onEventMainThread callbacks (person picks and refresh strings).
        // onDestroy unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        // With no "projectId" extra this is 0, and that 0 is sent in every request URL.
        projectId = getIntent().getIntExtra("projectId", 0);

        bidLinear = (LinearLayout) findViewById(R.id.bid_linear);
        biddingLinear = (LinearLayout) findViewById(R.id.bidding_linear);
        unitsLinear = (LinearLayout) findViewById(R.id.units_linear);
        fileLinear = (LinearLayout) findViewById(R.id.file_linear);
        // An intent title replaces the default from setTitleString only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mEditSortTx = (TextView) findViewById(R.id.edit_sort_tx);
        mCheckUnitCountTx = (TextView) findViewById(R.id.check_unit_count_tx);
        mCheckUnitMoreTx = (TextView) findViewById(R.id.check_unit_more_tx);
        mEditSortTx.setOnClickListener(this);
        mCheckUnitCountTx.setOnClickListener(this);
        mCheckUnitMoreTx.setOnClickListener(this);
        mCheckProcessTx = (TextView) findViewById(R.id.check_process_tx);
        mCheckProcessTx.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // Each section list gets a vertical layout and has nested scrolling turned off, so the
        // page scrolls as a whole instead of each short list scrolling on its own.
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
        // Must run after all RecyclerViews are found and before getData. Bind calls
        // notifyDataSetChanged on the adapters that initSwap creates, and they would be null
        // otherwise.
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Allows up to nine images, which matches the selector's maximum below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The selector gets a nine-image limit, a minimum file size, the camera option and
                // the paths already chosen, so reopening it keeps the earlier selection. Its
                // answer returns under request 732.
                Intent intent = new Intent(BidProjectOpeningDefinedEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Shows the bidding, units and file sections and hides the image grid, so the image row in
        // _submit usually uploads an empty list.
        biddingLinear.setVisibility(View.VISIBLE);
        unitsLinear.setVisibility(View.VISIBLE);
        fileLinear.setVisibility(View.VISIBLE);
        mSelectView.setVisibility(View.GONE);
        getData();
    }

    /**
     * Shows the loading dialog and requests the form. The answer comes back in onSuccess under tag
     * 355 and fills every section through Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=1&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectopeningdefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "开标登记信息";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * The two save controls differ only in isAddType. The other three controls open helper screens
     * whose answers are handled in onActivityResult by request code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                isAddType = 1;
                // Posting through the Handler runs _submit on a later turn of the main loop rather
                // than inside the click callback.
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx:
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx:
                // Passes the current units list to BidCheckCompanyActivity. A 4691 result under
                // request 293 replaces mProjectMore with the returned list.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx:
                // Both unit text views open the same screen with moretype 1 and floatingRate 0.
                // The answer under request 291 replaces mProjectMore and updates the count text.
                startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 0), 291);
                break;
            case R.id.check_process_tx:
                // Opens the process picker for this project with type 26. Result 293 sets flowId,
                // isRangePerson and the shown name; result 294 fills a contact row instead.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 26);
                startActivityForResult(intent, 296);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Bind reparses the raw result rather than reusing jsonIsTrue; only the status
                // check uses the parsed object.
                Bind(result);
            } else DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else if (flag == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Tells other screens about the saved project, through the "BidAllProjectList"
                // event and broadcasts under four names. This activity's own String handler reacts
                // only to "Refresh", so it does not reload itself.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "BidProjectInfo", "BidProjectLiaison",
                        "BidProjectBidInfo", "BidProjectOpeningInfo"});
                if (isAddType == 1) {
                    // Picks the reviewer flag that matches the current workflow. For example,
                    // loaded workFlow 5 with flowId still 5 uses isOldRangePerson, while flowId 8
                    // from the picker uses isRangePerson.
                    boolean isRangePeople = (flowId == processOldId) ? isOldRangePerson == 1 : isRangePerson == 1;
                    if (isRangePeople) {
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        // When reviewers must be chosen, the reviewer manager shows its view and,
                        // with an empty parameter map, sends the workflow submit itself, tagged
                        // 732. Otherwise the same URL is requested directly with the same tag.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId,
                                myWorkFlowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap<>(), 732);
                    } else
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, 732, this);
                    // The save message is shown as a toast even while the workflow request is
                    // still pending; the plain save instead shows it through DialogBox.alertFins.
                    ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                } else DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
        } else if (flag == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // A successful workflow submit shows its message through alertFins. A failure only
                // toasts, leaving the form open.
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
        } else if (flag == 20840)
            submitBase(result);
        else if (flag == 357) {
            // A success here does nothing further; only a failure message is shown.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
            } else ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
        } else if (flag == 390) {
            getDesignType(result);
        } else if (flag == 391) {
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (flag == 355)
            finish();
    }

    /*类型列表*/
    private void getDesignType(String result) {
        //验证code
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Builds parallel name and id arrays from data.rows, so index i in both refers to the same
        // option. choiseMould and position then choose the section list, adapter and dialog title
        // for BidProjectOperation.choiseSingleData.
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                String[] args = new String[jsonArray.size()];
                Integer[] ids = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }
                // An empty rows array shows a toast and no dialog. A missing rows array does
                // nothing at all.
                if (args.length == 0)
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                else if (choiseMould == 0)
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args,
                            ids, "请选择项目类别", position, this);
                else if (choiseMould == 1)
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args,
                            ids, "请选择项目来源", position, this);
                else if (choiseMould == 2)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                            ids, "请选择招标方式", position, this);
                else if (choiseMould == 3)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                            ids, "请选择报名方式", position, this);
                else if (choiseMould == 4)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                            ids, "请选择投标单位", position, this);
                else if (choiseMould == 5)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                            ids, "请选择合作方式", position, this);
                else if (choiseMould == 6)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args,
                            ids, "请选择招标内容", position, this);
                else if (choiseMould == 7)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args,
                            ids, "请选择招标范围", position, this);
                else if (choiseMould == 8)
                    BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args,
                            ids, "请选择中标法则", position, this);
                else if (choiseMould == 9)
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args,
                            ids, "请选择保证金方式", position, this);
                else if (choiseMould == 10)
                    BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args,
                            ids, "请选择开户银行", position, this);
                else if (choiseMould == 11)
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args,
                            ids, "请选择公告中标单位", position, this);
                else if (choiseMould == 12)
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args,
                            ids, "请选择中标状态", position, this);
            }
        }
    }

    /*类型列表*/
    private void getUnitType(String result) {
        //验证code
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Same flow as getDesignType, except that ids come from "ID" as strings. Only moulds 4 and
        // 11 are handled; any other mould ignores the response.
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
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
                else if (choiseMould == 4)
                    BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                            ids, "请选择投标单位", position, this);
                else if (choiseMould == 11)
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args,
                            ids, "请选择公告中标单位", position, this);
            }
        }
    }

    /**
     * Rebuilds all form state from the load response: workflow ids and flags, then one list per
     * section from its own row array, the units list, the remark text and the attachment rows.
     * Each list is cleared and refilled in place, and its adapter is notified after its section is
     * parsed.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // flowId and processOldId start equal, which makes submitBase and onSuccess use
        // isOldRangePerson until the user picks another process.
        flowId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlowId = data.getIntValue("myWorkFlow");
        isOldRangePerson = data.getIntValue("isRangePerson");
        mCheckProcessTx.setText(data.getString("workFlowName"));

        // Clearing first means a repeat load (from a "Refresh" event) replaces rows instead of
        // appending duplicates.
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        // Shows "0个" at this point, since the list was just cleared. A row in unitRows then
        // replaces the text with its own value.
        mCheckUnitCountTx.setText(mProjectMore.size() + "个");
        // A missing or null baseRows leaves the section empty. Each element is turned into text
        // and reparsed as an object before its fields are read.
        JSONArray rows = JSON.parseArray(data.getString("baseRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    //自定义基本信息
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    // Marks base rows as editable source rows; the custom label rows below set the
                    // same flag.
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    // getType maps the free-text types 1, 2 and 9 to 1. onInputContent and _submit
                    // use that 1 to decide which rows to read back from an EditText.
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    // Java string concatenation turns a missing valueid into the text "null", not
                    // an empty string. The same applies to every section that uses this pattern.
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

        // Same field mapping as the base rows, without isEditSource or custType, filling the
        // details section.
        JSONArray projectList = JSON.parseArray(data.getString("reportRows"));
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

        // Rows for the bidding section, mapped the same way.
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

        // Bid section rows. Unlike the sections before, each row also carries sub-options from
        // "chilrows".
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));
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
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");

                    // A fresh child list per row, so a row with no chilrows array still has an
                    // empty, non-null list.
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            // Sub-option names are kept in remark, and code and labelData are set
                            // empty, because these rows have no label data.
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

        // Rows for the result section, which is the list submitBase turns into top-level JSON
        // fields.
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

        // Rows for the outreach section, whose contact picks return under request 257.
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));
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
                    mOutreachList.add(entity);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        // Only the unit rows' children become ParticipatingUnits. The row's own "value" becomes
        // the count text, and with several rows the last one's value stays.
        JSONArray unitRows = JSON.parseArray(data.getString("unitRows"));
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
                                // The loaded sort is kept on each unit, but getUnitsArray replaces
                                // it with the list position when saving.
                                entity.sort = object.getIntValue("sort");
                                entity.lowerRate = object.getString("lowerRate");
                                entity.tenderPrice = object.getString("tenderPrice");
                                entity.tenderDuration = object.getString("tenderDuration");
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

        // Each otherRows entry overwrites the remark box, so with several rows the last value is
        // shown.
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));
        if (otherRows != null) {
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject obj = JSON.parseObject(otherRows.get(i).toString());
                if (obj != null) {
                    mRemarkInputEdit.setText(obj.getString("value"));
                }
            }
        }

        // Custom label rows for the "other" section. keyId is never assigned here, which makes
        // getDefineCustomerArray treat them as custom entries when it checks keyId <= 0.
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    //自定义基本信息
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    // Set empty, then replaced further down by the row's "remark", so the remark
                    // is what shows.
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");

                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    // choiseId holds the single-choice item and choiseIdStr the multi-choice ids.
                    // getDefineCustomerArray sends choiseId as customLableItemInfo and choiseIdStr
                    // as the remark for choice types.
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.code = obj.getString("code");
                    entity.inputStr = obj.getString("remark");

                    entity.childList = new ArrayList<>();
                    // Label rows read their sub-options from "childRows", a different key from the
                    // "chilrows" of the bid rows, and keep code and selectCustomLabelData for each
                    // option.
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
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

        // Attachment rows. Their file paths go into each row's imageRows and are also joined into
        // choiseIdStr, which is what gets submitted.
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));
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
                    entity.inputStr = "";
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
                                // Builds a comma-separated path list. For paths "a.jpg" then
                                // "b.pdf" the result is "a.jpg,b.pdf"; the first path is stored
                                // alone so the string does not start with a comma.
                                if (TextUtils.isEmpty(entity.choiseIdStr))
                                    entity.choiseIdStr = object.getString("path");
                                else
                                    entity.choiseIdStr = entity.choiseIdStr + "," + object.getString("path");
                                entityObj.url = object.getString("path");
                                entity.imageRows.add(entityObj);
                            }
                        }
                    }
                    // The row text shows the file count; two paths give "2个".
                    entity.inputStr = entity.imageRows.size() + "个";
                    imageRows.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one adapter per section over the list fields and registers this activity as the
     * click listener for each. Because adapters keep these list references, the lists must be
     * mutated rather than reassigned.
     */
    private void initSwap() {
        mInfoAdapter = new BidProjectDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new BidProjectDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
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
        // The attachment list uses a different adapter type, but its clicks come back through the
        // same onItemClick and onInputContent.
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images picked in the selector replace the grid's selection. This branch does not check
        // which screen answered under 732.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 294) {
            // The first base row with keyId 4 takes the returned mobile number with all spaces
            // removed, then the tapped row takes the name.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {
                    BidCustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            // The name goes into the row at position, which must still be the row that started the
            // picker.
            BidCustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            // Refresh errors are caught and printed, so the data change stays even if the redraw
            // fails.
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 297 && resultCode == 294) {
            // Same as the branch above, but for the details section, with keyId 11 receiving the
            // mobile number.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4901 && resultCode == 293) {
            // A choice result stores the id as text (0 when absent) and the display name in the
            // tapped base row.
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {
            // The person picker started for keyId 17 returns "addId" and "addName". This branch
            // always writes into the details section, whichever section was tapped.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {
            // The customer picker (keyId 1) returns under 305 with result 5414. The id is stored
            // both as a number and as text in the base row.
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {
            // The contact picker (keyId 47) fills the tapped outreach row with the contact id and
            // name.
            BidCustomAttrs entity = mOutreachList.get(position);
            entity.choiseIdStr = data.getStringExtra("liaisonId");
            entity.inputStr = data.getStringExtra("liaisonName");
            mOutreachList.set(position, entity);
            mOutreachAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {
            // The file editor returns the joined path string, the new file list and the count. The
            // row at position in imageRows is updated so submitBase sends the new paths.
            BidCustomAttrs entity = imageRows.get(position);
            entity.choiseIdStr = data.getStringExtra("result");
            entity.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            entity.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, entity);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {
            // Only moretype 1 replaces the units list and refreshes the count text; other moretype
            // values leave both unchanged.
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
                mCheckUnitCountTx.setText(mProjectMore.size() + "个");
            }
        } else if (requestCode == 293 && resultCode == 4691) {
            // The reordering screen replaces the units list but leaves the count text as it was.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
            assert mProjectMore != null;
        } else if (requestCode == 296 && resultCode == 293) {
            // Picking another process changes flowId, so from now on isRangePerson decides whether
            // the reviewer view is shown.
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 294 && resultCode == 5414) {
            // The unit picker for keyId 15 (request 294) fills the details row, storing the id
            // both as a number and as text.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 295 && resultCode == 5414) {
            // The unit picker for keyId 41 (request 295) fills the result row in the same way.
            BidCustomAttrs entity = mResultList.get(position);
            entity.choiseId = data.getIntExtra("projectId", 0);
            entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
            entity.inputStr = data.getStringExtra("projectName");
            mResultList.set(position, entity);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (mRecyView.getId() == R.id.bidding_details_recycler) {
                checkPeopleIndex = 5;
                getDefineTypeIntent(mResultList.get(position).type, mResultList.get(position).keyId, mResultList, mResultAdapter);
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                // Passes the row title and its current file list; the editor answers under request
                // 4097 with result 5426.
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 3) {

                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 10) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        EditText child;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Reads only when every row of the list is laid out as a child. With recycled
                    // rows, child i would no longer be list row i, so the whole section is
                    // skipped.
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            // Each item is expected to be a LinearLayout whose first child is a
                            // LinearLayout holding R.id.input_edit. Another item layout would
                            // throw here and reach the alert.
                            child = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mInfoList.get(i);
                            entity.inputStr = child.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mDetailsList.get(i);
                            entity.inputStr = child.getText().toString();
                            mDetailsList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mBiddingList.get(i);
                            entity.inputStr = child.getText().toString();
                            mBiddingList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                        if (mOutreachList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mOutreachList.get(i);
                            entity.inputStr = child.getText().toString();
                            mOutreachList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mBidList.get(i);
                            entity.inputStr = child.getText().toString();
                            mBidList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.bidding_details_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                    if (mResultList.size() == mResultRecyclers.getChildCount()) {
                        if (mResultList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mResultList.get(i);
                            entity.inputStr = child.getText().toString();
                            mResultList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                BidCustomAttrs entity;
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = mOtherList.get(i);
                            entity.inputStr = child.getText().toString();
                            mOtherList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                BidCustomAttrs entity;
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {
                            child = (EditText) ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            entity = imageRows.get(i);
                            entity.inputStr = child.getText().toString();
                            imageRows.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Collapses the free-text types 1, 2 and 9 into 1; other types keep their own value, so type 8
     * stays 8 and is not read back from an EditText.
     */
    private int getType(int type) {
        if (type == 1 || type == 2 || type == 9) return 1;
        else return type;
    }

    /**
     * Picks the row's trailing icon from its type alone: none for text types, an arrow for choice
     * types 3 to 7, a time icon for the date type 8, and none for anything else.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        if (type == 1 || type == 2 || type == 9) return R.drawable.transparent;
        else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7)
            return R.drawable.arrow;
        else if (type == 8) return R.mipmap.time2;
        else return R.drawable.transparent;
    }

    /**
     * Built-in fields (keyId > 0) are handled by a fixed table of key ids. Custom fields (keyId 0
     * or below) are handed to BidProjectOperation by type. A built-in key with no case, such as 2,
     * does nothing.
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
        if (keyId > 0) {
            switch (keyId) {
                case 1://客户
                    // Opens the customer picker; its answer is handled under request 305.
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3://项目类别
                    // Each list-backed field sets choiseMould and sends a list request tagged 390,
                    // so getDesignType knows where the answer goes when it arrives.
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, this);
                    break;
                case 5://项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, this);
                    break;
                case 12:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44:
                    // 日期类字段
                    Calendar mCalendar1 = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(this,
                            R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            BidCustomAttrs entity;
                            entity = mList.get(position);
                            // DatePicker months start at 0, hence the + 1. No zero padding is
                            // added, so month index 2 and day 5 produce "…-3-5" after the year.
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, mCalendar1.get(Calendar.YEAR), mCalendar1.get(Calendar.MONTH),
                            mCalendar1.get(Calendar.DAY_OF_MONTH));
                    // Blocks focus to the picker's inner fields, so the date can only be changed
                    // by scrolling, not typed.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.show();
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
                case 15://投标单位
                    choiseMould = 4;
                    // Opens the unit list screen; its answer returns under request 294 into the
                    // details section.
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class)
                            .putExtra("title", "投标单位"), 294);
                    break;
                case 16://合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, this);
                    break;
                case 17://人员选择
                    // Asks the personnel screen for one person (num 1); the result under request
                    // 256 fills the details row.
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 256);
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
                case 29://中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, this);
                    break;
                case 32://保证金方式
                    choiseMould = 9;
                    // This built-in field is handled by the generic type-based helper instead of a
                    // server list.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                case 35://开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, this);
                    break;
                case 41://公告中标单位
                    choiseMould = 11;
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class)
                            .putExtra("title", "公告中标单位"), 295);
                    break;
                case 43://中标状态
                    choiseMould = 12;
                    // Uses a fixed two-option list with ids 1 and 2 instead of a server request,
                    // and writes directly into the result section.
                    String[] args = new String[]{"已中标", "未中标"};
                    Integer[] ids = new Integer[]{1, 2};
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择中标状态", position, this, 1);
                    break;
                case 47:   //联系人
                    // Opens the contact picker; its answer fills the outreach row under request
                    // 257.
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class), 257);
                    break;
            }
        } else {
            // Custom fields are opened by their type alone, with the section's list and adapter,
            // at the tapped position.
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * Section number set by onItemClick (0 base, 1 details, 2 bidding, 3 outreach, 4 bid, 5
     * result, 6 other) and read when a person is picked through EventBus.
     */
    private int checkPeopleIndex;

    /**
     * Applies a person picked on another screen to the row at position in the section named by
     * checkPeopleIndex. Only sections 0, 1, 2 and 6 take the pick; the others ignore it.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // A pick without a name or id is ignored, leaving the row unchanged.
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name)
                    && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 0) {
                    BidCustomAttrs entity = mInfoList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    BidCustomAttrs entity = mDetailsList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mDetailsList.set(position, entity);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    BidCustomAttrs entity = mBiddingList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mBiddingList.set(position, entity);
                    mBiddingAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 6) {
                    BidCustomAttrs entity = mOtherList.get(position);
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
     * Reloads the whole form, through Bind, whenever the "Refresh" string is posted.
     */
    public void onEventMainThread(String refresh) {
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh"))
            getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further event callbacks into this finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Saves the form in three stages: copy visible EditText text into the lists, check required
     * and phone fields, then upload the image selection. The upload answer (tag 20840) continues
     * in submitBase.
     */
    private void _submit() {
        // The loading dialog is shown before any checks, so every early exit below must hide it
        // again.
        setLoadingDiaLog(true);
        try {
            BidCustomAttrs entity;
            EditText child;
            // Same read-back as onInputContent, for every section in turn. A section is skipped
            // when its list size differs from the number of laid-out children.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mInfoList.get(i);
                        entity.inputStr = child.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mDetailsList.get(i);
                        entity.inputStr = child.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mBiddingRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mBiddingList.get(i);
                        entity.inputStr = child.getText().toString();
                        mBiddingList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                    if (mOutreachList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mOutreachList.get(i);
                        entity.inputStr = child.getText().toString();
                        mOutreachList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mBidRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mBidList.get(i);
                        entity.inputStr = child.getText().toString();
                        mBidList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mResultRecyclers.getChildCount(); i++) {
                if (mResultList.size() == mResultRecyclers.getChildCount()) {
                    if (mResultList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mResultRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mResultList.get(i);
                        entity.inputStr = child.getText().toString();
                        mResultList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = mOtherList.get(i);
                        entity.inputStr = child.getText().toString();
                        mOtherList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {
                        child = (EditText) ((LinearLayout) ((LinearLayout) mAttachmentRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        entity = imageRows.get(i);
                        entity.inputStr = child.getText().toString();
                        imageRows.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            // A layout mismatch stops the save before validation and hides the loading dialog.
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Scans each section for the first missing value. isRequired counts as set when it is 1 or
        // 2.
        boolean isRequired = false;
        String hint = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            // A required row fails when inputStr is null or empty; choice rows count as filled
            // once their picker has written inputStr.
            if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            } else if (entity.keyId > 0 && (entity.keyId == 7 || entity.keyId == 10) && !TextUtils.isEmpty(entity.inputStr)) {
                if (!Validator.isMobile(entity.inputStr)) {
                    isRequired = true;
                    hint = "手机号码格式不正确，请检查！";
                    break;
                }
            }
        }
        // Every later section is still scanned after an earlier failure, so a later missing
        // required field replaces the phone message with the required-field message.
        for (int i = 0; i < mDetailsList.size(); i++) {
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if ((mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) && TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if ((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) && TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if ((mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) && TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if ((mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) && TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
        }
        // On failure only a toast is shown and nothing is sent.
        if (isRequired) {
            ToastUtils.showShortCenterToast(this, hint);
            setLoadingDiaLog(false);
        } else {
            // While an upload or save is pending, sumbittype is false, so repeated taps validate
            // again but send nothing.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                // The upload is started even when the selection is empty; its response still
                // reaches submitBase through tag 20840.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * Builds the save request from the upload result. Top-level JSON gets the result section
     * fields, the attachment paths, the remark, the optional "otherfiles" and the units array,
     * while "customEntityStr" carries the custom rows of the other section.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Only mResultList is written as top-level fields here.
        getDefineCustomerObject(mResultList, jsonObject);
        getFileObject(imageRows, jsonObject);
        jsonObject.put(mSubmitRemarkParameter, mRemarkInputEdit.getText().toString());
        if (!TextUtils.isEmpty(imgpath))
            jsonObject.put("otherfiles", imgpath);
        // A serialisation failure shows a toast but does not stop the request, which is then sent
        // without "json" or "customEntityStr".
        try {
            jsonObject.put("units", getUnitsArray(mProjectMore));
            String objectStr = jsonObject.toString();
            // Only rows with keyId <= 0 are included, which are the label rows Bind built from
            // "labels".
            String defineStr = getDefineCustomerArray(mOtherList).toString();
            if (TextUtils.isEmpty(objectStr)) objectStr = "";
            map.put("json", objectStr);
            if (TextUtils.isEmpty(defineStr)) defineStr = "";
            map.put("customEntityStr", defineStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        // mCompanyCode starts as an empty string and is sent as companycode.
        map.put("companycode", mCompanyCode);
        // Same workflow choice as in onSuccess. With reviewers, the manager sends the save itself
        // using this map and tag 20872, so onSuccess runs the same way for both paths.
        boolean isRangePeople = (flowId == processOldId) ? isOldRangePerson == 1 : isRangePerson == 1;
        if (isRangePeople) {
            setLoadingDiaLog(false);
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId,
                    flowId, myWorkFlowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=2&type=1&flowId=" +
                    flowId + "&projectId=" + projectId, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=2&type=1&flowId=" +
                    flowId + "&projectId=" + projectId, 20872, map, this);
        }
    }

    /**
     * Writes one field per row under its keyName. Text and date types (1, 2, 8, 9) send inputStr,
     * and choice types send their id.
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                jsonObject.put(entity.keyName, entity.inputStr);
            } else {
                // The bank field sends its display text rather than an id. keyName must be
                // non-null here, or equals throws.
                if (entity.keyName.equals("accountBank"))
                    jsonObject.put(entity.keyName, entity.inputStr);
                else
                    jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
            }
        }
    }

    /**
     * Sends each attachment row's comma-joined path string under its keyName; a row with no files
     * sends its choiseIdStr as it stands.
     */
    private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
        for (int i = 0; i < imageRows.size(); i++) {
            BidCustomAttrs entity = imageRows.get(i);
            jsonObject.put(entity.keyName, entity.choiseIdStr);
        }
    }

    /**
     * Serialises the custom rows, those with keyId <= 0, into the server's label format, pairing
     * the stored label data ID with the row's label id and chosen item.
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    // Text types send the typed text as remark.
                    jsonObject.put("remark", entity.inputStr);
                } else {
                    // Choice types send their multi-choice ids as the remark.
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    /**
     * Serialises the units in current list order. Null strings are passed as they are, except
     * lowerRate, which becomes empty.
     */
    @NonNull
    private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            ParticipatingUnits entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("name", entity.name);
            jsonObject.put("bidder", entity.bidder);
            // sort is taken from the list position, not the loaded value, so the third unit is
            // always sent with sort 3. A reorder from BidCheckCompanyActivity is saved this way.
            jsonObject.put("sort", i + 1);
            jsonObject.put("lowerRate", entity.lowerRate == null ? "" : entity.lowerRate);
            jsonObject.put("tenderPrice", entity.tenderPrice);
            jsonObject.put("tenderDuration", entity.tenderDuration);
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
