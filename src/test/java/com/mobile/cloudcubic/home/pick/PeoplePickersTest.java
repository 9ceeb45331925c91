/*
 * Opens three people-picker activities as the order and invoice forms open them and checks the tab
 * requests, the rows built from canned answers, search requests and the result handed back. Each
 * picker holds one fragment per kind of people, and firstList reaches the list of the first one
 * after idling the main looper. A pick is made by clicking a row view built straight from the
 * adapter; the activity then finishes and the test reads its result code and intent from the
 * Robolectric shadow.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.PayeePickGroupActivity;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The people pickers with one tab a kind of people, opened as the order and invoice forms open them. */
@RunWith(RobolectricTestRunner.class)
public class PeoplePickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The people list of the first tab. */
    private static ListView firstList(FragmentActivity activity) {
        // Fragments the picker adds are only attached once the main looper runs their pending
        // transactions, so it is idled before getFragments is read; entry 0 is taken as the first
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        return (ListView) first.getView().findViewById(R.id.listview_all_city);
    }

    @Test
    public void projectPersonIsPickedFromTheFirstTab() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "personliablev1", read("finance", "project_people"));
        final PickGroupActivity activity = Robolectric.buildActivity(PickGroupActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // The canned answer yields two rows; waiting on the count ensures the adapter holds them
        // before any row is read.
        BackendRule.idleUntil(() -> firstList(activity).getAdapter().getCount() == 2);

        assertEquals("选择人员", text(activity, R.id.all_titlename));
        // The first tab's label is read from the first child of the tab strip.
        assertEquals("全部", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.home_toptab_linear)).getChildAt(0)).getText());
        assertEquals("12", backend.server.lastRequest("/newmobilehandle/projectdynamic.ashx", "personliablev1").param("projectId"));
        ListView list = firstList(activity);
        assertEquals("王经理", rowText(list, 1, R.id.tv_item_city_listview_name));

        // getView with a null convertView builds a fresh row; the click works on it because the
        // adapter sets the row's listener there, not on a laid-out child.
        list.getAdapter().getView(1, null, list).findViewById(R.id.planclick_rela).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        // The pick comes back as result code 256 with the person's id, name and type as string
        // extras.
        assertEquals(256, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("22", result.getStringExtra("addId"));
        assertEquals("王经理", result.getStringExtra("addName"));
        assertEquals("1", result.getStringExtra("type"));
    }

    @Test
    public void payeeAccountIsPickedFromTheAccountListOfTheFirstTab() throws Exception {
        // This endpoint is answered by path alone, with no action name.
        backend.server.answer("/api/Financial/GetUserAccountlist", null, read("finance", "payee_accounts"));
        final ApprovalPickGroupActivity activity = Robolectric.buildActivity(ApprovalPickGroupActivity.class,
                new Intent().putExtra("isMultiple", false).putExtra("isJson", 1).putExtra("jsonCheckTab", 1)).setup().get();
        BackendRule.idleUntil(() -> firstList(activity).getAdapter().getCount() == 2);

        ListView list = firstList(activity);
        assertEquals("诚信五金", rowText(list, 1, R.id.name_tx));
        assertEquals("工商银行", rowText(list, 1, R.id.supplier_tx));
        assertEquals("6222000011112222", rowText(list, 1, R.id.usermobile_tx));
        // Several requests may go to this path, so every recorded one is scanned and the check
        // passes if any JSON body carries tabIndex 0; the |= keeps a true once found.
        boolean allTab = false;
        for (BackendServer.Received sent : backend.server.requests()) {
            allTab |= sent.path.equals("/api/Financial/GetUserAccountlist") && sent.bodyText().contains("\"tabIndex\":0");
        }
        assertTrue(allTab);

        list.getAdapter().getView(1, null, list).findViewById(R.id.click_rela).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals(256, shadowOf(activity).getResultCode());
        assertEquals("52", shadowOf(activity).getResultIntent().getStringExtra("addId"));
        assertEquals("诚信五金", shadowOf(activity).getResultIntent().getStringExtra("addName"));
    }

    @Test
    public void invoicePayeePickerStaysOpenWhenTheServerHasNoTabs() throws Exception {
        // The answer carries an empty rows array, leaving the picker with no tabs to build.
        backend.server.answer("/mobileHandle/publicHandler.ashx", "getusertab", "{\"status\":200,\"data\":{\"rows\":[]}}");
        final PayeePickGroupActivity activity = Robolectric.buildActivity(PayeePickGroupActivity.class,
                new Intent().putExtra("isCopy", 1)).setup().get();
        // The test waits until a dialog has been shown and is no longer showing before it looks at
        // the request and the activity state.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // With isCopy 1 the tab request asks with fromtype 3.
        assertEquals("3", backend.server.lastRequest("/mobileHandle/publicHandler.ashx", "getusertab").param("fromtype"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invoicePayeeMustBeARegularAccount() throws Exception {
        backend.server.answer("/api/Financial/GetUserAccountlist", null, read("finance", "payee_accounts"));
        final PayeePickGroupActivity activity = Robolectric.buildActivity(PayeePickGroupActivity.class,
                new Intent().putExtra("isMultiple", false).putExtra("isJson", 1).putExtra("jsonCheckTab", 1)).setup().get();
        BackendRule.idleUntil(() -> firstList(activity).getAdapter().getCount() == 2);
        ListView list = firstList(activity);

        // Row 0 of the account answer is refused with a toast and the picker stays open; only row
        // 1 is accepted.
        list.getAdapter().getView(0, null, list).findViewById(R.id.click_rela).performClick();
        assertEquals("请选择常规收款人账户", ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(1, null, list).findViewById(R.id.click_rela).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        // This picker returns the whole account as a serializable Plan under plan, with id 52 and
        // the bank details, not only string extras.
        Plan plan = (Plan) shadowOf(activity).getResultIntent().getSerializableExtra("plan");
        assertEquals(52, plan.getId());
        assertEquals("工商银行", plan.bankName);
        assertEquals("城东支行", plan.bankAddress);
    }

    @Test
    public void aProjectPersonSearchSendsTheWordAsTyped() throws Exception {
        backend.server.answer("/newmobilehandle/projectdynamic.ashx", "personliablev1", read("finance", "project_people"));
        final PickGroupActivity activity = Robolectric.buildActivity(PickGroupActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> firstList(activity).getAdapter().getCount() == 2);
        // clear drops the requests of the initial load, so the awaited personliablev1 request can
        // only be the one the search sends.
        backend.server.clear();

        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        ((SearchView) first.getView().findViewById(R.id.search_view)).setIntoSearch("王&经理");
        BackendServer.Received asked = backend.server.awaitRequest("/newmobilehandle/projectdynamic.ashx", "personliablev1", 10000);
        // The ampersand must survive encoding: sent raw, the query would split at & and the
        // keyword would hold only the text before it.
        assertEquals("王&经理", asked.param("keyword"));
        assertEquals("12", asked.param("projectId"));
    }

    @Test
    public void anApproverSearchSendsTheWordAsTyped() throws Exception {
        backend.server.answer("/newmobilehandle/InsideEmployee.ashx", "useraccount", "{\"status\":200,\"data\":{\"rows\":[]}}");
        final ApprovalPickGroupActivity activity = Robolectric.buildActivity(ApprovalPickGroupActivity.class,
                new Intent().putExtra("isMultiple", false)).setup().get();
        // An empty answer shows nothing to wait on, so the test waits for the initial useraccount
        // request itself before clearing.
        BackendRule.idleUntil(() -> backend.server.lastRequest("/newmobilehandle/InsideEmployee.ashx", "useraccount") != null);
        backend.server.clear();

        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        ((SearchView) first.getView().findViewById(R.id.search_view)).setIntoSearch("王#经理");
        BackendServer.Received asked = backend.server.awaitRequest("/newmobilehandle/InsideEmployee.ashx", "useraccount", 10000);
        // A # sent unencoded would start a URL fragment and cut off the keyword and every
        // parameter after it; this picker's first tab asks with tabIndex 4.
        assertEquals("王#经理", asked.param("keyword"));
        assertEquals("4", asked.param("tabIndex"));
    }
}
