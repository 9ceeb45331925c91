/*
 * Fills a RecyclerView grid with square thumbnails from a list of paths. Each is drawn as a loaded
 * picture or, when isFile is set, as a file-type icon. The cell size is worked out once per view
 * holder, from the parent's width. Each bind stores the position in the image's tag. The single
 * shared click listener reads that tag, wraps the whole list as FileProjectDynamic entries and
 * hands them to FileLoaderUtil, starting at the tapped one.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the pictures (or, for attachment lists, files) of a customer, bid,
 * comment or measurement, for a grid of three. A tap opens the entry with the others to page
 * through.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference; a null list shows nothing, but onClick then expects a non-null list.
     */
    private List<String> mList;
    /**
     * Chooses both how a path is drawn and the title ("附件" or "图片") given to the viewer.
     */
    private boolean isFile;
    private LayoutInflater inflater;

    /**
     * A list of pictures.
     */
    public PictureAdapter(Context context, List<String> list) {
        this(context, list, false);
    }

    /**
     * @param isFile true when the list may hold documents too (pdf, doc, xls...), which are then
     *               shown by their file-type icon instead of being loaded as pictures
     */
    public PictureAdapter(Context context, List<String> list, boolean isFile) {
        this.mContext = context;
        this.mList = list;
        this.isFile = isFile;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_customer_news_picture_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // A third of the grid's width each, square.
        int columnWidth = parent.getWidth() > 0 ? parent.getWidth() / 3
                : mContext.getResources().getDisplayMetrics().widthPixels / 3;
        // The parent's width is 0 before layout, so the screen width is divided instead, and the
        // item's left padding is taken off twice. Example: 1080 px gives columns of 360, and 10 px
        // padding leaves a 340 px square.
        int side = columnWidth - 2 * holder.itemView.getPaddingLeft();
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = side;
        params.height = side;
        holder.imageView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = mList.get(position);
        if (isFile) {
            ImageFileIconUtils.mImageViewMainIcon(mContext, path, holder.imageView, R.drawable.misc_image_loading);
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path, holder.imageView, R.drawable.misc_image_loading);
        }
        // The tag is rewritten on every bind because holders are reused for other positions; the
        // shared onClick relies on it.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // Every path is wrapped with only its url set, so the viewer gets the full list and opens
        // at the tapped position.
        int position = (int) v.getTag();
        List<FileProjectDynamic> files = new ArrayList<>();
        for (String path : mList) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = path;
            files.add(file);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(files, position, isFile ? "附件" : "图片");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.picture_item_img);
        }
    }
}
