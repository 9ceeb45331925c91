/*
 * Binds ProgressNodeBean stages through the RecycleAdapter base, with this adapter as the one
 * listener for the arrow, the stage content and every child row. Expansion state lives in each
 * bean. A toggle flips isExpanded and rebinds that one row. The rebind inflates or removes child
 * rows inside the stage's own LinearLayout instead of adding items to the outer list. Taps on a
 * stage or a child both end in openDetails with that node's id.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * Title: ProgressAdapter
 * Description: 项目进度列表（阶段及其下级节点）
 * The RecyclerView counterpart of ProgressExpandAdapter. Each row is a stage; its arrow opens or
 * closes the stage's child nodes, kept in the bean's isExpanded. Tapping a stage or a child opens
 * its details with the project id given at construction.
 */
public class ProgressAdapter extends RecycleAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * onClick writes expansion flags onto these beans, so they last as long as the caller keeps
     * the same bean objects in the list.
     */
    private List<ProgressNodeBean> lists;
    /**
     * A copy taken at construction; later changes to the caller's id do not reach it.
     */
    private int projectId;

    public ProgressAdapter(Context context, List<ProgressNodeBean> lists, int projectId) {
        super(context, lists);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_progress_adapter_item, parent);
        return new GroupViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        ProgressNodeBean bean = lists.get(position);
        // INVISIBLE keeps the arrow's space, so rows line up whether or not they have children.
        if (bean.chilCount == 0) {
            holder.nodeItem.setVisibility(View.INVISIBLE);
        } else {
            holder.nodeItem.setVisibility(View.VISIBLE);
        }
        // The arrow image follows isExpanded even while the arrow is invisible.
        holder.nodeItem.setBackgroundResource(bean.isExpanded ? R.mipmap.icon_screen_extend_gray_up : R.mipmap.icon_screen_extend_gray_down);
        holder.progressName.setText(bean.name == null ? "" : bean.name);
        // Shows chilCount as given, not the size of chilRows.
        holder.numberTv.setText(bean.chilCount + "");
        setStatus(holder.progressStatus, bean.status);
        setException(holder.progressTx, bean.exception, bean.exceptionColor);
        // Both tags hold the position at bind time, which onClick reads back to find the bean.
        holder.nodeItem.setTag(position);
        holder.nodeItem.setOnClickListener(this);
        holder.contentClick.setTag(position);
        holder.contentClick.setOnClickListener(this);

        // Child rows are rebuilt on every bind because holders are recycled.
        holder.childLinear.removeAllViews();
        if (bean.isExpanded && bean.chilRows != null && bean.chilRows.size() > 0) {
            holder.childLinear.setVisibility(View.VISIBLE);
            // Each child is inflated with attachToRoot false and then added, so the rows follow
            // the order of chilRows.
            for (int i = 0; i < bean.chilRows.size(); i++) {
                ChildNode node = bean.chilRows.get(i);
                View child = mInflater.inflate(R.layout.home_project_dynamic_progress_adapter_child_item, holder.childLinear, false);
                ((TextView) child.findViewById(R.id.progress_name)).setText(node.name == null ? "" : node.name);
                ((TextView) child.findViewById(R.id.progress_number)).setText(node.chilCount + "");
                setStatus(child.findViewById(R.id.progress_status), node.status);
                setException((TextView) child.findViewById(R.id.progress_status_tx), node.exception, node.exceptionColor);
                View itemView = child.findViewById(R.id.item_progress_child);
                // "stage:child", split again in onClick.
                itemView.setTag(position + ":" + i);
                itemView.setOnClickListener(this);
                holder.childLinear.addView(child);
            }
        } else {
            holder.childLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 done, 2 in progress, 3 late, 4 stopped, 5 rectifying; anything else not started.
     */
    private void setStatus(View statusView, int status) {
        if (status == 1) {
            statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (status == 2) {
            statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (status == 5) {
            statusView.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (status == 4) {
            statusView.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (status == 3) {
            statusView.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
        } else if (ProjectDisUtils.getAppPackType() == 13) {
            statusView.setBackgroundResource(R.mipmap.icon_progress_video_not);
        } else {
            statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
        }
    }

    /**
     * Shows the exception text, or empty when null, and applies its colour with or without a
     * leading '#'. An empty or unreadable colour leaves the current text colour, which on a reused
     * view may be the one set for a previous row.
     */
    private void setException(TextView tx, String exception, String color) {
        tx.setText(exception == null ? "" : exception);
        if (!TextUtils.isEmpty(color)) {
            try {
                tx.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.node_item: {
                int p = (int) v.getTag();
                ProgressNodeBean bean = lists.get(p);
                // Flipping the flag and notifying only position p rebinds that row, which rebuilds
                // or clears its child rows; other rows keep their state.
                bean.isExpanded = !bean.isExpanded;
                notifyItemChanged(p);
                break;
            }
            case R.id.content_click_ll: {
                //阶段节点详情
                int p = (int) v.getTag();
                // The stage's own id goes to the details screen as cspId.
                openDetails(lists.get(p).id);
                break;
            }
            case R.id.item_progress_child: {//子节点点击
                String[] positions = ((String) v.getTag()).split(":");
                // A tag "2:1" splits into groupPos 2 and childPos 1, which opens
                // lists.get(2).chilRows.get(1).
                int groupPos = Integer.parseInt(positions[0]);
                int childPos = Integer.parseInt(positions[1]);
                openDetails(lists.get(groupPos).chilRows.get(childPos).id);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every details screen gets the project id fixed at construction, the tapped node's id as
     * cspId, and type 1, for stages and children alike.
     */
    private void openDetails(int cspId) {
        Intent intent = new Intent(context, SinglePlanOrNodeProgressDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * Looked up once per created row; child rows are not held here, since each bind inflates them
     * fresh.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        View nodeItem, contentClick, progressStatus;
        TextView progressName, numberTv, progressTx;
        LinearLayout childLinear;

        public GroupViewHolder(View convertView) {
            super(convertView);
            nodeItem = convertView.findViewById(R.id.node_item);
            contentClick = convertView.findViewById(R.id.content_click_ll);
            progressName = (TextView) convertView.findViewById(R.id.progress_name);
            numberTv = (TextView) convertView.findViewById(R.id.progress_number);
            progressStatus = convertView.findViewById(R.id.progress_status);
            progressTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
            childLinear = (LinearLayout) convertView.findViewById(R.id.progress_child_linear);
        }
    }
}
