/*
 * ImageView with a set icon that handles its own touches. The down records the raw screen point
 * and, when the view sits in a window added through WindowManager, that window's starting x and y.
 * Moves past the touch slop shift the window by the finger's travel through updateViewLayout. An
 * up with no such move is a tap, routed through performClick to the listener.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;

/**
 * The floating button of the main screen (offline pictures waiting for upload): it can be dragged
 * around the screen in its window, and a tap (a touch that does not move) tells the listener.
 */
public class CustomMoveButton extends ImageView {

    private OnSpeakListener mListener;
    /**
     * Raw screen coordinates, because the view moves with the finger and view-relative coordinates
     * would shift under it.
     */
    private float mDownRawX, mDownRawY;
    private int mStartX, mStartY;
    private boolean mMoved;
    /**
     * Smallest travel in pixels that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;

    public CustomMoveButton(Context context) {
        this(context, null);
    }

    public CustomMoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(R.mipmap.icon_upload_float);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setOnSpeakListener(OnSpeakListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mMoved = false;
                // Only a view whose layout params are window params can be moved; inside an
                // ordinary layout the touch still gives taps.
                if (lp instanceof WindowManager.LayoutParams) {
                    mStartX = ((WindowManager.LayoutParams) lp).x;
                    mStartY = ((WindowManager.LayoutParams) lp).y;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once past the slop, the drag stays on for the rest of the gesture, even if the
                // finger comes back.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved && lp instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                    // Offsets are taken from the start point rather than the last move, so
                    // truncation does not add up; start x 100 and dx 37.6 give x 137.
                    wlp.x = mStartX + (int) dx;
                    wlp.y = mStartY + (int) dy;
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    // updateViewLayout throws if the view is not attached to that window manager;
                    // the failure is printed and the gesture goes on.
                    try {
                        wm.updateViewLayout(this, wlp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A dragged gesture ends without a click.
                if (!mMoved) {
                    performClick();
                }
                return true;
        }
        // Cancel and any other action go to the normal ImageView handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Any OnClickListener runs first; the listener is then called and true is returned either
        // way.
        super.performClick();
        if (mListener != null) {
            mListener.onSpeakListener();
        }
        return true;
    }

    /** The button was tapped. */
    public interface OnSpeakListener {
        void onSpeakListener();
    }
}
