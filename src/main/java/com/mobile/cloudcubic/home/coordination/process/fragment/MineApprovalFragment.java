/*
 * Builds the four approval pages in a ViewPager, follows the shown page in choiseIndex, and routes
 * search and filter results by it. The first two pages receive values through static setters on
 * their classes. The last two receive them through a system broadcast whose type extra tells them
 * apart as 0 or 1. Nothing is stored here, unlike the applications side: each result goes out
 * once, to the page shown at that moment, and carries only the half (search or filter) that
 * arrived.
 */
package com.mobile.cloudcubic.home.coordination.process.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The approval side of ApprovalHomeActivity ("审批"): four tabs, each a list of the workflow
 * server. Tab 0 is FragmentApprovalAll (tabIndex 0), tab 1 FragmentApprovalPending (tabIndex 1),
 * tab 2 FragmentApprovalReceived id 0 (tabIndex 3), tab 3 FragmentApprovalReceived id 1
 * (tabIndex 4); the home screen maps getChoiseIndex() onto those tabIndexes for its filter list.
 * The home screen hands the search (request 294) and the filter (request 291) on through
 * onActivityResult, with result code 338; they go to the tab shown.
 */
public class MineApprovalFragment extends Fragment {

    /** The tab opened from the home screen's pending count (choiseType 1). */
    private static final int PENDING_INDEX = 1;

    private ViewPager mPager;
    private EnhanceTabLayout mTabLayout;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int choiseIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_mine_approval_fragment, container, false);
        mTabLayout = (EnhanceTabLayout) view.findViewById(R.id.enhance_tab_layout);
        mPager = (ViewPager) view.findViewById(R.id.vp_report);

        // onCreateView can run again for the same instance when its view is recreated; clearing
        // first keeps the list at four pages.
        mFragmentList.clear();
        mFragmentList.add(new FragmentApprovalAll());
        mFragmentList.add(new FragmentApprovalPending());
        mFragmentList.add(FragmentApprovalReceived.newInstance(0));
        mFragmentList.add(FragmentApprovalReceived.newInstance(1));
        List<EnhanceTab> tabs = new ArrayList<>();
        tabs.add(new EnhanceTab("全部"));
        tabs.add(new EnhanceTab("待办"));
        tabs.add(new EnhanceTab("已办"));
        tabs.add(new EnhanceTab("收到的"));
        mTabLayout.addTab(tabs);
        mTabLayout.setupWithViewPager(mPager, 15);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Together with setChoiseIndex, this keeps choiseIndex in agreement with the page
                // shown.
                choiseIndex = position;
            }
        });
        // All four pages stay retained off screen, so switching tabs does not rebuild them.
        mPager.setOffscreenPageLimit(mFragmentList.size());
        mPager.setAdapter(new AppFragmentAdapter(getChildFragmentManager(), mFragmentList));
        // Applies a choice made by setChoiseIndex before the view existed; otherwise this is 0,
        // the first page.
        mPager.setCurrentItem(choiseIndex);
        return view;
    }

    /** Shows the pending tab; before the view exists, it is shown when the view is made. */
    public void setChoiseIndex() {
        // Stored even when the pager exists, so a later onCreateView also opens on the pending
        // page.
        choiseIndex = PENDING_INDEX;
        if (mPager != null) {
            mPager.setCurrentItem(PENDING_INDEX);
        }
    }

    /** The tab shown, 0 to 3. */
    public int getChoiseIndex() {
        return choiseIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 338 || data == null) {
            return;
        }
        // Here 294 is the search and 291 is the filter, while MineApplyFragment uses 291 for its
        // search, so the codes must not be swapped between the two fragments.
        if (requestCode == 294) {
            // the search screen: a keyword and a time span
            String search = text(data, "searchStr");
            String start = text(data, "starttime");
            String end = text(data, "endtime");
            // Pages 0 and 1 get the values through static methods of their classes, not through
            // the instances held in mFragmentList.
            if (choiseIndex == 0) {
                FragmentApprovalAll.setSreen(search, start, end);
            } else if (choiseIndex == 1) {
                FragmentApprovalPending.setSreen(search, start, end);
            } else {
                Intent intent = new Intent("Search");
                intent.putExtra("searchStr", search);
                intent.putExtra("starttime", start);
                intent.putExtra("endtime", end);
                // One broadcast action serves pages 2 and 3. type holds choiseIndex - 2, giving 0
                // for page 2 and 1 for page 3, the same numbers those pages were created with.
                intent.putExtra("type", choiseIndex - 2);
                getActivity().sendBroadcast(intent);
            }
        } else if (requestCode == 291) {
            // the filter panel: state, type and form ids
            String state = text(data, "state");
            String type = text(data, "type");
            String form = text(data, "form");
            if (choiseIndex == 0) {
                FragmentApprovalAll.setScreen(state, type, form);
            } else if (choiseIndex == 1) {
                FragmentApprovalPending.setScreen(state, type, form);
            } else {
                Intent intent = new Intent("Screen");
                intent.putExtra("state", state);
                // The filter's type ids go under typeStr, because the key type already carries the
                // page number.
                intent.putExtra("typeStr", type);
                intent.putExtra("form", form);
                intent.putExtra("type", choiseIndex - 2);
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Turns an absent extra into an empty string, so the targets never receive null.
     */
    private static String text(Intent data, String key) {
        String value = data.getStringExtra(key);
        return value == null ? "" : value;
    }
}
