/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase):
 * a small working pull-to-refresh container written from this app's callers. A vertical
 * LinearLayout holding a header strip, the refreshable view and a footer strip. Pulling down at
 * the top (or up at the bottom) past a threshold and letting go starts a refresh and calls the
 * listener; onRefreshComplete() ends it. Views are built in code, no resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the content may be pulled to refresh. */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull up at the bottom only. */
        PULL_FROM_END,
        /** Both ends. */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The states a pull goes through. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Told when either end is released past the threshold. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which end was released past the threshold. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of every change of the pull state, with the end being pulled. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** A pull moves the strip by half the finger's travel. */
    private static final float FRICTION = 2.0f;
    private static final int STRIP_HEIGHT_DP = 60;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mRefreshThreshold;
    private boolean mAddingOwnViews;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    private float mInitialMotionY, mLastMotionY, mInitialMotionX, mLastMotionX;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshThreshold = (int) (STRIP_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);

        mAddingOwnViews = true;
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mAddingOwnViews = false;
        showStrip(mHeaderLayout, -1);
        showStrip(mFooterLayout, -1);
    }

    /** Makes the view that scrolls the content. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is at its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content is at its bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** The view that holds the content (children given in XML end up inside it). */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mAddingOwnViews) {
            super.addView(child, index, params);
        } else if (mRefreshableView instanceof ViewGroup) {
            // Children declared inside the tag in XML (or added later) go into the content view.
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * The labels of the header (includeStart) and/or the footer (includeEnd): what is set on the
     * returned object is set on each chosen end.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
                if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mHeaderLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) mFooterLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** Ends a running refresh: the strip is hidden and the state goes back to RESET. */
    public final void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    // ------------------------------------------------------------------ touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            rememberDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkStartOfPull(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mState != State.REFRESHING && (isReadyForPullStart() || isReadyForPullEnd())) {
                    rememberDown(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartOfPull(ev);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = ev.getY();
                    mLastMotionX = ev.getX();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void rememberDown(MotionEvent ev) {
        mInitialMotionY = mLastMotionY = ev.getY();
        mInitialMotionX = mLastMotionX = ev.getX();
        mIsBeingDragged = false;
    }

    private void checkStartOfPull(MotionEvent ev) {
        if (mState == State.REFRESHING) {
            return;
        }
        float dy = ev.getY() - mInitialMotionY;
        float dx = ev.getX() - mInitialMotionX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mIsBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
        }
    }

    private void pullEvent() {
        float travel = mCurrentMode == Mode.PULL_FROM_START
                ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
        int distance = Math.max(0, Math.round(travel / FRICTION));
        showStrip(mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout, distance);
        State newState = distance >= mRefreshThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (newState != mState) {
            setState(newState);
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout strip = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case RESET:
                showStrip(mHeaderLayout, -1);
                showStrip(mFooterLayout, -1);
                mHeaderLayout.showState(state);
                mFooterLayout.showState(state);
                break;
            case REFRESHING:
                showStrip(strip, mRefreshThreshold);
                strip.showState(state);
                break;
            default:
                strip.showState(state);
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
        if (state == State.REFRESHING) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                if (mCurrentMode == Mode.PULL_FROM_START) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
            }
        }
    }

    /** Shows a strip at the given height; a negative height hides it. */
    private void showStrip(LoadingLayout strip, int height) {
        ViewGroup.LayoutParams lp = strip.getLayoutParams();
        if (height < 0) {
            strip.setVisibility(View.GONE);
            height = 0;
        } else {
            strip.setVisibility(View.VISIBLE);
        }
        if (lp != null && lp.height != height) {
            lp.height = height;
            strip.setLayoutParams(lp);
        }
    }
}
