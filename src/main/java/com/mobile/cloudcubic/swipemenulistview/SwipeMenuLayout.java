/*
 * Wraps one list row: the adapter's view fills the row, and a horizontal strip of buttons built
 * from a SwipeMenu sits just past its right edge. The list drives the slide through setOffset
 * while a finger drags, and through smoothOpenMenu or smoothCloseMenu afterwards. Both only move
 * the two children by mOffset and never change the row's size. OverScroller animations are pumped
 * from computeScroll, which feeds each frame back through setOffset, so every offset is clamped
 * the same way. Button taps reach the listener only when the row is fully open.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view (always child 0) with the row's menu
 * buttons (child 1) lying to its right, off screen. Sliding the row left by up to the menu's width
 * pulls the buttons into view.
 */
public class SwipeMenuLayout extends FrameLayout {

    /** Told when one of this row's menu buttons is tapped. */
    interface OnMenuButtonClickListener {
        void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private static final int ANIMATION_MS = 250;

    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private OnMenuButtonClickListener mButtonListener;
    /**
     * Set by the adapter on every bind. After the layout is recycled it names the new row, and
     * button taps report that value.
     */
    private int mPosition;
    /** How far the row is slid left, from 0 (closed) to the menu width (open). */
    private int mOffset;
    /**
     * Animates only the offset number; nothing scrolls the view itself, and computeScroll applies
     * each value.
     */
    private final OverScroller mScroller;

    public SwipeMenuLayout(Context context) {
        super(context);
        mScroller = new OverScroller(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
    }

    SwipeMenuLayout(View contentView, SwipeMenu menu, OnMenuButtonClickListener listener) {
        this(contentView.getContext());
        mButtonListener = listener;
        setContentView(contentView);
        setMenu(menu);
    }

    /** Puts a new row view in place of the old one, keeping the menu. */
    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        // A view can have only one parent, so one still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Keeps the adapter view's own height but always fills the row's width. The new
        // FrameLayout params replace whatever params the view had.
        int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        // Index 0 keeps the content as the first child and draws it beneath the menu strip.
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Builds the buttons of menu, one per item, in the item order. */
    void setMenu(SwipeMenu menu) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            mMenuView.addView(createButton(items.get(i), i));
        }
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A new menu always starts closed. addView asks for a layout, and that pass places both
        // children at offset 0.
        mOffset = 0;
    }

    private View createButton(SwipeMenuItem item, final int index) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        if (item.getBackground() != null) {
            button.setBackground(item.getBackground());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            button.setText(item.getTitle());
        }
        if (item.getTitleSize() > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        button.setTextColor(item.getTitleColor());
        button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons that are only partly in view, during a drag or an animation, ignore
                // taps; only a fully open row reports them.
                if (mButtonListener != null && isOpen()) {
                    mButtonListener.onMenuButtonClick(SwipeMenuLayout.this, mMenu, index);
                }
            }
        });
        return button;
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    /** Adapter position of the row this layout shows now. */
    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    /** Width of all buttons together, in pixels. */
    public int getMenuWidth() {
        if (mMenuView == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < mMenuView.getChildCount(); i++) {
            // Adds the declared layout widths, not the measured widths, so the result holds before
            // the first measure pass. Each width comes from SwipeMenuItem.getWidth.
            width += mMenuView.getChildAt(i).getLayoutParams().width;
        }
        return width;
    }

    public boolean isOpen() {
        // Fully open means slid by the whole menu width; setOffset caps the offset there, so in
        // practice the two are equal. The mOffset > 0 test keeps a row with an empty menu (width
        // 0) from counting as open.
        return mOffset > 0 && mOffset >= getMenuWidth();
    }

    public boolean isClosed() {
        return mOffset == 0;
    }

    /** Slides the row to offset pixels from closed, kept within 0 and the menu width. */
    void setOffset(int offset) {
        // Example: with two 120 px buttons the width is 240, so a request of 300 becomes 240 and
        // -15 becomes 0. Skipping unchanged values avoids repositioning and redrawing for move
        // events that change nothing.
        int clamped = Math.max(0, Math.min(offset, getMenuWidth()));
        if (clamped != mOffset) {
            mOffset = clamped;
            // Only the children move; the row keeps its size, so the list need not lay out again.
            placeChildren(getWidth(), getHeight());
            invalidate();
        }
    }

    int getOffset() {
        return mOffset;
    }

    public void smoothOpenMenu() {
        animateTo(getMenuWidth());
    }

    public void smoothCloseMenu() {
        animateTo(0);
    }

    /** Closes at once, without animation; used when the row is reused for another position. */
    public void closeMenu() {
        // Aborting first stops computeScroll from applying a leftover animation frame after the
        // reset.
        mScroller.abortAnimation();
        setOffset(0);
    }

    private void animateTo(int target) {
        mScroller.abortAnimation();
        // Starts from the current offset, so an interrupted slide carries on without a jump. For
        // example, from 90 toward 240 it runs dx 150 over 250 ms. Only x is used; the scroller's y
        // stays 0.
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, ANIMATION_MS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame passes through setOffset's clamp, so if the menu narrowed during the
            // animation the row stops at the new width.
            setOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        // With an UNSPECIFIED width the row takes the content's width. Otherwise it takes the full
        // size offered, even when the content measured narrower.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // The row's height comes from the content alone. The menu strip is then forced to that
        // height, so buttons never make a row taller.
        int height = mContentView.getMeasuredHeight();
        if (mMenuView != null) {
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        placeChildren(right - left, bottom - top);
    }

    private void placeChildren(int width, int height) {
        if (mContentView != null) {
            // The content shifts left by the offset. Example: width 1080 and offset 240 put the
            // content at -240..840 and the menu at 840..1080.
            mContentView.layout(-mOffset, 0, width - mOffset, height);
        }
        if (mMenuView != null) {
            mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
        }
    }
}
