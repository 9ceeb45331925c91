/*
 * Tests the e-sign document viewer and the form that launches a signature. The viewer tests build
 * the activity directly with Robolectric and read its toasts and alerts right after setup, with no
 * back end involved. The form test stubs certificatetlist and createsign on
 * ContractManagement.ashx and waits for the five prefilled rows. It then checks that a malformed
 * mobile number is refused and that a valid one is sent with the other signer fields.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-sign document viewer (opened from a contract) and the form that starts a signature. */
@RunWith(RobolectricTestRunner.class)
public class ESignTest {

    /**
     * Only the back-end rule is needed; activities are made with Robolectric.buildActivity, not
     * Screens.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void viewerWithoutADocumentCloses() {
        // With no path extra, the viewer finishes during setup and shows the path failure toast.
        ESignPDFWebViewActivity activity = Robolectric.buildActivity(ESignPDFWebViewActivity.class,
                new Intent().putExtra("title", "施工合同")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("路径获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerShowsTheDocumentAndSaysWhySigningIsClosed() {
        // An AccountStatus of 500 goes with AccountMsg; the test checks that clicking sign_view
        // then shows that message.
        ESignPDFWebViewActivity activity = Robolectric.buildActivity(ESignPDFWebViewActivity.class,
                new Intent().putExtra("title", "施工合同").putExtra("path", "<p>合同正文</p>").putExtra("id", 7)
                        .putExtra("AccountStatus", 500).putExtra("AccountMsg", "请先开通电子签章账户")).setup().get();
        assertEquals("施工合同", text(activity, R.id.all_titlename));
        // The sign button stays visible; clicking it shows AccountMsg as an alert instead of
        // starting a signature.
        assertTrue(activity.findViewById(R.id.sign_view).isShown());
        activity.findViewById(R.id.sign_view).performClick();
        assertEquals("请先开通电子签章账户", lastAlert());
    }

    @Test
    public void signFormIsFilledFromTheServerCheckedAndSent() throws Exception {
        backend.server.answer("/newmobilehandle/ContractManagement.ashx", "certificatetlist", read("finance", "sign_certificates"));
        backend.server.answer("/newmobilehandle/ContractManagement.ashx", "createsign", read("finance", "sign_created"));
        final CreateLaunchSignActivity activity = Robolectric.buildActivity(CreateLaunchSignActivity.class,
                new Intent().putExtra("title", "个人签署方资料").putExtra("signtype", 0).putExtra("projectId", 12)
                        .putExtra("typeId", 1).putExtra("id", 7).putExtra("templateId", 3)).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // Both the adapter count and the laid-out child count must reach 5, because getChildAt
        // below only sees bound rows.
        BackendRule.idleUntil(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() == 5);
        assertEquals("个人签署方资料", text(activity, R.id.all_titlename));
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/ContractManagement.ashx", "certificatetlist").param("projectId"));
        // Row 3 is the mobile number, prefilled from the certificate answer.
        EditText mobile = (EditText) rows.getChildAt(3).findViewById(R.id.input_edit);
        assertEquals("13800001111", mobile.getText().toString());

        // A seven-digit number fails the phone format check.
        mobile.setText("1380000");
        activity.findViewById(R.id.customer_add_btn).performClick();
        // The main looper is idled once so the check's toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确，请检查！", ShadowToast.getTextOfLatestToast());

        mobile.setText("13900002222");
        activity.findViewById(R.id.customer_add_btn).performClick();
        // A valid number lets the form send createsign and finish.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/ContractManagement.ashx", "createsign");
        // Name and mobile come from the rows, IdType is a fixed certificate type, and templateId
        // is passed on from the intent extra.
        assertEquals("王先生", sent.param("Name"));
        assertEquals("13900002222", sent.param("mobile"));
        assertEquals("CRED_PSN_CH_IDCARD", sent.param("IdType"));
        assertEquals("3", sent.param("templateId"));
    }
}
