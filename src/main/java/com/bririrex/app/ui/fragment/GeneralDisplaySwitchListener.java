/*
 * On a click, copies the display switch state into config.displayPreview and saves the config
 * through configDao. It then refreshes the fragment's sync options visibility and sends message
 * 393473 with the new value.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class GeneralDisplaySwitchListener implements View.OnClickListener {
    final SettingAppGeneralFragment fragment;

    GeneralDisplaySwitchListener(SettingAppGeneralFragment settingAppGeneralFragment) {
        fragment = settingAppGeneralFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.settingsManager.config.displayPreview = fragment.displaySwitch.isChecked();
        fragment.settingsManager.configDao.update(fragment.settingsManager.config);
        fragment.updateSyncOptionsVisibility();
        // The value sent is the one just written to the config, not a fresh read of the switch.
        fragment.settingsManager.notifyMessage(393473,
                Boolean.valueOf(fragment.settingsManager.config.displayPreview));
    }
}
