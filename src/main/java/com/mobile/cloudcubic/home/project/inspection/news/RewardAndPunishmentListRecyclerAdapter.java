/*
 * RecyclerView version of the reward/punishment list, built on RecycleAdapter with a single item
 * layout. onBindViewHolder fills the text fields, colours the amount by type and shows the status.
 * It lays out the attachments as a single-row grid whose column count equals the image count, with
 * a width derived from the screen width. Row taps and image taps both depend on position tags set
 * during binding. A row tap opens RewardDetailsActivity, and an image tap opens the file preview
 * at that image.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridFileAdapter;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.List;

/**
 * 项目-赏罚列表适配器
 *
 */
public class RewardAndPunishmentListRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<RewardAndPunishment> mList;
    private Context context;
    private int projectId;

    public RewardAndPunishmentListRecyclerAdapter(Context context, List<RewardAndPunishment> mList,int projectId) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        this.projectId = projectId;
        // Sets the inherited layoutInflater field from the given context.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        view = inflate(R.layout.home_project_inspection_news_rewardandpunishmentlist_item, parent);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position, int dataType) {
        ViewHolder holder = (ViewHolder) baseHolder;
        RewardAndPunishment bean = mList.get(position);
        holder.typeTv.setText(bean.typeStr);
        holder.moneyTv.setText(bean.money);
        // Type 2 amounts are blue and all other types red; both branches set a colour so recycled
        // holders don't keep the old one.
        if (bean.type == 2){
            holder.moneyTv.setTextColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        }else {
            holder.moneyTv.setTextColor(context.getResources().getColor(R.color.purpose_important_red_color_ff3d3e));
        }
        holder.nameTv.setText(bean.name);
        holder.remarkTv.setText(bean.remark);
        holder.dateTv.setText(bean.time);

        if (!TextUtils.isEmpty(bean.statusStr)){
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText(bean.statusStr);
            // When statusStr is non-empty, statusfont must be a colour string that
            // Color.parseColor accepts, because nothing here catches its exception.
            holder.statusTv.setTextColor(Color.parseColor(bean.statusfont));
        }else {
            holder.statusTv.setVisibility(View.GONE);
        }
        // onClick reads this tag back to pick the record, so it must be rebound on every bind.
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);

        if(mList.get(position).imageRows != null && mList.get(position).imageRows.size()>0){
            holder.annex_rela.setVisibility(View.VISIBLE);

            // The overlay and its label are shown only for 3 or more images.
            if(mList.get(position).imageRows.size() >= 3){
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            }else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // Base width is the screen width times a multiplier (1 up to 3 images, 2 up to 6, 3 up
            // to 9, 4 beyond), minus 25dp per image; with 6 images, 1080px and 25dp = 75px, that
            // gives 2160 − 450 = 1710.
            int width=DynamicView.dynamicWidth((Activity) context)* (mList.get(position).imageRows.size()<=3?1:mList.get(position).imageRows.size()<=6?2:mList.get(position).imageRows.size()<=9?3:4)-mList.get(position).imageRows.size()*Utils.dp2px(context,25);
            // For counts that aren't multiples of 3, the width is instead (screen / 3) × count −
            // count × 25dp; for example, 2 images give 360 × 2 − 150 = 570.
            if(mList.get(position).imageRows.size()%3 != 0){
                width=(DynamicView.dynamicWidth((Activity) context)/3)*mList.get(position).imageRows.size()-mList.get(position).imageRows.size()*Utils.dp2px(context,25);
            }
            paran.width =width ;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context,60),
                    Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // All images sit in one row because the column count equals the image count; the width
            // above spans them all.
            holder.mGridView.setNumColumns(mList.get(position).imageRows.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A new grid adapter is built on each bind, so a recycled holder shows only this
            // record's images.
            holder.mGridView.setAdapter(new ImgGridFileAdapter(context, mList.get(position).imageRows));
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            // Shows the total image count in a "共 N 张" label, whatever the layout width.
            holder.annex_size_tx.setText("共 "+mList.get(position).imageRows.size()+" 张");
        }else {
            holder.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Position is taken from the tag set in onBindViewHolder, not from a captured variable.
        final int position = (Integer) v.getTag();
        context.startActivity(new Intent(context, RewardDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", mList.get(position).id));
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView typeTv, moneyTv, statusTv, nameTv, remarkTv, dateTv, annex_size_tx;
        private MyGridView mGridView;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private LinearLayout click_item;
        public ViewHolder(View view) {
            super(view);
            annex_size_tx = (TextView) view.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) view.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) view.findViewById(R.id.annex_linear);
            annex_bg_view = view.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) view.findViewById(R.id.gridview_comment_message); // 附件

            typeTv = (TextView) view.findViewById(R.id.reward_type_tx);// 类型
            moneyTv = (TextView) view.findViewById(R.id.reward_money_tx);// 金额
            statusTv = (TextView) view.findViewById(R.id.status_tx);
            nameTv = (TextView) view.findViewById(R.id.name_tx);
            remarkTv = (TextView) view.findViewById(R.id.remark_tx);//备注
            dateTv = (TextView) view.findViewById(R.id.time_tx);//日期
            click_item = (LinearLayout) view.findViewById(R.id.click_item);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag gives the row's record, and position is the index of the tapped image
        // within its imageRows.
        int parentPosition = (Integer) parent.getTag();
        FileLoaderUtil.getInstance(context).mFindFile(mList.get(parentPosition).imageRows, position, "详情预览");
    }
}
