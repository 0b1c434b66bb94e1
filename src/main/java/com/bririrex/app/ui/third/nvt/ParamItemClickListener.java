/*
 * Item handler for the fragment's option list that drops taps which may not or need not change the
 * setting of the current mode, and otherwise saves the tapped position with ParamSaveTask.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

class ParamItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final NvtSettingDeviceParamsFragment owner;

    ParamItemClickListener(NvtSettingDeviceParamsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 1 refuses changes during recording and refuses position 0 when the device reports
        // no photosensitive capability; each refusal shows a toast.
        if (owner.mode == 1) {
            if (owner.device != null && owner.device.recordState.recording) {
                ToastUtils.show(R.string.setting_type_modification_forbidden);
                return;
            }
            if (owner.device != null && position == 0 && owner.device.capability.photosensitive == 0) {
                ToastUtils.show(R.string.setting_no_photosensitive_device);
                return;
            }
            // Tapping the option already in effect does nothing. For most modes the current option
            // is the index JsonUtils.indexOf gives for the stored value in that mode's string
            // table, while mode 3 compares recordMode with the position directly.
            if (position == JsonUtils.indexOf(owner.deviceSettings.videoStyle, NvtSettingDeviceParamsFragment.valuesStr0to4)) {
                return;
            }

        } else if (owner.mode == 5) {
            if (position == JsonUtils.indexOf(owner.deviceSettings.screenMode, NvtSettingDeviceParamsFragment.valuesStr0to5)) {
                return;
            }
        } else if (owner.mode == 3) {
            if (position == owner.deviceSettings.recordMode) {
                return;
            }
        } else if (owner.mode == 4) {
            if (position == JsonUtils.indexOf(owner.deviceSettings.speedUnit, NvtSettingDeviceParamsFragment.valuesStr0to8)) {
                return;
            }
        } else if (owner.mode == 6) {
            if (position == JsonUtils.indexOf(owner.deviceSettings.picDuration, NvtSettingDeviceParamsFragment.valuesStr01)) {
                return;
            }
        } else if (owner.mode == 8) {
            if (position == JsonUtils.indexOf(owner.deviceSettings.motionDetect, NvtSettingDeviceParamsFragment.valuesStr0to3a)) {
                return;
            }
        } else if (owner.mode == 7) {
            if (position == JsonUtils.indexOf(owner.deviceSettings.videoQuality, NvtSettingDeviceParamsFragment.valuesStr0to3b)) {
                return;
            }
        }

        // Modes outside the checked ones reach the save task with no filtering.
        TaskExecutor.execute(new ParamSaveTask(this, position));
    }
}
