/*
 * Exercises the generic other-contract screens with a labour contract (type 4): creating one,
 * toggling the approval flow, viewing the detail and editing. Create and edit tests go through
 * ContractForms.openForm and save. The flow and detail tests register their own answers, because
 * they need answers other than those openForm registers. Picking a contract party is simulated by
 * taking the picker intent the screen started and feeding back a result whose type, addId and
 * addName extras the form then uses.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.CONTRACT;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.FLOW;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.openForm;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's other contracts (here a labour contract, type 4): creating, viewing and editing one. */
@RunWith(RobolectricTestRunner.class)
public class OtherContractScreensTest {

    /**
     * A new rule pair is made for each test method, so recorded requests never leak between tests.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newLabourContractNeedsNameAmountAndPartyThenIsSaved() throws Exception {
        // The code comes from getlwcode answered with design/labour_code; the form is ready once
        // view 100001040 shows it.
        final CreatedOtherContractActivity activity = openForm(backend, screens, CreatedOtherContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("type", 4).putExtra("title", "劳务合同"),
                "getlwcode", "labour_code", "addv2", 100001040, "LW-2026-008");
        // A type 4 contract sends type "33" to the flow check.
        assertEquals("33", backend.server.lastRequest(FLOW, "checkischonse").param("type"));

        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(100001041)).setText("水电劳务");
        ((TextView) activity.findViewById(100001042)).setText("8800");
        // Name and amount are present, but the save is still refused because no contracting party
        // has been picked yet.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "addv2"));

        // View 100001056 starts the party picker for a result, and the picker intent must carry
        // the project id.
        activity.findViewById(100001056).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(7, pick.getIntExtra("projectId", 0));
        // The result is delivered with code 256. addName is shown in view 100002053, while addId
        // and type are kept and sent later as suplierid and contracttype.
        shadowOf(activity).receiveResult(pick, 256, new Intent().putExtra("type", "1").putExtra("addId", "12").putExtra("addName", "张师傅"));
        assertEquals("张师傅", text(activity, 100002053));

        BackendServer.Received sent = save(backend, activity, "addv2");
        assertEquals("7", sent.param("projectId"));
        assertEquals("LW-2026-008", sent.form.get("code"));
        assertEquals("水电劳务", sent.form.get("contractname"));
        assertEquals("8800", sent.form.get("totalamount"));
        // "12" is the addId from the picker result, not anything typed.
        assertEquals("12", sent.form.get("suplierid"));
        // contracttype is the picker result's type extra.
        assertEquals("1", sent.form.get("contracttype"));
        assertEquals("4", sent.form.get("type"));
    }

    @Test
    public void turningTheFlowOffAndOnAgainAsksForAProcessBeforeSubmitting() throws Exception {
        // The code answer's isChonseFlow is rewritten from 0 to 1 so the form opens with the flow
        // on, and checkischonse is answered with mat/flow instead of no_flow. That is why
        // openForm, which would register no_flow, is not used here.
        backend.server.answer(CONTRACT, "getlwcode", read("design", "labour_code").replace("\"isChonseFlow\":0", "\"isChonseFlow\":1"));
        backend.server.answer(FLOW, "checkischonse", read("mat", "flow"));
        final CreatedOtherContractActivity activity = screens.open(CreatedOtherContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("type", 4).putExtra("title", "劳务合同"));
        // A visible process row is how the test knows the flow is on; waiting only for the code
        // could start clicking too early.
        BackendRule.idleUntil(() -> "LW-2026-008".equals(text(activity, 100001040))
                && activity.findViewById(R.id.check_process_rela).getVisibility() == View.VISIBLE);
        // Two clicks turn the switch off and back on, so the form must again demand a process.
        activity.findViewById(R.id.createcontract_sw).performClick();
        activity.findViewById(R.id.createcontract_sw).performClick();
        ((TextView) activity.findViewById(100001041)).setText("水电劳务");
        ((TextView) activity.findViewById(100001042)).setText("8800");
        activity.findViewById(100001056).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, 256, new Intent().putExtra("type", "1").putExtra("addId", "12").putExtra("addName", "张师傅"));

        // Every required field is filled and only the process is missing, so the refusal here can
        // only come from the flow check.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("审批流程不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "addv2"));
    }

    @Test
    public void contractDetailShowsTheContractAndOpensItsEditForm() throws Exception {
        // The detail screen loads through detailv1 answered with design/labour_contract, and is
        // ready once the amount view shows 8800.
        backend.server.answer(CONTRACT, "detailv1", read("design", "labour_contract"));
        final DesignOtherContractDetailsActivity activity = screens.open(DesignOtherContractDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 45).putExtra("isShowMoney", 1).putExtra("type", 4));
        BackendRule.idleUntil(() -> "8800".equals(text(activity, R.id.installment_payment_tx)));
        BackendServer.Received asked = backend.server.lastRequest(CONTRACT, "detailv1");
        assertEquals("45", asked.param("id"));
        // The detail request passes both id and type on from the intent.
        assertEquals("4", asked.param("type"));
        assertEquals("劳务合同", text(activity, R.id.contract_type));
        // allText gathers the texts of the rows the screen builds, so a single contains-check
        // covers code, name, party label, party and settlement.
        String details = allText(activity.findViewById(R.id.details_linear));
        assertTrue(details, details.contains("LW-2026-003") && details.contains("水电劳务") && details.contains("合同方：")
                && details.contains("张师傅") && details.contains("按工日结算"));
        assertEquals("立即提交", text(activity, R.id.measure_submit_tx));

        // The edit link must pass id, type and title on to EditOtherContractActivity.
        activity.findViewById(R.id.measure_edit_linear).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditOtherContractActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(45, next.getIntExtra("id", 0));
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals("劳务合同", next.getStringExtra("title"));
    }

    @Test
    public void editFormIsFilledFromTheContractRefusesAnEmptyNameAndSavesTheEdit() throws Exception {
        // Unlike the create form, readiness is judged on the name field, since that is what the
        // loaded contract fills.
        final EditOtherContractActivity activity = openForm(backend, screens, EditOtherContractActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("id", 45).putExtra("type", 4).putExtra("title", "劳务合同"),
                "detailv1", "labour_contract", "editv2", 100001041, "水电劳务");
        assertEquals("8800", text(activity, 100001042));
        assertEquals("张师傅", text(activity, 100002053));

        ((TextView) activity.findViewById(100001041)).setText("");
        // An empty name is refused before any request is sent.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "editv2"));

        ((TextView) activity.findViewById(100001041)).setText("水电劳务（二期）");
        // Only the name changed; the amount is sent as loaded.
        BackendServer.Received sent = save(backend, activity, "editv2");
        assertEquals("45", sent.param("id"));
        assertEquals("水电劳务（二期）", sent.form.get("contractname"));
        assertEquals("8800", sent.form.get("totalamount"));
    }

    @Test
    public void editingALabourContractAsksForTheLabourFlow() throws Exception {
        // openForm already registered no_flow for checkischonse, and this test only checks which
        // flow type the edit form asks for.
        openForm(backend, screens, EditOtherContractActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("id", 45).putExtra("type", 4).putExtra("title", "劳务合同"),
                "detailv1", "labour_contract", "editv2", 100001041, "水电劳务");
        // The flow check may arrive after the form is filled, so the test waits for it instead of
        // reading at once.
        BackendRule.idleUntil(() -> backend.server.lastRequest(FLOW, "checkischonse") != null);
        // Editing asks for the same type "33" as creating a labour contract.
        assertEquals("33", backend.server.lastRequest(FLOW, "checkischonse").param("type"));
    }
}
