/*
 * Lists either project categories (type 1) or acceptance templates (type 2) loaded from the
 * server, and hands the tapped entry back to the calling screen. onCreate reads the intent extras,
 * picks the request URL from the type and sends a GET with request code 355. onSuccess fills two
 * parallel lists, ids and names, and binds the names to the list. onItemClick returns the id and
 * name at the tapped position with result code 293. Pulling down repeats the same request; pulling
 * up only ends the refresh.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

import android.app.Activity;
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
import java.util.List;

/**
 * 选择项目类别或验收模板
 */

public class SelectProjectTypeAndAcceptanceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mList;
    /**
     * Names shown in the list; index i here matches index i in checkId.
     */
    private List<String> checklist=new ArrayList<>();
    /**
     * Server ids, kept in step with checklist so one position reads both.
     */
    private List<Integer> checkId=new ArrayList<>();
    /**
     * Stays unset when type is neither 1 nor 2, because only those two branches assign it.
     */
    private String url;
    /**
     * Chooses the endpoint in onCreate and the response shape in onSuccess.
     */
    private int type;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0 and are still put into the URL.
        int projectId=getIntent().getIntExtra("projectId",0);
        int cspId=getIntent().getIntExtra("cspId",0);
        type=getIntent().getIntExtra("type",0);
        if(type==1) {
            setTitleContent("项目类别");
            url="/mobileHandle/myproject/newconstructionschedule.ashx?action=getconstructionscheduletype&projectId="+projectId;
        }else if(type==2){
            setTitleContent("验收模板");
            url="/mobileHandle/myproject/newconstructionschedule.ashx?action=getAcceptanceTemplate&projectId="+projectId+"&cspId="+cspId;
        }
        mList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pull-down reloads; pull-up just closes
        // its indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Reuses request code 355 so a refresh goes through the same parsing path as the
                // first load.
                _Volley().volleyRequest_GET(url,355,SelectProjectTypeAndAcceptanceActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url,355,this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator whether this response came from a pull or from the initial load.
        mScrollView.onRefreshComplete();
        if(code==355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Cleared only on status 200, so a refresh replaces the rows; on an error status
                // the previous rows stay.
                checkId.clear();
                checklist.clear();
                // The two actions reply in different shapes: templates are an array directly under
                // "data" with keys "ID" and "Name"; categories sit under data.rows with lowercase
                // "id" and "name".
                if(type==2) {
                    JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                    if (row != null) {
                        for (int i = 0; i < row.size(); i++) {
                            JSONObject obj = JSON.parseObject(row.get(i).toString());
                            // Both lists get their entry in the same step, so a skipped null row
                            // never misaligns ids and names.
                            if (obj != null) {
                                checkId.add(obj.getIntValue("ID"));
                                checklist.add(obj.getString("Name"));
                            }
                        }
                    }
                }else{
                    JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                    if (row != null) {
                        for (int i = 0; i < row.size(); i++) {
                            JSONObject obj = JSON.parseObject(row.get(i).toString());
                            if (obj != null) {
                                checkId.add(obj.getIntValue("id"));
                                checklist.add(obj.getString("name"));
                            }
                        }
                    }
                }
                // A fresh adapter is built on every load; it reads the checklist list itself.
                mList.setAdapter(new ChangeProcessAdapter(this, checklist));
            }else{
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The failure message is handed to Config; the list keeps its current rows.
        Config.setRequestFailure(this,obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt=new Intent();
        // Works only because checkId and checklist were filled in step. For example, position 2
        // returns the third id together with the third name.
        intt.putExtra("id",checkId.get(position));
        intt.putExtra("name",checklist.get(position));
        // The caller has to check for result code 293 to read the "id" and "name" extras.
        setResult(293,intt);
        finish();
    }

    /**
     * Shows only the names; the ids stay in the activity's checkId list.
     */
    private class ChangeProcessAdapter extends BaseAdapter{
        private Activity mContext;
        private List<String> general;
        /**
         * 构造函数
         * @param context
         * @param general
         */
        public ChangeProcessAdapter(Activity context, List<String> general){
            mContext = context;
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
            // Inflates and tags a holder only for a new row; recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder= new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

}
