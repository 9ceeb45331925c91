/*
 * Builds in code a vertical pair of seven-cell rows: fixed weekday names above seven tappable day
 * cells. Two Calendars hold the state: weekStart for the shown week and chosen for the picked day.
 * choose and moveWeek each change one of them, then showWeek redraws the cells from weekStart and
 * marks the cell matching chosen, and only after that is the listener told. The chosen day stays
 * marked only while it falls inside the shown week.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A one-week strip of days for picking the day whose attendance is shown: the weekday names,
 * then the seven dates of the shown week with the chosen day marked. Tapping a day hands it on
 * as "year-month-day" (no zero padding, as the attendance screen sends it); a sideways swipe
 * (the screen forwards its touches to onTouchEvent) shows the week before or after, and the
 * month of the shown week is handed on as "M月".
 */
public class CalendarSelectorView extends LinearLayout {

    /** Receives the shown month and the chosen day. */
    public interface CalendarLinstens {
        void getMonth(String month);

        void getTime(String time);
    }

    /**
     * Index 0 is Sunday, matching weekStart, which always sits on a Sunday.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int CHOSEN_COLOR = Color.parseColor("#1F79FF");

    private final LinearLayout dayRow;
    /**
     * Day cells in column order; cell i shows weekStart plus i days.
     */
    private final TextView[] dayViews = new TextView[7];
    /** The Sunday that starts the shown week. */
    private final Calendar weekStart = Calendar.getInstance();
    /**
     * Starts as now; only its year and day of year are compared when marking, so its time of day
     * does not matter.
     */
    private final Calendar chosen = Calendar.getInstance();
    private CalendarLinstens linstens;
    /**
     * Touch-down point, kept so ACTION_UP can measure the swipe.
     */
    private float downX;
    private float downY;

    public CalendarSelectorView(Context context) {
        this(context, null);
    }

    public CalendarSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView tv = cell(context);
            tv.setText(name);
            tv.setTextColor(Color.parseColor("#999999"));
            nameRow.addView(tv);
        }
        addView(nameRow);
        dayRow = new LinearLayout(context);
        dayRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            final int index = i;
            TextView tv = cell(context);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            dayViews[i] = tv;
            dayRow.addView(tv);
        }
        addView(dayRow);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting today's value steps
        // back to this week's Sunday; on a Wednesday (4) it adds -3 days.
        weekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        // Draws the current week with today marked, because chosen starts as today.
        showWeek();
    }

    private TextView cell(Context context) {
        TextView tv = new TextView(context);
        // Width 0 with weight 1 shares the row equally among seven cells; both rows use this, so
        // each name lines up over its date.
        LayoutParams lp = new LayoutParams(0, dp(34), 1);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    public void setCalendarLinstens(CalendarLinstens linstens) {
        this.linstens = linstens;
    }

    /** The chosen day, as "year-month-day". */
    public String getChosenTime() {
        return format(chosen);
    }

    private static String format(Calendar c) {
        // MONTH counts from 0, hence the +1; month index 2 and day 5 give "...-3-5".
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private void choose(int index) {
        // Cloned so weekStart itself is not moved.
        Calendar day = (Calendar) weekStart.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        chosen.setTimeInMillis(day.getTimeInMillis());
        // Redrawn before the listener is told, so the mark has already moved when getTime runs.
        showWeek();
        if (linstens != null) {
            linstens.getTime(format(chosen));
        }
    }

    /** Shows the week before (-1) or after (1) the shown one. */
    public void moveWeek(int step) {
        // Any step moves that many whole weeks; the chosen day is left unchanged and getTime is
        // not called.
        weekStart.add(Calendar.DAY_OF_MONTH, 7 * step);
        showWeek();
        if (linstens != null) {
            // The month is read from the fourth day, Wednesday. A week split across two months is
            // therefore named after the month holding four of its seven days.
            Calendar middle = (Calendar) weekStart.clone();
            middle.add(Calendar.DAY_OF_MONTH, 3);
            linstens.getMonth((middle.get(Calendar.MONTH) + 1) + "月");
        }
    }

    private void showWeek() {
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            TextView tv = dayViews[i];
            tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Compared by year and day of year rather than by instant, because the two calendars
            // can carry different times of day.
            boolean isChosen = day.get(Calendar.YEAR) == chosen.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == chosen.get(Calendar.DAY_OF_YEAR);
            if (isChosen) {
                // A new oval drawable for the marked cell. Every other cell has its background
                // cleared, so an earlier mark does not stay.
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(CHOSEN_COLOR);
                tv.setBackground(mark);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackground(null);
                tv.setTextColor(Color.parseColor("#212121"));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are read; moves in between are ignored, so the week changes once the
        // finger lifts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe counts only when it is longer than 60dp sideways and more than twice its
                // vertical travel: dx -200 with dy 50 qualifies. A leftward swipe (dx < 0) shows
                // the next week.
                if (Math.abs(dx) > dp(60) && Math.abs(dx) > Math.abs(dy) * 2) {
                    moveWeek(dx < 0 ? 1 : -1);
                }
                break;
        }
        // True for every event, including ACTION_DOWN, so the up that follows is delivered to this
        // view.
        return true;
    }
}
