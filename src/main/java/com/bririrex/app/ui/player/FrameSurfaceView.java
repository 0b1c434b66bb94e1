/*
 * Frame around the player's picture. It passes touches to a single-click listener when interactive
 * is set, and relays orientation changes to the player's layout and to the PlayerOverlay small
 * preview. It shows the played time from LocationSnapshot updates and keeps one PopupWindow menu
 * whose quality and bitrate buttons each get their own SurfaceClickListener. updatePlaybackMenu
 * and playSpeed mark the selected buttons and open the popup if it is not showing. release runs
 * the base class release first, then drops the handler's queued messages, closes the popup and
 * releases the overlay's player.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 视频画面帧：播放器的SurfaceView、小窗预览叠加层以及回放的画质/码率菜单
 */
public class FrameSurfaceView extends AbsFrameView {
    /** Touches on the picture are handled only when set. */
    public boolean interactive = false;
    private boolean touching = false;
    /**
     * Cleared by hideSwitchTip, which also stores false in the preferences.
     */
    boolean showSwitchTip = true;
    boolean previewEnabled = true;
    /**
     * Last orientation given to onOrientationChanged; setMediaCtrl and refreshShareDuration reuse
     * it, asking for the preview only when it is false.
     */
    boolean landscape = false;
    MediaController mediaControl;
    AbsMediaPlayer player;
    /** 当前播放的录像段 */
    PlaybackFile currentFile;
    LocationSnapshot playInfo;
    TextView timeText;
    PopupWindow popup;
    PlayerOverlay overlay;
    FrameLayout overlayFrame;
    private View.OnClickListener singleClickListener;
    /**
     * Message 11 dismisses the menu popup, message 100 shows playInfo again.
     */
    public WeakHandler<FrameSurfaceView> uiHandler = new SurfaceViewHandler(this, this);

    public FrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.frame_surface_view);
        timeText = (TextView) findViewById(R.id.time_text);
        overlay = new PlayerOverlay(this, findViewById(R.id.preview_layout));
        // The view is its own touch listener on the content view, so onTouch below receives
        // touches on the picture.
        getContentView().setOnTouchListener(this);

        View menu = View.inflate(context, R.layout.frame_surface_menu, null);
        menu.findViewById(R.id.normal_btn).setOnClickListener(new SurfaceClickListener(this));
        menu.findViewById(R.id.hd_btn).setOnClickListener(new SurfaceClickListener(this));
        menu.findViewById(R.id.coding_speed_real_btn).setOnClickListener(new SurfaceClickListener(this));
        menu.findViewById(R.id.coding_speed_normal_btn).setOnClickListener(new SurfaceClickListener(this));
        menu.findViewById(R.id.coding_speed_quickly_btn).setOnClickListener(new SurfaceClickListener(this));
        menu.findViewById(R.id.coding_speed_fast_btn).setOnClickListener(new SurfaceClickListener(this));
        // The last argument makes the popup focusable, so it takes focus and key input while it is
        // shown.
        popup = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new PopupDismissListener(this));
    }

    public void setMediaPlayerLib(AbsMediaPlayer player) {
        this.player = player;
    }

    public void setMediaCtrl(MediaController mediaCtrl) {
        this.mediaControl = mediaCtrl;
        overlay.onPreviewChanged(!landscape);
    }

    public void setOnSingleClickListener(View.OnClickListener listener) {
        this.singleClickListener = listener;
    }

    /**
     * A tap on the picture goes to the single-click listener; isInteracting holds from the touch
     * down to its end.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The base class sees every event first, even when interactive is false and false is
        // returned.
        super.onTouch(v, event);
        if (!interactive) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            // Any ACTION_UP counts as a tap: no movement or time limit is checked, so a drag that
            // ends on the picture also fires the listener.
            case MotionEvent.ACTION_UP:
                touching = false;
                if (singleClickListener != null) {
                    singleClickListener.onClick(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Returning true consumes the down event, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }

    public boolean isInteracting() {
        return touching;
    }

    /**
     * The picture is laid out again for the new screen size; the small preview shows only in
     * portrait.
     */
    public void onOrientationChanged(boolean isLandscape, Configuration config) {
        landscape = isLandscape;
        // The player is null until setMediaPlayerLib supplies it.
        if (player != null) {
            player.requestLayout();
        }
        overlay.onPreviewChanged(!isLandscape);
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void updatePlayInfo(LocationSnapshot info) {
        playInfo = info;
        if (info != null) {
            setPlayTime(info.time);
        }
    }

    public void setPlayTime(long time) {
        timeText.setText(TimeUtils.formatTime(time, true));
    }

    /**
     * 回放画质菜单选中项：0 标清，1 高清；菜单未打开时打开它
     */
    public void updatePlaybackMenu(int quality) {
        View menu = popup.getContentView();
        // Values other than 0 and 1 leave neither button selected; for example, quality 2 clears
        // both and still opens the menu.
        menu.findViewById(R.id.normal_btn).setSelected(quality == 0);
        menu.findViewById(R.id.hd_btn).setSelected(quality == 1);
        showPopup();
    }

    /**
     * 码率菜单选中项：0 流畅，1 标准，2 实时；菜单未打开时打开它
     */
    public void playSpeed(int speed) {
        View menu = popup.getContentView();
        // Example: speed 2 selects only the real-time button; coding_speed_fast_btn is not marked
        // by this method.
        menu.findViewById(R.id.coding_speed_quickly_btn).setSelected(speed == 0);
        menu.findViewById(R.id.coding_speed_normal_btn).setSelected(speed == 1);
        menu.findViewById(R.id.coding_speed_real_btn).setSelected(speed == 2);
        showPopup();
    }

    private void showPopup() {
        // Repeated updates while the menu is open change only the selection and do not show the
        // popup a second time.
        if (!popup.isShowing()) {
            popup.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    void setupOverlayFrame(FrameLayout frame) {
        overlayFrame = frame;
    }

    /**
     * The tip is shown once: hiding it is remembered in the preferences PlayerOverlay reads.
     */
    void hideSwitchTip() {
        showSwitchTip = false;
        Prefs.put("app_show_switch_tip_tagboolean", false);
        overlay.switchTip.setVisibility(View.GONE);
    }

    /**
     * Brings the small preview back after a layout change.
     */
    @Override
    public void refreshShareDuration() {
        overlay.onPreviewChanged(!landscape);
    }

    /**
     * Hides and stops the small preview before a layout change.
     */
    @Override
    public void refreshFlowUsed() {
        overlay.updateVisibility(false, true);
    }

    @Override
    public void release() {
        super.release();
        // Messages 11 and 100 that are still queued are dropped here, so neither acts on the
        // released view.
        uiHandler.removeAllMessages();
        dismissPopup();
        overlay.releasePlayer();
    }
}
