/*
 * Draws the normal TextView content onto a canvas turned about the view's centre. Only the drawing
 * turns: the measured size and touch area stay those of the unturned text. The background comes
 * from View.draw before onDraw runs, so the colour set through setText(String, int) is not turned
 * either.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn turned by a fixed angle (45 degrees by default), used as a corner status tag
 * on a coloured background.
 */
public class RotateTextView extends TextView {
    private int mDegrees = 45;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the text on a tag of the given colour resource. */
    public void setText(String text, int colorRes) {
        setText(text);
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setDegrees(int degrees) {
        mDegrees = degrees;
        // The angle is only read in onDraw, so without this the text would keep its old angle
        // until something else redrew the view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair keeps the rotation from carrying over to anything drawn on this
        // canvas after onDraw returns.
        canvas.save();
        canvas.rotate(mDegrees, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
