/*
 * Holds the state of one inline video view, such as its url, cover, size, cache path and paused
 * and visible flags, and turns the view's play, resume and stop clicks into calls on
 * VideoOperateMgr. The manager owns the shared player and calls back onPlaybackStarted,
 * onCacheProgress, onPaused and onStopped, which update the view and forward the change to the
 * ActivityLifecycleListener registered for the bean's activity. Play and resume first show a
 * LiveTipDialog when liveManager.needRemind asks for it. Equality and hash depend only on the
 * video view.
 */
package com.bririrex.app.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.live.RemindListener;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.NetworkPlayerActivity;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LiveTipDialog;

public class VideoOperateBean implements RemindListener {
    static String TAG = "VideoOperateBean";
    /**
     * At most one dialog is kept: each new one dismisses the previous one before replacing it.
     */
    LiveTipDialog confirmDialog;
    public Activity activity;
    public VVideoView videoView;
    public VideoOperateMgr manager;
    public String coverCacheKey;
    public String coverUrl;
    public String url;
    public String cachePath;
    public int width;
    public int height;
    public long mediaTime;
    /**
     * Position at which the handler pauses playback; -1 means none, and resumePlayback resets it
     * to -1.
     */
    public long lastSeek = -1;
    public boolean autoPlay;
    public boolean visible;
    /**
     * Set by onPaused and cleared by onPlaybackStarted and onStopped; it decides whether play asks
     * for confirmation, whether play stops inline playback first, whether a reminder shows and
     * whether setCachePath forwards the path.
     */
    boolean paused;
    /**
     * Sent to the player activity as an extra and used by the manager as the short-timeout choice
     * for cached playback.
     */
    boolean compressed;

    public VideoOperateBean(VideoOperateMgr manager, Activity activity, VVideoView videoView) {
        this.manager = manager;
        this.activity = activity;
        this.videoView = videoView;
        this.videoView.setOperateBean(this);
    }

    /**
     * When the bean is not paused and liveManager wants a remind for this url, a network confirmation
     * dialog comes first and playback starts from its listener. If the dialog cannot be created,
     * play goes ahead directly.
     */
    public void onPlayClick(View clickedView, VVideoView videoView) {
        if (!this.paused && SdkManager.getInstance().liveManager.needRemind(this.url)) {
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
            this.confirmDialog = DialogFactory.createWaitingCancelDialog(this.activity, false);
            if (this.confirmDialog != null) {
                // Here the listener registered through setCancelListener starts playback, and the
                // method returns so play does not also start below.
                this.confirmDialog.setCancelListener(new PlayConfirmListener(this));
                this.confirmDialog.show();
                return;
            }
        }
        playInPlayer();
    }

    final void playInPlayer() {
        ActivityLifecycleListener listener = manager.activityBeans.get(this.activity);
        if (listener != null)
            listener.onPlayStarted(this.activity, this.videoView, this.url, true);
        // A paused inline stream is stopped before the player activity opens; stopBean only acts
        // if this bean's view is the manager's current one.
        if (this.paused) {
            this.manager.stopBean(this);
        }
        Intent intent = new Intent(this.activity, NetworkPlayerActivity.class);
        intent.putExtra("extra_video_URL", this.url);
        intent.putExtra("extra_video_is_compress", this.compressed);
        this.activity.startActivity(intent);
    }

    /**
     * Unlike onPlayClick, the confirmation here does not depend on the paused flag.
     */
    public void onResumeClick(View clickedView, VVideoView videoView) {
        if (SdkManager.getInstance().liveManager.needRemind(this.url)) {
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
            this.confirmDialog = DialogFactory.createWaitingCancelDialog(this.activity, false);
            if (this.confirmDialog != null) {
                this.confirmDialog.setCancelListener(new ResumeConfirmListener(this));
                this.confirmDialog.show();
                return;
            }
        }
        resumePlayback();
    }

    final void resumePlayback() {
        ActivityLifecycleListener listener = this.manager.activityBeans.get(this.activity);
        if (listener != null)
            listener.onPlayResumed(this.activity, this.videoView, this.url);
        // Clearing lastSeek keeps the handler from pausing again at an old resume point.
        this.lastSeek = -1;
        this.manager.startPlayback(this, -1);
        // From here the bean receives onRemind until showPlaceholder removes it.
        SdkManager.getInstance().liveManager.addRemindListener(this);
    }

    public void onStopClick(View clickedView, VVideoView videoView) {
        // Routes to pauseBean, not stopBean, so the current stream is paused rather than released.
        this.manager.pauseBean(this);
    }

    public void onPlaybackStarted() {
        this.videoView.titleText.setVisibility(View.GONE);
        this.videoView.coverImage.setVisibility(View.GONE);
        this.videoView.infoLayout.setBackgroundResource(0);
        this.videoView.showLoading(true, -1);
        this.paused = false;
        ActivityLifecycleListener listener = this.manager.activityBeans.get(this.activity);
        if (listener != null) {
            listener.onPlayStarted(this.activity, this.videoView, this.url, false);
        }
    }

    public void onCacheProgress(int progress) {
        this.videoView.titleText.setVisibility(View.GONE);
        this.videoView.coverImage.setVisibility(View.GONE);
        // Example: 40 shows loading with value 40, while 100 or more hides the loading indicator.
        if (progress >= 100) {
            this.videoView.showLoading(false, -1);
        } else {
            this.videoView.showLoading(true, progress);
        }
    }

