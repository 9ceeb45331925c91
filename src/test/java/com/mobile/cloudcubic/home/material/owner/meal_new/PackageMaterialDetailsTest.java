/*
 * Drives the package-material detail screens against a stub backend and checks what they show and
 * what they send. Each test registers canned answers on the material endpoint and opens one of
 * four detail activities with the extras its calling screen would pass. It waits for the material
 * name from the answer to appear, then acts and inspects the recorded request for one action.
 * Checks use param for request parameters and form for posted form fields, so a value is asserted
 * where the screen actually puts it.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.DatePickerDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.home.MatJson.confirm;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.MatJson.tap;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** One material of a package region: its details, confirming its quantity, and withdrawing it. */
@RunWith(RobolectricTestRunner.class)
public class PackageMaterialDetailsTest {

    /**
     * Every action of these screens goes to this one handler path; canned answers and recorded
     * requests are keyed by this path plus the action name.
     */
    static final String CHOSEN = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * Clears toasts before each test so getTextOfLatestToast only sees toasts raised by that test,
     * which the zero-quantity check relies on.
     */
    @Before
    public void resetToasts() {
        ShadowToast.reset();
    }

    @Test
    public void aPackageMaterialShowsItsDetailsAndCanBeWithdrawn() throws Exception {
        // All tests register the same detail answer; each screen reads its name, brand and amounts
        // from it.
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        backend.server.answer(CHOSEN, "returnpackagematerial", read("material", "saved"));
        // As StandardMarkingNewFragment opens a row waiting for acceptance.
        final StandardMealDetailActivity activity = screens.open(StandardMealDetailActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 2)
                .putExtra("selectIndex", 1).putExtra("id", 31));
        // The name only appears once the detail answer has been parsed and bound, so waiting on it
        // gives the text and request checks below something to read.
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        BackendServer.Received asked = backend.server.lastRequest(CHOSEN, "getpackageregiondetail");
        // The region id and stage come straight from the regionmaterilid and stage extras, but the
        // stage goes out here as stageid.
        assertEquals("81", asked.param("regionmaterilid"));
        assertEquals("3", asked.param("stageid"));
        assertEquals("材料详情", text(activity, R.id.all_titlename));
        assertEquals("圣象", text(activity, R.id.tv_now_brand));
        assertEquals("经典套餐", text(activity, R.id.set_meal_hint_tx));
        assertEquals("标配:x10", text(activity, R.id.standard_dosage_tx));

