/*
 * Tests two forms in the free package, each opened with an Intent through MatJson.Screens. The
 * template test registers the detail and edit replies with BackendRule's stub server, waits for
 * the loaded content, types a new name and checks the request sent on save. The attachments test
 * passes entities in through the Intent and reads the same entities back from the result Intent
 * after save.
 */
package com.mobile.cloudcubic.free;

import com.mobile.cloudcubic.TestData;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.staff.AddAttachmentActivity;
import com.mobile.cloudcubic.free.template.TemplateSetActivity;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The construction template's settings and the attachments form. */
@RunWith(RobolectricTestRunner.class)
public class FreeFormsTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void templateSettingsShowTheTemplateAndSaveItsNewName() throws Exception {
        // Both replies are registered before the screen opens, because the detail load starts
        // during setup; the edit reply lets save finish the screen.
        backend.server.answer("/mobileHandle/materialcategory/clientchosematerial.ashx", "templatedetail", read("project", "template_detail"));
        backend.server.answer("/newmobilehandle/ContructionProjectTemplate.ashx", "edittemplate", read("project", "ok_empty_data"));
        TemplateSetActivity activity = screens.open(TemplateSetActivity.class,
                new Intent().putExtra("tempateId", 7).putExtra("templateTitle", "三居室模板"));
        // The detail arrives asynchronously, so the content text is read only once it is
        // non-empty.
        BackendRule.idleUntil(() -> !TestData.text(activity, R.id.content_template_set_tx).isEmpty());
        assertEquals("主卧\n地面：木地板", TestData.text(activity, R.id.content_template_set_tx));
        assertEquals("三居室模板", TestData.text(activity, R.id.name_template_set_edit));

        ((EditText) activity.findViewById(R.id.name_template_set_edit)).setText("三居室（新）");
        activity.findViewById(R.id.save_template_set_bt).performClick();
        // The screen finishing marks the end of save; only then is the edit request read.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest("/newmobilehandle/ContructionProjectTemplate.ashx", "edittemplate");
        // The "tempateId" extra 7, spelled as the screen reads it, comes back as the id query
        // parameter, while the name travels in the form body.
        assertEquals("7", sent.param("id"));
        assertEquals("三居室（新）", sent.form.get("name"));
    }

    /**
     * imageRows is a fresh ArrayList, so a kind given no images gets an empty list, not null.
     */
    private static AttachmentEntity kind(int id, String name, String... images) {
        AttachmentEntity entity = new AttachmentEntity();
        entity.id = id;
        entity.name = name;
        entity.imageRows = new ArrayList<>(Arrays.asList(images));
        return entity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void attachmentsShowOneRowPerKindAndSaveHandsThemBack() throws Exception {
        // Two kinds: the first with one image path, the second with none.
        ArrayList<AttachmentEntity> kinds = new ArrayList<>(Arrays.asList(
                kind(1, "身份证", "/sdcard/id.jpg"), kind(2, "合同")));
        AddAttachmentActivity activity = screens.open(AddAttachmentActivity.class,
                new Intent().putExtra("attachments", (Serializable) kinds));
        RecyclerView list = activity.findViewById(R.id.attachment_recy);
        assertEquals(2, TestData.count(list));
        // The row's texts are split on '|', and the first field is expected to be the kind's name.
        assertEquals("合同", MatJson.allText(TestData.row(list, 1)).split("\\|")[0]);
        assertEquals("保存", TestData.text(activity, R.id.all_operation_btn));

        activity.findViewById(R.id.all_operation_btn).performClick();
        // Saving must end with RESULT_OK and return the list in the same order, with the first
        // kind's image path intact.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<AttachmentEntity> back = (List<AttachmentEntity>) shadowOf(activity).getResultIntent().getSerializableExtra("attachments");
        assertEquals(2, back.size());
        assertEquals("身份证", back.get(0).name);
        assertEquals(Arrays.asList("/sdcard/id.jpg"), back.get(0).imageRows);
    }
}
