/*
 * Tests the contract screens whose fields are defined by the back end through
 * ContractManagementNew.ashx. Each screen lists one RecyclerView row per field. The tests wait for
 * the two rows, type into a row's input_edit and press customer_add_btn. They then read the saved
 * fields back from the single "json" form parameter of the add or edit request. The ContractForms
 * helpers are not used because this handler and its action names differ.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A contract entered on the form the back end defines (合同录入): adding one and editing one. */
@RunWith(RobolectricTestRunner.class)
public class DefinedContractScreensTest {

    /**
     * A separate handler from ContractForms.CONTRACT, with its own action names (getsystemform,
     * add, detail, edit).
     */
    static final String CONTRACT = "/newmobilehandle/ContractManagementNew.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * getChildAt only returns rows that are laid out, so ROW must be on screen; with two rows here
     * both always are.
     */
    private static void type(RecyclerView list, int row, String text) {
        ((EditText) list.getChildAt(row).findViewById(R.id.input_edit)).setText(text);
    }

    @Test
    public void newContractNeedsItsRequiredFieldsThenSendsThemAsJson() throws Exception {
        // getsystemform supplies the field list, and add is answered "saved" so the success alert
        // appears.
        backend.server.answer(CONTRACT, "getsystemform", read("design", "defined_form"));
        backend.server.answer(CONTRACT, "add", read("design", "saved"));
        final CreatedContractDefinedAddActivity activity = screens.open(CreatedContractDefinedAddActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("isHidePayPlanBtn", 0).putExtra("projectAreaStr", "0")
                .putExtra("type", 2).putExtra("title", "设计合同"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // Two laid-out children means the defined form has loaded and both rows are bound.
        BackendRule.idleUntil(() -> list.getChildCount() == 2);
        // The intent's type 2 is passed to getsystemform as the form type.
        assertEquals("2", backend.server.lastRequest(CONTRACT, "getsystemform").param("type"));
        String form = allText(list);
        assertTrue(form, form.contains("合同编号") && form.contains("HT-2026-020") && form.contains("合同名称"));

        activity.findViewById(R.id.customer_add_btn).performClick();
        // The refusal toast is waited for rather than read at once, since it may only appear after
        // posted work runs.
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.lastRequest(CONTRACT, "add"));

        // Row 1 is the contract name; row 0 already holds the loaded code.
        type(list, 1, "全屋设计合同");
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CONTRACT, "add");
        assertEquals("2", sent.param("type"));
        assertEquals("7", sent.param("projectId"));
        // All field values travel as one JSON object in the json parameter, keyed code and
        // contractname.
        JSONObject json = JSON.parseObject(sent.form.get("json"));
        assertEquals("HT-2026-020", json.getString("code"));
        assertEquals("全屋设计合同", json.getString("contractname"));
    }

    @Test
    public void editedContractIsFilledFromItsDetailAndSavedToEdit() throws Exception {
        // The edit screen fills from detail answered with design/defined_contract; edit is
        // answered "saved".
        backend.server.answer(CONTRACT, "detail", read("design", "defined_contract"));
        backend.server.answer(CONTRACT, "edit", read("design", "saved"));
        final CreatedContractDefinedEditActivity activity = screens.open(CreatedContractDefinedEditActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("type", 2).putExtra("id", 48).putExtra("isShowMoney", 1));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("48", backend.server.lastRequest(CONTRACT, "detail").param("id"));
        assertTrue(allText(list).contains("全屋设计合同"));

        type(list, 1, "全屋设计合同（修订）");
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(CONTRACT, "edit");
        // The json keeps the loaded code alongside the changed name, so untouched rows are sent
        // back as loaded.
        assertEquals("48", sent.param("id"));
        JSONObject json = JSON.parseObject(sent.form.get("json"));
        assertEquals("HT-2026-017", json.getString("code"));
        assertEquals("全屋设计合同（修订）", json.getString("contractname"));
    }
}
