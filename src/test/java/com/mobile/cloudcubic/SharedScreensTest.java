/*
 * Opens each shared screen with the extras its callers put in, answers its network calls from the
 * BackendRule server, and checks what it shows, sends and hands back. Screens that load data
 * follow one order: register the reply with backend.server.answer, build the activity, wait with
 * BackendRule.idleUntil for the loaded state, then assert on the views, on the request the server
 * recorded, and on the result or broadcast read through Robolectric shadows. Results are read from
 * shadowOf(activity).getResultCode and getResultIntent, so no calling activity is needed.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.ChoiseStockDetailsActivity;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that several parts start, each opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    /**
     * JUnit needs a rule field to be public; a new BackendRule is made for each test, so answers
     * registered in one test do not reach the next.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both payment screens are built with an amount and checked only for failure: they finish at
     * once and broadcast an error action, and no paid outcome is expected.
     */
    @Test
    public void paymentStandInsNeverAnswerPaid() {
        Activity ali = Robolectric.buildActivity(AliPayActivity.class, new Intent().putExtra("money", "100")).setup().get();
        Activity wx = Robolectric.buildActivity(WeiCahtPayActivity.class, new Intent().putExtra("money", "100")).setup().get();

        // Both screens must already be finishing right after setup, with no user action.
        assertTrue(ali.isFinishing() && wx.isFinishing());
        List<String> sent = new ArrayList<>();
        // Collects the action of every broadcast the application sent, so the check below can look
        // for the two error actions in any order.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        // containsAll lets other broadcasts be present as well; the list is the failure message,
        // so a failing run shows what was actually sent.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("com.mobile.cloudcubic.alipay_error", "com.mobile.cloudcubic.pay_error")));
    }

    @Test
    public void deviceStandInsHandBackWhatTheirIntentNames() {
        // The scan screen hands back the value from its own "result" extra instead of scanning, so
        // a caller's result handling can be driven with any text.
        Activity scan = Robolectric.buildActivity(CaptuActivity.class, new Intent().putExtra("result", "SN-1")).setup().get();
        // 291 is the result code this screen sets; callers compare against the same number.
        assertEquals(291, shadowOf(scan).getResultCode());
        assertEquals("SN-1", shadowOf(scan).getResultIntent().getStringExtra("result"));

        // The camera is opened with two paths already picked and a limit of 9; pressing the
        // operation button must hand back the same list under "selector_results" with RESULT_OK.
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        ContinuityCameraNewActivity camera = Robolectric.buildActivity(ContinuityCameraNewActivity.class,
                new Intent().putExtra("selector_initial_selected_list", chosen).putExtra("selector_max_image_number", 9)).setup().get();
        camera.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(chosen, shadowOf(camera).getResultIntent().getStringArrayListExtra("selector_results"));
    }

    @Test
    public void stockPickerListsTheItemsAndHandsBackTheTappedOne() throws Exception {
        // Two rows are served so the tap on position 1 must pick the second row, id 32, and not
        // the first.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "stockerdetaillist",
                "{\"status\":200,\"data\":{\"rows\":[{\"id\":31,\"name\":\"木工\"},{\"id\":32,\"name\":\"瓦工\"}]}}");
        final ChoiseStockDetailsActivity picker = Robolectric.buildActivity(ChoiseStockDetailsActivity.class,
                new Intent().putExtra("positionId", 4)).setup().get();
        final ListView list = picker.findViewById(R.id.stock_list);
        // The list is filled only after the reply is parsed, so the test waits for the adapter to
        // hold both rows before tapping.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        // Position 1 and id 1 stand for the second row; the view comes from the adapter so the
        // click handler receives a real row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // 293 is the result code the picker sets; the id and name come from the tapped row, not
        // from the positionId extra.
        assertEquals(293, shadowOf(picker).getResultCode());
        assertEquals(32, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
        assertEquals("瓦工", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void commentDetailsShowTheCommentAndEachReply() throws Exception {
        // The reply carries the comment and one child reply; only the child's content is checked
        // in its row.
        backend.server.answer("/newmobilehandle/newcalenderprogramme.ashx", "replydetail",
                "{\"status\":200,\"data\":{\"name\":\"王工\",\"createTime\":\"2026-12-01 09:00\",\"content\":\"水电已验收\","
                        + "\"childList\":[{\"id\":2,\"name\":\"李经理\",\"replyUserName\":\"王工\",\"content\":\"收到\"}]}}");
        final CommentReplyDetailsActivity details = Robolectric.buildActivity(CommentReplyDetailsActivity.class,
                new Intent().putExtra("replysId", 12)).setup().get();
        final TextView content = details.findViewById(R.id.comment_content_tx);
        // The comment text is set once the reply is shown, so waiting on it also means the reply
        // list is filled.
        BackendRule.idleUntil(() -> "水电已验收".equals(content.getText().toString()));

        // The replysId extra, an int, reaches the server as the "id" parameter in string form.
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/newcalenderprogramme.ashx", "replydetail").param("id"));
        ListView replies = details.findViewById(R.id.comment_reply_list);
        // Builds the first reply row from the adapter and checks that its text contains the
        // reply's content; contains is used because the row may add other words such as the names.
        TextView row = replies.getAdapter().getView(0, null, replies).findViewById(R.id.reply_tx);
        assertTrue(row.getText().toString(), row.getText().toString().contains("收到"));
    }

    @Test
    public void signListShowsTheProjectsSignIns() throws Exception {
        backend.server.answer("/mobileHandle/myproject/mysinginnew.ashx", "signlist",
                "{\"status\":200,\"data\":{\"rows\":[{\"UserName\":\"张三\",\"SignTime\":\"08:58\",\"Name\":\"阳光小区3栋\",\"Remark\":\"\"}]}}");
        // Callers pass the title, project id and num inside a Bundle under "data", not as separate
        // extras.
        Bundle data = new Bundle();
        data.putString("title", "签到记录");
        data.putInt("id", 88);
        data.putInt("num", 1);
        final SignListActivity list = Robolectric.buildActivity(SignListActivity.class, new Intent().putExtra("data", data)).setup().get();
        final ListView rows = list.findViewById(R.id.signlist_list);
        BackendRule.idleUntil(() -> rows.getAdapter().getCount() == 1);

        // The id from the Bundle is sent as "projectid".
        assertEquals("88", backend.server.lastRequest("/mobileHandle/myproject/mysinginnew.ashx", "signlist").param("projectid"));
        TextView place = rows.getAdapter().getView(0, null, rows).findViewById(R.id.sign_address_tx);
        assertEquals("阳光小区3栋", place.getText().toString());
    }

    @Test
    public void urgingAnApproverSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        // The server's msg is what the screen is expected to toast on success.
        backend.server.answer("/mobileHandle/workflow/workflowhandle.ashx", "urge", "{\"status\":200,\"msg\":\"已催办\"}");
        Intent intent = new Intent().putExtra("requestId", "501").putExtra("userName", "赵总")
                .putExtra("auditUserId", 7).putExtra("userListType", 1);
        final ApprovalUrgeNoticeActivity urge = Robolectric.buildActivity(ApprovalUrgeNoticeActivity.class, intent).setup().get();
        EditText content = urge.findViewById(R.id.urge_content_edit);

        // A single space must be refused like empty text, so the screen trims before checking; the
        // assertNull confirms no request was sent at all.
        content.setText(" ");
        urge.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入催办内容", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest("/mobileHandle/workflow/workflowhandle.ashx", "urge"));

        content.setText("请今天处理");
        urge.findViewById(R.id.all_operation_btn).performClick();
        // Waits up to 5000 ms for the request; the workflow id goes as a parameter while the text
        // and the approver id go in the posted form.
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/workflow/workflowhandle.ashx", "urge", 5000);
        assertEquals("501", sent.param("myworkflowid"));
        assertEquals("请今天处理", sent.form.get("content"));
        assertEquals("7", sent.form.get("auditUserId"));
        // The screen finishes after the reply is handled, so the test waits for that first.
        BackendRule.idleUntil(urge::isFinishing);
        // Once finishing, the latest toast must be the server's msg.
        assertFalse(urge.isFinishing() && !"已催办".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copyPickerHandsBackTheTickedPeopleInOrder() throws Exception {
        // Two people are served; the order the adapter shows them in is not fixed by the test.
        backend.server.answer("/mobileHandle/myproject/calenderprogramme.ashx", "getUser",
                "{\"status\":200,\"data\":{\"rows\":[{\"id\":5,\"name\":\"张三\",\"pinyin\":\"zhangsan\",\"avatars\":\"/a5.png\"},"
                        + "{\"id\":6,\"name\":\"李四\",\"pinyin\":\"lisi\",\"avatars\":\"/a6.png\"}]}}");
        Bundle data = new Bundle();
        data.putInt("num", 1);
        final AddCopyActivity picker = Robolectric.buildActivity(AddCopyActivity.class, new Intent().putExtra("data", data)).setup().get();
        final ListView list = picker.findViewById(R.id.addcopy_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Finds which row holds id 5, so the taps below work whatever order the list uses.
        int zhang = ((Plan) list.getAdapter().getItem(0)).id == 5 ? 0 : 1;
        // Ticks id 6 first and id 5 second; the result strings must follow this tap order, not
        // list order.
        list.performItemClick(null, 1 - zhang, 1 - zhang);
        list.performItemClick(null, zhang, zhang);
        picker.findViewById(R.id.all_operation_btn).performClick();
        // 10001 is the result code the picker sets; ids and names are joined with commas in the
        // same order.
        assertEquals(10001, shadowOf(picker).getResultCode());
        assertEquals("6,5", shadowOf(picker).getResultIntent().getStringExtra("addId"));
        assertEquals("李四,张三", shadowOf(picker).getResultIntent().getStringExtra("addName"));
    }

    /**
     * EventBus delivers a CopyPeople to onEventMainThread by that method name, which is why it is
     * public and the class public static.
     */
    public static class PeopleSubscriber {
        final List<CopyPeople> picked = new ArrayList<>();

        public void onEventMainThread(CopyPeople people) {
            picked.add(people);
        }
    }

    /**
     * The staff picker hands back its choice on the default EventBus instead of a result intent,
     * then finishes.
     */
    @Test
    public void staffPickerPostsThePersonTappedOnTheEventBus() throws Exception {
        backend.server.answer("/newmobilehandle/department.ashx", "departmentperson",
                "{\"status\":200,\"data\":{\"rows\":[{\"id\":9,\"personnelName\":\"王五\",\"avatars\":\"\",\"mobile\":\"13900000000\"}]}}");
        PeopleSubscriber subscriber = new PeopleSubscriber();
        final List<CopyPeople> picked = subscriber.picked;
        // Registered before the screen starts so no posted event is missed; the finally block
        // unregisters it so the shared default bus does not keep this subscriber for later tests.
        EventBus.getDefault().register(subscriber);
        try {
            final CustomerPeopleActivity picker = Robolectric.buildActivity(CustomerPeopleActivity.class).setup().get();
            final ListView list = picker.findViewById(R.id.customerpeople_list);
            BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            list.performItemClick(null, 0, 0);
            // The event may arrive after the click returns, so the test waits for it.
            BackendRule.idleUntil(() -> picked.size() == 1);

            // The numeric id from the reply arrives as stringId in string form.
            assertEquals("9", picked.get(0).stringId);
            assertEquals("王五", picked.get(0).name);
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void rectificationNoticeShowsTheNoticeItWasGiven() throws Exception {
        // An empty rows array is enough here; only the notice's own fields are checked.
        backend.server.answer("/newmobilehandle/ProjectRemould.ashx", "detailv1",
                "{\"status\":200,\"data\":{\"name\":\"墙面开裂整改\",\"statusStr\":\"整改中\",\"userName\":\"赵六\",\"rows\":[]}}");
        final NoticeOfRectificationDetailsActivity details = Robolectric.buildActivity(NoticeOfRectificationDetailsActivity.class,
                new Intent().putExtra("projectId", 3).putExtra("id", 41)).setup().get();
        final TextView name = details.findViewById(R.id.rectification_name_tx);
        BackendRule.idleUntil(() -> "墙面开裂整改".equals(name.getText().toString()));

        // The "id" extra, not "projectId", is the one sent to the server.
        assertEquals("41", backend.server.lastRequest("/newmobilehandle/ProjectRemould.ashx", "detailv1").param("id"));
        // The person's name is shown after a fixed label, not on its own.
        assertEquals("整改人：赵六", ((TextView) details.findViewById(R.id.rectification_user_tx)).getText().toString());
    }
}
