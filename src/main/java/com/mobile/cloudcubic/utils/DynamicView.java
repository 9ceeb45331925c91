/*
 * Each setter reads the view's current layout params, changes the requested fields and sets them
 * back, which makes the view ask for a new layout. A new params object is made only when the view
 * has none, or when margins are needed and the existing params can't hold them. All values are
 * used as pixels; nothing here converts dp.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes, margins and padding set from code: the screen's size, and a view's size or margins in
 * pixels. The Rela/Linear variants are for views inside a RelativeLayout or a LinearLayout; the
 * view keeps its other layout settings (rules, weight, gravity).
 */
public class DynamicView {

    /** Screen width in pixels. */
    public static int dynamicWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int dynamicHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void dynamicSizeRela(int width, int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Used only when the view has no params yet. Existing params of any type are resized as
        // they are, so the Rela/Linear choice matters only here.
        if (lp == null) lp = new RelativeLayout.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void dynamicSizeLinear(int width, int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) lp = new LinearLayout.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void dynamicMarginRela(int left, int top, int right, int bottom, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        // Params that already hold margins are changed in place. Plain params are copied into the
        // layout's own type, keeping their width and height. With no params, WRAP_CONTENT is
        // assumed both ways.
        if (lp instanceof ViewGroup.MarginLayoutParams) mlp = (ViewGroup.MarginLayoutParams) lp;
        else if (lp != null) mlp = new RelativeLayout.LayoutParams(lp);
        else mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    public static void dynamicMarginLinear(int left, int top, int right, int bottom, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) mlp = (ViewGroup.MarginLayoutParams) lp;
        else if (lp != null) mlp = new LinearLayout.LayoutParams(lp);
        else mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    public static void dynamicPadding(int left, int top, int right, int bottom, View view) {
        view.setPadding(left, top, right, bottom);
    }

    /** Sets only the view's height, in pixels. */
    public static void _DynamicViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // With no params the width defaults to MATCH_PARENT; otherwise the existing width is kept.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
