/*
 * Base controller for the player's on-screen controls: it binds the bar views, turns clicks into
 * player calls, and drives its timed behaviour through handler2. The PlayerMessageHandler behind
 * handler2 runs a refresh loop (message 3) that auto-hides the bar, clears shown messages after
 * three seconds (5 then 4), and applies player events. bindViews must run before the other calls,
 * because the views it finds are used without null checks, and initLayout then lets a subclass add
 * its own. A separate heartbeat timer counts playing seconds and reports start, ticks and stop
 * through onHeartbeat. Several hooks are empty here for subclasses to fill.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.player.PlayerDefaults;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

import org.videolan.libvlc.EventHandler;

/**
 * 自定义的VideoView控制显示UI
 */
public abstract class MediaController extends BasePlayerPanel implements View.OnClickListener {
    private static final String TAG = "VMediaController";
    public ImageView fullscreenButton;
    public ImageView lockButton;
    public SeekBar seekBar;
    protected ImageView playButton;

    /**
     * Address the play button starts over from when the player is neither playing nor paused; set
     * by setMediaUrl, play and playRange.
     */
    public String currentUrl;
    /**
     * Ticks of the message-3 refresh loop since the last user action; past 10 the bar may
     * auto-hide, and each click, show or seek-bar touch resets it to 0.
     */
    public int refreshCount = 0;
    // 视频文件名
    protected TextView fileNameText;
    protected View overlayView;
    protected TimeCropSeekBar timeCropSeekBar;
    public BottomDialog dialog;
    TextView messageText;
    protected TextView timeText;
    /**
     * Handles this controller's timed messages and player events; registerHandler adds the same
     * handler to a VLC EventHandler.
     */
    public WeakHandler<MediaController> handler2 = new PlayerMessageHandler(this, this);
    protected long lastPosition;
    protected PlayerFrameLayout frameLayout;
    /**
     * Null while no heartbeat runs; startHeartbeat creates it only when it is null.
     */
    NamedTimer heartbeatTimer;
    /**
     * True while the user drags the seek bar; scheduleHide queues nothing meanwhile, so the bar
     * can't hide under the finger.
     */
    protected boolean seeking = false;
    protected String fileName = "";
    private View backButton;
    protected ResultCallback callback;

    /**
     * SeekBar已应用seekTo位置
     */
    long seekPosition = 0;

    /**
     * 用户暂停标记. 用于区分系统暂停
     */
    public boolean userPaused = false;
    /**
     * Start second of the last play or playRange call that returned without throwing; -1 until one
     * does.
     */
    public int startPosition = -1;
    /**
     * 设置OSD自动隐藏延时时间
     */
    protected int hideDelay = 500;

    /**
     * Seconds counted by the heartbeat; stopHeartbeat sets it to Integer.MAX_VALUE, a value
     * setElapsed also treats as stop.
     */
    long elapsedSeconds = 0;

    /**
     * 码流类型
     */
    protected int streamType = PlayerDefaults.DEFAULT_STREAM_TYPE;

    /**
     * 是否开启时间裁剪
     */
    public boolean timeCropEnabled = false;
    /**
     * Last brightness percent set by adjustBrightness, -1 until the first call, so a first delta
     * of +10 gives 9.
     */
    private int brightness = -1;
    /**
     * Last volume percent set by adjustVolume, -1 until the first call, following the same rule as
     * brightness.
     */
    private int volume = -1;
    private ImageView chargingIcon;
    private ImageView batteryImage;
    private TextView batteryText;
    private TextView clockText;
    private View controlBar;

    public MediaController(AbsActionbarActivity activity, AbsMediaPlayer player, View rootView) {
        super(activity, player, rootView);
    }

    public void setCallback(ResultCallback cb) {
        callback = cb;
    }

    public void registerHandler(EventHandler eventHandler) {
        // Player events then arrive as messages on handler2; pair with unregisterHandler so a
        // released controller stops receiving them.
        eventHandler.addHandler(handler2);
    }

    public void unregisterHandler(EventHandler eventHandler) {
        eventHandler.removeHandler(handler2);
    }

    protected abstract void initLayout();

    protected abstract void handleExtraMessage(Message msg);

    /**
     * Icon shown while prepared or playing; subclasses may override it.
     */
    protected int getPlayIconRes() {
        return R.drawable.actionbar_pause_selector;
    }

    /**
     * Icon shown while idle, paused, ended, stopped or failed; subclasses may override it.
     */
    protected int getPauseIconRes() {
        return R.drawable.actionbar_play_selector;
    }

