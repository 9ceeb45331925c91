package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;

import io.rong.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TProjJson.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an announcement, its category picker and its visible-range picker. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceScreensTest {

    private static final String AUTHORS = "/api/Y_newsInfo/GetAuthorUserList";
    private static final String ADD = "/api/Y_newsInfo/PostAddNewsV3";

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public MatJson.Screens screens = new MatJson.Screens();

    @Before
    @After
    public void clearBus() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** As the decoration home's 发布公告 entry starts it (ModuleIntents.start). */
    private AddAnnounceActivity openAdd() throws Exception {
        backend.server.answer(AUTHORS, null, read("author_users"));
        AddAnnounceActivity activity = screens.open(AddAnnounceActivity.class, new Intent()
                .putExtra("title", "公告").putExtra("dataCount", 0).putExtra("groupId", 1)
                .putExtra("companyId", 2).putExtra("name", "发布公告"));
        TextView range = activity.findViewById(R.id.tv_range);
        BackendRule.idleUntil(() -> "2".equals(range.getText().toString()));
        return activity;
    }

    @Test
    public void publishingSendsTheFormWithTheDefaultAudience() throws Exception {
        backend.server.answer(ADD, null, read("ok"));
        AddAnnounceActivity activity = openAdd();
        assertEquals("发布公告", MatJson.text(activity, R.id.all_titlename));

        ((EditText) activity.findViewById(R.id.et_title)).setText("停水通知");
        ((EditText) activity.findViewById(R.id.et_content)).setText("明天停水一天");
        activity.findViewById(R.id.tv_submit).performClick();
        BackendRule.idleUntil(() -> MatJson.lastAlert() != null);

        JSONObject sent = JSON.parseObject(backend.server.lastRequest(ADD).bodyText());
        assertEquals("停水通知", sent.getString("title"));
        assertEquals("明天停水一天", sent.getString("content"));
        assertEquals("5,8", sent.getString("useridstr"));
        assertEquals("0", sent.getString("submitId"));
        assertEquals("0", sent.getString("typeid"));
        assertEquals("操作成功", MatJson.lastAlert());
    }

    @Test
    public void aTitleAndAContentAreRequired() throws Exception {
        AddAnnounceActivity activity = openAdd();
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("停水通知");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.lastRequest(ADD));
    }

    @Test
    public void categoryPickerHandsBackTheTappedCategory() throws Exception {
        backend.server.answer("/newmobilehandle/NewsInfos.ashx", "categorylistAndroid", read("info_types"));
        ChoseInformationTypeActivity picker = screens.open(ChoseInformationTypeActivity.class, new Intent());
        ListView tree = picker.findViewById(R.id.gencenter_list);
        BackendRule.idleUntil(() -> MatJson.count(tree) == 2);

        tree.performItemClick(null, 1, 1);
        assertEquals(293, shadowOf(picker).getResultCode());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("id", 0));
        assertEquals("行业动态", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    public static class RangeSubscriber {
        final List<SelectListInfo> received = new ArrayList<>();

        public void onEventMainThread(SelectListInfo info) {
            received.add(info);
        }
    }

    @Test
    public void visibleRangePickerPostsTheChoiceAsARangeChoice() throws Exception {
        backend.server.answer("/newmobilehandle/newcalenderprogramme.ashx", "userlist", read("news_people"));
        CopyPeople before = new CopyPeople();
        before.id = 5;
        before.name = "张三";
        RangeSubscriber subscriber = new RangeSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            EventBus.getDefault().postSticky(new ArrayList<>(Arrays.asList(before)));
            FindNewsSelectPeopleActivity picker = screens.open(FindNewsSelectPeopleActivity.class,
                    new Intent().putExtra("typeId", 0));
            ListView list = picker.findViewById(R.id.select_people_list);
            BackendRule.idleUntil(() -> MatJson.count(list) == 3);
            assertEquals("可见范围", MatJson.text(picker, R.id.all_titlename));

            list.performItemClick(null, 2, 2);
            picker.findViewById(R.id.all_operation_btn).performClick();
            BackendRule.idleUntil(() -> subscriber.received.size() == 1);
            SelectListInfo choice = subscriber.received.get(0);
            assertEquals(10, choice.type);
            assertEquals(2, choice.selectPersonnelList.size());
            assertEquals(6, choice.selectPersonnelList.get(1).id);
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
