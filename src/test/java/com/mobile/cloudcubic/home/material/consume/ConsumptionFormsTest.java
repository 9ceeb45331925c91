/*
 * Covers writing a consumption bill, both a new one for a project and an edit of a saved one,
 * against canned LABOUR handler answers. The new-bill test first waits for the fetched bill code.
 * It then hits the form's checks in order: a missing supplier, then a line with quantity 0. The
 * supplier comes back as an activity result and the lines as an EventBus post, and the test
 * inspects the saved form fields and the JSON line array. The edit test loads a bill by detailsId,
 * saves it back with its id, and expects result code 293.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;
import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Writing a consumption bill (消耗单): a new one for a project, and editing a saved one. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionFormsTest {

    static final String LABOUR = "/newmobilehandle/LaborExpendHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newBillNeedsASupplierAndNonZeroLinesThenSaves() throws Exception {
        backend.server.answer(LABOUR, "getcode", read("mat", "consume_code"));
        backend.server.answer(LABOUR, "add", read("mat", "consume_saved"));
        final NewConsumptionListActivity activity = screens.open(NewConsumptionListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("projectName", "翠湖苑3栋"));
        // The bill number comes from the getcode answer, requested with the project id from the
        // intent.
        BackendRule.idleUntil(() -> "XH20261215001".equals(text(activity, R.id.djnumber_tx)));
        assertEquals("12", backend.server.lastRequest(LABOUR, "getcode").param("projectId"));
        assertEquals("翠湖苑3栋", text(activity, R.id.purchase_material_project_bt));

        // With no supplier chosen, saving stops at the supplier check before any line is looked
        // at.
        activity.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择供应商", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.purchase_material_supplier_linear).performClick();
        // The supplier picker is started for a result and is given the project id.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, pick.intent.getIntExtra("projectId", 0));
        // The picked projectNameId 31 becomes userId in the saved form, with userType "0".
        shadowOf(activity).receiveResult(pick.intent, 293, new Intent().putExtra("projectNameId", 31).putExtra("projectName", "宏达建材"));
        assertEquals("宏达建材", text(activity, R.id.purchase_material_supplier_bt));

        MachineInfo line = new MachineInfo();
        line.id = 5;
        line.machineName = "瓦工贴砖";
        line.workId = "77";
        List<MachineInfo> lines = new ArrayList<>();
        lines.add(line);
        // Lines reach the screen as a List posted on the default EventBus. The screen keeps the
        // same MachineInfo object, so changing line.count below needs no second post.
        EventBus.getDefault().post(lines);
        activity.findViewById(R.id.update_tijiao).performClick();
        // A line with quantity 0 blocks saving with a toast naming that line, and no add request
        // is sent.
        assertEquals("瓦工贴砖，数量不能为0", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(LABOUR, "add"));

        line.count = 36;
        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(LABOUR, "add");
        assertEquals("XH20261215001", sent.form.get("billNo"));
        assertEquals("0", sent.form.get("userType"));
        assertEquals("31", sent.form.get("userId"));
        JSONObject row = JSON.parseArray(sent.form.get("json")).getJSONObject(0);
        assertEquals("5", row.getString("stockerId"));
        // The count field is a double, so 36 is sent as "36.0".
        assertEquals("36.0", row.getString("num"));
        assertEquals("77", row.getString("workerId"));
    }

    @Test
    public void savedBillIsLoadedAndSavedBackUnderItsId() throws Exception {
        backend.server.answer(LABOUR, "detailslist", read("mat", "consume_edit"));
        backend.server.answer(LABOUR, "edit", read("mat", "consume_saved"));
        final NewConsumptionListEditActivity activity = screens.open(NewConsumptionListEditActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("detailsId", 42).putExtra("projectName", "翠湖苑3栋"));
        BackendRule.idleUntil(() -> "XH20261202002".equals(text(activity, R.id.djnumber_tx)));
        assertEquals("42", backend.server.lastRequest(LABOUR, "detailslist").param("id"));
        // The loaded bill shows the contractor-type supplier, which is saved back as userType "1".
        assertEquals("承包方", text(activity, R.id.purchase_material_supplier_switch_tx));
        assertEquals("鑫盛装饰", text(activity, R.id.purchase_material_supplier_bt));
        assertEquals("二次消耗", text(activity, R.id.matebeizhu_ed));

        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(LABOUR, "edit");
        // An edit sends the bill id as a request parameter, not in the form.
        assertEquals("42", sent.param("id"));
        assertEquals("1", sent.form.get("userType"));
        assertEquals("31", sent.form.get("userId"));
        JSONObject row = JSON.parseArray(sent.form.get("json")).getJSONObject(0);
        // Each line row keeps its saved line id 9 next to stockerId, unlike the new bill's rows.
        assertEquals("9", row.getString("id"));
        assertEquals("5", row.getString("stockerId"));
        assertEquals("36.0", row.getString("num"));
        // After saving, the edit screen sets result code 293 for the screen that opened it.
        assertEquals(293, shadowOf(activity).getResultCode());
    }
}
