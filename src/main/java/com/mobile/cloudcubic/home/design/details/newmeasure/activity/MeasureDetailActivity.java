/*
 * Shows one measurement record loaded from the server and offers delete, edit, submit, audit,
 * reject and un-audit actions, each gated by a permission flag from the same response. onCreate
 * reads the record and project ids from the intent, and initView binds the views, registers a
 * receiver for the "design_measure" action and calls getData. The tag-357 response fills the text
 * fields, builds the picture grids, adds one view per measured area through addArea, and then
 * shows or hides the action bars by status. Delete and submit replies arrive under tag 20872 and
 * trigger a "design_measure" broadcast; a pull-down repeats the whole load.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.design.details.newmeasure.adapter.PanoramaPictureAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class MeasureDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Identifiers from the launching intent, each defaulting to 0 when the extra is absent;
     * projectId, topayforId and type go into every request URL, with topayforId sent as the "id"
     * parameter.
     */
    private int projectId;
    private int topayforId;
    private int type;
    /**
     * Starts as the intent value but is replaced by the server's status on each successful load;
     * it drives the visibility switch, the audit/un-audit branch and the extra passed to the edit
     * screen.
     */
    private int status;
    private PullToRefreshScrollView pullScrollview;
    private LinearLayout ruLine;
    private LinearLayout desLine;
    private TextView titleTv;
    private TextView createDateTv;
    private TextView planDateTv;
    private TextView designClassTv;
    private TextView managerNametv;
    private TextView responNameTv;
    private EditText remarkEt;
    private EditText opinionEt;
    private RecyclerView remarkPicRecyv;
    private RecyclerView flatImageRecyv;
    private TextView copyCountTv;
    private TextView timeTv;
    private RelativeLayout deleteRela; //删除
    private RelativeLayout editRela; //编辑
    private RelativeLayout rejectRela; //驳回
    private RelativeLayout auditorRela; //审核
    private RelativeLayout unAuditorRela; //反审核
    private TextView submitNowTv;
    private LinearLayout addLine;
    private LinearLayout contentViewLine;
    /**
     * Running count of area views added since the last load, used to number each area title; it is
     * reset to 0 before every reload.
     */
    private int viewTag;
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Copy recipients parsed from the detail response and handed to PeopleActivity through
     * EventBus when the copy count is tapped.
     */
    private ArrayList<CopyPeople> infos = new ArrayList<>();
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_design_details_measure_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntExtra falls back to 0, so a missing extra sends id=0 or projectId=0 to the server
        // rather than failing here.
        projectId = getIntent().getIntExtra("projectId", 0);
        topayforId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        status = getIntent().getIntExtra("status", 0);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private ImageView managerIv;
    private ImageView responIv;
    private TextView typeTv;

    private void initView() {
        linear_design_classify = (LinearLayout) findViewById(R.id.linear_design_classify);
        // When the app pack type is 13 the design-classification row is hidden; the other fields
        // are still filled.
        if (ProjectDisUtils.getAppPackType() == 13) {
            linear_design_classify.setVisibility(View.GONE);
        }

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode BOTH turns on both gestures, but only the pull-down reloads; the pull-up merely
        // ends the refresh animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        addLine = (LinearLayout) findViewById(R.id.line_add);
        contentViewLine = (LinearLayout) findViewById(R.id.line_content_view);
        managerIv = (ImageView) findViewById(R.id.iv_head_manager);
        responIv = (ImageView) findViewById(R.id.iv_head_respon);
        typeTv = (TextView) findViewById(R.id.tv_type);
        remarkPicRecyv = (RecyclerView) findViewById(R.id.recyv_remark_pic);
        flatImageRecyv = (RecyclerView) findViewById(R.id.recyv_flat_image);
        remarkEt = (EditText) findViewById(R.id.et_remark);
        opinionEt = (EditText) findViewById(R.id.et_opinion);

        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        createDateTv = (TextView) findViewById(R.id.tv_create_date);
        planDateTv = (TextView) findViewById(R.id.tv_plan_date);
        designClassTv = (TextView) findViewById(R.id.tv_design_classify);
        managerNametv = (TextView) findViewById(R.id.tv_manager_name);
        responNameTv = (TextView) findViewById(R.id.tv_respon_names);
        deleteRela = (RelativeLayout) findViewById(R.id.rela_delete);
        editRela = (RelativeLayout) findViewById(R.id.rela_edit);
        rejectRela = (RelativeLayout) findViewById(R.id.rela_reject);
        auditorRela = (RelativeLayout) findViewById(R.id.rela_auditor);
        unAuditorRela = (RelativeLayout) findViewById(R.id.rela_un_auditor);
        submitNowTv = (TextView) findViewById(R.id.tv_submit_now);

        copyCountTv.setOnClickListener(this);
        deleteRela.setOnClickListener(this);
        editRela.setOnClickListener(this);
        rejectRela.setOnClickListener(this);
        auditorRela.setOnClickListener(this);
        unAuditorRela.setOnClickListener(this);
        submitNowTv.setOnClickListener(this);

        desLine = (LinearLayout) findViewById(R.id.line_des);
        ruLine = (LinearLayout) findViewById(R.id.line_ru);

        // The receiver lets a completed action close this screen; it is unregistered in onDestroy.
        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("design_measure");
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);

        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "design_measure" broadcast whose isRefresh extra is true finishes the
            // activity; without the extra the default is false and nothing happens.
            if (intent.getAction().equals("design_measure")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    finish();
                }
            }

        }

    }

    //获得数据
    private void getData() {
        // The loading dialog is dismissed in onSuccess or onFailure. viewTag is reset so area
        // titles restart at 1, and the reply comes back to onSuccess under tag 357.
        setLoadingDiaLog(true);
        viewTag = 0;
        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=detailv1&id=" + topayforId + "&projectId=" + projectId + "&type=" + type, 357, this);
    }

    @Override
    public void onSuccess(String json, int tag) {
        if (tag == 357) {//获得测量详情
            setLoadingDiaLog(false);
            JSONObject _JsonObject = Utils.jsonIsTrue(json);
            // Any status other than 200 only shows the server's message in a dialog, leaving the
            // fields as they were.
            if (_JsonObject.getIntValue("status") != 200)
                DialogBox.alertFins(this, _JsonObject.getString("msg"));
            else {
                JSONObject data = _JsonObject.getJSONObject("data");
                // Storing the server status here lets the later switch and the click handlers act
                // on current data rather than on the intent value.
                status = data.getIntValue("status");
                titleTv.setText(data.getString("name"));
                createDateTv.setText(data.getString("createTime"));
                planDateTv.setText(data.getString("projectDate"));
                typeTv.setText(data.getString("measuretypeStr"));
                designClassTv.setText(data.getString("designTypeName"));
                managerNametv.setText(data.getString("jlUserName"));
                responNameTv.setText(data.getString("dutyUserName"));
                String memo = data.getString("memo");
                // The remark box is hidden when memo is null or empty, so no blank field is left
                // on screen.
                if (TextUtils.isEmpty(memo)) {
                    remarkEt.setVisibility(View.GONE);
                } else {
                    remarkEt.setVisibility(View.VISIBLE);
                    remarkEt.setText(memo);
                }
                opinionEt.setText(data.getString("remark"));
                timeTv.setText(data.getString("readlDate"));
                ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("jlAvatars"), managerIv, R.drawable.userhead_portrait);
                ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("avatars"), responIv, R.drawable.userhead_portrait);
                JSONArray copyUserRows = data.getJSONArray("copyUserRows");
                // The list is cleared only when the array is present; if a reload lacks
                // copyUserRows, the previous recipients and count label stay.
                if (copyUserRows != null) {
                    infos.clear();
                    // The count label is the number of rows plus the people suffix, e.g. three
                    // recipients show "3人".
                    copyCountTv.setText(copyUserRows.size() + "人");
                    for (int i = 0; i < copyUserRows.size(); i++) {
                        JSONObject obj = copyUserRows.getJSONObject(i);
                        CopyPeople people = new CopyPeople();
                        people.headUrl = obj.getString("avatars");
                        people.name = obj.getString("userName");
                        infos.add(people);
                    }
                }
                JSONArray celiangAttachRows = data.getJSONArray("celiangAttachRows");
                if (celiangAttachRows != null) {
                    ArrayList<FileProjectDynamic> remarks = new ArrayList<>();
                    for (int i = 0; i < celiangAttachRows.size(); i++) {
                        JSONObject obj = celiangAttachRows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.id = obj.getIntValue("id");
                        // Any non-empty isVR marks the picture as a panorama (isPanorama 1) and
                        // the raw string is kept in panoramaStr; null or "" gives 0.
                        entity.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                        entity.panoramaStr = obj.getString("isVR");
                        entity.shareTitle = obj.getString("title");
                        entity.url = obj.getString("path");
                        remarks.add(entity);
                    }
                    // Nested scrolling is turned off so this three-column grid scrolls with the
                    // outer pull-to-refresh ScrollView instead of on its own.
                    remarkPicRecyv.setNestedScrollingEnabled(false);
                    remarkPicRecyv.setLayoutManager(new GridLayoutManager(this, 3));
                    remarkPicRecyv.setAdapter(new PanoramaPictureAdapter(this, remarks));
                }
                // Built the same way as the remark pictures into a three-column grid, but nested
                // scrolling is left at its default.
                JSONArray pingMianAttachRows = data.getJSONArray("pingMianAttachRows");
                if (pingMianAttachRows != null) {
                    ArrayList<FileProjectDynamic> plans = new ArrayList<>();
                    for (int i = 0; i < pingMianAttachRows.size(); i++) {
                        JSONObject obj = pingMianAttachRows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.id = obj.getIntValue("id");
                        entity.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                        entity.panoramaStr = obj.getString("isVR");
                        entity.shareTitle = obj.getString("title");
                        entity.url = obj.getString("path");
                        plans.add(entity);
                    }
                    flatImageRecyv.setLayoutManager(new GridLayoutManager(this, 3));
                    flatImageRecyv.setAdapter(new PanoramaPictureAdapter(this, plans));
                }
                JSONArray contents = data.getJSONArray("regionDataRows");
                if (contents != null) {
                    // The container is emptied before rebuilding, so a refresh replaces the area
                    // views rather than appending a second copy, and the area section is shown
                    // whenever the array exists.
                    contentViewLine.removeAllViews();
                    addLine.setVisibility(View.VISIBLE);
                    for (int i = 0; i < contents.size(); i++) {
                        JSONObject object = contents.getJSONObject(i);
                        String title = object.getString("name");
                        String remark = object.getString("memo");
                        ArrayList<FileProjectDynamic> childResult = new ArrayList<>();
                        JSONArray pictures = object.getJSONArray("regionAttachRows");
                        // An area without regionAttachRows still gets a view, just with an empty
                        // picture grid.
                        if (pictures != null) {
                            for (int k = 0; k < pictures.size(); k++) {
                                JSONObject obj = pictures.getJSONObject(k);
                                FileProjectDynamic entity = new FileProjectDynamic();
                                entity.id = obj.getIntValue("id");
                                entity.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                                entity.panoramaStr = obj.getString("isVR");
                                entity.shareTitle = obj.getString("title");
                                entity.url = obj.getString("path");
                                childResult.add(entity);
                            }
                        }
                        // Each call increments viewTag, so areas are titled 1, 2, 3... in the
                        // order the server lists them.
                        addArea(title, remark, childResult);
                    }
                }
                // A flag is true only for a positive value; fastjson's getIntValue yields 0 for a
                // missing key, so an absent permission reads as false.
                isEdit = data.getIntValue("isEdit") > 0;
                isSubmit = data.getIntValue("isSubmit") > 0;
                isAudit = data.getIntValue("isAudit") > 0;
                isUnAudit = data.getIntValue("isUnAudit") > 0;
                isReject = data.getIntValue("isReject") > 0;
                isDelete = data.getIntValue("isDelete") > 0;
                // All status-dependent sections are hidden first, then the switch reveals the ones
                // for the current status; a status other than 0, 1, 2 or 4 leaves all four hidden.
                // addLine is never hidden here, so it stays visible once regionDataRows has been
                // seen.
                desLine.setVisibility(View.GONE);
                rejectRela.setVisibility(View.GONE);
                ruLine.setVisibility(View.GONE);
                unAuditorRela.setVisibility(View.GONE);
                switch (status) {
                    case 0:
                        addLine.setVisibility(View.VISIBLE);
                        desLine.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ruLine.setVisibility(View.VISIBLE);
                        rejectRela.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        addLine.setVisibility(View.VISIBLE);
                        unAuditorRela.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        desLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else if (tag == 20872) {//删除、提交结果
            setLoadingDiaLog(false);
            JSONObject _JsonObject = Utils.jsonIsTrue(json);
            ToastUtils.showShortToast(this, _JsonObject.getString("msg"));
            BRConstants.sendBroadcastActivity(this, new String[]{"design_measure"},true);

        }
    }

    private boolean isEdit;
    private boolean isSubmit;
    private boolean isAudit;
    private boolean isUnAudit;
    private boolean isReject;
    private boolean isDelete;
    private LinearLayout linear_design_classify;

    /**
     * Inflates one read-only area block, fills its name, remark and picture grid, numbers its
     * title from viewTag, and appends it to both the views list and the on-screen container.
     */
    private void addArea(String title, String remark, ArrayList<FileProjectDynamic> data) {
        // Incremented before use, so the first area after a reset is numbered 1; the third call,
        // for example, gives the title "测量区域(3)".
        viewTag++;
        // Inflated with a null parent, so addView below attaches it with the container's default
        // layout params.
        View contentV = LayoutInflater.from(this).inflate(R.layout.home_design_details_detail_measure_view, null);
        // This local titleTv is the area's own title and shadows the activity's titleTv field.
        TextView titleTv = (TextView) contentV.findViewById(R.id.tv_title);
        EditText nameEt = (EditText) contentV.findViewById(R.id.et_name);
        EditText remarkEt = (EditText) contentV.findViewById(R.id.et_remark);
        nameEt.setText(title);
        // The area remark is shown only when non-empty, matching how the record-level memo is
        // treated.
        if (!TextUtils.isEmpty(remark)) {
            remarkEt.setText(remark);
            remarkEt.setVisibility(View.VISIBLE);
        } else {
            remarkEt.setVisibility(View.GONE);
        }
        RecyclerView picRecyv = (RecyclerView) contentV.findViewById(R.id.recyv_picture);
        // Same grid setup as the record pictures: three columns, with scrolling left to the outer
        // ScrollView.
        picRecyv.setNestedScrollingEnabled(false);
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyv.setAdapter(new PanoramaPictureAdapter(this, data));
        titleTv.setText("测量区域(" + viewTag + ")");
        views.add(contentV);
        contentViewLine.addView(contentV);
    }


    @Override
    public void onFailure(Object error, int tag) {
        // The loading dialog is closed on every failed request, whatever its tag, before the error
        // is reported through Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "测量详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_count: {//抄送人
                // With no recipients the tap does nothing. The list is posted as a sticky event
                // before the activity starts, so a subscriber that registers afterwards still gets
                // it.
                if (infos.size() > 0) {
                    Intent intent = new Intent(this, PeopleActivity.class);
                    intent.putExtra("className", "抄送人");
                    EventBus.getDefault().postSticky(infos);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rela_delete: {//删除
                // Every action first checks its permission flag from the last load and, if false,
                // shows a toast and leaves the switch.
                if (!isDelete) {
                    ToastUtils.showShortToast(this, "没有删除权限");
                    break;
                }
                // The confirmation cannot be dismissed by back or outside touch; only "确定" sends
                // the delete request, whose reply comes back under tag 20872.
                new AlertDialog(this).builder().setMsg("确定删除该测量？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=deletev1&id=" +
                                topayforId + "&projectid=" + projectId + "&type=" + type, 20872, MeasureDetailActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
            break;
            case R.id.rela_edit:
                if (!isEdit) {
                    ToastUtils.showShortToast(this, "没有编辑权限");
                    break;
                }
                // The edit screen receives the same four extras this one was opened with, status
                // now holding the server value, and this screen finishes so it is not left behind.
                Intent intent = new Intent(this, EditMeasureDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("type", type);
                intent.putExtra("status", status);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_submit_now: {//提交
                if (!isSubmit) {
                    ToastUtils.showShortToast(this, "没有提交权限");
                    break;
                }
                // Submitting needs an actual measurement time; an empty time label blocks the
                // request with a centered toast.
                if (TextUtils.isEmpty(timeTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先填写实际测量时间");
                    break;
                }
                // Sent straight away, with no confirmation or loading dialog, and handled under
                // the shared tag 20872.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=submitv1&id=" +
                        topayforId + "&projectid=" + projectId + "&type=" + type, 20872, MeasureDetailActivity.this);
            }
            break;
            case R.id.rela_reject:
                if (!isReject) {
                    ToastUtils.showShortToast(this, "没有驳回权限");
                    break;
                }
                //驳回
                new ToExamineDialog(this).builder().setChannel(2).setToExamine(1).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" +
                                topayforId + "&projectid=" + projectId + "&type=" + type,
                        "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" +
                                topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.rela_auditor://审核
                if (!isAudit) {
                    ToastUtils.showShortToast(this, "没有审核权限");
                    break;
                }
                // Status 2 opens the un-audit dialog (mode 3) with only the unaudit URL; any other
                // status opens mode 2 with the audit and reject URLs.
                if (status == 2) {
                    //反审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(3).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=unauditv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                } else {
                    //审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(2).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type,
                            "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.rela_un_auditor://反审核
                if (!isUnAudit) {
                    ToastUtils.showShortToast(this, "没有反审核权限");
                    break;
                }
                // Same branching as the audit button, but gated by isUnAudit instead of isAudit.
                if (status == 2) {
                    //反审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(3).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=unauditv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                } else {
                    //审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(2).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type,
                            "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" +
                                    topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // The refresh indicator is closed at once instead of waiting for the reply; the loading
        // dialog covers the wait.
        pullToRefreshBase.onRefreshComplete();
        // The views list is cleared here, and the container itself is emptied when the new
        // regionDataRows arrive.
        views.clear();
        viewTag = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Pull-up has nothing more to load, so it only ends the gesture.
        pullToRefreshBase.onRefreshComplete();
    }

}
