/*
 * Tests the related auxiliary materials screen and the row adapter of a node's purchase tab. The
 * screen is started as its node-detail callers start it and loads page 1 of the node's materials
 * from the order handler. It keeps a running count of checked rows and, on confirm, starts a new
 * purchase with nodeType 1 and the checked materials. The adapter test builds a row in a bare
 * activity and records which listener callbacks fire and in what order. It also tracks how count
 * and isChoise change on the shared material object.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.BudgetEditPurchaseMaterialListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 关联辅材, opened from a node's details: the node's materials, and the checked ones handed to a new purchase. */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryGenerateMaterialsTest {

    /**
     * Only the backend rule is used here; the activity is built directly with Robolectric rather
     * than through a screens rule.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheNodeMaterialsAndHandsTheCheckedOnesToANewPurchase() throws Exception {
        backend.server.answer(ORDER, "materiallist", read("matgen", "node_materials"));
        // As SingleNodeDetailsFragment and SinglePlanOrNodeProgressDetailsActivity start it.
        Intent start = new Intent().putExtra("projectId", 12).putExtra("cspId", 88).putExtra("bigcategoryIds", "3,5")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller-style intent, including FLAG_ACTIVITY_CLEAR_TOP, is given to buildActivity,
        // and setup drives the activity through resume.
        final AuxiliaryGenerateMaterialsActivity activity = Robolectric.buildActivity(AuxiliaryGenerateMaterialsActivity.class, start)
                .setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 2);

        BackendServer.Received sent = backend.server.lastRequest(ORDER, "materiallist");
        assertEquals("12", sent.param("projectId"));
        assertEquals("88", sent.param("cspId"));
        // The bigcategoryIds extra is sent unchanged as the commconfigId parameter.
        assertEquals("3,5", sent.param("commconfigId"));
        assertEquals("1", sent.param("pageIndex"));

        assertEquals("关联辅材", text(activity, R.id.all_titlename));
        ListView rows = list(activity, R.id.gencenter_list);
        assertEquals("防水涂料", rowText(rows, 0, R.id.material_title));
        // The budget amount is shown with a label prefix.
        assertEquals("预算量：6", rowText(rows, 0, R.id.material_amount));
        // The second row's price is shown with a currency sign and a per-unit suffix.
        assertEquals("¥48.5/袋", rowText(rows, 1, R.id.material_price));
        assertEquals("已选择：0项", text(activity, R.id.tv_is_select));

        // Nothing checked: nothing is handed on.
        activity.findViewById(R.id.tv_check).performClick();
        // With nothing checked, confirming is refused with a toast.
        assertEquals("请选择材料", ShadowToast.getTextOfLatestToast());
        // The refusal also starts no purchase screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Builds a fresh row from the adapter. Checking its box updates the selected count even
        // though this view is not the list's own child.
        View row = rows.getAdapter().getView(0, null, rows);
        ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        assertEquals("已选择：1项", text(activity, R.id.tv_is_select));

        activity.findViewById(R.id.tv_check).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase is opened as a node purchase, with nodeType 1.
        assertEquals(1, purchase.getIntExtra("nodeType", 0));
        assertEquals(12, purchase.getIntExtra("projectId", 0));
        @SuppressWarnings("unchecked")
        List<Material.AuxiliaryPurchaseMaterialList> mates =
                (List<Material.AuxiliaryPurchaseMaterialList>) purchase.getSerializableExtra("mateScreens");
        assertEquals(1, mates.size());
        assertEquals(301, mates.get(0).id);
        // The handed material carries a count of 6.0, the same figure as its row's budget amount.
        assertEquals(6.0, mates.get(0).count, 0.0);
    }

    /** The node purchase tab's rows: a check reports the id, the stepper stops at 0, delete asks the screen. */
    @Test
    public void theBudgetRowReportsChecksStepsAndDelete() throws Exception {
        // A bare activity serves only as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Material.AuxiliaryPurchaseMaterialList> mates = new ArrayList<>();
        Material.AuxiliaryPurchaseMaterialList mate = new Material.AuxiliaryPurchaseMaterialList();
        mate.id = 301;
        mate.name = "防水涂料";
        mate.amount = "6";
        mate.j_salePrice = "260";
        // Starting at 1 lets one add and three reduces exercise both the increment and the lower
        // stop.
        mate.count = 1;
        mates.add(mate);
        final List<String> calls = new ArrayList<>();
        BudgetEditPurchaseMaterialListAdapter adapter = new BudgetEditPurchaseMaterialListAdapter(activity, mates);
        // The listener records only the callbacks under test; input, end and edit are ignored.
        adapter.setPurchaseCountListener(new BudgetEditPurchaseMaterialListAdapter.PurchaseCount() {
            public void operation(int position) { calls.add("operation" + position); }
            public void subtract(int position) { calls.add("subtract" + position); }
            public void input(int position, String num) { }
            public void end(int position, String num) { }
            public void edit(int type) { }
            public void itemIntent(int position) { calls.add("item" + position); }
            public void delete(int position) { calls.add("delete" + position); }
            public void setAdd(String id) { calls.add("add" + id); }
            public void setRemove(String id) { calls.add("remove" + id); }
        });
        // No parent is needed to inflate a single row.
        View row = adapter.getView(0, null, null);
        assertEquals("防水涂料", ((android.widget.TextView) row.findViewById(R.id.material_title)).getText().toString());
        assertEquals("预算量：6", ((android.widget.TextView) row.findViewById(R.id.material_amount)).getText().toString());

        row.findViewById(R.id.material_count_add).performClick();
        // Add raises count from 1 to 2 and reports operation0.
        assertEquals(2.0, mate.count, 0.0);
        row.findViewById(R.id.material_count_reduce).performClick();
        row.findViewById(R.id.material_count_reduce).performClick();
        row.findViewById(R.id.material_count_reduce).performClick();
        // The reduces take count from 2 to 1 to 0. The third is refused with a toast and leaves
        // count at 0, and only the first two report subtract0.
        assertEquals(0.0, mate.count, 0.0);
        assertEquals("申购数不允许小于0", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        // Checking the box sets isChoise to 1 and reports setAdd with the material id, 301.
        assertEquals(1, mate.isChoise);
        row.findViewById(R.id.material_delete_tx).performClick();
        // The exact sequence shows that the refused reduce fires no callback and that checking
        // comes before delete.
        assertEquals(java.util.Arrays.asList("operation0", "subtract0", "subtract0", "add301", "delete0"), calls);
    }
}
