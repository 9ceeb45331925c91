/*
 * Builds the pager with two fragments, and that order fixes the tab order. The tabs take their
 * texts after the pager is linked. The screen sends no requests itself, so its network callbacks
 * are empty.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.RechargeRecordFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.UseRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控接口明细: the monitor interface account's records in two tabs, the purchases (充值记录) and
 * the uses (使用记录). Each tab loads its own records.
 */
public class DeviceRechargeRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabBtn_view);
        ViewPager pager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RechargeRecordFragment());
        fragments.add(new UseRecordFragment());
        pager.setAdapter(new AppFragmentAdapter(getSupportFragmentManager(), fragments));
        // Linking creates one tab per fragment. The texts must be set after this call, or the new
        // tabs would have none.
        tabLayout.setupWithViewPager(pager);
        // Tabs 0 and 1 exist because exactly two fragments were added above; a change to that list
        // must change these lines too.
        tabLayout.getTabAt(0).setText("充值记录");
        tabLayout.getTabAt(1).setText("使用记录");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_devicerechargerecord_activity);
    }

    @Override
    protected String setTitleString() {
        return "明细";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Empty, because this activity sends no request of its own.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object error, int code) {
    }
}
