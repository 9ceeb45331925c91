/*
 * Inflates a layout into itself and looks up five tab containers, labels and arrow views by id,
 * held in three arrays where the same index names the same tab. A click is matched by reference to
 * a container, that tab is painted open through setSelected, and then the matching listener method
 * runs. No selected index is stored: the colours and icons are the only record of which tab is
 * open, so there is no getter. setClearStyle is the one way to close every tab.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * tab 条件选择器 with five tabs (left, center, right, right1 and the 更多 tab right1New). Tapping a
 * tab paints only that tab as open and tells the listener; setClearStyle closes them all.
 */
public class ScreenTermTabNewView extends LinearLayout implements View.OnClickListener {

    /**
     * Must be set before init runs, because init inflates with it; each constructor assigns it
     * first.
     */
    private Context mContext;
    private onScreenTabCick onTabClick;
    private LinearLayout[] tabLinears = new LinearLayout[5];
    private TextView[] tabTexts = new TextView[5];
    private View[] tabViews = new View[5];

    public ScreenTermTabNewView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ScreenTermTabNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScreenTermTabNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // The layout must contain all fifteen ids used below. If one is missing, findViewById
        // returns null, and setOnClickListener on a null container throws a NullPointerException
        // during construction.
        inflate(mContext, R.layout.all_screentermtabnew_view, this);
        // The three id arrays share one order, so index i means the same tab in each: 0 left, 1
        // center, 2 right, 3 right1, 4 right1New.
        int[] linearIds = {R.id.tableft_linear, R.id.tabcenter_linear, R.id.tabright_linear,
                R.id.tabright1_linear, R.id.tabright1new_linear};
        int[] textIds = {R.id.tableft_tx, R.id.tabcenter_tx, R.id.tabright_tx, R.id.tabright1_tx,
                R.id.tabright1new_tx};
        int[] viewIds = {R.id.tableft_view, R.id.tabcenter_view, R.id.tabright_view,
                R.id.tabright1_view, R.id.tabright1new_view};
        for (int i = 0; i < 5; i++) {
            tabLinears[i] = (LinearLayout) findViewById(linearIds[i]);
            tabTexts[i] = (TextView) findViewById(textIds[i]);
            tabViews[i] = findViewById(viewIds[i]);
            // The listener sits on the container, so a tap anywhere on it, label or arrow, selects
            // the tab.
            tabLinears[i].setOnClickListener(this);
        }
    }

    /**
     * Sets the five labels, in left, center, right, right1, right1New order.
     */
    public void setContent(String left, String center, String right, String right1, String right1New) {
        tabTexts[0].setText(left);
        tabTexts[1].setText(center);
        tabTexts[2].setText(right);
        tabTexts[3].setText(right1);
        tabTexts[4].setText(right1New);
    }

    @Override
    public void onClick(View view) {
        // The loop has no break, but the five containers are distinct views, so at most one
        // matches; a click from any other view leaves -1 and is ignored.
        int index = -1;
        for (int i = 0; i < 5; i++) {
            if (view == tabLinears[i]) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        // The tab is painted before the callback, so the listener already sees it drawn as open,
        // even when no listener is set.
        setSelected(index);
        if (onTabClick == null) {
            return;
        }
        switch (index) {
            case 0:
                onTabClick.tabLeft();
                break;
            case 1:
                onTabClick.tabCenter();
                break;
            case 2:
                onTabClick.tabRight();
                break;
            case 3:
                onTabClick.tabRight1();
                break;
            // index is 0 to 4 here, so only 4 reaches default.
            default:
                onTabClick.tabRight1New();
                break;
        }
    }

    /** Paints tab index as open (blue, arrow up) and the others as closed. */
    private void setSelected(int index) {
        Resources res = getResources();
        for (int i = 0; i < 5; i++) {
            // When index is -1, no i matches and every tab is painted closed; setClearStyle
            // depends on this.
            if (i == index) {
                tabTexts[i].setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
                tabViews[i].setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
            } else {
                tabTexts[i].setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabViews[i].setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
            }
        }
    }

    /** All five tabs closed; the listener is not told. */
    public void setClearStyle() {
        setSelected(-1);
    }

    /**
     * 根据传入值是否隐藏tab: 0 hides that tab, any other value leaves it as it is.
     */
    public void setSettingTable(int value1, int value2, int value3, int value4, int value5) {
        int[] values = {value1, value2, value3, value4, value5};
        for (int i = 0; i < 5; i++) {
            if (values[i] == 0) {
                // GONE hides the whole container, label and arrow included. Nothing here sets a
                // tab visible again, so a later nonzero value does not bring back a tab hidden
                // earlier. Example: (1, 1, 0, 1, 0) hides right and right1New.
                tabLinears[i].setVisibility(View.GONE);
            }
        }
    }

    /** Replaces any earlier listener; null turns the callbacks off. */
    public void setOnTabClick(onScreenTabCick tabClick) {
        onTabClick = tabClick;
    }

    /**
     * Tab Click: one method per tab, called after the tab has been painted open.
     */
    public interface onScreenTabCick {
        void tabLeft();

        void tabCenter();

        void tabRight();

        void tabRight1();

        void tabRight1New();
    }
}
