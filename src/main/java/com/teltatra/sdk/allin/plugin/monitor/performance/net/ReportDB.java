/*
 * Keeps network cost records in a local SQLite table so they can be stored and read back in
 * batches. Callers insert rows, update them by call_id, read rows whose call_id is above a given
 * value in clientTimestamp order, and delete every row up to that value. Any schema version
 * change, up or down, drops the table and recreates it empty, so stored rows do not survive a
 * change of DB_VERSION.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.List;

public class ReportDB extends SQLiteOpenHelper {
    static final String TABLE_NAME = "tb_cost";
    private static final String TAG = "ReportDB";
    private static final String DB_NAME = "all_cost_report.db";
    private static final int DB_VERSION = 3;

    /**
     * _id is the SQLite row id that insert returns; call_id is a separate column and is the key
     * that update, delete and getReportData filter on.
     */
    private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
            "call_id" + " INTEGER DEFAULT 0, " +
            "clientTimestamp" + " INTEGER DEFAULT 0, " +
            "appVersion" + " VARCHAR, " +
            "uid" + " VARCHAR, " +
            "errorCode" + " VARCHAR, " +
            "cmd" + " VARCHAR, " +
            "apnType" + " VARCHAR, " +
            "kwaiGameSDKVersion" + " VARCHAR, " +
            "cost" + " VARCHAR, " +
            "remoteip" + " VARCHAR)";

    private String dropTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public ReportDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop and create share one transaction, which is marked successful only after both
        // statements run; a throw skips that mark and is only logged.
        try {
            db.beginTransaction();
            db.execSQL(dropTableSql);
            db.execSQL(createTableSql);
            db.setTransactionSuccessful();
        } catch (Throwable exception) {
            Flog.e(TAG, " onDowngrade " + exception.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onDowngrade there is no catch here, so a failing statement propagates to the
        // opener; every stored row is discarded whatever oldVersion was.
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
        Flog.d("monitor", "onUpgrade create new Table success");
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    long insert(ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Changes only the columns present in contentValues, for every row whose call_id equals
     * callId, and returns how many rows changed.
     */
    int update(long callId, ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(TABLE_NAME, contentValues, "call_id" + " =?", new String[]{callId + ""});

    }

    /**
     * Removes rows with call_id below or equal to callId, the complement of what getReportData
     * selects for the same callId; e.g. delete(10) drops call_id 3 and 10 and keeps 11.
     */
    int delete(long callId) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_NAME, "call_id" + "<? or " + "call_id" + " =?", new String[]{callId + "", callId + ""});
    }

    /**
     * Selects rows with call_id greater than callId, oldest clientTimestamp first. A max above
     * zero becomes the SQL LIMIT; zero or negative passes null, meaning no limit. Separately, the
     * copy loop stops once the list holds more than 50 entries, so at most 51 are returned; e.g.
     * max 100 with 80 matching rows yields 51. An empty list, never null, comes back when nothing
     * matches.
     */
    List<ContentValues> getReportData(int max, long callId) {
        String maxStr = max > 0 ? max + "" : null;
        List<ContentValues> contentValuesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{"call_id",
                            "clientTimestamp",
                            "uid",
                            "cmd",
                            "errorCode",
                            "cost",
                            "appVersion",
                            "kwaiGameSDKVersion",
                            "apnType",
                            "remoteip"
                    },
                    "call_id" + ">?",
                    new String[]{callId + ""},
                    null,
                    null,
                    "clientTimestamp" + " asc",
                    maxStr);
            if (cursor != null && cursor.getCount() > 0) {
                // Every column looked up here is in the projection above, so each index is found
                // once and reused for all rows.
                int callId_i = cursor.getColumnIndex("call_id");
                int clientTimestamp_i = cursor.getColumnIndex("clientTimestamp");
                int uid_i = cursor.getColumnIndex("uid");
                int cmd_i = cursor.getColumnIndex("cmd");
                int errorCode_i = cursor.getColumnIndex("errorCode");
                int cost_i = cursor.getColumnIndex("cost");
                int appVer_i = cursor.getColumnIndex("appVersion");
                int kwaiGameSdkVer_i = cursor.getColumnIndex("kwaiGameSDKVersion");
                int apnType_i = cursor.getColumnIndex("apnType");
                int remoteIp_i = cursor.getColumnIndex("remoteip");
                while (cursor.moveToNext()) {
                    if (contentValuesList.size() > 50) {
                        break;
                    }
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("call_id", cursor.getLong(callId_i));
                        contentValues.put("clientTimestamp", cursor.getLong(clientTimestamp_i));
                        contentValues.put("uid", cursor.getString(uid_i));
                        contentValues.put("cmd", cursor.getString(cmd_i));
                        contentValues.put("errorCode", cursor.getString(errorCode_i));
                        // cost and apnType are stored as VARCHAR but read with getInt, so they
                        // reach the caller as integers while the other text columns stay strings.
                        contentValues.put("cost", cursor.getInt(cost_i));
                        contentValues.put("appVersion", cursor.getString(appVer_i));
                        contentValues.put("kwaiGameSDKVersion", cursor.getString(kwaiGameSdkVer_i));
                        contentValues.put("apnType", cursor.getInt(apnType_i));
                        contentValues.put("remoteip", cursor.getString(remoteIp_i));
                        contentValuesList.add(contentValues);
                    } catch (Exception e) {
                        // skip rows that cannot be read
                    }
                }
            }
        } finally {
            // The cursor is closed even when the query throws; such an exception still propagates,
            // since only per-row read errors are caught.
            if (cursor != null) {
                cursor.close();
            }
        }


        return contentValuesList;
    }
}
