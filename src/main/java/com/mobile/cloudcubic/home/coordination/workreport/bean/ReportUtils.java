/*
 * Builds the reminder pickers from Android's AlertDialog and TimePickerDialog and reports every
 * pick through SelectDayI, always as a shown/saved pair. Each picker seeds its clock from timeOf,
 * which reads the time out of whatever reminder text the caller passes, and formats the picked
 * time with hm. The week and month pickers work in two steps: a list of choices first, then a
 * clock for the chosen entry, and the list index goes into the saved value. No state is kept
 * between calls; each method builds new dialogs.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the report screens: the current time shown on a new report or task, the spacing of
 * the report tabs, and the pickers of the reminder times of the report settings.
 * <p>
 * A reminder time is handed back twice: as shown ("每日 18:00", "每周三 09:00",
 * "每月第一天 09:00") and as saved ("每日18:00" for a day, "3,09:00" for a week with 7 for
 * Sunday, "1,09:00" or "2,09:00" for the first or last day of a month). "不提醒" in either means
 * no reminder.
 */
public class ReportUtils {

    /**
     * Every picker uses this as both the shown and the saved value for no reminder, so callers can
     * compare either value against it.
     */
    public static final String NO_REMIND = "不提醒";
    /**
     * The order matters: the week picker puts NO_REMIND in front, so each day's list index is also
     * its number in the saved value, from Monday 1 to Sunday 7.
     */
    private static final String[] WEEK_DAYS = {"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};
    /**
     * Same scheme as WEEK_DAYS: in the picker, index 1 is the first day and index 2 the last.
     */
    private static final String[] MONTH_DAYS = {"每月第一天", "每月最后一天"};

    /** Receives a reminder time picked for the day, the week or the month. */
    public interface SelectDayI {
        void selectDay(String day, String result);

        void selectWeek(String week, String result);

        void selectMonth(String month, String result);
    }

    /** Now, as "yyyy-MM-dd HH:mm". */
    public static String getTime() {
        // Builds a new formatter on each call and keeps minutes but no seconds. Locale.CHINA keeps
        // the digits and the pattern fixed whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** Gives each tab of the layout a margin of dp on its left and right. */
    public static void reflex(final TabLayout tabLayout, final int dp) {
        // Posted so it runs after layout has built the tab strip; when reflex is called, the strip
        // may have no children yet.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child is taken as the strip that holds the tab views; if it is
                // missing, nothing changes.
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                // Converts dp to pixels by screen density, e.g. 8 at density 3 gives 24 px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        tabLayout.getResources().getDisplayMetrics());
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    // Clearing the tab's own padding leaves the margins as the only spacing
                    // between tabs.
                    tab.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams params = tab.getLayoutParams();
                    // Margins are set only when the tab has LinearLayout params; tabs with other
                    // params keep their layout.
                    if (params instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                        lp.leftMargin = margin;
                        lp.rightMargin = margin;
                        tab.setLayoutParams(lp);
                    }
                }
                tabLayout.invalidate();
            }
        });
    }

    /** "HH:mm" of the time inside a shown reminder such as "每日 18:00", or 09:00. */
    private static int[] timeOf(String current) {
        int hour = 9;
        int minute = 0;
        if (current != null) {
            // Takes the first h:mm or hh:mm in the text, so it reads both forms: "每日 18:00" gives
            // 18:00 and the saved "3,09:00" gives 09:00. Null, "不提醒" or text with no time fall
            // back to 09:00.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(current);
            if (m.find()) {
                hour = Integer.parseInt(m.group(1));
                minute = Integer.parseInt(m.group(2));
            }
        }
        return new int[]{hour, minute};
    }

    private static String hm(int hour, int minute) {
        // Pads both fields to two digits, e.g. 9 and 5 give "09:05"; both the shown and the saved
        // values use this form.
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    /** The daily reminder: a time, or "不提醒". */
    public static void showDayDialogStr(Activity activity, final SelectDayI listener, String current) {
        int[] t = timeOf(current);
        // A 24-hour clock that opens at the current reminder's time.
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The shown text has a space after 每日, the saved text has none: 18:00 gives "每日
                // 18:00" and "每日18:00".
                listener.selectDay("每日 " + hm(hourOfDay, minute), "每日" + hm(hourOfDay, minute));
            }
        }, t[0], t[1], true);
        // In this dialog, the neutral button is what clears the daily reminder.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, NO_REMIND, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.selectDay(NO_REMIND, NO_REMIND);
            }
        });
        dialog.setTitle("每日提醒时间");
        dialog.show();
    }

    /** The weekly reminder: a weekday, then a time; or "不提醒". */
    public static void showWeekDialogStr(final Activity activity, final SelectDayI listener, final String current) {
        // Eight entries: NO_REMIND at index 0, then the seven days.
        final String[] items = new String[WEEK_DAYS.length + 1];
        items[0] = NO_REMIND;
        System.arraycopy(WEEK_DAYS, 0, items, 1, WEEK_DAYS.length);
        new AlertDialog.Builder(activity).setTitle("每周提醒时间").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == 0) {
                    listener.selectWeek(NO_REMIND, NO_REMIND);
                    return;
                }
                // The clock starts at the old reminder's time, whichever day row was tapped.
                int[] t = timeOf(current);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // which also serves as the day number: tapping 每周三 (index 3) and then
                        // 09:00 gives "每周三 09:00" and "3,09:00". which and items are final so this
                        // inner listener can still read them after the list has closed.
                        listener.selectWeek(items[which] + " " + hm(hourOfDay, minute), which + "," + hm(hourOfDay, minute));
                    }
                }, t[0], t[1], true).show();
            }
        }).show();
    }

    /** The monthly reminder: the first or last day of the month, then a time; or "不提醒". */
    public static void showMonthDialogStr(final Activity activity, final SelectDayI listener, final String current) {
        // Index 0 means no reminder, 1 the first day and 2 the last day; the saved value uses the
        // same index.
        final String[] items = {NO_REMIND, MONTH_DAYS[0], MONTH_DAYS[1]};
        new AlertDialog.Builder(activity).setTitle("每月提醒时间").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == 0) {
                    listener.selectMonth(NO_REMIND, NO_REMIND);
                    return;
                }
                int[] t = timeOf(current);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // For example, 每月最后一天 at 18:30 gives the shown "每月最后一天 18:30" and the
                        // saved "2,18:30".
                        listener.selectMonth(items[which] + " " + hm(hourOfDay, minute), which + "," + hm(hourOfDay, minute));
                    }
                }, t[0], t[1], true).show();
            }
        }).show();
    }
}
