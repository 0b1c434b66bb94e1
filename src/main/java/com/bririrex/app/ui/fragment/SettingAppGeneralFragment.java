/*
 * Shows two general settings switches, display preview and auto sync, with their checked state
 * taken from the settings manager's config. Clicks go to GeneralDisplaySwitchListener and
 * GeneralSyncSwitchListener. After the listeners are bound, updateSyncOptionsVisibility sets the
 * initial visibility of the sync options view.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.sync.SyncConfig;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * App settings fragment.
 */
public class SettingAppGeneralFragment extends AbsFragment {

    private View rootView;
    Switch displaySwitch;
    Switch syncSwitch;
    private View syncOptionsView;

    /**
     * Assigned from the SDK's fileManager field. It is package-visible so the switch listener
     * classes can reach the config.
     */
    SystemManager settingsManager;

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        settingsManager = SdkManager.getInstance().fileManager;
        rootView = inflater.inflate(R.layout.fragment_app_setting_general, null);
        displaySwitch = (Switch) rootView.findViewById(R.id.display_switch);
        syncSwitch = (Switch) rootView.findViewById(R.id.sync_switch);
        syncOptionsView = rootView.findViewById(R.id.sync_options);

        // States are set before the listeners are bound, so loading the saved values does not go
        // through the click handlers.
        showSwitchStates();
        bindListeners();
        updateSyncOptionsVisibility();

        return rootView;
    }

    private void showSwitchStates() {
        displaySwitch.setChecked(settingsManager.config.displayPreview);
        syncSwitch.setChecked(settingsManager.config.autoSync);
    }

    private void bindListeners() {
        displaySwitch.setOnClickListener(new GeneralDisplaySwitchListener(this));
        syncSwitch.setOnClickListener(new GeneralSyncSwitchListener(this));
    }

    /**
     * The options are visible only when SyncConfig.enabled is true and the display switch is
     * checked. For example, enabled with the display switch unchecked gives GONE.
     */
    final void updateSyncOptionsVisibility() {
        boolean willDisplay = SyncConfig.enabled && displaySwitch.isChecked();
        int visibility = willDisplay ? View.VISIBLE : View.GONE;
        syncOptionsView.setVisibility(visibility);
    }


    @Override
    public String getTitle() {
        return getStringRes(R.string.app_section_general);
    }

}