    @Override
    protected void bindViews(View view) {
        messageText = (TextView) this.rootView.findViewById(R.id.player_bottombar_message_textview);

        fileNameText = (TextView) this.rootView.findViewById(R.id.livevideo_filename_textview);
        // The intent's data string, when present, gives the first file name shown.
        String playUrl = activity.getIntent().getDataString();
        if (!StringUtils.isEmpty(playUrl)) {
            setFileName(playUrl);
        }

        backButton = this.rootView.findViewById(R.id.livevideo_tool_back);
        backButton.setOnClickListener(this);
        fullscreenButton = (ImageView) this.rootView.findViewById(R.id.livevideo_tool_fullscreen);
        fullscreenButton.setOnClickListener(this);
        seekBar = (SeekBar) this.rootView.findViewById(R.id.player_bottombar_seekbar);
        playButton = (ImageView) this.rootView.findViewById(R.id.player_bottombar_play_imageview);
        playButton.setOnClickListener(this);
        lockButton = (ImageView) this.rootView.findViewById(R.id.player_bottombar_lock_imageview);
        lockButton.setOnClickListener(this);
        // The tag holds the lock state as a Boolean; false means unlocked.
        lockButton.setTag(false);

        controlBar = this.rootView.findViewById(R.id.player_control_bar);
        chargingIcon = (ImageView) rootView.findViewById(R.id.charging_flag_imageview);
        batteryImage = (ImageView) rootView.findViewById(R.id.phone_battery_imageview);
        batteryText = (TextView) rootView.findViewById(R.id.phone_battery_textview);
        clockText = (TextView) rootView.findViewById(R.id.real_time_textview);

        setupSeekBar();

        // Runs last, so a subclass's initLayout can use every view found above.
        initLayout();
    }

    /**
     * 播放进度控制的SeekBar
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    @Override
    public void onClick(View v) {
        // Any click restarts the auto-hide count, so the bar stays up after interaction.
        refreshCount = 0;
        switch (v.getId()) {
            case R.id.player_bottombar_play_imageview:
                // Subclasses can refuse control while loading; the base always allows it.
                if (!isControlEnabled()) {
                    ToastUtils.show(R.string.video_loading_err_hint);
                    return;
                }
                // Stays disabled until a state change (updatePlayerStatus or a player event
                // message) enables it again, so a second tap can't send another command before the
                // player reports back.
                playButton.setEnabled(false);
                if (player.getState() == PlayerState.PLAYER_PLAYING) {
                    player.pause();
                    // Marks a pause the user asked for; the break skips the reset below.
                    userPaused = true;
                    break;
                } else if (player.getState() == PlayerState.PLAYER_PAUSE) {
                    player.resume();
                } else {
                    // From any other state, such as stopped or ended, it starts over from
                    // currentUrl, with the decode mode taken from streamType.
                    try {
                        player.setDecodeMode(streamType);
                        player.play(currentUrl, getStreamIndex());
                    } catch (PlayerException e) {
                        Logger.error(TAG, e);
                    }
                }
                // Resume and a fresh play both clear the user-pause flag.
                userPaused = false;
                break;
            case R.id.livevideo_tool_back:// 返回
                goBack(false);
                break;
            case R.id.livevideo_tool_fullscreen:// 全屏和退出全屏
                toggleFullscreen();
                break;
            default:
                break;
        }
    }

    public void setOsdShown(boolean showable) {
    }

    /**
     * The media to play, shown by its file name; playing starts with play.
     */
    public void setMediaUrl(String url) {
        currentUrl = url;
        setFileName(url);
    }

    /**
     * 是否正在拖动进度条
     */
    public boolean isDragging() {
        return seeking;
    }

    /**
     * With audio off the player is muted.
     */
    public void setAudioEnabled(boolean enabled) {
        if (player != null) {
            player.setMute(!enabled);
        }
    }

    /**
     * Redraws the shown controls from the current settings.
     */
    public void refresh() {
        // Does nothing while the controls are hidden.
        if (isShowing()) {
            onBeforeShow();
        }
    }

    /**
     * The lock button's tag keeps whether the controls are locked.
     */
    public void updateLockButton(boolean locked) {
        lockButton.setTag(locked);
    }

    public void onIdle() {
    }

