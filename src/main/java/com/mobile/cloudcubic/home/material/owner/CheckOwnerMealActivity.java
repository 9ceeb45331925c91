/*
 * Lists the packages an owner can choose for a project and applies the chosen one. `getData` loads
 * the list (request 355) into `mDepartList`, and `onItemClick` keeps at most one row checked while
 * mirroring it in `selectId`/`selectName`. The button posts the choice (request 357), asking for
 * confirmation first when the server set `isprompt`. One `PopupWindow`, built in `onCreate`, shows
 * package details. `setRequestDetails` or a 732 response fills it through the shared `mList`.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoseTemplateAdapter;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业主端套餐列表
 */
public class CheckOwnerMealActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,ProgressChoseTemplateAdapter.FindTemplateDetails {
    /**
     * Pull-down reloads the list. Pull-up has nothing to load and only ends the refresh animation.
     */
    private PullToRefreshScrollView mScrollView;//刷新
    private ListViewScroll department_list;//部门列表
    private ProgressChoseTemplateAdapter mDepartAdapter;
    /**
     * Rows rebuilt by `Bind` on every 355 response, and also the backing list of `mDepartAdapter`,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<TemplateNode> mDepartList = new ArrayList<>();//部门
    private Button mCheckTemplateBtn;//选择模板
    private int projectId;

    private PopupWindow mPopupWindow;
    private TextView mTemplateName;//模板名称
    private ExpandableListView mTemplateList;
    /**
     * Group data for the popup's expandable list, cleared and rebuilt by both `getTemplateData`
     * and `setRequestDetails`.
     */
    private List<TemplateDetails> mList = new ArrayList<>();//模板详细
    /**
     * Zero means no package is selected, and `onClick` refuses to submit in that case. Otherwise
     * it is the `id` of the single row whose `checkId` is 1.
     */
    private int selectId=0;//选择ID
    private String selectName;
    /**
     * Value 1 makes the submit button show `promptstr` in a confirmation dialog before posting.
     * Both fields are refreshed by each successful `Bind`.
     */
    private int isprompt;
    private String promptstr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the intent carries no project id. It is sent with both the list
        // request and the submit request.
        projectId = getIntent().getIntExtra("projectId",0);
        // Registration lets other screens post "ChecktemplateEdit" to trigger a reload. It is
        // undone in `onDestroy`.
        EventBus.getDefault().register(this);
        try {
            // The title is built from a stored display name. If reading it throws, the fixed
            // "套餐列表" title is used instead.
            setTitleContent(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "列表");
        }catch (Exception e){
            e.printStackTrace();
            setTitleContent("套餐列表");
        }

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        department_list = (ListViewScroll)findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button)findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list,this);
        mDepartAdapter = new ProgressChoseTemplateAdapter(this,mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // The adapter calls back into `setRequestDetails` with a row position to show that
        // package's details.
        mDepartAdapter.setFindTemplateLis(this);

        LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopupView = mLayoutInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog,null);
        mTemplateName = (TextView)mPopupView.findViewById(R.id.design_project_title);
        mTemplateList = (ExpandableListView)mPopupView.findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mTemplateList, this);

        // Built once and reused for every detail view. Its size comes from `Utils.getUISize` with
        // factors 1.0 and 0.9.
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(this, 1.0), Utils.getUISize(this, 0.9));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable is what lets a `PopupWindow` dismiss on outside touches
        // and the back key on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        getData();

    }

    private void getData(){
        setLoadingDiaLog(true);
        // Request code 355 routes the response to `Bind` in `onSuccess`. The region id is read
        // from shared preferences on each call, not cached.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=packagelist&projectId=" + projectId+
                "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"),355,this);
    }

    public void onEventMainThread(String str){
        if(str.equals("ChecktemplateEdit")){
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_check_templatelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "套餐列表";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Every response first hides the loading dialog and ends any pull-to-refresh. The request code
     * then decides the handler: 355 rebuilds the list, 732 fills and opens the detail popup, and
     * 357 is the result of applying a package.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code==355){
            Bind(result);
        }else if(code==732){
            getTemplateData(result);
        }else if(code==357){
            JSONObject jsonObject =Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // On success, other activities listening for "OwnerSelection" are notified before
                // the server message is shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }else{
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failures also clear the loading and refresh states, so the UI never stays stuck waiting.
        Config.setRequestFailure(this, result);
    }

    public void Bind(String json){
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            mDepartList.clear();
            // The rebuilt rows all start unchecked, so the selection is reset too. Without this,
            // `selectId` could point at a package the user no longer sees as checked.
            selectId = 0;
            selectName = "";
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            isprompt = data.getIntValue("isprompt");
            promptstr = data.getString("promptstr");
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null&&row.size()>0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity=new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.remark = obj.getString("remark");
                        entity.checkId=0;
                        mDepartList.add(entity);
                    }
                }
            }
            // An empty result hides the list view entirely instead of showing an empty adapter.
            if(mDepartList.size()==0){
                department_list.setVisibility(View.GONE);
            }else{
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            //status!=200
            DialogBox.alertFins(CheckOwnerMealActivity.this,jsonobj.getString("msg"));
        }
    }

    /**
     * Turns each row into one group. All of its `regionRows` are folded into a single child entry
     * rather than one child per region.
     */
    public void getTemplateData(String json){
        JSONObject jsonobj= Utils.jsonIsTrue(json);
        if(jsonobj.getIntValue("status")==200){
            mList.clear();
            JSONArray row= JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if(row!=null){
                for(int i=0;i<row.size();i++){
                    JSONObject obj= JSON.parseObject(row.get(i).toString());
                    if(obj!=null){
                        TemplateDetails entity = new TemplateDetails();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");

                        JSONArray regionRows = JSON.parseArray(obj.getString("regionRows"));//模板详细信息
                        if(regionRows!=null&&regionRows.size()>0){
                            // The single child accumulates every region. Names are joined by
                            // newlines, each with a trailing colon, and `chilnames` are joined the
                            // same way. For example, regions (A, chilnames "x") and (B, "y") give
                            // name "A:\nB:" and chilnames "x\ny". The child `id` ends up as the
                            // last region's id.
                            TemplateDetails entityChild = new TemplateDetails();
                            entityChild.name="";
                            for(int k=0;k<regionRows.size();k++){
                                JSONObject objEntity= JSON.parseObject(regionRows.get(k).toString());
                                if(objEntity!=null){
                                    entityChild.id = objEntity.getIntValue("id");
                                    if(TextUtils.isEmpty(entityChild.name)){
                                        entityChild.name = objEntity.getString("name") + ":";
                                    }else{
                                        entityChild.name = entityChild.name + "\n" + objEntity.getString("name") + ":";
                                    }
                                    if(TextUtils.isEmpty(entityChild.chilnames)){
                                        entityChild.chilnames = objEntity.getString("chilnames");
                                    }else{
                                        entityChild.chilnames = entityChild.chilnames + "\n" + objEntity.getString("chilnames");
                                    }
                                }
                            }
                            entity.chilRows.add(entityChild);
                        }
                        mList.add(entity);
                    }
                }
            }
            // The popup title uses `selectName`. That is the checked row's name, or "" when `Bind`
            // has run since the last selection.
            mTemplateName.setText(selectName);
            mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(this, mTemplateList, mList));
            // Expanding group 0 opens the first package by default. Any exception from it is only
            // logged, so the popup still appears.
            try {
                mTemplateList.expandGroup(0, true);
            }catch (Exception e){
                e.printStackTrace();
            }
            mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        }else{
            DialogBox.alert(CheckOwnerMealActivity.this,jsonobj.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_template_btn:
                // `selectId` of 0 stands for "nothing picked", so the user gets a toast naming the
                // stored package label instead of a request.
                if(selectId==0){
                    ToastUtils.showShortToast(this, "请选择一个" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName"));
                }else{
                    if(isprompt==1){//选择模板提示
                        // A non-cancelable dialog makes the user choose between "确定" and "取消".
                        // Only "确定" submits, and "取消" just closes the dialog.
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg(promptstr).setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Map<String,String> map=new HashMap<>();
                                        // The package id is sent twice, in the form body and in
                                        // the query string, together with the project and the
                                        // region id from preferences. Code 357 routes the reply to
                                        // the status check in `onSuccess`.
                                        map.put("packageid",""+selectId);
                                        setLoadingDiaLog(true);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usepackage&packageid=" + selectId+"&projectId=" + projectId+
                                                "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(CheckOwnerMealActivity.this, "ownerRegionMaterialId"), 357, map, CheckOwnerMealActivity.this);

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }else{
                        // Same submission as the confirmed path, used when `isprompt` is not 1.
                        Map<String,String> map=new HashMap<>();
                        map.put("packageid",""+selectId);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usepackage&packageid=" + selectId+"&projectId=" + projectId+
                                "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 357, map, this);
                    }

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity = mDepartList.get(position);
        // Tapping the checked row unchecks it and clears the selection. Tapping any other row
        // first unchecks all rows, so at most one row is ever checked. For example, checking row 2
        // while row 0 is checked leaves only row 2 with `checkId` 1, and `selectId` becomes row
        // 2's id.
        if(entity.checkId== 1){//判断选择
            entity.checkId = 0;
            selectId = 0;
            selectName = "";
        }else{
            for(int i=0;i<mDepartList.size();i++){
                TemplateNode entityt = mDepartList.get(i);
                entityt.checkId = 0;
            }
            entity.checkId = 1;
            selectId=entity.id;
            selectName = entity.name;
        }
        // Stores back the same object that was just changed in place. The `notifyDataSetChanged`
        // call that follows is what redraws the check marks.
        mDepartList.set(position,entity);
        mDepartAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the adapter for one row. It shows the popup with a single group holding that
     * package's `remark` as its name and no children, without any network request.
     */
    @Override
    public void setRequestDetails(int position) {
        // Unlike `getTemplateData`, the title here is the tapped row's name, not the current
        // selection.
        mTemplateName.setText(mDepartList.get(position).name);
        mList.clear();
        TemplateDetails entity = new TemplateDetails();
        entity.id = mDepartList.get(position).id;
        entity.name = mDepartList.get(position).remark;
        mList.add(entity);

        mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(CheckOwnerMealActivity.this, mTemplateList, mList));
        try {
            mTemplateList.expandGroup(0, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Anchored to the scroll view at the bottom of the screen. The same window and view are
        // reused, so repeated calls just refresh their contents.
        mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
    }
}
