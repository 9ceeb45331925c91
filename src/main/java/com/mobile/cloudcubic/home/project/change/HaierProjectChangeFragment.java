/*
 * Shows a project's change records and lets the user start a new change of a chosen type. The
 * project id comes from the arguments that newInstance sets. getData asks for the change list. A
 * successful list response fills changeLists, keeps isFree and then asks for the change types, so
 * changeTypes is only filled after a list load succeeds. The list adapter shares changeLists with
 * the fragment, and a broadcast with the action "ChangeFragment" clears the list and reloads it.
 * When the app pack type is 13, a tap on a row or a type opens the ReduceChangeAddActivity or
 * OwnerChangeConfirmDetailsActivity screens; otherwise it opens AddReduceChangeProjectActivity or
 * ProjectChangeListActivity.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeAddActivity;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目变更
 */
public class HaierProjectChangeFragment extends SingleBaseFragment implements
        View.OnClickListener,AdapterView.OnItemClickListener{
    private View addView;
    private ListViewScroll gencenter_list;
    private View v;  //根视图节点

    private PullToRefreshScrollView mScrollView;     //视图滑动控件
    private int projectId;                           //项目id
    /**
     * Read from each list response and passed on to ProjectChangeListActivity when a row is
     * tapped; it is not used here otherwise.
     */
    private int isFree;

    private ProjectChangeAdapter mAdapter;

    /**
     * Stays empty until the type request that follows a successful list load returns, so the
     * new-change sheet has no items before then.
     */
    private List<ChangeType> changeTypes;    //新增变更类型数据
    private List<ChangeList> changeLists;    //项目变更列表数据

    private MyBroadCast broadCast;   //刷新数据广播

    /**
     * Request tags that onSuccess uses to tell the list response from the type response.
     */
    private final static int HTTPTAG_CHANGELIST = 0x165; //项目变更列表
    private final static int HTTPTAG_CHANGETPYE = 0x2dc; //项目变更类型

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,   @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_projectchange_fragment,container,false);
        init();
        return v;
    }

    /**
     * 初始化界面
     */
    private void init(){
        changeTypes = new ArrayList<>();
        changeLists = new ArrayList<>();

        // The adapter holds the same list instance as changeLists, so clearing or adding here
        // shows up after notifyDataSetChanged.
        mAdapter = new ProjectChangeAdapter(getActivity(), changeLists);
        addView = v.findViewById(R.id.added_change_project);     //新建变更

        gencenter_list = (ListViewScroll)v.findViewById(R.id.gencenter_list);        //变更列表
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);  //  刷新视图
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reloads only the list; the type list follows from onSuccess.
                setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing, because the list is not paged; it only ends the refresh
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });

        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ChangeFragment");
        // Refresh requests sent as broadcasts with the action "ChangeFragment" reach MyBroadCast
        // and reload the list.
        BRConstants.registerReceiver(getContext(), broadCast, filter);

        projectId=getArguments().getInt("projectId",0);
        addView.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        // Reads projectId from the arguments again, so the load uses the id newInstance stored
        // even if init has not run.
        projectId = getArguments().getInt("projectId", 0);
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * 获取数据
     */
    protected void getData(){
        // The pack type picks the endpoint for the list; both paths use the same tag, so onSuccess
        // parses them the same way.
        if(ProjectDisUtils.getAppPackType()==13){
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId="+projectId
                    ,HTTPTAG_CHANGELIST,this);
        }else{
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId="+projectId
                    ,HTTPTAG_CHANGELIST,this);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.added_change_project:{    //新建变更,选择变更类型
                ActionSheetDialog action = new ActionSheetDialog(getActivity());
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // One sheet item is built per loaded type. Each listener keeps its own final bill,
                // so a tap sends that type's id and name.
                for(int i=0;i<changeTypes.size();i++){
                    final ChangeType bill=changeTypes.get(i);
                    action.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // With pack type 13 the reduce-change add screen opens; otherwise
                            // AddReduceChangeProjectActivity opens. Both get the same three
                            // extras.
                            if(ProjectDisUtils.getAppPackType()==13) { //新增减变更
                                Intent intent = new Intent(getContext(), ReduceChangeAddActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", bill.id);
                                intent.putExtra("title", bill.name);
                                getContext().startActivity(intent);
                            }else{
                                Intent intent = new Intent(getContext(), AddReduceChangeProjectActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", bill.id);
                                intent.putExtra("title", bill.name);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }
                action.show();
                break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and stops. A failed list response
        // therefore never triggers the type request.
        if (jsonIsTrue.getIntValue("status") != 200){
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            return;
        }

        if(code==HTTPTAG_CHANGELIST){   //获取项目变更列表
            ChangeListBind(result);
            // The type request always uses the projectChange endpoint, whatever the pack type, and
            // goes out only after the list is bound.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId="+projectId
                    ,HTTPTAG_CHANGETPYE,this);
        }else if(code==HTTPTAG_CHANGETPYE){     //获取项目变更类型
            ChangeTypeBind(result);
        }
    }

    /**
     * Rebuilds changeLists from the data object in the response. Rows that parse to null are
     * skipped, and an absent or empty row array leaves the list empty.
     */
    public void ChangeListBind(String json){
        changeLists.clear();

        // The data field is a JSON string that is parsed a second time, so the row array inside it
        // is also read as a string and then parsed.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        isFree = data.getIntValue("isFree");

        JSONArray row = JSON.parseArray(data.getString("row"));
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                if (obj != null) {
                    ChangeList entity = new ChangeList();
                    entity.id=obj.getIntValue("id");
                    entity.status=obj.getIntValue("status");
                    entity.name=obj.getString("name");
                    entity.createTime=obj.getString("createTime");
                    entity.statusStr=obj.getString("statusStr");
                    changeLists.add(entity);
                }
            }
        }

        // Refreshes the list even when no rows came back, so an empty response clears what was
        // shown before.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Replaces the types, as each list load asks for them again.
     */
    public void ChangeTypeBind(String json){
        // Parses the data string and then its row array. The old types are cleared only after
        // parsing, so an exception while parsing leaves them as they were.
        JSONArray row = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("row"));
        changeTypes.clear();
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                if (obj != null) {
                    ChangeType entity = new ChangeType();
                    entity.id=obj.getIntValue("id");
                    entity.name=obj.getString("name");
                    changeTypes.add(entity);
                }
            }
        }
    }

    /**
     * Stores projectId under "projectId", the key that init and executeLoad read.
     */
    public static HaierProjectChangeFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId",projectId);
        HaierProjectChangeFragment fragment = new HaierProjectChangeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator on failure as well as on success, so it does not keep spinning.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * 刷新数据广播
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the rows before reloading, so stale records are not shown while the request
            // runs; unlike a pull, no loading dialog appears.
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap with pack type 13 opens the confirm details for that change, with the project id
        // sent as a string extra.
        if(ProjectDisUtils.getAppPackType()==13) { //减项目变更详情
            Intent intent = new Intent(getActivity(), OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id",changeLists.get(position).id);
            intent.putExtra("projectIdStr",""+projectId);
            startActivity(intent);

        }else {    //常规项目变更列表

            // Other pack types open ProjectChangeListActivity, which reads these values from the
            // "data" bundle. The row id is sent as "typeid" and becomes the typeId of that
            // screen's request.
            Intent addintt = new Intent(getActivity(), ProjectChangeListActivity.class);
            Bundle adddata = new Bundle();
            adddata.putInt("projectId", projectId);
            adddata.putInt("isFree", isFree);
            adddata.putInt("typeid", changeLists.get(position).id);
            addintt.putExtra("data", adddata);
            startActivity(addintt);
        }
    }

    /**
     * Binds each ChangeList to an item view. It reads the list shared with the fragment directly
     * and makes no copy.
     */
    private class ProjectChangeAdapter extends BaseAdapter {
        private List<ChangeList> general;
        private Activity mContext;
        public ProjectChangeAdapter(Activity context, List<ChangeList> general) {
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
            // Item ids are positions, so they don't stay stable when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChangeList entity = general.get(position);
            // Views are inflated only when none is recycled; the holder stored in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_fragment_haier_item, null);
                ViewHolder holder = new ViewHolder();
                holder.addProjectname = (TextView) convertView.findViewById(R.id.add_projectname);
                holder.acceptance_state = (TextView) convertView.findViewById(R.id.acceptance_state);
                holder.addMoneyTx = (TextView) convertView.findViewById(R.id.add_money_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The creation time goes into the add_projectname view, and the change name into
            // add_money_tx.
            holder.addProjectname.setText(entity.createTime);
            holder.addMoneyTx.setText(entity.name);

            // Spaces pad the status text so it does not touch the edges of its colored background.
            holder.acceptance_state.setText(" " + entity.statusStr + " ");
            
            // Status codes 0 to 4 each set a text color and background: 0 blue, 1 red, 2 light
            // gray with a gray label color, 3 green, and 4 light gray with the wuse33 color.
            if (entity.status == 0) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifameblue);
            } else if (entity.status == 1) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamered);
            } else if (entity.status == 2) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (entity.status == 3) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegreen);
            } else if (entity.status == 4) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.wuse33));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegray_linght);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView addProjectname;
            public TextView acceptance_state;
            public TextView addMoneyTx;
        }
    }


}
