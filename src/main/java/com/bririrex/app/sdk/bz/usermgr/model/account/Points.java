/*
 * Serializable points record mapped from JSON with unknown keys skipped; when it comes from the
 * leaderboard, the user field carries the ranked user.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户积分：总积分、上次同步的积分、上周与本周积分和本周排名；排行榜的一项带上用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Points implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int totalPoints;
    public int lastSyncPoints;
    public int lastWeekPoints;
    public int curWeekPoints;
    public int curWeekSort;
    public User user;
}
