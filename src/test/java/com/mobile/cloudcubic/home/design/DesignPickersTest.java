/*
 * Tests the design part's list pickers against a stub back end. Each picker requests its list from
 * a handler, shows the rows, and on a tap sets a result code and an intent carrying the chosen
 * row's fields, then finishes. Most pickers report with result code 1848, while the activity
 * picker uses 293, and the extra keys differ per picker. A failed list answer is reported as an
 * alert with the back end's message.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.template.design.CheckDesignFormActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseNodeNameActivity;
import com.mobile.cloudcubic.home.design.details.contract.ChoiseBusinessActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ChoseProjectEventActivity;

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

/** The pickers of the design part: each lists what the back end answers and hands back the row tapped. */
@RunWith(RobolectricTestRunner.class)
public class DesignPickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Blocks until the shared gencenter_list holds exactly the expected number of rows, so row
     * reads and item clicks act on loaded data; a different row count keeps it waiting.
     */
    private static ListView loaded(android.app.Activity activity, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void rejectNodePickerListsTheApprovalsNodesAndHandsBackTheTappedOne() throws Exception {
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "rejectnodelist", read("design", "nodes"));
        ChoiseNodeNameActivity activity = Robolectric.buildActivity(ChoiseNodeNameActivity.class,
                new Intent().putExtra("id", 88)).setup().get();
        ListView list = loaded(activity, 2);

        assertEquals("选择驳回节点", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("设计总监审批", rowText(list, 1, R.id.choise_name_tx));
        // The intent's id 88 is sent as myworkflowid.
        assertEquals("88", backend.server.lastRequest("/mobileHandle/workflow/workflowhandle.ashx", "rejectnodelist").param("myworkflowid"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The tap returns 1848 with the second node's id, 32, and its range flag, 1, then closes
        // the picker.
        assertEquals(1848, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(32, result.getIntExtra("nodeId", 0));
        assertEquals(1, result.getIntExtra("isRangePerson", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formPickerHandsBackTheFormAsJobIdAndJobName() throws Exception {
        backend.server.answer("/mobileHandle/designphase/designSchemeHandle.ashx", "formlist", read("design", "forms"));
        // Built with no extras; the form list request needs nothing from the intent.
        CheckDesignFormActivity activity = Robolectric.buildActivity(CheckDesignFormActivity.class).setup().get();
        ListView list = loaded(activity, 2);

        assertEquals("上门量房时填写", rowText(list, 0, R.id.choise_content_tx));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1848, shadowOf(activity).getResultCode());
        // The form's id and name are handed back under the keys jobId and jobName.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("jobId", 0));
        assertEquals("量房表单", shadowOf(activity).getResultIntent().getStringExtra("jobName"));
    }

    @Test
    public void businessPickerAsksForTheProjectsSuppliersAndHandsBackIdAndName() throws Exception {
        backend.server.answer("/newmobilehandle/newGoodsOrder.ashx", "supplierlist", read("design", "suppliers"));
        ChoiseBusinessActivity activity = Robolectric.buildActivity(ChoiseBusinessActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        ListView list = loaded(activity, 2);

        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/newGoodsOrder.ashx", "supplierlist");
        // The intent's projectId 12 is sent as the supplier list's projectId parameter.
        assertEquals("12", sent.param("projectId"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1848, shadowOf(activity).getResultCode());
        // The supplier's id and name are handed back under the plain keys id and name.
        assertEquals(72, shadowOf(activity).getResultIntent().getIntExtra("id", 0));
        assertEquals("立邦涂料", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void activityPickerHandsBackChoseIdAndChoseNameUnderResult293() throws Exception {
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "getprojectactivity", read("design", "activities"));
        ChoseProjectEventActivity activity = Robolectric.buildActivity(ChoseProjectEventActivity.class).setup().get();
        ListView list = loaded(activity, 2);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // This picker answers with 293 and the keys choseId and choseName instead.
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("choseId", 0));
        assertEquals("国庆特惠", shadowOf(activity).getResultIntent().getStringExtra("choseName"));
    }

    @Test
    public void aRefusedListIsReportedWithTheBackEndsMessage() throws Exception {
        // A failed answer leaves the list empty, so the test waits for the alert instead of for
        // rows.
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "rejectnodelist", read("design", "failed"));
        Robolectric.buildActivity(ChoiseNodeNameActivity.class, new Intent().putExtra("id", 88)).setup();
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertEquals("没有权限查看", lastAlert());
    }
}
