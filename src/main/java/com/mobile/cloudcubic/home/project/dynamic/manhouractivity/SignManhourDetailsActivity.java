/*
 * Hosts SignManhourDetailsFragment for one node. It reads the node id from the intent and adds the
 * fragment only on a fresh start. The network callbacks are empty because the fragment does its
 * own loading.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * Worker sign-in details of a node (from SignManhourListActivity; extras cspId as a String, exId,
 * signId, signType, isWorker, scancodeIntent): the node's sign records, as its details tab shows
 * them (SignManhourDetailsFragment).
 */
public class SignManhourDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cspId = 0;
        try {
            // cspId may arrive as a String or an int extra; a missing String becomes "null"
            // through String.valueOf, whose parse fails, so the int extra is read instead, with 0
            // as default.
            cspId = Integer.parseInt(String.valueOf(getIntent().getStringExtra("cspId")).trim());
        } catch (NumberFormatException e) {
            cspId = getIntent().getIntExtra("cspId", 0);
        }
        // After a recreate the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SignManhourDetailsFragment.newInstance(cspId)).commit();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_manhour_signdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "签到详情";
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
