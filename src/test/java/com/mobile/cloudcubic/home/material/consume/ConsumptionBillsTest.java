/*
 * Covers the read side of consumption bills, all served by the LABOUR handler from canned answers:
 * the bill list, a bill summary, and the bill details with its labour lines. Screens are opened
 * through the Screens rule, and each test waits for the data to land before checking which id or
 * state was sent and what the views show. The list test also checks the intent a row opens. The
 * details test submits the bill, waits for the success alert, and expects the submit bar to be
 * hidden afterwards.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Consumption bills (消耗单): the list, a bill's summary and a bill with its labour lines. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionBillsTest {

    /**
     * Same handler path as the constant in ConsumptionFormsTest; actions such as list, detail,
     * detailslist and submit share it.
     */
    static final String LABOUR = "/newmobilehandle/LaborExpendHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void listShowsTheBillsAndOpensOne() throws Exception {
        backend.server.answer(LABOUR, "list", read("mat", "consume_list"));
        final ConsumptionListActivity activity = screens.open(ConsumptionListActivity.class,
                new Intent().putExtra("title", "材料消耗"));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The canned list holds two bills; rows are read only after both are shown.
        BackendRule.idleUntil(() -> count(list) == 2);

        // The list screen asks for state 0, which the opened detail intent also carries.
        assertEquals("0", backend.server.lastRequest(LABOUR, "list").param("state"));
        View first = row(list, 0);
        assertEquals("XH20261201001", text(first, R.id.consumption_number_tx));
        assertEquals("已提交", text(first, R.id.consumption_status_tx));
        assertEquals("项目：翠湖苑3栋", text(first, R.id.consumption_project_tx));
        assertEquals("制单人：王会计", text(first, R.id.consumption_name_tx));

        // Position 1 is the second bill, with id 42; it opens the lines screen with that id and
        // the list's state.
        list.performItemClick(row(list, 1), 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumptionListSDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("id", 0));
        assertEquals(0, opened.getIntExtra("state", -1));
    }

    @Test
    public void summaryShowsTheBillFromItsId() throws Exception {
        backend.server.answer(LABOUR, "detail", read("mat", "consume_detail"));
        final ConsumptionListDetailsActivity activity = screens.open(ConsumptionListDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 41));
        // The title shows the bill number once the detail answer is applied, so it serves as the
        // load signal.
        BackendRule.idleUntil(() -> "XH20261201001".equals(text(activity, R.id.tv_title)));

        assertEquals("41", backend.server.lastRequest(LABOUR, "detail").param("id"));
        assertEquals("项目名称：翠湖苑3栋", text(activity, R.id.projectname_tx));
        assertEquals("1620.00", text(activity, R.id.tv_price_amount));
        assertEquals("陈师傅", text(activity, R.id.tv_worker));
        assertEquals("项目经理审批", text(activity, R.id.procedure_name_tx));
        // The process row is shown because the answer carries an approval step.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.procedure_rela).getVisibility());
        // The two pictures of the answer appear in the picture recycler.
        assertEquals(2, count((RecyclerView) activity.findViewById(R.id.recyv_picture)));
    }

    @Test
    public void billWithLinesIsSubmittedWithoutAProcess() throws Exception {
        backend.server.answer(LABOUR, "detailslist", read("mat", "consume_lines"));
        backend.server.answer(LABOUR, "submit", read("mat", "submitted"));
        final ConsumptionListSDetailsActivity activity = screens.open(ConsumptionListSDetailsActivity.class,
                new Intent().putExtra("id", 42).putExtra("state", 0));
        BackendRule.idleUntil(() -> "XH20261202002".equals(text(activity, R.id.tv_title)));

        assertEquals("42", backend.server.lastRequest(LABOUR, "detailslist").param("id"));
        // The total quantity field shows 36 from the answer.
        assertEquals("36", text(activity, R.id.tv_count));
        ListView lines = (ListView) activity.findViewById(R.id.lv_machine);
        assertEquals(1, count(lines));
        assertEquals("瓦工贴砖", text(row(lines, 0), R.id.material_title));
        // The submit button is visible for a bill loaded with state 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());

        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous; the success alert marks the point at which the request and
        // the hidden bar can be checked.
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        assertEquals("42", backend.server.lastRequest(LABOUR, "submit").param("id"));
        assertEquals(View.GONE, activity.findViewById(R.id.line_submit).getVisibility());
    }
}
