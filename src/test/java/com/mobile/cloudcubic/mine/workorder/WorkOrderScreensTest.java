/*
 * Drives the work order screens under Robolectric against canned answers on one handler path, then
 * checks both the request each screen sent and what it shows. Every test registers its answers on
 * backend.server before building the activity, because the screens ask as soon as setup() runs.
 * Loads are awaited with BackendRule.idleUntil on a visible effect, and submissions with
 * awaitRequest and a 5000 ms limit. Since one handler serves every action, lastRequest and
 * awaitRequest are always keyed by handler and action name together.
 */
package com.mobile.cloudcubic.mine.workorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.news.AddEvaluateActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddReminderOrStatementActivity;
import com.mobile.cloudcubic.mine.workorder.news.DevelopmentProgressDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.NewConstructionProgressNodeActivity;
import com.mobile.cloudcubic.mine.workorder.news.NewWorkOrderActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsFindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Work orders: viewing one and its development progress, a new one, rating, urging and closing. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderScreensTest {

    /**
     * All work order actions go to this one path and differ only by action name, as the answer and
     * lastRequest calls pair them.
     */
    private static final String HANDLER = "/mobileHandle/workorder/workorderhandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theReadOnlyDetailShowsTheOrderAndItsAttachments() throws Exception {
        // Registered before setup(), because the detail screen requests on creation; an order name
        // that is no longer empty shows that the answer has been applied.
        backend.server.answer(HANDLER, "detail", read("mine", "workorder_detail"));
        WorkOrderDetailsFindActivity activity = Robolectric.buildActivity(WorkOrderDetailsFindActivity.class,
                new Intent().putExtra("id", 61)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.order_name).length() > 0);

        // The read-only screen asks with isviewOnly set to 1, and the int extra id 61 reaches the
        // server as the string workorderid.
        BackendServer.Received asked = backend.server.lastRequest(HANDLER, "detail");
        assertEquals("61", asked.param("workorderid"));
        assertEquals("1", asked.param("isviewOnly"));
        assertEquals("APP登录慢", text(activity, R.id.order_name));
        assertEquals(" 处理中 ", text(activity, R.id.order_info));
        // Counts every child view the screen added to details_linear for this answer, so a change
        // to the fields in workorder_detail or to how rows are built changes this number.
        assertEquals(14, ((LinearLayout) activity.findViewById(R.id.details_linear)).getChildCount());
        assertEquals("共 3 张", text(activity, R.id.annex_size_tx));
    }

    @Test
    public void theDevelopmentProgressShowsItsPlanAndParent() throws Exception {
        // The development progress screen takes its id from the cspId extra, not id, and sends it
        // as cspid.
        backend.server.answer(HANDLER, "cspdetail", read("mine", "csp_detail"));
        DevelopmentProgressDetailsFindActivity activity = Robolectric.buildActivity(DevelopmentProgressDetailsFindActivity.class,
                new Intent().putExtra("cspId", 9)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.order_name).length() > 0);

        assertEquals("9", backend.server.lastRequest(HANDLER, "cspdetail").param("cspid"));
        assertEquals("登录优化", text(activity, R.id.order_name));
        assertEquals("性能", text(activity, R.id.parent_name));
        assertEquals(" 进行中 ", text(activity, R.id.order_info));
    }

    @Test
    public void aNewOrderIsCheckedFieldByFieldAndTakesThePickedKind() throws Exception {
        backend.server.answer(HANDLER, "categorylist", read("mine", "workorder_categories"));
        NewWorkOrderActivity activity = Robolectric.buildActivity(NewWorkOrderActivity.class).setup().get();
        // An empty form is checked field by field in a fixed order: kind, then title, then
        // priority. Each press shows the toast for the first field still missing.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.type_tx).performClick();
        // Clicking the kind field loads categorylist before the picker opens, so the test waits
        // for the dialog instead of reading it at once.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog kinds = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the kind the dialog holds, and the test then waits until the
        // field shows it.
        kinds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntil(() -> "系统问题".equals(text(activity, R.id.type_tx)));

        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_work_order_title)).setText("登录慢");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择优先级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewOrderSendsTheMobileTypedIn() throws Exception {
        backend.server.answer(HANDLER, "categorylist", read("mine", "workorder_categories"));
        // The priority list is answered with the same category data, so the picked priority shows
        // the same text as the picked kind.
        backend.server.answer(HANDLER, "prioritylist", read("mine", "workorder_categories"));
        backend.server.answer(HANDLER, "add", read("mine", "ok"));
        NewWorkOrderActivity activity = Robolectric.buildActivity(NewWorkOrderActivity.class).setup().get();
        activity.findViewById(R.id.type_tx).performClick();
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        final android.support.v7.app.AlertDialog kinds = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        kinds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntil(() -> "系统问题".equals(text(activity, R.id.type_tx)));
        activity.findViewById(R.id.priority_tx).performClick();
        // The priority picker is a new dialog. Comparing with kinds stops the wait from ending on
        // the kind dialog while it is still the latest one.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != kinds
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendRule.idleUntil(() -> "系统问题".equals(text(activity, R.id.priority_tx)));

        ((EditText) activity.findViewById(R.id.input_work_order_title)).setText("登录慢");
        ((EditText) activity.findViewById(R.id.input_work_order_mobile)).setText("13912345678");
        ((EditText) activity.findViewById(R.id.sign_remark_ed)).setText("早上登录要等半分钟");
        activity.findViewById(R.id.submit_btn).performClick();
        // With both pickers set and the title, mobile and remark filled, every check passes and
        // the add request is sent; it is awaited for up to 5000 ms.
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "add", 5000);
        assertEquals("13912345678", sent.param("txmobile"));
    }

    @Test
    public void aRatingSendsTheTappedScoreAndTheText() throws Exception {
        backend.server.answer(HANDLER, "appraise", read("mine", "ok"));
        AddEvaluateActivity activity = Robolectric.buildActivity(AddEvaluateActivity.class,
                new Intent().putExtra("id", 61)).setup().get();
        GridView stars = (GridView) activity.findViewById(R.id.construction_rat);
        // Star cells are zero-based and the score is not: clicking position 3 labels the rating
        // with the fourth level and later sends score 4.
        stars.performItemClick(stars.getAdapter().getView(3, null, stars), 3, 3);
        assertEquals("满意", text(activity, R.id.fen_num_tx));
        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("响应及时");
        activity.findViewById(R.id.submit_btn).performClick();

        // workorderid comes from the id extra 61, and content is the text typed into the remark
        // field.
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "appraise", 5000);
        assertEquals("61", sent.param("workorderid"));
        assertEquals("4", sent.param("score"));
        assertEquals("响应及时", sent.param("content"));
    }

    @Test
    public void urgingAndClosingGoToTheirOwnActions() throws Exception {
        backend.server.answer(HANDLER, "reminder", read("mine", "ok"));
        backend.server.answer(HANDLER, "overworkorder", read("mine", "ok"));
        // typeId 1 makes the screen urge: it sends action reminder with isreminder 1 and the typed
        // text as remarks.
        AddReminderOrStatementActivity urge = Robolectric.buildActivity(AddReminderOrStatementActivity.class,
                new Intent().putExtra("id", 61).putExtra("typeId", 1)).setup().get();
        ((EditText) urge.findViewById(R.id.remark_added_follow_up)).setText("请尽快处理");
        urge.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "reminder", 5000);
        assertEquals("1", sent.param("isreminder"));
        assertEquals("请尽快处理", sent.param("remarks"));

        // typeId 2 makes the same screen close the order with action overworkorder; it submits
        // even though the remark field was left empty.
        AddReminderOrStatementActivity close = Robolectric.buildActivity(AddReminderOrStatementActivity.class,
                new Intent().putExtra("id", 62).putExtra("typeId", 2)).setup().get();
        close.findViewById(R.id.submit_btn).performClick();
        assertEquals("62", backend.server.awaitRequest(HANDLER, "overworkorder", 5000).param("workorderid"));
        // The server still holds the earlier reminder request after the close, and each request
        // carries the id of its own screen.
        assertTrue(backend.server.lastRequest(HANDLER, "reminder").param("workorderid").equals("61"));
    }

    @Test
    public void aNewProgressNodeWantsItsStartNameAndDescription() {
        // No answer is registered, because the checks below only look at toasts and never await a
        // request.
        NewConstructionProgressNodeActivity activity = Robolectric.buildActivity(NewConstructionProgressNodeActivity.class,
                new Intent().putExtra("id", 61).putExtra("cspId", 9).putExtra("projectId", 88)).setup().get();
        // On this screen priority_tx depends on the start time, so tapping it before a start time
        // is chosen gives a toast asking for one.
        activity.findViewById(R.id.priority_tx).performClick();
        assertEquals("请先选择开工时间", ShadowToast.getTextOfLatestToast());
        // Submission checks the name before the description, so each press reports the first field
        // still empty.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_work_order_title)).setText("登录优化");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
    }
}
