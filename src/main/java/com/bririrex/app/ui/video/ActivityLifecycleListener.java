package com.bririrex.app.ui.video;

import android.app.Activity;

import com.bririrex.app.ui.widget.VVideoView;

/**
 * Told by VideoOperateMgr how the videos of the activity it was registered for play: started (in
 * the full-screen player, or inline in the list), paused, resumed and stopped.
 */
public interface ActivityLifecycleListener {

    void onPlayStarted(Activity activity, VVideoView videoView, String videoUrl, boolean fullscreen);

    void onPlayStopped(Activity activity, VVideoView videoView, String videoUrl);

    void onPlayPaused(Activity activity, VVideoView videoView, String videoUrl);

    void onPlayResumed(Activity activity, VVideoView videoView, String videoUrl);
}
