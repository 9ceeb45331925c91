/*
 * Binds schedule nodes to list rows, choosing the status icon and colouring the schedule mark.
 * Rows are recycled without a holder, so every view is looked up and every field is set again on
 * each bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

/**
 * Rows of the construction schedule: node name, project, planned and actual dates, follow-up and
 * acceptance counts, and the schedule mark (such as 延期) in the colour the server gives. The icon
 * shows whether the node is finished (status 2), under way (1) or not started.
 */
public class ProjectProgressAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectProgress> lists;

    public ProjectProgressAdapter(Context context, List<ProjectProgress> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_projectprogress_item, parent, false);
        }
        ProjectProgress bean = lists.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.type_icon_view);
        // Every branch sets an icon, so a recycled row never keeps the previous node's icon.
        if (bean.iconState == 2) {
            icon.setImageResource(R.mipmap.icon_completed_dis);
        } else if (bean.iconState == 1) {
            icon.setImageResource(R.mipmap.icon_construction_nor);
        } else {
            icon.setImageResource(R.mipmap.icon_not_started_nor);
        }
        ((TextView) convertView.findViewById(R.id.progress_name)).setText(bean.nodeName);
        ((TextView) convertView.findViewById(R.id.project_name_tx)).setText(bean.projectName);
        ((TextView) convertView.findViewById(R.id.tv_next_date)).setText("计划：" + text(bean.actualTime) + "    实际：" + text(bean.remainingTime));
        ((TextView) convertView.findViewById(R.id.tv_next_count)).setText("跟进：" + text(bean.followup) + "    验收：" + text(bean.acceptance));
        TextView mark = (TextView) convertView.findViewById(R.id.progress_status_tx);
        // An empty mark hides the label; the else branch shows it again on recycled rows.
        if (TextUtils.isEmpty(bean.planTime)) {
            mark.setVisibility(View.GONE);
        } else {
            mark.setVisibility(View.VISIBLE);
            mark.setText(bean.planTime);
            try {
                // A colour without "#" gets one, so "FF0000" becomes "#FF0000"; a null colour or a
                // string parseColor rejects throws, and the catch falls back to the gray label
                // colour.
                mark.setTextColor(Color.parseColor(bean.planColor.contains("#") ? bean.planColor : "#" + bean.planColor));
            } catch (Exception e) {
                mark.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
        }
        return convertView;
    }

    /**
     * Turns null into "" so the labels read 计划： rather than 计划：null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
