/*
 * Binds each TemplateNode row from its fields alone: the tick follows checkId, and for a node with
 * children the 下级 label starts another GeDesigntProgressNodeActivity for that node's level,
 * carrying the template id, the node's id as the parent and its name. The adapter never changes
 * checkId itself; it only displays it.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.free.template.design.GeDesigntProgressNodeActivity;

import java.util.List;

/**
 * The nodes of one level of a progress template, to pick a parent node from
 * (GeDesigntProgressNodeActivity): a tick for the chosen one (checkId 1), the name, and for a
 * node with children a "下级" that opens its level. type is the picker's kind (1 a parent node).
 */
public class GetProgressNodeAdapter extends BaseAdapter {
    private Context mContext;
    private List<TemplateNode> mList;
    private int templateId;
    private int type;
    private LayoutInflater mInflater;

    public GetProgressNodeAdapter(Context context, List<TemplateNode> list, int templateId, int type) {
        this.mContext = context;
        this.mList = list;
        this.templateId = templateId;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_template_getprogressnode_item, parent, false);
        }
        final TemplateNode node = mList.get(position);
        // Only checkId 1 draws the selected icon; 0 or any other value draws the unchecked one.
        convertView.findViewById(R.id.select_view).setBackgroundResource(node.checkId == 1
                ? R.mipmap.icon_empty_distribution_select : R.mipmap.icon_empty_distribution_unchecked);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(node.name);
        TextView next = (TextView) convertView.findViewById(R.id.lable_tx);
        // The label shows only when chilCount is above zero; otherwise it is hidden, which also
        // clears it on recycled rows that showed it before.
        if (node.chilCount > 0) {
            next.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it captures this row's final node, not one
            // from an earlier use of the recycled view.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GeDesigntProgressNodeActivity.class);
                    // The extra key is spelled tempateId, and the receiving screen must read that
                    // same spelling.
                    intent.putExtra("tempateId", templateId);
                    intent.putExtra("parentId", node.id);
                    intent.putExtra("name", node.name);
                    mContext.startActivity(intent);
                }
            });
        } else {
            next.setVisibility(View.GONE);
        }
        return convertView;
    }
}
