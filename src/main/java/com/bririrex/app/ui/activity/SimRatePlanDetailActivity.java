/*
 * Lists the device's rate plans in a pull-to-refresh list view with pulling turned off. onCreate
 * finds the device from the uuid and bssid extras and builds the adapter with the curMonthPlans
 * and boughtRatePlans lists from its simCardParamInfo. Each resume queues a SimRatePlanLoadTask
 * built with this activity on TaskExecutor.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.VPullToRefreshListView;

/**
 * 套餐详情显示
 */
public class SimRatePlanDetailActivity extends AbsActionbarActivity {

    VPullToRefreshListView planListView;
    SimRatePlanAdapter     planAdapter;

    VodService             vodManager;
    DeviceInfo             device;
    TextView emptyText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.now_use_rate_plan);
        setContentView(R.layout.activity_refresh_listview);
        // The extras must match a stored device, because the adapter below reads
        // device.simCardParamInfo.
        device = SdkManager.getInstance().settingsManager.getDevice(getIntent().getStringExtra("extra_uuid"),
                getIntent().getStringExtra("extra_bssid"));
        
        vodManager = SdkManager.getInstance().vodManager;
        planListView = (VPullToRefreshListView) findViewById(R.id.my_listView);
        // With pull gestures off, the list is reloaded only through loadRatePlans on each resume.
        planListView.setMode(PullMode.DISABLED);
        // The adapter is built once, here, with both plan lists; it is not rebuilt on resume.
        planAdapter = new SimRatePlanAdapter(this, this, device.simCardParamInfo.curMonthPlans, device.simCardParamInfo.boughtRatePlans);
        planListView.setAdapter(planAdapter);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRatePlans();
    }

    private void loadRatePlans() {
        SimRatePlanLoadTask loadTask = new SimRatePlanLoadTask(this);
        TaskExecutor.execute(loadTask);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
