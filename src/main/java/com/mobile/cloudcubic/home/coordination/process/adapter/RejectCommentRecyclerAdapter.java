/*
 * Binds approval reject comments to a RecyclerView, with each item's name, time, text and an
 * attachment strip of its images. The strip is a single-row grid sized from the screen width and
 * the image count. Each bind stores the row position in the grid's tag, so the shared onItemClick
 * can find which comment's images to open. A click gathers all image URLs of that comment and
 * passes them, with the tapped index, to FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:驳回意见
 */

public class RejectCommentRecyclerAdapter extends RecyclerView.Adapter<RejectCommentRecyclerAdapter.ViewHolder>
        implements AdapterView.OnItemClickListener {
    private Context context;
    private List<Replys> mList;
    private LayoutInflater inflater;

    /**
     * A null list is replaced by an empty one, so getItemCount and binding never see null; a
     * non-null list is kept by reference, not copied.
     */
    public RejectCommentRecyclerAdapter(Context context, List<Replys> mList) {
        this.mList = mList;
        if (this.mList == null) {
            this.mList = new ArrayList<Replys>();
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_coordination_process_approval_details_rejectcomment_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameTv.setText(mList.get(position).name);
        holder.timeTv.setText(mList.get(position).time);
        holder.contentTv.setText(mList.get(position).content);

       // The attachment block is shown only when the item has at least one image path; the
       // background view and linear strip appear only for three or more.
       if (mList.get(position).imageRowsPath != null && mList.get(position).imageRowsPath.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            if (mList.get(position).imageRowsPath.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // Width is screen width times a factor (1 up to 3 images, 2 up to 6, 3 up to 9, else
            // 4) minus 25dp per image. For counts not divisible by 3, the next line uses a third
            // of the width per image instead. With width 1080px and 25dp = 75px: 6 images give
            // 2160 - 450 = 1710, 2 images give 360*2 - 150 = 570.
            paran.width = (DynamicView.dynamicWidth((Activity) context) * (mList.get(position).imageRowsPath.size() <= 3 ? 1 : (mList.get(position).imageRowsPath.size() <= 6 ? 2 : (mList.get(position).imageRowsPath.size() <= 9 ? 3 : 4))) - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25));
            if (mList.get(position).imageRowsPath.size() % 3 != 0) paran.width =
                    DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).imageRowsPath.size() - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25);
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // One column per image, so all images sit in a single row.
            holder.mGridView.setNumColumns(mList.get(position).imageRowsPath.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).imageRowsPath));
            // The row position is stored on the grid so onItemClick can map a tapped image back to
            // its comment; it is reset on every bind, so a recycled grid points at its current
            // row.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRowsPath.size() + " 张");
        } else
            holder.annex_rela.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions.
        return position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag set in onBindViewHolder gives the comment's index in mList; the adapter-view
        // position is the image's index within it.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < mList.get(parentPosition).imageRowsPath.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).imageRowsPath.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Passes every image of the comment plus the tapped index, so the viewer opens on the
        // tapped image.
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "审批详情");
    }

    /**
     * Looks up each child view once per created holder, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        private RelativeLayout annex_rela;
        private MyGridView mGridView;
        private View annex_bg_view;
        private TextView annex_size_tx;
        private LinearLayout annex_linear;

        public ViewHolder(View convertView) {
            super(convertView);

            nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            contentTv = (TextView) convertView.findViewById(R.id.tv_content);

            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
        }
    }
}
