/*
 * Serves the traffic routes from fixed tables (brands, rules, provinces, office violations) and
 * from in-memory tables. The brand catalog archive is built once, on first request, and its bytes
 * and MD5 are cached for later calls.
 */
package stub.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Random;

import javax.imageio.ImageIO;

import stub.StubHttpServer.Request;

/**
 * Stand-in for the cloud's traffic API (UserApiUrls traffic/*): the car brand catalog (a tar.gz
 * of GBK CSV tables and brand logos, announced with its MD5 by traffic/all/car/info and served
 * at /file/car/brand_series.tar.gz), report rules by category, reported traffic events and their
 * map points, provinces and cities, the user's cars with their violations (the traffic office's
 * for the plate of setting violationPlate, filed when such a car is added), and each camera's
 * car type. Tables: "traffic_event", "car", "violation", "autoswitch".
 */
public class TrafficRoutes {
    static final String API = "/api/v1/";
    static final int SESSION_INVALID = 65542;
    static final int NOT_FOUND = 196609;
    /** The plate is not a mainland plate: a province character, a letter, then five or six letters or digits. */
    static final int BAD_PLATE = 1114113;
    static final String CATALOG_PATH = "/file/car/brand_series.tar.gz";
    /** {id, name, initial}; each brand gets two series. */
    static final Object[][] BRANDS = {
            {1, "奥迪", "A"}, {2, "宝马", "B"}, {3, "奔驰", "B"}, {4, "比亚迪", "B"}, {5, "本田", "B"},
            {6, "大众", "D"}, {7, "丰田", "F"}, {8, "福特", "F"}, {9, "吉利", "J"}, {10, "马自达", "M"},
            {11, "日产", "R"}, {12, "特斯拉", "T"}, {13, "现代", "X"}, {14, "雪佛兰", "X"}, {15, "长安", "C"},
            {16, "长城", "C"}, {17, "起亚", "Q"}, {18, "沃尔沃", "W"}, {19, "斯柯达", "S"}, {20, "别克", "B"},
    };
    /** {type, description, reward, times a month} for categories 315, 340 and 257. */
    static final Object[][] RULES = {
            {315, 1, "违法占用应急车道", 50, 10}, {315, 2, "违法变道", 30, 10}, {315, 3, "不按规定让行", 30, 5},
            {340, 4, "闯红灯", 100, 10}, {340, 5, "逆向行驶", 80, 10}, {340, 6, "违法停车", 20, 20},
            {257, 7, "开车使用手机", 50, 5}, {257, 8, "不系安全带", 20, 5},
    };
    /** {id, name, pinyin initial}; each province gets its capital and one more city. */
    static final Object[][] PROVINCES = {
            {44, "广东省", "G", "广州市", "深圳市"}, {11, "北京市", "B", "北京市", "延庆区"},
            {31, "上海市", "S", "上海市", "崇明区"}, {51, "四川省", "S", "成都市", "绵阳市"},
    };

    /**
     * {time, place, behaviour, fine, points, handled status} of the violations the traffic office
     * knows for the car with the plate of setting violationPlate; a car with that plate gets them.
     */
    static final Object[][] OFFICE_VIOLATIONS = {
            {"2024-05-12 08:31:00", "深南大道与科苑路交叉口", "闯红灯", 200, 6, 0},
            {"2024-06-03 17:45:00", "北环大道香蜜湖段", "超速行驶", 200, 3, 0},
            {"2024-02-20 12:10:00", "福田区福华路", "违法停车", 150, 0, 1},
    };

    private final CloudServer server;
    private final String violationPlate = System.getProperty("violationPlate", "粤B12345");
    private byte[] catalog;
    private String catalogMd5;

