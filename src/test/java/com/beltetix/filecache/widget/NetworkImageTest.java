/*
 * Starts one local cloud server for the class, then checks that loading the same image URL twice
 * makes only one GET to the server. The show helper puts a VNetworkImageView on screen and polls
 * the main looper until a bitmap appears, and the requests helper counts GET lines for the path in
 * the server's log. The memory cache is cleared between the two loads, so the second image can
 * only come from the disk cache or the network.
 */
package com.beltetix.filecache.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.StandInCloud;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;

/**
 * A network image shown by a VNetworkImageView: fetched from the cloud stand-in the first time,
 * from the image cache after that.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkImageTest {
    /**
     * Static, so every test in the class shares the server and its request log.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    /**
     * Puts the view in a 200 by 300 frame, sets the URL, and waits up to 15 seconds for a bitmap
     * drawable, failing otherwise.
     */
    private Bitmap show(Activity activity, String url) throws InterruptedException {
        VNetworkImageView view = new VNetworkImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 300));
        activity.setContentView(root);
        view.setImageUrl(url);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Volley hands out its answers in batches, 100 ms after they come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                return ((BitmapDrawable) d).getBitmap();
            }
            // The sleep gives the network and cache threads time to run between looper passes.
            Thread.sleep(50);
        }
        throw new AssertionError("no image shown");
    }

    private int requests(String path) {
        List<String> log;
        synchronized (cloud.log) {
            // The log is copied under its lock because server threads may append while it is read.
            log = new ArrayList<String>(cloud.log);
        }
        int n = 0;
        for (String line : log) {
            if (line.equals("GET " + path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theSecondLoadComesFromTheCache() throws Exception {
        String path = "/files/bootscreen/ad.png";
        String url = "http://127.0.0.1:" + cloud.port() + path;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taking the count first keeps earlier requests for the same path from upsetting the
        // totals.
        int before = requests(path);

        Bitmap first = show(activity, url);
        // The bitmap is 320 wide although the view is laid out 200 wide.
        assertEquals(320, first.getWidth());
        assertEquals(before + 1, requests(path));

        ImageCacheManager.getInstance().clearMemory();
        Bitmap second = show(activity, url);
        assertEquals(320, second.getWidth());
        assertEquals(480, second.getHeight());
        // The count is unchanged after the second load, so the image was not fetched from the
        // server again.
        assertEquals(before + 1, requests(path));
        assertTrue(ImageCacheManager.getInstance().getDiskPaht(url) != null);
    }
}
