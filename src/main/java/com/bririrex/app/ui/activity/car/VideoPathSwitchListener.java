/*
 * Handles a choice in the camera-path popup: item 1 switches the current video URL to its
 * secondary path, any other item back to its primary path, then plays the new URL and marks the
 * choice. The popup is dismissed after every tap, whether or not anything changed.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.SelectableListAdapter;

/**
 * 视频路径切换监听器，点击选择的条目不同，切换的视频路径不同。
 */
class VideoPathSwitchListener implements AdapterView.OnItemClickListener{
    final DevFileMediaController owner;
    final SelectableListAdapter adapter;

    VideoPathSwitchListener(DevFileMediaController controller, SelectableListAdapter listAdapter) {
        this.owner = controller;
        this.adapter = listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
        // 选中第 1 项时切换到副路径，否则切回主路径
        if (pos == 1) {
            // Choosing the path already playing does nothing, and the selection mark is left
            // unchanged.
            if (!VideoFile.isSubDeviceFile(owner.currentUrl)) {
                String backPath = VideoFile.getSecondaryPath(owner.currentUrl);
                // When no secondary path is returned, currentUrl and the selection stay as they
                // were and a toast is shown.
                if (backPath != null) {
                    // currentUrl is updated before playUrl so the next tap tests the path now
                    // playing.
                    owner.currentUrl = backPath;
                    owner.playUrl(owner.currentUrl);
                    adapter.setSelectedIndex(pos);
                } else {
                    ToastUtils.show(R.string.player_no_back_path);
                }
            }
        } else {
            if (VideoFile.isSubDeviceFile(owner.currentUrl)) {
                String frontPath = VideoFile.getPrimaryPath(owner.currentUrl);
                if (frontPath != null) {
                    owner.currentUrl = frontPath;
                    owner.playUrl(owner.currentUrl);
                    adapter.setSelectedIndex(pos);
                } else {
                    ToastUtils.show(R.string.player_no_front_path);
                }
            }
        }
        Logger.debug("DevFileMediaCtrller", "after switch videoPath:" + owner.currentUrl);
        owner.popupWindow.dismiss();
    }
}
