/*
 * Tests for the detail screens that an approval's business-details row opens: a staff member, a
 * project payment and a design delay declaration. Each screen loads its record from the stub
 * server and lays it out as label/value rows in details_linear. The helpers value and rows read
 * that layout by row index. The delay test also checks that the screen reloads when an event-bus
 * message arrives, and that its operation button opens the change approval flow.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.AddStaffDetailsActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDelayDeclarationActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.ProjectPaymentDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.eventbus.EventBus;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The business records an approval's "业务详情" row opens (IntentBusiness): a member, a project payment, a design delay. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsScreensTest {

    /**
     * Path of the design-delay handler, whose delayflowdetail action returns the declaration.
     */
    private static final String DELAY = "/mobileHandle/designphase/designSchemeDelayHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /** The value of detail row ROW (label / value rows, each followed by a divider). */
    private static String value(Activity activity, int row) {
        // Row n sits at child index n*2 because a divider follows each row; for example, row 5 is
        // child 10.
        LinearLayout details = (LinearLayout) activity.findViewById(R.id.details_linear);
        // Reads the value TextView by the fixed view id these rows use, then returns its text.
        return ((TextView) ((ViewGroup) details.getChildAt(row * 2)).findViewById(10000005)).getText().toString();
    }

    private static int rows(Activity activity) {
        // Halves the child count to drop the dividers, so 12 children make 6 rows; integer
        // division ignores a lone trailing child.
        return ((LinearLayout) activity.findViewById(R.id.details_linear)).getChildCount() / 2;
    }

    @Test
    public void aStaffApprovalShowsTheMember() throws Exception {
        backend.server.answer("/newmobilehandle/department.ashx", "persondetail", read("process", "staff_detail"));
        final AddStaffDetailsActivity activity = Robolectric.buildActivity(AddStaffDetailsActivity.class,
                new Intent().putExtra("memberId", 34)).setup().get();
        // Six rows appear only after the answer is parsed, so this doubles as the wait for the
        // load.
        BackendRule.idleUntil(() -> rows(activity) == 6);

        // The intent's int memberId 34 is sent as the string parameter memberId.
        assertEquals("34", backend.server.lastRequest("/newmobilehandle/department.ashx", "persondetail").param("memberId"));
        assertEquals("赵六", value(activity, 0));
        assertEquals("设计部", value(activity, 2));
        assertEquals("试用期", value(activity, 5));
    }

    @Test
    public void aProjectPaymentApprovalShowsThePayment() throws Exception {
        // This JSON endpoint is registered under the "*" action; the screen sends the payment id
        // in the JSON body, which the assertion below reads.
        backend.server.answer("/api/Financial/GetPaidDetail", "*", read("process", "paid_detail"));
        final ProjectPaymentDetailsActivity activity = Robolectric.buildActivity(ProjectPaymentDetailsActivity.class,
                new Intent().putExtra("id", 77)).setup().get();
        BackendRule.idleUntil(() -> rows(activity) == 9);

        // Parses the recorded request body to check that the intent's id 77 was posted.
        assertEquals(77, com.alibaba.fastjson.JSON.parseObject(backend.server.lastRequest("/api/Financial/GetPaidDetail").bodyText()).getIntValue("id"));
        assertEquals("FK2024050001", value(activity, 0));
        // The amount is shown with a currency sign and two decimals.
        assertEquals("¥5000.00", value(activity, 3));
        assertEquals("第二期材料款", value(activity, 8));
    }

    @Test
    public void aDesignDelayShowsItsDaysReloadsWhenItsFlowMovesAndOpensTheFlow() throws Exception {
        backend.server.answer(DELAY, "delayflowdetail", read("process", "delay_detail"));
        final ProgressDelayDeclarationActivity activity = Robolectric.buildActivity(ProgressDelayDeclarationActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 88)).setup().get();
        BackendRule.idleUntil(() -> rows(activity) == 2);
        // The declaration's id from the intent is sent as itemid; projectId is kept only for the
        // button further down.
        assertEquals("88", backend.server.lastRequest(DELAY, "delayflowdetail").param("itemid"));
        assertEquals("施工图设计", value(activity, 0));
        assertEquals("5天", value(activity, 1));

        // The recorded requests are cleared first; otherwise the first load's request would
        // satisfy the wait below at once and prove nothing.
        backend.server.clear();
        // Posting this string on the default EventBus makes the screen fetch its record again.
        EventBus.getDefault().post("ProgressDelayDeclaration");
        BackendRule.idleUntil(() -> backend.server.lastRequest(DELAY, "delayflowdetail") != null);

        activity.findViewById(R.id.all_operation_btn).performClick();
        Intent flow = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeApprovalProcessActivity.class.getName(), flow.getComponent().getClassName());
        // The flow screen is opened with type 4 together with the declaration id and the project
        // id taken from the intent.
        assertEquals(4, flow.getIntExtra("type", 0));
        assertEquals(88, flow.getIntExtra("id", 0));
        assertEquals(12, flow.getIntExtra("projectId", 0));
    }
}
