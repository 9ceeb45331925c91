/*
 * Tests the construction-node picker ChoiseProjectNodeActivity and the notify-party picker
 * NotifyPartyActivity used by the rectification and reward screens. Each test stubs one handler
 * action with canned JSON before starting the activity. It waits with idleUntil for the list or an
 * alert, then taps rows and buttons and reads the result code and result Intent through
 * Robolectric shadows. NotifyPartyActivity reads its settings from a Bundle under the "data"
 * extra. The "num" value in that Bundle decides which endpoint it loads people from.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The construction-node and notify-party pickers of the rectification and reward screens. */
@RunWith(RobolectricTestRunner.class)
public class RectificationScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void nodePickerListsTheNodesUnderThePlansAndHandsBackTheTappedOne() throws Exception {
        // The nodes fixture must hold exactly two nodes, or the wait below never ends.
        backend.server.answer("/mobileHandle/myproject/newconstructionschedule.ashx", "allnode", read("quality", "nodes"));
        final ChoiseProjectNodeActivity activity = Robolectric.buildActivity(ChoiseProjectNodeActivity.class,
                new Intent().putExtra("projectId", "12")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        // The projectId extra is a String here and reaches the server as lower-case "projectid".
        assertEquals("12", backend.server.lastRequest("/mobileHandle/myproject/newconstructionschedule.ashx", "allnode").param("projectid"));
        assertEquals("水电开槽", rowText(list, 0, R.id.name_tx));
        // Picking row 1 returns nodeId 12. That is the node's id from the fixture, not the project
        // id that happens to share the number.
        list.performItemClick(null, 1, 1);
        assertEquals(5414, shadowOf(activity).getResultCode());
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("nodeId", 0));
        assertEquals("防水涂刷", shadowOf(activity).getResultIntent().getStringExtra("nodeName"));
    }

    @Test
    public void aRefusedNodeListIsReported() throws Exception {
        backend.server.answer("/mobileHandle/myproject/newconstructionschedule.ashx", "allnode", read("quality", "failed"));
        // Only the alert matters here, so the built controller is not kept.
        Robolectric.buildActivity(ChoiseProjectNodeActivity.class, new Intent().putExtra("projectId", "99")).setup();
        BackendRule.idleUntil(() -> lastAlert() != null);
        // The alert text comes from the message in the failed fixture.
        assertEquals("项目不存在", lastAlert());
    }

    @Test
    public void notifyPartyHandsBackTheMobilesOfThePickedProjectPeople() throws Exception {
        backend.server.answer("/mobileHandle/myproject/projectaccountsdetail.ashx", "getUser", read("quality", "project_users"));
        android.os.Bundle data = new android.os.Bundle();
        // With num 5 the screen loads people through getUser on projectaccountsdetail. With num 1,
        // in the next test, it loads copyusers from ProjectRemould instead.
        data.putInt("num", 5);
        data.putInt("projectId", 12);
        final NotifyPartyActivity activity = Robolectric.buildActivity(NotifyPartyActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("周强", rowText(list, 1, R.id.tv_item_city_listview_name));
        // Tapping planclick_rela only marks the row. Nothing is returned until submit_more_tx is
        // clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.planclick_rela).performClick();
        activity.findViewById(R.id.submit_more_tx).performClick();
        assertEquals(256, shadowOf(activity).getResultCode());
        // partyId carries the picked person's mobile number rather than an id, and partyName
        // carries the name.
        assertEquals("13900000052", shadowOf(activity).getResultIntent().getStringExtra("partyId"));
        assertEquals("周强", shadowOf(activity).getResultIntent().getStringExtra("partyName"));
    }

    @Test
    public void notifyPartyRefusesToConfirmCopyPeopleWhenNoneIsPicked() throws Exception {
        backend.server.answer("/newmobilehandle/ProjectRemould.ashx", "copyusers", read("quality", "copy_users"));
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("num", 1);
        data.putInt("projectId", 12);
        final NotifyPartyActivity activity = Robolectric.buildActivity(NotifyPartyActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_all_city);
        // The copy_users fixture holds a single person, so the wait expects one row.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);

        // Submitting with no row marked shows an alert and leaves the screen open instead of
        // returning an empty pick.
        activity.findViewById(R.id.submit_more_tx).performClick();
        assertEquals("请选择人员", lastAlert());
        assertTrue(!activity.isFinishing());
    }
}
