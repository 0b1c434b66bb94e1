/*
 * Holds the server's totals over all of a user's tracks.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 用户全部轨迹的统计：统计时间段（strat 至 end，毫秒）、总里程（米）、总时长（毫秒）、
 * 急加速/急刹车/急转弯次数、驾驶评分及评语
 */
public class TrackTotalInfo implements Serializable {
    private static final long serialVersionUID = -3521457630196617021L;
    public long strat;
    public long end;
    public long totalMileage;
    public long totalTime;
    public int totalAccelerationNum;
    public int totalBrakesNum;
    public int totalTurnNum;
    public int driveScore;
    public String driveComment;

    /**
     * 有轨迹数据时有效
     */
    @JsonIgnore
    public boolean isValid() {
        // Needs an end time and some mileage or time. An object left at its defaults, as
        // queryTotalInfo returns on failure, is invalid.
        return end > 0 && (totalMileage > 0 || totalTime > 0);
    }
}
