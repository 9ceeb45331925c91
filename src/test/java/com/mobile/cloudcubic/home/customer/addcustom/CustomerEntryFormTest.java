/*
 * Checks the configurable customer add and edit forms, whose rows come from server answers and
 * render in two RecyclerViews, one for customer info and one for project details. Each test waits
 * until both recyclers have laid out their rows, because input() reads child views by position and
 * a missing row would break it. It then submits with a required field empty and expects the
 * 必填项不能为空！ toast with no request sent. Finally it fills the fields and checks the objectproject
 * JSON for name, propertyName and floorCode.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.CustomerJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Entering a new customer on the form the company configured. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEntryFormTest {

    /**
     * The add form's layout comes from this handler's getclientdetailform action.
     */
    private static final String PUBLIC = "/mobileHandle/publicHandler.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * position counts laid-out children, not adapter positions, so it only lines up while every
     * row is on screen.
     */
    private static EditText input(RecyclerView rows, int position) {
        // the form reads each row's text from the first inner block of the row, as here
        return (EditText) ((android.view.ViewGroup) rows.getChildAt(position)).getChildAt(0).findViewById(R.id.input_edit);
    }

    @Test
    public void aNewCustomerNeedsTheRequiredFieldsThenIsPosted() throws Exception {
        backend.server.answer(PUBLIC, "getclientdetailform", TestData.read("customer", "customer_add_form"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(ADD, "addv1", TestData.read("customer", "done"));
        CustomerDefinedAddActivity activity = screens.open(CustomerDefinedAddActivity.class, new Intent().putExtra("title", "客户录入"));
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        final RecyclerView project = (RecyclerView) activity.findViewById(R.id.project_details_recycler);
        // The > 0 checks guard against the trivial 0 == 0 match before the form answer arrives,
        // and the list check makes sure the sources and companies answer was requested.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null
                && info.getChildCount() == info.getAdapter().getItemCount() && info.getChildCount() > 0
                && project.getChildCount() == project.getAdapter().getItemCount() && project.getChildCount() > 0);

        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        // The assertNull proves that the empty submit sent nothing.
        assertNull(backend.server.lastRequest(ADD, "addv1"));

        // Filling info row 0 and project rows 0 and 1 is enough here for the required-field check
        // to pass.
        input(info, 0).setText("郑先生");
        input(project, 0).setText("翠湖花园");
        input(project, 1).setText("5栋");
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "addv1") != null);
        BackendServer.Received sent = backend.server.lastRequest(ADD, "addv1");
        // The whole customer is posted as one JSON string in the objectproject form field and
        // parsed back here with fastjson.
        JSONObject customer = JSON.parseObject(sent.form.get("objectproject"));
        assertEquals("郑先生", customer.getString("name"));
        assertEquals("翠湖花园", customer.getString("propertyName"));
        assertEquals("5栋", customer.getString("floorCode"));
        assertEquals("1", sent.form.get("IsNewVersion"));
        // Success is reported through an alert here, not a toast.
        BackendRule.idleUntil(() -> "操作成功".equals(TestData.lastAlert()));
    }

    @Test
    public void anEditedCustomerShowsItsValuesRefusesAnEmptyNameAndPostsTheChange() throws Exception {
        backend.server.answer(CustomerJson.DETAIL, null, TestData.read("customer", "customer_edit_form"));
        backend.server.answer(ADD, "list", TestData.read("customer", "sources_companies"));
        backend.server.answer(CustomerJson.DETAIL, "editv1", TestData.read("customer", "done"));
        CustomerDefinedEditActivity activity = screens.open(CustomerDefinedEditActivity.class,
                new Intent().putExtra("projectId", 88).putExtra("number", "2"));
        final RecyclerView info = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        final RecyclerView project = (RecyclerView) activity.findViewById(R.id.project_details_recycler);
        // The counts are exact because the edit fixture has one info row and two project rows.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null
                && info.getChildCount() == 1 && project.getChildCount() == 2);
        // The edit form is loaded with resingle equal to the number extra, "2".
        assertEquals("2", backend.server.lastRequest(CustomerJson.DETAIL, null).param("resingle"));
        assertEquals("郑先生", input(info, 0).getText().toString());
        assertEquals("5栋", input(project, 1).getText().toString());

        // Clearing the name alone must block the save, even with the other stored values present.
        input(info, 0).setText("");
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.lastRequest(CustomerJson.DETAIL, "editv1"));

        input(info, 0).setText("郑先生");
        // Only floorCode changes; propertyName still posts its stored value, 翠湖花园.
        input(project, 1).setText("6栋");
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(CustomerJson.DETAIL, "editv1") != null);
        BackendServer.Received sent = backend.server.lastRequest(CustomerJson.DETAIL, "editv1");
        // projectId comes from the extra, 88, and is sent in the query.
        assertEquals("88", sent.param("projectId"));
        JSONObject customer = JSON.parseObject(sent.form.get("objectproject"));
        assertEquals("郑先生", customer.getString("name"));
        assertEquals("翠湖花园", customer.getString("propertyName"));
        assertEquals("6栋", customer.getString("floorCode"));
    }
}
