/*
 * Drives three screens of the deposit-return flow under Robolectric against a stub backend reached
 * through BackendRule. Each test registers canned answers for a handler path and action, builds
 * the activity with its intent extras, and waits with BackendRule.idleUntil until the asynchronous
 * reply has reached the views. It then checks the views, the next started activity or the request
 * the stub recorded. The approval screen hands its id and type on to the revoke screen, which
 * posts a reason, and the contract screen posts an opinion to a different handler. Answers are
 * registered before setup() because the detail screen requests its data while being created, with
 * no user action.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.TestData;
import com.mobile.cloudcubic.home.design.details.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.ChargeBackRevokeActivity;
import com.mobile.cloudcubic.home.design.details.contract.AddContractRejectOrExamineActivity;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deposit return request, revoking it, and the opinion sent with a contract's reject or audit. */
@RunWith(RobolectricTestRunner.class)
public class ChargeBackScreensTest {

    /**
     * Handler path shared by the return detail and revoke requests; the action name passed beside
     * it picks which registered reply is served.
     */
    private static final String LETTER = "/mobileHandle/designphase/letterInfoHandle.ashx";

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * BackendRule; backend.server is where replies are registered and sent requests are read back.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void returnRequestShowsItsDetailAndOffersRevokeWhileUnderWay() throws Exception {
        // The return_detail fixture supplies the amount, date, remark and the button text that the
        // assertions below expect.
        backend.server.answer(LETTER, "returndetail", read("design", "return_detail"));
        final ChargeBackApprovalProcessActivity activity = Robolectric.buildActivity(ChargeBackApprovalProcessActivity.class,
                new Intent().putExtra("id", 41).putExtra("type", 1)).setup().get();
        final TextView money = (TextView) activity.findViewById(R.id.chargeback_money_tx);
        // The amount reading 3000.00 shows that the reply has been bound; reading the other views
        // before that would only find the empty layout.
        BackendRule.idleUntil(() -> "3000.00".equals(money.getText().toString()));

        // The screen was opened with type 1, yet the detail request carries type 0, and this
        // assertion pins that value as sent.
        assertEquals("0", backend.server.lastRequest(LETTER, "returndetail").param("type"));
        assertEquals("2024-05-06", ((TextView) activity.findViewById(R.id.chargeback_time_tx)).getText().toString());
        assertEquals("客户放弃装修", ((TextView) activity.findViewById(R.id.chargeback_remark_tx)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pics_img_linear).getVisibility());
        Button operation = (Button) activity.findViewById(R.id.all_operation_btn);
        // For this record the operation button offers 撤销申请, and tapping it must start the revoke
        // screen.
        assertEquals("撤销申请", operation.getText().toString());

        operation.performClick();
        // getNextStartedActivity returns the intent the click started, so the check needs no
        // second screen to be built.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeBackRevokeActivity.class.getName(), next.getComponent().getClassName());
        // The revoke screen receives the same id 41, and the incoming type 1 is handed on under
        // the key typeId.
        assertEquals(41, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("typeId", 0));
    }

    @Test
    public void aRefreshThatFailsKeepsTheApprovalRoute() throws Exception {
        // Inline reply with a single approval node, so the route list below ends up with exactly
        // one row.
        backend.server.answer(LETTER, "returndetail", "{\"status\":200,\"data\":{\"status\":1,\"returnPrice\":\"3000.00\","
                + "\"nodeRows\":[{\"NodeName\":\"财务审批\",\"isCurrentNode\":1,\"userName\":\"王会计\"}]}}");
        final ChargeBackApprovalProcessActivity activity = Robolectric.buildActivity(ChargeBackApprovalProcessActivity.class,
                new Intent().putExtra("id", 41).putExtra("type", 1)).setup().get();
        final ListView route = (ListView) activity.findViewById(R.id.gencenter_list);
        // A route count of 1 confirms that the first load finished before the refresh is tried.
        BackendRule.idleUntil(() -> route.getAdapter().getCount() == 1);

        // Utils.host is pointed at the socket from TestData.hangingUp(), so the refresh goes there
        // instead of to the stub; try-with-resources closes that socket once the toast has
        // appeared.
        try (ServerSocket closing = TestData.hangingUp()) {
            Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
            // The ten numbers are five x,y points on x=100, running from y=10 down to y=500 with
            // the last point repeated, which gives the pull view a downward drag.
            TestData.stroke(activity.findViewById(R.id.pullScrollview), 100, 10, 100, 100, 100, 300, 100, 500, 100, 500);
            // Waiting for a toast keeps the count check below from running before the failed
            // request has been handled.
            BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The single route row from the first load is still shown, so a failed refresh leaves the
        // list as it was.
        assertEquals(1, route.getAdapter().getCount());
    }

    @Test
    public void revokeSendsTheReasonAndClosesOnSuccess() throws Exception {
        // With the ok reply the screen finishes itself, and the wait below relies on that.
        backend.server.answer(LETTER, "cancelreturn", read("design", "ok"));
        final ChargeBackRevokeActivity activity = Robolectric.buildActivity(ChargeBackRevokeActivity.class,
                new Intent().putExtra("id", 41).putExtra("typeId", 1).putExtra("projectId", 12)).setup().get();
        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("客户又决定装修");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // Waiting on isFinishing lets the post go out and also proves that the screen closes on
        // success.
        BackendRule.idleUntil(activity::isFinishing);

        BackendServer.Received sent = backend.server.lastRequest(LETTER, "cancelreturn");
        // The reason travels in the form body under remark, while id and type are query
        // parameters; type is 0 even though typeId was 1.
        assertEquals("客户又决定装修", sent.form.get("remark"));
        assertEquals("41", sent.param("id"));
        assertEquals("0", sent.param("type"));
    }

    @Test
    public void aRefusedRevokeStaysOpenWithTheMessage() throws Exception {
        // The failed fixture is a refusal whose message, 没有权限查看, is shown as an alert rather than
        // a toast.
        backend.server.answer(LETTER, "cancelreturn", read("design", "failed"));
        final ChargeBackRevokeActivity activity = Robolectric.buildActivity(ChargeBackRevokeActivity.class,
                new Intent().putExtra("id", 41).putExtra("typeId", 1)).setup().get();
        // The button is tapped with the reason left empty.
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> lastAlert() != null);

        assertEquals("没有权限查看", lastAlert());
        // The refusal leaves the screen open, unlike the success case above.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void contractRejectSendsTheOpinionWithActionType4() throws Exception {
        // Contract opinions go to ContractManagement.ashx with the action submitv1, not to the
        // letter handler used above.
        backend.server.answer("/newmobilehandle/ContractManagement.ashx", "submitv1", read("design", "ok"));
        // With typeId 1 the screen is titled 驳回意见 and sends actiontype 4, and contractType 2 comes
        // back as the type parameter.
        final AddContractRejectOrExamineActivity activity = Robolectric.buildActivity(AddContractRejectOrExamineActivity.class,
                new Intent().putExtra("typeId", 1).putExtra("id", 7).putExtra("projectId", 12).putExtra("contractType", 2)).setup().get();
        assertEquals("驳回意见", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        ((EditText) activity.findViewById(R.id.remark_added_follow_up)).setText("金额有误");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);

        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/ContractManagement.ashx", "submitv1");
        // The opinion is posted in the form body as description, while actiontype and type are
        // query parameters.
        assertEquals("金额有误", sent.form.get("description"));
        assertEquals("4", sent.param("actiontype"));
        assertEquals("2", sent.param("type"));
    }
}
