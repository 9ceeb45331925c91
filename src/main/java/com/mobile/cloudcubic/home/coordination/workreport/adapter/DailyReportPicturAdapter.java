/*
 * Draws each attachment path as a thumbnail through ImageFileIconUtils. On a tap, it wraps every
 * path in a FileProjectDynamic that has only url set. It then hands the whole list and the tapped
 * index to FileLoaderUtil with the title 附件, so the viewer starts at that attachment.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (and other attachments) of a report, task or cost sheet as a strip of
 * thumbnails. A tap opens the attachment, with the others to page through.
 */
public class DailyReportPicturAdapter extends RecyclerView.Adapter<DailyReportPicturAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<String> mList;
    private LayoutInflater inflater;

    /**
     * @param list the attachments' paths, as the back end sends them
     */
    public DailyReportPicturAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The icon helper draws the thumbnail for the path, with the loading image shown
        // meanwhile.
        ImageFileIconUtils.mImageViewMainIcon(mContext, mList.get(position), holder.imageView, R.drawable.misc_image_loading);
        // One listener serves all thumbnails, so the tag carries the tapped position. It is
        // rewritten on every bind for recycled views.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Rebuilt on each tap from the current paths, in the same order as mList, so the tapped
        // index still names the same attachment in the new list.
        List<FileProjectDynamic> files = new ArrayList<>();
        for (String path : mList) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = path;
            files.add(file);
        }
        // With 3 paths and a tap on the second thumbnail, the viewer receives all 3 files and
        // index 1.
        FileLoaderUtil.getInstance(mContext).mFindFile(files, position, "附件");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.picture_img);
        }
    }
}
