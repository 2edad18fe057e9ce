/*
 * Describes a calendar-style trigger for a local notification and turns it into a first fire time
 * and a repeat interval for AlarmManager. LocalPushImpl fills it from caller input through Gson,
 * checks it with paramsValid, then reads getFirstTime and getInterval. The coarsest field that is
 * set picks the interval, and the set fields overwrite the matching parts of the current date
 * before that date is stepped past now.
 */
package com.teltatra.sdk.allin.push.local;

import android.app.AlarmManager;

import java.util.Calendar;

public class DateComponent {
    /**
     * 几月几号的日期间隔值
     */
    private Integer dayInMonth;
    /**
     * 一周中的几天的时间间隔值
     */
    private Integer dayInWeek;
    /**
     * 整时的时间间隔值
     */
    private Integer hour;
    /**
     * 整分的时间间隔值
     */
    private Integer minute;
    /**
     * 秒的间隔值
     */
    private Integer second;

    /**
     * Each getter unboxes its Integer into an int, so calling one while its field is null throws
     * NullPointerException.
     */
    public int getDayInMonth() {
        return dayInMonth;
    }

    public void setDayInMonth(Integer dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public int getDayInWeek() {
        return dayInWeek;
    }

    public void setDayInWeek(Integer dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    /**
     * Starts from the current time: set fields overwrite their calendar parts, minute and second
     * default to 0, and an unset day or hour keeps today's value. Example: hour 9 and minute 30 at
     * 10:00 give today at 9:30:00, which is past, so one INTERVAL_DAY is added to reach tomorrow
     * at 9:30.
     */
    public long getFirstTime(){
        long firstTime = 0;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        if(dayInMonth != null){
            date.set(Calendar.DAY_OF_MONTH, dayInMonth);
        }
        if(hour != null){
            date.set(Calendar.HOUR_OF_DAY, hour);
        }
        date.set(Calendar.MINUTE, minute == null ? 0 : minute);
        date.set(Calendar.SECOND, second == null ? 0 : second);
        if(dayInWeek != null){
            // Maps 1..7 onto Calendar days: 1 becomes 2 (MONDAY) and 7 becomes 7 % 7 + 1 = 1
            // (SUNDAY).
            date.set(Calendar.DAY_OF_WEEK, dayInWeek % 7 + 1);
        }
        long interval = getInterval();
        firstTime = date.getTimeInMillis();
        // Steps forward by whole intervals so the first alarm is never in the past.
        while (firstTime < System.currentTimeMillis()){
            firstTime += interval;
        }
        return firstTime;
    }

    /**
     * A month repeat is a fixed 30 days, and a seconds-only trigger repeats every
     * INTERVAL_FIFTEEN_MINUTES / 15, which is one minute.
     */
    public long getInterval(){
        if(dayInMonth != null){
            return AlarmManager.INTERVAL_DAY * 30;
        }else if(dayInWeek != null){
            return AlarmManager.INTERVAL_DAY * 7;
        }else if(hour != null){
            return AlarmManager.INTERVAL_DAY;
        }else if(minute != null){
            return AlarmManager.INTERVAL_HOUR;
        }else if(second != null){
            return AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15;
        }
        return 0;
    }

    /**
     * Range check on each field that is set. Null fields pass, but at least one must be set.
     */
    public boolean paramsValid(){
        try{
            // With no field set there is no time to aim at, and getFirstTime would step by 0 forever.
            if(getInterval() == 0){
                return false;
            }
            if(dayInMonth != null){
                if(dayInMonth < 1 || dayInMonth > 31){
                    return false;
                }
            }
            if(dayInWeek != null){
                if(dayInWeek < 1 || dayInWeek > 7){
                    return false;
                }
            }
            if(hour != null){
                if(hour < 0 || hour > 23){
                    return false;
                }
            }
            if(minute != null){
                if(minute < 0 || minute > 59){
                    return false;
                }
            }
            if(second != null){
                if(second < 0 || second > 59){
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
