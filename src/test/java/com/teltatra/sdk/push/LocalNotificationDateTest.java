/*
 * Schedules date-based local notifications through the push bridge and reads back the alarm the
 * SDK set through Robolectric's alarm manager shadow. A one-shot notification for 20:00 must land
 * within the next day at that hour and minute, with no repeat interval. After it is cancelled, a
 * repeating one with dayInWeek 1 and hour 9 must land on a Monday at 9 and repeat every seven
 * days.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalNotificationDateTest {

    /**
     * Wraps an epoch time in a Calendar of the default zone so its hour, minute and weekday can be
     * compared.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void dateNotificationIsSetForTheNextMatchingTime() {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        long now = System.currentTimeMillis();
        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":8,\"title\":\"Daily gift\",\"body\":\"Your gift is ready\","
                + "\"pushMode\":1,\"dateComponents\":{\"hour\":20,\"minute\":0}}");
        ShadowAlarmManager.ScheduledAlarm once = alarms.getScheduledAlarms().get(0);
        // The next 20:00 is never more than a day ahead: at 21:00 it is 23 hours away, at 19:00
        // one hour.
        assertTrue(once.triggerAtTime > now && once.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(20, at(once.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at(once.triggerAtTime).get(Calendar.MINUTE));
        assertEquals(0, once.interval);

        // a repeating one repeats at the period of its coarsest field: dayInWeek 1 (Monday) -> weekly
        AllinSDKBridge.invoke("push", "cancelLocalNotification", "{\"ids\":[8]}");
        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":9,\"title\":\"Weekly chest\",\"body\":\"Open it\","
                + "\"pushMode\":1,\"isRepeat\":true,\"dateComponents\":{\"dayInWeek\":1,\"hour\":9}}");
        // Id 8 is cancelled just before, so index 0 is read as the weekly alarm.
        ShadowAlarmManager.ScheduledAlarm weekly = alarms.getScheduledAlarms().get(0);
        assertEquals(Calendar.MONDAY, at(weekly.triggerAtTime).get(Calendar.DAY_OF_WEEK));
        assertEquals(9, at(weekly.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        // Seven days of AlarmManager.INTERVAL_DAY is 604,800,000 ms.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.interval);
    }
}
