/*
 * Maps each offset of an AppBarLayout to one of four states, and reports a state only when it
 * differs from the last one reported. Subclasses implement both callbacks: one gets every raw
 * offset, the other only the state changes. The listener itself holds the last reported state.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import android.support.design.widget.AppBarLayout;

/**
 * Tells how far an AppBarLayout is folded away. Every offset is passed to onStateValueChanged;
 * onStateChanged is called only when the state changes: EXPANDED at offset 0, COLLAPSED once the
 * whole scroll range is gone, TRANSFER once the given share of it is gone, IDLE in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, TRANSFER, IDLE
    }

    private final double mRatio;
    /**
     * Starts as IDLE, so a first offset that falls in the IDLE band reports no change.
     */
    private State mCurrentState = State.IDLE;

    /**
     * @param ratio share (0 to 1) of the scroll range past which the bar counts as TRANSFER
     */
    public AppBarStateChangeListener(double ratio) {
        this.mRatio = ratio;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onStateValueChanged(appBarLayout, verticalOffset);
        int range = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 down to minus the scroll range as the bar folds; abs makes it
        // comparable to the range.
        int offset = Math.abs(verticalOffset);
        State state;
        // Checks run from fully open to fully folded. With range 300 and ratio 0.5: offset 0 gives
        // EXPANDED, 100 gives IDLE, 150 to 299 give TRANSFER, and 300 gives COLLAPSED.
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (offset >= range) {
            state = State.COLLAPSED;
        } else if (offset >= range * mRatio) {
            state = State.TRANSFER;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);

    public abstract void onStateValueChanged(AppBarLayout appBarLayout, int verticalOffset);
}
