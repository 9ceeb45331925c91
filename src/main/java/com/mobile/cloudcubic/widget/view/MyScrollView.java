/*
 * Adds nothing to ScrollView: the constructors only pass their arguments on, so it scrolls,
 * measures and takes a single direct child exactly as ScrollView does.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of screens that build their form in code: a plain vertical ScrollView
 * holding one child layout.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
