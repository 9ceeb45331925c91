/*
 * Adapter for an ExpandableListView that shows TemplateDetails entries as groups and each entry's
 * chilRows as children, both inflated from the same item layout. A group row shows its name and an
 * expand icon, and the icon is visible only when the group has children. Tapping the icon expands
 * or collapses that group through the ExpandableListView given to the constructor. Child rows keep
 * the icon hidden and show name and chilnames through Utils.isContentHtml. getGroup and getChild
 * return null, so the data is read only from the list by position.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 选择业主模板的适配器
 */
public class CheckOwnerTemplateExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {


    private LayoutInflater mInflater;
    private Context context;
    /**
     * Kept so the icon's click handler can expand or collapse groups itself rather than relying on
     * the list's own group click.
     */
    private ExpandableListView mListView;
    /**
     * A null list gives zero groups, but each group's chilRows may still be null and is then
     * counted as having no children.
     */
    private List<TemplateDetails> lists;


    /**
     * 构造器
     */
    public CheckOwnerTemplateExpandAdapter(Context context, ExpandableListView mExpandListView, List<TemplateDetails> lists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListView = mExpandListView;
        this.lists = lists;
    }

    /**
     * 得到总组的数量
     */
    public int getGroupCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * 得到子项的数量
     */
    public int getChildrenCount(int groupPosition) {
        // A group with null chilRows reports 0 children, so getChildView is never asked for its
        // rows.
        return lists.get(groupPosition).chilRows == null ? 0 : lists.get(groupPosition).chilRows.size();
    }

    /**
     * 返回指定组位置的对象
     */
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * 返回指定组位置和子项位置的对象
     */
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * 返回制定组的ID
     */
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions; hasStableIds returns false, so the list does not
        // expect an id to follow an item when the data changes.
        return groupPosition;
    }

    /**
     * 返回指定组和子项的ID
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        final TemplateDetails bean = lists.get(groupPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog_item, null);
            holder = new GroupViewHolder();
            holder.nodeItem = convertView.findViewById(R.id.node_item);
            holder.contentClick = convertView.findViewById(R.id.content_click_ll);
            holder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // A childless group keeps the icon's space (INVISIBLE rather than GONE), so its name lines
        // up with groups that show the icon.
        if (bean.chilRows == null || bean.chilRows.size() == 0) {
            holder.nodeItem.setVisibility(View.INVISIBLE);
            holder.progressName.setText(bean.name == null ? "" : "" + bean.name);
        } else {
            holder.nodeItem.setVisibility(View.VISIBLE);
            holder.progressName.setText(bean.name == null ? "" : bean.name);
        }
        // The icon drawable follows isExpanded, which the list passes on every bind, so it stays
        // in step after a toggle.
        if (isExpanded) {//展开
            holder.nodeItem.setBackgroundResource(R.mipmap.bth_expand_nor);
        } else {
            holder.nodeItem.setBackgroundResource(R.mipmap.bth_put_away_nor);
        }
        // Position tags are reset on every bind because a recycled group view may have shown
        // another group.
        holder.nodeItem.setTag(groupPosition);
        holder.nodeItem.setOnClickListener(this);
        holder.contentClick.setTag(groupPosition);
        holder.contentClick.setOnClickListener(this);
        return convertView;
    }

    class GroupViewHolder {
        private TextView progressName;//一级名称
        private View nodeItem;//一级展开图标
        private View contentClick;//一级内容
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        // Reached only when the group's chilRows is non-null, since getChildrenCount reports 0
        // otherwise.
        final TemplateDetails bean = lists.get(groupPosition).chilRows.get(childPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog_item, null);
            holder = new ChildViewHolder();
            holder.nodeItem = convertView.findViewById(R.id.node_item);
            holder.progressName = (TextView) convertView.findViewById(R.id.progress_name);
            holder.progressProduct = (TextView) convertView.findViewById(R.id.progress_product);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.nodeItem.setVisibility(View.INVISIBLE);
        // Null names and chilnames become empty text before being passed through
        // Utils.isContentHtml.
        holder.progressName.setText(Utils.isContentHtml(bean.name == null ? "" : bean.name));
        holder.progressProduct.setText(Utils.isContentHtml(bean.chilnames == null ? "" : "" + bean.chilnames));

        return convertView;
    }

    class ChildViewHolder {
        private TextView progressName;//子项目创名称
        private TextView progressProduct;//子项目成果
        private View nodeItem;//一级展开图标
    }

    /**
     * Returning true lets the list deliver child click callbacks.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_click_ll:
                int parentTag = (Integer) view.getTag();
                break;
            case R.id.node_item:
                int tag = (Integer) view.getTag();
                // Toggles from the group's current state: if group 2 is collapsed, a tap on its
                // icon expands it, and the next tap collapses it.
                boolean isExpand = mListView.isGroupExpanded(tag);
                if (isExpand) {
                    mListView.collapseGroup(tag);
                } else {
                    mListView.expandGroup(tag);
                }
                break;
        }
    }
}
