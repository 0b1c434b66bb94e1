/*
 * Singleton that runs inline video playback for many views across activities with one shared media
 * player. Activities are first registered with trackActivity; only then do addBean and
 * registerCallback accept them. setVideo loads data into a view's bean, and playVideoUrl or a
 * resume reaches startPlayback, which makes that bean current and plays a local file directly, or
 * a remote url from an on-disk cache file or, after a network check, through a local proxy. The
 * current bean is the one whose view equals currentView; stopBean clears it, and the activity
 * lifecycle methods stop or drop that activity's beans.
 */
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

public class VideoOperateMgr {
    private static VideoOperateMgr instance;
    /**
     * Set only by initController once the SDK is ready; while null, an uncached remote url is not
     * played.
     */
    private static NetworkMgr networkMgr;
    WeakHandler<VideoOperateMgr> handler = new VideoOperateHandler(this, this);
    AbsMediaPlayer mediaPlayer;
    /**
     * Marks the view now playing; null means no current bean, and getCurrentBean, pauseBean and
     * stopBean all key on it.
     */
    private VVideoView currentView;
    /**
     * Set by startPlayback for playFromCache's progress report; getCurrentBean derives the current
     * bean from currentView instead.
     */
    private VideoOperateBean currentBean;
    private String currentUrl;
    /**
     * Proxy for the remote url being cached; it is stopped and cleared whenever a new remote play
     * starts or the bean stops.
     */
    InteractivePlayer cacheTask;
    private ProxyStateListener playerListener = new PlayerEndListener(this);
    private HashSet<VideoOperateBean> beanSet;
    AudioPlayer sdkController;
    /**
     * Listener per activity, read by every bean to report play, pause and stop events.
     */
    HashMap<Activity, ActivityLifecycleListener> activityBeans = new HashMap();
    /**
     * Only activities added with trackActivity may add beans or register a listener.
     */
    private HashSet<Activity> activitySet = new HashSet<Activity>();
    private HashSet<VideoCacheInfo> infoSet;

    public static VideoOperateMgr getInstance() {
        if (instance == null) {
            synchronized (VideoOperateMgr.class) {
                instance = new VideoOperateMgr();
            }
        }
        return instance;
    }

    /**
     * Must run after SdkManager is ready; called earlier, it leaves networkMgr unset.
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
     * Matches the player output to the view's current pixel size; the handler calls it for code
     * 274 before pausing the bean.
     */
    void setPlayerSize(VideoOperateBean videoOperateBean) {
        mediaPlayer.setScaleType(1);
        mediaPlayer.setWidth(videoOperateBean.videoView.getWidth());
        mediaPlayer.setHeight(videoOperateBean.videoView.getHeight());
    }

    public void addBean(Activity activity, VVideoView videoView) {
        if (this.activitySet.contains(activity)) {
            // Since beans compare by view, a second bean for a view already in the set is not
            // added and the first one stays.
            this.beanSet.add(new VideoOperateBean(this, activity, videoView));
        }
    }

