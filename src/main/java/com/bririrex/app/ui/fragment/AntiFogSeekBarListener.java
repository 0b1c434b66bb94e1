/*
 * Drives the anti_fog seek bar. While the user drags, it only updates the shown value; when the
 * touch ends, it sends the final progress to the device with command number 1.
 */
package com.bririrex.app.ui.fragment;

import android.widget.SeekBar;

import com.bririrex.app.sdk.bz.device.model.RequestParams;

class AntiFogSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingDeviceAdvancedFragment fragment;

    AntiFogSeekBarListener(SettingDeviceAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Formats the progress into brightnessValue through brightnessFormat with no device call,
        // so dragging itself sends nothing.
        this.fragment.brightnessValue.setText(String.format(this.fragment.brightnessFormat, Integer.valueOf(progress)));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        RequestParams params = new RequestParams();
        params.intParams.put("anti_fog", Integer.valueOf(seekBar.getProgress()));
        this.fragment.sendCommand(1, params);
    }
}
