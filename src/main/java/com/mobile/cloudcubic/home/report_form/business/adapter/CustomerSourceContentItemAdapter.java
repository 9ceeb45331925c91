/*
 * Binds DataSourceTreeBar rows into a column where position 0 is a header row and every later
 * position is a data row. The header shows the unit in brackets and a sort icon chosen from its
 * sort value, and data rows hide both and alternate their background by position parity. Names
 * longer than five characters are cut to five plus an ellipsis. Each bound sort view routes its
 * clicks to the adapter, with the row position as the view's tag.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.List;

/**
 * 线索来源中内容中列表 item
 */

public class CustomerSourceContentItemAdapter extends RecyclerView.Adapter<CustomerSourceContentItemAdapter.Holder> implements View.OnClickListener {

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<DataSourceTreeBar> list;

    public CustomerSourceContentItemAdapter(Context context, List<DataSourceTreeBar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the root element's layout_ attributes, so the
        // RecyclerView gives the row default layout params.
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_details_content_item, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        String name = list.get(position).name;
        holder.nameTv.setText(name);
        // A seven-character name shows its first five characters plus "…"; a name of exactly five
        // characters is shown whole.
        if (name.length() > 5) {
            holder.nameTv.setText(name.substring(0, 5) + "…");
        }
        // Every header property set here is set again in the else branch, because a recycled
        // holder may have been the header row before.
        if (position == 0) {//只有标题
            holder.nameTv.setTextSize(13);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            holder.figureTv.setText("(" + list.get(position).unit + ")");
            holder.figureTv.setVisibility(View.VISIBLE);
            //判断排序
            if (list.get(position).sort == 1) {//降序
                holder.sort_view.setBackgroundResource(R.mipmap.icon_high_to_low);
            } else if (list.get(position).sort == 2) {//升序
                holder.sort_view.setBackgroundResource(R.mipmap.icon_low_to_high);
            } else {
                // Any sort value other than 1 or 2, such as 0, shows the neutral icon.
                holder.sort_view.setBackgroundResource(R.mipmap.icon_sort_default);
            }
            holder.sort_view.setVisibility(View.VISIBLE);


        } else {
            holder.figureTv.setVisibility(View.GONE);
            holder.nameTv.setTextSize(15);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // The header takes position 0, so the data rows start with white at position 1, then
            // tinted at 2, white at 3, and so on.
            if (position % 2 == 0) {//双
                holder.rela.setBackgroundColor(Color.parseColor("#FFF8FCFF"));
            } else {//单
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            }
            holder.sort_view.setVisibility(View.GONE);
        }
        holder.sort_view.setOnClickListener(this);
        // The tag lets onClick find the row, and it is set on every row even when the sort view is
        // hidden.
        holder.sort_view.setTag(position);
    }

    @Override
    public int getItemCount() {

        return list == null ? 0 : list.size();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sort_view://排序控件
                break;
        }
    }

    /**
     * Holds the four row views, looked up once when the row is inflated.
     */
    protected class Holder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView figureTv;
        RelativeLayout rela;
        View sort_view;

        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name1);
            figureTv = (TextView) itemView.findViewById(R.id.tv_figure);
            rela = (RelativeLayout) itemView.findViewById(R.id.rela);
            sort_view = itemView.findViewById(R.id.sort_view);
        }
    }

}
