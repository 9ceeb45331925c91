/*
 * Backs an ExpandableListView with a list of BillSipnner groups, each expanded into its
 * sipnnerList. Rows are inflated once and reused, and the name colour and arrow are reset on every
 * bind so a recycled row never keeps another entry's look. Each name view carries its position as
 * a tag, an Integer for groups and a "group:child" string for children, and has this adapter as
 * its click listener. onClick reads the tag back and calls the matching listener method. The list
 * is held, not copied, so changes the screen makes to state show once the adapter is refreshed.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;

import java.util.List;

/**
 * 辅材分组筛选适配器
 * Two-level filter list: groups are BillSipnner entries and their children come from each group's
 * sipnnerList. A tap on a group's name or on a child reports the pick to the screen through
 * AuxiliaryScreenLisneren; state 1 marks the entry that is currently applied.
 */
public class AuxiliaryExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BillSipnner> mList;
    private AuxiliaryScreenLisneren lisneren;

    /**
     * The list and listener are kept as given; a null listener turns every tap on a name into a
     * no-op.
     */
    public AuxiliaryExpandAdapter(Context context, List<BillSipnner> list, AuxiliaryScreenLisneren lisneren) {
        this.mContext = context;
        this.mList = list;
        this.lisneren = lisneren;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // The list calls the lookups below only for positions under these counts, so a null list
        // is never indexed.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sipnnerList marks a leaf and counts as no children, which also hides the group's
        // arrow.
        List<BillSipnner> children = mList.get(groupPosition).sipnnerList;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Called only for positions under getChildrenCount, so a leaf group's null list is never
        // indexed here.
        return mList.get(groupPosition).sipnnerList.get(childPosition);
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
        // Ids are plain positions, which shift when the list changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_auxiliary_expand_adapter_group_item, parent, false);
        }
        TextView nameTx = (TextView) convertView.findViewById(R.id.group_name_tx);
        View arrowView = convertView.findViewById(R.id.group_arrow_view);
        BillSipnner bill = mList.get(groupPosition);
        nameTx.setText(bill.name);
        // The colour is set in both branches on every bind so a reused row never keeps the blue of
        // an applied entry.
        nameTx.setTextColor(mContext.getResources().getColor(bill.state == 1 ? R.color.adapters_text_blue : R.color.adapters_text_dark));
        // The arrow only shows where there is something to open.
        if (getChildrenCount(groupPosition) == 0) {
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            // The arrow points up when the group is open and down when it is closed.
            arrowView.setBackgroundResource(isExpanded ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        // The name picks the group itself; the rest of the row expands it as usual.
        nameTx.setTag(groupPosition);
        nameTx.setOnClickListener(this);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_auxiliary_expand_adapter_child_item, parent, false);
        }
        TextView nameTx = (TextView) convertView.findViewById(R.id.child_name_tx);
        BillSipnner bill = mList.get(groupPosition).sipnnerList.get(childPosition);
        nameTx.setText(bill.name);
        // Children use grey where groups use dark for an entry that is not applied; blue marks
        // state 1 in both.
        nameTx.setTextColor(mContext.getResources().getColor(bill.state == 1 ? R.color.adapters_text_blue : R.color.adapters_text_gray));
        // "group:child", split again in onClick.
        nameTx.setTag(groupPosition + ":" + childPosition);
        nameTx.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as clickable.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (lisneren == null) {
            return;
        }
        // Both row kinds share this listener and are told apart by view id, because their tags
        // have different types.
        switch (v.getId()) {
            case R.id.group_name_tx:
                // Group tags are the Integers set in getGroupView, so the cast unboxes directly.
                lisneren.groupSrceen((int) v.getTag());
                break;
            case R.id.child_name_tx:
                // For example, a tag "2:5" gives group 2 and child 5.
                String[] positions = ((String) v.getTag()).split(":");
                lisneren.childSrceen(Integer.parseInt(positions[0]), Integer.parseInt(positions[1]));
                break;
            default:
                break;
        }
    }

    /**
     * groupSrceen gets the position in the group list; childSrceen gets the group position and the
     * position inside that group's sipnnerList.
     */
    public interface AuxiliaryScreenLisneren {
        void groupSrceen(int position);

        void childSrceen(int groupPos, int childPos);
    }
}
