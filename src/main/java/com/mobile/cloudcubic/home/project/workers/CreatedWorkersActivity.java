/*
 * Builds the form for creating a dispatch contract on a project, then submits it with any attached
 * images. onCreate fetches the project's base data (request 732); its success handler calls
 * initConstruction to add the dynamic form rows and then fills the people selectors. Each selector
 * opens a picker, and onActivityResult stores the returned id and name. Plan days, start date and
 * end date are kept consistent through a "WorkReceiver" broadcast handled by
 * WorkBroadcastReceiver, which works either by local date arithmetic or by a server request (357).
 * Saving validates the fields, uploads the images (20840) and then calls submitData, which posts
 * the form (20872); isSubmit blocks repeat submissions until a response or failure arrives.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建派工合同
 */
public class CreatedWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Container for the rows that initConstruction creates; it stays empty until the base-data
     * response arrives.
     */
    private LinearLayout mAddLinear;
    private Button mContractSaveBtn;
    /**
     * Sent with every request as projectId; it defaults to 0 when the launching intent has no
     * extra.
     */
    private int projectId;
    private boolean isSubmit;
    /**
     * When 1, the contract button is labelled to also create a payment plan, and clicking it sets
     * isSubmitType to 1; any other value makes it a plain save.
     */
    private int isManager;
    /**是否计算节假日**/
    private int isCalculatingHolidays;
    /**
     * Its checked state sets isCalculatingHolidays. Toggling it sends a "WorkReceiver" broadcast
     * once both date views exist.
     */
    private Switch mOpenMeasureSw;
    /**
     * Id of the person chosen in the row titled with szServerName. It is filled from
     * "onSaleServerUserId" in the base data or by the 0x200 picker, and is sent as serverid in
     * submitData.
     */
    private String serverid ="";
    /**
     * Id of the chosen material person. It is filled from "clid" or by the 0x100 picker and is
     * sent as clid.
     */
    private String materiId = "";
    /**
     * Free-text supplementary terms, posted in the request body as "contract".
     */
    private EditText inputContact;//合同条款输入框
    /**
     * Id from the 0x10 picker or "exid". The save button requires either this or amaldarId to be
     * non-empty.
     */
    private String exId = "";
    /**
     * Id from the 0x101 picker or "gcid". The save button rejects the form while this is empty; it
     * is sent as gcId.
     */
    private String gcId = "";
    private TextView momeText;
    /**
     * Id from the 0x102 picker or "jlid", sent as jlid.
     */
    private String amaldarId = "";
    /**
     * Image grid whose selected local paths are uploaded before the form is posted; the picker
     * caps the selection at 9.
     */
    private ImageSelectView mSelectView;
    /**
     * Title for the server-person row. It must be set before initConstruction runs, because that
     * row's label is built from it.
     */
    private String szServerName;
    //合同内容补充动态生成数据集合
    private HashMap<Integer,EditText> hashEditView =new HashMap<Integer,EditText>();
    /**
     * Ids of the EditTexts that must be non-empty on save. 100001042 (plan days) is always added;
     * 100001041 (subcontract amount) is added only for managers whose launching intent has
     * hasPiePay 0.
     */
    private ArrayList<Integer> intId = new ArrayList<Integer>();
    /**是否显示施工进度模板**/
    private int isShowTemplateType;
    /**进度模板id**/
    private int templateId;
    //广播 更新数据
    private WorkBroadcastReceiver receiver;
    /**
     * Runs view lookups, starts the base-data request and registers the receiver; the dynamic rows
     * only exist once that request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application-wide activity list.
        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        isShowTemplateType = getIntent().getIntExtra("isShowTemplateType",0);
        if (hashEditView == null){
            hashEditView = new HashMap<>();
        }
        // The switch listener is set here, but onCheckedChanged only broadcasts once the date
        // views created by initConstruction are present.
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        momeText.setText("合同补充条款");
        inputContact = (EditText) findViewById(R.id.input_contact);

        // Configures the attachment grid with 9 cells and a white style, without margins.
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // The camera cell opens the multi-image selector and passes the current selection so
        // earlier choices stay selected.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //图片
                Intent intent = new Intent(CreatedWorkersActivity.this,ImagesSelectorActivity.class);
                // set parameter,the max number of image loader,
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is also the code of the base-data network request. The two
                // don't collide, because this one returns through onActivityResult and the network
                // one through onSuccess.
                startActivityForResult(intent, 732);
            }
        });

        // The loading dialog stays up until onSuccess or onFailure for request 732 hides it.
        setLoadingDiaLog(true);
        // Base-data fetch. Until it succeeds, findViewById returns null for every generated id, so
        // the date and selector lookups elsewhere depend on this having completed.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 732, this);

        // 定制版本 隐藏合同选项
        if (ProjectDisUtils.getAppPackType() == 13){
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");
        }
        //注册广播 刷新数据
        IntentFilter filter = new IntentFilter("WorkReceiver");
        receiver = new WorkBroadcastReceiver();
        BRConstants.registerReceiver(this, receiver, filter);
    }

    /**
     * Routes clicks by view id: the generated row ids open date dialogs or pickers, and the two
     * buttons validate the form and submit it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == startDateSelectId){
            try {
                // Prefixing "0" lets an empty field parse as 0 instead of throwing: "" becomes
                // "0", giving 0, and "15" becomes "015", giving 15. The plan days and the end-date
                // view id are passed to the dialog helper along with the start-date view id.
                int dayNum = Integer.parseInt((hashEditView.get(100001042)!=null?"0"+hashEditView.get(100001042).getText().toString():"0"));
                ContractView.showDataTimeDialog(CreatedWorkersActivity.this,100001049,dayNum,100001050);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if (view.getId() == endDateSelectId){
            // The end-date dialog gets no day count and no linked view.
            ContractView.showDataTimeDialog(CreatedWorkersActivity.this,100001050,0,0);
        }else if (view.getId() == templateSelectId){
            // The result comes back with resultCode 0x1526 and sets templateId.
            startActivityForResult(new Intent(CreatedWorkersActivity.this,WorkCheckProgressTemplateActivity.class),0x1301);
        } else if (view.getId() == materialSelectId) {
            // All the person pickers use XZPersonnelActivity with a "data" bundle (num, id, and
            // optionally checkSend). The request code alone decides which id field
            // onActivityResult fills from the returned addId and addName.
            Intent intent = new Intent(this,XZPersonnelActivity.class);
            Bundle arg = new Bundle();
            arg.putInt("num", 2);
            arg.putInt("id", projectId);
            arg.putInt("checkSend",3);
            intent.putExtra("data",arg);
            startActivityForResult(intent,0x100);
        } else if (view.getId() == serverSelectId) {
            Intent intent = new Intent(this,XZPersonnelActivity.class);
            Bundle arg = new Bundle();
            arg.putInt("num", 2);
            arg.putInt("id", projectId);
            intent.putExtra("data",arg);
            startActivityForResult(intent,0x200);
        }else if (view.getId() == exSelectId) {
            Intent intent = new Intent(this,XZPersonnelActivity.class);
            Bundle arg = new Bundle();
            arg.putInt("num", 5);
            arg.putInt("id", projectId);
            intent.putExtra("data",arg);
            startActivityForResult(intent,0x10);
        } else if (view.getId() == supervisorSelectId) {
            Intent intent = new Intent(this,XZPersonnelActivity.class);
            Bundle arg = new Bundle();
            arg.putInt("num", 2);
            arg.putInt("id", projectId);
            arg.putInt("checkSend",12);
            intent.putExtra("data",arg);
            startActivityForResult(intent,0x102);
        } else if (view.getId() == gcSelectId) {
            Intent intent = new Intent(this,XZPersonnelActivity.class);
            Bundle arg = new Bundle();
            arg.putInt("num", 2);
            arg.putInt("id", projectId);
            arg.putInt("checkSend",13);
            intent.putExtra("data",arg);
            startActivityForResult(intent,0x101);
        }else if (view.getId() == R.id.save_btn){
            isSubmitType = 0;
            boolean isNull = false;
            // Every id in intId is checked. An id with no registered EditText counts as empty, so
            // the form is rejected.
            for (int i=0;i<intId.size();i++){
                String result = "";
                if (hashEditView.get(intId.get(i)) != null ){
                    result = hashEditView.get(intId.get(i)).getText().toString();
                }
                if (result.equals("")){
                    isNull = true;
                }
            }
            String timeStr = "";
            // The date views are looked up by their fixed text ids; when they are missing the date
            // counts as empty.
            TextView dateView = (TextView) findViewById(100001049);
            if (dateView != null)timeStr = dateView.getText().toString();
            if (timeStr.equals("")){
                isNull = true;
            }
            String timeEndStr = "";
            TextView dateEndView = (TextView) findViewById(100001050);
            if (dateEndView != null)timeEndStr = dateEndView.getText().toString();
            if (timeEndStr.equals("")){
                isNull = true;
            }
            // Checks run in this order: required fields, then executor or supervisor, then
            // department. For example, an empty exId with amaldarId "5" still passes the second
            // check.
            if (isNull){
                ToastUtils.showShortToast(CreatedWorkersActivity.this, "必填项不能为空！");
            } else if(TextUtils.isEmpty(exId) && TextUtils.isEmpty(amaldarId)){
                DialogBox.alert(CreatedWorkersActivity.this,Utils.getCustomName(this, "custom_params_exStr") + "或" + Utils.getCustomName(this, "custom_params_jlStr") + "必须选择一个！");
            } else if (gcId.equals("")){
                DialogBox.alert(CreatedWorkersActivity.this,Utils.getCustomName(this, "custom_params_gcStr") + "不能为空！");
            } else {
                // isSubmit stays true from here until onSuccess for 20872 or any onFailure, so
                // repeated taps do not start a second upload.
                if (!isSubmit) {
                    isSubmit = true;
                    // The "uploading images" text only replaces the dialog text when images exist.
                    if (mSelectView.getResults().size() > 0) setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // The upload runs even when the list is empty; its result string is handed to
                    // submitData as the image path.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        } else if (view.getId() == R.id.contractsave_btn){
            // isSubmitType mirrors isManager here, so only managers reach the payment-plan screen
            // after success.
            if (isManager == 0) {
                isSubmitType = 0;
            }else{
                isSubmitType = 1;
            }
            boolean isNull = false;
            for (int i=0;i<intId.size();i++){
                String result = "";
                if (hashEditView.get(intId.get(i)) != null ){
                    result = hashEditView.get(intId.get(i)).getText().toString();
                }
                if (result.equals("")){
                    isNull = true;
                }
            }
            String timeStr = "";
            TextView dateView = (TextView) findViewById(100001049);
            if (dateView != null)timeStr = dateView.getText().toString();
            if (timeStr.equals("")){
                isNull = true;
            }
            String timeEndStr = "";
            TextView dateEndView = (TextView) findViewById(100001050);
            if (dateEndView != null)timeEndStr = dateEndView.getText().toString();
            if (timeEndStr.equals("")){
                isNull = true;
            }
            if (isNull){
                ToastUtils.showShortToast(CreatedWorkersActivity.this, "必填项不能为空！");
            } else {
                if (!isSubmit) {
                    isSubmit = true;
                    if (mSelectView.getResults().size() > 0) setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }

    /**
     * 1 表示合同提交并同时出发生成付款计划
     * 0 表示合同提交不出发任何东西
     * **/
    private int isSubmitType;
    /**
     * Posts the contract. The dates, the terms and the optional image path go in the body, and the
     * ids, templateId, plan days and subcontract amount go in the query string. Request 20872
     * handles the reply.
     */
    private void  submitData(String path){
        // When images were uploaded, the loading dialog that is still open switches its text to
        // "submitting data".
        if (mSelectView.getResults().size() > 0) setLoadingContent("数据提交中");
        Map<String, String> param = new HashMap<>();
        // "path" is omitted entirely when the upload returned an empty string.
        if (!path.equals("")) param.put("path", path);
        String timeStr = "";
        TextView dateView = (TextView) findViewById(100001049);
        if (dateView!=null)timeStr = dateView.getText().toString();
        param.put("beginDatTime", timeStr);
        String timeEndStr = "";
        TextView dateEndView = (TextView) findViewById(100001050);
        if (dateEndView!=null)timeEndStr = dateEndView.getText().toString();
        param.put("endDateTime", timeEndStr);
        param.put("contract", inputContact.getText().toString());
        String url;
        // Pack type 13 posts to a separate endpoint; the query parameters appended below are the
        // same for both.
        if (ProjectDisUtils.getAppPackType() == 13){
            url = "/haier/pieSingle.ashx?action=add";
        }else{
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=add&v=1.0";
        }
        // The plan days and the subcontract amount are read from the registered EditTexts, and
        // each is sent as an empty string when that field was never created.
        _Volley().volleyStringRequest_POST(url+"&projectId=" +
                projectId +  "&exId=" + exId + "&gcId=" + gcId +  "&jlid=" + amaldarId +
                "&clid=" + materiId +  "&serverid=" + serverid + "&templateId="+templateId
                +  "&planday=" + (hashEditView.get(100001042)!=null?hashEditView.get(100001042).getText().toString():"") +  "&fenbao=" + (hashEditView.get(100001041)!=null?hashEditView.get(100001041).getText().toString():"")
                , 20872, param, this);
    }

    /**
     * Dispatches on the request code: 20840 upload done, 732 base data, 20872 contract saved, 357
     * date calculation.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840){
            // The dialog and isSubmit are left as they are, so the upload and the post appear as
            // one operation to the user.
            submitData(result);
        } else if (code == 732) {//请求基础数据
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                szServerName = data.getString("szServerName");
                // initConstruction must run before the lookups below, because views 100002051
                // through 100002054 and 100002061 exist only once it has added their rows.
                initConstruction();
                materiId = data.getString("clid");
                // Only the material row is optional (it is skipped for pack type 13), so only this
                // lookup is null-checked.
                TextView  textView = (TextView) findViewById(100002051);
                if (textView != null) textView.setText(data.getString("clName"));
                serverid = data.getString("onSaleServerUserId");
                textView = (TextView) findViewById(100002061);
                textView.setText(data.getString("onSaleServerUserName"));
                exId = data.getString("exid");
                textView = (TextView) findViewById(100002052);
                textView.setText(data.getString("projectmaster"));
                amaldarId = data.getString("jlid");
                textView = (TextView) findViewById(100002053);
                textView.setText(data.getString("jlName"));
                gcId = data.getString("gcid");
                textView = (TextView) findViewById(100002054);
                textView.setText(data.getString("gcName"));
            } else {
                ToastUtils.showShortCenterToast(CreatedWorkersActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 20872){
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                // Notifies the other contract screens through broadcasts and an EventBus event
                // before showing the result dialog.
                BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"design_contract"}, true);
                //创建合同成功  关闭合同详情页面
                BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isSubmitType == 1){
                    // The new contract id comes from the response. The total and subcontract
                    // amounts are taken from this activity's own launching intent, with the
                    // subcontract amount defaulting to "0".
                    Intent intent = new Intent(CreatedWorkersActivity.this,CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    intent.putExtra("mSubcontractingAmount", getIntent().getStringExtra("fenbao")!=null?getIntent().getStringExtra("fenbao"):"0");
                    DialogBox.alertIntent(CreatedWorkersActivity.this,jsonObject.getString("msg"), intent);
                }else{
                    DialogBox.alertFins(CreatedWorkersActivity.this, jsonObject.getString("msg"));
                }
            }else{
                DialogBox.alert(CreatedWorkersActivity.this, jsonObject.getString("msg"));
            }
        }else if (code == 357){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // When the plan-days field is missing, a detached EditText takes the value, so the
                // text is dropped without failing.
                EditText et = (hashEditView.get(100001042)!=null?hashEditView.get(100001042):new EditText(this));
                et.setText(""+data.getString("planDateRtn"));
                TextView tv = (TextView) findViewById(100001049);
                tv.setText(data.getString("planBgnDateRtn"));
                TextView dateTv = (TextView) findViewById(100001050);
                dateTv.setText(data.getString("planEndDateRtn"));
            }else{
                DialogBox.alert(CreatedWorkersActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failure re-enables submission and hides the dialog, so the user can retry.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840){
            Config.setRequestFailure(this, error);
        }else{
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // onCreate looks up views from this layout right after super.onCreate.
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建派工合同";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }
    //材料员
    @IdRes
    int materialSelectId = 100001051;
    //施工进度模板
    @IdRes
    int templateSelectId = 100001062;
    //调用人
    @IdRes
    int serverSelectId = 100001061;
    //执行负责人
    @IdRes
    int exSelectId = 100001052;
    //现场负责人
    @IdRes
    int supervisorSelectId = 100001053;
    //归属工程部
    @IdRes
    int gcSelectId = 100001054;
    //开始日期
    @IdRes
    int startDateSelectId = 100001055;
    //结束日期
    @IdRes
    int endDateSelectId = 100001056;
    /**
     * The picker results share resultCode 0x100 and are told apart by request code; the template
     * picker instead answers with 0x1526.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image selection: replaces the grid's list with the returned paths only when the user
        // confirmed.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        }else if (requestCode == 0x100 && resultCode == 0x100) {
            // Each picker branch stores the id in its field and shows the name in the matching
            // row's text view.
            materiId = data.getStringExtra("addId");
            TextView  textView = (TextView) findViewById(100002051);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x200 && resultCode == 0x100) {
            serverid = data.getStringExtra("addId");
            TextView  textView = (TextView) findViewById(100002061);
            textView.setText(data.getStringExtra("addName"));
        }else if (requestCode == 0x10 && resultCode == 0x100) {
            exId = data.getStringExtra("addId");
            TextView  textView = (TextView) findViewById(100002052);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x101 && resultCode == 0x100) {
            gcId = data.getStringExtra("addId");
            TextView  textView = (TextView) findViewById(100002054);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x102 && resultCode == 0x100) {
            amaldarId = data.getStringExtra("addId");
            TextView  textView = (TextView) findViewById(100002053);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x1301 && resultCode == 0x1526) {
            // The template picker returns its id under the "projectId" extra; a missing extra
            // gives 0.
            templateId = data.getIntExtra("projectId",0);
            TextView  textView = (TextView) findViewById(100002062);
            textView.setText(data.getStringExtra("projectName"));
        }
    }

    /**
     * 施工合同内容
     */
    private void initConstruction() {
        //合同内容补充
        intId.add(100001042);
        // These rows are inserted at fixed indexes 0–3, so they sit above every row appended
        // later. Without manager rights only indexes 0 and 1 are used.
        if (ProjectDisUtils.getAppPackType() != 13) {
            // Read-only total, taken from "contractAmount" or shown as "0".
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null, " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0),0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)),1);
            if (isManager == 1) {
                //判断基础合同中是否填了“分包金额”  没填写分包金额  创建派工合同时需要填写
                if (getIntent().getIntExtra("hasPiePay",0)== 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null, " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)),3);
                // The button label reflects the isSubmitType that contractsave_btn will pick in
                // onClick.
                mContractSaveBtn.setText("保存并创建付款计划");
            }else{
                mContractSaveBtn.setText("保存");
            }
        }
        // Plan days use this class's getSingleInputGroup rather than ContractView's, so losing
        // focus triggers the date recalculation broadcast.
        mAddLinear.addView(getSingleInputGroup(this, 100001042," 计划天数", "请输入天数", 1, 1, hashEditView));
        try {
            // Prefilled from "planDay", defaulting to 0. Note that "0" is non-empty, so validation
            // accepts it.
            hashEditView.get(100001042).setText("" + getIntent().getIntExtra("planDay", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        // Start-date row: startDateSelectId is the click id that onClick matches, and 100001049 is
        // the text view that holds the date.
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateSelectId, 100001049, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        // End-date row: endDateSelectId is the click id, and 100001050 holds the date.
        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateSelectId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        // These lookups only work after the rows above are added, because findViewById searches
        // the attached hierarchy.
        TextView tv = (TextView) findViewById(100001049);
        tv.setText((getIntent().getStringExtra("durationStart") != null ? getIntent().getStringExtra("durationStart") : ""));
        TextView dateTv = (TextView) findViewById(100001050);
        dateTv.setText((getIntent().getStringExtra("durationEnd") != null ? getIntent().getStringExtra("durationEnd") : ""));
        //房屋面积
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积", (!TextUtils.isEmpty(getIntent().getStringExtra("area")) ? getIntent().getStringExtra("area")+"㎡" : "---- -- --"), 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        //施工进度模板
        if (isShowTemplateType == 1) {
            mAddLinear.addView(ContractView.getChoiceGroup(this, templateSelectId, 100002062, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 施工进度", "请选择导入的施工进度模板", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        }
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getChoiceGroup(this, materialSelectId, 100002051, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 材料员", "请选择", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        }
        // The label depends on szServerName, which the 732 handler sets just before this method
        // runs.
        mAddLinear.addView(ContractView.getChoiceGroup(this, serverSelectId, 100002061, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + szServerName, "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        // The supervisor, executor and department labels come from Utils.getCustomName, the same
        // keys used in the save-button alerts.
        mAddLinear.addView(ContractView.getChoiceGroup(this, supervisorSelectId, 100002053, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_jlStr"), "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, exSelectId, 100002052, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_exStr"), "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this,Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, gcSelectId, 100002054, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_gcStr"), "请选择", 0));
    }

    /**
     * 生成自定义输入栏
     */
    private RelativeLayout getSingleInputGroup(Activity mContext, int editId, String title, String hint, int line, int isXing, HashMap<Integer, EditText> hashEditView) {
        // Builds one row: a star marker (id 100000048), a title (100000049) at 25% width to its
        // right, and the numeric EditText at 75% width after that. Every row reuses these two ids,
        // but RelativeLayout resolves them within its own row.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Without isXing the star is drawn transparent, so titles stay aligned with the required
        // rows.
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        // Registering the field lets validation, submitData and the receiver find it by editId.
        if (hashEditView != null) {
            hashEditView.put(editId, edit);
        }
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // On focus loss it broadcasts "WorkReceiver". The refresh flag is set only when the start
        // date is still empty, which steers the receiver toward the end-date or local branches.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextView dateView = (TextView) findViewById(100001049);
                    if (dateView.getText().length() > 0) {
                        BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"WorkReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"WorkReceiver"}, true);
                    }
                }
            }
        });
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return layout;
    }

    /**
     * 输入日期 输出日期+天数后的日期结果
     */
    public static String getDateStr(String day, long dayAddNum) {
        // Parses a yyyy-MM-dd string, adds whole days as 24-hour blocks of milliseconds and
        // formats the result back to yyyy-MM-dd.
        String dateOk = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dayAddNum is a long, so the product stays in long arithmetic: 2 days gives 172800000 ms.
        Date newDate2 = new Date(nowDate.getTime() + (long)24 * dayAddNum * 60 * 60* 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }
    /**
     * 输入日期 输出日期-天数后的日期结果
     */
    public static String getFrontDateStr(String day, long dayAddNum) {
        // The mirror of getDateStr: it subtracts the days instead of adding them.
        String dateOk = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: 3 days subtracts 259200000 ms from the parsed date.
        Date newDate2 = new Date(nowDate.getTime() - (long)24 * dayAddNum * 60 * 60* 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    /**
     * Records whether holidays are counted (1 or 0). It requests a recalculation only after both
     * date views exist, so toggling before the base data loads just stores the flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            isCalculatingHolidays = 1;
        }else{
            isCalculatingHolidays = 0;
        }
        if (findViewById(100001049) != null && findViewById(100001050) != null) {
            // Sent without the refresh flag, so the receiver treats this as a normal
            // recalculation.
            BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"WorkReceiver"});
        }
    }

    //更新数据广播
    class WorkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Recomputes one of plan days, start date or end date from the other two, either through
         * the server or locally.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("WorkReceiver")) {
                // 刷新
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // The same "0" prefix as in onClick: an empty field gives 0.
                int dayNum = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                TextView dateView = (TextView) findViewById(100001049);
                TextView timetv = dateView;
                TextView dateTView = (TextView) findViewById(100001050);
                TextView dateTv = dateTView;
                // Server path, with type chosen by what is filled in. It is 1 when there are days
                // and a start date and no refresh, 0 when there are days and an end date (the
                // refresh case lands here), and 2 when days are 0 and both dates are set. The
                // reply arrives as request 357.
                if (isCalculatingHolidays == 1) {
                    if (dayNum > 0 && timetv.getText().length() > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=1&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    } else if (dayNum > 0 && dateTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=0&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    } else if (dayNum == 0 && dateTv.getText().length() > 0 && timetv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + timetv.getText().toString() + "&type=2&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    }
                } else {
                    // Local path, where the span is inclusive. 3 days sets the end to start plus
                    // 2; 0 days with both dates sets days to the difference plus 1. A missing
                    // start is counted back from the end, and a missing end forward from the
                    // start. The refresh flag is ignored here.
                    try {
                        if (dayNum > 0 && timetv.getText().length() > 0 && dateTv.getText().length() > 0) {
                            // When days and both dates are present, the end date is always
                            // overwritten from the start date.
                            dateTv.setText(CreatedWorkersActivity.getDateStr(timetv.getText().toString(), dayNum - 1));
                        } else if (dayNum == 0 && timetv.getText().length() > 0 && dateTv.getText().length() > 0) {
                            (hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(CreatedWorkersActivity.this)).setText("" + (DateTimeUtil.dateDiff1(timetv.getText().toString(), dateTv.getText().toString(), "yyyy-MM-dd") + 1));
                        } else if (timetv.getText().length() == 0 && dateTv.getText().length() > 0 && dayNum > 0) {
                            timetv.setText(getFrontDateStr(dateTv.getText().toString(), dayNum - 1));
                        } else if (timetv.getText().length() > 0 && dateTv.getText().length() == 0 && dayNum > 0) {
                            dateTv.setText(CreatedWorkersActivity.getDateStr(timetv.getText().toString(), dayNum - 1));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //析构函数
    @Override
    protected void onDestroy() {
        // Drops the map of generated EditTexts and unregisters the receiver.
        super.onDestroy();
        Iterator<Map.Entry<Integer,EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry<Integer,EditText> entry = iter.next();
            EditText value = entry.getValue();
        }
        // After this, hashEditView is null for the rest of the activity's life.
        if (hashEditView != null){
            hashEditView.clear();
            hashEditView = null;
        }
        // Wrapped so that an exception from unregistering does not escape onDestroy.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
