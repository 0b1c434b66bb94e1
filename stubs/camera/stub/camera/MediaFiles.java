package stub.camera;

import com.bririrex.app.sdk.utils.video.VideoLib;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the camera's recordings on the SD card: event clips (a photo, a small and a full
 * video each) in sd/photo/ and sd/video/, the small copies the app fetches first in
 * sd/video/thumb/, the thumbnail of each listed file (&lt;name&gt;_T.jpg, in sd/photo/), the loop
 * recordings of the timeline (each video with the place it was recorded, where the car stands, in
 * its header), and the commands that list them (RES_EVENT_QUERY, _REAR;
 * PLAYBACK_FILE_LIST_QUERY, _POST_CAM), delete them (RES_EVENT_DEL) and switch between live and
 * playback (PLAYBACK_LIVE_SWITCH). Files are served by name at /&lt;name&gt; and
 * /thumb/&lt;name&gt;, with byte ranges. The timeline's thumbnails come as one tar per recording,
 * &lt;start yyyyMMddHHmmss&gt;.tar, holding that folder with a picture every THUMB_STEP seconds
 * named by its time.
 * File names start with the recording time, yyyyMMdd_HHmmss in UTC; a name ending in _A is the
 * rear camera's.
 */
public class MediaFiles {
    /** The event clips: start time and length in seconds. */
    public static final String[] EVENTS = {"20240501_090000", "20240501_090100"};
    public static final int EVENT_LENGTH = 60;
    /** The loop recordings of the timeline: two back to back, then one after a gap. */
    public static final String[] LOOP = {"20240501_100000", "20240501_100100", "20240501_101000"};
    public static final int LOOP_LENGTH = 60;
    public static final int THUMB_STEP = 30;

    private final CameraServer server;
    private final File photos;
    private final File videos;
    private final File loops;
    private final File thumbs;
    /** Where the last PLAYBACK_LIVE_SWITCH put the camera: "live" or "playback". */
    public volatile String playMode = "live";
    public volatile String playTime = "";

    public MediaFiles(CameraServer server) throws IOException {
        this.server = server;
        photos = new File(server.sd, "photo");
        videos = new File(server.sd, "video");
        loops = new File(server.sd, "loop");
        thumbs = new File(server.sd, "thumbtar");
        new File(videos, "thumb").mkdirs();
        photos.mkdirs();
        loops.mkdirs();
        thumbs.mkdirs();
        Random random = new Random(42);
        // recorded with the GPS fix of where the car stands, at the end of its recorded drive
        String place = String.format(Locale.US, "%+.4f%+.4f/", server.tracks.endLat, server.tracks.endLng);
        for (String event : EVENTS) {
            writePhoto(new File(photos, event + "_F.jpg"), 320, 180, random);
            writeGps(new File(photos, event + "_F.jpg"), server.tracks.endLat, server.tracks.endLng);
            writePhoto(new File(photos, event + "_F_T.jpg"), 160, 90, random);
            writeVideo(new File(videos, event + "_F.mp4"), 96 * 1024, 1920, 1080, EVENT_LENGTH, place, random);
            writeVideo(new File(videos, event + "_S.mp4"), 24 * 1024, 640, 360, EVENT_LENGTH, place, random);
            writeVideo(new File(new File(videos, "thumb"), event + "_F.mp4"), 8 * 1024, 640, 360, EVENT_LENGTH, place, random);
            writePhoto(new File(photos, event + "_S_T.jpg"), 160, 90, random);
        }
        for (String loop : LOOP) {
            writeVideo(new File(loops, loop + "_F.mp4"), 48 * 1024, 1920, 1080, LOOP_LENGTH, place, random);
            writeThumbTar(loop, random);
        }
        server.device.command("RES_EVENT_QUERY", req -> DeviceRoutes.reply(0, events(false)));
        server.device.command("RES_EVENT_QUERY_REAR", req -> DeviceRoutes.reply(0, events(true)));
        server.device.command("RES_EVENT_DEL", this::delete);
        server.device.command("PLAYBACK_FILE_LIST_QUERY", req -> DeviceRoutes.reply(0, recordings(false)));
        server.device.command("PLAYBACK_FILE_LIST_QUERY_POST_CAM", req -> DeviceRoutes.reply(0, recordings(true)));
        server.device.command("PLAYBACK_LIVE_SWITCH", this::liveSwitch);
        server.route("GET", "/thumb/{name}", req -> serve(new File(new File(videos, "thumb"), req.vars.get("name")), req));
        server.route("GET", "/{name}", req -> serve(find(req.vars.get("name")), req));
    }

