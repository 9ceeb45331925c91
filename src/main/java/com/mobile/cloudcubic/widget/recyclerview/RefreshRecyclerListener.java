/*
 * Callbacks a pulled-to-refresh or scrolled-to-end list uses to ask its owner for fresh or further
 * rows.
 */
package com.mobile.cloudcubic.widget.recyclerview;

/**
 * Told when a RecyclerViewLayout is pulled down to refresh, or scrolled to its last row to load
 * more. The list stays in its refreshing or loading state until onStaggRefreshFinish is called.
 */
public interface RefreshRecyclerListener {

    void onRefresh();

    void onMore();
}
