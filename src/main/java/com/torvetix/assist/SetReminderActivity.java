/*
 * Lets the user choose a daily start and end time, a reminder interval and a wash duration, then
 * saves them to the "user" preferences and schedules alarms. onCreate loads the values from
 * SettingsStore into fields. The time pickers and the wash dialog change only those fields and
 * their labels, and nothing is written until the save button runs onClick. That click stores the
 * fields, and scheduleReminder reads them back to choose between scheduleToday and
 * scheduleTomorrow, both of which cancel each stored alarm before inserting a new AlarmEntry with
 * a daily repeat. Ads load unless a purchase flag, refreshed from the billing processor at
 * startup, is set.
 */
package com.torvetix.assist;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kaufland.com.andcircularselect.CircularSelect;

/**
 * Serves as the listener for its own picker results, view clicks and billing events, so each
 * shared callback branches on which view or product triggered it.
 */
public class SetReminderActivity extends AppCompatActivity  implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener,View.OnClickListener,BillingProcessor.IBillingHandler {

    private LinearLayout  washTimeLayout, reminderLayout;
    private TextView startTimeView, endTimeView, washTimeView, reminderTimeView,minsOrHourView;
    /**
     * Hours are 0–23, as the time picker returns them; they change here and reach preferences only
     * when saved.
     */
    private int startHour,endHour;
    private int startMinute,endMinute;
    /**
     * Wash duration in seconds; the wash dialog offers 20 to 59.
     */
    private int washSeconds;
    /**
     * Interval kept as "hours:minutes" text, e.g. "1:30"; showReminderDuration and
     * showDurationPicker split it on the colon, so any other form throws NumberFormatException.
     */
    private String reminderTime;
    private SharedPreferences prefs;
    private View saveButton;
    private AdView adView;
    private TextView removeAdsView, shareAppView;
    private BillingProcessor billingHelper;
    /**
     * The view that last opened a picker; onTimeSet switches on its id because the start time, end
     * time and interval all share that one callback.
     */
    private View clickedView;
    /**
     * These fields are filled by scheduleToday or scheduleTomorrow just before the AlarmEntry is
     * built.
     */
    private String alarmTitle;
    private String alarmDate;
    private String alarmTime;
    private String alarmVibrate;
    private String alarmCount;
    private String alarmType;
    private String isEnabled;
    /**
     * Created once in onCreate and reused by both scheduling methods, which overwrite only the
     * calendar fields they set.
     */
    private Calendar alarmCalendar;
    /**
     * Repeat period handed to the repeating alarm; both scheduling methods set it to one day.
     */
    private long intervalMillis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        alarmCalendar = Calendar.getInstance();

        washTimeLayout = (LinearLayout) findViewById(R.id.lyWashTime);
        reminderLayout = (LinearLayout) findViewById(R.id.lyReminder);
        startTimeView = (TextView) findViewById(R.id.startTime);
        endTimeView = (TextView) findViewById(R.id.endTime);
        washTimeView = (TextView) findViewById(R.id.washTime);
        reminderTimeView = (TextView) findViewById(R.id.remndTime);
        removeAdsView = (TextView) findViewById(R.id.removeAds);
        shareAppView = (TextView) findViewById(R.id.shareApp);
        minsOrHourView= (TextView)findViewById(R.id.minsorhour);
        saveButton = findViewById(R.id.save);

