/*
 * Builds the advanced settings screen. It holds debug, log and notify switches, a region spinner,
 * an optional mode spinner and a section that sets auto-report for each camera. onCreateView
 * inflates the layout, then initViews finds the views, initSettings loads the current values and
 * starts a SettingsLoadTask, and bindListeners sends switch clicks to onClick. onClick writes each
 * change back to the settings manager's config, SdkConfig or Prefs. onResume rebuilds the camera
 * section on every resume while the capability check passes. The package-level camera methods wrap
 * each action in a login or network check and hand the fragment, device and switch to helper
 * listener and task classes.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.locale.common.RegionManager;
import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.OneKeyReportSettingActivity;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings fragment.
 */
public class SettingAppAdvancedFragment extends AbsFragment implements View.OnClickListener {

    private View rootView;
    private Switch debugSwitch;
    private Switch logSwitch;
    private Switch notifySwitch;
    private Spinner optionSpinner;
    /**
     * Supplies the device list for showCameraList. It is assigned from the SDK's settingsManager
     * field in onCreateView.
     */
    private DeviceManager cameraManager;
    /**
     * Holds the config object and configDao that the debug switch writes through. It is assigned
     * from the SDK's fileManager field, before initSettings reads it.
     */
    private SystemManager settingsManager;
    TextView summaryText;
    View loadingView;
    Spinner regionSpinner;
    /**
     * Region names with a prompt string at index 0. The saved region's position is always looked
     * up in this list, even when the Russian list is the one displayed.
     */
    List<String> regionList;
    /**
     * Same shape as regionList: the prompt at index 0, then the regions from getRussianRegions.
     */
    private List<String> regionListRussian;
    private List<String> optionList;
    private LinearLayout cameraListLayout;
    private Switch singleCameraSwitch;
    private ListView cameraListView;
    private ImageView cameraIcon;
    private CameraListAdapter cameraAdapter;
    /**
     * Set only in the one-camera case of showCameraList. With several cameras the adapter works
     * from the full list instead.
     */
    private DeviceInfo selectedCamera;

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        settingsManager = SdkManager.getInstance().fileManager;
        // Inflating with a null parent means the root element's layout parameters from the XML are
        // not applied against the container.
        rootView = inflater.inflate(R.layout.fragment_app_setting_advanced, null);
        cameraManager = SdkManager.getInstance().settingsManager;

        // initViews must run first: it fills the view fields that initSettings and bindListeners
        // dereference, so reordering these calls gives null pointer exceptions.
        initViews();
        initSettings();
        bindListeners();

