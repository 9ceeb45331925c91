/*
 * Shows a project's files as square thumbnails in a RecyclerView, with a panorama badge and a file
 * name for each. The view holder works out the size of every tile from the screen width and
 * dimension resources, so that three tiles fit across a row. A tap on a panorama item opens
 * Make720FindWebViewNewActivity with the item's panoramaStr and shareTitle. A tap on any other
 * item hands the whole list and the tapped index to FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

public class ChangeImgItemAdapter extends RecyclerView.Adapter<ChangeImgItemAdapter.ViewHolder> implements View.OnClickListener {
    private List<FileProjectDynamic> mList;
    private Activity context;
    private LayoutInflater inflater;

    /**
     * The Activity is kept for starting the panorama viewer and for the resource lookups in
     * ViewHolder.
     */
    public ChangeImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The tapped position travels in the image's tag, which is refreshed on every bind so
        // recycled holders point at their current item.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        // Only isPanorama equal to 1 shows the badge; any other value hides it, which also clears
        // a badge left on a recycled view.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText(mList.get(position).fileName);
    }

    /**
     * An inner, non-static class, so it can read the adapter's context for screen metrics and
     * dimensions.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View panoramaView;//全景标识
        public ImageView imageView;
        public TextView fileName;

        public ViewHolder(View convertView) {
            super(convertView);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int padingCount = (int) context.getResources().getDimension(R.dimen.grid_h);
            int followUpW = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // The tile side is the screen width minus follow_up_w, grid_left, grid_right and two
            // grid_h gaps, divided by 3; 1080 - 120 - 30 - 30 - 2 x 15 = 870 gives 290px tiles.
            int imgWidth = (screenW - followUpW - left - right - padingCount * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are just positions, so an item's ID changes when the item moves.
        return position;
    }

    @Override
    public void onClick(View v) {
        // Panorama items go to the web view activity with the extras path and title; all others
        // open the shared file preview at the tapped entry.
        if (mList.get((int) v.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get((int) v.getTag()).panoramaStr).putExtra("title", mList.get((int) v.getTag()).shareTitle));
        } else {
            int parentPosition = (int) v.getTag();
            FileLoaderUtil.getInstance(context).mFindFile(mList, parentPosition, "详情预览");
        }
    }


}
