/*
 * Robolectric tests that drive the design-scheme, change-editing and self-organizing customer
 * screens against a scripted backend. Each test registers canned bodies per path and action with
 * backend.server.answer, builds the activity with intent extras, and then waits with
 * BackendRule.idleUntil until the asynchronous reply has reached the views. It then checks the
 * rendered text, the parameters the server recorded, or the intent the screen tried to start.
 * Answers are registered before setup(), since the screens begin asking for data while they are
 * created. Two tests need no server because their data arrives entirely in the intent.
 */
package com.mobile.cloudcubic.customer_haier;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeEditActivity;
import com.mobile.cloudcubic.customer_haier.user.design.DesignSchemeDetailsActivity;
import com.mobile.cloudcubic.customer_haier.user.design.DesignSchemeDetailsFindActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.CreateSelfOrganizingActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingProjectActivity;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.home.project.design.Sketch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.count;
import static com.mobile.cloudcubic.TestData.lastAlert;
import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.row;
import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Haier customer's design schemes, the editing of a change and the studio's own customers. */
@RunWith(RobolectricTestRunner.class)
public class HaierScreensTest {

    /**
     * JUnit 4 makes a new test-class instance for every test, so each test gets its own rule, and
     * no answers or recorded requests carry over between tests.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aSchemeShowsItsPlansWithTheirPicturesAndMoreOpensThemAll() throws Exception {
        // The reply is keyed by both path and action, so another action on the same path would get
        // no answer from this registration.
        backend.server.answer("/mobileHandle/myproject/designschemeitem.ashx", "list", read("mine", "scheme_detail"));
        // The int extra 88 comes back as the string "88" in the pId parameter, because request
        // parameters are compared as text.
        DesignSchemeDetailsActivity activity = Robolectric.buildActivity(DesignSchemeDetailsActivity.class,
                new Intent().putExtra("projectId", 88)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Asserting before the list holds its two rows would read an empty list, since the reply
        // is handled asynchronously.
        BackendRule.idleUntil(() -> count(list) == 2);

        assertEquals("88", backend.server.lastRequest("/mobileHandle/myproject/designschemeitem.ashx", "list").param("pId"));
        assertEquals("北欧风示例花园", text(activity, R.id.name_tx));
        View plan = row(list, 0);
        assertEquals("一层平面图", text(plan, R.id.name_tx));
        // The label reads (15) while the grid below holds 2 items, so the label does not reflect
        // how many pictures the grid shows.
        assertEquals("(15)", text(plan, R.id.count_tx));
        assertEquals(2, ((RecyclerView) plan.findViewById(R.id.sketch_grid)).getAdapter().getItemCount());
        // Robolectric only records the intent here; getNextStartedActivity removes it from the
        // queue, and the target screen never runs.
        plan.findViewById(R.id.find_more_linear).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignSchemeDetailsFindActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("一层平面图", more.getStringExtra("title"));
    }

    @Test
    public void allOfAPlansPicturesAreListed() {
        // Three local pictures are enough, because this screen takes its whole list from the
        // intent and issues no request.
        List<Sketch> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Sketch sketch = new Sketch();
            sketch.path = "/img/p" + i + ".jpg";
            sketch.title = "图" + i;
            pictures.add(sketch);
        }
        // The cast picks the putExtra(String, Serializable) overload; without it the List would
        // not match any extra type.
        DesignSchemeDetailsFindActivity activity = Robolectric.buildActivity(DesignSchemeDetailsFindActivity.class,
                new Intent().putExtra("title", "一层平面图").putExtra("mlist", (java.io.Serializable) pictures)).setup().get();
        // The list size is appended to the title, so "一层平面图" with 3 pictures becomes "一层平面图(3)".
        assertEquals("一层平面图(3)", text(activity, R.id.name_tx));
        assertEquals(3, count((ListView) activity.findViewById(R.id.gencenter_list)));
    }

    @Test
    public void editingAChangeLoadsItsFieldsAfterThePaymentStages() throws Exception {
        // The edit screen needs answers for all three actions before the name field fills, which
        // is the condition the test waits on.
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mine", "change_flow"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "getprojectpaynumber", read("mine", "change_paynumbers"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "detailv1", read("mine", "change_detail"));
        ReduceChangeEditActivity activity = Robolectric.buildActivity(ReduceChangeEditActivity.class,
                new Intent().putExtra("id", 55).putExtra("projectId", "88")).setup().get();
        BackendRule.idleUntil(() -> "加装吊顶".equals(text(activity, R.id.input_changeName)));

        // The int extra id 55 is sent to detailv1 as the parameter id="55".
        assertEquals("55", backend.server.lastRequest("/newmobilehandle/projectChange.ashx", "detailv1").param("id"));
        assertEquals("5000", text(activity, R.id.input_changeMoney));
        // The receivables field shows a payment-stage name, which the test expects once both the
        // stage list and the detail have been answered.
        assertEquals("中期款", text(activity, R.id.input_changereceivables));
        assertEquals(View.GONE, activity.findViewById(R.id.child_list).getVisibility());
    }

    @Test
    public void aChangeTheServerRefusedCanBeSentAgain() throws Exception {
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mine", "change_flow"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "getprojectpaynumber", read("mine", "change_paynumbers"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "detailv1", read("mine", "change_detail"));
        // A status of 500 with a msg makes the screen show msg as an alert instead of treating the
        // save as done.
        backend.server.answer("/haier/work_site.ashx", "editchange", "{\"status\":500,\"msg\":\"变更正在审批中\"}");
        ReduceChangeEditActivity activity = Robolectric.buildActivity(ReduceChangeEditActivity.class,
                new Intent().putExtra("id", 55).putExtra("projectId", "88")).setup().get();
        BackendRule.idleUntil(() -> "加装吊顶".equals(text(activity, R.id.input_changeName)));
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        BackendRule.idleUntil(() -> "变更正在审批中".equals(lastAlert()));

        backend.server.clear();
        activity.findViewById(R.id.complement_added_follow_up).performClick();
        // The second tap must reach editchange within 5000 ms, so a refusal must not leave the
        // submit button unable to send again.
        assertNotNull(backend.server.awaitRequest("/haier/work_site.ashx", "editchange", 5000));
    }

    @Test
    public void savingAChangeSendsItsTradeRows() throws Exception {
        backend.server.answer("/newmobilehandle/projectChange.ashx", "checkischonse", read("mine", "change_flow"));
        backend.server.answer("/newmobilehandle/projectChange.ashx", "getprojectpaynumber", read("mine", "change_paynumbers"));
        // This test reads the detail from the "project" data set instead of "mine", and passes
        // projectId as the string "51".
        backend.server.answer("/newmobilehandle/projectChange.ashx", "detailv1", read("project", "change_detail"));
        backend.server.answer("/haier/work_site.ashx", "editchange", "{\"status\":200,\"msg\":\"保存成功\"}");
        ReduceChangeEditActivity activity = Robolectric.buildActivity(ReduceChangeEditActivity.class,
                new Intent().putExtra("id", 55).putExtra("projectId", "51")).setup().get();
        BackendRule.idleUntil(() -> "厨房增加吊柜".equals(text(activity, R.id.input_changeName)));
        activity.findViewById(R.id.complement_added_follow_up).performClick();

        // Comparing parsed arrays makes key order and whitespace irrelevant; the price travels as
        // the string "800" and the id as the number 12.
        assertEquals(JSON.parseArray("[{\"id\":12,\"price\":\"800\"}]"),
                JSON.parseArray(backend.server.awaitRequest("/haier/work_site.ashx", "editchange", 5000).param("nkPerson")));
    }

    /**
     * All three customer tests below answer the detail action on this path.
     */
    private static final String CLIENT = "/haier/add_client.ashx";

