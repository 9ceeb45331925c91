/*
 * Robolectric tests for the customer screens that assign a role to a person, split auxiliary staff
 * shares and give a customer up. Screens are opened through MatJson.Screens, and backend.server
 * answers the DETAIL actions with fixtures. A flow that starts a picker is completed by feeding a
 * result back with receiveResult. Confirmation dialogs are passed by clicking btn_pos on the
 * latest dialog. The last test points Utils.host at a socket that hangs up, so the first give-up
 * attempt fails on the network; it then resets the host and confirms again.
 */
package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.DETAIL;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Assigning staff to one customer, its auxiliary staff with shares, and giving a customer up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAssignScreensTest {

    /**
     * Stub backend for the DETAIL and project-change endpoints.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Opens screens for these tests through screens.open.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void aRoleIsCheckedWithTheServerThenThePickedPersonAssigned() throws Exception {
        backend.server.answer(DETAIL, "checkcooperationassign", TestData.read("customer", "check_ok"));
        backend.server.answer(DETAIL, "distribution", TestData.read("customer", "done"));
        // assignDesign and assignFZService set to 1 show those two entries. The business entry has
        // no extra and stays hidden.
        CustomerDistributionActivity activity = screens.open(CustomerDistributionActivity.class, new Intent()
                .putExtra("assignDesign", 1).putExtra("assignFZService", 1).putExtra("projectId", 88).putExtra("resingle", 9));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.distribution_design_Tx).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auxiliary_service_Tx).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.distribution_business_Tx).getVisibility());

        // Tapping a role first checks with the server (checktype 1, with projectid in the form
        // body). The person picker starts only after that answer arrives.
        activity.findViewById(R.id.distribution_design_Tx).performClick();
        BackendServer.Received check = backend.server.awaitRequest(DETAIL, "checkcooperationassign", 5000);
        assertEquals("1", check.param("checktype"));
        assertEquals("88", check.form.get("projectid"));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Bundle data = picker.getBundleExtra("data");
        assertEquals(1, data.getInt("checkSend"));
        assertEquals(88, data.getInt("id"));

        // Returning result 256 with addId "77" brings up a confirm dialog. Only the confirm click
        // posts the distribution with userId 77.
        shadowOf(activity).receiveResult(picker, 256, new Intent().putExtra("addId", "77"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(DETAIL, "distribution", 5000);
        assertEquals("88", sent.param("projectid"));
        assertEquals("1", sent.param("resingle"));
        assertEquals("77", sent.param("userId"));
        BackendRule.idleUntil(() -> "操作成功".equals(TestData.lastAlert()));
    }

    @Test
    public void auxiliaryStaffAreListedAndTheirSharesPostedUnlessOver100() throws Exception {
        backend.server.answer(DETAIL, "getauxiliaryclerk", TestData.read("customer", "auxiliary_clerks"));
        backend.server.answer(DETAIL, "saveauxiliaryclerk", TestData.read("customer", "done"));
        CustomerDistributionAuxiliaryActivity activity = screens.open(CustomerDistributionAuxiliaryActivity.class,
                new Intent().putExtra("title", "分配辅助客服").putExtra("projectId", 88).putExtra("checkSend", 9).putExtra("addType", 1));
        final ListView list = (ListView) activity.findViewById(R.id.child_list);
        // The test waits for both the adapter count and the laid-out children, because rows are
        // read through getChildAt, which needs views that have been laid out.
        BackendRule.idleUntil(() -> count(list) == 2 && list.getChildCount() == 2);
        assertEquals("9", backend.server.lastRequest(DETAIL, "getauxiliaryclerk").param("resingle"));
        assertEquals("赵客服", text(list.getChildAt(0), R.id.rece_pro_name_tx));
        assertEquals("回访", text(list.getChildAt(1), R.id.rece_pro_post_tx));
        assertEquals("60", text(list.getChildAt(0), R.id.rece_money_edit));

        // With the fixture's shares, the confirm is refused with a toast and nothing is saved.
        // Setting the second share to 40 makes 60 + 40 = 100, which is accepted, so exactly 100
        // passes.
        activity.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("占比不能大于100", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(DETAIL, "saveauxiliaryclerk"));

        ((EditText) list.getChildAt(1).findViewById(R.id.rece_money_edit)).setText("40");
        activity.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(DETAIL, "saveauxiliaryclerk", 5000);
        assertEquals("88", sent.param("projectid"));
        // The auxiliary form field is a JSON array with one object per row, carrying the row's id,
        // userid, projectrole and the rate as entered.
        com.alibaba.fastjson.JSONArray rows = com.alibaba.fastjson.JSON.parseArray(sent.form.get("auxiliary"));
        assertEquals(31, rows.getJSONObject(0).getIntValue("id"));
        assertEquals(8, rows.getJSONObject(0).getIntValue("userid"));
        assertEquals(3, rows.getJSONObject(0).getIntValue("projectrole"));
        assertEquals("40", rows.getJSONObject(1).getString("rate"));
        // The screen finishes after a successful save.
        BackendRule.idleUntil(activity::isFinishing);
    }

    @Test
    public void givingUpNeedsACompetitorAndAReasonThenPostsThem() throws Exception {
        // The give-up screen needs three answers: the reason list, the flow check on the
        // project-change endpoint, and the final give-up post.
        backend.server.answer(DETAIL, "giveupremarkv1", TestData.read("customer", "giveup_reasons"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", TestData.read("customer", "flow_off"));
        backend.server.answer(DETAIL, "qidanv1", TestData.read("customer", "done"));
        Bundle data = new Bundle();
        data.putInt("id", 88);
        data.putInt("num", 1);
        // The customer id 88 and num 1 travel inside a "data" bundle, not as top-level extras.
        DisposableActivity activity = screens.open(DisposableActivity.class, new Intent().putExtra("data", data));
        final ListView reasons = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(reasons) == 2);
        assertEquals("张三", text(activity, R.id.cust_name_tx));
        assertEquals("翠湖花园3-201", text(activity, R.id.project_address));
        assertEquals("选择了别家", text(row(reasons, 1), R.id.disp_tx));
        // The test waits for the flow check, so the submit clicks below do not race that startup
        // request.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);

        // Submitting checks the competitor first and the reason second, each with its own alert.
        activity.findViewById(R.id.submit_titx).performClick();
        assertEquals("请选择竞争对手", TestData.lastAlert());
        activity.findViewById(R.id.choise_linear).performClick();
        Intent compete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompeteActivity.class.getName(), compete.getComponent().getClassName());
        // Result 4648 with competeId and competeName fills the competitor label and supplies what
        // is posted later.
        shadowOf(activity).receiveResult(compete, 4648, new Intent().putExtra("competeId", "3").putExtra("competeName", "好家装"));
        assertEquals("好家装", text(activity, R.id.compete_name_tx));
        activity.findViewById(R.id.submit_titx).performClick();
        assertEquals("请选择或填写弃单理由", TestData.lastAlert());

        ((CheckBox) row(reasons, 1).findViewById(R.id.disp_check)).setChecked(true);
        ((EditText) activity.findViewById(R.id.reason_ed)).setText("预算不够");
        activity.findViewById(R.id.submit_titx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(DETAIL, "qidanv1", 5000);
        assertEquals("88", sent.param("projectid"));
        assertEquals("0", sent.param("isBatch"));
        assertEquals("3", sent.form.get("competitorID"));
        assertEquals("好家装", sent.form.get("competitorName"));
        // The posted reason ids are joined with "|".
        assertEquals("6|2", sent.form.get("renounceReasonID"));
        assertEquals("预算不够", sent.form.get("remarks"));
    }

    @Test
    public void aGiveUpThatFailedOnTheNetworkCanBeConfirmedAgain() throws Exception {
        backend.server.answer(DETAIL, "giveupremarkv1", TestData.read("customer", "giveup_reasons"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", TestData.read("customer", "flow_off"));
        backend.server.answer(DETAIL, "qidanv1", TestData.read("customer", "done"));
        Bundle data = new Bundle();
        data.putInt("id", 88);
        data.putInt("num", 1);
        DisposableActivity activity = screens.open(DisposableActivity.class, new Intent().putExtra("data", data));
        BackendRule.idleUntil(() -> backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);
        activity.findViewById(R.id.choise_linear).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 4648,
                new Intent().putExtra("competeId", "3").putExtra("competeName", "好家装"));
        ((EditText) activity.findViewById(R.id.reason_ed)).setText("预算不够");

        // try-with-resources closes the hanging socket as soon as the failure has shown, so it
        // does not outlive the failed attempt.
        try (ServerSocket closing = TestData.hangingUp()) {
            // Writing Utils.host directly sends the screen's requests to the socket, so the
            // confirm fails on the network.
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            activity.findViewById(R.id.submit_titx).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            // A toast is the sign that the failed request has been handled.
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // After the host is reset, the same submit and confirm are repeated. The awaited qidanv1
        // request proves that a second confirmation still goes out after the failure.
        Utils.sethost("");
        activity.findViewById(R.id.submit_titx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertNotNull(backend.server.awaitRequest(DETAIL, "qidanv1", 5000));
    }
}
