/*
 * Shows one row per ProjectAcceptanceBean, with the stage name and up to three label-and-value
 * pairs for construction service, service attitude and overall score. When the bean has no
 * stateStr, each pair is shown only if its score string is non-empty. When stateStr is set, all
 * values are hidden and the construction label is reused to show that state text. getBackground
 * shows or hides one pair at a time.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.List;

/**
 * 综合评分adapter
 */
public class ScoreNewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ProjectAcceptanceBean> datas;

    public ScoreNewAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is no null check here, so datas must be non-null for the adapter to be used.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_score_new_item, null);
            mHolder = new ViewHolder();
            mHolder.stageName = convertView.findViewById(R.id.stage_name);
            mHolder.construction_services_hint_tx = convertView.findViewById(R.id.construction_services_hint_tx);
            // The construction label's text from the layout is saved once at inflate time. The
            // stateStr branch overwrites that label, and the other branch must be able to restore
            // it on a recycled view.
            mHolder.constructionHintText = mHolder.construction_services_hint_tx.getText();
            mHolder.construction_services_tx = convertView.findViewById(R.id.construction_services_tx);
            mHolder.service_attitude_hint_tx = convertView.findViewById(R.id.service_attitude_hint_tx);
            mHolder.service_attitude_tx = convertView.findViewById(R.id.service_attitude_tx);
            mHolder.score_hint_tx = convertView.findViewById(R.id.score_hint_tx);
            mHolder.score_tx = convertView.findViewById(R.id.score_tx);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.stageName.setText(datas.get(position).name);

        // When stateStr is null or "", the label gets its saved text back and each pair is shown
        // only if its score string is non-empty. A bean with only scoreStr set therefore shows
        // just the overall-score pair.
        if (TextUtils.isEmpty(datas.get(position).stateStr)) {
            mHolder.construction_services_hint_tx.setText(mHolder.constructionHintText);

            getBackground(mHolder.construction_services_hint_tx, mHolder.construction_services_tx, datas.get(position).constructionScoreStr);
            getBackground(mHolder.service_attitude_hint_tx, mHolder.service_attitude_tx, datas.get(position).serviceScoreStr);
            getBackground(mHolder.score_hint_tx, mHolder.score_tx, datas.get(position).scoreStr);

        }else {
            // When stateStr is non-empty, all three pairs are hidden by passing "". The
            // construction label alone is then made visible again with stateStr as its text, while
            // its value view stays hidden and empty.
            getBackground(mHolder.construction_services_hint_tx, mHolder.construction_services_tx, "");
            getBackground(mHolder.service_attitude_hint_tx, mHolder.service_attitude_tx, "");
            getBackground(mHolder.score_hint_tx, mHolder.score_tx, "");
            mHolder.construction_services_hint_tx.setVisibility(View.VISIBLE);
            mHolder.construction_services_hint_tx.setText(datas.get(position).stateStr);
        }

        return convertView;
    }

    /**
     * Always sets the value text first. It then shows both views when statusStr is non-empty and
     * hides both with GONE when it is null or empty, so hidden pairs take no space.
     */
    private void getBackground(TextView stateHintTx, TextView stateTx, String statusStr) {
        stateTx.setText(statusStr);
        if (TextUtils.isEmpty(statusStr)) {
            stateHintTx.setVisibility(View.GONE);
            stateTx.setVisibility(View.GONE);
        }else {
            stateHintTx.setVisibility(View.VISIBLE);
            stateTx.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        TextView stageName;
        TextView construction_services_hint_tx, construction_services_tx;   //施工服务
        /**
         * The layout's default text for the construction label, restored whenever a bean has no
         * stateStr.
         */
        CharSequence constructionHintText;
        TextView service_attitude_hint_tx, service_attitude_tx; //服务态度
        TextView score_hint_tx, score_tx;   //综合评分
    }
}
