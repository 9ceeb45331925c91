/*
 * Drives the delay-request screens under Robolectric against a stub backend, checking what each
 * screen shows, which screen a tap opens with which extras, and which parameters a submit posts.
 * Every test registers canned replies on the rule's server before it builds an activity, because
 * loading starts inside setup(). It then waits with BackendRule.idleUntil until the asynchronous
 * load has reached the views, and only then asserts. Most tests call noFlow first so the two
 * projectChange lookups get an answer. The refusal cases assert that no request was recorded,
 * which proves validation stopped the post before it was sent.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.project.dynamic.DynamicTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A delay request: its details, the request and edit forms, the nodes it moves, its reasons. */
@RunWith(RobolectricTestRunner.class)
public class DelayRequestScreensTest {

    /**
     * Handler paths the stub server uses, together with the action name, both to match canned
     * replies and to look up recorded requests.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    private static final String CHANGE = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Registers the checkischonse and israngeperson replies from the flow_free and range_person
     * fixtures. Tests that open the detail or request screens call it before building the activity
     * so that these lookups are answered.
     */
    private void noFlow() {
        backend.server.answer(CHANGE, "checkischonse", read("dynamic", "flow_free"));
        backend.server.answer(CHANGE, "israngeperson", read("dynamic", "range_person"));
    }

    /**
     * Polls until a request for the action has been recorded on the dynamic handler, then returns
     * it. A click posts asynchronously, so reading lastRequest straight after the click could
     * still give null.
     */
    private BackendServer.Received awaited(String action) throws Exception {
        BackendRule.idleUntil(() -> backend.server.lastRequest(DYNAMIC, action) != null);
        return backend.server.lastRequest(DYNAMIC, action);
    }

