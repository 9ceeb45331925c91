/*
 * Read-only list screen. onCreate takes the list from the intent, sets the title and the empty
 * text, and hands the list to CustomerAdapter, which binds one row per customer. No request is
 * made, so the network callbacks and onIntentClick do nothing.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选客户: the customers a batch operation applies to, as the batch screens pass them in
 * "custList" (name, then mobile and project). Nothing is loaded and nothing handed back.
 */
public class SelectBatchCustomerListActivity extends BaseActivity {

    /**
     * Starts empty, so a missing or wrong extra shows the empty text instead of failing.
     */
    private List<AllCustomerList> mList = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Object passed = getIntent().getSerializableExtra("custList");
        // Anything that is not a List leaves mList empty. The elements' type is not checked, and
        // only the cast assumes AllCustomerList.
        if (passed instanceof List) {
            mList = (List<AllCustomerList>) passed;
        }
        // Shows the count, for example "已选客户(3)" for three customers; setTitleString gives the
        // plain title this replaces.
        setTitleContent("已选客户(" + mList.size() + ")");
        ListView list = (ListView) findViewById(R.id.pick_list);
        TextView empty = (TextView) findViewById(R.id.pick_empty_tx);
        empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter reads mList itself, so it holds no copy of the rows.
        list.setAdapter(new CustomerAdapter());
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_pick_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "已选客户";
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

    private class CustomerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every view it holds is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_pick_list_item, parent, false);
            }
            AllCustomerList customer = mList.get(position);
            ((TextView) convertView.findViewById(R.id.pick_name_tx)).setText(customer.customerName);
            TextView detail = (TextView) convertView.findViewById(R.id.pick_detail_tx);
            // Both values give "mobile  project", joined by two spaces. One alone is shown without
            // the spaces. With neither, the detail line is hidden.
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(customer.customerMobile)) {
                text.append(customer.customerMobile);
            }
            if (!TextUtils.isEmpty(customer.projectName)) {
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(customer.projectName);
            }
            detail.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            detail.setText(text.toString());
            // The check mark of the shared item layout is hidden, because nothing here can be
            // selected.
            convertView.findViewById(R.id.pick_check_view).setVisibility(View.GONE);
            return convertView;
        }
    }
}
