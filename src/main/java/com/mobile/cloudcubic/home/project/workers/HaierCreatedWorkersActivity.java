/*
 * Builds the form that creates a dispatch contract for one project and sends it to the server. It
 * collects planned days, start and end dates, a supplementary-terms text, image attachments and
 * one assignee for each of eight roles. On open, request 357 loads the project's current
 * assignees, and the role ids and names are filled from it. A role row opens XZPersonnelActivity,
 * and its result replaces that role's id. Saving first validates required fields, then uploads the
 * images (request 20840), then posts the upload result with the form (request 20872); isSubmit
 * blocks a second save until a response or failure arrives.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
 * Handles its own clicks for the generated rows and the save button, and is the callback target
 * for every network request it starts, told apart by the integer flag.
 */
public class HaierCreatedWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the intent extra, 0 when absent, and appended to both the prefill and the submit
     * URLs.
     */
    private int projectId;// 项目id
    /**
     * onClick treats any nonzero value as manager, while initConstruction shows the subcontract
     * row and the chained button text only for exactly 1.
     */
    private int isManager;// 管理员角色

    /**
     * Role user ids start empty and are set by the 357 response or by a picker result; submitData
     * sends them under keys that differ from the field names, e.g. materiId goes out as gcId and
     * gcId goes out as dinuan.
     */
    private String materiId = "";// 场景总监id
    private String exId = "";// 设计师id
    private String gcId = "";// 地暖工程师id
    private String amaldarId = "";// 中央空调工程师id
    private String dnId = "";// 净水工程师id
    private String xfId = "";// 新风工程师id
    private String cgId = "";// 橱柜id
    private String qwId = "";// 全屋智能工程师id

    private EditText inputContact;// 合同补充条款输入框
    private LinearLayout mAddLinear;// 默认合同布局
    private Button mContractSaveBtn;// 保存按钮
    private Switch mOpenMeasureSw;
    private TextView momeText;
    /**
     * Numeric input fields keyed by their view id; filled while the rows are built, read for
     * validation and for the planday and fenbao URL parameters, and emptied and nulled in
     * onDestroy.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * View ids of inputs that must be non-empty before saving; 100001042 is always present and
     * 100001041 is added only for an editable subcontract row.
     */
    private ArrayList<Integer> intId = new ArrayList<Integer>(); //存放必填项的集合
    /**
     * True from the moment an upload starts until the submit response or any failure arrives, so
     * repeated save taps don't start a second upload.
     */
    private boolean isSubmit;
    private ImageSelectView mSelectView; //添加附件布局
    /**
     * Ids given to the clickable rows; onClick compares against them, while the text each row
     * displays lives in a separate view whose id is the matching 100002xxx value.
     */
    @IdRes
    int sceneSupervisorViewId = 100001051;// 场景总监id
    @IdRes
    int designerViewId = 100001052; //设计师id
    @IdRes
    int centralAcEngineerViewId = 100001053; //中央空调工程师id
    @IdRes
    int floorHeatEngineerViewId = 100001054; //地暖工程师id
    @IdRes
    int startDateViewId = 100001055;// 开始日期id
    @IdRes
    int endDateViewId = 100001056; //结束日期id
    @IdRes
    int waterPurifierEngineerViewId = 100001057; //净水工程师id
    @IdRes
    int freshAirEngineerViewId = 100001058;// 新风工程师id
    @IdRes
    int cabinetEngineerViewId = 100001059;// 橱柜工程师id
    @IdRes
    int smartHomeEngineerViewId = 100001060;// 全屋智能工程师id
    /**
     * 1 means a successful submit offers the receivables-plan screen next; the save button sets it
     * from isManager and onIntentClick forces 0.
     */
    private int isSubmitType;// 提交类型

    /**
     * Order matters here: the save button must be found before initConstruction, which sets its
     * text, and the rows must exist before the later findViewById calls for their ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //初始化布局
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);

        setOperationContent("保存");

        if (hashEditView == null) {
            hashEditView = new HashMap<Integer, EditText>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn); //保存按钮
        mContractSaveBtn.setOnClickListener(this);

        initConstruction(); //初始化施工合同
        momeText.setText("合同补充条款");

        inputContact = (EditText) findViewById(R.id.input_contact);
        //添加附件布局
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Opens the image selector with up to 9 picks and the current selection preloaded, so
        // reopening it edits rather than replaces; the result returns under request 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(HaierCreatedWorkersActivity.this, ImagesSelectorActivity.class);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of single image
                intent.putExtra("selector_min_image_size", 100 * 1000);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // 海尔的布局处理
        if (ProjectDisUtils.getAppPackType() == 13) {
            // With package type 13 the bottom button is hidden, so saving only happens through
            // onIntentClick.
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");// 海尔的是补充条款
        }
        // The loading dialog stays up until the 357 response or a failure closes it.
        setLoadingDiaLog(true);
        // 先调用接口，获取项目人员数据
        _Volley().volleyRequest_GET("/haier/pieSingle.ashx?action=getprojectuser&projectId=" + projectId, 357, this);
    }

    /**
     * Routes clicks by view id: the two date rows open a date dialog, the save button validates
     * and starts the upload, and the eight role rows open the personnel picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == startDateViewId) {
            int planDay;
            if (hashEditView.get(100001042) != null) {
                // Prefixing "0" makes an empty field parse as 0 instead of throwing; e.g. ""
                // becomes "0" → 0 and "15" becomes "015" → 15.
                planDay = Integer.parseInt("0" + hashEditView.get(100001042).getText().toString());
            } else {
                planDay = 0;
            }
            ContractView.showDataTimeDialog(this, 100001049, planDay, 100001050);
        } else if (v.getId() == endDateViewId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.contractsave_btn) {
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }
            // The loop does not stop at the first blank, but one blank required input or an empty
            // start or end date is enough to show the single toast and return.
            boolean isNo = false;
            for (int i = 0; i < intId.size(); i++) {
                String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                if (text.equals("")) {
                    isNo = true;
                }
            }
            TextView startDate = (TextView) findViewById(100001049);
            String starttext = startDate != null ? startDate.getText().toString() : "";
            if (starttext.equals("")) {
                isNo = true;
            }
            TextView endDate = (TextView) findViewById(100001050);
            String endtext = endDate != null ? endDate.getText().toString() : "";
            if (endtext.equals("")) {
                isNo = true;
            }
            if (isNo) {
                ToastUtils.showShortToast(this, "必填项不能为空！");
                return;
            }
            // The upload runs even with no images selected; its result string reaches submitData
            // as the attachment path through onSuccess with flag 20840.
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }

        // The intent is built on every click, but only the role branches below use it; each passes
        // num 25 and a per-role checkSend, and the request code selects the matching branch in
        // onActivityResult.
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("num", 25);

        if (v.getId() == sceneSupervisorViewId) {// 场景总监id
            bundle1.putInt("checkSend", 13);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 256);
        } else if (v.getId() == designerViewId) {// 设计师id
            bundle1.putInt("checkSend", 1);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 16);
        } else if (v.getId() == centralAcEngineerViewId) {// 中央空调工程师id
            bundle1.putInt("checkSend", 4);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 258);
        } else if (v.getId() == floorHeatEngineerViewId) {// 地暖工程师id
            bundle1.putInt("checkSend", 5);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 257);
        } else if (v.getId() == waterPurifierEngineerViewId) {// 净水工程师id
            bundle1.putInt("checkSend", 7);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 513);
        } else if (v.getId() == freshAirEngineerViewId) {// 新风工程师id
            bundle1.putInt("checkSend", 6);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 514);
        } else if (v.getId() == cabinetEngineerViewId) {// 橱柜工程师id
            bundle1.putInt("checkSend", 3);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 515);
        } else if (v.getId() == smartHomeEngineerViewId) {// 全屋智能工程师id
            bundle1.putInt("checkSend", 9);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 516);
        }
    }

    /**
     * 提交数据
     *
     * @param path - 相关附件文件路径地址
     */
    private void submitData(String path) {
        // Builds the contract body from the dates, the supplementary text and the eight role ids;
        // path is added only when non-empty. Planned days and subcontract amount travel in the URL
        // instead, and are empty strings when their input was never created, as with type 13 where
        // no 100001041 row exists.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");

        Map<String, String> map = new HashMap<>();
        if (!path.equals(""))
            map.put("path", path);
        TextView startDate = (TextView) findViewById(100001049);
        String starttext = startDate != null ? startDate.getText().toString() : "";
        map.put("beginDatTime", starttext);

        TextView endDate = (TextView) findViewById(100001050);
        String endtext = endDate != null ? endDate.getText().toString() : "";
        map.put("endDateTime", endtext);

        map.put("contract", inputContact.getText().toString());
        map.put("gcId", materiId + "");//场景总监
        map.put("designer", exId + "");//设计师
        map.put("kongtiao", amaldarId + "");
        map.put("dinuan", gcId + "");
        map.put("jingshui", dnId + "");
        map.put("xinfeng", xfId + "");//新风
        map.put("chugui", cgId + "");//橱柜
        map.put("quanwu", qwId + "");//全屋
        String str = null;
        // Type 13 posts to the pieSingle handler used by the prefill; other types post to the
        // versioned project handler.
        if (ProjectDisUtils.getAppPackType() == 13) {
            str = "/haier/pieSingle.ashx?action=add";
        } else {
            str = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=add&v=1.0";
        }
        _Volley().volleyStringRequest_POST(
                str + "&projectId=" + projectId +//
                "&planday=" + (hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "")//
                + "&fenbao=" + (hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : ""),//
                20872, map, this);
    }

    /**
     * Only the upload result leads on to another request (submitData); prefill and submit
     * responses end here.
     */
    @Override
    public void onSuccess(String t, int flag) {
        if (flag == 20840) {
            submitData(t);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // Each server role field fills one id field and its row's text: clerkManager →
            // amaldarId (central air, 100002053), designerManager → gcId (floor heating,
            // 100002054), gcManager → dnId (water purifier, 100002057), serviceManager → xfId
            // (fresh air, 100002058).
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonObject.getString("data"));
                materiId = json.getString("gcId");
                ((TextView) findViewById(100002051)).setText(json.getString("gcName"));
                exId = json.getString("designerId");
                ((TextView) findViewById(100002052)).setText(json.getString("designerName"));
                amaldarId = json.getString("clerkManager");
                ((TextView) findViewById(100002053)).setText(json.getString("clerkManagerUserName"));
                gcId = json.getString("designerManager");
                ((TextView) findViewById(100002054)).setText(json.getString("designerManagerUserName"));
                dnId = json.getString("gcManager");
                ((TextView) findViewById(100002057)).setText(json.getString("gcManagerUserName"));
                xfId = json.getString("serviceManager");
                ((TextView) findViewById(100002058)).setText(json.getString("serviceManagerUserName"));
                cgId = json.getString("chuGui");
                ((TextView) findViewById(100002059)).setText(json.getString("chuGuiName"));
                qwId = json.getString("quanWu");
                ((TextView) findViewById(100002060)).setText(json.getString("quanWuName"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            // Cleared before status is checked, so a rejected submit can be retried.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status") == 200) {
                // Both broadcasts and the EventBus post go out only on status 200, so other
                // screens refresh only after a successful create.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                if (isSubmitType == 1) {//管理员继续创建收款计划
                    // The next screen gets the new contract id from the response and the contract
                    // amount from this screen's intent as totalAmount; it opens from the message
                    // dialog.
                    Intent intent = new Intent(this, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int flag) {
        // Any failed request, whether prefill, upload or submit, reopens saving and closes the
        // dialog.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, t);
        } else {
            Config.setRequestFailure(this, t);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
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

    /**
     * Runs the same required-field checks and upload as the save button, but with isSubmitType 0,
     * so this path never offers the receivables plan.
     */
    @Override
    protected void onIntentClick(View v) {
        isSubmitType = 0;
        boolean isNo = false;
        for (int i = 0; i < intId.size(); i++) {
            String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (text.equals("")) {
                isNo = true;
            }
        }
        TextView startDate = (TextView) findViewById(100001049);
        String starttext = startDate != null ? startDate.getText().toString() : "";
        if (starttext.equals("")) {
            isNo = true;
        }
        TextView endDate = (TextView) findViewById(100001050);
        String endtext = endDate != null ? endDate.getText().toString() : "";
        if (endtext.equals("")) {
            isNo = true;
        }
        if (isNo) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results are taken only with RESULT_OK; a cancelled selector leaves the previous
        // selection.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 256) {//场景总监
            // The picker reports a choice with result code 256 and extras addId and addName; any
            // other code, such as a cancel, keeps the earlier id and label.
            if (resultCode == 256) {
                materiId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002051);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16) {//设计师
            if (resultCode == 256) {
                exId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002052);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 257) {//地暖工程师
            if (resultCode == 256) {
                gcId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002054);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 258) {//中央空调工程师
            if (resultCode == 256) {
                amaldarId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002053);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 513) {//净水工程师
            if (resultCode == 256) {
                dnId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002057);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 514) {//新风工程师
            if (resultCode == 256) {
                xfId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002058);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 515) {//橱柜工程师
            if (resultCode == 256) {
                cgId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002059);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 516) {//全屋智能工程师
            if (resultCode == 256) {
                qwId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002060);
                textView.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * 初始化施工合同布局
     */
    private void initConstruction() {
        // Rows are added in display order; the construction total, subcontract amount and their
        // dividers are placed at explicit indices 0 to 3 so they sit above everything added later.
        intId.add(100001042);
        //施工费
        if (ProjectDisUtils.getAppPackType() != 13) {
            // Read-only row; the contract amount extra defaults to "0".
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null, " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);
            if (isManager == 1) {
                // hasPiePay 0 gives an editable, required subcontract input seeded from the fenbao
                // extra; any other value shows fenbao read-only and it stays out of intId.
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        // The try covers the case where the map has no entry for 100001041, which
                        // would throw here.
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null, " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                mContractSaveBtn.setText("保存并创建收款计划");
            } else {
                mContractSaveBtn.setText("保存");
            }
        }
        //计划天数
        mAddLinear.addView(getSingleInputGroup(this, 100001042, " 计划天数", "请输入天数", 1, 1, hashEditView));
        // The local getSingleInputGroup is used here rather than the ContractView one because only
        // it attaches the focus listener that recomputes the end date.
        try {
            hashEditView.get(100001042).setText(getIntent().getIntExtra("planDay", 0) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //开始日期
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateViewId, 100001049, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //结束时间
        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // These lookups succeed only because the date rows were just added to mAddLinear, which is
        // already inside the content view.
        TextView startTv = (TextView) findViewById(100001049);
        TextView endTv = (TextView) findViewById(100001050);
        startTv.setText(getIntent().getStringExtra("durationStart") != null ? getIntent().getStringExtra("durationStart") : "");
        endTv.setText(getIntent().getStringExtra("durationEnd") != null ? getIntent().getStringExtra("durationEnd") : "");
        // 显示房屋面积
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积",  TextUtils.isEmpty(getIntent().getStringExtra("area"))? "---- -- --":getIntent().getStringExtra("area")+"㎡", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //场景总监
        mAddLinear.addView(ContractView.getChoiceGroup(this, sceneSupervisorViewId, 100002051, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 场景总监", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //设计师
        mAddLinear.addView(ContractView.getChoiceGroup(this, designerViewId, 100002052, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 设计师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //中央空调工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, centralAcEngineerViewId, 100002053, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 中央空调工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //地暖工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, floorHeatEngineerViewId, 100002054, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 地暖工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //净水工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, waterPurifierEngineerViewId, 100002057, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 净水工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //新风工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, freshAirEngineerViewId, 100002058, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 新风工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //橱柜工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, cabinetEngineerViewId, 100002059, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 橱柜工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        //全屋智能工程师
        mAddLinear.addView(ContractView.getChoiceGroup(this, smartHomeEngineerViewId, 100002060, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 全屋智能工程师", "请选择", 0));
    }

    /**
     * 合同默认布局
     */
    private RelativeLayout getSingleInputGroup(Activity mContext, int editId, String str, String hit, int type, int isLeft, HashMap<Integer, EditText> hashEditView) {
        // Builds one row: a star marker, a label at 25% of the UI width, then a numeric input at
        // 75%, each placed RIGHT_OF the previous view's fixed id.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(
                -2, -2);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.25), -2);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The star is always added so labels stay aligned; isLeft 1 colors it, otherwise it is
        // transparent.
        if (isLeft == 1) {
            relativeLayout.addView(ViewUtils.getHintTextView(mContext,//
                    100000048, mContext.getResources().getColor(R.color.wuse39), 13,//
                    -1, -2, "*"), xlableParams);
        } else {
            relativeLayout.addView(ViewUtils.getHintTextView(mContext,//
                    100000048, mContext.getResources().getColor(R.color.transparent), 13,//
                    -1, -2, "*"), xlableParams);
        }

        relativeLayout.addView(ViewUtils.getHintTextView(mContext,//
                100000049, mContext.getResources().getColor(R.color.wuse41), 13,//
                -1, -2, str), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils
                .getUISize(mContext, 0.75), -2);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId,//
                mContext.getResources().getColor(R.color.wuse41), 13, -1, -2, hit, type);
        // Registering the input here is what lets validation, the date recalculation and
        // submitData find it by editId.
        if (hashEditView != null) {
            hashEditView.put(editId, edit);
        }
        // Set after getEditText, so the input is numeric whatever type was passed.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                try {
                // Runs when the input loses focus: if planned days is above 0 and a start date is
                // shown, the end date becomes start plus that many days, e.g. 15 days after the
                // start text. A value too long for int throws and is caught, leaving the end date
                // unchanged.
                if (!focused) {//失去焦点时根据计划天数推算结束日期
                    TextView tv = (TextView) findViewById(100001049);
                    if (Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0") > 0) {
                        if (tv.getText().length() > 0) {
                            TextView tv2 = (TextView) findViewById(100001050);
                            tv2.setText(getDateStr(tv.getText().toString(), Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0")));
                        }
                    }
                }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        relativeLayout.addView(//
                edit//
                , contentParams);
        relativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return relativeLayout;
    }

    /**
     * 在日期上加指定天数
     *
     * @param day       日期，格式 yyyy-MM-dd
     * @param dayAddNum 增加的天数
     * @return 新的日期，格式 yyyy-MM-dd
     */
    public static String getDateStr(String day, long dayAddNum) {
        // Parses yyyy-MM-dd, adds whole days as milliseconds and formats back in the same pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dayAddNum is long, so the product is computed in long; 30 days is 2,592,000,000 ms,
        // which would exceed the int maximum of 2,147,483,647.
        Date newDate2 = new Date(nowDate.getTime() + dayAddNum * 24 * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            EditText value = (EditText) entry.getValue();
        }
        // After this the map is null, so nothing may read hashEditView once the activity is
        // destroyed.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }

}