    /**
     * 选择播放时触发的状态变化
     */
    protected void updatePlayerStatus(PlayerState status) {
        Log.v(TAG, "playerStatus:" + status);
        // Prepared and playing show getPlayIconRes; idle, paused, ended and error show
        // getPauseIconRes; each listed state enables the button again. Any other state, such as
        // PLAYER_STOP, leaves the button as it is.
        if (status == PlayerState.PLAYER_IDLE) {
            playButton.setEnabled(true);
            playButton.setImageResource(getPauseIconRes());
        } else if (status == PlayerState.PLAYER_PREPARED) {
            playButton.setEnabled(true);
            playButton.setImageResource(getPlayIconRes());
        } else if (status == PlayerState.PLAYER_PLAYING) {
            playButton.setEnabled(true);
            playButton.setImageResource(getPlayIconRes());
        } else if (status == PlayerState.PLAYER_PAUSE) {
            playButton.setEnabled(true);
            playButton.setImageResource(getPauseIconRes());
        } else if (status == PlayerState.PLAYER_END) {
            playButton.setEnabled(true);// 播放出现问题了仍然让播放按钮可用
            playButton.setImageResource(getPauseIconRes());
        } else if (status == PlayerState.PLAYER_ERR) {
            playButton.setEnabled(true);// 播放出现问题了仍然让播放按钮可用
            playButton.setImageResource(getPauseIconRes());
        }
    }

    protected void setTimeText(TextView tv, long millis, int format) {
        // Formats minutes and seconds from the absolute value of millis, e.g. 75,500 ms or -75,500
        // ms gives 75 s and "01:15".
        long time = Math.abs(millis) / 1000;
        int seconds = (int) (time % 60);
        time /= 60;
        int minutes = (int) (time % 60);
        time /= 60;
        tv.setText(String.format("%02d:%02d", minutes, seconds));
    }

    /**
     * 播放指定地址的视频
     */
    public void play(String url, int secs) {
        // Without a player nothing happens and currentUrl is left unchanged.
        if (player == null) {
            return;
        }
        // On PlayerException the player is restarted and the same call tried once more;
        // startPosition changes only when a play call returns normally, while currentUrl keeps url
        // even if both attempts fail.
        try {
            currentUrl = url;
            player.play(url, secs);
            startPosition = secs;
        } catch (PlayerException e) {
            Logger.error(TAG, e);
            try {
                player.restart();
                player.play(url, secs);
                startPosition = secs;
            } catch (PlayerException ex) {
                Logger.error(TAG, ex);
            }
        }
    }

    public void playRange(String url, int startSecs, int endSecs) {
        // Uses the same retry-once scheme as play, passing both start and end seconds.
        if (player == null) {
            return;
        }
        try {
            currentUrl = url;
            player.play(url, startSecs, endSecs);
            startPosition = startSecs;
        } catch (PlayerException e) {
            Logger.error(TAG, e);
            try {
                player.restart();
                player.play(url, startSecs, endSecs);
                startPosition = startSecs;
            } catch (PlayerException ex) {
                Logger.error(TAG, ex);
            }
        }
    }

    public void setFileName(String name) {
        // Only the text after the last '/' is shown, so "media/clips/a.mp4" shows "a.mp4"; a name
        // without '/' is shown whole, null shows empty, and a trailing '/' also gives empty.
        if (name == null) {
            fileName = "";
        } else {
            int index = name.lastIndexOf('/');
            if (index != -1) {
                fileName = name.substring(index + 1);
            } else {
                fileName = name;
            }
        }
        fileNameText.setText(fileName);
    }

