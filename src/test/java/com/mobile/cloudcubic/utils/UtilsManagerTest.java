/*
 * Exercises UtilsManager's notice dispatch under Robolectric. Each test feeds a notice type id and
 * a raw parameter string to getIntentDetails, through open or opensNothing, then checks which
 * activity the host started and with which extras. A fresh host is built before every test and its
 * started-activity queue is cleared, so each assertion sees only the intents fired by the call
 * under test. extrasText flattens extras into sorted, typed text, so one string comparison checks
 * keys, values and whether each value is an int or a String. Further tests cover the boolean
 * return contracts, the message-list routing of getIsMessageNotification and the label and avatar
 * lookup per type id.
 */
package com.mobile.cloudcubic.utils;

import com.mobile.cloudcubic.TestData;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.MesNotificaClassDetailsActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.TodayPlanActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.free.staff.MemberApplyListActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.JobDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.*;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.customer.*;
import com.mobile.cloudcubic.home.customer.addcustom.news.*;
import com.mobile.cloudcubic.home.design.details.*;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostDetailActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.*;
import com.mobile.cloudcubic.home.project.change.*;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.*;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NailSupplyDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.inspection.DisCipDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.*;
import com.mobile.cloudcubic.im.WebNewsDynamicActivity;
import com.mobile.cloudcubic.im.newchat.activity.*;
import com.mobile.cloudcubic.im.notice_module.DynamicStatisticsActivity;
import com.mobile.cloudcubic.mine.PrizeExchangeActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintDetailActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UtilsManager's dispatch, one test per family of notice types (host declared, so alerts show). */
@RunWith(RobolectricTestRunner.class)
public class UtilsManagerTest {

    /**
     * Supplies the back end that handled notices call; the return-value test waits on its server
     * for the project-name request.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Every dispatch call runs against this activity; it is rebuilt in setUp so that queued
     * intents never carry over from one test to the next.
     */
    private Activity host;

    @Before
    public void setUp() {
        // NewFriendActivity serves as the host even though type 10028 with res 0 also opens it;
        // this still passes because open compares only the started intent's class name.
        host = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        // Discards anything queued while the host was created, so the first getNextStartedActivity
        // in a test returns the dispatched intent.
        shadowOf(host).clearNextStartedActivities();
    }

    /** Taps a notice: handled (false), one screen of class c starts; gives its extras (see extrasText). */
    private String open(String methid, String res, Class<?> c) {
        // Prefix for every assertion message, so a failure names both the type id and the
        // parameters.
        String m = methid + " " + res;
        // A return of false means the notice was handled; the two trailing arguments are always 0
        // and the empty string in these tests.
        assertFalse(m, UtilsManager.getIntentDetails(host, methid, 0, res, ""));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(m + " opened nothing", started);
        // Only the target class name is compared, not the intent's action or flags.
        assertEquals(m, c.getName(), started.getComponent().getClassName());
        // A second started intent fails here, so each notice must open exactly one screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        // An intent without extras yields the empty string, which is why many expectations are "".
        return started.getExtras() == null ? "" : extrasText(started.getExtras());
    }

    /** A handled notice (false) that opens nothing. */
    private void opensNothing(String methid, String res) {
        // A handled notice must open nothing; callers that expect an alert then read it through
        // TestData.lastAlert.
        assertFalse(methid + " " + res, UtilsManager.getIntentDetails(host, methid, 0, res, ""));
        assertNull(methid + " " + res, shadowOf(host).getNextStartedActivity());
    }

    /** Extras as "key=value" by key: strings quoted, bundles in braces, so int and String differ. */
    private static String extrasText(Bundle b) {
        // Keys are iterated in TreeSet order, so the output does not depend on the Bundle's own
        // ordering; for example, an int id 15 and a String number 6 render as id=15 number="6".
        StringBuilder out = new StringBuilder();
        for (String k : new TreeSet<>(b.keySet())) {
            // b.get(k) is untyped, so the instanceof checks below decide how each value is
            // rendered.
            Object v = b.get(k);
            // Nested Bundles recurse and appear as data={...}; Strings are quoted and other values
            // use their toString, so int 42 prints as 42 but String 42 prints as "42".
            out.append(out.length() == 0 ? "" : " ").append(k).append('=')
                    .append(v instanceof Bundle ? "{" + extrasText((Bundle) v) + "}" : v instanceof String ? "\"" + v + "\"" : v);
        }
        return out.toString();
    }