    /**
     * Robolectric keeps the newest dialog, so calling this right after a click returns the dialog
     * that click opened.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsShowTheRequestAndSubmitIt() throws Exception {
        noFlow();
        // The replies must be registered before buildActivity, since setup() already fetches
        // delaydetailv2 and the submit follows later in the same test.
        backend.server.answer(DYNAMIC, "delaydetailv2", read("dynamic", "delay_new_detail"));
        backend.server.answer(DYNAMIC, "submit", read("dynamic", "ok"));
        // Id 44 is the value that later shows up as the edit screen's id extra and as the id
        // parameter of the submit post.
        DelayNewDetailsActivity activity = Robolectric.buildActivity(DelayNewDetailsActivity.class,
                new Intent().putExtra("isFree", 0).putExtra("projectId", 12).putExtra("id", 44)).setup().get();
        // The submit label only reads "立即提交" once the detail reply has been applied, so this wait
        // marks the end of loading.
        BackendRule.idleUntil(() -> "立即提交".equals(text(activity, R.id.measure_submit_tx)));

        assertEquals("顺延", text(activity, R.id.order_name));
        assertTrue(texts(activity.findViewById(R.id.details_linear)).contains("业主出差"));
        // The title's count in brackets comes from the loaded reply; three affected nodes give
        // "(3)".
        assertEquals("影响的工程节点(3)", text(activity, R.id.node_count_tx));
        activity.findViewById(R.id.measure_edit_linear).performClick();
        // getNextStartedActivity consumes the intent it returns, so each click's intent is read
        // straight after that click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtensionRequestEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(44, next.getIntExtra("id", 0));
        activity.findViewById(R.id.node_linear).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeeDelayNodeActivity.class.getName(), next.getComponent().getClassName());
        // The launching intent carried no cspId, so the 7 here can only have come from the loaded
        // detail reply.
        assertEquals(7, next.getIntExtra("cspId", 0));

        activity.findViewById(R.id.measure_submit_tx).performClick();
        // The request id travels as the string "44", matching the id extra.
        assertEquals("44", awaited("submit").param("id"));
    }

    @Test
    public void aSignedDelayCannotBeUnaudited() throws Exception {
        noFlow();
        backend.server.answer(DYNAMIC, "delaydetailv2", read("dynamic", "delay_signed"));
        DelayNewDetailsActivity activity = Robolectric.buildActivity(DelayNewDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 44)).setup().get();
        View unaudit = activity.findViewById(R.id.measure_no_examine_linear);
        // The test waits until the loaded signed request makes the unaudit control visible; a
        // click made before that would prove nothing.
        BackendRule.idleUntil(() -> unaudit.getVisibility() == View.VISIBLE);

        unaudit.performClick();
        assertEquals("该项目延期已签署盖章，无法反审核。", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the missing unaudit request shows the refusal happens
        // before any post.
        assertNull(backend.server.lastRequest(DYNAMIC, "unaudit"));
    }

    @Test
    public void aRequestNeedsItsTypeDaysAndReasonType() throws Exception {
        noFlow();
        ExtensionRequestActivity plain = Robolectric.buildActivity(ExtensionRequestActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        plain.findViewById(R.id.submit_btn).performClick();
        assertEquals("延期类型不能为空！", lastAlert());

        ExtensionRequestActivity node = Robolectric.buildActivity(ExtensionRequestActivity.class,
                new Intent().putExtra("cspId", 7).putExtra("projectId", 12).putExtra("isNode", 1)).setup().get();
        EditText days = (EditText) node.findViewById(R.id.extension_number_complement_percent);
        node.findViewById(R.id.submit_btn).performClick();
        assertEquals("延期天数不能为空！", lastAlert());
        days.setText("0");
        node.findViewById(R.id.submit_btn).performClick();
        // Zero is rejected by the "less than or equal to 0" check, which reports through a toast
        // rather than the alert the other checks use.
        assertEquals("延期天数不能小于等于0！", ShadowToast.getTextOfLatestToast());
        days.setText("3");
        node.findViewById(R.id.submit_btn).performClick();
        // Three days passes, so the reason type is the next field to fail.
        assertEquals("原因类型不能为空！", lastAlert());
        // None of the four attempts reached the server.
        assertNull(backend.server.lastRequest(DYNAMIC, "adddelayv2"));
    }

    @Test
    public void aNodeDelaySendsItsDaysReasonTypeAndReasons() throws Exception {
        noFlow();
        backend.server.answer(DYNAMIC, "delaytype", read("dynamic", "reason_types"));
        backend.server.answer(DYNAMIC, "delayreason", read("dynamic", "delay_reasons"));
        backend.server.answer(DYNAMIC, "adddelayv2", read("dynamic", "ok"));
        ExtensionRequestActivity activity = Robolectric.buildActivity(ExtensionRequestActivity.class,
                new Intent().putExtra("cspId", 7).putExtra("projectId", 12).putExtra("isNode", 1)).setup().get();
        // A node delay fills its type label from the isNode extra alone, with no server reply
        // needed.
        assertEquals("节点延期", text(activity, R.id.open_stopwork_tx));
        ((EditText) activity.findViewById(R.id.extension_number_complement_percent)).setText("3");

        activity.findViewById(R.id.extension_cause_type_linear).performClick();
        // The reason-type dialog fills its list asynchronously, so the test waits until the dialog
        // exists and contains company_list before it confirms.
        BackendRule.idleUntil(() -> dialog() != null && dialog().findViewById(R.id.company_list) != null);
        // Confirming without choosing anything takes the dialog's preselected entry, which here is
        // "业主原因" and is sent as resonType 2.
        dialog().findViewById(R.id.determine_btn).performClick();
        assertEquals("业主原因", text(activity, R.id.extension_cause_type_tx));

        activity.findViewById(R.id.extension_Reason_for_delay_linear).performClick();
        Dialog reasons = dialog();
        ListView list = (ListView) reasons.findViewById(R.id.listviewscroll_area_material_view);
        // The reasons dialog loads delayreason into its list; two rows mean the reply has arrived.
        BackendRule.idleUntil(() -> count(list) == 2);
        // Ticking row 1 picks "材料延误", which is posted as reasonId 7.
        row(list, 1).findViewById(R.id.content_project_node_item).performClick();
        reasons.findViewById(R.id.submit_tx).performClick();
        assertEquals("材料延误", text(activity, R.id.extension_Reason_for_delay_tx));

        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = awaited("adddelayv2");
        // All four values are sent as strings: days from the text field, reason type 2, reason id
        // 7 and isnode 1 from the launching extra.
        assertEquals("3", sent.param("days"));
        assertEquals("2", sent.param("resonType"));
        assertEquals("7", sent.param("reasonId"));
        assertEquals("1", sent.param("isnode"));
    }

    @Test
    public void theNodesADelayMovesAreListedForANodeDelay() throws Exception {
        noFlow();
        backend.server.answer(DYNAMIC, "delayapplynode", read("dynamic", "delay_nodes"));
        ExtensionRequestActivity activity = Robolectric.buildActivity(ExtensionRequestActivity.class,
                new Intent().putExtra("cspId", 7).putExtra("projectId", 12).putExtra("isNode", 1)).setup().get();
        // Opens the affected-nodes dialog, which fetches delayapplynode.
        activity.findViewById(R.id.extemsion_node_count_linear).performClick();
        Dialog nodes = dialog();
        // The dialog title shows the node count only after the reply arrives; "(2)" marks the load
        // as done.
        BackendRule.idleUntil(() -> "影响的工程节点(2)".equals(((TextView) nodes.findViewById(R.id.title_tx)).getText().toString()));

        // A node delay opened with cspId 7 asks for the nodes with delaytype "3".
        assertEquals("3", backend.server.lastRequest(DYNAMIC, "delayapplynode").param("delaytype"));
        ExpandableListView list = (ExpandableListView) nodes.findViewById(R.id.extension_expand_listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The group and child views are built directly from the adapter, so the assertions do not
        // depend on the expandable list being laid out or expanded.
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertTrue(texts(group).contains("水电阶段"));
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertTrue(texts(child).contains("水电开槽"));
    }

    @Test
    public void theEditFormLoadsTheRequestAndSavesItUnchanged() throws Exception {
        noFlow();
        backend.server.answer(DYNAMIC, "delaydetailv2", read("dynamic", "delay_new_detail"));
        backend.server.answer(DYNAMIC, "editdelay", read("dynamic", "ok"));
        ExtensionRequestEditActivity activity = Robolectric.buildActivity(ExtensionRequestEditActivity.class,
                new Intent().putExtra("id", 44).putExtra("projectId", 12)).setup().get();
        // The reason text is filled from the reply, so seeing "业主出差" means the form has been
        // populated.
        BackendRule.idleUntil(() -> "业主出差".equals(text(activity, R.id.extension_Reason_for_delay_tx)));

        assertEquals("编辑申请延期", text(activity, R.id.all_titlename));
        assertEquals("顺延", text(activity, R.id.open_stopwork_tx));
        assertEquals("5", text(activity, R.id.extension_number_complement_percent));
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = awaited("editdelay");
        assertEquals("44", sent.param("id"));
        assertEquals("5", sent.param("days"));
        // Reason id 3 and reason type 2 come from the loaded request, since the test never touches
        // the pickers.
        assertEquals("3", sent.param("reasonId"));
        assertEquals("2", sent.param("resonType"));
    }

    @Test
    public void theMovedNodesShowTheirDatesBeforeAndAfter() throws Exception {
        // This screen makes no projectChange lookups, so noFlow is not needed.
        backend.server.answer(DYNAMIC, "delaydetailnode", read("dynamic", "affected_nodes"));
        SeeDelayNodeActivity activity = Robolectric.buildActivity(SeeDelayNodeActivity.class,
                new Intent().putExtra("delayId", 44).putExtra("projectId", 12).putExtra("cspId", 7)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listviewscroll_area_material_view);
        BackendRule.idleUntil(() -> count(list) == 1);

        assertEquals("水电开槽", text(row(list, 0), R.id.order_name));
        // The status text carries a leading and a trailing space exactly as the row renders it.
        assertEquals(" 未开工 ", text(row(list, 0), R.id.order_status));
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The opened details get the node row's own cspId 52, not the 7 this screen was launched
        // with.
        assertEquals(52, next.getIntExtra("cspId", 0));
    }

    @Test
    public void theReasonPickerHandsBackTheTickedReasonsInOrder() throws Exception {
        // The picker runs as a standalone activity; its rows and ids are the same ones the request
        // form's reason dialog showed.
        backend.server.answer(DYNAMIC, "delayreason", read("dynamic", "delay_reasons"));
        SelectReasonForDelayActivity activity = Robolectric.buildActivity(SelectReasonForDelayActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listviewscroll_area_material_view);
        BackendRule.idleUntil(() -> count(list) == 2);

        row(list, 1).findViewById(R.id.content_project_node_item).performClick();
        // Row 1 is ticked before row 0, and the result keeps that tick order rather than row
        // order.
        row(list, 0).findViewById(R.id.content_project_node_item).performClick();
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(activity.isFinishing());
        // Result code 1001 and the selectId and selectName extras are what the calling form reads
        // back.
        assertEquals(1001, shadowOf(activity).getResultCode());
        // The ids are joined with commas and the names with "<br/>" in tick order: row 1 (7,
        // "材料延误") then row 0 (3, "业主原因") gives "7,3".
        assertEquals("7,3", shadowOf(activity).getResultIntent().getStringExtra("selectId"));
        assertEquals("材料延误<br/>业主原因", shadowOf(activity).getResultIntent().getStringExtra("selectName"));
    }
}
