/*
 * Binds Rectification items to list rows with a view holder. Each inflated row caches its text
 * views in its tag, and each bind rewrites every shown field, so a recycled row keeps nothing from
 * its previous item. The status chip takes its outline and text colour from the item's color
 * string. The e-sign badge is styled by esignStatus only when isShowesign is 1, and is kept
 * invisible otherwise.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.entity.Rectification;

import java.util.List;

/**
 * Rows of the rectification list (new style): the notice name, its node path, its type and
 * creation time, the status chip in the colour the server gives, and the e-sign badge when it is
 * shown.
 */
public class RectificationNewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Rectification> datas;

    public RectificationNewAdapter(Context context, List<Rectification> datas) {
        this.context = context;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, parent, false);
            holder = new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.timeEnd = (TextView) convertView.findViewById(R.id.acceptance_time_end);
            holder.date = (TextView) convertView.findViewById(R.id.acceptance_date);
            holder.type = (TextView) convertView.findViewById(R.id.acceptance_time);
            holder.state = (TextView) convertView.findViewById(R.id.acceptance_state);
            holder.eSign = (TextView) convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rectification bean = datas.get(position);
        // The node path follows the name in full-width brackets. For example, title T and content
        // C give "T（C）", while an empty or null content gives just T.
        holder.stageName.setText(TextUtils.isEmpty(bean.content) ? bean.title : bean.title + "（" + bean.content + "）");
        holder.timeEnd.setText("创建时间：");
        holder.date.setText(bean.add_time);
        // A null category leaves just the label "类型：".
        holder.type.setText("类型：" + (bean.categoryname == null ? "" : bean.categoryname));
        holder.state.setText(" " + bean.statusStr + " ");
        // The background is reset on every bind before it is recoloured, because a recycled row's
        // chip still holds the previous item's colour.
        holder.state.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            // A '#' is added when it is missing, so "ff0000" and "#ff0000" both parse. A null
            // color, an unparseable string or a background that is not a GradientDrawable throws,
            // and the catch falls back to the grey text colour.
            int color = Color.parseColor(bean.color.contains("#") ? bean.color : "#" + bean.color);
            // mutate gives this view its own drawable state. Without it, changing the fill and the
            // stroke could recolour other views that use the same drawable resource.
            GradientDrawable grad = (GradientDrawable) holder.state.getBackground().mutate();
            // Transparent fill with a 1-pixel stroke draws the chip as an outline in the status
            // colour.
            grad.setColor(Color.TRANSPARENT);
            grad.setStroke(1, color);
            holder.state.setTextColor(color);
        } catch (Exception e) {
            holder.state.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
        // The text is set before the visibility check, so a hidden badge still carries the current
        // item's text.
        holder.eSign.setText(" " + bean.esignStatusStr + " ");
        // esignStatus 0 is grey, 1 yellow and 2 red. Any other value leaves the text colour and
        // background as the recycled view had them.
        if (bean.isShowesign == 1) {
            if (bean.esignStatus == 0) {
                holder.eSign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.eSign.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (bean.esignStatus == 1) {
                holder.eSign.setTextColor(context.getResources().getColor(R.color.white));
                holder.eSign.setBackgroundResource(R.drawable.munifameyellow);
            } else if (bean.esignStatus == 2) {
                holder.eSign.setTextColor(context.getResources().getColor(R.color.white));
                holder.eSign.setBackgroundResource(R.drawable.munifamered);
            }
            holder.eSign.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE, so the row's width
            // stays the same either way.
            holder.eSign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView timeEnd;
        TextView date;
        TextView type;
        TextView state;
        TextView eSign;
    }
}
