package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择驳回节点: the nodes an approval can be sent back to, for a reject to a chosen node.
 * <p>
 * Extra: "id" (int, the approval, myworkflowid). Loads the nodes as the node picker of the
 * approval screens does: POST /mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist
 * &amp;myworkflowid=ID with its page; data.rows: id, nodeName, isRangePerson. Pull down reloads,
 * pull up adds a page.
 * <p>
 * Tapping a node hands back result 1848 with "nodeId" (int), "nodeName" and "isRangePerson" (int,
 * 1 when the next approvers of that node are chosen by hand), and closes.
 */
public class ChoiseNodeNameActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private final ArrayList<Node> nodes = new ArrayList<>();
    private int id;
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private NodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(listView, this);
        adapter = new NodeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid=" + id,
                pageIndex, Config.pageSize, 355, new HashMap<String, String>(), this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            nodes.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row != null) {
                    Node node = new Node();
                    node.id = row.getIntValue("id");
                    node.name = row.getString("nodeName");
                    node.isRangePerson = row.getIntValue("isRangePerson");
                    nodes.add(node);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Node node = nodes.get(position);
        Intent intent = new Intent();
        intent.putExtra("nodeId", node.id);
        intent.putExtra("nodeName", node.name);
        intent.putExtra("isRangePerson", node.isRangePerson);
        setResult(1848, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_choise_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择驳回节点";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private static class Node {
        int id;
        String name;
        int isRangePerson;
    }

    private class NodeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChoiseNodeNameActivity.this).inflate(R.layout.home_design_details_choise_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.choise_name_tx)).setText(nodes.get(position).name);
            convertView.findViewById(R.id.choise_content_tx).setVisibility(View.GONE);
            return convertView;
        }
    }
}
