/*
 * On a click, copies the sync switch state into config.autoSync and saves the config through
 * configDao. It then sends message 393474 with the new value.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class GeneralSyncSwitchListener implements View.OnClickListener {
    final SettingAppGeneralFragment fragment;

    GeneralSyncSwitchListener(SettingAppGeneralFragment settingAppGeneralFragment) {
        fragment = settingAppGeneralFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.settingsManager.config.autoSync = fragment.syncSwitch.isChecked();
        fragment.settingsManager.configDao.update(fragment.settingsManager.config);
        fragment.settingsManager.notifyMessage(393474,
                Boolean.valueOf(fragment.settingsManager.config.autoSync));
    }
}
