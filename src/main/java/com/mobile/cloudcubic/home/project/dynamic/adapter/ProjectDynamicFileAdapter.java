/*
 * Lists a project's dynamic files in a RecyclerView that has two kinds of row. One is a
 * single-file row with an icon, name and size; the other is used when the bean carries a non-empty
 * files list and shows a nested three-column grid driven by DynamicFileChildItemAdapter.
 * getItemViewType picks the kind for each bean, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder casts back to it. Tapping a single-file row either opens a panorama page or
 * hands the whole list and the position to FileUtils.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.FileUtils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.List;

/**
 * 文件
 */
public class ProjectDynamicFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Both view-type constants are compared against getItemViewType's result; onCreateViewHolder
     * returns null for any other value, and getItemViewType returns only these two.
     */
    private int TYPE_ITEM = 0;
    private int TYPE_GRIDITEM = 1;
    private List<FileProjectDynamic> files;
    private Activity context;

    public ProjectDynamicFileAdapter(Context context, List<FileProjectDynamic> files) {
        // The context is cast to Activity, so callers must pass an Activity. It is used to start
        // activities from onClick and to read resources in the holders.
        this.context = (Activity) context;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ITEM ? new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_project_dynamic_file_item, parent, false)) :
                (viewType == TYPE_GRIDITEM ? new ViewGridHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_file_child_item, parent, false)) : null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        FileProjectDynamic bean = files.get(position);
        if (getItemViewType(position) == TYPE_ITEM) {
            ViewHolder holder = (ViewHolder) holderr;
            ImageFileIconUtils.mImageViewMainIcon(context, bean.url, holder.iv, R.mipmap.icon_upload_pictures_nor);
            holder.fileName.setText(bean.fileName);
            holder.fileSize.setText(bean.size);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        } else {
            ViewGridHolder gridholder = (ViewGridHolder) holderr;
            // A new three-column grid manager with vertical scrolling turned off is created on
            // every bind. A new child adapter, fed with this bean's files, is also set each time.
            GridLayoutManager manager = new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;//rv禁止滚动
                }
            };
            gridholder.grid.setLayoutManager(manager);
            gridholder.grid.setAdapter(new DynamicFileChildItemAdapter(context, bean.files));
            gridholder.grid.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A bean becomes a grid row only when its files list is non-null and non-empty; a null
        // list or a list of size 0 gives an ordinary file row.
        return files.get(position).files == null ? TYPE_ITEM : (files.get(position).files.size() > 0 ? TYPE_GRIDITEM : TYPE_ITEM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_click_project_dynamic:
                int position = (int) v.getTag();
                // Beans with isPanorama == 1 open Make720FindWebViewNewActivity, with panoramaStr
                // as "path" and shareTitle as "title". Any other value goes to
                // FileUtils.disposeFile with the full list and the tapped position.
                if (files.get(position).isPanorama == 1) {//全景图片
                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", files.get(position).panoramaStr).putExtra("title", files.get(position).shareTitle));
                } else {
                    FileUtils.getInstance().disposeFile(context, files, position);
                }
                break;
            default:
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView fileName;
        public TextView fileSize;
        /**
         * This field hides RecyclerView.ViewHolder's own itemView and points at the inner
         * item_click_project_dynamic view. That inner view is the one that gets the tag and the
         * click listener matched in onClick.
         */
        public View itemView;

        public ViewHolder(View convertView) {
            super(convertView);
            iv = (ImageView) convertView.findViewById(R.id.file_project_dynamic_child);
            fileName = (TextView) convertView.findViewById(R.id.filename_project_dynamic_child);
            fileSize = (TextView) convertView.findViewById(R.id.filesize_project_dynamic_child);
            itemView = convertView.findViewById(R.id.item_click_project_dynamic);
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int padingCount = (int) context.getResources().getDimension(R.dimen.grid_h);//两列间隙
            int followUpW = (int) context.getResources().getDimension(R.dimen.follow_up_w);

            // The icon is square: a quarter of the screen width left after subtracting
            // follow_up_w, grid_left, grid_right and twice grid_h. For example, a 1080 px screen
            // with 100, 20, 20 and 10 gives (1080-100-20-20-20)/4 = 230 px.
            int imgWidth = (screenW - followUpW - left - right - padingCount * 2) / 4;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            iv.setLayoutParams(params);
        }
    }

    class ViewGridHolder extends RecyclerView.ViewHolder {
        public RecyclerView grid;

        public ViewGridHolder(View convertView) {
            super(convertView);
            grid = (RecyclerView) convertView.findViewById(R.id.submit_pics_grid);
            // The spacing decoration is added once per created holder rather than on each bind, so
            // rebinding the same holder does not stack extra spacing.
            SpacesItemDecoration decoration = new SpacesItemDecoration(10);
            grid.addItemDecoration(decoration);
        }
    }
}
