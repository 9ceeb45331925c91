/*
 * Tests for batch operations on customers picked from the list: reviewing the selection, moving
 * them to another company or property, adding a property, and texting them. The helper customers
 * builds two fixed customers, and batch wraps them with the request URL and the joined ids that
 * the move screens post. Move screens reject a submit until a target is chosen, then send the ids
 * in the form body and the target as a query parameter. The property picker is used both to pick a
 * property and to add one, and it returns both kinds of result with code 293.
 */
package com.mobile.cloudcubic.home.customer;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.batch.SelectBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.batch.SwitchoverCompanyActivity;
import com.mobile.cloudcubic.home.customer.batch.TransferOfRealEstateActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.customer.CustomerJson.ADD;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The batch operations on selected customers: their list, moving them, texting them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBatchScreensTest {

    /**
     * Customer list handler; its batchchangebranch and batchchangeqzgroup actions carry out the
     * moves.
     */
    private static final String LIST = "/mobileHandle/client/myclientList.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds two customers in a fixed order; that order gives the joined values later checked,
     * such as "12,35".
     */
    private static ArrayList<AllCustomerList> customers() {
        ArrayList<AllCustomerList> list = new ArrayList<>();
        String[][] rows = {{"12", "张三", "13800000001", "翠湖花园3-201"}, {"35", "李四", "13800000002", "滨江一号8-1102"}};
        for (String[] r : rows) {
            AllCustomerList c = new AllCustomerList();
            c.id = Integer.parseInt(r[0]);
            c.customerName = r[1];
            c.customerMobile = r[2];
            c.projectName = r[3];
            list.add(c);
        }
        return list;
    }

    private static Intent batch(String url) {
        // Appends "&projecttype=1", so the URL passed in must already hold a query string such as
        // "?action=...". The ids are given ready joined and are posted as they are.
        return new Intent().putExtra("custList", customers()).putExtra("requestUrl", url + "&projecttype=1")
                .putExtra("ids", "12,35").putExtra("title", "转移");
    }

    @Test
    public void selectedCustomersAreListed() {
        SelectBatchCustomerListActivity activity = Robolectric.buildActivity(SelectBatchCustomerListActivity.class,
                new Intent().putExtra("custList", customers())).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pick_list);
        // The title counts the customers passed in.
        assertEquals("已选客户(2)", text(activity, R.id.all_titlename));
        assertEquals("李四", text(row(list, 1), R.id.pick_name_tx));
        // The detail line is the mobile number and the project name separated by two spaces.
        assertEquals("13800000002  滨江一号8-1102", text(row(list, 1), R.id.pick_detail_tx));
    }

    @Test
    public void movingToACompanyNeedsOneAndPostsTheIds() throws Exception {
        backend.server.answer(ADD, "list", read("customer", "sources_companies"));
        backend.server.answer(LIST, "batchchangebranch", read("customer", "done"));
        SwitchoverCompanyActivity activity = Robolectric.buildActivity(SwitchoverCompanyActivity.class,
                batch(LIST + "?action=batchchangebranch")).setup().get();
        // The move screen shows how many customers are selected and lists their names.
        assertEquals("已选2个客户", text(activity, R.id.select_customer_tx));
        assertEquals("张三", text(activity, R.id.cust_name_tx));
        activity.findViewById(R.id.submit_titx).performClick();
        // Submitting with no company chosen shows a toast and sends nothing.
        assertEquals("请选择公司", ShadowToast.getTextOfLatestToast());

        // The company list is fetched from ADD's list action when the screen opens; the picker can
        // only offer companies once that answer exists.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ADD, "list") != null);
        // Clicks the selector repeatedly until its action sheet is showing with content, because a
        // click before the list is parsed shows no sheet.
        BackendRule.idleUntil(() -> {
            activity.findViewById(R.id.select_tx).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content) != null;
        });
        android.view.ViewGroup sheet = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // Looks through the sheet's text rows for the company by name and clicks it.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (sheet.getChildAt(i) instanceof android.widget.TextView
                    && "云立方杭州分公司".equals(((android.widget.TextView) sheet.getChildAt(i)).getText().toString())) {
                sheet.getChildAt(i).performClick();
            }
        }
        assertEquals("云立方杭州分公司", text(activity, R.id.select_tx));
        activity.findViewById(R.id.submit_titx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(LIST, "batchchangebranch", 5000);
        // The company's code from the fixture is sent as companycode, and projecttype comes from
        // the appended URL.
        assertEquals("YLFHZ", sent.param("companycode"));
        assertEquals("1", sent.param("projecttype"));
        assertEquals("12,35", sent.form.get("ids"));
    }

    @Test
    public void movingToAPropertyTakesThePickedOne() throws Exception {
        backend.server.answer(LIST, "batchchangeqzgroup", read("customer", "done"));
        TransferOfRealEstateActivity activity = Robolectric.buildActivity(TransferOfRealEstateActivity.class,
                batch(LIST + "?action=batchchangeqzgroup")).setup().get();
        activity.findViewById(R.id.submit_titx).performClick();
        assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.select_tx).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealEstateAddressActivity.class.getName(), picker.getComponent().getClassName());
        // The property picker returns 293 with projectNameId, and that id is later posted as
        // buildid.
        shadowOf(activity).receiveResult(picker, 293, new Intent().putExtra("projectNameId", 501).putExtra("projectName", "翠湖花园"));
        assertEquals("翠湖花园", text(activity, R.id.select_tx));
        activity.findViewById(R.id.submit_titx).performClick();
        BackendServer.Received sent = backend.server.awaitRequest(LIST, "batchchangeqzgroup", 5000);
        assertEquals("501", sent.param("buildid"));
        assertEquals("12,35", sent.form.get("ids"));
    }

    @Test
    public void propertyPickerListsPropertiesAndHandsOneBack() throws Exception {
        backend.server.answer(ADD, "propertyname", read("customer", "properties"));
        RealEstateAddressActivity activity = Robolectric.buildActivity(RealEstateAddressActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("浙江省杭州市西湖区翠湖花园", text(row(list, 0), R.id.name_tx));
        // Tapping the first row returns its id, the province, city and district joined with
        // slashes, its coordinates and its street address.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(293, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals(501, back.getIntExtra("projectNameId", 0));
        assertEquals("浙江省/杭州市/西湖区", back.getStringExtra("pca"));
        assertEquals(30.25, back.getDoubleExtra("latitude", 0), 0.0001);
        assertEquals("文三路88号", back.getStringExtra("projectAddress"));
    }

    @Test
    public void addingAPropertyNeedsANameAndPostsIt() throws Exception {
        backend.server.answer(ADD, "propertyname", read("customer", "properties"));
        backend.server.answer(ADD, "addproperty", read("customer", "done"));
        RealEstateAddressActivity activity = Robolectric.buildActivity(RealEstateAddressActivity.class,
                new Intent().putExtra("isAddProperName", 1)).setup().get();
        activity.findViewById(R.id.add_address).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        // An empty name is rejected with a toast before any request is made.
        assertEquals("楼盘名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.name_added_area_name_dialog)).setText("金沙湾");
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        // The typed name is posted as propertyName.
        assertEquals("金沙湾", backend.server.awaitRequest(ADD, "addproperty", 5000).form.get("propertyName"));
        BackendRule.idleUntil(() -> shadowOf(activity).getResultCode() == 293);
        // After the add succeeds the picker returns 293 with the new property's id from the
        // server's answer.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("projectNameId", 0));
    }

    @Test
    public void aTextMessageGoesToTheChosenCustomersAndNeedsAText() throws Exception {
        backend.server.answer("/mobileHandle/users/sms_terrace.ashx", "sendsms", read("customer", "done"));
        // allSelectList is static and survives between tests, so it is cleared before this test's
        // recipients are added.
        SmsSendActivity.allSelectList.clear();
        for (AllCustomerList c : customers()) {
            SmsCustomerBean bean = new SmsCustomerBean();
            bean.id = c.id;
            bean.name = c.customerName;
            bean.mobile = c.customerMobile;
            SmsSendActivity.allSelectList.add(bean);
        }
        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class, new Intent()
                .putExtra("isCustomer", true).putExtra("isReceiver", true).putExtra("smsSurplus", 20)).setup().get();
        // The recipients' names are joined with the Chinese enumeration comma, in list order.
        assertEquals("张三、李四", text(activity, R.id.sms_receiver_tx));
        // Shows the recipient count and the smsSurplus passed in the intent.
        assertEquals("已选2人，剩余短信20条", text(activity, R.id.sms_surplus_tx));

        activity.findViewById(R.id.sms_send_btn).performClick();
        assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
        // An empty message shows a toast and sends no request.
        assertNull(backend.server.lastRequest("/mobileHandle/users/sms_terrace.ashx", "sendsms"));

        ((EditText) activity.findViewById(R.id.sms_content_edit)).setText("五一活动到店有礼");
        activity.findViewById(R.id.sms_send_btn).performClick();
        BackendServer.Received sent = backend.server.awaitRequest("/mobileHandle/users/sms_terrace.ashx", "sendsms", 5000);
        // Mobiles and ids are posted comma-joined in the same order as allSelectList.
        assertEquals("13800000001,13800000002", sent.form.get("mobiles"));
        assertEquals("12,35", sent.form.get("ids"));
        assertEquals("五一活动到店有礼", sent.form.get("content"));
        BackendRule.idleUntil(() -> "操作成功".equals(TestData.lastAlert()));
    }
}
