/*
 * Holds the daily driving scores of one month. bulid supplies the start of the current month for a
 * query, and clearData empties the scores.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的每日驾驶评分：月份开始时间（毫秒）、月份（1-12）、有评分的天数及每天的评分
 */
public class TrackMonthInfo implements Serializable {
    private static final long serialVersionUID = -5203913540926335842L;
    public long start;
    public int month;
    public int validDayNum;
    public List<TrackDayInfo> days = new ArrayList<TrackDayInfo>();

    /**
     * 当前月份、尚无评分的月统计
     */
    public static TrackMonthInfo bulid() {
        // Moves the current time, in the default time zone, back to midnight on the 1st of the
        // month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        TrackMonthInfo info = new TrackMonthInfo();
        info.start = c.getTimeInMillis();
        // Calendar counts months from 0, so March gives 2 and month becomes 3.
        info.month = c.get(Calendar.MONTH) + 1;
        return info;
    }

    public void clearData() {
        validDayNum = 0;
        // A new list replaces the old one, so lists already handed out keep their contents.
        days = new ArrayList<TrackDayInfo>();
    }
}
