/*
 * Callback carrying the adapter position of a tapped list row.
 */
package com.mobile.cloudcubic.widget.recyclerview;

/**
 * Told which row of a RecycleAdapter was tapped.
 */
public interface RefreshRecyclerOnItemListener {

    void onItemClick(int position);
}
