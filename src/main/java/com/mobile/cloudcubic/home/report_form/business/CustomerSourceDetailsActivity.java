/*
 * Shows a customer-source breakdown as a vertical title list next to a horizontally scrolling set
 * of data lists. onCreateView turns each entry of the "mList" extra into one data list. That list
 * opens with the entry's own value and unit and then repeats every bar count from the
 * "mTreeBarList" extra. A header entry is then put at the front of mTreeBarList so the titles line
 * up with the data lists. onCreate wires both lists into their adapters. The action icons open the
 * filter screen or toggle orientation, and the configure row opens PageConfigurationActivity.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.CustomerSourceContentAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.CustomerSourceTitleAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户来源 详情
 *
 */
public class CustomerSourceDetailsActivity extends BaseObjectActivity implements View.OnClickListener {
    private RecyclerView titleRecyv;
    private RecyclerView contentRecyv;
    private LinearLayout mConfigureLinear;
    private CustomerSourceTitleAdapter titleAdapter;
    private CustomerSourceContentAdapter contentAdapter;
    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<>();
    private ArrayList<ArrayList<DataSourceTreeBar>> contentList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_fragment_customersource_details_activity);

        // A missing extra becomes an empty list, so the loop and the header step below still work.
        mTreeBarList = (List<DataSourceTreeBar>) getIntent().getSerializableExtra("mTreeBarList");
        if (mTreeBarList == null) {
            mTreeBarList = new ArrayList<>();
        }
        // This extra is used unchecked, so it must be present.
        List<DataIndex> mList = (List<DataIndex>) getIntent().getSerializableExtra("mList");

        for (int i = 0; i < mList.size(); i++) {
            ArrayList<DataSourceTreeBar> mBarList = new ArrayList<>();
            DataSourceTreeBar entity = new DataSourceTreeBar();
            entity.id = mList.get(i).id;
            entity.name = mList.get(i).name;
            // Every countStr must parse as a double; parseDouble throws NumberFormatException
            // otherwise.
            entity.barCount = Double.parseDouble(mList.get(i).countStr);
            // Units alternate by position: index 0 gets "%", index 1 gets "个", and so on.
            if (i % 2 == 0) {
                entity.unit = "%";
            } else {
                entity.unit = "个";
            }
            mBarList.add(entity);
            // Every data list repeats the same tree-bar counts after its own entry. For example, 2
            // indexes and 3 bars give two lists of 4 entries each.
            for (int k = 0; k < mTreeBarList.size(); k++) {
                mBarList.add(new DataSourceTreeBar("" + mTreeBarList.get(k).barCount));
            }
            contentList.add(mBarList);
        }
        // The header is added after the loop, so no data list contains it. It makes mTreeBarList 1
        // + n long, the same length as each data list.
        DataSourceTreeBar entity = new DataSourceTreeBar();
        entity.name = "客户来源";
        mTreeBarList.add(0, entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The visible title comes from the "title" extra, since setTitleString returns "".
        setTitleContent(getIntent().getStringExtra("title"));

        setOperationImage1(R.mipmap.icon_horizontal_screen);
        setOperationImage(R.mipmap.icon_all_screen);

        mConfigureLinear = (LinearLayout) findViewById(R.id.click_to_configure_linear);
        mConfigureLinear.setOnClickListener(this);
        titleRecyv = (RecyclerView) findViewById(R.id.recyv_title);
        titleRecyv.setLayoutManager(new LinearLayoutManager(CustomerSourceDetailsActivity.this));
        contentRecyv = (RecyclerView) findViewById(R.id.recyv_content);
        contentRecyv.setLayoutManager(new LinearLayoutManager(CustomerSourceDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));

        titleAdapter = new CustomerSourceTitleAdapter(CustomerSourceDetailsActivity.this, mTreeBarList);
        titleRecyv.setAdapter(titleAdapter);
        contentAdapter = new CustomerSourceContentAdapter(CustomerSourceDetailsActivity.this, contentList);
        contentRecyv.setAdapter(contentAdapter);
    }


    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //筛选
        startActivity(new Intent(CustomerSourceDetailsActivity.this, BusinessScreenActivity.class).putExtra("mTreeBarList", (Serializable) mTreeBarList));
    }

    @Override
    protected void onIntentClick1(View v) {
        //横竖屏切换
        Configuration cfg = getResources().getConfiguration();
        // cfg still reports the orientation from before the request, so only one of the two
        // branches applies per click.
        if (cfg.orientation == cfg.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (cfg.orientation == cfg.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击设置
            case R.id.click_to_configure_linear:
                startActivity(new Intent(CustomerSourceDetailsActivity.this,PageConfigurationActivity.class));
                break;
        }
    }


}
