/*
 * Shows local image files as thumbnails from a list of path strings. Each bind loads through
 * Picasso, which cancels any earlier load into a recycled ImageView, and the view holder only
 * caches the ImageView.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The pictures picked for a reply that is being written: a strip of thumbnails of the local
 * files.
 */
public class ReplyPicAdapter extends RecyclerView.Adapter<ReplyPicAdapter.ViewHolder> {

    private final Context context;
    private final List<String> list;

    public ReplyPicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_workreport_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // fit() waits until the ImageView has been measured and scales to its size, and centerCrop
        // fills it by cropping. A file that cannot be read shows the same drawable as the
        // placeholder.
        Picasso.with(context).load(new File(list.get(position))).placeholder(R.drawable.misc_image_loading)
                .error(R.drawable.misc_image_loading).fit().centerCrop().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.picture_img);
        }
    }
}
