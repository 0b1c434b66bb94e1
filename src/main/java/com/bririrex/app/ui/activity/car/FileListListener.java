/*
 * Receives thumbnail updates and copies the delivered list into the activity's thumbInfos.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbListener;

import java.util.List;

class FileListListener implements ThumbListener {

    final AlbumThumbForCarActivity activity;

    FileListListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThumbsUpdated(List<ThumbInfo> list) {
        // 刷新列表
        activity.thumbInfos.clear();
        // Clearing and refilling replaces the contents in place, so any other holder of the same
        // thumbInfos object sees the new entries.
        activity.thumbInfos.addAll(list);
    }
}
