/*
 * Creates a child progress node under a project from a form: a name, a day count, planned start
 * and completion dates, a responsible person, participants, labels, a category, an optional work
 * type and worker, a remark and up to nine images. Picker screens return their choices through
 * onActivityResult, which stores ids in fields that submitBase later sends. A local "NodeReceiver"
 * broadcast keeps the date fields consistent; date, day-count and switch changes send it, and the
 * inner receiver recomputes locally or asks the server (reply code 357). Submitting uploads images
 * first (code 20840), then posts the node with the returned path (code 20872).
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AreaMaterial;
import com.mobile.cloudcubic.home.project.dynamic.label.activity.SelectSignActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.LableAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 添加项目节点
 */

public class AddedProjectNodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context = this;
    private int projectId = 0;
    /**
     * Parent node id from the intent. 0 hides the node row in init and switches the title, and the
     * value is sent as cspId.
     */
    private int csId = 0;//大节点id

    private EditText progressName;//进度名称

    private View projectNodeLl;//选择项目节点id
    private View planStartLl;//计划开始日期
    private View planComplementLl;//计划完成日期
    private View personDutyLl;//责任人
    private View personParticipateLl;//参与人
    private View projecttypeLl;
    private TextView planStartTv;
    private TextView planComplementTv;
    private TextView projectNodeTv;//选择项目前节点
    private TextView personDutyTv;//责任人
    private TextView personParticipateTv;//参与人
    private EditText projectRemark;//备注
    private EditText plan_start_date_edit;
    private GridViewScroll mLableGrid;//标签
    private Switch mOpenMeasureSw;
    /**
     * Stops a second submit while one is running. onClick sets it, and every onSuccess and
     * onFailure clears it, including the upload reply that starts the final post.
     */
    private boolean submitBool;
    /**
     * 1 while the switch is on, 0 otherwise. The receiver uses it to choose between a server date
     * request and local date arithmetic.
     */
    private int isCalculatingHolidays;
    private TextView projecttypeTv;
    private ImageSelectView mSelectView;
    /**
     * Category id from the type picker (request 5430). It stays 0, and is sent as "0", if nothing
     * is picked.
     */
    private int projectTypeId;

    private String addName = "";
    private String joinusersName = "";
    /**
     * Participants last returned by the selector, passed back as mSelectedList so a new selection
     * starts from the previous one.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    private LableAdapter lableAdapter;
    private AreaMaterial selectBean;
    private long mStartTimeLong;
    private long mEndTimeLong;
    /**
     * Backing list of the label grid. Every rebuild puts the "+ 添加标签" entry first, and tapping
     * that entry opens the label picker.
     */
    private ArrayList<SignInfo> signInfoList = new ArrayList<>();
    /**
     * Chosen label ids and names, kept as parallel lists in the same order. The ids are
     * comma-joined on submit.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private ArrayList<String> selectName = new ArrayList<>();
    /**
     * Word used in the title and the missing-name toast. init replaces it for pack type 13.
     */
    private String jdName = "进度";
    /**
     * Work type id. 0 means none was chosen, which blocks opening the worker picker.
     */
    private int stockerId;
    private int externalStaffId;
    /**
     * 1 when the work type reply already carried a worker, which makes the worker row ignore taps.
     * 0 lets the row open XZPersonnelActivity.
     */
    private int isWorker;
    /**
     * Responsible person as "type|id" from request 10002, sent as personstr. It stays empty until
     * someone is chosen.
     */
    private String addId = "";
    private String joinusers = "";
    /**
     * Bound to the looper of the thread that builds the activity. It delays the label reload after
     * a code 732 reply.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Binds views and applies the pack type 13 wording. It then registers the NodeReceiver, sets
     * up the image selector and the label grid, and reads the intent extras that decide which rows
     * are shown.
     */
    private void init() {
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
        }
        progressName = (EditText) findViewById(R.id.progress_name);
        if (ProjectDisUtils.getAppPackType() == 13) {
            TextView progress_name_tx = findViewById(R.id.progress_name_tx);
            progress_name_tx.setText("可视节点");
            progressName.setHint("填写可视名称");
        }
        projectNodeLl = findViewById(R.id.select_project_node_ll);
        projectNodeTv = findViewById(R.id.select_project_node_tv);
        planStartLl = findViewById(R.id.plan_start_date_ll);
        planStartTv = findViewById(R.id.plan_start_date_tv);
        planComplementLl = findViewById(R.id.plan_complement_date_ll);
        planComplementTv = findViewById(R.id.plan_complement_date_tv);
        personDutyLl = findViewById(R.id.person_duty_ll);
        personDutyTv = findViewById(R.id.person_duty_tv);
        personParticipateLl = findViewById(R.id.person_participate_ll);
        personParticipateTv = findViewById(R.id.person_participate_tv);
        projecttypeLl = findViewById(R.id.projecttype_ll);
        projecttypeTv = findViewById(R.id.projecttype_tv);
        projectRemark = findViewById(R.id.project_remark);
        plan_start_date_edit = findViewById(R.id.plan_start_date_edit);
        // Sends a recompute on every focus change of the day-count field, both gaining and losing
        // focus. The trailing true argument is added only when no start date is shown.
        plan_start_date_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (planStartTv.getText().length() > 0) {
                    BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"});
                } else {
                    BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"}, true);
                }
            }
        });

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        // Listens only for the "NodeReceiver" action, which this screen sends to itself to
        // recompute dates.
        IntentFilter filter = new IntentFilter("NodeReceiver");
        receiver = new NodeBroadcastReceiver();
        BRConstants.registerReceiver(this, receiver, filter);                // 注册广播接收器

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Caps the grid at nine images, matching selector_max_image_number below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddedProjectNodeActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown;
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // Passes the current picks so the selector opens with them checked. The result
                // comes back under request 732.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        mLableGrid = (GridViewScroll) findViewById(R.id.lable_grid_view);
        // Add entry for the label grid. onItemClick finds it by its text, not by its position.
        SignInfo entity = new SignInfo();
        entity.name = "+ 添加标签";
        signInfoList.add(entity);
        lableAdapter = new LableAdapter(this, signInfoList);
        mLableGrid.setAdapter(lableAdapter);
        mLableGrid.setOnItemClickListener(this);

        // Passing the field as the default keeps projectId at 0 when the extra is absent.
        projectId = getIntent().getIntExtra("projectId", projectId);
        csId = getIntent().getIntExtra("csId", 0);
        // Without a parent node the node row is hidden and the title shows the creation wording
        // built from jdName.
        if (csId == 0) {//节点传过来为0，表示没有所属项目节点id
            projectNodeLl.setVisibility(View.GONE);
            setTitleContent("创建施工" + jdName + "项");
        } else {
            projectNodeTv.setText(getIntent().getStringExtra("projectName"));
        }

        findViewById(R.id.submit_btn).setOnClickListener(this);
        // Resizes the top bar's operation view to the top_bar dimension resources.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getAllOperation().getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.top_bar_width);
        params.height = (int) getResources().getDimension(R.dimen.top_bar_height);
        getAllOperation().setLayoutParams(params);

        projectNodeLl.setOnClickListener(this);
        planStartLl.setOnClickListener(this);
        planComplementLl.setOnClickListener(this);
        personDutyLl.setOnClickListener(this);
        personParticipateLl.setOnClickListener(this);
        projecttypeLl.setOnClickListener(this);


        // The work type and worker rows appear and respond only when the caller passes isAddWorker
        // 1. Otherwise stockerId and externalStaffId are sent as 0.
        if (getIntent().getIntExtra("isAddWorker", 0) == 1) {
            findViewById(R.id.type_of_work_worker_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.type_of_work_ll).setOnClickListener(this);
            findViewById(R.id.worker_ll).setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(AddedProjectNodeActivity.this);
        // Registers with EventBus so onEventMainThread receives the "lable" refresh. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Locale locale = getResources().getConfiguration().locale;
        // Makes the resource locale the default before init builds any views.
        Locale.setDefault(locale);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        // Pack type 13 uses the visual-node title; every other pack type uses the progress-node
        // title.
        if (ProjectDisUtils.getAppPackType() == 13) {
            return "新增施工可视节点";
        } else {
            return "添加进度节点";
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Second step of submit, called from onSuccess with the raw upload reply as imgpath. It reads
     * the form, joins the label ids and posts the node as request 20872, whose status-200 reply
     * closes the screen.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String name = progressName.getText().toString();
        String planStartDate = planStartTv.getText().toString();
        String planComplementDate = planComplementTv.getText().toString();
        String remark = projectRemark.getText().toString();

        // Builds a comma list with no leading comma. Ids "3" and "7" give "3,7", and no labels
        // give an empty value.
        String labelIdStr = "";
        for (int i = 0; i < selectId.size(); i++) {
            if (labelIdStr.equals("")) {
                labelIdStr = selectId.get(i);
            } else {
                labelIdStr += ("," + selectId.get(i));
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("cspId", csId + "");
        params.put("stockerId", stockerId + "");
        params.put("externalStaffId", externalStaffId + "");
        params.put("name", name);
        params.put("labelIdStr", labelIdStr);
        // planDate carries the raw day-count text, not a date.
        params.put("planDate", plan_start_date_edit.getText().toString());
        params.put("planStartDate", planStartDate);
        params.put("planCompletionDate", planComplementDate);
        // addId is "type|id" from the responsible-person picker, and joinusers is the participant
        // id string from request 10001.
        params.put("personstr", addId);
        params.put("joinusers", joinusers);
        params.put("Category", projectTypeId + "");
        params.put("remark", remark);
        params.put("path", imgpath);
        setLoadingDiaLog(true);
        // The project id goes in the query string; all other fields are form parameters.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addchilnode&projectid=" + projectId, 20872, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Requires a name, a start date and a completion date. The day count, people,
                // labels and images are optional.
                if (TextUtils.isEmpty(progressName.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写" + jdName + "名称");
                } else if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写计划开始日期");

                } else if (TextUtils.isEmpty(planComplementTv.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写计划完工日期");
                } else if (!submitBool) {
                    submitBool = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // volleyUpload is called even with an empty image list, and its reply (code
                    // 20840) triggers submitBase.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;

            case R.id.projecttype_ll:
                Intent intent = new Intent(this, CheckProjectTypeActivity.class);
                intent.putExtra("id", projectId);
                // The type picker replies with result code 293, carrying id and name.
                startActivityForResult(intent, 5430);

                break;
            case R.id.plan_start_date_ll:
                // Sends a recompute before the picker opens and again after a date is set.
                BRConstants.sendBroadcastActivity(this, new String[]{"NodeReceiver"});
                final Calendar cc = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Keeps the millis for the completion check. The text uses month + 1
                        // without zero padding, so month index 2 and day 5 show as year-3-5.
                        cc.set(year, month, day);
                        mStartTimeLong = cc.getTimeInMillis();
                        planStartTv.setText(year + "-" + (month+1) + "-" + day);
                        BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"});

                    }
                }, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH));
                // Blocks focus on the picker's child views so the date cannot be typed in.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.show();
                break;
            case R.id.plan_complement_date_ll:
                // A completion date can be picked only after a start date, because it is compared
                // against mStartTimeLong.
                if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先选择开工时间");
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"NodeReceiver"});
                    final Calendar cc1 = Calendar.getInstance();
                    DatePickerDialog dialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            cc1.set(year, month, day);
                            mEndTimeLong = cc1.getTimeInMillis();
                            // A completion earlier than the start is rejected with a toast and the
                            // text is left unchanged. mEndTimeLong is assigned before this check.
                            if (mStartTimeLong > cc1.getTimeInMillis()) {
                                ToastUtils.showShortCenterToast(AddedProjectNodeActivity.this, "完工时间不能小于开工时间");
                            } else {
                                planComplementTv.setText(year + "-" + (month+1) + "-" + day);
                                // Accepted completion dates use the overload with a trailing true,
                                // unlike the start-date path.
                                BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"}, true);
                            }
                        }
                    }, cc1.get(Calendar.YEAR), cc1.get(Calendar.MONTH), cc1.get(Calendar.DAY_OF_MONTH));
                    dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog1.show();
                }
                break;
            case R.id.person_duty_ll:
                // Single responsible person. The reply under 10002 becomes addId and the row text.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 4).putExtra("fromType", 4).putExtra("noCheckGYS", 1).putExtra("noCheckTab", 0).putExtra("isCopy", 2), 10002);
                break;
            case R.id.person_participate_ll:
                // Multiple participants, with the previous selection passed in. The reply comes
                // back under 10001.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 5).putExtra("isShowOrganizational", 1)
                        .putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("fromType", 4).putExtra("isMultiple", true).putExtra("noCheckGYS", 1).putExtra("isCopyUser", 0).putExtra("isCopy", 2)
                        .putExtra("mSelectedList", isPlans), 10001);
                break;
            case R.id.type_of_work_ll: {
                // Work type picker. Its reply under 5686 may also carry a worker.
                Intent intent2 = new Intent(this, ChoseTypeOfWorkActivity.class);
                intent2.putExtra("projectId", projectId);
                startActivityForResult(intent2, 5686);
            }
            break;
            case R.id.worker_ll:
                // A worker can be picked only after a work type. If the work type reply already
                // named a worker (isWorker 1), the tap does nothing.
                if (stockerId == 0) {
                    ToastUtils.showShortCenterToast(AddedProjectNodeActivity.this, "请先选择工种");
                } else if (isWorker == 0) {
                    Intent intent2 = new Intent(AddedProjectNodeActivity.this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends num 24 and the project id in a bundle under "data", plus stockerId to
                    // the personnel picker.
                    bundle.putInt("num", 24);
                    bundle.putInt("id", projectId);
                    intent2.putExtra("stockerId", stockerId);
                    intent2.putExtra("module", 1);
                    intent2.putExtra("data", bundle);
                    // The chosen worker comes back under 5688 with result code 256.
                    startActivityForResult(intent2, 5688);
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus callback on the main thread. The "lable" event reloads the project's label list as
     * request 355, and that reply replaces the grid contents.
     */
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("lable")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList&projectId=" + projectId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters the receiver registered in init.
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the add entry reacts; taps on chosen labels do nothing here. The current ids and
        // names go to the picker so it opens with them selected, and the reply comes under 10501.
        if (signInfoList.get(position).name.contains("添加标签")) {
            Intent lableintent = new Intent(this, SelectSignActivity.class);
            lableintent.putExtra("projectId", projectId);
            lableintent.putExtra("selectId", selectId);
            lableintent.putExtra("selectName", selectName);
            lableintent.putExtra("type", 1);
            startActivityForResult(lableintent, 10501);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picks replace the selector contents. Each other request is matched to its own
        // result code below, and any other result code leaves the form unchanged.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            mSelectView.setResults(mResults);
        } else {
            switch (requestCode) {
                case 1001:
                    if (resultCode == 1001) {
                        // Stores the chosen area and shows its name in the node row.
                        selectBean = (AreaMaterial) data.getSerializableExtra("selete");
                        projectNodeTv.setText(selectBean.areaName);
                    }
                    break;
                case 5430:
                    if (resultCode == 293) {
                        projectTypeId = data.getIntExtra("id", 0);
                        projecttypeTv.setText(data.getStringExtra("name"));
                    }
                    break;
                case 10001:
                    if (resultCode == 256) {
                        @SuppressWarnings("unchecked")
                        ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                        isPlans.clear();
                        isPlans.addAll(Plans);
                        joinusers = data.getStringExtra("partyId");
                        joinusersName = data.getStringExtra("partyName");
                        personParticipateTv.setText(joinusersName);
                    }
                    break;
                case 10002:
                    if (resultCode == 256) {
                        // Joins the selector's type and id with a bar; for example, type "1" and
                        // id "25" give "1|25".
                        addId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                        addName = data.getStringExtra("addName");
                        personDutyTv.setText(addName);
                    }
                    break;
                case 10501:
                    if (resultCode == 566) {
                        // Rebuilds the grid from the returned ids and names, with the add entry
                        // first. Null lists become empty so the later join and adapter calls still
                        // work.
                        signInfoList.clear();
                        selectId = null;
                        selectId = data.getStringArrayListExtra("labelId");
                        if (selectId == null) {
                            selectId = new ArrayList<>();
                        }
                        selectName = null;
                        selectName = data.getStringArrayListExtra("labelName");
                        if (selectName == null) {
                            selectName = new ArrayList<>();
                        }
                        SignInfo entity = new SignInfo();
                        entity.name = "+ 添加标签";
                        signInfoList.add(entity);
                        // If the name list is shorter than the id list, the index error is
                        // swallowed and the grid keeps the labels added before it.
                        try {
                            for (int i = 0; i < selectId.size(); i++) {
                                SignInfo entity1 = new SignInfo();
                                entity1.id = selectId.get(i);
                                entity1.name = selectName.get(i);
                                entity1.isAllUsable = 1;
                                signInfoList.add(entity1);
                            }
                        } catch (Exception e) {
                        }
                        // Hands the selection to the adapter before the grid refreshes.
                        lableAdapter.setAllSelect(selectId, selectName);
                        lableAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5686:
                    // A positive workerId in the work type reply sets isWorker to 1, which
                    // disables the separate worker row. 0 keeps that row usable.
                    if (resultCode == 293) {
                        //工种
                        stockerId = data.getIntExtra("id", 0);
                        TextView textView = getTextView(R.id.type_of_work_tv);
                        textView.setText(data.getStringExtra("name"));
                        //工人
                        externalStaffId = data.getIntExtra("workerId", 0);
                        TextView textView2 = getTextView(R.id.worker_tv);
                        textView2.setText(data.getStringExtra("workerName"));
                        if (externalStaffId > 0) {
                            isWorker = 1;
                        } else {
                            isWorker = 0;
                        }
                    }

                    break;
                case 5688:
                    if (resultCode == 256) {
                        // Converts the returned id string with Utils.setInteger. stockerId keeps
                        // the earlier work type choice.
                        externalStaffId = Utils.setInteger(data.getStringExtra("addId"));
                        TextView textView2 = getTextView(R.id.worker_tv);
                        textView2.setText(data.getStringExtra("addName"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Clears the guard and the loading dialog for every reply code before dispatching.
        submitBool = false;
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        switch (code) {
            case 355://企业标签
                if (jsonIsTrue.getIntValue("status") == 200) {
                    signInfoList.clear();
                    // Label rows arrive as a JSON string under data.rows, and each row's id and
                    // title become an entry after the add entry. selectId and selectName are left
                    // unchanged.
                    String jsonValue = JSON.parseObject(jsonIsTrue.getString("data")).getString("rows");
                    JSONArray row = JSON.parseArray(jsonValue);
                    SignInfo entity = new SignInfo();
                    entity.name = "+ 添加标签";
                    signInfoList.add(entity);
                    if (row != null) {
                        for (int i = 0; i < row.size(); i++) {
                            JSONObject obj = JSON.parseObject(row.get(i).toString());
                            if (obj != null) {
                                SignInfo entity1 = new SignInfo();
                                entity1.id = obj.getString("id");
                                entity1.name = obj.getString("title");
                                signInfoList.add(entity1);
                            }
                        }
                    }
                    lableAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
                }
                break;

            case 732:
                // Shows the server message. On status 200, the labels are reloaded 500 ms later
                // through the handler.
                ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
                if (jsonIsTrue.getIntValue("status") == 200) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList&projectId=" + projectId, 355, AddedProjectNodeActivity.this);

                        }
                    }, 500);
                }
                break;
            case 20872:
                ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
                if (jsonIsTrue.getIntValue("status") == 200) {
                    // Asks the detail and progress screens to refresh, then closes. Other statuses
                    // only show the message and leave the form open for another try.
                    BRConstants.sendBroadcastActivity(this, new String[]{"SinglePlanOrNodeDetailsActivity", "ProgressFragmentReceiver"}, true);
                    finish();
                }
                break;
            case 20840:
                // Passes the upload reply unchanged as the image path parameter.
                submitBase(result);
                break;
            case 357:
                setLoadingDiaLog(false);
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                // Server date reply fills the day count, start and completion together. These
                // setText calls do not send the broadcast, and a failed status shows the message
                // in a dialog.
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject itemData = JSON.parseObject(jsonObject.getString("data"));
                    plan_start_date_edit.setText("" + itemData.getString("planDateRtn"));
                    planStartTv.setText(itemData.getString("planBgnDateRtn"));
                    planComplementTv.setText(itemData.getString("planEndDateRtn"));

                } else {
                    DialogBox.alert(AddedProjectNodeActivity.this, jsonObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Resets the guard so the user can submit again after a request error.
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // On routes recomputes to the server date request, and off uses local arithmetic. Either
        // way the broadcast recomputes at once.
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"});
    }

    private NodeBroadcastReceiver receiver;

    class NodeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes whichever of day count, start and completion can be derived from the
            // other two. isRefresh defaults to false when the intent carries no such extra.
            if (intent.getAction().equals("NodeReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // Prefixing "0" makes an empty field parse as 0 and leaves digits unchanged: "5"
                // becomes "05", which is 5.
                int dayNum = Integer.parseInt("0" + plan_start_date_edit.getText().toString());
                // Server mode picks a type. Type 1 means days and start are known and no flag is
                // set; type 0 means days and completion are known; type 2 means only both dates
                // are known. With no days and a missing date nothing is sent, and every reply
                // arrives as code 357.
                if (isCalculatingHolidays == 1) {
                    if (dayNum > 0 && planStartTv.getText().length() > 0 && !isRefresh) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=1&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);

                    } else if (dayNum > 0 && planComplementTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=0&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);

                    } else if (dayNum == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=2&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);

                    }
                } else {
                    try {
                        // Local mode, where the first matching branch wins. With days, both dates
                        // and no flag, the completion is rederived from the start using an offset
                        // of dayNum - 1, because the start day counts as day one.
                        if (dayNum > 0 && planStartTv.getText().length() > 0 && planComplementTv.getText().length() > 0 && !isRefresh) {//算天数

                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), dayNum - 1));
                        } else if ((dayNum == 0 || isRefresh) && planStartTv.getText().length() > 0 && planComplementTv.getText().length() > 0) {

                            // The day count includes both ends: the dateDiff1 result on the
                            // yyyy-MM-dd texts plus one, so a difference of 4 shows as 5.
                            plan_start_date_edit.setText("" + (DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd") + 1));

                        } else if (planStartTv.getText().length() == 0 && planComplementTv.getText().length() > 0 && dayNum > 0) {
                            // When only the completion and days are known, the start is derived
                            // backwards with the same dayNum - 1 offset.
                            planStartTv.setText(CreatedWorkersActivity.getFrontDateStr(planComplementTv.getText().toString(), dayNum - 1));

                        } else if (planStartTv.getText().length() > 0 && planComplementTv.getText().length() == 0 && dayNum > 0) {
                            // When only the start and days are known, the completion is derived
                            // forwards.
                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), dayNum - 1));
                        }
                    } catch (NumberFormatException e) {
                        // A NumberFormatException raised inside these branches is printed, and the
                        // fields keep their current values.
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
