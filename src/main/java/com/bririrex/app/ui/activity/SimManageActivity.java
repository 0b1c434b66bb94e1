/*
 * Shows one device's SIM data traffic and its current month's rate plans, and leads to the plan
 * detail, usage history, business and flow setting screens. onCreate finds the device from the
 * uuid and bssid extras, binds the views and draws the wave ball once; every onResume redraws the
 * traffic texts, the plan summary and the enable prompt from the device's simCardParamInfo as it
 * stands then. Loading and status work is queued on TaskExecutor as tasks that are given this
 * activity, and DeviceConnector callbacks are registered on resume and from the connect button.
 * The setting and business screens are blocked with a toast while the SIM needs enabling, and
 * screens opened from here get the device's uuid and bssid so they resolve the same device.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.vod.model.BoughtRatePlan;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.WaveBallView;

import java.util.Calendar;

/**
 * SIM卡流量管理
 */
public class SimManageActivity extends AbsActionbarActivity implements View.OnClickListener {

    /**
     * Button for the SIM enable flow; a click runs enableSim. refreshRatePlanLayout shows it, with
     * enableTipText, when the SIM needs an enable prompt, and hides both in the normal state.
     */
    Button                                 connectButton;
    private TextView                       enableTipText;
    private TextView                       totalTrafficText;

    private TextView                       usedTrafficText;
    private TextView                       remainTrafficText;
    /**
     * The ball's label is the remaining traffic and its level is remaining over total traffic;
     * initFlowWaveBall sets it once from initViews, not on resume.
     */
    private WaveBallView                   flowWaveBall;
    private RelativeLayout                 networkTipLayout;

    private LinearLayout                   flowRecordLayout;

    private LinearLayout                   businessLayout;
    private LinearLayout                   ratePlanLayout;

    private LinearLayout                   ratePlanDetailLayout;

    /**
     * The three plan rows are filled from the bottom up by updatePlanInfo: planThreeText always
     * gets the last summary line, and planOneText is made visible only when all three plan
     * categories have traffic.
     */
    private TextView                       planOneText;

    private TextView                       planTwoText;

    private TextView                       planThreeText;

    /**
     * Shows the end of the plan cycle, the 26th at 23:59:59, as worked out in updatePlanInfo.
     */
    private TextView                       expiryDateText;
    /** 剩余时间*/
    private TextView                       spareDaysText;

    private TextView                       noPlanText;

    /**
     * Hidden, with noPlanText shown instead, when curMonthPlans is empty.
     */
    private RelativeLayout                 planInfoLayout;

    private LinearLayout                   flowSettingLayout;

    VodService                             vodManager;
    DeviceManager                      deviceManager;
    // 需要操作的设备
    DeviceInfo                             device;
    Context                                context;
    /**
     * The messages still queued on this handler are removed in onDestroy.
     */
    public WeakHandler<SimManageActivity> handler     = new SimManageHandler(this, this);

    /**
     * Order matters here. The device is looked up from the extras before initViews, whose
     * last step, initFlowWaveBall, reads device.simCardParamInfo. Views are bound before the
     * network tip and the click listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.sim_manage);
        setContentView(R.layout.activity_sim_manage);

        // The extras must match a stored device, because initViews dereferences
        // device.simCardParamInfo right after this. Every screen started from here gets the same
        // two extra keys.
        device = SdkManager.getInstance().settingsManager.getDevice(getIntent().getStringExtra("extra_uuid"),
                getIntent().getStringExtra("extra_bssid"));
        context = this;
        vodManager = SdkManager.getInstance().vodManager;
        // The same settingsManager that resolved the device above.
        deviceManager = SdkManager.getInstance().settingsManager;
        deviceManager.selectDevice(device);
        initViews();
        checkNetworkTip();
        bindListeners();

    }

    /**
     * Binds every view field, so it must run after setContentView. It ends with initFlowWaveBall,
     * so the ball shows the traffic values present at creation.
     */
    private void initViews() {
        connectButton = (Button) findViewById(R.id.connect_device_btn);
        enableTipText = (TextView) findViewById(R.id.has_enable_text);
        flowWaveBall = (WaveBallView) findViewById(R.id.flow_wave_ball);
        networkTipLayout = (RelativeLayout) findViewById(R.id.network_tip_layout);
        totalTrafficText = (TextView) findViewById(R.id.total_flow_text);
        usedTrafficText = (TextView) findViewById(R.id.used_flow_text);
        remainTrafficText = (TextView) findViewById(R.id.remain_flow_text);
        flowRecordLayout = (LinearLayout) findViewById(R.id.flow_records_layout);
        businessLayout = (LinearLayout) findViewById(R.id.flow_business_layout);
        ratePlanLayout = (LinearLayout) findViewById(R.id.rate_plan_layout);
        ratePlanDetailLayout = (LinearLayout) findViewById(R.id.rate_plan_detail_layout);
        planOneText = (TextView) findViewById(R.id.plan_one_text);
        planTwoText = (TextView) findViewById(R.id.plan_two_text);
        planThreeText = (TextView) findViewById(R.id.plan_three_text);
        expiryDateText = (TextView) findViewById(R.id.plan_expiry_date_text);
        spareDaysText = (TextView) findViewById(R.id.spare_days);
        noPlanText = (TextView) findViewById(R.id.no_plan_text);
        planInfoLayout = (RelativeLayout) findViewById(R.id.plan_info_layout);
        flowSettingLayout = (LinearLayout) findViewById(R.id.sim_manage_layout);
        initFlowWaveBall();
    }

