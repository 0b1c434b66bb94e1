/*
 * Shows a video's thumbnails in a fixed-width strip and lets the two ends of a range over them be
 * dragged. setVideo resets the range and starts loading thumbnails in the background; each bitmap
 * is posted to a handler and added to the strip in order. The range is kept as two fractions of
 * the strip, with start never after end. It is drawn over the thumbnails as a dark mask outside
 * and an orange frame inside. Touches move one handle at a time and report times as the fraction
 * times the video's length.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;

/**
 * A video's thumbnails in a strip with a range over them: its two handles are dragged to choose
 * the part of the video to keep. The range is reported in milliseconds of the video.
 */
public class VideoCropSeekBar extends FrameLayout {
    /**
     * The strip always holds room for this many thumbnails side by side.
     */
    static final int THUMBNAIL_COUNT = 10;

    OnCropRangeChangeListener seekListener;
    LinearLayout thumbnailContainer;
    ProgressBar progressBar;
    LinearLayout.LayoutParams thumbnailParams;
    long videoTime;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private boolean seekEnabled = true;
    /** The range, as parts of the video's length. */
    private float startFraction = 0f;
    private float endFraction = 1f;
    /**
     * Which handle the current touch moves, one of NONE, START or END, chosen at ACTION_DOWN.
     */
    private int dragging = NONE;
    /**
     * How far from a handle, in pixels, a touch may land and still grab it (16 dp).
     */
    private final float handleSlop;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static final int NONE = 0;
    static final int START = 1;
    static final int END = 2;

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The screen width less 14 dp each side, split in ten with integer division. For example,
        // 1080 px with 42 px margins gives (1080 − 84) / 10 = 99 px. Thumbnails are square.
        thumbnailWidth = (DisplayUtil.getDisplayMetrics(context).widthPixels - DisplayUtil.dip2px(context, 14.0f) * 2)
                / THUMBNAIL_COUNT;
        thumbnailHeight = thumbnailWidth;
        thumbnailContainer = new LinearLayout(context);
        thumbnailContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(thumbnailContainer, new LayoutParams(thumbnailWidth * THUMBNAIL_COUNT, thumbnailHeight, Gravity.CENTER));
        thumbnailParams = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        handleSlop = DisplayUtil.dip2px(context, 16.0f);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DisplayUtil.dip2px(context, 3.0f));
        framePaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThubmnailHeight() {
        return thumbnailHeight;
    }

    public LinearLayout getCropThumbnailView() {
        return thumbnailContainer;
    }

    public void setSeekListener(OnCropRangeChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setSeekEnable(boolean enable) {
        this.seekEnabled = enable;
    }

    public void setWaiting(boolean waiting) {
        progressBar.setVisibility(waiting ? VISIBLE : GONE);
    }

    /**
     * The thumbnails are loaded; the range may be dragged.
     */
    public void finishLoading() {
        setWaiting(false);
        setSeekEnable(true);
    }

    /**
     * The video to crop: its thumbnails are loaded into the strip, and the range covers all of it.
     */
    public void setVideo(String videoPath, long duration) {
        videoTime = duration;
        // The range goes back to the whole video even when the path is empty. In that case the old
        // thumbnails are kept and nothing is loaded.
        startFraction = 0f;
        endFraction = 1f;
        invalidate();
        if (videoPath == null || videoPath.isEmpty()) {
            return;
        }
        thumbnailContainer.removeAllViews();
        setWaiting(true);
        TaskExecutor.execute(new VideoCropThumbLoadTask(this, videoPath));
    }

    /**
     * Adds the image file as the next thumbnail.
     */
    public void addThumbnail(String imagePath) {
        TaskExecutor.execute(new VideoCropSingleThumbTask(this, imagePath));
    }

    /**
     * Adds the bitmap as the next thumbnail; may be called from any thread.
     */
    public void showThumbnail(Bitmap bitmap) {
        // A null bitmap is logged and dropped, so the strip gets one thumbnail fewer.
        if (bitmap == null) {
            Logger.info("VideoCropSeekBar", "thumbnail is null");
            return;
        }
        // Posted to the SDK manager's handler instead of added here, because the caller may be on
        // a background thread.
        SdkManager.getInstance().handler.post(new AddCropThumbRunnable(this, bitmap));
    }

    long getStartTime() {
        // Truncated to whole milliseconds. For example, 0.25 of a 60,000 ms video is 15,000.
        return (long) (startFraction * videoTime);
    }

    long getEndTime() {
        return (long) (endFraction * videoTime);
    }

    private float stripLeft() {
        return thumbnailContainer.getLeft();
    }

    private float stripWidth() {
        // At least 1, so nothing divides by zero before the strip is laid out.
        return Math.max(1, thumbnailContainer.getWidth());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask and the frame sit on top of the thumbnails.
        super.dispatchDraw(canvas);
        float left = stripLeft();
        float top = thumbnailContainer.getTop();
        float bottom = thumbnailContainer.getBottom();
        float startX = left + startFraction * stripWidth();
        float endX = left + endFraction * stripWidth();
        canvas.drawRect(left, top, startX, bottom, maskPaint);
        canvas.drawRect(endX, top, left + stripWidth(), bottom, maskPaint);
        canvas.drawRect(startX, top, endX, bottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a video with a length is set, touches pass through to other views.
        if (!seekEnabled || videoTime <= 0) {
            return false;
        }
        // The finger's place as a fraction of the strip, clamped to 0–1, so a drag past either end
        // stops at that end.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - stripLeft()) / stripWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float startX = stripLeft() + startFraction * stripWidth();
                float endX = stripLeft() + endFraction * stripWidth();
                // When both handles are within reach, as when the range is narrow, the start wins
                // only if it is no farther than the end. A touch near neither handle is refused,
                // so the gesture's later events don't come here.
                if (Math.abs(event.getX() - startX) <= handleSlop && Math.abs(event.getX() - startX) <= Math.abs(event.getX() - endX)) {
                    dragging = START;
                } else if (Math.abs(event.getX() - endX) <= handleSlop) {
                    dragging = END;
                } else {
                    return false;
                }
                if (seekListener != null) {
                    seekListener.onRangeTouchStart(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == START) {
                    // Each handle is clamped by the other, so start ≤ end always holds and the
                    // range can shrink to nothing.
                    startFraction = Math.min(fraction, endFraction);
                } else if (dragging == END) {
                    endFraction = Math.max(fraction, startFraction);
                }
                invalidate();
                if (seekListener != null) {
                    seekListener.onRangeChanging(this, getStartTime(), getEndTime(), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                if (seekListener != null) {
                    seekListener.onRangeTouchEnd(this, getStartTime(), getEndTime());
                }
                return true;
        }
        return false;
    }
}
