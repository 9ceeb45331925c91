/*
 * A TextView that sets its own four-line cap in every constructor, after super has applied any XML
 * attributes, so the cap also replaces a maxLines given in a layout.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The content text of a report or task row. The adapter measures the text with getPaint() and
 * cuts it to about four lines itself; this view shows at most four lines.
 */
public class ReoprtMeasureTextView extends TextView {

    public ReoprtMeasureTextView(Context context) {
        super(context);
        setMaxLines(4);
    }

    public ReoprtMeasureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(4);
    }

    public ReoprtMeasureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(4);
    }
}
