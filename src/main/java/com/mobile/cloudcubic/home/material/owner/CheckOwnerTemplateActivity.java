/*
 * Shows an owner's material-selection templates for one project and lets the user tick several of
 * them and apply them together. onCreate loads the list (request flag 355), and it is loaded again
 * on pull-down and when a "ChecktemplateEdit" string arrives on the EventBus. Row taps toggle each
 * TemplateNode's checkId and keep selectlist in step. The adapter calls back setRequestDetails to
 * fetch one template's detail (flag 732), which is shown in a bottom PopupWindow. The button posts
 * the comma-joined ids (flag 357). All three responses come back through onSuccess or onFailure,
 * and each of them clears the loading dialog and ends the pull-to-refresh animation.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.content.Intent;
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
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:业主选材选择模板界面
 */
public class CheckOwnerTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ProgressChoseTemplateAdapter.FindTemplateDetails {
    private PullToRefreshScrollView mScrollView;
    /**
     * Taken from the "projectId" intent extra, 0 when the extra is absent, and sent as a query
     * parameter with every request.
     */
    private int projectId;
    private ListViewScroll department_list;
    /**
     * Rows shown in the main list, rebuilt by Bind. Each entry's checkId is 1 while ticked and 0
     * otherwise.
     */
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private ProgressChoseTemplateAdapter mDepartAdapter;
    private PopupWindow mPopupWindow; //自定义的PopupWindow
    //布局相关
    private TextView mTemplateName;
    private ExpandableListView mTemplateList;
    private Button mCheckTemplateBtn;
    /**
     * selectId and selectName hold the most recently ticked template. Any untick clears them, even
     * when other templates are still ticked, and setRequestDetails overwrites selectName.
     */
    private int selectId = 0;
    private String selectName;
    /**
     * Detail groups for the popup, rebuilt on each detail response.
     */
    private List<TemplateDetails> mList = new ArrayList<>();
    /**
     * Ids of the ticked templates, in the order they were ticked. onItemClick adds an id only when
     * its row goes from 0 to 1, so an id appears at most once. This list, not selectId, is what
     * gets submitted.
     */
    private List<Integer> selectlist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = this.getIntent().getIntExtra("projectId", 0);
        // Registered here and unregistered in onDestroy, so onEventMainThread only runs while the
        // activity exists.
        EventBus.getDefault().register(this);
        //设置顶部的文字
        setOperationContent("编辑");
        //初始化刷新的布局
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-up as well, but onPullUpToRefresh only ends the animation, so the list
        // has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //添加刷新监听方法
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, CheckOwnerTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        department_list = (ListViewScroll) findViewById(R.id.template_list);
        mCheckTemplateBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckTemplateBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new ProgressChoseTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // Lets the adapter call setRequestDetails when a template's detail is requested from a
        // row.
        mDepartAdapter.setFindTemplateLis(this);

