/*
 * Exercises the business report screens under Robolectric. The customer-source picker and the
 * category tabs load from the stub backend. The filter, the source details table, the page
 * configuration and the ring chart are tested without any answer. Screens are built with
 * Robolectric.buildActivity and setup, and those that load poll with BackendRule.idleUntil until
 * the reply has filled a list. Results are read from the shadow activity's result code and intent,
 * and started screens from its next started intent. pickDate drives the filter's date dialogs
 * without touching their UI, and tap lays out a RecyclerView and sends a real down-and-up touch to
 * one row.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.widget.AnnularChartView;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mobile.cloudcubic.TestData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business report forms: the source picker, the report pages, their filter, the source details table and its page configuration. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReportScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aCustomerSourceIsPickedFromTheList() throws Exception {
        // The sources fixture holds two entries, so the poll below waits for exactly two rows.
        backend.server.answer("/mobileHandle/client/myclientadd.ashx", "list", read("report_form", "sources"));
        final BusinessReportFormListActivity activity = Robolectric.buildActivity(BusinessReportFormListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // The adapter is null until the reply arrives, so it is checked before its count is read.
        BackendRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Clicks position 1, the second source; the picker finishes with result code 293 and that
        // source's id and name.
        list.performItemClick(null, 1, 1);
        assertEquals(293, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("choseId", 0));
        assertEquals("网络推广", shadowOf(activity).getResultIntent().getStringExtra("choseName"));
    }

    @Test
    public void theReportFormsShowOneTabAndPagePerCategoryAndOpenTheFilter() throws Exception {
        backend.server.answer("/mobileHandle/news/technology.ashx", "category", read("report_form", "categories"));
        final BusinessReportFormActivity activity = Robolectric.buildActivity(BusinessReportFormActivity.class).setup().get();
        final LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        // One tab per category in the fixture, two in all.
        BackendRule.idleUntil(() -> tabs.getChildCount() == 2);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.approval_tab_viewpage)).getAdapter().getCount());
        // startsWith would also pass if the title were repeated; eachCategoryTabShowsItsTitleOnce
        // pins the exact text.
        assertTrue(((TextView) tabs.getChildAt(1)).getText().toString().startsWith("合同"));
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The operation button opens the filter screen.
        assertEquals(BusinessScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCategoryTabShowsItsTitleOnce() throws Exception {
        backend.server.answer("/mobileHandle/news/technology.ashx", "category", read("report_form", "categories"));
        final BusinessReportFormActivity activity = Robolectric.buildActivity(BusinessReportFormActivity.class).setup().get();
        final LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_toptab_linear);
        BackendRule.idleUntil(() -> tabs.getChildCount() == 2);

        assertEquals("客户", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("合同", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void theFilterHandsBackThePeriodAndRefusesNone() {
        BusinessScreenActivity activity = Robolectric.buildActivity(BusinessScreenActivity.class).setup().get();
        // With the defaults untouched, submit finishes with result code 338, the period "0" and no
        // user ids.
        activity.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertEquals(338, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("fliterdate"));
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("userIdStra"));

        // A second screen starts from the same defaults; cancel clears them, so submit then shows
        // a toast and the screen stays open.
        BusinessScreenActivity again = Robolectric.buildActivity(BusinessScreenActivity.class).setup().get();
        again.findViewById(R.id.cancle_searchcontent_btn).performClick();
        again.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertEquals("请选择一项时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void theSourceDetailsTableHasARowPerSourceAndAColumnPerIndex() {
        // Two sources with barCount 10 and 20, from 10 * (i + 1).
        ArrayList<DataSourceTreeBar> sources = new ArrayList<>();
        String[] names = {"电话名单", "自主开发"};
        for (int i = 0; i < names.length; i++) {
            DataSourceTreeBar bar = new DataSourceTreeBar();
            bar.name = names[i];
            bar.barCount = 10 * (i + 1);
            sources.add(bar);
        }
        // Three indexes whose countStr values are "50", "51" and "52".
        ArrayList<DataIndex> indexes = new ArrayList<>();
        String[] titles = {"新增客户", "到店数", "签单数"};
        for (int i = 0; i < titles.length; i++) {
            DataIndex index = new DataIndex();
            index.name = titles[i];
            index.countStr = "5" + i;
            indexes.add(index);
        }
        CustomerSourceDetailsActivity activity = Robolectric.buildActivity(CustomerSourceDetailsActivity.class,
                new Intent().putExtra("title", "客户来源详情").putExtra("mTreeBarList", sources).putExtra("mList", indexes)).setup().get();
        assertEquals("客户来源详情", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());

        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyv_title);
        RecyclerView columns = (RecyclerView) activity.findViewById(R.id.recyv_content);
        // Both adapters report three items for the two sources and three indexes passed in.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(3, columns.getAdapter().getItemCount());
        // The table has no layout in this test, so a column holder is created and bound by hand at
        // position 1.
        RecyclerView.ViewHolder column = columns.getAdapter().createViewHolder(columns, 0);
        columns.getAdapter().bindViewHolder(column, 1);
        RecyclerView cells = (RecyclerView) column.itemView.findViewById(R.id.recyv_data);
        assertEquals(3, cells.getAdapter().getItemCount());
        RecyclerView.ViewHolder cell = cells.getAdapter().createViewHolder(cells, 0);
        // Cell 2 shows "20.0": the second source's barCount of 20, printed as a float.
        cells.getAdapter().bindViewHolder(cell, 2);
        assertEquals("20.0", ((TextView) cell.itemView.findViewById(R.id.tv_name1)).getText().toString());

        activity.findViewById(R.id.click_to_configure_linear).performClick();
        assertEquals(PageConfigurationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedColumnIsHiddenButAFixedOneStays() {
        // Opened and made visible; tap then measures and lays out each list itself.
        PageConfigurationActivity activity = Robolectric.buildActivity(PageConfigurationActivity.class).setup().visible().get();
        RecyclerView shown = (RecyclerView) activity.findViewById(R.id.recyv_visible);
        RecyclerView hidden = (RecyclerView) activity.findViewById(R.id.recyv_hide);
        // Sixteen columns are shown by default, and none are hidden.
        assertEquals(16, shown.getAdapter().getItemCount());

        // Position 0 is a fixed column, so tapping it changes nothing; tapping position 4 moves
        // that column to the hidden list, leaving 15 shown and 1 hidden.
        tap(shown, 0);
        assertEquals(16, shown.getAdapter().getItemCount());
        tap(shown, 4);
        assertEquals(15, shown.getAdapter().getItemCount());
        assertEquals(1, hidden.getAdapter().getItemCount());

        activity.findViewById(R.id.submit_searchcontent_btn).performClick();
        // Submit returns the same result code, 338, as the filter.
        assertEquals(338, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRingChartTakesNewDataAgainAndDrawsThirteenSlices() {
        AnnularChartView chart = new AnnularChartView(RuntimeEnvironment.getApplication());
        // Data is set twice with different lengths before the final set, so the chart must accept
        // being refilled.
        chart.setDatas(Arrays.asList(1f, 1f, 2f), true);
        chart.setDatas(Arrays.asList(2f, 3f), true);
        List<Float> sources = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            sources.add(1f);
        }
        chart.setDatas(sources, false);
        // Measuring and laying out at exactly 600 by 600 gives the chart a size before draw, which
        // works out the slice positions the touch below hits.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        // Starts at -1, so a touch that reaches no slice leaves it there and fails the assert.
        final int[] tapped = {-1};
        chart.setOnAnnularClick((position, x, y) -> tapped[0] = position);
        long now = SystemClock.uptimeMillis();
        // The touch point lies 250 px right of and 10 px below the view's centre at 300, 300, and
        // is expected to land in slice 0 of the thirteen equal ones.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 550, 310, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 550, 310, 0));
        assertEquals(0, tapped[0]);
    }

    @Test
    public void aRefusedEndDateDoesNotBlockAStartDateAlone() {
        BusinessScreenActivity activity = Robolectric.buildActivity(BusinessScreenActivity.class).setup().get();
        // Cancel first clears the default period, so only the picked dates count.
        activity.findViewById(R.id.cancle_searchcontent_btn).performClick();
        pickDate(activity, R.id.start_time_tx, 2024, 4, 10);
        // The end day, 1, falls before the start day, 10, in the same month, so the end date is
        // refused with a toast and stays empty.
        pickDate(activity, R.id.end_time_tx, 2024, 4, 1);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.submit_searchcontent_btn).performClick();
        assertEquals(338, shadowOf(activity).getResultCode());
        // DatePickerDialog months are zero-based, so month 4 comes back as 05.
        assertEquals("2024-05-10", shadowOf(activity).getResultIntent().getStringExtra("starttime"));
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("endtime"));
    }

    /**
     * Clicks the date field to open its dialog, then calls the dialog's date-set listener directly
     * with the given values, as if the user had picked them.
     */
    private static void pickDate(BusinessScreenActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), year, month, day);
    }

    /**
     * Measures to 1080 px wide with unbounded height and lays the list out, so findViewByPosition
     * has a child for the row; without layout it would return null.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View cell = list.getLayoutManager().findViewByPosition(position);
        // The touch goes to the centre of the row's view, in the list's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's pending work, so anything posted by the tap has happened before
        // the caller reads the counts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
