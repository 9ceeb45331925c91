/*
 * Binds one activity entry's follow-up remarks into the parent row's nested list. Each remark
 * shows a formatted message and, when it has attachments, a further non-scrolling list backed by
 * ProjectDynamicFileAdapter. cspId, projectId and module come from the parent row and are the same
 * for all remarks, so tapping any remark opens that parent entry's ProjectDynamicDetailsActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.widget.view.MessageTextView;

import java.util.List;

/**
 * 动态跟进记录适配器
 */
public class DynamicChildAdapter extends RecyclerView.Adapter<DynamicChildAdapter.ViewHolder>implements View.OnClickListener{
    private Context context;
    private List<ProjectDynamicRemarkBean>markList;
    /**
     * Copied from the parent DynamicAdapter row and shared by every remark in this list.
     */
    private int cspId,projectId,module;
    public DynamicChildAdapter(Context context, List<ProjectDynamicRemarkBean> markList,int cspId,int projectId,int module){
        this.context=context;
        this.markList=markList;
        this.cspId=cspId;
        this.projectId=projectId;
        this.module=module;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_child_item,parent,false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectDynamicRemarkBean bean=markList.get(position);
        // A remark with no torealName is shown with name, time and memo on a new line. IsReply 1
        // shows "name 回复 target" with the memo. Any other case uses the same layout as the first.
        if(bean.torealName==null){//自己跟进自己
            holder.message.setTimeMessage(bean.realName,bean.time,  "\n" +  bean.memo);
        }else if(bean.IsReply==1){//别人留言自己回复
            holder.message.setCommentMessage(bean.realName , "回复" + bean.torealName,  bean.memo);
        }else{//自己跟进别人
            holder.message.setTimeMessage(bean.realName ,  bean.time ,  "\n" +  bean.memo);
        }
        // The attachment list appears only when attaRows has entries; a new non-scrolling manager
        // and adapter are built on each bind.
        if(bean.attaRows.size()>0){
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context){
                @Override public boolean canScrollVertically() {return false;}
            };
            holder.mListView.setNestedScrollingEnabled(false);
            holder.mListView.setLayoutManager(manager);
            holder.mListView.setAdapter(new ProjectDynamicFileAdapter(context,bean.attaRows));
        }else{
            holder.mListView.setVisibility(View.GONE);
        }
        // The adapter itself handles the tap; onClick matches item_click, the id that mView is
        // looked up by.
        holder.mView.setOnClickListener(this);
    }

    @Override public int getItemCount() {
        return markList==null?0: markList.size();
    }

    /**
     * The id is the position itself, not tied to a remark.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_click:
                Intent ins=new Intent(context,ProjectDynamicDetailsActivity.class);
                ins.putExtra("projectId",projectId);
                ins.putExtra("cspId",cspId);
                ins.putExtra("module",module);
                context.startActivity(ins);
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public MessageTextView message;
        public RecyclerView mListView;
        public View mView;
        public ViewHolder(View convertView) {
            super(convertView);
            message=(MessageTextView)convertView.findViewById(R.id.message_child_item);
            mListView=(RecyclerView)convertView.findViewById(R.id.listview_projectdynamic);
            mView=convertView.findViewById(R.id.item_click);
        }
    }
}
