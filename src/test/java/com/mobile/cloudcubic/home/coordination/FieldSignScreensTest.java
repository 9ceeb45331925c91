/*
 * Robolectric tests that drive the field sign-in screens against the stub backend from
 * BackendRule. Each test first registers fixture answers for the paths the screen calls, then
 * builds the activity with intent extras. It then waits on the server or the main looper and
 * checks what the screen shows and which parameters were posted. The sign-in and sign-out tests
 * listen for the "SignRefresh" broadcast and expect exactly one after a successful post. The
 * picker tests read the result code and extras an activity sets when it finishes. The last test
 * replaces Geocoder with a shadow that records its calling thread, to prove the address lookup
 * leaves the main thread.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.AttendanceRuleActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.AdjustmentMapAddressActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.ChoseCustomerProjectActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.ChosePotentialCustomerProjectListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignOutActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignSetUpActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignSetUpCheckActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordinationJson.FIELD;
import static com.mobile.cloudcubic.home.coordination.CoordinationJson.SIGN;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The field sign-in screens: sign in, sign out, the settings, the place and the visit pickers. */
@RunWith(RobolectricTestRunner.class)
public class FieldSignScreensTest {

    /**
     * Sign-in path, used both for answering and for checking requests. It is answered for any
     * action and awaited with a null action below, so the test does not depend on the action name
     * the screen sends.
     */
    private static final String SIGN_ADD = "/mobileHandle/myproject/mysigninadd.ashx";

    /**
     * Supplies backend.server. Answers must be registered before buildActivity(...).setup(),
     * because setup runs onCreate and the screens fire their first request there.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Counts the "SignRefresh" broadcasts. */
    private static class Refreshes extends BroadcastReceiver {
        /**
         * Incremented once per received broadcast. The tests expect exactly 1 after a successful
         * sign, so a repeated send would show up as 2.
         */
        int count;

        @Override
        public void onReceive(Context context, Intent intent) {
            count++;
        }
    }

    /**
     * Registers on the application context, so broadcasts sent from any of the screens under test
     * reach it. Call this before building the activity so that no broadcast is missed.
     */
    private Refreshes listenForRefresh() {
        Refreshes refreshes = new Refreshes();
        RuntimeEnvironment.getApplication().registerReceiver(refreshes, new IntentFilter("SignRefresh"));
        return refreshes;
    }

    @Test
    public void fieldSignInSendsThePlaceAndTheProject() throws Exception {
        // The sign-in screen asks for the field settings as soon as it starts, so that request
        // needs an answer even though this test is about the submit.
        backend.server.answer(FIELD, "setting", read("coordination", "field_setting"));
        backend.server.answer(SIGN_ADD, BackendServer.ANY_ACTION, read("coordination", "ok"));
        Refreshes refreshes = listenForRefresh();
        // The extras carry the located place and the chosen visit: isProject 5 comes back as the
        // posted projectId "5", and projectName fills the project label.
        FieldSignActivity activity = Robolectric.buildActivity(FieldSignActivity.class, new Intent()
                .putExtra("latitude", 22.5).putExtra("longitude", 113.9).putExtra("address", "深圳市南山区科技园")
                .putExtra("isProject", 5).putExtra("projectName", "阳光小区3栋").putExtra("time", 1715155200000L)).setup().get();
        // Waiting for the settings request keeps the label checks from racing the screen's
        // startup.
        backend.server.awaitRequest(FIELD, "setting", 5000);
        assertEquals("深圳市南山区科技园", text(activity, R.id.sign_address_tx));
        assertEquals("阳光小区3栋", text(activity, R.id.projectname_tx));

        ((EditText) activity.findViewById(R.id.sign_remark_ed)).setText("量房");
        activity.findViewById(R.id.submit_btn).performClick();
        // A null action matches whatever action the screen puts on SIGN_ADD, which pairs with the
        // ANY_ACTION answer above.
        BackendServer.Received sent = backend.server.awaitRequest(SIGN_ADD, null, 5000);
        assertEquals("5", sent.param("projectId"));
        assertEquals("量房", sent.param("memo"));
        assertEquals("深圳市南山区科技园", sent.param("address"));
        // The double extra 22.5 is posted as the string "22.5".
        assertEquals("22.5", sent.param("latitude"));
        // The alert appears only after the server reply is handled. The broadcast count is checked
        // after it, so the refresh has already been sent by then.
        BackendRule.idleUntil(() -> "打卡成功".equals(lastAlert()));
        assertEquals(1, refreshes.count);
    }

