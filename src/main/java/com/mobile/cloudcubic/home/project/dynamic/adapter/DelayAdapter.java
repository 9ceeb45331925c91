/*
 * Lists delay records, one row per DelayEntity, using a view holder so recycled rows skip view
 * lookups. Each row shows the type name, the start date, the number of delay days, a status badge
 * and, when enabled, an e-signature badge. The status badge's fill and text colours come from hex
 * strings in the entity, and the e-signature badge's colours are chosen from esignStatus.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;

import java.util.List;

public class DelayAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<DelayEntity> datas;

    public DelayAdapter(Context context, List<DelayEntity> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // datas must be non-null; there is no null check here.
        return datas.size();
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
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, null);
            mHolder = new ViewHolder();
            mHolder.stageName = convertView.findViewById(R.id.stage_name);
            mHolder.acceptanceTimeEnd = convertView.findViewById(R.id.acceptance_time_end);
            mHolder.acceptanceDate = convertView.findViewById(R.id.acceptance_date);
            mHolder.acceptanceTime = convertView.findViewById(R.id.acceptance_time);
            mHolder.acceptanceState = convertView.findViewById(R.id.acceptance_state);
            mHolder.contractESign = convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.stageName.setText(datas.get(position).typeName);
        mHolder.acceptanceDate.setText(datas.get(position).beginDate);
        mHolder.acceptanceTimeEnd.setText("开始日期：");
        // Builds the delay label around the day count, so day = 3 shows "延期3天".
        mHolder.acceptanceTime.setText("延期" + datas.get(position).day + "天");

        //进度状态

        mHolder.acceptanceState.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable myGrad = (GradientDrawable) mHolder.acceptanceState.getBackground().mutate();
            // Colours are accepted with or without a leading '#', so "ff0000" becomes "#ff0000"
            // before parsing.
            if (datas.get(position).statusbackcolor.contains("#")) {
                myGrad.setColor(Color.parseColor(datas.get(position).statusbackcolor));
            } else {
                myGrad.setColor(Color.parseColor("#" + datas.get(position).statusbackcolor));
            }
            // A zero-width stroke removes any border from the shape, leaving only the fill.
            myGrad.setStroke(0, 0);
            if (datas.get(position).statusfontcolor.contains("#")) {
                mHolder.acceptanceState.setTextColor(Color.parseColor(datas.get(position).statusfontcolor));
            } else {
                mHolder.acceptanceState.setTextColor(Color.parseColor("#" + datas.get(position).statusfontcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHolder.acceptanceState.setText(" " + datas.get(position).statusStr + " ");

        //电子签约
        mHolder.contractESign.setText(" " + datas.get(position).esignStatusStr + " ");
        // isShowesign == 1 shows the badge: esignStatus 0 is grey, 1 is yellow and 2 is red. Any
        // other status leaves the colours from the row's previous binding. INVISIBLE hides the
        // badge but keeps its space in the layout.
        if (datas.get(position).isShowesign == 1) {
            if (datas.get(position).esignStatus == 0) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).esignStatus == 1) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
            } else if (datas.get(position).esignStatus == 2) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifamered);
            }
            mHolder.contractESign.setVisibility(View.VISIBLE);
        } else {
            mHolder.contractESign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceTimeEnd;
        TextView acceptanceDate;
        TextView acceptanceTime;
        TextView acceptanceState;
        TextView contractESign;
    }
}
