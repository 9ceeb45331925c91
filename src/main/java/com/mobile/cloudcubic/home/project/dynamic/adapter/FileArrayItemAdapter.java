/*
 * RecyclerView adapter that shows project files as cells, each with an icon chosen from the file
 * path and the file name beneath it. Every cell gets the same size, about a third of the screen
 * width, once its holder is built. Binding stores the row position as the cell's tag and makes the
 * adapter the click listener. onClick reads that tag back and passes it, with the RecyclerView
 * given to the constructor, to the listener set through setFileOnItemClickListener.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.List;

public class FileArrayItemAdapter extends RecycleAdapter {

    private Context mContext;
    private List<ProjectFile> mList;
    /**
     * Handed to onItemClick as its view argument, so the listener receives the whole list view
     * rather than the tapped cell.
     */
    private RecyclerView picsGrid;

    public FileArrayItemAdapter(Context context, List<ProjectFile> mList,RecyclerView picsGrids) {
        // The same list goes to the base class and is also kept here, because onBindViewHolder
        // reads rows straight from mList by position.
        super(context, mList);
        this.mList = mList;
        this.mContext = context;
        this.picsGrid = picsGrids;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_file_array_child_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The icon is looked up from filePath, not from the name, so two files with the same name
        // can show different icons.
        ImageFileIconUtils.mImageViewMainIcon(mContext, mList.get(position).filePath, holder.fileImg);
        holder.fileName.setText(mList.get(position).fileName);
        // The tag is rewritten on every bind, so a recycled cell always reports its current
        // position and never the one it last showed.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Taps are ignored until a listener has been set.
        if (onItemm != null) {
            // The cast relies on the Integer tag stored in onBindViewHolder.
            onItemm.onItemClick(picsGrid, (int) v.getTag());
        }
    }

    /**
     * Taken as FileArrayAdapter takes it. Nothing to keep here: every cell has the same fixed size,
     * and the caller's layout manager decides rows or grid.
     */
    public void setIsLayoutType(boolean isLayoutType) {
    }

    /**
     * Public, so callers can also assign it directly without the setter.
     */
    public RecyclerViewOnItemListener onItemm = null;
    public void setFileOnItemClickListener(RecyclerViewOnItemListener onItem) {
        onItemm = onItem;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public LinearLayout fileArrayLinear;
        public ImageView fileImg;
        public TextView fileName;
        public ViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            fileArrayLinear = (LinearLayout) convertView.findViewById(R.id.file_array_linear);
            fileImg = (ImageView) convertView.findViewById(R.id.submit_file_img);
            fileName = (TextView) convertView.findViewById(R.id.submit_file_name);

            // Size is worked out once per holder, so every cell shares it. Example: a 1080px
            // screen, 30px for each spec margin and 120px for top_bar_height gives (1080 - 30 - 30
            // - 240) / 3 = 260px.
            int screenW = mContext.getResources().getDisplayMetrics().widthPixels;

            int left = (int) mContext.getResources().getDimension(R.dimen.address_book_spec);
            int right = (int) mContext.getResources().getDimension(R.dimen.address_book_spec);
            int padingCount = (int) mContext.getResources().getDimension(R.dimen.top_bar_height);

            int imgWidth = (screenW - left - right - padingCount * 2) / 3;
            // The cell is the computed width wide and 15dp taller than it is wide, so it is a
            // little more than a square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth + Utils.dp2px(mContext, 15));
            fileArrayLinear.setLayoutParams(params);
        }
    }
}