    @Test
    public void fieldSignInWithoutAVisitIsRefusedWhenOneIsRequired() throws Exception {
        // A settings fixture that requires a visit for field sign-in. The test relies on it also
        // hiding the address adjustment view.
        backend.server.answer(FIELD, "setting", read("coordination", "field_setting_visit"));
        FieldSignActivity activity = Robolectric.buildActivity(FieldSignActivity.class, new Intent()
                .putExtra("latitude", 22.5).putExtra("longitude", 113.9).putExtra("address", "科技园")).setup().get();
        // The settings have arrived when the address adjustment they switch off is hidden.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.address_adjustment_tx).getVisibility() == View.GONE);
        // No isProject extra was given, so no visit is chosen. The submit must be stopped on the
        // device, showing a toast and sending nothing.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("外勤签到已开启必选拜访客户", ShadowToast.getTextOfLatestToast());
        // lastRequest gives null when the path was never hit, which proves the refusal happened
        // before any network call.
        assertNull(backend.server.lastRequest(SIGN_ADD));
    }

    @Test
    public void fieldSignOutSendsTheRemarkAndPlaceForTheVisit() throws Exception {
        backend.server.answer(FIELD, "setting", read("coordination", "field_setting"));
        backend.server.answer(FIELD, "signout", read("coordination", "ok"));
        Refreshes refreshes = listenForRefresh();
        // signId 77 is sent as the id on both the settings request and the sign-out. The sign-in
        // coordinates are passed equal to the current ones.
        FieldSignOutActivity activity = Robolectric.buildActivity(FieldSignOutActivity.class, new Intent()
                .putExtra("signId", 77).putExtra("time", "2024-05-08 09:00:00").putExtra("address", "科技园")
                .putExtra("latitude", 22.5).putExtra("longitude", 113.9)
                .putExtra("SigninLatitude", 22.5).putExtra("SigninLongitude", 113.9)).setup().get();
        // Sign-out also loads the field settings at startup, keyed by the sign id.
        assertEquals("77", backend.server.awaitRequest(FIELD, "setting", 5000).param("id"));
        // The current-address label is a fixed prefix followed by the address extra.
        assertEquals("现地址：科技园", text(activity, R.id.current_address_tx));

        // No remark is typed, so the remark checked below is one the screen supplies on its own.
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(FIELD, "signout", 5000);
        assertEquals("77", sent.param("id"));
        assertEquals("签离", sent.param("remark"));
        // The place is posted under the parameter name adress.
        assertEquals("科技园", sent.param("adress"));
        BackendRule.idleUntil(() -> "打卡成功".equals(lastAlert()));
        assertEquals(1, refreshes.count);
    }

    @Test
    public void fieldSettingsShowTheSavedRulesAndSaveThem() throws Exception {
        backend.server.answer(FIELD, "setting", read("coordination", "field_setting"));
        FieldSignSetUpActivity activity = Robolectric.buildActivity(FieldSignSetUpActivity.class).setup().get();
        // The distance label shows "300米" only once the settings reply has been applied, so the
        // remaining checks read loaded values.
        BackendRule.idleUntil(() -> "300米".equals(text(activity, R.id.adjust_distance_tx)));
        assertEquals("两次", text(activity, R.id.location_role_tx));
        assertTrue(((Switch) activity.findViewById(R.id.open_locationadjustment_sw)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.open_visit_sw)).isChecked());

