/*
 * Binds a list of TemplateNode rows for picking a template, and reuses row views through a
 * ViewHolder kept in each view's tag. The adapter only reads the nodes. The check mark is drawn
 * from checkId on every bind, so a change to the list shows only after the owner calls
 * notifyDataSetChanged. The details button reports its row's position to the listener set with
 * setFindTemplateLis; with none set, a tap does nothing.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * Rows of a "choose a template" list: a check mark that follows the node's checkId (1 chosen),
 * its name, its remark when it has one, and a "详情" button that asks the screen, through
 * FindTemplateDetails, to show that template's details. Choosing a row is the list's own item
 * click; the screen flips checkId and calls notifyDataSetChanged.
 */
public class ProgressChoseTemplateAdapter extends BaseAdapter {

    /** The screen that shows a template's details when its "详情" button is tapped. */
    public interface FindTemplateDetails {
        void setRequestDetails(int position);
    }

    /**
     * The owner's list is held by reference, so its later edits are what the next bind shows.
     */
    private List<TemplateNode> mList;
    private LayoutInflater mInflater;
    /**
     * May stay null. The button checks it on each tap, so it can be set after the rows are already
     * shown.
     */
    private FindTemplateDetails mFindTemplateLis;

    public ProgressChoseTemplateAdapter(Context context, List<TemplateNode> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setFindTemplateLis(FindTemplateDetails lis) {
        this.mFindTemplateLis = lis;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its four views; a recycled row takes them from its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progress_chosetemplate_item, parent, false);
            holder = new ViewHolder();
            holder.checkIv = (ImageView) convertView.findViewById(R.id.checked_chosetemplate_item);
            holder.nameTx = (TextView) convertView.findViewById(R.id.name_chosetemplate_item);
            holder.remarkTx = (TextView) convertView.findViewById(R.id.remark_chosetemplate_item);
            holder.detailsTx = (TextView) convertView.findViewById(R.id.details_chosetemplate_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TemplateNode node = mList.get(position);
        holder.nameTx.setText(node.name);
        // A recycled row may still carry an earlier node's visibility, so both branches set it. An
        // empty or null remark hides the line.
        if (TextUtils.isEmpty(node.remark)) {
            holder.remarkTx.setVisibility(View.GONE);
        } else {
            holder.remarkTx.setVisibility(View.VISIBLE);
            holder.remarkTx.setText(node.remark);
        }
        // Only checkId 1 shows the selected mark; 0 or any other value shows the unchecked one.
        holder.checkIv.setImageResource(node.checkId == 1 ? R.drawable.selected_work : R.drawable.uncheck_work);
        // A new listener is set on every bind, so a recycled row reports the position it shows
        // now, not the one it was first built for.
        holder.detailsTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindTemplateLis != null) {
                    mFindTemplateLis.setRequestDetails(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView checkIv;
        TextView nameTx;
        TextView remarkTx;
        TextView detailsTx;
    }
}
