/*
 * Builds five star ImageViews in the constructor, each tagged with its index and with this view as
 * its click listener. rating is the only state: setRating clamps it and showStars repaints every
 * star from it. A tap sets it from the star's index before the listener hears it.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;

/**
 * A row of five stars. A tap on the n-th star lights the first n and reports n to the listener;
 * setRating shows a score without reporting it.
 */
public class RatingView extends LinearLayout implements View.OnClickListener {
    private static final int STARS = 5;

    public interface RatingChangeListener {
        void select(float ration);
    }

    private RatingChangeListener listener;
    private float rating;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Stars are 28dp square, with 4dp after each.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            // The 0-based index; onClick adds 1 to get the score.
            star.setTag(i);
            star.setOnClickListener(this);
            addView(star, params);
        }
        // Starts with all stars unlit, since rating is 0.
        showStars();
    }

    public void setRatingListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    /** Lights the first rating stars (0 to 5). */
    public void setRating(float rating) {
        // Clamped to 0..5; fractions are kept.
        this.rating = Math.max(0, Math.min(STARS, rating));
        showStars();
    }

    public float getRating() {
        return rating;
    }

    @Override
    public void onClick(View v) {
        // The third star has tag 2, so it sets rating 3, reported as 3.0.
        setRating((Integer) v.getTag() + 1);
        if (listener != null) {
            listener.select(rating);
        }
    }

    private void showStars() {
        // Star i is lit while i < rating, so a fraction lights one more star: 2.5 lights three.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? R.drawable.icon_comment_sel : R.drawable.icon_comment_nor);
        }
    }
}
