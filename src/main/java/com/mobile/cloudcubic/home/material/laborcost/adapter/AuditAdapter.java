/*
 * Renders a list of AuditInfo records as numbered rows in a RecyclerView, with a highlighted or
 * gray marker, an optional status label and connector views that stop at the last row. The caller
 * passes in the list, and the adapter keeps a reference to it rather than a copy. onBindViewHolder
 * decides every visual state from the record and its position. A small helper hides each optional
 * text field when it has no content.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;

import java.util.ArrayList;

public class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.Holder> {

    private Context context;

    /**
     * Shared with the caller, so edits the caller makes to this list appear here once the
     * RecyclerView is notified.
     */
    private ArrayList<AuditInfo> list;

    public AuditAdapter(Context context, ArrayList<AuditInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_audit_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every branch below sets both alternatives, because a recycled holder still carries the
        // visibility and color from its previous row.
        AuditInfo info = list.get(position);
        // A status of 1 shows the blue marker and blue title; any other value, 0 included, gets
        // the gray marker and gray title.
        if (info.status == 1) {
            holder.grayView.setVisibility(View.GONE);
            holder.blueView.setVisibility(View.VISIBLE);
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            holder.grayView.setVisibility(View.VISIBLE);
            holder.blueView.setVisibility(View.GONE);
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
        // The status label appears only when audit equals 1.
        if (info.audit == 1) {
            holder.statusTv.setVisibility(View.VISIBLE);
        } else {
            holder.statusTv.setVisibility(View.GONE);
        }
        // Pads the 1-based serial to two digits: position 0 gives "01", position 8 gives "09", and
        // position 9 gives "10". Both serial TextViews receive the same text.
        if (position < 9) {
            holder.serialNumberTv.setText("0" + (position + 1));
            holder.serialNumberTvFake.setText("0" + (position + 1));
        } else {
            holder.serialNumberTv.setText("" + (position + 1));
            holder.serialNumberTvFake.setText("" + (position + 1));
        }

        // On the last row the vertical connector is GONE and gives up its space, while the
        // horizontal one is INVISIBLE and keeps its space; in a 3-item list this applies to
        // position 2.
        if (position == (list.size()-1)) {
            holder.verticalView.setVisibility(View.GONE);
            holder.horizontalView.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalView.setVisibility(View.VISIBLE);
            holder.horizontalView.setVisibility(View.VISIBLE);
        }

        // The title is set even when empty, unlike the four fields below, which collapse when
        // blank.
        holder.titleTv.setText(info.title);
        setText(holder.nameTv, info.name);
        setText(holder.resultTv, info.result);
        setText(holder.remarkTv, info.remark);
        setText(holder.timeTv, info.time);

    }

    /**
     * Hides the TextView for null or empty content and otherwise shows it with the text, so blank
     * fields take no space in the row.
     */
    private void setText(TextView text, String content) {
       if (TextUtils.isEmpty(content)) {
           text.setVisibility(View.GONE);
       } else {
           text.setVisibility(View.VISIBLE);
           text.setText(content);
       }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    protected class Holder extends RecyclerView.ViewHolder {
        View grayView, blueView, verticalView, horizontalView;
        TextView serialNumberTv, serialNumberTvFake, titleTv, statusTv;
        TextView nameTv, resultTv, remarkTv, timeTv;
        public Holder(View itemView) {
            super(itemView);
            grayView = itemView.findViewById(R.id.view_gray);
            blueView = itemView.findViewById(R.id.view_blue);
            verticalView = itemView.findViewById(R.id.view_vertical);
            horizontalView = itemView.findViewById(R.id.view_horizontal);
            serialNumberTv = (TextView) itemView.findViewById(R.id.tv_serial_number);
            serialNumberTvFake = (TextView) itemView.findViewById(R.id.tv_serial_number_fake);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            statusTv = (TextView) itemView.findViewById(R.id.tv_status);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            resultTv = (TextView) itemView.findViewById(R.id.tv_result);
            remarkTv = (TextView) itemView.findViewById(R.id.tv_remark);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
