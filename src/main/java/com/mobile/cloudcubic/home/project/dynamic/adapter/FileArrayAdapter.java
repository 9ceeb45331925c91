/*
 * Turns each ProjectPicFile time group into a card whose two sections each own a nested
 * RecyclerView. Every bind runs bindSection twice, once for pictures and once for documents. Each
 * call builds a fresh layout manager and FileArrayItemAdapter for that section. isLayoutType is
 * the only state carried between binds, and it decides which layout manager is built. Each nested
 * adapter's tap callback rebuilds a preview list from the same files that section displays.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.entity.ProjectPicFile;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目文件按时间分组
 * One row per time group: the date, then its pictures and its documents, each section hidden when
 * empty. The files of a section are shown by FileArrayItemAdapter; a tap opens the preview over
 * that section's files, starting at the tapped one. With setIsLayoutType(true) a section wraps
 * into a three-column grid; otherwise (the default) it is one horizontal strip.
 */
public class FileArrayAdapter extends RecyclerView.Adapter<FileArrayAdapter.ViewHolder> {

    private Context mContext;
    private List<ProjectPicFile> mList;
    private LayoutInflater inflater;
    private boolean isLayoutType;

    public FileArrayAdapter(Context context, List<ProjectPicFile> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * true: sections wrap into a grid of three columns; false: each section is a single strip.
     * Takes effect for rows bound afterwards.
     */
    public void setIsLayoutType(boolean isLayoutType) {
        this.isLayoutType = isLayoutType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_project_dynamic_file_array_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectPicFile entity = mList.get(position);
        holder.timeTx.setText(entity.time);
        bindSection(holder.picLinear, holder.picCountTx, holder.picRecycler, entity.picList, "图片");
        bindSection(holder.docLinear, holder.docCountTx, holder.docRecycler, entity.docList, "文档");
    }

    private void bindSection(View section, TextView countTx, RecyclerView recycler, final List<ProjectFile> files, String name) {
        // A null or empty list hides the whole section and returns before any adapter is made. The
        // hidden recycler then keeps whatever adapter an earlier item left in it.
        if (files == null || files.size() == 0) {
            section.setVisibility(View.GONE);
            return;
        }
        section.setVisibility(View.VISIBLE);
        // The count sits in full-width brackets, so three pictures give "图片（3）".
        countTx.setText(name + "（" + files.size() + "）");
        if (isLayoutType) {
            // Vertical scrolling is switched off so the nested grid does not scroll on its own.
            // Together with disabled nested scrolling below, vertical drags are left to the outer
            // list.
            recycler.setLayoutManager(new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        recycler.setNestedScrollingEnabled(false);
        // A new item adapter is made on every bind because this holder, and so this recycler, is
        // reused for other time groups with other files.
        FileArrayItemAdapter itemAdapter = new FileArrayItemAdapter(mContext, files, recycler);
        itemAdapter.setFileOnItemClickListener(new RecyclerViewOnItemListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position) {
                // The preview list is built at tap time from the section's full list, in the same
                // order, so the tapped position points at the same file in it. A null name is sent
                // as an empty string.
                List<FileProjectDynamic> mFileList = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    FileProjectDynamic file = new FileProjectDynamic();
                    file.url = files.get(i).filePath;
                    file.fileName = files.get(i).fileName == null ? "" : files.get(i).fileName;
                    mFileList.add(file);
                }
                FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "查看文件");
            }
        });
        recycler.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the time text and, for each of the two sections, its container, count text and nested
     * recycler, looked up once per created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeTx, picCountTx, docCountTx;
        View picLinear, docLinear;
        RecyclerView picRecycler, docRecycler;

        public ViewHolder(View convertView) {
            super(convertView);
            timeTx = (TextView) convertView.findViewById(R.id.file_time_tx);
            picLinear = convertView.findViewById(R.id.file_pic_linear);
            picCountTx = (TextView) convertView.findViewById(R.id.file_pic_count_tx);
            picRecycler = (RecyclerView) convertView.findViewById(R.id.file_pic_recycler);
            docLinear = convertView.findViewById(R.id.file_doc_linear);
            docCountTx = (TextView) convertView.findViewById(R.id.file_doc_count_tx);
            docRecycler = (RecyclerView) convertView.findViewById(R.id.file_doc_recycler);
        }
    }
}
