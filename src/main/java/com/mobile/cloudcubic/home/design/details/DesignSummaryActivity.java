/*
 * Builds four tabbed pages over a ViewPager. Tab and page positions are kept in step in both
 * directions: TabLayoutOnPageChangeListener follows the pager, and onTabSelected moves the pager.
 * The progress and contract pages are self-contained fragments. The two list pages are ListPage
 * fragments that call bindList back on this activity, so their rows, adapters and loading live
 * here. load() sends the tab number as the request code, and onSuccess uses it to pick which list
 * to refill. selectTab runs both at creation and from onNewIntent, and for some tiles it forwards
 * to another screen and closes this one.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.BudgetAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ToPayForListAdapter;
import com.mobile.cloudcubic.home.design.details.entity.Budget;
import com.mobile.cloudcubic.home.design.details.entity.ToPayForEntity;
import com.mobile.cloudcubic.home.design.details.fragment.ContractFragment;
import com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计汇总: the design phase of one project, as tabs: the design progress (DesignProgressFragment,
 * /mobileHandle/designphase/designSchemeHandle.ashx), the project's contracts (ContractFragment,
 * ContractManagementNew.ashx?action=list), its letters of intent (交定, ToPayForListAdapter; a row
 * opens ToPayForDetailsActivity, "创建意向书" CreatedLetterOfIntentActivity) and its budgets (预算,
 * BudgetAdapter; a row opens BudgetDetailsActivity, "创建预算" CreatedBudgetActivity). The two
 * lists load when their tab is selected and again on "project_topayfor" / "project_budget", with
 * paths that no first-commit file names: GET /mobileHandle/designphase/letterInfoHandle.ashx?action=listv1
 * &amp;projectid=P and /mobileHandle/designphase/proposedBookInfoHandle.ashx?action=list&amp;projectid=P,
 * each answering data.rows with the fields of the adapter's row (ToPayForEntity, Budget).
 * <p>
 * Extras: "projectId" (int) and "isContractIntent" (int), the tile: 1 合同, 2 交定 and 6 预算 open on
 * their tab; -1 动态 (DesignDynamicActivity), 3 测量 (MeasureDetailActivity) and 5 延期
 * (ProgressDelayDeclarationActivity) open that screen with "projectId" instead; any other
 * value (4 方案), or none, opens on the progress tab. Callers start it with CLEAR_TOP, SINGLE_TOP
 * or REORDER_TO_FRONT, so a new intent to a running screen is handled again in onNewIntent.
 */
