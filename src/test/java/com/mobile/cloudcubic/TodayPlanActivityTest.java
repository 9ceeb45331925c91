/*
 * Robolectric tests of TodayPlanActivity against canned answers from BackendRule's server, keyed
 * by handler URL and action name. The first test fills both plan lists, then follows 查看更多 paging
 * and a switch to the next day. The second covers a refused answer and an empty day. Each step
 * waits with idleUntil for the adapters or visibility to change before asserting, and checks the
 * sent parameters through lastRequest.
 */
package com.mobile.cloudcubic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.widget.view.HorizontalDateSelectedView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.MessagesJson.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** 今日计划 (home module 10032): overdue and current plans of the chosen day. */
@RunWith(RobolectricTestRunner.class)
public class TodayPlanActivityTest {

    static final String URL = "/mobileHandle/myproject/newconstructionschedule.ashx";

    @Rule
    public BackendRule backend = new BackendRule();

    private static int shown(RecyclerView list) {
        // Exactly 1080 wide with unbounded height, so the RecyclerView lays out every row as a
        // child and getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildCount();
    }

    /** "3月5号 今天" as the screen sends it: "3-5". */
    private static String sent(HorizontalDateSelectedView axis) {
        // Strips the label down to the request form: "3月5号 今天" becomes "3-5号 今天", then "3-5 今天",
        // "3-5今天" and finally "3-5".
        return axis.getSelectedString().replace("月", "-").replace("号", "").replace(" ", "").replace("今天", "");
    }

    @Test
    public void showsTheOverdueAndCurrentPlansOfTheChosenDay() throws Exception {
        backend.server.answer(URL, "constructiondueplan", read("messages", "todayplan_due"));
        backend.server.answer(URL, "constructionimmediateplan", read("messages", "todayplan_present"));
        final TodayPlanActivity activity = Robolectric.buildActivity(TodayPlanActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        final RecyclerView current = (RecyclerView) activity.findViewById(R.id.current_plan_list);
        final RecyclerView expired = (RecyclerView) activity.findViewById(R.id.expired_list);
        // Both lists are awaited in one condition, since the two actions are answered separately
        // and either may arrive first.
        BackendRule.idleUntil(() -> current.getAdapter().getItemCount() == 2 && expired.getAdapter().getItemCount() == 1);

        assertEquals("今日计划", text(activity, R.id.all_titlename));
        HorizontalDateSelectedView axis = (HorizontalDateSelectedView) activity.findViewById(R.id.hd_main);
        assertTrue(axis.getSelectedString().matches("\\d{1,2}月\\d{1,2}号.*"));
        assertEquals(sent(axis), backend.server.lastRequest(URL, "constructionimmediateplan").param("presenttime"));
        // Overdue plans are asked for six to a page.
        assertEquals("6", backend.server.lastRequest(URL, "constructiondueplan").param("pageSize"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.expired_tx).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_more_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nocontent_img).getVisibility());
        shown(current);
        assertTrue(texts(current.getChildAt(0)).contains("墙面找平"));
        assertTrue(texts(current.getChildAt(0)).contains("完成人：李师傅"));
        assertTrue(texts(current.getChildAt(1)).contains("计划：2024-03-05 至 2024-03-08"));
        shown(expired);
        assertTrue(texts(expired.getChildAt(0)).contains("水电开槽"));

        // 查看更多 asks for the next page of overdue plans, which is added below.
        activity.findViewById(R.id.find_more_linear).performClick();
        BackendRule.idleUntil(() -> expired.getAdapter().getItemCount() == 2);
        assertEquals("2", backend.server.lastRequest(URL, "constructiondueplan").param("pageIndex"));

        // The arrow moves to the next day and reloads both lists from their first page.
        String today = sent(axis);
        activity.findViewById(R.id.iv_right).performClick();
        // The expired list drops from 2 rows back to 1, which shows it was cleared and refilled
        // from the first page rather than appended to.
        BackendRule.idleUntil(() -> expired.getAdapter().getItemCount() == 1);
        assertNotEquals(today, sent(axis));
        assertEquals(sent(axis), backend.server.lastRequest(URL, "constructiondueplan").param("presenttime"));
        assertEquals("1", backend.server.lastRequest(URL, "constructiondueplan").param("pageIndex"));
    }

    @Test
    public void noPlansShowTheEmptyPictureAndARefusalItsMessage() throws Exception {
        // An empty postDue array leaves the overdue header and 查看更多 hidden.
        backend.server.answer(URL, "constructiondueplan", "{\"status\":200,\"data\":{\"postDue\":[]}}");
        backend.server.answer(URL, "constructionimmediateplan", read("messages", "refused"));
        final TodayPlanActivity activity = Robolectric.buildActivity(TodayPlanActivity.class).setup().get();
        BackendRule.idleUntil(() -> "您没有查看权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.expired_tx).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.find_more_linear).getVisibility());

        // Swapped before the left arrow, so the reload for the previous day gets an empty current
        // list instead of the refusal.
        backend.server.answer(URL, "constructionimmediateplan", "{\"status\":200,\"data\":{\"presentList\":[]}}");
        activity.findViewById(R.id.iv_left).performClick();
        BackendRule.idleUntil(() -> activity.findViewById(R.id.nocontent_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.current_plan_list).getVisibility());
    }
}
