/*
 * Holds one historical SIM flow record: a month label, the validity range, total and used flow,
 * and one plan per plan type.
 */
package com.bririrex.app.sdk.bz.vod.model;

/**
 * SIM卡历史流量套餐记录信息
 *
 */

public class SimHisFlowRecordPlan {
    public String month;
    public String dateRange;//套餐有效期
    public double totalFlow;//总流量
    public double usedFlow;//已使用流量
    public SimRatePlan mainRateplan;
    public SimRatePlan activiRateplan;
    public SimRatePlan incrementRateplan;//增值套餐
    public SimRatePlan freeRateplan;//赠送流量套餐

}
