/*
 * Finds the views of one worker row once, when the holder is created, so that
 * CorrectWorkerItemAdapter can fill them and attach its click listener on each bind without
 * searching the view tree again.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class CorrectWorkerItemViewHolder extends RecyclerView.ViewHolder {
    TextView standardTitleTv, workerTv, nodeTx, typeOfWorkTx, amountTx, applicationTx;
    /**
     * This itemView hides the ViewHolder's own itemView field and refers to the inner item_view
     * layout. The adapter's background calls through this holder type therefore reach that layout,
     * not the row root.
     */
    LinearLayout nodeLinear, deleteLinear, mAddNodeLinear, itemView, workerLinear;

    /**
     * Each id must exist in the row layout. A missing id leaves its field null, and the adapter's
     * bind would then fail on it.
     */
    public CorrectWorkerItemViewHolder(View view) {
        super(view);
        standardTitleTv = (TextView) view.findViewById(R.id.cost_info);
        workerTv = (TextView) view.findViewById(R.id.worker_name_tx);
        nodeTx = (TextView) view.findViewById(R.id.node_name_tx);
        typeOfWorkTx = (TextView) view.findViewById(R.id.budget_type_of_work_tx);
        amountTx = (TextView) view.findViewById(R.id.budget_amount_tx);
        applicationTx = (TextView) view.findViewById(R.id.fee_application_tx);
        workerLinear = (LinearLayout) view.findViewById(R.id.worker_name_linear);
        nodeLinear = (LinearLayout) view.findViewById(R.id.node_name_linear);
        itemView = (LinearLayout) view.findViewById(R.id.item_view);
        deleteLinear = (LinearLayout) view.findViewById(R.id.delete_linear);
        mAddNodeLinear = (LinearLayout) view.findViewById(R.id.add_node_linear);
    }
}
