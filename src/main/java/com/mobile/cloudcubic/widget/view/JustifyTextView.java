/*
 * Replaces TextView's own drawing: it keeps the line breaks from getLayout and draws each line
 * itself with the view's paint. A line that is not the last of its paragraph is drawn one
 * character at a time with equal extra space between characters, so its last character ends at the
 * right padding edge. With no layout or empty text, TextView draws as usual.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose full lines are stretched to both edges (justified): the gap left at the end
 * of each wrapped line is shared out between its characters. The last line of a paragraph is
 * drawn as it is.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || text == null || text.length() == 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and state are set here because super.onDraw, which would apply them, is not
        // called on this path.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // The line width to fill, between the paddings.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float y = layout.getLineBaseline(i) + getPaddingTop();
            // A wrapped line that ends in a newline closes its paragraph and is not stretched.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            String shown = line.replace("\n", "");
            // Lines of fewer than two characters are drawn plainly, which also avoids dividing by
            // zero gaps.
            if (lastOfParagraph || shown.length() < 2) {
                canvas.drawText(shown, getPaddingLeft(), y, paint);
                continue;
            }
            float lineWidth = paint.measureText(shown);
            // Spare width over the gaps: width 300, text 270 and 11 characters give 30 / 10 = 3px
            // per gap.
            float gap = (width - lineWidth) / (shown.length() - 1);
            float x = getPaddingLeft();
            for (int c = 0; c < shown.length(); c++) {
                String ch = String.valueOf(shown.charAt(c));
                canvas.drawText(ch, x, y, paint);
                // Each character is measured alone, so kerning between pairs is lost and the sum
                // can differ slightly from the whole line's width.
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
