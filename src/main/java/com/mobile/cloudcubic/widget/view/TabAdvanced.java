/*
 * Builds three equal-weight TextViews and gives each a newly built GradientDrawable every time
 * setStyle runs, so fill, text colour and outline are rebuilt from scratch on each change. Only
 * the two end segments get rounded corners. The negative left margins lay each tab's outline over
 * its neighbour's. A click is matched by reference against mTabs, then setStyle repaints the tabs,
 * then the listener is called.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segmented switch of three tabs (left, centre, right) drawn as one rounded outline. The chosen
 * tab is filled blue with white text; the others are white with blue text. Tapping a tab chooses
 * it and then tells the listener; setStyle chooses a tab without telling it. The left tab is
 * chosen at first.
 */
public class TabAdvanced extends LinearLayout implements View.OnClickListener {

    /**
     * parseColor on a six-digit string gives an opaque ARGB int.
     */
    private static final int BLUE = Color.parseColor("#1F79FF");

    private final TextView[] mTabs = new TextView[3];
    private onTabCick onTabClick;
    private float mRadius;
    private int mStroke;

    public TabAdvanced(Context context) {
        super(context);
        init(context);
    }

    public TabAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabAdvanced(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        // The corner radius in pixels: 4 dp is 12 px at density 3.
        mRadius = 4 * density;
        // The stroke is the density truncated, and at least 1 px: 1 at density 1.5, 2 at 2.75, 3
        // at 3.
        mStroke = Math.max(1, (int) density);
        int padV = (int) (6 * density);
        for (int i = 0; i < mTabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(0, padV, 0, padV);
            tab.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Only the tabs after the first are shifted, so the row's outer left edge is not
            // pulled outside the view.
            if (i > 0) {
                // Neighbours share one outline line.
                lp.leftMargin = -mStroke;
            }
            addView(tab, lp);
            mTabs[i] = tab;
        }
        // Runs only after all three tabs exist, because setStyle touches every entry of mTabs.
        setStyle(0);
    }

    /** Sets the three tab titles, left to right. */
    public void setContent(String left, String center, String right) {
        mTabs[0].setText(left);
        mTabs[1].setText(center);
        mTabs[2].setText(right);
    }

    /** Shows tab 0 (left), 1 (centre) or 2 (right) as chosen; other values change nothing. */
    public void setStyle(int style) {
        // An out-of-range value leaves the earlier choice painted and throws nothing.
        if (style < 0 || style >= mTabs.length) {
            return;
        }
        for (int i = 0; i < mTabs.length; i++) {
            boolean chosen = i == style;
            mTabs[i].setTextColor(chosen ? Color.WHITE : BLUE);
            mTabs[i].setBackground(segment(i, chosen));
        }
    }

    /**
     * Each call returns a fresh drawable, so no drawable is shared between tabs or carried over
     * from an earlier state.
     */
    private GradientDrawable segment(int index, boolean chosen) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(chosen ? BLUE : Color.WHITE);
        d.setStroke(mStroke, BLUE);
        float r = mRadius;
        // The radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left.
        // The left segment rounds its two left corners and the right segment its two right ones.
        // The middle segment matches neither branch and keeps square corners.
        if (index == 0) {
            d.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        } else if (index == mTabs.length - 1) {
            d.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
        }
        return d;
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already chosen still repaints and calls the listener again.
        if (view == mTabs[0]) {
            setStyle(0);
            if (onTabClick != null) {
                onTabClick.tabLeft();
            }
        } else if (view == mTabs[1]) {
            setStyle(1);
            if (onTabClick != null) {
                onTabClick.tabCenter();
            }
        } else if (view == mTabs[2]) {
            setStyle(2);
            if (onTabClick != null) {
                onTabClick.tabRight();
            }
        }
    }

    /**
     * Each callback is guarded by a null check, so passing null turns the callbacks off.
     */
    public void setOnTabClick(onTabCick onTabClick) {
        this.onTabClick = onTabClick;
    }

    public interface onTabCick {
        void tabLeft();

        void tabCenter();

        void tabRight();
    }
}
