/*
 * Tests the measurement detail and edit screens against measurementHandle.ashx. The detail test
 * loads detailv1, checks the shown fields and area rows, then submits through submitv1. The edit
 * test loads a measurement without an actual measuring time: save-and-submit must be refused,
 * while a plain save sends editv1 with the typed opinion. In both tests the activity finishing is
 * the signal that the request completed.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.allText;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A design measurement (测量): its detail, submitted from there, and its edit form. */
@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {

    /**
     * This handler sits under mobileHandle/designphase, not newmobilehandle like the contract
     * handlers.
     */
    static final String MEASURE = "/mobileHandle/designphase/measurementHandle.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void measureDetailShowsTheMeasurementAndItsAreasAndSubmitsIt() throws Exception {
        backend.server.answer(MEASURE, "detailv1", read("design", "measure"));
        backend.server.answer(MEASURE, "submitv1", read("design", "saved"));
        final MeasureDetailActivity activity = screens.open(MeasureDetailActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 52).putExtra("type", 1));
        // The title is the last thing the test waits for, so the other views are read only after
        // the detail has loaded.
        BackendRule.idleUntil(() -> "王先生新房测量".equals(text(activity, R.id.tv_title)));
        BackendServer.Received asked = backend.server.lastRequest(MEASURE, "detailv1");
        assertEquals("52", asked.param("id"));
        // The detail request names the parameter projectId, while submitv1 below uses projectid;
        // each assertion must match its action's spelling.
        assertEquals("7", asked.param("projectId"));
        assertEquals("激光测量", text(activity, R.id.tv_type));
        assertEquals("吴测量", text(activity, R.id.tv_respon_names));
        assertEquals("层高2.8米", text(activity, R.id.et_opinion));
        assertEquals("1人", text(activity, R.id.tv_copy_count));
        // The area rows are built in code into line_content_view, so allText is used instead of a
        // single view id.
        String areas = allText(activity.findViewById(R.id.line_content_view));
        assertTrue(areas, areas.contains("客厅") && areas.contains("朝南"));

        activity.findViewById(R.id.tv_submit_now).performClick();
        // The screen finishes after a successful submit, and only then are the request and toast
        // checked.
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(MEASURE, "submitv1");
        assertEquals("52", sent.param("id"));
        assertEquals("7", sent.param("projectid"));
        assertEquals("1", sent.param("type"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editFormRefusesSubmittingWithoutTheMeasuringTimeAndSavesTheOpinion() throws Exception {
        // measure_undated carries no actual measuring time, which is what the refusal below
        // depends on.
        backend.server.answer(MEASURE, "detailv1", read("design", "measure_undated"));
        backend.server.answer(MEASURE, "editv1", read("design", "saved"));
        final EditMeasureDetailActivity activity = screens.open(EditMeasureDetailActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("id", 52).putExtra("type", 1).putExtra("status", 0));
        BackendRule.idleUntil(() -> "王先生新房测量".equals(text(activity, R.id.tv_title)));

        // Save-and-submit requires the actual measuring time, so it is refused locally and editv1
        // is never sent.
        activity.findViewById(R.id.tv_save_and_submit).performClick();
        assertEquals("请先填写实际测量时间", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(MEASURE, "editv1"));

        ((EditText) activity.findViewById(R.id.et_opinion)).setText("卫生间需降板");
        // tv_save saves without submitting, and the request carries submittype "0".
        activity.findViewById(R.id.tv_save).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(MEASURE, "editv1");
        assertEquals("52", sent.param("id"));
        assertEquals("0", sent.param("submittype"));
        assertEquals("卫生间需降板", sent.form.get("remark"));
        // The test never sets measuretype, so "2" is what the form holds after loading the detail.
        assertEquals("2", sent.form.get("measuretype"));
    }
}
