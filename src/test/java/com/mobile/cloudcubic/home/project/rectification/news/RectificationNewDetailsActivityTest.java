/*
 * Exercises the rectification notice screen: what it shows once loaded, the retest action, ending
 * the rectification, sending a written follow-up, and a refused notice. notice() stubs both
 * actions the screen calls on start, detailv1 for the notice and remouldtracklistv1 for its
 * tracks. It then waits for the title text, so every test starts from a fully loaded screen. Stubs
 * for endremould or tracking are added after loading, because those actions are only requested on
 * a click. awaitRequest then blocks up to 10 seconds for the background post.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.StartScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rectification notice: what it shows, its follow-up, ending the rectification and a refused notice. */
@RunWith(RobolectricTestRunner.class)
public class RectificationNewDetailsActivityTest {

    private static final String REMOULD = "/newmobilehandle/ProjectRemould.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens notice 7 of project 51. The wait keys on the order_name text, which is filled only
     * after the detail answer has been drawn.
     */
    private RectificationNewDetailsActivity notice() throws Exception {
        backend.server.answer(REMOULD, "detailv1", read("project", "remould_detail"));
        backend.server.answer(REMOULD, "remouldtracklistv1", read("project", "remould_tracks"));
        RectificationNewDetailsActivity activity = Robolectric.buildActivity(RectificationNewDetailsActivity.class,
                new Intent().putExtra("projectId", 51).putExtra("id", 7)).setup().get();
        BackendRule.idleUntil(() -> "卫生间防水未做闭水试验".equals(text(activity.getWindow().getDecorView(), R.id.order_name)));
        return activity;
    }

    @Test
    public void theNoticeShowsItsPeopleDetailsAndTheActionsItAllows() throws Exception {
        RectificationNewDetailsActivity activity = notice();
        View root = activity.getWindow().getDecorView();
        assertEquals("7", backend.server.lastRequest(REMOULD, "detailv1").param("id"));
        // The status text is expected with a space on each side, exactly as the screen sets it.
        assertEquals(" 待审核 ", text(root, R.id.order_info));
        assertEquals("赵监理", text(root, R.id.parent_name));
        assertEquals("李师傅", text(root, R.id.parent_name4));
        // visibleTexts gathers every shown text under details_linear, so the check does not depend
        // on which child view holds the date range or the trade.
        String details = StartScreens.visibleTexts(activity.findViewById(R.id.details_linear)).toString();
        assertTrue(details, details.contains("2024-06-01 至 2024-06-03  共3天") && details.contains("泥工"));
        assertEquals("共 1 张", text(root, R.id.annex_size_tx));
        // With this fixture the copy-people section is shown and the acceptance section is hidden.
        // The three button labels follow from the actions this notice allows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copy_people_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.acceptance_rela).getVisibility());
        assertEquals("审核", text(root, R.id.measure_examine_tx));
        assertEquals("结束整改", text(root, R.id.measure_edit_tx));
        assertEquals("复验", text(root, R.id.measure_more_tx));

        // The retest button sits under measure_more_linear. It starts AddStartOrRetestActivity
        // with typeId 2 and the notice id 7 rather than posting anything itself.
        activity.findViewById(R.id.measure_more_linear).performClick();
        Intent retest = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddStartOrRetestActivity.class.getName(), retest.getComponent().getClassName());
        assertEquals(2, retest.getIntExtra("typeId", 0));
        assertEquals(7, retest.getIntExtra("id", 0));
    }

    @Test
    public void endingTheRectificationIsConfirmedAndSentWithItsTrack() throws Exception {
        RectificationNewDetailsActivity activity = notice();
        backend.server.answer(REMOULD, "endremould", read("project", "ok"));
        // The end button only opens a confirm dialog. Nothing is posted until btn_pos is clicked.
        activity.findViewById(R.id.measure_edit_linear).performClick();
        assertEquals("恭喜你完成整改，检查人会在3天之内进行复验，若不通过，则继续整改。", lastAlert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REMOULD, "endremould", 10000);
        assertEquals("7", sent.param("id"));
        // The trackid 15 is not in the intent, so the screen takes it from the data loaded in
        // notice().
        assertEquals("15", sent.param("trackid"));
        // A successful end is reported through an alert, while a sent follow-up is reported
        // through a toast.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
    }

    @Test
    public void aWrittenFollowUpIsSentToTheNotice() throws Exception {
        RectificationNewDetailsActivity activity = notice();
        backend.server.answer(REMOULD, "tracking", read("project", "ok"));
        // Clicking measure_delete_linear opens the follow-up input as a PopupWindow, which is
        // found through the application shadow.
        activity.findViewById(R.id.measure_delete_linear).performClick();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(input.isShowing());
        ((EditText) input.getContentView().findViewById(R.id.edit_input_text)).setText("已通知工人返工");
        input.getContentView().findViewById(R.id.send_view).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(REMOULD, "tracking", 10000);
        assertEquals("7", sent.param("id"));
        // The typed text is posted as the remark parameter, unchanged.
        assertEquals("已通知工人返工", sent.param("remark"));
        BackendRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedNoticeIsShown() throws Exception {
        // Only the detail request is refused; the tracks answer normally. The alert text comes
        // from the failed detail fixture.
        backend.server.answer(REMOULD, "detailv1", read("project", "failed"));
        backend.server.answer(REMOULD, "remouldtracklistv1", read("project", "remould_tracks"));
        Robolectric.buildActivity(RectificationNewDetailsActivity.class, new Intent().putExtra("projectId", 51).putExtra("id", 7)).setup();
        BackendRule.idleUntil(() -> "没有权限查看".equals(lastAlert()));
    }
}
