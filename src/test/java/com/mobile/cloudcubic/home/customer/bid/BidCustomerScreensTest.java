/*
 * Checks the bid customer's data screen, its contacts tab and the contact picker under Robolectric
 * against a stub backend. Screens are built with Robolectric.buildActivity, and the fragment is
 * hosted in a plain FragmentActivity. Each test answers the tender-client action it needs, waits
 * with BackendRule.idleUntil until a list is filled or a message appears, and then reads views and
 * the request parameters the stub recorded. Failure cases use hangUp(), holding its socket open
 * for the length of a try-with-resources block, and expect the screens' network error messages.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDetailsDatumActivity;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckCustomerPeopleActivity;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerLiaisonFragment;
import com.mobile.cloudcubic.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;

import static com.mobile.cloudcubic.home.customer.bid.BidJson.CLIENT;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.hangUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bid customer's data (客户资料), its outreach contacts, and picking contacts. */
@RunWith(RobolectricTestRunner.class)
public class BidCustomerScreensTest {

    /**
     * Fresh stub server per test; this class opens screens with Robolectric directly and needs no
     * Screens rule.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * One form answer fills four sections, the remark and the picture list of customer 57's data
     * screen.
     */
    @Test
    public void customerDatumShowsTheFormSectionsRemarkAndPictures() throws Exception {
        backend.server.answer(CLIENT, "getdetailform", read("bid", "customer_form"));
        final BidCustomerDetailsDatumActivity activity = Robolectric.buildActivity(BidCustomerDetailsDatumActivity.class,
                new Intent().putExtra("type", 1).putExtra("clientId", 57)).setup().get();
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // The data screen loads asynchronously, so the test waits for both info rows before
        // reading any section.
        BackendRule.idleUntil(() -> count(info) == 2);

        // The title view is found through the window's decor view and set to the data title.
        assertEquals("客户资料", text(activity.getWindow().getDecorView(), R.id.all_titlename));
        assertEquals("57", backend.server.lastRequest(CLIENT, "getdetailform").param("clientId"));
        View first = row(info, 0);
        assertEquals("客户名称", text(first, R.id.name_tx));
        assertEquals("江南建设集团", text(first, R.id.lable_tx));
        // Each section is its own RecyclerView, and the value of a row is shown in lable_tx; the
        // outreach row shows a count of picked people, not their names.
        assertEquals("李经理", text(row((RecyclerView) activity.findViewById(R.id.project_details_recycler), 0), R.id.lable_tx));
        assertEquals("已选择2人", text(row((RecyclerView) activity.findViewById(R.id.outreach_details_recycler), 0), R.id.lable_tx));
        assertEquals("A级", text(row((RecyclerView) activity.findViewById(R.id.other_details_recycler), 0), R.id.lable_tx));
        assertEquals("年底有三个标段招标", text(activity.getWindow().getDecorView(), R.id.remark_input_edit));
        // Two pictures in the form answer give two rows in the picture list.
        assertEquals(2, count((RecyclerView) activity.findViewById(R.id.recyv_picture)));
    }

    /**
     * An error answer shows its message as an alert; a request that fails at the network level
     * shows a toast instead.
     */
    @Test
    public void customerDatumReportsAnErrorAndAFailedRequest() throws Exception {
        backend.server.answer(CLIENT, "getdetailform", read("bid", "failed"));
        Robolectric.buildActivity(BidCustomerDetailsDatumActivity.class, new Intent().putExtra("clientId", 3)).setup();
        // The server's error text is expected as an alert, read through lastAlert().
        BackendRule.idleUntil(() -> "客户不存在或已删除".equals(lastAlert()));

        try (ServerSocket ignored = hangUp()) {
            Robolectric.buildActivity(BidCustomerDetailsDatumActivity.class, new Intent().putExtra("clientId", 3)).setup();
            // The toast text is only checked for containing the network-settings hint, so any
            // wording around it is accepted.
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().contains("请检查当前网络设置尝试刷新"));
        }
    }

    /**
     * People already in copyList are checked when the list loads, and confirming returns the
     * checked ids and names joined by commas in list order.
     */
    @Test
    public void pickingContactsChecksTheChosenAndHandsBackIdsAndNames() throws Exception {
        backend.server.answer(CLIENT, "wlusers", read("bid", "liaison_people"));
        ArrayList<CopyPeople> chosen = new ArrayList<>();
        CopyPeople people = new CopyPeople();
        people.id = 12;
        chosen.add(people);
        // The url extra is requested as given, which is why the type=1 query value shows up on the
        // recorded request.
        Intent intent = new Intent().putExtra("url", CLIENT + "?action=wlusers&type=1").putExtra("copyList", chosen);
        final CheckCustomerPeopleActivity activity = Robolectric.buildActivity(CheckCustomerPeopleActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Three people come back; the one with id 12 sits at row 1 and is pre-checked because it
        // was in copyList.
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals("1", backend.server.lastRequest(CLIENT, "wlusers").param("type"));
        assertTrue(list.isItemChecked(1));
        assertFalse(list.isItemChecked(0));
        // Checking row 2 as well gives two picks, returned as "12,13" and "赵会计,钱主任" with result
        // code 355.
        list.setItemChecked(2, true);
        activity.findViewById(R.id.all_operation_btn).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(355, shadow.getResultCode());
        assertEquals("12,13", shadow.getResultIntent().getStringExtra("stringId"));
        assertEquals("赵会计,钱主任", shadow.getResultIntent().getStringExtra("name"));
    }

    /**
     * The contacts tab of customer 57 lists two contacts, and only the main one shows the flow_tx
     * marker.
     */
    @Test
    public void customerContactsTabListsTheContactsWithTheMainOneMarked() throws Exception {
        backend.server.answer(CLIENT, "detail", read("bid", "customer_detail"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BidCustomerLiaisonFragment fragment = BidCustomerLiaisonFragment.newInstance(57);
        // commitNow adds the fragment at once, so its view exists on the next line without idling
        // the looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The test marks the fragment visible before waiting, and the detail request is expected
        // after that.
        fragment.setUserVisibleHint(true);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        assertEquals("57", backend.server.lastRequest(CLIENT, "detail").param("clientId"));
        // Row views are taken straight from the adapter with getView, so they do not depend on
        // what the ListView has laid out.
        View main = list.getAdapter().getView(0, null, list);
        assertEquals("王工", text(main, R.id.name_tx));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flow_tx).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.flow_tx).getVisibility());
    }

    /**
     * With the backend hung up, the contacts tab shows the shared Config.RequestFailure text as a
     * toast.
     */
    @Test
    public void customerContactsTabReportsAFailedRequest() throws Exception {
        try (ServerSocket ignored = hangUp()) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BidCustomerLiaisonFragment fragment = BidCustomerLiaisonFragment.newInstance(57);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.setUserVisibleHint(true);
            BackendRule.idleUntil(() -> Config.RequestFailure.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
