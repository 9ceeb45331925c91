/*
 * Robolectric tests of the node score screens. ScoreListActivity loads a node's full name and its
 * comments with a summary of star counts; ImeCommentActivity lets a user pick stars and write a
 * comment. Both are opened with the same "data" bundle built by node. Each test stubs the
 * endpoints first, opens the screen, waits for the asynchronous load, then checks both what was
 * displayed and what was sent. The last test drops a comment's star picture list to show the row
 * still renders.
 */
package com.mobile.cloudcubic.home.project;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.widget.view.MessageEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The scores of a construction node and the owner's comment on it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScoresTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /** As the node score rows (ScoreAdapter) start both screens: "id" the node, "priid" the project. */
    private static Intent node(int id, int project) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putInt("priid", project);
        return new Intent().putExtra("data", data);
    }

    @Test
    public void scoreListShowsTheSummaryAndTheCommentsAndOffersToComment() throws Exception {
        backend.server.answer("/mobileHandle/myproject/newconstructionschedule.ashx", "getFullNodeName", read("project", "score_node_name"));
        backend.server.answer("/mobileHandle/myproject/myprojectcommentdetail.ashx", null, read("project", "score_list"));
        ScoreListActivity activity = screens.open(ScoreListActivity.class, node(7, 12));
        ListView list = activity.findViewById(R.id.gencenter_list);
        // The canned score list gives two rows; row 1 is the comment checked below.
        BackendRule.idleUntil(() -> TestData.count(list) == 2);

        // The bundle's "priid" of 12 is sent as the projectid parameter.
        assertEquals("12", backend.server.lastRequest("/mobileHandle/myproject/myprojectcommentdetail.ashx").param("projectid"));
        assertEquals("现代简约方案", TestData.text(activity, R.id.title_fang_tx));
        assertEquals("4.3", TestData.text(activity, R.id.avgnum_tx));
        assertEquals("共4人", TestData.text(activity, R.id.sumrnum_tx));
        assertEquals("2人", TestData.text(activity, R.id.rnum_tx5));
        assertEquals("业主吴", TestData.text(TestData.row(list, 1), R.id.pingname_tx));
        assertEquals("进度稍慢", TestData.text(TestData.row(list, 1), R.id.pingcont_tx));

        // The comment button opens ImeCommentActivity with the same node and project ids. The test
        // checks this through the next started intent rather than launching the screen.
        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImeCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getBundleExtra("data").getInt("id"));
        assertEquals(12, next.getBundleExtra("data").getInt("priid"));
    }

    @Test
    public void aCommentSendsItsStarsAndText() throws Exception {
        String templates = "/mobileHandle/client/mymerchandisdetail.ashx";
        backend.server.answer(templates, null, read("project", "empty_rows"));
        backend.server.answer("/mobileHandle/myproject/myprojectcommentadd.ashx", null, read("project", "ok_empty_data"));
        ImeCommentActivity activity = screens.open(ImeCommentActivity.class, node(7, 12));
        // The screen first loads reply templates. Waiting until that request arrives lets its
        // start-up load finish before the test touches the stars and the text.
        BackendRule.idleUntil(() -> backend.server.lastRequest(templates, "replytemplatetype") != null);

        GridView stars = activity.findViewById(R.id.construction_rat);
        // Clicking grid position 2 picks the third star: the label reads three stars and the form
        // sends score 3, so the score is the position plus one.
        stars.performItemClick(null, 2, 2);
        assertEquals("三星", TestData.text(activity, R.id.fen_num_tx));
        ((MessageEditText) activity.findViewById(R.id.depobeizhu_ed)).setText("水电走线整齐");
        activity.findViewById(R.id.update_stop).performClick();
        // The success alert shows that the response to the comment post has been handled, so the
        // recorded request can be read.
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);

        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/myproject/myprojectcommentadd.ashx");
        assertEquals("7", sent.param("id"));
        assertEquals("12", sent.param("projectId"));
        // Node and project ids go as query parameters, while the score and remarks go as form
        // fields.
        assertEquals("3", sent.form.get("score"));
        assertEquals("水电走线整齐", sent.form.get("remarks"));
        assertEquals("操作成功", MatJson.lastAlert());
    }

    @Test
    public void aCommentWithoutItsStarPicturesIsStillListed() throws Exception {
        backend.server.answer("/mobileHandle/myproject/newconstructionschedule.ashx", "getFullNodeName", read("project", "score_node_name"));
        backend.server.answer("/mobileHandle/myproject/myprojectcommentdetail.ashx", null,
                read("project", "score_list").replace("\"score\":\"3\",\"everyavgstartimgpath\":[],", "\"score\":\"3\","));
        ScoreListActivity activity = screens.open(ScoreListActivity.class, node(7, 12));
        ListView list = activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> TestData.count(list) == 2);
        assertEquals("业主吴", TestData.text(TestData.row(list, 1), R.id.pingname_tx));
    }
}
