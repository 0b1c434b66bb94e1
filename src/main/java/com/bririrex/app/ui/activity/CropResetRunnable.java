/*
 * Puts VideoCropActivity's crop controls back to idle: cut icon, seeking and cover-flow scrolling
 * enabled, thumbnail view enabled, zero progress and no progress text. It also shows a hint toast,
 * but only while the activity is resumed and not finishing.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CropResetRunnable implements Runnable {
    final VideoCropActivity activity;

    CropResetRunnable(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.isResumed()) {
            activity.cropButton
                    .setImageResource(R.drawable.icon_phone_hotplay_cut);
            activity.timeCropSeekBar.setSeekEnable(true);
            activity.coverFlow.setScrollEnable(true);
            activity.thumbnailView.setEnabled(true);
            activity.timeCropSeekBar.setCropProgress(0);
            activity.timeCropSeekBar.setCropProgressText(null);
            ToastUtils.show(R.string.play_hotplay_cropting_confirm_hint);
        }
    }
}
