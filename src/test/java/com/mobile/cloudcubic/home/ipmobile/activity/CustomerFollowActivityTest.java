/*
 * Drives the customer follow-up screen through two customers passed in the start intent, with the
 * backend rule answering the track-list action from a canned response. The test checks the first
 * customer's header, counter and log request, then steps past both ends of the list to get the
 * boundary toasts. Recorded requests are cleared between customers so the second customer's log
 * request can be waited for on its own. Finally it checks that adding a log opens the log screen
 * carrying the current customer's id.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import com.mobile.cloudcubic.home.coordination.OpenedScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Following up customers one after another, from the customer list (network phone mode). */
@RunWith(RobolectricTestRunner.class)
public class CustomerFollowActivityTest {

    /**
     * Handler path shared by every request here; the stub server tells requests apart by this path
     * plus an action name such as "clienttracklist".
     */
    private static final String CLIENT = "/mobileHandle/client/myclientdetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /**
     * Builds a list entry holding only the fields the screen shows or sends; every entry gets
     * custTypeInt 2, so both customers take the same branch.
     */
    private static AllCustomerList customer(int id, String name, String mobile, String project) {
        AllCustomerList c = new AllCustomerList();
        c.id = id;
        c.customerName = name;
        c.customerMobile = mobile;
        c.projectName = project;
        c.custTypeInt = 2;
        return c;
    }

    @Test
    public void followUpShowsEachCustomerWithTheirLogs() throws Exception {
        backend.server.answer(CLIENT, "clienttracklist", read("coord", "customer_logs"));
        ArrayList<AllCustomerList> customers = new ArrayList<>();
        customers.add(customer(31, "张先生", "13800000001", "阳光小区3栋"));
        customers.add(customer(32, "李女士", "13800000002", "滨江花园"));
        final CustomerFollowActivity activity = screens.start(CustomerFollowActivity.class, new Intent()
                .putExtra("mChoiseIndex", 0).putExtra("resingleId", 2).putExtra("customerList", customers));
        final RecyclerView logs = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        // Logs load asynchronously, so the test waits until the adapter holds the single row of
        // the canned answer before reading any view.
        BackendRule.idleUntil(() -> logs.getAdapter().getItemCount() == 1);
        assertEquals("客户跟进", text(activity, R.id.all_titlename));
        assertEquals("张先生", text(activity, R.id.follow_customer_name_tx));
        assertEquals("1/2", text(activity, R.id.follow_customer_index_tx));
        // The customer id (31 for the first entry) is sent under the parameter named projectid.
        assertEquals("31", backend.server.lastRequest(CLIENT, "clienttracklist").param("projectid"));

        activity.findViewById(R.id.follow_previous_tx).performClick();
        assertEquals("已经是第一个客户", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded requests matters for the wait on the next step: without it, the
        // first customer's request would already satisfy the idleUntil check and the projectid
        // check could read the wrong request.
        backend.server.clear();
        activity.findViewById(R.id.follow_next_tx).performClick();
        assertEquals("李女士", text(activity, R.id.follow_customer_name_tx));
        assertEquals("2/2", text(activity, R.id.follow_customer_index_tx));
        BackendRule.idleUntil(() -> backend.server.lastRequest(CLIENT, "clienttracklist") != null);
        assertEquals("32", backend.server.lastRequest(CLIENT, "clienttracklist").param("projectid"));
        // At index 2 of 2, another forward step stays on the last customer and only shows a toast,
        // so the add-log step still targets id 32.
        activity.findViewById(R.id.follow_next_tx).performClick();
        assertEquals("已经是最后一个客户", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.follow_add_log_tx).performClick();
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNewLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(32, log.getBundleExtra("data").getInt("id"));
    }
}
