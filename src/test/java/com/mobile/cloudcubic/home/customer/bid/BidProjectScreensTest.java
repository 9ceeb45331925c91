/*
 * Checks the ranking screen for a bid project's participating units and the project contacts tab.
 * The ranking activity receives a Serializable unit list, shows one row per unit with an editable
 * rank and returns the edited list with result code 4691; an empty list swaps the recycler for a
 * placeholder picture. The contacts fragment loads the project detail for its tab, refills on a
 * "BidProjectLiaison" broadcast, and on a server failure shows the message while keeping its old
 * rows.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectLiaisonFragment;
import com.mobile.cloudcubic.home.customer.bid.project.BidCheckCompanyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ranking a bid project's participating units, and the project's contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class BidProjectScreensTest {

    /**
     * Package-private so that other tests in this package can share the endpoint path.
     */
    static final String PROJECT = "/mobilehandle/tender/tenderProject.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds a unit with only its id, name and rank; the other fields are left at their defaults.
     */
    private static ParticipatingUnits unit(String id, String name, int sort) {
        ParticipatingUnits unit = new ParticipatingUnits();
        unit.id = id;
        unit.name = name;
        unit.sort = sort;
        return unit;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rankingShowsTheUnitsAndHandsBackTheNewRanks() {
        ArrayList<ParticipatingUnits> units = new ArrayList<>();
        units.add(unit("5", "江南建设集团", 2));
        units.add(unit("6", "华东路桥", 0));
        // The activity is built directly with Robolectric rather than through the screens rule;
        // the Serializable cast picks the putExtra overload that keeps the list as a whole.
        BidCheckCompanyActivity activity = Robolectric.buildActivity(BidCheckCompanyActivity.class,
                new Intent().putExtra("projectMore", (Serializable) units)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);

        assertEquals("编辑排名", text(activity.getWindow().getDecorView(), R.id.all_titlename));
        assertEquals(2, count(list));
        assertEquals(View.GONE, activity.findViewById(R.id.nocontent_img).getVisibility());
        View first = row(list, 0);
        assertEquals("江南建设集团", text(first, R.id.name_tx));
        // A rank of 2 is shown as "2", but a rank of 0 is shown as an empty field, as the second
        // row proves.
        assertEquals("2", text(first, R.id.sort_number));
        View second = row(list, 1);
        assertEquals("", text(second, R.id.sort_number));
        ((EditText) second.findViewById(R.id.sort_number)).setText("1");

        // Saving finishes the activity and reads each row's text back into its unit's sort, so the
        // edited "1" replaces the second unit's 0.
        activity.findViewById(R.id.customer_add_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(4691, shadow.getResultCode());
        List<ParticipatingUnits> back = (List<ParticipatingUnits>) shadow.getResultIntent().getSerializableExtra("projectMore");
        assertEquals(2, back.get(0).sort);
        assertEquals(1, back.get(1).sort);
    }

    @Test
    public void rankingWithoutUnitsShowsTheEmptyPicture() {
        BidCheckCompanyActivity activity = Robolectric.buildActivity(BidCheckCompanyActivity.class,
                new Intent().putExtra("projectMore", new ArrayList<ParticipatingUnits>())).setup().get();
        // With no units, the placeholder becomes visible and the recycler is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nocontent_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_refresh).getVisibility());
    }

    @Test
    public void projectContactsTabListsTheContactsAndReportsAServerMessage() throws Exception {
        backend.server.answer(PROJECT, "detail", read("bid", "project_detail"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance takes the project id and tab index, which reappear as projectId 88 and
        // tabIndex 1 on the detail request.
        BidProjectLiaisonFragment fragment = BidProjectLiaisonFragment.newInstance(88, 1);
        // commitNow attaches the fragment at once, so getView is available on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment is marked visible before waiting for its three contacts to load.
        fragment.setUserVisibleHint(true);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals("88", backend.server.lastRequest(PROJECT, "detail").param("projectId"));
        assertEquals("1", backend.server.lastRequest(PROJECT, "detail").param("tabIndex"));
        View main = list.getAdapter().getView(0, null, list);
        assertEquals("孙工", text(main, R.id.name_tx));
        // Only the first contact, row 0, is expected to show flow_tx.
        assertEquals(View.VISIBLE, main.findViewById(R.id.flow_tx).getVisibility());
        assertEquals("吴经理", text(list.getAdapter().getView(2, null, list), R.id.name_tx));

        // The failing reply replaces the earlier stub, so the reload triggered by the broadcast
        // receives it.
        backend.server.answer(PROJECT, "detail", read("bid", "failed"));
        host.sendBroadcast(new Intent("BidProjectLiaison"));
        BackendRule.idleUntil(() -> "客户不存在或已删除".equals(lastAlert()));
        // After the failure the alert carries the server's message and the list still holds its
        // previous three entries.
        assertEquals(3, list.getAdapter().getCount());
    }
}