    /**
     * Reads the nested "data" bundle that several screens receive; callers dereference the result
     * without a null check.
     */
    private static Bundle data(Intent i) {
        return i.getBundleExtra("data");
    }

    @Test
    public void customerNoticesOpenApprovalAndCustomerScreens() {
        // Type 10000 with workId 42 passes the id on as the String requestId.
        assertEquals("requestId=\"42\"", open("10000", "type=1&workId=42", ApprovalDetailsNewActivity.class));
        // The comma-separated res gives an int id from projectid and a String number from
        // resingle, with custType 1.
        assertEquals("custType=1 id=15 isMessage=1 number=\"6\"",
                open("10001", "projectid=15,resingle=6", CustomerDefineDetailsNewActivity.class));
        // A bare keyword with no key=value pairs opens the list screen with no extras, whereas a
        // projectId opens the log screen with a nested data bundle.
        assertEquals("", open("10002", "everydaypiesingle", AllIWantDocumentaryListActivity.class));
        assertEquals("data={id=15 num=2 title=\"跟单日志\"}", open("10002", "projectId=15", DocumentaryLogActivity.class));
        assertEquals("data={center=\"最近一周报备\" left=\"当天报备\" right=\"全部报备\" title=\"客户报备\"}",
                open("10003", "everydayreport", AllModularListActivity.class));
        // Under 10003 the same customer screen opens with custType 3.
        assertEquals("custType=3 id=15 isMessage=1 number=\"6\"",
                open("10003", "projectid=15,resingle=2", CustomerDefineDetailsNewActivity.class));
        // Pipe-separated res maps by position: the first part goes to ids, the second to
        // companyCode and the third to number.
        assertEquals("companyCode=\"b\" ids=\"a\" number=\"c\"", open("10004", "a|b|c", AllChangeOrderListActivity.class));
        // With only two parts the notice still counts as handled, but an alert replaces the
        // screen.
        opensNothing("10004", "a|b");
        assertEquals("该条通知字段返回值有误！", TestData.lastAlert());
        assertEquals("custType=1 id=15 isMessage=1 number=\"2\"",
                open("10004", "projectid=15,resingle=2", CustomerDefineDetailsNewActivity.class));
    }

    @Test
    public void siteProgressNoticesOpenProjectScreens() {
        assertEquals("", open("10006", "everydaytracking", WorkManagementListActivity.class));
        // Here projectId arrives as an int, whereas 10007 passes it as a String to the summary
        // screen.
        assertEquals("projectId=15", open("10006", "projectId=15", WorkMangementDetailsActivity.class));
        assertEquals("projectId=\"15\"", open("10007", "projectId=15", ProjectSummaryNewActivity.class));
        // When typeId, cspId and projectId are all present the acceptance list opens; without
        // cspId the project dynamic screen opens with no extras.
        assertEquals("cspId=8 projectId=15 typeId=2",
                open("10007", "typeId=2&cspId=8&projectId=15", StandardAcceptanceListActivity.class));
        assertEquals("", open("10007", "typeId=2&projectId=15", ProjectDynamicActivity.class));
        // Module 9203 opens dispatch details; a projectId of 0 shows an alert instead and opens
        // nothing.
        assertEquals("projectId=7", open("10007", "module=9203&projectId=15&id=7", AcceptanceDispatchDetailsActivity.class));
        opensNothing("10007", "module=9203&projectId=0&id=7");
        assertEquals("请前往ERP查看", TestData.lastAlert());
        // Without a module, id and projectId open the follow-up details with type 1.
        assertEquals("id=7 projectId=15 type=1", open("10007", "id=7&projectId=15", AcceptanceFollowUpDeatilsActivity.class));
        assertEquals("", open("10015", "everydaycsp", MyConstructionSiteListActivity.class));
        // The same id 7 is sent twice, once as the int cspId and once as the String erpId.
        assertEquals("cspId=7 erpId=\"7\" projectId=15 type=1",
                open("10015", "id=7&projectId=15", SinglePlanOrNodeProgressDetailsActivity.class));
        assertEquals("", open("10017", "everydayscore", MyConstructionSiteListActivity.class));
        // 10017 opens a screen only for the everydayscore keyword; any other res is handled
        // silently.
        opensNothing("10017", "other");
        // 10022 opens the site list whatever res holds.
        assertEquals("", open("10022", "anything", MyConstructionSiteListActivity.class));
        assertEquals("cspId=7 projectId=15 type=1", open("10023", "id=7&projectid=15", ProgressDetailsActivity.class));
        // 10026 chooses by type and id: type 1 opens the design summary, type 2 with an id opens
        // the measure details, and type 2 without an id opens the modular list.
        assertEquals("isContractIntent=3 projectId=15", open("10026", "projectid=15&type=1", DesignSummaryActivity.class));
        assertEquals("id=9 projectId=15 type=2", open("10026", "projectid=15&type=2&id=9", MeasureDetailActivity.class));
        assertEquals("data={center=\"近半年项目\" left=\"近一月项目\" right=\"全部项目\" title=\"需做测量\"}",
                open("10026", "projectid=15&type=2", AllModularListActivity.class));
    }

