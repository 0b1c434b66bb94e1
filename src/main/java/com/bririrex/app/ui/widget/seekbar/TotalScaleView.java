/*
 * Draws a horizontal time scale for a list of recorded segments, and converts between the position
 * of a separate thumb view and segment times. setDataSource copies the segments and groups their
 * durations by short time label. Each onDraw works out milliseconds per pixel from the summed
 * durations and the track width, gives every segment a pixel range, then draws one major line per
 * sorted label with ten-minute ticks. timeAtProgress and progressAtTime read those pixel ranges,
 * so they give layout-based answers only after a draw has run with a nonzero timePerPixel. The
 * thumb is moved through its RelativeLayout left margin and read back from window coordinates.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class TotalScaleView extends View {
    private static String tag = "TotalScaleView";
    /**
     * Summed seconds of recording per short time label, rebuilt by rebuildDurations and summed
     * again in each onDraw to set the scale.
     */
    private HashMap<String, Long> timeByLabel = new HashMap<>();
    /**
     * Full start-time text per label, drawn in place of the short label when labels sit at the
     * bottom.
     */
    private HashMap<String, String> displayLabels = new HashMap<>();
    private Paint linePaint, textPaint;
    /**
     * A quarter of the view height, used as the vertical unit for the text baseline and tick
     * lengths.
     */
    private int quarterHeight;
    private View thumbView;
    /**
     * timePerPixel is milliseconds per pixel and is recomputed on every draw. thumbWidth is copied
     * from the thumb only at draw time, so getMax depends on a draw having run.
     */
    private int thumbWidth, timePerPixel, viewWidth, viewHeight;
    /** 录像段集合 */
    private List<PlaybackFile> segments = new ArrayList<>();

    public TotalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int lineColor = getResources().getColor(R.color.gray);
        int textColor = getResources().getColor(R.color.black11);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(2);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        int textSize = getResources().getDimensionPixelSize(R.dimen.timeseek_total_scale_text_size);
        textPaint.setTextSize(textSize);
    }

    void setThumbView(View thumbView) {
        this.thumbView = thumbView;
    }

    /**
     * Reused buffer for this view's position in window coordinates.
     */
    private int[] windowLocation = new int[2];

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refreshes windowLocation here; getProgress also refreshes it before using
        // it as this view's left edge.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            quarterHeight = viewHeight/4;
            getLocationInWindow(windowLocation);
        }
    }

    /**
     * Labels sorted as strings, so major lines follow the text order of the labels.
     */
    ArrayList<String> sortedKeys = new ArrayList<>();
    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbView != null) {
            thumbWidth = thumbView.getWidth();
        }
        long totalTime = 0;
        for (Long time : timeByLabel.values()) {
            totalTime += time;
        }
        // With no recorded time or a zero-width track nothing is scaled, and returning here also
        // avoids dividing by zero on the next line.
        if (totalTime == 0 || getMax() == 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: 7200 s in total on a 720 px track gives 7200*1000/720 = 10000 ms per pixel.
        timePerPixel = (int)(totalTime*1000/getMax());
        // The int cast truncates, so a track with more pixels than the total has milliseconds
        // yields zero, and the draw returns before anything, including the superclass draw, is
        // painted.
        if (timePerPixel <= 0) {
            Logger.debug(tag, "scaleTime <= 0");
            return;
        }
        // Pixel ranges are recomputed for this scale before any line is drawn.
        layoutSegments();
        sortedKeys.clear();
        sortedKeys.addAll(timeByLabel.keySet());
        Collections.sort(sortedKeys);
        long elapsed = 0;
        for (String label : sortedKeys) {
            // elapsed is cast to int before the division. Half the thumb width is added so the
            // line sits under the thumb's centre when the thumb's left margin equals the offset.
            int lineX = (int)elapsed/timePerPixel + thumbWidth/2;
            canvas.drawLine(lineX, 0, lineX, viewHeight, linePaint);
            // draw scale
            long duration = timeByLabel.get(label)*1000;
            elapsed += duration;
            // draw time text
            boolean shouldShowText = false;
            // Text is drawn only for spans longer than 20 minutes (1,200,000 ms), or when there is
            // a single label.
            if (duration > 3600000L/3) {
                shouldShowText = true;
            }
            else if (timeByLabel.size() == 1) {
                shouldShowText = true;
            }
            if (shouldShowText) {
                // Top placement draws the short label with its baseline at a quarter height.
                // Bottom placement prefers the full start time and sits 2 px above the bottom
                // edge.
                if (SdkConfig.isLabelOnTop()) {
                    canvas.drawText(label, lineX+2, quarterHeight, textPaint);
                }
                else {
                    String displayLabel = displayLabels.get(label);
                    if (displayLabel != null) {
                        canvas.drawText(displayLabel, lineX+2, viewHeight-2, textPaint);
                    }
                    else {
                        canvas.drawText(label, lineX+2, viewHeight-2, textPaint);
                    }
                }
            }
            
            // draw sub scale
            while (duration >= 0) {
                // Each pass covers one hour: a full hour gives six ten-minute ticks, and a partial
                // hour gives its whole sixths. For 1.5 h (5,400,000 ms) the passes draw 6 and then
                // 3 ticks, and stop once duration goes negative. An exact number of hours ends
                // with a pass of zero ticks.
                int subScaleCount;
                if (duration < 3600000L) {
                    subScaleCount = (int)(6*duration/3600000L);
                }
                else {
                    subScaleCount = 6;
                }
                for (int i = 0; i < subScaleCount; ++i) {
                    // Tick spacing is ten minutes in pixels, e.g. 600000/10000 = 60 px. lineX
                    // keeps advancing across passes, so each hour's ticks follow the previous
                    // hour's.
                    lineX += (int)(3600000L/6/timePerPixel);
                    // The first five ticks of an hour run from half height to three quarters; the
                    // sixth, on the hour, starts higher, at a quarter height.
                    if (i < 5) {
                        canvas.drawLine(lineX, quarterHeight*2, lineX, viewHeight-quarterHeight, linePaint);
                    }
                    else {
                        canvas.drawLine(lineX, quarterHeight, lineX, viewHeight-quarterHeight, linePaint);
                    }
                }
                duration -= 3600000L;
            }
        }
        super.onDraw(canvas);
    }

    long getCurrentTime() {
        return timeAtProgress(getProgress());
    }

    /**
     * @param progress progress in pixel
     * @return seconds since epoch
     */
    long timeAtProgress(int progress) {
        // Without segments the result is local wall-clock time: current epoch milliseconds shifted
        // by the default zone's raw offset (no daylight saving), in seconds.
        if (segments == null || segments.isEmpty()) {
            return ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()))/1000;
        }
        PlaybackFile clip = null;
        // The first segment whose pixel range holds the progress is used. Ranges from
        // layoutSegments follow each other with the next start at end+1, so they don't overlap.
        for(PlaybackFile segment : segments) {
            if (segment.startPixel <= progress && progress <= segment.endPixel) {
                clip = segment;
                break;
            }
        }
        if (clip != null) {
            if (clip.endPixel == clip.startPixel) {
                return clip.startTime;
            }
            if (progress == clip.startPixel) {
                return clip.startTime;
            }
            else if (progress == clip.endPixel) {
                return clip.startTime + clip.duration;
            }
            else {
                // Per-mille interpolation in ints: start 0, end 360 and progress 90 give p = 250,
                // so a 3600 s segment returns startTime + 900.
                int p = ((progress - clip.startPixel)*1000/(clip.endPixel-clip.startPixel));
                return clip.startTime + p*clip.duration/1000;
            }
        }
        else {
            // With ranges as laid out there are no integer gaps, so an unmatched progress lies
            // past the last end, which gives that segment's end time, or before the first start,
            // which gives the first start time.
            clip = segments.get(segments.size()-1);
            if (progress > clip.endPixel) {
                return clip.endTime;
            }
            return segments.get(0).startTime;
        }
    }

    /**
     * @param time time in seconds
     * @return progress in pixel
     */
    int progressAtTime(long time) {
        // Without segments the thumb goes to the right end of the track.
        if (segments == null || segments.size() <= 0) return getMax();
        PlaybackFile matched = null;
        for(PlaybackFile segment : segments) {
            // A 10-second tolerance on both sides lets nearby times snap to a segment. For a time
            // up to 10 s before the start, p is negative and the result lies slightly left of
            // startPixel.
            if (segment.startTime - 10 <= time && segment.endTime + 10 >= time) {
                matched = segment;
                break;
            }
        }
        if (matched != null) {
            if (matched.duration == 0) {
                return matched.startPixel;
            }
            // Example: startTime 1000, duration 3600 and time 1900 give p = 250, which is a
            // quarter of the way along the segment's pixel range.
            int p = (int)((time - matched.startTime) * 1000 / (matched.duration));
            return matched.startPixel + (matched.endPixel-matched.startPixel)*p/1000;
        }
        // A time between segments maps to the end of the segment before it, or to the first
        // segment's start if it precedes them all. A time after every segment maps to getMax.
        PlaybackFile last = null;
        for(PlaybackFile segment : segments) {
            if (segment.startTime > time) {
                return last == null ? segment.startPixel : last.endPixel;
            }
            last = segment;
        }
        return getMax();
    }

    /**
     * @param time time in milliseconds
     * @param timePerPixel offset in milliseconds
     * @return milliseconds
     */
    public long offsetTime(long time, long timePerPixel) {
        // The segments are walked only for a nonzero offset when segments exist; otherwise both
        // inputs are added as they are.
        if (timePerPixel != 0 && segments != null && !segments.isEmpty()) {
            // Both values become seconds, and the offset is rounded, e.g. 1500 ms becomes 2.
            time = time/1000;
            timePerPixel = Math.round(timePerPixel/1000f);
            PlaybackFile playStartFile = null;
            for (PlaybackFile clip : segments) {
                if (clip.startTime <= time && time <= clip.endTime) {
                    playStartFile = clip;
                    break;
                }
            }
            if (playStartFile != null) {
                // err is the remaining magnitude, compared against pcount, the rounded number of
                // secondsPerPixel steps left in the current segment. Each whole segment crossed
                // subtracts its own count.
                long err = Math.abs(timePerPixel);
                int idx = segments.indexOf(playStartFile);
                while (true) {
                    if (timePerPixel > 0) {
                        long pcount = Math.round((playStartFile.endTime - time)/playStartFile.secondsPerPixel);
                        // Landing exactly on the boundary returns this segment's end, not the next
                        // segment's start.
                        if (err == pcount) {
                            return playStartFile.endTime*1000;
                        }
                        // A larger remainder moves on to the next segment's start with the
                        // leftover. If there is no next segment, the leftover is applied from the
                        // current point by falling through.
                        if (err > pcount) {
                            idx++;
                            if (idx < segments.size()) {
                                playStartFile = segments.get(idx);
                                time = playStartFile.startTime;
                                err -= pcount;
                                continue;
                            }
                        }
                        // Steps forward err times secondsPerPixel, then converts back to
                        // milliseconds.
                        return time*1000 + (long)(err*playStartFile.secondsPerPixel*1000);
                    }
                    // negative offset
                    long pcount = Math.round((time-playStartFile.startTime)/playStartFile.secondsPerPixel);
                    if (err == pcount) {
                        return playStartFile.startTime*1000;
                    }
                    if (err <= pcount) {
                        return time*1000 - (long)(err*playStartFile.secondsPerPixel*1000);
                    }
                    // Crossing into the previous segment continues from its end time. Before the
                    // first segment the loop breaks with err not reduced, so the return below
                    // steps back the full remainder from the current time.
                    idx--;
                    if (idx < 0) {
                        break;
                    }
                    playStartFile = segments.get(idx);
                    time = playStartFile.endTime;
                    err -= pcount;
                }
                return time*1000 - (long)(err*playStartFile.secondsPerPixel*1000);
            }
            // A time outside every segment is shifted directly by the rounded offset in seconds.
            return (time+timePerPixel)*1000;
        }
        return time+timePerPixel;
    }

    /**
     * Range of the thumb's left margin, e.g. a 720 px view with a 40 px thumb gives 680.
     */
    public int getMax() {
        return viewWidth - thumbWidth;
    }

    public int getProgress() {
        int[] location = new int[2];
        thumbView.getLocationInWindow(location);
        getLocationInWindow(windowLocation);
        // Thumb left edge relative to this view's left edge in window coordinates, matching the
        // margin set by setProgress.
        return location[0] - windowLocation[0];
    }

    public void setProgress(int progress) {
        // The cast requires the thumb to sit in a RelativeLayout. Progress is clamped to 0..getMax
        // before it becomes the left margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumbView.getLayoutParams();
        params.leftMargin = progress;
        if (progress <= 0) {
            params.leftMargin = 0;
        }
        else if (progress >= getMax()) {
            params.leftMargin = getMax();
        }
        thumbView.setLayoutParams(params);
    }

    /**
     * time is in seconds, as progressAtTime expects.
     */
    public void setProgressByTime(int time) {
        setProgress(progressAtTime(time));
    }

    /**
     * Copies the list into the own list, though the elements stay shared and layoutSegments later
     * writes their pixel fields. Then rebuilds the label totals and requests a redraw.
     */
    synchronized void setDataSource(List<PlaybackFile> segments) {
        this.segments.clear();
        this.segments.addAll(segments);
        rebuildDurations();
        invalidate();
    }

    /**
     * Each span t1..t2 is credited to the label of its end time. Example: start 100, group times
     * [400, 700], end 1000 credits 300 s to label(400), shown as full(100), and 300 s to
     * label(700), shown as full(400). The tail 700..1000 then brings label(700) to 600 and resets
     * its display to full(100). Segments that share a label add up.
     */
    private void rebuildDurations() {
        timeByLabel.clear();
        displayLabels.clear();
        for (PlaybackFile segment : segments) {
            String label = formatShortTime(segment.startTime);
            if (segment.thumbGroupTimes != null && !segment.thumbGroupTimes.isEmpty()) {
                long t1 = segment.startTime;
                for (long t2 : segment.thumbGroupTimes) {
                    label = formatShortTime(t2);
                    if (timeByLabel.containsKey(label)) {
                        timeByLabel.put(label, timeByLabel.get(label)+t2-t1);
                    }
                    else {
                        timeByLabel.put(label, t2-t1);
                    }
                    displayLabels.put(label, formatFullTime(t1));
                    t1 = t2;
                }
                timeByLabel.put(label, timeByLabel.get(label)+segment.endTime-t1);
                displayLabels.put(label, formatFullTime(segment.startTime));
            }
            else {
                if (timeByLabel.containsKey(label)) {
                    timeByLabel.put(label, timeByLabel.get(label)+segment.endTime-segment.startTime);
                }
                else {
                    timeByLabel.put(label, segment.endTime-segment.startTime);
                }
                displayLabels.put(label, formatFullTime(segment.startTime));
            }
        }
    }

    /**
     * Segments are placed left to right in list order, each starting one pixel after the previous
     * end. At 10000 ms/px a 3600 s segment covers 0..360 and the next starts at 361.
     */
    private void layoutSegments() {
        int offset = 0;
        for (PlaybackFile segment : segments) {
            segment.startPixel = offset;
            int width = (int)(segment.duration*1000/timePerPixel);
            segment.endPixel = offset+width;
            offset = segment.endPixel+1;
        }
    }

    /**
     * Seconds to milliseconds for TimeUtils.
     */
    private String formatShortTime(long time) {
        return TimeUtils.formatShortTime(time*1000, false);
    }

    public static String formatFullTime(long time) {
        return TimeUtils.formatTime(time*1000, false);
    }
}
