package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stub.StubHttpServer.Request;

/**
 * Stand-in for the cloud's app services: the version check of the app and the cameras'
 * firmware (UserApiUrls version/check) with the packages to download (/files/update/...), the
 * boot-screen ad (config/get/bootscreen) and its image (/files/bootscreen/...), and the usage
 * counts the app posts (function/statistics/frequency, kept in table "functionStatistics").
 * The latest app and camera firmware versions are the settings cloudAppVersion (9.9.9) and
 * cloudFirmwareVersion (v3.0.3.1).
 */
public class AppRoutes {
    static final String API = "/api/v1/";
    public static final String FILES = "/files/update/";
    static final String AD_FILES = "/files/bootscreen/";

    /** A version on the update server: the full package and, optionally, a part package. */
    public static class Release {
        public String model;
        public String version;
        public byte[] big;
        public byte[] small;
        /** Cameras below this version need the full package; "" when there is no part package. */
        public String bigSmallSplit = "";
        /** Seconds the camera takes to install the full and the part package. */
        public long bigTime = 120;
        public long smallTime = 60;
        public String desc = "";
    }

    private final CloudServer server;
    /** Releases by model. */
    public final Map<String, Release> releases = new ConcurrentHashMap<>();
    /** Files served under /files/..., by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The boot-screen ad the server hands out; null for none. */
    public volatile ObjectNode bootScreen;

    public AppRoutes(CloudServer server) {
        this.server = server;
        publish("BelteTix_Android", System.getProperty("cloudAppVersion", "9.9.9"), generated(96 * 1024, 1), null, "");
        publish("BelteTix M6Plus", System.getProperty("cloudFirmwareVersion", "v3.0.3.1"), generated(160 * 1024, 2), null, "");
        setBootScreen(3, "https://www.example.com/ad", image(new Color(0x2a7ae2)));
        server.route("POST", API + "version/check", this::versionCheck);
        server.route("GET", FILES + "{name*}", req -> file(FILES + req.vars.get("name")));
        server.route("POST", API + "config/get/bootscreen", this::bootScreen);
        server.route("GET", AD_FILES + "{name*}", req -> file(AD_FILES + req.vars.get("name")));
        server.route("POST", API + "function/statistics/frequency", this::statistics);
    }

    static ObjectNode obj() {
        return CloudServer.JSON.createObjectNode();
    }

    /** Makes version the latest of model; small may be null. */
    public Release publish(String model, String version, byte[] big, byte[] small, String bigSmallSplit) {
        Release r = new Release();
        r.model = model;
        r.version = version;
        r.big = big;
        r.small = small;
        r.bigSmallSplit = bigSmallSplit;
        r.desc = model + " " + version;
        files.put(FILES + path(r, "big"), big);
        if (small != null) {
            files.put(FILES + path(r, "small"), small);
        }
        releases.put(model, r);
        return r;
    }

    /** The ad shown for showTime seconds from now on for a day; its image is served as ad.png. */
    public void setBootScreen(int showTime, String adLink, byte[] png) {
        files.put(AD_FILES + "ad.png", png);
        long now = System.currentTimeMillis();
        bootScreen = obj().put("showTime", showTime).put("startTime", now - 60000L)
                .put("endTime", now + 24L * 3600 * 1000).put("adLink", adLink).put("adImage", AD_FILES + "ad.png")
                .put("resType", 0);
    }

    public static String path(Release r, String kind) {
        return r.model.replace(' ', '_') + "/" + kind + "/" + r.model.replace(' ', '_') + "_" + r.version
                + (r.model.endsWith("_Android") ? ".apk" : ".bin");
    }

    Object versionCheck(Request req) throws Exception {
        String base = "http://" + req.header("host");
        ArrayNode data = CloudServer.JSON.createArrayNode();
        for (JsonNode asked : req.json().path("data")) {
            Release r = releases.get(asked.path("model").asText());
            if (r == null) {
                continue;
            }
            ObjectNode o = data.addObject();
            o.put("model", r.model);
            o.put("version", r.version);
            o.put("bigPath", base + FILES + path(r, "big"));
            o.put("bigSize", r.big.length);
            o.put("bigMd5", md5(r.big));
            o.put("bigTime", r.bigTime);
            o.put("bigSmallSplit", r.bigSmallSplit);
            o.put("smallPath", r.small == null ? "" : base + FILES + path(r, "small"));
            o.put("smallSize", r.small == null ? 0 : r.small.length);
            o.put("smallMd5", r.small == null ? "" : md5(r.small));
            o.put("smallTime", r.smallTime);
            for (String key : new String[]{"desc", "descEn", "descFr", "descCn", "descTw", "descIt", "descPt",
                    "descEs", "descRu", "descDe"}) {
                o.put(key, r.desc);
            }
        }
        ObjectNode out = obj();
        out.set("data", data);
        return out;
    }

    Object bootScreen(Request req) throws Exception {
        ObjectNode ad = bootScreen;
        if (ad == null) {
            return obj().put("error_code", 327681).put("error", "no boot screen");
        }
        ObjectNode out = ad.deepCopy();
        out.put("adImage", "http://" + req.header("host") + ad.path("adImage").asText());
        return out;
    }

    Object file(String path) throws Exception {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            return AccountRoutes.error(404, 0, "no such file");
        }
        return bytes;
    }

    /** Adds the posted counts to the stored ones. */
    Object statistics(Request req) throws Exception {
        JsonNode posted = req.json();
        synchronized (server) {
            Map<Long, ObjectNode> table = server.table("functionStatistics");
            ObjectNode totals = table.isEmpty() ? server.insert("functionStatistics", obj()) : table.values().iterator().next();
            Iterator<Map.Entry<String, JsonNode>> it = posted.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getValue().isNumber()) {
                    totals.put(e.getKey(), totals.path(e.getKey()).asLong() + e.getValue().asLong());
                }
            }
        }
        return obj();
    }

    /** The usage count of one function summed over all posts. */
    public long statistic(String function) {
        synchronized (server) {
            Map<Long, ObjectNode> table = server.table("functionStatistics");
            return table.isEmpty() ? 0 : table.values().iterator().next().path(function).asLong();
        }
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] generated(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** A 320x480 PNG of one colour with a white band. */
    public static byte[] image(Color color) {
        try {
            BufferedImage img = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 320, 480);
            g.setColor(Color.WHITE);
            g.fillRect(0, 200, 320, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
