/*
 * A RecyclerView adapter over a list of picture paths. Each cell loads the path's URL from
 * Utils.getImageFileUrl into its thumbnail, with icon_material_img as the placeholder. The adapter
 * is the single click listener for every cell and finds the tapped cell through the position
 * stored in the view's tag. On a tap it turns the whole list into PicsItems and starts
 * PhotoViewActivity.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The remark pictures of a bill as a grid of thumbnails. A tap opens the picture viewer on the
 * tapped one, with the others to page through.
 */
public class RemarkPictureAdapter extends RecyclerView.Adapter<RemarkPictureAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<String> mList;

    /**
     * @param list the pictures' paths as the back end sends them; the adapter keeps this list
     */
    public RemarkPictureAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_material_remark_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.getImageFileUrl(mList.get(position)), holder.imageView, R.mipmap.icon_material_img);
        // The tag is set on every bind, because a recycled view is bound to a new position.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so onClick, which walks mList, is only reached when the
        // list exists.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the bound position, an index into the whole list that is handed to the
        // viewer.
        int position = (int) v.getTag();
        ArrayList<PicsItems> pictures = new ArrayList<>();
        // Every picture is passed, not just the tapped one, so the viewer can page through all of
        // them.
        for (String path : mList) {
            PicsItems item = new PicsItems();
            item.setImg_url(Utils.getImageFileUrl(path));
            pictures.add(item);
        }
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        Bundle data = new Bundle();
        // The position and title go into a Bundle under "data", and the picture list goes
        // separately under "img_data".
        data.putInt("position", position);
        data.putString("title", "图片");
        intent.putExtra("data", data);
        intent.putExtra("img_data", pictures);
        mContext.startActivity(intent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.picture_img);
        }
    }
}