    @Test
    public void projectDocumentNoticesOpenTheirDetails() {
        assertEquals("fileId=5 projectId=\"15\"", open("10009", "projectId=15", ProjectSummaryNewActivity.class));
        // A signid opens the distribution screen, passed on as id together with intentType 2.
        assertEquals("id=3 intentType=2 isdetail=1 projectId=15",
                open("10009", "signid=3&isdetail=1&projectId=15", DistributionDetailActivity.class));
        // 10024 with a typeId opens the change list, with its values nested in a data bundle.
        assertEquals("data={isFree=1 projectIdStr=\"15\" typeid=2}",
                open("10024", "typeId=2&projectId=15&isFree=1", ProjectChangeListActivity.class));
        assertEquals("id=4 projectIdStr=\"15\"", open("10024", "changeId=4&projectId=15", OwnerChangeConfirmDetailsActivity.class));
        // A non-numeric changeId falls back to the site list instead of the confirmation screen.
        assertEquals("", open("10024", "changeId=x&projectId=15", MyConstructionSiteListActivity.class));
        assertEquals("companyCode=\"C1\" delayId=\"6\" projectIdStr=\"15\"",
                open("10025", "delayId=6&projectid=15&companycode=C1", DelayNewDetailsActivity.class));
        // Both id and projectId are passed on as Strings for rectification notices.
        assertEquals("id=\"5\" projectId=\"15\"", open("10030", "id=5&projectid=15", NoticeOfRectificationDetailsActivity.class));
        // Keys are renamed on the way: isMyRecord becomes record, type becomes index and localid
        // becomes status, and num is set to 1.
        assertEquals("data={id=1 index=3 num=1 record=1 status=2}",
                open("10034", "id=1&isMyRecord=1&localid=2&type=3", DisCipDetailsActivity.class));
        // 10036 chooses its screen by module: 8728 is the purchase order, 9211 the inspection
        // dispatch and 8731 the picking list.
        assertEquals("id=9 projectId=15 type=1", open("10036", "module=8728&projectId=15&orderid=9", PurchaseOrderDetailActivity.class));
        assertEquals("id=15 projectId=9", open("10036", "module=9211&projectId=15&id=9", InspectionDispatchDetailsActivity.class));
        assertEquals("orderId=15 projectId=9", open("10036", "module=8731&projectId=15&id=9", PickingMaterialListActivity.class));
        // A zero projectId shows an alert instead of a screen; an unknown module opens nothing and
        // shows no alert check.
        opensNothing("10036", "module=8728&projectId=0&orderid=9");
        assertEquals("请前往ERP查看", TestData.lastAlert());
        opensNothing("10036", "module=1&projectId=15&id=9");
        // 10040 chooses by type: 0 opens the distribution screen, while 1 opens the bill of
        // materials with pId as the int id and id as the String djId.
        assertEquals("id=3 intentType=2 isdetail=1 projectId=15",
                open("10040", "type=0&isdetail=1&id=3&pId=15", DistributionDetailActivity.class));
        assertEquals("data={djId=\"3\" id=15 isdetail=1 num=4 title=\"配送详情\"}",
                open("10040", "type=1&isdetail=1&id=3&pId=15", BillOfMaterialActivity.class));
        // 10041 with type 3 opens the device list with state 0; an orderId on its own opens the
        // material list with the String orderIdStr.
        assertEquals("orderId=3 projectId=15 state=0", open("10041", "orderId=3&type=3&projectId=15", PurchaseDeviceListActivity.class));
        assertEquals("orderIdStr=\"3\"", open("10041", "orderId=3", PurchaseMaterialListActivity.class));
        // For 10045, as for 10029, res is forwarded unparsed as the url.
        assertEquals("url=\"/nail?id=1\"", open("10045", "/nail?id=1", NailSupplyDetailsActivity.class));
        assertEquals("id=5 projectId=15", open("10047", "id=5&projectid=15", WorkerCostDetailActivity.class));
    }

