/*
 * Robolectric tests of a node's work-hour screens, run against a stub backend. Each test registers
 * canned answers for actions on the HOURS handler and opens an activity with the extras its
 * callers pass. It then waits on the main looper until the loaded data appears. Finally it checks
 * the views, the request parameters the stub recorded, and the intent or result the screen
 * produced. The validation cases check two things: the toast text, and that no request for the
 * action was recorded. Together these prove the screen stops before any network call.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work-hour details and editing, the quota (machine) picker and the worker checklist of a node. */
@RunWith(RobolectricTestRunner.class)
public class WorkHourScreensTest {
    /**
     * Every request in this class goes to this single handler. The stub tells the calls apart by
     * the action name given to answer and lastRequest.
     */
    private static final String HOURS = "/mobileHandle/myproject/workPersonHourHandler.ashx";

    /**
     * Supplies the stub server. Answers must be registered before a screen is opened, because the
     * screens request their data while starting.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Toasts persist across Robolectric tests unless reset, and getTextOfLatestToast would
     * otherwise see a previous test's message.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    @Test
    public void hourDetailsShowTheEntryAndOpenItsEditing() throws Exception {
        backend.server.answer(HOURS, "workhourdetail", TestData.read("dynamic", "workhourdetail"));
        // The projectId extra is forwarded to the backend as the projectid parameter, as the last
        // assertion of this block checks.
        final WorkerHourDetailActivity activity = screens.open(WorkerHourDetailActivity.class,
                new Intent().putExtra("targetId", 5).putExtra("projectId", 12).putExtra("id", 5));
        // Polls for the worker name instead of sleeping, because the answer arrives
        // asynchronously. The other fields come from the same response, so they are filled once
        // this holds.
        BackendRule.idleUntil(() -> "王师傅".equals(TestData.text(activity, R.id.tv_worker)));
        assertEquals("木工", TestData.text(activity, R.id.tv_material_machine));
        assertEquals("600", TestData.text(activity, R.id.tv_worker_amount));
        assertEquals("吊顶", TestData.text(activity, R.id.tv_worker_remark));
        assertEquals("12", backend.server.lastRequest(HOURS, "workhourdetail").param("projectid"));

        // The edit action only records the started intent under Robolectric, so the next screen is
        // read from the shadow, not launched. It must open in edit mode and carry the same
        // targetId.
        activity.findViewById(R.id.tv_workerhour_edit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOrEditWorkHourActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("edit", next.getStringExtra("addOrEdit"));
        assertEquals(5, next.getIntExtra("targetId", 0));
    }

    @Test
    public void editingLoadsTheHoursRefusesNoHoursAndSavesTheChange() throws Exception {
        backend.server.answer(HOURS, "workhourdetail", TestData.read("dynamic", "workhourdetail"));
        backend.server.answer(HOURS, "editworkhour", TestData.read("dynamic", "ok_empty_data"));
        // Edit mode makes the screen load the existing entry through workhourdetail before
        // anything is saved. That is why both actions are answered.
        final AddOrEditWorkHourActivity activity = screens.open(AddOrEditWorkHourActivity.class,
                new Intent().putExtra("addOrEdit", "edit").putExtra("targetId", 5).putExtra("id", 5));
        BackendRule.idleUntil(() -> "王师傅".equals(TestData.text(activity, R.id.tv_worker_name)));
        assertEquals("编辑工时", TestData.text(activity, R.id.all_titlename));
        assertEquals("2", TestData.text(activity, R.id.tv_worker_hour));

        EditText hours = activity.findViewById(R.id.tv_worker_hour);
        // Empty hours must block the save: the toast appears and no editworkhour request is
        // recorded.
        hours.setText("");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入工时", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(HOURS, "editworkhour"));

        // Nothing here types unitPrice, so the 300 sent comes from the loaded entry. It matches
        // the details test's amount of 600 over 2 hours.
        hours.setText("3");
        activity.findViewById(R.id.submit_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(HOURS, "editworkhour");
        assertEquals("3", sent.param("workTime"));
        assertEquals("300", sent.param("unitPrice"));
        assertEquals("5", sent.param("targetId"));
    }

    @Test
    public void quotaPickerListsTheItemsAndGivesBackThePickedOne() throws Exception {
        backend.server.answer(HOURS, "quotatypedetaillist", TestData.read("dynamic", "quotatypedetaillist"));
        // The config and type-list actions get empty answers, so only quotatypedetaillist fills
        // lv_machine. Its fixture has two rows.
        backend.server.answer(HOURS, "getquotatypeconfig", TestData.read("dynamic", "empty_array"));
        backend.server.answer(HOURS, "quotatypelist", TestData.read("dynamic", "empty_rows"));
        final MachineDetailActivity activity = screens.open(MachineDetailActivity.class,
                new Intent().putExtra("type", 3).putExtra("id", 0).putExtra("projectId", 12));
        final ListView list = activity.findViewById(R.id.lv_machine);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("电钻", TestData.text(TestData.row(list, 1), R.id.name_tx));
        BackendServer.Received asked = backend.server.lastRequest(HOURS, "quotatypedetaillist");
        assertEquals("12", asked.param("projectid"));
        // The type extra reaches the backend as quotatypeid, and projectId as projectid.
        assertEquals("3", asked.param("quotatypeid"));

        // Tapping position 1 returns result code 342, with that row's id as workTypeId and its
        // name as machineName, then finishes the picker.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(342, shadow.getResultCode());
        assertEquals(32, shadow.getResultIntent().getIntExtra("workTypeId", 0));
        assertEquals("电钻", shadow.getResultIntent().getStringExtra("machineName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void workerChecklistNeedsAPickAndAddsThePreselectedWorkers() throws Exception {
        backend.server.answer(HOURS, "checkworkperson", TestData.read("dynamic", "checkworkperson"));
        backend.server.answer(HOURS, "addworkperson", TestData.read("dynamic", "ok_empty_data"));
        // First case: num 1 and no preselected ids, which must give the empty-workers toast and
        // send nothing.
        Bundle none = new Bundle();
        none.putInt("num", 1);
        none.putInt("type", 2);
        none.putInt("id", 44);
        none.putInt("projectId", 12);
        // The screen reads all its arguments from a Bundle under the data extra, not from
        // top-level extras.
        final CheckWorkPersonActivity empty = screens.open(CheckWorkPersonActivity.class, new Intent().putExtra("data", none));
        // The title count comes from the checkworkperson fixture. Waiting on it makes sure the
        // list has loaded before confirming.
        BackendRule.idleUntil(() -> "工人(2)".equals(TestData.text(empty, R.id.all_titlename)));
        empty.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("工人不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(HOURS, "addworkperson"));

        // The copy keeps type, id and projectId. The three comma-separated strings are aligned by
        // position: each id with the name and avatar at the same index.
        Bundle picked = new Bundle(none);
        picked.putInt("num", 3);
        picked.putString("addId", "7,9");
        picked.putString("addName", "张三,李四");
        picked.putString("addAvtar", "http://x/a.png,http://x/b.png");
        final CheckWorkPersonActivity activity = screens.open(CheckWorkPersonActivity.class, new Intent().putExtra("data", picked));
        BackendRule.idleUntil(() -> "工人(2)".equals(TestData.text(activity, R.id.all_titlename)));
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(HOURS, "addworkperson");
        // The preselected ids are sent exactly as given. The bundle's id 44 names the node, and
        // success finishes with result code 100.
        assertEquals("7,9", sent.param("workPersonId"));
        assertEquals("44", sent.param("id"));
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedAddSendsTheSameWorkersWhenConfirmedAgain() throws Exception {
        backend.server.answer(HOURS, "checkworkperson", TestData.read("dynamic", "checkworkperson"));
        // A refusal is given inline as status 400 with a message. The screen shows it as an alert
        // instead of finishing.
        backend.server.answer(HOURS, "addworkperson", "{\"status\":400,\"msg\":\"节点已关闭\"}");
        Bundle picked = new Bundle();
        picked.putInt("num", 3);
        picked.putInt("type", 2);
        picked.putInt("id", 44);
        picked.putInt("projectId", 12);
        picked.putString("addId", "7,9");
        picked.putString("addName", "张三,李四");
        picked.putString("addAvtar", "http://x/a.png,http://x/b.png");
        final CheckWorkPersonActivity activity = screens.open(CheckWorkPersonActivity.class, new Intent().putExtra("data", picked));
        BackendRule.idleUntil(() -> "工人(2)".equals(TestData.text(activity, R.id.all_titlename)));
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> "节点已关闭".equals(MatJson.lastAlert()));
        // Drops the recorded requests so the next awaitRequest can only match the second
        // confirmation.
        backend.server.clear();

        activity.findViewById(R.id.all_operation_btn).performClick();
        // Waits up to 10000 ms. The resend must carry the same ids, so a refused add must not
        // clear the preselected workers.
        BackendServer.Received again = backend.server.awaitRequest(HOURS, "addworkperson", 10000);
        assertEquals("7,9", again.param("workPersonId"));
    }
}
