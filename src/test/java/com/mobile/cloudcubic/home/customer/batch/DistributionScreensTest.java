/*
 * Drives the batch assignment screens under Robolectric against a stub backend and checks what
 * they post. These are the role screen, the helper list screen and the helper add/edit screen.
 * Each test registers the backend answer first and opens a screen with the Intent from batch(),
 * which carries two fixed customers. It then clicks through the screen and feeds picker results
 * back with shadowOf(...).receiveResult. Finally it awaits the request the stub server recorded on
 * the client-list handler and reads its query and form fields.
 */
package com.mobile.cloudcubic.home.customer.batch;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assigning a role, or helpers with shares, to the customers picked in the batch list. */
@RunWith(RobolectricTestRunner.class)
public class DistributionScreensTest {

    /**
     * Both batch actions post to this one handler, and the action query value tells them apart, so
     * answers and lookups always pair LIST with an action name.
     */
    private static final String LIST = "/mobileHandle/client/myclientList.ashx";

    /**
     * Gives each test a fresh stub server through backend.server; the static BackendRule.idleUntil
     * is used to wait for asynchronous results.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Opens screens through screens.open, which every test here uses instead of building
     * activities directly.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * The first customer has name, mobile and project set and is the one the role screen shows;
     * the second has only id and name, so the ids 12 and 35 match the "12,35" put in the Intent.
     */
    private static ArrayList<AllCustomerList> customers() {
        ArrayList<AllCustomerList> list = new ArrayList<>();
        AllCustomerList c = new AllCustomerList();
        c.id = 12;
        c.customerName = "张三";
        c.customerMobile = "13800000001";
        c.projectName = "翠湖花园3-201";
        list.add(c);
        AllCustomerList d = new AllCustomerList();
        d.id = 35;
        d.customerName = "李四";
        list.add(d);
        return list;
    }

    /**
     * Builds the query part of requestUrl from the action, with projecttype fixed at 1, which is
     * why the posts below carry projecttype "1" and are matched by that same action.
     */
    private static Intent batch(String action, String title, String key) {
        return new Intent().putExtra("custList", customers())
                .putExtra("requestUrl", LIST + "?action=" + action + "&projecttype=1")
                .putExtra("ids", "12,35").putExtra("title", title).putExtra("pykey", key);
    }

    /**
     * Submitting with nobody picked is refused, a picked person's id is posted, and the "nobody"
     * row posts userid 0.
     */
    @Test
    public void aRoleGoesToThePickedPersonOrToNobody() throws Exception {
        backend.server.answer(LIST, "batchdesigner", read("customer", "done"));
        DistributionActivity activity = screens.open(DistributionActivity.class, batch("batchdesigner", "分配设计师", "FPSJ"));
        // The header counts the two customers passed in custList, and the name and address come
        // from the first customer.
        assertEquals("已选2个客户", text(activity, R.id.select_customer_tx));
        assertEquals("张三", text(activity, R.id.cust_name_tx));
        assertEquals("翠湖花园3-201", text(activity, R.id.project_address));

        // The distribution row is clicked before submitting; with no person chosen yet, the submit
        // shows a toast and sends nothing.
        activity.findViewById(R.id.distrbution_tx).performClick();
        activity.findViewById(R.id.submit_titx).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(LIST, "batchdesigner"));

        activity.findViewById(R.id.select_user_tx).performClick();
        // The picker is launched with a bundle whose checkSend is 1; the test then answers it with
        // result code 256 carrying addId and addName.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Bundle data = picker.getBundleExtra("data");
        assertEquals(1, data.getInt("checkSend"));
        shadowOf(activity).receiveResult(picker, 256, new Intent().putExtra("addId", "77").putExtra("addName", "王设计"));
        assertEquals("王设计", text(activity, R.id.select_user_tx));
        activity.findViewById(R.id.submit_titx).performClick();
        // The picked addId "77" comes back as userid, and the ids string from the Intent is sent
        // as a form field rather than in the query.
        BackendServer.Received sent = backend.server.awaitRequest(LIST, "batchdesigner", 5000);
        assertEquals("77", sent.param("userid"));
        assertEquals("1", sent.param("projecttype"));
        assertEquals("12,35", sent.form.get("ids"));
        // Success is shown as an alert, not a toast, so the test idles until TestData.lastAlert()
        // has the success text.
        BackendRule.idleUntil(() -> "操作成功".equals(TestData.lastAlert()));

