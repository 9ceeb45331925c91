/*
 * Fills in and edits a bid customer on the server-configured form under Robolectric against a stub
 * backend. Each test answers the form request (getdetailform), the sources and companies list, and
 * the save action, then opens the add or edit screen. It waits until the form rows are laid out
 * and types into them through BidForms.input. It then saves through BidForms.send and parses the
 * JSON the screen put in the posted form. The empty-name case checks that nothing is posted when a
 * required field is blank.
 */
package com.mobile.cloudcubic.home.customer.bid;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.bid.customer.BidCustomerDefinedEditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.input;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.send;
import static com.mobile.cloudcubic.home.customer.bid.BidJson.CLIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Entering and editing a bid customer on the configured form. */
@RunWith(RobolectricTestRunner.class)
public class BidCustomerFormsTest {

    /**
     * Fresh stub server per test; every answer below is registered before the screen is opened.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * The test form has two info rows, name and intro; saving with both empty gives the
     * required-field toast, and once filled they are posted as clientname and intro.
     */
    @Test
    public void aNewBidCustomerNeedsItsNameThenIsPosted() throws Exception {
        backend.server.answer(CLIENT, "getdetailform", TestData.read("customer", "bid_customer_add_form"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(CLIENT, "add", TestData.read("customer", "done"));
        BidCustomerDefinedAddActivity activity = screens.open(BidCustomerDefinedAddActivity.class, new Intent());
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // The form is ready only after the sources and companies list was requested and both info
        // rows exist, because input() reads row children by index and needs them laid out.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null && info.getChildCount() == 2);

        activity.findViewById(R.id.customer_add_btn).performClick();
        // The toast appears asynchronously, so the test idles for it and then checks that no add
        // request was recorded.
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.lastRequest(CLIENT, "add"));

        input(info, 0).setText("江南建设集团");
        input(info, 1).setText("省属国企");
        // send clicks save and waits for the add request; the customer fields travel as one JSON
        // string in the json form field.
        JSONObject customer = JSON.parseObject(send(backend, activity, R.id.customer_add_btn, CLIENT, "add").form.get("json"));
        assertEquals("江南建设集团", customer.getString("clientname"));
        assertEquals("省属国企", customer.getString("intro"));
    }

    /**
     * Text typed into a custom label row is posted only as that label's remark, inside
     * customEntityStr, not among the customer fields.
     */
    @Test
    public void aTypedLabelIsPostedAsItsRemarkAlone() throws Exception {
        // Swaps the form's empty labels array for one text label, so the other-details list gets
        // exactly one row to type into.
        backend.server.answer(CLIENT, "getdetailform", TestData.read("customer", "bid_customer_add_form").replace("\"labels\":[]",
                "\"labels\":[{\"id\":11,\"title\":\"招标说明\",\"defaultContent\":\"请输入\",\"type\":1,\"checkNull\":0,\"status\":1,\"number\":1,\"customLabelDataID\":0,\"customLableItemInfo\":0,\"code\":\"note\",\"remark\":\"\"}]"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(CLIENT, "add", TestData.read("customer", "done"));
        BidCustomerDefinedAddActivity activity = screens.open(BidCustomerDefinedAddActivity.class, new Intent());
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        final RecyclerView other = (RecyclerView) activity.findViewById(R.id.other_details_recycler);
        // Waits for all three: the list request, the two info rows and the single label row.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null && info.getChildCount() == 2 && other.getChildCount() == 1);

        input(info, 0).setText("江南建设集团");
        input(other, 0).setText("年底有三个标段");
        BackendServer.Received sent = send(backend, activity, R.id.customer_add_btn, CLIENT, "add");
        // customEntityStr is a JSON array with one entry per label; the typed text is its remark.
        assertEquals("年底有三个标段", JSON.parseArray(sent.form.get("customEntityStr")).getJSONObject(0).getString("remark"));
    }

    /**
     * Editing loads customer 57's form pre-filled, and the save posts clientId 57 with both the
     * changed name and the untouched mobile.
     */
    @Test
    public void anEditedBidCustomerShowsItsValuesAndPostsTheChange() throws Exception {
        backend.server.answer(CLIENT, "getdetailform", TestData.read("bid", "customer_form"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(CLIENT, "edit", TestData.read("customer", "done"));
        BidCustomerDefinedEditActivity activity = screens.open(BidCustomerDefinedEditActivity.class,
                new Intent().putExtra("clientId", 57));
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null && info.getChildCount() == 2);
        // The clientId extra is passed on as the clientId query parameter of the form request.
        assertEquals("57", backend.server.lastRequest(CLIENT, "getdetailform").param("clientId"));
        assertEquals("江南建设集团", input(info, 0).getText().toString());

        input(info, 0).setText("江南建设集团有限公司");
        BackendServer.Received sent = send(backend, activity, R.id.customer_add_btn, CLIENT, "edit");
        assertEquals("57", sent.param("clientId"));
        JSONObject customer = JSON.parseObject(sent.form.get("json"));
        assertEquals("江南建设集团有限公司", customer.getString("clientname"));
        // The mobile was never typed here; it is posted from the loaded form, so untouched fields
        // keep their values on save.
        assertEquals("13800001111", customer.getString("mobile"));
    }
}
