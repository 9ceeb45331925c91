/*
 * Adds nothing to FlowLayout: both constructors pass straight through, so measuring, layout and
 * setLables behave exactly as in FlowLayout.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The labels of a field sign-in record (the customer's or project's tags): a FlowLayout, whose
 * setLables shows one coloured label per entity and wraps onto new lines.
 */
public class FlowLayoutFieldSign extends FlowLayout {

    public FlowLayoutFieldSign(Context context) {
        super(context);
    }

    public FlowLayoutFieldSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
