/*
 * Shows a summary and a paged list of project changes for one project and type. onCreate reads the
 * "data" bundle and extras and builds the request URL once. getData adds the page size and the
 * page index to that URL. A pull-down resets the index to 1 and a pull-up raises it. Bind fills
 * the summary, clears the rows only for page 1 and appends rows otherwise. The project id from
 * each response replaces the one from the intent and is used by the adapter and by the action to
 * return to the project summary.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeListRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目变更列表,含顶部概略
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ProjectChangeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private RecyclerView mListView;
    private PullToRefreshScrollView mScrollView;
    private ImageView nocontent_img;

    private int projectId;            //项目id
    // Used only when the numeric projectId is 0, so the URL carries the string id instead.
    private String projectIdStr="";   //字符串模式项目id
    private String url;               //请求的接口地址
    private List<ChangeListEntity> changeListEntities = new ArrayList<>(); //项目变更、洽商、签证列表数据
    private ChangeListRecyclerAdapter adapter;

    // The page requested next. Bind clears rows only when it is 1.
    private int page_index = 1;   //第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);

        Bundle data = getIntent().getBundleExtra("data");
        projectId = data.getInt("projectId");    //项目id
        // A projectId of 0 marks a caller that passes the project id as the string "projectIdStr".
        if(projectId==0){  //字符串类型id
            projectIdStr=data.getString("projectIdStr");
        }
        int typeid = data.getInt("typeid");
        data.getInt("isFree");

        String idStr=getIntent().getStringExtra("idStr");  //变更(洽商、签证）id
        // isType 1 selects the URL form that also filters by the change ids in idStr and adds
        // from=1. Every other value lists all changes of the type. Either form uses projectIdStr
        // when projectId is 0.
        int isType=getIntent().getIntExtra("isType", 0);  //1表示变更(洽商、签证）
        if(isType==1) {
            if(projectId==0) {
                url = "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids="
                        + idStr + "&projectid=" + projectIdStr + "&typeId=" + typeid;
            }else{
                url = "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids="
                        + idStr + "&projectid=" + projectId + "&typeId=" + typeid;
            }
        }else {
            if(projectId==0) {  //字符串类型id
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId="
                        + projectIdStr + "&typeId=" + typeid;
            }else{  //非字符串类型id
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId="
                        + projectId + "&typeId=" + typeid;
            }
        }

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);

        // Turning off vertical scrolling in the RecyclerView leaves scrolling and pull gestures to
        // the surrounding PullToRefreshScrollView.
        LinearLayoutManager manager =new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);

        adapter = new ChangeListRecyclerAdapter(this,changeListEntities);
        mListView.setAdapter(adapter);

        getData(url);
    }

    /**
     * 请求接口，获取项目变更列表
     * @param url
     */
    private void getData(String url){
        setLoadingDiaLog(true);
        // Each call adds paging to the stored URL. For example, a second pull-up sets page_index
        // to 3 and appends "&pageSize=" + Config.pageSize + "&pageindex=3". The tag 355 tells
        // onSuccess this is a list response.
        _Volley().volleyRequest_GET(url+"&pageSize=" + Config.pageSize + "&pageindex=" + page_index,355,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page_index=1;
        getData(url);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The index is raised before the request, so Bind sees a value above 1 and appends rows
        // instead of clearing them.
        page_index++;
        getData(url);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_projectchangelist_main);
    }

    @Override
    protected String setTitleString() {
        return "项目变更";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog= new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("回到项目动态",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent mIntent =new Intent(ProjectChangeListActivity.this, ProjectSummaryNewActivity.class);
                // REORDER_TO_FRONT brings an existing summary activity forward instead of stacking
                // a new one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId",projectId);
                ProjectChangeListActivity.this.startActivity(mIntent);
            }
        }).show();
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code==355){   //项目变更列表
            JSONObject josnobj=Utils.jsonIsTrue(result);
            if(josnobj.getIntValue("status")==200){
                Bind(result);
            }else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==732){
            JSONObject josnobj=Utils.jsonIsTrue(result);
            if(josnobj.getIntValue("status")==200){
                page_index=1;
                getData(url);
                DialogBox.alert(this, josnobj.getString("msg"));
            }else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // The numeric id from the response replaces the intent value, so a screen opened with
        // projectIdStr still has a numeric id for the adapter and for the return action.
        projectId=data.getIntValue("projectid");
        ((TextView)findViewById(R.id.change_type_tx)).setText(data.getString("typeName")+"金额");
        ((TextView)findViewById(R.id.money_full_tx)).setText(data.getString("amount"));
        ((TextView)findViewById(R.id.change_count_tx)).setText(data.getString("typeName")+"数");
        ((TextView)findViewById(R.id.money_count)).setText(data.getString("totalProjectChangeCount"));

        // Page 1 replaces the rows; any later page adds to them.
        if(page_index==1){
            changeListEntities.clear();
        }

        JSONArray row = JSON.parseArray(data.getString("row"));
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                if (obj != null) {
                    ChangeListEntity entity = new ChangeListEntity();
                    entity.id=obj.getIntValue("id");
                    entity.name=obj.getString("name");
                    entity.statu=obj.getIntValue("statu");     //状态码
                    entity.statuStr=obj.getString("statuStr");    //状态名称
                    entity.amount=obj.getString("amount");        //金额
                    entity.costPrice=obj.getString("costPrice");
                    entity.costRate=obj.getString("costRate");
                    entity.changePayNumber=obj.getString("changePayNumber");
                    entity.remark=obj.getString("remark");          //备注
                    entity.avatar=obj.getString("avatar");           //头像
                    entity.userName=obj.getString("userName");       //制单人
                    entity.contractAssociation=obj.getString("contractName");   //合同关联
                    entity.createTime=obj.getString("createTime");            //创建时间
                    entity.nodeName=obj.getString("nodeName");
                    entity.myWorkFlowId=obj.getIntValue("myWorkFlowId");
                    entity.statusfontcolor=obj.getString("fontColor");       //状态颜色
                    entity.statusbackcolor=obj.getString("backGroundColor");

                    //电子签章
                    entity.isShowesign = obj.getIntValue("isShowesign");
                    entity.esignStatus = obj.getIntValue("esignStatus");
                    entity.esignStatusStr = obj.getString("esignStatusStr");

                    // pics is created only when imageRows parses to an array, so an entity without
                    // images keeps whatever the entity class defaults it to.
                    JSONArray imageRows = JSON.parseArray(obj.getString("imageRows"));
                    if (imageRows != null) {
                        entity.pics = new ArrayList<>();
                        for (int j = 0; j < imageRows.size(); j++) {
                            JSONObject imageRowsObj = JSON.parseObject(imageRows.get(j).toString());
                            if (imageRowsObj != null) {
                                PicsItems item = new PicsItems();
                                // isPanorama is 1 when isVR has any text and 0 when it is null or
                                // empty; the raw isVR text is kept as panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(imageRowsObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imageRowsObj.getString("isVR");
                                item.shareTitle = imageRowsObj.getString("title");
                                // The stored path is turned into a full image address by
                                // Utils.getImageFileUrl.
                                item.setImg_url(Utils.getImageFileUrl(imageRowsObj.getString("path")));
                                item.setTitle(imageRowsObj.getString("title"));
                                entity.pics.add(item);
                            }
                        }
                    }
                    changeListEntities.add(entity);
                }
            }
        }

        adapter.notifyDataSetChanged();
        adapter.setProjectId(projectId);
        // An empty result, even after a page-1 reload, hides the list and shows the no-content
        // image.
        if (changeListEntities.size() == 0) {
            mListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
    }

}
