/*
 * Tests the label picker against a stubbed server. The activity loads labels for the project id
 * and shows them in a swipe-menu list. Confirm is refused with a toast until at least one label is
 * chosen. Once labels are chosen, confirm returns their ids and names as parallel lists with
 * result code 566 and finishes. Editing opens a dialog from a row's swipe menu. Creating a label
 * opens a dialog whose confirm sends an addlabel request.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.activity;

import com.mobile.cloudcubic.TestData;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The label picker of a new progress node. */
@RunWith(RobolectricTestRunner.class)
public class SelectSignActivityTest {
    /**
     * Both label listing and label creation go to this endpoint and differ by action.
     */
    private static final String NODES = "/mobileHandle/myproject/newconstructionschedule.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Before
    public void reset() {
        // Toasts persist across tests in the same process. Without a reset, a stale toast could
        // satisfy the check for the no-label message.
        ShadowToast.reset();
    }

    @Test
    public void labelPickerNeedsALabelAndGivesBackTheChosenOnes() throws Exception {
        backend.server.answer(NODES, "labellist", TestData.read("dynamic", "labellist"));
        // Starts with empty id and name lists, so nothing is preselected.
        final SelectSignActivity activity = screens.open(SelectSignActivity.class, new Intent().putExtra("projectId", 12)
                .putExtra("selectId", new ArrayList<String>()).putExtra("selectName", new ArrayList<String>()).putExtra("type", 1));
        final ListView list = activity.findViewById(R.id.lv_sign);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("12", backend.server.lastRequest(NODES, "labellist").param("projectId"));
        activity.findViewById(R.id.tv_check).performClick();
        assertEquals("请先选择标签", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.checked_selected_item).performClick();
        // Clicking the select-all control chooses both fixture labels, and the confirm text shows
        // the count.
        assertEquals("确定(2)", TestData.text(activity, R.id.tv_check));
        activity.findViewById(R.id.tv_check).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(566, shadow.getResultCode());
        assertEquals(Arrays.asList("41", "42"), shadow.getResultIntent().getStringArrayListExtra("labelId"));
        // Ids and names are returned in the list's order, index for index.
        assertEquals(Arrays.asList("防水", "环保"), shadow.getResultIntent().getStringArrayListExtra("labelName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLabelCreatedAfterAnEditIsAddedAsANewOne() throws Exception {
        backend.server.answer(NODES, "labellist", TestData.read("dynamic", "labellist"));
        // A null action answers every other request on this endpoint with an empty success.
        backend.server.answer(NODES, null, TestData.read("dynamic", "ok_empty_data"));
        final SelectSignActivity activity = screens.open(SelectSignActivity.class, new Intent().putExtra("projectId", 12)
                .putExtra("selectId", new ArrayList<String>()).putExtra("selectName", new ArrayList<String>()).putExtra("type", 1));
        final ListView list = activity.findViewById(R.id.lv_sign);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        SwipeMenuLayout first = (SwipeMenuLayout) list.getChildAt(0);
        // The menu opens through an animation. Each loop pass advances the main looper by 50 ms
        // and draws a frame to drive it, for up to 10 passes.
        first.smoothOpenMenu();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, list.getWidth()), Math.max(1, list.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10 && !first.isOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.draw(new Canvas(frame));
        }
        ((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("防水", ((EditText) edit.findViewById(R.id.et_sign_name)).getText().toString());
        // The edit dialog is closed unsaved, so the addlabel below comes from the create dialog
        // and not from an edit.
        edit.findViewById(R.id.iv_close).performClick();

        activity.findViewById(R.id.line_create_sign).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_sign_name)).setText("隔音");
        // Clearing makes awaitRequest wait for the create request only, not for the earlier list
        // load.
        backend.server.clear();
        add.findViewById(R.id.tv_off).performClick();
        // A null action waits for any request to the endpoint, and the action it carried is then
        // checked.
        BackendServer.Received sent = backend.server.awaitRequest(NODES, null, 10000);
        assertEquals("addlabel", sent.action);
        assertEquals("隔音", sent.param("title"));
    }
}
