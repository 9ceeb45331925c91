/*
 * A ViewPager whose swiping can be switched off. While mScrollble is false, both touch hooks
 * return false, so the pager neither intercepts its children's touches nor handles touches itself.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，实现禁止滑动
 */
public class SwitchViewPager extends ViewPager {
	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollble = true;

	public SwitchViewPager(Context context) {
		super(context);
	}

	public SwitchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed, so the pager does not scroll by touch;
		// pages can still be changed from code.
		if (!mScrollble) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets child views keep receiving their gestures.
		if (!mScrollble) {
			return false;
		} else {

			return super.onInterceptTouchEvent(ev);

		}
	}

	public boolean isCanScrollble() {
		return mScrollble;
	}

	/**
	 * 设置能否滚动
	 */
	public void setCanScrollble(boolean scrollble) {
		this.mScrollble = scrollble;
	}

}
