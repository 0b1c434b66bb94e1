/*
 * One instance can serve many views, because the address is read from the tapped view at click
 * time.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 描述：点击视频在播放器中打开，视图的tag是视频地址
 */
class VideoClickListener implements View.OnClickListener {
    final OnroadTravelDetailActivity activity;

    VideoClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object url = v.getTag();
        // A tag that is null or not a String makes the click do nothing.
        if (url instanceof String) {
            Intent intent = new Intent(activity, NetworkPlayerActivity.class);
            intent.putExtra("extra_video_URL", (String) url);
            activity.startActivity(intent);
        }
    }
}
