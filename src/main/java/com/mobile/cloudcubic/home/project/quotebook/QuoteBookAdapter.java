/*
 * Shows each quotation as a card whose attachments sit in a nested RecyclerView. onBindViewHolder
 * merges the picture and PDF lists into one list. It then picks a grid or a horizontal layout
 * manager from isLayoutType and gives the nested view a fresh AttachAdapter. AttachAdapter draws a
 * thumbnail or a PDF icon with the file name. On a tap it hands the preview helper the whole
 * merged list and the tapped index.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/********************************
 * 功       能：项目报价图列表
 * One row per quotation: name, status, item count and date, then its pictures and PDF files.
 * Tapping an attachment opens the file preview over all of that quotation's attachments, starting
 * at the tapped one. With setIsLayoutType(true) the attachments wrap into a three-column grid;
 * otherwise (the default) they are one horizontal strip.
 ********************************/
public class QuoteBookAdapter extends RecyclerView.Adapter<QuoteBookAdapter.ViewHolder> {

    private Context mContext;
    private List<QuoteBook> mList;
    private LayoutInflater inflater;
    /**
     * false by default, so rows use the horizontal strip until setIsLayoutType(true) is called.
     */
    private boolean isLayoutType;

    public QuoteBookAdapter(Context context, List<QuoteBook> list) {
        this.mContext = context;
        // The caller's list is kept as given; its changes show once the caller notifies this
        // adapter.
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * true: attachments wrap into a grid of three columns; false: a single strip. Takes effect for
     * rows bound afterwards.
     */
    public void setIsLayoutType(boolean isLayoutType) {
        this.isLayoutType = isLayoutType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_project_quotebook_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuoteBook entity = mList.get(position);
        holder.nameTx.setText(entity.getName());
        holder.statusTx.setText(entity.getStatusStr());
        // For example, a count of 5 shows as 共 5 项.
        holder.countTx.setText("共 " + entity.getCount() + " 项");
        holder.timeTx.setText(entity.getCreateTime());

        // Pictures first, then PDFs, in the order the server sent them.
        List<Attach> attachs = new ArrayList<>();
        if (entity.getSetatt() != null) attachs.addAll(entity.getSetatt());
        if (entity.getSetpdf() != null) attachs.addAll(entity.getSetpdf());
        // A quotation with both lists null or empty hides the attachment area entirely.
        if (attachs.size() == 0) {
            holder.attachRecycler.setVisibility(View.GONE);
        } else {
            holder.attachRecycler.setVisibility(View.VISIBLE);
            if (isLayoutType) {
                // A layout manager is set on every bind, so a recycled row always takes the
                // current mode.
                holder.attachRecycler.setLayoutManager(new GridLayoutManager(mContext, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
            } else {
                holder.attachRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            // With nested scrolling off, flings stay with the outer list.
            holder.attachRecycler.setNestedScrollingEnabled(false);
            // A new AttachAdapter on each bind ties the nested view to this quotation's merged
            // list.
            holder.attachRecycler.setAdapter(new AttachAdapter(attachs));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTx, statusTx, countTx, timeTx;
        RecyclerView attachRecycler;

        public ViewHolder(View convertView) {
            super(convertView);
            nameTx = (TextView) convertView.findViewById(R.id.quote_name_tx);
            statusTx = (TextView) convertView.findViewById(R.id.quote_status_tx);
            countTx = (TextView) convertView.findViewById(R.id.quote_count_tx);
            timeTx = (TextView) convertView.findViewById(R.id.quote_time_tx);
            attachRecycler = (RecyclerView) convertView.findViewById(R.id.quote_attach_recycler);
        }
    }

    /**
     * The attachments of one quotation.
     */
    private class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> implements View.OnClickListener {
        /**
         * The merged list from onBindViewHolder, pictures first; tap positions index into it.
         */
        private List<Attach> attachs;

        AttachAdapter(List<Attach> attachs) {
            this.attachs = attachs;
        }

        @Override
        public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachHolder(inflater.inflate(R.layout.home_project_dynamic_node_img_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AttachHolder holder, int position) {
            Attach attach = attachs.get(position);
            String url = Utils.getImageFileUrl(attach.getImagePath());
            // A PDF that the path does not name by its suffix still gets the PDF icon.
            if ("pdf".equalsIgnoreCase(attach.getHouzhui()) && !url.contains(".pdf")) {
                holder.imageView.setImageResource(R.drawable.icon_pdf_nor);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(mContext, url, holder.imageView, R.drawable.defaultproject);
            }
            // The panorama marker of the shared item layout is always hidden here.
            holder.panoramaView.setVisibility(View.GONE);
            String path = attach.getImagePath() == null ? "" : attach.getImagePath();
            // Shows the part after the last slash, so up/quote/a.jpg gives a.jpg. A path with no
            // slash is shown whole, because lastIndexOf returns -1.
            holder.fileName.setText(TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf('/') + 1));
            // The position travels on the view's tag, so one listener, this adapter, serves every
            // cell.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return attachs.size();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position set at bind time.
            int position = (int) v.getTag();
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            // The preview list holds only URLs, in the same order as attachs, so the tapped
            // position points at the same file.
            for (int i = 0; i < attachs.size(); i++) {
                FileProjectDynamic file = new FileProjectDynamic();
                file.url = Utils.getImageFileUrl(attachs.get(i).getImagePath());
                mFileList.add(file);
            }
            // The shared loader opens the list at the tapped index.
            FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "报价图");
        }

        class AttachHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            View panoramaView;
            TextView fileName;

            AttachHolder(View convertView) {
                super(convertView);
                imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
                panoramaView = convertView.findViewById(R.id.panorama_view);
                fileName = (TextView) convertView.findViewById(R.id.file_name);
            }
        }
    }
}
