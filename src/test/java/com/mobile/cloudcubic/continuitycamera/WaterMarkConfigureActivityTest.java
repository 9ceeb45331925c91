/*
 * Robolectric tests of the watermark settings screen and of CameraSave, both reading the base
 * preferences written in setUp. setUp stores project, company and place, plus one own line (title
 * 监理, content 刘工) that is switched on. The first two tests drive the screen's switches and input
 * box and read the stored keys back. The third builds the camera's line list with
 * CameraSave.getWaterMarkDataBase and renders it through ContinuityCameraWaterMarkAdapter. Each
 * own line is stored under title, content and isShow keys ending in its number: 1, 2 and so on.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.utils.CameraSave;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.MessagesJson.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 水印设置: the lines of the continuity camera's watermark, kept in the base preferences. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkConfigureActivityTest {

    /**
     * The base preference file, kept so the tests can read back what the screen saves.
     */
    private SharedPreferences base;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The project name comes from its own preference file, not from the base one.
        app.getSharedPreferences("Cloudcubic_CameraProject", Context.MODE_PRIVATE).edit()
                .putString("Camera_project", "锦绣花园3栋").commit();
        base = app.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
        base.edit().putString("permission_params_companyname", "云立方装饰")
                .putString("permission_params_locationaddress", "长沙市岳麓区")
                .putString("permission_params_ContinuityCameraWaterMarkTitle1", "监理")
                .putString("permission_params_ContinuityCameraWaterMarkContent1", "刘工")
                .putInt("permission_params_isShow_ContinuityCameraWaterMarkTitleContent1", 1)
                .commit();
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out 1080 wide with unbounded height so every row is attached, because
        // findViewByPosition only finds attached rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void listsTheFixedAndOwnLinesAndSavesASwitch() {
        WaterMarkConfigureActivity activity = Robolectric.buildActivity(WaterMarkConfigureActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);

        assertEquals("水印设置", text(activity, R.id.all_titlename));
        // time, project, company, place (no node stored), then the three own lines
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("项目名称", texts(row(list, 1)).get(0));
        assertEquals("锦绣花园3栋", texts(row(list, 1)).get(1));
        // Position 0, the time line, is fixed: checked and disabled, so it cannot be switched off.
        ToggleButton fixed = (ToggleButton) row(list, 0).findViewById(R.id.open_hide_sw);
        assertTrue(fixed.isChecked());
        assertFalse(fixed.isEnabled());

        View own = row(list, 4);
        assertEquals("监理", texts(own).get(0));
        ToggleButton ownSwitch = (ToggleButton) own.findViewById(R.id.open_hide_sw);
        assertTrue(ownSwitch.isChecked());
        ownSwitch.performClick();
        assertEquals(0, base.getInt("permission_params_isShow_ContinuityCameraWaterMarkTitleContent1", -1));
        ToggleButton second = (ToggleButton) row(list, 5).findViewById(R.id.open_hide_sw);
        assertFalse(second.isChecked());
        second.performClick();
        assertEquals(1, base.getInt("permission_params_isShow_ContinuityCameraWaterMarkTitleContent2", -1));
    }

    @Test
    public void anOwnLineIsEditedInTheInputBoxAndAFixedOneIsNot() {
        WaterMarkConfigureActivity activity = Robolectric.buildActivity(WaterMarkConfigureActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_refresh);

        row(list, 0).findViewById(R.id.view_click).performClick();
        // A fixed line opens no input box, so there is still no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        row(list, 5).findViewById(R.id.view_click).performClick();
        // In the input box, the field material_price holds the title and material_tax_rate holds
        // the content.
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.material_price)).setText("施工队");
        ((EditText) input.findViewById(R.id.material_tax_rate)).setText("第二施工队");
        input.findViewById(R.id.submit_tx).performClick();
        // Runs posted work so the dismiss and the list refresh are finished before the asserts.
        ShadowLooper.idleMainLooper();

        assertFalse(input.isShowing());
        assertEquals("施工队", base.getString("permission_params_ContinuityCameraWaterMarkTitle2", ""));
        assertEquals("第二施工队", base.getString("permission_params_ContinuityCameraWaterMarkContent2", ""));
        assertEquals("施工队", texts(row(list, 5)).get(0));
        assertEquals("第二施工队", texts(row(list, 5)).get(1));
    }

    @Test
    public void theCameraShowsOnlyTheOwnLinesSwitchedOn() {
        WaterMarkConfigureActivity activity = Robolectric.buildActivity(WaterMarkConfigureActivity.class).setup().get();
        // Written after the screen is built. getWaterMarkDataBase reads them when it is called,
        // which is why they still show up.
        base.edit().putString("permission_params_nodename", "水电验收")
                .putString("permission_params_ex_companyname", "云立方长沙分公司").commit();
        List<WaterMarkEntity> lines = new ArrayList<>();
        new CameraSave().getWaterMarkDataBase(activity, lines, 1);

        assertEquals(6, lines.size());
        assertEquals("水电验收", lines.get(2).content);
        assertEquals("云立方长沙分公司", lines.get(3).content);
        assertEquals("监理", lines.get(5).name);
        ContinuityCameraWaterMarkAdapter adapter = new ContinuityCameraWaterMarkAdapter(activity, lines);
        // A row renders as "name：content"; the FrameLayout only gives the inflation a parent.
        assertEquals("[监理：刘工]", texts(adapter.getView(5, null, new android.widget.FrameLayout(activity))).toString());
        lines.get(5).name = "";
        // An empty title shows 标题未填写 in its place.
        assertEquals("[标题未填写：刘工]", texts(adapter.getView(5, null, new android.widget.FrameLayout(activity))).toString());
    }
}
