/*
 * Turns a caller-owned list of path strings into grid cells, each holding an image and an optional
 * panorama badge. getView decodes a panorama entry to its thumbnail part and switches the badge on
 * or off. showPicture then chooses the loader: Picasso for an existing local picture file, and
 * ImageFileIconUtils for everything else. The list is held by reference and never copied, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.photo.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The grid of chosen pictures and files in ImageSelectView: one cell per entry of the caller's
 * list (the adapter shows the list itself, so a change to it shows after notifyDataSetChanged).
 * An entry is a local path, a server path or URL, or a panorama entry
 * ("isPanorama|p|a|n|o|r|a|thumbnail|p|a|n|o|r|a|vr path|p|a|n|o|r|a|name"), shown by its
 * thumbnail with the panorama mark. Documents show their file-type icon.
 */
public class GalleryAdapter extends BaseAdapter {

    /**
     * Separator of the parts of a panorama entry.
     */
    public static final String PANORAMA_SEPARATOR = "|p|a|n|o|r|a|";

    private Context mContext;
    private List<String> mList;
    private int mLayoutId;
    private LayoutInflater mInflater;

    public GalleryAdapter(Context context, List<String> list, int layoutId) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when none is handed in for reuse, and its views are looked
        // up once and kept in the ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_img);
            // The layout passed in may lack the badge view, which is why the badge is null-checked
            // below.
            holder.panoramaView = convertView.findViewById(R.id.gallery_panorama_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = mList.get(position);
        // Both the "isPanorama" prefix and the separator are required; a path such as
        // "isPanoramaX.jpg" with no separator is treated as an ordinary path.
        boolean panorama = path != null && path.startsWith("isPanorama") && path.contains(PANORAMA_SEPARATOR);
        if (panorama) {
            // the thumbnail is the part after the marker
            String[] parts = path.split("\\|p\\|a\\|n\\|o\\|r\\|a\\|");
            // split takes a regex, so the pipes are escaped. For example,
            // "isPanorama|p|a|n|o|r|a|t.jpg|p|a|n|o|r|a|vr|p|a|n|o|r|a|n" splits into
            // ["isPanorama","t.jpg","vr","n"], and the thumbnail is "t.jpg"; an entry with nothing
            // after the marker gives an empty path.
            path = parts.length > 1 ? parts[1] : "";
        }
        // The badge is reset on every bind, so a recycled cell never keeps the previous entry's
        // badge.
        if (holder.panoramaView != null) {
            holder.panoramaView.setVisibility(panorama ? View.VISIBLE : View.GONE);
        }
        showPicture(path, holder.imageView);
        return convertView;
    }

    private void showPicture(String path, ImageView imageView) {
        // A null or empty path, including a panorama entry that has no thumbnail part, shows the
        // default drawable.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.defaultproject);
            return;
        }
        File file = new File(path);
        // All three tests must pass: an absolute path, a file that exists and a picture extension.
        // A missing local picture or a local document goes to ImageFileIconUtils instead.
        if (path.startsWith("/") && file.exists() && isPicture(path)) {
            // a picture on the device
            Picasso.with(mContext).load(file).placeholder(R.drawable.defaultproject)
                    .error(R.drawable.defaultproject).fit().centerCrop().into(imageView);
        } else {
            // a server picture or URL, or a document shown by its type icon
            ImageFileIconUtils.mImageViewMainIcon(mContext, path, imageView, R.drawable.defaultproject);
        }
    }

    /**
     * The extension test ignores case, so "IMG_01.JPG" counts as a picture, while ".heic" and a
     * path with no extension do not.
     */
    private static boolean isPicture(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    /**
     * Stored as the cell's tag, so reused cells skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView imageView;
        View panoramaView;
    }
}
