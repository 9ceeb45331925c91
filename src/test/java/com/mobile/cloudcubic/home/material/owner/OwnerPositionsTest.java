/*
 * Covers the stage category and position screens, each built directly with
 * Robolectric.buildActivity against stub replies from the shared chosen-material handler. Every
 * test registers its replies first, because the screens load during setup, and waits for the list
 * to reach its row count before tapping. Multi-select saves send the ticked ids as a comma-wrapped
 * string. Pickers instead finish with a result code and the tapped row's id and name. Validation
 * failures are checked through the latest toast, and server refusals through the last alert.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.position.PositionOperationActivity;
import com.mobile.cloudcubic.home.material.owner.position.PositionOperationEditAndDeleteActivity;
import com.mobile.cloudcubic.home.material.owner.position.SelectAreaOrRegionActivity;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.owner.OwnerJson.URL;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and positions of a selection stage: choosing, adding, renaming, deleting, picking. */
@RunWith(RobolectricTestRunner.class)
public class OwnerPositionsTest {

    /**
     * Supplies the stub server; every request made here goes to URL with a different action.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void categoriesOfAStageAreTickedAndSaved() throws Exception {
        backend.server.answer(URL, "regionlist", read("owner", "regions"));
        backend.server.answer(URL, "chonseregion", read("owner", "ok"));
        // setup() runs the activity through its creation lifecycle, which sends the regionlist
        // request.
        final AreaMaterialActivity activity = Robolectric.buildActivity(AreaMaterialActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9)).setup().get();
        // The region list fills asynchronously, so the test waits for both rows before reading
        // them.
        BackendRule.idleUntil(() -> count(activity, R.id.listviewscroll_area_material_view) == 2);

        assertEquals("添加品类", text(activity, R.id.all_titlename));
        assertEquals("厨房", rowText(list(activity, R.id.listviewscroll_area_material_view), 1, R.id.name_tv_item));
        // The stage comes from the stageId extra and is sent as a query parameter.
        assertEquals("9", backend.server.lastRequest(URL, "regionlist").param("stageId"));

        // A null view is passed, so the click handler works from the position alone.
        list(activity, R.id.listviewscroll_area_material_view).performItemClick(null, 1, 1);
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(URL, "chonseregion");
        // Ids are wrapped in commas on both ends. Only row 1 was tapped, yet two ids go out, so
        // the other was already ticked when the list loaded.
        assertEquals(",5,6,", sent.form.get("regionStr"));
        // projectId goes in the query string while the id list goes in the form body.
        assertEquals("12", sent.param("projectId"));
    }

    @Test
    public void aCategoryNeedsANameAndAtLeastOneTick() throws Exception {
        // A single unticked row, so the first save attempt has nothing chosen.
        backend.server.answer(URL, "regionlist", "{\"status\":200,\"data\":{\"rows\":[{\"id\":6,\"name\":\"厨房\",\"isChonse\":0}]}}");
        backend.server.answer(URL, "addregion", read("owner", "ok"));
        final AreaMaterialActivity activity = Robolectric.buildActivity(AreaMaterialActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.listviewscroll_area_material_view) == 1);

        // Saving with nothing ticked shows a toast and sends no request.
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        assertEquals("最少要选择一项", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.added_area_material).performClick();
        // The add button opens a dialog for the new category's name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals("品类名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.name_added_area_name_dialog)).setText("阳台");
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        // A successful add reloads the list, so a second regionlist request marks the end of the
        // add.
        BackendRule.idleUntil(() -> backend.server.requests().stream().filter(r -> "regionlist".equals(r.action)).count() == 2);
        assertEquals("阳台", backend.server.lastRequest(URL, "addregion").form.get("name"));
        // The dialog is dismissed only after the add succeeds.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void packageCategoryPickerHandsBackTheTickedCategory() throws Exception {
        backend.server.answer(URL, "getpackageregion", read("owner", "package_regions"));
        final AreaMaterialMealActivity activity = Robolectric.buildActivity(AreaMaterialMealActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.listviewscroll_area_material_view) == 2);
        // This action names its parameter "stage", not "stageId".
        assertEquals("9", backend.server.lastRequest(URL, "getpackageregion").param("stage"));

        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        // The package picker takes exactly one category and refuses an empty choice.
        assertEquals("请选择一个品类", ShadowToast.getTextOfLatestToast());

        list(activity, R.id.listviewscroll_area_material_view).performItemClick(null, 1, 1);
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(activity.isFinishing());
        // The picker returns result code 355, with selectId as a String ("42") and selectName
        // alongside it.
        assertEquals(355, shadowOf(activity).getResultCode());
        assertEquals("42", shadowOf(activity).getResultIntent().getStringExtra("selectId"));
        assertEquals("次卧", shadowOf(activity).getResultIntent().getStringExtra("selectName"));
    }

    @Test
    public void positionsStartTickedFromTheServerAndAreSavedWithTheAddedOnes() throws Exception {
        // Positions are loaded for the region given as chooseRegion.
        backend.server.answer(URL, "positionlist", read("owner", "positions"));
        backend.server.answer(URL, "chonseposition", read("owner", "ok"));
        final PositionOperationActivity activity = Robolectric.buildActivity(PositionOperationActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9).putExtra("chooseRegion", 5)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.listviewscroll_area_material_view) == 2);
        assertEquals("新增位置", text(activity, R.id.add_tx));
        // rows are drawn, which adds the server's ticked position to the choice
        rowText(list(activity, R.id.listviewscroll_area_material_view), 0, R.id.name_tv_item);

        // Tapping row 1 adds its position to the ones ticked by the server.
        list(activity, R.id.listviewscroll_area_material_view).performItemClick(null, 1, 1);
        activity.findViewById(R.id.query_area_material_view_bt).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(URL, "chonseposition");
        // 21 comes from the server's tick that was added when the rows were drawn; 22 is the
        // tapped row.
        assertEquals(",21,22,", sent.form.get("regionPositionStr"));
        // chooseRegion 5 is echoed as a query parameter.
        assertEquals("5", sent.param("chooseRegion"));
    }

    @Test
    public void editAndDeleteSelectsAllAndDeletesTheirIds() throws Exception {
        backend.server.answer(URL, "positionlist", read("owner", "positions"));
        backend.server.answer(URL, "deleteposition", read("owner", "ok"));
        final PositionOperationEditAndDeleteActivity activity = Robolectric.buildActivity(PositionOperationEditAndDeleteActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9).putExtra("chooseRegion", 5)).setup().get();
        // This screen uses its own list id and row layout.
        BackendRule.idleUntil(() -> count(activity, R.id.listview_edit_and_delete) == 2);
        assertEquals("墙面", rowText(list(activity, R.id.listview_edit_and_delete), 1, R.id.name_edit_and_delete_item));

        // Deleting with nothing selected shows a toast and sends no request.
        activity.findViewById(R.id.delete_edit_and_delete_bt).performClick();
        assertEquals("请选择最少一项", ShadowToast.getTextOfLatestToast());

        // This button selects all rows before the delete.
        activity.findViewById(R.id.all_operation_btn).performClick();
        activity.findViewById(R.id.delete_edit_and_delete_bt).performClick();
        // The delete asks for confirmation, and only btn_pos sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        BackendRule.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // This action takes a plain id string, without the surrounding commas used by the choose
        // actions.
        assertEquals("22", backend.server.lastRequest(URL, "deleteposition").form.get("regionPositionStr"));
    }

    @Test
    public void categoryAndPositionPickersHandBackTheTappedRow() throws Exception {
        // One activity class serves both pickers: without chooseRegion it loads categories through
        // chonsedRegionListnew, and with it it loads positions through positionlist.
        backend.server.answer(URL, "chonsedRegionListnew", read("owner", "chosen_regions"));
        backend.server.answer(URL, "positionlist", read("owner", "positions"));
        final SelectAreaOrRegionActivity regions = Robolectric.buildActivity(SelectAreaOrRegionActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9)).setup().get();
        BackendRule.idleUntil(() -> count(regions, R.id.gencenter_list) == 2);
        assertEquals("选择品类", text(regions, R.id.all_titlename));
        // the shared pick layout's search box has no use here and stays hidden
        assertEquals(android.view.View.GONE, ((SearchView) regions.findViewById(R.id.search_view)).getVisibility());
        list(regions, R.id.gencenter_list).performItemClick(null, 1, 1);
        // The category picker returns result code 293, with the tapped row's id as an int (6) and
        // its name.
        assertEquals(293, shadowOf(regions).getResultCode());
        assertEquals(6, shadowOf(regions).getResultIntent().getIntExtra("projectNameId", 0));
        assertEquals("厨房", shadowOf(regions).getResultIntent().getStringExtra("projectName"));

        // Adding chooseRegion switches the same activity to positions, with its own title and data
        // source.
        final SelectAreaOrRegionActivity positions = Robolectric.buildActivity(SelectAreaOrRegionActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9).putExtra("chooseRegion", 5)).setup().get();
        BackendRule.idleUntil(() -> count(positions, R.id.gencenter_list) == 2);
        assertEquals("选择位置", text(positions, R.id.all_titlename));
        assertEquals("地面", rowText(list(positions, R.id.gencenter_list), 0, R.id.name_tx));
    }

    @Test
    public void aRefusedPositionListIsReported() throws Exception {
        // The reply is a refusal instead of data.
        backend.server.answer(URL, "positionlist", read("owner", "busy"));
        final PositionOperationActivity activity = Robolectric.buildActivity(PositionOperationActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("stageId", 9).putExtra("chooseRegion", 5)).setup().get();
        // The error is shown as an alert once the reply arrives, so the test waits for one to
        // appear.
        BackendRule.idleUntil(() -> lastAlert() != null);
        assertEquals("服务器忙，请稍后再试", lastAlert());
        // A refused reply leaves the list empty.
        assertEquals(0, count(activity, R.id.listviewscroll_area_material_view));
    }
}