    /**
     * getChildAt counts only the laid-out children, not adapter positions, so callers first wait
     * for enough children. A position past the last child gives null and throws, and a different
     * row layout makes the casts fail.
     */
    private static String input(RecyclerView fields, int position) {
        android.widget.LinearLayout row = (android.widget.LinearLayout) ((android.widget.LinearLayout) fields.getChildAt(position)).getChildAt(0);
        return ((android.widget.EditText) row.findViewById(R.id.input_edit)).getText().toString();
    }

    @Test
    public void aNewStudioCustomerListsItsFieldsAndRefusesEmptyRequiredOnes() throws Exception {
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "list", read("mine", "client_sources"));
        CreateSelfOrganizingActivity activity = Robolectric.buildActivity(CreateSelfOrganizingActivity.class).setup().get();
        // awaitRequest blocks for up to 5000 ms until the sources list has been requested. The
        // seven field rows are counted only after that request.
        backend.server.awaitRequest("/mobileHandle/client/myclientadd.ashx", "list", 5000);
        assertEquals(7, ((RecyclerViewRelease) activity.findViewById(R.id.customer_info_recycler)).getAdapter().getItemCount());

        // Every field is still empty, so the add button is refused with a toast, and no add
        // request needs an answer.
        activity.findViewById(R.id.customer_add_btn).performClick();
        BackendRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAStudioCustomerLoadsItsDetail() throws Exception {
        backend.server.answer(CLIENT, "detail", read("mine", "organizing_detail"));
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "list", read("mine", "client_sources"));
        EditSelfOrganizingActivity activity = Robolectric.buildActivity(EditSelfOrganizingActivity.class,
                new Intent().putExtra("projectId", 88).putExtra("number", "R01")).setup().get();
        RecyclerView fields = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        // Both conditions are needed: input(fields, 0) throws if the rows are not yet laid out,
        // and the text check waits for the detail to arrive.
        BackendRule.idleUntil(() -> fields.getChildCount() > 1 && "赵先生".equals(input(fields, 0)));

        // The number extra "R01" is what identifies the customer to the detail action, under the
        // parameter resingle.
        assertEquals("R01", backend.server.lastRequest(CLIENT, "detail").param("resingle"));
        assertEquals("13700000000", input(fields, 1));
    }

    @Test
    public void aStudioCustomersNewProjectStartsFromTheirNameAndMobile() throws Exception {
        backend.server.answer(CLIENT, "detail", read("mine", "organizing_detail"));
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "list", read("mine", "client_sources"));
        EditSelfOrganizingProjectActivity activity = Robolectric.buildActivity(EditSelfOrganizingProjectActivity.class,
                new Intent().putExtra("projectId", 88).putExtra("clientId", 7).putExtra("number", "R01")).setup().get();
        RecyclerView fields = (RecyclerView) activity.findViewById(R.id.customer_info_recycler);
        BackendRule.idleUntil(() -> fields.getChildCount() > 1 && "赵先生".equals(input(fields, 0)));
        // On this screen, the projectId extra 88 reaches the detail action as projectid.
        assertEquals("88", backend.server.lastRequest(CLIENT, "detail").param("projectid"));
    }
}
