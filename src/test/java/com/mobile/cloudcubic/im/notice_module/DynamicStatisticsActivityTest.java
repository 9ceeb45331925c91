/*
 * Drives DynamicStatisticsActivity under Robolectric against a stubbed back end. Each test
 * registers a canned answer for the "message" action of the synchronization handler, opens the
 * screen with a type extra, waits for the ListView of groups to fill, then reads each group's
 * GridView of figures straight from the adapters. A click on a figure is checked through the next
 * started Intent, whose extras carry the customer ids and company code that
 * NoticeCustomerListActivity later sends. A refused answer is checked through the latest dialog
 * and an empty list instead.
 */
package com.mobile.cloudcubic.im.notice_module;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.MessagesJson.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 动态统计, as the system notice (10018, "type=1&id=..&host") opens it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStatisticsActivityTest {

    /**
     * The screen's only endpoint here; lastRequest(URL, "message") reads back what it sent, such
     * as the id extra "77".
     */
    static final String URL = "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Always passes id "77" and the stub server's own URL as host, so the request goes to the
     * stub; only type varies, and "1" and "2" give different titles and group counts in the tests
     * below.
     */
    private DynamicStatisticsActivity open(String type) {
        return Robolectric.buildActivity(DynamicStatisticsActivity.class, new Intent()
                .putExtra("type", type).putExtra("id", "77").putExtra("host", backend.server.url())).setup().get();
    }

    /**
     * Builds a group's row from the adapter with no convertView instead of reading ListView
     * children, so the row does not depend on the list having been laid out.
     */
    private static View group(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myDesignShowsItsThreeGroupsAndAFigureOpensItsCustomers() throws Exception {
        backend.server.answer(URL, "message", read("messages", "statistics"));
        final DynamicStatisticsActivity activity = open("1");
        final ListView list = (ListView) activity.findViewById(R.id.typechild_list);
        // The count is the readiness signal: the adapter holds zero groups until the answer is
        // applied, as the refusal test shows, so asserting earlier would see an empty list.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 3);

        assertEquals("我的设计动态统计", text(activity, R.id.all_titlename));
        assertEquals("我的设计", text(activity, R.id.hint_tx));
        // The id extra given to open() must reach the back end unchanged as the id parameter.
        assertEquals("77", backend.server.lastRequest(URL, "message").param("id"));
        View customers = group(list, 0);
        GridView grid = (GridView) customers.findViewById(R.id.statistics_grid);
        assertEquals("关于客户工作", texts(customers).get(0));
        // Positions are zero-based: the first group holds 2 figures, and getView(1) is the second,
        // whose first text is the value with its unit and whose second is its label.
        assertEquals(2, grid.getAdapter().getCount());
        List<String> cell = texts(grid.getAdapter().getView(1, null, grid));
        assertEquals("3500元", cell.get(0));
        assertEquals("收款金额", cell.get(1));
        View all = group(list, 2);
        GridView allGrid = (GridView) all.findViewById(R.id.statistics_grid);
        // The third group (position 2) holds five figures; position 4 below is its last.
        assertEquals(5, allGrid.getAdapter().getCount());
        assertEquals("1个", texts(allGrid.getAdapter().getView(4, null, allGrid)).get(0));

        // The view passed is null, so the click is expected to resolve its figure from the
        // position alone.
        allGrid.performItemClick(null, 4, 4);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The extras carry the figure's label as title, its customer ids and the company code, the
        // same three extras NoticeCustomerListActivityTest starts its screen with.
        assertEquals("com.mobile.cloudcubic.im.notice_module.NoticeCustomerListActivity", opened.getComponent().getClassName());
        assertEquals("我的签单客户", opened.getStringExtra("title"));
        assertEquals("14", opened.getStringExtra("ids"));
        assertEquals("c01", opened.getStringExtra("companyCode"));
    }

    @Test
    public void myBusinessAndTheHyCompanyGroupTheirFigures() throws Exception {
        backend.server.answer(URL, "message", read("messages", "statistics"));
        // Same canned statistics as the first test, but type "2" yields two groups instead of
        // three, so the group set depends on the type extra.
        DynamicStatisticsActivity business = open("2");
        final ListView list = (ListView) business.findViewById(R.id.typechild_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("我的业务动态统计", text(business, R.id.all_titlename));
        // Group 1 is the second group; its grid holds six figures and cell 1's second text is the
        // label.
        GridView grid = (GridView) group(list, 1).findViewById(R.id.statistics_grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("报备客户", texts(grid.getAdapter().getView(1, null, grid)).get(1));

        // For the "hy" company only 所有客户统计 is shown, with six figures; those without ids
        // open nothing.
        backend.server.answer(URL, "message", read("messages", "statistics_hy"));
        // The answer was replaced before this second open, so this fresh activity receives the
        // other answer and waits for its own single group.
        DynamicStatisticsActivity design = open("1");
        final ListView hy = (ListView) design.findViewById(R.id.typechild_list);
        BackendRule.idleUntil(() -> hy.getAdapter().getCount() == 1);
        GridView hyGrid = (GridView) group(hy, 0).findViewById(R.id.statistics_grid);
        assertEquals("所有客户统计", texts(group(hy, 0)).get(0));
        assertEquals(6, hyGrid.getAdapter().getCount());
        assertEquals("180000个", texts(hyGrid.getAdapter().getView(4, null, hyGrid)).get(0));
        hyGrid.performItemClick(null, 4, 4);
        // getNextStartedActivity removes the Intent it returns, so null here means this click
        // started nothing.
        assertNull(shadowOf(design).getNextStartedActivity());
    }

    @Test
    public void aRefusalIsShownInAMessageBox() throws Exception {
        backend.server.answer(URL, "message", read("messages", "refused"));
        final DynamicStatisticsActivity activity = open("1");
        // A dialog may be the latest before it shows the refusal, so the wait checks both that one
        // exists and that its decor view contains the refusal text.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您没有查看权限"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The refused answer leaves the adapter at zero groups rather than partly filled.
        assertEquals(0, ((ListView) activity.findViewById(R.id.typechild_list)).getAdapter().getCount());
    }
}
