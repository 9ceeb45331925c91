/*
 * Binds a list of project activity entries to RecyclerView rows. Each row shows its people, counts
 * and a colored status badge, plus a nested non-scrolling list of follow-up remarks driven by
 * DynamicChildAdapter. onBindViewHolder stores the row position as the tag of each clickable view,
 * and onClick reads that tag back to pick the entry from the shared list. Taps open detail,
 * acceptance or follow-up screens, passing projectId and the entry's cspId and module as extras.
 * The collect menu item sends a GET request whose response goes to the HttpManagerIn callback
 * given to the constructor, under request code 732.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;
import com.mobile.cloudcubic.widget.view.RotateTextView;

import java.util.List;

/**
 * 项目动态适配器
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder>implements View.OnClickListener,MessageMenuItem.onItemClickListenner {
    private Context context;
    /**
     * Entries shown, held by reference; bound positions index straight into this list, so the
     * caller must notify the adapter after changing it.
     */
    private List<DynamicBean>lists;
    /**
     * Passed as an extra to every screen launched from a row and to every collect request.
     */
    private int projectId;
    /**
     * Receives the responses of the add and cancel collect requests.
     */
    private HttpManagerIn callIn;
    public DynamicAdapter(Context context,List<DynamicBean>lists,int projectId,HttpManagerIn call){
        this.context=context;
        this.lists=lists;
        this.projectId=projectId;
        this.callIn=call;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_item,parent,false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        DynamicBean bean=lists.get(position);
        // Tags are reset on every bind because holders are recycled across positions; the click
        // handlers cast them back to int to index lists.
        holder.menuItemTv. setTag(position);
        holder. menuItemTv.setItemClick(this);
        holder.lookDynamic.setTag(position);
        holder.lookDynamic.setOnClickListener(this);
        holder.contentRl.setTag(position);
        holder.contentRl.setOnClickListener(this);
        // With isCollect 1 the menu reads "取消", and tapping it sends cancelcollect; any other
        // value reads "收藏" and sends addcollect.
        if(lists.get(position).isCollect==1){
            holder.menuItemTv.setCollectText("取消");
        }else{
            holder.menuItemTv.setCollectText("收藏");
        }
        // Only rows whose moduleName is neither "跟进" nor "巡检" get a clickable progress area, which
        // leads to the module 1 and 2 screens in onClick.
        if(!bean.moduleName.equals("跟进")&&!bean.moduleName.equals("巡检")){
            holder.describeView.setEnabled(true);
            holder.describeView.setClickable(true);
            holder.describeView.setFocusable(true);
            holder.describeView.setTag(position);
            holder.describeView.setOnClickListener(this);
        }else{
            holder.describeView.setEnabled(false);
            holder.describeView.setClickable(false);
            holder.describeView.setFocusable(false);
        }
        holder.moduleName.setText(bean.moduleName);
        holder.progressName.setText(bean.name);
        holder.titleTv.setText(bean.title);
        holder.nameTv.setText(TextUtils.isEmpty(bean.realName)?"":bean.realName);
        final ImagerLoaderUtil loaderUtil=ImagerLoaderUtil.getInstance(context);
        loaderUtil.displayMyImage(bean.avatars,holder.headIv,R.drawable.userhead_portrait);
        holder.nameTv02.setText(TextUtils.isEmpty(bean.realName1)?"":bean.realName1);
        loaderUtil.displayMyImage(bean.avatars1,holder.headIv02,R.drawable.userhead_portrait);
        // Concatenating with "" turns the counts into strings for setText.
        holder.nodeNumTv.setText(""+bean.nodeCount);
        holder.attachmentNumTv.setText(""+bean.attachmentCount);
        holder.commentNumTv.setText(""+bean.commentCount);
        holder.dateTv.setText(bean.createTime);
        // The log line is hidden when logContent is empty; otherwise it shows as logTime, a tab,
        // then logContent.
        if(TextUtils.isEmpty(bean.logContent)&&TextUtils.isEmpty(bean.logContent)){
            holder.logContentTv.setVisibility(View.GONE);
        }else{
            holder.logContentTv.setVisibility(View.VISIBLE);
            holder.logContentTv.setText(bean.logTime+"\t"+bean.logContent);
        }
        // "未开工" gets yellow and "施工中" gets cyan; every other status gets the gray label color.
        if(bean.statusStr.equals("未开工")){
            holder.statusTv.setText(bean.statusStr,R.color.Yellow);
        }else if(bean.statusStr.equals("施工中")) {
            holder.statusTv.setText(bean.statusStr, R.color.Cyan);
        }else{
            holder.statusTv.setText(bean.statusStr, R.color.Gray_Auxiliary_Label_Prompt);
        }
        // The nested list appears only for a non-null, non-empty markList. A new layout manager
        // and child adapter are built on each bind, and the child gets this entry's cspId and
        // module so its taps open the same detail screen.
        if(bean.markList!=null&&bean.markList.size()!=0){
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context){
                // Returning false stops the inner list from scrolling, so vertical gestures go to
                // the outer list.
                @Override public boolean canScrollVertically() {return false;}
            };
            holder.mListView.setLayoutManager(manager);
            holder.mListView.setNestedScrollingEnabled(false);
            holder.mListView.setAdapter(new DynamicChildAdapter(context, bean.markList,lists.get(position).cspId,projectId,lists.get(position).module));
        }else{
            holder.mListView.setVisibility(View.GONE);
        }
        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        holder.findAllContentTx.setText("查看全部"+bean.replyCount+"条跟进内容");
        // The "show all" link needs at least 3 replies: a replyCount of 2 hides it, while 5 shows
        // "查看全部5条跟进内容".
        if(bean.replyCount<3){
            holder.findAllContentTx.setVisibility(View.GONE);
        }else{
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }
    }

    @Override public int getItemCount() {
        return lists ==null? 0: lists.size();
    }

    /**
     * The id is the position itself, so it is not tied to a particular entry.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.progress_item_project_ll://具体节点或整项
                // The position comes from the tag set in onBindViewHolder.
                int postiono=(int)v.getTag();
                // Module 1 opens the whole-item progress details. Module 2 branches on isBZ, and
                // any other module does nothing here.
                switch (lists.get(postiono).module){
                    case 1://整项
                        Intent i1=new Intent();
                        i1.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                        i1.putExtra("projectId",projectId);
                        i1.putExtra("cspId",lists.get(postiono).cspId);
                        context.startActivity(i1);
                        break;
                    case 2://阶段验收
                        // With isBZ 1 the standard acceptance list opens with cspId. Otherwise the
                        // acceptance follow-up details open with type 1 and cspId passed as "id".
                        if (lists.get(postiono).isBZ == 1) {
                            Intent intent = new Intent(context, StandardAcceptanceListActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", lists.get(postiono).cspId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            Intent i2=new Intent();
                            i2.putExtra("projectId",projectId);
                            i2.putExtra("type",1);
                            i2.putExtra("id",lists.get(postiono).cspId);
                            i2.setClass(context, AcceptanceFollowUpDeatilsActivity.class);
                            context.startActivity(i2);
                        }
                        break;
                }
             break;
            // All three views open the same detail screen for the tapped entry, with
            // FLAG_ACTIVITY_CLEAR_TOP.
            case R.id.ll_dynamic_parent://动态详情
            case R.id.find_all_content_tx:
            case R.id.content_rl:
                int p=(int)v.getTag();
                Intent in=new Intent(context,ProjectDynamicDetailsActivity.class);
                in.putExtra("projectId",projectId);
                in.putExtra("cspId",lists.get(p).cspId);
                in.putExtra("module",lists.get(p).module);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(in);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG","MenuItemClick:"+position);
        switch (view.getId()){
            case R.id.collect_menu_item://收藏
                DynamicBean entity=lists.get(position);
                // Both branches use request code 732 and callIn. isCollect is not changed here, so
                // the label only updates once the list is changed and the row rebound.
                if(entity.isCollect==1){
                    //取消收藏
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id="+entity.cspId+"&module="+entity.module+"&projectid="+projectId,732,callIn);
                }else{
                    //添加收藏
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id="+entity.cspId+"&module="+entity.module+"&projectid="+projectId,732,callIn);
                }
                break;
            case R.id.comment_menu_item://评论
                DynamicBean bean=lists.get(position);
                Intent inte=new Intent();
                // Module 1 opens AddedFollowUpActivity with type 0 and module 2 with type 1, both
                // passing cspId as "id". Modules 3 and 4 only show the "该项暂无评论" toast, and other
                // values do nothing.
                switch (bean.module){
                    case 1:
                        inte.setClass(context,AddedFollowUpActivity.class);
                        inte.putExtra("type", 0);
                        inte.putExtra("projectId", projectId);
                        inte.putExtra("id",lists.get(position).cspId);
                        context.startActivity(inte);
                        break;
                    case 2:
                        inte.setClass(context, AddedFollowUpActivity.class);
                        inte.putExtra("type", 1);
                        inte.putExtra("projectId", projectId);
                        inte.putExtra("id", lists.get(position).cspId);
                        context.startActivity(inte);
                        break;
                    case 3:
                        ToastUtils.showShortToast(context,"该项暂无评论");
                        break;
                    case 4:
                        ToastUtils.showShortToast(context,"该项暂无评论");
                        break;
                }
                break;
        }
    }
    /**
     * Looks up every child view once per inflated row, so binding does not search the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView headIv,headIv02;//发布人头像，任务头像
        public TextView nameTv,nameTv02,dateTv,moduleName,progressName,nodeNumTv,attachmentNumTv,commentNumTv,logContentTv,titleTv,findAllContentTx;
        public MessageMenuItem menuItemTv;
        public RecyclerView mListView;
        /**
         * Their ids, progress_item_project_ll, ll_dynamic_parent and content_rl, are the ones
         * matched in onClick.
         */
        public View describeView,lookDynamic,contentRl;//查看
        public RotateTextView statusTv;
        public ViewHolder(View convertView) {
            super(convertView);
            headIv=(CircleImageView)convertView.findViewById(R.id.head_project_details);
            mListView=(RecyclerView)convertView.findViewById(R.id.list_view_project_details_dynamic);
            nameTv=(TextView)convertView.findViewById(R.id.person_release_task);
            dateTv=(TextView)convertView.findViewById(R.id.release_date_project_dynamic);
            moduleName=(TextView)convertView.findViewById(R.id.left_lay);
            progressName=(TextView)convertView.findViewById(R.id.task_name_project_dynamic);
            headIv02=(CircleImageView)convertView.findViewById(R.id.head_task_project_dynamic);
            nameTv02=(TextView)convertView.findViewById(R.id.name_task_project_dynamic);
            nodeNumTv=(TextView)convertView.findViewById(R.id.nodeCount_project_dynamic);
            attachmentNumTv=(TextView)convertView.findViewById(R.id.attachmentCount_project_dynamic);
            commentNumTv=(TextView)convertView.findViewById(R.id.commentCount_project_dynamic);
            logContentTv=(TextView) convertView.findViewById(R.id.content_hit_project_dynamic);
            menuItemTv=(MessageMenuItem)convertView.findViewById(R.id.menu_item);
            describeView=convertView.findViewById(R.id.progress_item_project_ll);
            lookDynamic=convertView.findViewById(R.id.ll_dynamic_parent);
            statusTv=(RotateTextView)convertView.findViewById(R.id.progress_status_project_dynamic);
            titleTv=(TextView)convertView.findViewById(R.id.title); //标题
            contentRl=convertView.findViewById(R.id.content_rl);
            findAllContentTx=(TextView)convertView.findViewById(R.id.find_all_content_tx);
        }
    }
}
