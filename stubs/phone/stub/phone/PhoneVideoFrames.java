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

/**
 * The phone's video decoder as frame extraction sees it: an MP4 file on the phone (its "ftyp"
 * header) gives a plain 160x90 frame at any time, shaded by the time, unless a test registered
 * frames of its own for the file.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneVideoFrames extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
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
