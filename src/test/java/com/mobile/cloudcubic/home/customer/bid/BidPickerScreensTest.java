/*
 * Exercises the bid tracking log with its add form, and the picker screens that the bid project
 * forms open, each under Robolectric against a stub backend. Every test first stages canned JSON
 * with backend.server.answer, keyed by endpoint path and action, then opens a screen through the
 * screens rule; the log and picker screens begin loading as soon as they open, so the stubs must
 * be in place first. Loads finish asynchronously, so tests wait with BackendRule.idleUntil before
 * checking views. A picker is judged by the activity's result code and result intent, and a
 * launcher by the intent it starts next.
 */
package com.mobile.cloudcubic.home.customer.bid;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.customer.bid.project.BidCheckParticipatingUnitsActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidMakeImageFileActivity;
import com.mobile.cloudcubic.home.customer.bid.project.CheckCustomerActivity;
import com.mobile.cloudcubic.home.customer.bid.project.ParticipatingUnitsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.home.customer.bid.BidJson.CLIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bid part's tracking log and the pickers its project forms open. */
@RunWith(RobolectricTestRunner.class)
public class BidPickerScreensTest {

    /**
     * Endpoint path shared by the stubs and the lastRequest lookups; CLIENT, the other endpoint
     * used here, is imported from BidJson.
     */
    private static final String PROJECT = "/mobilehandle/tender/tenderProject.ashx";

