/*
 * Drives the receivables-plan edit and create screens under Robolectric against the stub backend.
 * open() registers the explanation and plan-detail answers, launches the chosen screen with
 * project, plan, type and total-amount extras, and blocks until the period list holds two rows, so
 * every test starts from a loaded plan. The edit test reads the loaded figures and rows. The
 * create test reuses open() through the subclass bound and checks that saving without a fee name
 * stops at a toast.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditReceivablesPlanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A contract's receivables plan: its explanation, then its fees and periods; a fee needs its name. */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesPlanTest {

    private static final String CONTRACT = "/newmobilehandle/ContractManagement.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The bound lets CreatedReceivablesPlanActivity go through the same start-up as the edit
     * screen. Both answers are registered before setup() runs the lifecycle, so the screen finds
     * them when it loads.
     */
    private <T extends EditReceivablesPlanActivity> T open(Class<T> screen) throws Exception {
        backend.server.answer(CONTRACT, "illustratev1", read("design", "plan_illustrate"));
        backend.server.answer(CONTRACT, "payplandetailv1", read("design", "plan_detail"));
        Intent intent = new Intent().putExtra("projectId", 12).putExtra("id", 7).putExtra("type", 2).putExtra("totalAmount", "10000");
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView periods = (ListView) activity.findViewById(R.id.proportion_list);
        // The views fill only after the answers are handled, so this polls until the periods
        // adapter reports the fixture's two rows. A fixture with another count would keep it
        // waiting.
        BackendRule.idleUntil(() -> periods.getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void planShowsTheContractAmountPeriodsAndFees() throws Exception {
        EditReceivablesPlanActivity activity = open(EditReceivablesPlanActivity.class);
        assertEquals("编辑收款计划", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        // The type extra of 2 is forwarded as the type parameter of the detail request.
        assertEquals("2", backend.server.lastRequest(CONTRACT, "payplandetailv1").param("type"));
        // The "10000" extra is shown as "10000.0", so the screen parses it as a number before
        // displaying it.
        assertEquals("10000.0", ((TextView) activity.findViewById(R.id.contract_sumprice)).getText().toString());
        assertEquals("2期（固）", ((TextView) activity.findViewById(R.id.check_process)).getText().toString());
        assertEquals("2000", ((TextView) activity.findViewById(R.id.fixed_collection_tx)).getText().toString());
        ListView fees = (ListView) activity.findViewById(R.id.child_list);
        assertEquals(1, fees.getAdapter().getCount());
        // The single fee row is labelled with its period out of the plan's two.
        assertEquals("第1/2期", ((TextView) fees.getAdapter().getView(0, null, fees).findViewById(R.id.rece_pro_name_tx)).getText().toString());
        ListView periods = (ListView) activity.findViewById(R.id.proportion_list);
        assertEquals("60", ((TextView) periods.getAdapter().getView(0, null, periods).findViewById(R.id.proportion_ratio_edit)).getText().toString());
    }

    @Test
    public void aFeeWithoutItsNameIsRefusedBeforeAnythingIsSent() throws Exception {
        CreatedReceivablesPlanActivity activity = open(CreatedReceivablesPlanActivity.class);
        assertEquals("创建收款计划", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        activity.findViewById(R.id.save_collection_plan_tx).performClick();
        assertEquals("请先输入费用名称", ShadowToast.getTextOfLatestToast());
        // A null lastRequest means no add request reached the stub, which shows the name check
        // runs before anything is sent.
        assertNull(backend.server.lastRequest(CONTRACT, "addpaymentplanv1"));
    }
}
