/*
 * Feeds reminder intents straight into AlarmReceiver.onReceive and inspects what the
 * NotificationManager shadow holds. Each known kind is posted under its own id, and the assertions
 * read the content text and target screen back by id. Unknown kinds and other actions must leave
 * the count unchanged.
 */
package com.mobile.cloudcubic.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminders the main screens schedule (attendance, daily and weekly reports) as they come due:
 * each kind is posted under its own notification and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Builds the intent the receiver reacts to, with the ALAEM_NOTIFY action and the text to show;
     * the caller adds the kind.
     */
    private static Intent due(String content) {
        return new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class).setAction("ALAEM_NOTIFY")
                .putExtra("content", content);
    }

    /**
     * Reads the target screen from the intent saved in the notification's content PendingIntent.
     */
    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void eachDueReminderIsPostedUnderItsOwnNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        AlarmReceiver receiver = new AlarmReceiver();

        // Attendance is marked by module 1 with NOTIFI_TIMER, and reports by module 2 with
        // NOTIFI_TYPE. They end up under ids 3 for attendance, 2 for the weekly report and 1 for
        // the daily report.
        receiver.onReceive(app, due("该打卡了").putExtra("module", 1).putExtra("NOTIFI_TIMER", "1"));
        receiver.onReceive(app, due("请提交周报").putExtra("module", 2).putExtra("NOTIFI_TYPE", "report_week"));
        receiver.onReceive(app, due("请提交日报").putExtra("module", 2).putExtra("NOTIFI_TYPE", "report_day"));
        assertEquals(3, posted.size());
        assertEquals("该打卡了", shadowOf(posted.getNotification(3)).getContentText().toString());
        assertEquals(PunchTheClockStatisticsActivity.class.getName(), opens(posted.getNotification(3)));
        assertEquals("请提交周报", shadowOf(posted.getNotification(2)).getContentText().toString());
        assertEquals(WorkReportHomeActivity.class.getName(), opens(posted.getNotification(1)));

        // A kind it does not know is not posted, and another action is not a reminder.
        receiver.onReceive(app, due("月报").putExtra("NOTIFI_TYPE", "report_month"));
        receiver.onReceive(app, due("x").setAction("OTHER"));
        assertEquals(3, posted.size());
        assertNull(posted.getNotification(4));
    }
}
