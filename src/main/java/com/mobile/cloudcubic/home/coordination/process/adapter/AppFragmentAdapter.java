/*
 * Hands the ViewPager the fragments of a list held by reference, so getItem returns the very
 * instances the screen created.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order. getItem gives the page's fragment
 * itself, so a screen can pass results on to it.
 */
public class AppFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public AppFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
