/*
 * Generic RecyclerView adapter base. It inflates a row for each view type from getLayoutId and
 * wraps it in a BaseViewHolder linked back to this adapter. convert then fills that row from the
 * item at the bound position. The data list is held directly, and each method that changes it
 * notifies the RecyclerView afterwards.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: a subclass names the layout of each view type
 * (getLayoutId) and fills a row (convert). Rows report taps on the children they register
 * (BaseViewHolder.addOnClickListener) to the OnItemChildClickListener.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected List<T> mData;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(List<T> data) {
        // A null list becomes an empty one, and a list that is passed in is used directly, so
        // outside changes to it show up after the next notify.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** The layout of a row of this view type. */
    protected abstract int getLayoutId(int viewType);

    /** Fills a row with its item. */
    protected abstract void convert(BaseViewHolder helper, T item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        // This package-level link lets the holder's click listeners reach this adapter's
        // OnItemChildClickListener.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as -1 or the list size, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows these items instead of the current ones. */
    public void replaceData(Collection<? extends T> data) {
        // Passing the held list itself skips clear, because clearing it first would empty the
        // source before addAll copies from it.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Adds one item at the end. */
    public void addData(T data) {
        mData.add(data);
        // Notifies only the new last position: adding to a list of 4 items notifies position 4.
        notifyItemInserted(mData.size() - 1);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }
}
