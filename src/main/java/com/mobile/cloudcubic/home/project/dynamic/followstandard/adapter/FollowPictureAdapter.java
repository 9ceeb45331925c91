/*
 * Lists PicsItems as image thumbnails with an optional title and a panorama badge, and opens a
 * viewer when one is tapped. The smallIs flag given to the constructor picks between two item
 * layouts in onCreateViewHolder. onBindViewHolder loads each image from its URL and sends taps
 * either to the panorama web view or to FileLoaderUtil's preview, which receives the whole list.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表
 */

public class FollowPictureAdapter extends RecyclerView.Adapter<FollowPictureAdapter.FollowPictureHolder> {

    private Context context;//环境
    private List<PicsItems> imageRows;
    /**
     * Fixed at construction for the adapter's lifetime; true selects the small item layout, and
     * the two-argument constructor leaves it false.
     */
    private boolean smallIs = false;
    private LayoutInflater layoutInflater;

    public FollowPictureAdapter(Context context, List<PicsItems> stringList) {
        this.context = context;
        this.imageRows = stringList;
        layoutInflater = LayoutInflater.from(context);
    }

    public FollowPictureAdapter(Context context, List<PicsItems> stringList, boolean smallIs) {
        this.context = context;
        this.imageRows = stringList;
        layoutInflater = LayoutInflater.from(context);
        this.smallIs = smallIs;
    }

    @Override
    public FollowPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowPictureHolder followPictureHolder;
        if (smallIs) {
            followPictureHolder = new FollowPictureHolder(layoutInflater.inflate(R.layout.home_picture_follow_item_small, null));
        } else {
            followPictureHolder = new FollowPictureHolder(layoutInflater.inflate(R.layout.home_follow_picture_item, null));
        }

        return followPictureHolder;
    }

    @Override
    public void onBindViewHolder(FollowPictureHolder holder, final int position) {
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).getImg_url(), holder.pictureIv);//加载网络图片
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panorama items (isPanorama == 1) open Make720FindWebViewNewActivity with the
                // item's panoramaStr as path and shareTitle as title.
                if (imageRows.get(position).isPanorama == 1) {
                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", imageRows.get(position).panoramaStr).putExtra("title", imageRows.get(position).shareTitle));
                } else {
                    // Otherwise every image URL in the adapter, not just the tapped one, is handed
                    // to the previewer together with position, so the preview opens on the tapped
                    // picture and can move to the others.
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    for (int j = 0; j < imageRows.size(); j++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = imageRows.get(j).getImg_url();
                        mFileList.add(entity);
                    }
                    FileLoaderUtil.getInstance(context).mFindFile(mFileList, position,"详情预览");
                    
                }
            }
        });
        // Only the first item shows the leading space, offsetting the first picture from the
        // list's edge.
        if (position == 0) {
            holder.leftSpace.setVisibility(View.VISIBLE);
        } else {
            holder.leftSpace.setVisibility(View.GONE);
        }
        // The panorama badge appears only for items flagged isPanorama == 1, matching the tap
        // routing above.
        if (imageRows.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        // Items without a title hide the label instead of showing empty text.
        if (TextUtils.isEmpty(imageRows.get(position).getTitle())) {
            holder.fileName.setVisibility(View.GONE);
        } else {
            holder.fileName.setVisibility(View.VISIBLE);
            holder.fileName.setText(imageRows.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return imageRows == null ? 0 : imageRows.size();
    }

    public class FollowPictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        Space leftSpace;
        public View panoramaView;
        public TextView fileName;

        public FollowPictureHolder(View itemView) {
            super(itemView);
            pictureIv = (ImageView) itemView.findViewById(R.id.iv_picture);
            leftSpace = (Space) itemView.findViewById(R.id.space_left);
            panoramaView = itemView.findViewById(R.id.panorama_view);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
        }
    }
}
