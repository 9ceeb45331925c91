/*
 * Robolectric tests that drive a plan node's screens against the backend server the rule runs.
 * Each test first registers canned JSON answers keyed by handler path and action, then builds the
 * activity with project and node extras. It waits until the asynchronous load reaches the views,
 * then checks the rendered text, the request parameters and the intents, dialogs or toasts that
 * clicks produce. answerNode must run before an activity is built, because the screens fetch
 * during setup; details() and progress() wrap that step with a readiness wait. The purchase tab
 * gets its JSON through onSuccess directly, not through the server.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.StartScreens;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.NewPurchaseActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.PurchaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.project.ProjectJson.alertShown;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A plan node's screens: its details with the details tab, its progress details, its structure tree and its purchase tab. */
@RunWith(RobolectricTestRunner.class)
public class NodeScreensTest {

    /**
     * Handler path that every node screen calls; the server picks an answer by this path plus the
     * action name, so one path serves the detail, name, marks, tree and file requests.
     */
    private static final String NODES = "/mobileHandle/myproject/newconstructionschedule.ashx";

    /**
     * Gives each test its server as backend.server; the same class's static idleUntil is the only
     * wait used here, polling until the asynchronous UI state appears.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Registers all five actions a node screen may call while loading. Only the detail answer
     * varies: passing "failed" swaps in a refused load while the name, marks, tree and file
     * answers stay the normal fixtures.
     */
    private void answerNode(String detail) {
        backend.server.answer(NODES, "construtionscheduleprojectdetailv1", read("project", detail));
        backend.server.answer(NODES, "getFullNodeName", read("project", "node_name"));
        backend.server.answer(NODES, "cspdetailmarklistv1", read("project", "node_marks"));
        backend.server.answer(NODES, "allnode", read("project", "node_tree"));
        backend.server.answer(NODES, "construtionscheduleprojectimg", read("project", "node_files"));
    }

    /**
     * Opens the details screen for cspId 7 of project 51 and returns only once the duty person
     * text matches. The null check keeps the wait from failing before that view can be found, so
     * callers always start from a loaded detail.
     */
    private SinglePlanOrNodeDetailsNewsActivity details() throws Exception {
        answerNode("node_detail");
        SinglePlanOrNodeDetailsNewsActivity activity = Robolectric.buildActivity(SinglePlanOrNodeDetailsNewsActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("cspId", 7).putExtra("type", 1)).setup().get();
        BackendRule.idleUntil(() -> activity.findViewById(R.id.duty_person) != null
                && "王工".equals(text(activity.getWindow().getDecorView(), R.id.duty_person)));
        return activity;
    }

