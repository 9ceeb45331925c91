/*
 * Adds nothing to CircleImageView; all three constructors only pass their arguments through.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head portrait of a report's author in the report lists: a CircleImageView.
 */
public class ImageHeadView extends CircleImageView {

    public ImageHeadView(Context context) {
        super(context);
    }

    public ImageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
