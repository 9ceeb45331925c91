/*
 * Checks the node acceptance request screen against a stubbed accept handler. The screen is opened
 * with a cspId extra and prefills the date. On submit it sends the date, the note and the node id
 * as the add action. An accepted reply shows an alert, a refused one a toast, and after a refusal
 * the submit button still sends again.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Applying for a node's acceptance: the date (now, unless picked) and the note go to the back end. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAcceptanceTest {

    private static final String HANDLER = "/newmobilehandle/applyAccept.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Every test opens the screen for node 705, so the sent cspId is checked against that literal.
     */
    private ApplyAcceptanceActivity open() {
        return Robolectric.buildActivity(ApplyAcceptanceActivity.class, new Intent().putExtra("cspId", 705)).setup().get();
    }

    @Test
    public void submitSendsTheDateAndNoteForTheNodeAndReportsTheAnswer() throws Exception {
        backend.server.answer(HANDLER, "add", read("project", "ok"));
        ApplyAcceptanceActivity activity = open();
        TextView date = (TextView) activity.findViewById(R.id.startDate_bt);
        // With no date picked, the field holds the current time as yyyy-MM-dd HH:mm; the regex
        // checks the shape without fixing a value.
        assertTrue(date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        ((EditText) activity.findViewById(R.id.jilu_edit)).setText("水电已完工");
        activity.findViewById(R.id.update_tijiao).performClick();

        // The submit is sent asynchronously, so the test blocks for up to ten seconds for the
        // request rather than reading the last one at once.
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "add", 10000);
        assertEquals("705", sent.param("cspId"));
        // The sent date must equal the text on screen, whatever time the screen was opened.
        assertEquals(date.getText().toString(), sent.param("acceptanceDate"));
        assertEquals("水电已完工", sent.param("remark"));
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertEquals("提交成功", lastAlert());
    }

    @Test
    public void aRefusedApplicationIsToastedAndCanBeSentAgain() throws Exception {
        backend.server.answer(HANDLER, "add", read("project", "refused"));
        ApplyAcceptanceActivity activity = open();
        activity.findViewById(R.id.update_tijiao).performClick();
        BackendRule.idleUntil(() -> "该节点已申请验收".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the recorded requests means the await below can only be met by the second
        // click.
        backend.server.clear();
        activity.findViewById(R.id.update_tijiao).performClick();
        assertEquals("705", backend.server.awaitRequest(HANDLER, "add", 10000).param("cspId"));
    }
}
