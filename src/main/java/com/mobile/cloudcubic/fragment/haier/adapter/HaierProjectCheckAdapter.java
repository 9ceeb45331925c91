/*
 * Lists projects for the user to pick from, marking the current one and reporting taps by row
 * position. Every row gets the same left icon. Rows whose isCurrentProject equals 1 show the
 * right-hand mark and blue name text; other rows hide the mark and use the title colour. The
 * adapter is its own click listener for every row: onClick reads the row position from the view
 * tag and passes it to the onClickItem set by setOnClickItem.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * 项目选择
 */
public class HaierProjectCheckAdapter extends RecyclerView.Adapter<HaierProjectCheckAdapter.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<ProjectListEntity> mList;
    /**
     * Used for colour lookups when rows are bound.
     */
    private Activity context;
    private HaierProjectCheckAdapter.onClickItem mClickItem;

    public HaierProjectCheckAdapter(Activity context, List<ProjectListEntity> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HaierProjectCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        HaierProjectCheckAdapter.ViewHolder viewHolder = new HaierProjectCheckAdapter.ViewHolder(inflater.inflate(R.layout.haier_home_projectlist_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HaierProjectCheckAdapter.ViewHolder holder, int position) {
        holder.icon_left_view.setBackgroundResource(R.mipmap.my_home_icon_d);

        // Both branches set the visibility and the colour, so a recycled row never keeps the
        // previous project's highlight.
        if (mList.get(position).isCurrentProject==1) {
            holder.icon_right_view.setVisibility(View.VISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }else{
            // INVISIBLE keeps the mark's space in the layout, unlike GONE.
            holder.icon_right_view.setVisibility(View.INVISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Black_Important_text_title));
        }

        holder.projectname_tx.setText(mList.get(position).name);
        // onClick reads this position tag to identify the tapped row.
        holder.itemView.setTag(position);
        //添加点击事件
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加Item点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        int parentPosition = (int) v.getTag();
        // 将被点击的position回调出去
        if (mClickItem != null) {
            mClickItem.click(parentPosition);
        }
    }

    /**
     * item 点击回调
     * @param onClick
     */
    public void setOnClickItem(HaierProjectCheckAdapter.onClickItem onClick) {
        mClickItem = onClick;
    }

    public interface onClickItem {

        void click(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public View icon_left_view;
        public View icon_right_view;
        public TextView projectname_tx;

        public ViewHolder(View convertView) {
            super(convertView);
            itemView = convertView;
            icon_left_view = convertView.findViewById(R.id.icon_left_view);
            icon_right_view = convertView.findViewById(R.id.icon_right_view);
            projectname_tx = (TextView) convertView.findViewById(R.id.projectname_tx);
        }
    }

}
