/*
 * Drives SetReminderActivity under Robolectric. Each test seeds the "user" preferences through
 * SettingsStore, launches the screen, clicks its views, and then inspects the shadowed alarm
 * manager, notifications, dialogs and toasts. Windows are built around the hour at which the test
 * object is created, so that "now" falls inside or outside them as each test needs. saveWindow
 * wraps those hours round the clock. Scheduled alarms are told apart by PendingIntent request
 * code: AlarmReceiver.REMINDER_REQUEST_CODE for the one-shot reminder, and the database id for the
 * daily alarm.
 */
package com.torvetix.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetReminderActivityTest {

    /**
     * One day is 86,400,000 ms. The daily alarm's interval is compared against it.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Clicking this view in the picker flips the time between AM and PM.
     */
    private static final int AM_PM = com.wdullaer.materialdatetimepicker.R.id.mdtp_ampm_layout;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * The current hour of the day, read once per test object and used as the centre of the windows
     * below.
     */
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    /** Starts the screen from the launcher's intent. */
    private SetReminderActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, so its views are laid out
        // before any clicks.
        return Robolectric.buildActivity(SetReminderActivity.class, intent).setup().get();
    }

    /** Saves a window; hours may lie outside 0–23 and are taken round the clock. */
    private void saveWindow(int startHour, int startMinute, int endHour, int endMinute) {
        // Adding 24 before the modulo keeps small negative hours in range. For example, -1 becomes
        // 23 and 25 becomes 1.
        SettingsStore.setStartHour(prefs, (startHour + 24) % 24);
        SettingsStore.setStartMinute(prefs, startMinute);
        SettingsStore.setEndHour(prefs, (endHour + 24) % 24);
        SettingsStore.setEndMinute(prefs, endMinute);
    }

    private static String text(SetReminderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever is due, so posted dialogs
        // and fragment transactions have finished before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns null when no alarm has this request code. The tests use that null to mean "not
     * scheduled".
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** The next time the clock shows startHour:00. */
    private static long nextStart(int startHour) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, (startHour + 24) % 24);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // If today's startHour:00 has already passed, the next one is tomorrow. Example: at 14:20
        // with startHour 13, today's 13:00 is past, so the result is tomorrow at 13:00.
        // Milliseconds are left as they are, which is why callers compare with a 1000 ms
        // tolerance.
        return start.getTimeInMillis() > System.currentTimeMillis() ? start.getTimeInMillis() : start.getTimeInMillis() + DAY;
    }

    /** Opens a time picker from the screen and clicks the given views of it. */
    private static TimePickerDialog openPicker(SetReminderActivity activity, int viewId, int... pickerViewIds) {
        activity.findViewById(viewId).performClick();
        idle();
        // Looks the picker up by the fragment tag it was shown under; the result is null if no
        // picker is showing.
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        for (int id : pickerViewIds) {
            // These clicks land inside the picker's own dialog and happen before OK is pressed.
            picker.getDialog().findViewById(id).performClick();
        }
        return picker;
    }

    private static void pressOk(TimePickerDialog picker) {
        // OK confirms the picker; idling then lets the screen apply the chosen time.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    @Test
    public void opensOnTheSavedSettingsInTwelveHourFormWithTheBanner() {
        // Hour 0 must show as 12 AM and hour 12 as 12 PM. The interval "0:45" shows as the number
        // view and the unit view read together. Ads are not removed by default, so the banner and
        // its button are visible.
        saveWindow(0, 5, 12, 30);
        SettingsStore.setReminderTime(prefs, "0:45");
        SettingsStore.setWashSeconds(prefs, 35);
        SetReminderActivity activity = launch();
        assertEquals("12:05 AM", text(activity, R.id.startTime));
        assertEquals("12:30 PM", text(activity, R.id.endTime));
        assertEquals("45 mins", text(activity, R.id.remndTime) + text(activity, R.id.minsorhour));
        assertEquals("35", text(activity, R.id.washTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void startAndEndTimesArePickedAndSavedAcrossNoonAndMidnight() {
        saveWindow(12, 5, 0, 30);
        SetReminderActivity activity = launch();
        assertEquals("12:05 PM", text(activity, R.id.startTime));
        assertEquals("12:30 AM", text(activity, R.id.endTime));
        // The picker opens in 12-hour form. One AM/PM flip followed by OK moves 12:05 PM to 12:05
        // AM, and a second flip moves it back.
        TimePickerDialog picker = openPicker(activity, R.id.startTime, AM_PM);
        assertFalse(picker.is24HourMode());
        pressOk(picker);
        assertEquals("12:05 AM", text(activity, R.id.startTime));
        pressOk(openPicker(activity, R.id.startTime, AM_PM));
        assertEquals("12:05 PM", text(activity, R.id.startTime));
        pressOk(openPicker(activity, R.id.endTime, AM_PM));
        assertEquals("12:30 PM", text(activity, R.id.endTime));
        pressOk(openPicker(activity, R.id.endTime, AM_PM));
        assertEquals("12:30 AM", text(activity, R.id.endTime));
        // Clearing the preferences first proves that Save writes the values shown on the screen
        // rather than keeping the ones seeded earlier.
        prefs.edit().clear().commit();
        activity.findViewById(R.id.save).performClick();
        assertEquals(12, SettingsStore.getStartHour(prefs));
        assertEquals(5, SettingsStore.getStartMinute(prefs));
        assertEquals(0, SettingsStore.getEndHour(prefs));
        assertEquals(30, SettingsStore.getEndMinute(prefs));
    }

    @Test
    public void reminderIntervalPickerKeepsWithinTheWindow() {
        // The window is 2.5 h long and the stored interval is 3 h. The assertions show that the
        // picker allows 0:05 to 1:59, and that the 3:00 is brought down to 1:59 when OK is pressed
        // without a change.
        saveWindow(8, 0, 10, 30);
        SettingsStore.setReminderTime(prefs, "3:0");
        SetReminderActivity activity = launch();
        TimePickerDialog picker = openPicker(activity, R.id.lyReminder);
        assertTrue(picker.is24HourMode());
        assertTrue(picker.isOutOfRange(new Timepoint(0, 4)));
        assertFalse(picker.isOutOfRange(new Timepoint(0, 5)));
        assertFalse(picker.isOutOfRange(new Timepoint(1, 59)));
        assertTrue(picker.isOutOfRange(new Timepoint(2, 0)));
        pressOk(picker);
        assertEquals("1 hr59 mins", text(activity, R.id.remndTime) + text(activity, R.id.minsorhour));
    }

    @Test
    public void washTimeDialogOpensOnTheStoredSecondsAndADragChangesThem() {
        SettingsStore.setWashSeconds(prefs, 35);
        SetReminderActivity activity = launch();
        activity.findViewById(R.id.lyWashTime).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView indicator = dialog.findViewById(R.id.indicator_text);
        // The dialog opens on the stored seconds, shown in the "N SECS" form.
        assertEquals("35 SECS", indicator.getText().toString());
        // A quarter turn round the selector's centre moves a quarter of its 40 items.
        View selector = dialog.findViewById(R.id.selectQuantity);
        float x = selector.getWidth() / 2f, y = selector.getHeight() / 2f;
        // A press to the right of the centre, then a move below it. No ACTION_UP is sent, so the
        // indicator must change on the move alone.
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 100, y, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 5, y + 100, 0));
        assertEquals("45 SECS", indicator.getText().toString());
        // The yes button closes the dialog and copies the value to the screen. Save then stores
        // it.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("45", text(activity, R.id.washTime));
        activity.findViewById(R.id.save).performClick();
        assertEquals(45, SettingsStore.getWashSeconds(prefs));
    }

    @Test
    public void saveRecordsTheAlarmSetsItAndTheNextReminderAndCloses() {
        // The window runs from an hour before now to two hours after, so now is inside it. When
        // hour is 0, this becomes 23:00 to 2:00, running past midnight.
        saveWindow(hour - 1, 0, hour + 2, 0);
        SetReminderActivity activity = launch();
        activity.findViewById(R.id.save).performClick();
        List<AlarmEntry> entries = new AlarmDatabase(app).getAlarms();
        assertEquals(1, entries.size());
        // The daily alarm is found through the id of the single database row, which shows that the
        // row id is used as its request code.
        ShadowAlarmManager.ScheduledAlarm daily = alarm(entries.get(0).getId());
        assertEquals(DAY, daily.interval);
        // That start hour has already passed today, so the first trigger falls tomorrow.
        assertEquals(nextStart(hour - 1), daily.triggerAtTime, 1000);
        // The default interval "1:0" puts the reminder one hour ahead. The 5 s tolerance covers
        // the time between Save and this check.
        assertEquals(System.currentTimeMillis() + 3600 * 1000, alarm(AlarmReceiver.REMINDER_REQUEST_CODE).triggerAtTime, 5000);
        assertEquals("Reminder Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveSetsTheNextReminderOnlyWhileTheWindowIsOpenAndKeepsOneDailyAlarm() {
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Before the window, in its last hour before the end minute, and after it.
        int[][] windows = {{hour + 1, 0, hour + 3, 0}, {hour - 2, 0, hour, 59}, {hour - 3, 0, hour - 1, 0}};
        // The middle window ends at hour:59 and excludes that minute, so a reminder is expected
        // only while the current minute is below 59. The other two windows start an hour ahead or
        // ended an hour ago.
        boolean[] reminds = {false, minute < 59, false};
        for (int i = 0; i < windows.length; i++) {
            // Clears the reminder left by the previous round, so the presence check below reflects
            // this Save alone.
            new AlarmReceiver().cancelAlarm(app, AlarmReceiver.REMINDER_REQUEST_CODE);
            saveWindow(windows[i][0], windows[i][1], windows[i][2], windows[i][3]);
            launch().findViewById(R.id.save).performClick();
            assertEquals("window " + i, reminds[i], alarm(AlarmReceiver.REMINDER_REQUEST_CODE) != null);
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
            // One-shot alarms have interval 0. What remains are the repeating alarms, and exactly
            // one must be left, aimed at this round's start.
            scheduled.removeIf(alarm -> alarm.interval == 0);
            assertEquals(1, scheduled.size());
            assertEquals(nextStart(windows[i][0]), scheduled.get(0).triggerAtTime, 1000);
        }
    }

    @Test
    public void removeAdsAsksBillingAndOnlyAReportedPurchaseHidesTheAds() {
        SetReminderActivity activity = launch();
        // The purchase dialog must close without opening another activity and without hiding
        // anything. Only the purchase callback, given the product id, hides the banner, the button
        // and the separator.
        activity.findViewById(R.id.removeAds).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        activity.onProductPurchased("handwashassist", null);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.removeAds).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seprator).getVisibility());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        SetReminderActivity activity = launch();
        activity.findViewById(R.id.shareApp).performClick();
        // Share must start a chooser that wraps the send intent carrying the subject and the store
        // link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Handwash Assist", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.torvetix.assist"));
    }

    @Test
    public void aFiredReminderNotifiesAndSetsTheNextOne() {
        saveWindow(hour - 1, 0, hour + 2, 0);
        SettingsStore.setReminderTime(prefs, "0:30");
        SettingsStore.setWashSeconds(prefs, 40);
        launch().findViewById(R.id.save).performClick();
        // Firing the reminder runs AlarmReceiver.onReceive; idling lets the broadcast be
        // delivered.
        alarms.fireAlarm(alarm(AlarmReceiver.REMINDER_REQUEST_CODE));
        idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The text takes the saved 40 seconds, and the next reminder comes 30 minutes (1800 s)
        // later.
        assertEquals("Wash your hands for 40 seconds", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(System.currentTimeMillis() + 1800 * 1000, alarm(AlarmReceiver.REMINDER_REQUEST_CODE).triggerAtTime, 5000);
    }

    @Test
    public void remindsOnlyInsideTheWindowAlsoWhenItRunsPastMidnight() {
        // {start, end} hours round now; an end before the start runs past midnight.
        int[][] windows = {{hour - 1, hour + 1}, {hour - 1, hour - 2}, {hour + 1, hour + 2}, {hour + 1, hour - 1}};
        // Example at hour 10. {9, 11} contains 10:xx. {9, 8} wraps and leaves out only 8:00–9:00.
        // {11, 12} has not started yet. {11, 9} wraps and leaves out 9:00–11:00, so 10:xx falls
        // outside.
        boolean[] inside = {true, true, false, false};
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < windows.length; i++) {
            new AlarmReceiver().cancelAlarm(app, AlarmReceiver.REMINDER_REQUEST_CODE);
            notifications.cancelAll();
            saveWindow(windows[i][0], 0, windows[i][1], 0);
            // The receiver is called directly, with no Save, so only the seeded window decides
            // whether it notifies and re-arms.
            new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
            assertEquals("window " + i, inside[i], shadowOf(notifications).getAllNotifications().size() == 1);
            assertEquals("window " + i, inside[i], alarm(AlarmReceiver.REMINDER_REQUEST_CODE) != null);
        }
    }
}
