/*
 * Sends one device parameter chosen in the params list and, on success, applies it to the screen.
 * The fragment's mode selects the key: 4 uses image_quality, 3 uses display_mode and 1 uses
 * cycle_record_space, each taking the tapped position. The background step calls setParams and, on
 * success in mode 4, records the quality with the user tracker. The main-thread step stores the
 * value in deviceInfo.params, moves the adapter selection and, for quality, rewrites the title and
 * recording time; on failure it shows a toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.sdk.SdkManager;

class SetParamTask extends AsyncTask<Object, Void, Integer> {
    final ParamsItemClickListener outer;
    final int position;

    SetParamTask(ParamsItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return sendParam(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        applyResult(result);
    }

    protected Integer sendParam(Object... params) {
        RequestParams requestParams = new RequestParams();
        // Mode 4 maps positions 0, 1 and 2 to high, middle and low before sending, while modes 3
        // and 1 send the position as it is. Any other mode sends empty params.
        if (this.outer.fragment.mode == 4) {
            requestParams.intParams.put("image_quality", JsonUtils.mapValue(this.position, new int[]{0, 1, 2}, new String[]{"high", "middle", "low"}));
        } else if (this.outer.fragment.mode == 3) {
            requestParams.intParams.put("display_mode", Integer.valueOf(this.position));
        } else if (this.outer.fragment.mode == 1) {
            requestParams.intParams.put("cycle_record_space", Integer.valueOf(this.position));
        }
        int result = this.outer.fragment.deviceSettings.setParams(this.outer.fragment.deviceInfo, requestParams).errorCode;
        // The tracker is updated only after the device has accepted the new quality.
        if (result == 0 && this.outer.fragment.mode == 4) {
            SdkManager.getInstance().userTracker.setQuality(this.position);
        }
        return Integer.valueOf(result);
    }

    protected void applyResult(Integer result) {
        // Results are dropped when the fragment is hidden or deviceInfo.params is null.
        if (this.outer.fragment.isVisible() && this.outer.fragment.deviceInfo.params != null) {
            if (result.intValue() == 0) {
                if (this.outer.fragment.mode == 4) {
                    this.outer.fragment.deviceInfo.params.imageQuality = this.position;
                    this.outer.fragment.secondAdapter.setSelectedIndex(this.position);
                    // getRecordSeconds gives seconds for the new quality, which are scaled to
                    // milliseconds for formatDuration; for example, 3600 becomes 3600000.
                    int duration = this.outer.fragment.deviceInfo.params.getRecordSeconds(this.position, false);
                    String label = this.outer.fragment.getStringRes(R.string.video_inmar_record_quality_title);
                    String timeStr = String.format(this.outer.fragment.timeFormat, String.valueOf(TimeUtils.formatDuration((long) (duration * 1000))));
                    this.outer.fragment.firstValueText.setText(label + ": " + this.outer.fragment.secondItems[this.outer.fragment.deviceInfo.params.imageQuality]);
                    this.outer.fragment.timeText.setText(timeStr);
                    return;
                } else if (this.outer.fragment.mode == 3) {
                    this.outer.fragment.deviceInfo.params.displayMode = this.position;
                    this.outer.fragment.secondAdapter.setSelectedIndex(this.position);
                    return;
                } else if (this.outer.fragment.mode == 1) {
                    this.outer.fragment.deviceInfo.params.cycleRecordSpace = this.position;
                    this.outer.fragment.firstAdapter.setSelectedIndex(this.position);
                    return;
                } else {
                    return;
                }
            }
            ToastUtils.show(R.string.set_failed_label);
        }
    }
}
