/*
 * Takes over the plan editor's loading, form and saving unchanged and overrides only the title, so
 * any change to EditReceivablesPlanActivity applies to this screen too.
 */
package com.mobile.cloudcubic.home.design.details.contract;

/**
 * 创建收款计划: the receivables plan of a contract just saved (or one that has none yet). The plan
 * form, its loading (ContractManagement.ashx?action=illustratev1, then payplandetailv1, which
 * answers a contract without a plan with its defaults) and its saving
 * (ContractManagement.ashx?action=addpaymentplanv1, which adds or replaces the plan) are those of
 * EditReceivablesPlanActivity; only the title differs.
 * <p>
 * Extras: "projectId" (int), "id" (int, the contract), "type" (int, the contract type) and
 * "totalAmount" (String, the contract amount).
 */
public class CreatedReceivablesPlanActivity extends EditReceivablesPlanActivity {

    /**
     * Returned in place of the editor's own title.
     */
    @Override
    protected String setTitleString() {
        return "创建收款计划";
    }
}
