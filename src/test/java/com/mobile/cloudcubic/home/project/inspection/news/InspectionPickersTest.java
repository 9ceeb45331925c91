/*
 * Drives the supplier picker and the task package picker of the reward or fine form against a stub
 * backend. For each picker it checks what the screen lists, what it sends, and what it hands back
 * when a row is tapped. Each test first tells the BackendRule server which canned JSON to return
 * for a handler path and action, then builds and sets up the activity. It then waits with
 * idleUntil until the list is filled or an alert appears, because the load finishes
 * asynchronously. Answers must be registered before setup, since the screen asks for its list
 * while starting.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the reward / fine form opens: suppliers, task packages and reward items. */
@RunWith(RobolectricTestRunner.class)
public class InspectionPickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both pickers show their rows in the same gencenter_list view, so the lookup is shared; it
     * runs again on every call, so it always sees the activity's current view.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.gencenter_list);
    }

    @Test
    public void supplierPickerListsTheProjectsSuppliersAndHandsBackTheTappedOne() throws Exception {
        // The server matches on the handler path plus the "supplierlist" action. The fixture must
        // hold exactly two suppliers, or the wait below never ends.
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "supplierlist", read("quality", "suppliers"));
        final SelectSupplierActivity activity = Robolectric.buildActivity(SelectSupplierActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // The wait needs the count to equal 2 exactly, the row count of the fixture; a fixture
        // with more or fewer rows would leave idleUntil waiting.
        BackendRule.idleUntil(() -> list(activity).getAdapter().getCount() == 2);

        assertEquals("选择供应商", ((android.widget.TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("诚信五金", rowText(list(activity), 1, R.id.name_tx));
        // lastRequest returns the recorded supplier request. The int extra 12 from the intent must
        // reach the server as the string "12".
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/newGoodsOrder.ashx", "supplierlist");
        assertEquals("12", sent.param("projectId"));

        // performItemClick with a null view, position 1 and id 1 picks the second row, the one
        // checked above; the returned id 32 comes from that row.
        list(activity).performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        // 0x125 is 293, the same result code the task package picker returns below.
        assertEquals(0x125, shadowOf(activity).getResultCode());
        assertEquals(32, shadowOf(activity).getResultIntent().getIntExtra("projectNameId", 0));
        assertEquals("诚信五金", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void taskPackagePickerHandsBackThePackageWithItsWorker() throws Exception {
        backend.server.answer("/mobileHandle/myproject/projectaccountsdetail.ashx", "gettaskpackage", read("quality", "task_packages"));
        // The same activity serves several lists: type 1 reads task packages from
        // projectaccountsdetail, while type 3 in a later test reads reward items from another
        // endpoint.
        final ChoseTaskPackageActivity activity = Robolectric.buildActivity(ChoseTaskPackageActivity.class,
                new Intent().putExtra("type", 1).putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> list(activity).getAdapter().getCount() == 2);

        assertEquals("选择任务包", ((android.widget.TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("水电改造", rowText(list(activity), 0, R.id.name_tx));
        // Tapping row 0 returns the package id together with the worker bound to that package.
        list(activity).performItemClick(null, 0, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(7, result.getIntExtra("id", 0));
        assertEquals(88, result.getIntExtra("workerId", 0));
        assertEquals("张师傅", result.getStringExtra("workerName"));
    }

    @Test
    public void rewardItemPickerPostsTypeAndProjectAsJson() throws Exception {
        // The "*" action makes this answer match any request on the path, since this list is
        // posted as JSON and has no action parameter to match.
        backend.server.answer("/api/CommanManage/GetConlist", "*", read("quality", "reward_items"));
        final ChoseTaskPackageActivity activity = Robolectric.buildActivity(ChoseTaskPackageActivity.class,
                new Intent().putExtra("type", 3).putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> list(activity).getAdapter().getCount() == 2);

        assertEquals("安全帽佩戴", rowText(list(activity), 1, R.id.name_tx));
        String body = backend.server.lastRequest("/api/CommanManage/GetConlist").bodyText();
        // The body is the assertion message, so a failure prints what was posted. The activity is
        // given type 3 but posts "type":52, so the activity maps its picker type to another value
        // before sending.
        assertTrue(body, body.contains("\"type\":52") && body.contains("\"projectId\":12"));
    }

    @Test
    public void aRefusedListIsReportedAndLeavesTheListEmpty() throws Exception {
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "supplierlist", read("quality", "failed"));
        final SelectSupplierActivity activity = Robolectric.buildActivity(SelectSupplierActivity.class,
                new Intent().putExtra("projectId", 99)).setup().get();
        // The test waits on the alert instead of the row count, because a refused answer never
        // fills the list.
        BackendRule.idleUntil(() -> lastAlert() != null);

        assertEquals("项目不存在", lastAlert());
        // After a refusal the adapter still exists and reports zero rows, so the screen does not
        // crash on an empty list.
        assertEquals(0, list(activity).getAdapter().getCount());
    }
}
