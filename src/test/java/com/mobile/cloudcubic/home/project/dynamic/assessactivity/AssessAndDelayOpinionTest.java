/*
 * Covers the node evaluation screen and the reject/audit opinion screen, each opened through the
 * screens rule against stubbed answers. The evaluation screen loads the people responsible for a
 * cspId and names them. Its submit sends the score and text and then finishes, but an empty text
 * is refused with a toast and no request. On the opinion screen, typeId 1 gives the reject title
 * and action and typeId 2 gives the audit ones. A successful send closes the screen, while a
 * status 400 answer leaves it open and shows the server's msg as an alert.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.project.dynamic.delay.AddDelayRejectOrExamineActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The node evaluation screen and the opinion screen of a project dynamic entry (reject / audit). */
@RunWith(RobolectricTestRunner.class)
public class AssessAndDelayOpinionTest {
    private static final String NODE = "/mobileHandle/myproject/newconstructionschedule.ashx";
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Before
    public void reset() {
        // Clearing earlier toasts makes getTextOfLatestToast return only a toast raised in this
        // test.
        ShadowToast.reset();
    }

    @Test
    public void evaluationNamesTheResponsiblePeopleAndSendsScoreAndText() throws Exception {
        backend.server.answer(NODE, "construtionscheduleprojectmore", TestData.read("dynamic", "assess_more"));
        backend.server.answer(NODE, "addevaluation", TestData.read("dynamic", "ok_empty_data"));
        final AssessContentActivity activity = screens.open(AssessContentActivity.class, new Intent().putExtra("cspId", 61));
        // The label starts with 评价对象 only once the people have loaded, so waiting on that prefix
        // means the answer has been applied.
        BackendRule.idleUntil(() -> TestData.text(activity, R.id.person_name).startsWith("评价对象"));
        // The responsible people from the answer are joined with "、" after the label.
        assertEquals("评价对象：张工、李监理", TestData.text(activity, R.id.person_name));
        // The cspId extra 61 is sent under the parameter name id.
        assertEquals("61", backend.server.lastRequest(NODE, "construtionscheduleprojectmore").param("id"));

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.remark_tx)).setText("做得很好");
        activity.findViewById(R.id.submit_btn).performClick();
        // Finishing is the screen's sign that the evaluation was sent and accepted, so the request
        // is read only after it.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(NODE, "addevaluation");
        assertEquals("61", sent.param("id"));
        // A rating of 4 is sent as "4", without a decimal part.
        assertEquals("4", sent.param("score"));
        assertEquals("做得很好", sent.param("content"));
    }

    @Test
    public void evaluationWithoutTextIsRefused() throws Exception {
        backend.server.answer(NODE, "construtionscheduleprojectmore", TestData.read("dynamic", "assess_more"));
        final AssessContentActivity activity = screens.open(AssessContentActivity.class, new Intent().putExtra("cspId", 61));
        // The submit tap waits for the load request, so it reaches a screen that has already
        // started loading.
        BackendRule.idleUntil(() -> backend.server.lastRequest(NODE, "construtionscheduleprojectmore") != null);
        activity.findViewById(R.id.submit_btn).performClick();
        // The empty-text check runs synchronously on click, so the toast is there at once and no
        // addevaluation request exists.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(NODE, "addevaluation"));
    }

    @Test
    public void rejectOpinionIsSentForTheEntryAndClosesTheScreen() throws Exception {
        backend.server.answer(DYNAMIC, "reject", TestData.read("dynamic", "ok_empty_data"));
        // On this screen projectId is passed as the String "8", not an int.
        final AddDelayRejectOrExamineActivity activity = screens.open(AddDelayRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 1).putExtra("id", 15).putExtra("projectId", "8"));
        // typeId 1 selects the reject variant for both the title and the action button.
        assertEquals("驳回意见", TestData.text(activity, R.id.all_titlename));
        assertEquals("驳回", TestData.text(activity, R.id.all_operation_btn));
        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("资料不全");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(DYNAMIC, "reject");
        assertEquals("15", sent.param("id"));
        // The project id goes out under the lowercase name projectid, and the opinion text under
        // description.
        assertEquals("8", sent.param("projectid"));
        assertEquals("资料不全", sent.param("description"));
    }

    @Test
    public void refusedAuditKeepsTheScreenOpenWithTheServersMessage() throws Exception {
        // The answer is given inline: status 400 with a msg, instead of a fixture.
        backend.server.answer(DYNAMIC, "audit", "{\"status\":400,\"msg\":\"已审核\"}");
        final AddDelayRejectOrExamineActivity activity = screens.open(AddDelayRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 2).putExtra("id", 16).putExtra("projectId", "8"));
        assertEquals("审核意见", TestData.text(activity, R.id.all_titlename));
        // The opinion is left empty, yet the audit request is still sent, because the test waits
        // for the server's alert.
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);
        assertEquals("已审核", MatJson.lastAlert());
        // A refused audit does not finish the screen, so the user can try again.
        assertTrue(!activity.isFinishing());
    }
}
