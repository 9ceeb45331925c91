/*
 * Provides the screen for creating a task, with a title, content, start and end times, a project,
 * people lists, images and server-defined custom fields. On create it posts a template request
 * (tag 732), and onSuccess hands the response to addCustomContent, which adds one input row per
 * custom field. Save and commit both set submitState, validate through isContentFill, then go
 * through postpic. postpic either uploads local images first (tag 20840), whose response becomes
 * the path passed to save, or calls save directly. save posts the task (tag 20872). The people
 * lists, customBeanArrayList and editTextHashMap are shared between the event handlers, the row
 * builders and the request builders.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增任务
 */
@SuppressWarnings("unchecked")
public class AddMissionActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private TextView timeTv, projectname_tx;
    private TextView saveTv, commitTv;
    private EditText titleEt, contentEt;
    private RelativeLayout startTimeRel, eneTimeRel;
    private RecyclerView copyRecyv, visibleRecyv, checkRecyv;
    private LinearLayout addCoypLine, addVisibleLine, addCheckLine, contentLine, project_linear;
    private TextView startTimeTv, endTimeTv;
    private ImageSelectView mSelectView;
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter, checkAdapter;
    /**
     * Each list is the same instance held by its adapter, so onEventMainThread clears and refills
     * it in place rather than reassigning it, and save serializes it.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();
    private ArrayList<CopyPeople> checkList = new ArrayList<>();
    /**
     * type is fixed at 4 and sent as the template request's "type" parameter. projectInfo comes
     * from the intent or from ChoseProjectActivity's result. isRegular is appended to the template
     * URL as workType.
     */
    private int type = 4, projectInfo, isRegular;
    private String refreshStr;
    /**
     * Only the template request uses this URL; the workType query value is appended to it in
     * onCreate.
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=addtemplates";
    /**
     * Holds one bean per custom field row in the order the views were added; the row listeners
     * capture an index into this list to write back the chosen option id.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
    /**
     * Keyed by the custom field's id as a string. getCustomerArray looks up each bean's input
     * here, so two rows with the same id would leave only the later EditText reachable.
     */
    private HashMap<String, EditText> editTextHashMap = new HashMap<>();
    private View tuner_wuse;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_add_mission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the SelectListInfo events that carry people
        // selections; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // A missing extra gives 0, which initView treats as no preset project and makes the
        // project row clickable.
        projectInfo = getIntent().getIntExtra("projectId", 0);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        // Views must exist before the request, because the template response adds rows into
        // contentLine.
        initView();
        setLoadingDiaLog(true);
        Map<String, String> map1 = new HashMap<>();
        map1.put("type", "" + type);
        // Tag 732 routes the reply to addCustomContent in onSuccess. The image picker also uses
        // 732 as a request code, but that value arrives through onActivityResult, so the two don't
        // collide.
        _Volley().volleyStringRequest_POST(urlHead + "&workType=" + isRegular, 732, map1, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the finished screen stops receiving selection
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化
     */
    private void initView() {
        timeTv = (TextView) findViewById(R.id.tv_time);
        project_linear = (LinearLayout) findViewById(R.id.project_linear);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        tuner_wuse=findViewById(R.id.tuner_wuse);
        // With a preset project, the name comes from the intent and the row gets no click
        // listener. Otherwise the row opens ChoseProjectActivity through onClick, and the choice
        // returns in onActivityResult.
        if (projectInfo > 0) {
            tuner_wuse.setVisibility(View.GONE);
            project_linear.setVisibility(View.VISIBLE);
            projectname_tx.setText(getIntent().getStringExtra("projectName") + "");
        } else {
            project_linear.setVisibility(View.VISIBLE);
            project_linear.setOnClickListener(this);
        }

        saveTv = (TextView) findViewById(R.id.tv_save);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);
        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addVisibleLine = (LinearLayout) findViewById(R.id.line_add_visible);
        addCheckLine = (LinearLayout) findViewById(R.id.line_add_check);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);//开始时间
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);//结束时间
        startTimeRel = (RelativeLayout) findViewById(R.id.real_start_time);
        eneTimeRel = (RelativeLayout) findViewById(R.id.real_end_time);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // Config.fileMaxSize caps both the grid and the picker's selection count below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The picker's result comes back under request code 732 and replaces the whole
                // selection in onActivityResult.
                Intent intent = new Intent(AddMissionActivity.this, ImagesSelectorActivity.class); // 打开系统相册
                intent.putExtra("selector_max_image_number", Config.fileMaxSize); // 最多选择图片数

                intent.putExtra("selector_min_image_size", 100 * 1000);//过滤小图的尺寸
                intent.putExtra("selector_show_camera", true);//显示拍照入口
                // Passing the current results lets the picker start with the images already
                // chosen, so reopening it edits the selection instead of adding to it.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults()); // 已经选择一些照片
                AddMissionActivity.this.startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        timeTv.setText(ReportUtils.getTime());
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        startTimeRel.setOnClickListener(this);
        eneTimeRel.setOnClickListener(this);
        titleEt.setOnFocusChangeListener(this);
        addCoypLine.setOnClickListener(this);
        addVisibleLine.setOnClickListener(this);
        addCheckLine.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_add_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        checkRecyv = (RecyclerView) findViewById(R.id.recyv_check);
        // The three people lists scroll horizontally as single rows of chips.
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        checkRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each adapter keeps a reference to its list, so notifyDataSetChanged after an in-place
        // rebuild is enough to refresh the display.
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        checkAdapter = new AddInfoRecyclerAdapter(this, checkList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        checkRecyv.setAdapter(checkAdapter);
    }

    /**
     * 通讯录选择，1：审核人，2：抄送人，6：可见人员
     */
    public void onEventMainThread(SelectListInfo selectListInfo) {
        switch (selectListInfo.type) {
            case 1: //审核人信息
                checkList.clear();
                for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
                    DepartmentInfo info = selectListInfo.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = info.id;
                    copyPeople.name = info.name;
                    checkList.add(copyPeople);
                }
                for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
                    PersonnelInfo info = selectListInfo.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = info.id;
                    copyPeople.name = info.userName;
                    copyPeople.headUrl = info.headUrl;
                    checkList.add(copyPeople);
                }
                checkAdapter.notifyDataSetChanged();
                break;
            case 2: //抄送人信息
                copyList.clear();
                for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
                    DepartmentInfo info = selectListInfo.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = info.id;
                    copyPeople.name = info.name;
                    copyList.add(copyPeople);
                }
                for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
                    PersonnelInfo info = selectListInfo.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = info.id;
                    copyPeople.name = info.userName;
                    copyPeople.headUrl = info.headUrl;
                    copyList.add(copyPeople);
                }
                copyAdapter.notifyDataSetChanged();
                break;
            case 6:  //可见人
                visibleList.clear();
                for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
                    DepartmentInfo info = selectListInfo.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = info.id;
                    copyPeople.name = info.name;
                    visibleList.add(copyPeople);
                }
                for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
                    PersonnelInfo info = selectListInfo.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = info.id;
                    copyPeople.name = info.userName;
                    copyPeople.headUrl = info.headUrl;
                    visibleList.add(copyPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Tag 20840 is the image upload reply; its raw text, unparsed, becomes the path passed to
     * save. Every other tag is parsed, and a status other than 200 shows the server's msg. Tag
     * 20872 is the task submission and tag 732 is the template.
     */
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20840) {
            setLoadingDiaLog(false);
            save(result);
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {//error
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                if (tag == 20872) {
                    // After a successful submission, the code notifies other screens: a broadcast,
                    // an AllChange event naming "tasklist", and a "draft" string event when the
                    // task was saved rather than committed.
                    BRConstants.sendBroadcastActivity(this, new String[]{"CloudCubic.notify"});
                    AllChange allChange = new AllChange();
                    allChange.changType = 0;
                    allChange.className = "tasklist";
                    EventBus.getDefault().post(allChange);
                    if (submitState == 0) {
                        EventBus.getDefault().post("draft");
                    }
                    ArrayList<String> strings = new ArrayList<>();
                    // The same filter as in postpic: entries for which Utils.mIncluteDomainUrl is
                    // false count as local files and are queued for upload against the new task's
                    // addUrl.
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            String file = mSelectView.getResults().get(i);
                            strings.add(file);
                        }
                    }
                    int setIsWifi = UploadPicsUtils.setImageTerm(this, strings, jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                    // A return value of 2 offers a jump to UploadPicsActivity for the queued
                    // images. Any other value shows the message through DialogBox.alertFins.
                    if (setIsWifi == 2) {
                        DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                } else if (tag == 732) {
                    // The template reply carries its rows under data.calendrCustomRows.
                    JSONObject object = jsonObject.getJSONObject("data");
                    addCustomContent(object);
                }
            }
        }
    }

    //得到自定义展示的view
    private void addCustomContent(JSONObject object) {
        JSONArray infoArray = object.getJSONArray("calendrCustomRows");
        if (infoArray != null) {
            for (int i = 0; i < infoArray.size(); i++) {
                JSONObject object1 = infoArray.getJSONObject(i);
                CalendrCustomBean bean = new CalendrCustomBean();
                bean.id = object1.getIntValue("id");
                bean.type = object1.getIntValue("type");
                // A checkNull of 1 marks the field as required. The title then gets a red star,
                // and getCustomerArray rejects an empty value on commit.
                bean.checkNull = object1.getIntValue("checkNull");
                bean.title = object1.getString("title");
                bean.defaultContent = object1.getString("defaultContent");
                bean.remark = object1.getString("remark");
                bean.customLabelDataID = object1.getIntValue("customLabelDataID");
                bean.customLableItemInfo = object1.getIntValue("customLableItemInfo");
                JSONArray childArray = object1.getJSONArray("childRows");
                // Options exist only when childRows is present and non-empty. The option-based
                // types 3, 4 and 5 read them from childList.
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
            }
            for (int i = 0; i < customBeanArrayList.size(); i++) {
                final CalendrCustomBean bean = customBeanArrayList.get(i);
                // finalI copies the loop index so the anonymous listeners below can find this bean
                // in customBeanArrayList.
                final int finalI = i;
                View view = null;
                // Types 1 and 9 use the arrow layout with the arrow made INVISIBLE, which keeps
                // its space so text lines up with other rows. Types 3 to 8 show the arrow. Type 2
                // and unknown types use the plain layout.
                switch (bean.type) {
                    case 1:
                    case 9:
                        view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                        break;
                    default:
                        view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                }
                TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
                final EditText contEt = (EditText) view.findViewById(R.id.et_content);
                // Moves the cursor to the end whenever the field gains focus, so typing appends to
                // any prefilled remark.
                contEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            contEt.setSelection(contEt.getText().toString().length());
                        }
                    }
                });
                final View allView = view.findViewById(R.id.all_view);
                contEt.setTextIsSelectable(false);
                // Only type 2 is multi-line; every other type is a single-line field.
                contEt.setSingleLine(bean.type != 2);
                switch (bean.type) {
                    case 3:
                        // For types 3, 4, 5, 6 and 8, the text is disabled and not focusable, so
                        // the value can only come from the picker callbacks below.
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils pullDownUtils = new CustomViewUtils();
                        // Type 3 is a pull-down. The picked option id is stored in the bean's
                        // singleButtonId, which getCustomerArray sends and treats as unset while
                        // it is 0.
                        pullDownUtils.setPullDown(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String result) {
                                contEt.setText(result);
                                CalendrCustomBean calendrCustomBean = customBeanArrayList.get(finalI);
                                calendrCustomBean.singleButtonId = id;
                                customBeanArrayList.set(finalI, calendrCustomBean);
                            }
                        });
                        break;
                    case 4:
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils utils = new CustomViewUtils();
                        // Type 4 allows several choices. The callback rebuilds the shown text and
                        // an id string from idList, whose entries are used as indexes into
                        // childList. For example, indexes 0 and 2, with child ids 11 and 13, give
                        // the tag "11,13" and remarks joined by "、". The tag is what
                        // getCustomerArray sends.
                        utils.setPluralGroupClick(this, allView, bean.childList, new CustomViewUtils.PluralClick() {
                            @Override
                            public void select(int id, String result, ArrayList<Integer> idList) {
                                contEt.setText(result);
                                StringBuffer stringBuffer = new StringBuffer();
                                StringBuffer idBuffer = new StringBuffer();
                                for (int k = 0; k < idList.size(); k++) {
                                    CalendrCustomChildBean childBean = bean.childList.get(idList.get(k));
                                    if (stringBuffer.toString().equals("")) {
                                        stringBuffer.append(childBean.remark);
                                    } else {
                                        stringBuffer.append("、" + childBean.remark);
                                    }
                                    if (idBuffer.toString().equals("")) {
                                        idBuffer.append(childBean.id + "");
                                    } else {
                                        idBuffer.append("," + childBean.id);
                                    }
                                }
                                contEt.setTag(idBuffer.toString());
                                // Overwrites the text set from result at the top of the callback
                                // with the joined remarks.
                                contEt.setText(stringBuffer);
                            }
                        });
                        break;
                    case 5:
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils singleUtils = new CustomViewUtils();
                        // Type 5 stores a single choice in singleButtonId, like type 3, but
                        // through a button group.
                        singleUtils.setSingleGroupClick(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String result) {
                                contEt.setText(result);
                                CalendrCustomBean calendrCustomBean = customBeanArrayList.get(finalI);
                                calendrCustomBean.singleButtonId = id;
                                customBeanArrayList.set(finalI, calendrCustomBean);
                            }
                        });
                        break;
                    case 6:
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        CustomViewUtils selectUtils = new CustomViewUtils();
                        // The row's tag holds the bean's people list, and it is set again after
                        // each choice.
                        allView.setTag(bean.selectPeopleList);
                        selectUtils.setSelectPeopleClick(this, allView, new CustomViewUtils.SelectPeople() {
                            @Override
                            public void select(String stringId, String name) {
                                contEt.setText(name);
                                // Only one person is kept, since each choice replaces the list.
                                // getCustomerArray joins the stringIds.
                                bean.selectPeopleList.clear();
                                CopyPeople people = new CopyPeople();
                                people.stringId = stringId;
                                people.name = name;
                                bean.selectPeopleList.add(people);
                                allView.setTag(bean.selectPeopleList);
                            }
                        });
                        break;
                    // Type 7 gets the arrow layout and stays an editable text. getCustomerArray
                    // has no branch for it, so its text is not sent.
                    case 7:
                        break;
                    case 8:
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.time2));
                        contEt.setEnabled(false);
                        contEt.setFocusable(false);
                        // Type 8 swaps the icon for a clock and opens a date picker set to today.
                        allView.setOnClickListener(new View.OnClickListener() {//选择时间
                            @Override
                            public void onClick(View v) {
                                Calendar calendar = Calendar.getInstance();
                                DatePickerDialog mDialog = new DatePickerDialog(AddMissionActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        // DatePicker months are zero-based, hence the +1. Parts
                                        // are not zero-padded, so month index 2 and day 5 give
                                        // "-3-5" after the year.
                                        contEt.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                    }
                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                // Blocking descendant focus keeps the picker's number fields from
                                // taking keyboard focus, so the date is chosen by scrolling.
                                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                                mDialog.show();
                            }
                        });
                        break;
                    case 9:
                        // Type 9 takes decimal numbers only, through CustomViewUtils' filter and a
                        // numeric keyboard.
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new CustomViewUtils().getFilter();
                        contEt.setFilters(filters);
                        contEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                }
                // Registered after the per-type setup, so getCustomerArray can read every row's
                // text or tag by bean id.
                editTextHashMap.put(bean.id + "", contEt);

                contEt.setHint(bean.defaultContent);
                // The server's remark prefills the value. For type 4 this fills only the text; the
                // id tag stays null until the user picks.
                contEt.setText(bean.remark);

                String needStr = bean.title + "*";
                SpannableStringBuilder spannable = new SpannableStringBuilder(needStr);
                // The red span covers just the appended star. For a title of length 4, needStr has
                // length 5 and span 4 to 5.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red)), bean.title.length(), needStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bean.checkNull == 1) {
                    titleTv.setText(spannable);
                } else {
                    titleTv.setText(bean.title);
                }
                // Rows are appended in bean order, below whatever contentLine already holds.
                contentLine.addView(view);
            }
        }
    }

    public void onFailure(Object error, int tag) {
        // Any failed request, including the upload and the submission, clears the loading dialog
        // before the failure is reported.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    protected String setTitleString() {
        return "新增任务";
    }

    protected void onBackClick(View backImg) {
        finish();
    }

    protected void onIntentClick(View intentImg) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused title aligns to the start for typing. An unfocused, empty title goes back to
        // the end, where its hint sits.
        switch (v.getId()) {
            case R.id.et_title:
                if (hasFocus) {
                    titleEt.setGravity(Gravity.START);
                } else {
                    if ((titleEt.getText() != null) && (titleEt.getText().toString().equals(""))) {
                        titleEt.setGravity(Gravity.END);
                    }
                }
                break;
        }
    }

    /**
     * 0 means save as draft and 1 means commit. onClick sets it before validation, and
     * isContentFill, getCustomerArray, save and onSuccess all read it, so it must be set before
     * any of them run.
     */
    int submitState;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                submitState = 0;
                // isContentFill enforces its checks only when submitState is 1, so a draft always
                // proceeds to postpic.
                if (isContentFill()) {
                    postpic();
                }
                break;
            case R.id.tv_commit:
                submitState = 1;
                if (isContentFill()) {
                    postpic();
                }
                break;
            case R.id.real_start_time:
                new DateTimeDialog(AddMissionActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        // The current time is formatted and parsed back so both values are
                        // truncated to the minute, which lets the present minute pass. An
                        // unparsable value is only logged, and the label stays as it was.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = dateFormat.parse(dateTime);
                            Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
                            if ((date.getTime()) < (currentDate.getTime())) {
                                ToastUtils.showShortToast(AddMissionActivity.this, "开始时间不能小于当前时间！");
                            } else {
                                startTimeTv.setText(dateTime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            case R.id.real_end_time:
                // An end time can be picked only after a start time. An end equal to the start is
                // accepted, and an earlier one is refused.
                if (startTimeTv.getText() != null && !startTimeTv.getText().toString().equals("")) {
                    new DateTimeDialog(AddMissionActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String date) {
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try {
                                Date date1 = dateFormat.parse(date);
                                Date date2 = dateFormat.parse(startTimeTv.getText().toString());
                                if (date1.getTime() < date2.getTime()) {
                                    ToastUtils.showShortToast(AddMissionActivity.this, "结束时间不能小于开始时间！");
                                } else {
                                    endTimeTv.setText(date);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                } else {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                }
                break;
            case R.id.line_add_copy:
                // Posted as a sticky event, so a subscriber that registers afterwards still gets
                // the current list. The new selection returns as a SelectListInfo with type 2.
                EventBus.getDefault().postSticky(copyList);
                Intent intentCopy = new Intent(AddMissionActivity.this, SelectPeopleActivity.class);
                intentCopy.putExtra("type", 2);
                startActivity(intentCopy);
                break;
            case R.id.line_add_visible:
                EventBus.getDefault().postSticky(visibleList);
                Intent intentPeople = new Intent(AddMissionActivity.this, SelectPeopleActivity.class);
                intentPeople.putExtra("type", 6);
                startActivity(intentPeople);
                break;
            case R.id.line_add_check:
                EventBus.getDefault().postSticky(checkList);
                Intent intentCheck = new Intent(AddMissionActivity.this, SelectPeopleActivity.class);
                intentCheck.putExtra("type", 1);
                // Only the reviewer picker gets the extra type1 value.
                intentCheck.putExtra("type1", 1);
                startActivity(intentCheck);
                break;
            case R.id.project_linear:
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 2);
                // Request code 14424 pairs with result code 5414 in onActivityResult, which stores
                // the chosen project id and name.
                startActivityForResult(intent, 14424);
                break;
        }
    }

    //上传图片
    private void postpic() {
        // Local paths are entries that Utils.mIncluteDomainUrl rejects; entries it accepts are not
        // uploaded again.
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                String file = mSelectView.getResults().get(i);
                strings.add(file);
            }
        }

        if (strings.size() > 0) {
            setLoadingContent("上传图片中");
        }
        int isWifi;
        // The count compared with Config.fileLimitSize includes every selected image, but
        // getOffLine receives only the local count. The helper's result decides the path: 1
        // uploads now, 2 saves with an empty path and queues images after success, and other
        // values do nothing.
        if (mSelectView.getResults().size() > Config.fileLimitSize) {
            isWifi = UploadPicsUtils.getOffLine(this, strings.size());
        } else {
            isWifi = UploadPicsUtils.getIsWifi(this, strings);
        }
        if (isWifi == 1) {
            setLoadingDiaLog(true);
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            // The upload reply returns under tag 20840, and onSuccess passes it to save as the
            // path.
            _Volley().volleyUpload(strings, 20840, this);
        } else if (isWifi == 2) {
            save("");
        }
    }

    /**
     * Builds the submission from the fields, the three people lists and the custom fields, then
     * posts it under tag 20872. "&" is stripped from the content text before sending.
     */
    private void save(String value) {
        Map<String, String> map = new HashMap<>();
        map.put("path", value);
        map.put("title", titleEt.getText().toString());
        map.put("begindate", startTimeTv.getText().toString());
        map.put("enddate", endTimeTv.getText().toString());
        map.put("remark", contentEt.getText().toString().replace("&", ""));

        //抄送字符串
        String shareid = "";
        // Each entry becomes id|1 for a department or id|2 for a person, joined by commas. For
        // example, department 3 and person 15 give "3|1,15|2". The same format is used for the
        // visible and reviewer lists below.
        for (int i = 0; i < copyList.size(); i++) {
            CopyPeople peo = copyList.get(i);
            //判断是部门还是个人
            int type;
            if (peo.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (shareid.equals("")) {
                shareid = peo.id + "|" + type;
            } else {
                shareid = shareid + "," + peo.id + "|" + type;
            }
        }

        //可见人字符串
        String viewId = "";
        for (int i = 0; i < visibleList.size(); i++) {
            CopyPeople peo = visibleList.get(i);
            //判断是部门还是个人
            int type;
            if (peo.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (viewId.equals("")) {
                viewId = peo.id + "|" + type;
            } else {
                viewId = viewId + "," + peo.id + "|" + type;
            }
        }

        //审核人字符串
        String checkerid = "";
        for (int i = 0; i < checkList.size(); i++) {
            CopyPeople peo = checkList.get(i);
            //判断是部门还是个人
            int type;
            if (peo.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (checkerid.equals("")) {
                checkerid = peo.id + "|" + type;
            } else {
                checkerid = checkerid + "," + peo.id + "|" + type;
            }
        }

        /*
        构造自定义字段，并判断是否有必填项
         */
        JSONArray customEntityArray = getCustomerArray();
        // A null value means a required custom field was empty on commit; nothing is posted.
        if (customEntityArray == null) {
            DialogBox.alert(this, "必填项不能为空！");
        } else {
            map.put("customEntityStr", customEntityArray.toJSONString());
            // The visible-people string is sent as "executor", and this is the list checked for
            // emptiness before a commit.
            map.put("executor", viewId);
            map.put("checkerid", checkerid);
            map.put("shareid", shareid);
            map.put("status", submitState + "");
            map.put("projectInfo", projectInfo + "");

            // Drafts may have no executor, but a commit is refused with a toast.
            if (viewId.equals("") && submitState == 1) {
                ToastUtils.showShortToast(this, "执行人不能为空！");
            } else {
                setLoadingDiaLog(true);
                String url = "/newmobilehandle/newcalenderprogramme.ashx?action=addtask&isNew=1";
                _Volley().volleyStringRequest_POST(url, 20872, map, this);
            }
        }
    }

    /**
     * Checks title, start time and content in that order, only on commit, and stops at the first
     * empty field with a toast. The end time is never required.
     */
    private boolean isContentFill() {
        boolean canContinue = true;
        if (editIsEmpty(titleEt) && submitState == 1) {
            ToastUtils.showShortToast(this, "标题不能为空！");
            canContinue = false;
        } else if (editIsEmpty(startTimeTv) && submitState == 1) {
            ToastUtils.showShortToast(this, "开始时间不能为空！");
            canContinue = false;
        } else if (editIsEmpty(contentEt) && submitState == 1) {
            ToastUtils.showShortToast(this, "任务内容不能为空！");
            canContinue = false;
        }
        return canContinue;
    }

    private boolean editIsEmpty(TextView titleEt) {
        // Treats a null or empty text as empty.
        return (titleEt.getText() == null) || TextUtils.isEmpty(titleEt.getText().toString());
    }

    @NonNull
    private JSONArray getCustomerArray() {
        JSONArray customEntityArray = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", bean.customLabelDataID);
            jsonObject.put("type", bean.type);
            jsonObject.put("title", bean.title.replace("*", ""));
            jsonObject.put("customLableInfo", bean.id);
            EditText editText = editTextHashMap.get(bean.id + "");
            // A bean without a registered input yields an empty string instead of failing here.
            String content = editText == null ? "" : editText.getText().toString();
            switch (bean.type) {
                case 1:
                case 2:
                case 8:
                case 9:
                    if (bean.checkNull == 1) {
                        if (TextUtils.isEmpty(content) && submitState == 1) {
                            return null;
                        }
                    }
                    jsonObject.put("customLableItemInfo", 0);
                    jsonObject.put("remark", content);
                    break;
                case 3:
                    if (bean.checkNull == 1) {
                        if (bean.singleButtonId == 0 && submitState == 1) {
                            return null;
                        }
                    }
                    jsonObject.put("customLableItemInfo", bean.singleButtonId);
                    jsonObject.put("remark", "");
                    break;
                case 4:
                    // Type 4's value is the id string stored as the tag, which is null until a
                    // choice is made. The null is treated as empty and then sent as "".
                    content = (String) editText.getTag();
                    if (bean.checkNull == 1) {
                        if ((TextUtils.isEmpty(content) && submitState == 1)) {
                            return null;
                        }
                    }
                    content = TextUtils.isEmpty(content) ? "" : content;
                    jsonObject.put("customLableItemInfo", 0);
                    jsonObject.put("remark", content.toString());
                    break;
                case 5:
                    if (bean.checkNull == 1) {
                        if (bean.singleButtonId == 0 && submitState == 1) {
                            return null;
                        }
                    }
                    jsonObject.put("customLableItemInfo", bean.singleButtonId);
                    jsonObject.put("remark", "");
                    break;
                case 6:
                    // Joins the selected people's stringIds with commas; an empty list gives an
                    // empty remark.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int k = 0; k < bean.selectPeopleList.size(); k++) {
                        CopyPeople people = bean.selectPeopleList.get(k);
                        if (stringBuffer.toString().equals("")) {
                            stringBuffer.append(people.stringId);
                        } else {
                            stringBuffer.append("," + people.stringId);
                        }
                    }
                    if (bean.checkNull == 1) {
                        if (TextUtils.isEmpty(stringBuffer.toString()) && submitState == 1) {
                            return null;
                        }
                    }
                    jsonObject.put("remark", stringBuffer.toString());
                    jsonObject.put("customLableItemInfo", 0);
                    break;
                // Type 7 and unknown types carry only the four base keys.
                default:
                    break;
            }
            customEntityArray.add(jsonObject);
        }
        return customEntityArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mSelectView.onActivityResult(this, requestCode, resultCode, data);
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                projectInfo = data.getIntExtra("projectId", 0);
                projectname_tx.setText(data.getStringExtra("projectName"));
            }
        }
    }

}
