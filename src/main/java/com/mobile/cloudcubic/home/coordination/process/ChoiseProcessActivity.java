/*
 * Shows the workflow processes available for a form and sends the user on once one is picked.
 * onCreate reads the caller's extras, builds the workflowinfolist URL from fromId and tabIndex,
 * and issues a GET with request code 355. onSuccess fills four parallel lists (process ids,
 * front-work flags, names, contents) in row order, and the adapter displays only the names.
 * onItemClick reads the same position from all four lists, so they must stay equal in length and
 * order. With type 1 a tap opens a front-approval chooser or an approval screen; any other type
 * returns the choice to the caller as result 293.
 */
package com.mobile.cloudcubic.home.coordination.process;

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
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更流程（选择相应的流程）
 */
public class ChoiseProcessActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Built once in onCreate and reused by every pull-down refresh, so extras read later would not
     * reach the request.
     */
    private String url;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * type selects the click behaviour: 1 opens the next screen, any other value returns a result.
     * isSign 1 makes clicks forward the four sign-card values. tabIndex is both sent in the URL
     * and passed on.
     */
    private int id,type,tabIndex,isSign,signCardTomorrowTime;
    private String title,fromId,signCardBeginTime,startSignTime,endSignTime;
    /**
     * Parallel to checklist and checkContentlist: index i in all four lists describes the same
     * server row.
     */
    private List<Integer> checkId,frontId;
    private List<String> checklist,checkContentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        fromId  = getIntent().getStringExtra("fromId");
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        isSign =getIntent().getIntExtra("isSign",0);
        signCardBeginTime=getIntent().getStringExtra("signCardBeginTime");
        startSignTime=getIntent().getStringExtra("startSignTime");
        endSignTime=getIntent().getStringExtra("endSignTime");
        // Falls back to 4 when the caller did not supply this extra.
        signCardTomorrowTime=getIntent().getIntExtra("signCardTomorrowTime",4);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        url = "/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId="+fromId+"&tabIndex="+tabIndex;

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        frontId = new ArrayList<Integer>();
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        checkContentlist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pull-up only ends the refresh animation, because
        // the whole list arrives in one response.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // onSuccess only appends, so the lists are emptied and an empty adapter set before
                // reloading. Without this, every refresh would duplicate all rows.
                frontId.clear(); checkId.clear(); checklist.clear(); checkContentlist.clear();
                gencenter_list.setAdapter(new ChangeProcessAdapter(ChoiseProcessActivity.this, checklist));
                setLoadingDiaLog(true);
                // The refresh reuses code 355, so onSuccess treats it exactly like the first load.
                _Volley().volleyRequest_GET(url, 355, ChoiseProcessActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected String setTitleString() {
        return "选择流程";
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
        // The dialog and the refresh indicator are closed before the code check, so they end for
        // any response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if(code == 355){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){

                // Reads data.row. When row is missing or empty nothing is added, but the adapter
                // is still rebuilt, so the list shows what is already held (nothing after a
                // refresh).
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("row"));
                if(row != null && row.size()>0){
                    for(int i=0;i<row.size();i++){
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if(obj != null){
                            // getIntValue gives 0 for a missing key. A row without isFrontWork
                            // therefore counts as having no front work and takes the direct
                            // approval branch in onItemClick.
                            checkId.add(obj.getIntValue("id"));
                            frontId.add(obj.getIntValue("isFrontWork"));
                            checklist.add(obj.getString("formName"));
                            checkContentlist.add(obj.getString("content"));
                        }
                    }
                }
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            }else{
                // A status other than 200 only shows the server message. The lists and the adapter
                // stay as they were.
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoiseProcessActivity.this, obj);
    }

    /**
     * Holds the list reference it is given, not a copy, so it shows the names at the moment the
     * list is redrawn.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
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
            // The holder is stored as the row's tag, so a recycled row reuses its TextView instead
            // of looking it up again.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name_tx);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(general.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long idd) {
        if(type==1){

            // A positive isFrontWork value, for example 2, opens ChoiseFrontApprovalActivity with
            // 2 as frontId. This screen stays open on that path, so the user can come back and
            // pick again.
            if(frontId.get(position)>0){
                Intent intent = new Intent(this, ChoiseFrontApprovalActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isbzj", getIntent().getIntExtra("isbzj", 0));
                intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
                intent.putExtra("fromId", fromId);
                intent.putExtra("title", checklist.get(position));
                intent.putExtra("workflowType", 1);
                intent.putExtra("frontId", frontId.get(position));
                intent.putExtra("processId", checkId.get(position));
                intent.putExtra("name", checklist.get(position));
                intent.putExtra("content", checkContentlist.get(position));
                intent.putExtra("type", 1);

                // isSign and tabIndex are always forwarded here. The four sign-card values are
                // forwarded only when isSign is 1.
                intent.putExtra("isSign", isSign);
                intent.putExtra("tabIndex", tabIndex);
                if(isSign==1){
                    intent.putExtra("signCardBeginTime", signCardBeginTime);
                    intent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
                    intent.putExtra("startSignTime", startSignTime);
                    intent.putExtra("endSignTime", endSignTime);

                }

                startActivity(intent);
            }else{
                Intent intent = new Intent();
                // isbzj 1 chooses BidSubmitApprovalProcessActivity, which also receives projectId.
                // Any other value opens ApprovalProcessActivity.
                if (getIntent().getIntExtra("isbzj", 0) == 1) {
                    intent.setClass(ChoiseProcessActivity.this,BidSubmitApprovalProcessActivity.class);
                    intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
                }else{
                    intent.setClass(ChoiseProcessActivity.this, ApprovalProcessActivity.class);
                }
                // On this path the form id goes under "id" and this screen's id goes under
                // "fromId".
                intent.putExtra("id", fromId);
                intent.putExtra("fromId", id);
                intent.putExtra("title", checklist.get(position));
                intent.putExtra("workflowType", 1);
                intent.putExtra("processId", checkId.get(position));
                intent.putExtra("name", checklist.get(position));
                intent.putExtra("content", checkContentlist.get(position));
                intent.putExtra("tabIndex", tabIndex);

                if(isSign==1){
                    intent.putExtra("signCardBeginTime", signCardBeginTime);
                    intent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
                    intent.putExtra("startSignTime", startSignTime);
                    intent.putExtra("endSignTime", endSignTime);
                }

                startActivity(intent);
                // Finishing here means Back from the approval screen skips this chooser.
                finish();
            }
        }else{
            // For any type other than 1, the chosen process id, name and content go back under
            // result code 293. The caller must check for 293 to read them.
            Intent intt = new Intent();
            intt.putExtra("processId", checkId.get(position));
            intt.putExtra("name", checklist.get(position));
            intt.putExtra("content", checkContentlist.get(position));
            this.setResult(293, intt);
            finish();
        }
    }
}
