/*
 * Shows CountInfo rows that pair a name with either a count text or a check or cross icon, chosen
 * by the row's type. The count is colored red when the record's isOver flag is set. The list
 * reference comes from the caller and is bound position by position.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;

import java.util.ArrayList;

public class CountAdapter extends RecyclerView.Adapter<CountAdapter.Holder> {

    private Context context;
    private ArrayList<CountInfo> list;

    public CountAdapter(Context context, ArrayList<CountInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_count_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = list.get(position).name;
        holder.nameTv.setText(name);
        int type = list.get(position).type;
        // A type of -1 shows the count text. The WorkerCostSign RIGHT and WRONG constants show the
        // matching icon and hide the count. Any other type runs no branch, so the row keeps the
        // visibility left over from the holder's previous bind.
        if (type == -1) {
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(list.get(position).count);
            holder.signIv.setVisibility(View.GONE);
        } else if (type == WorkerCostSign.RIGHT) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.right_sign));
        } else if (type == WorkerCostSign.WRONG) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.wrong_sign));
        }

        // The color is set on every bind, even when the count is hidden, so a recycled row never
        // keeps a red color from an earlier over-limit record.
        if (list.get(position).isOver) {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv, countTv;
        ImageView signIv;
        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            signIv = (ImageView) itemView.findViewById(R.id.iv_sign);
        }
    }
}
