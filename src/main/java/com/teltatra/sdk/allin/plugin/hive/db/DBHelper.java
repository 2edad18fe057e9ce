/*
 * Keeps pending log records in a local SQLite table and hands them back ordered by timestamp,
 * acting as an on-device queue for tracked events. A single lazily built instance opens the
 * database with the context from HiveTrackerInternal, so that context must be ready before the
 * first getInstance call. Rows are added with insert, read in batches with query, and removed by
 * their _id with delete. Each method catches its own exceptions and signals failure through its
 * return value.
 */
package com.teltatra.sdk.allin.plugin.hive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "KwaiLogTracker";
    private static final String DB_NAME = "kwai_log_tracker.db";
    private static final int DB_VERSION = 1;
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_EVENT = "event";


    private static final String TABLE_NAME = "log";

    /**
     * With AUTOINCREMENT, _id values are never reused, and these ids are the ones delete matches
     * on; time_stamp falls back to 0 when an insert omits it, which sorts such rows first in
     * query.
     */
    private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TIME_STAMP + " INTEGER DEFAULT 0, "
            + COLUMN_EVENT + " VARCHAR, "
            + COLUMN_DATA + " VARCHAR)";


    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static volatile DBHelper instance;

    /**
     * Double-checked locking on the volatile field builds at most one helper, even when several
     * threads make the first call at once.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(HiveTrackerInternal.get().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Runs only when the database file is first created; a failure here is logged but not
            // rethrown, so later calls would hit a missing table and return their error values.
            db.execSQL(createTableSql);
        } catch (Exception e) {
            Flog.e(TAG, "db create failed, msg: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    public long insert(ContentValues contentValues) {
        // Holds the new row id, and stays -1 when opening the database or insertOrThrow throws.
        long success = -1;

        try {
            SQLiteDatabase db = getWritableDatabase();
            success = db.insertOrThrow(TABLE_NAME, null, contentValues);

        } catch (Exception e) {
            Flog.e(TAG, "db insert failed, msg: " + e.getMessage());
        }

        return success;
    }

    public int delete(List<Long> idList) {
        int success = -1;
        try {
            // The ids become a comma list, e.g. [3, 7, 9] gives "3,7,9" and the clause "_id IN
            // (3,7,9)"; the result is the count of deleted rows, or -1 on an exception.
            String idListString = TextUtils.join(",", idList);
            Flog.d(TAG, "idListString: " + idListString);
            SQLiteDatabase db = getWritableDatabase();
            success = db.delete(TABLE_NAME, COLUMN_ID + " IN " + "(" + idListString + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public List<ContentValues> query(int limit) {
        String strLimit = null;
        // strLimit stays null when limit is not positive, so no LIMIT clause is sent; e.g. 50
        // becomes "50".
        if (limit > 0) {
            strLimit = "" + limit;
        }
        List<ContentValues> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_TIME_STAMP, COLUMN_EVENT, COLUMN_DATA},
                    null, null, null, null, COLUMN_TIME_STAMP + " asc", strLimit);
            if (cursor != null && cursor.getCount() > 0) {
                int idColum = cursor.getColumnIndex(COLUMN_ID);
                int timeStampColum = cursor.getColumnIndex(COLUMN_TIME_STAMP);
                int eventColum = cursor.getColumnIndex(COLUMN_EVENT);
                int dataColum = cursor.getColumnIndex(COLUMN_DATA);
                // a limit of zero or less means no limit
                while (cursor.moveToNext() && (limit <= 0 || result.size() <= limit)) {
                    // A row that fails to convert is logged and skipped, so the list can hold
                    // fewer rows than the cursor.
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put(COLUMN_ID, cursor.getLong(idColum));
                        cv.put(COLUMN_TIME_STAMP, cursor.getLong(timeStampColum));
                        cv.put(COLUMN_EVENT, cursor.getString(eventColum));
                        cv.put(COLUMN_DATA, cursor.getString(dataColum));
                        result.add(cv);
                    } catch (Exception e) {
                        Flog.e(TAG, "query contentvalue failed, msg: " + e.getMessage());
                    }

                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "query cursor failed, msg: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including when reading it throws.
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }
}
