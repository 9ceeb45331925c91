/*
 * Feeds an expandable list of progress nodes: each ProgressNodeBean in the list is a group row,
 * and each entry of its chilRows is a child row. Group and child rows are bound the same way, with
 * name, chilCount, a status icon, exception text and an optional text colour. All clicks go
 * through one onClick, which reads back the position stored in the clicked view's tag. Tapping a
 * group's arrow toggles expansion on the MyExpandListView passed in, while tapping a group's
 * content or a child row opens SinglePlanOrNodeProgressDetailsActivity for that node.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.List;

/**
 * Title: ProgressExpandAdapter
 * Description: 项目动态，项目进度expandlistview适配器
 */
public class ProgressExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The list this adapter is attached to; onClick calls it to expand or collapse a group, so it
     * must be the same view the adapter is set on.
     */
    private MyExpandListView mListView;
    private List<ProgressNodeBean> lists;
    /**
     * Passed unchanged as the projectId extra of every details Intent started from onClick.
     */
    private int projectId;

    public ProgressExpandAdapter(Context context, MyExpandListView mExpandListView, List<ProgressNodeBean> lists
            , int projectId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListView = mExpandListView;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list does not ask for any group or child views.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads chilRows without a null check, so every group bean must carry a non-null chilRows
        // list; an empty list gives a group with no children.
        return lists.get(groupPosition).chilRows.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds returns false, so an id is not
        // promised to stay with the same bean when the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProgressNodeBean bean = null;
        // bean stays null when the list is empty; the new or recycled row is then returned without
        // any of its views being rebound.
        if (lists.size() > 0) bean = lists.get(groupPosition);
        GroupViewHolder holder;
        // Inflates the group layout once and caches its subviews in a GroupViewHolder stored as
        // the view's tag; recycled views reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_progress_parent_item, null);
            holder = new GroupViewHolder();
            holder.nodeItem = convertView.findViewById(R.id.node_item);
            holder.contentClick = convertView.findViewById(R.id.content_click_ll);
            holder.progressName = convertView.findViewById(R.id.progress_name);
            holder.numberTv = convertView.findViewById(R.id.progress_number);
            holder.progressStatus = convertView.findViewById(R.id.progress_status);
            holder.progressTx = convertView.findViewById(R.id.progress_status_tx);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (bean != null) {
            // The arrow is made INVISIBLE rather than GONE when chilCount is 0, so it still takes
            // up its space in the layout.
            if (bean.chilCount == 0) {
                holder.nodeItem.setVisibility(View.INVISIBLE);
            } else {
                holder.nodeItem.setVisibility(View.VISIBLE);
            }
            // isExpanded is supplied by the list on each redraw, so the arrow image follows the
            // group's current state after expandGroup or collapseGroup.
            if (isExpanded) {
                holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            } else {
                holder.nodeItem.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            }
            holder.progressName.setText(bean.name == null ? "" : bean.name);
            holder.numberTv.setText(bean.chilCount + "");
            // Statuses 1 to 5 each pick a fixed icon. Any other value falls through to a default
            // icon, chosen by whether ProjectDisUtils.getAppPackType() returns 13.
            if (bean.status == 1) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
            } else if (bean.status == 2) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
            } else if (bean.status == 5) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
            } else if (bean.status == 4) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
            } else if (bean.status == 3) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
            } else {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
                } else {
                    holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
                }
            }
            if (!TextUtils.isEmpty(bean.exception)) {
                holder.progressTx.setText(bean.exception);
            } else {
                holder.progressTx.setText(bean.exception);
            }
            // A colour is applied only when the string is non-empty. It must be in a form
            // Color.parseColor accepts, such as #FF8800, or the call throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(bean.exceptionColor)) {//设置字体颜色
                holder.progressTx.setTextColor(Color.parseColor(bean.exceptionColor));
            }
            // The group position is stored as an Integer tag on both clickable areas so onClick
            // can cast it back with (int). Both areas share this adapter as their listener and are
            // told apart by view id.
            holder.nodeItem.setTag(groupPosition);
            holder.nodeItem.setOnClickListener(this);
            holder.contentClick.setTag(groupPosition);
            holder.contentClick.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Indexes straight into the group's chilRows, so groupPosition and childPosition must be
        // in range for the current list.
        ChildNode bean = lists.get(groupPosition).chilRows.get(childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_progress_child_item, null);
            holder = new ChildViewHolder();
            holder.itemView = convertView.findViewById(R.id.item_progress_child);
            holder.progressName = convertView.findViewById(R.id.progress_name);
            holder.numberTv = convertView.findViewById(R.id.progress_number);
            holder.progressStatus = convertView.findViewById(R.id.progress_status);
            holder.progressTx = convertView.findViewById(R.id.progress_status_tx);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.progressName.setText(bean.name == null ? "" : bean.name);
        holder.numberTv.setText(bean.chilCount + "");
        if (bean.status == 1) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (bean.status == 2) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (bean.status == 5) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (bean.status == 4) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (bean.status == 3) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
            } else {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
            }
        }
        if (!TextUtils.isEmpty(bean.exception)) {
            holder.progressTx.setText(bean.exception);
        } else {
            holder.progressTx.setText(bean.exception);
        }
        if (!TextUtils.isEmpty(bean.exceptionColor)) {//设置字体颜色
            holder.progressTx.setTextColor(Color.parseColor(bean.exceptionColor));
        }

        int size = (int) context.getResources().getDimension(R.dimen.expand_menu_size);
        holder.itemView.setTouchDelegate(new TouchDelegate(new Rect(size, size, size, size), holder.itemView));
        // Both positions are packed into one string tag, so group 2 and child 5 give "2:5".
        // onClick splits that on ':' to find the ChildNode again.
        holder.itemView.setTag(groupPosition + ":" + childPosition);
        holder.itemView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The three cases match the ids given listeners in getGroupView and getChildView; clicks
        // from any other view do nothing.
        switch (v.getId()) {
            case R.id.node_item:
                int groupPosition = (int) v.getTag();
                // Toggles from the list's own current expansion state rather than from the
                // isExpanded flag last seen in getGroupView.
                boolean isExpand = mListView.isGroupExpanded(groupPosition);
                if (isExpand)
                    mListView.collapseGroup(groupPosition);
                else
                    mListView.expandGroup(groupPosition);
                break;
            case R.id.content_click_ll:
                //阶段节点详情
                int p = (int) v.getTag();
                // The group path and the child path both send projectId, the node's id as cspId,
                // and type 1. The cast to Activity here requires the adapter to be built with an
                // Activity context, otherwise a ClassCastException is thrown.
                Intent intent = new Intent();
                intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", lists.get(p).id);
                intent.putExtra("type", 1);
                ((Activity) context).overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                context.startActivity(intent);
                break;
            case R.id.item_progress_child://子节点点击
                String[] positionS = ((String) v.getTag()).split(":");
                int groupPos = 0;
                int childPos = 0;
                // If the tag cannot be parsed, both positions stay 0, so the first child of the
                // first group is opened.
                try {
                    groupPos = Integer.parseInt(positionS[0]);
                    childPos = Integer.parseInt(positionS[1]);
                } catch (Exception e) {
                }
                Intent inten = new Intent();
                inten.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                inten.putExtra("projectId", projectId);
                inten.putExtra("cspId", lists.get(groupPos).chilRows.get(childPos).id);
                inten.putExtra("type", 1);
                context.startActivity(inten);
                break;
            default:
                break;
        }
    }

    /**
     * Holds a group row's subviews so getGroupView looks them up only once per inflated view.
     */
    class GroupViewHolder {
        private View nodeItem;
        private View contentClick;
        private TextView progressName;
        private TextView numberTv;
        private View progressStatus;
        private TextView progressTx;
    }

    /**
     * Does the same for child rows; itemView is the clickable child container whose tag carries
     * the "group:child" pair.
     */
    class ChildViewHolder {
        private View itemView;
        private TextView progressName;
        private TextView numberTv;
        private View progressStatus;
        private TextView progressTx;
    }
}
