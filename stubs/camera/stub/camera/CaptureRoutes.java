package stub.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * The camera stand-in's photo capture from the live view (CAMERA_CAPTURE): it takes a picture
 * onto the SD card (sd/photo/, named by its time like the other photos, with its _T thumbnail)
 * and answers with the picture's name, which the app then fetches at /&lt;name&gt;.
 */
public class CaptureRoutes {
    private final CameraServer server;
    private final Random random = new Random();

    public CaptureRoutes(CameraServer server) {
        this.server = server;
        server.device.command("CAMERA_CAPTURE", req -> DeviceRoutes.reply(0, capture()));
    }

    synchronized Map<String, Object> capture() throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        File photos = new File(server.sd, "photo");
        photos.mkdirs();
        long now = System.currentTimeMillis();
        String base = f.format(new Date(now));
        // Two captures within a second get the next second's name.
        while (new File(photos, base + "_F.jpg").exists()) {
            now += 1000;
            base = f.format(new Date(now));
        }
        write(new File(photos, base + "_F.jpg"), 320, 180);
        write(new File(photos, base + "_F_T.jpg"), 160, 90);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgname", base + "_F.jpg");
        return data;
    }

    private void write(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                g.fillRect(x, y, 4, 4);
            }
        }
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }
}