    private static void writePhoto(File file, int width, int height, Random random) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 90, 160));
        g.fillRect(0, 0, width, height);
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                g.fillRect(x, y, 4, 4);
            }
        }
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }

    /** Puts the GPS fix the photo was taken at into the picture's Exif block, as the camera writes it beside the place in its videos. */
    private static void writeGps(File file, double lat, double lng) throws IOException {
        TiffOutputSet exif = new TiffOutputSet();
        exif.setGpsInDegrees(lng, lat);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        try (OutputStream out = new FileOutputStream(file)) {
            new ExifRewriter().updateExifMetadataLossless(jpeg, out, exif);
        }
    }

    /** The thumbnails of one recording: its folder with a picture every THUMB_STEP seconds. */
    private void writeThumbTar(String loop, Random random) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = seconds(loop);
        String folder = f.format(new java.util.Date(start * 1000));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            // the folder's own entry comes first, as tar writes it
            tar.putArchiveEntry(new TarArchiveEntry(folder + "/"));
            tar.closeArchiveEntry();
            for (long t = start; t < start + LOOP_LENGTH; t += THUMB_STEP) {
                File picture = File.createTempFile("thumb", ".jpg");
                writePhoto(picture, 160, 90, random);
                byte[] content = Files.readAllBytes(picture.toPath());
                picture.delete();
                TarArchiveEntry entry = new TarArchiveEntry(folder + "/" + f.format(new java.util.Date(t * 1000)) + ".jpg");
                entry.setSize(content.length);
                tar.putArchiveEntry(entry);
                tar.write(content);
                tar.closeArchiveEntry();
            }
        }
        Files.write(new File(thumbs, folder + ".tar").toPath(), out.toByteArray());
    }

    /**
     * An MP4 file of the clip's data: its header tells the picture's size, the clip's length and the
     * place it was recorded.
     */
    private static void writeVideo(File file, int size, int width, int height, int seconds, String place, Random random) throws IOException {
        byte[] data = new byte[size];
        random.nextBytes(data);
        Files.write(file.toPath(), VideoLib.mp4(width, height, 1000L * seconds, data, place));
    }

    /**
     * A minimal MP4 file, as the phone's video library writes a cut: its header tells the picture's
     * size and the clip's length.
     */
    public static byte[] mp4(int width, int height, long millis, byte[] data) throws IOException {
        return VideoLib.mp4(width, height, millis, data);
    }

    public static long seconds(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static boolean isRear(String name) {
        String base = name.substring(0, name.lastIndexOf('.'));
        return base.endsWith("_A");
    }

    /** The event clips still on the card, one entry per event. */
    private Map<String, Object> events(boolean rear) {
        List<Object> list = new ArrayList<>();
        for (String event : EVENTS) {
            String suffix = rear ? "_A" : "_F";
            File photo = new File(photos, event + suffix + ".jpg");
            File small = new File(videos, event + (rear ? "_S_A" : "_S") + ".mp4");
            File big = new File(videos, event + suffix + ".mp4");
            if (!photo.exists() && !small.exists() && !big.exists()) {
                continue;
            }
            long start = seconds(event);
            Map<String, Object> e = new LinkedHashMap<>();
            if (photo.exists()) {
                e.put("imgname", photo.getName());
                e.put("imgsize", photo.length());
            }
            if (small.exists()) {
                e.put("svideoname", small.getName());
                e.put("sstarttime", start);
                e.put("sendtime", start + EVENT_LENGTH);
                e.put("svideosize", small.length());
            }
            if (big.exists()) {
                e.put("bvideoname", big.getName());
                e.put("bstarttime", start);
                e.put("bendtime", start + EVENT_LENGTH);
                e.put("bvideosize", big.length());
            }
            list.add(e);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event", list);
        return data;
    }

    /** The loop recordings of the timeline. */
    private Map<String, Object> recordings(boolean rear) {
        List<Object> list = new ArrayList<>();
        String[] names = loops.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (isRear(name) != rear) {
                    continue;
                }
                long start = seconds(name.substring(0, 15));
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("name", name);
                f.put("starttime", String.valueOf(start));
                f.put("endtime", String.valueOf(start + LOOP_LENGTH));
                f.put("matchval", 0);
                list.add(f);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", list.size());
        data.put("file", list);
        return data;
    }

    /** Deletes the files named in {"file": [...]} with what belongs to them. */
    private Object delete(Request req) throws IOException {
        JsonNode files = req.json().path("file");
        for (JsonNode f : files) {
            String name = new File(f.asText().replace('\\', '/')).getName();
            File file = find(name);
            if (file == null) {
                continue;
            }
            file.delete();
            if (name.endsWith(".jpg")) {
                new File(photos, name.substring(0, name.length() - 4) + "_T.jpg").delete();
            } else {
                new File(new File(videos, "thumb"), name).delete();
            }
        }
        return DeviceRoutes.reply(0, null);
    }

    private Object liveSwitch(Request req) throws IOException {
        JsonNode body = req.json();
        playMode = body.path("switch").asText("live");
        playTime = body.path("playtime").asText("");
        return DeviceRoutes.reply(0, null);
    }

    /** The card's file of that name, or null. */
    public File find(String name) {
        for (File dir : new File[]{photos, videos, loops, thumbs}) {
            File f = new File(dir, name);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** The file, or the byte range the request asks for. */
    private Object serve(File file, Request req) throws IOException {
        if (file == null || !file.isFile()) {
            return new Reply(404, "no such file".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String type = file.getName().endsWith(".jpg") ? "image/jpeg" : "video/mp4";
        String range = req.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Reply(200, data, type).header("Accept-Ranges", "bytes");
        }
        String[] parts = range.substring(6).split("-", -1);
        int from = parts[0].isEmpty() ? 0 : (int) Math.min(Long.parseLong(parts[0]), data.length);
        int to = parts.length > 1 && !parts[1].isEmpty() ? (int) Math.min(Long.parseLong(parts[1]), data.length - 1)
                : data.length - 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, from, Math.max(to - from + 1, 0));
        return new Reply(206, out.toByteArray(), type)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                .header("Accept-Ranges", "bytes");
    }
}
