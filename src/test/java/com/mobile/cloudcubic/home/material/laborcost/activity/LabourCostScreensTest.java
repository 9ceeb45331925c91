/*
 * Covers the workers' labour-cost screens with the Screens rule and the stub backend. The list
 * loads its filter data and first page from newRequestOrderNew.ashx, and opens a bill's detail
 * with ids taken from the tapped row. The detail screen loads a bill from newRequestOrder.ashx,
 * fills a grid of budget cells and submits the bill. The progress screen lists the project's
 * construction nodes. Each test registers replies first, opens the screen, and waits on a list
 * size or an alert before asserting.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.hangUp;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Workers' labour costs (工人工费): the list, a bill's details and its project's progress nodes. */
@RunWith(RobolectricTestRunner.class)
public class LabourCostScreensTest {

    /**
     * The list uses this handler; the detail and its submission use ORDER below.
     */
    static final String ORDER_NEW = "/newmobilehandle/newRequestOrderNew.ashx";
    static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void listShowsTheBillsAndOpensOne() throws Exception {
        // Both the filter data and the list page are answered; the list is checked only after its
        // two rows are bound.
        backend.server.answer(ORDER_NEW, "grgfscreen", read("mat", "labour_screen"));
        backend.server.answer(ORDER_NEW, "grgflist", read("mat", "labour_list"));
        final LaborCostListNewActivity activity = screens.open(LaborCostListNewActivity.class, new Intent().putExtra("title", "人工费"));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertTrue(allText(row(list, 0)).contains("滨江花园3栋"));
        assertTrue(allText(row(list, 1)).contains("审批中"));
        // The first load asks for page 1.
        assertEquals("1", backend.server.lastRequest(ORDER_NEW, "grgflist").param("pageIndex"));

        // The extras in the started intent come from the first row's data, not from the position
        // or id passed here.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkerCostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("id", 0));
        assertEquals(7, next.getIntExtra("projectId", 0));
        // type 1 comes from the row; the detail test below opens with the same value.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void listThatCannotLoadClosesItself() throws Exception {
        // When the request fails, the list finishes itself instead of staying empty.
        try (ServerSocket ignored = hangUp()) {
            final LaborCostListNewActivity activity = screens.open(LaborCostListNewActivity.class, new Intent());
            BackendRule.idleUntil(activity::isFinishing);
        }
    }

    @Test
    public void detailShowsTheBillAndItsBudgetAndSubmitsIt() throws Exception {
        backend.server.answer(ORDER, "getworkercostdetail", read("mat", "worker_cost"));
        backend.server.answer(ORDER, "submitworkercostorder", read("mat", "saved"));
        final WorkerCostDetailActivity activity = screens.open(WorkerCostDetailActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 21).putExtra("state", 0).putExtra("type", 1));
        final RecyclerView cells = (RecyclerView) activity.findViewById(R.id.recyv_count);
        // The grid holds eight cells once the bill is applied; cells 2 and 6 hold the balances
        // checked below.
        BackendRule.idleUntil(() -> count(cells) == 8);
        assertEquals("21", backend.server.lastRequest(ORDER, "getworkercostdetail").param("id"));
        assertEquals("GF20261201", text(activity, R.id.tv_serial));
        // The fee is shown as ¥1500.0 and sent as 1500.0.
        assertEquals("¥1500.0", text(activity, R.id.tv_this_pay));
        assertEquals("赵师傅", text(activity, R.id.tv_pay_for));
        assertEquals("水电工", text(activity, R.id.tv_work_type));
        // the balances shown are what remains once this bill is paid
        assertTrue(allText(row(cells, 2)).contains("3500.0"));
        assertTrue(allText(row(cells, 6)).contains("-500.0"));

        activity.findViewById(R.id.tv_submit).performClick();
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "submitworkercostorder");
        // exid 5 comes from the bill reply; the intent does not carry it.
        assertEquals("5", sent.param("exid"));
        assertEquals("1500.0", sent.param("fee"));
        assertEquals("21", sent.param("id"));
    }

    @Test
    public void detailShowsARefusedBill() throws Exception {
        // A refused reply shows its msg as an alert; this intent has no state or type extras.
        backend.server.answer(ORDER, "getworkercostdetail", read("mat", "refused"));
        screens.open(WorkerCostDetailActivity.class, new Intent().putExtra("projectId", 7).putExtra("id", 21));
        BackendRule.idleUntil(() -> "项目已竣工，不能新增单据".equals(lastAlert()));
    }

    @Test
    public void progressListsTheNodesWithTheirSteps() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "getworkerconstructionlist", read("mat", "worker_nodes"));
        final ProjectProgressActivity activity = screens.open(ProjectProgressActivity.class,
                new Intent().putExtra("id", 21).putExtra("projectId", 7));
        final RecyclerView nodes = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> count(nodes) == 2);
        // Nodes are requested for the intent's projectId 7; the id 21 extra is not what is sent as
        // projectid.
        assertEquals("7", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "getworkerconstructionlist").param("projectid"));
        String first = allText(row(nodes, 0));
        // The first row's joined text starts with the node name followed by a bar, and includes 1
        // as a separate piece.
        assertTrue(first, first.startsWith("水电阶段|") && first.contains("|1|"));
        assertTrue(allText(row(nodes, 1)).contains("泥瓦阶段"));
    }
}
