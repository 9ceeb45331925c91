/*
 * Feeds a two-level expandable list from a list of BidCustomerOther groups, and each group holds
 * its children in mList. Group rows show the group name with an arrow and a divider, and both
 * change with the expanded state. Child rows reuse the same row layout, indented and without an
 * arrow. Tapping a child's name stores that name through Config and opens
 * BidProjectDetailsActivity for the child, so the Activity passed in is used both for resources
 * and for starting screens.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomerOther;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class BidCustomerDetailsOtherAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
    private Activity mContext;
    /**
     * The list is kept by reference, and the count methods read its sizes again on each call.
     */
    private List<BidCustomerOther> general;

    public BidCustomerDetailsOtherAdapter(Activity mContext, List<BidCustomerOther> general) {
        super();
        this.mContext = mContext;
        this.general = general;
    }

    @Override
    public int getGroupCount() {
        return general.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return general.get(groupPosition).mList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows are built straight from the list by position, so no group object is handed out
        // here.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one id with the base class helper; because
        // hasStableIds returns false, these ids are not relied on to survive data changes.
        return getCombinedChildId(groupPosition, childPosition);

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_bidcustomerdetailsother_group_item, null);
            holder = new GroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.expandIv = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.name.setText(general.get(groupPosition).name);
        // Expanded groups hide the divider, so the group runs into its children, and show the
        // pack-up arrow; collapsed groups show the divider and the pull-down arrow.
        if (isExpanded) {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_packup2_n));
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_pulldown2_n));
        }
        // This check runs after the expanded check, so a group with no children shows the
        // pulldown_d arrow whether or not it is expanded.
        if (general.get(groupPosition).mList.size() == 0) {
            holder.expandIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_common_pulldown_d));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Children inflate the group row layout but keep their own holder class, so group and
            // child views are never cast to each other's holder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_bid_bidcustomerdetailsother_group_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.expandIv = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Three leading spaces indent the child name under its group's name.
        holder.name.setText("   "+general.get(groupPosition).mList.get(childPosition).name);
        // The child entity is stored as the name view's tag so onClick can read it back.
        holder.name.setTag(general.get(groupPosition).mList.get(childPosition));
        holder.name.setOnClickListener(this);
        holder.expandIv.setVisibility(View.GONE);
        // Moves the child's divider 12dp in from the left, which sets it apart from the full-width
        // group divider.
        DynamicView.dynamicMarginRela(Utils.dip2px(mContext,12),0,0,0,holder.lineView);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps reach only the click listener on the name view.
        return false;
    }

    class ViewHolder {
        TextView name;
        ImageView expandIv;
        View lineView;
    }

    class GroupViewHolder {
        TextView name;
        ImageView expandIv;
        View lineView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                BidCustomerOther entity = (BidCustomerOther) v.getTag();
                // Saves the child's name through Config before starting the details screen, which
                // receives clientId from entity.id and number from entity.ID as a string.
                Config.setCameraProjectAddress(mContext,entity.name);
                mContext.startActivity(new Intent(mContext,BidProjectDetailsActivity.class).
                        putExtra("clientId",entity.id).putExtra("number",entity.ID+""));
                break;
        }
    }
}
