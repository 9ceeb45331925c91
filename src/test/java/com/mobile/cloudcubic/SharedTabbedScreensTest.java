/*
 * Opens the shared screens built from tabs, pages or lists with the extras their callers give and
 * checks which tab opens, what is loaded and what is started next. Replies come from fixture files
 * read by TestData.read("shared", name) and registered on the BackendRule server before each
 * screen is built; TestData.text reads a view's text by id. Each test waits with
 * BackendRule.idleUntil for the loaded state before asserting, and reads started activities
 * through Robolectric's shadow.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractDefinedDetailsActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The shared screens made of tabs or pages, each opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class SharedTabbedScreensTest {

    /**
     * A public rule field, made anew for each test, so each test registers its own answers.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void punchClockOpensOnTodaysShiftWithTheFieldPunchOutsideAnyAttendancePlace() throws Exception {
        String sign = "/mobileHandle/myproject/mysinginnew.ashx";
        // The screen loads today's attendance on start, so the answer must be registered before it
        // is built.
        backend.server.answer(sign, "attendancedetail", read("shared", "attendance_today"));
        final PunchTheClockStatisticsActivity clock = Robolectric.buildActivity(PunchTheClockStatisticsActivity.class).setup().get();
        // The shift text appears only once the reply is shown, which is the signal that loading
        // has finished.
        BackendRule.idleUntil(() -> "正常班 09:00-18:00".equals(text(clock, R.id.shift_tx)));

        assertEquals("打卡", text(clock, R.id.tab_rb_a));
        assertEquals("统计", text(clock, R.id.tab_rb_b));
        // The fixture has no attendance place, so the punch offered is a field one.
        assertEquals("no attendance place is set, so the punch offered is a field one", "外勤上班", text(clock, R.id.remark_on_card_tx));
        // Only the presence of attendancetime is checked, as its value depends on the day the test
        // runs.
        assertNotNull(backend.server.lastRequest(sign, "attendancedetail").form.get("attendancetime"));
    }

    @Test
    public void designSummaryOpensOnTheContractsForTheContractTileAndOpensOne() throws Exception {
        String contracts = "/newmobilehandle/ContractManagementNew.ashx";
        backend.server.answer(contracts, "list", read("shared", "design_contracts"));
        // The extras and the CLEAR_TOP flag match what the contract tile sends; isContractIntent 1
        // makes the screen open on page 1, the contracts.
        final DesignSummaryActivity summary = Robolectric.buildActivity(DesignSummaryActivity.class, new Intent()
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("projectId", 12).putExtra("isContractIntent", 1)).setup().get();
        final ListView list = summary.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("12", backend.server.lastRequest(contracts, "list").param("projectId"));
        // Pager and tab bar must agree on the same position, index 1.
        assertEquals(1, ((ViewPager) summary.findViewById(R.id.design_summary_pager)).getCurrentItem());
        assertEquals(1, ((TabLayout) summary.findViewById(R.id.design_summary_tab)).getSelectedTabPosition());
        // Tapping the only contract must start the details screen with the row's id from the
        // fixture and the same project id the summary was given.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(summary).getNextStartedActivity();
        assertEquals(ContractDefinedDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(34, opened.getIntExtra("id", 0));
        assertEquals(12, opened.getIntExtra("projectId", 0));
    }

    @Test
    public void progressStatisticsShowsOneTabPerStatusAndOpensOnTheTappedOne() throws Exception {
        String dynamic = "/newmobilehandle/projectdynamic.ashx";
        backend.server.answer(dynamic, "getconstructionscduleprojectstatusmodulecount", read("shared", "progress_status"));
        // The project list is answered empty so only the status counts decide the tabs.
        backend.server.answer(dynamic, "getallconstructionscheduleproject", "{\"status\":200,\"data\":{\"rows\":[]}}");
        // projectId goes in as a string, as callers pass it; ids 3 is expected to select the
        // second tab, position 1.
        final ProjectProgressActivity progress = Robolectric.buildActivity(ProjectProgressActivity.class,
                new Intent().putExtra("projectId", 77 + "").putExtra("ids", 3)).setup().get();
        final TabLayout tabs = progress.findViewById(R.id.project_progress_tab);
        // Tabs are added only after the counts arrive, so the test waits for all three.
        BackendRule.idleUntil(() -> tabs.getTabCount() == 3);

        // The string project id is sent in the form as "projectids".
        assertEquals("77", backend.server.lastRequest(dynamic, "getconstructionscduleprojectstatusmodulecount").form.get("projectids"));
        // Each tab reads as the status name with its count in brackets, zero included.
        assertEquals("未开工(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("已完工(0)", tabs.getTabAt(2).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) progress.findViewById(R.id.project_progress_pager)).getCurrentItem());
    }

    /**
     * Fills in only the fields the follow-up screen reads; the project name is built from the
     * customer's name, so each entry has a distinct one.
     */
    private static AllCustomerList customer(int id, String name, String mobile) {
        AllCustomerList customer = new AllCustomerList();
        customer.id = id;
        customer.customerName = name;
        customer.customerMobile = mobile;
        customer.projectName = name + "的新家";
        customer.custTypeInt = 2;
        return customer;
    }

    @Test
    public void customerFollowUpWalksTheListAndLoadsEachCustomersLogs() throws Exception {
        String logs = "/mobileHandle/client/myclientdetail.ashx";
        backend.server.answer(logs, "clienttracklist", read("shared", "follow_logs"));
        ArrayList<AllCustomerList> list = new ArrayList<>();
        list.add(customer(81, "赵女士", "13700000081"));
        list.add(customer(82, "钱先生", "13700000082"));
        // mChoiseIndex 1 picks the second of the two customers, so the screen opens on the second
        // name and shows "2/2", the index plus one over the list size.
        final CustomerFollowActivity follow = Robolectric.buildActivity(CustomerFollowActivity.class, new Intent()
                .putExtra("mChoiseIndex", 1).putExtra("resingleId", 2).putExtra("customerList", list)).setup().get();
        // The logs are loaded after the screen starts; the request appearing on the server shows
        // loading has begun.
        BackendRule.idleUntil(() -> backend.server.lastRequest(logs, "clienttracklist") != null);

        assertEquals("钱先生", text(follow, R.id.follow_customer_name_tx));
        assertEquals("2/2", text(follow, R.id.follow_customer_index_tx));
        assertEquals("82", backend.server.lastRequest(logs, "clienttracklist").param("projectid"));
        // Next on the last customer must only toast, not wrap to the first.
        follow.findViewById(R.id.follow_next_tx).performClick();
        assertEquals("已经是最后一个客户", ShadowToast.getTextOfLatestToast());

        // Clears the recorded requests so the wait below sees the new request for the first
        // customer instead of the one already made for the second.
        backend.server.clear();
        follow.findViewById(R.id.follow_previous_tx).performClick();
        assertEquals("赵女士", text(follow, R.id.follow_customer_name_tx));
        BackendRule.idleUntil(() -> backend.server.lastRequest(logs, "clienttracklist") != null);
        assertEquals("81", backend.server.lastRequest(logs, "clienttracklist").param("projectid"));

        // The new log screen gets the current customer's id inside a Bundle under "data".
        follow.findViewById(R.id.follow_add_log_tx).performClick();
        Intent write = shadowOf(follow).getNextStartedActivity();
        assertEquals(AddNewLogActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(81, write.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void haierProgressListsTheProjectsNodes() throws Exception {
        String site = "/haier/work_site.ashx";
        backend.server.answer(site, "csplist", read("shared", "haier_nodes"));
        // The fragment reads projectId from its arguments, so they are set before it is added.
        HaierProgressFragment fragment = new HaierProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", 77);
        fragment.setArguments(bundle);
        // A plain AppCompatActivity hosts the fragment; commitNow attaches it at once, so getView
        // is not null on the next line.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView nodes = fragment.getView().findViewById(R.id.haier_progress_recycler);
        // The two nodes come from the fixture; the empty-text view must be hidden once rows exist.
        BackendRule.idleUntil(() -> nodes.getAdapter().getItemCount() == 2);

        BackendServer.Received sent = backend.server.lastRequest(site, "csplist");
        assertEquals("77", sent.param("projectId"));
        assertEquals(android.view.View.GONE, fragment.getView().findViewById(R.id.haier_progress_empty_tx).getVisibility());
    }
}
