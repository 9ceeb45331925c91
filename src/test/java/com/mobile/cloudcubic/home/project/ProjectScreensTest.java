/*
 * Robolectric tests of several project screens, each built with Robolectric.buildActivity and
 * checked after its network load. They cover the project search with its field picker and history,
 * the sign-in project list with tabs, the former staff picker, the owner's score details, the
 * owner QR code screen and the construction site list adapter. Most tests stub an endpoint with
 * canned project JSON, wait through loaded until the list holds the expected rows, then assert on
 * displayed text, sent parameters, or the result or next started intent. The history test relies
 * on the first search being stored where a second instance of the screen can read it.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.EmptyEmployeeTurnoverActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;

/** The project search, the sign-in project list, the former staff picker, the owner's score details and the owner's QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the list with the given ID once its adapter exists and reports exactly ROWS items.
     * The null check lets the wait cover a screen that sets its adapter late. Because the count
     * must match exactly, a list that loads more or fewer rows never satisfies the wait.
     */
    private static ListView loaded(android.app.Activity activity, int id, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void searchNarrowedToAFieldHandsBackTheFieldAndKeywordAsJson() throws Exception {
        backend.server.answer("/mobileHandle/client/myclientList.ashx", "getsearchcustomerfieldlist", read("project", "search_fields"));
        ProjectSearchActivity activity = Robolectric.buildActivity(ProjectSearchActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ListView fields = loaded(activity, R.id.type_list, 2);
        // With type 1 the screen shows the bar of search fields, filled from the search field
        // endpoint.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_operationtitle_linear).getVisibility());

        // Picking field 1 changes the hint to that field's prompt and turns the submit into a
        // field search.
        fields.performItemClick(fields.getChildAt(1), 1, 1);
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        assertEquals("请输入客户电话", search.getEditText().getHint().toString());
        search.getEditText().setText("1380000");
        activity.findViewById(R.id.submit_searchcontent_btn).performClick();

        // A field search returns result code 338 with an empty searchStr. The chosen field's id,
        // type and number are packed into customerkeywordjson, together with the typed keyword.
        assertEquals(338, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("", result.getStringExtra("searchStr"));
        JSONObject json = JSON.parseObject(result.getStringExtra("customerkeywordjson"));
        assertEquals(14, json.getIntValue("id"));
        assertEquals(2, json.getIntValue("type"));
        assertEquals(3, json.getIntValue("number"));
        assertEquals("1380000", json.getString("keyword"));
    }

    @Test
    public void aPlainSearchIsKeptInTheHistoryAndHandedBackAsSearchStr() throws Exception {
        ProjectSearchActivity activity = Robolectric.buildActivity(ProjectSearchActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).getEditText().setText(" 漏水 ");
        activity.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertEquals("漏水", shadowOf(activity).getResultIntent().getStringExtra("searchStr"));
        // A plain search leaves customerkeywordjson empty, the mirror of the field search above.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("customerkeywordjson"));

        // A second instance of the screen shows the saved history, so the history outlives the
        // first activity; its first chip holds the trimmed keyword.
        ProjectSearchActivity again = Robolectric.buildActivity(ProjectSearchActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        android.view.ViewGroup history = (android.view.ViewGroup) again.findViewById(R.id.flowLayout_log);
        assertTrue(history.getChildCount() > 0);
        assertEquals("漏水", ((TextView) history.getChildAt(0).findViewById(R.id.cb_content)).getText().toString());
    }

    @Test
    public void signInProjectListShowsTheProjectsOfATabAndOpensTheirSignIns() throws Exception {
        backend.server.answer("/mobileHandle/myproject/myprojectlist.ashx", "singinprojectlist", read("project", "sign_projects"));
        Bundle data = new Bundle();
        // The tab labels come in through the "data" bundle as left, center and right.
        data.putString("left", "在建");
        data.putString("center", "完工");
        data.putString("right", "全部");
        ProjectSignListActivity activity = Robolectric.buildActivity(ProjectSignListActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        ListView list = loaded(activity, R.id.gencenter_list, 2);

        assertEquals("翠湖苑3栋1201", rowText(list, 0, R.id.modular_name_tx));
        assertEquals("周敏  13800000001", rowText(list, 0, R.id.modular_client_tx));
        // The first load asks for tab 0.
        assertEquals("0", backend.server.lastRequest("/mobileHandle/myproject/myprojectlist.ashx").param("tabIndex"));

        // The server is cleared before the tab click, so the request awaited below must come from
        // that click.
        backend.server.clear();
        ((TabAdvanced) activity.findViewById(R.id.tabBtn_view)).getChildAt(1).performClick();
        // Tapping the second tab reloads the list with tabIndex 1; awaitRequest waits for that
        // request up to the given limit.
        assertEquals("1", backend.server.awaitRequest("/mobileHandle/myproject/myprojectlist.ashx", "singinprojectlist", 10000).param("tabIndex"));
        // Waits for the reloaded list before tapping a row, so the click lands on the new data.
        loaded(activity, R.id.gencenter_list, 2);

        // Tapping the second project opens SignListActivity with the project id 52 and num 1 in
        // its data bundle.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(52, started.getBundleExtra("data").getInt("id"));
        assertEquals(1, started.getBundleExtra("data").getInt("num"));
    }

    @Test
    public void formerStaffPickerHandsBackTheTappedPerson() throws Exception {
        backend.server.answer("/newmobilehandle/department.ashx", "quitperson", read("project", "former_staff"));
        EmptyEmployeeTurnoverActivity activity = Robolectric.buildActivity(EmptyEmployeeTurnoverActivity.class,
                new Intent().putExtra("isChoseType", 1)).setup().get();
        ListView list = loaded(activity, R.id.gencenter_list, 2);

        assertEquals("钱伟", rowText(list, 1, R.id.tv_item_city_listview_name));
        // A fresh row view from the adapter is clicked instead of an attached child, so the click
        // does not depend on layout.
        list.getAdapter().getView(1, null, list).findViewById(R.id.planclick_rela).performClick();
        // Same result contract as the project people picker: code 256 with addId and addName as
        // strings.
        assertEquals(256, shadowOf(activity).getResultCode());
        assertEquals("89", shadowOf(activity).getResultIntent().getStringExtra("addId"));
        assertEquals("钱伟", shadowOf(activity).getResultIntent().getStringExtra("addName"));
    }

    @Test
    public void ownerScoreDetailsShowTheNodeScoreAndEachScoring() throws Exception {
        backend.server.answer("/newmobilehandle/Evaluation.ashx", "evaluationdetail", read("project", "score_details"));
        ScoreListDetailsActivity activity = Robolectric.buildActivity(ScoreListDetailsActivity.class,
                new Intent().putExtra("id", 705).putExtra("type", 2).putExtra("projectId", 51)).setup().get();
        loaded(activity, R.id.id_list_acceptance_project_child, 1);

        assertEquals("水电验收", ((TextView) activity.findViewById(R.id.project_node_name_tx)).getText().toString());
        assertEquals("4.5分", ((TextView) activity.findViewById(R.id.score_tx)).getText().toString());
        assertEquals("705", backend.server.lastRequest("/newmobilehandle/Evaluation.ashx").param("cspId"));
        assertEquals("51", backend.server.lastRequest("/newmobilehandle/Evaluation.ashx").param("projectId"));
    }

    @Test
    public void ownerCodeShowsTheCodeOfWhatTheOwnerConfirms() {
        Bundle data = new Bundle();
        data.putInt("num", 2);
        OwnerCodeActivity activity = Robolectric.buildActivity(OwnerCodeActivity.class, new Intent()
                .putExtra("mGroupId", "module=3&id=9&projectid=51").putExtra("portrait", "").putExtra("data", data)).setup().get();

        assertEquals("请业主使用APP扫描二维码确认变更", ((TextView) activity.findViewById(R.id.code_hint_tx)).getText().toString());
        ImageView code = (ImageView) activity.findViewById(R.id.code_img);
        // The image must hold a BitmapDrawable with a bitmap, which shows that the code was
        // actually drawn; any other drawable type fails with ClassCastException.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.portrait_img).getVisibility());
    }

    @Test
    public void constructionSitesNotYetDispatchedOfferDispatchAndTheOthersTheirDispatch() {
        // Two sites are built locally with paiDanStatu 0 and 1, so the adapter is tested without
        // any network.
        List<AllCustomerList> sites = new ArrayList<>();
        for (int status = 0; status < 2; status++) {
            AllCustomerList site = new AllCustomerList();
            site.projectName = "翠湖苑3栋120" + status;
            site.customerName = "周敏";
            site.paiDanStatu = status;
            site.custSum = 2;
            site.lables = new ArrayList<>();
            sites.add(site);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyConstructionSiteListAdapter adapter = new MyConstructionSiteListAdapter(host, sites);

        // paiDanStatu 0 gives view type 1, the row offering dispatch, and paiDanStatu 1 gives view
        // type 2.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // Row 1 is built with no recycled view and a throwaway ListView parent. Its customer line
        // is prefixed with a label, and with custSum set to 2 its record line reads 2/2.
        View row = adapter.getView(1, null, new ListView(host));
        assertEquals("客户姓名：周敏", ((TextView) row.findViewById(R.id.custName_tx)).getText().toString());
        assertEquals("2/2", ((TextView) row.findViewById(R.id.dataRecord_tx)).getText().toString());
    }
}
