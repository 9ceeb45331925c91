/*
 * Shows a list of photo paths, each drawn by one of two image loaders chosen by the form of the
 * path. Each cell's delete mark is wired to an optional listener. The list belongs to the caller,
 * and nothing here adds to or removes from it. After the caller changes the list, the grid redraws
 * only once notifyDataSetChanged is called.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The strip of photos chosen in the comment box (InputView), on a grey ground: each cell shows the
 * photo with a delete mark. The delete mark is reported to the OnDeleteListenner, which removes
 * the photo from the list.
 */
public class GrayImgAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mPhotos;
    private LayoutInflater mInflater;
    /**
     * May stay null, in which case taps on a delete mark are ignored.
     */
    private OnDeleteListenner mDeleteListenner;

    public GrayImgAdapter(Context context, ArrayList<String> photos) {
        this.mContext = context;
        this.mPhotos = photos;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setDeleteListenner(OnDeleteListenner deleteListenner) {
        this.mDeleteListenner = deleteListenner;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_grayimg_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_simple);
            holder.deleteView = convertView.findViewById(R.id.delete_img_simple);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String path = mPhotos.get(position);
        // A path starting with "/" is read as a local file and cropped to fill the cell. Anything
        // else, such as a web address, goes to ImagerLoaderUtil with the same default image. An
        // empty or null path also takes that second branch.
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            Picasso.with(mContext).load(new File(path)).placeholder(R.drawable.defaultproject)
                    .error(R.drawable.defaultproject).fit().centerCrop().into(holder.imageView);
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path, holder.imageView, R.drawable.defaultproject);
        }
        // The listener is replaced on every bind, so a recycled cell reports the position it shows
        // now, not the one it was first built for.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListenner != null) {
                    mDeleteListenner.OnItemDelete(position, v);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        View deleteView;
    }

    /**
     * Told when a photo's delete mark is tapped.
     */
    public interface OnDeleteListenner {
        /**
         * position indexes the list given to the adapter; delView is the delete mark that was
         * tapped.
         */
        void OnItemDelete(int position, View delView);
    }
}
