/*
 * Dispatches every message sent to MediaController.handler2. Message 3 is a self-re-posting
 * refresh loop that syncs the play button and auto-hides the controls; 5 and 4 show and then clear
 * the message text; 2 writes a time; 260 to 268 carry player events that set the player state and
 * the button; 0 only resyncs the button. After the switch, every message, handled or not, also
 * goes to the subclass's handleExtraMessage.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.MediaListListener;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsPlayerActivity;

class PlayerMessageHandler extends WeakHandler<MediaController> {
    final MediaController controller;

    /**
     * owner goes to the WeakHandler base, while controller is the reference used below;
     * MediaController passes itself as both.
     */
    PlayerMessageHandler(MediaController mediaController, MediaController owner) {
        super(owner);
        controller = mediaController;
    }

    @Override
    public void handleMessage(Message msg) {
        if (controller.handler2 == null) {
            return;
        }
        switch (msg.what) {
            case 3:// 定时刷新播放状态, 计数超过10次后自动隐藏控制条
                // Clearing any queued 3 first keeps a single loop running even if several were
                // posted.
                controller.handler2.removeMessages(3);
                ++controller.refreshCount;
                if (controller.isShowing()) {
                    controller.updatePlayerStatus(controller.player.getState());
                    // With hideDelay 500 the bar hides on the 11th tick, about 5.5 s after the
                    // last reset, unless keepOsdAlive holds it.
                    if (controller.isAutoHideEnabled() && controller.refreshCount > 10) {
                        // 检查osd保持条件
                        if (!controller.keepOsdAlive()) {
                            Logger.info("VMediaController", "mRefreshCount hide OSD.");
                            controller.hide(false);
                            controller.refreshCount = 0;
                        }
                    }
                    // The loop continues only while the controls are shown; when not playing it
                    // re-posts directly, while playing it goes through scheduleHide, which skips
                    // the post during a drag.
                    if (controller.player.getState() != PlayerState.PLAYER_PLAYING) {
                        controller.handler2.sendEmptyMessageDelayed(3, controller.hideDelay);
                    } else {
                        controller.scheduleHide(true);
                    }
                }
                break;
            case 5:// 显示提示信息
                // 3秒后隐藏
                controller.handler2.sendEmptyMessageDelayed(4, 3000);
                break;
            case 4:// 隐藏提示信息
                if (controller.messageText != null) {
                    controller.messageText.setVisibility(View.INVISIBLE);
                }
                // The title frame shown by showMessageWithTitle is hidden only in debug mode.
                if (SdkConfig.debugMode) {
                    controller.rootView.findViewById(R.id.player_bottombar_msg_framelayout).setVisibility(View.INVISIBLE);
                }
                break;
            case 2:// 更新进度时间
                if (controller.timeText != null) {
                    // arg1 carries the seek bar progress, formatted as milliseconds; arg2 is
                    // passed as the format.
                    int currentTime = msg.arg1;
                    controller.setTimeText(controller.timeText, currentTime, msg.arg2);
                }
                break;
            case 266:// 播放出错
                controller.player.setState(PlayerState.PLAYER_ERR);
                controller.playButton.setImageResource(controller.getPauseIconRes());
                controller.playButton.setEnabled(true);// 播放出现问题了仍然让播放按钮可用
                break;
            case 265:// 播放结束
                // Players that manage a media list handle the end themselves; for other players
                // the button is reset, the player is released and the activity is told through
                // onEventData(0, null).
                if (controller.player instanceof MediaListListener) {
                    ((MediaListListener) controller.player).onFinish();
                } else {
                    controller.player.setState(PlayerState.PLAYER_END);
                    controller.playButton.setImageResource(controller.getPauseIconRes());
                    Logger.info("VMediaController", "play ended ,stop it again.");
                    controller.player.release();
                    controller.playButton.setEnabled(true);// 播放出现问题了仍然让播放按钮可用
                    ((AbsPlayerActivity) controller.activity).onEventData(0, null);
                }
                break;
            case 262:// 停止
                controller.player.setState(PlayerState.PLAYER_STOP);
                controller.playButton.setImageResource(controller.getPauseIconRes());
                controller.playButton.setEnabled(true);
                break;
            case 260:// 播放中
                controller.player.setState(PlayerState.PLAYER_PLAYING);
                controller.playButton.setImageResource(controller.getPlayIconRes());
                controller.scheduleHide(true);
                controller.playButton.setEnabled(true);
                // With time crop on, a started playback swaps the crop bar for the overlay view.
                if (controller.timeCropEnabled
                        && controller.timeCropSeekBar != null
                        && controller.overlayView != null) {
                    controller.timeCropSeekBar.setVisibility(View.INVISIBLE);
                    controller.overlayView.setVisibility(View.VISIBLE);
                }
                break;
            case 261:// 暂停
                controller.player.setState(PlayerState.PLAYER_PAUSE);
                controller.playButton.setImageResource(controller.getPauseIconRes());
                controller.playButton.setEnabled(true);
                break;
            case 268:// 重试
                controller.onRetry();
                break;
            case 0:
                controller.updatePlayerStatus(controller.player.getState());
                break;
            default:
                break;
        }
        // Runs after the switch for every message, including the ones handled above.
        controller.handleExtraMessage(msg);
    }
}
