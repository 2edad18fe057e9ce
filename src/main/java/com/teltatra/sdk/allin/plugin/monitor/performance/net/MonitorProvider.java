/*
 * Exposes the single cost table of ReportDB to other processes as a content URI whose authority is
 * the app package plus ".monitor" and whose path is tb_cost. attachInfo builds the URI and
 * registers it with the matcher, and onCreate opens the database; query, insert, update and delete
 * then act only on URIs that match. Query results are copied into a MatrixCursor so the database
 * cursor can be closed before returning.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.net;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.List;

public class MonitorProvider extends ContentProvider {
    private static final String STRING_MONITOR_LOG = "MONITOR_LOG";
    private static final int INT_MONITOR_LOG = 1;
    private ReportDB db;

    /**
     * Static so MonitorHelper can build its requests; it stays null until the framework attaches
     * this provider.
     */
    private static Uri contentUri = null;

    public static Uri getContentUri() {
        return contentUri;
    }

    private final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The authority is derived from the hosting app's package, so each app that merges this
     * provider gets its own URI.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        String authority = context.getPackageName() + ".monitor";
        String path = "tb_cost";
        contentUri = Uri.parse("content://" + authority + "/" + path);
        mURIMatcher.addURI(authority, path, INT_MONITOR_LOG);
    }

    /**
     * Opening the database helper here ties its lifetime to the provider; the actual database is
     * opened on first access.
     */
    @Override
    public boolean onCreate() {
        db = new ReportDB(getContext());
        return true;
    }

    /**
     * Returns only the ten known columns; projection must name those columns in the order the rows
     * are built below, or every row fails to add.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        if (uri == null) {
            return null;
        }

        MatrixCursor cursor = null;
        Cursor query = null;

        try {
            switch (mURIMatcher.match(uri)) {
                case INT_MONITOR_LOG:
                    // A writable handle is used for reads too.
                    SQLiteDatabase rdb = db.getWritableDatabase();
                    query = rdb.query("tb_cost", projection, selection, selectionArgs, null, null, sortOrder);
                    if (query != null) {
                        // Copying into a MatrixCursor lets the database cursor be closed in
                        // finally while the caller still gets the rows.
                        cursor = new MatrixCursor(projection, query.getCount());
                        int call_id = query.getColumnIndex(MonitorHelper.COLUMN_CALL_ID);
                        int clientTimestamp = query.getColumnIndex(MonitorHelper.COLUMN_TIME_STAMP);
                        int uid = query.getColumnIndex(MonitorHelper.COLUMN_UID);
                        int path = query.getColumnIndex(MonitorHelper.COLUMN_PATH);
                        int errorCode = query.getColumnIndex(MonitorHelper.COLUMN_CODE);
                        int cost = query.getColumnIndex(MonitorHelper.COLUMN_COST);
                        int appVersion = query.getColumnIndex(MonitorHelper.COLUMN_APP_VERSION);
                        int SDKVersion = query.getColumnIndex(MonitorHelper.COLUMN_SDK_VERSION);
                        int apnType = query.getColumnIndex(MonitorHelper.COLUMN_APN_TYPE);
                        int remoteIp = query.getColumnIndex(MonitorHelper.COLUMN_REMOTE_IP);
                        while (query.moveToNext()) {
                            // A row whose values do not fit the projection is skipped silently.
                            try {
                                List<Object> data = new ArrayList<>();
                                data.add(query.getLong(call_id));
                                data.add(query.getLong(clientTimestamp));
                                data.add(query.getString(uid));
                                data.add(query.getString(path));
                                data.add(query.getString(errorCode));
                                data.add(query.getInt(cost));
                                data.add(query.getString(appVersion));
                                data.add(query.getString(SDKVersion));
                                data.add(query.getInt(apnType));
                                data.add(query.getString(remoteIp));
                                cursor.addRow(data);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            Flog.e(MonitorHelper.TAG, e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }

        // Null for an unknown URI or when opening the database fails; otherwise holds the copied
        // rows.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (mURIMatcher.match(uri)) {
            case INT_MONITOR_LOG: {
                return STRING_MONITOR_LOG;
            }
            default:
                return null;
        }
    }

    /**
     * Returns the table URI with the new row id appended, or null for an unknown URI or when the
     * insert throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null) {
            return null;
        }
        switch (mURIMatcher.match(uri)) {
            case INT_MONITOR_LOG:
                try {
                    long rowId = db.getWritableDatabase().insert("tb_cost", null, values);
                    // SQLiteDatabase.insert returns -1 on a failed insert, which then ends up as
                    // the appended id.
                    return ContentUris.withAppendedId(getContentUri(), rowId);
                } catch (Throwable e) {
                    Flog.e(MonitorHelper.TAG, e.getMessage());
                    return null;
                }
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        switch (mURIMatcher.match(uri)) {
            case INT_MONITOR_LOG:
                try {
                    return db.getWritableDatabase().delete("tb_cost", selection, selectionArgs);
                } catch (Throwable e) {
                    Flog.e(MonitorHelper.TAG, e.getMessage());
                }
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (uri == null) {
            return 0;
        }
        switch (mURIMatcher.match(uri)) {
            case INT_MONITOR_LOG:
                try {
                    return db.getWritableDatabase().update("tb_cost", values, selection, selectionArgs);
                } catch (Throwable e) {
                    Flog.e(MonitorHelper.TAG, e.getMessage());
                }
                break;
        }
        return 0;
    }
}