    @Test
    public void reportAndPlanNoticesOpenWorkScreens() {
        // tabIndex is passed on as index inside the data bundle.
        assertEquals("data={id=8 index=2}", open("10021", "type=1&id=8&tabIndex=2", JobDetailsActivity.class));
        // The everyDayTask keyword opens the task home on tab 4 instead of a report.
        assertEquals("choiseType=1 tabIndex=4", open("10033", "everyDayTask", WorkTasksHomeActivity.class));
        // datatype selects the screen: 0 opens mission details, 2 a weekly report, and 3 a monthly
        // report with isRegular and projectId.
        assertEquals("id=5", open("10044", "id=5&datatype=0", MissionDeailActivity.class));
        assertEquals("className=\"weeklylist\" companycode=\"C1\" id=5",
                open("10046", "id=5&datatype=2&companycode=C1", ReportDeailActivity.class));
        assertEquals("className=\"monthlylist\" id=5 isRegular=1 projectId=15",
                open("10033", "id=5&datatype=3&projectid=15", ReportDeailActivity.class));
        // A projectId of 0 is left out of the extras, while companycode is kept.
        assertEquals("companycode=\"C1\" id=5", open("10044", "id=5&datatype=0&projectid=0&companycode=C1", MissionDeailActivity.class));
        // A non-numeric id is handled without opening anything.
        opensNothing("10046", "id=x&datatype=1");
    }

    @Test
    public void accountAndSocialNoticesOpenTheirScreens() {
        assertEquals("", open("10014", "x", PrizeExchangeActivity.class));
        // For type 1 all three extras are Strings.
        assertEquals("host=\"host=h\" id=\"4\" type=\"1\"", open("10018", "type=1&id=4&host=h", DynamicStatisticsActivity.class));
        // Type 3 switches on fromtype between the two complaint screens; an unknown type opens
        // nothing.
        assertEquals("id=4", open("10018", "type=3&id=4&fromtype=0", ComplaintDetailActivity.class));
        assertEquals("id=4", open("10018", "type=3&id=4&fromtype=1", ServiceComplaintDetailActivity.class));
        opensNothing("10018", "type=9&id=4&x=1");
        assertEquals("", open("10027", "x", MemberApplyListActivity.class));
        // 10028 opens group notices for res 1 and the new-friend screen for res 0.
        assertEquals("", open("10028", "1", GroupNotifyActivity.class));
        assertEquals("", open("10028", "0", NewFriendActivity.class));
        assertEquals("url=\"/news/1.html\"", open("10029", "/news/1.html", WebNewsDynamicActivity.class));
        assertEquals("", open("10035", "x", MyClientActivity.class));
        assertEquals("id=12", open("10037", "id=12", WorkOrderDetailsActivity.class));
        // A numeric id is sent as the int id and a non-numeric one as the String newsIdStr, with
        // the same title in both cases.
        assertEquals("id=12 title=\"详情\"", open("10038", "id=12", AnnounceDetailActivity.class));
        assertEquals("newsIdStr=\"n12\" title=\"详情\"", open("10038", "id=n12", AnnounceDetailActivity.class));
    }

