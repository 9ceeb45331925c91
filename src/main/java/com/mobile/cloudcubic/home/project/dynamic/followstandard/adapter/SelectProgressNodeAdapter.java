/*
 * Shows progress nodes as an expandable list from which one node is chosen and returned to the
 * calling screen. Each row shows the name, child count, status icons and exception text. When the
 * row is expanded, an inner non-scrolling RecyclerView lists its child nodes through
 * SelectProgressNodeChildAdapter. The adapter is its own click listener: tapping the arrow flips
 * the node's isExpanded flag and rebinds that row. Tapping the content puts the node's id, name
 * and an isNodeStart flag into the result and finishes the Activity. onBindViewHolder stores each
 * row's position in view tags, and onClick reads it from them.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 描述:进度节点信息
 */

public class SelectProgressNodeAdapter extends RecycleAdapter implements View.OnClickListener {

    /**
     * onClick calls setResult and finish on this Activity, so a content tap closes the hosting
     * screen.
     */
    private Activity context;

    /**
     * Items中的对象
     */
    private List<ProgressNodeBean> lists;

    /**
     * Not read by this class itself; it is only handed to each child adapter.
     */
    private int projectId;

    public SelectProgressNodeAdapter(Activity context, List<ProgressNodeBean> lists, int projectId) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // inflate comes from RecycleAdapter.
        View view = inflate(R.layout.home_project_dynamic_add_flollows_select_progress_node_parent_item, parent);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ProgressNodeBean bean = null;
        if (lists.size() > 0)
            bean = lists.get(position);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows without children keep the
        // same alignment.
        if (bean.chilCount == 0) {
            holder.nodeItem.setVisibility(View.INVISIBLE);
        } else {
            holder.nodeItem.setVisibility(View.VISIBLE);
        }
        // A new child adapter is built from chilRows on every bind. The layout manager refuses
        // vertical scrolling and nested scrolling is off, so only the outer list scrolls.
        if (bean.chilRows.size() > 0) {
            holder.mListView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.mListView.setLayoutManager(manager);
            holder.mListView.setNestedScrollingEnabled(false);
            holder.mListView.setAdapter(new SelectProgressNodeChildAdapter(context, bean.chilRows, projectId));
        } else {
            holder.mListView.setVisibility(View.GONE);
        }
        // isExpanded has the last word on the inner list, overriding the chilRows check above.
        // Example: 3 child rows with isExpanded false leaves the list GONE, while isExpanded true
        // with no children shows an empty list.
        if (lists.get(position).isExpanded) {//如果展开
            holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            holder.mListView.setVisibility(View.VISIBLE);
        } else {
            holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.mListView.setVisibility(View.GONE);
        }
        holder.progressName.setText(bean.name == null ? "" : bean.name);
        // chilCount is displayed as given and is not checked against the size of chilRows.
        holder.numberTv.setText(bean.chilCount + "");
        // Reset to VISIBLE on every bind, because otherStatus 4 hides it and a reused row would
        // otherwise stay hidden.
        holder.progressStatus.setVisibility(View.VISIBLE);
        // status picks the main icon: 1 completed, 2 in progress, 3 delayed, 4 paused, 5
        // rectification. Any other value counts as not started, and which icon that uses depends
        // on the app pack type.
        if (bean.status == 1) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (bean.status == 2) {//进行中
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (bean.status == 5) {//整改
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (bean.status == 4) {//暂停
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (bean.status == 3) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);//拖期
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);//未开始
            } else {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);//未开始
            }
        }

        holder.progressConstructionStatus.setVisibility(View.VISIBLE);
        // otherStatus adds a second icon: 3 means delayed, and 4 means paused and also hides the
        // main status icon. Any other value hides this second icon.
        if (bean.otherStatus == 3) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);//拖期
        } else if (bean.otherStatus == 4) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);//暂停
            holder.progressStatus.setVisibility(View.GONE);//暂停了就不显示另外一个进度状态
        } else {
            holder.progressConstructionStatus.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(bean.exception)) {
            holder.progressTx.setText(bean.exception);
        } else {
            holder.progressTx.setText(bean.exception);
        }
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // When exceptionColor is empty the text keeps whatever colour the view already had.
        if (!TextUtils.isEmpty(bean.exceptionColor)) {
            holder.progressTx.setTextColor(Color.parseColor(bean.exceptionColor));
        }
        // Positions are stored as tags so the shared onClick knows which row was tapped. They are
        // rewritten on every bind, so recycled views always carry their current position.
        holder.nodeItem.setTag(position);
        holder.nodeItem.setOnClickListener(this);

        holder.contentClick.setTag(position);
        holder.contentClick.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.node_item:
                int position = (int) v.getTag();
                ProgressNodeBean entity = lists.get(position);
                // The bean is changed in place and written back. notifyItemChanged rebinds only
                // this row, which applies the new arrow and list visibility.
                entity.isExpanded = !entity.isExpanded;
                lists.set(position, entity);
                notifyItemChanged(position);
                break;
            // The content area and item_progress_child views share the selection path. Both must
            // carry a group position as their tag.
            case R.id.content_click_ll:
            case R.id.item_progress_child:
                int groupPos = (int) v.getTag();
                Intent intent = new Intent();
                // isNodeStart is 0 (follow up progress) when status is 1 or 2, and 1 (add a plan
                // node) otherwise, as the inline note says. Example: a delayed node with status 3
                // sends 1.
                if (lists.get(groupPos).status == 1) {
                    intent.putExtra("isNodeStart", 0);//0:跟进进度 1:添加进度计划节点
                } else if (lists.get(groupPos).status == 2) {//进行中
                    intent.putExtra("isNodeStart", 0);//0:跟进进度 1:添加进度计划节点
                } else {
                    intent.putExtra("isNodeStart", 1);//0:跟进进度 1:添加进度计划节点
                }
                intent.putExtra("cspId", lists.get(groupPos).id);
                intent.putExtra("nodeName", lists.get(groupPos).name);
                // The result code 293 and the extras are set before finish, so the calling screen
                // receives cspId, nodeName and isNodeStart.
                context.setResult(293, intent);
                context.finish();
                break;
        }
        // After either case, the external listener, if one is set, gets the clicked view's tag
        // read as an Integer.
        if (mListener != null)
            mListener.onItemClick((Integer) v.getTag());
    }

    /**
     * Finds each row's child views once, when RecyclerView creates the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View nodeItem;
        View contentClick;
        TextView progressName;
        TextView numberTv;
        TextView videoNumberTx;
        View progressStatus;
        View progressConstructionStatus;
        View videoView;
        TextView progressTx;
        RecyclerView mListView;

        public ViewHolder(View convertView) {
            super(convertView);
            nodeItem = convertView.findViewById(R.id.node_item);
            contentClick = convertView.findViewById(R.id.content_click_ll);
            progressName = (TextView) convertView.findViewById(R.id.progress_name);
            numberTv = (TextView) convertView.findViewById(R.id.progress_number);
            videoNumberTx = (TextView) convertView.findViewById(R.id.video_number);
            progressStatus = convertView.findViewById(R.id.progress_status);
            progressConstructionStatus = convertView.findViewById(R.id.progress_construction_status);
            videoView = convertView.findViewById(R.id.video_view);
            progressTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
            mListView = (RecyclerView) convertView.findViewById(R.id.listview_projectdynamic);
        }
    }

    /**
     * Optional. While null, clicks only do the built-in expand or select behaviour.
     */
    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
