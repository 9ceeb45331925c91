/*
 * Tests three order screens that are built directly with Robolectric.buildActivity: the small-fee
 * list, the small-fee editor and the per-row sign-for form. Each test stubs the handler actions
 * the screen calls and then waits with BackendRule.idleUntil for an async field to settle. The
 * editor and sign-for tests also check that a refused input sends no request and that a valid one
 * finishes the activity after posting. Toasts are read with ShadowToast, so each assertion sees
 * the latest message from the preceding click.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.EditSmallSingleFeeActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.SmallSingleFeeDetailsActivity;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Small single fees of an order (list, edit) and signing for one goods row. */
@RunWith(RobolectricTestRunner.class)
public class SmallFeeAndSignForTest {
    /**
     * The fee list, fee detail and fee save actions all live on this goods-order handler.
     */
    private static final String ORDER = "/newmobilehandle/newGoodsOrder.ashx";
    /**
     * Signing for a goods row posts to the project dynamic handler, not to the goods-order
     * handler.
     */
    private static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void feeListShowsTheOrderTotalsFromTheBackEnd() throws Exception {
        // The billlist fixture supplies the 128.50 total and the count of 2 asserted below.
        backend.server.answer(ORDER, "billlist", read("nodes", "billlist"));
        final SmallSingleFeeDetailsActivity activity = Robolectric.buildActivity(SmallSingleFeeDetailsActivity.class,
                new Intent().putExtra("id", 9).putExtra("projectId", 12)).setup().get();
        final TextView money = activity.findViewById(R.id.materail_money);
        // The money field is written only after the response arrives, so the test waits for that
        // exact text rather than for the request.
        BackendRule.idleUntil(() -> "128.50".equals(money.getText().toString()));

        assertEquals("2", ((TextView) activity.findViewById(R.id.material_num)).getText().toString());
        // The Intent's id extra, 9, is sent as goodsid, so id here names the goods row and not a
        // fee.
        assertEquals("9", backend.server.lastRequest(ORDER, "billlist").param("goodsid"));
    }

    @Test
    public void editLoadsTheFeeRefusesAnEmptyMoneyAndSavesWithItsId() throws Exception {
        backend.server.answer(ORDER, "billdetail", read("nodes", "billdetail"));
        // An inline status 200 body is enough for the save, because the test checks only what was
        // sent and that the screen closed.
        backend.server.answer(ORDER, "savebill", "{\"status\":200,\"msg\":\"保存成功\"}");
        EditSmallSingleFeeActivity activity = Robolectric.buildActivity(EditSmallSingleFeeActivity.class,
                new Intent().putExtra("id", 3).putExtra("projectId", 12).putExtra("goodsid", 9)).setup().get();
        final EditText money = activity.findViewById(R.id.input_changeMoney);
        // The detail response fills the money as 100.00 and the type name. Waiting on the money
        // means both are loaded.
        BackendRule.idleUntil(() -> "100.00".equals(money.getText().toString()));
        assertEquals("搬运费", ((TextView) activity.findViewById(R.id.input_changereceivables)).getText().toString());
        assertTrue(activity.findViewById(R.id.imgage_select_view) instanceof ImageSelectView);

        // Clearing the loaded amount must trigger the amount toast and stop the save.
        money.setText("");
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入小单费金额", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(ORDER, "savebill"));

        money.setText("88");
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        // After a successful save the screen finishes itself, so isFinishing marks that the round
        // trip is done.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "savebill");
        // The save uses form fields rather than query parameters, and carries the fee id 3 from
        // the id extra.
        assertEquals("3", sent.form.get("id"));
        assertEquals("88", sent.form.get("money"));
        // Type 5 is not among the extras, so it comes from the loaded fee detail and is sent back
        // unchanged.
        assertEquals("5", sent.form.get("type"));
    }

    @Test
    public void signForOneRowRefusesZeroAndTooManyThenSendsTheCount() throws Exception {
        backend.server.answer(DYNAMIC, "chioceok", "{\"status\":200,\"msg\":\"签收成功\"}");
        // numberCount and orderCount are passed as floats. numberCount, 6, becomes both the
        // prefilled count and the upper limit.
        Intent intent = new Intent().putExtra("orderId", 5).putExtra("projectId", 12).putExtra("orderdetailId", 77)
                .putExtra("ToDaySignCount", "第1次签收").putExtra("ToDaySignUserName", "张三").putExtra("ToDaySignUserId", "1|8")
                .putExtra("numberCount", 6f).putExtra("orderCount", 10f);
        SignForConfirmActivity activity = Robolectric.buildActivity(SignForConfirmActivity.class, intent).setup().get();
        EditText count = activity.findViewById(R.id.input_count);
        // The prefill shows the float as 6.0, the default float-to-text form, not as 6.
        assertEquals("6.0", count.getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.signfor_personnel)).getText().toString());

        // Zero is refused first with its own toast.
        count.setText("0");
        activity.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("签收数量不能为0", ShadowToast.getTextOfLatestToast());
        // Seven exceeds the limit of 6, and the toast quotes the limit as 6.0.
        count.setText("7");
        activity.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("签收数量不能大于6.0", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server.
        assertNull(backend.server.lastRequest(DYNAMIC, "chioceok"));

        count.setText("4");
        activity.findViewById(R.id.comfirm_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(DYNAMIC, "chioceok");
        assertEquals("77", sent.param("orderDetailIdStr"));
        // confirmnum pairs the detail id 77 with the typed count parsed as a float: 4 becomes
        // 77|4.0.
        assertEquals("77|4.0", sent.form.get("confirmnum"));
        // The signer ids are passed through exactly as given in ToDaySignUserId.
        assertEquals("1|8", sent.form.get("userIdSign"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("签收成功"));
    }
}
