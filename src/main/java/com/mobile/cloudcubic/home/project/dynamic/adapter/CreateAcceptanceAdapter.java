/*
 * RecyclerView adapter that turns each CreateAcceptance into a collapsible section: a header with
 * its title and an arrow, above an expandable list driven by CreateAcceptanceItemAdapter. Tapping
 * the header flips the entry's isExpanded flag and rebinds that item, which rotates the arrow and
 * shows or hides the list. projectId, cspId, acceptId and isMustUploadFile are passed to every
 * inner adapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptance;

import java.util.List;

public class CreateAcceptanceAdapter extends RecyclerView.Adapter<CreateAcceptanceViewHolder> {
    private Context context;
    private List<CreateAcceptance> followDetailList;
    private int projectId;
    private int cspId;
    private int acceptId;
    private int isMustUploadFile;

    public CreateAcceptanceAdapter(Context context, List<CreateAcceptance> followDetailInfoList, int projectId, int cspId, int acceptId, int isMustUploadFile) {
        this.followDetailList = followDetailInfoList;
        this.context = context;
        this.cspId = cspId;
        this.acceptId = acceptId;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
    }

    @Override
    public CreateAcceptanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CreateAcceptanceViewHolder mViewHolder = new CreateAcceptanceViewHolder(
                LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_create_acceptance_item, null));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(CreateAcceptanceViewHolder viewHolder, final int position, List<Object> payloads) {
        this.onBindViewHolder(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(CreateAcceptanceViewHolder viewHolder, final int position) {

        // A new inner adapter is built on every bind with the current acceptId, so setAcceptId
        // only affects rows bound afterwards.
        viewHolder.mListView.setAdapter(new CreateAcceptanceItemAdapter(context, followDetailList.get(position).mList, projectId, cspId, acceptId,isMustUploadFile));
        // Only the first section expands its first group, and only when its list is non-empty.
        if (position == 0 && followDetailList.get(position).mList.size() > 0) {
            viewHolder.mListView.expandGroup(0);
        }

        viewHolder.standardTv.setText(followDetailList.get(position).title);
        // The listener uses the position from this bind. The toggle is saved in the bean, and
        // notifyItemChanged rebinds the row so that the branch below applies it.
        viewHolder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateAcceptance mTemp = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    mTemp.isExpanded = false;
                } else {
                    mTemp.isExpanded = true;

                }
                followDetailList.set(position, mTemp);
                notifyItemChanged(position);
            }
        });
        // An expanded section shows its list and turns the arrow 180 degrees. A collapsed one
        // hides the list and resets the arrow to 0.
        if (followDetailList.get(position).isExpanded) {
            viewHolder.arrowIcon.setRotation(180);
            viewHolder.mListView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowIcon.setRotation(0);
            viewHolder.mListView.setVisibility(View.GONE);
        }
    }

    public void setAcceptId(int acceptId){
        this.acceptId = acceptId;
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return followDetailList.size();
    }

}
