/*
 * Names the provider URI, table and columns for bought SIM rate plans, plus the SQL that creates
 * the table. Each row holds one flattened plan: the card's CCID, four dates and the plan's own
 * fields, with _ID from BaseColumns as an auto-incremented key.
 */
package com.bririrex.app.sdk.bz.vod.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.bririrex.app.sdk.provider.ProviderContract;

/**
 * 已购SIM卡资费表
 */
public class BoughtRatePlanContract implements BaseColumns {
    public static final Uri CONTENT_URI = ProviderContract.BASE_URI.buildUpon()
            .appendPath("BoughtRatePlan").build();
    public static final String TABLE = "boughtrateplan";

    public static final String SIM_CCID = "sim_ccid";
    public static final String EFFECTIVE_DATE = "effective_date";
    public static final String EXPIRY_DATE = "expiry_date";
    public static final String CHANGE_DATE = "change_date";
    public static final String BUY_DATE = "buy_date";
    public static final String RATE_PLAN_ID = "rate_plan_id";
    public static final String RATE_PLAN_NAME = "rate_plan_name";
    public static final String RATE_PLAN_PRICE = "rate_plan_price";
    public static final String RATE_PLAN_FLOW = "rate_plan_flow";
    public static final String RATE_PLAN_TYPE = "rate_plan_type";
    public static final String RATE_PLAN_DISCOUNT = "rate_plan_discount";

    /**
     * IF NOT EXISTS lets this run again without failing. The table has no unique key, so two rows
     * can share CCID, type and effective date, and the DAO's update would then change both
     * together.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SIM_CCID + " VARCHAR, "
            + EFFECTIVE_DATE + " BIGINT, "
            + EXPIRY_DATE + " BIGINT, "
            + CHANGE_DATE + " BIGINT, "
            + BUY_DATE + " BIGINT, "
            + RATE_PLAN_ID + " INTEGER, "
            + RATE_PLAN_NAME + " VARCHAR, "
            + RATE_PLAN_PRICE + " DOUBLE, "
            + RATE_PLAN_FLOW + " DOUBLE, "
            + RATE_PLAN_TYPE + " INTEGER, "
            + RATE_PLAN_DISCOUNT + " DOUBLE)";
}
