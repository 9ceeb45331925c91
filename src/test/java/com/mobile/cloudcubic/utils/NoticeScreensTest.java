/*
 * Starts each screen a notice can open, with the intent extras UtilsManager gives it, and checks
 * the request it makes and what it shows. Most of these screens fill a notices_list from a canned
 * answer, put the title in all_titlename, and show detail texts in notices_* views. rows builds a
 * screen and waits for its list; data builds the Bundle that several screens read from the data
 * extra. Request values are checked through the query map.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.MesNotificaClassDetailsActivity;
import com.mobile.cloudcubic.MessagesJson;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.MemberApplyListActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.JobDetailsActivity;
import com.mobile.cloudcubic.home.customer.AllChangeOrderListActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.DesignDynamicActivity;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.project.inspection.DisCipDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.WorkManagementListActivity;
import com.mobile.cloudcubic.im.WebNewsDynamicActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupNotifyActivity;
import com.mobile.cloudcubic.im.newchat.activity.NewFriendActivity;
import com.mobile.cloudcubic.mine.PrizeExchangeActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens a notice opens (UtilsManager): each started as UtilsManager starts it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    /**
     * The message handler serves several list screens, told apart by action, and CLIENTS serves
     * the customer lists.
     */
    static final String MESSAGE = "/mobileHandle/users/message.ashx";
    static final String CLIENTS = "/mobileHandle/client/myclientList.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /** Starts the screen and waits until its list holds count rows; gives the list's rows. */
    static ListAdapter rows(Class<? extends Activity> screen, Intent intent, final int count) throws Exception {
        // Waiting on the adapter count rather than the request means the answer has been parsed
        // and bound. Tests can then read each row's text from getItem on the returned adapter.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.notices_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /**
     * Takes keys and values in pairs: data("title", t, "id", i) puts title=t when i is 0 and id=i
     * when i is 2. An odd count fails at keyValues[i + 1] with an index error.
     */
    static Bundle data(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    @Test
    public void messageTypeListShowsTheMessagesOfTheTypeItWasGiven() throws Exception {
        backend.server.answer(MESSAGE, "list", read("notices", "message_list"));
        Intent intent = new Intent().putExtra("data", data("title", "审批通知", "id", "10000"));
        Activity activity = Robolectric.buildActivity(MesNotificaClassDetailsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.notices_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("审批通知", text(activity, R.id.all_titlename));
        // The id in the data Bundle chooses the message type and is sent as the id query
        // parameter.
        assertEquals("10000", backend.server.lastRequest(MESSAGE, "list").query.get("id"));
        // Each item is the row's title, text and time joined by newlines.
        assertEquals("审批通知\n张三提交了请假申请\n2026-12-01 09:30", list.getAdapter().getItem(0));
    }

    @Test
    public void modularListShowsItsTabsAndATabReloadsWithItsIndex() throws Exception {
        backend.server.answer(MESSAGE, "modularlist", read("notices", "customer_list"));
        Intent intent = new Intent().putExtra("data", data("title", "客户报备", "left", "当天报备",
                "center", "最近一周报备", "right", "全部报备"));
        Activity activity = Robolectric.buildActivity(AllModularListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.notices_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("客户报备", text(activity, R.id.all_titlename));
        assertEquals("全部报备", text(activity, R.id.notices_tab_right));
        // The first load asks for tab 0. clear() empties the request log so the wait below ends
        // only on the reload the tab click causes.
        assertEquals("0", backend.server.lastRequest(MESSAGE, "modularlist").query.get("tabIndex"));
        backend.server.clear();
        activity.findViewById(R.id.notices_tab_right).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(MESSAGE, "modularlist") != null);
        // The right tab reloads with index 2 and resends the title from the data Bundle.
        assertEquals("2", backend.server.lastRequest(MESSAGE, "modularlist").query.get("tabIndex"));
        assertEquals("客户报备", backend.server.lastRequest(MESSAGE, "modularlist").query.get("title"));
    }

    @Test
    public void changeOrderListAsksForTheHandedOverCustomers() throws Exception {
        backend.server.answer(CLIENTS, "changeorderlist", read("notices", "customer_list"));
        // ids and companyCode are sent unchanged as query parameters, while number is not checked
        // on the request here.
        Intent intent = new Intent().putExtra("ids", "12,13").putExtra("companyCode", "C01").putExtra("number", "2");
        ListAdapter adapter = rows(AllChangeOrderListActivity.class, intent, 2);

        assertEquals("12,13", backend.server.lastRequest(CLIENTS, "changeorderlist").query.get("ids"));
        assertEquals("C01", backend.server.lastRequest(CLIENTS, "changeorderlist").query.get("companyCode"));
        // A customer row reads name, address and time joined by newlines.
        assertEquals("王先生\n滨江花园3栋\n2026-11-20", adapter.getItem(0));
    }

    @Test
    public void documentaryAndClientListsShowTheCustomers() throws Exception {
        backend.server.answer(CLIENTS, "documentarylist", read("notices", "customer_list"));
        // Both screens read the same customer_list data; the second row is checked on one screen
        // and the first row on the other.
        assertEquals("赵女士\n锦绣城8栋\n2026-11-21", rows(AllIWantDocumentaryListActivity.class, new Intent(), 2).getItem(1));
        backend.server.answer(CLIENTS, "list", read("notices", "customer_list"));
        assertEquals("王先生\n滨江花园3栋\n2026-11-20", rows(MyClientActivity.class, new Intent(), 2).getItem(0));
    }

    @Test
    public void aDocumentaryRowOpensTheCustomersDetails() throws Exception {
        backend.server.answer(CLIENTS, "documentarylist", read("notices", "customer_list"));
        Activity activity = Robolectric.buildActivity(AllIWantDocumentaryListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.notices_list);
        BackendRule.idleUntil(() -> list.getAdapter().getCount() == 2);
        // populateItems makes the ListView create its row views, which the shadow's
        // performItemClick needs before it can click row 1.
        Shadows.shadowOf(list).populateItems();
        Shadows.shadowOf(list).performItemClick(1);
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDefineDetailsNewActivity.class.getName(), details.getComponent().getClassName());
        // The detail intent carries the clicked customer's id as an int and number as a string,
        // both from the second row of the data.
        assertEquals(27, details.getIntExtra("id", 0));
        assertEquals("2", details.getStringExtra("number"));
    }

    @Test
    public void designDynamicsAreThe10031Messages() throws Exception {
        backend.server.answer(MESSAGE, "list", read("notices", "message_list"));
        // Given no extras, the design dynamics screen asks the message list for type 10031.
        rows(DesignDynamicActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
        assertEquals("10031", backend.server.lastRequest(MESSAGE, "list").query.get("id"));
    }

    @Test
    public void dispatchListShowsTheDispatchOrders() throws Exception {
        backend.server.answer("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "alllist", read("notices", "message_list"));
        // The dispatch screen reads message_list from its own handler; item 1 is the second entry.
        assertEquals("审批通知\n李四的报销已通过\n2026-12-02 10:00", rows(WorkManagementListActivity.class, new Intent(), 2).getItem(1));
    }

    @Test
    public void friendAndGroupRequestsAreListed() throws Exception {
        backend.server.answer("/mobileHandle/friends/newfriend.ashx", "newfriendlist", read("notices", "people_list"));
        // The new friend and group notify screens use different handlers but format people_list
        // the same way, one row per entry.
        assertEquals("陈工\n申请加入", rows(NewFriendActivity.class, new Intent(), 1).getItem(0));
        backend.server.answer("/mobileHandle/friends/newgroup.ashx", "groupnotify", read("notices", "people_list"));
        assertEquals("陈工\n申请加入", rows(GroupNotifyActivity.class, new Intent(), 1).getItem(0));
    }

    @Test
    public void memberApplicationsAreListed() throws Exception {
        // Member applications come from a separate handler path yet share the people_list row
        // format.
        backend.server.answer("/newmobilehandle/department.ashx", "applylist", read("notices", "people_list"));
        assertEquals("陈工\n申请加入", rows(MemberApplyListActivity.class, new Intent(), 1).getItem(0));
    }

    @Test
    public void prizeExchangeListsThePrizes() throws Exception {
        backend.server.answer("/mobileHandle/users/integral.ashx", "prizelist", read("notices", "prize_list"));
        // prize_list has three entries, and the third row joins the prize name with its points.
        assertEquals("购物袋\n100积分", rows(PrizeExchangeActivity.class, new Intent(), 3).getItem(2));
    }

    @Test
    public void complaintDetailShowsTheCustomerComplaint() throws Exception {
        backend.server.answer("/mobileHandle/client/myclientadvice.ashx", "gettsdetail", read("notices", "complaint"));
        final Activity activity = Robolectric.buildActivity(ComplaintDetailActivity.class, new Intent().putExtra("id", 88)).setup().get();
        // Waits on the title text, which stays empty until the detail answer is applied.
        BackendRule.idleUntil(() -> text(activity, R.id.notices_title_tx).length() > 0);

        // The int extra 88 is sent as articleid, and the screen adds fromtype 0.
        assertEquals("88", backend.server.lastRequest("/mobileHandle/client/myclientadvice.ashx", "gettsdetail").query.get("articleid"));
        assertEquals("0", backend.server.lastRequest("/mobileHandle/client/myclientadvice.ashx", "gettsdetail").query.get("fromtype"));
        assertEquals("墙面开裂", text(activity, R.id.notices_title_tx));
        assertEquals("客厅墙面出现裂缝", text(activity, R.id.notices_content_tx));
        assertEquals("处理中", text(activity, R.id.notices_status_tx));
    }

    @Test
    public void discipDetailShowsTheRecordOfTheNotice() throws Exception {
        backend.server.answer("/mobileHandle/myproject/projectaccountsdetail.ashx", "detailv1", read("notices", "discip"));
        Bundle data = new Bundle();
        data.putInt("id", 31);
        data.putInt("record", 1);
        data.putInt("status", 5);
        data.putInt("index", 2);
        data.putInt("num", 1);
        final Activity activity = Robolectric.buildActivity(DisCipDetailsActivity.class, new Intent().putExtra("data", data)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.notices_title_tx).length() > 0);

        // Only id is checked on the request. The other Bundle ints (record, status, index and num)
        // are what the notice supplies and are not asserted.
        assertEquals("31", backend.server.lastRequest("/mobileHandle/myproject/projectaccountsdetail.ashx", "detailv1").query.get("id"));
        assertEquals("现场未戴安全帽", text(activity, R.id.notices_title_tx));
        assertEquals("罚款50元", text(activity, R.id.notices_content_tx));
    }

    @Test
    public void jobDetailShowsThePlanOfTheNotice() throws Exception {
        backend.server.answer("/mobileHandle/myproject/calenderprogramme.ashx", "detail", read("notices", "job"));
        Bundle data = new Bundle();
        data.putInt("id", 7);
        data.putInt("index", 1);
        final Activity activity = Robolectric.buildActivity(JobDetailsActivity.class, new Intent().putExtra("data", data)).setup().get();
        BackendRule.idleUntil(() -> text(activity, R.id.notices_title_tx).length() > 0);

        // The Bundle's int index becomes tabIndex on the plan request.
        assertEquals("1", backend.server.lastRequest("/mobileHandle/myproject/calenderprogramme.ashx", "detail").query.get("tabIndex"));
        assertEquals("周三量房", text(activity, R.id.notices_title_tx));
        assertEquals("2026-12-09", text(activity, R.id.notices_time_tx));
    }

    @Test
    public void newsPageOpensARelativeUrlOnTheHost() {
        Activity activity = Robolectric.buildActivity(WebNewsDynamicActivity.class,
                new Intent().putExtra("url", "/news/detail.aspx?id=3")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.notices_web);
        // A url that starts with a slash is prefixed with Utils.getHost(), so the WebView loads
        // the full address.
        assertEquals(Utils.getHost() + "/news/detail.aspx?id=3", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("最新动态", text(activity, R.id.all_titlename));
    }

    @Test
    public void anEmptyListShowsItsEmptyNote() throws Exception {
        backend.server.answer("/mobileHandle/users/integral.ashx", "prizelist", read("notices", "empty_list"));
        final Activity activity = Robolectric.buildActivity(PrizeExchangeActivity.class, new Intent()).setup().get();
        // The wait is itself the assertion: it ends only after the request was made and the empty
        // note became visible.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/mobileHandle/users/integral.ashx", "prizelist") != null
                && activity.findViewById(R.id.notices_empty_tx).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedAnswerIsShownInAnAlert() throws Exception {
        backend.server.answer(MESSAGE, "list", read("notices", "refused"));
        Robolectric.buildActivity(MesNotificaClassDetailsActivity.class,
                new Intent().putExtra("data", data("title", "审批通知", "id", "10000"))).setup();
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // A refused answer is shown in a dialog. MessagesJson.texts collects the texts under the
        // dialog's decor view, so the message is found wherever the dialog places it.
        assertTrue(MessagesJson.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您没有查看权限"));
    }
}
