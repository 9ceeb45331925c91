/*
 * Feeds a grid with one thumbnail per attachment of a reward or fine row. Each thumbnail is loaded
 * from its url, with the default project picture as the fallback.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;

/**
 * The attachment thumbnails of one reward/fine row. Taps are left to the grid's item listener (the
 * list adapter opens the previewer), so the cells take no clicks themselves.
 */
public class RewardImgGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The row's own list is kept as given; getCount treats a null list as empty.
     */
    private ArrayList<FileProjectDynamic> imageRows;
    private LayoutInflater inflater;

    public RewardImgGridAdapter(Context context, ArrayList<FileProjectDynamic> imageRows) {
        this.context = context;
        this.imageRows = imageRows;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageRows == null ? 0 : imageRows.size();
    }

    @Override
    public Object getItem(int position) {
        return imageRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since these attachments carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled cell is reused as it is. Only the image is set again, so each cell shows the
        // picture for its current position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_project_inspection_news_reward_img_item, parent, false);
        }
        imageView = (ImageView) convertView.findViewById(R.id.reward_img);
        // Loads from the url built when the row was parsed; defaultproject is the fallback image.
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).url, imageView, R.drawable.defaultproject);
        return convertView;
    }
}
