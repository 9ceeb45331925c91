/*
 * Opens NoticeCustomerListActivity with the three extras a statistics figure passes (title,
 * comma-joined customer ids, company code) and checks that its "getbulidinglist" request carries
 * them to the back end, together with a fixed project type and the first page index.
 */
package com.mobile.cloudcubic.im.notice_module;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;

/** The customers behind a figure of the dynamic statistics. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCustomerListActivityTest {

    /**
     * Handler path; the action key getbulidinglist is used as it stands for both answer and
     * lastRequest.
     */
    static final String URL = "/mobileHandle/users/message.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheCustomersOfTheFigure() throws Exception {
        backend.server.answer(URL, "getbulidinglist", read("messages", "notice_customers"));
        final Activity activity = Robolectric.buildActivity(NoticeCustomerListActivity.class, new Intent()
                .putExtra("title", "我的签单客户").putExtra("ids", "14,15").putExtra("companyCode", "c01")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Waits for at least two rows, so the wait does not hang on the exact row count of the
        // canned answer.
        BackendRule.idleUntil(() -> list.getAdapter().getCount() >= 2);

        assertEquals("我的签单客户", text(activity, R.id.all_titlename));
        BackendServer.Received sent = backend.server.lastRequest(URL, "getbulidinglist");
        // The ids and company code are read from the form body under the keys idArr and
        // companycode, projecttype is fixed at "8" whatever the extras, and pageIndex, read with
        // param, starts at "1".
        assertEquals("14,15", sent.form.get("idArr"));
        assertEquals("c01", sent.form.get("companycode"));
        assertEquals("8", sent.form.get("projecttype"));
        assertEquals("1", sent.param("pageIndex"));
    }
}
