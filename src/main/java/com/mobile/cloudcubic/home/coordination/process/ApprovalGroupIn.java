package com.mobile.cloudcubic.home.coordination.process;

/**
 * Callbacks from the rows of a dynamic approval form (and the standard/follow-up forms built the
 * same way) back to the screen that owns the form.
 */
public interface ApprovalGroupIn {

    /**
     * The row's delete button was tapped.
     *
     * @param position the index (tag) of the group or item to remove
     */
    void delete(int position);

    /**
     * An amount field lost focus (or changed), so totals that add amounts up must be recomputed.
     */
    void onMoneyCheck();
}
