/*
 * Each Builder setter here forwards straight to android.app.Notification.Builder, and a style
 * becomes its platform style only when set. What is shown is therefore the platform's own result
 * for the running API level, with none of the compat library's per-version handling between them.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for androidx.core's NotificationCompat (an AAR): a small builder that hands each
 * setting to the platform's Notification.Builder (members the SDK calls).
 */
public class NotificationCompat {

    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;
    public static final String CATEGORY_PROMO = Notification.CATEGORY_PROMO;

    public abstract static class Style {
        abstract Notification.Style platform();
    }

    public static class BigTextStyle extends Style {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence cs) {
            text = cs;
            return this;
        }

        @Override
        Notification.Style platform() {
            return new Notification.BigTextStyle().bigText(text);
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        /** Without a channel (before Android 8). */
        @Deprecated
        public Builder(Context context) {
            this(context, null);
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.platform());
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
