/*
 * Keeps one fragment visible per checked radio child. The constructor picks the first page from
 * the group's current check and only then starts listening. Each later check change maps the
 * checked id to a child index, and showTab hides the old fragment and shows or adds the new one in
 * one transaction. currentTab is the only state: it names the fragment last shown, or -1 before
 * any.
 */
package com.mobile.cloudcubic.config;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments of a bottom tab bar. The i-th child of the RadioGroup stands for the i-th
 * fragment; checking a child shows its fragment in the container and hides the one shown before.
 * Each fragment is added the first time its tab is chosen and kept afterwards, so its state
 * survives tab switches.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    /**
     * The order must match the radio group's children, because child index i selects fragment i.
     */
    private final List<Fragment> fragments;
    private final RadioGroup rgs;
    private final FragmentActivity fragmentActivity;
    private final int fragmentContentId;
    /** Index of the fragment shown now. */
    private int currentTab = -1;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // The tab already checked in the layout decides the first page; with none checked the
        // first fragment is shown.
        int first = indexOfChecked(rgs.getCheckedRadioButtonId());
        showTab(first < 0 ? 0 : first);
        // Set after the first showTab, so the first page is shown exactly once here and every
        // later check goes through onCheckedChanged.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index = indexOfChecked(checkedId);
        if (index >= 0) {
            showTab(index);
        }
    }

    private int indexOfChecked(int checkedId) {
        // -1 is RadioGroup's id for "nothing checked" (after clearCheck). That case leaves the
        // page as it is.
        if (checkedId == -1) {
            return -1;
        }
        // The index counts every direct child, so a non-button child also takes an index. Example:
        // children with ids a, b, c and b checked gives 1, the second fragment.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the fragment at index and hides the current one. An index with no fragment is
     * ignored.
     */
    private void showTab(int index) {
        // Re-checking the tab already shown does nothing. A tab with no fragment behind it leaves
        // the old page showing while the new button stays checked.
        if (index < 0 || index >= fragments.size() || index == currentTab) {
            return;
        }
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && currentTab < fragments.size()) {
            ft.hide(fragments.get(currentTab));
        }
        Fragment fragment = fragments.get(index);
        // A fragment is added once and afterwards only shown or hidden, so its views and state are
        // kept.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(fragmentContentId, fragment);
        }
        // commitAllowingStateLoss lets a switch happen after the activity has saved its state
        // without throwing. Such a switch can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }
}