public class DesignSummaryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /** Tab positions. */
    private static final int TAB_PROGRESS = 0;
    /**
     * These positions must match both the order the fragments are added and the order the tabs are
     * added in onCreate.
     */
    private static final int TAB_CONTRACT = 1;
    private static final int TAB_LETTER = 2;
    private static final int TAB_BUDGET = 3;

    private int projectId;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    /**
     * Filled in place by onSuccess, so the adapters built on them in onCreate keep showing the
     * current rows.
     */
    private final List<ToPayForEntity> mLetters = new ArrayList<>();
    private final List<Budget> mBudgets = new ArrayList<>();
    private BaseAdapter mLetterAdapter, mBudgetAdapter;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than "project_budget" (that is, "project_topayfor") reloads the
            // letters.
            load("project_budget".equals(intent.getAction()) ? TAB_BUDGET : TAB_LETTER);
        }
    };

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
        fragments.add(ListPage.newInstance(TAB_LETTER));
        fragments.add(ListPage.newInstance(TAB_BUDGET));
        // Built before the pager's adapter is set, so bindList finds them ready when a ListPage
        // creates its view.
        mLetterAdapter = new ToPayForListAdapter(this, mLetters);
        mBudgetAdapter = new BudgetAdapter(this, mBudgets);
        IntentFilter filter = new IntentFilter("project_budget");
        filter.addAction("project_topayfor");
        BRConstants.registerReceiver(this, mReceiver, filter);

        mTabLayout.addTab(mTabLayout.newTab().setText("设计进度"));
        mTabLayout.addTab(mTabLayout.newTab().setText("合同"));
        mTabLayout.addTab(mTabLayout.newTab().setText("交定"));
        mTabLayout.addTab(mTabLayout.newTab().setText("预算"));
        mTabLayout.addOnTabSelectedListener(this);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mPager.setAdapter(new AppFragmentAdapter(getSupportFragmentManager(), fragments));
        // With a limit equal to the page count, all four pages stay alive, so each ListPage's
        // bindList runs only when its view is created.
        mPager.setOffscreenPageLimit(fragments.size());

        // Runs last, after the tabs and pager exist, because it selects a tab and may load a list.
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private void selectTab(Intent intent) {
        // Example: 2 selects TAB_LETTER, while 3 starts MeasureDetailActivity and closes this
        // screen.
        int id = intent.getIntExtra("isContractIntent", 0);
        Class<?> screen = id == -1 ? DesignDynamicActivity.class : id == 3 ? MeasureDetailActivity.class
                : id == 5 ? ProgressDelayDeclarationActivity.class : null;
        if (screen != null) {
            startActivity(new Intent(this, screen).putExtra("projectId", projectId));
            // The forwarded screen replaces this one, so back does not return to an empty summary.
            finish();
            return;
        }
        int tab = id == 1 ? TAB_CONTRACT : id == 2 ? TAB_LETTER : id == 6 ? TAB_BUDGET : TAB_PROGRESS;
        // Both are set, because the tab needs selecting even when the pager already shows that
        // page. That matters on a new intent, and it is how a list tab gets loaded.
        mPager.setCurrentItem(tab);
        TabLayout.Tab t = mTabLayout.getTabAt(tab);
        if (t != null) {
            t.select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step when the user taps a tab.
        mPager.setCurrentItem(tab.getPosition());
        // Only the letter and budget tabs fetch anything, so selecting one of them reloads its
        // list each time.
        load(tab.getPosition());
    }

    private void load(int tab) {
        if (tab == TAB_LETTER || tab == TAB_BUDGET) {
            setLoadingDiaLog(true);
            // The tab number doubles as the request code that onSuccess checks.
            _Volley().volleyRequest_GET(tab == TAB_LETTER ? "/mobileHandle/designphase/letterInfoHandle.ashx?action=listv1&projectid=" + projectId
                    : "/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=list&projectid=" + projectId, tab, this);
        }
    }

    /** Fills a 交定 or 预算 page (the contract page's layout): its list and its add button. */
    void bindList(View page, final int tab) {
        ((PullToRefreshScrollView) page.findViewById(R.id.pullScrollview)).setMode(PullToRefreshBase.Mode.DISABLED);
        // The item position indexes straight into the activity's list, which works because the
        // list has no header rows.
        ListView list = (ListView) page.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewTextEmpty(list, this, tab == TAB_LETTER ? "暂无意向书\n请创建" : "暂无预算\n请创建");
        // Both pages share the contract layout, so the tab decides the empty text, the adapter,
        // the detail screen and the add screen.
        list.setAdapter(tab == TAB_LETTER ? mLetterAdapter : mBudgetAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the row's id and the project; the list refreshes later
                // through the broadcasts.
                startActivity(new Intent(DesignSummaryActivity.this, tab == TAB_LETTER ? ToPayForDetailsActivity.class : BudgetDetailsActivity.class)
                        .putExtra("projectId", projectId).putExtra("id", tab == TAB_LETTER ? mLetters.get(position).id : mBudgets.get(position).id));
            }
        });
        TextView add = (TextView) page.findViewById(R.id.contract_submit_tx);
        add.setText(tab == TAB_LETTER ? "创建意向书" : "创建预算");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DesignSummaryActivity.this, tab == TAB_LETTER ? CreatedLetterOfIntentActivity.class
                        : CreatedBudgetActivity.class).putExtra("projectId", projectId));
            }
        });
    }

    /** A 交定 or 预算 tab; the activity holds its rows. */
    public static class ListPage extends Fragment {
        /**
         * The tab is stored in the arguments, so it is still there when the fragment is recreated.
         */
        static ListPage newInstance(int tab) {
            ListPage page = new ListPage();
            Bundle bundle = new Bundle();
            bundle.putInt("tab", tab);
            page.setArguments(bundle);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast requires that a ListPage is only ever hosted by DesignSummaryActivity.
            View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment, container, false);
            ((DesignSummaryActivity) getActivity()).bindList(view, getArguments().getInt("tab"));
            return view;
        }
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
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Any other status is shown as an alert and leaves both lists as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
        } else if (code == TAB_LETTER) {
            mLetters.clear();
            mLetters.addAll(JSON.parseArray(json.getJSONObject("data").getString("rows"), ToPayForEntity.class));
            mLetterAdapter.notifyDataSetChanged();
        } else {
            mBudgets.clear();
            // Rows are parsed from data.rows into the same list object the adapter holds, then the
            // adapter is notified.
            mBudgets.addAll(JSON.parseArray(json.getJSONObject("data").getString("rows"), Budget.class));
            mBudgetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Closes the dialog before the shared handler reports the failure, whichever list was
        // loading.
        Config.setRequestFailure(this, obj);
    }
}
