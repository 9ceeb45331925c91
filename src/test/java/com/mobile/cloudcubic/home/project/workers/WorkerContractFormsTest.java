/*
 * Drives three dispatch screens under Robolectric against a stub backend: EditWorkersActivity,
 * HaierCreatedWorkersActivity and HaierEditWorkersActivity. Most tests follow the same steps. They
 * register the stub's answers by URL and action, open the screen through the screens rule, and
 * poll until a field known by its fixed view id shows a value from the fixture. They then click
 * the save button, wait for the alert that follows the reply, and check the last request the stub
 * got for that action; param reads its query string and form its posted body. openNew is the
 * shared start for the four new-dispatch tests.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The construction dispatch (派单) forms of a project: editing it, and the Haier build's new and
 * edited dispatch with its engineers. Their rows are built in code with fixed ids.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerContractFormsTest {

    /**
     * One handler serves loading, editing and adding; the action name given to answer and
     * lastRequest tells those requests apart.
     */
    private static final String URL = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Opens each screen under test with the intent it is given.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * EditText extends TextView, so this also reads editable fields such as the days field; an id
     * that is missing or not a text view makes it throw.
     */
    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editingShowsTheDispatchAndSavesItsPeopleAndDates() throws Exception {
        backend.server.answer(URL, "list", read("project", "worker_contract"));
        // The edit answer only has to be accepted: its data is empty, and the test checks what was
        // sent, not what came back.
        backend.server.answer(URL, "edit", read("project", "ok_empty_data"));
        EditWorkersActivity activity = screens.open(EditWorkersActivity.class, new Intent()
                .putExtra("isManager", 0).putExtra("hasPiePay", 0).putExtra("projectId", 12).putExtra("isShowTemplateType", 0));
        // Loading is asynchronous, and polling for a fixture value keeps the asserts below from
        // running against an empty form.
        BackendRule.idleUntil(() -> "经理孙".equals(shown(activity, 100002052)));
        assertEquals("2026-05-01", shown(activity, 100001049));
        assertEquals("98㎡", shown(activity, 100001047));
        assertEquals("工程师周", shown(activity, 100002054));

        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        // The alert appears only after the edit reply is handled, so by this point the request is
        // sure to be recorded.
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "edit");
        // On this screen gcId and planday travel in the query string, while the dates and contract
        // text go in the body; both other screens post gcId in the body instead. These numbers are
        // fixture ids, not values typed by the test.
        assertEquals("12", sent.param("projectId"));
        assertEquals("23", sent.param("exId"));
        assertEquals("25", sent.param("gcId"));
        assertEquals("24", sent.param("jlid"));
        assertEquals("60", sent.param("planday"));
        assertEquals("2026-06-30", sent.form.get("endDateTime"));
        assertEquals("按图施工", sent.form.get("contract"));
    }

    /**
     * Registers the project-users answer on its own endpoint, then opens the new-dispatch screen
     * with the project's figures as extras, 45 planned days among them. It waits until that
     * fixture fills the screen. Callers that save register the add answer before calling this.
     */
    private HaierCreatedWorkersActivity openNew() throws Exception {
        backend.server.answer("/haier/pieSingle.ashx", "getprojectuser", read("project", "project_users"));
        HaierCreatedWorkersActivity activity = screens.open(HaierCreatedWorkersActivity.class, new Intent()
                .putExtra("projectId", 12).putExtra("hasPiePay", 0).putExtra("planDay", 45)
                .putExtra("durationStart", "2026-05-01").putExtra("durationEnd", "2026-06-14")
                .putExtra("contractAmount", "120000").putExtra("fenbao", "80000").putExtra("area", "98").putExtra("isManager", 0));
        BackendRule.idleUntil(() -> "设计师沈".equals(shown(activity, 100002052)));
        return activity;
    }

    @Test
    public void aNewHaierDispatchSendsItsEngineers() throws Exception {
        backend.server.answer(URL, "add", read("project", "ok_empty_data"));
        HaierCreatedWorkersActivity activity = openNew();
        // The planDay extra of 45 is shown unchanged in this field and is sent back below as the
        // planday parameter.
        assertEquals("45", shown(activity, 100001042));
        assertEquals("总监蒋", shown(activity, 100002051));
        assertEquals("全屋许", shown(activity, 100002060));

        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "add");
        assertEquals("12", sent.param("projectId"));
        assertEquals("45", sent.param("planday"));
        // 41, 42 and 47 are user ids from the project-users fixture, each posted under the key of
        // the row it fills.
        assertEquals("41", sent.form.get("gcId"));
        assertEquals("42", sent.form.get("designer"));
        assertEquals("47", sent.form.get("chugui"));
        // The key is spelt as the screen sends it; its value is the durationStart extra.
        assertEquals("2026-05-01", sent.form.get("beginDatTime"));
    }

    @Test
    public void aNewHaierDispatchSendsTheAirConditioningAndFloorHeatingEngineersUnderTheirOwnKeys() throws Exception {
        backend.server.answer(URL, "add", read("project", "ok_empty_data"));
        HaierCreatedWorkersActivity activity = openNew();
        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "add");
        // Two different ids, 43 and 44, under two keys show that the rows are kept apart rather
        // than one overwriting the other.
        assertEquals("43", sent.form.get("kongtiao"));
        assertEquals("44", sent.form.get("dinuan"));
    }

    @Test
    public void aNewHaierDispatchOffersTheMaterialClerksForItsCabinetEngineer() throws Exception {
        HaierCreatedWorkersActivity activity = openNew();
        // The row's click starts another screen; getNextStartedActivity would return null if none
        // were started, and the test would then fail with a NullPointerException.
        activity.findViewById(100001059).performClick();
        // 3 is the value the started screen receives under checkSend in its data bundle.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getInt("checkSend"));
    }

    @Test
    public void aNewHaierDispatchNeedsItsDays() throws Exception {
        // openNew fills the days field with 45; clearing it below must stop the save before any
        // request is made.
        HaierCreatedWorkersActivity activity = openNew();
        ((EditText) activity.findViewById(100001042)).setText("");
        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        // lastRequest gives null when the stub never saw that action.
        assertNull(backend.server.lastRequest(URL, "add"));
    }

    @Test
    public void editingAHaierDispatchShowsAndSavesItsEngineers() throws Exception {
        backend.server.answer(URL, "list", read("project", "worker_contract"));
        backend.server.answer(URL, "edit", read("project", "ok_empty_data"));
        // Only the manager flag and project id are passed; everything the screen shows comes from
        // the list answer.
        HaierEditWorkersActivity activity = screens.open(HaierEditWorkersActivity.class,
                new Intent().putExtra("isManager", 0).putExtra("projectId", 12));
        BackendRule.idleUntil(() -> "设计师吴".equals(shown(activity, 100002052)));
        assertEquals("新风陈", shown(activity, 100002058));
        assertEquals("全屋褚", shown(activity, 100002060));

        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "edit");
        assertEquals("12", sent.param("projectId"));
        // Unlike the plain edit screen, this one posts gcId in the body; 25, 26 and 31 are ids
        // from the same worker_contract fixture.
        assertEquals("25", sent.form.get("gcId"));
        assertEquals("26", sent.form.get("designer"));
        assertEquals("31", sent.form.get("quanwu"));
        assertEquals("2026-06-30", sent.form.get("endDateTime"));
    }

    @Test
    public void editingAHaierDispatchOffersTheMaterialClerksForItsCabinetEngineer() throws Exception {
        // No edit answer is registered because nothing is saved here.
        backend.server.answer(URL, "list", read("project", "worker_contract"));
        HaierEditWorkersActivity activity = screens.open(HaierEditWorkersActivity.class,
                new Intent().putExtra("isManager", 0).putExtra("projectId", 12));
        BackendRule.idleUntil(() -> "设计师吴".equals(shown(activity, 100002052)));
        activity.findViewById(100001059).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getInt("checkSend"));
    }

    @Test
    public void editingAHaierDispatchKeepsTheAirConditioningAndFloorHeatingEngineersUnderTheirOwnKeys() throws Exception {
        backend.server.answer(URL, "list", read("project", "worker_contract"));
        backend.server.answer(URL, "edit", read("project", "ok_empty_data"));
        HaierEditWorkersActivity activity = screens.open(HaierEditWorkersActivity.class,
                new Intent().putExtra("isManager", 0).putExtra("projectId", 12));
        // Waits on the field that the air-conditioning engineer fills, so that row is loaded
        // before the save is clicked.
        BackendRule.idleUntil(() -> "空调郑".equals(shown(activity, 100002053)));
        activity.findViewById(com.mobile.cloudcubic.R.id.contractsave_btn).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "edit");
        assertEquals("27", sent.form.get("kongtiao"));
        assertEquals("28", sent.form.get("dinuan"));
    }
}
