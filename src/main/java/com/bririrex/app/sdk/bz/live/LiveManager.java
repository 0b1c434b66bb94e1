package com.bririrex.app.sdk.bz.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播管理：让相机输出实时码流；网络视频用手机流量播放时的流量提醒（播放前的提示和播放中的定时提醒）
 */
public class LiveManager extends BaseManager {
    private static final String TAG = "LiveManager";
    /** Play mode of a camera showing its live picture; 2 is playback of its recordings. */
    public static final int MODE_LIVE = 1;
    public static final int MODE_PLAYBACK = 2;
    /** While network video plays over mobile data, listeners are reminded this often. */
    static final long REMIND_PERIOD = 10 * 60 * 1000;
    private static final String KEY_REFRESH_TIP = "live_refresh_tip_tagboolean";
    private static final String KEY_OFFLINE_TIP = "live_offline_tip_tagboolean";

    private static volatile LiveManager instance;

    final List<RemindListener> remindListeners = new CopyOnWriteArrayList<RemindListener>();
    private NamedTimer remindTimer;
    /**
     * When network video began playing over mobile data; 0 while it does not.
     */
    volatile long mobileSince = 0;

    public static LiveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager(context);
                }
            }
        }
        return instance;
    }

    private LiveManager(Context context) {
        super(context);
    }

    /**
     * Puts a camera whose link is already set up into the given play mode and reads its stream.
     *
     * @return true when the camera answered every command
     */
    public boolean openLive(DeviceInfo dev, int mode) {
        return switchMode(dev, mode, null);
    }

    /**
     * Like openLive, for a camera reached over its own WiFi; password protects its stream, "" for
     * none.
     */
    public boolean startLive(DeviceInfo dev, int mode, String password) {
        return switchMode(dev, mode, password);
    }

    private boolean switchMode(DeviceInfo dev, int mode, String password) {
        if (dev == null) {
            return false;
        }
        BaseResponse rsp = CommandSender.send(dev, CommandType.LIVE_MODE_QUERY, null);
        if (rsp.errorCode != 0) {
            Logger.warn(TAG, "live mode query failed: " + rsp.errorCode);
            return false;
        }
        if (dev.videoCapParams.playMode != mode) {
            JSONObject arg = new JSONObject();
            try {
                arg.put("switch", mode == MODE_PLAYBACK ? "playback" : "live");
                if (!StringUtils.isEmpty(password)) {
                    arg.put("password", password);
                }
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
            rsp = CommandSender.send(dev, CommandType.PLAYBACK_LIVE_SWITCH, arg);
            if (rsp.errorCode != 0) {
                Logger.warn(TAG, "live switch failed: " + rsp.errorCode);
                return false;
            }
            dev.videoCapParams.playMode = mode;
        }
        rsp = CommandSender.send(dev, CommandType.LIVE_VIDEO_CAP_REQ, null);
        return rsp.errorCode == 0;
    }

    /**
     * The tip shown before network video plays over mobile data; on unless the user turned it
     * off.
     */
    public boolean isRefreshTipEnabled() {
        return (Boolean) Prefs.get(KEY_REFRESH_TIP, true);
    }

    public void setRefreshTipEnabled(boolean enabled) {
        Prefs.put(KEY_REFRESH_TIP, enabled);
    }

    /**
     * The reminder of how long network video has been playing over mobile data.
     *
     * @param def the answer while the user has never switched it
     */
    public boolean isOfflineTipEnabled(boolean def) {
        return (Boolean) Prefs.get(KEY_OFFLINE_TIP, def);
    }

    public void setOfflineTipEnabled(boolean enabled) {
        Prefs.put(KEY_OFFLINE_TIP, enabled);
    }

    /**
     * How long, in ms, network video has been playing over mobile data; 0 while it does not.
     */
    public long getOfflineTime() {
        long since = mobileSince;
        return since == 0 ? 0 : System.currentTimeMillis() - since;
    }

    /**
     * Whether playing url needs the user's go-ahead first: a file on the network, the phone on
     * mobile data, and a tip still switched on.
     */
    public boolean needRemind(String url) {
        if (StringUtils.isEmpty(url) || !url.contains("://") || url.startsWith("file:")) {
            return false;
        }
        return isMobileNetwork() && (isRefreshTipEnabled() || isOfflineTipEnabled(true));
    }

    boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Reminds the listener every REMIND_PERIOD while the phone is on mobile data, until it is
     * removed.
     */
    public synchronized void addRemindListener(RemindListener listener) {
        if (!remindListeners.contains(listener)) {
            remindListeners.add(listener);
        }
        if (remindTimer == null) {
            mobileSince = isMobileNetwork() ? System.currentTimeMillis() : 0;
            remindTimer = new NamedTimer("live_remind_timer");
            remindTimer.schedule(new LiveRemindTask(this), REMIND_PERIOD, REMIND_PERIOD);
        }
    }

    public synchronized void removeRemindListener(RemindListener listener) {
        remindListeners.remove(listener);
        if (remindListeners.isEmpty() && remindTimer != null) {
            remindTimer.cancel();
            remindTimer = null;
            mobileSince = 0;
        }
    }

    final void remind() {
        if (!isMobileNetwork()) {
            mobileSince = 0;
            return;
        }
        if (mobileSince == 0) {
            mobileSince = System.currentTimeMillis();
            return;
        }
        if (!isOfflineTipEnabled(true)) {
            return;
        }
        long time = getOfflineTime();
        for (RemindListener l : remindListeners) {
            l.onRemind(time);
        }
    }
}
