/*
 * Shows a contract's or an acceptance's files in a RecyclerView, each as a thumbnail or type icon
 * chosen by ImageFileIconUtils from the file's url, with the file name below. The adapter is the
 * one click listener for every thumbnail. onBindViewHolder stores the row's position in the
 * image's tag, and onClick reads it back to open the file through FileLoaderUtil along with the
 * whole list.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * The pictures and files of a contract or an acceptance, read only: a thumbnail (or the file's
 * type icon) with the file name under it. A tap opens the entry, with the others to page through.
 */
public class ContractImgItemAdapter extends RecyclerView.Adapter<ContractImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private Activity mContext;
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;

    public ContractImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_design_details_contract_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileProjectDynamic entity = mList.get(position);
        ImageFileIconUtils.mImageViewMainIcon(mContext, entity.url, holder.imageView, R.drawable.misc_image_loading);
        // A recycled holder may have its name hidden, so both branches set visibility; a file with
        // no name shows only its picture.
        if (TextUtils.isEmpty(entity.fileName)) {
            holder.nameTx.setVisibility(View.GONE);
        } else {
            holder.nameTx.setVisibility(View.VISIBLE);
            holder.nameTx.setText(entity.fileName);
        }
        // The tag is rewritten on every bind, so a recycled holder opens the entry it shows now.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // The whole list is passed with the tapped index so the viewer can page through the other
        // entries; "附件" is the title it is given.
        FileLoaderUtil.getInstance(mContext).mFindFile(mList, (int) v.getTag(), "附件");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameTx;

        ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.contract_img);
            nameTx = (TextView) convertView.findViewById(R.id.contract_img_name_tx);
        }
    }
}
