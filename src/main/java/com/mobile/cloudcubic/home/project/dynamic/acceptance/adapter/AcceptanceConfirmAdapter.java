/*
 * Adapts a list of ScoreEntity into list rows with the usual recycled-row pattern. getView
 * inflates once per new row, keeps the found views in a ViewHolder tag, then rebinds every field
 * from the entity at that position. Star rows are rebuilt from scratch by setStarView on each
 * bind, and the picture grid gets a new ImgGridAdapter over a copy of the entity's images. Every
 * optional part sets its visibility both ways, because a recycled row may still show the previous
 * entity's state.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收确认/评价详情
 * One row per evaluation: the construction and service scores with their star icons, the
 * evaluation labels, the remark, the time and the evaluation pictures (tapping one opens the
 * preview through ImgGridAdapter).
 */
public class AcceptanceConfirmAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given, not copied; a null list reads as empty in getCount, and changes show only
     * after notifyDataSetChanged.
     */
    private List<ScoreEntity> datas;
    private LayoutInflater mInflater;

    public AcceptanceConfirmAdapter(Context context, List<ScoreEntity> datas) {
        this.mContext = context;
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
        // A null convertView means a fresh row: inflate it and cache its views; otherwise reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_acceptance_confirm_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.constructionTx = (TextView) convertView.findViewById(R.id.construction_services_tx);
            holder.constructionStar = (LinearLayout) convertView.findViewById(R.id.construction_star_linear);
            holder.serviceTx = (TextView) convertView.findViewById(R.id.service_attitude_tx);
            holder.serviceStar = (LinearLayout) convertView.findViewById(R.id.service_star_linear);
            holder.labelTx = (TextView) convertView.findViewById(R.id.evaluate_label_tx);
            holder.remarkTx = (TextView) convertView.findViewById(R.id.evaluate_remark_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.evaluate_time_tx);
            holder.imgGrid = (MyGridView) convertView.findViewById(R.id.evaluate_img_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreEntity entity = datas.get(position);
        // Null scores become empty text so a recycled row never keeps the previous score.
        holder.constructionTx.setText(entity.constructionScoreStr == null ? "" : entity.constructionScoreStr);
        setStarView(holder.constructionStar, entity.constructionServicesList);
        holder.serviceTx.setText(entity.serviceScoreStr == null ? "" : entity.serviceScoreStr);
        setStarView(holder.serviceStar, entity.serviceAttitudeList);

        // Labels carry only text; they are shown on one line, separated by spaces.
        StringBuilder labels = new StringBuilder();
        // Null labels and empty texts are skipped; e.g. texts "A", "", "B" give "A   B", three
        // spaces between.
        if (entity.laberRows != null) {
            for (ImagePath label : entity.laberRows) {
                if (label != null && !TextUtils.isEmpty(label.getText())) {
                    if (labels.length() > 0) labels.append("   ");
                    labels.append(label.getText());
                }
            }
        }
        // The label line is hidden when nothing was collected, so the row leaves no blank gap.
        if (labels.length() == 0) {
            holder.labelTx.setVisibility(View.GONE);
        } else {
            holder.labelTx.setVisibility(View.VISIBLE);
            holder.labelTx.setText(labels.toString());
        }

        if (TextUtils.isEmpty(entity.evalRemark)) {
            holder.remarkTx.setVisibility(View.GONE);
        } else {
            holder.remarkTx.setVisibility(View.VISIBLE);
            holder.remarkTx.setText(entity.evalRemark);
        }
        if (TextUtils.isEmpty(entity.createTime)) {
            holder.timeTx.setVisibility(View.GONE);
        } else {
            holder.timeTx.setVisibility(View.VISIBLE);
            holder.timeTx.setText(entity.createTime);
        }

        // The grid gets a fresh ArrayList of PicsItems copied from the images, and a new
        // ImgGridAdapter on every bind.
        if (entity.evalImages == null || entity.evalImages.size() == 0) {
            holder.imgGrid.setVisibility(View.GONE);
        } else {
            holder.imgGrid.setVisibility(View.VISIBLE);
            holder.imgGrid.setAdapter(new ImgGridAdapter(mContext, new ArrayList<PicsItems>(entity.evalImages)));
        }
        return convertView;
    }

    /**
     * One icon per entry, in list order: a path with "xx.png" is a full star, "xx2.png" a half
     * star, anything else an empty star. Old icons are cleared first because rows are recycled.
     */
    private void setStarView(LinearLayout ll, List<ImagePath> path) {
        ll.removeAllViews();
        // With no list, the row stays empty after the clear.
        if (path == null) {
            return;
        }
        // 18dp converted to pixels is both the width and height of each icon.
        int size = Utils.dip2px(mContext, 18);
        for (int i = 0; i < path.size(); i++) {
            // A null path counts as empty and so yields an empty star; e.g. paths xx.png, xx.png,
            // xx2.png, null give two full stars, one half and one empty.
            String p = path.get(i).getPath() == null ? "" : path.get(i).getPath();
            ImageView im = new ImageView(mContext);
            if (p.contains("xx.png")) {
                ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1, im);
            } else if (p.contains("xx2.png")) {
                ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2, im);
            } else {
                ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3, im);
            }
            ll.addView(im, new LinearLayout.LayoutParams(size, size));
        }
    }

    class ViewHolder {
        /**
         * Views found once per inflated row and reused on every later bind of that row.
         */
        TextView constructionTx, serviceTx, labelTx, remarkTx, timeTx;
        LinearLayout constructionStar, serviceStar;
        MyGridView imgGrid;
    }
}
