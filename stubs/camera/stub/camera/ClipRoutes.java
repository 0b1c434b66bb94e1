package stub.camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubHttpServer.Reply;
import stub.StubHttpServer.Request;

/**
 * Stand-in for the camera's clip cutting and record region. A clip of the loop recordings is
 * asked for by name, L_&lt;start yyyyMMddHHmmss UTC&gt;_&lt;seconds&gt;[_&lt;seconds&gt;][_A][_S].mp4 (or
 * .flv), and served with byte ranges: an MP4 file, its header with the picture's size and the
 * clip's length, of the part of each recording of that camera (_A the rear one) that falls in the
 * span, in proportion to its length; the small stream (_S) gives a quarter of it, at a smaller
 * size. VIDEO_RECORD_SETCLIPREGION {"px", "py", "w", "h"} (parts per ten thousand of the picture)
 * sets the region the camera records clips of, kept in its settings under "clip_region".
 */
public class ClipRoutes {
    static final Pattern CLIP = Pattern.compile("L_(\\d{14})_(\\d+)(?:_\\d+)?(_A)?(_S)?\\.(mp4|flv)");

    private final CameraServer server;
    private final File loops;

    public ClipRoutes(CameraServer server) {
        this.server = server;
        loops = new File(server.sd, "loop");
        server.route("GET", "/L_{name}", req -> clip("L_" + req.vars.get("name"), req));
        server.device.command("VIDEO_RECORD_SETCLIPREGION", this::setRegion);
    }

    private Object setRegion(Request req) throws IOException {
        int px = req.json().path("px").asInt(-1);
        int py = req.json().path("py").asInt(-1);
        int w = req.json().path("w").asInt(-1);
        int h = req.json().path("h").asInt(-1);
        if (px < 0 || py < 0 || w <= 0 || h <= 0 || px + w > 10000 || py + h > 10000) {
            return DeviceRoutes.reply(-1, null);
        }
        server.settings.put("clip_region", px + "," + py + "," + w + "," + h);
        return DeviceRoutes.reply(0, null);
    }

    private Object clip(String name, Request req) throws IOException {
        Matcher m = CLIP.matcher(name);
        byte[] data = m.matches() ? cut(m) : null;
        if (data == null) {
            return new Reply(404, "no such clip".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        String type = name.endsWith(".flv") ? "video/x-flv" : "video/mp4";
        String range = req.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Reply(200, data, type).header("Accept-Ranges", "bytes");
        }
        String[] parts = range.substring(6).split("-", -1);
        int from = parts[0].isEmpty() ? 0 : (int) Math.min(Long.parseLong(parts[0]), data.length);
        int to = parts.length > 1 && !parts[1].isEmpty() ? (int) Math.min(Long.parseLong(parts[1]), data.length - 1)
                : data.length - 1;
        return new Reply(206, Arrays.copyOfRange(data, from, Math.max(to + 1, from)), type)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                .header("Accept-Ranges", "bytes");
    }

    /** The clip's bytes, or null when no recording of that camera falls in its span. */
    private byte[] cut(Matcher m) throws IOException {
        long start = seconds(m.group(1));
        long end = start + Long.parseLong(m.group(2));
        boolean rear = m.group(3) != null;
        boolean small = m.group(4) != null;
        String[] names = loops.list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long seconds = 0;
        for (String file : names) {
            if (file.substring(0, file.lastIndexOf('.')).endsWith("_A") != rear) {
                continue;
            }
            long fileStart = MediaFiles.seconds(file.substring(0, 15));
            long fileEnd = fileStart + MediaFiles.LOOP_LENGTH;
            long from = Math.max(start, fileStart);
            long to = Math.min(end, fileEnd);
            if (from >= to) {
                continue;
            }
            byte[] content = Files.readAllBytes(new File(loops, file).toPath());
            int a = (int) (content.length * (from - fileStart) / MediaFiles.LOOP_LENGTH);
            int b = (int) (content.length * (to - fileStart) / MediaFiles.LOOP_LENGTH);
            out.write(content, a, small ? (b - a) / 4 : b - a);
            seconds += to - from;
        }
        if (out.size() == 0) {
            return null;
        }
        return small ? MediaFiles.mp4(640, 360, 1000 * seconds, out.toByteArray())
                : MediaFiles.mp4(1920, 1080, 1000 * seconds, out.toByteArray());
    }

    private static long seconds(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
