/*
 * Plain Serializable record with public fields and no logic; readers and writers set each field
 * directly.
 */
package com.bririrex.app.sdk.bz.report.model;

import java.io.Serializable;

/**
 * 交通违法举报罚则：违法类型、描述、举报奖励金额和每月可奖励次数
 */
public class TrafficRule implements Serializable {
    private static final long serialVersionUID = 5517289431650112903L;
    public int type;
    public String wzDes;
    public int rewardValue;
    public int rewardNum;
}
