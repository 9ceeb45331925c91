/*
 * Checks that the project dynamics feed loads its first tab's dynamics and the notice switch
 * state, and that a tap on the switch sends the opposite state. The feed, the notice list and the
 * switch endpoint are answered before the activity is built. The test idles until the feed holds
 * one item and the notice list has been requested. The switch takes its state from that answer, so
 * the tap must come after it.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** The project dynamics feed: its tabs, the first tab's dynamics and the notice switch. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDynamicActivityTest {

    /**
     * Each path is used twice, once to answer a request and once to look the request up, so it is
     * kept in one constant.
     */
    private static final String FEED = "/newmobilehandle/projectdynamic.ashx";
    private static final String NOTICE = "/mobileHandle/users/message.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theFeedShowsTheDynamicsAndTheSwitchSendsTheOtherState() throws Exception {
        backend.server.answer(FEED, "alldynamic", read("dynamic", "all_dynamic"));
        backend.server.answer(NOTICE, "list", read("dynamic", "notice_switch"));
        backend.server.answer("/mobileHandle/users/mymessage.ashx", "add_openorclose", read("dynamic", "ok"));
        ProjectDynamicActivity activity = Robolectric.buildActivity(ProjectDynamicActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) activity.findViewById(R.id.list_view);
        BackendRule.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1
                && backend.server.lastRequest(NOTICE, "list") != null);

        assertEquals("项目动态", text(activity, R.id.all_titlename));
        // The row is created and bound by hand through the adapter, so its views can be read
        // without waiting for the RecyclerView to lay out.
        RecyclerView.ViewHolder holder = feed.getAdapter().createViewHolder(feed, 0);
        feed.getAdapter().bindViewHolder(holder, 0);
        assertEquals("翠苑小区3幢502", text(holder.itemView, R.id.title));
        assertEquals("水电安装", text(holder.itemView, R.id.task_name_project_dynamic));
        // The fixture's item shows its nested details list.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.list_view_project_details_dynamic).getVisibility());

        // The switch is open (isopen 0), so a tap asks to close it.
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The switch request is sent asynchronously, so its parameter is read only after the
        // server has recorded it.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/mobileHandle/users/mymessage.ashx", "add_openorclose") != null);
        // With isopen 0 in the notice answer, the tap sends the other state, "1".
        assertEquals("1", backend.server.lastRequest("/mobileHandle/users/mymessage.ashx", "add_openorclose").param("isopenorclose"));
    }
}
