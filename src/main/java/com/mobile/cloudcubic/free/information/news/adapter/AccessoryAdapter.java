/*
 * Lists an announcement's attachments, each row showing an icon picked from the file path and the
 * file's title. Tapping a row wraps that single attachment as a FileProjectDynamic and hands it to
 * FileLoaderUtil to preview.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An announcement's attachments: the file's type icon and title; a tap opens the file preview.
 */
public class AccessoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<AccessoryInfo> mList;
    private LayoutInflater mInflater;

    public AccessoryAdapter(Context context, List<AccessoryInfo> list) {
        this.mContext = context;
        // The caller's list is kept as given, not copied, so changes to it show after
        // notifyDataSetChanged; a null list counts as empty in getCount.
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_information_news_accessory_item, parent, false);
        }
        final AccessoryInfo info = mList.get(position);
        // The icon is chosen from filePath, not fileName.
        ImageFileIconUtils.mImageViewMainIcon(mContext, info.filePath, (ImageView) convertView.findViewById(R.id.img_simple));
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(info.fileName);
        // A new listener is set on every bind, replacing the one on a recycled row, so the tap
        // always opens the attachment now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped attachment goes in the list, at index 0, so the preview holds
                // that one file under the title 附件.
                List<FileProjectDynamic> files = new ArrayList<>();
                FileProjectDynamic file = new FileProjectDynamic();
                file.url = info.filePath;
                file.fileName = info.fileName;
                files.add(file);
                FileLoaderUtil.getInstance(mContext).mFindFile(files, 0, "附件");
            }
        });
        return convertView;
    }
}
