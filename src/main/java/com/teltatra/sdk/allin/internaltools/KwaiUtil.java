/*
 * Static helpers for activity bookkeeping, a listener list, unit conversion, screen size,
 * content-URI path lookup and human-readable file sizes. getMainActivity asks ActivityStackManager
 * for the game activity rather than reading the reference stored by initMain. The listener list is
 * copy-on-write, so it can be iterated while other code adds or removes entries.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiUtil {

    /**
     * A weak reference lets the stored activity be garbage collected; initMain ignores null and
     * keeps the previous value.
     */
    private static WeakReference<Activity> weakMainActivity;
    /**
     * Copy-on-write so callers iterating the list returned by getActivityLifeCycleListener never
     * hit a ConcurrentModificationException.
     */
    private static List<ActivityLifeCycleListenerImpl> sActivityLifeCycleListener = new CopyOnWriteArrayList<>();

    public static void initMain(Activity activity) {
        if (activity != null) {
            weakMainActivity = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect every reader.
     */
    public static List<ActivityLifeCycleListenerImpl> getActivityLifeCycleListener() {
        return sActivityLifeCycleListener;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListenerImpl activityLifeCycleListener) {
        if (!sActivityLifeCycleListener.contains(activityLifeCycleListener)) {
            sActivityLifeCycleListener.add(activityLifeCycleListener);
        }
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListenerImpl activityLifeCycleListener) {
        if (sActivityLifeCycleListener.contains(activityLifeCycleListener)) {
            sActivityLifeCycleListener.remove(activityLifeCycleListener);
        }
    }

    /**
     * Uses the system display metrics and truncates toward zero. For example, 10dp at density 2.75
     * is 27.5, which becomes 27.
     */
    public static int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Reads metrics of the activity's default display; the activity must be non-null.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        return height;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /**
     * Reads the "_data" column of the first row. A null cursor, an empty result or a missing
     * column throws inside the try, which is logged and returns null; the cursor is closed in
     * every case.
     */
    public static String parseFilePath(Context context, Uri uri) {
        String[] filePathColumn = {"_data"};
        String filePath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
            Log.e("AllInSdkUtil","error parse uri:" + (uri != null ? uri.toString() : ""));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public static Activity getMainActivity() {
        return ActivityStackManager.getInstance().getGameActivity();
    }

    /**
     * Thresholds are binary: 1536 gives "1.50K", 3145728 gives "3.00M", and sizes under 1024 still
     * use K, so 512 gives "0.50K". String.format uses the default locale, so the decimal separator
     * can be a comma.
     */
    public static String getFileSizeStr(long size) {
        if (size >= (1024 * 1024 * 1024)) {
            // G
            return String.format("%.2fG", size / (1024 * 1024 * 1024f));
        }
        if (size >= 1024 * 1024) {
            // M
            return String.format("%.2fM", size / (1024 * 1024f));
        }
        // K
        return String.format("%.2fK", size / 1024f);
    }
}
