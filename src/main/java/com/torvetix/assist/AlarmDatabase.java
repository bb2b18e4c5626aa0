/*
 * Stores alarm entries as rows of one SQLite table and reads them back as AlarmEntry objects. The
 * table has an autoincrement integer id followed by the seven COLUMNS, all stored as text. insert
 * writes an entry's fields in COLUMNS order and returns the generated id. getAlarms returns every
 * row in id order, that is, in insertion order, with the id set on each entry.
 */
package com.torvetix.assist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the alarms that Save sets, so that the next Save can cancel them. */
public class AlarmDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "alarms";
    /**
     * This order is used in three places. onCreate lays the columns out in it after id. insert
     * pairs it by index with the entry's values. getAlarms reads cursor positions 1 to 7 in it.
     * Adding, removing or reordering a column means changing all three together.
     */
    private static final String[] COLUMNS = {"title", "date", "time", "vibrate", "count", "type", "enabled"};

    public AlarmDatabase(Context context) {
        super(context, "alarms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join places " TEXT, " only between names, so the final " TEXT" is appended here,
        // giving "title TEXT, date TEXT, ..., enabled TEXT".
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    /**
     * Empty, so a database already created keeps its existing table whatever version is passed to
     * the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the entry and returns its new id. */
    public int insert(AlarmEntry entry) {
        String[] values = {entry.title, entry.date, entry.time, entry.vibrate, entry.count, entry.type, entry.enabled};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // SQLiteDatabase.insert returns the new row id as a long, or -1 if the row could not be
        // written. The cast keeps -1 as -1.
        return (int) getWritableDatabase().insert(TABLE, null, row);
    }

    public List<AlarmEntry> getAlarms() {
        List<AlarmEntry> alarms = new ArrayList<>();
        // With null columns the cursor holds id at index 0 and then the COLUMNS in table order,
        // sorted by id ascending. The try block closes the cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                AlarmEntry entry = new AlarmEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                entry.id = cursor.getInt(0);
                alarms.add(entry);
            }
        }
        return alarms;
    }
}
