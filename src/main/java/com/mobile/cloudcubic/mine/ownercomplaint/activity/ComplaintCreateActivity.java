/*
 * Builds and submits a complaint or suggestion form for one project. onCreate reads isService and
 * projectId from the launching intent, then requests the project's receivers (code 732) and
 * whether the public-visibility switch should be shown (code 357). The user picks a category and a
 * project in other activities, toggles receivers in the grid, and attaches up to nine images.
 * Submitting uploads the images first (code 20840); that response string becomes the photolist
 * field of the form POST (code 20872). On a status of 200 the activity posts 732 on EventBus and
 * finishes. Codes 732 and 357 are also activity request codes, but those results arrive through
 * onActivityResult, not onSuccess.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.PersonnelScreenAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Descri:创建投诉建议单
 */
public class ComplaintCreateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private int type;
    private GridViewScroll grid;                        //显示人员的接收人数据集合
    /**
     * questionId stays -1 until a category is returned, and submit requires it to be above 0.
     * onCreate replaces projectId with the intent extra, which defaults to 0. An isService of 1
     * adds fromtype=1 to each request and changes the title.
     */
    private int questionId = -1, projectId = -1, isService;                      //问题分类的id,所属项目的id
    /**
     * Rebuilt on every submit as the selected receivers' key values joined by commas; for example,
     * keys "3" and "7" give "3,7".
     */
    private String nameidStr = "";                     //接收人的id
    private PersonnelScreenAdapter adapter;
    private List<ChangeScreen> mScreenList = new ArrayList<>();//接收人的名称
    /**
     * Keyed by receiver name, so two receivers with the same name share one entry. The value is
     * the row's key, which is held in ChangeScreen.type.
     */
    private HashMap<String, String> selectId = new HashMap<>();//接收人名称和id


    private TextView classifyTv;                       //问题分类
    private TextView classifyContentTv;                //问题分类的内容
    private TextView projectTv;                        //所属项目
    private TextView projectContentTv;                 //所属项目的内容
    private TextView submitTv;                         //提交
    private EditText issusEt;                          //问题描述

    private ImageSelectView mSelectView;               //添加图片

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_create);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isService = getIntent().getIntExtra("isService", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (isService == 1) {
            setTitleContent("登记投诉建议单");
        }
        initView();
        // A project name passed by the caller fills the label; otherwise the label keeps its
        // layout text until SelectProjectActivity returns one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("projectName"))) {
            projectContentTv.setText(getIntent().getStringExtra("projectName"));
        }
        // Receivers are fetched here only when the caller supplied a project; otherwise
        // onActivityResult fetches them after a project is chosen.
        if (projectId > 0) {
            setLoadingDiaLog(true);
            if (isService == 1) {
                _Volley().volleyRequest_GET("/mobilehandle/client/myclientadvice.ashx?action=userposition&fromtype=1&projectid=" + projectId, 732, this);
            } else {
                _Volley().volleyRequest_GET("/mobilehandle/client/myclientadvice.ashx?action=userposition&projectid=" + projectId, 732, this);
            }
        }
        // Sent even when projectId is 0; the response decides whether the visibility switch frame
        // is shown.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=isshowcustomervisualcheck&projectid=" + projectId, 357, this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        grid = (GridViewScroll) findViewById(R.id.screen_grid_view);
        adapter = new PersonnelScreenAdapter(this, mScreenList);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        issusEt = (EditText) findViewById(R.id.et_issue);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        classifyContentTv = (TextView) findViewById(R.id.tv_classify_content);
        projectTv = (TextView) findViewById(R.id.tv_project);
        projectContentTv = (TextView) findViewById(R.id.tv_project_content);
        classifyTv.setOnClickListener(this);
        projectTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // Nine grid cells match the selector's limit of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ComplaintCreateActivity.this, ImagesSelectorActivity.class);
                // 设置最大选择图片数目
                intent.putExtra("selector_max_image_number", 9);
                // 设置图片最小字节
                intent.putExtra("selector_min_image_size", 100000);
                // 设置是否展示相机
                intent.putExtra("selector_show_camera", true);
                // 设置上一次选择的图片数据
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        //公开用户可见
        mOpenVisibleFrame = (FrameLayout) findViewById(R.id.open_user_visible_frame);
        mOpenVisibleSw = (Switch) findViewById(R.id.open_user_visible_sw);
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The sent value is the inverse of the switch: checked sends 0 (visible to the
                // customer) and unchecked sends 1. It stays 1 if the switch is never touched.
                if (isChecked) {     //默认为1
                    mVisible = 0;
                } else {
                    mVisible = 1;
                }
            }
        });
    }


    @Override
    public void onSuccess(String result, int code) {
        // Parsed up front for every code; the upload branch ignores it and forwards the raw
        // string.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // The image upload has finished, possibly with an empty list; its response is passed on
        // unchanged so the form POST can follow.
        if (code == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("数据提交中");
            }
            submit(result);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Only a status of 200 counts as success; any other status shows the server's msg and
            // leaves the form open for another attempt.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                // Broadcasts 732 so that subscribers elsewhere can react to the new record before
                // this screen closes.
                EventBus.getDefault().post(732);
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                finish();
            }
        } else if (code == 357) {
            setLoadingDiaLog(false);
            // A flag of 1 shows the switch frame. Any other value hides it, and mVisible keeps
            // whatever value it last had.
            isShownNoCustomerVisualCheck = jsonIsTrue.getIntValue("isShownNoCustomerVisualCheck");
            if (isShownNoCustomerVisualCheck == 1) {
                mOpenVisibleFrame.setVisibility(View.VISIBLE);
            } else {
                mOpenVisibleFrame.setVisibility(View.GONE);
            }
        } else if (code == 732) {
            setLoadingDiaLog(false);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else {
                // Expects data.rows to be an array of objects with id, key and name; key is stored
                // in type and later sent as the receiver value.
                JSONObject obj = JSON.parseObject(jsonIsTrue.getString("data"));
                JSONArray array = JSON.parseArray(obj.getString("rows"));
                if (array != null) {
                    // Receivers depend on the project, so both the list and the current selections
                    // are cleared before the new rows are loaded.
                    mScreenList.clear();
                    selectId.clear();
                    for (int k = 0; k < array.size(); k++) {
                        JSONObject mFlowobj = JSON.parseObject(array.get(k).toString());
                        if (mFlowobj != null) {
                            ChangeScreen entity = new ChangeScreen();
                            entity.id = mFlowobj.getIntValue("id");
                            entity.type = mFlowobj.getString("key");
                            entity.name = mFlowobj.getString("name");
                            mScreenList.add(entity);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提交数据
     *
     * @param result
     */
    private void submit(String result) {
        // Form body for addcomplain; every field is sent as a string, with numbers converted
        // through concatenation.
        HashMap<String, String> map = new HashMap<>();
        map.put("photolist", result);
        map.put("category", questionId + "");
        map.put("projectid", projectId + "");
        map.put("noCustomerVisual", mVisible + "");//公开用户可见 0是，1否
        map.put("content", issusEt.getText().toString());
        map.put("userposition", nameidStr);
        map.put("companycode", SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode"));
        if (isService == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addcomplain&fromtype=1", 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addcomplain", 20872, map, this);
        }
    }


    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whether upload, form POST or lookup, closes the loading dialog and
        // hands the error object to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "创建投诉建议单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分类
            case R.id.tv_classify:
                // Categories are looked up per project, so a project must be known before
                // ComplaintSelectClassify can be opened.
                if (projectId <= 0) {
                    ToastUtils.showShortToast(this, "请先选择项目！");
                    return;
                }
                Intent selectIntent = new Intent(this, ComplaintSelectClassify.class);
                selectIntent.putExtra("projectId", projectId);
                selectIntent.putExtra("isService", isService);
                startActivityForResult(selectIntent, 355);
                break;
            //项目选择
            case R.id.tv_project:
                // Checks the original intent extra rather than the field. A caller-supplied
                // project stays fixed, while a project picked here can be changed again.
                if (getIntent().getIntExtra("projectId", 0) <= 0) {
                    Intent projectIntent = new Intent(this, SelectProjectActivity.class);
                    projectIntent.putExtra("isService", isService);
                    startActivityForResult(projectIntent, 357);
                }
                break;
            case R.id.tv_submit:
                // Checks run in order: category, then project, then description; the first one
                // that fails shows a toast and stops.
                if (questionId <= 0) {
                    ToastUtils.showShortToast(this, "问题类型不能为空！");
                    return;
                }
                if (projectId == 0) {
                    ToastUtils.showShortToast(this, "所属项目不能为空！");
                    return;
                }
                if (issusEt.getText() != null && !TextUtils.isEmpty(issusEt.getText().toString())) {
                    // 每次提交重新拼接接收人
                    nameidStr = "";
                    // HashMap iteration order is unspecified, so the joined string does not follow
                    // the order in which receivers were tapped.
                    for (String id : selectId.keySet()) {
                        if (TextUtils.isEmpty(nameidStr)) {
                            nameidStr = selectId.get(id);
                        } else {
                            nameidStr += "," + selectId.get(id);
                        }
                    }
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // The upload call is made even with no images; the form itself is sent only
                    // after its response arrives in onSuccess with code 20840.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                } else {
                    ToastUtils.showShortToast(this, "问题描述不能为空！");
                }
                break;
        }
    }

    private int isShownNoCustomerVisualCheck;
    private FrameLayout mOpenVisibleFrame;
    private Switch mOpenVisibleSw;
    /**
     * 1 means not visible to the customer, matching the map comment in submit.
     */
    private int mVisible = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Image picker result; a cancel leaves the previous selection in place.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> mResults = intent.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 355 && resultCode == 291) {
            type = intent.getIntExtra("type", -1);
            String questionName = intent.getStringExtra("questionName");
            if (!TextUtils.isEmpty(questionName)) {
                classifyContentTv.setText(questionName);
            }
            // Defaults to 0 when the extra is missing, and submit rejects 0.
            questionId = intent.getIntExtra("questionId", 0);
        } else if (requestCode == 357 && resultCode == 291) {
            type = intent.getIntExtra("type", -1);
            String projectName = intent.getStringExtra("projectName");
            if (!TextUtils.isEmpty(projectName)) {
                projectContentTv.setText(projectName);
            }
            // A newly chosen project triggers a fresh receiver request, whose response clears the
            // old receivers and their selections.
            projectId = intent.getIntExtra("projectId", -1);
            setLoadingDiaLog(true);
            if (isService == 1) {
                _Volley().volleyRequest_GET("/mobilehandle/client/myclientadvice.ashx?action=userposition&fromtype=1&projectid=" + projectId, 732, this);
            } else {
                _Volley().volleyRequest_GET("/mobilehandle/client/myclientadvice.ashx?action=userposition&projectid=" + projectId, 732, this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switch (type) {
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping toggles a receiver: state 1 means selected. Deselecting removes its name from
        // selectId, and selecting adds the name with its key.
        ChangeScreen entity = mScreenList.get(position);
        if (entity.state == 1) {
            entity.state = 0;
            if (selectId.containsKey(mScreenList.get(position).name)) {
                selectId.remove(mScreenList.get(position).name);
            }
        } else {
            entity.state = 1;
            selectId.put(mScreenList.get(position).name, entity.type + "");
        }
        // Writes the same object back and redraws the grid so the adapter shows the new state.
        mScreenList.set(position, entity);
        adapter.notifyDataSetChanged();
    }
}
