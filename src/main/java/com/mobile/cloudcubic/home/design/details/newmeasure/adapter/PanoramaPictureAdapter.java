/*
 * Binds a list of FileProjectDynamic records to image cells, loading each url into the picture
 * view and showing a panorama badge when isPanorama is 1. Tapping an image branches on the same
 * flag: panorama items open Make720FindWebViewNewActivity with the item's panoramaStr and
 * shareTitle as extras, while other items hand the whole list and the tapped index to
 * FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

public class PanoramaPictureAdapter extends RecyclerView.Adapter<PanoramaPictureAdapter.PictureHolder> {

    private Context context;

    private List<FileProjectDynamic> stringList;

    private LayoutInflater layoutInflater;

    public PanoramaPictureAdapter(Context context, List<FileProjectDynamic> stringList) {
        this.context = context;
        this.stringList = stringList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params from the item XML are not
        // resolved against the RecyclerView.
        return new PictureHolder(layoutInflater.inflate(R.layout.home_design_details_measure_detail_item, null));
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, final int position) {
        ImageFileIconUtils.mImageViewMainIcon(context, stringList.get(position).url, holder.pictureIv);
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // badge left by an earlier panorama item would stay on a plain image.
        if(stringList.get(position).isPanorama==1){
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        }else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the position captured at bind time, so it refers to the list
                // entry as it stood when this holder was last bound.
                if(stringList.get(position).isPanorama==1){
                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                            .putExtra("path", stringList.get(position).panoramaStr)
                            .putExtra("title", stringList.get(position).shareTitle));
                }else{
                    // Hands over the whole list with the tapped index rather than a single file,
                    // together with a fixed title string.
                    FileLoaderUtil.getInstance(context).mFindFile(stringList, position,"图片查看");
                }
            }
        });
    }

    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        public View panoramaView;
        public PictureHolder(View itemView) {
            super(itemView);
            panoramaView=itemView.findViewById(R.id.panorama_view);
            pictureIv = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return stringList == null ? 0 : stringList.size();
    }
}
