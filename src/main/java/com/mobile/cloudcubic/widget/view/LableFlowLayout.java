/*
 * Adds nothing to FlowLayout: both constructors pass straight through, so wrapping and setLables
 * work as in FlowLayout.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout used for choosable labels (check boxes added by the screen): children run left
 * to right and wrap onto new lines, as in FlowLayout, which also gives it setLables.
 */
public class LableFlowLayout extends FlowLayout {

    public LableFlowLayout(Context context) {
        super(context);
    }

    public LableFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
