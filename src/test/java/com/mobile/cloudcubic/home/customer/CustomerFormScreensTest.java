/*
 * Drives the customer form screens against a stub backend and checks both what they show and what
 * they send. For each screen, a test registers canned answers per handler path and action, starts
 * the activity, waits for the loaded data to appear, then clicks through. It then checks either
 * the request the stub received or the screen's result code and extras. Validation paths are
 * checked first, by asserting a toast or alert and, where shown, that no request was sent. Valid
 * input is entered afterwards and the outgoing request is inspected.
 */
package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.department.ChoiseMapAddressActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.addcustom.AddCustomerListGroupActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditProjectActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditingActivity;
import com.mobile.cloudcubic.home.customer.addcustom.DesignatedPartnerActivity;
import com.mobile.cloudcubic.home.customer.addcustom.DesignatedPartnerCheckActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static com.mobile.cloudcubic.home.customer.CustomerJson.DETAIL;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The customer forms: field order and rules, a new project, groups, partners, state, camera, map. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFormScreensTest {

    /**
     * Handler path shared by the field-editing form's load and save actions.
     */
    private static final String PUBLIC = "/mobileHandle/publicHandler.ashx";

    /**
     * Gives each test its own backend; backend.server registers answers and records received
     * requests.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Counts adapter items rather than child views, so the count is right even before the
     * RecyclerView has been laid out.
     */
    private static int rows(View recycler) {
        return ((RecyclerView) recycler).getAdapter().getItemCount();
    }

    @Test
    public void fieldEditingShowsTheSectionsAndSendsTheChangedRules() throws Exception {
        // Both answers are registered before the activity starts, because it loads the form as
        // soon as it is created.
        backend.server.answer(PUBLIC, "getcustomandsystemform", read("customer", "field_sort_form"));
        backend.server.answer(PUBLIC, "updatesysemfieldstatus", read("customer", "done"));
        final CustomerDefinedEditingActivity activity = Robolectric.buildActivity(CustomerDefinedEditingActivity.class).setup().get();
        // Waits until the customer section has its two rows, which means the form answer has been
        // applied.
        BackendRule.idleUntil(() -> rows(activity.findViewById(R.id.customer_info_recycler)) == 2);

        // With this fixture, the customer-info section stays hidden and only the project-details
        // section is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.define_customer_info_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.define_project_details_linear).getVisibility());
        RecyclerView custom = (RecyclerView) activity.findViewById(R.id.define_project_details_recycler);
        // A RecyclerView creates child views only during layout. Measuring with an unspecified
        // spec and laying out at 1000×1000 makes row 0 exist, so getChildAt(0) would be null
        // without these two calls.
        custom.measure(0, 0);
        custom.layout(0, 0, 1000, 1000);
        View budget = custom.getChildAt(0);
        assertEquals("装修预算", text(budget, R.id.name_tx));
        // Each click toggles one rule on the budget row; the trailing comments name which rule.
        budget.findViewById(R.id.fb_personnel_check).performClick();   // shown
        budget.findViewById(R.id.fb_follow_check).performClick();      // required

        activity.findViewById(R.id.submit_btn).performClick();
        // Waits up to 5000 ms for the save request and returns the form fields it carried.
        BackendServer.Received sent = backend.server.awaitRequest(PUBLIC, "updatesysemfieldstatus", 5000);
        // Custom field rules travel as a JSON array in the customfieldrows form field. After both
        // clicks, row 0 (ID 31) has status 1 and checkNull 1.
        JSONArray customRows = JSON.parseArray(sent.form.get("customfieldrows"));
        assertEquals(31, customRows.getJSONObject(0).getIntValue("ID"));
        assertEquals(1, customRows.getJSONObject(0).getIntValue("status"));
        assertEquals(1, customRows.getJSONObject(0).getIntValue("checkNull"));
        // System field rules travel separately in systemfieldrows; the fixture yields three of
        // them.
        assertEquals(3, JSON.parseArray(sent.form.get("systemfieldrows")).size());
        // On this screen, success is reported by toast.
        BackendRule.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewProjectRefusesAnEmptyRequiredFieldThenPostsTheFields() throws Exception {
        // The fixture has four project fields, one of them hidden.
        backend.server.answer(PUBLIC, "getclientdetailform", read("customer", "customer_form"));
        backend.server.answer(ADD, "addproject", read("customer", "done"));
        // Project 41 of client 7, with the number and customer type the screen is opened with.
        final CustomerDefinedEditProjectActivity activity = Robolectric.buildActivity(CustomerDefinedEditProjectActivity.class,
                new Intent().putExtra("projectId", 41).putExtra("clientId", 7).putExtra("number", "2").putExtra("customerType", 3))
                .setup().get();
        final LinearLayout fields = (LinearLayout) activity.findViewById(R.id.project_linear);
        // the hidden 房号 is left out
        BackendRule.idleUntil(() -> fields.getChildCount() == 3);
        // The first row is the required property-name field, and its required marker is visible.
        assertEquals("楼盘名称", text(fields.getChildAt(0), R.id.name_tx));
        assertEquals(View.VISIBLE, fields.getChildAt(0).findViewById(R.id.required_tx).getVisibility());

        // Submitting with the required field empty must show the field's prompt and send nothing.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写楼盘名称", ShadowToast.getTextOfLatestToast());
        // lastRequest returns null when the stub has received no such request, which proves the
        // check happened before any network call.
        assertNull(backend.server.lastRequest(ADD, "addproject"));

        ((EditText) fields.getChildAt(0).findViewById(R.id.input_edit)).setText("翠湖花园");
        ((EditText) fields.getChildAt(2).findViewById(R.id.input_edit)).setText("30");
        // Only the required field and the third field are filled in. The second row stays empty
        // and must not block the submit.
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(ADD, "addproject", 5000);
        // clientid and projectid are read with param, while the field values are read from the
        // form body.
        assertEquals("7", sent.param("clientid"));
        assertEquals("41", sent.param("projectid"));
        // Fixed project fields go as one JSON object keyed by property name, in objectproject.
        assertEquals("翠湖花园", JSON.parseObject(sent.form.get("objectproject")).getString("propertyName"));
        // Custom fields go as a JSON array in customEntityStr, and each entered value sits in
        // remark. The "30" typed into row 2 is element 0 here, because it is the first custom
        // field.
        assertEquals("30", JSON.parseArray(sent.form.get("customEntityStr")).getJSONObject(0).getString("remark"));
        // Unlike the field-editing screen, this screen reports success with an alert.
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()));
    }

    @Test
    public void aListGroupNeedsANameAndIsPosted() throws Exception {
        backend.server.answer(ADD, "addqzgroup", read("customer", "done"));
        // No extras are passed, so this is the create mode, as the title asserted below shows.
        AddCustomerListGroupActivity activity = Robolectric.buildActivity(AddCustomerListGroupActivity.class).setup().get();
        assertEquals("创建名单组", text(activity, R.id.all_titlename));
        // Saving with no name shows the name prompt; no request is awaited.
        activity.findViewById(R.id.save_add_tx).performClick();
        assertEquals("请输入名单组名称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.input_group_name)).setText("五一活动");
        ((EditText) activity.findViewById(R.id.input_group_sort)).setText("2");
        // The name and the sort value go out as the form fields name and sort.
        activity.findViewById(R.id.save_add_tx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(ADD, "addqzgroup", 5000);
        assertEquals("五一活动", sent.form.get("name"));
        assertEquals("2", sent.form.get("sort"));
        // The screen closes once the save succeeds.
        BackendRule.idleUntil(activity::isFinishing);
        // The caller receives result code 355.
        assertEquals(355, shadowOf(activity).getResultCode());
    }

    @Test
    public void partnersShowTheAssignedCompaniesAndSaveAPickedOne() throws Exception {
        // The load answer and the save answer share the detail handler path.
        backend.server.answer(DETAIL, "loadcooperationcompany", read("customer", "cooperation_companies"));
        backend.server.answer(DETAIL, "savecooperationcompany", read("customer", "done"));
        DesignatedPartnerActivity activity = Robolectric.buildActivity(DesignatedPartnerActivity.class,
                new Intent().putExtra("projectId", 41)).setup().get();
        // Waits for the first label, which is filled from the load answer; the other labels come
        // from the same answer.
        BackendRule.idleUntil(() -> "云立方总部".equals(text(activity, R.id.distribution_business_Tx)));
        assertEquals("杭州设计中心", text(activity, R.id.distribution_design_Tx));
        assertEquals("施工外包", text(activity, R.id.construction_hint_tx));

        // Tapping the service row opens the partner picker; the test reads the intent back instead
        // of running it.
        activity.findViewById(R.id.service_linear).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignatedPartnerCheckActivity.class.getName(), picker.getComponent().getClassName());
        // Hands the picker's reply straight to the screen, with result code 293 and the picked
        // company id 2.
        shadowOf(activity).receiveResult(picker, 293, new Intent().putExtra("id", 2).putExtra("name", "杭州设计中心"));
        activity.findViewById(R.id.submit_Tx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(DETAIL, "savecooperationcompany", 5000);
        // clerkBranchOffice stays 1, while the picked id 2 is sent as workBranchOffice.
        assertEquals("1", sent.param("clerkBranchOffice"));
        assertEquals("2", sent.param("workBranchOffice"));
    }

    /**
     * The picker takes the project as extra "id".
     */
    @Test
    public void partnerPickerListsTheCompanies() throws Exception {
        backend.server.answer(DETAIL, "loadcooperationcompany", read("customer", "cooperation_companies"));
        final DesignatedPartnerCheckActivity activity = Robolectric.buildActivity(DesignatedPartnerCheckActivity.class,
                new Intent().putExtra("id", 41)).setup().get();
        final android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.gencenter_list);
        // Any row means the list answer has been applied.
        BackendRule.idleUntil(() -> TestData.count(list) > 0);
        // The id extra 41 is sent as the projectid query parameter.
        assertEquals("41", backend.server.lastRequest(DETAIL, "loadcooperationcompany").param("projectid"));
        assertEquals("指定合作公司", text(activity, R.id.all_titlename));
    }

    @Test
    public void projectStateShowsEachStepInItsColour() throws Exception {
        // No action is given for this handler path, because the screen is matched by path alone.
        backend.server.answer("/mobileHandle/client/myclientprojectStatu.ashx", null, read("customer", "project_state"));
        // The project id is wrapped in a Bundle under "data" rather than passed as a plain extra.
        Bundle data = new Bundle();
        data.putInt("id", 41);
        final ProjectStateActivity activity = Robolectric.buildActivity(ProjectStateActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        // Waits for the measuring step's text, which means the state answer has been shown.
        BackendRule.idleUntil(() -> "已量房".equals(text(activity, R.id.celiang_tx)));
        assertEquals("41", backend.server.lastRequest("/mobileHandle/client/myclientprojectStatu.ashx").param("projectid"));
        assertEquals("未验收", text(activity, R.id.jungong_tx));
        // The unfinished acceptance step is drawn in #FF3D3E.
        assertEquals(Color.parseColor("#FF3D3E"), ((TextView) activity.findViewById(R.id.jungong_tx)).getCurrentTextColor());
    }

    @Test
    public void aProjectCameraChecksItsFieldsAndIsBound() throws Exception {
        // Only the bind action is answered; the password check must fail before any request.
        backend.server.answer("/mobileHandle/camera/mokancamera.ashx", "addv1", read("customer", "done"));
        AddProjectContactActivity activity = Robolectric.buildActivity(AddProjectContactActivity.class,
                new Intent().putExtra("projectId", 41)).setup().get();
        ((EditText) activity.findViewById(R.id.input_contactId)).setText("MK2024001");
        ((EditText) activity.findViewById(R.id.input_contactpwd)).setText("12345");
        activity.findViewById(R.id.submit_btn).performClick();
        // A 5-character password is under the 6-character minimum and is refused with an alert.
        assertEquals("绑定密码不能低于6位", lastAlert());

        ((EditText) activity.findViewById(R.id.input_contactpwd)).setText("123456");
        ((EditText) activity.findViewById(R.id.input_contactname)).setText("客厅");
        // With a 6-character password and a name the form is valid. The device code and name go
        // out in the form body, and projectid goes out as a parameter.
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/camera/mokancamera.ashx", "addv1", 5000);
        assertEquals("41", sent.param("projectid"));
        assertEquals("MK2024001", sent.form.get("deviceCode"));
        assertEquals("客厅", sent.form.get("deviceName"));
    }

    /**
     * Uses no backend: the picker only returns what was entered.
     */
    @Test
    public void theMapPickerHandsBackTheAddressAndRefusesAnEmptyOne() {
        // An empty inputAddress starts the address field blank, so confirming at once must be
        // refused.
        ChoiseMapAddressActivity activity = Robolectric.buildActivity(ChoiseMapAddressActivity.class,
                new Intent().putExtra("inputAddress", "")).setup().get();
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.input_details_address_edit)).setText("文三路88号");
        // Calls the map-click handler directly to set the point without a real map tap.
        activity.onMapClick(new com.amap.api.maps2d.model.LatLng(30.25, 120.13));
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The caller receives result code 339, with the typed address and the clicked coordinates.
        assertEquals(339, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals("文三路88号", back.getStringExtra("address"));
        // Coordinates are doubles, so they are compared within 0.0001.
        assertEquals(30.25, back.getDoubleExtra("latitude", 0), 0.0001);
        assertEquals(120.13, back.getDoubleExtra("longitude", 0), 0.0001);
    }
}
