/*
 * Checks the pickers the device form opens and the head of a purchase request, building each
 * activity directly with Robolectric.buildActivity. Category and brand pickers hand their choice
 * back as an application broadcast, which the add form listens for. The unit and parent-device
 * pickers set a result and finish instead. Each test registers the backend answer first, then
 * waits until the list is filled or the expected text or alert appears.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.mobile.cloudcubic.home.material.MaterialJson.DEVICE;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the device form opens (category, brand, unit, parent device) and a request's head. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentPickersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the newest broadcast the application has sent. With none sent, get(-1) throws, so
     * call this only after a tap that broadcasts.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aCategoryLevelListsItsGroupsAndCategoriesAndATapBroadcastsTheChoice() throws Exception {
        backend.server.answer(DEVICE, "categorylist", read("material", "categorylist"));
        final CheckEquipmentTypeActivity activity = Robolectric.buildActivity(CheckEquipmentTypeActivity.class,
                new Intent().putExtra("parentId", 3).putExtra("name", "机械设备")).setup().get();
        // The screen fills two lists, gencenter_list with the groups (one here) and child_list
        // with the categories (two); the wait is on child_list because that is the list tapped.
        BackendRule.idleUntil(() -> count(activity, R.id.child_list) == 2);

        assertEquals("机械设备", text(activity, R.id.all_titlename));
        // The intent's parentId is sent as the parentId parameter, and its name extra becomes the
        // title.
        assertEquals("3", backend.server.lastRequest(DEVICE, "categorylist").param("parentId"));
        assertEquals(1, count(activity, R.id.gencenter_list));
        assertEquals("搅拌机", rowText(list(activity, R.id.child_list), 1, R.id.matescreen_tx));

        // A null view is passed, so the screen must pick the row by position alone; the choice
        // leaves as a ChoseType broadcast carrying that row's id 32 and name.
        list(activity, R.id.child_list).performItemClick(null, 1, 1);
        Intent chosen = lastBroadcast();
        assertEquals("ChoseType", chosen.getAction());
        assertEquals(32, chosen.getIntExtra("choseId", 0));
        assertEquals("搅拌机", chosen.getStringExtra("choseName"));
    }

    @Test
    public void aBrandTapBroadcastsTheChosenBrand() throws Exception {
        // The answer is given inline: an empty rows array and a single brandrows entry, so
        // child_list shows exactly one brand.
        backend.server.answer(DEVICE, "brandlist", "{\"status\":200,\"data\":{\"rows\":[],\"brandrows\":[{\"id\":7,\"name\":\"三一重工\"}]}}");
        final CheckEquipmentBrandActivity activity = Robolectric.buildActivity(CheckEquipmentBrandActivity.class).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.child_list) == 1);

        // Brands go out as a ChoseBrand broadcast instead of a result.
        list(activity, R.id.child_list).performItemClick(null, 0, 0);
        assertEquals("ChoseBrand", lastBroadcast().getAction());
        assertEquals("三一重工", lastBroadcast().getStringExtra("choseName"));
    }

    @Test
    public void theUnitAndParentDevicePickersHandBackTheTappedRow() throws Exception {
        backend.server.answer(DEVICE, "unitlist", read("material", "unitlist"));
        backend.server.answer(DEVICE, "parentdevicelist", read("material", "parentdevicelist"));
        // Tapping a unit finishes the picker with result code 293 and the row's name as choseName.
        final CheckEquipmentUnitActivity units = Robolectric.buildActivity(CheckEquipmentUnitActivity.class).setup().get();
        BackendRule.idleUntil(() -> count(units, R.id.gencenter_list) == 2);
        list(units, R.id.gencenter_list).performItemClick(null, 1, 1);
        assertTrue(units.isFinishing());
        assertEquals(293, shadowOf(units).getResultCode());
        assertEquals("套", shadowOf(units).getResultIntent().getStringExtra("choseName"));

        // The parent-device picker answers the same way, but the caller reads choseId (91 for row
        // 0) instead of the name.
        final CheckEquipmentBelongingToActivity parents = Robolectric.buildActivity(CheckEquipmentBelongingToActivity.class).setup().get();
        BackendRule.idleUntil(() -> count(parents, R.id.gencenter_list) == 2);
        assertEquals("1号塔吊", rowText(list(parents, R.id.gencenter_list), 0, R.id.name_tx));
        list(parents, R.id.gencenter_list).performItemClick(null, 0, 0);
        assertEquals(293, shadowOf(parents).getResultCode());
        assertEquals(91, shadowOf(parents).getResultIntent().getIntExtra("choseId", 0));
    }

    @Test
    public void aRefusedCategoryListIsShown() throws Exception {
        // A status of 500 with a msg must show that msg as an alert in place of a list; no
        // parentId is given here.
        backend.server.answer(DEVICE, "categorylist", "{\"status\":500,\"msg\":\"无权查看设备类别\"}");
        Robolectric.buildActivity(CheckEquipmentTypeActivity.class).setup();
        BackendRule.idleUntil(() -> "无权查看设备类别".equals(lastAlert()));
    }

    @Test
    public void aPurchaseRequestShowsItsHeadAndPictures() throws Exception {
        backend.server.answer(DEVICE, "requestdetail", read("material", "requestdetail"));
        // The screen reads the extra named oderId and sends it to the server as orderId.
        final PurchaseDeviceDetailsActivity activity = Robolectric.buildActivity(PurchaseDeviceDetailsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("oderId", 40)).setup().get();
        // The wait keys on the order number appearing, because every field below is filled from
        // the same response.
        BackendRule.idleUntil(() -> "SG-0012".equals(text(activity, R.id.tv_title)));

        assertEquals("40", backend.server.lastRequest(DEVICE, "requestdetail").param("orderId"));
        assertEquals("项目名称：阳光花园3栋", text(activity, R.id.projectname_tx));
        assertEquals("2024-05-10", text(activity, R.id.tv_time));
        assertEquals("审批中", text(activity, R.id.tv_order_status));
        assertEquals("急用", text(activity, R.id.tv_remark));
        // The picture list's adapter is counted directly, so the count does not depend on which
        // rows are laid out.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyv_picture)).getAdapter().getItemCount());
    }
}
