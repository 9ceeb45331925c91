/*
 * Exercises the report history and store visits lists through a plain Robolectric lifecycle
 * (buildActivity(...).setup()) with canned backend answers. Loading is asynchronous, so each test
 * waits for the list to reach the fixture's row count before reading any rows. The history test
 * follows a delete through its confirmation dialog and expects a second reporthistory request
 * afterwards. The visits test checks that adding a visit is refused until the dialog's date text
 * is filled, and that the date is posted as typed.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.TREASURE;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** A customer's reports (报备历史) and store visits (到店详情). */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void reportHistoryShowsEachReportAndDeletesOneAfterAsking() throws Exception {
        backend.server.answer(TREASURE, "reporthistory", read("customer", "report_history"));
        backend.server.answer(TREASURE, "deletereport", read("customer", "done"));
        ReportHistoryActivity activity = Robolectric.buildActivity(ReportHistoryActivity.class,
                new Intent().putExtra("projectId", 41)).setup().get();
        final ListViewScroll list = (ListViewScroll) activity.findViewById(R.id.gencenter_list);
        // The fixture holds two reports, and reading rows before both are bound would find an
        // empty list.
        BackendRule.idleUntil(() -> count(list) == 2);

        BackendServer.Received asked = backend.server.lastRequest(TREASURE, "reporthistory");
        assertEquals("41", asked.param("projectid"));
        // The first load always asks for page 1.
        assertEquals("1", asked.param("pageIndex"));
        View first = row(list, 0);
        assertEquals("2024-05-02 09:30", text(first, R.id.report_time_tx));
        assertEquals("李强", text(first, R.id.created_person_tx));
        assertEquals("2024-05-04 15:10", text(first, R.id.reach_time_tx));
        assertEquals("已到店", text(first, R.id.tv_project_staus));
        View second = row(list, 1);
        assertEquals("王芳", text(second, R.id.created_person_tx));
        // A report with no arrival shows "---" in place of a time, and its status reads 已失效.
        assertEquals("---", text(second, R.id.reach_time_tx));
        assertEquals("已失效", text(second, R.id.tv_project_staus));

        // Delete is guarded by a dialog; only its positive button sends deletereport, carrying
        // this row's id, 302.
        second.findViewById(R.id.delete_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendRule.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("302", backend.server.lastRequest(TREASURE, "deletereport").param("id"));
        // then the list is asked for again
        BackendRule.idleUntil(() -> asks(TREASURE, "reporthistory") == 2);
    }

    /**
     * Counts every recorded request for one action, with the path compared ignoring case and the
     * action compared exactly. Unlike lastRequest, this tells a reload apart from the first load.
     */
    private long asks(String path, String action) {
        return backend.server.requests().stream()
                .filter(r -> r.path.equalsIgnoreCase(path) && action.equals(r.action)).count();
    }

    @Test
    public void reportHistoryReportsARefusal() throws Exception {
        backend.server.answer(TREASURE, "reporthistory", read("customer", "failed"));
        Robolectric.buildActivity(ReportHistoryActivity.class, new Intent().putExtra("projectId", 41)).setup();
        // A failed answer surfaces through the alert helper with the text 客户不存在或已删除, not as rows.
        BackendRule.idleUntil(() -> "客户不存在或已删除".equals(lastAlert()));
    }

    @Test
    public void storeVisitsShowTheVisitsAndAddOneWithItsDate() throws Exception {
        backend.server.answer(TREASURE, "reachlist", read("customer", "store_visits"));
        backend.server.answer(TREASURE, "quicktreasure", read("customer", "done"));
        ReportNumberOfStoresActivity activity = Robolectric.buildActivity(ReportNumberOfStoresActivity.class,
                new Intent().putExtra("projectId", 52)).setup().get();
        final ListViewScroll list = (ListViewScroll) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        // The title is fixed to 到店详情 whatever the project.
        assertEquals("到店详情", text(activity, R.id.all_titlename));
        assertEquals("52", backend.server.lastRequest(TREASURE, "reachlist").param("projectId"));
        assertEquals("孙设计", text(row(list, 0), R.id.design_name_tx));
        // The second visit has no service person, and it is shown as "---".
        assertEquals("---", text(row(list, 1), R.id.service_name_tx));

        activity.findViewById(R.id.new_add_stores).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // without a date nothing is sent
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        // A fresh dialog is opened and fetched again through getLatestDialog.
        activity.findViewById(R.id.new_add_stores).performClick();
        // The date row is looked up by the raw id 123, not an R id. Setting its first child's text
        // directly replaces picking a date.
        LinearLayout dateRow = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(123);
        ((TextView) dateRow.getChildAt(0)).setText("2024-05-20 16:00");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The date travels as a form field and comes back exactly as typed, space included.
        assertEquals("2024-05-20 16:00", backend.server.awaitRequest(TREASURE, "quicktreasure", 5000).form.get("reachDateTime"));
        BackendRule.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