    @Test
    public void returnValueTellsWhetherTheNoticeWasHandled() throws Exception {
        // getIntentDetails: true (not handled) for null id, null/empty res, ids without a branch
        String[] unhandled = {null, "id=1", "10000", null, "10000", "", "10020", "id=1", "10031", "id=1", "10039", "id=1",
                "10048", "id=1", "99999", "id=1"};
        // The array holds id/res pairs read two at a time; it covers a null id, null and empty
        // res, and ids such as 10020, 10031, 10039, 10048 and 99999.
        for (int i = 0; i < unhandled.length; i += 2) {
            assertTrue(unhandled[i], UtilsManager.getIntentDetails(host, unhandled[i], 0, unhandled[i + 1], ""));
        }
        // None of the unhandled calls may start an activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        // ids with a branch but no screen are handled: false, nothing opens
        for (String quiet : new String[]{"10005", "10008", "10010", "10011", "10012", "10013", "10016", "10019"}) {
            // These ids are handled, so the call returns false, yet they open no screen.
            opensNothing(quiet, "id=1");
        }
        // 10043 with an empty res still counts as handled, whereas 10000 with an empty res does
        // not.
        opensNothing("10043", "");
        // a handled notice asks the back end for the project name, keyed by res and id
        assertNotNull(backend.server.awaitRequest("/mobileHandle/users/message.ashx", "getprojectname", 5000));

        // getIsIntentDetails: false ("F") when an in-app screen exists, else true ("T")
        String[] cases = {"T", null, "id=1", "F", "10043", "", "T", "10000", "", "F", "10000", "workId=1", "F", "10007", "projectId=1",
                "T", "10007", "everydaycomment", "F", "10017", "everydaycsp", "T", "10017", "other", "F", "10018", "type=1",
                "T", "10005", "id=1"};
        // cases is read in triples of expected flag, id and res, where T expects true, meaning no
        // in-app screen; for example, 10017 with "other" expects true, matching the silent
        // handling above.
        for (int i = 0; i < cases.length; i += 3) {
            assertEquals(cases[i + 1] + " " + cases[i + 2], cases[i].equals("T"),
                    UtilsManager.getIsIntentDetails(host, cases[i + 1], 0, cases[i + 2], ""));
        }
        // getIsIntentDetails only answers; it must never start an activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        // getCloudcubic returns true for 0 and false for 5 on this host.
        assertTrue(UtilsManager.getCloudcubic(host, 0));
        assertFalse(UtilsManager.getCloudcubic(host, 5));
    }

    @Test
    public void messageListOpensEachTypesListOrItsOwnScreen() {
        // Every id from 10000 to 10047, except the three skipped, opens the message list titled
        // for its type and tagged with its id.
        for (int n = 10000; n <= 10047; n++) {
            String id = String.valueOf(n);
            // These three, together with 10048, open their own screens and are checked below.
            if (id.equals("10020") || id.equals("10031") || id.equals("10032")) {
                continue;
            }
            assertFalse(id, UtilsManager.getIsMessageNotification(host, id));
            Intent list = shadowOf(host).getNextStartedActivity();
            assertEquals(id, MesNotificaClassDetailsActivity.class.getName(), list.getComponent().getClassName());
            String title = data(list).getString("title");
            assertFalse(id, title.isEmpty());
            // The extras must hold exactly id and title, with nothing else.
            assertEquals("data={id=\"" + id + "\" title=\"" + title + "\"}", extrasText(list.getExtras()));
        }
        String[] ownIds = {"10020", "10031", "10032", "10048"};
        // ownIds and own are parallel arrays matched by index.
        Class<?>[] own = {ProjectDynamicActivity.class, DesignDynamicActivity.class, TodayPlanActivity.class, CustomerDynamicListActivity.class};
        for (int i = 0; i < own.length; i++) {
            assertFalse(ownIds[i], UtilsManager.getIsMessageNotification(host, ownIds[i]));
            assertEquals(own[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        UtilsManager.getIsMessageNotification(host, "10027");
        assertEquals("成员申请通知", data(shadowOf(host).getNextStartedActivity()).getString("title"));
        // A null id and 10049, just past the range, are unhandled and open nothing.
        assertTrue(UtilsManager.getIsMessageNotification(host, null));
        assertTrue(UtilsManager.getIsMessageNotification(host, "10049"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void namesAndAvatarsShareOneLabelPerType() throws Exception {
        // The app name is the fallback label for unknown ids.
        String app = host.getString(R.string.activity_name);
        for (int n = 10000; n <= 10048; n++) {
            String id = String.valueOf(n);
            String name = UtilsManager.getNotificationName(host, id);
            // Every known id from 10000 to 10048 needs a non-empty label that differs from the app
            // name.
            assertFalse(id, name.isEmpty() || name.equals(app));
            // The avatar path is built from the UTF-8 URL-encoded label, so an id's name and
            // avatar always agree.
            assertEquals(id, "/html/images/msgicon/" + URLEncoder.encode(name, "UTF-8") + ".png",
                    UtilsManager.getNotificationAvatars(id));
        }
        // A null id and 10049 fall back to the app name for the label and to an empty avatar path.
        assertEquals(app, UtilsManager.getNotificationName(host, null));
        assertEquals(app, UtilsManager.getNotificationName(host, "10049"));
        assertEquals("", UtilsManager.getNotificationAvatars(null));
        assertEquals("", UtilsManager.getNotificationAvatars("10049"));
    }
}
