/*
 * BubblePopupWindow is a PopupWindow whose only content is a BubbleLayout, and the caller's view
 * goes inside that layout. show measures the bubble, places the window on screen and tells the
 * layout where to draw its arrow. The arrow side is set before measuring, because it moves the
 * padding and so changes the height. BubbleLayout draws the dark rounded box and the triangle
 * itself, underneath its child.
 */
package com.mobile.cloudcubic.mine.workorder.news.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A dark speech bubble with an explanation, opened next to a "?" icon. The caller supplies the
 * content (setBubbleView) and shows it above (Gravity.TOP) or below (Gravity.BOTTOM) the icon;
 * the bubble's arrow points at the icon. A tap outside closes it.
 */
public class BubblePopupWindow extends PopupWindow {

    private final Context context;
    private final BubbleLayout bubbleLayout;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        bubbleLayout = new BubbleLayout(context);
        setContentView(bubbleLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so touches outside can dismiss the window. It is
        // transparent so that only the drawn bubble shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable lets the back key close the bubble.
        setFocusable(true);
    }

    /**
     * The content of the bubble, e.g. the all_bubble_popup_view layout with its text set.
     */
    public void setBubbleView(View view) {
        // Earlier content is removed first, so the bubble holds one child at a time.
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the bubble next to anchor.
     *
     * @param gravity      Gravity.TOP puts it above the anchor, anything else below
     * @param bubbleOffset horizontal shift of the arrow from the anchor's centre, in pixels
     */
    public void show(View anchor, int gravity, float bubbleOffset) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The bubble may use the screen width less a 12dp margin on each side.
        int maxWidth = dm.widthPixels - 2 * dp(12);
        boolean above = gravity == Gravity.TOP;
        // Below the anchor, the arrow sits on top and points up; above it, the arrow points down.
        // This must come before measure because it changes the padding.
        bubbleLayout.setArrowUp(!above);
        // Width is limited to maxWidth and height is unconstrained, so long text wraps and the
        // bubble grows taller.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();
        // The measured width is fixed on the window; the height stays wrap-content.
        setWidth(width);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The anchor's horizontal centre in screen pixels, shifted by bubbleOffset.
        float anchorCenter = location[0] + anchor.getWidth() / 2f + bubbleOffset;
        // Keep the bubble on screen, then put the arrow under the anchor's centre.
        int x = (int) (anchorCenter - width / 2f);
        // Example at density 3 on a 1080-pixel screen: the margin is 36 and the width 600. An
        // anchor centre of 1000 gives x 700, which is clamped to 1080 - 36 - 600 = 444. The arrow
        // then sits 556 pixels into the bubble, still over the anchor.
        x = Math.max(dp(12), Math.min(x, dm.widthPixels - dp(12) - width));
        bubbleLayout.setArrowX(anchorCenter - x);
        // Above, the window's bottom meets the anchor's top; below, its top meets the anchor's
        // bottom.
        int y = above ? location[1] - height : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. For example, 12dp at density 1.33 is 15.96 and becomes 16,
        // where plain truncation would give 15.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounded dark box with a triangular arrow at its top or bottom edge.
     */
    static class BubbleLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF rect = new RectF();
        private final float radius;
        private final float arrowWidth;
        private final float arrowHeight;
        private boolean arrowUp = true;
        /**
         * arrowX is in the bubble's own pixels. -1 means it was never set, and onDraw then centres
         * the arrow.
         */
        private float arrowX = -1;

        BubbleLayout(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            radius = 6 * density;
            arrowWidth = 14 * density;
            arrowHeight = 7 * density;
            paint.setColor(Color.parseColor("#CC000000"));
            // FrameLayout skips onDraw by default; without this call the box and arrow would not
            // be drawn.
            setWillNotDraw(false);
            updatePadding();
        }

        void setArrowUp(boolean up) {
            arrowUp = up;
            updatePadding();
        }

        void setArrowX(float x) {
            arrowX = x;
            invalidate();
        }

        private void updatePadding() {
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            int arrow = (int) arrowHeight;
            // 10dp on every side, plus the arrow's height on the arrow side, so the child never
            // overlaps the triangle.
            setPadding(pad, pad + (arrowUp ? arrow : 0), pad, pad + (arrowUp ? 0 : arrow));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            // The arrow is kept clear of the rounded corners. At density 3, a radius of 18 and an
            // arrow width of 42 limit its tip to between 39 and w - 39.
            float ax = arrowX < 0 ? w / 2 : Math.max(radius + arrowWidth / 2, Math.min(arrowX, w - radius - arrowWidth / 2));
            path.reset();
            if (arrowUp) {
                rect.set(0, arrowHeight, w, h);
                path.moveTo(ax - arrowWidth / 2, arrowHeight);
                path.lineTo(ax, 0);
                path.lineTo(ax + arrowWidth / 2, arrowHeight);
            } else {
                rect.set(0, 0, w, h - arrowHeight);
                path.moveTo(ax - arrowWidth / 2, h - arrowHeight);
                path.lineTo(ax, h);
                path.lineTo(ax + arrowWidth / 2, h - arrowHeight);
            }
            path.close();
            // The triangle and the rounded box share one path and are filled in one draw with the
            // same paint, so they show as a single shape.
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // The bubble is painted first; the child view is drawn over it afterward.
            super.onDraw(canvas);
        }
    }
}
