/*
 * Binds ProjectAcceptanceBean items to rows that show a stage name, a combined date-and-count line
 * and up to four colored label chips. getView reuses rows through a ViewHolder and builds the
 * second line from whichever of markDate and the count text are present. It then hides all four
 * chips and shows one for each entry in lables through getBackground, which colors each chip from
 * that label's text and background color strings.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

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
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceNewAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;

    public AcceptanceNewAdapter(Context context, List<ProjectAcceptanceBean> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_new_item, null);
            mHolder = new ViewHolder();
            mHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            mHolder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            mHolder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            mHolder.acceptanceState1 = (TextView) convertView.findViewById(R.id.acceptance1_state);
            mHolder.acceptanceState2 = (TextView) convertView.findViewById(R.id.acceptance2_state);
            mHolder.acceptanceState3 = (TextView) convertView.findViewById(R.id.acceptance3_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.stageName.setText(datas.get(position).name);

        // With a positive templateTypeId the line depends on markDate and newYhCountStr: both
        // empty shows newstateStr, only the date empty shows newYhCountStr, only the text empty
        // shows the date plus the count, and both present adds the text too, so date D, count 2
        // and text X give "D / 验收2次 / X".
        if (datas.get(position).templateTypeId > 0) {
            if (TextUtils.isEmpty(datas.get(position).markDate) && TextUtils.isEmpty(datas.get(position).newYhCountStr)) {
                mHolder.acceptanceDate.setText(datas.get(position).newstateStr);
            } else if (TextUtils.isEmpty(datas.get(position).markDate)) {
                mHolder.acceptanceDate.setText(datas.get(position).newYhCountStr);
            } else if (TextUtils.isEmpty(datas.get(position).newYhCountStr)) {
                mHolder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).newyhCount + "次");
            } else {
                mHolder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).newyhCount + "次 / " + datas.get(position).newYhCountStr);
            }
        } else {
            // Without a template, stateStr shows only when the date is empty and yhCount is 0;
            // otherwise the date and count show even if the date is empty, giving " / 验收3次" for an
            // empty date and count 3.
            if (TextUtils.isEmpty(datas.get(position).markDate) && datas.get(position).yhCount == 0) {
                mHolder.acceptanceDate.setText(datas.get(position).stateStr);
            } else {
                mHolder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).yhCount + "次");
            }
        }

        // All chips are hidden first so a recycled row does not keep labels from its previous
        // item.
        mHolder.acceptanceState.setVisibility(View.GONE);
        mHolder.acceptanceState1.setVisibility(View.GONE);
        mHolder.acceptanceState2.setVisibility(View.GONE);
        mHolder.acceptanceState3.setVisibility(View.GONE);
        List<TextView> textViews = new ArrayList<>();
        textViews.add(mHolder.acceptanceState);
        textViews.add(mHolder.acceptanceState1);
        textViews.add(mHolder.acceptanceState2);
        textViews.add(mHolder.acceptanceState3);
        // Labels fill the chips in list order, with the first one going to acceptanceState.
        for (int i = 0; i < datas.get(position).lables.size(); i++) {
            getBackground(textViews.get(i), datas.get(position).lables.get(i).lable, datas.get(position).lables.get(i).textColor, datas.get(position).lables.get(i).backColor);
        }

        return convertView;
    }

    //statusStrcolor 文字颜色 statusStrbgcolor 背景颜色
    private void getBackground(TextView stateTx, String statusStr, String statusStrcolor, String statusStrbgcolor) {
        // Resets the chip to the shared shape before it is recolored.
        stateTx.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            // mutate gives this view its own drawable state, so recoloring one chip does not
            // change other views that use the same resource.
            GradientDrawable myGrad = (GradientDrawable) stateTx.getBackground().mutate();
            // Colors are accepted with or without a leading '#': "FF0000" becomes "#FF0000" before
            // parsing.
            if (statusStrbgcolor.contains("#")) {
                myGrad.setColor(Color.parseColor(statusStrbgcolor));
            } else {
                myGrad.setColor(Color.parseColor("#" + statusStrbgcolor));
            }
            myGrad.setStroke(0, 0);
            if (statusStrcolor.contains("#")) {
                stateTx.setTextColor(Color.parseColor(statusStrcolor));
            } else {
                stateTx.setTextColor(Color.parseColor("#" + statusStrcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Spaces on both sides pad the text inside the chip.
        stateTx.setText(" " + statusStr + " ");
        // An empty label hides the chip even though it was colored above.
        if (TextUtils.isEmpty(statusStr)) {
            stateTx.setVisibility(View.GONE);
        } else {
            stateTx.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceDate;
        TextView acceptanceState;
        TextView acceptanceState1;
        TextView acceptanceState2;
        TextView acceptanceState3;
    }
}
