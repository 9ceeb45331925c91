/*
 * Edits an existing project delay request. On creation it reads the record and project ids from
 * the intent and sends two GETs: one asks whether an approval workflow must be chosen (code 357),
 * and one loads the current delay details (5682), which _DataBind writes into the form. Delay type
 * and reason type are picked from a server list in one shared single-choice dialog, with
 * mChoseType deciding which field the dialog and the 732 response feed. Submitting validates the
 * form, optionally uploads images first (20840), then posts the edit (20872). The sumbittype flag
 * blocks a second submit until a callback arrives.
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
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles its own view clicks and checked changes. onSuccess dispatches every network response by
 * the integer code passed with the request.
 */
public class ExtensionRequestEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Both come from the intent (default 0) and are passed to the server endpoints and to
     * DelayNodeUtils.
     */
    private int cspId, projectId;
    /**
     * delayId identifies the record being edited. isStopWork is 1 when the delay type id is 2, the
     * case that hides the delay-days row.
     */
    private int delayId,isStopWork;

    private DatePickerDialog mDialog;
    /**
     * causeTypeId is the delay type id (2 sends isstop, 3 sends isnode on save), causeId is the
     * reason type id, and isChonseFlow is 1 when a workflow must be chosen before saving.
     */
    private int causeTypeId,causeId,isChonseFlow;
    private String causeTypeName,causeName;

    private LinearLayout mDelayLinear;
    private TextView mOpenStopWorkTx,mStartTimeTx,mReasonForDelayTx,mCauseTypeTx,
            delay_name_tx,delay_name1_tx,delay_name2_tx;
    private Button mMinusBtn,mPlusBtn;
    private ImageSelectView mSelectView;
    private EditText mNumberComplementPercent,mInputCause;
    private LinearLayout mStarttimeLinear,mCauseTypeLinear,mReasonForDelayLinear;
    /**
     * 0 until a picker row is opened; 1 means the delay type list, 2 the reason type list.
     */
    private int mChoseType=0;
    /**
     * True while a submit is allowed. It is cleared when a submit starts and set again by every
     * success or failure callback.
     */
    private boolean sumbittype = true;
    /**
     * Holds images that already carry the server domain, so new picks can be appended after them
     * without being uploaded again.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Submit refreshes this from the tag of mReasonForDelayTx before checking it.
     */
    private String mReasonId ="";
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * 0 means no workflow is chosen. A non-zero value adds flowId to the save URL.
     */
    private int processId;
    private String msgStr;
    /**
     * Number of workflows reported by the 357 response. If a workflow is required and this is 0,
     * submit shows msgStr instead of saving.
     */
    private int workFlowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayId = getIntent().getIntExtra("id",0);
        cspId = getIntent().getIntExtra("cspId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        // Views must exist before the two GETs below, because their responses write straight into
        // them.
        initView();
        getData();
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid="+projectId, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaydetailv2&delayId="+delayId+"&projectId="+projectId+"&cspId="+cspId, 5682, this);
    }

    private void initView(){
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        delay_name_tx = findViewById(R.id.delay_name_tx);
        delay_name1_tx = findViewById(R.id.delay_name1_tx);
        delay_name2_tx = findViewById(R.id.delay_name2_tx);
        // Pack type 13 swaps the row labels for an alternative wording; the same check picks the
        // title in setTitleString.
        if (ProjectDisUtils.getAppPackType() == 13){
            delay_name_tx.setText("拖期天数");
            delay_name1_tx.setText("拖期原因");
            delay_name2_tx.setText("停工拖期");
        }
        findViewById(R.id.stopwork_linear).setOnClickListener(this);
        mOpenStopWorkTx = findViewById(R.id.open_stopwork_tx);
        mDelayLinear = findViewById(R.id.delay_linear);
        mStartTimeTx = findViewById(R.id.extension_starttime_tx);
        mCauseTypeTx = findViewById(R.id.extension_cause_type_tx);
        mReasonForDelayTx = findViewById(R.id.extension_Reason_for_delay_tx);
        // Opens the node dialog, which requires a delay type to have been chosen first.
        LinearLayout mNodeCountTx = findViewById(R.id.extemsion_node_count_linear);
        mNodeCountTx.setOnClickListener(this);

        mMinusBtn = findViewById(R.id.extension_minus_button);
        mPlusBtn = findViewById(R.id.extension_plus_button);
        mNumberComplementPercent = findViewById(R.id.extension_number_complement_percent);
        mInputCause = findViewById(R.id.entension_input_cause);

        mStarttimeLinear = findViewById(R.id.extension_starttime_linear);
        mCauseTypeLinear = findViewById(R.id.extension_cause_type_linear);
        mReasonForDelayLinear = findViewById(R.id.extension_Reason_for_delay_linear);

        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // The grid allows up to 9 images, which matches the picker limit computed in the camera
        // callback.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // Splits the current images into remote URLs, kept in gallPics and counted, and local
        // paths. The picker gets 9 minus the remote count as its maximum, so 3 remote images leave
        // room for 6. The local paths go in as its initial selection, so the picker's result
        // replaces them.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                int pathSum =0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for(int i = 0; i < mSelectView.getResults().size(); i++){
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                        filePath.add(mSelectView.getResults().get(i));
                    } else{
                        pathSum ++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(ExtensionRequestEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9-pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 732);
            }
        });
        // Sets the process-wide default locale to the resource locale before the date dialog is
        // built.
        Locale locale = this.getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // The dialog starts on today's date. onDateSet adds 1 to the zero-based month and does not
        // pad values, so month index 0 with day 5 shows month 1 and day 5 without leading zeros,
        // unlike the yyyy-MM-dd text getData writes.
        mDialog = new DatePickerDialog(this, R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                mStartTimeTx.setText(year+"-"+(month+1)+"-"+day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Blocking descendant focus keeps the picker's inner text fields from taking focus, so
        // dates are changed by scrolling, not by typing.
        mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Applies the same rule as delay type 2: stop work hides the delay-days row, which also
        // switches off the days checks in submit.
        if (isChecked){
            isStopWork = 1;
            mDelayLinear.setVisibility(View.GONE);
        } else{
            isStopWork = 0;
            mDelayLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes today's date as yyyy-MM-dd, which the detail response later overwrites with the
     * stored beginDate, and wires the form rows to onClick.
     */
    private void getData(){
        //获取当前系统时间
        mStartTimeTx.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mStarttimeLinear.setOnClickListener(this);
        mCauseTypeLinear.setOnClickListener(this);
        mReasonForDelayLinear.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_extension_request_activity);
    }

    @Override
    protected String setTitleString() {
        // Title wording follows the same pack-type check as the labels in initView.
        return ProjectDisUtils.getAppPackType() == 13 ?"编辑拖期申请":"编辑申请延期";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // Each response first re-enables submit and hides the loading dialog, then is handled by
        // its request code.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Both the delay type list and the reason type list come back under 732. mChoseType, set
        // before the request, tells the dialog which one it holds.
        if (code == 732){//获取延期类型
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status")==200){
                setCauseType(result);
            }else{
                ToastUtils.showShortToast(this,josnobj.getString("msg"));
            }
        }else if (code == 20840){//文件上传
            // The upload response string goes on unchanged as the new image paths that uploadData
            // joins into imagePath.
            uploadData(result);
        }else if (code == 20872){//保存
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200){
                // After a successful save it broadcasts two refresh actions, registers the images
                // with UploadPicsUtils under the returned URL and project name, then shows the
                // message through alertFins.
                BRConstants.sendBroadcastActivity(this,new String[]{
                        "project_delay","project_delay_details"});
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(),josnobj.getString("addUrl"),
                        josnobj.getString("projectName"), "申请延期");
                DialogBox.alertFins(this, josnobj.getString("msg"));
            }else{
                sumbittype = true;
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
            }
        }else if (code == 357){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // A workFlowId of 0 leaves processId at 0, so submit asks for a workflow when one
                // is required.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            }else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }else if (code == 5682){
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status")==200){
                _DataBind(result);
            }else{
                ToastUtils.showShortToast(this,josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // A failed request also re-enables submit, so the user can retry after a network error.
        setLoadingDiaLog(false);
        sumbittype = true;
        Config.setRequestFailure(this,result);
    }

    /**
     * Fills the form from the data object of the detail response. Fields that are missing come
     * back as null strings or 0 ids.
     */
    private void _DataBind(String json){
        JSONObject josnobj = Utils.jsonIsTrue(json);
        if (josnobj.getIntValue("status") == 200){
            JSONObject jsonData=	JSON.parseObject(josnobj.getString("data"));
            mCauseTypeTx.setText(jsonData.getString("reasonTypeStr"));
            mStartTimeTx.setText(jsonData.getString("beginDate"));
            mNumberComplementPercent.setText(jsonData.getString("day"));
            if (isStopWork == 1){
                mOpenStopWorkTx.setText("");
            }else{
                mOpenStopWorkTx.setText("");
            }
            // Each stored image path is expanded to a full URL with getImageFileUrl and added to
            // gallPics, so these count as remote images in the camera callback and are not
            // uploaded again.
            JSONArray imageRows = JSON.parseArray(jsonData.getString("imageRows"));
            if (imageRows != null){
                for (int j=0 ; j<imageRows.size();j++){
                    JSONObject paobj=JSON.parseObject(imageRows.get(j).toString());
                    if(paobj != null){
                        gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }
            mInputCause.setText(jsonData.getString("remark"));
            // The reason id is kept both in this field and in the label's tag. Submit reads the
            // tag.
            mReasonId = jsonData.getString("reasonId");

            // The key resonType holds the reason type id (causeId), while delayType holds the
            // delay type id (causeTypeId).
            causeId = jsonData.getIntValue("resonType");
            causeTypeId = jsonData.getIntValue("delayType");//延期类型
            causeTypeName = jsonData.getString("delayTypeStr");
            // The delay type name fills mOpenStopWorkTx, which is the field submit checks for a
            // chosen delay type.
            mOpenStopWorkTx.setText(causeTypeName);
            mReasonForDelayTx.setTag(mReasonId);
            mReasonForDelayTx.setText(jsonData.getString("reasonRemark"));
            // The node name replaces the workflow label. Whichever of the 357 and 5682 responses
            // arrives last decides the text shown, while processId is set only by 357 or the
            // picker.
            checkProcess.setText(jsonData.getString("nodeName"));
            // Type 2 hides the days row, the same way a row tap in the delay type dialog does.
            if(causeTypeId == 2){
                isStopWork = 1;
                mDelayLinear.setVisibility(View.GONE);
            }else{
                isStopWork = 0;
                mDelayLinear.setVisibility(View.VISIBLE);
            }
        }else{
            DialogBox.alertFins(this,josnobj.getString("msg"));
        }
    }

    /**
     * 设置数据
     * @param result
     */
    private void setCauseType(String result) {//获取延期类型

        // Turns each row into a GroupEdition, with the id in id and the name in company. If rows
        // is null the dialog still opens, with an empty list.
        JSONObject json = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray rows =  JSON.parseArray(json.getString("rows"));
        List<GroupEdition> editionList = new ArrayList<GroupEdition>();
        if(rows != null){
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The first row starts out shown as checked. Confirming a reason type applies the
                // checked row; the delay type ids and names change only when a row is tapped.
                edition.ischeck = i == 0?true:false;
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("name");
                editionList.add(edition);
            }
        }
        mSingleCustomerBuilder(this, editionList);
    }

    /**
     * 上传数据
     */
    private void uploadData(String photoList) {
        // Builds the save form from the current field values; days is sent even when the row is
        // hidden.
        setLoadingDiaLog(true);
        setLoadingContent("数据" + "提交中");
        Map<String,String> map = new HashMap<String,String>();
        map.put("beginDate", mStartTimeTx.getText().toString());
        map.put("days", mNumberComplementPercent.getText().toString());
        // Delay type 2 adds isstop=1 and type 3 adds isnode=1. Any other type adds neither flag.
        if (causeTypeId == 2){
            map.put("isstop", "1");
        }else if (causeTypeId == 3){
            map.put("isnode", "1");
        }
        map.put("resonType", causeId+"");
        // Submit has already checked that this tag holds a non-empty string.
        map.put("reasonId", (String) mReasonForDelayTx.getTag());
        map.put("remark", mInputCause.getText().toString());
        // Joins the remote images with the host removed, separated by commas. Two images at
        // host/a.jpg and host/b.jpg become "/a.jpg,/b.jpg".
        String path = "";
        for(int i = 0; i < mSelectView.getResults().size(); i++){
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                if(path.equals("")){
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else{
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }
            }
        }
        // The newly uploaded paths go after the remote ones. With path "/a.jpg" and photoList
        // "/c.jpg" the result is "/a.jpg,/c.jpg", and an empty path sends photoList alone.
        if(photoList.equals("")){
            map.put("imagePath", path);
        } else{
            map.put("imagePath", path.equals("") ? photoList : path +","+ photoList);
        }
        // flowId is appended only when a workflow was chosen; both branches report to the same
        // 20872 handler.
        if (processId == 0){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=editdelay&id="+delayId+"&projectId="+ projectId,
                    20872, map, this);
        }else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=editdelay&id="+delayId+"&projectId="+ projectId+"&flowId=" + processId,
                    20872, map, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Checks run in a fixed order: delay type, then days (only while the row is
                // visible: not empty, an integer, and above 0, so "0" is rejected), then reason
                // type, reason id and workflow. The first failure shows its message and stops.
                if(mOpenStopWorkTx.getText().toString().equals("")){
                    DialogBox.alert(this, "延期类型不能为空！");
                }else if(mDelayLinear.getVisibility() == View.VISIBLE && mNumberComplementPercent.getText().toString().equals("")){
                    DialogBox.alert(this, "延期天数不能为空！");
                }else if(mDelayLinear.getVisibility() == View.VISIBLE && !Utils.isInteger(mNumberComplementPercent.getText().toString())){
                    ToastUtils.showShortToast(this,"延期天数请输入数字！");
                }else if(mDelayLinear.getVisibility() == View.VISIBLE && Integer.parseInt(mNumberComplementPercent.getText().toString())<=0){
                    ToastUtils.showShortToast(this,"延期天数不能小于等于0！");
                }else if(mCauseTypeTx.getText().toString().equals("")){
                    DialogBox.alert(this, "原因类型不能为空！");
                }else{
                    // The tag can be null when no reason was ever chosen; it is turned into an
                    // empty string so the equals check below cannot throw.
                    mReasonId = (String) mReasonForDelayTx.getTag();
                    if(TextUtils.isEmpty(mReasonId)){
                        mReasonId = "";
                    }
                    if(mReasonId.equals("")){
                        DialogBox.alert(this, "延期原因不能为空！");
                    } else if( isChonseFlow == 1  && workFlowCount == 0) {
                        ToastUtils.showShortCenterToast(this,msgStr);
                    } else if(isChonseFlow == 1 && processId == 0) {
                        ToastUtils.showShortToast(this,"请选择一项审批流程");
                    } else{
                        // Clearing the flag makes extra taps do nothing until a success or failure
                        // callback sets it again.
                        if(sumbittype){
                            sumbittype = false;
                            if (mSelectView.getResults().size() > 0){
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // A value of 1 uploads the images first, and the 20840 response then
                            // calls uploadData. A value of 2 saves at once with no new paths. Any
                            // other value sends no request from here.
                            int isUploadValue = UploadPicsUtils.getIsWifi(ExtensionRequestEditActivity.this,mSelectView.getResults());
                            if(isUploadValue == 1){
                                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                            }else if (isUploadValue == 2){
                                uploadData("");
                            }
                        }
                    }
                }
                break;
            // The chosen workflow comes back in onActivityResult under request 296.
            case R.id.check_process_rela:
                Intent intent = new Intent(this,CheckProcessActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("type",1);
                startActivityForResult(intent,296);
                break;
            case R.id.explain_view:
                // Shows the rules for recalculating node dates in a bubble anchored below the info
                // icon.
                BubblePopupWindow leftTopWindow = new BubblePopupWindow(this);
                View bubbleView =  LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView hint_tx = bubbleView.findViewById(R.id.hint_tx);
                hint_tx.setText("1、如果存在停工并未复工的节点，无需计算计划时间, 显示原始计划时间；" +
                        "\n2、如果节点的计划开工日期>=延期开始日期则整个节点计划开始结束时间都要延期；" +
                        "\n3、如果延期开工日期在计划开工和计划完工日期之间(大于等于计划开工日期并且小于计划结束时间)，则只修改计划完工日期。");
                leftTopWindow.setBubbleView(bubbleView);
                leftTopWindow.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0.0F);
                break;
            // Keeps the day count at 1 or more: 3 becomes 2, while 1 stays 1 and shows a toast.
            case R.id.extension_minus_button:
                if(Utils.isInteger(mNumberComplementPercent.getText().toString())){
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    if (i > 1){
                        mNumberComplementPercent.setText(""+(i-1));
                    }else{
                        ToastUtils.showShortToast(this,"当前已是最小天数！");
                    }
                }else{
                    ToastUtils.showShortToast(this,"请输入数字！");
                }
                break;
            // No upper limit; any integer value is raised by one.
            case R.id.extension_plus_button:
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())){
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    mNumberComplementPercent.setText("" + (i+1));
                }else{
                    ToastUtils.showShortToast(this,"请输入数字！");
                }
                break;
            // Reason type list; it shares code 732 with the delay type list below, and mChoseType
            // 2 routes the dialog to causeId.
            case R.id.extension_cause_type_linear:
                mChoseType = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaytype", 732,this);
                break;
            case R.id.extension_starttime_linear:
                mDialog.show();
                break;
            case R.id.stopwork_linear:
                mChoseType = 1;
                setLoadingDiaLog(true);
                // Delay type list from a different action, routed by mChoseType 1 to causeTypeId.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=getdelaytypelist", 732,this);
                break;
            case R.id.extension_Reason_for_delay_linear:
                // The reason label view is passed to DelayReasonUtils; submit later reads that
                // view's tag as reasonId.
                new DelayReasonUtils(this).builder().getShareDialog(mReasonForDelayTx).show();
                break;
            case R.id.extemsion_node_count_linear:
                // The node dialog needs the delay type id, so it is blocked while causeTypeId is
                // still 0.
                if (causeTypeId == 0){
                    ToastUtils.showShortCenterToast(this,"请先选择延期类型");
                    return;
                }
                new DelayNodeUtils(this).builder().getShareDialog(cspId,projectId,causeTypeId,-1,mStartTimeTx.getText().toString()).show();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出显示框
     * @param activity
     * @param editionList
     */
    private void mSingleCustomerBuilder(final Activity activity, final List<GroupEdition> editionList) {
        // 获取Dialog布局
        View view = LayoutInflater.from(this).inflate(
                R.layout.home_project_dynamic_activity_extension_dialog, null);
        // 获取自定义Dialog布局中的控件
        ListView companyList = view.findViewById(R.id.company_list);
        // The list is given a fixed height from getUISize with factor 0.5, so long lists scroll
        // inside the dialog.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this,0.5)));
        TextView check_title_tx = view.findViewById(R.id.check_title_tx);
        check_title_tx.setText("选择原因类型");

        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog body is 85% of the width reported by DynamicView.
        view.findViewById(R.id.lLayout_diabg).setLayoutParams(new FrameLayout.LayoutParams((int)(DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        GroupEditionAdapter mGroupEditionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionList);
        companyList.setAdapter(mGroupEditionAdapter);

        // 设置参数
        view.findViewById(R.id.determine_btn).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mChoseType 1 fills the delay type from the names stored by the last row
                        // tap, and 2 fills the reason type from the checked row.
                        if (mChoseType == 1) {
                            mOpenStopWorkTx.setText(causeTypeName);
                        } else if (mChoseType == 2){
                            // The last checked row wins. Since setCauseType checks row 0,
                            // confirming without a tap applies the first row's id and name.
                            for (GroupEdition edition : editionList) {
                                if (edition.ischeck) {
                                    causeId = edition.id;
                                    causeName = edition.company;
                                }
                            }
                            mCauseTypeTx.setText(causeName);
                        }
                        dialog.dismiss();
                    }
                });

        // A tap on a delay type row updates causeTypeId, causeTypeName and the days row at once,
        // before confirming, so closing the dialog without confirming keeps them. A tap on a
        // reason type row only stores causeId and causeName.
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mChoseType == 1) {
                    causeTypeId = editionList.get(position).id;
                    causeTypeName = editionList.get(position).company;
                    if(causeTypeId == 2){
                        isStopWork = 1;
                        mDelayLinear.setVisibility(View.GONE);
                    }else{
                        isStopWork = 0;
                        mDelayLinear.setVisibility(View.VISIBLE);
                    }
                } else if (mChoseType == 2){
                    causeId = editionList.get(position).id;
                    causeName = editionList.get(position).company;
                }

                // Clears every check mark and then marks the tapped row, so exactly one row is
                // checked after any tap.
                for (int i = 0; i < editionList.size(); i++) {
                    GroupEdition editionModel = editionList.get(i);
                    editionModel.ischeck = false;
                    editionList.set(i, editionModel);
                }
                GroupEdition model = editionList.get(position);
                model.ischeck = true;
                editionList.set(position, model);
                // A new adapter is set over the same list so the check marks are redrawn.
                GroupEditionAdapter dapter = new GroupEditionAdapter(
                        activity, R.layout.home_groupedition_dialog_item, editionList);
                companyList.setAdapter(dapter);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's results are appended after gallPics, the remote images captured at the last
        // camera click, so 2 remote images and 3 picks give 5 results.
        if (requestCode == 732) {//本地照片
            if(resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++){
                    mResultsFile.add(gallPics.get(i));
                }

                for(int i = 0; i < mResults.size(); i++){
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        }else if (requestCode == 291){
            if (resultCode == 1001){
                mReasonId = data.getStringExtra("selectId");
                mReasonForDelayTx.setText(Utils.isContentHtml(data.getStringExtra("selectName")));
            }
        }else if (requestCode == 296){
            // A result code of 293 stores the chosen workflow id (0 if absent) and its name, which
            // meets the workflow check on submit.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId",0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        }
    }
}
