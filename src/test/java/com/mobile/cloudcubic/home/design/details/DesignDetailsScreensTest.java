/*
 * Exercises the design-summary screen and the progress-item and approval screens it leads to. Each
 * screen is opened through the Screens rule after its backend answers are registered. The
 * summary's isContractIntent extra decides what happens on open. With no extra the pager stays on
 * the progress page, and 1, 2 and 6 select pager pages 1, 2 and 3. The values -1, 3 and 5 forward
 * to another screen and finish the summary. Tests wait with BackendRule.idleUntil for the loaded
 * views, then check both the rendered text and the request parameters the stub recorded. The
 * budget and letter endpoints are taken from DesignMoneyScreensTest, so both classes answer the
 * same paths.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.groups;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.design.details.DesignMoneyScreensTest.BUDGET;
import static com.mobile.cloudcubic.home.design.details.DesignMoneyScreensTest.LETTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's design (设计): its progress, a progress item, and the item's approval form. */
@RunWith(RobolectricTestRunner.class)
public class DesignDetailsScreensTest {

    /**
     * Progress list, item detail, start-design and approval-form calls all share this path. Each
     * stub answer is keyed by this path plus an action name.
     */
    static final String SCHEME = "/mobileHandle/designphase/designSchemeHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void summaryListsTheProgressOpensAnItemAndHoldsBackAnUnfinishedSubmit() throws Exception {
        backend.server.answer(SCHEME, "listv1", read("mat", "design_progress"));
        final DesignSummaryActivity activity = screens.open(DesignSummaryActivity.class, new Intent().putExtra("projectId", 7));
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expand_listView);
        // The fixture holds two groups, and waiting on the group count ensures the list has been
        // bound before anything is read.
        BackendRule.idleUntil(() -> groups(list) == 2);
        // Without an isContractIntent extra the pager stays on its first page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.design_summary_pager)).getCurrentItem());
        assertEquals("7", backend.server.lastRequest(SCHEME, "listv1").param("projectid"));
        // The status text carries a leading and a trailing space, and the assertion keeps them.
        assertEquals(" 未提交 ", text(activity, R.id.progress_info));
        // The second group's row text includes its one-day delay.
        assertTrue(allText(list.getExpandableListAdapter().getGroupView(1, false, null, list)).contains("延期1天"));

        // The row is built straight from the adapter. The click therefore reaches the listener the
        // adapter binds to content_click_ll, without relying on what the list has laid out.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.content_click_ll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressDetailsActivity.class.getName(), next.getComponent().getClassName());
        // 201 comes from the first group's data, while projectId is passed on from the summary's
        // own extras.
        assertEquals(201, next.getIntExtra("cspId", 0));
        assertEquals(7, next.getIntExtra("projectId", 0));

        activity.findViewById(R.id.progress_submit_tx).performClick();
        // The fixture leaves a progress item unsubmitted, so submit stops at this toast.
        assertEquals("该项目还有进度项未提交!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summaryFromTheContractTileOpensOnTheContracts() {
        DesignSummaryActivity activity = screens.open(DesignSummaryActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("isContractIntent", 1));
        // Extra 1 selects pager page 1. No answer is registered because only the page index is
        // checked.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.design_summary_pager)).getCurrentItem());
    }

    @Test
    public void summaryFromTheDepositTileListsTheLettersOfIntent() throws Exception {
        // The only row has id 33, and that id must come back as the id extra when the row is
        // clicked.
        backend.server.answer(LETTER, "listv1", "{\"status\":200,\"data\":{\"rows\":[{\"id\":33,\"name\":\"王先生的意向金\"}]}}");
        DesignSummaryActivity activity = screens.open(DesignSummaryActivity.class, new Intent().putExtra("projectId", 7).putExtra("isContractIntent", 2));
        // The page is found by its tab argument through page(), not by the pager's position.
        View page = page(activity, 2);
        final ListView list = (ListView) page.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getCount() == 1);
        // Extra 2 selects pager page 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.design_summary_pager)).getCurrentItem());
        assertEquals("7", backend.server.lastRequest(LETTER, "listv1").param("projectid"));
        assertEquals("王先生的意向金", text(activity, R.id.topayfor_name));
        // Only the position matters for this click; the view argument is null.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToPayForDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(33, next.getIntExtra("id", 0));
        // The page's submit button opens the create screen instead of sending anything.
        page.findViewById(R.id.contract_submit_tx).performClick();
        assertEquals(CreatedLetterOfIntentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summaryFromTheBudgetTileListsTheBudgetsAndReloadsThemOnProjectBudget() throws Exception {
        backend.server.answer(BUDGET, "list", "{\"status\":200,\"data\":{\"rows\":[{\"id\":17,\"budgetName\":\"主卧预算\"}]}}");
        // Extra 6 selects the budget page, which is pager page 3.
        DesignSummaryActivity activity = screens.open(DesignSummaryActivity.class, new Intent().putExtra("projectId", 7).putExtra("isContractIntent", 6));
        View page = page(activity, 3);
        final ListView list = (ListView) page.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getCount() == 1);
        assertEquals("主卧预算", text(activity, R.id.budget_name));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BudgetDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getIntExtra("id", 0));
        page.findViewById(R.id.contract_submit_tx).performClick();
        assertEquals(CreatedBudgetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A two-row answer is swapped in and the project_budget broadcast is sent, which makes the
        // page fetch again. Reaching two rows proves the reload used the new answer.
        backend.server.answer(BUDGET, "list", "{\"status\":200,\"data\":{\"rows\":[{\"id\":17},{\"id\":18}]}}");
        activity.sendBroadcast(new Intent("project_budget"));
        BackendRule.idleUntil(() -> list.getCount() == 2);
    }

    @Test
    public void summaryFromTheDynamicMeasureAndDelayTilesOpensTheirScreens() {
        // screensFor and tiles are parallel arrays. Extra -1 forwards to DesignDynamicActivity, 3
        // to MeasureDetailActivity and 5 to ProgressDelayDeclarationActivity.
        Class<?>[] screensFor = {DesignDynamicActivity.class, MeasureDetailActivity.class, ProgressDelayDeclarationActivity.class};
        int[] tiles = {-1, 3, 5};
        for (int i = 0; i < tiles.length; i++) {
            DesignSummaryActivity activity = screens.open(DesignSummaryActivity.class, new Intent().putExtra("projectId", 7).putExtra("isContractIntent", tiles[i]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screensFor[i].getName(), next.getComponent().getClassName());
            assertEquals(7, next.getIntExtra("projectId", 0));
            // For these extras the summary only forwards, so it finishes itself once the next
            // screen is started.
            assertTrue(activity.isFinishing());
        }
    }

    /** The summary's 交定 (2) or 预算 (3) page. */
    private static View page(DesignSummaryActivity activity, int tab) {
        // Only ListPage fragments are considered, and the one whose tab argument equals the
        // requested tab is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignSummaryActivity.ListPage && f.getArguments().getInt("tab") == tab) {
                return f.getView();
            }
        }
        // Gives null when no matching page has been added.
        return null;
    }

    @Test
    public void progressItemShowsItsDatesAndStartsTheDesign() throws Exception {
        backend.server.answer(SCHEME, "detailv1", read("mat", "design_item"));
        backend.server.answer(SCHEME, "begindesign", read("mat", "saved"));
        final ProgressDetailsActivity activity = screens.open(ProgressDetailsActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("cspId", 201));
        // Waits until the item name is shown, which happens only after the detail answer is
        // applied.
        BackendRule.idleUntil(() -> "平面方案".equals(text(activity, R.id.progress_name)));
        // The cspId extra is sent as the id parameter.
        assertEquals("201", backend.server.lastRequest(SCHEME, "detailv1").param("id"));
        assertEquals("开始：2026-12-01", text(activity, R.id.progress_start_time));
        assertEquals("开始设计", text(activity, R.id.design_tx));

        activity.findViewById(R.id.design_linear).performClick();
        // awaitRequest waits up to 5000 ms instead of reading lastRequest, because the
        // start-design call may still be in flight when performClick returns.
        BackendServer.Received sent = backend.server.awaitRequest(SCHEME, "begindesign", 5000);
        assertEquals("201", sent.param("id"));
    }

    @Test
    public void approvalDetailsShowTheFilledForm() throws Exception {
        backend.server.answer(SCHEME, "formdetail", read("mat", "design_form_detail"));
        final ProgressApprovalDetailsActivity activity = screens.open(ProgressApprovalDetailsActivity.class,
                new Intent().putExtra("id", 9).putExtra("currentState", 1));
        BackendRule.idleUntil(() -> "孙设计".equals(text(activity, R.id.approval_name)));
        // The id extra goes out as itemid.
        assertEquals("9", backend.server.lastRequest(SCHEME, "formdetail").param("itemid"));
        assertEquals("审批中", text(activity, R.id.approval_content));
        String form = allText(activity.findViewById(R.id.details_linear));
        // The form text must hold the project name, the department, and the amount followed by its
        // written-out form. The message carries the whole text so a failure shows what was
        // rendered.
        assertTrue(form, form.contains("北欧三居") && form.contains("设计部") && form.contains("1200(壹仟贰佰元整)"));
    }

    @Test
    public void approvalDetailsListAFlowStepThatCarriesNoAttachments() throws Exception {
        // The fixture's empty flowItemRows is replaced by one step that has no attachment entry.
        // If the fixture text changed, replace would match nothing and the wait below would never
        // end.
        backend.server.answer(SCHEME, "formdetail", read("mat", "design_form_detail").replace("\"flowItemRows\":[]",
                "\"flowItemRows\":[{\"NodeName\":\"设计总监审批\",\"userName\":\"周总监\",\"isAudit\":1}]"));
        final ProgressApprovalDetailsActivity activity = screens.open(ProgressApprovalDetailsActivity.class,
                new Intent().putExtra("id", 9).putExtra("currentState", 1));
        final ListView flow = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(flow) == 1);
        assertEquals("设计总监审批", text(row(flow, 0), R.id.node_name_tx));
    }

    @Test
    public void approvalEditorRefusesAnEmptyRequiredFieldAndSendsTheEdit() throws Exception {
        backend.server.answer(SCHEME, "getformfield", read("mat", "design_form"));
        backend.server.answer(SCHEME, "formdetail", read("mat", "design_form_detail"));
        backend.server.answer(SCHEME, "editform", read("mat", "saved"));
        // Here id is a String extra, unlike on the other screens. fromId 3 is what goes out as
        // formid.
        final ProgressApprovalProcessNewEditorActivity activity = screens.open(ProgressApprovalProcessNewEditorActivity.class,
                new Intent().putExtra("id", "9").putExtra("fromId", 3).putExtra("flowId", 4).putExtra("title", "方案审批").putExtra("currentState", 1));
        // 300001 is not an R id, and its view exists only after the form is built from the
        // answers. The null check must therefore come before its text is read, and the text must
        // already show the prefilled value.
        BackendRule.idleUntil(() -> activity.findViewById(300001) != null && "北欧三居".equals(text(activity, 300001)));
        assertEquals("3", backend.server.lastRequest(SCHEME, "getformfield").param("formid"));
        assertTrue(allText(activity.getWindow().getDecorView()).contains("方案名称"));

        ((EditText) activity.findViewById(300001)).setText("");
        activity.findViewById(R.id.contractsave_btn).performClick();
        // An emptied required field stops the save with a toast.
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(300001)).setText("北欧三居改");
        activity.findViewById(R.id.contractsave_btn).performClick();
        // This screen reports success with an alert, so the wait is on lastAlert rather than on a
        // toast.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "editform");
        assertEquals("9", sent.param("itemid"));
        // The value field carries more than the edited text, so only containment is checked.
        assertTrue(sent.form.toString(), sent.form.get("value").contains("北欧三居改"));
    }
}
