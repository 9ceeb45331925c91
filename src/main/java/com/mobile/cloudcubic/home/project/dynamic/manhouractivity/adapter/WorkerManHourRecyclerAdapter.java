/*
 * Shows work-hour records in a RecyclerView, using the same row layout and the same six fields as
 * the ListView adapter. Each bound row stores its position in its tag and sends clicks to the
 * adapter itself, which passes the position to an optional WorkManHour callback set through
 * setWorkManHour.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;

import java.util.List;

public class WorkerManHourRecyclerAdapter extends RecyclerView.Adapter<WorkerManHourRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private List<WrokerHourBeans> mList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional click callback; while it is null, row clicks are ignored.
     */
    private WorkManHour workPerson;

    public WorkerManHourRecyclerAdapter(Context mContext, List<WrokerHourBeans> mList) {
        this.context = mContext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached (false), so the layout's params apply while
        // RecyclerView adds the view itself.
        return new ViewHolder(inflater.inflate(R.layout.home_project_dynamic_man_hour_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /**
         * 设置点击事件
         */
        holder.itemView.setOnClickListener(this);
        // The tag is refreshed on every bind because holders are reused: a holder first bound at
        // position 0 and later rebound at 7 must report 7 when clicked.
        holder.itemView.setTag(position);
        holder.mMacnineName.setText(mList.get(position).stockerName);
        holder.mWorkerName.setText(mList.get(position).userName);
        holder.mWorkerDate.setText(mList.get(position).dateTime);
        holder.mWorkerTime.setText(mList.get(position).workTime);
        holder.mWorkerPrice.setText(mList.get(position).unitPrice);
        holder.mWorkerMoney.setText(mList.get(position).totalPrice);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it appear only after a
     * notify call.
     */
    public List<WrokerHourBeans> getListData() {
        return this.mList;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (workPerson != null) {
            // The tag was boxed as an Integer in onBindViewHolder, so the cast unboxes the bound
            // position.
            workPerson.onClick((int) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mMacnineName;//机器
        TextView mWorkerName;//工人
        TextView mWorkerDate;//日期
        TextView mWorkerTime;//工时
        TextView mWorkerPrice;//单价
        TextView mWorkerMoney;//金额

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mMacnineName = (TextView) itemView.findViewById(R.id.tv_machine_name);
            mWorkerName = (TextView) itemView.findViewById(R.id.tv_worker_name);
            mWorkerDate = (TextView) itemView.findViewById(R.id.tv_worker_date);
            mWorkerTime = (TextView) itemView.findViewById(R.id.tv_worker_time);
            mWorkerPrice = (TextView) itemView.findViewById(R.id.tv_worker_price);
            mWorkerMoney = (TextView) itemView.findViewById(R.id.tv_worker_money);
        }
    }

    /**
     * item点击事件
     */
    public interface WorkManHour {
        void onClick(int index);
    }

    public void setWorkManHour(WorkManHour workPerson) {
        this.workPerson = workPerson;
    }
}
