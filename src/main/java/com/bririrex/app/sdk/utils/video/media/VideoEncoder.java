/*
 * The setters store the settings, and start() does the whole conversion on the calling thread. It
 * opens the extractors, registers the chosen tracks with an MP4 muxer, then copies the video and
 * each audio track one after another while reporting through the listener. setSource and setOutput
 * must come before start, since start dereferences both. cancel may be called from another thread;
 * the copy loop checks the flag before each sample.
 */
package com.bririrex.app.sdk.utils.video.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.bririrex.app.sdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频转换：writes the source's video track into a new MP4 with the audio the audio type asks for
 * (0 the video's own, 1 none, 2 the video's own and the given audio, 3 the given audio). The
 * encoded streams are carried over as they are; the size, bit rate and frame rate settings are the
 * limits the caller asked for.
 */
@SuppressLint("NewApi")
public class VideoEncoder {
    static final String TAG = "VideoEncoder";
    /** Length assumed (ms) when the source does not tell its own. */
    public static final int DEFAULT_DURATION = 10 * 1000;
    /** Output bit rate (bps) below which the output counts as empty. */
    public static final int MINI_RATE = 8 * 1024;
    /**
     * Turns on the single configuration log line at the beginning of start.
     */
    public static boolean showLog = false;

    private VideoSource     source;
    private ConvertListener listener;
    private Uri             output;
    private int             width;
    private int             height;
    private int             bitRate;
    private int             frameRate;
    private int             audioChannels;
    private int             audioType;
    /**
     * Volatile so that cancel from another thread is seen by the copy loop. It is never cleared,
     * so once cancelled, a later start copies no samples.
     */
    private volatile boolean stopped;

    public void setSource(VideoSource source, ConvertListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void setOutput(Uri output) {
        this.output = output;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void cancel() {
        stopped = true;
    }

    /**
     * Drops the source and listener; start must not follow.
     */
    public void release() {
        source = null;
        listener = null;
    }

    /**
     * Converts, blocking the caller until the output is written, cancelled or failed.
     */
    public void start() throws IOException {
        // onStart comes before any file work, so a failure is reported as onStart followed by
        // onError.
        if (listener != null) {
            listener.onStart(output);
        }
        if (showLog) {
            Logger.debug(TAG, "convert " + source.video + " to " + output + " " + width + "x" + height + " " + bitRate
                    + "bps " + frameRate + "fps audio " + audioType + "/" + audioChannels);
        }
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaMuxer muxer = null;
        try {
            video.setDataSource(source.video.getPath());
            int videoTrack = findTrack(video, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + source.video);
            }
            // Only types 0 and 2 keep the video's own audio; types 1 and 3 leave it out.
            int ownAudioTrack = audioType == 0 || audioType == 2 ? findTrack(video, "audio/") : -1;
            int givenAudioTrack = -1;
            // With no given audio file, or with no audio track in it, types 2 and 3 carry only the
            // video's own audio or none at all.
            if ((audioType == 2 || audioType == 3) && source.audio != null) {
                audio = new MediaExtractor();
                audio.setDataSource(source.audio.getPath());
                givenAudioTrack = findTrack(audio, "audio/");
            }
            // The muxer writes to output.getPath(), so output has to be a file-path Uri; an
            // existing file there is replaced.
            muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            // KEY_DURATION is in microseconds; the fallback is 10,000 ms × 1000 = 10,000,000 µs.
            // This length also cuts the audio tracks.
            long duration = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : DEFAULT_DURATION * 1000L;
            // All tracks must be added before muxer.start(), so every format is registered here
            // first.
            int outVideo = muxer.addTrack(videoFormat);
            int outOwnAudio = ownAudioTrack >= 0 ? muxer.addTrack(video.getTrackFormat(ownAudioTrack)) : -1;
            int outGivenAudio = givenAudioTrack >= 0 ? muxer.addTrack(audio.getTrackFormat(givenAudioTrack)) : -1;
            muxer.start();
            // Tracks are written one after another rather than interleaved, video first.
            copyTrack(video, videoTrack, muxer, outVideo, duration, true);
            // After a cancel, the tracks not yet copied are skipped.
            if (outOwnAudio >= 0 && !stopped) {
                copyTrack(video, ownAudioTrack, muxer, outOwnAudio, duration, false);
            }
            if (outGivenAudio >= 0 && !stopped) {
                copyTrack(audio, givenAudioTrack, muxer, outGivenAudio, duration, false);
            }
            // The muxer is stopped even after a cancel, so the samples written so far are
            // finalized.
            muxer.stop();
            if (listener != null) {
                if (stopped) {
                    listener.onCancel(output);
                } else {
                    listener.onFinish(output);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(output);
            }
            throw e;
        } finally {
            // Runs on every path, so the extractors and the muxer are released even after a
            // failure.
            video.release();
            if (audio != null) {
                audio.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Returns the first track whose MIME starts with the prefix, so "video/avc" matches "video/";
     * tracks without a MIME type are skipped; -1 if none matches.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the samples of one track up to the video's length; the video track reports progress.
     */
    private void copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int outTrack, long duration,
                           boolean report) {
        // Only this track is selected, so readSampleData returns its samples alone. Unselecting it
        // at the end lets the next pass over the same extractor read a different track.
        extractor.selectTrack(track);
        // Rewinds, since an earlier pass over the same extractor left it at the end.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // Holds one sample at a time, up to 1 MiB.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int percent = -1;
        while (!stopped) {
            int size = extractor.readSampleData(buffer, 0);
            // Stops at the end of the track (size -1) or at the first sample past the video's
            // length; an 8 s video with a 12 s given audio file keeps 8 s of that audio.
            if (size < 0 || extractor.getSampleTime() > duration) {
                break;
            }
            // Offset 0 because readSampleData wrote from the start of the buffer; the sample flags
            // carry key-frame marks over to the muxer.
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(outTrack, buffer, info);
            if (report && listener != null && duration > 0) {
                // Example: 2,500,000 µs of a 10,000,000 µs video gives 25. Starting at -1 makes
                // the first sample report 0, and only changes are reported after that.
                int now = (int) Math.min(100, extractor.getSampleTime() * 100 / duration);
                if (now != percent) {
                    percent = now;
                    listener.onProgress(output, percent);
                }
            }
            // Advances only after the sample was written, so each sample is read once.
            extractor.advance();
        }
        extractor.unselectTrack(track);
    }
}
