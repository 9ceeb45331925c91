/*
 * Shows follow-up standard results read-only as collapsible groups. Each row shows the group title
 * and, when expanded, a ListViewScrollH filled by a FollowResultItemAdapter built from that
 * group's followDetailInfoList. Tapping the header flips isExpanded on the shared FollowDetails
 * list and rebinds only that row.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.widget.view.ListViewScrollH;

import java.util.List;

/**
 * 项目动态跟随标准结果
 */
public class FollowResultAdapter extends RecyclerView.Adapter<FollowResultAdapter.FollowResultHolder> {
    private Activity context;
    private List<FollowDetails> followDetailList;

    public FollowResultAdapter(Activity context, List<FollowDetails> followDetailInfoList) {
        this.followDetailList = followDetailInfoList;
        this.context = context;
    }

    @Override
    public FollowResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowResultHolder h = new FollowResultHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_flollowresult_item, null));
        return h;
    }

    @Override
    public void onBindViewHolder(FollowResultHolder holder, int position, List<Object> payloads) {
        // Payload-based updates fall through to the full bind, so a changed row always rebuilds
        // its nested list.
        this.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(FollowResultHolder holder, final int position) {
        // A new item adapter is set on every bind, so the nested list is rebuilt from the current
        // model each time.
        holder.recyvPic.setAdapter(new FollowResultItemAdapter(context, followDetailList.get(position).followDetailInfoList));
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped in the shared list and notifyItemChanged makes
                // onBindViewHolder apply the new state to this row.
                FollowDetails entity = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                followDetailList.set(position, entity);
                notifyItemChanged(position);
            }
        });
        // Expanded shows the items with the arrow at 180 degrees; collapsed hides them with the
        // arrow at 0, the reverse of the rotations AddFollowAdapter uses.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(0);
            holder.recyvPic.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the list passed to the constructor, including any isExpanded changes made by header
     * taps.
     */
    public List<FollowDetails> getList() {
        return followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    public class FollowResultHolder extends RecyclerView.ViewHolder {
        ListViewScrollH recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public FollowResultHolder(View view) {
            super(view);
            recyvPic = (ListViewScrollH) view.findViewById(R.id.recyv);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);
            arrowIcon = view.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) view.findViewById(R.id.line_standard);
        }
    }
}
