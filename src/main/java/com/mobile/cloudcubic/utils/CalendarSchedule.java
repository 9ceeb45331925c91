/*
 * Finds a calendar id, either the first calendar the provider lists or a new local one it creates.
 * It inserts an event there, then a reminder row tied to the event's id; deletion matches events
 * by exact title. Each public call catches every exception, so a missing permission, a provider
 * error or a bad id only writes a log line and the call returns quietly. No state is kept between
 * calls.
 */
package com.mobile.cloudcubic.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * Reminders (clock-in, reports) written into the phone's calendar, titled with the app's name
 * and a tag such as "[打卡提醒]", so they can be found and removed again by that title. Without
 * the calendar permission nothing is written and the error is logged.
 */
public class CalendarSchedule {

    private static final String TAG = "CalendarSchedule";
    private static final String ACCOUNT = "cloudcubic";

    /** Adds an event at beginMillis (ten minutes long) that reminds at its start. */
    public void addCalendarEvent(Context context, String title, String description, long beginMillis) {
        try {
            long calendarId = calendarId(context);
            // -1 only when the provider refused to create the app calendar.
            if (calendarId < 0) return;
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, beginMillis);
            // Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
            event.put(CalendarContract.Events.DTEND, beginMillis + 10 * 60 * 1000);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The event's time zone is the phone's current one; the start and end stay the epoch
            // milliseconds given.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) return;
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the URI the insert returned.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Zero minutes before the start: the alert fires at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            Log.e(TAG, "addCalendarEvent: " + e);
        }
    }

    /** Removes the events titled appTitle + each tag. */
    public void deleteCalendarEvent(Context context, String appTitle, String[] titles) {
        try {
            for (String title : titles) {
                // Deletes every event with that exact title in any calendar, not only the app's
                // own. An empty titles array does nothing, and an exception stops the loop and
                // leaves later titles in place.
                context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                        CalendarContract.Events.TITLE + "=?", new String[]{appTitle + title});
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteCalendarEvent: " + e);
        }
    }

    /** The first calendar on the phone, or one made for the app when there is none; -1 if neither. */
    private long calendarId(Context context) {
        // Takes the first row in provider order, which may belong to any account, not only the
        // app's calendar.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) return cursor.getLong(0);
            } finally {
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Calendars can only be inserted as a sync adapter for the named account, hence the three
        // query parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, calendar);
        // Once created, this calendar is found by the query above on later calls, so it is made
        // only once.
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }
}
