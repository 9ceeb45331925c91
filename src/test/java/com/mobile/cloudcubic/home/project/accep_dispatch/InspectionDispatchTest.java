/*
 * Exercises three screens of the inspection dispatch flow against stubbed actions of the accept
 * handler, opening them through the Screens rule. The dispatch test walks the form in order. The
 * sites load for the project id, a supervisor comes back from a picker started for a result, and
 * the map opens with the loaded sites. The submit then posts sites, supervisor, remark and date.
 * The other two tests check a detail screen's follow-up tap and the acceptance map's header
 * fields.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inspection dispatch form and the map of an acceptance with the sites around it. */
@RunWith(RobolectricTestRunner.class)
public class InspectionDispatchTest {

    private static final String URL = "/newmobilehandle/applyAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Supplies the open helper used by every test in this class.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    @SuppressWarnings("unchecked")
    public void aDispatchSendsItsSitesSupervisorAndRemark() throws Exception {
        // Both actions are stubbed before opening: the site list is requested when the screen
        // starts, and the submit is answered later in the same test.
        backend.server.answer(URL, "checkprojectlist", read("project", "check_projects"));
        backend.server.answer(URL, "checkadd", read("project", "ok_empty_data"));
        InspectionDispatchActivity activity = screens.open(InspectionDispatchActivity.class, new Intent().putExtra("projectId", 12));
        ListView list = activity.findViewById(R.id.gencenter_list);
        // Two rows mean both sites of the fixture arrived; their ids come back later, joined, as
        // projectIds of the submit.
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("12", backend.server.lastRequest(URL, "checkprojectlist").param("projectId"));

        activity.findViewById(R.id.click_inspection_jl_linear).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The supervisor picker is started for a result with num 1 in its data bundle.
        assertEquals(1, picker.intent.getBundleExtra("data").getInt("num"));
        // Delivers result code 256 for the picker's own intent; the screen shows addName and keeps
        // addId, which is sent below as gcsupervision.
        shadowOf(activity).receiveResult(picker.intent, 256, new Intent().putExtra("addId", "61").putExtra("addName", "监理林"));
        assertEquals("监理林", TestData.text(activity, R.id.inspection_jl_bt));

        activity.findViewById(R.id.sign_history_linear).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyAcceptanceMapActivity.class.getName(), map.getComponent().getClassName());
        // The map is handed the loaded sites as a serializable list under markerlist, one entry
        // per row.
        assertEquals(2, ((List<AdditionalPatrolProject>) map.getSerializableExtra("markerlist")).size());

        ((EditText) activity.findViewById(R.id.remark_edit)).setText("重点看防水");
        activity.findViewById(R.id.submit_tx).performClick();
        // Waits for the alert that follows the submit reply before reading what was sent.
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        BackendServer.Received sent = backend.server.lastRequest(URL, "checkadd");
        assertEquals("1", sent.param("type"));
        // The site ids, supervisor and remark are read from the request's form rather than from
        // its params, where type is found.
        assertEquals("81,82", sent.form.get("projectIds"));
        assertEquals("61", sent.form.get("gcsupervision"));
        assertEquals("重点看防水", sent.form.get("remark"));
        // The sent date is whatever the date field shows, so no fixed value is asserted.
        assertEquals(TestData.text(activity, R.id.startDate_bt), sent.form.get("acceptanceDate"));
    }

    @Test
    public void tappingAFollowUpOfAnInspectionLeavesItsDetailsOpen() throws Exception {
        // An inline reply with one follow-up row and no images is enough for this test.
        backend.server.answer(URL, "checkdetail", "{\"status\":200,\"data\":{\"projectName\":\"翠苑小区3幢502\",\"status\":2,"
                + "\"workFlow\":0,\"checkRow\":[{\"id\":1,\"checkRemark\":\"防水合格\",\"checkUser\":\"监理林\",\"checkDate\":\"2026-05-08\",\"checkImageRow\":[]}]}}");
        InspectionDispatchDetailsActivity activity = screens.open(InspectionDispatchDetailsActivity.class, new Intent().putExtra("projectId", 7));
        ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 1);
        // The projectId extra reaches the checkdetail request as checkid.
        assertEquals("7", backend.server.lastRequest(URL, "checkdetail").param("checkid"));

        // Tapping the follow-up must leave the details in place: the header still shows the
        // project name and no activity is started.
        list.performItemClick(TestData.row(list, 0), 0, 0);
        assertEquals("翠苑小区3幢502", TestData.text(activity, R.id.node_name_tx));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMapOfAnAcceptanceShowsItsNodeAddressAndTime() throws Exception {
        backend.server.answer(URL, "detail", read("project", "accept_detail"));
        ApplyAcceptanceMapActivity activity = screens.open(ApplyAcceptanceMapActivity.class, new Intent().putExtra("id", 5));
        // The header fields fill asynchronously, so the test waits until the node name is no
        // longer empty.
        BackendRule.idleUntil(() -> !TestData.text(activity, R.id.node_name_tx).isEmpty());
        // The id extra is passed to the detail action unchanged.
        assertEquals("5", backend.server.lastRequest(URL, "detail").param("id"));
        assertEquals("水电验收", TestData.text(activity, R.id.node_name_tx));
        assertEquals("杭州市滨江区江南大道1号", TestData.text(activity, R.id.project_address_tx));
        assertEquals("2026-05-08 09:00", TestData.text(activity, R.id.acceptance_time_tx));
    }
}
