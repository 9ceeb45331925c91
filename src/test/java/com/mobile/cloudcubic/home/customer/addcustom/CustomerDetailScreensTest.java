/*
 * Drives the customer list and three customer details screens under Robolectric against a stub
 * backend whose replies each test registers first. Each test primes endpoint replies through the
 * BackendRule server, opens an activity through the Screens rule with the intent extras that
 * screen reads, and waits with idleUntil until loaded data shows. It then checks displayed text,
 * the requests the stub server recorded, or the intent of the next started activity. The openList
 * helper serves both list tests and leaves the opened activity in listScreen so a test can inspect
 * what it starts.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.customer.AllCustomerListActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer list (所有客户) and the three customer details screens it and its kin open. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailScreensTest {

    /**
     * Endpoint paths shared by the list and detail tests; replies and recorded requests are looked
     * up by a path together with a second key ("morescreen", "list", "clientdetail" or null),
     * which separates calls to the same path.
     */
    static final String LIST = "/mobileHandle/client/myclientList.ashx";
    static final String DETAIL = "/mobileHandle/client/myclientdetail.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * Set by openList and read afterwards so Robolectric can report which activity the list
     * started.
     */
    private AllCustomerListActivity listScreen;

    /**
     * Registers the three replies the list needs (filter options, the given customers JSON and
     * client types), opens the list as type 2 and waits until count reports two rows, so every
     * caller's customers JSON must hold exactly two entries.
     */
    private ListView openList(String customers) throws Exception {
        backend.server.answer(LIST, "morescreen", read("mat", "bid_screen"));
        backend.server.answer(LIST, "list", customers);
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", read("mat", "client_types"));
        // "num" is the list type (2 目标客户), which the screen requires
        listScreen = screens.open(AllCustomerListActivity.class, new Intent().putExtra("title", "所有客户").putExtra("num", "2"));
        final ListView list = (ListView) listScreen.findViewById(R.id.gencenter_list);
        // Replies are in place before the screen opens, so this wait only covers the asynchronous
        // loading; a fixture with a different number of customers would never satisfy it.
        BackendRule.idleUntil(() -> count(list) == 2);
        return list;
    }

    @Test
    public void customerListShowsTheCustomersAndOpensTheirDetails() throws Exception {
        ListView list = openList(read("mat", "customers"));
        assertEquals("2", backend.server.lastRequest(LIST, "morescreen").param("projecttype"));
        assertEquals("2", backend.server.lastRequest(LIST, "list").form.get("projecttype"));
        assertTrue(allText(row(list, 0)).contains("周女士"));

        list.performItemClick(row(list, 0), 0, 0);
        // Robolectric records the started intent instead of launching the screen, so its extras
        // can be read directly.
        Intent next = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(CustomerDefineDetailsNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("custType", 0));
        assertEquals("2", next.getStringExtra("number"));
        assertEquals("2", next.getStringExtra("custlistType"));
    }

    @Test
    public void customerListRefusesDetailsWithoutThePermission() throws Exception {
        // String.replace turns every isShow flag from 1 to 0, so the same two customers still load
        // and the wait in openList still passes, but a row click now only raises the permission
        // toast.
        ListView list = openList(read("mat", "customers").replace("\"isShow\":1", "\"isShow\":0"));
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("没有查看客户详情的权限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheCustomerAndTheStepsOfItsType() throws Exception {
        backend.server.answer(DETAIL, null, read("mat", "customer_detail"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", read("mat", "client_types"));
        final CustomerDefineDetailsActivity activity = screens.open(CustomerDefineDetailsActivity.class,
                new Intent().putExtra("id", 41).putExtra("custType", 1).putExtra("number", "2").putExtra("custlistType", "2"));
        BackendRule.idleUntil(() -> "转有效客户".equals(text(activity, R.id.tv_selection4)));
        assertEquals("周女士", text(activity, R.id.tv_name));
        assertEquals("客户来源：网络推广", text(activity, R.id.tv_customer_source));
        assertEquals("量房阶段", text(activity, R.id.tv_project_staus));
        assertEquals("41", backend.server.lastRequest(DETAIL, null).param("projectid"));
    }

    @Test
    public void haierDetailsShowTheUserAndItsHouse() throws Exception {
        backend.server.answer(DETAIL, null, read("mat", "customer_detail"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", read("mat", "client_types"));
        final HaierCustomerDefineDetailsActivity activity = screens.open(HaierCustomerDefineDetailsActivity.class, new Intent()
                .putExtra("id", 41).putExtra("projectId", "41").putExtra("custType", 1).putExtra("number", "2").putExtra("custlistType", "2"));
        BackendRule.idleUntil(() -> "周女士".equals(text(activity, R.id.tv_name)));
        assertEquals("用户来源：网络推广", text(activity, R.id.tv_customer_source));
        assertEquals("项目：滨江花园-3栋-502", text(activity, R.id.tv_project));
        assertEquals("喜欢北欧风", text(activity, R.id.tv_remark));
    }

    @Test
    public void newDetailsShowTheCustomerAndItsProjects() throws Exception {
        backend.server.answer(DETAIL, "clientdetail", read("mat", "customer_detail_new"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", read("mat", "client_types"));
        final CustomerDefineDetailsNewActivity activity = screens.open(CustomerDefineDetailsNewActivity.class,
                new Intent().putExtra("id", 41).putExtra("custType", 1).putExtra("number", "2").putExtra("custlistType", "2"));
        BackendRule.idleUntil(() -> "更多".equals(text(activity, R.id.turn_effective_tx)));
        assertEquals("周女士", text(activity, R.id.customer_name));
        assertEquals("KH20261201", text(activity, R.id.client_code_tx));
        assertEquals("(2个项目)", text(activity, R.id.project_count_tx));
        assertEquals("41", backend.server.lastRequest(DETAIL, "clientdetail").param("projectid"));
    }

    @Test
    public void aFollowUpWithAPhotoIsPostedWithTheUploadedPath() throws Exception {
        backend.server.answer(DETAIL, "clientdetail", read("mat", "customer_detail_new"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "clienttype", read("mat", "client_types"));
        backend.server.answer("/mobileHandle/common/UploadHandlerNew.ashx", "*", "/upload/follow/site.jpg");
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", null, read("customer", "done"));
        final CustomerDefineDetailsNewActivity activity = screens.open(CustomerDefineDetailsNewActivity.class,
                new Intent().putExtra("id", 41).putExtra("custType", 1).putExtra("number", "2").putExtra("custlistType", "2"));
        BackendRule.idleUntil(() -> "更多".equals(text(activity, R.id.turn_effective_tx)));

        // Writes a 40 by 30 JPEG at quality 90 into the app cache directory, so the photo path
        // handed to the screen points at a real image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file.getAbsolutePath());
        // Calls the screen's send callback directly with the remark, an empty second list and the
        // single photo path, without going through any input view.
        activity.inputSendListenner("已量房", new ArrayList<>(), photos);
        // The post goes out only after the upload has answered, so the test waits until the stub
        // server has recorded it before reading its form.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/mobileHandle/client/mymerchandisdetail.ashx", null) != null);
        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/client/mymerchandisdetail.ashx", null);
        assertEquals("已量房", sent.form.get("remarks"));
        assertEquals("/upload/follow/site.jpg", sent.form.get("path"));
    }
}
