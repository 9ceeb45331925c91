/*
 * Collects and submits a project delay request, with optional photos and an optional approval
 * flow. onCreate reads the project id, node flag and cspId from the intent, builds the form, shows
 * today's date and asks the server whether an approval flow applies (request 357). The delay-type
 * and reason-type rows both fetch a list under request code 732 and open one shared single-choice
 * dialog, and mChoseType decides which fields the chosen row fills. Submit checks the form, then
 * either uploads the selected images (20840) and feeds the returned path into the form post
 * (20872), or posts straight away with an empty image path. sumbittype blocks a second submit
 * until a response or a failure resets it.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：延期申请
 */
public class ExtensionRequestActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Double-submit guard: true lets the submit button start a request. Submit sets it to false,
     * and onSuccess (except for the image upload) or onFailure sets it back to true.
     */
    private boolean sumbittype = true;

    /**
     * 停工按钮
     */
    private LinearLayout stopworkLinear;
    /**
     * 延期天数
     */
    private LinearLayout mDelayLinear;
    /**
     * 是否开启停工 0否 1是
     */
    private int isStopWork;
    /**
     * 是否为节点延期 0否1是
     */
    private int isNode;
    /**
     * 项目id
     */
    private int projectId;
    /**
     * 标记当前选的类型 1停工 2原因类型
     */
    private int mChoseType;
    /**
     * 停工
     */
    private TextView mOpenStopWorkTx;
    private Button mMinusBtn, mPlusBtn;
    private TextView mStartTimeTx;
    /**
     * 原因类型
     */
    private TextView mCauseTypeTx;
    private EditText mNumberComplementPercent;
    private EditText mInputCause;
    private LinearLayout mStarttimeLinear, mCauseTypeLinear, mReasonForDelayLinear;
    private DatePickerDialog mDialog;
    private ImageSelectView mSelectView;
    private Calendar calendar = Calendar.getInstance();
    /**
     * 停工类型id
     */
    private int causeTypeId;
    /**
     * Shown in mOpenStopWorkTx only when the dialog is confirmed. That text must be non-empty to
     * submit.
     */
    private String causeTypeName;
    /**
     * 原因类型id
     */
    private int causeId;
    /**
     * Shown in mCauseTypeTx on confirm. An empty label blocks submit with the cause-type alert.
     */
    private String causeName;
    /**
     * 延期原因选择
     */
    private TextView mReasonForDelayTx;
    /**
     * Refilled on submit from the tag of mReasonForDelayTx, with a null tag turned into "". The
     * post body reads the tag directly rather than this field.
     */
    private String mReasonId = "";
    private TextView delay_name_tx;
    private TextView delay_name1_tx;
    private TextView delay_name2_tx;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    //是否有流程  是否强制走流程
    private int isChonseFlow;
    private int workFlowCount;
    /**
     * Server message shown as a toast when a flow is required but workFlowCount is 0.
     */
    private String msgStr;
    /**
     * Passed unchanged into the post URL and to the node picker dialog.
     */
    private int cspId;
    //流程id
    private int processId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read before initView, which depends on isNode to decide whether the
        // type row is fixed.
        isNode = getIntent().getIntExtra("isNode", 0);
        //节点办事进入延期申请cspId
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        initView();
        // The initial date is zero-padded (yyyy-MM-dd), while the picker callback writes unpadded
        // parts. The server may therefore receive either form of beginDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mStartTimeTx.setText(sdf.format(new Date(System.currentTimeMillis())));
        // Wires the remaining row listeners and starts the flow lookup. It needs initView to have
        // run first because it uses the views found there.
        getData();
    }

    private void initView() {
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        delay_name_tx = findViewById(R.id.delay_name_tx);
        delay_name1_tx = findViewById(R.id.delay_name1_tx);
        delay_name2_tx = findViewById(R.id.delay_name2_tx);
        // Pack type 13 uses alternate wording for the three labels. setTitleString makes the same
        // switch for the screen title.
        if (ProjectDisUtils.getAppPackType() == 13) {
            delay_name_tx.setText("拖期天数");
            delay_name1_tx.setText("拖期原因");
            delay_name2_tx.setText("停工拖期");
        }
        stopworkLinear = findViewById(R.id.stopwork_linear);
        mOpenStopWorkTx = findViewById(R.id.open_stopwork_tx);
        // Node mode pre-fills the type label and id, so the type check on submit passes without
        // the dialog.
        if (isNode == 1) {
            mOpenStopWorkTx.setText("节点延期");
            causeTypeId = 3;
        } else {
            stopworkLinear.setOnClickListener(this);
        }
        mDelayLinear = findViewById(R.id.delay_linear);
        mStartTimeTx = findViewById(R.id.extension_starttime_tx);
        mCauseTypeTx = findViewById(R.id.extension_cause_type_tx);
        mReasonForDelayTx = findViewById(R.id.extension_Reason_for_delay_tx);
        LinearLayout mNodeCountTx = findViewById(R.id.extemsion_node_count_linear);
        mNodeCountTx.setOnClickListener(this);
        mMinusBtn = findViewById(R.id.extension_minus_button);
        mPlusBtn = findViewById(R.id.extension_plus_button);
        mNumberComplementPercent = findViewById(R.id.extension_number_complement_percent);
        mInputCause = findViewById(R.id.entension_input_cause);
        mStarttimeLinear = findViewById(R.id.extension_starttime_linear);
        mCauseTypeLinear = findViewById(R.id.extension_cause_type_linear);
        mReasonForDelayLinear = findViewById(R.id.extension_Reason_for_delay_linear);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // Opens the multi-image selector with a limit of 9 and the current selection preloaded.
        // Its result comes back through onActivityResult under 732, a path separate from the 732
        // network callback in onSuccess.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ExtensionRequestActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // Sets the process-wide default Locale to the configuration locale before the date dialog
        // is built.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // The dialog starts at the current date taken from the calendar field when the activity
        // was created, not at the date currently shown.
        mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so month index 2 with day 5 is written as
                // "-3-5" after the year.
                mStartTimeTx.setText(year + "-" + (month + 1) + "-" + day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // FOCUS_BLOCK_DESCENDANTS stops the picker's number fields from taking focus, so the date
        // can't be typed in.
        mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            isStopWork = 1;
            mDelayLinear.setVisibility(View.GONE);
        } else {
            isStopWork = 0;
            mDelayLinear.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mStarttimeLinear.setOnClickListener(this);
        mCauseTypeLinear.setOnClickListener(this);
        mReasonForDelayLinear.setOnClickListener(this);
        // type=1 asks about the delay flow. The reply (357) fills the flow fields and shows or
        // hides the flow row.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_extension_request_activity);
    }

    @Override
    protected String setTitleString() {
        return ProjectDisUtils.getAppPackType() == 13 ? "拖期申请" : "申请延期";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int type) {
        // Every response except the image upload (20840) clears the double-submit guard, including
        // the type-list (732) and flow (357) responses. The upload goes on to the form post.
        if (type != 20840) {
            sumbittype = true;
        }
        setLoadingDiaLog(false);
        // A list reply for either picker. A non-200 status only shows the server message, so no
        // dialog opens.
        if (type == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                setCauseType(result);
            } else {
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
            }
        } else if (type == 20840) {
            // The upload reply string is used as imagePath. sumbittype stays false until the form
            // post answers.
            uploadData(result);
        } else if (type == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On success, the "project_delay" broadcast is sent and the selected images are
                // recorded with the returned addUrl and projectName before the final alert.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), josnobj.getString("addUrl"),
                        josnobj.getString("projectName"), "申请延期");
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
            }
        } else if (type == 357) {//查询流程
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // "data" is a nested JSON string and is parsed a second time.
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        // Any failed request, including a list or flow lookup, resets the submit guard and hands
        // the error to Config.setRequestFailure.
        sumbittype = true;
        Config.setRequestFailure(this, result);
    }

    /**
     * 设置停工原因或者原因类型
     *
     * @param listJson 请求回来的json数据
     */
    private void setCauseType(String listJson) {
        // The rows arrive as a JSON string inside data and are parsed in two steps. Missing rows
        // give an empty list, but the dialog still opens.
        JSONObject dataobj = JSON.parseObject(Utils.jsonIsTrue(listJson).getString("data"));
        JSONArray jsonArray = JSON.parseArray(dataobj.getString("rows"));
        List<GroupEdition> editionList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The first row starts checked, so confirming without a tap picks it.
                edition.ischeck = i == 0;
                edition.id = obj.getIntValue("id");
                // GroupEdition's company field carries the display name here.
                edition.company = obj.getString("name");
                editionList.add(edition);
            }
        }
        mSingleCustomerBuilder(this, editionList);
    }

    /**
     * 提交延期申请
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("beginDate", mStartTimeTx.getText().toString());
        map.put("days", mNumberComplementPercent.getText().toString());
        // Only causeTypeId 2 and 3 add a body flag. days is sent even when the days row is hidden
        // for a stop-work request.
        if (causeTypeId == 2) {
            map.put("isstop", "1");
        } else if (causeTypeId == 3) {
            //节点延期
            map.put("isnode", "1");
        }
        // causeId is 0 if no cause row was ever confirmed, but submit already required a non-empty
        // cause label.
        map.put("resonType", causeId + "");
        // The reason id travels as the tag of the reason text view, the same value submit checked
        // for being non-empty.
        map.put("reasonId", (String) mReasonForDelayTx.getTag());
        map.put("remark", mInputCause.getText().toString());
        map.put("imagePath", photoList);
        // Both URLs carry isnode and cspId. The only difference is the flowId parameter, which is
        // added when a flow is chosen.
        if (processId == 0) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=adddelayv2&projectId=" + projectId + "&v=2.0&isnode=" + isNode + "&cspId=" + cspId, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=adddelayv2&projectId=" + projectId + "&flowId=" + processId + "&v=2.0&isnode=" + isNode + "&cspId=" + cspId, 20872, map, this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.explain_view:
                BubblePopupWindow leftTopWindow = new BubblePopupWindow(this);
                View bubbleView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                ((TextView) bubbleView.findViewById(R.id.hint_tx)).setText("1、如果存在停工并未复工的节点，无需计算计划时间, 显示原始计划时间；\n" +
                        "2、如果节点的计划开工日期>=延期开始日期则整个节点计划开始结束时间都要延期；\n" +
                        "3、如果延期开工日期在计划开工和计划完工日期之间(大于等于计划开工日期并且小于计划结束时间)，则只修改计划完工日期。");
                leftTopWindow.setBubbleView(bubbleView);
                leftTopWindow.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0);
                break;
            case R.id.submit_btn://提交申请延期申请数据
                // The checks run in order and stop at the first failure: type, then days (only
                // while the days row is visible), cause type, reason, and flow.
                if (mOpenStopWorkTx.getText().toString().equals("")) {
                    DialogBox.alert(this, "延期类型不能为空！");
                    return;
                } else {
                    if (mDelayLinear.getVisibility() == View.VISIBLE && mNumberComplementPercent.getText().toString().equals("")) {
                        DialogBox.alert(this, "延期天数不能为空！");
                        return;
                    }
                }
                // Days must parse as an integer above zero. "0" or "-3" gives the "not ≤ 0" toast,
                // and "abc" gives the "enter a number" toast.
                if (mDelayLinear.getVisibility() == View.VISIBLE) {
                    if (!Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                        ToastUtils.showShortToast(this, "延期天数请输入数字！");
                        return;
                    } else {
                        int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                        if (i <= 0) {
                            ToastUtils.showShortToast(this, "延期天数不能小于等于0！");
                            return;
                        }
                    }
                }
                if (mCauseTypeTx.getText().toString().equals("")) {
                    DialogBox.alert(this, "原因类型不能为空！");
                    return;
                }
                mReasonId = (String) mReasonForDelayTx.getTag();
                if (TextUtils.isEmpty(mReasonId)) {
                    mReasonId = "";
                }
                if (mReasonId.equals("")) {
                    DialogBox.alert(this, "延期原因不能为空！");
                    return;
                }
                // When a flow is enabled but the server reports no flows, the server's msgStr
                // explains why submit is refused.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(ExtensionRequestActivity.this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                // While sumbittype is false, later taps pass every check but start nothing.
                if (sumbittype) {
                    sumbittype = false;
                    // The upload caption is set only when images exist. Otherwise the loading
                    // dialog keeps its previous text until uploadData sets its own.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Per the branches here, 1 uploads the images first and 2 posts at once with
                    // an empty image path.
                    int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (isUploadValue == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (isUploadValue == 2) {
                        uploadData("");
                    }
                }

                break;
            case R.id.extension_minus_button://减法运算
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    // The counter never goes below 1. At "1" it stays and shows a toast, and at
                    // "5" it becomes "4".
                    if (i > 1) {
                        mNumberComplementPercent.setText(--i + "");
                    } else {
                        ToastUtils.showShortToast(ExtensionRequestActivity.this, "当前已是最小天数！");
                    }
                } else {
                    ToastUtils.showShortToast(ExtensionRequestActivity.this, "请输入数字！");
                }
                break;
            case R.id.extension_plus_button://计算加法
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    // There is no upper limit. Any integer text is increased by one.
                    mNumberComplementPercent.setText(++i + "");
                } else {
                    ToastUtils.showShortToast(ExtensionRequestActivity.this, "请输入数字！");
                }
                break;
            case R.id.stopwork_linear://停工选择
                // The stop-work/delay-type list comes from getdelaytypelist and is handled as type
                // 732 in onSuccess.
                mChoseType = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=getdelaytypelist", 732, this);
                break;
            case R.id.extension_starttime_linear://开始时间选择
                mDialog.show();
                break;
            case R.id.extension_cause_type_linear://原因类型选择
                // The cause-type list comes from the delaytype action and also arrives as 732.
                // mChoseType tells the two replies apart.
                mChoseType = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaytype", 732, this);
                break;
            case R.id.extemsion_node_count_linear://选择延期节点结束时间
                // The node picker needs the chosen type id, so it stays closed until a type is
                // chosen or fixed by node mode.
                if (causeTypeId == 0) {//没有选择延期类型 请先选择延期类型
                    ToastUtils.showShortCenterToast(this, "请先选择延期类型");
                } else {
                    // Passes the current start-date text so the node dialog works from the date
                    // shown on screen.
                    new DelayNodeUtils(this).builder().getShareDialog(cspId, projectId, causeTypeId, isNode, mStartTimeTx.getText().toString()).show();
                }
                break;
            case R.id.extension_Reason_for_delay_linear://延期原因选择
                // The reason dialog receives the reason text view itself, whose tag later supplies
                // reasonId.
                new DelayReasonUtils(this).builder().getShareDialog(mReasonForDelayTx).show();
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 1);     //1 延期
                // The chosen flow comes back with result code 293, which onActivityResult reads
                // into processId and the flow label.
                startActivityForResult(intent, 296);
                break;
        }
    }

    /**
     * 设置停工原因弹框
     *
     * @param activity
     * @param editionList 要显示的数据源
     */
    private void mSingleCustomerBuilder(Activity activity, final List<GroupEdition> editionList) {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        // The list height comes from Utils.getUISize with factor 0.5, so long lists scroll inside
        // the dialog.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this, 0.5)));
        TextView customer_texts = (TextView) view.findViewById(R.id.check_title_tx);
        customer_texts.setText("选择延期类型");
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog body is 85% of the width given by DynamicView.dynamicWidth.
        view.findViewById(R.id.lLayout_diabg).setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionList));
        view.findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked row is stored on confirm. Without a tap this is the pre-checked first
                // row from setCauseType. This default does not change isStopWork or mDelayLinear;
                // only a tap does.
                for (GroupEdition checked : editionList) {
                    if (checked.ischeck) {
                        if (mChoseType == 1) {
                            causeTypeId = checked.id;
                            causeTypeName = checked.company;
                        } else if (mChoseType == 2) {
                            causeId = checked.id;
                            causeName = checked.company;
                        }
                    }
                }
                // With an empty list no row is checked. The label then shows the previous name, or
                // nothing on first use, which the submit check catches.
                if (mChoseType == 1) {
                    mOpenStopWorkTx.setText(causeTypeName);
                } else if (mChoseType == 2) {
                    mCauseTypeTx.setText(causeName);
                }
                dialog.dismiss();
            }
        });
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap stores the id at once. Cancelling the dialog after a tap keeps that id,
                // but the label is only updated on confirm.
                if (mChoseType == 1) {
                    causeTypeId = editionList.get(position).id;
                    causeTypeName = editionList.get(position).company;
                    // Stop-work (id 2) hides the days row, so submit skips the days check. Any
                    // other type shows it again.
                    if (causeTypeId == 2) { //选择停工拖期
                        isStopWork = 1;
                        mDelayLinear.setVisibility(View.GONE);
                    } else {
                        isStopWork = 0;
                        mDelayLinear.setVisibility(View.VISIBLE);
                    }
                } else if (mChoseType == 2) {
                    causeId = editionList.get(position).id;
                    causeName = editionList.get(position).company;
                }
                // All rows are unchecked before the tapped one is checked, which keeps a single
                // selection. Setting a new adapter redraws the marks.
                for (int p = 0; p < editionList.size(); p++) {
                    GroupEdition gr = editionList.get(p);
                    gr.ischeck = false;
                    editionList.set(p, gr);
                }
                GroupEdition entity = editionList.get(position);
                entity.ischeck = true;
                editionList.set(position, entity);
                companyList.setAdapter(new GroupEditionAdapter(activity, R.layout.home_groupedition_dialog_item, editionList));
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result paths: 732 for selected images, 291 for a reason with result code 1001, and
        // 296 for a flow with result code 293. Other codes are ignored.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 291) {
            if (resultCode == 1001) {
                // This sets mReasonId, but submit and the post body read the reason text view's
                // tag instead.
                mReasonId = data.getStringExtra("selectId");
                mReasonForDelayTx.setText(Utils.isContentHtml(data.getStringExtra("selectName")));
            }
        } else if (requestCode == 296) {//从流程列表中返回
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        }
    }
}
