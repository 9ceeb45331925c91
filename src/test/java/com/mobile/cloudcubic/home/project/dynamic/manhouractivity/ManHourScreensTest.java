/*
 * Each test builds a node man-hour activity with Robolectric against a stubbed server, using
 * fixtures from the nodes folder. The trade picker lists trades with their worker, and a click
 * returns the chosen trade's id and worker with result code 293 before finishing. The sign list
 * loads a node's records by cspid and opens the details screen with the clicked record's sign id.
 * The details screen loads the same records. The process screen shows the text passed in, or a
 * default message when none is given.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.ChoseTypeOfWorkActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.GyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Node man-hour screens: the trade picker, the sign-in details of a node and the process text. */
@RunWith(RobolectricTestRunner.class)
public class ManHourScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void tradePickerListsTheTradesAndGivesBackThePickedOneWithItsWorker() throws Exception {
        backend.server.answer("/mobileHandle/myproject/workPersonHourHandler.ashx", "stockerlist", read("nodes", "stockerlist"));
        ChoseTypeOfWorkActivity activity = Robolectric.buildActivity(ChoseTypeOfWorkActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        final ListView list = activity.findViewById(R.id.gencenter_list);
        // The adapter holds one display string per trade, formed from the trade and its worker in
        // parentheses.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("木工（李四）", list.getAdapter().getItem(1));
        assertEquals("12", backend.server.lastRequest("/mobileHandle/myproject/workPersonHourHandler.ashx", "stockerlist").param("projectid"));

        // A null view is passed because the click handler uses only the position.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(293, shadow.getResultCode());
        // The returned id comes from the picked trade and, with this fixture, coincides with the
        // project id 12.
        assertEquals(12, shadow.getResultIntent().getIntExtra("id", 0));
        assertEquals("李四", shadow.getResultIntent().getStringExtra("workerName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signDetailsShowTheNodesSignRecords() throws Exception {
        backend.server.answer("/newmobilehandle/workerSign.ashx", "list", read("nodes", "workersign"));
        // This screen takes cspId as a String. Empty exId and signId leave the list keyed by node
        // only.
        SignManhourDetailsActivity activity = Robolectric.buildActivity(SignManhourDetailsActivity.class,
                new Intent().putExtra("cspId", "44").putExtra("exId", "").putExtra("signId", "")).setup().get();
        final ListView list = activity.findViewById(R.id.list_view);
        // The adapter is checked for null because it is set only once the answer arrives.
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, since no layout pass has run to create list
        // children.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.person_name);
        assertEquals("王五", name.getText().toString());
        // The request carries the node id under a lower-case key.
        assertEquals("44", backend.server.lastRequest("/newmobilehandle/workerSign.ashx", "list").param("cspid"));
    }

    @Test
    public void signListLoadsTheDayAndARowOpensItsDetails() throws Exception {
        backend.server.answer("/newmobilehandle/workerSign.ashx", "list", read("nodes", "workersign"));
        SignManhourListActivity activity = Robolectric.buildActivity(SignManhourListActivity.class,
                new Intent().putExtra("cspId", 44).putExtra("isWorker", "0")).setup().get();
        final ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("44", backend.server.lastRequest("/newmobilehandle/workerSign.ashx", "list").param("cspid"));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignManhourDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The sign id is passed on as a String taken from the clicked record.
        assertEquals("5", next.getStringExtra("signId"));
    }

    @Test
    public void processTextShowsWhatTheNodePassesOrSaysThereIsNone() {
        GyActivity withText = Robolectric.buildActivity(GyActivity.class, new Intent().putExtra("gyContent", "先放线后开槽")).setup().get();
        assertEquals("先放线后开槽", ((TextView) withText.findViewById(R.id.text_conten)).getText().toString());
        // An intent with no gyContent extra gets the default process message instead of empty
        // text.
        GyActivity empty = Robolectric.buildActivity(GyActivity.class, new Intent()).setup().get();
        assertEquals("暂无工艺说明", ((TextView) empty.findViewById(R.id.text_conten)).getText().toString());
    }
}
