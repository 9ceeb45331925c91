/*
 * Builds and sends a new daily, weekly or monthly report, or the matching meeting record, from a
 * form template the server returns. onCreate asks for the template under request code 732, and
 * onSuccess routes each response by its code: addContent turns the template into rows of
 * contentLine, postpic uploads local images under 20840, and submit posts the form under 20872.
 * The rows share state through templateList, customBeanArrayList and editTextHashMap, which maps
 * field ids to their EditTexts; todayS and tomorrowS record which preview items were filled in,
 * and list holds the linked tasks. Copy people, visible people and linked tasks come back from
 * other screens as EventBus events, while unsent template text is kept in shared preferences and
 * offered as a draft the next time the form opens.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.FollowAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemDeleteAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportTemplate;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.JustifyTextView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.mobile.cloudcubic.widget.view.SideslipListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增日报/周报/月报
 */
public class AddReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddReportActivity.class.getSimpleName();

    /**
     * titleTv, checkTv and cancelTv point into the preview dialog built by showContentDialog, not
     * the activity layout; saveTv and commitTv start postpic with state 0 and 1.
     */
    private TextView titleTv, checkTv, cancelTv, saveTv, commitTv, timeTv;
    private JustifyTextView explainTv;
    private ImageSelectView mSelectView;
    private RecyclerView copyRecyv, visibleRecyv, followRecyv;
    private LinearLayout addCoypLine, addPeopleLine, contentLine;
    private Button alloperationBtn;
    private RelativeLayout alloperationRela;

    /**
     * projectInfo is 0 while no project is set; it comes from the intent, can be replaced by the
     * project picker result, and is sent with the template request, the task list request and the
     * submission.
     */
    private int type, projectInfo, isRegular;// 1日报 2周报 3月报   isRegular大于0代表例会
    private String titleName, refreshStr, workHintToady, workHintTomorrow;// 显示内容
    /**
     * Drafts use two kinds of key: addClassify plus a template id for each field's text, and the
     * class name plus addClassify for the has-draft flag. Daily, weekly and monthly drafts stay
     * apart, while a report and a meeting of the same period share keys.
     */
    private String addClassify;//新增接口action，同时作为草稿保存的key

    /**
     * Keeps the data object of the template response; the local named jsonObject in onSuccess
     * shadows it, so the addUrl, projectName and msg read after a save come from the save
     * response.
     */
    private JSONObject jsonObject;

    /**
     * Request codes for the today and tomorrow previews; onClick compares showCode against the
     * literals 123 and 124, so these values must stay the same.
     */
    private final int TOADYCODE = 123, TOMORROWCONDE = 124;

    private AddInfoRecyclerAdapter visibleAdapter;
    private AddInfoRecyclerAdapter copyAdapter;
    /**
     * showCode is the request code of the preview now in the dialog, and workSelect is the index
     * of the tapped item in todayList or tomorrowList; both are read when the fill button is
     * pressed.
     */
    private int showCode, workSelect;
    /**
     * Text of the current preview, appended as worketTitle:showstr to the chosen row and stored as
     * the item's content.
     */
    private String showstr;

    /**
     * 关联的任务id
     */
    private int taskIds;
    /**
     * Set on each grid tap before the preview request, then used as the dialog title and as the
     * prefix of the filled text.
     */
    private String worketTitle;//保存当前选中的工作标题

    /**
     * isRegular is appended as workType in onCreate before the request is sent.
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=addtemplates&isnew=1";// 加载模板
    /**
     * Filled only by addContent. Positions 0 and 1 supply the today and tomorrow hint titles, and
     * position 1 is the row templateRowIndex looks up for tomorrow's text.
     */
    private ArrayList<ReportTemplate> templateList = new ArrayList<>();

    /**
     * Indices into this list and tomorrowList are what todayS and tomorrowS store.
     */
    private ArrayList<FollowCount> todayList = new ArrayList<>();//今日工作填入
    private ArrayList<FollowCount> tomorrowList = new ArrayList<>();//明日工作计划

    /**
     * Both lists are the ones the adapters were built with, so they are cleared and refilled in
     * place and then the adapter is notified.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();//抄送人
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();//可见人

    /**
     * Set once a save response arrives so that finish does not write the sent text back as a
     * draft.
     */
    private boolean isSubmit = false;

    /**
     * Preview dialog, created on first use in showContentDialog and reused afterwards; v is its
     * content view.
     */
    private AlertDialog dialog;
    private View v;

    /**
     * start 任务关联----------------------
     */
    private MissionItemAdapter followAdapter;
    /**
     * Both task adapters wrap the same list, so a change to list needs a notify on each adapter
     * that exists.
     */
    private MissionItemDeleteAdapter deleteAdapter;
    /**
     * Linked tasks: seeded from the intent when taskIds is set, extended by the task list
     * response, replaced by the picker event, shrunk by swipe delete and sent as the comma-joined
     * taskids parameter.
     */
    private ArrayList<MissionItem> list = new ArrayList<>();
    private boolean isCollapse = true;//默认是折叠的，展开显示所有。
    /**
     * Set just before the task picker opens and cleared by the first task list event that follows,
     * so later ArrayList events are ignored.
     */
    private boolean isLinkeMission;
    /**
     * end--------------------
     */


    private TextView projectname_tx;//项目名称
    private LinearLayout project_linear;
    private View tuner_wuse;

    /**
     * Keys are template ids and custom field ids as strings; submit and getCustomerArray read
     * field text back through this map.
     */
    private HashMap<String, EditText> editTextHashMap  = new HashMap<>();
    /**
     * Indices of today and tomorrow items already filled in; they block a second fill of the same
     * item and give the order of the totaywork and tomorrowwork arrays.
     */
    private ArrayList<Integer> todayS = new ArrayList<>();
    private ArrayList<Integer> tomorrowS = new ArrayList<>();
    /**
     * Every custom field bean from all addCustomContent calls, in the order parsed;
     * getCustomerArray builds the customEntityStr payload from it.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
    int submitState;//状态提交 1提交 0草稿

    /**
     * Reads type (1 by default), isRegular and projectId from the intent and derives the title,
     * the save action and the list name sent in the refresh event. A type outside 1 to 3 leaves
     * those three strings null.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_add);
        type = getIntent().getIntExtra("type", 1);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectInfo = getIntent().getIntExtra("projectId", 0);

        // Example: type 2 with isRegular 1 gives the weekly meeting title, the action addweekly
        // and the refresh name weeklylist; isRegular 0 keeps the action and list name and only
        // changes the title.
        switch (type) {
            case 1:
                if (isRegular > 0) {
                    titleName = "新增日例会";
                } else {
                    titleName = "新增日报";
                }
                addClassify = "adddaily";
                refreshStr = "dailylist";
                break;
            case 2:
                if (isRegular > 0) {
                    titleName = "新增周例会";
                } else {
                    titleName = "新增周报";
                }
                addClassify = "addweekly";
                refreshStr = "weeklylist";
                break;
            case 3:
                if (isRegular > 0) {
                    titleName = "新增月例会";
                } else {
                    titleName = "新增月报";
                }
                addClassify = "addmonthly";
                refreshStr = "monthlylist";
                break;
        }

        setTitleString();
        // Registering here lets the task picker and people picker results reach the
        // onEventMainThread handlers; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the empty views first and then asks for the template; the form body is built only
     * when the 732 response reaches onSuccess. initView reads projectInfo and isRegular, so it
     * depends on onCreateView having set them already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        taskIds = getIntent().getIntExtra("taskIds", 0);
        // A nonzero taskIds pre-links that task; later it also hides the task picker and skips
        // loading the linkable task list.
        if (taskIds != 0) {
            MissionItem entity = new MissionItem();
            entity.id = taskIds;
            entity.title = getIntent().getStringExtra("title");
            entity.content = getIntent().getStringExtra("content");
            entity.createTime = getIntent().getStringExtra("time");
            list.add(entity);
        }


        initView();
        initData();

        // The loading dialog is closed at the end of addContent, or on a failure or a non-200
        // status.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("projectInfo", projectInfo + "");
        // isRegular travels in the query as workType; type and projectInfo go as POST parameters.
        _Volley().volleyStringRequest_POST(urlHead + "&workType=" + isRegular,
                732, params, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every sticky event on the default bus, including the copy and visible lists
        // posted before the people picker opened.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Generic types are erased, so the bus matches this handler on ArrayList alone; isLinkeMission
     * restricts it to the single event expected after the task picker opens. The new selection
     * replaces list entirely.
     */
    public void onEventMainThread(ArrayList<MissionItem> missionList) {
        if (missionList != null && isLinkeMission) {
            isLinkeMission = false;
            list.clear();
            list.addAll(missionList);
            // Both adapters are null until addContent has built the task block, which happens only
            // when the first template is a multi-line row.
            if (followAdapter != null) {
                followAdapter.notifyDataSetChanged();
            }
            if (deleteAdapter != null) {
                deleteAdapter.notifyDataSetChanged();
            }
            ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
            // The label and icon go back to the collapsed look; the expand toggle shows only above
            // five tasks, so 6 tasks show it and 5 hide it.
            mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
            mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
            if (list.size() > 5) {
                mAllMissionLinear.setVisibility(View.VISIBLE);
            } else {
                mAllMissionLinear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择联系人success:1表示选择可见人，2表示选择抄送人
     */
    public void onEventMainThread(SelectListInfo model) {
        // Type 1 refills the visible list, type 2 the copy list, and any other value is ignored.
        // Departments go in first with isCompany true and people after them with their avatar, and
        // submit later encodes them in that order.
        switch (model.type) {
            case 1:
                visibleList.clear();

                for (int i = 0; i < model.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = model.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    visibleList.add(copyPeople);
                }

                for (int i = 0; i < model.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = model.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    visibleList.add(copyPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            case 2:
                copyList.clear();
                for (int i = 0; i < model.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = model.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    copyList.add(copyPeople);
                }

                for (int i = 0; i < model.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = model.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    copyList.add(copyPeople);
                }
                copyAdapter.notifyDataSetChanged();
                break;
        }
    }

    //初始化控件
    private void initView() {
        alloperationRela = findViewById(R.id.alloperation_rela);
        alloperationBtn = findViewById(R.id.all_operation_btn);

        // Sets the width to 70dp and the height to -2, the LayoutParams value for wrap content.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 70), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 70), -2, alloperationBtn);

        timeTv = findViewById(R.id.tv_time);
        project_linear = findViewById(R.id.project_linear);
        projectname_tx = findViewById(R.id.projectname_tx);
        tuner_wuse = findViewById(R.id.tuner_wuse);
        // A project passed in by the intent is fixed, so the row is shown without a click
        // listener. Otherwise only a regular meeting (isRegular 1) gets a clickable row that opens
        // ChoseProjectActivity.
        if (projectInfo > 0) {
            tuner_wuse.setVisibility(View.GONE);
            project_linear.setVisibility(View.VISIBLE);
            projectname_tx.setText("" + getIntent().getStringExtra("projectName"));
        } else {
            //可以修改项目
            if (isRegular == 1) {
                project_linear.setVisibility(View.VISIBLE);
                project_linear.setOnClickListener(this);
            }
        }

        saveTv = findViewById(R.id.tv_save);
        commitTv = findViewById(R.id.tv_commit);
        copyRecyv = findViewById(R.id.recyv_copy);
        visibleRecyv = findViewById(R.id.recyv_visible);

        mSelectView = findViewById(R.id.image_selelt);
        // The grid holds at most Config.fileMaxSize files, the same limit passed to the image
        // selector.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setCheckFile(1);
        // 需要实现回调函数完成点击事件
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The camera tile opens the multi-image selector with the current selections
                // preselected and a minimum size of 100 * 1000 = 100000; its result comes back in
                // onActivityResult under 732 and replaces the whole selection.
                Intent intent = new Intent(AddReportActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100 * 1000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra(
                        "selector_initial_selected_list",
                        mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        addCoypLine = findViewById(R.id.line_add_copy);
        addPeopleLine = findViewById(R.id.line_add_people);
        contentLine = findViewById(R.id.line_content);


        //初始化抄送人，可见人列表
        //设置管理器
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal strips for copy and visible people; the adapters hold copyList and
        // visibleList themselves, so list changes show after notifyDataSetChanged.
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(AddReportActivity.this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(AddReportActivity.this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));


        // All four clicks go to onClick, which switches on the view id.
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
    }

    /**
     * These task block views, like linkLv and mAllMissionLinear below, are created only in
     * addContent and stay null if no task block is built.
     */
    private TextView mAllMissionTx;
    private View mAllMissionView;

    private SideslipListViewScroll linkLv;

    private LinearLayout mAllMissionLinear;

    /**
     * Only the time label is set here; the rest of the form waits for the template response.
     */
    private void initData() {
        timeTv.setText(ReportUtils.getTime());
    }

    /**
     * Dispatches each network response by request code. The upload response (20840) skips status
     * parsing and goes to submit as the path string. Other codes are parsed first, and a status
     * other than 200 shows the server message and stops there, whatever the code.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            setLoadingDiaLog(false);
            submit(result);
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            //返回的code值不为200
            if (jsonObject.getIntValue("status") != 200) {
                setLoadingDiaLog(false);
                DialogBox.alert(AddReportActivity.this, jsonObject.getString("msg"));
            } else if (code == 732) {
                JSONObject data = jsonObject.getJSONObject("data");
                this.jsonObject = data;
                // When the stored flag is "true", the user chooses between the draft and an empty
                // form; otherwise the form is built at once without restoring text.
                if (isHaveLocalData()) {
                    showHintDialog(data);
                } else {
                    addContent(data, false);
                }
            } else if (code == 355) {
                if (jsonObject.getIntValue("status") != 200) {
                    ToastUtils.showShortCenterToast(AddReportActivity.this, jsonObject.getString("msg"));
                } else {
                    // Task list response: rows are appended to list, so a task already linked
                    // stays in front of them.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("rows");
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        MissionItem info = new MissionItem();
                        info.id = row.getIntValue("id");
                        info.cspId = row.getIntValue("cspId");
                        info.content = row.getString("content");
                        info.title = row.getString("title");
                        info.isComplete = row.getIntValue("taskState");
                        info.createTime = row.getString("createTime");
                        info.lastTrackTime = row.getString("lastTrackTime");
                        info.noTrackDays = row.getIntValue("noTrackDays");
                        // content ends up holding the project name, since this is the later of its
                        // two assignments.
                        info.content = row.getString("projectName");
                        JSONArray labelRows = row.getJSONArray("labelRows");
                        if (labelRows != null) {
                            // Each label overwrites the previous one, so the task keeps the name
                            // and colours of its last label.
                            for (int k = 0; k < labelRows.size(); k++) {
                                JSONObject object = labelRows.getJSONObject(k);
                                info.typeStr = object.getString("name");
                                info.color = object.getString("color");
                                info.backcolor = object.getString("bgcolor");
                            }
                        }
                        list.add(info);
                    }

                    // Only the swipe list is notified: this request is sent only when taskIds is
                    // 0, and then the recycler view is hidden.
                    deleteAdapter.notifyDataSetChanged();
                    ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                    mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                    if (list.size() > 5) {
                        mAllMissionLinear.setVisibility(View.VISIBLE);
                    } else {
                        mAllMissionLinear.setVisibility(View.GONE);
                    }
                }
            } else if (code == TOADYCODE || code == TOMORROWCONDE) {//今日工作计划的内容和明日工作计划的内容
                // Preview response: the text under data.str opens the fill dialog, titled with the
                // tapped item, and the code decides whether today or tomorrow is being filled.
                setLoadingDiaLog(false);
                JSONObject data = jsonObject.getJSONObject("data");
                String str = data.getString("str");
                showContentDialog(str, worketTitle, code);
            } else if (code == 20872) {
                // isSubmit is set first so that a later finish does not save the sent text as a
                // draft; saveLocalData(false) then clears the stored text and flag.
                isSubmit = true;
                setLoadingDiaLog(false);
                // changType 0 with className refreshStr is posted so listeners for that report
                // list get the change; a plain "draft" string follows only for a draft save.
                AllChange allChange = new AllChange();
                allChange.changType = 0;
                allChange.className = refreshStr;
                EventBus.getDefault().post(allChange);
                saveLocalData(false);
                if (submitState == 0) {
                    EventBus.getDefault().post("draft");
                }
                // Only local paths, those mIncluteDomainUrl rejects, are handed to UploadPicsUtils
                // with the addUrl and projectName from the save response. A return of 2 offers to
                // open UploadPicsActivity; any other value shows the message through alertFins.
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        String path = mSelectView.getResults().get(i);
                        filePath.add(path);
                    }
                }

                int isUploadValue = UploadPicsUtils.setImageTerm(this, filePath, jsonObject.getString
                        ("addUrl"), jsonObject.getString("projectName"), getTitleContent());

                if (isUploadValue == 2) {
                    DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            }
        }
    }


    /**
     * Turns the template data into the form. Rows are appended to templateList, so one call per
     * response is expected. Each template gets a row with its before and after custom rows around
     * it; top-level custom rows follow, the today grid is inserted at index 0, the tomorrow grid
     * goes at the end, and default copy and visible people are added. isHave restores each
     * template's stored draft text.
     */
    private void addContent(JSONObject jsonObject, boolean isHave) {
        JSONArray jsonArray = jsonObject.getJSONArray("rows");//工作汇报模版标题
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject childObj = jsonArray.getJSONObject(i);
            ReportTemplate template = new ReportTemplate();
            template.id = childObj.getString("id");
            template.titleStr = childObj.getString("titleStr");
            template.remark = childObj.getString("remark");
            template.type = childObj.getIntValue("type");
            template.checkNunn = childObj.getIntValue("checkNunn");
            template.afterCustomRows = childObj.getJSONArray("afterCustomRows");
            template.beforeCustomRows = childObj.getJSONArray("beforeCustomRows");
            templateList.add(template);
        }
        //加载布局
        for (int i = 0; i < templateList.size(); i++) {
            //工作汇报模版标题
            final ReportTemplate template = templateList.get(i);

            View v;
            // Types 1, 3 and 4 use the single-line layout; type 2 and any unknown type use the
            // multi-line one.
            switch (template.type) {//模版类型(type1:单行文本，2：多行文本，3：日期选择，4：数字输入框）
                case 1:
                case 3:
                case 4:
                    v = View.inflate(this, R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 2://多行文本
                    v = View.inflate(this, R.layout.home_workreport_addtemplates, null);
                    // The task block goes only inside the first template, and only when that
                    // template is multi-line; otherwise the task fields stay null.
                    if (i == 0 && (type == 1 || type == 2 || type == 3)) {
                        //添加任务关联
                        LinearLayout followLine = v.findViewById(R.id.line_follow);
                        View missionView = View.inflate(this, R.layout.home_workreport_addtemplates_mission, null);
                        followRecyv = missionView.findViewById(R.id.recyv_mission);
                        followRecyv.setNestedScrollingEnabled(false);
                        followAdapter = new MissionItemAdapter(this, list);
                        followRecyv.setLayoutManager(new LinearLayoutManager(this));
                        followRecyv.setAdapter(followAdapter);

                        linkLv = missionView.findViewById(R.id.lv_link_man);
                        // With no task from the intent, the recycler is hidden and the swipe list,
                        // whose entries can be removed, is shown; with a preset task both views
                        // keep the visibility set in the layout.
                        if (taskIds == 0) {
                            followRecyv.setVisibility(View.GONE);
                            linkLv.setVisibility(View.VISIBLE);
                        }

                        mAllMissionLinear = missionView.findViewById(R.id.all_mission_linear);

                        mAllMissionTx = missionView.findViewById(R.id.all_mission_tx);
                        mAllMissionView = missionView.findViewById(R.id.all_mission_view);
                        mAllMissionLinear.setOnClickListener(this);

                        // The picker row is made visible and clickable only when no task came with
                        // the intent.
                        if (taskIds == 0) {
                            missionView.findViewById(R.id.content_project_node_item).setVisibility(View.VISIBLE);
                            missionView.findViewById(R.id.content_project_node_item).setOnClickListener(this);
                        }

                        deleteAdapter = new MissionItemDeleteAdapter(this, list);
                        linkLv.setAdapter(deleteAdapter);
                        // The red Delete menu item, 90dp wide, is added only when getAppPackType
                        // is not 2; the click listener below is set either way.
                        if (ProjectDisUtils.getAppPackType() != 2) {
                            SwipeMenuCreator creator = new SwipeMenuCreator() {
                                @Override
                                public void create(SwipeMenu menu) {
                                    createMenu(menu);
                                }

                                private void createMenu(SwipeMenu menu) {
                                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                                            0x25)));
                                    item2.setWidth(Utils.dp2px(AddReportActivity.this, 90));
                                    item2.setTitle("删除");
                                    item2.setTitleSize(14);
                                    item2.setTitleColor(Color.WHITE);
                                    menu.addMenuItem(item2);
                                }
                            };
                            linkLv.setMenuCreator(creator);
                        }

                        // 侧滑删除关联任务
                        linkLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                                // Removes the swiped task from list, refreshes the swipe list and
                                // the count label, and recomputes whether the expand toggle is
                                // needed; any exception is only printed.
                                try {
                                    list.remove(position);
                                    if (deleteAdapter != null) {
                                        deleteAdapter.notifyDataSetChanged();
                                    }
                                    mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
                                    ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                                    if (list.size() > 5) {
                                        mAllMissionLinear.setVisibility(View.VISIBLE);
                                    } else {
                                        mAllMissionLinear.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return false;
                            }
                        });

                        followLine.addView(missionView);

                        followLine.setVisibility(View.VISIBLE);


                        // Loads the first page of up to 30 linkable tasks for projectInfo; the
                        // answer arrives under 355 and is appended to list.
                        if (taskIds == 0) {
                            //加载可关联的任务列表
                            _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?" +
                                    "action=uniontasklist&from=1&tasktabindex=0&pageIndex=1&pageSize=30" +
                                    "&projectInfo=" + projectInfo, 355, this);
                        }

                    }
                    break;
                default:
                    v = View.inflate(this, R.layout.home_workreport_addtemplates, null);
                    break;
            }


            TextView titleTv = v.findViewById(R.id.tv_title);
            final EditText contEt = v.findViewById(R.id.et_content);
            contEt.setTextIsSelectable(false);
            // Types 1, 3 and 4 are forced to one line whatever the layout sets.
            if (template.type == 1 || template.type == 3 || template.type == 4) {
                contEt.setSingleLine(true);
            }

            switch (template.type) {//模版类型(1：单行文本，2：多行文本，3：日期选择，4：数字输入框）
                // Date templates disable the field so taps reach the row, which opens
                // DateTimeDialog and writes the chosen value into the field.
                case 3://日期时间选择
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    View allView = v.findViewById(R.id.all_view);
                    allView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DateTimeDialog(AddReportActivity.this)
                                    .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                        @Override
                                        public void getDateTime(String dateTime) {
                                            contEt.setText(dateTime);
                                        }
                                    }).show();
                        }
                    });
                    break;
                case 4:
                    // Type 4 gets the numeric keyboard.
                    contEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
            }


            // The EditText is registered under the template id, the same id used as the draft key
            // suffix and as the parameter name in submit.
            editTextHashMap.put(template.id, contEt);
            contEt.setHint(template.remark);
            // When the draft is chosen, the stored text for addClassify plus the id is put back;
            // an empty stored value leaves the hint showing.
            if (isHave) {
                String str = SharePreferencesUtils.getBasePreferencesStr(this, addClassify + template.id);
                if (!TextUtils.isEmpty(str)) {
                    contEt.setText(str);
                }
            }

            // Required templates (checkNunn 1) show the title plus a red asterisk; others show the
            // plain title. For a title of length 4, needStr has length 5 and the span covers index
            // 4 to 5, which is the asterisk alone.
            String needStr = template.titleStr + "*";
            CharSequence sequence;
            if (template.checkNunn == 1) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(needStr);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red)),
                        template.titleStr.length(), needStr.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                sequence = spannable;
            } else {
                sequence = template.titleStr;
            }
            titleTv.setText(sequence);

            // The EditText is kept on the template because saveLocalData, submit and
            // templateRowIndex reach the field through templateList.
            template.editText = contEt;
            templateList.set(i, template);

            //添加模板前后的自定义字段
            addCustomContent(template.beforeCustomRows);
            // Before rows, the template row and after rows are appended in this order, which fixes
            // the child positions used when preview text is filled in.
            contentLine.addView(v);
            addCustomContent(template.afterCustomRows);
        }

        // Top-level custom fields come after all template rows.
        addCustomContent(jsonObject);


        // The response must carry todayDataRows, tomorrowDataRows, defaultShareUserRows and
        // defaultViewUserRows, since each is iterated without a null check.
        JSONArray todayArray = jsonObject.getJSONArray("todayDataRows");//今日工作填入数据
        for (int i = 0; i < todayArray.size(); i++) {
            JSONObject toadyChildObj = todayArray.getJSONObject(i);
            FollowCount template = new FollowCount();
            template.count = toadyChildObj.getIntValue("count");
            template.title = toadyChildObj.getString("title");
            template.module = toadyChildObj.getIntValue("moduleId");
            todayList.add(template);
        }
        // The grid is added only when there are items; its hint and fill button use the first
        // template's title, which stays null without templates.
        if (todayList.size() > 0) {
            if (templateList.size() > 0) {
                workHintToady = templateList.get(0).titleStr;
            }
            View v = View.inflate(this, R.layout.home_workreport_addtemplates_follow, null);
            TextView hintTv = v.findViewById(R.id.tv_hint);
            RecyclerView followRecyv = v.findViewById(R.id.recyv_follow);
            hintTv.setText("点击上方数据，可预览" + workHintToady + "，填入工作汇报");
            followRecyv.setNestedScrollingEnabled(false);
            FollowAdapter followAdapter = new FollowAdapter(this, todayList);
            followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
            followRecyv.setAdapter(followAdapter);

            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int i) {
                    // A tap records the item index and title and asks for its preview text; the
                    // TOADYCODE response opens the fill dialog.
                    workSelect = i;
                    FollowCount template = todayList.get(i);
                    worketTitle = template.title;
                    setLoadingDiaLog(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("type", type + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?" +
                                    "action=todaywork&module=" + template.module, TOADYCODE,
                            params, AddReportActivity.this);
                }
            });
            // Inserted at index 0, above every template row, so the first template row moves to
            // index 1.
            contentLine.addView(v, 0);
        }

        JSONArray tomorrowArray = jsonObject.getJSONArray("tomorrowDataRows");//明日工作数据
        for (int i = 0; i < tomorrowArray.size(); i++) {
            JSONObject tomorrowChildObj = tomorrowArray.getJSONObject(i);
            FollowCount template = new FollowCount();
            // Tomorrow rows use the keys peopleCount and module, not the count and moduleId keys
            // of today rows.
            template.count = tomorrowChildObj.getIntValue("peopleCount");
            template.title = tomorrowChildObj.getString("title");
            template.module = tomorrowChildObj.getIntValue("module");
            tomorrowList.add(template);
        }
        if (tomorrowList.size() > 0) {
            // The second template supplies the tomorrow hint; with fewer than two templates the
            // hint stays null.
            if (templateList.size() > 1) {
                workHintTomorrow = templateList.get(1).titleStr;
            }
            View v = View.inflate(this, R.layout.home_workreport_addtemplates_follow, null);
            TextView hintTv = v.findViewById(R.id.tv_hint);
            hintTv.setText("点击上方数据，可预览" + workHintTomorrow + "，填入工作计划");
            RecyclerView followRecyv = v.findViewById(R.id.recyv_follow);
            followRecyv.setNestedScrollingEnabled(false);
            FollowAdapter followAdapter = new FollowAdapter(this, tomorrowList);
            followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
            followRecyv.setAdapter(followAdapter);
            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int i) {
                    workSelect = i;
                    FollowCount template = tomorrowList.get(i);
                    worketTitle = template.title;
                    setLoadingDiaLog(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("type", type + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?" +
                                    "action=todaywork&module=" + template.module, TOMORROWCONDE,
                            params, AddReportActivity.this);
                }
            });
            // Appended after every template and custom row.
            contentLine.addView(v);
        }

        // Default copy recipients are added to copyList without setting isCompany, and a later
        // picker event replaces the whole list.
        JSONArray defaultShareArray = jsonObject.getJSONArray("defaultShareUserRows");//默认抄送数据
        for (int i = 0; i < defaultShareArray.size(); i++) {
            JSONObject object = defaultShareArray.getJSONObject(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.headUrl = object.getString("Avatars");
            copyPeople.name = object.getString("personnelName");
            copyPeople.companyName = object.getString("departmentName");
            copyPeople.id = object.getIntValue("id");
            copyList.add(copyPeople);
        }
        copyAdapter.notifyDataSetChanged();

        JSONArray defaultViewArray = jsonObject.getJSONArray("defaultViewUserRows");//默认可见数据
        for (int i = 0; i < defaultViewArray.size(); i++) {
            JSONObject object = defaultViewArray.getJSONObject(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.headUrl = object.getString("Avatars");
            copyPeople.name = object.getString("personnelName");
            copyPeople.companyName = object.getString("departmentName");
            copyPeople.id = object.getIntValue("id");
            visibleList.add(copyPeople);
        }
        visibleAdapter.notifyDataSetChanged();


        // The loading dialog from onCreate is closed only once the whole form exists.
        setLoadingDiaLog(false);
    }

    /**
     * Reads the top-level calendrCustomRows array; a missing array is ignored by the overload it
     * calls.
     */
    private void addCustomContent(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.getJSONArray("calendrCustomRows");//自定义字断
        addCustomContent(jsonArray);
    }

    /**
     * 添加自定义字段view
     */
    private void addCustomContent(JSONArray jsonArray) {
        if (jsonArray != null) {
            ArrayList<CalendrCustomBean> thisBeanArrayList = new ArrayList<>();

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CalendrCustomBean bean = new CalendrCustomBean();
                bean.id = object.getIntValue("id");
                bean.type = object.getIntValue("type");
                bean.checkNull = object.getIntValue("checkNull");
                bean.title = object.getString("title");
                bean.defaultContent = object.getString("defaultContent");
                bean.remark = object.getString("remark");
                bean.customLabelDataID = object.getIntValue("customLabelDataID");
                bean.customLableItemInfo = object.getIntValue("customLableItemInfo");
                JSONArray childArray = object.getJSONArray("childRows");
                // hasChilds is set only for a non-empty childRows array; the child beans feed the
                // dropdown, single choice and multi choice pickers.
                if (childArray != null && childArray.size() > 0) {
                    bean.hasChilds = true;
                    for (int k = 0; k < childArray.size(); k++) {
                        JSONObject childObj = childArray.getJSONObject(k);
                        CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                        childBean.id = childObj.getIntValue("id");
                        childBean.checkStatus = childObj.getIntValue("isCheck");
                        childBean.remark = childObj.getString("remark");
                        childBean.code = childObj.getString("code");
                        childBean.labelData = childObj.getString("selectCustomLabelData");
                        bean.childList.add(childBean);
                    }
                }
                customBeanArrayList.add(bean);
                thisBeanArrayList.add(bean);
            }


            for (int i = 0; i < thisBeanArrayList.size(); i++) {
                final CalendrCustomBean bean = thisBeanArrayList.get(i);
                View v;
                // Types 1 and 9 use the arrow layout with the arrow hidden, types 3 to 8 keep it
                // visible, and type 2 or any other type uses the multi-line layout.
                switch (bean.type) {
                    case 1:
                    case 9:
                        v = View.inflate(this, R.layout.home_workreport_addtemplates_sigle_arrow, null);
                        ImageView iv = v.findViewById(R.id.iv);
                        iv.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        v = View.inflate(this, R.layout.home_workreport_addtemplates_sigle_arrow, null);
                        break;
                    case 2:
                        v = View.inflate(this, R.layout.home_workreport_addtemplates, null);
                        break;
                    default:
                        v = View.inflate(this, R.layout.home_workreport_addtemplates, null);
                        break;
                }

                TextView titleTv = v.findViewById(R.id.tv_title);
                final EditText contEt = v.findViewById(R.id.et_content);
                // Focusing the field moves the cursor to the end of its text.
                contEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            contEt.setSelection(contEt.getText().toString().length());
                        }
                    }
                });
                final View allView = v.findViewById(R.id.all_view);

                contEt.setTextIsSelectable(false);
                // Every type except 2 is single-line.
                contEt.setSingleLine(bean.type != 2);

                switch (bean.type) {
                    // Dropdown: the chosen text is shown and its id is stored as singleButtonId on
                    // the bean, found in customBeanArrayList by identity. The bean was added there
                    // during parsing, so the match is found, and getCustomerArray sends that id.
                    case 3://下拉选择
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);

                        CustomViewUtils pullDownUtils = new CustomViewUtils();
                        pullDownUtils.setPullDown(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String result) {
                                contEt.setText(result);
                                int k = 0;
                                for (int j = 0; j < customBeanArrayList.size(); j++) {
                                    if (customBeanArrayList.get(j) == bean) {
                                        k = j;
                                    }
                                }
                                CalendrCustomBean bean1 = customBeanArrayList.get(k);
                                bean1.singleButtonId = id;
                                customBeanArrayList.set(k, bean1);
                            }
                        });
                        break;
                    // Multi choice: the shown text joins the chosen remarks with 、 and the tag
                    // holds their ids joined with commas. For positions 0 and 2 with ids 5 and 9
                    // the tag is "5,9", which getCustomerArray sends as remark.
                    case 4://多选
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils utils = new CustomViewUtils();
                        utils.setPluralGroupClick(this, allView, bean.childList, new CustomViewUtils.PluralClick() {
                            @Override
                            public void select(int id, String result, ArrayList<Integer> positions) {
                                contEt.setText(result);
                                StringBuffer stringBuffer = new StringBuffer();
                                StringBuffer idBuffer = new StringBuffer();
                                for (int k = 0; k < positions.size(); k++) {

                                    CalendrCustomChildBean bean1 = bean.childList.get(positions.get(k));
                                    if (stringBuffer.toString().equals("")) {
                                        stringBuffer.append(bean1.remark);
                                    } else {
                                        stringBuffer.append("、" + bean1.remark);
                                    }

                                    if (idBuffer.toString().equals("")) {
                                        idBuffer.append(bean1.id + "");
                                    } else {
                                        idBuffer.append("," + bean1.id);
                                    }

                                }

                                //保存选中项的id
                                contEt.setTag(idBuffer.toString());
                                contEt.setText(stringBuffer);
                            }
                        });

                        break;
                    // Single choice stores its id in singleButtonId the same way as the dropdown.
                    case 5://单选
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils singleUtils = new CustomViewUtils();
                        singleUtils.setSingleGroupClick(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String result) {
                                contEt.setText(result);

                                int k = 0;
                                for (int j = 0; j < customBeanArrayList.size(); j++) {
                                    if (customBeanArrayList.get(j) == bean) {
                                        k = j;
                                    }
                                }

                                CalendrCustomBean bean1 = customBeanArrayList.get(k);
                                bean1.singleButtonId = id;
                                customBeanArrayList.set(k, bean1);
                            }
                        });
                        break;
                    // People picker: the list is replaced by one CopyPeople holding the returned
                    // string id and name, and the row's tag points at that list.
                    case 6://选择人员
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        allView.setTag(bean.selectPeopleList);
                        CustomViewUtils selectUtils = new CustomViewUtils();
                        selectUtils.setSelectPeopleClick(this, allView, new CustomViewUtils.SelectPeople() {
                            @Override
                            public void select(String stringId, String name) {
                                contEt.setText(name);

                                bean.selectPeopleList.clear();
                                CopyPeople people = new CopyPeople();
                                people.stringId = stringId;
                                people.name = name;
                                bean.selectPeopleList.add(people);
                                allView.setTag(bean.selectPeopleList);
                            }
                        });
                        break;
                    // Date field: the picker opens on the current date and writes year-month-day
                    // without zero padding; the month is 0-based, so a month value of 2 is written
                    // as 3.
                    case 8://时间选择框
                        ImageView iv = v.findViewById(R.id.iv);
                        iv.setImageDrawable(getResources().getDrawable(R.mipmap.time2));
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        allView.setOnClickListener(new View.OnClickListener() {
                            DatePickerDialog mDialog;

                            @Override
                            public void onClick(View v) {
                                Calendar calendar1 = Calendar.getInstance();
                                mDialog = new DatePickerDialog(AddReportActivity.this,
                                        R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                                        contEt.setText(year + "-" + (month + 1) + "-" + day);
                                    }

                                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1
                                        .get(Calendar.DAY_OF_MONTH));
                                // Blocking descendant focus stops the picker's number fields from
                                // taking keyboard input.
                                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                                mDialog.show();
                            }
                        });
                        break;
                    case 9://只能输入数字
                        // Type 9 accepts digits with a decimal point, further limited by the
                        // CustomViewUtils filter.
                        InputFilter[] filters = {new CustomViewUtils().getFilter()};
                        contEt.setFilters(filters);
                        contEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                }

                // Registered under the field id so getCustomerArray can read the text back.
                editTextHashMap.put(bean.id + "", contEt);
                contEt.setHint(bean.defaultContent);
                // defaultContent becomes the hint and remark the starting text.
                contEt.setText(bean.remark);
                // A red asterisk marks required fields (checkNull 1); optional ones show the plain
                // title.
                String needStr = bean.title + "*";
                SpannableStringBuilder spannable = new SpannableStringBuilder(needStr);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red)),
                        bean.title.length(), needStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bean.checkNull == 1) {
                    titleTv.setText(spannable);
                } else {
                    titleTv.setText(bean.title);
                }
                contentLine.addView(v);
            }
        }
    }

    /**
     * Asks whether to restore the draft. Cancel clears the stored draft before building an empty
     * form; confirm builds the form and refills each template from preferences.
     */
    private void showHintDialog(final JSONObject jsonObject) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        View v = LayoutInflater.from(this).inflate(R.layout.home_edittext_save_dialog, null);
        TextView text1 = v.findViewById(R.id.tv_text1);
        TextView cancelTv = v.findViewById(R.id.tv_cancel);
        TextView checkTv = v.findViewById(R.id.tv_check);

        text1.setText("您在上一次退出前保存了一份草稿，现在是否要调取出草稿继续填写？");

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveLocalData(false);
                addContent(jsonObject, false);
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addContent(jsonObject, true);
            }
        });

        // Touching outside does not dismiss the dialog, so one of the buttons builds the form.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(v);
    }

    /**
     * Closes the loading dialog for any failed request and leaves the message to
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Each exit through finish, including the back button, stores the typed text as a draft unless
     * a save already succeeded.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isSubmit) {
            saveLocalData(true);
        }
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Three results are handled: 732 from the image selector replaces the selected images, 1 is
     * passed to mSelectView, and 14424 with result code 5414 from the project picker sets
     * projectInfo and the shown project name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                //获取选择器返回的数据
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelectView.onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == 14424 && resultCode == 5414) {
            projectInfo = data.getIntExtra("projectId", 0);
            projectname_tx.setText(data.getStringExtra("projectName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                postpic(1);
                break;
            case R.id.tv_save:
                postpic(0);
                break;
            case R.id.line_add_copy:
                // The current list is posted sticky so SelectPeopleActivity can start from it; the
                // chosen people return as a SelectListInfo event, type 2 for copy and 1 for
                // visible.
                EventBus.getDefault().postSticky(copyList);
                Intent intentCopy = new Intent(this, SelectPeopleActivity.class);
                intentCopy.putExtra("type", 2);
                startActivity(intentCopy);
                break;
            case R.id.line_add_people:
                EventBus.getDefault().postSticky(visibleList);
                Intent intentPeople = new Intent(this, SelectPeopleActivity.class);
                intentPeople.putExtra("type", 1);
                startActivity(intentPeople);
                break;
            case R.id.project_linear:
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
                // The answer returns through onActivityResult under 14424.
                projectIntent.putExtra("isSign", 2);
                startActivityForResult(projectIntent, 14424);
                break;
            // tv_cancel and tv_check here belong to the preview dialog, which exists by the time
            // they can be clicked.
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_check:
                // Marks the shown item as filled, stores worketTitle:showstr as its content and
                // picks the target row; an item already filled gets a toast and the dialog stays
                // open.
                int viewIndex = 0;
                switch (showCode) {
                    case 123:
                        if (!todayS.contains(workSelect)) {
                            todayS.add(workSelect);

                            FollowCount followCount = todayList.get(workSelect);
                            followCount.content = worketTitle + ":" + showstr;
                            todayList.set(workSelect, followCount);
                            // The today text goes to child 1 of contentLine.
                            viewIndex = 1;
                        } else {
                            ToastUtils.showShortToast(AddReportActivity.this, "该项内容已填入");
                            return;
                        }
                        break;
                    case 124:
                        if (!tomorrowS.contains(workSelect)) {
                            tomorrowS.add(workSelect);

                            FollowCount followCount = tomorrowList.get(workSelect);
                            followCount.content = worketTitle + ":" + showstr;
                            tomorrowList.set(workSelect, followCount);
                            // The tomorrow text goes to the second template's row; -1 makes
                            // getChildAt return null, so nothing is drawn.
                            viewIndex = templateRowIndex(1);
                        } else {
                            ToastUtils.showShortToast(AddReportActivity.this, "该项内容已填入");
                            return;
                        }
                        break;
                }
                // Child position 1 follows the order addContent builds contentLine: the
                // today grid at index 0, then the template rows with any custom rows around them.
                // The tomorrow target is the row of the second template, wherever it sits.
                // Adding or reordering views there changes which row gets the text. If that child
                // has no line_follow, nothing is drawn, but the item stays marked as filled.
                View followRow = contentLine.getChildAt(viewIndex);
                LinearLayout followLine = followRow == null ? null : (LinearLayout) followRow.findViewById(R.id
                        .line_follow);
                if (followLine != null) {
                    followLine.setVisibility(View.VISIBLE);
                    // Adds a 12dp white spacer and then a grey 14sp line showing
                    // worketTitle:showstr inside the row's follow area.
                    View view = new View(AddReportActivity.this);
                    view.setBackgroundColor(ContextCompat.getColor(AddReportActivity.this, R.color
                            .background_white));
                    followLine.addView(view);

                    DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px
                            (this, 12), view);

                    TextView tv = new TextView(this);
                    tv.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10),
                            Utils.dip2px(this, 8));
                    tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    tv.setTextSize(14);
                    tv.setText(worketTitle + ":" + showstr);
                    followLine.addView(tv);
                }
                dialog.dismiss();
                break;
            // Writes the ids of the linked tasks, joined by commas, to the misssion preference
            // (ids 3 and 7 give "3,7") and opens the picker dialog for this project and type; the
            // choice comes back as an ArrayList event.
            case R.id.content_project_node_item:
                //选择任务关联
                if (taskIds == 0) {
                    String data = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(data)) {
                            data = list.get(i).id + "";
                        } else {
                            data += "," + list.get(i).id;
                        }
                    }
                    isLinkeMission = true;
                    SharePreferencesUtils.setBasePreferencesStr(this, "misssion", data);
                    new AddReportSelectMissionUtils(AddReportActivity.this).builder().getShareDialog
                            (projectInfo, type).show();
                }
                break;
            case R.id.all_mission_linear:
                //展开全部
                if (isCollapse) {
                    isCollapse = false;
                    followAdapter.setSize(1);
                    followAdapter.notifyDataSetChanged();
                    deleteAdapter.setSize(1);
                    deleteAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_collapse_n);
                } else {
                    isCollapse = true;
                    followAdapter.setSize(0);
                    followAdapter.notifyDataSetChanged();
                    deleteAdapter.setSize(0);
                    deleteAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                }
                ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                break;
        }
    }

    /**
     * 填入
     */
    private void showContentDialog(String str, String title, int code) {
        // Stores the code and text for the fill button, builds the dialog on first use and shows
        // it again later, then sets its button label, text and title. The button label uses the
        // first template title for today and the second for tomorrow.
        showCode = code;
        showstr = str;
        if (dialog == null) {
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_add_dialog, null);
            explainTv = v.findViewById(R.id.tv_explain);
            titleTv = v.findViewById(R.id.tv_title);

            checkTv = v.findViewById(R.id.tv_check);
            cancelTv = v.findViewById(R.id.tv_cancel);
            checkTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);

            dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            // Unlike the draft prompt, this dialog closes on an outside touch, leaving the item
            // unfilled.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setContentView(v);
        } else {
            dialog.show();
        }

        if (showCode == TOADYCODE) {
            checkTv.setText("填入" + workHintToady);
        } else {
            checkTv.setText("填入" + workHintTomorrow);
        }
        explainTv.setText(showstr);
        titleTv.setText(title);
    }


    /**
     * Finds the contentLine child that holds the template at position by walking up from its
     * EditText. With the today grid at 0 and no custom rows, template 0 is at 1 and template 1 at
     * 2, so position 1 returns 2. Returns -1 when there is no such template, no EditText, or the
     * field is not under contentLine.
     */
    private int templateRowIndex(int position) {
        if (templateList.size() <= position || templateList.get(position).editText == null) {
            return -1;
        }
        View row = templateList.get(position).editText;
        while (row != null && row.getParent() != contentLine) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row == null ? -1 : contentLine.indexOfChild(row);
    }

    /**
     * 发送消息
     * state: 1提交 0草稿
     */
    private void postpic(int state) {
        // Stores the state for submit and the save response. Submitting a regular meeting needs a
        // project, while drafts skip that check. More than Config.fileLimitSize selected images go
        // through getOffLine, fewer through getIsWifi. A result of 1 uploads now and continues in
        // onSuccess under 20840, 2 submits at once with an empty path, and any other value stops
        // here.
        submitState = state;

        if (isRegular == 1 && projectInfo == 0 && submitState == 1) {
            ToastUtils.showShortCenterToast(AddReportActivity.this, "请选择项目");
        } else {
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
            int isUploadValue;

            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isUploadValue = UploadPicsUtils.getOffLine(this, filePath.size());
            } else {
                isUploadValue = UploadPicsUtils.getIsWifi(this, filePath);
            }


            if (isUploadValue == 1) {
                setLoadingDiaLog(true);
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(filePath, 20840, this);
            } else if (isUploadValue == 2) {//图片走离线上传，直接提交
                submit("");
            }
        }
    }

    /**
     * Builds the parameter map and posts it under 20872. Required templates, required custom
     * fields and at least one copy recipient are checked only when submitting; a draft passes with
     * empty values.
     */
    private void submit(String filePath) {

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate r = templateList.get(i);
            // Each template value is put under its id; an empty required field stops the
            // submission with an alert before any request.
            if (r.checkNunn == 1 && TextUtils.isEmpty(r.editText.getText().toString()) && submitState == 1) {
                DialogBox.alert(AddReportActivity.this, "必填项不能为空！");
                return;
            }
            map.put(r.id, r.editText.getText().toString());
        }

        // Copy and visible people become id|type pairs joined by commas, type 1 for a department
        // and 2 for a person, so department 12 and person 34 give "12|1,34|2".
        String shareid = "";

        for (int i = 0; i < copyList.size(); i++) {
            CopyPeople copyPeople = copyList.get(i);
            int type;
            if (copyPeople.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (shareid.equals("")) {
                shareid = copyPeople.id + "|" + type;
            } else {
                shareid += "," + copyPeople.id + "|" + type;
            }
        }

        String viewId = "";
        for (int i = 0; i < visibleList.size(); i++) {
            CopyPeople copyPeople = visibleList.get(i);
            int type;
            if (copyPeople.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (viewId.equals("")) {
                viewId = copyPeople.id + "|" + type;
            } else {
                viewId += "," + copyPeople.id + "|" + type;
            }
        }

        // This pass overwrites each template value with the text from editTextHashMap minus any &,
        // so "A&B" is sent as "AB".
        for (int i = 0; i < templateList.size(); i++) {//模板
            ReportTemplate reportTemplate = templateList.get(i);
            String id = reportTemplate.id;
            EditText editText = this.editTextHashMap.get(id);
            map.put(id, editText.getText().toString().replace("&", ""));
        }

        // Filled items are sent in the order they were filled, each with its count, module id and
        // title:text content.
        JSONArray todayArray = new JSONArray();
        for (int i = 0; i < todayS.size(); i++) {
            FollowCount followCount = todayList.get(todayS.get(i));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleDataCount", followCount.count);
            jsonObject.put("moduleId", followCount.module);
            jsonObject.put("moduleContent", followCount.content);
            todayArray.add(jsonObject);
        }

        JSONArray tomorrArray = new JSONArray();
        for (int i = 0; i < tomorrowS.size(); i++) {
            FollowCount followCount = tomorrowList.get(tomorrowS.get(i));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleDataCount", followCount.count);
            jsonObject.put("moduleId", followCount.module);
            jsonObject.put("moduleContent", followCount.content);
            tomorrArray.add(jsonObject);
        }
        // A null array means a required custom field is empty while submitting.
        JSONArray customEntityArray = getCustomerArray();
        if (customEntityArray == null) {
            DialogBox.alert(AddReportActivity.this, "必填项不能为空！");
        } else {
            map.put("customEntityStr", customEntityArray.toJSONString());
            map.put("path", filePath);
            map.put("viewusersid", viewId);
            map.put("shareid", shareid);
            //增加两个数组值进行上传
            map.put("totaywork", todayArray.toJSONString());
            map.put("tomorrowwork", tomorrArray.toJSONString());
            //任务关联list
            if (list.size() != 0) {
                // taskids is sent only when at least one task is linked, as ids joined by commas.
                String dataId = "";
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(dataId)) {
                        dataId = list.get(i).id + "";
                    } else {
                        dataId = dataId + "," + list.get(i).id;
                    }
                }
                map.put("taskids", dataId);
            }
            map.put("status", "" + submitState);
            map.put("projectInfo", "" + projectInfo);

            // Submitting needs at least one copy recipient; a draft may be saved without one.
            if (shareid.equals("") && submitState == 1) {
                ToastUtils.showShortToast(this, "抄送人不能为空！");
            } else {
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + addClassify
                        + "&isNew=1", 20872, map, this);
            }
        }
    }

    /**
     * Turns each custom bean into a JSON object with its data id, type, title without asterisks
     * and field id, plus customLableItemInfo and remark chosen by type. Returns null at the first
     * required field left empty while submitting. Type 7 and unknown types get only the four
     * common keys.
     */
    @NonNull
    private JSONArray getCustomerArray() {
        JSONArray customEntityArray = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", bean.customLabelDataID);
            jsonObject.put("type", bean.type);
            jsonObject.put("title", bean.title.replace("*", ""));
            jsonObject.put("customLableInfo", bean.id);//标题id
            String content;
            EditText contentEt = editTextHashMap.get(bean.id + "");
            // A bean without a registered field is treated as empty text.
            if (contentEt == null) {
                content = "";
            } else {
                content = contentEt.getText().toString();
            }
            switch (bean.type) {
                case 1://单行输入
                case 2://多行输入
                case 8://日期选择
                case 9://数字输入
                    if (bean.checkNull == 1 && TextUtils.isEmpty(content) && submitState == 1) {
                        return null;
                    } else {
                        jsonObject.put("customLableItemInfo", 0);
                        jsonObject.put("remark", content);
                    }
                    break;
                case 3://下拉选择
                case 5://单选
                    // singleButtonId 0 counts as no choice.
                    if (bean.checkNull == 1 && bean.singleButtonId == 0 && submitState == 1) {
                        return null;
                    } else {
                        jsonObject.put("customLableItemInfo", bean.singleButtonId);
                        jsonObject.put("remark", "");
                    }
                    break;
                case 4://多选
                    // The ids stored in the tag by the multi choice picker; no choice gives an
                    // empty string.
                    String value = (String) contentEt.getTag();
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(value) && submitState == 1) {
                        return null;
                    } else {
                        jsonObject.put("customLableItemInfo", 0);
                        jsonObject.put("remark", value);
                    }
                    break;
                case 6://选择人员
                    // The picked person's string id, or several joined by commas.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int k = 0; k < bean.selectPeopleList.size(); k++) {
                        CopyPeople people = bean.selectPeopleList.get(k);
                        if (stringBuffer.toString().equals("")) {
                            stringBuffer.append(people.stringId);
                        } else {
                            stringBuffer.append("," + people.stringId);
                        }
                    }

                    if (bean.checkNull == 1 && TextUtils.isEmpty(stringBuffer.toString()) && submitState == 1) {
                        return null;
                    } else {
                        jsonObject.put("remark", stringBuffer.toString());
                        jsonObject.put("customLableItemInfo", 0);
                    }
                    break;
            }

            customEntityArray.add(jsonObject);
        }

        return customEntityArray;
    }

    /**
     * The draft is written here too, so text survives when the system saves the activity state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveLocalData(true);
    }

    /**
     * isSave true writes each template's text under addClassify plus its id and sets the class
     * name plus addClassify flag to "true" if any text is non-empty: texts "" and "done" give
     * length 4 and so "true". Before the template loads, templateList is empty and the method
     * returns, keeping an older draft. isSave false clears each template's text and sets the flag
     * to "false".
     */
    private void saveLocalData(boolean isSave) {
        if (isSave && templateList.isEmpty()) {
            return;
        }
        if (isSave) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < templateList.size(); i++) {
                ReportTemplate r = templateList.get(i);
                SharePreferencesUtils.setBasePreferencesStr(this, addClassify + r.id, r.editText.getText().toString());
                sb.append(r.editText.getText().toString());
            }

            if (sb.length() > 0) {
                SharePreferencesUtils.setBasePreferencesStr(this, AddReportActivity.this.getClass().getName() +
                        addClassify, "true");
            } else {
                SharePreferencesUtils.setBasePreferencesStr(this, AddReportActivity.this.getClass().getName() +
                        addClassify, "false");
            }
        } else {
            for (int i = 0; i < templateList.size(); i++) {
                ReportTemplate r = templateList.get(i);
                SharePreferencesUtils.setBasePreferencesStr(this, addClassify + r.id, "");
            }
            SharePreferencesUtils.setBasePreferencesStr(this, AddReportActivity.this.getClass().getName() +
                    addClassify, "false");
        }
    }

    /**
     * A draft counts only when the flag was stored as the exact string "true".
     */
    private boolean isHaveLocalData() {
        return SharePreferencesUtils.getBasePreferencesStr(this, AddReportActivity.this.getClass().getName() +
                addClassify).equals("true");
    }
}