        // Answered only now because the save request is sent on the click below, not at startup.
        backend.server.answer(FIELD, "authority", read("coordination", "ok"));
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(FIELD, "authority", 5000);
        // The loaded state is posted back unchanged: the checked adjustment switch becomes
        // cansiteadjust 1, the rule label becomes localtionrule 2, and "300米" becomes adjustrange
        // 300.
        assertEquals("1", sent.param("cansiteadjust"));
        assertEquals("2", sent.param("localtionrule"));
        assertEquals("300", sent.param("adjustrange"));
    }

    @Test
    public void locationRulePickerHandsBackTheChosenRule() {
        // The rule picker needs no backend. It starts with roleValue 1, and tapping the second
        // option and confirming returns roleValue 2.
        FieldSignSetUpCheckActivity activity = Robolectric.buildActivity(FieldSignSetUpCheckActivity.class,
                new Intent().putExtra("roleValue", 1)).setup().get();
        activity.findViewById(R.id.location_two_linear).performClick();
        activity.findViewById(R.id.all_operation_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The picker finishes with result code 5411, which the caller must match.
        assertEquals(5411, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("roleValue", 0));
    }

    @Test
    public void addressAdjustmentRefusesAnEmptyAddressAndHandsBackTheNewOne() {
        // mAdjustRange 300 is written into the hint text, and inputAddress pre-fills the editable
        // address.
        AdjustmentMapAddressActivity activity = Robolectric.buildActivity(AdjustmentMapAddressActivity.class, new Intent()
                .putExtra("inputAddress", "科技园").putExtra("mAdjustRange", 300).putExtra("isLocation", 1)
                .putExtra("latitude", 22.5).putExtra("longitude", 113.9)).setup().get();
        assertEquals("可在当前位置300米范围内调整签到地址", text(activity, R.id.hint_tx));
        EditText address = (EditText) activity.findViewById(R.id.name_edit);
        assertEquals("科技园", address.getText().toString());
        // A single space is rejected like an empty field, so the address is trimmed before the
        // empty check. The activity stays open.
        address.setText(" ");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("签到地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        address.setText("科技园南区");
        activity.findViewById(R.id.all_operation_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The result carries the edited address together with the coordinates that came in as
        // extras, under result code 339.
        assertEquals(339, shadow.getResultCode());
        assertEquals("科技园南区", shadow.getResultIntent().getStringExtra("address"));
        assertEquals(22.5, shadow.getResultIntent().getDoubleExtra("latitude", 0), 0.0001);
    }

    @Test
    public void customerPickerHandsBackTheCustomerTapped() throws Exception {
        // The customer picker calls two endpoints: the client library groups, and the client list
        // the tapped row comes from.
        backend.server.answer("/mobileHandle/myproject/myprojectlist.ashx", "clientlibslist", read("coordination", "client_libs"));
        backend.server.answer("/mobileHandle/client/myclientList.ashx", "list", read("coordination", "client_list"));
        ChoseCustomerProjectActivity activity = Robolectric.buildActivity(ChoseCustomerProjectActivity.class,
                new Intent().putExtra("isSign", 1)).setup().get();
        // The list view is checked for null before it is counted, because the condition is polled
        // while the screen may not have it in place yet.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.gencenter_list) != null
                && count((ListView) activity.findViewById(R.id.gencenter_list)) == 1);
        // The isSign extra is forwarded to the server as the isSign parameter.
        assertEquals("1", backend.server.lastRequest("/mobileHandle/myproject/myprojectlist.ashx", "clientlibslist").param("isSign"));
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // performItemClick calls the list's item-click listener directly with the first row's
        // view. The screen then finishes with result code 5414, the row's id 88 and its name.
        list.performItemClick(row(list, 0), 0, 0);
        BackendRule.idleUntil(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(5414, shadow.getResultCode());
        assertEquals(88, shadow.getResultIntent().getIntExtra("projectId", 0));
        assertEquals("张先生", shadow.getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void potentialCustomerListLoadsTheGroupsCustomers() throws Exception {
        backend.server.answer("/mobileHandle/client/myclientList.ashx", "list", read("coordination", "client_list"));
        // groupId 4 is sent as the templates parameter, and the title extra becomes the title bar
        // text.
        ChosePotentialCustomerProjectListActivity activity = Robolectric.buildActivity(ChosePotentialCustomerProjectListActivity.class,
                new Intent().putExtra("groupId", 4).putExtra("num", "1").putExtra("title", "重点客户")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 1);
        assertEquals("重点客户", text(activity, R.id.all_titlename));
        assertEquals("4", backend.server.lastRequest("/mobileHandle/client/myclientList.ashx", "list").param("templates"));
        assertEquals("阳光小区3栋502", text(row(list, 0), R.id.projectName_tx));
    }

    @Test
    public void attendanceRulesShowEachSection() throws Exception {
        // Each rule section in the fixture becomes one child view of line_content. This fixture
        // gives two, with the first section's title and time range checked.
        backend.server.answer(SIGN, "attendancerule", read("coordination", "attendance_rule"));
        AttendanceRuleActivity activity = Robolectric.buildActivity(AttendanceRuleActivity.class).setup().get();
        final LinearLayout content = (LinearLayout) activity.findViewById(R.id.line_content);
        BackendRule.idleUntil(() -> content.getChildCount() == 2);
        assertEquals("上班时间", text(content.getChildAt(0), R.id.tv_title));
        assertEquals("09:00-18:00", text(content.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void attendanceRulesReportAFailedLoad() throws Exception {
        // With the failed fixture the screen shows the server's error message as an alert. The
        // test passes only if that alert appears within idleUntil's wait.
        backend.server.answer(SIGN, "attendancerule", read("coordination", "failed"));
        Robolectric.buildActivity(AttendanceRuleActivity.class).setup().get();
        BackendRule.idleUntil(() -> "服务器繁忙，请稍后再试".equals(lastAlert()));
    }

    @Test
    public void placeDetailShowsTheAddressAndCoordinates() {
        // With num 1 and an addressId, the screen shows the given address directly. The coordinate
        // strings are joined into two lines, longitude first.
        Bundle data = new Bundle();
        data.putInt("num", 1);
        data.putString("addressId", "深圳市南山区科技园");
        data.putString("longitude", "113.9");
        data.putString("latitude", "22.5");
        Activity activity = Robolectric.buildActivity(GeocoderActivity.class, new Intent().putExtra("data", data)).setup().get();
        assertEquals("深圳市南山区科技园", text(activity, R.id.address_tx));
        assertEquals("经度：113.9\n纬度：22.5", text(activity, R.id.position_tx));
    }

    /** A geocoder that finds one address for any place and notes the thread that asked it. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static so the test can read it after the screen's lookup has run. The value is written
         * on whichever thread called getFromLocation.
         */
        static Thread askedOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Recording the calling thread is the point of this shadow: it is compared with the
            // main looper's thread afterwards.
            askedOn = Thread.currentThread();
            Address found = new Address(Locale.CHINA);
            found.setAddressLine(0, "深圳市南山区科技园");
            return Collections.singletonList(found);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void aPlaceWithoutAnAddressIsLookedUpOffTheMainThread() throws Exception {
        // No addressId and no num, so the screen has only coordinates and must ask the geocoder
        // for the address.
        Bundle data = new Bundle();
        data.putString("longitude", "113.9");
        data.putString("latitude", "22.5");
        Activity activity = Robolectric.buildActivity(GeocoderActivity.class, new Intent().putExtra("data", data)).setup().get();
        // The address label shows the shadow's line only after the lookup has finished and its
        // result has been posted to the UI.
        BackendRule.idleUntil(() -> "深圳市南山区科技园".equals(text(activity, R.id.address_tx)));
        // assertNotSame compares thread references, so it passes only if getFromLocation ran on a
        // thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), PlaceGeocoder.askedOn);
    }
}
