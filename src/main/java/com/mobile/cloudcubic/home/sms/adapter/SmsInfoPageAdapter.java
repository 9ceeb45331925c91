/*
 * Hands out the given views by position, adding each to the pager and removing it again when the
 * pager drops it.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of ready-made views (such as the count cards of an account).
 */
public class SmsInfoPageAdapter extends PagerAdapter {
    private List<View> mViews;

    public SmsInfoPageAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // A view that already has a parent is not added again, since addView would throw; it is
        // still returned as the page's key.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
