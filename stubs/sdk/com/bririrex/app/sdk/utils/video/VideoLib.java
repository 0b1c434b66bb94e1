// Stand-in for the native video library behind VideoLib (JNI: ffmpeg-based cut, compress, audio
// and H.264 decode), which is not served by Maven Central. Each editing call copies the video it
// is given to the output path (0 on success, -1 on failure); a cancelled call stops copying and
// answers -5. The decoder part decodes nothing, so it never has a frame ready.
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoLib {
    private static VideoLib instance;
    private static String temPath = "";
    public static boolean isShowLog = false;

    /** True while an editing call runs. */
    public volatile boolean isOprating;
    private volatile boolean stopRequested;
    private volatile boolean stopped;

    public static synchronized VideoLib getInstance() {
        if (instance == null) {
            instance = new VideoLib();
        }
        return instance;
    }

    public static void updateTemPath(String path) {
        temPath = path;
    }

    public static String getTemPath() {
        return temPath;
    }

    private int copy(String in, String out) {
        isOprating = true;
        stopRequested = false;
        stopped = false;
        File outFile = new File(out);
        if (outFile.getParentFile() != null) {
            outFile.getParentFile().mkdirs();
        }
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = input.read(buffer)) > 0) {
                if (stopRequested) {
                    stopped = true;
                    break;
                }
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return -1;
        } finally {
            isOprating = false;
        }
        if (stopped) {
            outFile.delete();
            return -5;
        }
        return 0;
    }

    public int zipVideo(String in, String out) {
        return copy(in, out);
    }

    public int muteVideo(String in, String out) {
        return copy(in, out);
    }

    public int zipAndMuteVideo(String in, String out) {
        return copy(in, out);
    }

    public int replaceAudio(String video, String audio, String out, float seconds) {
        return copy(video, out);
    }

    public int zipAndReplaceAudio(String video, String audio, String out, float seconds) {
        return copy(video, out);
    }

    public int mixAudio(String video, String audio, String out, float seconds) {
        return copy(video, out);
    }

    public int zipAndMixAudio(String video, String audio, String out, float seconds) {
        return copy(video, out);
    }

    /** Keeps length seconds from start. */
    public int splitVideo(float start, float length, String in, String out) {
        return copy(in, out);
    }

    /** Drops begin to end seconds. */
    public int delVideo(float begin, float end, String in, String out) {
        return copy(in, out);
    }

    /**
     * Saves the frame at the time (seconds) as a JPEG; -1 when no frame can be had.
     */
    public int extractImgFromVideo(String in, String out, String maxWxH, float seconds) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(in);
            Bitmap frame = retriever.getFrameAtTime((long) (seconds * 1000000L));
            if (frame == null) {
                return -1;
            }
            OutputStream output = new FileOutputStream(out);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, output);
            } finally {
                output.close();
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    public void stopConvert() {
        stopRequested = true;
    }

    public void stopAsync() {
        stopRequested = true;
    }

    public boolean isStoppedConvert() {
        return stopped || !isOprating;
    }

    public void nativeDecoderInit(int colorFormat) {
    }

    public void nativeDecoderDestroy() {
    }

    public void nalUnitsFromDirectBuffer(ByteBuffer buffer, int size, long pts) {
    }

    public boolean isFrameReady() {
        return false;
    }

    public int getOutputByteSize() {
        return 0;
    }

    public long decodeFrameToDirectBuffer(ByteBuffer buffer) {
        return -1;
    }

    public int getFrameWidth() {
        return 0;
    }

    public int getFrameHeight() {
        return 0;
    }
}