    /**
     * Supplies the stub server that both answers requests and records them, so tests can assert
     * what was sent or that nothing was sent.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Opens activities from an intent for the tests; the log test reopens the add form from the
     * exact intent the log started.
     */
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Clicks the direct TextView child of the latest dialog's lLayout_content container whose text
     * equals name. Nested views are not searched, and the first match wins when labels repeat.
     * Callers must wait until the sheet dialog exists and has children, because an absent dialog
     * or container fails here before any item is compared.
     */
    private static void pickSheetItem(String name) {
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // The instanceof check skips children that are not text items, so the cast cannot fail
            // on them.
            if (sheet.getChildAt(i) instanceof TextView && name.equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
                sheet.getChildAt(i).performClick();
                return;
            }
        }
        // An AssertionError names the missing label, for example when the stubbed state list does
        // not supply that text.
        throw new AssertionError("no sheet item " + name);
    }

    @Test
    public void theTrackingLogListsEntriesAndAnAddedOneIsPostedWithItsStates() throws Exception {
        backend.server.answer(CLIENT, "trackloglist", TestData.read("customer", "bid_tracklogs"));
        // ANY_ACTION answers every action on this endpoint with empty rows, so the log screen's
        // extra lookup resolves without per-action stubs.
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", BackendServer.ANY_ACTION, TestData.read("customer", "empty_rows"));
        backend.server.answer(PROJECT, "configlist", TestData.read("customer", "track_states"));
        backend.server.answer(CLIENT, "tracklogadd", TestData.read("customer", "done"));
        // clientId 41 comes back twice more: as the add form's projectId extra and as the clientId
        // parameter of the posted entry.
        com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity log = screens.open(
                com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity.class,
                new Intent().putExtra("clientId", 41).putExtra("logType", 1));
        final ListView list = (ListView) log.findViewById(R.id.gencenter_list);
        // Waits for exactly one row that already carries the entry text, since the row count alone
        // could be reached before its content is bound.
        BackendRule.idleUntil(() -> list.getChildCount() == 1 && allText(list.getChildAt(0)).contains("已递交资格预审文件"));
        assertEquals("杭州市第一中学", text(log, R.id.title_fang_tx));
        assertTrue(allText(list.getChildAt(0)).contains("王五"));
        log.findViewById(R.id.all_operation_btn).performClick();
        // The add button starts an activity instead of posting; its intent must carry the same id
        // under projectId, plus a companyCode.
        Intent add = shadowOf(log).getNextStartedActivity();
        assertEquals(BidTrackingLogAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(41, add.getIntExtra("projectId", 0));
        assertEquals("YLF", add.getStringExtra("companyCode"));

        // Reusing the started intent gives the form exactly the extras that the log built.
        BidTrackingLogAddActivity form = screens.open(BidTrackingLogAddActivity.class, add);
        form.findViewById(R.id.submit_btn).performClick();
        // Submitting with empty remarks is refused on the client side: an alert appears and no
        // tracklogadd request is recorded.
        assertEquals("内容不能为空", TestData.lastAlert());
        assertNull(backend.server.lastRequest(CLIENT, "tracklogadd"));

        form.findViewById(R.id.documentlog_linear).performClick();
        // Tapping the state row fetches configlist first and only then fills a sheet dialog, so
        // the wait covers the request, the dialog and its first child; pickSheetItem would throw
        // if it ran earlier.
        BackendRule.idleUntil(() -> backend.server.lastRequest(PROJECT, "configlist") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildCount() > 0);
        // The state list is queried with the project id that came in through the intent.
        assertEquals("41", backend.server.lastRequest(PROJECT, "configlist").param("projectid"));
        // The two labels picked here must come out as trackingstate 5 and validstate 2 in the
        // posted request.
        pickSheetItem("方案报价");
        form.findViewById(R.id.effective_linear).performClick();
        pickSheetItem("不通过");
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("约了下周二面谈");
        form.findViewById(R.id.submit_btn).performClick();
        // The post happens asynchronously after the click, so awaitRequest blocks for up to 5000
        // ms until it arrives.
        BackendServer.Received sent = backend.server.awaitRequest(CLIENT, "tracklogadd", 5000);
        assertEquals("41", sent.param("clientId"));
        assertEquals("5", sent.param("trackingstate"));
        assertEquals("2", sent.param("validstate"));
        // Ids travel as request parameters, while the typed remarks travel in the form body.
        assertEquals("约了下周二面谈", sent.form.get("remarks"));
    }

    @Test
    public void aReplyLogEntryWithoutColonOrReplyDataIsListed() throws Exception {
        // The first replace removes the whole replyData object and the second prefixes the content
        // with a reply marker that has no colon after it; the row must still render carrying the
        // prefixed text.
        backend.server.answer(CLIENT, "trackloglist", TestData.read("customer", "bid_tracklogs")
                .replace("\"replyData\":{\"replyMemo\":\"\",\"replyNextTrackingDate\":\"\",\"replyImageRows\":[]},", "")
                .replace("已递交资格预审文件", "回复@李四 已递交资格预审文件"));
        backend.server.answer("/mobileHandle/client/mymerchandisdetail.ashx", BackendServer.ANY_ACTION, TestData.read("customer", "empty_rows"));
        com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity log = screens.open(
                com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity.class,
                new Intent().putExtra("clientId", 41).putExtra("logType", 1));
        final ListView list = (ListView) log.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> list.getChildCount() == 1 && allText(list.getChildAt(0)).contains("回复@李四 已递交资格预审文件"));
    }

    @Test
    public void chosenLiaisonsAreHandedBackTheFirstAsLead() {
        CheckLiaisonActivity activity = screens.open(CheckLiaisonActivity.class, new Intent());
        activity.findViewById(R.id.check_liaison_linear).performClick();
        Intent people = shadowOf(activity).getNextStartedActivity();
        // The liaison row opens a people picker whose url extra fixes the action and type=0.
        assertEquals("/mobilehandle/tender/tenderClient.ashx?action=wlusers&type=0", people.getStringExtra("url"));
        // The picker returns parallel comma lists, ids "4,9" and their names, under request code
        // 355.
        shadowOf(activity).receiveResult(people, 355, new Intent().putExtra("stringId", "4,9").putExtra("name", "孙外联,李外联"));
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The header shows a count, not the names: two ids give "已选择2人".
        assertEquals("已选择2人", text(activity, R.id.check_liaison_tx));
        // Rows keep the order of the returned lists, so row 1 holds the second name.
        assertEquals("李外联", text(row(list, 1), R.id.name_tx));

        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals(5414, shadowOf(activity).getResultCode());
        // Each id is paired with a flag and the pairs are joined by commas: the first id gets 1
        // (lead) and the rest get 0, so ids 4 and 9 become "4|1,9|0".
        assertEquals("4|1,9|0", shadowOf(activity).getResultIntent().getStringExtra("liaisonId"));
        // The returned liaisonName is the count label rather than the joined names.
        assertEquals("已选择2人", shadowOf(activity).getResultIntent().getStringExtra("liaisonName"));
    }

    @Test
    public void aPickedClientIsHandedBack() throws Exception {
        backend.server.answer(PROJECT, "clientlist", TestData.read("customer", "bid_clients"));
        CheckCustomerActivity activity = screens.open(CheckCustomerActivity.class, new Intent());
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // count waits for both stubbed clients before a row is clicked.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("西湖区人民医院", text(row(list, 1), R.id.name_tx));
        // Clicking position 1 returns that client's id as projectId (42) and its name, with result
        // code 5414.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(5414, shadowOf(activity).getResultCode());
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra("projectId", 0));
        assertEquals("西湖区人民医院", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    public void unitsAlreadyTakenAreLeftOutAndAPickedOneIsHandedBack() throws Exception {
        backend.server.answer(PROJECT, "competitorlist", TestData.read("customer", "bid_competitors"));
        // idsStr lists the ids already taken, each preceded by a comma, so ",7" excludes unit 7;
        // title is passed for the screen header.
        ParticipatingUnitsActivity activity = screens.open(ParticipatingUnitsActivity.class,
                new Intent().putExtra("idsStr", ",7").putExtra("title", "参与竞标单位"));
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Two rows remain after the taken unit is left out.
        BackendRule.idleUntil(() -> count(list) == 2);
        assertEquals("江南装饰", text(row(list, 0), R.id.name_tx));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(5414, shadowOf(activity).getResultCode());
        // The second row's id comes back as the int projectId 12, together with its name.
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("projectId", 0));
        assertEquals("钱塘工程", shadowOf(activity).getResultIntent().getStringExtra("projectName"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void biddingUnitsCanBeAddedAndFilledInThenHandedBack() throws Exception {
        // A single unit with id 7 is passed as the Serializable projectMore list, together with
        // moretype 1.
        ArrayList<ParticipatingUnits> units = new ArrayList<>();
        ParticipatingUnits first = new ParticipatingUnits();
        first.id = "7";
        first.name = "华东建设";
        units.add(first);
        BidCheckParticipatingUnitsActivity activity = screens.open(BidCheckParticipatingUnitsActivity.class,
                new Intent().putExtra("projectMore", units).putExtra("moretype", 1));
        final ListView list = (ListView) activity.findViewById(R.id.child_list);
        BackendRule.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("华东建设", text(list.getChildAt(0), R.id.company_name_tx));

        // Adding opens the units picker with idsStr built from the current ids, each preceded by a
        // comma: one unit with id 7 gives ",7", so the picker can leave it out.
        activity.findViewById(R.id.add_node_linear).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticipatingUnitsActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(",7", picker.getStringExtra("idsStr"));
        // The picker's int projectId 9 becomes the new unit's string id "9", appended after the
        // existing row.
        shadowOf(activity).receiveResult(picker, 5414, new Intent().putExtra("projectId", 9).putExtra("projectName", "江南装饰"));
        BackendRule.idleUntil(() -> list.getChildCount() == 2);
        ((EditText) list.getChildAt(1).findViewById(R.id.bid_bidder_edit)).setText("周经理");
        ((EditText) list.getChildAt(1).findViewById(R.id.bid_total_price_edit)).setText("1280000");

        // Save returns result code 4691 with the whole list, including the bidder and price typed
        // into the new row's edit fields.
        activity.findViewById(R.id.save_collection_plan_tx).performClick();
        assertEquals(4691, shadowOf(activity).getResultCode());
        List<ParticipatingUnits> back = (List<ParticipatingUnits>) shadowOf(activity).getResultIntent().getSerializableExtra("projectMore");
        assertEquals(2, back.size());
        assertEquals("9", back.get(1).id);
        assertEquals("江南装饰", back.get(1).name);
        assertEquals("周经理", back.get(1).bidder);
        assertEquals("1280000", back.get(1).tenderPrice);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void attachedFilesAlreadyUploadedAreHandedBackAsTheirPaths() {
        ArrayList<FileProjectDynamic> files = new ArrayList<>();
        // Two already uploaded files, fileType 0, with absolute URLs on the app host.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            FileProjectDynamic f = new FileProjectDynamic();
            f.url = Utils.getHost() + "/upload/" + name;
            f.fileType = 0;
            files.add(f);
        }
        // A trailing entry with fileType 1 and an empty url acts as the add tile; the header
        // counts only the two files, giving "上传附件(2份)".
        FileProjectDynamic addTile = new FileProjectDynamic();
        addTile.url = "";
        addTile.fileType = 1;
        files.add(addTile);
        BidMakeImageFileActivity activity = screens.open(BidMakeImageFileActivity.class,
                new Intent().putExtra("title", "投标文件").putExtra("imageRows", files));
        assertEquals("上传附件(2份)", text(activity, R.id.upload_file_count_tx));
        activity.findViewById(R.id.production_submit_tx).performClick();
        // The submit button returns result code 5426.
        assertEquals(5426, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        // The host prefix is stripped and the paths are joined by commas, so each host +
        // "/upload/a.jpg" becomes "/upload/a.jpg".
        assertEquals("/upload/a.jpg,/upload/b.jpg", back.getStringExtra("result"));
        assertEquals(2, back.getIntExtra("size", 0));
        // size counts only the files (2), while imageRows returns all three entries, the add tile
        // included.
        assertEquals(3, ((List<FileProjectDynamic>) back.getSerializableExtra("imageRows")).size());
    }
}
