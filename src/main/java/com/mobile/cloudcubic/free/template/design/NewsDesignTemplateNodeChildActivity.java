/*
 * Shows the subtree under one node of a design progress template and opens itself again for each
 * deeper node tapped, so each level is a separate screen on the back stack. onCreate reads the
 * template id, the parent node id and the title from the Intent, binds the expandable adapter to
 * templateList, and requests the rows for typeid and parentId with code 355. Pull-down and the
 * "TemplateNode" event repeat that request. initDatas rebuilds templateList and also stores
 * nodePath, isOpenWeight and currentLevel from the reply, and the add and edit buttons forward
 * those values to their screens.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.mobile.cloudcubic.free.adapter.TemplateNodeExpandAdapter;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsDesignTemplateNodeChildActivity extends BaseActivity implements View.OnClickListener {
    private Button mSetTemplateBtn;
    private Button mAddFrameBtn;
    private List<TemplateNode> templateList=new ArrayList<>();
    private MyExpandListView mTree;
    private TemplateNodeExpandAdapter templateAdapter;
    /**
     * Copied from each reply with status 200 and forwarded to the add and edit screens; both are 0
     * until that first reply arrives.
     */
    private int isOpenWeight,currentLevel;
    private TextView mCompanyNameTx;
    /**
     * prentId is the node whose children are listed: it is sent as parentId on every request and
     * is the node the settings button edits.
     */
    private int tempateId,prentId;
    private PullToRefreshScrollView mScrollView;
    private String templateTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        tempateId=getIntent().getIntExtra("tempateid",0);
        prentId=getIntent().getIntExtra("prentId",0);
        templateTitle=getIntent().getStringExtra("tempatetitle");

        setTitleContent(templateTitle);
        EventBus.getDefault().register(this);
        mTree = (MyExpandListView) findViewById(R.id.expandnode_list);
        mCompanyNameTx=(TextView)findViewById(R.id.company_name_tx);
        mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
        // The shared layout's settings button is relabelled as progress settings, because on this
        // screen it opens the edit screen for prentId.
        mSetTemplateBtn.setText("进度设置");
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);
        templateAdapter=new TemplateNodeExpandAdapter(this, mTree,templateList);
        mTree.setAdapter(templateAdapter);

        mSetTemplateBtn.setOnClickListener(this);
        mAddFrameBtn.setOnClickListener(this);

        ScrollConstants.setListViewTextEmpty(mTree, this, "当前模板无进度项，请添加");
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Repeats the first query, including parentId, so a refresh stays on this level.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId+"&parentId="+prentId, 355, NewsDesignTemplateNodeChildActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        templateAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
            @Override
            public void groupSrceen(int position) {
                // Starts another instance of this activity with the tapped group as the new
                // parent; going back returns to this level.
                Intent intent=new Intent(NewsDesignTemplateNodeChildActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",templateList.get(position).name);
                intent.putExtra("tempateid",tempateId);
                intent.putExtra("prentId",templateList.get(position).id);
                startActivity(intent);
            }

            @Override
            public void childSrceen(int groupPos, int childPos) {
                // Child rows drill down the same way, using the child's own id as the next
                // parentId.
                Intent intent=new Intent(NewsDesignTemplateNodeChildActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",templateList.get(groupPos).chilList.get(childPos).name);
                intent.putExtra("tempateid",tempateId);
                intent.putExtra("prentId",templateList.get(groupPos).chilList.get(childPos).id);
                startActivity(intent);
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId+"&parentId="+prentId, 355, this);

    }

    /**
     * Exactly "TemplateNode" reloads this level. A string containing "TemplateNodeChild" sets the
     * title to that string with the marker removed. Every instance still registered receives the
     * event, so all stacked levels reload or retitle together.
     */
    public void onEventMainThread(String event) {
        if (event.equals("TemplateNode")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId+"&parentId="+prentId, 355, this);
        }else if(event.contains("TemplateNodeChild")){
            templateTitle=event.replace("TemplateNodeChild","");
            setTitleContent(event.replace("TemplateNodeChild",""));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adds a node under prentId, passing the level and weight flag from the last
            // successful reply.
            case R.id.add_template_btn:     //添加节点
                Intent intentNode = new Intent(this, AddDesignProgressNodeActivity.class);
                intentNode.putExtra("currentLevel", currentLevel);
                intentNode.putExtra("isOpenWeight", isOpenWeight);
                intentNode.putExtra("templateid",tempateId);
                intentNode.putExtra("parentNodeId",prentId);
                intentNode.putExtra("templateName",templateTitle);
                startActivity(intentNode);
                break;
            case R.id.set_template_btn:     //编辑节点
                // Edits prentId itself, passed as "nodeId" together with "templateId".
                Intent intentEditNode = new Intent(this, EditDesignProgressNodeActivity.class);
                intentEditNode.putExtra("currentLevel", currentLevel);
                intentEditNode.putExtra("isOpenWeight", isOpenWeight);
                intentEditNode.putExtra("nodeId",prentId);
                intentEditNode.putExtra("templateId",tempateId);
                intentEditNode.putExtra("templateName", templateTitle);
                startActivity(intentEditNode);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_templatenode_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Every reply closes the dialog and ends the refresh before the code check; only 355 is
     * parsed.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,obj);
    }

    /**
     * Parses rows the same way as the top-level screen, but first reads three fields from data.
     * nodePath goes to the header, and a currentLevel of 1 is raised to 2. For example, a reply
     * with currentLevel 1 forwards 2, and one with 3 forwards 3. A non-200 status keeps the
     * previous rows, level and weight flag and only shows msg.
     */
    private void initDatas(String result) {
        JSONObject jsonobj= Utils.jsonIsTrue(result);
        if(jsonobj.getIntValue("status")==200){
            templateList.clear();
            JSONObject data= JSON.parseObject(jsonobj.getString("data"));

            mCompanyNameTx.setText(data.getString("nodePath"));
            isOpenWeight=data.getIntValue("isOpenWeight");
            currentLevel=data.getIntValue("currentLevel");
            if(currentLevel==1)currentLevel=2;
            // Missing rows leaves the cleared list empty, so the empty-view text shows.
            JSONArray categorys = JSON.parseArray(data.getString("rows"));
            if (categorys != null) {
                for (int i = 0; i < categorys.size(); i++) {
                    JSONObject obj = JSON.parseObject((categorys.get(i).toString()));
                    if(obj!=null){
                        TemplateNode entity=new TemplateNode();
                        entity.id=obj.getIntValue("id");
                        entity.name=obj.getString("name");
                        entity.leve=obj.getIntValue("leve");
                        entity.chilCount=obj.getIntValue("chilCount");
                        // Created even without chilRows, so each group here has an empty child
                        // list rather than null.
                        entity.chilList =new ArrayList<>();
                        JSONArray childArr= obj.getJSONArray("chilRows");
                        if(childArr!=null){
                            for (int j=0;j<childArr.size();j++){
                                JSONObject nodeJSON= childArr.getJSONObject(j);
                                TemplateNode node=new TemplateNode();
                                node.id=nodeJSON.getIntValue("id");
                                node.name=nodeJSON.getString("name");
                                node.leve=nodeJSON.getIntValue("leve");
                                node.chilCount=nodeJSON.getIntValue("chilCount");
                                entity.chilList.add(node);
                            }
                        }
                        templateList.add(entity);
                    }
                }
            }
            // One refresh after the full rebuild, including when rows was empty.
            templateAdapter.notifyDataSetChanged();

        }else{
            DialogBox.alertFins(this,jsonobj.getString("msg"));
        }
    }
}
