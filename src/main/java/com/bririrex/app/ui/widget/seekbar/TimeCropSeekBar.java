/*
 * Runs the playback bar in one of two modes and routes touches by that mode. In normal mode a drag
 * moves the thumb of the whole-recording scale and updates centerTime, the time shown in a popup
 * while dragging. In crop mode a drag slides the clip view sideways over the crop scale, and the
 * crop scale supplies the clip's start and end times. Each touch reports to the position listener
 * or the crop listener, and both refresh paths go through centerTime. Setting data, moving to a
 * time and each layout pass all queue message 257 on the shared handler.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.util.List;

/**
 * The playback bar with clip cutting. Normally it shows all the camera's recordings (a
 * TotalScaleView) with a thumb that is dragged to a time. The crop button switches to crop mode:
 * five minutes around the thumb's time (a CropScaleView) with the clip to cut over it, which is
 * dragged along the scale. Times are in seconds, the clip's ends in milliseconds.
 */
public class TimeCropSeekBar extends RelativeLayout {
    /** When set, the whole-recording scale keeps its place when the bar is laid out. */
    static boolean skipTotalAreaLayout = false;

    /**
     * The mode a touch in normal mode starts in; ACTION_DOWN copies the current mode into
     * touchState, and later events compare against these two values.
     */
    final TimeCropTouchState normalMode = TimeCropTouchState.total;
    final TimeCropTouchState cropMode = TimeCropTouchState.crop;
    /**
     * The mode of the touch under way, or idle when none is. Only ACTION_DOWN sets it from mode,
     * and switchMode and the end of a touch put it back to idle.
     */
    private TimeCropTouchState touchState = TimeCropTouchState.idle;
    private TimeCropTouchState mode = normalMode;

    RelativeLayout normalLayout;
    RelativeLayout cropLayout;
    TotalScaleView totalAreaView;
    CropScaleView timeAxisView;
    /** The thumb of the whole-recording scale. */
    View leftButton;
    /** The start of the whole-recording scale. */
    View anchorView;
    private View cropThumb;
    private View cropAreaView;
    private TextView cropTextView;
    private TextView popupText;
    private ProgressBar cropProgressBar;
    private TextView cropProgressText;
    boolean needResetLayout = true;
    boolean cropEnabled;
    /** Whether the bar may be dragged at all. */
    public boolean canDrag = true;
    /** True while the thumb or the clip is being dragged. */
    public boolean dragging;
    private boolean seekEnabled = true;
    /**
     * The time the thumb is at, in seconds. It is the one value both scales are refreshed from:
     * refreshNormal puts the thumb there and refreshCrop centres the crop scale on it.
     */
    long centerTime;
    /**
     * The first recording's start and the last one's end, in seconds. setDataSource sets them only
     * for a non-empty list, so they stay 0 until then.
     */
    long minTime;
    long maxTime;
    /**
     * The x of the previous touch event. A crop drag moves the clip by the difference from it, not
     * to the finger's absolute place.
     */
    private float lastX;
    private TimeCropPositionListener positionListener;
    private TimeCropListener cropListener;
    private final WeakHandler<TimeCropSeekBar> handler = new TimeCropHandler(this, this);

    public TimeCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = DisplayUtil.dip2px(context, 48);
        int thumbWidth = DisplayUtil.dip2px(context, 12);
        int buttonSize = DisplayUtil.dip2px(context, 32);