    @Test
    public void nodeDetailsShowTheNodeItsTabsAndItsDetailsTab() throws Exception {
        SinglePlanOrNodeDetailsNewsActivity activity = details();
        View root = activity.getWindow().getDecorView();
        // The node id goes out as "id" and equals the cspId extra 7, not the project id 51.
        assertEquals("7", backend.server.lastRequest(NODES, "construtionscheduleprojectdetailv1").param("id"));
        assertEquals("水电改造", text(root, R.id.stage_name));
        assertEquals("2024-05-01至2024-05-10", text(root, R.id.plan_date));
        assertEquals(Arrays.asList("详情", "工人", "工人签到", "附件", "更多"),
                StartScreens.visibleTexts(activity.findViewById(R.id.home_toptab_linear)));
        assertEquals("30.00%", text(root, R.id.percentage_complete));
        assertEquals("10", text(root, R.id.plan_day));
        assertEquals("1", text(root, R.id.node_count));
        assertEquals("申请验收", text(root, R.id.find_acceptance));
        ListView marks = (ListView) activity.findViewById(R.id.list_view_details);
        // The marks list can fill later than the detail text that details() waited on, so its row
        // count is awaited before row 0 is read.
        BackendRule.idleUntil(() -> marks.getAdapter().getCount() == 1);
        assertEquals("王工", rowText(marks, 0, R.id.name_dynamic));

        // getNextStartedActivity removes each intent as it returns it, so each check after a click
        // sees only the intent that click started.
        activity.findViewById(R.id.find_framework).performClick();
        Intent tree = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanNodeFrameWorkActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals(7, tree.getIntExtra("cspId", 0));
        activity.findViewById(R.id.find_acceptance_tx).performClick();
        Intent dispatch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcceptanceDispatchDetailsActivity.class.getName(), dispatch.getComponent().getClassName());
        // 301 differs from the projectId extra 51, so the dispatch screen takes its project id
        // from the loaded detail, not from the launch intent.
        assertEquals(301, dispatch.getIntExtra("projectId", 0));
    }

    @Test
    public void aCompletionRateMustRiseAboveTheCurrentOneAndIsThenSent() throws Exception {
        SinglePlanOrNodeDetailsNewsActivity activity = details();
        // The rate goes to a different handler from NODES, so its answer is registered here, after
        // the details load and before the dialog is opened.
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "addcompletionrate", read("project", "ok"));
        activity.findViewById(R.id.completion_linear).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        EditText percent = (EditText) rate.findViewById(R.id.number_complement_percent);
        // The dialog is prefilled with the current rate: 30 for the 30.00% shown on the details
        // screen.
        assertEquals("30", percent.getText().toString());
        percent.setText("20");
        rate.findViewById(R.id.query_complement_percent).performClick();
        assertEquals("提交的完工率必须大于当前完工率", ShadowToast.getTextOfLatestToast());
        // 20 is below the current 30, so the screen stops at a toast; lastRequest returning null
        // proves no request was sent.
        assertTrue(backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "addcompletionrate") == null);

        percent.setText("60");
        rate.findViewById(R.id.query_complement_percent).performClick();
        // 60 is above 30 and passes the check; awaitRequest blocks for up to 10000 ms because the
        // post arrives asynchronously.
        BackendServer.Received sent = backend.server.awaitRequest("/newmobilehandle/projectdynamic.ashx", "addcompletionrate", 10000);
        assertEquals("7", sent.param("cspId"));
        assertEquals("60", sent.param("completionRate"));
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theStructureTreeOpensTheProgressOfAChildNode() throws Exception {
        // The tree screen needs only the allnode answer before these asserts, so answerNode is not
        // used here.
        backend.server.answer(NODES, "allnode", read("project", "node_tree"));
        SinglePlanNodeFrameWorkActivity activity = Robolectric.buildActivity(SinglePlanNodeFrameWorkActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("cspId", 7)).setup().get();
        ListView tree = (ListView) activity.findViewById(R.id.framework_view);
        // The adapter stays null until the tree answer is bound, and three rows is the tree as
        // first shown.
        BackendRule.idleUntil(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        assertEquals("51", backend.server.lastRequest(NODES, "allnode").param("projectid"));
        assertEquals("布管", rowText(tree, 2, R.id.id_treenode_label));

        // Row 1 is a child node. Its cspId 71 comes from the tree data, while projectId 51 is
        // carried over from the launch intent.
        tree.performItemClick(tree.getAdapter().getView(1, null, tree), 1, 1);
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePlanOrNodeProgressDetailsActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(71, progress.getIntExtra("cspId", 0));
        assertEquals(51, progress.getIntExtra("projectId", 0));

        // Row 0 is a parent: tapping it starts nothing and folds the tree, so the row count drops
        // from 3 to 1.
        tree.performItemClick(tree.getAdapter().getView(0, null, tree), 0, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        assertEquals(1, tree.getAdapter().getCount());
    }

    /**
     * Same load as details(), but for the progress screen. Readiness is judged by the order name
     * text, the view this screen fills from the detail answer.
     */
    private SinglePlanOrNodeProgressDetailsActivity progress() throws Exception {
        answerNode("node_detail");
        SinglePlanOrNodeProgressDetailsActivity activity = Robolectric.buildActivity(SinglePlanOrNodeProgressDetailsActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("cspId", 7).putExtra("type", 1)).setup().get();
        BackendRule.idleUntil(() -> "水电改造".equals(text(activity.getWindow().getDecorView(), R.id.order_name)));
        return activity;
    }

    @Test
    public void progressDetailsShowTheNodeItsPeopleChildrenAndTabs() throws Exception {
        SinglePlanOrNodeProgressDetailsActivity activity = progress();
        View root = activity.getWindow().getDecorView();
        // getFullNodeName is asked per project, so it carries projectid 51 rather than the node id
        // 7.
        assertEquals("51", backend.server.lastRequest(NODES, "getFullNodeName").param("projectid"));
        // The spaces around the status are part of the expected text, so the exact string matters.
        assertEquals(" 施工中 ", text(root, R.id.order_info));
        assertEquals("王工", text(root, R.id.parent_name2));
        assertEquals("李师傅、张师傅", text(root, R.id.parent_name3));
        assertEquals("30%", text(root, R.id.completion_rate_tx));
        // The toggle label ends with the child count, 1 here.
        assertEquals("关闭子节点  (1)", text(root, R.id.child_tx));
        assertEquals("完工", text(root, R.id.turn_effective_tx));
        String details = StartScreens.visibleTexts(activity.findViewById(R.id.details_linear)).toString();
        // The details block is checked by substring because its joined text holds other rows too;
        // passing details as the message prints the whole text if the check fails.
        assertTrue(details, details.contains("2024-05-01 至 2024-05-10  共10天") && details.contains("强弱电分开走管"));
        View tabs = activity.findViewById(R.id.enhance_tab_layout);
        // The tab labels are polled because the first tab's count can appear after the screen is
        // already showing.
        BackendRule.idleUntil(() -> Arrays.asList("动态 (1)", "工人", "工人签到", "附件", "更多").equals(StartScreens.visibleTexts(tabs)));
    }

    @Test
    public void finishingANodeIsConfirmedThenSentAndTheNodeReloads() throws Exception {
        SinglePlanOrNodeProgressDetailsActivity activity = progress();
        // Registered after progress(), so only the finish click can use this answer.
        backend.server.answer(NODES, "startorfinish", read("project", "ok"));
        activity.findViewById(R.id.turn_effective_linear).performClick();
        assertEquals("您确定要完工吗？", lastAlert());
        // After clear(), the detail request awaited below can only be the reload sent after
        // confirming, not the one from the first load.
        backend.server.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(NODES, "startorfinish", 10000);
        assertEquals("7", sent.param("id"));
        assertEquals("1", sent.param("type"));
        // Waiting for a second detail request shows that the node reloads after finishing, before
        // the success toast is checked.
        backend.server.awaitRequest(NODES, "construtionscheduleprojectdetailv1", 10000);
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedNodeIsShown() throws Exception {
        // No type extra is given here. The refused detail answer makes the screen show an alert
        // with the refusal text instead of the node.
        answerNode("failed");
        Robolectric.buildActivity(SinglePlanOrNodeProgressDetailsActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("cspId", 7)).setup();
        BackendRule.idleUntil(() -> alertShown("没有权限查看"));
    }

    /**
     * The purchase tab asks the company's own document server (an outside host the stand-in does
     * not serve) for the budget materials, so the answer is handed to the tab as that request
     * would deliver it; the tab is never made visible, so it sends nothing.
     */
    private FragmentActivity purchaseTab(PurchaseFragment fragment, String json) {
        // A bare FragmentActivity hosts the tab. commitNow attaches the fragment at once, so its
        // views exist before onSuccess fills them.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A null json leaves the tab without data, and the empty-state test depends on that.
        if (json != null) {
            fragment.onSuccess(read("project", json), 357);
        }
        return host;
    }

    @Test
    public void purchaseTabListsTheBudgetMaterialsAndHandsTheChosenOnesToANewPurchase() throws Exception {
        // The last argument comes back later as the companycode extra when an empty tab opens the
        // add screen.
        PurchaseFragment fragment = PurchaseFragment.newInstance(7, 51, "水电", "YLF");
        FragmentActivity host = purchaseTab(fragment, "budget_materials");
        ListView list = (ListView) host.findViewById(R.id.gencenter_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The budget_materials fixture gives two rows; row 1 shows a budget quantity of 10.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("PPR水管", rowText(list, 0, R.id.material_title));
        assertEquals("预算量：10", rowText(list, 1, R.id.material_amount));

        host.findViewById(R.id.update_tijiao).performClick();
        // Pressing submit with nothing ticked is refused with a toast and starts no activity.
        assertEquals("添加前请先选择预算材料", ShadowToast.getTextOfLatestToast());

        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.check_material).performClick();
        second.findViewById(R.id.material_count_add).performClick();
        // Ticking row 1 and pressing add once gives a selected count of 2.0. The money total of
        // 360.0 comes from that same ticked row.
        assertEquals("2.0", text(host.getWindow().getDecorView(), R.id.select_material_count));
        assertEquals("¥360.0", text(host.getWindow().getDecorView(), R.id.select_material_money));
        host.findViewById(R.id.update_tijiao).performClick();
        Intent purchase = shadowOf(host).getNextStartedActivity();
        assertEquals(NewPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(1, purchase.getIntExtra("nodeType", 0));
        assertEquals(51, purchase.getIntExtra("projectId", 0));
        // Only the one ticked material is handed on in mateScreens, along with nodeType 1 and
        // project 51.
        assertEquals(1, ((List<?>) purchase.getSerializableExtra("mateScreens")).size());
    }

    @Test
    public void aZeroQuantityIsRefusedAndAnEmptyTabOffersToAddMaterials() throws Exception {
        PurchaseFragment fragment = PurchaseFragment.newInstance(7, 51, "水电", "YLF");
        FragmentActivity host = purchaseTab(fragment, "budget_materials");
        ListView list = (ListView) host.findViewById(R.id.gencenter_list);
        // Pressing reduce on row 0 brings its quantity to 0. The refusal names that row's
        // material, so the zero check stops the submit before any intent is started.
        list.getAdapter().getView(0, null, list).findViewById(R.id.material_count_reduce).performClick();
        host.findViewById(R.id.update_tijiao).performClick();
        assertEquals("PPR水管，数量不能为0", ShadowToast.getTextOfLatestToast());

        // A fresh tab with no data shows the empty state. Its button opens the auxiliary materials
        // screen with the company code and createPurchase 1.
        FragmentActivity empty = purchaseTab(PurchaseFragment.newInstance(7, 51, "水电", "YLF"), null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nocontent_linear).getVisibility());
        assertEquals("暂无材料\n请添加", text(empty.getWindow().getDecorView(), R.id.nocontent_tx));
        empty.findViewById(R.id.nocontent_btn).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(AuxiliaryMaterialsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("YLF", add.getStringExtra("companycode"));
        assertEquals(1, add.getIntExtra("createPurchase", 0));
    }
}
