/*
 * Feeds an image grid from an array of picture paths. Each cell is inflated once from the given
 * layout, and its image view is given the fixed width and height and set to center-crop. The cell
 * is then reused through a ViewHolder, while the shared image loader fills it from the path at its
 * position and shows the placeholder resource meanwhile.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * The pictures of a tracking log entry in a grid, each width × height pixels, showing the
 * placeholder defaultRes until loaded. The grid's item click (set by the caller) opens them.
 */
public class GalleryImageAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mPaths;
    private int resourceId;
    private int width;
    private int height;
    private int defaultRes;
    private LayoutInflater inflater;

    /**
     * @param resourceId the cell layout (home_push_subord_cardbusiness_item)
     */
    public GalleryImageAdapter(Context context, String[] paths, int resourceId, int width, int height, int defaultRes) {
        this.mContext = context;
        this.mPaths = paths;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.defaultRes = defaultRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null path array gives an empty grid instead of failing.
        return mPaths == null ? 0 : mPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the path string at the position, not a loaded image.
        return mPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_item_img);
            // Size and scale are applied only when a cell is first inflated, and recycled cells
            // keep them; this works because every cell uses the same width and height.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, recycled or not, so a reused cell is pointed at the path of its
        // new position.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mPaths[position], holder.imageView, defaultRes);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
