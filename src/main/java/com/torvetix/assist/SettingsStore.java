/*
 * Exposes each reminder setting as a static getter and setter over a SharedPreferences object
 * supplied by the caller, with one key per value. Every getter has a fallback that is used when
 * the key was never written. Setters use apply: the new value is visible to later reads at once,
 * while the disk write happens in the background. The window is stored as four separate ints that
 * AlarmReceiver combines into minutes. The interval is stored as an "H:M" string that
 * AlarmReceiver.scheduleAlarm splits and parses.
 */
package com.torvetix.assist;

import android.content.SharedPreferences;

/**
 * Reads and writes the reminder settings in the "user" SharedPreferences. When nothing is saved
 * the window is 8:00 to 20:00, the reminder comes every hour ("1:0") and a wash takes 20 seconds.
 */
public class SettingsStore {

    private static final String START_HOUR = "startHour";
    private static final String START_MINUTE = "startMinute";
    private static final String END_HOUR = "endHour";
    private static final String END_MINUTE = "endMinute";
    private static final String REMINDER_TIME = "reminderTime";
    private static final String WASH_SECONDS = "washSeconds";
    /**
     * Read through isAdsRemoved and written through setAdsRemoved; it defaults to false.
     */
    private static final String ADS_REMOVED = "adsRemoved";

    public static int getStartHour(SharedPreferences prefs) {
        return prefs.getInt(START_HOUR, 8);
    }

    public static void setStartHour(SharedPreferences prefs, int value) {
        // Any int is stored unchecked. AlarmReceiver.isInWindow multiplies it by 60 exactly as
        // stored, so callers keep hours in 0–23.
        prefs.edit().putInt(START_HOUR, value).apply();
    }

    public static int getStartMinute(SharedPreferences prefs) {
        return prefs.getInt(START_MINUTE, 0);
    }

    public static void setStartMinute(SharedPreferences prefs, int value) {
        prefs.edit().putInt(START_MINUTE, value).apply();
    }

    public static int getEndHour(SharedPreferences prefs) {
        return prefs.getInt(END_HOUR, 20);
    }

    public static void setEndHour(SharedPreferences prefs, int value) {
        prefs.edit().putInt(END_HOUR, value).apply();
    }

    public static int getEndMinute(SharedPreferences prefs) {
        return prefs.getInt(END_MINUTE, 0);
    }

    public static void setEndMinute(SharedPreferences prefs, int value) {
        prefs.edit().putInt(END_MINUTE, value).apply();
    }

    /** The reminder interval as "H:M". */
    public static String getReminderTime(SharedPreferences prefs) {
        // The default "1:0" means 60 minutes. Minutes are not zero-padded, as in "0:45".
        return prefs.getString(REMINDER_TIME, "1:0");
    }

    /** Writes the reminder interval, given as "H:M". */
    public static void setReminderTime(SharedPreferences prefs, String value) {
        // Stored unchecked, so a string without ':' or with non-numeric parts fails only later,
        // when scheduleAlarm parses it.
        prefs.edit().putString(REMINDER_TIME, value).apply();
    }

    public static int getWashSeconds(SharedPreferences prefs) {
        // The default of 20 is the number shown in the reminder text when nothing has been saved.
        return prefs.getInt(WASH_SECONDS, 20);
    }

    public static void setWashSeconds(SharedPreferences prefs, int value) {
        prefs.edit().putInt(WASH_SECONDS, value).apply();
    }

    public static boolean isAdsRemoved(SharedPreferences prefs) {
        return prefs.getBoolean(ADS_REMOVED, false);
    }

    public static void setAdsRemoved(SharedPreferences prefs, boolean value) {
        prefs.edit().putBoolean(ADS_REMOVED, value).apply();
    }
}
