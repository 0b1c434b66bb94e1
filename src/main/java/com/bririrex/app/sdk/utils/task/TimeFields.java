/*
 * Splits a millisecond timestamp into calendar fields by formatting it with @ separators and
 * parsing each part, in a given time zone or the device default.
 */
package com.bririrex.app.sdk.utils.task;

import com.bririrex.app.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 时间信息<br>
 * 
 * 
 */
public class TimeFields {
    public long timeMillis;
    public long rawOffset;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millis;
    public String weekday;

    public TimeFields(long time) {
        this(time, null);
    }

    public TimeFields() {
        this(System.currentTimeMillis(), null);
    }

    public TimeFields(long time, TimeZone timeZone) {
        // M, d, H, m and s are unpadded and SSS has three digits, so 045 parses to 45. E yields
        // the weekday abbreviation in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy@M@d@H@m@s@SSS@E");
        if (timeZone != null) {
            format.setTimeZone(timeZone);
            // The raw offset excludes daylight saving, so it can differ from the zone's actual
            // offset at this time.
            rawOffset = timeZone.getRawOffset();
        } else {
            rawOffset = TimeZone.getDefault().getRawOffset();
        }
        timeMillis = time;
        String[] temp = format.format(Long.valueOf(time)).split("@");
        try {
            year = Integer.parseInt(temp[0]);
            month = Integer.parseInt(temp[1]);
            day = Integer.parseInt(temp[2]);
            hour = Integer.parseInt(temp[3]);
            minute = Integer.parseInt(temp[4]);
            second = Integer.parseInt(temp[5]);
            millis = Integer.parseInt(temp[6]);
            weekday = temp[7];
        } catch (NumberFormatException e) {
            Logger.logException("VTime", e);
        }
    }
}
