/*
 * Binds a list of FileProjectDynamic to square tiles. Each tile's image view carries its position
 * as a tag and uses the adapter itself as its click listener. onClick reads that position back and
 * hands the whole list and the index to FileLoaderUtil for preview. Tile size is worked out once
 * per holder, in the ViewHolder constructor, from the screen width, so every tile in the grid is
 * the same size.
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
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * Read-only grid of a design record's attachments (budget images and documents, receivable
 * pictures): three square tiles a row, each showing the picture or its file-type icon and its
 * name. Tapping a tile previews the files from that one on.
 */
public class DesignImgItemAdapter extends RecyclerView.Adapter<DesignImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private List<FileProjectDynamic> mList;
    private Activity context;
    private LayoutInflater inflater;

    public DesignImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root's layout params from XML are dropped.
        // The ViewHolder constructor sets the image size itself.
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileProjectDynamic file = mList.get(position);
        // The position tag is set again on every bind, because a recycled holder still carries the
        // tag of the row it showed before.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        if (file.url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(file.url, holder.imageView, R.drawable.defaultproject);
        } else {
            ImageFileIconUtils.mImageViewMainIcon(context, file.url, holder.imageView);
        }
        // A null file name shows as empty text rather than "null".
        holder.fileName.setText(file.fileName == null ? "" : file.fileName);
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles at all.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag was set as an Integer in onBindViewHolder, so this cast holds for any tile this
        // adapter bound.
        int position = (Integer) v.getTag();
        FileLoaderUtil.getInstance(context).mFindFile(mList, position, "文件预览");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;

        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            // Three square tiles a row: the width less 10dp and two 5dp gaps, divided by three.
            int imgWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            // For example, a 1080px screen at 3px per dp gives (1080 − 30 − 30) / 3 = 340px per
            // side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            // The right and bottom margins of 5dp are the gaps between tiles and between rows.
            params.rightMargin = Utils.dip2px(context, 5);
            params.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(params);
        }
    }
}
