/*
 * Reuses the base gallery adapter wholesale and changes only two things. The inflate override
 * swaps in the Haier row layout, and onCreateViewHolder resizes that row's thumbnail after the
 * base builds the holder. The Haier layout must keep the base's view ids, because the base binds
 * by them.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.design.GeneralGalleryAdapter;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.List;

/**
 * A design scheme's pictures in one horizontal row (DesignSchemeDetailsActivity): a thumbnail with
 * its title, the panorama mark on a picture that has a 720° view; a tap goes to the listener with
 * the picture's position.
 * Joined to {@link GeneralGalleryAdapter}: binding and taps are its; this row has its own layout
 * (same ids) and a larger thumbnail.
 */
public class HaierDesignGeneralGalleryAdapter extends GeneralGalleryAdapter {

    public HaierDesignGeneralGalleryAdapter(Context context, List<Sketch> list) {
        super(context, list);
    }

    /** The base inflates only its row; the Haier scheme row takes its place. */
    @Override
    protected View inflate(int layoutId, ViewGroup parent) {
        // The layoutId the base asks for is ignored, so every row uses the Haier layout whatever
        // the base passes.
        return super.inflate(R.layout.haier_user_design_scheme_item, parent);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The base builds the holder through the inflate override above, so itemView is already
        // the Haier row.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent);
        // Two and a half thumbnails across the screen, so the row shows it scrolls.
        int side = (int) (DynamicView.dynamicWidth(context) * 0.4);
        DynamicView.dynamicSizeLinear(side, side, holder.itemView.findViewById(R.id.img_sketch_item));
        return holder;
    }
}
