/*
 * Lays out children in wrapping rows. onMeasure walks the visible children in order, measuring
 * each with its margins, and starts a new row when the child plus the 8dp gap would pass the
 * content width; it sums the widest row and the row heights into the view's size. onLayout repeats
 * the same walk on the measured sizes to place each child, so both loops must break rows at the
 * same children. setLables replaces the children with styled TextViews. The layout-params
 * overrides make every child carry MarginLayoutParams, which both passes cast to without a check.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.List;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit, with
 * a gap of 8dp between neighbours and between lines. setLables fills it with coloured labels.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Used when an entity's text colour is empty or cannot be parsed.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#565656");
    /**
     * Used when an entity's background colour is empty or cannot be parsed.
     */
    private static final int DEFAULT_BACK_COLOR = Color.parseColor("#F2F2F2");

    /**
     * Fixed at construction from dp(8); no attribute or setter changes them.
     */
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing = dp(8);
        mVerticalSpacing = dp(8);
    }

    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating: 3dp at density
     * 2.75 is 8.25, plus 0.5 is 8.75, which becomes 8.
     */
    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Shows one label per entity, in order, in place of any children shown before. Each label has
     * the entity's text, text colour and background colour; a colour may be given with or without
     * its leading '#', as RRGGBB or AARRGGBB, and an unreadable one falls back to grey.
     */
    public void setLables(List<FlowLayoutEntity> lables) {
        // Clearing comes before the null check, so a null list empties the layout.
        removeAllViews();
        if (lables == null) {
            return;
        }
        for (FlowLayoutEntity entity : lables) {
            // Null entries are skipped, so there can be fewer labels than entities.
            if (entity == null) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(entity.lable == null ? "" : entity.lable);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            // A long label grows wider instead of wrapping; if wider than the row it is still
            // placed, alone, on a row of its own.
            label.setSingleLine(true);
            label.setPadding(dp(8), dp(3), dp(8), dp(3));
            label.setTextColor(parseColor(entity.textColor, DEFAULT_TEXT_COLOR));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(3));
            background.setColor(parseColor(entity.backColor, DEFAULT_BACK_COLOR));
            label.setBackground(background);
            addView(label);
        }
    }

    /**
     * Prefixes a missing '#' after trimming, so " 565656 " becomes "#565656". A colour name such
     * as "red" becomes "#red", which Color.parseColor rejects with IllegalArgumentException, so
     * the fallback is returned.
     */
    private static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        String color = value.trim();
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps and all children share one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the whole spec with no used width, so each may be as
            // wide as the full content width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row takes no leading gap. For example, a row 100px wide, a 22px
            // gap and a 60px child need 182px.
            int needed = lineEmpty ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
            // The !lineEmpty test keeps a child wider than maxWidth from opening an empty row
            // before itself. Example: maxWidth 300, row 200, gap 22, child 90 gives 312 > 300, so
            // the child starts a new row.
            if (!lineEmpty && needed > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The vertical gap is added only when another row follows; the last row is added
                // after the loop with no trailing gap.
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        // With no visible children the content size stays 0, leaving only the padding.
        if (!lineEmpty) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight;
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an EXACTLY size and caps the wanted size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge in this view's own coordinates, which is where a row must end.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as in onMeasure: the gap is added only before a child that is not first in
            // its row.
            int start = lineEmpty ? x : x + mHorizontalSpacing;
            if (!lineEmpty && start + childWidth > maxRight) {
                y += lineHeight + mVerticalSpacing;
                start = getPaddingLeft();
                lineHeight = 0;
            }
            // Margins sit inside the child's slot, and x advances by the width that includes them.
            int left = start + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x = start + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    /**
     * Children added without params get wrap-content MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Existing margins are kept when the params already carry them.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
