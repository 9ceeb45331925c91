/*
 * Robolectric tests of the acceptance dispatch list and AcceptanceDispatchDetailsActivity, all
 * against the endpoint in ACCEPT, told apart by action: list, detail, save and audit. The details
 * helper opens dispatch 301 with a canned detail and waits until its node name shows. Each test
 * then stubs the action it needs before clicking, so the answer is ready when the request arrives.
 * Between steps the server is cleared, so that awaitRequest sees only the request the next click
 * causes. Canned detail variants put the dispatch in an open, under-audit or passed state, which
 * decides the buttons shown.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.home.project.ProjectJson.tapText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The acceptance dispatch list (its tab of node acceptances) and a dispatch's details: save, pass, reject, go to the acceptance. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceDispatchScreensTest {

    /**
     * Every request in this file goes to this endpoint, except the list screen's tab load.
     */
    private static final String ACCEPT = "/newmobilehandle/applyAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void dispatchListShowsTheUndispatchedAcceptancesAndSwitchesTabs() throws Exception {
        // The list screen first loads its tabs from another endpoint, which is answered with the
        // plain ok data.
        backend.server.answer("/mobileHandle/myproject/myprojectlist.ashx", "getpietab", read("project", "ok"));
        backend.server.answer(ACCEPT, "list", read("project", "dispatches"));
        AcceptanceDispatchListActivity activity = Robolectric.buildActivity(AcceptanceDispatchListActivity.class,
                new Intent().putExtra("title", "派单")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // One canned dispatch is expected.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("派单", text(activity.getWindow().getDecorView(), R.id.all_titlename));
        assertEquals("0", backend.server.lastRequest(ACCEPT, "list").param("tabIndex"));
        assertEquals("水电验收", rowText(list, 0, R.id.projectName_tx));
        assertEquals("项目地址:翠苑小区3幢502", rowText(list, 0, R.id.companyName_tx));

        // Tapping a dispatch opens the details screen with its id 301 as the int extra projectId,
        // the same extra details() passes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(301, details.getIntExtra("projectId", 0));

        backend.server.clear();
        // The tab is found by its label through tapText, which clicks the label's nearest
        // clickable parent; this second tab reloads the list with tabIndex 1.
        assertTrue(tapText(activity.findViewById(R.id.tabBtn_view), "未审核"));
        assertEquals("1", backend.server.awaitRequest(ACCEPT, "list", 10000).param("tabIndex"));
    }

    /**
     * Waiting for the node name means the detail response has been bound before any assertion or
     * click.
     */
    private AcceptanceDispatchDetailsActivity details(String json) throws Exception {
        backend.server.answer(ACCEPT, "detail", read("project", json));
        AcceptanceDispatchDetailsActivity activity = Robolectric.buildActivity(AcceptanceDispatchDetailsActivity.class,
                new Intent().putExtra("projectId", 301)).setup().get();
        BackendRule.idleUntil(() -> "水电验收".equals(text(activity.getWindow().getDecorView(), R.id.node_name_tx)));
        return activity;
    }

    @Test
    public void anOpenDispatchShowsItsTabsAndSavesTheSupervisorRemarkAndExtraProjects() throws Exception {
        AcceptanceDispatchDetailsActivity activity = details("dispatch_detail");
        assertEquals("301", backend.server.lastRequest(ACCEPT, "detail").param("id"));
        assertEquals("2024-06-01 09:00", text(activity.getWindow().getDecorView(), R.id.acceptance_time_tx));
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        // Tab 1's label carries the count of extra inspection projects in brackets, here one from
        // the canned detail.
        assertEquals("增派巡检(1)", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_workers_tx).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.measure_examine_linear).getVisibility());
        // Waits until the screen has added a view with that fixed ID; both save tests do this
        // before clicking save.
        BackendRule.idleUntil(() -> activity.findViewById(100000044) != null);

        backend.server.answer(ACCEPT, "save", read("project", "ok"));
        // The edit button saves with type 0, sending the extra project ids, supervisor id,
        // acceptance time and remark taken from the canned detail.
        activity.findViewById(R.id.measure_edit_linear).performClick();
        BackendServer.Received saved = backend.server.awaitRequest(ACCEPT, "save", 10000);
        assertEquals("0", saved.param("type"));
        assertEquals("61", saved.param("projectIds"));
        assertEquals("21", saved.param("gcSupervision"));
        assertEquals("2024-06-01 09:00", saved.param("acceptanceDate"));
        assertEquals("带图纸", saved.param("remark"));
        // The success toast shows that the save answer has been handled.
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSubmitAfterASaveIsSentAsASubmit() throws Exception {
        AcceptanceDispatchDetailsActivity activity = details("dispatch_detail");
        BackendRule.idleUntil(() -> activity.findViewById(100000044) != null);
        backend.server.answer(ACCEPT, "save", read("project", "ok"));
        activity.findViewById(R.id.measure_edit_linear).performClick();
        assertEquals("0", backend.server.awaitRequest(ACCEPT, "save", 10000).param("type"));
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        backend.server.clear();
        // The submit button sends the same save action, but with type 1.
        activity.findViewById(R.id.measure_submit_tx).performClick();
        assertEquals("1", backend.server.awaitRequest(ACCEPT, "save", 10000).param("type"));
    }

    @Test
    public void aDispatchUnderAuditIsPassedOrRejectedAndARefusalIsShown() throws Exception {
        AcceptanceDispatchDetailsActivity activity = details("dispatch_detail_audit");
        // In the audit state the create-workers action is hidden and the examine buttons are
        // shown, the reverse of the open state.
        assertEquals(View.GONE, activity.findViewById(R.id.create_workers_tx).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.measure_examine_linear).getVisibility());

        backend.server.answer(ACCEPT, "audit", read("project", "refused"));
        // The pass button sends audit type 0; the refusal answer's message then appears as a
        // toast.
        activity.findViewById(R.id.measure_examine_linear).performClick();
        assertEquals("0", backend.server.awaitRequest(ACCEPT, "audit", 10000).param("type"));
        BackendRule.idleUntil(() -> "该节点已申请验收".equals(ShadowToast.getTextOfLatestToast()));

        backend.server.clear();
        // Answered with success this time, so the reject follows the success path.
        backend.server.answer(ACCEPT, "audit", read("project", "ok"));
        // The reject button sends audit type 1; after the successful audit the screen requests the
        // detail again, which the last await waits for.
        activity.findViewById(R.id.measure_delete_linear).performClick();
        assertEquals("1", backend.server.awaitRequest(ACCEPT, "audit", 10000).param("type"));
        backend.server.awaitRequest(ACCEPT, "detail", 10000);
    }

    @Test
    public void aPassedDispatchGoesToItsAcceptanceStandard() throws Exception {
        AcceptanceDispatchDetailsActivity activity = details("dispatch_detail_passed");
        // For a passed dispatch, the button opens StandardAcceptanceListActivity with typeId,
        // cspId and projectId taken from the canned detail.
        activity.findViewById(R.id.go_to_acceptance_tx).performClick();
        Intent standard = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandardAcceptanceListActivity.class.getName(), standard.getComponent().getClassName());
        assertEquals(4, standard.getIntExtra("typeId", 0));
        assertEquals(7, standard.getIntExtra("cspId", 0));
        assertEquals(51, standard.getIntExtra("projectId", 0));
    }

    @Test
    public void aRefusedDispatchIsShown() throws Exception {
        // A failed detail answer shows its message in an alert rather than a toast.
        backend.server.answer(ACCEPT, "detail", read("project", "failed"));
        Robolectric.buildActivity(AcceptanceDispatchDetailsActivity.class, new Intent().putExtra("projectId", 301)).setup();
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
    }
}
