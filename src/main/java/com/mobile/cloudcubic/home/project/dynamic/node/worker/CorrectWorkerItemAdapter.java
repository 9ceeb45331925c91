/*
 * Shows one row per CorrectWorkerItem, with each row's title, worker, node, type of work, amount
 * and fee-application flag. The first row is drawn with a half-border background and cannot be
 * deleted. The add, delete, worker and node areas of every row carry the row position as a tag and
 * all share this adapter as their click listener. onClick turns the clicked view id into one of
 * the ClickListener callbacks, which the caller sets through setClickPic.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.List;

@SuppressLint("InflateParams")
public class CorrectWorkerItemAdapter extends RecyclerView.Adapter<CorrectWorkerItemViewHolder> implements View.OnClickListener {
    /**
     * Holds the very list the caller passed in, and getList returns it as is, so a change through
     * either reference changes what the adapter shows. The caller must then call a notify method.
     */
    private List<CorrectWorkerItem> CorrectWorkerItemList;
    private Activity mContext;
    private ClickListener mClick;

    public CorrectWorkerItemAdapter(Activity mContext, List<CorrectWorkerItem> CorrectWorkerItemList) {
        this.CorrectWorkerItemList = CorrectWorkerItemList;
        this.mContext = mContext;
    }

    @Override
    public CorrectWorkerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout attributes on the XML root element are not
        // applied as layout params here.
        CorrectWorkerItemViewHolder holder = new CorrectWorkerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.
                home_project_dynamic_node_worker_correctworker_item_item, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(CorrectWorkerItemViewHolder holder, int position) {

        // Both branches set a background because rows are recycled, and a reused row would
        // otherwise keep its older background.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }

        DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.itemView);
        // The title is the item's name followed by its one-based number: a name "X" at position 2
        // gives "X3".
        holder.standardTitleTv.setText(CorrectWorkerItemList.get(position).name + (position + 1));
        holder.workerTv.setText(CorrectWorkerItemList.get(position).workerName);
        holder.nodeTx.setText(CorrectWorkerItemList.get(position).nodeName);
        holder.typeOfWorkTx.setText(CorrectWorkerItemList.get(position).ysStockerName);
        holder.amountTx.setText(CorrectWorkerItemList.get(position).budgetAmount);
        // An isApplyFee of 0 appends 否 (no) to applicationStr, and any other value, such as 1 or
        // -1, appends 是 (yes).
        if (CorrectWorkerItemList.get(position).isApplyFee == 0) {
            holder.applicationTx.setText(CorrectWorkerItemList.get(position).applicationStr + "否");
        } else {
            holder.applicationTx.setText(CorrectWorkerItemList.get(position).applicationStr + "是");
        }

        if (position == 0) {
            holder.deleteLinear.setVisibility(View.GONE);
        } else {
            holder.deleteLinear.setVisibility(View.VISIBLE);
        }

        // Reset first so that a recycled row doesn't keep a visible add button. With exactly one
        // item the button stays hidden even when isAdd is 1; otherwise it follows isAdd.
        holder.mAddNodeLinear.setVisibility(View.GONE);
        holder.nodeLinear.setVisibility(View.VISIBLE);
        // 添加按钮显示
        if (CorrectWorkerItemList.size() != 1) {
            if (CorrectWorkerItemList.get(position).isAdd == 1) {
                holder.mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                holder.mAddNodeLinear.setVisibility(View.GONE);
            }
        }
        // 删除标签
        holder.deleteLinear.setTag(position);
        // Each tag is the position at bind time, and onClick reads it back. After the list
        // changes, rows must be rebound (for example with notifyDataSetChanged) before the tags
        // match the list again.
        holder.deleteLinear.setOnClickListener(this);
        // 关联工人点击
        holder.workerLinear.setTag(position);
        holder.workerLinear.setOnClickListener(this);
        // 关联节点点击
        holder.nodeLinear.setTag(position);
        holder.nodeLinear.setOnClickListener(this);
        // 添加关联节点
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
    }

    public List<CorrectWorkerItem> getList() {
        return this.CorrectWorkerItemList;
    }

    @Override
    public int getItemCount() {
        return CorrectWorkerItemList.size();
    }

    /**
     * Stores the listener that onClick forwards to and returns this, so the call can be chained
     * after the constructor. Until it is set, every tap is ignored.
     */
    public CorrectWorkerItemAdapter setClickPic(ClickListener lis) {
        this.mClick = lis;
        return this;
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row: the view id picks the callback, and the Integer tag set in
        // onBindViewHolder is unboxed into the row position.
        switch (v.getId()) {
            case R.id.add_node_linear:// 添加
                if (mClick != null)
                    mClick.add((int) v.getTag());
                break;
            case R.id.delete_linear:// 删除
                if (mClick != null)
                    mClick.delete((int) v.getTag());
                break;
            case R.id.worker_name_linear:// 关联工人
                if (mClick != null)
                    mClick.onClickWorker((int) v.getTag());
                break;
            case R.id.node_name_linear:// 关联节点
                if (mClick != null)
                    mClick.onClickNode((int) v.getTag());
                break;

            default:
                break;
        }
    }

    /**
     * Each callback receives only the row position, so the receiver looks the item up through
     * getList().
     */
    public interface ClickListener {
        void add(int positon);

        void delete(int positon);

        void onClickWorker(int positon);

        void onClickNode(int positon);
    }

}
