/*
 * Checks the form that adds a follow-up or an acceptance to a node, with the type extra choosing
 * the mode. Type 0 posts the addmark action to the SCHEDULE handler. Type 1 first loads reply
 * template types from the MERCH handler. The first test shows that validation runs before any
 * request: an empty remark only raises a toast, while a filled remark is sent as mark together
 * with the node id.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A new follow-up of a node (type 0): an empty text is refused; a text is sent with its date. */
@RunWith(RobolectricTestRunner.class)
public class AddedFollowUpActivityTest {

    private static final String SCHEDULE = "/mobileHandle/myproject/newconstructionschedule.ashx";
    private static final String MERCH = "/mobileHandle/client/mymerchandisdetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anEmptyFollowUpIsRefusedAndATextIsSent() throws Exception {
        backend.server.answer(SCHEDULE, "addmark", read("dynamic", "ok"));
        AddedFollowUpActivity activity = Robolectric.buildActivity(AddedFollowUpActivity.class,
                new Intent().putExtra("type", 0).putExtra("projectId", 12).putExtra("id", 7)).setup().get();
        assertEquals("新增跟进", text(activity, R.id.all_titlename));

        // With the remark empty, the click must stop before any network call, which the null last
        // request confirms.
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入跟进信息", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(SCHEDULE, "addmark"));

        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("水电已完工");
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        // The send is asynchronous, so the test waits for the request to arrive before reading its
        // parameters.
        BackendRule.idleUntil(() -> backend.server.lastRequest(SCHEDULE, "addmark") != null);
        assertEquals("水电已完工", backend.server.lastRequest(SCHEDULE, "addmark").param("mark"));
        // The id extra 7 is what goes out as id; the projectId extra is not checked here.
        assertEquals("7", backend.server.lastRequest(SCHEDULE, "addmark").param("id"));
    }

    @Test
    public void anAcceptanceOpensWhenFollowUpsAreInternalOnly() throws Exception {
        // This inline answer sets isOnlyNbSee to 1, the internal-only case named by the test; with
        // type 1 the form should still open as an acceptance.
        backend.server.answer(MERCH, "replytemplatetype",
                "{\"status\":200,\"msg\":\"\",\"data\":{\"isOnlyNbSee\":1,\"rows\":[{\"id\":3,\"name\":\"验收\"}]}}");
        AddedFollowUpActivity activity = Robolectric.buildActivity(AddedFollowUpActivity.class,
                new Intent().putExtra("type", 1).putExtra("projectId", 12).putExtra("id", 7)).setup().get();
        // The title is checked only after the template request has gone out, so the screen has
        // finished its type-1 startup.
        BackendRule.idleUntil(() -> backend.server.lastRequest(MERCH, "replytemplatetype") != null);

        assertEquals("新增验收", text(activity, R.id.all_titlename));
    }
}