        // 自定义PopupWindow布局相关
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popunwindwow = inflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog, null);
        mTemplateName = (TextView) popunwindwow.findViewById(R.id.design_project_title);
        mTemplateList = (ExpandableListView) popunwindwow.findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mTemplateList, this);
        // The popup view is inflated once and reused, and getTemplateData refills its title and
        // list on each detail response before showing it.
        mPopupWindow = new PopupWindow(popunwindwow, Utils.getUISize(this, 1.0), Utils.getUISize(this, 0.9));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 为popWindow设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, this);
    }

    //收到模板编辑的事件后重新加载模板列表
    public void onEventMainThread(String msg){
        // Other String events are ignored. A match repeats the same list request as onCreate, so
        // flag 355 rebuilds the list and clears all ticks.
        if(msg.equals("ChecktemplateEdit")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, this);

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
        return "业主选材模板";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //修改
        startActivity(new Intent(this, CheckOwnerTemplateEditActivity.class).putExtra("projectId", projectId));
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Dispatch on the flag passed with each request: 355 is the template list, 732 is one
        // template's detail, and 357 is the result of applying the ticked templates.
        if (flag == 355) {
            //模版列表
            Bind(result);
        } else if(flag == 732){
            //获取模板明细
            getTemplateData(result);
        }else if(flag == 357){
            //提交选择现存模板
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            //判断status等于200时
            if (jsonObject.getIntValue("status") == 200) {
                // On success the "OwnerSelection" broadcast goes out before the dialog, so other
                // screens can refresh. The server's msg is shown with alertFins on success and
                // alert on failure.
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"}, true);
                //成功提示框
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                //失败提示框
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            mDepartList.clear();
            // The list is rebuilt from scratch, so every template starts unchecked. selectlist is
            // emptied to match.
            selectlist.clear();
            selectId = 0;
            selectName = "";
            // Expects data.rows to be an array of objects with id and name. A null or empty array
            // leaves mDepartList empty.
            JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.checkId = 0;

                        mDepartList.add(entity);
                    }
                }
            }

            // With no templates the list view is hidden. Otherwise the adapter is told to redraw,
            // since it wraps mDepartList itself.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }
    //获取模板明细数据
    public void getTemplateData(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            mList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // Each row becomes one group. When regionRows is present, the group gets exactly one
            // child whose name packs every region and position into newline-separated text.
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateDetails entity = new TemplateDetails();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");

                        //子节点
                        JSONArray regionRows = JSON.parseArray(obj.getString("regionRows"));
                        if (regionRows != null) {
                            TemplateDetails entityChild = new TemplateDetails();
                            entityChild.name = "";
                            for (int k = 0; k < regionRows.size(); k++) {
                                JSONObject objEntity = JSON.parseObject(regionRows.get(k).toString());
                                if (objEntity != null) {
                                    // Overwritten for each region, so the child ends up holding
                                    // the last readable region's id.
                                    entityChild.id = objEntity.getIntValue("id");
                                    // The empty name marks the first region, which starts the text
                                    // without a leading newline. Later regions are preceded by
                                    // one. Example: region "Kitchen" with position {name "Wall",
                                    // chilnames "Tile"}, then region "Bath" with position {name
                                    // "", chilnames "Paint"}, gives
                                    // "Kitchen\nWall：Tile\nBath\nPaint".
                                    if(TextUtils.isEmpty(entityChild.name)){
                                        entityChild.name = entityChild.name+ objEntity.getString("name");
                                        entityChild.chilnames = "";
                                        JSONArray regionPositionRows = JSON.parseArray(objEntity.getString("regionPositionRows"));
                                        for(int j=0; j<regionPositionRows.size(); j++){
                                            JSONObject objEntityChild = JSON.parseObject(regionPositionRows.get(j).toString());
                                                if (objEntityChild != null) {
                                                    // A position with an empty name adds only a newline
                                                    // and its chilnames. A named one adds a newline and
                                                    // then "name：chilnames".
                                                    if (TextUtils.isEmpty(objEntityChild.getString("name"))) {
                                                        entityChild.name = entityChild.name + objEntityChild.getString("name")+"\n"+objEntityChild.getString("chilnames");
                                                    } else {
                                                        entityChild.name = entityChild.name + "\n" + objEntityChild.getString("name") + "："+objEntityChild.getString("chilnames");
                                                    }
                                                }
                                        }
                                    }else{
                                        entityChild.name = entityChild.name+"\n"+ objEntity.getString("name");
                                        entityChild.chilnames = "";
                                        JSONArray regionPositionRows = JSON.parseArray(objEntity.getString("regionPositionRows"));
                                        for(int j=0; j<regionPositionRows.size(); j++){
                                            JSONObject objEntityChild = JSON.parseObject(regionPositionRows.get(j).toString());
                                            if (objEntityChild != null) {
                                                if (TextUtils.isEmpty(objEntityChild.getString("name"))) {
                                                    entityChild.name = entityChild.name + objEntityChild.getString("name")+"\n"+objEntityChild.getString("chilnames");
                                                } else {
                                                    entityChild.name = entityChild.name + "\n" + objEntityChild.getString("name") + "："+objEntityChild.getString("chilnames");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            entity.chilRows.add(entityChild);
                        }

                        mList.add(entity);
                    }
                }
            }

            // The title is the name that setRequestDetails stored just before the request.
            mTemplateName.setText(selectName);
            // A new adapter is built each time, because mList was rebuilt above.
            mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(CheckOwnerTemplateActivity.this, mTemplateList, mList));
            //展开第一个group
            try {
                mTemplateList.expandGroup(0, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Anchored to the scroll view and placed at the bottom of the screen. It is shown only
            // when the detail status is 200. Otherwise the server's msg is shown instead.
            mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_template_btn:
                //提交时使用选中的模板
                if(selectlist.size()==0){
                    ToastUtils.showShortToast(this, "请选择一个模板");
                }else{
                    String ids = "";
                    // Joins the ids in tick order with commas. For example, selectlist [12, 7]
                    // gives "12,7".
                    for(int i=0;i<selectlist.size();i++){
                        if(TextUtils.isEmpty(ids)){
                            ids = ""+String.valueOf(selectlist.get(i));
                        }else{
                            ids = ids+","+String.valueOf(selectlist.get(i));
                        }
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("templateids",ids);
                    setLoadingDiaLog(true);
                    // The ids go both in the query string and in the POST body under
                    // "templateids". ownerRegionMaterialId is read from shared preferences at
                    // submit time. The response returns as flag 357.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usetemplate&templateids=" + ids + "&projectId=" + projectId+"&ownerRegionMaterialId="
                            +SharePreferencesUtils.getBasePreferencesStr(this,"ownerRegionMaterialId"),  357, map,this);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity = mDepartList.get(position);
        // A tick toggles the row's state. When a row is unticked, its id is removed from
        // selectlist by a linear search that stops at the first match.
        if (entity.checkId == 1) {
            entity.checkId = 0;
            selectId = 0;
            selectName = "";
            //删除模板
            for(int i=0;i<selectlist.size();i++){
                if(entity.id == selectlist.get(i)){
                    selectlist.remove(i);
                    break;
                }
            }
        } else {
            entity.checkId = 1;
            selectId = entity.id;
            selectName = entity.name;
            //增加模板
            selectlist.add(entity.id);
        }
        // The entity is the same object already stored in the list, so this set keeps the list
        // unchanged. The redraw below is what shows the new tick state.
        mDepartList.set(position, entity);
        mDepartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRequestDetails(int position) {
        setLoadingDiaLog(true);
        selectName = mDepartList.get(position).name;
        //获取模板的明细
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatedetail&version=1&templateid="+mDepartList.get(position).id+"&projectId=" + projectId, 732, this);
    }
}
