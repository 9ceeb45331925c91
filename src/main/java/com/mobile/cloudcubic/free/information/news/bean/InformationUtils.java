/*
 * Shows a date picker for an announcement's end date and reports the chosen day to a callback in
 * two text forms.
 */
package com.mobile.cloudcubic.free.information.news.bean;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * The day picker of an announcement's end date (AddAnnounceActivity's 截止日期).
 */
public class InformationUtils {

    public interface SelectDayI {
        /**
         * @param dayStr the chosen day, "yyyy-MM-dd"
         * @param result the same day as year, month and day numbers, "yyyy,M,d"
         */
        void selectDay(String dayStr, String result);
    }

    /** Opens a date picker on today; the chosen day goes to the listener. */
    public void showDayDialog(Activity activity, final SelectDayI selectDay) {
        // The picker opens on the device's current day.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // With a null listener the dialog still closes, but the chosen day goes nowhere.
                if (selectDay != null) {
                    // DatePicker months are zero-based, so 1 is added to each form. Month 2 with
                    // day 5 gives "-03-05" in the padded form and "3,5" at the end of the unpadded
                    // one. A fixed locale keeps the formatting independent of the device language.
                    String day = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                    selectDay.selectDay(day, year + "," + (month + 1) + "," + dayOfMonth);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择截止日期");
        dialog.show();
    }
}
