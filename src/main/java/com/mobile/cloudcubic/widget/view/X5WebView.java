/*
 * Lets layouts inflate the X5 WebView; both constructors only hand the context, and the XML
 * attributes when given, to the base class.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The Tencent X5 (TBS) WebView, placed from layouts. The screens that use it set its settings and
 * WebViewClient themselves.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
