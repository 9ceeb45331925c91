package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.AllTitleBar;

import java.util.List;

/**
 * 派单分类标签栏
 * One tab per entry; the entry with isCheck 1 is drawn selected (blue text and underline). A tap
 * only reports the position through AllTitleBarFace: the screen decides the selection and calls
 * notifyDataSetChanged.
 */
public class WorkersTitleBarAdapter extends RecyclerView.Adapter<WorkersTitleBarAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<AllTitleBar> mList;
    private LayoutInflater inflater;
    private AllTitleBarFace allTitleBarFace;

    public WorkersTitleBarAdapter(Context context, List<AllTitleBar> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAllTitleBarFace(AllTitleBarFace face) {
        this.allTitleBarFace = face;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_project_workers_titlebar_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllTitleBar entity = mList.get(position);
        holder.nameTx.setText(entity.name);
        if (entity.isCheck == 1) {
            holder.nameTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_blue));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.nameTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_dark));
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (allTitleBarFace != null) {
            allTitleBarFace.getClick((int) v.getTag());
        }
    }

    public interface AllTitleBarFace {
        void getClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTx;
        View lineView;

        public ViewHolder(View convertView) {
            super(convertView);
            nameTx = (TextView) convertView.findViewById(R.id.title_name_tx);
            lineView = convertView.findViewById(R.id.title_line_view);
        }
    }
}
