/*
 * Checks the owner's confirmation screens, which are opened through MatJson.Screens. The list
 * screen shows the rows of the confirm_list answer in its first fragment. A tapped row starts the
 * details screen with the row's id and template type and this screen's project. The details screen
 * loads one confirmation, shows it, and sends addconfirm before finishing.
 */
package com.mobile.cloudcubic.customer_haier.user;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's confirmations of a project: the list (待确认 / 已确认) and one confirmation. */
@RunWith(RobolectricTestRunner.class)
public class UserConfirmScreensTest {

    /**
     * One handler path serves the list, detail and confirm actions alike.
     */
    private static final String URL = "/haier/client_confirm.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void theListShowsTheItemsToConfirmAndOpensOne() throws Exception {
        backend.server.answer(URL, "list", read("project", "confirm_list"));
        UserConfirmListActivity activity = screens.open(UserConfirmListActivity.class, new Intent().putExtra("projectId", 12));
        // The list is not in the activity's own layout. It is found through the view of the first
        // fragment in the support fragment manager.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 1);

        // The int extra projectId 12 is sent as the string parameter projectid.
        assertEquals("12", backend.server.lastRequest(URL, "list").param("projectid"));
        assertTrue(MatJson.allText(TestData.row(list, 0)).contains("水电验收"));
        // The click passes a null view at position 0. The started intent takes id 41 and
        // templateType 1 from the row, and projectId 12 from this screen's extras.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserConfirmDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("templateType", 0));
        assertEquals(12, next.getIntExtra("projectId", 0));
    }

    @Test
    public void aConfirmationShowsItsContentAndIsConfirmed() throws Exception {
        backend.server.answer(URL, "confrimdetail", read("project", "confirm_detail"));
        backend.server.answer(URL, "addconfirm", read("project", "ok_empty_data"));
        UserConfirmDetailsActivity activity = screens.open(UserConfirmDetailsActivity.class, new Intent()
                .putExtra("isConfirm", 0).putExtra("id", 41).putExtra("num", 2).putExtra("cspId", 9)
                .putExtra("templateType", 1).putExtra("projectId", 12));
        // name_tx turning non-empty marks the confirmation detail as applied, so the checks below
        // see its content.
        BackendRule.idleUntil(() -> !TestData.text(activity, R.id.name_tx).isEmpty());

        assertEquals("水电验收", TestData.text(activity, R.id.title_tx));
        assertEquals("水电已完工，请确认", TestData.text(activity, R.id.content_tx));
        // The discipline grid holds the two entries of the detail reply.
        assertEquals(2, TestData.count((android.widget.AdapterView<?>) activity.findViewById(R.id.discipline_grid)));

        activity.findViewById(R.id.extension_submit_tx).performClick();
        // The screen finishes only after addconfirm answers with the ok fixture. Waiting on
        // isFinishing keeps the request checks after that reply.
        BackendRule.idleUntil(activity::isFinishing);
        // addconfirm carries the id extra 41 and the projectId extra 12, both as strings.
        assertEquals("41", backend.server.lastRequest(URL, "addconfirm").param("id"));
        assertEquals("12", backend.server.lastRequest(URL, "addconfirm").param("projectid"));
    }
}
