/*
 * Edits an existing worker labor-cost order: the order JSON passed in the Intent fills the form
 * through analysisData, and pickers started from onClick report back through onActivityResult to
 * change the worker, worker type, approval flow, fee category or project. setSelectData redraws
 * the worker details and the 4-column budget grid, and it runs again on each fee keystroke. Saving
 * or submitting goes through postPic, which uploads local images (reply code 20840), and then
 * postData, which posts the order (reply code 20872). onSuccess handles the order reply: status
 * 801 resends the order through the reviewer picker, and status 508 opens an over-limit dialog
 * that posts again with a reason and its own approval flow.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑工人工费
 */
public class EditWorkerCostActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView serialNumberTv;
    private TextView workerTv;
    private TextView apporveTv;
    private TextView workerTypeTv;
    private TextView submitTv;
    /**
     * Holds the detail block. spendTv, numberTv through countRecyv stay null until inflateStub
     * runs, so code that touches them must run after setSelectData or check for null, as
     * onTextChanged does.
     */
    private ViewStub dataStub;
    private TextView tv_total_budget;
    private TextView tv_budget;
    private TextView spendTv;
    private TextView numberTv;
    private TextView addressTv;
    private TextView bankNameTv;
    private TextView bankAccountTv;
    private TextView applyDateTv;
    private TextView applyPeopleTv;
    private TextView auditTv;
    private TextView auditPeopleTv;
    private RecyclerView countRecyv;
    private EditText costEt;
    private EditText remarkEt;

    private LinearLayout selectApproveLine;
    private LinearLayout selectWorkerLine;
    private LinearLayout selectWorkerTypeLine;
    private ImageSelectView mSelectView;
    private CountAdapter countAdapter;
    /**
     * Cells of the budget grid, rebuilt by setSelectData: four for the overall budget, then four
     * for the selected worker type.
     */
    private ArrayList<CountInfo> countList = new ArrayList<>();
    /**
     * Server image URLs. Filled from the order's attachments and rebuilt on each camera click, so
     * request 732 can merge them with the picker's returned selection.
     */
    private ArrayList<String> picturelist = new ArrayList<>();

    /**
     * Worker whose payee and budget figures are shown. Replaced by the SelectWorkerActivity result
     * and reset to id -1 when the project changes.
     */
    private PeopleInfo peopleInfo;
    private String createPeople;
    private String auditName;
    /**
     * Id of the selected worker type, sent as stockdetail; set to 0 when the worker has no types
     * or the project changes.
     */
    private int stockdetail;
    /**
     * Worker types of the current worker. Each carries its own budget, paid and remaining amounts,
     * which are copied into peopleInfo when that type is chosen.
     */
    private List<AllTitleBar> workerType = new ArrayList<>();
    /**
     * View id used to find the value text inside the approval-flow row built for the over-limit
     * dialog.
     */
    @IdRes
    int workTextId = 100001049;
    /**
     * Value text of that dialog row. It is set from the request 297 result, so it exists only
     * after the over-limit dialog has been built.
     */
    private TextView textView;

    /**
     * Order id from the Intent, sent as id with every submission.
     */
    private int id;
    private int projectId;
    private int workFlowId;
    /**
     * -1 makes postPic refuse to continue; analysisData overwrites it with the order's flowID.
     */
    private int flowId = -1;//审批流程id
    /**
     * postData compares flowId with this value to choose between isOldRangePerson and
     * isRangePerson.
     */
    private int processOldId;//上次申请的审批流程id
    /**
     * Selected worker id. -1 means no worker is selected, and postPic then asks for one.
     */
    private int exid = -1;
    private int status;
    private int myWorkFlowId;//原指定流程
    /**
     * 2 for submit and 0 for save, sent as the status parameter.
     */
    private int submitStatus;//提交状态（提交  保存）
    /**
     * 1 only for submit; postData may open the range-reviewer picker only when this is 1.
     */
    private int isSubmit;//用于判断是否需要选择范围人员（判断是提交还是保存）
    /**
     * Non-zero only while the 801 branch of onSuccess resends the order; it is reset to 0 right
     * after.
     */
    private int isRangePerson;
    private int isOldRangePerson;
    /**
     * Project address from the order, shown in the detail block by setSelectData.
     */
    private String address;
    /**
     * Reply of the last image upload. postData and the over-limit resubmission append it to
     * imagePath, so a follow-up does not upload the images again.
     */
    private String resultPath;
    /**
     * Preformatted budget texts from the order, shown after grey labels when the stub is inflated.
     */
    private String totalBudgetStr;
    private String budgetStr;
    /**
     * 0 hides the budget texts and the grid in inflateStub.
     */
    private int isShowNK;
    /**
     * Loaded from the order, cleared on a project change and replaced by the request 5717 result;
     * sent as workerFeeType.
     */
    private int workerFeeType;//工人费用类型
    private TextView mCategoryOfWorkersWagesTv;
    // 单据编号，审核人，工人名称，手机号，银行名，银行账号 申请人

    private String data;

    /**
     * Sets the layout and reads the order id, the project id and the raw order JSON from the
     * Intent; onCreate parses that JSON after binding the views.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_apply);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        data = getIntent().getStringExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Image grid capped at 9 pictures. Its results mix server URLs and local file paths, and
        // later code tells them apart with Utils.mIncluteDomainUrl.
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Only local paths go to the picker as its initial selection. Server URLs are set
                // aside in picturelist and count against the limit: for example, 3 server images
                // leave room for 9 - 3 = 6 picked ones.
                int pathSum = 0;
                picturelist.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        picturelist.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditWorkerCostActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The selection comes back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }
        });

        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        selectApproveLine = (LinearLayout) findViewById(R.id.line_select_approve);
        selectWorkerLine = (LinearLayout) findViewById(R.id.line_select_worker);
        serialNumberTv = (TextView) findViewById(R.id.tv_serial_number);
        workerTv = (TextView) findViewById(R.id.tv_worker);
        apporveTv = (TextView) findViewById(R.id.tv_apporve);
        workerTypeTv = (TextView) findViewById(R.id.tv_worker_type);
        selectWorkerTypeLine = (LinearLayout) findViewById(R.id.line_select_worker_type);

        mCategoryOfWorkersWagesTv = (TextView) findViewById(R.id.category_of_workers_wages_tv);
        findViewById(R.id.category_of_workers_wages_linear).setOnClickListener(this);

        findViewById(R.id.line_select_project).setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);
        selectWorkerLine.setOnClickListener(this);
        selectWorkerTypeLine.setOnClickListener(this);
        costEt = (EditText) findViewById(R.id.et_cost);
        remarkEt = (EditText) findViewById(R.id.et_remark);
        dataStub = (ViewStub) findViewById(R.id.stub_data);
        // The fee field accepts decimal numbers through the shared filter. The watcher is added
        // before analysisData runs, so loading the saved fee also fires onTextChanged; that call
        // does nothing because spendTv is still null.
        InputFilter[] filters = {new CustomViewUtils().getFilter()};
        costEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        costEt.addTextChangedListener(this);
        costEt.setFilters(filters);
        // Must run after all the views above are bound, since analysisData writes into them and
        // ends by inflating the stub through setSelectData.
        analysisData(data);
        // An Intent type of 0 hides the project row, so the project cannot be changed.
        if (getIntent().getIntExtra("type", 0) == 0) {
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }

    }

    /**
     * Fills the form from the data object of the order JSON and builds peopleInfo from the same
     * object. It then calls setSelectData, which inflates the detail block and draws the grid;
     * spendTv is set last because it exists only after that inflation.
     */
    private void analysisData(String data) {
        JSONObject object = JSON.parseObject(data).getJSONObject("data");
        isShowNK = object.getIntValue("isShowNK");
        orderNo = object.getString("orderNumber");
        serialNumberTv.setText(orderNo);
        getTextView(R.id.tv_project).setText(object.getString("projectName"));
        totalBudgetStr = object.getString("totalBudgetStr");
        budgetStr = object.getString("budgetStr");

        workerFeeType = object.getIntValue("workerFeeType");
        mCategoryOfWorkersWagesTv.setText(object.getString("workerFeeTypeStr"));
        exid = object.getIntValue("exid");
        workerTv.setText(object.getString("exName"));

        address = object.getString("projectAddress");
        status = object.getIntValue("status");
        // flowId and processOldId start equal, so postData reads isOldRangePerson until another
        // flow is chosen under request 357.
        flowId = object.getIntValue("flowID");
        processOldId = object.getIntValue("flowID");
        myWorkFlowId = object.getIntValue("myWorkFlow");
        apporveTv.setText(object.getString("flowName"));
        String remark = object.getString("remark");
        remarkEt.setText(remark);
        remarkEt.setSelection(remarkEt.length());
        auditName = object.getString("auditName");
        stockdetail = object.getIntValue("stockDetail");
        workerType.clear();
        // The order's worker types. When the array is absent, the list stays empty and the
        // worker-type row only shows a toast.
        JSONArray stockRows = object.getJSONArray("stockRows");
        if (stockRows != null) {
            for (int k = 0; k < stockRows.size(); k++) {
                JSONObject stockRowsObject = stockRows.getJSONObject(k);
                AllTitleBar entity = new AllTitleBar();
                entity.id = stockRowsObject.getIntValue("id");
                entity.name = stockRowsObject.getString("name");
                entity.ysPrice = stockRowsObject.getString("ysPrice");
                entity.realPrice = stockRowsObject.getString("realPrice");
                entity.ysRemain = stockRowsObject.getString("ysRemain");
                workerType.add(entity);
            }
        }
        workerTypeTv.setText(object.getString("workerType"));
        selectWorkerTypeLine.setVisibility(View.VISIBLE);

        // The fee is read as a double and turned back into text, so 1500 becomes "1500.0". This
        // string is what gets sent unless postPic replaces it with the field's text.
        fee = "" + object.getDoubleValue("fee");
        costEt.setText(fee);
        costEt.setSelection(fee.length());
        createPeople = object.getString("sendName");
        // Saved attachments become full image URLs, so later path handling treats them as server
        // images.
        JSONArray pathArray = object.getJSONArray("attmentList");
        if (pathArray != null) {
            for (int i = 0; i < pathArray.size(); i++) {
                String path = pathArray.getJSONObject(i).getString("path");
                picturelist.add(Utils.getImageFileUrl(path));
            }
            mSelectView.setResults(picturelist);
        }
        // Budget figures stay as strings here; setSelectData parses them to floats.
        PeopleInfo info = new PeopleInfo();
        info.id = object.getIntValue("exid");
        info.name = object.getString("exName");
        info.mobile = object.getString("mobile");
        info.bankName = object.getString("bankName");
        info.bankAccount = object.getString("bankAccount");
        info.ysTotal = object.getString("ysTotal");
        info.ysRealTotal = object.getString("ysRealTotal");
        info.ysTotalRemain = object.getString("ysTotalRemain");
        info.isOpenTotalXZ = object.getIntValue("isOpenTotalXZ");
        info.ysPrice = object.getString("ysPrice");
        info.realPrice = object.getString("realPrice");
        info.ysRemain = object.getString("ysRemain");
        info.isOpenXZ = object.getIntValue("isOpenXZ");
        peopleInfo = info;
        setSelectData();
        spendTv.setText("¥" + fee + "元");
    }

    @Override
    protected String setTitleString() {
        return "编辑工人工费";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Dispatches network replies by request code: 20840 is the image upload from postPic, and
     * 20872 is the order submission from postData, the reviewer picker or the over-limit dialog.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20840) {
            // Kept so that an 801 or 508 follow-up can resend the same uploaded paths.
            resultPath = result;
            postData(result);
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Posted for every submission reply, whatever its status.
            EventBus.getDefault().post("WorkerCostDetail");
            // 801 means the flow needs range reviewers. Both flags are set so that postData, when
            // submitting, takes the reviewer-picker branch whichever flow is selected, and the
            // node id is stored for that picker. The flags are then reset, so a later save or
            // submit posts directly unless the server asks again.
            if (jsonIsTrue.getIntValue("status") == 801) {
                isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                isOldRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                postData(resultPath);
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonIsTrue.getIntValue("status") == 508) {
                // 508 means the fee exceeds a limit. These locals shadow the fields of the same
                // names, so the dialog below compares against and passes the flow ids from this
                // reply, not the ones loaded with the order.
                final int processOldId = jsonIsTrue.getIntValue("workFlow");
                final int myWorkFlowId = jsonIsTrue.getIntValue("myWorkFlow");
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonIsTrue.getString("msg"))
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dialog body: a multi-line reason field above an approval-flow
                                // row built with view id 1313, the id that onClick handles by
                                // opening CheckProcessActivity.
                                LinearLayout layout = new LinearLayout(EditWorkerCostActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);

                                final EditText editText = new EditText(EditWorkerCostActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超量原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(EditWorkerCostActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                RelativeLayout layout1 = ControlGroupUtils.getChoiceGroup(EditWorkerCostActivity.this, 1313, workTextId, ViewUtils.getDrawView(EditWorkerCostActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                layout1.setBackgroundColor(Color.TRANSPARENT);
                                layout1.setPadding(0, ViewUtils.dip2px(EditWorkerCostActivity.this, 15), 0, ViewUtils.dip2px(EditWorkerCostActivity.this, 15));
                                layout.addView(layout1);
                                textView = (TextView) layout1.findViewById(workTextId);


                                final AlertDialog alertDg = new AlertDialog(EditWorkerCostActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批")
                                        .setView(layout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Requires a reason and a flow chosen in this
                                                // dialog; workFlowId is set only by the request 297
                                                // result.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(EditWorkerCostActivity.this, "请输入超量原因");
                                                } else if (workFlowId == 0) {
                                                    ToastUtils.showShortCenterToast(EditWorkerCostActivity.this, "请选择审批流程");
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("clreason", editText.getText().toString());
                                                    if (remarkEt.getText() != null) {
                                                        map.put("remark", remarkEt.getText().toString());
                                                    }
                                                    // Builds the image paths as postData does: server
                                                    // URLs with Utils.getHost() removed, joined by
                                                    // commas, followed by the upload reply.
                                                    String path = "";
                                                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                                                        if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                                                            if (path.equals("")) {
                                                                path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                                                            } else {
                                                                path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                                                            }
                                                        }
                                                    }

                                                    if (resultPath.equals("")) {
                                                        map.put("imagePath", path);
                                                    } else {
                                                        map.put("imagePath", path + "," + resultPath);
                                                    }
                                                    // Posts with status=2, iscl=1 and workFlowId in
                                                    // place of flowId. The reviewer picker is used when
                                                    // the range flag for that flow is 1.
                                                    boolean isRange;
                                                    if (workFlowId == processOldId) {
                                                        isRange = isOldRangePerson == 1;
                                                    } else {
                                                        isRange = isRangePerson == 1;
                                                    }
                                                    if (isRange) {//是否启用范围人员
                                                        setLoadingDiaLog(false);
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditWorkerCostActivity.this, getLoadingDialog(), id, workFlowId, myWorkFlowId, 15)
                                                                .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=2&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, map, 20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=2&flowId=" + workFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, 20872, map, EditWorkerCostActivity.this);
                                                    }
                                                    // The dialog closes only after a valid submission;
                                                    // the validation toasts leave it open for
                                                    // correction.
                                                    alertDg.dismiss();
                                                }
                                            }
                                        }, 1)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(-1, -2, layout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                // Any other status shows the msg field of the server reply.
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed upload or submit only hides the loading dialog and shows a toast. No form state
        // changes, so the user can press save or submit again.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                // The new grid list holds the server URLs kept by the camera click first, then the
                // picker's returned selection.
                for (int i = 0; i < picturelist.size(); i++) {
                    mResultsFile.add(picturelist.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 357) {
            if (resultCode == RESULT_OK) {
                // Approval flow for save and submit. If it differs from processOldId, postData
                // reads isRangePerson instead of isOldRangePerson.
                flowId = data.getIntExtra("id", 0);
                String name = data.getStringExtra("name");
                apporveTv.setText(name);
            }
        } else if (requestCode == 355) {
            if (resultCode == RESULT_OK) {
                // New worker: that worker's types replace the list and the first type is
                // preselected. Its fee goes into the fee field, which also reruns setSelectData
                // through onTextChanged once the stub exists.
                peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                workerType.clear();
                workerType.addAll(peopleInfo.stockRows);
                if (workerType.size() > 0) {
                    stockdetail = workerType.get(0).id;
                    workerTypeTv.setText(workerType.get(0).name);
                    costEt.setText(workerType.get(0).fee);
                } else {
                    stockdetail = 0;
                    workerTypeTv.setText("");
                }
                setSelectData();
            }
        } else if (requestCode == 297) {
            if (resultCode == 293) {
                // Affects only the over-limit dialog's flow; the main flowId is untouched.
                workFlowId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 5717) {
            if (resultCode == 293) {//工人费用类型
                workerFeeType = data.getIntExtra("projectNameId", 0);
                mCategoryOfWorkersWagesTv.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                // Changing the project clears everything tied to it: fee category, worker type,
                // fee, worker (exid -1, so postPic will ask for a new one) and the detail texts.
                // The stub is inflated first if needed, because those texts live in its views.
                projectId = data.getIntExtra("projectId", 0);
                getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
                workerFeeType = 0;
                mCategoryOfWorkersWagesTv.setText("");
                stockdetail = 0;
                workerTypeTv.setText("");
                costEt.setText("");
                countList.clear();
                exid = -1;
                peopleInfo = new PeopleInfo();
                peopleInfo.id = -1;
                workerTv.setText("");
                if (dataStub.getParent() != null) {
                    inflateStub();
                }
                numberTv.setText("");
                addressTv.setText("");
                bankNameTv.setText("");
                bankAccountTv.setText("");
                applyDateTv.setText("");
            }
        }
    }

    /**
     * Copies peopleInfo into the detail block and rebuilds the eight budget cells from peopleInfo
     * and the fee currently typed. It runs after loading, after choosing a worker or worker type,
     * and on each fee edit; each run stamps today's date in yyyy.MM.dd as the apply date.
     */
    private void setSelectData() {
        exid = peopleInfo.id;
        String name = peopleInfo.name;
        workerTv.setText(name);
        if (dataStub.getParent() != null) {
            inflateStub();
        }
        numberTv.setText(peopleInfo.mobile);
        if (TextUtils.isEmpty(auditName)) {
            auditTv.setVisibility(View.GONE);
            auditPeopleTv.setVisibility(View.GONE);
        } else {
            auditTv.setVisibility(View.VISIBLE);
            auditPeopleTv.setVisibility(View.VISIBLE);
            auditPeopleTv.setText(auditName);
        }
        bankNameTv.setText(peopleInfo.bankName);
        bankAccountTv.setText(peopleInfo.bankAccount);
        addressTv.setText(address);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        applyDateTv.setText(format.format(date));
        applyPeopleTv.setText(createPeople);
        // Each remaining amount is shown minus the typed fee, and a cell is flagged when the
        // result drops below zero and its control flag is 1. Example: a total remainder of 1000
        // with a fee of 1200 shows -200.0, flagged when isOpenTotalXZ is 1.
        countList.clear();
        // A null or non-numeric value makes Float.parseFloat throw. The empty catch then leaves
        // only the cells added before that point.
        try {
            float ysTotal = Float.parseFloat(peopleInfo.ysTotal);
            float ysRealTotal = Float.parseFloat(peopleInfo.ysRealTotal);
            float ysTotalRemain = Float.parseFloat(peopleInfo.ysTotalRemain);
            float thisApply = 0;
            if (costEt.getText() != null&& !TextUtils.isEmpty(costEt.getText().toString())) {
                thisApply = Float.parseFloat(costEt.getText().toString());
            }
            boolean isAll = ysTotalRemain - thisApply < 0 && peopleInfo.isOpenTotalXZ == 1;
            countList.add(new CountInfo("内控总额", peopleInfo.ysTotal));
            countList.add(new CountInfo("已付总额", peopleInfo.ysRealTotal));
            countList.add(new CountInfo("内控余额", (ysTotalRemain - thisApply) + "", isAll));

            if (peopleInfo.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }

            float ysPrice = Float.parseFloat(peopleInfo.ysPrice);
            float realPrice = Float.parseFloat(peopleInfo.realPrice);
            float ysRemain = Float.parseFloat(peopleInfo.ysRemain);
            boolean islimit = ysRemain - thisApply < 0 && peopleInfo.isOpenXZ == 1;
            countList.add(new CountInfo("工种额度", peopleInfo.ysPrice));
            countList.add(new CountInfo("已付额度", peopleInfo.realPrice));
            countList.add(new CountInfo("工种余额", (ysRemain - thisApply) + "", islimit));

            if (peopleInfo.isOpenXZ == 1) {
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        } catch (Exception e) {

        }
        // The adapter is created once around countList itself, so later runs refill that same list
        // and only notify.
        if (countAdapter == null) {
            countAdapter = new CountAdapter(this, countList);
            countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run only once, because inflate() removes the stub from its parent; callers therefore
     * check getParent() first. It binds the detail views and shows or hides the budget texts and
     * grid according to isShowNK.
     */
    private void inflateStub() {
        dataStub.inflate();
        tv_total_budget = (TextView) findViewById(R.id.tv_total_budget);
        tv_budget = (TextView) findViewById(R.id.tv_budget);

        tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + totalBudgetStr));
        tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + budgetStr));
        spendTv = (TextView) findViewById(R.id.tv_all_spend);
        numberTv = (TextView) findViewById(R.id.tv_number);
        addressTv = (TextView) findViewById(R.id.tv_address);
        bankNameTv = (TextView) findViewById(R.id.tv_bank_name);
        bankAccountTv = (TextView) findViewById(R.id.tv_bank_account);
        applyDateTv = (TextView) findViewById(R.id.tv_apply_date);
        applyPeopleTv = (TextView) findViewById(R.id.tv_apply_people);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        auditPeopleTv = (TextView) findViewById(R.id.tv_audit_people);
        countRecyv = (RecyclerView) findViewById(R.id.recyv_count);
        if (isShowNK == 0) {
            tv_total_budget.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            countRecyv.setVisibility(View.GONE);
        } else {
            tv_total_budget.setVisibility(View.VISIBLE);
            tv_budget.setVisibility(View.VISIBLE);
            countRecyv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1313:
                // 超量审批弹窗中的选择审批流程
                startActivityForResult(new Intent(this, CheckProcessActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 27), 297);
                break;
            case R.id.line_select_project:
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 3);
                startActivityForResult(projectIntent, 14424);
                break;
            case R.id.tv_submit:
                // Submit and save share postPic and differ only in the status sent (2 or 0) and in
                // whether the range-reviewer picker may be used.
                submitStatus = 2;
                isSubmit = 1;
                postPic();
                break;
            case R.id.tv_save:
                submitStatus = 0;
                isSubmit = 0;
                postPic();
                break;
            case R.id.line_select_approve:
                startActivityForResult(new Intent(this, SelectApproveActivity.class)
                        .putExtra("projectId", projectId), 357);
                break;
            case R.id.line_select_worker:
                startActivityForResult(new Intent(this, SelectWorkerActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("id", id), 355);
                break;

            case R.id.line_select_worker_type:
                if (workerType.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "该工人暂无工种");
                    return;
                }
                // Single-choice dialog over the worker type names. The one-element array lets the
                // listener record the checked index; it starts at 0 to match the preselected item.
                final String[] title = new String[workerType.size()];
                for (int i = 0; i < workerType.size(); i++) {
                    title[i] = workerType.get(i).name;
                }

                final int[] whichPosition = {0};
                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("选择工人工种")
                        .setSingleChoiceItems(title, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    AllTitleBar entity = workerType.get(whichPosition[0]);
                                    workerTypeTv.setText(entity.name);
                                    stockdetail = entity.id;
                                    // The chosen type's budget values overwrite the per-type
                                    // figures in peopleInfo, so the redraw shows that type's
                                    // limits.
                                    peopleInfo.ysPrice = entity.ysPrice;
                                    peopleInfo.realPrice = entity.realPrice;
                                    peopleInfo.ysRemain = entity.ysRemain;
                                    setSelectData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dialog.show();

                break;
            case R.id.category_of_workers_wages_linear:
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 4), 5717);
                break;
        }
    }

    /**
     * Checks the worker, the flow and the fee in that order and shows one toast for the first
     * failure. It then uploads only local images (paths without the server domain). The upload is
     * requested even when there is no local file, and its 20840 reply is what calls postData.
     */
    private void postPic() {
        if (exid == -1) {
            ToastUtils.showShortToast(this, "请选择支付对象");
        } else if (flowId == -1) {
            ToastUtils.showShortToast(this, "请选择审批流程");
        } else if (costEt.getText() != null && !TextUtils.isEmpty(costEt.getText().toString())) {
            // fee is refreshed from the field here, so the value posted is the one the user typed.
            fee = costEt.getText().toString();
            ArrayList<String> filePath = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String path = mSelectView.getResults().get(i);
                    filePath.add(path);
                }
            }
            if (filePath.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(filePath, 20840, this);
        } else {
            ToastUtils.showShortToast(this, "请输入工费");
        }
    }
    /**
     * Fee text sent with the order; set by analysisData and by postPic.
     */
    String fee;
    /**
     * Order number from the loaded order, shown in the serial number field.
     */
    String orderNo;
    /**
     * Puts the remark and imagePath in the form body and the selection in the query string, then
     * posts the order. For example, two server images and an upload reply "x" give "p1,p2,x",
     * where p1 and p2 are the URLs with Utils.getHost() removed.
     */
    private void postData(String avatars) {
        Map<String, String> map = new HashMap<>();
        if (remarkEt.getText() != null) {
            map.put("remark", remarkEt.getText().toString());
        }
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (avatars.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path + "," + avatars);
        }
        // The reviewer picker is used only on submit and only when the current flow's range flag
        // is 1. Those flags are non-zero only during the 801 resend in onSuccess, so an ordinary
        // save or submit posts directly.
        boolean isRange;
        if (flowId == processOldId) {
            isRange = isOldRangePerson == 1;
        } else {
            isRange = isRangePerson == 1;
        }
        if (isRange && isSubmit == 1) {//是否启用范围人员
            setLoadingDiaLog(false);
            // The picker gets the same URL and map with request code 20872, the code that
            // onSuccess handles for submissions.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditWorkerCostActivity.this, getLoadingDialog(), id, flowId, myWorkFlowId, 15)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=" + submitStatus + "&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid + "&fee=" + fee + "&status=" + submitStatus + "&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType, 20872, map, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // spendTv is null until the stub is inflated, so edits made before then, including the fee
        // set in analysisData, skip the redraw.
        if (spendTv != null) {
            spendTv.setText("¥" + charSequence.toString() + "元");
            setSelectData();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id stored by the 801 branch, so that value does not outlive this screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
