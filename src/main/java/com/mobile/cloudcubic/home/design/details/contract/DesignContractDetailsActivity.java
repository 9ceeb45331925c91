/*
 * Hosts ContractInfoFragment, which does all the contract work. The activity only reads the three
 * extras, sets the layout and title, and finishes on back. Its network callbacks and click
 * handlers are empty because this class makes no request itself.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractInfoFragment;

/**
 * 合同详情: one construction or design contract. The details, attachments and the audit, submit
 * and delete operations are ContractInfoFragment's, which loads
 * /newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=P&id=I&type=T.
 * <p>
 * Extras: "projectId" (int), "id" (int, the contract) and "type" (int: 1 construction, 2 design,
 * 6 auxiliary construction, 7 auxiliary design). Callers also pass "totalAmount" and
 * "isShowMoney"; the fragment takes both from the detail it loads.
 */
public class DesignContractDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        // Missing extras become 0 and are passed to the fragment as they are.
        int projectId = getIntent().getIntExtra("projectId", 0);
        int id = getIntent().getIntExtra("id", 0);
        int type = getIntent().getIntExtra("type", 0);
        // Types 2 and 7 are the design contracts, so they get the title 设计合同详情; the other types
        // keep 合同详情.
        if (type == 2 || type == 7) {
            setTitleContent("设计合同详情");
        }
        // After a recreation, the fragment manager restores the attached fragment itself. The
        // fragment is therefore created only on a first start, so it is not replaced and reset.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contract_details_frame, ContractInfoFragment.newInstance(projectId, id, type))
                    .commit();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_designcontractdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /** ContractConfigView's detail rows report taps to their activity; they open nothing. */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
