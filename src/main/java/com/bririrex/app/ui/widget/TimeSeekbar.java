package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback bar of a camera's recordings: the recorded periods laid end to end, the gaps
 * between them left out. Times are in seconds (wall clock); each step of the bar is datePrec
 * seconds of recording. A guard may refuse touches (e.g. while the camera is locked).
 */
public class TimeSeekbar extends SeekBar {
    static final int MAX_STEPS = 10000;

    private final List<PlaybackFile> files = new ArrayList<PlaybackFile>();
    private long datePrec = 1;
    private Guard allowTouchListener;
    /** True while the thumb is being dragged. */
    public boolean dragging;

    public TimeSeekbar(Context context) {
        super(context);
    }

    public TimeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowTouchListener(Guard allowTouchListener) {
        this.allowTouchListener = allowTouchListener;
    }

    /**
     * The recorded periods, in time order; the bar's maximum is their total length.
     */
    public synchronized void setDataSource(List<PlaybackFile> list) {
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
        long total = 0;
        for (PlaybackFile file : files) {
            total += file.endTime - file.startTime;
        }
        datePrec = Math.max(1, (total + MAX_STEPS - 1) / MAX_STEPS);
        setMax((int) (total / datePrec));
    }

    /**
     * Seconds of recording per step of the bar.
     */
    public long getDatePrec() {
        return datePrec;
    }

    /**
     * The time at a step of the bar; past the last period, its end.
     */
    public synchronized long getTimeByProgress(int progress) {
        long offset = progress * datePrec;
        for (PlaybackFile file : files) {
            long length = file.endTime - file.startTime;
            if (offset <= length) {
                return file.startTime + offset;
            }
            offset -= length;
        }
        return files.isEmpty() ? 0 : files.get(files.size() - 1).endTime;
    }

    /**
     * The step of the bar showing a time, or -1 when no period holds it.
     */
    public synchronized int getProgressByTime(long time) {
        long before = 0;
        for (PlaybackFile file : files) {
            if (file.startTime <= time && time <= file.endTime) {
                return (int) ((before + time - file.startTime) / datePrec);
            }
            before += file.endTime - file.startTime;
        }
        return -1;
    }

    /**
     * The time the thumb is at.
     */
    public long getCurDate() {
        return getTimeByProgress(getProgress());
    }

    /**
     * Moves the thumb to a time; a time no period holds leaves it where it is.
     */
    public void setProgressByDate(long time) {
        int progress = getProgressByTime(time);
        if (progress >= 0) {
            setProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && allowTouchListener != null
                && !allowTouchListener.allow()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
