/*
 * Turns sideways drags on list rows into menu slides and leaves vertical drags to the normal
 * ListView scroll. Each touch sequence runs through mTouchState: NONE until the gesture is judged,
 * SWIPE once it is a sideways drag on the touched row, and SCROLL when it is vertical or only
 * served to close an open row. MenuAdapter wraps every row in a SwipeMenuLayout with a menu from
 * mMenuCreator, and button taps flow back through the adapter to onMenuButtonClick. mOpenView is
 * the single record of the open row. It is cleared whenever that row closes or is recycled, and
 * when the adapter or creator changes.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show buttons. The buttons of each row come from the
 * SwipeMenuCreator given to setMenuCreator; a tap on one goes to the OnMenuItemClickListener with
 * the row's position, its menu and the button's index. Every row view is wrapped in a
 * SwipeMenuLayout whose first child is the adapter's own row view. Only one row is open at a time:
 * touching another row, or the content of the open row, closes it.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Told when a menu button is tapped. Returning false closes the row's menu; true leaves it
     * open.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private int mTouchState = STATE_NONE;
    /** The row the current gesture started on. */
    private SwipeMenuLayout mTouchView;
    /** Its slide offset when the gesture started. */
    private int mStartOffset;
    /** The row whose menu is open or opening, if any. */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the platform's minimum fling speed, in pixels per second. A release this fast
        // decides open or closed by its direction alone.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /** Sets how rows' menus are built; rows already shown get their new menus at once. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        if (getAdapter() != null) {
            // invalidateViews makes the list rebind its rows, and getView closes every reused row,
            // so the record of the open row is dropped first.
            mOpenView = null;
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Wraps adapter so that each row gets its menu. getAdapter returns the wrapper; its
     * getWrappedAdapter gives the adapter passed here.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenView = null;
        // The wrapper passes through view types and ids, so recycling by type still works. A null
        // adapter passes through as null, which clears the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        // With no listener the menu always closes after a tap.
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }
        if (!keepOpen) {
            layout.smoothCloseMenu();
            // Forgets the open row only if it is this one, since another row may have been opened
            // since.
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into an index among the on-screen children.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Children that are not wrappers, such as headers or footers, give null and can't be
        // swiped.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** True when (x, y), in this list's coordinates, falls on the visible buttons of row. */
    private boolean onMenuOf(SwipeMenuLayout row, float x, float y) {
        // The visible buttons start offset pixels left of the row's right edge; for example, right
        // 1080 and offset 240 give x >= 840. At offset 0 this needs x >= right, which no touch
        // inside the row meets.
        return row != null && y >= row.getTop() && y < row.getBottom()
                && x >= row.getRight() - row.getOffset();
    }

    private void closeOpenRow() {
        if (mOpenView != null) {
            mOpenView.smoothCloseMenu();
            mOpenView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = STATE_NONE;
                mTouchView = rowAt(mDownX, mDownY);
                // Remembered so a drag continues from where the row already is, for example when
                // an open row is dragged closed.
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                obtainTracker(ev);
                if (mOpenView != null && !onMenuOf(mOpenView, mDownX, mDownY)) {
                    // A touch anywhere but on the open row's buttons only closes that row.
                    closeOpenRow();
                    // SCROLL keeps startsSwipe from running for the rest of this gesture, so the
                    // same finger can't swipe another row. Returning true keeps the children from
                    // seeing a press.
                    mTouchState = STATE_SCROLL;
                    // Lets ListView take in the down, since returning true sends this event and
                    // the rest of the gesture to onTouchEvent.
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                obtainTracker(ev);
                // Once judged, the state holds for the rest of the gesture. A true return takes
                // the events away from the row's children, so their press is cancelled.
                if (mTouchState == STATE_NONE && startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Turns the gesture into a row swipe once it moves far enough sideways. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Vertical movement wins ties once past the slop. For example, dx 12 and dy 12 with a slop
        // of 8 become a scroll, and the row can no longer be swiped in this gesture.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
            mTouchState = STATE_SCROLL;
            return false;
        }
        // Rows whose menu has no width never swipe.
        if (mTouchView != null && mTouchView.getMenuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mTouchState = STATE_SWIPE;
            // Moving the start x to where the drag was recognised keeps the row from jumping by
            // the slop distance; offsets are measured from here.
            mDownX = ev.getX();
            // A scroll view around the list must not take the sideways drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // onInterceptTouchEvent always sees the down first and has already added it; adding it
        // twice would skew the velocity.
        if (action != MotionEvent.ACTION_DOWN) {
            obtainTracker(ev);
        }
        // Reached when the list itself took the down because no child did, so interception never
        // ran for the moves.
        if (mTouchState == STATE_NONE && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // The list itself had the gesture so far: drop its press and long-press tracking.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mTouchState == STATE_SWIPE && mTouchView != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Dragging left grows the offset. For example, start offset 0, down x 500 and
                    // current x 380 give 120; setOffset clamps the result to 0 through the menu
                    // width.
                    mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    recycleTracker();
                    mTouchState = STATE_NONE;
                    return true;
                default:
                    // The other actions of a swipe, such as extra pointers, are swallowed so the
                    // list doesn't scroll.
                    return true;
            }
        }
        if (mTouchState == STATE_SCROLL && mOpenView == null && action == MotionEvent.ACTION_UP
                && Math.abs(ev.getY() - mDownY) <= mTouchSlop && Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
            // The tap that closed a row is used up; it is not an item click.
            recycleTracker();
            mTouchState = STATE_NONE;
            // A cancel clears ListView's pressed row and pending click without performing it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A tracker lasts one gesture; a new one is obtained at the next down.
            recycleTracker();
        }
        return super.onTouchEvent(ev);
    }

    /** Opens or closes the swiped row by how far and how fast it was moved. */
    private void settle() {
        int velocityX = 0;
        if (mVelocityTracker != null) {
            // Units of 1000 give pixels per second, matching mMinFlingVelocity.
            mVelocityTracker.computeCurrentVelocity(1000);
            velocityX = (int) mVelocityTracker.getXVelocity();
        }
        boolean open;
        // A negative x velocity is a fling to the left, which opens the menu.
        if (velocityX <= -mMinFlingVelocity) {
            open = true;
        } else if (velocityX >= mMinFlingVelocity) {
            open = false;
        } else {
            // On a slow release, more than half the menu in view opens it. With a 240 px menu, 130
            // opens and exactly 120 closes.
            open = mTouchView.getOffset() > mTouchView.getMenuWidth() / 2;
        }
        if (open) {
            // Closes any other open row so that no more than one row is open.
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.smoothCloseMenu();
            }
            mTouchView.smoothOpenMenu();
            mOpenView = mTouchView;
        } else {
            mTouchView.smoothCloseMenu();
            if (mOpenView == mTouchView) {
                mOpenView = null;
            }
        }
    }

    private void obtainTracker(MotionEvent ev) {
        // Obtained lazily and shared by interception and touch handling, so every event of the
        // gesture reaches the same tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Wraps each row view of the given adapter, with a menu built for the row's view type.
     */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuButtonClickListener {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled layout may be the open row of another position. It is forgotten and
                // snapped shut so the new row never appears open.
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                layout.closeMenu();
                View oldContent = layout.getContentView();
                // Passing the old content lets the wrapped adapter reuse its own view; if it
                // returns a different one, that view replaces it.
                View content = mAdapter.getView(position, oldContent, parent);
                if (content != oldContent) {
                    layout.setContentView(content);
                }
                // The menu is built afresh: the creator may have changed since.
                layout.setMenu(createMenu(position));
            } else {
                View content = mAdapter.getView(position, null, parent);
                // Passing this as the button listener routes taps to onMenuButtonClick.
                layout = new SwipeMenuLayout(content, createMenu(position), this);
            }
            // Must run on every bind because recycled layouts move between positions.
            layout.setPosition(position);
            return layout;
        }

        private SwipeMenu createMenu(int position) {
            SwipeMenu menu = new SwipeMenu(getContext());
            // The view type is set before create so the creator can choose buttons by it.
            menu.setViewType(mAdapter.getItemViewType(position));
            // With no creator the menu stays empty and has width 0, so the row can't be swiped.
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            return menu;
        }

        @Override
        public void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            SwipeMenuListView.this.onMenuButtonClick(layout, menu, index);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notices reach the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Passing view types through keeps ListView recycling per type, so a convertView comes
            // from a row of the same type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
