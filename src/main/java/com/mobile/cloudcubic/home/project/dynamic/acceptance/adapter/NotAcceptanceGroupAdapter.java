/*
 * Shows groups of acceptance items. Each row has a title, an expand/collapse arrow and a nested
 * vertical list of that group's items. Expansion is stored in each group's isExpanded flag, not in
 * the views, so it survives row recycling. Tapping the arrow flips that flag and rebinds only that
 * row. Tapping an item opens StandardAddAcceptanceActivity for that item, or shows a toast while
 * isOpen is 0. Both setters are read at tap time, so a value takes effect on the next tap without
 * a rebind.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceGroupDetails;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 描述:验收大类adapter
 */
public class NotAcceptanceGroupAdapter extends RecycleAdapter {

    /**
     * The same list is passed to the base class, and getList returns this reference, so outside
     * changes show up after a notify call.
     */
    private List<AcceptanceGroupDetails> acceptanceDetailList;
    private Activity context;
    private int projectId;
    private int id;
    /**
     * Stays 0 until setIsMustUploadFile is called, and is forwarded unchanged to the opened
     * screen.
     */
    private int isMustUploadFile;
    /**
     * Stays 0 until setIsOpen is called. While it is 0, every item tap only shows the not-started
     * toast.
     */
    private int isOpen;

    public NotAcceptanceGroupAdapter(Activity context, List<AcceptanceGroupDetails> followDetailInfoList, int projectId, int id) {
        super(context, followDetailInfoList);
        this.acceptanceDetailList = followDetailInfoList;
        this.context = context;
        this.projectId = projectId;
        this.id = id;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_notacceptance_group_item, parent, 1);
        return new GroupViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        // A new layout manager and child adapter are built on every bind, so toggling a group
        // rebuilds its nested list from mList.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling lets the outer list handle scroll gestures over the inner
        // list.
        holder.recyvPic.setNestedScrollingEnabled(false);
        //设置adapter
        NotAcceptanceAdapter acceptanceAdapter = new NotAcceptanceAdapter(context, acceptanceDetailList.get(position).mList);
        acceptanceAdapter.setClickListens(new NotAcceptanceAdapter.AcceptanceClickListens() {
            @Override
            public void onClick(int positionIndex) {
                if (isOpen == 0) {
                    ToastUtils.showShortToast(context, "该施工进度项还未开工，不能进行验收");
                } else {
                    Intent intent = new Intent(context, StandardAddAcceptanceActivity.class);
                    // The group index comes from the bind call and the item index from the child
                    // adapter's callback.
                    intent.putExtra("templateId", acceptanceDetailList.get(position).mList.get(positionIndex).id);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", id);
                    intent.putExtra("isMustUploadFile", isMustUploadFile);
                    // If StandardAddAcceptanceActivity is already in the task, the activities
                    // above it are cleared and that instance receives this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
        holder.recyvPic.setAdapter(acceptanceAdapter);
        holder.standardTv.setText(acceptanceDetailList.get(position).title);
        holder.linearArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptanceGroupDetails entity = acceptanceDetailList.get(position);
                if (acceptanceDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                // notifyItemChanged rebinds only this row, so the branch below redraws the arrow,
                // background and list visibility from the new flag.
                acceptanceDetailList.set(position, entity);
                notifyItemChanged(position);
            }
        });
        // An expanded group shows its arrow at 0 degrees with the half-border background. A
        // collapsed group turns the arrow 180 degrees and hides the list with GONE, so it takes no
        // space.
        if (acceptanceDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0);
            holder.linearArrow.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.GONE);
            holder.linearArrow.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    /**
     * 描述获得大类的集合
     */
    public List<AcceptanceGroupDetails> getList() {
        return acceptanceDetailList;
    }

    public void setIsMustUploadFile(int isMustUploadFile) {
        this.isMustUploadFile = isMustUploadFile;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public int getItemCount() {
        return acceptanceDetailList.size();
    }

    /**
     * Does nothing; row and item taps are handled by listeners set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the list, title, arrow and arrow container once per created view, so binds don't
     * search the layout again.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout linearArrow;

        public GroupViewHolder(View view) {
            super(view);
            this.recyvPic = view.findViewById(R.id.recyv);
            this.standardTv = view.findViewById(R.id.tv_standard);
            this.arrowIcon = view.findViewById(R.id.id_arrows_icon);
            this.linearArrow = view.findViewById(R.id.line_standard);
        }
    }
}
