/*
 * Drives SwipeMenuListView and RecyclerViewLayout under Robolectric with real touch events,
 * scrolls and main-looper idling. The swipe tests build a three-row list with one 120-pixel delete
 * button per row and record button clicks in menuTaps and item clicks in itemTaps. Every event
 * goes through touch, which keeps downTime and a clock, now, that all the helpers advance. settle
 * must follow each gesture so the open or close animation finishes before a row's state is read.
 * The paging test counts onMore calls while scrolling an adapter that grows by ten rows per page.
 */
package com.mobile.cloudcubic.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe menu's open and close, and the refreshable list's load-more paging. */
@RunWith(RobolectricTestRunner.class)
public class SwipeAndPagingRulesTest {

    /**
     * The width of the only menu button in pixels; the drags are fractions of it: a third (40) is
     * below its half (60), and 0.8 (96) is past it.
     */
    private static final int MENU_WIDTH = 120;

    // ------------------------------------------------------------------ swipe menu

    private SwipeMenuListView list;
    /**
     * One [position, button index] pair per menu button click, in click order.
     */
    private final List<int[]> menuTaps = new ArrayList<>();
    private final List<Integer> itemTaps = new ArrayList<>();
    /**
     * downTime is fixed at each ACTION_DOWN and reused by every later event of that gesture, as
     * MotionEvent expects.
     */
    private long downTime;
    /**
     * The event time, stepped forward by touch and reread from the clock by settle.
     */
    private long now;

