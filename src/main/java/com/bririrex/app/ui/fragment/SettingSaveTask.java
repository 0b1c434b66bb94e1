/*
 * Sends one changed advanced setting to the device in the background, then brings the fragment's
 * deviceStatus and controls in line with the outcome. saveSetting passes the prepared request to
 * device.setParams and returns its error code, and handleResult uses settingId to pick the field
 * and widget involved. On success the widget's current state is copied into deviceStatus. On
 * failure a toast is shown and toggled switches are flipped back.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 变更设置
 */
class SettingSaveTask extends AsyncTask<Object, Object, Integer> {

    /**
     * Sent to the device unchanged. settingId selects which field of deviceStatus, and which
     * control, reflect the result.
     */
    final RequestParams request;

    /**
     * Handled values are 0 to 11 and 13 to 17. Any other value, such as 12, still sends the
     * request but changes neither deviceStatus nor a control afterwards.
     */
    final int settingId;

    final SettingDeviceAdvancedFragment fragment;

    SettingSaveTask(SettingDeviceAdvancedFragment fragment, RequestParams request, int settingId) {
        this.fragment = fragment;
        this.request = request;
        this.settingId = settingId;
    }

    @Override
    protected Integer doInBackground(Object... args) {
        return this.saveSetting(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.handleResult(result);
    }

    protected Integer saveSetting(Object... args) {
        // Runs on the worker thread and touches no view. Besides settingId, the error code it
        // returns is the only input to handleResult.
        return this.fragment.device.setParams(this.fragment.deviceSettings, this.request).errorCode;
    }

    /**
     * Does nothing unless the fragment is visible and deviceStatus has been loaded.
     */
    protected void handleResult(Integer result) {
        if (this.fragment.isVisible()) {
            // A failure that arrives after the screen was left, or before deviceStatus loaded,
            // shows no toast and leaves the toggled switch as it is.
            if (this.fragment.deviceStatus != null) {
                // On success the local deviceStatus copy takes the control's current state.
                // Switches store 1 for checked and 2 for unchecked.
                if (result == 0) {
                    if (this.settingId == 0) {
                        // Example: saving id 0 with switchS checked stores ldcSwitch = 1, and
                        // unchecked stores 2. The forms !checked ? 2 : 1 and checked ? 1 : 2 used
                        // across branches give the same mapping.
                        this.fragment.deviceStatus.ldcSwitch = (!this.fragment.switchS.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 4) {
                        this.fragment.deviceStatus.osdSwitch = (this.fragment.switchU.isChecked()) ? 1
                                : 2;
                        // rowSwitchX is shown only when osdSpeedSwitch is nonzero and osdSwitch is on
                        // (1).
                        if (this.fragment.deviceStatus.osdSpeedSwitch != 0
                                && this.fragment.deviceStatus.osdSwitch == 1) {
                            // Example: switchU checked with osdSpeedSwitch 2 gives osdSwitch 1 and
                            // shows the row. With osdSpeedSwitch 0 the row is hidden whatever the
                            // switch says.
                            this.fragment.rowSwitchX.setVisibility(View.VISIBLE);
                        } else {
                            this.fragment.rowSwitchX.setVisibility(View.GONE);
                        }
                    } else if (this.settingId == 9) {
                        // Saving id 9 changes only osdSpeedSwitch; rowSwitchX visibility is
                        // recomputed only when id 4 is saved.
                        this.fragment.deviceStatus.osdSpeedSwitch = (!this.fragment.switchX.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 5) {
                        this.fragment.deviceStatus.startSoundSwitch = (!this.fragment.switchVolume.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 1) {
                        // The slider's raw progress is stored as antiFog without scaling.
                        this.fragment.deviceStatus.antiFog = (this.fragment.brightnessBar.getProgress());
                    } else if (this.settingId == 2) {
                        // Spinner settings (2, 14, 3, 6, 15) store the selected position itself,
                        // so the third item stores 2.
                        this.fragment.deviceStatus.gsensorMode = this.fragment.spinnerA
                                .getSelectedItemPosition();
                    } else if (this.settingId == 14) {
                        this.fragment.deviceStatus.parkingPowerMode = this.fragment.spinnerB
                                .getSelectedItemPosition();
                    } else if (this.settingId == 3) {
                        this.fragment.deviceStatus.recordSplitTime = this.fragment.spinnerC
                                .getSelectedItemPosition();
                    } else if (this.settingId == 6) {
                        this.fragment.deviceStatus.delayPoweroff = this.fragment.spinnerE
                                .getSelectedItemPosition();
                    } else if (this.settingId == 13) {
                        this.fragment.deviceStatus.quickReport = (!this.fragment.switchK.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 7) {
                        // parkingModeSwitch is written before the visibility check below reads it,
                        // so the check sees the new value.
                        this.fragment.deviceStatus.parkingModeSwitch = (this.fragment.parkingSwitch.isChecked()) ? 1
                                : 2;
                        // rowSwitchM is shown only when timelapseRecSwitch is positive and
                        // parking mode is on (1).
                        if (this.fragment.deviceStatus.timelapseRecSwitch > 0
                                && this.fragment.deviceStatus.parkingModeSwitch == 1) {
                            // Once id 8 has been saved, timelapseRecSwitch is 1 or 2, both
                            // positive, so from then on the row depends only on parking mode.
                            this.fragment.rowSwitchM.setVisibility(View.VISIBLE);
                        } else {
                            this.fragment.rowSwitchM.setVisibility(View.GONE);
                        }
                    } else if (this.settingId == 10) {
                        this.fragment.deviceStatus.verticalMirror = (!this.fragment.switchP.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 11) {
                        this.fragment.deviceStatus.horizontalMirror = (!this.fragment.switchR.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 16) {
                        this.fragment.deviceStatus.scamVerticalMirror = (!this.fragment.switchT.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 17) {
                        this.fragment.deviceStatus.scamHorizontalMirror = (!this.fragment.switchV.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 8) {
                        // Saving id 8 does not recompute rowSwitchM; that happens only when id 7
                        // is saved.
                        this.fragment.deviceStatus.timelapseRecSwitch = (!this.fragment.switchM.isChecked()) ? 2
                                : 1;
                    } else if (this.settingId == 15) {
                        this.fragment.deviceStatus.powerGuardValue = this.fragment.spinnerJ
                                .getSelectedItemPosition();
                    }
                } else {
                    // On failure deviceStatus is left untouched, so it keeps the old value, and
                    // only the switch is put back.
                    ToastUtils.show(R.string.app_remote_setting_failed);
                    // 开关项恢复原状态，滑块和下拉框不做处理
                    if (this.settingId == 0) {
                        // The user already toggled the switch, so inverting its current state
                        // restores the value it had before the failed request: checked after the
                        // tap becomes unchecked again.
                        this.fragment.switchS
                                .setChecked(!this.fragment.switchS.isChecked() ? true : false);
                    } else if (this.settingId == 4) {
                        this.fragment.switchU
                                .setChecked(!this.fragment.switchU.isChecked() ? true : false);
                    } else if (this.settingId == 9) {
                        this.fragment.switchX
                                .setChecked(!this.fragment.switchX.isChecked() ? true : false);
                    } else if (this.settingId == 5) {
                        this.fragment.switchVolume.setChecked(!this.fragment.switchVolume
                                .isChecked() ? true : false);
                    } else if (this.settingId == 7) {
                        this.fragment.parkingSwitch.setChecked(!this.fragment.parkingSwitch
                                .isChecked() ? true : false);
                    } else if (this.settingId == 13) {
                        this.fragment.switchK
                                .setChecked(!this.fragment.switchK.isChecked() ? true : false);
                    } else if (this.settingId == 10) {
                        this.fragment.switchP
                                .setChecked(!this.fragment.switchP.isChecked() ? true : false);
                    } else if (this.settingId == 11) {
                        this.fragment.switchR
                                .setChecked(!this.fragment.switchR.isChecked() ? true : false);
                    } else if (this.settingId == 16) {
                        this.fragment.switchT
                                .setChecked(!this.fragment.switchT.isChecked() ? true : false);
                    } else if (this.settingId == 17) {
                        this.fragment.switchV
                                .setChecked(!this.fragment.switchV.isChecked() ? true : false);
                    } else if (this.settingId == 8) {
                        this.fragment.switchM
                                .setChecked(!this.fragment.switchM.isChecked() ? true : false);
                    } else if (this.settingId == 1) {
                    } else if (this.settingId == 2) {
                    } else if (this.settingId == 14) {
                    } else if (this.settingId == 3) {
                    } else if (this.settingId == 6) {
                    } else if (this.settingId == 15) {
                    }
                }
            }
        }
    }

}
