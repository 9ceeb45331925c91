/*
 * Each test opens the insurance screens through MatJson.Screens against a stubbed server.
 * InsuranceActivity loads the project detail by id and binds its company, name and cost fields. On
 * confirm it posts a buy request and starts InsuranceWebViewActivity with the path from the
 * answer. Confirm is refused with an alert when the project id is 0 or the detail lacks required
 * fields; no buy request is sent then. The web screen is opened directly to check its title and
 * the address its web view loads.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.activity;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.widget.view.X5WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a project's insurance: the form filled from the project, and the insurer's page it opens. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceScreensTest {
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    /**
     * Answered with a null action, so the buy request is matched by path alone and its JSON body
     * is inspected instead.
     */
    private static final String BUY = "/api/Insurance/NewBuyInsurance";

    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Opens activities for these tests; lastAlert reads the alerts they raise.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void insuranceFormShowsTheProjectAndBuysForIt() throws Exception {
        backend.server.answer(DYNAMIC, "projectdetail", TestData.read("dynamic", "insurance_project"));
        backend.server.answer(BUY, null, TestData.read("dynamic", "insurance_buy"));
        final InsuranceActivity activity = screens.open(InsuranceActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("projectName", "阳光花园3栋"));
        // The company name is the last field to arrive from the detail answer, so once it matches,
        // the other bound fields can be read.
        BackendRule.idleUntil(() -> "云立方装饰有限公司".equals(TestData.text(activity, R.id.company_name_text)));
        assertEquals("阳光花园3栋", TestData.text(activity, R.id.project_name_text));
        assertEquals("¥ 150000", TestData.text(activity, R.id.engineering_cost_text));
        assertEquals("12", backend.server.lastRequest(DYNAMIC, "projectdetail").param("projectId"));

        activity.findViewById(R.id.determine_btn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it after
        // the request body is checked.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String body = backend.server.lastRequest(BUY).bodyText();
        // The body carries the project id and an address built from the project name, both taken
        // from the loaded detail.
        assertTrue(body, body.contains("\"projectId\":12"));
        assertTrue(body, body.contains("阳光花园3栋1201"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsuranceWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://insure.example.com/buy?id=5", next.getStringExtra("path"));
    }

    @Test
    public void insuranceIsRefusedWithoutAProjectOrWithMissingDetails() throws Exception {
        // With project id 0 the screen has no project, and confirm is refused at once without
        // waiting on the server.
        InsuranceActivity none = screens.open(InsuranceActivity.class, new Intent().putExtra("projectId", 0));
        none.findViewById(R.id.determine_btn).performClick();
        assertEquals("请选择项目", MatJson.lastAlert());

        backend.server.answer(DYNAMIC, "projectdetail", TestData.read("dynamic", "insurance_partial"));
        final InsuranceActivity partial = screens.open(InsuranceActivity.class,
                new Intent().putExtra("projectId", 13).putExtra("projectName", "阳光花园3栋"));
        // Waiting on the contact field confirms the partial detail was bound before confirm is
        // pressed.
        BackendRule.idleUntil(() -> "陈经理".equals(TestData.text(partial, R.id.contacts_text)));
        partial.findViewById(R.id.determine_btn).performClick();
        // The alert names every missing field in one message.
        assertEquals("统一社会信用代码、联系邮箱信息不全，请联系管理员完善信息", MatJson.lastAlert());
        assertEquals(View.VISIBLE, partial.findViewById(R.id.project_address_linear).getVisibility());
        // A refused confirm sends nothing to the buy path.
        assertNull(backend.server.lastRequest(BUY));
    }

    @Test
    public void insurersPageOpensTheGivenAddressUnderItsTitle() {
        InsuranceWebViewActivity activity = screens.open(InsuranceWebViewActivity.class,
                new Intent().putExtra("path", "https://insure.example.com/buy?id=5").putExtra("title", "立即投保"));
        assertEquals("立即投保", TestData.text(activity, R.id.all_titlename));
        assertEquals("https://insure.example.com/buy?id=5",
                shadowOf((WebView) ((X5WebView) activity.findViewById(R.id.webView_web)).getView()).getLastLoadedUrl());
    }
}
