/*
 * Wraps a view the caller builds in a PopupWindow that takes focus, closes on outside touches and
 * draws a transparent background. The constructor gives the popup no size, so setWindowSize has to
 * run before show; show only places the popup at the bottom of the parent's window.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup holding a message view (e.g. a project description with its "知道了" button), sized as a
 * share of the screen and shown at the bottom of the given parent.
 */
public class MessageWindow extends PopupWindow {
    private final Activity activity;

    public MessageWindow(Activity activity, View content, int animStyle) {
        super(content);
        this.activity = activity;
        setAnimationStyle(animStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent, so only the content view's own background is seen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /** Width and height as shares (0..1) of the screen. */
    public void setWindowSize(float widthShare, float heightShare) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // e.g. a width share of 0.8 on a 1080 px wide screen gives 864 px; the fractional part is
        // cut off by the int cast.
        setWidth((int) (dm.widthPixels * widthShare));
        setHeight((int) (dm.heightPixels * heightShare));
    }

    public void show(View parent, int x, int y) {
        // x and y are offsets from the bottom of the window that holds parent.
        showAtLocation(parent, Gravity.BOTTOM, x, y);
    }
}
