/*
 * Checks the list of my work orders, assigning orders to a person, and one order's detail, each
 * against canned handler answers. openList is the shared start: it registers the filter and order
 * list answers, builds the list activity with the given intent, and waits until the two orders
 * from the workorders data are shown. The tests then read the request log, the adapter's rows, and
 * the intents the screen starts through Robolectric shadows.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

import static com.mobile.cloudcubic.StartScreens.latestDialog;
import static com.mobile.cloudcubic.StartScreens.target;
import static com.mobile.cloudcubic.StartScreens.visibleTexts;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My work orders: the list with its filters, assigning orders, and one order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkOrdersTest {

    private static final String HANDLER = "/mobileHandle/workorder/workorderhandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both answers must exist before setup(). The wait ends only once the list adapter holds the
     * two orders from the data.
     */
    private AllMyWorkOrderActivity openList(Intent intent) throws Exception {
        backend.server.answer(HANDLER, "screelist", read("start", "workorder_filters"));
        backend.server.answer(HANDLER, "list", read("start", "workorders"));
        AllMyWorkOrderActivity list = Robolectric.buildActivity(AllMyWorkOrderActivity.class, intent).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> rows.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void theListLoadsItsFiltersThenTheOrdersAndOpensOne() throws Exception {
        AllMyWorkOrderActivity list = openList(new Intent());
        BackendServer.Received asked = backend.server.lastRequest(HANDLER, "list");
        // With no isAssignment extra, the list asks with isAssign 0 and starts at page 1; status
        // is read from the posted form.
        assertEquals("0", asked.param("isAssign"));
        assertEquals("1", asked.param("pageIndex"));
        assertEquals("0", asked.form.get("status"));

        ListView rows = (ListView) list.findViewById(R.id.gencenter_list);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("APP登录慢", text(first, R.id.order_name));
        assertEquals("处理中", text(first, R.id.order_status));
        assertEquals(" 已催单 ", text(first, R.id.order_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_3).getVisibility());

        // The user may create orders: the title bar's button starts a new one.
        list.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(NewWorkOrderActivity.class.getName(), target(shadowOf(list).getNextStartedActivity()));
        // Clicking the second row opens the detail screen with that order's id, 62, as an int
        // extra.
        shadowOf(rows).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkOrderDetailsActivity.class.getName(), target(detail));
        assertEquals(62, detail.getIntExtra("id", 0));
    }

    @Test
    public void assigningNeedsATickedOrderThenSendsTheTickedOnesToThePickedPerson() throws Exception {
        backend.server.answer(HANDLER, "assign", read("start", "ok"));
        // The isAssignment extra puts the list in assign mode, which the request reports as
        // isAssign 1.
        AllMyWorkOrderActivity list = openList(new Intent().putExtra("isAssignment", 1));
        assertEquals("1", backend.server.lastRequest(HANDLER, "list").param("isAssign"));
        // Pressing assign before any order is ticked is refused with a toast.
        list.findViewById(R.id.submit_more_tx).performClick();
        assertEquals("请选择需要分派的工单", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.all_select_tx).performClick();
        // Select all ticks both rows, and the button's label counts the ticked orders, here 2.
        assertEquals("分派工单 (2)", ((TextView) list.findViewById(R.id.submit_more_tx)).getText().toString());
        list.findViewById(R.id.submit_more_tx).performClick();
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals("在职员工", picker.getStringExtra("title"));
        // The picker's result comes back under request code 256 with the chosen person's id in
        // addId. A confirmation dialog follows, and its positive button sends the request.
        shadowOf(list).receiveResult(picker, 256, new Intent().putExtra("addId", "88"));
        latestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(HANDLER, "assign", 10000);
        // The ticked ids are joined with commas in list order, 61 then 62, and the picked addId
        // becomes userid.
        assertEquals("61,62", sent.param("workorderidstr"));
        assertEquals("88", sent.param("userid"));
        // Waiting for the toast that reads ok makes sure the screen has handled the assign answer
        // before the test ends.
        BackendRule.idleUntil(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDetailShowsTheOrderItsFeedbackAndTheClientsActions() throws Exception {
        backend.server.answer(HANDLER, "detail", read("start", "workorder"));
        final WorkOrderDetailsActivity detail = Robolectric.buildActivity(WorkOrderDetailsActivity.class,
                new Intent().putExtra("id", 61)).setup().get();
        BackendRule.idleUntil(() -> "APP登录慢".equals(((TextView) detail.findViewById(R.id.order_name)).getText().toString()));
        assertEquals("61", backend.server.lastRequest(HANDLER, "detail").param("workorderid"));
        // The feedback label and picture count come from the workorder data: one feedback record
        // gives 反馈记录(1).
        assertEquals("反馈记录(1)", ((TextView) detail.findViewById(R.id.feedback_tx)).getText().toString());
        assertEquals("共 1 张", ((TextView) detail.findViewById(R.id.annex_size_tx)).getText().toString());
        assertTrue(visibleTexts(detail.findViewById(R.id.details_linear)).contains("早上登录要等半分钟"));
        // A client sees feedback and urging, and closing; no rating yet.
        assertEquals("反馈", ((TextView) detail.findViewById(R.id.measure_delete_tx)).getText().toString());
        assertEquals("催单", ((TextView) detail.findViewById(R.id.measure_edit_tx)).getText().toString());
        // For this user the action bar offers feedback and urging, and the rating group stays
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.measure_more_linear).getVisibility());

        detail.findViewById(R.id.measure_examine_linear).performClick();
        Intent close = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddReminderOrStatementActivity.class.getName(), target(close));
        // The examine group starts AddReminderOrStatementActivity with typeId 2, the close mode
        // that sends overworkorder.
        assertEquals(2, close.getIntExtra("typeId", 0));
    }

    @Test
    public void aRefusedDetailIsShownAndClosesTheScreen() throws Exception {
        backend.server.answer(HANDLER, "detail", read("start", "failed"));
        final WorkOrderDetailsActivity detail = Robolectric.buildActivity(WorkOrderDetailsActivity.class,
                new Intent().putExtra("id", 61)).setup().get();
        // The dialog must exist, carry a txt_msg view and be showing before its text is read.
        BackendRule.idleUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.txt_msg) != null
                && latestDialog().isShowing());
        assertEquals("服务已到期", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Dismissing the refusal with the negative button finishes the detail screen.
        latestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(detail.isFinishing());
    }
}