    /**
     * 调节声音
     */
    public void adjustVolume(int delta) {
        // Clamps the new percent to 0..100; with volume at 95 and delta +10 the result is 100.
        int v = volume + delta;
        if (v > 100) {
            v = 100;
        }
        if (v < 0) {
            v = 0;
        }
        // At a limit, or with delta 0, the system volume is not touched and only the message is
        // shown again.
        if (v == volume) {
            if (SdkConfig.debugMode) {
                showMessageWithTitle(v + "", activity.getString(R.string.volume));
            } else {
                showMessage(activity.getString(R.string.action_volume) + v);
            }
        } else {
            // The percent is mapped onto the music stream's own range with integer division: with
            // a maximum of 15 and v = 40, the index set is 15*40/100 = 6.
            volume = v;
            // 变更声音
            AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // 最大音量
            int mStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 设置音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume * v / 100, 0);
            // With SdkConfig.debugMode the value is shown under a separate title; otherwise the
            // label and value form one message.
            if (SdkConfig.debugMode) {
                showMessageWithTitle(v + "", activity.getString(R.string.volume));
            } else {
                showMessage(activity.getString(R.string.action_volume) + v);
            }
        }
    }

    /**
     * 调节亮度
     */
    public void adjustBrightness(int delta) {
        // Uses the same clamp as adjustVolume; because brightness starts at -1, a first call with
        // delta 0 gives 0 and counts as a change.
        int v = brightness + delta;
        if (v > 100) {
            v = 100;
        }
        if (v < 0) {
            v = 0;
        }
        if (v == brightness) {
            if (SdkConfig.debugMode) {
                showMessageWithTitle(v + "", activity.getString(R.string.brightness));
            } else {
                showMessage(activity.getString(R.string.action_brightness) + v);
            }
        } else {
            // The percent is written to the system setting scaled to 0..255 (40 gives 102) and
            // also applied to this window.
            brightness = v;
            // 变更亮度
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    brightness * 255 / 100);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            float f = (float) brightness / 100;
            // At 0 the window's screenBrightness keeps its old value; only values in (0, 1] are
            // applied.
            if ((f > 0) && (f <= 1.0)) {
                lp.screenBrightness = f;
            }
            activity.getWindow().setAttributes(lp);
            if (SdkConfig.debugMode) {
                showMessageWithTitle(v + "", activity.getString(R.string.brightness));
            } else {
                showMessage(activity.getString(R.string.action_brightness) + v);
            }
        }
    }

    protected void showMessage(String msg) {
        messageText.setText(msg);
        messageText.setVisibility(View.VISIBLE);
        // Message 5 makes the handler post message 4 after 3000 ms, and message 4 hides the text
        // again.
        handler2.sendEmptyMessage(5);
    }

    protected void showMessageWithTitle(String msg, String title) {
        messageText.setText(msg);
        messageText.setVisibility(View.VISIBLE);
        // Callers in this class use this method only when debugMode is set, the same condition
        // under which message 4 hides this frame again.
        rootView.findViewById(R.id.player_bottombar_msg_framelayout).setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) rootView.findViewById(R.id.player_bottombar_msg_title_textview);
        titleTv.setText(title);
        handler2.sendEmptyMessage(5);
    }

    /**
     * Starts the refresh loop by posting message 3 after hideDelay ms (500 by default); while
     * dragging, or when not playing, nothing is queued.
     */
    protected void scheduleHide(boolean playing) {
        if (seeking)
            return;

        if (playing) {
            handler2.sendEmptyMessageDelayed(3, hideDelay);
        }
    }

    @Override
    public void hide(boolean animation) {
        // Removing pending message 3 stops the refresh loop, which otherwise re-posts itself while
        // the controls are shown.
        if (handler2 != null)
            handler2.removeMessages(3);

        super.hide(animation);
    }

    public void toggleFullscreen() {

    }

    public void onSwitchChanged() {

    }

    public void onReset() {

    }

    public void switchDevice() {
        Logger.info(TAG, "switchDev");
    }

    public void setControlBarVisible(boolean visible) {
        if (visible) {
            controlBar.setVisibility(View.VISIBLE);
        } else {
            controlBar.setVisibility(View.GONE);
        }
    }

    public void refreshStatus() {
        PhoneMgr phoneMgr = SdkManager.getInstance().taskManager;
        // Battery percent picks the icon: above 95 level 5, above 70 level 4, above 50 level 3,
        // above 25 level 2, above 5 level 1, else level 0; e.g. 60 gives level 3.
        int batVal = phoneMgr.sysInfo.getBatteryState().getLevel();
        // 按电量选择电池图标
        int batRes = (batVal > 95) ? R.drawable.battery_level_5 : ((batVal > 70) ? R.drawable.battery_level_4 : ((batVal > 50) ? R.drawable.battery_level_3
                : ((batVal > 25) ? R.drawable.battery_level_2 : ((batVal > 5) ? R.drawable.battery_level_1 : R.drawable.battery_level_0))));
        if (phoneMgr.sysInfo.getBatteryState().isCharging()) {
            chargingIcon.setVisibility(View.VISIBLE);
            // While charging, 25 or less swaps in a charging icon: 20 gives the middle one and 5
            // the low one; above 25 the level icon stays.
            if (batVal <= 5) {
                batRes = R.drawable.actionbar_battery_charging_low;
            } else if (batVal <= 25) {
                batRes = R.drawable.actionbar_battery_charging_middle;
            }
        } else {
            chargingIcon.setVisibility(View.GONE);
        }
        batteryImage.setImageResource(batRes);
        batteryText.setText(batVal + "%");
        // 获取当前时间
        clockText.setText(TimeUtils.formatTime(System.currentTimeMillis(), true));
    }

    @Override
    public void onBeforeShow() {
        // Showing restarts the auto-hide count, restarts the refresh loop when playing, and
        // updates the battery and clock.
        refreshCount = 0;
        if (player.getState() == PlayerState.PLAYER_PLAYING) {
            scheduleHide(true);
        }
        refreshStatus();
    }

    @Override
    public void dismissPopups(boolean flag) {

    }

    public void setFrameLayout(PlayerFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    /**
     * Always true in the base; subclasses return false to block the play button with a loading
     * toast.
     */
    protected boolean isControlEnabled() {
        return true;
    }

    protected void onRetry() {
    }

    /**
     * Stream index passed when the play button starts a fresh play; 2 unless overridden.
     */
    public int getStreamIndex() {
        return 2;
    }

    /**
     * The base treats every stream as live, which makes getHeartbeatTime report Integer.MAX_VALUE.
     */
    public boolean isLive() {
        return true;
    }

    @Override
    public void release() {
        // After the base release, pending messages and the heartbeat are dropped, so no timed
        // callback reaches this controller.
        super.release();
        handler2.removeAllMessages();
        stopHeartbeat();
    }

    private void startHeartbeat(long baseTime) {
        // A running heartbeat is left alone, so repeated calls neither stack timers nor reset the
        // count.
        if (heartbeatTimer == null) {
            elapsedSeconds = baseTime;
            heartbeatTimer = new NamedTimer("playback_heartbeat_timer");
            // The first tick comes after 2000 ms, then one every 1050 ms; action 0 tells
            // onHeartbeat that counting began at baseTime.
            heartbeatTimer.schedule(new HeartbeatTask(this), 2000, 1050);
            onHeartbeat(0, elapsedSeconds);
        }
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
            // Integer.MAX_VALUE marks the stopped state, reported with action 2.
            elapsedSeconds = Integer.MAX_VALUE;
            onHeartbeat(2, elapsedSeconds);
        }
    }

    public void setElapsed(long seconds) {
        elapsedSeconds = seconds;
        // Integer.MAX_VALUE or more stops the heartbeat; any smaller value starts it from that
        // value, or just replaces the count if it is already running.
        if (elapsedSeconds >= Integer.MAX_VALUE)
            stopHeartbeat();
        else
            startHeartbeat(elapsedSeconds);
    }

    public long getHeartbeatTime() {
        // Live streams report Integer.MAX_VALUE, the same value stopHeartbeat sets.
        return isLive() ? Integer.MAX_VALUE : elapsedSeconds;
    }

    public void onHeartbeat(int action, long seconds) {
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    public void performFullscreenClick(View view, ResultCallback callback) {
        // Only the fullscreen view id is handled; clicking fullscreenButton routes through onClick
        // to toggleFullscreen.
        switch (view.getId()) {
            case R.id.livevideo_tool_fullscreen:// 全屏和退出全屏
                fullscreenButton.performClick();
                break;
            default:
                break;
        }
    }

    public void onStateChanged(LocationInfo locationInfo, boolean success) {

    }

    public void exitPlayer() {
        // When hideWithCallback returns true the activity finishes at once with result 102;
        // ExitCallback does the same hide-and-finish if it is later called with true.
        if (hideWithCallback(true, new ExitCallback(this))) {
            activity.setResult(102);
            activity.finish();
        }
    }

    /**
     * The activity must be an AbsPlayerActivity, or the cast throws ClassCastException.
     */
    public void goBack(boolean b) {
        ((AbsPlayerActivity) activity).handleBack(false, b);
    }

    protected boolean keepOsdAlive() {
        // The OSD can be kept only with time crop on; then it stays while the surface view is
        // being interacted with or the dialog shows.
        if (!timeCropEnabled) {
            return false;
        }
        if (frameLayout != null
                && frameLayout.surfaceView != null
                && frameLayout.surfaceView.isInteracting()) {
            // Capping at 11 keeps the count past the threshold of 10, so the check repeats on
            // every tick without the counter growing.
            if (refreshCount > 10) {
                refreshCount = 11;
            }
            return true;
        }
        if (dialog != null && dialog.isShowing()) {
            if (refreshCount > 10) {
                refreshCount = 11;
            }
            return true;
        }
        return false;
    }
}
