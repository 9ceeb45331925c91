/*
 * Checks that the add-project approval form is refused while its required fields are empty and is
 * then posted as JSON for the client. The form definition is fetched with clientId and projecttype
 * from the intent, and the typed values go back inside the "json" form field.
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
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectApprovalDefinedAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.bid.BidForms.input;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.rows;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.send;
import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The bid project forms: approving a project for bidding. */
@RunWith(RobolectricTestRunner.class)
public class BidProjectFormsTest {

    private static final String PROJECT = "/mobilehandle/tender/tenderProject.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void aProjectApprovalNeedsItsNameThenIsPostedForTheClient() throws Exception {
        // The form definition, the company list behind ADD and the add reply are all stubbed
        // before the screen opens, because it loads them on start.
        backend.server.answer(PROJECT, "getdetailform", TestData.read("customer", "bid_project_form"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(PROJECT, "add", TestData.read("customer", "done"));
        BidProjectApprovalDefinedAddActivity activity = screens.open(BidProjectApprovalDefinedAddActivity.class,
                new Intent().putExtra("number", "2").putExtra("clientId", 57));
        // rows is given the field recycler and an expected row count of 2; input then reaches the
        // edit field of a row by index.
        final RecyclerView info = rows(activity, R.id.customer_info_recycler, 2);
        BackendServer.Received asked = backend.server.lastRequest(PROJECT, "getdetailform");
        assertEquals("57", asked.param("clientId"));
        // The intent's "number" extra is sent as projecttype, both here and on the add post.
        assertEquals("2", asked.param("projecttype"));

        activity.findViewById(R.id.customer_add_btn).performClick();
        // An empty required field produces a toast and no add request.
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.lastRequest(PROJECT, "add"));

        input(info, 0).setText("第一中学改造工程");
        input(info, 1).setText("教学楼三栋");
        // send clicks the save button and returns the recorded add request.
        BackendServer.Received sent = send(backend, activity, R.id.customer_add_btn, PROJECT, "add");
        assertEquals("2", sent.param("projecttype"));
        // The field values are serialised as one JSON object keyed by field name and carried in
        // the "json" form parameter.
        JSONObject project = JSON.parseObject(sent.form.get("json"));
        assertEquals("第一中学改造工程", project.getString("projectname"));
        assertEquals("教学楼三栋", project.getString("overview"));
    }
}
