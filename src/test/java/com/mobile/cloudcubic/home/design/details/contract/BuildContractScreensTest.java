/*
 * Drives the construction-contract create and edit screens against the stub back end through the
 * shared ContractForms helpers. Each test opens a form with a canned load answer and waits until
 * the code field is filled. It then checks that pressing the operation button with required fields
 * blank only raises the required-fields toast and sends nothing. Finally it fills the fields and
 * checks the parameters the save request carried.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Intent;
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

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.CONTRACT;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.FLOW;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.openForm;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A project's construction contract (施工合同, type 1): the form creating it and the one editing it. */
@RunWith(RobolectricTestRunner.class)
public class BuildContractScreensTest {

    /**
     * The rules are instance fields, and JUnit makes a new test-class instance per test method, so
     * each test records requests on its own server and screens.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newConstructionContractNeedsTotalWarrantyAndSignDateThenIsSaved() throws Exception {
        // The load action getcccodev2 is answered with design/build_code. openForm returns only
        // once view 100001040 shows the expected code, so every later check starts from a loaded
        // form.
        final CreatedContractActivity activity = openForm(backend, screens, CreatedContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("projectAreaStr", "0").putExtra("type", 1),
                "getcccodev2", "build_code", "addv2", 100001040, "SG-2026-015");
        // This is read before anything is typed, so the value must come from what the form loaded.
        assertEquals("98", text(activity, 100001047));
        // The intent's type 1 is sent to the flow check as type "5"; how one maps to the other is
        // decided in the activity, not here.
        assertEquals("5", backend.server.lastRequest(FLOW, "checkischonse").param("type"));

        // The first press, with nothing typed, must be refused.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(100001041)).setText("260000");
        ((TextView) activity.findViewById(100001044)).setText("24");
        // A total and warranty alone are still refused, because view 100001050 (sign date) is also
        // required.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        // Both refusals stop before any network call, so no addv2 request was recorded.
        assertNull(backend.server.lastRequest(CONTRACT, "addv2"));

        ((TextView) activity.findViewById(100001050)).setText("2026-12-10");
        BackendServer.Received sent = save(backend, activity, "addv2");
        assertEquals("7", sent.param("projectId"));
        assertEquals("SG-2026-015", sent.form.get("code"));
        assertEquals("260000", sent.form.get("totalamount"));
        // firstprice is never typed in this test, yet it is sent as "0".
        assertEquals("0", sent.form.get("firstprice"));
        assertEquals("24", sent.form.get("servicingdate"));
        assertEquals("2026-12-10", sent.form.get("billdate"));
        // type is not a field on the form; it is passed on from the intent extra.
        assertEquals("1", sent.form.get("type"));
    }

    @Test
    public void editFormIsFilledFromTheContractRefusesAnEmptyTotalAndSavesTheEdit() throws Exception {
        // The edit form loads through detailv1 answered with design/build_contract, and is ready
        // once the code field shows the loaded code.
        final EditContractActivity activity = openForm(backend, screens, EditContractActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("type", 1).putExtra("id", 46).putExtra("isShowMoney", 1),
                "detailv1", "build_contract", "editv2", 100001040, "SG-2026-011");
        // The detail request takes its id from the intent extra.
        assertEquals("46", backend.server.lastRequest(CONTRACT, "detailv1").param("id"));
        assertEquals("260000", text(activity, 100001041));
        assertEquals("12000", text(activity, 100001042));
        assertEquals("2026-12-10", text(activity, 100001050));
        assertEquals("全包", text(activity, 100001048));

        ((TextView) activity.findViewById(100001041)).setText("");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "editv2"));

        ((TextView) activity.findViewById(100001041)).setText("275000");
        // The edit request carries the untouched loaded values (designcost, planday) along with
        // the changed total.
        BackendServer.Received sent = save(backend, activity, "editv2");
        assertEquals("46", sent.param("id"));
        assertEquals("275000", sent.form.get("totalamount"));
        assertEquals("12000", sent.form.get("designcost"));
        assertEquals("90", sent.form.get("planday"));
    }
}
