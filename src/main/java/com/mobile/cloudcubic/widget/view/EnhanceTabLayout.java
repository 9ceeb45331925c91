/*
 * FrameLayout that creates and holds a TabLayout, with one custom TextView per tab. A selection
 * listener added in the constructor recolours a tab's text as the tab is chosen or left. addTab
 * and updateSelectorTab build and retitle the TextViews from EnhanceTab entries, and
 * setupWithViewPager ties page switching to selection. The text size is applied only when a tab's
 * view is made, so setupWithViewPager must come before addTab for its size to be used.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.widget.entity.EnhanceTab;

import java.util.List;

/**
 * A tab bar whose tabs show an EnhanceTab's name followed by its count text (hint_Count_Str, e.g.
 * "(7)"). The chosen tab's text is blue with a blue line under it; the others are dark. Up to four
 * tabs share the width; more tabs, or tabs of a set width, scroll sideways.
 */
public class EnhanceTabLayout extends FrameLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#1F79FF");
    private static final int NORMAL_COLOR = Color.parseColor("#212121");

    /**
     * The actual tab bar; getTabLayout hands it out for anything this class does not wrap.
     */
    private final TabLayout mTabLayout;
    /** Tab text size in sp. */
    private int mTextSize = 15;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        mTabLayout.setSelectedTabIndicatorColor(SELECTED_COLOR);
        // 2dp converted to pixels, truncated.
        mTabLayout.setSelectedTabIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        mTabLayout.setBackgroundColor(Color.WHITE);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                paint(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                paint(tab, false);
            }

            // Choosing the already-chosen tab again changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Choosing a tab turns viewPager to the page of the same index; textSize (sp) is the size of
     * the tab texts. For the other way round, the caller adds a
     * TabLayout.TabLayoutOnPageChangeListener on getTabLayout() to the pager.
     */
    public void setupWithViewPager(ViewPager viewPager, int textSize) {
        // Tabs already made keep their old size.
        mTextSize = textSize;
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /** Adds one tab per entry; the first tab added to an empty bar is chosen. */
    public void addTab(List<EnhanceTab> tabs) {
        // Width 0 keeps each tab as wide as its text, so the bar stays fixed while the total is
        // four or fewer.
        addTab(tabs, 0);
    }

    /** As addTab(tabs), each tab tabWidth pixels wide (0: as wide as needed). */
    public void addTab(List<EnhanceTab> tabs, int tabWidth) {
        if (tabs == null) {
            return;
        }
        // Counted over old and new tabs together: 3 present plus 2 new gives 5, so the bar
        // scrolls.
        int total = mTabLayout.getTabCount() + tabs.size();
        if (tabWidth > 0 || total > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // FILL spreads the fixed tabs over the whole width.
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        for (EnhanceTab entity : tabs) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            view.setText(title(entity));
            if (tabWidth > 0) {
                // Both the minimum and the set width are given, so the tab's text view stays
                // tabWidth wide.
                view.setMinWidth(tabWidth);
                view.setWidth(tabWidth);
            }
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(view);
            // Adding the first tab of an empty bar selects it, and the selection listener paints
            // it then.
            mTabLayout.addTab(tab);
            // Paints each new tab by its own state; the listener fires only on selection changes,
            // so unchosen tabs are painted here.
            paint(tab, tab.isSelected());
        }
    }

    /** Removes every tab. */
    public void removeTab() {
        // The tabs and their views go; the selection listeners stay registered.
        mTabLayout.removeAllTabs();
    }

    /** Shows the names and counts of tabs again, and chooses the tab at selectedIndex. */
    public void updateSelectorTab(List<EnhanceTab> tabs, int selectedIndex) {
        if (tabs == null) {
            return;
        }
        // Only tabs that exist and have an entry are retitled; extra entries or extra tabs are
        // left as they are.
        int count = Math.min(tabs.size(), mTabLayout.getTabCount());
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() instanceof TextView) {
                ((TextView) tab.getCustomView()).setText(title(tabs.get(i)));
            }
        }
        TabLayout.Tab selected = mTabLayout.getTabAt(selectedIndex);
        // An out-of-range index gives no tab, so nothing changes. Selecting a new tab fires the
        // listeners, which recolour it and turn any linked pager.
        if (selected != null && !selected.isSelected()) {
            selected.select();
        }
    }

    private static String title(EnhanceTab entity) {
        if (entity == null) {
            return "";
        }
        // Null parts become empty, so a tab shows only the name or only the count when the other
        // is missing; "Tasks" with "(7)" gives "Tasks(7)".
        String name = entity.name == null ? "" : entity.name;
        String count = entity.hint_Count_Str == null ? "" : entity.hint_Count_Str;
        return name + count;
    }

    private static void paint(TabLayout.Tab tab, boolean selected) {
        // Tabs without a TextView custom view are left uncoloured.
        if (tab.getCustomView() instanceof TextView) {
            ((TextView) tab.getCustomView()).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
