/*
 * Binds a mutable list of CopyPeople to recycler rows and lets the user remove entries in place.
 * Each delete icon carries its row position as a tag. The one shared onClick reads that tag,
 * removes the entry from the very list the caller passed in, and redraws everything. The caller
 * can read the remaining choice from getList or from its own reference to the same list.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * The people chosen for a report, a task or a notice (copy-to, visible-to, reviewers), in a row:
 * head portrait and name, with a red "x" that takes the person off the list. The list is the
 * caller's own list, so a removal shows in it at once (getList).
 */
public class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<CopyPeople> mList;
    private LayoutInflater inflater;

    public AddInfoRecyclerAdapter(Context context, List<CopyPeople> list) {
        this.mContext = context;
        // Kept by reference, not copied, so removals in onClick change the caller's list as well.
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The people currently shown (the list given to the constructor).
     */
    public List<CopyPeople> getList() {
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_addinfo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CopyPeople people = mList.get(position);
        holder.nameTx.setText(people.name);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(people.headUrl, holder.headImg, R.drawable.misc_avatar_default);
        // One listener serves every row, so the tag records which position the row shows. It is
        // rewritten on each bind, so a recycled view always points at its current entry.
        holder.deleteImg.setTag(position);
        holder.deleteImg.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Ignores a tag that no longer fits the list, for example a second quick tap on the last
        // row before the redraw after a removal has run.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            // A full refresh is used because every row after the removed one shifts up and needs a
            // new position tag. Removing index 1 of 3 turns the old index 2 into 1.
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headImg;
        ImageView deleteImg;
        TextView nameTx;

        ViewHolder(View convertView) {
            super(convertView);
            headImg = (CircleImageView) convertView.findViewById(R.id.addinfo_head_img);
            deleteImg = (ImageView) convertView.findViewById(R.id.addinfo_delete_img);
            nameTx = (TextView) convertView.findViewById(R.id.addinfo_name_tx);
        }
    }
}
