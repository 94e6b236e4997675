/*
 * Stores users and their tracker entries in a local SQLite database through SQLiteOpenHelper,
 * which creates both tables on first open and drops and recreates them when DATABASE_VERSION
 * rises. The user methods insert, update, delete and read rows of the user table. The readers also
 * attach a bitmap loaded from a per-user file on external storage, named after the user id.
 * Tracker rows point back at a user through user_id and carry a type, so getTrackerList returns
 * one user's series of one type, ordered by date. Each method opens the database itself through
 * getWritableDatabase or getReadableDatabase, and only isFirstUser closes it.
 */
package com.cyvelio.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyvelio.Objects.Tracker;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.Constants;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "bmicalculator";


    //TABLES


    static String TABLE_USER = "user";
    /**
     * Declared INTEGER PRIMARY KEY, so this column aliases SQLite's rowid and is filled
     * automatically when addUser leaves it out.
     */
    static String KEY_USER_ID = "user_id";
    static String KEY_USER_FIRSTNAME = "first_name";
    static String KEY_USER_LASTNAME = "last_name";
    static String KEY_USER_WEIGHT = "user_weight";
    static String KEY_USER_HEIGHT = "user_height";
    static String KEY_USER_AGE = "user_age";
    static String KEY_USER_ACTIVITY_TYPE = "user_activity_type";
    static String KEY_USER_GENDER = "user_gender";
    static String KEY_USER_CREATED_AT = "user_created_at";

    static String TABLE_TRACKER = "tracker";
    static String KEY_TRACKER_ID = "tracker_id";
    /**
     * Same column name as KEY_USER_ID; deleteUser and getTrackerList rely on it holding the id of
     * a user row.
     */
    static String KEY_TRACKER_USER_ID = "user_id";
    /**
     * Lets one user hold several separate series; getTrackerList filters on this together with the
     * user id.
     */
    static String KEY_TRACKER_TYPE = "tracker_type";
    static String KEY_TRACKER_WEIGHT = "tracker_weight";
    static String KEY_TRACKER_HEIGHT = "tracker_height";
    static String KEY_TRACKER_DATE = "tracker_date";

    /**
     * Used only by onCreate; reads look columns up by name, so their order here does not matter.
     */
    String CREATE_TABLE_USER = "CREATE TABLE "+ TABLE_USER + "("+ KEY_USER_ID + " INTEGER PRIMARY KEY,"
            + KEY_USER_FIRSTNAME + " TEXT,"+KEY_USER_LASTNAME+ " TEXT,"
            +KEY_USER_WEIGHT+ " REAL," + KEY_USER_HEIGHT+ " REAL,"
            + KEY_USER_AGE + " INTEGER," + KEY_USER_GENDER + " INTEGER,"
            + KEY_USER_ACTIVITY_TYPE + " INTEGER," +  KEY_USER_CREATED_AT  + " DATETIME)";

    String CREATE_TABLE_TRACKER = "CREATE TABLE "+ TABLE_TRACKER + "("+ KEY_TRACKER_ID + " INTEGER PRIMARY KEY,"
            + KEY_TRACKER_USER_ID + " INTEGER,"+KEY_TRACKER_TYPE+ " INTEGER,"
            +KEY_TRACKER_WEIGHT+ " REAL," + KEY_TRACKER_HEIGHT+ " REAL,"
            + KEY_TRACKER_DATE + " DATETIME)";


    /**
     * Only records the name and version; the file is created and onCreate runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate builds them again, so an upgrade keeps no users
        // or tracker entries.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKER);


        // Create tables again
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_TRACKER);

    }




    //USER ACTIONS

    public long addUser(User u) {
        // The id is left out so SQLite assigns the next rowid; the return value is that id, or -1
        // when the insert fails, and the creation time is taken from Constants.getDateTime at
        // insert.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_USER_FIRSTNAME, u.getFirstName());
        values.put(KEY_USER_LASTNAME, u.getLastName());
        values.put(KEY_USER_WEIGHT, u.getWeight());
        values.put(KEY_USER_HEIGHT, u.getHeight());
        values.put(KEY_USER_AGE, u.getAge());
        values.put(KEY_USER_GENDER, u.getGender());
        values.put(KEY_USER_ACTIVITY_TYPE, u.getActivityType());
        values.put(KEY_USER_CREATED_AT, Constants.getDateTime());

        return db.insert(TABLE_USER, null, values);
    }


    /**
     * Rewrites every column of the row whose id equals u.getId(), including user_created_at, which
     * is set to the current time; no row changes if that id is not stored.
     */
    public void editUser(User u) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_FIRSTNAME, u.getFirstName());
        values.put(KEY_USER_LASTNAME, u.getLastName());
        values.put(KEY_USER_WEIGHT, u.getWeight());
        values.put(KEY_USER_HEIGHT, u.getHeight());
        values.put(KEY_USER_AGE, u.getAge());
        values.put(KEY_USER_GENDER, u.getGender());
        values.put(KEY_USER_ACTIVITY_TYPE, u.getActivityType());
        values.put(KEY_USER_CREATED_AT, Constants.getDateTime());
        db.update(TABLE_USER, values, KEY_USER_ID + " = ?", new String[]{String.valueOf(u.getId())});
    }

    public void deleteUser(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The stored image and this user's tracker rows are removed before the row, so a user
        // added later under the same rowid starts with no entries.
        Constants.removeImage(id);
        db.delete(TABLE_TRACKER, KEY_TRACKER_USER_ID + " = ?", new String[]{String.valueOf(id)});
        db.delete(TABLE_USER, KEY_USER_ID + " = ?", new String[]{String.valueOf(id)});
    }


    /**
     * Reads every user row, in table order, into new User objects, and an empty table gives an
     * empty list. For each row the picture is looked up at external storage/BMI
     * Calculator/user/<id>, and whatever bitmap comes back, possibly null, is stored on the User
     * for the adapter.
     */
    public ArrayList<User> getUserList() {
        ArrayList<User> users = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                User u = new User();
                u.setId(c.getInt((c.getColumnIndex(KEY_USER_ID))));

                // The id has to be set first because the picture's file name is built from it.
                Bitmap b = Constants.getBitmapFromPath(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "BMI Calculator"
                        + File.separator
                        + "user"
                        + File.separator
                        + String.valueOf(u.getId()));

                u.setB(b);
                u.setFirstName((c.getString(c.getColumnIndex(KEY_USER_FIRSTNAME))));
                u.setLastName((c.getString(c.getColumnIndex((KEY_USER_LASTNAME)))));
                u.setWeight(c.getDouble(c.getColumnIndex(KEY_USER_WEIGHT)));
                u.setHeight(c.getDouble(c.getColumnIndex(KEY_USER_HEIGHT)));
                u.setAge(c.getInt(c.getColumnIndex(KEY_USER_AGE)));
                u.setGender(c.getInt(c.getColumnIndex(KEY_USER_GENDER)));
                u.setActivityType(c.getInt(c.getColumnIndex(KEY_USER_ACTIVITY_TYPE)));
                users.add(u);
            } while (c.moveToNext());
        }
        c.close();

        return users;
    }


    /**
     * Uses the same row mapping as getUserList for a single id. If no row matches, the list stays
     * empty and users.get(0) throws IndexOutOfBoundsException, so callers must pass an id that is
     * stored.
     */
    public User getUser(long id) {
        ArrayList<User> users = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_USER + " WHERE " + KEY_USER_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (c.moveToFirst()) {
            do {
                User u = new User();
                u.setId(c.getInt((c.getColumnIndex(KEY_USER_ID))));
                Bitmap b = Constants.getBitmapFromPath(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "BMI Calculator"
                        + File.separator
                        + "user"
                        + File.separator
                        + String.valueOf(u.getId()));

                u.setB(b);
                u.setFirstName((c.getString(c.getColumnIndex(KEY_USER_FIRSTNAME))));
                u.setLastName((c.getString(c.getColumnIndex((KEY_USER_LASTNAME)))));
                u.setWeight(c.getDouble(c.getColumnIndex(KEY_USER_WEIGHT)));
                u.setHeight(c.getDouble(c.getColumnIndex(KEY_USER_HEIGHT)));
                u.setAge(c.getInt(c.getColumnIndex(KEY_USER_AGE)));
                u.setGender(c.getInt(c.getColumnIndex(KEY_USER_GENDER)));
                u.setActivityType(c.getInt(c.getColumnIndex(KEY_USER_ACTIVITY_TYPE)));
                users.add(u);
            } while (c.moveToNext());
        }
        c.close();

        return users.get(0);
    }



    /**
     * Counts user rows with DatabaseUtils.queryNumEntries: a count of 0 gives true and any
     * positive count gives false.
     */
    public boolean isFirstUser() {
        boolean isFirstUser;
        SQLiteDatabase db = this.getReadableDatabase();

        long count = DatabaseUtils.queryNumEntries(db, TABLE_USER);
        if (0 < count) {
            isFirstUser = false;
        } else {
            isFirstUser = true;
        }
        // Closes the helper's connection; a later getReadableDatabase or getWritableDatabase call
        // on this helper opens it again.
        db.close();
        return isFirstUser;
    }

    /**
     * The tracker id is left out so SQLite assigns one; returns that id, or -1 on failure. The
     * user_id is stored as given, without checking that such a user exists.
     */
    public long addTracker(Tracker t) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TRACKER_USER_ID, t.getUserid());
        values.put(KEY_TRACKER_TYPE, t.getTrackertype());
        values.put(KEY_TRACKER_WEIGHT, t.getWeight());
        values.put(KEY_TRACKER_HEIGHT, t.getHeight());
        values.put(KEY_TRACKER_DATE, t.getDate());

        return db.insert(TABLE_TRACKER, null, values);
    }

    /**
     * Matches on t.getId() and overwrites every other column, so changing the user id or type on
     * the Tracker moves the entry to another user or series.
     */
    public void updateTracker(Tracker t) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TRACKER_USER_ID, t.getUserid());
        values.put(KEY_TRACKER_TYPE, t.getTrackertype());
        values.put(KEY_TRACKER_WEIGHT, t.getWeight());
        values.put(KEY_TRACKER_HEIGHT, t.getHeight());
        values.put(KEY_TRACKER_DATE, t.getDate());
        db.update(TABLE_TRACKER, values, KEY_TRACKER_ID + " = ?", new String[]{String.valueOf(t.getId())});
    }

    /**
     * Deletes a single entry by its own id, whereas deleteUser removes entries by user id.
     */
    public void deleteTracker(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRACKER, KEY_TRACKER_ID + " = ?", new String[]{String.valueOf(id)});
    }


    /**
     * Both arguments are bound as strings and compared by SQLite against the INTEGER columns. Rows
     * come back in the order SQLite compares the stored tracker_date values, which for text dates
     * is time order only when the format is fixed width from the largest unit down.
     */
    public ArrayList<Tracker> getTrackerList(int userid,int type) {

        ArrayList<Tracker> trackers = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_TRACKER + " WHERE "+ KEY_TRACKER_USER_ID + " = ? AND "+ KEY_TRACKER_TYPE + " = ? ORDER BY " + KEY_TRACKER_DATE + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userid),String.valueOf(type)});
        if (c.moveToFirst()) {
            do {
                Tracker t = new Tracker();
                t.setId(c.getInt((c.getColumnIndex(KEY_TRACKER_ID))));
                t.setUserid(c.getInt((c.getColumnIndex(KEY_TRACKER_USER_ID))));
                t.setTrackertype(c.getInt((c.getColumnIndex(KEY_TRACKER_TYPE))));
                t.setWeight(c.getDouble((c.getColumnIndex(KEY_TRACKER_WEIGHT))));
                t.setHeight(c.getDouble((c.getColumnIndex(KEY_TRACKER_HEIGHT))));
                // The date is read back as text, whatever form it was stored in.
                t.setDate(c.getString((c.getColumnIndex(KEY_TRACKER_DATE))));
                trackers.add(t);
            } while (c.moveToNext());
        }
        c.close();

        return trackers;
    }

}
