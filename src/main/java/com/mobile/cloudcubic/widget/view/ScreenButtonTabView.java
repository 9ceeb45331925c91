/*
 * Builds three equally wide TextViews in code and tags each one with its index, then routes their
 * clicks to the view itself. A click stores that index in selected, repaints all three tabs
 * through setClearStyle and then calls the listener method for that index. The only shared state
 * is selected: onClick writes it, and setClearStyle and getSelected read it. A direct call to
 * setClearStyle therefore only repaints from the current value.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * Three button tabs in a row (left, center, right). Tapping one marks it as the selected tab
 * and tells the listener; the first tab starts selected.
 */
public class ScreenButtonTabView extends LinearLayout implements View.OnClickListener {

    private onScreenTabCick onTabClick;
    private TextView[] tabs = new TextView[3];
    private int selected = 0;

    public ScreenButtonTabView(Context context) {
        super(context);
        init(context);
    }

    public ScreenButtonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenButtonTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // The padding is 8 dp truncated to whole pixels (8 × 2.75 = 22) and is applied only at the
        // top and bottom.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setPadding(0, pad, 0, pad);
            // The tag is the only link from a clicked view back to its index; the int is autoboxed
            // here, and onClick casts it back to Integer.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 gives each tab one third of the row, whatever the length
            // of its text.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        // Paints the starting state, in which selected is still 0.
        setClearStyle();
    }

    /** Sets the three labels, left to right. */
    public void setContent(String left, String center, String right) {
        tabs[0].setText(left);
        tabs[1].setText(center);
        tabs[2].setText(right);
    }

    /** The position (0 to 2) of the selected tab. */
    public int getSelected() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        // selected is updated before painting, so setClearStyle highlights the tab that was just
        // tapped.
        selected = (Integer) v.getTag();
        setClearStyle();
        // The tab is repainted even when no listener is set.
        if (onTabClick == null) {
            return;
        }
        if (selected == 0) {
            onTabClick.tabLeft();
        } else if (selected == 1) {
            onTabClick.tabCenter();
        } else {
            onTabClick.tabRight();
        }
    }

    /**
     * Paints the tabs afresh: the selected one blue on white, the others dark on grey. It does
     * not call the listener.
     */
    public void setClearStyle() {
        Resources res = getResources();
        for (int i = 0; i < tabs.length; i++) {
            if (i == selected) {
                tabs[i].setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
                tabs[i].setBackgroundColor(res.getColor(R.color.white));
            } else {
                tabs[i].setTextColor(res.getColor(R.color.purpose_important_color_212121));
                // An opaque ARGB literal; the alpha byte is FF.
                tabs[i].setBackgroundColor(0xFFF2F2F2);
            }
        }
    }

    /** Replaces any earlier listener; null turns the callbacks off. */
    public void setOnTabClick(onScreenTabCick tabClick) {
        onTabClick = tabClick;
    }

    public interface onScreenTabCick {
        void tabLeft();

        void tabCenter();

        void tabRight();
    }
}
