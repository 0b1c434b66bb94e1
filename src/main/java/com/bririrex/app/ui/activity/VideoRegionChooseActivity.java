/*
 * Shows a full-screen live preview of the current device on a SurfaceView with a HighlightView
 * crop box drawn over it, and can send a region to the device as a JSON command. onCreate reads
 * four region values from the intent into static fields, finds the views and starts the preview;
 * createPlayer also attaches a global layout listener to the surface. setupCropRegion turns the
 * stored values, scaled by 10000 against the video size, into a crop rectangle over videoWidth x
 * videoHeight. startPlay connects at most once per instance, guarded by isStarted.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.crop.HighlightView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频区域选择-选择区域界面
 * 
 */
public class VideoRegionChooseActivity extends AbsActionbarActivity implements EventListener {
    
    /* 记录区域选择界面传入的值 */
    protected static int defaultW = -1;
    /**
     * These are static, so the values outlive the screen and are shared between instances. A value
     * of -1 means unset, and setupCropRegion falls back to defaults for -1 or for values above
     * 10000.
     */
    public static int defaultH = -1;
    public static int defaultPx = -1;
    public static int defaultPy = -1;
    
    /* 默认裁剪宽高比例 */
    private int cropRatioW = 16;
    /**
     * Aspect ratio for the crop box: 16:9 until setupCropRegion replaces it with the computed crop
     * size.
     */
    private int cropRatioH = 9;
    
    /**
     * Set by the first startPlay call; later calls, such as from onResume, return without
     * connecting again.
     */
    boolean isStarted = false;

    DeviceInfo device;
    
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy.
     */
    private static VideoRegionChooseActivity instance;
    
    SurfaceView surfaceView;
    HighlightView highlightView;
    View backView;
    private View confirmView;
    private Matrix previewMatrix;
    int videoWidth;
    int videoHeight;
    /**
     * Half of the video size in each dimension. setupCropRegion sets these and passes them to the
     * highlight view as the smallest allowed box.
     */
    public static int minCropWidth;
    public static int minCropHeight;
    
    AbsMediaPlayer player;

    public void setDefaultW(int defaultW) {
        this.defaultW = defaultW;
    }

    public void setDefaultH(int defaultH) {
        this.defaultH = defaultH;
    }

    public void setDefaultPx(int defaultPx) {
        this.defaultPx = defaultPx;
    }

    public void setDefaultPy(int defaultPy) {
        this.defaultPy = defaultPy;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏
        // requestWindowFeature must be called before the base screen sets up its action bar, which
        // adds the window's content. Otherwise the window feature request fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.vui_main_video_regionchoose_layout);
        instance = this;
        readExtras();
        initViews();
        startPreview();
    }


    /**
     * 初始化传入的参数
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        setDefaultPx(extras.getInt("video_region_default_px"));
        setDefaultPy(extras.getInt("video_region_default_py"));
        setDefaultW(extras.getInt("video_region_default_w"));
        setDefaultH(extras.getInt("video_region_default_h"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device is set only by startPreview. Because of isStarted, this call does nothing once
        // the first connection attempt has begun.
        if (device != null) {
            startPlay(device, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }
    
    @Override
    protected void onDestroy() {
         super.onDestroy();
        if (instance != null) {
            instance = null;
            
        }
        // The player is released and dropped so that onPause and later code see null.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startPreview() {
        // The player is created even when no current device exists. Playback starts only for a
        // connected, supported device whose player is neither preparing nor playing.
        device = SdkManager.getInstance().settingsManager.getCurrentDevice();
        createPlayer();
        if (player != null && device != null) {
            if ((device.isConnected && AutoDownChecker.isSupported(device))
                    && PlayerState.PLAYER_PREPARING != player.getState()
                    && PlayerState.PLAYER_PLAYING != player.getState()
                    && PlayerState.PLAYER_PREPARING != player.getState()
                    && PlayerState.PLAYER_PLAYING != player.getState()) {
                startPlay(device, surfaceView);
            }
        }
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.vui_main_regionchoose_sv);
        //区域选框
        highlightView = (HighlightView) findViewById(R.id.image_crop_region_hlv);
        highlightView.setOrginalView(surfaceView);

        RegionChooseClickListener clickListener = new RegionChooseClickListener(this);
        backView = findViewById(R.id.region_bottom_close_img);
        backView.setClickable(false);
        confirmView = findViewById(R.id.region_bottom_confirm_img);
        backView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }
    
    private void addLayoutListener() {
        ViewTreeObserver observer = surfaceView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new RegionLayoutListener(this));
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
    /**
     * Synchronized and guarded by isStarted, so only the first call connects. The callback gets
     * the device and the surface, which is null when the call comes from onResume.
     */
    private synchronized void startPlay(final DeviceInfo device, SurfaceView holder) {

        if (isStarted) {
            return;
        }

        isStarted = true;
        RegionPwdDialogCallback callBack = new RegionPwdDialogCallback(this, device, holder);
        DeviceConnector.connectDevice(getSafeContext(), device, callBack, false, true);

    }