    /**
     * Sets up the activity and idles the main looper so the rows are laid out before row() reads
     * them; now starts from the clock after setup.
     */
    private void openList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        list.setMenuCreator((SwipeMenu menu) -> {
            SwipeMenuItem delete = new SwipeMenuItem(menu.getContext());
            delete.setTitle("删除");
            delete.setTitleColor(Color.WHITE);
            delete.setBackground(new ColorDrawable(Color.RED));
            delete.setWidth(MENU_WIDTH);
            menu.addMenuItem(delete);
        });
        list.setOnMenuItemClickListener((int position, SwipeMenu menu, int index) -> {
            menuTaps.add(new int[]{position, index});
            return false;
        });
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> itemTaps.add(position));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("阳光小区", "锦绣花园", "滨江一号")));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        now = SystemClock.uptimeMillis();
    }

    private SwipeMenuLayout row(int position) {
        // The list's children are only its visible rows, so the adapter position is shifted by the
        // first visible one.
        return (SwipeMenuLayout) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Sent through dispatchTouchEvent so the list's own interception decides between a swipe
        // and an item click.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        now += 400; // slow moves: the row settles by how far it went, not by a fling
    }

    /** A slow drag along row POSITION from fromX to toX, then release. */
    private void drag(int position, float fromX, float toX) {
        // Touches at the row's vertical centre so every event of the drag lands on the same row.
        float y = (row(position).getTop() + row(position).getBottom()) / 2f;
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // The drag is split into four equal moves; for a drag of 96 pixels each move is 24 pixels.
        float step = (toX - fromX) / 4;
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + step * i, y);
        }
        // The release is at toX, so the row settles according to the full distance dragged.
        touch(MotionEvent.ACTION_UP, toX, y);
        settle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Lets the open / close animation run to its end, drawing frames as the screen would. */
    private void settle() {
        // Made at least 1x1 because Bitmap.createBitmap rejects a zero width or height, which a
        // list with no size would have.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, list.getWidth()), Math.max(1, list.getHeight()), Bitmap.Config.ARGB_8888);
        // Ten 50 ms steps give the animation 500 ms of looper time; now is reread after each step
        // so later events are not stamped in the past.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            now = SystemClock.uptimeMillis();
            list.draw(new Canvas(frame));
        }
        // A final idle runs anything the last frames posted.
        shadowOf(Looper.getMainLooper()).idle();
        now = SystemClock.uptimeMillis();
    }

    @Test
    public void aRowOpensOnlyWhenDraggedPastHalfItsButtonsAndATouchOnAnotherRowClosesIt() {
        openList();
        // Drags start 10 pixels inside the right edge, on the row's content.
        float right = list.getWidth() - 10;

        // 40 pixels is under half of the 120-pixel button, so the row must spring back closed.
        drag(0, right, right - MENU_WIDTH / 3f);
        assertTrue("a short drag springs back", row(0).isClosed());

        // 96 pixels is past the 60-pixel half, so the row must open all the way.
        drag(0, right, right - MENU_WIDTH * 0.8f);
        assertTrue("past half the buttons the row opens fully", row(0).isOpen());
        // Child 1 of the row is the menu; fully open, its left edge is exactly one button width in
        // from the list's right edge.
        assertEquals(list.getWidth() - MENU_WIDTH, row(0).getChildAt(1).getLeft());

        // While row 0 is open, the first drag on row 1 is used up closing row 0, so a second drag
        // is needed to open row 1.
        drag(1, right, right - MENU_WIDTH);
        assertTrue("a touch on another row only closes the open one", row(0).isClosed());
        assertTrue(row(1).isClosed());
        drag(1, right, right - MENU_WIDTH);
        assertTrue(row(1).isOpen());

        // Starts 10 pixels inside the open button and drags 96 pixels to the right.
        float onButtons = list.getWidth() - MENU_WIDTH + 10;
        drag(1, onButtons, onButtons + MENU_WIDTH * 0.8f);
        assertTrue("dragged back right past half, it closes", row(1).isClosed());
    }

    @Test
    public void aButtonTapReportsItsRowAndIndexAndATapElsewhereOnlyClosesTheOpenRow() {
        openList();
        float right = list.getWidth() - 10;
        drag(2, right, right - MENU_WIDTH);
        assertTrue(row(2).isOpen());

        float y2 = (row(2).getTop() + row(2).getBottom()) / 2f;
        // Taps the middle of the 120-pixel button, 60 pixels in from the right edge.
        tap(list.getWidth() - MENU_WIDTH / 2f, y2);
        assertEquals(1, menuTaps.size());
        // Row 2, and index 0 because the menu has only one button.
        assertEquals(2, menuTaps.get(0)[0]);
        assertEquals(0, menuTaps.get(0)[1]);
        assertTrue("the listener returned false, so the row closes", row(2).isClosed());
        // A button tap is not also passed on as an item click.
        assertTrue(itemTaps.isEmpty());

        drag(1, right, right - MENU_WIDTH);
        assertTrue(row(1).isOpen());
        float y0 = (row(0).getTop() + row(0).getBottom()) / 2f;
        // x = 40 is on row 0's content, well away from any button.
        tap(40, y0);
        assertTrue(row(1).isClosed());
        assertTrue("the closing tap is not an item click", itemTaps.isEmpty());

        // With no row open, the same tap now reaches the item click listener.
        tap(40, y0);
        assertEquals(Arrays.asList(0), itemTaps);
        // The first child of the menu shows the title that the menu creator set.
        assertEquals("删除", ((TextView) ((ViewGroup) row(0).getChildAt(1)).getChildAt(0)).getText().toString());
    }

    // ------------------------------------------------------------------ load-more paging

    /** Rows of a fixed height, as many as the list holds. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Ten items per addPage call, so the adapter holds 10 rows after page 1 and 20 after page
         * 2.
         */
        final List<String> items = new ArrayList<>();

        void addPage(int page) {
            for (int i = 0; i < 10; i++) {
                items.add("第" + page + "页 " + i);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are 100 pixels high, so the 400-pixel list shows four at a time.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void theNextPageIsAskedForOnceAtTheLastRowAndAgainOnlyAfterTheLoadFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewLayout layout = new RecyclerViewLayout(activity);
        // An array so the anonymous listener can change it; more[0] counts the onMore calls.
        final int[] more = {0};
        layout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                more[0]++;
            }
        });
        layout.setLinearLayoutManager(activity);
        Rows rows = new Rows();
        rows.addPage(1);
        layout.setAdapter(rows);
        // At 400 pixels with 100-pixel rows, four rows show, so row 9 of ten needs 600 pixels of
        // scrolling before it appears.
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = layout.getRecyclerView();

        // After 200 pixels rows 2 to 5 are visible, which does not include the last row (9).
        recycler.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the last row is not shown yet", 0, more[0]);

        // 5000 pixels is stopped at the end of the content, which brings row 9 into view.
        recycler.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, more[0]);
        // Scrolling away and back reaches the last row again while the first request is still
        // open.
        recycler.scrollBy(0, -300);
        recycler.scrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no second request while the page loads", 1, more[0]);

        rows.addPage(2);
        rows.notifyDataSetChanged();
        // Ends the load; the next request is counted only after this.
        layout.onStaggRefreshFinish();
        shadowOf(Looper.getMainLooper()).idle();
        recycler.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the finished load lets the next page be asked for", 2, more[0]);
        // With 20 rows, the last position visible after scrolling to the end is 19.
        assertEquals(19, ((android.support.v7.widget.LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition());

        // This second finish clears any load state left over, so the only thing that can block a
        // third request is the refresh flag set next.
        layout.onStaggRefreshFinish();
        layout.setRefreshing(true);
        recycler.scrollBy(0, -300);
        recycler.scrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing more is asked for during a pull-down refresh", 2, more[0]);
    }
}
