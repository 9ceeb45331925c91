/*
 * Lists PeopleInfo workers in a RecyclerView, each with a name, an optional position label, an
 * avatar and a divider. The adapter itself is the click listener for the name and position views.
 * Each bind stores the row index in those views' tags. onClick reads the index back and forwards
 * it to the ItemClickListener registered through setItemClickListener.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class WorkerSelectAdapter extends RecyclerView.Adapter<WorkerSelectAdapter.Holder> implements View.OnClickListener{

    private Context context;
    private ArrayList<PeopleInfo> list;
    /**
     * Stays null until setItemClickListener is called; until then taps are ignored.
     */
    ItemClickListener clickListener;

    public WorkerSelectAdapter(Context context, ArrayList<PeopleInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row take its layout params
        // from the RecyclerView without adding it to the parent yet.
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_worker_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PeopleInfo info = list.get(position);
        holder.nameTv.setText(info.name);
        // When stockerName is empty the label is hidden and its text cleared, so a recycled row
        // cannot show an earlier worker's position.
        if (TextUtils.isEmpty(info.stockerName)){
            holder.positionName.setVisibility(View.GONE);
            holder.positionName.setText("");
        }else{
            holder.positionName.setText(info.stockerName);
            holder.positionName.setVisibility(View.VISIBLE);
        }

        // The tags are rewritten on every bind, so a recycled view reports the row it currently
        // shows.
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.positionName.setTag(position);
        holder.positionName.setOnClickListener(this);
        // Hides the divider on the last row only.
        holder.lineView.setVisibility(position == list.size()-1 ? View.GONE : View.VISIBLE);
        // Loads the avatar from headUrl into headIv through the shared ImagerLoaderUtil instance,
        // also passing the default portrait drawable.
        ImagerLoaderUtil.getInstance(context).displayMyImage(list.get(position).headUrl,holder.headIv,R.drawable.userhead_portrait);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with an Integer in onBindViewHolder are given this listener, so the
        // cast matches what was stored.
        int position = (Integer) view.getTag();
        if (clickListener != null) {
            clickListener.click(position);
        }
    }

    public interface ItemClickListener {
        void click(int position);
    }

    /**
     * Can be replaced at any time, and passing null turns off click forwarding.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv,positionName;
        ImageView headIv;
        View lineView;
        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            positionName = (TextView) itemView.findViewById(R.id.tv_item_position_name);
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }
}