    public TrafficRoutes(CloudServer server) {
        this.server = server;
        server.route("GET", API + "traffic/all/car/info", this::catalogInfo);
        server.route("GET", CATALOG_PATH, req -> catalog());
        server.route("GET", API + "traffic/wfrule/{type}", this::rules);
        server.route("POST", API + "traffic/gps", this::eventsNear);
        server.route("GET", API + "traffic/evt/{id}", this::event);
        server.route("GET", API + "traffic/province", req -> provinces());
        server.route("GET", API + "traffic/city", this::cities);
        server.route("POST", API + "traffic/car/add", this::addCar);
        server.route("POST", API + "traffic/car/delete", this::deleteCar);
        server.route("GET", API + "traffic/detail", this::cars);
        server.route("GET", API + "traffic/record", this::violations);
        server.route("GET", API + "traffic/autoswitch/{id}", this::autoSwitch);
        server.route("POST", API + "traffic/autoswitch", this::saveAutoSwitch);
    }

    static ObjectNode obj() {
        return CloudServer.JSON.createObjectNode();
    }

    Object catalogInfo(Request req) throws Exception {
        catalog();
        String host = req.header("host");
        return obj().put("md5", catalogMd5).put("url", "http://" + host + CATALOG_PATH);
    }

    /**
     * beltetix_car_brand_series/: brand_table.csv (id,name,initial,logo), series_table.csv
     * (id,name,brand id,year) in GBK, and brand_pictures/large/ with a 96x96 logo per brand.
     */
    synchronized byte[] catalog() throws Exception {
        if (catalog != null) {
            return catalog;
        }
        Charset gbk = Charset.forName("GBK");
        StringBuilder brands = new StringBuilder("id,name,prename,cover\n");
        StringBuilder series = new StringBuilder("id,name,brand_id,year\n");
        for (Object[] b : BRANDS) {
            brands.append(b[0]).append(',').append(b[1]).append(',').append(b[2]).append(",brand_").append(b[0]).append(".png\n");
            int id = (Integer) b[0];
            series.append(id * 100 + 1).append(',').append(b[1]).append("轿车,").append(id).append(",2023\n");
            series.append(id * 100 + 2).append(',').append(b[1]).append("SUV,").append(id).append(",2024\n");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out))) {
            String dir = "beltetix_car_brand_series/";
            addDir(tar, dir);
            addDir(tar, dir + "brand_pictures/");
            addDir(tar, dir + "brand_pictures/large/");
            addFile(tar, dir + "brand_table.csv", brands.toString().getBytes(gbk));
            addFile(tar, dir + "series_table.csv", series.toString().getBytes(gbk));
            // Logos are random colour noise from a seeded Random, not brand images.
            Random random = new Random(1);
            for (Object[] b : BRANDS) {
                addFile(tar, dir + "brand_pictures/large/brand_" + b[0] + ".png", logo(random));
            }
        }
        catalog = out.toByteArray();
        StringBuilder md5 = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(catalog)) {
            md5.append(String.format("%02x", x & 0xff));
        }
        catalogMd5 = md5.toString();
        return catalog;
    }

    /** A logo: a speckled square; the speckles keep the archive large, as real photos would. */
    private static byte[] logo(Random random) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void addDir(TarArchiveOutputStream tar, String name) throws IOException {
        tar.putArchiveEntry(new TarArchiveEntry(name));
        tar.closeArchiveEntry();
    }

    private static void addFile(TarArchiveOutputStream tar, String name, byte[] content) throws IOException {
        TarArchiveEntry entry = new TarArchiveEntry(name);
        entry.setSize(content.length);
        tar.putArchiveEntry(entry);
        tar.write(content);
        tar.closeArchiveEntry();
    }

    /** type: category 315, 340 or 257, plus 4096 to ask for the rules' locations too. */
    Object rules(Request req) {
        int type = Integer.parseInt(req.vars.get("type"));
        int category = type & 4095;
        ArrayNode list = CloudServer.JSON.createArrayNode();
        for (Object[] r : RULES) {
            if ((Integer) r[0] == category) {
                ObjectNode rule = obj().put("type", (Integer) r[1]).put("wzDes", (String) r[2])
                        .put("rewardValue", (Integer) r[3]).put("rewardNum", (Integer) r[4]);
                if (type != category) {
                    rule.set("locations", locationsOf((Integer) r[1]));
                }
                list.add(rule);
            }
        }
        return list;
    }

    private ArrayNode locationsOf(int ruleType) {
        ArrayNode list = CloudServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode e : server.table("traffic_event").values()) {
                if (e.path("wgType").asInt() == ruleType) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /** Events inside the box of the two points; ruleId is a rule type, or a count when no rule has it. */
    Object eventsNear(Request req) throws Exception {
        JsonNode body = req.json();
        double lat1 = Math.min(body.path("latitude_start").asDouble(), body.path("latitude_end").asDouble());
        double lat2 = Math.max(body.path("latitude_start").asDouble(), body.path("latitude_end").asDouble());
        double lng1 = Math.min(body.path("longitude_start").asDouble(), body.path("longitude_end").asDouble());
        double lng2 = Math.max(body.path("longitude_start").asDouble(), body.path("longitude_end").asDouble());
        int rule = body.path("ruleId").asInt();
        boolean byRule = false;
        for (Object[] r : RULES) {
            byRule |= (Integer) r[1] == rule;
        }
        ArrayNode list = CloudServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode e : server.table("traffic_event").values()) {
                double lat = e.path("latitude").asDouble();
                double lng = e.path("longitude").asDouble();
                if (lat < lat1 || lat > lat2 || lng < lng1 || lng > lng2 || (byRule && e.path("wgType").asInt() != rule)) {
                    continue;
                }
                // When ruleId matches no rule type, it caps the number of events instead. For
                // example, ruleId 20 returns at most 20 events, and 0 or less means no cap.
                if (!byRule && rule > 0 && list.size() >= rule) {
                    break;
                }
                list.add(e);
            }
        }
        return list;
    }

    Object event(Request req) throws Exception {
        ObjectNode e;
        synchronized (server) {
            e = server.table("traffic_event").get(req.longVar("id"));
        }
        if (e == null) {
            return AccountRoutes.error(404, NOT_FOUND, "no such event");
        }
        ObjectNode out = obj().put("id", e.path("id").asLong()).put("serialNum", e.path("serialNum").asText(""))
                .put("wzdes", e.path("wzdes").asText("")).put("type", e.path("wgType").asInt())
                .put("areaCode", e.path("areaCode").asInt()).put("status", e.path("status").asInt())
                .put("commitDate", e.path("commitDate").asLong()).put("location", e.path("location").asText(""));
        out.set("carInfo", obj().put("plate", e.path("plate").asText("")).put("carType", e.path("carType").asInt()));
        return out;
    }

    Object provinces() {
        ArrayNode list = CloudServer.JSON.createArrayNode();
        for (Object[] p : PROVINCES) {
            list.add(obj().put("id", (Integer) p[0]).put("province", (String) p[1]).put("prepro", (String) p[2]));
        }
        return list;
    }

    Object cities(Request req) {
        long provinceId = Long.parseLong(req.param("provinceId"));
        ArrayNode list = CloudServer.JSON.createArrayNode();
        for (Object[] p : PROVINCES) {
            if ((Integer) p[0] == provinceId) {
                // City ids are provinceId * 100 + 1 and + 2. For example, province 44 gives cities
                // 4401 and 4402.
                list.add(obj().put("id", provinceId * 100 + 1).put("cityname", (String) p[3]).put("provinceid", provinceId));
                list.add(obj().put("id", provinceId * 100 + 2).put("cityname", (String) p[4]).put("provinceid", provinceId));
            }
        }
        return list;
    }

    /** Adds the car, or changes it when its id is the user's; a malformed plate is refused. */
    Object addCar(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        ObjectNode car = (ObjectNode) req.json();
        // Only this pattern is checked: one CJK character, a capital letter, then five or six
        // capitals or digits. For example, a province character followed by B12345 passes.
        if (!car.path("plate").asText().matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            return AccountRoutes.error(400, BAD_PLATE, "bad plate");
        }
        car.put("userId", uid);
        synchronized (server) {
            ObjectNode old = server.table("car").get(car.path("id").asLong());
            if (old != null && old.path("userId").asLong() == uid) {
                old.setAll(car);
                fileViolations(old);
                return obj().put("id", old.path("id").asLong());
            }
            car.remove("id");
            fileViolations(server.insert("car", car));
            return obj().put("id", car.path("id").asLong());
        }
    }

    /** Files the office's violations of the car's plate for the car, each once. */
    private void fileViolations(ObjectNode car) {
        if (!violationPlate.equals(car.path("plate").asText())) {
            return;
        }
        long carId = car.path("id").asLong();
        for (int i = 0; i < OFFICE_VIOLATIONS.length; i++) {
            Object[] v = OFFICE_VIOLATIONS[i];
            // The decision number is derived from the car id and the row index. For example, car 7
            // and row 2 give 4403 followed by 000000000072, and a row with that number already
            // stored is not filed again.
            String decision = String.format("4403%012d", carId * 10 + i);
            boolean filed = false;
            for (ObjectNode row : server.table("violation").values()) {
                filed |= decision.equals(row.path("decisionNumber").asText());
            }
            if (!filed) {
                server.insert("violation", obj().put("carId", carId).put("violationTime", (String) v[0])
                        .put("violationLocation", (String) v[1]).put("violationBehavior", (String) v[2])
                        .put("jkze", (Integer) v[3]).put("violationPoints", (Integer) v[4])
                        .put("handleStatus", (Integer) v[5]).put("decisionNumber", decision));
            }
        }
    }

    Object deleteCar(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        long id = Long.parseLong(req.param("id"));
        synchronized (server) {
            ObjectNode car = server.table("car").get(id);
            if (car == null || car.path("userId").asLong() != uid) {
                return AccountRoutes.error(404, NOT_FOUND, "no such car");
            }
            server.table("car").remove(id);
        }
        return obj();
    }

    /** The user's cars, each with its violations in trafficInfo. */
    Object cars(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        ArrayNode list = CloudServer.JSON.createArrayNode();
        synchronized (server) {
            for (ObjectNode car : server.table("car").values()) {
                if (car.path("userId").asLong() == uid) {
                    ObjectNode item = car.deepCopy();
                    item.remove("userId");
                    item.set("trafficInfo", violationsOf(car.path("id").asLong(), 0, Integer.MAX_VALUE));
                    list.add(item);
                }
            }
        }
        return list;
    }

    private ArrayNode violationsOf(long carId, int index, int count) {
        ArrayNode list = CloudServer.JSON.createArrayNode();
        int i = 0;
        for (ObjectNode v : server.table("violation").values()) {
            if (v.path("carId").asLong() == carId) {
                if (i++ >= index && list.size() < count) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    Object violations(Request req) throws Exception {
        long uid = server.userId(req);
        if (uid < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        long carId = Long.parseLong(req.param("carId"));
        int index = req.param("index") == null ? 0 : Integer.parseInt(req.param("index"));
        int count = req.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(req.param("count"));
        synchronized (server) {
            ObjectNode car = server.table("car").get(carId);
            if (car == null || car.path("userId").asLong() != uid) {
                return AccountRoutes.error(404, NOT_FOUND, "no such car");
            }
            return violationsOf(carId, index, count);
        }
    }

    Object autoSwitch(Request req) {
        String device = req.vars.get("id");
        synchronized (server) {
            for (ObjectNode row : server.table("autoswitch").values()) {
                if (device.equals(row.path("deviceId").asText())) {
                    return row;
                }
            }
        }
        // An unknown device gets carType 0 and autoReport 0, and no row is stored for it.
        return obj().put("deviceId", device).put("carType", 0).put("autoReport", 0);
    }

    Object saveAutoSwitch(Request req) throws Exception {
        if (server.userId(req) < 0) {
            return AccountRoutes.error(401, SESSION_INVALID, "not logged in");
        }
        JsonNode body = req.json();
        String device = body.path("deviceId").asText();
        synchronized (server) {
            for (ObjectNode row : server.table("autoswitch").values()) {
                if (device.equals(row.path("deviceId").asText())) {
                    row.setAll((ObjectNode) body);
                    return obj();
                }
            }
            server.insert("autoswitch", ((ObjectNode) body).deepCopy());
        }
        return obj();
    }
}
