/*
 * Lists the follow-up groups of one rectification record. Each row shows a type title with a count
 * and a nested ListViewScroll fed by its own FollowUpDetailsAdapter. The adapter registers itself
 * as each nested adapter's ReplyCommentListener, so taps inside any nested list come back to
 * onClickInfo. That method opens RectificationInfoDetailsActivity with the rectification id held
 * here and the tapped entry's id.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.RectificationInfoDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class FollowUpAdapter extends BaseAdapter implements FollowUpDetailsAdapter.ReplyCommentListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<FollowUpDetails> lists;//数据集合
    /**
     * Sent as the "id" extra by onClickInfo. setRectificationId can replace it after construction,
     * and the new value applies to later clicks without any rebind.
     */
    private int mRectificationId;//整改id


    public FollowUpAdapter(Context context, List<FollowUpDetails> list, int rectId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = list;
        mRectificationId = rectId;
    }

    public void setRectificationId(int id) {
        mRectificationId = id;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position while the list
        // is missing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_item, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.rectification_title);
            holder.mList = (ListViewScroll) convertView.findViewById(R.id.rectification_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // typeStr must be non-null. Only the exact literal 跟进 is followed directly by its count;
        // every other type gets 结果 inserted before the count.
        if (lists.get(position).typeStr.equals("跟进")) {
            holder.mTitle.setText(lists.get(position).typeStr + " " + lists.get(position).count);
        } else {
            holder.mTitle.setText(lists.get(position).typeStr + "结果 " + lists.get(position).count);
        }
        // A fresh nested adapter is built on every getView call, recycled rows included, so the
        // nested list always reflects the current position's chilRows and type.
        holder.mList.setAdapter(new FollowUpDetailsAdapter(context, lists.get(position).chilRows, lists.get(position).type).setReplyCommentListener(this));
        return convertView;
    }

    @Override
    public void onClickInfo(int type, int id) {
        // type and the tracking id come from the nested adapter's callback, while the
        // rectification id is this adapter's current field rather than a per-row value.
        Intent intentInfo = new Intent(context, RectificationInfoDetailsActivity.class);
        intentInfo.putExtra("type", type);
        intentInfo.putExtra("id", mRectificationId);
        intentInfo.putExtra("trackId", id);//跟进id

        context.startActivity(intentInfo);
    }

    class ViewHolder {
        public ListViewScroll mList;
        public TextView mTitle;
    }
}
