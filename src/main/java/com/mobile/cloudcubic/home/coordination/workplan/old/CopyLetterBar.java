/*
 * Draws a vertical column of letters, each in an equal slot between the top and bottom padding. A
 * touch maps the finger's height to a letter through letterIndexAt. Each time that letter changes,
 * the bar tells the listener and updates the overlay. On release or cancel it clears the choice
 * and hides the overlay. onTouchEvent writes choose and showBg and onDraw reads them, so every
 * touch step ends with invalidate to redraw from the new state.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.home.city.PinyinUtils;

/**
 * The letter bar at the right edge of the personnel lists: "↑", A to Z and "#", one below the
 * other. Touching or sliding over it reports the letter under the finger, and shows that letter in
 * the overlay TextView while the finger is down. The lists map each letter to the first row of
 * its section (see PinyinUtils), so the letters here are the section keys PinyinUtils gives.
 * Subclasses (GlobalLetterBar) pass their own letters and may leave the touch unmarked.
 */
public class CopyLetterBar extends View {

    /**
     * 28 entries: the top marker, A to Z, then the catch-all key, in the order they are drawn.
     */
    static final String[] LETTERS = {PinyinUtils.TOP, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", PinyinUtils.OTHER};

    private final String[] letters;
    /** Whether a touch greys the bar and draws the chosen letter bold. */
    private final boolean marksTouch;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 for none; a move only reports when the index differs
     * from this.
     */
    private int choose = -1;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it only tints the bar when
     * marksTouch is set.
     */
    private boolean showBg;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public CopyLetterBar(Context context) {
        this(context, null);
    }

    public CopyLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, LETTERS, true);
    }

    /**
     * @param letters    the letters, top to bottom
     * @param marksTouch whether a touch greys the bar and draws the chosen letter bold
     */
    protected CopyLetterBar(Context context, AttributeSet attrs, int defStyleAttr, String[] letters, boolean marksTouch) {
        super(context, attrs, defStyleAttr);
        this.letters = letters;
        this.marksTouch = marksTouch;
        // Centre alignment makes the x passed to drawText the middle of each glyph, so width / 2
        // centres the letters.
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels for the current display and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The TextView that shows the touched letter in large type; hidden again on release.
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marksTouch && showBg) {
            canvas.drawColor(Color.parseColor("#1A000000"));
        }
        int width = getWidth();
        float singleHeight = getSingleHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            // The chosen letter gets the highlight colour even when marksTouch is false; only the
            // bold depends on marksTouch.
            paint.setColor(i == choose ? Color.parseColor("#1F79FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(marksTouch && i == choose);
            // ascent is negative, so subtracting half of ascent plus descent puts the glyph's
            // middle on the slot's centre. For example, with no padding and singleHeight 10,
            // letter 3 is centred at 35.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    /**
     * Before layout the height is 0, so this returns 0, and negative padding can make it negative.
     */
    private float getSingleHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height / (float) letters.length;
    }

    /**
     * Index of the letter at height y, kept inside the letter range.
     */
    int letterIndexAt(float y) {
        float singleHeight = getSingleHeight();
        // With no usable height there is no letter to pick; -1 makes onTouchEvent skip the report
        // but still mark the touch.
        if (singleHeight <= 0) {
            return -1;
        }
        // The clamp below keeps a drag past either end on the first or last letter. For example,
        // with singleHeight 10 and no padding, y 35 gives 3 and y 400 gives 27.
        int index = (int) ((y - getPaddingTop()) / singleHeight);
        if (index < 0) {
            index = 0;
        } else if (index >= letters.length) {
            index = letters.length - 1;
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int index = letterIndexAt(event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                // Moving within the same slot doesn't report again, and -1 is skipped.
                if (index >= 0 && index != choose) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letters[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(letters[index]);
                    }
                }
                // Redraws even when the letter is unchanged, because ACTION_DOWN may have just
                // turned on showBg.
                invalidate();
                // Consuming ACTION_DOWN is what makes the view receive the later move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                // Reset so that touching the same letter again reports it anew.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called with the letter under the finger each time it changes.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
