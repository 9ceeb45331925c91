/*
 * Shows the child nodes of one template level as a single-choice list and returns the chosen node
 * as the parent for the node editor. onCreate reads tempateId, parentId and an optional title,
 * then GETs the list with code 355; Bind rebuilds mDepartList and the path text from the response.
 * onItemClick keeps at most one node checked and copies its id, name and level into selectId,
 * selectName and currentLevel. The title action posts these as an Intent with action
 * AddProgressNode on EventBus, which EditDesignProgressNodeActivity.onEventMainThread receives.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.free.adapter.GetProgressNodeAdapter;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *描述：设计模板选择节点
 */
public class GeDesigntProgressNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
   private ListViewScroll department_list;  //节点列表
   private GetProgressNodeAdapter mDepartAdapter; // 列表适配
   private List<TemplateNode> mDepartList = new ArrayList<>();// 节点列表信息
   private PullToRefreshScrollView mScrollView; // 滚动视图
   private TextView mCompanyNameTx;
   /**
    * 0 means nothing is chosen, and onIntentClick refuses to confirm while it is 0.
    */
   private int selectId=0; //当前选中节点Id
   private int tempateId,parentId,currentLevel;
   private String selectName,mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化控件
        SysApplication.getInstance().addActivity(this);
        tempateId=getIntent().getIntExtra("tempateId",0);
        parentId=getIntent().getIntExtra("parentId",0);
        mTitleName=getIntent().getStringExtra("name");
        // A non-empty name extra replaces the title from setTitleString.
        if (mTitleName!=null&&!mTitleName.equals("")){
            setTitleContent(mTitleName);
        }
        setOperationContent("选择");
        mCompanyNameTx=(TextView) findViewById(R.id.company_name_tx);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview); // 滚动视图
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                setLoadingDiaLog(true);
                // Pull-down reloads the same level. Unlike the first load, it sends parentId as a
                // number even when it is 0.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid="+tempateId+"&parentId="+parentId,355,GeDesigntProgressNodeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                mScrollView.onRefreshComplete();
            }
        });
        department_list = (ListViewScroll) findViewById(R. id.deparment_list); // 节点列表
        ScrollConstants.setListViewTextEmpty(department_list,this,"当前进度无子节点，请返回");
        // The adapter shares mDepartList, so Bind and onItemClick change that list in place and
        // then notify the adapter.
        mDepartAdapter = new GetProgressNodeAdapter(this, mDepartList, tempateId,1);

        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // A parent id of 0 or less sends an empty parentId. This branch is taken when the caller
        // passes no parentId extra.
        if (parentId>0) {
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid=" + tempateId + "&parentId=" + parentId, 355, GeDesigntProgressNodeActivity.this);
        }else {
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid=" + tempateId + "&parentId=", 355, GeDesigntProgressNodeActivity.this);
        }
    }
    /**
     * 创建视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_getprogressnode_activity);
    }
    /**
     * 设置标题
     *
     * @return 标题
     */
    @Override
    protected String setTitleString() {
        return "选择上级节点";
    }
    /**
     * 返回按钮事件
     *
     * @param v 控件
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    /**
     * 确认选择节点
     *
     * @param v 控件
     */
    @Override
    protected void onIntentClick(View v) {
        if (selectId==0){
            ToastUtils.showShortToast(GeDesigntProgressNodeActivity.this, "请选择一个节点");
        }else {
            Intent it=new Intent();
            // prentNodeId and name are the keys the editor reads. currentLevel is sent as well.
            it.putExtra("prentNodeId", selectId);
            it.putExtra("currentLevel", currentLevel);
            it.putExtra("name", selectName);
            it.setAction("AddProgressNode");
            EventBus.getDefault().post(it);
            // After the event is posted, removal of this screen is handed to SysApplication by
            // class.
            SysApplication.getInstance().removeActivity(GeDesigntProgressNodeActivity.class);
        }
    }


    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Runs for every request, so a pull-down spinner always stops.
        mScrollView.onRefreshComplete();
        if (method == 355) {
            Bind(result);
        }

    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(GeDesigntProgressNodeActivity.this, error);
    }

    //绑定数据
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // The list is cleared only on status 200. On any other status the old rows stay and
            // the message is shown.
            mDepartList.clear();
            JSONObject data=JSON.parseObject(jsonobj.getString("data"));
            mCompanyNameTx.setText(data.getString("nodePath"));
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    // Each row is read through its string form, and null rows are skipped. checkId
                    // starts at 0, so a reload drops any previous mark, though selectId keeps its
                    // old value.
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        TemplateNode entity = new TemplateNode();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.leve = obj.getIntValue("leve");
                        entity.chilCount=obj.getIntValue("chilCount");//子节点数量
                        entity.checkId=0; //是否选中标识，默认为0
                        mDepartList.add(entity);
                    }
                }
            }
            // An empty result hides the list instead of refreshing the adapter.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        }else {
            DialogBox.alertFins(GeDesigntProgressNodeActivity.this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode entity=mDepartList.get(position);
        // Tapping the checked node unchecks it and clears the choice. Tapping another node clears
        // every mark first, so at most one is checked; for example, with id 5 checked, tapping id
        // 9 unmarks 5 and sets selectId to 9.
        if( entity.checkId==1){
            entity.checkId=0;
            selectId=0;
            currentLevel=0;
            selectName="";
        }else {
            for (int i=0;i<mDepartList.size();i++){
                TemplateNode entityt=mDepartList.get(i);
                entityt.checkId=0;
            }
            entity.checkId=1;
            selectId=entity.id;
            selectName=entity.name;
            currentLevel=entity.leve;
        }
        mDepartList.set(position,entity);
        mDepartAdapter.notifyDataSetChanged();
    }
}
