/*
 * A video player frame built from the layout_videoview layout. It exposes the surface, cover
 * image, title and info layout to callers, and passes its three clickable controls to a
 * VideoOperateBean. It manages a loading overlay that shows either a circular progress view or a
 * ProgressBar. It can detach the SurfaceView and show a placeholder in its place. It also sizes
 * the surface to fit the video's aspect ratio. The support flags set which controls show and which
 * clicks are acted on, and supportStopResetCover is copied into the bean's autoPlay.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.video.VideoOperateBean;

public class VVideoView extends FrameLayout implements View.OnClickListener {
    public LinearLayout playLayout;
    private TextView resolutionText, compressTitleText, hdTipText;
    public VNetworkImageView coverImage;
    public TextView titleText;
    public SurfaceView surfaceView;
    public ImageView fullPlayButton;
    public RelativeLayout infoLayout;
    private View rootView;
    private View  loadingLayout;
    private CircleLoadPlayView loadPlayView;
    private ProgressBar progressBar;
    private View placeholderView;
    /**
     * Starts true because init finds the surface view in the inflated hierarchy.
     */
    private boolean surfaceAttached = true;
    private VideoOperateBean operateBean;
    private Context context;
    private boolean supportPause = true;
    private boolean supportFullPlay = true;
    private boolean supportStopResetCover = true;
    /**
     * Chooses which progress indicator shows: the circular view when true, the ProgressBar when
     * false.
     */
    private boolean supportCacheProgress = false;

    public VVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VVideoView(Context context) {
        super(context);
        init(context);
    }

    public VVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The setters are called with the default flags so that their visibility changes apply at
     * once. The view then starts with the indeterminate loading overlay shown.
     */
    private void init(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.layout_videoview, this);
        playLayout = (LinearLayout) findViewById(R.id.video_play_layout);
        resolutionText = (TextView) findViewById(R.id.resolution);
        compressTitleText = (TextView) findViewById(R.id.compress_title);
        hdTipText = (TextView) findViewById(R.id.highdefinition_tip);
        infoLayout = (RelativeLayout) findViewById(R.id.video_prev_layout);

        surfaceView = (SurfaceView) findViewById(R.id.video_play_view);
        placeholderView = findViewById(R.id.video_placeholder_view);//占位用
        coverImage = (VNetworkImageView) findViewById(R.id.videocover);
        titleText = (TextView) findViewById(R.id.videoTitle);
        fullPlayButton = (ImageView) findViewById(R.id.fullPlay);
        loadingLayout = findViewById(R.id.loadPlayLayout);
        loadPlayView = (CircleLoadPlayView) findViewById(R.id.loadPlay);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playLayout.setOnClickListener(VVideoView.this);
        fullPlayButton.setOnClickListener(this);
        loadPlayView.setOnClickListener(this);
        surfaceView.setBackgroundResource(R.drawable.step_idle_icon);
        setSupportPause(supportPause);
        setSupportFullPlay(supportFullPlay);
        setSupportStopResetCover(supportStopResetCover);
        setSupportCacheProgress(supportCacheProgress);
        showLoading(true, -1);
    }

    /**
     * operateBean must not be null, because autoPlay is written straight away; it is copied from
     * supportStopResetCover.
     */
    public void setOperateBean(VideoOperateBean operateBean) {
        this.operateBean = operateBean;
        this.operateBean.autoPlay = supportStopResetCover;
    }

    /**
     * Only read in onClick, where it decides whether tapping the play layout may stop the video.
     */
    public void setSupportPause(boolean supportPause) {
        this.supportPause = supportPause;
    }

    public void setSupportStopResetCover(boolean supportStopResetCover) {
        this.supportStopResetCover = supportStopResetCover;
        // Before a bean is set, the flag is only stored, and setOperateBean copies it later.
        if (operateBean != null){
            operateBean.autoPlay = this.supportStopResetCover;
        }
    }

    public void setSupportCacheProgress(boolean supportCacheProgress) {
        this.supportCacheProgress = supportCacheProgress;
        if (this.supportCacheProgress){
            loadPlayView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            loadPlayView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setSupportFullPlay(boolean supportFullPlay) {
        this.supportFullPlay = supportFullPlay;
        // Shows or hides the whole fullPlayLayout container, which is looked up on each call, not
        // just the button.
        findViewById(R.id.fullPlayLayout).setVisibility(this.supportFullPlay ? View.VISIBLE : View.GONE);
    }

    public void setSurfaceViewEnable(boolean enable) {
        // The flag makes repeat calls harmless: the surface is only added when detached and only
        // removed when attached. Re-adding at index 0 puts it first among playLayout's children.
        synchronized (surfaceView) {
            if (enable) {
                if (!surfaceAttached) {
                    playLayout.addView(surfaceView, 0);
                    surfaceAttached = true;
                }
            } else {
                if (surfaceAttached) {
                    playLayout.removeView(surfaceView);
                    surfaceAttached = false;
                }
            }
            placeholderView.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    public void setHdVideoPlayTipVisiable(boolean visiable) {
        if (visiable) {
            hdTipText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tip's space, so the layout around it does not shift.
            hdTipText.setVisibility(View.INVISIBLE);
        }
    }

    public void setCompressTvTitle(String title) {
        // A title that StringUtils.isEmpty accepts hides the text but keeps its space in the
        // layout.
        if (!StringUtils.isEmpty(title)) {
            compressTitleText.setVisibility(View.VISIBLE);
            compressTitleText.setText(title);
        } else {
            compressTitleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setResolutionTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            resolutionText.setVisibility(View.VISIBLE);
            resolutionText.setText(title);
        } else {
            resolutionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A loadProgress of -1 means indeterminate: the circular view is reset and shown, and the bar
     * is hidden, whatever supportCacheProgress is. Any other value is passed to the circular view,
     * and the flag picks which indicator shows. Hiding only hides the outer loading layout.
     */
    public void showLoading(boolean isShow, int loadProgress) {
        if (isShow) {
            loadingLayout.setVisibility(VISIBLE);
            if (loadProgress == -1) {
                loadPlayView.setResume();
                loadPlayView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            } else {
                loadPlayView.setLoadProgress(loadProgress);
                if (supportCacheProgress){
                    loadPlayView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                }else{
                    loadPlayView.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                }
            }
        } else {
            loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * Fits the video inside the view, keeping its aspect ratio. For a 1080 by 720 view (1.5), a
     * 1920 by 1080 video (about 1.778) gets 1080 by 607. A 720 by 720 video gets 720 by 720. It
     * needs the view to be laid out already; a zero view height or video height leaves the params
     * unchanged.
     */
    public void setSurfaceParams(int videoWidth, int videoHeight) {
        int width = getWidth();
        int height = getHeight();
        if (height == 0 || videoHeight == 0) {
            return;
        }
        float windowRatio = (float) width / (float) height;
        float videoRatio = (float) videoWidth / (float) videoHeight;

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        if (windowRatio > videoRatio) {
            lp.width = (int) (videoRatio * height);
            lp.height = height;
        } else if (windowRatio < videoRatio) {
            lp.width = width;
            lp.height = (int) (width / videoRatio);
        } else {
            lp.width = width;
            lp.height = height;
        }
        surfaceView.setLayoutParams(lp);
    }

    public void setCoverImage(int resId) {
        // The bitmap is decoded from resources on the calling thread.
        coverImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setOperateBean has been called.
        if (operateBean != null) {
            switch (v.getId()) {
                case R.id.fullPlay:
                    operateBean.onPlayClick(v, this);
                    break;
                case R.id.video_play_layout:
                    //加载过程中不能暂停视频
                    if (loadingLayout.getVisibility() != View.VISIBLE && supportPause) {
                        operateBean.onStopClick(v, this);
                    }
                    break;
                case R.id.loadPlay:
                    // Resume is only passed on when the ProgressBar is hidden, which means the
                    // circular view is the active indicator.
                    if (progressBar.getVisibility() != View.VISIBLE) {//缓冲完毕再处理
                        operateBean.onResumeClick(v, this);
                    }
                    break;
            }
        }
    }

    public void setvideoInfoLayoutVisiable(boolean isVisible) {
        // INVISIBLE keeps the info layout's space.
        infoLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
