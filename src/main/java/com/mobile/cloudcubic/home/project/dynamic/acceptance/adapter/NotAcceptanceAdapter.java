/*
 * Shows each item that is not yet accepted as a row with its name, count and a remark line. Row
 * taps are reported by position to an optional AcceptanceClickListens. The first row uses a
 * different background drawable from the rest.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class NotAcceptanceAdapter extends RecycleAdapter{
    /**
     * Same list reference as the superclass; the positions tagged on rows index into it.
     */
    private List<AcceptanceSuccessEntity> entitylist;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private AcceptanceClickListens listens;
    public NotAcceptanceAdapter(Activity context, List<AcceptanceSuccessEntity> entitylist) {
        super(context, entitylist);
        this.entitylist=entitylist;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_notacceptance_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewtype) {
        ViewHolder viewHolder=(ViewHolder)holder;
        // Both branches set a background because holders are reused. Without the else branch, a
        // holder that once showed row 0 would keep its drawable at other positions.
        if(position==0){
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        }else{
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        viewHolder.name.setText(entitylist.get(position).name);
        viewHolder.count.setText(entitylist.get(position).count);
        // Markup shows the count in grey with a colon, then a newline and the remark, passed
        // through Utils.isContentHtml.
        viewHolder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + entitylist.get(position).count+"："+"</font>\n"+entitylist.get(position).remark));
        // The whole row is tagged and listened to. onClick overrides a method inherited from
        // RecycleAdapter.
        viewHolder.mView.setTag(position);
        viewHolder.mView.setOnClickListener(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field hides RecyclerView.ViewHolder.itemView. It holds the item_view child, so the
         * row backgrounds are set on that child and not on the root.
         */
        LinearLayout itemView;
        TextView name;
        TextView count;
        TextView remark;
        TextView gotx;
        View mView;

        public ViewHolder(View convertView) {
            super(convertView);
            itemView=(LinearLayout) convertView.findViewById(R.id.item_view);
            name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            remark = (TextView) convertView.findViewById(R.id.acceptance_remark_tx);
            gotx = (TextView) convertView.findViewById(R.id.go_acceptance_tx);
            // Kept as the root view so a tap anywhere on the row counts.
            mView=convertView;

        }
    }

    /**
     * The tag is always the Integer position set in onBindViewHolder.
     */
    @Override
    public void onClick(View view) {
        if(listens!=null){
            listens.onClick((int)view.getTag());
        }
    }

    /**
     * 未验收项点击
     */
    public interface AcceptanceClickListens{
        void onClick(int position);

    }
    /**
     * Returns the adapter so the call can be chained after construction; passing null turns off
     * tap reporting.
     */
    public NotAcceptanceAdapter setClickListens(AcceptanceClickListens lis){
        listens=lis;
        return  this;
    }
}
