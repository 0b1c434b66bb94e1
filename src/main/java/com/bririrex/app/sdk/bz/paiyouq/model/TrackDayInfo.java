/*
 * Holds the driving score for one day of a month, as listed in TrackMonthInfo.days.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;

/**
 * 某一天（月中的第几天）的驾驶评分
 */
public class TrackDayInfo implements Serializable {
    private static final long serialVersionUID = 7421045318815403211L;
    public int monthDay;
    public int score;
}
