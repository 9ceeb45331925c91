/*
 * Builds one tab and one page per status returned by a single count request. The pager and tab
 * strip are linked both ways: a swipe selects the tab through TabLayoutOnPageChangeListener, and a
 * tab tap moves the pager in onTabSelected. mTabIds, the tabs and the fragments are filled
 * together in one loop, so index i means the same status in all three, which is how the "ids"
 * extra is turned into the tab to open.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度统计: the construction nodes of one or more projects, one tab per progress status.
 * <p>
 * Extras: "projectId" (String: one project id, or the comma-joined ids of a site list) and "ids"
 * (int, optional: the status tab to open, as the project details' statistics grid passes it).
 * The tabs are the status counts that the project details screen shows:
 * POST /newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount
 * with "projectids", data.rows each with id, fliterStr and totalCountStr. Each tab is a
 * ProjectProgressFragment for (projectId, id), which loads the nodes of that status.
 */
public class ProjectProgressActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Never null after onCreate; it is sent as projectids and handed to every page.
     */
    private String projectId;
    /**
     * A status id, not an index; onSuccess looks it up in mTabIds.
     */
    private int ids;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    /**
     * Kept in step with the tabs and fragments, so indexOf on a status id gives its tab position.
     */
    private final List<Integer> mTabIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getStringExtra("projectId");
        if (projectId == null) {
            projectId = "";
        }
        ids = getIntent().getIntExtra("ids", 0);
        mTabLayout = (TabLayout) findViewById(R.id.project_progress_tab);
        mPager = (ViewPager) findViewById(R.id.project_progress_pager);
        // The two listeners keep tabs and pages in step in both directions.
        mTabLayout.addOnTabSelectedListener(this);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // The dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("projectids", projectId);
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount",
                20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Replies to any other request code are ignored.
        if (code != 20872) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // A reply with no data or no rows leaves an empty pager and no tabs.
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        List<Fragment> fragments = new ArrayList<>();
        // Clearing first means a second successful reply replaces the tabs rather than adding to
        // them.
        mTabIds.clear();
        mTabLayout.removeAllTabs();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // Null rows are skipped before anything is added, so the three lists stay aligned.
                if (obj == null) {
                    continue;
                }
                int id = obj.getIntValue("id");
                String count = obj.getString("totalCountStr");
                mTabIds.add(id);
                // The label is the status text plus its count, with a missing count shown as 0;
                // for example, text A and count "3" give A(3). The tab is added unselected so that
                // one selection happens after the adapter is set.
                mTabLayout.addTab(mTabLayout.newTab().setText(obj.getString("fliterStr")
                        + "(" + (TextUtils.isEmpty(count) ? "0" : count) + ")"), false);
                fragments.add(new ProjectProgressFragment().newInstance(projectId, id));
            }
        }
        mPager.setAdapter(new AppFragmentAdapter(getSupportFragmentManager(), fragments));
        // All pages are kept alive at once, and never fewer than 1, the smallest limit ViewPager
        // accepts.
        mPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        // indexOf gives -1 when the requested status is absent, which falls back to the first tab;
        // ids 5 with tab ids [1,5,9] opens position 1.
        int current = Math.max(0, mTabIds.indexOf(ids));
        // With no pages there is no tab to select.
        if (fragments.size() > 0) {
            mPager.setCurrentItem(current);
            TabLayout.Tab tab = mTabLayout.getTabAt(current);
            if (tab != null) {
                // Selecting the tab calls onTabSelected, which sets the pager to the same item
                // again.
                tab.select();
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's position, which matches its page because both were
        // added in the same order.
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
        setContentView(R.layout.home_project_dynamic_projectprogress_activity);
    }

    @Override
    protected String setTitleString() {
        return "进度统计";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}
