/*
 * Reads six camera settings in the background and, on success, sets the panel's mic, event,
 * display-mode and quality icons from panel.currentFile. The device to query is fixed when the
 * task is built, so the panel's item must already have its current operated device.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.transport.response.BaseResponse;

class LoadSettingsTask extends AsyncTask<Object, Void, Integer> {
    final PlaybackControlPanel owner;
    /**
     * Device whose settings are read: the panel item itself when the current operated device is
     * associated, otherwise that current device.
     */
    DeviceInfo device;

    LoadSettingsTask(PlaybackControlPanel panel) {
        this.owner = panel;
        device = owner.item.getCurOprDev().isAssociated() ? owner.item : owner.item.getCurOprDev();
    }

    @Override
    protected Integer doInBackground(Object... vars) {
        return loadSettings(vars);
    }

    @Override
    protected void onPostExecute(Integer code) {
        onSettingsLoaded(code);
    }

    protected Integer loadSettings(Object... vars) {
        String[] keys = { "wdr_enable", "image_quality", "mic_switch", "event_before_time", "event_after_time",
                "display_mode" };
        BaseResponse response = owner.taskManager.queryParams(device, keys);
        if (response.errorCode == 0) {
            // Runs on the worker thread, so applySettings fills the panel state before
            // onSettingsLoaded reads currentFile on the UI thread.
            owner.applySettings(response);
        }
        // The error code passes through unchanged, and onSettingsLoaded updates icons only when it
        // is 0.
        return response.errorCode;
    }

    protected void onSettingsLoaded(Integer code) {
        PlaybackControlPanel pcp = owner;
        if (code == 0) {
            pcp.flipButton.setImageResource(pcp.currentFile.micEnabled ? R.drawable.mic_on : R.drawable.mic_off);

            // Event recording counts as on unless both times are 0; for example, before 0 and
            // after 0 gives off, while before 5 and after 5 gives on.
            boolean eventActive = pcp.currentFile.eventBeforeTime != pcp.currentFile.eventAfterTime
                    || pcp.currentFile.eventBeforeTime != 0;

            pcp.btn_event
                    .setImageResource(eventActive ? R.drawable.event_button_on : R.drawable.event_button_off);

            if (pcp.currentFile.displayMode == 0) {
                pcp.qualityButton.setImageResource(R.drawable.display_mode_single_icon);
            }
            else {
                pcp.qualityButton.setImageResource(R.drawable.display_mode_dual_icon);
            }

            // An associated camera always shows the single display icon, overriding the mode just
            // set.
            if (pcp.item.getCurOprDev().isAssociated()) {
                pcp.qualityButton.setImageResource(R.drawable.display_mode_single_icon);
            }

            // For full or full HD models, quality 0 keeps the model icon, 1 gives normal and 2
            // gives low. Other models show normal, low and level2 for 0, 1 and 2. For example, a
            // full HD model with quality 2 shows the low icon.
            int qualityIcon = R.drawable.quality_icon_normal;
            if (device.isFullModel() || device.isFullHdModel()) {
                qualityIcon = device.isFullModel() ? R.drawable.quality_icon_full_model : R.drawable.quality_icon_hd_model;
                if (pcp.currentFile.imageQuality == 1) {
                    qualityIcon = R.drawable.quality_icon_normal;
                }
                else {
                    if (pcp.currentFile.imageQuality == 2) {
                        qualityIcon = R.drawable.quality_icon_low;
                    }
                }
            }
            else {
                if (pcp.currentFile.imageQuality == 1) {
                    qualityIcon = R.drawable.quality_icon_low;
                }
                else {
                    if (pcp.currentFile.imageQuality == 2) {
                        qualityIcon = R.drawable.quality_icon_level2;
                    }
                }
            }

            // An associated camera always shows the low quality icon, whatever was chosen above.
            if (pcp.item.getCurOprDev().isAssociated()) {
                qualityIcon = R.drawable.quality_icon_low;
            }

            pcp.qualityButton2.setImageResource(qualityIcon);
        }
    }
}
