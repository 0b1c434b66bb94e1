// The reading of a media source's header that the player and video library stand-ins share: a
// local file's metadata, as the phone's decoder gives it, or an HTTP stream's, read as a player
// buffers it (an unreadable one is an error; one that ends within STREAM_LIMIT bytes and
// STREAM_WAIT ms is a file, whose metadata is read as a local file's; one that goes on is live).
package stub.player;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MediaHeader {
    /** The most of an HTTP stream read, and the longest it is read, to find its header. */
    static final int STREAM_LIMIT = 16 << 20;
    static final long STREAM_WAIT = 5000;

    /** Something could be read from the source. */
    public boolean readable = true;
    /** Length in ms, 0 when unknown (a live stream). */
    public long length;
    /** Picture size, 0x0 when the metadata doesn't give it. */
    public int videoWidth;
    public int videoHeight;

    public static MediaHeader read(String source) {
        MediaHeader header = new MediaHeader();
        if (source.startsWith("http")) {
            header.readable = header.readStream(source);
        } else {
            header.readMetadata(source);
        }
        return header;
    }

    private void readMetadata(String source) {
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (path.contains("://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            length = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IOException | RuntimeException e) {
            length = 0;
        }
    }

    /**
     * Reads the stream as the player buffers it; one that ends within STREAM_LIMIT and STREAM_WAIT
     * is a file, whose metadata is read as a local file's. False when nothing can be read.
     */
    private boolean readStream(String url) {
        File buffer = null;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(10000);
            buffer = File.createTempFile("player", ".buf");
            long read = 0;
            boolean ended = false;
            long until = System.currentTimeMillis() + STREAM_WAIT;
            try (InputStream in = http.getInputStream(); OutputStream out = new FileOutputStream(buffer)) {
                byte[] chunk = new byte[8192];
                int n = 0;
                while (read < STREAM_LIMIT && System.currentTimeMillis() < until && (n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    read += n;
                }
                ended = n == -1;
            } finally {
                http.disconnect();
            }
            if (ended && read > 0) {
                readMetadata(buffer.getPath());
            }
            return read > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (buffer != null) {
                buffer.delete();
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
