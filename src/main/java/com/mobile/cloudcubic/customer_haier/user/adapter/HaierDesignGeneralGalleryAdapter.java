package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * A design scheme's pictures in one horizontal row (DesignSchemeDetailsActivity): a thumbnail with
 * its title, the panorama mark on a picture that has a 720° view; a tap goes to the listener with
 * the picture's position.
 */
public class HaierDesignGeneralGalleryAdapter extends RecycleAdapter {
    private List<Sketch> general;
    private Context mContext;

    public HaierDesignGeneralGalleryAdapter(Context context, List<Sketch> list) {
        super(context, list);
        this.mContext = context;
        this.general = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(inflate(R.layout.haier_user_design_scheme_item, parent));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        Sketch entity = general.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        if (entity.isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        ImageFileIconUtils.mImageViewMainIcon(context, entity.path, holder.galleryImg);
        holder.galleryText.setText(entity.title);
        setOnClickListener(holder.itemView, position);
    }

    @Override
    public void onClick(View v) {
        if (onItem != null) {
            onItem.onItemClick((int) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View panoramaView;
        ImageView galleryImg;
        TextView galleryText;

        ViewHolder(View convertView) {
            super(convertView);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            galleryImg = (ImageView) convertView.findViewById(R.id.img_sketch_item);
            galleryText = (TextView) convertView.findViewById(R.id.text_sketch_item);
            // Two and a half thumbnails across the screen, so the row shows it scrolls.
            int side = (int) (DynamicView.dynamicWidth(mContext) * 0.4);
            DynamicView.dynamicSizeLinear(side, side, galleryImg);
        }
    }
}
