/*
 * Hosts NewContractInfoFragment, which does all the work for contracts built on defined forms. The
 * activity reads the extras, sets the layout and title, and finishes on back. Unlike
 * DesignContractDetailsActivity, it keeps one title for every type. Its network callbacks and
 * intent click are empty because this class makes no request.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.contract.fragment.NewContractInfoFragment;

/**
 * 合同详情 of a contract built on a defined (custom) contract form: its details, attachments and
 * the audit, submit, signature and delete operations are NewContractInfoFragment's, which loads
 * /newmobilehandle/ContractManagementNew.ashx?action=detail&amp;v=1&amp;projectId=P&amp;id=I&amp;type=T.
 * <p>
 * Extras: "projectId" (int), "id" (int, the contract) and "type" (int). Callers also pass
 * "totalAmount" and "isShowMoney"; the fragment takes both from the detail it loads.
 */
public class ContractDefinedDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras become 0 and go to the fragment unchanged.
        int projectId = getIntent().getIntExtra("projectId", 0);
        int id = getIntent().getIntExtra("id", 0);
        int type = getIntent().getIntExtra("type", 0);
        // Only a first start creates the fragment. After a recreation, the fragment manager
        // restores the one already attached, so it is not replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contract_details_frame, NewContractInfoFragment.newInstance(projectId, id, type))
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

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
