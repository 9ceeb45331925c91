/*
 * Screen for entering a project's bid-opening registration, where the form fields themselves come
 * from the server. getData fetches the field definitions, and Bind turns eight returned arrays
 * into BidCustomAttrs rows held in lists that initSwap has already tied to adapters and recyclers.
 * Row taps go through onItemClick into getDefineTypeIntent, which opens a picker screen, a date
 * dialog or a server option list; most replies land in the row whose index is kept in the shared
 * position field, with choiseMould or checkPeopleIndex naming the section where the reply alone
 * cannot. Both save controls post to mHander, whose _submit reads typed text back from the views,
 * checks required fields and uploads the picture list. The upload reply goes to submitBase, which
 * posts the form, and a successful post made with isAddType 1 then starts the approval flow with
 * the chosen flowId.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * 项目开标登记信息新增（自定义投标信息）
 */
@SuppressLint("HandlerLeak")
public class BidProjectOpeningDefinedAddActivity extends BaseActivity implements View.OnClickListener,
        BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    private LinearLayout fileLinear, unitsLinear, biddingLinear, bidLinear;
    private Button mCustomerAddBtn;
    private ImageSelectView mSelectView;
    /**
     * projectId comes from the launching intent and goes into every request URL. position is the
     * row index of the last tap and is the only link between a picker and the row its reply fills,
     * so a reply that arrives after another tap goes to the newer row. isAddType is 1 for the
     * submit button and 0 for the save text. flowId is set by the process picker, and choiseMould
     * tells getDesignType and getUnitType which list and dialog title an option list belongs to.
     */
    private int projectId, position, isAddType, flowId, choiseMould;
    private EditText mRemarkInputEdit;
    private TextView mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx, mSaveAddProjectTx, mCheckProcessTx;
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOutreachRecyclers, mBiddingRecycler;
    private RecyclerViewRelease mOtherRecycler, mAttachmentRecy, mBidRecyclers, mResultRecyclers;
    /**
     * Each adapter is paired with one list below and one recycler in initSwap. Bind clears and
     * refills these lists in place, so the adapters keep holding the same list objects and only
     * need a notify call.
     */
    private BidProjectDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mOutreachAdapter, mBidAdapter, mResultAdapter, mOtherAdapter, mBiddingAdapter;
    private BidFileAttachmentAdapter mAdapter;
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mResultList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Attachment rows built from filesRows and shown by mAdapter. Each row's choiseIdStr and
     * imageRows are filled by the file screen through request 4097; they are separate from the
     * pictures held by mSelectView.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    /**
     * Guards against a second upload: _submit sets it to false right before volleyUpload, and
     * every onSuccess and onFailure sets it back to true. A tap made while a request is in flight
     * still runs validation but sends nothing.
     */
    private Boolean sumbittype = true;
    private String mCompanyCode = "";
    /**
     * Participating units, replaced as a whole by the replies to requests 291 and 293 and sent as
     * the units array, where the list order becomes each unit's sort value.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();
    private int isRangePerson;//0,1:0不需要选人,1需要选人
    /**
     * onItemClick sets values 0 to 6, one per section; onEventMainThread acts only on 0, 1, 2 and
     * 6.
     */
    private int checkPeopleIndex;//0:客户信息,1:项目详情

    /**
     * Wires the views, builds the adapters and then asks the server for the form. Registering with
     * EventBus here is matched by the unregister in onDestroy; the CopyPeople and String handlers
     * below depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // A missing extra gives 0, which is then sent as projectId in the form, save and flow
        // URLs.
        projectId = getIntent().getIntExtra("projectId", 0);
        bidLinear = (LinearLayout) findViewById(R.id.bid_linear);
        biddingLinear = (LinearLayout) findViewById(R.id.bidding_linear);
        unitsLinear = (LinearLayout) findViewById(R.id.units_linear);
        fileLinear = (LinearLayout) findViewById(R.id.file_linear);
        // A non-empty title extra replaces the default text from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        // Made visible here; both this text and the button below lead to _submit through onClick,
        // differing only in the isAddType they set.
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
        mCustomerInfo.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off on each list so the lists do not take part in nested
        // scrolling and move with the page that contains them.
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
        // Must run before getData: Bind, reached from the form reply, calls notifyDataSetChanged
        // on every adapter that initSwap creates.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Request code 732 brings the picked paths back in onActivityResult; the same
                // number is also used as a network request code in onSuccess, but the two arrive
                // through different callbacks.
                Intent intent = new Intent(BidProjectOpeningDefinedAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());

                // start the selector
                startActivityForResult(intent, 732);

            }
        });
        mSelectView.clearStyle(R.color.white);

        biddingLinear.setVisibility(View.VISIBLE);
        unitsLinear.setVisibility(View.VISIBLE);
        fileLinear.setVisibility(View.VISIBLE);
        // The picture view is hidden, yet _submit still passes its result list to volleyUpload, so
        // an upload request is made even when that list is empty.
        mSelectView.setVisibility(View.GONE);//当前状态不需要显示
        getData();
    }

    /**
     * Loads the field definitions for this project with request code 355; onSuccess passes a
     * status 200 reply to Bind, and a failure closes the screen. It is also rerun on a Refresh
     * event, which rebuilds every list and drops anything typed so far.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getturndetailform&type=1&" + "projectId=" + projectId, 355, this);
    }

    /**
     * Supplies the layout whose view ids onCreate looks up.
     */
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
     * Neither save control submits directly: each sets isAddType and posts message 294, and the
     * handler runs _submit. isAddType is read again when the save reply arrives, to decide whether
     * the approval flow is started.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                isAddType = 1;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx:
                isAddType = 0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.edit_sort_tx:
                // Opens BidCheckCompanyActivity with the current units; its reply (293 with result
                // 4691) replaces mProjectMore without changing the count text.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx:
                // Both unit controls open the same screen with moretype 1; the reply handler takes
                // the new list and updates the count only when moretype 1 comes back.
                startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                break;
            case R.id.check_process_tx:
                // Process picker with type 26, the same type later given to
                // SelectNodeReviewerManager. Request code 296 is shared with the contact reply, so
                // onActivityResult tells them apart by result code: 293 means a process was
                // chosen.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 26);
                startActivityForResult(intent, 296);
                break;
        }
    }

    /**
     * Routes every network reply by request code. Each reply first resets sumbittype and hides the
     * loading dialog, so after any branch below a new submission can be started.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // 355 is the form definition; only status 200 rebuilds the lists, any other status shows
        // the server message in a dialog.
        if (requestCode == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On success other screens are told about the change first: an EventBus string
                // goes out and BRConstants sends a broadcast with four names, before any flow
                // step.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // Only the submit button (isAddType 1) goes on to the flow step, using the flowId
                // chosen in the process picker; the save text just shows the reply message.
                if (isAddType == 1) {
                    // When the chosen process needs a person picked (isRangePerson 1), the flow
                    // request is handed to SelectNodeReviewerManager with the loading dialog, an
                    // empty map and code 732; otherwise it is sent directly with the same code.
                    if (isRangePerson == 1) {
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, new HashMap<String, String>(), 732);
                    } else {
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=kbdjsubmitflow&projectId=" + projectId + "&flowId=" + flowId, 732, this);
                    }
                    ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20840) {
            submitBase(result);
        } else if (requestCode == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 390) {
            getDesignType(result);
        } else if (requestCode == 391) {
            getUnitType(result);
        }
    }

    /**
     * Any failed request unlocks submission and hides the loading dialog; only a failed form load
     * (355) closes the screen, since the form would stay empty.
     */
    @Override
    public void onFailure(Object msg, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
        if (requestCode == 355) {
            finish();
        }
    }

    /**
     * Turns a 390 option list into parallel arrays, names for display and integer ids, and opens a
     * single-choice dialog for the row at position in the list picked by choiseMould. For example,
     * a tap on keyId 13 sets choiseMould to 2 and asks for configlist type 2; its reply opens the
     * 请选择招标方式 dialog against mDetailsList. A non-200 status shows nothing.
     */
    private void getDesignType(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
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
                // An empty list gives a toast instead of an empty dialog.
                if (args.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    // choiseMould 0 and 1 target mInfoList, 2 to 5 mDetailsList, 6 to 8
                    // mBiddingList, 9 and 10 mBidList, and 11 and 12 mResultList; any other value
                    // opens nothing.
                    if (choiseMould == 0) {
                        BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args, ids, "请选择项目类别", position, this);
                    } else if (choiseMould == 1) {
                        BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, args, ids, "请选择项目来源", position, this);
                    } else if (choiseMould == 2) {
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择招标方式", position, this);
                    } else if (choiseMould == 3) {
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择报名方式", position, this);
                    } else if (choiseMould == 4) {
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择投标单位", position, this);
                    } else if (choiseMould == 5) {
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择合作方式", position, this);
                    } else if (choiseMould == 6) {
                        BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择招标内容", position, this);
                    } else if (choiseMould == 7) {
                        BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择招标范围", position, this);
                    } else if (choiseMould == 8) {
                        BidProjectOperation.choiseSingleData(mBiddingList, mBiddingAdapter, args, ids, "请选择中标法则", position, this);
                    } else if (choiseMould == 9) {//投标信息
                        BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args, ids, "请选择保证金方式", position, this);
                    } else if (choiseMould == 10) {
                        BidProjectOperation.choiseSingleData(mBidList, mBidAdapter, args, ids, "请选择开户银行", position, this);
                    } else if (choiseMould == 11) {//中标结果信息
                        BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择公告中标单位", position, this);
                    } else if (choiseMould == 12) {
                        BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择中标状态", position, this);
                    }
                }
            }
        }
    }

    /**
     * Same as getDesignType, but ids are read as strings from the upper-case ID key, and only
     * choiseMould 4 and 11 open a dialog; any other value is ignored.
     */
    private void getUnitType(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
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
                if (args.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    if (choiseMould == 4) {
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择投标单位", position, this);
                    } else if (choiseMould == 11) {
                        BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择公告中标单位", position, this);
                    }
                }
            }
        }
    }

    /**
     * 加载数据
     *
     * @param json 接口返回内容
     */
    public void Bind(final String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        final JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        mInfoList.clear();
        mDetailsList.clear();
        mBiddingList.clear();
        mOutreachList.clear();
        mBidList.clear();
        mResultList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        // The units list was just cleared, so this shows 0个 until the unit screen replies.
        mCheckUnitCountTx.setText(mProjectMore.size() + "个");
        JSONArray rows = JSON.parseArray(data.getString("baseRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {

                    BidCustomAttrs entity = new BidCustomAttrs();
                    // keyId above 0 marks a built-in field: getDefineTypeIntent routes it by
                    // number and getDefineCustomerArray leaves it out.
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    // isEditSource is set to 1 only for baseRows and labels rows.
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    // custType keeps the raw type for baseRows rows only; type gets the same
                    // value, and isinput collapses it through getType.
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    // Type 2 or 9 becomes isinput 1, so _submit and onInputContent read the row
                    // from its EditText; type 8 stays 8 and its value is not read from an
                    // EditText.
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    // checkNull 1 or 2 makes the row required in _submit; status goes into ishide.
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");

                    entity.category = obj.getIntValue("category");

                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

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
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");

                    entity.category = obj.getIntValue("category");

                    // tbRows rows may carry child options under chilrows; each child's name
                    // becomes remark, while code and labelData start empty.
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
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
        JSONArray resultRows = JSON.parseArray(data.getString("resultRows"));//中标结果信息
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
        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));//外联人员信息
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
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));//其他信息
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    // labels rows use other keys: lowercase id and defaultContent as hint, and no
                    // keyId or keyName is read, so these rows keep the keyId the entity starts
                    // with; getDefineCustomerArray sends those whose keyId is 0 or less.
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    // Saved values come back with the row so the form shows them: the stored data
                    // ID, the single choice id, the muliteItemID string and, just below, the saved
                    // remark, which overwrites the blank inputStr set above.
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");

                    entity.code = obj.getString("code");
                    entity.inputStr = obj.getString("remark");

                    entity.childList = new ArrayList<>();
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
        // filesRows become attachment rows; choiseIdStr is not set here and gets its value only
        // when the file screen replies through request 4097.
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

                    imageRows.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one adapter per section, each bound to its list and recycler and reporting taps and
     * typed input back to this activity; the attachment section uses BidFileAttachmentAdapter
     * instead.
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
        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);//附加信息adapter
    }

    /**
     * Handles replies from the screens opened by onClick, onItemClick and getDefineTypeIntent.
     * Each branch matches a request code together with a result code, and most write into the row
     * at position of one fixed list, so that index must still refer to a row of that list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the picture selector; only RESULT_OK replaces the selection, and a cancel keeps
        // the previous one.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // get selected images from selector
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else {
            // Reply 294 on request 296: the first mInfoList row with keyId 4 gets the mobile with
            // spaces removed, so "123 456" is stored as "123456", then the row at position gets
            // the name; if both are the same row, the name wins.
            if (requestCode == 296 && resultCode == 294) {
                for (int i = 0; i < mInfoList.size(); i++) {
                    if (mInfoList.get(i).keyId == 4) {//联系电话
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
                    // A failing refresh is only printed; the list values are already set.
                    mInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 297 && resultCode == 294) {
                for (int i = 0; i < mDetailsList.size(); i++) {
                    if (mDetailsList.get(i).keyId == 11) {//联系电话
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
                BidCustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
                entity.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            } else if (requestCode == 256 && resultCode == 256) {
                BidCustomAttrs entity = mDetailsList.get(position);
                entity.choiseIdStr = data.getStringExtra("addId");
                entity.inputStr = data.getStringExtra("addName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyItemChanged(position);
            } else if (requestCode == 305 && resultCode == 5414) {//客户
                BidCustomAttrs entity = mInfoList.get(position);
                entity.choiseId = data.getIntExtra("projectId", 0);
                entity.choiseIdStr = "" + data.getIntExtra("projectId", 0);
                entity.inputStr = data.getStringExtra("projectName");
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            } else if (requestCode == 257 && resultCode == 5414) {//开标联系人
                BidCustomAttrs entity = mOutreachList.get(position);
                entity.choiseIdStr = data.getStringExtra("liaisonId");
                entity.inputStr = data.getStringExtra("liaisonName");
                mOutreachList.set(position, entity);
                mOutreachAdapter.notifyItemChanged(position);
            } else if (requestCode == 4097 && resultCode == 5426) {//附加文件
                BidCustomAttrs entity = imageRows.get(position);
                entity.choiseIdStr = data.getStringExtra("result");
                entity.imageRows = (ArrayList) data.getSerializableExtra("imageRows");
                entity.inputStr = data.getIntExtra("size", 0) + "个";
                imageRows.set(position, entity);
                mAdapter.notifyItemChanged(position);
            } else if (requestCode == 291 && resultCode == 4691) {
                if (data.getIntExtra("moretype", 1) == 1) {
                    mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                    assert mProjectMore != null;
                    mCheckUnitCountTx.setText(mProjectMore.size() + "个");
                }
            } else if (requestCode == 293 && resultCode == 4691) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
            } else if (requestCode == 296 && resultCode == 293) {
                flowId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);//0不需要1需要选人
                mCheckProcessTx.setText(data.getStringExtra("name"));
            } else if (requestCode == 294 && resultCode == 5414) {//投标单位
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
            }
        }
    }

    /**
     * Stores the tapped index and section, then lets getDefineTypeIntent pick what to open from
     * the row's type and keyId, passing the section's own list and adapter so a date or single
     * choice updates the right place. An attachment tap opens BidMakeImageFileActivity with the
     * row's title and earlier files, replying with 4097. Any exception, such as an index beyond
     * the list, is only printed.
     */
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
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class).putExtra("title", imageRows.get(position).name).putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records position for callbacks that follow; no other field changes here.
     */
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

    /**
     * Only records position.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
    }

    /**
     * Copies the typed text of every input row in the reporting section into inputStr, not just
     * the changed row. It copies only when the section's list size equals the recycler's child
     * count, since child i then matches row i; otherwise nothing is copied. Each child must be a
     * LinearLayout whose first child is a LinearLayout holding input_edit, and any cast or lookup
     * error shows the format alert.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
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
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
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
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {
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
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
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
            } else if (mRecyView.getId() == R.id.bidding_details_recycler) {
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
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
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
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                // Attachment rows follow the same rule; rows whose isinput is not 1 are skipped.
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
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");

        }
    }

    /**
     * Collapses typed field kinds: 1, 2 and 9 become 1, which marks a row as read from an
     * EditText; any other type, such as 8, is returned unchanged.
     */
    private int getType(int type) {
        if (type == 1 || type == 2 || type == 9) {//这些类型按输入框处理
            type = 1;
        }
        return type;
    }

    /**
     * Picks the row's trailing icon from type alone: 3 to 7 get the arrow, 8 the time icon,
     * anything else the transparent drawable.
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int li = R.drawable.transparent;
        if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {//选择类显示箭头
            li = R.drawable.arrow;
        } else if (type == 8) {//时间
            li = R.mipmap.time2;
        }
        return li;
    }

    /**
     * Decides what a tap opens. A keyId above 0 is a built-in field handled by the switch: picker
     * screens with their own request codes, server option lists fetched with code 390, a fixed
     * two-item dialog, or a date dialog. A keyId with no case opens nothing, and keyId 0 or less
     * hands the row's type to BidProjectOperation together with the list, adapter and position.
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
        if (keyId > 0) {
            switch (keyId) {
                case 1://客户
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 47://开标联系人
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class), 257);
                    break;
                case 5://项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    // Option lists share request 390, so choiseMould set just before each request
                    // is the only record of which field asked.
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 3://项目类别
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=1", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 13://招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=2", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 14://报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=3", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 15://投标单位
                    choiseMould = 4;
                    // Unit pickers reply through onActivityResult with request 294 or 295, not
                    // through getUnitType, though choiseMould is still set.
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case 16://合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=4", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 17:
                    // Single person picker (num 1); its reply, request 256, is written into
                    // mDetailsList.
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 256);
                    break;
                case 27://招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=5", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 28://招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=6", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 29://中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=7", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 32://保证金方式
                    choiseMould = 9;
                    // Deposit method is handled by BidProjectOperation like a custom row, using
                    // the row's type.
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, BidProjectOpeningDefinedAddActivity.this, position);
                    break;
                case 35://开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 390, BidProjectOpeningDefinedAddActivity.this);
                    break;
                case 41://公告中标单位
                    choiseMould = 11;
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class).putExtra("title", "公告中标单位"), 295);
                    break;
                case 43://中标状态
                    choiseMould = 12;
                    // Fixed choices: 已中标 has id 1 and 未中标 id 2, and the choice is written into
                    // mResultList.
                    String[] args = {"已中标", "未中标"};
                    Integer[] ids = {1, 2};
                    BidProjectOperation.choiseSingleData(mResultList, mResultAdapter, args, ids, "请选择中标状态", position, BidProjectOpeningDefinedAddActivity.this, 1);
                    break;
                // Each of these keyIds opens a date dialog that starts at the current date.
                case 12://日期选择
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 36:
                case 44:
                    // 获取当前系统时间
                    Calendar mCalendar = Calendar.getInstance();
                    // 创建DatePickerDialog
                    DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    // position is read when the date is set, not when the dialog
                                    // opened. DatePicker months count from 0, so month 0 is stored
                                    // as 1, and parts are not zero padded, so day 5 stays 5.
                                    BidCustomAttrs entity = mList.get(position);
                                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                                    mList.set(position, entity);
                                    mAdapter.notifyItemChanged(position);
                                }
                            },
                            mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DAY_OF_MONTH));
                    // 禁止通过键盘直接编辑日期
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    // 显示dialog
                    mDialog1.show();
                    break;
            }
        } else {
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, BidProjectOpeningDefinedAddActivity.this, position);
        }
    }

    /**
     * Receives a person picked on another screen through EventBus on the main thread and writes
     * its string id and name into the row at position of the section in checkPeopleIndex. Only
     * sections 0, 1, 2 and 6 are handled; a pick with an empty name or id is dropped, and an index
     * error shows a toast.
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            if (copyPeople != null) {
                if (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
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
                    } else if (checkPeopleIndex == 6) {//其他信息
                        BidCustomAttrs entity = mOtherList.get(position);
                        entity.choiseIdStr = copyPeople.stringId;
                        entity.inputStr = copyPeople.name;
                        mOtherList.set(position, entity);
                        mOtherAdapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Only the string Refresh reloads the form through getData, which rebuilds every list and
     * drops typed values; other strings, such as the BidAllProjectList this screen posts, change
     * nothing here.
     */
    public void onEventMainThread(String refresh) {
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    /**
     * Unregisters from EventBus to match the register in onCreate, so events stop reaching this
     * screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * Every message, whatever its what value, runs _submit on the thread that created this
     * handler; both save controls post 294.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Runs the save in three steps: copy typed text from all eight sections' EditTexts into their
     * rows (same layout rule as onInputContent), check required fields and phone format, then
     * start the picture upload whose reply, code 20840, continues in submitBase. A read error
     * shows the format alert and stops before any request is made.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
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
            // Attachment rows are copied too, but they take no part in the required checks below.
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
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // result becomes true on any failure. Each section loop stops at its first empty required
        // row, but later sections are still checked, so the message shown is the one from the last
        // failing section.
        String resultStr = "";
        Boolean result = false;
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            // Required means isRequired 1 or 2 and is tested on inputStr, so a picker row counts
            // as filled once its display text is set.
            if (entity.isRequired == 1 || entity.isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(entity.inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
            // Only mInfoList rows with keyId 7 or 10 are checked with Validator.isMobile, and only
            // when not empty.
            if (entity.keyId > 0) {
                if (entity.keyId == 7 || entity.keyId == 10) {//联系电话
                    if (!TextUtils.isEmpty(entity.inputStr)) {
                        if (!Validator.isMobile(entity.inputStr)) {
                            result = true;
                            resultStr = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOutreachList.size(); i++) {
            if (mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mResultList.size(); i++) {
            if (mResultList.get(i).isRequired == 1 || mResultList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mResultList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        // mOtherList is the last section checked; imageRows is not checked.
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {//1 2必填 0非必填
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    result = true;
                    resultStr = "必填项不能为空！";
                    break;
                }
            }
        }
        // On failure the loading dialog is hidden and no request is sent.
        if (result) {
            ToastUtils.showShortCenterToast(this, resultStr);
            setLoadingDiaLog(false);
        } else {
            // sumbittype blocks a second upload until a reply sets it back to true.
            if (sumbittype) {
                sumbittype = false;
                // The status text changes only when there are pictures; the upload call is made
                // either way.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, BidProjectOpeningDefinedAddActivity.this);
            }
        }
    }

    /**
     * 上传文件成功后再提交
     *
     * @param imgpath 上传后的文件路径
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Only mResultList becomes top-level fields here, each under its keyName; the other
        // sections' values are not put into this object.
        getDefineCustomerObject(mResultList, jsonObject);
        getFileObject(imageRows, jsonObject);
        jsonObject.put("memo", mRemarkInputEdit.getText().toString());
        if (!TextUtils.isEmpty(imgpath)) {
            jsonObject.put("otherfiles", imgpath);
        }
        try {
            jsonObject.put("units", getUnitsArray(mProjectMore));//投标单位
            String objectStr = jsonObject.toString();
            // customEntityStr carries only mOtherList rows with keyId 0 or less, as picked by
            // getDefineCustomerArray.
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

        map.put("companycode", mCompanyCode);
        // Same split as the flow step: with isRangePerson 1 the loading dialog is hidden and
        // sumbittype reset before SelectNodeReviewerManager takes the URL and map.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=1&type=1&flowId=" + flowId + "&projectId=" + projectId, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=turntender&v=1&type=1&flowId=" + flowId + "&projectId=" + projectId, 20872, map, this);
        }
    }


    /**
     * @param mInfoList  数据
     * @param jsonObject 总的数据
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {//这些类型直接提交输入内容
                jsonObject.put(entity.keyName, entity.inputStr);
            } else {
                jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
            }
        }
    }

    /**
     * Each attachment row puts its choiseIdStr, the result string from the file screen, under its
     * keyName; a row never opened sends whatever choiseIdStr the row holds.
     */
    private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
        for (int i = 0; i < imageRows.size(); i++) {
            BidCustomAttrs entity = imageRows.get(i);
            jsonObject.put(entity.keyName, entity.choiseIdStr);
        }
    }


    /**
     * @param mInfoList 自定义数据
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
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {//这些类型附带输入内容
                    // For text types the remark is the typed text. Picker types send only
                    // choiseIdStr.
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
     * 投标单位
     *
     * @param mInfoList 投标单位列表
     * @return 提交用的数组
     */
    @NonNull
    private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            ParticipatingUnits entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("name", entity.name);
            jsonObject.put("sort", i + 1);//编辑排序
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
