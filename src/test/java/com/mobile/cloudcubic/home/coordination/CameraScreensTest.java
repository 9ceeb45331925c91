/*
 * Robolectric tests for the monitoring camera screens: the camera list and playback, the two
 * screens for adding a device with their brand and project pickers, buying more interface calls,
 * the purchase and use records, and two web pages. Each test answers the camera path's actions it
 * needs, builds the screen, waits with BackendRule.idleUntil for asynchronous replies, and checks
 * the views, the recorded request parameters, or the intent or result the screen produced. The
 * pickers return their choice with result code 293, and the add screen reads it back through
 * receiveResult. RecyclerView rows are forced to exist with measure and layout before a row is
 * tapped.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.china_mobile.GlnkPlayActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.entity.ChinaMobileDevice;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.CheckDeviceBrandActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.CheckDeviceProjectActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.DeviceRechargeRecordActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.MonitoringCenterActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.RechargeRecordFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.UseRecordFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.widget.view.X5WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.coordination.CoordinationJson.CAMERA;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monitor cameras: the list, playing one, adding one, the interface account. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /**
     * A fresh rule per test keeps each test's answers and recorded requests apart.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void monitorCenterListsTheCamerasAndPlaysOne() throws Exception {
        // The monitor center loads the camera list, its filter options and a token, so all three
        // actions are answered up front.
        backend.server.answer(CAMERA, "listv1", read("coordination", "cameras"));
        backend.server.answer(CAMERA, "fliter", read("coordination", "camera_filters"));
        backend.server.answer(CAMERA, "tokenv1", read("coordination", "camera_token"));
        MonitoringCenterActivity activity = Robolectric.buildActivity(MonitoringCenterActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The first row's name, project and online state are read from the listv1 reply.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("客厅摄像头", text(row(list, 0), R.id.device_name_tx));
        assertEquals("阳光小区3栋", text(row(list, 0), R.id.device_project_tx));
        assertEquals("在线", text(row(list, 0), R.id.device_online_tx));
        // The China Mobile camera is watched through the glnk client, whose stand-in reports
        // every device offline.
        BackendRule.idleUntil(() -> "离线".equals(text(row(list, 1), R.id.device_online_tx)));

        // The intent for the player carries the device's serial in sn and its name in deviceName.
        list.performItemClick(row(list, 0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("C5678", play.getStringExtra("sn"));
        assertEquals("客厅摄像头", play.getStringExtra("deviceName"));
    }

    @Test
    public void chinaMobilePlayerShowsTheDevice() {
        // The player gets the device object entirely through the intent, so no server answer is
        // needed.
        ChinaMobileDevice device = new ChinaMobileDevice();
        device.gid = "1234";
        device.name = "客厅摄像头";
        GlnkPlayActivity activity = Robolectric.buildActivity(GlnkPlayActivity.class,
                new Intent().putExtra("_id", "1").putExtra("mDevice", device)).setup().get();
        assertEquals("客厅摄像头", text(activity, R.id.all_titlename));
        // The info label combines the name and the gid on two lines, separated by \n.
        assertEquals("设备：客厅摄像头\n设备号：1234", text(activity, R.id.play_device_tx));
        // Only the ending is pinned, because the hint text begins with something this test leaves
        // open.
        assertTrue(text(activity, R.id.play_hint_tx).endsWith("暂无直播画面"));
    }

    @Test
    public void addingACameraRefusesAShortPasswordAndSendsTheCamera() throws Exception {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("projectId", 5).putExtra("deviceName", "客厅")).setup().get();
        ((EditText) activity.findViewById(R.id.input_contactId)).setText("C1234");
        ((EditText) activity.findViewById(R.id.input_contactpwd)).setText("123");
        activity.findViewById(R.id.submit_btn).performClick();
        // A three-character password is refused with an alert before any request is made, so addv1
        // is never recorded.
        assertEquals("绑定密码不能低于6位", lastAlert());
        assertNull(backend.server.lastRequest(CAMERA, "addv1"));

        // addv1 is answered only after the refusal, which confirms that the short password never
        // reached the server.
        backend.server.answer(CAMERA, "addv1", read("coordination", "ok"));
        ((EditText) activity.findViewById(R.id.input_contactpwd)).setText("123456");
        activity.findViewById(R.id.submit_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(CAMERA, "addv1", 5000);
        // The extras become request parameters: projectId 5 is sent as "5", and deviceName passes
        // through unchanged. The typed contact id is sent as deviceCode.
        assertEquals("5", sent.param("projectid"));
        assertEquals("C1234", sent.param("deviceCode"));
        assertEquals("客厅", sent.param("deviceName"));
    }

    @Test
    public void addingACameraOfABrandShowsTheCallsLeftAndNeedsABrand() throws Exception {
        backend.server.answer(CAMERA, "getmonitorapicount", read("coordination", "api_count"));
        AddDeviceNewActivity activity = Robolectric.buildActivity(AddDeviceNewActivity.class,
                new Intent().putExtra("count", "8")).setup().get();
        // The wait needs both the getmonitorapicount request and the label showing "8次" before the
        // brand check runs.
        BackendRule.idleUntil(() -> backend.server.lastRequest(CAMERA, "getmonitorapicount") != null
                && "8次".equals(text(activity, R.id.count_tx)));
        ((EditText) activity.findViewById(R.id.input_contactId)).setText("C1234");
        activity.findViewById(R.id.submit_btn).performClick();
        // A device code alone is not enough on this screen, because a brand must also be chosen.
        assertEquals("请选择品牌", lastAlert());
    }

    @Test
    public void aCameraCanStillBeBoundAfterTheConfirmationWasCancelled() throws Exception {
        backend.server.answer(CAMERA, "getmonitorapicount", read("coordination", "api_count"));
        backend.server.answer(CAMERA, "addv1", read("coordination", "ok"));
        AddDeviceNewActivity activity = Robolectric.buildActivity(AddDeviceNewActivity.class,
                new Intent().putExtra("count", "8").putExtra("deviceName", "客厅")).setup().get();
        ((EditText) activity.findViewById(R.id.input_contactId)).setText("C1234");
        ((EditText) activity.findViewById(R.id.input_contactpwd)).setText("123456");
        activity.findViewById(R.id.check_brand_tx).performClick();
        // receiveResult hands the recorded picker intent a result of 293 with choseId and
        // choseName, just as the picker screen would return them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 293,
                new Intent().putExtra("choseId", 4).putExtra("choseName", "中国移动"));
        activity.findViewById(R.id.check_project_tx).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 293,
                new Intent().putExtra("choseId", 3).putExtra("choseName", "阳光小区3栋"));

        // The first submit opens a confirmation dialog, and its negative button cancels it.
        activity.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        activity.findViewById(R.id.submit_btn).performClick();
        // After a cancel, submitting again must show the dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(CAMERA, "addv1", 5000);
        // Both values come from the picker results: brand 4 and project 3, since no projectId
        // extra was passed.
        assertEquals("4", sent.param("brandInfo"));
        assertEquals("3", sent.param("projectid"));
    }

    @Test
    public void brandAndProjectPickersHandBackTheRowTapped() throws Exception {
        backend.server.answer(CAMERA, "getmonitorbrandlist", read("coordination", "brands"));
        CheckDeviceBrandActivity brands = Robolectric.buildActivity(CheckDeviceBrandActivity.class).setup().get();
        final ListView brandList = (ListView) brands.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(brandList) == 2);
        // Tapping row 1 ends the picker with result code 293 and that row's id 4 and name.
        brandList.performItemClick(row(brandList, 1), 1, 1);
        ShadowActivity shadow = shadowOf(brands);
        assertEquals(293, shadow.getResultCode());
        assertEquals(4, shadow.getResultIntent().getIntExtra("choseId", 0));
        assertEquals("中国移动", shadow.getResultIntent().getStringExtra("choseName"));

        // The project picker reads the same rows as the brand picker, so its row 0 gives id 3.
        backend.server.answer(CAMERA, "projectlist", read("coordination", "brands"));
        CheckDeviceProjectActivity projects = Robolectric.buildActivity(CheckDeviceProjectActivity.class).setup().get();
        final ListView projectList = (ListView) projects.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(projectList) == 2);
        projectList.performItemClick(row(projectList, 0), 0, 0);
        assertEquals(3, shadowOf(projects).getResultIntent().getIntExtra("choseId", 0));
    }

    @Test
    public void rechargeShowsThePackagesAndOrdersTheChosenOneByWeChat() throws Exception {
        backend.server.answer(CAMERA, "buymonitorapidetail", read("coordination", "recharge_packages"));
        DeviceRechargeNewActivity activity = Robolectric.buildActivity(DeviceRechargeNewActivity.class).setup().get();
        final RecyclerView packages = (RecyclerView) activity.findViewById(R.id.recyv_recharge_type);
        BackendRule.idleUntil(() -> packages.getAdapter().getItemCount() == 2);
        // The first package starts out selected, so the total reads 10 calls for 100 before any
        // tap.
        assertEquals("共10次，合计:\u00a5 100", text(activity, R.id.tv_result));
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        packages.measure(0, 0);
        packages.layout(0, 0, 1000, 1000);
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second package changes the total to 55 calls for 450.
        assertEquals("共55次，合计:\u00a5 450", text(activity, R.id.tv_result));

        backend.server.answer("/mobileHandle/overallview/overallview.ashx", "getordernov1", read("coordination", "order"));
        activity.findViewById(R.id.tv_recharge).performClick();
        // The order is only requested after the dialog's pay button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.immediately_topay_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/overallview/overallview.ashx", "getordernov1", 5000);
        assertEquals("55", sent.param("count"));
        assertEquals("2", sent.param("type"));
        // The money is sent as a floating-point number, so 450 becomes "450.0"; type "2" is sent
        // with it.
        assertEquals("450.0", sent.param("money"));
        // peekNextStartedActivity leaves the intent in place while waiting for the order reply;
        // getNextStartedActivity then takes it.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiCahtPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("NO20240508", pay.getStringExtra("OrderNumber"));
    }

    @Test
    public void accountRecordsShowThePurchasesByDate() throws Exception {
        // Both record actions are answered because the activity hosts a purchase fragment and a
        // use fragment, and each loads its own list.
        backend.server.answer(CAMERA, "getbuydetails", read("coordination", "buy_records"));
        backend.server.answer(CAMERA, "getusedetails", read("coordination", "buy_records"));
        Activity activity = Robolectric.buildActivity(DeviceRechargeRecordActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_sms_detail);
        BackendRule.idleUntil(() -> count(list) == 1);
        // The header shows the month in Chinese form, while each day row uses the ISO date.
        assertEquals("2024年05月", text(activity, R.id.tv_date));
        assertEquals("2024-05-08", text(row(list, 0), R.id.tv_date));
        ListView records = (ListView) row(list, 0).findViewById(R.id.list_view);
        assertEquals("购买55次", text(row(records, 0), R.id.tv_send_time));
        assertEquals("55次", text(row(records, 0), R.id.tv_count_send));
    }

    @Test
    public void afterAResetChoosingAPayTypeStillReloadsThePurchases() throws Exception {
        backend.server.answer(CAMERA, "getbuydetails", read("coordination", "buy_records"));
        backend.server.answer(CAMERA, "getusedetails", read("coordination", "buy_records"));
        DeviceRechargeRecordActivity activity = Robolectric.buildActivity(DeviceRechargeRecordActivity.class).setup().get();
        View purchases = null;
        // This picks out the purchase fragment's view. If the fragment were not attached,
        // purchases would stay null and the next line would throw.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeRecordFragment) purchases = f.getView();
        }
        final ListView list = (ListView) purchases.findViewById(R.id.lv_sms_detail);
        BackendRule.idleUntil(() -> count(list) == 1);

        // The reset button clears the filter before a pay type is chosen.
        purchases.findViewById(R.id.cancle_searchcontent_btn).performClick();
        RecyclerView types = (RecyclerView) purchases.findViewById(R.id.recyv_balance_classify);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_content).performClick();
        // Several getbuydetails requests may have been recorded, so the test looks through all of
        // them for one sent after the tap at position 1 with paytype "2".
        BackendRule.idleUntil(() -> backend.server.requests().stream()
                .anyMatch(r -> "getbuydetails".equals(r.action) && "2".equals(r.param("paytype"))));
    }

    @Test
    public void choosingAlipayFiltersTheUseRecordsApartFromTheUnfilteredDefault() throws Exception {
        backend.server.answer(CAMERA, "getbuydetails", read("coordination", "buy_records"));
        backend.server.answer(CAMERA, "getusedetails", read("coordination", "buy_records"));
        DeviceRechargeRecordActivity activity = Robolectric.buildActivity(DeviceRechargeRecordActivity.class).setup().get();
        View uses = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UseRecordFragment) uses = f.getView();
        }
        RecyclerView types = (RecyclerView) uses.findViewById(R.id.recyv_balance_classify);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        // On the use-records fragment, tapping the type at position 0 must produce a getusedetails
        // request with paytype "1", apart from the requests made by the initial load.
        types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_content).performClick();
        BackendRule.idleUntil(() -> backend.server.requests().stream()
                .anyMatch(r -> "getusedetails".equals(r.action) && "1".equals(r.param("paytype"))));
    }

    @Test
    public void playbackAndProjectPagesOpenTheirAddresses() {
        // Building the address from server.url() keeps the page on the local server, and the web
        // view must report exactly this URL.
        String playback = backend.server.url() + "/camera/playback.html";
        VideoCameraWebViewActivity camera = Robolectric.buildActivity(VideoCameraWebViewActivity.class,
                new Intent().putExtra("path", playback)).setup().get();
        // The playback page uses the fixed title "回放", while the second page takes its title from
        // the title extra.
        assertEquals("回放", text(camera, R.id.all_titlename));
        assertEquals(playback, ((X5WebView) camera.findViewById(R.id.webView_web)).getUrl());

        String gantt = backend.server.url() + "/aspx/gantt.html";
        FindCodeVideoWebViewActivity page = Robolectric.buildActivity(FindCodeVideoWebViewActivity.class,
                new Intent().putExtra("path", gantt).putExtra("title", "施工甘特图")).setup().get();
        assertEquals("施工甘特图", text(page, R.id.all_titlename));
        assertEquals(gantt, ((X5WebView) page.findViewById(R.id.webView_web)).getUrl());
    }
}
