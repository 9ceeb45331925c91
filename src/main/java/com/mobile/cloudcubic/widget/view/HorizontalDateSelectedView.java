/*
 * mData holds the day labels, and mSelected is an index into it that every write passes through
 * clamp. onDraw renders five slots centred on mSelected. onTouchEvent turns a tap into a slot
 * index, or a swipe into a number of item widths, moves the selection and calls the listener.
 * Nothing is drawn until setData supplies labels, and with an empty list touches go to View's
 * default handling.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A date axis: a row of day labels ("3月5号", "3月6号 今天", ...), the selected one in the middle,
 * larger and blue, VISIBLE_COUNT shown at a time. Tapping a label or swiping sideways selects
 * another day and tells the GetSelectedString listener; setAnLeftOffset / setAnRightOffset step
 * the selection one day on (later / earlier) without telling it.
 */
public class HorizontalDateSelectedView extends View {

    /** Told when the user picks another day on the axis. */
    public interface GetSelectedString {
        /**
         * Carries no value; the listener reads the new day through getSelectedString.
         */
        void setValue();
    }

    /**
     * An odd count, so slot 2 is the middle one.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<String> mData = new ArrayList<>();
    /**
     * Always within 0..size-1, or 0 while the list is empty.
     */
    private int mSelected;
    private GetSelectedString mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mSelectedTextSize;
    private final int mTouchSlop;
    /**
     * X of ACTION_DOWN, compared with the X at ACTION_UP.
     */
    private float mDownX;

    public HorizontalDateSelectedView(Context context) {
        this(context, null);
    }

    public HorizontalDateSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDateSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes in sp, so they scale with the user's font setting.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        // Finger movement no larger than this counts as a tap, not a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setGetValueLisner(GetSelectedString listener) {
        mListener = listener;
    }

    /** The days of the axis, and the index of the one selected at first. */
    public void setData(List<String> data, int selectedIndex) {
        mData.clear();
        if (data != null) {
            // The labels are copied, so later changes to the caller's list are not shown.
            mData.addAll(data);
        }
        // Out-of-range indexes are pinned: with 7 labels, 10 becomes 6 and -1 becomes 0.
        mSelected = clamp(selectedIndex);
        invalidate();
    }

    /** The selected day's label, "" when the axis is empty. */
    public String getSelectedString() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    /** Moves the axis left: the next day becomes selected. */
    public void setAnLeftOffset() {
        // At the last day the index stays put; only a redraw happens.
        mSelected = clamp(mSelected + 1);
        invalidate();
    }

    /** Moves the axis right: the day before becomes selected. */
    public void setAnRightOffset() {
        mSelected = clamp(mSelected - 1);
        invalidate();
    }

    private int clamp(int index) {
        if (mData.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, mData.size() - 1));
    }

    /**
     * Each slot is a fifth of the width, so 1080px gives 216px; it is 0 before layout.
     */
    private float itemWidth() {
        return (float) getWidth() / VISIBLE_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three times the selected text size leaves room for a label drawn on two lines: 15sp at
        // density 3 is 45px, so 135px.
        int wanted = (int) (mSelectedTextSize * 3);
        int height = resolveSize(wanted, heightMeasureSpec);
        // The width comes from the spec, so wrap_content takes the whole AT_MOST width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float width = itemWidth();
        int middle = VISIBLE_COUNT / 2;
        for (int slot = 0; slot < VISIBLE_COUNT; slot++) {
            // Slots 0..4 show mSelected-2..mSelected+2; with mSelected 1, slot 0 maps to -1 and
            // stays blank, so the selected day stays centred even at the ends.
            int index = mSelected - middle + slot;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            boolean selected = index == mSelected;
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mPaint.setColor(selected ? Color.parseColor("#2C86FF") : Color.parseColor("#999999"));
            mPaint.setFakeBoldText(selected);
            String label = mData.get(index);
            // Centre of the slot; Align.CENTER centres the text on it.
            float x = width * slot + width / 2;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the text's
            // middle on the view's middle.
            float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
            // "3月5号 今天" is drawn on two lines when it does not fit.
            if (mPaint.measureText(label) > width && label.contains(" ")) {
                // The limit of 2 keeps any later spaces in the second line.
                String[] parts = label.split(" ", 2);
                float line = fm.descent - fm.ascent;
                canvas.drawText(parts[0], x, y - line / 2, mPaint);
                canvas.drawText(parts[1], x, y + line / 2, mPaint);
            } else {
                canvas.drawText(label, x, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Keeps an enclosing scroller from taking over the sideways swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                int target;
                if (Math.abs(dx) > mTouchSlop) {
                    // Dragging to the left brings later days into the middle.
                    int steps = Math.max(1, Math.round(Math.abs(dx) / itemWidth()));
                    target = clamp(dx < 0 ? mSelected + steps : mSelected - steps);
                } else {
                    // A tap selects the day in the tapped slot: x 900 at 216px items is slot 4,
                    // two days after the current one.
                    int slot = (int) (event.getX() / itemWidth());
                    target = clamp(mSelected - VISIBLE_COUNT / 2 + slot);
                }
                // The listener is called only when the day changes, not on a tap of the selected
                // day.
                if (target != mSelected) {
                    mSelected = target;
                    invalidate();
                    if (mListener != null) {
                        mListener.setValue();
                    }
                }
                // Runs any click listener on every lift, whether or not the day changed.
                performClick();
                return true;
            // A cancelled gesture leaves the selection unchanged.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
