/*
 * Seek bar listener that turns the user's moves into a split time in seconds. It shows the value
 * in versionText and saves it through loginManager.setSplitTime.
 */
package com.bririrex.app.ui.activity;

import android.widget.SeekBar;

import com.bririrex.app.sdk.SdkManager;

class IntervalSeekListener implements SeekBar.OnSeekBarChangeListener{

    final SlideSettingActivity  activity;

    IntervalSeekListener(SlideSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // 每档 30 秒
            int progressRate = (progress + 1) * 30;
            // Example: progress 0 gives 30s and progress 3 gives 120s. Changes made from code,
            // with fromUser false, are ignored.
            activity.versionText.setText(progressRate + "s");
            SdkManager.getInstance().loginManager.setSplitTime(progressRate);
        }
    }
}
