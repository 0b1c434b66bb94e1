/*
 * Handles taps in the audio list of the crop screen and keeps the mute state in step with the
 * chosen entry before selectAudio applies it.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.ui.widget.LinearLayoutForListView.OnItemClickListener;

class VideoFrameSelectListener implements OnItemClickListener {
    
    final ShareVideoCropActivity activity;
    
    VideoFrameSelectListener(ShareVideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View convertView, Object bean, int position) {
        // Only when isMcSupported accepts the edit video: a position above 0 toggles mute while
        // unmuted, and position 0 toggles it while muted unless muteChanged is set.
        if (VideoOperateService.isMcSupported(activity.getEditVideoPath())) {
            if (position > 0 && !activity.muted) {
                activity.toggleMute(false);
            }
            if (position == 0 && activity.muted && !activity.muteChanged) {
                activity.toggleMute(false);
            }
        }
        activity.selectAudio(convertView, position);
    }

}