        // Normal mode: the anchor, the whole-recording scale, its thumb and the crop button,
        // stacked in one bar-high layout.
        normalLayout = new RelativeLayout(context);
        anchorView = new View(context);
        // A zero-size view at the layout's top left; it is handed to the crop scale as its second
        // thumb view.
        normalLayout.addView(anchorView, new LayoutParams(0, 0));
        totalAreaView = new TotalScaleView(context, null);
        normalLayout.addView(totalAreaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftButton = new View(context);
        leftButton.setBackgroundColor(Color.rgb(0xFF, 0x8A, 0x00));
        normalLayout.addView(leftButton, new LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT));
        totalAreaView.setThumbView(leftButton);
        ImageView cropButton = new ImageView(context);
        cropButton.setImageResource(R.drawable.icon_phone_hotplay_cut);
        cropButton.setOnClickListener(new TimeCropEnableClickListener(this));
        LayoutParams cropButtonParams = new LayoutParams(buttonSize, buttonSize);
        cropButtonParams.addRule(ALIGN_PARENT_RIGHT);
        cropButtonParams.addRule(CENTER_VERTICAL);
        normalLayout.addView(cropButton, cropButtonParams);
        addView(normalLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        // Crop mode: the crop scale, the clip, a 2 dp white centre line, the clip's duration text
        // and a close button. It is laid over the normal layout at the same height and starts
        // hidden.
        cropLayout = new RelativeLayout(context);
        timeAxisView = new CropScaleView(context, null);
        // The crop scale gets the whole-recording scale and this bar.
        timeAxisView.scaleView = totalAreaView;
        timeAxisView.cropSeekBar = this;
        cropLayout.addView(timeAxisView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropAreaView = new View(context);
        cropAreaView.setBackgroundColor(0x66FF8A00);
        // The clip starts 0 px wide and centred; setDefaultCropSelectlay later gives it its width.
        LayoutParams areaParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        areaParams.addRule(CENTER_HORIZONTAL);
        cropLayout.addView(cropAreaView, areaParams);
        cropThumb = new View(context);
        cropThumb.setBackgroundColor(Color.WHITE);
        LayoutParams cropThumbParams = new LayoutParams(DisplayUtil.dip2px(context, 2), LayoutParams.MATCH_PARENT);
        cropThumbParams.addRule(CENTER_HORIZONTAL);
        cropLayout.addView(cropThumb, cropThumbParams);
        timeAxisView.setThumbViews(cropThumb, anchorView);
        timeAxisView.setCropAreaView(cropAreaView);
        cropTextView = new TextView(context);
        cropTextView.setTextColor(Color.WHITE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_HORIZONTAL);
        cropLayout.addView(cropTextView, textParams);
        timeAxisView.setCropTextView(cropTextView);
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.btn_crop_cancel_bg);
        closeButton.setOnClickListener(new TimeCropDisableClickListener(this));
        LayoutParams closeParams = new LayoutParams(buttonSize, buttonSize);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(CENTER_VERTICAL);
        cropLayout.addView(closeButton, closeParams);
        cropLayout.setVisibility(INVISIBLE);
        addView(cropLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        // The cutting progress runs along the bottom of the bar and stays hidden until
        // setCropProgress gets a value above 0.
        cropProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        cropProgressBar.setMax(100);
        cropProgressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(cropProgressBar, progressParams);
        cropProgressText = new TextView(context);
        cropProgressText.setTextColor(Color.WHITE);
        LayoutParams progressTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.addRule(CENTER_IN_PARENT);
        addView(cropProgressText, progressTextParams);

        // The time popup shows only during a drag in normal mode: moveThumb shows it, and the end
        // of each touch hides it.
        popupText = new TextView(context);
        popupText.setTextColor(Color.WHITE);
        popupText.setGravity(Gravity.CENTER);
        popupText.setVisibility(GONE);
        LayoutParams popupParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupParams.addRule(CENTER_HORIZONTAL);
        addView(popupText, popupParams);
    }

    public void setOnSeekListener(TimeCropPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setOnRangeSeekListener(TimeCropListener cropListener) {
        this.cropListener = cropListener;
    }

    public void setSeekEnable(boolean enable) {
        this.seekEnabled = enable;
    }

    /**
     * The camera's recordings, in time order.
     */
    public void setDataSource(List<PlaybackFile> files) {
        totalAreaView.setDataSource(files);
        // A null or empty list still goes to the scale, but minTime and maxTime keep their old
        // values. Otherwise the first file's start and the last file's end are used, so the list
        // must be in time order.
        if (files != null && !files.isEmpty()) {
            minTime = files.get(0).startTime;
            maxTime = files.get(files.size() - 1).endTime;
        }
        handler.sendEmptyMessage(257);
    }

    public int getMax() {
        return totalAreaView.getMax();
    }

    public int getProgress() {
        return totalAreaView.getProgress();
    }

    /**
     * progress is a place on the whole-recording scale. centerTime is read back from the scale, so
     * it follows any limits the scale puts on progress.
     */
    public void setProgress(int progress) {
        totalAreaView.setProgress(progress);
        centerTime = totalAreaView.timeAtProgress(progress);
    }

    /**
     * The time at a place of the whole-recording scale.
     */
    public long progressToTime(int progress) {
        return totalAreaView.timeAtProgress(progress);
    }

    /**
     * Moves the thumb, and the crop scale's centre, to a time.
     */
    public void setProgressByTime(long time) {
        centerTime = time;
        totalAreaView.setProgressByTime((int) time);
        handler.sendEmptyMessage(257);
    }

    /**
     * Moves the thumb to the end of the recordings (live); the position listener is told when
     * notify is set.
     */
    public void setProgressMax(boolean notify) {
        // The thumb goes to the scale's maximum and centerTime to maxTime. Before any data source
        // both are 0.
        totalAreaView.setProgress(getMax());
        centerTime = maxTime;
        handler.sendEmptyMessage(257);
        if (notify && positionListener != null) {
            positionListener.onPositionChanged(this, getMax(), false);
        }
    }

    /**
     * Back to the end of the recordings, with the crop mode left.
     */
    public void reset() {
        // Leaving crop mode comes first, so the bar is in normal mode when the thumb moves to the
        // end.
        resetCrop();
        resetSeek();
    }

    /**
     * Leaves the crop mode, with the clip back to its default.
     */
    public void resetCrop() {
        // clearCrop re-centres the clip, so the next crop mode starts from the default place.
        cropEnabled = false;
        clearCrop();
        normalLayout.setVisibility(VISIBLE);
        cropLayout.setVisibility(INVISIBLE);
        // This also makes touchState idle, so a drag still under way stops reporting from here on.
        switchMode(normalMode);
    }

    /**
     * The thumb back at the end of the recordings.
     */
    public void resetSeek() {
        setProgressMax(false);
        refreshNormal();
    }

    public void setCropProgress(int progress) {
        // A value of 0 or less hides the bar. For example, setCropProgress(40) shows it 40% full
        // on its 0–100 scale.
        cropProgressBar.setVisibility(progress > 0 ? VISIBLE : GONE);
        cropProgressBar.setProgress(progress);
    }

    public void setCropProgressText(String text) {
        cropProgressText.setText(text);
    }

    public void hidePopup() {
        popupText.setVisibility(GONE);
    }

    /**
     * Shows the bar, with the time popup kept hidden.
     */
    public void setVisibilityNotPopup() {
        setVisibility(VISIBLE);
        hidePopup();
    }

    /**
     * The clip chosen in crop mode, for a camera (checked by the user before it is cut).
     */
    public VideoFile buildCropTask(DeviceInfo device) {
        return createCropTask(device, false);
    }

    /**
     * The clip chosen in crop mode, for a camera; superMode marks a clip of the screen recording.
     */
    public VideoFile createCropTask(DeviceInfo device, boolean superMode) {
        return timeAxisView.createCropTask(device, superMode);
    }

    /**
     * With touchState idle, the MOVE and UP events left in the current gesture match neither mode.
     * UP still clears dragging and hides the popup, but no listener is told.
     */
    void switchMode(TimeCropTouchState mode) {
        this.mode = mode;
        touchState = TimeCropTouchState.idle;
    }

    void refreshCrop() {
        // centerTime is in seconds and the crop scale takes milliseconds: for example, 3600 s
        // becomes 3,600,000.
        timeAxisView.setCenterTime(centerTime * 1000);
        timeAxisView.updateDurationText();
        timeAxisView.invalidate();
    }

    void refreshNormal() {
        totalAreaView.setProgressByTime((int) centerTime);
        totalAreaView.invalidate();
    }

    /**
     * The clip back to its default width, centred on the crop scale.
     */
    void clearCrop() {
        LayoutParams params = (LayoutParams) cropAreaView.getLayoutParams();
        // moveCrop uses this rule to tell a clip that has never been dragged, so the rule must
        // come back with the margin set to 0.
        params.addRule(CENTER_HORIZONTAL);
        params.leftMargin = 0;
        cropAreaView.setLayoutParams(params);
    }

    /**
     * The clip's default width in pixels of the crop scale (one minute), set once it is laid out.
     */
    void setDefaultCropSelectlay(int width) {
        // Only the width changes, so a clip that has been dragged keeps its left margin.
        LayoutParams params = (LayoutParams) cropAreaView.getLayoutParams();
        params.width = width;
        cropAreaView.setLayoutParams(params);
        timeAxisView.updateDurationText();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Any 257 still queued is removed before a new one is queued 30 ms later, so a burst of
        // layout passes leads to a single message.
        handler.removeMessages(257);
        handler.sendEmptyMessageDelayed(257, 30);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here refuses ACTION_DOWN, so none of the gesture's later events come to
        // this view.
        if (!canDrag || !seekEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The mode is fixed for the whole gesture at ACTION_DOWN.
                touchState = mode;
                dragging = true;
                lastX = event.getX();
                if (touchState == normalMode) {
                    if (positionListener != null) {
                        positionListener.onTouchDown(this);
                    }
                    // In normal mode the thumb jumps to the finger at once, not only once it
                    // moves.
                    moveThumb(event.getX());
                } else if (cropListener != null) {
                    cropListener.onCropStart(this, timeAxisView.getCropLeftTime(), timeAxisView.getCropRightTime());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchState == normalMode) {
                    moveThumb(event.getX());
                } else if (touchState == cropMode) {
                    // The clip moves by the distance since the last event, so where the finger
                    // first lands on it doesn't matter.
                    moveCrop(event.getX() - lastX);
                    lastX = event.getX();
                    if (cropListener != null) {
                        cropListener.onCropChanged(this, timeAxisView.getCropLeftTime(), timeAxisView.getCropRightTime());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                hidePopup();
                // The listener gets the final place and fromUser true. setProgressMax with notify
                // reports false.
                if (touchState == normalMode) {
                    if (positionListener != null) {
                        positionListener.onPositionChanged(this, getProgress(), true);
                    }
                } else if (touchState == cropMode && cropListener != null) {
                    cropListener.onCropEnd(this, timeAxisView.getCropLeftTime(), timeAxisView.getCropRightTime(), true);
                }
                // Idle until the next ACTION_DOWN, so stray MOVE events report nothing.
                touchState = TimeCropTouchState.idle;
                return true;
        }
        return false;
    }

    private void moveThumb(float x) {
        // The thumb's centre goes under the finger. For example, with x = 200 and a 24 px thumb,
        // progress = 200 − 12 = 188.
        int progress = (int) x - leftButton.getWidth() / 2;
        setProgress(progress);
        popupText.setText(TotalScaleView.formatFullTime(centerTime));
        popupText.setVisibility(VISIBLE);
    }

    private void moveCrop(float dx) {
        LayoutParams params = (LayoutParams) cropAreaView.getLayoutParams();
        // While the clip is still centred its margin is 0, so its laid-out left is taken instead.
        // The rule is then dropped so the margin places it from now on.
        int left = params.getRule(CENTER_HORIZONTAL) != 0 ? cropAreaView.getLeft() : params.leftMargin;
        params.removeRule(CENTER_HORIZONTAL);
        // The margin is kept between 0 and the layout width less the clip width. For example, with
        // a 1000 px layout, a 200 px clip, left 400 and dx 500, it is min(900, 800) = 800. If the
        // clip is wider than the layout, the upper limit is negative and the margin becomes 0.
        params.leftMargin = Math.max(0, Math.min((int) (left + dx), cropLayout.getWidth() - cropAreaView.getWidth()));
        cropAreaView.setLayoutParams(params);
        timeAxisView.updateDurationText();
    }
}
