/*
 * Screen for editing a project's dispatch contract. It builds its form rows in code, loads the
 * current contract with a GET, and lets the user change plan days, dates, remarks, photos and the
 * eight assigned people before posting the changes back. Generated rows get fixed numeric view IDs
 * so later steps can find them with findViewById, and the editable number fields are also kept in
 * hashEditView. Data flows from request 357 into ContractBind, picker choices come back through
 * onActivityResult, and a save runs the image upload (20840), then submitData, whose POST (20872)
 * reports back to onSuccess. The isSubmit flag blocks a second save while one is still pending.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputType;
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
 * Acts as the click listener for the rows it builds, and onClick tells them apart only by their
 * fixed view IDs. The checked-change callback is implemented but has an empty body.
 */
public class HaierEditWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout mAddLinear;//添加控件容器

    private Button mContractSaveBtn;//保存
    private Switch mOpenMeasureSw;

    /**
     * projectId and isManager come from the launching intent and default to 0. isManager 1 adds
     * the subcontract-amount row and lets a save from the button go on to the receivables-plan
     * step.
     */
    private int projectId, isManager;
    /**
     * isSubmit is set when a save starts, and only onSuccess(20872) and onFailure clear it.
     * isSubmitType is chosen when a save starts and is read in onSuccess to pick the follow-up
     * dialog.
     */
    private boolean isSubmit;
    private int isSubmitType;
    private TextView momeText;

    /**
     * Fixed IDs of the clickable choice rows. Each person row shows its chosen name in a TextView
     * whose ID has the same last digits in the 100002xxx range (100001051 → 100002051 and so on to
     * 100001060 → 100002060). The two date rows instead show their text in 100001049 and
     * 100001050.
     */
    @IdRes
    int supervisorChoiceId = 100001051;//选择场监ID
    @IdRes
    int designerChoiceId = 100001052;//设计师选择id
    @IdRes
    int hvacEngineerChoiceId = 100001053;//中央空调工程师id
    @IdRes
    int floorHeatingEngineerChoiceId = 100001054;//地暖工程师id
    @IdRes
    int startDateChoiceId = 100001055;//开始日期id
    @IdRes
    int endDateChoiceId = 100001056;//结束日期id
    @IdRes
    int waterPurifierEngineerChoiceId = 100001057;//净水工程师
    @IdRes
    int freshAirEngineerChoiceId = 100001058;//新风工程师
    @IdRes
    int cabinetEngineerChoiceId = 100001059;//橱柜工程师
    @IdRes
    int smartHomeEngineerChoiceId = 100001060;//全屋智能工程师

    /**
     * Person IDs, one per role, stored as strings. Each stays empty until ContractBind loads it
     * from the server or a picker returns a new one. The save button requires exId or amaldarId to
     * be set, and gcId to be set.
     */
    private String materiId = "", exId = "", gcId = "", amaldarId = "", dnId = "", xfId = "",
            cgId = "", qwId = "";
    /**
     * Editable number fields keyed by view ID: 100001042 is plan days, and 100001041 is the
     * subcontract amount when it is editable. They are registered by getSingleInputGroup and
     * ContractView.getSingleInputGroup and released in onDestroy.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();//需要拿到性能的控件
    /**
     * IDs whose EditText must not be empty on save. Plan days is always in the list; the
     * subcontract amount is added only for a manager when hasPiePay is 0.
     */
    private ArrayList<Integer> intId = new ArrayList<>();//检查某些必填项

    private EditText inputContact;
    private ImageSelectView mSelectView;
    /**
     * Image URLs that already carry the server domain. Newly picked local files are appended after
     * these, so existing photos survive a new pick.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        setOperationContent("保存");

        if (hashEditView == null)
            hashEditView = new HashMap<>();

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);

        // initConstruction must run after isManager is read, because it branches on it. It must
        // also run before the load request, because ContractBind finds the generated rows by their
        // IDs.
        initConstruction();
        momeText.setText("合同补充条款");
        inputContact = (EditText) findViewById(R.id.input_contact);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Splits the current images into remote URLs, which are kept in gallPics and counted, and
        // local paths, which go back to the picker as preselected. The picker's limit therefore
        // only covers local images.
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
                // 打开选择,本次允许选择的数量
                Intent intent = new Intent(HaierEditWorkersActivity.this, ImagesSelectorActivity.class);
                // Remaining slots out of 9. For example, 4 remote images leave 9 - 4 = 5, and the
                // picker's preselected local files count inside that limit.
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 传入已选的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // 开始选择
                startActivityForResult(intent, 732);
            }
        });
        // Loads the existing contract. The reply reaches onSuccess with code 357 and fills the
        // rows built just above.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357, this);

        // App pack type 13 hides the save button, so saving there can only go through
        // onIntentClick. That path never sets isSubmitType to 1.
        if (ProjectDisUtils.getAppPackType() == 13) {
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == startDateChoiceId) {
            // The text is prefixed with "0" so an empty field parses as 0, e.g. "" → "0" → 0 and
            // "15" → "015" → 15. The start-date dialog receives the start text ID, that day count
            // and the end text ID.
            int dayNum = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
            ContractView.showDataTimeDialog(this, 100001049, dayNum, 100001050);
        } else if (v.getId() == endDateChoiceId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.contractsave_btn) {
            // A manager's save leads, after success, to a dialog that opens the receivables plan
            // (type 1). Other users' saves just finish.
            if (isManager == 0)
                isSubmitType = 0;
            else
                isSubmitType = 1;
            // A required field counts as empty when its EditText is not in the map or has no text.
            // Both date TextViews must also hold text.
            boolean isNull = false;
            for (int i = 0; i < intId.size(); i++) {
                if ((hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "").equals(""))
                    isNull = true;
            }

            TextView starttextView = (TextView) findViewById(100001049);
            if ((starttextView != null ? starttextView.getText().toString() : "").equals(""))
                isNull = true;
            TextView textView = (TextView) findViewById(100001050);
            if ((textView != null ? textView.getText().toString() : "").equals(""))
                isNull = true;

            if (isNull) {
                ToastUtils.showShortToast(this, "必填项不能为空！");
                return;
            }

            // Person checks come after the field checks. At least one of the designer (exId) and
            // HVAC engineer (amaldarId) must be chosen, and the floor-heating engineer (gcId) is
            // required. The alert text uses configurable role names.
            if (exId.equals("") && amaldarId.equals("")) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_exStr") + "或" + Utils.getCustomName(this, "custom_params_jlStr") + "必须选择一个！");
                return;
            } else if (gcId.equals("")) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_gcStr") + "不能为空！");
                return;
            } else {
                // While isSubmit is true, repeated taps start nothing. The upload is called even
                // when no images are selected, and its response text becomes the path argument of
                // submitData.
                if (!isSubmit) {
                    isSubmit = true;
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
        // Runs for every click. A picker is started only when the ID matches one of the eight
        // person rows. Each row sends its own checkSend value and request code, and
        // onActivityResult maps the code back to the matching ID field.
        Intent intent = new Intent(HaierEditWorkersActivity.this, XZPersonnelActivity.class);
        Bundle data = new Bundle();
        data.putInt("num", 25);
        //判断跳转使用的页面跟返回以及id
        if (v.getId() == supervisorChoiceId) {//场监
            data.putInt("checkSend", 13);
            intent.putExtra("data", data);
            startActivityForResult(intent, 256);
        } else if (v.getId() == designerChoiceId) {//设计师
            data.putInt("checkSend", 1);
            intent.putExtra("data", data);
            startActivityForResult(intent, 16);
        } else if (v.getId() == hvacEngineerChoiceId) {//中央空调
            data.putInt("checkSend", 4);
            intent.putExtra("data", data);
            startActivityForResult(intent, 258);
        } else if (v.getId() == floorHeatingEngineerChoiceId) {//地暖
            data.putInt("checkSend", 5);
            intent.putExtra("data", data);
            startActivityForResult(intent, 257);
        } else if (v.getId() == waterPurifierEngineerChoiceId) {//净水
            data.putInt("checkSend", 7);
            intent.putExtra("data", data);
            startActivityForResult(intent, 513);
        } else if (v.getId() == freshAirEngineerChoiceId) {//新风
            data.putInt("checkSend", 6);
            intent.putExtra("data", data);
            startActivityForResult(intent, 514);
        } else if (v.getId() == cabinetEngineerChoiceId) {//厨柜
            data.putInt("checkSend", 3);
            intent.putExtra("data", data);
            startActivityForResult(intent, 515);
        } else if (v.getId() == smartHomeEngineerChoiceId) {//智能家居
            data.putInt("checkSend", 9);
            intent.putExtra("data", data);
            startActivityForResult(intent, 516);
        }
    }

    /**
     * Second save step, called when the upload answers. It collects the form into a POST, with
     * images sent as a comma-joined path list.
     */
    private void submitData(String path) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        String data = "";
        // Only images that carry the server domain are listed here, with the host removed. Local
        // files are represented by the upload's returned path. For example, remote A and B plus
        // upload result C give "A,B,C".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (data.equals(""))
                    data += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                else data += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
            }
        }
        // An empty upload result sends only the existing remote images.
        if (path.equals(""))
            params.put("path", data);
        else
            params.put("path", data + "," + path);
        // Dates are sent as the exact text shown in the date rows, and an empty string is sent if
        // a row is absent.
        TextView starttextView = (TextView) findViewById(100001049);
        params.put("beginDatTime", starttextView != null ? starttextView.getText().toString() : "");
        TextView textView = (TextView) findViewById(100001050);
        params.put("endDateTime", textView != null ? textView.getText().toString() : "");
        // The supplementary terms are read from inputContact, which ContractBind filled from the
        // server field "remark".
        params.put("contract", inputContact.getText().toString());

        // The keys differ from the field names, and this mapping is what the server receives. For
        // example, materiId goes as gcId, amaldarId as kongtiao and gcId as dinuan.
        params.put("gcId", "" + materiId);//场景总监
        params.put("designer", "" + exId);//设计师
        params.put("kongtiao", "" + amaldarId);//中央空调工程师
        params.put("dinuan", "" + gcId);//地暖工程师
        params.put("jingshui", "" + dnId);//净水工程师
        params.put("xinfeng", "" + xfId);//新风工程师
        params.put("chugui", "" + cgId);//橱柜工程师
        params.put("quanwu", "" + qwId);//全屋智能

        // Pack type 13 posts to a different endpoint. The projectId and query parameters that
        // follow are the same for both.
        String url;
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/pieSingle.ashx?action=edit";
        } else {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=edit&v=1.0";
        }

        // Plan days and the subcontract amount travel in the query string, not the body, and an
        // absent field sends an empty value. The reply comes back as code 20872.
        _Volley().volleyStringRequest_POST(
                url + "&projectId=" + projectId + "&planday=" + (hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "")
                        + "&fenbao=" + (hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : ""), 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dispatches on request code. A successful upload (20840) moves straight to submitData
        // with the loading dialog still shown. 357 is the initial load and 20872 is the save.
        if (code == 20840) {
            submitData(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // ContractBind parses the whole response again by itself. jsondata is used here
                // only for the image rows.
                JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                ContractBind(result);
                JSONArray imgpaths = JSON.parseArray(jsondata.getString("rows"));
                // Server paths are turned into full URLs so that a later camera click sees them as
                // remote and keeps them in gallPics, not in the picker's local list.
                if (imgpaths != null) {
                    JSONObject paobj;
                    for (int j = 0; j < imgpaths.size(); j++) {
                        paobj = JSON.parseObject(imgpaths.get(j).toString());
                        if (paobj != null)
                            gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Allows a new save whatever the result status, so a rejected save can be retried.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Asks the related screens to refresh and posts "ContractManagement" on the event
                // bus before the result dialog appears.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract", "project_workers_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                // For a manager's save, the confirmation dialog carries an intent for creating the
                // receivables plan. It passes the contract id from this reply and the amount from
                // the launching intent.
                if (isSubmitType == 1) {
                    Intent intent = new Intent(HaierEditWorkersActivity.this, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    DialogBox.alertIntent(HaierEditWorkersActivity.this, jsonObject.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(HaierEditWorkersActivity.this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whether load, upload or save, clears the submit guard and hides the
        // loading dialog. Both code branches report the failure the same way.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(HaierEditWorkersActivity.this, obj);
        } else {
            Config.setRequestFailure(HaierEditWorkersActivity.this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout supplies add_linear, mome_text, the switch, the save button, input_contact
        // and the image view that onCreate looks up.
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
        // Save from the title operation. It runs the same required-field and date checks as the
        // button but skips the person checks. It always uses type 0, so success finishes the
        // screen instead of offering the receivables plan.
        isSubmitType = 0;
        boolean isNull = false;
        for (int i = 0; i < intId.size(); i++) {
            if ((hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "").equals(""))
                isNull = true;
        }

        TextView starttextView = (TextView) findViewById(100001049);
        if ((starttextView != null ? starttextView.getText().toString() : "").equals(""))
            isNull = true;
        TextView textView = (TextView) findViewById(100001050);
        if ((textView != null ? textView.getText().toString() : "").equals(""))
            isNull = true;

        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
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
        // Rebuilds the image list: remote URLs kept at the camera click come first, then the newly
        // picked files. For example, 4 remote plus 3 picked shows 7. Any result other than
        // RESULT_OK leaves the view unchanged.
        if (requestCode == 732) {
            switch (resultCode) {
                case RESULT_OK:
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    ArrayList<String> mResultsFile = new ArrayList<String>();
                    for (int i = 0; i < gallPics.size(); i++)
                        mResultsFile.add(gallPics.get(i));
                    for (int i = 0; i < mResults.size(); i++)
                        mResultsFile.add(mResults.get(i));
                    mSelectView.setResults(mResultsFile);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 256 && resultCode == 256) {//场景总监
            materiId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002051);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 16 && resultCode == 256) {//设计师
            exId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002052);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 257 && resultCode == 256) {//地暖工程师
            gcId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002054);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {//中央空调工程师
            amaldarId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002053);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 513 && resultCode == 256) {//净水工程师
            dnId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002057);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 514 && resultCode == 256) {//新风工程师
            xfId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002058);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 515 && resultCode == 256) {//橱柜工程师
            cgId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002059);
            textView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 516 && resultCode == 256) {//全屋智能
            qwId = data.getStringExtra("addId");
            TextView textView = (TextView) findViewById(100002060);
            textView.setText(data.getStringExtra("addName"));
        }
    }

    /**
     * Builds the rows in display order. Outside pack type 13 it first inserts the total price at
     * index 0 with a divider. For managers it then puts the subcontract amount at index 2:
     * editable and required when hasPiePay is 0, read-only otherwise. All later rows are appended
     * at the end.
     */
    private void initConstruction() {
        intId.add(100001042);

        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null,
                    " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);

            if (isManager == 1) {
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额"
                            , "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        // The EditText was registered by ContractView under 100001041; any
                        // exception while setting its starting value is only logged.
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null,
                            " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                // The label reflects the manager follow-up that onSuccess offers when isSubmitType
                // is 1.
                mContractSaveBtn.setText("保存并创建收款计划");
            } else {
                mContractSaveBtn.setText("保存");
            }
        }

        // Plan days uses the local getSingleInputGroup, not ContractView's, so that it gets the
        // focus listener that recomputes the end date.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, " 计划天数"
                , "请输入天数", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateChoiceId, 100001049, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.icon_appoval_time), " 开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateChoiceId, 100001050, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.icon_appoval_time), " 结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // The area comes from the intent with "㎡" added, or a placeholder when absent.
        // ContractBind later replaces it with the server value.
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null,
                " 房屋面积", getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, supervisorChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 场景总监", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, designerChoiceId, 100002052, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 设计师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, hvacEngineerChoiceId, 100002053, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 中央空调工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, floorHeatingEngineerChoiceId, 100002054, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 地暖工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, waterPurifierEngineerChoiceId, 100002057, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 净水工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, freshAirEngineerChoiceId, 100002058, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 新风工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, cabinetEngineerChoiceId, 100002059, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 橱柜工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, smartHomeEngineerChoiceId, 100002060, ViewUtils.getDrawView(this, 100564654, 20
                , 20, R.drawable.arrow), " 全屋智能工程师", "请选择", 0));
    }

    //合同数据绑定到空间上
    private void ContractBind(String json) {
        // Writes the loaded contract into the rows that initConstruction built, looking them up by
        // their fixed IDs. Person IDs are copied into the fields too, so an unchanged role is
        // submitted with its stored person.
        JSONObject jsonallData = JSON.parseObject(json);
        JSONObject jsonData = JSON.parseObject(jsonallData.getString("data"));

        if (ProjectDisUtils.getAppPackType() != 13) {
            TextView mTotalTv = (TextView) findViewById(100001040);
            mTotalTv.setText(jsonData.getString("contractAmount"));

            if (isManager == 1) {
                // Uses the server's hasPiePay to address ID 100001041, either as the registered
                // EditText or as a plain TextView.
                if (jsonData.getIntValue("hasPiePay") == 0) {
                    hashEditView.get(100001041).setText(jsonData.getString("fenbao"));
                } else {
                    TextView mTv = (TextView) findViewById(100001041);
                    mTv.setText(jsonData.getString("fenbao"));
                }
            }
        }

        hashEditView.get(100001042).setText(jsonData.getString("planDay"));
        TextView startTimeTv = (TextView) findViewById(100001049);
        startTimeTv.setText(jsonData.getString("durationStart"));
        TextView endTimeTv = (TextView) findViewById(100001050);
        endTimeTv.setText(jsonData.getString("durationEnd"));

        TextView areaTv = (TextView) findViewById(100001047);
        // Any "㎡" from the server is stripped before one is added, so "120㎡" and "120" both show
        // as "120㎡".
        areaTv.setText(jsonData.getString("area").replace("㎡", "") + "㎡");

        // The server's field names don't match the roles. For example, gcid fills materiId for the
        // scene director row, clerkManager fills amaldarId for the HVAC row, and designerManager
        // fills gcId for the floor-heating row.
        materiId = jsonData.getString("gcid");
        TextView materiTv = (TextView) findViewById(100002051);
        materiTv.setText(jsonData.getString("gcName"));

        exId = jsonData.getString("designerid");
        TextView exTv = (TextView) findViewById(100002052);
        exTv.setText(jsonData.getString("designerName"));

        amaldarId = jsonData.getString("clerkManager");
        TextView amaldarTv = (TextView) findViewById(100002053);
        amaldarTv.setText(jsonData.getString("clerkManagerUserName"));

        gcId = jsonData.getString("designerManager");
        TextView gcTv = (TextView) findViewById(100002054);
        gcTv.setText(jsonData.getString("designerManagerUserName"));

        dnId = jsonData.getString("gcManager");
        TextView dnTv = (TextView) findViewById(100002057);
        dnTv.setText(jsonData.getString("gcManagerUserName"));

        xfId = jsonData.getString("serviceManager");
        TextView xfTv = (TextView) findViewById(100002058);
        xfTv.setText(jsonData.getString("serviceManagerUserName"));

        cgId = jsonData.getString("clid");
        TextView cgTv = (TextView) findViewById(100002059);
        cgTv.setText(jsonData.getString("clName"));

        qwId = jsonData.getString("budgeterUser");
        TextView qwTv = (TextView) findViewById(100002060);
        qwTv.setText(jsonData.getString("budgeterUserName"));

        inputContact.setText(jsonData.getString("remark"));
    }

    //获取单输入模板
    private RelativeLayout getSingleInputGroup(Activity mContext, int editId, String title,
                                               String hint, int line, int isXing, HashMap<Integer, EditText> hashEditView) {
        // Builds one row. A "*" marker comes first, red when isXing is 1 and transparent otherwise
        // so the labels still line up. Next is a label 25% of the UI wide, then a number EditText
        // 75% wide that is registered in the given map under editId.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams xlableParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xlableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF resolves against siblings inside this row's own RelativeLayout, so every row
        // can reuse the IDs 100000048 and 100000049.
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isXing == 1)
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048,
                    mContext.getResources().getColor(R.color.wuse39), 13, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);
        else
            layout.addView(ViewUtils.getHintTextView(mContext, 100000048,
                    mContext.getResources().getColor(R.color.transparent), 13, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, "*"), xlableParams);

        layout.addView(ViewUtils.getHintTextView(mContext, 100000049,
                mContext.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        if (hashEditView != null)
            hashEditView.put(editId, edit);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // When the field loses focus with a positive day count and a start date present, the end
        // date is set to the start plus that many days. A value that does not parse as a number is
        // caught and only logged.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        TextView timetv = (TextView) findViewById(100001049);

                        // Same "0"-prefix parsing as in onClick: an empty field gives 0, so the
                        // end date is left alone.
                        int dayNum = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                        if (dayNum > 0 && timetv.getText().length() > 0) {
                            TextView dateTv = (TextView) findViewById(100001050);
                            dateTv.setText(getDateStr(timetv.getText().toString(), Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0")));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));

        return layout;
    }

    /**
     * Parses day as yyyy-MM-dd and adds dayAddNum whole days in milliseconds. day must be in that
     * format. Because dayAddNum is a long, the product is computed in long arithmetic, e.g. 10 →
     * 10*24*60*60*1000 = 864,000,000 ms, then formatted back as yyyy-MM-dd.
     */
    public static String getDateStr(String day, long dayAddNum) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date nowDate = null;
        try {
            nowDate = df.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date newDate2 = new Date(nowDate.getTime() + dayAddNum * 24 * 60 * 60 * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Iterator<Map.Entry<Integer, EditText>> iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, EditText> entry = iter.next();
            EditText value = entry.getValue();
        }
        // The map holds this activity's EditTexts. Clearing and nulling it drops those references
        // once the screen is destroyed.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }
}
