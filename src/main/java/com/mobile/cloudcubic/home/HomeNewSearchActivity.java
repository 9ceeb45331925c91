/*
 * Builds a result list for a keyword: first the user's saved home modules whose names contain it,
 * then two fixed rows that open the customer list or the site list with the keyword. mRows holds
 * the shown text and mTargets the action at the same index, so they are always added to together.
 * A tap reads mTargets at the tapped position and opens either the module or a list screen through
 * ModuleIntents.
 */
package com.mobile.cloudcubic.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索: a keyword finds the user's home modules by name (from the modules the home saved for
 * this user), and offers to search the customers or the construction sites for it (their list
 * screens take the keyword as "searchStr").
 */
public class HomeNewSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Class names of the two list screens. They are passed to ModuleIntents.start and stored as
     * targets, and CUSTOMERS also picks the title in onItemClick.
     */
    public static final String CUSTOMERS = "com.mobile.cloudcubic.home.customer.AllCustomerListActivity";
    public static final String SITES = "com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity";

    private EditText mSearchEt;
    private final List<String> mRows = new ArrayList<>();
    /**
     * Each entry is either a HomeModular or one of the two class-name strings; onItemClick handles
     * exactly these two kinds.
     */
    private final List<Object> mTargets = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept from the last accepted search, so a tap uses that keyword and not whatever has been
     * typed into the box since.
     */
    private String mKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.start_search_linear).setVisibility(View.VISIBLE);
        mSearchEt = (EditText) findViewById(R.id.start_search_et);
        mSearchEt.setHint("搜索应用、客户、工地");
        findViewById(R.id.start_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchEt.getText().toString().trim());
            }
        });
        ListView list = (ListView) findViewById(R.id.start_list);
        mAdapter = new ArrayAdapter<>(this, R.layout.start_simple_list_item, R.id.start_item_tx, mRows);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    /** Lists what the keyword finds; an empty keyword is refused. */
    void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortCenterToast(this, "请输入搜索内容");
            return;
        }
        mKeyword = keyword;
        mRows.clear();
        mTargets.clear();
        // Modules come from what Utils.loadee returns for the current username. A null result
        // gives no module rows, but the two search rows still appear.
        ArrayList<HomeModular> modulars = Utils.loadee(this, Utils.getUsername(this));
        if (modulars != null) {
            for (HomeModular m : modulars) {
                // A plain case-sensitive substring match; modules without a name are skipped.
                if (m.name != null && m.name.contains(keyword)) {
                    mRows.add("应用：" + m.name);
                    mTargets.add(m);
                }
            }
        }
        // These two rows are always last, so with k matching modules they sit at positions k and
        // k+1.
        mRows.add("搜索客户：" + keyword);
        mTargets.add(CUSTOMERS);
        mRows.add("搜索工地：" + keyword);
        mTargets.add(SITES);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object target = mTargets.get(position);
        if (target instanceof HomeModular) {
            ModuleIntents.open(this, (HomeModular) target);
        } else {
            Bundle extras = new Bundle();
            extras.putString("searchStr", mKeyword);
            // Any target that is not a module is one of the class names. The title is 所有客户 for
            // CUSTOMERS and 我的工地 otherwise, and the keyword travels as searchStr.
            ModuleIntents.start(this, (String) target, CUSTOMERS.equals(target) ? "所有客户" : "我的工地", 0, extras);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.start_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "搜索";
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
