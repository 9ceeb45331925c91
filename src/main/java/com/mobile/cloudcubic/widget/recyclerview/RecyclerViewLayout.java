/*
 * Owns a RecyclerViewRelease created in the constructor and passes layout, adapter and drag setup
 * on to it. Two states gate loading: SwipeRefreshLayout's refreshing state for pull-down, and
 * mLoadingMore for paging. onStaggRefreshFinish clears both, and the listener's owner has to call
 * it when its request ends, or neither pull-down refresh nor paging fires again.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerViewRelease inside a pull-down refresh. Pulling down calls the listener's onRefresh;
 * scrolling to the last row calls onMore once. Either state lasts until onStaggRefreshFinish, so
 * the next page is not asked for again while one is loading.
 */
public class RecyclerViewLayout extends SwipeRefreshLayout {

    private final RecyclerViewRelease mRecyclerView;
    private RefreshRecyclerListener mListener;
    /**
     * True from the onMore call until onStaggRefreshFinish, and blocks any further onMore calls.
     */
    private boolean mLoadingMore;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerViewRelease(context);
        mRecyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The list is the only child, which is the view SwipeRefreshLayout watches to decide when
        // a pull may start.
        addView(mRecyclerView);
        setColorSchemeColors(Color.parseColor("#1F79FF"));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                } else {
                    // With no listener nothing would ever end the refresh, so the spinner is
                    // stopped at once.
                    setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up, and scroll callbacks with dy
                // 0, never start a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /** Asks for more once the last row is shown, unless a refresh or a load is running. */
    private void checkLoadMore() {
        if (mListener == null || mLoadingMore || isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Only a LinearLayoutManager, or a GridLayoutManager that extends it, can report the last
        // visible row. An empty adapter never pages.
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 20 rows the check passes as soon as row 19 is at least partly on screen.
        if (last >= adapter.getItemCount() - 1) {
            mLoadingMore = true;
            mListener.onMore();
        }
    }

    public RecyclerViewRelease getRecyclerView() {
        return mRecyclerView;
    }

    /** A vertical list. */
    public void setLinearLayoutManager(Context context) {
        mRecyclerView.setLinearLayoutManager(context);
    }

    public void setLinearLayoutManager(Context context, int orientation) {
        mRecyclerView.setLinearLayoutManager(context, orientation);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /** Turns on dragging rows into a new order, as RecyclerViewRelease.setItemTouchHelper. */
    public void setItemTouchHelper() {
        mRecyclerView.setItemTouchHelper();
    }

    public void setRefreshRecyclerListener(RefreshRecyclerListener listener) {
        mListener = listener;
    }

    /** Ends the pull-down refresh and the load of more rows, whichever is running. */
    public void onStaggRefreshFinish() {
        // Calling this while nothing is running simply leaves both states off.
        setRefreshing(false);
        mLoadingMore = false;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        // The setting is passed to the inner list, since that is the view that actually scrolls.
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }
}
