package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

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

    protected Integer loadParams(Object... params) {
        // Only these six parameters are queried, so the icons refreshed below must come from this
        // list.
        String[] cmds = {"wdr_enable", "image_quality", "mic_switch",
                "event_before_time", "event_after_time", "display_mode"};
        BaseResponse result = owner.taskManager.queryParams(owner.item.getCurOprDev(), cmds);
        // Values are written to the owner on the worker thread and only on success. The icons
        // follow in onPostExecute.
        if (result.errorCode == 0) {
            owner.onDeviceMessage(result);
        }
        return result.errorCode;
    }

    protected void applyParams(Integer result) {
        // On failure nothing is touched and the icons keep their previous images.
        if (result.intValue() == 0) {
            owner.flipButton.setImageResource(
                    owner.currentFile.micEnabled ? 2130839479 : 2130839477);
            if (owner.currentFile.eventMode == owner.currentFile.eventModeSaved
                    && owner.currentFile.eventMode == 0) {
            }
            if (owner.currentFile.displayMode == 0) {
                owner.displayModeIcon.setImageResource(2130839365);
            } else {
                owner.displayModeIcon.setImageResource(2130839372);
            }
            int iconRes;
            // Same icon mapping as SettingUpdateTask. Change both together.
            if (owner.item.getCurOprDev().isCustomModel()) {
                if (owner.currentFile.imageQuality == 1) {
                    iconRes = 2130839555;
                } else if (owner.currentFile.imageQuality == 2) {
                    iconRes = 2130839562;
                } else {
                    iconRes = 2130839548;
                }
            } else if (owner.currentFile.imageQuality == 1) {
                iconRes = 2130839562;
            } else if (owner.currentFile.imageQuality == 2) {
                iconRes = 2130839569;
            } else {
                iconRes = 2130839548;
            }
            owner.qualityIcon.setImageResource(iconRes);
        }
    }
}
