/*
 * Tests the screen that edits a design progress item. It loads the item's detail by cspId and
 * fills the name, form, start date and customer-visibility switch, and the operation button posts
 * the edit with the form's values. open registers the detail answer, builds the activity and waits
 * until the name shows, so each test starts from a filled form. An empty name or time is refused
 * locally with a toast, and no request is sent.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.EditDesignProgressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Editing a design progress item: its detail fills the form, the title bar's save sends it back. */
@RunWith(RobolectricTestRunner.class)
public class DesignProgressEditTest {

    private static final String SCHEME = "/mobileHandle/designphase/designSchemeHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    private EditDesignProgressActivity open() throws Exception {
        backend.server.answer(SCHEME, "detail", read("design", "progress_item"));
        final EditDesignProgressActivity activity = Robolectric.buildActivity(EditDesignProgressActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("cspId", 301)).setup().get();
        final EditText name = (EditText) activity.findViewById(R.id.progress_name);
        // Waits for the name from the answer, which marks the detail as bound into the form.
        BackendRule.idleUntil(() -> "平面方案".equals(name.getText().toString()));
        return activity;
    }

    @Test
    public void detailFillsTheFormAndSaveSendsIt() throws Exception {
        EditDesignProgressActivity activity = open();
        // The intent's cspId 301 is sent as the detail's id.
        assertEquals("301", backend.server.lastRequest(SCHEME, "detail").param("id"));
        assertEquals("量房表单", ((TextView) activity.findViewById(R.id.check_process)).getText().toString());
        assertEquals("2024-06-01", ((TextView) activity.findViewById(R.id.check_startdate)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_user_visible_frame).getVisibility());
        // The visibility switch is shown and off, and the edit below sends noCustomerVisual 1 for
        // that state.
        assertFalse(((Switch) activity.findViewById(R.id.open_user_visible_sw)).isChecked());

        // The edit answer is registered only after the detail has loaded; requests are matched by
        // path and action, so the order does not matter to the detail.
        backend.server.answer(SCHEME, "edit", read("design", "ok"));
        ((EditText) activity.findViewById(R.id.progress_time)).setText("10");
        activity.findViewById(R.id.all_operation_btn).performClick();
        BackendRule.idleUntil(() -> backend.server.lastRequest(SCHEME, "edit") != null);

        BackendServer.Received sent = backend.server.lastRequest(SCHEME, "edit");
        // Only the time is typed; the name, formId 5 and remark sent all come from the loaded
        // detail, and submittype is 0.
        assertEquals("0", sent.param("submittype"));
        assertEquals("平面方案", sent.form.get("name"));
        assertEquals("10", sent.form.get("time"));
        assertEquals("5", sent.form.get("formId"));
        assertEquals("1", sent.form.get("noCustomerVisual"));
        assertEquals("先出平面图", sent.form.get("remark"));
    }

    @Test
    public void anEmptyNameOrTimeIsRefusedWithItsMessage() throws Exception {
        EditDesignProgressActivity activity = open();
        ((EditText) activity.findViewById(R.id.progress_name)).setText("");
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The name is checked before the time, so an empty name is reported first.
        assertEquals("进度名称不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.progress_name)).setText("效果图");
        ((EditText) activity.findViewById(R.id.progress_time)).setText("");
        activity.findViewById(R.id.all_operation_btn).performClick();
        assertEquals("预计时间不能为空!", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the back end.
        assertNull(backend.server.lastRequest(SCHEME, "edit"));
    }
}
