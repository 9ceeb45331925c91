/*
 * Shows the top level of a design progress template as a two-level expandable list. From here the
 * user can open a node's subtree, add a node or open the template settings. onCreate reads the
 * template id and title from the Intent, binds the views and gives the expandable adapter
 * nodeList, then sends the list request with code 355. Pull-down and the "TemplateNode" bus event
 * repeat that same request. The reply reaches onSuccess, which hands it to initDatas to rebuild
 * nodeList in place and refresh the adapter, and tapping a group or child row opens
 * NewsDesignTemplateNodeChildActivity for that node.
 */
package com.mobile.cloudcubic.free.template.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class NewsDesignTemplateNodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mSetTemplateBtn;
    private Button mAddFrameBtn;

    /**
     * Each entry is a top-level node whose chilList holds its direct children; positions passed to
     * the tap callbacks and to onItemClick index this list.
     */
    private List<TemplateNode> nodeList = new ArrayList<>();
    private MyExpandListView mTree;
    private TemplateNodeExpandAdapter mAdapter;

    private TextView mCompanyNameTx;

    private PullToRefreshScrollView mScrollView;
    /**
     * Read from the "tempateid" extra, 0 when absent; appended as typeid to every list request and
     * forwarded to each screen opened from here.
     */
    private int tempateId;
    /**
     * Starts as the Intent title and is replaced by "TemplateNodeSet" events; it is written into
     * the header row after each successful load.
     */
    private String templateTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        tempateId=getIntent().getIntExtra("tempateid",0);
        templateTitle=getIntent().getStringExtra("tempatetitle");
        setTitleContent(templateTitle);
        // Pairs with the unregister in onDestroy; between the two, onEventMainThread receives
        // String events posted on the default bus.
        EventBus.getDefault().register(this);
        mTree = (MyExpandListView) findViewById(R.id.expandnode_list);
        mCompanyNameTx=(TextView)findViewById(R.id.company_name_tx);
        mSetTemplateBtn = (Button) findViewById(R.id.set_template_btn);
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);
        // The adapter is given nodeList; initDatas later clears and refills this same list object
        // and then calls notifyDataSetChanged.
        mAdapter=new TemplateNodeExpandAdapter(this, mTree,nodeList);
        mTree.setAdapter(mAdapter);
        // Empty-view text saying the template has no progress items yet and asking the user to add
        // one.
        ScrollConstants.setListViewTextEmpty(mTree, this, "当前模板无进度项，请添加");
        mSetTemplateBtn.setOnClickListener(this);
        mAddFrameBtn.setOnClickListener(this);
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh indicator at once.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Same request as the first load; code 355 routes the reply through onSuccess into
                // initDatas.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId, 355, NewsDesignTemplateNodeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mAdapter.setTemplateNodeLisneren(new TemplateNodeExpandAdapter.TemplateNodeLisneren() {
            @Override
            public void groupSrceen(int position) {
                Intent intent=new Intent(NewsDesignTemplateNodeActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",nodeList.get(position).name);
                intent.putExtra("tempateid",tempateId);
                intent.putExtra("prentId",nodeList.get(position).id);
                startActivity(intent);
            }

            @Override
            public void childSrceen(int groupPos, int childPos) {
                Intent intent=new Intent(NewsDesignTemplateNodeActivity.this,NewsDesignTemplateNodeChildActivity.class);
                intent.putExtra("tempatetitle",nodeList.get(groupPos).chilList.get(childPos).name);
                intent.putExtra("tempateid",tempateId);
                intent.putExtra("prentId",nodeList.get(groupPos).chilList.get(childPos).id);
                startActivity(intent);
            }
        });
        // First load; the loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId, 355, this);
    }


    /**
     * Called for each String posted on the bus. Exactly "TemplateNode" reloads the list. A string
     * containing "TemplateNodeSet" becomes the new title with every occurrence of that marker
     * removed, e.g. "TemplateNodeSetKitchen" gives "Kitchen". The equals test runs first, so
     * "TemplateNode" alone never reaches the rename branch.
     */
    public void onEventMainThread(String event) {
        if (event.equals("TemplateNode")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&typeid=" + tempateId, 355, this);
        }else if(event.contains("TemplateNodeSet")){
            templateTitle=event.replace("TemplateNodeSet","");
            setTitleContent(event.replace("TemplateNodeSet",""));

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
            case R.id.add_template_btn:     //添加节点

                // Sends only the template id and title; unlike the child screen it passes no
                // parentNodeId, currentLevel or isOpenWeight.
                Intent intentNode = new Intent(this, AddDesignProgressNodeActivity.class);
                intentNode.putExtra("templateid",tempateId);
                intentNode.putExtra("templateName",templateTitle);
                startActivity(intentNode);

                break;
            case R.id.set_template_btn:    //编辑模板
                // The id key here is "tempateId", while the add screen gets "templateid"; each
                // must match what its target reads.
                Intent intent =new Intent(this, DesignTemplateSetActivity.class);
                intent.putExtra("tempateId", tempateId);
                intent.putExtra("templateTitle", templateTitle);
                            startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_design_details_template_templatenode_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {

        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Every reply, whatever its code, closes the loading dialog and ends any pull refresh; only
     * code 355 is parsed.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            initDatas(result);
        }
    }

    /**
     * Clears the same dialog and refresh state as onSuccess before reporting, so a failed
     * pull-down does not leave the indicator running.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,obj);
    }

    /**
     * Expects {status, msg, data:{rows:[...]}}. On status 200 the list is cleared first, so a
     * reload replaces rows rather than appending. Any other status keeps the old rows and shows
     * msg in a dialog. Only two levels are read: each element of rows becomes a group, and its
     * chilRows become that group's children; chilCount is stored but not expanded.
     */
    private void initDatas(String result) {
        JSONObject jsonobj= Utils.jsonIsTrue(result);
        if(jsonobj.getIntValue("status")==200) {
            nodeList.clear();
            JSONObject data= JSON.parseObject(jsonobj.getString("data"));

            // The header shows the local title here, whereas the child screen shows the server's
            // nodePath.
            mCompanyNameTx.setText(templateTitle);
            JSONArray categorys = JSON.parseArray(data.getString("rows"));
            // A missing rows field leaves the cleared list empty, so the empty-view text appears.
            if (categorys != null) {
                for (int i = 0; i < categorys.size(); i++) {
                    JSONObject obj = JSON.parseObject((categorys.get(i).toString()));
                    if(obj!=null){
                        TemplateNode entity=new TemplateNode();
                        entity.id=obj.getIntValue("id");
                        entity.name=obj.getString("name");
                        entity.leve=obj.getIntValue("leve");
                        entity.chilCount=obj.getIntValue("chilCount");
                        // Created even when chilRows is absent, so a group built here never has a
                        // null chilList.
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

                        nodeList.add(entity);
                    }
                }
            }
            // Runs once after the whole rebuild, including when rows was empty, so stale rows
            // disappear from the view.
            mAdapter.notifyDataSetChanged();

        }else{
            DialogBox.alertFins(this,jsonobj.getString("msg"));
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the edit screen for the top-level node at position, passing its id as "nodeid".
        Intent intent = new Intent(this, EditDesignProgressNodeActivity.class);
        intent.putExtra("nodeid", nodeList.get(position).id);
        intent.putExtra("templateName", templateTitle);
        startActivity(intent);
    }


    /**
     * Single-column adapter that shows each TemplateNode's name in one TextView; item ids are just
     * positions.
     */
    private class ProcessTemplateAdapter extends BaseAdapter {

        private Activity mContext;
        private List<TemplateNode> general;

        public ProcessTemplateAdapter(Activity context, List<TemplateNode> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated and get a ViewHolder; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_template_progresstemplate_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            return convertView;
        }

        class ViewHolder {
            public TextView name;

        }
    }

}
