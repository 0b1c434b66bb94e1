package stub.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The phone's video decoder as frame extraction sees it: an MP4 file on the phone (its "ftyp"
 * header) gives a plain 160x90 frame at any time, shaded by the time (scaled ones at the size asked
 * for), and its length, picture size and the place it was recorded as its header (the "moov" box)
 * tells them, unless a test registered frames or metadata of its own for the file.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneVideoFrames extends ShadowMediaMetadataRetriever {
    private String path;
    /** The file's length in ms, picture width and height, from its header; null when it has none. */
    private long[] header;
    /** The place in the header's user data (ISO 6709), or null. */
    private String location;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
        location = null;
        if (isMp4(path)) {
            try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
                long[] read = new long[3];
                readBoxes(in, 0, in.length(), read);
                header = read;
            } catch (IOException e) {
                header = null;
            }
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value != null || header == null) {
            return value;
        }
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_LOCATION) {
            return location;
        }
        long found = keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? header[0]
                : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? header[1]
                : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? header[2] : 0;
        return found > 0 ? String.valueOf(found) : null;
    }

    /**
     * Reads the movie header's length, the size of a track with a picture and the place from the
     * boxes in [from, to).
     */
    private void readBoxes(RandomAccessFile in, long from, long to, long[] read) throws IOException {
        for (long at = from; at + 8 <= to; ) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            if (size < 8) {
                return;
            }
            String name = new String(type, StandardCharsets.ISO_8859_1);
            if (name.equals("moov") || name.equals("trak") || name.equals("udta")) {
                readBoxes(in, at + 8, at + size, read);
            } else if (name.equals("mvhd")) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                read[0] = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if (name.equals("\u00a9xyz") && size > 12) {
                in.skipBytes(4);
                byte[] text = new byte[(int) size - 12];
                in.readFully(text);
                location = new String(text, StandardCharsets.US_ASCII);
            } else if (name.equals("tkhd")) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 84 : 72);
                int width = in.readInt() >>> 16;
                int height = in.readInt() >>> 16;
                if (width > 0 && height > 0) {
                    read[1] = width;
                    read[2] = height;
                }
            }
            at += size;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        if (frame == null && isMp4(path)) {
            frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            int shade = (int) (timeUs / 100000 % 200);
            frame.eraseColor(Color.rgb(40, 40 + shade / 2, 40 + shade));
        }
        return frame;
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) {
            return null;
        }
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }

    private static boolean isMp4(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
        } catch (IOException e) {
            return false;
        }
    }
}
