/*
 * A RecyclerView adapter that both binds rows and handles their clicks. onBindViewHolder stores
 * the row position as a tag on the clickable views, and onClick reads it back to find the
 * ProjectDynamicBean. The collect action only sends a GET to the dynamic handler with callIn as
 * listener. The adapter does not change isCollect, so the menu label changes only when the list is
 * rebound with new data. Each row's remarks are shown by a nested DynamicChildAdapter built on
 * every bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;
import com.mobile.cloudcubic.widget.view.RotateTextView;

import java.util.List;

/**
 * The dynamic feed across projects: one row per dynamic with its project, who made it and when,
 * its module and name, the node/attachment/comment counts, the project status tag and its
 * follow-up remarks. A row opens the dynamic's details; the menu collects (or un-collects) it,
 * reported to the callback under request code 732, or opens the follow-up form for modules 1
 * and 2.
 */
public class DynamicParentAdapter extends RecyclerView.Adapter<DynamicParentAdapter.ViewHolder>
        implements View.OnClickListener, MessageMenuItem.onItemClickListenner {
    private Context context;
    private List<ProjectDynamicBean> lists;
    /**
     * Receives the collect request's result; the adapter never reads the response itself.
     */
    private HttpManagerIn callIn;

    public DynamicParentAdapter(Context context, List<ProjectDynamicBean> lists, HttpManagerIn call) {
        this.context = context;
        this.lists = lists;
        this.callIn = call;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectDynamicBean bean = lists.get(position);
        // Tags carry the position at bind time; the menu and both click areas read it back later.
        holder.menuItemTv.setTag(position);
        holder.menuItemTv.setItemClick(this);
        // The menu reads 取消 for a collected dynamic and 收藏 otherwise, matching the action sent on
        // tap.
        holder.menuItemTv.setCollectText(bean.isCollect == 1 ? "取消" : "收藏");
        holder.lookDynamic.setTag(position);
        holder.lookDynamic.setOnClickListener(this);
        holder.contentRl.setTag(position);
        holder.contentRl.setOnClickListener(this);

        holder.titleTv.setText(bean.projectName);
        holder.moduleName.setText(bean.moduleName);
        holder.progressName.setText(bean.name);
        holder.nameTv.setText(TextUtils.isEmpty(bean.realName) ? "" : bean.realName);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatars, holder.headIv, R.drawable.userhead_portrait);
        // Counts are ints turned into text by concatenation, because setText with an int would be
        // read as a resource id.
        holder.nodeNumTv.setText("" + bean.nodeCount);
        holder.attachmentNumTv.setText("" + bean.attachmentCount);
        holder.commentNumTv.setText("" + bean.commentCount);
        holder.dateTv.setText(bean.createTime);
        // A remark line appears only when there is content; the log time and content are separated
        // by a tab.
        if (TextUtils.isEmpty(bean.logContent)) {
            holder.logContentTv.setVisibility(View.GONE);
        } else {
            holder.logContentTv.setVisibility(View.VISIBLE);
            holder.logContentTv.setText(bean.logTime + "\t" + bean.logContent);
        }
        // The status text picks the tag colour: 未开工 gives yellow, 施工中 cyan, and anything else,
        // null included, grey.
        String status = bean.statusStr == null ? "" : bean.statusStr;
        if (status.equals("未开工")) {
            holder.statusTv.setText(status, R.color.Yellow);
        } else if (status.equals("施工中")) {
            holder.statusTv.setText(status, R.color.Cyan);
        } else {
            holder.statusTv.setText(status, R.color.Gray_Auxiliary_Label_Prompt);
        }
        // Remarks go into a nested list whose layout manager refuses vertical scrolling and whose
        // nested scrolling is off, so the outer list does all the scrolling.
        if (bean.markList != null && bean.markList.size() != 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(manager);
            holder.mListView.setNestedScrollingEnabled(false);
            // A new child adapter is made per bind and given the same ids the row's actions use.
            holder.mListView.setAdapter(new DynamicChildAdapter(context, bean.markList, bean.cspId, bean.projectId, bean.module));
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        // The see-all text is hidden on every bind.
        holder.findAllContentTx.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public void onClick(View v) {
        // Both the whole row and its content area open the details of the dynamic at the tagged
        // position.
        int p = (int) v.getTag();
        ProjectDynamicBean bean = lists.get(p);
        Intent in = new Intent(context, ProjectDynamicDetailsActivity.class);
        in.putExtra("projectId", bean.projectId);
        in.putExtra("cspId", bean.cspId);
        in.putExtra("module", bean.module);
        // CLEAR_TOP: if the details screen is already in the task, the screens above it are closed
        // rather than another copy being stacked on top.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(in);
    }

    @Override
    public void onItemClick(View view, int position) {
        ProjectDynamicBean bean = lists.get(position);
        switch (view.getId()) {
            case R.id.collect_menu_item://收藏
                // The action follows the current state: a collected dynamic sends cancelcollect,
                // otherwise addcollect; the id sent is cspId.
                String action = bean.isCollect == 1 ? "cancelcollect" : "addcollect";
                // 732 is the request code under which callIn receives this result, telling it
                // apart from other requests that share the callback.
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=" + action
                        + "&id=" + bean.cspId + "&module=" + bean.module + "&projectid=" + bean.projectId, 732, callIn);
                break;
            case R.id.comment_menu_item://评论
                // Only modules 1 and 2 get the follow-up form, with type module - 1, so module 1
                // opens type 0 and module 2 type 1; other modules only get a toast.
                if (bean.module == 1 || bean.module == 2) {
                    Intent inte = new Intent(context, AddedFollowUpActivity.class);
                    inte.putExtra("type", bean.module - 1);
                    inte.putExtra("projectId", bean.projectId);
                    inte.putExtra("id", bean.cspId);
                    context.startActivity(inte);
                } else {
                    ToastUtils.showShortToast(context, "该项暂无评论");
                }
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headIv;
        TextView nameTv, dateTv, moduleName, progressName, nodeNumTv, attachmentNumTv, commentNumTv, logContentTv, titleTv, findAllContentTx;
        MessageMenuItem menuItemTv;
        RecyclerView mListView;
        View lookDynamic, contentRl;
        RotateTextView statusTv;

        /**
         * Views are looked up once per holder; onBindViewHolder only fills them.
         */
        ViewHolder(View convertView) {
            super(convertView);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_project_details);
            mListView = (RecyclerView) convertView.findViewById(R.id.list_view_project_details_dynamic);
            nameTv = (TextView) convertView.findViewById(R.id.person_release_task);
            dateTv = (TextView) convertView.findViewById(R.id.release_date_project_dynamic);
            moduleName = (TextView) convertView.findViewById(R.id.left_lay);
            progressName = (TextView) convertView.findViewById(R.id.task_name_project_dynamic);
            nodeNumTv = (TextView) convertView.findViewById(R.id.nodeCount_project_dynamic);
            attachmentNumTv = (TextView) convertView.findViewById(R.id.attachmentCount_project_dynamic);
            commentNumTv = (TextView) convertView.findViewById(R.id.commentCount_project_dynamic);
            logContentTv = (TextView) convertView.findViewById(R.id.content_hit_project_dynamic);
            menuItemTv = (MessageMenuItem) convertView.findViewById(R.id.menu_item);
            lookDynamic = convertView.findViewById(R.id.ll_dynamic_parent);
            statusTv = (RotateTextView) convertView.findViewById(R.id.progress_status_project_dynamic);
            titleTv = (TextView) convertView.findViewById(R.id.title);
            contentRl = convertView.findViewById(R.id.content_rl);
            findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
        }
    }
}
