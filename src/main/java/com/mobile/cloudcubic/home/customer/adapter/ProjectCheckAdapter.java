/*
 * Binds the project list to a RecyclerView, with every row built from one layout. Each bind sets
 * the name, colors it blue or dark, shows the current mark only on a type 0 current row, and
 * stores the position in the row's tag. The adapter itself is every row's click listener and
 * forwards that tag to the callback given to setOnClickItem.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * The projects of a customer in the details screen's project picker. A row of type 0 is a
 * project (the current one, isCurrentProject 1, in blue); the last row, type 1, is "新增项目".
 * A tap reports the row's position through onClickItem.
 */
public class ProjectCheckAdapter extends RecyclerView.Adapter<ProjectCheckAdapter.ViewHolder> implements View.OnClickListener {

    public interface onClickItem {
        void click(int position);
    }

    private final Context mContext;
    private final List<ProjectListEntity> mList;
    /**
     * This is optional; taps are dropped while it is null.
     */
    private onClickItem mOnClickItem;

    public ProjectCheckAdapter(Context context, List<ProjectListEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnClickItem(onClickItem onClickItem) {
        this.mOnClickItem = onClickItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Project rows and the 新增项目 row share this layout and differ only in text color and the
        // mark.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_customer_project_check_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectListEntity entity = mList.get(position);
        holder.name.setText(entity.name);
        // A type 1 row is always blue, and a type 0 row is blue only when isCurrentProject is 1;
        // for example, type 0 with isCurrentProject 0 gets the 212121 color.
        int color;
        if (entity.type == 1) {
            color = R.color.purpose_important_blue_color_1f79ff;
        } else if (entity.isCurrentProject == 1) {
            color = R.color.purpose_important_blue_color_1f79ff;
        } else {
            color = R.color.purpose_important_color_212121;
        }
        holder.name.setTextColor(ContextCompat.getColor(mContext, color));
        holder.current.setVisibility(entity.type == 0 && entity.isCurrentProject == 1 ? View.VISIBLE : View.GONE);
        // The position is written on every bind, so a recycled row reports the position it shows
        // now, not the one it was created for.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickItem != null) {
            // The tag is the Integer set in onBindViewHolder, so the callback gets the position
            // from the row's last bind.
            mOnClickItem.click((Integer) v.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View current;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_tx);
            current = itemView.findViewById(R.id.select_tx);
        }
    }
}
