/*
 * Exercises the bid project's stage forms (editing an approved project, adding and editing an
 * opening, adding and editing a bid) plus a deposit approval, all against a stub backend. Each
 * tender form screen loads its field definitions from the tender project endpoint through
 * getdetailform or getturndetailform and renders them as recycler rows. It saves the values as one
 * JSON object in the json form field of a second call. Tests fill rows through BidForms.input,
 * submit through BidForms.send and read back the recorded request. Some tests inject an extra row
 * by string replacement in a fixture. The deposit approval instead loads flows and then fields
 * from the workflow endpoint before sending.
 */
package com.mobile.cloudcubic.home.customer.bid;

import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectApprovalDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectOpeningDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectOpeningDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectTenderDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectTenderDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.eventbus.EventBus;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;
import static com.mobile.cloudcubic.home.coordination.process.ProcessJson.WORKFLOW;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.input;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.rows;
import static com.mobile.cloudcubic.home.customer.bid.BidForms.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bid project's stage forms: editing the approval, the bid and the opening, and the bid approvals. */
@RunWith(RobolectricTestRunner.class)
public class BidProjectStageFormsTest {

    /**
     * Single path for every tender form call here; the second key (getdetailform, edit,
     * getturndetailform, turntender, zrtbsubmitflow) separates the operations.
     */
    private static final String PROJECT = "/mobilehandle/tender/tenderProject.ashx";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Test
    public void anApprovedProjectShowsItsStoredFieldsAndIsSavedBackUnderItsId() throws Exception {
        backend.server.answer(PROJECT, "getdetailform", read("bid", "approval_edit_form"));
        backend.server.answer(PROJECT, "edit", TestData.read("customer", "done"));
        BidProjectApprovalDefinedEditActivity activity = screens.open(BidProjectApprovalDefinedEditActivity.class,
                new Intent().putExtra("projectId", 81).putExtra("number", "2"));
        // rows is given the number of form rows expected, two here, and input reads an editable
        // row by its position.
        final RecyclerView info = rows(activity, R.id.customer_info_recycler, 2);
        BackendServer.Received asked = backend.server.lastRequest(PROJECT, "getdetailform");
        assertEquals("81", asked.param("projectId"));
        assertEquals("2", asked.param("projecttype"));
        assertEquals("第二中学食堂工程", input(info, 0).getText().toString());
        assertEquals("食堂一栋", input(info, 1).getText().toString());

        // Only the second row changes, yet the saved JSON must still hold the untouched first
        // value, so unchanged rows are resent under their field names projectname and overview.
        input(info, 1).setText("食堂两栋");
        BackendServer.Received sent = send(backend, activity, R.id.customer_add_btn, PROJECT, "edit");
        assertEquals("81", sent.param("projectId"));
        assertEquals("2", sent.param("projecttype"));
        JSONObject project = JSON.parseObject(sent.form.get("json"));
        assertEquals("第二中学食堂工程", project.getString("projectname"));
        assertEquals("食堂两栋", project.getString("overview"));
    }

    @Test
    public void anOpeningIsRecordedFromItsDefinedResultRows() throws Exception {
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "opening_form"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectOpeningDefinedAddActivity activity = screens.open(BidProjectOpeningDefinedAddActivity.class,
                new Intent().putExtra("projectId", 82));
        final RecyclerView result = rows(activity, R.id.bidding_details_recycler, 1);
        BackendServer.Received asked = backend.server.lastRequest(PROJECT, "getturndetailform");
        assertEquals("82", asked.param("projectId"));
        assertEquals("1", asked.param("type"));

        input(result, 0).setText("市公共资源交易中心");
        ((EditText) activity.findViewById(R.id.remark_input_edit)).setText("按时开标");
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        assertEquals("82", sent.param("projectId"));
        assertEquals("1", sent.param("type"));
        JSONObject opening = JSON.parseObject(sent.form.get("json"));
        assertEquals("市公共资源交易中心", opening.getString("openplace"));
        assertEquals("按时开标", opening.getString("memo"));
    }

    @Test
    public void aRecordedOpeningShowsItsStoredResultAndIsSavedBackUnderItsProcess() throws Exception {
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "opening_edit_form"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectOpeningDefinedEditActivity activity = screens.open(BidProjectOpeningDefinedEditActivity.class,
                new Intent().putExtra("projectId", 83));
        final RecyclerView result = rows(activity, R.id.bidding_details_recycler, 1);
        assertEquals("83", backend.server.lastRequest(PROJECT, "getturndetailform").param("projectId"));
        assertEquals("市公共资源交易中心", input(result, 0).getText().toString());
        assertEquals("按时开标", ((EditText) activity.findViewById(R.id.remark_input_edit)).getText().toString());
        assertEquals("开标审批", ((TextView) activity.findViewById(R.id.check_process_tx)).getText().toString());

        input(result, 0).setText("区招标办三楼");
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        assertEquals("83", sent.param("projectId"));
        assertEquals("9", sent.param("flowId"));
        assertEquals("2", sent.param("v"));
        JSONObject opening = JSON.parseObject(sent.form.get("json"));
        assertEquals("区招标办三楼", opening.getString("openplace"));
        // On this edit screen the remark box comes back as clientDescription, not memo as on the
        // add screen.
        assertEquals("按时开标", opening.getString("clientDescription"));
    }

