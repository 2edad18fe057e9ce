/*
 * Schedules, cancels and shows local notifications. addNotification stores the title, body,
 * payload and id as extras on a broadcast PendingIntent keyed by pushId and hands it to
 * AlarmManager. When the alarm fires, AllinNotificationReceiver calls showNotification, which
 * reports the arrival and, only while the app is in the background, posts a notification whose tap
 * opens LocalNotificationTransitActivity. cancel rebuilds the same PendingIntent for each id so
 * AlarmManager can match it and drop the alarm.
 */
package com.teltatra.sdk.allin.push.local;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {

    public static void addNotification(int pushId, String title, String content, String payload, long triggerAtMillis,long interval){
        // The context is the activity returned by ActivityStackManager.getGameActivity, so
        // scheduling needs that activity to be available.
        Context context = ActivityStackManager.getInstance().getGameActivity();
        Intent intent = new Intent(context, AllinNotificationReceiver.class);
        intent.setAction(AllinNotificationReceiver.ACTION_NAME);
        intent.putExtra("title", title);
        intent.putExtra("body", content);
        intent.putExtra("pushId", pushId);
        // An empty payload is left off the intent, so the receiver reads null for it.
        if(!TextUtils.isEmpty(payload)){
            intent.putExtra("payload", payload);
        }

        // pushId is the request code, so scheduling the same id again yields the same
        // PendingIntent, FLAG_UPDATE_CURRENT refreshes its extras, and AlarmManager replaces the
        // earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pushId, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(interval != 0){
            Flog.d("LocalPushImpl", "start repeat, firstTime = " + translate(triggerAtMillis) + ", interval = " + interval);
            // setRepeating handles every repeating case; on modern Android repeating alarms are
            // inexact, so fire times may drift from triggerAtMillis plus whole intervals.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval, pendingIntent);
        }else {
            Flog.d("LocalPushImpl", "start single, firstTime = " + translate(triggerAtMillis) +", build sdk = " + Build.VERSION.SDK_INT);
            // From API 31, exact alarms need permission: with it the alarm is exact and allowed
            // while idle, and without it setAndAllowWhileIdle lets the system delay delivery. API
            // 23 to 30 use exact idle-allowed alarms, and older versions use setExact.
            if(Build.VERSION.SDK_INT >= 31 && alarmManager.canScheduleExactAlarms()){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }else if(Build.VERSION.SDK_INT >= 31) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        }
    }


    /**
     * Formats a millisecond time in the device's default time zone; used only for log lines.
     */
    private static String translate(long time){
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(date);
        return format;
    }

    public static void cancel(int[] noIds){
        for (int noId : noIds){
            cancelNotification(noId);
        }
    }

    /**
     * This PendingIntent matches the one from addNotification, because matching compares action,
     * component and request code but not extras, so no title or body is needed here.
     */
    private static void cancelNotification(int noId){
        Context context = ActivityStackManager.getInstance().getGameActivity();
        Intent intent = new Intent(context, AllinNotificationReceiver.class);
        intent.setAction(AllinNotificationReceiver.ACTION_NAME);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, noId, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 展示 Notification
     */
    public static void showNotification(Context context, String title, String content, String payload, int pushId) {
        // Runs inside the receiver for each fired alarm. The arrival is reported first, and when
        // the app is in the foreground the method returns without posting anything.
        Flog.d("LocalPushImpl", "notification arrive, time = " + translate(System.currentTimeMillis()) + ", id = " + pushId);
        LocalPushImpl.getInstance().reportArrive(pushId);
        if(ActivityStackManager.getInstance().isForeground()){
            return;
        }
        // If the tap intent cannot be built it stays null, and the notification is still posted,
        // just with no action on tap.
        PendingIntent intent = null;
        try {
            Intent notificationIntent = new Intent(context, LocalNotificationTransitActivity.class);
            notificationIntent.putExtra("payload", payload);
            notificationIntent.putExtra("pushId", pushId);
            // Request code pushId keeps each notification's tap intent and extras separate.
            intent = PendingIntent.getActivity(context, pushId,
            notificationIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Flog.e("NotificationHelper", e.getMessage());
        }
        
        // From Android 8.0 a channel is required. Its id is the package name, and creating it
        // again on each arrival leaves the user's settings for an existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannel(notificationChannel);
            int resId = getIcon(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(resId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (intent != null) {
                builder.setContentIntent(intent);
            }
            // Posting with pushId as the notification id replaces a shown notification with the
            // same id, so a repeating push keeps one entry rather than stacking.
            notificationManager.notify(pushId, builder.build());

        } else {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            int resId = getIcon(context);
            // Below Android 8.0 the builder takes no channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(resId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (intent != null) {
                builder.setContentIntent(intent);
            }
            notificationManager.notify(pushId, builder.build());
        }
    }

    /**
     * Uses the application's launcher icon and falls back to the drawable named below, through
     * ResUtil, if the package info cannot be read.
     */
    public static int getIcon(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), 0);
            return info.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ResUtil.getDrawable(ctx.getApplicationContext(),"allin_teltatra_local_notification_default");
        }
    }

}
