/*
 * Covers the material-template screens: the chooser, the add screen with its name dialog, the
 * edit/delete screen, and the template material list that the add screen opens. Each test
 * registers goodstemplatelist plus the action it expects, then waits for two template rows. It
 * then drives clicks and dialogs, waiting on each recorded request before checking its fields. The
 * chooser depends on the orderId extra: without it the pick is returned as a result, and with it
 * the pick is sent to addgoodstemplate.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.home.material.purchase.PurchaseJson.ORDER;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Material templates: choosing one, adding, renaming and deleting them, and their materials. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTemplatesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void choosingATemplateReturnsItOrAddsItToTheOrder() throws Exception {
        backend.server.answer(ORDER, "goodstemplatelist", read("purchase", "templates"));
        backend.server.answer(ORDER, "addgoodstemplate", read("purchase", "ok"));
        final MaterialTemplateActivity picker = Robolectric.buildActivity(MaterialTemplateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(picker, R.id.gencenter_list) == 2);
        // The project id goes out under the parameter name id.
        assertEquals("12", backend.server.lastRequest(ORDER, "goodstemplatelist").param("id"));
        assertEquals("卫生间模板", rowText(list(picker, R.id.gencenter_list), 1, R.id.name_tv_item));

        // without an order the pick goes back to the purchase form
        list(picker, R.id.gencenter_list).performItemClick(null, 1, 1);
        // Row 1 returns result code 4691 with templateId as the string "4".
        assertEquals(4691, shadowOf(picker).getResultCode());
        assertEquals("4", shadowOf(picker).getResultIntent().getStringExtra("templateId"));

        // with an order it is added to that order
        final MaterialTemplateActivity adder = Robolectric.buildActivity(MaterialTemplateActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 7)).setup().get();
        // The list answer registered once above also serves this second chooser.
        BackendRule.idleUntil(() -> count(adder, R.id.gencenter_list) == 2);
        list(adder, R.id.gencenter_list).performItemClick(null, 0, 0);
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "addgoodstemplate") != null);
        // Row 0 is template 3. templateId and orderId go as query parameters, while the template
        // names in the later tests travel as form fields.
        assertEquals("3", backend.server.lastRequest(ORDER, "addgoodstemplate").param("templateId"));
        assertEquals("7", backend.server.lastRequest(ORDER, "addgoodstemplate").param("orderId"));
    }

    @Test
    public void aNewTemplateNeedsANameAndOpensItsMaterials() throws Exception {
        backend.server.answer(ORDER, "goodstemplatelist", read("purchase", "templates"));
        backend.server.answer(ORDER, "adddefaulttemplate", read("purchase", "ok"));
        backend.server.answer(ORDER, "gettempgoodsbyanzhuo", read("purchase", "template_goods"));
        final AddMaterialTemplateActivity activity = Robolectric.buildActivity(AddMaterialTemplateActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("orderId", 7)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.listviewscroll_area_material_view) == 2);

        activity.findViewById(R.id.added_area_material).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name only toasts; no request is sent until a name is typed.
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        assertEquals("材料模板名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.name_added_area_name_dialog)).setText("阳台模板");
        dialog.findViewById(R.id.query_added_area_name_dialog).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "adddefaulttemplate") != null);
        // The new name is sent as the form field templateName.
        assertEquals("阳台模板", backend.server.lastRequest(ORDER, "adddefaulttemplate").form.get("templateName"));

        list(activity, R.id.listviewscroll_area_material_view).performItemClick(null, 0, 0);
        // getNextStartedActivity only returns the recorded intent, so the test builds the material
        // screen itself from that intent to keep its extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultPurchaseMaterialListActivity.class.getName(), opened.getComponent().getClassName());
        // templateId arrives here as an int 3, whereas the chooser returned it as a string.
        assertEquals(3, opened.getIntExtra("templateId", 0));

        final DefaultPurchaseMaterialListActivity materials = Robolectric.buildActivity(DefaultPurchaseMaterialListActivity.class, opened).setup().get();
        BackendRule.idleUntil(() -> count(materials, R.id.default_material_list) == 2);
        // The material list sends the received templateId back as a request parameter.
        assertEquals("3", backend.server.lastRequest(ORDER, "gettempgoodsbyanzhuo").param("templateId"));
        ListView rows = list(materials, R.id.default_material_list);
        assertEquals("防滑地砖", rowText(rows, 0, R.id.material_title));
        // Count and unit are joined behind an x, as in x20片.
        assertEquals("x20片", rowText(rows, 0, R.id.material_number));
    }

    @Test
    public void editingRenamesAndDeletesTheCheckedTemplates() throws Exception {
        backend.server.answer(ORDER, "goodstemplatelist", read("purchase", "templates"));
        backend.server.answer(ORDER, "deletedefaulttemplate", read("purchase", "ok"));
        backend.server.answer(ORDER, "editdefaulttemplate", read("purchase", "ok"));
        final EditAndDeleteMaterialActivity activity = Robolectric.buildActivity(EditAndDeleteMaterialActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.edit_template_list) == 2);
        assertEquals("编辑/删除", text(activity, R.id.all_titlename));

        activity.findViewById(R.id.delete_template_btn).performClick();
        // With nothing checked, delete only toasts and sends no request.
        assertEquals("请选择最少一项", ShadowToast.getTextOfLatestToast());

        ListView rows = list(activity, R.id.edit_template_list);
        // Clicking edit_template_content on row 1 checks template 4, which is the id later sent in
        // ids.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.edit_template_content).performClick();
        activity.findViewById(R.id.delete_template_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // btn_pos confirms the dialog, and only then is deletedefaulttemplate sent.
        confirm.findViewById(R.id.btn_pos).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "deletedefaulttemplate") != null);
        assertEquals("4", backend.server.lastRequest(ORDER, "deletedefaulttemplate").form.get("ids"));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_template_edit_bt).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // Edit on row 0 opens the rename dialog prefilled with the current name.
        assertEquals("厨房模板", ((EditText) rename.findViewById(R.id.name_added_area_name_dialog)).getText().toString());
        ((EditText) rename.findViewById(R.id.name_added_area_name_dialog)).setText("");
        rename.findViewById(R.id.query_added_area_name_dialog).performClick();
        // An empty rename is refused with the same toast as the add dialog.
        assertEquals("材料模板名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.name_added_area_name_dialog)).setText("新厨房模板");
        rename.findViewById(R.id.query_added_area_name_dialog).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "editdefaulttemplate") != null);
        assertEquals("新厨房模板", backend.server.lastRequest(ORDER, "editdefaulttemplate").form.get("templateName"));
        // The renamed template's id 3 goes as a parameter and the new name as the form field
        // templateName.
        assertEquals("3", backend.server.lastRequest(ORDER, "editdefaulttemplate").param("templateId"));
        // Deleting and renaming leave the edit screen open.
        assertTrue(!activity.isFinishing());
    }
}
