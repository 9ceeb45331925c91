/*
 * Binds picture-grid cells from a list of path strings. getView tells panorama entries from plain
 * ones and hands the image path to showImage. showImage then either loads a device file with
 * Picasso or passes the path to ImageFileIconUtils. Cell views are cached in a ViewHolder tag.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid cells of ImageSelectView720Panorama. Each entry is a picture or file path, or a panorama
 * written as "isPanorama|p|a|n|o|r|a|thumbnail|p|a|n|o|r|a|VR address|p|a|n|o|r|a|name": a
 * panorama shows its thumbnail, the panorama mark and its name. Local files (paths on the device)
 * are loaded from disk; other entries are addresses on the server. Documents show their type
 * icon. resourceId is the cell layout supplied by the caller.
 */
public class ImageSelectView720Adapter extends BaseAdapter {

    /**
     * This is a regular expression: each [|] matches a literal pipe, so split cuts at every
     * |p|a|n|o|r|a| separator. A well-formed panorama entry splits into four parts: marker,
     * thumbnail, VR address and name.
     */
    private static final String PANORAMA_SPLIT = "[|]p[|]a[|]n[|]o[|]r[|]a[|]";

    private Context mContext;
    private List<String> mResults;
    private int resourceId;
    private LayoutInflater inflater;

    public ImageSelectView720Adapter(Context context, List<String> results, int resource) {
        this.mContext = context;
        this.mResults = results;
        this.resourceId = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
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
            holder.img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
            holder.panoramaView = convertView.findViewById(R.id.panorama_view);
            holder.nameTx = (TextView) convertView.findViewById(R.id.panorama_name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = mResults.get(position);
        // Any entry that contains the marker text takes the panorama branch. Null entries go to
        // showImage and get the default drawable.
        if (path != null && path.contains("isPanorama")) {
            String[] parts = path.split(PANORAMA_SPLIT);
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.nameTx.setVisibility(View.VISIBLE);
            // The name is shown only when all four parts are present. A shorter entry shows an
            // empty name but still uses parts[1] as its thumbnail when that part exists.
            holder.nameTx.setText(parts.length == 4 ? parts[3] : "");
            showImage(parts.length > 1 ? parts[1] : null, holder.img);
        } else {
            // Both views are hidden here because the cell may be recycled from a panorama entry.
            holder.panoramaView.setVisibility(View.GONE);
            holder.nameTx.setVisibility(View.GONE);
            showImage(path, holder.img);
        }
        return convertView;
    }

    private void showImage(String path, ImageView img) {
        // A panorama with no thumbnail part reaches here with null and shows the default drawable.
        if (path == null) {
            img.setImageResource(R.drawable.defaultproject);
            return;
        }
        // The extension test matches only these exact spellings, so "a.JPEG" or "a.Gif" is not
        // counted as a picture and takes the icon path.
        boolean isPicture = path.contains(".png") || path.contains(".jpg") || path.contains(".jpeg")
                || path.contains(".gif") || path.contains(".bmp") || path.contains(".JPG") || path.contains(".PNG");
        File file = new File(path);
        // For example, an existing "/sdcard/DCIM/a.jpg" loads from disk. The same name when the
        // file doesn't exist takes the other branch, as does any path containing "http" or the
        // server domain.
        if (isPicture && !path.contains("http") && !path.contains(Utils.mIncluteDomain) && file.exists()) {
            // A picture on the device, taken or picked but not yet uploaded.
            int size = Utils.dip2px(mContext, 80);
            // Resizing to an 80dp square with center-crop keeps a large camera photo from being
            // decoded at full size for a small cell.
            Picasso.with(mContext).load(file).placeholder(R.drawable.defaultproject).error(R.drawable.defaultproject)
                    .resize(size, size).centerCrop().into(img);
        } else {
            // Server paths get the host; documents get their type icon.
            ImageFileIconUtils.mImageViewMainIcon(mContext, Utils.getImageFileUrl(path), img, R.drawable.defaultproject);
        }
    }

    class ViewHolder {
        ImageView img;
        View panoramaView;
        TextView nameTx;
    }
}