    /**
     * All five targets share this activity as their listener; onClick tells them apart by view id.
     */
    private void bindListeners() {
        connectButton.setOnClickListener(this);
        flowRecordLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        ratePlanDetailLayout.setOnClickListener(this);
        flowSettingLayout.setOnClickListener(this);
    }

    /**
     * Runs on each resume. It registers the SimManageCallback and then redraws the traffic texts,
     * the plan summary and the enable prompt from device.simCardParamInfo as it is at that moment.
     */
    private void initData() {
        Logger.debug("SimManageActivity", "----initData():" + System.currentTimeMillis() + "dev.isConnected:" + device.isConnected);
        refreshSimInfo();
        updateTrafficText();
        updatePlanInfo();
        refreshRatePlanLayout();
    }

    /**
     * In the normal state the plan layout is shown and the enable prompt hidden. Otherwise, when
     * the SIM needs enabling, the prompt and a clickable button take the plan layout's place. If
     * neither check holds, all three views keep their current visibility.
     */
    final void refreshRatePlanLayout() {
        Logger.debug("SimManageActivity", "initRatePlanLy dev.simCardParamInfo:" + device.simCardParamInfo.toString());
        if (device.simCardParamInfo.isSimFLowShowNormalState()) {
            ratePlanLayout.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);
            enableTipText.setVisibility(View.GONE);
        } else {
            if (device.simCardParamInfo.isNeedSimEnableTip()) {
                connectButton.setClickable(true);
                ratePlanLayout.setVisibility(View.GONE);
                connectButton.setVisibility(View.VISIBLE);
                enableTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The flow-setting item in this menu is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.sim_manage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets to the plan view, then either sums curMonthPlans and shows the cycle end, or, when
     * the list is empty, shows noPlanText and hides the plan rows. synchronized locks on this
     * activity instance.
     */
    final synchronized void updatePlanInfo() {
        noPlanText.setVisibility(View.GONE);
        planInfoLayout.setVisibility(View.VISIBLE);
        int size = device.simCardParamInfo.curMonthPlans.size();
        if (size > 0) {
            double provideFlow = 0;
            double costMoney = 0;
            double selectFlow = 0;
            double freeFlow = 0;
            // Totals are kept by rate plan type: type 1 adds its traffic to provideFlow and its
            // price to costMoney, type 2 adds to selectFlow and type 0 to freeFlow. Plans of any
            // other type are left out.
            for (int i = 0; i < size; i++) {
                BoughtRatePlan ratePlan = device.simCardParamInfo.curMonthPlans.get(i);
                if (ratePlan.getSimRatePlan().getRatePlanType() == 1) {
                    provideFlow += ratePlan.getSimRatePlan().getRatePlanFlow();
                    costMoney += ratePlan.getSimRatePlan().getRatePlanPrice();
                } else if (ratePlan.getSimRatePlan().getRatePlanType() == 2) {
                    selectFlow += ratePlan.getSimRatePlan().getRatePlanFlow();
                } else if (ratePlan.getSimRatePlan().getRatePlanType() == 0) {
                    freeFlow += ratePlan.getSimRatePlan().getRatePlanFlow();
                }
            }
            // The number of non-zero totals picks the background (3bg, 2bg or 1bg) and how many
            // rows are used. Example: provided 500 at cost 30, selectable 0 and free 100 takes the
            // 2bg branch, where planTwoText gets the plan line and planThreeText the free line. If
            // all three totals are 0, no branch matches and the background and texts stay as they
            // were.
            if (provideFlow != 0 && selectFlow != 0 && freeFlow != 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_3bg);
                planOneText.setVisibility(View.VISIBLE);
                planTwoText.setVisibility(View.VISIBLE);
                // plans_flow takes the cost first and then the formatted traffic; selectable_flow
                // and free_flow take only the traffic.
                planOneText.setText(String.format(getString(R.string.plans_flow), costMoney, StringUtils.formatME(provideFlow)));
                planTwoText.setText(String.format(getString(R.string.selectable_flow), StringUtils.formatME(selectFlow)));
                planThreeText.setText(String.format(getString(R.string.free_flow), StringUtils.formatME(freeFlow)));
            } else if (provideFlow != 0 && selectFlow != 0 && freeFlow == 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_2bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.VISIBLE);
                planTwoText.setText(String.format(getString(R.string.plans_flow), costMoney, StringUtils.formatME(provideFlow)));
                planThreeText.setText(String.format(getString(R.string.selectable_flow), StringUtils.formatME(selectFlow)));
            } else if (provideFlow != 0 && selectFlow == 0 && freeFlow != 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_2bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.VISIBLE);
                planTwoText.setText(String.format(getString(R.string.plans_flow), costMoney, StringUtils.formatME(provideFlow)));
                planThreeText.setText(String.format(getString(R.string.free_flow), StringUtils.formatME(freeFlow)));
            } else if (provideFlow == 0 && selectFlow != 0 && freeFlow != 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_2bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.VISIBLE);
                planTwoText.setText(String.format(getString(R.string.selectable_flow), StringUtils.formatME(selectFlow)));
                planThreeText.setText(String.format(getString(R.string.free_flow), StringUtils.formatME(freeFlow)));
            } else if (provideFlow != 0 && selectFlow == 0 && freeFlow == 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_1bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.GONE);
                planThreeText.setText(String.format(getString(R.string.plans_flow), costMoney, StringUtils.formatME(provideFlow)));
            } else if (provideFlow == 0 && selectFlow == 0 && freeFlow != 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_1bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.GONE);
                planThreeText.setText(String.format(getString(R.string.free_flow), StringUtils.formatME(freeFlow)));
            } else if (provideFlow == 0 && selectFlow != 0 && freeFlow == 0) {
                ratePlanLayout.setBackgroundResource(R.drawable.layout_white_1bg);
                planOneText.setVisibility(View.GONE);
                planTwoText.setVisibility(View.GONE);
                planThreeText.setText(String.format(getString(R.string.selectable_flow), StringUtils.formatME(selectFlow)));
            }
            Calendar cal = Calendar.getInstance();
            // 获取当前年月日
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            Calendar expiry = Calendar.getInstance();
            String expiryDate = "";
            long spareDay = 0;
            // The cycle ends on the 26th at 23:59:59. Up to and including day 26 it is this
            // month's 26th and today is counted: day 10 gives 26 - 10 + 1 = 17 days.
            if (day <= 26) {
                // 系统时间month月26号 23:59:59
                expiry.set(year, month, 26, 23, 59, 59);
                expiryDate = TimeUtils.formatDateTime(expiry.getTimeInMillis(), true);
                spareDay = 26 - day + 1;
            } else {
                // 系统时间month+1月26号 23:59:59
                expiry.set(year, month, 26, 23, 59, 59);
                expiry.add(Calendar.MONTH, 1);
                expiryDate = TimeUtils.formatDateTime(expiry.getTimeInMillis(), true);
                spareDay = TimeUtils.toDays(expiry.getTimeInMillis() - cal.getTimeInMillis());
            }
            spareDaysText.setText(String.format(getString(R.string.spare_days), spareDay));
            expiryDateText.setText(String.format(getString(R.string.plan_expirey_date), expiryDate));
            Logger.debug("SimManageActivity", "spareDay:" + spareDay + " expiryDate:" + expiryDate);
        } else {
            // With no plans this month only noPlanText stays visible, on the single-row
            // background.
            noPlanText.setVisibility(View.VISIBLE);
            ratePlanLayout.setBackgroundResource(R.drawable.layout_white_1bg);
            planOneText.setVisibility(View.GONE);
            planTwoText.setVisibility(View.GONE);
            planInfoLayout.setVisibility(View.GONE);
        }
    }

    final void updateTrafficText() {
        // Each figure goes through SimCardParamInfo.getFlowShowStr, the same formatter the wave
        // ball uses for its label.
        totalTrafficText.setText(SimCardParamInfo.getFlowShowStr(device.simCardParamInfo.dataTotalTraffic));
        usedTrafficText.setText(SimCardParamInfo.getFlowShowStr(device.simCardParamInfo.dataUsedTraffic));
        remainTrafficText.setText(SimCardParamInfo.getFlowShowStr(device.simCardParamInfo.dataRemainTraffic));
    }

    /**
     * Queues a SimManageRefreshTask on TaskExecutor, built with this activity and the exec flag.
     */
    void loadSimInfo(boolean exec) {
        TaskExecutor.execute(new SimManageRefreshTask(this, exec));
    }

    final void loadSimUsage() {
        TaskExecutor.execute(new SimManageCheckTask(this));
    }

    /***
     * 查询已订购套餐
     */
    final void loadBoughtPlans() {
        // Queues a SimManageQueryTask built with this activity.
        TaskExecutor.execute(new SimManageQueryTask(this));
    }

    private void checkNetworkTip() {
        refreshNetworkTip2();
    }

    /**
     * onCreate calls this through checkNetworkTip. The tip is shown while DeviceConnector reports
     * no device connection and is hidden otherwise.
     */
    final void refreshNetworkTip2() {
        Logger.debug("SimManageActivity", "refreshNetworkTip() NetworkUtils.isInternetConnected()" + DeviceConnector.isDeviceConnected());
        if (DeviceConnector.isDeviceConnected()) {
            networkTipLayout.setVisibility(View.GONE);
        } else {
            networkTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The level is remaining divided by total traffic. A total of 0 sets the level to 0.0 so that
     * no division by zero takes place.
     */
    final void initFlowWaveBall() {
        Logger.debug("SimManageActivity", "----initFlowWaveBallView:" + System.currentTimeMillis());
        String flowStr = SimCardParamInfo.getFlowShowStr(device.simCardParamInfo.dataRemainTraffic);
        flowWaveBall.setFlowDataStr(flowStr);
        if (device.simCardParamInfo.dataTotalTraffic != 0.0) {
            Logger.debug("SimManageActivity", "initFlowWaveBallView() :" + (float) device.simCardParamInfo.dataRemainTraffic / device.simCardParamInfo.dataTotalTraffic);
            flowWaveBall.setPercent(device.simCardParamInfo.dataRemainTraffic / device.simCardParamInfo.dataTotalTraffic);
        } else {
            flowWaveBall.setPercent(0.0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws everything on each return to the screen, so values changed on the screens opened
        // from here show up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the messages still queued on the handler so that none are handled after the
        // activity is destroyed.
        handler.removeAllMessages();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.connect_device_btn:
                enableSim();
                break;
            // The detail screen gets uuid and bssid, so it looks up the same device.
            case R.id.rate_plan_detail_layout:
                intent = new Intent(this, SimRatePlanDetailActivity.class);
                intent.putExtra("extra_uuid", device.uuid);
                intent.putExtra("extra_bssid", device.bssid);
                startActivity(intent);
                break;
            // The usage history is keyed by the SIM's simCcid under bundle_iccid rather than by
            // the device.
            case R.id.flow_records_layout:
                intent = new Intent(this, SimFlowHisRecordUsedActivity.class);
                intent.putExtra("bundle_iccid", device.simCardParamInfo.simCcid);
                startActivity(intent);
                break;
            // While the SIM needs enabling, a toast shows instead of the setting screen; the
            // flow-setting menu item follows the same rule.
            case R.id.sim_manage_layout:
                if (device.simCardParamInfo.isNeedSimEnableTip()) {
                    ToastUtils.show(R.string.sim_temp_no_server);
                    break;
                }
                intent = new Intent(this, SimFlowSettingActivity.class);
                intent.putExtra("extra_uuid", device.uuid);
                intent.putExtra("extra_bssid", device.bssid);
                startActivity(intent);
                break;
            // Needs a device connection and no pending enable prompt; without a connection a
            // try-again toast is shown. The inner return acts like break because nothing follows
            // the switch.
            case R.id.flow_business_layout:
                if (DeviceConnector.isDeviceConnected()) {
                    if (device.simCardParamInfo.isNeedSimEnableTip()) {
                        ToastUtils.show(R.string.sim_temp_no_server);
                        return;
                    }
                    intent = new Intent(this, SimFlowBusinessActivity.class);
                    intent.putExtra("extra_uuid", device.uuid);
                    intent.putExtra("extra_bssid", device.bssid);
                    startActivity(intent);
                } else {
                    ToastUtils.show(R.string.sim_fault_tryagain);
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_item_flow_setting:
                if (device.simCardParamInfo.isNeedSimEnableTip()) {
                    ToastUtils.show(R.string.sim_temp_no_server);
                    break;
                }
                intent = new Intent(this, SimFlowSettingActivity.class);
                intent.putExtra("extra_uuid", device.uuid);
                intent.putExtra("extra_bssid", device.bssid);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers a SimManageCallback for this activity with DeviceConnector on each resume.
     */
    void refreshSimInfo() {
        DeviceConnector.setConnectCallback(new SimManageCallback(this));
    }

    /**
     * The connect button's only action: it registers a SimManageSwitchCallback for this activity
     * with DeviceConnector.
     */
    private void enableSim() {
        DeviceConnector.setConnectCallback(new SimManageSwitchCallback(this));
    }

    final void refreshSimStatus(boolean exec) {
        // Queues a SimActivateTask built with this activity.
        TaskExecutor.execute(new SimActivateTask(this));
    }

}
