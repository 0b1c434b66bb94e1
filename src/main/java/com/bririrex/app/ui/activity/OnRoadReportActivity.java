/*
 * Lets the user pick a violation reason for a report and hands the choice back to the screen that
 * opened it. onCreate reads which screen opened it, plus the story, city or camera ids, then
 * loadReasons fills the sorted reason list. That list comes either from the error-code table or
 * from the city's traffic rules, and a background fetch is queued when the city has no rules. List
 * taps are handled by ReportTypeItemClickListener. Tapping the custom action-bar view calls
 * submitReason, which sets the result and then either queues a submit task or finishes.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class OnRoadReportActivity extends InternetNeedActivity implements android.view.View.OnClickListener {
    /**
     * Stays 0 when opened from VodPlayerActivity. A negative value sends loadReasons down the city
     * traffic-rule path, and -2 picks the 275 table in resetToDefaultRulesIfEmpty.
     */
    long storyId;
    int cityCode;
    String cameraCid;
    private LinearLayout cityLayout;
    ReportViewHolder reasonAdapterHolder;
    ReportAdapter reasonAdapter;
    ArrayList<TrafficReport> reasons = new ArrayList();
    TrafficReport selectedReason;
    String fromWhere;
    TextView reportHintView;

    protected void onCreate(Bundle arg4) {
        super.onCreate(arg4);
        this.setContentView(R.layout.activity_onroad_report);
        this.getSupportActionBar().setTitle(R.string.report_violation);
        this.cityLayout = ((LinearLayout) this.findViewById(R.id.city_layout));
        this.fromWhere = this.getIntent().getStringExtra("report_come_where");
        Logger.debug("OnRoadReportActivity", "fromWhere:" + this.fromWhere);
        // When opened from the player, only the camera cid is read, so storyId and cityCode keep
        // their default of 0 and loadReasons takes the error-code path.
        if ("VodPlayerActivity".equals(this.fromWhere)) {
            this.cameraCid = this.getIntent().getStringExtra("report_camera_cid");
        } else {
            this.storyId = this.getIntent().getLongExtra("key_story_id", 0);
            this.cityCode = this.getIntent().getIntExtra("key_city_code", 0);
        }
        if ((this.reportHintView != null) && (this.storyId < 0)) {
            this.reportHintView.setText(R.string.report_hint);
        }
        // Only city code 340 shows the city layout; clicks on it go to OpenWebHelpClickListener.
        if (this.cityCode == 340) {
            this.cityLayout.setVisibility(View.VISIBLE);
        } else {
            this.cityLayout.setVisibility(View.GONE);
        }

        ListView v0 = (ListView) this.findViewById(R.id.report_reason_list);
        this.reasonAdapter = new ReportAdapter(this);
        v0.setAdapter(this.reasonAdapter);
        v0.setOnItemClickListener(new ReportTypeItemClickListener(this));
        this.cityLayout.setOnClickListener(new OpenWebHelpClickListener(this));
        this.loadReasons();
    }

    private void loadReasons() {
        this.reasonAdapter.notifyDataSetInvalidated();
        // 286261248 equals 273 * 1024 * 1024, the same module passed to filterByModule below, so
        // key % unit strips the module part from each key.
        int unit = 286261248;
        if (this.storyId < 0) {
            if (this.storyId == -2) {
                unit = 275 * 1024 * 1024;
            } else {
                unit = 274 * 1024 * 1024;
            }
        }
        if (this.storyId >= 0) {
            Map<Integer, String> rules = ErrorCodes.filterByModule(273);
            Iterator i = rules.entrySet().iterator();
            while (true) {
                if (!i.hasNext()) break;
                Entry rule = (Entry) i.next();
                TrafficReport trrep = new TrafficReport();
                trrep.desc = (String) rule.getValue();
                // The key, reduced by the unit, holds the weight above 4096 and the type code below it
                trrep.weight = (((Integer) rule.getKey()).intValue() % unit / 4096);
                // Example: key 286273553 is 273 * 1048576 + 3 * 4096 + 17, so key % unit is 12305,
                // giving weight 3 and typeCode 17.
                trrep.typeCode = (((Integer) rule.getKey()).intValue() % unit % 4096);
                Logger.verbose("OnRoadReportActivity", trrep.toString());
                this.reasons.add(trrep);
            }
        } else {
            // Each city rule uses its type as both weight and type code and also carries its
            // reward value and count.
            List<TrafficRule> rules1 = SdkManager.getInstance().reportManager.getTrafficRules(this.cityCode);
            for (TrafficRule rule : rules1) {
                TrafficReport trrep = new TrafficReport();
                trrep.desc = rule.wzDes;
                trrep.weight = rule.type;
                trrep.typeCode = rule.type;
                trrep.rewardValue = rule.rewardValue;
                trrep.rewardNum = rule.rewardNum;
                Logger.verbose("OnRoadReportActivity", trrep.toString());
                this.reasons.add(trrep);
            }

            // With no rules for the city yet, the list is left as is and a background task fetches
            // them.
            if ((rules1 == null) || (rules1.isEmpty())) {
                this.fetchTrafficRules(this.cityCode);
            }
        }
        // Sorted by TrafficReport's own ordering before the adapter is told to redraw.
        Collections.sort(this.reasons);
        this.reasonAdapter.notifyDataSetChanged();
    }

    /**
     * With no rules for the city, the reasons come from the error-code table picked as in
     * loadReasons: 275 for story id -2, 274 for other negative ids.
     */
    final void resetToDefaultRulesIfEmpty(int cityCode) {
        // Returns early when reasons already holds entries, so defaults never mix with city rules.
        // Unlike loadReasons, this method neither sorts the list nor notifies the adapter. For
        // story id -2 the unit is 275 * 1048576 = 288358400.
        if (!this.reasons.isEmpty()) {
            return;
        }
        int module = this.storyId == -2 ? 275 : 274;
        int unit = module * 1024 * 1024;
        for (Entry<Integer, String> rule : ErrorCodes.filterByModule(module).entrySet()) {
            TrafficReport trrep = new TrafficReport();
            trrep.desc = rule.getValue();
            trrep.weight = rule.getKey() % unit / 4096;
            trrep.typeCode = rule.getKey() % unit % 4096;
            Logger.verbose("OnRoadReportActivity", trrep.toString());
            this.reasons.add(trrep);
        }
    }

    private void fetchTrafficRules(int cityCode) {
        TaskExecutor.execute(new LoadTrafficRulesTask(this, cityCode));
    }

    private void submitReason() {
        // Without a selection, only a toast is shown and no result is set.
        if (this.selectedReason == null) {
            ToastUtils.show(R.string.select_report_reason);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("key_reason_code", ReportTypeCode.getTypeCodeByKey(this.selectedReason.typeCode));
        intent.putExtra("key_reason_desc", this.selectedReason.desc);
        // The result is set before the branch, so the caller gets the code and description whether
        // a submit task runs or the activity just finishes.
        this.setResult(RESULT_OK, intent);
        // A negative story id, or the player path with no camera cid, only returns the result;
        // every other case queues RoadReportSubmitTask.
        if (this.storyId >= 0 && (this.cameraCid != null || !"VodPlayerActivity".equals(this.fromWhere))) {
            TaskExecutor.execute(new RoadReportSubmitTask(this));
        } else {
            this.finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu arg5) {
        ActionBar v0 = this.getSupportActionBar();
        v0.setDisplayShowCustomEnabled(true);
        // The submit view sits at the right end of the action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        View v1 = this.getLayoutInflater().inflate(R.layout.report_actionbar_custom, null);
        v0.setCustomView(v1, lp);
        // Tapping the custom view calls onClick, which calls submitReason.
        v1.setOnClickListener(this);
        this.reportHintView = (TextView) v1.findViewById(R.id.report_hint_view);
        // reportHintView is assigned just above, from the inflated view, so the hint for negative
        // story ids is applied here.
        if (this.storyId < 0) {
            this.reportHintView.setText(R.string.report_hint);
        }
        return super.onCreateOptionsMenu(arg5);
    }

    public void onClick(View arg2) {
        this.submitReason();
    }

    public boolean onOptionsItemSelected(MenuItem arg3) {
        boolean v0 = true;
        switch (arg3.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
            default:
                v0 = super.onOptionsItemSelected(arg3);
        }

        return v0;
    }

    protected void setTitleVisible(boolean arg1) {
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
