/*
 * Robolectric tests drive the announcement-publishing screen, its category picker and its
 * visible-range picker against backend.server, whose answers come from TestData.read files. Each
 * test registers answers before opening a screen through the screens rule. It then waits with
 * BackendRule.idleUntil for the loaded data to show, acts on the views, and checks what the server
 * received, the toast or alert shown, or the result handed back. The EventBus is shared across the
 * whole process, so sticky events are cleared around every test and the range-picker test
 * unregisters its subscriber in a finally block.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import com.mobile.cloudcubic.ChoiceSubscriber;
import com.mobile.cloudcubic.TestData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;

import io.rong.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an announcement, its category picker and its visible-range picker. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceScreensTest {

    /**
     * Request paths that the stub server answers and records; ADD is also read back through
     * lastRequest to inspect the posted form.
     */
    private static final String AUTHORS = "/api/Y_newsInfo/GetAuthorUserList";
    private static final String ADD = "/api/Y_newsInfo/PostAddNewsV3";

    /**
     * The screens rule destroys every screen opened through it after each test, so none stays
     * registered on the bus.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    /**
     * Runs both before and after each test, so a sticky event left on the process-wide bus by one
     * test cannot reach the screens of the next.
     */
    @Before
    @After
    public void clearBus() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** As the decoration home's 发布公告 entry starts it (ModuleIntents.start). */
    private AddAnnounceActivity openAdd() throws Exception {
        // The author list is answered before the screen is set up because the screen asks for it
        // while opening; the extras are the ones the module entry passes.
        backend.server.answer(AUTHORS, null, read("project", "author_users"));
        AddAnnounceActivity activity = screens.open(AddAnnounceActivity.class, new Intent()
                .putExtra("title", "公告").putExtra("dataCount", 0).putExtra("groupId", 1)
                .putExtra("companyId", 2).putExtra("name", "发布公告"));
        TextView range = activity.findViewById(R.id.tv_range);
        // Blocks until the range label reads "2", which shows the author answer has been applied;
        // the submit test later expects the two ids "5,8" as the default audience.
        BackendRule.idleUntil(() -> "2".equals(range.getText().toString()));
        return activity;
    }

    @Test
    public void publishingSendsTheFormWithTheDefaultAudience() throws Exception {
        // The success answer is registered before opening, so it is ready whenever submit posts.
        backend.server.answer(ADD, null, read("project", "ok_empty_data"));
        AddAnnounceActivity activity = openAdd();
        assertEquals("发布公告", TestData.text(activity, R.id.all_titlename));

        ((EditText) activity.findViewById(R.id.et_title)).setText("停水通知");
        ((EditText) activity.findViewById(R.id.et_content)).setText("明天停水一天");
        // Submit posts asynchronously, and the alert it raises afterwards is the signal that the
        // request has already been recorded.
        activity.findViewById(R.id.tv_submit).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);

        JSONObject sent = JSON.parseObject(backend.server.lastRequest(ADD).bodyText());
        assertEquals("停水通知", sent.getString("title"));
        assertEquals("明天停水一天", sent.getString("content"));
        // Nothing was picked here, so useridstr holds the ids set while opening, and submitId and
        // typeid stay "0" because no category was chosen.
        assertEquals("5,8", sent.getString("useridstr"));
        assertEquals("0", sent.getString("submitId"));
        assertEquals("0", sent.getString("typeid"));
        assertEquals("操作成功", MatJson.lastAlert());
    }

    @Test
    public void aTitleAndAContentAreRequired() throws Exception {
        AddAnnounceActivity activity = openAdd();
        // Validation runs in order: with both fields empty only the title message appears, and
        // filling the title then exposes the content message.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("停水通知");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt may reach the server, so no ADD request is recorded.
        assertNull(backend.server.lastRequest(ADD));
    }

    @Test
    public void categoryPickerHandsBackTheTappedCategory() throws Exception {
        backend.server.answer("/newmobilehandle/NewsInfos.ashx", "categorylistAndroid", read("project", "info_types"));
        ChoseInformationTypeActivity picker = screens.open(ChoseInformationTypeActivity.class, new Intent());
        ListView tree = picker.findViewById(R.id.gencenter_list);
        // The wait lasts until both categories from the answer are bound as rows.
        BackendRule.idleUntil(() -> TestData.count(tree) == 2);

        // Tapping position 1 picks the second category; the picker sets result code 293 and puts
        // that category's id and name in the result extras.
        tree.performItemClick(null, 1, 1);
        assertEquals(293, shadowOf(picker).getResultCode());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
        assertEquals("行业动态", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void visibleRangePickerPostsTheChoiceAsARangeChoice() throws Exception {
        backend.server.answer("/newmobilehandle/newcalenderprogramme.ashx", "userlist", read("project", "news_people"));
        // The subscriber collects SelectListInfo events into received; it is unregistered in
        // finally because the bus outlives the test.
        ChoiceSubscriber subscriber = ChoiceSubscriber.registerAfterChoosing(5, "张三");
        try {
            FindNewsSelectPeopleActivity picker = screens.open(FindNewsSelectPeopleActivity.class,
                    new Intent().putExtra("typeId", 0));
            ListView list = picker.findViewById(R.id.select_people_list);
            BackendRule.idleUntil(() -> TestData.count(list) == 3);
            assertEquals("可见范围", TestData.text(picker, R.id.all_titlename));

            // Tapping the third row adds that person; the operation button then posts one choice
            // and finishes the picker.
            list.performItemClick(null, 2, 2);
            picker.findViewById(R.id.all_operation_btn).performClick();
            BackendRule.idleUntil(() -> subscriber.received.size() == 1);
            SelectListInfo choice = subscriber.received.get(0);
            // The posted choice carries type 10 and two people, the second with id 6.
            assertEquals(10, choice.type);
            assertEquals(2, choice.selectPersonnelList.size());
            assertEquals(6, choice.selectPersonnelList.get(1).id);
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
