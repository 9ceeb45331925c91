/*
 * Tests the labour side of service purchases with Robolectric activities and a stub backend. The
 * add-labour screen loads quota lines for the project, refuses an empty selection and updates its
 * running total when a row's check icon is tapped. It then posts the checked row ids to the order
 * and finishes. A second test shows that the screen gives up at once without the company code
 * extra, and a third opens an order's details and checks its header fields.
 */
package com.mobile.cloudcubic.home.material.servicepurchase;

import android.content.Intent;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Service (labour) purchases: adding labour to an order, and the order's details. */
@RunWith(RobolectricTestRunner.class)
public class ServicePurchaseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * This is the full set of extras the add-labour screen needs: company code, order 8 and
     * project 12. The company-code test builds its intent by hand to leave the code out.
     */
    private static Intent addLabour() {
        return new Intent().putExtra("mCompanyCode", "XIAO").putExtra("orderId", 8).putExtra("projectId", 12);
    }

    @Test
    public void addingLabourSendsTheCheckedRowsToTheOrder() throws Exception {
        backend.server.answer(ORDER, "quotadetaillist", read("purchase", "labour"));
        backend.server.answer(ORDER, "addorderlabour", read("purchase", "ok"));
        final AddSubcribeActivity activity = Robolectric.buildActivity(AddSubcribeActivity.class, addLabour()).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.lv_machine) == 2);
        // The quota list is asked with a lowercase "projectid" parameter, which differs from the
        // camel case used by other handlers.
        assertEquals("12", backend.server.lastRequest(ORDER, "quotadetaillist").param("projectid"));
        ListView rows = list(activity, R.id.lv_machine);
        assertEquals("瓷砖铺贴", rowText(rows, 0, R.id.select_machine_name_tx));
        assertEquals("编号：LW002", rowText(rows, 1, R.id.select_machine_number_tx));

        // nothing checked yet: refused
        activity.findViewById(R.id.tv_check).performClick();
        // The refusal comes as an alert, not a toast, and no "addorderlabour" request is made.
        assertEquals("请先添加劳务", lastAlert());

        // getView builds a fresh row view, but its check icon still changes the adapter's shared
        // selection. The activity's total and count read that selection, so they change to ¥12.5
        // and one item.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.select_machine_check_iv).performClick();
        assertEquals("¥12.5", text(activity, R.id.select_material_money));
        // The selected count is rendered as a decimal, "1.0", not as "1".
        assertEquals("1.0", text(activity, R.id.tv_is_select));

        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "addorderlabour");
        // labourIdStr holds the ids of the checked rows as a form field. With only the first
        // fixture row checked, it is "3".
        assertEquals("3", sent.form.get("labourIdStr"));
        // The order id travels as a query parameter, while the labour ids go in the form body.
        assertEquals("8", sent.param("orderId"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheCompanyCodeTheScreenCloses() {
        // No backend stub is needed here, because the screen checks for the company code during
        // setup and never reaches the network.
        AddSubcribeActivity activity = Robolectric.buildActivity(AddSubcribeActivity.class,
                new Intent().putExtra("orderId", 8)).setup().get();
        assertEquals("编码获取较慢，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowTheOrderHead() throws Exception {
        backend.server.answer(ORDER, "labourorder", read("purchase", "labour_order"));
        final SubcribeDetailActivity activity = Robolectric.buildActivity(SubcribeDetailActivity.class,
                new Intent().putExtra("orderId", 8).putExtra("projectId", 12)).setup().get();
        // The title text is empty until the "labourorder" answer has been applied, so a non-empty
        // title means the header is filled.
        BackendRule.idleUntil(() -> !text(activity, R.id.subcribe_detail_title_tx).isEmpty());

        assertEquals("8", backend.server.lastRequest(ORDER, "labourorder").param("orderId"));
        assertEquals("申购详情", text(activity, R.id.all_titlename));
        // The header wraps the document number in "单据(...)", and the amount is shown with two
        // decimals.
        assertEquals("单据(LWSG-008)", text(activity, R.id.subcribe_detail_title_tx));
        assertEquals("2400.00", text(activity, R.id.subcribe_detail_amount_tx));
        assertEquals("未提交", text(activity, R.id.subcribe_detail_status_tx));
    }
}