    protected void createPlayer() {
        player = PlayerFactory.createPlayer(null, this.getApplicationContext(),
                3,false);
        addLayoutListener();
    }

    /**
     * Builds the crop box in video pixels. Example for 1920x1080 with defaultW = defaultH = 5000,
     * defaultPx = 2500 and defaultPy = -1: the size is 960x540 and the ratio becomes 960:540, so
     * the height is recomputed as 540 × 960 / 960 = 540. Then x = 1920 × 2500 / 10000 = 480, and y
     * is centred at (1080 − 540) / 2 = 270. The minimum box is also 960x540.
     */
    public void setupCropRegion() {
        previewMatrix = surfaceView.getMatrix();

        // 分辨率 默认的裁剪尺寸
        int width = videoWidth;
        int height = videoHeight;
        // 裁剪的最小的像素大小
        minCropWidth = (int)(videoWidth * 0.5f);
        minCropHeight = (int)(videoHeight * 0.5f);
        
        highlightView.setMinCropWidth(minCropWidth);
        highlightView.setMinCropHeight(minCropHeight);

        Rect imageRect = new Rect(0, 0, width, height);
        int cropWidth = 0;
        int cropHeight = 0;
                
        // 长宽的尺寸
        if(defaultW != -1 && defaultW <= 10000) {
            cropWidth = defaultW * width / 10000;
        }else{
            //未传值或值不合法，默认使用对应分辨率0.8 倍长度
            cropWidth = (int)(width * 0.8f);
        }
            
        if(defaultH != -1 && defaultH <= 10000) {
            cropHeight = defaultH * height / 10000;
        }else{
            //未传值或值不合法，默认使用对应分辨率0.8 倍长度
            cropHeight = (int)(height * 0.8f);
        }
        
        //若未传值，不处理
        if(cropWidth <= 0 || cropHeight <= 0){
            
        }else{
            //修改裁剪框的宽高比例，默认是是16:9
            cropRatioW = cropWidth;
            cropRatioH = cropHeight;
        }
        
        int cropX = 0;
        int cropY = 0;

        // 计算合适的比例适配
        if (cropRatioW != 0 && cropRatioH != 0) {
            // When both sizes are positive, the ratio equals them, so this keeps them unchanged.
            // With the 16:9 default, a wider ratio derives the height from the width; otherwise
            // the width is derived from the height.
            if (cropRatioW > cropRatioH) {
                cropHeight = cropRatioH * cropWidth / cropRatioW;
            } else {
                cropWidth = cropRatioW * cropHeight / cropRatioH;
            }
        }

        // 偏移
        if (defaultPx != -1 && defaultPx <= 10000) {
            // Offsets scale by the full video size, like the sizes do. A value of -1 or one out of
            // range centres the box instead.
            cropX = width * defaultPx / 10000;
        } else {
            // 初始居中显示
            cropX = (videoWidth - cropWidth) / 2;
        }
        if (defaultPy != -1 && defaultPy <= 10000) {
            cropY = height * defaultPy / 10000;
        } else {
            // 初始居中显示
            cropY = (videoHeight - cropHeight) / 2;
        }
        RectF cropRect = new RectF(cropX, cropY, cropX + cropWidth, cropY
                + cropHeight);
        highlightView.setup(previewMatrix, imageRect, cropRect, false,
                !(cropRatioW == 0 || cropRatioH == 0));

        highlightView.setFocus(true);
        highlightView.invalidate();

    }
    
    @Override
    public boolean onEvent(int what, Object arg) {
        return false;
    }
    
    /**
     * 设置裁剪的区域
     * 
     * @param x
     *            偏移X
     * @param y
     *            偏移Y
     * @param w
     *            宽度
     * @param h
     *            高度
     */
    final boolean setClipRegion(DeviceInfo device, int x, int y, int w, int h) {
        // Packs the region as px, py, w and h and sends it as VIDEO_RECORD_SETCLIPREGION. It
        // returns true only when the reply's errorCode is 0. A JSONException is logged, and the
        // command is still sent with whatever keys were added.
        JSONObject json = new JSONObject();
        try {
            json.put("px", x);
            json.put("py", y);
            json.put("w", w);
            json.put("h", h);
        } catch (JSONException e) {
            Logger.error("VideoRegionChooseActivity", e);
        }
        if (CommandSender.send(device,
                CommandType.VIDEO_RECORD_SETCLIPREGION, json).errorCode == 0) {
            return true;
        }
        return false;
    }
}
