package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.design.details.fragment.ContractFragment;
import com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计汇总: the design phase of one project, as tabs: the design progress (DesignProgressFragment,
 * /mobileHandle/designphase/designSchemeHandle.ashx) and the project's contracts (ContractFragment,
 * ContractManagementNew.ashx?action=list).
 * <p>
 * Extras: "projectId" (int) and "isContractIntent" (int). isContractIntent 1 (签单, the contract
 * tile) opens on the contract tab; every other value, or none, opens on the progress tab. Callers
 * start it with CLEAR_TOP, SINGLE_TOP or REORDER_TO_FRONT, so a new intent to a running screen
 * selects its tab again in onNewIntent.
 */
public class DesignSummaryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /** Tab positions. */
    private static final int TAB_PROGRESS = 0;
    private static final int TAB_CONTRACT = 1;

    private int projectId;
    private TabLayout mTabLayout;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);

        mTabLayout = (TabLayout) findViewById(R.id.design_summary_tab);
        mPager = (ViewPager) findViewById(R.id.design_summary_pager);

        List<Fragment> fragments = new ArrayList<>();
        DesignProgressFragment progressFragment = new DesignProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        progressFragment.setArguments(bundle);
        fragments.add(progressFragment);
        fragments.add(ContractFragment.newInstance(projectId));

        mTabLayout.addTab(mTabLayout.newTab().setText("设计进度"));
        mTabLayout.addTab(mTabLayout.newTab().setText("合同"));
        mTabLayout.addOnTabSelectedListener(this);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mPager.setAdapter(new AppFragmentAdapter(getSupportFragmentManager(), fragments));
        mPager.setOffscreenPageLimit(fragments.size());

        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int tab = intent.getIntExtra("isContractIntent", 0) == 1 ? TAB_CONTRACT : TAB_PROGRESS;
        mPager.setCurrentItem(tab);
        TabLayout.Tab t = mTabLayout.getTabAt(tab);
        if (t != null) {
            t.select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_designsummary_activity);
    }

    @Override
    protected String setTitleString() {
        return "设计";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
