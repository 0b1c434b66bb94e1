package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reloads the report reasons of one rule type and adds them to the report screen's list. Rules are
 * converted into the loaded list on the background thread. Only onRulesLoaded, on the UI thread,
 * touches activity.reasons and the adapter. When no rules come back, the activity's defaults for
 * that type are applied.
 */
class LoadTrafficRulesTask extends AsyncTask<Object, Integer, Integer> {
    final int type;
    final OnRoadReportActivity activity;
    final List<TrafficReport> loaded = new ArrayList<>();
    /**
     * Set only when the fetched list is null or empty. An exception leaves it false.
     */
    boolean useDefaults;

    LoadTrafficRulesTask(OnRoadReportActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadRules(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        onRulesLoaded(integer);
    }

    protected Integer loadRules(Object... params) {
        try {
            SdkManager.getInstance().reportManager.loadTrafficRules(true, type);

            List<TrafficRule> rules = SdkManager.getInstance().reportManager.getTrafficRules(type);
            if (rules == null) {
                rules = Collections.emptyList();
            }
            for (TrafficRule trafficRule : rules) {
                TrafficReport rule = new TrafficReport();
                rule.desc = trafficRule.wzDes;
                // The rule's type feeds both weight, which orders the list, and typeCode, which is
                // sent with a report.
                rule.weight = trafficRule.type;
                rule.typeCode = trafficRule.type;
                rule.rewardValue = trafficRule.rewardValue;
                rule.rewardNum = trafficRule.rewardNum;

                Logger.debug("OnRoadReportActivity", rule.toString());
                loaded.add(rule);
            }

            if (rules == null || rules.isEmpty()) {
                useDefaults = true;
            }
        } catch (Exception e) {
            // Failures are only logged. The task still returns 0, and whatever was converted
            // before the error is still added.
            Logger.error("OnRoadReportActivity", e.toString());
        }
        return 0;
    }

    protected void onRulesLoaded(Integer integer) {
        // New entries are appended, so reasons already in the list stay. Sorting puts the highest
        // weight first.
        activity.reasons.addAll(loaded);
        if (useDefaults) {
            activity.resetToDefaultRulesIfEmpty(type);
        }
        Collections.sort(activity.reasons);
        activity.reasonAdapter.notifyDataSetChanged();
    }

}
