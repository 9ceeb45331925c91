/*
 * Covers two screens: a read-only customer details screen fed entirely through intent extras, with
 * no replies registered, and the follow-up feed, which loads entries from the track-list API and
 * posts replies to the follow-up endpoint. The feed tests wait until two rows are bound and click
 * an entry's comment view to pick the entry being answered. They then send either through the
 * reply popup's send button or through the activity's send callback with a photo. Each send is
 * checked by the query and form fields the stub server recorded.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDynamicListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's stored details shown read-only, and the follow-up feed of all customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInfoScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void storedDetailsAndCustomFieldsAreShown() throws Exception {
        String sys = "[{\"ID\":1,\"keyId\":1,\"title\":\"客户姓名\",\"type\":1,\"value\":\"张三\",\"status\":0},"
                + "{\"ID\":4,\"keyId\":4,\"title\":\"手机号码\",\"type\":1,\"value\":\"13800000001\",\"status\":0}]";
        String defined = "[{\"id\":9,\"title\":\"装修预算\",\"status\":0,\"remark\":\"20万\",\"childRows\":[]}]";
        CustomerDatumActivity activity = screens.open(CustomerDatumActivity.class, new Intent().putExtra("type", 1)
                .putExtra("title", "用户资料").putExtra("jsonResultsys", sys).putExtra("jsonResultdefine", defined));
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> rows.getChildCount() == 3);
        // The header reads a different title from the "用户资料" passed in the intent.
        assertEquals("客户信息", TestData.text(activity, R.id.info_title_tx));
        // The gathered text is checked with contains, so the checks do not depend on which row
        // holds which field, and it doubles as the failure message.
        String shown = allText(rows);
        assertTrue(shown, shown.contains("客户姓名") && shown.contains("张三"));
        assertTrue(shown, shown.contains("13800000001"));
        assertTrue(shown, shown.contains("装修预算") && shown.contains("20万"));
    }

    @Test
    public void theFeedListsFollowUpsAndAReplyIsPostedToItsEntry() throws Exception {
        backend.server.answer("/api/Dynamic/GetTrackList", null, TestData.read("customer", "dynamics"));
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", null, TestData.read("customer", "done"));
        CustomerDynamicListActivity activity = screens.open(CustomerDynamicListActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> rows.getChildCount() == 2);
        // The first fixture entry has two replies and shows the reply count link; the second has
        // none, so no reply label may appear in its row.
        String first = allText(rows.getChildAt(0));
        assertTrue(first, first.contains("王五(翠湖花园3-201)"));
        assertTrue(first, first.contains("客户想要北欧风格"));
        assertTrue(first, first.contains("共2条回复 >"));
        assertFalse(allText(rows.getChildAt(1)).contains("条回复"));

        // The add action only starts AddNewLogActivity; Robolectric records the intent without
        // launching it.
        activity.findViewById(R.id.rectification_add_tx).performClick();
        assertEquals(AddNewLogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The comment click opens a PopupWindow, fetched from the application shadow, whose input
        // box and send view are driven here in place of typing.
        rows.getChildAt(0).findViewById(R.id.msg_tv_coment_message).performClick();
        PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reply.getContentView().findViewById(R.id.edit_input_text)).setText("好的，下周出方案");
        reply.getContentView().findViewById(R.id.send_view).performClick();
        // awaitRequest is given 5000 as its wait limit; the reply must carry the entry's project
        // id 88 as projectid and its id 301 as replyId.
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/client/mymerchandisdetail.ashx", null, 5000);
        assertEquals("88", sent.param("projectid"));
        assertEquals("301", sent.param("replyId"));
        assertEquals("好的，下周出方案", sent.form.get("remarks"));
    }

    @Test
    public void aReplyWithAPhotoIsPostedWithTheUploadedPath() throws Exception {
        backend.server.answer("/api/Dynamic/GetTrackList", null, TestData.read("customer", "dynamics"));
        backend.server.answer("/mobileHandle/common/UploadHandlerNew.ashx", "*", "/upload/follow/site.jpg");
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", null, TestData.read("customer", "done"));
        CustomerDynamicListActivity activity = screens.open(CustomerDynamicListActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_refresh);
        BackendRule.idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.msg_tv_coment_message).performClick();

        // Writes a 40 by 30 JPEG at quality 90 into the cache directory so the photo list holds a
        // real image file for the upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file.getAbsolutePath());
        activity.inputSendListenner("好的，下周出方案", new ArrayList<>(), photos);
        // The reply is posted only after the upload has answered with its path, so the test waits
        // until the stub server has recorded the post.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/mobileHandle/client/mymerchandisdetail.ashx", null) != null);
        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/client/mymerchandisdetail.ashx", null);
        assertEquals("301", sent.param("replyId"));
        assertEquals("好的，下周出方案", sent.form.get("remarks"));
        assertEquals("/upload/follow/site.jpg", sent.form.get("path"));
    }
}
