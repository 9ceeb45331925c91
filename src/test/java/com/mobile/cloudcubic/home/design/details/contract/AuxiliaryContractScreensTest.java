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

import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.MatJson.text;
import static com.mobile.cloudcubic.home.design.details.TDesignJson.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A project's auxiliary design contract (辅助设计合同, type 7): the form creating it and the one editing it. */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryContractScreensTest {

    static final String CONTRACT = "/newmobilehandle/ContractManagement.ashx";
    static final String FLOW = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newAuxiliaryContractNeedsItsCategoryThenIsSaved() throws Exception {
        backend.server.answer(CONTRACT, "getdccodev2", read("aux_code"));
        backend.server.answer(FLOW, "checkischonse", read("no_flow"));
        backend.server.answer(CONTRACT, "getqttype", read("aux_types"));
        backend.server.answer(CONTRACT, "addv2", read("saved"));
        final CreatedAuxiliaryContractActivity activity = screens.open(CreatedAuxiliaryContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("projectAreaStr", "0").putExtra("type", 7));
        BackendRule.idleUntil(() -> "FZ-2026-004".equals(text(activity, 100001040)));
        assertEquals("7", backend.server.lastRequest(FLOW, "checkischonse").param("projectid"));

        ((TextView) activity.findViewById(100001042)).setText("软装配饰合同");
        ((TextView) activity.findViewById(100001041)).setText("18000");
        ((TextView) activity.findViewById(100001050)).setText("2026-12-12");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "addv2"));

        activity.findViewById(100001051).performClick();
        BackendRule.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("灯光设计", text(activity, 100002051));

        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CONTRACT, "addv2");
        assertEquals("7", sent.param("projectId"));
        assertEquals("FZ-2026-004", sent.form.get("code"));
        assertEquals("软装配饰合同", sent.form.get("name"));
        assertEquals("18000", sent.form.get("totalamount"));
        assertEquals("6", sent.form.get("qttype"));
        assertEquals("2026-12-12", sent.form.get("contractdate"));
        assertEquals("7", sent.form.get("type"));
    }

    @Test
    public void editFormIsFilledFromTheContractRefusesAnEmptyNameAndSavesTheEdit() throws Exception {
        backend.server.answer(CONTRACT, "detailv1", read("aux_contract"));
        backend.server.answer(FLOW, "checkischonse", read("no_flow"));
        backend.server.answer(CONTRACT, "editv2", read("saved"));
        final EditAuxiliaryContractActivity activity = screens.open(EditAuxiliaryContractActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("type", 7).putExtra("id", 47));
        BackendRule.idleUntil(() -> "软装配饰合同".equals(text(activity, 100001042)));
        assertEquals("47", backend.server.lastRequest(CONTRACT, "detailv1").param("id"));
        assertEquals("FZ-2026-002", text(activity, 100001040));
        assertEquals("软装设计", text(activity, 100002051));
        assertEquals("2026-12-12", text(activity, 100001050));

        ((TextView) activity.findViewById(100001042)).setText("");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CONTRACT, "editv2"));

        ((TextView) activity.findViewById(100001042)).setText("软装配饰合同（加窗帘）");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CONTRACT, "editv2");
        assertEquals("47", sent.param("id"));
        assertEquals("软装配饰合同（加窗帘）", sent.form.get("name"));
        assertEquals("18000", sent.form.get("totalamount"));
        assertEquals("5", sent.form.get("qttype"));
    }
}
