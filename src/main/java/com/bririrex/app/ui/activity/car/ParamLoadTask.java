/*
 * Queries six device parameters for the owner's current device on the worker thread, and hands a
 * successful response to owner.onDeviceMessage. Back on the main thread, a zero result refreshes
 * the mic, display-mode and image-quality icons from owner.currentFile; any other result leaves
 * them unchanged.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.transport.response.BaseResponse;

/**
 * Task for loading device parameters asynchronously on first load.
 */
class ParamLoadTask extends AsyncTask<Object, Void, Integer> {
    final CarLivePlayerControl owner;

    ParamLoadTask(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return loadParams(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyParams(result);
    }

    /**
     * This runs in doInBackground, so onDeviceMessage is called off the main thread, and only when
     * errorCode is 0.
     */
    protected Integer loadParams(Object... params) {
        String[] cmds = {"wdr_enable", "image_quality", "mic_switch",
                "event_before_time", "event_after_time", "display_mode"};
        BaseResponse result = owner.taskManager.queryParams(owner.item.getCurOprDev(), cmds);
        if (result.errorCode == 0) {
            owner.onDeviceMessage(result);
        }
        return result.errorCode;
    }

    /**
     * Runs in onPostExecute on the main thread; a nonzero result changes no icon.
     */
    protected void applyParams(Integer result) {
        if (result.intValue() == 0) {
            owner.flipButton.setImageResource(
                    owner.currentFile.micEnabled ? R.drawable.car_mic_on : R.drawable.car_mic_off);
            if (owner.currentFile.eventMode == owner.currentFile.eventModeSaved
                    && owner.currentFile.eventMode == 0) {
            }
            if (owner.currentFile.displayMode == 0) {
                owner.displayModeIcon.setImageResource(R.drawable.display_mode0_icon);
            } else {
                owner.displayModeIcon.setImageResource(R.drawable.display_mode1_icon);
            }
            // Custom models map quality 1 and 2 to icons 1 and 2, while other models map them to
            // icons 2 and 3; e.g. quality 2 gives icon_2 on a custom model and icon_3 otherwise,
            // and any other value gives icon_0. SettingUpdateTask uses the same mapping.
            int iconRes;
            if (owner.item.getCurOprDev().isCustomModel()) {
                if (owner.currentFile.imageQuality == 1) {
                    iconRes = R.drawable.image_quality_icon_1;
                } else if (owner.currentFile.imageQuality == 2) {
                    iconRes = R.drawable.image_quality_icon_2;
                } else {
                    iconRes = R.drawable.image_quality_icon_0;
                }
            } else if (owner.currentFile.imageQuality == 1) {
                iconRes = R.drawable.image_quality_icon_2;
            } else if (owner.currentFile.imageQuality == 2) {
                iconRes = R.drawable.image_quality_icon_3;
            } else {
                iconRes = R.drawable.image_quality_icon_0;
            }
            owner.qualityIcon.setImageResource(iconRes);
        }
    }
}
