/*
 * Binds a list of ProjectAcceptanceBean items to rows that show a stage name, a mark date, an
 * inspection count and a colored state badge. getView inflates a row once, caches its four
 * TextViews in a ViewHolder stored in the view's tag, and reuses them when the list recycles that
 * view. Each row reads either the new-prefixed fields or the plain fields, depending on whether
 * templateTypeId is positive.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.List;

public class AcceptanceAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;

    public AcceptanceAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means there is no recycled row to reuse; otherwise the holder saved
        // in the tag is used, and every field below overwrites the previous item's values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_item, null);
            mHolder = new ViewHolder();
            mHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            mHolder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            mHolder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);
            mHolder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.stageName.setText(datas.get(position).name);
        mHolder.acceptanceDate.setText(datas.get(position).markDate);

        // A positive templateTypeId selects newyhCount, newstateStr and newstate; zero or a
        // negative value uses yhCount, stateStr and state instead.
        if (datas.get(position).templateTypeId > 0) {
            mHolder.acceptanceTime.setText("验收" + datas.get(position).newyhCount + "次");
            mHolder.acceptanceState.setText(datas.get(position).newstateStr);
            // Badge style by state: 0 is gray text on a light gray shape, 1 green, 2 red and 3
            // blue, each with white text; any other value leaves the color and background that the
            // recycled view last had.
            if (datas.get(position).newstate == 0) {
                mHolder.acceptanceState.setTextColor(context.getResources()
                        .getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).newstate == 1) {
                mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else if (datas.get(position).newstate == 2) {
                mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            } else if (datas.get(position).newstate == 3) {
                mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifameblue);
            }
        } else {
            // For example, yhCount 3 renders as 验收3次.
            mHolder.acceptanceTime.setText("验收" + datas.get(position).yhCount + "次");
            mHolder.acceptanceState.setText(datas.get(position).stateStr);
            // This branch styles states 0 to 2 only, with the same gray, green and red styles as
            // above.
            if (datas.get(position).state == 0) {
                mHolder.acceptanceState.setTextColor(context.getResources()
                        .getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).state == 1) {
                mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else if (datas.get(position).state == 2) {
                mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceDate;
        TextView acceptanceTime;
        TextView acceptanceState;
    }
}
