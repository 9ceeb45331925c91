/*
 * Serves fragments for a ViewPager from a list supplied by the caller. Pages are matched to tabs
 * by index, and FragmentPagerAdapter only asks getItem for a page it has not created yet.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the report statistics and a person's reports, one fragment a tab, in list order.
 */
public class ReportFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ReportFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
