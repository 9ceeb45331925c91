/*
 * Shows a list of mixed picture entries as fixed-size square thumbnails. pathOf reduces each entry
 * to a path, and both the thumbnail load and the viewer use it, so any of the three forms works.
 * Every thumbnail shares the adapter's single click listener and finds its entry through the
 * position in its tag. A tap rebuilds the whole list as FileProjectDynamic objects for the file
 * viewer, keeping the order so the tapped position still points at the same picture.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a comment or reply, as square thumbnails of a given size in a grid. The
 * entries may be paths (String), FileProjectDynamic (url) or PicsItems (img_url), whichever the
 * comment carries. A tap opens the picture, with the others to page through.
 */
public class ReplyImgItemAdapter extends RecyclerView.Adapter<ReplyImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private Activity mContext;
    /**
     * Wildcard element type, since the entries need not share a class; pathOf is the only place
     * that looks at them.
     */
    private List<?> mList;
    private int size;
    private LayoutInflater inflater;

    /**
     * @param size side of a thumbnail in pixels
     */
    public ReplyImgItemAdapter(Activity context, List<?> list, int size) {
        this.mContext = context;
        this.mList = list;
        this.size = size;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The path of an entry, whatever form it has.
     */
    static String pathOf(Object entry) {
        if (entry instanceof FileProjectDynamic) {
            return ((FileProjectDynamic) entry).url;
        }
        if (entry instanceof PicsItems) {
            return ((PicsItems) entry).getImg_url();
        }
        return entry == null ? null : entry.toString();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_workreport_reply_img_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Set once per holder when it is created, so every thumbnail is size by size pixels
        // whatever the layout file says.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.imageView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageFileIconUtils.mImageViewMainIcon(mContext, pathOf(mList.get(position)), holder.imageView, R.drawable.misc_image_loading);
        // The position is stored for onClick, which has no other way to find the entry.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder, so it is the position as of the last bind.
        int position = (int) v.getTag();
        // Only url is filled in, from every entry in list order, so the viewer gets one type and
        // the tapped index still lines up.
        List<FileProjectDynamic> files = new ArrayList<>();
        for (Object entry : mList) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = pathOf(entry);
            files.add(file);
        }
        // The "图片" label is passed as is along with the list and the start position.
        FileLoaderUtil.getInstance(mContext).mFindFile(files, position, "图片");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.reply_img);
        }
    }
}