    public void registerCallback(Activity activity, ActivityLifecycleListener listener) {
        if (this.activitySet.contains(activity)) {
            this.activityBeans.put(activity, listener);
        }
    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {
        // Stops the current bean if it belongs to this activity, then resets every bean of the
        // activity to its placeholder, even one that was not playing.
        VideoOperateBean current = getCurrentBean();
        if ((current != null) && (current.activity == activity))
            stopBean(getCurrentBean());
        Iterator<VideoOperateBean> iterator = beanSet.iterator();
        while (true) {
            if (!iterator.hasNext())
                break;
            VideoOperateBean bean = iterator.next();
            if (activity == bean.activity)
                bean.onStopped();
        }
    }

    public void trackActivity(Activity activity) {
        this.activitySet.add(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        this.activitySet.remove(activity);
        // Beans are collected and removed after the loop, because removing from beanSet while its
        // iterator runs would throw ConcurrentModificationException.
        ArrayList removed = new ArrayList();
        Iterator iterator = this.beanSet.iterator();
        while (iterator.hasNext()) {
            VideoOperateBean bean = (VideoOperateBean) iterator.next();
            if (bean.activity == activity) {
                stopBean(bean);
                removed.add(bean);
            }
        }
        if ((this.currentBean != null) && (this.currentBean.activity == activity)) {
            this.currentBean = null;
            // With the activity's bean current, the shared player is destroyed and detached from
            // any surface.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.destroy();
                this.mediaPlayer.setSurfaceView((SurfaceView) null);
            }
        }
        this.activityBeans.remove(activity);
        this.beanSet.removeAll(removed);
        // Pending messages are dropped for all beans, not only those of this activity.
        this.handler.removeAllMessages();
    }

    public void setVideo(VVideoView videoView, String url, int resolution, boolean compressed, long mediaTime, String coverUrl, String coverCacheKey, int width, int height) {
        if (!StringUtils.isEmpty(url) && !StringUtils.isUrl(url) && !url.startsWith("file://")) {
            url = "file://" + url;
        }
        VideoOperateBean bean = getCurrentBean();
        // A view that is playing is stopped before it gets new data.
        if ((bean != null) && (bean.videoView.equals(videoView))) {
            stopBean(bean);
        }
        Iterator iterator = this.beanSet.iterator();
        while (iterator.hasNext()) {
            VideoOperateBean viewBean = (VideoOperateBean) iterator.next();
            if (!videoView.equals(viewBean.videoView))
                continue;
            viewBean.setVideoData(url, mediaTime, resolution, compressed, coverUrl, coverCacheKey, width, height);
            // Cache info stored earlier for this url overrides the bean's cachePath and visible
            // flag.
            VideoCacheInfo info = getInfo(url);
            if (info != null) {
                viewBean.cachePath = info.cachePath;
                viewBean.visible = info.visible;
            }
            break;
        }
    }

    public boolean playVideoUrl(VVideoView videoView, String url, long seekTime, long lastSeek) {
        if (!StringUtils.isEmpty(url)) {
            if (!StringUtils.isUrl(url) && !url.startsWith("file://"))
                url = "file://" + url;
            Iterator iterator = this.beanSet.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                VideoOperateBean bean = (VideoOperateBean) iterator.next();
                if (!videoView.equals(bean.videoView))
                    continue;
                bean.url = url;
                // The handler pauses when playback reaches lastSeek; the method returns false for
                // an empty url or when no bean owns the view.
                bean.lastSeek = lastSeek;
                return startPlayback(bean, seekTime);
            }
        }
        return false;
    }

    /**
     * A null view acts on whatever is current, otherwise only when the view is current; pause true
     * pauses and false stops.
     */
    public void toggleOperate(VVideoView videoView, boolean pause) {
        VideoOperateBean bean = getCurrentBean();
        if (bean != null) {
            if (videoView == null) {
                if (pause) {
                    pauseBean(bean);
                } else {
                    stopBean(bean);
                }
            } else if (videoView.equals(bean.videoView)) {
                if (pause) {
                    pauseBean(bean);
                } else {
                    stopBean(bean);
                }
            }
        }
    }

