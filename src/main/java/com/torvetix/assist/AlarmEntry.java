/*
 * Holds one alarm row: seven text fields fixed at construction, plus an id that can be assigned
 * later.
 */
package com.torvetix.assist;

/** One stored alarm; AlarmDatabase gives it its id. */
public class AlarmEntry {

    /**
     * 0 for a freshly built entry. insert returns the new id without storing it here, while
     * getAlarms does store it.
     */
    int id;
    final String title, date, time, vibrate, count, type, enabled;

    public AlarmEntry(String title, String date, String time, String vibrate, String count, String type, String enabled) {
        this.title = title;
        this.date = date;
        this.time = time;
        this.vibrate = vibrate;
        this.count = count;
        this.type = type;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }
}
