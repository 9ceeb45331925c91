/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists tasks fetched page by
 * page, lets the user tick tasks, and on submit posts the ticked tasks on EventBus. Callers must
 * pass an Activity context, call builder() to inflate the view and set up the list, then
 * getShareDialog() to store the project and type and start the first load, then show(). Each
 * response is parsed into lists, which the adapter draws. Ids saved under the preference key
 * "misssion" come back already ticked. The ticked set lives in mlist, which the parser, the row
 * click handler and the submit button all share, and isBox marks the same-id entries that submit
 * drops.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class is its own submit-click, pull-refresh and HTTP listener, so every response for the
 * requests it sends arrives in onSuccess or onFailure below.
 */
public class AddReportSelectMissionUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Display display;
    private Dialog dialog;
    private Context mContext;
    private int type;
    private int id;
    private LoadingDialog mDialog;
    private PullToRefreshScrollView mScrollView;
    /**
     * pageIndex starts at 1. Pull-down resets it and pull-up increments it, and a response for
     * page 1 replaces lists while any later page appends.
     */
    private int pageIndex=1;
    /**
     * The same list object is handed to AreaAdapter, so clearing or filling it here changes what
     * the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<MissionItem> lists =new ArrayList<>();
    /**
     * mlist holds the ticked tasks that submit posts. Until submit it can hold more than one entry
     * with the same id, and every entry after the first carries isBox == 1.
     */
    private List<MissionItem>  mlist =new ArrayList<>();
    private OnSubmitOperation operationlistener;
    private TextView title_tx;
    private AreaAdapter mAdapter;
    /**
     * The context must be an Activity, because builder() and getDateList cast it. The loading
     * dialog is created here so setLoadingDiaLog works even before builder() runs.
     */
    public AddReportSelectMissionUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog=new LoadingDialog(mContext,R.style.LodingDialogStyle);
    }

    /**
     * builder() must run before any response arrives: onSuccess calls mScrollView and getDateList
     * calls mAdapter, and both are only set here.
     */
    public AddReportSelectMissionUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main, null);
        title_tx=(TextView)view.findViewById(R.id.title_tx);
        title_tx.setText("选择关联任务");
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both gestures, pull-down to reload page 1 and pull-up to fetch the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // Outside taps do not close the dialog. It closes only through submit or the error path in
        // onSuccess.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);
        ListViewScroll mListScroll=(ListViewScroll)view.findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll,(Activity)mContext);
        mAdapter =new AreaAdapter(mContext,lists);
        mListScroll.setAdapter(mAdapter);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog spans the display width, sits at the bottom, and has no x or y offset.
        lp.width = display.getWidth();//设置对话框宽度
        lp.height = Utils.getUISize((Activity)mContext, 1.0);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Stores the project and type used by every later page request and starts a load at the
     * current pageIndex. It returns this so calls can be chained.
     */
    public AddReportSelectMissionUtils getShareDialog(int projectInfo, int type){
        id =projectInfo;
        this.type =type;
        getData();
        return this;
    }

    private void getData(){
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Asks for pages of 100 rows and tags the request with 355, the only code onSuccess acts
        // on.
        HttpClientManager.getInstance().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=uniontasklist&tasktabindex=0&projectInfo="+id+"&type="+type+"&ispop=1",pageIndex,100,355,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex=1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter is raised before the request, so the response is treated as a later page and
        // appended to lists.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull gesture is completed for every response, including ones with an unexpected
        // code.
        mScrollView.onRefreshComplete();
        if (code==355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any status other than 200 closes the picker and shows the server's msg in an alert
            // instead of touching the list.
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                dismiss();
                DialogBox.alert(mContext,jsonObject.getString("msg"));
            }
        }
    }

    private void getDateList(String result){
        JSONObject jsonObject=Utils.jsonIsTrue(result);
        if(pageIndex==1)
            lists.clear();
        // Rows are read from data.rows. A null rowsData skips the loop, so only the adapter
        // refresh below runs.
        JSONArray rowsData=JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
        List<MissionItem> mList=new ArrayList<>();
        // The stored ids are a comma-separated list of integers. For "12,7,x,9", 12 and 7 are kept
        // and parsing stops at the first part that is not a number.
        String mission= SharePreferencesUtils.getBasePreferencesStr((Activity)mContext,"misssion");
        if(!TextUtils.isEmpty(mission)){
            try {
                String []mData=mission.split(",");
                for (int i=0;i<mData.length;i++){
                    MissionItem entity=new MissionItem();
                    entity.id=Integer.parseInt(mData[i]);
                    mList.add(entity);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (rowsData != null) {
            for (int i = 0; i < rowsData.size(); i++) {
                JSONObject rowJson = rowsData.getJSONObject(i);
                MissionItem info=new MissionItem();
                info.id=rowJson.getIntValue("id");
                info.cspId=rowJson.getIntValue("cspId");
                info.content=rowJson.getString("content");
                info.title=rowJson.getString("title");
                // isComplete takes its value from the taskState field.
                info.isComplete=rowJson.getIntValue("taskState");
                info.lastTrackTime=rowJson.getString("lastTrackTime");
                info.noTrackDays=rowJson.getIntValue("noTrackDays");
                info.createTime=rowJson.getString("createTime");
                // content is overwritten with projectName, so the hint row in getView shows the
                // project name.
                info.content=rowJson.getString("projectName");
                JSONArray labelRows=rowJson.getJSONArray("labelRows");
                if(labelRows!=null){
                    // Each label overwrites the last, so only the final label's name and colours
                    // remain. With no labels those fields stay unset and getView hides the chip.
                    for (int k=0;k<labelRows.size();k++){
                        JSONObject object=labelRows.getJSONObject(k);
                        info.typeStr=object.getString("name");
                        info.color=object.getString("color");
                        info.backcolor=object.getString("bgcolor");
                    }
                }
                // A row whose id is among the stored ids starts checked and joins mlist unless an
                // entry with that id is already there. Only then is it also posted on EventBus, so
                // MissionItem subscribers such as ChoiceMissionActivity.onEventMainThread count it.
                for (int k=0;k<mList.size();k++) {
                    if (info.id == mList.get(k).id) {
                        info.isCheck=1;
                        boolean present=false;
                        for (int j=0;j<mlist.size();j++) {
                            if (mlist.get(j).id == info.id) {
                                present=true;
                                break;
                            }
                        }
                        if (!present) {
                            mlist.add(info);
                            EventBus.getDefault().post(info);
                        }
                        break;
                    }
                }
                // Every row is listed whether or not its id was stored.
                lists.add(info);
            }
        }
        // The adapter is refreshed even when a page brings no rows, so a cleared page 1 shows as
        // empty.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failure only stops the spinners. lists and pageIndex keep their current values.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * The null guard keeps this safe to call however far setup has got.
     */
    private void setLoadingDiaLog(boolean is){
        if(mDialog!=null) {
            if(is)
                mDialog.show();
            else
                mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_tx:
                try {
                    // Decrementing i after each removal keeps the counter in step with the
                    // shrinking size, so each entry is visited once. For A, B(isBox), C: i=0 keeps
                    // A; i=1 removes B, size drops to 2 and i falls to 0; i=1 keeps C; the loop
                    // then ends.
                    Iterator<MissionItem> it = mlist.iterator();
                    for (int i = 0; i < mlist.size(); i++) {
                        if(it.next().isBox==1) {
                            it.remove();
                            i = i - 1;
                        }
                    }
                } catch (Exception ex) {ex.printStackTrace();}
                // The mlist object itself is posted, and then the dialog closes.
                EventBus.getDefault().post(mlist);
                dismiss();
                break;
        }
    }


    /**
     * Any exception from showing the dialog is caught and dropped.
     */
    public void show() {
        try {
            dialog.show();
        }catch (Exception e){}

    }

    /**
     * Any exception from dismissing is caught and dropped, so this can be called on any path.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        }catch (Exception e){}
    }

    /**
     * Stores the listener and returns this for chaining.
     */
    public AddReportSelectMissionUtils setOperationListener(OnSubmitOperation operationlistener) {
        this.operationlistener = operationlistener;
        return this;
    }

    public interface OnSubmitOperation{
        void submit(int sateIndex,String content);
    }


    /**
     * Rows come from the shared lists. A click on a row toggles its isCheck and keeps mlist in
     * step with it.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<MissionItem> materials;
        public AreaAdapter(Context mContext, List<MissionItem> meetingExperiences) {
            materials = meetingExperiences;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is not reused.
            View view = mInflater.inflate(R.layout.home_workreport_missionitem_chose_item, null);
            ImageView isCheckedIv=(ImageView)view.findViewById(R.id.checked_project_node_item);
            TextView hintTx=(TextView)view.findViewById(R.id.hint_tx);
            TextView mNoTrackDaysTx=(TextView)view.findViewById(R.id.no_track_days_tx);
            TextView titleTv=(TextView)view.findViewById(R.id.tv_title);
            TextView timeTv=(TextView)view.findViewById(R.id.time_tx);
            TextView missionView=(TextView)view.findViewById(R.id.mission_status_tx);
            View hint_linear=view.findViewById(R.id.hint_linear);
            View time_linear=view.findViewById(R.id.time_linear);
            View line_view=view.findViewById(R.id.line_view);
            View  itemView=view.findViewById(R.id.content_project_node_item);
            if(materials.get(position).isCheck==1){
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
            }else{
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The row position is kept in the tag so onClick can find its MissionItem.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
            hintTx.setText(materials.get(position).content);
            // The hint line is hidden when content, which holds projectName, is empty.
            if(TextUtils.isEmpty(materials.get(position).content)){
                hint_linear.setVisibility(View.GONE);
            }else{
                hint_linear.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(materials.get(position).title)){
                // The title is numbered from 1, so position 0 with title "Survey" shows
                // "1.Survey".
                titleTv.setText((position+1)+"."+materials.get(position).title);
            }
            // The time line is hidden only when there is no lastTrackTime and cspId is 0.
            if(TextUtils.isEmpty(materials.get(position).lastTrackTime)&&materials.get(position).cspId==0){
                time_linear.setVisibility(View.GONE);
            }else{
                time_linear.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(materials.get(position).lastTrackTime)){
                timeTv.setText("最后跟进时间："+materials.get(position).lastTrackTime);
            }else{
                timeTv.setText("");
            }
            if(materials.get(position).cspId>0){
                // The days-without-follow-up text appears only when cspId > 0; noTrackDays 3 shows
                // "3" followed by the suffix.
                mNoTrackDaysTx.setText(materials.get(position).noTrackDays+"天未跟进");
            }else{
                mNoTrackDaysTx.setText("");
            }
            if(!TextUtils.isEmpty(materials.get(position).color)) {
                missionView.setVisibility(View.VISIBLE);
                missionView.setText(materials.get(position).typeStr);
                try{
                    missionView.setTextColor(Color.parseColor(materials.get(position).color));
                    // mutate() gives this row's background its own drawable state, so recolouring
                    // it does not recolour other rows. A colour that fails to parse is caught and
                    // the remaining styling is left as it is.
                    GradientDrawable myGrad = (GradientDrawable)missionView.getBackground().mutate();
                    myGrad.setColor(Color.parseColor(materials.get(position).backcolor));
                }catch (Exception ex){}
            }else{
                missionView.setVisibility(View.GONE);
            }
            // The divider is hidden under the last row only.
            if(position==materials.size()-1){
                line_view.setVisibility(View.GONE);
            }else{
                line_view.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.content_project_node_item:
                    int position=(Integer)view.getTag();
                    if(materials.get(position).isCheck==1){
                        materials.get(position).isCheck=0;
                    }else{
                        materials.get(position).isCheck=1;
                    }
                    MissionItem entity=materials.get(position);
                    // Checking always appends the entity. If mlist already holds that id, the new
                    // entity gets isBox = 1, so for ids 4 then 4 again, submit keeps only the
                    // first.
                    if(entity.isCheck==1){
                        for (int i=0;i<mlist.size();i++){
                            if(mlist.get(i).id==entity.id){
                                entity.isBox=1;
                                break;
                            }
                        }
                        mlist.add(entity);
                    }else{
                        // Unchecking removes the first entry in mlist with the same id.
                        for (int i=0;i<mlist.size();i++){
                            if(mlist.get(i).id==entity.id){
                                mlist.remove(i);
                                break;
                            }
                        }
                    }
                    // Redraws all rows so the check icons match the new isCheck values.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
