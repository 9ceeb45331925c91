/*
 * Loads one project's tender transfer registration form from the server, lets the user edit it,
 * and posts the edited values back. getData asks for the form under flag 355, and Bind spreads the
 * response over four field lists, an attachment-group list, a participating-unit list, the remark
 * box and the image grid. Row clicks go through onItemClick to getDefineTypeIntent, which either
 * starts a picker activity (answered in onActivityResult) or requests an option list (answered
 * under flags 390 and 391). Both save buttons run _submit through mHander: it uploads the images
 * (flag 20840), then submitBase posts the form (flag 20872), and a submit with isAddType 1 then
 * also submits the workflow (flag 732). The shared field position holds the row last touched, and
 * the picker and option callbacks write their answer into that row, so it must be set before a
 * picker opens.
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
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
 * @desr 转投标登记信息编辑
 */
@SuppressLint("HandlerLeak")
public class BidProjectTenderDefinedEditActivity extends BaseActivity implements View.OnClickListener ,BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {

    /**
     * position is the index of the row last clicked in whichever list; date, option and picker
     * callbacks read it when they return, not when they open. isAddType is 1 for the submit
     * button, which submits the workflow after a successful save, and 0 for the save text.
     * choiseMould is set just before an option request and read by getDesignType and getUnitType
     * to pick the target list and dialog title.
     */
    private int position,projectId, isAddType, choiseMould;
    /**
     * Each recycler is bound to one list in initSwap, and the shared adapter callbacks tell the
     * lists apart only by these recyclers' view ids.
     */
    private RecyclerViewRelease mProjectDetails, mBiddingRecycler, mBidRecyclers, mOtherRecycler, mAttachmentRecy;
    private BidProjectDefinedAddAdapter mDetailsAdapter, mBiddingAdapter, mBidAdapter, mOtherAdapter;
    /**
     * Bind fills these from the response's data object: mDetailsList from reportRows, mBiddingList
     * from zbRows, mBidList from tbRows and mOtherList from labels. The first three are saved by
     * keyName in the json field, and mOtherList is saved through getDefineCustomerArray.
     */
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mBiddingList = new ArrayList<>();
    private List<BidCustomAttrs> mBidList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Attachment-group rows from filesRows. Each row's choiseIdStr and imageRows are filled by the
     * BidMakeImageFileActivity result and sent by getFileObject under the row's keyName.
     */
    private List<BidCustomAttrs> imageRows = new ArrayList<>();
    private BidFileAttachmentAdapter mAdapter;
    /**
     * flowId is the workflow that will be used, processOldId the one the form was loaded with, and
     * comparing them decides whether isOldRangePerson or isRangePerson applies. Both range flags
     * are only set to 1 by a 801 reply to a workflow submit, and they are reset to 0 right after
     * that reply is handled.
     */
    private int isRangePerson, isOldRangePerson, flowId, myWorkFlowId, processOldId;//审批流相关
    /**
     * Guards against double submission: _submit starts the upload only while this is true and then
     * clears it. Every onSuccess and onFailure sets it back to true, so a second tap while the
     * upload is pending does nothing.
     */
    private Boolean sumbittype = true;
    /**
     * Set by onItemClick for the list that was clicked. Only values 1 and 6 route a CopyPeople
     * event into a list.
     */
    private int checkPeopleIndex;//1项目资料，2招标信息，4投标资料，6其他信息
    private EditText mRemarkInputEdit;
    private TextView mCheckProcessTx,mEditSortTx, mCheckUnitCountTx, mCheckUnitMoreTx;
    private Button mCustomerAddBtn;
    private TextView mSaveAddProjectTx;
    /**
     * Sent as the companycode parameter with every save request.
     */
    private String mCompanyCode = "";
    /**
     * Participating units. Bind fills it from the chilrows of unitRows, the unit picker results
     * under request codes 291 and 293 replace it as a whole, and getUnitsArray serializes it with
     * sort taken from list order.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();
    private ImageSelectView mSelectView;
    /**
     * Both save buttons send message 294, but handleMessage does not look at what and runs _submit
     * for any message it receives, on the main thread.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Registers with EventBus first so the two onEventMainThread methods receive events. projectId
     * is 0 if the starting intent has no extra. initSwap creates the adapters that Bind later
     * notifies, so it runs before the form request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);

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
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);
        mBiddingRecycler = (RecyclerViewRelease) findViewById(R.id.project_bidding_recycler);
        mBiddingRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mBiddingRecycler.setNestedScrollingEnabled(false);
        mBidRecyclers = (RecyclerViewRelease) findViewById(R.id.bid_details_recycler);
        mBidRecyclers.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mBidRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        mAttachmentRecy = (RecyclerViewRelease) findViewById(R.id.attachment_recy);
        mAttachmentRecy.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mAttachmentRecy.setNestedScrollingEnabled(false);
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid holds at most 9 images, the same total the camera click below shares between
        // uploaded and new images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into images that already have a server URL (kept in
                // gallPics) and local paths (passed as the picker's initial selection). Each
                // server image lowers the picker limit by one: with 3 uploaded images in the grid,
                // the picker allows 6.
                gallPics.clear();
                int num = 9;
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        num = num - 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(BidProjectTenderDefinedEditActivity.this,
                        ImagesSelectorActivity.class);
                // 最大可选择图片数量
                intent.putExtra("selector_max_image_number", num);
                // 最小图片尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 默认选择
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // Request code 732 comes back to onActivityResult, which puts gallPics in front of
                // the picker's selector_results.
                BidProjectTenderDefinedEditActivity.this.startActivityForResult(intent, 732);
            }
        });
        // 清空样式
        mSelectView.clearStyle(R.color.white);
        // Loads the form only after the views, adapters and image grid are ready, since Bind
        // writes into all of them.
        getData();
    }

    /**
     * The response comes back in onSuccess under flag 355, and if that request fails the activity
     * finishes, because there is no form to edit.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=getturndetailform" + "" +
                "&type=0&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojecttenderdefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "转投标登记信息";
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
        // The two save controls differ only in isAddType, which onSuccess reads after a successful
        // save to decide whether to also submit the workflow.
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
                // Passes the current unit list to the company ordering page. A result under 293
                // with result code 4691 replaces mProjectMore.
                startActivityForResult(new Intent(this, BidCheckCompanyActivity.class)
                        .putExtra("projectMore",(Serializable)mProjectMore),293);
                break;
            case R.id.check_unit_count_tx:
            case R.id.check_unit_more_tx:
                // The count text and the more text open the same unit page with moretype 1. A
                // result under 291 with 4691 replaces the list and shows the new count, for
                // example "3个" for three units.
                startActivityForResult(new Intent(this, BidCheckParticipatingUnitsActivity.class)
                        .putExtra("projectMore", (Serializable) mProjectMore)
                        .putExtra("moretype",1),291);
                break;
            case R.id.check_process_tx:
                //审批流选择
                Intent intent_process = new Intent(this, CheckProcessActivity.class);
                intent_process.putExtra("projectId", projectId);
                intent_process.putExtra("type", 25);
                startActivityForResult(intent_process, 296);
                break;
        }
    }

    /**
     * Every reply first releases the submit guard and hides the loading dialog. Then the flag
     * picks the handler: 355 form load, 20872 save, 732 workflow submit, 20840 image upload, 357
     * status check, 390 and 391 option lists.
     */
    @Override
    public void onSuccess(String result, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (flag == 355) {//加载数据
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 20872) {//保存
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // After a successful save, other screens are told to refresh through an EventBus
                // post and four broadcasts. This activity's own String event handler only reacts
                // to "Refresh", so this post does not reload this form.
                EventBus.getDefault().post("BidAllProjectList");
                BRConstants.sendBroadcastActivity(this,new String[]{"BidProjectInfo" ,"BidProjectLiaison",
                        "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // Only the submit button goes on to submit the workflow. isRange is decided as in
                // submitBase: the old range flag applies if the workflow is unchanged, and the new
                // one if the user picked another workflow.
                if (isAddType == 1) {
                    boolean isRange = false;
                    if (flowId == processOldId) {//未换审批流
                        if (isOldRangePerson == 1) {
                            isRange = true;
                        }
                    } else {//更换审批流
                        if (isRangePerson == 1) {
                            isRange = true;
                        }
                    }
                    if (isRange) {
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        // When a reviewer must be chosen, the reviewer selector takes over the
                        // zrtbsubmitflow call and reports under flag 732, the same flag as the
                        // direct GET in the else branch.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId,
                                flowId, myWorkFlowId,26).getView("/mobilehandle/tender/tenderProject.ashx?" +
                                "action=zrtbsubmitflow&projectId=" + projectId +
                                "&flowId=" + flowId, new HashMap<String, String>(), 732);
                    } else {
                        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" +
                                "action=zrtbsubmitflow&projectId=" + projectId +
                                "&flowId=" + flowId, 732, this);
                    }
                    // The save message is shown as a toast in both branches while the workflow
                    // submit is still pending; a plain save shows it in a dialog instead.
                    ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                } else {
                    DialogBox.alertFins(this, jsonobj.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
        } else if (flag == 732) {//提交工作流
            // Status 801 means a reviewer must be chosen before the workflow can go on. The flag
            // and node id from the reply are stored, the reviewer selector is opened with the same
            // submit URL and flag, and both range flags are then cleared so a later save only
            // opens the selector again after another 801.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else if (jsonobj.getIntValue("status") == 801) {
                setLoadingDiaLog(false);
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId",
                        jsonobj.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId,
                        flowId, myWorkFlowId,26).getView("/mobilehandle/tender/tenderProject.ashx?" +
                        "action=zrtbsubmitflow&projectId=" + projectId +
                        "&flowId=" + flowId, new HashMap<String, String>(), 732);
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
        } else if (flag == 20840) {
            // The upload reply string becomes imgpath in submitBase, so the form is posted only
            // after the upload has answered.
            submitBase(result);
        } else if (flag == 357) {
            // Only a failed status is shown for this flag; success is silent.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (flag == 390) {//获取选择内容
            getDesignType(result);
        } else if (flag == 391) {//获取投标公司（常规）
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failure releases the submit guard so the user can try again. Only a failed form load
        // closes the screen.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (flag == 355) {
            finish();
        }
    }

    /**
     * @des 获取选项数据
     */
    private void getDesignType(String result) {
        // Turns data.rows into parallel arrays of names and integer ids in response order.
        // choiseMould picks the list, adapter and dialog title: 2 to 5 write into mDetailsList, 6
        // to 8 into mBiddingList, and 9 and 10 into mBidList, always at position. An empty rows
        // array shows a toast, while a missing array or a status other than 200 does nothing.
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
                if (args.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    if (choiseMould == 2) {
                        BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter, args, ids, "请选择招标方式", position, this);
                    }else if (choiseMould == 3) {
                        BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter, args, ids, "请选择报名方式", position, this);
                    } else if (choiseMould == 4) {
                        BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter, args, ids, "请选择投标单位", position, this);
                    } else if (choiseMould == 5) {
                        BidProjectOperation.choiseSingleData(mDetailsList,mDetailsAdapter, args, ids, "请选择合作方式", position, this);
                    } else if (choiseMould == 6) {
                        BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter, args, ids, "请选择招标内容", position, this);
                    } else if (choiseMould == 7) {
                        BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter, args, ids, "请选择招标范围", position, this);
                    } else if (choiseMould == 8) {
                        BidProjectOperation.choiseSingleData(mBiddingList,mBiddingAdapter, args, ids, "请选择中标法则", position, this);
                    } else if (choiseMould == 9) {
                        BidProjectOperation.choiseSingleData(mBidList,mBidAdapter, args, ids, "请选择保证金方式", position, this);
                    } else if (choiseMould == 10) {
                        BidProjectOperation.choiseSingleData(mBidList,mBidAdapter, args, ids, "请选择开户银行", position, this);
                    }
                }
            }
        }
    }

    /**
     * @des 获取投标列表
     */
    private void getUnitType(String result) {
        // The unit list uses the key "ID" (upper case), and its ids stay strings. Only choiseMould
        // 4 and 11 open a chooser.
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
                        BidProjectOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择竞争对手", position, this);
                    }
                }
            }
        }
    }

    /**
     * @des 数据绑定
     */
    public void Bind(String json) {
        // The data field is read as a string and parsed again. flowId and processOldId both start
        // from workFlow, so right after a load isOldRangePerson decides the reviewer step.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        flowId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlowId = data.getIntValue("myWorkFlow");
        mCheckProcessTx.setText(data.getString("workFlowName"));
        // Everything is cleared first so that a reload after a "Refresh" event replaces the rows
        // instead of adding to them. The unit count reads "0个" until a unitRows entry overwrites
        // it.
        mDetailsList.clear();
        mBiddingList.clear();
        mBidList.clear();
        mOtherList.clear();
        imageRows.clear();
        mProjectMore.clear();
        gallPics.clear();
        mCheckUnitCountTx.setText(mProjectMore.size()  + "个");

        //项目资料
        JSONArray projectList = JSON.parseArray(data.getString("reportRows"));
        // Each row keeps the server id, its keyId (greater than 0 for built-in fields, which
        // decides how clicks and saving treat it), the keyName used as its save key, and a display
        // mode from getType. Because of the empty-string prefix, a missing valueid becomes the
        // text "null" in choiseIdStr.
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
                    entity.number =  obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mDetailsList.add(entity);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        //招标信息
        JSONArray zbRows = JSON.parseArray(data.getString("zbRows"));
        // Bidding rows are mapped exactly like the project rows above.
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
                    entity.number =  obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mBiddingList.add(entity);
                }
            }
        }
        mBiddingAdapter.notifyDataSetChanged();
        //投标信息
        JSONArray tbRows = JSON.parseArray(data.getString("tbRows"));
        // Bid rows also carry check-box children from chilrows. The child's name goes into remark,
        // and code and labelData are blank.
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
                    entity.number =  obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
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
        //其他信息
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        // Label rows use a lower-case id and defaultContent as the hint, and their keyId is not
        // read from the object. choiseIdStr and inputStr are assigned twice, and the later values
        // win: muliteItemID and remark.
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = obj.getString("value");
                    entity.choiseIdStr = "" + obj.getString("valueid");
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number =  obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.code = obj.getString("code");
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();
                    // Children here come from childRows and carry their own code and
                    // selectCustomLabelData.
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
        //投标单位
        JSONArray unitRows = JSON.parseArray(data.getString("unitRows"));
        // Each unitRows entry overwrites the count text, so the last entry's value is shown. The
        // units of all entries are appended to mProjectMore.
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
        //其他信息
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));
        // Each otherRows value overwrites the remark box, so the last one stays.
        if (otherRows != null) {
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject obj = JSON.parseObject(otherRows.get(i).toString());
                if (obj != null) {
                    mRemarkInputEdit.setText(obj.getString("value"));
                }
            }
        }
        //附件
        JSONArray filesRows = JSON.parseArray(data.getString("filesRows"));
        // Attachment rows start with empty text. Their choiseIdStr and image lists are only filled
        // when the user returns from the attachment page.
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
                    entity.inputStr =  "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number =  obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    imageRows.add(entity);
                }
            }
        }
        //附件
        mAdapter.notifyDataSetChanged();
        // This local name hides the imageRows field. Server paths in otherfiles are turned into
        // full URLs and shown in the grid, and gallPics keeps them as the already uploaded images.
        JSONObject imageRows = JSON.parseObject(data.getString("imageRows"));
        JSONArray otherfiles = JSON.parseArray(imageRows.getString("otherfiles"));
        if (otherfiles != null) {
            for (int j = 0; j < otherfiles.size(); j++) {
                JSONObject pathobj = JSON.parseObject(otherfiles.get(j).toString());
                if (pathobj != null) {
                    gallPics.add(Utils.getImageFileUrl(pathobj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }


    /**
     * @des 初始化列表Adapter
     */
    private void initSwap() {
        // All five adapters report to this activity, which tells the lists apart by recycler id.
        // Bind later fills these same list objects and notifies the adapters.
        mDetailsAdapter = new BidProjectDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mBiddingAdapter = new BidProjectDefinedAddAdapter(this, mBiddingList, mBiddingRecycler);
        mBiddingAdapter.setOnItemClickListener(this);
        mBiddingRecycler.setAdapter(mBiddingAdapter);

        mBidAdapter = new BidProjectDefinedAddAdapter(this, mBidList, mBidRecyclers);
        mBidAdapter.setOnItemClickListener(this);
        mBidRecyclers.setAdapter(mBidAdapter);

        mOtherAdapter = new BidProjectDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);

        mAdapter = new BidFileAttachmentAdapter(this, imageRows, mAttachmentRecy);
        mAdapter.setOnItemClickListener(this);
        mAttachmentRecy.setAdapter(mAdapter);
    }

    /**
     * 已上传的图片集
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Results are matched by request code and result code together. A pair not listed here is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new grid is the uploaded URLs followed by the picker's selection. For example, 2
        // uploaded images and 3 picked ones give 5 entries in that order.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                ArrayList<String> mResultsFile = new ArrayList<>();
                assert mResults != null;
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 297 && resultCode == 294) {//责任人
            // Copies the returned mobile number, without spaces, into the first details row with
            // keyId 11. The returned name then goes into the row at position.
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

        } else if (requestCode == 256 && resultCode == 256) {//选择责任人
            // The person picker opened for keyId 17 returns an id string and a display name for
            // the clicked details row.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {//图集选择返回
            // The attachment page returns the id string and image list for the clicked group, and
            // the row text shows the count, such as "4个". A missing size gives "0个".
            BidCustomAttrs entity = imageRows.get(position);
            entity.choiseIdStr = data.getStringExtra("result");
            entity.imageRows = (ArrayList) data.getSerializableExtra("imageRows");
            entity.inputStr = data.getIntExtra("size", 0) + "个";
            imageRows.set(position, entity);
            mAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {//投标单位
            // A missing moretype counts as 1, so the list is replaced and the count refreshed.
            if (data.getIntExtra("moretype",1)==1){
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
                mCheckUnitCountTx.setText(mProjectMore.size()  + "个");
            }
        }else if (requestCode == 293 && resultCode == 4691) {//主单位
                // The ordered list replaces mProjectMore, and getUnitsArray later numbers it in
                // this order.
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");
                assert mProjectMore != null;
        }else if (requestCode == 296 && resultCode == 293) {//选择工作流
            // processOldId keeps the loaded workflow, so from now on the saves use isRangePerson
            // instead of isOldRangePerson.
            flowId = data.getIntExtra("processId", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if ((requestCode == 294 || requestCode == 305) && resultCode == 5414) {//投标单位、客户
            // The unit picker (294) and the customer picker (305) both return a numeric projectId,
            // stored as both choiseId and choiseIdStr.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseId = data.getIntExtra("projectId",0);
            entity.choiseIdStr =  data.getIntExtra("projectId",0)+"";
            entity.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 257 && resultCode == 5414) {//联络人
            // The liaison picker returns an id string and a name for the clicked details row.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("liaisonId");
            entity.inputStr = data.getStringExtra("liaisonName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Stores the clicked index before anything else, because the picker callbacks write back at
     * position. Field rows go to getDefineTypeIntent with their own list and adapter, and
     * attachment rows open the attachment page with the row's current images under request code
     * 4097. Exceptions such as a stale index are caught and only logged.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                checkPeopleIndex = 2;
                getDefineTypeIntent(mBiddingList.get(position).type, mBiddingList.get(position).keyId, mBiddingList, mBiddingAdapter);
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                checkPeopleIndex = 4;
                getDefineTypeIntent(mBidList.get(position).type, mBidList.get(position).keyId, mBidList, mBidAdapter);
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 6;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                startActivityForResult(new Intent(this, BidMakeImageFileActivity.class)
                        .putExtra("title", imageRows.get(position).name)
                        .putExtra("imageRows", imageRows.get(position).imageRows), 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the touched row.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.project_details_recycler) {
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the touched row. The mobile argument is not stored.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
    }

    /**
     * On each text change, copies the text of every visible input row of that recycler into its
     * entity. This runs only when the list size equals the recycler's child count, so that child i
     * is list row i. For example, 6 rows with 6 laid-out children are copied, while 6 rows with 5
     * children copy nothing. Each row is expected to be a LinearLayout whose first child is a
     * LinearLayout holding input_edit; any other layout throws and shows the format alert.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {//输入框
                            LinearLayout linearLayout0 = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                            EditText name = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mDetailsList.get(i);
                            entity.inputStr = name.getText().toString();
                            mDetailsList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.project_bidding_recycler) {
                for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                    if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                        if (mBiddingList.get(i).isinput == 1) {//输入框
                            LinearLayout linearLayout0 = (LinearLayout) mBiddingRecycler.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                            EditText name = linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mBiddingList.get(i);
                            entity.inputStr = name.getText().toString();
                            mBiddingList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.bid_details_recycler) {
                for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                    if (mBidList.size() == mBidRecyclers.getChildCount()) {
                        if (mBidList.get(i).isinput == 1) {//输入框
                            LinearLayout linearLayout0 = (LinearLayout) mBidRecyclers.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                            EditText name=linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mBidList.get(i);
                            entity.inputStr = name.getText().toString();
                            mBidList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {//输入框
                            LinearLayout linearLayout0 = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                            EditText name=linearLayout1.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mOtherList.get(i);
                            entity.inputStr = name.getText().toString();
                            mOtherList.set(i, entity);
                        }
                    }
                }
            } else if (mRecyView.getId() == R.id.attachment_recy) {
                for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                    if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                        if (imageRows.get(i).isinput == 1) {//输入框
                            LinearLayout linearLayout0 = (LinearLayout) mAttachmentRecy.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                            EditText name=linearLayout1.findViewById(R.id.input_edit);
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

    //type为1、2、9时为输入框
    private int getType(int type) {
        int isinput = type;
        if (type == 1 || type == 2 || type == 9) {
            isinput = 1;
        }
        return isinput;
    }

    /**
     * @des 获取右边图标
     */
    private int getDefineTypeIcon(int type, int keyId) {
        int auIcon = R.drawable.transparent;
        if (type == 1 || type == 2 || type == 9) {
            auIcon = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            auIcon = R.drawable.arrow;
        } else if (type == 8) {
            auIcon = R.mipmap.time2;
        }
        return auIcon;
    }


    /**
     * @des 根据不同内容去获取选项内容
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
        if (keyId > 0) {//默认字段
            switch (keyId) {
                case 17://负责人
                    // A single-person picker; its answer comes back under request code 256.
                    Intent uIntent = new Intent(this, XZPersonnelActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("num", 1);
                    uIntent.putExtra("data", mBundle);
                    startActivityForResult(uIntent, 256);
                    break;
                case 15://投标单位
                    // The answer comes back through onActivityResult under 294, which fills the
                    // row directly; choiseMould 4 is still set here.
                    choiseMould = 4;
                    startActivityForResult(new Intent(this, ParticipatingUnitsActivity.class)
                            .putExtra("title", "投标单位"), 294);
                    break;
                case 13://招标方式
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=2",
                            390, this);
                    break;
                case 47://联络人
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class), 257);
                    break;
                // The dialog opens on today's date and writes the chosen date without zero
                // padding: month index 2 and day 5 end in "-3-5". The listener reads the position
                // field when the date is set and writes into the list and adapter passed to this
                // call.
                case 12:
                case 18://投标时间
                case 19://报名时间
                case 20://报价时间
                case 21://开标时间
                case 22://澄清时间
                case 23://招标文件售卖时间
                case 44://支付时间
                case 36://登记时间
                    Calendar mCalendar = Calendar.getInstance();
                    DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            BidCustomAttrs entity = mList.get(position);
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    // Blocking focus on the picker's children keeps the keyboard away, so the date
                    // is picked by scrolling.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog1.show();
                    break;
                // The competitor list answers under flag 391, whose handler reads the upper-case
                // "ID" key and keeps the ids as strings.
                case 41://竞争对手
                    choiseMould = 11;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=competitorlist", 391, this);
                    break;
                case 16://合作方式
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=4",
                            390, this);
                    break;
                case 14://报名方式
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=3",
                            390, this);
                    break;
                case 35://开户银行
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=banklist",
                            390, this);
                    break;
                // Bond type goes through the shared routine with the row's type, while choiseMould
                // 9 is set for a later getDesignType reply.
                case 32://保证金方式
                    choiseMould = 9;
                    //获取通用类型信息
                    BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
                // The customer picker answers under request code 305 and shares its result branch
                // with the unit picker.
                case 1:
                    //选择客户
                    startActivityForResult(new Intent(this, CheckCustomerActivity.class), 305);
                    break;
                case 3:
                    //获取项目类型
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist" +
                            "&type=1", 390, this);
                    break;
                case 5:
                    //项目来源
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=sourcelist", 390, this);
                    break;
                case 27://招标内容
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=5",
                            390, this);
                    break;
                case 28://招标范围
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=6",
                            390, this);
                    break;
                case 29://中标法则
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?" + "action=configlist&type=7",
                            390, this);
                    break;
                default:
                    break;
            }
        } else {//自定义字段
            //获取通用类型信息
            BidProjectOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 选择责任人返回选择人员（复制人）
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // EventBus delivers this on the main thread. Events with an empty name or id are ignored,
        // and the chosen person goes into the row at position of the details list (index 1) or the
        // other-info list (index 6).
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 1) {//项目资料
                    BidCustomAttrs entity = mDetailsList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr =  copyPeople.name;
                    mDetailsList.set(position, entity);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 6) {//其他信息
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
     * @des 子页面回掉，刷新
     */
    public void onEventMainThread(String refresh) {
        // Reloads the whole form from the server. Bind clears the lists first, so unsaved edits
        // are lost.
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the node id stored from a 801 reply so that later screens do not reuse it, and
        // unregisters so that no events reach a destroyed activity.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);//反注册EventBus
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * @des 判断必须填写项目
     */
    private void _submit() {
        // Copies the typed text from all five recyclers with the same visible-row rule as
        // onInputContent, then checks required fields, then starts the upload. If copying throws,
        // an alert is shown and nothing is sent.
        setLoadingDiaLog(true);
        //判断填写字段中必须填项
        boolean isRequired = false;
        String hint = "";
        try {
            //赋值当前界面
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {//输入框
                        LinearLayout linearLayout0 = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                        EditText name = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mBiddingRecycler.getChildCount(); i++) {
                if (mBiddingList.size() == mBiddingRecycler.getChildCount()) {
                    if (mBiddingList.get(i).isinput == 1) {//输入框
                        LinearLayout linearLayout0 = (LinearLayout) mBiddingRecycler.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                        EditText name = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBiddingList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBiddingList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mBidRecyclers.getChildCount(); i++) {
                if (mBidList.size() == mBidRecyclers.getChildCount()) {
                    if (mBidList.get(i).isinput == 1) {//输入框
                        LinearLayout linearLayout0 = (LinearLayout) mBidRecyclers.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                        EditText name = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mBidList.get(i);
                        entity.inputStr = name.getText().toString();
                        mBidList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {//输入框
                        LinearLayout linearLayout0 = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                        EditText name = linearLayout1.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOtherList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOtherList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mAttachmentRecy.getChildCount(); i++) {
                if (imageRows.size() == mAttachmentRecy.getChildCount()) {
                    if (imageRows.get(i).isinput == 1) {//输入框
                        LinearLayout linearLayout0 = (LinearLayout) mAttachmentRecy.getChildAt(i);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout0.getChildAt(0);
                        EditText name = linearLayout1.findViewById(R.id.input_edit);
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
        // Both 1 and 2 mark a field as required, and an empty or null inputStr blocks the save.
        // Choice rows are checked by their shown text, not by their id. All four lists are
        // checked, the attachment rows are not, and each loop stops at its first empty field.
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBiddingList.size(); i++) {
            if (mBiddingList.get(i).isRequired == 1 || mBiddingList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBiddingList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mBidList.size(); i++) {
            if (mBidList.get(i).isRequired == 1 || mBidList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mBidList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }
        if (isRequired) {
            ToastUtils.showShortCenterToast(this, hint);
            setLoadingDiaLog(false);
        } else {
            // The upload runs even when the grid is empty; only its loading label depends on the
            // image count. Its reply under flag 20840 calls submitBase.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * @des 提交服务器保存
     */
    private void submitBase(String imgpath) {
        // Builds the json parameter from the three keyed field lists, the attachment groups, the
        // remark, the image paths and the units. Custom fields from mOtherList go into
        // customEntityStr. The reviewer check then decides whether the selector or a direct POST
        // sends the save, and both report under flag 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        getDefineCustomerObject(mDetailsList, jsonObject);
        getDefineCustomerObject(mBiddingList, jsonObject);
        getDefineCustomerObject(mBidList, jsonObject);
        getFileObject(imageRows, jsonObject);
        jsonObject.put("clientDescription", mRemarkInputEdit.getText().toString());
        // otherfiles is set only when the upload returned a non-empty string. Grid entries that
        // already have a server URL lose the host and are joined with commas, and the upload
        // result is appended. For example, host + "/a.jpg", host + "/c.jpg" and the result "x.jpg"
        // give "/a.jpg,/c.jpg,x.jpg".
        if (!TextUtils.isEmpty(imgpath)) {//有上传的图片
            String path = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    if (path.equals("")) {
                        path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    }
                }
            }
            if (imgpath.equals("")) {
                jsonObject.put("otherfiles",path);
            } else {
                jsonObject.put("otherfiles", path + "," + imgpath);
            }
        }
        try {
            // The units are added last so that they are part of the serialized json string.
            jsonObject.put("units", getUnitsArray(mProjectMore));
            String objectStr = jsonObject.toString();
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
        boolean isRange = false;
        if (flowId == processOldId) {//未换审批流
            if (isOldRangePerson == 1) {
                isRange = true;
            }
        } else {//更换审批流
            if (isRangePerson == 1) {
                isRange = true;
            }
        }
        // The guard is released before the selector opens, because it is the selector that sends
        // the save.
        if (isRange) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                    projectId, flowId, myWorkFlowId, 26).getView("/mobilehandle/tender/tenderProject.ashx?" +
                    "action=turntender&type=0&flowId=" + flowId + "&projectId=" + projectId, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?" + "action=turntender" +
                    "&type=0&flowId=" + flowId + "&projectId=" + projectId, 20872, map, this);
        }
    }

    /**
     * Writes one value per row under its keyName, so a later row with the same keyName replaces an
     * earlier one. Types 1, 2, 8 and 9 and the accountBank field send their text. Other types send
     * choiseId when it is not 0 and choiseIdStr otherwise: choiseId 7 sends the number 7, while
     * choiseId 0 with choiseIdStr "12,15" sends "12,15".
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.type != 1 && entity.type != 2 && entity.type != 8 && entity.type != 9) {
                if (entity.keyName.equals("accountBank")) {
                    jsonObject.put(entity.keyName, entity.inputStr);
                } else {
                    jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
                }
            } else {
                jsonObject.put(entity.keyName, entity.inputStr);
            }
        }
    }
    /**
     * Each attachment group sends its id string from the attachment page under the group's
     * keyName, whatever its type.
     */
    private void getFileObject(List<BidCustomAttrs> imageRows, JSONObject jsonObject) {
        for (int i = 0; i < imageRows.size() ; i++) {
            BidCustomAttrs entity = imageRows.get(i);
           jsonObject.put(entity.keyName, entity.choiseIdStr);
        }
    }

    /**
     * @des 自定义字段提交
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
        // Only rows with keyId 0 or less are sent, which are the custom labels. ID carries the
        // label data id for an existing value, customLableInfo the label id, and
        // customLableItemInfo the chosen item id. For other types the remark carries choiseIdStr.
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
                    // For text-like types the remark is the typed text.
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
     * @des 添加投标单位
     */
    @NonNull
    private JSONArray getUnitsArray(List<ParticipatingUnits> mInfoList) {
        // sort is written as the 1-based list position and not the loaded sort value, so three
        // units are sent with sorts 1, 2 and 3 in the order of mProjectMore.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            ParticipatingUnits entity = mInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", entity.id);
            jsonObject.put("name", entity.name);
            jsonObject.put("sort", (i + 1));
            jsonObject.put("tenderPrice",  entity.tenderPrice);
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
