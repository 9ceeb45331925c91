/*
 * Shows a grid of attachment tiles for FileProjectDynamic entries, one square tile per entry, with
 * either a file icon or an image preview and the file name. Each tile's image view carries its
 * position as a tag, and this adapter is the click and long-click listener for all of them; a
 * click passes the position to the ClickUpload callback registered through setClickUpload.
 * ViewHolder sizes each tile to a third of the available width once, when the holder is created.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 新增
 */
public class ContactUpLoadImgItemAdapter extends RecyclerView.Adapter<ContactUpLoadImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<FileProjectDynamic> mList;
    private Activity context;

    private LayoutInflater inflater;
    /**
     * Optional; taps are dropped until setClickUpload has been called.
     */
    private ClickUpload clickUpload;

    public ContactUpLoadImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position tag is what onClick and onLongClick read to find the entry, so it is reset
        // on every bind as holders move between positions.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        // With no url the image loader is handed that url with the default project drawable, and
        // the file name text is not set.
        if (mList.get(position).url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        } else {
            // fileType 1 shows a fixed attachment icon; any other type goes through
            // ImageFileIconUtils with the url.
            if (mList.get(position).fileType == 1) { //1文件 0图片
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView);
            }
            holder.fileName.setText(mList.get(position).fileName);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the id.
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag was stored as an Integer in onBindViewHolder and is unboxed here to get the
        // entry's position.
        int parentPosition = (Integer) v.getTag();
        if (clickUpload != null) {
            clickUpload.click(parentPosition);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int parentPosition = (Integer) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {

        }
        // Returning false leaves the long press unconsumed, so it is not reported as handled.
        return false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;

        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            // Width is the value from DynamicView.dynamicWidth less a 10dp strip and two 5dp gaps,
            // split three ways; e.g. 1080 pixels with conversions of 30 and 15 pixels gives (1080
            // - 30 - 30) / 3 = 340 pixels per square tile.
            int imgWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            // Right and bottom margins of 5dp make the gaps between tiles.
            params.rightMargin = Utils.dip2px(context, 5);
            params.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(params);
        }
    }

    public interface ClickUpload {
        void click(int position);
    }

    public void setClickUpload(ClickUpload up) {
        clickUpload = up;
    }
}