        return rootView;
    }

    private void initViews() {
        debugSwitch = (Switch) rootView.findViewById(R.id.debug_switch);
        logSwitch = (Switch) rootView.findViewById(R.id.debug_log_switch);
        notifySwitch = (Switch) rootView.findViewById(R.id.notify_switch);
        summaryText = (TextView) rootView.findViewById(R.id.summary_label);
        loadingView = rootView.findViewById(R.id.detail_loading);
        regionSpinner = (Spinner) rootView.findViewById(R.id.region_spinner);
        optionSpinner = (Spinner) rootView.findViewById(R.id.option_spinner);
        cameraListLayout = (LinearLayout) rootView.findViewById(R.id.camera_list_layout);
        singleCameraSwitch = (Switch) rootView.findViewById(R.id.single_camera_switch);
        cameraListView = (ListView) rootView.findViewById(R.id.camera_list_view);
        cameraIcon = (ImageView) rootView.findViewById(R.id.camera_icon);

        // The notify row is shown only in dev mode. The notify switch is still initialised and
        // bound in either case.
        if (SdkConfig.isDevMode) {
            rootView.findViewById(R.id.notify_layout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.notify_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so cameras added while the screen was away show up. When the
        // check fails, the camera section keeps whatever visibility the layout gives it.
        if (CapabilityChecker.isSupported(null)) {
            showCameraList();
        }
    }

    private void showCameraList() {
        // The layout depends on how many devices there are. Zero hides the section, one shows a
        // single switch, and two or more show a list with an icon. For example, with 3 devices a
        // fresh CameraListAdapter is built over all 3.
        List<DeviceInfo> cameraList = cameraManager.getDevices();
        if (cameraList.size() == 0) {
            cameraListLayout.setVisibility(View.GONE);
        } else if (cameraList.size() == 1) {
            cameraListLayout.setVisibility(View.VISIBLE);
            singleCameraSwitch.setVisibility(View.VISIBLE);
            cameraListView.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.GONE);
            selectedCamera = cameraList.get(0);
            // The switch shows the device's current auto-report state. The device is stored as the
            // view's tag, and the shared cameraClickListener handles its clicks.
            singleCameraSwitch.setChecked(selectedCamera.isAutoReportEnabled());
            singleCameraSwitch.setOnClickListener(cameraClickListener);
            singleCameraSwitch.setTag(selectedCamera);
        } else {
            cameraListLayout.setVisibility(View.VISIBLE);
            singleCameraSwitch.setVisibility(View.GONE);
            cameraListView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.VISIBLE);
            // A new adapter is created on each resume, so the list reflects the latest getDevices
            // result rather than an earlier one.
            cameraAdapter = new CameraListAdapter(this, cameraList);
            cameraListView.setAdapter(cameraAdapter);
        }
    }

    final void applyCameraSetting(final boolean applyAll, final boolean isSwitchOn, final DeviceInfo camera,
        final Switch cameraSwitch) {
        // All arguments go unchanged into ApplyCameraSettingTask, which runs once accountUser finds
        // the network.
        accountUser.checkNetworkState(new ApplyCameraSettingTask(this, applyAll, camera, cameraSwitch, isSwitchOn));
    }

    /**
     * Runs LoginRedirect's login check against the host activity and passes a listener that
     * carries this fragment, the device and the switch that was clicked.
     */
    void confirmCameraSwitch(final DeviceInfo camera, final Switch cameraSwitch) {
        LoginRedirect.checkLogin(activity, new ConfirmCameraSwitchListener(this, camera, cameraSwitch));
    }

    /**
     * Same login-gated flow as confirmCameraSwitch, but with the listener for turning the switch
     * off.
     */
    final void confirmCameraSwitchOff(final DeviceInfo camera, final Switch cameraSwitch) {
        LoginRedirect.checkLogin(activity, new ConfirmCameraSwitchOffListener(this, camera, cameraSwitch));
    }

    /**
     * One listener instance, built at field initialisation with this fragment, is reused for the
     * single-camera switch.
     */
    View.OnClickListener cameraClickListener = new CameraClickListener(this);

    /**
     * Opens the report settings screen for one device, identified by the "extra_uuid" and
     * "extra_bssid" extras.
     */
    void openReportSettings(DeviceInfo camera) {
        Intent nextIntent = new Intent(getActivity(), OneKeyReportSettingActivity.class);
        nextIntent.putExtra("extra_uuid", camera.uuid);
        nextIntent.putExtra("extra_bssid", camera.bssid);
        // FLAG_ACTIVITY_CLEAR_TOP: if that activity is already in the task, the activities above
        // it are closed instead of a second copy being stacked.
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(nextIntent);
    }


    /*
     * HELPER METHODS
     */

    private void initSettings() {
        // The debug switch reflects the persisted config, while the log switch reflects the static
        // SdkConfig.debugMode flag.
        debugSwitch.setChecked(settingsManager.config.debugEnabled);
        logSwitch.setChecked(SdkConfig.debugMode);
        notifySwitch.setChecked(settingsManager.isNotifyEnabled());

        regionList = RegionManager.getRegions();
        // Inserting the prompt at index 0 shifts every real region down by one. The list returned
        // by getRegions must allow add, otherwise List.add throws UnsupportedOperationException.
        regionList.add(0, getStringRes(R.string.str_please_select_region));
        regionListRussian = RegionManager.getRussianRegions();
        regionListRussian.add(0, getStringRes(R.string.str_please_select_region));

        final ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(getActivity(),
            R.layout.simple_spinner_item,
            "ru_RU".equals(MessageCenter.getLanguage()) ? regionListRussian : regionList);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(regionAdapter);

        // indexOf returns -1 when the saved region is not in the list. The spinner then falls back
        // to the prompt at 0, but the listener still receives the raw -1.
        int position = regionList.indexOf(RegionManager.getCurrentRegion());

        regionSpinner.setSelection(position > 0 ? position : 0);
        regionSpinner.setOnItemSelectedListener(new RegionSelectedListener(this, position));
        // The mode spinner has two entries and is built only when SdkConfig reports the option as
        // supported. Otherwise its row is hidden.
        if (SdkConfig.isOptionSupported()) {
            rootView.findViewById(R.id.option_layout).setVisibility(View.VISIBLE);

            optionList = new ArrayList<String>();
            optionList.add(getStringRes(R.string.str_mode_g));
            optionList.add(getStringRes(R.string.str_mode_wg));

            final ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, optionList);
            optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            optionSpinner.setAdapter(optionAdapter);

            int index = SdkConfig.getSpeedUnit();
            // A negative saved index becomes 0. The listener still gets the unadjusted index to
            // compare against later selections.
            optionSpinner.setSelection(index > 0 ? index : 0);
            optionSpinner.setOnItemSelectedListener(new OptionSelectedListener(this, index));
        } else {
            rootView.findViewById(R.id.option_layout).setVisibility(View.GONE);
        }

        // Launched last, after every view has its initial value, and run through TaskExecutor
        // rather than inline.
        final SettingsLoadTask task = new SettingsLoadTask(this);
        TaskExecutor.execute(task);
    }

    private void bindListeners() {
        // The three switches and the debug upload row all share this fragment's onClick, which
        // tells them apart by view id.
        debugSwitch.setOnClickListener(this);
        logSwitch.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        rootView.findViewById(R.id.debug_uploaded_layout).setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.app_section_advanced);
    }

    @Override
    public void onClick(final View view) {
        // Each switch case reads the switch's state after the click has toggled it and stores that
        // value.
        switch (view.getId()) {
            case R.id.debug_switch:
                settingsManager.config.debugEnabled = debugSwitch.isChecked();
                // Changing the field alone only affects the in-memory config; configDao.update is
                // what saves it.
                settingsManager.configDao.update(settingsManager.config);
                break;
            case R.id.debug_log_switch:
                // Four places are kept in step: the static SdkConfig flag, the Prefs entry, Logger
                // and PlayerConfig's log output.
                SdkConfig.debugMode = logSwitch.isChecked();
                Prefs.put("app_debug_mode_tagboolean", SdkConfig.debugMode);
                Logger.setEnabled(SdkConfig.debugMode);
                PlayerConfig.setShowLog(SdkConfig.debugMode);
                break;
            case R.id.notify_switch:
                settingsManager.setNotify(notifySwitch.isChecked());
                break;
            case R.id.debug_uploaded_layout:
                // The upload row opens a waiting dialog instead of acting at once, and its confirm
                // button is wired to ClearCacheClickListener.
                final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(getActivity(),
                    getStringRes(R.string.app_report_debug_msg));
                dialog.setConfirmListener(new ClearCacheClickListener(this, dialog));
                // The dialog can be dismissed without confirming; only confirming reaches
                // ClearCacheClickListener.
                dialog.cancelable = true;
                dialog.show();
                break;
            default:
                break;
        }
    }

}
