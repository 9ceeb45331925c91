/*
 * mScrollY, a float in pixels, is the single position: drawing, selection and scrolling all get a
 * row index from it by dividing by mItemHeight. While the user drags, touch events move it
 * directly. After release, an OverScroller drives it through computeScroll, first flinging and
 * then settling on a whole row; only that final settle snaps the position and calls endSelect.
 * mState tells computeScroll which phase it is in, and mLastReported stops repeated selecting
 * calls for the same index. Every data change first stops any motion.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of texts that the user drags or flings up and down; the text in the
 * middle band is the chosen one. While the wheel moves, the listener's selecting is told each
 * time another text reaches the middle; once the wheel has come to rest on a text, endSelect is
 * told. A cyclic wheel runs round from the last text to the first.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        /** The wheel has stopped with the text at id in the middle. */
        void endSelect(int id, String text);

        /** While moving, the text at id has reached the middle. */
        void selecting(int id, String text);
    }

    /**
     * computeScroll advances the scroller only in FLINGING and SETTLING. DRAGGING starts once the
     * finger passes the touch slop, and IDLE follows stopMoving or a finished settle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_SETTLING = 3;

    private static final int SELECTED_COLOR = Color.parseColor("#212121");
    private static final int NORMAL_COLOR = Color.parseColor("#9E9E9E");
    private static final int LINE_COLOR = Color.parseColor("#E0E0E0");

    private final List<String> mData = new ArrayList<>();
    private boolean mCyclic;
    /** How many rows are shown; odd, so one row sits in the middle. */
    private int mItemNumber = 5;
    /**
     * The row height in pixels, set in the constructor. Every conversion between scroll position
     * and row index divides or multiplies by it.
     */
    private int mItemHeight;
    private float mSelectedTextSize;
    private float mNormalTextSize;

    /** Scroll position in pixels: the middle shows index mScrollY / mItemHeight. */
    private float mScrollY;
    /**
     * The index last passed to the listener, or set by setData, refreshData or setDefault; -1
     * means there are no texts. moveTo calls selecting only when the middle index differs from
     * this value.
     */
    private int mLastReported = -1;
    private int mState = STATE_IDLE;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    /**
     * mLastY is the previous event's y and gives the distance of each move.
     */
    private float mLastY;
    /**
     * mDownY is where the press started; it decides when dragging begins.
     */
    private float mDownY;

    private OnSelectListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        // applyDimension returns a float, and the cast truncates it: 40 dp at density 2.75 is 110
        // px.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mNormalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        // The line is at least 1 px thick, even at densities below 1.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /** Shows texts (null shows none) and puts the first one in the middle. */
    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Without this, a fling or settle still running would keep driving mScrollY over the new
        // list from computeScroll.
        stopMoving();
        mScrollY = 0;
        // This is set to 0 without calling the listener, so the first selecting call comes only
        // when another text reaches the middle.
        mLastReported = mData.isEmpty() ? -1 : 0;
        // The measured width depends on the widest text, so a new list needs a new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the texts, keeping the middle row where it is when the new texts reach that far
     * and otherwise moving to the last one.
     */
    public void refreshData(List<String> data) {
        // Read before the list is cleared, because getSelected depends on mData. Example: with row
        // 7 chosen and a new list of 5 texts, the index is clamped to 4 and mScrollY becomes 4 ×
        // mItemHeight; with the old list empty, -1 is clamped to 0.
        int selected = getSelected();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        stopMoving();
        if (mData.isEmpty()) {
            mScrollY = 0;
            mLastReported = -1;
        } else {
            int index = Math.max(0, Math.min(selected, mData.size() - 1));
            mScrollY = index * mItemHeight;
            mLastReported = index;
        }
        requestLayout();
        invalidate();
    }

    /** Puts the text at index in the middle at once, without telling the listener. */
    public void setDefault(int index) {
        // Any index outside the texts is ignored, which includes every index when there are no
        // texts.
        if (index < 0 || index >= mData.size()) {
            return;
        }
        stopMoving();
        mScrollY = index * mItemHeight;
        mLastReported = index;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** How many rows are shown; an even number is raised to the next odd one. */
    public void setItemNumber(int itemNumber) {
        if (itemNumber < 1) {
            return;
        }
        // Example: 4 becomes 5 and 7 stays 7; a value below 1 is ignored and the earlier count
        // remains.
        mItemNumber = itemNumber % 2 == 0 ? itemNumber + 1 : itemNumber;
        requestLayout();
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /** Index of the text in the middle, or -1 with no texts. */
    private int getSelected() {
        if (mData.isEmpty()) {
            return -1;
        }
        // Math.round picks the nearest row, so the middle text changes halfway between rows: with
        // mItemHeight 100, a scroll of 149 is row 1 and 150 is row 2.
        return wrap(Math.round(mScrollY / mItemHeight));
    }

    private int wrap(int index) {
        int n = mData.size();
        if (mCyclic) {
            // The double modulo keeps the result non-negative for negative indexes: with 5 texts,
            // -1 gives ((-1 % 5) + 5) % 5 = 4 and 12 gives 2. A non-cyclic wheel clamps to the
            // first or last text instead.
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(index, n - 1));
    }

    private void stopMoving() {
        // The scroller stops where it is; mScrollY keeps its last value and is not snapped to a
        // row.
        mScroller.forceFinished(true);
        mState = STATE_IDLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is exactly mItemNumber rows plus padding; resolveSize lets an EXACTLY
        // spec, or an AT_MOST spec that is smaller, take its place.
        int wantedHeight = mItemHeight * mItemNumber + getPaddingTop() + getPaddingBottom();
        // Texts are measured at the selected size, the largest size any text is drawn at, so the
        // middle text fits.
        mTextPaint.setTextSize(mSelectedTextSize);
        float widest = 0;
        for (String s : mData) {
            if (s != null) {
                widest = Math.max(widest, mTextPaint.measureText(s));
            }
        }
        // One row height is added as spare width beside the widest text. Example: widest 180 px
        // and row height 110 px give 290 px before padding.
        int wantedWidth = (int) widest + mItemHeight + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // centerY is the middle of the area inside the padding, which may not line up with
        // mItemNumber rows when the parent forced another height.
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // The middle band.
        float bandTop = centerY - mItemHeight / 2f;
        // The band lines are drawn even when there are no texts.
        float bandBottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, mLinePaint);

        if (mData.isEmpty()) {
            return;
        }
        int save = canvas.save();
        // Rows scrolled partway out are clipped at the padding instead of drawing over it.
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        float position = mScrollY / mItemHeight;
        // The loop covers half the visible rows on each side, plus one more at each end so rows
        // sliding in at the edges are drawn. Example: with 5 rows and position 2.3, first is 2 - 2
        // - 1 = -1 and last is 3 + 2 + 1 = 6.
        int first = (int) Math.floor(position) - mItemNumber / 2 - 1;
        int last = (int) Math.ceil(position) + mItemNumber / 2 + 1;
        for (int i = first; i <= last; i++) {
            // A non-cyclic wheel skips indexes outside the list, leaving blank rows above the
            // first text and below the last.
            if (!mCyclic && (i < 0 || i >= mData.size())) {
                continue;
            }
            // The same wrap as in wrap(); for a non-cyclic wheel, i is already in range here, so
            // the index is just i.
            String text = mData.get(((i % mData.size()) + mData.size()) % mData.size());
            if (text == null) {
                continue;
            }
            float distance = Math.abs(i - position);
            // Size and colour blend over one row only: at distance 0.5 the size is halfway between
            // 17 sp and 14 sp, and from one row out every text uses the normal size and colour.
            float fraction = Math.min(1f, distance);
            mTextPaint.setTextSize(mSelectedTextSize + (mNormalTextSize - mSelectedTextSize) * fraction);
            mTextPaint.setColor(blend(SELECTED_COLOR, NORMAL_COLOR, fraction));
            float far = Math.min(1f, distance / (mItemNumber / 2f + 0.5f));
            // Alpha is set after setColor, because setColor replaces the paint's alpha with the
            // colour's (opaque here). The fade spans half the wheel: with 5 rows the divisor is 3,
            // and from distance 3 onward alpha is 255 × 0.4 = 102.
            mTextPaint.setAlpha((int) (255 * (1f - 0.6f * far)));
            float rowCenter = centerY + (i - position) * mItemHeight;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // The baseline is shifted by half of (ascent + descent), and ascent is negative, so
            // the glyphs sit centred on rowCenter.
            canvas.drawText(text, centerX, rowCenter - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
        canvas.restoreToCount(save);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is blended linearly and truncated; the result is always opaque, since
        // Color.rgb sets alpha to 255.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no texts, or while disabled, the base View handles the event and the wheel never
        // starts to drag.
        if (mData.isEmpty() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        // A tracker is obtained on the first event of a gesture and recycled on UP or CANCEL, so
        // each gesture starts with a fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press catches a running fling or settle, leaving mScrollY wherever it stopped.
                stopMoving();
                mDownY = mLastY = event.getY();
                if (getParent() != null) {
                    // Asks the parents not to take this gesture away, for example as a scroll of
                    // their own.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Scrolling starts only once the finger has moved more than the slop from where it
                // went down, so a tap is not turned into a small drag.
                if (mState != STATE_DRAGGING && Math.abs(y - mDownY) > mTouchSlop) {
                    mState = STATE_DRAGGING;
                }
                if (mState == STATE_DRAGGING) {
                    // Moving the finger up lowers y and raises mScrollY, which brings later texts
                    // to the middle.
                    moveTo(mScrollY + (mLastY - y));
                }
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mState == STATE_DRAGGING) {
                    // Units of 1000 give pixels per second, capped at mMaxFling.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        // The velocity is negated for the same reason as the drag delta: an upward
                        // finger has negative y speed but must raise the scroll position.
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // A tap on a row above or below the middle brings that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example: with mItemHeight 100, a tap 130 px below the centre gives rows 1
                    // and moves to the next text; a tap within half a row of the centre gives 0
                    // and just settles.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    if (rows != 0) {
                        settleTo(Math.round(mScrollY / mItemHeight) + rows);
                    } else {
                        settle();
                    }
                    // performClick is called only for taps, never at the end of a drag.
                    performClick();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest row and never flings.
                settle();
                recycleTracker();
                return true;
            default:
                // Other actions, such as extra pointers going down, are consumed without effect.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private float maxScroll() {
        // The scroll position of the last text; with one text this is 0, so a non-cyclic wheel
        // cannot move at all.
        return (mData.size() - 1) * mItemHeight;
    }

    /** Moves to y (kept inside the texts unless cyclic) and reports a new middle text. */
    private void moveTo(float y) {
        if (!mCyclic) {
            // A cyclic wheel is not bounded here, so mScrollY may grow far past the list or below
            // 0; getSelected wraps it back to a valid index.
            y = Math.max(0, Math.min(y, maxScroll()));
        }
        mScrollY = y;
        int selected = getSelected();
        if (selected != mLastReported) {
            mLastReported = selected;
            // selected is -1 only when there are no texts.
            if (mListener != null && selected >= 0) {
                mListener.selecting(selected, mData.get(selected));
            }
        }
        invalidate();
    }

    private void fling(int velocityY) {
        mState = STATE_FLINGING;
        // The cyclic bounds are halved to leave room for the scroller's own arithmetic, which adds
        // to the start position, without int overflow.
        int minY = mCyclic ? Integer.MIN_VALUE / 2 : 0;
        int maxY = mCyclic ? Integer.MAX_VALUE / 2 : (int) maxScroll();
        // The x range is 0 to 0, so the scroller only ever moves vertically.
        mScroller.fling(0, (int) mScrollY, 0, velocityY, 0, 0, minY, maxY);
        postInvalidateOnAnimation();
    }

    /** Rolls to the nearest row. */
    private void settle() {
        settleTo(Math.round(mScrollY / mItemHeight));
    }

    private void settleTo(int row) {
        if (!mCyclic) {
            row = Math.max(0, Math.min(row, mData.size() - 1));
        }
        int target = row * mItemHeight;
        mState = STATE_SETTLING;
        // The delta is chosen to land exactly on the target row, over 200 ms.
        mScroller.startScroll(0, (int) mScrollY, 0, (int) (target - mScrollY), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs on every draw; while idle or dragging there is nothing to advance.
        if (mState != STATE_FLINGING && mState != STATE_SETTLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrY());
            // Asking for another frame keeps computeScroll running until the scroller finishes.
            postInvalidateOnAnimation();
            return;
        }
        // A fling can end between rows, so when it finishes a settle starts, and endSelect waits
        // until that settle ends.
        if (mState == STATE_FLINGING) {
            settle();
            return;
        }
        // Settled: keep the position small on a cyclic wheel and report the chosen text.
        mState = STATE_IDLE;
        int selected = getSelected();
        if (selected < 0) {
            return;
        }
        // Example: with 5 texts and a row height of 100, a cyclic wheel resting at 1200 (row 12)
        // shows text 2 and is reset to 200, which shows the same text.
        mScrollY = selected * mItemHeight;
        mLastReported = selected;
        invalidate();
        if (mListener != null) {
            // endSelect is called even when the text did not change, for instance after a tap on
            // the middle row.
            mListener.endSelect(selected, mData.get(selected));
        }
    }
}
