/*
 * Robolectric tests that open shared record screens with the extras their callers pass and
 * register canned JSON answers on backend.server per URL and action. Each test then waits for the
 * screen to fill and checks both the parameters the screen sent and the views it shows. Answers
 * are registered before the activity is built, because setup() runs the activity's start-up, where
 * its first request can go out. BackendRule.idleUntil keeps the test waiting until a view
 * condition holds, since screens fill only after their request is answered. The upload tests also
 * seed and read back the Application's shared preferences, private files and broadcast log.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeAddActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignContractDetailsActivity;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.EditMaterialsSignForConfirmActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared record screens, each opened as its callers open it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedDetailsTest {

    /**
     * JUnit creates a new test instance for every test method, so each test gets its own rule and
     * its own set of answers.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application of the running test. Broadcasts, preferences and files written through it
     * are what several tests inspect afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists the action of every broadcast sent through the application so far, in send order, so a
     * test can check that a screen announced a change.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void trackingLogListsTheCustomersLogsAndWritesANewOneForThem() throws Exception {
        String url = "/mobileHandle/client/myclientdetail.ashx";
        // The answer is registered before the screen is built, because the list request may
        // already go out during setup().
        backend.server.answer(url, "clienttracklist", read("shared", "follow_logs"));
        Bundle data = new Bundle();
        data.putString("title", "跟单日志");
        data.putInt("id", 66);
        // The screen does not forward this num unchanged. The add-log intent checked below carries
        // 1, while the id 66 passes through as given.
        data.putInt("num", 2);
        DocumentaryLogActivity log = Robolectric.buildActivity(DocumentaryLogActivity.class, new Intent().putExtra("data", data)).setup().get();
        final RecyclerView list = log.findViewById(R.id.recycler_refresh);
        // Asserting before the adapter holds the one expected log could see an empty list.
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // The customer id from the bundle is sent under the parameter name projectid.
        assertEquals("66", backend.server.lastRequest(url, "clienttracklist").param("projectid"));
        log.findViewById(R.id.all_operation_btn).performClick();
        Intent write = shadowOf(log).getNextStartedActivity();
        assertEquals(AddNewLogActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getBundleExtra("data").getInt("num"));
        assertEquals(66, write.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void designContractShowsTheContractItWasGiven() throws Exception {
        String url = "/newmobilehandle/ContractManagement.ashx";
        backend.server.answer(url, "detailv1", read("shared", "design_contract"));
        final DesignContractDetailsActivity details = Robolectric.buildActivity(DesignContractDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("id", 34).putExtra("type", 2).putExtra("totalAmount", "")).setup().get();
        // The wait is tied to the installment field being filled from design_contract, so a change
        // to that data must be matched here.
        BackendRule.idleUntil(() -> "36000.00".equals(text(details, R.id.installment_payment_tx)));

        // lastRequest gives the most recent request for this URL and action. Extras arrive as text
        // parameters, so ints are compared as strings.
        BackendServer.Received sent = backend.server.lastRequest(url, "detailv1");
        assertEquals("12", sent.param("projectId"));
        assertEquals("34", sent.param("id"));
        assertEquals("2", sent.param("type"));
        assertEquals("设计合同详情", text(details, R.id.all_titlename));
        assertEquals("设计合同", text(details, R.id.contract_type));
        assertEquals("10000.00", text(details, R.id.fixed_collection_tx));
    }

    @Test
    public void distributionBillShowsTheBillAndItsGoods() throws Exception {
        String url = "/mobileHandle/materialapply/goodsdistribution.ashx";
        backend.server.answer(url, "detail", read("shared", "distribution_bill"));
        Bundle data = new Bundle();
        data.putString("title", "配送详情");
        data.putString("djId", "903");
        data.putInt("id", 77);
        data.putInt("num", 4);
        final BillOfMaterialActivity bill = Robolectric.buildActivity(BillOfMaterialActivity.class, new Intent().putExtra("data", data)).setup().get();
        final ListView goods = bill.findViewById(R.id.bill_goods_list);
        // Two goods rows are expected. rowText then reads single fields from row views by index.
        BackendRule.idleUntil(() -> goods.getAdapter().getCount() == 2);

        BackendServer.Received sent = backend.server.lastRequest(url, "detail");
        assertEquals("903", sent.param("djId"));
        // The bundle's id is sent as pId, while djId passes through unchanged.
        assertEquals("77", sent.param("pId"));
        assertEquals("配送详情", text(bill, R.id.all_titlename));
        assertEquals("单号：PS20240501", text(bill, R.id.bill_no_tx));
        // For a distribution bill the materials frame stays gone. The materials test below checks
        // the reverse, where the bill details scroll is gone.
        assertEquals(View.GONE, bill.findViewById(R.id.bill_materials_frame).getVisibility());
        // Each goods row joins the delivered and signed quantities with their unit. For example,
        // the first row shows 50 delivered and 30 signed, both in metres.
        assertEquals("配送数量：50米  已签收：30米", rowText(goods, 0, R.id.bill_goods_count_tx));
        assertEquals("配送数量：6卷  已签收：0卷", rowText(goods, 1, R.id.bill_goods_count_tx));
    }

    @Test
    public void projectMaterialsListTheOrderTypeTheCallerNames() throws Exception {
        String url = "/newmobilehandle/newRequestOrder.ashx";
        // This is the same screen as the distribution test. Here the intent also carries type and
        // the bundle has no djId, and the screen requests the material list instead of a bill.
        backend.server.answer(url, "materiallist", read("shared", "project_materials"));
        Bundle data = new Bundle();
        data.putString("title", "项目材料");
        data.putInt("id", 77);
        data.putInt("num", 3);
        final BillOfMaterialActivity bill = Robolectric.buildActivity(BillOfMaterialActivity.class,
                new Intent().putExtra("data", data).putExtra("type", 2)).setup().get();
        final ListView materials = bill.findViewById(R.id.materials_list);
        BackendRule.idleUntil(() -> materials.getAdapter().getCount() == 1);

        BackendServer.Received sent = backend.server.lastRequest(url, "materiallist");
        assertEquals("77", sent.param("projectId"));
        // The intent's type extra is forwarded as ordertype.
        assertEquals("2", sent.param("ordertype"));
        assertEquals(View.GONE, bill.findViewById(R.id.bill_details_scroll).getVisibility());
        assertEquals("品牌：马可波罗  分类：地面", rowText(materials, 0, R.id.materials_item_brand_tx));
        assertEquals("预算数量：120片  可申购：80片", rowText(materials, 0, R.id.materials_item_count_tx));
    }

    @Test
    public void signBillSendsOnlyThePickedMaterialsToBeSignedFor() throws Exception {
        String url = "/mobilehandle/materialapply/goodsdistribution.ashx";
        backend.server.answer(url, "signdetail", read("shared", "sign_bill"));
        final DistributionDetailActivity bill = Robolectric.buildActivity(DistributionDetailActivity.class,
                new Intent().putExtra("projectId", 77).putExtra("id", 905)).setup().get();
        final ListView list = bill.findViewById(R.id.distribution_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 1);

        assertEquals("905", backend.server.lastRequest(url, "signdetail").param("signid"));
        assertEquals("待签收", text(bill, R.id.distribution_status_tx));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.distribution_operation_linear).getVisibility());
        // Signing with nothing picked must only show a toast and start no screen.
        bill.findViewById(R.id.distribution_sign_tx).performClick();
        assertEquals("请选择材料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());

        // The row is ticked through a freshly inflated adapter view, and signing afterwards
        // succeeds. So the selection must be stored in the adapter's data, not only in the view
        // that was shown.
        list.getAdapter().getView(0, null, list).findViewById(R.id.order_choise_rela).performClick();
        bill.findViewById(R.id.distribution_sign_tx).performClick();
        // Only after a pick does signing start the confirm screen. It carries the bill id as
        // orderId, a name from sign_bill, and the picked items as a serializable list under
        // materilslist.
        Intent sign = shadowOf(bill).getNextStartedActivity();
        assertEquals(EditMaterialsSignForConfirmActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(905, sign.getIntExtra("orderId", 0));
        assertEquals("李师傅", sign.getStringExtra("name"));
        @SuppressWarnings("unchecked")
        ArrayList<CommodityInfo> picked = (ArrayList<CommodityInfo>) sign.getSerializableExtra("materilslist");
        assertEquals(1, picked.size());
        assertEquals(501, picked.get(0).id);
    }

    @Test
    public void projectMapNamesTheProjectAtItsPlace() throws Exception {
        // This endpoint is answered, and later read back, by its URL alone, with no action given.
        backend.server.answer("/mobileHandle/myproject/myprojectdetail.ashx", null, read("shared", "project_location"));
        final InstalledMapActivity map = Robolectric.buildActivity(InstalledMapActivity.class,
                new Intent().putExtra("intentType", 1).putExtra("projectId", 77)).setup().get();
        // The info text becomes visible only once the project location has been answered.
        BackendRule.idleUntil(() -> map.findViewById(R.id.installed_map_info_tx).getVisibility() == View.VISIBLE);

        BackendServer.Received sent = backend.server.lastRequest("/mobileHandle/myproject/myprojectdetail.ashx");
        assertEquals("77", sent.param("projectId"));
        // The text shows the address, a newline, then two coordinates separated by a tab.
        assertEquals("阳光小区3栋1201\n121.47\t31.23", text(map, R.id.installed_map_info_tx));
    }

    /**
     * Builds one saved offline record. urlPath is the full upload URL with action and id, which
     * the upload screen posts to; project name and size are fixed because the list rows display
     * them.
     */
    private static PicsFile saved(String urlPath, String name) {
        PicsFile entry = new PicsFile();
        entry.urlPath = urlPath;
        entry.nameStr = name;
        entry.projectNameStr = "阳光小区";
        entry.fileSize = "1.2MB";
        return entry;
    }

    @Test
    public void offlineUploadSendsEachSavedRecordAndKeepsOnlyTheOneTheServerRefused() throws Exception {
        // The two records point at different endpoints so that one can be accepted and the other
        // refused.
        String done = "/mobileHandle/myproject/projectnode.ashx";
        String refused = "/mobileHandle/client/track.ashx";
        backend.server.answer(done, "uploadimg", "{\"status\":200,\"msg\":\"上传成功\"}");
        backend.server.answer(refused, "uploadimg", "{\"status\":500,\"msg\":\"记录已删除\"}");
        // The saved list belongs to the logged-in user. The username preference selects the file
        // clouduploadpics13800000001.txt, and UploadPicsUtils.load reads the same user's list
        // back.
        app.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).edit().putString("username", "13800000001").commit();
        // Writes the records as one serialized ArrayList, the form the upload screen reads when it
        // starts.
        try (FileOutputStream file = app.openFileOutput("clouduploadpics13800000001.txt", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(file)) {
            out.writeObject(new ArrayList<>(Arrays.asList(saved(done + "?action=uploadimg&id=1", "节点验收"),
                    saved(refused + "?action=uploadimg&id=2", "跟单日志"))));
        }
        final UploadPicsActivity upload = Robolectric.buildActivity(UploadPicsActivity.class).setup().get();
        final ListView list = upload.findViewById(R.id.uploadpics_list);
        // Both records are listed before uploading. The size row shows zero pictures because the
        // records built here set none.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0张图片，共1.2MB", rowText(list, 0, R.id.uploadpics_size_tx));

        upload.findViewById(R.id.all_operation_btn).performClick();
        // The refused record's server msg appears as an alert. The test waits for that alert
        // before checking the accepted record's request.
        BackendRule.idleUntil(() -> "记录已删除".equals(lastAlert()));

        assertEquals("1", backend.server.lastRequest(done, "uploadimg").param("id"));
        // With no pictures attached, the path form field is sent as an empty string.
        assertEquals("", backend.server.lastRequest(done, "uploadimg").form.get("path"));
        // The accepted record is removed from the list and from the saved file. The refused one
        // stays in both.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("跟单日志", rowText(list, 0, R.id.uploadpics_name_tx));
        List<PicsFile> left = UploadPicsUtils.load(app, "13800000001");
        assertEquals(1, left.size());
        assertEquals(refused + "?action=uploadimg&id=2", left.get(0).urlPath);
    }

    @Test
    public void offlineRecordsSavedOneAfterAnotherAreAllKept() {
        app.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).edit().putString("username", "13800000001").commit();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // save appends to the stored list rather than replacing it. The second call must keep the
        // first record, and records keep the order they were saved in.
        UploadPicsUtils.save(screen, saved("/mobileHandle/myproject/projectnode.ashx?action=uploadimg&id=1", "节点验收"));
        UploadPicsUtils.save(screen, saved("/mobileHandle/client/track.ashx?action=uploadimg&id=2", "跟单日志"));
        List<PicsFile> kept = UploadPicsUtils.load(app, "13800000001");
        assertEquals(2, kept.size());
        assertEquals("节点验收", kept.get(0).nameStr);
    }

    @Test
    public void haierChangeAsksForItsApprovalFlowThenSendsTheChange() throws Exception {
        String flow = "/newmobilehandle/projectChange.ashx";
        String add = "/haier/work_site.ashx";
        // With this flow-check answer, the screen shows the flow row and refuses to submit until a
        // flow is picked, as checked below.
        backend.server.answer(flow, "checkischonse",
                "{\"status\":200,\"data\":{\"isEnable\":1,\"workFlowCount\":2,\"workFlowId\":0,\"workFlowName\":\"\",\"msgStr\":\"\"}}");
        backend.server.answer(add, "addchange", "{\"status\":200,\"msg\":\"提交成功\"}");
        final ReduceChangeAddActivity change = Robolectric.buildActivity(ReduceChangeAddActivity.class,
                new Intent().putExtra("projectId", 77).putExtra("typeId", 3).putExtra("title", "增项变更")).setup().get();
        BackendRule.idleUntil(() -> change.findViewById(R.id.check_process_rela).getVisibility() == View.VISIBLE);
        assertEquals("77", backend.server.lastRequest(flow, "checkischonse").param("projectid"));
        assertEquals("增项变更", text(change, R.id.all_titlename));

        // Submit checks the change name first and the approval flow second. Each failed check only
        // shows a toast.
        change.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入变更名称", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.input_changeName)).setText("卫生间加装浴缸");
        ((EditText) change.findViewById(R.id.remark_added_follow_up)).setText("业主要求");
        ((EditText) change.findViewById(R.id.input_changeMoney)).setText("2800");
        change.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请选择一项审批流程", ShadowToast.getTextOfLatestToast());

        change.findViewById(R.id.check_process_rela).performClick();
        Intent pick = shadowOf(change).getNextStartedActivity();
        assertEquals(CheckProcessActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric's receiveResult feeds the picker's reply back with result code 293. The
        // screen shows the returned name and later sends processId 12 as flowId.
        shadowOf(change).receiveResult(pick, 293, new Intent().putExtra("processId", 12).putExtra("name", "变更审批"));
        assertEquals("变更审批", text(change, R.id.check_process));
        change.findViewById(R.id.complement_added_follow_up).performClick();

        // The submission is sent after the click, so the test waits up to 5000 ms for it to
        // arrive.
        BackendServer.Received sent = backend.server.awaitRequest(add, "addchange", 5000);
        assertEquals("77", sent.param("projectId"));
        assertEquals("3", sent.param("typeId"));
        assertEquals("12", sent.param("flowId"));
        assertEquals("0", sent.param("isallnk"));
        // Name and money travel as form fields, while projectId, typeId, flowId and isallnk go as
        // URL parameters.
        assertEquals("卫生间加装浴缸", sent.form.get("name"));
        assertEquals("2800", sent.form.get("money"));
        assertEquals("1", sent.form.get("isEnableFlow"));
        BackendRule.idleUntil(() -> "提交成功".equals(lastAlert()));
        // The broadcast list is used as the failure message, so a missing ChangeFragment action
        // shows what was sent instead.
        assertTrue(broadcasts().toString(), broadcasts().contains("ChangeFragment"));
    }
}
