/*
 * Read-only counterpart of the add adapter: each row is a collapsible header over a nested
 * RecyclerView that shows a group's mList through PatrolInspectionStandardDetailsItemAdapter.
 * Tapping a header only flips the group's isExpanded flag and redraws that row. No field values
 * are read back and no click positions are tracked.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.PatrolInspectionStandardGroupDetails;

import java.util.List;

//巡视/质检/安全标准统一adapter
public class PatrolInspectionStandardDetailsAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsAdapter.PatrolInspectionStandardDetailsHolder> {
    /**
     * Held by reference, so the expand flags changed here are visible to whoever passed the list
     * in.
     */
    private List<PatrolInspectionStandardGroupDetails> followDetailList;
    private Activity context;

    public PatrolInspectionStandardDetailsAdapter(Activity context, List<PatrolInspectionStandardGroupDetails> followDetailInfoList) {
        this.followDetailList = followDetailInfoList;
        this.context = context;
    }


    @NonNull
    @Override
    public PatrolInspectionStandardDetailsAdapter.PatrolInspectionStandardDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item layout as the add adapter; with a null parent the root's layout_*
        // attributes are not applied.
        return new PatrolInspectionStandardDetailsAdapter.PatrolInspectionStandardDetailsHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull PatrolInspectionStandardDetailsAdapter.PatrolInspectionStandardDetailsHolder holder, final int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so the notifyItemChanged call below always triggers a full bind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatrolInspectionStandardDetailsAdapter.PatrolInspectionStandardDetailsHolder holder, final int position) {
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        // A new inner adapter is created on every bind from the group's mList, so the inner rows
        // are rebuilt each time this row is redrawn.
        holder.recyvPic.setAdapter(new PatrolInspectionStandardDetailsItemAdapter(context, followDetailList.get(position).mList, holder.recyvPic));
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the stored object; set() writes the same reference back.
                PatrolInspectionStandardGroupDetails entity = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                followDetailList.set(position, entity);
                // Rebinds only this row, which reapplies the visibility and arrow rotation below.
                notifyItemChanged(position);
            }
        });

        // Expanded: arrow at 0°, half-border background, inner list visible. Otherwise the arrow
        // is at 180°, the full border is used and the inner list is GONE.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0f);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180f);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    /**
     * Returns the live list, including any expand flags changed by taps.
     */
    public List<PatrolInspectionStandardGroupDetails> getList() {
        return followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    /**
     * Caches the title, arrow, header container and nested list of one row.
     */
    public class PatrolInspectionStandardDetailsHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public PatrolInspectionStandardDetailsHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);//内容
            arrowIcon = view.findViewById(R.id.id_arrows_icon);//箭头默认 收起
            line_standard = (LinearLayout) view.findViewById(R.id.line_standard);//整体框
        }
    }
}
