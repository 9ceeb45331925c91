/*
 * Called once for every bound row, with an empty menu whose view type is already set.
 */
package com.mobile.cloudcubic.swipemenulistview;

/**
 * Fills the swipe menu of a row with its buttons.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
