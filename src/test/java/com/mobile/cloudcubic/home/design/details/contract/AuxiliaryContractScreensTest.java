/*
 * Tests the create and edit forms of the auxiliary contract, type 7, through the shared
 * ContractForms helpers. openForm opens each screen and waits for its load, and save submits it
 * and hands back the request the stub received for the named action. Fields are reached by numeric
 * view ids rather than R ids. The create test checks that an empty category blocks saving, then
 * picks the category from a dialog. The edit test checks the form is filled from the contract
 * detail and that a cleared name blocks saving.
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.CONTRACT;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.FLOW;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.openForm;
import static com.mobile.cloudcubic.home.design.details.contract.ContractForms.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A project's auxiliary design contract (辅助设计合同, type 7): the form creating it and the one editing it. */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryContractScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newAuxiliaryContractNeedsItsCategoryThenIsSaved() throws Exception {
        backend.server.answer(CONTRACT, "getqttype", read("design", "aux_types"));
        final CreatedAuxiliaryContractActivity activity = openForm(backend, screens, CreatedAuxiliaryContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("projectAreaStr", "0").putExtra("type", 7),
                "getdccodev2", "aux_code", "addv2", 100001040, "FZ-2026-004");
        // Opening the create form also queried FLOW's checkischonse with the project id.
        assertEquals("7", backend.server.lastRequest(FLOW, "checkischonse").param("projectid"));

        ((TextView) activity.findViewById(100001042)).setText("软装配饰合同");
        ((TextView) activity.findViewById(100001041)).setText("18000");
        ((TextView) activity.findViewById(100001050)).setText("2026-12-12");
        // Name, amount and date are filled but the category is still empty, so saving stops at a
        // toast and no addv2 request is made.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "addv2"));

        activity.findViewById(100001051).performClick();
        // Clicking the category field opens a dialog, and the test waits until it is showing
        // before an item is picked.
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Picking the second entry puts its label in view 100002051, and that entry is later sent
        // as qttype 6.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("灯光设计", text(activity, 100002051));

        BackendServer.Received sent = save(backend, activity, "addv2");
        assertEquals("7", sent.param("projectId"));
        assertEquals("FZ-2026-004", sent.form.get("code"));
        assertEquals("软装配饰合同", sent.form.get("name"));
        assertEquals("18000", sent.form.get("totalamount"));
        assertEquals("6", sent.form.get("qttype"));
        assertEquals("2026-12-12", sent.form.get("contractdate"));
        // The type parameter repeats the type extra, 7.
        assertEquals("7", sent.form.get("type"));
    }

    @Test
    public void editFormIsFilledFromTheContractRefusesAnEmptyNameAndSavesTheEdit() throws Exception {
        final EditAuxiliaryContractActivity activity = openForm(backend, screens, EditAuxiliaryContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("type", 7).putExtra("id", 47),
                "detailv1", "aux_contract", "editv2", 100001042, "软装配饰合同");
        // The id extra 47 is the id used to fetch the contract.
        assertEquals("47", backend.server.lastRequest(CONTRACT, "detailv1").param("id"));
        assertEquals("FZ-2026-002", text(activity, 100001040));
        assertEquals("软装设计", text(activity, 100002051));
        assertEquals("2026-12-12", text(activity, 100001050));

        ((TextView) activity.findViewById(100001042)).setText("");
        // The cleared name is required, so saving stops at a toast and no editv2 request is made.
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "editv2"));

        ((TextView) activity.findViewById(100001042)).setText("软装配饰合同（加窗帘）");
        BackendServer.Received sent = save(backend, activity, "editv2");
        assertEquals("47", sent.param("id"));
        assertEquals("软装配饰合同（加窗帘）", sent.form.get("name"));
        // Fields left untouched keep their loaded values: the amount and the category id 5.
        assertEquals("18000", sent.form.get("totalamount"));
        assertEquals("5", sent.form.get("qttype"));
    }
}
