/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header / footer
 * strip shown above or below the content while it is pulled. Built in code, no resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One end's strip: a centred text that follows the pull state.
 */
class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

    /**
     * Built in code as a grey, centred TextView with no image; the library's LoadingLayout is an
     * abstract FrameLayout holding an image and text views.
     */
    LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
        super(context);
        mPullLabel = pull;
        mReleaseLabel = release;
        mRefreshingLabel = refreshing;
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText(mPullLabel);
    }

    void showState(PullToRefreshBase.State state) {
        mState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                setText(mReleaseLabel);
                break;
            case REFRESHING:
                setText(mRefreshingLabel);
                break;
            default:
                setText(mPullLabel);
                break;
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        showState(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        showState(mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        showState(mState);
    }
}
