/*
 * Handles every alarm broadcast aimed at this receiver, both the daily repeating ones and the
 * one-shot reminder. When the current minute lies in the saved window, it posts a notification and
 * schedules the next one-shot reminder one interval ahead, so reminders keep re-arming themselves.
 * Outside the window it does neither, so the chain lapses until a later broadcast lands inside the
 * window again. All alarms share the same intent and differ only by request code: 0 for the
 * reminder, a database id for each daily alarm. That request code is what lets cancelAlarm and a
 * repeated scheduleAlarm find the same pending alarm.
 */
package com.torvetix.assist;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * Receives the daily alarm at the start time and the reminders that follow it. Inside the saved
 * window it reminds to wash hands and sets the next reminder; outside it the chain stops.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** The request code of the one-shot reminder; database ids start at 1. */
    static final int REMINDER_REQUEST_CODE = 0;
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Returning here skips scheduleAlarm, which is the only step that sets the next reminder.
        if (!isInWindow(prefs, Calendar.getInstance())) {
            return;
        }
        String appName = context.getString(R.string.app_name);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one again with the same id on every
        // reminder updates the existing channel rather than adding a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed id 0 means each reminder replaces the previous notification instead of
        // stacking another one.
        manager.notify(REMINDER_REQUEST_CODE, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(appName)
                .setContentText("Wash your hands for " + SettingsStore.getWashSeconds(prefs) + " seconds")
                .setAutoCancel(true)
                .build());
        scheduleAlarm(context);
    }

    /** An end at or before the start runs past midnight. */
    static boolean isInWindow(SharedPreferences prefs, Calendar now) {
        // Times are compared as minutes since midnight. Example: a start of 22:00 gives 1320 and
        // an end of 6:00 gives 360. The end is not after the start, so the wrapped test applies:
        // 23:30 (1410) and 5:59 (359) are inside, but 12:00 (720) is not. When start equals end,
        // every minute passes one side of the ||, so the whole day counts as inside.
        int start = SettingsStore.getStartHour(prefs) * 60 + SettingsStore.getStartMinute(prefs);
        int end = SettingsStore.getEndHour(prefs) * 60 + SettingsStore.getEndMinute(prefs);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return end > start ? start <= minute && minute < end : start <= minute || minute < end;
    }

    public void setRepeatingAlarm(Context context, Calendar calendar, int id, long interval) {
        // The id becomes the PendingIntent request code, so a later cancelAlarm with the same id
        // finds this alarm.
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent(context, id));
    }

    public void cancelAlarm(Context context, int id) {
        alarmManager(context).cancel(pendingIntent(context, id));
    }

    /** Sets the next reminder one saved reminder interval ("H:M") from now. */
    public void scheduleAlarm(Context context) {
        String[] interval = SettingsStore.getReminderTime(context.getSharedPreferences("user", Context.MODE_PRIVATE)).split(":");
        // Example: "1:30" gives (60 + 30) × 60 × 1000 = 5,400,000 ms. The 60L keeps the product in
        // long. A value with no ':' or with non-digits throws here.
        long intervalMillis = (Integer.parseInt(interval[0]) * 60L + Integer.parseInt(interval[1])) * 60 * 1000;
        // AlarmManager.set cancels any alarm already set for an equal PendingIntent, so request
        // code 0 holds at most one pending reminder.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis,
                pendingIntent(context, REMINDER_REQUEST_CODE));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(Context context, int id) {
        // The intents differ only by request code, which is what keeps the alarms apart.
        // FLAG_IMMUTABLE is required from Android 12 onward.
        return PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
