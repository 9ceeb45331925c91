/*
 * Checks two screens against canned replies: the older delay details screen, which builds one row
 * for each non-empty field, and a project's reward and fine records list. Each test registers its
 * reply, builds the activity with extras, and waits for the asynchronous load to fill a view. It
 * then asserts the posted parameters, the rendered text and the next activity started.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.inspection.news.RewardAndPunishmentListActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens this part's tabs open that had to be written: the old delay details and the reward/fine records. */
@RunWith(RobolectricTestRunner.class)
public class WrittenScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void delayDetailsShowTheRequestLeavingOutEmptyRows() throws Exception {
        // The reply has to be registered before setup(), because the activity requests
        // delaydetailv2 while it is being built.
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "delaydetailv2", read("dynamic", "delay_detail"));
        DelayDeclarationActivity activity = Robolectric.buildActivity(DelayDeclarationActivity.class,
                new Intent().putExtra("isFree", 0).putExtra("projectId", 12).putExtra("id", 44)).setup().get();
        // The name view stays empty until the reply is applied, so non-empty text marks the load
        // as done.
        BackendRule.idleUntil(() -> text(activity, R.id.tv_name).length() > 0);

        // The id extra is posted under the parameter name delayId.
        assertEquals("44", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "delaydetailv2").param("delayId"));
        assertEquals("顺延", text(activity, R.id.tv_name));
        assertEquals("审批中", text(activity, R.id.progress_status_tx));
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.details_linear);
        // The empty remark is left out: reason type, days, node, start, reason, creator, time.
        assertEquals(7, rows.getChildCount());
        assertEquals("5天", text(rows.getChildAt(1), R.id.tv_content));
        // The sketch grid shows one cell per image in the reply, two here.
        assertEquals(2, ((GridView) activity.findViewById(R.id.sketch_grid)).getAdapter().getCount());
    }

    @Test
    public void rewardRecordsListTheKindsRecordsAndARowOpensItsDetails() throws Exception {
        backend.server.answer("/mobileHandle/myproject/projectaccountsdetail.ashx", "recordlistv1", read("dynamic", "reward_records"));
        RewardAndPunishmentListActivity activity = Robolectric.buildActivity(RewardAndPunishmentListActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("objtype", 5).putExtra("title", "工人赏罚")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Two rows mean the record list reply has been bound.
        BackendRule.idleUntil(() -> count(list) == 2);

        // The objtype extra is forwarded unchanged as the objtype parameter.
        assertEquals("5", backend.server.lastRequest("/mobileHandle/myproject/projectaccountsdetail.ashx", "recordlistv1").param("objtype"));
        // The title comes from the title extra, not from the reply.
        assertEquals("工人赏罚", text(activity, R.id.all_titlename));
        assertEquals("未戴安全帽", text(row(list, 1), R.id.remark_tx));
        // The row's own click listener is used here rather than performItemClick on the list.
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen gets the record id 81 taken from the tapped row.
        assertEquals(81, next.getIntExtra("id", 0));
    }
}
