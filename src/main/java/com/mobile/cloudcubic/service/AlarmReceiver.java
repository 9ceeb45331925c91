/*
 * Turns an "ALAEM_NOTIFY" broadcast into a status-bar notification whose text comes from the
 * "content" extra. A non-empty "NOTIFI_TIMER" extra makes it an attendance reminder that opens
 * PunchTheClockStatisticsActivity under notification id 3. Otherwise it is a report reminder that
 * opens WorkReportHomeActivity, or an intent with no target when "module" exceeds 2, and it is
 * posted under id 1 or 2 according to "NOTIFI_TYPE".
 */
package com.mobile.cloudcubic.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;

// 自定义广播接收者
public class AlarmReceiver extends BroadcastReceiver {
    // 唯一的通知标识符
    private final static int NOTIFICATION_FLAG = 1;
    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        // 获取要广播的动作
        String action = intent.getAction();
        // Any other action falls through and nothing is posted.
        if (action.equals("ALAEM_NOTIFY")) {
            // A null or empty "NOTIFI_TIMER" selects the report branch below; any non-empty value
            // selects the attendance branch.
            if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFI_TIMER"))) {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, PunchTheClockStatisticsActivity.class), 0);
                try {
                    Notification notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher_cloudcubic).setContentTitle(context.getResources().getString(R.string.activity_name)).setContentText(intent.getStringExtra("content")).setContentIntent(pendingIntent)
                            .setNumber(NOTIFICATION_FLAG).build();
                    // Sound, vibration and auto-cancel are OR-ed into the built notification, so
                    // they add to what the builder set; auto-cancel removes it once tapped.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 3 differs from the report ids 1 and 2, so a new attendance reminder
                    // replaces only the previous attendance one.
                    notifyMgr.notify(3, notification);
                } catch (Exception e) {
                    // A failure is only printed, and no attendance notification appears.
                    e.printStackTrace();
                }
            } else {
                PendingIntent pendingIntent;
                // A missing "module" extra defaults to 2 and opens the work report screen; for
                // example, module 3 gets an Intent with no component.
                if (intent.getIntExtra("module", 2) > 2) {
                    pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, WorkReportHomeActivity.class), 0);
                }
                Notification notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher_cloudcubic).setTicker("TickerText:您有新消息，请注意查收！").setContentTitle(context.getResources().getString(R.string.activity_name)).setContentText(intent.getStringExtra("content")).setContentIntent(pendingIntent)
                        .setNumber(NOTIFICATION_FLAG).build();
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // "report_day" posts under id 1, "report_week" under 2, and null or empty under 1.
                // Any other non-empty value posts nothing. Day and default share id 1, so each
                // replaces the other.
                if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFI_TYPE"))) {
                    if (intent.getStringExtra("NOTIFI_TYPE").equals("report_day")) {
                        notifyMgr.notify(1, notification);
                    } else if (intent.getStringExtra("NOTIFI_TYPE").equals("report_week")) {
                        notifyMgr.notify(2, notification);
                    }
                } else {
                    notifyMgr.notify(1, notification);
                }
            }
        }
    }
}
