/*
 * Opens the standard follow-up results screen with cspid 40 and num 2 and checks that both values
 * are posted unchanged. It also checks that the reply's groups become the list items, with the
 * first group's standard name shown. The items can only be inspected after the list has been
 * measured and laid out by hand.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;

/** The results of a standard follow-up, opened from a node's follow-up list with its cspid and num. */
@RunWith(RobolectricTestRunner.class)
public class FollowResultActivityTest {

    /**
     * The schedule handler path that both the canned reply and the recorded request are keyed on.
     */
    static final String URL = "/mobilehandle/myproject/newconstructionschedule.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheGroupsOfTheFollowUp() throws Exception {
        backend.server.answer(URL, "marklistbytemplatedetailv2", read("acceptance", "follow_results"));
        FollowResultActivity activity = Robolectric.buildActivity(FollowResultActivity.class,
                new Intent().putExtra("cspid", 40).putExtra("num", 2)).setup().get();
        final RecyclerView recyv = (RecyclerView) activity.findViewById(R.id.recyv);
        // The adapter count reaches 2 only once the reply has been bound.
        BackendRule.idleUntil(() -> recyv.getAdapter().getItemCount() == 2);

        // A RecyclerView makes view holders only during layout, and the test has no window to
        // trigger it. Measuring 720 wide and at most 4000 high, then laying out, lets
        // findViewHolderForAdapterPosition return a holder instead of null.
        recyv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recyv.layout(0, 0, 720, 4000);
        View first = recyv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("水电验收", ((TextView) first.findViewById(R.id.tv_standard)).getText().toString());

        // The request is read after the wait, by which point it has certainly been recorded.
        BackendServer.Received sent = backend.server.lastRequest(URL, "marklistbytemplatedetailv2");
        assertEquals("40", sent.param("cspid"));
        assertEquals("2", sent.param("num"));
    }
}
