/*
 * Tests for the screens a user passes through before an approval form opens: the grouped form
 * list, the flow picker, the front-approval picker, the project picker, the per-node approver list
 * and the search page. Each test first registers a canned answer with the stub server held by
 * BackendRule. It then builds the activity with Robolectric and waits with idleUntil for the list
 * to fill. Finally it checks the request the screen sent and what the screen hands back, either as
 * an activity result or as the next started intent. Answers must be registered before setup(),
 * because creating the screen is what sends the request.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.process.ProcessJson.WORKFLOW;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that lead to an approval form: the forms, the flows, the front approvals, projects, the approvers of a flow, and search. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPickScreensTest {

    /**
     * Same handler as ProcessJson.WORKFLOW but with the lowercase path spelling. Answers are
     * registered under the exact path each screen requests, so screens that call this spelling
     * need their answers here.
     */
    private static final String WORKFLOW_LOWER = "/mobilehandle/workflow/workflowhandle.ashx";

    /**
     * Provides backend.server, which answers requests by path and action and records them, so
     * lastRequest can read back what a screen sent.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void startingAnApprovalListsTheFormsByGroup() throws Exception {
        // Registered before buildActivity, since setup() runs onCreate, which fires the
        // groupformlist request straight away.
        backend.server.answer(WORKFLOW_LOWER, "groupformlist", read("process", "group_forms"));
        final InitiateApprovalListActivity activity = Robolectric.buildActivity(InitiateApprovalListActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.gencenter_list);
        // The two groups come from the group_forms fixture; waiting for them means the
        // asynchronous answer has been parsed into the adapter.
        BackendRule.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        // The form list is asked for with tabIndex 0 when the screen opens.
        assertEquals("0", backend.server.lastRequest(WORKFLOW_LOWER, "groupformlist").param("tabIndex"));
        // Passing null as convertView makes the adapter inflate a fresh group row, so the test can
        // read it without a laid-out list.
        TextView group = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.group_name_tx);
        assertEquals("行政类", group.getText().toString());
        // Each group's single child row holds a grid of that group's forms rather than one row per
        // form.
        android.widget.GridView forms = (android.widget.GridView) list.getExpandableListAdapter()
                .getChildView(0, 0, true, null, list).findViewById(R.id.screen_grid_view);
        assertEquals(2, forms.getAdapter().getCount());
        // Position 1 is the second form of the first group in the fixture.
        assertEquals("请假申请", ((TextView) forms.getAdapter().getView(1, null, forms).findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void choosingAFlowHandsItBackOrOpensItsForm() throws Exception {
        backend.server.answer(WORKFLOW, "workflowinfolist", read("process", "flows"));
        // The intent's fromId travels to the server as the formId parameter, checked a few lines
        // below.
        final ChoiseProcessActivity picker = Robolectric.buildActivity(ChoiseProcessActivity.class,
                new Intent().putExtra("fromId", "22")).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("22", backend.server.lastRequest(WORKFLOW, "workflowinfolist").param("formId"));
        assertEquals("加急出差流程", rowText(list, 1, R.id.name_tx));

        // With neither "id" nor "type" in the intent, tapping a flow returns it to the caller as a
        // result instead of starting anything.
        list.performItemClick(null, 0, 0);
        // Result code 293 carries the tapped flow's processId (31 for row 0) and its description
        // under "content".
        assertEquals(293, shadowOf(picker).getResultCode());
        assertEquals(31, shadowOf(picker).getResultIntent().getIntExtra("processId", 0));
        assertEquals("先部门后财务", shadowOf(picker).getResultIntent().getStringExtra("content"));

        // Adding "id" and "type" switches the same screen to starting mode, where a tap opens the
        // approval form.
        final ChoiseProcessActivity starter = Robolectric.buildActivity(ChoiseProcessActivity.class,
                new Intent().putExtra("fromId", "22").putExtra("id", 8).putExtra("type", 1)).setup().get();
        final ListView list2 = (ListView) starter.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        list2.performItemClick(null, 1, 1);
        Intent form = shadowOf(starter).getNextStartedActivity();
        assertEquals(ApprovalProcessActivity.class.getName(), form.getComponent().getClassName());
        // The extras are swapped on the way out: the incoming fromId "22" becomes the form's "id",
        // and the incoming id 8 becomes its "fromId".
        assertEquals("22", form.getStringExtra("id"));
        assertEquals(8, form.getIntExtra("fromId", 0));
        // Row 1 of the flows fixture has processId 32, and the incoming type 1 is passed on as
        // workflowType.
        assertEquals(32, form.getIntExtra("processId", 0));
        assertEquals(1, form.getIntExtra("workflowType", 0));
    }

    @Test
    public void aFrontApprovalIsPickedFromTheUsersOwnApprovals() throws Exception {
        backend.server.answer(WORKFLOW, "myworklistv1", read("process", "my_approvals"));
        final ChoiseFrontApprovalActivity activity = Robolectric.buildActivity(ChoiseFrontApprovalActivity.class,
                new Intent().putExtra("fromId", "21").putExtra("id", 7).putExtra("frontId", 4).putExtra("title", "出差")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.choise_front_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        BackendServer.Received asked = backend.server.lastRequest(WORKFLOW, "myworklistv1");
        // frontId 4 is posted in the form body as formids, while tabIndex 2 travels as a query
        // parameter.
        assertEquals("4", asked.form.get("formids"));
        assertEquals("2", asked.param("tabIndex"));
        // The row shows the applicant and the form title joined by an underscore.
        assertEquals("张三_出差申请", rowText(list, 0, R.id.front_name_tx));

        list.performItemClick(null, 0, 0);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApprovalProcessActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("21", form.getStringExtra("id"));
        assertEquals(7, form.getIntExtra("fromId", 0));
        // The form receives the tapped approval's own id, 501 from the fixture, as frontId, not
        // the 4 the picker was opened with.
        assertEquals(501, form.getIntExtra("frontId", 0));
    }

    @Test
    public void aProjectIsPickedFromTheFlowsProjects() throws Exception {
        backend.server.answer(WORKFLOW_LOWER, "projectlist", read("process", "projects"));
        final ChoseProjectActivity activity = Robolectric.buildActivity(ChoseProjectActivity.class,
                new Intent().putExtra("fromId", "21")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The intent's fromId is sent as the flowid parameter of the project list request.
        assertEquals("21", backend.server.lastRequest(WORKFLOW_LOWER, "projectlist").param("flowid"));

        list.performItemClick(null, 1, 1);
        // Picking a project returns result code 5414 with the project's id and name.
        assertEquals(5414, shadowOf(activity).getResultCode());
        assertEquals(902, shadowOf(activity).getResultIntent().getIntExtra("projectId", 0));
        assertEquals("翠湖天地8-302", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void theApproversOfAFlowAreShownNodeByNode() throws Exception {
        backend.server.answer(WORKFLOW_LOWER, "workflownode", read("process", "flow_nodes"));
        final FindApprovalProcessActivity activity = Robolectric.buildActivity(FindApprovalProcessActivity.class,
                new Intent().putExtra("flowId", 31).putExtra("title", "出差申请")).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        // The two items are the flow's nodes from the flow_nodes fixture.
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("31", backend.server.lastRequest(WORKFLOW_LOWER, "workflownode").param("flowid"));
        // The title passed in the intent is shown in the header text view.
        assertEquals("出差申请", ((TextView) activity.findViewById(R.id.addreduce_project_tx)).getText().toString());
        // The RecyclerView is not laid out under the test, so the holder for item 0 is created and
        // bound by hand to read what a row would show.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("部门审批", ((TextView) holder.itemView.findViewById(R.id.date_dynamic)).getText().toString());
        assertEquals("李经理", ((TextView) holder.itemView.findViewById(R.id.name_dynamic)).getText().toString());
        // The status text is set with a space on each side, and the assertion keeps those spaces.
        assertEquals(" 审批中 ", ((TextView) holder.itemView.findViewById(R.id.order_info)).getText().toString());
    }

    @Test
    public void searchHandsBackTheWordsAndKeepsThemInTheHistory() {
        Activity activity = Robolectric.buildActivity(ApprovalSearchActivity.class).setup().get();
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        search.getEditText().setText("出差");
        // Submitting returns the words right away and closes the page; no request is involved.
        activity.findViewById(R.id.submit_searchcontent_btn).performClick();

        assertEquals(338, shadowOf(activity).getResultCode());
        assertEquals("出差", shadowOf(activity).getResultIntent().getStringExtra("searchStr"));
        // With no date picked, starttime comes back as an empty string rather than being absent.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("starttime"));
        assertTrue(activity.isFinishing());

        // A fresh instance shows the earlier search in its history, so the history outlives the
        // first activity and is not held in that instance.
        Activity again = Robolectric.buildActivity(ApprovalSearchActivity.class).setup().get();
        com.mobile.cloudcubic.widget.view.LableFlowLayout history = again.findViewById(R.id.flowLayout_log);
        assertEquals(1, history.getChildCount());
        assertEquals("出差", ((TextView) history.getChildAt(0).findViewById(R.id.cb_content)).getText().toString());
    }
}