    @Test
    public void aPersonPickedForABiddingRowOfARecordedOpeningFillsThatRow() throws Exception {
        // Replaces the empty zbRows list with one type 6 row so the bidding recycler has a row to
        // click.
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "opening_edit_form").replace("\"zbRows\":[]",
                "\"zbRows\":[{\"ID\":12,\"keyId\":0,\"title\":\"招标联系人\",\"keyName\":\"zbcontact\",\"type\":6,"
                        + "\"value\":\"\",\"valueid\":\"\",\"checkNull\":0,\"status\":1,\"number\":1,\"category\":3}]"));
        BidProjectOpeningDefinedEditActivity activity = screens.open(BidProjectOpeningDefinedEditActivity.class,
                new Intent().putExtra("projectId", 83));
        final RecyclerView bidding = rows(activity, R.id.project_bidding_recycler, 1);
        bidding.getChildAt(0).performClick();
        CopyPeople picked = new CopyPeople();
        picked.stringId = "31";
        picked.name = "周经理";
        // The choice arrives as a CopyPeople event on the default EventBus, not as an activity
        // result; the event sets only stringId and name, and row 0, clicked just before, is the
        // one that must show 周经理.
        EventBus.getDefault().post(picked);
        BackendRule.idleUntil(() -> "周经理".equals(text(bidding.getChildAt(0), R.id.lable_tx)));
    }

    @Test
    public void aProjectIsTurnedToBiddingFromItsDefinedSignUpRows() throws Exception {
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "tender_form"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectTenderDefinedAddActivity activity = screens.open(BidProjectTenderDefinedAddActivity.class,
                new Intent().putExtra("projectId", 84));
        final RecyclerView details = rows(activity, R.id.project_details_recycler, 1);
        BackendServer.Received asked = backend.server.lastRequest(PROJECT, "getturndetailform");
        assertEquals("84", asked.param("projectId"));
        assertEquals("0", asked.param("type"));

        input(details, 0).setText("李小红");
        ((EditText) activity.findViewById(R.id.remark_input_edit)).setText("已购标书");
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        assertEquals("84", sent.param("projectId"));
        assertEquals("0", sent.param("type"));
        JSONObject tender = JSON.parseObject(sent.form.get("json"));
        assertEquals("李小红", tender.getString("signupname"));
        assertEquals("已购标书", tender.getString("memo"));
    }

    @Test
    public void aPlainSaveAfterARefusedSubmitOnlySavesTheBid() throws Exception {
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "tender_form"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectTenderDefinedAddActivity activity = screens.open(BidProjectTenderDefinedAddActivity.class,
                new Intent().putExtra("projectId", 84));
        final RecyclerView details = rows(activity, R.id.project_details_recycler, 1);
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()));

        input(details, 0).setText("李小红");
        send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        // Waiting for either the success alert or a zrtbsubmitflow call lets the assertNull run
        // only after the save has settled, and it also catches a submit call sent instead.
        BackendRule.idleUntil(() -> "操作成功".equals(lastAlert()) || backend.server.lastRequest(PROJECT, "zrtbsubmitflow") != null);
        assertNull(backend.server.lastRequest(PROJECT, "zrtbsubmitflow"));
    }

    @Test
    public void aBidShowsItsStoredSignUpAndIsSavedBackUnderItsProcess() throws Exception {
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "tender_edit_form"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectTenderDefinedEditActivity activity = screens.open(BidProjectTenderDefinedEditActivity.class,
                new Intent().putExtra("projectId", 85));
        final RecyclerView details = rows(activity, R.id.project_details_recycler, 1);
        assertEquals("85", backend.server.lastRequest(PROJECT, "getturndetailform").param("projectId"));
        assertEquals("王建国", input(details, 0).getText().toString());
        assertEquals("资料已备齐", ((EditText) activity.findViewById(R.id.remark_input_edit)).getText().toString());
        assertEquals("投标审批", ((TextView) activity.findViewById(R.id.check_process_tx)).getText().toString());

        input(details, 0).setText("王建军");
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        assertEquals("85", sent.param("projectId"));
        assertEquals("7", sent.param("flowId"));
        assertEquals("0", sent.param("type"));
        JSONObject tender = JSON.parseObject(sent.form.get("json"));
        assertEquals("王建军", tender.getString("signupname"));
        assertEquals("资料已备齐", tender.getString("clientDescription"));
    }

    @Test
    public void aCustomerPickedForABidIsSavedWithIt() throws Exception {
        // Prepends a type 3 row keyed clientid to the stored reportRows, which gives the two rows
        // waited for below with the new row first.
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "tender_edit_form").replace("\"reportRows\":[",
                "\"reportRows\":[{\"ID\":22,\"keyId\":1,\"title\":\"客户\",\"keyName\":\"clientid\",\"type\":3,"
                        + "\"value\":\"\",\"valueid\":\"\",\"checkNull\":0,\"status\":1,\"number\":1,\"category\":2},"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectTenderDefinedEditActivity activity = screens.open(BidProjectTenderDefinedEditActivity.class,
                new Intent().putExtra("projectId", 85));
        final RecyclerView details = rows(activity, R.id.project_details_recycler, 2);
        details.getChildAt(0).performClick();
        // The picker's result is replayed with request code 5414; its projectId extra 9 is what
        // the save must store under clientid.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 5414,
                new Intent().putExtra("projectId", 9).putExtra("projectName", "江南装饰"));
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        assertEquals("9", JSON.parseObject(sent.form.get("json")).getString("clientid"));
    }

    @Test
    public void contactsPickedForABidAreSavedWithIt() throws Exception {
        // Same injection, keyed liaison with keyId 47; the result now carries liaisonId and
        // liaisonName instead of projectId and projectName.
        backend.server.answer(PROJECT, "getturndetailform", read("bid", "tender_edit_form").replace("\"reportRows\":[",
                "\"reportRows\":[{\"ID\":23,\"keyId\":47,\"title\":\"联系人\",\"keyName\":\"liaison\",\"type\":3,"
                        + "\"value\":\"\",\"valueid\":\"\",\"checkNull\":0,\"status\":1,\"number\":1,\"category\":2},"));
        backend.server.answer(PROJECT, "turntender", TestData.read("customer", "done"));
        BidProjectTenderDefinedEditActivity activity = screens.open(BidProjectTenderDefinedEditActivity.class,
                new Intent().putExtra("projectId", 85));
        final RecyclerView details = rows(activity, R.id.project_details_recycler, 2);
        details.getChildAt(0).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 5414,
                new Intent().putExtra("liaisonId", "4|1,9|0").putExtra("liaisonName", "已选择2人"));
        BackendServer.Received sent = send(backend, activity, R.id.save_add_project_tx, PROJECT, "turntender");
        // The liaisonId string must pass through to the JSON unchanged.
        assertEquals("4|1,9|0", JSON.parseObject(sent.form.get("json")).getString("liaison"));
    }

    @Test
    public void aDepositApprovalLoadsItsFlowAndFieldsForTheProjectAndIsSentUnderThatFlow() throws Exception {
        backend.server.answer(WORKFLOW, "workflowinfolist", read("bid", "deposit_flows"));
        backend.server.answer(WORKFLOW, "newformfieldv2", read("bid", "deposit_fields"));
        backend.server.answer(WORKFLOW, "newaddv2", TestData.read("customer", "done"));
        final BidSubmitApprovalProcessActivity activity = screens.open(BidSubmitApprovalProcessActivity.class,
                new Intent().putExtra("fromId", 6).putExtra("id", "26").putExtra("projectId", 86)
                        .putExtra("title", "保证金申请").putExtra("tabIndex", 0));
        // The EditText with id 5101 exists only once the field definitions have loaded, so its
        // appearance marks the end of loading.
        BackendRule.idleUntil(() -> activity.findViewById(5101) != null);
        BackendServer.Received flows = backend.server.lastRequest(WORKFLOW, "workflowinfolist");
        assertEquals("26", flows.param("formId"));
        assertEquals("6", flows.param("flowid"));
        BackendServer.Received asked = backend.server.lastRequest(WORKFLOW, "newformfieldv2");
        assertEquals("26", asked.param("formId"));
        assertEquals("1", asked.param("isbzj"));
        assertEquals("86", asked.param("projectId"));
        // The flow name and the applicant are read from views looked up by the numeric ids the
        // field reply gives them.
        assertEquals("保证金申请流程", ((TextView) activity.findViewById(10012693)).getText().toString());
        assertEquals("赵敏", ((TextView) activity.findViewById(100500020)).getText().toString());

        // Saving with the input still empty stops at the required-field toast, and nothing reaches
        // newaddv2.
        activity.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(WORKFLOW, "newaddv2"));

        ((EditText) activity.findViewById(5101)).setText("市政道路投标保证金");
        // The save must use flowId 41 from the loaded flow list and the applicant and department
        // from the field reply, with the typed text inside the value form field.
        BackendServer.Received sent = send(backend, activity, R.id.contractsave_btn, WORKFLOW, "newaddv2");
        assertEquals("26", sent.param("formId"));
        assertEquals("41", sent.param("flowId"));
        assertEquals("赵敏", sent.form.get("applyName"));
        assertEquals("经营部", sent.form.get("departmentName"));
        assertTrue(sent.form.get("value"), sent.form.get("value").contains("市政道路投标保证金"));
    }
}
