package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final SharingVedioSelectActivity activity;

    VideoItemClickListener(SharingVedioSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Every cell is a video; the holder from the view tag goes to playItem.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        VideoItemHolder holder = (VideoItemHolder) v.getTag();
        activity.playItem(holder);
    }

}
