/*
 * Plays a list of media entries from the intent, starting at a given index, and lets the
 * controller step through them with wrap-around. initPlayerLib builds the URL and creates a type 4
 * player. switchToCustomPlayer replaces it with a type 1 player and restarts playback through the
 * LocalMediaController built in initMediaController. onPause saves the position of a playing
 * stream, and onResume plays the current URL again and seeks back to it.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.player.IjkVideoPlayer;
import com.bririrex.app.sdk.player.NativeMediaPlayer;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.PlayerListener;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.LocalMediaController;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;

public class LocalPlayerActivity extends AbsPlayerActivity {

    private String[]                    mediaUrls;

    /**
     * -1 means no position is saved. onPause sets it only while the player is playing.
     */
    private long                        lastPositionMs  = -1L;

    int                                 state;
    /**
     * Index into mediaUrls. getNextUrl and getPrevUrl move it before building a URL.
     */
    private int                         currentIndex    = -1;

    // 默认从相册缩略图界面进入
    private boolean                     fromOtherPage   = false;
    private PlayerListener playerListener  = new VideoSizeCallback(this);

    Runnable                            resumeRunnable  = new ResumePlayRunnable(this);

    /**
     * from_page is read before super.onCreate, so fromOtherPage is already set for anything super
     * triggers. A missing extra counts as the album thumbnail page and leaves fromOtherPage false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String from_page = getIntent().getExtras().getString("from_page", "AlbumThumbActivity");
        fromOtherPage = !(from_page).equals("AlbumThumbActivity");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        SdkManager.getInstance().configManager.onStart();
        super.onStart();
    }

    @Override
    protected void initPlayerLib() {
        // 获取传递过来的播放地址及播放位置
        mediaUrls = getIntent().getStringArrayExtra("extra");
        currentIndex = getIntent().getIntExtra("position", 0);
        String playMod = getIntent().getStringExtra("schema");
        if (playMod != null) {
            mediaUrl = mediaUrls[currentIndex];
        } else {
            mediaUrl = "file://" + mediaUrls[currentIndex];
        }

        // Player type 4 is tried first; switchToCustomPlayer falls back to type 1.
        player = PlayerFactory.createPlayer(contentSurface, this, 4, false);
        player.restart();
        player.setLooping(false);
        // The same playerListener is attached to whichever of the two checked player types was
        // created.
        if (player instanceof NativeMediaPlayer) {
            ((NativeMediaPlayer) player).setPreparedListener(playerListener);
        }
        if (player instanceof IjkVideoPlayer) {
            ((IjkVideoPlayer) player).setPlayerListener(playerListener);
        }
    }

    @Override
    protected void initMediaController() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controlsLayout = (LinearLayout) findViewById(R.id.video_ctrls);
        controlsLayout.removeAllViews();

        View mediaCtrl = null;
        try {
            // On OutOfMemoryError the inflate is tried once more after System.gc, and a second
            // error is not caught here. Any other exception leaves mediaCtrl null, and the
            // activity finishes.
            mediaCtrl = inflater.inflate(R.layout.media_controller, null);

        } catch (OutOfMemoryError oe) {
            System.gc();

            mediaCtrl = inflater.inflate(R.layout.media_controller, null);
        } catch (Exception e) {
            Logger.error("LocalPlayerActivity", e);
        }

        if (mediaCtrl == null) {
            finish();
            return;
        }

        controlsLayout.addView(mediaCtrl);

        mediaController = new LocalMediaController(this, player, controlsLayout);
        // 从其他界面进入 设置finishOnExit = true
        ((LocalMediaController) mediaController).setFinishOnExit(fromOtherPage);
        mediaController.initialize();
        mediaController.setMediaUrl(mediaUrl);

        ((MediaCtrlLineLayouter) controlsLayout).setMediaCtrl(mediaController);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    /**
     * Destroys the current player. Only when a controller exists does it create a type 1 player,
     * hand it to the controller and play mediaUrl again.
     */
    @Override
    protected void switchToCustomPlayer() {
        // 原生播放失败，切换到其他播放器播放
        if (player != null) {
            player.destroy();
            player = null;
        }
        Logger.info("LocalPlayerActivity", "native is not support , switch to custom play.");
        if (mediaController != null) {

            if (SdkConfig.showHwDecodeTip) {
                ToastUtils.show("此机器不支持回放硬解，需定位！！！");
            }

            player = PlayerFactory.createPlayer(contentSurface, this, 1, false);
            player.restart();
            mediaController.setPlayer(player);
            mediaController.play(mediaUrl, 2);
        }
    }

    /**
     * Plays mediaUrl on every resume, which after setPlayingUrl is the entry the controller last
     * switched to, then seeks to the saved position if there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaController != null) {
            mediaController.play(mediaUrl, 2);
            if (-1 != lastPositionMs) {
                player.seekTo(lastPositionMs);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.getState() == PlayerState.PLAYER_PLAYING) {
            lastPositionMs = player.getCurrentPosition();
            player.pause();
        }

        // Config is flushed only when the activity is really closing, not on a plain pause.
        if (isFinishing()) {
            SdkManager.getInstance().configManager.flush();
        }
    }

    /**
     * The controller switched to another file; a resume plays that one.
     */
    public void setPlayingUrl(String url) {
        mediaUrl = url;
    }

    public int getMediaCount() {
        return mediaUrls.length;
    }

    /**
     * Steps forward with wrap-around and uses the same schema rule as initPlayerLib, so with three
     * entries index 2 goes to 0. getPrevUrl mirrors this, with index 0 going to 2.
     */
    public String getNextUrl() {
        currentIndex++;
        if (currentIndex >= mediaUrls.length) {
            currentIndex = 0;
        }
        return getIntent().getStringExtra("schema") != null ? mediaUrls[currentIndex] : "file://" + mediaUrls[currentIndex];
    }

    public String getPrevUrl() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = mediaUrls.length - 1;
        }
        return getIntent().getStringExtra("schema") != null ? mediaUrls[currentIndex] : "file://" + mediaUrls[currentIndex];
    }

    @Override
    public void onDestroy() {
        // resumeRunnable is removed before teardown so a pending post cannot run afterwards. Only
        // the two player types checked below are released here.
        handler.removeCallbacks(resumeRunnable);
        super.onDestroy();
        if (player != null && (player instanceof NativeMediaPlayer || player instanceof IjkVideoPlayer)) {
            player.release();
            player = null;
        }
    }

}
