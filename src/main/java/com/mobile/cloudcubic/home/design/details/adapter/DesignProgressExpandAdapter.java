/*
 * Adapts a list of ProgressNodeBean groups and their ChildNode rows for a MyExpandListView. Group
 * and child rows share one Holder type and its bind method for name, count, status icon and status
 * text. All clicks go to the single onClick, which tells them apart by view id and reads the
 * positions back from tags: an Integer group index on the arrow and on the group content, and a
 * "group:child" String on a child row. The list view given to the constructor must be the one
 * showing this adapter, because the arrow opens and closes groups through it.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.List;

/**
 * The design progress items of a project (groups) and their sub-items (chilRows), as an
 * expandable list. A group row shows its name, its date, its status icon and exception text (in
 * fontColor, hex without "#"), and the number of sub-items with an arrow that opens or closes the
 * group. Tapping a group or a sub-item opens ProgressDetailsActivity with its id as "cspId" and the
 * project as "projectId".
 */
public class DesignProgressExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private MyExpandListView mListView;
    private List<ProgressNodeBean> lists;
    private int projectId;

    public DesignProgressExpandAdapter(Context context, MyExpandListView mExpandListView, List<ProgressNodeBean> lists, int projectId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListView = mExpandListView;
        this.lists = lists;
        this.projectId = projectId;
    }

    @Override
    public int getGroupCount() {
        // A null list gives no groups. The other methods index lists without a check and rely on
        // being called only when the count is above zero.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null chilRows counts as no sub-items, so getChild and getChildView are not asked for
        // that group.
        List<ChildNode> children = lists.get(groupPosition).chilRows;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lists.get(groupPosition).chilRows.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        ProgressNodeBean bean = lists.get(groupPosition);
        Holder holder;
        // Only a group holder gets arrow, content and time. On a child holder, arrow and time stay
        // null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progress_parent_item, null);
            holder = new Holder(convertView);
            holder.arrow = convertView.findViewById(R.id.node_item);
            holder.content = convertView.findViewById(R.id.content_click_ll);
            holder.time = (TextView) convertView.findViewById(R.id.progress_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The number shown is chilCount from the data, while the arrow below depends on the size
        // of chilRows.
        holder.bind(bean.name, bean.status, bean.chilCount, bean.statusStr, bean.fontColor);
        holder.time.setText(bean.time == null ? "" : bean.time);
        // No sub-items: the arrow keeps its place but is not shown.
        holder.arrow.setVisibility(getChildrenCount(groupPosition) == 0 ? View.INVISIBLE : View.VISIBLE);
        // The icon points up while the group is open and down while it is closed, and it is
        // redrawn each time the list refreshes the row after a toggle.
        holder.arrow.setBackgroundResource(isExpanded ? R.mipmap.icon_screen_extend_gray_up : R.mipmap.icon_screen_extend_gray_down);
        // The tags and listener are set again on every bind, because a recycled row may have shown
        // another group.
        holder.arrow.setTag(groupPosition);
        holder.arrow.setOnClickListener(this);
        holder.content.setTag(groupPosition);
        holder.content.setOnClickListener(this);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildNode bean = lists.get(groupPosition).chilRows.get(childPosition);
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progress_child_item, null);
            holder = new Holder(convertView);
            holder.content = convertView.findViewById(R.id.item_progress_child);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bind(bean.name, bean.status, bean.chilCount, bean.statusStr, bean.fontColor);
        // Both positions are packed into one string. For example, the first sub-item of the third
        // group is tagged "2:0", which onClick splits back into group 2 and child 0.
        holder.content.setTag(groupPosition + ":" + childPosition);
        holder.content.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each id has its own tag type: node_item and content_click_ll carry an Integer, and
        // item_progress_child carries a String. Casting the wrong one would throw.
        int id = v.getId();
        if (id == R.id.node_item) {
            int group = (Integer) v.getTag();
            // This only flips the list's state. The list then calls getGroupView again with the
            // new isExpanded value, which swaps the arrow icon.
            if (mListView.isGroupExpanded(group)) {
                mListView.collapseGroup(group);
            } else {
                mListView.expandGroup(group);
            }
        } else if (id == R.id.content_click_ll) {
            // Tapping a group row opens the group's own id. Tapping a sub-item opens the
            // sub-item's id.
            openDetails(lists.get((Integer) v.getTag()).id);
        } else if (id == R.id.item_progress_child) {
            String[] positions = ((String) v.getTag()).split(":");
            int group = Integer.parseInt(positions[0]);
            int child = Integer.parseInt(positions[1]);
            openDetails(lists.get(group).chilRows.get(child).id);
        }
    }

    /**
     * Both extras are ints. The project id is the same for every row, and cspId is the id of the
     * tapped node.
     */
    private void openDetails(int cspId) {
        Intent intent = new Intent(context, ProgressDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", cspId);
        context.startActivity(intent);
    }

    /** The views a group row and a sub-item row share. */
    private static class Holder {
        View arrow, content;
        TextView time;
        /**
         * These four are found in the constructor and exist in both row layouts. The fields above
         * are filled in by the caller, and only for the layout that has them.
         */
        final TextView name, number, statusTx;
        final View statusIcon;

        Holder(View view) {
            name = (TextView) view.findViewById(R.id.progress_name);
            number = (TextView) view.findViewById(R.id.progress_number);
            statusIcon = view.findViewById(R.id.progress_status);
            statusTx = (TextView) view.findViewById(R.id.progress_status_tx);
        }

        /** Status 0 not started, 5 done, anything else under way. */
        void bind(String nameStr, int status, int count, String statusStr, String fontColor) {
            name.setText(nameStr == null ? "" : nameStr);
            // The count is shown as a plain number, so 0 shows as "0".
            number.setText(String.valueOf(count));
            if (status == 0) {
                statusIcon.setBackgroundResource(R.mipmap.icon_not_started_nor);
            } else if (status == 5) {
                statusIcon.setBackgroundResource(R.mipmap.icon_completed_dis);
            } else {
                statusIcon.setBackgroundResource(R.mipmap.icon_construction_nor);
            }
            statusTx.setText(statusStr == null ? "" : statusStr);
            // fontColor is hex without "#". For example, "FF0000" becomes "#FF0000". An empty
            // value leaves the text colour as it was.
            if (!TextUtils.isEmpty(fontColor)) {
                try {
                    statusTx.setTextColor(Color.parseColor("#" + fontColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
