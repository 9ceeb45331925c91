/*
 * Binds each ProjectFile to a row built from the layout id given to the constructor. getView
 * inflates a row only when the list view has none to reuse, and caches the row's four views in a
 * ViewHolder stored as its tag. It then fills the icon, name, size and upload line for the current
 * position. Empty size and upload lines are hidden through show, so each row's height follows its
 * data.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * A list of project files: the file's type icon, its name, its size and when and by whom it was
 * uploaded (each line left out when empty).
 */
public class FileAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProjectFile> mList;
    /**
     * Any layout id may be passed, but that layout must contain the four view ids looked up in
     * getView, or the holder fields are null.
     */
    private int mLayout;

    public FileAdapter(Context context, List<ProjectFile> list, int layout) {
        this.mContext = context;
        this.mList = list;
        this.mLayout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so neither getView nor getItem is asked for a position.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.fileImg = (ImageView) convertView.findViewById(R.id.submit_file_img);
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.filesize_project_dynamic_child);
            holder.uploadTime = (TextView) convertView.findViewById(R.id.date_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectFile file = mList.get(position);
        ImageFileIconUtils.mImageViewMainIcon(mContext, file.filePath, holder.fileImg);
        String name = file.fileName;
        // Without a name, the last path segment is used. For "/docs/plan.pdf", lastIndexOf gives
        // 5, so substring(6) yields "plan.pdf". A path with no '/' gives -1 and keeps the whole
        // path. If both name and path are null, the name stays null.
        if (TextUtils.isEmpty(name) && file.filePath != null) {
            name = file.filePath.substring(file.filePath.lastIndexOf('/') + 1);
        }
        holder.fileName.setText(name);
        show(holder.fileSize, file.fileSize);
        // Time and uploader are joined by two spaces. trim drops those spaces when the time is
        // missing, so a null time with uploader "U" shows "U". With neither, the string is empty
        // and the line is hidden.
        String upload = (file.uploadTime == null ? "" : file.uploadTime)
                + (TextUtils.isEmpty(file.uploadName) ? "" : "  " + file.uploadName);
        show(holder.uploadTime, upload.trim());
        return convertView;
    }

    private void show(TextView tv, String text) {
        // Visibility is set in both branches because a recycled row may still carry GONE or
        // VISIBLE from the item it showed before.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    private static class ViewHolder {
        ImageView fileImg;
        TextView fileName;
        TextView fileSize;
        TextView uploadTime;
    }
}
