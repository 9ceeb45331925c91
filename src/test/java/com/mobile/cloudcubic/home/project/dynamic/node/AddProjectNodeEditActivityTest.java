/*
 * One end-to-end test of the node edit screen, started the way its callers start it:
 * FLAG_ACTIVITY_CLEAR_TOP plus projectId and nodeId extras. The screen loads the node from the
 * DETAIL handler, shows its fields, and posts the edit to the EDIT handler. It then finishes and
 * broadcasts two actions so the listening screens can refresh. The activity is built with
 * Robolectric.buildActivity, not MatJson.Screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The node edit screen, opened from a node's details menu as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class AddProjectNodeEditActivityTest {

    /**
     * Loading and saving go to different handlers, so each answer must be registered on the right
     * path.
     */
    private static final String DETAIL = "/mobileHandle/myproject/newconstructionschedule.ashx";
    private static final String EDIT = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheNodeAndSavesTheEditedValues() throws Exception {
        backend.server.answer(DETAIL, "construtionscheduleprojectdetailv1", read("nodeedit", "node_detail"));
        backend.server.answer(EDIT, "editchilnode", read("nodeedit", "edit_ok"));
        // Collects the actions of broadcasts sent while saving. The receiver is registered on the
        // application context before the activity starts, so none can be missed.
        final List<String> broadcasts = new ArrayList<>();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
        filter.addAction("ProgressFragmentReceiver");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);

        Intent start = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("projectId", 12).putExtra("nodeId", 58);
        final AddProjectNodeEditActivity activity = Robolectric.buildActivity(AddProjectNodeEditActivity.class, start).setup().get();
        // A non-empty name means the detail response has been applied to the form.
        BackendRule.idleUntil(() -> text(activity, R.id.progress_name).length() > 0);

        // The nodeId extra is sent to the detail action as id.
        assertEquals("58", backend.server.lastRequest(DETAIL, "construtionscheduleprojectdetailv1").param("id"));
        assertEquals("水电开槽", text(activity, R.id.progress_name));
        assertEquals("2024-03-04", text(activity, R.id.plan_start_date_tv));
        assertEquals("2024-03-08", text(activity, R.id.plan_complement_date_tv));
        // Five days fits counting both ends of the range, 03-04 through 03-08. The same 5 is sent
        // as planDate on save.
        assertEquals("共5天", text(activity, R.id.plan_days_tv));
        assertEquals("张工", text(activity, R.id.person_duty_tv));
        assertEquals("李四、王五", text(activity, R.id.person_participate_tv));
        assertEquals("先开槽后布管", text(activity, R.id.project_remark));

        ((EditText) activity.findViewById(R.id.progress_name)).setText("水电开槽及布管");
        // Only the name is changed. Every other field must be sent back as loaded.
        activity.findViewById(R.id.submit_btn).performClick();
        // Waits for the request first, then for the finish, because the screen closes only after
        // the save answer.
        BackendServer.Received sent = backend.server.awaitRequest(EDIT, "editchilnode", 10000);
        BackendRule.idleUntil(activity::isFinishing);

        // id and projectid travel in the query string, while the edited fields travel in the form
        // body.
        assertEquals("58", sent.query.get("id"));
        assertEquals("12", sent.query.get("projectid"));
        assertEquals("水电开槽及布管", sent.form.get("name"));
        assertEquals("2024-03-04", sent.form.get("planStartDate"));
        assertEquals("2024-03-08", sent.form.get("planCompletionDate"));
        assertEquals("5", sent.form.get("planDate"));
        assertEquals("先开槽后布管", sent.form.get("remark"));
        // No person picked again: the node keeps its responsible person and participants.
        assertNull(sent.form.get("personstr"));
        assertNull(sent.form.get("joinusers"));
        // Broadcasts are delivered through the main looper, so it is idled before checking the
        // collected actions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(broadcasts.contains("SinglePlanOrNodeDetailsActivity"));
        assertTrue(broadcasts.contains("ProgressFragmentReceiver"));
    }
}
