package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.gps.model.GpsMode;
import com.bririrex.app.sdk.bz.gps.model.GpsStatus;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * 播放器的帧容器：视频画面、地图、竖屏信息栏、横屏仪表和顶部状态栏，按屏幕方向、帧模式和GPS数据决定各帧的显示
 */
public class PlayerFrameLayout extends FrameLayout {
    public FrameSurfaceView surfaceView;
    public PlayerStatusRelativeLayout titleBar;
    private FrameMapView mapFrame;
    private FrameVerticalShowView dataFrame;
    private FrameHorizontalShowView infoFrame;
    MediaController mediaCtrl;
    /** 1 the picture with its map, 2 also the device data frame. */
    int frameMode = 1;
    GpsMode gpsMode;
    GpsStatus gpsStatus;
    boolean landscape = false;
    WeakHandler<PlayerFrameLayout> handler = new PlayerFrameLayoutHolder(this, this);

    public PlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        surfaceView = (FrameSurfaceView) findViewById(R.id.show_frame);
        titleBar = (PlayerStatusRelativeLayout) findViewById(R.id.playerinfo);
        mapFrame = (FrameMapView) findViewById(R.id.map_frame);
        dataFrame = (FrameVerticalShowView) findViewById(R.id.preview_frame);
        infoFrame = (FrameHorizontalShowView) findViewById(R.id.contain_frame);
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The controller gets this layout for its title and picture.
     */
    public void setMediaCtrl(MediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
        if (mediaCtrl != null) {
            mediaCtrl.setFrameLayout(this);
        }
    }

    public void setFrameMode(int mode) {
        frameMode = mode;
        applyFrames();
    }

    public void setGpsMode(GpsMode mode, boolean refresh) {
        gpsMode = mode;
        if (refresh) {
            applyFrames();
        }
    }

    /**
     * The landscape dials show GPS data only while the camera has a fix.
     */
    public void update(GpsStatus status) {
        gpsStatus = status;
        infoFrame.setGpsInfoVisibility(status != null && status.located);
    }

    final void updateFrameView(LocationInfo info) {
        if (info != null) {
            mapFrame.moveToLocation(info.toGeoPoint(), 0);
        }
    }

    /**
     * The title bar shows together with the controller.
     */
    public void setControllerVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The car panel's controls: its own first row lies where the title bar is, so the title bar
     * stays hidden with them.
     */
    public void setControlsShown(boolean shown) {
        titleBar.setVisibility(View.GONE);
    }

    public void onOrientationChanged(Configuration config) {
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        infoFrame.onPlayStateChanged(null, landscape);
        applyFrames();
    }

    /**
     * Portrait shows the map when there is GPS data and the data frame in frame mode 2; landscape
     * leaves the picture to itself and the dials.
     */
    private void applyFrames() {
        boolean hasGps = gpsMode == null || gpsMode.mode != 0;
        mapFrame.setVisibility(!landscape && hasGps ? View.VISIBLE : View.GONE);
        dataFrame.setVisibility(!landscape && frameMode == 2 ? View.VISIBLE : View.GONE);
    }

    public void pauseFrame() {
        handler.removeAllMessages();
        surfaceView.refreshFlowUsed();
    }

    public void resumeFrame() {
        surfaceView.refreshShareDuration();
    }

    /**
     * On low memory the small preview's player is given up; it is created again when shown.
     */
    public void onLowMemoryFrame() {
        surfaceView.overlay.releasePlayer();
    }

    public void onDestroyFrame() {
        handler.removeAllMessages();
        surfaceView.release();
        infoFrame.release();
    }
}
