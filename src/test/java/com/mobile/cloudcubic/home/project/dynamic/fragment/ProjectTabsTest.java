/*
 * Each test shows one project summary fragment inside a bare AppCompatActivity, backed by a
 * stubbed server. A test first registers a canned answer for an endpoint and action, then calls
 * show to attach the fragment and mark it visible. It then waits until the list holds the rows
 * from that answer, and checks the request parameters, the bound text and the intent that a row
 * click starts. The started intent is read back from the host field that show fills in.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.ScoreListDetailsActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardAndPunishmentListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tabs of a project's summary, shown as the summary shows them: added, then made visible. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTabsTest {

    /**
     * Supplies backend.server. Answers are registered before show so that the fragment's first
     * request already finds one.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Replaced on each show call, so getNextStartedActivity always reads the activity built for
     * the current fragment.
     */
    private AppCompatActivity host;

    /**
     * commitNow attaches the fragment synchronously, so getView is non-null once this returns. The
     * visible hint is set only after the fragment is attached, matching the order the summary
     * uses.
     */
    private <T extends Fragment> T show(T fragment) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Test
    public void siteInspectionListsTheRewardKindsAndAKindOpensItsRecords() throws Exception {
        backend.server.answer("/mobileHandle/myproject/projectaccountsdetail.ashx", "listv1", read("dynamic", "site_inspection"));
        SiteInspectionFragment fragment = show(SiteInspectionFragment.newInstance(12));
        ListView list = (ListView) fragment.getView().findViewById(R.id.gencenter_list);
        // Two rows can only be bound after the canned answer has been parsed, so the
        // request-parameter check below runs after the request was made.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("12", backend.server.lastRequest("/mobileHandle/myproject/projectaccountsdetail.ashx", "listv1").param("projectId"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.add_inspection_tx).getVisibility());
        // Reads the second row's money text, which carries the reward and fine amounts in the
        // fixture's two-decimal form.
        assertEquals("奖励：0.00    罚款：100.00", text(row(list, 1), R.id.money_tx));
        // The extras checked below belong to the second row only. A click on row 0 would carry
        // that row's objtype and title instead.
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardAndPunishmentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("objtype", 0));
        assertEquals("工人赏罚", next.getStringExtra("title"));
    }

    @Test
    public void evaluationShowsTheScoresAndRowsAndARowOpensItsScores() throws Exception {
        backend.server.answer("/newmobilehandle/Evaluation.ashx", "evaluationlist", read("dynamic", "evaluations"));
        EvaluateFragment fragment = show(EvaluateFragment.newInstance(12));
        ListView list = (ListView) fragment.getView().findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        // These header values come from the same answer as the rows, so they are already bound
        // once the row count holds.
        assertEquals("96%", text(fragment.getView(), R.id.acceptance_progress_tx));
        assertEquals("4.8", text(fragment.getView(), R.id.to_be_accepted_tx));
        assertEquals("5分", text(row(list, 0), R.id.construction_services_tx));
        // The second row shows the pending-evaluation hint instead of a score, which is why its
        // hint view is read rather than the score view.
        assertEquals("待评价", text(row(list, 1), R.id.construction_services_hint_tx));
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ScoreListDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72, next.getIntExtra("id", 0));
    }

    @Test
    public void aRefusedEvaluationListShowsTheServersMessage() throws Exception {
        backend.server.answer("/newmobilehandle/Evaluation.ashx", "evaluationlist", read("dynamic", "not_allowed"));
        show(EvaluateFragment.newInstance(12));
        // The wait is the whole check: a refused list is expected to surface as a toast carrying
        // the server's message, not as rows.
        BackendRule.idleUntil(() -> "暂无权限查看".equals(ShadowToast.getTextOfLatestToast()));
    }
}