        // The operation button opens a choice list; tapping the withdraw entry raises a
        // confirmation alert, and only confirming it leads to returnpackagematerial.
        activity.findViewById(R.id.all_operation_btn).performClick();
        tap("撤销");
        assertEquals("请确认是否撤销？", lastAlert());
        confirm();
        // Waiting for the activity to finish gives the withdraw request time to be sent before it
        // is read; on this action the stage keeps its own name, unlike the detail load.
        BackendRule.idleUntil(activity::isFinishing);
        assertEquals("3", backend.server.lastRequest(CHOSEN, "returnpackagematerial").param("stage"));
    }

    @Test
    public void moreAttributesAreAskedForTheScreensProject() throws Exception {
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        final StandardMealDetailActivity activity = screens.open(StandardMealDetailActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 2)
                .putExtra("selectIndex", 1).putExtra("id", 31));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        activity.findViewById(R.id.more_materials_linear).performClick();
        // No answer is registered for getgoodsdetail, so the test only awaits the request itself;
        // goodsid 501 is none of the extras passed in, so it comes from the detail answer.
        BackendServer.Received asked = backend.server.awaitRequest(CHOSEN, "getgoodsdetail", 10000);
        assertEquals("7", asked.param("projectId"));
        assertEquals("501", asked.param("goodsid"));
    }

    @Test
    public void aConfirmationRefusesAZeroQuantityAndSendsTheTypedOne() throws Exception {
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        backend.server.answer(CHOSEN, "confirmregionmaterial", read("material", "saved"));
        // As StandardMarkingNewFragment opens a row to confirm.
        final StandardMealConfirmDetailActivity activity = screens.open(StandardMealConfirmDetailActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("selectIndex", 1)
                .putExtra("id", 31));
        BackendRule.idleUntil(() -> "实木地板".equals(text(activity, R.id.tv_now_name)));
        assertEquals("材料-确认详情", text(activity, R.id.all_titlename));
        // The confirm screen prefills the quantity field from the answer, shown with one decimal.
        assertEquals("10.0", text(activity, R.id.material_number));

        EditText count = (EditText) activity.findViewById(R.id.material_number);
        // A zero quantity is refused on the device: a toast appears and no confirm request is
        // recorded at all, which lastRequest reports as null.
        count.setText("0");
        activity.findViewById(R.id.tv_check).performClick();
        assertEquals("实际数量不能为0！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(CHOSEN, "confirmregionmaterial"));

        // A valid count is sent as typed, 12 rather than 12.0, together with the region id from
        // the extras.
        count.setText("12");
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "confirmregionmaterial");
        assertEquals("12", sent.param("number"));
        assertEquals("81", sent.param("regionmaterilid"));
        // isconfirm and remark travel as form fields; the remark is the one from the detail
        // answer, since the test types none.
        assertEquals("0", sent.form.get("isconfirm"));
        assertEquals("客厅铺设", sent.form.get("remark"));
    }

    @Test
    public void aReplacementShowsTheNewMaterialAndSendsTheChangeWithItsCount() throws Exception {
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        backend.server.answer(CHOSEN, "changeregionmaterial", read("material", "saved"));
        // As SpecificationSelectionDetailsActivity hands a package replacement on.
        final StandardMealReplaceDetailActivity activity = screens.open(StandardMealReplaceDetailActivity.class, new Intent()
                .putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 1)
                .putExtra("selectIndex", 1).putExtra("mChangegoodsId", 502));
        // The same detail answer is registered, yet this screen waits for a different name from
        // the other screens: the replacement's.
        BackendRule.idleUntil(() -> "强化地板".equals(text(activity, R.id.tv_now_name)));
        // The mChangegoodsId extra 502 goes out on the detail load as changegoosid and on the
        // change as changegoodsid; both spellings must stay as they are for these checks to pass.
        assertEquals("502", backend.server.lastRequest(CHOSEN, "getpackageregiondetail").param("changegoosid"));
        assertEquals("材料-更换详情", text(activity, R.id.all_titlename));
        assertEquals("大自然", text(activity, R.id.tv_now_brand));

        ((EditText) activity.findViewById(R.id.material_number)).setText("8");
        // The typed count 8 is sent; the remark again comes from the answer, not from the test.
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "changeregionmaterial");
        assertEquals("8", sent.param("number"));
        assertEquals("502", sent.param("changegoodsid"));
        assertEquals("换强化", sent.form.get("remark"));
    }

    @Test
    public void anOutsideReplacementUpdatesItsRemark() throws Exception {
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        backend.server.answer(CHOSEN, "updatepackagemateriltime", read("material", "saved"));
        // As StandardMarkingNewFragment opens an upgraded row.
        final StandardMealReplaceOutsideDetailActivity activity = screens.open(StandardMealReplaceOutsideDetailActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 2)
                        .putExtra("isUpgrade", 1).putExtra("selectIndex", 1).putExtra("mChangegoodsId", 502));
        BackendRule.idleUntil(() -> "多层实木地板".equals(text(activity, R.id.tv_now_name)));
        assertEquals("材料详情", text(activity, R.id.all_titlename));

        ((EditText) activity.findViewById(R.id.input_remark_edit)).setText("改到周末安装");
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        BackendServer.Received sent = backend.server.lastRequest(CHOSEN, "updatepackagemateriltime");
        assertEquals("81", sent.param("regionmaterilid"));
        assertEquals("改到周末安装", sent.form.get("remark"));
    }

    @Test
    public void anOutsideReplacementSendsThePickedSendDate() throws Exception {
        // The framework's clock starts at midnight here; the picker's earliest day is the moment it opens.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86399));
        // The advance above is 86399 seconds, putting the clock at 23:59:59 of its starting day
        // when the screen opens.
        backend.server.answer(CHOSEN, "getpackageregiondetail", read("material", "package_detail"));
        backend.server.answer(CHOSEN, "updatepackagemateriltime", read("material", "saved"));
        final StandardMealReplaceOutsideDetailActivity activity = screens.open(StandardMealReplaceOutsideDetailActivity.class,
                new Intent().putExtra("projectId", 7).putExtra("regionmaterilid", 81).putExtra("stage", 3).putExtra("typeNumber", 2)
                        .putExtra("isUpgrade", 1).putExtra("selectIndex", 1).putExtra("mChangegoodsId", 502));
        BackendRule.idleUntil(() -> "多层实木地板".equals(text(activity, R.id.tv_now_name)));

        activity.findViewById(R.id.tv_send_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The listener is called directly instead of turning the picker's wheels; DatePickerDialog
        // months count from zero, so month 4 with day 1 is the first of May.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2030, 4, 1);
        activity.findViewById(R.id.tv_check).performClick();
        BackendRule.idleUntil(activity::isFinishing);
        // The send date is written year-month-day without zero padding, so 2030, month 4, day 1
        // becomes 2030-5-1.
        assertEquals("2030-5-1", backend.server.lastRequest(CHOSEN, "updatepackagemateriltime").form.get("sendtime"));
    }
}
