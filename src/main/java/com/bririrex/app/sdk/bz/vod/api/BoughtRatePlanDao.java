/*
 * Stores bought SIM rate plans through the app's content provider, one row per plan. toValues
 * flattens the card's CCID, the plan's dates and its nested SimRatePlan fields into a single row,
 * and query rebuilds them. Rows are matched for update by SIM CCID, plan type and effective date
 * rather than by row id, and deleteBySimCcid removes every plan of one card. queryAll and
 * queryRatePlans share the same cursor walk and differ only in the selection they pass.
 */
package com.bririrex.app.sdk.bz.vod.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bririrex.app.sdk.bz.vod.db.BoughtRatePlanContract;
import com.bririrex.app.sdk.bz.vod.model.BoughtRatePlan;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;
import com.bririrex.app.sdk.provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购SIM卡资费数据库管理
 */
public class BoughtRatePlanDao extends BaseProvider {

    public BoughtRatePlanDao(Context context) {
        super(context);
    }

    @Override
    public void insert(Object model) {
        mContext.getContentResolver().insert(BoughtRatePlanContract.CONTENT_URI,
                toValues((BoughtRatePlan) model));
    }

    /**
     * A stored plan is the one of the same SIM, type and start date.
     */
    @Override
    public int update(Object model) {
        BoughtRatePlan plan = (BoughtRatePlan) model;
        // Selection args are strings, so type and effective date are turned to text. The return is
        // the number of rows changed, 0 when no stored plan matches, and in that case nothing is
        // inserted.
        return mContext.getContentResolver().update(BoughtRatePlanContract.CONTENT_URI, toValues(plan),
                BoughtRatePlanContract.SIM_CCID + "=? AND " + BoughtRatePlanContract.RATE_PLAN_TYPE
                        + "=? AND " + BoughtRatePlanContract.EFFECTIVE_DATE + "=?",
                new String[]{plan.getSimInfo().simCcid,
                        String.valueOf(plan.getSimRatePlan().getRatePlanType()),
                        String.valueOf(plan.getEffectiveDate())});
    }

    @Override
    public List<BoughtRatePlan> queryAll() {
        // A null selection and null args match every row.
        return query(null, null);
    }

    /**
     * Calls insert once per plan in list order, each as a separate provider call.
     */
    public void insertAll(List<BoughtRatePlan> plans) {
        for (BoughtRatePlan plan : plans) {
            insert(plan);
        }
    }

    /**
     * Returns how many rows were removed; all plans of the card go, whatever their type or date.
     */
    public int deleteBySimCcid(String simCcid) {
        return mContext.getContentResolver().delete(BoughtRatePlanContract.CONTENT_URI,
                BoughtRatePlanContract.SIM_CCID + "=?", new String[]{simCcid});
    }

    /**
     * The plans come without their SimCardParamInfo; the caller owns it.
     */
    public List<BoughtRatePlan> queryRatePlans(String simCcid) {
        return query(BoughtRatePlanContract.SIM_CCID + "=?", new String[]{simCcid});
    }

    private List<BoughtRatePlan> query(String selection, String[] args) {
        List<BoughtRatePlan> plans = new ArrayList<BoughtRatePlan>();
        // A null projection returns all columns, which the getColumnIndex lookups below rely on.
        Cursor cursor = mContext.getContentResolver().query(BoughtRatePlanContract.CONTENT_URI,
                null, selection, args, null);
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BoughtRatePlan plan = new BoughtRatePlan();
                SimRatePlan ratePlan = new SimRatePlan();
                // Each row gets a new BoughtRatePlan and SimRatePlan, so the returned objects
                // share nothing with the ones that were inserted.
                ratePlan.setId(cursor.getInt(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_ID)));
                ratePlan.setRatePlanName(cursor.getString(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_NAME)));
                ratePlan.setRatePlanPrice(cursor.getDouble(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_PRICE)));
                ratePlan.setRatePlanFlow(cursor.getDouble(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_FLOW)));
                ratePlan.setRatePlanType(cursor.getInt(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_TYPE)));
                ratePlan.ratePlanDiscount = cursor.getDouble(cursor.getColumnIndex(BoughtRatePlanContract.RATE_PLAN_DISCOUNT));
                plan.setSimRatePlan(ratePlan);
                plan.setEffectiveDate(cursor.getLong(cursor.getColumnIndex(BoughtRatePlanContract.EFFECTIVE_DATE)));
                plan.setExpiryDate(cursor.getLong(cursor.getColumnIndex(BoughtRatePlanContract.EXPIRY_DATE)));
                plan.setChangeDate(cursor.getLong(cursor.getColumnIndex(BoughtRatePlanContract.CHANGE_DATE)));
                plan.setBuyDate(cursor.getLong(cursor.getColumnIndex(BoughtRatePlanContract.BUY_DATE)));
                plans.add(plan);
            }
            // The cursor is closed once every row is copied; the returned plans are plain objects
            // that do not depend on it.
            cursor.close();
        }
        return plans;
    }

    private ContentValues toValues(BoughtRatePlan plan) {
        ContentValues values = new ContentValues();
        SimCardParamInfo simInfo = plan.getSimInfo();
        // A plan without SIM info stores a null CCID, and no CCID selection will match that row
        // later.
        values.put(BoughtRatePlanContract.SIM_CCID, simInfo == null ? null : simInfo.simCcid);
        values.put(BoughtRatePlanContract.EFFECTIVE_DATE, plan.getEffectiveDate());
        values.put(BoughtRatePlanContract.EXPIRY_DATE, plan.getExpiryDate());
        values.put(BoughtRatePlanContract.CHANGE_DATE, plan.getChangeDate());
        values.put(BoughtRatePlanContract.BUY_DATE, plan.getBuyDate());
        SimRatePlan ratePlan = plan.getSimRatePlan();
        // Without a rate plan, only the CCID and the dates are written. On insert the plan columns
        // stay null, and on update they keep their old values, because the ContentValues list only
        // the columns they hold.
        if (ratePlan != null) {
            values.put(BoughtRatePlanContract.RATE_PLAN_ID, ratePlan.getId());
            values.put(BoughtRatePlanContract.RATE_PLAN_NAME, ratePlan.getRatePlanName());
            values.put(BoughtRatePlanContract.RATE_PLAN_PRICE, ratePlan.getRatePlanPrice());
            values.put(BoughtRatePlanContract.RATE_PLAN_FLOW, ratePlan.getRatePlanFlow());
            values.put(BoughtRatePlanContract.RATE_PLAN_TYPE, ratePlan.getRatePlanType());
            values.put(BoughtRatePlanContract.RATE_PLAN_DISCOUNT, ratePlan.ratePlanDiscount);
        }
        return values;
    }
}
