/*
 * Robolectric tests drive the owner's stage form, the material confirmation screen and the
 * quick-reference picker against a stub backend. Each test first registers canned replies per
 * action on the shared URL, then builds the activity with intent extras and works it through view
 * ids. It then reads the last recorded request and the latest toast. Values stored with
 * TestData.pref, such as ownerRegionMaterialId, come back as request parameters, so they are
 * stored before the activity is built.
 */
package com.mobile.cloudcubic.home.material.owner;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.ChoseQuickReferenceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.material.owner.OwnerJson.URL;
import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.list;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.rowText;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new selection stage, the material confirmation request and the quick-reference picker. */
@RunWith(RobolectricTestRunner.class)
public class OwnerStageFormsTest {

    /**
     * As an instance field, the rule is created anew by JUnit for every test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNewStageNeedsANameAndIsSavedForTheSheet() throws Exception {
        // The 42 stored here is the value the save request must carry as ownerRegionMaterialId.
        TestData.pref("ownerRegionMaterialId", "42");
        backend.server.answer(URL, "addchonsestage", read("owner", "ok"));
        final CreatedStageSelectionActivity activity = Robolectric.buildActivity(CreatedStageSelectionActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        assertEquals("新增选材阶段", text(activity, R.id.all_titlename));

        // Submitting while the name field is still empty must stop at a toast with the activity
        // left open.
        activity.findViewById(R.id.submit_created_stage_bt).performClick();
        assertEquals("阶段名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.stage_name_created_stage_edit)).setText("软装阶段");
        activity.findViewById(R.id.submit_created_stage_bt).performClick();
        // The recorded request and toast are read only once the activity is finishing.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(URL, "addchonsestage");
        // The typed name travels in the form body, while the projectId extra and the stored
        // preference travel as parameters.
        assertEquals("软装阶段", sent.form.get("name"));
        assertEquals("12", sent.param("projectId"));
        assertEquals("42", sent.param("ownerRegionMaterialId"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmationShowsTheTotalsAndStagesAndSendsTheRemark() throws Exception {
        TestData.pref("ownerRegionMaterialId", "42");
        backend.server.answer(URL, "chonsestagelist", read("owner", "stages"));
        backend.server.answer(URL, "confirmmaterialapply", read("owner", "ok"));
        final OwnerMaterialConfirmDeatilsActivity activity = Robolectric.buildActivity(OwnerMaterialConfirmDeatilsActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("totalAmount", "1500.5").putExtra("totalRegion", "2.0")).setup().get();
        // The stages fixture holds two rows, so a count of two shows that the list reply has been
        // bound to the list.
        BackendRule.idleUntil(() -> count(activity, R.id.stage_confirm_list) == 2);

        // Both totals are shown exactly as the string extras passed in, so 1500.5 and 2.0 stay as
        // given.
        assertEquals("1500.5", text(activity, R.id.total_amount_confirm_tx));
        assertEquals("2.0", text(activity, R.id.total_region_confirm_tx));
        assertEquals("水电阶段", rowText(list(activity, R.id.stage_confirm_list), 0, R.id.proprietor_title));
        assertEquals("材料未确认数：2", rowText(list(activity, R.id.stage_confirm_list), 0, R.id.proprietor_material_havedelivery));
        // The status label has a space on each side and the comparison is exact, so the padding
        // must survive in the row.
        assertEquals(" 已审核 ", rowText(list(activity, R.id.stage_confirm_list), 1, R.id.proprietor_material_status));

        ((EditText) activity.findViewById(R.id.remark_confirm_edit)).setText("请尽快确认");
        activity.findViewById(R.id.submit_confirm_bt).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        // The remark typed into the edit is what confirmmaterialapply carries in its form body.
        assertEquals("请尽快确认", backend.server.lastRequest(URL, "confirmmaterialapply").form.get("remark"));
    }

    @Test
    public void aConfirmationWithNoStagesIsRefused() throws Exception {
        // An inline reply whose rows array is empty leaves the stage list with nothing to confirm.
        backend.server.answer(URL, "chonsestagelist", "{\"status\":200,\"data\":{\"rows\":[]}}");
        final OwnerMaterialConfirmDeatilsActivity activity = Robolectric.buildActivity(OwnerMaterialConfirmDeatilsActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        // Exactly one request, the stage list load, must be recorded before the tap, so the
        // refusal is judged against a loaded empty list.
        BackendRule.idleUntil(() -> backend.server.requests().size() == 1);

        activity.findViewById(R.id.submit_confirm_bt).performClick();
        assertEquals("暂无需要确认的材料", ShadowToast.getTextOfLatestToast());
        // Every recorded request is scanned, so a confirm sent at any point would fail the test.
        assertTrue(backend.server.requests().stream().noneMatch(r -> "confirmmaterialapply".equals(r.action)));
    }

    @Test
    public void quickReferencePickerHandsBackTheTappedTemplate() throws Exception {
        backend.server.answer(URL, "uselist", read("owner", "quick_refs"));
        final ChoseQuickReferenceActivity activity = Robolectric.buildActivity(ChoseQuickReferenceActivity.class,
                new Intent().putExtra("projectId", 12)).setup().get();
        BackendRule.idleUntil(() -> count(activity, R.id.gencenter_list) == 2);

        assertEquals("选择快速引用", text(activity, R.id.all_titlename));
        // The first page is requested with pageIndex 1, so paging starts at one.
        assertEquals("1", backend.server.lastRequest(URL, "uselist").param("pageIndex"));
        // The click passes no row view, only position 1 and id 1, so the picker's listener works
        // from the position; that row of the fixture is the template with id 92.
        list(activity, R.id.gencenter_list).performItemClick(null, 1, 1);
        // The picker sets result code 293 and returns the tapped row's id and name in the result
        // intent.
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(92, shadowOf(activity).getResultIntent().getIntExtra("choseId", 0));
        assertEquals("精装选材模板", shadowOf(activity).getResultIntent().getStringExtra("choseName"));
    }
}