        // Clearing the recorded requests keeps the earlier post with userid 77 from satisfying the
        // wait below.
        backend.server.clear();
        activity.findViewById(R.id.null_distrbution_linear).performClick();
        activity.findViewById(R.id.submit_titx).performClick();
        // Choosing the "nobody" row and submitting again posts userid "0" to the same action.
        assertEquals("0", backend.server.awaitRequest(LIST, "batchdesigner", 5000).param("userid"));
    }

    /**
     * Two helpers with shares of 60 and 50 total 110 and are refused; after the second one is
     * edited to 40, the total is exactly 100 and is posted.
     */
    @Test
    public void helpersWithTheirSharesArePostedAndTooLargeATotalIsRefused() throws Exception {
        backend.server.answer(LIST, "batchauxiliary", read("customer", "done"));
        DistributionAuxiliaryActivity activity = screens.open(DistributionAuxiliaryActivity.class,
                batch("batchauxiliary", "分配辅助客服", "FPFZKF"));
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        assertEquals("添加辅助客服", text(activity, R.id.add_tx));
        // Row 0 is a fixed heading row, so the list count below is 3 for two helpers, and the
        // helpers start at row 1.
        assertEquals("客服", text(row(list, 0), R.id.name_tx));

        activity.findViewById(R.id.add_tx).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // The add button opens the helper add screen; its finish code 293 is reused below as the
        // "add" result.
        assertEquals(DistributionAuxiliaryAddActivity.class.getName(), add.getComponent().getClassName());
        shadowOf(activity).receiveResult(add, 293, new Intent().putExtra("userid", 8).putExtra("postid", 3)
                .putExtra("name", "赵客服").putExtra("postName", "售后").putExtra("proportion", "60").putExtra("remark", "主跟"));
        // A second result with the same code 293 appends another helper, so 60 + 50 = 110 is now
        // pending.
        shadowOf(activity).receiveResult(add, 293, new Intent().putExtra("userid", 9).putExtra("postid", 3)
                .putExtra("name", "钱客服").putExtra("postName", "售后").putExtra("proportion", "50").putExtra("remark", ""));
        assertEquals(3, count(list));
        assertEquals("赵客服", text(row(list, 1), R.id.name_tx));

        activity.findViewById(R.id.submit_tx).performClick();
        // The total share is checked on submit, and with 110 no request goes out.
        assertEquals("占比不能大于100", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(LIST, "batchauxiliary"));

        // Result code 295 with position 2 replaces the helper in row 2 instead of adding one; the
        // proportion drops to 40, for a total of 100, which passes.
        shadowOf(activity).receiveResult(add, 295, new Intent().putExtra("position", 2).putExtra("userid", 9)
                .putExtra("postid", 3).putExtra("name", "钱客服").putExtra("postName", "售后").putExtra("proportion", "40").putExtra("remark", ""));
        activity.findViewById(R.id.submit_tx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(LIST, "batchauxiliary", 5000);
        assertEquals("12,35", sent.form.get("ids"));
        // Helpers are posted as a JSON array in the auxiliary field, in list order, with the share
        // as the string field rate; the heading row is not included, so the size is 2.
        com.alibaba.fastjson.JSONArray helpers = com.alibaba.fastjson.JSON.parseArray(sent.form.get("auxiliary"));
        assertEquals(2, helpers.size());
        assertEquals(8, helpers.getJSONObject(0).getIntValue("userid"));
        assertEquals("60", helpers.getJSONObject(0).getString("rate"));
        assertEquals("40", helpers.getJSONObject(1).getString("rate"));
    }

    /**
     * The add screen refuses a submit with no person, then with no share, then with a share of
     * 120; it finishes only with 30, and hands the choices back.
     */
    @Test
    public void anAddedHelperNeedsAPersonAndAShareAndIsHandedBack() {
        DistributionAuxiliaryAddActivity activity = screens.open(DistributionAuxiliaryAddActivity.class,
                new Intent().putExtra("title", "分配辅助业务员").putExtra("pykey", "FPFZYW"));
        // With no position extra the screen is in add mode, and the select label is set from the
        // title and pykey passed in.
        assertEquals("业务员", text(activity, R.id.select_tx));
        activity.findViewById(R.id.submit_tx).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.find_customer_linear).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The person picker answers with code 256 and the post picker with code 1848; the ids
        // arrive as a String addId and an int jobId but are handed back as int extras.
        shadowOf(activity).receiveResult(picker, 256, new Intent().putExtra("addId", "41").putExtra("addName", "孙业务"));
        activity.findViewById(R.id.find_post_linear).performClick();
        Intent job = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(job, 1848, new Intent().putExtra("jobId", 6).putExtra("jobName", "渠道"));
        activity.findViewById(R.id.submit_tx).performClick();
        assertEquals("请输入占比", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.proportion_edit)).setText("120");
        // A share of 120 passes the empty check but fails the limit of 100.
        activity.findViewById(R.id.submit_tx).performClick();
        assertEquals("占比不能大于100", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.proportion_edit)).setText("30");
        // A share of 30 is accepted: the screen finishes with code 293 and returns the person, the
        // post and the share text unchanged.
        activity.findViewById(R.id.submit_tx).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(293, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals(41, back.getIntExtra("userid", 0));
        assertEquals(6, back.getIntExtra("postid", 0));
        assertEquals("孙业务", back.getStringExtra("name"));
        assertEquals("渠道", back.getStringExtra("postName"));
        assertEquals("30", back.getStringExtra("proportion"));
    }

    /**
     * Opened with a position and an existing helper, the screen shows that helper, and delete
     * returns code 294 with the same position so the list can drop that row.
     */
    @Test
    public void anEditedHelperCanBeDeleted() {
        DistributionAuxiliaryAddActivity activity = screens.open(DistributionAuxiliaryAddActivity.class,
                new Intent().putExtra("title", "编辑辅助设计师").putExtra("position", 2).putExtra("userid", 9)
                        .putExtra("name", "钱设计").putExtra("proportion", "40"));
        assertEquals("钱设计", text(activity, R.id.select_customer_tx));
        assertEquals("40", ((EditText) activity.findViewById(R.id.proportion_edit)).getText().toString());
        activity.findViewById(R.id.delete_tx).performClick();
        assertEquals(294, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", 0));
    }
}
