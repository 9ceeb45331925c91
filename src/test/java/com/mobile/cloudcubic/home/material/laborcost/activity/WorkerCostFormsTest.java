/*
 * Covers creating a worker fee application, picking its worker, and resubmitting a saved one. The
 * create screen requests its serial number, its fee category and a flow check as it opens, so the
 * tests wait for all three before tapping. Picking a worker goes through startActivityForResult to
 * SelectWorkerActivity, and the returned PeopleInfo carries a stock row that supplies the work
 * type and the fee. The picker loads its project's workers and returns the tapped one, while the
 * edit screen takes a saved order as a JSON string extra and posts the changed fee. A worker must
 * be chosen before anything is sent.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Workers' fee applications (工人工费): writing one, picking its worker, and editing a saved one. */
@RunWith(RobolectricTestRunner.class)
public class WorkerCostFormsTest {

    /**
     * Handler for the cost code, the worker list, and the create and resubmit actions.
     */
    static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public Screens screens = new Screens();

    @Test
    public void newApplicationNeedsAWorkerThenSendsTheFee() throws Exception {
        // Three requests are made on opening (cost code, default fee config and flow check) and
        // one more on submit, so each answer is registered before the screen opens.
        backend.server.answer(ORDER, "getusercostcode", read("mat", "cost_code"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "getdefaultconfig", read("mat", "fee_type"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mat", "flow_off_msg_last"));
        backend.server.answer(ORDER, "addworkercostorder", read("mat", "cost_saved"));
        final WorkerCostCreateActivity activity = screens.open(WorkerCostCreateActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("projectAddress", "翠湖苑3栋"));
        // The serial number, the 点工 category and the flow check request all have to be in before
        // the first tap, so that the validation below runs on a fully loaded form.
        BackendRule.idleUntil(() -> "GF20261215001".equals(text(activity, R.id.tv_serial_number))
                && "点工".equals(text(activity, R.id.category_of_workers_wages_tv))
                && backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);
        // The flow check is sent with type 10.
        assertEquals("10", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse").param("type"));

        // Submitting with no worker stops at 请选择支付对象 and posts nothing.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择支付对象", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(ORDER, "addworkercostorder"));

        activity.findViewById(R.id.line_select_worker).performClick();
        // getNextStartedActivityForResult returns the picker intent, so the test can answer it
        // without running the picker.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectWorkerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(12, pick.intent.getIntExtra("projectId", 0));
        // The result is built by hand: worker 77 with one stock row, which has id 301, type 瓦工 and
        // fee 350.
        PeopleInfo worker = new PeopleInfo();
        worker.id = 77;
        worker.name = "陈师傅";
        worker.mobile = "13800000077";
        worker.ysTotal = "5000";
        worker.ysRealTotal = "1000";
        worker.ysTotalRemain = "4000";
        AllTitleBar tiler = new AllTitleBar();
        tiler.id = 301;
        tiler.name = "瓦工";
        tiler.fee = "350";
        tiler.ysPrice = "2000";
        tiler.realPrice = "800";
        tiler.ysRemain = "1200";
        worker.stockRows.add(tiler);
        // With RESULT_OK the worker's name fills tv_worker, and the stock row gives the work type
        // and the fee shown in et_cost.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("peopleInfo", worker));
        assertEquals("陈师傅", text(activity, R.id.tv_worker));
        assertEquals("瓦工", text(activity, R.id.tv_worker_type));
        assertEquals("350", text(activity, R.id.et_cost));

        // Submitting now passes validation, and success shows 申请成功.
        activity.findViewById(R.id.tv_submit).performClick();
        BackendRule.idleUntil(() -> "申请成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "addworkercostorder");
        // exid is the worker id and stockdetail the stock row id, both query parameters like fee,
        // and status is 1 here against 2 in the resubmit test; orderNo goes in the form body.
        assertEquals("77", sent.param("exid"));
        assertEquals("350", sent.param("fee"));
        assertEquals("1", sent.param("status"));
        assertEquals("301", sent.param("stockdetail"));
        assertEquals("2", sent.param("workerFeeType"));
        assertEquals("GF20261215001", sent.form.get("orderNo"));
    }

    @Test
    public void aNewProjectDropsThePickedWorkerSoNoneIsSentUnderIt() throws Exception {
        backend.server.answer(ORDER, "getusercostcode", read("mat", "cost_code"));
        backend.server.answer("/mobileHandle/publicHandler.ashx", "getdefaultconfig", read("mat", "fee_type"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mat", "flow_off_msg_last"));
        backend.server.answer(ORDER, "addworkercostorder", read("mat", "cost_saved"));
        final WorkerCostCreateActivity activity = screens.open(WorkerCostCreateActivity.class,
                new Intent().putExtra("projectId", 12).putExtra("projectAddress", "翠湖苑3栋"));
        BackendRule.idleUntil(() -> "GF20261215001".equals(text(activity, R.id.tv_serial_number))
                && backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "checkischonse") != null);

        activity.findViewById(R.id.line_select_worker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A worker with only an id, a name and one stock row is enough for this test.
        PeopleInfo worker = new PeopleInfo();
        worker.id = 77;
        worker.name = "陈师傅";
        AllTitleBar tiler = new AllTitleBar();
        tiler.id = 301;
        tiler.name = "瓦工";
        tiler.fee = "350";
        worker.stockRows.add(tiler);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("peopleInfo", worker));
        assertEquals("陈师傅", text(activity, R.id.tv_worker));

        // Picking another project, answered with code 5414 and projectId 13, clears the chosen
        // worker.
        activity.findViewById(R.id.line_select_project).performClick();
        ShadowActivity.IntentForResult project = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(project.intent, 5414, new Intent().putExtra("projectId", 13).putExtra("projectName", "碧水湾"));
        ((EditText) activity.findViewById(R.id.et_cost)).setText("200");
        // tv_worker is empty after the project change, even though a fee has been typed in.
        assertEquals("", text(activity, R.id.tv_worker));

        // With a fee but no worker, submitting is refused with the same toast as on a fresh form,
        // and nothing is posted.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择支付对象", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(ORDER, "addworkercostorder"));
    }

    @Test
    public void workerPickerListsTheProjectsWorkersAndHandsOneBack() throws Exception {
        backend.server.answer("/mobileHandle/myproject/workPersonHourHandler.ashx", "grscreen", read("mat", "worker_categories"));
        backend.server.answer(ORDER, "gerprojectworker", read("mat", "workers"));
        // The picker requests the worker categories and the project's workers when it opens.
        final SelectWorkerActivity activity = screens.open(SelectWorkerActivity.class, new Intent().putExtra("projectId", 12));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyv);
        // count(list) reaches 2 once both fixture workers are bound.
        BackendRule.idleUntil(() -> count(list) == 2);
        // The workers request carries projectid 12 from the intent.
        assertEquals("12", backend.server.lastRequest(ORDER, "gerprojectworker").param("projectid"));
        assertEquals("刘师傅", text(row(list, 1), R.id.tv_name));
        assertEquals("木工", text(row(list, 1), R.id.tv_item_position_name));

        // Tapping the name in row 0 returns that worker: the picker finishes with RESULT_OK and a
        // serialized PeopleInfo under peopleInfo.
        row(list, 0).findViewById(R.id.tv_name).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PeopleInfo picked = (PeopleInfo) shadowOf(activity).getResultIntent().getSerializableExtra("peopleInfo");
        // The returned worker keeps fields beyond those shown in the row, such as the bank name
        // and its one stock row with fee 350.
        assertEquals(77, picked.id);
        assertEquals("建设银行", picked.bankName);
        assertEquals(1, picked.stockRows.size());
        assertEquals("350", picked.stockRows.get(0).fee);
    }

    @Test
    public void aSearchWithNoWorkersEmptiesThePicker() throws Exception {
        backend.server.answer("/mobileHandle/myproject/workPersonHourHandler.ashx", "grscreen", read("mat", "worker_categories"));
        backend.server.answer(ORDER, "gerprojectworker", read("mat", "workers"));
        final SelectWorkerActivity activity = screens.open(SelectWorkerActivity.class, new Intent().putExtra("projectId", 12));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyv);
        // This wait uses getChildCount, the row views laid out, so the empty check below sees the
        // views go away and not just the data.
        BackendRule.idleUntil(() -> list.getChildCount() == 2);

        // The answer is swapped for a data object with no rows and the recorded requests are
        // cleared, so the wait below matches only the search request.
        backend.server.answer(ORDER, "gerprojectworker", "{\"status\":200,\"data\":{}}");
        backend.server.clear();
        // The operation button starts another screen, and its result (code 338 with searchStr
        // &keyword=无此人) makes the picker load again.
        activity.findViewById(R.id.all_operation_btn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 338, new Intent().putExtra("searchStr", "&keyword=无此人"));
        // An empty reply empties the list instead of keeping the previous two workers.
        BackendRule.idleUntil(() -> backend.server.lastRequest(ORDER, "gerprojectworker") != null && list.getChildCount() == 0);
    }

    @Test
    public void savedApplicationIsShownAndResubmittedWithTheNewFee() throws Exception {
        backend.server.answer(ORDER, "submitworkercostorder", read("mat", "cost_saved"));
        // The saved order arrives as the cost_order fixture's JSON text in the data extra, so the
        // fields below are read without waiting.
        final EditWorkerCostActivity activity = screens.open(EditWorkerCostActivity.class,
                new Intent().putExtra("data", read("mat", "cost_order")).putExtra("id", 55).putExtra("projectId", 12).putExtra("type", 0));
        assertEquals("GF20261201009", text(activity, R.id.tv_serial_number));
        assertEquals("陈师傅", text(activity, R.id.tv_worker));
        assertEquals("瓦工", text(activity, R.id.tv_worker_type));
        // The fee is shown as 120.0, in its decimal form.
        assertEquals("120.0", text(activity, R.id.et_cost));
        assertEquals("十二月工费", text(activity, R.id.et_remark));

        ((EditText) activity.findViewById(R.id.et_cost)).setText("");
        // An empty fee is refused with 请输入工费.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入工费", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_cost)).setText("150");
        // The resubmit goes to submitworkercostorder with the order id 55.
        activity.findViewById(R.id.tv_submit).performClick();
        BackendRule.idleUntil(() -> "申请成功".equals(lastAlert()));
        BackendServer.Received sent = backend.server.lastRequest(ORDER, "submitworkercostorder");
        // Worker 77 and stock row 301 come from the saved order, status is 2, and the remark goes
        // in the form body.
        assertEquals("55", sent.param("id"));
        assertEquals("77", sent.param("exid"));
        assertEquals("150", sent.param("fee"));
        assertEquals("2", sent.param("status"));
        assertEquals("301", sent.param("stockdetail"));
        assertEquals("十二月工费", sent.form.get("remark"));
    }
}