        saveButton.setOnClickListener(this);
        washTimeLayout.setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);


        // Every setting lives in this private "user" file, which is read and written only through
        // SettingsStore.
        prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        startHour = SettingsStore.getStartHour(prefs);
        endHour = SettingsStore.getEndHour(prefs);
        reminderTime = SettingsStore.getReminderTime(prefs);
        washSeconds = SettingsStore.getWashSeconds(prefs);
        this.startHour = SettingsStore.getStartHour(this.prefs);
        this.startMinute = SettingsStore.getStartMinute(this.prefs);

        // 12-hour display: hours 0–11 are shown with AM, midnight as "12:xx AM". Hours 12–23 drop
        // 12 with PM, so 14:05 reads "02:05 PM", and noon reads "12:xx PM". Hours of 24 or more
        // leave the layout's text untouched.
        if (this.startHour < 12) {
            startTimeView.setText((startHour==0?"12":startHour<10?"0"+startHour:startHour) + ":" + (startMinute<10?"0"+startMinute:startMinute) + " AM");
        } else if (this.startHour < 24) {
            int startHour24 = this.startHour > 12 ? this.startHour - 12 : 12;
            startTimeView.setText((startHour24<10?"0"+startHour24:startHour24) + ":" + (startMinute<10?"0"+startMinute:startMinute) + " PM");
        }
        this.endHour = SettingsStore.getEndHour(this.prefs);
        this.endMinute = SettingsStore.getEndMinute(this.prefs);
        // Uses the same 12-hour rule as the start time, e.g. 0:30 reads "12:30 AM" and 23:15 reads
        // "11:15 PM".
        if (this.endHour < 12) {
            endTimeView.setText((endHour==0?"12":endHour<10?"0"+endHour:endHour) + ":" + (endMinute<10?"0"+endMinute:endMinute) + " AM");
        } else if (this.endHour < 24) {
            int endHour24 = this.endHour > 12 ? this.endHour - 12 : 12;
            endTimeView.setText((endHour24<10?"0"+endHour24:endHour24) + ":" + (endMinute<10?"0"+endMinute:endMinute) + " PM");
        }

        // setupAds runs last because it needs prefs and the removeAds view that were set up above.
        showReminderDuration(reminderTime);
        setWashTimeText("" + washSeconds);
        setupAds();
    }

    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);

        // Any exception from creating or querying the billing processor is swallowed. The stored
        // flag then keeps its previous value, so ads follow the last known state.
        try {
            billingHelper = new BillingProcessor(this,"YOUR_LICENSE_KEY", this);
            billingHelper.initialize();
            // This product id matches the one RemoveAdsDialog buys.
            boolean isAdsRemoved = billingHelper.isPurchased("handwashassist");
            SettingsStore.setAdsRemoved(prefs, isAdsRemoved);

        } catch (Exception e) {
        }


        boolean isadsRemoved = SettingsStore.isAdsRemoved(prefs);

        // Ads are requested right away; the initialization listener is empty, so loading does not
        // wait for it.
        if (!isadsRemoved) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
            adView.loadAd(new AdRequest.Builder().build());
        }
        else {
            // Hides the button, the ad and the separator together; onProductPurchased hides the
            // same three views.
            removeAdsView.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            findViewById(R.id.seprator).setVisibility(View.GONE);

        }
    }


    /**
     * The false argument asks for 12-hour mode to match the AM/PM labels; the chosen time still
     * reaches onTimeSet as an hour from 0 to 23.
     */
    public void showTimePicker(View view, int hour, int minute) {
        this.clickedView = view;
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,hour, minute, false);
        tpd.vibrate(false);
        tpd.show(this.getSupportFragmentManager(), "Timepickerdialog");
    }

    private void showDurationPicker(View view, String time) {
        // time must be "h:m"; e.g. "0:45" opens the picker at 0 h 45 min.
        int hour = Integer.parseInt(time.split(":")[0]);
        int minute = Integer.parseInt(time.split(":")[1]);
        this.clickedView = view;
        // The true argument selects 24-hour mode, so the dial reads as a duration and not as a
        // clock time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,hour, minute, true);
        // The reminder interval may not exceed the length of the active time window
        int maxHour;
        // Window length in whole hours, with minutes ignored. Start 8 and end 20 give 12; an
        // overnight 22 to 6 gives 24 − 22 + 6 = 8; equal hours give 24.
        if (endHour > startHour)
            maxHour = endHour - startHour;
        else
            maxHour = 24 - startHour + endHour;
        if (maxHour <= 0)
            maxHour = 1;
        tpd.vibrate(false);
        tpd.dismissOnPause(true);
        // The interval runs from 5 minutes to one minute short of the window length, so a 12-hour
        // window allows at most 11:59.
        tpd.setMinTime(0, 5, 0);
        tpd.setMaxTime(maxHour - 1, 59, 0);
        tpd.show(this.getSupportFragmentManager(), "Timepickerdialog");
    }

    /**
     * Hour 0 shows only minutes: "0:45" gives "45" and " mins". Otherwise hours go in the main
     * label and minutes in the second one: "1:30" gives "1 hr" and "30 mins", and a zero minute
     * reads "0 min".
     */
    private void showReminderDuration(String time) {
        int hour = Integer.parseInt(time.split(":")[0]);
        int minute = Integer.parseInt(time.split(":")[1]);
        if (hour == 0) {
            this.reminderTimeView.setText("" + minute);
            this.minsOrHourView.setText((minute>1?" mins":" min"));
        } else {
            this.reminderTimeView.setText(hour + (hour > 1 ? " hrs" : " hr"));
            this.minsOrHourView.setText(minute + (minute > 1 ? " mins" : " min"));
        }
    }

    private void setWashTimeText(String text) {
        this.washTimeView.setText(text);
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        TextView textView;
        StringBuilder stringBuilder;
        int hour;
        // showTimePicker or showDurationPicker sets clickedView before the dialog opens; any other
        // id is ignored.
        switch (this.clickedView.getId()) {
            case R.id.startTime:
                this.startHour = hourOfDay;
                this.startMinute = minute;
                // Same display rule as onCreate, e.g. 15:07 becomes "03:07 PM" and 12:40 stays
                // "12:40 PM".
                if (this.startHour >= 12) {
                    if (this.startHour >= 24) {
                        return;
                    }
                    hour = this.startHour > 12 ? this.startHour - 12 : 12;
                    textView = this.startTimeView;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(hour < 10 ? "0" + hour : Integer.valueOf(hour)).append(":").append(minute < 10 ? "0" + minute : Integer.valueOf(minute)).append(" PM");
                    textView.setText(stringBuilder.toString());
                    return;
                } else {
                    textView = this.startTimeView;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.startHour == 0 ? "12" : this.startHour < 10 ? "0" + this.startHour : Integer.valueOf(this.startHour)).append(":").append(minute < 10 ? "0" + minute : Integer.valueOf(minute)).append(" AM");
                    textView.setText(stringBuilder.toString());
                    return;
                }
            case R.id.endTime:
                this.endHour = hourOfDay;
                this.endMinute = minute;
                if (this.endHour >= 12) {
                    if (this.endHour >= 24) {
                        return;
                    }
                    hour = this.endHour > 12 ? this.endHour - 12 : 12;
                    textView = this.endTimeView;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(hour < 10 ? "0" + hour : Integer.valueOf(hour)).append(":").append(minute < 10 ? "0" + minute : Integer.valueOf(minute)).append(" PM");
                    textView.setText(stringBuilder.toString());
                    return;
                } else {
                    textView = this.endTimeView;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.endHour == 0 ? "12" : this.endHour < 10 ? "0" + this.endHour : Integer.valueOf(this.endHour)).append(":").append(minute < 10 ? "0" + minute : Integer.valueOf(minute)).append(" AM");
                    textView.setText(stringBuilder.toString());
                    return;
                }
            case R.id.lyReminder:
                // Kept without padding, e.g. 1 h 5 min gives "1:5", which still splits and parses
                // back the same way.
                this.reminderTime = hourOfDay + ":" + minute;
                showReminderDuration(reminderTime);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }

    /**
     * The billing processor sees the result first, and only results it does not claim go to the
     * default handling. Purchases started from RemoveAdsDialog come back through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the views are hidden here; the stored flag is updated the next time setupAds runs.
        removeAdsView.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        findViewById(R.id.seprator).setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    public void onClick(View v) {
        int hour;
        int minute;
        // Start and end open 12-hour pickers at their current values, the reminder layout opens
        // the duration picker, and the wash layout opens WashTimeDialog.
        switch(v.getId()){

            case R.id.startTime:
                hour = this.startHour;
                minute=this.startMinute;
                showTimePicker(v, hour, minute);

                break;

            case R.id.endTime:
                hour = this.endHour;
                minute=this.endMinute;
                showTimePicker(v, hour, minute);
                break;

            case R.id.lyReminder:
                showDurationPicker(v, reminderTime);
                break;


            case R.id.lyWashTime:
                Dialog d1 = new WashTimeDialog(SetReminderActivity.this);
                d1.show();
                break;

            case R.id.save:

                // These writes must come before scheduleReminder, which reads start and end back
                // from prefs and not from these fields.
                SettingsStore.setStartHour(prefs, startHour);
                SettingsStore.setStartMinute(prefs, startMinute);
                SettingsStore.setEndHour(prefs, endHour);
                SettingsStore.setEndMinute(prefs, endMinute);
                SettingsStore.setReminderTime(prefs, reminderTime);
                SettingsStore.setWashSeconds(prefs, washSeconds);

                scheduleReminder();


                Toast.makeText(getApplicationContext(),"Reminder Saved", Toast.LENGTH_LONG).show();
                finish();

                break;


            case R.id.removeAds:

                Dialog d2 = new RemoveAdsDialog(SetReminderActivity.this);
                d2.show();

                break;

            case R.id.shareApp:

                // If the share chooser cannot be started, the exception is ignored and the screen
                // stays as it is.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_SEND);
                    myIntent.setType("text/plain");
                    String shareBody = "Hi,\nLet me recommend you this application which I found very useful in this CORONA time\n\n";
                    String shareSub = getResources().getString(R.string.app_name);
                    myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    myIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"https://play.google.com/store/apps/details?id=" + "com.torvetix.assist"+"\n\n");
                    startActivity(Intent.createChooser(myIntent, "choose one"));
                } catch (Exception e) {
                }

                break;
        }

    }

    // Schedules the daily alarm for today or tomorrow depending on where the
    // current hour lies relative to the start/end window.
    private void scheduleReminder() {
        // Only the start and end hours choose the branch. Start minutes are never compared, and
        // end minutes count only when the current hour equals the end hour.
        Calendar mcurrentTime = Calendar.getInstance();
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);

        int startHour = SettingsStore.getStartHour(prefs);
        int endHour = SettingsStore.getEndHour(prefs);

        int startMinute = SettingsStore.getStartMinute(prefs);
        int endMinute = SettingsStore.getEndMinute(prefs);

        // Same-day window that contains now, e.g. 8–20 at 10:00: the daily alarm starts tomorrow
        // and AlarmReceiver.scheduleAlarm is called as well.
        if (endHour>startHour && startHour<=hour && endHour>hour) {
            scheduleTomorrow();
            AlarmReceiver alarmReceiver = new AlarmReceiver();
            alarmReceiver.scheduleAlarm(this);
        }
        else if (endHour == hour && endHour>startHour) {
            scheduleTomorrow();
            if (endMinute > minute) {
                AlarmReceiver alarmReceiver = new AlarmReceiver();
                alarmReceiver.scheduleAlarm(this);
            }

        }else  if (endHour>startHour && startHour>hour) {
            // Before a same-day window opens, e.g. 8–20 at 6:00, the daily alarm starts today at
            // the start time.
            scheduleToday();
        }else  if (endHour<startHour && startHour<=hour && endHour<hour) {
        // Overnight window with now past the start, e.g. 22–6 at 23:00: the daily alarm starts
        // tomorrow and scheduleAlarm is also called.
        scheduleTomorrow();
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        alarmReceiver.scheduleAlarm(this);
        }else  if (endHour<startHour && startHour>hour && endHour>=hour) {
            // Overnight window with now at or before the end hour, e.g. 22–6 at 3:00: today plus
            // scheduleAlarm. At 6:10 with end minute 30 scheduleAlarm also runs; at 6:40 it does
            // not.
            scheduleToday();

            if (endHour> hour) {
                AlarmReceiver alarmReceiver = new AlarmReceiver();
                alarmReceiver.scheduleAlarm(this);
            }
            else if (endHour == hour) {
                if (endMinute>minute) {
                    AlarmReceiver alarmReceiver = new AlarmReceiver();
                    alarmReceiver.scheduleAlarm(this);
                }
            }

        } else  if (endHour>startHour){
            // Same-day window already closed, e.g. 8–20 at 21:00, so the daily alarm starts
            // tomorrow.
            scheduleTomorrow();
        }else {
            // The remaining cases start today: an overnight window with now between end and start,
            // e.g. 22–6 at 12:00, or equal start and end hours.
            scheduleToday();
        }

    }
    public void scheduleToday(){
        AlarmDatabase alarmDatabase = new AlarmDatabase(this);
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        List<AlarmEntry> alarmEntrylist = alarmDatabase.getAlarms();
        // Each alarm id in the database is cancelled first, so earlier schedules do not keep
        // running beside the new one.
        for (int i = 0; i < alarmEntrylist.size(); i++) {
            int alarmId = alarmEntrylist.get(i).getId();
            alarmReceiver.cancelAlarm(getApplicationContext(), alarmId);
        }
        alarmDatabase.close();
        alarmTitle = "HANDWASH ASSIST";
        alarmType = "Day";
        alarmVibrate = "true";
        int startHour = SettingsStore.getStartHour(prefs);
        alarmCount = "1";
        int startMinute = SettingsStore.getStartMinute(prefs);
        // Kept without padding, e.g. 8:05 becomes "8:5".
        alarmTime = ""+startHour+":"+startMinute;
        isEnabled = "true";
        Calendar calendar = Calendar.getInstance();
        int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
        int alarmMonth = calendar.get(Calendar.MONTH);
        int alarmYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the + 1; the text reads day/month/year.
        alarmDate = alarmDay + "/" + (alarmMonth + 1) + "/" + alarmYear;
        // Only day, hour, minute and second are set on the shared alarmCalendar; year and month
        // stay as they were when onCreate created it.
        alarmCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        alarmCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        alarmCalendar.set(Calendar.MINUTE, startMinute);
        alarmCalendar.set(Calendar.SECOND, 0);
        intervalMillis = AlarmManager.INTERVAL_DAY;
        AlarmEntry alarmEntry = new AlarmEntry(alarmTitle, alarmDate, alarmTime, alarmVibrate, alarmCount, alarmType, isEnabled);
        // The id returned by insert is what AlarmReceiver receives, and it is the same id a later
        // run cancels from the stored list.
        int id = alarmDatabase.insert(alarmEntry);
        alarmReceiver = new AlarmReceiver();
        // The alarm first fires at alarmCalendar and then repeats every INTERVAL_DAY.
        alarmReceiver.setRepeatingAlarm(getApplicationContext(), alarmCalendar, id, intervalMillis);
    }

    private void scheduleTomorrow() {
        AlarmDatabase alarmDatabase = new AlarmDatabase(this);
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        List<AlarmEntry> alarmEntrylist = alarmDatabase.getAlarms();
        for (int i = 0; i < alarmEntrylist.size(); i++) {
            int alarmId = alarmEntrylist.get(i).getId();
            alarmReceiver.cancelAlarm(getApplicationContext(), alarmId);
        }
        alarmDatabase.close();
        alarmTitle = "HANDWASH ASSIST";
        alarmType = "Day";
        alarmVibrate = "true";
        int startHour = SettingsStore.getStartHour(prefs);
        alarmCount = "1";
        int startMinute = SettingsStore.getStartMinute(prefs);
        alarmTime = ""+startHour+":"+startMinute;
        isEnabled = "true";
        Calendar calendar = Calendar.getInstance();
        // add(DATE, 1) rolls over the ends of months and years, which is why year and month are
        // also copied into alarmCalendar below.
        calendar.add(Calendar.DATE, 1);
        int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
        int alarmMonth = calendar.get(Calendar.MONTH);
        int alarmYear = calendar.get(Calendar.YEAR);
        alarmDate = alarmDay + "/" + (alarmMonth + 1) + "/" + alarmYear;
        alarmCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        alarmCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        alarmCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        alarmCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        alarmCalendar.set(Calendar.MINUTE, startMinute);
        alarmCalendar.set(Calendar.SECOND, 0);
        intervalMillis = AlarmManager.INTERVAL_DAY;
        AlarmEntry alarmEntry = new AlarmEntry(alarmTitle, alarmDate, alarmTime, alarmVibrate, alarmCount, alarmType, isEnabled);
        int id = alarmDatabase.insert(alarmEntry);
        alarmReceiver = new AlarmReceiver();
        alarmReceiver.setRepeatingAlarm(getApplicationContext(), alarmCalendar, id, intervalMillis);
    }


    /**
     * An inner class, so its clicks can reach the activity's billingHelper.
     */
    public class RemoveAdsDialog extends Dialog implements
            View.OnClickListener {
        public Activity activity;
        public ImageView noButton;
        public Button upgradeButton;


        public RemoveAdsDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_upgrade:
                    // The dialog is dismissed before the purchase flow starts; the result comes
                    // back through the activity's onActivityResult.
                    dismiss();
                    billingHelper.purchase(activity, "handwashassist");
                    break;

                case R.id.btn_no:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // requestWindowFeature has to run before any content is set on the window, so it comes
            // ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.remove_ad_alert_dlg);
            this.upgradeButton = (Button) findViewById(R.id.btn_upgrade);
            this.noButton = (ImageView) findViewById(R.id.btn_no);
            this.upgradeButton.setOnClickListener(this);
            this.noButton.setOnClickListener(this);
            // Makes the dialog as wide as the screen and keeps its height to its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * An inner class sharing washSeconds with the activity; a confirmed value changes the field
     * and the label, but only the save button stores it.
     */
    public class WashTimeDialog extends Dialog implements
            View.OnClickListener {
        public SetReminderActivity reminderActivity;
        public TextView yesButton, noButton;
        public TextView titleView, indicatorText;

        public CardView indicatorCard;
        public CircularSelect secondSelector;

        public WashTimeDialog(SetReminderActivity a) {
            super(a);
            this.reminderActivity = a;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    // Parses the indicator label back into a number, e.g. "35 SECS" gives 35; the
                    // indicator renderer below writes that label.
                    washSeconds = Integer.parseInt(indicatorText.getText().toString().replace("SECS","").trim());
                    reminderActivity.setWashTimeText("" + washSeconds);
                    break;

                case R.id.btn_no:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.secondpicker);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);

            titleView = (TextView) findViewById(R.id.txt_dia);
            titleView.setText("WASH TIME");
            yesButton = (TextView) findViewById(R.id.btn_yes);
            noButton = (TextView) findViewById(R.id.btn_no);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            List<kaufland.com.andcircularselect.d.a> ctxData = new ArrayList<>();
            secondSelector = (CircularSelect) findViewById(R.id.selectQuantity);

            // The loop makes one entry for each value from 20 to 59 in steps of 1, 40 entries in
            // all.
            int seconds = 20;
            int increment = 1;

            for (int i = seconds; i < seconds + 40; i += increment) {
                kaufland.com.andcircularselect.d.b.a ctxBuilder = new kaufland.com.andcircularselect.d.b.a();
                ctxBuilder.b(Color.LTGRAY);
                ctxBuilder.a(i);
                ctxBuilder.c(50);
                ctxBuilder.d(6);
                ctxBuilder.e(increment);
                ctxData.add(ctxBuilder.a());
            }
            secondSelector.setData(ctxData);
            secondSelector.setSelected(true);
            // Passes washSeconds minus the first value of 20, so 30 seconds gives 10.
            secondSelector.a(washSeconds-20);

            secondSelector.setSelectorTouchInterceptor(
                    new kaufland.com.andcircularselect.g.a(
                            new kaufland.com.andcircularselect.g.a.a() {
                                @Override
                                public void a(int position) {

                                }
                            }
                            , 0, 0, increment)
            );
            secondSelector.setIndicatorRenderer(new kaufland.com.andcircularselect.e.a() {
                @Override
                public void a(kaufland.com.andcircularselect.d.a data, ViewGroup parent) {
                    // The indicator layout is inflated into parent on the first render only; later
                    // renders reuse the cached card and text views.
                    if (indicatorCard == null) {
                        final LayoutInflater inflater = (LayoutInflater) outerActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.indicator_renderer, parent);
                        indicatorCard = (CardView) view.findViewById(R.id.indicator_card);
                        indicatorText = (TextView) view.findViewById(R.id.indicator_text);
                    }
                    indicatorCard.setCardBackgroundColor(outerActivity().getResources().getColor(R.color.cardview_dark_background));
                    // The " SECS" suffix added here is what the yes button strips before parsing.
                    indicatorText.setText(((kaufland.com.andcircularselect.d.b) data).a() + " SECS");
                }
            });
            // The same selection call runs again 50 ms later on the animation timeline.
            secondSelector.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    secondSelector.a(washSeconds-20);
                }
            }, 50);

        }

        /**
         * Gives the anonymous callbacks inside the dialog the enclosing activity, which they use
         * as the context for inflating views and reading resources.
         */
        final SetReminderActivity outerActivity() {
            return SetReminderActivity.this;
        }
    }


    @Override
    public void onDestroy() {
        // billingHelper stays null if its constructor threw in setupAds, hence the check before
        // release.
        if(billingHelper!=null)
            billingHelper.release();
        super.onDestroy();

    }
}