    boolean startPlayback(VideoOperateBean bean, long seekTime) {
        boolean result = false;
        if (!StringUtils.isEmpty(bean.url)) {
            try {
                VideoOperateBean current = getCurrentBean();
                // currentBean must be set before playFromCache, which reports cache progress to
                // it.
                this.currentBean = bean;
                // The same bean again only seeks and resumes the loaded stream, with the handler
                // and surface re-enabled.
                if (current == bean) {
                    Logger.debug("VideoOperateMgr", "videoOperateBean:" + bean.url + ",seekTime:" + seekTime);
                    EventHandler.getInstance().addHandler(this.handler);
                    bean.videoView.setSurfaceViewEnable(true);
                    this.mediaPlayer.seekTo(seekTime);
                    this.mediaPlayer.resume();
                    result = true;
                } else {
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
                        // A negative seekTime, such as -1 from resumePlayback, skips the seek.
                        if (seekTime >= 0L) {
                            this.mediaPlayer.seekTo(seekTime);
                        }
                        this.mediaPlayer.play(bean.url, 2);
                    }
                    result = true;
                }
            } catch (Exception e) {
                // Any failure is logged and reported as false, with currentBean already switched.
                Logger.error("VideoOperateMgr", e);
            }
        }
        return result;
    }

    private void playFromCache(String url, boolean compressed) throws PlayerException {
        if (this.cacheTask != null) {
            this.cacheTask.stop();
            this.cacheTask = null;
        }
        // The cache file name is the md5 of the url under StoragePaths.cacheDir, so each url maps
        // to one file.
        File localFile = new File(StoragePaths.cacheDir + StringUtils.md5String(url));
        if (localFile.exists()) {
            this.mediaPlayer.play(VideoFile.toUriString(localFile.getAbsolutePath()), 2);
        } else if (this.networkMgr != null) {
            this.currentBean.onCacheProgress(0);
            // cacheTask is assigned before the callback is built, because CachePlayCallback copies
            // owner.cacheTask in its constructor.
            this.cacheTask = new InteractivePlayer(url, this.playerListener);
            this.networkMgr.checkNetworkState(new CachePlayCallback(this, compressed, url));
        }
    }

    void pauseBean(VideoOperateBean videoOperateBean) {
        if ((videoOperateBean == null) || (this.currentView == null) || (!this.currentView.equals(videoOperateBean.videoView))) {
            return;
        }
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        // The bean's view state is updated through onPlaybackStarted, and the audio controller is
        // paused as well.
        videoOperateBean.onPlaybackStarted();
        this.sdkController.pause();
    }

    public void syncBeanVisibility(VideoOperateBean videoOperateBean) {
        if (videoOperateBean != null)
            this.mediaPlayer.setMute(videoOperateBean.isVisible());
    }

    public void forwardToPlayer(String path, boolean isAlarmLoop) {
        sdkController.play(path, true);
    }

    void stopBean(VideoOperateBean videoOperateBean) {
        if (videoOperateBean == null || currentView == null || !currentView.equals(videoOperateBean.videoView)) {
            return;
        }
        // Clearing currentView first makes getCurrentBean return null from here on, and removing
        // the handler stops further player events.
        currentView = null;
        EventHandler.getInstance().removeHandler(handler);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.release();
        }
        videoOperateBean.onStopped();
        sdkController.pause();
        if (cacheTask != null) {
            // Stopping the proxy sets its stopped flag, so a pending CachePlayCallback will not
            // start playback through it.
            cacheTask.stop();
            cacheTask = null;
        }
    }

    public VideoOperateBean getCurrentBean() {
        if (this.currentView != null) {
            Iterator iterator = this.beanSet.iterator();
            while (iterator.hasNext()) {
                VideoOperateBean bean = (VideoOperateBean) iterator.next();
                if (!this.currentView.equals(bean.videoView))
                    continue;
                return bean;
            }
        }
        return null;
    }

    public void putInfo(String url, String cachePath, boolean visible, boolean enabled, String extra) {
        if ((url == null) || (url.isEmpty())) {
            return;
        }
        // Updates the entry with the same url in place or adds a new one, so each url has one
        // entry; a null or empty url is ignored.
        Iterator iterator = this.infoSet.iterator();
        while (iterator.hasNext()) {
            VideoCacheInfo info = (VideoCacheInfo) iterator.next();
            if (!info.url.equals(url))
                continue;
            info.cachePath = cachePath;
            info.visible = visible;
            info.enabled = enabled;
            info.extra = extra;
            return;
        }
        this.infoSet.add(new VideoCacheInfo(url, cachePath, visible, enabled, extra));
    }

    public VideoCacheInfo getInfo(String url) {
        if ((url == null) || (url.isEmpty())) {
            return null;
        }
        Iterator iterator = this.infoSet.iterator();
        while (iterator.hasNext()) {
            VideoCacheInfo info = (VideoCacheInfo) iterator.next();
            if (!info.url.equals(url))
                continue;
            return info;
        }
        return null;
    }
}
