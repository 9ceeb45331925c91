/*
 * A RecyclerView adapter that binds each FileProjectDynamic to a thumbnail, a panorama marker and
 * a file name. The adapter is the click listener for every thumbnail, and it finds the tapped item
 * from the position stored in the image view's tag. A panorama starts
 * Make720FindWebViewNewActivity with "path" and "title" extras. Any other file rebuilds the whole
 * list with full URLs and passes it, with the tapped position, to FileLoaderUtil.mFindFile.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * 单据附件条
 * Attachment thumbnails with their names, laid out by the caller (a horizontal strip). The list
 * holds paths as the server sends them; the full address is built for display and preview.
 * Panorama items open the panorama page, everything else the shared file preview over the whole
 * list, starting at the tapped item.
 */
public class SinglePlanOrNodeDetailsImgItemAdapter extends RecyclerView.Adapter<SinglePlanOrNodeDetailsImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private List<FileProjectDynamic> mList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so the caller updates it and notifies the adapter.
     */
    public SinglePlanOrNodeDetailsImgItemAdapter(Context context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_project_dynamic_node_img_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileProjectDynamic entity = mList.get(position);
        // Utils.getImageFileUrl turns the stored path into the address handed to
        // mImageViewMainIcon, and defaultproject is passed as the default image.
        ImageFileIconUtils.mImageViewMainIcon(context, Utils.getImageFileUrl(entity.url), holder.imageView, R.drawable.defaultproject);
        // Only the value 1 shows the panorama marker, and every other value hides it.
        holder.panoramaView.setVisibility(entity.isPanorama == 1 ? View.VISIBLE : View.GONE);
        holder.fileName.setText(entity.fileName);
        // The position is read back in onClick. It is rewritten on each bind, so it stays right as
        // long as list changes are followed by a notify call.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView only uses these position ids when stable ids are turned on.
        return position;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer set in onBindViewHolder.
        int position = (int) v.getTag();
        FileProjectDynamic entity = mList.get(position);
        if (entity.isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", entity.panoramaStr).putExtra("title", entity.shareTitle));
        } else {
            // Only url and fileName are copied into new objects, so mList keeps its original
            // paths. Panoramas are copied too, so the tapped position points at the same entry in
            // the preview list. For example, tapping the third of five items starts the preview at
            // index 2 of five full URLs.
            List<FileProjectDynamic> mFileList = new java.util.ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                FileProjectDynamic file = new FileProjectDynamic();
                file.url = Utils.getImageFileUrl(mList.get(i).url);
                file.fileName = mList.get(i).fileName;
                mFileList.add(file);
            }
            // "附件预览" is passed to mFindFile together with the list and the tapped position.
            FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "附件预览");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View panoramaView;
        public TextView fileName;

        /**
         * The three child views are looked up once, when the holder is created, and reused on
         * every bind.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
        }
    }
}
