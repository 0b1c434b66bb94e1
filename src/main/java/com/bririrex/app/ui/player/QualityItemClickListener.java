/*
 * Click handler for the quality popup. Row 1 switches to the thumb version and any other row to
 * the raw version, but only when the current video is the opposite kind; if the target file is
 * missing a toast is shown. The selection moves only on a successful switch, and the popup is
 * dismissed in every case.
 */
package com.bririrex.app.ui.player;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.SelectableListAdapter;

class QualityItemClickListener implements AdapterView.OnItemClickListener {
    final LocalMediaController controller;
    final SelectableListAdapter qualityAdapter;
    QualityItemClickListener(LocalMediaController controller, SelectableListAdapter adapter) {
        this.controller = controller;
        this.qualityAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            if (!VideoFile.isThumbVideo(controller.currentUrl)) {
                String thumbVideoPath = VideoFile.getThumbVideoPath(controller.currentUrl);
                if (null != thumbVideoPath) {
                    // Set before playVideo, which assigns it again, so the log below shows the new
                    // path.
                    controller.currentUrl = thumbVideoPath;
                    controller.playVideo(controller.currentUrl);
                    qualityAdapter.setSelectedIndex(position);
                } else {
                    ToastUtils.show(R.string.video_not_exist_light_switch_fail);
                }
            }
        } else {
            if (VideoFile.isThumbVideo(controller.currentUrl)) {
                String heavyVideoPath = VideoFile.getRawVideoPath(controller.currentUrl);
                if (null != heavyVideoPath) {
                    controller.currentUrl = heavyVideoPath;
                    controller.playVideo(controller.currentUrl);
                    qualityAdapter.setSelectedIndex(position);
                } else {
                    ToastUtils.show(R.string.video_not_exist_raw_switch_fail);
                }
            }
        }
        Logger.info("LocalMediaCtrller", "after switch videoPath:" + controller.currentUrl);
        // popupWindow is the one stopHeartbeat created before attaching this listener.
        controller.popupWindow.dismiss();
    }

}