    public void onPaused() {
        this.videoView.titleText.setVisibility(View.GONE);
        this.videoView.coverImage.setVisibility(View.GONE);
        this.videoView.infoLayout.setBackgroundResource(0);
        this.videoView.showLoading(false, -1);
        // A true paused flag lets setCachePath forward paths and lets RemindTask show its dialog.
        this.paused = true;
        ActivityLifecycleListener listener = this.manager.activityBeans.get(this.activity);
        if (listener != null)
            listener.onPlayPaused(this.activity, this.videoView, this.url);
    }

    /**
     * Puts the view back to its cover placeholder and reports onPlayStopped. Called by
     * stopBean and onActivityPaused.
     */
    public void onStopped() {
        showPlaceholder(this.autoPlay);
        this.paused = false;
        ActivityLifecycleListener listener = this.manager.activityBeans.get(this.activity);
        if (listener != null)
            listener.onPlayStopped(this.activity, this.videoView, this.url);
    }

    /**
     * Also unregisters the reminder listener, so a stopped or newly loaded view gets no reminder
     * dialogs.
     */
    private void showPlaceholder(boolean autoPlay) {
        this.videoView.titleText.setVisibility(View.VISIBLE);
        this.videoView.infoLayout.setBackgroundResource(R.drawable.video_cover_bkg);
        this.videoView.coverImage.setVisibility(View.VISIBLE);
        this.videoView.showLoading(true, -1);
        this.videoView.setSurfaceViewEnable(false);
        SdkManager.getInstance().liveManager.removeRemindListener(this);
    }

    public boolean reachedResumePoint(long position) {
        // Example: with lastSeek 30000, position 29900 gives false and 30000 gives true; lastSeek
        // -1 always gives false.
        return (this.lastSeek != -1) && (position >= this.lastSeek);
    }

    /**
     * Fields are stored before loadCover runs, because it and CoverBitmapTask read width, height
     * and coverCacheKey; resolution is only used for titles and is not kept.
     */
    public void setVideoData(String url, long mediaTime, int resolution, boolean compressed, String coverUrl,
                             String coverCacheKey, int width, int height) {
        this.url = url;
        this.mediaTime = mediaTime;
        this.coverUrl = coverUrl;
        this.coverCacheKey = coverCacheKey;
        this.width = width;
        this.height = height;
        this.compressed = compressed;
        updateTitles(mediaTime, resolution, compressed);
        loadCover(coverUrl);
        showPlaceholder(true);
    }

    private void updateTitles(long mediaTime, int resolution, boolean compressed) {
        // The duration is shown as mm:ss; resolution 2 or 3 shows only its label, 4 or more also
        // shows the HD tip, and 1 or less clears the label, the tip and the compress title.
        this.videoView.titleText.setText(TimeUtils.format(mediaTime, "mm:ss", false));
        if (resolution > 1) {
            this.videoView.setResolutionTitle(VideoOperateService.getResolutionLabel(resolution));
            if (resolution >= 4) {
                this.videoView.setHdVideoPlayTipVisiable(true);
            } else {
                this.videoView.setHdVideoPlayTipVisiable(false);
            }
            setCompressTitle(compressed);
        } else {
            this.videoView.setResolutionTitle(null);
            this.videoView.setHdVideoPlayTipVisiable(false);
            this.videoView.setCompressTvTitle(null);
        }
    }

    private void setCompressTitle(boolean compressed) {
        if (compressed) {
            this.videoView.setCompressTvTitle(this.activity.getResources().getString(
                    R.string.vlc_video_info_original_quality));
        } else {
            this.videoView.setCompressTvTitle(this.activity.getResources().getString(R.string.vlc_video_info_compress));
        }
    }

    public void loadCover(String newCoverUrl) {
        // An empty argument keeps the stored coverUrl, so a reload can reuse the previous cover.
        if (!StringUtils.isEmpty(newCoverUrl)) {
            this.coverUrl = newCoverUrl;
        }
        // A web url becomes a remote thumbnail sized to the bean's width and height and cached
        // under coverCacheKey; anything else is decoded by CoverBitmapTask.
        if (StringUtils.isUrl(this.coverUrl)) {
            this.videoView.coverImage.setImageUrl(RemoteUtils.getThumbnailUrl(this.coverUrl, this.width,
                    this.height), this.coverCacheKey);
        } else {
            TaskExecutor.execute(new CoverBitmapTask(this));
        }
    }

    public void setCachePath(String path) {
        this.cachePath = path;
        // While paused, the new path is handed to the audio controller at once.
        if (this.paused)
            this.manager.forwardToPlayer(this.cachePath, true);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.manager.syncBeanVisibility(this);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int hashCode() {
        int i;
        if (this.videoView == null)
            i = 0;
        else
            i = this.videoView.hashCode();
        // Gives 31 plus the view's hash, or 31 when there is no view, matching equals, which
        // compares only the view.
        int j = 1 * 31 + i;
        return j;
    }

    public boolean equals(Object obj) {
        boolean bool = true;
        if (this == obj)
            return bool;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VideoOperateBean other = (VideoOperateBean) obj;
        if (this.videoView == null) {
            if (other.videoView != null)
                return false;
        } else if (!this.videoView.equals(other.videoView)) return false;
        return bool;
    }

    @Override
    public void onRemind(long tag) {
        Logger.debug(TAG, "onRemind:" + tag);
        // The dialog work is posted to SdkManager's handler as a RemindTask rather than done in
        // this callback.
        SdkManager.getInstance().handler.post(new RemindTask(this, "onRemind " + tag));
    }
}
