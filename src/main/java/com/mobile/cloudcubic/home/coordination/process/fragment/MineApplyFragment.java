/*
 * Builds a ViewPager of four FragmentApprovalIssued pages whose tab titles line up with TAB_IDS by
 * position, and tracks the shown page in choiseIndex. The six search and filter strings live in
 * fields, so a new search keeps the last filter and a new filter keeps the last search. Each
 * accepted result posts all six values with the id of the page shown at that moment.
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
import com.mobile.cloudcubic.home.coordination.process.entity.EventBusEntity;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/**
 * The "my applications" side of ApprovalHomeActivity: four FragmentApprovalIssued tabs, ids 1, 2,
 * 3 and 0 (the server's tabIndex 5, 6, 7 and 2, as the home screen maps getChoiseIndex()). The
 * home screen hands the search (request 291) and the filter (request 292) on through
 * onActivityResult with result code 338; both are kept here and posted together as an
 * EventBusEntity, so the shown tab reloads with the keyword, the time span and the filter.
 */
public class MineApplyFragment extends Fragment {

    /**
     * Position i of the pager holds the page made with TAB_IDS[i], and onActivityResult maps
     * choiseIndex back through this array. The order here must therefore match the titles added
     * below.
     */
    private static final int[] TAB_IDS = {1, 2, 3, 0};

    private ViewPager mPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int choiseIndex;

    /**
     * These start empty, so the first post carries empty strings, not null, for whichever half has
     * not been set yet.
     */
    private String keyword = "";
    private String starttime = "";
    private String endtime = "";
    private String stateids = "";
    private String typeids = "";
    private String formids = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_process_mine_approval_fragment, container, false);
        EnhanceTabLayout tabLayout = (EnhanceTabLayout) view.findViewById(R.id.enhance_tab_layout);
        mPager = (ViewPager) view.findViewById(R.id.vp_report);

        // onCreateView can run again for the same instance when its view is recreated; without the
        // clear, the list would grow to eight pages.
        mFragmentList.clear();
        for (int id : TAB_IDS) {
            mFragmentList.add(FragmentApprovalIssued.newInstance(id));
        }
        List<EnhanceTab> tabs = new ArrayList<>();
        tabs.add(new EnhanceTab("审批中"));
        tabs.add(new EnhanceTab("已通过"));
        tabs.add(new EnhanceTab("已驳回"));
        tabs.add(new EnhanceTab("全部"));
        tabLayout.addTab(tabs);
        tabLayout.setupWithViewPager(mPager, 15);
        // Keeps the tab strip's indicator in step with swipes on the pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // choiseIndex starts at 0, matching the pager's first page, and changes only here.
                choiseIndex = position;
            }
        });
        // Keeps all four pages retained while they are off screen, so switching tabs does not
        // rebuild them.
        mPager.setOffscreenPageLimit(mFragmentList.size());
        mPager.setAdapter(new AppFragmentAdapter(getChildFragmentManager(), mFragmentList));
        return view;
    }

    /** The tab shown, 0 to 3. */
    public int getChoiseIndex() {
        return choiseIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code but 338, or a null Intent, leaves the stored values and the pages
        // untouched.
        if (resultCode != 338 || data == null) {
            return;
        }
        if (requestCode == 291) {
            keyword = text(data, "searchStr");
            starttime = text(data, "starttime");
            endtime = text(data, "endtime");
        } else if (requestCode == 292) {
            stateids = text(data, "state");
            typeids = text(data, "type");
            formids = text(data, "form");
        } else {
            return;
        }
        // Example: with the 已通过 page shown, choiseIndex is 1 and current is TAB_IDS[1] = 2. The
        // whole stored set goes out, not just the half that changed.
        EventBus.getDefault().post(new EventBusEntity(keyword, starttime, endtime, stateids, typeids, formids, TAB_IDS[choiseIndex]));
    }

    /**
     * Turns an absent extra into an empty string, so the stored fields never become null.
     */
    private static String text(Intent data, String key) {
        String value = data.getStringExtra(key);
        return value == null ? "" : value;
    }
}
