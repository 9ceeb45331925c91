/*
 * Opens the bid customer and bid project lists and details screens against a stub backend and
 * checks what they show and which screen each tap opens. Each test answers the screens' handler
 * actions, opens a screen through Screens, idles until the list or a headline is filled, then
 * reads text or clicks. The started Intent is taken from the activity's shadow to check the target
 * class and the ids it carries. The last test shows a refused detail request as an alert.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.customer.bid.customer.AllBidCustomerListActivity;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDetailsActivity;
import com.mobile.cloudcubic.home.customer.bid.project.AllBidProjectListActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectDetailsActivity;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.MatJson.groups;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.customer.bid.BidJson.CLIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bid customers and bid projects (投标客户, 投标项目): the lists and the details screens. */
@RunWith(RobolectricTestRunner.class)
public class BidListsAndDetailsTest {

    /**
     * Project screens use this handler; customer screens use BidJson.CLIENT.
     */
    static final String PROJECT = "/mobilehandle/tender/tenderProject.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * The customer list shows two customers, and tapping row 1 opens that customer's details with
     * its clientId 58.
     */
    @Test
    public void customerListShowsTheCustomersAndOpensOne() throws Exception {
        // The list screen requests its filter options (getmorescreen) as well as the list, so both
        // are answered before opening.
        backend.server.answer(CLIENT, "getmorescreen", read("mat", "bid_screen"));
        backend.server.answer(CLIENT, "list", read("mat", "bid_customers"));
        final AllBidCustomerListActivity activity = screens.open(AllBidCustomerListActivity.class, new Intent().putExtra("title", "投标客户"));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("投标客户", text(activity, R.id.all_titlename));
        assertTrue(allText(row(list, 0)).contains("江南建设集团"));

        // A tap is simulated with performItemClick on the row view at position 1, and the started
        // Intent is read back from the shadow.
        list.performItemClick(row(list, 1), 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BidCustomerDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(58, next.getIntExtra("clientId", 0));
    }

    /**
     * Customer 57's details show its name, reporter and other fields; tapping the project name
     * inside the group opens that project.
     */
    @Test
    public void customerDetailsShowTheCustomerAndOpenItsProjects() throws Exception {
        backend.server.answer(CLIENT, "detail", read("mat", "bid_customer"));
        final BidCustomerDetailsActivity activity = screens.open(BidCustomerDetailsActivity.class, new Intent().putExtra("clientId", 57));
        final ExpandableListView projects = (ExpandableListView) activity.findViewById(R.id.gencenter_list);
        // Waits for both the single project group and the name, since the header and the list fill
        // separately.
        BackendRule.idleUntil(() -> groups(projects) == 1 && "江南建设集团".equals(text(activity, R.id.tv_name)));
        assertEquals("填报人：王经理 13700000003", text(activity, R.id.tv_project));
        // Source, status and remark are only checked as present somewhere in details_linear, not
        // in any given order.
        String other = allText(activity.findViewById(R.id.details_linear));
        assertTrue(other, other.contains("老客户介绍") && other.contains("跟进中") && other.contains("年底有三个标段招标"));

        // The child view is built directly from the adapter without expanding the group, and
        // clicking its name opens project 91 with number "2".
        projects.getExpandableListAdapter().getChildView(0, 0, true, null, projects).findViewById(R.id.tv_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BidProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(91, next.getIntExtra("clientId", 0));
        assertEquals("2", next.getStringExtra("number"));
    }

    /**
     * The project type comes in as num "1" and is sent as projectType to getmorescreen but as
     * projecttype to list.
     */
    @Test
    public void projectListOfATypeOpensAProject() throws Exception {
        backend.server.answer(PROJECT, "getmorescreen", read("mat", "bid_screen"));
        backend.server.answer(PROJECT, "list", read("mat", "bid_projects"));
        final AllBidProjectListActivity activity = screens.open(AllBidProjectListActivity.class,
                new Intent().putExtra("title", "投标项目").putExtra("num", "1"));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 1);
        assertEquals("1", backend.server.lastRequest(PROJECT, "getmorescreen").param("projectType"));
        assertEquals("1", backend.server.lastRequest(PROJECT, "list").param("projecttype"));
        assertTrue(allText(row(list, 0)).contains("江南中学改造"));

        // Tapping the one project opens its details with clientId 91 and number "2", the same
        // extras the customer details screen passes.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BidProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(91, next.getIntExtra("clientId", 0));
        assertEquals("2", next.getStringExtra("number"));
    }

    /**
     * Project 91's details show its name, customer and contact, and the design button opens the
     * design summary with projectId 91.
     */
    @Test
    public void projectDetailsShowTheProjectAndOpenItsDesign() throws Exception {
        backend.server.answer(PROJECT, "detail", read("mat", "bid_project"));
        final BidProjectDetailsActivity activity = screens.open(BidProjectDetailsActivity.class,
                new Intent().putExtra("clientId", 91).putExtra("number", "2"));
        BackendRule.idleUntil(() -> "江南中学改造".equals(text(activity, R.id.tv_name)));
        assertEquals("客户：江南建设集团", text(activity, R.id.clientinfo_tx));
        assertEquals("招标对接人：周对接 13600000005", text(activity, R.id.tv_project));
        // The turn button reads 转为正式项目 for this answer.
        assertEquals("转为正式项目", text(activity, R.id.turn_tx));

        activity.findViewById(R.id.into_design_tx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(91, next.getIntExtra("projectId", 0));
    }

    /**
     * A refused detail answer shows the server's message as an alert, read through lastAlert().
     */
    @Test
    public void aRefusedDetailIsShown() throws Exception {
        backend.server.answer(PROJECT, "detail", read("mat", "refused"));
        screens.open(BidProjectDetailsActivity.class, new Intent().putExtra("clientId", 91).putExtra("number", "2"));
        BackendRule.idleUntil(() -> "项目已竣工，不能新增单据".equals(lastAlert()));
    }
}
