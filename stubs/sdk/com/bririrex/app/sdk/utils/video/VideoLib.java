// Stand-in for the native video library behind VideoLib (JNI: ffmpeg-based cut, compress, audio
// and H.264 decode), which is not served by Maven Central. A cut writes the kept range as a minimal
// MP4 file (mp4) whose header tells the kept length and the picture's size, holding the same share
// of the video's media data; a video whose header tells no length, and every other editing call, is
// copied to the output path (0 on success, -1 on failure); a cancelled call stops and answers -5.
// The decoder part decodes nothing, so it never has a frame ready.
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.player.MediaHeader;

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
        return cut(start, start + length, false, in, out);
    }

    /** Drops begin to end seconds. */
    public int delVideo(float begin, float end, String in, String out) {
        return cut(begin, end, true, in, out);
    }

    /** Writes the range from..to seconds of the video, or all but it when drop is set, as an MP4 file. */
    private int cut(float from, float to, boolean drop, String in, String out) {
        MediaHeader header = MediaHeader.read(in);
        long millis = header.length;
        int width = header.videoWidth;
        int height = header.videoHeight;
        if (millis <= 0) {
            return copy(in, out);
        }
        isOprating = true;
        stopRequested = false;
        stopped = false;
        try {
            byte[] data = Files.readAllBytes(new File(in).toPath());
            // the media data: the payload of the file's mdat box (the whole file when it has none)
            int start = 0;
            int stop = data.length;
            for (int at = 0, size; at + 8 <= data.length; at += size) {
                size = ByteBuffer.wrap(data, at, 8).getInt();
                if (size < 8) {
                    break;
                }
                if (new String(data, at + 4, 4, StandardCharsets.US_ASCII).equals("mdat")) {
                    start = at + 8;
                    stop = (int) Math.min((long) at + size, data.length);
                    break;
                }
            }
            long begin = Math.min(Math.max((long) (from * 1000), 0), millis);
            long end = Math.min(Math.max((long) (to * 1000), begin), millis);
            int first = start + (int) ((stop - start) * begin / millis);
            int last = start + (int) ((stop - start) * end / millis);
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            if (drop) {
                kept.write(data, start, first - start);
                kept.write(data, last, stop - last);
            } else {
                kept.write(data, first, last - first);
            }
            if (stopRequested) {
                stopped = true;
                return -5;
            }
            File outFile = new File(out);
            if (outFile.getParentFile() != null) {
                outFile.getParentFile().mkdirs();
            }
            Files.write(outFile.toPath(), mp4(width, height, drop ? millis - (end - begin) : end - begin, kept.toByteArray()));
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            isOprating = false;
        }
    }

    /**
     * A minimal MP4 file: the file type, the movie header (its length in ms), one video track (its
     * header with the picture's size, its media header and handler) and the media data.
     */
    public static byte[] mp4(int width, int height, long millis, byte[] data) throws IOException {
        return mp4(width, height, millis, data, null);
    }

    /**
     * The same, with the place it was recorded (ISO 6709, e.g. "+22.5400+113.9500/") in the movie's
     * user data ("\u00a9xyz"), as a camera with a GPS fix writes it; none when location is null.
     */
    public static byte[] mp4(int width, int height, long millis, byte[] data, String location) throws IOException {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, (int) millis).putInt(20, 0x10000)
                .putShort(24, (short) 0x100).putInt(96, 2);
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(0, 3).putInt(12, 1).putInt(20, (int) millis)
                .putInt(76, width << 16).putInt(80, height << 16);
        for (int i = 0; i < matrix.length; i++) {
            mvhd.putInt(36 + 4 * i, matrix[i]);
            tkhd.putInt(40 + 4 * i, matrix[i]);
        }
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, (int) millis).putShort(20, (short) 0x55c4);
        ByteBuffer hdlr = ByteBuffer.allocate(25).put(8, "vide".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.US_ASCII)));
        byte[] udta = new byte[0];
        if (location != null) {
            byte[] text = location.getBytes(StandardCharsets.US_ASCII);
            udta = box("udta", box("\u00a9xyz", ByteBuffer.allocate(4 + text.length).putShort((short) text.length)
                    .putShort((short) 0x15c7).put(text).array()));
        }
        file.write(box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()),
                box("mdia", box("mdhd", mdhd.array()), box("hdlr", hdlr.array()))), udta));
        file.write(box("mdat", data));
        return file.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part);
        }
        ByteBuffer box = ByteBuffer.allocate(8 + content.size()).putInt(8 + content.size())
                .put(type.getBytes(StandardCharsets.ISO_8859_1)).put(content.toByteArray());
        return box.array();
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
