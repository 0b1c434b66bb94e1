/*
 * Static helpers that read facts about a local video file. Each opens its own
 * MediaMetadataRetriever or MediaExtractor on the Uri's path and releases it before returning.
 * Duration (ms), width, height and bitrate come from the retriever and default to 0 when the key
 * is absent. Frame rate comes from the first video/avc track's MediaFormat and defaults to -1.
 * VideoProcessor replaces these non-positive defaults with its own values. The class also grabs
 * single frames and probes whether a MediaMuxer can be created on this device.
 */
package com.bririrex.app.sdk.utils.video.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;

import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.Logger;

import java.io.IOException;

/**
 * NewApi lint is silenced for the whole class; only isMuxerSupported checks the SDK level at run
 * time, against JELLY_BEAN_MR2.
 */
@SuppressLint("NewApi")
public class MediaHelper {
    
    /**
     * usTime is multiplied by 1000 before getFrameAtTime, which takes microseconds. Exceptions
     * from setDataSource reach the caller after the retriever has been released.
     */
    public static Bitmap getThumbnail(Uri inputFile, long usTime) {
        Logger.debug("MediaHelper", "GetThumbnailFromVideo-->");
        long startTs = System.currentTimeMillis();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mmr.setDataSource(inputFile.getPath());
            
            bitmap = mmr.getFrameAtTime(usTime*1000);
        } finally {
            releaseRetriever(mmr);
        }
        
        Logger.debug("MediaHelper", "GetThumbnailFromVideo <---end:cost:"+ (System.currentTimeMillis() - startTs));
        return bitmap;
    }

    /**
     * Release errors are logged, not rethrown, so a caller's finally block does not replace an
     * exception already in flight.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (java.io.IOException e) {
            Logger.error("MediaHelper", e);
        }
    }

    public static int getDuration(Uri file) {
        return extractMetadataInt(file, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
    }

    public static int getWidth(Uri inputFile) {
        return extractMetadataInt(inputFile, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
    }

    public static int getHeight(Uri inputFile) {
        return extractMetadataInt(inputFile, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
    }

    public static int getBitRate(Uri inputFile) {
        return extractMetadataInt(inputFile, MediaMetadataRetriever.METADATA_KEY_BITRATE, 0);
    }

    /**
     * The retriever is released before parsing. A missing key returns defaultvalue, while a
     * non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int extractMetadataInt(Uri file, int key, int defaultvalue) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String value;
        try {
            mmr.setDataSource(file.getPath());
            value = mmr.extractMetadata(key);
        } finally {
            releaseRetriever(mmr);
        }
        if (value != null) {
            return Integer.parseInt(value);
        }
        return defaultvalue;
    }

    @TargetApi(16)
    public static int getFrameRate(Uri inputFile) {
        return getFormatInt(inputFile, MediaFormat.KEY_FRAME_RATE, -1);
    }

    @TargetApi(16)
    public static int getFormatInt(Uri file, String key, int defaultvalue) {
        // If the file cannot be opened, the extractor is released and defaultvalue is returned.
        // Otherwise it is released as soon as the track format has been taken.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return defaultvalue;
        }
        MediaFormat trackFormat = findTrackFormat(extractor, "video/avc");
        extractor.release();

        // no AVC video track: fall back to the default
        if (trackFormat != null && trackFormat.containsKey(key)) {
            int value = trackFormat.getInteger(key);
            return value;
        }

        return defaultvalue;
    }

    @TargetApi(16)
    public static MediaFormat findTrackFormat(MediaExtractor extractor, String mimetype) {
        // Returns the first track in index order whose MIME equals mimetype exactly, or null when
        // there is none; a file with video in another codec therefore yields null.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (mimetype.equals(format.getString(MediaFormat.KEY_MIME))) {
                return format;
            }
        }
        return null;
    }

    /**
     * Returns true only on API 18 and above, when a MediaMuxer can be created at the temp test.mp4
     * path and outFile can be opened by a retriever. Any exception, or an older SDK, gives false.
     */
    public static boolean isMuxerSupported(String outFile) {
        MediaMuxer muxer = null;
        MediaMetadataRetriever retriever = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.debug("MediaHelper","SDK_INT="+Build.VERSION.SDK_INT);
            try {
                muxer = new MediaMuxer(VideoLib.getTemPath()+"test.mp4", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                muxer.release();
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(outFile);
                retriever.release();
                return true;
            } catch (Exception e) {
                Logger.error("MediaHelper", e);
            } finally {
                if (muxer != null) {
                    muxer.release();
                }
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (java.io.IOException e) {
                        Logger.error("MediaHelper", e);
                    }
                }
            }
        }
        return false;
    }
}
