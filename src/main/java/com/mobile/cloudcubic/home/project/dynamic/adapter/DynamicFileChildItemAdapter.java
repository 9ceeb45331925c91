/*
 * Shows each FileProjectDynamic entry as a square thumbnail in a four-column grid, puts an overlay
 * on panorama entries, and on a tap opens either a panorama web page or a file preview. The
 * adapter itself is the click listener for every thumbnail. onBindViewHolder stores the row
 * position as the view's tag, and onClick reads it back to find the entry, so a cell can only
 * resolve a tap after it has been bound. Each holder works out the cell width once from the screen
 * width and dimension resources.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicFileChildItemAdapter extends RecyclerView.Adapter<DynamicFileChildItemAdapter.ViewHolder> implements View.OnClickListener{


    private Activity context;
    private LayoutInflater inflater;
    private List<FileProjectDynamic> mList;

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    public DynamicFileChildItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id, so an entry's id shifts when entries before it
        // are inserted or removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root's XML layout params are dropped;
        // the ViewHolder sets the image size itself.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag must be reset on every bind because holders are recycled and may carry another
        // row's position.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.mipmap.icon_upload_pictures_nor);
        // Only isPanorama == 1 shows the overlay; GONE on other values keeps a recycled holder
        // from keeping a stale overlay.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        // The file-name label in the shared item layout is never shown by this adapter.
        holder.fileName.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;
        public View panoramaView;

        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            panoramaView = convertView.findViewById(R.id.panorama_view);

            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int padingCount = (int) context.getResources().getDimension(R.dimen.grid_h);
            int followUpW = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Screen width minus the side margins and two gutters, split into four columns; e.g.
            // 1080 - 100 - 20 - 20 - 2*10 = 920, giving 230 px square cells.
            int imgWidth = (screenW - followUpW - left - right - padingCount * 2) / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            imageView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        if (mList.get((int) view.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get((int) view.getTag()).panoramaStr)
                    .putExtra("title", mList.get((int) view.getTag()).shareTitle));
        } else {
            int parentPosition = (int) view.getTag();
            // Every entry is copied with only its resolved url, including panorama entries, so the
            // tapped position lines up with the same index in the preview list.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = Utils.getImageFileUrl(mList.get(i).url);
                mFileList.add(entity);
            }
            FileLoaderUtil.getInstance(context).mFindFile(mFileList, parentPosition, "文件预览");
        }
    }

}
