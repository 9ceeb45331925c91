/*
 * Binds the first, fixed column of the customer-source table from the same DataSourceTreeBar list
 * shape as the content column. Position 0 is the header, and later rows alternate white and tinted
 * backgrounds by parity. Names longer than five characters are cut to five plus an ellipsis.
 * Unlike the content adapter, it never shows the figure text and sets up no sort view or click
 * handling.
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
 * 线索来源中标题悬浮布局(第一列)
 */

public class CustomerSourceTitleAdapter extends RecyclerView.Adapter<CustomerSourceTitleAdapter.Holder> {

    private Context context;
    private List<DataSourceTreeBar> list;

    public CustomerSourceTitleAdapter(Context context, List<DataSourceTreeBar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the same row layout as CustomerSourceContentItemAdapter, so both columns draw
        // their rows from one template.
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_details_content_item, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        String name = list.get(position).name;
        holder.nameTv.setText(name);
        // For example, a six-character name is shown as its first five characters followed by "…".
        if (name.length() > 5) {
            holder.nameTv.setText(name.substring(0, 5) + "…");
        }
        if (position == 0) {//只有标题
            holder.nameTv.setTextSize(13);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            // INVISIBLE hides the figure in the header while keeping its space; data rows below
            // use GONE, which frees the space.
            holder.figureTv.setVisibility(View.INVISIBLE);

        } else {

            holder.nameTv.setTextSize(15);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // Position 2 is tinted and position 1 is white, counting from the header at 0.
            if (position % 2 == 0) {//双
                holder.rela.setBackgroundColor(Color.parseColor("#FFF8FCFF"));
            } else {//单
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            }
            holder.figureTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // A null list is shown as an empty column.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView figureTv;
        RelativeLayout rela;


        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name1);
            figureTv = (TextView) itemView.findViewById(R.id.tv_figure);
            rela = (RelativeLayout) itemView.findViewById(R.id.rela);
        }
    }

}
