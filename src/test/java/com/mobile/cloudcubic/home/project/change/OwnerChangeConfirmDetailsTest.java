/*
 * Checks the owner's confirmation screen for one change order. It is opened with a numeric id and
 * a string project id and loads detailv1. It then shows the change row, its follow-ups and a
 * submit action, and the submit posts the same two ids.
 */
package com.mobile.cloudcubic.home.project.change;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;

/** A change order's confirmation details, as the project's change list opens it. */
@RunWith(RobolectricTestRunner.class)
public class OwnerChangeConfirmDetailsTest {

    private static final String URL = "/newmobilehandle/projectChange.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void showsTheChangeAndItsFollowUpsAndSubmitsIt() throws Exception {
        // Both actions are stubbed at once because the submit comes later in the same test.
        backend.server.answer(URL, "detailv1", read("project", "change_confirm_detail"));
        backend.server.answer(URL, "submit", read("project", "ok_empty_data"));
        OwnerChangeConfirmDetailsActivity activity = screens.open(OwnerChangeConfirmDetailsActivity.class,
                new Intent().putExtra("id", 9).putExtra("projectIdStr", "12"));
        RecyclerView change = activity.findViewById(R.id.recycler_change);
        // One row in the change list means the detail reply has been rendered.
        BackendRule.idleUntil(() -> TestData.count(change) == 1);

        assertEquals("9", backend.server.lastRequest(URL, "detailv1").param("id"));
        // The projectIdStr extra is sent under the lowercase name projectid.
        assertEquals("12", backend.server.lastRequest(URL, "detailv1").param("projectid"));
        View row = TestData.row(change, 0);
        assertEquals("增加吊顶", TestData.text(row, R.id.disname_tx));
        assertEquals("未提交", TestData.text(row, R.id.status_tx));
        assertEquals("客厅加吊顶", TestData.text(row, R.id.contentrem_tx));
        // The follow-up label carries the follow-up count in brackets, matching the single row of
        // the list below.
        assertEquals("跟进(1)", TestData.text(activity, R.id.feedback_tx));
        assertEquals(1, TestData.count((RecyclerView) activity.findViewById(R.id.recycler_refresh)));
        // The submit action is visible with this fixture, which the click below relies on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_submit_tx).getVisibility());

        activity.findViewById(R.id.confirm_submit_tx).performClick();
        // The submit is sent asynchronously, so the test waits until the server has recorded it.
        BackendRule.idleUntil(() -> backend.server.lastRequest(URL, "submit") != null);
        assertEquals("9", backend.server.lastRequest(URL, "submit").param("id"));
        assertEquals("12", backend.server.lastRequest(URL, "submit").param("projectid"));
    }
}
