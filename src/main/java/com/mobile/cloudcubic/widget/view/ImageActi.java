/*
 * Darkens the picture from finger down until up or cancel by setting and clearing a colour filter,
 * and always leaves the click handling itself to ImageView.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that darkens while it is pressed, so a tappable picture (a share button, a
 * material's photo) shows the touch.
 */
public class ImageActi extends ImageView {

    /** Grey laid over the picture while pressed. */
    private static final int PRESSED_FILTER = Color.argb(0x55, 0, 0, 0);

    public ImageActi(Context context) {
        super(context);
    }

    public ImageActi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageActi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-clickable images never darken.
        if (isEnabled() && (isClickable() || isLongClickable())) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // SRC_ATOP tints only where the picture has pixels, so transparent areas stay
                    // clear.
                    setColorFilter(PRESSED_FILTER, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared on cancel too, so an interrupted touch does not leave the image
                    // dark; this also removes any filter set elsewhere.
                    clearColorFilter();
                    break;
                default:
                    break;
            }
        }
        // Moving off the view does not clear the tint; only up or cancel does.
        return super.onTouchEvent(event);
    }
}
