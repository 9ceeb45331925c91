/*
 * Builds a button whose background is a StateListDrawable of three rounded, solid
 * GradientDrawables (disabled, pressed, any other state) and whose text is white. All three
 * constructors end in the three-argument one, so the background is set however the view is made.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * The chat's send button: a rounded blue button, darker while pressed, grey when disabled.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Corner radius of 4dp converted to pixels for this screen's density; for example, 8px at
        // density 2.0.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. Disabled therefore comes first,
        // so a disabled button shows grey even while pressed. The empty set matches everything, so
        // it must stay last.
        background.addState(new int[]{-android.R.attr.state_enabled}, rounded(Color.parseColor("#CCCCCC"), radius));
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.parseColor("#1A66CC"), radius));
        background.addState(new int[]{}, rounded(Color.parseColor("#2C86FF"), radius));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
