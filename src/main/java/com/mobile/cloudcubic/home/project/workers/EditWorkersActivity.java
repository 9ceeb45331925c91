/*
 * Lets the user edit an existing work-dispatch contract for a project. It loads the contract with
 * a GET (request 357), builds the form rows in initConstruction and then fills them in
 * ContractBind; binding finds views by the ids the builder assigned, so the builder has to run
 * first. Plan days, start date and end date are kept in step by a "WorkReceiver" broadcast. The
 * receiver either works the dates out locally or, when holiday counting is switched on, asks the
 * server for them (request 732). Picker screens return staff and template ids through
 * onActivityResult into fields that the save URL reads. Saving uploads the images first (20840),
 * then submitData posts the form (20872), and isSubmit blocks a second submission while one is in
 * flight.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class EditWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout mAddLinear;
    private int projectId;
    private Switch mOpenMeasureSw;
    private Button mContractSaveBtn;
    /**
     * Ids of the selected staff. ContractBind fills them from the server and onActivityResult
     * replaces them. All of them are joined into the save URL, where exId or amaldarId must be
     * non-empty and gcId is required by the button save path.
     */
    private String serverid = "";
    private String materiId = "";
    private String exId = "";
    private String gcId = "";
    private String amaldarId = "";
    /**
     * Maps a view id to the numeric EditText created for that id. Plan days (100001042) and the
     * editable subcontract amount (100001041) are read through this map. onDestroy sets it to
     * null.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();
    /**
     * Ids of required inputs. Every id listed here must hold non-empty text before either save
     * path uploads anything. A missing EditText counts as empty.
     */
    private ArrayList<Integer> intId = new ArrayList<Integer>();
    /**
     * Full URLs of images already stored on the server. The list is rebuilt from the selector's
     * current results on each camera click. onActivityResult puts it ahead of newly picked local
     * files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private ImageSelectView mSelectView;
    /**
     * Ids given by hand to clickable choice rows so onClick can tell them apart. The label each
     * row shows uses a parallel 100002xxx id, which onActivityResult and ContractBind write into.
     */
    @IdRes
    int materialStaffBtnId = 100001051;
    @IdRes
    int serverStaffBtnId = 100001061;
    @IdRes
    int templateBtnId = 100001062;   //模板
    @IdRes
    int exBtnId = 100001052;
    @IdRes
    int supervisorBtnId = 100001053;
    @IdRes
    int constructionBtnId = 100001054;
    @IdRes
    int startDateBtnId = 100001055;
    @IdRes
    int endDateBtnId = 100001056;
    /**
     * Template id sent with the save. It stays 0 until a template is bound or picked.
     */
    private int templateId;
    private TextView momeText;
    private String szServerName;
    /**
     * When 1, the form gains a subcontract amount row, the button reads as
     * save-and-create-payment-plan, and a successful button save opens the receivables plan
     * screen.
     */
    private int isManager;
    private int isShowTemplateType;
    private EditText inputContact;
    private WorkBroadcastReceiver receiver;
    /**
     * Chosen just before an upload starts. The save response reads it to decide between opening
     * the payment plan screen (1) and a plain finishing alert (0).
     */
    private int isSubmitType;
    /**
     * True from the moment an upload starts until the save response arrives or any request fails.
     * It keeps a second tap from starting another upload.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);    //获取项目id
        isManager = getIntent().getIntExtra("isManager", 0);
        isShowTemplateType = getIntent().getIntExtra("isShowTemplateType", 0);
        setOperationContent("保存");
        if (hashEditView == null) {
            hashEditView = new HashMap<Integer, EditText>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        momeText.setText("合同补充条款");
        inputContact = (EditText) findViewById(R.id.input_contact);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Splits the current images into remote ones (containing the domain), which are kept in
        // gallPics and counted, and local paths, which are handed back to the selector as
        // preselected. With 3 remote images the selector may return at most 9 - 3 = 6. The result
        // comes back under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                int pathSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditWorkersActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 732);
            }
        });
        // The response to request 357 builds the form and then fills it, so the form rows do not
        // exist until this request succeeds.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357, this);
        // With pack type 13 the bottom button is hidden, so saving goes only through the title-bar
        // action (onIntentClick).
        if (ProjectDisUtils.getAppPackType() == 13) {
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");
        }

        // Broadcasts come from focus loss on the plan days input and from toggling the holiday
        // switch. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("WorkReceiver");
        receiver = new WorkBroadcastReceiver();
        BRConstants.registerReceiver(this, receiver, filter);
    }

    /**
     * Recomputes whichever of plan days, start date and end date can be derived from the other two
     * after one of them changes.
     */
    class WorkBroadcastReceiver extends BroadcastReceiver {
        public WorkBroadcastReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WorkReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // Prefixing "0" lets an empty field parse as 0 and leaves digits unchanged, for
                // example "" gives "0", which parses to 0, and "15" gives "015", which parses to
                // 15. If the row has not been built, the value is 0.
                int planDays = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                TextView textView = (TextView) findViewById(100001049);
                TextView dateTv = (TextView) findViewById(100001050);
                // The date views exist only after initConstruction has run, so a broadcast that
                // arrives earlier does nothing.
                if (textView == null || dateTv == null) {
                    return;
                }
                // In holiday mode the server does the arithmetic. The type sent is 1 when days and
                // start are known and the broadcast is not a refresh, 0 when days and end are
                // known, and 2 when days are 0 and both dates are set. The reply, handled under id
                // 732 in onSuccess, overwrites all three fields.
                if (isCalculatingHolidays == 1) {     //计算节假日
                    if (planDays > 0 && textView.getText().length() > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + planDays + "&planBgnDate=" + textView.getText().toString() + "&type=1&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    } else if (planDays > 0 && dateTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + planDays + "&planBgnDate=" + textView.getText().toString() + "&type=0&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    } else if (planDays == 0 && dateTv.getText().length() > 0 && textView.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + planDays + "&planBgnDate=" + textView.getText().toString() + "&type=2&planEndDate=" + dateTv.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    }
                } else {
                    // Days count inclusively. Start day D with 10 plan days gives end D+9, and
                    // equal start and end dates give 1 plan day. The first branch replaces an
                    // existing end date whenever days and start are both set. Date arithmetic uses
                    // CreatedWorkersActivity's helpers, not the static ones in this class.
                    try {
                        if (planDays > 0 && textView.getText().length() > 0 && dateTv.getText().length() > 0) {
                            dateTv.setText(CreatedWorkersActivity.getDateStr(textView.getText().toString(), planDays - 1));
                        } else if (planDays == 0 && textView.getText().length() > 0 && dateTv.getText().length() > 0) {
                            // If the plan days row is missing, the result goes into a throwaway
                            // EditText that is never shown.
                            EditText editText = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(EditWorkersActivity.this);
                            editText.setText(DateTimeUtil.dateDiff1(textView.getText().toString(), dateTv.getText().toString(), "yyyy-MM-dd") + 1 + "");  //计算开始时间和结束时间的 应计工期 天数
                        } else if (textView.getText().length() == 0 && dateTv.getText().length() > 0 && planDays > 0) {
                            textView.setText(CreatedWorkersActivity.getFrontDateStr(dateTv.getText().toString(), planDays - 1));
                        } else if (textView.getText().length() > 0 && dateTv.getText().length() == 0 && planDays > 0) {
                            dateTv.setText(CreatedWorkersActivity.getDateStr(textView.getText().toString(), planDays - 1));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == startDateBtnId) {     //开始时间
            try {
                int planDays = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                // The start-date dialog receives the current plan days and the end-date view id in
                // addition to the start view id.
                ContractView.showDataTimeDialog(this, 100001049, planDays, 100001050);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == endDateBtnId) {  //结束时间
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == templateBtnId) {   //模板
            // Each picker starts with its own request code. onActivityResult matches that code,
            // together with the picker's result code, to know which id and label to update.
            Intent intent = new Intent(EditWorkersActivity.this, WorkCheckProgressTemplateActivity.class);
            startActivityForResult(intent, 0x1301);
        } else if (v.getId() == materialStaffBtnId) {   //材料员
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("checkSend", 3);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 0x100);
        } else if (v.getId() == serverStaffBtnId) {    //客服人员
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 0x200);
        } else if (v.getId() == exBtnId) {  //项目经理
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 5);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 0x10);
        } else if (v.getId() == supervisorBtnId) { //选择监理
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("checkSend", 12);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 0x102);
        } else if (v.getId() == constructionBtnId) {   //选择工程师
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            bundle.putInt("checkSend", 13);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 0x101);
        } else if (v.getId() == R.id.contractsave_btn) {
            // The bottom button follows isManager, so only a manager's save continues to the
            // payment plan screen.
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }

            // Each required input and both date views must be non-empty. A view that cannot be
            // found counts as empty.
            boolean isNull = false;
            for (int i = 0; i < intId.size(); i++) {
                String value = "";
                if (hashEditView.get(intId.get(i)) != null) {
                    value = hashEditView.get(intId.get(i)).getText().toString();
                }
                if (value.equals("")) {
                    isNull = true;
                }
            }
            TextView timeTextView = (TextView) findViewById(100001049);
            String timeStr = "";
            if (timeTextView != null) {
                timeStr = timeTextView.getText().toString();
            }
            if (timeStr.equals("")) {
                isNull = true;
            }
            TextView dateTextView = (TextView) findViewById(100001050);
            String dateStr = "";
            if (dateTextView != null) {
                dateStr = dateTextView.getText().toString();
            }
            if (dateStr.equals("")) {
                isNull = true;
            }
            // Checks run in order: empty fields first, then at least one of the ex and jl staff,
            // then the gc staff. Only the first failing check is reported.
            if (isNull) {
                ToastUtils.showShortToast(this, "必填项不能为空！");
            } else if (TextUtils.isEmpty(exId) && TextUtils.isEmpty(amaldarId)) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_exStr") + "或" + Utils.getCustomName(this, "custom_params_jlStr") + "必须选择一个！");
            } else if (gcId.equals("")) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_gcStr") + "不能为空！");
            } else {
                // The images are uploaded first. The upload response string (id 20840) goes to
                // submitData as imgpaths, and the loading dialog stays up across both requests.
                if (!isSubmit) {
                    isSubmit = true;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }

    /**
     * 提交数据
     */
    private void submitData(String imgpaths) {
        // Builds the "path" value from remote images with the host stripped off, joined by commas,
        // and then appends the upload result. Two remote images p1 and p2 plus an upload result
        // "a" give "p1,p2,a".
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();   //合同条目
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
        if (imgpaths.equals("")) {
            params.put("path", path);
        } else {
            params.put("path", path + "," + imgpaths);
        }

        TextView starttextView = (TextView) findViewById(100001049);
        params.put("beginDatTime", starttextView != null ? starttextView.getText().toString() : ""); //开始时间
        TextView textView = (TextView) findViewById(100001050);
        params.put("endDateTime", textView != null ? textView.getText().toString() : ""); //结束时间
        params.put("contract", inputContact.getText().toString());  //补充条例

        // The endpoint depends on the pack type. Staff ids, template id, plan days and subcontract
        // amount go in the query, and the last two are empty when their rows are missing. Dates,
        // image paths and supplementary terms go in the POST body.
        String url = "";
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/pieSingle.ashx?action=edit";
        } else {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=edit&v=1.0";
        }
        _Volley().volleyStringRequest_POST(url + "&projectId=" + projectId + "&exId=" + exId + "&gcId=" + gcId + "&jlid=" + amaldarId + "&clid=" + materiId + "&serverid=" + serverid + "&templateId=" + templateId + "&planday=" + (hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "") + "&fenbao=" + (hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : ""), 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int id) {
        // Dispatches on the request id. The upload reply (20840) leads straight into the save
        // POST.
        if (id == 20840) {        //上传图片
            submitData(result);
        } else if (id == 357) {        //获取合同
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                // szServerName labels the customer service row, so it must be set before
                // initConstruction. initConstruction must in turn run before ContractBind.
                szServerName = jsondata.getString("szServerName");    //客服人员名
                initConstruction();
                ContractBind(result);
                // Each stored image path becomes a full URL in gallPics. Because these entries
                // contain the domain, the camera click and submitData later treat them as remote
                // rather than re-uploading them as local files.
                JSONArray imgpaths = JSON.parseArray(jsondata.getString("rows"));
                if (imgpaths != null) {
                    for (int j = 0; j < imgpaths.size(); j++) {
                        JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null) {
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);   //显示图片
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (id == 20872) {     //保存合同
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                // The payment plan screen receives the new record id from the reply and the
                // contract amount that this screen was started with.
                if (isSubmitType == 1) {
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
        } else if (id == 732) {     //计算工期
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                EditText editText = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(EditWorkersActivity.this);
                editText.setText(data.getString("planDateRtn") + "");      //计划天数
                TextView tv = (TextView) findViewById(100001049);
                tv.setText(data.getString("planBgnDateRtn"));  //开始日期
                TextView dateTv = (TextView) findViewById(100001050);
                dateTv.setText(data.getString("planEndDateRtn"));//结束日期
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Every failure, whatever the request, clears the in-flight flag and the dialog, so the
        // user can retry the save.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (id == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑派工合同";
    }

    @Override
    protected void onBackClick(View v) {

        finish();
    }

    @Override
    protected void onIntentClick(View v) {

        // The title-bar save runs the same empty-field check as the button. It does not run the
        // staff checks and always sets isSubmitType to 0, so it never opens the payment plan
        // screen.
        isSubmitType = 0;
        boolean isNull = false;
        for (int i = 0; i < intId.size(); i++) {
            String value = "";
            if (hashEditView.get(intId.get(i)) != null) {
                value = hashEditView.get(intId.get(i)).getText().toString();
            }
            if (value.equals("")) {
                isNull = true;
            }
        }
        TextView timeTextView = (TextView) findViewById(100001049);
        String timeStr = "";
        if (timeTextView != null) {
            timeStr = timeTextView.getText().toString();
        }
        if (timeStr.equals("")) {
            isNull = true;
        }
        TextView dateTextView = (TextView) findViewById(100001050);
        String dateStr = "";
        if (dateTextView != null) {
            dateStr = dateTextView.getText().toString();
        }
        if (dateStr.equals("")) {
            isNull = true;
        }
        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the image list as the remote URLs followed by the selector's picks. The earlier
        // local paths were passed in as preselected, so the picks replace them. With 2 remote
        // images and 3 picks, 5 images are shown.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);   //显示图片
            }
        } else if (requestCode == 0x100 && resultCode == 0x100) {   //材料人员
            materiId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002051);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x200 && resultCode == 0x100) {   //客服人员
            serverid = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002061);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x10 && resultCode == 0x100) { //项目经理
            exId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002052);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x101 && resultCode == 0x100) {   //工程师
            gcId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002054);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x102 && resultCode == 0x100) {     //监理
            amaldarId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002053);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x1301 && resultCode == 0x1526) {     //施工进度模板
            templateId = data.getIntExtra("projectId", 0);
            TextView textView = (TextView) findViewById(100002062);
            textView.setText(data.getStringExtra("projectName"));
        }
    }

    /**
     * 添加施工内容
     */
    private void initConstruction() {

        // Plan days is always required. The total row and the subcontract row are inserted at
        // fixed indices 0 to 3, which puts them ahead of any children the layout already has. The
        // rows after them are appended.
        intId.add(100001042);   //计划天数
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null, " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);
            if (isManager == 1) {  //经理显示分包金额
                // With hasPiePay 0 the subcontract amount is an editable, required input.
                // Otherwise it is a read-only text under the same id 100001041, which is why
                // ContractBind checks hasPiePay again to pick between hashEditView and
                // findViewById.
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null, " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                mContractSaveBtn.setText("保存并创建付款计划");
            } else {
                mContractSaveBtn.setText("保存");
            }
        }

        // Uses this class's own getSingleInputGroup so the plan days input gets the focus listener
        // that sends the "WorkReceiver" broadcast.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, " 计划天数", "请输入天数", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        // The start row and end row expose text views 100001049 and 100001050. The receiver, both
        // validations and submitData find the dates through these ids.
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateBtnId, 100001049, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateBtnId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积", getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        // The template row exists only when isShowTemplateType is 1, and ContractBind checks the
        // same flag before writing to it.
        if (isShowTemplateType == 1) {   //显示模板
            mAddLinear.addView(ContractView.getChoiceGroup(this, templateBtnId, 100002062, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 施工进度", "请选择导入的施工进度模板", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }
        // The material staff row is left out for pack type 13, and ContractBind skips binding it
        // under the same condition.
        if (ProjectDisUtils.getAppPackType() != 13) {   //包类型不为13时显示材料员
            mAddLinear.addView(ContractView.getChoiceGroup(this, materialStaffBtnId, 100002051, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 材料员", "请选择", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }

        mAddLinear.addView(ContractView.getChoiceGroup(this, serverStaffBtnId, 100002061, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + szServerName, "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this, supervisorBtnId, 100002053, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_jlStr"), "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this, exBtnId, 100002052, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_exStr"), "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this, constructionBtnId, 100002054, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " " + Utils.getCustomName(this, "custom_params_gcStr"), "请选择", 0));
    }

    /**
     * 绑定合同数据
     */
    private void ContractBind(String result) {
        // Parses the response again and writes into views by the ids initConstruction assigned.
        // Each lookup is used without a null check, so a row that was not built cannot be bound
        // here.
        JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (ProjectDisUtils.getAppPackType() != 13) {
            TextView mTotalTv = (TextView) findViewById(100001040);
            mTotalTv.setText(jsonData.getString("contractAmount"));
            if (isManager == 1) {  //经理
                if (jsonData.getIntValue("hasPiePay") == 0) {
                    hashEditView.get(100001041).setText(jsonData.getString("fenbao"));
                } else {
                    TextView mTv = (TextView) findViewById(100001041);
                    mTv.setText(jsonData.getString("fenbao"));
                }
            }
        }

        hashEditView.get(100001042).setText(jsonData.getString("planDay"));//设置计划天数

        int startTimeid = 100001049;
        TextView textView = (TextView) findViewById(startTimeid);
        textView.setText(jsonData.getString("durationStart"));    //设置开始时间


        int endTimeid = 100001050;
        TextView textView1 = (TextView) findViewById(endTimeid);
        textView1.setText(jsonData.getString("durationEnd"));      //设置结束时间

        int areaid = 100001047;
        TextView areaTextView = (TextView) findViewById(areaid);
        // Strips any "㎡" before appending one so the unit appears once. "120㎡" becomes "120", then
        // "120㎡".
        areaTextView.setText(jsonData.getString("area").replace("㎡", "") + "㎡");            //设置房屋面积

        if (isShowTemplateType == 1) {
            templateId = jsonData.getIntValue("templateTypeId");
            ((TextView) findViewById(100002062)).setText(jsonData.getString("templateTypeName"));     //设置模板名称
        }

        if (ProjectDisUtils.getAppPackType() != 13) {
            materiId = jsonData.getString("clid");
            ((TextView) findViewById(100002051)).setText(jsonData.getString("clName")); //设置材料员
        }
        serverid = jsonData.getString("onSaleServerUserId");
        ((TextView) findViewById(100002061)).setText(jsonData.getString("onSaleServerUserName")); //设置客服人员

        // The staff ids read from the server seed the same fields the pickers overwrite, so saving
        // without touching a picker sends the stored staff back unchanged.
        exId = jsonData.getString("exid");
        ((TextView) findViewById(100002052)).setText(jsonData.getString("projectmaster")); //设置项目经理


        amaldarId = jsonData.getString("jlid");
        ((TextView) findViewById(100002053)).setText(jsonData.getString("jlName")); //设置监理

        gcId = jsonData.getString("gcid");
        ((TextView) findViewById(100002054)).setText(jsonData.getString("gcName")); //设置工程师

        inputContact.setText(jsonData.getString("remark"));
    }

    /**
     * 单行输入框组标签
     */

    private RelativeLayout getSingleInputGroup(Activity mContext, int id, String titleName, String tipsName, int line, int isXing, final HashMap<Integer, EditText> hashEditView) {
        // Builds one row: a star marker (id 100000048), coloured when isXing is 1 and transparent
        // otherwise so titles stay aligned; a title a quarter of the UI size wide to its right;
        // and an EditText three quarters of the UI size wide to the title's right. The marker and
        // title ids repeat in every row, which is fine because RIGHT_OF is resolved inside each
        // row's own RelativeLayout.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //下面为计算所需占的大小，比例可以自行设定修改
        if (isXing == 1) {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        }
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, titleName), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final EditText edit = ViewUtils.getEditText(mContext, id, mContext.getResources().getColor(R.color.wuse41), 13, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, tipsName, line);
        // Registering the field under its id is what lets the receiver, validation and submitData
        // read the value later.
        if (hashEditView != null) {
            hashEditView.put(id, edit);
        }
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // When the field loses focus, it broadcasts "WorkReceiver" so the dates recompute. The
        // extra boolean argument is passed only when the start date is still empty.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int timeid = 100001049;
                    TextView timetv = (TextView) findViewById(timeid);
                    if (timetv.getText().length() > 0) {
                        BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"WorkReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"WorkReceiver"}, true);
                    }
                }
            }
        });

        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));//左上右下
        return layout;
    }

    /**
     * 增加天数
     */
    public static String getDateStr(String day, long dayAddNum) {
        // Parses a yyyy-MM-dd string and adds dayAddNum days of 24 hours each, computed in
        // milliseconds as a long. Adding 10 days adds 864,000,000 ms.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + (long) 24 * dayAddNum * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }


    /**
     * 减少天数
     */
    public static String getFrontDateStr(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Works like getDateStr but subtracts the days. Going back 9 days from day D gives D-9.
        Date newDate2 = new Date(nowDate.getTime() - (long) 24 * dayAddNum * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    /**
     * Set to 1 while the switch is on. The receiver then asks the server for dates instead of
     * computing them locally.
     */
    private int isCalculatingHolidays;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        // Broadcasts right after the mode changes so the three fields are recalculated under the
        // new mode.
        BRConstants.sendBroadcastActivity(this, new String[]{"WorkReceiver"});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText value = entry.getValue();
        }
        // Clears and drops the map of input fields and unregisters the date receiver. Any
        // exception from unregistering is caught and printed.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
