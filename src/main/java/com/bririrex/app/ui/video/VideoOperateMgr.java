package com.bririrex.app.ui.video;

import android.app.Activity;
import android.view.SurfaceView;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.NetworkMgr;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.AudioPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.proxy.ProxyStateListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.VVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.videolan.libvlc.EventHandler;

/**
 * Singleton driving one shared media player for many inline VVideoViews. Only the bean whose
 * videoView equals currentView is active. Beans and callbacks are accepted only for activities
 * passed to trackActivity first.
 */
public class VideoOperateMgr {
    private static VideoOperateMgr instance;
    private static NetworkMgr networkMgr;
    /**
     * Player events reach this handler only while it is registered with EventHandler:
     * startPlayback adds it and stopBean removes it.
     */
    WeakHandler<VideoOperateMgr> handler = new VideoOperateHandler(this, this);
    AbsMediaPlayer mediaPlayer;
    private VVideoView currentView;
    private VideoOperateBean currentBean;
    private String currentUrl;
    InteractivePlayer cacheTask;
    /**
     * Called when the cache proxy stops, and posts event 266.
     */
    private ProxyStateListener playerListener = new PlayerEndListener(this);
    private HashSet<VideoOperateBean> beanSet;
    AudioPlayer sdkController;
    /**
     * Keyed by activity; onActivityDestroyed removes the entry.
     */
    HashMap<Activity, ActivityLifecycleListener> activityBeans = new HashMap();
    private HashSet<Activity> activitySet = new HashSet<Activity>();
    private HashSet<VideoCacheInfo> infoSet;

    /**
     * Created lazily on the first call.
     */
    public static VideoOperateMgr getInstance() {
        if (instance == null) {
            synchronized (VideoOperateMgr.class) {
                instance = new VideoOperateMgr();
            }
        }
        return instance;
    }

    /**
     * networkMgr stays null until the SDK is ready. Until then playFromCache cannot start a proxy
     * for a remote URL that has no cached file.
     */
    public static final void initController() {
        if (SdkManager.getInstance().isReady()) {
            networkMgr = SdkManager.getInstance().taskManager.deviceCtrl;
        }
    }

    private VideoOperateMgr() {
        mediaPlayer = PlayerFactory.createPlayer(null, VApplication.getAppContext(), 4, false);
        beanSet = new HashSet<VideoOperateBean>();
        infoSet = new HashSet<VideoCacheInfo>();
        sdkController = AudioPlayer.getInstance();
    }

    /**
     * Sizes the player to the bean's view; used for event 274.
     */
    void setPlayerSize(VideoOperateBean videoOperateBean) {
        mediaPlayer.setScaleType(1);
        mediaPlayer.setWidth(videoOperateBean.videoView.getWidth());
        mediaPlayer.setHeight(videoOperateBean.videoView.getHeight());
    }

    /**
     * Ignored for activities not passed to trackActivity. If an equal view is already present, the
     * set keeps the existing bean.
     */
    public void addBean(Activity paramActivity, VVideoView videoView) {
        if (this.activitySet.contains(paramActivity)) {
            this.beanSet.add(new VideoOperateBean(this, paramActivity, videoView));
        }
    }

    /**
     * Same trackActivity precondition; a second call replaces the earlier listener.
     */
    public void registerCallback(Activity paramActivity, ActivityLifecycleListener paramActivityLifecycleListener) {
        if (this.activitySet.contains(paramActivity)) {
            this.activityBeans.put(paramActivity, paramActivityLifecycleListener);
        }
    }

    public void onActivityStarted(Activity paramActivity) {

    }

    /**
     * Stops the active bean if it belongs to this activity, then puts every bean of that activity
     * back to its placeholder.
     */
    public void onActivityPaused(Activity paramActivity) {
        VideoOperateBean localVideoOperateBean1 = getCurrentBean();
        if ((localVideoOperateBean1 != null) && (localVideoOperateBean1.activity == paramActivity))
            stopBean(getCurrentBean());
        Iterator<VideoOperateBean> localIterator = beanSet.iterator();
        while (true) {
            if (!localIterator.hasNext())
                break;
            VideoOperateBean localVideoOperateBean2 = localIterator.next();
            if (paramActivity == localVideoOperateBean2.activity)
                localVideoOperateBean2.onResumed();
        }
    }

    public void trackActivity(Activity paramActivity) {
        this.activitySet.add(paramActivity);
    }

