/*
 * Robolectric tests cover choosing a package or templates for a project and renaming a template,
 * all against a stub server keyed by handler path and action. The list screens load on creation,
 * so each test registers its replies first and waits for the expected row count. It then clicks
 * rows and buttons and reads the last request per action. Success on these screens shows as an
 * alert read through lastAlert, while input refusals are toasts. In the shared templates fixture,
 * row 0 is template 3 and row 1 is template 7.
 */
package com.mobile.cloudcubic.home.material.owner;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packages and selection templates: choosing one for the project, editing and renaming them. */
@RunWith(RobolectricTestRunner.class)
public class OwnerTemplatesTest {

    /**
     * As an instance field, the rule is created anew by JUnit for every test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void packageListSendsTheChosenPackageForTheSheet() throws Exception {
        TestData.pref("ownerRegionMaterialId", "42");
        // Stored before the activity is built; changing this value changes the refusal text
        // expected further down.
        TestData.pref("OwnerPackageName", "套餐");
        backend.server.answer(URL, "packagelist", read("owner", "packages"));
        backend.server.answer(URL, "usepackage", read("owner", "ok"));
        final CheckOwnerMealActivity activity = Robolectric.buildActivity(CheckOwnerMealActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.template_list) == 2);

        assertEquals("套餐列表", text(activity, R.id.all_titlename));
        // The package list request carries the stored 42 as ownerRegionMaterialId.
        assertEquals("42", backend.server.lastRequest(URL, "packagelist").param("ownerRegionMaterialId"));
        assertEquals("经典套餐", rowText(list(activity, R.id.template_list), 0, R.id.name_chosetemplate_item));

        // nothing chosen yet: refused with the package word of the project
        activity.findViewById(R.id.check_template_btn).performClick();
        assertEquals("请选择一个套餐", ShadowToast.getTextOfLatestToast());

        // Row 1 is selected by position with no view passed; in the packages fixture that row has
        // package id 12, which usepackage sends as packageid.
        list(activity, R.id.template_list).performItemClick(null, 1, 1);
        activity.findViewById(R.id.check_template_btn).performClick();
        // Success is an alert rather than a toast, so the wait polls lastAlert for the success
        // text.
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(URL, "usepackage");
        // Package id and project id are both 12 in this data, so each is told apart by where it
        // travels: form body for packageid, parameter for projectId.
        assertEquals("12", sent.form.get("packageid"));
        assertEquals("12", sent.param("projectId"));
        assertEquals("42", sent.param("ownerRegionMaterialId"));
    }

    @Test
    public void templateListJoinsTheCheckedTemplatesAndShowsADetail() throws Exception {
        backend.server.answer(URL, "templatelist", read("owner", "templates"));
        backend.server.answer(URL, "templatedetail", read("owner", "template_detail"));
        backend.server.answer(URL, "usetemplate", read("owner", "ok"));
        final CheckOwnerTemplateActivity activity = Robolectric.buildActivity(CheckOwnerTemplateActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.template_list) == 2);
        assertEquals("三居室模板", rowText(list(activity, R.id.template_list), 1, R.id.name_chosetemplate_item));

        // With no row checked yet, the confirm button refuses with a toast.
        activity.findViewById(R.id.check_template_btn).performClick();
        assertEquals("请选择一个模板", ShadowToast.getTextOfLatestToast());

        // the details button of row 0 loads that template's regions into the popup
        list(activity, R.id.template_list).getAdapter().getView(0, null, list(activity, R.id.template_list))
                .findViewById(R.id.details_chosetemplate_item).performClick();
        // The wait looks for the templatedetail request itself, since only the request is asserted
        // and not the popup.
        BackendRule.idleUntil(() -> backend.server.requests().stream().anyMatch(r -> "templatedetail".equals(r.action)));
        // Row 0 belongs to template 3, which is sent as templateid.
        assertEquals("3", backend.server.lastRequest(URL, "templatedetail").param("templateid"));

        // Rows are checked in the order 1 then 0, and their ids are joined with commas in that
        // click order, so template 7 then template 3 gives 7,3.
        list(activity, R.id.template_list).performItemClick(null, 1, 1);
        list(activity, R.id.template_list).performItemClick(null, 0, 0);
        activity.findViewById(R.id.check_template_btn).performClick();
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()));
        assertEquals("7,3", backend.server.lastRequest(URL, "usetemplate").form.get("templateids"));
    }

    @Test
    public void editListOpensTheTemplateSetScreenWithItsIdAndTitle() throws Exception {
        backend.server.answer(URL, "templatelist", read("owner", "templates"));
        final CheckOwnerTemplateEditActivity activity = Robolectric.buildActivity(CheckOwnerTemplateEditActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // Both templates must be bound before a row view is built from the adapter.
        BackendRule.idleUntil(() -> count(activity, R.id.listview_edit_and_delete) == 2);
        assertEquals("编辑/删除", text(activity, R.id.all_titlename));

        // The edit button of row 1 starts the set screen; the started intent is read from the
        // shadow, so that screen never runs here.
        list(activity, R.id.listview_edit_and_delete).getAdapter().getView(1, null, list(activity, R.id.listview_edit_and_delete))
                .findViewById(R.id.button_edit_and_delete_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerTemplateSetActivity.class.getName(), next.getComponent().getClassName());
        // The extras keep the key tempateId as it stands and carry row 1's id 7 and its name, the
        // same name the template list test reads from row 1.
        assertEquals(7, next.getIntExtra("tempateId", 0));
        assertEquals("三居室模板", next.getStringExtra("templateTitle"));
    }

    @Test
    public void templateSetShowsTheContentRefusesAnEmptyNameAndSavesTheName() throws Exception {
        backend.server.answer(URL, "templatedetail", read("owner", "template_detail"));
        // The rename goes to a different handler path from the template actions, so its stub
        // answer is registered under that path.
        backend.server.answer("/newmobilehandle/ContructionProjectTemplate.ashx", "edittemplate", read("owner", "ok"));
        final OwnerTemplateSetActivity activity = Robolectric.buildActivity(OwnerTemplateSetActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("tempateId", 3).putExtra("templateTitle", "两居室模板")).setup().get();
        // The content text starts empty, so waiting for it to be non-empty waits for the detail
        // reply to be shown.
        BackendRule.idleUntil(() -> !text(activity, R.id.content_template_set_tx).isEmpty());

        // Each region is one line, followed by one line per surface and its material, all joined
        // with newlines.
        assertEquals("客厅\n地面：瓷砖\n墙面：乳胶漆", text(activity, R.id.content_template_set_tx));
        // The name field starts out as the templateTitle extra.
        assertEquals("两居室模板", text(activity, R.id.name_template_set_edit));

        ((android.widget.EditText) activity.findViewById(R.id.name_template_set_edit)).setText(" ");
        activity.findViewById(R.id.save_template_set_bt).performClick();
        assertEquals("模板名称不能为空", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) activity.findViewById(R.id.name_template_set_edit)).setText("两居室（改）");
        activity.findViewById(R.id.save_template_set_bt).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/ContructionProjectTemplate.ashx", "edittemplate");
        // The id parameter is the tempateId extra 3, and the new name goes in the form body.
        assertEquals("3", sent.param("id"));
        assertEquals("两居室（改）", sent.form.get("name"));
    }

    @Test
    public void aRefusedPackageListIsReported() throws Exception {
        // The busy fixture answers the package list request with a refusal.
        backend.server.answer(URL, "packagelist", read("owner", "busy"));
        final CheckOwnerMealActivity activity = Robolectric.buildActivity(CheckOwnerMealActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> lastAlert() != null);

        assertEquals("服务器忙，请稍后再试", lastAlert());
        // After the refusal the list stays empty, the screen stays open and no other screen is
        // started.
        assertEquals(0, count(activity, R.id.template_list));
        assertTrue(!activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
