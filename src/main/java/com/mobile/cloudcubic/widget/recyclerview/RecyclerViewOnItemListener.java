/*
 * Single-method callback; an implementation can compare parent against its lists to tell which
 * list was tapped.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Told which row of a RecyclerView was tapped, together with the RecyclerView itself, so that one
 * listener can serve several lists.
 */
public interface RecyclerViewOnItemListener {

    void onItemClick(RecyclerView parent, int position);
}