    /**
     * Beans are stopped before activityBeans loses the entry, so their listener still gets
     * onPlaybackStopped. Removal goes through a list to avoid changing beanSet while iterating it.
     */
    public void onActivityDestroyed(Activity paramActivity) {
        this.activitySet.remove(paramActivity);
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = this.beanSet.iterator();
        while (localIterator.hasNext()) {
            VideoOperateBean localVideoOperateBean = (VideoOperateBean) localIterator.next();
            if (localVideoOperateBean.activity == paramActivity) {
                stopBean(localVideoOperateBean);
                localArrayList.add(localVideoOperateBean);
            }
        }
        // currentView may already be null here because of the stopBean calls above.
        if ((this.currentBean != null) && (this.currentBean.activity == paramActivity)) {
            this.currentBean = null;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.destroy();
                this.mediaPlayer.setSurfaceView((SurfaceView) null);
            }
        }
        this.activityBeans.remove(paramActivity);
        this.beanSet.removeAll(localArrayList);
        // Drops pending player events for every bean, not just this activity's.
        this.handler.removeAllMessages();
    }

    public void setVideo(VVideoView videoView, String paramString1, int resolution, boolean compressed, long mediaTime, String coverUrl, String coverCacheKey, int width, int height) {
        if (!StringUtils.isEmpty(paramString1) && !StringUtils.isUrl(paramString1) && !paramString1.startsWith("file://")) {
            paramString1 = "file://" + paramString1;
        }
        VideoOperateBean bean = getCurrentBean();
        if ((bean != null) && (bean.videoView.equals(videoView))) {
            stopBean(bean);
        }
        Iterator localIterator = this.beanSet.iterator();
        while (localIterator.hasNext()) {
            VideoOperateBean localVideoOperateBean = (VideoOperateBean) localIterator.next();
            if (!videoView.equals(localVideoOperateBean.videoView))
                continue;
            localVideoOperateBean.setVideoData(paramString1, mediaTime, resolution, compressed, coverUrl, coverCacheKey, width, height);
            VideoCacheInfo localVideoCacheInfo = getInfo(paramString1);
            if (localVideoCacheInfo != null) {
                localVideoOperateBean.cachePath = localVideoCacheInfo.cachePath;
                localVideoOperateBean.visible = localVideoCacheInfo.visible;
            }
            break;
        }
    }

    public boolean playVideoUrl(VVideoView videoView, String paramString, long seekTime, long lastSeek) {
        if (!StringUtils.isEmpty(paramString)) {
            if (!StringUtils.isUrl(paramString) && !paramString.startsWith("file://"))
                paramString = "file://" + paramString;
            Iterator localIterator = this.beanSet.iterator();
            while (true) {
                if (!localIterator.hasNext()) {
                    break;
                }
                VideoOperateBean localVideoOperateBean = (VideoOperateBean) localIterator.next();
                if (!videoView.equals(localVideoOperateBean.videoView))
                    continue;
                localVideoOperateBean.url = paramString;
                // Event 268 later pauses the player once it reaches this point.
                localVideoOperateBean.lastSeek = lastSeek;
                return startPlayback(localVideoOperateBean, seekTime);
            }
        }
        return false;
    }

    /**
     * A null view acts on whatever bean is active; otherwise only on the matching view. true
     * pauses and false stops.
     */
    public void toggleOperate(VVideoView videoView, boolean paramBoolean) {
        VideoOperateBean localVideoOperateBean = getCurrentBean();
        if (localVideoOperateBean != null) {
            if (videoView == null) {
                if (paramBoolean) {
                    pauseBean(localVideoOperateBean);
                } else {
                    stopBean(localVideoOperateBean);
                }
            } else if (videoView.equals(localVideoOperateBean.videoView)) {
                if (paramBoolean) {
                    pauseBean(localVideoOperateBean);
                } else {
                    stopBean(localVideoOperateBean);
                }
            }
        }
    }

    /**
     * For the same bean it only seeks and pauses, with no reload. For a new bean it stops the
     * previous one, binds the surface to this view, and loads a remote url through the cache or a
     * local one directly. A negative seekTime skips the seek for local files. Exceptions are
     * logged and give false.
     */
    boolean startPlayback(VideoOperateBean bean, long seekTime) {
        boolean result = false;
        if (!StringUtils.isEmpty(bean.url)) {
            try {
                VideoOperateBean current = getCurrentBean();
                // Set before playFromCache, which reports progress to currentBean.
                this.currentBean = bean;
                if (current == bean) {
                    Logger.debug("VideoOperateMgr", "videoOperateBean:" + bean.url + ",seekTime:" + seekTime);
                    EventHandler.getInstance().addHandler(this.handler);
                    bean.videoView.setSurfaceViewEnable(true);
                    this.mediaPlayer.seekTo(seekTime);
                    this.mediaPlayer.resume();
                    result = true;
                } else {
                    // stopBean returns at once when current is null.
                    stopBean(current);
                    EventHandler.getInstance().addHandler(this.handler);
                    bean.videoView.setSurfaceViewEnable(true);
                    this.currentUrl = bean.url;
                    this.currentView = bean.videoView;
                    this.mediaPlayer.updateSurface(bean.videoView.surfaceView);
                    this.mediaPlayer.setOptionEnabled(false);
                    if (StringUtils.isUrl(bean.url)) {
                        playFromCache(bean.url, bean.compressed);
                    } else {
                        if (seekTime >= 0L) {
                            this.mediaPlayer.seekTo(seekTime);
                        }
                        this.mediaPlayer.play(bean.url, 2);
                    }
                    result = true;
                }
            } catch (Exception e) {
                Logger.error("VideoOperateMgr", e);
            }
        }
        return result;
    }

    /**
     * Any earlier proxy is stopped first. A cached file named by the MD5 of the url under
     * VIDEO_CACHE_DIR is played from disk. Otherwise a local proxy is made and playback starts
     * when networkMgr calls CachePlayCallback. With networkMgr null nothing plays.
     */
    private void playFromCache(String url, boolean compressed) throws PlayerException {
        if (this.cacheTask != null) {
            this.cacheTask.stop();
            this.cacheTask = null;
        }
        File localFile = new File(StoragePaths.cacheDir + StringUtils.md5String(url));
        if (localFile.exists()) {
            this.mediaPlayer.play(VideoFile.toUriString(localFile.getAbsolutePath()), 2);
        } else if (this.networkMgr != null) {
            this.currentBean.onCacheProgress(0);
            // Must be set before CachePlayCallback is built, because it reads cacheTask.
            this.cacheTask = new InteractivePlayer(url, this.playerListener);
            this.networkMgr.checkNetworkState(new CachePlayCallback(this, compressed, url));
        }
    }

    /**
     * Does nothing unless the bean's view is the active one. currentView stays set, so the same
     * bean can be resumed.
     */
    void pauseBean(VideoOperateBean videoOperateBean) {
        if ((videoOperateBean == null) || (this.currentView == null) || (!this.currentView.equals(videoOperateBean.videoView))) {
            return;
        }
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        videoOperateBean.onPlaybackStarted();
        this.sdkController.pause();
    }

    public void syncBeanVisibility(VideoOperateBean videoOperateBean) {
        if (videoOperateBean != null)
            this.mediaPlayer.setMute(videoOperateBean.isVisible());
    }

    public void forwardToPlayer(String paramString, boolean paramBoolean) {
        sdkController.play(paramString, true);
    }

    void stopBean(VideoOperateBean videoOperateBean) {
        // Same guard as pauseBean. Clearing currentView makes getCurrentBean return null from here
        // on.
        if (videoOperateBean == null || currentView == null || !currentView.equals(videoOperateBean.videoView)) {
            return;
        }
        currentView = null;
        EventHandler.getInstance().removeHandler(handler);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.release();
        }
        videoOperateBean.onResumed();
        sdkController.pause();
        // Stopping the proxy sets its stopped flag, so a pending CachePlayCallback no longer
        // drives the player.
        if (cacheTask != null) {
            cacheTask.stop();
            cacheTask = null;
        }
    }

    /**
     * Linear scan. Returns null when nothing is active or the active view has no bean.
     */
    public VideoOperateBean getCurrentBean() {
        if (this.currentView != null) {
            Iterator localIterator = this.beanSet.iterator();
            while (localIterator.hasNext()) {
                VideoOperateBean localVideoOperateBean = (VideoOperateBean) localIterator.next();
                if (!this.currentView.equals(localVideoOperateBean.videoView))
                    continue;
                return localVideoOperateBean;
            }
        }
        return null;
    }

    /**
     * One entry per url; an existing entry is updated in place, not replaced. A null or empty url
     * is ignored.
     */
    public void putInfo(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, String paramString3) {
        if ((paramString1 == null) || (paramString1.isEmpty())) {
            return;
        }
        Iterator localIterator = this.infoSet.iterator();
        while (localIterator.hasNext()) {
            VideoCacheInfo localVideoCacheInfo = (VideoCacheInfo) localIterator.next();
            if (!localVideoCacheInfo.url.equals(paramString1))
                continue;
            localVideoCacheInfo.cachePath = paramString2;
            localVideoCacheInfo.visible = paramBoolean1;
            localVideoCacheInfo.enabled = paramBoolean2;
            localVideoCacheInfo.extra = paramString3;
            return;
        }
        this.infoSet.add(new VideoCacheInfo(paramString1, paramString2, paramBoolean1, paramBoolean2, paramString3));
    }

    /**
     * Returns null for a null or empty url, or when no entry matches.
     */
    public VideoCacheInfo getInfo(String paramString) {
        if ((paramString == null) || (paramString.isEmpty())) {
            return null;
        }
        Iterator localIterator = this.infoSet.iterator();
        while (localIterator.hasNext()) {
            VideoCacheInfo localVideoCacheInfo = (VideoCacheInfo) localIterator.next();
            if (!localVideoCacheInfo.url.equals(paramString))
                continue;
            return localVideoCacheInfo;
        }
        return null;
    }
}
