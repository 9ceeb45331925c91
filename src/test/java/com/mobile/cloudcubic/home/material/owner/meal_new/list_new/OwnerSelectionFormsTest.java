/*
 * Drives the new and edit screens of an owner's material choice list under Robolectric, with the
 * backend rule's server answering the detail and save actions of one handler path. Each test
 * registers its replies first, opens a screen through the screens rule with the extras its callers
 * pass, and waits with BackendRule.idleUntil for state that only appears once a network reply has
 * been handled. It then checks the query parameters and form fields the server recorded. Toasts
 * are cleared before each test so that refusal checks read only toasts raised in that test.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a customer's material choice list (业主选材). */
@RunWith(RobolectricTestRunner.class)
public class OwnerSelectionFormsTest {

    /**
     * Both actions go to this one path, and recorded requests are looked up by this path plus the
     * action name.
     */
    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Before
    public void resetToasts() {
        // Clears the recorded toasts so getTextOfLatestToast can only return a toast raised by the
        // current test.
        ShadowToast.reset();
    }

    @Test
    public void aNewListTakesTheQuickReferenceTemplateAndIsSaved() throws Exception {
        backend.server.answer(CHOSEN, "save", read("material", "saved"));
        // As StageSelectionOwnerActivity starts it.
        final NewOwnerMaterialSelectionActivity activity = screens.open(NewOwnerMaterialSelectionActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("projectName", "滨江花园3栋"));
        // The title field starts prefilled from projectName followed by a suffix, so only the
        // prefix is asserted.
        assertTrue(text(activity, R.id.owner_name_bt).startsWith("滨江花园3栋_业主选材("));

        activity.findViewById(R.id.checkcustomer_linear).performClick();
        // Tapping the template row starts the quick-reference picker and passes it the project id
        // from the start intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoseQuickReferenceActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(7, pick.getIntExtra("projectId", 0));
        // Hands back a result shaped like the picker's. choseName becomes the shown label and
        // choseId the templateid sent on save.
        shadowOf(activity).receiveResult(pick, 293, new Intent().putExtra("choseId", 4).putExtra("choseName", "三居室模板"));
        assertEquals("三居室模板", text(activity, R.id.projectname_tx));

        ((EditText) activity.findViewById(R.id.owner_name_bt)).setText("主卧选材单");
        ((EditText) activity.findViewById(R.id.sign_remark_ed)).setText("先选地板");
        activity.findViewById(R.id.submit_btn).performClick();
        // The screen finishes only after the save reply is handled, so waiting for isFinishing
        // guarantees the save request has been recorded.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "save");
        // The project id travels as a query parameter, while the template, title and remark go in
        // the form body.
        assertEquals("7", sent.param("projectId"));
        assertEquals("4", sent.form.get("templateid"));
        assertEquals("主卧选材单", sent.form.get("title"));
        assertEquals("先选地板", sent.form.get("remark"));
    }

    @Test
    public void aListWithoutANameIsRefused() throws Exception {
        // The new and edit screens share the same empty-title check, so one loop covers both. The
        // edit screen gets no ownerRegionMaterialId here.
        for (Class<? extends Activity> screen : new Class[]{NewOwnerMaterialSelectionActivity.class, NewOwnerMaterialSelectionEditActivity.class}) {
            Activity activity = screens.open(screen, new Intent().putExtra("projectId", 7));
            // The condition is already true, so this call only drains pending work, letting the
            // screen finish starting before the title is cleared.
            BackendRule.idleUntil(() -> true);
            ((EditText) activity.findViewById(R.id.owner_name_bt)).setText("");
            activity.findViewById(R.id.submit_btn).performClick();
            assertEquals("请输入选材名称", ShadowToast.getTextOfLatestToast());
        }
        // No save reply was registered, and neither screen sent a save request.
        assertNull(backend.server.lastRequest(CHOSEN, "save"));
    }

    @Test
    public void anEditedListShowsItsValuesAndSavesThemUnderItsId() throws Exception {
        backend.server.answer(CHOSEN, "detail", read("material", "selection_detail"));
        backend.server.answer(CHOSEN, "save", read("material", "saved"));
        final NewOwnerMaterialSelectionEditActivity activity = screens.open(NewOwnerMaterialSelectionEditActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("ownerRegionMaterialId", 31).putExtra("projectName", "滨江花园3栋"));
        // The title only shows the saved name after the detail reply is applied, so it marks the
        // end of loading.
        BackendRule.idleUntil(() -> "主卧选材单".equals(text(activity, R.id.owner_name_bt)));
        assertEquals("31", backend.server.lastRequest(CHOSEN, "detail").param("ownerRegionMaterialId"));
        assertEquals("三居室模板", text(activity, R.id.projectname_tx));
        assertEquals("先选地板", text(activity, R.id.sign_remark_ed));

        activity.findViewById(R.id.submit_btn).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "save");
        // The edit save puts the list's id in the form body. templateid comes from the detail
        // reply here, because no picker was used.
        assertEquals("31", sent.form.get("ownerRegionMaterialId"));
        assertEquals("4", sent.form.get("templateid"));
        assertEquals("主卧选材单", sent.form.get("title"));
    }
}
