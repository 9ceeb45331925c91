/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the labels of the
 * header or footer that a pull shows. Written from this app's callers.
 */
package com.handmark.pulltorefresh.library;

/**
 * The texts a loading layout shows while it is pulled, once it is pulled far enough to refresh on
 * release, and while the refresh runs.
 */
public interface ILoadingLayout {

    /**
     * The library's interface also sets the last-updated label, the loading drawable and the
     * typeface.
     */
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
